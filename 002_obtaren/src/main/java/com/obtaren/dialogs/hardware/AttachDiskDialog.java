/*
 * Builds an internal-frame dialog that collects what is needed to attach a disk to one component:
 * a device identifier, server address, user and password, optional management-server credentials,
 * and a disk-or-SSD choice. The component id is fixed by the caller and shown read-only. Each
 * widget is built lazily by its getter, and the constructor's call to initialize() is what first
 * builds them all through getJPanelAllCC(). Pressing Attach runs checkValidityForConfirmButton();
 * only when it returns null are the field values handed to MachineHWUtils.attachDisk and the
 * dialog closed. The Close button, Escape and the frame's close box all go through doClose().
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
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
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
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.TextUI;

public class AttachDiskDialog extends XIVDialogFrame {

	private static final long serialVersionUID = 12L;

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

	private JButton jButtonAttachDisk = null;

	private JButton jButtonCancel = null;

	private JLabel jLabelComponentId = null;

	private JLabel jLabelServerAddress = null;

	private JLabel jLabelServerUser = null;

	private JLabel jLabelServerPassword = null;

	private JLabel jLabelDeviceIdentifier = null;

	private JLabel jLabelManagementServerAddress = null;

	private JLabel jLabelManagementServerUser = null;
	
	private JLabel jLabelManagementServerPassword = null;

	private XIVTextField jTextComponentId = null;

	private XIVTextField jTextServerAddress = null;

	private XIVTextField jTextServerUser = null;

	private JPasswordField jTextServerPassword = null;

	private XIVTextField jTextDeviceIdentifier = null;

	private XIVTextField jTextManagementServerAddress = null;

	private XIVTextField jTextManagementServerUser = null;
	
	private JPasswordField jTextManagementServerPassword = null;

	/**
	 * Created together by initRadioButtonGroup() and placed in one ButtonGroup, so exactly one of
	 * them is selected at a time.
	 */
	private JRadioButton rbDiskType;
	private JRadioButton rbSSDType;
	
	protected SystemState system;

	/**
	 * Supplied by the caller and never edited here; it fills the read-only first field and is
	 * passed unchanged to attachDisk.
	 */
	private String componentId;

	private JLabel jLabelSeparator = null;

	/**
	 * One shared width, taken from the wider of the two button texts, keeps both buttons the
	 * same size.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.ATTACH_BUTTON,
			Constants.CLOSE_BUTTON);
		
	/**
	 * The fields must be assigned before initialize() runs, because building the panel reads
	 * componentId into the read-only text field.
	 */
	public AttachDiskDialog(SystemState system, String componentId) {
		super(Constants.AD_TITLE, 10);
		this.system = system;
		this.componentId = componentId;
		initialize();

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The first call to getJPanelAllCC() creates every label, field and radio button, so later
		// getters return those same instances.
		this.setContentPane(getJPanelAllCC());
		// Closing from the frame's own close control goes through doClose(), the same path the
		// Close button and Escape use.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				doClose();
			}
		});
		configureHotKeys();
	}
	
	/**
	 * Binds the Escape key to closing the dialog.
	 */
	private void configureHotKeys() {
		// The binding is registered on the content panel, so Escape closes the dialog whichever
		// child inside that panel holds focus.
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				doClose();
			}
		};
	}
		
	/**
	 * This method initializes jPanelButtons	
	 * 	
	 * @return com.obtaren.bars.ButtonsBar	
	 */
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			// Attach is added before Close, which sets their left-to-right order in the bar.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAttachDisk());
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
			
			jButtonCancel.setText(Constants.CLOSE_BUTTON);
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doClose();
				}
			});
			
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);

		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonAttachDisk	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAttachDisk() {
		if (jButtonAttachDisk == null) {
			jButtonAttachDisk = new XIVDialogButton(bfm, buttonWidth);
			jButtonAttachDisk.setText(Constants.ATTACH_BUTTON);
			// Making Attach the default button lets Enter trigger the same validate-then-attach
			// path as a click.
			this.setDefaultButton(jButtonAttachDisk);

			jButtonAttachDisk.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// A non-null result names the first empty mandatory field; in that case
					// nothing is sent and the dialog stays open.
					ValidityCheckResult checkResult = checkValidityForConfirmButton();

					if (checkResult == null) {

						// The SSD button only reports true when the user picked it; since Disk
						// starts selected, the default request is for a disk.
						boolean isSSD = rbSSDType!=null && rbSSDType.isSelected();
						// Only the device identifier and the server address, user and password
						// have been checked; the three management-server values are passed as
						// typed, and may be empty.
						MachineHWUtils.attachDisk(system, AttachDiskDialog.this, componentId, isSSD, getJTextDeviceIdentifier().getText(), 
								getJTextServerAddress().getText(), getJTextServerUser().getText(), getJTextServerPassword().getText() 
								, getJTextManagementServerAddress().getText(), getJTextManagementServerUser().getText()
								,getJTextManagementServerPassword().getText());
						// The dialog closes once attachDisk returns, with no check of its outcome
						// in this method.
						doClose();
					}
				}
			});
		}
		return jButtonAttachDisk;
	}
	
	@Override
	protected int getMaxNameWidth() {
		// Measures every field label in the dialog font and keeps the widest, but never less than
		// the superclass minimum. The superclass's getMinNameWidth() is called, not this class's
		// override. Each label text except the module label is measured with " *" appended.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.AD_MODULE ,Constants.IC_SERVER_ADDRESS+" *"
				,Constants.IC_SERVER_PASSWORD+" *"
				,Constants.IC_SERVER_USER+" *"
				,Constants.AD_DEVICE_IDENTIFIER+" *"
				,Constants.AD_MANAGEMENT_SERVER_ADDRESS+" *"
				,Constants.AD_MANAGEMENT_SERVER_PASSWORD+" *"
				,Constants.AD_MANAGEMENT_SERVER_USER+" *") );
	}
	
	@Override
	protected int getMinNameWidth() {
		// Overrides the minimum name width with the width of the IPv6 dialog text layout constant.
		return XIVLayout.IPV6_DIALOG_TEXT.width;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {			
			// Draws two one-pixel lines in different colors across the label's vertical middle;
			// with a height of 10 the rows are (10-2)/2+1 = 5 and 6.
			jLabelSeparator = new JLabel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					
					
					g.setColor(XIVImages.separatorTColor);
					g.drawLine(0, (getHeight() - 2) / 2 + 1, getWidth(), (getHeight() - 2) / 2 + 1);				
					g.setColor(XIVImages.separatorBColor);
					g.drawLine(0, (getHeight() - 2) / 2 + 2, getWidth(), (getHeight() - 2) / 2 + 2);
				}
			};
			
			
			{
				jPanelAllCC = new JPanel(getContentLayout());
				jPanelAllCC.setOpaque(false);

				// Labels are built here, before any field, so that each can be paired with its
				// field as the panel is filled below.
				jLabelComponentId = StorageUtil.getLabel(Constants.AD_MODULE, getNameLabelDimension());
				jLabelServerAddress = StorageUtil.getLabel(Constants.IC_SERVER_ADDRESS, getNameLabelDimension(),true);
				jLabelServerUser = StorageUtil.getLabel(Constants.IC_SERVER_USER, getNameLabelDimension(),true);
				jLabelServerPassword = StorageUtil.getLabel(Constants.IC_SERVER_PASSWORD, getNameLabelDimension(),true);
				jLabelDeviceIdentifier = StorageUtil.getLabel(Constants.AD_DEVICE_IDENTIFIER, getNameLabelDimension(),true);
				jLabelManagementServerAddress = StorageUtil.getLabel(Constants.AD_MANAGEMENT_SERVER_ADDRESS, getNameLabelDimension());
				jLabelManagementServerUser = StorageUtil.getLabel(Constants.AD_MANAGEMENT_SERVER_USER, getNameLabelDimension());
				jLabelManagementServerPassword = StorageUtil.getLabel(Constants.AD_MANAGEMENT_SERVER_PASSWORD, getNameLabelDimension());

				// Tooltips are looked up by key in the tooltips bundle, so their wording comes
				// from the active locale.
				jLabelDeviceIdentifier.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "DEVICE_IDENTIFIER"));
				jLabelServerAddress.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "SERVER_ADDRESS"));
				jLabelServerUser.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "SERVER_USER"));
				jLabelServerPassword.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "SERVER_PASSWORD"));
				jLabelManagementServerAddress.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "MANAGEMENT_SERVER_ADDRESS"));
				jLabelManagementServerUser.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "MANAGEMENT_SERVER_USER"));
				jLabelManagementServerPassword.setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "MANAGEMENT_SERVER_PASSWORD"));
				
				XIVLayout.setComponentSize(jLabelSeparator, XIVLayout.dialogSeparator);
				

				// The add order is the on-screen order: component id, separator, type row, the
				// four checked fields, then the three management-server fields.
				jPanelAllCC.add(jLabelComponentId, null);
				jPanelAllCC.add(getJTextComponentId(), null);
				jPanelAllCC.add(jLabelSeparator, null);
				
				// This must run before the radio buttons are added below, since they stay null
				// until it creates them.
				initRadioButtonGroup();		
				JLabel jLabelRBPanel = StorageUtil.getLabel(Constants.AD_COMPONENT_TYPE, getNameLabelDimension(),true);
				// The type label and both radio buttons share one nested panel so they sit on a
				// single row, sized like the separator.
				JPanel innerRBPanel = new JPanel(getContentLayout());
				innerRBPanel.setOpaque(false);
				innerRBPanel.add(jLabelRBPanel);
				innerRBPanel.add(rbDiskType);
				innerRBPanel.add(rbSSDType);
				XIVLayout.setComponentSize(innerRBPanel, XIVLayout.dialogSeparator);
				jPanelAllCC.add(innerRBPanel, null);
				
				jPanelAllCC.add(jLabelDeviceIdentifier, null);
				jPanelAllCC.add(getJTextDeviceIdentifier(), null);
				jPanelAllCC.add(jLabelServerAddress, null);
				jPanelAllCC.add(getJTextServerAddress(), null);
				jPanelAllCC.add(jLabelServerUser, null);
				jPanelAllCC.add(getJTextServerUser(), null);
				jPanelAllCC.add(jLabelServerPassword, null);
				jPanelAllCC.add(getJTextServerPassword(), null);

				jPanelAllCC.add(jLabelManagementServerAddress, null);
				jPanelAllCC.add(getJTextManagementServerAddress(), null);
				jPanelAllCC.add(jLabelManagementServerUser, null);
				jPanelAllCC.add(getJTextManagementServerUser(), null);
				jPanelAllCC.add(jLabelManagementServerPassword, null);
				jPanelAllCC.add(getJTextManagementServerPassword(), null);
				
			}
		}
		return jPanelAllCC;
	}
	

	
	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}
	
	@Override
	protected JComponent[] getInputComponents() {
		// Lists the seven editable fields; the read-only component id and the radio buttons are
		// left out.
		return new JComponent[]{jTextServerAddress,jTextServerPassword,jTextServerUser,jTextDeviceIdentifier,
				jTextManagementServerAddress,jTextManagementServerPassword,jTextManagementServerUser};
	}

	/**
	 * Checks whether any of the dialog's mandatory input fields is empty.
	 * @return the first empty mandatory component along with the suitable message, or null if none is empty.
	 */
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		// Checks run in a fixed order: device identifier, server address, server user, server
		// password. Only the first empty one is reported; for example, with the identifier filled
		// and both address and user empty, the message names the server address. Management-server
		// fields are never checked.
		JComponent invalidField = null;
		String msg = null;
		
		if ( Util.isEmpty(getJTextDeviceIdentifier().getText()) ) {
			// getTitle falls back to a capitalized form of the key when no title is configured, so
			// the message always names the field.
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY", getTitle(Constants.AD_DEVICE_IDENTIFIER));
			invalidField = jTextDeviceIdentifier;
		}else if ( Util.isEmpty(getJTextServerAddress().getText()) ) {
			msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY", getTitle(Constants.IC_SERVER_ADDRESS));
			invalidField = jTextServerAddress;
		} else {
			if ( Util.isEmpty(getJTextServerUser().getText()) ) {
				msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY", getTitle(Constants.IC_SERVER_USER));
				invalidField = jTextServerUser;
			}else {
				if ( Util.isEmpty(getJTextServerPassword().getText()) ) {
					msg = XIVProperties.getInstance().getMessageProperty("FIELD_MANDATORY", getTitle(Constants.IC_SERVER_PASSWORD));
					invalidField = jTextServerPassword;
				} 
			}
		}
		// The result is kept in the inherited lastValidityCheckResult as well as returned; it is
		// reset to null once all checked fields are filled.
		lastValidityCheckResult = msg ==null ? null : new ValidityCheckResult(invalidField, msg);
		return lastValidityCheckResult;
	}
	
	/**
	 * This method initializes jTextComponentId	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private XIVTextField getJTextComponentId() {
		if (jTextComponentId == null) {
			jTextComponentId = new XIVTextField(){
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {			
					// Anti-aliasing hints are applied before the normal paint so the read-only
					// text is drawn smoothly.
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			// The field cannot be edited and shows the fixed component id; it only displays which
			// component the disk is attached to.
			jTextComponentId.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextComponentId);
			jTextComponentId.setText(componentId);
			XIVLayout.setComponentSize(jTextComponentId, XIVLayout.IPV6_DIALOG_FIELD);
			jTextComponentId.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextComponentId, "JTextField| Component Id ");

		}
		return jTextComponentId;
	}

	/**
	 * This method initializes jTextServerAddress	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private XIVTextField getJTextServerAddress() {
		if (jTextServerAddress == null) {
			jTextServerAddress = new XIVTextField();
			XIVMachineLayout.setComponentSize(jTextServerAddress, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextServerAddress, "XIVIPField| Server Address ");
			jTextServerAddress.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextServerAddress;
	}

	/**
	 * This method initializes jTextServerUser	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private XIVTextField getJTextServerUser() {
		if (jTextServerUser == null) {
			jTextServerUser = new XIVTextField();
			XIVMachineLayout.setComponentSize(jTextServerUser, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextServerUser, "JTextField| Server User ");
			jTextServerUser.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextServerUser;
	}

	/**
	 * This method initializes jTextServerPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJTextServerPassword() {
		if (jTextServerPassword == null) {
			// Swing installs a UI through setUI during construction and on look-and-feel changes;
			// the override ignores the UI offered and always installs XIVPasswordTextFieldUI.
			jTextServerPassword = new JPasswordField(){			
				private static final long serialVersionUID = 12L;

				@Override
				public void setUI(TextUI ui) {				
					super.setUI(new XIVPasswordTextFieldUI());
				}			
			};
			XIVMachineLayout.setComponentSize(jTextServerPassword, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextServerPassword, "JTextField| Machine Name ");
			jTextServerPassword.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextServerPassword;
	}
	
	/**
	 * This method initializes jTextDeviceIdentifier	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private XIVTextField getJTextDeviceIdentifier() {
		if (jTextDeviceIdentifier == null) {
			jTextDeviceIdentifier = new XIVTextField();
			XIVMachineLayout.setComponentSize(jTextDeviceIdentifier, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextDeviceIdentifier, "JTextField| Device Identifier ");
			jTextDeviceIdentifier.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextDeviceIdentifier;
	}

	/**
	 * This method initializes jTextManagementServerAddress	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private XIVTextField getJTextManagementServerAddress() {
		if (jTextManagementServerAddress == null) {
			jTextManagementServerAddress = new XIVTextField();
			XIVMachineLayout.setComponentSize(jTextManagementServerAddress, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextManagementServerAddress, "XIVIPField| Management Server Address ");
			jTextManagementServerAddress.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextManagementServerAddress;
	}

	/**
	 * This method initializes jTextManagementServerUser	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private XIVTextField getJTextManagementServerUser() {
		if (jTextManagementServerUser == null) {
			jTextManagementServerUser = new XIVTextField();
			XIVMachineLayout.setComponentSize(jTextManagementServerUser, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextManagementServerUser, "JTextField| Management Server User ");
			jTextManagementServerUser.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextManagementServerUser;
	}

	/**
	 * This method initializes jTextManagementServerPassword	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getJTextManagementServerPassword() {
		if (jTextManagementServerPassword == null) {
			// Same UI override as the server password field, so both password fields render alike.
			jTextManagementServerPassword = new JPasswordField(){
				private static final long serialVersionUID = 12L;
				
				@Override
				public void setUI(TextUI ui) {				
					super.setUI(new XIVPasswordTextFieldUI());
				}
			};
			XIVMachineLayout.setComponentSize(jTextManagementServerPassword, XIVLayout.IPV6_DIALOG_FIELD);
			AutomationUtils.setAccessibleName(jTextManagementServerPassword, "JTextField| Management Server User ");
			jTextManagementServerPassword.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextManagementServerPassword;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() {
		// Returns the field directly rather than through its getter; it is already set because the
		// constructor built the panel.
		return jTextDeviceIdentifier;
	}

	
	@Override
	protected JButton getConfirmButton() {
		// Gives the superclass the same Attach button that performs validation and the attach
		// call.
		return getJButtonAttachDisk();
	}
	
	// Returns the configured title for the property, or a capitalized form of the key when none exists.
	protected String getTitle(String property){
		// A null from the properties lookup means no title is configured for this key.
		String title = XIVProperties.getInstance().getTitle(property);
		if(title == null) {
			return capitalize(property);
		}
		return title;
	}
		
	private String capitalize(String property) {
		// Splits on every dot or underscore, upper-cases the first letter of each piece, leaves
		// the rest as is and joins with spaces; "server.address" becomes "Server Address". An
		// empty piece, as from an empty key or two separators in a row, makes substring(0, 1)
		// throw StringIndexOutOfBoundsException.
		String[] splits = property.split("(\\.|_)");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < splits.length; i++) {
			String sub = splits[i];
			sb.append(sub.substring(0, 1).toUpperCase() + sub.substring(1,sub.length()));
			if (i<splits.length-1){
				sb.append(" ");
			}			
		}
		return sb.toString().replace('_', ' ');
	}

	private void initRadioButtonGroup(){
		if (rbDiskType == null){
			// The two buttons share the field width, Disk getting half minus 50 and SSD half plus
			// 50; with a width of 300 that is 100 and 200. For an odd width such as 301 both
			// halves truncate to 150, so the row is one pixel short.
			Dimension d = new Dimension((int)(XIVLayout.dialogField.getWidth()/2.0) - 50, (int)XIVLayout.dialogField.getHeight());			
			rbDiskType = new XIVRadioButton(BundleManager.getInstance().getMessage(Resource.titles, "COMPONENT_TYPE.DISK"));						
			XIVLayout.setComponentSize(rbDiskType, d);
			rbDiskType.setOpaque(false);
			rbDiskType.setFocusPainted(false);
			rbDiskType.setFont(XIVPreloadImages.dialogFontMiddle);
			rbDiskType.setForeground(XIVPreloadImages.dialogLabelsColor);

			rbSSDType = new XIVRadioButton(BundleManager.getInstance().getMessage(Resource.titles, "COMPONENT_TYPE.SSD"));
			d = new Dimension((int)(XIVLayout.dialogField.getWidth()/2.0) + 50, (int)XIVLayout.dialogField.getHeight());
			XIVLayout.setComponentSize(rbSSDType, d);		
			rbSSDType.setOpaque(false);
			rbSSDType.setFocusPainted(false);				
			rbSSDType.setFont(XIVPreloadImages.dialogFontMiddle);
			rbSSDType.setForeground(XIVPreloadImages.dialogLabelsColor);

			ButtonGroup group = new ButtonGroup();
			group.add(rbDiskType);
			group.add(rbSSDType);
			// Disk is selected from the start, so a request can never go out with neither type
			// chosen.
			rbDiskType.setSelected(true);	
		}
	}
}
