/*
 * Draws the statistics object bar, a row of object icons with small port icons, and turns presses
 * on them into selections in the statistics frame. setAreas builds the list of hit rectangles: one
 * per object, plus one per port for every object except index 1. Mouse movement maps the pointer
 * to an index in that list and repaints when the index changes. A press records openObject and
 * openPort and calls the matching select method on the frame; paintComponent then draws that
 * choice highlighted until resetOpenObject clears it. Positions spread out with the window width
 * above 1024, and titles are drawn only once the extra width reaches the layout's size shift.
 */
package com.obtaren.statistics.objects;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class StatisticsObjectsGroup extends JPanel
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsObjectsGroup.class);
	
	/**
	 * Index of the object, and of its port, last opened by a press; -1 means none. While
	 * openObject is set, drawing shows the opened state instead of hover feedback.
	 */
	private int openObject = -1;
	private int openPort = -1;
	private static final int iconSize = 35;
	private static final int portWidth = 18;
	private static final int portHeight = 12;
	
	/**
	 * Hit rectangles in the order setAreas adds them; activeArea indexes this list and is -1 when
	 * the pointer is over none. area is a scratch reference reused by hover, press, painting and
	 * setAreas.
	 */
	Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(10,5);
	XIVComponentArea area;	
	int activeArea = -1;
	
	public StatisticsObjectsGroup()
	{
		initialize();	
	}

	private void initialize()
	{
		setAreas();		
		
		addMouseListener(new MouseAdapter()
		{
     public void mouseExited(MouseEvent e) { mouseExit(e.getX(),e.getY()); }
		 	public void mousePressed(MouseEvent e) { mouseDown(e.getX(),e.getY(), e.getButton() == MouseEvent.BUTTON3); }
		 	public void mouseReleased(MouseEvent e) { mouseRelease(e.getX(),e.getY()); }
		 });
		addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e) { mouseMove(e.getX(),e.getY()); }
			public void mouseDragged(MouseEvent e) { mouseDrag(e.getX(),e.getY()); }
		});
	}
	
	/* event command functions */
	/***************************/

	/* mouse hover over */
 	public boolean mouseMove(int x, int y)
	{
 		// get the area you're on
 		int temp = activeArea;
 		// Repaints only when the pointer crosses into a different area or out of all of them, so
 		// moving inside one rectangle causes no repaint.
 		activeArea = XIVComponentArea.getActiveArea(areas, x, y);
 		if(activeArea != temp)
 		{
 			if( activeArea >= 0 )
 				area = areas.elementAt(activeArea);
			repaint();
 		}

		return true;
	}
	
	/* mouse exit */
	public boolean mouseExit(int x, int y)
	{
		activeArea = -1;
		repaint();
		return true;
	}
	
	/* mouse down */
	public boolean mouseDown(int x, int y, boolean rightClick)
	{
		// A press acts on the area found by the last mouseMove, not on the press coordinates, so
		// it depends on a move having been seen first.
		if( activeArea >= 0 )
		{
			area = areas.elementAt(activeArea);

			// if eligible-
			if( isComponentValid(area.getType(), area.getID(), area.getStrArg( 0 )) )
			{
				// do the right action
				performAreaAction(rightClick);
			}
		}
		
		repaint();
		
		return true;
	}

	/* mouse dragging */
	public boolean mouseDrag(int x, int y)
	{
		return true;
	}

	/* mouse release */	
	public boolean mouseRelease(int x, int y)
	{
		return true;
	}

	/* action functions */
	/********************/
	
	/* perform area action */
	private void performAreaAction( boolean rightClick )
	{
		if( area.getType().equals( "OBJECT" ) )
		{
			// The argument is the object index written by setAreas; indexes 0 to 3 open a
			// selection, and any other is logged and leaves nothing open.
			openObject = Integer.parseInt( area.getStrArg( 0 ) );
			
			// open dialog
			switch(openObject)
			{
			case 0:	XIVDesktop.getInstance().getStatisticsFrame().selectModules(); break;
			case 1: XIVDesktop.getInstance().getStatisticsFrame().selectVolumes(); break;
			case 2: XIVDesktop.getInstance().getStatisticsFrame().selectHosts(); break;
			case 3: XIVDesktop.getInstance().getStatisticsFrame().selectTargets(); break;
			default: log.warn("Unknown object type clicked in statistics " + openObject); openObject = -1; break;
			}
		}
		else if( area.getType().equals( "PORT" ) )
		{
			// Ports store both the owning object and the port index; the formula below turns the
			// pair into one case number.
			openObject = Integer.parseInt(area.getStrArg( 0 ));
			openPort = Integer.parseInt(area.getStrArg( 1 ));
			
			// modules map onto the same base as index 1, which has no ports
 			int portIndex = (2 * Math.max(1, openObject)) + 2 + openPort;
			
			// open dialog
			switch(portIndex)
			{
			// For example, module port 0 gives 2*1+2+0 = 4 and module port 1 gives 5, host ports 0
			// and 1 give 6 and 7, and target ports give 8 and 9.
			case 4: XIVDesktop.getInstance().getStatisticsFrame().selectModuleFCs(); break;
			case 5: XIVDesktop.getInstance().getStatisticsFrame().selectModuleiSCSIs(); break;
			case 6: XIVDesktop.getInstance().getStatisticsFrame().selectHostFCs(); break;
			case 7: XIVDesktop.getInstance().getStatisticsFrame().selectHostiSCSIs(); break;
			case 8: XIVDesktop.getInstance().getStatisticsFrame().selectTargetFCs(); break;
			case 9: XIVDesktop.getInstance().getStatisticsFrame().selectTargetiSCSIs(); break;
			default: log.warn("Unknown object port type clicked in statistics " + openObject + "-" + openPort); openObject = -1; openPort = -1; break;
			}
		}
	}
	
	/* rendering functions */
	/***********************/

	/* set areas */
	public void setAreas()
	{
		// Rebuilding clears the old list first, so an activeArea left from before may point past
		// the end; paintComponent catches that case.
		areas.removeAllElements();
		int shapeCounter = 0;
		// set object and port areas
		int iconShift = getIconsShift();
		for (int i = 0; i < XIVImages.statisticsObject[0].length; i++)
		{
			// Each object gets an iconSize square placed by getObjectAreaX/Y, except index 3,
			// whose area is 5 px shorter: 35 by 30.
			area = new XIVComponentArea(new Rectangle(getObjectAreaX(i, iconShift), getObjectAreaY(i), iconSize, iconSize - (i == 3 ? 5 : 0)));
			area.setType("OBJECT");
			area.setID("OBJECT-" + i);
			area.setStrArg( 0, "" + i);
			areas.addElement(area);
			shapeCounter++;
			
			// skip volumes
			if(i == 1)
				continue;
			
			// Port areas are made for every object except index 1, which the continue above skips.
			// Each is portWidth by portHeight and sits one pixel up and left of the port icon
			// position.
			for (int j = 0; j < Constants.HOST_TYPES_GUI.length; j++)
			{
				area = new XIVComponentArea(new Rectangle(getPortObjectX(i, j, iconShift) - 1,getPortObjectY(i, j) - 1, portWidth, portHeight ));
				area.setType("PORT");
				area.setID("PORT-" + i + "-" + j);
				area.setStrArg( 0, "" + i);
				area.setStrArg( 1, "" + j);
				areas.addElement(area);
				shapeCounter++;
			}
		}
	}

	/**
	 * Clearing both indexes makes drawing fall back to hover feedback on the next repaint.
	 */
	public void resetOpenObject()
	{
		openObject = -1;
		openPort = -1;
		
		repaint();
	}
	
	private int getAdditionalWidth()
	{
		return XIVPreloadImages.winCurrentWidth - 1024;
	}
	
	/**
	 * Returns 1 when the window is at least statisticsObjectSizeShift wider than 1024, else 0. The
	 * value is passed as the order argument and also turns title drawing on.
	 */
	private int getIconsShift()
	{
		return (getAdditionalWidth() < XIVLayout.statisticsObjectSizeShift) ? 0 : 1;
	}
	
	private int getObjectX(int index, int order, int size)
	{
		// With size 1 the extra width is shared out around the icons. For a window 300 px wider
		// than 1024 and order 1, textWidth is 100 and additionalGap is (300 - 100) / 3 = 66;
		// objects 0 and 3 move right by 66, and the others by 2 * 66 + 50 + 2 = 184. With order 0
		// the gap is 100 and the others move by 200.
		if (size == 1)
		{
			boolean withText = order > 0;
			int textWidth = withText ? 100 : 0;
			int additionalGap = (getAdditionalWidth() - textWidth) / 3;
			boolean leftIcon = (index == 0) || (index == 3); 
			int rightIconShift = (! leftIcon) && withText ? 2 : 0;
			
			return XIVLayout.statisticsObjectIconX[size][index] + ((leftIcon ? 1 : 2) * additionalGap) + ((leftIcon ? 0 : 1) * textWidth / 2) + rightIconShift;
		}

		// For other sizes, the width beyond the size shift is split into one more gap than there
		// are objects, and object i moves by i + 1 gaps. With 200 px to spare and four objects,
		// each gap is 40 and object 2 moves 120 px.
		int additionalTotalGap = getAdditionalWidth() - XIVLayout.statisticsObjectSizeShift;
		int additionalGap = additionalTotalGap / (1 + XIVImages.statisticsObject[0].length);		
		
		return XIVLayout.statisticsObjectIconX[size][index] + (index + 1) * additionalGap;
	}
	
	private int getObjectTextX(int index, int order, int size)
	{
		return getObjectX(index, order, size) + XIVLayout.statisticsObjectTextX[size][index];
	}

	private int getObjectTextY(int index, int size)
	{
		return getObjectY(index, size) + XIVLayout.statisticsObjectTextY[size][index];
	}
	
	private int getObjectY(int index, int size)
	{
		return XIVLayout.statisticsObjectIconY[size][index];
	}

	// size will always be 1
	private int getPortObjectX(int mainIndex, int portIndex, int order)
	{
		return getObjectX(mainIndex, order, 1) + XIVLayout.statisticsPortObjectIconX[portIndex][mainIndex];
	}

	// size will always be 1
	private int getPortObjectY(int mainIndex, int portIndex)
	{
		return getObjectY(mainIndex, 1) + XIVLayout.statisticsPortObjectIconY[portIndex][mainIndex];
	}

	// the area will always be of 1 size
	private int getObjectAreaX(int index, int order)
	{
		return getObjectX(index, order, 1) + XIVLayout.statisticsObjectAreaX[index];
	}
	
	// the area will always be of 1 size
	private int getObjectAreaY(int index)
	{
		return getObjectY(index, 1) + XIVLayout.statisticsObjectAreaY[index];
	}

	private boolean isComponentValid(String type, String ID, String nodeID)
	{
		// Only these two area types are accepted, and setAreas creates no others.
		if (type.equals("OBJECT")) return true;
		if (type.equals("PORT")) return true;
		return (false);
	}

	private void drawObjects(Graphics g, int state)
	{
		g.setFont(XIVImages.chartFilterObjectfont);
		int iconShift = getIconsShift();
		int k = 1;

		// An opened object takes precedence over the state argument: it is drawn in image state 2
		// and the rest in state 3, with titles coloured to match.
		if(openObject >= 0)
		{
			for (int i = 0; i < XIVImages.statisticsObject[k-1].length; i++)
			{
				g.drawImage( XIVImages.getStatisticsObject(i, (i == openObject) ? 2 : 3, k), getObjectX(i, iconShift, k), getObjectY(i, k), this);
				if (iconShift > 0)
				{
					g.setColor((i == openObject) ? XIVImages.statisticsObjectOpen : XIVPreloadImages.statisticsObjectDim);
					g.drawString(Constants.ST_TITLE[i], getObjectTextX(i, iconShift, k), getObjectTextY(i, k));
				}
			}
			
			// Port icons are drawn here only for the opened object and only when a port was
			// opened; the chosen port uses state 2.
			if(openPort >= 0)
				for (int j = 0; j < Constants.HOST_TYPES_GUI.length; j++)
					g.drawImage( XIVImages.getStatisticsPortObj(j, (openPort == j) ? 2 : 3, k), getPortObjectX(openObject, j, iconShift), getPortObjectY(openObject, j), this);

			g.drawImage( XIVImages.statisticsDialogTriangle, 0, 2, this);
		}
		else if (state == 0)
		{
			for (int i = 0; i < XIVImages.statisticsObject[k-1].length; i++)
			{
				g.drawImage(	XIVImages.getStatisticsObject(i, 0, k), getObjectX(i, iconShift, k), getObjectY(i, k), this);
				if (iconShift > 0)
					g.drawString(Constants.ST_TITLE[i], getObjectTextX(i, iconShift, k), getObjectTextY(i, k));
			}
		}
		// mouse over an object or a port
		else if (state == 1)
		{
			// On hover, the object index comes from the hovered area, whether that area is the
			// object itself or one of its ports.
			int objectID = Integer.parseInt( area.getStrArg( 0 ) );

			for (int i = 0; i < XIVImages.statisticsObject[k-1].length; i++)
			{
				if(i == objectID)
				{
					if( area.getType().equals( "OBJECT" ) )
					{
						g.drawImage(XIVImages.getStatisticsObject(i, 1, k), getObjectX(i, iconShift, k), getObjectY(i, k), this);					
					}
					
					// When the object itself is hovered, the state 1 image is drawn and then state
					// 2 over it; when one of its ports is hovered, only state 2 is drawn.
					g.drawImage(XIVImages.getStatisticsObject(i, 2, k), getObjectX(i, iconShift, k), getObjectY(i, k), this);					

					// if has ports
					if(i == 0 || i == 2 || i == 3)
					{
						// Port icons appear only while the owning object or one of its ports is
						// hovered; a hovered port is drawn in state 1 and the others in state 0.
						if( area.getType().equals( "OBJECT" ) )
						{
							// draw all the sub objects
							for( int j=0; j< Constants.HOST_TYPES_GUI.length; j++)					
								g.drawImage(XIVImages.getStatisticsPortObj(j, 0, k),getPortObjectX(i, j, iconShift), getPortObjectY(i, j), this);
						}
						else // port
						{
							int portID = Integer.parseInt( area.getStrArg( 1 ) );
							
							// draw all the sub objects
							for( int j=0; j< Constants.HOST_TYPES_GUI.length; j++)					
								g.drawImage(XIVImages.getStatisticsPortObj(j, (portID == j) ? 1 : 0, k),getPortObjectX(i, j, iconShift), getPortObjectY(i, j), this);
						}
					}
				}
				else
				{
					// draw all other objects
					g.drawImage(XIVImages.getStatisticsObject(i, 0, k), getObjectX(i, iconShift, k), getObjectY(i, k), this);					
				}

				if (iconShift > 0)
					g.drawString(Constants.ST_TITLE[i], getObjectTextX(i, iconShift, k), getObjectTextY(i, k));
			}
		}
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		// draw the bar background
		g.drawImage(XIVImages.statisticsBarMM,0, 0, getWidth(), XIVMachineLayout.filterPanelThickness, this);
		g.drawImage(XIVImages.statisticsBarS,  getWidth() - 2, 0, this);

		// 0 - no mouse over
		// 1 - mouse over an object or a port
		log.debug("Active area = " + activeArea);
		if( activeArea >= 0 )
		{
			// A stale index left after setAreas rebuilt the list makes elementAt throw; the catch
			// logs it, and this paint draws no objects.
			try
 			{
 				area = areas.elementAt( activeArea );
 				
 				if( isComponentValid( area.getType(), area.getID(), area.getStrArg( 0 ) ) )
 					drawObjects( g, 1 );
 				else
 					drawObjects( g, 0);
 				
 				g.setColor(Color.red);
 			}
			catch(Exception e)
			{
				log.info("Couldn't find area due to change in systems");
			}
		}
		else
		{
			drawObjects( g, 0 );
		}
		
	}	
}
