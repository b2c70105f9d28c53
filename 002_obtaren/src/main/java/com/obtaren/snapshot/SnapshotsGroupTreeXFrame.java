/*
 * A Swing internal frame that shows consistency groups as tree roots, with their snapshot groups
 * and then snapshot groups of those snapshots nested below them, and fills two side tables for the
 * selected node. getTreeModel builds the tree with XTreeBuilder from three levels, and the last
 * level repeats until it yields nothing. refreshClonesTables puts one object's properties in the
 * share table and member volume names in the clones table. getRowsActions picks the context menu
 * by the node's type, and isRowObjectsHaveTheSameParent decides whether a multi-selection is
 * acceptable.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVInternalTreeFrame;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupChangeDelPri;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDelete;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDisband;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDuplicate;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupDuplicateAdv;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupLock;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupOverwrite;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupRename;
import com.obtaren.snapshot.actions.XIVACtionSnapshotGroupUnlock;
import com.obtaren.snapshot.actions.XIVActionCGCreate;
import com.obtaren.snapshot.actions.XIVActionCGCreateMirror;
import com.obtaren.snapshot.actions.XIVActionCGCreateMirroredSnapshot;
import com.obtaren.snapshot.actions.XIVActionCGCreateSnapshotGroup;
import com.obtaren.snapshot.actions.XIVActionCGCreateSnapshotGroupAdv;
import com.obtaren.snapshot.actions.XIVActionCGDelete;
import com.obtaren.snapshot.actions.XIVActionCGMoveToPool;
import com.obtaren.snapshot.actions.XIVActionCGOverwriteSnapshotGroup;
import com.obtaren.snapshot.actions.XIVActionCGProperties;
import com.obtaren.snapshot.actions.XIVActionCGRename;
import com.obtaren.snapshot.actions.XIVActionCGRestore;
import com.obtaren.snapshot.actions.XIVActionSnapshotGroupProperties;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.XTree;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;
import com.obtaren.xtable.XTreeSnapshotGroupLevelInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class SnapshotsGroupTreeXFrame extends XIVInternalTreeFrame {

	private static final long serialVersionUID = 12L;

	// this is this frames systems list...
	protected Collection<SystemState> selectedSystems = new HashSet<SystemState>();

	public SnapshotsGroupTreeXFrame(String accessibleName) {
		super();

		// The accessible name is set after super() so that automation tools can locate this frame
		// by the name the caller passes.
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	@Override
	protected String getXFrameTitle() {
		return Constants.TREE_3_VOLUME_TITLES[6];
	}

	@Override
	protected boolean isSnapshotsTreeXFrame() {
		// Returning false here means refreshClonesTables marks the snapshots header as selected
		// whenever it is given a non-null object.
		return false;
	}

	@Override
	protected void refreshClonesTables(XIVAbstractObject xivObject) {
		// Both tables are cleared before any branch runs, so a null object or a group with no
		// volumes leaves them empty.
		shareTableModel.clearRows();
		clonesTableModel.clearRows();

		sharePanelHeaderSelected = xivObject != null;
		// With an object, both headers use the table-header background; with null, they use the
		// selected background.
		jPanelShareHeader.setBackground(sharePanelHeaderSelected ? XIVPreloadImages.tableHeaderBG
				: XIVImages.selectedBG);
		snapshotsPanelHeaderSelected = xivObject != null && !isSnapshotsTreeXFrame();
		jPanelSnapshotsHeader
				.setBackground(snapshotsPanelHeaderSelected ? XIVPreloadImages.tableHeaderBG
						: XIVImages.selectedBG);

		// On null the header titles are blanked and the method returns before querying any
		// volumes.
		if (xivObject == null) {
			jPanelSnapshotsHeaderTitle = "";
			jPanelShareHeaderTitle = "";
			return;
		}

		ArrayList<Object> rows = new ArrayList<Object>();
		// All volumes of the selected systems are fetched once and filtered by both branches; each
		// branch casts every result to Volume, so the query must return only volumes.
		Collection<XIVAbstractObject> allVolumes = ObjectsManager.getInstance().getObjectsByType(
				getObjectsQuery().getSystemsStates(), ObjectsManager.ObjectType.VOLUME, getQueryView());
		if (xivObject instanceof ConsistencyGroup) {
			jPanelSnapshotsHeaderTitle = BundleManager.getInstance().getMessage(Resource.titles, "CG_TREE_VOLUMES");
			getJPanelSnapshotsHeader().repaint();
			jPanelShareHeaderTitle = BundleManager.getInstance().getMessage(Resource.titles, "CG_TREE_SHARE_DATA");
			getJPanelShareHeader().repaint();

			// This is a CG object
			ConsistencyGroup cg = (ConsistencyGroup) xivObject;

			// The share table for a consistency group shows the group's own name, domain and pool
			// rather than any volume's properties.
			buildShareTableForCGObject(cg);
			// now compile the volume node list....
			String cgName = cg.getName();
			Collection<XIVAbstractObject> allCGVols = new LinkedList<XIVAbstractObject>();
			for (XIVAbstractObject xivAbstractObject : allVolumes) {
				Volume vol = (Volume) xivAbstractObject;
				// Only master volumes whose consistency group name matches are listed, so
				// snapshots that belong to the group do not appear as members.
				if (vol.getConsistencyGroupName().equals(cgName) && SnapshotsUtil.isMasterVolume(vol)) {
					allCGVols.add(vol);
				}
			}

			for (XIVAbstractObject obj : allCGVols) {
				Volume oneVolume = (Volume) obj;
				if (shareTableModel.getRowCount() == 0) {
					buildShareTableForSnapshotObject(oneVolume);
				}
				rows.add(new NameRow(oneVolume.getName()));
			}
			clonesTableModel.setRows(rows);
		} else {
			jPanelSnapshotsHeaderTitle = Constants.CS_TREE_CLONES;
			getJPanelSnapshotsHeader().repaint();
			jPanelShareHeaderTitle = Constants.CS_TREE_SHARE;
			getJPanelShareHeader().repaint();

			// Any object that is not a consistency group is treated as a snapshot group and
			// matched by name against each volume's snapshot group name.
			String snapshotGroupName = ((XIVLogicalObject) xivObject).getName();
			Collection<XIVAbstractObject> allSnapshotGroupVols = new LinkedList<XIVAbstractObject>();
			for (XIVAbstractObject xivAbstractObject : allVolumes) {
				Volume vol = (Volume) xivAbstractObject;
				if (vol.getSnapshotGroupName().equals(snapshotGroupName)) {
					allSnapshotGroupVols.add(vol);
				}
			}

			for (XIVAbstractObject obj : allSnapshotGroupVols) {
				Volume oneVolume = (Volume) obj;
				// Only the first matching volume fills the share table; later volumes only add
				// name rows. For example, a group with volumes a, b and c shows a's properties and
				// lists a, b and c.
				if (shareTableModel.getRowCount() == 0) {
					buildShareTableForSnapGroupObject(oneVolume);
				}
				rows.add(new NameRow(oneVolume.getName()));
			}
			clonesTableModel.setRows(rows);

			// Single selection is set only in the snapshot group branch; the consistency group
			// branch leaves the selection mode as it was.
			jSnapshotsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	/**
	 * Fills eight rows whether or not a domain is shown: name, blank, optional domain, pool, then
	 * four blanks plus one extra blank when the domain row is missing.
	 */
	private void buildShareTableForCGObject(ConsistencyGroup oneCG) {
		ArrayList<Object> rows = new ArrayList<Object>();

		boolean showDomain = FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneCG.getOwnerSystemState());
		rows.add(new NameRow(oneCG.getName()));
		rows.add(new EmptyRow());
		if (showDomain) {
			rows.add(new DomainRow(getDomainName(oneCG)));
		}
		rows.add(new PoolRow(oneCG.getPoolName()));
		rows.add(new EmptyRow());
		rows.add(new EmptyRow());
		rows.add(new EmptyRow());
		rows.add(new EmptyRow());
		if (!showDomain) {
			rows.add(new EmptyRow());
		}
		shareTableModel.setRows(rows);
	}

	private void buildShareTableForSnapGroupObject(Volume oneVolume) {
		// Also eight rows either way. The extra blank after delete priority replaces the missing
		// domain row, so the locked and modified rows stay at indexes 6 and 7.
		boolean showDomain = FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneVolume.getOwnerSystemState());
		ArrayList<Object> rows = new ArrayList<Object>();
		rows.add(new NameRow(oneVolume.getName()));
		rows.add(new EmptyRow());
		if (showDomain) {
			rows.add(new DomainRow(getDomainName(oneVolume)));
		}
		rows.add(new PoolRow(oneVolume.getPoolName()));
		// The creation time is rendered in the local or the other time zone, depending on the
		// frame's current time zone setting.
		rows.add(new CreatedRow(oneVolume.getCreatedTimeForTimezone(TimeUtils.isCurrentFrameTimeZoneLocal())));
		rows.add(new DeletePriorityRow(oneVolume.getDeletePriority().intValue()));
		if (!showDomain) {
			rows.add(new EmptyRow());
		}
		rows.add(new LockedRow(oneVolume.isLocked().booleanValue()));
		rows.add(new ModifiedRow(oneVolume.isModified().booleanValue()));
		shareTableModel.setRows(rows);
	}

	@Override
	protected boolean isUpdateNeeded() {
		// Always true, so this frame never reports that an update can be skipped.
		return true;
	}

	@Override
	protected DefaultTreeModel getTreeModel() {
		SystemState selectedSystem = XIVState.getSelectedSystem();
		// Without cached data the tree gets only an empty root, and no objects are queried.
		if (!selectedSystem.isCachedDataAvailable()) {
			return new DefaultTreeModel(new DefaultMutableTreeNode());
		}
		XTreeBuilder treeBuilder = new XTreeBuilder(true, false);

		XTreeLevel cgLevel = new XTreeLevel();
		cgLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.CG));

		XTreeLevel snapsGroupLevel = new XTreeLevel();
		// Second level: each object's source name is resolved to a consistency group unique id
		// within its owner system. Volumes use getSnapshotGroupFrom and snapshot groups use
		// getSnapshotOf.
		snapsGroupLevel.addLevelInfo(new XTreeSnapshotGroupLevelInfo() {
			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {
				if (obj instanceof Volume) {
					return getCGUniqueIdByName(obj.getOwnerSystemState(), ((Volume) obj).getSnapshotGroupFrom());
				}
				return getCGUniqueIdByName(obj.getOwnerSystemState(), ((SnapshotGroup) obj).getSnapshotOf());
			}

			@Override
			public boolean isObjectVisible(XIVAbstractObject obj) {
				if (obj instanceof Volume) {
					return super.isObjectVisible(obj) && getParentUniqueId(obj) != null;
				}
				return getParentUniqueId(obj) != null;
			}
		});

		XTreeLevel snapsGroupOfsnapsLevel = new XTreeLevel();
		// Third level: the source value itself is used as the parent id, with no lookup to a
		// consistency group, so groups taken from other groups nest under them.
		snapsGroupOfsnapsLevel.addLevelInfo(new XTreeSnapshotGroupLevelInfo() {
			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {
				if (obj instanceof Volume) {
					return ((Volume) obj).getSnapshotGroupFrom();
				}
				return ((SnapshotGroup) obj).getSnapshotOf();
			}

			@Override
			public boolean isObjectVisible(XIVAbstractObject obj) {
				if (obj instanceof Volume) {
					return super.isObjectVisible(obj) && getParentUniqueId(obj) != null;
				}
				return getParentUniqueId(obj) != null;
			}

			@Override
			public boolean doExtraParentsCheck(XIVAbstractObject obj, HashMap<String, DefaultMutableTreeNode> nodes) {
				// A null or empty parent map accepts the object.
				if (nodes == null || nodes.isEmpty()) {
					return true;
				}
				// Only the first key in the map's iteration order is checked, so when there are
				// several candidate parents only one ancestor chain is examined.
				DefaultMutableTreeNode defaultMutableTreeNode = nodes.get(nodes.keySet().iterator().next());
				// reject the object if it already appears among the ancestors of the parent node
				while (defaultMutableTreeNode != null) {
					Object userObject = defaultMutableTreeNode.getUserObject();
					if (userObject != null && userObject.equals(obj)) {
						return false;
					}
					defaultMutableTreeNode = (DefaultMutableTreeNode) defaultMutableTreeNode.getParent();
				}
				return true;
			}
		});

		treeBuilder.addLevel(cgLevel);
		treeBuilder.addLevel(snapsGroupLevel);
		treeBuilder.addLevel(snapsGroupOfsnapsLevel);
		// Levels are applied in the order added: consistency groups, then their snapshot groups,
		// then the third level, which repeats to give nesting of any depth.
		treeBuilder.setLastLevelRecurringUntilEmpty(true);
		return new DefaultTreeModel(treeBuilder.buildTree(getObjectsQuery()));
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// The toolbar offers only consistency group creation; the other actions appear in the
		// per-row menus.
		actions.add(new XIVActionCGCreate(this));
		return actions;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTree tree, int[] selectedRows) {
		// The menu depends on the tree's last selected node, not on selectedRows; with no
		// selection an empty list is returned.
		DefaultMutableTreeNode clickedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (clickedNode == null) {
			return new ArrayList<Action>();
		}

		Object row = clickedNode.getUserObject();

		// CG
		if (row instanceof ConsistencyGroup) {
			return getConsistencyGroupActions();
		}

		// snapshot group
		return getSnapshotGroupActions();
	}

	private List<? extends Action> getSnapshotGroupActions() {
		// Separators split the menu into delete, naming and priority, duplicate, lock and
		// properties groups.
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVACtionSnapshotGroupDelete(this));
		actions.add(new XIVACtionSnapshotGroupDisband(this));
		actions.add(new XIVACtionSnapshotGroupOverwrite(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVACtionSnapshotGroupRename(this));
		actions.add(new XIVACtionSnapshotGroupChangeDelPri(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVACtionSnapshotGroupDuplicate(this));
		actions.add(new XIVACtionSnapshotGroupDuplicateAdv(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVACtionSnapshotGroupLock(this));
		actions.add(new XIVACtionSnapshotGroupUnlock(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionSnapshotGroupProperties(this));
		return actions;
	}

	private List<? extends Action> getConsistencyGroupActions() {
		// Separators split this menu into delete, rename, pool move, restore, snapshot group,
		// mirroring and properties groups.
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionCGDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionCGRename(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionCGMoveToPool(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionCGRestore(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionCGCreateSnapshotGroup(this));
		actions.add(new XIVActionCGCreateSnapshotGroupAdv(this));
		actions.add(new XIVActionCGOverwriteSnapshotGroup(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionCGCreateMirror(this));
		actions.add(new XIVActionCGCreateMirroredSnapshot(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionCGProperties(this));
		return actions;
	}

	@Override
	public boolean isRowObjectsHaveTheSameParent(List objects) {
		if (objects.size() < 2) // not enough items to check
			return true;

		Object firstObj = objects.get(0);
		// first handle cg objects
		if (firstObj instanceof ConsistencyGroup) {
			return checkIfAllAreCG(objects);
		}

		// for Snapshot groups verify they belong to the same cg
		if (!(firstObj instanceof SnapshotGroup)) {
			return false;
		}
		SnapshotGroup sg = (SnapshotGroup) firstObj;
		// The first snapshot group's consistency group name becomes the reference that every
		// object, including the first, must match.
		return checkIfAllSGBelongToTheSameCG(objects, sg.getConsistencyGroupName());
	}

	private boolean checkIfAllSGBelongToTheSameCG(List objects, String cgName) {
		for (Object sg : objects) {
			if (!(sg instanceof SnapshotGroup)) {
				return false;
			}
			if (!((SnapshotGroup) sg).getConsistencyGroupName().equals(cgName)) {
				return false;
			}
		}
		return true;
	}

	private boolean checkIfAllAreCG(List objects) {
		// A single object that is not a consistency group makes the whole list fail.
		for (Object cg : objects) {
			if (!(cg instanceof ConsistencyGroup)) {
				return false;
			}
		}
		return true;
	}

	protected Collection<SystemState> getSelectedSystems() {
		// Filled on first use with the currently selected system, so callers never get an empty
		// collection from this method.
		if (Util.isEmpty(selectedSystems)) {
			selectedSystems.add(XIVState.getSelectedSystem());
		}
		return selectedSystems;
	}
}
