package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * This class has a double purpose. It is a container for all the balloon's
 * watches,
 * and also represents the balloon's status bar.
 * 
 */
public class WatchBar extends JPanel implements AutomationAPI
{
	/**
	 * Only the Java serialization version of this panel. It does not affect painting.
	 */
	private static final long			serialVersionUID	= 12L;

	private static final Logger			log					= Logger.getLogger(WatchBar.class);

	/** Amount of watches */
	private int							numberOfWatches		= 0;

	/** An array of measurements */
	private Watch[]						jWatches			= null;

	/** Left side width and height pixels */
	private int							leftWidth			= XIVMachineLayout.barLeftWidth;

	private int							leftHeight			= XIVMachineLayout.barHeight;

	/** Internal watches gap from top */
	private int							internalGapY		= 7;

	private List<String> allNames;

	/**
	 * These values are copied into switchRect when the instance is built. Changing x, y, w or h
	 * afterwards does not move the switch area.
	 */
	int									x					= 293, y = 12, w = 17, h = 17;

	private Rectangle					switchRect			= new Rectangle(x, y, w, h);

	/** Indicates whether the last state of a mouse-over on the switch pads has changed */
	boolean								lastStateOver		= false;

	/**
	 * Initializes a new instance of the WatchBar object
	 * 
	 * @param nWatch
	 *            Number of watches
	 */
	public WatchBar(int nWatch)
	{
		super();

		numberOfWatches = nWatch;

		initialize();

		AutomationUtils.setAccessibleName(this, "Panel| status watch bar");

	}

	/**
	 * Get's a watch
	 * 
	 * @param index
	 *            Index
	 * @return a UI watch
	 */
	public Watch getWatch(int index)
	{
		return (jWatches[index]);
	}

	/**
	 * Repaints all watches
	 */
	public void repaintWatches()
	{
		for (int i = 0; i < numberOfWatches; i++)
		{
			jWatches[i].repaint();
		}
	}

	/**
	 * Initializes variable parameters
	 */
	private void initialize()
	{
		FlowLayout flowLayout1 = new FlowLayout();
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		this.setLayout(flowLayout1);

		this.setOpaque(false);

		// Set Dimension and Bounds
		XIVMachineLayout.setComponentSize(this, XIVMachineLayout.barWatchDimension);

		// The array holds exactly nWatch entries. getWatch with an index outside 0 to nWatch-1
		// throws ArrayIndexOutOfBoundsException.
		jWatches = new Watch[numberOfWatches];

		// Add Watches
		for (int i = 0; i < numberOfWatches; i++)
		{
			this.add(getJPanelWatch(i), null);
		}
		this.addMouseListener(new MouseAdapter()
		{

			public void mouseClicked(MouseEvent e)
			{
				try
				{
					repaint();
				}
				catch (Exception e2)
				{
					log.error("Can't update Watch Bar");
				}
			}

		});

		this.addMouseMotionListener(new MouseMotionAdapter()
		{

			public void mouseMoved(MouseEvent e)
			{
				// A repaint happens only when the pointer crosses the switchRect border. Moves
				// that stay inside or stay outside cause no repaint.
				if (!lastStateOver && switchRect.contains(e.getX(), e.getY()))
				{
					lastStateOver = true;
					repaint();
				}
				else if (lastStateOver && !switchRect.contains(e.getX(), e.getY())) 
				{
					lastStateOver = false;
					repaint();
				}
			}

		});

		addBalloonsListeners();
	}

	private BasicMachinesLayer.TextMode	oldTextMode	= null;

	private void addBalloonsListeners()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(MouseEvent e)
			{
				// The casts assume the current frame is a ConnectivityFrame whenever the portal
				// reports the connectivity view.
				if (XIVPortal.isConnectivityView())
				{
					((ConnectivityFrame) (XIVDesktop.getInstance().getCurrentFrame())).getStage().getMachinesLayer().setTextMode(getOldTextMode());
					((ConnectivityFrame) (XIVDesktop.getInstance().getCurrentFrame())).getStage().refreshAndLayoutLayers();
				}
			}

