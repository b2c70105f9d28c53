/*
 * Shows a system's recovery key and makes the user retype it before sending a verify command. The
 * constructor picks the hint text, builds the layout, then starts a background fetch of the key
 * with the verify field disabled; on completion the key fills a read-only field and input is
 * re-enabled. While the user types, a document listener underlines each character that differs
 * from the key, and checkValidityForConfirmButton keeps the Create button disabled until both
 * fields match ignoring case. Create asks for confirmation, runs encrypt_recovery_key_verify with
 * the typed key, and closes the dialog on success.
 */
package com.obtaren.sed.components;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.sed.SEDUtils;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.common.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;

public class AcquireRecoveryKeyDialog extends XIVDialogFrame {
	private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(AcquireRecoveryKeyDialog.class);

    private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

    private JPanel jRecoveryKeyPanel;

	private JButton jButtonCreate = null;

	private JButton jButtonCancel = null;


    private JTextField recoveryKeyTextField;

    /**
     * Replaced in the constructor by the re-key or new-key message; painted under the key field by
     * getRecoveryKeyPanel.
     */
    private String recoveryKeyTextFieldHint = Constants.ARK_DISPLAY_NEW_KEY_INFO_MESSAGE;
    
    private JTextField verifyRecoveryKeyTextField;



	private SystemState system = null;

	/**
	 * Used for every mismatch underline in the verify field.
	 */
	private Highlighter.HighlightPainter painter = new UnderlineHighlighter.UnderlineHighlightPainter(XIVImages.resizeDialogStatusLineColor);

	/**
	 * Shared by both buttons and both text fields: Escape closes, Enter creates only while the
	 * Create button is enabled, so an unverified key is never sent from the keyboard.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER
					&& getJButtonCreate().isEnabled()) {
				doCreate();
			}
		}
	};

    /**
     * A SwingWorker runs only once, so initRecoveryKey must be called a single time; the key is
     * fetched off the event thread and done() then applies it on the event thread.
     */
    private SwingWorker<String, Void> rkInitializer = new SwingWorker<String, Void>() {
		@Override
		protected String doInBackground() throws Exception {
		    getRecoveryKeyTextField().putClientProperty("loading_state", true);
			return SEDUtils.recoveyKeyGet(system);
		}

		@Override
		protected void done() {
			try {
                String recoveryKey = get();
				
                // A null or empty key closes the dialog with no message, while an exception from
                // get(), including cancellation, shows the failure message first; either way the
                // finally block re-enables the verify field.
                if(Util.isEmpty(recoveryKey)) {
                    doClose();
                }
                else{
                    getRecoveryKeyTextField().setText(recoveryKey);
                    getRecoveryKeyTextField().putClientProperty("loading_state", false);
                    getVerifyRecoveryKeyTextField().requestFocus();
                    // Re-run validation now that the key field is filled, since the first check
                    // saw it empty and reported the key as still being fetched.
                    validateConfirmButton();
                    
                    String copyHint = BundleManager.getInstance().getMessage(Resource.messages, "COPY_KEY_HINT");
                    verifyRecoveryKeyTextField.putClientProperty("hint_text", copyHint);

                }

			} catch (Exception e) {
				String message = BundleManager.getInstance().getMessage(Resource.messages, "FAILED_TO_RETRIEVE_RECOVERY_KEY");
				MessageDialogs.showMessage(message, Constants.FAILED_TITLE);
				doClose();
            }
			finally{
			    setBusy(false);
			}
		}
	};

	public AcquireRecoveryKeyDialog(SystemState system) {
		super(Constants.ARK_TITLE, 3, new SystemState[] { system });
		this.system = system;
		String loggedUser = XIVProperties.getInstance().getProperty("last_user");
        // The hint depends on whether the user stored in last_user is a re-keyed recovery user for
        // this system.
        recoveryKeyTextFieldHint = SEDUtils.isReKeyedRecoveryUser(system, loggedUser)? Constants.ARK_DISPLAY_RE_KEY_INFO_MESSAGE : Constants.ARK_DISPLAY_NEW_KEY_INFO_MESSAGE;
		// initialize must run first: the worker and setBusy use the text fields it creates.
		initialize();
		initRecoveryKey();
		getVerifyRecoveryKeyTextField().getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent evt) {
				try {
					hightlight();
				} catch (BadLocationException e) {
					log.debug(e.getMessage(), e);
				}
			}

			@Override
			public void removeUpdate(DocumentEvent evt) {
				try {
					hightlight();
				} catch (BadLocationException e) {
					log.debug(e.getMessage(), e);
				}
			}

			@Override
			public void changedUpdate(DocumentEvent evt) {
				try {
					hightlight();
				} catch (BadLocationException e) {
					log.debug(e.getMessage(), e);
				}
			}

