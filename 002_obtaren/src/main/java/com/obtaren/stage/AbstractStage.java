package com.obtaren.stage;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.engine.Camera3DTransform;
import com.obtaren.engine.math.Number3D;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.PatchPanelsMirror;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.stage.layers.AbstractStageLayer;
import com.obtaren.stage.layers.StageLayer;
import com.obtaren.state.XIVState;
import com.obtaren.windows.GlassPaneUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

public abstract class AbstractStage extends JLayeredPane implements MouseListener, MouseMotionListener {
	public final class XIVDragLayer extends AbstractStageLayer implements LayoutManager2 {
		
		List<LayerComponent> layerComps = new ArrayList<LayerComponent>();
		private Point lastMousePosition = null;
		private XIVDragLayer(AbstractStage stage, String id) {
			super(stage,id);
			setLayout(this);
		}
		
		@Override
		protected void paintComponent(Graphics g) {
			//paint a top layer comps
			List<AbstractLayerComponent> topLayerComps = getStage().getCompsToDrawInTopLayer();
			if (topLayerComps != null) {
				for (AbstractLayerComponent layerComponent : topLayerComps) {
					//setup graphics
						g.translate(layerComponent.getX(), layerComponent.getY());
					layerComponent.paintComponent(g);
					//restore graphics
						g.translate(- layerComponent.getX(), - layerComponent.getY());
				}
			}
		}
		
		//for drag layer there is no need to refresh of comps as all data in component itself
		@Override
		public void refresh() {
		}

		@Override
		public List<? extends LayerComponent> getAllLayerComponents() {
			//for drag layer it is all layer components that are added to layer
			return layerComps;
		}
		
		// positions the drag component at the last mouse position
		@Override
		public void startLayout() {
			// Only the first component is positioned, at its preferred size, with its base at the
			// last drag point.
			if ((lastMousePosition != null) && (!layerComps.isEmpty())) {
				Component comp = (Component)layerComps.get(0);
				//size is entire body size therefore need to set prefered size to pop 
				comp.setSize(comp.getPreferredSize());
				positionLayerCompByBase((LayerComponent)comp,lastMousePosition);
			}
			repaint();
		}
		
		public void updateDragComponent(LayerComponent dragComp) {
			// The drag layer holds at most one component; null leaves it empty.
			layerComps.clear();
			removeAll();
			if (dragComp != null) {
				layerComps.add(dragComp);
				add((Component) dragComp);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			super.mouseDragged(e);
			// The pointer is kept in drag-layer coordinates for startLayout.
			MouseEvent evt = ViewUtils.convertMouseEvent((Component) e.getSource(), e, XIVDragLayer.this);
			lastMousePosition = evt.getPoint();
			startLayout();
			repaint();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			super.mouseMoved(e);
		}
		
		
		
		//
		// LayoutManager2 implementation FOR DRAG LAYER
		//
		@Override
		public void addLayoutComponent(String name, Component comp) {
			// no implementation
		}

		@Override
		public void layoutContainer(Container parent) {
			// Any revalidation of the drag layer repositions the drag component.
			startLayout();
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return getMinimumSize();
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return getPreferredSize();
		}

		@Override
		public void removeLayoutComponent(Component comp) {
			// no implementation
		}

		@Override
		public void addLayoutComponent(Component comp, Object constraints) {
			// no implementation
		}

		@Override
		public float getLayoutAlignmentX(Container target) {
			return 0.0f;
		}

		@Override
		public float getLayoutAlignmentY(Container target) {
			return 0.0f;
		}

		@Override
		public void invalidateLayout(Container target) {
			// no implementation
		}

		@Override
		public Dimension maximumLayoutSize(Container target) {
			return getMaximumSize();
		}
		
	}
	/**
	 * Reference visible width at which the growth factor is 1.
	 */
	protected static final int OPTIMAL_ELLIPSE_WIDTH = 1330;
	/**
	 * Width-to-height ratio kept by the visible area in calcStageCenter.
	 */
	protected static final float ELIPSE_ASPECT = 1.5370079f;
	
	private Camera3DTransform camTransform = null;
	protected boolean isShowingPathComponent = true;	//use to determine if path status component is being displayed or not within dual Patch Panel components (front mirror and rear mirror views)

