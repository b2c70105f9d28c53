/*
 * Draws one storage target as a small satellite icon with a name label placed around its machine
 * on the stage's "Machines" layer, and offers target actions. updatePaintParams must run before
 * the view is painted. It picks near or far images by camera distance and places the icon on a
 * circle around the machine base. It also computes a clipped and a full label rectangle and a
 * hover polygon, sets the component bounds, then shifts those shapes into local coordinates.
 * paintComponent then draws the label, the icon and, when an error text is set, the alert icon.
 * Clicks and the context menu go through the connection built in the constructor.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.engine.math.Number3D;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.actions.XIVActionDeleteTarget;
import com.obtaren.mirror.actions.XIVActionRenameTargetDialog;
import com.obtaren.mirror.layers.MachinesLayer;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class XIVSatteliteView extends AbstractLayerComponent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Widest label text in pixels before the name is clipped; it is also added to the x offset
	 * when the label sits to the left of the satellite.
	 */
	private static final int MAX_STRING_WIDTH = 54;
	
	/** The sattellite image */
	private Image sattImage;
	
	/** The sattellite image dimmed */
	private Image sattImage_dimmed;
	
	/** The alert image */
	private Image alertImage;

	/** The alert image dimmed */
	private Image alertImageDimmed;

	/** Current view size */
	private Dimension currentSize = new Dimension();

	/** The name that represents this object */
	private String name;

	/**
	 * Hover polygon built by updatePaintParams; it stays null until that method first runs.
	 */
	XIVComponentArea overArea = null;
	
	/** Base position of the sattellite relative to this component's bounds */
	private Point offsetToBaseCenter;

	/**
	 * Label rectangle sized for the clipped name; labelBoundsFull holds the wider one shown while
	 * this view is hovered. Both are in local coordinates once updatePaintParams has finished.
	 */
	private Rectangle labelBounds;
	
	/** Connection from the source system to this target */
	XIVConnection connectionToSystem = null;

	/**
	 * Alert text; any non-empty value turns on the alert icon, the wider label layout and the
	 * tooltip.
	 */
	private String error;

	private AbstractStage stage;

	private String protocol;

	/**
	 * Read and written only through its accessors; the Properties dialog reads the initiator from
	 * the system's target table instead.
	 */
	private String scsiInitiator;

	private Point basePos2d = null;

	private Rectangle labelBoundsFull;

	/**
	 * Preferred size is fixed at 150x50. The connection from the named source system to this
	 * target is created once here and is later used for click zooming and for getSystem.
	 */
	public XIVSatteliteView(String name, String sourceSystemName, AbstractStage stage, String error, String protocol)
	{
		super("Target: " + name);
		this.error = error;
		this.stage = stage;
		this.protocol = protocol;
		currentSize.width = 150;
		currentSize.height = 50;
		setName(name);
		// This font drives every string width measurement and clip in the label code.
		setFont(new Font("Arial", Font.BOLD, 10));
		connectionToSystem = new XIVConnection(sourceSystemName, name, stage, protocol);	
	}
	
	public AbstractStage getStage()
	{
		return stage;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return currentSize;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	public Cursor getOverCursor(Point p)
	{
		return XIVImages.getZoomCursor();
	}

	/**
	 * Needs sattImage and both label rectangles from updatePaintParams. The full label is used
	 * only while this view itself is hovered. The icon sits right after the left label slice, with
	 * its bottom two pixels above the label's bottom edge.
	 */
	public void paintComponent(Graphics g)
	{
		g.setColor(isOver() ? Color.red : Color.blue);
		
		// Images and label slices are lit when either this view or its parent machine is hovered.
		boolean over = isOver() || isMachineOver();
		Rectangle lblBounds = isOver() ? labelBoundsFull : labelBounds;
		paintLabel(g, name, lblBounds, over);

		int sattImageHeight = sattImage.getHeight(null) + 2;
		paintMainImage(g, lblBounds.x + XIVImages.small_left_on.getWidth(null), lblBounds.y + lblBounds.height - sattImageHeight, over ? sattImage : sattImage_dimmed, 1.0);
		
		if(isAlerting())
		{
			setToolTipText(error);
			// The alert is drawn dimmed only when neither this view nor its machine is hovered.
			paintAlert(g, lblBounds.x, (lblBounds.y + lblBounds.height) - sattImageHeight, !over);
		}
	}

	/**
	 * Paint the main sattellite image.
	 * @param g Graphics
	 * @param insets position
	 * @param over is over this sattelite view
	 */
	private void paintMainImage(Graphics g, Insets insets, boolean over) {
		boolean dimmed = !over;
		Graphics2D graphics2D = (Graphics2D) g.create();
		// Dimmed images are drawn at 30% opacity on a copy of the graphics, so the caller's
		// composite is left unchanged.
		graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, dimmed ? .3f : 1f));
		graphics2D.drawImage(sattImage, insets.left , insets.top, this);
		graphics2D.dispose();
	}

	/**
	 * Paint the attention alert.
	 * @param g Graphics
	 * @param x x
	 * @param y y
	 * @param dimmed whether to paint the dimmed alert image
	 */
	private void paintAlert(Graphics g, int x, int y, boolean dimmed) {
		Image alertImg = dimmed ? alertImageDimmed: alertImage;
		// The alert starts getAlertOffset pixels past the left slice, and its bottom is aligned
		// with the bottom of the satellite image.
		g.drawImage(alertImg, x + XIVImages.small_left_on.getWidth(null) + getAlertOffset(), (y + sattImage.getHeight(null)) - alertImage.getHeight(null), null);
	}

	private boolean isMachineOver() {
		// Compares the Machines layer's last hovered component with this view's parent container.
		return ((AbstractStageLayer)getStage().getLayerByID("Machines")).getLastOverComponent() == this.getParent();
	}

	protected void processEvent(AWTEvent e)
	{
		super.processEvent(e);
	}

	/**
	 * With crop the text width is always MAX_STRING_WIDTH. Without crop a 80 px name gives 80 and
	 * a 40 px name still gives 54. The total width adds the icon or alert area and two right-slice
	 * widths. The top sits 13 px above the icon's bottom.
	 */
	private Rectangle computeLabelBounds(String text, int x, int y, boolean crop) {
		int maxWidth = !crop && (SwingUtilities.computeStringWidth(getFontMetrics(getFont()), text) > MAX_STRING_WIDTH) ? 
				SwingUtilities.computeStringWidth(getFontMetrics(getFont()), text): MAX_STRING_WIDTH;

		int machineAndAlertWidth = getMachineAndAlertWidth();
		int fullWidth = machineAndAlertWidth + maxWidth + XIVImages.small_right_off.getWidth(null) * 2;
		return new Rectangle(x, y + sattImage.getHeight(null) - 13, fullWidth, XIVImages.small_right_off.getHeight(null));
	}

	private int getMachineAndAlertWidth() {
		// With an alert the area is the alert width plus its offset; otherwise it is the satellite
		// width. Two pixels of spacing are added in both cases.
		int alertWidth = isAlerting() ? alertImage.getWidth(null) + getAlertOffset(): sattImage.getWidth(null);
		return alertWidth + 2;
	}

	private int getAlertOffset() {
		// Truncated to an int, so a 25 px wide satellite gives an offset of 10.
		return (int)(sattImage.getWidth(null) / 2.5);
	}

	public boolean isAlerting()
	{
		// Both null and empty mean no alert.
		return (error != null && error.length() > 0);
	}

	/**
	 * Slices use on/off images from the over flag. The text is clipped unless this view itself is
	 * hovered, so a machine hover lights a label that still shows the clipped name.
	 */
	protected void paintLabel(Graphics g, String machineName, Rectangle labelBounds, boolean over) {
		Image left = over ? XIVImages.small_left_on : XIVImages.small_left_off;
		Image center = over ? XIVImages.small_center_on : XIVImages.small_center_off;
		Image right = over ? XIVImages.small_right_on : XIVImages.small_right_off;
		
		ViewUtils.drawLeftCenterRightSlices(left, center, right, labelBounds, g, this);

		ViewUtils.enableAntiAliasing((Graphics2D) g);
		g.setColor(over ? XIVMachineView.overColorOn : XIVMachineView.overColorOff);
		machineName = isOver() ? machineName : ViewUtils.getClippedText(machineName, getFontMetrics(getFont()), MAX_STRING_WIDTH);
		int stringWidth = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), machineName);
		int leftWidth = left.getWidth(null);
		int alertWidth = getMachineAndAlertWidth();
		drawString(g, machineName, labelBounds, left, stringWidth, leftWidth, alertWidth);
		drawString(g, machineName, labelBounds, left, stringWidth, leftWidth, alertWidth);
	}

	/**
	 * Centres the text in the space after the left slice and icon area. For example, width 120,
	 * left 8, text 40 and icon area 30 give x + 38 + (120 - 86) / 2 = x + 55. The baseline is 5 px
	 * above the left slice's bottom.
	 */
	private void drawString(Graphics g, String machineName, Rectangle labelBounds, Image left, int stringWidth, int leftWidth,
			int alertWidth) {
		g.drawString(machineName, labelBounds.x + leftWidth + alertWidth
				+ (labelBounds.width - (2 * leftWidth + stringWidth + alertWidth)) / 2, labelBounds.y
				+ left.getHeight(null) - 5);
	}

    public String toString()
    {
        return "Sattelite " + getID();
    }
    
	public List<? extends LayerComponent> getChildLayerComponents()
	{
		// No child components; the result is null rather than an empty list.
		return null;
	}
	
	public Point getOffsetToBaseCenter()
	{
		return offsetToBaseCenter;
	}

	public XIVComponentArea getOverArea()
	{
		return overArea;
	}

	/**
	 * Dragging starts only while Ctrl is held.
	 */
	public boolean isDraggable(MouseEvent e)
	{
		return e.isControlDown();
	}

	/**
	 * Ignores the coordinates and returns the stored hover state.
	 */
	public boolean isOver(int x, int y)
	{
		return super.isOver();
	}

    /**
     * A left click zooms to the patch panels of the connection to the system.
     */
	public void mouseClicked(MouseEvent e)
	{
		// Only a left click zooms.
		if(connectionToSystem != null && e.getButton() == MouseEvent.BUTTON1)
		{
			connectionToSystem.zoomToPatchPanels();
		}
	}

	public void mousePressed(MouseEvent mouseEvent) {
		
	}

	public LayerComponent getDragComponent(MouseEvent evtLocal)
	{
		return null;
	}

	public void mouseDraggedFromOther(Point localOverEvt, LayerComponent dragSourceComp)
	{
	}

	/**
	 * A new list is built on each call: delete, rename, a separator and Properties.
	 */
	public List<Action> getActions()
	{
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionDeleteTarget("Delete Target", this));
		actions.add(new XIVActionRenameTargetDialog("Rename Target", this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVAction<XIVSatteliteView>("Properties", this, "SattProperties")
		{
			private static final long serialVersionUID = 1L;

			protected void doActionPerformed(ActionEvent e)
			{
				String targetProtocol = getElement().getProtocol();
				String targetName = getElement().getName();
				
				// Fibre Channel targets get two rows; any other protocol gets a third row for the
				// iSCSI initiator.
				String[][] targetProperties = new String[TargetProtocols.isFC(targetProtocol) ? 2: 3][2];
				
				targetProperties[0][0] = "Target Name";
				targetProperties[0][1] = targetName;
				
				targetProperties[1][0] = "Target Protocol";
				targetProperties[1][1] = TargetProtocols.getProtocol(targetProtocol);

				if(!TargetProtocols.isFC(targetProtocol))
				{
					targetProperties[2][0] = "iSCSI Initiator Name";
					SystemState system = getElement().getSystem();
					// Look up the target row by name (column 1) and read its iSCSI initiator name (column 2)
					targetProperties[2][1] = (String)StorageFunctions.getObjectFromName(system.getTargets().getS_objectTable(), 1, targetName).get(2);
				}

				XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties, XIVLayout.pTextTargetsNameWidth);
				pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
				// The portal's modal flag is raised around setVisible and cleared once setVisible
				// returns.
				XIVPortal.setModalDialogIsOpened(true);
				pDialog.setVisible(true);
				XIVPortal.setModalDialogIsOpened(false);
			}
		});
		
		return actions;
	}

	public SystemState getSystem() {
		// Resolves the system by the connection's first machine name through the systems manager.
		return SystemsManager.getInstance().getSystem(getConnectionToSystem().getFirstMachineName());
	}

	public XIVConnection getConnectionToSystem() {
		return connectionToSystem;
	}

	public void updatePaintParams(Number3D machineBaseLocation3d, double sattAngle, double machineDistToCamera, double radius3d, double angleRange) {
		// Angles strictly between 0 and π have a positive sine, so the satellite lies on the +x
		// side of the base and its label goes to the right.
		boolean rightAlign = sattAngle > 0 && sattAngle < Math.PI;

		//Offset is the distance from the upper left corner of label to the upper left corner of the main image 
		Point offsetFromBase;
		// Past 13000 camera units the far image set is used; closer machines use the medium set.
		if(machineDistToCamera > 13000.0)
		{
			sattImage = XIVImages.satteliteFar;
			sattImage_dimmed = XIVImages.satteliteFarDimmed;
			alertImage = XIVImages.satteliteAlertFar;
			alertImageDimmed = XIVImages.satteliteAlertFarDimmed;
			
			// Right-aligned labels start 5 px before the icon. Otherwise the offset also spans the
			// label text and alert width, so the label reaches left of the base point.
			int xOffset =  rightAlign ? -5 : MAX_STRING_WIDTH + alertImage.getWidth(null);
			xOffset+=sattImage.getWidth(null);
			offsetFromBase = new Point(xOffset,sattImage.getHeight(null) - 5);
		}
		else
		{
			sattImage = XIVImages.satteliteMedium;
			sattImage_dimmed = XIVImages.satteliteMediumDimmed;
			alertImage = XIVImages.satteliteAlertMedium;
			alertImageDimmed = XIVImages.satteliteAlertMediumDimmed;
			
			int xOffset =  (rightAlign ? -5 : MAX_STRING_WIDTH + alertImage.getWidth(null)); 
			xOffset+=sattImage.getWidth(null);
			offsetFromBase = new Point(xOffset,sattImage.getHeight(null) - 5);
		
		}

		// Components locations are absolute while basePosition is per layer.
		// Convert to absolute and then to location relative to this component.
		MachinesLayer ml = (MachinesLayer) getStage().getLayerByID("Machines");

		Number3D sattPos3D = getPositionOnCircle3d(machineBaseLocation3d, radius3d, sattAngle);
		// The 3D point is projected onto the Machines layer, then converted into the parent's
		// coordinates, which are the space setBounds uses.
		Point basePosOnLayer2d = SwingUtilities.convertPoint(ml, ml.calculateLocation2DOnLayer(sattPos3D), getParent());
		labelBounds = computeLabelBounds(name, basePosOnLayer2d.x - offsetFromBase.x, basePosOnLayer2d.y - offsetFromBase.y, true);
		// Both labels share one origin; they differ only in whether the text width is cropped.
		labelBoundsFull = computeLabelBounds(name, basePosOnLayer2d.x - offsetFromBase.x, basePosOnLayer2d.y - offsetFromBase.y, false);

		Polygon poly = createPolyForOverArea(machineBaseLocation3d, sattAngle, radius3d, angleRange);

		Rectangle bounds = poly.getBounds();
		// The bounds must cover both the hover wedge and the widest label so that neither is cut
		// off.
		bounds = bounds.union(labelBoundsFull);

		overArea = new XIVComponentArea(poly);

		setBounds(bounds);

		// The base point and the shapes below are shifted by the new bounds origin to become local
		// to this component.
		offsetToBaseCenter = new Point(basePosOnLayer2d);
		offsetToBaseCenter.translate(-bounds.x, -bounds.y);

		poly.translate(-bounds.x, -bounds.y);
		labelBounds.translate(-bounds.x, -bounds.y);
		labelBoundsFull.translate(-bounds.x, -bounds.y);
	}

	/**
	 * Builds the hover area: a polygon from the machine base out to three points
	 * on a circle of twice the radius around the sattellite angle.
	 */
	private Polygon createPolyForOverArea(Number3D machineBaseLocation3d, double sattAngle, double radius3d, double angleRange) {
		// Ranges above π are halved, and the wedge spreads half the range each side. For example,
		// 4 gives 2 and then steps of 1 radian; 2π/3 gives steps of π/3.
		if (angleRange > Math.PI)
			angleRange = angleRange / 2;

		double stepAngle = angleRange / 2;

		Number3D sattPosPlusStep3D = getPositionOnCircle3d(machineBaseLocation3d, radius3d * 2, sattAngle + stepAngle);
		Number3D sattPosMiddle3D = getPositionOnCircle3d(machineBaseLocation3d, radius3d * 2, sattAngle);
		Number3D sattPosMinusStep3D = getPositionOnCircle3d(machineBaseLocation3d, radius3d * 2, sattAngle - stepAngle);

		return createLocalShape2D(machineBaseLocation3d, sattPosMinusStep3D, sattPosMiddle3D, sattPosPlusStep3D);
	}

	public String getProtocol() {
		return protocol;
	}

	/**
	 * Sine drives x and cosine drives y, so angle 0 lies on +y from the centre; z keeps the
	 * centre's value.
	 */
	private Number3D getPositionOnCircle3d(Number3D centerLocation3d, double radius3d, double angle) {
		double x = Math.sin(angle) * radius3d;
		double y = Math.cos(angle) * radius3d;
		Number3D sattPos3D = new Number3D();
		sattPos3D.set(centerLocation3d);
		sattPos3D.x += x;
		sattPos3D.y += y;
		return sattPos3D;
	}

	public boolean isScsi() {
		// Case-sensitive exact match against the protocol string given to the constructor.
		return "iSCSI".equals(getProtocol());
	}

	public String getScsiInitiator() {
		return scsiInitiator;
	}

	public void setScsiInitiator(String scsiInitiator) {
		this.scsiInitiator = scsiInitiator;
	}

	
	/**
	 * Each point is projected into parent coordinates, and the first point is added again to close
	 * the shape. With the base followed by three circle points this forms a fan-shaped wedge. An
	 * empty argument list yields null.
	 */
	private Polygon createLocalShape2D(Number3D... points3d) {
		MachinesLayer ml = (MachinesLayer) getStage().getLayerByID("Machines");
		Polygon p = new Polygon();
		if (points3d.length == 0)
			return null;
		Point startPoint = SwingUtilities.convertPoint(ml, ml.calculateLocation2DOnLayer(points3d[0]), getParent());
		for (Number3D pos3d : points3d) {
			Point polyPoint = SwingUtilities.convertPoint(ml, ml.calculateLocation2DOnLayer(pos3d), getParent());
			p.addPoint(polyPoint.x, polyPoint.y);
		}
		
		//Close the polygon
		p.addPoint(startPoint.x, startPoint.y);
		return p;
	}

	/**
	 * Returns the same error text that drives isAlerting and the tooltip.
	 */
	public String getAlert() {
		return error;
	}
}
