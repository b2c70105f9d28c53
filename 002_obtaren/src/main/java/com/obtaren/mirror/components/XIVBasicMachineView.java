/*
 * Draws one monitored storage system, or a label-only placeholder when no system is given, as a
 * Swing component on a 3D stage layer. It handles clicks that select the system or switch the
 * portal to its frames, and it decides when the view is highlighted. It also builds the
 * context-menu action lists through static methods. updatePositionSizeAndPaintParams must run
 * after setBaseLocation and setBaseLocation3D and before painting. It picks the image index from
 * the view angle, and that index drives every image, offset, size, hover polygon and label
 * rectangle that paintComponent, isOver and getAreaByName read later.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.core.state.CertificateErrorHolder.CertificateError;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog.CertificateDetailsDialogResponse;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog.CertificateDetailsDialogType;
import com.obtaren.dialogs.certManagement.XIVCertificateManagementAction;
import com.obtaren.engine.math.Number3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.ConnectivityStage.ConnectivityFrameGroupParameter;
import com.obtaren.mirror.ConnectivityStage.ConnectivityFrameStarParameter;
import com.obtaren.mirror.actions.XIVActionDeleteGroup;
import com.obtaren.mirror.actions.XIVActionMassConfigCopy;
import com.obtaren.mirror.actions.XIVActionMassConfigPasteEventRules;
import com.obtaren.mirror.actions.XIVActionMassConfigPasteLDAP;
import com.obtaren.mirror.actions.XIVActionMassConfigPasteThresholds;
import com.obtaren.mirror.actions.XIVActionMassConfigPasteVPD;
import com.obtaren.mirror.actions.XIVMassConfigPasteGroupAction;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.mirror.layers.BasicMachinesLayer.TextMode;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.sed.actions.XIVActionMassConfigPasteKeyServersConfiguration;
import com.obtaren.stage.AbstractStage;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionGenerateCapacityReports;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.stage.layers.StageLayer;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemState.Version;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The component is its own layout manager through setLayout(this). It has no children to place, so
 * the add, remove, invalidate and layout callbacks do nothing. The size queries hand back the
 * container's own sizes, so preferredLayoutSize ends in the overridden getPreferredSize and
 * returns currentSize.
 */
public class XIVBasicMachineView extends AbstractLayerComponent implements LayoutManager2, AutomationAPI {

	/**
	 * Top-center offsets that getMachineTopCenter uses when the view sits at the 3D origin. The
	 * group pair applies to BasicGroupView and the machine pair to every other view; both get the
	 * insets plus 3 px added.
	 */
	private static final int CENTER_MACHINE_OFFSET_Y = 2 * 3;
	private static final int CENTER_MACHINE_OFFSET_X = 64 + 2 * 2;
	private static final int CENTER_GROUP_OFFSET_Y = 47;
	private static final int CENTER_GROUP_OFFSET_X = 107;
	/**
	 * A single left click is enough for switchToStarView to leave the connectivity stage and open
	 * the star view of this system.
	 */
	protected final int CLICK_NUM_TO_SWITCH = 1;
	private static final Logger log = Logger.getLogger(XIVBasicMachineView.class);

	static {
		// Static initializers run in textual order, so this load happens before the static fields
		// declared further down, such as the off-premise image sizes, are initialized.
		XIVImages.loadTheConnectivityImages();
	}

	/**
	 * Convenience form that dims with the stage's current dim color.
	 */
	protected void drawDimLayer(final Graphics g, final BufferedImage bImage, final Graphics2D imageGraphics) {
		drawDimLayer(g, bImage, imageGraphics, getCurrentDimColor());
	}

	private Color getCurrentDimColor() {
		return machinesLayer.getStage().getCurrentDimColor();
	}

	public ConnectivityStage getStage() {
		return stage;
	}

	public void setStage(ConnectivityStage stage) {
		this.stage = stage;
	}

