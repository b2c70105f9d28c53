/*
 * Base class for actions in a dialog with two selectable tables, an item list and a groups list.
 * It provides selection-count checks that set a reason on failure, a lookup of the system behind
 * the selected object, and a check that this system has no uncleared events.
 */
package com.obtaren.stage.action;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.state.SystemState;

public abstract class XIVListsDialogXModelAction extends XIVAction<XIVListsDialogXModel> {

   private static final long serialVersionUID = 12L;

   public XIVListsDialogXModelAction(String displayName, XIVListsDialogXModel element, String actionID) {
      super(displayName, element, actionID);
   }

   /*
    * It is important to make sure each action has a unique ID
    */
   public String getActionID() {
      // Returns the runtime class name and ignores the actionID passed to the constructor.
      return this.getClass().getName();
   }

   @Override
   public XIVListsDialogXModel getElement() {
      return super.getElement();
   }

   protected boolean isOneGroupsRowSelected() {
      int selectedGroupsRowCount = getElement().getGroupsList().getSelectedRowCount();
      if (selectedGroupsRowCount == 1) {
         return true;
      }

      // Zero selected rows give NO_ITEM_SELECTED; two or more give MULTI_SELECT.
      if (selectedGroupsRowCount == 0)
         setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
      else
         setReasonId(ActionReasons.ReasonIDs.MULTI_SELECT);

      return false;
   }

   protected boolean isOneRowSelected() {
      int selectedRowCount = getElement().getList().getSelectedRowCount();
      if (selectedRowCount == 1) {
         return true;
      }

      // Same counting rule as for the groups list, applied to the item list.
      if (selectedRowCount == 0)
         setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
      else
         setReasonId(ActionReasons.ReasonIDs.MULTI_SELECT);

      return false;
   }

   protected boolean isGroupsRowsSelected() {
      // Any positive count passes, so multi-selection is allowed here.
      if (getElement().getGroupsList().getSelectedRowCount() > 0) {
         return true;
      }

      setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);

      return false;
   }

   protected boolean isRowsSelected() {
      if (getElement().getList().getSelectedRowCount() > 0) {
         return true;
      }

      setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);

      return false;
   }

   protected boolean isOneRowSelectedIncludongGroups() {
      int selectedRows = getElement().getList().getSelectedRowCount();
      int selectedGroupsRows = getElement().getGroupsList().getSelectedRowCount();

      // A groups selection takes precedence. Groups 1 with list 3 passes, groups 2 fails whatever
      // the list holds, and the list is counted only when no group is selected. Both at zero give
      // NO_ITEM_SELECTED.
      if (selectedGroupsRows > 0) {
         if (selectedGroupsRows != 1) {
            setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
            return false;
         } else
            return true;
      }

      if (selectedRows > 0) {
         if (selectedRows != 1) {
            setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
            return false;
         } else {
            return true;
         }
      }

      setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
      return false;
   }

   protected SystemState getSystemFromSelectedObject() {
      Object selectedRowObject = getElement().getSelectedObjet();

      // For an XIVAbstractObject, its owner is returned when set. Otherwise the selected system
      // is used.
      if (selectedRowObject instanceof XIVAbstractObject) {
         SystemState owner = ((XIVAbstractObject) selectedRowObject).getOwnerSystemState();
         if (owner != null)
            return owner;
      }

      return getSelectedSystem();
   }
   
   /**
    * Asks the summary thread singleton for the number of uncleared events on the selected object's
    * system, keyed by machine name. getSystemFromSelectedObject must not return null here.
    * objectName is passed as the reason argument.
    */
   protected boolean isAllEventsClear(String objectName){
      // Verify all events are cleared
      if(SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(getSystemFromSelectedObject().getMachineName()) == 0){
         return true;
      }

      setReasonId(ActionReasons.ReasonIDs.UNCLEARED_ALERTING_EVENTS_EXIST_MODIFY, objectName);
      return false;
   }
}
