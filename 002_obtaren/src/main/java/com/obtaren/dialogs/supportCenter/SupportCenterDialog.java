/*
 * Shows the support centers of the currently selected system as a table sorted by priority, with
 * toolbar actions, a port-type combo box and a title built from the support center status. A Swing
 * timer re-reads the objects every 3 seconds and rebuilds the table, toolbar states and title.
 * When a tick finds the dialog hidden, the timer stops itself; setVisible(true) restarts it and
 * calls init to reset the per-showing state. Picking a port type that differs from the system's
 * stored value turns the close button into Apply, and doClose then sends a config_set command
 * instead of closing. Moving a row up or down swaps the priorities of two adjacent rows with two
 * support_center_define commands, then refreshes.
 */
package com.obtaren.dialogs.supportCenter;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.SupportCenter;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterAdd;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterConnect;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterDecreasePriority;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterDelete;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterDisconnect;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterEdit;
import com.obtaren.dialogs.supportCenter.actions.ActionSupportCenterIncreasePriority;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.XTableModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/*
 * Column 1 = priority , Column 2 = Name , Column 3 = Address
 */
public class SupportCenterDialog extends XIVListsDialogXModel {

	private static final long serialVersionUID = 12L;

	private final static Logger log = Logger
			.getLogger(SupportCenterDialog.class);

	/**
	 * Set true in initialize and cleared by the first refreshTable call.
	 */
	private boolean isFirstRun;
	// this flag is set to true whenever a priority conflict exists
	private boolean isPriorityConflictExists = false;

	// GUI
	private JPanel jPanelPortType;
	/**
	 * Created lazily by getJComboPortType. refreshPortType and doApply use the field directly, so
	 * getJComboPortType must already have run, which init and getJExtraPanel both ensure.
	 */
	private XIVComboBox jComboPortType;

	/**
	 * Started in the constructor and stopped by doClose or by its own tick when the dialog is
	 * hidden. setVisible(true) restarts it.
	 */
	private Timer timerPeriodicRefresh;

	XIVListToolBar toolBar;

	/**
	 * C'tor
	 */
	public SupportCenterDialog() {
		super(true, false, false);

		initialize();

	}

	/**
	 * initialize this attributes of this instance
	 */
	private void initialize() {

		isFirstRun = true;

		// Timer is set to 3 seconds
		timerPeriodicRefresh = new Timer(3000, new PeriodicRefresh());
		// The timer runs from construction even while hidden. Its first tick stops it if the
		// dialog has not been shown yet.
		timerPeriodicRefresh.start();
	}

	@Override
	protected String getDialogTitle() {

		// get the status of support center
		String status = SupportCenterUtil
				.getSupportCenterStatusString(getSystem());
		// Both values can be null when no status object is loaded. A null session count is shown
		// as 0.
		String sessionNum = SupportCenterUtil
				.getSupportCenterConnectedSessions(getSystem());
		return BundleManager.getInstance().getMessage(Resource.titles,
				"SUPPORT_CENTER",
				status,
				sessionNum != null ? (Object) sessionNum : 0);
	}

	@Override
	protected String[] getListHeaders() {
		return Constants.SUPPORT_CENTER_COLUMNS_FOR_LIST;
	}

	@Override
	protected int[] getColumnsAlignments() {
		return Constants.SUPPORT_CENTER_COLUMNS_ALIGNMENTS;
	}

	@Override
	protected String[] getListFilters() {
		return Constants.SUPPORT_CENTER_FILTERS;
	}

	@Override
	protected XIVListToolBar getToolbar() {
		// Built once so the same action instances are kept. setToolbarState refreshes these
		// instances rather than new ones.
		if (toolBar == null)
			toolBar = new XIVListToolBar(getToolbarActions(),28,
					XIVLayout.listDialogTabHeight);
		
		return toolBar;
	}

	/**
	 * List order is the button order on the toolbar. Each action gets this dialog so it can read
	 * the selection and call back, for example into reorderSupportCenters.
	 */
	private List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

		actions.add(new ActionSupportCenterAdd(this));
		actions.add(new ActionSupportCenterEdit(this));
		actions.add(new ActionSupportCenterDelete(this));
		actions.add(new ActionSupportCenterConnect(this));
		actions.add(new ActionSupportCenterDisconnect(this));
		actions.add(new ActionSupportCenterIncreasePriority(this));
		actions.add(new ActionSupportCenterDecreasePriority(this));

