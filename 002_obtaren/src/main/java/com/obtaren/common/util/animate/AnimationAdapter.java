package com.obtaren.common.util.animate;

/**
 * An AnimationListener whose methods do nothing; subclasses override the ones they need.
 */
public abstract class AnimationAdapter implements AnimationListener {

	public void animationStarted() {
	}

	public void animationProgress(double t, Object currentValue) {
	}

	public void animationFinished() {
	}
}
