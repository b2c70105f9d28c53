package com.obtaren.common.util.animate;

/**
 * Receives the progress of an animation run by Animator.
 */
public interface AnimationListener {

	/** Called once, on the first frame that sets a value. */
	public void animationStarted();

	/**
	 * Called on every frame that sets a value.
	 * 
	 * @param t
	 *            the elapsed part of the animation, 0..1.
	 * @param currentValue
	 *            the value just set on the target.
	 */
	public void animationProgress(double t, Object currentValue);

	/** Called once the end value has been set. */
	public void animationFinished();
}
