package com.obtaren.ibm.safeproxy;

/**
 * Identifies one proxied call: the calling thread and the call's number on that thread. Two keys
 * are equal when both parts are equal, so a key finds its call in the wrapper's call map.
 */
public class CallKey {

    private final long transactionID;
    private final long threadID;

    public CallKey(long transactionID, long threadID) {
        this.transactionID = transactionID;
        this.threadID = threadID;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (threadID ^ (threadID >>> 32));
        result = prime * result + (int) (transactionID ^ (transactionID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CallKey))
            return false;
        CallKey other = (CallKey) obj;
        return threadID == other.threadID && transactionID == other.transactionID;
    }

    @Override
    public String toString() {
        return "CallKey[thread " + threadID + ", call " + transactionID + "]";
    }
}
