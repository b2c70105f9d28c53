/*
 * Draws one refresh button on a background image and calls refreshChart on the statistics frame
 * when a click on it ends. setAreas builds the single hit area, mouse motion tracks whether the
 * pointer is over it, and press and release toggle a mouseDown flag that picks the pressed or
 * raised image. The action runs on release, and only when the pointer is then over the button.
 * Repaints are limited to a small rectangle around the button.
 */
package com.obtaren.statistics;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import org.apache.log4j.Logger;

public class StatisticsControlGroup extends AreasRendererPanel
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsControlGroup.class);

	/**
	 * Side length in pixels of the refresh hit square.
	 */
	private static final int refreshSize = 10;

	/**
	 * True between a press and the following release or exit; together with the active area it
	 * selects the pressed image.
	 */
	private boolean mouseDown = false;

	///////////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE DATA MEMBERS

	XIVComponentArea area;
	int   activeArea   = -1;

	///////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR

	public StatisticsControlGroup()
	{
		initialize();
	}


	///////////////////////////////////////////////////////////////////////////////////////////
	// INITIALIZE

	private void initialize()
	{
		setAreas();

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(final MouseEvent e)
			{
				StatisticsControlGroup.this.mouseExit(e.getX(), e.getY());
			}

			@Override
			public void mousePressed(final MouseEvent e)
			{
				StatisticsControlGroup.this.mouseDown(e.getX(), e.getY());
			}

			@Override
			public void mouseReleased(final MouseEvent e)
			{
				StatisticsControlGroup.this.mouseRelease(e.getX(), e.getY(),e.getButton() == MouseEvent.BUTTON3);
			}
		});

		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(final MouseEvent e)
			{
				StatisticsControlGroup.this.mouseMove(e.getX(), e.getY());
			}

			@Override
			public void mouseDragged(final MouseEvent e)
			{
				StatisticsControlGroup.this.mouseDrag(e.getX(), e.getY());
			}
		});
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////
	// MOUSE EVENTS

	public boolean mouseMove(int x, int y)
	{
		int last  = activeArea;

		activeArea = XIVComponentArea.getActiveArea(areas, x, y);

		if (activeArea != last)
		{
			if (activeArea >= 0)
			{
				area = areas.elementAt(activeArea);
				setToolTipText(area.getStrArg(1));
				resetTooltip();
			}
			else
			{
				setToolTipText(null);	
			}	
			repaintControlButtons();
		}

		return(true);
	}

	public boolean mouseExit(int x, int y)
	{
		activeArea = -1;
		// Clearing the pressed state on exit stops the button staying drawn down after the pointer
		// leaves.
		mouseDown = false;
		resetTooltip();
		repaintControlButtons();
		return(true);
	}
	
	/**
	 * A press anywhere sets the flag, but drawObjects shows the pressed image only while the
	 * pointer is over the refresh area.
	 */
	public boolean mouseDown(int x, int y)
	{
		mouseDown = true;
		repaintControlButtons();
		return(true);
	}

	public boolean mouseDrag(int x, int y) { return true; }

	/**
	 * Because the action runs here, pressing the button, moving off it and releasing does nothing.
	 */
	public boolean mouseRelease(int x, int y, boolean rightClick)
	{
		mouseDown = false;
		if (activeArea >= 0)
		{
			area = areas.elementAt(activeArea);
			if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0)))
			{
				performAreaAction(rightClick);
			}
		}
		repaintControlButtons();
		return true;
	}

	// performs an action base on an active area
	private void performAreaAction(boolean rightClick)
	{
		if (area.getType().equals("REFRESH"))
		{
			XIVDesktop.getInstance().getStatisticsFrame().refreshChart();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// SET AREAS

	public void setAreas()
	{
		areas.removeAllElements();
		int shapeCounter = 0;

		// refresh
		area = new XIVComponentArea(getRefreshX()-2+refreshSize, getRefreshY()-2+refreshSize, refreshSize, refreshSize);
		area.setType("REFRESH");
		area.setID  ("REFRESH");
		area.setStrArg(1, BundleManager.getInstance().getMessage(Resource.buttons, "STATISTICS_REFRESH"));
		areas.addElement(area);
		shapeCounter++;
	}

	private int getRefreshX()   { return(14);   }
	private int getRefreshY()   { return(32);   }

	private boolean isComponentValid(String type, String id, String parentId)
	{
		if (type.equals("REFRESH"))  { return true;}
		return false;
	}

	private void drawObjects(Graphics g)
	{
		// activeArea at least 0 means the pointer is over an area now, so the shared area field is
		// current.
		boolean refreshDown = activeArea >= 0 && area.getType().equals("REFRESH") && mouseDown;
		g.drawImage(refreshDown ? XIVImages.statisticsControlRDown : XIVImages.statisticsControlRUp, getRefreshX(),   getRefreshY(),    this);
	}
	
	private void repaintControlButtons()
	{
		// The dirty rectangle starts 3 px above and left of the image and is 26 by 29, for example
		// from (11,29) to (37,58).
		repaint(getRefreshX()-3, getRefreshY()-3, 26, 29);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// PAINT

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		g.drawImage(XIVImages.statisticsBarR,  0, 0, this);
		g.drawImage(XIVImages.statisticsControlBG, 8, 26, this);

		log.debug("Active area = "+activeArea);
		// Both branches draw the button the same way; only the hovered case catches exceptions
		// from drawing.
		if (activeArea >= 0)
		{
			try {
				drawObjects(g);
			}
			catch (Exception e)
			{
				log.info("Couldn't find area due to change in systems");
			}
		}
		else
		{
			drawObjects(g);			
		}
	}
}
