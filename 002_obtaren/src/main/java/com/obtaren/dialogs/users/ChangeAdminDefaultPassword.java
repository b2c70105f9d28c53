/*
 * Shows a dialog that asks the user to replace the built-in admin account's default password on
 * the storage system passed to the constructor. The constructor works out whether the current user
 * may act, builds the icon, data and button panels lazily, and pre-fills the current-password
 * field when the last logged-in user was the admin account. checkValidityForConfirmButton runs an
 * ordered chain of checks that gates both the Update button and the Enter key. doUpdate sends a
 * user_update command and closes the dialog on success. The capsLockOn and
 * firstPassKeyPressedSinceFocus flags are shared by the focus listener, the key listeners and the
 * data panel's painting, which draws a Caps Lock warning while the flag is set.
 */
package com.obtaren.dialogs.users;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class ChangeAdminDefaultPassword extends XIVDialogFrame {
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(ChangeAdminDefaultPassword.class);
    /**
     * Icon panel width is the alert icon width plus a fixed 28-pixel margin; the icon is drawn
     * flush with the panel's right edge.
     */
    private static final int ICON_PANEL_WIDTH = XIVLayout.alertIconD.width + 28;
    /**
     * Account name the update command targets, and the value compared with the last_user property
     * to decide pre-filling and first focus.
     */
    public static final String ADMIN_USER = "admin";
    /**
     * The only value accepted in the current-password field, and a value the new password may
     * never equal.
     */
    public static final String ADMIN_DEFAULT_PASSWORD = "adminadmin";

    private JPanel jPanelAllCC = null;
    private JPanel jPanelIcon = null;
    private JPanel JPanelData = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonUpdate = null;
    private JButton jButtonCancel = null;
    private SystemState system;
    private JLabel jLabelOld = null;
    private JPasswordField jTextOld = null;
    private JLabel jLabelNew = null;
    private JPasswordField jTextNew = null;
    private JLabel jLabelConfirm = null;
    private JPasswordField jTextConfirm = null;
    /**
     * True while the Caps Lock warning should be painted; set by the focus listener and
     * updateCapsLockStateForPassField, and cleared on focus loss.
     */
    private boolean capsLockOn = false;
    /**
     * Becomes true once a typed letter has revealed the Caps Lock state, so later Caps Lock
     * presses can toggle capsLockOn reliably on platforms without a lock-state query.
     */
    private boolean firstPassKeyPressedSinceFocus = false;
    private int buttonWidth = XIVDialogButton
            .getMaxWidth(this, Constants.UPDATE_BUTTON, Constants.SERVER_ROBOT_FIX_NOT_NOW);
    private boolean allowedForUser;

    /**
     * Stays true unless an update succeeds, so closing by Cancel, Esc or a failed command all read
     * as "not now" to callers.
     */
    protected boolean notNowPressed = true;

    /**
     * Shared by all three password fields so the caps state is refreshed on entry and reset on
     * exit, whichever field holds focus.
     */
    private FocusListener passFieldFocusListener = new FocusListener() {
        @Override
        public void focusGained(FocusEvent e) {
            // Passes the event on to the inherited defaultButtonSelectionKeeper first, since this
            // listener is attached in addition to the dialog's own handling.
            defaultButtonSelectionKeeper.focusGained(e);
            // Only Windows and macOS query the real lock state here; on other platforms the state
            // is inferred from typed keys instead.
            if (Constants.isWindowsOS || Constants.isMacOS) {
                capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
                jPanelAllCC.repaint();
            }
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Forgetting the state on focus loss means a later focus on another platform restarts
            // inference from the next letter typed.
            capsLockOn = false;
            firstPassKeyPressedSinceFocus = false;
            jPanelAllCC.repaint();
        }
    };

    /**
     * Builds the whole UI inside initialize, so the fields exist before the pre-fill below writes
     * to the current-password field.
     */
    public ChangeAdminDefaultPassword(SystemState system) {
        super(BundleManager.getInstance().getMessage(Resource.titles, "CHANGE_ADMIN_PASSWORD_TITLE",
                system.getMachineName()), 5, ICON_PANEL_WIDTH, true);
        this.system = system;
        // Allowed only for users who pass the storage admin/technician check and are not
        // operators; otherwise the fields are disabled and validation always fails.
        this.allowedForUser = UserCategories.allowActionsForStorageAdminAndTech(system)
                && !UserCategories.isOperatorUser(system);
        initialize();
        // When the last user was admin the current password is assumed to still be the default, so
        // it is filled in and focus starts on the new-password field.
        if (isCurrentUserIsAdmin()) {
            // default admin password
            getJTextOld().setText(ADMIN_DEFAULT_PASSWORD);
        }
    }

    /**
     * Compares against the last_user property, so a null or missing property simply yields false.
     */
    private boolean isCurrentUserIsAdmin() {
        return ADMIN_USER.equals(XIVProperties.getInstance().getProperty("last_user"));
    }

    /**
     * The content pane must be set before configureHotKeys, because the key actions bind to
     * getContentPanel().
     */
    private void initialize() {
        setContentPane(getJPanelAllCC());
        configureHotKeys();
        // if not allowed for user -> disable the password fields
        if (!allowedForUser) {
            getJTextOld().setEnabled(false);
            getJTextNew().setEnabled(false);
            getJTextConfirm().setEnabled(false);
        }
        // Runs validation once up front so the Update button starts in the right state, for
        // example an empty new-password field.
        validateConfirmButton();
    }

    /**
     * Name column width is the widest of the four label texts, each measured with a trailing " *"
     * in the middle dialog font, and never less than getMinNameWidth. The new-password label is
     * built from the same resource key and length limits as in getJPanelData, so the measured text
     * matches the label shown.
     */
    @Override
    protected int getMaxNameWidth() {
        String newPasswordLabel = BundleManager.getInstance()
                .getMessage(Resource.titles, "CP_NEW_LIMITED", XIVState.getCurrentSystem()
                        .getMinPassLength(), XIVState.getCurrentSystem().getMaxPassLength());
        return Math.max(getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.US_NAME
                + " *", Constants.CP_CURRENT + " *", Constants.DEPLOY_XML_VCENTER_CONFIRM_PASSWORD + " *",
                newPasswordLabel + " *"));
    }

    /**
     * Widens the inherited minimum name width by 10 pixels.
     */
    @Override
    protected int getMinNameWidth() {
        return super.getMinNameWidth() + 10;
    }

    /**
     * Enter acts only on whichever button is currently selected; if neither is selected, nothing
     * happens.
     */
    private void configureHotKeys() {
        // Enter activates the selected button
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                if (jButtonCancel.isSelected()) {
                    doClose();
                } else if (jButtonUpdate.isSelected()) {
                    // Enter runs the same validation as a mouse click, so an invalid form is never
                    // submitted from the keyboard.
                    if (checkValidityForConfirmButton() == null) {
                        doUpdate();
                    }
                }
            }
        };

        // Esc closes without updating, leaving notNowPressed true.
        new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                doClose();
            }
        };

    }

    /**
     * Built once; Update is added before Cancel, which sets their order in the bar.
     */
    @Override
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2, buttonWidth);
            jPanelButtons.addButton(getJButtonUpdate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    /**
     * Labelled with the "not now" text; it only closes the dialog, leaving notNowPressed true.
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.SERVER_ROBOT_FIX_NOT_NOW);
            jButtonCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
            // Focusing Cancel clears the default-button selection, so Enter then acts on Cancel
            // rather than on Update.
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }
        return jButtonCancel;
    }

    /**
     * Reports true after any close that did not follow a successful update.
     */
    public boolean isNotNowPressed() {
        return notNowPressed;
    }

    /**
     * Registered as the default button and returned by getConfirmButton, so the inherited
     * validation logic can enable or disable it.
     */
    private JButton getJButtonUpdate() {
        if (jButtonUpdate == null) {
            jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
            jButtonUpdate.setText(Constants.UPDATE_BUTTON);
            setDefaultButton(jButtonUpdate);
            jButtonUpdate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Validation is repeated on click, because field contents may have changed
                    // since the button state was last refreshed.
                    if (checkValidityForConfirmButton() == null) {
                        doUpdate();
                    }
                }
            });
        }
        return jButtonUpdate;
    }

    /**
     * Icon panel sits on the west side and the data panel fills the remaining space.
     */
    @Override
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(new BorderLayout());
            jPanelAllCC.setOpaque(false);
            jPanelAllCC.add(getJIconPanel(), BorderLayout.WEST);
            jPanelAllCC.add(getJPanelData(), BorderLayout.CENTER);
        }
        return jPanelAllCC;
    }

    /**
     * The data panel paints the Caps Lock warning after its normal painting, so the text lies on
     * top of the panel background at a fixed position.
     */
    private Component getJPanelData() {
        if (JPanelData == null) {
            JPanelData = new JPanel(getContentLayout()) {
                private static final long serialVersionUID = 12L;

                @Override
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g2d);
                    if (capsLockOn) {
                        g2d.setColor(Color.red);
                        g2d.setFont(XIVImages.dialogFontMsgItalic);
                        g2d.drawString(Constants.TT_CAPS_LOCK_ON, 260, 152);
                    }
                }
            };
            JPanelData.setOpaque(false);
            // Same resource key and min/max length arguments as getMaxNameWidth, so the label text
            // and the measured column width agree.
            String newPasswordLabel = BundleManager.getInstance()
                    .getMessage(Resource.titles, "CP_NEW_LIMITED", XIVState.getCurrentSystem()
                            .getMinPassLength(), XIVState.getCurrentSystem().getMaxPassLength());
            jLabelOld = StorageUtil.getLabel(Constants.CP_CURRENT, getNameLabelDimension(), true);
            jLabelNew = StorageUtil.getLabel(newPasswordLabel, getNameLabelDimension(), true);
            jLabelConfirm = StorageUtil.getLabel(Constants.DEPLOY_XML_VCENTER_CONFIRM_PASSWORD, getNameLabelDimension(),
                    true);

            // Description rows span both the name column and the field width, matching the
            // label-plus-field rows below.
            Dimension descriptionDim = new Dimension(getNameLabelDimension().width + XIVLayout.dialogField.width,
                    getNameLabelDimension().height);

            String description = BundleManager.getInstance()
                    .getMessage(Resource.labels, "ADMIN_DEFAULT_PASSWORD_CHANGE");

            String warningText = BundleManager.getInstance().getMessage(Resource.labels, "ADMIN_DEFAULT_PASSWORD_MESSAGE");
            JLabel jLabelDescription = StorageUtil.getLabel(warningText, descriptionDim, false);
            jLabelDescription.setToolTipText(warningText);

            // Components are added in layout order: title, warning text, then the label/field
            // pairs for current, new and confirm.
            JPanelData.add(TabPanel.getTitlePanel(description, 0, 13, descriptionDim.width,
                    descriptionDim.height, null));
            JPanelData.add(jLabelDescription, null);

            JPanelData.add(jLabelOld, null);
            JPanelData.add(getJTextOld(), null);

            JPanelData.add(jLabelNew, null);
            JPanelData.add(getJTextNew(), null);

            JPanelData.add(jLabelConfirm, null);
            JPanelData.add(getJTextConfirm(), null);

        }
        return JPanelData;
    }

    /**
     * Paints the first alert icon right-aligned and centred vertically, whatever height the layout
     * gives the panel.
     */
    private Component getJIconPanel() {
        if (jPanelIcon == null) {
            jPanelIcon = new JPanel(new BorderLayout()) {
                private static final long serialVersionUID = 12L;

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    ImageIcon imageIcon = XIVImages.alertIcons[0];
                    g.drawImage(imageIcon.getImage(), getWidth() - XIVLayout.alertIconD.width, ViewUtils
                            .getVerticalYForImageCenter(getHeight(), imageIcon.getImage()), null);
                }
            };
            jPanelIcon.setOpaque(false);
            XIVMachineLayout.setComponentHeightFitSize(jPanelIcon, ICON_PANEL_WIDTH);
        }
        return jPanelIcon;
    }

    /**
     * The first failing check wins and names the field to flag. Blank checks trim the text, but
     * the default-password comparison is exact, so surrounding spaces fail as incorrect. For
     * example, a correct current password with a new value that matches ADMIN_DEFAULT_PASSWORD
     * stops at the sixth check with jTextNew flagged. The result is also stored in the inherited
     * lastValidityCheckResult field, and null means the form is valid.
     */
    @Override
    protected ValidityCheckResult checkValidityForConfirmButton() {
        JComponent invalidField = null;
        String msg = null;

        // A user without permission fails first, with the whole dialog as the invalid component.
        if (!allowedForUser) {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
            invalidField = this;
        } else if (Util.isEmpty(new String(jTextOld.getPassword()).trim())) {
            // check for non-empty field
            msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
            invalidField = jTextOld;
        } else if (!ADMIN_DEFAULT_PASSWORD.equals(new String(jTextOld.getPassword()))) {
            // check for incorrect pass
            msg = XIVProperties.getInstance().getMessageProperty("INCORRECT_PASSWORD");
            invalidField = jTextOld;
        } else if (Util.isEmpty(new String(jTextNew.getPassword()).trim())) {
            // check for non-empty field
            msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
            invalidField = jTextNew;
        }
        // check for length limit and special characters
        else if (!StorageFunctions.isValidXivUserPassword(new String(jTextNew.getPassword()))) {
            msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID",
                    XIVState.getCurrentSystem().getMinPassLength(), XIVState.getCurrentSystem().getMaxPassLength());
            invalidField = jTextNew;
        } else if (new String(jTextNew.getPassword()).equals(ADMIN_DEFAULT_PASSWORD)) {
            // check for setting new password identical to previous default
            msg = XIVProperties.getInstance().getMessageProperty("CANNOT_USE_DEFAULT_PASSWORD");
            invalidField = jTextNew;
        } else if (!new String(jTextNew.getPassword()).equals(new String(jTextConfirm.getPassword()))) {
            // check that passwords are equal - same field
            msg = XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_INVALID");
            invalidField = jTextConfirm;
        }
        // Returns null when no check set a message; otherwise it wraps the field and the message.
        lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, null);
        return lastValidityCheckResult;
    }

    /**
     * All three password fields are returned for the inherited input handling.
     */
    @Override
    protected JComponent[] getInputComponents() {
        return new JComponent[] { jTextOld, jTextNew, jTextConfirm };
    }

    /**
     * Returns the Update button as the confirm button for the inherited logic.
     */
    @Override
    protected JButton getConfirmButton() {
        return jButtonUpdate;
    }

    @Override
    protected Color getExtraTextColor() {
        return XIVImages.resizeDialogStatusLineColor;
    }

    /**
     * Called only after validation has passed, so the new password is known to be non-blank,
     * valid, not the default, and equal to the confirmation.
     */
    private void doUpdate() {
        log.info("Going to update admin password");
        // Builds a command of the form user_update user=<quoted admin> password=<new>
        // password_verify=<new>, quoting only the user name.
        String fullCommand = "user_update" + " " + "user" + "=" + StorageUtil.addQuoteToName(ADMIN_USER) + " "
                + "password" + "=" + new String(jTextNew.getPassword()) + " " + "password_verify" + "="
                + new String(jTextNew.getPassword());
        // The success message, the notNowPressed change and the close happen only when
        // runSetCommand returns true; on failure the dialog stays open for another try.
        if (StorageFunctions.runSetCommand(system, this, "user_update ", fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, false, true)) {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("PASSWORD_CHANGED"), getTitle(),
                    2, false);
            notNowPressed = false;
            doClose();
        }
    }

    /**
     * Adds a document filter built from ValidLengthFilter with the system's maximum password
     * length, so text entering the field goes through that length check.
     */
    private void setPasswordDocument(JPasswordField passwordField) {
        XIVDocFilter lengthDocFilter = new XIVDocFilter(new ValidLengthFilter(XIVState.getCurrentSystem()
                .getMaxPassLength()));
        ((AbstractDocument) passwordField.getDocument()).setDocumentFilter(lengthDocFilter);
    }

    /**
     * This method initializes jTextOld
     * 
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getJTextOld() {
        // The three field getters are alike: the field is created once, given a fixed size, key
        // tracking, a length filter, the shared focus listener and an accessible name.
        if (jTextOld == null) {
            jTextOld = new JPasswordField();
            XIVLayout.setComponentSize(jTextOld, XIVLayout.dialogField);
            // Each key press updates the inferred Caps Lock state, which drives the painted
            // warning.
            jTextOld.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    updateCapsLockStateForPassField(e.getKeyCode(), e.getKeyChar(), e.isShiftDown());
                }
            });
            setPasswordDocument(jTextOld);
            jTextOld.addFocusListener(passFieldFocusListener);
            AutomationUtils.setAccessibleName(jTextOld, "JtextField| name");
        }
        return jTextOld;
    }

    /**
     * This method initializes jTextNew
     * 
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getJTextNew() {
        if (jTextNew == null) {
            jTextNew = new JPasswordField();
            XIVLayout.setComponentSize(jTextNew, XIVLayout.dialogField);
            jTextNew.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    updateCapsLockStateForPassField(e.getKeyCode(), e.getKeyChar(), e.isShiftDown());

                }
            });
            setPasswordDocument(jTextNew);
            jTextNew.addFocusListener(passFieldFocusListener);
            AutomationUtils.setAccessibleName(jTextNew, "JTextField| Password field");
        }
        return jTextNew;
    }

    /**
     * This method initializes jTextConfirm
     * 
     * @return javax.swing.JPasswordField
     */
    private JPasswordField getJTextConfirm() {
        if (jTextConfirm == null) {
            jTextConfirm = new JPasswordField();
            XIVLayout.setComponentSize(jTextConfirm, XIVLayout.dialogField);
            jTextConfirm.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    updateCapsLockStateForPassField(e.getKeyCode(), e.getKeyChar(), e.isShiftDown());

                }
            });
            setPasswordDocument(jTextConfirm);
            jTextConfirm.addFocusListener(passFieldFocusListener);
            AutomationUtils.setAccessibleName(jTextConfirm, "JtextField| confirm password");
        }
        return jTextConfirm;
    }

    /**
     * For the admin user the current field is already filled, so typing starts at the new
     * password.
     */
    @Override
    protected JComponent getFirstFocusedComponent() {
        return isCurrentUserIsAdmin() ? jTextNew : jTextOld;
    }

    /**
     * On Windows and macOS the toolkit reports the real lock state. Elsewhere the state is
     * inferred: an ASCII letter whose case disagrees with Shift ('A' without Shift, or 'a' with
     * Shift) means Caps Lock is on. Only after such a letter does a Caps Lock press toggle the
     * flag, since before that the starting state is unknown.
     */
    private void updateCapsLockStateForPassField(int keyCode, char keyChar, boolean isShiftDown) {
        if (!(Constants.isWindowsOS || Constants.isMacOS)) {
            if (keyCode == KeyEvent.VK_CAPS_LOCK && firstPassKeyPressedSinceFocus) {
                capsLockOn = !capsLockOn;
            } else if (String.valueOf(keyChar).matches("[a-zA-Z]")
                    && ((String.valueOf(keyChar).toLowerCase().equals(String.valueOf(keyChar)) && isShiftDown) || (String
                            .valueOf(keyChar).toUpperCase().equals(String.valueOf(keyChar)) && !isShiftDown))) {
                capsLockOn = true;
                firstPassKeyPressedSinceFocus = true;
            }
        } else {
            capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        }
        // Repaints the whole content so the warning appears or disappears at once.
        jPanelAllCC.repaint();
    }

}
