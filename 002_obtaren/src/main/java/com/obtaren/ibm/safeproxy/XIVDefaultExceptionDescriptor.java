/*
 * Maps the safe proxy's failure cases to the exceptions callers see. Timeouts and interrupts pass
 * through unchanged, and execution failures are unwrapped to the target's own exception. Refused
 * or cancelled calls report the exception recorded at cancellation or, if there is none, a new
 * RemoteServerUnavailableException.
 */
package com.obtaren.ibm.safeproxy;

import com.obtaren.msms.RemoteServerUnavailableException;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class XIVDefaultExceptionDescriptor implements ExceptionDescriptor{

    @Override
    public Exception convertException(TimeoutException e) {
        return (e);
    }

    @Override
    public Throwable convertThrowable(ExecutionException e) {
        // Method.invoke wraps the target's exception in an InvocationTargetException, so
        // unwrapping both layers gives the caller what the implementation threw. Any other cause
        // is returned as it is.
        final Throwable cause = e.getCause();
        if (cause instanceof InvocationTargetException) {
            final InvocationTargetException e2 = (InvocationTargetException) cause;
            return e2.getTargetException();
        } else {
            return cause;
        }
    }

    @Override
    public Exception convertException(InterruptedException e) {
        return e; 
    }

    @Override
    public Exception createUnavailableException(Exception lastCancelException) {
        if (lastCancelException != null) {
            return lastCancelException;
        }
        else {
            return new RemoteServerUnavailableException("");
        }
    }

    @Override
    public Exception convertException(CancellationException e, Exception lastCancelException) {
        if (lastCancelException != null) {
            return lastCancelException;
        }
        else {
            return new RemoteServerUnavailableException("");
        }
    }
    
}
