/*
 * Non-retrying error for an incompatible version, reporting the ERROR transition.
 */
package com.obtaren.core;

public class MsmsIncompatibleVersionException extends MsmsNonRetryingError {
    public static final String INCOMPATIBLE_VERSION="Incompatible Version";
    private static final long serialVersionUID = 1L;

    
    /**
     * The status text is INCOMPATIBLE_VERSION, so getMessage returns it rather than msg.
     */
    public MsmsIncompatibleVersionException(String msg) {
		super(msg, INCOMPATIBLE_VERSION);
	}
    /**
     * With no status text, getMessage looks for status text in the MsmsException causes, else
     * returns msg.
     */
    public MsmsIncompatibleVersionException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
