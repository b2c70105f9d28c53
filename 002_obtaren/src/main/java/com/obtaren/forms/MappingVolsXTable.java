/*
 * Lists the volumes a host or cluster can have mapped, in a table that passes its transfer
 * handling, row clicks, action updates and disabled-row checks to the hosting MappingLUNsXFrame.
 * The constructor builds three columns, loads the saved table state and calls refresh. Refresh
 * picks the rows by the owner system's user category. Most users get a volumes-and-snapshots tree
 * from a cached query. Application admins get a flat list of snapshots whose creator matches the
 * "last_user" property. Refresh may then keep only unmapped master volumes, and the selection is
 * saved and restored around the reload. Disabled rows are worked out on first use and cached until
 * updateDisabledVols runs again.
 */
package com.obtaren.forms;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.XTableImportExportHelper;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.forms.mappingLunsActions.XIVActionLUNsMap;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.Filter;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableImages;
import com.obtaren.xtable.XTableModel;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class MappingVolsXTable extends XTable {

	private static Logger				log					 = Logger.getLogger(MappingVolsXTable.class);

	// Columns
	private static final String			COL_NAME			 = "VOLUME_COL_NAME";
	/**
	 * Static final, so the localized header is read once, when the class loads; COL_NAME, by
	 * contrast, is passed as a raw key.
	 */
	private static final String			COL_SIZE			 = BundleManager.getInstance().getMessage(Resource.columnsNames, "LUN_MAPPING.SIZE");
	private MappingLUNsXFrame			lunsFrame;
	/**
	 * Row indexes of volumes the frame reports as disabled. It stays null until getDisabledRows
	 * first asks for it, and only updateDisabledVols rebuilds it.
	 */
	private HashSet<Integer>			disabledVols;

	private static final long	serialVersionUID	= 12L;

	/**
	 * Ctor
	 * 
	 * @param lunsFrame
	 *            The hosting pannel.
	 */
	public MappingVolsXTable(MappingLUNsXFrame lunsFrame) {
		// Every later getModel() call in this class is cast to XTableModel, which relies on this
		// model type.
		super(new XTableModel());
		// set by outer
		this.lunsFrame = lunsFrame;

		// create table
		createTableAndModel();

		AutomationUtils.setAccessibleName(this, "Table| Mapping volumes table");
		AutomationUtils.setAccessibleName(getTableHeader(), "Header| Volumes table");
	}

	/**
	 * Creates tableModel and table
	 */
	protected void createTableAndModel() {
		setOpaque(false);
		setFont(XIVPreloadImages.tableRowFont);
		// Drag and drop on this table goes through the frame's mapping transfer handler.
		setTransferHandler(lunsFrame.getMappingTransferHandler());

		// model itself
		XTableModel tableModel = (XTableModel) getModel();
		this.setModelColumns(tableModel);
		// Table part
		String tableID = this.getClass().getSimpleName();
		// Every instance uses the same table ID, the simple class name, when table state is
		// imported.
		setTableID(tableID);
		XTableImportExportHelper.importTableState(getClass(), this);

		// Initial data
		refresh();
	}

	/**
	 * Adds the name, size and coupling columns to the model.
	 * 
	 * @param tableModel
	 */
	private void setModelColumns(XTableModel tableModel) {
		List<AbstractXColumn> columns = new ArrayList<AbstractXColumn>();

		columns.add(new AbstractXColumn(COL_NAME, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				return ((Volume) row).getName();
			}
		});
		columns.add(new AbstractXColumn(COL_SIZE, AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				// The size is stored in blocks and shown in whole GB by format below, using the
				// CAPACITY_NO_FRACTION message with a "GB" unit.
				return StorageUtil.convertBlockAmountToGB(((Volume) row).getSizeInBlocks());
			}
			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number, "GB");
			}
		});
		// A 45-wide mirror-status image column with an empty header, whose header width equals its
		// default width.
		columns.add(new AbstractXColumn("VOLUME_COL_COUPLING", 45, AbstractXColumn.XVisibility.ALWAYS, -1, false) {
			@Override
			public Object getValue(Object row) {
				return SnapshotsUtil.getMirrorStatusImage((Volume) row);
			}
			
			@Override
			public boolean isEmptyHeader() {
				return true;
			}
			
			@Override
			public int getEmptyHeaderWidth() {
				return getDefaultWidth();
			}
		});

		// Set clicked callback and register column

		for (AbstractXColumn abstractXColumn : columns) {
			// All three columns report row clicks to the frame.
			abstractXColumn.setRowClickedCallBack(lunsFrame);
			tableModel.addColumn(abstractXColumn);
		}
	}

	/**
	 * Refreshes the table's data
	 */
	public void refresh() {
		// The selection is saved before the rows are replaced and restored only after the filter
		// is applied, so it is matched against the final visible rows.
		saveSelection();
		SystemState ownerSystemState = MappingLUNsXFrame.getHostOrCluster().getOwnerSystemState();
		// For application admins the rows come from refreshTableForAppAdmin; everyone else gets
		// the cached-query tree.
		if (!UserCategories.isAppAdminUser(ownerSystemState)) {
			refreshTable();
		} else {
			refreshTableForAppAdmin();
		}
		// filter the Table Rows
		if (MappingLUNsXFrame.getVolTableMode().equals(MappingLUNsXFrame.VolumesTableMode.ONLY_UNMAPPED_VOLS)) {
			((XTableModel) getModel()).setAndApplyFilter(new Filter() {
				@Override
				public void resetFilter() {
				}

				@Override
				public boolean passFilter(Object object) {
					 // Only master volumes that the frame reports as not mapped pass, so snapshots
					 // are always hidden in this mode.
					 return !lunsFrame.isVolumeMapped((Volume) object) && //
							 SnapshotsUtil.isMasterVolume((Volume) object);
				}

				@Override
				public boolean isEmpty() {
					// Returns false so the model treats this filter as active.
					return false;
				}

			});
		} else {
			((XTableModel) getModel()).setAndApplyFilter(null);
		}

		restoreSelection();
	}

	/**
	 * Refresh the table from the cached database
	 */
	private void refreshTable() {
		// This assumes the frame's host or cluster is a multi-domain managed object.
		XIVMultiDomainManagedObject hostOrCluster = (XIVMultiDomainManagedObject) MappingLUNsXFrame.getHostOrCluster();
		String ownerSystemId = hostOrCluster.getOwnerSystemId();

		// The range 0 to Integer.MAX_VALUE asks for every volume and snapshot, with no page limit.
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, 0, Integer.MAX_VALUE);

		// The domain filter applies only when multi-tenancy is supported and the host or cluster
		// has domains; otherwise all volumes of the owner system are requested.
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(hostOrCluster.getOwnerSystemState()) &&
			!Util.isEmpty(hostOrCluster.getDomains())) {
			IFilterDescriptor filterByDomains = new FieldFilterDescriptor("domain_name", hostOrCluster.getDomains(),
					CommonTypes.SET_PREDICATE_TYPE.CONTAINS);
			request.setFilter(filterByDomains);
		}
		request.setSystem(ownerSystemId);
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		
		((XTableModel) getModel()).setTreeRoot(SnapshotsUtil.generateVolumesAndSnapshotsTree(false).buildTree(query));
	}

	/**
	 * This method generate the volume table for the application admin role
	 * it check that the user has permission in the current access control and match the creator
	 */
	private void refreshTableForAppAdmin() {
		Collection<Volume> rows = new ArrayList<Volume>();
		Collection<XIVAbstractObject> currentVolume = new ArrayList<XIVAbstractObject>();
		// Snapshots are kept only if their creator equals this property value.
		String currentUser = XIVProperties.getInstance().getProperty("last_user");
		Collection<XIVAbstractObject> allVolumes = ObjectsManager
				.getInstance()
				.getObjectsByType(MappingLUNsXFrame.getHostOrCluster().getOwnerSystemState(),
						ObjectsManager.ObjectType.VOLUME);
		for (XIVAbstractObject volObj : allVolumes) {
			Volume vol = (Volume) volObj;
			if (!SnapshotsUtil.isMasterVolume(vol)) {
				continue;
			}
			// The one-element collection is reused so that each master volume is checked against
			// the current access control by itself.
			currentVolume.clear();
			currentVolume.add(vol);
			if (!SnapshotsUtil.isOneVolInCurrentAccessControl(currentVolume)) {
				continue;
			}
			// This scans every volume for each master, so the cost grows with the square of the
			// volume count.
			Collection<Volume> snaps = getAllVolumeSnapshots(allVolumes, vol);
			for (Volume snapObj : snaps) {
				if (snapObj.getCreator().equals(currentUser)) {
					rows.add(snapObj);
				}
			}
		}
		((XTableModel) getModel()).setRows(rows);
	}

	/**
	 * @param allVolumes
	 * @param masterVol
	 * @return the volumes whose master is the given volume
	 */
	private Collection<Volume> getAllVolumeSnapshots(Collection<XIVAbstractObject> allVolumes, Volume masterVol) {
		Collection<Volume> snapshots = new ArrayList<Volume>();
		for (XIVAbstractObject currentVol : allVolumes) {
			// This assumes every object is a Volume with a non-null master id.
			if (((Volume) currentVol).getMasterId().equals(masterVol.getUniqueId())) {
				snapshots.add((Volume) currentVol);
			}
		}
		return snapshots;
	}
	
	@Override
	protected Image getBgImageForRow(int row, boolean isSelected) {
		// Disabled rows get the disabled background whether or not they are selected.
		if (lunsFrame.isVolumeDisabled(row)) {
			return XTableImages.cellBG_level1_disabled;
		} else {
			return super.getBgImageForRow(row, isSelected);
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected List<? extends Action> getRowsActions(XTable table, ArrayList selectedRowObjects) {
		// The frame's LUNs are updated every time actions are requested, even when nothing is
		// selected.
		lunsFrame.updateLuns();
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// With no selected row the menu is empty; otherwise the map action is the only entry.
		if (table. getSelectedRowObject() == null) {
			return actions;
		}
		actions.add(new XIVActionLUNsMap(lunsFrame));
		return actions;
	}
	
	public void updateDisabledVols() {
		// A new set is built on each call, so rows that are no longer disabled drop out.
		disabledVols = new HashSet<Integer>();
		for (int row = 0; row < getRowCount(); row++) {
			if (lunsFrame.isVolumeDisabled(row)) {
				if (isRowSelected(row)) {
					// A disabled row is removed from the selection, so it can never stay selected.
					getSelectionModel().removeSelectionInterval(row, row);
				}
				disabledVols.add(row);
			}
		}
	}
	
	@Override
	protected HashSet<Integer> getDisabledRows() {
		if (disabledVols == null) {
			updateDisabledVols();
		}
		return disabledVols;
	}



}
