package com.obtaren.core;

/**
 * Raised when a machine is asked for that the monitor does not (or may not) monitor, for example
 * a system added by id that the management server does not know.
 */
public class MsmsMachineNotMonitoredException extends MsmsException {

    private static final long serialVersionUID = 1L;

    public MsmsMachineNotMonitoredException(String msg, String statusMsg) {
        super(msg, statusMsg);
    }
}
