package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.ports.UpdateIPManagementVPN;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Class ActionDestinationTest.
 */
public class ActionDestinationTest extends ActionDestinationModify {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.TEST;

    private static final Logger log = Logger.getLogger(ActionDestinationTest.class);

    public ActionDestinationTest(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationTest.class.getCanonicalName());
    }

    /**
     * test destination.
     */
    private void testDestination() {

        //get Management interfaces
        Vector<IPInterface> ipInterfacesManagements = StorageFunctions.getIPInterfacesOfType(getSystemFromSelectedObject(), "Management");

        // put them in list
        List<String> managementList = new ArrayList<String>();
        List<String> managementListIp6 = new ArrayList<String>();

        // Every interface contributes its IPv4 address. Its IPv6 address is added only when it is
        // non-empty and not the empty IPv6 form.
        for (int i = 0; i < ipInterfacesManagements.size(); i++) {
            IPInterface ipInterface = ipInterfacesManagements.get(i);
            managementList.add(ipInterface.getIpAddress().toString());

            // Add ipv6 to managementList only if not empty and not an empty ipv6 address
            if (!Util.isEmpty(ipInterface.getIp6Address().toString()) &&
                !UpdateIPManagementVPN.isEmptyIPv6Address(ipInterface.getIp6Address().toString())) {

                managementListIp6.add(ipInterface.getIp6Address().toString());
            }
        }

        //append the ipv6 addresses after the ipv4 ones
        if (!managementListIp6.isEmpty()) {
            managementList.addAll(managementListIp6);
        }

        // display a dialog with the management interfaces to choose the one
        // to test the destination through
        Destination theDestination = (Destination) getElement().getSelectedObjet();
        XIVDialogParm parm = new XIVDialogParm();
        parm.setList(managementList.toArray());

        String title = XIVProperties.getInstance().getMessageProperty("TEST_DEST_TITLE", theDestination.getName());
        String message = XIVProperties.getInstance().getMessageProperty("TEST_DEST_IP");
        XIVDialog managementIPDialog = new XIVDialog(title, message, 2, 5, parm);
        managementIPDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        managementIPDialog.setVisible(true);

        // No returned choice ends the test without sending any command.
        String managementIP = parm.getReturnString();
        if (managementIP == null) {
            return;
        }
        String gatewayName = null;
        log.debug("Going to test destination " + theDestination.getName());
        // The command grows as dest_test dest=<name> management_ip=<ip>, then smtpgw= and smsgw=
        // when the type needs them; every value is quoted.
        String fullCommand = "dest_test dest=" + StorageUtil.addQuoteToName(theDestination.getName());
        if (managementIP != null) { //only if it selects some mntr ip
            fullCommand += " management_ip=" + StorageUtil.addQuoteToName(managementIP);
        }

        String selectedType = theDestination.getType();

        // no gateways are needed for the first destination type
        if (!selectedType.equals(Constants.CD_TYPES[0])) {
            // display a dialog which asks the user to choose the smtp through which the test will be sent
            parm = new XIVDialogParm(); //create parameter for dialog to get list containing all the gateways of the selected system
            // Gateways are listed from the system owning the selected destination.
            parm.setList(ObjectsManager.getInstance().getObjectsByType(getSystemFromSelectedObject(), ObjectsManager.ObjectType.SMTP_GATEWAY).toArray()); //insert the gateways (to list)
            message = XIVProperties.getInstance().getMessageProperty("TEST_DEST_SMTP");
            XIVDialog selectGatewayDialog = new XIVDialog(title, message, 2, 5, parm);
            selectGatewayDialog.setLocationRelativeTo(getElement());
            selectGatewayDialog.setVisible(true);
            gatewayName = parm.getReturnString();
            if (gatewayName == null) {
                return;
            }

            log.debug("... through smtp gateway " + gatewayName);
            fullCommand += " smtpgw=" + StorageUtil.addQuoteToName(gatewayName);

            // also allow choosing an sms gateway for the third destination type
            if (selectedType.equals(Constants.CD_TYPES[2])) {
                parm.setList(ObjectsManager.getInstance().getObjectsByType(getSystemFromSelectedObject(), ObjectsManager.ObjectType.SMS_GATEWAY).toArray()); //insert the sms gateways (to list)
                // display a dialog which asks the user to choose the sms gateway through which the test will be sent
                message = XIVProperties.getInstance().getMessageProperty("TEST_DEST_SMS");
                selectGatewayDialog = new XIVDialog(title, message, 2, 5, parm);
                selectGatewayDialog.setLocationRelativeTo(getElement());
                selectGatewayDialog.setVisible(true);
                gatewayName = parm.getReturnString();
                if (gatewayName == null) {
                    return;
                }
                log.debug("... and through sms gateway " + gatewayName);
                fullCommand += " smsgw=" + StorageUtil.addQuoteToName(gatewayName);

            }
        }

        log.debug("testing");
        ScriptCommandResultObject result = AdministratorCmd.getInstance().launchSetCommand(getSystemFromSelectedObject().getUniqueId(), "dest_test ", fullCommand);
        // Success shows a confirmation prefixed with COMMAND_SUCCEED; failure shows the message
        // returned with the result.
        if (result.isSuccessful()) {
            MessageDialogs.showMessage(Constants.COMMAND_SUCCEED + XIVProperties.getInstance().getMessageProperty("DESTINATION_TEST_CONFIRM", theDestination.getName()), title,
                    2, false);

        }
        else {
            MessageDialogs.showMessage(result.getXMLmsg(), title, false);
        }
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        testDestination();
    }

    @Override
    public boolean isEnabled() {
        // Testing works on exactly one selected destination.
        return super.isEnabled() && isRowsSelected() && isOneRowSelected();
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconTest;
    }
}