			// Compares lowercase text position by position. Example: key "abcd", input "axyzef":
			// index 1 adds [1,2), index 2 sits at that range's end and extends it to [1,3), index
			// 3 extends it to [1,4); then characters beyond the key length get [4,6).
			private void hightlight() throws BadLocationException {
				String input = getVerifyRecoveryKeyTextField().getText().toLowerCase();
				String originaleValue = getRecoveryKeyTextField().getText().toLowerCase();
				// Empty input returns before the old highlights are touched.
				if (input.length() < 1) {
					return;
				}
				Highlighter highlighter = getVerifyRecoveryKeyTextField().getHighlighter();
				highlighter.removeAllHighlights();
				int length = originaleValue.length();
				for (int currentIndex = 0; currentIndex < length; currentIndex++) {
					if (currentIndex < input.length()) {
						char inputCh = input.charAt(currentIndex);
						if (originaleValue.charAt(currentIndex) != inputCh) {
							Highlighter.Highlight[] existingHighlights = highlighter
									.getHighlights();
							// Only the last highlight can be adjacent because mismatches are added
							// in increasing index order; a gap starts a new range.
							if (existingHighlights.length > 0) {
								Highlighter.Highlight existingHighlight = existingHighlights[existingHighlights.length - 1];
								if (currentIndex == existingHighlight
										.getEndOffset()) {
									highlighter.changeHighlight(
											existingHighlight,
											existingHighlight.getStartOffset(),
											currentIndex + 1);
								} else {
									highlighter.addHighlight(currentIndex,
											currentIndex + 1, painter);
								}
							} else {
								highlighter.addHighlight(currentIndex,
										currentIndex + 1, painter);
							}
						}
					}
				}
				highlighter.addHighlight(originaleValue.length(),
						input.length(), painter);
			}
		});
	}

	private void initRecoveryKey() {
		// Disables the verify field before the fetch starts so nothing can be typed until the key
		// is shown.
		setBusy(true);
		rkInitializer.execute();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		// Stays disabled until the validity check passes.
		getJButtonCreate().setEnabled(false);
		configureHotKeys();
	}

	private void configureHotKeys() {

		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Enter on the content panel acts on whichever button is selected; with neither
				// selected it does nothing.
				if (getJButtonCancel().isSelected()) {
					doClose();
				} else if (getJButtonCreate().isSelected()
						&& getJButtonCreate().isEnabled()) {
					doCreate();
				}
			}
		};
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm,
					XIVLayout.dialogButtonWidth * 2);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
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
			// Sized to the wider of the Cancel and Activate labels so the longer text fits.
			jButtonCreate = new XIVDialogButton(bfm,
					XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON,
							Constants.ACTIVATE_RECOVERY_KEY_BUTTON));
			jButtonCreate.setText(Constants.ACTIVATE_RECOVERY_KEY_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate
					.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							doCreate();
						}
					});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	/**
	 * This method initializes Main Panel
	 * 
	 * @return javax.swing.JPanel
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			// The key row is added first, then the verify label and field, so they lay out in that
			// order under the content layout.
			JLabel jVerifyRecoveryKey = StorageUtil.getLabel(
					Constants.ARK_VERIFY_KEY, new Dimension(130, 21), true);
            jPanelAllCC.add(getRecoveryKeyPanel(), null);
			jPanelAllCC.add(jVerifyRecoveryKey, null);
			jPanelAllCC.add(getVerifyRecoveryKeyTextField(), null);
		}
		return jPanelAllCC;
	}

    private JPanel getRecoveryKeyPanel(){
        if (jRecoveryKeyPanel == null) {
            jRecoveryKeyPanel = new JPanel(){
                private static final long serialVersionUID = 12L;

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setColor(XIVPreloadImages.dialogLabelsColor);
                    g2d.setFont(XIVFonts.font1_italic_4);
                    ViewUtils.enableAntiAliasing(g2d);
                    // Each hint line is drawn from 14 px above the panel bottom, 11 px apart,
                    // starting 15 px left of the field text width; two lines land at height-14 and
                    // height-3, inside the 15 px bottom border.
                    int xOffset = -15;
                    int yOffset = -14;
                    String[] clippedPreviews = recoveryKeyTextFieldHint.split("\n");
                    for (String string : clippedPreviews) {
                        g2d.drawString(string, XIVLayout.fieldTextDimension.width + xOffset, getHeight() + yOffset);
                        yOffset += 11;
                    }
            }};
            jRecoveryKeyPanel.setLayout(new BoxLayout(jRecoveryKeyPanel, BoxLayout.X_AXIS));
            jRecoveryKeyPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
            jRecoveryKeyPanel.setOpaque(false);
            
            JLabel jRecoveryKeyText = StorageUtil.getLabel(
                    Constants.ARK_DISPLAY_KEY, new Dimension(130, 41), false);
            jRecoveryKeyPanel.add(jRecoveryKeyText, null);
            jRecoveryKeyPanel.add(getRecoveryKeyTextField(), null);

        }
        return jRecoveryKeyPanel;
    }
    
	@Override
	protected int getMaxNameWidth() {
		return 350;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getVerifyRecoveryKeyTextField();
	}

	/**
	 * This method initializes PanelButtons
	 * 
	 * @return ButtonsBar
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			XIVMachineLayout.setComponentSize(jPanelButtons, new Dimension(
					dialogDataWidth, XIVPreloadImages.IFrameBL.getHeight(null)));
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	public SystemState getSystem() {
		return system;
	}

	private void doCreate() {
        // Choosing Cancel in the confirmation returns without sending anything.
        final String message = XIVProperties.getInstance().getMessageProperty("ARK_VERIFY_WARNING");
        if(!MessageDialogs.confirmMessage(message, Constants.ARK_TITLE, 
                new String[]{Constants.CONTINUE_BUTTON, Constants.CANCEL_BUTTON})){
            return;
        }

        String verifiedKey = getVerifyRecoveryKeyTextField().getText();
		log.debug("Going to verify recovery key...");
		// The typed text, not the displayed key, is sent; validation has already required them to
		// match ignoring case.
		String fullCommand = "encrypt_recovery_key_verify key=" + verifiedKey;
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(getSystem(), this, 
		                            "encrypt_recovery_key_verify ",
		                            fullCommand, "OPERATION_FAILED",
		                            Constants.FAILED_TITLE, false, true);
		
		// On failure the dialog stays open so the user can correct the input and retry.
		if (result.isSuccessful()) {
            doClose();
		}
	}

    private JTextField getRecoveryKeyTextField() {
        if (recoveryKeyTextField == null) {
            recoveryKeyTextField = new JTextField();
            // Read-only so the shown key can be copied but not altered; the comparison always uses
            // this text.
            recoveryKeyTextField.setEditable(false);
            XIVLayout.setComponentSize(recoveryKeyTextField, new Dimension(500, 21));
            recoveryKeyTextField.addKeyListener(keyAdapter);
            recoveryKeyTextField.addFocusListener(defaultButtonSelectionKeeper);
        }
        return recoveryKeyTextField;
    }

    private JTextField getVerifyRecoveryKeyTextField() {
        if (verifyRecoveryKeyTextField == null) {
            verifyRecoveryKeyTextField = new JTextField();
            XIVLayout.setComponentSize(verifyRecoveryKeyTextField, new Dimension(500, 21));
            verifyRecoveryKeyTextField.addKeyListener(keyAdapter);
            verifyRecoveryKeyTextField.addFocusListener(defaultButtonSelectionKeeper);
        }
        return verifyRecoveryKeyTextField;
    }
    
    private void setBusy(boolean isBusy) {
        getVerifyRecoveryKeyTextField().setEnabled(!isBusy);
        // When clearing busy while the fetch is still running, the worker is cancelled; from
        // done() it has already finished, so no cancel happens there.
        if(!isBusy && !rkInitializer.isDone() && !rkInitializer.isCancelled()){
            rkInitializer.cancel(true);
        }
    }

    @Override
    protected ValidityCheckResult checkValidityForConfirmButton() {
        String msg = null;
        JComponent invalidField = null;
        if(recoveryKeyTextField.getText().trim().isEmpty()){
            msg = BundleManager.getInstance().getMessage(Resource.tooltips, "FETCHING_RECOVERY_KEY");
            invalidField = recoveryKeyTextField;
        }
        else if (verifyRecoveryKeyTextField.getText().trim().isEmpty()) {
            msg = BundleManager.getInstance().getMessage(Resource.tooltips, "RECOVERY_VERIFICATION_EMPTY");
            invalidField = getVerifyRecoveryKeyTextField();

        } else if (!getVerifyRecoveryKeyTextField().getText().equalsIgnoreCase(getRecoveryKeyTextField().getText())){
            msg = BundleManager.getInstance().getMessage(Resource.tooltips, "RECOVERY_VERIFICATION_NOT_EQUAL");
            invalidField = getVerifyRecoveryKeyTextField();

        }
        
        lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg, null);
        return lastValidityCheckResult;
    }

    @Override
    protected JComponent[] getInputComponents() {
        // Lists the verify field first, ahead of the read-only key field.
        return new JComponent[] {verifyRecoveryKeyTextField, recoveryKeyTextField};
    }

    @Override
    protected JButton getConfirmButton() {
        return getJButtonCreate();
    }

    @Override
    protected Color getExtraTextColor() {
        // Uses the status-line color when the problem lies in the verify field and the key has
        // already loaded; otherwise the superclass color applies.
        if(!getLastValidityCheckResult().getInvalidField().equals(recoveryKeyTextField) &&
            !recoveryKeyTextField.getText().trim().isEmpty()){
            return XIVImages.resizeDialogStatusLineColor;
        }
        return super.getExtraTextColor();
    }
    
    
}
