/*
 * Loads the server's SMTP settings in the background and shows them in an enable checkbox, an
 * address-and-port field, a sender field and a destinations table. It tracks edits against a
 * baseline copy, validates and applies them, and can ask the server to send a test email.
 * initState clears the baseline and starts the load, and the worker's done() fills currentConfig
 * and copies it into originalConfig. Every key release, checkbox click or table callback ends in
 * handleUpdateButtonState. That method calls isDataChanged, which writes the field values into
 * currentConfig and compares them with the baseline, so doUpdate sends whatever the most recent
 * check copied in.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVSmallDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.label.XIVExplanationLabel;
import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.dialogs.server.smtp.ServerEmails;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.smtp.SMTPConfiguration;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Passed to ServerEmails as its callback target; doActionPerformed then re-evaluates the change
 * state whenever that callback fires.
 */
public class ServerEmailConfigTab extends TabPanel implements CallBackActionPerformed {
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ServerEmailConfigTab.class);
	/**
	 * Used when the port text is not a valid number and when enabling finds an empty port field
	 * with no port set in the configuration (-1); 25 is the standard SMTP port.
	 */
	private static int DEFAULT_PORT = 25;


	/**
	 * Null until setActivated runs, so earlier change checks update only the test button.
	 */
	private ServerAdminDialog serverAdminDialog = null;
	private ServerEmails serverEmails;
	private JPanel serverEmailsTablePanel;
	private XIVIPField jTextSMTPAddress = null;
	private JTextField jTextSender = null;
	private JCheckBox statusCheckbox = null;
	private JButton jButtonTestSMTP = null;
	/**
	 * Baseline copy of the configuration as loaded from the server; it is replaced only when a
	 * load finishes while this is null.
	 */
	private SMTPConfiguration originalConfig = null;
	/**
	 * Instance returned by the server and then overwritten with field values by isDataChanged;
	 * null before the first load and after a failed one.
	 */
	private SMTPConfiguration currentConfig = null;
	/**
	 * Set before a load worker starts and cleared in its done(), so a second load request while
	 * one is running is dropped.
	 */
	private boolean backgroundThreadIsRunning = false;

	// for the mandatory/non-mandatory
	private XIVLabel jLabelAddress;
	private XIVLabel jLabelSender;

	/**
	 * Base height of the destinations table; the resize handler adds any height the tab has beyond
	 * its minimum.
	 */
	private int destinationsTableOriginalHeight = 230;

	private int minimumDialogSize = -1; /// -1 until it is initialized at componentResized

	public ServerEmailConfigTab() {
		super(new BorderLayout());

		JPanel smtpPanel = getSMTPPanel();
		add(smtpPanel, BorderLayout.NORTH);

		// The table absorbs extra vertical space. For example, with a minimum of 400 and a tab
		// height of 500 the table becomes 230 + 500 - 400 = 330. At a height of 380 the sum is
		// 210, so Math.max keeps it at 230.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (minimumDialogSize == -1) {
					// initialize the minimum height of the dialog only once
					minimumDialogSize = (int) e.getComponent().getMinimumSize().getHeight();
				}

				int newHeight = Math.max(destinationsTableOriginalHeight, destinationsTableOriginalHeight + getSize().height - minimumDialogSize);
				// The 522 width matches the size set when the table panel is built.
				XIVLayout.setComponentSize(serverEmailsTablePanel, new Dimension(522, newHeight));
				serverEmailsTablePanel.revalidate();
			}
		});
	}

	@Override
	public void initState() {
		// Dropping the baseline makes the next finished load become the new baseline and shows the
		// blank "fetching" state meanwhile.
		originalConfig = null;
		updateCurrentSMTPConfiguration();
	}

	public JPanel getSMTPPanel() {
		JPanel smtpPanel = new JPanel(new BorderLayout());
		smtpPanel.setOpaque(false);
		smtpPanel.add(getTitlePanel(BundleManager.getInstance().getMessage(Resource.labels, "MANAGER_SMTP_CONFIG")), BorderLayout.NORTH);
		smtpPanel.add(getSMTPConfigPanel(), BorderLayout.CENTER);
		return smtpPanel;
	}


	private int getMaxNameWidth() {
		// at least 230, wider if one of the labels needs more room
		return Math.max(230, StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.SERVER_PASSWORD, Constants.SERVER_CONFIRM_PASSWORD, Constants.SERVER_SMTP_STATUS, Constants.SERVER_SMTP_ADDRESS, Constants.SERVER_SMTP_SENDER, Constants.SERVER_SMTP_DESTINATIONS));
	}

	private Component getSMTPConfigPanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<>();
		// Shared label size for every row, so the field column starts at the same x on each line.
		Dimension dim = new Dimension(getMaxNameWidth(), 21);

		JLabel jLabelStatus = StorageUtil.getLabel(Constants.SERVER_SMTP_STATUS, dim, false);
		jLabelAddress = StorageUtil.getLabel(Constants.SERVER_SMTP_ADDRESS, dim, true);
		jLabelSender = StorageUtil.getLabel(Constants.SERVER_SMTP_SENDER, dim, true);

		addOneLineList(oneLineComponentList, jLabelStatus, getJCheckBoxPanel());
		addOneLineList(oneLineComponentList, jLabelAddress, getJTextAddress());
		// The sender row carries a third component, the explanation label under the field.
		addOneLineList(oneLineComponentList, jLabelSender, getJTextSender(), getJPanelSenderExplaination(dim));

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		panel.setOpaque(false);
		// Preferred size
		XIVLayout.setComponentSize(panel, new Dimension(XIVLayout.dialogField.width + dim.width, getJButtonEmailTest().getPreferredSize().height));
		panel.add(getJButtonEmailTest());
		addOneLineList(oneLineComponentList, panel);

		// serverEmails must exist before any change check or status update runs, since both
		// dereference it.
		serverEmails = new ServerEmails(this);
		serverEmailsTablePanel = serverEmails.getJPanelWithShadow();
		XIVLayout.setComponentSize(serverEmailsTablePanel, new Dimension(522, destinationsTableOriginalHeight));
		addOneLineList(oneLineComponentList, serverEmailsTablePanel);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList, 5, 4);
	}

	private JLabel getJPanelSenderExplaination(Dimension dim) {
		XIVStyledLabel lowerLabel = new XIVExplanationLabel(
				BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_SENDER_EXPLAIN"),
				2,
				"Panel| Default label");
		// Five pixels shorter than a normal row, keeping the explanation compact under the sender
		// field.
		XIVLayout.setComponentSize(lowerLabel, new Dimension(XIVLayout.dialogField.width, dim.height - 5));
		return lowerLabel;
	}

	/**
	 * Each call appends one layout row holding the given components in argument order.
	 */
	public void addOneLineList(List<List<Component>> oneLineComponentList, Component... components) {
		List<Component> oneLineList = new ArrayList<Component>();
		for (Component component : components) {
			oneLineList.add(component);
		}
		oneLineComponentList.add(oneLineList);
	}

	private XIVIPField getJTextAddress() {
		if (jTextSMTPAddress == null) {
			jTextSMTPAddress = new XIVIPField(null, 0, "TextField| Address");
			// Port visibility is switched on, so this single field holds both the host and the
			// port.
			jTextSMTPAddress.changePortVisibility(true);
			XIVLayout.setComponentSize(jTextSMTPAddress, XIVLayout.dialogField);
			// Re-evaluates the change state after each keystroke so the apply and test buttons
			// follow typing immediately.
			jTextSMTPAddress.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
		}
		return jTextSMTPAddress;
	}

	private JTextField getJTextSender() {
		if (jTextSender == null) {
			jTextSender = new JTextField();
			XIVLayout.setComponentSize(jTextSender, XIVLayout.dialogField);
			jTextSender.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					handleUpdateButtonState();
				}
			});
		}
		return jTextSender;
	}

	@Override
	public boolean doUpdate() {
		try {
			MishmashManager.getInstance().setSMTPConfiguration(currentConfig);
			return true;
		} catch (MsmsException e) {
			String msg = BundleManager.getInstance().getMessage(Resource.messages, "SMTP_CONFIGURE_FAILED");
			MessageDialogs.showMessage(msg, Constants.FAILED_TITLE);
			return false;
		}
	}

	@Override
	public boolean isValidData() {
		if (!getJCheckBoxStatus().isSelected()) {
			return true;
		}
		String msg = null;
		String smtpAddress = getJTextAddress().getIPText().trim();
		String smtpPort = getJTextAddress().getPortText().trim();
		String sender = getJTextSender().getText().trim();
		Set<String> emails = serverEmails.getEmails();

		if (Util.isEmpty(smtpPort)) {
			String field = Constants.SERVER_SMTP_PORT;
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", field, field);
		} else if (Util.isEmpty(smtpAddress)) {
			String field = Constants.SERVER_SMTP_ADDRESS;
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", field, field);
		} else if (Util.isEmpty(sender)) {
			String field = Constants.SERVER_SMTP_SENDER.trim();
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", field, field);
		} else if (!StorageFunctions.isValidEmail(sender)) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", sender);
		} else if (Util.isEmpty(emails)) {
			msg = XIVProperties.getInstance().getMessageProperty("RULE_DESTINATIONS_EMPTY");
		} else {
			boolean valid = StorageFunctions.isValidIP(smtpAddress, true) || StorageFunctions.isValidDNS(smtpAddress);
			if (!valid) {
				msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", smtpAddress);
			}
		}

		if (msg != null) {
			MessageDialogs.showMessage(msg, Constants.SERVER_SMTP_ADDRESS, false, this);
		}

		return msg == null;
	}

	@Override
	public boolean isDataChanged() {
		if (currentConfig == null) {
			return false;
		}
		String smtpAddress = getJTextAddress().getIPText().trim();
		String smtpPort = getJTextAddress().getPortText().trim();
		String sender = getJTextSender().getText().trim();
		Set<String> emails = serverEmails.getEmails();

		currentConfig.setEnabled(getJCheckBoxStatus().isSelected());
		currentConfig.setIp(smtpAddress);
		currentConfig.setPort(StorageFunctions.isValidNumber(smtpPort, false) ? Integer.parseInt(smtpPort) : DEFAULT_PORT);
		currentConfig.setFromAddress(sender);
		currentConfig.setDestinations(emails == null ? new HashSet<>() : emails);

		return !currentConfig.equals(originalConfig);
	}

	@Override
	public void setActivated(Object object) {
		// The argument must be the owning ServerAdminDialog; the cast fails for any other type.
		serverAdminDialog = (ServerAdminDialog) object;
		handleUpdateButtonState();
	}

	/**
	 * A null tooltip means there are changes to apply; otherwise the dialog gets the "no changes
	 * made" tooltip for this tab.
	 */
	private void handleUpdateButtonState() {
		final boolean dataChanged = isDataChanged();
		if (serverAdminDialog != null) {
			String tooltipProperty = null;
			if (!dataChanged) {
				tooltipProperty = XIVProperties.getInstance().getTooltipProperty("NO_CHANGES_MADE");
			}

			serverAdminDialog.handleUpdateButtonState(tooltipProperty, ServerAdminDialog.AdminTabPanels.TAB_EMAILS, false);
		}

		// Uses the loaded baseline, not the checkbox, because the test email goes through the
		// server's saved settings. For example, if the server has SMTP enabled and the user edits
		// the sender, the button is disabled with the "apply first" tooltip. If the server has
		// SMTP disabled, the "disabled" tooltip is shown.
		final boolean isEnabledOnServer = originalConfig != null && originalConfig.isEnabled();
		final boolean changesMade = dataChanged;
		getJButtonEmailTest().setEnabled(isEnabledOnServer && !changesMade);
		getJButtonEmailTest().setToolTipText(isEnabledOnServer && !changesMade ? null : XIVProperties.getInstance().getTooltipProperty(changesMade ? "SERVER_SMTP_APPLY_FIRST" : "SERVER_SMTP_DISABLED"));
	}

	private JPanel getJCheckBoxPanel() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxStatus(), BorderLayout.WEST);
		checkboxPanel.setOpaque(false);
		XIVLayout.setComponentSize(checkboxPanel, XIVLayout.dialogField);
		return checkboxPanel;
	}

	private JCheckBox getJCheckBoxStatus() {
		if (statusCheckbox == null) {
			statusCheckbox = new XIVCheckBox();
			// The button state is updated first, then the fields are enabled or disabled to match
			// the new checkbox value.
			statusCheckbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					handleUpdateButtonState();
					initializeBySMTPStatus(false);
				}
			});
			statusCheckbox.setFont(XIVFonts.font1_plain_5);
			statusCheckbox.setFocusPainted(false);
			statusCheckbox.setForeground(XIVPreloadImages.dialogLabelsColor);
		}

		return statusCheckbox;
	}

	/**
	 * Inputs are editable only when the checkbox is selected and no fetch is in progress; during a
	 * fetch the checkbox text shows the fetching marker instead. It relies on the labels and table
	 * built by getSMTPConfigPanel.
	 */
	public void initializeBySMTPStatus(boolean isFetchingData) {
		final boolean enabled = statusCheckbox.isSelected() && !isFetchingData;

		if (!isFetchingData) {
			statusCheckbox.setText("");
		} else {
			statusCheckbox.setText(Constants.BAR_S_FETCHING);
		}

		// mandatory field * labels
		jLabelAddress.setMustField(enabled);
		jLabelSender.setMustField(enabled);

		// change the JTextFields states accordingly (disabled/enabled)
		getJTextAddress().setEnabled(enabled);
		getJTextSender().setEnabled(enabled);
		serverEmails.setEnabled(enabled);
		serverEmails.getList().setRowSelectionAllowed(enabled);

		// On enabling with an empty port, the configured port is filled in, or 25 when the
		// configuration holds -1. On disabling with no address, the port is cleared so a lone port
		// is not left behind.
		if (enabled && Util.isEmpty(getJTextAddress().getPortText())) {
			getJTextAddress().setPortText(currentConfig.getPort() == -1 ? DEFAULT_PORT : currentConfig.getPort());
		} else if (!enabled && Util.isEmpty(getJTextAddress().getIPText())) {
			getJTextAddress().setPortText("");
		}

		serverEmails.setSMTPEnabled(enabled);
		jLabelAddress.repaint();
		jLabelSender.repaint();
	}

	/**
	 * Without a baseline, a blank configuration hides stale values and the checkbox is locked with
	 * a "getting data" tooltip. This happens even when a load is already running and the request
	 * returns early below.
	 */
	private void updateCurrentSMTPConfiguration() {
		if (originalConfig == null) {
			initializeBySMTPConfig(new SMTPConfiguration()); // just to hide the data and show that it is being fetched
			getJCheckBoxStatus().setEnabled(false);
			getJCheckBoxStatus().setToolTipText(XIVProperties.getInstance().getTooltipProperty("SERVER_SMTP_GET_DATA"));
		}

		if (backgroundThreadIsRunning) {
			return;
		}

		backgroundThreadIsRunning = true;

		SwingWorker<SMTPConfiguration, Void> worker = new SwingWorker<SMTPConfiguration, Void>() {

			@Override
			protected SMTPConfiguration doInBackground() throws Exception {
				// invokeAndWait runs the loading-state change on the event thread and blocks the
				// worker until it is done, so the fields are locked before the server call starts.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						updateTextFieldsLoadingFrame(true);
					}
				});
				// The server call runs off the event thread; its result or exception reaches
				// done() through get().
				return MishmashManager.getInstance().getSMTPConfiguration();
			}

			// With show true, the fields are marked loading and locked. With false, they are
			// unlocked again according to the checkbox.
			private void updateTextFieldsLoadingFrame(boolean show) {
				getJTextAddress().setLoadingData(show);
				getJTextSender().putClientProperty("loading_state", show);

				// the checkbox keeps its "getting data" tooltip until a configuration has been loaded
				if (currentConfig != null) {
					// After a failed load currentConfig is null, so the checkbox stays disabled
					// with its earlier tooltip.
					getJCheckBoxStatus().setEnabled(!show);
					getJCheckBoxStatus().setToolTipText(null);
				}
				initializeBySMTPStatus(show);
			}

			@Override
			protected void done() {
				try {
					// get() rethrows any failure from doInBackground, so server errors land in the
					// catch below.
					currentConfig = get();
					initEmptyFieldsInConfig(currentConfig); // ensure no NPE exceptions are thrown and all data is valid but nulls

					// The copy constructor keeps later edits to currentConfig from changing the
					// baseline. A reload with a baseline already set keeps the older one.
					if (originalConfig == null) {
						originalConfig = new SMTPConfiguration(currentConfig);
					}

					// The button state is re-evaluated only after the fields hold the loaded
					// values, so the comparison starts from "no changes".
					initializeBySMTPConfig(currentConfig);
					handleUpdateButtonState();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
					// Nothing was loaded, so there is nothing to apply.
					currentConfig = null;
					MessageDialogs.showMessage(BundleManager.getInstance().getMessage(Resource.messages, "SMTP_GET_CONFIGURATION_FAILED"), Constants.FAILED_TITLE);
				} finally { // to ensure this will run for any Exception
					// Runs after both success and failure, unlocking the inputs. The flag is
					// cleared last so that another load can start only after the UI is restored.
					updateTextFieldsLoadingFrame(false);
					backgroundThreadIsRunning = false;
				}
			}
		};

		worker.execute(); // start the background thread
	}

	/**
	 * Empty fields read back as empty strings, so null sender or address values are turned into
	 * empty strings to match what isDataChanged will later copy in.
	 */
	private void initEmptyFieldsInConfig(SMTPConfiguration config) {
		// validate important fields to ensure they are not nulls but valid string
		if (config.getFromAddress() == null) {
			config.setFromAddress("");
		}
		if (config.getIP() == null) {
			config.setIp("");
		}
	}

	private void initializeBySMTPConfig(SMTPConfiguration smtpConfigurations) {
		getJCheckBoxStatus().setSelected(smtpConfigurations.isEnabled());
		getJTextAddress().setIPText(smtpConfigurations.getIP());
		// A port is shown only when an address is set; otherwise the port box stays empty.
		getJTextAddress().setPortText(Util.isEmpty(smtpConfigurations.getIP()) ? "" : Integer.toString(smtpConfigurations.getPort()));
		getJTextSender().setText(smtpConfigurations.getFromAddress());
		serverEmails.setEmailAddresses(smtpConfigurations.getDestinations());
		// Reapplies the enable and must-field state for the checkbox value just set.
		initializeBySMTPStatus(false);
	}

	@Override
	protected Collection<Component> getComponentsForKeyListener() {
		Collection<Component> components = new LinkedList<Component>();

		components.add(getJTextAddress());
		components.add(getJTextSender());

		return components;
	}

	private JButton getJButtonEmailTest() {
		if (jButtonTestSMTP == null) {
			String buttonName = Constants.SERVER_TEST_EMAIL;
			// Button width is computed from its label text, and the height of 21 matches the row
			// height used for the labels.
			int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.SERVER_TEST_EMAIL);
			jButtonTestSMTP = new XIVSmallDialogButton(null, buttonWidth);
			jButtonTestSMTP.setPreferredSize(new Dimension(buttonWidth, 21));
			jButtonTestSMTP.setText(buttonName);
			jButtonTestSMTP.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doSMTPTest();
				}
			});
		}
		return jButtonTestSMTP;
	}

	@Override
	public void doActionPerformed(List<?> data, List<?> additionalData) {
		handleUpdateButtonState();
	}

	private void doSMTPTest() {
		// Disabled so the test cannot be started twice; doFinally re-enables it whether the send
		// succeeds or fails.
		getJButtonEmailTest().setEnabled(false);
		/**
		 * Call to server
		 */
		ProgressHandler progressHandler = new ProgressHandler() {
			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException {
				String message = XIVProperties.getInstance().getMessageProperty("TEST_MAIL_SENDING");
				processProgress(-1, message);
				// No configuration is passed, so the server uses its stored settings, which is why
				// the button requires applied changes.
				MishmashManager.getInstance().sendSMTPTestEmail(XIVProperties.getInstance().getMessageProperty("SERVER_TEST_EMAIL_SUBJECT"), XIVProperties.getInstance().getMessageProperty("SERVER_TEST_EMAIL_BODY"));
				processProgress(100, message);
				return true;
			}

			@Override
			protected void doWhenFinished(Object result) {
				MessageDialogs.showInfoMessageWithNote("SERVER_TEST_EMAIL_WAS_SENT", null, 85, 2, Constants.SERVER_TEST_EMAIL);
			}

			@Override
			protected void doFinally(Object result, Exception exception) {
				getJButtonEmailTest().setEnabled(true);
			}

			@Override
			protected void doWhenError(Exception e) {
				String msg = BundleManager.getInstance().getMessage(Resource.messages, "TEST_MAIL_FAILED");
				// Progress is set to 100 before the error dialog is shown, and the failure is
				// logged.
				processProgress(100, msg);
				log.error(e.getMessage(), e);
				MessageDialogs.showMessage(msg, Constants.SERVER_TEST_EMAIL);
			}
		};

		// Progress is shown right away. Simulated progress is capped at 95 percent until the real
		// call reports 100.
		progressHandler.showProgressImmediately();
		progressHandler.setDummyProgressTimeInSeconds(6);
		progressHandler.setMaxDummyPercents(95);

		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}
}
