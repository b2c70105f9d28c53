/*
 * Shows systems and their groups in a Swing table and keeps that table's row selection in step
 * with the application-wide system selection. Row selections flow out through
 * createSelectionFromSelectedRows, and restoreSelection pushes the manager's selection back onto
 * the rows. When the first sort column has a grouped-rows colour, runs of equal values are shaded
 * alternately. Hovering that column marks the run under the mouse as an inclusive row band. The
 * band drives the frame label and the bars, and a plain click selects the whole band. The band is
 * kept both in a field and in the client property "ROWS_RECTANGLE_RANGE", which other overrides
 * read, recompute or clear.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.export.CSVExportHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.RowSorter;
import javax.swing.event.TableModelEvent;

import org.apache.log4j.Logger;

public class ListSystemsXTable extends XTable {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger
			.getLogger(ListSystemsXTable.class);
	
	/**
	 * Owning frame; it supplies the ungrouped title row, the override label and the model rebuild
	 * used after sorting.
	 */
	private ListSystemsManageXFrame frame;
	/**
	 * While true, createSelectionFromSelectedRows does nothing, so selection changes made by code
	 * are not echoed back to the selection manager.
	 */
	private boolean disableCreateSelection = false;
	/**
	 * Hovered band as inclusive row indices (left to right), or null when the mouse is not over a
	 * band in the sort column.
	 */
	private Pair<Integer, Integer> rectangleRange = null;
	/**
	 * Row indices shaded with the grouped-rows colour, rebuilt by createLineWithOverlayColorSet.
	 */
	private Set<Integer> linesWithColorOverlay = new HashSet<Integer>();

	public ListSystemsXTable(ListSystemsManageXFrame frame, XTableModel model) {
		super(model);
		this.frame = frame;
	}

	/**
	 * Does nothing, so selection requests that JTable routes through this method have no effect
	 * here; selection is set by the explicit calls below.
	 */
	@Override
	public void changeSelection(int row, int column, boolean toggle,
			boolean extend) {
	}

	/**
	 * Marks every other run of equal first-sort-column values. The flag starts true and flips on
	 * the first non-null value, so the first run is left unshaded. For values A,A,B,C,C the set
	 * becomes {2}.
	 */
	public void createLineWithOverlayColorSet() {

		linesWithColorOverlay.clear();

		AbstractXColumn firstSortByColumn = model.getFirstSortByColumn();
		Object lastValue = null;
		boolean needToAddColor = true;

		if (firstSortByColumn != null
				&& firstSortByColumn.getSortBackgroundColorForGroupedRows() != null)
			for (int i = 0; i < model.getRowCount(); i++) {
				Object currentValue = firstSortByColumn.getValue(model.getRow(i));

				// A null value never flips the flag, so a null row stays in the run before it; it
				// still becomes lastValue, so the next non-null value starts a new run.
				if (currentValue != null && !currentValue.equals(lastValue)) {
					needToAddColor = !needToAddColor;
				}
				if (needToAddColor) {
					linesWithColorOverlay.add(i);
				}

				lastValue = currentValue;
			}
	}

	@Override
	public void restoreSelection() {
		// Rows added here would otherwise each trigger createSelectionFromSelectedRows and
		// overwrite the manager's selection partway through.
		disableCreateSelection = true;

		Selection currentSelection = SystemSelectionManager
				.getCurrentSelection();
		Object groupData;
		// "All selected" is shown as no selected rows, the reverse of
		// createSelectionFromSelectedRows turning an empty row selection into selectAllSystems.
		if (currentSelection.isAllSelected()) {
			clearSelection();
		} else {
			Set<String> selectedGroupsNames = getSelectedGroupsNames(currentSelection
					.getSelectedGroups());
			for (String systemGroup : selectedGroupsNames) {

				groupData = null;
				// A null group stands for the ungrouped row, which is keyed by the frame's
				// ungrouped title string.
				if (systemGroup == null)
					groupData = frame.getUngroupedTitle();
				else
					groupData = new XIVGroupGeneralObject(systemGroup);
				// A fresh object is looked up in the model; a row that is not found (-1) is simply
				// skipped.
				int rowIndex = model.indexOf(groupData);
				if (rowIndex != -1) {
					selectionModel.addSelectionInterval(rowIndex, rowIndex);
				}
			}

			Collection<SystemState> selectedSystems = currentSelection
					.getSelectedSystems();
			XIVSystemGeneralObject systemData = null;
			for (SystemState systemState : selectedSystems) {

				SystemConfiguration sysConf = systemState.getSysConfig();
				systemData = new XIVSystemGeneralObject(
						sysConf.getMachineName(), sysConf.getUniqueId(), null, sysConf.getMachineIPs(), null, false,
						false, XIVSystemGeneralObject.VisibleStatus.VISIBLE, systemState.getRebuildDone());

				int rowIndex = model.indexOf(systemData);
				if (rowIndex != -1) {
					selectionModel.addSelectionInterval(rowIndex, rowIndex);
				}
			}
		}
		disableCreateSelection = false;
	}

	@SuppressWarnings("unused")
	private boolean isGroupHasOnlyOneSystem(String groupId) {
		SystemGroup group = XIVSystems.getInstance().getGroup(groupId);
		if (group != null && group.getSysConfigsCount() == 1)
			return true;
		return false;
	}

	private Set<String> getSelectedGroupsNames(List<SystemGroup> selectedGroups) {
		Set<String> groupNames = new HashSet<String>();

		for (SystemGroup systemGroup : selectedGroups) {
			// A null group keeps a null entry, which restoreSelection maps to the ungrouped title;
			// duplicate ids collapse in the set.
			groupNames.add(systemGroup == null ? null : systemGroup.getGroupId());
		}

		return groupNames;
	}

	@Override
	public void doAfterSortOnColumn(int modelColumnIndex) {
		super.doAfterSortOnColumn(modelColumnIndex);

		// Captured before the rebuild so that the model's rows are expanded only when updateModel
		// has just turned the table into a tree table.
		boolean isTreeTable = isTreeTable();
		
		// The rebuild replaces the rows, so the selection is saved first and then re-mapped onto
		// the new row indices.
		saveSelection();
		frame.updateModel();
		if (!isTreeTable && isTreeTable()){
			model.expandAllRows();
			
		}
		restoreSelection();
		// Any band computed for the old order no longer matches the rows, so the stored property
		// is dropped.
		putClientProperty("ROWS_RECTANGLE_RANGE", null);

	}

	@Override
	protected Color getBgOverlayColorForRow(int row, int column,
			boolean isSelected) {

		Color returnedColor = null;
		AbstractXColumn firstSortByColumn = model.getFirstSortByColumn();
		Color overlayColor = firstSortByColumn == null ? null : firstSortByColumn.getSortBackgroundColorForGroupedRows();

		// The band shading takes precedence over the default overlay for rows in
		// linesWithColorOverlay.
		if (overlayColor != null && linesWithColorOverlay.contains(row)) {
			returnedColor = overlayColor;
		} else {
			returnedColor = super.getBgOverlayColorForRow(row, column, isSelected);
		}
		int sortByColumn = getFirstSortColumnIndex();
		// Within the hovered band, only the sort-column cell gets the column colour at four times
		// its alpha; for example, alpha 30 becomes 120. Color accepts alpha only up to 255, so the
		// column colour's alpha must be 63 or less.
		if (rectangleRange != null && sortByColumn == column && rectangleRange.left <= row && rectangleRange.right >= row) {
			overlayColor = getColumnOnlyBgOverlayColorForRow(column, isSelected);
			if (overlayColor != null)
				returnedColor = new Color(overlayColor.getRed(),
						overlayColor.getGreen(), overlayColor.getBlue(),
						overlayColor.getAlpha() * 4);

		}

		return returnedColor;

	}

	@Override
	protected Color getColumnOnlyBgOverlayColorForRow(int column, boolean isSelected) {

		// Only the view column showing the first sort key gets the column colour; every other
		// column gets null.
		int sortByColumn = getFirstSortColumnIndex();
		if (sortByColumn != column)
			return null;
		AbstractXColumn firstSortByColumn = model.getFirstSortByColumn();
		return firstSortByColumn == null ? null : firstSortByColumn.getSortBackgroundColorColumn();

	}

	protected int getFirstSortColumnIndex() {
		// -2 cannot equal any view column index or the -1 Swing uses for "no column", so the
		// callers' column comparisons fail whenever the table is unsorted.
		if (Util.isEmpty(model.getSortKeys()))
			return -2;
		// The sort key holds a model index, which is converted so that it can be compared with
		// view column numbers.
		int sortByColumn = model.getSortKeys().get(0).getColumn();
		sortByColumn = convertColumnIndexToView(sortByColumn);
		return sortByColumn;
	}

	@Override
	protected Pair<Integer, Integer> getRowsRangeToSurroundWithRectange() {
		return rectangleRange;
	}

	/**
	 * Leaving the sort column clears the band; inside it, the band around the hovered row is
	 * stored.
	 */
	@Override
	protected void doAdditionalActionsMouseMoved(int row, int column) {

		int sortByColumn = getFirstSortColumnIndex();

		if (sortByColumn != column) {
			updateRectangleRange(null);
			return;
		}
		AbstractXColumn firstSortByColumn = model.getFirstSortByColumn();
		// A band needs both colours. If only the column colour were set, linesWithColorOverlay
		// would be empty and the whole table would count as one band.
		boolean createRange = firstSortByColumn != null
				&& firstSortByColumn.getSortBackgroundColorColumn() != null
				&& firstSortByColumn.getSortBackgroundColorForGroupedRows() != null;

		if (createRange)
			updateRectangleRange(getRangeContainingRow(row));
		else {
			updateRectangleRange(null);
		}

	}

	private void updateBars(Pair<Integer, Integer> rectangleRange) {
		// With no band, the label override is cleared and the bars go back to the currently
		// selected systems.
		if (rectangleRange == null) {
			frame.setOverrideTableLabel(null);
			XIVPortal.updateBars(new LinkedList<SystemState>(SystemSelectionManager.getSelectedSystems()), null,
					false);
			return;
		}

		List<SystemState> systems = new LinkedList<SystemState>();
		int startIndex = rectangleRange.left;

		Set<String> groups = new HashSet<String>();
		XIVSystemGeneralObject row = null;
		for (int i = startIndex; i <= rectangleRange.right; i++) {
			// Every row in the band must be a system row; a null or non-system row stops here
			// without changing the label or bars.
			if (!(getRow(i) instanceof XIVSystemGeneralObject))
				return;
			row = (XIVSystemGeneralObject) getRow(i);

			groups.add(row.getGroupId());
			SystemState system = SystemsManager.getInstance().getSystem(row.getAddress(), row.getName());
			systems.add(system);
		}
		AbstractXColumn firstSortByColumn = model.getFirstSortByColumn();

		// The message gets the system count, the distinct group count, the sort column's name with
		// dots turned into underscores, and the sort value of the last row, which every row in the
		// band shares.
		String title = BundleManager.getInstance().getMessage(Resource.labels,
				"SYSTEMS_AND_GROUPS", systems.size(), groups.size(),
				firstSortByColumn.getColumnNameForImportExportState().replace(".", "_"), firstSortByColumn.getValue(row));

		frame.setOverrideTableLabel(title);
		// The hovered band is previewed on the bars and view label only when nothing is selected,
		// so an existing selection keeps its display.
		if (getSelectedRows().length == 0) {
			XIVPortal.updateBars(systems,
					title, false);
			LayersManager.getInstance().setViewLabelForced(title);
		}

	}

	/**
	 * Grows from the row in both directions while neighbours share its shaded or unshaded state.
	 * With {2,3} shaded in six rows, row 3 gives (2,3) and row 0 gives (0,1).
	 */
	private Pair<Integer, Integer> getRangeContainingRow(int row) {
		Pair<Integer, Integer> range = new Pair<Integer, Integer>(row, row);

		boolean contains = linesWithColorOverlay.contains(row);

		for (row--; row >= 0 && linesWithColorOverlay.contains(row) == contains; row--) {
			range.left = row;
		}

		for (row = range.right + 1; row < getRowCount()
				&& linesWithColorOverlay.contains(row) == contains; row++) {
			range.right = row;
		}

		return range;
	}

	@Override
	protected void addMouseOverListener() {
		super.addMouseOverListener();
		// When the mouse leaves the table, the band is dropped and the bars are reset, because no
		// move event inside the table will clear them.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				updateRectangleRange(null);
				updateBars(rectangleRange);

			}
		});
	}

	@Override
	protected void doAdditionalActionsWhenSelectionIntervalChanged() {
		super.doAdditionalActionsWhenSelectionIntervalChanged();
		createSelectionFromSelectedRows();
	}

	/**
	 * Group rows add their group id, system rows add a system by unique id, and the ungrouped
	 * title row (a String) adds the ungrouped title as a group. The set drops repeated groups.
	 */
	protected void createSelectionFromSelectedRows() {
		if (disableCreateSelection)
			return;
		Selection selection = new Selection();
		ArrayList selectedRowObjects = getSelectedRowObjects();

		if (Util.isEmpty(selectedRowObjects)) {
			selection.selectAllSystems();
		} else {
			Set<String> groupsToAdd = new HashSet<String>();
			for (Object o : selectedRowObjects) {
				if (o instanceof XIVGroupGeneralObject) {
					groupsToAdd.add(((XIVGroupGeneralObject) o).getGroupId());
				} else if (o instanceof XIVSystemGeneralObject) {

					selection.addSystem(((XIVSystemGeneralObject) o).getUniqueId(),
							false);
				} else if (o instanceof String) {
					groupsToAdd.add(frame.getUngroupedTitle());
				}

			}
			for (String group : groupsToAdd) {
				selection.addGroup(group);
			}
		}

		SystemSelectionManager.getInstance().restoreSelsection(selection);
	}

	/**
	 * Called whenever Swing needs the cursor, which also keeps the label and the bars tracking the
	 * hovered band.
	 */
	@Override
	public Cursor getCursor() {

		updateBars(rectangleRange);
		if (rectangleRange != null)
			return XIVPreloadImages.HandCursor;

		return super.getCursor();
	}

	/**
	 * A system row counts as disconnected when its state reports disconnection with cached data
	 * still available; an unknown system or any other row defers to the base check.
	 */
	@Override
	protected boolean isRowDisconnected(int row) {

		Object objRow = getRow(row);
		if (objRow instanceof XIVSystemGeneralObject) {

			XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) objRow;

			SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getAddress(), systemObj.getName());
			if (sys == null) {
				return super.isRowDisconnected(row);
			}
			if (sys.isSystemDisconnectedWithCacheDataAvailable()) {
				return true;
			}
		}

		return super.isRowDisconnected(row);
	}

	@Override
	public boolean isTableSupportsNewNotionHints() {
		return true;
	}

	/**
	 * Group and ungrouped-title rows are left out, so the CSV holds only system rows.
	 */
	@Override
	protected void handleRowForCSVExport(BufferedWriter writer, CSVExportHelper exportHeader, Object row, int rowLevel)
			throws IOException {

		if (row instanceof XIVSystemGeneralObject) {
			super.handleRowForCSVExport(writer, exportHeader, row,rowLevel);
		}

	}

	@Override
	public void tableChanged(TableModelEvent evt) {
		super.tableChanged(evt);
		if (rectangleRange != null) {

			// Row indices may have shifted, so the band is recomputed around the midpoint of the
			// old one; for example, (2,5) is recomputed from row 3.
			updateRectangleRange(getRangeContainingRow((rectangleRange.left + rectangleRange.right) / 2));

		} else {
			// Without a hovered band, a band kept only in the client property is re-anchored the
			// same way, or cleared when the table is empty.
			Pair<Integer, Integer> newRectangleRange = (Pair<Integer, Integer>) getClientProperty("ROWS_RECTANGLE_RANGE");
			if (newRectangleRange != null) {

				if (getRowCount() == 0)
					newRectangleRange = null;
				else
					newRectangleRange = getRangeContainingRow((newRectangleRange.left + newRectangleRange.right) / 2);

				putClientProperty("ROWS_RECTANGLE_RANGE", newRectangleRange);
			}
		}
	}

	/**
	 * The stored band is dropped when no columns are given, no sort column exists, or the sort
	 * column is not among the visible names.
	 */
	@Override
	public void updateVisibleColumns(Set<String> columnsNames) {
		super.updateVisibleColumns(columnsNames);

		AbstractXColumn firstSortByColumn = model.getFirstSortByColumn();
		if (firstSortByColumn == null
				|| columnsNames == null
				|| !columnsNames.contains(firstSortByColumn.getColumnNameForImportExportState()))

			putClientProperty("ROWS_RECTANGLE_RANGE", null);

	}

	/**
	 * Keeps the field and the client property equal so that both the painting and the later
	 * re-anchoring see the same band.
	 */
	private void updateRectangleRange(Pair<Integer, Integer> rectangleRange) {
		this.rectangleRange = rectangleRange;
		putClientProperty("ROWS_RECTANGLE_RANGE", rectangleRange);
	}

	@Override
	protected void proceedMousePressedEvent(MouseEvent e) {

		setCtrlPressed(ViewUtils.isCtrlOrMetaDown(e));
		setShiftPressed(e.isShiftDown());
		setIgnoreSelectionEvents(false);

		int rowPressed = rowAtPoint(e.getPoint());

		// A plain left click replaces the selection with the hovered band, or else with just the
		// pressed row.
		if (!isCtrlPressed() && !isShiftPressed() && e.getButton() == MouseEvent.BUTTON1) {

			if (rectangleRange != null) {
				handleSelectionChange(rectangleRange.left, rectangleRange.right);
			} else {
				handleSelectionChange(rowPressed, rowPressed);
			}

		} else if (isShiftPressed() && getSelectedRows().length > 0) {
			/** Do with Shift - interval selection */
			int leadSelectionIndex = getSelectionModel().getLeadSelectionIndex();
			// Shift selects from the pressed row to the current lead. The inherited oldLead and
			// oldAnchor are then put back without changing which rows are selected.
			handleSelectionChange(rowPressed, leadSelectionIndex);
			if (oldLead >= 0) {
				ViewUtils.setLeadAndAnchorNotAffectingSelection(getSelectionModel(), oldLead, oldAnchor);
			}
		} else if (isCtrlPressed()) {
			if (rectangleRange != null) {
				// Ctrl over a band first completes the band. Once the band is fully selected, the
				// band is removed only if the pressed row is a system already in the current
				// selection.
				if (!isAllInRangeSelected(rectangleRange)) {
					addRowSelectionInterval(rectangleRange.left, rectangleRange.right);
				} else {
					Object pressedRow = getRow(rowPressed);
					boolean isSytemSelected = pressedRow instanceof XIVSystemGeneralObject
							&& SystemSelectionManager.getCurrentSelection().isSystemSelected(
									((XIVSystemGeneralObject) pressedRow).getUniqueId());
					doAdditionalActionsWhenSelectionIsSet();
					if (isSytemSelected) {
						removeRowSelectionInterval(rectangleRange.left, rectangleRange.right);
					}
				}

			} else {
				// Deselects the pressed row by clearing the selection and re-adding every other
				// previously selected row one at a time.
				if (isRowSelected(rowPressed)) {
					int currSelectedRows[] = getSelectedRows();
					clearSelection();
					doAdditionalActionsWhenSelectionIsSet();
					for (int i = 0; i < currSelectedRows.length; i++) {
						if (currSelectedRows[i] == rowPressed){
							continue;
						}
						addRowSelectionInterval(currSelectedRows[i], currSelectedRows[i]);
					}
				} else {
					addRowSelectionInterval(rowPressed, rowPressed);
				}
				// In a tree table, deselecting a child also deselects its parent group row, so a
				// group is never left selected with a member missing.
				if (isTreeTable()) {
					boolean isRowSelected = isRowSelected(rowPressed);

					if (rowPressed > -1 && !isRowSelected) {
						Object parentRowObject = getParentRowObject(getRow(rowPressed), true);

						if (parentRowObject != null) {
							int groupIndex = indexOf(parentRowObject);
							if (groupIndex > -1) {
								removeRowSelectionInterval(groupIndex, groupIndex);
							}

						}
					}
				}
				// Pushes the result to the selection manager directly rather than waiting on the
				// interval-change hook.
				createSelectionFromSelectedRows();
			}

		}

		// A non-left click without modifiers on an unselected row clears the selection.
		if (!isCtrlPressed() && !isShiftPressed()
				&& !isRowSelected(rowPressed) && e.getButton() != MouseEvent.BUTTON1) {

			clearSelection();
			doAdditionalActionsWhenSelectionIsSet();
		}
		if (shouldSupportSelectionRecovery)
			saveSelection();
	}

	/**
	 * Replaces the selection with the inclusive range, calling the selection hook between clearing
	 * the old selection and adding the new one.
	 */
	protected void handleSelectionChange(Integer from, Integer to) {
		clearSelection();
		doAdditionalActionsWhenSelectionIsSet();
		addRowSelectionInterval(from, to);

	}

	/**
	 * True only when every row from left to right inclusive is selected.
	 */
	private boolean isAllInRangeSelected(Pair<Integer, Integer> rectangleRange) {

		for (int rowIndex = rectangleRange.left; rowIndex <= rectangleRange.right; rowIndex++) {
			if (!isRowSelected(rowIndex))
				return false;
		}

		return true;
	}

}
