/*
 * Draws a group of storage systems as a single machine-style view, and reduces the states of its
 * systems to the text, colours and badges shown for that group. The layer calls
 * updatePositionSizeAndPaintParams first. It loads the images for the current scale and image
 * index, counts events and alerts, and builds the label rectangles through createLabelAreas.
 * createLabelAreas calls updateStatusIndexAndTexts, which recomputes statusIndex, the text for
 * each mode and the labelDataValue map. The paint methods (paintLabel, paintConnectivityImages,
 * drawSystemsCount) then read those fields. Mouse handlers change the selection, open the
 * text-mode popup or switch frames, and subclasses supply the frame parameter through
 * getFrameParam.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Represents a group of systems. Contains the group label information, the
 * systems count and the connectivity images of the connections inside the group.
 */
public abstract class BasicGroupView extends XIVBasicMachineView {
	/**
	 * Slots 0 to 4 index both connectivityImages and connectivityOffsets. paintConnectivityImages
	 * walks the category slots 4, 3 and 2 and finds each count's position at slot i+3, so these
	 * values must keep that spacing.
	 */
	protected static final int CONNECTIVITY_BASE_INDEX = 0;
	protected static final int CONNECTIVITY_BASE_OVER_INDEX = 1;
	protected static final int CONNECTIVITY_CON_POSSIBLE_INDEX = 2;
	protected static final int CONNECTIVITY_CON_IMPOSSIBLE_INDEX = 3;
	protected static final int CONNECTIVITY_CON_MULTIPATH_INDEX = 4;
	
	/**
	 * Slots 5 to 8 exist only in connectivityOffsets and hold the positions of the count circles.
	 * They are added to an image's drawing point rather than subtracted from currentOffset. Slot 8
	 * pairs with the base image in slot 0.
	 */
	protected static final int CONNECTIVITY_CON_POSSIBLE_NUM_INDEX = 5;
	protected static final int CONNECTIVITY_CON_IMPOSSIBLE_NUM_INDEX = 6;
	protected static final int CONNECTIVITY_CON_MULTIPATH_NUM_INDEX = 7;
	protected static final int CONNECTIVITY_BASE_NUM_INDEX = 8;
	
	private static final long serialVersionUID = 1L;
	
	
	// this collection holds the systems in the group
	protected List<SystemState> systemStates; 
	
	/**
	 * -1 means no connected system reported an alert. Any other value is used directly as an index
	 * into ComponentStatus.STATUS_ALERT_COLORS when the group alert image is loaded.
	 */
	private int maxAlert = -1;
	/**
	 * Sum of uncleared events over the connected systems only. When it is zero, no bell is drawn
	 * and createLabelAreas reserves no bell width outside SSD view.
	 */
	private int eventsCount = 0;
	private Image alertImage;
	private Image ssdImage;
	/**
	 * Width kept free at the right end of the label bar for the bell. It is computed in
	 * createLabelAreas and read again in paintLabel, so both must run against the same
	 * eventsCount.
	 */
	private int unclearedSpace;
	/**
	 * Holds the formatted status for STATUS mode. It is reset to NOT_AVAILABLE by
	 * updateEventsCountAndMaxAlert and then overwritten by updateStatusIndexAndTexts during the
	 * same createLabelAreas pass.
	 */
	private String statusText;

	// this index denotes the severity of the group
	private int statusIndex = -1;
	// this index denotes the severity of the second part of the group's bar
	private int statusIndexSecond = -1;
	/**
	 * Rebuild value of the system that currently holds the worst severity. calculateSeverityScore
	 * subtracts it, and it is passed to the bar painter alongside statusIndexSecond.
	 */
	private int rebuildDone = 0;

	/**
	 * Reset to true at the start of each status pass and cleared by the first connected system.
	 * getStatusGroupText reads it inside that loop, so texts chosen before any connected system is
	 * seen become ALL_UNAVAILABLE.
	 */
	private boolean areAllDisconnected = true;
	/**
	 * One cached string for each text mode. All are rebuilt together in updateStatusIndexAndTexts
	 * and returned by getLabelText according to the active mode.
	 */
	private String iopsText = "";
	private String ssdText = "";
	private String hardwareTypeText = "";
	private String hostsText = "";
	private String volumesText = "";
	private String utilizationText = "";
	/**
	 * Plain group name without the prefix added for the superclass. It is used for labels,
	 * selection, popups and lookups by name.
	 */
	protected String name;

	/**
	 * Every branch that picks SSD images, the SSD text mode, colour row 10 or the SSD widths reads
	 * this flag. It also makes updateEventsCountAndMaxAlert skip counting, and it stops
	 * updatePositionSizeAndPaintParams from loading connectivity images.
	 */
	private boolean isSsdView = false;

	/**
	 * The superclass receives the name with a "~~G~~" prefix and null as its third argument, while
	 * this class keeps the plain name. The caller's list is stored by reference, so systems added
	 * to or removed from it later show up on the next recompute.
	 */
	public BasicGroupView( String name, BasicMachinesLayer machinesLayer, List<SystemState> systemStates, ConnectivityStage connectivityStage) {
		super( "~~G~~"+name, machinesLayer, null, connectivityStage);
		this.systemStates = systemStates;
		this.name = name;
	}

	/**
	 * Group views use their own offset tables instead of the single-machine ones. The superclass
	 * reads them through this override.
	 */
	@Override
	protected Point[] getImagesOffsets() {
		return XIVImages.groupViewsOffsets;
	}
	
	@Override
	protected Point[] getImagesTopOffsets() {
		return XIVImages.groupViewsTopOffsets;
	}

	/**
	 * Loads the group artwork for the given image index at the current scale, so group views do
	 * not share images with single machines.
	 */
	@Override
	protected Image loadCurrentImage( int index) {
		return XIVImages.loadGroupImage(index, getScale());
	}
	
	/**
	 * An empty group gets the dedicated empty-group bar update only while every system is
	 * selected. In all other cases, including an empty group under a partial selection, the
	 * group's list is handed to XIVPortal.updateBars.
	 */
	protected void updateBars(List<SystemState> systemStates, String string) {
		if (systemStates.isEmpty() && SystemSelectionManager.isAllSelected()){
			XIVPortal.updateBarsForEmptyGroup(string, true);
		}
		else{
			XIVPortal.updateBars(systemStates, string, true);
		}
	}
	
	/**
	 * Returns null while the layer is dragging, so no hover cursor and no bar refresh happen then.
	 * Otherwise the bars are refreshed on every hover, and the cursor is chosen by hit area and by
	 * the Ctrl key.
	 */
	@Override
	public Cursor getOverCursor(Point point) {
		if (!machinesLayer.isDragging()) {
			
			// connectionImpossibleNumArea is set only when the hovered connectivity images were
			// last painted with impossible connections, so the hand cursor appears only over that
			// drawn count.
			if (connectionImpossibleNumArea != null && connectionImpossibleNumArea.contains(point)) {
				updateBars(systemStates, name);
				return XIVPreloadImages.HandCursor;
			}
			updateBars(systemStates, name);
			// on ctrl down, show a plus or minus sign
			if ( getStage().getLastOverLayer().isCtrlDown()) {
				// A group that is selected within a partial selection offers removal (minus),
				// unless it is the only selected group, in which case the default cursor shows
				// that nothing can be removed. An unselected group offers addition (plus) unless
				// everything is already selected.
				if( SystemSelectionManager.isSelected( this) && !SystemSelectionManager.isAllSelected())
					return SystemSelectionManager.isSingleGroupSelected() ? XIVPreloadImages.DefaultCursor : XIVPreloadImages.MinusCursor;
				else
					return SystemSelectionManager.isAllSelected() ? XIVPreloadImages.DefaultCursor : XIVPreloadImages.PlusCursor;
			}
			else
				return XIVImages.getZoomCursor();
		}
		return null;
	}
	
	
   /**
    * Returns the stored list itself, so changes made by the caller affect this view's next
    * recompute.
    */
   public List<SystemState> getSystemStates(){
        return systemStates;
    }

	/**
	 * The superclass runs first because scale and index, which every later step reads, must be
	 * current before images and offsets are derived from them. The label areas are rebuilt after
	 * the alert and event counts, because the bar width depends on eventsCount.
	 */
	@Override
	public void updatePositionSizeAndPaintParams( double angle, int machinesNumber) {
		super.updatePositionSizeAndPaintParams( angle, machinesNumber);
		double scale = getScale();
		if(isSsdView){
			ssdImage = XIVImages.loadSSDCircleImage(getImageIndex(), scale);
		}

		maxAlert = -1;
		eventsCount = 0;
		updateEventsCountAndMaxAlert();

		// When maxAlert stays -1, the previous alertImage is kept, but drawSystemAlert and
		// paintLabel both check maxAlert first, so that image is not drawn.
		if( maxAlert > -1)
			alertImage = XIVImages.loadAlertGroupImage( index, ComponentStatus.STATUS_ALERT_COLORS[ maxAlert], scale);
		
		// Both tables are indexed by the current image index, so each must have an entry for every
		// index the layer can assign. Scaling is applied here once, rather than at every paint.
		systemCountStartOffset = createScaledPoint(sysCountStart[index]);
		systemCountEndOffset = createScaledPoint(sysCountEnd[index]);
		
		createLabelAreas();

		if(!isSsdView){
			updateConnectivityImages();
		}
	}

	/**
	 * Rebuilds the connectivity images and their offsets from the group's internal connections.
	 * With no such connections every slot is nulled, which makes paintConnectivityImages return at
	 * its first check.
	 */
	private void updateConnectivityImages() {
		List<XIVConnection> connectionsInGroup = getConnectionsInGroup();
		if(connectionsInGroup.isEmpty()){
			for(int i=0;i<connectivityImages.length;i++){
				connectivityImages[i]=null;
			}
			return;
		}
		
		// As used by paintConnectivityImages, counter 0 is multipath, 1 is possible and 2 is
		// impossible. A category image is loaded only when its count is above zero; otherwise the
		// slot is nulled so the paint loop skips it.
		connectionsCounter = XIVConnectionGroup.countConnectionsStatus(connectionsInGroup);;
		double scale = getScale();
		connectivityImages[CONNECTIVITY_BASE_INDEX  ] = XIVImages.loadConnectivityBaseViewImage(index, scale);
		connectivityOffsets[CONNECTIVITY_BASE_INDEX] = createScaledPoint(connectivityBaseOffsets[index]);
		connectivityOffsets[CONNECTIVITY_BASE_NUM_INDEX] = createScaledPoint(connectivityBaseNumOffsets[index]);
		
		connectivityImages[CONNECTIVITY_BASE_OVER_INDEX  ] = XIVImages.loadConnectivityBaseOverViewImage(index, scale);
		connectivityOffsets[CONNECTIVITY_BASE_OVER_INDEX] = createScaledPoint(connectivityBaseOverOffsets[index]);
		if(connectionsCounter[1]>0 ){
			connectivityImages[CONNECTIVITY_CON_POSSIBLE_INDEX  ] = XIVImages.loadConnectivityConnPossibleViewImage(index, scale);
			connectivityOffsets[CONNECTIVITY_CON_POSSIBLE_INDEX] = createScaledPoint(connectivityConnPossibleOffsets[index]);
			connectivityOffsets[CONNECTIVITY_CON_POSSIBLE_NUM_INDEX] = createScaledPoint(connectivityConnPossibleNumOffsets[index]);

		} else {
			connectivityImages[CONNECTIVITY_CON_POSSIBLE_INDEX] = null;
		}
		// Both hit areas are cleared here because the images may have changed. They are filled
		// again only when the next hovered paint draws the count circles.
		connectionImpossibleNumArea = null;
		connectionNumArea = null;
		if(connectionsCounter[2]>0 ){
			connectivityImages[CONNECTIVITY_CON_IMPOSSIBLE_INDEX ] = XIVImages.loadConnectivityConnImpossibleViewImage(index, scale);
			connectivityOffsets[CONNECTIVITY_CON_IMPOSSIBLE_INDEX] = createScaledPoint(connectivityConnImpossibleOffsets[index]);
			connectivityOffsets[CONNECTIVITY_CON_IMPOSSIBLE_NUM_INDEX] = createScaledPoint(connectivityConnImpossibleNumOffsets[index]);

		} else {
			connectivityImages[CONNECTIVITY_CON_IMPOSSIBLE_INDEX] = null;
		}
		if(connectionsCounter[0]>0 ){
			connectivityImages[CONNECTIVITY_CON_MULTIPATH_INDEX] = XIVImages.loadConnectivityConnMultipathViewImage(index, scale);
			connectivityOffsets[CONNECTIVITY_CON_MULTIPATH_INDEX] = createScaledPoint(connectivityConnMultipathOffsets[index]);
			connectivityOffsets[CONNECTIVITY_CON_MULTIPATH_NUM_INDEX] = createScaledPoint(connectivityConnMultipathNumOffsets[index]);
		} else {
			connectivityImages[CONNECTIVITY_CON_MULTIPATH_INDEX] = null;
		}
	}

