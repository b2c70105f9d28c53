package com.obtaren.forms;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.ports.CreateIPInterface;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class IPInterfaceUtils {

	private static final Logger log = Logger.getLogger(IPInterfaceUtils.class);
	
	/**
	 * Checks if specific IP interface has connection in the system.
	 * @param ipi - ip interface to check
	 * @return boolean value: <b>true</b> - if the IP interface has connection and <b>false</b> - in the opposite case
	 */
	public static boolean isIPInterfaceHasConnection(IPInterface ipi){
		
		// Scans every target connectivity of the interface's own system and compares each local IP
		// field with the interface name. An empty list gives false.
		for (XIVAbstractObject oneTargetConnectivity : ObjectsManager.getInstance().getObjectsByType(ipi.getOwnerSystemState(), ObjectsManager.ObjectType.TARGET_CONNECTIVITY)) {
			
			TargetConnectivity targetConnectivity = (TargetConnectivity)oneTargetConnectivity;
			// if there is one connection at least so return true
			if(targetConnectivity.getLocalIP().equals(ipi.getName())){
				return true;
			}
		}
		return false;
	}


	/**
	 * wrapper method to check  isIPInterfaceHasConnection for multi-selected ip interfaces.
	 * @param IpIs - IP interfaces to check 
	 * @return <b>true</b>-if all IP interfaces don't have connection and <b>false</b> - in the opposite case
	 */
	public static boolean isNoIPInterfaceHasConnection(Collection<XIVAbstractObject> IpIs){
		
		// Every element must be an IPInterface. An empty collection gives true, and the loop stops
		// at the first interface that has a connection.
		for (XIVAbstractObject ipi : IpIs) {
			
			// if one of IP interface has connection - return false
			if(isIPInterfaceHasConnection((IPInterface)ipi)){
				return false;
			}
		}
		return true;
	}


	/**
	 * Deletes specific IP interface.
	 *
	 * @param ipi - ip interface to delete
	 * @param refComponent to know where place dialog of waiting for XCLI command.
	 */
	public static void deleteIPInterface(IPInterface ipi, Component refComponent){
		
		// This trimmed name is used both in the confirmation text and in the command.
		String selectedIPInterface = ipi.getName().toString().trim();
		
		// If the user declines, nothing runs and the poller is not notified.
		if (!MessageDialogs.confirmMessage(
				XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE", selectedIPInterface),
				BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_DELETE"))){
            return;
        }
		// The name goes through StorageUtil.addQuoteToName before it is appended after
		// "ipinterface=".
		String fullCommand = "ipinterface_delete ipinterface=" + StorageUtil.addQuoteToName(selectedIPInterface);

        log.debug("Going to delete ip interface " +selectedIPInterface);

        StorageFunctions.runSetCommand(ipi.getOwnerSystemState(), refComponent, "ipinterface_delete ", fullCommand, true, true);

        // Asks the poller to fetch changes, so tables drop the deleted interface without waiting
        // for the next cycle.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
	}


	/**
	 * wrapper method to delete multi-selected IP interfaces.
	 *
	 * @param selectedIPIs - IP interfaces to delete
	 * @param refComponent to know where place dialog of waiting for XCLI command.
	 * @param caller Object which called this function. If it is GUI object, should be suspended while we wait for results
	 */
	public static void deleteMultipleIPInterfaces(ArrayList<XIVAbstractObject> selectedIPIs, Component refComponent, MultipleCommandUserInterface caller){

		// One generic confirmation covers the whole selection, and the interface names are not
		// listed in it.
		String message = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_DELETE_MULTIPLE");

		if (!MessageDialogs.confirmMessage(
				message,
				BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_DELETE_MULTIPLE"))){
            return;
        }
		// Each entry keeps its own owning system state, so a selection may span systems. Every
		// element must be an IPInterface. An empty selection still asks for confirmation.
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		for (Object selectedObj : selectedIPIs) {
			IPInterface ipi = (IPInterface) selectedObj;
			names.add(
					new SingleCommandChangingData(
							ipi.getOwnerSystemState(),
							ipi.getName().trim(),
							"DELETING_IP_INTERFACE", new Object[]{ipi.getName().trim()}
					));
		}
		// Results and errors are reported to caller through MultipleCommandUserInterface. This
		// method itself does not notify the poller.
		MultipleCommandsUtil.runMultipleCommand("ipinterface_delete ", "ipinterface=", names, refComponent, "ipinterface_delete ", true, caller);
	}

	/**
	 * allows to re-define specific ip interface
	 * @param theIPInterface - ip interface for re-define 
	 */
	public static void editIPInterface(IPInterface theIPInterface) {
		
		XIVDialogFrame newIPInterfaceDialog = new CreateIPInterface(theIPInterface);
        newIPInterfaceDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        // The portal's modal flag is set only around setVisible and is cleared as soon as
        // setVisible returns.
        XIVPortal.setModalDialogIsOpened(true);
        newIPInterfaceDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);

        // Change polling is requested after the dialog closes, whether or not anything was saved.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	/**
	 * allows to change the name of specific ip interface
	 * @param theIPInterface - ip interface to rename
	 * @param refComponent to know where place dialog of waiting for XCLI command.
	 * */
	public static void renameIPInterface(IPInterface theIPInterface, Component refComponent) {
		
        String selectedIPInterface = theIPInterface.getName();
        String newName = StorageFunctions.openRenameDialog(theIPInterface.getOwnerSystemState(), selectedIPInterface, ObjectsManager.ObjectType.IP_INTERFACE, false);
        // A null from the rename dialog means the user cancelled, so no command is run.
        if (newName == null) {
            return;
        }
        log.debug("Going to rename ip interface " + selectedIPInterface + " to " + newName + " in the system " + theIPInterface.getOwnerSystemName());
        String command = StorageFunctions.getIPInterfaceRenameCommand(newName, selectedIPInterface);
        StorageFunctions.runSetCommand(theIPInterface.getOwnerSystemState(), refComponent, "ipinterface_rename ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true);
	}


	/**
	 * shows properties of specific ip interface
	 * @param theIPInterface - ip interface which properties should be shown
	 */
	public static void showIPInterfaceProperties(IPInterface theIPInterface) {
		
        String selectedName = theIPInterface.getName();
        String selectedSystem = theIPInterface.getOwnerSystemName();
        String selectedType = theIPInterface.getType().toString();
        String selectedAddress = theIPInterface.getIpAddress().toString();
        String selectedNetmask = theIPInterface.getNetmask().toString();
        String selectedGateway = theIPInterface.getGateway().toString();
        String selectedMTU = theIPInterface.getMtu().toString();
        String selectedModule = theIPInterface.getModule();
        String selectedPorts = theIPInterface.getPorts();

        // Each row's last assignment uses i++ to move to the next row. The array holds at most 10
        // rows, so adding more rows needs a larger size.
        String[][] ipInterafaceProperties = new String[10][3];

        int i = 0;
        ipInterafaceProperties[i][0] = Constants.TITLE_SYSTEM;
        ipInterafaceProperties[i][1] = selectedSystem;
        ipInterafaceProperties[i++][2] = "TextField| Title";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.NAME.getColumnName();
        ipInterafaceProperties[i][1] = selectedName;
        ipInterafaceProperties[i++][2] = "JtextField| name";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.TYPE.getColumnName();
        ipInterafaceProperties[i][1] = selectedType;
        ipInterafaceProperties[i++][2] = "TextField| Type";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.ADDRESS.getColumnName();
        ipInterafaceProperties[i][1] = selectedAddress;
        ipInterafaceProperties[i++][2] = "TextField| Address";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.NETMASK.getColumnName();
        ipInterafaceProperties[i][1] = selectedNetmask;
        ipInterafaceProperties[i++][2] = "TextField| NetMask";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.GATEWAY.getColumnName();
        ipInterafaceProperties[i][1] = selectedGateway;
        ipInterafaceProperties[i++][2] = "TextField| Gateway";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.MTU.getColumnName();
        ipInterafaceProperties[i][1] = selectedMTU;
        ipInterafaceProperties[i++][2] = "TextField| MTU";

        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.MODULE.getColumnName();
        // Only the module number is shown, e.g. "1:Module:5" gives "5".
        ipInterafaceProperties[i][1] = parseIPInterfaceModuleNumber(selectedModule);
        ipInterafaceProperties[i++][2] = "TextField| Module";
 
        ipInterafaceProperties[i][0] = IPInterfaceTable.IPInterfaceTableColumns.PORTS.getColumnName();
        ipInterafaceProperties[i][1] = selectedPorts;
        ipInterafaceProperties[i++][2] = "TextField| Port name";

        ipInterafaceProperties[i][0] = Constants.OBJECT_ID_TITLE;
        ipInterafaceProperties[i][1] = theIPInterface.getUniqueId();
        ipInterafaceProperties[i++][2] = "TextField| Id";

        String title = BundleManager.getInstance().getMessage(Resource.titles, "IP_INTERFACE_PROPERTIES");
        XIVPropertyWindow pDialog = new XIVPropertyWindow(ipInterafaceProperties, false, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
	}


	/**
	 * This function extracts from IP interface Module field the number of module
	 * For example: from "1:Module:5" to - 5 value
	 * @param fullModuleName - is parameter to extract from it the number of module
	 * @return extracted module number
	 */
	public static String parseIPInterfaceModuleNumber(String fullModuleName){

		// One digit, ":Module:", then one or two digits, anchored at both ends. "1:Module:12"
		// gives "12", while "10:Module:5" or "1:Module:123" do not match and give "". A null
		// argument throws.
		final Pattern pattern = Pattern.compile("^\\d{1}:Module:(\\d{1,2})$");
        Matcher matcher = pattern.matcher(fullModuleName);
        if (matcher != null && matcher.find()){
        	return matcher.group(1);
        }
        return "";
    }


	/**
	 * Method to find module ID by it's IP address. 
	 * 
	 * @param interconnectIpAddress IP address of interconnect to search. 
	 * @param system where to search.
	 * @return ID of found module, or null if not found.
	 */
	public static String getModuleIdByInterconnectAddress(String interconnectIpAddress, SystemState system){
		// Only Interconnect interfaces are considered, and searchVal is compared with the
		// address's toString().
		IPInterface ipInterface = (IPInterface)ObjectsManager.getInstance().getObjectByFilter(
				system,
				ObjectsManager.ObjectType.IP_INTERFACE,
				interconnectIpAddress,
				new ObjectsFilter<XIVAbstractObject>() {

					@Override
					public boolean doesObjectMatchCriteria(
							XIVAbstractObject obj, Object searchVal) {
						IPInterface currentIpInterface = (IPInterface)obj;
						boolean isInterconnect = IPInterface.IPIType.Interconnect.equals(currentIpInterface.getType());
						return isInterconnect && searchVal.equals(currentIpInterface.getIpAddress().toString());
					}
				});
		if (ipInterface != null){
			// Returns the raw module field, e.g. "1:Module:5", not the parsed number.
			return ipInterface.getModule();
		}
		return null;
	}
}
