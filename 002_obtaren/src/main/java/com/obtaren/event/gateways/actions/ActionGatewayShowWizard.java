/*
 * Opens the gateway creation wizard and refreshes the table once the wizard call returns. The
 * action is enabled only when gateway events are clear and the owning system still has room for
 * another gateway. That room is checked by comparing the count of gateways of the type chosen by
 * GatewaysUtils.isSMTP() with that type's maximum from the system definitions.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.Wizards.WizardGateway;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.event.gateways.GatewaysUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * This class will display the "Add Gateway" wizard
 */
public class ActionGatewayShowWizard extends ActionGateway
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.WIZARD;

    /**
     * Default Constructor
     * 
     * @param element
     *            - table element
     */
    public ActionGatewayShowWizard(XIVListsDialogXModel element)
    {
        super(DISPLAY_NAME, element, ActionGatewayShowWizard.class.getCanonicalName());
    }

    /**
     * shows the wizard
     */
    private void showWizard()
    {
        XIVWizardFrame wf = new WizardGateway(11, 2);
        // The wizard is placed relative to the table element, not the portal panel used by the
        // edit dialogs.
        wf.setLocationRelativeTo(getElement());
        wf.setVisible(true);
        // Reloads the table after setVisible returns so any gateway the wizard added appears.
        getElement().getChangesAndRefreshTable();
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        showWizard();
    }

    @Override
    public Image[] getIcons()
    {
        return XIVImages.barIconWizard;
    }

    @Override
    public boolean isEnabled()
    {
        // The capacity check comes last, so it runs only after the base and event checks pass.
        return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY)
                && isGatewayAmountLessThanMaximum();
    }

    /**
     * Check with system capabilities that the maximum number of gateways has not been reached
     * 
     * @return true if maximum not reached and false otherwise
     */
    private boolean isGatewayAmountLessThanMaximum()
    {
        // The system from the selected object supplies both the current totals and, through
        // XIVState, the limits.
        SystemState system = getSystemFromSelectedObject();
        // && binds tighter than ||, so this reads (SMTP and smtpTotal >= maxSMTP) or (not SMTP and
        // smsTotal >= maxSMS); with SMTP selected, 4 existing gateways against a maximum of 4
        // disables the action.
        if ((GatewaysUtils.isSMTP())
                && getSystemFromSelectedObject().getSmtpGatewayTotal() >= ((XIVState
                        .getSystemDefs(system).getMaxGatewaySMTP().intValue()))
                || ((!GatewaysUtils.isSMTP())
                        && (getSystemFromSelectedObject().getSmsGatewayTotal() >= ((XIVState
                                .getSystemDefs(system).getMaxGatewaySMS().intValue())))))
        {
            // The same MAX_SMTP_GATEWAYS_REACHED reason is recorded whether the SMTP or the SMS
            // limit was hit.
            setReasonId(ActionReasons.ReasonIDs.MAX_SMTP_GATEWAYS_REACHED);
            return false;
        }
        return true;
    }
}
