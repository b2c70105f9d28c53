/*
 * Builds a dialog that either creates a new SMTP gateway or edits an existing one, and picks the
 * mode from whether a gateway name was passed to the constructor. The constructor stores the name,
 * address and sender address, then builds the content panel, whose lazy getters create each
 * labelled field and prefill it from those values. The Create/Update button, or Enter while it is
 * selected, runs checkValidity and, only if that passes, doCreate. doCreate sends an smtpgw_define
 * or smtpgw_update command built from the field text. Whether gatewayName is null steers the
 * title, the button caption, which checks run and whether the name field can be edited.
 */
package com.obtaren.event.gateways;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.IpOrDnsJTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.XIVState;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.apache.log4j.Logger;

/**
 * The SMTP gateway creation/Edit
 */
public class CreateSMTPGateway extends XIVDialogFrame {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(CreateSMTPGateway.class);

    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonCreate = null;
    private JButton jButtonCancel = null;
    private JLabel jLabelGatewayName = null;
    private JTextField jTextGatewayName = null;
    private JLabel jLabelGatewayAddress = null;
    private JTextField jTextGatewayAddress = null;
    private JLabel jLabelGatewayFromAddress = null;
    private JTextField jTextGatewayFromAddress = null;

    // When there is a belonging name to this parameter we will edit the gateway else create
    // a new one
    private String gatewayName;
    private String gatewayAddress;
    private String gatewayFromAddress;
    /**
     * Computed once from the Cancel, Create and Update captions and passed to both buttons'
     * constructors.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON,
            Constants.UPDATE_BUTTON);

    /**
     * This is the default constructor (create smtpg)
     */
    public CreateSMTPGateway() {
        // Passing a null name selects create mode everywhere gatewayName is tested.
        this(null, null, null);
    }

    /**
     * Update constructor (update smtpg)
     */
    public CreateSMTPGateway(String name, String address, String fromAddress) {
        // The title has to be chosen inside the super call, before the fields are set, so it tests
        // the name argument directly: null gives the create title, anything else the edit title.
        super((name == null) ? Constants.CSMTPG_TITLE : Constants.ESMTPG_TITLE, 3);
        gatewayName = name;
        gatewayAddress = address;
        gatewayFromAddress = fromAddress;
        // Must run after the three fields are assigned, because the field getters read
        // gatewayName, gatewayAddress and gatewayFromAddress while building the panel.
        initialize();
    }

    private void initialize() {
        this.setContentPane(getJPanelAllCC());
        configureHotKeys();
    }

