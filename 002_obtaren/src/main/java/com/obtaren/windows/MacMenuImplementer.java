/*
 * Callbacks that MyApplicationAdapter invokes for the macOS About and Quit menu items.
 */
package com.obtaren.windows;

public interface MacMenuImplementer {

	public abstract void showAboutWindow();
	public abstract void exitApplication();
}