	protected Cursor lastReturnedCursor = null;
	
	private static final long serialVersionUID = 1L;
	
	private static final int STAGE_CENTER_OFFSET_X = 25;
	private static final int STAGE_CENTER_OFFSET_Y = 6;
	private static final int TOP_INSET = 50;
	private List<AbstractStageLayer>  layers;

    private Component lastDeepestComponent = null;
    private XIVDragLayer dragLayer = null;
	private Rectangle tooltipArea;
	private JComponent lastOverComp;
	private ArrayList<JComponent> zoomList = new ArrayList<JComponent>();
	
	private boolean isZoomingIn;
	//track last over layers and collect last over components as well as components that has be moved to new drawing list
    private AbstractStageLayer lastOverLayer = null;
    private boolean skipHandleMovementChecks = false;
	protected int factor; //visible width used as perspective factor
	protected int offsetX; //holds offset x of the screen for x center
	protected int offsetY; //holds offset y of the screen for y center
	protected int visibleHeight;
	protected int visibleWidth;
	private boolean isRelayoutNeededOnNextPaint = false;
	private List<AbstractLayerComponent> compsToDrawInTopLayer;
	private CursorListener cursorListener;
	
	public AbstractStage(Camera3DTransform cameraTransform) {
	    this.camTransform = cameraTransform;
		initialize();
	}
	
	public Camera3DTransform getCamTransform() {
		return camTransform;
	}
	
	
	/**
	 * layerName must name an existing layer; entries stay null for IDs not found, and all are null
	 * when the layer has no component list.
	 */
	public Point [] findBasePositions(String layerName, String... layerCompIDs) {
		
		StageLayer layer = getLayerByID(layerName);
		List<? extends LayerComponent> allLayerComponents = layer.getAllLayerComponents();
		Point [] result = new Point[layerCompIDs.length];
		if (allLayerComponents == null) {
			return result;
		}
		
		for (int i =0; i < layerCompIDs.length; i++) {
			result[i] = findBasePosition(layerCompIDs[i], allLayerComponents,layer);
		}

		return result;
	}


	/*
	 * 
	 * Method returns build in location/Point of a component relative to StageLayer as the layer comp may be located in different place within patch panels each time layout is made.
	 * 
	 * */
	private Point findBasePosition(String machineName, List<? extends LayerComponent> machines,StageLayer layer) {
		
		for (LayerComponent layerComponent : machines) {
			if (layerComponent.getID().equals(machineName)) {
				Component comp = (Component) layerComponent;
				Point offsetToBase = layerComponent.getOffsetToBaseCenter(); // get location from point (center of a machine - bottom (on y), center on (x) in case of machine
				Point location = comp.getLocation(); // get location of a comp relative to a parent		
				// The location is brought into the layer's coordinates before the base offset is
				// added, so the result is relative to the layer whatever the nesting.
				if (comp.getParent() != layer) { // all comp are in panel and panel in layer, but may not always be the case...
					location = SwingUtilities.convertPoint(comp.getParent(),location,(Component)layer); // if a parent is not same as layer then convert point to layers coordinate space location relative to layer
				}	
				if (offsetToBase != null) {
					location.x+=offsetToBase.x;
					location.y+=offsetToBase.y;
				}
				return location;
			}
		}
		return null;
	}
	
	public void zoomInToComponent(ZoomComponent zoomComp) {
		// Only the zoom component stays on the stage; over state and top-layer comps are cleared
		// so no layer receives stale events.
		removeAll();//remove all comp
		addLayerOnTop((JComponent)zoomComp);
		((JComponent)zoomComp).setOpaque(false);
		lastOverComp = null;
		lastOverLayer = null;
		compsToDrawInTopLayer = null;
		// Index 0 is the current zoom component; all mouse events are forwarded to it while the
		// list is not empty.
		zoomList.add(0,(JComponent) zoomComp);
		zoomComp.refreshAndLayout();
	}
	
	@Override
	public void removeAll() {
		super.removeAll();
	}
	
	protected void overCompHasChanged(LayerComponent oldComp, LayerComponent newComp) {
	
	}
	
	private void addLayerOnTop(JComponent comp) {
		add(comp,new Integer(30),0);
		if (comp instanceof PatchPanelsMirror) {
			ViewUtils.bindSize(this,comp);
		}
	}
	
	
	
