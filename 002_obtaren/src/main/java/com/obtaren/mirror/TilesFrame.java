/*
 * Shows all systems as tiles in a transparent, vertically scrolling frame. initialize wraps the
 * lazily created TilesStage in a JScrollPane that never scrolls horizontally and uses a custom
 * vertical scroll bar. On activation or refresh the stage re-lays out its layers. Activation also
 * clears the new-notion hint for the tiles menu entry and recomputes the scroller's insets
 * according to whether the dock is showing. Painting overlays gradient fades at the top and bottom
 * when content is scrolled out of view there. The toolbar offers add-system and add-group actions
 * only when the current state permits them.
 */
package com.obtaren.mirror;

import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.scrollbar.XIVTilesVerticalScrollBarUI;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.components.XIVLinkedPathDisplay;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

public class TilesFrame extends XIVAbstractInternalFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Extra left padding used while the dock is showing; when it is hidden,
	 * ADDITIONAL_INSET_FROM_RIGHT is used on both sides instead.
	 */
	private static final int ADDITIONAL_INSET_FROM_DOCK = 10;
	private static final int ADDITIONAL_INSET_FROM_RIGHT = 7;

	private static final Logger log = Logger.getLogger(ConnectivityFrame.class);

	TilesStage stage;
	JScrollPane scroller;
	private boolean errorMode = false;

	public TilesFrame(String accessibleName) {
		super(true);
		initialize();
		setDoubleBuffered(true);
		AutomationUtils.setAccessibleName(this, accessibleName);
	}
	
	/**
	 * Resolved once, when the class loads, from the toolbars resource bundle.
	 */
	public static final String title = BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_VIEW_SYSTEMS_TILES");
	
	private void initialize() {
		setTitle(title);
		// Assigns the field through the lazy getter, so the next getStage call returns this same
		// instance.
		stage = getStage();
		Insets frameInsets = getFrameInsets();
		// With horizontal scrolling off, the tiles must fit the visible width and only overflow
		// vertically.
		scroller = new JScrollPane(getStage(), 	ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		scroller.setBorder(BorderFactory.createEmptyBorder(frameInsets.top,
				frameInsets.left + ADDITIONAL_INSET_FROM_DOCK,
				frameInsets.bottom,
				frameInsets.right + ADDITIONAL_INSET_FROM_RIGHT));
		
		// The scroller, its scroll bar and the viewport are all made non-opaque, so the frame's
		// own background shows behind the tiles.
		scroller.setOpaque(false);		
		scroller.getVerticalScrollBar().setUI(new XIVTilesVerticalScrollBarUI());
		scroller.getVerticalScrollBar().setOpaque(false);
		// Each scroll step moves 16 pixels.
		scroller.getVerticalScrollBar().setUnitIncrement(16);
		scroller.getViewport().setOpaque(false);
		setContentPane(scroller);
		setBorder(XIVMachineLayout.emptyBorder);
		setOpaque(false);
	}

	public TilesStage getStage() {
		if (stage == null) {	
			stage = new TilesStage();
		}
		return stage;
	}


	@Override
	protected void setActivated() {
		getStage().refreshAndLayoutLayers();
		XIVNewNotionHint.setNewNotionOff("MENU_VIEW_SYSTEMS_TILES");
		updateBorder();
	}

	private void updateBorder() {
		Insets frameInsets = getFrameInsets();
		// With the dock hidden, the left inset becomes frameInsets.right plus 7, which mirrors the
		// right side. With the dock showing, it is frameInsets.left plus 10.
		if (!LayersManager.getInstance().getDock(XIVPortal.getInstance()).isShowing()){
			scroller.setBorder(BorderFactory.createEmptyBorder(frameInsets.top,
					frameInsets.right + ADDITIONAL_INSET_FROM_RIGHT,
					frameInsets.bottom,
					frameInsets.right + ADDITIONAL_INSET_FROM_RIGHT));
		} else {
			scroller.setBorder(BorderFactory.createEmptyBorder(frameInsets.top,
					frameInsets.left + ADDITIONAL_INSET_FROM_DOCK,
					frameInsets.bottom,
					frameInsets.right + ADDITIONAL_INSET_FROM_RIGHT));			
		}
	}



	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// The list can come back empty when neither direct mode nor hierarchy changes are allowed.
		if (XIVState.isDirectMode()) {
			actions.add(new ConnectivityStage.XIVActionAddSystem());
		}
		if (XIVState.isChangingHierarchyAllowed()) {
			actions.add(new XIVActionAddSystemGroup());
		}
		return actions;
	}

	@Override
	public boolean forceToolbarOverride() {
		return true;
	}

	private void updateToolbarState() {
		
	}

	@Override
	protected void refresh(boolean togglingVisibility) {		
		getStage().refreshAndLayoutLayers();
		updateToolActions();
	}

	@Override
	public boolean canRestore(Object historyParam,
			SystemState currentSystemInstanceId, Object currentSelectionInfo,
			boolean isHistoryActionOfTheSameSystem) {
		return super.canRestore(historyParam, currentSystemInstanceId,
				currentSelectionInfo, isHistoryActionOfTheSameSystem);
	}

	@Override
	public void setHistoryParameter(Object parameter) {
	}

	public void performAction(XIVToolBarActions.ToolBarAction action) {
		if (action == XIVToolBarActions.ToolBarAction.ADD) {
		} else if (action == XIVToolBarActions.ToolBarAction.ADD_SYSTEM_GROUP) {
		}
	}

	@Override
	public boolean isAnAllSystemsFrame(Object parameter) {
		return true;
	}

	@Override
	public ArrayList<XIVLinkedPathDisplay.PathBasicPart> getCurrentPath(
			XIVLinkedPathDisplay pathDisplay) {
		ArrayList<XIVLinkedPathDisplay.PathBasicPart> path = new ArrayList<XIVLinkedPathDisplay.PathBasicPart>();
		int i = 0;
		// Builds a one-part breadcrumb. Because VIEW_MIRRORING_CONNECTIVITY is passed here,
		// addAllSystems always takes its first branch.
		i = addAllSystems(pathDisplay, path,
				ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY, i);
		return path;
	}

	private int addAllSystems(XIVLinkedPathDisplay pathDisplay,
			ArrayList<XIVLinkedPathDisplay.PathBasicPart> path, ConnectivityStage.ConnectivityViewEnum activeView, int i) {
		UserView currentView = XIVSystems.getInstance().getCurrentView();
		String allSystemsText = XIVProperties.getInstance()
				.getMessageProperty("BREAD_CRUMBS_ALL_SYSTEM",
						currentView.getDisplayName());
		if (activeView
				.equals(ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY)) {
			// The post-increment inserts the part at index i and numbers it i, then advances i.
			// For example, i = 0 puts the part at index 0 and returns 1.
			path.add(i, new XIVLinkedPathDisplay.PathPart(allSystemsText, i++));
		} else {
			path.add(i, new XIVLinkedPathDisplay.PathPart(allSystemsText, 0, i++, null, pathDisplay));
		}
		return i;
	}

	@Override
	public boolean isParameterChangeAffectsHistory() {
		return true;
	}
	@Override
	public void paint(Graphics g){
	    Graphics2D g2d = (Graphics2D)g;
	    // The children are painted first, so the fades are drawn over the tiles.
	    super.paint(g);
	    drawFade(g2d);
	}

	private void drawFade(Graphics2D g2d) {
		
		JScrollBar bar = scroller.getVerticalScrollBar();
	    if (bar.isVisible()) {
	    	int w = getWidth();
			int h =	getHeight();
			// The bottom fade appears only when more content lies below. For example, with maximum
			// 1000, visible 400 and value 500, 900 < 1000, so the fade is drawn.
			if (bar.getModel().getValue() + bar.getVisibleAmount() < bar.getModel().getMaximum()){
				// Fades from transparent grey at h-120 to opaque at h-40 over an 80-pixel band,
				// leaving the rightmost 27 pixels unpainted.
				GradientPaint gp = new GradientPaint((float)0, h-120, new Color(209, 209, 209, 0), 0, h-40, new Color(209, 209, 209, 255));
		    	g2d.setPaint(gp);
		        g2d.fillRect(0,h-120, w-27, 80);			    	
	 	    }	
			// The top fade appears once the view is scrolled past its minimum, going from opaque
			// white at the top to transparent at 70 pixels.
			if (bar.getValue() > bar.getModel().getMinimum()){
				GradientPaint gp = new GradientPaint(0, 0, new Color(255, 255, 255, 255), 0, 70, new Color(255, 255, 255, 0));
			    g2d.setPaint(gp);
			    g2d.fillRect(0,0,w-27, 70);
			}
	    }  
	}
	
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		// Runs on both show and hide, recording the tiles frame as the current all-systems frame
		// either way.
		SystemSelectionManager.setCurrentAllSystemFrame(XIVLayout.MACHINES_TILES_FRAME);
	}
	@Override
	public int getCurrentFrameIndex() {
		return XIVLayout.MACHINES_TILES_FRAME;
	}

}
