/*
 * Holds one pending proxied call: the target, its method and arguments, the time it started, and
 * the Future that carries its result, which callers wait on or cancel.
 */
package com.obtaren.ibm.safeproxy;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CallEntry {

    private Object instance;
    private Object[] args;
    private Method method;
    private Future<?> result;
    private long timestamp;
    
    public CallEntry(Object instance, Object[] args, Method method, long timestamp) {
        this.instance = instance;
        this.args = args;
        this.method = method;
        this.timestamp = timestamp;
    }
    
    public Method getInvokedMethod() {
        return method;
    }

    public Object getInvokedInstance() {
        return instance;
    }
    
    public Object[] getInvokedArgs() {
        return args;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setResult(Future<?> result) {
        this.result = result;
    }

    /**
     * setResult must run first, since until then the Future is null; this waits at most timeout
     * milliseconds.
     */
    public Object getResult(int timeout) throws InterruptedException, ExecutionException, TimeoutException {
        return result.get(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Passing false leaves a task that is already running to finish.
     */
    public void cancel(boolean mayInterrupt) {
        result.cancel(mayInterrupt);
    }

}
