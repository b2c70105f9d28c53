/*
 * Base class for long tasks. run calls doRunAction on the current thread, reports progress through
 * MultipleCommandsUtil, and then queues result handling on the Swing event thread. The progress
 * panel is shown only after a time threshold, or at once when the threshold is negative. A
 * negative percent starts a timer that raises a dummy percent toward maxDummyPercents. Real
 * percents reported later are scaled into the range the dummy left. pause blocks the worker at its
 * next processProgress call until resume.
 */
package com.obtaren.common.util.progress;

import com.obtaren.common.util.MultipleCommandsUtil;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Use this class for doing long actions that need progress notification and that
 * should not block the UI thread.
 *
 */
public abstract class ProgressHandler implements MultipleCommandsUtil.MultiCommandWithLogics {

    protected static final Logger log = Logger.getLogger(ProgressHandler.class);
    /**
     * Delay before the panel is shown. Any negative value, as set by showProgressImmediately,
     * shows it on the first report.
     */
    private int showProgressThresholdInMillis = 300;
    private long initialTime;
    /**
     * Ensures showProgress is called at most once per run.
     */
    private boolean showingProgress;
    /**
     * Set after doRunAction, so a late processProgress call cannot show the panel.
     */
    private boolean finished;
    private boolean paused;
    //wait object for progress pausing integration
    private Object waitObj = new Object();
    //dummy progress support
    private int maxDummyPercents = 50;
    /**
     * Time for the dummy percent to climb from 0 to maxDummyPercents. It is measured from the
     * start of run, not from when the timer starts.
     */
    private int dummyProgressTimeInSeconds = 60;
    /**
     * Written only by the timer task and never reset by initProgress, so once nonzero it keeps
     * scaling every real percent.
     */
    private int currentDummyPercent = 0;
    private Timer dummyPercentsTimer;
    /**
     * Guarded by timerLock, so a tick that starts after cancellation publishes nothing.
     */
    private boolean timerCanceled = false;
    private final Object timerLock = new Object();
    private String currentProgressText;
    private int currentProgressPercents;
    /**
     * When non-null, replaces every text passed to processProgress.
     */
    private String fixedProgressText = null;

