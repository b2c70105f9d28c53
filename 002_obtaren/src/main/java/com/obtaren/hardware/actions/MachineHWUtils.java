/*
 * Checks hardware component status strings and runs hardware commands on a storage system. The
 * static predicates compare a component's status text with fixed names. The nested action classes
 * call those predicates from isEnabled, where each failed check records a reason id for the
 * disabled action. Their doActionPerformed methods either open a dialog or build a text command of
 * the form "verb key=value ..." and hand it to StorageFunctions.runSetCommand, together with the
 * system that owns the element. No mutable state is shared; the static helpers keep only a logger.
 */
package com.obtaren.hardware.actions;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.AddModuleDialogParam;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVHardwareObject;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.hardware.AttachDiskDialog;
import com.obtaren.dialogs.hardware.IdentifyComponentDialog;
import com.obtaren.dialogs.ports.ConfigureFCPort;
import com.obtaren.dialogs.ports.UpdateIPManagementVPN;
import com.obtaren.dialogs.sds.DeploySDS;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineHW;
import com.obtaren.hardware.MachineTree;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Static helpers plus nested action classes; the class itself is never instantiated by the code
 * here.
 */
public class MachineHWUtils {

	private static final Logger log = Logger.getLogger(MachineHWUtils.class);

	/**
	 * The comparison ignores case, so a status of "ready" matches "Ready". The component and its
	 * status must be non-null, or getStatus or equalsIgnoreCase throws NullPointerException. A
	 * null status argument simply yields false.
	 */
	public static boolean isComponentMatchStatus(XIVHardwareObject component, String status){
		String componentStatus = component.getStatus();
		if(componentStatus.equalsIgnoreCase(status))
			return true;
		return false;
	}

	public static boolean isComponentPhasingIn(XIVHardwareObject component){
		return isComponentMatchStatus(component, "Phasing in");
	}

	public static boolean isComponentPhasingOut(XIVHardwareObject component){
		return isComponentMatchStatus(component, "Phasing out");
	}

	public static boolean isComponentReady(XIVHardwareObject component){
		return isComponentMatchStatus(component, "Ready");
	}

	public static boolean isComponentFailed(XIVHardwareObject component){
		return isComponentMatchStatus(component, "Failed");
	}

	public static boolean isComponentOK(XIVHardwareObject component){
		return isComponentMatchStatus(component, "OK");
	}


	/**
	 * Checks the module that MachineHW reports for its disk popup, not the MachineHW itself.
	 */
	public static boolean isContainingModuleOk(MachineHW machineHW){
		return isComponentMatchStatus(machineHW.getDiskForPopupModule(), "OK");
	}

	/**
	 * True when the module is Ready, or when its status equals the fifth entry of
	 * COMPONENT_STATUS_MACHINE_STR and its target status is exactly "Failed". Unlike
	 * isComponentMatchStatus, both comparisons here are case-sensitive.
	 */
	public static boolean isModuleReadyOrPhaseOutToFailed(Module module){
		String componentStatus = module.getStatus();
		boolean phaseOutToFailed = false;
		// The target status is read only on this branch, so a module in any other state never
		// needs a non-null target status.
		if (componentStatus.equals(ComponentStatus.COMPONENT_STATUS_MACHINE_STR[4])) {
			String targetStatus = module.getTargetStatus();
			phaseOutToFailed = targetStatus.equals("Failed");
		}
		if (phaseOutToFailed || isComponentReady(module)) {
			return true;
		}
		return false;
	}

	/**
	 * A null module counts as allowed. This lets ActionManagmentAndVPNPortUpdate enable itself
	 * when it was built without a module. The null check runs first, so the status predicates
	 * never see null.
	 */
	public static boolean isModuleReadyOrPhaseInOrPhasOutOrOK(Module module){
		return (module==null) || isComponentReadyOrPhasingInOrOK(module) || isComponentPhasingOut(module);
	}

	public static boolean isComponentPhasingInOrOK(XIVHardwareObject component){
		if (isComponentPhasingIn(component) || isComponentOK(component)) {
			return true;
		}
		return false;
	}

	public static boolean isComponentReadyOrPhasingOut(XIVHardwareObject component) {
		if (isComponentPhasingOut(component) || isComponentReady(component)) {
			return true;
		}
		return false;
	}

