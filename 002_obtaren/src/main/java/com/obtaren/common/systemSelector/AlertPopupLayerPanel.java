/*
 * Shows popup components on a transparent overlay with absolute positioning. Each popup fades in
 * while sliding down 40 pixels, stays for a delay, then fades out while sliding back up and is
 * removed. The alpha and the vertical offset are fields that the Animator drives through the
 * property names passed to it. paintComponent applies both fields to everything it draws. Moving
 * the mouse over a popup stops the animation at full opacity and in its resting position. Leaving
 * the popup removes all popups, and the next paint then hides the layer.
 */
package com.obtaren.common.systemSelector;

import com.obtaren.common.util.animate.AnimationAdapter;
import com.obtaren.common.util.animate.Animator;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class AlertPopupLayerPanel extends JPanel {
	
	private static final long serialVersionUID = 12L;

	// The time to show the popup before disappear
	public static final int ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR = 4000;	// milliseconds

	// The time of the alpha / coordinate animation
	private static final int ANIMATATION_TIME = 800;

	// The start coordinate offset (how much up it starts)
	private static final int COORDINATE_START_OFFSET = -40;

	/**
	 * Opacity from 0 to 1, applied as a SRC_OVER composite on each paint.
	 */
	private float alpha = 1f;
	/**
	 * Vertical translation in pixels. It runs from -40 to 0 while showing and back to -40 while
	 * disappearing.
	 */
	private int coordinateOffset = 0;
	/**
	 * Created on the first request and then reused, so the duration, offset and delay captured by
	 * the first call apply to every later popup.
	 */
	private AnimationAdapter animationListener = null;
	private boolean stopAnimation = false;

	public AlertPopupLayerPanel() {
		// With a null layout, each popup is placed by setBounds in addPopup.
		super(null);

		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {

		// Hides the whole layer when it has no visible child, which includes when it is empty.
		if (!oneComponentVisible())
		{
			setVisible(false);
		}

		// Once stopped, each paint forces full opacity and zero offset, overriding any values the
		// Animator still sets.
		if(stopAnimation)
		{
			resetAnimation(false);
		}
		float currentAlpha = getAlpha();
		
		Graphics2D g2d = (Graphics2D) g;
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, currentAlpha));
		// A negative offset draws the content higher. At -40 the popup appears 40 pixels above its
		// resting place.
		g2d.translate(0, getCoordinateOffset());
		super.paintComponent(g);
	}

	private boolean oneComponentVisible()
	{
		for (int i=0; i<getComponentCount(); i++)
		{
			if (getComponent(i).isVisible())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Add component to the layer
	 *
	 * @param comp
	 */
	public void addPopup(Component comp)
	{
		addPopup(comp, ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR);
	}

	public void addPopup(Component comp, int startDelay)
	{
		// Removes any earlier popups first, so a call leaves only the new one in the layer.
		resetAnimation(true);
		setAlpha(0);
		setCoordinateOffset(COORDINATE_START_OFFSET);
		// Places the popup at the layer's top-left corner at its preferred size.
		comp.setBounds(0, 0, (int) comp.getPreferredSize().getWidth(), (int) comp.getPreferredSize().getHeight());
		add(comp,null);
		addMouseListenersToComp(comp);
		setVisible(true);
		
		startAnimation(COORDINATE_START_OFFSET, ANIMATATION_TIME, "alpha", "coordinateOffset", startDelay);
	}
	
	protected void addMouseListenersToComp(Component comp)
	{
		// Any mouse movement over the popup freezes it in its fully shown state.
		comp.addMouseMotionListener(new MouseMotionAdapter(){
			@Override
			public void mouseMoved(MouseEvent e) {
				super.mouseMoved(e);
				
				setStopAnimation(true);
			}
		});
		
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				// Leaving the popup removes every child. paintComponent then hides the layer
				// because no child is visible.
				removeAll();
			}
		});
	}

	/**
	 * Hide all components
	 */
	public void hideAll()
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			getComponent(i).setVisible(false);
		}
	}

	/**
	 * show all components
	 */
	public void showAll()
	{
		// The layer is shown only if it has at least one child.
		boolean setVisible = false;
		for (int i = 0; i < getComponentCount(); i++)
		{
			getComponent(i).setVisible(true);
			setVisible = true;
		}
		setVisible(setVisible);
	}

	protected void startAnimation(int offset, int duration, String alpha, String offsetStr, int startDelay)
	{
		stopAnimation = false;
		AnimationAdapter beginAnimationAdapter = getAnimationListener(offset, duration, alpha, offsetStr, startDelay);
		setAlpha(0);
		// Both animations run in parallel for the same duration. Only the offset animation carries
		// the listener, so the follow-up step runs once.
		Animator.animate(this, alpha, 0f, 1f, duration);
		Animator.animate(this, offsetStr, offset, 0, duration, beginAnimationAdapter);
	}

	protected AnimationAdapter getAnimationListener(final int offset, final int duration, final String alpha, final String offsetStr, final int startDelay)
	{
		if(animationListener == null)
		{
			animationListener = new AnimationAdapter()
			{
				AnimationAdapter animationListenerAfterDisappear = new AnimationAdapter() {
					@Override
					public void animationFinished() {
						// After the popup disappears, it is removed unless the mouse stopped the
						// animation in the meantime.
						resetAnimation(!stopAnimation);
					}
				};

				@Override
				public void animationFinished() {
					// Runs when the show animation finishes. If it was stopped, the popup stays
					// fully shown. Otherwise, after startDelay, the fade-out and slide-up run.
					if (stopAnimation)
					{
						resetAnimation(false);
					}
					else
					{
						Animator.animate(AlertPopupLayerPanel.this, alpha, 1f, 0f, duration, null, startDelay);
						Animator.animate(AlertPopupLayerPanel.this, offsetStr, 0, offset, duration, animationListenerAfterDisappear, startDelay);
					}
				}
			};
		}

		return animationListener;
	}

	private void resetAnimation(boolean removeAll)
	{
		setAlpha(1);
		setCoordinateOffset(0);
		if (removeAll)
		{
			removeAll();
		}
	}

	/**
	 * @return the alpha
	 */
	public float getAlpha()
	{
		return alpha;
	}

	/**
	 * @param alpha the alpha to set
	 */
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * @return the coordinateOffset
	 */
	public int getCoordinateOffset()
	{
		return coordinateOffset;
	}

	/**
	 * @param coordinateOffset the coordinateOffset to set
	 */
	public void setCoordinateOffset(int coordinateOffset)
	{
		this.coordinateOffset = coordinateOffset;
	}

	/**
	 * @param stopAnimation the stopAnimation to set
	 */
	private void setStopAnimation(boolean stopAnimation)
	{
		this.stopAnimation = stopAnimation;
		
		if (stopAnimation)
		{
			resetAnimation(false);
		}
	}
}