			@Override
			public void mouseEntered(MouseEvent e)
			{
				if (XIVPortal.isConnectivityView())
				{
					// The current text mode is saved before IOPS is forced, so that mouseExited
					// can put it back.
					oldTextMode = ((ConnectivityFrame) (XIVDesktop.getInstance().getCurrentFrame())).getStage().getMachinesLayer().getTextMode();
					((ConnectivityFrame) (XIVDesktop.getInstance().getCurrentFrame())).getStage().getMachinesLayer().setTextMode(BasicMachinesLayer.TextMode.IOPS);
					((ConnectivityFrame) (XIVDesktop.getInstance().getCurrentFrame())).getStage().refreshAndLayoutLayers();
				}
			}
		});
	}

	private BasicMachinesLayer.TextMode getOldTextMode()
	{
		// This covers an exit that arrives with no recorded enter. The current mode is returned,
		// so restoring it changes nothing instead of setting null.
		if (oldTextMode == null)
		{
			oldTextMode = ((ConnectivityFrame) (XIVDesktop.getInstance().getCurrentFrame())).getStage().getMachinesLayer().getTextMode();
		}
		return oldTextMode;
	}

	private Watch getJPanelWatch(int number)
	{
		// A watch is created only the first time its index is requested. Later calls return the
		// same instance.
		if (jWatches[number] == null)
		{
			jWatches[number] = new Watch(number);

			jWatches[number].setOpaque(false);

			XIVMachineLayout.setComponentSize(jWatches[number], XIVMachineLayout.watchDimension);
		}

		return jWatches[number];
	}

	private int	currentColor	= 0;

	/**
	 * Sets the color index used to paint the bar
	 * 
	 * @param c
	 *            Color
	 */
	public void setCurrentColor(int c)
	{
		currentColor = c;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (XIVPortal.getBalloonDrawInGrayscale())
		{
			// paint to buffer
			Image resImage = ImageProcessing.makeGrayscaleImageFast(null, new ImageProcessing.PaintCallbackInterface()
			{
				public int getImageWidth()
				{
					return WatchBar.this.getWidth();
				}

				public int getImageHeight()
				{
					return WatchBar.this.getHeight();
				}

				public void doPaint(Graphics2D dstContext)
				{
					doPaintComponent(dstContext);
				}
			}, 0.8f, null, null);
			// If the grayscale buffer could not be produced, nothing is drawn for this paint.
			if (resImage != null)
			{
				g.drawImage(resImage, 0, 0, null);
			}
		}
		else
		{
			doPaintComponent(g);
		}
	}

	protected void doPaintComponent(Graphics g)
	{
		// don't draw if not visible
		if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible())
		{
			// This returns before super.paintComponent, so nothing at all is drawn while the stage
			// is hidden.
			return;
		}

		final Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		super.paintComponent(g2d);

		// currentColor must be a valid first index of barColors and packedBarColors.
		// setCurrentColor does not check it.
		Image left = XIVImages.barColors[currentColor][0];
		Image center = XIVImages.barColors[currentColor][1];
		Image right = XIVImages.barColors[currentColor][2];

		if (left != null && center != null && right != null)
		{
			// Draw the packed bars
			drawPackedBars(g2d);

			// Add lines and font strings
			ViewUtils.drawLeftCenterRightSlices(left, center, right, new Rectangle(0, 9, getWidth() - 9, left.getHeight(null)), g2d, null);

			// Add "IOPS" and "Total" to the left and the right of the IOPS background button
			g2d.setFont(XIVPreloadImages.barFont);
			// The width of the total label is measured so that its text ends at x = 277.
			int stringWidth = g2d.getFontMetrics().stringWidth(Constants.IOPS_TOTAL);
			drawString(g2d, Constants.IOPS, 40, 23);
			drawString(g2d, Constants.IOPS_TOTAL, 277 - stringWidth, 23);

			// A negative total is shown as N/A instead of a number.
			String iopsString = totalIOPS < 0 ? Constants.N_A : new IntegerHandler().getFormatedValue(totalIOPS);
			stringWidth = g.getFontMetrics(XIVImages.barIOPSFont).stringWidth(iopsString);

			// Draw the IOPS background button
			int iopsBgWidth = stringWidth + XIVMachineLayout.systemIOpsLeftWidth * 3 + 9;
			// The background is centred in a 317-pixel span. For example, a 40 px string with a 5
			// px left slice gives a width of 40 + 15 + 9 = 64 and x = (317 - 64) / 2 = 126.
			int x = (317 - iopsBgWidth) / 2;
			Rectangle iopsBounds = new Rectangle(x, 13, iopsBgWidth, XIVMachineLayout.systemIOpsLeftHeight);
			ViewUtils.drawLeftCenterRightSlices(XIVPreloadImages.barIOps[0], XIVPreloadImages.barIOps[1], XIVPreloadImages.barIOps[2], iopsBounds, g2d, null);

			//Draw the string "IOPS"
			g2d.setColor(XIVImages.watchIniColor);
			g2d.setFont(XIVImages.barIOPSFont);

			// The value text is centred in the same 317-pixel span as its background.
			g2d.drawString(iopsString, (317 - stringWidth) / 2, 23);
		}
	}

	/**
	 * Draw a series of borders which indicates there are several balloons opened. 
	 * 
	 * @param g2d The graphics to draw to
	 */
	private void drawPackedBars(Graphics2D g2d)
	{
		Composite originalComposite = g2d.getComposite();
		// At most three extra layers are drawn, and none when there are fewer than two balloons.
		// With 3 balloons the layers use alpha 0.75 and 0.5 at offsets (3,7) and (6,5).
		int packSize = Math.min(4, XIVPortal.getBalloonSystemNum());
		float alpha = 1.0f;

		for (int i = 0; i < packSize - 1; i++)
		{
			// Subtract 0.25 points of alpha per balloon
			alpha -= 0.25f;

			// Set a matrix for the image (top left corner), 3 * the offset of the balloon and 9 - (offset * 2)
			int packX = 3 * (i + 1);
			int packY = 9 - 2 * (i + 1);

			Image leftPack = XIVImages.packedBarColors[currentColor][0];
			Image centerPack = XIVImages.packedBarColors[currentColor][1];
			Image rightPack = XIVImages.packedBarColors[currentColor][2];

			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
			ViewUtils.drawLeftCenterRightSlices(leftPack, centerPack, rightPack, new Rectangle(packX, packY, getWidth() - 9, leftPack.getHeight(null)), g2d, null);
		}
		// The caller's composite is restored so later drawing is not translucent.
		g2d.setComposite(originalComposite);
	}

	/**
	 * Draws a String in the passed coordinates and adds a shadow effect
	 */
	private void drawString(Graphics2D g2d, String string, int x, int y)
	{
		// Draw the effect
		g2d.translate(0, 1);
		g2d.setColor(XIVPreloadImages.textBevelColor);
		g2d.drawString(string, x, y);

		// Draw the text
		g2d.setColor(Color.black);
		g2d.translate(0, -1);
		g2d.drawString(string, x, y);
	}

	private int	totalIOPS	= 0;

	/**
	 * Set the number of IOPS on the watch bar
	 * @param iops the amount of IOPS to set
	 */
	public void setTotalIOPS(int iops)
	{
		totalIOPS = iops;
	}

	@Override
	public Rectangle getAreaByName(String areaName)
	{
		if (areaName == null)
		{
			return null;
		}
		// Any non-null name returns the whole visible area in screen coordinates.
		return XIVPortal.convertRectToScreen(getVisibleRect(), this);
	}

	@Override
	public List<String> getAllNames()
	{
		if (allNames == null)
		{
			// The list is filled once. A later change of the accessible name is not reflected
			// here.
			allNames = new ArrayList<String>();
			allNames.add(getAccessibleContext().getAccessibleName());
		}
		return allNames;
	}

	@Override
	public boolean isChildEnabled(String childName)
	{
		if (isInvalidName(childName))
		{
			return false;
		}
		return this.isEnabled();
	}

	@Override
	public String getValueByName(String childName)
	{
		if (isInvalidName(childName))
		{
			return null;
		}
		// With a total of 1500 this returns "IOPS 1500Total", using the number without formatting.
		StringBuilder value = new StringBuilder();
		value.append("IOPS ");
		if (totalIOPS < 0)
		{
			value.append(Constants.N_A);
		}
		else
		{
			value.append(totalIOPS);
		}
		value.append("Total");
		return value.toString();
	}

	private boolean isInvalidName(String childName)
	{
		// Only this panel's own accessible name is accepted as a child name.
		return (childName == null || !childName.equals(getAccessibleContext().getAccessibleName()));
	}

	@Override
	public boolean isShowingByName(String childName)
	{
		if (isInvalidName(childName))
		{
			return false;
		}
		return this.isShowing();
	}
}
