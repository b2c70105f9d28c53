/*
 * Puts a certificate content panel of a given type in a tab and refreshes it when the tab is
 * initialised or activated. When a SERVER tab is deactivated, it reloads systems according to what
 * changed and then clears the panel's change flags.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.manager.MishmashManager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Tab panel hosting the certificate management content panel.
 */
public class CertificateManagementTabPanel extends TabPanel {

	private static final long serialVersionUID = 12L;
	private final CertificateManagementContentPanel certManPanel;
	
	public CertificateManagementTabPanel(CertificateManagementContentPanel.CertificatesType certsType) {
		super(new BorderLayout());
		this.setOpaque(false);
		this.certManPanel = new CertificateManagementContentPanel(certsType);
		this.add(certManPanel, BorderLayout.CENTER);
	}
	
	@Override
	protected void initBorder() {
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 6));
	}

	@Override
	public void initState() {
		super.initState();
		certManPanel.updateContent();
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}
	
	@Override
	public void setActivated(Object object) {
		certManPanel.updateContent();
	}
	
	@Override
	public void setDeactivated(Object object) {
		// Only SERVER tabs reload here; other certificate types do nothing on deactivation.
		if (certManPanel.getCertsManagementType() == CertificateManagementContentPanel.CertificatesType.SERVER){
			reloadSystemsIfNeeded();
		}
	}
	
	/**
	 * reload systems if the client is connected to server and managing the server certificates 
	 * 	or
	 *  if the client is not connected to server and managing the client certificates 
	 */
	public void reloadSystemsIfNeeded(){
		boolean serverMode = MishmashManager.getInstance().isConnectedToServer();		
		boolean serverCerts = certManPanel.getCertsManagementType() == CertificateManagementContentPanel.CertificatesType.SERVER || certManPanel.getCertsManagementType() == CertificateManagementContentPanel.CertificatesType.CLIENT_SERVER;
		
		// Reloads only when the connection mode matches the certificate type: connected with
		// SERVER or CLIENT_SERVER certificates, or not connected with any other type.
		if( (serverMode && serverCerts) || (!serverMode && !serverCerts)){
			// A removal reloads all systems and takes precedence over an import, which reloads
			// only systems with certificate errors. Flags are reset only after a reload, so
			// changes made in a mismatched mode stay pending.
			if (certManPanel.isCertsRemoved()) {
				XIVCertificateManagementAction.reloadAllSystems();
				certManPanel.resetCertChangesStatus();
			}
			else if(certManPanel.isCertsImported()){
				XIVCertificateManagementAction.reloadSystemsWithCertError();
				certManPanel.resetCertChangesStatus();
			}
		}
	}
}
