package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.PKI;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

/**
 * @Title:        ActionRegenerateCsr<br>
 * @Description:  Action for re-generating pki certificate Csr
 */
 
public class ActionPkiRegenerateCsr extends
		XIVCertificateAction
{
	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = ActionConstants.GENERATE_CSR;

	/**
	 * Creates new ActionPkiRegenerateCsr instance.
	 * 
	 * @param element
	 *            -uiElement
	 */
	public ActionPkiRegenerateCsr(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element,
				ActionPkiRegenerateCsr.class.getCanonicalName());
	}

    /**
     * The icon used for this Action
     *
     * @return Image
     */
    @Override
    public Image[] getIcons()
    {
		return XIVImages.barIconDelete;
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
		List<Object> selectedPki = getElement().getSelectedObjects();
		// Starts with no prefilled subject. Only the first selected PKI is used, and
		// isOneRowSelected guarantees there is one.
		generateCsr((PKI) selectedPki.get(0), null);
	}

	/**
	 * Generate a Csr for the pki with a subject entered by the user and save it.
	 * 
	 * @param pki
	 * @param originalSubject
	 */

	private void generateCsr(PKI pki, String originalSubject)
	{
		String subject = getSubject(originalSubject);

		// A null subject means the user cancelled, and no command is sent.
		if (subject == null)
			return;

		// Both the name and the subject are quoted so that each stays a single value.
		StringBuffer command = new StringBuffer("pki_generate_csr ")
				.append(" name=").append(
						StorageUtil.addQuoteToName(pki.getName())).append(
						" subject=").append(
						StorageUtil.addQuoteToName(subject));

		CreatePki.executeCommandAndSaveCsr(command.toString(), pki
				.getOwnerSystemState(), pki.getName(), getElement());
	}

	/**
	 * Get the subject used for the Csr.
	 * Asks again while the entered subject is not valid.
	 * 
	 * @param originalSubject
	 * @return String, or null if cancelled
	 */
	private String getSubject(String originalSubject)
	{
		XIVDialogParm param = new XIVDialogParm();
		// Prefills the field with the previous entry, so a rejected subject can be edited instead
		// of retyped.
		param.setReturnString(originalSubject);
		String title = ActionConstants.GENERATE_CSR;
		String msg = BundleManager.getInstance().getMessage(Resource.titles,
				"PKI_ENTER_SUBJECT");
		XIVDialog getSubject = new XIVDialog(title, msg,
				2, 16, param,
				Constants.GENERATE_BUTTON, Constants.CANCEL_BUTTON);
		getSubject.setVisible(true);

		// The return string is read right after setVisible, so the dialog has closed by then. Null
		// means Cancel.
		if (param.getReturnString() == null)
			return null;

		// The whole string must be one or more /key=value pairs of word characters. For example,
		// "/CN=host/O=org" passes, while "CN=host" (no leading slash) and "/CN=my host" (space)
		// fail.
		if (!param.getReturnString().matches("(/(\\w)+=(\\w)+)+"))
		{
			MessageDialogs.showMessage(XIVProperties.getInstance()
					.getMessageProperty("PKI_BAD_SUBJECT"), title, false);

			// Re-prompts by recursion. Every rejected entry adds a stack frame until a valid
			// subject or Cancel.
			return getSubject(param.getReturnString());
		}

		return param.getReturnString();
	}

	/**
	 * Determine the enablement of the action object.
	 * 
	 * @return boolean
	 */
    @Override
    public boolean isEnabled()
    {
		return (super.isEnabled() && isOneRowSelected());
	}
}