	/**
	 * At scale 1.0 the table's own Point is returned, not a new one, so callers must not move or
	 * change the result. Otherwise each coordinate is rounded after scaling; for example, at 0.5
	 * the point (-41, 22) becomes (-20, 11), since Math.round(-20.5) is -20.
	 */
	private Point createScaledPoint(Point point) {
		double scale = getScale();
		if(scale==1.0){
			return point;
		}
		return new Point((int)Math.round(scale*point.x),(int)Math.round(point.y*scale));
	}

	/**
	 * this function returns the connections whose both machines are inside the group
	 */
	public List<XIVConnection> getConnectionsInGroup() {
		// Scans the stage's last list of connection views and keeps those whose two machine names
		// both pass isMatchingSystemName. The result is a new list, empty when no connection lies
		// fully inside the group.
		List<XIVConnection> connectionsInGroup = new ArrayList<>();
		ArrayList<XIVConnection> lastResultConnectionViews = getStage().getLastResultConnectionViews();
		for (XIVConnection xivConnection : lastResultConnectionViews) {
			boolean isConnectionInGroup = isMatchingSystemName(xivConnection.getFirstMachineName())
					&& isMatchingSystemName(xivConnection.getSecondMachineName());
			if(isConnectionInGroup){
				connectionsInGroup.add(xivConnection);
			}
		}
		return connectionsInGroup;
	}

	/**
	 * Works on a copy of the graphics that is disposed on both exits. Not hovered, it draws the
	 * base image with the impossible count; hovered, it draws the category images, their counts
	 * and the overlay, then widens circleOverArea until it covers the relevant count circle.
	 */
	@Override
	protected void paintConnectivityImages(Graphics g) {
		if(connectivityImages[CONNECTIVITY_BASE_INDEX] == null){
			return;
		}
		Graphics2D graphics2D = (Graphics2D) g.create();
		// Image indices above 60 use the small count-circle style for every number drawn in this
		// method.
		boolean isSmallCircle = index>60;
		if(!isOver()){
			// when the view is not over, showing a simple base view with the number of impossible connection
			// that are in the same group
			Point imageOffset = new Point(currentOffset.x-connectivityOffsets[CONNECTIVITY_BASE_INDEX].x, currentOffset.y-connectivityOffsets[CONNECTIVITY_BASE_INDEX].y);
			graphics2D.drawImage(connectivityImages[CONNECTIVITY_BASE_INDEX], imageOffset.x, imageOffset.y, this);
			int num = connectionsCounter[2];
			if(num>0){
				Point numPoint = new Point(imageOffset.x+connectivityOffsets[CONNECTIVITY_BASE_NUM_INDEX].x, imageOffset.y+connectivityOffsets[CONNECTIVITY_BASE_NUM_INDEX].y);
				XIVConnectionGroup.paintConnectionNumber(graphics2D, numPoint, (short) 2, isSmallCircle, num);
			}
			// this part calculates the area of circle that covers the base view
			circleOverArea = createCircleOverArea(900*getScale());
			graphics2D.dispose();
			return;
		}
		// Slots are drawn in the order multipath (4), impossible (3), possible (2). Number offsets
		// are found at i+3 (7, 6, 5) and counters at 0, 2 and 1. connectionNumArea ends up holding
		// the last circle drawn in this order.
		for(int i=4;i>=2;i--){
			if(connectivityImages[i] != null){
				Point imageOffset = new Point(currentOffset.x-connectivityOffsets[i].x, currentOffset.y-connectivityOffsets[i].y);
				graphics2D.drawImage(connectivityImages[i], imageOffset.x, imageOffset.y, this);
				int numberOffsetIndex = i+3;
				// maps the image index to the connectionsCounter index (index 0 is multipath)
				short counterIndex = i==2? (short) 1 : i==4? (short) 0 : (short) 2;
				int numToDraw = connectionsCounter[counterIndex];
				Point numPoint = new Point(imageOffset.x+connectivityOffsets[numberOffsetIndex].x, imageOffset.y+connectivityOffsets[numberOffsetIndex].y);
				Rectangle circleRect = XIVConnectionGroup.paintConnectionNumber(graphics2D, numPoint, counterIndex, isSmallCircle, numToDraw);
				connectionNumArea = circleRect;
				// Only the impossible count keeps its own rectangle, which getOverCursor and
				// mouseClicked use as the click target that opens the error list.
				if(i==CONNECTIVITY_CON_IMPOSSIBLE_INDEX){
					connectionImpossibleNumArea = circleRect;
				}
			}
		}
		// The base-over image is drawn after the category images, so it lies on top of them.
		graphics2D.drawImage(connectivityImages[CONNECTIVITY_BASE_OVER_INDEX], currentOffset.x-connectivityOffsets[CONNECTIVITY_BASE_OVER_INDEX].x, currentOffset.y-connectivityOffsets[CONNECTIVITY_BASE_OVER_INDEX].y, this);

		// The circle grows in 10 percent steps of the base size until it fully contains the
		// impossible count's rectangle, or the last drawn count's rectangle when no impossible
		// count exists. At scale 1 the sizes tried are 990, 1080, 1170 and so on.
		if(connectionNumArea != null){
			int factor = 1;
			Rectangle rect = connectionImpossibleNumArea == null? connectionNumArea:connectionImpossibleNumArea;
			while(!circleOverArea.contains(rect)){
				circleOverArea = createCircleOverArea( 900*getScale()*(1+0.1*factor));
				factor++;
			}

		}
		graphics2D.dispose();
	}

	/**
	 * In SSD view the SSD circle image is drawn after the superclass has painted, so it appears
	 * above the machine image. Its position is the base centre minus the circle image offset.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(isSsdView){
			Point offset = getCircleImageOffset();
			Point offsetToBase = getOffsetToBaseCenter();
			g.drawImage(ssdImage, offsetToBase.x-offset.x, offsetToBase.y-offset.y, this);
		}
	}

	/**
	 * Picks the cached text for the active mode. A mode without a case here yields an empty
	 * string, so the label shows no main text.
	 */
	@Override
	protected String getLabelText() {
		switch (getTextMode()) {
		case IOPS:
			return iopsText;
		case STATUS:
			return statusText;
		case UTILIZATION:
			return utilizationText;
		case HOSTS:
			return hostsText;
		case VOLUMES:
			return volumesText;
		case SSD:
			return ssdText;
		case HARDWARE_TYPE:
			return hardwareTypeText;	
		}
		return "";
	}
	
	
	/**
	 * Refreshes the texts first because the widths depend on them. The long area width is the
	 * largest of optimal width, name width + 14 and text width + 20 (+0 in SSD), plus the bell
	 * space; for example 100, 94 and 130 with no events give 130. The short area width is optimal
	 * + bell space - 12, which is 88 here.
	 */
	@Override
	public void createLabelAreas() {
		updateStatusIndexAndTexts();
		int optimalWidth = getOptimalWidth();
		String sysName = getGroupName();
		int groupNameFullWidth = SwingUtilities.computeStringWidth(getFontMetrics(nameFont), sysName) + 14;
		int mainTextWidth = getFullTextWidth(getLabelText()) + (isSsdView? 0 : 20);
		int colorIdx = isSsdView? 10 : 1; 

		int leftWidth = XIVPreloadImages.barColorsMachineView[colorIdx][0].getWidth(null);
		int arrowWidth = XIVPreloadImages.barColorsMachineView[colorIdx][3].getWidth(null);
		int arrowHeight = XIVPreloadImages.barColorsMachineView[colorIdx][3].getHeight(null);
		int rightWidth = XIVPreloadImages.barColorsMachineView[colorIdx][2].getWidth(null);

		// With no events, the bell space is 0, or half the left cap plus 12 in SSD view. Otherwise
		// it is the count's width in bellFont plus 12, so a count measuring 14 pixels reserves 26.
		unclearedSpace = eventsCount == 0? (isSsdView? leftWidth/2 +12 : 0) : SwingUtilities.computeStringWidth(getFontMetrics(bellFont),
				Integer.toString(eventsCount)) + 12;
				
		int areaWidthLong = Math.max(optimalWidth, Math.max(groupNameFullWidth, mainTextWidth)) + unclearedSpace;
		// SSD view uses the long width for both states, so its bar does not change size on hover.
		int areaWidthShort = isSsdView ? areaWidthLong : optimalWidth + unclearedSpace - 12;

		// While dragging, the stored top location is used when one exists, so the label follows
		// the dragged position rather than the layout position.
		Point machineTop = isDraggging() && machineTopLocation != null ? machineTopLocation : getMachineTopCenter();
		
		// handle area for long view. determine the left corner offset
		int arrowOffsetFromCenterLong = getPreferredOffsetFromCenter( areaWidthLong-arrowWidth-leftWidth-rightWidth);
		int xLong = machineTop.x-areaWidthLong/2-arrowOffsetFromCenterLong;
		// handle area for short view. determine the left corner offset
		int arrowOffsetFromCenterShort = getPreferredOffsetFromCenter(areaWidthShort-arrowWidth-leftWidth-rightWidth);
		int xShort = machineTop.x - arrowOffsetFromCenterShort - areaWidthShort/2;
		
		arrowOffsetLong = arrowOffsetFromCenterLong;
		arrowOffsetShort = arrowOffsetFromCenterShort;

		// In SSD view both rectangles get an extra half of the left cap width. The long rectangle
		// also sits 3 pixels higher than the short one.
		int widthOffset = isSsdView? leftWidth/2 : 0;
		labelAreaShort = new Rectangle( xShort, machineTop.y - arrowHeight + 5, areaWidthShort+widthOffset, arrowHeight);
		labelAreaLong = new Rectangle( xLong, machineTop.y - arrowHeight -3 + 5, areaWidthLong+widthOffset, arrowHeight);
		
		// If a rectangle would be cut off, it is moved by the returned amount and the arrow offset
		// is reduced by the same amount, so the arrow stays over the same screen point.
		int offsetX = getOffsetIfCut( labelAreaShort); 
		labelAreaShort.translate( offsetX, 0);
		arrowOffsetShort -= offsetX;
		offsetX = getOffsetIfCut( labelAreaLong);
		labelAreaLong.translate( offsetX, 0);
		arrowOffsetLong -= offsetX;
	}
	
	/**
	 * Kept overridable so that subclasses can change the text shown, selected and matched by name.
	 * Both selection in mouseClicked and paintLabel go through this method rather than the field.
	 */
	protected String getGroupName() {
		return name;
	}

	private int getOptimalWidth() {
		return getTextMode().getOptimalWidth();
	}

	/**
	 * Counts events and the highest alert over the connected systems only. Disconnected systems
	 * add nothing. In SSD view it returns right after the reset, leaving no bell and no alert.
	 */
	private void updateEventsCountAndMaxAlert() {
		eventsCount = 0;
		maxAlert = -1; 
		statusText = Constants.NOT_AVAILABLE;
		
		if(isSsdView){
			return;
		}
		for (SystemState systemState : systemStates) {
			if( systemState.isConnected()) {
				// maxAlert keeps the largest alert index seen, so a single severe system decides
				// the group's alert colour.
				maxAlert = Math.max( maxAlert, getMaxAlertIndex(systemState));
				eventsCount += SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(systemState.getMachineName());
			}
		}
	}
	
	/**
	 * Draws the alert image loaded in updatePositionSizeAndPaintParams, but only while maxAlert
	 * marks an alert, so an image kept from an earlier pass is not shown.
	 */
	private void drawSystemAlert( Graphics g, int x, int y) {
		if( maxAlert != -1)
			g.drawImage( alertImage, x, y, this);
	}
	
