/*
 * Shows a property window for the selected gateway. It builds a String[n][3] grid in which each
 * row holds a label, the current value and a field-type descriptor, using 4 rows for an
 * SMTPGateway and 6 for any other gateway, which is cast to SMSGateway. Unlike the other gateway
 * actions it extends XIVListsDialogXModelAction directly. It is enabled on any single selected row
 * without checking gateway events.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.SMSGateway;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class ActionGatewayProperties extends XIVListsDialogXModelAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

    /**
     * 
     * @param element
     *            table element
     */
    public ActionGatewayProperties(XIVListsDialogXModel element)
    {
        super(DISPLAY_NAME, element, ActionGatewayProperties.class.getCanonicalName());
    }

    /**
     * Shows a property dialog
     * 
     */
    protected void showProperties(Gateway theGateway)
    {
        boolean isSMTP = theGateway instanceof SMTPGateway;
        String selectedName = theGateway.getName();

        // Row layout: 0 name, 1 address, 2 priority, 3 sender (SMTP) or linked gateways (SMS), 4
        // subject and 5 body (SMS only); rows 4 and 5 exist only for SMS.
        String[][] gatewayProperties = new String[isSMTP ? 4 : 6][3];
        gatewayProperties[0][0] = Constants.GATEWAY_COLUMNS_NAMES[0];
        gatewayProperties[0][1] = selectedName;
        // The third column is a descriptor string giving the field type, then a label, separated
        // by "| ".
        gatewayProperties[0][2] = "JtextField| name";
        // priority is the same for smtp and smsg gateways
        gatewayProperties[2][0] = Constants.GATEWAY_COLUMNS_NAMES[2];
        // toString is called directly on getPriority(), so the priority must be non-null here.
        gatewayProperties[2][1] = theGateway.getPriority().toString();
        gatewayProperties[2][2] = "TextField| Priority";
        if (isSMTP)
        {
            String selectedFromAddress = ((SMTPGateway) theGateway).getFromAddress();
            String selectedAddress = ((SMTPGateway) theGateway).getAddress();

            gatewayProperties[1][0] = Constants.GATEWAY_COLUMNS_NAMES[1];
            gatewayProperties[1][1] = selectedAddress;
            gatewayProperties[1][2] = "TextField| Address";
            // Drops the final character of the sender label constant, so a constant of five
            // characters yields its first four.
            gatewayProperties[3][0] = Constants.CSMTPG_SENDER.substring(0,
                    Constants.CSMTPG_SENDER.length() - 1);
            gatewayProperties[3][1] = selectedFromAddress;
            gatewayProperties[3][2] = "TextField| From Address";

        }
        else
        {// SMS Gateway properties
            String selectedAddress = ((SMSGateway) theGateway).getAddress();
            String selectedSubject = ((SMSGateway) theGateway).getSubject();
            String selectedBody = ((SMSGateway) theGateway).getBody();
            // The SMS gateway's linked gateways are flattened to a single string before display.
            String selectedGateways = StorageUtil.getCollectionAsString(((SMSGateway) theGateway)
                    .getGateways());

            // Trims the last character of the address label constant, the same way as the SMTP
            // sender label.
            gatewayProperties[1][0] = Constants.CSMSG_ADDRESS.substring(0,
                    Constants.CSMSG_ADDRESS.length() - 1);
            gatewayProperties[1][1] = selectedAddress;
            gatewayProperties[1][2] = "TextField| Address";
            gatewayProperties[3][0] = Constants.GATEWAY_COLUMNS_NAMES[6];
            // The linked gateway string is not shown raw; it is passed as the argument of the
            // localized NAME_AND_NONE_COMBO enum message.
            gatewayProperties[3][1] = BundleManager.getInstance().getMessage(Resource.enums,
                    "NAME_AND_NONE_COMBO", selectedGateways);
            // Row 3 is the only row described as a combo box rather than a text field.
            gatewayProperties[3][2] = "ComboBox| Combo Box General";
            gatewayProperties[4][0] = Constants.GATEWAY_COLUMNS_NAMES[4];
            gatewayProperties[4][1] = selectedSubject;
            gatewayProperties[4][2] = "TextField| selected";
            gatewayProperties[5][0] = Constants.GATEWAY_COLUMNS_NAMES[5];
            gatewayProperties[5][1] = selectedBody;
            gatewayProperties[5][2] = "TextField| Body";
        }
        XIVPropertyWindow pDialog = new XIVPropertyWindow(gatewayProperties,
                XIVLayout.pTextGatewaysNameWidth, !isSMTP, Constants.GATEWAY_PROPERTIES_TITLE);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        pDialog.setVisible(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        // The cast to Gateway relies on isEnabled allowing only one selected row.
        showProperties((Gateway) getElement().getSelectedObjet());
    }

    @Override
    public boolean isEnabled()
    {
        // Requires only a single selected row, unlike Edit and Rename, which also require clear
        // gateway events.
        return super.isEnabled() && isOneRowSelected();
    }
}
