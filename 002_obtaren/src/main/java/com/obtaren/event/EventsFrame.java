package com.obtaren.event;

import com.ibm.icu.util.Calendar;
import com.obtaren.Wizards.WizardEventConfiguration;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Calendar.XIVCalendar;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVNestedMenu;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.Util;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

/**
 * 
 *         This is class that shows the events.
 * 
 */
public class EventsFrame extends XIVAbstractInternalFrame implements ActionListener {

	private static final long serialVersionUID = 10L;

	private static final Logger log = Logger.getLogger(EventsFrame.class);

	private XIVTableFrame jContentPane = null;

	private XIVTable jEventTable = null;

	private EventFilter jPanelFilter = null;

	private XIVViewport jEventViewport = null;

	private XIVTableModel eventTableModel = null;

	private XIVPopupMenu eventMenu = null;

	private XIVNestedMenu eventMenuFilterByTime = null;

	private XIVMenuItem menuItemLastHour = null;

	private XIVMenuItem menuItemLastDay = null;

	private XIVMenuItem menuItemLastWeek = null;

	private XIVMenuItem menuItemClear = null;

	private XIVMenuItem menuItemClearWithPreceding = null;

	private XIVMenuItem menuItemProperties = null;

	private boolean notInFocus = false;

	private String title = Constants.TREE_2_EVENTS + "";

