/*
 * Builds one log message at a time in a shared buffer through chained add calls, and writes it to
 * log4j at a stored level when flush is called. setLevel decides whether the current logger is
 * enabled for that level, and while it is not, the add calls append nothing. Key/value adds append
 * text of the form " key='value'". Stack traces reach the same buffer through a PrintWriter. flush
 * empties the buffer and switches back to the root logger, so a class logger set with setLogger
 * lasts for one message.
 */
package com.obtaren.msms;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// Just a little helper to make it a bit easier use log4j
public class InternalLogger {

    private final StringBuilder buffer = new StringBuilder();
    PrintWriter writer;
    StringBuilder tmpBuffer = new StringBuilder();
    private Logger logger;
    private Logger rootLogger;

    private Level level;

    /**
     * Cached result, recomputed only in setLevel, so after setLogger it still reflects the
     * previous logger until setLevel runs again.
     */
    private boolean isLogEnabled;

    public InternalLogger(){
        logger = Logger.getRootLogger();
        rootLogger = logger;
        level = Level.DEBUG;
        isLogEnabled = true;

        // Stack traces printed to this writer end up in the buffer
        writer = new PrintWriter(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // Each byte is appended as one char.
                buffer.append((char)b);
            }

            @Override
            public void write(byte[] b) {
                buffer.append(new String(b));
            }

            @Override
            public void write(byte[] b, int off, int len) {
                buffer.append(new String(b, off, len));
            }
        });
    }

    void setLogger(Class clazz) {
        logger = Logger.getLogger(clazz);
    }

    void setLevel(Level level) {
        // Pending text is written under the old level and logger before either changes, because
        // flush also resets the logger to root.
        if(buffer.length() > 0) {
            flush();
        }
        this.level = level;
        // The right side calls the private method, which asks the current logger about the new
        // level.
        isLogEnabled = isLogEnabled();
    }

    public InternalLogger add(String s) {
        if(isLogEnabled) buffer.append(s);
        return this;
    }

    public InternalLogger add(int n) {
        if(isLogEnabled) {
            try {
                buffer.append(Integer.toString(n));
            } catch (Exception e) {
               // DO NOTHING
            }
        }
        return this;
    }

    public InternalLogger add(Object o) {
        if(isLogEnabled) buffer.append(o.toString());
        return this;
    }

    public InternalLogger add(String s, String[] v) {
        if(isLogEnabled) addKV(s, formatArray(v));
        return this;
    }

    public InternalLogger add(String s, Object v) {
        if(isLogEnabled) addKV(s, v.toString());
        return this;
    }

    private <T> String formatArray(T[] v) {
        if(v==null) return "null";
        // tmpBuffer is shared by all calls, so it is cleared first; {"a","b"} gives "[a,b,]".
        tmpBuffer.setLength(0);
        tmpBuffer.append("[");
        for(T t : v) {
            tmpBuffer.append(t).append(",");
        }
        tmpBuffer.append("]");
        return tmpBuffer.toString();
    }

    public InternalLogger add(String s, boolean v) {
        if(isLogEnabled) addKV(s, new Boolean(v).toString());
        return this;
    }

    public InternalLogger add(String s, String v) {
        if(isLogEnabled) addKV(s, v);
        return this;
    }

    private void addKV(String key, String value) {
        // For example, addKV("id", "7") appends " id='7'".
        buffer.append(" ").append(key).append("='").append(value).append("'");
    }

    public InternalLogger add(String s, int n) {
        if(isLogEnabled) {
            try {
                addKV(s, Integer.toString(n));
            } catch (Exception e) {
               // DO NOTHING
            }
        }
        return this;
    }


    public InternalLogger add(Exception e) {
        if(isLogEnabled) {
            try {
                buffer.append("caught an exception: ");
                e.printStackTrace(writer);
                // Pushes the PrintWriter's pending characters through to the buffer.
                writer.flush();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return this;
    }

    public void flush() {
        if(isLogEnabled)  logger.log("InternalLogger", level, buffer.toString(), null);
        // Cleared even when logging is disabled, so no text carries over into the next message.
        buffer.setLength(0);
        logger = rootLogger;
    }

    private boolean isLogEnabled() {
        return logger.isEnabledFor(level);
    }
}