	public static boolean isComponentReadyOrPhasingInOrOK(XIVHardwareObject component) {
		if (isComponentReady(component) || 
				isComponentPhasingIn(component)|| isComponentOK(component)) {
			return true;
		}
		return false;
	}


	/**
	 * Phase-in variant that targets the system owning refComponent.
	 */
	public static void phaseInComponent(String componentID, MachineHW refComponent) {
		phaseComponent(componentID, false, refComponent, refComponent.getSystem());
	}

	public static void phaseOutFailedComponent(String componentID, MachineHW refComponent) {
		phaseComponent(componentID, true, refComponent, refComponent.getSystem());
	}

	/**
	 * The command word carries a trailing space, so the full command joins cleanly. For example,
	 * componentID "abc" with phaseOut true gives "component_phaseout component=abc". The verb
	 * alone is passed separately from the full command text.
	 */
	public static void phaseComponent(String componentID, boolean phaseOut, Component refComponent, SystemState system) {
		log.debug("Going to phase " + (phaseOut? "out" : "in") + " component " + componentID);

		String fullCommand = (phaseOut? "component_phaseout " : "component_phasein ")+
		"component=" + componentID;
		StorageFunctions.runSetCommand(system,refComponent,phaseOut? "component_phaseout " : "component_phasein ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, true, true, null);
	}

	/**
	 * Same pattern as phaseComponent, but the key is service= and the verbs are service_phasein
	 * and service_phaseout. The flag after ActionConstants.FAILED is false here, whereas
	 * phaseComponent passes true.
	 */
	public static void phaseService(String componentID, boolean phaseOut, MachineHW refComponent) {
		log.debug("Going to phase " + (phaseOut? "out" : "in") + " service " + componentID);

		String fullCommand = (phaseOut? "service_phaseout " : "service_phasein ")+
		"service=" + componentID;
		StorageFunctions.runSetCommand(refComponent.getSystem(),refComponent,phaseOut? "service_phaseout " : "service_phasein ", fullCommand, "OPERATION_FAILED", 
				ActionConstants.FAILED, false, true, null);
	}

	public static void testComponent(String componentID, MachineHW refComponent) {
		testComponent(componentID, refComponent, refComponent.getSystem());
	}

	/**
	 * Uses the longer runSetCommand overload and returns its result, so callers can tell whether
	 * the test command succeeded.
	 */
	public static boolean testComponent(String componentID, Component refComponent, SystemState system) {
		log.debug("Going to test component " + componentID);
		String fullCommand = "component_test component=" + componentID;
		// A null refComponent turns off both the failure and the success messages. This lets the
		// method run without any UI parent.
		boolean showMessage = (refComponent != null) ? true : false;
		boolean success = StorageFunctions.runSetCommand(system,refComponent,"component_test ",fullCommand,"OPERATION_FAILED", ActionConstants.FAILED, showMessage, true, 
				true, null);
		// The success dialog appears only when the command succeeded and a parent component was
		// supplied.
		if(success && showMessage) {
			MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, ActionConstants.COMPONENT_TEST, 2, true);
		}
		return success;
	}

