/*
 * Lets the user pick a certificate file, checks that it exists, is not a directory and is
 * readable, and hands its content to an import dialog. If that dialog reports a new certificate,
 * the owning content panel refreshes after the import. The action is disabled in demo mode.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVImages;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.xtable.XTable;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * to import a new Certificate
 * 
 */
public class XIVCertActionImport extends XIVCertificateManagementAction {

	private static final long serialVersionUID = 12L;

	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "CERTIFICATE_IMPORT");
	public static final String FILE_ERROR_TITLE = BundleManager.getInstance().getMessage(Resource.titles, "FILE_ERROR");
	
	private CertificateManagementContentPanel contentPanel;

	public XIVCertActionImport(XTable table, CertificateManagementContentPanel cp) {
		super(DISPLAY_NAME, table, XIVCertActionImport.class.getCanonicalName());
		this.contentPanel = cp;
	}

	@Override
	public boolean isEnabled() {
		return isNotDemo();
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		
		// Null means the chooser gave no usable selection, and nothing further happens.
		String fileName = openFileChooser();
		if(fileName!=null){
			
			// The flag is true only for the SERVER type; CLIENT_SERVER passes false.
			CertificateImportDialog dlg = new CertificateImportDialog(contentPanel.getCertsManagementType() == CertificateManagementContentPanel.CertificatesType.SERVER);
			File file = getFile(fileName);
			// A failed file check has already shown an error; the dialog appears only if it holds
			// certificate content.
			if(file != null)
				dlg.setCertificateContentFromFile(file);
			if( dlg.getCertContent() != null)
				dlg.setVisible(true);
			
			// Checked after setVisible returns, or right away if the dialog was never shown.
			if(dlg.isImportedNewCert()){
				contentPanel.updateContentAfterImport();				
			}
		}
	}

	protected File getFile(String file){
		File f = new File(file);
		boolean exists = f.exists();
		String msg = null;
		// The three checks run independently, so the last failing one sets the message: a missing
		// file also fails canRead and reports "not readable".
		if (!exists){
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_EXIST");
		}if(f.isDirectory()){
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_FILE");
		}if(!f.canRead()){
			msg = BundleManager.getInstance().getMessage(Resource.messages, "IPSEC_CERTIFICATE_FILE_NOT_READ");
		}
		if (msg != null){
			MessageDialogs.showMessage(msg, FILE_ERROR_TITLE);
			return null;
		}
		else{
			return f;
		}
	}
	
	private String openFileChooser(){
		
		String filePostfix = CertificateImportDialog.getFilePostfix();
		String title = BundleManager.getInstance().getMessage(Resource.titles, "CHOOSE_CERT_FILE");
		String suggestedFileName = "*." + filePostfix;
		String selectedFile = ImportExportFileUtil.getImportExportSelectedFile(
				true, 
				suggestedFileName, 
				filePostfix, 
				title, 
				XIVCertActionImport.this.getElement(), 
				ImportExportFileUtil.ImportExportFileType.PEM);
		
		// Rejects empty results and any path still ending in the suggested wildcard name, i.e. one
		// where the placeholder was accepted unchanged.
		if (!Util.isEmpty(selectedFile) && !selectedFile.endsWith(suggestedFileName)) {
			return selectedFile;
		}else 
			return null;
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconCertImport;
	}

}