	public void zoomOut() {
		//get component
		while (!zoomList.isEmpty()) {
			// Every zoom level is removed at once, not just the latest.
			ZoomComponent remove = (ZoomComponent) zoomList.remove(0);
			remove((JComponent) remove);
		}
		isRelayoutNeededOnNextPaint = true;
		removeAll();
		lastOverLayer = null;
		compsToDrawInTopLayer = null;
		addLayers();
		requestFocus();
	}
	
	public void resetTopLayerCompsAndRefresh() {
		compsToDrawInTopLayer = null;
		refreshAndLayoutLayers();
	}
	
	private void initialize() {
		setOpaque(false);
		setDoubleBuffered(true);
		createAndAddLayers();
		
	}

	public void doLayout() {
		// The center and perspective factor are updated before layout, and every layer is then
		// sized to cover the whole stage.
		calcStageCenter();
		super.doLayout();
		
		for (StageLayer layer : layers) {
			((Component) layer).setBounds(0,0,getWidth(),getHeight());
        }
		
	}
	public void invalidate() {
		super.invalidate();
	}
	
	public void validate() {
		super.validate();
	}
	
	protected void validateTree() {
		super.validateTree();
	}
	
	public void setBounds(int x, int y, int width, int height) {
		    super.setBounds(x,y,width,height);
	}
	
	public void setBounds(Rectangle r) {
	    super.setBounds(r);
	}
	
   // laout and refresh all components on all layers.
    public void refreshAndLayoutLayers() {
    	//make sure that zoom component is refreshed and laid out as components may cause stage to repaint itself even when not necessary.
    	if (!zoomList.isEmpty()) {
    		((ZoomComponent)zoomList.get(0)).refreshAndLayout();
    	}
    	reset();
    	// Keeps getCursor calls made during the layer refresh from changing the over state.
    	skipHandleMovementChecks = true;
        for (StageLayer layer : layers) {
            layer.refreshAndLayout();
        }
        skipHandleMovementChecks = false;
    }
    
    
    
	// methods calculating the position of components (from view/space of 3d world to 2d cartesian grid of a screen)
	public Point calculateLocation2DOnLayer(Number3D point3D) {

	    return getCamTransform().transformPerspective(factor,point3D.x,point3D.y,point3D.z,offsetX,offsetY);    
	}
	
	public void calcStageCenter() {
		Window win = SwingUtilities.getWindowAncestor(this);
		Insets insets;
		if (win == null) {
			return;
		}
		insets = win.getInsets();
		int width = win.getWidth();
		
		int height = win.getHeight() - TOP_INSET;
		// Float division, so a zero-height area gives Infinity or NaN rather than an exception.
		float panelAspect = (width - insets.left - insets.right)/(float)(height - insets.top - insets.bottom);
		// The visible area keeps the ellipse aspect; with a 1400x900 window and zero insets,
		// height is 850, aspect 1.647 > 1.537, so visibleHeight is 850 and visibleWidth
		// (int)(850*1.5370079) = 1306.
		if (panelAspect > ELIPSE_ASPECT) {
			visibleHeight = height - insets.top - insets.bottom;
			visibleWidth = (int) (visibleHeight * ELIPSE_ASPECT);
		} else {
			visibleWidth = width - insets.left - insets.right;
			visibleHeight = (int) (visibleWidth /ELIPSE_ASPECT);
		}
		factor = visibleWidth;
	    		
		// Center from the example: midX 700 plus 25 outside direct mode = 725, midY 425 + 6 = 431,
		// both converted from window to stage coordinates.
		int midX = width / 2;
		int midY = height / 2;

		if(!XIVState.isDirectMode()){
			midX+=STAGE_CENTER_OFFSET_X;
		}
		midY+=STAGE_CENTER_OFFSET_Y; 
		
		Point convertPoint = SwingUtilities.convertPoint(win,new Point(midX,midY),this);
	    offsetX = convertPoint.x;
		// Shifts the center up by a fifth of the height above 611; for height 850 that is
		// (int)(0.2*239) = 47. Below 611 the shift moves it down instead.
		offsetY = convertPoint.y - (int) (0.2 * (height - 611)); //this is to stay within bounds
	    
	}
	