	/**
	 * This is the default constructor
	 */
	public EventsFrame() {
		super(false);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setTitle(this.title);
		this.setContentPane(getJContentPane());
		this.setBorder(XIVLayout.emptyBorder);
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameActivated(InternalFrameEvent e) {
				// The filter's combo lists and version-dependent controls are refreshed every time
				// the frame is activated.
				jPanelFilter.updateComboLists(false, Collections.singleton(XIVState.getCurrentSystem()), new ArrayList<String>());
				jPanelFilter.setControlsBasedOnVersion();
			}
		});
		// This must run after setContentPane, because building the content pane creates
		// jEventTable, which the popup listener is attached to.
		createPopUp();
	}

	public void clearFilter() {
		jPanelFilter.clearFilter();
	}

	public void clearLastSelection() {
		// An empty string means no event is remembered; refreshTable tests for this with
		// Util.isEmpty.
		jEventTable.setCurrentSelectedRowObjectID("");
	}

	public void resetState() {
		jEventTable.clearSelection();
		clearLastSelection();
	}

	public XIVTableFrame getTableFrame() {
		return this.jContentPane;
	}

	/** Adds the stored columns names to the table. */
	private void configureTable() {
		// The names are stored first so the model takes the same header that the events object
		// keeps.
		XIVState.getCurrentSystem().getEvents().setS_objectTableHeader(
				jEventTable.getColumns().getAllNames());
		eventTableModel
				.setColumnIdentifiers(XIVState.getCurrentSystem().getEvents()
						.getS_objectTableHeader());
		// The sorting state is keyed by "event_s_" and uses the same column count of 9.
		jEventTable.configureTable(9);
		jEventTable.updateTableColumns();
		((XIVTableSorter) jEventTable.getModel()).initializeSortingState(
				"event_s_", 9, StorageFunctions
						.getSortingState("event_s_"));
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new XIVTableFrame(title, getJViewPort(),
					getJPanelFilter());
		}
		return jContentPane;
	}

	public void adjustTableHeight() {
		jContentPane.adjustTableHeight();
	}

	private void createPopUp() {
		eventMenu = new XIVPopupMenu(4, 2);
		menuItemClear = new XIVMenuItem("Clear");
		menuItemClear.addActionListener(this);
		eventMenu.add(menuItemClear);
		menuItemClearWithPreceding = new XIVMenuItem("Clear with Preceding");
		menuItemClearWithPreceding.addActionListener(this);
		eventMenu.add(menuItemClearWithPreceding);
		eventMenu.add(new XIVMenuSeparator());
		eventMenuFilterByTime = new XIVNestedMenu(
				"Show Only Events Within ...", 3, 0);
		menuItemLastHour = new XIVMenuItem("One Hour of This Event");
		menuItemLastHour.addActionListener(this);
		eventMenuFilterByTime.add(menuItemLastHour);
		menuItemLastDay = new XIVMenuItem("One Day of This Event");
		menuItemLastDay.addActionListener(this);
		eventMenuFilterByTime.add(menuItemLastDay);
		menuItemLastWeek = new XIVMenuItem("One Week of This Event");
		menuItemLastWeek.addActionListener(this);
		eventMenuFilterByTime.add(menuItemLastWeek);
		eventMenu.add(eventMenuFilterByTime);
		eventMenu.add(new XIVMenuSeparator());
		menuItemProperties = new XIVMenuItem("Properties");
		menuItemProperties.addActionListener(this);
		eventMenu.add(menuItemProperties);
		MouseListener popupListener = new PopupListener();
		jEventTable.addMouseListener(popupListener);
	}

	private void setButtonsState(boolean enabledOneRow, boolean enabledManyRows) {
		// For a technical user on a system with support10_0, every toolbar button is disabled and
		// the menu items are left as they were.
		if (XIVState.getCurrentSystem().support10_0
				&& UserCategories.isTechUser()) {
			for (int i = 0; i < XIVImages.toolbarEvents.length; i++) {
				XIVToolBarActions.getJEventsToolBar().forceEnabled(i, false);
			}
			return;
		}

		// Menu button
		XIVToolBarActions.getJEventsToolBar().setEnabled(0);

		// Other buttons
		for (int i = 1; i < XIVImages.toolbarEvents.length; i++) {
			// Apart from the menu button, the toolbar buttons are enabled whatever the selection.
			XIVToolBarActions.getJEventsToolBar().forceEnabled(i);
		}

		menuItemClear.setEnabled(areEventsSevere(jEventTable.getSelectedRows()));
		// The && stops isEventSevere from being called unless exactly one row is selected.
		menuItemClearWithPreceding.setEnabled(enabledOneRow
				&& isEventSevere(jEventTable.getSelectedRow()));
		// Time filtering needs both support9_1 and a single selected row.
		eventMenuFilterByTime.setEnabled(XIVState.getCurrentSystem().support9_1
				&& enabledOneRow);
		menuItemProperties.forceEnabled(enabledOneRow);
	}

	/**
	 * This method sets visible component
	 */
	public void setVisible(boolean isVisible) {
		if (isVisible) {
			// If there is no column header info, first get it
			if (XIVState.getCurrentSystem().getEvents().noHeader()) {
				configureTable();
			}
			refreshTable();
		}
		// This must stay after refreshTable, because refreshTable sets notInFocus.
		super.setVisible(!this.notInFocus && isVisible);
	}

	/**
	 * Checks if the last event index was changed. If so, performs a refresh.
	 * Refresh means : retrieves the latest list of events, adds new events to
	 * the top of the table, and for uncleared events checks if they have since
	 * been cleared, and change their status.
	 */
	private void refreshTable() {
		notInFocus = false;
		// This also records the current selection's event id, which the reselection below relies
		// on.
		setButtonsBasedOnSelection();
		log.debug("Last event index "
				+ XIVState.getCurrentSystem().getLastEvent()
				+ ", Current max event index "
				+ XIVState.getCurrentSystem().getEvents().getChangeIndex());

		// The refresh is skipped only when no new event index has appeared, the uncleared list has
		// not changed, and this is not a first fetch.
		if ((XIVState.getCurrentSystem().getLastEvent() <= XIVState
				.getCurrentSystem().getEvents().getChangeIndex())
				&& !XIVState.getCurrentSystem().getUnclearEvents()
						.isObjectChanged()
				&& !XIVState.getCurrentSystem().isEventFirstFetch()) {
			return;
		}

		// If need to get the entire list (eg for refresh), delete all rows in
		// the table model
		log.debug("s_eventFirstFetch? "
				+ XIVState.getCurrentSystem().isEventFirstFetch()
				+ ". If true => Delete the model rows");
		// On a first fetch the model is emptied, so the full list replaces the rows instead of
		// being appended to them. The rows are dropped before the dark-mode and focus checks, so
		// they stay empty if either check returns.
		if (XIVState.getCurrentSystem().isEventFirstFetch())
			eventTableModel.setRowCount(0);

		// In dark mode the events are not updated
		if (XIVPortal.getPortalPanel().isSkinDark()) {
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}

		// Don't update the table unless the top frame is this one
		if (!XIVDesktop.getInstance().isFrameInFocus(XIVLayout.EVENTS_FRAME)) {
			// This flag is read by setVisible right after this method returns, which keeps the
			// frame hidden while another frame is on top.
			notInFocus = true;
			return;
		}

		XIVState.getCurrentSystem().getEvents()
				.setS_objectTable((Vector) StorageFunctions.getTableData(
						XIVState.getCurrentSystem(),
						"event_list ",
						jPanelFilter
								.getCurrentFilter(XIVState.getCurrentSystem()),
						"EVENT_GET"));
		log.debug("Last event index changed => Refreshing Events Table");

		// Add all received events to the model
		// Update the table model
		eventTableModel.setFreezeChanges(true);
		// Each received event is inserted at row 0, so the received order is reversed on screen:
		// receiving e1, e2, e3 leaves e3 on top, then e2, then e1.
		for (int i = 0; i < XIVState.getCurrentSystem().getEvents().getSize(); i++) {
			eventTableModel.insertRow(
					0,
					(Vector) XIVState.getCurrentSystem().getEvents()
							.getS_objectTable().get(i));
		}
		
		if (XIVState.getCurrentSystem().getUnclearEvents().isObjectChanged()) {
			log
					.debug("Changes in uncleared event list. Check is some events should be cleared");
			// Column 7 holds the Integer event id, column 5 holds the cleared state as "yes" or
			// "no", and column 1 holds the status image. A row still marked "no" whose id is
			// absent from the uncleared list is switched to cleared.
			for (int i = 0; i < eventTableModel.getRowCount(); i++) {
				int eventID = ((Integer) eventTableModel.getValueAt(i,
						7)).intValue();
				boolean isUncleared = eventTableModel.getValueAt(i,
						5).toString()
						.equals("no");
				if (isUncleared
						&& !StorageFunctions
								.isExistsInTable(XIVState
										.getCurrentSystem()
										.getUnclearEvents()
										.getS_objectTable(),
										eventID,
										0)) {
					log.debug("Going to clear event id " + eventID + " at row "
							+ i);
					eventTableModel.setValueAt("yes", i,
							5);
					eventTableModel.setValueAt(XIVImages.alertCleared, i,
							1);
				}
			}
			// Resetting the flag stops the next refresh from scanning every row again.
			XIVState.getCurrentSystem().getUnclearEvents().setObjectChanged(
					false);
		}
		eventTableModel.setFreezeChanges(false);

		// Inserted rows shift the old ones down, so the remembered event is looked up again by its
		// id and reselected.
		if (!Util.isEmpty(jEventTable.getCurrentSelectedRowObjectID())) {
			for (int i = 0; i < jEventTable.getRowCount(); i++) {
				String eventID = ((Integer) eventTableModel.getValueAt(
						StorageFunctions.getViewToModelIndex(jEventTable, i),
						7)).toString();
				if (eventID.equals(jEventTable.getCurrentSelectedRowObjectID())) {
					clearLastSelection();
					jEventTable.addRowSelectionInterval(i, i);
					break;
				}
			}
		}

		XIVPortal.setModeChanged(false);
	}

	/**
	 * Shows the properties window for a given line in the events table.
	 */
	public void showProperties() {
		// The dialog shows six label and value pairs taken from columns 8, 2, 7, 3, 6 and 4, in
		// that order.
		String[][] eventProperties = new String[6][2];

		eventProperties[0][0] = Constants.EVENT_COLUMNS_NAMES[8];
		eventProperties[0][1] = jEventTable.getModel().getValueAt(
				jEventTable.getSelectedRow(), 8).toString();

		eventProperties[1][0] = Constants.EVENT_COLUMNS_NAMES[2];
		eventProperties[1][1] = jEventTable.getModel().getValueAt(
				jEventTable.getSelectedRow(), 2).toString();

		eventProperties[2][0] = Constants.EVENT_COLUMNS_NAMES[7];
		eventProperties[2][1] = jEventTable.getModel().getValueAt(
				jEventTable.getSelectedRow(), 7).toString();

		eventProperties[3][0] = Constants.EVENT_COLUMNS_NAMES[3];
		eventProperties[3][1] = jEventTable.getModel().getValueAt(
				jEventTable.getSelectedRow(), 3).toString();

		eventProperties[4][0] = Constants.EVENT_COLUMNS_NAMES[6];
		eventProperties[4][1] = jEventTable.getModel().getValueAt(
				jEventTable.getSelectedRow(), 6).toString();

		eventProperties[5][0] = Constants.EVENT_COLUMNS_NAMES[4];
		eventProperties[5][1] = jEventTable.getModel().getValueAt(
				jEventTable.getSelectedRow(), 4).toString();

		XIVPropertyWindow pDialog = new XIVPropertyWindow(eventProperties,
				true, "Event Properties");

		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The open-modal flag is set just before the dialog is shown and cleared just after it.
		XIVPortal.isOpenModalDialog(true);
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/**
	 * This is the way for XIV Tool to notify the frame of action needed after a
	 * button is pressed.
	 */
	public void performAction(int action) {
		// Codes 27, 28, 29 and 31 open the gateways, destinations and rules dialogs and the
		// configuration wizard. Any other code is only logged as an error.
		switch (action) {
		case 27:
			showGateways();
			log.debug("gateways");
			break;
		case 28:
			showDestinations();
			log.debug("dests");
			break;
		case 29:
			showRules();
			log.debug("rules");
			break;
		case 31:
			showWizard();
			break;
		default:
			log.error("Invalid action " + action);
		}
	}

	/** Displays the event configuration wizard. */
	private void showWizard() {
		XIVWizardFrame wf = new WizardEventConfiguration(5);
		wf.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		wf.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/** Displays the rule dialog. */
	private void showRules() {
		XIVDesktop.getInstance().getDialogRules().setLocationRelativeTo(
				XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		XIVDesktop.getInstance().getDialogRules().setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/** Displays the notification gateways dialog. */
	private void showGateways() {
		XIVDesktop.getInstance().getDialogGateways().setLocationRelativeTo(
				XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		XIVDesktop.getInstance().getDialogGateways().setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/** Displays the destinations dialog. */
	private void showDestinations() {
		XIVDesktop.getInstance().getDialogDestinations().setLocationRelativeTo(
				XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		XIVDesktop.getInstance().getDialogDestinations().setVisible(true);
		XIVPortal.isOpenModalDialog(false);
	}

	/** This method initializes jPanelFilter */
	private JPanel getJPanelFilter() {
		if (jPanelFilter == null) {
			jPanelFilter = new EventFilter(false);
		}
		return jPanelFilter;
	}

	/** This method initializes jEventViewport */
	private XIVViewport getJViewPort() {
		if (jEventViewport == null) {
			jEventViewport = new XIVViewport();
			jEventViewport.setTableType(1);
			jEventViewport.setView(getJTable());
		}
		return jEventViewport;
	}

	/**
	 * Called when row selection is changed. Updates the buttons and menu items
	 * according to the number of selected rows and remembers the selected
	 * event when exactly one row is selected.
	 */
	private void setButtonsBasedOnSelection() {
		clearLastSelection();
		// Exactly one selected row enables the one-row actions and remembers that event's id. Any
		// other count forgets the id.
		if (jEventTable.getSelectedRowCount() == 0)
			setButtonsState(false, false);
		else if (jEventTable.getSelectedRowCount() == 1) {
			setButtonsState(true, true);
			jEventTable.setCurrentSelectedRowObjectID(getSelectedRow());
		} else
			setButtonsState(false, true);
		log.debug("selectedEvent Index=" + getSelectedRow());
	}

	/** This method initializes eventsTable */
	private XIVTable getJTable() {
		if (jEventTable == null) {
			eventTableModel = new XIVTableModel();
			// The table views the sorter, which wraps eventTableModel, so view rows must go
			// through getViewToModelIndex before reading the model.
			XIVTableSorter sorter = new XIVTableSorter(
					eventTableModel, true);
			jEventTable = new XIVTable(sorter, Constants.TREE_2_EVENTS,
					Constants.EVENT_COLUMNS_NAMES,
					Constants.EVENT_COLUMNS_INDICES,
					Constants.EVENT_EMPTY_COL_IND,
					Constants.EVENT_VISIBLE_COL_IND,
					Constants.EVENT_UNRESIZE_COL_IND,
					Constants.EVENT_COLUMNS_ALIGNMENTS, "event_cw_");
			sorter.setTableHeader(jEventTable.getTableHeader());

			jEventTable.addMouseListener(new MouseAdapter() {
				// Selection-dependent buttons are updated on every release, and a double click
				// opens the properties.
				public void mouseReleased(MouseEvent e) {
					setButtonsBasedOnSelection();
				}
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						showProperties();
					}
				}
			});
		}
		return jEventTable;
	}

	/**
	 * Returns the event id of the currently selected row, or an empty string
	 * if no row is selected.
	 */
	private String getSelectedRow() {
		// This returns the event id of the selected row, not its index, and an empty string when
		// nothing is selected.
		int rowSelected = StorageFunctions.getViewToModelIndex(jEventTable,
				jEventTable.getSelectedRow());
		return rowSelected < 0 ? "" : eventTableModel.getValueAt(rowSelected,
				7).toString();
	}

	/** True if the event in the given row is not cleared. */
	public boolean isEventSevere(int selectedRow) {
		int selectedIndex = StorageFunctions.getViewToModelIndex(jEventTable,
				selectedRow);
		String selectedCleared = eventTableModel.getValueAt(selectedIndex,
				5).toString();
		return selectedCleared.equals("no");
	}

	/** True if none of the events in the given rows is cleared. */
	public boolean areEventsSevere(int[] selectedRows) {
		// With an empty selection the loop does nothing and the result is true.
		int[] selectedIndices = StorageFunctions.getViewToModelIndex(
				jEventTable, selectedRows);
		for (int i = 0; i < selectedIndices.length; i++) {
			String selectedCleared = eventTableModel.getValueAt(
					selectedIndices[i],
					5).toString();
			if (selectedCleared.equals("yes"))
				return false;
		}
		return true;
	}

	/** Clears all selected events. */
	private void clearEvents() {
		int[] selectedIndices = StorageFunctions.getViewToModelIndex(
				jEventTable, jEventTable.getSelectedRows());

		log.debug("clearing");
		// System change handling is frozen for the whole batch and released after the loop.
		XIVState.getCurrentSystem().setFreezeChanges(true);
		for (int i = 0; i < selectedIndices.length; i++) {
			String selectedID = ((Integer) eventTableModel.getValueAt(
					selectedIndices[i], 7))
					.toString();
			log.debug("Going to clear event " + selectedID);
			String fullCommand = "event_clear event_id=" + selectedID
					+ " " + "internal="
					+ "no";
			// Only the final command gets true for the last argument. The loop stops at the first
			// command that fails, so the remaining events are left uncleared.
			if (!StorageFunctions.runSetCommand(this,
					"event_clear ",
					fullCommand, (i == (selectedIndices.length - 1))))
				break;
		}
		XIVState.getCurrentSystem().setFreezeChanges(false);
	}

	/** Clears the selected event together with all preceding events. */
	private void clearEvent() {
		int selectedIndex = StorageFunctions.getViewToModelIndex(jEventTable,
				jEventTable.getSelectedRow());
		String selectedID = ((Integer) eventTableModel.getValueAt(selectedIndex,
				7)).toString();
		// all_preceding=yes also clears every event before the selected one.
		String fullCommand = "event_clear event_id="
				+ selectedID + " "
				+ "internal="
				+ "no" + " "
				+ "all_preceding="
				+ "yes";
		StorageFunctions.runSetCommand(this,
				"event_clear ",
				fullCommand, "OPERATION_FAILED", "Failed", true);
	}

	/** Filter events which are uncleared */
	public void filterUnclearedEvents() {
		jPanelFilter.filterUnclearedEvents();
	}

	/**
	 * Set's the filter to display only events of a certain interval.
	 * @param precedingTimeSize The interval that represents how far before 
	 * and after the selected event should appear.
	 */
	private void filterEventsByTime(int precedingTimeSize) {
		// Get the selected time value from the selected row in the table
		// View's index is used, to support scrolling of the table
		int selectedIndex = StorageFunctions.getViewToModelIndex(jEventTable,
				jEventTable.getSelectedRow());
		String selectedTime = eventTableModel.getValueAt(selectedIndex,
				2).toString();

		// Get the selected interval
		Calendar calendar = XIVCalendar.getSystemCalendar();
		Date selectedAfter;
		Date selectedBefore;
		Date eventTime = new Date();
		// If parsing fails, the window is centered on the current time.
		try {
			eventTime = jPanelFilter.getDateTimeFormatter().parse(selectedTime);
		} catch (ParseException e) {
			log
					.info("Couldn't parse time from event. Check with alex the format.");
		}
		calendar.setTime(eventTime);
		// The window is the event time plus or minus one unit of the given Calendar field. For
		// HOUR and an event at 10:30, the range is 09:30 to 11:30.
		calendar.add(precedingTimeSize, 1);
		selectedBefore = calendar.getTime();
		calendar.add(precedingTimeSize, -2);
		selectedAfter = calendar.getTime();
		log.debug("Going to filter events from " + selectedAfter.toString()
				+ " up tp " + selectedBefore.toString());

		jPanelFilter.filterEventsInRange(selectedAfter, selectedBefore);

	}

	/**
	 * The events table is flat and not sorted by groups, so the control of a row is at the
	 * model index of the row.
	 */
	public int getPointerToControl(int selectedRow) {
		return StorageFunctions.getViewToModelIndex(jEventTable, selectedRow);
	}

	/**
	 * Opens the events menu, as a right click on a selected row does.
	 */
	public void openPopupMenuOnSelectedRow(Component component, int x, int y) {
		eventMenu.show(component, x, y);
	}

	@Override
	public void resetTableColumns() {
		getJTable().resetColumns();
	}

	/**
	 * The table is refreshed by setVisible(boolean) before the frame is shown, so there is nothing
	 * left to refresh here.
	 */
	@Override
	protected void refresh(boolean immediately) {
	}

	/**
	 * The filter is brought up to date by the internal frame listener set in initialize when the
	 * frame is activated, so nothing else is needed here.
	 */
	@Override
	protected void setActivated() {
	}

	/**
	 * PopupListener class shows the popup menu
	 */
	class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * Both press and release are checked because isPopupTrigger is true on different events
		 * depending on the platform.
		 */
		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				int clickedRow = jEventTable.rowAtPoint(e.getPoint());
				// Right-clicking an unselected row replaces the selection with that row.
				// Right-clicking inside the current selection keeps it.
				if (!jEventTable.isRowSelected(clickedRow)) {
					// If the row was not previously selected, select it instead and go on.
					jEventTable.clearSelection();
					jEventTable
							.addRowSelectionInterval(clickedRow, clickedRow);
					setButtonsState(true, true);
				}
				eventMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public void actionPerformed(ActionEvent event) {
		JMenuItem itemSelected = (JMenuItem) event.getSource();
		log.debug(itemSelected.getText());
		// Dispatch is by menu label, so these strings must match the ones given in createPopUp
		// exactly.
		if (itemSelected.getText().equals("One Hour of This Event"))
			filterEventsByTime(Calendar.HOUR);
		else if (itemSelected.getText().equals("One Day of This Event"))
			filterEventsByTime(Calendar.DAY_OF_MONTH);
		else if (itemSelected.getText().equals("One Week of This Event"))
			filterEventsByTime(Calendar.WEEK_OF_YEAR);
		else if (itemSelected.getText().equals("Clear"))
			clearEvents();
		else if (itemSelected.getText().equals("Clear with Preceding"))
			clearEvent();
		else if (itemSelected.getText().equals("Properties"))
			showProperties();
	}

}
