package com.obtaren.core;

import com.obtaren.core.common.util.Util;
import com.obtaren.core.state.MonitoringState;

public class MsmsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * What kind of failure this is, for callers that react to one kind. GENERAL is every failure
     * that was not given a code.
     */
    public enum EXCEPTION_CODE {
        GENERAL,
        /**
         * The management server is too old to answer the call (for example the API check).
         */
        TOO_OLD_SERVER
    }

    private String statusMsg;

    private EXCEPTION_CODE code = EXCEPTION_CODE.GENERAL;

    public MsmsException(String msg, String statusMsg) {
        super(msg);

        this.statusMsg = statusMsg;
    }

    public MsmsException(String msg, String statusMsg, Throwable cause) {
        super(msg, cause);

        this.statusMsg = statusMsg;
    }

    public MsmsException(String msg, String statusMsg, EXCEPTION_CODE code) {
        super(msg);

        this.statusMsg = statusMsg;
        this.code = code;
    }

    /**
     * Leaves statusMsg null, so getMessage looks down the cause chain.
     */
    public MsmsException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public String getMessage() {
        return digForMessage();
    }

    /**
     * Walks causes only while they are MsmsException and returns the first non-empty status;
     * otherwise falls back to this exception's own message.
     */
    private String digForMessage() {
        Throwable t = this;

        while (t != null && (t instanceof MsmsException)) {
            String status = ((MsmsException) t).getStatusString();
            if (!Util.isEmpty(status))
                return status;
            t = t.getCause();
        }

        return super.getMessage();
    }

    public String getStatusString() {
        return statusMsg;
    }

    public EXCEPTION_CODE getCode() {
        return code;
    }

    public MonitoringState.Transition getTransition() {
        return MonitoringState.Transition.PROBLEM;
    }

}
