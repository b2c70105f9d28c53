/*
 * Shows the capacity-change entries of licensing data in a shadowed table that grows with the
 * panel, with the oldest change listed first. setData copies the incoming list and sorts it by
 * change date before handing it to the table model. When there is nothing to show it clears the
 * model instead, and in both cases it fires a full data-change event. The panel takes no input and
 * never reports changed data.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.common.util.Util;
import com.obtaren.msms.license.CapacityChangeData;
import com.obtaren.msms.license.LicensingData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LicensingSDSCapacityChangesTabPanel extends LicensingSDSTabPanel {

	private static final long serialVersionUID = 12L;
	private SDSCapacityChangesTable capacityChangesTable;
	private JPanel capacityChangesTablePanel;

	/**
	 * Baseline table size: the resize handler adds the panel's growth beyond its minimum to these
	 * values and never goes below them.
	 */
	private int capacityChangesTableOriginalHeight = 350;
	private int capacityChangesTableOriginalWidth  = 500;
	/*
	 * The minimum size of the resizable component,return to it when dialog back to default
	 * size, also used to calculate of how much to enlarge the component when dialog bugger than
	 * default size.
	 */
	private Dimension minimumDialogSize = null;
	/**
	 * Sorts in ascending order of change date. The first argument's date must not be null, because
	 * compareTo is called on it.
	 */
	private static final Comparator<CapacityChangeData> DEFAULT_TABLE_ORDERER = new Comparator<CapacityChangeData>() {
		@Override
		public int compare(CapacityChangeData ccd1, CapacityChangeData ccd2) {
			return ccd1.getChangeDate().compareTo(ccd2.getChangeDate());
		}
	};

	public LicensingSDSCapacityChangesTabPanel() {
		super(new BorderLayout());

		add(getCapacityChangesPanel(), BorderLayout.CENTER);

		// Captures the minimum size on the first resize, adds any later growth beyond it to the
		// baseline, and snaps the height to 17k + 2.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (minimumDialogSize == null) {
					minimumDialogSize = e.getComponent().getMinimumSize();
				}

				// resize the table to full dialog size.
				int newHeight = Math.max(capacityChangesTableOriginalHeight,
						capacityChangesTableOriginalHeight + getSize().height - (int)minimumDialogSize.getHeight());
				int newWidth = Math.max(capacityChangesTableOriginalWidth,
						capacityChangesTableOriginalWidth + getSize().width - (int)minimumDialogSize.getWidth());

				// For example, a height of 350 gives 350 % 17 = 10, a reminder of 8, and a final
				// height of 342.
				int reminder = newHeight % 17 - 2;
				newHeight-= reminder;
				XIVLayout.setComponentSize(capacityChangesTablePanel, new Dimension(newWidth, newHeight));
				capacityChangesTablePanel.revalidate();
			}
		});
	}

	private Component getCapacityChangesPanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		capacityChangesTable = new SDSCapacityChangesTable(this);
		capacityChangesTablePanel = capacityChangesTable.getJPanelWithShadow();
		XIVLayout.setComponentSize(capacityChangesTablePanel, new Dimension(522, capacityChangesTableOriginalHeight));
		addToOneLineList(oneLineComponentList, capacityChangesTablePanel);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}

	@Override
	public void setData(LicensingData data) {
		if (data != null && !Util.isEmpty(data.getCapacityChangesDataList())){
			// Sorting a copy leaves the list held by the LicensingData in its original order.
			List<CapacityChangeData> newDataList = new ArrayList<CapacityChangeData>(data.getCapacityChangesDataList());
			Collections.sort(newDataList, DEFAULT_TABLE_ORDERER);
			capacityChangesTable.getXModel().setRows(newDataList);
		} else {
			// Null data or an empty list empties the table rather than keeping the old rows.
			capacityChangesTable.getXModel().clearRows();
		}

		// Fired in both branches, so the view updates after either a new row set or a clear.
		capacityChangesTable.getXModel().fireTableDataChanged();
	}

	@Override
	public JComponent[] getInputComponents() {
		return null;
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	/**
	 * Only the table is cleared here; the dialog's state is left as it is.
	 */
	@Override
	public void initState() {
		capacityChangesTable.clearTable();
	}
}
