/*
 * Edits an existing host in a dialog. The system name and host name are read-only, the host type
 * is picked from a combo box, and a CHAP name and secret can be edited only when the host already
 * has a CHAP name. Widgets are built lazily by getter methods and cached in fields; setting the
 * content pane in initialize builds the whole form. Pressing Update runs checkValidity and then
 * doUpdate. doUpdate asks for confirmation on risky type changes, closes at once if nothing
 * changed, and otherwise sends a host_update command and then a special_type_set command. The
 * dialog closes only when every command it sent succeeded. Enter and Escape are routed through
 * handleHotKeys and through key listeners on each component.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ObjectsManager;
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
import javax.swing.text.AbstractDocument;

/**
 * Holds the edited host and its owning system, plus one cached field per widget. Each widget
 * getter creates its widget on first call and returns the same instance afterwards, so
 * checkValidity and doUpdate read the live form values.
 */
public class EditHost extends XIVDialogFrame {
	private static final long serialVersionUID = 12L;

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

	private JButton jButtonUpdate = null;

	private JButton jButtonCancel = null;

	private Host host;

	private JLabel jLabelSystem = null;

	private JLabel jLabelHostName = null;

	private JLabel jLabelChapName = null;

	private JLabel jLabelChapSecret = null;

	private JTextField jTextSystem = null;

	private JTextField jTextHostName = null;

	private JTextField jTextChapName = null;

	private JTextField jTextChapSecret = null;

	private JLabel jLabelType = null;

	private JComboBox jComboType = null;

	private SystemState currentSystem = null;
	