		return actions;
	}

	@Override
	protected void customizeList() {
		// Column 0 is the priority column, as added first in setModelColumns.
		jListTableColumns.setListColumnFixWidth(0, 60);
	}

	@Override
	protected JPanel getJExtraPanel() {
		// Built once. The fixed struts of 160 and 30 place the label and the combo within the
		// panel.
		if (jPanelPortType == null) {
			jPanelPortType = new JPanel();

			jPanelPortType.setOpaque(false);
			jPanelPortType.setLayout(new BoxLayout(jPanelPortType,
					BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(jPanelPortType,
					XIVLayout.listDialogAddD);

			jPanelPortType.add(Box.createHorizontalStrut(160));
			jPanelPortType.add(StorageUtil.getLabel(Constants.SC_PORT_TYPE, null, false));
			jPanelPortType.add(Box.createHorizontalStrut(30));

			jPanelPortType.add(getJComboPortType());

		}
		return jPanelPortType;
	}

	// GUI
	private XIVComboBox getJComboPortType() {
		if (jComboPortType == null) {
			// These strings are sent as the config value in doApply. Index 0 ("Management") is
			// also the fallback in refreshPortType.
			final String[] legalValues = { "Management", "VPN" };
			
			jComboPortType = new XIVComboBox(legalValues, "SUPPORT_CENTER_PORT_COMBO");
			
			jComboPortType.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					
					String portType = (String)jComboPortType.getSelectedItem();
					
					// The selection is compared with the system's stored value. If the property is
					// unset (null), any selection differs, so the button reads Apply.
					if (!portType.equals(getCurrentPortType())) {
						
						getJButtonClose().setText(Constants.APPLY_BUTTON);
					} else {
						getJButtonClose().setText(Constants.CLOSE_BUTTON);						
					}
				}
			});
			jComboPortType.setFocusable(false);

			XIVLayout.setComponentSize(jComboPortType, new Dimension(120, 21));
		}
		return jComboPortType;
	}

	/**
	 * Called from setVisible each time the dialog goes from hidden to shown. The button is reset
	 * to Close before the combo is reselected, so a selection equal to the stored value leaves it
	 * as Close.
	 */
	private void init() {

		supportCenterChangeIndex = -1l;
		// Only tech or XIV users may change the port type.
		getJComboPortType().setEnabled(isTechUser());
		getJButtonClose().setText(Constants.CLOSE_BUTTON);
		refreshPortType();
		setToolbarState();
		setTitle(getDialogTitle());
		refreshTable(true);
	}

	@Override
	public void doClose() {

		// The Apply label means a port-type change is pending. Clicking applies it and keeps the
		// dialog and its timer running, so a second click is needed to close.
		if (getJButtonClose().getText().equals(Constants.APPLY_BUTTON)) {
			// Apply
			doApply();
		} else {
			// Stopped first so no refresh tick runs against a closing dialog.
			timerPeriodicRefresh.stop();
			super.doClose();
		}
	}

	private void doApply() {

		// Apply Support Center VPN- Support Center Management changes
		log.debug("Going to update Support Center Port Type value to "
				+ jComboPortType.getSelectedItem());

		// For example, selecting "VPN" builds "config_set name=<tag> value=VPN", where the tag
		// comes from the SUPPORT_CENTER_PORT_TYPE config entry.
		String fullCommand = "config_set name="
				+ SystemConfigEntry.ConfigNames.SUPPORT_CENTER_PORT_TYPE
						.getTag() + " " + 
						"value=" + 
						jComboPortType.getSelectedItem();

		
		StorageFunctions.runSetCommand(getSystem(), this, "config_set ",
				fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE,
				false, true, null);

		// Runs whatever runSetCommand returned, because its result is not checked here.
		getJButtonClose().setText(Constants.CLOSE_BUTTON);

	}

	/**
	 * @return <code>true</code> if the user is a Xiv or Tech
	 */
	private boolean isTechUser() {
		// Either category is enough.
		return UserCategories.isTechUser(getSystem())
				|| UserCategories.isXIVUser(getSystem());
	}

	// set the toolbar states according to the selected system, user and user's
	// selected objects
	private void setToolbarState() {
		// Re-evaluates each toolbar action's enabled state and tooltip against the current
		// selection and user, then repaints so the changes show.
		getToolbar().refreshStatesAndTooltips();
		getToolbar().repaint();
	}

	@Override
	protected void setButtonsBasedOnSelection() {
		setToolbarState();
	}

	// set the default value of the port type combo-box
	private void refreshPortType() {
		// Null means the system has no stored port type, and the combo falls back to the first
		// entry.
		String currentPortType = getCurrentPortType();

		if (currentPortType != null) {
			jComboPortType.setSelectedItem(currentPortType);
		} else {
			jComboPortType.setSelectedIndex(0); // Management
		}
	}

	// extracts port type from the system properties
	private String getCurrentPortType() {
		return getSystem().getSystemProperty(SystemConfigEntry.ConfigNames.SUPPORT_CENTER_PORT_TYPE.toString());
	}

	/**
	 * Return the system associated with this dialog
	 * 
	 * @return the selected system
	 */
	private SystemState getSystem() {
		// Read fresh on each call, so every refresh, title and command follows whichever system is
		// selected globally at that moment.
		return XIVState.getSelectedSystem();
	}

	long supportCenterChangeIndex = -1;

	/**
	 * This method refresh the table rows, if given flag is true List of support centers, sorted by priority
	 */
	@Override
	public void refreshTable(boolean mustRefresh) {

		if (isFirstRun) {
			isFirstRun = false;
		}

		// When false, the rows are kept and only the toolbar state is updated below.
		if (mustRefresh) {

			log.debug("Changed in support centers - Refreshing");

			// Remember last selected row
			Object lastSelectedRowObj = getXModel().getRow(
					jListTableColumns.getSelectedRow());

			// Rows are cleared before reloading, so the selected object is captured first.
			clearRows();
			
			isPriorityConflictExists = false;
			
			// Add the rows to this object's table
			Collection<XIVAbstractObject> objectsByType = ObjectsManager
					.getInstance().getObjectsByType(getSystem(),
							ObjectsManager.ObjectType.SUPPORT_CENTER);

			ArrayList<SupportCenter> sortedSupportCenters = new ArrayList<SupportCenter>(objectsByType.size());
			
			// Tracks the priority strings seen so far, so a repeated priority is detected in one
			// pass.
			TreeSet<String> existingPriorities = new TreeSet<String>(); 
			
			for (XIVAbstractObject supportCenterObj : objectsByType) {
				SupportCenter supportCenter = (SupportCenter) supportCenterObj;
				sortedSupportCenters.add(supportCenter);
				// The flag stays true once any two centers share a priority string. For example,
				// priorities "1", "2", "1" set it on the third center. Strings are compared as
				// text, so "01" and "1" do not count as equal.
				isPriorityConflictExists = isPriorityConflictExists || existingPriorities.contains(supportCenter.getPriority());
				existingPriorities.add(supportCenter.getPriority());
			}
			
			Collections.sort(sortedSupportCenters, new Comparator<SupportCenter>()		
			{
				@Override
				public int compare(SupportCenter o1, SupportCenter o2) {
					String pr1 = o1.getPriority();
					String pr2 = o2.getPriority();
					
					// Negating compareByNumber reverses its order, so rows appear in the opposite
					// order to that numeric comparison of the priority strings.
					return -1 * CompareTypes.compareByNumber(pr1, pr2);
				}
			});
			
			getXModel().setRows(sortedSupportCenters);
			
			// SORT BY PRIORITY - DONE

			// Select the row that was selected before sorting
			int lastSelected = getXModel().indexOf(lastSelectedRowObj);

			if (lastSelected >= 0
					&& jListTableColumns.getRowCount() > lastSelected) {
				jListTableColumns.addRowSelectionInterval(lastSelected,
						lastSelected);
			}
		}

		// Make sure the buttons are Enabled/Disabled according to currently
		// selected objects
		setButtonsBasedOnSelection();
	}

	/**
	 * Double-click behaves like the Edit button, and only when that action is currently enabled.
	 */
	@Override
	protected void doubleClicked() {

		XIVListsDialogXModelAction editAction = new ActionSupportCenterEdit(
				this);

		if (editAction.isEnabled()) {
			editAction.actionPerformed(null);
		}
	}


	/**
	 * Reorder the Support Centers list by priority of the two were selected
	 *
	 * @param movedUp
	 *            - is currently selected row moved up than the next/lower row
	 */
	public void reorderSupportCenters(boolean movedUp) {

		// Get currently selected row
		int reorderWithIndex = movedUp ? jListTableColumns
				.getSelectedRow() - 1 : jListTableColumns
				.getSelectedRow() + 1;

		SupportCenter reorderItem = (SupportCenter) getSelectedObjet();
		// Priorities are stored as strings, and parseInt throws NumberFormatException for any that
		// are not integers.
		int reorderItemPriority = Integer.parseInt(reorderItem.getPriority());

		SupportCenter reorderWith = (SupportCenter) getXModel().getRow(
				reorderWithIndex);
		int reorderWithPriority = Integer.parseInt(reorderWith.getPriority());
		
		// Swapping equal priorities would send two commands that change nothing.
		if (reorderItemPriority == reorderWithPriority) {
			log.info("Priorities are identical - do nothing");
			return;
		}
		
		log.debug("Going to reorder support centers list by priority");

		// Change the priority of the selected support center (currently
		// selected support center has the priority of the other support
		// center, which we want to bring up)
		if (!reorderSupportCenter(reorderItem, reorderWithPriority)) {
			return;
		}

		// Change the priority of the other support center (to the priority
		// of the selected support center)
		reorderSupportCenter(reorderWith, reorderItemPriority);

		// Refresh list
		getChangesAndRefreshTable();
	}

	/**
	 * Reorder the given support center by changing its priority to the
	 * given priority
	 *
	 * @param supportCenter
	 *            - a SupportCenter object
	 * @param newPriority
	 *            - the support center new priority
	 */
	private boolean reorderSupportCenter(SupportCenter supportCenter,
			int newPriority) {
		// Name and address are sent unchanged, so the define command only changes the priority.
		String name = supportCenter.getName();
		String address = supportCenter.getAddress();

		log.debug("Going to reorder Support Center " + name);

		// Builds, for example, "support_center_define support_center=<quoted name>
		// address=<address> priority=5". The name is quoted through StorageUtil.addQuoteToName,
		// while the address is inserted as is.
		String fullCommand = "support_center_define support_center="
				+ StorageUtil.addQuoteToName(name) + " " + 
				"address=" + address + " " +
				"priority=" + newPriority;

		// Returns runSetCommand's result, which reorderSupportCenters uses to decide whether to
		// continue.
		return StorageFunctions.runSetCommand(getSystem(), this,
				"support_center_define ", fullCommand, "OPERATION_FAILED",
				Constants.FAILED_TITLE, false, true, null);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Timer for periodic refresh
	class PeriodicRefresh implements ActionListener {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {

			// A hidden dialog stops polling here; setVisible(true) starts it again.
			if (!isVisible()) {
				timerPeriodicRefresh.stop();
				return;
			}

			// Each tick forces a full reload, so edits made elsewhere appear within about 3
			// seconds.
			refreshTable(true);
			setToolbarState();
			setTitle(getDialogTitle());
		}
	}
	
	@Override
	protected void  setModelColumns(XTableModel tableModel) {
		
		// Columns are added in header order (priority, name, address) and read each header by
		// index, so the header constant must list them in that order. Priority is shown as the raw
		// string.
		tableModel.addColumn(new AbstractXColumn(getListHeaders()[0], AbstractXColumn.XVisibility.ALWAYS){
			public Object getValue(Object row) {
				return ((SupportCenter)row).getPriority();
			};
		});

		tableModel.addColumn(new AbstractXColumn(getListHeaders()[1], AbstractXColumn.XVisibility.ALWAYS){
			public Object getValue(Object row) {
				return ((SupportCenter)row).getName();
			};
		});
		
		tableModel.addColumn(new AbstractXColumn(getListHeaders()[2], AbstractXColumn.XVisibility.ALWAYS){
			public Object getValue(Object row) {
				return ((SupportCenter)row).getAddress();
			};
		});
	}
	
	@Override
	protected void  setGroupsModelColumns(XTableModel tableModel) {
	}

	@Override
	protected List<? extends Action> getRowsActions() {
		// The table rows offer no per-row actions.
		ArrayList<? extends Action> actions = new ArrayList<Action>();
		
		return actions;
	}
	
	@Override
	public void setVisible(boolean flag) {
		// Runs only on the hidden-to-visible transition, and before super.setVisible, so the
		// table, title and combo are filled before the dialog appears. restart also resets the
		// timer's delay.
		if (flag && !this.isVisible()) {
			timerPeriodicRefresh.restart();
			init();
		}
		
		super.setVisible(flag);
	}
	
	/**
	 * Reflects only the most recent forced refresh.
	 */
	public boolean isPriorityConflictExists() {
		return this.isPriorityConflictExists;
	}

	@Override
	protected String getGlobalizationKey() {
		return null;
	}
}
