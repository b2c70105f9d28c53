/*
 * Shows a two-field dialog that takes a local and a remote snapshot name and runs a
 * mirror_create_snapshot command for the given mirror. The constructor records the mirror and its
 * owner system, then builds the field panel. Sync runs checkValidity and then doCreate, and the
 * dialog closes only when the command succeeds. Escape pressed on either button or either field
 * closes it, and the Enter hot key acts on whichever button is currently selected.
 */
package com.obtaren.dialogs.drp;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/***********************************************************
 Mirror Sync Snapshot
--------------------------------------

Invokes the "mirror_create_snapshot" CLI command.

* Name - Edit Field for entering the name of the snapshot on the local system.
Cannot contain more than 63 characters.
* Slave Name - Edit Field for entering the name of the snapshot on the remote system.
Cannot contain more than 63 characters.

Buttons:
- Sync - validates the names and executes the command (<code>mirror_create_snapshot</code>);
the dialog exits when the command succeeds.
If a name is invalid, a suitable message is shown and the dialog does not exit,
giving the user a chance to adjust the bad parameters and try again.
- Cancel - cancels this operation, and exits the dialog.

 ***********************************************************/
public class MirrorSyncNowAdvanced extends XIVDialogFrame
{
	private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(MirrorSyncNowAdvanced.class);
	private JPanel jPanelAllCC = null;
	private JButton jButtonSync = null;
	private JButton jButtonCancel = null;
	private Mirror mirror;
	private String title;

	private JLabel jLabelName = null;
	private JTextField jTextName = null;
	private JLabel jLabelSlaveName = null;
	private JTextField jTextSlaveName = null;

    private SystemState currentSystem = null;	

    public SystemState getSystem()
	{
		return this.currentSystem;
	}

	/**
	 * The width is the larger of the two button captions' widths, so Sync and Cancel come out the
	 * same size. It is a field initializer, so it is computed before the constructor body runs.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.MI_BUTTON_SYNC);
	/**
	 * Creates the dialog for the given mirror
	 */
	public MirrorSyncNowAdvanced(Mirror mirror)
	{
		super(Constants.MI_SYNC_NOW_TITLE, 2);
		// The owner system returned by getSystem is used for the duplicate-name check, the feature
		// check and running the command.
		currentSystem = mirror.getOwnerSystemState();
		this.mirror = mirror;
        this.title = Constants.MI_SYNC_NOW_TITLE;
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());
		