	/**
	 * Builds for example "component_unequip component=abc" when unequip is true, and
	 * "component_equip component=abc" otherwise.
	 */
	public static void equipComponent(String componentID, boolean unequip, Component refComponent, SystemState system) {
		log.debug("Going to " + ( unequip ? "un" : "") + "equip component " + componentID);
		String fullCommand = (unequip? "component_unequip ": "component_equip ") + "component=" + componentID;
		StorageFunctions.runSetCommand(system,refComponent,unequip? "component_unequip ": "component_equip ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, true, true, null);
	}

	/**
	 * Identifies the new module by its interconnect IP address rather than by a component id. As
	 * in testComponent, messages are shown only when refComponent is non-null.
	 */
	public static boolean equipModule(String address, Component refComponent, SystemState system) {
		log.debug("Going to equip module with ip " + address);
		String fullCommand = "module_equip module_interconnect_ip=" + address;
		boolean showMessage = (refComponent != null) ? true : false;
		return StorageFunctions.runSetCommand(system,refComponent,"module_equip ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, showMessage, true, true, null);
	}

	/**
	 * Reads the address from the dialog parameter object after setVisible returns. When the return
	 * string is null, nothing is equipped and no command runs.
	 */
	public static void addModule(Component refComponent, SystemState system) {
		XIVDialogParm parm = new AddModuleDialogParam(system);
		String title = BundleManager.getInstance().getMessage(Resource.titles, "EQUIP_MODULE_TITLE");
		String message = BundleManager.getInstance().getMessage(Resource.messages, "EQUIP_MODULE_MESSAGE");
		XIVDialog addModuleDialog = new XIVDialog(title, message, 2, 3, parm);
		addModuleDialog.setVisible(true);
		String moduleAddress = parm.getReturnString();
		if(moduleAddress != null){
			equipModule(moduleAddress, refComponent, system);
		}
	}

	//FC port related utils
	public static void configureFCPort(FCPort fcPort, Component refComponent){
		// Always configures against XIVState.getCurrentSystem(), not against a system taken from
		// the port.
		XIVDialogFrame newConfigurePortDialog = new ConfigureFCPort(fcPort, XIVState.getCurrentSystem());
		newConfigurePortDialog.setLocationRelativeTo(refComponent);
		newConfigurePortDialog.setVisible(true);
	}

	/**
	 * Fills an eight-row table. Each row holds a label, a value, and a descriptor of the form
	 * "TextField| name" that is passed to XIVPropertyWindow.
	 */
	public static void showPortProperties(FCPort selectedPort){
		String[][] portProperties = new String[8][3];
		// A null port shows nothing. The array allocated above is then simply discarded.
		if (selectedPort == null) {
			return;
		}

		// The configured rate is turned into a string here; the current rate is passed to the
		// FC_RATE message unconverted.
		String fcRateConfigured = selectedPort.getRateConfigured().toString();

		portProperties[0][0] = ActionConstants.FC_PORT_ID;
		portProperties[0][1] = selectedPort.getComponentID();
		portProperties[0][2] = "TextField| Id";

		portProperties[1][0] = ActionConstants.FC_PORT_TYPE;
		portProperties[1][1] = selectedPort.getLinkType().piiString();
		portProperties[1][2] = "TextField| Type";

		portProperties[2][0] = ActionConstants.FC_PORT_WWPN;
		portProperties[2][1] = selectedPort.getWWPN();
		portProperties[2][2] = "TextField| WWPN";

		portProperties[3][0] = ActionConstants.FC_PORT_ENABLED;
		portProperties[3][1] = selectedPort.getEnable() ? Constants.YES : Constants.NO;
		portProperties[3][2] = "TextField| Enabled";

		portProperties[4][0] = ActionConstants.FC_PORT_RATE_CURRENT;
		portProperties[4][1] = BundleManager.getInstance().getMessage(Resource.systemMessages, "FC_RATE", selectedPort.getRateCurrent());
		portProperties[4][2] = "TextField| Current rate";

		portProperties[5][0] = ActionConstants.FC_PORT_RATE_CONFIGURED;
		portProperties[5][1] = BundleManager.getInstance().getMessage(Resource.systemMessages, "FC_RATE", fcRateConfigured);			
		portProperties[5][2] = "TextField| Configured";

		portProperties[6][0] = ActionConstants.FC_PORT_ROLE;
		portProperties[6][1] = selectedPort.getRole().piiString();
		portProperties[6][2] = "TextField| Role";

		portProperties[7][0] = ActionConstants.FC_PORT_STATUS;
		String fcStatus = selectedPort.getStatus();
		// The status row combines two localized texts. One is a status name looked up in
		// ComponentStatus.COMPONENT_STATUS by the index MachineTree computes for the port. The
		// other is the port's raw status string. FC_STATUS_VALUE then merges the two.
		String status = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", ComponentStatus.COMPONENT_STATUS[MachineTree.getFCPortStatusIndex(selectedPort)]); 
		fcStatus = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", fcStatus); 
		portProperties[7][1] = BundleManager.getInstance().getMessage(Resource.systemMessages, "FC_STATUS_VALUE", status, fcStatus);		
		portProperties[7][2] = "TextField| Status ";

		// The window is centred on the portal panel, not on the component that triggered it.
		XIVPropertyWindow pDialog = new XIVPropertyWindow(portProperties,XIVLayout.pTextPortNameWidth);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	/**
	 * Passes the port's role name, not the port itself, to the dialog constructor.
	 */
	public static void updateIPInterface(ISCSIPort ipi, Component refComponent){
		XIVDialogFrame editIPInterfaceDialog = new UpdateIPManagementVPN(ipi.getOwnerSystemState(), ipi.getRole().name());
		editIPInterfaceDialog.setLocationRelativeTo(refComponent);
		editIPInterfaceDialog.setVisible(true);
	}

	/**
	 * Action that only switches the portal to the iSCSI connectivity frame.
	 */
	public static class ActionIscsiPortShowIPI extends XIVFrameWithHierarchcalObjectAction {

		private static final long serialVersionUID = 12L;
		private static String displayName = ActionConstants.ISCSI_PORT_CONNECTIVITY;

		public ActionIscsiPortShowIPI(XIVAbstractInternalFrameWithXTable element) {
			super(displayName, element, ActionIscsiPortShowIPI.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			XIVPortal.switchToFrame(XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME);
		}

	}

	/**
	 * Opens the management/VPN IP dialog for either the port selected in the table or the
	 * management port of a given module.
	 */
	public static class ActionManagmentAndVPNPortUpdate extends XIVFrameWithHierarchcalObjectAction {
		private static final long serialVersionUID = 12L;
		/**
		 * Stays null when the two-argument constructor is used; the port then comes from the
		 * selected table row.
		 */
		private Module module;

		public ActionManagmentAndVPNPortUpdate(String displayString, XIVAbstractInternalFrameWithXTable element) {
			super(displayString, element, ActionManagmentAndVPNPortUpdate.class.getName());
		}

		/**
		 * Only this constructor enables the action for the OPS admin role.
		 */
		public ActionManagmentAndVPNPortUpdate(String displayString, XIVAbstractInternalFrameWithXTable element, Module module) {
			this(displayString, element);
			this.module = module;
			this.setAllowedForOPSAdmin(true);
		}
		
		/**
		 * Searches the module's system for an iSCSI port. A port matches when its role string
		 * equals the Management role and its module component id equals this module's id.
		 */
		private ISCSIPort getModulePort(final Module module) {
			return  (ISCSIPort)ObjectsManager.getInstance().getObjectByFilter(module.getOwnerSystemState(), ObjectsManager.ObjectType.ISCSI_PORT, ISCSIPort.ISCSIRole.Management.toString(), new ObjectsFilter() {
				
				@Override
				public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
					ISCSIPort aIscsiPort= (ISCSIPort) obj;
					return searchVal.equals(aIscsiPort.getRole().toString()) && 
							module.getComponentID().equals(aIscsiPort.getModuleComponentId());
				}
			});
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			XIVDialogFrame editIPInterfaceDialog = null;
			// Without a module, the selected table row is cast to ISCSIPort, so the table must
			// hold ISCSIPort rows.
			ISCSIPort port = module == null ?
					(ISCSIPort) getElement().getTable().getSelectedRowObject(): getModulePort(module);
					editIPInterfaceDialog = new UpdateIPManagementVPN(port.getOwnerSystemState(), port);
					editIPInterfaceDialog.setVisible(true);
		}

		@Override
		public XIVAbstractInternalFrameWithXTable getElement() {
			return (XIVAbstractInternalFrameWithXTable)super.getElement();
		}

		/**
		 * The && short-circuits: the module check, and the reason id it may set, runs only when
		 * the base action is enabled.
		 */
		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isModuleEnabled(module);
		}

		/**
		 * On failure it records MODULE_NOT_OK_READY_PHASE_IN so the disabled action can explain
		 * itself. A null module passes.
		 */
		private boolean isModuleEnabled(Module module) {
			if(isModuleReadyOrPhaseInOrPhasOutOrOK(module) ){
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.MODULE_NOT_OK_READY_PHASE_IN);
			return false;
		}
	}


	/**
	 * Base for the hardware actions. Each protected check wraps a static predicate, returns its
	 * result, and sets a reason id on a miss. In an isEnabled chain joined by &&, the first
	 * failing check therefore supplies the reason.
	 */
	private static abstract class XIVHardwareObjectAction<E extends XIVHardwareObject> extends XIVAction<E>{

		private static final long serialVersionUID = 12L;
		/**
		 * Parent component used for command messages and dialogs.
		 */
		protected Component view = null;
		public XIVHardwareObjectAction(String displayName, E element, Component view, String actionID) {
			super(displayName, element, actionID);
			this.view = view;
		}

		protected boolean isComponentPhasingInOrOK(E component) {
			if (MachineHWUtils.isComponentPhasingInOrOK(component)) {
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.NOT_PHASING_IN_OR_OK);
			return false;
		}

		protected boolean isComponentFailed(E component, String componentType){
			if (MachineHWUtils.isComponentFailed(component)) {
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.COMPONENT_NOT_FAILED, componentType);
			return false;
		}

		protected boolean isComponentReadyOrPhasingOut(E component) {
			if (MachineHWUtils.isComponentReadyOrPhasingOut(component)) {
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.NOT_PHASING_OUT_OR_READY);
			return false;
		}

		/**
		 * The action text is passed into the reason so the message can name the blocked operation.
		 */
		protected boolean isContainingModuleOk(String action) {
			if (isComponentMatchStatus(getModuleForElement(), "OK")) {
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.CONTAINING_MODULE_BAD_STATE, action);
			return false;
		}

		protected boolean isComponentReadyOrPhasingInOrOK(E component) {
			if (MachineHWUtils.isComponentReadyOrPhasingInOrOK(component)) {
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.NOT_READY_OR_PHASING_IN_OR_OK);
			return false;
		}
		
		protected boolean isComponentReady(E component, String componentType) {
			if (MachineHWUtils.isComponentReady(component)) {
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.COMPONENT_NOT_READY, componentType);
			return false;
		}
		
		/**
		 * The caller picks the reason id, unlike the other checks, which use a fixed one.
		 */
		protected boolean isComponentOK(E component, ActionReasons.ReasonIDs reason, String componentType) {
			if (MachineHWUtils.isComponentOK(component)) {
				return true;
			}
			setReasonId(reason, componentType);
			return false;
		}
		

		/**
		 * A Module element is its own module. A Disk element's module is looked up by the disk's
		 * module id in its owning system. Any other element type yields null.
		 */
		protected Module getModuleForElement() {
			E element = getElement();
			if(element instanceof Module){
				return (Module) element;
			}else if(element instanceof Disk){
				Disk disk = (Disk)element;
				return (Module) ObjectsManager.getInstance().getObjectByUniqueId(disk.getOwnerSystemState(), ObjectsManager.ObjectType.MODULE, disk.getModuleId());
			}else {
				return null;
			}
		}
		
		/**
		 * These hardware actions are allowed only for the technician role unless a subclass
		 * overrides this.
		 */
		@Override
		protected boolean isPermittedForCurrentUser(){
			return isTech();
		}
	}

	/**
	 * Phases the module in. It is enabled only when the module is Ready, or when it is phasing out
	 * with "Failed" as the target.
	 */
	public static class ActionModulePhaseIn extends XIVHardwareObjectAction<Module> {
		private static final long serialVersionUID = 12L;

		public ActionModulePhaseIn(Module element, Component view) {
			super(ActionConstants.MODULE_PHASEIN, element, view, ActionModulePhaseIn.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			phaseComponent(getElement().getComponentID(), false, view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isModuleReadyOrPhaseOutToFailed(getElement());
		}

		/**
		 * Shadows the static predicate of the same name so that a miss also records
		 * NOT_PHASING_OUT_TO_FAILED_OR_READY.
		 */
		private boolean isModuleReadyOrPhaseOutToFailed(Module module) {
			if( MachineHWUtils.isModuleReadyOrPhaseOutToFailed(module)){
				return true;
			}
			setReasonId(ActionReasons.ReasonIDs.NOT_PHASING_OUT_TO_FAILED_OR_READY);
			return false;
		}
	}

	/**
	 * Phases the module out. It is enabled only while the module is Phasing in or OK.
	 */
	public static class ActionModulePhaseOutFailed extends XIVHardwareObjectAction<Module> {
		private static final long serialVersionUID = 12L;

		public ActionModulePhaseOutFailed(Module element, Component view) {
			super(ActionConstants.MODULE_PHASEOUT_FAILED, element, view, ActionModulePhaseOutFailed.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			phaseComponent(getElement().getComponentID(), true, view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isComponentPhasingInOrOK(getElement());
		}
	}

	/**
	 * Runs component_test on the module. It is enabled only when the module's status is Failed.
	 */
	public static class ActionModuleTest extends XIVHardwareObjectAction<Module> {
		private static final long serialVersionUID = 12L;

		public ActionModuleTest(Module element, Component view) {
			super(ActionConstants.MODULE_TEST, element, view, ActionModuleTest.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			MachineHWUtils.testComponent(getElement().getComponentID(), view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() &&
					isComponentFailed(getElement(), "component" );
		}
	}

	/**
	 * Opens the attach-disk dialog for this module. It adds no status check, and storage admins as
	 * well as technicians may use it.
	 */
	public static class ActionDiskAttach extends XIVHardwareObjectAction<Module>
	{
		private static final long serialVersionUID = 12L;

		public ActionDiskAttach(Module element, Component view) {
			super(ActionConstants.DISK_ATTACH_DISK, element, view, ActionDiskAttach.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e)
		{
			AttachDiskDialog dialog = new AttachDiskDialog(getElement().getOwnerSystemState(), getElement().getComponentID());
			dialog.setVisible(true);
		}

		@Override
		protected boolean isPermittedForCurrentUser() {
			return isStorageAdminOrXIVOrTech();
		}
	}

	/**
	 * Equips a module on an SDS system through addModule.
	 */
	public static class ActionModuleAdd extends XIVAction<SystemState> {
		private static final long serialVersionUID = 12L;
		protected Component view = null;

		public ActionModuleAdd(SystemState element, Component view) {
			super(ActionConstants.SDS_MODULE_EQUIP, element, ActionModuleAdd.class.getName());
			this.view = view;
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			addModule(view, getElement());
		}

		@Override
		public boolean isEnabled() {
			// A non-SDS or null system leaves the action disabled without setting a reason. The
			// multi-selection check comes before the connection check, so only the first problem
			// is reported.
			boolean enable = false;
			if (super.isEnabled() && getElement() != null && getElement().isSDS()) {
				enable = true;
				if(!SystemSelectionManager.isSingleSystemSelected()){
					enable = false;
					setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
				} else if (!getElement().isConnected()) {
					setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, getElement().getMachineName());
					enable = false;
				}
			}
			return enable;
		}

		@Override
		protected boolean isPermittedForCurrentUser(){
			return isTech();
		}

		@Override
		public Image[] getIcons() {
			return XIVPreloadImages.barIconAddModule;
		}
	}

	public static class ActionModuleCreateNew extends XIVAction<SystemState> {
		private static final long serialVersionUID = 12L;

		public ActionModuleCreateNew(SystemState element) {
			super(ActionConstants.MODULE_CREATE_NEW, element, ActionModuleCreateNew.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			DeploySDS deploySDSDialog = new DeploySDS(getElement());
			deploySDSDialog.setVisible(true);
		}

		/**
		 * Same enabling rules as ActionModuleAdd, plus a requirement that the client is running on
		 * Windows. It then opens the SDS deployment dialog.
		 */
		@Override
		public boolean isEnabled() {
			boolean enable = false;
			if (super.isEnabled() && isWindowsOS() && getElement() != null && getElement().isSDS()) {
				enable = true;
				if(!SystemSelectionManager.isSingleSystemSelected()){
					enable = false;
					setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
				} else if (!getElement().isConnected()) {
					setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, getElement().getMachineName());
					enable = false;
				}
			}
			return enable;
		}

		@Override
		protected boolean isPermittedForCurrentUser(){
			return isTech();
		}

		@Override
		public Image[] getIcons() {
			return XIVPreloadImages.barIconAddModule;
		}
	}

	/**
	 * A disk can be phased in only when its containing module is OK and the disk itself is Ready
	 * or Phasing out.
	 */
	public static class ActionDiskPhaseIn extends XIVHardwareObjectAction<Disk> {
		private static final long serialVersionUID = 12L;

		public ActionDiskPhaseIn(Disk element, Component view) {
			super(ActionConstants.DISK_PHASEIN, element, view, ActionDiskPhaseIn.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			phaseComponent(getElement().getComponentID(), false, view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			// The module check comes first, so a bad module state is reported before the disk's
			// own state.
			return super.isEnabled() && isContainingModuleOk(ActionConstants.DISK_PHASEIN) && 
			isComponentReadyOrPhasingOut(getElement());
		}
	}

	/**
	 * A disk can be phased out only when its module is OK and the disk is Phasing in or OK.
	 */
	public static class ActionDiskPhaseOutReady extends XIVHardwareObjectAction<Disk> {
		private static final long serialVersionUID = 12L;

		public ActionDiskPhaseOutReady(Disk element, Component view) {
			super(ActionConstants.DISK_PHASEOUT_READY, element, view, ActionDiskPhaseOutReady.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			phaseComponent(getElement().getComponentID(), true, view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isContainingModuleOk(ActionConstants.DISK_PHASEOUT_READY) &&
			isComponentPhasingInOrOK(getElement());
		}
	}

	/**
	 * Tests a Failed disk whose module is OK.
	 */
	public static class ActionDiskTest extends XIVHardwareObjectAction<Disk> {
		private static final long serialVersionUID = 12L;

		public ActionDiskTest(Disk element, Component view) {
			super(ActionConstants.DISK_TEST, element, view, ActionDiskTest.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			MachineHWUtils.testComponent(getElement().getComponentID(), view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isContainingModuleOk(ActionConstants.DISK_TEST) &&
			isComponentFailed(getElement(), "component" );
		}
	}

	/**
	 * Opens the identify dialog, which gathers the inputs identifyComponent needs. It adds no
	 * status check.
	 */
	public static class ActionDiskBlinkLED extends XIVHardwareObjectAction<Disk> {
		private static final long serialVersionUID = 12L;

		public ActionDiskBlinkLED(Disk element, Component view) {
			super(ActionConstants.DISK_BLINK_LED, element, view, ActionDiskBlinkLED.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			IdentifyComponentDialog dialog = new IdentifyComponentDialog(getElement().getOwnerSystemState(), getElement().getComponentID());
			dialog.setVisible(true);
		}

		@Override
		protected boolean isPermittedForCurrentUser(){
			return isStorageAdminOrXIVOrTech();
		}
	}

	/**
	 * Phases in an SSD that is Ready, inside an OK module.
	 */
	public static class ActionSSDPhaseIn extends XIVHardwareObjectAction<SSD> {
		private static final long serialVersionUID = 12L;

		public ActionSSDPhaseIn(SSD element, Component view) {
			super(ActionConstants.SSD_PHASEIN, element, view, ActionSSDPhaseIn.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			phaseComponent(getElement().getComponentID(), false, view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isContainingModuleOk(ActionConstants.SSD_PHASEIN) && 
			isComponentReady(getElement(), "SSD");
		}
	}

	/**
	 * Phases out an SSD only when it is OK. A miss reports COMPONENT_NOT_OK_FAILED.
	 */
	public static class ActionSSDPhaseOutReady extends XIVHardwareObjectAction<SSD> {
		private static final long serialVersionUID = 12L;

		public ActionSSDPhaseOutReady(SSD element, Component view) {
			super(ActionConstants.SSD_PHASEOUT_READY, element, view, ActionSSDPhaseOutReady.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			phaseComponent(getElement().getComponentID(), true, view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && 
			isComponentOK(getElement(), ActionReasons.ReasonIDs.COMPONENT_NOT_OK_FAILED, "SSD");
		}
	}

	public static class ActionSSDTest extends XIVHardwareObjectAction<SSD> {
		private static final long serialVersionUID = 12L;

		public ActionSSDTest(SSD element, Component view) {
			super(ActionConstants.SSD_TEST, element, view, ActionSSDTest.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			MachineHWUtils.testComponent(getElement().getComponentID(), view, getElement().getOwnerSystemState());
		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isContainingModuleOk(ActionConstants.SSD_TEST)&& 
			isComponentFailed(getElement(), "SSD");
		}
	}

	/**
	 * Phases in every SSD of the element's system that is Ready or Phasing out, not only the
	 * selected one.
	 */
	public static class ActionSSDPhaseInAll extends XIVHardwareObjectAction<SSD> {
		private static final long serialVersionUID = 12L;

		public ActionSSDPhaseInAll(SSD element, Component view) {
			super(ActionConstants.SSD_PHASEIN_ALL, element, view, ActionSSDPhaseInAll.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			// Each SSD gets its own command. phaseComponent returns nothing, so one failure does
			// not stop the loop.
			for (XIVAbstractObject oneSSD : ObjectsManager.getInstance().getObjectsByType(getElement().getOwnerSystemState(), ObjectsManager.ObjectType.SSD)) {
				SSD ssd = (SSD) oneSSD;
				// The instance check also sets a reason id on each skipped SSD. That is a side
				// effect on this action's state during the run.
				if (isComponentReadyOrPhasingOut(ssd)) {
					phaseComponent(ssd.getComponentID(), false, view, ssd.getOwnerSystemState());
				}
			}

		}

		@Override
		public boolean isEnabled() {
			return super.isEnabled() && isContainingModuleOk(ActionConstants.SSD_PHASEIN_ALL) &&
			isComponentReady(getElement(), "SSD");
		}
	}

	/**
	 * Runs component_test on every Failed SSD of the element's system.
	 */
	public static class ActionSSDTestAll extends XIVHardwareObjectAction<SSD> {
		private static final long serialVersionUID = 12L;

		public ActionSSDTestAll(SSD element, Component view) {
			super(ActionConstants.SSD_TEST_ALL, element, view, ActionSSDTestAll.class.getName());
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			SystemState systemState = getElement().getOwnerSystemState();
			for (XIVAbstractObject oneSSD : ObjectsManager.getInstance().getObjectsByType(systemState, ObjectsManager.ObjectType.SSD)) {
				SSD ssd = (SSD) oneSSD;
				// Non-failed SSDs are skipped, though each skip still records COMPONENT_NOT_FAILED
				// as the reason id.
				if(isComponentFailed(ssd, "component")){
					// The first failing test ends the loop, so SSDs after it are not tested and no
					// success message appears.
					if (!StorageFunctions.runSetCommand(systemState, view, "component_test ", "component_test component=" + ssd.getComponentID(), "OPERATION_FAILED", Constants.FAILED_TITLE, true, true, null)) {
						return;
					}
				}
			}
			// Reached only when every test succeeded, or when no SSD was Failed.
			MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, ActionConstants.TEST, 2, true);
		}

		@Override
		public boolean isEnabled() {
			// Besides the selected SSD being Failed, its containing module must be OK.
			return (super.isEnabled() && (isContainingModuleOk(ActionConstants.SSD_TEST_ALL)))&& isComponentFailed(getElement(), "SSD");
		}
	}

	/**
	 * Sends the blink state together with the server address and credentials in a single command.
	 */
	public static void identifyComponent(String diskComponentID, boolean blinkingState, String serverAddress, String serverUser, 
			String serverPassword, Component refComponent, SystemState system) {
		log.debug("Going to blink " + (blinkingState? "on" : "off") + " component " + diskComponentID);
		// For example, "abc", true, server "s", user "u" and password "p" give "component_identify
		// component=abc state=On server_address=s server_username=u server_password=p".
		String fullCommand = "component_identify component=" + diskComponentID + " " + 
		"state=" + (blinkingState ? "On" : "Off" )+ " " + 
		"server_address=" + serverAddress + " " + 
		"server_username=" + serverUser + " " + 
		"server_password=" + serverPassword;

		StorageFunctions.runSetCommand(system,refComponent,"component_identify ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, true, true, null);
	}


	/**
	 * Attaches a device to a module as an SSD or a Disk.
	 */
	public static void attachDisk(SystemState system, Component refComponent, String moduleComponentID, boolean isSSD, String deviceIdentifier, 
			String serverAddress, String serverUser, String serverPassword, 
			String managementServerAddress, String managementServerUser, String managementServerPassword) {
		log.debug("Going to attach disk [" + deviceIdentifier + "] on module [" + moduleComponentID + "]");
		// The flag selects the component_type value. The six base parameters are always sent, even
		// when empty.
		String componentType = isSSD ? "SSD" : "Disk";
		String fullCommand = "component_attach module=" + moduleComponentID + " " + 
		"device_identifier=" + deviceIdentifier + " " + 
		"component_type=" + componentType + " " + 
		"server_address=" + serverAddress + " " + 
		"server_username=" + serverUser + " " + 
		"server_password=" + serverPassword;
		// management server parameters are sent only when all three are given
		if(!Util.isEmpty(managementServerAddress) && !Util.isEmpty(managementServerUser) && !Util.isEmpty(managementServerPassword)) {
			fullCommand += " " + 
			("management_server_address=" + managementServerAddress) + " " + 
			("management_server_username=" + managementServerUser) + " " + 
			("management_server_password=" + managementServerPassword);
		}
		StorageFunctions.runSetCommand(system,refComponent,"component_attach ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, true, true, null);
	}
}
