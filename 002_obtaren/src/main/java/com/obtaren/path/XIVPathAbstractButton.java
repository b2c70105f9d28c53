/*
 * Provides an arrow button that paints one of four images (over-selected, selected, over, out)
 * instead of the Swing look. A mouse listener keeps the hover and popup flags in sync. A press
 * toggles the local `popupOpen` flag and, when opening, calls the subclass `doMousePressed`.
 * Subclasses supply `doMousePressed` and report the real popup state through `isPopupOpen`.
 */
package com.obtaren.path;

import com.obtaren.XIVMachineLayout;
import com.obtaren.images.PathDisplayImages;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public abstract class XIVPathAbstractButton extends JButton {

	private static final long serialVersionUID = 1L;
	public boolean isOver = false;
	public boolean isSelected = false;
	public boolean isOverSelected = false;
	public boolean popupOpen = false;
	protected MouseListener mouseListener = null;
	
	public XIVPathAbstractButton(){
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setContentAreaFilled(false);
		setRolloverEnabled(true);
		// Sized to the "out" image; every state image is drawn from the top-left corner at its own
		// size.
		XIVMachineLayout.setComponentSize(this, new Dimension(PathDisplayImages.arrowButtonOut.getWidth(null),PathDisplayImages.arrowButtonOut.getHeight(null)));
		// `getMouseListener` caches its listener, so repeated calls return the same instance.
		addMouseListener(getMouseListener());
	}
	
	protected abstract void doMousePressed();
	protected abstract boolean isPopupOpen();
	
	protected MouseListener getMouseListener(){
		if (mouseListener == null) {
			mouseListener = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					handleClick();
				}
				@Override
				public void mouseEntered(MouseEvent e) {
					isOver = true;
					// `popupOpen` is refreshed from the subclass on enter and exit, so
					// `handleClick` toggles from the actual popup state.
					popupOpen = isPopupOpen();
					isOverSelected = popupOpen;
					// Forwards enter and exit events to the parent so the container can react to
					// hover as well.
					getParent().dispatchEvent(e);
				}
				@Override
				public void mouseExited(MouseEvent e) {
					isOver = false;
					popupOpen = isPopupOpen();
					isOverSelected = false;
					getParent().dispatchEvent(e);
				}
			};
		}
		return mouseListener;
	}
	
	public void handleClick() {
		// If the popup is believed open, this only clears the flag and calls nothing. Otherwise it
		// marks the popup open, lets the subclass act, and shows the over-selected image.
		if (popupOpen){
			popupOpen = false;
		} else {
			popupOpen = true;
			doMousePressed();
			isOverSelected = true;
			repaint();
		}
	}

    @Override
	public void setSelected(boolean isSelected) {
    	this.isSelected = isSelected;
    	// Deselecting also drops the over-selected highlight.
    	if (!isSelected){
    		isOverSelected = false;
    	}
	}
    @Override
	public boolean isSelected() {
		return isSelected;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// A disabled button paints nothing. Otherwise the image is chosen in priority order:
		// over-selected, then selected, then over, then out.
		if (isEnabled()){
			if (isOverSelected){
				drawImage(g,PathDisplayImages.arrowButtonOverSelected);
			} else if (isSelected()){
				drawImage(g,PathDisplayImages.arrowButtonSelected);
			}else if (isOver){
				drawImage(g,PathDisplayImages.arrowButtonOver);
			} else{
				drawImage(g, PathDisplayImages.arrowButtonOut);
			}
		}
	}
	
	protected void drawImage(Graphics g, Image img){
		g.drawImage(img, 0, 0, img.getWidth(null), img.getHeight(null), null);
	}

}
