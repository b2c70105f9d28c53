package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.dialogs.Security.Certificates;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

/**
 * @Title:        ActionAdd PKCS#10<br>
 * @Description:  Action for to generate CSR
 */

public class ActionPkiGenerateCsr extends
		XIVCertificateAction
{
	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.ADD_PKCS10;

	/**
	 * Creates new ActionPkiGenerateCsr instance.
	 *
	 * @param element -uiElement
	 */
	public ActionPkiGenerateCsr(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionPkiGenerateCsr.class.getCanonicalName());
	}

    /**
     * The icon used for this Action
     *
     * @return Image
     */
    @Override
    public Image[] getIcons()
    {
		return XIVImages.barIconExportCSR;
	}

	/**
	 * Perform action associated with this action object.
	 *
	 * @param e -action event
	 */
    @Override
    public void doActionPerformed(ActionEvent e)
    {
		// The refresh comes after the dialog so that the table picks up the new PKI.
		CreatePki createPki = new CreatePki(((Certificates) getElement()).getSystem());
		createPki.setVisible(true);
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
        // Limit check is evaluated after the base class check.
        return (super.isEnabled() && isMaxAmount());
    }

    private boolean isMaxAmount()
    {
        // CSR generation is disabled once the row count equals the maximum. Unlike import,
        // unauthenticated rows do not lift the limit.
        if (((Certificates) getElement()).getDataModel().getRowCount() == ((Certificates) getElement()).getSystem().getSysDefs().getMaxSavedCertificates())
        {
        	setReasonId(ActionReasons.ReasonIDs.MAX_CERTIFICATE_DEFINED);
            return false;
        }
        return true;
    }
}
