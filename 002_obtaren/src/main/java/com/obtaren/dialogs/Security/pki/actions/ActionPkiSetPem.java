package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * @Title:        ActionPkiSetPem<br>
 * @Description:  Action for updating generated Csr with a generated pem
 */
 
public class ActionPkiSetPem extends
		XIVCertificateAction
{
	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.SET_CERTIFICATE;

	/**
	 * Creates new ActionPkiSetPem instance.
	 * 
	 * @param element
	 *            -uiElement
	 */
	public ActionPkiSetPem(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionPkiSetPem.class.getCanonicalName());
	}

	/**
	 * Open the dialog for setting a certificate.
	 */
	private void setCertificate()
	{
		// A null PKI means the dialog opens without a preselected certificate.
		EditPki updatePki = new EditPki(((Certificates)getElement()).getSystem(), (Certificates)getElement(), null, DISPLAY_NAME);

		updatePki.setVisible(true);
	}
	
    /**
     * The icon used for this Action
     *
     * @return Image
     */
    @Override
    public Image[] getIcons()
    {
		return XIVImages.barIconImportCert;
	}

	/**
	 * Perform action associated with this action object.
	 * 
	 * @param e
	 *            -action event
	 */
    @Override
    public void doActionPerformed(ActionEvent e)
    {
		setCertificate();
		// The refresh runs after the dialog so that the table shows the certificate just set.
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
    	// Unlike the update action, this needs no row selection, only some unauthenticated row in
    	// the table.
    	return (super.isEnabled() && isAnyPkiNotAuthenticated());
	}

	/**
	 * Check if any one of the Pki is not authenticated.
	 * 
	 * @return
	 */
    private boolean isAnyPkiNotAuthenticated()
    {
		Certificates certs = ((Certificates)getElement());

		// An empty table gets its own reason, separate from the case where every row is already
		// authenticated.
		if (certs.getDataModel().getRowCount() == 0)
		{
			setReasonId(ActionReasons.ReasonIDs.NO_CERTIFICATES);
			return false;
		}

		// Column 1 is the Authenticated flag. Any row reading Constants.NO enables the action at
		// once.
		for (int i = 0; i < certs.getDataModel().getRowCount(); i++)
		{
			if (certs.getDataModel().getValueAt(i, 1).equals(Constants.NO))
				return true;
		}

		// no certificate with Authenticated = NO
		setReasonId(ActionReasons.ReasonIDs.ALL_CERTIFICATES_ARE_AUTHENTICATED);
		return false;
	}
}