	// calculate stage center when about to paint and record height, width and center point for later use
	protected void paintComponent(Graphics g) {
		// Set by zoomOut; the center is recomputed and all layers refreshed once, on the first
		// paint after layers are added back.
		if (isRelayoutNeededOnNextPaint) {
			calcStageCenter();
			refreshAndLayoutLayers();
			isRelayoutNeededOnNextPaint = false;
		}
		
		
	}
	
	public int getVisibleHeight() {
		return visibleHeight;
	}

	public int getVisibleWidth() {
		return visibleWidth;
	}

	/*
	 * 
	 * GrowthFactor represents the factor by which pre-calculated values grow or shrink, i.e. the ratio of the visible width to the optimal ellipse width.
	 * 
	 * */
	public double getGrowthFactor() { 
		// For visibleWidth 1306 this gives 1306/1330 = 0.982.
		return visibleWidth/(double) OPTIMAL_ELLIPSE_WIDTH;
	}
	
	protected void reset() {
		lastDeepestComponent = null;
	}
	
    public void layoutLayers() {
        for (StageLayer layer : layers) {
            layer.startLayout();
        }
    }
    
    private void createAndAddLayers() {
    	layers = createStageLayers();
    	dragLayer = createDragLayer();
    	
    	addLayers();
		
	}


	/**
	 * Layers get z-order 0, 1, 2... in list order; the drag layer is always added last so it gets
	 * the highest index and is appended to layers so it is laid out and hit-tested like the rest.
	 */
	private void addLayers() {
		int i = 0;
		for (StageLayer layer : layers) {
            if (layer != dragLayer) {
                add((Component) layer, new Integer(i++),0);
            }
        }
		if (dragLayer != null) {
			if (! layers.contains(dragLayer)) {
				layers.add(dragLayer);
			}
			add(dragLayer, new Integer(i++),0);
		}
	}


	protected void replaceLayers(List<AbstractStageLayer> layers) {
		removeAll();
		setLayers(layers);
		addLayers();
		refreshAndLayoutLayers();
		requestFocus();
		lastOverLayer = null;
	}
    
    protected XIVDragLayer createDragLayer() {
    	return new XIVDragLayer(this,"DRAG");
    }
	