	/**
	 * Always true, so any group view accepts dragged items as a move target.
	 */
	@Override
	public boolean isMoveDestination() {
		return true;
	}
	
	/**
	 * Hovered views draw into the long area with the full name. Otherwise the short area is used
	 * and the name is clipped to the optimal width minus 14. The groupId argument is not read; the
	 * name comes from getGroupName.
	 */
	@Override
	protected void paintLabel(Graphics g, String groupId, Rectangle rect, int arrowOffset) {
		String groupName = getGroupName();
		Graphics2D imageGraphics = (Graphics2D) g;
		ViewUtils.enableAntiAliasing(imageGraphics);
		boolean isOver = isOver();
		Rectangle labelOverArea = isOver ? labelAreaLong : labelAreaShort;
		int optimalWidth = getOptimalWidth();
		int groupNameMaxWidth = optimalWidth - 14;
		groupName = isOver ? groupName : ViewUtils.getClippedText(groupName, getFontMetrics(nameFont), groupNameMaxWidth);
		if (labelOverArea != null) {
			drawColoredBarWithArrow(imageGraphics, labelOverArea, arrowOffset, getStatusIndex(), rebuildDone, statusIndexSecond);
			imageGraphics.setColor(Color.darkGray);
			imageGraphics.setFont(nameFont);
			imageGraphics.drawString(groupName, labelOverArea.x + 7, labelOverArea.y);
			drawSystemBell(imageGraphics, labelOverArea.x + labelOverArea.width, labelOverArea.y);
			// The main text is clipped to the bar width minus the bell space and 20 pixels, then
			// centred in the part of the bar left of half the bell space. For x 10, width 130, no
			// bell and text width 60, it starts at 10 + 65 - 30 = 45.
			int maxWidthForMainText = labelOverArea.width - unclearedSpace - 20;
			String mainText = ViewUtils.getClippedText(getLabelText(), getFontMetrics(getTextMode().getFont()), maxWidthForMainText);
			int mainTextWidth = SwingUtilities.computeStringWidth(getFontMetrics(getTextMode().getFont()), mainText);
			int mainTextX = labelOverArea.x + (labelOverArea.width - unclearedSpace/2)/2 - mainTextWidth/(isSsdView? 3:2);
			int heightOffset = 6;
			int xOffset = isSsdView? 3:0;
			// Text is drawn in STATUS style unless statusIndex is 1, and always in SSD style in
			// SSD view. The font size still comes from getTextMode.
			BasicMachinesLayer.TextMode tm = statusIndex != 1 ? BasicMachinesLayer.TextMode.STATUS : getTextMode(); 
			tm = isSsdView?BasicMachinesLayer.TextMode.SSD : tm; 
			drawStringByTextMode(imageGraphics, mainTextX+xOffset, labelOverArea.y + getTextMode().getFont().getSize() + heightOffset, mainText, tm);
			
			// The count caption and the alert are drawn after the bar, so they appear on top of
			// it.
			drawSystemsCount( systemStates.size(),  imageGraphics);

			if( maxAlert > -1)
				drawSystemAlert( imageGraphics, (int)(currentOffset.x -  XIVImages.alertGroupOffsets[index].x*getScale()),
						(int)(currentOffset.y - XIVImages.alertGroupOffsets[index].y*getScale()));
		}
	}


	/**
	 * Measures with the active mode's font, so widths computed in createLabelAreas match what
	 * paintLabel later draws.
	 */
	private int getFullTextWidth(String labelText) {
		return SwingUtilities.computeStringWidth(getFontMetrics(getTextMode().getFont()), labelText);
	}

	/**
	 * Style for the systems-count caption, chosen by distance from the camera. The light colour is
	 * drawn one pixel lower and the dark colour over it, both shifted by offsetX and offsetY.
	 */
	class SysCountTextStyle {
		public int distanceThreshold;
		public Color dark, light;
		public Font font;
		public int offsetX;
		public int offsetY;

		public SysCountTextStyle( int distanceThreshold, Color dark, Color light, Font font, int offsetX, int offsetY) {
			super();
			this.distanceThreshold = distanceThreshold;
			this.dark = dark;
			this.light = light;
			this.font = font;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}

	/**
	 * Entries are ordered by decreasing threshold. drawSystemsCount takes the first entry whose
	 * threshold is below the distance, so 13500 selects the 13000 entry. The 0 entry catches any
	 * positive distance, and a distance of 0 or less keeps the first entry as the default.
	 */
	List<SysCountTextStyle> styles = new ArrayList<>( Arrays.asList ( 
		new SysCountTextStyle( 17000, new Color( 0, 0, 0, 120),   new Color(255,255,255,30),
				XIVFonts.font3_boldItalic_0, 0, -2),
		new SysCountTextStyle( 14500, new Color( 0, 0, 0, 110),   new Color(255,255,255,30),
				XIVFonts.font3_boldItalic_1, 0, -1),
		new SysCountTextStyle( 13000, new Color( 0, 0, 0, 88),   new Color(255,255,255,25),
				XIVFonts.font3_boldItalic_2, 2, -2),
		new SysCountTextStyle( 12000, new Color( 0, 0, 0, 90),   new Color(255,255,255,24),
				XIVFonts.font3_boldItalic_3, 1, -2),
		new SysCountTextStyle( 11000, new Color( 0, 0, 0, 88),   new Color(255,255,255,23),
				XIVFonts.font3_boldItalic_3, 0, -1),
		new SysCountTextStyle( 0, 	  new Color( 0, 0, 0, 88),   new Color(255,255,255,23),
				XIVFonts.font3_boldItalic_4, 0, -1)
	));
	
	/**
	 * Same thresholds, colours and fonts as styles, with different offsets only. drawSystemsCount
	 * uses this list whenever the scale is not exactly 1.0.
	 */
	List<SysCountTextStyle> stylesScaledDown = new ArrayList<>( Arrays.asList ( 
			new SysCountTextStyle( 17000, new Color( 0, 0, 0, 120),   new Color(255,255,255,30),
					XIVFonts.font3_boldItalic_0, 0, 0),
			new SysCountTextStyle( 14500, new Color( 0, 0, 0, 110),   new Color(255,255,255,30),
					XIVFonts.font3_boldItalic_1, 0, 0),
			new SysCountTextStyle( 13000, new Color( 0, 0, 0, 88),   new Color(255,255,255,25),
					XIVFonts.font3_boldItalic_2, 2, -1),
			new SysCountTextStyle( 12000, new Color( 0, 0, 0, 90),   new Color(255,255,255,24),
					XIVFonts.font3_boldItalic_3, 1, 1),
			new SysCountTextStyle( 11000, new Color( 0, 0, 0, 88),   new Color(255,255,255,23),
					XIVFonts.font3_boldItalic_3, 0, 1),
			new SysCountTextStyle( 0, 	  new Color( 0, 0, 0, 88),   new Color(255,255,255,23),
					XIVFonts.font3_boldItalic_4, 0, 1)
		));

	// The position of the start and end of the system count, to center the string between these points
	Point[] sysCountStart = {
									new Point(-41,  22), new Point(-42,  22), 
									
					new Point( -44, 23 ),new Point( -45, 24 ), new Point( -46, 25 ),   new Point( -46, 26 ), new Point( -47, 26 ),                                                                                                                                                                                                          
		new Point (-47, 27),    new Point( -48, 28 ), new Point( -49, 30 ),    new Point( -50, 30 ),  new Point( -50, 31 ), new Point( -51, 32 ),
		new Point( -51, 33 ), new Point( -51, 34 ), new Point( -51, 35 ),
		new Point( -52, 36 ), new Point( -52, 37 ),  new Point( -52, 38 ), new Point( -52, 39 ), new Point( -51, 40 ), new Point( -51, 41 ),
		new Point( -51, 42 ), new Point( -49, 42 ),  new Point( -49, 43 ), new Point( -48, 43 ),  new Point( -47, 44 ),  new Point( -46, 44 ),
		new Point( -45, 45 ), new Point( -44, 44 ),  new Point( -42, 45 ), new Point( -40, 44 ), new Point( -39, 45 ), new Point( -38, 44 ),
		new Point( -36, 44 ), new Point( -35, 43 ),  new Point( -33, 43 ),	new Point( -31, 42 ), new Point( -30, 42 ), new Point( -29, 41 ), new Point( -28, 40 ),
		new Point( -27, 39 ),   new Point( -26, 38 ),   new Point( -25, 37 ),   new Point( -23, 36 ), new Point( -23, 35 ),  new Point( -21, 34 ),
		new Point( -21, 33 ), new Point( -20, 32 ),  new Point( -20, 31 ), new Point( -19, 30 ),
		new Point( -18, 30 ), new Point( -19, 28 ), new Point( -18, 27 ),  new Point( -18, 26 ),
		new Point( -17, 26 ), new Point( -16, 25),   new Point( -16, 24 ), new Point( -16, 23 ),
		new Point( -16, 22 ),  new Point( -17, 22 ), new Point( -16, 21 ), new Point( -16, 20 ),
		new Point( -16, 20 ), new Point( -16, 19 ), new Point( -16, 19 ),  new Point( -16, 18 ),
		new Point( -16, 17 ), new Point( -17, 17), new Point( -16, 16 ), new Point( -16, 16 ),  new Point( -17, 16 ),
		new Point( -18, 15 ), new Point( -17, 15 ), new Point( -18, 14), new Point( -18, 15 ), new Point( -18, 14),
		new Point( -19, 14 ),  new Point( -19, 13 ), new Point( -19, 14 ), new Point( -19, 14 ),
		new Point( -19, 13 ), new Point( -20, 13 ), new Point( -20, 13 ), new Point( -20, 13 ), new Point( -20, 13 ),
		new Point( -20, 13 ),  new Point( -21, 13 ),  new Point( -22, 13 ), new Point( -22, 12 ),  new Point( -23, 12 ), new Point( -23, 12 ),
		new Point( -23, 13 ), new Point( -24, 13 ), new Point( -25, 13),
			new Point( -25, 13 ),
		new Point( -26, 13 ), new Point( -26, 13 ), new Point( -26, 13 ),  new Point( -27, 13 ),
		new Point( -27, 14), new Point( -28, 14 ), new Point( -28, 13 ), new Point( -29, 14 ),  new Point( -30, 14 ),
		new Point( -30, 15), new Point( -31, 14 ), new Point( -32, 15 ), new Point( -32, 15 ),
		new Point( -33, 16 ),  new Point( -33, 16 ), new Point( -35, 16 ),   new Point( -35, 17 ),
		new Point( -36, 17), new Point( -37, 18 ), new Point( -37, 19 ), new Point( -38, 19 ),
		new Point( -39, 20 ),  new Point( -40, 20 ),  new Point( -41, 21 )
	};