	/**
	 * Sized from both button captions so that Update and Cancel share one width, which is the
	 * width needed by the wider of the two labels.
	 */
	private int buttonWidth=XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.UPDATE_BUTTON);

	private SystemState getSystem() {
		return this.currentSystem;
	}

	public EditHost(Host host) {
		super(Constants.EI_TITLE, 5);
		// Both fields are assigned before initialize runs because the widget getters read
		// currentSystem and host while the panel is being built.
		this.currentSystem = host.getOwnerSystemState();
		this.host = host;
		initialize();
	}

	private void initialize() {
		// Calling getJPanelAllCC here creates every label, text field and the combo box. This must
		// happen before configureHotKeys binds Enter on the content panel.
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
	}
	
	private void configureHotKeys(){
		// Enter is bound on the content panel and handed to handleHotKeys, which acts only when
		// the Update or Cancel button reports itself as selected.
		new XIVKeyAction("Enter",KeyEvent.VK_ENTER,0,this.getContentPanel()){
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		// Update is added before Cancel, so it comes first in the bar.
		if (this.jPanelButtons == null) {
			this.jPanelButtons = new ButtonsBar(2);
			this.jPanelButtons.addButton(getJButtonUpdate());
			this.jPanelButtons.addButton(getJButtonCancel());
		}
		return this.jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (this.jButtonCancel == null) {
			this.jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			this.jButtonCancel.setText(Constants.CANCEL_BUTTON);
			this.jButtonCancel.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			// Cancel gets the selection-cleaner focus listener, while the input components get the
			// selection-keeper listener.
			this.jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			this.jButtonCancel.addKeyListener(keyAdapter);
		}
		return this.jButtonCancel;
	}

	/**
	 * This method initializes jButtonUpdate
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonUpdate() {
		if (this.jButtonUpdate == null) {
			this.jButtonUpdate = new XIVDialogButton(bfm,buttonWidth);
			this.jButtonUpdate.setText(Constants.UPDATE_BUTTON);
			// Update is registered as the dialog's default button as soon as it is created.
			this.setDefaultButton(this.jButtonUpdate);

			this.jButtonUpdate.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// doUpdate runs only after validation passes. On failure, checkValidity has
					// already shown a message and marked the offending field.
					if (checkValidity()) {
						doUpdate();
					}
				}
			});
			this.jButtonUpdate.addKeyListener(keyAdapter);
		}
		return this.jButtonUpdate;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (this.jPanelAllCC == null) {
			this.jPanelAllCC = new JPanel(getContentLayout());
			this.jPanelAllCC.setOpaque(false);

			this.jLabelHostName = StorageUtil.getLabel(Constants.EI_NAME,getNameLabelDimension());
			// Every label gets the same name-label dimension, so the field column lines up.
			this.jLabelType = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.TYPE"),getNameLabelDimension());
			this.jLabelSystem = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC,getNameLabelDimension());

			this.jPanelAllCC.add(this.jLabelSystem, null);
			this.jPanelAllCC.add(getJTextSystem(), null);
			this.jPanelAllCC.add(this.jLabelHostName, null);
			this.jPanelAllCC.add(getJTextHostName(), null);
            this.jPanelAllCC.add(jLabelType, null);
            this.jPanelAllCC.add(getJComboType(), null);

			// The CHAP rows exist only when the host's CHAP name is non-null; an empty string
			// still counts as present. For other hosts the CHAP fields stay null, and every CHAP
			// branch elsewhere checks the same condition first.
			if (this.host.getChapName() != null) {
				this.jLabelChapName = StorageUtil.getLabel(Constants.CI_CHAP_NAME,getNameLabelDimension());
				this.jLabelChapSecret = StorageUtil.getLabel(Constants.CI_CHAP_SECRET,getNameLabelDimension());

				this.jPanelAllCC.add(this.jLabelChapName, null);
				this.jPanelAllCC.add(getJTextChapName(), null);
				this.jPanelAllCC.add(this.jLabelChapSecret, null);
				this.jPanelAllCC.add(getJTextChapSecret(), null);
			}
		}
		return this.jPanelAllCC;
	}
	
	@Override
	protected int getMaxNameWidth(){
		// The label column is the wider of the base minimum and the widest caption with " *"
		// appended. The CHAP captions are always measured, so the column width is the same whether
		// or not the CHAP rows are shown.
		return Math.max(super.getMinNameWidth(), 
					StorageUtil.getMaxWidth(
						XIVPreloadImages.dialogFontMiddle, 
						Constants.EI_NAME+" *", 
						BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.TYPE")+" *", 
						Constants.CI_CHAP_NAME+" *",
						Constants.CI_CHAP_SECRET+" *"
					)
			   	);
    }

	/**
	 * Runs the checks in a fixed order, and the first failure wins: it shows one message and marks
	 * one component. For example, a CHAP name "a" with an empty secret fails the half-filled test
	 * and never reaches the length tests. When every check passes the method returns true without
	 * showing anything.
	 */
	private boolean checkValidity() {
		boolean isCHAPSupported = (this.host.getChapName() != null);
		String msg;
		JComponent compToMark;
		// Comparing the two isEmpty results with != is true when exactly one of them is blank.
		// Both empty and both filled pass this test.
		if (isCHAPSupported && (this.getJTextChapName().getText().trim().isEmpty() != this.getJTextChapSecret().getText().trim().isEmpty())) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_HALF_FILLED");
			compToMark = getJTextChapName();
		} else if (isCHAPSupported && !this.getJTextChapName().getText().trim().isEmpty() && StorageFunctions.isNameTooLong(this.getJTextChapName().getText().trim(), 63)) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NAME_TOO_LONG", 63);
			compToMark = getJTextChapName();
		} else if (isCHAPSupported && !this.getJTextChapSecret().getText().trim().isEmpty() && (StorageFunctions.isNameTooLong(this.getJTextChapSecret().getText().trim(), 16) || StorageFunctions.isNameTooShort(this.getJTextChapSecret().getText().trim(), 12))) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_SECRET_LENGTH");
			compToMark = getJTextChapSecret();
		} else if (isCHAPSupported && !this.getJTextChapName().getText().trim().isEmpty() && !StorageFunctions.isValidXMLContent(this.getJTextChapName().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_NAME_INVALID");
			compToMark = this.getJTextChapName();
		} else if (isCHAPSupported && !this.getJTextChapSecret().getText().trim().isEmpty() && !StorageFunctions.isValidXMLContent(this.getJTextChapSecret().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_CHAP_SECRET_INVALID");
			compToMark = this.getJTextChapSecret();
		} else if((Host.HostType.ESX.getLiteral().equals(getJComboType().getSelectedItem()) && !this.host.getType().toString().equals(getJComboType().getSelectedItem()) && !FeatureSupport.Feature.AllowCreateESXHostType.isSupported(getSystem()))){
			msg = BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_TYPE_ESX_NOT_PERMITTED");
			compToMark = jComboType;
		}else {
			return true;
		}

		// The message is shown before the field is marked, and then false stops the update.
		MessageDialogs.showMessage(msg, Constants.EI_TITLE, false);
		markInvalidField(compToMark);
		return false;
	}

	/**
	 * Fetches the host's mapping object by its map index and scans for a LUN index of 0. An empty
	 * mapping list yields false.
	 */
	private boolean isHostMappedOnLun0() {
		Mappings mapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.LUN_MAP,
				this.host.getMapIndex());
		for (LunMap lunMap : mapping.getMappings()) {
			if (lunMap.getLunIndex().intValue() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same lookup as isHostMappedOnLun0 but only tests whether the list has any entries.
	 */
	private boolean isHostHasMappings(){
		Mappings mapping = (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.LUN_MAP,
				this.host.getMapIndex());
		return mapping.getMappings().size() > 0;
	}

	private void doUpdate() {
		boolean noChap = (this.host.getChapName() == null);
		boolean chapNameChanged = false;
		boolean chapSecretChanged = false;
		// The type counts as changed when the host type's string form differs from the selected
		// literal.
		boolean typeChanged=!this.host.getType().toString().equals(getJComboType().getSelectedItem());
		boolean typeChangedFromHpUx = typeChanged && this.host.getType().toString().equals(Host.HostType.HPUX.getLiteral());
		// Two confirmations can appear one after the other: the general mapped-host warning, then
		// the HP-UX LUN 0 warning. Declining either returns with the dialog still open.
		if(typeChanged && isHostHasMappings()){
			String msg = XIVProperties.getInstance().getMessageProperty("HOST_CHANGE_TYPE_WHILE_LUN_MAPPED");
			if(!MessageDialogs.confirmMessage(msg,Constants.EI_TITLE,false)){
				return;
			}			
		}
		if (typeChangedFromHpUx && isHostMappedOnLun0()) {
			String msg = XIVProperties.getInstance().getMessageProperty("HOST_CHANGE_FROM_HPUX_WHILE_ZERO_LUN_MAPPED",
					this.host.getName(), (String)getJComboType().getSelectedItem());
			if (!MessageDialogs.confirmMessage(msg, Constants.EI_TITLE, false)) {
				return;
			}
		}
		String chapName = null;
		String chapSecret = null;
		// Without CHAP, both change flags stay false and chapName and chapSecret stay null.
		if (!noChap) {
			chapName = this.getJTextChapName().getText().trim();
			chapSecret = this.getJTextChapSecret().getText().trim();
			// Trimmed text is compared with the stored value. A stored name "abc" edited to " abc
			// " is therefore not a change.
			chapNameChanged = !chapName.equals(this.host.getChapName());
			chapSecretChanged = !chapSecret.equals(this.host.getChapSecret());
		}
		// Nothing changed, so the dialog closes without sending any command.
		if (!chapNameChanged && !chapSecretChanged && !typeChanged) {
			// nothing was modified
			doClose();
			return;
		}
		// When the CHAP uniqueness check fails, the method returns and the dialog stays open. The
		// changed flags are passed so the check can consider only the edited values.
		if (!noChap && !HostsUtils.validateUniqueChapFields(getSystem(), chapName, chapNameChanged, chapSecret, chapSecretChanged)) {
			return;
		}
		boolean failed = false;
		if (chapNameChanged || chapSecretChanged) {
			// Only the changed CHAP parameters are appended. If only the name changed, the command
			// is host_update host=<quoted name> iscsi_chap_name=<quoted value>.
			StringBuilder fullCommand = new StringBuilder("host_update host=" + StorageUtil.addQuoteToName(this.host.getName()));
			if (chapNameChanged) {
				fullCommand.append(" iscsi_chap_name=" + StorageUtil.addQuoteToName(chapName));
			}
			if (chapSecretChanged) {
				fullCommand.append(" iscsi_chap_secret=" + StorageUtil.addQuoteToName(chapSecret));
			}
			// A failed CHAP update sets failed, which also blocks the type change that follows.
			if (!StorageFunctions.runSetCommand(getSystem(), this, "host_update ", fullCommand.toString(), "OPERATION_FAILED",
					Constants.FAILED_TITLE, false, true)) {

				failed = true;
			}
		}
		// The type command is sent only when no CHAP update was needed or the CHAP update
		// succeeded.
		if(!failed && typeChanged){
			StringBuilder fullCommand=new StringBuilder("special_type_set " +"host=" + StorageUtil.addQuoteToName(this.host.getName()));
			fullCommand.append(" type=" + StorageUtil.addQuoteToName((String)getJComboType().getSelectedItem()));
			if(!StorageFunctions.runSetCommand(getSystem(), this, "special_type_set ",
					fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, true)) {
						failed = true;
			}
		}
		// After a failure the dialog stays open so the user can retry or cancel.
		if (!failed) {
			doClose();
		}
	}

	private JComboBox getJComboType() {
		if (jComboType == null) {
			// The list of type literals depends on the system's version.
			jComboType = new XIVComboBox(Host.HostType.getLiterals(this.getSystem().getSystemVersionEnum()),"MAPPING_TYPE_COMBO");
			XIVLayout.setComponentSize(jComboType, XIVLayout.dialogField);
			jComboType.setMaximumRowCount(6);
			// Index 0 is selected first as a fallback. For a non-editable Swing combo,
			// setSelectedItem leaves the selection unchanged when the host's type literal is not
			// in the list.
			jComboType.setSelectedIndex(0);
			jComboType.addKeyListener(new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                	// While the popup is open, keys belong to the list, so Enter picks an item
                	// instead of triggering an update.
                	if(jComboType.isPopupVisible())return;
                    handleHotKeys(e.getKeyCode());
                }
            });
			jComboType.setSelectedItem(this.host.getType().toString());
			jComboType.addFocusListener(defaultButtonSelectionKeeper);
			// The type can be changed only when the host's cluster value is empty.
			jComboType.setEnabled(this.host.getCluster().isEmpty());
		}
		return jComboType;
	}

	private JTextField getJTextSystem() {
		if (this.jTextSystem == null) {
			// Sets the shared anti-aliasing hints before normal painting. The other text fields
			// use the same override.
			this.jTextSystem = new JTextField() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			// The system and host name fields are display-only and styled as disabled dialog
			// components.
			this.jTextSystem.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(this.jTextSystem);
			XIVLayout.setComponentSize(this.jTextSystem, XIVLayout.dialogField);
			this.jTextSystem.setText(currentSystem.getMachineName());
			this.jTextSystem.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Escape closes the dialog from this field, just as keyAdapter does for the
					// buttons.
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			this.jTextSystem.addFocusListener(defaultButtonSelectionKeeper);
		}
		return this.jTextSystem;
	}

	private JTextField getJTextHostName() {
		if (this.jTextHostName == null) {
			this.jTextHostName = new JTextField() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			this.jTextHostName.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(this.jTextHostName);
			XIVLayout.setComponentSize(this.jTextHostName, XIVLayout.dialogField);
			this.jTextHostName.setText(this.host.getName());
			this.jTextHostName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			this.jTextHostName.addFocusListener(defaultButtonSelectionKeeper);
		}
		return this.jTextHostName;
	}

	private JTextField getJTextChapName() {
		if (this.jTextChapName == null) {
			// The field shares CreateHost's length document filter. It is installed before
			// setText, so the initial CHAP name also passes through the filter.
			this.jTextChapName = new JTextField() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			((AbstractDocument) this.jTextChapName.getDocument()).setDocumentFilter(CreateHost.VALID_LENGTH_DOC_FILTER);

			XIVLayout.setComponentSize(this.jTextChapName, XIVLayout.dialogField);
			// Preloaded with the stored name. doUpdate compares the trimmed text against this same
			// value.
			this.jTextChapName.setText(this.host.getChapName());
			this.jTextChapName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			this.jTextChapName.addFocusListener(defaultButtonSelectionKeeper);
		}
		return this.jTextChapName;
	}

	private JTextField getJTextChapSecret() {
		if (this.jTextChapSecret == null) {
			this.jTextChapSecret = new JTextField() {
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			((AbstractDocument) this.jTextChapSecret.getDocument()).setDocumentFilter(CreateHost.VALID_LENGTH_DOC_FILTER);

			XIVLayout.setComponentSize(this.jTextChapSecret, XIVLayout.dialogField);
			// Preloaded with the stored secret, which doUpdate uses as its baseline for detecting
			// a change.
			this.jTextChapSecret.setText(this.host.getChapSecret());
			this.jTextChapSecret.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			this.jTextChapSecret.addFocusListener(defaultButtonSelectionKeeper);
		}
		return this.jTextChapSecret;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Returns null when the host has no CHAP name, because this field is created only in the
		// CHAP branch of getJPanelAllCC.
		return this.jTextChapName;
	}
	/**
	 * Enter acts on whichever button reports itself selected, and does nothing when neither does.
	 * Escape always closes the dialog.
	 */
	private void handleHotKeys(int key){
		if(key == KeyEvent.VK_ENTER){
			if(getJButtonUpdate().isSelected()){
				if (checkValidity()) {
					doUpdate();
				}
			}else if (getJButtonCancel().isSelected()){
				doClose();
			}
		}else if(key == KeyEvent.VK_ESCAPE){
			doClose();
		}
	}
	/**
	 * Field initializers run before the constructor body, so this adapter already exists when
	 * initialize reaches the button getters that attach it.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};
}
