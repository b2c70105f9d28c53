/*
 * Implements the AWT internal component accessor interface on top of the accessor registered when
 * an instance is built. Each method except getCursor passes its arguments unchanged to that
 * accessor and returns its result, so results, side effects and exceptions match the delegate's.
 * The class keeps no state beyond the delegate reference.
 */
package com.obtaren.common.XIVComponents;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.image.BufferStrategy;
import java.awt.peer.ComponentPeer;
import java.security.AccessControlContext;

import sun.awt.AWTAccessor;
import sun.awt.AppContext;
import sun.awt.RequestFocusController;

/**
 * Component accessor that forwards every call to the platform's own accessor,
 * except getCursor, which reads the cursor from the component directly.
 */
public class XIVComponentAccessor implements AWTAccessor.ComponentAccessor {

	/**
	 * Set only in the constructor and never reassigned; every forwarding method relies on it, so a
	 * null here would make all of them except getCursor fail.
	 */
	private AWTAccessor.ComponentAccessor delegate;

	public XIVComponentAccessor() {
		// Reads the accessor registered at this moment; an accessor registered later is not picked
		// up by this instance.
		this.delegate = AWTAccessor.getComponentAccessor();
	}

	public void setBackgroundEraseDisabled(Component comp, boolean disabled) {
		delegate.setBackgroundEraseDisabled(comp, disabled);
	}

	public boolean getBackgroundEraseDisabled(Component comp) {
		return delegate.getBackgroundEraseDisabled(comp);
	}

	public Rectangle getBounds(Component comp) {
		return delegate.getBounds(comp);
	}

	public void setGraphicsConfiguration(Component comp,
			GraphicsConfiguration gc) {
		delegate.setGraphicsConfiguration(comp, gc);
	}

	public void requestFocus(Component comp, FocusEvent.Cause cause) {
		delegate.requestFocus(comp, cause);
	}

	public boolean canBeFocusOwner(Component comp) {
		return delegate.canBeFocusOwner(comp);
	}

	public boolean isVisible(Component comp) {
		return delegate.isVisible(comp);
	}

	/**
	 * Unlike the other methods this takes no component, so the controller it passes on is not tied
	 * to any single component.
	 */
	public void setRequestFocusController(RequestFocusController requestController) {
		delegate.setRequestFocusController(requestController);
	}

	public AppContext getAppContext(Component comp) {
		return delegate.getAppContext(comp);
	}

	public void setAppContext(Component comp, AppContext appContext) {
		delegate.setAppContext(comp, appContext);
	}

	public Container getParent(Component comp) {
		return delegate.getParent(comp);
	}

	public void setParent(Component comp, Container parent) {
		delegate.setParent(comp, parent);
	}

	public void setSize(Component comp, int width, int height) {
		delegate.setSize(comp, width, height);
	}

	public Point getLocation(Component comp) {
		return delegate.getLocation(comp);
	}

	public void setLocation(Component comp, int x, int y) {
		delegate.setLocation(comp, x, y);
	}

	public boolean isEnabled(Component comp) {
		return delegate.isEnabled(comp);
	}

	public boolean isDisplayable(Component comp) {
		return delegate.isDisplayable(comp);
	}

	/**
	 * Goes through the public Component.getCursor, so a subclass that overrides getCursor has its
	 * override used here; the delegate is not consulted.
	 */
	public Cursor getCursor(Component comp) {
		return comp.getCursor();
	}

	/**
	 * The peer type T is inferred at each call site and is not checked here, so a caller expecting
	 * the wrong peer type gets a ClassCastException where it uses the result.
	 */
	public <T extends ComponentPeer> T getPeer(Component comp) {
		return delegate.getPeer(comp);
	}

	public void setPeer(Component comp, ComponentPeer peer) {
		delegate.setPeer(comp, peer);
	}

	public boolean isLightweight(Component comp) {
		return delegate.isLightweight(comp);
	}

	public boolean getIgnoreRepaint(Component comp) {
		return delegate.getIgnoreRepaint(comp);
	}

	public int getWidth(Component comp) {
		return delegate.getWidth(comp);
	}

	public int getHeight(Component comp) {
		return delegate.getHeight(comp);
	}

	public int getX(Component comp) {
		return delegate.getX(comp);
	}

	public int getY(Component comp) {
		return delegate.getY(comp);
	}

	public Color getForeground(Component comp) {
		return delegate.getForeground(comp);
	}

	public Color getBackground(Component comp) {
		return delegate.getBackground(comp);
	}

	public void setBackground(Component comp, Color background) {
		delegate.setBackground(comp, background);
	}

	public Font getFont(Component comp) {
		return delegate.getFont(comp);
	}

	public void processEvent(Component comp, AWTEvent e) {
		delegate.processEvent(comp, e);
	}

	public AccessControlContext getAccessControlContext(Component comp) {
		return delegate.getAccessControlContext(comp);
	}

	public void revalidateSynchronously(Component comp) {
		delegate.revalidateSynchronously(comp);
	}

	/**
	 * An AWTException from the delegate propagates to the caller unchanged.
	 */
	public void createBufferStrategy(Component comp, int numBuffers, BufferCapabilities caps)
			throws AWTException {
		delegate.createBufferStrategy(comp, numBuffers, caps);
	}

	public BufferStrategy getBufferStrategy(Component comp) {
		return delegate.getBufferStrategy(comp);
	}
}
