/*
 * Shows an alert or single-input dialog whose input widget, buttons and OK handling are all chosen
 * by the integer dialogMode, and exchanges its inputs and results through an XIVDialogParm. The
 * constructor sizes the frame from the static getHeightDelta. initialize then lazily builds the
 * icon, the message component and, for data modes, the interactive panel that holds the mode's
 * field. Keys, hot keys and buttons all lead to doOK, doCancel or doOther, which write results
 * into parm before doClose. While the user edits, checkNewOldName and checkValidityOnTheFly set
 * flags and messages that the interactive panel paints and that enable or disable OK.
 */
package com.obtaren.common.XIVComponents.Dialog;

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
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

public class XIVDialog extends XIVDialogFrame {
	/**
	 * Matches five digits, a separator from . , - or _, three letters or digits, another such
	 * separator and three digits. Mode 13 tests it with String.matches, so the whole trimmed text
	 * must fit: 12345,AB1,678 passes and 12345,AB1,67 fails.
	 */
	public static final String PMR_PATTERN = "\\d{5}[.,\\-_][a-zA-Z0-9]{3}[.,\\-_]\\d{3}";
	/**
	 * Horizontal room added to an explicit text width when the constructor is given textSize; a
	 * 400-pixel-wide text yields a 690-pixel-wide dialog.
	 */
	private static final int GAPS_BESIDES_TEXT = 290;

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVDialog.class);
	/**
	 * Values written through parm.setReturnInt in three-button mode 18. OK gives FIRST_BUTTON,
	 * Cancel or closing the frame gives SECOND_BUTTON, and the third button gives THIRD_BUTTON.
	 */
	public static final int FIRST_BUTTON = 1;
	public static final int SECOND_BUTTON = 2;
	public static final int THIRD_BUTTON = 3;
	protected JPanel jPanelAllCC = null;
	private JButton jButtonOK = null;
	private JButton jButtonCancel = null;
	private JButton jButtonOther = null;
	private String title = null;
	private String message = null;
	private boolean htmlMessage = false;
	private boolean longMessage = false;
	private int iconIndex;
	/**
	 * Selects layout, widgets, buttons and OK behavior. Modes 1-8, 11 and 13-17 carry an
	 * interactive panel, 12 relabels the buttons, 18 adds a third button and 10 puts Cancel before
	 * OK.
	 */
	protected int dialogMode;

	/**
	 * Supplies initial values, limits, lists and validation callbacks, and receives the results;
	 * data modes read it while building their widgets.
	 */
	protected XIVDialogParm parm;
	protected JButton jIcon = null;
	protected JTextArea jTextArea = null;
	private JLabel jHTMLLabel = null;
	protected JPanel jPanelData = null;
	protected JPanel jPanelInteractive = null;
	protected JTextField jTextField = null;
	private JPasswordField jPasswordField = null;
	protected JComboBox<?> jComboField = null;
	private XIVHierarchyFilterComboBox jHierarchyComboField = null;
	private JScrollPane jScrollPane = null;
	private JList<?> jListField = null;
	private JCheckBox jCheckField = null;
	private String key = null;
	/**
	 * Sum of the message line heights, computed on the first paint of the text area. -1 means not
	 * computed yet, and 0 marks a single-line message that needs no resize.
	 */
	private int textLinesHeight = -1;

	/**
	 * Set once the letter-case heuristic has seen Caps Lock on. Only after that does a Caps Lock
	 * key press toggle capsLockOn on systems other than Windows and macOS; it is cleared when the
	 * password field loses focus.
	 */
	private boolean firstPassKeyPressedSinceFocus = false;

	/**
	 * Drawn next to the check box on every paint, so a value given to setTipCheckBoxText shows on
	 * the next repaint.
	 */
	private String tipCheckBoxText = Constants.TT_DONT_SHOW_TIP;

	/**
	 * Shared Esc handler attached to the OK and Cancel buttons (except in mode 12), the check box
	 * and the list. The text and password fields forward to it, so Esc cancels from whichever of
	 * them has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			// Esc cancels the dialog
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				doCancel();
		}
	};
	/**
	 * Flags read by the interactive panel's paint method to pick the single warning it draws.
	 * capsLockOn applies to password modes 4 and 11, renameOldEqualNew to modes 3, 7 and 15, and
	 * pmrInvalid to mode 13.
	 */
	private boolean capsLockOn = false;
	private boolean renameOldEqualNew = false;
	private boolean pmrInvalid = false;
	/**
	 * Status texts set by handleValidationState from parm. At most one is non-null at a time; the
	 * error is drawn red and the success text blue.
	 */
	private String onTheFlyValidationError = null;
	private String onTheFlyValidationSuccess = null;
	/**
	 * Optional button captions by position: index 0 for OK, 1 for Cancel and 2 for the third
	 * button. Missing entries fall back to the standard constants.
	 */
	private String[] overrideButtonsTexts = null;

	/**
	 * Delegates with no key and no explicit text size.
	 */
	public XIVDialog(String title, String message, int iconIndex, int dialogMode, XIVDialogParm parm, String... overrideButtonsTexts) {
		this(title, message, iconIndex, dialogMode, parm, null, null, overrideButtonsTexts);
	}

	/**
	 * Delegates with a key, which is passed on to the combo boxes, and with no override captions
	 * or text size.
	 */
	public XIVDialog(String title, String message, int iconIndex, int dialogMode, XIVDialogParm parm, String key) {
		this(title, message, iconIndex, dialogMode, parm, key, null, null);
	}

	/**
	 * Overrides the frame's width limits: fields may use the alert data width, and names get no
	 * width.
	 */
	@Override
	protected int getMaxFieldWidth() {
		return XIVLayout.alertDataWidth;
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	/**
	 * The frame height is alertIconHeight + 2 plus the text overflow from getHeightDelta, and the
	 * width grows by parm's width addition. Both are computed statically because the instance does
	 * not exist yet during the super call. message must not be null, since it is inspected both
	 * here and in getHeightDelta.
	 */
	public XIVDialog(String title, String message, int iconIndex, int dialogMode, XIVDialogParm parm, String key, Dimension textSize,
			String... overrideButtonsTexts) {
		super(title, XIVLayout.alertDataWidth + (parm == null ? 0 : parm.getDialogWidthAddition()), XIVLayout.alertIconHeight + 2
				+ getHeightDelta(dialogMode, message, parm), 11, 2, new SystemState[0]);
		this.title = title;
		this.message = message;
		// A newline counts only past the first character, so a message that starts with \n is
		// still short. longMessage later picks wider insets and a smaller interactive panel for
		// combo modes.
		this.longMessage = message.indexOf("\n") > 0;
		this.iconIndex = iconIndex;
		this.dialogMode = dialogMode;
		this.parm = parm;
		this.key = key;
		this.overrideButtonsTexts = overrideButtonsTexts;
		htmlMessage = isHtmlText(message);
		if (htmlMessage) {
			// HTML line breaks also make the message long
			longMessage = longMessage || message.indexOf("<br>") > 0;
		}
		// Data modes need parm to build their widgets, so with a null parm they skip initialize;
		// plain alerts are built even without parm.
		if (parm != null || !isModeWithData()) {
			initialize();
		}

		// An explicit textSize overrides the computed layout. The message component takes that
		// size, the data panel takes its width plus 30 extra pixels of height, and the dialog
		// becomes GAPS_BESIDES_TEXT wider than the text.
		if (textSize != null) {
			if (htmlMessage) {
				XIVLayout.setComponentSize(getJHTMLLabel(), new Dimension((int) textSize.getWidth(), (int) textSize.getHeight()));
			} else {
				XIVLayout.setComponentSize(getJTextArea(), new Dimension((int) textSize.getWidth(), (int) textSize.getHeight()));
			}
			XIVLayout.setComponentSize(getJPanelData(), new Dimension((int) textSize.getWidth(), (int) getJPanelData().getPreferredSize()
					.getHeight() + 30));
			setSize(new Dimension((int) (textSize.getWidth() + GAPS_BESIDES_TEXT), (int) textSize.getHeight()));
		}
		// Runs an initial validation so OK starts enabled or disabled correctly. In password mode
		// 4 the password is validated; otherwise the first existing text, combo or check value is.
		checkValidityOnTheFly(dialogMode == 4);
	}

	/**
	 * Only a message that begins with <html> is treated as HTML; such a message is rendered by a
	 * JLabel instead of the text area.
	 */
	private static boolean isHtmlText(String message) {
		return message.startsWith("<html>");
	}

	/**
	 * This method initializes this
	 */
	protected void initialize() {
		// Building the content pane creates the mode's input widgets, which checkNewOldName reads
		// below, so this must run first.
		setContentPane(getJPanelAllCC());
		// Closing the frame counts as Cancel, so parm gets the same return values as from the
		// Cancel button.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				doCancel();
			}
		});
		configureHotKeys();
		checkNewOldName();
	}

	private void configureHotKeys() {
		// Enter on the content panel goes through handleHotKeys, which ignores Enter while OK is
		// disabled and acts on the selected button.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};

		// Esc here calls doClose directly and leaves parm untouched. Data modes rely on the
		// per-component Esc handlers that go through doCancel instead, and mode 12 binds no Esc
		// here.
		if (!isModeWithData() && dialogMode != 12) {
			new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
				private static final long serialVersionUID = 12L;

				public void actionPerformed(ActionEvent evt) {
					doClose();
				}
			};
		}
	}

	protected ButtonsBar getJPanelButtons() {
		// Built lazily. Modes below 3 and mode 13 show only OK; mode 18 shows OK, Cancel and the
		// third button; mode 10 puts Cancel first; the rest show OK then Cancel. The bar spans the
		// dialog width.
		if (jPanelButtons == null) {
			if (dialogMode < 3 || dialogMode == 13) {
				jPanelButtons = new ButtonsBar(1);
				jPanelButtons.add(getJButtonOK(), null, 1);
			} else {
				boolean mode3buttons = isThreeButtonsMode();
				if (mode3buttons) {
					jPanelButtons = new ButtonsBar(3);
					jPanelButtons.addButton(getJButtonOK());
					jPanelButtons.addButton(getJButtonCancel());
					jPanelButtons.addButton(getJButtonOther());
				} else {
					jPanelButtons = new ButtonsBar(2);
					if (dialogMode == 10) {
						jPanelButtons.addButton(getJButtonCancel());
						jPanelButtons.addButton(getJButtonOK());
					} else {
						jPanelButtons.addButton(getJButtonOK());
						jPanelButtons.addButton(getJButtonCancel());
					}
				}
			}
			XIVLayout.setComponentSize(jPanelButtons, new Dimension(getWidth(), XIVLayout.buttonsBGSideHeight));
		}

		return jPanelButtons;
	}

	/**
	 * Width that fits the caption, as computed by XIVDialogButton.getMaxWidth for this dialog.
	 */
	protected int getButtonSize(String buttonText) {
		return XIVDialogButton.getMaxWidth(this, buttonText);
	}

	private JButton getJButtonCancel() {
		// In mode 12 the caption becomes the restart text and no Esc handler is attached.
		if (jButtonCancel == null) {
			String cancelButton = getCancelButtonText();
			jButtonCancel = new XIVDialogButton(bfm, getButtonSize(cancelButton));
			jButtonCancel.setText(dialogMode == 12 ? Constants.RESTART_BUTTON : cancelButton);

			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doCancel();
				}

			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			if (dialogMode != 12) {
				jButtonCancel.addKeyListener(keyAdapter);
			}
		}
		return jButtonCancel;
	}

	private String getCancelButtonText() {
		// Cancel caption from overrideButtonsTexts[1] when at least two captions are given,
		// otherwise the standard Cancel text.
		return Util.isEmpty(overrideButtonsTexts) || overrideButtonsTexts.length < 2 ? Constants.CANCEL_BUTTON : overrideButtonsTexts[1];
	}

	/**
	 * A cancelled dialog returns a null string, plus SECOND_BUTTON in mode 18; with no parm it
	 * just closes.
	 */
	private void doCancel() {
		if (parm != null) {
			parm.setReturnString(null);
			if (isThreeButtonsMode()) {
				parm.setReturnInt(SECOND_BUTTON);
			}
		}
		doClose();
	}

	private boolean isThreeButtonsMode() {
		return dialogMode == 18;
	}

	/**
	 * Third button, added to the bar only in mode 18. Its caption is overrideButtonsTexts[2] or
	 * the apply text.
	 */
	private JButton getJButtonOther() {
		if (jButtonOther == null) {
			String otherButton = getOtherButtonText();
			jButtonOther = new XIVDialogButton(bfm, getButtonSize(otherButton));
			jButtonOther.setText(otherButton);

			jButtonOther.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doOther();
				}
			});
			jButtonOther.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonOther;
	}

	/**
	 * Records THIRD_BUTTON before closing; with no parm it just closes.
	 */
	private void doOther() {
		if (parm != null) {
			parm.setReturnInt(THIRD_BUTTON);
		}
		doClose();
	}

	private String getOtherButtonText() {
		return Util.isEmpty(overrideButtonsTexts) || overrideButtonsTexts.length < 3 ? Constants.APPLY_BUTTON : overrideButtonsTexts[2];
	}

	/**
	 * Validates and stores the result for the current mode, then closes. Any failing check marks
	 * the field invalid and returns with the dialog still open. Modes without a branch of their
	 * own only set the return boolean, plus FIRST_BUTTON in mode 18.
	 */
	private void doOK() {
		boolean closeThisDialog = false;
		if (dialogMode == 4) {
			// The password is stored before validation, so parm holds it even when the callback
			// rejects it and the dialog stays open.
			String enteredPassword = new String(this.jPasswordField.getPassword());
			parm.setReturnString(enteredPassword);
			XIVDialogCallBackValidationInterface.ValidationState callBackValidation = parm.callBackValidation(enteredPassword, true, this);
			if (!XIVDialogCallBackValidationInterface.ValidationState.VALID.equals(callBackValidation)) {
				markInvalidField(jPasswordField);
				return;
			}
			parm.setReturnBoolean(true);
		} else if (dialogMode == 11) {
			// The return string is set to an empty string. The password must then be non-empty,
			// pass isValidXMLContent and equal XIVState.s_userPass before the return boolean is
			// set; a mismatch shows the confirmation message.
			parm.setReturnString("");
			if (!validateShutdownPassword()) {
				closeThisDialog = false;
			} else if (!XIVState.s_userPass.equals(new String(jPasswordField.getPassword()))) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("LOGIN_PASSWORD_CONFIRMATION_INVALID"), title, false);
			} else {
				closeThisDialog = true;
			}

			if (!closeThisDialog) {
				markInvalidField(jPasswordField);
				return;
			}
			parm.setReturnBoolean(true);

		} else if (dialogMode == 3) {
			// Name checks run in order, and only the first failure is reported: too long for
			// parm's max length; empty, with a cluster-specific text when the title is CL_TITLE;
			// rejected by isValidName; an existing object of parm's type; then uniqueness in
			// parm's reference table, by one column, or by two when tableColumn2 is 0 or more.
			if (StorageFunctions.isNameTooLong(this.jTextField.getText().trim(), parm.getMaxLength())) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("NAME_TOO_LONG", Integer.valueOf(parm.getMaxLength())), title, false);
			} else if (Util.isEmpty(this.jTextField.getText().trim())) {
				if (this.title.trim().equals(Constants.CL_TITLE)) {
					MessageDialogs
							.showMessage(XIVProperties.getInstance().getMessageProperty("CLUSTER_EMPTY"), title, false);
				} else {
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("NAME_EMPTY"), title, false);
				}

			} else if (!StorageFunctions.isValidName(this.jTextField.getText().trim())) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("NAME_INVALID"), title, false);
			} else if (this.parm.getObjectType() != null
					&& ObjectsManager.isObjectWithNameExist(parm.getSystem(), parm.getObjectType(), this.jTextField.getText().trim())) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("NAME_EXIST"), title, false);
			} else if (this.parm.getObjectType() == null && this.parm.getRefTable() != null && this.parm.getTableColumn2() < 0
					&& !StorageFunctions.checkUniqueIdentifier(this.parm.getRefTable(), this.jTextField.getText().trim(), this.parm.getTableColumn())) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("NAME_EXIST"), title, false);
			} else if (this.parm.getObjectType() == null && this.parm.getRefTable() != null && this.parm.getTableColumn2() >= 0
					&& !StorageFunctions.checkUniqueDoubleIdentifier(this.parm.getRefTable(), this.jTextField.getText().trim(), this.parm.getTableColumn(), this.parm.getString2(), this.parm.getTableColumn2())) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("NAME_EXIST"), title, false);
			} else {
				this.parm.setReturnString(this.jTextField.getText().trim());
				closeThisDialog = true;
			}

			if (!closeThisDialog) {
				markInvalidField(jTextField);
				return;
			}

		} else if (dialogMode == 13) {
			// Mode 13 stores the trimmed text without checks. A text that does not match
			// PMR_PATTERN only shows a painted warning and does not block OK.
			this.parm.setReturnString(this.jTextField.getText().trim());
		} else if (dialogMode == 15) {
			// Mode 15 defers to parm's callback in final mode, with the second argument true.
			if (!XIVDialogCallBackValidationInterface.ValidationState.VALID.equals(parm.callBackValidation(this.jTextField.getText().trim(),
					true, this))) {
				markInvalidField(jTextField);
				return;
			}
			this.parm.setReturnString(this.jTextField.getText().trim());
		} else if (dialogMode == 5) {
			// Mode 5 validates the selected item's text. On rejection it also shows parm's
			// validation error, looked up as a message-property key; on success it returns both
			// the index and the text.
			XIVDialogCallBackValidationInterface.ValidationState callBackValidation = parm.callBackValidation(this.jComboField
					.getSelectedItem().toString(), true, this);
			if (!XIVDialogCallBackValidationInterface.ValidationState.VALID.equals(callBackValidation)) {
				markInvalidField(jComboField);
				if (parm.getValidationErrorMessage() != null) {
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty(parm.getValidationErrorMessage()), title, false);
				}
				return;
			}
			this.parm.setReturnInt(this.jComboField.getSelectedIndex());
			this.parm.setReturnString(this.jComboField.getSelectedItem().toString());
		} else if (dialogMode == 7) {
			// Mode 7 returns the editor's text, which may be typed in and need not be a list item.
			this.parm.setReturnString(this.jComboField.getEditor().getItem().toString());
		} else if (dialogMode == 8) {
			// Mode 8 returns all selected list values.
			this.parm.setReturnObjects(this.jListField.getSelectedValues());
		} else if (dialogMode == 1 || dialogMode == 2) {
			this.parm.setReturnChecked(jCheckField.isSelected());
		} else if (dialogMode == 17) {
			this.parm.setReturnBoolean(true);
			this.parm.setReturnChecked(jCheckField.isSelected());
		} else if (dialogMode == 14) {
			// Mode 14 returns both the selected item's value text, or null when nothing is
			// selected, and the selected object.
			Object obj = jHierarchyComboField.getSelectedItem();
			String value = obj == null ? null
					: ((XIVHierarchyFilterComboBox.PlainListItem) obj).getValue();
			this.parm.setHierarchyCBReturnObjectAsString(value);
			this.parm.setHierarchyCBReturnObject(jHierarchyComboField.getSelectedObject());
		} else if (dialogMode == 16) {
			// Mode 16 only requires non-blank text.
			if (Util.isEmpty(this.jTextField.getText().trim())) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("EMPTY_INPUT"), title, false);
				closeThisDialog = false;
			} else {
				this.parm.setReturnString(this.jTextField.getText().trim());
				closeThisDialog = true;
			}

			if (!closeThisDialog) {
				markInvalidField(jTextField);
				return;
			}
		} else {
			// Any exception while setting the result is ignored, so the dialog still closes.
			try {
				if (parm != null) {
					parm.setReturnBoolean(true);
					if (isThreeButtonsMode()) {
						parm.setReturnInt(FIRST_BUTTON);
					}
				}
			} catch (Exception e) {

			}
		}
		// Reached only when the mode's checks have passed.
		doClose();
	}

	/**
	 * Returns true when the password is non-empty and passes isValidXMLContent. Otherwise it shows
	 * the one matching message and returns false.
	 */
	private boolean validateShutdownPassword() {
		String pass = new String(jPasswordField.getPassword());
		String msg = null;
		if (Util.isEmpty(pass)) {
			msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
		} else if (!StorageFunctions.isValidXMLContent(pass)) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_PASS_INVALID");
		}

		if (msg != null) {
			MessageDialogs.showMessage(msg, title, false);
		}
		return msg == null;
	}

	protected SystemState getSystem() {
		return XIVState.getSelectedSystem();
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonOK() {
		// Modes below 9 start with OK selected and set as the default button; from mode 9 up it is
		// not preselected here, so Enter in modes 9, 10, 12 and 18 acts on whichever button is
		// selected. Mode 12 uses the continue caption and gets no Esc handler.
		if (jButtonOK == null) {
			String okButtonText = getOKButtonText();
			jButtonOK = new XIVDialogButton(bfm, getButtonSize(okButtonText));
			jButtonOK.setText(dialogMode == 12 ? Constants.CONTINUE_BUTTON : okButtonText);
			if (dialogMode < 9) {
				jButtonOK.setSelected(true);
				defaultButton = jButtonOK;
			}
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doOK();
				}
			});
			if (dialogMode != 12) {
				jButtonOK.addKeyListener(keyAdapter);
			}
		}
		return jButtonOK;
	}

	private String getOKButtonText() {
		// First override caption, or the standard OK text.
		return Util.isEmpty(overrideButtonsTexts) ? Constants.OK_BUTTON : overrideButtonsTexts[0];
	}

	/**
	 * This method initializes jPanelAllCC
	 * 
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPanelAllCC() {
		// Flow layout places the icon first and the message with its interactive panel after it.
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(StorageUtil.getFlowLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.add(getJIcon(), null);
			jPanelAllCC.add(getJPanelData(), null);

		}
		return jPanelAllCC;
	}

	/**
	 * This method initializes jIcon
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJIcon() {
		// The icon is a borderless, unfocusable button, so it never takes keyboard focus. A
		// parm-supplied icon sizes the button to the icon plus 10 pixels of width. Otherwise
		// iconIndex selects from alertIcons and must be a valid index into that array once the
		// array is loaded.
		if (jIcon == null) {
			jIcon = new XIVListsMoveDialog.XIVNoBorderButton();
			jIcon.setMargin(XIVPreloadImages.rButtonInsets);
			jIcon.setContentAreaFilled(false);
			jIcon.setFocusPainted(false);
			jIcon.setFocusable(false);
			jIcon.setHorizontalAlignment(SwingConstants.LEFT);
			ImageIcon icon = null;
			if (parm != null && parm.getAlternateDialogIcon() != null) {
				icon = parm.getAlternateDialogIcon();
				XIVMachineLayout.setComponentSize(jIcon, new Dimension(icon.getIconWidth() + 10, icon.getIconHeight()));
			} else {
				// Falls back to the single alert icon when the icon set is not loaded
				icon = (XIVImages.alertIcons[0] == null) ? XIVImages.alertIcon : XIVImages.alertIcons[iconIndex];
				XIVMachineLayout.setComponentSize(jIcon, XIVLayout.alertIconD);
			}
			jIcon.setIcon(icon);
		}
		return jIcon;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea() {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(final Graphics g) {
					if (textLinesHeight == -1) {
						resizeToFitText(g);
					}
					final Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);

					super.paintComponent(g2d);
				}

				// A single-line message only records 0. Otherwise each line's font height is added
				// to textLinesHeight, which starts from -1, and the area grows to that sum plus 10
				// when the sum exceeds its current height. For example, three 15-pixel lines give
				// 44, so a 40-pixel area becomes 54 high.
				private void resizeToFitText(final Graphics g) {
					final String[] lines = message.split("\\n");

					if (lines.length == 1) {
						textLinesHeight = 0;
						// No resize needed.
					} else {
						for (int i = 0; i < lines.length; i++) {
							textLinesHeight += getFontMetrics(getFont())
									.getLineMetrics(lines[i], g)
									.getHeight();
						}
						if (textLinesHeight > getJTextArea().getHeight()) {
							getJTextArea().setSize(getJTextArea().getWidth(), textLinesHeight + 10);
						}
					}
				}
			};
			jTextArea.setLocale(BundleManager.getInstance().getLocale().toLocale());
			jTextArea.setText(message);

			// The message box keeps the default width and grows taller by getHeightDelta, and the
			// data panel takes that size. In data modes the text area itself uses the smaller
			// per-mode size from getDataSize, leaving room for the input widget below.
			Dimension d = new Dimension(XIVLayout.alertMessageD.width, XIVLayout.alertMessageD.height + getHeightDelta(dialogMode, message, parm));

			XIVLayout.setComponentSize(jTextArea, isModeWithData() ? getDataSize() : d);
			XIVLayout.setComponentSize(jPanelData, d);

			jTextArea.setOpaque(false);
			jTextArea.setDisabledTextColor(XIVImages.alertText);
			jTextArea.setLineWrap(true);
			jTextArea.setWrapStyleWord(true);
			jTextArea.setEnabled(true);
			jTextArea.setEditable(false);
			jTextArea.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Key presses on the message text are ignored
				}
			});
			jTextArea.setOpaque(false);
			// Data modes use the per-mode margin from getDataMargin; plain alerts use the standard
			// alert insets.
			jTextArea.setMargin(isModeWithData() ? getDataMargin() : XIVLayout.alertTextAreaInsets);
			jTextArea.setFont(getTextAreaFont(dialogMode));
			if (isModeWithData()) {
				jTextArea.addFocusListener(defaultButtonSelectionKeeper);
			}
			AutomationUtils.setAccessibleName(jTextArea, "Message| General message");
		}
		return jTextArea;
	}

	private JLabel getJHTMLLabel() {
		if (jHTMLLabel == null) {
			jHTMLLabel = new JLabel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(final Graphics g) {
					final Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
				}
			};
			jHTMLLabel.setLocale(BundleManager.getInstance().getLocale().toLocale());
			jHTMLLabel.setText(message);

			// The label gets the data width minus both horizontal gaps and the icon's preferred
			// width.
			int width = (int) (dialogDataWidth - dialogHGap * 2 - getJIcon().getPreferredSize().getWidth());
			XIVLayout.setComponentSize(jPanelData, new Dimension(width, XIVLayout.alertMessageD.height + getHeightDelta(dialogMode, message, parm)));
			jHTMLLabel.setOpaque(false);
			jHTMLLabel.setEnabled(true);
			jHTMLLabel.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Key presses on the message text are ignored
				}
			});
			jHTMLLabel.setFont(getTextAreaFont(dialogMode));
			// Insets are cloned so the shared layout constant stays unchanged. A left inset of 35
			// becomes 15, while a left inset of 20 or less stays as is.
			Insets insets = (Insets) (isModeWithData() ? getDataMargin() : XIVLayout.alertTextAreaInsets).clone();
			if (insets.left > 20) {
				// HTML starts message text from the beginning
				insets.left -= 20;
			}
			jHTMLLabel.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));

			if (isModeWithData()) {
				jHTMLLabel.addFocusListener(defaultButtonSelectionKeeper);
			}
			AutomationUtils.setAccessibleName(jHTMLLabel, "Panel| Default label");
		}
		return jHTMLLabel;
	}

	/**
	 * Static because the constructor needs it before super returns. A fixed delta from parm wins
	 * outright. Otherwise the wrapped line count times (font height + 4), plus parm's height
	 * addition, is compared with the default message height, and only the excess is returned. For
	 * example, 5 lines at 16 pixels give 100, so with a 60-pixel default the delta is 40; text
	 * that fits gives 0.
	 */
	private static int getHeightDelta(int dialogMode, String message, XIVDialogParm params) {
		int additionToHeight = 0;
		if (params != null) {
			if (params.getDialogFixedHeightDelta() != null) {
				return params.getDialogFixedHeightDelta();
			}
			additionToHeight += params.getDialogHeightAddition();
		}

		FontMetrics fm = XIVPortal.getInstance().getFontMetrics(getTextAreaFont(dialogMode));
		int linesNum = getTextLinesCount(message, params, fm);
		int height = (fm.getHeight() + 4) * linesNum + additionToHeight;
		return (XIVLayout.alertMessageD.height < height) ? (height - XIVLayout.alertMessageD.height) : 0;
	}

	private static int getTextLinesCount(String message, XIVDialogParm params, FontMetrics fm) {
		int linesNum = 0;
		// Lines are wrapped at the default message width plus parm's width addition, the same
		// addition the constructor gives the dialog.
		final int lengthLimit = XIVLayout.alertMessageD.width + (params == null ? 0 : params.getDialogWidthAddition());
		if (isHtmlText(message)) {
			int smallTextIndex = message.indexOf("<span style='font-size:");
			int indexOfPercent = message.indexOf("%");
			// A font-size span is counted separately. Its text is wrapped at the width divided by
			// the size fraction, so 80% turns a 400-pixel limit into 500, because smaller text
			// fits more per line. If the percentage is not a plain integer or tag stripping
			// throws, the fraction stays 1. The message is then cut to the text before the span
			// plus </html> and counted normally.
			if (smallTextIndex != -1 && indexOfPercent > smallTextIndex) {
				// there is small style text - must transform text to get
				// correct approximation of lines number
				String smallText = message.substring(smallTextIndex, message.indexOf("</span>"));
				indexOfPercent = smallText.indexOf("%");
				float sizePercents;
				try {
					sizePercents = Integer.parseInt(smallText.substring(smallText.indexOf(":") + 1, indexOfPercent));
					sizePercents = sizePercents / 100;
					BundleManager.Html2Text html2Text = new BundleManager.Html2Text();
					html2Text.parse(smallText);
					smallText = html2Text.getText();
				} catch (Exception ex) {
					sizePercents = 1f;
				}
				final List<String> wrapText = BundleManager.getInstance().wrapText(fm, smallText, (int) (lengthLimit / sizePercents));
				for (String s : wrapText) {
					linesNum += s.split("\n").length;
				}
				message = message.substring(0, smallTextIndex) + "</html>";
			}
		}
		final List<String> wrapText = BundleManager.getInstance().wrapText(fm, message, lengthLimit);
		// A wrapped entry can hold embedded newlines, so each entry adds the number of pieces it
		// splits into.
		for (String s : wrapText) {
			linesNum += s.split("\n").length;
		}
		return linesNum;
	}

	private static Font getTextAreaFont(int dialogMode) {
		// Mode 1 uses the small font, or the message font on Linux and Unix; every other mode uses
		// the big font. Line counting uses the same font, so the height estimate matches the drawn
		// text.
		return (dialogMode == 1) ? (!Constants.isLinuxOrUnixOS ? XIVImages.dialogFontSmall : XIVPreloadImages.dialogFontMsg) : XIVImages.dialogFontBig;
	}

	private boolean isModeWithData() {
		// Modes 1-8, 11 and 13-17 get an interactive panel below the message; the rest are plain
		// alerts with buttons only.
		return ((dialogMode > 0 && dialogMode < 9) || dialogMode == 11) || dialogMode == 15
				|| dialogMode == 13 || dialogMode == 14 || dialogMode == 16 || dialogMode == 17;
	}

	private Dimension getDataSize() {
		// Text area size in data modes: a check-box size for modes 1, 2 and 17, the full message
		// size for combo mode 5, a list size for mode 8, and a small default for the rest.
		switch (dialogMode) {
		case 1:
		case 2:
		case 17:
			return XIVLayout.alertMessageCheckT;
		case 5:
			return XIVLayout.alertMessageD;
		case 8:
			return XIVLayout.alertMessageDListT;
		default:
			return XIVLayout.alertMessageDSmall;
		}
	}

	private Insets getDataMargin() {
		// In the single-field modes, long messages get their own insets.
		switch (dialogMode) {
		case 1:
		case 2:
		case 17:
			return XIVLayout.alertTextAreaInsets;
		case 8:
			return XIVLayout.alertTextListInsets;
		default:
			return longMessage ? XIVLayout.alertLongTextFieldInsets : XIVLayout.alertTextFieldInsets;
		}
	}

	private JPanel getJPanelData() {
		// The HTML label sits at the top of a nested BorderLayout panel, so it keeps its preferred
		// height instead of stretching over the center.
		if (jPanelData == null) {
			jPanelData = new JPanel();
			jPanelData.setLayout(new BorderLayout());
			jPanelData.setOpaque(false);
			jPanelData.setFocusable(false);
			if (htmlMessage) {
				JPanel pnl = new JPanel(new BorderLayout());
				pnl.setOpaque(false);
				pnl.add(getJHTMLLabel(), BorderLayout.PAGE_START);
				jPanelData.add(pnl, BorderLayout.CENTER);
			} else {
				jPanelData.add(getJTextArea(), BorderLayout.CENTER);
			}
			if (isModeWithData()) {
				// Only data modes add the interactive panel, placed below the message.
				jPanelData.add(getJPanelInteractive(), BorderLayout.SOUTH);
			}
		}
		return jPanelData;
	}

	protected JPanel getJPanelInteractive() {
		if (jPanelInteractive == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setHgap(30);
			flowLayout.setVgap(0);
			jPanelInteractive = new JPanel(flowLayout) {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(final Graphics g) {
					// Draws at most one warning, at (29, 42), in priority order: Caps Lock,
					// same-name rename, invalid mode-13 text, on-the-fly error, and finally the
					// on-the-fly success text in blue.
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);

					// Draw the status warning below the input field
					g2d.setColor(Color.red);
					g2d.setFont(XIVImages.dialogFontMsgItalic);
					if ((dialogMode == 4 || dialogMode == 11) && capsLockOn) {
						drawWarning(g2d, Constants.TT_CAPS_LOCK_ON);
					} else if ((isTextOrEmailMode() || dialogMode == 7) && renameOldEqualNew) {
						String ttRenameNamesEquals = Constants.TT_RENAME_NAMES_EQUALS;
						// parm may supply its own text for the same-name warning.
						if (parm.getErrorTextWhenRenameToSameName() != null) {
							ttRenameNamesEquals = parm.getErrorTextWhenRenameToSameName();
						}
						drawWarning(g2d, ttRenameNamesEquals);
					} else if (dialogMode == 13 && pmrInvalid) {
						drawWarning(g2d, Constants.TT_PMR_INVALID);
					} else if (onTheFlyValidationError != null) {
						drawWarning(g2d, onTheFlyValidationError);
					} else if (onTheFlyValidationSuccess != null) {
						g2d.setColor(Color.BLUE);
						drawWarning(g2d, onTheFlyValidationSuccess);
					}

				}

				public void drawWarning(Graphics2D g2d, String textToDraw) {
					g2d.drawString(textToDraw, 29, 42);
				}
			};

			jPanelInteractive.setOpaque(false);
			// Default size for the single-field modes; the check-box, list and long-message combo
			// modes replace it below.
			XIVLayout.setComponentSize(jPanelInteractive, XIVLayout.alertMessageDSmall);
			switch (dialogMode) {
			case 1:
			case 2:
			case 17:
				jPanelInteractive.add(getJCheckField(), null);
				XIVLayout.setComponentSize(jPanelInteractive, XIVLayout.alertMessageCheckF);
				break;
			case 3:
			case 13:
			case 15:
			case 16:
				jPanelInteractive.add(getJTextField(), null);
				break;
			case 4:
			case 11:
				jPanelInteractive.add(getJPasswordField(), null);
				break;
			case 5:
			case 7:
				jPanelInteractive.add(getJComboField(), null);
				// Small additional alignment for JComboField
				if (longMessage) {
					XIVLayout.setComponentSize(jPanelInteractive, XIVLayout.alertMessageDSmaller);
				}
				break;
			case 8:
				jPanelInteractive.add(getJScrollPane(), null);
				XIVLayout.setComponentSize(jPanelInteractive, XIVLayout.alertMessageDListF);
				break;
			case 14:
				jPanelInteractive.add(getJHierarchyComboField(), null);
				if (longMessage) {
					XIVLayout.setComponentSize(jPanelInteractive, XIVLayout.alertMessageDSmaller);
				}
				break;
			}

		}
		return jPanelInteractive;
	}

	/**
	 * This method initializes jTextField
	 * 
	 * @return JTextField
	 */
	private JTextField getJTextField() {
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
					if (isTextOrEmailMode()) { // The rule for Host Id mode
												// differs
						boolean isTextSelected = jTextField.getSelectedText() != null;
						// In modes 3 and 15 a visible character is refused once the text has
						// reached parm's max length, unless some text is selected, since typing
						// then replaces the selection. With a limit of 10, an eleventh character
						// is dropped.
						if (jTextField.getText().length() > parm.getMaxLength() - 1 && StorageUtil.isKeyCharVisible(e.getKeyChar())
								&& !isTextSelected) {
							e.consume();
						}
					}
				}

				public void keyReleased(KeyEvent e) {
					// Re-evaluated on key release, when the field's text already includes the key.
					checkNewOldName();
					checkValidityOnTheFly(false);
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			if (isModeWithData()) {
				jTextField.addFocusListener(defaultButtonSelectionKeeper);
			}
			XIVLayout.setComponentSize(jTextField, XIVLayout.alertFieldD);
			// Starts from parm's return string, fully selected so that typing replaces it. In
			// modes 3 and 15 this original value is what checkNewOldName compares against when
			// parm has no comparable text.
			jTextField.setText(parm.getReturnString());
			jTextField.selectAll();
			AutomationUtils.setAccessibleName(jTextField, "JtextField| General");
		}
		return jTextField;
	}

	private boolean isTextOrEmailMode() {
		return dialogMode == 3 || dialogMode == 15;
	}

	/**
	 * For modes 3, 7 and 15 the rename warning is on when the trimmed text equals parm's
	 * comparable text, or, if there is none, equals the original return string or already exists
	 * in the reference table; the panel repaints only on a change. Mode 13 sets pmrInvalid for
	 * non-empty text that fails PMR_PATTERN; empty text counts as valid.
	 */
	private void checkNewOldName() {
		if (isTextOrEmailMode() || dialogMode == 7) {
			boolean newStateForRename = false;
			if (parm != null) {
				final String currentText = isTextOrEmailMode() ? jTextField.getText().trim()
						: jComboField.getEditor().getItem().toString().trim();
				if (parm.getComparableText() != null) {
					if (currentText.equals(parm.getComparableText())) {
						newStateForRename = true;
					}
				} else {
					if (currentText.equals(parm.getReturnString())) {
						newStateForRename = true;
					} else if (checkRefTable(currentText)) {
						newStateForRename = true;
					}
				}
			}
			if (renameOldEqualNew != newStateForRename) {
				renameOldEqualNew = newStateForRename;
				jPanelInteractive.repaint();
			}
		} else if (dialogMode == 13) {
			String text = jTextField.getText().trim();
			if (text.length() == 0 || text.matches(PMR_PATTERN)) {
				pmrInvalid = false;
			} else {
				pmrInvalid = true;
			}
		}
	}

	/**
	 * True when the text is already taken in parm's reference table, checked by one column when
	 * tableColumn2 is negative and by two columns otherwise. Always false when parm has an object
	 * type or no table.
	 */
	private boolean checkRefTable(String text) {
		if (this.parm.getObjectType() == null && this.parm.getRefTable() != null) {
			if (this.parm.getTableColumn2() < 0
					&& !StorageFunctions.checkUniqueIdentifier(this.parm.getRefTable(), text, this.parm.getTableColumn())) {
				return true;
			} else if (this.parm.getTableColumn2() >= 0
					&& !StorageFunctions.checkUniqueDoubleIdentifier(this.parm.getRefTable(), text, this.parm.getTableColumn(), this.parm.getString2(), this.parm.getTableColumn2())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Does nothing until the interactive panel exists. It validates the password when asked and
	 * present; otherwise it takes the first existing of the trimmed text, the combo editor text or
	 * the check box state. List and hierarchy modes send nothing. The callback runs in non-final
	 * mode, with the second argument false.
	 */
	private void checkValidityOnTheFly(boolean isPassword) {
		if (jPanelInteractive != null) {
			Object validationObject = null;
			if (isPassword && jPasswordField != null) {
				validationObject = new String(jPasswordField.getPassword());
			} else {
				validationObject = jTextField != null ? jTextField.getText().trim()
						: jComboField != null ? jComboField.getEditor().getItem().toString() : jCheckField != null ? Boolean.valueOf(jCheckField.isSelected())
								: null;
			}
			if (validationObject != null) {
				XIVDialogCallBackValidationInterface.ValidationState callBackValidation = parm.callBackValidation(validationObject, false, this);
				handleValidationState(callBackValidation);
			}
		}
	}

	/**
	 * Public so the callback, which receives this dialog, can report results later. VALID shows
	 * parm's success text, INVALID shows the error text, and any other state puts the validating
	 * text in the error slot. OK is enabled only for VALID, and its tooltip carries the error or
	 * validating text. A null state changes nothing.
	 */
	public void handleValidationState(final XIVDialogCallBackValidationInterface.ValidationState validationState) {
		if (validationState != null) {
			if (XIVDialogCallBackValidationInterface.ValidationState.VALID.equals(validationState)) {
				onTheFlyValidationSuccess = parm.getValidationSuccessMessage();
				onTheFlyValidationError = null;
			} else if (XIVDialogCallBackValidationInterface.ValidationState.INVALID.equals(validationState)) {
				onTheFlyValidationError = parm.getValidationErrorMessage();
				onTheFlyValidationSuccess = null;
			} else { // Validation still in progress
				onTheFlyValidationError = parm.getValidatingMessage();
				onTheFlyValidationSuccess = null;
			}
			setExtraTextToShow(parm.getExtraTextToShow());
			jPanelInteractive.repaint();
			getJButtonOK().setEnabled(XIVDialogCallBackValidationInterface.ValidationState.VALID.equals(validationState));
			getJButtonOK().setToolTipText(onTheFlyValidationError);
		}
	}

	/**
	 * This method initializes jPasswordField
	 * 
	 * @return JPasswordField
	 */
	private JPasswordField getJPasswordField() {
		if (jPasswordField == null) {
			jPasswordField = new JPasswordField();
			XIVLayout.setComponentSize(jPasswordField, XIVLayout.alertFieldD);
			jPasswordField.setFont(XIVImages.dialogFieldFont);
			jPasswordField.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// Windows and macOS report Caps Lock directly. Elsewhere it is inferred from
					// letters: a lower-case letter typed with Shift, or an upper-case one without
					// Shift, such as 'A' with no Shift, means Caps Lock is on. Once that has been
					// seen, a Caps Lock press toggles the flag.
					if (Constants.isWindowsOS || Constants.isMacOS) {
						capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
					} else {

						// For Linux and other OSs - simulating CapsLock
						// checking by keyChar and firstPress.
						if ((e.getKeyCode() == KeyEvent.VK_CAPS_LOCK) && firstPassKeyPressedSinceFocus) {
							capsLockOn = !capsLockOn;
						} else {
							// Only letters are checked
							if (String.valueOf(e.getKeyChar()).matches("[a-zA-Z]")) {
								// Lower case with SHIFT or upper case without
								// SHIFT means CapsLock is on
								if ((String.valueOf(e.getKeyChar()).toLowerCase().equals(String.valueOf(e.getKeyChar())) && e.isShiftDown())
										|| (String.valueOf(e.getKeyChar()).toUpperCase().equals(String.valueOf(e.getKeyChar())) && !e.isShiftDown())) {
									capsLockOn = true;
									firstPassKeyPressedSinceFocus = true;
								}

							}
						}
					}

					jPanelInteractive.repaint();
					keyAdapter.keyPressed(e);
				}

				// Release validates the password and passes the key to handleHotKeys for Enter and
				// Esc.
				public void keyReleased(KeyEvent e) {
					checkValidityOnTheFly(true);
					handleHotKeys(e.getKeyCode());
				}
			});
			if (isModeWithData()) {
				jPasswordField.addFocusListener(new FocusListener() {
					// On focus the Caps Lock state is reread where the platform supports it.
					// Losing focus clears both Caps Lock flags, so the warning disappears.
					public void focusGained(FocusEvent e) {
						defaultButtonSelectionKeeper.focusGained(e);
						if (Constants.isWindowsOS || Constants.isMacOS) {
							capsLockOn = getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
							jPanelAllCC.repaint();
						}
					}

					public void focusLost(FocusEvent e) {
						capsLockOn = false;
						firstPassKeyPressedSinceFocus = false;
						jPanelAllCC.repaint();
					}
				});
			}
			AutomationUtils.setAccessibleName(jPasswordField, "JTextField| Password field");
		}
		return jPasswordField;
	}

	public JComboBox getJComboField() {
		// Mode 7 is editable and starts with parm's return string in the editor; other combo modes
		// preselect parm's index when the list has items.
		if (jComboField == null) {
			jComboField = new XIVComboBox(parm.getList(), key);
			if (dialogMode == 7) {
				jComboField.setEditable(true);
				jComboField.getEditor().setItem(parm.getReturnString());
			} else if (jComboField.getItemCount() > 0) {
				jComboField.setSelectedIndex(parm.getSelectedComboIndex());
			}
			// Runs before the listeners are attached, so OK reflects the initial selection.
			updateOKButtonEnableState();
			jComboField.setMaximumRowCount(6);
			// Every selection change refreshes OK, the rename warning and the on-the-fly
			// validation.
			jComboField.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					updateOKButtonEnableState();
					checkNewOldName();
					checkValidityOnTheFly(false);
				}

			});

			jComboField.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys are left to the popup, so Enter and Esc do not
					// confirm or cancel the dialog.
					if (jComboField.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});

			if (dialogMode == 7) {
				jComboField.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
					public void keyTyped(KeyEvent e) {
						// Same length limit as the text field, but without the exception for
						// selected text.
						if (jComboField.getEditor().getItem().toString().length() > parm.getMaxLength() - 1
								&& StorageUtil.isKeyCharVisible(e.getKeyChar())) {
							e.consume();
						}
					}

					public void keyReleased(KeyEvent e) {
						checkNewOldName();
						checkValidityOnTheFly(false);
					}

					public void keyPressed(KeyEvent e) {

						if (jComboField.isPopupVisible()) {
							return;
						}
						handleHotKeys(e.getKeyCode());
					}
				});
			}
			XIVLayout.setComponentSize(jComboField, XIVLayout.alertFieldD);
			if (isModeWithData()) {
				jComboField.addFocusListener(defaultButtonSelectionKeeper);
			}
		}
		return jComboField;
	}

	/**
	 * Entries in parm's invalid-objects map are drawn light gray, even when selected. Other
	 * entries are black when selected and use the combo foreground color otherwise.
	 */
	private class InvalidHierarchyCBItemsStylist extends XIVHierarchyFilterComboBox.DefaultStylist {
		@Override
		public Color itemColor(boolean isSelected, Object itemObject, String itemName, boolean isActive,
				boolean isParent) {
			Color retColor = Color.BLACK;
			if (parm.getHierarchyCBInvalidObjectsMap() == null) {
				if (!isSelected) {
					retColor = XIVPreloadImages.comboboxForground;
				}
			} else {
				if (parm.getHierarchyCBInvalidObjectsMap().containsKey(itemObject)) {
					retColor = Color.LIGHT_GRAY;
				} else {
					if (!isSelected) {
						retColor = XIVPreloadImages.comboboxForground;
					}
				}
			}
			return retColor;
		}
	}

	public XIVHierarchyFilterComboBox getJHierarchyComboField() {
		if (jHierarchyComboField == null) {
			// Active parents are applied only when parm supplies them. Each selection change
			// refreshes OK against the invalid-objects map.
			jHierarchyComboField = new XIVHierarchyFilterComboBox(parm.getHierarchyCBItems(), true, key, "ComboBox| Primary Combo");
			if (parm.getHierarchyCBActiveParentsMap() != null) {
				jHierarchyComboField.setActiveParents(parm.getHierarchyCBActiveParentsMap());
			}
			jHierarchyComboField.setItemStylist(new InvalidHierarchyCBItemsStylist());
			updateOKButtonEnableState();
			jHierarchyComboField.setMaximumRowCount(6);
			jHierarchyComboField.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					updateOKButtonEnableState();
				}

			});

			jHierarchyComboField.addKeyListener(new KeyAdapter() {

				public void keyPressed(KeyEvent e) {
					if (jHierarchyComboField.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});

			XIVLayout.setComponentSize(jHierarchyComboField, XIVLayout.alertFieldD);
			if (isModeWithData()) {
				jHierarchyComboField.addFocusListener(defaultButtonSelectionKeeper);
			}
		}
		return jHierarchyComboField;
	}

    @Override
    protected Color getExtraTextColor() {
        // For mode 5 with list-string items and for modes 14 and 17, the status text is blue while
        // OK is enabled and the status line color while it is disabled; other modes use the
        // frame's color.
        if ((dialogMode == 5 && jComboField.getSelectedItem() instanceof XIVListString) || dialogMode == 14 || dialogMode == 17) {
            if (getJButtonOK().isEnabled()) {
                return Color.BLUE;
            } else {
                return XIVImages.resizeDialogStatusLineColor;
            }
        } else {
            return super.getExtraTextColor();
        }
    }

	protected void updateOKButtonEnableState() {
		// In mode 5, list-string items carry their own enabled flag and tooltip, and a disabled
		// item's tooltip also becomes the status text. In mode 14 with an invalid-objects map, a
		// String selection is resolved to the item's value. An invalid object disables OK with its
		// reason; otherwise the alerting map supplies the status text.
		if (dialogMode == 5 && jComboField.getSelectedItem() instanceof XIVListString) {
			XIVListString listString = (XIVListString) jComboField.getSelectedItem();
			getJButtonOK().setEnabled(listString.isEnabled());
			getJButtonOK().setToolTipText(listString.isEnabled() ? null : listString.getTooltip());
            setExtraTextToShow(getJButtonOK().getToolTipText());
		} else if (dialogMode == 14 && parm.getHierarchyCBInvalidObjectsMap() != null) {
			Object selectedObject = jHierarchyComboField.getSelectedObject();
			if (selectedObject instanceof String) {
				//String indicates that something unusual happens - parent selection
				//string itself is not actual selection: must extract selected value
				Object obj = jHierarchyComboField.getSelectedItem();
				selectedObject = obj == null ? null
						: ((XIVHierarchyFilterComboBox.PlainListItem) obj).getValue();
			}
			if (parm.getHierarchyCBInvalidObjectsMap().containsKey(selectedObject)) {
				getJButtonOK().setEnabled(false);
				getJButtonOK().setToolTipText(parm.getHierarchyCBInvalidObjectsMap().get(selectedObject));
			} else {
				getJButtonOK().setEnabled(true);
				getJButtonOK().setToolTipText(null);
			}
			setExtraTextToShow(parm.getHierarchyCBInvalidObjectsMap().containsKey(selectedObject) ? parm.getHierarchyCBInvalidObjectsMap().get(selectedObject) : parm.getHierarchyCBAlertingObjectsMap().get(selectedObject));
        }
	}

	private void handleHotKeys(int key) {

		// Enter does nothing while OK is disabled. Modes 13 and 15 always confirm; other modes
		// from 3 up, except 16, act on whichever of Cancel or OK is selected; the remaining modes
		// confirm only when OK is selected. Esc always cancels.
		if (key == KeyEvent.VK_ENTER) {
			if (!jButtonOK.isEnabled()) { // No "Enter" reaction when button OK
											// is disabled
				return;
			}
			if (dialogMode == 13 || dialogMode == 15) {
				doOK();
			} else if (dialogMode >= 3 && dialogMode != 16) {
				if (jButtonCancel.isSelected()) {
					doCancel();
				} else if (jButtonOK.isSelected()) {
					doOK();
				}
			} else if (jButtonOK.isSelected()) {
				doOK();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doCancel();
		}
	}

	private JCheckBox getJCheckField() {
		if (jCheckField == null) {
			jCheckField = new XIVCheckBox() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(final Graphics g) {
					final Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					// The tip text is red in mode 1, gray when parm disables the box and black
					// otherwise; it is drawn at (23, 15), just past the box.
					g2d.setColor(dialogMode == 1 ? Color.red : parm.getDisabledItemTooltip() != null ? Color.gray : Color.black);
					g2d.setFont(XIVImages.dialogFontMsgItalic);
					g2d.drawString(tipCheckBoxText, 23, 15);
				}
			};
			jCheckField.setOpaque(false);
			XIVLayout.setComponentSize(jCheckField, XIVLayout.alertCheckBoxFieldD);
			if (parm.getCheckBoxTooltip() != null) {
				jCheckField.setToolTipText(parm.getCheckBoxTooltip());
			}
			// A disabled-item tooltip disables the box and replaces any check-box tooltip.
			if (parm.getDisabledItemTooltip() != null) {
				jCheckField.setEnabled(false);
				jCheckField.setToolTipText(parm.getDisabledItemTooltip());
			}
			if (parm.isReturnChecked()) {
				jCheckField.setSelected(true);
			}
			// Sets OK from the initial check state before any click.
			validateOkButtonFromCheckboxState(jCheckField.isSelected());
			jCheckField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean isChecked = jCheckField.isSelected();
					validateOkButtonFromCheckboxState(isChecked);
					checkValidityOnTheFly(false);
				}
			});
			jCheckField.addKeyListener(keyAdapter);
		}
		return jCheckField;
	}

	/**
	 * parm's Boolean picks the blocking state: TRUE disables OK while the box is checked, FALSE
	 * while it is unchecked, and null never. A disabled OK shows parm's check-box message as its
	 * tooltip.
	 */
	private void validateOkButtonFromCheckboxState(boolean isChecked) {
		if (parm.getDisableWhenChecked() == Boolean.TRUE && isChecked) {
			getJButtonOK().setEnabled(false);
			getJButtonOK().setToolTipText(parm.getDisableCheckboxMessage());
		} else if (parm.getDisableWhenChecked() == Boolean.FALSE && !isChecked) {
			getJButtonOK().setEnabled(false);
			getJButtonOK().setToolTipText(parm.getDisableCheckboxMessage());
		} else {
			getJButtonOK().setEnabled(true);
			getJButtonOK().setToolTipText(null);
		}
	}

	private JList getJListField() {
		if (jListField == null) {
			// Items and preselected indices come from parm.
			jListField = new JList<>(parm.getList());
			jListField.setBackground(Color.white);
			jListField.setSelectedIndices(parm.getSelectedItems());
			if (isModeWithData()) {
				jListField.addFocusListener(defaultButtonSelectionKeeper);
			}
			jListField.addKeyListener(keyAdapter);
		}
		return jListField;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane(getJListField());
			// The list sits in a scroll pane sized to the alert list field.
			XIVLayout.setComponentSize(jScrollPane, XIVLayout.alertListFieldD);
		}

		return jScrollPane;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		switch (dialogMode) {
		case 3:
		case 16:
		case 15:
		case 13:
			return jTextField;
		case 4:
		case 11:
			return jPasswordField;
		case 5:
		case 7:
			return jComboField;
		case 8:
			return jListField;
		case 9:
		case 10:
		case 18:
			return jButtonCancel;
		}
		return null;
	}

	public void setTipCheckBoxText(String tipCheckBoxText) {
		this.tipCheckBoxText = tipCheckBoxText;
	}

	public static void main(String[] s) {

	}

	public int getDialogMode() {
		return dialogMode;
	}
}
