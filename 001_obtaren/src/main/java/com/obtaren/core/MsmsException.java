package com.obtaren.core;

import com.obtaren.core.common.util.Util;
import com.obtaren.core.state.MonitoringState;

public class MsmsException extends Exception {

    private static final long serialVersionUID = 1L;

    private String statusMsg;

    public MsmsException(String msg, String statusMsg) {
        super(msg);

        this.statusMsg = statusMsg;
    }

    public MsmsException(String msg, String statusMsg, Throwable cause) {
        super(msg, cause);

        this.statusMsg = statusMsg;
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

    public MonitoringState.Transition getTransition() {
        return MonitoringState.Transition.PROBLEM;
    }

}
