/*
 * Builds an internal dialog that edits push notification preferences for one or more users spread
 * across systems and applies them as a progress-tracked command. The constructor receives a map
 * from each SystemState to its user names, plus the current preferences; initialize builds a panel
 * with a user combo, a minimum-severity combo and a checkbox, then copies the preferences into
 * those controls. Apply, by button or Enter, runs processAction, which reads the controls and
 * hands a ProgressHandler to MultipleCommandsUtil; the handler calls XMPNSManager with either the
 * whole map or one system-user pair and closes the dialog on success. Cancel, Escape and the
 * frame's close box all end in doClose.
 */
package com.obtaren.dialogs.xmpns;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.XMPNSManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class PushNotificationPrefsDialog extends XIVDialogFrame {
	private static final long serialVersionUID = 12L;

	/**
	 * Users whose preferences are edited, keyed by their system; set once in the constructor, read
	 * to build the user combo, and sent whole to the manager when the all-users item is chosen.
	 */
	Map<SystemState, Collection<String>> systemsToUsersMap = null;

	private JLabel		jLabelSelections = null;
	private XIVComboBox	jComboSelections = null;
	private JLabel		jLabelMinSeverity = null;
	private XIVComboBox	jComboMinSeverity = null;
	private JLabel		jLabelObfuscated = null;
	private JCheckBox	jObfuscatedCheckBox = null;

	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCancel = null;
	private JButton jButtonApply = null;




	/**
	 * The machine name is appended to the title only when the map has exactly one system key; with
	 * several systems the plain title is used. selection must not be null, since its key set is
	 * read before any field is assigned.
	 */
	public PushNotificationPrefsDialog(Map<SystemState, Collection<String>> selection, PushNotificationPreferences openPrefs)
	{
		super(Constants.TITLE_EDIT_PUSH_PREFS 
				+ (selection.keySet().size() == 1 ? " - " + selection.keySet().iterator().next().getMachineName() : ""),
				300, 3, 0, new SystemState[]{});

		this.systemsToUsersMap = selection;
		
		// initialize must run after systemsToUsersMap is assigned, because building the user combo
		// reads that map.
		initialize(openPrefs);
	}

	/**
	 * This method initializes this
	 */
	private void initialize(PushNotificationPreferences openPreferences)
	{
		// Order matters: the close listener goes in first, then getJPanelAllCC creates every
		// control, and only after that can the hot keys and the initial values be applied to those
		// controls.
		extraInit();
		setContentPane(getJPanelAllCC());
		configureHotKeys();

		setSelectionValues(openPreferences);
	}

	private void setSelectionValues(PushNotificationPreferences openPreferences)
	{
		getJComboSeverity().setSelectedItem(openPreferences.getMinimumSeverity());
		// the checkbox is checked when the preferences are not obfuscated
		getJCheckObfuscated().setSelected(!openPreferences.isObfuscated());
	}

	/**
	 * Binds Enter on the content panel to handleHotKeys, so Enter acts on whichever dialog button
	 * is currently selected.
	 */
	private void configureHotKeys() 
	{
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) 
		{
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) 
			{
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	protected void extraInit()
	{
		// With DO_NOTHING_ON_CLOSE the frame does not close by itself; the listener sends the
		// close box through doClose, the same path as Cancel and Escape.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosing(InternalFrameEvent e) 
			{
				doClose();
				super.internalFrameClosing(e);
			}
		});
	}


	protected JPanel getJPanelAllCC() 
	{
		// Built once and cached; every label gets the width from getMaxNameWidth so the rows line
		// up, and controls are added in label-then-control pairs in row order.
		if (jPanelAllCC == null) 
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);

			Dimension labelD = new Dimension(getMaxNameWidth(), 21);
			jLabelSelections = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_USERS"),
					labelD);
			jLabelMinSeverity = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_MIN_SEV"),
					labelD);
			jLabelObfuscated = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_OBFUSCATED"),
					labelD);

			jPanelAllCC.add(jLabelSelections, null);
			jPanelAllCC.add(getJComboSelection(), null);
			jPanelAllCC.add(jLabelMinSeverity, null);
			jPanelAllCC.add(getJComboSeverity(), null);
			jPanelAllCC.add(jLabelObfuscated, null);
			jPanelAllCC.add(getJCheckObfuscated(), null);
			
			jLabelObfuscated.setToolTipText(XIVProperties.getInstance().getTooltipProperty("PUSH_PROP_OBFUSCATED_TOOLTIP"));
			jObfuscatedCheckBox.setToolTipText(XIVProperties.getInstance().getTooltipProperty("PUSH_PROP_OBFUSCATED_TOOLTIP"));
		}
		return jPanelAllCC;
	}


	private void processAction() 
	{
		final boolean isObfuscated = !getJCheckObfuscated().isSelected();
		final Event.Severity minSeverity = (Event.Severity) getJComboSeverity().getSelectedItem();
		final Selection selection = (Selection) getJComboSelection().getSelectedItem();

		ProgressHandler progressHandler = new ProgressHandler() {

			String updateInProgress = XIVProperties.getInstance().getMessageProperty("APPLYING_PUSH_PREFERENCES_PROGRESS");

			protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException
			{
				processProgress(0, updateInProgress);

				Map<SystemState, Collection<String>> selectionMap;
				// The all-users item sends the full map; a single-user item builds a one-entry map
				// holding just that system and a singleton set with its user.
				if(selection.isAllSelection()){
					selectionMap = systemsToUsersMap;
				} else {
					selectionMap = new HashMap<>();
					selectionMap.put(selection.system, Collections.singleton(selection.userName));
				}
				
				Boolean result = XMPNSManager.getInstance().updatePushNotificationPreferences(selectionMap,
						isObfuscated, 
						minSeverity, 
						thisProgressHandler);
				// A false result becomes null, which doWhenFinished treats as failure, showing an
				// error message and leaving the dialog open.
				return result ? result : null;
			}

			protected void doWhenFinished(Object result) 
			{
				if (result != null)
				{
					processProgress(100, updateInProgress);
					doClose();
				}
				else
				{
					String errorMsg = BundleManager.getInstance().getMessage(
							Resource.systemErrors, "FAILED_TO_APPLY_PUSH_PREFERENCES");
					MessageDialogs.showMessage(errorMsg, Constants.FAILED_TITLE);
				}
			}

			@Override
			protected void doWhenError(Exception exception) {
				// Only MsmsException produces a message here; other exceptions get no dialog from
				// this handler.
				if (exception instanceof MsmsException)
				{
					MessageDialogs.showMsmsErrorMessage((MsmsException) exception);
				}
			}
		} ;

		// The progress display is shown at once, then MultipleCommandsUtil runs the handler, whose
		// doWhenFinished or doWhenError reports the outcome.
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);

	}




	protected int getMaxNameWidth()  
	{
		// Widest of the base minimum and the rendered widths of four label texts, each with " *"
		// appended; PUSH_PROP_SYSTEMS is measured even though no label is built for it, so it can
		// widen the column.
		return  Math.max(super.getMinNameWidth(), 
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 
						BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_USERS") + " *",
						BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_SYSTEMS") + " *",
						BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_MIN_SEV") + " *",
						BundleManager.getInstance().getMessage(Resource.labels, "PUSH_PROP_OBFUSCATED") + " *"));
	}

	protected JComponent getFirstFocusedComponent() {
		return getJComboSelection();
	}

	protected ButtonsBar getJPanelButtons() {
		// A two-slot bar holding Apply then Cancel, both sized by getButtonWidth so each fits the
		// longer of the two captions.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2, getButtonWidth());
			jPanelButtons.addButton(getActionButton());
			jPanelButtons.addButton(getCancelButton());
		}
		return jPanelButtons;
	}
	
	final protected int getButtonWidth() {
		return XIVDialogButton.getMaxWidth(this, getActionButtonText(), getCancelButtonText());
	}
	
	protected String getCancelButtonText() {
		return Constants.CANCEL_BUTTON;
	}
	
	protected String getActionButtonText() {
		return Constants.APPLY_BUTTON;
	}
	
	
	/**
	 * Combo item that is either the all-users entry, with allString set and no system or user, or
	 * one user on one system; toString supplies the shown text.
	 */
	protected class Selection
	{
		private String allString = null;
		private SystemState system;
		private String userName;
		private boolean showParentSystem = false;

		public Selection(SystemState sys, String user)
		{
			this.system = sys;
			this.userName = user;
		}
		
		public Selection(SystemState sys, String user, boolean showParentSystem)
		{
			this.system = sys;
			this.userName = user;
			this.showParentSystem = showParentSystem;
		}

		public Selection(String allString)
		{
			this.allString = allString;
		}

		public boolean isAllSelection()
		{
			return allString != null;
		}

		/**
		 * Example: user ann on machine m1 with showParentSystem shows "ann (m1)", and without it
		 * just "ann".
		 */
		public String toString()
		{
			if (allString != null)
			{
				return this.allString;
			}
			if (showParentSystem)
			{
				return String.format("%s (%s)",userName,system.getMachineName());
			}
			return userName;
		}
	}

	/**
	 * Makes one item per user across all systems, plus a leading all-users item unless there is
	 * exactly one user. Example: system A with 2 users and B with 1 gives 3 users and an array of
	 * 4, with the all item at index 0 and the users at 1 to 3, each showing its machine because
	 * two systems are present. With zero users only the all item remains.
	 */
	private Selection[] getSelectionsForCombo()
	{
		Selection[] selections = null;
		int totalUsersCount = 0;
		for (Collection<String> users : this.systemsToUsersMap.values()){
			totalUsersCount += users.size();
		}
		// hasMultiUsers serves both as the extra array slot and as the start index for user items.
		int	hasMultiUsers = totalUsersCount == 1 ? 0 : 1;

		selections = new Selection[totalUsersCount + hasMultiUsers];
		int index = hasMultiUsers;
		if (hasMultiUsers == 1)
		{
			selections[0] = new Selection(BundleManager.getInstance().getMessage(Resource.titles, "PUSH_PROP_ALL_USERS_COMBO", totalUsersCount));
		}

		// Machine names are added to user items only when users come from more than one system.
		boolean isDifferentSystemsSelected = this.systemsToUsersMap.size() > 1;
		for(Map.Entry<SystemState, Collection<String>> systemEntry: this.systemsToUsersMap.entrySet()){
			for(String user: systemEntry.getValue()){
				selections[index] = new Selection(systemEntry.getKey(), user, isDifferentSystemsSelected);
				index++;
			}
		}

		return selections;
	}

	private XIVComboBox getJComboSelection()
	{
		// Built once; its key listener forwards keys to handleHotKeys only while the popup is
		// closed, so Enter and Escape inside an open list act on the list rather than on the
		// dialog.
		if (jComboSelections == null)
		{
			jComboSelections = new XIVComboBox(getSelectionsForCombo(), "USER_CATEGORY_COMBO");
			XIVLayout.setComponentSize(jComboSelections, XIVLayout.dialogField);

			jComboSelections.addKeyListener(new KeyAdapter() 
			{
				public void keyPressed(KeyEvent e) 
				{
					if (jComboSelections.isPopupVisible())
					{
						return ;
					}
					final int key = e.getKeyCode();
					handleHotKeys(key);
				}
			});
			jComboSelections.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboSelections, "Combobox| push use selection");
		}
		return jComboSelections;
	}


	private XIVComboBox getJComboSeverity()
	{
		if (jComboMinSeverity == null)
		{
			// Only Critical and Major are offered as the minimum severity.
			jComboMinSeverity = new XIVComboBox(new Object[] { Event.Severity.Critical, Event.Severity.Major },
					"SEVERITY_COMBO");
			XIVLayout.setComponentSize(jComboMinSeverity, XIVLayout.dialogField);

			jComboMinSeverity.addKeyListener(new KeyAdapter() 
			{
				public void keyPressed(KeyEvent e) 
				{
					if (jComboMinSeverity.isPopupVisible())
					{
						return ;
					}
					final int key = e.getKeyCode();
					handleHotKeys(key);
				}
			});
			jComboMinSeverity.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboMinSeverity, "Combobox| push minimum severity");
		}
		return jComboMinSeverity;
	}



	private JCheckBox getJCheckObfuscated() 
	{
		if (jObfuscatedCheckBox == null) 
		{
			jObfuscatedCheckBox = new XIVCheckBox();
			jObfuscatedCheckBox.setOpaque(false);
			XIVLayout.setComponentSize(jObfuscatedCheckBox, XIVLayout.dialogField);

			// The checkbox uses keyAdapter, which closes on Escape, instead of handleHotKeys, so
			// Enter on it does not apply.
			jObfuscatedCheckBox.addKeyListener(keyAdapter);
			jObfuscatedCheckBox.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jObfuscatedCheckBox, "Checkbox| push obfuscated");
		}
		return jObfuscatedCheckBox;
	}

	/**
	 * Closes the dialog on Escape; every other key is ignored.
	 */
	private final KeyAdapter keyAdapter = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e) 
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE )
			{
				doClose();
			}
		}
	};


	private JButton getJButtonCancel() 
	{
		// Cancel closes without applying; defaultButtonSelectionCleaner, defaultEscCloseKeyAdapter
		// and bfm are inherited from XIVDialogFrame.
		if (jButtonCancel == null) 
		{
			jButtonCancel = new XIVDialogButton(bfm, getButtonWidth());
			jButtonCancel.setText(getCancelButtonText());
			jButtonCancel.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(defaultEscCloseKeyAdapter);
			AutomationUtils.setAccessibleName(jButtonCancel, "Checkbox| push obfuscated");
		}
		return jButtonCancel;
	}

	private JButton getJButtonCreate() 
	{
		if (jButtonApply == null) 
		{
			jButtonApply = new XIVDialogButton(bfm, getButtonWidth());
			jButtonApply.setText(getActionButtonText());
			// Apply becomes the dialog's default button and runs processAction when pressed.
			setDefaultButton(jButtonApply);

			jButtonApply.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					processAction();
				}
			});
			jButtonApply.addKeyListener(defaultEscCloseKeyAdapter);			
		}
		return jButtonApply;
	}

	protected JButton getActionButton() 
	{
		return getJButtonCreate();
	}

	protected AbstractButton getCancelButton() 
	{
		return getJButtonCancel();
	}

	/**
	 * Enter applies only if the Apply button is selected and enabled and
	 * checkValidityForConfirmButton returns null or names no invalid field; otherwise Enter on a
	 * selected, enabled Cancel closes. Escape closes whenever Cancel is enabled, and other keys do
	 * nothing.
	 */
	protected void handleHotKeys(int key) 
	{
		if (key == KeyEvent.VK_ENTER) 
		{
			if (getActionButton().isSelected() && getActionButton().isEnabled())
			{
				ValidityCheckResult result = checkValidityForConfirmButton();
				if (result == null || result.getInvalidField() == null) 
				{
					processAction();
				}
			}
			else if (getCancelButton().isSelected() && getCancelButton().isEnabled())
			{
				doClose();
			}
		}
		else if (key == KeyEvent.VK_ESCAPE)
		{
			if (getCancelButton().isEnabled())
			{
				doClose();
			}
		}
	}
}
