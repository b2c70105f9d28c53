/*
 * Replaces the server's certificate with a certificate file and password the user enters in a
 * dialog built on CreatePkcs12. Key releases in either field, and choosing a file through
 * setCertificateFromFile, all re-run handleUpdateButtonState. That method resolves the file into
 * importFile and enables Import only when every check passes. doImport rejects an empty file, asks
 * for confirmation, then handleImportCertificateToServer uploads and imports inside a
 * ProgressHandler. If that call throws, the handler polls the server's import-in-progress flag,
 * which doWhenFinished always clears at the end.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.common.util.ScriptUtil;
import com.obtaren.dialogs.server.OperationsTabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ServerImportPkcs12 extends CreatePkcs12 {

	private final static Logger log = Logger.getLogger(ServerImportPkcs12.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Resolved once, when the class loads, from the actions bundle.
	 */
	private static final String REPLACE_CERTIFICATE_TITLE = BundleManager.getInstance().getMessage(Resource.actions, "REPLACE_PKCS12");

	/**
	 * Together these give 120 * (1000 / 500) = 240 polls, each followed by a 500 ms sleep, so
	 * about two minutes of waiting after a lost connection.
	 */
	private static int SECONDS_BEFORE_IMPORT_TIMEOUT = 120;
	private static int SECONDS_TIMEOUT_CHECK_INTERVAL_MILLIS = 500;

    /**
     * Written by handleUpdateButtonState and read by doImport and the upload. It keeps its earlier
     * value whenever the path fails checkCertificateValidity.
     */
    private File importFile;

	public ServerImportPkcs12() {
		super(REPLACE_CERTIFICATE_TITLE, 2);
		// Sets the Import button's enabled state and tooltip from the fields' initial contents.
		handleUpdateButtonState();
	}

    @Override
    protected JPanel getJPanelAllCC() {
		// The panel is built once and reused, so the listeners below are attached only once.
		if (jPanelAllCC != null) {
			return jPanelAllCC;
		}

		jPanelAllCC = new JPanel(getContentLayout());
		jPanelAllCC.setOpaque(false);
		// Each row adds a label, then its component(s), in layout order: the file path row uses
		// fieldsNames[1] and the password row uses fieldsNames[2].
		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[1],getNameLabelDimension(),true),null);
		jPanelAllCC.add(getCertificateField());
		jPanelAllCC.add(getCertificateButton());

		jPanelAllCC.add(StorageUtil.getLabel(fieldsNames[2],getNameLabelDimension(),true),null);		
		jPanelAllCC.add(getPasswordComp());
        // keyReleased runs after the typed character reaches the field, so the recheck sees the
        // current text.
        getPasswordComp().addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e) {
				handleUpdateButtonState();
			}
		});
        getCertificateField().addKeyListener(new KeyAdapter()
        {
			@Override
			public void keyReleased(KeyEvent e) {
                handleUpdateButtonState();
			}
		});		
		return jPanelAllCC;
	}

	/**
	 * Runs the checks in order, and the first failing one supplies the message; a null message
	 * means all passed. The same text becomes the button tooltip and the extra text, which
	 * getExtraTextColor paints red.
	 */
	private void handleUpdateButtonState() {
		String filePath = getCertificateField().getText();
        String tooltip = checkCertificateValidity(filePath);
        if (tooltip == null) {
            // importFile is only reassigned once the path passes the validity check.
            importFile = getFile(filePath);
            if (importFile == null) {
                tooltip = BundleManager.getInstance().getMessage(Resource.tooltips, "CERT_MANAGEMENT_NO_CERT_TO_IMPORT");
            } else {
                String password = new String(getPasswordComp().getPassword());
                if (password.isEmpty()) {
                    tooltip = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
                }
            }
        }
		// Import is enabled exactly when no message was produced.
		getJButtonImport().setEnabled(tooltip == null);
		getJButtonImport().setToolTipText(tooltip);
		setExtraTextToShow(tooltip);
    }

	@Override
	protected Color getExtraTextColor() {
		return Color.red;
	}
	
	@Override
	protected void setCertificateFromFile(File f) {
		super.setCertificateFromFile(f);
		// Choosing a file fires no key event, so the state must be recomputed here after the
		// superclass fills the field.
		handleUpdateButtonState();
	}

	@Override
	protected void doImport() {
        // A missing or unresolved file makes Import do nothing, without any message.
        if (importFile != null && importFile.exists()) {
            // A zero-length file is rejected before the confirmation is shown.
            if (importFile.length() == 0) {
            	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("IPSEC_CERTIFICATE_FILE_EMPTY"),getTitle());
    			return;
    		}

            String title = XIVProperties.getInstance().getMessageProperty("CERTIFICATE_MANAGEMENT_TITLE");
            boolean proceed = MessageDialogs.confirmMessageWithNote("CERTIFICATE_MANAGER_IMPORT", null, 85,
    				2,title,0, null, XIVImages.certX509Icon);
    		
    		if(!proceed){
    			return;
    		}
            handleImportCertificateToServer();
        }
	}

	/*
	 * Upload the certificate file to the server and then call import certificate command for the file id that was uploaded. 
	 */
	private void handleImportCertificateToServer() {

		ProgressHandler progressHandler = new ProgressHandler(){

			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler) {
				ScriptUtil.ScriptResult importServer = null;
				try {
					// A null file id skips the import, so the result stays null and doWhenFinished
					// shows the timeout message.
					String fileId = MishmashManager.getInstance().uploadFileToServer(importFile, null, 1.0);
					if (fileId != null) {
						String password = new String(getPasswordComp().getPassword());
						importServer = MishmashManager.getInstance().importServerCertificate(fileId, password, thisProgressHandler);
					}
					
					return importServer;
				}
				catch (Exception ex) {
					// Any exception is treated as the server restarting during the replacement,
					// and the import outcome is inferred from the in-progress flag.
					log.error("Lost connection with server - probably server is restarting", ex);
					
					// Poll until the certificate import is no longer in progress on the server.
					int secondsForServerToRestart = 5;
					float restartProgress = 1;
					// Progress is restartProgress * 100 / 5, capped at 100. restartProgress starts
					// at 1 and grows by 0.5 per poll: 20% at the first poll, 30% at the second,
					// and 100% from the ninth onward.
					for (int i = 0; i < SECONDS_BEFORE_IMPORT_TIMEOUT * (1000 / SECONDS_TIMEOUT_CHECK_INTERVAL_MILLIS); i++) {
						// Once the flag clears, success is synthesized with empty output, whether
						// or not the import itself succeeded.
						if (!MishmashManager.getInstance().isServerCertificateImportInProgress()) {
							log.info("Server reconnected after certifiacte replace");
							importServer = new ScriptUtil.ScriptResult(ScriptUtil.ScriptResultCode.SUCCESS.ordinal(), "");
							break;
						}
				        try {
				        	int progressPercents = Math.min(100, (int) (restartProgress*100 / secondsForServerToRestart));
				        	thisProgressHandler.processProgress(progressPercents, XIVProperties.getInstance().getMessageProperty("SERVER_CERTIFICATE_REPLACE_IN_PROGRESS"));
							Thread.sleep(SECONDS_TIMEOUT_CHECK_INTERVAL_MILLIS);
							restartProgress += 0.5;
						} catch (InterruptedException e) {
							log.error(e.getMessage(),e);
				        }
					}
					// Still null after all 240 polls, which doWhenFinished reports as a timeout.
					if (importServer==null) {
						log.info("Server not reconnected after import (timeout)");
					}
						
					return importServer;
				}	
			}
			
			@Override
			protected void doWhenFinished(Object result) {
				try {
					ScriptUtil.ScriptResult importToServerResult = (ScriptUtil.ScriptResult)result;
					if (importToServerResult == null) { // Server did not reconnect after import timeout
						MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("SERVER_CERTIFICATE_FAILED_TIMEOUT"), getTitle());
						return;
					}
					
					// The exit status is used as an index into ScriptResultCode.values(), so
					// status numbers must follow the enum's order. A status outside that range
					// throws here, but the finally block still clears the flag.
					ScriptUtil.ScriptResultCode importServer = ScriptUtil.ScriptResultCode.values()[importToServerResult.getExitStatus().intValue()];
					switch (importServer) {
						case OTHER:
						case FILE_NOT_FOUND:
						case FILE_NOT_VALID:
							// FILE_NOT_FOUND and FILE_NOT_VALID get their own message keys; OTHER
							// gets the generic failure key.
							String msgKey = importServer.equals(ScriptUtil.ScriptResultCode.FILE_NOT_FOUND) ? "SERVER_CERTIFICATE_FILE_NOT_FOUND" : (importServer.equals(ScriptUtil.ScriptResultCode.FILE_NOT_VALID) ? "SERVER_CERTIFICATE_INVALID_FILE" : "SERVER_CERTIFICATE_FAILED");
							String error = XIVProperties.getInstance().getMessageProperty(msgKey);
							// A false return from the two-button dialog opens the script output as
							// a log.
							if (!MessageDialogs.confirmMessage(error, ServerImportPkcs12.this.getTitle(), new String[]{ Constants.OK_BUTTON, Constants.SERVER_SHOW_LOG })) {
								OperationsTabPanel.openLogFile(importToServerResult.getOutput(), true);
							}
							break;
						case SUCCESS:
							// On success, this dialog and the server admin dialog close before the
							// deferred steps below run.
							doClose();
							XIVPortal.getInstance().hideServerAdminDialog();

							// Deferred to a later event-queue turn, so the tab switch and
							// reconnect check run after the dialogs have closed.
							SwingUtilities.invokeLater(new Runnable(){ 
							    @Override
							    public void run() { 
									// Force to switch back to status tab after the dialog ends 
									XIVPortal.switchToFrame(0);
							    	// In case the server should show reconnecting dialog, call the manager that will execute the show dialog if relevant.
									SystemsSummaryThread.getInstance().showReconnectingToServerIfNeeded();
							    } 
							}); 
							
							break;
						// Any other code ends without a message, but the flag is still cleared.
						default:
							break;		
					}
				} finally {
					MishmashManager.getInstance().setServerCertificateImportInProgress(false);
				}
			}
			
		};
		progressHandler.showProgressImmediately();
		
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}
}
