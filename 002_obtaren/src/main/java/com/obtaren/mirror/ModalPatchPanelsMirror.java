package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;

/**
 * a version of  the patch panels mirror that is used when this is a modal (actual) dialog. See
 * {@link PatchPanelConnectivityDialog}
 * 
 * the differnce between this class and its parent class is:
 * 
 * 1. the left system is set on this class when init is called, in addition to init on parent.
 * 2. the connectivity message is positioned differently then when not called from this dialog
 *
 */
public class ModalPatchPanelsMirror extends PatchPanelsMirror {
	private static final long serialVersionUID = 12L;

	/**
	 * These lists are refilled in place by prepareConnectionsAndTargetsConns and kept between
	 * refreshes.
	 */
	protected ArrayList<XIVConnection> connViews = new ArrayList<XIVConnection>();
	protected ArrayList<XIVConnection> targetsConns = new ArrayList<XIVConnection>();
	protected ArrayList<TargetFault> targetsFaults = new ArrayList<TargetFault>();
	
	/**
	 * This flag is set by refresh. While it is false, prepareTargetsFaults returns the cached
	 * faults without rebuilding.
	 */
	private boolean needsRefresh = false;
	
	public ModalPatchPanelsMirror(boolean isDM){
		super(isDM);
		gapTargetUnit = 235;
		AutomationUtils.setAccessibleName(this, "Frame| patch panel mirror");
	}
	
	@Override
	protected SystemState getCurrentSystem() {
		return leftSystem;
	}
	
	@Override
	public void init(SystemState leftSystem,String uniqueName,ConnectivityStage stage) {
		// leftSystem is set before delegating, so getCurrentSystem already returns it during
		// super.init.
		this.leftSystem=leftSystem;
		super.init(leftSystem,uniqueName,stage);
	}

	public boolean isShowingDM() {
		return isShowingDM;
	} 

	@Override
	protected Point getConnectivityMsgPosition(String connectError, FontMetrics fm) {
		// The message is centred horizontally and placed one font line below a fixed y of 620.
		int xPos = (getWidth() - fm.stringWidth(connectError))/2;//CENTERTING ERROR MSG ON THE THUMBNAIL
		int maxY = 620;
		int yPos = maxY+fm.getHeight();
		return new Point(xPos,yPos);
	}
	
	@Override
	public void refresh(final boolean setVisibleAgain) {
		// The flag is set before super.refresh, so any fault preparation during that refresh
		// rebuilds the lists.
		needsRefresh = true;
		super.refresh(setVisibleAgain);
	}
	
	@Override
	protected ArrayList<TargetFault> prepareTargetsFaults() {
		if(needsRefresh ) {
			ConnectivityStage.prepareConnectionsAndTargetsConns(connViews, targetsConns, targetsFaults, true, true, getLeftSystem(), getStage(), isShowingDM());
			needsRefresh = false;
		}
		
		return targetsFaults;
	}
	
	@Override
	public TargetFault getTargetFault() {
		return super.getTargetFault();
	}
	
	@Override
	protected Color getTargetConnFilterFG() {
		return XIVImages.targetConnDialogFilterFG;
	}

	@Override
	protected Color getConnFilterFocusedFG() {
		return XIVImages.targetConnDialogFilterFocusedFG;
	}

	@Override
	protected Color getConnFilterOverFG() {
		return XIVImages.targetConnDialogFilterOverFG;
	}
	
	@Override
	public synchronized void updateAreas() {
		super.updateAreas();
	}

	/**
	 * 'exit' here means the user is exiting this modal frame
	 * the 'exit warning' is only nedded for auto detected connections.
	 * @return true iff a warning should be shown before exiting
	 */
	public boolean isExitWarningNeeded() {
		// A warning needs both the exit flag and at least one auto-detected connection.
		return isExitWarningNeeded && isAnyAutoDetectConn;
	}
	
}
