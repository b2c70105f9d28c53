/*
 * Dialog for changing an FC port's enabled state, role and configured rate, which then sends one
 * fc_port_config command that holds only the settings the user changed. Building the content pane
 * creates every widget lazily through its getter. Each combo is preselected from the port's
 * current values, and doConfigure compares against those same values later. Escape and Cancel
 * close the dialog. Enter goes to handleHotKeys, which acts on whichever button is selected. The
 * dialog closes after runSetCommand returns true or when nothing changed, and stays open
 * otherwise.
 */
package com.obtaren.dialogs.ports;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.PortStatus;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.FCRate;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.state.SystemState;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class ConfigureFCPort extends XIVDialogFrame {

	/**
	 * This is the configure FC port dialog
	 */
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(ConfigureFCPort.class);

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

	private JButton jButtonConfigure = null;

	private JButton jButtonCancel = null;

	private JLabel jLabelPort = null;

	private JTextField jTextPort = null;

	private JLabel jLabelEnabled = null;

	private JComboBox jComboEnabled = null;

	private JLabel jLabelRole = null;

	private JComboBox jComboRole = null;

	private JLabel jLabelRate = null;

	private JComboBox jComboRate = null;

	/**
	 * Source of the current values used both to preselect the combos and to detect changes, so it
	 * must be set before initialize runs.
	 */
	private FCPort port = null;

	private SystemState system = null;

	/**
	 * Both buttons get the width of the wider of the two labels. This is computed at field
	 * initialisation, before the constructor body runs.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CONFIGURE_BUTTON, Constants.CANCEL_BUTTON);

	/**
	 * KeyAdapter that receives and handles key presses.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		// Shared by both buttons, so Escape closes the dialog while either one has focus. Other
		// keys are ignored here.
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				// pressing ESC is just like pressing CANCEL in any case
				doClose();
			}
		}
	};

	/**
	 * Constructs a new 'Configure FC Port' dialog.
	 * 
	 * @param port the FC port to configure
	 * @param system the system the port belongs to
	 */
	public ConfigureFCPort(FCPort port, SystemState system) {
		super(Constants.CFCP_TITLE, 4);
		// Both assignments must come before initialize, because the getters read port to fill and
		// preselect the fields and getJComboRate reads system to list the rates.
		this.port = port;
		this.system = system;
		initialize();
	}

	private void initialize() {
		// Setting the content pane calls getJPanelAllCC, which creates all labels, the port field
		// and the three combos.
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	/**
	 * Method to initialize hot keys.
	 */
	private void configureHotKeys() {
		// Enter = Configure
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) { //$NON-NLS-1$
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				// Enter anywhere in the content panel only acts if Configure or Cancel reports
				// itself as selected.
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	protected ButtonsBar getJPanelButtons() {
		// Built once, with Configure first and Cancel second. This is the only place the two
		// buttons are created, and handleHotKeys dereferences both of them.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonConfigure());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);

			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});

			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonConfigure
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonConfigure() {
		if (jButtonConfigure == null) {
			jButtonConfigure = new XIVDialogButton(bfm, buttonWidth);
			jButtonConfigure.setText(Constants.CONFIGURE_BUTTON);
			setDefaultButton(jButtonConfigure);

			jButtonConfigure.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doConfigure();
				}
			});

			jButtonConfigure.addKeyListener(keyAdapter);
		}
		return jButtonConfigure;
	}

	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jLabelPort = StorageUtil.getLabel(Constants.CFCP_PORT, this.getNameLabelDimension());
			jLabelEnabled = StorageUtil.getLabel(Constants.CFCP_ENABLED, this.getNameLabelDimension());
			jLabelRole = StorageUtil.getLabel(Constants.CFCP_ROLE, this.getNameLabelDimension());
			jLabelRate = StorageUtil.getLabel(Constants.CFCP_RATE, this.getNameLabelDimension());
			// Added as four label-then-field pairs: port, enabled, role and rate.
			jPanelAllCC.add(jLabelPort, null);
			jPanelAllCC.add(getJTextPort(), null);
			jPanelAllCC.add(jLabelEnabled, null);
			jPanelAllCC.add(getJComboEnabled(), null);
			jPanelAllCC.add(jLabelRole, null);
			jPanelAllCC.add(getJComboRole(), null);
			jPanelAllCC.add(jLabelRate, null);
			jPanelAllCC.add(getJComboRate(), null);
		}
		return jPanelAllCC;
	}

	@Override
	protected int getMaxNameWidth() {
		// The name column is as wide as the widest label with " *" appended, but never narrower
		// than the inherited minimum.
		return Math.max(
				super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CFCP_PORT + " *", Constants.CFCP_ENABLED + " *", Constants.CFCP_ROLE + " *",
						Constants.CFCP_RATE + " *"));
	}

	private void doConfigure() {
		
		// Set when any attribute is appended to the command. If none is, the dialog closes without
		// sending anything.
		boolean anythingChanged = false;
		log.debug("Going to configure fc port " + jTextPort.getText().trim() + ".");
		// The port field is read-only and holds the port's component id, so it names the port the
		// command targets.
		String fullCommand = "fc_port_config fc_port=" + StorageUtil.addQuoteToName(jTextPort.getText().trim());

		// Compares the chosen text with the port's state mapped to the same "yes"/"no" strings the
		// combo offers. For example, if the port is enabled and the user picks "no", " enabled=no"
		// is appended.
		if (!jComboEnabled.getSelectedItem().toString().trim().equals(port.getEnable() ? "yes" : "no")) {
			fullCommand += " enabled=" + jComboEnabled.getSelectedItem().toString().trim();
			anythingChanged = true;
		}

		// The role's toString must match the ROLE_GUI entries that fill the combo, or the role is
		// reported as changed.
		if (!jComboRole.getSelectedItem().toString().trim().equals(port.getRole().toString())) {
			fullCommand += " role=" + jComboRole.getSelectedItem().toString().trim();
			anythingChanged = true;
		}

		// Compares the chosen rate's text with the port's configured rate string.
		if (!jComboRate.getSelectedItem().toString().trim().equals(port.getRateConfigured())) {
			fullCommand += " rate=" + jComboRate.getSelectedItem().toString().trim();
			anythingChanged = true;
		}

		// If only the role and rate differ, for example, the command is "fc_port_config fc_port="
		// with the quoted id, followed by " role=" and " rate=", and "enabled" is left out.
		if (anythingChanged) {
			// Closes only when runSetCommand returns true. Otherwise the dialog stays open and
			// keeps the user's selections.
			if (StorageFunctions.runSetCommand(system, this, "fc_port_config ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true)) {
				doClose();
			}
		}

		else {
			// Nothing differs from the port's current settings, so no command is sent.
			doClose();
		}
	}

	/**
	 * This method initializes jTextPort field
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextPort() {
		if (jTextPort == null) {
			jTextPort = new JTextField() {
				private static final long serialVersionUID = 12L;

				// Turns on the preloaded antialiasing hints before the normal painting.
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);

					super.paintComponent(g);
				}
			};

			// Read-only because the port's identity is fixed for this dialog, and doConfigure
			// reads this text as the port name.
			jTextPort.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextPort);
			jTextPort.setText(port.getComponentID().toString());
			XIVLayout.setComponentSize(jTextPort, XIVLayout.dialogField);

			// Needs its own Escape handling because the shared keyAdapter is attached only to the
			// buttons.
			jTextPort.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});

			jTextPort.addFocusListener(defaultButtonSelectionKeeper);

			AutomationUtils.setAccessibleName(jTextPort, "TextField| Port name");
		}
		return jTextPort;
	}

	/**
	 * This method initializes jComboEnabled combo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboEnabled() {
		if (jComboEnabled == null) {
			// These strings must match the values that doConfigure compares against and sends as
			// "enabled=".
			String enabledOptions[] = { "yes", "no" };
			jComboEnabled = new XIVComboBox(enabledOptions, "YES_NO_COMBO");
			XIVLayout.setComponentSize(jComboEnabled, XIVLayout.dialogField);

			// Exactly one option matches, since the port's state maps to either "yes" or "no".
			for (int i = 0; i < enabledOptions.length; i++) {
				if (enabledOptions[i].equals(port.getEnable() ? "yes" : "no")) {
					jComboEnabled.setSelectedIndex(i);
					break;
				}
			}
			jComboEnabled.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys are left to the combo itself, so Enter picks
					// an item instead of configuring or closing.
					if (jComboEnabled.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});

			jComboEnabled.addFocusListener(defaultButtonSelectionKeeper);

			AutomationUtils.setAccessibleName(jComboEnabled, "ComboBox| Fc Enabled");
		}
		return jComboEnabled;
	}

	/**
	 * This method initializes jComboRole combo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboRole() {
		if (jComboRole == null) {
			jComboRole = new XIVComboBox(PortStatus.ROLE_GUI, "FC_ROLE_COMBO");
			XIVLayout.setComponentSize(jComboRole, XIVLayout.dialogField);

			// If no entry equals the role's text, the combo keeps the selection it was created
			// with, and doConfigure will then see a role change.
			for (int i = 0; i < PortStatus.ROLE_GUI.length; i++) {
				if (PortStatus.ROLE_GUI[i].equals(port.getRole().toString())) {
					jComboRole.setSelectedIndex(i);
					break;
				}
			}
			jComboRole.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (jComboRole.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});

			jComboRole.addFocusListener(defaultButtonSelectionKeeper);

			AutomationUtils.setAccessibleName(jComboRole, "ComboBox| Fc Role");
		}
		return jComboRole;
	}

	/**
	 * This method initializes jComboRate combo
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboRate() {
		if (jComboRate == null) {
			// The choice of rates depends on the system, which is why system must be assigned
			// before this runs.
			jComboRate = new XIVComboBox(FCRate.INSTANCE.values(system).toArray(), "FC_RATE_COMBO");
			XIVLayout.setComponentSize(jComboRate, XIVLayout.dialogField);

			// Preselects by equality with the configured rate, the same value that doConfigure
			// later compares the chosen item's text against.
			jComboRate.setSelectedItem(port.getRateConfigured());

			jComboRate.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (jComboRate.isPopupVisible())
						return;
					handleHotKeys(e.getKeyCode());
				}
			});

			jComboRate.addFocusListener(defaultButtonSelectionKeeper);

			AutomationUtils.setAccessibleName(jComboRate, "Combobox| Rate");
		}
		return jComboRate;
	}

	protected JComponent getFirstFocusedComponent() {
		// Returns the field directly, so this relies on getJPanelAllCC having already created the
		// combo.
		return jComboEnabled;
	}

	/**
	 * Method to handle hot keys: Enter activates the selected button, ESC closes the dialog.
	 * 
	 * @param key
	 */
	private void handleHotKeys(int key) {

		// Enter triggers Cancel or Configure only if that button is selected, and does nothing
		// when neither is. Escape always closes.
		if (key == KeyEvent.VK_ENTER) {
			if (jButtonCancel.isSelected()) {
				doClose();
			} else if (jButtonConfigure.isSelected()) {
				doConfigure();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

}
