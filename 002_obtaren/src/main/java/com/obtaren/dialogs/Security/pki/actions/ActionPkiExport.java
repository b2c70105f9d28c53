/*
 * Exports the certificate of the first selected PKI to a PEM file. doActionPerformed passes that
 * PKI to exportCertificate, which runs the pki_show_certificate command through the administrator
 * command channel and reads the "signed_certificate_output" collection. For each entry it cuts the
 * text from the PEM begin marker through the end marker and hands it to saveCertificate.
 * saveCertificate offers a file dialog with a suggested name and writes the text to the chosen
 * path. The action is enabled only when the base conditions hold and one row is selected.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.PKI;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.msms.MishmashMapResponse;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @Title:        ActionPkiExport<br>
 * @Description:  Action for exporting certificate
 */
 
public class ActionPkiExport extends
		XIVCertificateAction
{
	private static final long serialVersionUID = 12L;

	private static final String PEM_BEGIN = "-----BEGIN CERTIFICATE-----";

	private static final String PEM_END = "-----END CERTIFICATE-----";

	private static final String PEM_ATT = "pem";
	
	private static final String DISPLAY_NAME = ActionConstants.CERTIFICATE_EXPORT;

	private static final Logger log = Logger.getLogger(ActionPkiExport.class);

	/**
	 * Creates new ActionPkiExport instance.
	 * 
	 * @param element
	 *            -uiElement
	 */
	public ActionPkiExport(XIVListsDialogXModel element)
	{
		super(DISPLAY_NAME, element,
				ActionPkiExport.class.getCanonicalName());
	}

    /**
     * The icon used for this Action
     *
     * @return Image
     */
    @Override
    public Image[] getIcons()
    {
		return XIVImages.barIconExportCert;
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
		// isEnabled requires one selected row, so index 0 is the PKI being exported.
		List<Object> selectedPki = getElement().getSelectedObjects();
		exportCertificate((PKI) selectedPki.get(0));
	}

	private void exportCertificate(PKI pki)
	{
		MishmashMapResponse response = null;
		try
		{
			String fullCommand = "pki_show_certificate name=" + StorageUtil.addQuoteToName(pki.getName());

			// If the command throws, the error is logged and shown to the user, the response stays
			// null, and the method returns without a save dialog.
			response = AdministratorCmd.getInstance().runCommandThroughMSMS(
					pki.getOwnerSystemState(), fullCommand);
		} catch (Exception e)
		{
			log
					.error("Couldn't run command: pki_show_certificate.", e);
			MessageDialogs.showMessage(e.getMessage() != null ? e.getMessage() : e.toString(),
					DISPLAY_NAME, false);
		}

		if (response == null)
			return;

		MsmsCollectionValue msmsCollectionValue = (MsmsCollectionValue) response
				.get("signed_certificate_output");

		// An empty output collection ends the export with nothing saved.
		if (Util.isEmpty(msmsCollectionValue))
			return;

		// Each entry in the collection is saved on its own, so every certificate in the output
		// opens its own save dialog.
		for(Map<String,? extends IMsmsParameterValue> map : msmsCollectionValue.getValue())
		{
			IMsmsParameterValue cert = (IMsmsParameterValue) map.get("certificate");
			
			StringBuffer certContent = new StringBuffer(cert.getValue().toString());
			int pemBegin = certContent.indexOf(PEM_BEGIN);
			// The marker length is 25, so the end index lands just past the marker. For example,
			// with the begin marker at 10 and the end marker at 500, the substring is 10 to 525.
			// Text before and after the markers is dropped.
			int pemEnd = certContent.indexOf(PEM_END) + PEM_END.length();

			String pemContent = certContent.substring(pemBegin, pemEnd);
			// The file name base joins the PKI name and its services value with an underscore.
			saveCertificate(pemContent, pki.getName() + "_" + pki.getServices());
		}
	}

	private void saveCertificate(String pemContent, String pkiName)
	{
		if (Util.isEmpty(pemContent))
			return;

		// For a base of "a_b" the suggested name is "a_b.pem".
		String suggestedFileName = pkiName + "." + PEM_ATT;

		String chosenFilePath = ImportExportFileUtil.showFileDialog(
				DISPLAY_NAME, false, suggestedFileName, PEM_ATT);

		// A null path means the dialog was dismissed, and no file is written.
		if (chosenFilePath != null)
		{
			FileUtil.saveFile(chosenFilePath, pemContent, false);
		}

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
