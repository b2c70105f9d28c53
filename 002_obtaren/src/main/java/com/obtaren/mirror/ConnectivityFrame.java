/*
 * Internal frame around a ConnectivityStage that shows either a star view around one main system,
 * a group view, a sub-group view or the top-level view. History parameters drive navigation:
 * canRestore checks that a parameter still points at an existing system, group or sub-group,
 * refresh falls back to a broader parameter when it does not, and setHistoryParameter zooms the
 * stage to it. The toolbar actions, the ADD action and the breadcrumb path all depend on whether
 * the stage is in star view and whether it shows DM.
 */
package com.obtaren.mirror;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.actions.XIVActionCreateTargetDialog;
import com.obtaren.mirror.components.XIVLinkedPathDisplay;
import com.obtaren.mirror.layers.StarViewLayer;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConnectivityFrame extends XIVAbstractInternalFrame {

	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(ConnectivityFrame.class);
	/**
	 * Set once by initialize through getStage; getToolbarActions, performAction and setVisible
	 * read the field directly, so they rely on the constructor having run initialize.
	 */
	ConnectivityStage stage;
	/**
	 * Set to true on activation and cleared by the next refresh.
	 */
	private boolean animate;
	/**
	 * True after a refresh had to replace an unrestorable parameter; the next refresh with a
	 * restorable parameter reapplies it, redraws the path once and clears the flag.
	 */
	private boolean errorMode = false;

	public ConnectivityFrame(String frameName) {
		super(true);
		// These object types are added before initialize builds the stage.
		this.typesToLoad.add(ObjectsManager.ObjectType.TARGET);
		this.typesToLoad.add(ObjectsManager.ObjectType.TARGET_CONNECTIVITY);
		this.typesToLoad.add(ObjectsManager.ObjectType.FC_PORT);
		this.typesToLoad.add(ObjectsManager.ObjectType.IP_INTERFACE);
		initialize();
		this.setDoubleBuffered(true);
		AutomationUtils.setAccessibleName(this, frameName);
	}

	private void initialize() {
		setTitle(Constants.TITLE_MIRRORING_CONNECTIVITY);
		// getStage creates the stage lazily; storing it here makes the field non-null for later
		// direct reads.
		stage = getStage();
		setContentPane(stage);
		setBorder(XIVMachineLayout.emptyBorder);
		setOpaque(false);

	}

	public ConnectivityStage getStage() {
		if (stage == null) {
			stage = new ConnectivityStage();
		}
		return stage;
	}

	@Override
	protected void setActivated() {
		this.animate = true;
		// Each activation restarts the stage.
		getStage().restart();
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> toolbarActions = new ArrayList<XIVAction<?>>();
		// Star view offers only target creation, with the flag following isShowingDM; other views
		// offer add-system and add-group only when hierarchy changes are allowed, and otherwise
		// return an empty list.
		if (stage.isInStarView()) {
			SystemState mainSys = XIVState.getCurrentSystem();
			if (stage.isShowingDM()) {
				toolbarActions.add(0, new XIVActionCreateTargetDialog(mainSys, true));
			} else {
				toolbarActions.add(0, new XIVActionCreateTargetDialog(mainSys, false));
			}
		} else {
			if (XIVState.isChangingHierarchyAllowed()) {
				toolbarActions.add(new ConnectivityStage.XIVActionAddSystem());
				toolbarActions.add(new XIVActionAddSystemGroup());
			}
		}
		return toolbarActions;
	}

	@Override
	public boolean forceToolbarOverride() {
		return true;
	}

	private void updateToolbarState() {
		getStage().updateToolbarState();
	}

	@Override
	protected void refresh(boolean reload) {
		Object historyParam = XIVState.getCurrentFrameParameter();
		// Fallback example: a sub-group parameter for group G whose sub-group index is no longer
		// valid becomes a group parameter for G; if G itself is gone it becomes null, the top
		// level. Any other unrestorable parameter goes straight to null.
		if (!canRestore(historyParam, null, null, false)) {
			// fall back from a missing sub-group to its group, then to the top level
			if (historyParam instanceof ConnectivityStage.ConnectivityFrameSubGroupParameter) {
				historyParam = new ConnectivityStage.ConnectivityFrameGroupParameter(
						((ConnectivityStage.ConnectivityFrameSubGroupParameter) historyParam).getGroupId());
				if (!canRestore(historyParam, null, null, false)) {
					historyParam = null;
				}
			} else {
				historyParam = null;
			}

			setHistoryParameter(historyParam);
			XIVPortal.getInstance().getPathDisplay().refreshPath();
			errorMode = true;

		} else if (errorMode) {
			setHistoryParameter(historyParam);
			XIVPortal.getInstance().getPathDisplay().refreshPath();
			errorMode = false;
		}

		// Layers and toolbar are refreshed on every call, whether or not the parameter changed.
		getStage().refreshAndLayoutLayers();
		updateToolActions();
		if (animate) {
			animate = false;
		}
	}

	@Override
	public boolean canRestore(Object historyParam, SystemState sysConfig, Object selectedNode, boolean allSystemsMode) {
		// A star parameter fails only when no system matches its first IP and name; a found system
		// falls through to the superclass check.
		if (historyParam instanceof ConnectivityStage.ConnectivityFrameStarParameter) {
			ConnectivityStage.ConnectivityFrameStarParameter param = (ConnectivityStage.ConnectivityFrameStarParameter) historyParam;
			String mainSysName = param.getMainSystemName();
			SystemState mainSys = SystemsManager.getInstance().getSystem(param.getMainSysFirstIp(), mainSysName);
			if (mainSys == null) {
				return false;
			}
		} else if (historyParam instanceof ConnectivityStage.ConnectivityFrameGroupParameter) {
			ConnectivityStage.ConnectivityFrameGroupParameter param = (ConnectivityStage.ConnectivityFrameGroupParameter) historyParam;
			String groupId = param.getGroupId();
			boolean ok = XIVSystems.getInstance().getGroup(groupId) != null;
			if (!ok) {
				log.debug("group " + groupId + " does not exist");
			}
			return ok;
		} else if (historyParam instanceof ConnectivityStage.ConnectivityFrameSubGroupParameter) {
			ConnectivityStage.ConnectivityFrameSubGroupParameter param = (ConnectivityStage.ConnectivityFrameSubGroupParameter) historyParam;
			String groupId = param.getGroupId();
			int subGroupId = param.getSubGroupId();

			SystemGroup group = XIVSystems.getInstance().getGroup(groupId);
			if (group == null) {
				return false;
			}
			// With N systems and M per screen, valid sub-group indices run from 0 to (N-1)/M; for
			// example 25 systems at 10 per screen give 0 to 2. A group with N at or below M has no
			// sub-groups, so any sub-group parameter for it fails.
			int systemCount = group.getSysConfigsCount();
			int lastValidIndex = systemCount == 0 ? 0 : (systemCount - 1) / XIVSystems.MAX_SYSTEMS_PER_SCREEN;
			boolean ok = systemCount > XIVSystems.MAX_SYSTEMS_PER_SCREEN && subGroupId <= lastValidIndex;
			if (!ok) {
				log.error("subgroup " + subGroupId + " does not exist in group " + groupId);
			}
			return ok;
		}
		// Null and any other parameter type are left to the superclass.
		return super.canRestore(historyParam, sysConfig, selectedNode, allSystemsMode);
	}

	@Override
	public void setHistoryParameter(Object historyParam) {
		// refresh calls this to apply a fallback parameter to the stage.
		getStage().zoomByHistoryParameter(historyParam);
	}

	public void performAction(XIVToolBarActions.ToolBarAction action) {
		if (action == XIVToolBarActions.ToolBarAction.ADD) {
			if (getStage().isInStarView()) {
				// The cast relies on the star view's machines layer being a StarViewLayer.
				StarViewLayer starViewLayer = (StarViewLayer) getStage().getMachinesLayer();
				SystemState starSystem = starViewLayer.getMainSystemInStar();
				// The second and third flags are always opposite: one follows isShowingDM, the
				// other its negation.
				ConnectivityStage.createTarget(starSystem, stage.isShowingDM(), !stage.isShowingDM(), false);
			} else {
				getStage().addSystem(null);
			}
		} else if (action == XIVToolBarActions.ToolBarAction.ADD_SYSTEM_GROUP) {
			getStage().addSystemGroup();
		}

	}

	@Override
	public boolean isAnAllSystemsFrame(Object historyParam) {
		// Star parameters are the only kind here that does not count as an all-systems frame.
		return historyParam == null || historyParam instanceof ConnectivityStage.ConnectivityFrameGroupParameter
				|| historyParam instanceof ConnectivityStage.ConnectivityFrameSubGroupParameter;
	}

	@Override
	public ArrayList<XIVLinkedPathDisplay.PathBasicPart> getCurrentPath(XIVLinkedPathDisplay pathDisplay) {
		// Builds the breadcrumb: i is both the insert position and the index given to each part,
		// and it is advanced after every add.
		ArrayList<XIVLinkedPathDisplay.PathBasicPart> path = new ArrayList<XIVLinkedPathDisplay.PathBasicPart>();
		ConnectivityStage.ConnectivityViewEnum activeView = getStage().getActiveView();
		int i = 0;
		SystemState currentSystem = XIVState.getCurrentSystem();
		if (activeView.equals(ConnectivityStage.ConnectivityViewEnum.VIEW_STAR)) {
			// Star view gives: all systems > parts leading to the system > machine name >
			// migration or mirroring title.
			i = addAllSystems(pathDisplay, path, activeView, i);
			path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">", i++));
			// addPathToSystem inserts the parts leading to the current system's configuration and
			// returns the next index.
			i = addPathToSystem(pathDisplay, path, i, currentSystem.getSysConfig());

			path.add(i, new XIVLinkedPathDisplay.PathPart(currentSystem.getMachineName(), i++,
					XIVLinkedPathDisplay.PartStyle.ImageMode));
			path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">", i++));
			if (stage.isShowingDM()) {
				path.add(i, new XIVLinkedPathDisplay.PathPart(Constants.TITLE_MIGRATION_CONNECTIVITY, i++,
						XIVLinkedPathDisplay.PartStyle.BoldTextMode));
			} else {
				path.add(i, new XIVLinkedPathDisplay.PathPart(Constants.TITLE_MIRRORING_CONNECTIVITY, i++,
						XIVLinkedPathDisplay.PartStyle.BoldTextMode));
			}
		} else if (activeView.equals(ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_GROUP)) {
			i = addAllSystems(pathDisplay, path, activeView, i);
			path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">", i++));
			// Group view gives: all systems > group id.
			path.add(i, new XIVLinkedPathDisplay.PathPart(getCurrentGroupId(), i++));
		} else if (activeView.equals(ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY_SUB_GROUP)) {
			i = addAllSystems(pathDisplay, path, activeView, i);
			path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">", i++));
			// The group part carries a group parameter and the path display, so it links back to
			// the group view from the sub-group view.
			path.add(i, new XIVLinkedPathDisplay.PathPart(getCurrentGroupId(), 0, i++,
					new ConnectivityStage.ConnectivityFrameGroupParameter(getCurrentGroupId()), pathDisplay));
			path.add(i, new XIVLinkedPathDisplay.PathDelimiter(">", i++));
			path.add(i, new XIVLinkedPathDisplay.PathPart(
					SystemGroup.createSubGroupName(getCurrentGroupId(), getCurrentSubGroupId()), i++));
		} else {
			i = addAllSystems(pathDisplay, path, activeView, i);
		}
		return path;
	}

	private int addAllSystems(XIVLinkedPathDisplay pathDisplay, ArrayList<XIVLinkedPathDisplay.PathBasicPart> path,
			ConnectivityStage.ConnectivityViewEnum activeView, int i) {
		UserView currentView = XIVSystems.getInstance().getCurrentView();
		String allSystemsText = XIVProperties.getInstance().getMessageProperty("BREAD_CRUMBS_ALL_SYSTEM",
				currentView.getDisplayName());
		if (activeView.equals(ConnectivityStage.ConnectivityViewEnum.VIEW_MIRRORING_CONNECTIVITY)) {
			// In the top-level view the all-systems part is plain text; in any other view it is
			// built with a null parameter and the path display, like the group link in the
			// sub-group path.
			path.add(i, new XIVLinkedPathDisplay.PathPart(allSystemsText, i++));
		} else {
			path.add(i, new XIVLinkedPathDisplay.PathPart(allSystemsText, 0, i++, null, pathDisplay));
		}
		return i;
	}

	private int getCurrentSubGroupId() {
		return getStage().getCurrentSubGroupId();
	}

	private String getCurrentGroupId() {
		return getStage().getCurrentGroupId();
	}

	@Override
	public boolean isParameterChangeAffectsHistory() {
		return true;
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// Showing the frame outside star view resets the current all-system frame to 0.
		if (aFlag && !stage.isInStarView()) {
			SystemSelectionManager.setCurrentAllSystemFrame(0);
		}
	}

}
