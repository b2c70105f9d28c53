/*
 * Base class for actions run against rows selected in a frame with a hierarchical object view.
 * isEnabled chains short-circuit checks in this order: disconnected-with-cache state, maintenance
 * mode, inherited checks, selection consistency, presence of a connected selected system, and
 * managed-object restrictions. Each failing check except the system-presence test sets a reason
 * id. The permission and state checks pick their systems in one of two ways: toolbar actions use
 * the systems the user selected in the GUI and pass if any one qualifies, while row actions use
 * the owner systems of the selected rows and fail if any one does not. The compression-limit
 * helpers report the offending system's name and limit as reason arguments.
 */
package com.obtaren.stage.action;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract class for all actions that take place on objects in a frame with XIV tree objects view
 */
public abstract class XIVFrameWithHierarchcalObjectAction extends XIVAction<XIVAbstractInternalFrameWithHierarchicalModelObject> {

   private static final long serialVersionUID = 12L;

   /**
    * Doesn't affect any object in the list or table
    */
   private boolean toolbarAction = false;
   /**
    * This flag will be set true for actions that are allowed for a disconnected system
    * when it has cached data
    */
   private boolean isAllowedForDisconnectedSystemWithCachedData = false;

   public boolean isAllowedForDisconnectedSystemWithCachedData() {
      return isAllowedForDisconnectedSystemWithCachedData;
   }

   public void setAllowedForDisconnectedSystemWithCachedData(boolean isAllowedForDisconnectedSystemWithCachedData) {
      this.isAllowedForDisconnectedSystemWithCachedData = isAllowedForDisconnectedSystemWithCachedData;
   }

   /**
    * Defaults to a row action, so permission and state checks use the owner systems of the
    * selected rows.
    */
   public XIVFrameWithHierarchcalObjectAction(String displayName,
         XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID) {
      this(displayName, element, actionID, false);
   }

   /**
    * @param isToolbarAction
    *           Defines if the action is related to toolbar or a specific object
    *           in a table for example
    */
   public XIVFrameWithHierarchcalObjectAction(String displayName,
         XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID, boolean isToolbarAction) {
      super(displayName, element, actionID);

      toolbarAction = isToolbarAction;
   }

   public boolean isToolbarAction() {
      return toolbarAction;
   }

   public void setToolbarAction(boolean isToolbarAction) {
      // Switching this at runtime flips every check between the GUI-selection branch and the
      // row-owner branch.
      this.toolbarAction = isToolbarAction;
   }

   /*
    * It is important to make sure each action has a unique ID
    */
   public String getActionID() {
      // Returns the runtime class name whatever actionID was passed to the constructor, so every
      // instance of one subclass shares the same ID.
      return this.getClass().getName();
   }

   @Override
   public XIVAbstractInternalFrameWithHierarchicalModelObject getElement() {
      return super.getElement();
   }

   protected boolean isOneRowSelected() {
      if (getElement().getSelectedRowCount() == 1) {
         return true;
      }

      setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);

