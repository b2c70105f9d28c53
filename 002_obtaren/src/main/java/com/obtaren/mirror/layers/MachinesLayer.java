/*
 * Draws the machine layer of a connectivity stage. It lays a perspective-warped caption on a fixed
 * 3D plane that shows the group name, the system counts and the loading progress. refresh and
 * startLayout rebuild that caption through initGroupTextImageAndPosition, which caches the warped
 * images under a key of the inputs. paintComponent draws the images and re-runs the build while
 * loading is unfinished. The layer also draws drag feedback: an arrow from a machine to a group,
 * and a tooltip. A ctrl+shift drag builds wedge-shaped move areas between neighbouring machines.
 * The caption text is kept in systemText, which the automation getters read.
 */
package com.obtaren.mirror.layers;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.WarpTransform;
import com.obtaren.core.common.util.Pair;
import com.obtaren.engine.math.Number3D;
import com.obtaren.engine.math.Rectangle3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.GroupView;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

/** The machines layer */
public class MachinesLayer extends BasicMachinesLayer implements AutomationAPI{
	private static final Logger log = Logger.getLogger(MachinesLayer.class);

	private static final TextStyle GROUP_TEXT_STYLE = new TextStyle(
			new Color(80, 80, 80, 60),
			new Color(60, 60, 60, 0),
			XIVFonts.font1_bold_21,new Point(0,-2));

	private static final TextStyle SYSTEMS_TEXT_STYLE = new TextStyle(
			new Color(80, 80, 80, 60),
			new Color(60, 60, 60, 0),
			XIVFonts.font1_bold_17,new Point(0,-2));

	private static final int TOP_LEFT = 0;
	private static final int TOP_RIGHT = 1;
	private static final int BOTTOM_RIGHT = 2;
	private static final int BOTTOM_LEFT = 3;

	/** is the function for draging a rope is enable*/
	private static final boolean DRAG_CONNECTION_ENABLE = false;
	private static final int COMPENSATION_HEIGHT = 25; //for the selected systems area component

	/**
	 * Z unit vector; crossing a direction in the XY plane with it gives the perpendicular that
	 * createArrowPolygon uses for the arrow's width.
	 */
	private static Number3D AXIS_Z = new Number3D(0, 0, 1);
	private static final long serialVersionUID = 12L;
	/**
	 * Source and destination of a pending drag action; both must be non-null for
	 * isInDragActionMode to report true.
	 */
	private XIVBasicMachineView dragActionSource = null;
	private XIVBasicMachineView dragActionDest = null;
	/**
	 * Origin of 3D space, used as the apex of every move-area wedge in createMoveArea.
	 */
	private static final Number3D zeroPoint3D = new Number3D(0,0,0);
	private List<String> allNames;


