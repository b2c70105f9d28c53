/*
 * The Add action for the gateway list. It opens the SMTP or SMS creation dialog depending on
 * Gateways.isSMTP(), and refreshes the table afterwards. It is enabled only when the base checks
 * pass, no gateway events are pending, an SMTP gateway exists (for SMS), and the per-system
 * maximum has not been reached.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.event.gateways.CreateSMSGateway;
import com.obtaren.event.gateways.CreateSMTPGateway;
import com.obtaren.event.gateways.Gateways;
import com.obtaren.event.gateways.GatewaysUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionGatewayAdd extends ActionGateway
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.ADD;
	
	public ActionGatewayAdd(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionGatewayAdd.class.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		boolean isSMTP = Gateways.isSMTP();
		if (isSMTP)
		{
			createSMTPGateway();
		}
		else
		{
			createSMSGateway();
		}
	}
	
	private void createSMTPGateway()
	{
		// Rechecks the limit at click time, since the count may have changed since isEnabled ran.
		// For example, a maximum of 4 with 4 defined gives 5 > 4, so a message is shown and no
		// dialog opens.
		if ((getSystemFromSelectedObject().getSmtpGatewayTotal() + 1) > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxGatewaySMTP().intValue())
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("GATEWAY_TOO_MANY", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxGatewaySMTP()), Constants.CSMTPG_TITLE, false);
			return;
		}
		
		CreateSMTPGateway newSMTPGatewayDialog = new CreateSMTPGateway();
		newSMTPGatewayDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		newSMTPGatewayDialog.setVisible(true);
		// Pulls changes into the table after the dialog has been shown.
		getElement().getChangesAndRefreshTable();
	}
	
	private void createSMSGateway()
	{
		if ((getSystemFromSelectedObject().getSmsGatewayTotal() + 1) > XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxGatewaySMS().intValue())
		{
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("GATEWAY_TOO_MANY", XIVState.getSystemDefs(getSystemFromSelectedObject()).getMaxGatewaySMS()), Constants.CSMSG_TITLE, false);
			return;
		}
		
		CreateSMSGateway newSMSGatewayDialog = new CreateSMSGateway(getSystemFromSelectedObject());
		newSMSGatewayDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		newSMSGatewayDialog.setVisible(true);
		getElement().getChangesAndRefreshTable();
	}

	@Override
	public Image[] getIcons()
	{
		return XIVImages.barIconAdd;
	}

	@Override
	public boolean isEnabled()
	{
		// The && chain stops at the first failing check, so the reason id left behind is the one
		// that check set. An SMS gateway needs at least one SMTP gateway. The SMTP case skips that
		// test.
		return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY) && (GatewaysUtils.isSMTP() || isSMTPGatewayDefined()) && isGatewayAmountLessThanMaximum();
	}
	
	private boolean isGatewayAmountLessThanMaximum()
	{
		SystemState system = getSystemFromSelectedObject();
		// Uses >= so the action is disabled once the count equals the maximum. For example, 3 of 3
		// disables it, while 2 of 3 leaves it enabled.
		if ((GatewaysUtils.isSMTP() && getSystemFromSelectedObject().getSmtpGatewayTotal() >= XIVState.getSystemDefs(system).getMaxGatewaySMTP().intValue())
		    	   ||
		    	   (! GatewaysUtils.isSMTP() && getSystemFromSelectedObject().getSmsGatewayTotal() >= XIVState.getSystemDefs(system).getMaxGatewaySMS().intValue()))
		{
			setReasonId(ActionReasons.ReasonIDs.MAX_SMTP_GATEWAYS_REACHED);
			return false;
		}
		return true;
	}
	
	private boolean isSMTPGatewayDefined()
	{
		if (! GatewaysUtils.isSMTPGatewayDefined(getSystemFromSelectedObject()))
		{
			setReasonId(ActionReasons.ReasonIDs.NO_SMTP_GATEWAYS_EXIST);
			return false;
		}
		return true;
	}

}
