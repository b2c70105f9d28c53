/*
 * Supplies the context-menu actions and the hover cursor for a monitored machine view. getActions
 * joins the basic machine actions to a list built by a static helper, which other code can also
 * call for any SystemState and Selection. That helper emits groups in a fixed order, split by
 * separators: connectivity views, SDS module actions, command-line and top launchers, key
 * management, mass-config copy/paste, reports and compression, and properties. Several entries
 * decide in isEnabled whether they can run, based on connection, demo mode, user category and how
 * many systems the selection holds. getOverCursor picks a cursor from license waiting, cached
 * data, drag state, the label area and Ctrl selection.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.hardware.actions.MachineHWUtils;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionMachineProperties;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.mirror.layers.StarViewLayer;
import com.obtaren.sed.actions.XIVActionAcquireRecoveryKey;
import com.obtaren.sed.actions.XIVActionGenerateRecoveryKey;
import com.obtaren.sed.actions.XIVActionKeyServerReKey;
import com.obtaren.sed.actions.XIVActionManageKeyServers;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionEnableCompression;
import com.obtaren.stage.action.XIVActionGenerateCapacityReports;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.statistics.StatisticsCategoriesGroup;
import com.obtaren.windows.XIVPortal;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

public class XIVMonitoredMachineBasicView extends XIVBasicMachineView {

    private static final long serialVersionUID = 12L;

    public XIVMonitoredMachineBasicView(String id, BasicMachinesLayer machineLayer, SystemState system,
            ConnectivityStage stage) {
        super(id, machineLayer, system, stage);
    }

    @Override
    public List<Action> getActions() {
      // The basic actions come first, using the current global selection and false as the flag;
      // the monitored actions are appended after them.
      List<Action> actions = getBasicMachineViewActions(getSystem(), SystemSelectionManager.getCurrentSelection(), false);
      actions.addAll(getMonitoredMachineBasicViewActions(getSystem()));

      return actions;
    }
    
   /**
    * Convenience overload that reads the current global selection at call time.
    */
   public static Collection<? extends Action> getMonitoredMachineBasicViewActions(SystemState system) {
       return getMonitoredMachineBasicViewActions(system, SystemSelectionManager.getCurrentSelection());
    }

    public static Collection<Action> getMonitoredMachineBasicViewActions(final SystemState system, final Selection selection) {
        
        List<Action> actions = new ArrayList<Action>();
        
        // More than one selected system counts as multi-selection. One or zero does not.
        boolean isMultiSelection = selection.getSelectedSystems().size() > 1;

        ActionReasons.ReasonIDs reason = ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED;
        
        // A stage exists only when the visible frame index is 0, whose frame is cast to
        // ConnectivityFrame. Otherwise stage is null and every star-view check below is false.
        ConnectivityStage stage = XIVDesktop.getInstance().getCurrentFrameVisible() == 0 ? ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage() : null;
        // True only when the stage shows a star view centred on this very SystemState object,
        // compared by reference.
        boolean isShowingStarViewOfSystem = (stage != null && stage.isInStarView() && ((StarViewLayer)stage.getMachinesLayer()).getMainSystemInStar() == system);
        
        String[] allowedCatagories = new String[] {UserCategories.USER_STORAGE_ADMIN, UserCategories.USER_XIV, UserCategories.USER_APPLICATION_ADMIN,  
        UserCategories.USER_READ_ONLY, UserCategories.USER_SIA, UserCategories.USER_OPS_ADMIN};

        // The mirroring entry gets true under multi-selection or when this system's star view is
        // already shown without DM. It is then given the multi-selection reason in the first case
        // and the frame-visible reason otherwise. The migration entry below mirrors this with DM
        // shown and a true star parameter.
        actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_MIRRORING_CONNECTIVITY, "ViewMirrorConnectivity", 0, new ConnectivityStage.ConnectivityFrameStarParameter(system.getFirstIP(), system.getMachineName(), false), 
                isMultiSelection || (isShowingStarViewOfSystem && !stage.isShowingDM()), isMultiSelection ? reason : ActionReasons.ReasonIDs.FRAME_VISIABLE,  allowedCatagories));
        actions.add(createViewFrameAction(selection, system, ActionConstants.VIEW_MIGRATION_CONNECTIVITY,"ViewMigrationConnectivity", 0, new ConnectivityStage.ConnectivityFrameStarParameter(system.getFirstIP(), system.getMachineName(), true), 
                isMultiSelection || (isShowingStarViewOfSystem && stage.isShowingDM()),isMultiSelection ? reason : ActionReasons.ReasonIDs.FRAME_VISIABLE, allowedCatagories));

        
        actions.add(new XIVActionSeparator());
        
        // Module add and create actions, plus their own separator, appear only for SDS systems
        // whose user is allowed tech actions.
        if (system.isSDS() && UserCategories.allowActionsForTech(system)) {
            
            actions.add(new MachineHWUtils.ActionModuleAdd(system, XIVDesktop.getInstance().getConnectivityFrame()));
            actions.add(new MachineHWUtils.ActionModuleCreateNew(system));
            
            actions.add(new XIVActionSeparator());

        }

        // XCLI LAUNCH
        XIVAction<SystemState> xcliLaunch = new XIVAction<SystemState>(ActionConstants.LAUNCH_XCLI, system, "LaunchXCLI") {

            private static final long serialVersionUID = 12L;

            @Override
            public void doActionPerformed(
                    ActionEvent event) {
                StorageFunctions.launchXcliSession(getElement());
            }

            // Checks run in a fixed order: connection, demo mode, multi-selection, then an
            // already-starting session. The first failure sets the reason shown, so the order
            // decides which message users see.
            @Override
            public boolean isEnabled() {

                if (!getElement().isConnected()) {
                    setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, getElement().getMachineName());
                    return false;
                }

                if (XIVPortal.isDemoMode()) {
                    setReasonId(ActionReasons.ReasonIDs.DEMO_MODE);
                    return false;
                }

                if (selection.getSelectedSystems()
                        .size() > 1) {
                    setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
                    return false;
                }

                if (XIVPortal.isXcliStarting()){
                    setReasonId(ActionReasons.ReasonIDs.XCLI_STARTING);
                    return false;
                }

                return true;
            }

        };

        actions.add(xcliLaunch);

        // TOP LAUNCH
        XIVAction<SystemState> topLaunch = new XIVAction<SystemState>(ActionConstants.LAUNCH_XIVTOP, system, "LaunchTop") {

            private static final long serialVersionUID = 12L;

            @Override
            public void doActionPerformed(
                    ActionEvent evt) {
                StatisticsCategoriesGroup.runTopApplication(getElement());
            }

            @Override
            public boolean isEnabled() {

                if (!getElement().isConnected()) {
                    setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, getElement().getMachineName());
                    return false;
                }

                if (XIVPortal.isDemoMode()) {
                    setReasonId(ActionReasons.ReasonIDs.DEMO_MODE);
                    return false;
                }
                // Besides the checks shared with the command-line launcher, tech and
                // security-admin users are refused with a not-permitted reason.
                if (UserCategories.isTechUser(getElement())||UserCategories.isSecurityAdminUser(getElement())) {
                    setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
                return false ;
                }
                
                // This reads the selection object captured when the list was built, not the
                // current global selection.
                if (selection.getSelectedSystems().size() > 1) {
                    setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
                    return false;
                }

                if (XIVPortal.isTopStarting()){
                    setReasonId(ActionReasons.ReasonIDs.TOP_STARTING);
                    return false;
                }
                return true;
            }
        };

        actions.add(topLaunch);

        // DIVIDER
        actions.add(new XIVActionSeparator());
        
        // Key-server and recovery-key actions depend on whether any system has a security admin,
        // not only this one.
        if(MenuBarPopupMenus.isAnySystemsSecAdmin()) {
            actions.add(new XIVActionManageKeyServers(system));
            actions.add(new XIVActionKeyServerReKey(system));
            actions.add(new XIVActionGenerateRecoveryKey(system));
            actions.add(new XIVActionAcquireRecoveryKey(system));

            // DIVIDER
            actions.add(new XIVActionSeparator());
        }

        // MASS CONFIG ACTIONS
        actions.addAll(getMassConfigCopyPasteActions(system, true, selection));

        // DIVIDER
        actions.add(new XIVActionSeparator());
      
        actions.add(new XIVActionGenerateCapacityReports(selection));

        // Compression is offered only when the feature is supported for this specific system.
        if (FeatureSupport.Feature.RealTimeCompression.isSupported(system)) {
            actions.add(new XIVActionEnableCompression(system, selection));
        }

        // DIVIDER
        actions.add(new XIVActionSeparator());
            
        XIVActionMachineProperties propertiesAction = new XIVActionMachineProperties(system) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                // Multi-selection disables properties before the inherited enable rules are
                // consulted.
                if (selection.getSelectedSystems()
                        .size() > 1) {
                    setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
                    return false;
                }
                return super.isEnabled();
            }
        };

        // The id is the machine name of the system the list was built for.
        propertiesAction.setId(system.getMachineName());
        actions.add(propertiesAction);
        
        return actions;
    }

    @Override
    public Cursor getOverCursor(Point p) {
        
        // Each hover call refreshes the portal bars for this system before a cursor is chosen.
        XIVPortal.getInstance().updateBars(system);
        // License waiting takes precedence over every other cursor rule.
        if (getSystem().isWaitingForLicense()) {
            return XIVPreloadImages.WaitCursor;
        }
        // Without cached data, or while the machines layer is dragging, the result is null.
        if (isCachedDataAvailable() && !machinesLayer.isDragging()) {

            // Over the long label area, when non-status text mode cannot be shown, no cursor is
            // returned.
            if ((this.labelAreaLong != null) && (labelAreaLong.contains(p)) && !this.canShowNonStatusTextMode())
                return null;

            
            // At group, top or subgroup level with Ctrl held, the cursor is plus when this view is
            // unselected or everything is selected, and minus when it alone can be removed.
            if ((getStage().isInGroupLevel() || getStage().isInTopLevel() || getStage().isInSubGroupLevel()) && 
            (getStage().getLastOverLayer()).isCtrlDown()) {
                if (!SystemSelectionManager.isSelected(this)||SystemSelectionManager.isAllSelected()) {
                    return XIVPreloadImages.PlusCursor;
                } else {
                    return XIVPreloadImages.MinusCursor;
                }
        }

            // In any other case with data available, the zoom cursor is used.
            return XIVImages.getZoomCursor();
            
    }
        return null;
        }

}