	/** A listener for when the context menu is popped up on the
	 * system component menu. */
	protected PopupMenuListener popupListener = new PopupMenuListener() {
		// Closing the context menu, whether by cancel or by hiding, clears the drag action pair so
		// that no stale source or destination remains.
		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			disableDragActionMode();
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			disableDragActionMode();

		}

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

		}
	};

	/**
	 * Last mouse position reported by drag, used as the free end when a connection is painted
	 * during dragging.
	 */
	private Point dragMousePosOnLayer;
	private Image groupTextImage;
	private Image emptyWarpedImage;
	private Image noSystemsWarpedImage;
	private Rectangle3D textRectangle3D;
	private Point groupTextImageLocation;
	/**
	 * Holds at most one entry because initGroupTextImageAndPosition clears the map before each
	 * put; the list is ordered normal, empty, no-systems.
	 */
	private Map<GroupTextImageData, List<Image>> cacheMap = new HashMap<>();
	/**
	 * Copy of systemText taken with the cached images, restored on a cache hit so that the
	 * automation getters see matching text.
	 */
	private String cachedSystemText = "";


	/**
	 * Creates a new machines layer
	 */
	public MachinesLayer(ConnectivityStage mirrorStage) {
		// systemText is created here, before getAllNames, so the automation getters always have a
		// builder to read.
		super(mirrorStage);
		systemText = new StringBuilder();
		AutomationUtils.setAccessibleName(this, "Layer| Machines Layer");
		getAllNames();
	}


	@Override
	public ConnectivityStage getStage() {
		return super.getStage();
	}


	/** Refresh the machine buttons according to data and
	 * sort them according to their layout index
	 */
	@Override
	public void refresh() {
		// Drops all current children; the views from the last stage result are added back below,
		// sorted by layout index.
		removeAll();

		ArrayList<XIVBasicMachineView> newViews = getStage().getLastResultMachineViews();

		int size = newViews.size();

		/* the angle offset is reset only when the number of systems changes */
		if (lastRefreshSystemsAmount != size) {
			resetAngleOffset(size);
		}
		lastRefreshSystemsAmount = size;
		initGroupTextImageAndPosition();

		// Ascending order by layout index, so setMachineViews and the child order both follow the
		// layout; e.g. indices 3,1,2 become 1,2,3.
		Collections.sort(newViews,new Comparator<XIVBasicMachineView>() {
			@Override
			public int compare(XIVBasicMachineView mv1,XIVBasicMachineView mv2)  {
				return mv1.getLayoutIndex() - mv2.getLayoutIndex();
			}
		});


		setMachineViews(newViews);
		for (XIVBasicMachineView basicMachineView : newViews) {
			add(basicMachineView);
		}

		// The z-order buffer is resized to match the new child count.
		zOrderSortArray = new JComponent[newViews.size()];
		initGroupTextImageAndPosition();
	}

	@Override
	public void startLayout() {
		super.startLayout();

		initGroupTextImageAndPosition();

	}

	/**
	 * Pair of total loading fraction (left) and count of systems still fetching (right); set on
	 * each caption build and checked in paintComponent.
	 */
	private Pair<Double, Integer> loadingData = null;
	/**
	 * Size of the caption plane in 3D units, kept as fields so getAreaByName can use the same
	 * proportion.
	 */
	private double width;
	private double height ;

	/** Inits the group text image. We create the group text image, and then warp it
	 *     to place it in the correct position */
	private void initGroupTextImageAndPosition() {
		// The caption is built only when there are no systems and the user is not advanced, or
		// when one of the three mirroring connectivity views is active; otherwise the else branch
		// clears the caption.
		if ((SystemsManager.getInstance().size() == 0 && !XIVSystems.getInstance().isAdvancedUser())
				|| getStage().getActiveView() == ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_GROUP ||
				getStage().getActiveView() == ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_SUB_GROUP ||
				getStage().getActiveView() == ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY) {
			width = 6000d;
			height = 4000d;
			// 4000/6000 gives about 0.667, so a projected width of 600 pixels yields an image
			// height of 400.
			double widthToHeightFactor = height / width; //to maintain the same proportion for all screen
			// With zero or one system the plane is moved 2000 units along Y, placing the caption
			// away from the centre.
			int offset = lastRefreshSystemsAmount > 1 ? 0 : 2000;

			/* now we get the rectangle in 3d points */
			Number3D topLeft3d = new Number3D(-width / 2, (-height / 2) + offset, 0);
			Number3D topRight3d = new Number3D(width / 2, (-height / 2) + offset, 0);
			Number3D bottomRight3d = new Number3D(width / 2, (height / 2) + offset, 0);
			Number3D bottomLeft3d = new Number3D(-width / 2, (height / 2) + offset, 0);

			/* Assign the 4 points as a rectangle */
			textRectangle3D = new Rectangle3D(topLeft3d, topRight3d, bottomRight3d, bottomLeft3d);

			/* Calc image source points 2d */
			Point[] imgResultPoints2d = calculateLocation2DOnLayer(topLeft3d, topRight3d, bottomRight3d, bottomLeft3d);

			/* Calculate the location of the straight text (before the warp),
			 * starting from the projected bottom left point */
			Point topLeftStraight2d = new Point(imgResultPoints2d[3]);

			// The width is measured along the projected bottom edge (bottom right minus bottom
			// left), and the height follows from the fixed 3D proportion.
			int imgWidth = imgResultPoints2d[2].x - imgResultPoints2d[3].x;
			int imgHeight = (int) (imgWidth * widthToHeightFactor);
			topLeftStraight2d.translate(0, -imgHeight);

			// Screen position for drawImage: x from the projected bottom-left corner, y from the
			// projected top-left corner.
			groupTextImageLocation = new Point(imgResultPoints2d[3].x, imgResultPoints2d[0].y);


			 String topGroup = SystemSelectionManager.getSelectionTopGroup();
			 int systemsInGroupCount = 0;
			 int selectedSystemsInGroupCount = 0;

			 // Counts stay zero when there are no machine views, so the count text reads zero and
			 // no loading line is made.
			 if (! (Util.isEmpty(machineViews))){
				 if (topGroup != null){
					 SystemGroup group = XIVSystems.getInstance().getGroup(topGroup);
					 // A top group name with no matching group falls back to the count of all
					 // systems.
					 if (group == null){
						 systemsInGroupCount = SystemsManager.getInstance().getAllSystems().size();
					 }
					 else{
						 systemsInGroupCount  = group.getSysConfigsCount();
					 }
					 selectedSystemsInGroupCount = SystemSelectionManager.getSelectedSystems().size();
				 }
				 else{
					 systemsInGroupCount = SystemsManager.getInstance().getAllSystems().size();
					 selectedSystemsInGroupCount = SystemSelectionManager.getSelectedSystems().size();
				 }
			 }


			 String currentGroupId = topGroup;
			 loadingData = XIVPortal.getTotalMachinesLoading(SystemSelectionManager.getSelectedSystems());

			 /* Key of the cached images: if none of these values changed, the cached images are reused */
			 GroupTextImageData currentData = new GroupTextImageData (textRectangle3D, currentGroupId, groupTextImageLocation, systemsInGroupCount , selectedSystemsInGroupCount,loadingData);

			 double totalLoading = loadingData.left;
			 int fetchingCount = loadingData.right;

			 // On a cache hit the three images and the cached systemText are reused and the method
			 // returns before the points are shifted. The list order (normal, empty, no systems)
			 // must match the add order below.
			 if (cacheMap.containsKey(currentData)){
				 groupTextImage 		= cacheMap.get(currentData).get(0);
				 emptyWarpedImage 		= cacheMap.get(currentData).get(1);
				 noSystemsWarpedImage 	= cacheMap.get(currentData).get(2);
				 systemText.setLength(0);
				 systemText.append(cachedSystemText);
				 return;
			 }

			 // Moves the projected corners so the straight text's left edge and the projected top
			 // edge become 0, making the warp points relative to the image.
			 translate(imgResultPoints2d, -topLeftStraight2d.x, -imgResultPoints2d[0].y);

			///generate the warp positions
			Point imgTopLeft2d = imgResultPoints2d[0];
			Point imgTopRight2d = imgResultPoints2d[1];
			Point imgBottomRight2d = imgResultPoints2d[2];
			Point imgBottomLeft2d = imgResultPoints2d[3];
			 String systemsText = BundleManager.getInstance().getMessage(Resource.messages, "SYSTEMS");

			// With a top group, the group id is the title and the count text is the second line.
			// Without one, the count text becomes the title and the second line is cleared.
			if (topGroup != null){
				if (systemsInGroupCount == selectedSystemsInGroupCount){
					systemsText = BundleManager.getInstance().getMessage(Resource.titles, "SYSTEMS_COUNT", systemsInGroupCount);
				}
				else{
					systemsText = BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_SELECTION",selectedSystemsInGroupCount,systemsInGroupCount);
				}

			}
			else{
				 if (systemsInGroupCount == selectedSystemsInGroupCount){
					 systemsText = BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_COUNT", systemsInGroupCount);
				 }
				 else{
					 systemsText = BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_SELECTION",selectedSystemsInGroupCount,systemsInGroupCount);
				 }
				 currentGroupId = systemsText;
				 systemsText = null;
			 }

			String emptyText = BundleManager.getInstance().getMessage(Resource.messages, "EMPTY_GROUP");
			String noText = BundleManager.getInstance().getMessage(Resource.messages, "NO_SYSTEMS");
			String loading = null;
			 if (systemsInGroupCount > 0){
				 if (totalLoading < 1){
					 // Truncates the fraction to two decimals before formatting, e.g. 0.4567
					 // becomes 45 and then 0.45.
					 loading = BundleManager.getInstance().getMessage(Resource.titles, "LOADED_OF", (int) ((totalLoading * 100.0))/100.0);
				 }
				 else{
					 // When loading is complete but some systems are still fetching, the fetching
					 // marker is shown instead of a percentage.
					 if (fetchingCount > 0){
						 loading = Constants.BAR_S_FETCHING;
					 }
				 }
			 }

			 if (systemsText == null){
				 // In automation mode an empty second line is replaced by a hint text.
				 if (XIVProperties.isAutomationMode()) {
					 systemsText = "press ctrl = for names, ctrl - for spy";
				 }
			 }

			// Three variants share the title and second line. The normal variant carries the
			// loading line. The empty and no-systems variants carry their message and may add the
			// right-click hint.
			Image normalTextImage 		= createGroupTextImage(currentGroupId, getGroupTextStyle(), systemsText, SYSTEMS_TEXT_STYLE, this, imgWidth, imgHeight, loading,false);
			Image emptyTextImage 		= createGroupTextImage(currentGroupId, getGroupTextStyle(), systemsText, SYSTEMS_TEXT_STYLE, this, imgWidth, imgHeight, emptyText,true);
			Image noSystemsTextImage 	= createGroupTextImage(currentGroupId, getGroupTextStyle(), systemsText, SYSTEMS_TEXT_STYLE, this, imgWidth, imgHeight, noText,true);

			groupTextImage     	= WarpTransform.createWarpedImage(normalTextImage,	imgTopLeft2d, imgTopRight2d, imgBottomRight2d, imgBottomLeft2d);
			emptyWarpedImage	= WarpTransform.createWarpedImage(emptyTextImage, 	imgTopLeft2d, imgTopRight2d, imgBottomRight2d, imgBottomLeft2d);
			noSystemsWarpedImage = WarpTransform.createWarpedImage(noSystemsTextImage,
					imgTopLeft2d, imgTopRight2d, imgBottomRight2d, imgBottomLeft2d);

			List<Image> l = new ArrayList<>();
			l.add(groupTextImage);
			l.add(emptyWarpedImage);
			l.add(noSystemsWarpedImage);
			systemText.setLength(0);
			// Caption text for automation is the title, a newline, and the loading line when there
			// is one.
			systemText.append(currentGroupId).append("\n");
			if (loading != null ) {
				systemText.append(loading);
			}
			cacheMap.clear();
			cacheMap.put(currentData,l);
			cachedSystemText = systemText.toString();

		}
		else {
			// systemText is emptied here, which makes isChildEnabled and isShowingByName report
			// false.
			systemText.setLength(0);
			groupTextImage 				= null;
		}

	}


	/**
	 * Returns the stage's current group id. In the sub-group view it builds a sub-group name from
	 * the group id, the sub-group id and the number of result views.
	 */
	private String getGroupId() {
		String currentGroupId = getStage().getCurrentGroupId();
		if (getStage().getActiveView() == ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_SUB_GROUP) {
			int size = getStage().getLastResultMachineViews().size();
			currentGroupId = SystemGroup.createSubGroupName(currentGroupId, getStage().getCurrentSubGroupId(), size);
		}
		return currentGroupId;
	}


	/**
	 * Shifts each point in place; the caller's array elements are changed.
	 */
	private void translate(Point[] imgResultPoints2d, int i, int j) {
		for (Point point : imgResultPoints2d) {
			point.translate(i,j);
		}
	}


	private TextStyle getGroupTextStyle() {
		return  GROUP_TEXT_STYLE;
	}


	/**
	 * Renders centred lines on a transparent image of the given size, with the first baseline half
	 * a font height below the centre. Each later line sits 1.5 font heights from the previous one.
	 * When extraInformation is null, noText.equals(null) is false, so the title and the optional
	 * second line are drawn.
	 */
	private static BufferedImage createGroupTextImage(String text, TextStyle style,
			String secondLineText, TextStyle secondLineStyle, Component comp,
			int imageWidth, int imageHeight , String extraInformation, boolean isRightClickTextNeeded) {
		BufferedImage img = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB_PRE);

		Graphics2D graphics = img.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		ViewUtils.enableAntiAliasing(graphics);
		int centerX = img.getWidth() / 2;
		int centerY = img.getHeight() / 2;

		graphics.setFont(style.getFont());
		graphics.setColor(Color.gray);
		int stringHeight = graphics.getFontMetrics(style.getFont()).getHeight();
		int startStringY = centerY + stringHeight/2;
		String noText = BundleManager.getInstance().getMessage(Resource.messages, "NO_SYSTEMS");
		if (extraInformation != null) {
			String rightClickText = BundleManager.getInstance().getMessage(Resource.messages, "ADD_SYSTEM_INFO");
			// Direct-mode layout with the hint: the title goes 1.5 lines up and the message goes
			// on the baseline. The message is skipped when it equals the no-systems text, and then
			// offset 0 puts the right-click hint on the baseline.
			if (XIVState.isDirectMode() && isRightClickTextNeeded){
			addText(text, graphics, style, imageWidth,centerX, (int)(startStringY - stringHeight*1.5), comp);
			float offset = 0;
			if (!noText.equals(extraInformation)){
				addText(extraInformation, graphics, secondLineStyle, imageWidth,centerX, startStringY, comp);
				offset = 1.5f;
			}
			addText (rightClickText, graphics, style, imageWidth,centerX, (int)(startStringY + stringHeight*offset), comp);
			}
			else {
				// Otherwise the title goes on the baseline and the second line at +1.5. The extra
				// line goes at +3, or at +1.5 when there is no second line.
				addText(text, graphics, style, imageWidth,centerX, startStringY, comp);
				float offset = 1.5f;
				if (secondLineText != null) {
					addText(secondLineText, graphics, secondLineStyle, imageWidth,centerX, (int)(startStringY + stringHeight*1.5), comp);
					offset = 3f;
				}
				addText(extraInformation, graphics, secondLineStyle, imageWidth,centerX, (int)(startStringY + stringHeight*offset), comp);
			}

		}
		else {
			if (!noText.equals(extraInformation)){
				addText(text, graphics, style, imageWidth,centerX, startStringY, comp);
				if (secondLineText != null) {
					addText(secondLineText, graphics, secondLineStyle, imageWidth,centerX, (int)(startStringY + stringHeight*1.5), comp);
				}
			}
		}
		graphics.dispose();
		return img;
	}


	private static void addText(String text, Graphics graphics, TextStyle style,
			int imageWidth, int centerX, int textY, Component comp) {
		// The text is clipped to the image width first, so the centring below uses the clipped
		// width.
		text = ViewUtils.getClippedText(text	, graphics.getFontMetrics(style.getFont()), imageWidth);
		int stringWidth = graphics.getFontMetrics(style.getFont())
				.stringWidth(text);
		int startStringX = centerX - stringWidth / 2;
		ViewUtils.drawStringByTextStyle(graphics, text, startStringX, textY, style, comp);

	}


	@Override
	protected void drag(MouseEvent localLayerCompEvt, Point mousePosOnLayer) {
		super.drag(localLayerCompEvt, mousePosOnLayer);
		// The mouse position is stored after the base drag runs; paintComponent reads it for
		// connection painting.
		dragMousePosOnLayer = mousePosOnLayer;

	}

	@Override
	protected void dropDraggedComponent(MouseEvent mouseEventForOverComp,
			LayerComponent dragSource) {
		super.dropDraggedComponent(mouseEventForOverComp, dragSource);

	}
	@Override
	protected void paintChildren(Graphics g) {
		super.paintChildren(g);

		// The last hovered component is cast to XIVBasicMachineView without a check, so this layer
		// assumes every hovered child is a machine view.
		LayerComponent lastOverComponent = getLastOverComponent();
		if (lastOverComponent != null) {
			if (((XIVBasicMachineView)lastOverComponent).getDragLabelPos() != null) {
				drawTipText(g,(XIVBasicMachineView)lastOverComponent);
			}
		}
	}
	//Paint tooltip according to a given start location
	public void drawTipText(Graphics g, XIVBasicMachineView  view) {
		Graphics tipGraphics = g.create();
		Point viewLocation = view.getLocation();
		tipGraphics.translate(viewLocation.x, viewLocation.y);
		tipGraphics.setFont(view.getFont());

		String text = view.getDragTipText();
		Point dragLabelPos = view.getDragLabelPos();

		FontMetrics fontMetrics = getFontMetrics(tipGraphics.getFont());
		int stringWidth = SwingUtilities.computeStringWidth(fontMetrics, text);
		// The box is the text width plus the two side slices, minus 16 pixels of overlap.
		int width = stringWidth
				+ XIVImages.tooltipCenterLeft.getWidth(null)
				+ XIVImages.tooltipCenterRight.getWidth(null)
				- 16;
		Rectangle bounds = new Rectangle(width, 58);
		bounds.translate(dragLabelPos.x - (width - stringWidth) / 2 + 19, dragLabelPos.y - 11);

		/*
		 * If the bounds exceed the parent component space, pad
		 * them to fit.
		 */
		int outOfParentSpaceOffset = bounds.x + bounds.width + view.getX() - getWidth();
		if (outOfParentSpaceOffset > 0)
			bounds.translate(-outOfParentSpaceOffset, 0);
		else
			outOfParentSpaceOffset = 0;

		ViewUtils.drawNineSlices(XIVImages.tooltipSlices, bounds, tipGraphics, null);
		ViewUtils.enableAntiAliasing((Graphics2D)tipGraphics);
		tipGraphics.setColor(Color.darkGray);
		tipGraphics.drawString(text, dragLabelPos.x + 17  - outOfParentSpaceOffset, dragLabelPos.y + 20);
		tipGraphics.dispose();
	}


	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (isDragging()) {
			/* first we need to print the connection if we are in the middle of dragging one */
			LayerComponent lastPressedComponent = getLastPressedComponent();

			if (isMovingMachine()) {
				LayerComponent lastOverComponent = getLastOverComponent();

				// The arrow is shown only while a machine is dragged over a group view that can
				// accept a system.
				if (lastPressedComponent instanceof XIVMachineView && lastOverComponent instanceof GroupView) {
					GroupView groupView = (GroupView) lastOverComponent;
					XIVMachineView machineView = (XIVMachineView) lastPressedComponent;
					if (groupView.canAddSystem()) {
						// machine
						Number3D source3d = machineView.getBaseLocation3D();
						// group target
						Number3D target3d = groupView.getBaseLocation3D();

						Polygon arrowPoly = createArrowPolygon(source3d, target3d);
						drawArrowPoly(arrowPoly, (Graphics2D) g);
					}
				}
			}
			else if (isDraggingConnection(lastPressedComponent)) {
				// The connection starts at the pressed component's location plus its base-centre
				// offset, when it has one.
				Point origin = ((Component) lastPressedComponent).getLocation();
				Point offset = lastPressedComponent.getOffsetToBaseCenter();
				if (offset != null) {
					origin.x += offset.x;
					origin.y += offset.y;
				}
				Point target = dragMousePosOnLayer;
				XIVConnection.paintConnection(g, origin, target, false, false, true, false);
			}
		}

		// With exactly one selected system the caption moves down 15 pixels. The matching
		// translate below restores the origin so later painting is not shifted.
		g.translate(0, SystemSelectionManager.getSelectedSystems().size() == 1? 15 : 0); //place the group name and systems count lower since we have the component open
		// With no machine views, the empty-group image is shown inside a group and the no-systems
		// image at top level.
		if (Util.isEmpty(machineViews)){
			if (!getStage().isInTopLevel()){
				if (emptyWarpedImage != null ) {
					g.drawImage(emptyWarpedImage, groupTextImageLocation.x, groupTextImageLocation.y, this);}
			}
			else{
				if (noSystemsWarpedImage != null ) {
					g.drawImage(noSystemsWarpedImage, groupTextImageLocation.x, groupTextImageLocation.y, this);}
			}
		}
		else {
			if (loadingData != null) {
				Double totalLoading = loadingData.left;
				Integer fetchingDataCount = loadingData.right;
				// While loading is under 1 or systems are still fetching, the caption is rebuilt
				// on every paint so the progress stays current. The cache skips the work when
				// nothing changed.
				if (totalLoading < 1 || fetchingDataCount > 0){ //if there are loading systems or if there are other systems that are on hold and needs to be reloaded
					initGroupTextImageAndPosition();
				}
			}
			if (groupTextImage != null ) {
				g.drawImage(groupTextImage, groupTextImageLocation.x, groupTextImageLocation.y, this);}
		}
		g.translate(0, -1 * (SystemSelectionManager.getSelectedSystems().size() == 1? 15 : 0)); //place the group name and systems count higher since we have the component open

		if (XIVProperties.isRunningWithDebugFlag()) {
			AtomicInteger systemsCountdown = MishmashManager.getInstance().getSystemsCountdown();
			if (systemsCountdown != null && systemsCountdown.intValue() > 0){
				g.drawString("Systems left to add countdown = "+systemsCountdown,  getWidth()/2  -100, getHeight()/2);
			}
		}
	}


	/**
	 * Used to figure out if we're dragging a connection
	 */
	@Override
	public boolean isDraggingConnection(LayerComponent lastPressedComponent) {
		return false;
	}


	private void drawArrowPoly(Polygon arrowPoly, Graphics2D g) {
		// Two outline passes in different translucent colours, then a translucent blue fill.
		g.setStroke(new BasicStroke(2));
		g.setColor(new Color(45, 50, 50, 60));
		g.drawPolygon(arrowPoly);
		g.setStroke(new BasicStroke(2));
		g.setColor(new Color(128, 128, 128, 12));
		g.drawPolygon(arrowPoly);
		// fill with partial transparency
		g.setColor(new Color(6, 73, 136, 20));
		g.fill(arrowPoly);
	}


	/**
	 * Builds a seven-point arrow in 3D from source toward target. All sizes are divided by the
	 * stage growth factor. The length is shortened by 780 so the tip stops before the target. The
	 * shaft is ±180 wide and the head is 600 long and extends 200 beyond the shaft on each side.
	 */
	private Polygon createArrowPolygon(Number3D source3d, Number3D target3d) {
		Number3D sourceToTarget = Number3D.sub(target3d,  source3d);
		Number3D perpendicVec = Number3D.cross(sourceToTarget, AXIS_Z, null);
		perpendicVec.normalize();
		double length = sourceToTarget.modulo();
		length -= 780/getStage().getGrowthFactor();


		Number3D tipVec = sourceToTarget.clone();
		tipVec.normalize();
		Number3D tip = Number3D.add(source3d, Number3D.mult(tipVec, length));

		double baseWidth  = 180/getStage().getGrowthFactor();
		Number3D baseRight = Number3D.add(source3d, Number3D.mult(perpendicVec, baseWidth));
		Number3D baseLeft = Number3D.add(source3d, Number3D.mult(perpendicVec, -baseWidth));

		double headHeight = 600/getStage().getGrowthFactor();
		Number3D headBaseRight = Number3D.add(baseRight, Number3D.mult(tipVec, length-headHeight));
		Number3D headBaseLeft = Number3D.add(baseLeft, Number3D.mult(tipVec, length-headHeight));

		double headWidth = 200/getStage().getGrowthFactor();
		Number3D headTipRight = Number3D.add(headBaseRight, Number3D.mult(perpendicVec, headWidth));
		Number3D headTipLeft = Number3D.add(headBaseLeft, Number3D.mult(perpendicVec, -headWidth));

		return createClosedPolygon(baseRight, headBaseRight, headTipRight, tip, headTipLeft, headBaseLeft, baseLeft);

	}


	/**
	 * Creates a closed polygon in 2d and connects it again by adding start position at the end
	 */
	public Polygon createClosedPolygon(Number3D... numbers3D) {
		// Each 3D point is projected in order, and the first point is added again at the end, so
		// seven arrow points give an eight-point polygon.
		Polygon polygon = new Polygon();
		for (Number3D number3D : numbers3D) {
			Point pos2d = calculateLocation2DOnLayer(number3D);
			polygon.addPoint(pos2d.x, pos2d.y);
		}
		if (numbers3D.length > 0) {
			Point first = calculateLocation2DOnLayer(numbers3D[0]);
			polygon.addPoint(first.x, first.y);
		}
		return polygon;
	}


	/**
	 * Projects each point separately and returns them in the argument order.
	 */
	private Point[] calculateLocation2DOnLayer(Number3D... numbers3D) {
		Point[] result = new Point[numbers3D.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = calculateLocation2DOnLayer(numbers3D[i]);
		}
		return result;
	}


	private void enableDragActionMode(XIVBasicMachineView source, XIVBasicMachineView dest) {
		dragActionSource = source;
		dragActionDest = dest;
	}


	@Override
	public XIVBasicMachineView getDragActionSource() {
		return dragActionSource;
	}


	@Override
	public XIVBasicMachineView getDragActionDestination() {
		return dragActionDest;
	}


	@Override
	public boolean isInDragActionMode() {
		// Both ends must be set; a drag action with only a source does not count.
		return dragActionSource != null && dragActionDest != null;
	}


	private void disableDragActionMode() {
		dragActionSource = null;
		dragActionDest = null;
	}

	private StringBuilder systemText;


	@Override
	public void setDragging(boolean isDragging, MouseEvent e ) {
		if (isDragging) {
			// The default cursor is set before and after the base call, so whatever cursor the
			// base may set during dragging is overridden.
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
		}

		super.setDragging(isDragging, e);

		if (isDragging) {
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);

		}
		// Areas from any earlier drag are dropped on each call, so move areas exist only during
		// the drag that created them.
		moveAreas.clear();  //to make sure we are not keep anything
		int maskCtrlBtn1 = (InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		// Move areas are built only when button 1, ctrl and shift are all held and the pressed
		// component is a machine view.
		if (isDragging && (e.getModifiersEx() & maskCtrlBtn1) == maskCtrlBtn1 && getLastPressedComponent() instanceof XIVBasicMachineView) {
			createMoveAreas();
		}
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
	}


	@Override
	public void mouseDragged(MouseEvent e) {

    // Although named lastOverComponent, this holds the last pressed component.
    LayerComponent lastOverComponent = getLastPressedComponent();
		// A user who is not advanced cannot drag a machine view with no system, or one whose user
		// category is read-only, tech or ops admin.
		if (!XIVSystems.getInstance().isAdvancedUser()){
			if (lastOverComponent instanceof XIVMachineView) {
				SystemState system = ((XIVBasicMachineView)lastOverComponent).getSystem();
				String userCategory = system == null ? null : UserCategories.getUserCategory(system.getUserCategory());
				if (system == null || UserCategories.USER_READ_ONLY.equals(userCategory) ||
						UserCategories.USER_TECH.equals(userCategory) ||
						UserCategories.USER_OPS_ADMIN.equals(userCategory)) {
					return;
				}
			}
		}

		if (!XIVState.isChangingHierarchyAllowed()){
			return;
		}

		super.mouseDragged(e);


		Point mousePos = e.getPoint();
		// Every area is tested, so when areas overlap the last one in the list becomes active.
		for (XIVComponentArea area : moveAreas) {
			if (area.inside(mousePos.x, mousePos.y)) {
				activeArea = area;
			}
		}

	}

	private void createMoveAreas() {
		LayerComponent lastPressedComponent = getLastPressedComponent();
		XIVBasicMachineView pressedMachine = (XIVBasicMachineView) lastPressedComponent;
		// Pairs each machine with the next one, wrapping the last back to the first. Pairs that
		// touch the pressed machine are skipped, and with no views the loop does not run.
		int size = machineViews.size();
        for (int i = 0 ; i < size ; i++) {
        	XIVBasicMachineView currentMachine = machineViews.get(i);
        	int nextIndex = (i+1) % size;
			XIVBasicMachineView nextMachine = machineViews.get(nextIndex);
			if (nextMachine != pressedMachine && currentMachine != pressedMachine) {
				moveAreas.add(createMoveArea(currentMachine, nextMachine, nextIndex));
			}
		}
	}


	/**
	 * Builds a wedge from the 3D origin along the circle from the start machine's angle to the end
	 * machine's angle. The polygon has 17 points: the centre, 15 steps and the end point. The
	 * polygon is wrapped in the area before its points are added.
	 */
	private XIVComponentArea createMoveArea(XIVBasicMachineView startMachine, XIVBasicMachineView endMachine, int newInsertIndex) {
		// draw a polygon between currentMachine and nextMachine
		Polygon poly = new Polygon();
		int polyStepsCount = 15;
		XIVComponentArea area = new XIVComponentArea(poly);
		double angleStart = startMachine.getAngle();
		double angleEnd = endMachine.getAngle();
		double areaAngleRange = angleEnd - angleStart;
		// Wraps across zero so the wedge always runs forward. For example, a start of 5.9 and an
		// end of 0.3 give -5.6 + 2π, about 0.683 radians.
		if (areaAngleRange < 0) {
			areaAngleRange += 2 * Math.PI;
		}
		Point zero2d = calculateLocation2DOnLayer(zeroPoint3D);
		poly.addPoint(zero2d.x, zero2d.y);
		double angleStep = areaAngleRange / polyStepsCount;
		for (int i=0 ; i<polyStepsCount ; i++) {
			double curAngle = angleStart + angleStep * i;
			Point currPoint2D = calculateLocation2DOnLayer(getPositionOnCircleByAngle(curAngle, getRadiusIn3dSpace()));
			poly.addPoint(currPoint2D.x, currPoint2D.y);
		}
		Point pointEnd2d = calculateLocation2DOnLayer(getPositionOnCircleByAngle(angleEnd, getRadiusIn3dSpace()));
		poly.addPoint(pointEnd2d.x, pointEnd2d.y);

		return area;

	}


	@Override
	protected void moveDraggedComponent(LayerComponent draggedComp, int newX, int newY) {

		// The Connections layer is laid out again after each move so its lines follow the moved
		// machine.
		super.moveDraggedComponent(draggedComp, newX, newY);
		getStage().getLayerByID("Connections").startLayout();

	}

	@Override
	public Rectangle getAreaByName(String areaName){
		/* Calc image source points 2d */
        Point[] p = calculateLocation2DOnLayer(textRectangle3D.getBottomLeft3d(), textRectangle3D.getTopRight3d(), textRectangle3D.getBottomRight3d(), textRectangle3D.getTopLeft3d());
        double width = this.width;
		double height = this.height;
        double widthToHeightFactor = height/width;
        int imgWidth = p[2].x - p[3].x;
        int imgHeight = (int) (imgWidth * widthToHeightFactor);
        return new Rectangle(p[3].x, p[3].y, imgWidth,imgHeight);
    }

	
	@Override
	public List<String> getAllNames() {
		// Built lazily on first call; the constructor makes that call, so later methods can read
		// allNames directly.
		if (allNames == null) {
			allNames = new ArrayList<String>();
			allNames.add("Status rectangle");
		}
		return allNames;
	}



	@Override
	public boolean isChildEnabled(String childName) {
		// A child is enabled only when its name is listed and the caption text is not empty.
		return allNames.contains(childName) && systemText.length() != 0;
	}

	@Override
	public String getValueByName(String name) {

		// The name is ignored; the current caption text is returned for any name.
		return systemText.toString();
	}

	@Override
	public boolean isShowingByName(String name) {
		return allNames.contains(name)&& systemText.length() != 0;
	}

}
