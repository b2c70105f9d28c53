/*
 * Runs each call on a wrapped object in a shared cached thread pool and makes the caller wait no
 * longer than a per-call limit, turning failures into exceptions from an ExceptionDescriptor.
 * wrapWithSafeProxy builds a dynamic proxy whose handler gets the limit from a TimeoutsDescriptor
 * and passes the call to the singleton's handleNewCall. Pending calls sit in a map, so
 * cancelAndRemoveAllWaiting can cancel them and refuse new ones until unblock.
 */
package com.obtaren.ibm.safeproxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class Wrapper {
    
  private static class SingletonHolder { 
    private static final Wrapper INSTANCE = new Wrapper();
  }
  
  private final static Logger log = Logger.getLogger(Wrapper.class);
 
  public static Wrapper getInstance() {
    return SingletonHolder.INSTANCE;
  }
  
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Set by cancelAndRemoveAllWaiting and cleared only by unblock; while it is true,
     * handleNewCall refuses new calls.
     */
    volatile boolean blockedState = false;
    private Map<CallKey, CallEntry> calls = new ConcurrentHashMap<CallKey, CallEntry>();
    private ThreadLocal<Long> transactionIDperThread = new ThreadLocal<Long>(){
        protected Long initialValue()
        {
             return new Long(0);
        };
     };
     /**
      * The exception given to the last cancelAndRemoveAllWaiting, handed to the
      * ExceptionDescriptor for refused and cancelled calls.
      */
     private Exception lastCancelException;

    
    public void unblock() {
        log.info("Unblocking Wrapper");
        blockedState = false;
    }

    /**
     * This runs under the same lock as submission, so once it returns no new call can register
     * until unblock. cancel(false) does not interrupt a running task, and a caller waiting in
     * getResult gets a CancellationException instead.
     */
    public void cancelAndRemoveAllWaiting(Exception optionalCancelException){
        synchronized(calls) {
            log.info("Wrapper: Blocking and removing all waiting");
            lastCancelException = optionalCancelException;
            blockedState = true;
            Iterator<Map.Entry<CallKey, CallEntry>> allEntriesIter = calls.entrySet().iterator();
            while (allEntriesIter.hasNext()) {
                Map.Entry<CallKey, CallEntry> current = allEntriesIter.next();
                current.getValue().cancel(false);
                allEntriesIter.remove();
            }
        }
      }

    /**
     * Example: the first call on a thread moves its counter from 0 to 1, giving the key (1, thread
     * id). At Long.MAX_VALUE the counter wraps to 0.
     */
    public CallKey createNewCallKey(Thread thread){
        Long current = transactionIDperThread.get();
        Long newID = current.longValue() == Long.MAX_VALUE ? 0 : current + 1;
        transactionIDperThread.set(newID);
        return new CallKey(newID, thread.getId());
    }
    
    
    @SuppressWarnings("unchecked")
    public static <T> T wrapWithSafeProxy(final T interfaceImpl,final TimeoutsDescriptor timoutDesc,final ExceptionDescriptor exceptionsDesc) {
        // getMethod looks up the public method of the target's own class with the same name and
        // parameter types, so the call runs through the implementation's Method.
        InvocationHandler ih = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                int timeoutInMilis = timoutDesc.getTimeoutFor(method, args);
                Method implMethod = interfaceImpl.getClass().getMethod(method.getName(), method.getParameterTypes());
                return Wrapper.getInstance().handleNewCall(interfaceImpl, implMethod, args, timeoutInMilis, exceptionsDesc);
            }
          };
        // Collects the interfaces named directly by the class and by each of its superclasses,
        // skipping duplicates, so the proxy implements all of them.
        List<Class<?>> interfaces = new ArrayList<Class<?>>();
        Class<?> c = interfaceImpl.getClass();
        do {
            Class<?>[] currentInfs = c.getInterfaces();
            for (Class<?> ifClass:currentInfs) {
                if (!interfaces.contains(ifClass)) {
                    interfaces.add(ifClass);
                }
            }
            c = c.getSuperclass();
        } while (c != null);
           
        Class<?>[] interfacesArr= interfaces.toArray(new Class[1]);
        return (T)Proxy.newProxyInstance(Wrapper.class.getClassLoader(), interfacesArr,
                ih);
    }
    
    protected Object handleNewCall(final Object proxy, final Method method, final Object[] args,int timeoutInMilis,final ExceptionDescriptor exceptionsDesc) throws Throwable {
        
        // The key is made before the try so that the finally block can always remove it.
        CallKey newCallKey = createNewCallKey(Thread.currentThread());
        try {
            Callable<?> task = new Callable<Object>() {
                public Object call() throws Exception {
                        return method.invoke(proxy, args);
                }
            };
            long timestamp = System.currentTimeMillis();
            CallEntry callEntry = new CallEntry(proxy, args, method, timestamp);
            
            // Checking blockedState and registering the call under one lock stops a call from
            // slipping in after cancelAndRemoveAllWaiting has swept the map.
            synchronized (calls) {
                if (blockedState) {
                    throw exceptionsDesc.createUnavailableException(lastCancelException);
                }
                Future<?> result = threadPool.submit(task);
                callEntry.setResult(result);
                calls.put(newCallKey, callEntry);
            }
            
                // The wait happens outside the lock so other calls and cancellation are not held
                // up. An exception thrown by the target arrives here as an
                // InvocationTargetException inside an ExecutionException.
                try {
                    return callEntry.getResult(timeoutInMilis);
                } catch (CancellationException e) {
                    throw exceptionsDesc.convertException(e, lastCancelException);
                } catch (InterruptedException e) {
                    throw exceptionsDesc.convertException(e);
                } catch (ExecutionException e) {
                    throw exceptionsDesc.convertThrowable(e);
                } catch (TimeoutException e) {
                    throw exceptionsDesc.convertException(e);
                }
        
        } finally {
            synchronized (calls) {
                calls.remove(newCallKey);
            }
        }
      }
    }
