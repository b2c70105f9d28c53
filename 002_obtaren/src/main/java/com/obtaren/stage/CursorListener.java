/*
 * Callback the stage invokes with null when the mouse leaves the component it was over.
 */
package com.obtaren.stage;

public interface CursorListener {
	
	public void update(Object someValue);
	
}