	// The position of the start and end of the system count, to center the string between these points
	Point[] sysCountEnd = {
			new Point(19,  22), new Point(19,  22), 
							
			new Point( 18, 23 ),new Point( 19, 24 ), new Point( 19, 25 ),   new Point( 20, 26 ), new Point( 20, 26 ),                                                                                                                                                                                                          
			new Point( 21, 27),    new Point( 21, 28 ), new Point( 21, 30 ),    new Point( 22, 30 ),  new Point( 23, 31 ), new Point( 23, 32 ),
			new Point( 24, 33 ), new Point( 24, 34 ), new Point( 26, 35 ),
			new Point( 26, 36 ), new Point( 27, 37 ),  new Point( 28, 38 ), new Point( 29, 39 ), new Point( 31, 40 ), new Point( 32, 41 ),
			new Point( 33, 42 ), new Point( 35, 42 ),  new Point( 36, 43 ), new Point( 37, 43 ),  new Point( 38, 44 ),  new Point( 40, 44 ),
			new Point( 42, 45 ), new Point( 43, 44 ),  new Point( 45, 45 ), new Point( 46, 44 ), new Point( 47, 45 ), new Point( 48, 44 ),
			new Point( 50, 44 ), new Point( 51, 43 ),  new Point( 52, 43 ),	new Point( 53, 42 ), new Point( 53, 42 ), new Point( 53, 41 ), new Point( 54, 40 ),
			new Point( 54, 39 ),   new Point( 54, 38 ),   new Point( 54, 37 ),   new Point( 55, 36 ), new Point( 54, 35 ),  new Point( 54, 34 ),
			new Point( 54, 33 ), new Point( 53, 32 ),  new Point( 52, 31 ), new Point( 52, 30 ),
			new Point( 52, 30 ), new Point( 50, 28 ), new Point( 50, 27 ),  new Point( 49, 26 ),
			new Point( 49, 26),   new Point( 48, 25 ), new Point( 47, 24 ), new Point( 46, 23 ),
			new Point( 45, 22 ),  new Point( 44, 22 ),   new Point( 43, 21 ), new Point( 42, 20 ),
			new Point( 41, 20 ), new Point( 41, 19 ), new Point( 40, 19 ),  new Point( 39, 18 ),
			new Point( 38, 17 ), new Point( 37, 17),   new Point( 37, 16 ), new Point( 36, 16 ),
			new Point( 35, 16 ),  new Point( 34, 15 ),   new Point( 33, 15 ),   new Point( 33, 14 ),
			new Point( 32, 15 ), new Point( 32, 14), new Point( 30, 14 ), new Point( 30, 13 ),
			new Point( 29, 14 ),  new Point( 28, 14 ), new Point( 29, 13 ), new Point( 28, 13 ),
			new Point( 27, 13 ), new Point( 27, 13 ), new Point( 27, 13 ),  new Point( 26, 13 ),
			new Point( 25, 13 ), new Point( 24, 13),   new Point( 24, 12 ), new Point( 23, 12 ),
			new Point( 23, 12 ),  new Point( 23, 13 ),   new Point( 22, 13 ),   new Point( 22, 13 ),
			new Point( 21, 13 ), new Point( 21, 13), new Point( 21, 13 ), new Point( 21, 13 ),
			new Point( 20, 13 ),  new Point( 21, 14 ), new Point( 20, 14 ), new Point( 20, 13 ),
			new Point( 20, 14 ), new Point( 19, 14 ), new Point( 20, 15 ), new Point( 19, 14 ),
			new Point( 19, 15 ),  new Point( 19, 15 ), new Point( 19, 16 ), new Point( 19, 16 ),
			new Point( 18, 16 ), new Point( 18, 17 ), new Point( 18, 17 ),  new Point( 18, 18 ),
			new Point( 19, 19 ),  new Point( 19, 19 ),   new Point( 18, 20 ),  new Point( 19, 20 ),
			new Point( 18, 21 )
		};
	
	/**
	 * Offsets per image index, subtracted from currentOffset to place the base connectivity image.
	 * They are scaled through createScaledPoint, and like every table here the array must have an
	 * entry for each image index.
	 */
	Point[] connectivityBaseOffsets = {
			new Point(53,  17),
			new Point(54, 18),
			new Point(56, 19),
			
					new Point( 57, 19 ),new Point( 58, 20 ), new Point( 58, 20 ),   new Point( 59, 21 ), new Point( 60, 21 ),                                                                                                                                                                                                          
		new Point (61, 22),    new Point( 62, 22 ), new Point( 63, 23 ),    new Point( 63, 24 ),  new Point( 64, 24 ), new Point( 65, 26 ),
		new Point( 66, 26 ), new Point( 66, 26 ), new Point( 67, 27 ),
		new Point( 68, 28 ), new Point( 68, 28 ),  new Point( 68, 29 ), new Point( 68, 29 ), new Point( 68, 30 ), new Point( 69, 30 ),
		new Point( 68, 31 ), new Point( 68, 32 ),  new Point( 68, 32 ), new Point( 68, 32 ),  new Point( 67, 33 ),  new Point( 66, 32 ),
		new Point( 65, 33 ), new Point( 64, 32 ),  new Point( 63, 33 ), new Point( 63, 32 ), new Point( 62, 33 ), new Point( 63, 32 ),
		new Point( 63, 32 ), new Point( 63, 32 ),  new Point( 63, 31 ),	new Point( 64, 30 ), new Point( 64, 30 ), new Point( 63, 29 ), new Point( 64, 29 ),
		new Point( 63, 28 ),   new Point( 63, 28 ),   new Point( 62, 27 ),   new Point( 62, 26 ), new Point( 61, 26 ),  new Point( 61, 26 ),
		new Point( 60, 24 ), new Point( 60, 24 ),  new Point( 59, 23 ), new Point( 58, 22 ),
		new Point( 58, 22 ), new Point( 57, 21 ), new Point( 56, 21 ),  new Point( 54, 20 ),
		new Point( 54, 20), new Point( 53, 19 ), new Point( 52, 19 ), new Point( 51, 18 ),
		new Point( 51, 17 ),  new Point( 49, 17 ),   new Point( 49, 17), new Point( 48, 16 ),
		new Point( 46, 16 ), new Point( 46, 15), new Point( 45, 15 ), new Point( 44, 15 ),
		new Point( 44, 14 ),  new Point( 43, 14 ), new Point( 42, 14 ), new Point( 42, 13 ),
		new Point( 42, 13 ), new Point( 41, 13 ), new Point( 40, 13 ),  new Point( 40, 12 ),
		new Point( 39, 12 ),  new Point( 39, 12 ),   new Point( 38, 12 ),   new Point( 38, 11 ),
		new Point( 37, 11 ), new Point( 36, 12), new Point( 36, 11 ), new Point( 35, 11 ),
		new Point( 35, 11 ),  new Point( 34, 11 ), new Point( 34, 11), new Point( 34, 11 ),
		new Point( 34, 11 ), new Point( 34, 11 ), new Point( 35, 11 ),  new Point( 35, 11 ),
		new Point( 35, 11 ), new Point( 36, 11 ), new Point( 36, 11 ), new Point( 37, 11 ),
		new Point( 37, 11 ), new Point( 37, 11),   new Point( 38, 12 ), new Point( 38, 11 ),
		new Point( 39, 11 ), new Point( 39, 12 ),  new Point( 40, 12 ), new Point( 41, 12 ),
		new Point( 41, 12 ), new Point( 42, 13 ), new Point( 42, 13 ),  new Point( 43, 13 ),
		new Point( 44, 13 ),  new Point( 44, 14 ),   new Point( 46, 14 ),  new Point( 46, 14 ),
		new Point( 47, 15 ), new Point( 48, 15), new Point( 48, 15 ), new Point( 49, 16 ),
		new Point( 50, 16 ),  new Point( 51, 17 ), new Point( 52, 17 ), new Point( 52, 17 )
	};
	
	/**
	 * Offsets per image index for the base overlay that is drawn last when the view is hovered,
	 * subtracted from currentOffset in the same way as the base image.
	 */
	Point[] connectivityBaseOverOffsets = {	
			new Point(61,  19),
			new Point(62, 20),
			new Point(63, 21),
			
			new Point( 64, 22 ),new Point( 66, 22 ), new Point( 66, 23 ),   new Point( 68, 24 ), new Point( 69, 23 ),                                                                                                                                                                                                          
			new Point (69, 24),    new Point( 71, 25 ), new Point( 72, 26 ),    new Point( 73, 27 ),  new Point( 73, 29 ), new Point( 76, 29 ),
			new Point( 77, 29 ), new Point( 76, 29 ), new Point( 77, 30 ),
			new Point( 79, 32 ), new Point( 80, 32 ),  new Point( 79, 34 ), new Point( 79, 35 ), new Point( 79, 35 ), new Point( 79, 35 ),
			new Point( 78, 36 ), new Point( 79, 37 ),  new Point( 78, 37 ), new Point( 78, 38 ),  new Point( 78, 38 ),  new Point( 78, 39 ),
			new Point( 77, 38 ), new Point( 68, 39 ),  new Point( 66, 38 ), new Point( 66, 39 ), new Point( 65, 38 ), new Point( 66, 38 ),
			new Point( 67, 36 ), new Point( 66, 37 ),  new Point( 66, 37 ),	new Point( 67, 35 ), new Point( 65, 35 ), new Point( 67, 34 ), new Point( 66, 34 ),
			new Point( 66, 32 ),   new Point( 65, 33 ),   new Point( 63, 31 ),   new Point( 67, 30 ), new Point( 63, 30 ),  new Point( 65, 29 ),
			new Point( 63, 27 ), new Point( 63, 28 ),  new Point( 60, 26 ), new Point( 61, 25 ),
			new Point( 61, 25 ), new Point( 59, 24 ), new Point( 57, 23 ),  new Point( 55, 22 ),
			new Point( 55, 23), new Point( 55, 22 ), new Point( 55, 21 ), new Point( 53, 20 ),
			new Point( 54, 19 ),  new Point( 51, 19 ),   new Point( 52, 19), new Point( 49, 17 ),
			new Point( 47, 16 ), new Point( 48, 16), new Point( 47, 16 ), new Point( 47, 16 ),
			new Point( 46, 15 ),  new Point( 45, 15 ), new Point( 42, 15 ), new Point( 43, 14 ),
			new Point( 42, 14 ), new Point( 41, 14 ), new Point( 41, 13 ),  new Point( 42, 13 ),
			new Point( 38, 13 ),  new Point( 38, 12 ),   new Point( 38, 13 ),   new Point( 38, 12 ),
			new Point( 38, 12 ), new Point( 37, 12), new Point( 37, 12 ), new Point( 35, 12 ),
			new Point( 35, 12 ),  new Point( 35, 11 ), new Point( 35, 11), new Point( 35, 11 ),
			new Point( 36, 11 ), new Point( 34, 12 ), new Point( 35, 12 ),  new Point( 42, 12 ),
			new Point( 41, 12 ),  new Point( 43, 11 ),   new Point( 43, 11 ),  new Point( 42, 12 ),
			new Point( 43, 12 ), new Point( 43, 12), new Point( 44, 12 ), new Point( 43, 12 ),
			new Point( 44, 12 ),  new Point( 44, 12 ), new Point( 45, 13 ), new Point( 45, 13 ),
			new Point( 46, 13 ), new Point( 47, 13 ), new Point( 48, 13 ),  new Point( 48, 14 ),
			new Point( 49, 15 ),  new Point( 51, 15 ),   new Point( 49, 15 ),   new Point( 52, 15 ),
			new Point( 53, 15 ), new Point( 54, 15), new Point( 56, 16 ), new Point( 56, 16 ),
			new Point( 56, 17 ),  new Point( 58, 17 ), new Point( 59, 18 ), new Point( 60, 19 )
	};
	
