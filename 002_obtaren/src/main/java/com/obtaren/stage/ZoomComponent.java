package com.obtaren.stage;

import java.awt.event.MouseEvent;

/**
 * A component the stage zooms into, such as the patch panels of two systems. While it is shown,
 * the stage hands it every mouse event instead of passing them to its layers.
 */
public interface ZoomComponent {

	public String getID();

	public void setStage(AbstractStage stage);

	/**
	 * Called when the component is shown and whenever the stage refreshes its layers.
	 */
	public void refreshAndLayout();

	public void mouseClicked(MouseEvent e);

	public void mousePressed(MouseEvent e);

	public void mouseReleased(MouseEvent e);

	public void mouseEntered(MouseEvent e);

	public void mouseExit(MouseEvent e);

	public void mouseMoved(MouseEvent e);

	public void mouseDragged(MouseEvent e);
}