   /**
     * Returns the current cursor for the component the mouse is over,
     * updating the over state of all layers on the way.
     */
    public Cursor getCursor() {
    	//need to collect all mouse for last layers and components that require over mouse move events. 
    	Point mousePosition = GlassPaneUtil.convertMousePositionToComp(this);
    	
    	LayerComponent oldComp = null;
    	if (mousePosition != null && !skipHandleMovementChecks) {
    		JComponent overComp = null;
    		int i = 0;
    		// Layers are scanned from the last (topmost) to the first, and the first layer that
    		// reports a component under the mouse wins; i is decremented before the break so the
    		// next loop starts at the layer just below the winner.
    		for (i = layers.size()-1; i >= 0; i-- ) {
    			AbstractStageLayer layer = layers.get(i);
    			overComp = layer.handleOverMovement(mousePosition,null);
    			
    			if (overComp != null) {
    				//found 
    				lastOverLayer = layer;
    				i--;
    				break;
    			}
    		}
    		//clear the over state of the remaining layers
    		for (; i >= 0; i--) {
        		StageLayer layer = layers.get(i);
        		layer.handleOverMovement(null,null);
			}

    		oldComp = (LayerComponent) lastOverComp;
			lastOverComp = overComp;
			
			
			// A change is detected with equals, so an equal but different instance does not
			// re-show the top-layer comps or fire overCompHasChanged.
			if (! isSame(oldComp, (LayerComponent) overComp)) {
				//show all top layer comps again
				setComponentsVisible(true,compsToDrawInTopLayer);
				overCompHasChanged(oldComp, (LayerComponent) overComp);
			}
    		
    		// This test compares identity, not equals; the top-layer comps of the winning layer
    		// are hidden on their own layer because the drag layer paints them above everything
    		// instead.
    		if ((oldComp != overComp)&&(layers.size() > 1)&&(lastOverLayer != null)) {
    			compsToDrawInTopLayer = lastOverLayer.getCompsToDrawInTopLayer(lastOverComp);
    			setComponentsVisible(false,compsToDrawInTopLayer);
    		}
    		
			// With no top-layer comps, every component on the machines layer of the connectivity
			// frame's stage is made visible again.
			if (compsToDrawInTopLayer == null) {
				BasicMachinesLayer machinesLayer = (XIVDesktop.getInstance()).getConnectivityFrame().getStage().getMachinesLayer();
				Component comps[] = machinesLayer.getComponents();
				for (int index=0; index < comps.length; index++) {
					comps[index].setVisible(true);
				}
			}
			
    		// The stage is removed and re-added as listener on the deepest component, so it ends
    		// up registered exactly once however often the cursor is queried.
    		lastDeepestComponent = SwingUtilities.getDeepestComponentAt(this,mousePosition.x,mousePosition.y);
    		
        	if (lastDeepestComponent != null) {
				lastDeepestComponent.removeMouseListener(this);
				lastDeepestComponent.removeMouseMotionListener(this);
				lastDeepestComponent.addMouseListener(this);
				lastDeepestComponent.addMouseMotionListener(this);
				
				String tooltip = (lastOverComp == null) ? null : lastOverComp.getToolTipText();
				
				// if no compy in zoom we can set tool tip as normal.
				if (zoomList.isEmpty()) {
					((JComponent)lastDeepestComponent).setToolTipText(tooltip);
				}
			}
        	
        	// toolTipArea is calculated only for top level comp - this is because comp reports it's own tooltip position.
    		if (lastOverComp instanceof LayerComponent) {
    			Point localTooltipOffset = ((LayerComponent) lastOverComp).getOffsetToTooltipLocation();
    			// The tooltip area is a zero-size rectangle at the comp's tooltip anchor, in the
    			// deepest component's coordinates.
    			Point overCompLocation = SwingUtilities.convertPoint(lastOverComp.getParent(),lastOverComp.getLocation(),lastDeepestComponent);
    			int localOffsetX = (localTooltipOffset == null) ? 0 : localTooltipOffset.x;  
    			int localOffsetY = (localTooltipOffset == null) ? 0 : localTooltipOffset.y;
    			tooltipArea = new Rectangle(overCompLocation.x + localOffsetX,overCompLocation.y + localOffsetY,0,0);
    		}
    	}
    	
    	if (!zoomList.isEmpty()) {
    		return super.getCursor();
    	}
    	// During refreshAndLayoutLayers the over state is not recomputed and the cursor from the
    	// last real query is returned.
    	if (skipHandleMovementChecks) {
    		return lastReturnedCursor;
    	}
    	//get cursor
    	Cursor cursor;
    	
    	Point localOverPos = null;
    	if ((lastOverComp != null)&&(lastOverComp.getParent() != null)&&(lastOverLayer != null)&&(mousePosition != null)) {
    		localOverPos = SwingUtilities.convertPoint(this,mousePosition,lastOverComp);    	
    	}
    	
    	// Only a comp still attached to a parent is asked for its cursor, with the mouse position
    	// in its own coordinates.
    	cursor = ((lastOverComp == null)||(lastOverComp.getParent() == null)||(localOverPos == null))?null:((LayerComponent)lastOverComp).getOverCursor(localOverPos);
    	//a cursor requested by the comp under the mouse overrules the stage default cursor; the listener is notified when the mouse leaves a comp
		if ((cursor == null)&&(cursorListener != null)) {
			// The listener gets null only when the mouse has just left a comp and is now over
			// none.
			if (( lastOverComp == null)&&(oldComp != null)) {
				cursorListener.update(null);
			}
		}
		// Without a comp cursor the stage's own cursor is used.
		lastReturnedCursor = (cursor != null) ? cursor : super.getCursor();
		
    	return lastReturnedCursor;
    }

    public void setCursorListener(CursorListener cursorListener) {
		this.cursorListener = cursorListener;
	}

	private void setComponentsVisible(boolean visible, List<AbstractLayerComponent> comps) {
		if (comps != null) {
			for (AbstractLayerComponent comp : comps) {
				comp.setVisible(visible);
			}
		}
	}

	public List<AbstractLayerComponent> getCompsToDrawInTopLayer() {
		return compsToDrawInTopLayer;
	}