	/**
	 * Positions per image index of the impossible count on the base image. They are added to that
	 * image's drawing point, so they are relative to the image, not to currentOffset.
	 */
	Point[] connectivityBaseNumOffsets = {	
			new Point(96,  16),
			new Point(98, 16),
			new Point(100, 17),
			new Point(102, 17),
			
			new Point( 103, 18 ),new Point( 105, 19 ), new Point( 107, 19 ),   new Point( 109, 20 ), new Point( 110, 20 ),                                                                                                                                                                                                          
			new Point (111, 21),    new Point( 114, 21 ), new Point( 115, 22 ),    new Point( 116, 23 ),  new Point( 118, 24 ), new Point( 120, 24 ),
			new Point( 121, 24 ), new Point( 122, 25 ), new Point( 123, 26 ),
			new Point( 124, 26 ), new Point( 125, 27 ),  new Point( 126, 27 ), new Point( 126, 28 ), new Point( 128, 29 ), new Point( 128, 29 ),
			new Point( 128, 30 ), new Point( 128, 30 ),  new Point( 128, 30 ), new Point( 128, 31 ),  new Point( 127, 30 ),  new Point( 126, 31 ),
			new Point( 3, 30 ), new Point( 2, 31 ),  new Point( 2, 30 ), new Point( 1, 31 ), new Point( 3, 30 ), new Point( 3, 30 ),
			new Point( 4, 30 ), new Point( 4, 29 ),  new Point( 5, 29 ),	new Point( 5, 28 ), new Point( 6, 27 ), new Point( 7, 27 ), new Point( 6, 26 ),
			new Point( 7, 26 ),   new Point( 7, 25 ),   new Point( 8, 24 ),   new Point( 8, 24 ), new Point( 8, 24 ),  new Point( 8, 23 ),
			new Point( 8, 22 ), new Point( 9, 21 ),  new Point( 9, 21 ), new Point( 9, 20 ),
			new Point( 8, 20 ), new Point( 8, 19 ), new Point( 8, 19 ),  new Point( 9, 18 ),
			new Point( 8, 17 ),  new Point( 8, 17 ),   new Point( 8, 16), new Point( 8, 16 ),
			new Point( 7, 15 ), new Point( 7, 15), new Point( 7, 15 ), new Point( 6, 15 ),
			new Point( 7, 14 ),  new Point( 6, 13 ), new Point( 5, 13 ), new Point( 6, 13 ),
			new Point( 5, 12 ), new Point( 5, 12 ), new Point( 5, 12 ),  new Point( 5, 11 ),
			new Point( 5, 11 ),  new Point( 4, 11 ),   new Point( 4, 11 ),   new Point( 4, 11 ),
			new Point( 3, 11 ), new Point( 3, 10), new Point( 3, 10 ), new Point( 2, 10 ),
			new Point( 2, 10 ),  new Point( 2, 10 ), new Point( 1, 10), new Point( 2, 10 ),
			new Point( 1, 10 ), new Point( 1, 10 ), new Point( 1, 10 ),  new Point( 0, 10 ),
			new Point( 1, 10 ), new Point( 1, 9 ), new Point( 68, 10 ), new Point( 69, 10 ),
			new Point( 69, 10 ),  new Point( 69, 10 ), new Point( 70, 10), new Point( 71, 10 ),
			new Point( 71, 10 ), new Point( 71, 10 ), new Point( 72, 10 ),  new Point( 73, 10 ),
			new Point( 74, 10 ),  new Point( 74, 10 ),   new Point( 76, 11 ),  new Point( 76, 11 ),
			new Point( 77, 11 ), new Point( 78, 11 ), new Point( 78, 11 ),  new Point( 80, 11 ),
			new Point( 81, 12 ), new Point( 82, 12 ), new Point( 84, 12 ),  new Point( 84, 13 ),
			new Point( 86, 13 ),  new Point( 87, 13 ),   new Point( 88, 14 ),  new Point( 90, 15 ),
			new Point( 91, 15 ), new Point( 93, 15), new Point( 94, 15 )
	};
	
	/**
	 * Offsets per image index for the possible-connections image, subtracted from currentOffset
	 * when the view is hovered and the possible count is above zero.
	 */
	Point[] connectivityConnPossibleOffsets = {	
			new Point(62,   53),
			new Point(63,   56),
			new Point(55,   57),
			
			new Point( 63, 55 ),new Point( 59, 55 ), new Point( 50, 61 ),   new Point( 59, 63 ), new Point( 64, 61 ),                                                                                                                                                                                                          
			new Point (72, 68),    new Point( 64, 69 ), new Point( 64, 65 ),    new Point( 72, 69 ),  new Point( 72, 77 ), new Point( 70, 79 ),
			new Point( 67, 79 ), new Point( 72, 82 ), new Point( 64, 83 ),
			new Point( 68, 88 ), new Point( 66, 89 ),  new Point( 74, 85 ), new Point( 66, 91 ), new Point( 73, 89 ), new Point( 78, 89 ),
			new Point( 77, 92 ), new Point( 79, 101 ),  new Point( 79, 96 ), new Point( 69, 100 ),  new Point( 72, 98 ),  new Point( 77, 102 ),
			new Point( 73, 99 ), new Point( 235, 102 ),  new Point( 236, 94 ), new Point( 239, 96 ), new Point( 231, 97 ), new Point( 230, 99 ),
			new Point( 227, 101 ), new Point( 221, 101 ),  new Point( 219, 95 ),	new Point( 220, 98 ), new Point( 217, 96 ), new Point( 215, 94 ), new Point( 213, 83 ),
			new Point( 212, 81 ),   new Point( 209, 83 ),   new Point( 202, 79 ),   new Point( 201, 80 ), new Point( 203, 78 ),  new Point( 197, 74 ),
			new Point( 195, 77 ), new Point( 195, 68 ),  new Point( 186, 66 ), new Point( 185, 70 ),
			new Point( 183, 67 ), new Point( 184, 59 ), new Point( 181, 60 ),  new Point( 176, 63 ),
			new Point( 173, 60 ),  new Point( 169, 51 ),   new Point( 166, 53), new Point( 167, 50 ),
			new Point( 161, 51 ), new Point( 159, 51), new Point( 153, 47 ), new Point( 154, 45 ),
			new Point( 143, 42 ),  new Point( 153, 45 ), new Point( 145, 41 ), new Point( 143, 40 ),
			new Point( 145, 39 ), new Point( 140, 38 ), new Point( 141, 39 ),  new Point( 140, 38 ),
			new Point( 138, 38 ), new Point( 132, 35 ), new Point( 135, 33 ), new Point( 133, 36 ),
			new Point( 130, 34 ),  new Point( 132, 31 ),   new Point( 130, 33 ),  new Point( 124, 32 ),
			new Point( 129, 32 ), new Point( 128, 35), new Point( 126, 30 ), new Point( 123, 30 ),
			new Point( 125, 31 ),  new Point( 123, 32 ), new Point( 120, 31 ), new Point( 126, 30 ),
			new Point( 125, 29 ), new Point( 121, 30 ), new Point( 124, 30 ),  new Point( 32, 30 ),
			new Point( 41, 30 ),  new Point( 35, 30 ),   new Point( 32, 30 ), new Point( 34, 31 ),
			new Point( 37, 30 ), new Point( 39, 30),  new Point( 45, 30 ), new Point( 33, 34 ),
			new Point( 33, 33 ),  new Point( 36, 31 ), new Point( 41, 37 ),  new Point( 37, 32 ),
			new Point( 36, 31 ), new Point( 38, 31 ),  new Point( 38, 37 ), new Point( 40, 35 ),
			new Point( 47, 35 ),  new Point( 39, 37 ),   new Point( 31, 38 ),  new Point( 45, 41 ),
			new Point( 44, 42 ), new Point( 46, 38), new Point( 47, 44 ), new Point( 53, 44 ),
			new Point( 54, 44 ), new Point( 51, 47 ), new Point( 50, 51 ), new Point( 51, 48 )
	};
	
	/**
	 * Positions per image index of the possible count circle, added to the possible image's
	 * drawing point.
	 */
	Point[] connectivityConnPossibleNumOffsets = {	
			new Point(116,  19),
			new Point(118, 21),
			new Point(110, 22),
			new Point(119, 19),
			
			new Point( 116, 19 ),new Point( 109, 25 ), new Point( 119, 26 ),   new Point( 125, 25 ), new Point( 134, 31 ),                                                                                                                                                                                                          
			new Point (126, 32),    new Point( 128, 28 ), new Point( 137, 31 ),    new Point( 138, 39 ),  new Point( 137, 40 ), new Point( 135, 40 ),
			new Point( 142, 43 ), new Point( 135, 44 ), new Point( 140, 48 ),
			new Point( 139, 49 ), new Point( 149, 45 ),  new Point( 143, 51 ), new Point( 151, 49 ), new Point( 157, 49 ), new Point( 158, 52 ),
			new Point( 161, 60 ), new Point( 162, 55 ),  new Point( 153, 60 ), new Point( 157, 57 ),  new Point( 163, 62 ),  new Point( 160, 58 ),
			new Point( 147, 62 ), new Point( 149, 53 ),  new Point( 153, 56 ), new Point( 146, 56 ), new Point( 146, 59 ), new Point( 144, 60 ),
			new Point( 140, 60 ), new Point( 139, 55 ),  new Point( 141, 58 ),	new Point( 139, 56 ), new Point( 139, 54 ), new Point( 138, 43 ), new Point( 138, 41 ),
			new Point( 137, 43 ),   new Point( 132, 40 ),   new Point( 131, 41 ),   new Point( 135, 39 ), new Point( 130, 35 ),  new Point( 129, 39 ),
			new Point( 130, 30 ), new Point( 123, 29 ),  new Point( 123, 33 ), new Point( 121, 30 ),
			new Point( 123, 23 ), new Point( 121, 23 ), new Point( 118, 27 ),  new Point( 116, 24 ),
			new Point( 113, 15 ),  new Point( 111, 18 ),   new Point( 113, 15), new Point( 107, 17 ),
			new Point( 106, 17 ), new Point( 100, 13), new Point( 102, 12 ), new Point( 92, 9 ),
			new Point( 103, 13 ),  new Point( 95, 9 ), new Point( 94, 8 ), new Point( 96, 7 ),
			new Point( 92, 6 ), new Point( 93, 7 ), new Point( 92, 7 ),  new Point( 90, 7 ),
			new Point( 84, 4 ),  new Point( 88, 2 ),   new Point( 86, 6), new Point( 83, 4 ),
			new Point( 85, 2 ), new Point( 83, 3), new Point( 77, 3 ), new Point( 82, 3 ),
			new Point( 82, 5 ),  new Point( 79, 1 ), new Point( 77, 1 ), new Point( 79, 2 ),
			new Point( 77, 4 ), new Point( 74, 2 ), new Point( 80, 1 ),  new Point( 78, 1 ),
			new Point( 74, 1 ),  new Point( 76, 1 ),   new Point( 79, 1 ),  new Point( 88, 2 ),
			new Point( 82, 1 ), new Point( 78, 1), new Point( 80, 3 ), new Point( 83, 1 ),
			new Point( 85, 1 ),  new Point( 92, 1 ), new Point( 79, 4), new Point( 80, 4 ),
			new Point( 83, 2 ), new Point( 88, 7 ),  new Point( 84, 3 ), new Point( 83, 1 ),
			new Point( 85, 1 ), new Point( 85, 6 ),  new Point( 88, 4 ), new Point( 95, 4 ),
			new Point( 87, 6 ),  new Point( 80, 6 ),   new Point( 94, 9 ),  new Point( 93, 10 ),
			new Point( 96, 6 ), new Point( 97, 12), new Point( 104, 12 ), new Point( 106, 11 ),
			new Point( 103, 14 ),  new Point( 103, 17 ), new Point( 104, 14 )
	};

	
	/**
	 * Offsets per image index for the impossible-connections image. The count circle placed with
	 * the next table becomes the clickable error-list area.
	 */
	Point[] connectivityConnImpossibleOffsets = {	
			new Point(20,   46),
			new Point(14,   47),
			new Point(21,   46),
			
			new Point( 17, 47 ),new Point( 9, 46 ), new Point( 14, 53 ),   new Point( 18, 56 ), new Point( 28, 53 ), new Point( 18, 55 ),
			new Point (23, 53),    new Point( 17, 58 ), new Point( 17, 60 ),    new Point( 24, 62 ),  new Point( 18, 65 ), new Point( 16, 65 ),
			new Point( 22, 70 ), new Point( 19, 72 ), new Point( 7, 73 ),
			new Point( 21, 76 ), new Point( 9, 77 ),  new Point( 24, 77 ), new Point( 12, 78 ), new Point( 12, 84 ), new Point( 16, 81 ),
			new Point( 4, 84 ), new Point( 9, 88 ),  new Point( 3, 82 ), new Point( 3, 86 ),  new Point( 4, 83 ),  new Point( 16, 87 ),
			new Point( 227, 87 ), new Point( 231, 89 ),  new Point( 233, 83 ), new Point( 227, 87 ), new Point( 228, 83 ), new Point( 224, 84 ),
			new Point( 221, 84 ), new Point( 221, 79 ),  new Point( 214, 86 ),	new Point( 216, 74 ), new Point( 214, 78 ), new Point( 209, 73 ), new Point( 211, 74 ),
			new Point( 207, 73 ),   new Point( 205, 68 ),   new Point( 200, 66 ),   new Point( 202, 70 ), new Point( 193, 65 ),  new Point( 193, 66 ),
			new Point( 192, 67 ), new Point( 189, 60 ),  new Point( 184, 59 ), new Point( 185, 60 ),
			new Point( 183, 54 ), new Point( 178, 53 ), new Point( 169, 49 ),  new Point( 172, 50 ),
			new Point( 166, 47 ),  new Point( 168, 46 ),   new Point( 163, 48), new Point( 162, 42 ),
			new Point( 154, 42 ), new Point( 154, 40), new Point( 152, 40 ), new Point( 148, 39 ),
			new Point( 150, 35 ),  new Point( 147, 39 ), new Point( 143, 36 ), new Point( 144, 35 ),
			new Point( 142, 30 ), new Point( 142, 35 ), new Point( 137, 33 ),  new Point( 136, 33 ),
			new Point( 134, 33 ),  new Point( 131, 29 ),   new Point( 134, 29),  new Point( 132, 30 ),
			new Point( 127, 26 ), new Point( 126, 29), new Point( 124, 29 ), new Point( 126, 27 ),
			new Point( 127, 27 ),  new Point( 124, 27 ), new Point( 127, 26 ), new Point( 125, 25 ),
			new Point( 121, 25 ), new Point( 122, 27 ),  new Point( 123, 25 ), new Point( 120, 28 ),
			new Point( 119, 25 ), new Point( 123, 27 ),  new Point( -8, 26 ), new Point( -5, 25 ),
			new Point( 0, 27 ),  new Point( -2, 27 ),   new Point( 3, 24), new Point( 7, 28 ),
			new Point( 2, 25 ), new Point( 3, 25), new Point( 2, 26 ), new Point( -5, 28 ),
			new Point( 2, 28 ),  new Point( 9, 29 ), new Point( -3, 29 ), new Point( 10, 30 ),
			new Point( 5, 27 ), new Point( 8, 29 ), new Point( -2, 30 ),  new Point( 7, 32 ),
			new Point( 7, 31 ),  new Point( 3, 32 ),   new Point( 0, 34 ),  new Point( 4, 35 ),
			new Point( 14, 37 ), new Point( 5, 35), new Point( 14, 36 ), new Point( 8, 38 ),
			new Point( 8, 38 ), new Point( 4, 39 ), new Point( 12, 44 )
	};
	
