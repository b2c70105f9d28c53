/*
 * Collects a host name and an optional cluster, checks the name, and runs a host_define command
 * built from both. The panel, text field, combo box and buttons are each made once by their
 * getters, and the constructor builds the panel first. The Add button and the Enter key both call
 * checkValidity and then doCreate. A successful command closes the dialog through doClose, which
 * is also what Cancel uses.
 */
package com.obtaren.dialogs.hosts;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CreateHostP10 extends XIVDialogFrame
{
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(CreateHostP10.class);

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private XIVButton jButtonCreate = null;
	private XIVButton jButtonCancel = null;
	private JLabel jLabelName = null;
	private JTextField jTextName = null;
	private JLabel jLabelCluster = null;
	private JComboBox jComboCluster = null;

	public CreateHostP10()
	{
		super("Add Host",2);
		initialize();
	}

	private void initialize()
	{
		setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

	private void configureHotKeys()
	{
		// Enter acts only on the button that reports isSelected; when neither button is selected,
		// Enter does nothing.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER , 0, getContentPanel()) {
			private static final long serialVersionUID = 10L;
            public void actionPerformed(ActionEvent evt) {
            	if (jButtonCancel.isSelected()) {
            		doClose();
            	}
            	else if (jButtonCreate.isSelected()) {
            		if(checkValidity()) {
            			doCreate();
            		}
            	}
            }
        };
	}

	protected ButtonsBar getJPanelButtons()
	{
		if (jPanelButtons == null)
		{
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	private XIVButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new XIVButton(true, false);
			jButtonCancel.setText("Cancel");
			jButtonCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					doClose();
				}
			});
		}
		return jButtonCancel;
	}

	private XIVButton getJButtonCreate()
	{
		if (jButtonCreate == null)
		{
			jButtonCreate = new XIVButton(true, false);
			jButtonCreate.setText("Add");
			jButtonCreate.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					if(checkValidity()) {
						doCreate();
					}
				}
			});
		}
		return jButtonCreate;
	}

	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null)
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jPanelAllCC.setBackground(XIVImages.transparentBG);
			jLabelName = StorageUtil.getLabel(Constants.CI_NAME,
					XIVLayout.dialogText, true);
			jLabelCluster = StorageUtil.getLabel(
					Constants.HOST_COLUMNS_NAMES[18], XIVLayout.dialogText);
			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJTextHostName(), null);
			jPanelAllCC.add(jLabelCluster, null);
			jPanelAllCC.add(getJComboCluster(), null);
		}
		return jPanelAllCC;
	}

	protected void doClose()
	{
		// Hiding and then disposing frees the window's resources. Cancel, Enter on Cancel and a
		// successful create all end here.
		this.setVisible(false);
		this.dispose();
	}

	private boolean checkValidity()
	{
		String msg;
		// The checks run in a fixed order: length, emptiness, allowed characters, then uniqueness
		// among the current system's hosts. The first check that fails picks the message. Each
		// check uses the trimmed text, so leading and trailing spaces are ignored.
		if (StorageFunctions.isNameTooLong(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_TOO_LONG", "63");
		}
		else if (Util.isEmpty(jTextName.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_EMPTY");
		}
		else if (!StorageFunctions.isValidName(jTextName.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_INVALID");
		}
		else if (StorageFunctions.checkUniqueIdentifier(
				XIVState.getCurrentSystem().getHosts().getS_objectTable(),
				jTextName.getText().trim(), 0))
		{
			// Only a name that passes every earlier check and is unique returns true without
			// showing a message.
			return true;
		}
		else {
			msg = XIVProperties.getInstance().getMessageProperty("HOST_NAME_EXIST");
		}
		// Every failing path shows its message and marks the name field before returning false.
		MessageDialogs.showMessage(msg, "Add Host", false);
		markInvalidField(jTextName);
		return false;
	}

	private void doCreate()
	{
		String hostName = jTextName.getText().trim();
		String clusterName = (String) jComboCluster.getSelectedItem();
		log.debug("Going to create host " + hostName + " in cluster " + clusterName);
		// For a name web01 and cluster C1, the command is host_define host= plus the quoted web01,
		// then cluster= plus the quoted C1.
		String fullCommand = "host_define host=" + StorageUtil.addQuoteToName(hostName);
		// The selection "None" means no cluster, so the cluster argument is left out.
		if(!clusterName.equals("None")){
			fullCommand += " cluster=" + StorageUtil.addQuoteToName(clusterName);
		}
		// The dialog closes only when runSetCommand reports success; otherwise it stays open so
		// the name can be changed and tried again.
		if(StorageFunctions.runSetCommand(this, "host_define ", fullCommand,
				"OPERATION_FAILED", "Failed", false)){
			doClose();
		}
	}

	private JComboBox getJComboCluster()
	{
		if (jComboCluster == null)
		{
			jComboCluster = new XIVComboBox(StorageFunctions.getClusters("", true), null);
			XIVLayout.setComponentSize(jComboCluster, XIVLayout.dialogField);
			// Showing at most six rows keeps a long cluster list scrollable instead of stretching
			// past the dialog.
			jComboCluster.setMaximumRowCount(6);
		}
		return jComboCluster;
	}

	private JTextField getJTextHostName() {
		if (jTextName == null)
		{
			jTextName = new JTextField();
			jTextName.addKeyListener(new KeyAdapter()
			{
				public void keyTyped(KeyEvent e)
				{
					// Once the text holds more than 62 characters, typed characters for which
					// isKeyCharVisible is true are consumed, while other keys still pass. For
					// example, at 63 characters a typed 'a' is dropped. This keyTyped check does
					// not cover other ways of changing the text, so checkValidity checks the
					// length again.
					if (jTextName.getText().length() > 62)
					{
						if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
							e.consume();
					}
				}
			});
			XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
		}
		return jTextName;
	}

	/**
	 * This dialog lays out its labels in its own panel, so the name column keeps the minimum
	 * width and leaves the dialog width as given.
	 */
	@Override
	protected int getMaxNameWidth() {
		return getMinNameWidth();
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// jTextName is set while getJPanelAllCC builds the panel in the constructor, so focus
		// starts in the name field.
		return jTextName;
	}
}
