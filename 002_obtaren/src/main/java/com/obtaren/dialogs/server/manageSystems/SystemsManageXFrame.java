/*
 * Shows managed storage systems in a single-column tree table, with groups as parent rows and
 * systems as child rows. Subclasses supply the system rows; group rows come from the default user
 * view of the current systems collection, which must be set before any model update. The name
 * column draws a status icon (optionally with an alert icon) and works out per-icon tooltips from
 * the live mouse position. Dragging system rows onto another row moves them to that row's group,
 * refreshes, and then reselects the moved rows. A static helper builds the status line of systems,
 * groups and per-state counts.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.ibm.icu.util.ULocale;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.systemSelector.SystemStatusIconBuilder;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.server.SystemsTabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.SystemTile;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTableStatusLabel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeGeneralLevelInfo;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

public abstract class SystemsManageXFrame extends XIVAbstractInternalFrameWithXTable {

	private static final long serialVersionUID = 12L;
	/**
	 * Optional override for the popup invoker; while null, the superclass invoker is used.
	 */
	private Component popupInvoker = null; 
	/**
	 * Source of groups, system configurations and hidden systems; group listing and drag-and-drop
	 * both read it without a null check.
	 */
	private XIVSystems currentXIVSystems = null;
	private SystemsTabPanel systemsTabPanel = null;

	public SystemsManageXFrame(String accessibleName) {
		this(false, accessibleName);
	}
	
	public SystemsManageXFrame(boolean isAnAllSystemsFrame, String accessibleName) {
		super(isAnAllSystemsFrame, accessibleName);
	}

	protected Component getPopupInvoker() {
		if (popupInvoker == null)
			return super.getPopupInvoker();

		return popupInvoker;
	}

	public void setPopupInvoker(Component popupInvoker) {
		this.popupInvoker = popupInvoker;
	}

	public void setCurrentXIVSystems(XIVSystems currentXIVSystems) {
		this.currentXIVSystems = currentXIVSystems;
	}

	public XIVSystems getCurrentXIVSystems() {
		return currentXIVSystems;
	}

	public SystemsTabPanel getSystemsTabPanel() {
		return systemsTabPanel;
	}

	public void setSystemsTabPanel(SystemsTabPanel systemsTabPanel) {
		this.systemsTabPanel = systemsTabPanel;
	}

	public void deleteObject() {
		// Nothing to do
	}

	public void setActivated() {
		super.setActivated();
	}
	
	protected boolean tableStatusLabelIsHandled() {
		return true;
	}

	@Override
	protected XTableModel createTableModel() {
		return new XTableModel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected XIVInternalFrame getXTableFrame() {
				return SystemsManageXFrame.this;
			}
		};
	}

	public AbstractRowRenderer getTallRowRendererForTableInit() {
		return new XIVSystemGroupRowRenderer();
	}

	protected List<XIVTableFilter.FilterType> getFilterComponents() {
		if (hasTableFilter()) {
			return super.getFilterComponents();
		}
		return null;
	}

	protected boolean hasTableFilter() {
		return false;
	}

	protected void setModelColumns() {
		
		AbstractXColumn nameColumn = new AbstractXColumn("GENERAL_NAME", 210, AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				return getValueForNameColumn(row);
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				if (row instanceof XIVSystemGeneralObject) {
					// Systems get an icon drawn over the selection image from their live state,
					// and every other row gets the fixed search image.
					return new ImageIcon(getSystemStatusIconBuilder((XIVSystemGeneralObject)row, drawSystemsWithAlertIcon()).createBufferedImage(XIVImages.systemSelectionSystemIcon.getImage()));
				}
				return XIVPreloadImages.searchMachine;
             }

            @Override
            protected boolean isMouseOverIcon(Object rowObj) {
                if (rowObj instanceof XIVSystemGeneralObject == false) {
                    return false;
                }
                XIVSystemGeneralObject sys = (XIVSystemGeneralObject) rowObj;                
                // Pointer position converted from screen coordinates to table coordinates, so it
                // can be matched against row, column and cell geometry.
                int mouseX = MouseInfo.getPointerInfo().getLocation().x - table.getLocationOnScreen().x ;
			    int mouseY = MouseInfo.getPointerInfo().getLocation().y - table.getLocationOnScreen().y ;
				int rowIdx = table.rowAtPoint(new Point(mouseX ,mouseY));
				int colIdx = table.columnAtPoint(new Point(mouseX ,mouseY));
				int indent = table.getIndentForRow(rowIdx);
				
				Rectangle cellRect = table.getCellRect(rowIdx, colIdx, true);
				// The tooltip is anchored at the bottom edge of the hovered cell.
				int y = cellRect.y + cellRect.height;
				int colOffset = table.getColOffset(colIdx);
				// The icons start after the column offset plus the tree indent of the row.
				int x = colOffset + indent;
                // Cleared first, so a stale tooltip from an earlier hover is never returned when
                // this call finds no icon.
                table.putClientProperty("IconTooltip", null);
                int alertIconWidth = 0;
                if(drawSystemsWithAlertIcon()) {
                    alertIconWidth = (XIVImages.poolSnapshotAlertYellow).getWidth(null);
                }
                // The hit zone spans the optional alert icon followed by the status icon. Example:
                // x 20, alert width 16, status width 16 gives a zone of 21 to 51; a mouse at 30 is
                // over the alert icon and one at 40 over the status icon, with x moved to 36. With
                // no alert icon drawn, every hit goes to the status branch.
                if (mouseX > x && mouseX < (x + alertIconWidth + (XIVImages.systemSelectionStatusIcons[0]).getIconWidth())) {
                    if (mouseX > (x + alertIconWidth)) {
                        x+= alertIconWidth;
                        table.putClientProperty("IconTooltip", SystemState.updateSystemStatus(null, sys.getStatus(), sys.getRebuildDonePercent()));
                    } else {
                        // Without a live system state or a positive alert index there is no alert
                        // tooltip, so the icon counts as not hovered.
                        SystemState system = SystemsManager.getInstance().getSystem(sys.getName(), sys.getName());                          
                        if (system == null) {
                            return false;
                        } 
                        int systemAlert = SystemTile.getShouldShowSystemAlertIndex(system);
                        if (systemAlert < 0) {
                            return false;
                        }
                        // The alert index is capped at 3, so an index of 5 uses the fourth alert
                        // value.
                        table.putClientProperty("IconTooltip", ComponentStatus.StatusAlert.values()[Math.min(3, systemAlert)].getDisplayString());
                    }
                    table.putClientProperty("tooltipLocation", new Point(x, y));
                    return true;
                }
                return false;
		    }

            @Override
            public String getIconTooltipText(Object row) {
                // Returns whatever the latest isMouseOverIcon call stored, so it is only
                // meaningful right after that call has returned true.
                return (String) table.getClientProperty("IconTooltip");
            }
		};
		
		getModel().addColumn(nameColumn);
		nameColumn.setSortAction(getSortByNameAction());
	}
	

	protected boolean drawSystemsWithAlertIcon(){
	    return false;
	}

	public String getFrameTitle() {
		SystemsTabPanel systemsTabPanel = getSystemsTabPanel();
		return systemsTabPanel == null ? null : systemsTabPanel.getTitle();
	} 
	
	protected String getFrameTitleNotTranslated() {
	    return null;
	};

	protected void updateModel() {
		// Selection is saved before the tree is rebuilt and restored afterwards, so rows stay
		// selected across refreshes.
		getTable().saveSelection();

		List<Object> groups = getGroupsObjects();
		List<Object> systems = getSystemsObjects();

		treeBuilder = new XTreeBuilder(true);
		XTreeLevel groupsLevel = new XTreeLevel();
		groupsLevel.addLevelInfo(new XTreeGeneralLevelInfo(groups));

		XTreeLevel systemsLevel = new XTreeLevel();
		// Each system row attaches under the group whose unique id matches its parent id; the
		// ungrouped title is passed to the tree build for the rest.
		systemsLevel.addLevelInfo(new XTreeGeneralLevelInfo(systems) {

			@Override
			public String getParentUniqueId(XIVAbstractObject obj) {
				return ((XIVSystemGeneralObject)obj).getParentUniqueId();
			}});

		treeBuilder.addLevel(groupsLevel);
		treeBuilder.addLevel(systemsLevel);

		getModel().setTreeRoot(treeBuilder.buildTree(null, getUngroupedTitle()));
		
		getTable().restoreSelection();
	}

	public String getUngroupedTitle() {
		return Constants.TOP_LEVEL_VIEW;
	}

    protected List<Object> getGroupsObjects() {
		// Depends on setCurrentXIVSystems having been called; each group of the default view
		// becomes one row object built from its id.
		UserView currentView = getCurrentXIVSystems().getDefaultUserView();
		List<SystemGroup> groups = currentView.getGroups();
		//List of XIVGroupGeneralObject
		List<Object> groupsObjects = new ArrayList<Object>(groups.size());
		for (SystemGroup systemGroup : groups) {
			groupsObjects.add(new XIVGroupGeneralObject(systemGroup.getGroupId()));
		}
		return groupsObjects;
	}

	//List of XIVSystemGeneralObject or descendants
	protected abstract List<Object> getSystemsObjects();

	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		// Only system rows can be dropped, and only onto a row. An empty drag onto a row is
		// accepted.
		for (Object object : draggedObjects) {
			if (!(object instanceof XIVSystemGeneralObject))
				return false;
		}
		return rowDraggedTo != null;
	}

	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		// rowDraggedTo must be non-null here, as canImport requires, since other rows are turned
		// into a group id through toString().
		String newGroupId = getGroupId(rowDraggedTo);

		// The set drops duplicates and keeps only systems whose group really changes, so a drop
		// onto the same group moves nothing.
		Set<XIVSystemGeneralObject> systemsToChange = new HashSet<XIVSystemGeneralObject>(draggedObjects.size());
		for (Object object : draggedObjects) {
			XIVSystemGeneralObject xivSystemGeneralObject = (XIVSystemGeneralObject) object;
			String currentObjGroupId = xivSystemGeneralObject.getGroupId();
			if (!checkGroupsIdentical(newGroupId, currentObjGroupId)) {
				systemsToChange.add(xivSystemGeneralObject); // add the object only if the there is a need to change the group
			}
		}

		//move the systems (or hidden systems) to the new group
		for (XIVSystemGeneralObject selectedSys : systemsToChange) {
			SystemConfiguration sysConf = currentXIVSystems.getSystem(
					selectedSys.getAddress(), selectedSys.getName());
			// Visible systems are moved in the configuration and their row object updated. Hidden
			// ones only get their stored group id changed, and systems found in neither place are
			// left as they are but still reselected below.
			if (sysConf != null) {
				currentXIVSystems.moveSystemToGroup(sysConf, newGroupId);
				selectedSys.setGroupId(newGroupId);
			}
            else {
                SystemConfiguration hiddenSystem = currentXIVSystems.getHiddenSystem(
                        selectedSys.getAddress(), selectedSys.getName());
                if (hiddenSystem != null) {
                    currentXIVSystems.setHiddenSystemGroupId(selectedSys.getAddress(), selectedSys.getName(), newGroupId);
                }
            }
		}

		// The refresh runs before the follow-up actions so the moved rows exist in their new place
		// when they are selected.
		refresh();

		doAdditionalActionsAfterRowDropped(systemsToChange);
	}

    /**
     * @param systemsToChange set of systems that has been moved to new group
     */
    protected void doAdditionalActionsAfterRowDropped(Set<XIVSystemGeneralObject> systemsToChange) {
        // Selects and scrolls to the moved systems; nothing happens when none changed group.
        if (!Util.isEmpty(systemsToChange)) {
           getTable().selectRowObjects(systemsToChange);
           getTable().scrollTableToSelectedRows();
        }
    }

	public boolean checkGroupsIdentical(String newGroupId, String currentObjGroupId) {
	    //identical if both are null or are equal
	    return (newGroupId == null && currentObjGroupId == null) || (newGroupId != null && newGroupId.equals(currentObjGroupId));
    }

	
	protected void handleNewlyCreatedObjectsSelection() {
		// no selection is needed
	}

	protected SystemStatusIconBuilder getSystemStatusIconBuilder(XIVSystemGeneralObject row, boolean withAlertIcon) {
		// Falls back to an icon built from the row alone when the manager has no live state for
		// the system.
		SystemState sys = SystemsManager.getInstance().getSystem(row.getName(),row.getName());
	    if(sys == null){
	        return new SystemStatusIconBuilder(row);
	    }
	    else {
	        return new SystemStatusIconBuilder(sys, withAlertIcon);
	    }
	}

	protected List<XIVAction<?>> getToolbarActions() {
		return new LinkedList<XIVAction<?>>();
	}


    protected void printRowsCount() {
		// Counts are recomputed from the object lists rather than from table rows, so totals
		// include rows the filter hides.
		List<Object> groupsObjects = getGroupsObjects();
		int totalGroupsCount = groupsObjects.size();

		List<Object> systemsObjects = getSystemsObjects();
		boolean filterExists = !getTable().getTableFrame().isTableFilterEmpty();
		Collection<XIVSystemGeneralObject> systemsGeneralObjects = new LinkedList<XIVSystemGeneralObject>();
		Collection<XIVSystemGeneralObject> passedFilterSystems = new LinkedList<XIVSystemGeneralObject>();
		for (Object object : systemsObjects) {
			XIVSystemGeneralObject sysObject = (XIVSystemGeneralObject) object;
			systemsGeneralObjects.add(sysObject);
			// An object passes the filter when it is present in the table; this is only checked
			// while a filter is set.
			if (filterExists && isObjectPassTableFilter(getTable(), sysObject)) {
				passedFilterSystems.add(sysObject);
			}
		}
		// -1 marks "no filter" for the status label, as opposed to a real count of zero.
		int passedFilterSystemsCount = filterExists ?
				passedFilterSystems.size() : -1;

		int passedFilterGroupsCount = filterExists ?
				getPassedFilterGroupsCount(groupsObjects, passedFilterSystems) : -1;

		setSystemCountStatusLabel(getTable(), totalGroupsCount, systemsGeneralObjects, passedFilterSystemsCount, passedFilterGroupsCount);
	}

	private static boolean isObjectPassTableFilter(XTable table, Object objectToCheck) {
		return table.indexOf(objectToCheck) != -1;
	}

	private int getPassedFilterGroupsCount(List<Object> groupsObjects,
			Collection<XIVSystemGeneralObject> passedFilterSystems) {
		int passedFilterGroupsCount = 0;
		// A tree table shows group rows, so those are counted directly. A flat table counts
		// distinct non-null group ids of passing systems, e.g. passing systems in groups A, A and
		// none give 1.
		if (getTable().isTreeTable()) {
			for (Object groupObj : groupsObjects) {
				if (isObjectPassTableFilter(getTable(), groupObj)) {
					passedFilterGroupsCount++;
				}
			}
		} else {// for a flat table count the groups according to their systems
			Set<String> passedFilterGroups = new HashSet<String>();
			for (XIVSystemGeneralObject sysObj : passedFilterSystems) {
				if (sysObj.getGroupId() != null) {
					passedFilterGroups.add(sysObj.getGroupId());
				}
			}
			passedFilterGroupsCount = passedFilterGroups.size();
		}
		return passedFilterGroupsCount;
	}

	protected Object getValueForNameColumn(Object row) {
		if (row instanceof XIVSystemGeneralObject) {
			XIVSystemGeneralObject sys = (XIVSystemGeneralObject) row;
			SystemState system = SystemsManager.getInstance().getSystem(sys.getName(), sys.getName());
			String info1 = "";
			if (system != null) {
				ELicenseStatus licenseStatusGet = XIVPortal.licenseStatusGet(system);
				// A system whose license status is not accepted or modified gets a bracketed
				// marker added after its name.
				if (ELicenseStatus.NOT_ACCEPTED.equals(licenseStatusGet) || ELicenseStatus.MODIFIED.equals(licenseStatusGet)) {
					info1 = " " +  BundleManager.getInstance().getMessage(Resource.messages, "NEWLY_INSTATED_BRECKETS");
				}
			}
			// System rows are also general objects, so the name comes through the same cast as for
			// group rows.
			return ((XTreeGeneralLevelInfo.GeneralObject)row).getName() + info1;
		} else if (row instanceof XTreeGeneralLevelInfo.GeneralObject) {
			return ((XTreeGeneralLevelInfo.GeneralObject)row).getName();
		} else {//unknown object
			return "";
		}
	}

	public static void setSystemCountStatusLabel(XTable table, int groupsCount, Collection<XIVSystemGeneralObject> systemsObjects, int passedFilterSystemsCount, int passedFilterGroupsCount) {
		XTableFrame tableFrame = table.getTableFrame();
		XTableStatusLabel label = tableFrame.getTableStatusLabel();
		boolean filterExists = !tableFrame.isTableFilterEmpty();
		StringBuffer pattern = new StringBuffer();
		String displayString;
		String space = " ";
		// Both counter lines pass the filtered count first and then the total, using one template
		// with the label as the last argument.
		int systemCount = systemsObjects.size();
		displayString = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEMS_COUNTER");
		pattern.append(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_COUNTER_TEXT", passedFilterSystemsCount, systemCount, displayString));
		pattern.append(space);
		displayString = BundleManager.getInstance().getMessage(Resource.labels, "GROUPS_COUNTER");
		pattern.append(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_COUNTER_TEXT", passedFilterGroupsCount, groupsCount, displayString));

		int hiddenTotal = 0;
		// Filtered counts start at -1 when no filter is set and stay there, since passedFilter is
		// then always false.
		int hiddenPassedFilter = filterExists ? 0 : -1;
		int disconnectedTotal = 0;
		int disconnectedPassedFilter = filterExists ? 0 : -1;
		int notAuthorizedTotal = 0;
		int notAuthorizedPassedFilter = filterExists ? 0 : -1;
		int suspendedTotal = 0;
		int suspendedPassedFilter = filterExists ? 0 : -1;

		for (XIVSystemGeneralObject sysObj : systemsObjects) {
			boolean passedFilter = filterExists && isObjectPassTableFilter(table, sysObj);

			// The categories exclude each other, checked in order suspended, hidden,
			// authentication error, disconnected; a suspended system that is also disconnected
			// counts only as suspended.
			if (sysObj.isSuspended()) {
				suspendedTotal ++;
				suspendedPassedFilter += passedFilter ? 1 : 0;
			} else if (XIVSystemGeneralObject.VisibleStatus.HIDDEN.equals(sysObj.getVisibleStatus())) {
				hiddenTotal ++;
				hiddenPassedFilter += passedFilter ? 1 : 0;
			} else if (ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, sysObj.getStatus())) {
				notAuthorizedTotal ++;
				notAuthorizedPassedFilter += passedFilter ? 1 : 0;
			} else if (!sysObj.isConnected()) {
				disconnectedTotal++;
				disconnectedPassedFilter += passedFilter ? 1 : 0;
			}
		}


		// In the US locale only categories with a non-zero total are appended, each in the shared
		// counter template. Other locales use one global template that always carries every count.
		if (BundleManager.getInstance().getLocale().equals(ULocale.US)) {
			if (disconnectedTotal > 0) {
				pattern.append(space);
				displayString = BundleManager.getInstance().getMessage(Resource.labels, "SERVER_STATUS_DISCONNECTED");
				pattern.append(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_COUNTER_TEXT", disconnectedPassedFilter, disconnectedTotal, displayString));
			}

			if (notAuthorizedTotal > 0) {
				pattern.append(space);
				displayString = BundleManager.getInstance().getMessage(Resource.labels, "NOT_AUTHORIZED_COUNTER");
				pattern.append(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_COUNTER_TEXT", notAuthorizedPassedFilter, notAuthorizedTotal, displayString));
			}

			if (suspendedTotal > 0) {
				pattern.append(space);
				displayString = Constants.BAR_S_SUSPENEDED;
				pattern.append(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_COUNTER_TEXT", suspendedPassedFilter, suspendedTotal, displayString));
			}

			if (hiddenTotal > 0) {
				pattern.append(space);
				displayString = Constants.SYSTEM_STATUS_HIDDEN;
				pattern.append(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SYSTEMS_COUNTER_TEXT", hiddenPassedFilter, hiddenTotal, displayString));
			}
			// The last character of the assembled text is dropped before it is shown.
			displayString = pattern.toString().substring(0, pattern.length() - 1);
		} else {
			if (filterExists) {
				displayString = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEMS_COUNTER_GLOBAL_TEXT_FILTERED",
						passedFilterSystemsCount, systemCount, passedFilterGroupsCount, groupsCount, 
						disconnectedPassedFilter, disconnectedTotal,
						notAuthorizedPassedFilter, notAuthorizedTotal,
						suspendedPassedFilter, suspendedTotal,
						hiddenPassedFilter, hiddenTotal);
			} else {
				displayString = BundleManager.getInstance().getMessage(Resource.labels, "SYSTEMS_COUNTER_GLOBAL_TEXT",
						systemCount, groupsCount,
						disconnectedTotal, notAuthorizedTotal,
						suspendedTotal,	hiddenTotal);
			}
		}
		label.setText(displayString);
	}

	public boolean forceSingleColumn() {
		return true;
	}
	
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return new String[]{Constants.TITLE_SYSTEM};
	}

	/*
	 * The group id of the row dragged to: a system row gives its own group id,
	 * a String row gives null, any other row gives its toString().
	 */
	protected String getGroupId(Object rowDraggedTo) {
	    // Null is never passed here, since canImport rejects drops without a target row.
	    if (rowDraggedTo instanceof XIVSystemGeneralObject) {
	        return ((XIVSystemGeneralObject)rowDraggedTo).getGroupId();
	    } else if (rowDraggedTo instanceof String) {
	        return null;
	    } else {
	        return rowDraggedTo.toString();
	    }
	}
}