        configureHotKeys();
	}
	
    private void configureHotKeys()
    {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER,0, getContentPanel())
        {
	           private static final long serialVersionUID = 12L;

              public void actionPerformed(ActionEvent evt)
              {
                  handleHotKeys(KeyEvent.VK_ENTER);
              }
        };
    }

	/**
	 * Built once, on first call, and cached in the inherited jPanelButtons field. Sync is added
	 * before Cancel.
	 */
	protected ButtonsBar getJPanelButtons()
	{
		if (this.jPanelButtons == null)
		{
        	this.jPanelButtons = new ButtonsBar(2);

        	this.jPanelButtons.addButton(getJButtonCreate());
        	this.jPanelButtons.addButton(getJButtonCancel());
		}

		return this.jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel()
	{
		if (this.jButtonCancel == null)
		{
			this.jButtonCancel = new XIVDialogButton(this.bfm, this.buttonWidth);

			this.jButtonCancel.setText(Constants.CANCEL_BUTTON);
			this.jButtonCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					MirrorSyncNowAdvanced.this.doClose();
				}
			});
			this.jButtonCancel.addFocusListener(this.defaultButtonSelectionCleaner);
			this.jButtonCancel.addKeyListener(this.keyAdapter);
		}

		return this.jButtonCancel;
	}

	/**
	 * This method initializes jButtonCreate
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCreate()
	{
		if (this.jButtonSync == null)
		{
			this.jButtonSync = new XIVDialogButton(this.bfm, this.buttonWidth);

			this.jButtonSync.setText(Constants.MI_BUTTON_SYNC);
			// Sync is the default button, so it starts out as the selected one that handleHotKeys
			// acts on when Enter is pressed.
			setDefaultButton(this.jButtonSync);
			this.jButtonSync.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// An invalid form leaves the dialog open with the bad field marked, so the
					// user can correct it and press Sync again.
					if (MirrorSyncNowAdvanced.this.checkValidity())
						doCreate();
				}
			});
			this.jButtonSync.addKeyListener(this.keyAdapter);

		}

		return this.jButtonSync;
	}

	/**
	 * Shared by both buttons so that Escape pressed on either one closes the dialog. The text
	 * fields attach their own equivalent listeners.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				MirrorSyncNowAdvanced.this.doClose();
		}
	};

	/**
	 * This method initializes jPanelAllCC
	 *
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPanelAllCC()
	{
		if (this.jPanelAllCC == null)
		{
			this.jPanelAllCC = new JPanel(getContentLayout());
			this.jPanelAllCC.setOpaque(false);
			this.jLabelName = StorageUtil.getLabel(Constants.MI_NAME, getNameLabelDimension(), true);
			this.jLabelSlaveName = StorageUtil.getLabel(Constants.MI_SLAVE_NAME, getNameLabelDimension(), true);

			this.jPanelAllCC.add(this.jLabelName, null);
			this.jPanelAllCC.add(getJTextName(), null);

			this.jPanelAllCC.add(this.jLabelSlaveName, null);
			this.jPanelAllCC.add(getJTextSlaveName(), null);
		}
		return this.jPanelAllCC;
	}

	/**
	 * Makes the label column at least as wide as the wider of the two labels with their " *"
	 * suffix, and never narrower than the base minimum.
	 */
	protected int getMaxNameWidth() {
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				new String[]{Constants.MI_NAME + " *", Constants.MI_SLAVE_NAME + " *"}));
	}
	
	/**
	 * The checks run in a fixed order and only the first failure is reported. The local name is
	 * tested for length, then emptiness, then validity, then whether a volume of that name already
	 * exists on this system. The slave name then gets the same first three tests, with no
	 * existence check. For example, an empty local name gives VOLUME_NAME_EMPTY even when the
	 * slave name is also bad.
	 */
	private boolean checkValidity()
	{
		JTextField tf = null;
		
		String snapName = getJTextName().getText().trim();
		boolean nameLenExceed =  StorageFunctions.isNameTooLong(snapName);

		String message = null;

		if (nameLenExceed)
		{
			// "63" is passed as the message argument, matching the character cap the text fields
			// apply while typing.
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_TOO_LONG", "63");
			tf = getJTextName();
		}
		else if (Util.isEmpty(snapName))
		{
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_EMPTY");
			tf = getJTextName();
		}
		else if (!StorageFunctions.isValidName(snapName))
		{
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_INVALID");
			tf = getJTextName();
		}
		else if (ObjectsManager.isObjectWithNameExist(getSystem(), ObjectsManager.ObjectType.VOLUME, snapName))
		{
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_EXIST");
			tf = getJTextName();
		}
		else if (StorageFunctions.isNameTooLong(getJTextSlaveName().getText().trim()))
		{
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_SLAVE_NAME_TOO_LONG", "63");
			tf = getJTextSlaveName();
		}
		else if (Util.isEmpty(getJTextSlaveName().getText().trim()))
		{
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_SLAVE_NAME_EMPTY");
			tf = getJTextSlaveName();
		}
		else if (!StorageFunctions.isValidName(getJTextSlaveName().getText().trim()))
		{
			message = XIVProperties.getInstance().getMessageProperty("VOLUME_SLAVE_NAME_INVALID");
			tf = getJTextSlaveName();
		}
		
		// On failure the message is shown before the offending field is marked, and false stops
		// the caller from running doCreate.
		if (message != null)
		{
            MessageDialogs.showMessage(message, title, false);
            markInvalidField(tf);
            return false;        
        }
 
		return true;
	}
	
	private void doCreate()
	{
		log.debug("synching mirror: " + mirror.getLocalName() );
		
		SystemState system = getSystem();
		// The bare command prefix also serves as the fail location passed to runCreateSetCommand.
		String failLocation = "mirror_create_snapshot ";			
		   
        String command = failLocation;
     
    	// The target= argument is added only when the system is known and supports the target
    	// attribute.
    	if(system != null && FeatureSupport.Feature.TargetAttribute.isSupported(system)) 
        	command += "target=" + StorageUtil.addQuoteToName(mirror.getTargetName()) + " ";
    	
           // A consistency-group mirror is addressed with cg= and any other with vol=. For a
           // volume mirror vol1 with names a and b and no target support, the result is
           // mirror_create_snapshot vol=<vol1> name=<a> slave_name=<b>, where each value is passed
           // through addQuoteToName.
           command += (((mirror.getObjectType() == Mirror.MirrorObjectType.CG) ? "cg=" : "vol=") +StorageUtil.addQuoteToName(mirror.getLocalName())+" ")
        			+ "name="+ StorageUtil.addQuoteToName(getJTextName().getText().trim())  + " "
                   + "slave_name="+ StorageUtil.addQuoteToName(getJTextSlaveName().getText().trim());
        ScriptCommandResultObject outData = StorageFunctions.runCreateSetCommand(system, this, failLocation,
					command, "OPERATION_FAILED", Constants.FAILED_TITLE, false);

		// On failure the dialog stays open with its fields intact, so the user can retry.
		if (outData.isSuccessful())
		{
			doClose();
		}
	}

	private JTextField getJTextName()
	{
		if (this.jTextName == null)
		{
			this.jTextName = new JTextField();
			jTextName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// Once the text already holds 63 characters, any further visible character is
					// swallowed, while control keys such as Backspace still pass. Pasted text does
					// not go through keyTyped, which is why checkValidity checks the length again.
					if ( jTextName.getText().length() >  62 && StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}
			}) ;
			XIVLayout.setComponentSize(this.jTextName, XIVLayout.dialogField);
			// The default is the trimmed local name plus ".mirror_snapshot_". Both fields get the
			// same default.
			this.jTextName.setText(this.mirror.getLocalName().trim() +".mirror_snapshot_");
			this.jTextName.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
						MirrorSyncNowAdvanced.this.doClose();
				}
			});
			this.jTextName.addFocusListener(defaultButtonSelectionKeeper);
		}

		return this.jTextName;
	}

	private JTextField getJTextSlaveName() {
		if (this.jTextSlaveName == null) {
			this.jTextSlaveName = new JTextField();
			jTextSlaveName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (jTextSlaveName.getText().length() > 62 && StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}
			});
			XIVLayout.setComponentSize(this.jTextSlaveName, XIVLayout.dialogField);
			this.jTextSlaveName.setText(this.mirror.getLocalName().trim() +".mirror_snapshot_");
			this.jTextSlaveName.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
						MirrorSyncNowAdvanced.this.doClose();
				}
			});
			this.jTextSlaveName.addFocusListener(defaultButtonSelectionKeeper);
		}

		return this.jTextSlaveName;
	}

	/**
	 * This returns the field directly rather than through its getter. It is non-null after
	 * construction because the constructor builds the panel and its fields.
	 */
	protected JComponent getFirstFocusedComponent()
	{
		return this.jTextName;
	}

	private void handleHotKeys(int key)
	{
		if(key == KeyEvent.VK_ENTER)
		{
			// Enter acts on the selected button: Sync validates and runs the command, Cancel
			// closes, and with neither selected nothing happens.
			if (getJButtonCreate().isSelected())
			{
				if (checkValidity()) doCreate();
			}
			else if (getJButtonCancel().isSelected())
			{
				doClose();
			}
		}
		else if(key == KeyEvent.VK_ESCAPE)
		{
			doClose();
		}
	}
}