	/**
	 * Positions per image index of the impossible count circle, added to the impossible image's
	 * drawing point.
	 */
	Point[] connectivityConnImpossibleNumOffsets = {	
			new Point(89,  18),
			new Point(84, 19),
			new Point(92, 17),
			new Point(89, 18),
			
			new Point( 82, 17 ),new Point( 89, 24 ), new Point( 94, 26 ),   new Point( 105, 23 ), new Point( 97, 25 ),                                                                                                                                                                                                          
			new Point (102, 23),    new Point( 98, 27 ), new Point( 100, 29 ),    new Point( 108, 31 ),  new Point( 103, 33 ), new Point( 103, 34 ),
			new Point( 110, 39 ), new Point( 108, 40 ), new Point( 98, 41 ),
			new Point( 113, 44 ), new Point( 103, 44 ),  new Point( 120, 45 ), new Point( 109, 45 ), new Point( 110, 52 ), new Point( 116, 48 ),
			new Point( 105, 51 ), new Point( 111, 55 ),  new Point( 106, 49 ), new Point( 107, 53 ),  new Point( 109, 50 ),  new Point( 122, 54 ),
			new Point( 120, 54 ), new Point( 125, 56 ),  new Point( 128, 50 ), new Point( 123, 54 ), new Point( 125, 50 ), new Point( 122, 51 ),
			new Point( 121, 51 ), new Point( 122, 46 ),  new Point( 116, 54 ),	new Point( 119, 41 ), new Point( 119, 46 ), new Point( 115, 40 ), new Point( 118, 42 ),
			new Point( 116, 41 ),   new Point( 116, 36 ),   new Point( 112, 35 ),   new Point( 116, 39 ), new Point( 108, 33 ),  new Point( 109, 35 ),
			new Point( 110, 36 ), new Point( 108, 29 ),  new Point( 105, 29 ), new Point( 106, 30 ),
			new Point( 106, 24 ), new Point( 102, 23 ), new Point( 95, 20 ),  new Point( 99, 21 ),
			new Point( 94, 18 ),  new Point( 98, 17 ),   new Point( 94, 20), new Point( 93, 14 ),
			new Point( 86, 14 ), new Point( 87, 12), new Point( 86, 13 ), new Point( 83, 12 ),
			new Point( 86, 9 ),  new Point( 84, 12 ), new Point( 80, 10 ), new Point( 82, 9 ),
			new Point( 81, 4 ), new Point( 81, 9 ), new Point( 77, 8 ),  new Point( 76, 8 ),
			new Point( 74, 8 ),  new Point( 72, 4 ),   new Point( 75, 5), new Point( 74, 6 ),
			new Point( 68, 2 ), new Point( 68, 4), new Point( 66, 5 ), new Point( 68, 3 ),
			new Point( 70, 3 ),  new Point( 67, 3 ), new Point( 70, 2 ), new Point( 68, 1 ),
			new Point( 64, 2 ), new Point( 65, 4 ), new Point( 66, 2 ),  new Point( 63, 5 ),
			new Point( 62, 1 ),  new Point( 65, 3 ),   new Point( 49, 2 ),  new Point( 53, 2 ),
			new Point( 57, 4 ), new Point( 55, 4), new Point( 60, 1 ), new Point( 64, 4 ),
			new Point( 59, 1 ), new Point( 61, 1 ), new Point( 59, 2 ),  new Point( 53, 4 ),
			new Point( 60, 4 ),  new Point( 67, 4 ),   new Point( 56, 5 ),  new Point( 68, 6 ),
			new Point( 64, 3 ), new Point( 67, 4), new Point( 58, 5 ), new Point( 67, 7 ),
			new Point( 67, 6 ), new Point( 65, 6 ), new Point( 61, 8 ),  new Point( 66, 9 ),
			new Point( 77, 11 ),  new Point( 68, 8 ), new Point( 79, 10 ), new Point( 74, 11 ),
			new Point( 74, 11 ),  new Point( 71, 11 ), new Point( 80, 16 )
	};

	/**
	 * Offsets per image index for the multipath image, subtracted from currentOffset when the view
	 * is hovered and the multipath count is above zero.
	 */
	Point[] connectivityConnMultipathOffsets = {	
			new Point(-24,   31),
			new Point(-25,   31),
			new Point(-24,   34),
			new Point(-24,   36),
			
			new Point( -25, 38 ),new Point( -26, 36 ), new Point( -24, 37 ),   new Point( -26, 42 ), new Point( -28, 40 ),                                                                                                                                                                                                          
			new Point (-27, 40),    new Point( -28, 41 ), new Point( -22, 41 ),    new Point( -28, 45 ),  new Point( -29, 45 ), new Point( -31, 52 ),
			new Point( -30, 48 ), new Point( -33, 50 ), new Point( -33, 52 ),
			new Point( -34, 54 ), new Point( -35, 55 ),  new Point( -37, 52 ), new Point( -38, 60 ), new Point( -38, 56 ), new Point( -40, 62 ),
			new Point( -41, 57 ), new Point( -42, 62 ),  new Point( -43, 62 ), new Point( -41, 62 ),  new Point( -46, 60 ),  new Point( -45, 63 ),
			new Point( 198, 62 ), new Point( 207, 60 ),  new Point( 200, 61 ), new Point( 205, 65 ), new Point( 202, 63 ), new Point( 204, 61 ),
			new Point( 190, 59 ), new Point( 194, 56 ),  new Point( 188, 57 ),	new Point( 188, 55 ), new Point( 188, 58 ), new Point( 183, 53 ), new Point( 184, 54 ),
			new Point( 188, 54 ),   new Point( 183, 51 ),   new Point( 178, 50 ),   new Point( 174, 46 ), new Point( 171, 47 ),  new Point( 172, 43 ),
			new Point( 168, 44 ), new Point( 165, 42 ),  new Point( 158, 40 ), new Point( 160, 38 ),
			new Point( 161, 40 ), new Point( 156, 40 ), new Point( 153, 34 ),  new Point( 150, 35 ),
			new Point( 148, 35 ),  new Point( 142, 33 ),   new Point( 142, 33), new Point( 137, 30 ),
			new Point( 138, 30 ), new Point( 139, 29), new Point( 132, 28 ), new Point( 133, 27 ),
			new Point( 130, 27 ),  new Point( 131, 26 ), new Point( 125, 25 ), new Point( 128, 25 ),
			new Point( 123, 25 ), new Point( 121, 25 ), new Point( 116, 21 ),  new Point( 117, 21 ),
			new Point( 117, 21 ),  new Point( 115, 22 ),   new Point( 118, 21),  new Point( 116, 22 ),
			new Point( 111, 22 ), new Point( 113, 18), new Point( 111, 18 ), new Point( 114, 20 ),
			new Point( 108, 21 ),  new Point( 108, 19 ), new Point( 111, 20 ), new Point( 107, 18 ),
			new Point( 109, 21 ), new Point( 108, 17 ), new Point( 107, 17 ),  new Point( 104, 18 ),
			new Point( 112, 19 ), new Point( 108, 19 ),  new Point( -25, 19 ), new Point( -25, 19 ),
			new Point( -24, 18 ),  new Point( -24, 17 ),   new Point( -24, 18), new Point( -24, 19 ),
			new Point( -24, 20 ), new Point( -24, 20), new Point( -23, 19 ), new Point( -24, 18 ),
			new Point( -23, 18 ),  new Point( -23, 19 ), new Point( -23, 20 ), new Point( -23, 20 ),
			new Point( -23, 21 ), new Point( -23, 22 ), new Point( -23, 22 ),  new Point( -23, 21 ),
			new Point( -23, 24 ), new Point( -23, 23 ), new Point( -22, 24 ),  new Point( -23, 23 ),
			new Point( -23, 25 ), new Point( -23, 25 ), new Point( -23, 29 ), new Point( -24, 26 ),
			new Point( -22, 26 ),  new Point( -23, 30 ), new Point( -24, 29 )
	};

	/**
	 * Positions per image index of the multipath count circle, added to the multipath image's
	 * drawing point.
	 */
	Point[] connectivityConnMultipathNumOffsets = {	
			new Point(56,  13),
			new Point(57, 13),
			new Point(58, 15),
			new Point(59, 17),
			
			new Point( 60, 19 ),new Point( 61, 17 ), new Point( 64, 18 ),   new Point( 64, 23 ), new Point( 63, 20 ),                                                                                                                                                                                                          
			new Point (65, 21),    new Point( 66, 21 ), new Point( 74, 21 ),    new Point( 69, 25 ),  new Point( 69, 25 ), new Point( 69, 32 ),
			new Point( 72, 28 ), new Point( 70, 30 ), new Point( 71, 31 ),
			new Point( 72, 33 ), new Point( 73, 34 ),  new Point( 72, 31 ), new Point( 72, 39 ), new Point( 73, 35 ), new Point( 74, 41 ),
			new Point( 74, 36 ), new Point( 73, 41 ),  new Point( 73, 41 ), new Point( 76, 40 ),  new Point( 72, 39 ),  new Point( 73, 41 ),
			new Point( 79, 41 ), new Point( 89, 38 ),  new Point( 82, 40 ), new Point( 88, 43 ), new Point( 86, 42 ), new Point( 89, 40 ),
			new Point( 77, 38 ), new Point( 81, 35 ),  new Point( 76, 36 ),	new Point( 77, 34 ), new Point( 79, 37 ), new Point( 75, 32 ), new Point( 78, 33 ),
			new Point( 83, 33 ),   new Point( 81, 31 ),   new Point( 77, 30 ),   new Point( 74, 26 ), new Point( 73, 27 ),  new Point( 75, 23 ),
			new Point( 72, 24 ), new Point( 71, 22 ),  new Point( 66, 21 ), new Point( 69, 18 ),
			new Point( 71, 21 ), new Point( 68, 21 ), new Point( 67, 15 ),  new Point( 65, 16 ),
			new Point( 65, 16 ),  new Point( 60, 14 ),   new Point( 61, 15), new Point( 57, 12 ),
			new Point( 60, 12 ), new Point( 61, 11), new Point( 56, 11 ), new Point( 58, 10 ),
			new Point( 56, 10 ),  new Point( 58, 9 ), new Point( 53, 8 ), new Point( 56, 8 ),
			new Point( 53, 8 ),  new Point( 51, 8 ),   new Point( 47, 5), new Point( 48, 4 ),
			new Point( 49, 4 ), new Point( 47, 6 ), new Point( 50, 5 ),  new Point( 50, 6 ),
			new Point( 44, 7 ),  new Point( 47, 2 ),   new Point( 45, 3), new Point( 48, 5 ),
			new Point( 43, 5 ), new Point( 43, 4), new Point( 47, 5 ), new Point( 43, 3 ),
			new Point( 45, 6 ), new Point( 44, 2 ),  new Point( 43, 2 ), new Point( 40, 3 ),
			new Point( 48, 4 ),  new Point( 43, 4 ),   new Point( 39, 4 ),  new Point( 40, 4 ),
			new Point( 40, 3 ), new Point( 40, 2 ), new Point( 40, 3 ),  new Point( 40, 4 ),
			new Point( 41, 5 ),  new Point( 41, 5 ), new Point( 42, 3 ), new Point( 42, 3 ),
			new Point( 43, 3 ), new Point( 43, 3), new Point( 44, 5 ), new Point( 44, 4 ),
			new Point( 45, 5 ), new Point( 45, 6 ), new Point( 45, 5 ),  new Point( 46, 4 ),
			new Point( 46, 8 ),  new Point( 48, 6 ), new Point( 49, 7 ), new Point( 49, 6 ),
			new Point( 49, 8 ), new Point( 50, 8 ), new Point( 52, 12 ),  new Point( 52, 9 ),
			new Point( 54, 9 ),  new Point( 55, 12 ), new Point( 55, 11 )
	};