	/**
	 * Works on a child copy of imageGraphics, so the composite and paint changes do not leak into
	 * the caller's graphics. SRC_ATOP paints the color only where the destination already has
	 * alpha, so transparent areas stay transparent. The result in bImage is then blitted to g at
	 * the component origin.
	 */
	protected void drawDimLayer(final Graphics g, final BufferedImage bImage, final Graphics2D imageGraphics, final Color color) {
		final Graphics2D dimGraphics = (Graphics2D) imageGraphics.create();
		dimGraphics.drawRenderedImage(bImage, null);
		dimGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP));
		dimGraphics.setPaint(color);
		dimGraphics.fillRect(0, 0, getWidth(), getHeight());
		dimGraphics.dispose();
		g.drawImage(bImage, 0, 0, null);
	}

	/**
	 * Further layout constants follow. CIRCLE_RADIUS is scaled by the stage scale in
	 * updatePositionSizeAndPaintParams to size the hover circle, and a third of that radius gives
	 * the small circle.
	 */
	protected static final double RESERVED_ANGLE_SPACE = 1.3089969389957472;
	protected static final BasicStroke S2 = new BasicStroke(2);
	protected static final int STRING_INSETS_TOP = 14;
	protected static final int STRING_INSETS_MAIN = 20;
	protected static final int OUTER_ELLIPSE_HEIGHT = 300;
	protected static final int OUTER_ELLIPSE_WIDTH = 370;
	protected static final int INNER_ELLIPSE_HEIGHT = 200;
	protected static final int INNER_ELLIPSE_WIDTH = 270;
	protected static final double SINGLE_RADIUS = 600;
	protected static final double CIRCLE_RADIUS = 900;
	protected static final Font bellFont = XIVFonts.font1_bold_2;
	protected static final Font nameFont = XIVFonts.font1_bold_4;
	protected static final double[] IMAGES_DISTANCE_THRESHOLDS = new double[] { 13000d, 0 };
	protected static final int DUAL_ELLIPSE_LAYOUT_THRESHOLD = 12;
	protected final static Number3D axisX = new Number3D(1, 0, 0);
	protected static final long serialVersionUID = 1L;
	/**
	 * overColorOn is the text color of every machine label drawn by paintLabel.
	 */
	public static final Color overColorOff = new Color(0x84847d);
	public static final Color overColorOn = new Color(0xffffff);
	protected static final int MAX_STRING_WIDTH = 115;
	/**
	 * Horizontal padding around the label text. paintLabel subtracts it when clipping the name,
	 * and createLabelAreas adds it when sizing the long label.
	 */
	private static final int SPACE_AND_INSETS = 12;

	/**
	 * Scratch vectors that calcMachineTopCenter, calcMachineCorner and calcCamAngleOpposite
	 * overwrite on every call to avoid allocating. Only the projected Points or the computed
	 * angles leave those methods.
	 */
	protected Number3D topCenter3D = new Number3D();
	protected Number3D corner3D = new Number3D();
	protected Number3D camPosDrop3D = new Number3D();

	protected XIVComponentArea overArea = new XIVComponentArea(0, 0, 0, 0);
	/**
	 * Last angle passed to updatePositionSizeAndPaintParams, with negative values lifted into the
	 * positive range. getPreferredOffsetFromCenter and createDistanceFactor read it, and the debug
	 * overlay prints it.
	 */
	protected double angle;
	/**
	 * Hover polygons in local coordinates, rebuilt on each position update. getCircleArea picks
	 * the full circle or the one-third circle.
	 */
	protected Polygon circleOverArea = null;
	protected Polygon circleSmallOverArea = null;
	
	/**
	 * Anchor point in layer coordinates. The component's top-left is baseLocation minus
	 * currentOffset, and getMachineFloorMiddlePoint adds currentOffset_Floor to it.
	 */
	protected Point baseLocation;
	protected Image currentImage = null;
	protected Image currentImageDisconnected = null;
	protected Image[] connectivityImages = new Image[5];
	protected Point[] connectivityOffsets = new Point[9];
	protected int[] connectionsCounter;
	protected Image currentCircleImage = null;
	protected Image currentOverlayImage = null;
	protected Point currentCircleImageOffset = null;
	/**
	 * currentOffset is the scaled main-image offset plus insets, and it is null until the first
	 * position update. currentOffset_Floor is unscaled. currentExtraTextOffset is scaled by the
	 * stage scale.
	 */
	protected Point currentOffset;
	protected Point currentOffset_Floor;
	protected Point currentExtraTextOffset;
	protected Dimension currentSize = new Dimension();
	protected BasicMachinesLayer machinesLayer;
	protected SystemState system;
	protected Number3D baseLocation3D;
	protected Point machineTopLocation;
	/**
	 * Image index into the offset tables; -1 means no position update has happened yet.
	 * getCircleImageOffset guards against that case, but getMachineTopCenter does so only for
	 * views at the origin.
	 */
	protected int index = -1;
	protected List<XIVConnection> systemConnections;

	/**
	 * Read once at class initialization from the shared image. The label reserves this width plus
	 * OFF_PREMISE_SPACE_AFTER_IMAGE pixels in front of the text of an off-premise system.
	 */
	private static final int OFF_PREMISE_IMAGE_WIDTH = XIVImages.systemOffPremiseStarView.getWidth(null);
	private static final int OFF_PREMISE_IMAGE_HEIGHT = XIVImages.systemOffPremiseStarView.getHeight(null);
	private static final int OFF_PREMISE_SPACE_AFTER_IMAGE = 4;

	/**
	 * All rectangles are in this component's coordinates. The long one fits the whole name and is
	 * used while hovered; the short one has a fixed width and clips the name. The upper short one
	 * sits one arrow height above and only serves getAreaByName.
	 */
	protected Rectangle labelAreaLong = null;
	protected Rectangle labelAreaShort = null;
	protected Rectangle labelAreaUpperShort;
	protected Rectangle connectionImpossibleNumArea = null;
	protected Rectangle connectionNumArea = null;
	/**
	 * Horizontal shift of the arrow from the middle of its label rectangle. It is corrected by the
	 * same amount the rectangle is moved to stay inside the layer, so the arrow keeps pointing at
	 * the machine top.
	 */
	protected int arrowOffsetLong;
	protected int arrowOffsetShort;
	/**
	 * Set and cleared together by enableDragTipText and disableDragTipText. Both are null when no
	 * tip is shown.
	 */
	private Point dragLabelPos;
	private String dragTipText = null;
	private ConnectivityStage stage;

	/**
	 * Shared parameter objects. The three sets below combine them, so a disconnected, non-selected
	 * system gets both the grayscale and the color overlay in one processing pass.
	 */
	protected final ImageProcessing.IPParamGrayscale disconnectedSystemGrayscaleParams =
		new ImageProcessing.IPParamGrayscale(0.8f);

	protected final ImageProcessing.IPParamColorOverlay nonselectedSystemOverlayParams =
		new ImageProcessing.IPParamColorOverlay(new Color(190, 190, 210, 150));

	/**
	 * paintComponent picks one of these sets per paint. A connected, selected system uses none of
	 * them and is painted directly.
	 */
	protected final HashSet<ImageProcessing.ImageProcessorParams> ipDisconnectedSystem =
		new HashSet<ImageProcessing.ImageProcessorParams>();

	protected final HashSet<ImageProcessing.ImageProcessorParams> ipNonselectedSystem =
		new HashSet<ImageProcessing.ImageProcessorParams>();

	protected final HashSet<ImageProcessing.ImageProcessorParams> ipDisconnectedNonselectedSystem =
		new HashSet<ImageProcessing.ImageProcessorParams>();

	/**
	 * Offscreen buffer and pixel array reused across paints. They are reallocated only when the
	 * component size changes, and the array length always equals width times height of the buffer.
	 */
	protected BufferedImage cacheImage = null;
	protected int[] cachePixelArray = null;

	/**
	 * The processing sets are filled before initialize, so they are complete before any paint can
	 * run.
	 */
	public XIVBasicMachineView(String id, BasicMachinesLayer machineLayer, SystemState system, final ConnectivityStage stage) {
		super(id);

		this.ipDisconnectedSystem.add(disconnectedSystemGrayscaleParams);
		this.ipNonselectedSystem.add(nonselectedSystemOverlayParams);
		this.ipDisconnectedNonselectedSystem.add(disconnectedSystemGrayscaleParams);
		this.ipDisconnectedNonselectedSystem.add(nonselectedSystemOverlayParams);

		initialize(machineLayer, system, stage);
	}

	/**
	 * The empty border gives the image room: 100 px above and below, and at least 250 px at the
	 * sides. For example, a name 320 px wide gives 320 px side insets. These insets later enlarge
	 * currentSize and offset every drawing by insets.left and insets.top.
	 */
	private void initialize(BasicMachinesLayer machinesLayer, SystemState system, final ConnectivityStage stage) {
		this.machinesLayer = machinesLayer;
		this.system = system;
		setLayout(this);
		setOpaque(false);
		
		setFont(XIVImages.systemNameFont);
		setDoubleBuffered(true);

		// Placeholder views without a system measure their ID instead of a machine name.
		String nameText = system != null ? system.getMachineName() : getID();

		int sideBorder = Math.max(250, getFontMetrics(XIVImages.systemNameFont).stringWidth(nameText));
		setBorder(BorderFactory.createEmptyBorder(100, sideBorder, 100, sideBorder));
		setStage(stage);
		updateStringAndData();
	}

	/**
	 * Returns the empty Dimension until updatePositionSizeAndPaintParams first runs, and the same
	 * object that setSize later receives.
	 */
	@Override
	public Dimension getPreferredSize() {
		return currentSize;
	}

	/**
	 * Clicks on this view only route to the star-view switch; switchToMachineView is a separate
	 * entry point.
	 */
	public void mouseClicked(MouseEvent e) {
		switchToStarView(e);
	}
	
	public Point getDragLabelPos() {
		return dragLabelPos;
	}

	public String getDragTipText() {
		return dragTipText;
	}
	
	/**
	 * The two checks are independent. A ctrl/meta single left click first adds the system to the
	 * selection, clearing a select-all state and, below top level, any group selection. Because
	 * that click also meets the second condition, it continues into the star-view switch when the
	 * system is connected.
	 */
	protected void switchToStarView(MouseEvent e){
		if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && ViewUtils.isCtrlOrMetaDown(e)) {
			if (SystemSelectionManager.isAllSelected()) {
				SystemSelectionManager.getInstance().clear();
			}
			if (!machinesLayer.getStage().isInTopLevel()) {
				SystemSelectionManager.clearSelectedGroups();
			}

			SystemSelectionManager.getInstance().add(getSystem());
		}

		if (e.getClickCount() == CLICK_NUM_TO_SWITCH && e.getButton() == MouseEvent.BUTTON1 && isConnected() && system != null) {

			// The cursor reset in finally also runs on the early return when the system is not
			// found and when switching throws.
			XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

			try {
				// presets star view parameters
				ConnectivityFrameStarParameter frameParameter = new ConnectivityFrameStarParameter(getTargetFirstIp(), getTargetName(), false);
				// The system is looked up by first IP and name. -1 means SystemsManager no longer
				// knows it, and the method returns without touching the selection or the frame.
				int sysIndex = SystemsManager.getInstance().getSystemIndexFromSystemName(getTargetFirstIp(), getTargetName());
				if (sysIndex != -1) {
					SystemSelectionManager.getInstance().setSelection(false, SystemsManager.getInstance().getSystem(sysIndex).getUniqueId());
				} else {
					return;
				}
				XIVPortal.getInstance().switchToSystem(sysIndex, -1, 0, null, frameParameter, null);
			} finally {
				XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}
		}
	}

	/**
	 * Only the first matching branch runs. A ctrl/meta click toggles selection membership. A plain
	 * single click on a system with cached data opens its machine frame. A double click on a
	 * system whose play status is false calls controlSystem and re-lays out the stage. AWT reports
	 * a double click as a click count of 1 followed by 2, so the single-click branch runs first.
	 */
	protected void switchToMachineView(MouseEvent e) {
		if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && ViewUtils.isCtrlOrMetaDown(e)) {

			if (SystemSelectionManager.isAllSelected()) {
				SystemSelectionManager.getInstance().clear();
			}
			if (!machinesLayer.getStage().isInTopLevel()) {
				SystemSelectionManager.clearSelectedGroups();
			}

			SystemSelectionManager.getInstance().changeSelectionState(getSystem(), machinesLayer.getStage().isInTopLevel());

		} else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && system != null && system.isCachedDataAvailable()) {

			XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

			try {
				int indexOfSystem = SystemsManager.getInstance().getSystemIndexFromSystemName(getTargetFirstIp(), getTargetName());

				SystemSelectionManager.getInstance().setSelection(false, getSystem().getUniqueId());

				XIVPortal.getInstance().switchToSystem(indexOfSystem, -1, XIVLayout.MACHINE_FRAME);

			} finally {
				XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}

		} else if (e.getClickCount() == 2 && system != null && !system.isPlayStatus()) {
			// Afterwards the stage layers are refreshed, so the view reflects the changed play
			// state.
			SystemsManager.getInstance().controlSystem(system.getFirstIP(), system.getMachineName());
			machinesLayer.getStage().refreshAndLayoutLayers();
		}
	}

	/**
	 * The position is in this component's coordinates, as passed by the caller.
	 */
	protected void enableDragTipText(Point mousePosLocal, String dragTipText) {
		this.dragLabelPos = mousePosLocal;
		this.dragTipText = dragTipText;
	}

	protected void disableDragTipText(){
		this.dragLabelPos = null;
		this.dragTipText = null;
	}

	/**
	 * Linear scan over SystemsManager entries that compares with equals. The result is the first
	 * matching index, or -1. The argument must not be null, since equals is called on it.
	 */
	protected int indexOf(SystemState system) {
		SystemsManager sysThreads = SystemsManager.getInstance();
		for (int i = 0; i < sysThreads.size(); i++) {
			SystemThread systemThread = sysThreads.get(i);
			if (system.equals(systemThread.getSystem())) {
				return i;
			}
		}
		return -1;
	}

	public void mouseMoved(Point mousePosition) {
	}

	/**
	 * Snapshot of the top center at press time. While dragging, createLabelAreas anchors the label
	 * to this snapshot instead of recomputing it.
	 */
	public void mousePressed(MouseEvent mouseEvent) {
		machineTopLocation = getMachineTopCenter();
	}
	
	/**
	 * Tints only outside the star view and never for unmonitored views. The color equals the one
	 * in nonselectedSystemOverlayParams.
	 */
	protected void paintNonSelectedImage(final Graphics2D imageGraphics,
			final int x, final int y, final Image currentImage){
		if (!(this instanceof XIVUnmonitoredMachineView)
			&& !machinesLayer.getStage().isInStarView())
		{
			Color color = new Color(190, 190, 210, 150);
			paintNonSelectedImage(imageGraphics, x, y, currentImage, color);}
	}
	
	/**
	 * Selected views are left alone. Otherwise the image is drawn once as is, then a second,
	 * full-size ARGB buffer is tinted with SRC_ATOP so only the image's opaque pixels take the
	 * color, and that buffer is drawn on top. A new buffer is allocated on each call.
	 */
	protected void paintNonSelectedImage(final Graphics2D imageGraphics,
			final int x, final int y, final Image currentImage, final Color color){
		if (SystemSelectionManager.getInstance().isComponentSelected(XIVBasicMachineView.this)) {
			return;
		}
		final Graphics2D imageGraphicscf = (Graphics2D) imageGraphics.create();
		// draw full cols for opaque pixels...
		imageGraphicscf.drawImage(currentImage, x, y, null);

		final BufferedImage OImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics oImageGraphics = OImage.getGraphics();
		Graphics2D dimGraphics = (Graphics2D) ((Graphics2D) oImageGraphics).create();
		dimGraphics.drawImage(currentImage, x, y, null);
		dimGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP));
		dimGraphics.setPaint(color);
		dimGraphics.fillRect(0, 0, getWidth(), getHeight());
		dimGraphics.dispose();

		imageGraphicscf.drawImage(OImage, 0, 0, null);
		imageGraphicscf.dispose();
	}
	
	/**
	 * The half-transparent SRC_OVER composite stays on the passed graphics, so everything the
	 * caller draws with it afterwards is faded too.
	 */
	protected void addCopositeForNonSelectedElement(Graphics2D imageGraphics){
		if (!(this instanceof XIVUnmonitoredMachineView) && !machinesLayer.getStage().isInStarView()) {
        	if (!SystemSelectionManager.getInstance().isComponentSelected(this)) {
            	imageGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            }
        }
	}
	
	/**
	 * Same gate as paintNonSelectedImage: not unmonitored, not in star view, and not selected.
	 */
	protected void drawNonSelectedDimLayer(final Graphics g, final BufferedImage bImage, final Graphics2D imageGraphics){
		if (!(this instanceof XIVUnmonitoredMachineView) && !machinesLayer.getStage().isInStarView()) {
			if (!SystemSelectionManager.getInstance().isComponentSelected(this)) {
				drawDimLayer(g, bImage, imageGraphics);
			}
		}
	}
	
	/**
	 * Chooses the post-processing from two flags. For example, disconnected and not selected
	 * applies grayscale 0.8 plus the overlay; connected and selected paints directly. In the star
	 * view or patch panel a view never counts as not selected.
	 */
	@Override
	public void paintComponent(final Graphics g) {
		boolean sysNotSelected = (!SystemSelectionManager.getInstance().isComponentSelected(this))
			&& (!XIVPortal.isInStarViewOrPatchPanel());

		boolean sysDisconnected = system != null && system.isSystemDisconnectedWithCacheDataAvailable();

		// allocate memory for cache image...
		if (cacheImage == null || cacheImage.getWidth() != getWidth() || cacheImage.getHeight() != getHeight()) {
			// Painting needs a non-zero size, because BufferedImage rejects zero dimensions. That
			// size comes from updatePositionSizeAndPaintParams.
			cacheImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			cachePixelArray = new int[getWidth() * getHeight()];
		}

		HashSet<ImageProcessing.ImageProcessorParams> ipParams = null;
		if (sysDisconnected && !sysNotSelected) {
			// disconnected, selected
			ipParams = ipDisconnectedSystem;
		} else if(sysDisconnected && sysNotSelected) {
			// disconnected, non selected
			ipParams = ipDisconnectedNonselectedSystem;
		} else if(!sysDisconnected && sysNotSelected) {
			// connected, non selected
			ipParams = ipNonselectedSystem;
		}

		// ImageProcessing calls back into doDrawComponent to render into cacheImage at component
		// size, and the processed image is drawn at the origin.
		if (ipParams != null) {
			g.drawImage(
				ImageProcessing.colorProcessImage(null,
					new ImageProcessing.PaintCallbackInterface() {
						public int getImageWidth() {
							return XIVBasicMachineView.this.getWidth();
						}
						public int getImageHeight() {
							return XIVBasicMachineView.this.getHeight();
						}
						public void doPaint(Graphics2D dstContext) {
							doDrawComponent(dstContext);
						}
					},
					cacheImage,
					cachePixelArray,
					ipParams
				), 0, 0, null
			);
		} else {
			// don't use image processor, just paint component...
			doDrawComponent(g);
		}
	}

	/**
	 * Draws the main image at the inset origin, then the connectivity hook, then the name label,
	 * long when hovered and short otherwise.
	 */
	public void doDrawComponent(final Graphics g) {
		final Graphics2D imageGraphics = (Graphics2D) g;
		imageGraphics.setFont(getFont());
		Insets insets = getInsets();

		// draw the images
		if (isConnected() || (system != null && system.isSystemDisconnectedWithCacheDataAvailable())) {
			// isConnected is true for views without a system, so those always use the normal
			// image.
			paintMainImage(imageGraphics, insets.left, insets.top, currentImage, 1);
		} else {
			paintMainImage(imageGraphics, insets.left, insets.top, currentImageDisconnected, 1);
		}
		paintConnectivityImages(imageGraphics);
		
		String machineName = getLabelText();
		if (!isOver()) {
			paintLabel(imageGraphics, machineName, labelAreaShort, arrowOffsetShort);
		} else {
			paintLabel(imageGraphics, machineName, labelAreaLong, arrowOffsetLong);
		}

		// Debug overlay with the image index and the angle as a multiple of PI; an angle of PI/2
		// prints "0.500000 PI".
		if (machinesLayer.getStage().isDebugPaints()) {
			imageGraphics.setColor(Color.white);
			imageGraphics.drawString(Integer.toString(index) + " (" + String.format("%f", angle / Math.PI) + " PI)",
				getOffsetToBaseCenter().x, getOffsetToBaseCenter().y);
		}
	}

	/**
	 * Hook called on every paint between the main image and the label; it draws nothing here.
	 */
	protected void paintConnectivityImages(Graphics g) {
	}
	
	/**
	 * Each row of barColorsMachineView holds left, center, right and arrow images at indexes 0 to
	 * 3, passed on as left, center, arrow, right. A statusIndexSecond of -1 draws one full bar.
	 * Otherwise the same rectangle is drawn twice, split at percent, with the first status and
	 * then the second, telling the halves apart by the last flag.
	 */
	protected void drawColoredBarWithArrow(final Graphics2D imageGraphics, final Rectangle labelOverArea, final int arrowOffset, int statusIndex,
			int percent, int statusIndexSecond) {

		if (statusIndexSecond == -1) {
			Image left = XIVPreloadImages.barColorsMachineView[statusIndex][0];
			Image center = XIVPreloadImages.barColorsMachineView[statusIndex][1];
			Image right = XIVPreloadImages.barColorsMachineView[statusIndex][2];
			Image arrow = XIVPreloadImages.barColorsMachineView[statusIndex][3];
			ViewUtils.drawLeftCenterArrowRight(imageGraphics, 
				left, center, arrow, right, 
				labelOverArea.width/2 + arrowOffset, 
				labelOverArea);
		} else {
			Image left = XIVPreloadImages.barColorsMachineView[statusIndex][0];
			Image center = XIVPreloadImages.barColorsMachineView[statusIndex][1];
			Image right = XIVPreloadImages.barColorsMachineView[statusIndex][2];
			Image arrow = XIVPreloadImages.barColorsMachineView[statusIndex][3];
			
			ViewUtils.drawLeftCenterArrowRight(imageGraphics, 
				left, center, arrow, right, 
				labelOverArea.width/2 + arrowOffset, 
				labelOverArea, percent, false);
			
			left = XIVPreloadImages.barColorsMachineView[statusIndexSecond][0];
			center = XIVPreloadImages.barColorsMachineView[statusIndexSecond][1];
			right = XIVPreloadImages.barColorsMachineView[statusIndexSecond][2];
			arrow = XIVPreloadImages.barColorsMachineView[statusIndexSecond][3];
			
			ViewUtils.drawLeftCenterArrowRight(imageGraphics, 
				left, center, arrow, right, 
				labelOverArea.width/2 + arrowOffset, 
				labelOverArea, percent, true);
		}
	}

	/**
	 * True in four cases: the view is being dragged; it is hovered, connected, and no drag forbids
	 * it; nothing is dragged and the mouse is over empty stage, a connection touching this
	 * machine, or a machine connected to it; or a drag action is running and this is its source or
	 * destination. Hovering empty stage therefore highlights every view.
	 */
	public boolean calculateHilighted() {
		boolean connOver = isLastOverConnectionIncludesThis();
		boolean currentOverMachineIsConnectedToMe = isLastOverMachineConnsIncludesThis();
		AbstractStage stage = machinesLayer.getStage();
		AbstractStageLayer lastOverLayer = stage.getLastOverLayer();
		boolean overStage = calculateOverStage(lastOverLayer);
		boolean isMouseover = isOver();
		boolean isInDragAction = machinesLayer.isInDragActionMode();
		// Short-circuit evaluation queries the drag source and destination only while a drag
		// action is active.
		boolean isOneOfDragActionComps = isInDragAction && (machinesLayer.getDragActionDestination().equals(this) || machinesLayer.getDragActionSource().equals(this));
		boolean layerDrag = machinesLayer.isDragging() && machinesLayer.getLastPressedComponent() != null;
		boolean moving = layerDrag && machinesLayer.isMovingMachine();
		// Hover highlighting is allowed when no layer drag runs, when a moved machine is over a
		// view accepting the move, or when the pressed component is dragging a connection.
		boolean enableDragDest = !layerDrag || (moving && isMoveDestination()) || (layerDrag && machinesLayer.isDraggingConnection(machinesLayer.getLastPressedComponent()));
		return isDraggging()
			|| (isMouseover && enableDragDest && isConnected())
			|| (!isInDragAction && !layerDrag && (overStage || connOver || currentOverMachineIsConnectedToMe))
			|| (isInDragAction && isOneOfDragActionComps);
	}
	
	/**
	 * The lower color is drawn shifted by the text mode's nudge offset plus one pixel down, and
	 * the upper color at the exact position. For example, a nudge of (1,0) puts the lower copy at
	 * x+1, y+1. The font is set only when a lower color exists, so the upper copy otherwise uses
	 * the current font.
	 */
	protected void drawStringByTextMode(Graphics g, int x, int y, String s, TextMode tm) {
		// paint off color
		g.translate(tm.getNudgeOffset().x, tm.getNudgeOffset().y);
		g.translate(0, 1);
		if (tm.getLowerColor() != null) {
			g.setFont(tm.getFont());
			g.setColor(tm.getLowerColor());
			g.drawString(s, x, y);
		}
		// Both translations are undone before the upper copy is drawn, so g leaves this method
		// with its original origin.
		g.translate(-tm.getNudgeOffset().x, -tm.getNudgeOffset().y);
		g.translate(0, -1);
		// paint on color
		if (tm.getUpperColor() != null) {
			g.setColor(tm.getUpperColor());
			g.drawString(s, x, y);
		}
	}
	
	/**
	 * Consulted while a machine is being moved; this view never accepts being the move
	 * destination.
	 */
	public boolean isMoveDestination(){
		return false;
	}

	/**
	 * Treats hovering a disconnected XIVMachineView the same as hovering empty stage, so such a
	 * view highlights the others just like empty space does.
	 */
	protected boolean calculateOverStage(AbstractStageLayer lastOverLayer) {
		 
		return (lastOverLayer == null || lastOverLayer.getLastOverComponent() == null ||
				(lastOverLayer.getLastOverComponent() instanceof XIVMachineView && !((XIVMachineView)lastOverLayer.getLastOverComponent()). isConnected()));
	}

	/**
	 * Only in star view. Scans the hovered view's connections for this view's name on either end.
	 * A hovered XIVMachineView that is over its multi-satellite part highlights nothing.
	 */
	protected boolean isLastOverMachineConnsIncludesThis() {
		if (!machinesLayer.getStage().isInStarView()) {
			return false;
		}
		LayerComponent lastOverComponent = machinesLayer.getLastOverComponent();
		if (lastOverComponent instanceof XIVBasicMachineView) {
			XIVBasicMachineView view = (XIVBasicMachineView)lastOverComponent;
			if (view instanceof XIVMachineView && ((XIVMachineView) view).isOverMultiSattelite()) {
				return false;
			}
			String thisMachineName = getTargetName();
			List<XIVConnection> sysConns = ((XIVBasicMachineView)lastOverComponent).getSystemConnections();
			if (sysConns != null) {
				for (XIVConnection connection : sysConns) {
					if (connection.getFirstMachineName().equals(thisMachineName) || connection.getSecondMachineName().equals(thisMachineName)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The connections layer is recognized by its ID. Here the view's ID is compared with the
	 * connection ends, while other checks use getTargetName.
	 */
	protected boolean isLastOverConnectionIncludesThis() {
		StageLayer lastOverLayer = machinesLayer.getStage().getLastOverLayer();
		if (lastOverLayer != null && lastOverLayer.getID().equals("Connections")) { //$NON-NLS-1$
			LayerComponent lastOverComponentOnConnLayer = ((AbstractStageLayer)lastOverLayer).getLastOverComponent();
			if (lastOverComponentOnConnLayer instanceof XIVConnection) {
				return (getID().equals(((XIVConnection)lastOverComponentOnConnLayer).getFirstMachineName())
					|| getID().equals(((XIVConnection)lastOverComponentOnConnLayer).getSecondMachineName()));
			}
		}
		return false;
	}
	
	
	/**
	 * A non-null override replaces the ID as the label text; setting null restores the ID.
	 */
	protected String getLabelText() {
		if (overrideLabelText == null) {
			return getID();
		}
		
		return overrideLabelText;
	}
	
	private String overrideLabelText = null;
	
	public void setOverrideLabelText(String overrideLabelText) {
		this.overrideLabelText = overrideLabelText;
	}

	/**
	 * Nothing is drawn when the rectangle has not been built yet. When not hovered, the name is
	 * clipped to the room left after padding, bar ends and the off-premise icon. For example, with
	 * 10 px bar ends and a 120 px rectangle, the limit is 120 - 12 - 20 = 88 px.
	 */
	protected void paintLabel(Graphics g, String machineName, Rectangle rect, int arrowOffset) {
		if (rect == null) {
			return;
		}
		
		/* set up the directly used assets */
		int offPremisePreTextWidth = 0;
		if (system != null && system.isOffPremise()) {
			offPremisePreTextWidth = OFF_PREMISE_IMAGE_WIDTH + OFF_PREMISE_SPACE_AFTER_IMAGE;
		}
		Image left = XIVImages.large_left_on;
		Image center = XIVImages.large_center_on;
		Image right = XIVImages.large_right_on;
		Image arrow = XIVImages.large_arrow_on;
		
		// draw string inside rect
		int fullStringWidth = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), machineName);
		int maxStringWidth = rect.width - SPACE_AND_INSETS - left.getWidth(null) - right.getWidth(null) - offPremisePreTextWidth;
		// Hovered labels use the long rectangle, which createLabelAreas made wide enough for the
		// full name, so no clipping is needed there.
		int stringWidth = isOver() ? fullStringWidth : Math.min(maxStringWidth, fullStringWidth);
		machineName = isOver() ? machineName : ViewUtils.getClippedText(machineName, getFontMetrics(getFont()), maxStringWidth);
		// Centers the text in the rectangle, shifted right by half the icon room so icon and text
		// are centered together. With the 88 px example above, the text starts at rect.x + 60 - 44
		// = rect.x + 16.
		int stringStartX = rect.x + offPremisePreTextWidth/2 + rect.width/2 - stringWidth/2;
		
		ViewUtils.drawLeftCenterArrowRight((Graphics2D) g, left, center, arrow, right, rect.width / 2 + arrowOffset, rect);
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		g.setColor(overColorOn);
		// The baseline sits half the font size below the vertical middle, minus a fixed 7 px lift.
		g.drawString(machineName, stringStartX, rect.y + rect.height / 2 + g.getFont().getSize() / 2 - 7);
		
		// draw off-premise icon if needed:
		if (offPremisePreTextWidth > 0) {
			// The icon ends its reserved room just before the text and hangs with its bottom edge
			// on the rectangle's vertical middle.
			int offPremiseX = stringStartX - offPremisePreTextWidth;
			g.drawImage(
				XIVImages.systemOffPremiseStarView,
				offPremiseX,
				rect.y + rect.height/2 - OFF_PREMISE_IMAGE_HEIGHT,
				null
			);
		}
	}

	/**
	 * Null until the first position update; updatePositionSizeAndPaintParams checks for that
	 * before placing the component.
	 */
	public Point getOffsetToBaseCenter() {
		return currentOffset;
	}

	/**
	 * The order matters. The index must be settled before the offset, circle and message lookups
	 * that read it. setSize and setLocation must precede the hover polygons, which convert layer
	 * points into this component's coordinates. The label areas come last because getOffsetIfCut
	 * reads getLocation. baseLocation and baseLocation3D must already be set.
	 */
	public void updatePositionSizeAndPaintParams(double angle, int machinesNumber) {

		// Negative angles are lifted by whole turns; for example -PI/2 becomes 3PI/2. Values of
		// 2PI or more are kept as they are.
		while (angle < 0) {
			angle += 2 * Math.PI;
		}

		this.angle = angle;

		// The lookup angle is rotated a quarter turn and wrapped, so a stored angle of 0 selects
		// images as if at PI/2.
		angle = (angle + Math.PI / 2) % (2 * Math.PI);

		// Both tables are indexed by the same image index, so they must be at least as long as the
		// main offsets table.
		Point[] imagesOffsets = getImagesOffsets();

		Point[] imagesOffsets_Floor = getImagesOffsets_Floor();

		int numOfMachineViews = imagesOffsets.length;

		// get the current index
		int newIndex = calculateImageIndex(angle, imagesOffsets, numOfMachineViews);

		// update image if index changed
		if (newIndex != index) {

			// Images are reloaded only when the index changes. A scale change alone with the same
			// index keeps the images loaded at the old scale.
			index = newIndex;
			currentImage = loadCurrentImage(newIndex);
			currentImageDisconnected = loadCurrentImageDimmed(newIndex);
			currentCircleImage = loadCircleImage(newIndex);
			currentOverlayImage = loadOverlayImage(newIndex);
		}

		// The offsets are recomputed on every call because they depend on the current scale as
		// well as the index.
		currentCircleImageOffset = getCircleImageOffset();

		// update base offset
		Insets insets = getInsets();

		currentOffset = getMainImageOffset(imagesOffsets, insets);

		currentOffset_Floor = getMainImageOffset_Floor(imagesOffsets_Floor);

		// update image over (clickable) area
		currentSize = new Dimension(currentImage.getWidth(this) + insets.left + insets.right, currentImage.getHeight(this) + insets.top + insets.bottom);
		
		// update messages offset
		currentExtraTextOffset = new Point((int) (getExtraMessageOffsets()[index].x * getScale()), (int) (getExtraMessageOffsets()[index].y * getScale()));
		
		// Places the component so the image's base point lands on baseLocation.
		Point offsetToBaseCenter = getOffsetToBaseCenter();

		int topLeftX = offsetToBaseCenter == null ? baseLocation.x : baseLocation.x - offsetToBaseCenter.x;

		int topLeftY = offsetToBaseCenter == null ? baseLocation.y : baseLocation.y - offsetToBaseCenter.y;

		setSize(currentSize);
		setLocation(new Point(topLeftX, topLeftY));
		
		// The hover circle radius is given in screen units and converted to 3D units in
		// createCircleOverArea.
		int circleRadius = (int) (getScale() * CIRCLE_RADIUS);
		
		circleOverArea = createCircleOverArea(circleRadius);

		circleSmallOverArea = createCircleOverArea(circleRadius/3);		

		createLabelAreas();
	}

	protected double getScale() {
		return getStage().getScale();
	}
	
	/**
	 * Splits the turn into numOfMachineViews equal sectors, shifted by one. For example, with 8
	 * views and an angle of PI/2, the index is 1 + (int)(0.25 * 8) = 3. An angle just under 2PI
	 * gives 1 + 7 = 8, which wraps to 0. Only one wrap is applied.
	 */
	private int calculateImageIndex(double angle, Point[] imagesOffsets, int numOfMachineViews) {
		int index = 1 + ((int) (angle / (2 * Math.PI) * numOfMachineViews));
		if (index < 0) {
			index += imagesOffsets.length;
		} else if (index > imagesOffsets.length - 1) {
			index -= imagesOffsets.length;
		}
		return index;
	}
	
	/**
	 * At scale 1 the shared array element itself is returned rather than a copy. Otherwise a new
	 * scaled Point is returned.
	 */
	public Point getCircleImageOffset() {
		if (index < 0) {
			return new Point();
		}
		if (getScale() == 1) {
			return XIVImages.machineCirclesOffsets[index];
		} else {
			return new Point((int) (XIVImages.machineCirclesOffsets[index].x * getScale()), (int) (XIVImages.machineCirclesOffsets[index].y * getScale()));
		}
	}

	/**
	 * Example: a table offset of (40,30) at scale 0.5 with insets left 250 and top 100 gives
	 * (270,115).
	 */
	protected Point getMainImageOffset(Point[] imagesOffsets, Insets insets) {
		return new Point((int) (imagesOffsets[index].x * getScale() + insets.left), (int) (imagesOffsets[index].y * getScale() + insets.top));
	}
	
	/**
	 * Unlike the main offset, the floor offset is neither scaled nor shifted by the insets.
	 */
	protected Point getMainImageOffset_Floor(Point[] imagesOffsets_Floor) {
		return new Point(imagesOffsets_Floor[index].x, imagesOffsets_Floor[index].y);
	}
 
	/**
	 * The short label is 120 px wide, plus the off-premise icon room. The long one is as wide as
	 * the full name needs but never narrower. Each rectangle is placed so that the arrow, drawn at
	 * rect.width/2 + arrowOffset by paintLabel, lands on the machine top x. Both rectangles end at
	 * the machine top, and the upper short one stacks one arrow height above them.
	 */
	public void createLabelAreas() {
		int optimalWidth = 120;
		int offPremisePreTextWidth = 0;
		if (system != null && system.isOffPremise()) {
			offPremisePreTextWidth = OFF_PREMISE_IMAGE_WIDTH + OFF_PREMISE_SPACE_AFTER_IMAGE;
			optimalWidth += offPremisePreTextWidth;
		}
		String sysName = getLabelText();
		Image left = XIVImages.large_left_on;
		Image right = XIVImages.large_right_on;
		Image arrow = XIVImages.large_arrow_on;
		int nameFullWidth = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), sysName);
		int fullLongRectWidth = SPACE_AND_INSETS + nameFullWidth + left.getWidth(null) + right.getWidth(null) + offPremisePreTextWidth;

		int leftWidth = left.getWidth(null);
		int arrowWidth = arrow.getWidth(null);
		int arrowHeight = arrow.getHeight(null);
		int rightWidth = right.getWidth(null);

		int offsetOfArrowFromImageBottom = 0;
		int areaWidthLong = Math.max(fullLongRectWidth, optimalWidth);
		int areaWidthShort = optimalWidth;
		// During a drag the label follows the top point recorded in mousePressed instead of
		// recomputing it.
		Point machineTop = isDraggging() && machineTopLocation != null ? machineTopLocation : getMachineTopCenter();

		// The arrow can only travel within the middle part left after the bar ends and the arrow's
		// own width.
		int arrowOffsetFromCenterLong = getPreferredOffsetFromCenter(areaWidthLong - arrowWidth - leftWidth - rightWidth);
		int xLong = machineTop.x - areaWidthLong / 2 - arrowOffsetFromCenterLong;

		int arrowOffsetFromCenterShort = getPreferredOffsetFromCenter(areaWidthShort - arrowWidth - leftWidth - rightWidth);
		int xShort = machineTop.x - arrowOffsetFromCenterShort - areaWidthShort / 2;

		arrowOffsetLong = arrowOffsetFromCenterLong;
		arrowOffsetShort = arrowOffsetFromCenterShort;

		labelAreaShort = new Rectangle(xShort, machineTop.y - arrowHeight - offsetOfArrowFromImageBottom, areaWidthShort, arrowHeight);
		labelAreaUpperShort = new Rectangle(xShort, machineTop.y - arrowHeight - arrowHeight - offsetOfArrowFromImageBottom,
				areaWidthShort, arrowHeight);
		labelAreaLong = new Rectangle(xLong, machineTop.y - arrowHeight - offsetOfArrowFromImageBottom, areaWidthLong, arrowHeight);
		
		// if is cutted
		int offsetX = getOffsetIfCut(labelAreaShort);
		// The rectangle is moved to stay inside the layer. The arrow offset moves the opposite way
		// by the same amount, so the arrow still points at the machine.
		labelAreaShort.translate(offsetX, 0);
		arrowOffsetShort -= offsetX;

		offsetX = getOffsetIfCut(labelAreaLong);
		labelAreaLong.translate(offsetX, 0);
		arrowOffsetLong -= offsetX;
	}

	/**
	 * The stage scale is passed to the loaders, so the images match the current zoom.
	 */
	protected Image loadCircleImage(int index) {
		return XIVImages.loadCircleImage(index, getScale());
	}

	protected Image loadOverlayImage(int index) {
		return XIVImages.loadOverlayImage(index, getScale());
	}

	protected Image loadCurrentImage(int index) {
		// Views without a system pass a null version to the image loader.
		Version version = system != null ? system.getSystemVersionEnum() : null;
		return XIVImages.loadMachineViewImage(index, version, getScale());
	}

	protected Image loadCurrentImageDimmed(int index) {
		Version version = system != null ? system.getSystemVersionEnum() : null;
		return XIVImages.loadMachineViewDimImage(index, version, getScale());
	}

	protected Point[] getImagesOffsets() {
		
		return XIVImages.machineViewsOffsets;
	}

	protected Point[] getImagesTopOffsets() {
		return XIVImages.machineViewsTopOffsets;
	}

	protected Point[] getImagesOffsets_Floor() {
		return XIVImages.machineViewsOffsets_Floor;
	}

	protected Point[] getExtraMessageOffsets() {
		return XIVImages.extraMessageOffsets;
	}

	/**
	 * Simplifies to -sin(angle)/2 times the width, so the arrow ranges from half a width left to
	 * half a width right. Angle PI/2 gives -w/2, 3PI/2 gives +w/2, and 0 gives 0. A negative
	 * width, meaning no free room, gives 0.
	 */
	protected int getPreferredOffsetFromCenter(int areaWidth) {
		if (areaWidth < 0) {
			return 0;
		}
		double sin = (-Math.sin(angle) + 1.0) / 2.0 - 0.5;
		return (int) (sin * areaWidth);
	}

	/**
	 * Converts the label to layer coordinates using this component's location. The left margin is
	 * 20 px in direct mode and 60 px otherwise; the right margin is 20 px. The left edge is
	 * checked first. For example, location.x 10 and area.x -30 give startX -20, so the shift is 80
	 * px to the right. A cut on the right gives a negative shift.
	 */
	protected int getOffsetIfCut(Rectangle area) {
		int baseInset = 20;
		int leftInset = XIVState.isDirectMode() ? baseInset : baseInset + 40;
		int rightInset = baseInset;
		
		Point location = getLocation();
		int startX = area.x + location.x;
		if (startX < leftInset) {
			return leftInset - startX;
		}
		int layerEnd = machinesLayer.getWidth() - rightInset;
		int endX = startX + area.width;
		if (endX > layerEnd) {
			return layerEnd - endX;
		}
		return 0;
	}

	/**
	 * Divides the screen radius by the stage growth factor to get a 3D radius. It samples 50
	 * points around baseLocation3D in the ground plane, projects them to the layer, and converts
	 * them to local coordinates.
	 */
	protected Polygon createCircleOverArea(double circleRadius) {
		double radius3D = circleRadius / machinesLayer.getStage().getGrowthFactor();
		int polyPointsSize = 50;
		double angleOffset = 2 * Math.PI / polyPointsSize;
		Number3D[] points3d = new Number3D[polyPointsSize];
		for (int i = 0; i < polyPointsSize; i++) {
			points3d[i] = getPositionOnCircle3d(baseLocation3D, radius3D, angleOffset * i);
		}
		return createLocalShape2D(points3d);
	}
	
	/**
	 * Returns null when no points are given. Otherwise the polygon ends by repeating the first
	 * point, so 50 samples make 51 vertices.
	 */
	protected Polygon createLocalShape2D(Number3D... points3d) {
		Polygon p = new Polygon();
		if (points3d.length == 0) {
			return null;
		}
		Point startPoint = SwingUtilities.convertPoint(machinesLayer, machinesLayer.calculateLocation2DOnLayer(points3d[0]), this);

		for (Number3D pos3d : points3d) {

			Point polyPoint = SwingUtilities.convertPoint(machinesLayer, machinesLayer.calculateLocation2DOnLayer(pos3d), this);
			p.addPoint(polyPoint.x, polyPoint.y);
		}
		// Close the loop...
		p.addPoint(startPoint.x, startPoint.y);
		return p;
	}

	public void setBaseLocation3D(Number3D location3D) {
		this.baseLocation3D = location3D;
	}

	/**
	 * Blends linearly from closestVal at angle 0 to farthestVal at angle PI along 0.5 * (1 - cos).
	 * For example, closest 1 and farthest 0.5 give 0.75 at PI/2 and 0.5 at PI.
	 */
	protected double createDistanceFactor(double closestVal, double farthestVal) {
		double resultRange = farthestVal - closestVal;
		return 0.5 * (1 - Math.cos(angle)) * resultRange + closestVal;
	}

	/**
	 * Views at the 3D origin use fixed offsets for groups and for machines. Others use the top
	 * offset of the current image, scaled. Every result gets the insets plus 3 px. A new Point is
	 * built in each path, so the shared table entry is not changed.
	 */
	public Point getMachineTopCenter() {

		if (isSingleMachine()) {
			if (this instanceof BasicGroupView) {
				Point point = new Point(CENTER_GROUP_OFFSET_X, CENTER_GROUP_OFFSET_Y);
				point.x += getInsets().left;
				point.y += getInsets().top + 3;
				return point;
			}else {
				Point point = new Point(CENTER_MACHINE_OFFSET_X, CENTER_MACHINE_OFFSET_Y);
				point.x += getInsets().left;
				point.y += getInsets().top + 3;
				return point;
			}
		}
		Point point = getImagesTopOffsets()[index];
		point = new Point((int) (point.x * getScale()), (int) (point.y * getScale()));
		point.x += getInsets().left;
		point.y += getInsets().top + 3;
		return point;
	}

	/**
	 * Raises the base point by 950 units divided by the growth factor and moves it 100 units
	 * toward -y. A view at the origin instead gets an absolute height of 1150 divided by the
	 * growth factor.
	 */
	public Point calcMachineTopCenter() {
		topCenter3D.set(baseLocation3D);
		topCenter3D.z += 950 / machinesLayer.getStage().getGrowthFactor();
		topCenter3D.y -= 100d;
		if (isSingleMachine()) {
			topCenter3D.z = 1150 / machinesLayer.getStage().getGrowthFactor();
		}
		Point topCenter2DOnLayer = machinesLayer.calculateLocation2DOnLayer(topCenter3D);

		Point convertPoint = SwingUtilities.convertPoint(machinesLayer, topCenter2DOnLayer, this);
		// Compound assignment truncates back to int, so a y of 100 becomes 123.
		convertPoint.y *= 1.23;
		return convertPoint;
	}

	/**
	 * Ground-level point offset diagonally from the base by growth-scaled amounts. getAreaByName
	 * centers the "Machine Center" square on it.
	 */
	public Point calcMachineCorner() {
		corner3D.set(baseLocation3D);
		corner3D.z = 0d;
		corner3D.y += 170d / machinesLayer.getStage().getGrowthFactor();
		corner3D.x += 150d / machinesLayer.getStage().getGrowthFactor();
		if (isSingleMachine()) {
		}
		Point corner2DOnLayer = machinesLayer.calculateLocation2DOnLayer(corner3D);

		return SwingUtilities.convertPoint(machinesLayer, corner2DOnLayer, this);
	}

	/**
	 * A view counts as single when its 3D base lies exactly at x = 0, y = 0. Views without a 3D
	 * location never count as single.
	 */
	protected boolean isSingleMachine() {
		return baseLocation3D == null ? false : (baseLocation3D.x == 0 && baseLocation3D.y == 0);
	}

	public Number3D getBaseLocation3D() {
		return baseLocation3D;
	}

	/**
	 * Needs a prior position update, since currentOffset_Floor and baseLocation are null before
	 * it.
	 */
	public Point getMachineFloorMiddlePoint() {
		return new Point(currentOffset_Floor.x + baseLocation.x, currentOffset_Floor.y + baseLocation.y);
	}

	public double getDistanceFromCamera() {
		Number3D camPos = machinesLayer.getCameraPosition();
		Number3D basePos = getBaseLocation3D();
		return Number3D.sub(basePos, camPos).modulo();
	}

	public void setBaseLocation(Point baseLocation) {
		this.baseLocation = baseLocation;
	}

	public double getAngle() {
		return angle;
	}

	public Point getBaseLocation() {
		return baseLocation;
	}
	
	public XIVComponentArea getOverArea() {
		// default implementation has no over area
		return null;
	}
	
	/**
	 * Needs a system. Other text modes are allowed only while the status bar's main color index
	 * equals 1; otherwise getTextMode falls back to STATUS.
	 */
	protected boolean canShowNonStatusTextMode(){
		return system.getSystemStatusBar().getMainColor() == 1;
	}
	
	@Override
    public void setOver(boolean isover) {
        super.setOver(isover);
    }
	

	/**
	 * A point counts as over the view when it is inside the long label, on an opaque pixel of the
	 * main image after removing the insets, or inside the current hover circle.
	 */
	public boolean isOver(int x, int y) {
		if (labelAreaLong.contains(x, y)) {
			return true;
		}
		Insets insets = getInsets();
		return isOverOpaquePixel(x - insets.left, y - insets.top, currentImage) || isOverCircleArea(x, y);
	}
	
	private boolean isOverCircleArea(int x, int y){
		Polygon circleArea = getCircleArea();
		return circleArea.contains(x, y);
	}
	
	/**
	 * When the mouse is over a connection that does not touch this machine, only the one-third
	 * circle counts as hover area for this view.
	 */
	protected Polygon getCircleArea(){
		final StageLayer lastOverLayer = machinesLayer.getStage().getLastOverLayer();
		Polygon result = circleOverArea;
		if(lastOverLayer instanceof AbstractStageLayer){
			final LayerComponent comp = ((AbstractStageLayer) lastOverLayer).getLastOverComponent();
			if(comp instanceof XIVConnection){
				final XIVConnection conn = (XIVConnection) comp;
				if(!conn.getFirstMachineName().equals(getTargetName()) && !conn.getSecondMachineName().equals(getTargetName())){
					result = circleSmallOverArea;
				}
			}
		}
		return result;
	}

	public boolean isDraggable(MouseEvent e) {
		return false;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
	}

	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	public void invalidateLayout(Container target) {
	}

	public Dimension maximumLayoutSize(Container target) {
		return target.getMaximumSize();
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void layoutContainer(Container parent) {
	}

	/**
	 * Sine drives x and cosine drives y, so angle 0 points along +y and PI/2 along +x. For
	 * example, PI/2 with radius r gives center + (r, 0).
	 */
	private Number3D getPositionOnCircle3d(Number3D centerLocation3d, double radius3d, double angle) {
		double x = Math.sin(angle) * radius3d;
		double y = Math.cos(angle) * radius3d;
		final Number3D sattPos3D = new Number3D();
		sattPos3D.set(centerLocation3d);
		sattPos3D.x += x;
		sattPos3D.y += y;
		return sattPos3D;
	}

	public Dimension minimumLayoutSize(Container parent) {
		return parent.getMinimumSize();
	}

	/**
	 * Reaches the overridden getPreferredSize, so the layout reports currentSize.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return parent.getPreferredSize();
	}

	public void removeLayoutComponent(Component comp) {
	}

	/**
	 * Views without a system report -1.
	 */
	public int getLayoutIndex() {
		if (getSystem() == null) {
			return -1;
		}
		return getSystem().getSysConfig().getLayoutIndex();
	}

	public SystemState getSystem() {
		return system;
	}

	@Override
	public String toString() {
		return "MachineView : " + getID();
	}

	

	@Override
	public LayerComponent getDragComponent(MouseEvent evtLocal) {
		return null;
	}

	/**
	 * Shorthand for an action that is never forced disabled.
	 */
	protected static XIVAction createViewFrameAction(final Selection selection, SystemState system, String displayName, String id, final int frame, final Object frameParameter, final String... allowedCategories) {
		return createViewFrameAction(selection, system, displayName, id, frame, frameParameter, false, null, allowedCategories);
	}
	
	/**
	 * The selection is captured when the menu is built and restored right before the frame switch.
	 * isEnabled checks in a fixed order, and each failure sets its own reason: several systems in
	 * single-selection dock mode, an empty selection, no connected or cached system, no permitted
	 * user category, and finally the forced disable.
	 */
	protected static XIVAction createViewFrameAction(final Selection selection, SystemState system, String displayName, String id, final int frame, final Object frameParameter, final boolean isDisabled,
			final ReasonIDs reason, final String... allowedCategories) {
		return new XIVAction<SystemState>(displayName, system, id) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doActionPerformed(ActionEvent e) {
				SystemSelectionManager.getInstance().restoreSelsection(selection);
				XIVPortal.switchToFrame(frame, frameParameter);
			}

			@Override
			public boolean isPermanent() {
				return !SystemSelectionManager.isSingleSelectionModeForDock();
			}

			@Override
			public boolean isEnabled() {
				if (isDirectModeMultiSelection(selection)) {
					setReasonId(ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_DIRECT_MODE);
					return false;
				}
				if (!isAnySystemSelected(selection)) {
					setReasonId(ReasonIDs.NO_SYSTEM_SELECTED);
					return false;
				}
				boolean connected = false;
				String disconnectedName = "";
				// When no system qualifies, the loop runs to the end, so the reason names the last
				// selected system.
				for (SystemState sys : selection.getSelectedSystems()) {
					disconnectedName = sys.getMachineName();
					if (sys.isConnected() || sys.isSystemDisconnectedWithCacheDataAvailable()) {
						connected = true;
						break;
					}
				}
				if (!connected) {
					setReasonId(ReasonIDs.SYSTEM_NOT_CONNECTED, disconnectedName);
					return false;
				}
				// An empty category list allows everyone. Otherwise one selected system in any
				// listed category is enough; the break leaves only the inner loop, but allowed
				// stays true.
				boolean allowed = allowedCategories.length == 0;
				for (String categ : allowedCategories) {
					for (SystemState sys : selection.getSelectedSystems()) {
						if (UserCategories.isUserCategory(sys, categ)) {
							allowed = true;
							break;
						}
					}
				}
				if (!allowed) {
					setReasonId(ReasonIDs.NOT_PERMITED);
					return false;
				}

				// The forced-disable flag is checked last, so its reason appears only when every
				// other check passed.
				if (isDisabled) {
					setReasonId(reason);
					return false;
				}
				return connected;
			}

		};
	}

	/**
	 * Unlike the frame actions, permissions and connectivity are checked only against this view's
	 * own system, not the selection.
	 */
	protected XIVAction createGenericAction(String displayName, String id, final ActionListener action, final Object frameParameter, final String... allowedCategories) {
		return new XIVAction<SystemState>(displayName, getSystem(), id) {
			private static final long serialVersionUID = 1L;

			@Override
			public void doActionPerformed(ActionEvent e) {
				action.actionPerformed(e);
			}

			@Override
			public boolean isEnabled() {
				// An empty category list allows everyone; otherwise the system must belong to at
				// least one listed category.
				boolean allowed = allowedCategories.length == 0;
				for (String categ : allowedCategories) {
					if (UserCategories.isUserCategory(XIVBasicMachineView.this.getSystem(), categ)) {
						allowed = true;
						break;
					}
				}
				if (!allowed) {
					setReasonId(ReasonIDs.NOT_PERMITED);
					return false;
				}
				// When the system is not connected, the reason is set and the action is disabled.
				boolean connected = XIVBasicMachineView.this.isConnected();
				if (!connected) {
					setReasonId(ReasonIDs.SYSTEM_NOT_CONNECTED, XIVBasicMachineView.this.getSystem().getMachineName());
				}
				return connected;
			}
		};
	}

	public Image getCurrentCircleImage() {
		return currentCircleImage;
	}

	public Image getCurrentOverlayImage() {
		return currentOverlayImage;
	}

	public int getImageIndex() {
		return index;
	}

	public List<XIVConnection> getSystemConnections() {
		return systemConnections;
	}

	public void setSystemConnections(List<XIVConnection> systemConnections) {
		this.systemConnections = systemConnections;
	}

	/**
	 * False for views without a system.
	 */
	public boolean isMatchingSystemName(String sysName) {
		SystemState system = getSystem();
		if(system != null){
			return sysName.equals(system.getMachineName());
		}
		return false;
	}

	/**
	 * Only systems whose play status differs from the requested one are touched. Resumed systems
	 * are gathered and unsuspended in one call, while paused ones are switched one by one with
	 * controlSystem. When pausing, the batch is empty.
	 */
	private static void changeMonitoring(boolean play, Selection selection) {
		try {
			Collection<SystemState> systemsToMonitor = new LinkedList<SystemState>();

			// File writes are turned off during the changes and turned back on with one store in
			// finally, even if a step throws. The stage and path refresh after the block run only
			// when nothing was thrown.
			XIVSystems.getInstance().toggleWriteToFile(false);

			for (SystemState sys : selection.getSelectedSystems()) {
				if (play != sys.isPlayStatus()) {
					if (play) {
						systemsToMonitor.add(sys);
					} else {
						SystemsManager.getInstance().controlSystem(sys.getFirstIP(), sys.getMachineName());
					}
				}
			}

			SystemsManager.getInstance().unsuspendSystems(systemsToMonitor);
		} finally {
			XIVSystems.getInstance().toggleWriteToFile(true);
			XIVSystems.getInstance().storeSystems();
		}

		XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
		XIVPortal.refreshPathDisplay();
	}

	/**
	 * Vacuously true for an empty selection; callers check isAnySystemSelected first.
	 */
	private static boolean areAllSystemsPaused(Selection selection) {
		for (SystemState sys : selection.getSelectedSystems()) {
			if (sys.isPlayStatus()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Also true for an empty selection, for the same reason.
	 */
	private static boolean areAllSystemsNotPaused(Selection selection) {
		for (SystemState conf : selection.getSelectedSystems()) {
			if (!conf.isPlayStatus()) {
				return false;
			}
		}
		return true;
	}

	private static boolean isAnySystemSelected(Selection selection) {
		return !selection.getSelectedSystems().isEmpty();
	}

	/**
	 * A multi-selection only matters in single-selection dock mode.
	 */
	private static boolean isDirectModeMultiSelection(Selection selection){
		return SystemSelectionManager.isSingleSelectionModeForDock() && selection.getSelectedSystems().size() > 1;
	}

	/**
	 * True for an empty selection as well.
	 */
	private static boolean areAllSystemsMarkedAsRemoved(Selection selection) {

		for (SystemState sys : selection.getSelectedSystems()) {
			if (!sys.isMarkedAsRemoved()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the menu from the global current selection, not only from this view.
	 */
	@Override
	public List<Action> getActions() {
		return getBasicMachineViewActions(getSystem(), SystemSelectionManager.getCurrentSelection());
	}

	public static List<Action> getBasicMachineViewActions(SystemState system, Selection selection) {
		return getBasicMachineViewActions(system, selection, true);
	}

	/**
	 * The remove entries come first, followed by a separator, but only when hierarchy changes are
	 * allowed. The group entry is left out for a single-group inner selection and gets a null
	 * group.
	 */
	public static List<Action> getHybridViewActions(SystemState system, Selection selection, boolean addMassConfigCopyPasteActions){
		ArrayList<Action> actions = new ArrayList<Action>();
		if (XIVState.isChangingHierarchyAllowed()) {
			if (!selection.isSingleGroupInnerSelection()) {
				actions.add(getRemoveGroupsAction(null, selection));
			}
			actions.add(getRemoveSystemsAction(system, selection));
			actions.add(new XIVActionSeparator());
		}
		actions.addAll(getBasicMachineViewActions(system, selection, addMassConfigCopyPasteActions));
		return actions;
	}

	/**
	 * The label switches to the plural form once more than one group is selected.
	 */
	public static Action getRemoveGroupsAction(final SystemGroup group, final Selection selection) {
		String action = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_GROUP");//$NON-NLS-1$
		if (selection.getSelectedGroups().size() > 1) {
			action = BundleManager.getInstance().getMessage(Resource.actions, "DELETE_GROUPS");//$NON-NLS-1$
		}
		return new XIVActionDeleteGroup(action, group, "deleteGroup", selection); //$NON-NLS-1$
	}

	/**
	 * The label switches to the plural form once more than one system is selected.
	 */
	public static Action getRemoveSystemsAction(final SystemState system, final Selection selection) {
		String action = BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_SYSTEM");//$NON-NLS-1$
		if (selection.getSelectedSystems().size() > 1) {
			action = BundleManager.getInstance().getMessage(Resource.actions, "REMOVE_SYSTEMS");//$NON-NLS-1$
		}
		return new XIVAction<SystemState>(action, system, "removeSystem", null, true//$NON-NLS-1$
		) {

			@Override
			public void doActionPerformed(ActionEvent e) {
				SystemGroup group = null;
				// Frame index 0 counts as top level only while the connectivity stage is also at
				// top level.
				int currentFrameIndex = XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex();
				boolean isInTiles = currentFrameIndex == XIVLayout.MACHINES_TILES_FRAME;
				boolean isInList = currentFrameIndex == XIVLayout.MACHINES_LIST_FRAME;
				boolean isInTopLevel = currentFrameIndex == 0 && XIVDesktop.getInstance().getConnectivityFrame().getStage().isInTopLevel();
				boolean isSingleSelection = SystemSelectionManager.isSingleSystemSelected();
				// A single selection confirms with the element's name, a multiple one with a
				// generic message. Declining returns before anything is removed.
				if (isSingleSelection) {
					String systemName = getElement().getMachineName();
					if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("SYSTEM_DELETE", systemName), getDisplayName())) {
						return;
					}
				} else {
					if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("SYSTEMS_DELETE"), getDisplayName())) {
						return;
					}
				}

				// The tiles frame removes only this action's element; other frames remove every
				// selected system. group holds the group of the last system removed.
				if (!isInTiles) {
					for (SystemState sys : SystemSelectionManager.getSelectedSystems()) {
						group = removeSingleSystem(sys);
					}
				} else {
					group = removeSingleSystem(getElement());
				}

				// After removal the tiles, list and top-level views select everything; inside a
				// group view that group is selected again.
				if (isInTiles || isInTopLevel|| isInList) {
					SystemSelectionManager.selectAllSystems();
				} else {
					SystemSelectionManager.getInstance().addGroup(group.getGroupId());
				}

				// Every refresh runs after the removals, so the frame, toolbar arrows, stage, path
				// and toolbar state see the final hierarchy.
				XIVPortal.refreshCurrentFrame();
				XIVState.updateArrowsInGeneralToolBar();
				XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
				XIVPortal.getInstance().getPathDisplay().refreshPath();
				XIVDesktop.getInstance().getConnectivityFrame().refreshToolbarState();
			}

			@Override
			public boolean isPermanent() {
				return true;
			}

			@Override
			public boolean isEnabled() {
				// Demo mode always disables removal; otherwise the base class decides.
				if (XIVPortal.isDemoMode()) {
					setReasonId(ReasonIDs.DEMO_MODE);
					return false;
				}
				return super.isEnabled();
			}
		};
	}

	/**
	 * Both "last member" flags are computed before removal, because removing the system changes
	 * the group's counts.
	 */
	public static SystemGroup removeSingleSystem(SystemState sys) {
		SystemGroup group = XIVSystems.getInstance().getCurrentView().findGroupOfSysConf(sys.getSysConfig());
		boolean isLastInSubGroup = isLastInSubGroupId(sys, group);
		// Applies only to an automatic view below top level when the group holds exactly one
		// system configuration.
		boolean isLastInAutoGroup = XIVSystems.getInstance().getCurrentView().isAutomaticView() && //
			!XIVDesktop.getInstance().getConnectivityFrame().getStage().isInTopLevel() && //
			group.getSysConfigsCount() == 1;

		// a system without a unique id is marked as removed right away
		if (sys.getUniqueId() == null){
			sys.markAsRemoved(true);
		}

		// Because removeMachine only calls the remote removal for systems not marked as removed, a
		// system without a unique ID skips that call. After removal, a view emptied this way
		// returns to frame 0, first for the subgroup and otherwise for the automatic group.
		removeMachine(sys);
		if (isLastInSubGroup) {
			XIVPortal.switchToFrame(0, new ConnectivityFrameGroupParameter(group.getGroupId()));
		} else if (isLastInAutoGroup) {
			XIVPortal.switchToFrame(0);
		}
		return group;
	}

	/**
	 * A null group or a subgroup ID of 0 or less means the system is not in a subgroup. Otherwise
	 * it is the last one when the subgroup's name map has exactly one entry.
	 */
	public static boolean isLastInSubGroupId(SystemState system, SystemGroup group) {
		if (group == null) {
			return false;
		}
		int subGroup = group.getSubGroupIdBySysName(system.getMachineName());
		// IDs of 0 or below are treated as "no subgroup".
		if (subGroup <= 0) {
			return false;
		}
		Map<String, String> subGroupSystems = group.collectSysNames(subGroup);
		return subGroupSystems.size() == 1;
	}

	@SuppressWarnings("deprecation")
	public static void removeMachine(final SystemState system) {
		final String systemName = system.getMachineName();
		try {
			// The local removal runs first and on the calling thread. The remote removal runs in
			// the background only for systems that are playing and not marked as removed.
			SystemsManager.getInstance().removeSystem(system.getFirstIP(), systemName);
			ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
			if (!system.isMarkedAsRemoved() && system.isPlayStatus()){
				newCachedThreadPool.execute(new Runnable() {
					@Override
					public void run() {
						try {
							MishmashManager.getInstance().removeSystem(system);
						} catch (RemoteServerUnavailableException e) {
							log.error(e.getMessage(), e);
						}
					}
				});
			}
			// shutdown lets an already submitted task finish and then ends the pool's threads.
			// Failures inside the task are logged there.
			newCachedThreadPool.shutdown();
		} catch (Exception e1) {
			// Any failure from the local removal or from submitting the task is logged with its
			// cause, and the log appender for the system is still removed below.
			log.error("Failed to remove system from MSMS", e1);
		}
		// The appender is removed outside the try, so it is removed even when the removal above
		// failed.
		XIVAppender appender = XIVAppender.getInstance();
		if (appender != null) {
			appender.removeSystemAppender(systemName);
		}
	}

	/**
	 * Resolves the system's certificate problem through a dialog. Only the first recorded error is
	 * offered. Accepting once or always trusts that certificate, then reloads every system whose
	 * error list holds an equal certificate, including this one.
	 */
	private static class XIVMachineCertificateManage extends XIVAction<SystemState> {
		public XIVMachineCertificateManage(String displayName, SystemState element, String actionID) {
			super(displayName, element, actionID);
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			String sysID = getElement().getUniqueId();
			List<CertificateError> errs = MishmashManager.getInstance().getSystemCertificateError(sysID);
			// Nothing happens when the system has no recorded certificate errors.
			if (!Util.isEmpty(errs)) {
				CertificateError err = errs.iterator().next();

				CertificateDetailsDialog dlg = new CertificateDetailsDialog(err, CertificateDetailsDialogType.ACCEPT_ONCE_AND_ALWAYS);
				dlg.setVisible(true);

				// Any other dialog response leaves the certificate untouched.
				boolean isOnce = CertificateDetailsDialogResponse.ACCEPT_ONCE.equals(dlg.getResponse());
				boolean isAlways = CertificateDetailsDialogResponse.ACCEPT_ALWAYS.equals(dlg.getResponse());

				if (isAlways || isOnce) {
					XIVBasicMachineView.log.info("Accept certificate from system: " + sysID);
					MishmashManager.getInstance().acceptCertificate(err.getCertificate(), null, isOnce, false);
					HashSet<String> systemsToReload = new HashSet<String>();
					// Each system is added at most once; the break stops scanning its errors at
					// the first match.
					Map<String, List<CertificateError>> allSystemsWithCertError = MishmashManager.getInstance().getAllCertificatesProblems();
					for (String sys : allSystemsWithCertError.keySet()) {
						List<CertificateError> certErrors = allSystemsWithCertError.get(sys);
						for (CertificateError ce : certErrors) {
							if (ce.getCertificate().equals(err.getCertificate())) {
								systemsToReload.add(sys);
								break;
							}
						}
					}
					XIVCertificateManagementAction.reloadSystems(systemsToReload);
				}
			}
		}

		@Override
		public boolean isPermanent() {
			return true;
		}

		/**
		 * Disabled in demo mode and for suspended systems; both cases set a reason.
		 */
		@Override
		public boolean isEnabled() {
			if (XIVPortal.isDemoMode()) {
				setReasonId(ReasonIDs.DEMO_MODE);
				return false;
			}

			if (!getElement().isPlayStatus()) {
				setReasonId(ReasonIDs.SYSTEM_SUSPENDED, getSelectedSystem().getMachineName());
				return false;
			}
			return true;
		}
	}

	/**
	 * Shows the certificate details for a system without a certificate error. Only X.509
	 * certificates are shown; any other type counts as no certificate.
	 */
	private static class XIVMachineCertificateShow extends XIVAction<SystemState> {
		public XIVMachineCertificateShow(String displayName, SystemState element, String actionID) {
			super(displayName, element, actionID);
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			X509Certificate cert = getSelectedSystemCert();
			if (cert != null) {
				CertificateDetailsDialog dlg = new CertificateDetailsDialog(cert, CertificateDetailsDialogType.ONLY_DETAILS);
				dlg.setVisible(true);
			}
		}

		@Override
		public boolean isPermanent() {
			return true;
		}

		@Override
		public boolean isEnabled() {
			if (XIVPortal.isDemoMode()) {
				setReasonId(ReasonIDs.DEMO_MODE);
				return false;
			}
			// A disconnected system disables the action without setting a reason.
			if (!isSystemConnected(getElement())) {
				return false;
			}
			if (getSelectedSystemCert() == null) {
				setReasonId(ReasonIDs.CERT_NO_CERTIFICATE_INFO_AVAILABLE);
				return false;
			}
			return true;
		}

		private X509Certificate getSelectedSystemCert() {
			String sysID = getElement().getUniqueId();
			Certificate cert = MishmashManager.getInstance().getSystemCertificate(sysID);
			if (cert != null && cert instanceof X509Certificate) {
				return (X509Certificate) cert;
			}
			return null;
		}
	}

	/**
	 * Pauses monitoring for the selection given at construction; the three-argument constructor
	 * leaves the selection null.
	 */
	private static class XIVMachineSuspendMonitoring extends XIVAction<SystemState> {
		Selection selection;

		public XIVMachineSuspendMonitoring(String displayName, SystemState element, String actionID) {
			super(displayName, element, actionID);
		}

		public XIVMachineSuspendMonitoring(String displayName, SystemState element, String actionID, Selection s) {
			super(displayName, element, actionID);
			selection = s;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			changeMonitoring(false, selection);
		}

		@Override
		public boolean isPermanent() {
			return true;
		}

		/**
		 * Enabled when at least one selected system is still playing. With all paused, the reason
		 * is set and false is returned.
		 */
		@Override
		public boolean isEnabled() {
			if (XIVPortal.isDemoMode()) {
				setReasonId(ReasonIDs.DEMO_MODE);
				return false;
			}
			if (!isAnySystemSelected(selection)) {
				setReasonId(ReasonIDs.NO_SYSTEM_SELECTED);
				return false;
			}
			boolean areAllSystemPaused = areAllSystemsPaused(selection);
			if (areAllSystemPaused) {
				setReasonId(ReasonIDs.SYSTEM_PAUSED);
			}
			return !areAllSystemPaused;
		}
	}

	/**
	 * Resumes monitoring for the selection given at construction. It is enabled when at least one
	 * selected system is paused and not every selected system is marked as removed.
	 */
	private static class XIVMachineEnableMonitoring extends XIVAction<SystemState> {
		Selection selection;

		public XIVMachineEnableMonitoring(String displayName, SystemState element, String actionID) {
			super(displayName, element, actionID);
		}

		public XIVMachineEnableMonitoring(String displayName, SystemState element, String actionID, Selection s) {
			super(displayName, element, actionID);
			selection = s;
		}


		@Override
		public void doActionPerformed(ActionEvent e) {
			changeMonitoring(true, selection);

		}
		@Override
		public boolean isPermanent() {

			return true;
		}

		@Override
		public boolean isEnabled() {
			if (XIVPortal.isDemoMode()) {
				setReasonId(ReasonIDs.DEMO_MODE);
				return false;
			}

			if (!isAnySystemSelected(selection)) {
				setReasonId(ReasonIDs.NO_SYSTEM_SELECTED);
				return false;
			}
			// This reason can still be replaced below by the "suspending in progress" reason.
			boolean areAllSystemNotPaused = areAllSystemsNotPaused(selection);
			if (areAllSystemNotPaused) {
				setReasonId(ReasonIDs.SYSTEM_NOT_PAUSED);
			}
			// When every selected system is marked as removed, the action is disabled regardless
			// of the pause state.
			boolean areAllSystemsMarkedAsRemoved = XIVBasicMachineView.areAllSystemsMarkedAsRemoved(selection);
			if (areAllSystemsMarkedAsRemoved) {
				setReasonId(ReasonIDs.SUSPENDING_IN_PROGRESS, getElement().getMachineName());
				return false;
			} else {
				return !areAllSystemNotPaused;
			}
		}
	}

	/**
	 * Builds the menu in a fixed order. The monitoring toggles come first, then the frame links,
	 * with statistics only for a single system and the online volume migration link only when some
	 * monitored system supports it. Mass configuration and capacity reports follow when requested,
	 * and certificate actions come last for a single, non-null system.
	 */
	public static List<Action> getBasicMachineViewActions(SystemState system, Selection selection, boolean addMassConfigCopyPasteActions) {
		ArrayList<Action> actions = new ArrayList<Action>();
		/** Frames links **/
		// suspend and enable monitoring
		if (XIVState.isChangingHierarchyAllowed() && XIVDesktop.getInstance().getCurrentFrameVisible() != XIVLayout.MACHINE_FRAME) {
			// Omitted in the machine frame and when hierarchy changes are not allowed.
			String action = BundleManager.getInstance().getMessage(Resource.actions, "SUSPEND_MONITORING");//$NON-NLS-1$
			// Both toggles are inserted at index 0, so the enable entry ends up before the suspend
			// entry.
			actions.add(actions.size() - actions.size(), new XIVMachineSuspendMonitoring(action, system, "pauseSystem", selection)); //$NON-NLS-1$
			action = BundleManager.getInstance().getMessage(Resource.actions, "ENABLE_MONITORING");//$NON-NLS-1$
			actions.add(actions.size() - actions.size(), new XIVMachineEnableMonitoring(action, system, "playSystem", selection)); //$NON-NLS-1$
			actions.add(new XIVActionSeparator());
		}
		// events
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_EVENTS, //
			"ViewEvents", 34, //$NON-NLS-1$
			null, UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY,
				UserCategories.USER_TECH, UserCategories.USER_OPS_ADMIN, UserCategories.USER_SIA));

		// statistics
		if (selection.getSelectedSystems().size() == 1) {
			// Statistics are offered only when exactly one system is selected.
			actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_STATISTICS, "ViewStatistics", 14, null, UserCategories.USER_STORAGE_ADMIN,
					UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));
		}
		// storage pools
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_STORAGE_POOLS, //
			"ViewStoragePools", 35, null, //$NON-NLS-1$
			UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));
		// volumes by pools
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_VOLUMES_BY_POOLS, //
			"ViewVolumesByPools", 30, null, //$NON-NLS-1$
			UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));
		// volumes
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_VOLUMES, //
			"ViewVolumes", 31, null, //$NON-NLS-1$
			UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));
		// hosts
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_HOSTS, "ViewHosts", 37, null, UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN,
				UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));

		actions.add(new XIVActionSeparator());
		// Remote mirrors
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_MIRRORING, "ViewMirroring", 43, null, UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV,
				UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));

		// migration
		actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_MIGRATION, "ViewMigration", 44, null, UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV,
				UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));
		if (FeatureSupport.Feature.OLVM.isAtLeastOneMonitoredSystemSupported()) {
			// The link is shown when any monitored system supports the feature, but disabled with
			// a reason when no selected system supports it.
			boolean isDisabled = !FeatureSupport.Feature.OLVM.isAtLeastOneSelectedSystemSupported();
			actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_OLVM, "ViewOLVM", 47, null, isDisabled, ReasonIDs.VOL_OLVM_NOT_SUPPORTED,
				UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN, UserCategories.USER_READ_ONLY, UserCategories.USER_SIA));
		}

		// The mass-config copy entry is never included here, since showCopy is passed as false.
		if (addMassConfigCopyPasteActions) {
			actions.add(new XIVActionSeparator());

			actions.addAll(getMassConfigCopyPasteActions(system, false, selection));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionGenerateCapacityReports(selection));
		}

		if (XIVState.isChangingHierarchyAllowed() && //
			system != null && //
			selection.getSelectedSystems().size() == 1) {
			
			actions.add(new XIVActionSeparator());

			// A system with a certificate error gets the manage action; otherwise it gets the show
			// action.
			if (system.isCertificateError()) {
				String actionName = Constants.CERTIFICATE_MANAGE;
				actions.add(new XIVMachineCertificateManage(actionName, system, "manageCert")); //$NON-NLS-1$
			} else {
				String actionName = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_SHOW");//$NON-NLS-1$
				actions.add(new XIVMachineCertificateShow(actionName, system, "showCert")); //$NON-NLS-1$
			}
			actions.add(new XIVActionSeparator());
		}
		return actions;
	}
	
	/**
	 * When not every system is a security admin, the paste actions are grouped in one entry, and
	 * key server paste is added only when some system is a security admin. When all are security
	 * admins, only the key server paste is offered, ungrouped.
	 */
	public static List<Action> getMassConfigCopyPasteActions(SystemState system, boolean showCopy, Selection selection) {
		ArrayList<Action> actions = new ArrayList<Action>();
		if (showCopy) {
			actions.add(new XIVActionMassConfigCopy(system, selection));
		}
		if (!MenuBarPopupMenus.isAllSystemsSecAdmin()) {
			ArrayList<Action> groupActions = new ArrayList<Action>();
			groupActions.add(new XIVActionMassConfigPasteVPD(system,selection));
			groupActions.add(new XIVActionMassConfigPasteLDAP(system,selection));
			groupActions.add(new XIVActionMassConfigPasteThresholds(system,selection));
			groupActions.add(new XIVActionMassConfigPasteEventRules(system,selection));
			if (MenuBarPopupMenus.isAnySystemsSecAdmin()) {
				groupActions.add(new XIVActionMassConfigPasteKeyServersConfiguration(system,selection));
			}
			actions.add(new XIVMassConfigPasteGroupAction(system, selection, groupActions));
		} else {
			actions.add(new XIVActionMassConfigPasteKeyServersConfiguration(system,selection));
		}
		
		return actions;
	}
	
	/**
	 * Drops the camera onto the ground plane, then takes the unit direction from the camera to the
	 * machine and measures its angle to the x axis, shifted back a quarter turn and wrapped into
	 * [0, 2PI).
	 */
	protected double calcCamAngleOpposite() {
		camPosDrop3D.set(machinesLayer.getCameraPosition());
		camPosDrop3D.z = 0;
		Number3D camToMachine = Number3D.sub(baseLocation3D, camPosDrop3D);
		camToMachine.normalize();
		// acos yields 0 to PI without a sign, so directions mirrored across the x axis give the
		// same value.
		double camToMachineAngle = Math.acos(Number3D.dot(camToMachine, axisX));
		// Example: a direction along +y gives PI/2 - PI/2 = 0; a direction along +x gives -PI/2,
		// which wraps to 3PI/2.
		double angleAdjusted = camToMachineAngle - Math.PI / 2;
		if (angleAdjusted < 0) {
			angleAdjusted += Math.PI * 2;
		}
		return angleAdjusted;
	}

	public String getTargetName() {
		if (system != null) {
			return system.getMachineName();
		}
		// the label id is used when there is no system
		return getID();
	}

	/**
	 * Views without a system have no IP and return null.
	 */
	public String getTargetFirstIp() {
		if (system != null) {
			return system.getFirstIP();
		}
		return null;
	}

	/**
	 * Views without a system count as connected, and the same holds for cached data below.
	 */
	public boolean isConnected() {
		if (system != null) {
			return system.isConnected();
		}
		return true;
	}

	public boolean isCachedDataAvailable() {
		if (system != null) {
			return system.isCachedDataAvailable();
		}
		return true;
	}

	/**
	 * -1 stands for "no system" here.
	 */
	protected int getMaxAlertIndex(SystemState system) {
		if (system != null) {
			return system.getWorstAlertSeverityColorIndex();
		}
		return -1;
	}

	/**
	 * Reverses the index order: with a per-rack count of 3, index 0 maps to 2 and index 2 maps to
	 * 0.
	 */
	private int getUpsRealIndex(SystemState system, int upsIndex) {
		int upsRealIndex = system.UPS_PER_R - 1 - upsIndex;// revert index order
		return upsRealIndex;
	}
	
	private int getSwitchRealIndex(SystemState system, int switchIndex) {
		int switchRealIndex = system.SWITCH_PER_R - 1 - switchIndex;// revert index order
		return switchRealIndex;
	}

	 /**
	  * False until the label areas exist.
	  */
	 public boolean isOverStatusText(Point p) {
		return labelAreaLong != null && labelAreaLong.contains(p);
	}

	public boolean isIntersectsLabelArea(Rectangle otherRect){
		return labelAreaLong.intersects(otherRect);
	}
	
	public boolean isSelected() {
		return SystemSelectionManager.isSelected(this);
	}
	
	/**
	 * "Machine Center" maps to a 20x20 square centered on calcMachineCorner. Text-mode names and
	 * "Bar Text" map to the long label. Other keys from labelDataValue map to the strip above it.
	 * Unknown names give null. Every rectangle is converted to screen coordinates.
	 */
	public Rectangle getAreaByName(String areaName){
		if(system != null && getNameForMachineCenter().equals(areaName)){
			//return a small square around the machine's corner point
			final int width = 20;
			final int hight = 20;
			Point pt = calcMachineCorner();
			pt.setLocation(pt.getX() - width/2, pt.getY() - hight/2);
			return XIVPortal.convertRectToScreen(new Rectangle(pt, new Dimension(width, hight)), this);
		}
		if(labelDataValue.containsKey(areaName)){
			Rectangle upper = new Rectangle(labelAreaUpperShort);
			Rectangle lower = new Rectangle(labelAreaLong);
			// The upper strip is stretched down to the top of the long label, one arrow height
			// here, since both are stacked from the same machine top.
			upper.setSize((int)upper.getWidth(), lower.y - upper.y);
			if (isTextMode(areaName) || areaName.equals("Bar Text")) {
				return XIVPortal.convertRectToScreen(new Rectangle(lower.getLocation().x, lower.getLocation().y, lower.width, lower.height), this);
			} else {
				return XIVPortal.convertRectToScreen(new Rectangle(upper.getLocation(), upper.getSize()), this);
			}	
		}
		return null;
	}

	/**
	 * valueOf throws IllegalArgumentException for names that are not TextMode constants.
	 */
	protected boolean isTextMode(String areaName) {
		try {
			TextMode.valueOf(areaName);
			return true;
		}catch(IllegalArgumentException e) {
			return false;
		}
	}
	
	private String getNameForMachineCenter(){
		return "Machine Center";
	}
	
	/**
	 * Empty without a system. Otherwise "Machine Center" comes first, followed by the label keys
	 * in HashMap order.
	 */
	public List<String> getAllNames(){
		List<String> allNames = new ArrayList<String>();
		if(system != null){
			allNames.add(getNameForMachineCenter());
			allNames.addAll(labelDataValue.keySet());
		}
		return allNames;
	}
	
	/**
	 * Requires an enabled component. The machine center is enabled while cached data exists, and
	 * the active text mode or the bar text while other text modes are allowed. Every other name,
	 * such as Version or Address, reports false.
	 */
	public boolean isChildEnabled(String childName){
		if(childName!=null && isEnabled()){
			if(system != null && childName.equals(getNameForMachineCenter())){
				return system.isCachedDataAvailable();
			}
			if(labelAreaLong != null && (childName.equals(getTextMode().name()) || "Bar Text".equals(childName))){
				return canShowNonStatusTextMode();
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Requires the component to be on screen. The active text mode, Version, Address and Name
	 * always count as showing; the machine center only with a system, and the bar text only once
	 * the label areas exist.
	 */
	public boolean isShowingByName(String name) {
		if(!isShowing()){
			return false;
		}else if(getTextMode().name().equals(name)){
			return true;
		}else if(system != null && getNameForMachineCenter().equals(name)){
			return true;
		}else if("Version".equals(name)){
			return true;
		}else if("Address".equals(name)){
			return true;
		}else if("Bar Text".equals(name) && labelAreaLong != null){
			return true;
		}else if("Name".equals(name)){
			return true;
		}
		return false;
	}

	/**
	 * Keyed by TextMode names plus "Version", "Address", "Bar Text" and "Name". It backs
	 * getValueByName, getAllNames and getAreaByName.
	 */
	protected HashMap<String,String> labelDataValue = new HashMap<String,String>();

	/**
	 * Runs from initialize, so the values reflect the system at construction unless this is called
	 * again. Without a system the map stays empty.
	 */
	protected void updateStringAndData() {
		if (system != null) {
			labelDataValue.put("Version", system.getSystemVersion());
			labelDataValue.put("Address", system.getManagerAddress());
			labelDataValue.put(TextMode.HARDWARE_TYPE.name(), system.getHardwareType());
			labelDataValue.put(TextMode.IOPS.name(), String.valueOf(system.getIOpsTotal()));
			labelDataValue.put(TextMode.STATUS.name(), String.valueOf(system.getSystemStatus()));
			labelDataValue.put(TextMode.HOSTS.name(), String.valueOf(system.getDomainHostsTotal()));
			labelDataValue.put(TextMode.VOLUMES.name(), String.valueOf(system.getDomainVolumesTotal(true)));
			labelDataValue.put(TextMode.UTILIZATION.name(), TextMode.UTILIZATION.getValue(system));
			// Stores the label text current at this moment, so a later override does not update
			// this entry.
			labelDataValue.put("Bar Text", getLabelText());
			labelDataValue.put("Name", system.getMachineName());
		}
	}
	
	public String getValueByName(String name) {
		return labelDataValue.get(name);
	}
	
	/**
	 * Uses the layer-wide text mode only while other modes are allowed for this system; otherwise
	 * it falls back to STATUS.
	 */
	protected TextMode getTextMode(){
		if(canShowNonStatusTextMode()){
			return machinesLayer.getTextMode();
		}else{
			return TextMode.STATUS;
		}
	}
	
}
