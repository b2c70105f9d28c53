package com.obtaren.msms;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.MDC;

/**
 * Generate trace log for MSMS plug-in companies, it can help the log aggregation.
 *
 * Usage : Use static methods for chain invoking. DON'T forget flush() the logger.
 *         For example :
 *
 *         Tracer.info(this.getClass())
 *                  .add("key1", "value1")
 *                  .add("key2","value2")
 *                  .flush();
 *
 * @see InternalLogger  used to implements the chain invoking.
 */
public class Tracer {
    // Thread Data  key
    private static String MDC_THREAD_DATA = "td";
    // Machine ID   key
    public static String MDC_MACHINE_KEY = "machine-id";

    /**
     * ThreadLocal internal logger, one per thread.
     */
    private  static ThreadLocal<InternalLogger> threadLogger = new ThreadLocal<InternalLogger>() {
        // Each thread gets its own logger and buffer, so chains on different threads never mix.
        @Override
        protected InternalLogger initialValue() {
            return new InternalLogger();
        }
    };

    /**
     * Info log level, optionally with class as logger name.
     */
    public static InternalLogger info() {
        return getLogger(Level.INFO, null);
    }
    public static InternalLogger info(Class clazz) {
        return getLogger(Level.INFO, clazz);
    }

    public static InternalLogger debug(Class clazz){
        return getLogger(Level.DEBUG,clazz);
    }

    /**
     * Error log level, optionally with class as logger name.
     */
    public static InternalLogger error() {
        return getLogger(Level.ERROR, null);
    }

    public static InternalLogger error(Class clazz) {
        return getLogger(Level.ERROR, clazz);
    }

    /**
     * Fatal log level, optionally with class as logger name.
     */
    public static InternalLogger fatal() {
        return getLogger(Level.FATAL, null);
    }
    public static InternalLogger fatal(Class clazz) {
        return getLogger(Level.FATAL, clazz);
    }

    /**
     * Warn log level, optionally with class as logger name.
     */
    public static InternalLogger warn() {
        return getLogger(Level.WARN, null);
    }

    public static InternalLogger warn(Class clazz) {
        return getLogger(Level.WARN, clazz);
    }


    public static void setThreadMDC(String data) {
        // A null value leaves any existing entry unchanged.
        if(data != null ) MDC.put(MDC_THREAD_DATA, data);
    }

    public static void removeThreadMDC(){
        MDC.remove(MDC_THREAD_DATA);
    }

    /**
     * Set whole context
     */
    public static void setMDC(Map<String, String> map) {
        // Failures are printed, never thrown. A null map also ends up in this catch.
        try {
            // if no map, add some key,value item by item
            Hashtable tMDC = MDC.getContext();
            if(tMDC == null ) {
                for(Map.Entry<String, String> e: map.entrySet()) {
                    addToMDC(e.getKey(),e.getValue());
                }
            }
            else {
                // Keys not in the map are dropped. Hashtable rejects null keys or values with
                // NullPointerException, which is caught below.
                tMDC.clear();
                tMDC.putAll(map);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copy whole context into the given map
     */
    public static void initMDCFromThread(Map<String, String> mdc) {
        try {
        Hashtable tMDC = MDC.getContext();
        // The given map is left untouched when the thread has no context.
        if(tMDC != null) mdc.putAll(tMDC);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addToMDC(String key, String value) {
        // Null values are skipped, so an older value under the same key stays.
        if(value != null) MDC.put(key, value);
    }

    /**
     * remove specific trace data from MDC
     */
    public static void removeFromMDC(String key) {
        MDC.remove(key);
    }

    public static void clearMDC() {
        try {
        Hashtable tMDC = MDC.getContext();
        if(tMDC != null) tMDC.clear();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set internal logger, any pending buffer is flushed first.
     *
     * @return    Logger in InternalLogger style
     * @see       InternalLogger
     */
    private static InternalLogger getLogger(Level level, Class clazz) {
        // One logger per thread
        InternalLogger logger =  threadLogger.get();
        // This must run before setLogger. setLevel flushes any unflushed text under the previous
        // logger, and flush resets the logger to root.
        logger.setLevel(level);
        // With a class, enablement is decided again against the class logger (nothing is pending now).
        if(clazz != null) {
            logger.setLogger(clazz);
            logger.setLevel(level);
        }
        return logger;
    }
}