	/**
	 * Returns the group name followed by every key currently in labelDataValue.
	 * updateStringAndData fills those keys, so the list grows after the first label pass.
	 */
	@Override
	public List<String> getAllNames() {
		List<String> allNames = new ArrayList<>();
		allNames.add(name);
		allNames.addAll(labelDataValue.keySet());
		return allNames;
	}
	
	/**
	 * Returns the first system in list order that is both connected and in play status. It returns
	 * null for an empty group or when no system meets both tests.
	 */
	@Override
	public SystemState getSystem() {
		for(SystemState sys  : systemStates){
			if(sys.isConnected() && sys.isPlayStatus()){
				return sys;
			}
		}
		return null;
	}

	/**
	 * A hidden view matches no name. A visible one matches the active mode's name, the group name,
	 * "Version", "Address" and "Name", and matches "Bar Text" only once the long label area
	 * exists.
	 */
	@Override
	public boolean isShowingByName(String name) {
		if (!isShowing()) {
			return false;
		}
		if (getTextMode().name().equals(name) || this.name.equals(name)) {
			return true;
		} else if ("Version".equals(name) || "Address".equals(name)
				|| ("Bar Text".equals(name) && labelAreaLong != null)) {
			return true;
		} else if ("Name".equals(name)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The group name maps to a 20 by 20 square centred on calcMachineCorner; a corner at (100, 50)
	 * gives (90, 40, 20, 20). Known label keys map to the long label area when the key is a text
	 * mode or "Bar Text". Results are converted to screen coordinates, and other names yield null.
	 */
	@Override
	public Rectangle getAreaByName(String areaName) {
		int fixedSizeForRect = 20; 
		if (this.name.equals(areaName)) {
			int width = fixedSizeForRect;
			int hight = fixedSizeForRect;
			Point pt = calcMachineCorner();
			pt.setLocation(pt.getX() - width / 2, pt.getY() - hight / 2);
			return XIVPortal.convertRectToScreen(new Rectangle(pt, new Dimension(width, hight)), this);
		}
		if (labelDataValue.containsKey(areaName)) {
			Rectangle lower = new Rectangle(labelAreaLong);
			if (isTextMode(areaName) || areaName.equals("Bar Text")) {
				return XIVPortal.convertRectToScreen(new Rectangle(lower.getLocation(), lower.getSize()), this);
			}
		}
		return null;
	}
	
	/**
	 * Publishes each mode's current text under the mode's name, plus the plain name and the text
	 * now shown as "Bar Text". getAllNames and getAreaByName read these keys.
	 */
	@Override
	protected void updateStringAndData() {
		labelDataValue.put(BasicMachinesLayer.TextMode.HARDWARE_TYPE.name(), hardwareTypeText);
		labelDataValue.put(BasicMachinesLayer.TextMode.IOPS.name(), iopsText);
		labelDataValue.put(BasicMachinesLayer.TextMode.STATUS.name(), statusText);
		labelDataValue.put(BasicMachinesLayer.TextMode.HOSTS.name(), hostsText);
		labelDataValue.put(BasicMachinesLayer.TextMode.VOLUMES.name(), volumesText);
		labelDataValue.put(BasicMachinesLayer.TextMode.UTILIZATION.name(), utilizationText);
		labelDataValue.put("Name", name);
		labelDataValue.put("Bar Text", getLabelText());
	}
	
	/**
	 * The group's own name enables the child here; any other name is decided by the superclass.
	 */
	@Override
	public boolean isChildEnabled(String childName) {
		return name.equals(childName) || super.isChildEnabled(childName);
	}

	/**
	 * Rank used to break ties between systems at statusIndex 1: a text later in this array counts
	 * as worse, so the last entry wins over the first.
	 */
	public static final String[] GREEN_STATUSES_ORDER = { Constants.BAR_S_RUNNING, Constants.BAR_S_REDISTRIBUTE,
			Constants.BAR_S_CHARGING };

	/**
	 * Outside STATUS mode a colour other than -1 and 0 is moved up by 5. getTextMode returns a
	 * non-status mode only when statusIndex is 1 or in SSD view, and SSD view always returns 10,
	 * so in practice the shift turns 1 into 6.
	 */
	private int getStatusIndex() {
		int mainColor = statusIndex;
		if (mainColor != -1 && mainColor != 0 && getTextMode() != BasicMachinesLayer.TextMode.STATUS) {
			mainColor += 5;
		}
		return isSsdView ? 10 : mainColor;
	}
	
	
	@Override
	public void mouseClicked( MouseEvent e) {
		// When the group allows non-status modes, a click inside the long label opens the
		// text-mode popup and stops, so that click neither selects nor navigates.
		if( canShowNonStatusTextMode() && labelAreaLong.contains(e.getPoint())) { 
			List<Action> actions = machinesLayer.buildTextModeActions();
			machinesLayer.getStage().showPopup(this, e, actions, null);
			return;
		}
		
		// select the group
		if( e.getClickCount() == 1) {
			if( SystemSelectionManager.isAllSelected())
				SystemSelectionManager.getInstance().clear();
			SystemSelectionManager.addComponent(this, ViewUtils.isCtrlOrMetaDown(e), SwingUtilities.isRightMouseButton(e));
		}

		// A plain single left click on the impossible count builds one single-entry map per
		// connection in the group that cannot mirror, from the first machine name to the second,
		// and opens the error messages frame with that list.
		if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && !ViewUtils.isCtrlOrMetaDown(e)) {
			if (connectionImpossibleNumArea != null && connectionImpossibleNumArea.contains(e.getPoint())) {
				List<XIVConnection> connectionsInGroup = getConnectionsInGroup();
				List<Map<String,String>> systemNameList = new ArrayList<Map<String,String>>();
				for (XIVConnection xivConnection : connectionsInGroup) {
					if(xivConnection.isMirroringPossible()){
						continue;
					}
					Map<String, String> current = new HashMap<String, String>(1);
					current.put(xivConnection.getFirstMachineName(), xivConnection.getSecondMachineName());
					systemNameList.add(current);
				}
				XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, systemNameList);
				return;
			}
			
			// Otherwise the selection is replaced by this group and frame 0 opens with the
			// subclass's parameter. The finally block restores the default cursor even if the
			// switch throws.
			XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
			try{

				SystemSelectionManager.getInstance().clear();
				SystemSelectionManager.getInstance().addGroup(this.getGroupName());
				XIVPortal.switchToFrame(0, getFrameParam());
			}
			finally{
				XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}
		}
	}
	
	/**
	 * Each subclass decides what frame 0 receives when a plain left click opens the group.
	 */
	protected abstract Object getFrameParam();

	/**
	 * Breaks a severity tie by text, judged by the current worst colour: at 3 only
	 * BAR_S_DATA_NOT_P wins, at 2 only BAR_S_NO_SPARE wins, and at 1 the later entry of
	 * GREEN_STATUSES_ORDER wins. Equal texts and any other colour never win.
	 */
	private boolean isHigherByText(String sysStatusText, String currentStatusText) {
		if (sysStatusText.equals(currentStatusText)) {
			return false;
		}
		if (3 == statusIndex) {
			return sysStatusText.equals(Constants.BAR_S_DATA_NOT_P);
		}
		if (2 == statusIndex) {
			return sysStatusText.equals(Constants.BAR_S_NO_SPARE);
		}
		if (1 == statusIndex) {
			int sysScore = ViewUtils.indexOf(GREEN_STATUSES_ORDER, sysStatusText);
			int currentScore = ViewUtils.indexOf(GREEN_STATUSES_ORDER, currentStatusText);
			return sysScore > currentScore;
		}
		return false;
	}
	
	/**
	 * Decides whether a system with the worst colours adds to worstStatusCount. Two texts that
	 * both contain "%" match whatever their numbers are, and colour 0 is compared as
	 * ALL_UNAVAILABLE.
	 */
	private boolean samePrefix(String sysStatusText, int colorIndex, String statusText) {
		if (sysStatusText.contains("%") && statusText.contains("%")) {
			return true;
		} 
		if (colorIndex == 0) {
			sysStatusText = Constants.ALL_UNAVAILABLE;
		}
		return sysStatusText.equals(statusText);
	}

	/**
	 * The score is colour times 200 minus the rebuild value, so a lower rebuild value ranks as
	 * more severe within a colour. Colour 5 scores as 1 plus 100: with no rebuild, 1 gives 200, 5
	 * gives 300 and 2 gives 400. A colour of -1 gives -200, which is the starting score.
	 */
	private int calculateSeverityScore(int color, int rebuildDone) {
		int colorScore = 0;
		if (color == 5) {
			color = 1;
			colorScore = 100;
		}
		colorScore += color * 200 - rebuildDone;
		return colorScore;
	}
	
	/**
	 * All authentication errors share one group text, and texts starting with "Trying" are kept as
	 * they are. Any other text becomes ALL_UNAVAILABLE until the loop has seen a connected system.
	 * colorIndex is not read.
	 */
	private String getStatusGroupText(String text, int colorIndex) {
		if (ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, text)) {
			return Constants.BAR_S_AUTHENTICATION;
		} else if (text.startsWith("Trying")) {
			return text;
		}
		if (areAllDisconnected) {
			return Constants.ALL_UNAVAILABLE;
		}
		return text;
	}

