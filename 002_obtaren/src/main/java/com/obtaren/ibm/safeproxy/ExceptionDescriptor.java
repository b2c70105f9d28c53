/*
 * Chooses the exception thrown to a caller for each way a proxied call can fail: timeout,
 * interruption, failure inside the target, cancellation, or refusal while calls are blocked.
 */
package com.obtaren.ibm.safeproxy;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface ExceptionDescriptor {


    Exception convertException(TimeoutException e);

    Throwable convertThrowable(ExecutionException e);

    Exception convertException(InterruptedException e);

    Exception createUnavailableException(Exception lastCancelException);

    Exception convertException(CancellationException e, Exception lastCancelException);
}
