package com.obtaren.stage.action;

/**
 * Tells the caller how an action it started ended: with success, or with the error that stopped it.
 */
public interface ActionCallback {

	public void doneSuccessfully();

	/**
	 * x may be null when the caller has no exception to pass, as for a rejected edit.
	 */
	public void errorOccured(Exception x);
}
