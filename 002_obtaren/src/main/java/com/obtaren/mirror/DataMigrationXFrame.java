/*
 * Shows data migration objects in a table, where each row's name, link state, remote LUN and
 * target come from the migration itself, and its size, capacity, pool, creator and serial come
 * from the local volume found by owner system state and local index. updateModel builds a
 * one-level tree of data migrations, keeps only those whose local volume is found, and flattens it
 * into the model rows. The status column keeps one progress image per top-level row in
 * progressImageMap, and setActivated clears that map. Menu items, row actions and toolbar actions
 * all route back into this frame, and every multi-command result or error reloads the rows.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.actions.XIVActionDMActivate;
import com.obtaren.mirror.actions.XIVActionDMCreate;
import com.obtaren.mirror.actions.XIVActionDMDeactivate;
import com.obtaren.mirror.actions.XIVActionDMDelete;
import com.obtaren.mirror.actions.XIVActionDMProperties;
import com.obtaren.mirror.actions.XIVActionDMShowMigrationConnectivity;
import com.obtaren.mirror.actions.XIVActionDMTest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class DataMigrationXFrame extends XIVAbstractInternalFrameWithXTable implements ActionListener, MultipleCommandUserInterface {
	private static final long	serialVersionUID	= 12L;
	private static final Logger	log					= Logger.getLogger(DataMigrationXFrame.class);

	/**
	 * Keyed by the row object itself, so a row keeps the same RDFProgressImage across repaints
	 * until setActivated clears the map; the status column fills and refreshes it while rendering.
	 */
	private Map<Object, RDFProgressImage> progressImageMap = new HashMap<Object, RDFProgressImage>();
	
	public DataMigrationXFrame(String accessibleName) {
		super(false, accessibleName);
		getTable().addMouseListener(new MirrorUtils.BarModeChangeMouseAdapter(this));
		init();
	}
	
	private void init() {
		// Adds the data migration type to the inherited typesToLoad list; this runs once, from the
		// constructor, after the super constructor has returned.
		typesToLoad.add(ObjectsManager.ObjectType.DATA_MIGRATION);
	}

	protected void updateToolbarState() {
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Set after the base initialization so that rows without a group start expanded.
		table.setUngroupedExpandedByDefault(true);
	}

	@Override
	protected void setModelColumns() {
		// Columns are added in display order; each volume-based column repeats the volume lookup
		// on every getValue call instead of caching the volume per row.
		XTableModel model = getModel();

		model.addColumn(new AbstractXColumn("GENERAL_NAME", 199, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return ((DataMigration) row).getLocalName();
				}
				return "";
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_GB", 70, AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					// The volume is dereferenced without a null check, which relies on updateModel
					// listing only migrations whose local volume lookup returned non-null.
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol.getSize();
				}
				return "";
			}
			@Override
			public String format(Number number) {
				// Numeric values are rendered through the CAPACITY message with the value and a GB
				// unit.
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, "GB");
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.USED_GB", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol.getUsedCapacity();
				}
				return "";
			}
			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, "GB");
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_BLOCKS", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol.getSizeInBlocks();
				}
				return "";
			}
			@Override
			public String format(Number number) {
				return new DoubleHandler().getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_DISK", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					// Turns the volume's block count into GB through StorageUtil; unlike the GB
					// columns above, the result is formatted as a plain double rather than through
					// the CAPACITY message.
					return StorageUtil.convertBlockAmountToGB(vol.getSizeInBlocks());
				}
				return "";
			}
			@Override
			public String format(Number number) {
				return new DoubleHandler().getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.USED_CAPACITY_MIB", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol.getUsedCapacityMiB();
				}
				return "";
			}
			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, "MiB");
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.POOL", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol.getPoolName();
				}
				return "";
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.CREATOR", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol.getCreator();
				}
				return "";
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SERIAL_NUMBER", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					DataMigration dm = (DataMigration) row;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					// The raw serial is passed through getVolDisplaySerial first; the integer
					// formatter below only applies if that result reaches the column as a Number.
					return StorageFunctions.getVolDisplaySerial(vol.getSerialNumber());
				}
				return "";
			}
			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.ROLE", 26, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					// Every migration row shows the same role image, whatever the migration's
					// state.
					return XIVImages.dmVolume;
				}
				return "";
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.LINK_STATUS", 24, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					// The image is picked only by isLinked: true gives the linked icon, false the
					// unlinked one.
					return ((DataMigration) row).isLinked() ? XIVImages.linked : XIVImages.unlinked;
				}
				return "";
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.STATUS", 162, AbstractXColumn.XVisibility.ALWAYS) {
			public Object getValue(Object row) {
				// Only rows without a parent row get a progress image, and any other row shows an
				// empty cell. On the first render of a row an image is created from it, and on
				// later renders the same image is updated with the row's current data and
				// returned.
				if (row instanceof DataMigration && getTable().getParentRowObject(row) == null) {
					if (progressImageMap.get(row) == null) {
						progressImageMap.put(row, new RDFProgressImage((DataMigration) row));
					}
					else {
						progressImageMap.get(row).update((DataMigration) row);
					}
					return progressImageMap.get(row);
				}
				return "";
			}

			@Override
			public int getMinimumWidth() {
				// The 185 minimum is wider than the 162 initial width passed to the constructor.
				return 185;
			}
		});
		model.addColumn(new AbstractXColumn("DM.REMOTE_LUN", 120, AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return ((DataMigration) row).getRemoteLUN();
				}
				return "";
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_SYSTEM", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object row) {
				if (row instanceof DataMigration) {
					return ((DataMigration) row).getTargetName();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				// Although its visibility is USER, this column is not hidden by default, so it
				// appears on first display.
				return false;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.INDEX", AbstractXColumn.XVisibility.XIV) {
			public Object getValue(Object row) {
				// Checks the broader XIVAbstractObject type, so any row object with an index shows
				// it; the column uses XIV visibility.
				if (row instanceof XIVAbstractObject) {
					return ((XIVAbstractObject) row).getIndex();
				}
				return "";
			}

			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}

		});
		// The system column is added only when more than one system can be selected.
		if (!SystemSelectionManager.isSingleSelectionMode()) {
			addSystemColumn();
		}
	}

	@Override
	public XTable getTable() {
		return super.getTable();
	}
	
	@Override
	protected void updateModel() {
		// The tree builder is created on the first call and reused by every later call.
		if (treeBuilder == null) {
			treeBuilder = new XTreeBuilder();
			XTreeLevel firstLevel = new XTreeLevel();
			firstLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.DATA_MIGRATION) {
				@Override
				public boolean isObjectVisible(XIVAbstractObject obj) {
					// A migration is shown only if a volume exists under its owner system state
					// and local index; for example, a migration whose local volume has been
					// removed from that system is dropped from the table.
					DataMigration dm = (DataMigration) obj;
					Volume vol = (Volume) ObjectsManager.getInstance().getObjectByUniqueId(dm.getOwnerSystemState(), ObjectsManager.ObjectType.VOLUME, dm.getLocalIndex());
					return vol != null;
				}
			});
			treeBuilder.addLevel(firstLevel);
		}

		// Rows are rebuilt from the current objects query on each call, and the tree's children
		// are flattened into a plain row list.
		getModel().setRows(treeBuilder.getFlatListFromTreeNodeChildren(treeBuilder.buildTree(getObjectsQuery())));
	}
	
	public void adjustTableHeight() {
	}


	/**
	 * The table and selection arguments are not used, so the same actions are built on every call;
	 * separators split them into test and delete, activation, connectivity, and properties.
	 */
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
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
	protected List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// Creation is the only toolbar action.
		actions.add(new XIVActionDMCreate(this));
		return actions;
	}

	@Override
	public void deleteObject() {
		// Passing an action object selects a performAction overload other than the ToolBarAction
		// one below, so DELETE there does not loop back here.
		performAction(new XIVActionDMDelete(this));
	}


	public void performAction(XIVToolBarActions.ToolBarAction action) {
		// ADD and CONFIGURE are accepted but do nothing, DELETE goes to deleteObject, and any
		// other value is only logged as an error.
		switch (action) {
		case ADD:
		case CONFIGURE:
			break;
		case DELETE:
			deleteObject();
			break;
		default:
			log.error("Invalid action " + action);
			break;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Nested menus are skipped; any other source is cast to a menu item, so a source of
		// another type would throw ClassCastException.
		if (e.getSource() instanceof XIVTooltipExtendedNestedMenu) {
			return;
		}
		XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
		String actionID = itemSelected.getId();
		log.debug(actionID);
		// The ids map to toolbar actions, except MENU_PROPERTIES, which calls showProperties
		// directly; ids that do not match do nothing beyond the debug log.
		if (actionID.equals("MENU_ADD_VOLUME")) {
			this.performAction(XIVToolBarActions.ToolBarAction.ADD);
		}
		else if (actionID.equals("MENU_EDIT")) {
			this.performAction(XIVToolBarActions.ToolBarAction.CONFIGURE);
		}
		else if (actionID.equals("MENU_DELETE")) {
			this.performAction(XIVToolBarActions.ToolBarAction.DELETE);
		}
		else if (actionID.equals("MENU_PROPERTIES")) {
			showProperties();
		}

	}

	@Override
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
		// Reloads the rows after a multi-command completes, so the table shows whatever its
		// commands changed.
		updateModel();
	}

	@Override
	public void handleMultiCommandError(Exception e) {
		// Errors reload the rows as well, since part of a multi-command may already have been
		// applied.
		updateModel();
	}

	@Override
	public String getFrameTitle() {
		// Returns the translated title constant, while the method below returns its untranslated
		// key.
		return Constants.TITLE_DATA_MIGRATION;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_DATA_MIGRATION";
	}

	@Override
	protected void setActivated() {
		super.setActivated();
		// Clearing after the base activation makes the status column build new progress images the
		// next time rows are rendered.
		progressImageMap.clear();
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// Holds one prefix, the display string of the data migration type, for CSV headers of
		// low-level columns.
		return new String[] { ObjectsManager.ObjectType.DATA_MIGRATION.getDisplayString() };
	}
	
}
