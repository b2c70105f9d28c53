package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonWithArgs;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotGroupUtil;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class XIVXCGSnapshotGroupAction.
 */
public abstract class XIVXCGSnapshotGroupAction extends XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = 12L;

	/**
	 * Instantiates a new XCG snapshot group action.
	 *
	 * @param displayName the display name
	 * @param element the element
	 * @param actionID the action ID
	 */
	public XIVXCGSnapshotGroupAction(String displayName, XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID) {
		super(displayName, element, actionID, false);
		// App admin users may run this action.
		setAllowedForAppAdmin(true);
	}

	@Override
	public boolean isEnabled() {
		// The parent stability check runs first and sets the reason, so the later checks are
		// skipped when it fails.
		return isParentCscgStable() && super.isEnabled()&& !isTech() ;
	}
	
	/**
	 * Checks if is parent CSCG stable.
	 *
	 * @return true, if is parent CSCG stable
	 */
	protected boolean isParentCscgStable(){
		// Read-only allowed actions skip the stability check entirely.
		if(isAllowedForReadOnly){
			return true;
		}
		List<CrossSystemCG> selectedCSCGs = getParentCSSGs();
		for (CrossSystemCG crossSystemCG : selectedCSCGs) {
			if (!crossSystemCG.isStableStateForActions()) {
			    ReasonWithArgs unstableStateReason = XCGUtil.getUnstableStateReason(crossSystemCG,true);
                setReasonId(unstableStateReason.reasonID, unstableStateReason.args);
                return false;
			}
		}
		return true;
	}

	/**
	 * Gets the selected CSSGs.
	 *
	 * @return the selected CSSGs
	 */
	protected List<CrossSystemSnapGroup> getSelectedCSSGs() {
		ArrayList<CrossSystemSnapGroup> selectedRowObjects = getElement().getSelectedRowObjects();
		// Copied into a new list. The unchecked copy assumes every selected row is a
		// CrossSystemSnapGroup.
		List<CrossSystemSnapGroup> cssgs = new ArrayList(selectedRowObjects);
		return cssgs;
	}
	
	/**
	 * Gets the parent CSSGs.
	 *
	 * @return the parent CSSGs
	 */
	protected List<CrossSystemCG> getParentCSSGs() {
		ArrayList<CrossSystemSnapGroup> selectedRowObjects = getElement().getSelectedRowObjects();
		List<CrossSystemCG> cssgs = new ArrayList<CrossSystemCG>();
		// One entry is added per selected row, so a CSCG repeats when several of its snap groups
		// are selected. The cast assumes each row's parent is a CrossSystemCG.
		for (Object obj : selectedRowObjects) {
			Object parentRowObject = ((XIVAbstractInternalFrameWithXTable) getElement()).getTable().getParentRowObject(obj);
			cssgs.add((CrossSystemCG)parentRowObject);
		}
		return cssgs;
	}
	
	/**
	 * Find and select.
	 */
	protected void findAndSelect() {
		// Requests changes from the poller before starting the search and select for a
		// cross-system snapshot group.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
		QuickSearchAndSelectWorker.findAndSelect(null, ObjectType.XSNAPSHOT_GROUP, this);
	}
	
	/**
	 * Checks if is CSSG not empty.
	 *
	 * @return true, if is CSSG not empty
	 */
	protected boolean isCSSGNotEmpty() {
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		// A CSSG with no snapshot groups disables the action.
		if (cssg.getSgsCount() == 0) {
			setReasonId(ReasonIDs.CSSG_IS_EMPTY);
			return false;
		}
		return true;
	}

	/**
	 * Gets the selected CSSG.
	 *
	 * @return the selected CSSG
	 */
	protected CrossSystemSnapGroup getSelectedCSSG() {
		// Uses only the first selected CSSG. An empty selection throws NoSuchElementException.
		return getSelectedCSSGs().iterator().next();
	}
	
	/**
	 * Gets the parent XCG of selected CSSG.
	 *
	 * @return the parent XCG of selected CSSG
	 */
	protected CrossSystemCG getParentXCGOfSelectedCSSG() {
		// Returns the parent of the first selected row.
		return getParentCSSGs().iterator().next();
	}

	/**
	 * Checks if all snapshot groups of the selected CSSG are under access control.
	 *
	 * @return true, if all snapshot groups of the selected CSSG are under access control
	 */
	protected boolean areCSSGSnapGroupsHaveAccessControl() {
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		List<SnapshotGroup> cssgSnapshotGroups = cssg.getCssgSnapshotGroups();
		if (!SnapshotGroupUtil.areSnapGroupsUnderAccessControl(cssgSnapshotGroups)) {
			setReasonId(ReasonIDs.NOT_PERMITED);
			return false;
		}
		return true;
	}
	
	/**
	 * Are CSSG snap groups match CG volumes.
	 *
	 * @return true, if successful
	 */
	protected boolean areCSSGSnapGroupsMatchCGVolumes() {
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		List<SnapshotGroup> cssgSnapshotGroups = cssg.getCssgSnapshotGroups();
		// Stops at the first snapshot group whose volumes differ from its CG, and names its system
		// and group.
		for (SnapshotGroup sg : cssgSnapshotGroups) {		
			if (!ConsistencyGroupUtil.areSnapGroupVolumesMatchCgVolumes(sg)) {
				setReasonId(ReasonIDs.SNAP_GROUP_VOLUMES_DONT_MATCH_WITH_SYSTEM,sg.getOwnerSystemName(), sg.getName());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks if is one CG volume is mirror slave.
	 *
	 * @param cg the CG
	 * @return true, if is one CG volume is mirror slave
	 */
	protected boolean isOneCgVolumeIsMirrorSlave(ConsistencyGroup cg) {
		boolean oneCgVolumeIsMirrorSlave = ConsistencyGroupUtil.isOneCgVolumeIsMirrorSlave(cg);
		if (oneCgVolumeIsMirrorSlave) {
			// Unlike the XCG action, this reason carries no system or CG name.
			setReasonId(ReasonIDs.CG_HAS_VOLUME_SLAVE_MIRRORS);
		}
		return oneCgVolumeIsMirrorSlave;
	}

}
