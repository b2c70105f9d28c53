/*
 * Dialog that adds an IP address, with an optional netmask, to an IP access group on a given
 * system. initialize lays out the fields, binds the Enter key and validates the confirm button.
 * checkValidityForConfirmButton runs a chain of checks on the address and netmask, and the first
 * failure becomes the result; the result is null when the input is valid. The Add button and Enter
 * on a selected Add button call doAdd only when that check returns null. doAdd builds the
 * address-add command, runs it, and on success asks ChangesPoller to fetch changes for the system
 * and then closes the dialog.
 */
package com.obtaren.dialogs.ipAccessGroup;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidNetmaskFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class IpAccessGroupAddAddress extends XIVDialogFrame
{
	/**
	 * Used both as the start of the full command in doAdd and as the command name passed to
	 * runCreateSetCommand.
	 */
	private static final String IP_ACCESS_GROUP_ADD_ADDRESS_CMD = "ip_access_group_add_address ";
    private static final long serialVersionUID = 12L;
    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;

    //Buttons
    private JButton jButtonCreate = null;
    private JButton jButtonCancel = null;

    //Address
    private JLabel jLabelAddress = null;
    private XIVIPField jTextAddress = null;
    private JLabel jLabelNetmask = null;
    private XIVComboBox jComboNetmask = null;

    /**
     * One shared width, taken from the widest of the Cancel, Create and Update labels, so both
     * buttons are drawn the same size.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON,
            Constants.UPDATE_BUTTON);

    /**
     * Shared by both buttons and the address field, so Escape closes the dialog from any of them.
     */
    private KeyAdapter keyAdapter = new KeyAdapter()
    {
    	public void keyPressed(KeyEvent e)
    	{
    		switch(e.getKeyCode())
    		{
		    	case KeyEvent.VK_ESCAPE:
		    	{
					doClose();
					break;
		    	}
		    	default:
		    		break;
    		}
    	}
	};

    private IpAccessGroup ipAccessGroup;

    private SystemState system;

    public IpAccessGroupAddAddress(IpAccessGroup ipAccessGroup)
    {
        // Uses the system that owns the access group when no system is given.
        this(ipAccessGroup, ipAccessGroup.getOwnerSystemState());
    }

    public IpAccessGroupAddAddress(IpAccessGroup ipAccessGroup, SystemState system)
    {
        super(Constants.IP_AG_ADD_ADDRESS_TITLE, 2);
        this.ipAccessGroup = ipAccessGroup;
        this.system = system;
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        // Order matters: checkValidityForConfirmButton reads jTextAddress and jComboNetmask, which
        // exist only after getJPanelAllCC has created them.
        this.setContentPane(getJPanelAllCC());
        configureHotKeys();
        validateConfirmButton();
    }

    private void configureHotKeys()
    {
        // Binds Enter on the content panel and sends key code 10, which handleHotKeys treats as
        // Enter.
        new XIVKeyAction("Enter", (int)'\n', 0, getContentPanel())
        {
			private static final long serialVersionUID = 12l;

			public void actionPerformed(ActionEvent evt)
            {
                handleHotKeys(10);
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

    /**
     * This method initializes jButtonCancel
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel()
    {
        if (jButtonCancel == null)
        {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    doClose();
                }
            });
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    /**
     * This method initializes jButtonCreate
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonCreate()
    {
        if (jButtonCreate == null)
        {
            jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
            jButtonCreate.setText(Constants.ADD_BUTTON);

            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Runs the validation again at click time, so doAdd never runs on input that
                    // fails any check.
                    if (checkValidityForConfirmButton() == null)
                        doAdd();
                }
            });
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    protected int getMaxNameWidth()
    {
        // The label column is the wider of the base minimum and the wider of the two labels, each
        // measured with a trailing " *".
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, new String[]
            { Constants.II_ADDRESS + " *", Constants.II_NETMASK + " *" }));
    }

    protected JPanel getJPanelAllCC()
    {
        if (jPanelAllCC == null)
        {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            jLabelAddress = StorageUtil.getLabel(Constants.II_ADDRESS, getNameLabelDimension(), true);
            jLabelNetmask = StorageUtil.getLabel(Constants.II_NETMASK, getNameLabelDimension(), false);

            jPanelAllCC.add(jLabelAddress, null);
            jPanelAllCC.add(getJTextAddress(), null);
            jPanelAllCC.add(jLabelNetmask, null);
            jPanelAllCC.add(getJComboNetmask(), null);
        }

        return jPanelAllCC;
    }

    /**
     * Checks run in a fixed order and the first failure sets both the message and the field to
     * highlight. An empty address reports the empty-address message whatever the netmask holds. An
     * empty netmask skips both netmask checks, since the netmask is optional.
     */
    protected ValidityCheckResult checkValidityForConfirmButton()
    {
        JComponent invalidField = null;
        String msg = "";

        // Reads the editor text rather than the selected item, so a typed netmask is checked too.
        // Trimming means a netmask of spaces alone counts as empty.
        String netmask = jComboNetmask.getEditor().getItem().toString().trim();
        String ipAddress = jTextAddress.getIPText();

        if (Util.isEmpty(ipAddress))
        {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_EMPTY");
            invalidField = jTextAddress;
        }
        else if (!jTextAddress.isValidText())
        {
            msg = XIVProperties.getInstance().getMessageProperty("IP_ACCESS_GROUP_ADDRESS_INVALID", ipAddress);
            invalidField = jTextAddress;
        }
        else if (!Util.isEmpty(netmask) && !StorageFunctions.isValidIP(netmask))
        {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_IP_INVALID", netmask);
            invalidField = jComboNetmask;
        }
        else if (!Util.isEmpty(netmask) && !StorageFunctions.isValidNetmask(netmask))
        {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_INVALID", netmask);
            invalidField = jComboNetmask;
        }
        else if (checkIfAddresesContainsNewAddress())
        {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_ADDRESS_EXISTS", ipAccessGroup.getName());
            invalidField = jTextAddress;
        }
        else
        {
            msg = null;
        }

        // The result is kept in lastValidityCheckResult; null means every check passed.
        lastValidityCheckResult = msg == null ? null : new ValidityCheckResult(invalidField, msg);
        return lastValidityCheckResult;
    }

	private boolean checkIfAddresesContainsNewAddress()
	{
		String newAddress = jTextAddress.getIPText();
		// With no address there is nothing to compare; the empty case is already reported by the
		// first check.
		if (Util.isEmpty(newAddress))
		{
			return false;
		}

		for (String address : Arrays.asList(ipAccessGroup.getAddresses()))
		{
			if (address.contains("/"))
			{
				address = address.substring(0, address.indexOf("/"));
			}
			if (address.equals(newAddress))
			{
				return true;
			}
		}
		return false;
	}

    @Override
	protected JComponent[] getInputComponents()
    {
    	return new JComponent[]{ jTextAddress,  jComboNetmask}; 
    }

    @Override
    protected JButton getConfirmButton()
    {
        return getJButtonCreate();
    }

    private void doAdd()
    {
        // ip_access_group_add_address access_group=group1
        // address=203.0.113.7

        String fullCommand = IP_ACCESS_GROUP_ADD_ADDRESS_CMD + " " + " access_group="
                + StorageFunctions.addQuoteToName(ipAccessGroup.getName()) + " " + "address=" + jTextAddress.getIPText();

        String netmask = jComboNetmask.getEditor().getItem().toString().trim();

        // An empty netmask, such as the blank first combo entry, leaves the netmask argument out
        // of the command completely.
        if (!Util.isEmpty(netmask))
            fullCommand += " netmask=" + netmask;

        ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(system, this,IP_ACCESS_GROUP_ADD_ADDRESS_CMD,
                fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);

        // On a null or failed result the dialog stays open, so the user can correct the input and
        // try again.
        if (result != null && result.isSuccessful())
        {
            // Asks the poller to fetch changes for this system so the new address shows up in
            // other views.
            ChangesPoller.getInstance().notifyChangesGetNeeded(system);
            doClose();
        }
    }

    protected Color getExtraTextColor()
    {
        return XIVImages.resizeDialogStatusLineColor;
    }

    protected Font getExtraTextFont()
    {
        return XIVImages.resizeDialogStatusLineFont;
    }

    /**
     * This method initializes jTextAddress
     *
     * @return XIVIPField
     */
    private XIVIPField getJTextAddress()
    {
        if (jTextAddress == null)
        {
            jTextAddress = new XIVIPField(null, 0, "TextField| Address");
            XIVLayout.setComponentSize(jTextAddress, XIVLayout.dialogField);

            jTextAddress.addKeyListener(keyAdapter);
            jTextAddress.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextAddress;
    }

    /**
     * This method initializes jComboNetmask
     *
     * @return XIVComboBox
     */
    private XIVComboBox getJComboNetmask()
    {
        if (jComboNetmask == null)
        {
            // The leading empty string lets the user choose no netmask. The other entries are
            // common presets, and any other value can be typed.
            String[] netmasks = new String[]
                { "", "255.0.0.0", "255.255.0.0", "255.255.255.0" };
            jComboNetmask = new XIVComboBox(netmasks,"NETMASK_IPV4_COMBO");
            XIVLayout.setComponentSize(jComboNetmask, XIVLayout.dialogField);
            jComboNetmask.setEditable(true);

            jComboNetmask.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // While the popup is open, Enter and Escape are left to the combo to pick or
                    // dismiss an item, so they do not add the address or close the dialog.
                    if (jComboNetmask.isPopupVisible())
                        return;

                    handleHotKeys(e.getKeyCode());
                }
            });

            jComboNetmask.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
            AutomationUtils.setAccessibleName(jComboNetmask.getEditor().getEditorComponent(),"TextField| combobox editor");
            AutomationUtils.setAccessibleName(jComboNetmask,"Combobox| Netmask");
			((AbstractDocument) ((JTextField) jComboNetmask.getEditor().getEditorComponent()).getDocument())
			        .setDocumentFilter(new XIVDocFilter(new ValidNetmaskFilter()));
        }
        return jComboNetmask;
    }

    protected JComponent getFirstFocusedComponent()
    {
        return jTextAddress;
    }

    /**
     * Enter acts only on whichever button reports isSelected. It adds when Create is selected and
     * the input passes the checks, closes when Cancel is selected, and otherwise does nothing.
     */
    private void handleHotKeys(int key)
    {
        if (key == 10)
        {
            if (getJButtonCreate().isSelected())
            {
                if (checkValidityForConfirmButton() == null)
                    doAdd();
            }
            else if (getJButtonCancel().isSelected())
            {
                doClose(); // Cancel
            }
        }

        else if (key == 27)
            doClose(); // Cancel
    }

    /**
     * Returns the system given to the constructor, or the group's owning system when the
     * one-argument constructor was used.
     */
    public SystemState getSystem()
    {
        return system;
    }
}
