/*
 * Static helpers for data migration objects. Each action builds a command string from the
 * migration's quoted local volume name, asks for confirmation before deleting, and runs the
 * command on the migration's owning system, either one migration at a time or as a batch through
 * MultipleCommandsUtil. Predicate helpers scan a selection and report whether every migration, or
 * at least one, meets a condition; each returns its vacuous value for an empty list. Other helpers
 * fill a properties window, open the connectivity and creation dialogs, and narrow a system's
 * targets to connected data migration targets.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.drp.CreateDataMigration;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DMUtils {
	private static final Logger log = Logger.getLogger(DMUtils.class);

	/**
	 * Every element must be a DataMigration, since each one is cast. Each migration gets one
	 * SingleCommandChangingData that carries its owner system, its local name, and a progress
	 * message key with the name as its argument; the shared command and the vol= prefix are passed
	 * to runMultipleCommand once for the whole batch.
	 */
	public static void activateMultipleDMs(ArrayList<XIVAbstractObject> theDMs,
			Component refComponent, boolean activate, MultipleCommandUserInterface caller) {
		ArrayList<SingleCommandChangingData> volumesName = new ArrayList<SingleCommandChangingData>();
		String command = (activate) ? "dm_activate " : "dm_deactivate ";
		for (int i = 0; i < theDMs.size(); i++) {
			String msgKey = (activate) ? "ACTIVATING_DM" : "DEACTIVATING_DM";
			DataMigration theDM = (DataMigration) theDMs.get(i);
			volumesName.add(i, new SingleCommandChangingData(
					theDM.getOwnerSystemState(), theDM.getLocalName(), msgKey,
					new Object[] { theDM.getLocalName() }));
		}
		
		MultipleCommandsUtil.runMultipleCommand(command, "vol=", volumesName,
				refComponent, command, true, caller);
	}

	/**
	 * Returns true whatever the command's outcome. With activate set to true the command is
	 * dm_activate vol= followed by the quoted local name; with false it is dm_deactivate.
	 */
	public static boolean activateDM(DataMigration theDM,
			Component refComponent, boolean activate) {
		String dmName = theDM.getLocalName();
		log.debug("Going to " + (activate ? "activate" : "deactivate")
				+ " data migration of " + dmName);
		String command = activate ? "dm_activate " : "dm_deactivate ";
		String fullCommand = command + "vol="
				+ StorageUtil.addQuoteToName(dmName);
		StorageFunctions.runVolumeSetCommand(theDM.getOwnerSystemState(),
				refComponent, command, fullCommand);
		return true;
	}

	/**
	 * Looks up each migration's target in its owner system by target index and returns false at
	 * the first one that is not connected; an empty list gives true.
	 */
	public static boolean isAllDMTargetsConnected(List<XIVAbstractObject> theDMs) {
		for (XIVAbstractObject oneDM : theDMs) {
			DataMigration theDM = (DataMigration) oneDM;
			Target mirrorTarget = (Target) ObjectsManager.getInstance()
					.getObjectByUniqueId(theDM.getOwnerSystemState(),
							ObjectsManager.ObjectType.TARGET, theDM.getTargetIndex());
			if (!mirrorTarget.isConnected())
				return false;
		}

		return true;
	}

	/**
	 * Returns true as soon as any migration is inactive; returns false for an empty list or when
	 * every migration is active.
	 */
	public static boolean isOneDMInactive(List<XIVAbstractObject> DMs) {
		for (XIVAbstractObject oneDM : DMs) {
			if (!((DataMigration) oneDM).isActive())
				return true;
		}
		return false;
	}

	/**
	 * When the user declines the confirmation, which names the migration, nothing runs and the
	 * method returns false; otherwise it returns true after running dm_delete, without checking
	 * the result.
	 */
	public static boolean deleteSingleDM(DataMigration theDM,
			Component refComponent) {
		String dmName = theDM.getLocalName();
		log.debug("Going to delete data migration " + dmName);
		String fullCommand = "dm_delete vol="
				+ StorageUtil.addQuoteToName(dmName);
		String title = BundleManager.getInstance().getMessage(Resource.titles,
				"DM_DELETE_SINGLE");
		if (!MessageDialogs.confirmMessage(XIVProperties.getInstance()
				.getMessageProperty("DATA_MIGRATION_DELETE", dmName), title)) {
			return false;
		}

		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(theDM.getOwnerSystemState(),
				refComponent, "dm_delete ", fullCommand);
		return true;

	}

	/**
	 * One confirmation covers the whole selection; once it is accepted, every migration becomes a
	 * DELETING_DM entry in a single batched dm_delete run.
	 */
	public static boolean deleteMultipleDMs(List<XIVAbstractObject> theDMs,
			Component refComponent,MultipleCommandUserInterface caller) {
		String message = XIVProperties.getInstance().getMessageProperty(
				"DATA_MIGRATION_DELETE_MULTIPLE");
		String title = BundleManager.getInstance().getMessage(Resource.titles,
				"DM_DELETE_MULTIPLE");

		if (!MessageDialogs.confirmMessage(message, title)) {
			return false;
		}

		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		for (int i = 0; i < theDMs.size(); i++) {
			String msgKey = "DELETING_DM";
			DataMigration theDM = (DataMigration) theDMs.get(i);
			names.add(i, new SingleCommandChangingData(theDM
					.getOwnerSystemState(), theDM.getLocalName(), msgKey,
					new Object[] { theDM.getLocalName() }));
		}
		MultipleCommandsUtil.runMultipleCommand("dm_delete ", "vol=", names,
				refComponent, "dm_delete ", false, caller);
		return true;
	}

	/**
	 * A migration counts as synchronized when its status is SYNCHRONIZED or RPO_OK; any other
	 * status returns false, and an empty list gives true.
	 */
	public static boolean isAllDMsSynchronized(List<XIVAbstractObject> theDMs) {
		for (XIVAbstractObject selectedDM : theDMs) {
			if (!(((DataMigration) selectedDM).getStatus()
					.equals(Mirror.SyncStatus.SYNCHRONIZED))
					&& !(((DataMigration) selectedDM).getStatus()
							.equals(Mirror.SyncStatus.RPO_OK)))
				return false;
		}
		return true;
	}

	/**
	 * Unlike the other actions, this one launches dm_test itself with the owner system id and
	 * reports the outcome under a title that names the migration: a success message when the
	 * command succeeds, otherwise the XML message carried by the result.
	 */
	public static void testDataMigration(DataMigration theDM,
			Component refComponent) {
		String dmName = theDM.getLocalName();
		log.debug("Going to test data migration " + dmName);
		String fullCommand = "dm_test vol="
				+ StorageUtil.addQuoteToName(dmName);
		log.debug("testing");
		ScriptCommandResultObject result = AdministratorCmd.getInstance()
				.launchSetCommand(theDM.getOwnerSystemId(), "dm_test ",
						fullCommand);

		String title = BundleManager.getInstance().getMessage(Resource.titles,
				"DM_TEST", dmName);
		if (result.isSuccessful())
			MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, title,
					2, true);
		else
			MessageDialogs.showMessage(result.getXMLmsg(), title);

	}

	/**
	 * Collects thirteen or fourteen rows of label, value and descriptor string, then shows them in
	 * a property window placed relative to the portal panel. The local volume is looked up by
	 * local index; when it is missing, size, size on disk and serial show Constants.N_A.
	 */
	public static void showDMProperties(DataMigration oneDM) {
		Volume localVolume = (Volume) ObjectsManager.getInstance()
				.getObjectByUniqueId(oneDM.getOwnerSystemState(),
						ObjectsManager.ObjectType.VOLUME, oneDM.getLocalIndex());
		String volumeName = oneDM.getLocalName();
		String volumeConsumeSize = (localVolume == null) ? Constants.N_A
				: new CapacityHandler().getFormatedValue(localVolume.getSize()
						* Math.pow(1000, 3));
		long volumeBlockSize = (localVolume == null) ? 0 : localVolume
				.getSizeInBlocks();
		String remoteLun = oneDM.getRemoteLUN().toString();
		String remoteMachineName = oneDM.getTargetName();
		String linked = new EnumHandler().getFormatedValue(new MessageParameter(
				Resource.labels, "CONNECTIVITY_ISCSI_STATUS", "status",
				oneDM.isLinked() ? "UP" : "DOWN"));
		boolean activated = oneDM.isActive();

		String sourceUpdating = oneDM.getType().equals(
				DataMigration.SyncType.DATA_MIGRATION_UPDATE_SOURCE) ? Constants.YES
				: Constants.NO;
		String serial = localVolume == null ? Constants.N_A
				: StorageFunctions.getVolDisplaySerial(
						localVolume.getSerialNumber()).toString();
		Mirror.SyncStatus status = oneDM.getStatus();
		// The row count must equal the number of i++ writes below: thirteen fixed rows, plus the
		// domain row under the same multi-tenancy check. A new row needs a matching increment
		// here, or the index runs past the end of the array.
		int lines = 13; // number of properties to present
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneDM.getOwnerSystemState()))
			lines++;

		String[][] volumeProperties = new String[lines][3];

		// System name

		int i = 0;
		volumeProperties[i][0] = Constants.TITLE_SYSTEM;
		volumeProperties[i][1] = oneDM.getOwnerSystemName();
		volumeProperties[i++][2] = "TextField| Title";

		// Domain name
		if (FeatureSupport.Feature.MultiTenancyUsed
				.isSupported(oneDM.getOwnerSystemState())) {
			volumeProperties[i][0] = Constants.TITLE_DOMAIN_SC;
			volumeProperties[i][1] = oneDM.getDomain();
			volumeProperties[i++][2] = "TextField| Domain";

		}

		// Volume Name
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "GENERAL_NAME");
		volumeProperties[i][1] = volumeName.trim();
		volumeProperties[i++][2] = "JtextField| name";

		// Size
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.SIZE");
		// The message receives the block count times 512 and the block count itself; for example,
		// 2,097,152 blocks give 1,073,741,824.
		volumeProperties[i][1] = (localVolume == null) ? Constants.N_A
				: BundleManager.getInstance().getMessage(Resource.messages,
						"MIRROR_SIZE_PROPERTY", volumeBlockSize * 512,
						volumeBlockSize);
		volumeProperties[i++][2] = "JTextField| Size";

		// Capacity
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.SIZE_ON_DISK");
		volumeProperties[i][1] = volumeConsumeSize;
		volumeProperties[i++][2] = "TextField| Size on disk";

		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.SERIAL_NUMBER");
		volumeProperties[i][1] = serial;
		volumeProperties[i++][2] = "TextField| Number of something";

		// Role
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.ROLE");
		// Every data migration shows the same fixed role label.
		volumeProperties[i][1] = BundleManager.getInstance().getMessage(
				Resource.labels, "MIGRATION_DESTINATION");
		volumeProperties[i++][2] = "TextField| Role";

		// Connectivity
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.LINK_STATUS");
		volumeProperties[i][1] = linked;
		volumeProperties[i++][2] = "TextField| Link Up";

		// Activation Status
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.ACTIVATION_STATUS");
		volumeProperties[i][1] = activated ? Constants.YES : Constants.NO;
		volumeProperties[i++][2] = "TextField| Activation status";

		// Status
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.STATUS");
		// An inactive migration shows the inactive text instead of its sync status.
		volumeProperties[i][1] = activated ? status.getDisplayName()
				: Constants.TT_INACTIVE;
		volumeProperties[i++][2] = "TextField| Status ";

		// Source updating status
		volumeProperties[i][0] = Constants.SURCE_UPDATE;
		volumeProperties[i][1] = sourceUpdating;
		volumeProperties[i++][2] = "TextField| Updating";

		// Remote LUN
		volumeProperties[i][0] = Constants.SNAPS_COL_REMOTE_LUN;
		volumeProperties[i][1] = remoteLun;
		volumeProperties[i++][2] = "TextField| LUN";

		// Remote system name
		volumeProperties[i][0] = BundleManager.getInstance().getMessage(
				Resource.columnsNames, "MIRROR.REMOTE_SYSTEM");
		volumeProperties[i][1] = remoteMachineName;
		volumeProperties[i++][2] = "JTextField| Machine Name ";

		// Unique ID
		volumeProperties[i][0] = Constants.OBJECT_ID_TITLE;
		volumeProperties[i][1] = oneDM.getUniqueId();
		volumeProperties[i++][2] = "TextField| Id";

		XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties,
				XIVLayout.pTextSnapsNameWidth, Constants.PROPERTIES_TITLE);

		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	/**
	 * Selects the owner system before opening the patch panel for the migration's target; the true
	 * flag is what separates this from ShowMirrorConnectivity, which passes false.
	 */
	public static void ShowMigrationConnectivity(DataMigration theDM) {
		String targetName = theDM.getTargetName();
		SystemSelectionManager.getInstance().setSelection(true,
				theDM.getOwnerSystemId());
		MirrorUtils.openConnectivityPatchPanelDialog(
				theDM.getOwnerSystemState(), targetName, true);
	}

	public static void ShowMirrorConnectivity(SystemState system,
			String targetName) {
		SystemSelectionManager.getInstance().setSelection(true,
				system.getUniqueId());
		MirrorUtils.openConnectivityPatchPanelDialog(system, targetName, false);
	}

	/**
	 * Returns whatever system the creation dialog reports once setVisible(true) returns.
	 */
	public static SystemState createDataMigration(SystemState system) {
		CreateDataMigration createDM = new CreateDataMigration(system);
		createDM.setLocationRelativeTo(XIVPortal.getPortalPanel());
		createDM.setVisible(true);

		return createDM.getSystem();
	}

	/**
	 * Removes every target that is not a data migration target from the collection ObjectsManager
	 * returns, using its iterator, and returns that same collection.
	 */
	public static Collection<XIVAbstractObject> getDMTargets(SystemState system) {
		Collection<XIVAbstractObject> objectsByType = ObjectsManager
				.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.TARGET);

		Iterator<XIVAbstractObject> iterator = objectsByType.iterator();

		while (iterator.hasNext()) {
			Target target = ((Target) iterator.next());

			if (!target.isDataMigration())
				iterator.remove();
		}

		return objectsByType;
	}

	/**
	 * Starts from getDMTargets and removes, in place, the targets that are not connected, so the
	 * result holds only connected data migration targets.
	 */
	public static Collection<XIVAbstractObject> getConnectedDMTargets(
			SystemState system) {
		Collection<XIVAbstractObject> dmTargets = getDMTargets(system);

		Iterator<XIVAbstractObject> iterator = dmTargets.iterator();

		while (iterator.hasNext()) {
			Target target = ((Target) iterator.next());

			if (!target.isConnected())
				iterator.remove();
		}

		return dmTargets;
	}
}
