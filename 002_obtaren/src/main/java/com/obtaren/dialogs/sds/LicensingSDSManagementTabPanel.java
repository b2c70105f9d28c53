/*
 * Lists the licenses from licensing data in a shadowed table that grows with the panel. Whenever
 * the table calls back, the panel tells the dialog to recheck its confirm button. setData replaces
 * the rows while keeping the user's selection, or clears them when no licenses are present, and
 * then refreshes the table. initState clears the table and resets the dialog if one is attached;
 * the panel takes no input and never reports changed data.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVLayout;
import com.obtaren.common.util.Util;
import com.obtaren.msms.license.License;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LicensingSDSManagementTabPanel extends LicensingSDSTabPanel implements CallBackActionPerformed {

	private static final long serialVersionUID = 12L;
	private SDSLicensingTable licensesManagementTable;
	private JPanel licensesManagementTablePanel;

	/**
	 * Baseline size: the resize handler adds the panel's growth beyond its minimum size to these
	 * values and never goes below them.
	 */
	private int licensesManagementTableOriginalHeight = 350;
	private int licensesManagementTableOriginalWidth  = 500;
	/*
	 * The minimum size of the resizable component,return to it when dialog back to default
	 * size, also used to calculate of how much to enlarge the component when dialog bugger than
	 * default size.
	 */
	private Dimension minimumDialogSize = null;

	public LicensingSDSManagementTabPanel() {
		super(new BorderLayout());

		add(getLicensesPanel(), BorderLayout.CENTER);

		// The minimum size is captured on the first resize event, so all later growth is relative
		// to the size seen then.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (minimumDialogSize == null) {
					minimumDialogSize = e.getComponent().getMinimumSize();
				}

				// resize the table to full dialog size.
				int newHeight = Math.max(licensesManagementTableOriginalHeight,
						licensesManagementTableOriginalHeight + getSize().height - (int)minimumDialogSize.getHeight());
				int newWidth = Math.max(licensesManagementTableOriginalWidth,
						licensesManagementTableOriginalWidth + getSize().width - (int)minimumDialogSize.getWidth());

				// Rounds the height to the form 17k + 2. For example, 357 % 17 = 0 gives a
				// reminder of -2 and a height of 359, and 360 % 17 = 3 gives a reminder of 1 and
				// the same 359.
				int reminder = newHeight	% 17 - 2;
				newHeight -= reminder;

				XIVLayout.setComponentSize(licensesManagementTablePanel, new Dimension(newWidth, newHeight));
				licensesManagementTablePanel.revalidate();
			}
		});
	}

	private Component getLicensesPanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
		licensesManagementTable = new SDSLicensingTable(this);
		licensesManagementTablePanel = licensesManagementTable.getJPanelWithShadow();
		XIVLayout.setComponentSize(licensesManagementTablePanel, new Dimension(522, licensesManagementTableOriginalHeight));
		addToOneLineList(oneLineComponentList, licensesManagementTablePanel);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}

	/**
	 * Any callback from the license table makes the dialog recheck its confirm button.
	 */
	@Override
	public void doActionPerformed(List<?> data, List<?> additionalData) {
		licensingSDSDialog.validateConfirmButton();
	}

	@Override
	public void setData(LicensingData data) {
		// The selection is saved and restored only in this branch, around the row swap; the rows
		// are a copy of the license list.
		if (data != null && !Util.isEmpty(data.getLicensesDataList())){
			licensesManagementTable.saveSelection();
			List<License> newDataList = new ArrayList<>(data.getLicensesDataList());
			licensesManagementTable.getXModel().setRows(newDataList);
			licensesManagementTable.restoreSelection();
		} else {
			// With null data or no licenses, the rows are dropped without saving the selection.
			licensesManagementTable.getXModel().clearRows();
		}
		// Runs after either branch, so the table is refreshed for both new and cleared rows.
		licensesManagementTable.refreshTable(false);
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	/**
	 * Clears the table first, then resets the dialog when one is attached.
	 */
	@Override
	public void initState() {
		licensesManagementTable.clearTable();
		if (licensingSDSDialog != null){
			licensingSDSDialog.initState();
		}
	}

	@Override
	public JComponent[] getInputComponents() {
		return null;
	}
}
