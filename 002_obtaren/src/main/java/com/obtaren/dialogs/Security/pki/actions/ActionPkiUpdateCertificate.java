package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PKI;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * @Title:        ActionPkiUpdateCertificate<br>
 * @Description:  Action for updating pki certificate
 */
 
public class ActionPkiUpdateCertificate extends
		XIVCertificateAction
{

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.UPDATE_CERTIFICATE;
    ServiceSelectionPanel servicePanel = null;

	/**
	 * Creates new ActionPkiUpdateCertificate instance.
	 *
	 * @param element -uiElement
	 */
	public ActionPkiUpdateCertificate(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionPkiUpdateCertificate.class.getCanonicalName());
	}

    /**
     * Open the dialog for updating the certificate of the selected pki.
     */
    private void setCertificate()
    {
		List<Object> selectedPki = getElement().getSelectedObjects();
		// The dialog uses the selected PKI's own system state and is prefilled with that PKI.
		EditPki updatePki = new EditPki(
				((PKI) selectedPki.get(0)).getOwnerSystemState(),
				(Certificates) getElement(), (PKI) selectedPki.get(0), DISPLAY_NAME
				);

		updatePki.setVisible(true);
    }

	/**
	 * Perform action associated with this action object.
	 *
	 * @param e -action event
	 */
    @Override
    public void doActionPerformed(ActionEvent e)
    {
		setCertificate();
		// The refresh runs after the dialog so that the updated certificate shows in the table.
		getElement().getChangesAndRefreshTable();
    }

	/**
	 * Determine the enablement of the action object.
	 *
	 * @return boolean
	 */
    @Override
    public boolean isEnabled()
    {
        // isOneRowSelected must stay before isAuthenticated, because the latter reads get(0) and
        // would fail on an empty selection.
        return (super.isEnabled() && isOneRowSelected() && isAuthenticated());
    }

    /**
     * check if the selected PKI contains certificate
     * @return
     */
    private boolean isAuthenticated()
    {
		List<Object> selectedPki = getElement().getSelectedObjects();

		PKI pki = (PKI) selectedPki.get(0);

		// Only an authenticated PKI, one that already has a certificate, can be updated. Otherwise
		// the set-certificate action applies.
		if (!pki.isAuthenticated())
		{
			setReasonId(ActionReasons.ReasonIDs.CANNOT_UPDATE_BEFORE_SETTING_CERTIFICATE);
			return false;
		}

    	return true;

    }

}