    public final void run() {
        // Resets state before the start time is taken.
        initProgress();

        initialTime = System.currentTimeMillis();
        Object runResult = null;
        Exception exceptionInRun = null;
        try {
            // Passes itself so the action can report progress or pause.
            runResult = doRunAction(this);
        } catch (Exception ex) {
            exceptionInRun = ex;
            log.error(ex.getMessage(), ex);
        } finally {
            // Stops the dummy timer whether the action returned or threw.
            cancelTimerIfNeeded();
        }

        finished = true;

        // on error, wait for the user before finishing
        if (MultipleCommandsUtil.isErrorOccured()) {
            try {
                // An interrupted wait is only logged, and finishing continues.
                MultipleCommandsUtil.waitForUserKeyPress();
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
            }
        }

        // Called before result handling is queued, so the hooks run after the progress display is
        // done.
        MultipleCommandsUtil.done();

        final Object result = runResult;
        final Exception exception = exceptionInRun;
        // Exactly one of doWhenError or doWhenFinished runs on the event thread, and doFinally
        // follows even if that hook throws.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    if (exception != null) {
                        doWhenError(exception);
                    } else {
                        doWhenFinished(result);
                    }
                } finally {
                    doFinally(result, exception);
                }
            }
        });

    }

    protected void doWhenFinished(Object result) {
        //intentionally blank
    }

    protected void doFinally(Object result, Exception exception) //intentionally blank
    {
    }

    protected void doWhenError(Exception exception) {
    }

    protected void initProgress() {
        currentProgressText = "";
        currentProgressPercents = 0;
        finished = false;
        showingProgress = false;
        paused = false;
    }

    /**
     * The return value becomes the argument of doWhenFinished, and a thrown exception goes to
     * doWhenError.
     */
    protected abstract Object doRunAction(ProgressHandler thisProgressHandler) throws Exception;

    public void pause()
    {
        // Takes effect only at the worker's next processProgress call; the running action is not
        // stopped.
        paused = true;
    }

    public void resume()
    {
        // Republishes the last percent and text before waking the worker blocked in
        // processProgress.
        MultipleCommandsUtil.setProgress(currentProgressPercents, currentProgressText);
        synchronized (waitObj) {
            paused = false;
            waitObj.notifyAll();
        }
    }

    public void setShowProgressThresholdInMillis(int showProgressThresholdInMillis) {
        this.showProgressThresholdInMillis = showProgressThresholdInMillis;
    }

    public void processProgress(int currentValue, int totalValue, String txt) {
        // For example, 1 of 3 rounds 33.33 to 33 and 2 of 3 gives 67. In float division, a
        // totalValue of 0 yields 0 for currentValue 0 and Integer.MAX_VALUE for a positive
        // currentValue.
        int percent = Math.round((100.0f * currentValue) / totalValue);
        processProgress(percent, txt);
    }

    public void processProgress(int percents, String txt) {
        // Blocks the worker until resume clears the flag. An interrupt is logged and reporting
        // goes on.
        if (paused) {
            try {
                synchronized (waitObj) {
                    while (paused) {
                        waitObj.wait();
                    }
                }
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
            }
        }

        long timePassedSinceStart = System.currentTimeMillis() - initialTime;
        // Shows the panel once, only before the run finishes, and only after the threshold has
        // passed.
        if (!showingProgress && !finished &&
            (showProgressThresholdInMillis < 0 ||
             timePassedSinceStart >= showProgressThresholdInMillis)) {
            showingProgress = true;
            MultipleCommandsUtil.showProgress();
        }

        currentProgressText = (fixedProgressText == null) ? txt : fixedProgressText;
        // A negative value means progress is unknown: it is shown as 0 plus the dummy percent.
        if (percents < 0) {
            startTimerIfNeeded();
            percents = 0;
        } else {
            // Any non-negative value stops the timer for good. The field stays non-null, so
            // startTimerIfNeeded never creates a second timer, and later negative values show only
            // the frozen dummy percent.
            cancelTimerIfNeeded();
        }

        currentProgressPercents = getPercentsConsideringDummyPercents(percents);
        MultipleCommandsUtil.setProgress(currentProgressPercents, currentProgressText);
    }

    /**
     * Maps a real percent into the range above the dummy. With the dummy at 20 and a real 50, the
     * remaining 80 gives 50*80/100 = 40, so 60 is shown, and a real 100 shows 100.
     */
    private int getPercentsConsideringDummyPercents(int percents) {
        if (currentDummyPercent == 0) {
            return percents;
        }
        // taking part of real percents which dummy didnt "take"
        int percentsRemain = 100 - currentDummyPercent;
        percents = (percents * percentsRemain) / 100;
        return currentDummyPercent + percents;
    }

    public int getCurrentProgressPercents() {
        return currentProgressPercents;
    }

    public void showProgressImmediately() {
        showProgressThresholdInMillis = -1;
    }

    public void setFixedProgressText(String fixedProgressText) {
        this.fixedProgressText = fixedProgressText;
    }

    public void setMaxDummyPercents(int maxDummyPercents) {
        this.maxDummyPercents = maxDummyPercents;
    }

    public void setDummyProgressTimeInSeconds(int dummyProgressTimeInSeconds) {
        this.dummyProgressTimeInSeconds = dummyProgressTimeInSeconds;
    }

    private void startTimerIfNeeded() {
        if (dummyPercentsTimer == null) {
            timerCanceled = false;
            // A java.util.Timer runs its ticks on its own background thread, every 500 ms from the
            // first tick at once.
            dummyPercentsTimer = new Timer();

            //delay in ms, interval in ms
            dummyPercentsTimer.schedule(new TimerTask() {
                public void run() {
                    //should come out with: 0 <= progress <= 1
                    float dummyTimeInMillis = dummyProgressTimeInSeconds * 1000;
                    long timePassed = System.currentTimeMillis() - initialTime;
                    float progress = (timePassed > dummyTimeInMillis) ? 1 : ((float) timePassed / dummyTimeInMillis);

                    synchronized (timerLock) {
                        if (!timerCanceled) {
                            // Checked and published under the lock, so cancelTimerIfNeeded cannot
                            // slip in between the check and the update.
                            currentDummyPercent = (int) (maxDummyPercents * progress);
                            MultipleCommandsUtil.setProgress(currentDummyPercent, currentProgressText);
                        }
                    }
                }
            }, 0, 500);
        }
    }

    /**
     * Sets the flag under the lock first so no further tick publishes, then cancels the timer.
     * This is a no-op when no timer was ever started.
     */
    private void cancelTimerIfNeeded() {
        synchronized (timerLock) {
            timerCanceled = true;
        }
        if (dummyPercentsTimer != null) {
            dummyPercentsTimer.cancel();
        }
    }
}
