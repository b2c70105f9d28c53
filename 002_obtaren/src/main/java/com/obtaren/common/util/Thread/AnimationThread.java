/*
 * Runs a frame animation on its own thread by passing frame indexes to a callback receiver, which
 * is flagged as animating for the whole run. Forward mode visits every index from 0 to
 * howManyFrames-1. Backward mode steps down two frames at a time. Each frame is followed by a
 * pause of delayBetweenFrames milliseconds, and an interrupt during that pause ends the loop
 * early.
 */
package com.obtaren.common.util.Thread;

import org.apache.log4j.Logger;

public class AnimationThread extends Thread {
    
    private static final Logger log = Logger.getLogger(AnimationThread.class);
    
    private CallBackAnimationInterface receiver;
    private int                        howManyFrames;
    private int                        delayBetweenFrames;
    private boolean                    runForward;
 
    public AnimationThread (int howManyFrames, CallBackAnimationInterface receiver) {
        this (howManyFrames, 35, true, receiver); // default animation params
    }

    public AnimationThread (int howManyFrames, int delayBetweenFrames, boolean runForward, CallBackAnimationInterface receiver) {
        this.howManyFrames      = howManyFrames;
        this.delayBetweenFrames = delayBetweenFrames;
        this.runForward         = runForward;
        this.receiver           = receiver;               
    }

    public void run() {
        super.run();
        log.debug("Animation started.");
        receiver.setRunAnimation(true);
        // backwards: every second frame is drawn, ending at frame 0
        int startFrom = runForward ? 0 : Math.abs(howManyFrames%2 - 1);
        // The start offset makes the backward pass finish on index 0. With 10 frames the start is
        // 1, so i=1,3,5,7,9 gives indexes 8,6,4,2,0. With 5 frames the start is 0, so i=0,2,4
        // gives 4,2,0.
        for (int i = startFrom; i < howManyFrames; i += runForward ? 1 : 2) {
            log.debug("Draw animation index: " + (runForward ? i : howManyFrames-i-1));
            receiver.updateAnimationIndex(runForward ? i : howManyFrames-i-1);
            try{
                Thread.sleep(delayBetweenFrames);
            } catch (InterruptedException e){
                log.info("Animation Interrupted !!!");
                break;
            }
        }
        // Reached after the loop completes or after an interrupt, so the receiver's flag is
        // cleared in both cases.
        receiver.setRunAnimation(false);
        log.info("Animation terminated normally.");
    }
}
