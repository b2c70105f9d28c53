package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.dialogs.server.OperationsTabPanel;
import com.obtaren.dialogs.server.ServerAddressPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;

/**
 * Shown when the GUI and server versions are incompatible. Only an older standalone server offers
 * an upgrade button.
 */
public class IncompatibleRMIVersionDialog extends RobotNotAuthenticatedDialog {

	private static final long serialVersionUID = 12L;
	/**
	 * The Gui version, on server screen the robot version
	 */
	private String guiVersion;

	/**
	 * the Target server version, tested when server initialized system, on
	 * server screen the old version
	 */
	private String targetServerVersion;
	/**
	 * The required server version from the server running the server - again
	 * the older server, the one that need to be replaced
	 */
	private String requiredServerVersion;

	/**
	 * Defines if the server is newer than the GUI
	 */
	private boolean isServerNewer;

	private boolean showPreferencesOnCancel = false;
	private ServerAddressPanel restoreStateObject;

	private JButton upgradeButton;
	/**
	 * Is server for standalone installation.
	 */
	private boolean isServerStandAlone = false;

	public IncompatibleRMIVersionDialog() {
		super(Constants.INCOMPATIBLE_SERVER_DIALOG_TITLE, 450, 4);
	}

	/**
	 * Called in order to set the parameters of the dialog
	 *
	 * @param IsServerNewer
	 *            Defines if the server is newer than the GUI
	 * @param guiVersion
	 *            The Gui version, on server screen the robot version
	 * @param targetServerVersion
	 *            the Target server version, tested when server initialized
	 *            system, on server screen the old version
	 * @param isServerStandAlone
	 *            the flag that the server is standalone - virtual/standalone
	 * @param requiredServerVersion
	 *            The required server version from the server running the server
	 *            - again the older server, the one that need to be replaced
	 */
	public void setParameters(boolean IsServerNewer, String guiVersion, String targetServerVersion,
			boolean isServerStandAlone, String requiredServerVersion) {
		this.isServerNewer = IsServerNewer;
		this.guiVersion = guiVersion;
		this.targetServerVersion = targetServerVersion;
		this.isServerStandAlone = isServerStandAlone;
		this.requiredServerVersion = requiredServerVersion;

		// This must run after the fields are set, because getReconnectDialogText reads them.
		setTextForTextComponent();
		setTitle((isServerNewer ? Constants.TITLE_NO_COMPATIBILITY : Constants.INCOMPATIBLE_SERVER_DIALOG_TITLE));

		// Visible under the same condition as the message branch that mentions the upgrade.
		getJButtonUpgrade().setVisible(!isServerNewer && this.isServerStandAlone);
	}

	@Override
	protected String getReconnectDialogText() {

		// Cleared first so the newer-server text carries no note left from an earlier call.
		noteMessage = null;
		if (isServerNewer) {
			mainMessage = BundleManager.getInstance().getMessage(Resource.messages,
					"INCOMPATIBLE_SERVER_IS_NEWER_TEXT", targetServerVersion, guiVersion);
		} else if (isServerStandAlone) {
			mainMessage = BundleManager.getInstance().getMessage(Resource.messages,
					"INCOMPATIBLE_SERVER_IS_OLDER_TEXT", targetServerVersion, guiVersion, requiredServerVersion,
					Constants.SERVER_UPGRADE);
			noteMessage = BundleManager.getInstance().getMessage(Resource.messages,
					"INCOMPATIBLE_SERVER_UPGRADE_NOTE");
		} else {
			mainMessage = BundleManager.getInstance().getMessage(Resource.messages, "INCOMPATIBLE_SERVER_IS_OLDER",
					targetServerVersion, guiVersion);
			noteMessage = BundleManager.getInstance().getMessage(Resource.messages,
					"SERVER_UPGRADE_MCP_NOT_SUPPORTED_NOTE");
		}

		return XIVLayout.makeHTMLFormattedMessage(mainMessage, noteMessage, NOTE_FONT_SIZE_PERCENT,
				SPACE_LINES_BEFORE_NOTE);

	}

	/**
	 * @return the mainMessage
	 */
	public String getMainMessage() {
		return mainMessage;
	}

	/**
	 * @return the isServerNewer
	 */
	public boolean isServerNewer() {
		return isServerNewer;
	}

	@Override
	protected String getButtonText() {
		// The label follows showPreferencesOnCancel: cancel returns to the server settings,
		// otherwise it leads to logging in again.
		return showPreferencesOnCancel ? Constants.CANCEL_BUTTON : Constants.RELOGIN;
	}

	@Override
	protected void doClose() {
		// Hidden before the portal switches view. Hiding also stops the dot timer.
		setVisible(false);
		if (showPreferencesOnCancel) {
			// Call to reset the state after the cancel
			if (restoreStateObject != null) {
				// The panel state is restored before the server configuration is opened again.
				restoreStateObject.restoreStateAndChangeServerMode();
			}
			XIVPortal.getInstance().configureServer(false);
		} else {
			XIVPortal.getInstance().changeUser();
		}
	}

	@Override
	public void callBackAfterTimeout(int timePassed) {
	}

	/**
	 * Initializes the ServerUpgradeButton of the dialog
	 *
	 * @return The Server Upgrade Button
	 */
	protected JButton getJButtonUpgrade() {
		// Created once and shared by setParameters and the button bar.
		if (upgradeButton == null) {
			String buttonName = Constants.SERVER_UPGRADE;
			int buttonWidth = XIVDialogButton.getMaxWidth(this, buttonName);
			upgradeButton = new XIVDialogButton(bfm, buttonWidth);
			upgradeButton.setText(buttonName);
			upgradeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// Check that authentication is valid
					String accessCode = XIVPortal.validateManagerAccessCode();

					// Authentication not valid
					if (accessCode == null) {
						// Without a valid manager access code, nothing is upgraded.
						return;
					}

					File upgradeFile = null;
					// Get upgrade kit file according to installation type.
					if (MishmashManager.getInstance().getServerIsStandaloneApplication()) {
						upgradeFile = new File(XIVProperties.serverStandaloneUpgradeKitFilePath);
					} else {
						upgradeFile = new File(XIVProperties.serverVirtualApplianceUpgradeKitFilePath);
					}

					OperationsTabPanel.handleUpgradeButtonPressed(upgradeFile, targetServerVersion,
							IncompatibleRMIVersionDialog.this, false);
				}
			});
			upgradeButton.addFocusListener(defaultButtonSelectionCleaner);
			upgradeButton.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return upgradeButton;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (buttonsBar == null) {
			// Two slots: the upgrade button first, then the main button.
			buttonsBar = new ButtonsBar(2);
			XIVLayout.setComponentSize(buttonsBar, new Dimension(this.getWidth(), XIVLayout.buttonsBGSideHeight));
			buttonsBar.addButton(getJButtonUpgrade());
			buttonsBar.addButton(getJButton());
		}
		return buttonsBar;
	}

	/** Dont hide the upgrade button (if needed) already handled. */
	@Override
	protected void handleVisibleButtons() {
	}

	/**
	 * Sets whether cancelling returns to the server configuration, and the
	 * panel whose state is restored in that case
	 *
	 * @param showPreferencesOnCancel
	 *            true, if cancelling should show the server configuration
	 */
	public void setShowPreferencesOnCancel(boolean showPreferencesOnCancel, ServerAddressPanel restoreStateObject) {
		this.showPreferencesOnCancel = showPreferencesOnCancel;
		this.restoreStateObject = restoreStateObject;
		// The button may already exist with the earlier label, so its text is refreshed here.
		this.getJButton().setText(getButtonText());
	}
}
