package com.obtaren.core;

/**
 * Raised when the secure connection to a management server cannot be set up because its SSL
 * handshake failed (typically the server's certificate is not trusted yet).
 */
public class MsmsHandshakeException extends MsmsException {

    private static final long serialVersionUID = 1L;

    public MsmsHandshakeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
