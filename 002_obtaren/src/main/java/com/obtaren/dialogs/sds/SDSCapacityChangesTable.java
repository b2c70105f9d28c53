/*
 * Shows capacity-change records as a read-only table with five columns: the period, the system,
 * the localized reason, and the size of the change in binary and in decimal units. There are no
 * row actions, toolbar or buttons, and double-click and properties do nothing, so refreshTable
 * only calls the empty selection hook. Both size columns print the magnitude and let the change
 * reason choose a positive or negative message. Reasons other than the four add and remove cases
 * leave the cell empty.
 */
package com.obtaren.dialogs.sds;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.license.CapacityChangeData;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.Calendar;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SDSCapacityChangesTable extends XIVListsDialogXModel {

	private static final long serialVersionUID = 12L;
	/**
	 * Both formatters are static, so every instance and every cell render shares them.
	 */
	private static final SimpleDateFormat DF_MMM_YYYY = new SimpleDateFormat("MMM yyyy");
	private static final SimpleDateFormat DF_MMM = new SimpleDateFormat("MMM");

	/**
	 * Calls refreshTable once during construction, which only reaches the empty selection hook.
	 */
	public SDSCapacityChangesTable(LicensingSDSCapacityChangesTabPanel licensingSDSCapacityChangesTabPanel) {
		super(false, false, false);
		this.refreshTable(true);
	}

	@Override
	protected List<? extends Action> getRowsActions() {
		return null;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		return null;
	}

	@Override
	protected String getDialogTitle() {
		return Constants.TREE_2_EVENTS_DESTINATION;
	}

	@Override
	protected String[] getListHeaders() {
		return null;
	}

	@Override
	protected int[] getColumnsAlignments() {
		return new int[] { SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT};
	}

	@Override
	protected String[] getListFilters() {
		return null;
	}

	@Override
	protected String getGlobalizationKey() {
		return null;
	}

	@Override
	protected XIVListToolBar getToolbar() {
		return null;
	}

	@Override
	protected void setButtonsBasedOnSelection() {
	}

	@Override
	public void refreshTable(boolean mustRefresh) {
		this.setButtonsBasedOnSelection();
	}

	@Override
	protected void doubleClicked() {
	}

	protected void showProperties() {
	}

	@Override
	protected void setModelColumns(XTableModel tableModel) {
		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CAPACITY_CHANGES.DATE", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CapacityChangeData) {
					CapacityChangeData ccData = (CapacityChangeData) row;
					if (ccData.getChangeDate() == null) {
						return null;
					}
					
					// Pairs the month before the change with the change's month and year.
					// Calendar.add rolls a January change back to December of the year before. A
					// null date leaves the cell empty.
					Calendar cal = Calendar.getInstance();
					cal.setTime(ccData.getChangeDate());
					cal.add(Calendar.MONTH, -1);
					
					return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_CHANGES_DATE_COLUMN_PATTERN", DF_MMM.format(cal.getTime()), DF_MMM_YYYY.format(ccData.getChangeDate()));
				}
				return null;
			}
		});

		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CAPACITY_CHANGES.SYSTEM", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CapacityChangeData) {
					return ((CapacityChangeData) row).getSystemName();
				}
				return null;
			}
		});

		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CAPACITY_CHANGES.DESCRIPTION", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CapacityChangeData) {
					com.obtaren.core.common.Constants.CapacityChangeReason capacityChangeReason = ((CapacityChangeData) row).getCapacityChangeReason();
					
					// Looks the reason enum up in the enums bundle under CAPACITY_CHANGE_REASON.
					return BundleManager.getInstance().getMessage(Resource.enums, "CAPACITY_CHANGE_REASON", capacityChangeReason);
				}
				return null;
			}
		});
		
		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CAPACITY_CHANGES.CAPACITY_TIB", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CapacityChangeData) {
					CapacityChangeData data = (CapacityChangeData) row;
					// Treats the change as gibibytes and formats its absolute value in binary
					// units, so a 1024 GiB change shows as 1.00 TiB.
					String[] capacity = LicensingUtil.readableGBCount(Math.abs(data.getCapacityChange()), false);
					String capacityGlobolized = BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", (Object[]) capacity);
					
					// The sign comes from the reason, not from the number: add reasons use the
					// positive message and remove reasons the negative one.
					switch (data.getCapacityChangeReason()){
					case MODULES_ADD:
					case SYSTEM_ADD:
						return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_CHANGES_POSITIVE", capacityGlobolized);
					case MODULES_REMOVE:
					case SYSTEM_REMOVE:
						return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_CHANGES_NEGATIVE", capacityGlobolized);
					default:
					}
				}
				return null;
			}
		});

		tableModel.addColumn(new AbstractXColumn("LICENSING_SDS_CAPACITY_CHANGES.CAPACITY_TB", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof CapacityChangeData) {
					CapacityChangeData data = (CapacityChangeData) row;
					// Converts gibibytes to decimal gigabytes before formatting in decimal units.
					// For example, 1024 GiB times about 1.0737 is 1099.51 GB, which shows as 1.10
					// TB.
					double capacityInGB = data.getCapacityChange() * LicensingUtil.GIB_TO_GB_MULTIPLIER;
					String[] capacity = LicensingUtil.readableGBCount(Math.abs(capacityInGB), true);
					String capacityGlobolized = BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_WITH_FRACTION_2", (Object[]) capacity);
					
					switch (data.getCapacityChangeReason()){
					case MODULES_ADD:
					case SYSTEM_ADD:
						return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_CHANGES_POSITIVE", capacityGlobolized);
					case MODULES_REMOVE:
					case SYSTEM_REMOVE:
						return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_CHANGES_NEGATIVE", capacityGlobolized);
					default:
					}
				}
				return null;
			}
		});


	}

	@Override
	protected void setGroupsModelColumns(XTableModel tableModel) {
	}

	/**
	 * Passes true, but refreshTable here does not read the flag.
	 */
	public void clearTable() {
		this.refreshTable(true);
	}

	@Override
	public JPanel getJPanelWithShadow() {
		return super.getJPanelWithShadow();
	}
}
