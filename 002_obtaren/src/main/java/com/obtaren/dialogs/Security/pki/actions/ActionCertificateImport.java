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
 * @Title:        ActionCertificateImport<br>
 * @Description:  Action for to import certificate
 */
 
public class ActionCertificateImport extends
		XIVCertificateAction
{
	/**
	 * Serialization version id for this Swing action; the same value is shared by all PKI actions
	 * in this package.
	 */
	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.IMPORT_CERTIFICATE;

	/**
	 * Creates new ActionCertificateImport instance.
	 *
	 * @param element -uiElement
	 */
	public ActionCertificateImport(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element, ActionCertificateImport.class.getCanonicalName());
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
	 * @param e -action event
	 */
    @Override
    public void doActionPerformed(ActionEvent e)
    {
		ImportSystemCertificate createPkcs12 = new ImportSystemCertificate(((Certificates) getElement()).getSystem(), (Certificates) getElement());
		createPkcs12.setVisible(true);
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
        // The limit check runs only after the base class allows the action, so its reason id is
        // set only in that case.
        return (super.isEnabled() && isMaxAmount());
    }

    /**
     * if max amount of certificate defined cannot import new certificates unless one was not authenticated
     * @return
     */
    private boolean isMaxAmount()
    {
        // Import is blocked only when the table is exactly at the maximum and every row is
        // authenticated. For example, with a maximum of 4 and 4 rows where one row reads NO,
        // import stays enabled.
        if ((((Certificates) getElement()).getDataModel().getRowCount() == ((Certificates) getElement()).getSystem().getSysDefs().getMaxSavedCertificates()) && !isAnyPkiNotAuthenticated())
        {
        	setReasonId(ActionReasons.ReasonIDs.MAX_CERTIFICATE_DEFINED);
            return false;
        }
        return true;
    }

    /**
     * check if any one of the Pki is not authenticated
     * @return
     */
    private boolean isAnyPkiNotAuthenticated()
    {
		// Column 1 holds the Authenticated flag. The scan stops at the first row equal to
		// Constants.NO.
		for (int i = 0; i < ((Certificates) getElement()).getDataModel().getRowCount(); i++)
		{
			if (((Certificates) getElement()).getDataModel().getValueAt(i, 1).equals(Constants.NO))
				return true;
		}

    	return false;
    }
}
