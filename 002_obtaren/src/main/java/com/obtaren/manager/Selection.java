/*
 * Tracks which monitored systems and groups the user has chosen, as a set of system unique IDs, a
 * set of group names and an "all selected" flag that overrides both. A system counts as selected
 * if the flag is on, if its ID is in the explicit set, or if its containing group is in the group
 * set; ungrouped systems belong to the top-level view. The add and remove methods keep the two
 * sets consistent: adding a system drops its group from the group set and may add the group back
 * once every member is selected, and in single-selection mode each add first clears what was
 * there. Queries such as getSelectedSystems resolve IDs against the live systems in SystemsManager
 * and the groups in XIVSystems, so their answers follow the current state of those singletons. The
 * addComponent and isComponentSelected methods translate clicked UI views into these keys.
 */
package com.obtaren.manager;

import com.obtaren.common.Constants;
import com.obtaren.common.util.Util;
import com.obtaren.mirror.components.BasicGroupView;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVConnection;
import com.obtaren.mirror.components.XIVMonitoredMachineBasicView;
import com.obtaren.mirror.components.XIVTiledMachineView;
import com.obtaren.mirror.components.XIVUnmonitoredMachineView;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Selection implements Cloneable {

	//Systems
	private Set<String> selectedSystems;

	//Groups
	private Set<String> selectedGroups;
	
	/**
	 * When true, every system reports as selected whatever the two sets hold; the no-argument
	 * constructor starts with it on.
	 */
	private boolean allSelected;
	
	/**
	 * Set by the constructor and handed on by clone; no other method here reads it.
	 */
	private String firstId;

	/**
	 * Both sets are copied into new HashSets, so later changes to the caller's sets do not reach
	 * this selection.
	 */
	public Selection(Set<String> systems, Set<String> groups, boolean allSelected, String firstSysId) {
		selectedSystems = new HashSet<String>(systems);
		selectedGroups = new HashSet<String>(groups);
		this.allSelected = allSelected;
		this.firstId = firstSysId;
	}
	
	/**
	 * Starts as "everything selected" with empty sets, so isEmpty is false for a fresh instance.
	 */
	public Selection() {
		selectedSystems = new HashSet<String>();
		selectedGroups = new HashSet<String>();
		allSelected = true;	
		firstId = null;
	}
	
	/**
	 * Hands out the internal set itself, so edits made through it skip the group bookkeeping done
	 * by addSystem and removeSystem.
	 */
	public Set<String> getSystems() {
		return selectedSystems;
	}

	public Set<String> getGroups() {
		return selectedGroups;
	}
	
	/**
	 * Empty only when both sets are empty and the all flag is off.
	 */
	public boolean isEmpty() {
		return selectedSystems.isEmpty() && selectedGroups.isEmpty() && !allSelected;
	}
	
	/**
	 * Mixes both sets and the all flag with the usual prime-31 scheme; firstId is left out, as it
	 * is in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((selectedGroups == null) ? 0 : selectedGroups.hashCode());
		result = prime * result + ((selectedSystems == null) ? 0 : selectedSystems.hashCode());
		result = prime * result + ((selectedSystems == null) ? 0 : Boolean.valueOf(allSelected).hashCode());
		return result;
	}

	/**
	 * Sets are compared by containment in both directions, plus the all flag; firstId is ignored,
	 * so selections that differ only in it are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(!(obj instanceof Selection))
			return false;
		Selection other = (Selection) obj;
		if(selectedGroups == null && other.selectedGroups != null)
			return false;
		if(other.selectedGroups == null && selectedGroups != null)
			return false;
		if(other.selectedGroups != null && selectedGroups != null) {
			for (String s: selectedGroups) {
				if (!other.selectedGroups.contains(s))
					return false;
			}
			for (String s: other.selectedGroups) {
				if (!selectedGroups.contains(s))
					return false;
			}
		}
		if(allSelected != other.allSelected)
			return false;
		if(selectedSystems == null && other.selectedSystems != null)
			return false;
		if(other.selectedSystems == null && selectedSystems != null)
			return false;
		if(other.selectedSystems != null && selectedSystems != null) {
			for (String s: selectedSystems) {
				if (!other.selectedSystems.contains(s))
					return false;
			}
			for (String s: other.selectedSystems) {
				if (!selectedSystems.contains(s))
					return false;
			}
		}
		return true;
	}

	/**
	 * Picks the first system in SystemsManager's iteration order among those that resolve as
	 * selected, not the firstId field; returns null when none resolve.
	 */
	public SystemState getFirstSystem() {
		Collection<SystemState> currentSelectedSystems = getSelectedSystems();
		if (Util.isEmpty(currentSelectedSystems)) {
			return null;
		}
		return currentSelectedSystems.iterator().next();
	}

	//Groups
	public void addGroup(String groupName) {
		// Passing false only turns the flag off and keeps the current sets.
		setAllSelected(false);
		// In single-selection mode the previous selection is wiped, so the group becomes the only
		// entry.
		if (isSingleSelection()) {
			this.clear();
		}
		selectedGroups.add(groupName);
	}
	
	private boolean isSingleSelection() {
		return SystemSelectionManager.isSingleSelectionMode();
	}

	/**
	 * Drops every member system from the explicit set as well, so none stays selected on its own;
	 * for the top-level view the members are the ungrouped systems.
	 */
	public boolean removeGroup(String groupName) {
		for (SystemConfiguration sysConf : 
			!groupName.equals(Constants.TOP_LEVEL_VIEW) ? 
			XIVSystems.getInstance().getGroup(groupName).getSysConfigs() : 
			XIVSystems.getInstance().getUngroupedSystems()) {
			selectedSystems.remove(sysConf.getUniqueId());
		}
		// The result reflects only whether the group name itself was present, not whether any
		// member systems were removed.
		return selectedGroups.remove(groupName);
	}

	//Systems
	public void selectAllSystems() {
		// clear resets the flag to false, so the flag must be set after it.
		this.clear();
		allSelected = true;
	}
	
	/**
	 * Add the system to the selected system list.
	 * The selectContainingGroupIfNeeded flag defines if the containing group will be selected
	 * in case that all the group's systems are selected.
	 * @return true if the system was not already explicitly selected
	 */
	public boolean addSystem(String object, boolean selectContainingGroupIfNeeded) {
		setAllSelected(false);
		if (isSingleSelection()) {
			this.clear();
		}
		// The group is removed first so its other members stop counting as selected through it.
		// Example: group G holds A and B and G is selected; addSystem("A") removes G and adds A,
		// the re-check finds B unselected, and only A remains.
		deselectContainingGroup(object);
		// True whenever A was not in the explicit set, even if it already counted as selected
		// through its group.
		boolean result = selectedSystems.add(object);
		if (selectContainingGroupIfNeeded) {
			// If every member of the group now counts as selected, the group name is added. In
			// single-selection mode addGroup clears again, so for a one-system group the result is
			// just the group, with no explicit ID.
			selectContainingGroupIfNeeded(object);
		}
		return result; 
	}
	
	public boolean addSystem(String object) {
		return addSystem(object, true);
	}

	public boolean addSystem(SystemState system) {
		return addSystem(system.getUniqueId());
	}

	public boolean addSystem(SystemConfiguration system) {
		return addSystem(system.getUniqueId());
	}

	public boolean removeSystem(Object object) {
		// The ID is looked up by its string form; if no live system matches, nothing is removed
		// and false is returned.
		SystemState systemById = SystemsManager.getInstance().getSystemById(object.toString());
		if (systemById == null) {
			return false;
		}
		boolean wasSelected = selectedSystems.remove(object);
		if (wasSelected ) {
			// When the system was explicit, its containing group (or the top-level view) is also
			// dropped so it cannot stay selected through the group.
			String systemGroupName = XIVSystems.getInstance().getGroupIdBySystem(systemById.getMachineName());
			systemGroupName = systemGroupName == null ? Constants.TOP_LEVEL_VIEW : systemGroupName; 
			selectedGroups.remove(systemGroupName);
		} 
		return wasSelected;
	}

	public boolean removeSystem(SystemState system) {
		return removeSystem(system.getUniqueId());
	}
	
	public boolean removeSystem(SystemConfiguration system) {
		return removeSystem(system.getUniqueId());
	}
	
	/**
	 * Touches only the explicit set; group entries and the all flag stay, so removed systems may
	 * still count as selected through a group.
	 */
	public boolean removeAllSystems(Collection<?> collection) {
		return selectedSystems.removeAll(collection);
	}

	/**
	 * Adds IDs directly, with no group bookkeeping and no single-selection clearing, then asks the
	 * portal to refresh its bars.
	 */
	public boolean addAllSystems(Collection<? extends String> collection) {
		setAllSelected(false);
		boolean result = selectedSystems.addAll(collection);
		XIVPortal.getInstance().updateBars();
		return result;	
	}
	
	/**
	 * Replaces the whole selection with the given IDs and then refreshes the current frame.
	 */
	public void setSelsection(boolean save, String... uniqueIds) {
		setAllSelected(false);
		this.clear();
		this.addAllSystems(Arrays.asList(uniqueIds));
		XIVPortal.refreshCurrentFrame();
	}
	
	public boolean isSystemSelected(String uniqueId) {
		// The three ways a system can count as selected, checked in turn.
		return isAllSelected() || selectedSystems.contains(uniqueId) ||
			isSystemInSelectedGroup(uniqueId); 
	}

	public boolean isSystemInSelectedGroup(String uniqueId) {
		SystemState systemById = null;
		// Lookup failures are swallowed and treated as "not in a selected group".
		try {
			systemById = SystemsManager.getInstance().getSystemById(uniqueId);
		} catch (Exception e) {
			//Nothing to do
		}
		if (systemById == null) {
			return false;
		}
		// Reads the group from the system's configuration, whereas the other methods here ask
		// XIVSystems by machine name.
		String systemGroupName = systemById.getSysConfig().getGroupId(); 
		systemGroupName = systemGroupName == null ? Constants.TOP_LEVEL_VIEW : systemGroupName;
		return selectedGroups.contains(systemGroupName);
	}

	public boolean deselectContainingGroup(String uniqueId) {
		SystemState systemById = SystemsManager.getInstance().getSystemById(uniqueId);
		if (systemById == null) {
			return false;
		}
		String sysName = systemById.getMachineName();
		String systemGroupName = XIVSystems.getInstance().getGroupIdBySystem(sysName);
		systemGroupName = systemGroupName == null ? Constants.TOP_LEVEL_VIEW : systemGroupName;
		// True only if the containing group was in the set and has now been removed.
		return selectedGroups.remove(systemGroupName);
	}

	private void selectContainingGroupIfNeeded(String uniqueId) {
		SystemState systemById = SystemsManager.getInstance().getSystemById(uniqueId);
		if (systemById == null) {
			return;
		}
		String sysName = systemById.getMachineName();
		String systemGroupName = XIVSystems.getInstance().getGroupIdBySystem(sysName);
		Collection<SystemConfiguration> groupSystems = null;
		if (systemGroupName == null) {
			systemGroupName = Constants.TOP_LEVEL_VIEW;
			groupSystems = getUngroupedSystems();
		} else {
			groupSystems = XIVSystems.getInstance().getGroup(systemGroupName).getSysConfigs();
		}
		// Uses isSystemSelected, so members selected through the all flag or a group also count;
		// the first unselected member ends the check with the group left out.
		for (SystemConfiguration sysConf : groupSystems) {
			if (!isSystemSelected(sysConf.getUniqueId())) {
				return; 
			}
		}
		addGroup(systemGroupName);
	}
	
	/**
	 * Select all the other systems of the containing group of the specified system,
	 * and deselect the specified one.
	 * @param uniqueId is the system id to deselect, (others in the same group
	 * will be selected).
	 */
	public void deselectSingleSystemOfSelectedGroup(String uniqueId) {
		SystemState systemById = SystemsManager.getInstance().getSystemById(uniqueId);
		if (systemById == null) {
			return;
		}
		String sysName = systemById.getMachineName();
		String systemGroupName = XIVSystems.getInstance().getGroupIdBySystem(sysName);
		Collection<SystemConfiguration> groupSystems = null;
		if (systemGroupName == null) {
			systemGroupName = Constants.TOP_LEVEL_VIEW;
			groupSystems = getUngroupedSystems();
		} else {
			groupSystems = XIVSystems.getInstance().getGroup(systemGroupName).getSysConfigs();
		}
		// Each sibling goes through addSystem, so the group is dropped on the first add and is
		// only re-added if the target system is still selected. Example: G holds A, B and C and is
		// selected; passing B leaves A and C explicit and G unselected.
		for (SystemConfiguration sysConf : groupSystems) {
			if (!sysConf.getUniqueId().equals(uniqueId)) {
				addSystem(sysConf);
			} else {
				removeSystem(sysConf);
			}
		}
	}

	private Collection<SystemConfiguration> getUngroupedSystems() {
		return XIVSystems.getInstance().getUngroupedSystems();
	}

	public boolean isSystemSelected(SystemState system) {
		// A null system is reported as not selected instead of being dereferenced.
		return (system != null) && isSystemSelected(system.getUniqueId());
	}
	
	public boolean isSystemSelected(SystemConfiguration system) {
		return (system != null) && isSystemSelected(system.getUniqueId());
	}
	
	public boolean isGroupSelected(String group) {
		// A null group name stands for the top-level view.
		return selectedGroups.contains(group == null ? Constants.TOP_LEVEL_VIEW : group);
	}

	public boolean isSelectionsContainsGroups() {
		return !allSelected && selectedGroups.isEmpty();
	}

	/**
	 * @return Null in case that more than one group was selected, or in case
	 * that the selection contains a system that is unknown, ungrouped or does
	 * not belong to the selection group.
	 */
	public String getSelectionTopGroup() {
		// More than one selected group means there is no single top group.
		if (selectedGroups.size() > 1) {
			return null;
		}
		String groupName = null;
		if (selectedGroups.size() == 1) {
			groupName = selectedGroups.iterator().next();
		}
		for (String uniqueId : selectedSystems) {
			SystemState system = SystemsManager.getInstance().getSystemById(uniqueId);
			if (system == null)
				return null;
			String currentGroupName = XIVSystems.getInstance().getGroupIdBySystem(system.getMachineName());
			// Each explicit system must have a group and match the group found so far. Example: no
			// groups with systems a and b in G gives G; a in G plus c in H gives null; one
			// ungrouped explicit system always gives null. The all flag is not consulted, and an
			// empty selection gives null.
			if (currentGroupName == null || !(groupName == null || groupName.equals(currentGroupName)))
				return null;
			else
				groupName = currentGroupName;
		}
		return groupName;
	}

	public void clear() {
		// Also turns the all flag off, so a cleared selection is empty.
		allSelected = false;
		selectedSystems.clear();
		selectedGroups.clear();
	}

	public void setAllSelected(boolean allSelected) {
		// True goes through selectAllSystems, which empties both sets; false only turns the flag
		// off.
		if (allSelected) {
			selectAllSystems();
		} else {
			this.allSelected = allSelected;
		}
	}

	public void setSelsection(List<SystemState> systemStates) {
		// IDs keep the list order and are passed on with save set to false.
		String[] ids = new String[systemStates.size()];
		int i = 0;
		for (SystemState sys : systemStates) {
			ids[i++] = sys.getUniqueId();
		}
		setSelsection(false, ids);

	}

	public boolean isSelectionsContainsOnlyGroups() {
		// True when there are no explicit systems and the flag is off, even if no groups are
		// selected either.
		return selectedSystems.isEmpty() && !allSelected;
	}

	public boolean areAllSelectedGroupsEmpty() {
		// Returns true for an empty group set; each name is looked up and its system list checked.
		for (String id : selectedGroups) {
			SystemGroup group = XIVSystems.getInstance().getGroup(id);
			if (!group.getSysConfigs().isEmpty())
				return false;
		}
		return true;
	}
	
	public List<SystemGroup> getSelectedGroups() {
		// A new list on each call, in the group set's HashSet order.
		List<SystemGroup> groups = new LinkedList<SystemGroup>();
		for (String id : selectedGroups) {
			groups.add(XIVSystems.getInstance().getGroup(id));
		}
		return groups;
	}

	public void clearSelectedGroups() {
		selectedGroups.clear();
	}

	public void renameSelectedGroup(String oldName, String newName) {
		// Keeps a renamed group selected; does nothing if the old name was not selected.
		if (selectedGroups.remove(oldName)) {
			selectedGroups.add(newName);
		}
	}

	public boolean isAllSelected() {
		return allSelected;
	}
	
	public void addComponent(LayerComponent lastOverComp, boolean ctrlOrMetaDown, boolean isRightMouseButton) {
		// Tiled views take a simpler add-only path, and unmonitored views and connections do not
		// change the selection.
		if (lastOverComp instanceof XIVTiledMachineView) {
			addComponent((XIVTiledMachineView) lastOverComp);
			return;
		} else if (lastOverComp instanceof XIVUnmonitoredMachineView) {
			return;
		} else if (lastOverComp instanceof XIVConnection) {
			return;
		}
		
		setAllSelected(false);
		
		// Group views are recognised by the "~~G~~" prefix on their ID, and the rest of the ID is
		// the group name; other views are keyed by their system's unique ID.
		boolean isGroup = lastOverComp.getID().startsWith("~~G~~");
		String selectionKey = isGroup ? 
								((BasicGroupView) lastOverComp).getID().substring("~~G~~".length()) 
								:((XIVMonitoredMachineBasicView) lastOverComp).getSystem().getUniqueId();

		// Clicking a system that is already explicitly selected leaves the selection unchanged.
		if (!isGroup && selectedSystems.contains(selectionKey)) {
			return;
		}
		
		if (isGroup) {
			// Ctrl or meta on a selected group toggles it off; if no system then resolves as
			// selected, the selection falls back to everything.
			if (ctrlOrMetaDown && selectedGroups.contains(selectionKey)) {
				removeGroup(selectionKey);
				if (getSelectedSystems().size() == 0) {
					selectAllSystems();
				}
			} else {
				// A plain click on an unselected group replaces the selection, while ctrl or meta
				// adds the group to it.
				if (!ctrlOrMetaDown && !selectedGroups.contains(selectionKey)) {
					this.clear();
				}
				addGroup(selectionKey);
			}
		} else if (((ctrlOrMetaDown || isRightMouseButton) && selectedSystems.contains(selectionKey))) {
			removeSystem(selectionKey);
			if (getSelectedSystems().size() == 0) {
				selectAllSystems();
			} 
		} else {
			// A plain click or a right click replaces the selection; ctrl or meta without the
			// right button extends it.
			if ((!ctrlOrMetaDown || isRightMouseButton) && !selectedSystems.contains(selectionKey)) {
				this.clear();
			} 
			addSystem(selectionKey);
		}
	}
	
	public void addComponent(XIVTiledMachineView machine) {
		// Tiled views only ever add, never toggle, although addSystem still clears first in
		// single-selection mode.
		setAllSelected(false);
		
		String selectionKey = machine.getSystem().getUniqueId();
		addSystem(selectionKey);
	}

	public boolean isComponentSelected(LayerComponent lastOverComp) {
		
		// Unmonitored views always report as selected.
		if (lastOverComp instanceof XIVUnmonitoredMachineView) {
			return true;
		}
		
		boolean isGroup = lastOverComp.getID().startsWith("~~G~~");
		String selectionKey = isGroup ? 
								((BasicGroupView) lastOverComp).getID().substring("~~G~~".length()) 
								:((XIVMonitoredMachineBasicView) lastOverComp).getSystem().getUniqueId();
		
		if (!isGroup) {
			return isSystemSelected(selectionKey);
		}
		
		// A group view is shown as selected if the group is selected, if any resolved selected
		// system belongs to it, or, in single-selection mode, if it has no systems.
		return isGroupSelected(selectionKey) || 
			isGroupContainsSelectedSystems(selectionKey) ||
			(isSingleSelection() && isGroupEmpty(selectionKey));
	}

	private boolean isGroupEmpty(String selectionKey) {
		return XIVSystems.getInstance().getGroup(selectionKey).getSysConfigs().isEmpty();
	}

	private boolean isGroupContainsSelectedSystems(String selectionKey) {
		// Goes over resolved systems, so when the all flag is on any group holding a live system
		// matches.
		for (SystemState sys : getSelectedSystems()) {
			String sysName = sys.getMachineName();
			String systemGroupName = XIVSystems.getInstance().getGroupIdBySystem(sysName);
			systemGroupName = systemGroupName == null ? Constants.TOP_LEVEL_VIEW : systemGroupName;
			if (systemGroupName.equals(selectionKey)) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelected(XIVBasicMachineView view) {
		// Unlike isComponentSelected, the all flag is checked first, non-monitored machine views
		// report false, and there is no empty-group rule.
		if (isAllSelected()) {
			return true;
		}
		boolean isGroup = view.getID().startsWith("~~G~~");
		String selectionKey = null;
		if (isGroup) {
			selectionKey = ((BasicGroupView) view).getID().substring("~~G~~".length());
		} else if (view instanceof XIVMonitoredMachineBasicView) { 
			selectionKey = ((XIVMonitoredMachineBasicView) view).getSystem().getUniqueId();
		} else {
			return false;
		}
		if (isGroup) {
			return isGroupSelected(selectionKey) || isGroupContainsSelectedSystems(selectionKey);
		}
		return isSystemSelected(selectionKey);
	}

	public boolean containsSystem(String uniqueId) {
		return selectedSystems.contains(uniqueId);
	}

	public Collection<SystemState> getSelectedSystems() {
		// Walks every system known to SystemsManager in its order; explicit IDs with no live
		// system are left out, and cost grows with the total number of systems.
		Collection<SystemThread> allSystem = SystemsManager.getInstance().getAllSystems();
		List<SystemState> selectedSystems = new LinkedList<SystemState>();
		for (SystemThread sys : allSystem) {
			if (isSystemSelected(sys.getSystem())) {
				selectedSystems.add(sys.getSystem());
			}
		}
		return selectedSystems;
	}

	/**
	 * @return a collection of uniqueIds of systems, not systems.
	 */
	public Collection<String> getSelectedSystemsIds() {
		// Same walk as getSelectedSystems, but collects only the IDs.
		Collection<SystemThread> allSystem = SystemsManager.getInstance().getAllSystems();
		List<String> selectedSystems = new LinkedList<String>();
		for (SystemThread sys : allSystem) {
			if (isSystemSelected(sys.getSystem())) {
				selectedSystems.add(sys.getSystem().getUniqueId());
			}
		}
		return selectedSystems;
	} 

	public boolean isAnySystemSelected() {
		// Looks only at the explicit set, so it is false when the selection comes from groups or
		// the all flag.
		return !getSystems().isEmpty();
	}

	public boolean isSystemSelectedExplicitly(String uniqueId) {
		return selectedSystems.contains(uniqueId);
	}

	/**
	 * @return true iff the selection has a top group other than the top level
	 * view, and the number of selected systems equals the group's system count.
	 */
	public boolean isAllAndOnlySystemsInGroupSelected() {
		String topGroup = null;
		// The top group must exist and differ from the top-level view; the resolved count then has
		// to equal the group's size. Example: G has 3 systems and 3 resolve as selected, giving
		// true.
		if ((topGroup = getSelectionTopGroup()) != null && !topGroup.equals(Constants.TOP_LEVEL_VIEW)) {
			SystemGroup group = XIVSystems.getInstance().getGroup(topGroup);
			if (group == null)
				return false;
			return group.getSysConfigs().size() == getSelectedSystems().size();
		}
		return false;
	}

	public boolean isAnySystemInGroupSelectedExplicitly(String key) {
		// Null, all-systems and top-level keys are not real groups, so they give false without a
		// lookup.
		if (key == null || key.equals(Constants.ALL_SYSTEMS) || key.equals(Constants.TOP_LEVEL_VIEW))
			return false;
		SystemGroup group = XIVSystems.getInstance().getGroup(key);
		for (SystemConfiguration sys : group.getSysConfigs()) {
			if (isSystemSelectedExplicitly(sys.getUniqueId()))
				return true;
		}
		return false;
	}

	public void selectAllBesidesSystem(String uniqueId) {
		SystemState systemById = SystemsManager.getInstance().getSystemById(uniqueId);
		String sysName = systemById.getMachineName();
		String systemGroupName = XIVSystems.getInstance().getGroupIdBySystem(sysName);
		if (systemGroupName == null) {
			systemGroupName = Constants.TOP_LEVEL_VIEW;
		}
		// Every other group is selected first, then inside the system's own group the siblings are
		// made explicit and the system itself is left out. Example: groups G and H plus ungrouped
		// systems, with a and b in G; passing a gives groups {top-level, H} and systems {b}.
		selectAllGroups(systemGroupName);
		deselectSingleSystemOfSelectedGroup(uniqueId);
	}

	private void selectAllGroups(String exception) {
		// The top-level view is added on its own, outside the loop over getGroupsIds, unless it is
		// the excluded group.
		if (!Constants.TOP_LEVEL_VIEW.equals(exception)) {
			addGroup(Constants.TOP_LEVEL_VIEW);
		}
		for (String group : XIVSystems.getInstance().getGroupsIds()) {
			if (!group.equals(exception)) {
				addGroup(group);
			}
		}
	}

	public void selectAllBesidesGroup(String name) {
		selectAllGroups(name);
	}

	public void changeSelectionState(SystemState system, boolean isInTopLevel) {
		// Acts as a toggle: an explicit system is removed, otherwise it is added.
		if (containsSystem(system.getUniqueId())) {
			removeSystem(system);
			// If removal leaves nothing selected, the fallback is everything for the top level, or
			// else the system's group.
			if (getSelectedSystems().size() == 0) {
				if (isInTopLevel) {
					selectAllSystems();
				} else {
					addGroup(XIVSystems.getInstance().getGroupIdBySystem(system.getMachineName()));
				}
			}
		} else {
			addSystem(system);
		}
	}
	
	@Override
	public Selection clone() {
		// Goes through the constructor, which makes new sets, so the clone can be changed without
		// affecting this instance.
		return new Selection(selectedSystems, selectedGroups, allSelected, firstId);
	}

	public boolean isValid() {
		// Valid when at least one system resolves as selected. In direct mode a selection with no
		// resolved systems still counts as valid if any of its group names exists in XIVSystems.
		boolean noSystemSelected = getSelectedSystems().isEmpty();
		if (noSystemSelected && XIVState.isDirectMode() && !selectedGroups.isEmpty()) {
			boolean isGroupExist = false;
			for (String groupName : selectedGroups) {
				isGroupExist = isGroupExist || (XIVSystems.getInstance().getGroup(groupName) != null);
			}
			return isGroupExist;
		}
		return !noSystemSelected;
	}
	
	@Override
	public String toString() {
		// Builds a multi-line text with the class name, the flag and both sets.
		StringBuffer toString = new StringBuffer(this.getClass().getName());
		
		toString.append("\n\t allSelected=").append(allSelected);
		toString.append("\n\t selectedSystems=").append(Arrays.toString(selectedSystems.toArray()));
		toString.append("\n\t selectedGroups=").append(Arrays.toString(selectedGroups.toArray()));
		
		return toString.toString();
	}

	/**
	 * @return true iff exactly one group is selected along with explicit
	 * systems, and the selected systems are exactly the systems of that group.
	 */
	public boolean isSingleGroupInnerSelection() {
		// Counts resolved systems, including those selected through the group or the all flag.
		int selectedSystemCount = getSelectedSystems().size();
		// Requires exactly one selected group plus either explicit systems or the all flag.
		if ((getSelectedGroups().size() == 1) && !isSelectionsContainsOnlyGroups()) {
			SystemGroup group = getSelectedGroups().get(0);
			if (group == null)
				return false;
			int systemsInGroupCount = group.getSysConfigsCount();
			if (selectedSystemCount != systemsInGroupCount)
				return false;
			// Every resolved system must belong to that one group. Example: G holds 3 systems, G
			// is selected and one of its systems is explicit, so 3 resolve and the result is true;
			// adding an explicit system from H makes 4 and gives false.
			for (String systemId : getSelectedSystemsIds()) {
				if (!isSystemInSelectedGroup(systemId))
					return false;
			}
			return true;
		}
		return false;
	}
}
