/*
 * Dialog that renames a replication target on one system. The constructor looks up the target and
 * fills in a suggested name, taken from the system matched by the target's fault when none is
 * given. It then offers the current system's target names as a list, and initialize builds the
 * dialog from those parameters. doClose validates the entered name and runs the rename command,
 * keeping the dialog open on any rejection or failed command. getResultsData hands the new name on
 * to related actions.
 */
package com.obtaren.mirror;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RenameTarget extends XIVDialog
{
	private static final String CANNOT_RENAME_TARGET1 = "TARGET_CANNOT_RENAME1";
	private static final String CANNOT_RENAME_TARGET2 = "TARGET_CANNOT_RENAME2";
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(RenameTarget.class);

	/**
	 * Loaded once for the class and used as the dialog body for every instance.
	 */
	private static String message = BundleManager.getInstance().getMessage(Resource.messages, "RENAME_TARGET");
	private String targetOriginalName;
	private Target targetObj;
    private SystemState system;

    public RenameTarget(SystemState system, String targetName, String suggestedTargetName) {
        super(BundleManager.getInstance().getMessage(Resource.titles, "RENAME_TARGET", targetName), message, 2, 3, null);
        this.system = system;
        targetOriginalName = targetName;
        targetObj = (Target) ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName);
        // Without a suggestion from the caller, the machine name of the system matched by the
        // target's single fault becomes the default, if that system is known.
        if (suggestedTargetName == null) {
            TargetFault targetFault = ConnectivityStage.getSingleTargetFault(targetObj);
            if (targetFault != null) {
                String matchedSystemId = targetFault.getMatchedSystemId();
                SystemState systemById = SystemsManager.getInstance().getSystemById(matchedSystemId);
                if (systemById != null)
                    suggestedTargetName = systemById.getMachineName();
            }
        }
        // parm must be fully set up before initialize, which builds the dialog from it.
        parm = new XIVRenameDialogParam(targetName, system);
        List<String> availableTargets = StorageFunctions.getTargetNamesForCurrentSystem(system);
        if (availableTargets.size() > 0) {
            parm.setList(availableTargets.toArray());
        }
        parm.setObjectType(ObjectsManager.ObjectType.TARGET);
        parm.setReturnString(suggestedTargetName);
        // Names are limited to 63 characters; the original name is kept as the comparison value so
        // an unchanged entry can be detected.
        parm.setMaxLength(63);
        parm.setComparableName(targetOriginalName);
        // The dialog mode depends on whether there are target names to list.
        dialogMode = availableTargets.size() > 0 ? 7 : 3;
        initialize();
    }


    public String getReturnString() {

        return parm.getReturnString();
    }

    @Override
    protected void doClose() {

        String newName = parm.getReturnString();
        // A null or unchanged name closes the dialog without running any command.
        if (newName == null || newName.equals(parm.getComparableText())) {
            super.doClose();
            return;
        }

        // Here: if Port has an alert wait for admin to fix renaming target until remove alert
        TargetFault targetFault = ConnectivityStage.getSingleTargetFault(targetObj);
        // Applies only while the target's fault carries an alert and the new name matches a known
        // system. For iSCSI, that system's iSCSI name must equal the target's; otherwise every
        // target port address must be one of the system's addresses. A mismatch shows a message
        // and leaves the dialog open.
        if (targetFault != null && targetFault.getAlertMessage() != null) {
            SystemState sys = SystemsManager.getInstance().getSystem(null, newName);

            if(sys != null) {
                if(targetObj.isISCSI()) {
                    String sysScsiName = sys.getSystemProperty(SystemConfigEntry.ConfigNames.ISCSI_NAME.getTag());
                    String targetIScsiName = targetObj.getISCSIName();
                    if (!sysScsiName.equals(targetIScsiName)) {
                        String message = XIVProperties.getInstance().getMessageProperty(CANNOT_RENAME_TARGET2);
                        MessageDialogs.showMessage(message, Constants.FAILED_TITLE);
                        return;
                    }
                } else  if(!areAllTargetPortsBelongToSystem(targetObj, sys)) {
                    String message = XIVProperties.getInstance().getMessageProperty(CANNOT_RENAME_TARGET1);
                    MessageDialogs.showMessage(message, Constants.FAILED_TITLE);
                    return;
                }
            }
        }

        // A target cannot take the machine name of the system it is defined on.
        if (newName.equals(system.getMachineName())) {
            String message = XIVProperties.getInstance().getMessageProperty("TARGET_WRONG_NAME");
            MessageDialogs.showMessage(message, Constants.FAILED_TITLE);
            return;
        }
        if (!StorageFunctions.isValidName(newName)) {
            String message = XIVProperties.getInstance().getMessageProperty("TARGET_NAME_INVALID");
            MessageDialogs.showMessage(message, Constants.FAILED_TITLE);
            return;
        }

        log.debug("Going to rename target to " + newName);
        String fullCommand = StorageFunctions.getTargetRenameCommand(newName, targetOriginalName);
            // The dialog closes only when the rename command succeeds; otherwise it stays open for
            // another try.
            if (StorageFunctions.runSetCommand(system, this, "target_rename ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) {
                super.doClose();
            }
        }

    private boolean areAllTargetPortsBelongToSystem(Target target, SystemState sys) {
        // Ports are read from the current system by target name, and a target with no ports passes
        // the check.
        Collection<XIVAbstractObject> targetPorts = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET_PORT,
                             target.getName(), "target_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
        if (targetPorts == null || targetPorts.isEmpty()) {
            return true;
        }
        HashSet<String> systemAddresses = createSystemAddressesHashSet(target, sys);

        for (XIVAbstractObject tp : targetPorts) {
            TargetPort targetPort = (TargetPort) tp;
            String remoteAddress = targetPort.getRemoteAddress();
            if (!systemAddresses.contains(remoteAddress)) {
                return false;
            }
        }
        return true;
    }

    private HashSet<String> createSystemAddressesHashSet(Target target, SystemState sys) {
        HashSet<String> systemAddresses = new HashSet<String>();
        // FC targets are matched against the system's port WWPNs, and all other targets against
        // its IP interface addresses as strings.
        if (target.isFC()) {
            Collection<XIVAbstractObject> fcPorts = ObjectsManager.getInstance().getObjectsFromServer(sys, ObjectsManager.ObjectType.FC_PORT, null);
            for (XIVAbstractObject fcPort : fcPorts) {
                systemAddresses.add(((FCPort) fcPort).getWWPN());
            }
        } else {
            Collection<XIVAbstractObject> ipInterfaces = ObjectsManager.getInstance().getObjectsFromServer(sys, ObjectsManager.ObjectType.IP_INTERFACE, null);
            for (XIVAbstractObject ip : ipInterfaces) {
                IPInterface ipInterface = (IPInterface) ip;
                systemAddresses.add(ipInterface.getIpAddress().toString());
            }
        }
        return systemAddresses;
    }

    @Override
    public Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData() {
        String newName = parm.getReturnString();
        // Returns null when nothing was renamed, so no related data is produced; otherwise the new
        // name is returned under TARGET_NAME.
        if (newName == null || newName.equals(parm.getComparableText())) {
            return null;
        }
        Map<RelatedActionMediator.RelatedDataKey, Object> map = new HashMap<>();
        map.put(RelatedActionMediator.RelatedDataKey.TARGET_NAME, newName);
        return map;
    }
}
