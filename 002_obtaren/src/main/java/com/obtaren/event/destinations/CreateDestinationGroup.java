/*
 * Dialog for creating a destination group: it collects a group name, a domain when multi-tenancy
 * is supported for the system, and a comma-separated destination list, then runs a
 * destgroup_create command followed by one destgroup_add_dest command per destination. Components
 * are built lazily by their getters, and getJPanelAllCC adds them in display order. The Create and
 * Cancel buttons, the Enter and Escape keys and the domain combo's key listener all lead either to
 * doClose or to checkValidity followed by doCreate. performAction fills the destination field
 * through a SelectDestinations dialog (action 0) or clears it (action 1), and a domain change also
 * clears it.
 */
package com.obtaren.event.destinations;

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
import com.obtaren.common.XIVComponents.Dialog.XIVSelectField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CreateDestinationGroup extends XIVDialogFrame
{

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(CreateDestinationGroup.class);

	private JPanel jPanelAllCC = null;

	private ButtonsBar jPanelButtons = null;

	private JButton jButtonCreate = null;

	private JButton jButtonCancel = null;

	private JLabel jLabelDestinationGroup = null;

	private JLabel jLabelDomain = null;

	private JTextField jTextDestinationGroup = null;

	private JLabel jLabelDestinationsTitle = null;

	private XIVSelectField jSelectDestinations = null;

	private SystemState currentSystem = null;

	/**
	 * Computed from the wider of the two button captions so Create and Cancel get the same width;
	 * as a field initializer it runs before the constructor body.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON);

	private KeyAdapter keyAdapter = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doClose();
			}
		}
	};

	/**
	 * While the domain combo's popup is open, key presses are left to the popup, so Enter or
	 * Escape there neither creates the group nor closes the dialog.
	 */
	KeyListener domainsKeylistener = new KeyAdapter() {
		@Override
        public void keyPressed(KeyEvent e) {
			if (jComboDomains.isPopupVisible()) {
				return;
			}
			handleHotKeys(e.getKeyCode());
		}
	};


	public CreateDestinationGroup(SystemState system)
	{
		// The second argument is 3 with multi-tenancy and 2 without, the same as the number of
		// label/field pairs getJPanelAllCC adds.
		super(Constants.CDG_TITLE, FeatureSupport.Feature.MultiTenancyUsed.isSupported(system) ? 3 : 2);
        // Must be set before initialize(), because building the panel reads the system through
        // getSystem().
        currentSystem = system;
		initialize();
	}

    private SystemState getSystem() {
        return currentSystem;
    }

    private void initialize()
	{
		setContentPane(getJPanelAllCC());
		configureHotKeys();
	}

    @Override
    protected int getMaxNameWidth() {
    	// Label column width is the larger of the base minimum and the widest required-field
    	// caption, including its " *" marker.
    	return Math.max(super.getMinNameWidth(), StorageUtil
    			.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.CDG_NAME + " *", Constants.CDG_DESTINATIONS + " *"));
    }

    /**
	 * set Enter key to fire the selected button
	 */
	private void configureHotKeys()
	{
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt)
			{
				// Enter acts only on whichever button is selected; if neither is, the key does
				// nothing.
				if (jButtonCancel.isSelected())
				{
					doClose();
				}
				else if (jButtonCreate.isSelected())
				{
					if (checkValidity())
					{
						doCreate();
					}
				}
			}

		};

	}

	@Override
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

	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null)
		{
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					doClose();
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);

		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate()
	{
		if (jButtonCreate == null)
		{
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			// Create is the dialog's default button, while Cancel gets the selection cleaner
			// listener instead.
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					if (checkValidity())
					{
						doCreate();
					}
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	@Override
	protected JPanel getJPanelAllCC()
	{
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jLabelDestinationGroup = StorageUtil.getLabel(Constants.CDG_NAME, getNameLabelDimension(), true);
			jLabelDestinationsTitle = StorageUtil.getLabel(Constants.CDG_DESTINATIONS, getNameLabelDimension());
			SystemState system = getSystem();
			if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
				// The domain label uses the shared name-column width with a fixed height of 21.
				Dimension labelD = new Dimension(getMaxNameWidth(), 21);
				jLabelDomain = StorageUtil.getLabel(Constants.US_DOMAIN, labelD, false);
				jPanelAllCC.add(jLabelDomain, null);
				// The domain combo is built from a singleton set holding only the current system.
				jPanelAllCC.add( getJComboDomain(system, Collections.singleton(system), domainsKeylistener),
						null);
			}
			jPanelAllCC.add(jLabelDestinationGroup, null);
			jPanelAllCC.add(getJTextDestinationGroup(), null);
			jPanelAllCC.add(jLabelDestinationsTitle, null);
			jPanelAllCC.add(getJSelectDestinations(), null);
		}
		return jPanelAllCC;
	}

	/**
	 * check if fields are not empty, valid name, unique name
	 * 
	 * @return true if the entered values are valid
	 */
	private boolean checkValidity()
	{
		// An empty destination field leaves a zero-length array, so the count check below always
		// passes for it.
		String[] dests = new String[0];
		if (!Util.isEmpty(jSelectDestinations.getText()))
		{
			dests = jSelectDestinations.getText().split(",");
		}
		// Every failure below marks the name field, including the too-many-destinations case.
		JComponent invalidField = jTextDestinationGroup;

		String msg = "";
		// Checks run in order and the first failure supplies the message; each uses the trimmed
		// name, so "  " passes the length check and then fails as empty.
		if (StorageFunctions.isNameTooLong(jTextDestinationGroup.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_TOO_LONG", 63);
		}
		else if (Util.isEmpty(jTextDestinationGroup.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_EMPTY");
		}
		else if (!StorageFunctions.isValidName(jTextDestinationGroup.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_INVALID");
		}
		else if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION_GROUP, jTextDestinationGroup.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_EXIST");
		}
		else if (!StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION, jTextDestinationGroup.getText().trim()))
		{
			msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_GROUP_EXIST_AS_DESTINATION");
		}
		else if (dests.length > XIVState.getSystemDefs(getSystem()).getMaxDestinationsInGroup())
		{
			msg = XIVProperties.getInstance().getMessageProperty("DESTINATION_IN_GROUP_TOO_MANY",
					jTextDestinationGroup.getText().trim(), "" + XIVState.getSystemDefs(getSystem()).getMaxDestinationsInGroup());
		}
		else
			return true;

		MessageDialogs.showMessage(msg, Constants.CDG_TITLE, false);
		markInvalidField(invalidField);
		return false;
	}

	/**
	 * when OK transfer data to be stored
	 */
	private void doCreate()
	{
		String groupName = jTextDestinationGroup.getText().trim();
		log.debug("Going to create Destination Group " + groupName);
		String fullCommand = "destgroup_create destgroup=" + StorageUtil.addQuoteToName(groupName);
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(getSystem())) {
			String selectedDomain = getSelectedDomains();
	        if (!Util.isEmpty(selectedDomain)) {
	            fullCommand += " domain=" + StorageUtil.addQuoteToName(selectedDomain);
	        }
		}
		// The final flag is true only for the last command in the sequence: here when no
		// destinations follow, and in the loop for the last destination. On failure the method
		// returns and the dialog stays open.
		if (!StorageFunctions.runSetCommand(this, "destgroup_create ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,
				false, Util.isEmpty(jSelectDestinations.getText())))
		{
			return;
		}

		if (!Util.isEmpty(jSelectDestinations.getText()))
		{
			// Example: "d1,d2" gives two add commands, each naming the quoted group and one quoted
			// destination.
			String[] dests = jSelectDestinations.getText().split(",");
			for (int i = 0; i < dests.length; i++)
			{
				log.debug("Going to add Destination " + dests[i] + " to the group " + groupName);
				fullCommand = "destgroup_add_dest destgroup=" + StorageUtil.addQuoteToName(groupName) + " " + "dest="
						+ StorageUtil.addQuoteToName(dests[i]);
				if (!StorageFunctions.runSetCommand(this, "destgroup_create ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,
						false, i == (dests.length - 1)))
				{
					// If an add fails, the group and any destinations added before it remain, and
					// the ones after it are not added.
					return;
				}

			}
		}

		// The dialog closes only after the create command and every add command have succeeded.
		doClose();

	}

	private void selectDestinations()
	{
		// open SelectDestinations dialog
		String selectedDomains = getSelectedDomains();
		// The dialog gets the current name, the current destinations split on commas and the
		// selected domain, so it opens with them preselected.
		SelectDestinations newSelectDestinationDialog = new SelectDestinations(getSystem(),
				jTextDestinationGroup.getText().trim(), new Vector<String>(Arrays.asList(jSelectDestinations.getText().split(","))), selectedDomains);
		newSelectDestinationDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		newSelectDestinationDialog.setVisible(true);
		// The field text is replaced by whatever the dialog returns, so its current selection
		// overrides the old list.
		jSelectDestinations.setText(StorageUtil.getCollectionAsString(newSelectDestinationDialog.getNewSelected()));
	}

	private JTextField getJTextDestinationGroup()
	{
		if (jTextDestinationGroup == null)
		{
			jTextDestinationGroup = new JTextField();
			XIVLayout.setComponentSize(jTextDestinationGroup, XIVLayout.dialogField);
			jTextDestinationGroup.addKeyListener(keyAdapter);
			jTextDestinationGroup.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextDestinationGroup;
	}

	private XIVSelectField getJSelectDestinations()
	{
		if (jSelectDestinations == null)
		{
			jSelectDestinations = new XIVSelectField(this, Constants.VALUE_NONE_G);
			XIVLayout.setComponentSize(jSelectDestinations, XIVLayout.dialogField);
			// The same Escape handler is registered on all three parts of the select field, as are
			// the focus keepers on the next line.
			jSelectDestinations.addKeyListener(keyAdapter, keyAdapter, keyAdapter);
			jSelectDestinations.addFocusListener(defaultButtonSelectionKeeper, defaultButtonSelectionKeeper, defaultButtonSelectionKeeper);
		}
		return jSelectDestinations;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// Initial focus goes to the group name field.
		return jTextDestinationGroup;
	}

	@Override
	public void performAction(int action)
	{
		// Action codes: 0 opens the destination chooser, 1 clears the field; any other code is
		// only logged.
		switch (action)
		{
			// select destinations
			case 0:
			{
				selectDestinations();
				break;
			}
			// clear destinations
			case 1:
			{
				jSelectDestinations.setText("");
				break;
			}
			default: log.error("Invalid action " + action);
		}
	}

	/**
	 * Enter follows the same selected-button rule as configureHotKeys, and Escape closes the
	 * dialog.
	 */
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER) {
			if (jButtonCancel.isSelected()) {
				doClose();
			}
			else if (jButtonCreate.isSelected()) {
				if (checkValidity()) {
					doCreate();
				}
			}
		}
		else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

	@Override
	protected void doDomainChangedAction() {
		// The domain combo is created before the destinations field, so a domain change can arrive
		// while the field is still null; otherwise any selected destinations are cleared.
		if (jSelectDestinations != null) {
			performAction(1);
		}
	}

}
