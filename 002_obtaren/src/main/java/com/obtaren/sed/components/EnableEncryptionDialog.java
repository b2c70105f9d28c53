/*
 * A dialog that shows one system's pre-encryption statistics and, once the user confirms a
 * warning, runs the encryption-enable command in the background behind a progress indicator. The
 * constructor builds the content panel and the hot keys, then fills the summary label from SEDCmd.
 * The Enable button and Enter go through checkValidity and then doEnableEncryption, while Escape
 * and Cancel close the dialog. While the command runs, both buttons are disabled and doFinally
 * turns them back on. A successful result closes the dialog and a failed one shows the command's
 * message.
 */
package com.obtaren.sed.components;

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
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.sed.SEDCmd;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class EnableEncryptionDialog extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger	log				= Logger.getLogger(EnableEncryptionDialog.class);
	
	/**
	 * Both buttons share the wider of the Cancel and Activate label widths, so they match in size.
	 * The height is fixed at 21. The same width also sizes the ButtonsBar.
	 */
	private final Dimension BUTTON_SIZE =
			new Dimension(XIVDialogButton.getMaxWidth(this,Constants.CANCEL_BUTTON,Constants.ACTIVATE_BUTTON), 21);

	private JPanel	jPanelAllCC = null;

	private JButton jButtonEnable = null;
	private JButton jButtonCancel = null;
	private JButton jIcon = null;
	private JLabel systemEncryptionInfo;
	private SystemState system = null;

	/**
	 * Attached to both buttons. Escape closes the dialog. Enter runs the enable path after
	 * checkValidity, whichever of the two buttons has the listener.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				if (checkValidity()) {
					doEnableEncryption();
				}
			}
		}
	};
	
	/**
	 * When system is null, the title is just the constant with no machine name appended.
	 */
	public EnableEncryptionDialog(SystemState system) {
		super(Constants.ENABLE_ENCRYPTION_TITLE+(system==null?"":system.getMachineName()), 
				4, new SystemState[]{system});
		this.system = system;
		initialize();
		// The width is getMaxNameWidth (350 + 60 = 410) plus the icon's preferred width, and the
		// height is 500. This runs after initialize, once the icon and panels exist.
		setSize(getMaxNameWidth()+getJIcon().getPreferredSize().width,500);
	}
	
	private void initialize() {

        // The system icon goes on the west side of the inherited panel, beside the content.
        getJPanelAllC().add(getJIcon(), BorderLayout.WEST);
        
		setContentPane(getJPanelAllCC());

		configureHotKeys();

		// The statistics text is fetched once, at construction. Nothing in this class refreshes it
		// later.
		getSystemEncryptionInfo().setText(SEDCmd.getPreEncryptionStatistics(system));

	} // end initialize
	
	private void configureHotKeys() {
        // Enter on the content panel acts on whichever button reports isSelected. If neither does,
        // the key does nothing.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()){
		    private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {
				if(getJButtonCancel().isSelected()) {
					doClose();
				} else if(getJButtonEnable().isSelected()) {
					if(checkValidity()) {
						doEnableEncryption();
					}
				}
			}
		};     		
	}
	
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, BUTTON_SIZE.width);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
			// Only Cancel gets the inherited defaultButtonSelectionCleaner focus listener.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	private JButton getJButtonEnable() {
		if (jButtonEnable == null) {
			jButtonEnable = new XIVDialogButton(bfm, BUTTON_SIZE.width);
			jButtonEnable.setText(Constants.ACTIVATE_BUTTON);
			// Enable is registered as the dialog's default button before its listeners are added.
			setDefaultButton(jButtonEnable);
			jButtonEnable.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidity()) {
						doEnableEncryption();
					}
				}
			});
			jButtonEnable.addKeyListener(keyAdapter);
		}
		return jButtonEnable;
	}
	
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			
			// The summary heading label is 350 wide and 21 high, matching getMaxFieldWidth.
			Dimension d = new Dimension(getMaxFieldWidth(), 21);
			JLabel jVerifyRecoveryKey = StorageUtil.getLabel(Constants.SUMMARY_LABEL, d, false);
		    jPanelAllCC.add(jVerifyRecoveryKey, null);

		    // The statistics label sits in a scroll pane with horizontal scrolling turned off, so
		    // longer text only scrolls vertically. The pane is fixed at 350 by 315.
		    JScrollPane pane = new JScrollPane(getSystemEncryptionInfo());
			pane.setViewportBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[1]));
			pane.setBorder(BorderFactory.createLineBorder(XIVImages.addHostToClusterMapChangeDetailsBorder[0]));
		    pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		    pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		    pane.getVerticalScrollBar().setUI(new XIVArrowsTogetherScrollBarUI());
		    this.getSystemEncryptionInfo().setBorder(new EmptyBorder(10,10,10,10));
			pane.setOpaque(false);
			pane.getViewport().setOpaque(false);
			XIVLayout.setComponentSize(pane, new Dimension(getMaxFieldWidth(), 315));
		    jPanelAllCC.add(pane, null);
			
		}
		return jPanelAllCC;
	}
	
	@Override
	protected int getMaxNameWidth() {
		return getMaxFieldWidth()+60;
	}

	@Override
	protected int getMaxFieldWidth() {
		return 350;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJButtonEnable();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2,BUTTON_SIZE.width);
			jPanelButtons.addButton(getJButtonEnable());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	public SystemState getSystem() {
		return this.system;
	}

	private void doEnableEncryption() {
		log.debug("Going to enable encryption on "+getSystem());
		
		// Nothing happens unless the warning is confirmed. Declining leaves the dialog open and
		// unchanged.
		if (MessageDialogs.confirmMessageWithNote("ENABLE_ENCRYPTION_WARNING", null,
                85, 2,
                this.getTitle(), 0, null, null)) {
			
			// Disabling both buttons stops a second command or a close while one is running.
			// doFinally turns them back on for any outcome.
			getJButtonCancel().setEnabled(false);
			getJButtonEnable().setEnabled(false);
			
			ProgressHandler progressHandler = new ProgressHandler() {
				@Override
				protected Object doRunAction(ProgressHandler thisProgressHandler) {
					String message = XIVProperties.getInstance().getMessageProperty("ACTIVATING_ENCRYPTION");
					// -1 is reported first with the activating message, and 100 once the command
					// has returned.
					processProgress(-1, message);
					String fullCommand = "encrypt_enable recovery_keys=yes";
					// The full command always asks for recovery keys, and the result object is
					// handed to doWhenFinished.
					ScriptCommandResultObject fullResult = StorageFunctions.runSetCommandWithFullResult(
							EnableEncryptionDialog.this.getSystem(),
							EnableEncryptionDialog.this, 
							"encrypt_enable ",
							fullCommand, 				
							"OPERATION_FAILED",
							Constants.FAILED_TITLE, true, false, true, false);
					processProgress(100, message);
					return fullResult;
				}
				@Override
				protected void doWhenFinished(Object result) {
					// A null result shows nothing and keeps the dialog open. doFinally still
					// re-enables the buttons.
					if (result != null) {
						ScriptCommandResultObject cmdResult = (ScriptCommandResultObject) result;
						if (cmdResult.isSuccessful()) {
							doClose();
						} else {
							// The failure text takes the command's XML message as its parameter.
							MessageDialogs.showMessage(BundleManager.getInstance()
									.getMessage(Resource.messages, "OPERATION_FAILED", cmdResult.getXMLmsg()),
									EnableEncryptionDialog.this.getTitle());
						}
					}
				}
				@Override
				protected void doFinally(Object result, Exception exception) {
					getJButtonCancel().setEnabled(true);
					getJButtonEnable().setEnabled(true);
				}
				@Override
				protected void doWhenError(Exception e) {
					// Exceptions get a generic failure message, and the full stack trace goes to
					// the log.
					MessageDialogs.showMessage(
							BundleManager.getInstance()
									.getMessage(Resource.messages, "OPERATION_FAILED_NO_REASON"), EnableEncryptionDialog.this.getTitle());
					log.error(e.getMessage(), e);
				}
			};
			// The handler shows progress at once, with a 10-second dummy progress time capped at
			// 98 percent, so only the real processProgress(100) reaches the end.
			progressHandler.showProgressImmediately();
			progressHandler.setDummyProgressTimeInSeconds(10);
			progressHandler.setMaxDummyPercents(98);
			MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
		}
	}

	private boolean checkValidity() {
		return true;
	}

	/**
	 * The label is created lazily, opaque with its own background, and its text is top-aligned so
	 * short statistics sit at the top of the 315-high pane.
	 */
	private JLabel getSystemEncryptionInfo() {
		if (systemEncryptionInfo == null) {
			systemEncryptionInfo = new JLabel();
			systemEncryptionInfo.setOpaque(true);
			systemEncryptionInfo.setBackground(XIVImages.addHostToClusterMapChangeBG);
			systemEncryptionInfo.setVerticalAlignment(SwingConstants.TOP);
		}
		return systemEncryptionInfo;
	}
	
	/**
	 * A flat, non-focusable button only displays the system icon. Its size is the icon width plus
	 * 20 by the icon height minus 10, with a 30-pixel top border.
	 */
	private JButton getJIcon() {
		if (jIcon == null) {
			jIcon = new JButton();
			jIcon.setMargin(XIVPreloadImages.rButtonInsets);
			XIVMachineLayout.setComponentSize(jIcon, new Dimension(XIVImages.huSystemIcon.getIconWidth()+20, 
					XIVImages.huSystemIcon.getIconHeight()-10));
			jIcon.setBorder(new EmptyBorder(30,0,0,0));
			jIcon.setContentAreaFilled(false);
			jIcon.setFocusPainted(false);
			jIcon.setFocusable(false);
			jIcon.setHorizontalAlignment(SwingConstants.LEFT);
			jIcon.setVerticalAlignment(SwingConstants.TOP);
			jIcon.setIcon(XIVImages.huSystemIcon);
		}
		return jIcon;
	}
	
}
