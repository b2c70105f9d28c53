package com.obtaren.core;

/**
 * Raised when a management server is reached whose remote API differs from the local one. It
 * carries what the server reported about itself, so the caller can tell the user which side has
 * to be upgraded.
 */
public class MsmsIncompatibleAPIException extends MsmsException {

    private static final long serialVersionUID = 1L;

    private final String serverVersion;

    private final String serverRMIApi;

    private final boolean standAlone;

    public MsmsIncompatibleAPIException(String msg, String serverVersion, String serverRMIApi, boolean standAlone) {
        super(msg, (String) null);
        this.serverVersion = serverVersion;
        this.serverRMIApi = serverRMIApi;
        this.standAlone = standAlone;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getServerRMIApi() {
        return serverRMIApi;
    }

    /**
     * True when the server runs as a stand-alone application rather than as an installed service.
     */
    public boolean isStandAlone() {
        return standAlone;
    }
}