	/**
	 * Walks every system once to find the worst severity and how many systems share it, sums the
	 * totals used by each text mode, and tracks loading progress. It then writes all cached texts,
	 * publishes them with updateStringAndData, and returns statusIndex.
	 */
	private int updateStatusIndexAndTexts() {
		List<SystemState> selectedSystems = systemStates;
		statusText = selectedSystems.isEmpty()
				? BundleManager.getInstance().getMessage(Resource.messages, "EMPTY_GROUP")
				: Constants.ALL_UNAVAILABLE;
		boolean allPaused = true;
		int worstStatusCount = 0;
		int iopsTotal = 0;
		int hostsTotal = 0;
		int volumesTotal = 0;
		int snapshotsTotal = 0;
		String hardwareTypes = "";
		double usedCapacity = 0;
		double totalCapacity = 0;
		// The loading average divides by every system in the group, not only the loading ones.
		// Systems that are ready or fetching each add 100 percent.
		int numberOfLoadingMachines = selectedSystems.size();
		float sumOfLoadingPercents = 0;
		boolean atLeastOneMachineIsFetching = false;
		boolean atLeastOneMachineIsLoading = false;
		boolean isSecAdminInAllSystemsInGroup = true;
		areAllDisconnected = true;
		// the worst status is searched over all the systems of the group
		statusIndex = -1;
		statusIndexSecond = -1;
		rebuildDone = 0;
		for (SystemState systemState : selectedSystems) {
			if (systemState.isPlayStatus()) {
				allPaused = false;
			}

			// Three systems, one loading at 40 and two ready, give (40 + 100 + 100) / 3 = 80,
			// which shows "LOADING" with 0.8 later on.
			if (systemState.isSystemLoadingOrTryingToConnect()) {
				if (!systemState.isWaitingForPrefetchObjects()) {
					atLeastOneMachineIsLoading = true;
					sumOfLoadingPercents += systemState.getLoadingPercent();
				} else {
					atLeastOneMachineIsFetching = true;
					sumOfLoadingPercents += 100.0f;
				}
			} else {
				sumOfLoadingPercents += 100.0f;
			}
			
			int sysColor = systemState.getSystemStatusBar().getMainColor();
			int sysSecondColor = systemState.getSystemStatusBar().getSecondColor();
			int sysRebuildPercent = systemState.getRebuildDone();
			String sysStatusText = systemState.getSystemStatusBar().getText();
			// Only connected systems add to the totals. Systems reached as a security admin user
			// add volumes, snapshots and hardware type but no IOPS, hosts or capacity, and a group
			// where every connected system is such leaves isSecAdminInAllSystemsInGroup true.
			if (systemState.isConnected()) {
				if (!UserCategories.isSecurityAdminUser(systemState)) {
					isSecAdminInAllSystemsInGroup = false;
					iopsTotal += systemState.getIOpsTotal();
					hostsTotal += systemState.getDomainHostsTotal();
					// When the storage indicator is 2, soft capacity is summed; any other value
					// sums hard capacity.
					if(XIVState.s_storageIndicator == 2){
						usedCapacity += systemState.getDomainAwareUsedSoftCapacity();
						totalCapacity += systemState.getDomainAwareUserSoftCapacity();
					}else {
						usedCapacity += systemState.getDomainAwareAllocatedHardCapacity();
						totalCapacity += systemState.getDomainAwareUserHardCapacity();
					}
				}
				volumesTotal += systemState.getDomainVolumesTotal(true);
				snapshotsTotal += systemState.getDomainSnapshotsTotal();
				// Types are joined with ", " and skipped when already contained as a substring.
				// The trailing separator is cut after the loop.
				if(!hardwareTypes.contains(systemState.getHardwareType())){
					hardwareTypes += systemState.getHardwareType()+", ";	
				}
				areAllDisconnected = false;
			}

			// A rebuild value counts only when the system's second colour is set (not -1), for the
			// system and for the current worst alike.
			int sysScore = calculateSeverityScore(sysColor, sysSecondColor == -1? 0: sysRebuildPercent);
			int currentScore = calculateSeverityScore(statusIndex, statusIndexSecond == -1 ? 0 : rebuildDone);
			// A strictly worse score, or an equal score whose text wins the tie, takes over the
			// worst fields and restarts the count at 1. Systems with the same colour pair and a
			// matching text add one; two systems at colour 2 with equal texts give a count of 2.
			if (sysScore > currentScore || sysScore == currentScore && isHigherByText(sysStatusText, statusText)) {
				statusIndex = sysColor;
				statusIndexSecond = sysSecondColor;
				rebuildDone = sysRebuildPercent;
				statusText = getStatusGroupText(sysStatusText, statusIndex);
				worstStatusCount = 1;
			} else if (sysColor == statusIndex && sysSecondColor == statusIndexSecond
					&& samePrefix(sysStatusText, sysColor, statusText)) {
				worstStatusCount++;
			}
		}
		// When no system is connected, every system counts toward the status, except when the text
		// is the authentication error.
		if (areAllDisconnected && !statusText.startsWith(Constants.BAR_S_AUTHENTICATION)) {
			worstStatusCount = selectedSystems.size();
		}

		// statusIndex stays -1 only when no system beat the starting score, for example in an
		// empty group. It is raised to 0 here so the bar painters receive a valid index.
		if (statusIndex == -1) {
			statusIndex = 0;
		}
		// The count is added to the status through the "STATUS_DATA" message only when some system
		// matched. An empty group keeps its plain empty-group message.
		if (worstStatusCount > 0) {
			statusText = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_DATA", statusText, worstStatusCount);
		}
		// The summed capacity values are multiplied by 1E09 before they are passed to the
		// formatted messages.
		double usedInBytes = usedCapacity * 1E09;
		double totalInBytes = totalCapacity * 1E09;
		
		// Groups where every connected system belongs to a security admin user show the error
		// text. A negative used sum shows the error text or the total only, depending on the
		// total's sign. Otherwise the ratio is used / total, for example 50 / 200 = 0.25, and 0.0
		// when total is 0.
		if (isSecAdminInAllSystemsInGroup) {
			utilizationText = BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_ERROR");
		} else if (usedCapacity < 0) {
			if (totalCapacity < 0) {
				utilizationText = BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_ERROR");
			} else {
				utilizationText = BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA_TOTAL_ONLY", totalInBytes);
			}
		} else {
			utilizationText = BundleManager.getInstance().getMessage(Resource.labels, "UTILIZATION_DATA", usedInBytes,
					totalInBytes, (totalCapacity != 0) ? (usedCapacity / totalCapacity) : 0.0);
		}

		iopsText = isSecAdminInAllSystemsInGroup
				? BundleManager.getInstance().getMessage(Resource.labels, "IOPS_DATA_ERROR")
				: BundleManager.getInstance().getMessage(Resource.labels, "IOPS_DATA", iopsTotal);
		hostsText = isSecAdminInAllSystemsInGroup
				? BundleManager.getInstance().getMessage(Resource.labels, "HOSTS_DATA_ERROR")
				: BundleManager.getInstance().getMessage(Resource.labels, "HOSTS_DATA", hostsTotal);
		// Cuts the trailing separator, so "A, B, " becomes "A, B". With no connected system the
		// string stays empty.
		if(hardwareTypes.lastIndexOf(',')>0){
			hardwareTypes = hardwareTypes.substring(0, hardwareTypes.lastIndexOf(','));
		}
		// Clipped to 60 percent of the component's current width using the active mode's font.
		hardwareTypeText = ViewUtils.getClippedText(hardwareTypes.toString(), getFontMetrics(getTextMode().getFont()),(int)(getSize().width*0.6));
		volumesText = BundleManager.getInstance().getMessage(Resource.labels, "VOLUMES_DATA", volumesTotal, snapshotsTotal);
		// A non-empty group where no system is in play status shows the paused text in place of
		// the computed status.
		if (allPaused && !selectedSystems.isEmpty()) {
			statusText = Constants.BAR_S_PAUSED;
		}
		// Loading takes priority over paused. Below 100 percent it shows the loading message and
		// forces statusIndex to 0, which also turns off non-status modes; otherwise a fetching
		// system shows the fetching text.
		int percent = numberOfLoadingMachines > 0 ? (int) (sumOfLoadingPercents / numberOfLoadingMachines) : 100;
		if (atLeastOneMachineIsLoading && percent < 100) {
			statusText = BundleManager.getInstance().getMessage(Resource.labels, "LOADING", (double) percent / 100);
			statusIndex = 0;
		} else if (atLeastOneMachineIsFetching) {
			statusText = Constants.BAR_S_FETCHING;
		}

		// Publishing after every text is final keeps labelDataValue in step with what paintLabel
		// draws.
		updateStringAndData();
		return statusIndex;
	}

	/**
	 * Only statusIndex 1 unlocks modes other than STATUS. The value is refreshed in
	 * updateStatusIndexAndTexts, so it follows the last label pass.
	 */
	@Override
	protected boolean canShowNonStatusTextMode() {
		return statusIndex == 1;
	}

	/**
	 * SSD view forces the SSD mode. Otherwise the layer's chosen mode is used only when non-status
	 * modes are allowed and a layer is present; in every other case STATUS is used.
	 */
	@Override
	protected BasicMachinesLayer.TextMode getTextMode() {
		if(isSsdView){
			return BasicMachinesLayer.TextMode.SSD;
		}
		if (canShowNonStatusTextMode() && machinesLayer != null) {
			return machinesLayer.getTextMode();
		}

		return BasicMachinesLayer.TextMode.STATUS;
	}
	
	/**
	 * Draws on a copy of the graphics that is disposed at the end. The caption is centred between
	 * the scaled start and end points: with left 100, right 160 and text width 40, it starts at
	 * 110. Text wider than the space is clipped to fit.
	 */
	private void drawSystemsCount( int size, Graphics2D imageGraphics) {
        imageGraphics = (Graphics2D)imageGraphics.create();
		SysCountTextStyle selectedStyle;
		double distanceFromCamera = getDistanceFromCamera();
		
		// Exact scale 1.0 selects the normal styles; any other scale selects the scaled-down list.
		List<SysCountTextStyle> styles = getScale() == 1.0 ? this.styles : stylesScaledDown;
		
		selectedStyle = styles.get(0); // set default
		for( SysCountTextStyle currentStyle : styles) {
			if( distanceFromCamera > currentStyle.distanceThreshold) {
				selectedStyle = currentStyle;
				break;
			}
		}
		
		int leftX = currentOffset.x + systemCountStartOffset.x;
        int rightX = currentOffset.x + systemCountEndOffset.x; 
		int fullSpace = rightX - leftX;
		int y = currentOffset.y + systemCountStartOffset.y - 0;
		
		String sizeText = BundleManager.getInstance().getMessage(Resource.labels, "GROUP_SYSTEM_COUNT", size);
		// When only some of the group's systems are selected, the caption shows the selected count
		// out of the total instead of the total alone.
		int selectedCount = SystemSelectionManager.filterSelected(systemStates).size();
		if (selectedCount < size) {
			sizeText = BundleManager.getInstance().getMessage(Resource.labels, "GROUP_SELECTED_SYSTEM_COUNT", selectedCount, size);
		}
		FontMetrics fm = getFontMetrics(selectedStyle.font);
		int stringWidth = SwingUtilities.computeStringWidth(fm, sizeText);
		if (stringWidth > fullSpace) {
			stringWidth = fullSpace;
			sizeText = ViewUtils.getClippedText(sizeText, fm, fullSpace); 
		}
		int stringX = leftX + (fullSpace-stringWidth)/2;
		
		imageGraphics.setFont( selectedStyle.font);
		
		imageGraphics.setColor( selectedStyle.light);
		// The translations add up: the light pass is drawn at (offsetX, 1 + offsetY), and after
		// moving back by one pixel the dark pass is drawn at (offsetX, offsetY), just above the
		// light one.
		imageGraphics.translate( 0+selectedStyle.offsetX, 1+selectedStyle.offsetY); 
		imageGraphics.drawString( sizeText, stringX, y);
		
		imageGraphics.translate( 0, -1); 
		imageGraphics.setColor( selectedStyle.dark);
		imageGraphics.drawString( sizeText, stringX, y);
		
		imageGraphics.dispose();
	}
	
	/**
	 * Draws the event count as a three-piece badge whose right piece starts 13 pixels left of and
	 * 5 pixels above the given bar end. The middle piece stretches to max(0, text width + 6 - left
	 * cap width); a 14-pixel text with a 12-pixel cap gives 8.
	 */
	private void drawSystemBell( Graphics g, int x, int y) {
		int unclearedEvents = eventsCount;
		if (unclearedEvents == 0 || isSsdView) {
			return;
		}
		x -= 13;
		y -= 5;
		
		int barHeight = XIVImages.systemsBells[0][0].getHeight( null);
		int barLWidth = XIVImages.systemsBells[0][0].getWidth( null);
		g.setColor( XIVImages.systemBellColor);
		g.setFont( bellFont);
		String unclearedEventsStr = new IntegerHandler().getFormatedValue(unclearedEvents);
		
		int textWidth = g.getFontMetrics().stringWidth( unclearedEventsStr);
		
		int barMiddleWidth = Math.max(0, textWidth + 6 - barLWidth); 
		g.drawImage( XIVImages.systemsBells[0][0], x-barMiddleWidth-barLWidth, y, this);
		g.drawImage( XIVImages.systemsBells[0][1], x-barMiddleWidth, y, barMiddleWidth, barHeight, this);
		g.drawImage( XIVImages.systemsBells[0][2], x, y, this);
		
		// With those sizes the text starts at x - 8 - 12 + 4 + (12 + 8 - 14) / 2, which is x - 13.
		// This centres it across the left cap and the middle piece.
		g.drawString( unclearedEventsStr, x-barMiddleWidth-barLWidth+4+0+(barLWidth+barMiddleWidth-textWidth)/2, y+13);
	}
	
	/**
	 * Set in updatePositionSizeAndPaintParams from the per-index tables. drawSystemsCount reads
	 * both points, so a label paint must come after that update.
	 */
	private Point systemCountStartOffset;
	private Point systemCountEndOffset;

}
