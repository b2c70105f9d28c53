/*
 * Shows data migration objects in a consolidated, single-level table: it defines the columns for
 * each migration row, the toolbar and row-menu actions, and how a MigrationRequest is built with
 * its sort and its name filter. Each column getter returns an empty string for rows that are not
 * DataMigration, and each column names the server attribute used when sorting is done on the
 * server. The status column keeps one progress image per row in a map, and setActivated clears
 * that map. The frame reports no parent ids, no top-level types and no tree mode, and it refuses
 * drag imports.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.DataMigration.SyncType;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.mirror.MirrorUtils.BarModeChangeMouseAdapter;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.mirror.actions.XIVActionDMActivate;
import com.obtaren.mirror.actions.XIVActionDMCreate;
import com.obtaren.mirror.actions.XIVActionDMDeactivate;
import com.obtaren.mirror.actions.XIVActionDMDelete;
import com.obtaren.mirror.actions.XIVActionDMProperties;
import com.obtaren.mirror.actions.XIVActionDMShowMigrationConnectivity;
import com.obtaren.mirror.actions.XIVActionDMTest;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.migration.MigrationRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class ConsolidatedMigrationFrame extends ConsolidatedFrame {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(ConsolidatedMigrationFrame.class);
	/**
	 * Only data migration objects are counted. The same array instance is returned on every call
	 * rather than a copy.
	 */
	private static final CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = new CONSOLIDATED_OBJECT_TYPE[] { CONSOLIDATED_OBJECT_TYPE.DATA_MIGRATION };
	/**
	 * The keys are the row objects themselves, so a lookup depends on how DataMigration defines
	 * equality. An entry is added for each top-level row the status column renders and stays until
	 * setActivated clears the map.
	 */
	private Map<Object, RDFProgressImage> progressImageMap = new HashMap<>();
	
	public ConsolidatedMigrationFrame(String accessibleName) {
		super(accessibleName);
		// Added once, at construction. The adapter is given the frame itself, not the table.
		getTable().addMouseListener(new BarModeChangeMouseAdapter(this));
	}

	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_DATA_MIGRATION;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		// Returns the resource key as a literal, while the subtitle comes from a constant.
		return "TITLE_DATA_MIGRATION";
	}

	@Override
	protected void setActivated() {
		super.setActivated();
		// The parent's activation runs first. Clearing the map afterwards drops cached progress
		// images, so the status column builds fresh ones for rows shown after activation.
		progressImageMap.clear();
	}

	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		// Null because rows in this single-level table have no parent.
		return null;
	}

	@Override
	public void deleteObject() {
		// Deletion goes through the same delete action that the row menu offers.
		performAction(new XIVActionDMDelete(this));
	}

	@Override
	protected Pair<ObjectType, String> expandXTableByNameSpecialTypeTreatment(SystemState system, String name,
			ObjectType nameAsType) {
		// The type passed in is returned unchanged, and the attribute is always local_volume_name,
		// the same attribute used for the name sort and the name filter.
		return new Pair<ObjectType, String>(nameAsType, "local_volume_name");
	}

	@Override
	protected void addModelColumns() {

		XTableModel model = getModel();

		// The name column is always visible, with a width of 199, and it sorts on the server by
		// local volume name.
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 199, XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return ((DataMigration) row).getLocalName();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "local_volume_name");
			}
		});

		model.addColumn(CommonColumnsUtil.getDomainColumn());

		// Shows the raw getSize value. Numbers are formatted through the CAPACITY message, and the
		// server sorts on "size" as a Double.
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_GB", 70, XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return dm.getSize();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Double.class, "size");
			}

			@Override
			public String format(Number number) {

				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.USED_GB", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return dm.getUsedCapacity();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Double.class, "used_capacity");
			}

			@Override
			public String format(Number number) {

				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}
		});

		// Shows the block count. It sorts on the server attribute "capacity" as a Long, the same
		// attribute the disk-size column sorts on as a Double.
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_BLOCKS", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return dm.getSizeInBlocks();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Long.class, "capacity");
			}

			@Override
			public String format(Number number) {
				return new DoubleHandler().getFormatedValue(number);

			}

		});

		// Converts the block count to GB on the client with StorageUtil. The server still sorts on
		// the block-based "capacity" attribute.
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_DISK", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return StorageUtil.convertBlockAmountToGB(dm.getSizeInBlocks());
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Double.class, "capacity");
			}

			@Override
			public String format(Number number) {

				return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", number, "GB");
			}

		});

		model.addColumn(new AbstractXColumn("MIRROR.USED_CAPACITY_MIB", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return dm.getUsedCapacityMiB();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Long.class, "used_capacity_MiB");
			}

			@Override
			public String format(Number number) {

				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}

		});

		model.addColumn(new AbstractXColumn("MIRROR.POOL", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return dm.getPoolName();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "pool_name");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.CREATOR", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					return dm.getLocalObjectCreator();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "local_object_creator");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.SERIAL_NUMBER", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					// The serial is shown through the display helper, but the server sorts on the
					// integer "serial" attribute.
					return StorageFunctions.getVolDisplaySerial(dm.getSerialNumber());
				} else {
					return "";
				}
			}
			
			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "serial");
			}

			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}

		});

		// Every migration row shows the same icon, so server sorting uses local_volume_name, which
		// orders this column by name.
		model.addColumn(new AbstractXColumn("MIRROR.ROLE", 26, XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return XIVImages.dmVolume;
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "local_volume_name");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.LINK_STATUS", 24, XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					// Picks the linked or unlinked icon from the boolean value of isLinked. Server
					// sorting uses the "connected" attribute.
					return ((DataMigration) row).isLinked().booleanValue() ? XIVImages.linked : XIVImages.unlinked;
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "connected");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.STATUS", 162, XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {

				// Only rows with no parent row in the table get a progress image; all other rows
				// show an empty string. The first render creates the image and stores it. Later
				// renders call update on the same instance, so each row keeps one image object
				// until the map is cleared.
				if ((row instanceof DataMigration)
						&& (ConsolidatedMigrationFrame.this.getTable().getParentRowObject(row) == null)) {
					if (progressImageMap.get(row) == null) {
						progressImageMap.put(row, new RDFProgressImage((DataMigration) row));
					} else {
						progressImageMap.get(row).update((DataMigration) row);
					}

					return progressImageMap.get(row);
				} else {
					return "";
				}
			}

			@Override
			public String getToolTipText(Object rowObj) {

				// Reads the cache without creating an entry. A row that getValue has not yet
				// rendered falls back to the default tooltip.
				RDFProgressImage rdfProgressImage = progressImageMap.get(rowObj);
				if(rdfProgressImage != null) {
					return rdfProgressImage.getTooltip();
				} else {
					return super.getToolTipText(rowObj);
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				// The server sorts this column by the MIGRATION_STATUS_IMAGE attribute as an
				// Integer.
				return new ServerSortAttributeMap(Integer.class, "MIGRATION_STATUS_IMAGE");
			}

			@Override
			public int getMinimumWidth() {
				// The minimum width of 185 is larger than the 162 passed to the constructor.
				return 185;
			}
		});

		model.addColumn(new AbstractXColumn("DM.REMOTE_LUN", 120, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return ((DataMigration) row).getRemoteLUN();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "remote_volume_lun");
			}
		});

		model.addColumn(new AbstractXColumn("DM.SOURCE_UPDATING", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					// Shows Yes only when the sync type equals DATA_MIGRATION_UPDATE_SOURCE. Any
					// other type shows No.
					return ((DataMigration) row).getType().equals(SyncType.DATA_MIGRATION_UPDATE_SOURCE) ? Constants.YES : Constants.NO;
				} else {
					return "";
				}
			}

			// Has user visibility but starts hidden.
			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "sync_type");
			};

		});

		// Visible only at XIV visibility. It accepts any XIVAbstractObject, not just
		// DataMigration, and sorts on the server by "id".
		model.addColumn(new AbstractXColumn("MIRROR.INDEX", XVisibility.XIV) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof XIVAbstractObject) {
					return ((XIVAbstractObject) row).getIndex();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "id");
			}

			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}

		});

		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_SYSTEM", XVisibility.USER) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return ((DataMigration) row).getTargetName();
				} else {
					return "";
				}
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "target_name");
			}

			// Explicitly shown by default.
			@Override
			public boolean isHiddenByDefault() {
				return false;
			}
		});

	}

	@Override
	public boolean isTopLevelType(ObjectType type) {
		// No type counts as top-level, which fits a table with a single level of migration rows.
		return false;
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return false;
	}

	@Override
	protected int getTopLevelRowWeight() {
		// Each top-level row has a weight of 1.
		return 1;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {

		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// The toolbar offers only the create action.
		actions.add(new XIVActionDMCreate(this));
		return actions;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		// A new list is built on each call. Neither the table nor the selection is read.
		// Separators split the actions into four groups: test and delete, activate and deactivate,
		// connectivity, and properties.
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(new XIVActionDMTest(this));
		actions.add(new XIVActionDMDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionDMActivate(this));
		actions.add(new XIVActionDMDeactivate(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionDMShowMigrationConnectivity(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionDMProperties(this));
		return actions;
	}

	@Override
	protected boolean isTreeMode() {
		return false;
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		return false;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {

		// CSV headers get a single prefix, the data migration display string.
		return new String[] { ObjectType.DATA_MIGRATION.getDisplayString() };
	}

	@Override
	protected AConsolidatedRequest getRequest() {
		// A new MigrationRequest is returned on each call. The sort and filter methods below cast
		// to this type.
		return new MigrationRequest();
	}

	/**
	 * Left empty because a single-level table has no expand or collapse state to send.
	 */
	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
	}

	/**
	 * Left empty because no parent rows exist whose children would skip the filter.
	 */
	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
	}

	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,
			Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		// The cast holds only for requests made by getRequest.
		MigrationRequest req = (MigrationRequest) request;
		// The migration sort comes from the lower-level map under the null key. The top-level sort
		// list is not used.
		req.setDataMigrationSort(lowerLevelsSortAttributes.get(null));
	}

	/**
	 * This table has a single level only.
	 * 
	 * @return true for level 0 or below
	 */
	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Negative levels also return true. For example, level -1 gives true, level 0 gives true
		// and level 1 gives false.
		return (level <= 0);
	}

	@Override
	protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}

	/**
	 * The filter text is matched against local_volume_name using the frame's filter predicate.
	 * This is the same attribute the name column sorts by.
	 */
	@Override
	protected void setSpecficFilterForRequest(AConsolidatedRequest request, String filterFieldText) {
		((MigrationRequest) request).setDataMigrationFilter(
				new FieldFilterDescriptor("local_volume_name", filterFieldText, getFilterPredicate()));
	}
}
