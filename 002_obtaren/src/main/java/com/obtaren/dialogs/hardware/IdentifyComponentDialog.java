/*
 * Collects a server address, user and password, then asks MachineHWUtils.identifyComponent to
 * start or stop identifying the component whose id was passed to the constructor. The constructor
 * stores the system and id, then initialize() builds the content lazily through the getJ...
 * getters. Start and Stop both run checkValidityForConfirmButton first and send the request only
 * when it returns null, passing true to start and false to stop. validateConfirmButton copies the
 * base class's enabled state for the confirm (Start) button onto Stop, so the two buttons are
 * enabled together. Validation messages name fields through getTitle, which falls back to
 * capitalize when no title property exists.
 */
package com.obtaren.dialogs.hardware;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textfield.XIVPasswordTextFieldUI;
import com.obtaren.common.XIVComponents.textfield.XIVTextField;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.MachineHWUtils;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.TextUI;

public class IdentifyComponentDialog extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonStartBlink = null;
	private JButton jButtonStopBlink = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelComponentId = null;
	private JLabel jLabelServerAddress = null;
	private JLabel jLabelServerUser = null;
	private JLabel jLabelServerPassword = null;
	

	private XIVTextField jTextComponentId = null;
	private XIVTextField jTextServerAddress = null;
	private XIVTextField jTextServerUser = null;
	private JPasswordField jTextServerPassword = null;
	protected SystemState system;
	private String componentId;
	private JLabel jLabelSeparator = null;
	/**
	 * Field initializers run before the constructor body, so this shared width is ready before
	 * initialize() creates the three buttons, giving them all the width of the widest of the three
	 * measured labels.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.ADD_BUTTON,
			Constants.UPDATE_BUTTON);

	public IdentifyComponentDialog(SystemState system, String componentId) {
		super(Constants.IC_TITLE, 5);
		this.system = system;
		this.componentId = componentId;
		// Must follow the field assignments, because getJTextComponentId, reached through
		// getJPanelAllCC, copies componentId into the read-only field.
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setContentPane(getJPanelAllCC());
		// Closing the frame from its title bar goes through doClose, the same path as Esc and the
		// Close button.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
			}

		});
		configureHotKeys();
	}

	private void configureHotKeys() {
		// Esc is bound on the content panel and closes the dialog through doClose.
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				doClose();
			}
		};

	}

	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// The capacity of 3 matches the three buttons added below, and their add order sets
			// their order on the bar.
			jPanelButtons = new ButtonsBar(3);
			
			jPanelButtons.addButton(getJButtonStartBlink());
			jPanelButtons.addButton(getJButtonStopBlink());
			
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CLOSE_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});

			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	private JButton getJButtonStartBlink() {

		if (jButtonStartBlink == null) {
			jButtonStartBlink = new XIVDialogButton(bfm, buttonWidth);
			jButtonStartBlink.setText(Constants.START_BUTTON);
			// Start is registered with the base dialog as its default button, and getConfirmButton
			// also returns it.
			setDefaultButton(jButtonStartBlink);
			jButtonStartBlink.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
				
					// A null result means address, user and password are all non-empty; otherwise
					// nothing is sent, and the failure is kept in lastValidityCheckResult.
					if(checkValidityForConfirmButton()==null){
						// The true flag selects starting identification; the password is passed as
						// a plain String read from the field.
						MachineHWUtils.identifyComponent(componentId, true, getJTextServerAddress().getText(), getJTextServerUser().getText(), getJTextServerPassword().getText(),IdentifyComponentDialog.this, system);
					}
				}
			});
		}
		return jButtonStartBlink;
	}
	
	private JButton getJButtonStopBlink() {

		if (jButtonStopBlink == null) {
			jButtonStopBlink = new XIVDialogButton(bfm, buttonWidth);
			jButtonStopBlink.setText(Constants.STOP_BUTTON);
			jButtonStopBlink.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					
					if(checkValidityForConfirmButton()==null){
						// Same request as Start, but the false flag selects stopping
						// identification.
						MachineHWUtils.identifyComponent(componentId, false, getJTextServerAddress().getText(), getJTextServerUser().getText(), getJTextServerPassword().getText(),IdentifyComponentDialog.this, system);
					}
				}
			});
		}
		return jButtonStopBlink;
	}
	

	protected int getMaxNameWidth() {
		// The width is the larger of the base class's minimum and the widest label text, measured
		// with " *" added for the three mandatory fields; super.getMinNameWidth() calls the
		// parent's version, not the override below.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.IC_COMPONENT_ID,
				Constants.IC_SERVER_ADDRESS+" *", Constants.IC_SERVER_PASSWORD+" *", Constants.IC_SERVER_USER+" *"));
	}

	protected int getMinNameWidth() {
		// Overrides the minimum label width with the width of the IPV6_DIALOG_TEXT layout size.
		return XIVLayout.IPV6_DIALOG_TEXT.width;
	}


	/**
	 * This method initializes jPanelAllCC
	 * 
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {

			jLabelSeparator = new JLabel() {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.setColor(XIVImages.separatorTColor);
					// Draws two one-pixel lines in different colours near the vertical middle; for
					// a height of 10, (10-2)/2 gives 4, so the lines fall at y=5 and y=6.
					g.drawLine(0, (this.getHeight() - 2) / 2 + 1, this.getWidth(), (this.getHeight() - 2)
							/ 2 + 1);
					g.setColor(XIVImages.separatorBColor);
					g.drawLine(0, (this.getHeight() - 2) / 2 + 2, this.getWidth(), (this.getHeight() - 2)
							/ 2 + 2);
				}

			};

			// Components are added in order: the id label and field, the separator, then a label
			// and field pair for each server input, so this order decides their placement in the
			// content layout.
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jLabelComponentId = StorageUtil.getLabel(Constants.IC_COMPONENT_ID, getNameLabelDimension());
			jLabelServerAddress = StorageUtil.getLabel(Constants.IC_SERVER_ADDRESS, getNameLabelDimension(),true);
			jLabelServerUser = StorageUtil.getLabel(Constants.IC_SERVER_USER, getNameLabelDimension(),true);
			jLabelServerPassword = StorageUtil.getLabel(Constants.IC_SERVER_PASSWORD, getNameLabelDimension(),true);
			
			// Only the three server labels get tooltips, loaded from the tooltips resource bundle.
			jLabelServerAddress.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips,"SERVER_ADDRESS"));
			jLabelServerUser.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips,"SERVER_USER"));
			jLabelServerPassword.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips,"SERVER_PASSWORD"));
			XIVLayout.setComponentSize(jLabelSeparator, XIVLayout.dialogSeparator);

			jPanelAllCC.add(jLabelComponentId, null);
			jPanelAllCC.add(getJTextComponentId(), null);
			jPanelAllCC.add(jLabelSeparator, null);

			jPanelAllCC.add(jLabelServerAddress, null);
			jPanelAllCC.add(getJTextServerAddress(), null);
			jPanelAllCC.add(jLabelServerUser, null);
			jPanelAllCC.add(getJTextServerUser(), null);
			jPanelAllCC.add(jLabelServerPassword, null);
			jPanelAllCC.add(getJTextServerPassword(), null);
	
		}
		return jPanelAllCC;
	}

	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}

	@Override
	protected JComponent[] getInputComponents() {

		// The read-only component id field is left out; only the three editable server inputs are
		// listed.
		return new JComponent[] { jTextServerAddress, jTextServerPassword, jTextServerUser};
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
		String msg = null;
		
		// Checks run in order and the first empty field wins, so only one message is reported;
		// with the address filled and both user and password empty, the user message is returned.
		if (Util.isEmpty(getJTextServerAddress().getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY",
					getTitle(Constants.IC_SERVER_ADDRESS));
			invalidField = jTextServerAddress;
		
		}else if (Util.isEmpty(getJTextServerUser().getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY",
					getTitle(Constants.IC_SERVER_USER));
			invalidField = jTextServerUser;
		}else if (Util.isEmpty(getJTextServerPassword().getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY",
					getTitle(Constants.IC_SERVER_PASSWORD));
			invalidField = jTextServerPassword;
		}
		// The result is also stored in lastValidityCheckResult, and it is null when all three
		// fields have text.
		lastValidityCheckResult =  msg == null ? null : new ValidityCheckResult(invalidField,msg,null);
		return lastValidityCheckResult;
	}

	private XIVTextField getJTextComponentId() {
		if (jTextComponentId == null) {
			jTextComponentId = new XIVTextField() {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					// Anti-aliasing hints are set on the graphics before the normal text painting.
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}

			};
			// The field is read-only, styled as disabled, and filled once at creation with the id
			// given to the constructor.
			jTextComponentId.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextComponentId);
		
			jTextComponentId.setText(componentId);

			XIVLayout.setComponentSize(jTextComponentId, XIVLayout.IPV6_DIALOG_FIELD);
			jTextComponentId.addFocusListener(this.defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextComponentId, "JTextField| Component Id ");
		}
		return jTextComponentId;
	}

	private XIVTextField getJTextServerAddress() {
		if (jTextServerAddress == null) {
			jTextServerAddress = new XIVTextField();
		
			XIVMachineLayout.setComponentSize(jTextServerAddress, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextServerAddress, "XIVIPField| Server Address ");
			jTextServerAddress.addFocusListener(this.defaultButtonSelectionKeeper);
		}
		return jTextServerAddress;
	}

	private XIVTextField getJTextServerUser() {
		if (jTextServerUser == null) {
			jTextServerUser = new XIVTextField();
		
			XIVMachineLayout.setComponentSize(jTextServerUser, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextServerUser, "JTextField| Server User ");
			jTextServerUser.addFocusListener(this.defaultButtonSelectionKeeper);
		}
		return jTextServerUser;
	}

	private JPasswordField getJTextServerPassword() {
		if (jTextServerPassword == null) {
			jTextServerPassword = new JPasswordField(){

				private static final long serialVersionUID = 12L;

				@Override
				public void setUI(final TextUI ui) {
					// Any UI passed in, including one set by a later look-and-feel update, is
					// replaced with XIVPasswordTextFieldUI.
					super.setUI(new XIVPasswordTextFieldUI());
				}};
			XIVMachineLayout.setComponentSize(jTextServerPassword, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextServerPassword, "JTextField| Machine Name ");
			jTextServerPassword.addFocusListener(this.defaultButtonSelectionKeeper);
		}
		return jTextServerPassword;
	}

	protected JComponent getFirstFocusedComponent() {
		// The field is created during construction through getJPanelAllCC, so this returns a built
		// component once the constructor has finished.
		return jTextServerAddress;
	}

	protected JButton getConfirmButton() {
		// Because Start is the confirm button, the base class's enablement logic controls it.
		return getJButtonStartBlink();
	}

	public boolean validateConfirmButton() {
		
		final boolean validateConfirmButton = super.validateConfirmButton();
		// Stop takes the same enabled state as Start, so neither can be used while a mandatory
		// field is empty.
		getJButtonStopBlink().setEnabled(validateConfirmButton);
		return validateConfirmButton;
	}
	

	protected String getTitle(String property) {
		final String title = XIVProperties.getInstance().getTitle(property);
		// When no title property is found, the key itself is turned into readable text.
		if (title == null) {
			return capitalize(property);
		}
		return title;
	}

	private String capitalize(String property) {
		// Splits on dots and underscores and upper-cases the first letter of each part; for
		// example "server.address" becomes ["server", "address"] and is joined as "Server
		// Address".
		String[] splits = property.split("(\\.|_)");

		final StringBuilder sb = new StringBuilder();

		for (int i = 0; i < splits.length; i++) {
			String sub = splits[i];
			sb.append(sub.substring(0, 1).toUpperCase() + sub.substring(1, sub.length()));
			if (i < splits.length - 1) {
				sb.append(" ");
			}
		}

		return sb.toString().replace('_', ' ');
	}
}
