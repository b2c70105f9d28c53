/*
 * Static helpers that carry out performance class operations from the GUI: each one opens a dialog
 * or a confirmation, builds a perf_class_* command string with quoted names, and runs it through
 * StorageFunctions or MultipleCommandsUtil against the owning SystemState. Creating a class sets
 * its rates in a second command, and only after the create succeeds. createPerfClassAndAddObjects
 * chains that creation with a silent add of the selected objects. Drag and drop calls
 * canImportToPerfClass, which combines type, system, membership and privilege checks, before
 * rowDroppedPerfClass performs the add. Stored per-interface limits are scaled to whole-machine
 * figures by counting the I/O modules that have FC or iSCSI ports.
 */
package com.obtaren.perfClass;

import static com.obtaren.manager.ObjectsManager.ObjectType.DOMAIN;
import static com.obtaren.manager.ObjectsManager.ObjectType.HOST;
import static com.obtaren.manager.ObjectsManager.ObjectType.POOL;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.XIVPerfClassManagedInterface;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.SubAtomicFullCommandData;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MuiltipleFullCommandsProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.perfClass.AddOrMoveObjectToPerfClass;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.perfClass.dialog.AddDomainToPerfClassDialog;
import com.obtaren.perfClass.dialog.AddHostToPerfClassDialog;
import com.obtaren.perfClass.dialog.AddPoolToPerfClassDialog;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class PerformanceClassUtils {

	private static final Logger log = Logger.getLogger(PerformanceClassUtils.class);

	/**
	 * Returns null when the dialog is canceled. Otherwise it returns the create command's result,
	 * or, when a rate was entered and the create succeeded, a merged result built from the rate
	 * command's status and the new class's ID and name.
	 */
	public static ScriptCommandResultObject createPerfClass(SystemState system, Component refComponent, boolean disableSystemSelection) {

		CreatePerfClassDialog ugDialog = new CreatePerfClassDialog(system, null);

		if (refComponent == null) {
			// A null reference component is replaced by the portal so the command error dialogs
			// have a parent; the dialog itself is always placed relative to the portal panel.
			refComponent = XIVPortal.getInstance();
		}

		ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

		// createPerfClassAndAddObjects passes true here, so the new class must be created on the
		// system that owns the selected objects.
		ugDialog.getJComboSystem().setEnabled(!disableSystemSelection);

		ugDialog.setVisible(true);

		if (ugDialog.isCanceled()) {
			return null;
		}

		String hrlgNewName = ugDialog.getHRLGroupName();
		SystemState hrlgNewSystem = ugDialog.getSystem();
		String hrlgNewIops = ugDialog.getHRLGroupMaxIopsPerInterface();
		String hrlgNewBw = ugDialog.getHRLGroupMaxBwPerInterface();

		log.debug("Going to create Performance Class " + hrlgNewName);
		// Empties the system's new-object ID list before the create, so the ID recorded after a
		// successful create is not mixed with earlier entries.
		hrlgNewSystem.getNewObjectsObjectIDs().clear();

		// create the group
		String command = "perf_class_create perf_class=" + addQuoteToName(hrlgNewName);

		ScriptCommandResultObject createResultObject = StorageFunctions.runCreateSetCommand(hrlgNewSystem, refComponent, "perf_class_create ", command,
				"OPERATION_FAILED", Constants.FAILED_TITLE, true);

		// set the group bandwidth & rate
		if ((!Util.isEmptyTrimmed(hrlgNewIops) || !Util.isEmptyTrimmed(hrlgNewBw)) && createResultObject.isSuccessful()) {
			// record the new group ID in the system's new object IDs
			hrlgNewSystem.addNewObjectsIDs(ObjectType.PERF_CLASS_GROUP, createResultObject.getObjectId().get(0), null);

			command = "perf_class_set_rate perf_class=" + addQuoteToName(hrlgNewName);

			// Only the limits the user filled in are appended, each followed by a space; blank
			// fields leave that rate out of the command entirely.
			if (!Util.isEmptyTrimmed(hrlgNewIops)) {
				command += "max_io_rate=" + hrlgNewIops + " ";
			}

			if (!Util.isEmptyTrimmed(hrlgNewBw)) {
				command += "max_bw_rate=" + hrlgNewBw + " ";
			}

			ScriptCommandResultObject updateRateResultObject = StorageFunctions.runCreateSetCommand(hrlgNewSystem, refComponent, "perf_class_set_rate ",
					command, "OPERATION_FAILED", Constants.FAILED_TITLE, true);

			// The merged result keeps the create command's ID and name even if the rate step
			// failed. createPerfClassAndAddObjects checks only for a name, so it can still build
			// the class and add objects to it.
			createResultObject = new ScriptCommandResultObject(updateRateResultObject.getXMLrc(), updateRateResultObject.getXMLmsg(),
					updateRateResultObject.getXMLcode(), createResultObject.getObjectId(), createResultObject.getObjectName());

		}

		return createResultObject;
	}

	/**
	 * Returns null for an empty list, when the first object does not implement
	 * XIVPerfClassManagedInterface, or when no class was created. Only the first object is
	 * type-checked, and its system is used for the whole operation.
	 */
	public static PerformanceClass createPerfClassAndAddObjects(List<XIVAbstractObject> selectedObjects, XIVAbstractInternalFrame frame) {
		if (selectedObjects.size() == 0)
			return null;

		if (!(selectedObjects.get(0) instanceof XIVPerfClassManagedInterface)) {
			// Unsupported use case
			return null;
		}

		XIVPerfClassManagedInterface firstSelectedObject = (XIVPerfClassManagedInterface) selectedObjects.get(0);
		SystemState system = ((XIVAbstractObject) firstSelectedObject).getOwnerSystemState();
		ScriptCommandResultObject createdPerfClass = createPerfClass(system, frame, true);

		PerformanceClass perfClass;

		if (createdPerfClass != null && !Util.isEmpty(createdPerfClass.getObjectName())) {
			// If a new PerfClass was created, add the selected objects to it
			String perfClassName = createdPerfClass.getObjectName().get(0);
			String perfClassId = createdPerfClass.getObjectId().get(0);
			// Builds a local PerformanceClass from the returned ID and name instead of looking it
			// up. It then adds the objects silently, so no second dialog opens. The class is
			// returned whether or not the add succeeded.
			perfClass = createPerfClass(perfClassId, perfClassName, system.getUniqueId());
			addObjectsToPerfClass(selectedObjects, perfClass, true);
			return perfClass;
		}

		return null;
	}

	/**
	 * Sets only the index, name and owner system ID; rates and any other fields keep their
	 * defaults.
	 */
	private static PerformanceClass createPerfClass(String id, String name, String systemID) {
		PerformanceClass perfClass = new PerformanceClass();
		perfClass.setIndex(id);
		perfClass.setName(name);
		perfClass.setOwnerSystemId(systemID);
		return perfClass;
	}

	/**
	 * Returns true only when the trimmed new name differs from the current one and the rename
	 * command succeeds. A null from the rename dialog, or an unchanged name, returns false without
	 * running any command.
	 */
	public static boolean renamePerfClass(PerformanceClass group, XIVAbstractInternalFrameWithXTable xTableFrame) {
		String selectedGroup = group.getName();
		String newName = StorageFunctions
				.openRenameDialog(group.getOwnerSystemState(), selectedGroup, ObjectsManager.ObjectType.PERF_CLASS_GROUP, false);
		if (newName == null) {
			return false;
		}
		if (!newName.trim().equals(selectedGroup)) {
			String command = "perf_class_rename perf_class=" + addQuoteToName(selectedGroup) + " " + "new_name=" + addQuoteToName(newName);
			return StorageFunctions.runSetCommand(group.getOwnerSystemState(), xTableFrame, "perf_class_rename ", command, "OPERATION_FAILED",
					Constants.FAILED_TITLE, true, true);
		}
		return false;
	}

	/**
	 * Runs up to two commands in order: a rename, then a rate update. It returns null when the
	 * dialog is canceled or nothing changed, and returns a failed rename's result without
	 * attempting the rate. Otherwise it returns the result of the last command that ran.
	 */
	public static ScriptCommandResultObject editPerfClass(PerformanceClass editedGroup, Component refComponent) {
		// open the dialog
		CreatePerfClassDialog ugDialog = new CreatePerfClassDialog(editedGroup == null ? null : editedGroup.getOwnerSystemState(), editedGroup);

		ugDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		ugDialog.setVisible(true);
		if (ugDialog.isCanceled()) {
			return null;
		}

		String hrlgNewName = ugDialog.getHRLGroupName();
		String hrlgNewIops = ugDialog.getHRLGroupMaxIopsPerInterface();
		String hrlgNewBw = ugDialog.getHRLGroupMaxBwPerInterface();

		log.debug("Going to edit Performance Class " + hrlgNewName);

		ScriptCommandResultObject resultObject = null;
		// rename the group if needed
		if (!hrlgNewName.trim().equals(editedGroup.getName())) {
			String command = "perf_class_rename perf_class=" + addQuoteToName(editedGroup.getName()) + " " + "new_name=" + addQuoteToName(hrlgNewName);
			resultObject = StorageFunctions.runCreateSetCommand(editedGroup.getOwnerSystemState(), refComponent, "perf_class_rename ", command,
					"OPERATION_FAILED", Constants.FAILED_TITLE, true);
		}

		// set rate
		if (resultObject != null && !resultObject.isSuccessful()) {
			// was a failure on last set attempt
			return resultObject;
		}

		// The rate command runs when either trimmed field differs from the stored value's string
		// form. For example, a stored IOPS limit of 500 with the field cleared to "" differs, so
		// the command is built.
		if (!hrlgNewIops.trim().equals(editedGroup.getMaxIoRate().toString()) || !hrlgNewBw.trim().equals(editedGroup.getMaxBwRate().toString())) {
			// Uses the new name because any rename has already been applied by the time the rate
			// is set.
			String command = "perf_class_set_rate perf_class=" + addQuoteToName(hrlgNewName);

			if (!hrlgNewIops.equals(editedGroup.getMaxIoRate().toString())) {
				// An emptied field is sent as 0, which the properties window shows as no limit.
				// For example, clearing a stored IOPS limit of 500 sends max_io_rate=0.
				if (hrlgNewIops.equals("")) {
					hrlgNewIops = "0";
				}
				command += "max_io_rate=" + hrlgNewIops + " ";
			}

			if (!hrlgNewBw.equals(editedGroup.getMaxBwRate().toString())) {
				if (hrlgNewBw.equals("")) {
					hrlgNewBw = "0";
				}
				command += "max_bw_rate=" + hrlgNewBw + " ";
			}

			resultObject = StorageFunctions.runCreateSetCommand(editedGroup.getOwnerSystemState(), refComponent, "perf_class_set_rate ", command,
					"OPERATION_FAILED", Constants.FAILED_TITLE, true);
		}
		return resultObject;
	}

	/**
	 * Returns false if the user declines the confirmation; otherwise it returns the delete
	 * command's success flag.
	 */
	public static boolean deletePerfClass(PerformanceClass perfClass, Component refComponent) {
		String selectedGroup = perfClass.getName();

		// A different warning is chosen when the class holds pools and domains on a multi-tenant
		// system whose access policy is not open, because the user may not see everything being
		// removed.
		boolean userMayNotSeeAllContents = isUserMayNotSeeAllContents(Arrays.asList(perfClass));
		String messageCode = userMayNotSeeAllContents ? "HRL_GROUP_DELETE_WITH_NON_PRIVILEGED_CONTENT" : "HRL_GROUP_DELETE";
		String message = XIVProperties.getInstance().getMessageProperty(messageCode, selectedGroup);

		// confirmation message
		if (!MessageDialogs
				.confirmMessage(message, BundleManager.getInstance().getMessage(Resource.titles, "HRL_DELETE_PERFORMANCE_CLASS"))) {
			return false;
		}

		String fullCommand = "perf_class_delete perf_class=" + addQuoteToName(selectedGroup);
		log.debug("deleting hrl group");

		return StorageFunctions.runSetCommand(perfClass.getOwnerSystemState(), refComponent, "perf_class_delete ", fullCommand, true, true);
	}

	/**
	 * Asks one confirmation for all classes, then queues one entry per class, each carrying its
	 * own SystemState so classes on different systems can be deleted in one run. Returns true once
	 * the commands are handed to MultipleCommandsUtil, regardless of their individual outcomes.
	 */
	public static boolean deletePerfClasses(List<PerformanceClass> perfClasses, Component refComponent, MultipleCommandUserInterface caller) {

		boolean userMayNotSeeAllContents = isUserMayNotSeeAllContents(perfClasses);
		String messageCode = userMayNotSeeAllContents ? "HRL_GROUP_DELETE_WITH_NON_PRIVILEGED_CONTENT_MULTIPLE" : "HRL_GROUP_DELETE_MULTIPLE";
		String message = XIVProperties.getInstance().getMessageProperty(messageCode);
		// confirmation message
		if (!MessageDialogs
				.confirmMessage(message, BundleManager.getInstance().getMessage(Resource.titles, "HRL_DELETE_MULTIPLE_PERFORMANCE_CLASSES"))) {
			return false;
		}

		// initialize data for "multiple commands dialog"
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();

		for (int i = 0; i < perfClasses.size(); i++) {
			String msgKey = "DELETING_HRL";
			PerformanceClass theGrp = perfClasses.get(i);
			// The class name is passed as the changing value for the perf_class= argument and
			// again as the parameter of the DELETING_HRL progress message.
			names.add(i, new SingleCommandChangingData(theGrp.getOwnerSystemState(), theGrp.getName(), msgKey, new Object[] { theGrp.getName() }));
		}
		// run the multiple commands dialog
		MultipleCommandsUtil.runMultipleCommand("perf_class_delete ", "perf_class=", names, refComponent, "perf_class_delete ", false, caller);
		return true;
	}

	/**
	 * Shows a read-only window with the per-interface limits and the machine totals. A total is
	 * the per-interface value times the number of qualifying interface modules. For example, 1000
	 * IOPS per interface on 6 modules shows 6000, and any zero value is shown as no limit.
	 */
	public static void showPerfClassProperties(PerformanceClass hrl) {

		String name = hrl.getName();
		int iops = hrl.getMaxIoRate();
		int bandwidth = hrl.getMaxBwRate();

		int totalIops = getMaxIoRatePerMachine(hrl);
		int totalBw = getMaxBwRatePerMachine(hrl);

		String title = BundleManager.getInstance().getMessage(Resource.titles, "HRL_PROPERTIES");
		String noLimit = BundleManager.getInstance().getMessage(Resource.titles, "HRL_NO_LIMIT");

		// Each of the seven rows holds a label, a value and a widget descriptor for
		// XIVPropertyWindow.
		String[][] properties = new String[7][3];
		properties[0][0] = Constants.TITLE_SYSTEM;
		properties[0][1] = hrl.getOwnerSystemName();
		properties[0][2] = "TextField| Title";
		properties[1][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
		properties[1][1] = name.trim();
		properties[1][2] = "JtextField| name";
		properties[2][0] = BundleManager.getInstance().getMessage(Resource.titles, "HRL_IOPS_LIMIT");
		properties[2][1] = (totalIops == 0) ? noLimit : (totalIops + "");
		properties[2][2] = "TextField| IOPS";
		properties[3][0] = BundleManager.getInstance().getMessage(Resource.titles, "HRL_BW_LIMIT");
		properties[3][1] = (totalBw == 0) ? noLimit : (totalBw + "");
		properties[3][2] = "TextField| Bandwidth";
		properties[4][0] = BundleManager.getInstance().getMessage(Resource.titles, "HRL_IOPS_LIMIT_PER_IFC");
		properties[4][1] = (iops == 0) ? noLimit : (iops + "");
		properties[4][2] = "TextField| IOPS per IFC";
		properties[5][0] = BundleManager.getInstance().getMessage(Resource.titles, "HRL_BW_LIMIT_PER_IFC");
		properties[5][1] = (bandwidth == 0) ? noLimit : (bandwidth + "");
		properties[5][2] = "TextField| BW per IFC";
		properties[6][0] = Constants.OBJECT_ID_TITLE;
		properties[6][1] = hrl.getUniqueId();
		properties[6][2] = "TextField| Id";

		XIVPropertyWindow pDialog = new XIVPropertyWindow(properties, XIVLayout.pTextConnectivityTestWidth, title);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	/**
	 * Wraps the name in double quotes as-is, so gold becomes "gold"; every command string in this
	 * class relies on this for names containing spaces.
	 */
	public static String addQuoteToName(String name) {
		return "\"" + name + "\"";
	}

	public static Integer getMaxBwRatePerMachine(PerformanceClass hrlGroup) {
		// The int rate times the short module count yields an int that is boxed to Integer; for
		// example, 200 per interface on 4 modules gives 800.
		return hrlGroup.getMaxBwRate() * getNumberOfInterfaceModules(hrlGroup.getOwnerSystemState());
	}

	public static Integer getMaxIoRatePerMachine(PerformanceClass hrlGroup) {
		return hrlGroup.getMaxIoRate() * getNumberOfInterfaceModules(hrlGroup.getOwnerSystemState());
	}

	/**
	 * Counts the modules that allow I/O and have at least one FC or iSCSI port, and returns 0 when
	 * there are none. Every object of type MODULE is cast to Module.
	 */
	public static short getNumberOfInterfaceModules(SystemState system) {

		short counter = 0;
		Collection<XIVAbstractObject> modules = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.MODULE);
		for (XIVAbstractObject m : modules) {
			Module module = (Module) m;

			if ((module.isIOAllowed() && (module.getFCCount() > 0 || module.getISCSICount() > 0))) {
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Builds the host and cluster hierarchy items through HostsUtils for the dialog to choose
	 * from. Returns the object the dialog reports, or null unless its action finished
	 * successfully.
	 */
	public static XIVLogicalObject addHostToPerfClass(SystemState system, PerformanceClass selectedPerfClass) {

		XIVDialogParm parm = new XIVDialogParm();
		HostsUtils.setHierarchyCBDataWithHostsByClusters(system, parm, new ArrayList<>(), false, false);
		Collection<Pair<String, Object>> hostsAndClusters = parm.getHierarchyCBItems();
		AddHostToPerfClassDialog dialog = new AddHostToPerfClassDialog(system, selectedPerfClass, hostsAndClusters);

		dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		dialog.setVisible(true);

		if (dialog.isActionFinishedSuccessfully()) {
			return dialog.getObject();
		}

		return null;
	}

	public static XIVLogicalObject addDomainToPerfClass(SystemState system, PerformanceClass selectedPerfClass) {
		// Only domains that are not yet in any performance class are offered.
		List<Domain> nonAssociatedDomains = getNonAssociatedDomains(system);
		AddDomainToPerfClassDialog dialog = new AddDomainToPerfClassDialog(system, selectedPerfClass, nonAssociatedDomains);
		dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		dialog.setVisible(true);

		if (dialog.isActionFinishedSuccessfully()) {
			return dialog.getObject();
		}

		return null;
	}

	/**
	 * Keeps DOMAIN-typed objects that are Domain instances and have an empty performance class
	 * name; objects that are not Domain instances are skipped.
	 */
	public static List<Domain> getNonAssociatedDomains(SystemState system) {
		ArrayList<Domain> list = new ArrayList<Domain>();

		Collection<XIVAbstractObject> domains = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.DOMAIN);

		for (XIVAbstractObject obj : domains) {
			if (obj instanceof Domain) {
				Domain domain = (Domain) obj;
				if (Util.isEmpty(domain.getPerformanceClass())) {
					list.add(domain);
				}
			}
		}

		return list;
	}

	/**
	 * Applies the same filter to pools: keeps Pool instances whose performance class name is
	 * empty.
	 */
	public static List<Pool> getNonAssociatedPools(SystemState system) {
		ArrayList<Pool> list = new ArrayList<Pool>();

		Collection<XIVAbstractObject> domains = ObjectsManager.getInstance().getObjectsByType(system, ObjectType.POOL);

		for (XIVAbstractObject obj : domains) {
			if (obj instanceof Pool) {
				Pool pool = (Pool) obj;
				if (Util.isEmpty(pool.getPerformanceClass())) {
					list.add(pool);
				}
			}
		}

		return list;
	}

	public static XIVLogicalObject addPoolToPerfClass(SystemState system, PerformanceClass selectedPerfClass) {
		// Only pools that are not yet in any performance class are offered.
		List<Pool> pools = getNonAssociatedPools(system);
		AddPoolToPerfClassDialog dialog = new AddPoolToPerfClassDialog(system, selectedPerfClass, pools);
		dialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		dialog.setVisible(true);

		if (dialog.isActionFinishedSuccessfully()) return dialog.getObject();

		return null;
	}

	/**
	 * Looks up the current class of the first object by name and treats it as the source for all
	 * of them. In silent mode the dialog is not shown and destHRL is returned on success;
	 * interactively, the class the user picked is returned. Returns null for an empty list or an
	 * unsuccessful action.
	 */
	public static PerformanceClass addObjectsToPerfClass(List<XIVAbstractObject> selectedRows, PerformanceClass destHRL, boolean silentMode) {
		if (Util.isEmpty(selectedRows)) return null;

		// Here selected objects are all from same perf class
		Object object = selectedRows.get(0);
		String objectPerfClass = ((XIVPerfClassManagedInterface) object).getPerformanceClass();
		SystemState system = ((XIVAbstractObject) object).getOwnerSystemState();
		PerformanceClass sourceHRL = null;
		// Objects with no current class leave sourceHRL null, so the dialog receives no source
		// class and performs an add rather than a move.
		if (!Util.isEmpty(objectPerfClass)) {
			sourceHRL = (PerformanceClass) ConsolidatedObjectsManager.getInstance().getObjectByFilterAttribute(system,
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.PERF_CLASS, objectPerfClass, "name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		}

		AddOrMoveObjectToPerfClass addObjectsToPerfClassDialog = new AddOrMoveObjectToPerfClass(selectedRows, sourceHRL, destHRL, silentMode);
		addObjectsToPerfClassDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		if (!silentMode) {
			addObjectsToPerfClassDialog.setVisible(true);
		} else {
			addObjectsToPerfClassDialog.invokeSilently(destHRL);
		}

		if (addObjectsToPerfClassDialog.isActionFinishedSuccessfully()) {
			return silentMode ? destHRL : addObjectsToPerfClassDialog.getSelectedPerfClass();
		}

		return null;
	}

	/**
	 * Builds the type-specific removal command through PerfClassObjectConstantsManager and runs it
	 * on the object's system. The object must also be an XIVLogicalObject to supply its name.
	 */
	public static boolean removeSingleObjectFromPerfClass(XIVAbstractObject objectToRemove, Component component) {
		ObjectType objectType = objectToRemove.getObjectTypeEnum();
		String objectName = ((XIVLogicalObject) objectToRemove).getName();
		SystemState system = objectToRemove.getOwnerSystemState();
		String fullCommand = PerfClassObjectConstantsManager.getRemoveObjectFromPerfClassCommand(objectType, objectName);

		return StorageFunctions.runSetCommand(system, component, "perf_class_remove_host ", fullCommand, false, false);
	}

	/**
	 * Builds one sub-command per object, each bound to its own system, so objects from several
	 * systems can be removed in one run. The progress handler is shown immediately and then drives
	 * execution; nothing is returned.
	 */
	public static void removeObjectsFromPerfClass(List<XIVAbstractObject> objectsToRemove, Component frame) {
		ArrayList<SubAtomicFullCommandData> commands = new ArrayList<SubAtomicFullCommandData>();

		for (int i = 0; i < objectsToRemove.size(); i++) {
			XIVLogicalObject object = (XIVLogicalObject) objectsToRemove.get(i);

			ObjectType objectType = object.getObjectTypeEnum();
			PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
			// removeCommand is the bare command name used to label the step, while fullCommand
			// includes the object's type-specific argument and name.
			String removeCommand = constants.removeCommand();
			String fullCommand = PerfClassObjectConstantsManager.getRemoveObjectFromPerfClassCommand(object.getObjectTypeEnum(), object.getName());

			SubAtomicFullCommandData subCommand = new SubAtomicFullCommandData(object.getOwnerSystemState(), fullCommand, removeCommand);
			commands.add(subCommand);
		}

		ProgressHandler progressHandler = new MuiltipleFullCommandsProgressHandler(commands, Constants.REMOVING_OBJECTS_FROM_PERFCLASS, frame);
		progressHandler.showProgressImmediately();

		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}

	// Get the common shared PerfClass name of all XIVPerfClassManagedInterface objects,
	// return null if there is no such common PerfClass name.
	//
	// If the passed list is empty (no selected objects), return null.
	public static String getSelectedObjectsSharedPerfClass(Collection<? extends Object> objects) {

		if (objects.isEmpty())
			return null;

		XIVPerfClassManagedInterface firstSelectedObject = (XIVPerfClassManagedInterface) objects.iterator().next();
		String firstSelectedObjectPerfClass = firstSelectedObject.getPerformanceClass();

		for (Object object : objects) {
			String objectPerfClass = ((XIVPerfClassManagedInterface) object).getPerformanceClass();
			// Every object, including the first, is compared with the first object's class name.
			// For example, classes [gold, gold] give gold, while [gold, silver] or any unassigned
			// object gives null.
			if (Util.isEmpty(objectPerfClass) || !firstSelectedObjectPerfClass.equals(objectPerfClass))
				return null;
		}

		return firstSelectedObjectPerfClass;
	}


    /**
     * Use by drag & drop
     * @param perfClass that drop target is
     * @param draggedObjects objects to drag to perfclass
     * @return true if import is available
     */
    public static boolean canImportToPerfClass(PerformanceClass perfClass, List<Object> draggedObjects) {
        // Type validation runs first, ahead of getSelectedObjectsSharedPerfClass, which casts
        // every dragged object to XIVPerfClassManagedInterface.
        Set<ObjectType> draggedObjectTypes = getObjectTypes(draggedObjects);
        if (! isObjectsTypeSelectionValid(draggedObjectTypes)) return false;
        if (! XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsSystem(draggedObjects, perfClass.getOwnerSystemState())) return false;
        // Null when the objects are unassigned or belong to different classes; a null value never
        // equals the target name, so such drops pass this check.
        String draggedObjectsPerfClass = getSelectedObjectsSharedPerfClass(draggedObjects);
        // Don't allow dropping objects onto the perf class they already belong to
        if (perfClass.getName().equals(draggedObjectsPerfClass)) return false;
        if (! isUserPrivilegedOnTypes(draggedObjectTypes, perfClass.getOwnerSystemState())) return false;
        if (! canAddTypesToPerfClass(draggedObjectTypes, perfClass)) return false;
        // The role check comes last and applies to every drop, even one that already passed the
        // system privilege check.
        if (! UserCategories.allowActionsForStorageAdminAndTech()) return false;
        return true;
    }

    /**
     * Casts every dragged object to XIVAbstractObject and adds them silently. A target row that is
     * not a PerformanceClass makes this a no-op.
     */
    public static void rowDroppedPerfClass(Object rowDraggedTo, List<Object> draggedObjects, XIVAbstractInternalFrameWithXTable frame){
        List<XIVAbstractObject> movedObjects = new ArrayList<>(draggedObjects.size());
        for (Object obj : draggedObjects) {
            movedObjects.add((XIVAbstractObject) obj);
        }
        //whether system is the same is checked in canImportToPerfClass
        if (rowDraggedTo instanceof PerformanceClass) {
            addObjectsToPerfClass(movedObjects, (PerformanceClass) rowDraggedTo, true);
        }
    }

    /**
     * Return set of XIV Object types
     * @param objects Did not handle hierarchic objects - clusters and systems.
     * @return null if objects is not XIVperfClassManagedInterface
     */
    public static Set<ObjectType> getObjectTypes(List<Object> objects) {
        // Returns null as soon as any object is not perf-class managed. Duplicates collapse, so
        // two hosts and a pool give {HOST, POOL}.
        Set<ObjectType> res = new HashSet<>();
        for (Object object : objects) {
            if (!(object instanceof XIVPerfClassManagedInterface)) {
                return null;
            }
            ObjectType objectType = ((XIVAbstractObject) object).getObjectTypeEnum();
            res.add(objectType);
        }

        return res;
	}

    public static boolean isObjectsTypeSelectionValid(Set<ObjectType> objectTypes) {
        if (Util.isEmpty(objectTypes))
            return false;
        // Hosts cannot be mixed with pools or domains, while pools and domains may be combined.
        // For example, {POOL, DOMAIN} is valid and {HOST, POOL} is not.
        if (objectTypes.contains(HOST) && (objectTypes.contains(POOL) || objectTypes.contains(DOMAIN))) {
            return false;
        }
        return true;
    }

    /**
     * Without global domain access, only selections with no hosts and no domains pass. For
     * example, {POOL} gives true and {POOL, DOMAIN} gives false.
     */
    public static boolean isUserPrivilegedOnTypes(Set<ObjectType> objectTypes, SystemState system) {
        boolean isHostSelected = objectTypes.contains(HOST);
        boolean isPoolSelected = objectTypes.contains(POOL);
        boolean isDomainSelected = objectTypes.contains(DOMAIN);
        boolean hasGlobalAccess = system.hasGlobalsDomainAccess();
        return (hasGlobalAccess || (!isHostSelected && !isDomainSelected));
    }

    public static boolean isUserPrivilegedOnType(ObjectType objectType, SystemState system) {
        // The single-type form of the same rule: pools are always allowed, and other types need
        // global domain access.
        return (system.hasGlobalsDomainAccess() || objectType == POOL);
    }

   	public static boolean isUserPrivilegedToHandlePerfClass(SystemState system) {
        return system.hasGlobalsDomainAccess();
    }

	public static boolean isUserPrivilegedToHandlePerfClass(PerformanceClass perfClass) {
		return isUserPrivilegedToHandlePerfClass(perfClass.getOwnerSystemState());
	}
	/**
	 * Every object's system must grant global domain access. An empty list returns true, and each
	 * object is cast to XIVAbstractObject.
	 */
	public static boolean isUserPrivilegedToHandlePerfClass(List<Object> objects) {
		for(Object object : objects) {
			SystemState system = ((XIVAbstractObject)object).getOwnerSystemState();
			if (!isUserPrivilegedToHandlePerfClass(system)) {
				return false;
			}
		}
		return true;
	}

    /**
     * Each kind present must be accepted by the class: hosts need canAddHost, and pools or domains
     * need canAddPoolOrDomain. An empty set returns true.
     */
    public static boolean canAddTypesToPerfClass(Set<ObjectType> objectTypes,PerformanceClass perfClass) {
        boolean isHostSelected = objectTypes.contains(HOST);
        boolean isPoolOrDomainSelected = objectTypes.contains(POOL) || objectTypes.contains(DOMAIN);
        return ((! isHostSelected || perfClass.canAddHost()) && (! isPoolOrDomainSelected || perfClass.canAddPoolOrDomain()));
    }


	public static String[] getHostsOfGroupByName(SystemState system, String hrlGroupName) {

		// Always returns an empty array
		List<String> hostsNames = new ArrayList<>();

		return hostsNames.toArray(new String[hostsNames.size()]);
	}

	/**
	 * Returns true at the first class used by pools and domains whose system supports
	 * MultiTenancyUsed and does not have an open access policy; classes with any other usage never
	 * trigger it.
	 */
	private static boolean isUserMayNotSeeAllContents(List<PerformanceClass> perfClasses) {
		for (PerformanceClass perfClass : perfClasses) {
			if (perfClass.getUsedBy() == PerformanceClass.PerfClassContent.POOLS_AND_DOMAINS) {
				SystemState system = perfClass.getOwnerSystemState();
				if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system) && ! system.isAccessPolicyOpen()) return true;
			}
		}
		return false;
	}
}
