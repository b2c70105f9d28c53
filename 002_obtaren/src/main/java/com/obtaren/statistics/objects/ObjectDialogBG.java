/*
 * Paints a resizable dialog frame from corner and edge images, an apply button, close and expand
 * icons and a row of slanted tabs, then turns each painted tab into a clickable area. Each paint
 * rebuilds the tab polygons from title and tabNames, and setAreas wraps them in component areas. A
 * press inside one of these areas selects that tab, shows the statistics frame and hands the tab
 * index to the subclass's switchToObject. Subclasses also decide through tooManySelected whether
 * the apply button is drawn disabled. Until the first paint, areas stays empty.
 */
package com.obtaren.statistics.objects;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Background Panel for the Statistics Dialog
 */
public abstract class ObjectDialogBG extends JPanel
{
	private static final long serialVersionUID = 12L;

	/**
	 * Corner sizes are read once at construction; the top-left image fixes the left and top border
	 * sizes, and the bottom-right image fixes the right and bottom sizes.
	 */
	private int	leftWidth		= XIVImages.statisticsDialogBGTL.getWidth(null);
	private int	topHeight		= XIVImages.statisticsDialogBGTL.getHeight(null);
	private int	rightWidth		= XIVImages.statisticsDialogBGBR.getWidth(null);
	private int	bottomHeight	= XIVImages.statisticsDialogBGBR.getHeight(null);
	
	/**
	 * The selected tab's top is 2px higher, but both kinds end on the same bottom line: 17+8 =
	 * 15+10 = 25.
	 */
	private final int		SELECTED_TAB_Y		= 8;
	private final int		UNSELECTED_TAB_Y	= 10;
	private final int		SELECTED_TAB_SLIDE		= 17;
	private final int		UNSELECTED_TAB_SLIDE	= 15;
	private final int		SELECTED_TAB_HEIGHT		= 17;
	private final int		UNSELECTED_TAB_HEIGHT	= 15;
	protected final int		FIRST_TAB_X				= 7;
	
	/**
	 * Index into the {xs, ys} pair returned by each tab-drawing method.
	 */
	private final int		X_INDEX				= 0;
	private final int		Y_INDEX				= 1;
	
	private Vector<XIVComponentArea>	areas;
	private XIVComponentArea			area;
	/**
	 * -1 until a press lands in an area.
	 */
	private int							activeArea	= -1;
	/**
	 * 0 is the title tab; tab i+1 shows tabNames[i].
	 */
	protected int						selectedTabIndex = 0;
	private Vector<Polygon>				tabs;
	protected String[]					tabNames;
	private int							noOfExtraTabs = 0;
	
	private int middleWidth;
	private int middleHeight;
	
	protected Rectangle	closeIconRect;
	protected Rectangle	expandIconRect;

	protected boolean					isExpanded = false;
	
	protected int					objectIndex = -1;
	protected String		title = null;
	protected boolean				showAlertMsg = false;
	
	protected  Rectangle		applyIconRect = new Rectangle();
	
	/**
	 * Outer bottom-left and bottom-right x of the selected tab, updated only when a selected tab
	 * is drawn.
	 */
	protected int	selectedTabStartX = FIRST_TAB_X;
	protected int	selectedTabEndX	= FIRST_TAB_X;

	/**
	 * constructor
	 */
	public ObjectDialogBG()
	{
		initialize();
	}

