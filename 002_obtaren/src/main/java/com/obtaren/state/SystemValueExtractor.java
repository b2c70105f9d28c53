/*
 * Abstracts reading one value, of any type, from a system's state.
 */
package com.obtaren.state;

public interface SystemValueExtractor {
	public Object getValue(SystemState system);
}