      return false;
   }

   /*
    * Selection of object from different groups is not allowed for actions
    * working on object
    */
   public boolean isMultiSelectionValid() {
      // Toolbar actions do not operate on rows, so a mixed selection never blocks them.
      if (isToolbarAction()) {
         return true;
      }

      // With no frame element the selection cannot be inspected, and the check passes.
      if (getElement() != null) {
         // Rows must share a parent and have identical runtime classes. For example, a selection
         // spanning two parents fails even if all its rows are of one type.
         if (!getElement().isRowObjectsHaveTheSameParent(getElement().getSelectedRowObjects())
               || !areSameRowTypesSelected(getElement().getSelectedRowObjects())) {
            setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
            return false;
         }
      }
      return true;
   }

   @Override
   public boolean isEnabled() {
      // Order matters. Because && short-circuits, only the first failing check runs its
      // setReasonId and the later checks are never evaluated. The getFirstSystemInUserSelection()
      // != null test fails without setting any reason.
      return testDisconnectedStateWithCache() && testMaintenanceStateForNotReadOnlyActions() && super.isEnabled()
            && isMultiSelectionValid() && getFirstSystemInUserSelection() != null && isAllowedOnManagedObject();
   }

   

   public boolean testMaintenanceStateForNotReadOnlyActions() {
      // Read-only actions skip the maintenance check entirely.
      if (isAllowedForReadOnly()) {
         return true;
      }

      return isSystemNotInMaintenanceMode();
   }

   protected SystemState getSystemFromSelectedObject() {
      // Prefers the owner system of the selected row. A row that is not an XIVAbstractObject, or
      // has no owner, falls back to the first GUI-selected connected system, which may be null.
      if (getElement() != null) {
         Object selectedRowObject = getElement().getSelectedRowObject();

         if (selectedRowObject instanceof XIVAbstractObject) {
            SystemState ownerSystemState = ((XIVAbstractObject) selectedRowObject).getOwnerSystemState();

            if (ownerSystemState != null) {
               return ownerSystemState;
            }
         }
      }

      // Return the first selected system
      return getFirstSystemInUserSelection();
   }

   protected Collection<SystemState> getAllSystemsInUserSelection() {
      // This will return the connected systems currently selected by the user in the GUI
      return XIVState.getSelectedConnectedSystems();
   }

   protected SystemState getFirstSystemInUserSelection() {
      // Takes whatever system the returned collection yields first. With no selection the result
      // is null, which makes isEnabled false.
      Collection<SystemState> selectedSystems = XIVState.getSelectedConnectedSystems();

      if (!Util.isEmpty(selectedSystems)) {
         return selectedSystems.iterator().next();
      }

      return null;
   }   

   protected Collection<SystemState> getAllSystemsFromSelectedObjects() {
      // A set, so several rows owned by the same system add it only once. Rows that are not
      // XIVAbstractObject, or have no owner, add nothing.
      Set<SystemState> selectedSystems = new HashSet<SystemState>();

      if (getElement() != null) {
         ArrayList selectedRowObjects = getElement().getSelectedRowObjects();
         SystemState ownerSystemState;
         
         for (Object obj : selectedRowObjects) {
            if (obj instanceof XIVAbstractObject) {
               ownerSystemState = ((XIVAbstractObject) obj).getOwnerSystemState();

               if (ownerSystemState != null) {
                  selectedSystems.add(ownerSystemState);
               }
            }
         }
      }
      
      // If this action doesn't support unmonitored systems and there are no selected systems (not really users selection on the GUI, but
      // determination of the system for the selected object) - take the first selected system, which is really the first user selection
      // on the GUI
      if (!isAllowedForObjectsFromUnmonitoredSystem()) {
         // Example: three selected rows without owners, with system S selected in the GUI, give
         // {S}. With no GUI selection the result stays empty.
         if (selectedSystems.size() == 0) {
            SystemState firstSystemInUserSelection = getFirstSystemInUserSelection();
            
            if (firstSystemInUserSelection != null) {
               selectedSystems.add(firstSystemInUserSelection);
            }
         }
      }
      
      return selectedSystems;
   }

   /**
    * Returning true here leaves getAllSystemsFromSelectedObjects empty when no row has an owner.
    * The row-branch checks then pass, because their loops find nothing to reject.
    */
   protected boolean isAllowedForObjectsFromUnmonitoredSystem() {
      // By default - an action is not allowed for unmonitored systems
      return false;
   }
   
   public boolean testDisconnectedStateWithCache() {
      if (isAllowedForDisconnectedSystemWithCachedData()) {
         return true;
      }
     
      if (isToolbarAction()) {
         // Current implementation simply verifies that at least one of the user selected systems is not disconnected with data available in the cache
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         // Passes as soon as one selected system is usable. With no selected systems the loop is
         // skipped and the action is refused.
         for (SystemState sys : systems) {
            if (!sys.isSystemDisconnectedWithCacheDataAvailable()) {
               return true;
            }
         }
         
         setReasonId(ActionReasons.ReasonIDs.NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA);
         return false;
      } else {
         // Check that none of the selected objects belongs to a disconnected system with data available in the cache
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
         
         if (Util.isEmpty(systems)) {
            // If no systems were found - it means that no one of the selected objects has any owner system (a system can be determined by the object)
            // In this case we allow the action
            return true;
         }
         
         // A single owning system that is disconnected with cached data blocks the whole action,
         // even if the other owners are connected.
         for (SystemState sys : systems) {
            if (sys != null) {
               if (sys.isSystemDisconnectedWithCacheDataAvailable()) {
                  setReasonId(ActionReasons.ReasonIDs.NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA);
                  return false;
               }
            }
         }
      }
      
      return true;
   }

   @Override
   protected boolean isXIVUser() {
      // The toolbar form passes if the user is an XIV user on any GUI-selected system. The row
      // form requires it on every owner system.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.isXIVUser(sys)) {
               return true;
            }
         }
         
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         // An empty owner set passes, since the loop finds no system to reject.
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.isXIVUser(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;
   }

   @Override
   protected boolean isAppAdminOrHigher() {
      // Same any-versus-every pattern as isXIVUser, using the app-admin test.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.allowActionsForAppAdmin(sys)) {
               return true;
            }
         }
         
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.allowActionsForAppAdmin(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;

   }

   @Override
   protected boolean isStorageAdmin() {
      // Same pattern with the storage-admin test. For example, owners {A, B} where only A grants
      // storage admin fail for a row action, while a GUI selection of {A, B} passes for a toolbar
      // action.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.isStorageAdminUser(sys)) {
               return true;
            }
         }
         
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.isStorageAdminUser(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;        
   }

   @Override
   protected boolean isStorageAdminOrXIV() {
      // Same any-versus-every pattern, using the storage-admin-or-XIV test.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.allowActionsForStorageAdmin(sys)) {
               return true;
            }
         }
      
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.allowActionsForStorageAdmin(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;
   }

   @Override
   protected boolean isTech() {
      // Same pattern with the technician test.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.allowActionsForTech(sys)) {
               return true;
            }
         }
      
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.allowActionsForTech(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;

   }

   @Override
   protected boolean isStorageAdminOrXIVOrTech() {
      // Same pattern with the combined storage-admin and technician test.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.allowActionsForStorageAdminAndTech(sys)) {
               return true;
            }
         }
      
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.allowActionsForStorageAdminAndTech(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;

   }

   @Override
   protected boolean isSecurityAdmin() {
      // Same pattern; the test applied is allowActionsForSecurityAdminAndXIVUser.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (UserCategories.allowActionsForSecurityAdminAndXIVUser(sys)) {
               return true;
            }
         }
      
         setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            if (!UserCategories.allowActionsForSecurityAdminAndXIVUser(sys)) {
               setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
               return false;
            }
         }
      }

      return true;
   }

   protected boolean isAllowedOnManagedObject() {
      if (isToolbarAction()) {
         // User selection can always consist of managed objects
         return true;
      } else {

         XIVAbstractInternalFrameWithHierarchicalModelObject selectedElement = getElement();

         // Precondition: getElement() is non-null here, because the row branch dereferences it
         // without a check.
         ArrayList<?> selectedElements = selectedElement.getSelectedRowObjects();
         Iterator<?> i = selectedElements.iterator();

         while (i.hasNext()) {
            Object object = i.next();
            // Rows that are not XIVDomainManagedObject are ignored, and the first restricted row
            // ends the scan.
            if (object instanceof XIVDomainManagedObject) {
               XIVDomainManagedObject xivObject = (XIVDomainManagedObject) object;
               // managed objects are read-only unless the action is allowed for read-only
               if (xivObject.isManaged() && !isAllowedForReadOnly) {
                  setReasonId(ActionReasons.ReasonIDs.MANAGED_OBJECT_READ_ONLY);
                  return false;
               }
            }
         }

         return true;
      }
   }

   /**
    * Return true if the relevant systems are not in maintenance mode. Can be
    * overridden by inheriting classes.
    */

   protected boolean isSystemNotInMaintenanceMode() {
      // The toolbar form passes if any GUI-selected system is out of maintenance. The row form
      // fails if any owner system is in maintenance.
      if (isToolbarAction()) {
         Collection<SystemState> systems = getAllSystemsInUserSelection();
      
         for (SystemState sys : systems) {
            if (!sys.isSystemInMaintenanceMode()) {
               return true;
            }
         }
      
         // The reason depends on the count. One selected system gives SYSTEM_IN_MAINTENANCE, three
         // give ALL_SYSTEMS_IN_MAINTENANCE, and an empty selection (size 0) also gives the latter.
         setReasonId(systems.size() == 1 ? ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE
               : ActionReasons.ReasonIDs.ALL_SYSTEMS_IN_MAINTENANCE);
         return false;
      } else {
         Collection<SystemState> systems = getAllSystemsFromSelectedObjects();
      
         for (SystemState sys : systems) {
            // Any one owner in maintenance blocks the action, and here the reason is always the
            // single-system one.
            if (sys.isSystemInMaintenanceMode()) {
               setReasonId(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE);
               return false;
            }
         }
      }

      return true;
   }

   @Override
   protected boolean isNotTech() {
      // Unlike the role checks, both branches pass if any system qualifies. An XIV user counts as
      // allowed even when also a technician, and an empty collection is refused.
      Collection<SystemState> systems = (isToolbarAction()) ? getAllSystemsInUserSelection() : getAllSystemsFromSelectedObjects();
      
      for (SystemState sys : systems) {
         if (UserCategories.isXIVUser(sys) || !UserCategories.isTechUser(sys)) {
            return true;
         }
      }
      
      setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
      return false;
   }
   
   

   /**
    * Compares exact runtime classes against the first row, so a subclass instance counts as a
    * different type. For example, [A, A, B] fails at index 2, while null, empty or single-row
    * lists pass.
    */
   protected boolean areSameRowTypesSelected(List selectedRowObjects) {
      if (selectedRowObjects != null) {
         if (selectedRowObjects.size() > 1) {
            Class firstRowClass = selectedRowObjects.get(0).getClass();
            for (int i = 1; i < selectedRowObjects.size(); i++) {
               if (!selectedRowObjects.get(i).getClass().equals(firstRowClass)) {
                  setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
                  return false;
               }
            }
         }
      }
      return true;
   }

   protected boolean isSystemNotMaintenance() {
      // Looks only at the first selected row's owner, unlike isSystemNotInMaintenanceMode, which
      // considers all systems. An empty selection, a row that is not an XIVAbstractObject, or an
      // ownerless row passes.
      if (!Util.isEmpty(getElement().getSelectedRowObjects())
            && getElement().getSelectedRowObjects().get(0) instanceof XIVAbstractObject) {

         SystemState ownerSystemState = ((XIVAbstractObject) getElement().getSelectedRowObjects().get(0))
               .getOwnerSystemState();

         if (ownerSystemState != null && ownerSystemState.isSystemInMaintenanceMode()) {
            setReasonId(ActionReasons.ReasonIDs.SYSTEM_IN_MAINTENANCE);
            return false;
         }
      }
      return true;
   }

   protected boolean isSystemConnected() {
      Object selection = null;
      // The first row is captured in selection during the instanceof test and reused for the cast.
      if (!Util.isEmpty(getElement().getSelectedRowObjects())
            && (selection = getElement().getSelectedRowObjects().get(0)) instanceof XIVAbstractObject) {
            SystemState system = ((XIVAbstractObject) selection).getOwnerSystemState();
            // An ownerless first row is refused here, whereas isSystemNotMaintenance lets it pass.
            // A selection that is empty or not an XIVAbstractObject passes.
            if (system == null || system.isSystemDisconnectedWithCacheDataAvailable() || !system.isConnected()) {
               setReasonId(ActionReasons.ReasonIDs.NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA);
               return false;
            }
      }
      return true;
   }

   // RTC Methods ////////////////////////////////////////////
   public boolean isAnySystemReachedMaxCompressedVolumes() {
      // Defaults to checking room for one more compressed volume on the owner systems of the
      // selected rows.
      return isAnySystemReachedMaxCompressedVolumes(getAllSystemsFromSelectedObjects(), 1);
   }
   
   public boolean isAnySystemReachedMaxCompressedVolumes(int amountToAdd) {
      return isAnySystemReachedMaxCompressedVolumes(getAllSystemsFromSelectedObjects(), amountToAdd);
   }
   
   /**
    * Lets the caller supply the systems to check, still for one added volume.
    */
   public boolean isAnySystemReachedMaxCompressedVolumes(Collection<SystemState> systems) {
      return isAnySystemReachedMaxCompressedVolumes(systems, 1);
}
   public boolean isAnySystemReachedMaxCompressedCapacity(Map<SystemState, Long> blocksAmountToAddBySystem) {
      // Checks each system against its own block amount from the map and stops at the first one
      // over the limit. The reason args are the machine name and the limit converted to GB,
      // truncated to a whole number by the long cast.
      for (SystemState system: blocksAmountToAddBySystem.keySet()) {
         if (system.isCompressedCapacityLimitationReached(blocksAmountToAddBySystem.get(system))) {
            long maxCompressedCapacity = system.getMaxCompressedCapacityBlocks();
            setReasonId(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED, system.getMachineName(), Long.toString((long) StorageUtil.convertBlockAmountToGB(maxCompressedCapacity)));
            return true;
         }
      }
      
      return false;
   }
   
   public boolean isAnySystemReachedMaxCompressedVolumes(Collection<SystemState> systems, int amountToAdd) {
      // A non-null result is treated as the system that hit the limit. Its name and its maximum
      // compressed volume count, as text, become the reason args.
      SystemState systemWithMaxCompressedVolumes = SnapshotsUtil.isAnyReachedCommpressedVolumeLimit(systems, amountToAdd);
      
      if (systemWithMaxCompressedVolumes != null){
         setReasonId(ActionReasons.ReasonIDs.MAX_COMPRESSED_VOLUMES_REACHED, systemWithMaxCompressedVolumes.getMachineName(), systemWithMaxCompressedVolumes.getSysDefs().getMaxCompressedVolumes().toString());
         return true;
      }
      
      return false;
   }
   
   /**
    * Single-system form of the map-based capacity check, setting the same reason and arguments.
    */
   protected boolean isSystemReachedMaxCompressedCapacity(long totalCompressedCapacityInBlocksToAdd, SystemState system) {
      if (system.isCompressedCapacityLimitationReached(totalCompressedCapacityInBlocksToAdd)) {
         setReasonId(ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED, system.getMachineName(), Long.toString((long) StorageUtil.convertBlockAmountToGB(system.getMaxCompressedCapacityBlocks())));
         return true;
      }
      
      return false;
   }
}
