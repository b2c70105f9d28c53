/*
 * Paints a statistics category header from shared images and outlines in red the clickable area
 * under the mouse. Mouse motion maps the pointer to an index in the areas vector through
 * XIVComponentArea.getActiveArea. That index is kept in activeArea, which paintComponent reads to
 * draw the outline. A press on an active area whose type is "OBJECT" runs performAreaAction, and
 * leaving the panel clears the highlight.
 */
package com.obtaren.statistics;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class StatisticsCategoryGroup extends JPanel {

	private static final long serialVersionUID = 10L;
	private static final Logger log= Logger.getLogger(StatisticsCategoryGroup.class);

	/**
	 * Starts with room for 10 areas and grows by 5.
	 */
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10,5);
	XIVComponentArea area;
	/**
	 * Index into areas of the hovered area; a negative value means none.
	 */
	int activeArea=-1;

	public StatisticsCategoryGroup() {
		initialize();
	}

	private void initialize() {

		setAreas();

		addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseExited(java.awt.event.MouseEvent e) { mouseExit	(e.getX(),e.getY());	}
			@Override
			public void mousePressed(java.awt.event.MouseEvent e){ mouseDown	(e.getX(),e.getY(),e.getButton()==java.awt.event.MouseEvent.BUTTON3);}
			@Override
			public void mouseReleased(java.awt.event.MouseEvent e) { mouseRelease(e.getX(),e.getY());	}
		});

		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
			@Override
			public void mouseMoved(java.awt.event.MouseEvent e){  mouseMove	(e.getX(),e.getY());	 }
			@Override
			public void mouseDragged(java.awt.event.MouseEvent e) {  mouseDrag	(e.getX(),e.getY());  }
		});

	}

	public boolean mouseMove(int x, int y) {
		int last = activeArea; 
		activeArea = XIVComponentArea.getActiveArea( areas, x, y );
		// Repaints only when the hovered area changes, not on every pixel of movement.
		if( activeArea != last ) {
			if( activeArea >= 0 ) 
				area =areas.elementAt(activeArea);
			repaint();
		}
		return true;
	}

	public boolean mouseExit(int x, int y) {
		activeArea=-1;
		repaint();
		return true;
	}

	public boolean mouseDown(int x, int y,boolean rightButtonPressed) {
		if(activeArea>=0) {
			area = areas.elementAt(activeArea);
			if (isComponentValid(area.getType(),area.getID(),area.getStrArg(0))) performAreaAction(rightButtonPressed);
		}
		repaint();
		return true;
	}

	public boolean mouseDrag(int x, int y) {
		return true;
	}

	public boolean mouseRelease(int x, int y) {
		return true;
	}

	private void performAreaAction(boolean rightClick) {
	}

	private void setAreas() {
		areas.removeAllElements();
	}

	private boolean isComponentValid(String type, String ID, String strArg0) {
		if (type.equals("OBJECT"))
			return true;
		return false;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Copies the panel-sized region of portalBG starting at the statistics category shift, so
		// the panel shows its own slice of the shared background.
		g.drawImage	(XIVImages.portalBG,0,0,getWidth(),getHeight(),XIVMachineLayout.statisticsCategoryShiftX,XIVMachineLayout.statisticsCategoryShiftY,XIVMachineLayout.statisticsCategoryShiftX+getWidth(),XIVMachineLayout.statisticsCategoryShiftY+getHeight(),this);
		g.drawImage	(XIVPreloadImages.statisticsBarLL,0,0,this);
		// The middle image is stretched between the left cap and the right cap, at the filter
		// panel thickness.
		g.drawImage	(XIVImages.statisticsBarLM,XIVLayout.leftFilterImageWidthL,0,getWidth()-XIVLayout.leftFilterImageWidthL-XIVLayout.leftFilterImageWidthR,XIVMachineLayout.filterPanelThickness,this);
		g.drawImage	(XIVImages.statisticsBarLR,getWidth()-XIVLayout.leftFilterImageWidthR,0,this);

		log.debug("Active area = "+activeArea);
		if (activeArea>=0) {
			// The areas vector can change between mouse move and paint, so a stale index is caught
			// and logged rather than thrown.
			try {
				area = areas.elementAt(activeArea);
				isComponentValid(area.getType(),area.getID(),area.getStrArg(0));

				g.setColor(Color.red);
				
				if (area.isRect()) {
					Rectangle rect = area.getRect();
					g.drawRect(rect.x, rect.y, rect.width, rect.height);
				}
			}
			catch (Exception e) {
				log.info("Couldn't find area due to change in systems");
			}
		}
	}

}
