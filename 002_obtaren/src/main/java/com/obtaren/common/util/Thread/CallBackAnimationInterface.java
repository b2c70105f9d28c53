package com.obtaren.common.util.Thread;

/**
 * AnimationThread calls this on its own thread, not on the Swing event thread.
 */
public interface CallBackAnimationInterface {
	/**
	 * Called for every frame of the animation.
	 * 
	 * @param animationIndex
	 *            the index of the frame to draw.
	 */
	public void updateAnimationIndex(int animationIndex);

	/**
	 * Called with true when the animation starts and with false when it ends.
	 */
	public void setRunAnimation(boolean runAnimation);
}