	/**
	 * Identity first, then equals on the new comp; a null new comp never equals a non-null old
	 * one.
	 */
	private boolean isSame(LayerComponent oldComp, LayerComponent newOverComp) {
		if (newOverComp == oldComp) {
    			return true;
    		}
    		if (newOverComp != null) {
    			return newOverComp.equals(oldComp);
    		}
    		return false;
		
	}
	
	public void mouseClicked(MouseEvent e) {
		
		if (!zoomList.isEmpty()) {
			((ZoomComponent)zoomList.get(0)).mouseClicked(e);
		}else{
			LayerComponent lastOverComponent = null;
			if(lastOverLayer instanceof AbstractStageLayer){
				lastOverComponent = lastOverLayer.getLastOverComponent();
			}
			// if we have overcomp and not in zoom then...
			if(lastOverComponent != null){
				lastOverLayer.mouseClicked(e);
			}else{
				if (e.isPopupTrigger()) {
					rightClickOnStageAction(e);
				}else{
					// select general view (i.e. by default all systems)
					selectGeneralView();
				}
			}
		}
	}
	
	protected void rightClickOnStageAction(MouseEvent e) {
		List<Action> actions = getStageActions();
		if(Util.isEmpty(actions)){
			return;
		}
		showPopup(e, actions, null);
	}

	private void selectGeneralView() {
		boolean isAllSystems = false;
		boolean isGroup = false;
		
		if(XIVDesktop.getInstance()!=null 
				&& XIVDesktop.getInstance().getCurrentFrame()!=null 
				&& XIVDesktop.getInstance().getCurrentFrame() instanceof ConnectivityFrame){
			isAllSystems = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInTopLevel();
			isGroup = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInGroupLevel() || ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().isInSubGroupLevel();
		}
		// At top level all systems are selected; at group or subgroup level only the current
		// group; otherwise the selection is left as is.
		if(isAllSystems){
			SystemSelectionManager.getInstance().clear();
			SystemSelectionManager.selectAllSystems();
		}else if(isGroup){
			SystemSelectionManager.getInstance().clear();
			String group = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().getCurrentGroupId();
			SystemSelectionManager.getInstance().addGroup(group);
		}
	}

	protected List<Action> getStageActions() {
		return null;
	}

	public void mouseEntered(MouseEvent e) {
		
		if (!zoomList.isEmpty()) {
			((ZoomComponent)zoomList.get(0)).mouseEntered(e);
		}
	}

	public void mouseExited(MouseEvent e) {

		if (!zoomList.isEmpty()) {
			((ZoomComponent)zoomList.get(0)).mouseExit(e);
		}
	}

	public void mousePressed(MouseEvent e) {
		mousePressedReleased(e, true);
	}
	
	public boolean isZoomedIn() {
		return !zoomList.isEmpty();
	}
	
	private void mousePressedReleased(MouseEvent e, boolean pressed) {
		if (!zoomList.isEmpty()) {
			if (pressed) {
				((ZoomComponent)zoomList.get(0)).mousePressed(e);
			} else {
				((ZoomComponent)zoomList.get(0)).mouseReleased(e);
			}
			
		} else {
			if (lastOverLayer instanceof AbstractStageLayer) {
	    		if (pressed) {
	    			lastOverLayer.mousePressed(e);
	    		} else {
	    			lastOverLayer.mouseReleased(e);
	    		}
	    		// Popups are handled on both press and release since the popup trigger fires on
	    		// either, depending on the platform.
	    		LayerComponent lastOverComp = (lastOverLayer == null)?null:lastOverLayer.getLastOverComponent();
	    		if (e.isPopupTrigger()) {
	    			Point newPoint = SwingUtilities.convertPoint((Component) e.getSource(),e.getPoint(),(Component)lastOverComp);
					// A right click on a machine's status text becomes a click on the machine
					// instead of opening a popup.
					if ((lastOverComp instanceof XIVBasicMachineView)&&( ((XIVBasicMachineView)lastOverComp).isOverStatusText(newPoint))) {
						//as status text does not have a popup menu on the right mouse up we need to send mouse clicked to last over
						mouseClicked(ViewUtils.convertMouseEvent((Component) e.getSource(), e, (Component)lastOverComp));
					} else {
						//show popup
						showPopup(e, lastOverLayer,null);
					}	    			
				}
			}
			
			if ((e.isPopupTrigger())) {
				// Uses the field, not the local of the same name: with no comp under the mouse the
				// stage's own actions are offered.
				if (this.lastOverComp == null) {
					rightClickOnStageAction(e);
				}
			}
			
		}
		
	}