	/**
	 * Initialize the panel
	 */
	private void initialize()
	{
		areas = new Vector<XIVComponentArea>();
		
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				mouseDown(e.getX(),e.getY());
			}
		});
	}
	
	/**
	 * Mouse Event
	 * 
	 * @param x
	 * @param y
	 */
	public void mouseDown(int x,int y) 
	{
		// A negative result is treated as a miss and ignored.
		this.activeArea = XIVComponentArea.getActiveArea(areas, x, y);
		if (this.activeArea >= 0) 
		{
			area = areas.elementAt(this.activeArea);
			performAreaAction();
		} 
	}

	/**
	 * Perform area action
	 */
	private void performAreaAction()
	{
		// The area index doubles as the tab index because setAreas adds areas in tab order.
		selectedTabIndex = activeArea;
		setStatisticsFrameVisible();
		switchToObject(activeArea);	
	}

	/**
	 * set the statistics frame visible
	 */
	protected void setStatisticsFrameVisible()
	{
		XIVDesktop.getInstance().setCurrentFrameVisible(XIVLayout.STATISTICS_FRAME);
	}

	/**
	 * Set Areas for objects
	 */
	public void setAreas() 
	{
		// Cleared first so that repeated paints do not pile up duplicate areas.
		areas.removeAllElements();
		// There is one area per tab: the title tab plus every extra tab. This needs tabs to have
		// been filled by a paint first.
		for (int i = 0; i < (noOfExtraTabs + 1); i++) 
		{
			area = new XIVComponentArea(tabs.get(i));
			area.setType("OBJECT");
			area.setID("OBJECT-" + i);
			area.setStrArg(X_INDEX, "" + i);
			areas.addElement(area);
		}
	}

	/**
	 * set title
	 * 
	 * @param objectIndex
	 */
	public void setTitle(int objectIndex)
	{
		// objectIndex must be a valid index into ST_TITLE.
		this.title = Constants.ST_TITLE[objectIndex];
	}
	
	/**
	 * set object index
	 * 
	 * @param objectIndex
	 */
	public void setObjectIndex(int objectIndex)
	{
		this.objectIndex = objectIndex;
	}

	/**
	 * set object tab names
	 * 
	 * @param names
	 */
	public void setObjectsTabNames(String[] names)
	{
		// Selection returns to the title tab, since the old index may exceed the new tab count.
		this.noOfExtraTabs	= names.length;
		this.tabNames		= names;
		selectedTabIndex = 0;
	}
	
	/**
	 * set no extra object tabs
	 */
	public void setNoExtraObjectTabs()
	{
		setObjectsTabNames(new String[0]);
	}
	
	/**
	 * set show alert msg
	 * 
	 * @param showAlertMsg
	 */
	public void setShowAlertMsg(boolean showAlertMsg)
	{
		this.showAlertMsg 	= showAlertMsg;
	}
	
	/**
	 * Paint the component
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		
		// Middle sizes are what remains between the borders. For example, a width of 400 with
		// borders of 10 and 12 leaves 378.
		middleWidth  = getWidth() - leftWidth - rightWidth;
		middleHeight = getHeight() - topHeight - bottomHeight;
		
		g.drawImage(XIVImages.statisticsDialogBGTL, 0 , 0 , this);
		g.drawImage(XIVImages.statisticsDialogBGTM, leftWidth , 0 , middleWidth, topHeight, this);
		g.drawImage(XIVImages.statisticsDialogBGTR, (leftWidth + middleWidth) , 0 , this);

		g.drawImage(XIVImages.statisticsDialogBGML, 0 , topHeight , leftWidth, middleHeight, this);
		g.drawImage(XIVImages.statisticsDialogBGMR, (leftWidth + middleWidth) , topHeight , rightWidth, middleHeight, this);

		g.drawImage(XIVImages.statisticsDialogBGBL, 0 , (topHeight + middleHeight) , this);
		
		// The bottom edge is tiled, not stretched. Integer division drops the remainder: 378/40
		// gives 9 tiles covering 360px.
		int middleRealWidth = XIVImages.statisticsDialogBGBM.getWidth(null);
		for (int i = 0; i < (middleWidth/middleRealWidth); i++)
		{
			g.drawImage(XIVImages.statisticsDialogBGBM, (leftWidth + i*middleRealWidth) , (topHeight + middleHeight - 1), this);
		}
				
		g.drawImage(XIVImages.statisticsDialogBGBR, (leftWidth + middleWidth) , (topHeight + middleHeight) , this);

		// draw apply button
		applyIconRect = new Rectangle(getWidth() - 75, getHeight() - 25, 16 + g.getFontMetrics(XIVImages.dialogFontApply).stringWidth(BundleManager.getInstance().getMessage(Resource.buttons, "APPROVE_BUTTON")), 16);
		// The tab image sits 15px left of the apply icon. tooManySelected chooses between the
		// normal and disabled images.
		g.drawImage( tooManySelected() ? XIVImages.statisticsDialogApplyTabDisabled : XIVImages.statisticsDialogApplyTab      , getWidth() - 92 + 2, getHeight() - 25, this);
		g.drawImage( tooManySelected() ? XIVImages.statisticsDialogApplyDisabled    : XIVImages.statisticsDialogApply          , getWidth() - 75    , getHeight() - 25, this);
		// The label is drawn only when apply is enabled, just right of the apply icon.
		if(!tooManySelected())
		{
			g.setColor(XIVImages.statisticsObjectTitle);
			g.setFont(XIVImages.dialogFontApply);
			g.drawString( BundleManager.getInstance().getMessage(Resource.buttons, "APPROVE_BUTTON"), getWidth() - 73 + XIVImages.statisticsDialogApply.getWidth(null), getHeight() - 14);
		}
		
		//draw close icon
		closeIconRect = new Rectangle(getWidth() - 21, 8, 10, 8);
		// closeIconRect and expandIconRect are recomputed each paint so they follow the panel's
		// current width.
		g.drawImage(XIVImages.statisticsDialogClose, getWidth() - 21, 8, this);

		//draw reduce/expand icon
		expandIconRect = new Rectangle(getWidth() - 35, 8, 10, 8);
		g.drawImage(isExpanded ? XIVImages.statisticsDialogReduce : XIVImages.statisticsDialogExpand, getWidth() - 35, 8, this);
				
		// A fresh vector is built on each paint. Every tab method appends its polygon, so the
		// vector's order matches the tab indexes.
		tabs = new Vector<Polygon>();
		
		// draw tabs
		int[][] tabPos;
		
		if (selectedTabIndex == 0)
		{			
			tabPos = addSelectedFirstTab(g,title);
		}
		else
		{
			// The flag is true when tab 1 is selected, so the title tab's right edge slants back
			// under the selected tab.
			tabPos = addUnselectedFirstTab(g,title,selectedTabIndex == 1);
		}

		// Each tab is placed from the coordinates returned by the tab before it.
		for (int i=0;i<noOfExtraTabs;i++)
		{
			if (selectedTabIndex == (i+1))
			{
				tabPos = addSelectedNotFirstTab(g,tabNames[i],tabPos);
			}
			else
			{
				// When i equals selectedTabIndex, the tab just before this one is selected; when
				// i+2 equals selectedTabIndex, the next one is.
				tabPos = addUnselectedTab(g,tabNames[i],tabPos,(i==selectedTabIndex),((i+2)==selectedTabIndex));
			}
		}

		// Areas are rebuilt after the tabs, so clicks match the geometry just drawn.
		setAreas();
		
		super.paintComponent(g);
	}

	/**
	 * add selected fist tab
	 * 
	 * @param g
	 * @param text
	 * 
	 * @return int[][] :positions
	 */
	private int[][] addSelectedFirstTab(Graphics g,String text)
	{
		// draw outer selected tab
		int titleTabLength = g.getFontMetrics(XIVImages.dialogSelectedTab).stringWidth(text);
		// For a text width of 50, the outline x values are {7,7,62,79} and the y values are
		// {25,8,8,25}: left edge, top, then a slope down to the right.
		int[] x1 = {FIRST_TAB_X,FIRST_TAB_X,FIRST_TAB_X+titleTabLength+5,FIRST_TAB_X+titleTabLength+5+SELECTED_TAB_SLIDE};
		int[] y1 = {SELECTED_TAB_HEIGHT+8,SELECTED_TAB_Y,SELECTED_TAB_Y,SELECTED_TAB_HEIGHT+8};
		// draw inner selected tab
		int[] x1poly = {x1[0]+1,x1[1]+1,x1[2],x1[3]};
		// The fill is inset 1px on the left and top so it leaves the gray outline visible.
		int[] y1poly = {y1[0],y1[1]+1,y1[2]+1,y1[3]};
		g.setColor(Color.gray);
		g.drawLine(x1[0], y1[0], x1[1], y1[1]);
		g.drawLine(x1[1], y1[1], x1[2], y1[2]);
		g.drawLine(x1[2], y1[2], x1[3], y1[3]);							
		g.setColor(XIVImages.statisticsSelectedTab);
		Polygon tabPolygon = new Polygon (x1poly, y1poly, 4);
		g.fillPolygon(tabPolygon);	
		tabs.add(tabPolygon);
		// draw title
		g.setFont(XIVImages.dialogSelectedTab);
		g.setColor(XIVImages.statisticsObjectTitle);
		g.drawString(text, 12, SELECTED_TAB_Y + 12);	

		// With the example above, the selected span runs from 7 to 79.
		selectedTabStartX = x1[0];
		selectedTabEndX	= x1[3];
		// Returns the fill polygon. The next tab reads the top-right x at length-2 and the last
		// bottom point.
		return new int[][]{x1poly,y1poly};
	}

	/**
	 * add unselected first tab
	 * 
	 * @param g
	 * @param text
	 * @param isBeforeSelected
	 * 
	 * @return int[][] :positions
	 */
	private int[][] addUnselectedFirstTab(Graphics g,String text,boolean isBeforeSelected)
	{
		// draw outer unselected tab
		int titleTabLength = g.getFontMetrics(XIVImages.dialogUnSelectedTab).stringWidth(text);
		// When the next tab is selected, the top runs 12px further and the right edge slants
		// inward. For a text width of 50, x is {7,7,74,59} instead of {7,7,62,77}.
		int[] x1 = {FIRST_TAB_X,FIRST_TAB_X,FIRST_TAB_X+titleTabLength+(isBeforeSelected?17:5),FIRST_TAB_X+titleTabLength+(isBeforeSelected?17:5)+(isBeforeSelected?-UNSELECTED_TAB_SLIDE:UNSELECTED_TAB_SLIDE)};
		int[] y1 = {UNSELECTED_TAB_HEIGHT+10,UNSELECTED_TAB_Y,UNSELECTED_TAB_Y,UNSELECTED_TAB_HEIGHT+10};
		// draw inner unselected tab						
		int[] x1poly = {x1[0]+1,x1[1]+1,x1[2],x1[3]+(isBeforeSelected?1:0)};
		int[] y1poly = {y1[0],y1[1]+1,y1[2]+1,y1[3]};
		g.setColor(Color.gray);
		g.drawLine(x1[0], y1[0], x1[1], y1[1]);
		g.drawLine(x1[1], y1[1], x1[2], y1[2]);
		// The slanted right edge is skipped when the next tab is selected, because that tab's own
		// left edge is drawn over it.
		if (!isBeforeSelected)
		{
			g.drawLine(x1[2], y1[2], x1[3], y1[3]);
		}						
		g.setColor(XIVImages.statisticsUnSelectedTab);
		Polygon tabPolygon = new Polygon (x1poly, y1poly, 4);
		g.fillPolygon(tabPolygon);	
		tabs.add(tabPolygon);
		// draw title
		g.setFont(XIVImages.dialogUnSelectedTab);
		g.setColor(XIVImages.statisticsObjectTitle);
		g.drawString(text, 12, UNSELECTED_TAB_Y + 11);	

		return new int[][]{x1poly,y1poly};
	}

	/**
	 * add selected not fist tab
	 * 
	 * @param g
	 * @param text
	 * @param lastTabPositions
	 * 
	 * @return int[][]
	 */
	private int[][] addSelectedNotFirstTab(Graphics g,String text,int[][] lastTabPositions)
	{
		// draw outer selected tab						
		int endOfLastTab 	= lastTabPositions[X_INDEX][lastTabPositions[X_INDEX].length-2]+3;
		int newTabLength 	= g.getFontMetrics(XIVImages.dialogSelectedTab).stringWidth(text);
		// For a text width of 40 starting at 77, x is {60,77,127,144}.
		int[] newTabX 		= {endOfLastTab-SELECTED_TAB_SLIDE,endOfLastTab,endOfLastTab+newTabLength+10,endOfLastTab+newTabLength+10+SELECTED_TAB_SLIDE};
		int[] newTabY 		= {SELECTED_TAB_HEIGHT+8,SELECTED_TAB_Y,SELECTED_TAB_Y,SELECTED_TAB_HEIGHT+8};
		// draw inner selected tab
		int[] newPolX 		= {newTabX[0]+1,newTabX[1],newTabX[2],newTabX[3]};
		int[] newPolY 		= {newTabY[0],newTabY[1]+1,newTabY[2]+1,newTabY[3]};
		g.setColor(Color.gray);
		g.drawLine(newTabX[0], newTabY[0], newTabX[1], newTabY[1]);
		g.drawLine(newTabX[1], newTabY[1], newTabX[2], newTabY[2]);
		g.drawLine(newTabX[2], newTabY[2], newTabX[3], newTabY[3]);
		g.setColor(XIVImages.statisticsSelectedTab);
		Polygon tabPolygon = new Polygon (newPolX, newPolY, 4);
		g.fillPolygon(tabPolygon);	
		tabs.add(tabPolygon);
		// draw title							
		g.setFont(XIVImages.dialogSelectedTab);
		g.setColor(XIVImages.statisticsObjectTitle);
		// The text starts 22px right of the bottom-left corner.
		g.drawString(text, newTabX[X_INDEX]+22, SELECTED_TAB_Y + 12);	

		selectedTabStartX = newTabX[0];
		selectedTabEndX	= newTabX[3];
		return new int[][]{newPolX,newPolY};
	}

	/**
	 * add unselectedTab 
	 * 
	 * @param g
	 * @param text
	 * @param lastTabPositions
	 * @param isFirstAfterSelected
	 * @param isBeforeSelected
	 * 
	 * @return int[][]
	 */
	private int[][] addUnselectedTab(Graphics g,String text,int[][] lastTabPositions,boolean isFirstAfterSelected,boolean isBeforeSelected)
	{
		// draw outer unselected tab								
		int  endOfLastTab  = lastTabPositions[X_INDEX][lastTabPositions[X_INDEX].length-2] + (isFirstAfterSelected?4:2);
		int  newTabLength  = g.getFontMetrics(XIVImages.dialogUnSelectedTab).stringWidth(text);
		// There are only three outline points: top-left, top-right and bottom-right. The left side
		// is the previous tab's slope.
		int[] newTabX 	   = {endOfLastTab,endOfLastTab+newTabLength+(isBeforeSelected?27:17),endOfLastTab+newTabLength+(isBeforeSelected?27:17)+(isBeforeSelected?-UNSELECTED_TAB_SLIDE:UNSELECTED_TAB_SLIDE)};
		int[] newTabY 	   = {UNSELECTED_TAB_Y,UNSELECTED_TAB_Y,UNSELECTED_TAB_HEIGHT+10};
		g.setColor(Color.gray);
		// The top line starts 1px left so it meets the previous tab's outline.
		g.drawLine(newTabX[0]-1, newTabY[0], newTabX[1], newTabY[1]);
		if (!isBeforeSelected)
		{
			g.drawLine(newTabX[1], newTabY[1], newTabX[2], newTabY[2]);
		}
		// draw inner unselected tab
		int[] newPolX = {newTabX[0],newTabX[1],newTabX[2]+(isBeforeSelected?1:0),lastTabPositions[0][lastTabPositions[0].length-1]};
		int[] newPolY = {newTabY[0]+1,newTabY[1]+1,newTabY[2],lastTabPositions[1][lastTabPositions[1].length-1]};
		g.setColor(XIVImages.statisticsUnSelectedTab);
		Polygon poly = new Polygon(newPolX,newPolY,4);
		g.fillPolygon(poly);
		tabs.add(poly);
		// draw title							
		g.setFont(XIVImages.dialogUnSelectedTab);
		g.setColor(XIVImages.statisticsObjectTitle);
		g.drawString(text, newTabX[X_INDEX]+15, UNSELECTED_TAB_Y + 11);	

		// Returns the outline, not the fill. With three points, length-2 is the top-right x that
		// the next tab reads.
		return new int[][]{newTabX,newTabY};
	}
	
	/**
	 * check if too many objects are selected
	 * 
	 * @return boolean
	 */
	protected abstract boolean tooManySelected();

	/**
	 * switch to object
	 * 
	 * @param objectIndex
	 */
	protected abstract void switchToObject(int objectIndex);
}