    @Override
    protected int getMaxNameWidth() {
        // super.getMinNameWidth() calls the parent's version, not the override below. The result
        // is the larger of that value and the widest of the three captions, each measured with "
        // *" appended.
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(
                XIVPreloadImages.dialogFontMiddle,
                Constants.CSMTPG_NAME + " *",
                Constants.CSMTPG_ADDRESS + " *",
                Constants.CSMTPG_SENDER + " *"));
    }

    @Override
    protected int getMinNameWidth() {
        return XIVLayout.IPV6_DIALOG_TEXT.width;
    }

    /**
     * Configures the hot keys that are used
     */
    private void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancel is tested first. If neither button is selected, Enter does nothing. A
                // failed validity check leaves the dialog open with the message already shown.
                if (jButtonCancel.isSelected())
                    doClose();
                else if (jButtonCreate.isSelected() && checkValidity()) {
                    doCreate();
                }
            }
        };
        new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Escape closes the dialog in either mode without any validation.
                doClose();
            }
        };
    }

    /**
     * This method initializes jPanelButtons	
     *
     * @return com.obtaren.bars.ButtonsBar
     */
    @Override
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            // Holds two buttons, added as Create then Cancel.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(this.getJButtonCreate());
            jPanelButtons.addButton(this.getJButtonCancel());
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
            jButtonCancel = new XIVDialogButton(bfm, this.buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doClose();
                }
            });
            // Cancel gets the selection cleaner, while the text fields get
            // defaultButtonSelectionKeeper.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }

        return jButtonCancel;
    }

    /**
     * This method initializes jButtonCreate	
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new XIVDialogButton(bfm, this.buttonWidth);
            // The caption follows the mode, and the button is registered as the dialog's default
            // button.
            jButtonCreate.setText((gatewayName == null) ? Constants.CREATE_BUTTON : Constants.UPDATE_BUTTON);
            this.setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (checkValidity()) {
                        doCreate();
                    }
                }
            });
        }

        return jButtonCreate;
    }

    /**
     * This method initializes jPanelAllCC	
     *
     * @return javax.swing.JPanel
     */
    @Override
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            // The labels and fields are added in alternating label/field pairs. This order fixes
            // their placement in the layout from getContentLayout.
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            jLabelGatewayName = StorageUtil.getLabel(Constants.CSMTPG_NAME, this.getNameLabelDimension(), true);
            jLabelGatewayAddress = StorageUtil.getLabel(Constants.CSMTPG_ADDRESS, this.getNameLabelDimension(), true);
            jLabelGatewayFromAddress = StorageUtil.getLabel(Constants.CSMTPG_SENDER, this.getNameLabelDimension(), true);

            jPanelAllCC.add(jLabelGatewayName, null);
            jPanelAllCC.add(getJTextGatewayName(), null);
            jPanelAllCC.add(jLabelGatewayAddress, null);
            jPanelAllCC.add(getJTextGatewayAddress(), null);
            jPanelAllCC.add(jLabelGatewayFromAddress, null);
            jPanelAllCC.add(getJTextGatewayFromAddress(), null);
        }

        return jPanelAllCC;
    }

    /**
     * Runs the checks in order and stops at the first failure, recording its message and offending
     * field. The four name checks run only in create mode, because in edit mode the name field is
     * read-only. The name is trimmed before checking, so a name of only spaces is treated as
     * empty. On failure it shows the message under the mode's title, marks the field and returns
     * false. It returns true only when every check passes.
     */
    private boolean checkValidity() {
        log.debug("Test: email_from: <<<" + jTextGatewayFromAddress.getText() + ">>>");
        JComponent invalidField = null;
        String msg;
        if ((gatewayName == null) && StorageFunctions.isNameTooLong(jTextGatewayName.getText().trim())) {
            // The limit 63 passed into the message matches the 63-character cap enforced by the
            // name field's key listener.
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_TOO_LONG", "63");
            invalidField = jTextGatewayName;
        } else if ((gatewayName == null) && Util.isEmpty(jTextGatewayName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EMPTY");
            invalidField = jTextGatewayName;
        } else if ((gatewayName == null) && !StorageFunctions.isValidName(jTextGatewayName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_INVALID");
            invalidField = jTextGatewayName;
        } else if ((gatewayName == null) && !StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.SMTP_GATEWAY, jTextGatewayName.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_NAME_EXIST");
            invalidField = jTextGatewayName;
        } else if (!StorageFunctions.isValidIP(jTextGatewayAddress.getText()) && !StorageFunctions.isValidDNS(jTextGatewayAddress.getText())) {
            msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", jTextGatewayAddress.getText());
            invalidField = jTextGatewayAddress;
        } else if (!StorageFunctions.isValidEmail(jTextGatewayFromAddress.getText().trim())) {
            // The sender is validated after trimming, but the message shows the raw text.
            msg = XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID", jTextGatewayFromAddress.getText());
            invalidField = jTextGatewayFromAddress;
        } else {
            return true;
        }
        MessageDialogs.showMessage(msg, (gatewayName == null) ? Constants.CSMTPG_TITLE : Constants.ESMTPG_TITLE, false);
        markInvalidField(invalidField);

        return false;
    }

    // Create the SMTP Gateway
    private void doCreate() {
        log.debug("Going to " + ((gatewayName == null) ? "create" : "update") + " SMTP Gateway "
                + jTextGatewayName.getText().trim() + " with address " + jTextGatewayAddress.getText());
        String fullCommand = (gatewayName == null) ? "smtpgw_define " : "smtpgw_update ";
        fullCommand += "smtpgw=" + StorageUtil.addQuoteToName(jTextGatewayName.getText().trim()) + " " + "address=" + jTextGatewayAddress.getText();
        // from_address is appended only when the trimmed sender is non-empty, and the trimmed
        // value is used.
        if (!Util.isEmpty(jTextGatewayFromAddress.getText().trim())) {
            fullCommand += " from_address=" + jTextGatewayFromAddress.getText().trim();
        }
        // The dialog closes only when runSetCommand returns true. Otherwise it stays open with the
        // entered values intact.
        if (StorageFunctions.runSetCommand(this, "smtpgw_define ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false)) {
            doClose();
        }
    }

    /**
     * This method initializes jTextGatewayName	
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextGatewayName() {
        if (jTextGatewayName == null) {
            // Create mode uses a plain editable field. Edit mode uses a read-only field showing
            // the existing name, because the name cannot be changed when updating.
            if (gatewayName == null) {
            	jTextGatewayName = new JTextField();
            } else {
				jTextGatewayName = new JTextField() {
					private static final long serialVersionUID = 12L;

					@Override
					public void paintComponent(Graphics g) {
						Graphics2D g2d = (Graphics2D) g;
						// The rendering hints are applied before super.paintComponent so the
						// field's text is drawn with them.
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
						super.paintComponent(g);
					}
				};
				jTextGatewayName.setEditable(false);
				ViewUtils.setDisabledDialogComponentLookAndFeel(jTextGatewayName);
                jTextGatewayName.setText(gatewayName);
            }
            XIVLayout.setComponentSize(jTextGatewayName, XIVLayout.IPV6_DIALOG_FIELD);

            // Shall not allow more than 63 chars both on the
            // edit or create windows!
            jTextGatewayName.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // A visible character is consumed once the text already has 63 or more
                    // characters. Example: at 62 characters a typed 'a' is accepted, making 63,
                    // and the next one is dropped. Keys that are not visible, such as Backspace,
                    // still pass through.
                    if ((jTextGatewayName.getText().length() > 62) && StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        e.consume();
                    }
                }
            });
            jTextGatewayName.addFocusListener(defaultButtonSelectionKeeper);
        }

        return jTextGatewayName;
    }

    /**
     * This method initializes jTextGatewayAddress	
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextGatewayAddress() {
        if (jTextGatewayAddress == null) {
            // In edit mode the field is prefilled with the existing address. In create mode it
            // starts empty.
            jTextGatewayAddress = new IpOrDnsJTextField();
            XIVLayout.setComponentSize(jTextGatewayAddress, XIVLayout.IPV6_DIALOG_FIELD);
            if (gatewayAddress != null) {
                jTextGatewayAddress.setText(gatewayAddress);
            }
            jTextGatewayAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextGatewayAddress;
    }

    /**
     * This method initializes jTextGatewayFromAddress	
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextGatewayFromAddress() {
        if (jTextGatewayFromAddress == null) {
            jTextGatewayFromAddress = new JTextField();
            XIVLayout.setComponentSize(jTextGatewayFromAddress, XIVLayout.IPV6_DIALOG_FIELD);
            // An explicit sender address wins. Otherwise create mode prefills the current system's
            // sender, and edit mode with no sender leaves the field empty.
            if (gatewayFromAddress != null) {
                jTextGatewayFromAddress.setText(gatewayFromAddress);
            } else if (gatewayName == null) {
                jTextGatewayFromAddress.setText(XIVState.getCurrentSystem().getSystemSender());
            }
            // The foreground is set by comparing the text with the system sender. The caret
            // listener reapplies this on every caret change, so the colour follows each edit.
            StorageUtil.setTextForegroundBasedOnValue(jTextGatewayFromAddress, XIVState.getCurrentSystem().getSystemSender());
            jTextGatewayFromAddress.addCaretListener(new CaretListener() {

                public void caretUpdate(CaretEvent e) {
                    StorageUtil.setTextForegroundBasedOnValue(jTextGatewayFromAddress, XIVState.getCurrentSystem().getSystemSender());
                }
            });
            jTextGatewayFromAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextGatewayFromAddress;
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        // Edit mode starts on the address field because the name field is read-only there.
        return gatewayName == null ? jTextGatewayName : jTextGatewayAddress;
    }
}
