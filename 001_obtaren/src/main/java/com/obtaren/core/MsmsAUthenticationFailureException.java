/*
 * Treats a failed authentication as a non-retrying error, so getTransition reports ERROR; callers
 * pass both texts.
 */
package com.obtaren.core;

public class MsmsAUthenticationFailureException extends MsmsNonRetryingError {
	public static final String AUTHENTICATION_FAILURE="Authentication Failure";
    private static final long serialVersionUID = 1L;

    public MsmsAUthenticationFailureException(String msg, String displayMsg) {
        super(msg, displayMsg);
    }
}
