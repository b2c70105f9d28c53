/*
 * Runs the subclass's call() up to times attempts. Only a TryAgain triggers another attempt, after
 * sleeping getDelay(retry). Any other exception fails at once, wrapped in FailedException. When
 * every attempt throws TryAgain, FailedException wraps the last one.
 */
package com.obtaren.core;

import java.util.concurrent.Callable;

public abstract class Retry<V> implements Callable<V> {

    private int times;

    public static class FailedException extends MsmsException {

        private static final long serialVersionUID = 1L;

        public FailedException(Exception cause) {
            super("Action Failed", null, cause);
        }

        public FailedException(String msg, Throwable cause) {
            super(msg, null, cause);
        }

    }

    public static class TryAgain extends MsmsException {

        private static final long serialVersionUID = 1L;

        public TryAgain(Throwable cause) {
            super("Tried again", null, cause);
        }

        public TryAgain(String msg, Throwable cause) {
            super(msg, null, cause);
        }

    }

    public Retry(int times) {
        this.times = times;
    }

    public V doIt() throws FailedException, InterruptedException {
        V result = null;
        TryAgain lastTry = null;

        // With times zero or less the loop never runs, and a FailedException with a null cause is
        // thrown.
        for (int retry = 0; retry < times; retry++) {
            if (retry > 0) {
                System.err.println("trying again: " + toString());

                // retry starts at 1 here, so the first wait uses getDelay(1); the default 0 means
                // no sleep.
                long delay = getDelay(retry);
                if (delay > 0)
                    Thread.sleep(delay);
            }

            try {
                result = call();
                return result;
            } catch (TryAgain again) {
                // try again
                lastTry = again;
            } catch (Exception e) {
                // InterruptedException thrown inside call() also lands here and is wrapped rather
                // than rethrown.
                throw new FailedException(e);
            }
        }

        throw new FailedException(lastTry);
    }

    /**
     * Example: returning 100 * retry with times 3 sleeps 100 ms before the second attempt and 200
     * ms before the third.
     */
    protected long getDelay(int retry) {
        return 0;
    }
}
