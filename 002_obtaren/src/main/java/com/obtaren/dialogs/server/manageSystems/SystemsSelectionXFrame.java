package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JScrollBar;

import org.apache.log4j.Logger;

/**
 * The systems table of the system selector: the monitored systems by group. Clicking a system or
 * a group selects it (with Ctrl or Meta it is added to or removed from the selection), and the
 * view then changes to one that can show the selection.
 */
public class SystemsSelectionXFrame extends SystemsManageXFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(SystemsSelectionXFrame.class);

	/**
	 * The single-system frame that was left because the selection held more than one system, or -1.
	 * It is shown again once a single system is selected in the selector.
	 */
	private static int lastFrameAttempted = -1;
	/**
	 * True while refreshView switches frames, so that switch does not drop lastFrameAttempted.
	 */
	private static boolean switchingView = false;

	/**
	 * True while the mouse is over the systems table.
	 */
	public boolean isOver = false;
	/**
	 * Set when systems were added, removed or regrouped: the next refresh rebuilds the systems list.
	 * The first refresh always builds it.
	 */
	private boolean refreshNeeded = true;

	public SystemsSelectionXFrame(String accessibleName) {
		super(accessibleName);
		getXTableFrame().setUseFadePanel(false);
		getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				isOver = true;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				isOver = false;
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
					int row = getTable().rowAtPoint(e.getPoint());
					if (row >= 0) {
						selectRowObject(getTable().getRow(row), e.isControlDown() || e.isMetaDown());
					}
				}
			}
		});
	}

	@Override
	protected XTableFrame createXTableFrame(XIVViewport viewport) {
		return new SystemsManageXTableFrame(viewport) {

			private static final long serialVersionUID = 1L;

			@Override
			public XIVInternalFrameWithTable getContainingFrame() {
				return SystemsSelectionXFrame.this;
			}

			/**
			 * The selector asks for the filter to be applied again without data; the current filter
			 * data is used then.
			 */
			@Override
			public void filterHasChanged(List<?> data) {
				super.filterHasChanged(data == null ? getTableFilterData() : data);
			}
		};
	}

	@Override
	public XIVSystemsWithExtraData getCurrentXIVSystems() {
		return (XIVSystemsWithExtraData) super.getCurrentXIVSystems();
	}

	@Override
	protected List<Object> getSystemsObjects() {
		XIVSystemsWithExtraData currentXIVSystems = getCurrentXIVSystems();
		return XIVSystemsUtils.handleSystemsData(currentXIVSystems.getSystemDataSet(), new LinkedList<SystemConfiguration>(), currentXIVSystems);
	}

	public void setRefreshNeeded() {
		refreshNeeded = true;
	}

	@Override
	protected void refresh(boolean visible) {
		if (refreshNeeded) {
			refreshNeeded = false;
			setCurrentXIVSystems(createSystemsWithCurrentData());
		}
		super.refresh(visible);
	}

	/**
	 * The systems of the view, each with its current name, status, connection and rebuild progress.
	 */
	private static XIVSystemsWithExtraData createSystemsWithCurrentData() {
		XIVSystemsWithExtraData xivSystems = new XIVSystemsWithExtraData(null);
		for (SystemThread systemThread : SystemsManager.getInstance().getAllSystems()) {
			SystemState system = systemThread.getSystem();
			xivSystems.addSystemData(system.getMachineName(), system.getUniqueId(), null, system.getSysConfig().getMachineIPs(),
					system.getSystemStatus(), system.isConnected(), system.getRebuildDone());
		}
		return xivSystems;
	}

	@Override
	protected boolean hasTableFilter() {
		return true;
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		// Systems are not moved between groups in the selector.
		return false;
	}

	/**
	 * The selector is not a desktop frame, so it never changes the main toolbar.
	 */
	@Override
	protected void updateToolActions() {
	}

	/**
	 * @return the height of all the rows of the table
	 */
	public int getTotalRowHeight() {
		int height = 0;
		XTable table = getTable();
		for (int row = 0; row < table.getRowCount(); row++) {
			height += table.getRowHeight(row);
		}
		return height;
	}

	public void repaintVbar() {
		JScrollBar verticalScrollbar = getXTableFrame().getVerticalScrollbar();
		if (verticalScrollbar != null) {
			verticalScrollbar.repaint();
		}
	}

	/**
	 * Selects the system of the row after (or before) the selected system, wrapping around the
	 * table. Group rows are skipped.
	 *
	 * @param next true for the next system, false for the previous one
	 */
	public void setNextOrPrevRowSelected(boolean next) {
		XTable table = getTable();
		int rowCount = table.getRowCount();
		if (rowCount == 0) {
			return;
		}
		int currentRow = -1;
		String selectedSystemId = SystemSelectionManager.getSingleSystemSelected();
		for (int row = 0; row < rowCount && selectedSystemId != null; row++) {
			Object rowObject = table.getRow(row);
			if (rowObject instanceof XIVSystemGeneralObject && selectedSystemId.equals(((XIVSystemGeneralObject) rowObject).getUniqueId())) {
				currentRow = row;
				break;
			}
		}
		int step = next ? 1 : -1;
		int row = currentRow == -1 ? (next ? 0 : rowCount - 1) : currentRow + step;
		for (int tried = 0; tried < rowCount; tried++, row += step) {
			row = (row + rowCount) % rowCount;
			Object rowObject = table.getRow(row);
			if (rowObject instanceof XIVSystemGeneralObject) {
				selectRowObject(rowObject, false);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
				return;
			}
		}
	}

	/**
	 * Makes the row a system or group selection, or with add, adds it to the selection or removes a
	 * selected system from it.
	 */
	private void selectRowObject(Object rowObject, boolean add) {
		SystemSelectionManager selectionManager = SystemSelectionManager.getInstance();
		if (rowObject instanceof XIVSystemGeneralObject) {
			String systemId = ((XIVSystemGeneralObject) rowObject).getUniqueId();
			if (!add) {
				selectionManager.setSelection(true, systemId);
			} else if (!SystemSelectionManager.isAllSelected() && SystemSelectionManager.isSystemSelected(systemId)) {
				selectionManager.remove(systemId);
			} else {
				selectionManager.add(systemId);
			}
		} else if (rowObject instanceof XIVGroupGeneralObject) {
			String groupId = ((XIVGroupGeneralObject) rowObject).getGroupId();
			if (add) {
				selectionManager.addGroup(groupId);
			} else {
				selectionManager.selectGroup(groupId);
			}
		} else {
			return;
		}
		afterSelectionChange(SystemSelectionManager.getCurrentSelection());
	}

	/**
	 * Marks the rows of the selected systems and groups (all rows when all systems are selected) and
	 * changes the view to one that can show the selection.
	 */
	public void afterSelectionChange(Selection selection) {
		XTable table = getTable();
		table.clearSelection();
		if (selection.isAllSelected()) {
			if (table.getRowCount() > 0) {
				table.getSelectionModel().addSelectionInterval(0, table.getRowCount() - 1);
			}
		} else {
			Collection<String> selectedSystemsIds = selection.getSelectedSystemsIds();
			List<String> selectedGroupsIds = new LinkedList<String>();
			for (SystemGroup group : selection.getSelectedGroups()) {
				if (group != null) {
					selectedGroupsIds.add(group.getGroupId());
				}
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				Object rowObject = table.getRow(row);
				boolean selected = (rowObject instanceof XIVSystemGeneralObject && selectedSystemsIds.contains(((XIVSystemGeneralObject) rowObject).getUniqueId()))
						|| (rowObject instanceof XIVGroupGeneralObject && selectedGroupsIds.contains(((XIVGroupGeneralObject) rowObject).getGroupId()));
				if (selected) {
					table.getSelectionModel().addSelectionInterval(row, row);
				}
			}
		}
		table.repaint();
		refreshView(selection, true);
	}

	/**
	 * Shows a view that can show the selection.
	 *
	 * @param selection the current selection
	 * @param isSelectorChange true when the selection was changed in the selector; false when the
	 *            frame being shown cannot show the selection, which then leaves it for the
	 *            all-systems view until a single system is selected again
	 */
	public static void refreshView(Selection selection, boolean isSelectorChange) {
		int currentFrame = XIVDesktop.getInstance().getCurrentFrameVisible();
		Collection<SystemState> selectedSystems = selection.getSelectedSystems();
		boolean singleSystem = selectedSystems.size() == 1;
		switchingView = true;
		try {
			if (!isSelectorChange || (!singleSystem && SystemSelectionManager.isSingleSelectionFrame())) {
				log.debug("Frame " + currentFrame + " cannot show " + selectedSystems.size() + " systems, switching to all systems");
				lastFrameAttempted = currentFrame;
				XIVPortal.switchToFrame(SystemSelectionManager.getCurrentAllSystemFrame());
			} else if (singleSystem && lastFrameAttempted != -1) {
				int frame = lastFrameAttempted;
				lastFrameAttempted = -1;
				XIVPortal.switchToFrame(selectedSystems.iterator().next().getMachineName(), frame, null);
			} else {
				XIVPortal.refreshCurrentFrame();
			}
		} finally {
			switchingView = false;
		}
	}

	/**
	 * Forgets the frame to go back to once the view was changed other than through the selector.
	 */
	public static void resetLastFrameAttemptedIfNeeded() {
		if (!switchingView && !Selector.getInstance().isShowing()) {
			lastFrameAttempted = -1;
		}
	}
}