	public void mouseReleased(MouseEvent e) {
		mousePressedReleased(e, false);
	}

	
	/** Shows a popup list at a specific point in stage coordinates.
	 */
	public void showPopup(LayerComponent invoker,MouseEvent localEvt, List<Action> actions,PopupMenuListener pListener) {
		// The event is moved from the invoker's coordinates to the stage's so the popup opens at
		// the right point.
		MouseEvent evtLayer = ViewUtils.convertMouseEvent((Component) invoker, localEvt, this);
		
		//to convert the points on related to the 0,0 for this screen.
		showPopup(evtLayer, actions, pListener);
	}
	
	private void showPopup(MouseEvent e, List<Action> actions, PopupMenuListener pListener) {
		// Null or empty actions show no popup.
		if(Util.isEmpty(actions)){
			return;
		}
		XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, pListener);
		popup.show(this, e.getX(), e.getY());
		
	}
	
    
    
    protected void showPopup(MouseEvent e, AbstractStageLayer invoker, PopupMenuListener pListener) {
    	showPopup(e,(invoker == null)?null:invoker.getActions(e),pListener);
	}

    
	public JComponent getLastOverComponent() {
		return lastOverComp;
	}

	public void mouseDragged(MouseEvent e) {
		
		if (!zoomList.isEmpty()) {
			((ZoomComponent)zoomList.get(0)).mouseDragged(e);
		}else {
			if(lastOverLayer != null) {
				// The over comp is compared before and after the layer handles the drag to notify
				// a change, and the drag layer tracks the pointer too.
				LayerComponent oldComp = lastOverLayer.getLastOverComponent();
	    		lastOverLayer.mouseDragged(e);
	    		LayerComponent newOverComp = lastOverLayer.getLastOverComponent();
	    		if (! isSame(oldComp, newOverComp)) {
	    			overCompHasChanged(oldComp, newOverComp);
	    		}
				dragLayer.mouseDragged(e);
			}
		}
		
		
	}


	public void mouseMoved(MouseEvent e) {

		if (!zoomList.isEmpty()) {
			((ZoomComponent)zoomList.get(0)).mouseMoved(ViewUtils.convertMouseEvent((Component) e.getSource(), e, zoomList.get(0)));
		}else {
			if(lastOverLayer != null) {
				lastOverLayer.mouseMoved(e);
			}
		}
		
	}

	protected void setLayers(List<AbstractStageLayer>  layers) {
		this.layers = layers;
	}
	
	/**
	 * Create and add to this container layers. Layers will be stored within array so they can later be accessed and re laid out.
	 * @return list of layers to add to this container (Stage)
	 * 
	 */
	protected abstract List<AbstractStageLayer> createStageLayers(); 
	
	
	public StageLayer getLayerByID(String id) {
		for (StageLayer layer: layers) {
			String layerID = layer.getID();
			if (((layerID != null)&&(layerID.equals(id)))) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * Drag component are LayerComponent that are used to represent the component that is being dragged as 2 D comp on screen (2D and 3D machine dragging is possible)
	 * 
	 * @param dragComp component that should be displayed as drag and drop components. Note setting this to null would lead to it not being displayed at all even if listener is present.
	 */
	public void updateDragComponent(LayerComponent dragComp) {
    	if (dragLayer != null) {
    		dragLayer.updateDragComponent(dragComp);
    	}
	}

	public LayerComponent findLayerComponentByID(String id) {
		for (StageLayer layer : layers) {
			List<? extends LayerComponent> allLayerComponents = layer.getAllLayerComponents();

			if (allLayerComponents != null) {
				for (LayerComponent layerComponent : allLayerComponents) {
					if (layerComponent.getID().equals(id)) {
						return layerComponent;
					}
				}
			}
		}
		return null;
	}

	public Rectangle getTooltipArea() {
		return tooltipArea;
	}

	public AbstractStageLayer getLastOverLayer() {
		return lastOverLayer;
	}
	
	
}
