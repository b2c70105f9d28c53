/*
 * Base for failures that must not be retried: getTransition reports ERROR instead of the PROBLEM
 * that MsmsException reports.
 */
package com.obtaren.core;

import com.obtaren.core.state.MonitoringState;

public class MsmsNonRetryingError extends MsmsException {

    private static final long serialVersionUID = -4844970117330557877L;

    /**
     * Null status makes getMessage search the cause chain for status text.
     */
    public MsmsNonRetryingError(String msg, Throwable cause) {
        super(msg, null, cause);
    }

    public MsmsNonRetryingError(String msg, String description) {
        super(msg, description);
    }

    public MonitoringState.Transition getTransition() {
        return MonitoringState.Transition.ERROR;
    }
}
