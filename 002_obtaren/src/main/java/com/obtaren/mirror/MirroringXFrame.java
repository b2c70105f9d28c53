/*
 * Shows mirror objects, both volume mirrors and consistency-group (CG) mirrors, in a table inside
 * an internal frame. Most columns read the Mirror row directly, but size, pool, creator and serial
 * columns look up the mirror's local Volume or ConsistencyGroup by its local index. updateModel
 * builds a two-level tree when any selected system supports version 10.2, with CG mirrors on top
 * and volume mirrors under their CG; for other systems it builds a flat list. Row menus,
 * drag-and-drop of volume mirrors into or out of CGs, and multi-command callbacks act on the same
 * rows, and each callback rebuilds the model. A per-row cache of status images is cleared whenever
 * the frame is activated.
 */
package com.obtaren.mirror;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions.ToolBarAction;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Mirror.MirrorObjectType;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.MirrorUtils.BarModeChangeMouseAdapter;
import com.obtaren.mirror.actions.XIVActionMirrorActivate;
import com.obtaren.mirror.actions.XIVActionMirrorAddToMirroredCG;
import com.obtaren.mirror.actions.XIVActionMirrorChangeRPO;
import com.obtaren.mirror.actions.XIVActionMirrorChangeRole;
import com.obtaren.mirror.actions.XIVActionMirrorCreateMirroredSnapshot;
import com.obtaren.mirror.actions.XIVActionMirrorDeactivate;
import com.obtaren.mirror.actions.XIVActionMirrorDelete;
import com.obtaren.mirror.actions.XIVActionMirrorProperties;
import com.obtaren.mirror.actions.XIVActionMirrorShowMirrorConnectivity;
import com.obtaren.mirror.actions.XIVActionMirrorSwitchRole;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.actions.XIVActionVolumeRemoveFromCG;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemState.Version;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.CompareTypes;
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
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 *
 * This frame serves both mirrored volumes and mirrored CGs.
 *
 */
public class MirroringXFrame extends XIVAbstractInternalFrameWithXTable implements ActionListener, MultipleCommandUserInterface {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(MirroringXFrame.class);

	/**
	 * Cache of one status image per row object, used only by the MIRROR.STATUS column. Entries are
	 * created the first time a row is rendered and updated in place after that. Because HashMap
	 * keys rely on equals/hashCode, a new Mirror instance that is equal to an old one reuses the
	 * old image. setActivated clears the map, so images are rebuilt after activation.
	 */
	private Map<Object, RDFProgressImage> progressImageMap = new HashMap<>();

	/**
	 * Localized title used in two ways: as the root label passed to buildTree, and as the drop
	 * target that means "remove from CG" in canImport and rowDropped. Both places compare it to
	 * the row with equals.
	 */
	private static final String MIRRORED_VOLUMES = BundleManager.getInstance().getMessage(Resource.titles, "MIRRORED_VOLUMES");

	/**
	 * Registers the mouse adapter on the table and lists the object types this frame loads. VOLUME
	 * and CG are needed as well as MIRROR because columns, tree levels and drops look up a
	 * mirror's local volume or CG by id.
	 */
	public MirroringXFrame(String accessibleName) {
		super(false, accessibleName);
		getTable().addMouseListener(new BarModeChangeMouseAdapter(this));
		typesToLoad.add(ObjectType.MIRROR);
		typesToLoad.add(ObjectType.VOLUME);
		typesToLoad.add(ObjectType.CG);
	}

	@Override
	protected void updateToolbarState() {
		// no actions yet
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Setting the first index beyond which "Select All" will be relevant.
		getXTableFrame().setFirstIndexForSelectAll(1);
		table.setUngroupedExpandedByDefault(true);
	}

	@Override
	protected void setModelColumns() {
		// Each column's getValue returns an empty string for any row that is not a Mirror, such as
		// the tree root label, so cells of non-mirror rows stay blank.
		XTableModel model = getModel();
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 184, XVisibility.ALWAYS) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getLocalName();
				}
				return ""; //$NON-NLS-1$
			}
		});
		// Chooses the primary image when the mirror is local type (isLocalType) and the slave
		// image otherwise. The header is left empty so the narrow column shows only the icon.
		model.addColumn(new AbstractXColumn("MIRROR.ROLE", 26, XVisibility.ALWAYS) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).isLocalType() ? XIVImages.primaryVolume : XIVImages.slaveVolume;
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public boolean isEmptyHeader() {
				return true;
			}
		});
		// Shows the linked or unlinked image based on isLinked, under an empty header.
		model.addColumn(new AbstractXColumn("MIRROR.LINK_STATUS", XVisibility.ALWAYS) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).isLinked() ? XIVImages.linked : XIVImages.unlinked;
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public boolean isEmptyHeader() {
				return true;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.RPO", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ScheduleUtil.padTimeWithZero(((Mirror) row).getRpo());
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}
		});
		// Returns the cached progress image for the row. On the first render it is created from
		// the mirror, and on later renders it is updated with the current mirror state, so the
		// same image instance is returned each time.
		model.addColumn(new AbstractXColumn("MIRROR.STATUS", 162, XVisibility.ALWAYS) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					if (progressImageMap.get(row) == null)
						progressImageMap.put(row, new RDFProgressImage((Mirror) row));
					else
						progressImageMap.get(row).update((Mirror) row);
					return progressImageMap.get(row);
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public int getMinimumWidth() {
				return 185;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_VOLUME", 152, XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getRemoteName();
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_SYSTEM", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror)
					return ((Mirror) row).getTargetName();
				return ""; //$NON-NLS-1$
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}
		});
		// The size, used and block columns apply only to volume mirrors; CG mirrors show an empty
		// cell. Each one resolves the local volume through getObjectByUniqueId, using the owner
		// system and the mirror's local index.
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_GB", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					Mirror mirror = (Mirror) row;
					if (mirror.getObjectType() != MirrorObjectType.VOLUME) {
						return ""; //$NON-NLS-1$
					}

					Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());

					return vol.getSize();
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public String format(Number number) {
				// Formats the number as a whole-number capacity with the GB unit through the
				// messages bundle.
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number, "GB"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.USED_GB", XVisibility.USER) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof Mirror) {
							Mirror mirror = (Mirror) row;
							if (mirror.getObjectType() != MirrorObjectType.VOLUME) {
								return ""; //$NON-NLS-1$
							}

							Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());

							return vol.getUsedCapacity();
						}
						return ""; //$NON-NLS-1$
					}

					@Override
					public String format(Number number) {
						return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, "GB"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_BLOCKS", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					Mirror mirror = (Mirror) row;
					if (mirror.getObjectType() != MirrorObjectType.VOLUME) {
						return ""; //$NON-NLS-1$
					}

					Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());

					return vol.getSizeInBlocks();
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public String format(Number number) {
				return new DoubleHandler().getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SIZE_DISK", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					Mirror mirror = (Mirror) row;
					if (mirror.getObjectType() != MirrorObjectType.VOLUME) {
						return ""; //$NON-NLS-1$
					}

					Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());

					// Converts the volume's block count to GB with StorageUtil rather than reading
					// a stored GB value, then formats it with DoubleHandler.
					return StorageUtil.convertBlockAmountToGB(vol.getSizeInBlocks());
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public String format(Number number) {
				return new DoubleHandler().getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.USED_CAPACITY_MIB", XVisibility.USER) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof Mirror) {
							Mirror mirror = (Mirror) row;
							if (mirror.getObjectType() != MirrorObjectType.VOLUME) {
								return ""; //$NON-NLS-1$
							}

							Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());

							return vol.getUsedCapacityMiB();
						}
						return ""; //$NON-NLS-1$
					}

					@Override
					public String format(Number number) {
						return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, "MiB"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				});
		// Pool and creator are read from the CG for CG mirrors and from the volume for volume
		// mirrors. Any other type, or a null type, falls through to an empty string.
		model.addColumn(new AbstractXColumn("MIRROR.POOL", XVisibility.USER) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof Mirror) {
							Mirror mirror = (Mirror) row;
							if (mirror.getObjectType() == MirrorObjectType.CG) {
								ConsistencyGroup cg = (ConsistencyGroup) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.CG, mirror
										.getLocalIndex());
								return cg.getPoolName();
							} else if (mirror.getObjectType() == MirrorObjectType.VOLUME) {
								Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());
								return vol.getPoolName();
							}
						}
						return ""; //$NON-NLS-1$
					}
				});
		model.addColumn(new AbstractXColumn("MIRROR.CREATOR", XVisibility.USER) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof Mirror) {
							Mirror mirror = (Mirror) row;
							if (mirror.getObjectType() == MirrorObjectType.CG) {
								ConsistencyGroup cg = (ConsistencyGroup) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.CG, mirror
										.getLocalIndex());
								return cg.getCreator();
							} else if (mirror.getObjectType() == MirrorObjectType.VOLUME) {
								Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());
								return vol.getCreator();
							}
						}
						return ""; //$NON-NLS-1$
					}
				});
		model.addColumn(new AbstractXColumn("MIRROR.SERIAL_NUMBER", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					Mirror mirror = (Mirror) row;
					// Only volume mirrors have a serial number here. The raw value is converted by
					// getVolDisplaySerial before it is shown.
					if (mirror.getObjectType() == MirrorObjectType.VOLUME) {
						Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());
						return StorageFunctions.getVolDisplaySerial(vol.getSerialNumber());
					}
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.SYNC_TYPE", XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror)
					return ((Mirror) row).getSyncType().getDisplayName();
				return ""; //$NON-NLS-1$
			}
		});
		model.addColumn(new AbstractXColumn("MIRROR.TYPE", 56, XVisibility.USER) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror)
					return ((Mirror) row).getObjectType().getDisplayName();
				return ""; //$NON-NLS-1$
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}
		});
		// Effective RPO is displayed as text, but compare sorts by the duration in seconds so that
		// text order does not decide the result. For example, "10:00:00" is 36000 seconds and
		// "9:00:00" is 32400, so "9:00:00" sorts first even though it is larger as a string.
		model.addColumn(new AbstractXColumn("MIRROR.EFFECTIVE_RPO", 240, XVisibility.USER) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof Mirror) {
							Mirror mirror = (Mirror) row;
							return RemoteUtil.getEffectiveRPO(mirror);
						}
						return ""; //$NON-NLS-1$
					}

					@Override
					public boolean isHiddenByDefault() {
						return true;
					}

					@Override
					public int compare(Object rowA, Object rowB) {
						String rpoA = (String) getValue(rowA);
						String rpoB = (String) getValue(rowB);
						long timeInSecondsA = getTimeInSeconds(rpoA);
						long timeInSecondsB = getTimeInSeconds(rpoB);
						return CompareTypes.compareByLong(timeInSecondsA, timeInSecondsB);
					}

					// Empty or null text counts as 0, so such rows sort before any non-zero RPO.
					// Fields are weighted from hours downward by position, so a two-part "05:30"
					// gives 5*3600 + 30*60 = 19800. A non-numeric field makes Integer.parseInt
					// throw.
					private long getTimeInSeconds(String rpoStr) {
						if (Util.isEmpty(rpoStr))
							return 0;
						String[] split = rpoStr.split(":"); //$NON-NLS-1$  // hrs:min:sec
						int[] secondsFactor = { 60 * 60, 60, 1 };
						long timeInSeconds = 0;
						for (int i = 0; i < split.length; i++) {
							timeInSeconds += Integer.parseInt(split[i]) * secondsFactor[i];
						}
						return timeInSeconds;
					}
				});

		model.addColumn(new AbstractXColumn("MIRROR.SCHEDULE", XVisibility.XIV) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof Mirror) {
							Mirror mirror = (Mirror) row;
							return mirror.getScheduler();
						}
						return ""; //$NON-NLS-1$
					}
				});
		model.addColumn(new AbstractXColumn("MIRROR.INTERVAL", XVisibility.XIV) { //$NON-NLS-1$
					@Override
					public Object getValue(Object row) {
						if (row instanceof XIVAbstractObject) {
							Mirror mirror = (Mirror) row;
							// An interval is shown only when the mirror's sync-type display name
							// equals the async display constant. It is derived from the scheduler
							// name through ScheduleUtil; all other sync types show an empty cell.
							if (mirror.getSyncType().getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY))
								return ScheduleUtil.getIntervalFromScheduleName(mirror.getOwnerSystemState(), mirror.getScheduler());
							else
								return ""; //$NON-NLS-1$

						}
						return ""; //$NON-NLS-1$
					}
				});

		model.addColumn(new AbstractXColumn("MIRROR.INDEX", XVisibility.XIV) { //$NON-NLS-1$
			@Override
			public Object getValue(Object row) {
				if (row instanceof XIVAbstractObject) {
					return ((XIVAbstractObject) row).getIndex();
				}
				return ""; //$NON-NLS-1$
			}

			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}
		});

		// The system column is added only when more than one system can be selected, because with
		// a single system every row would show the same value.
		if (!SystemSelectionManager.isSingleSelectionMode()) {
			addSystemColumn();
		}
	}

	/**
	 * Resolves a volume or CG by system, type and unique id. In demo mode the lookup goes through
	 * ConsolidatedObjectsManager using the frame's current query and its view. Otherwise it uses
	 * ObjectsManager directly. The tree levels treat a null result as "not found".
	 */
	private XIVAbstractObject getObjectByUniqueId(SystemState system, ObjectType type, String uniqueId) {
		// For demo frame we use ConsolidatedObjectsManager
		if (XIVPortal.isDemoMode()) {
			QueryObjects query = getObjectsQuery();
			return ConsolidatedObjectsManager.getInstance().getObjectByUniqueId(system, type, uniqueId, query.getView(), query);
		} else {
			return ObjectsManager.getInstance().getObjectByUniqueId(system, type, uniqueId);
		}
	}

	@Override
	public XTable getTable() {
		return super.getTable();
	}

	@Override
	protected void updateModel() {
		// The layout is chosen once per rebuild: a single selected system that supports 10.2 is
		// enough to switch the whole frame to tree mode.
		boolean supportingVersion10_2 = FeatureSupport.isOneSystemSupportsVersion(getSelectedSystems(), Version.Version_10_2);

		XTreeBuilder treeBuilder = new XTreeBuilder(supportingVersion10_2);
		XTreeLevel firstLevel = new XTreeLevel();
		XTreeLevel scndLevel = new XTreeLevel();

		if (supportingVersion10_2) {
			// The top level holds only CG mirrors whose CG can still be found. Their unique id is
			// the local index, and second-level rows are matched to it through a volume's
			// consistency group id. For example, a CG mirror with local index "7" becomes the
			// parent of every volume mirror whose volume reports CG id "7".
			firstLevel.addLevelInfo(new XTreeLevelInfo(ObjectType.MIRROR) {
				@Override
				public boolean isObjectVisible(XIVAbstractObject obj) {
					Mirror mirror = (Mirror) obj;
					// Show only CG mirrors whose CG exists.
					if (mirror.getObjectType() == null || mirror.getObjectType() != MirrorObjectType.CG)
						return false;

					ConsistencyGroup cg = (ConsistencyGroup) getObjectByUniqueId(obj.getOwnerSystemState(), ObjectType.CG, mirror
							.getLocalIndex());
					return cg != null;
				}

				@Override
				public String getUniqueId(XIVAbstractObject obj) {
					return ((Mirror) obj).getLocalIndex();
				}
			});

			// A child's parent id comes from its volume's CG id. A CG mirror, a mirror with a null
			// type, or a volume mirror whose volume cannot be found returns null and so gets no
			// parent. CG mirrors are hidden at this level because the first level already shows
			// them.
			scndLevel.addLevelInfo(new XTreeLevelInfo(ObjectType.MIRROR) {
				@Override
				public String getParentUniqueId(XIVAbstractObject obj) {
					Mirror mirror = (Mirror) obj;
					// Only volume mirrors have a parent.
					if (mirror.getObjectType() == null || mirror.getObjectType() != MirrorObjectType.VOLUME)
						return null;

					// Volume mirrors are children of their volume's consistency group.
					Volume vol = (Volume) getObjectByUniqueId(obj.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());
					if (vol == null)
						return null;
					else
						return vol.getConsistencyGroupId();
				}

				@Override
				public boolean isObjectVisible(XIVAbstractObject obj) {
					Mirror mirror = (Mirror) obj;
					// Exclude CG mirrors.
					return mirror.getObjectType() != MirrorObjectType.CG;
				}
			});
		} else {
			// Older systems get a single level with every mirror, keyed by local index, and no CG
			// grouping.
			firstLevel.addLevelInfo(new XTreeLevelInfo(ObjectType.MIRROR) {

				@Override
				public String getUniqueId(XIVAbstractObject obj) {
					return ((Mirror) obj).getLocalIndex();
				}
			});
		}

		treeBuilder.addLevel(firstLevel);
		if (supportingVersion10_2) {
			treeBuilder.addLevel(scndLevel);
		}

		// In tree mode the built tree is installed as the model root. Otherwise only the root's
		// children are flattened into plain rows, so the root label never appears as a row.
		DefaultMutableTreeNode tree = treeBuilder.buildTree(getObjectsQuery(), MIRRORED_VOLUMES);
		if (supportingVersion10_2) {
			getModel().setTreeRoot(tree);
		} else {
			getModel().setRows(treeBuilder.getFlatListFromTreeNodeChildren(tree));
		}
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<>();
		// No toolbar actions yet.
		return actions;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		// The action list depends on the first selected row only, and get(0) assumes the selection
		// is not empty. If that row is not a Mirror, such as the root label, no actions are
		// offered. Change RPO is added only for async mirrors, and the add-to-CG and
		// remove-from-CG actions only for volume mirrors. Separators split the menu into groups.
		ArrayList<Action> actions = new ArrayList<>();

		if (!(selectedRowObjects.get(0) instanceof Mirror)) {
			return actions;
		}

		Mirror firstSelected = (Mirror) selectedRowObjects.get(0);
		MirrorObjectType firstType = firstSelected.getObjectType();
		actions.add(new XIVActionMirrorCreateMirroredSnapshot(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorActivate(this));
		actions.add(new XIVActionMirrorDeactivate(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorSwitchRole(this));
		actions.add(new XIVActionMirrorChangeRole(this, false));
		actions.add(new XIVActionSeparator());
		if (MirrorUtils.isMirrorAsync(firstSelected)) {
			actions.add(new XIVActionMirrorChangeRPO(this));
			actions.add(new XIVActionSeparator());
		}
		if (firstType.equals(MirrorObjectType.VOLUME)) {
			actions.add(new XIVActionMirrorAddToMirroredCG(this));
			actions.add(new XIVActionVolumeRemoveFromCG(this));
			actions.add(new XIVActionSeparator());
		}
		actions.add(new XIVActionMirrorShowMirrorConnectivity(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorProperties(this));

		return actions;
	}

	/**
	 * Determine if objId is a mirrored volume or mirrored CG.
	 *
	 * @param system
	 *            The system state of objId
	 * @param objId
	 *            The unique id of the volume or CG in the system.
	 * @return true if the specified volume's or CG's system and id match a
	 *         mirrored volume or CG, false otherwise.
	 */

	private boolean isObjectMirrored(SystemState system, String objId) {
		// Checks linearly every mirror of the system through ObjectsManager, always outside demo
		// mode, and matches the mirror's local index against objId. It returns on the first match.
		for (XIVAbstractObject obj : ObjectsManager.getInstance().getObjectsByType(system, ObjectType.MIRROR)) {
			if (((Mirror) obj).getLocalIndex().equals(objId))
				return true;
		}
		return false;
	}

	@Override
	public void deleteObject() {
		// The argument is an action object, not a ToolBarAction constant, so this call resolves to
		// another performAction overload and not to the switch below. A DELETE toolbar action in
		// turn ends up here.
		performAction(new XIVActionMirrorDelete(this));
	}

	public void performAction(ToolBarAction action) {
		// ADD and CONFIGURE are accepted but do nothing. DELETE is routed to deleteObject, and any
		// other constant is logged as an error.
		switch (action) {
		case ADD:
		case CONFIGURE:
			break;
		case DELETE:
			deleteObject();
			break;
		default:
			log.error("Invalid action " + action); //$NON-NLS-1$
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Events from nested menus are ignored because those entries only open submenus. Every
		// other source is cast to XIVTooltipExtendedMenuItem and dispatched by its id; an id that
		// is not listed does nothing.
		if (event.getSource() instanceof XIVTooltipExtendedNestedMenu) {
			return;
		}
		XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) event.getSource();
		String actionID = itemSelected.getId();
		log.debug(actionID);
		if (actionID.equals("MENU_ADD_VOLUME")) { //$NON-NLS-1$
			performAction(ToolBarAction.ADD);
		} else if (actionID.equals("MENU_EDIT")) { //$NON-NLS-1$
			performAction(ToolBarAction.CONFIGURE);
		} else if (actionID.equals("MENU_DELETE")) { //$NON-NLS-1$
			performAction(ToolBarAction.DELETE);
		} else if (actionID.equals("MENU_PROPERTIES")) { //$NON-NLS-1$
			showProperties();
		}
	}

	/***************************************************************************
	 * MultipleCommandUserInterface Interface implementation
	 */

	/** called when all jobs of the atomic command finished */
	@Override
	public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {
		// The model is rebuilt when a multi-command batch finishes, so the table shows the state
		// the commands left behind.
		updateModel();
	}

	@Override
	public void handleMultiCommandError(Exception e) {
		// The model is also rebuilt on error, because part of the batch may already have changed
		// the system.
		updateModel();
	}

	@Override
	public String getFrameTitle() {
		return Constants.TITLE_MIRRORING;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_MIRRORING";
	}

	/******************************************************************************************/
	/* drag and drop support - adding volume to mirrored consistency group */
	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		// Checks are done in order and any failure rejects the drop: every dragged row must be a
		// volume mirror, none may be an X mirror or part of one, and the target decides the rest.
		if (!super.canImport(rowDraggedTo, draggedObjects)) {
			return false;
		}

		// Filled by checkAllDraggedObjectsAreVolumes as it scans the dragged rows, then used by
		// the later checks.
		List<XIVAbstractObject> theMirrors = new ArrayList<>(draggedObjects.size());
		// Check that all selected objects are volumes.
		if (!checkAllDraggedObjectsAreVolumes(draggedObjects, theMirrors))
			return false;

		// Check that no mirror or part of mirror is selected (X mirrors
		// cannot be added to CG or removed from CG).
		if (MirrorUtils.isOneMirrorIsOrPartOfXMirror(theMirrors))
			return false;

		// Dropping on MIRRORED_VOLUMES means removing the mirrors from their
		// CG, so every dragged volume must have one.
		if (MIRRORED_VOLUMES.equals(rowDraggedTo)) {
			// Dropping on the root label removes volumes from their CG, so the drop is allowed
			// only when no dragged volume lacks a CG.
			return !SnapshotsUtil.isOneVolHasNoCG(theMirrors);
		} else if (rowDraggedTo instanceof Mirror) {
			// We want to support adding mirrored volumes to CGs in GUI just as
			// in the action add volumes to CG.
			MirrorObjectType draggedToType = ((Mirror) rowDraggedTo).getObjectType();
			// Dropping on a CG mirror reuses the enablement rule of the add-to-mirrored-CG action,
			// so drag-and-drop accepts the same volumes as the menu. Any other target, including a
			// volume mirror, returns false.
			if (draggedToType.equals(MirrorObjectType.CG)) {
				XIVActionMirrorAddToMirroredCG action = new XIVActionMirrorAddToMirroredCG(this);
				return action.isActionEnabled(theMirrors);
			}
		}
		return false;
	}

	protected boolean checkAllDraggedObjectsAreVolumes(List<Object> draggedObjects, List<XIVAbstractObject> theMirrors) {
		// Adds each Mirror to theMirrors before checking its type, so on failure the list can
		// already hold the rejected mirror. The scan stops at the first non-Mirror or non-volume
		// row, and an empty drag list returns true.
		for (Object vol : draggedObjects) {
			if (vol instanceof Mirror) {
				MirrorObjectType draggedType = ((Mirror) vol).getObjectType();
				theMirrors.add((Mirror) vol);
				if (!draggedType.equals(MirrorObjectType.VOLUME))
					return false;
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
		// Removing from a CG re-checks that all dragged rows are volume mirrors before calling
		// SnapshotsUtil. If any row fails the check, nothing is removed.
		if (MIRRORED_VOLUMES.equals(rowDraggedTo)) {// remove from cg
			List<XIVAbstractObject> theMirrors = new ArrayList<>(draggedObjects.size());
			// Check that all selected objects are volumes and not CGs.
			if (!checkAllDraggedObjectsAreVolumes(draggedObjects, theMirrors))
				return;
			SnapshotsUtil.removeVolumesFromCG(this, theMirrors);
		} else {
			// For any other target, the row is cast to Mirror and only CG targets are handled.
			// Each dragged mirror is moved separately, so one failure does not stop the remaining
			// moves.
			Mirror draggedToMirror = (Mirror) rowDraggedTo;
			if (draggedToMirror.getObjectType().equals(MirrorObjectType.CG)) {
				ConsistencyGroup cg = (ConsistencyGroup) getObjectByUniqueId(draggedToMirror.getOwnerSystemState(), ObjectType.CG, draggedToMirror
						.getLocalIndex());
				for (Object object : draggedObjects) {
					Mirror mirror = (Mirror) object;
					List<XIVAbstractObject> volumes = new ArrayList<>(1);
					volumes.add(mirror);
					ConsistencyGroup oldCg = null;
					// A volume that is already in a CG is first removed from it, because the
					// volume has to leave its old CG before it can join the target. The old CG is
					// looked up by comparing its index, as a string, with the volume's CG id, and
					// kept so the move can be undone.
					if (SnapshotsUtil.isOneVolHasCG(volumes)) {
						Volume vol = (Volume) getObjectByUniqueId(mirror.getOwnerSystemState(), ObjectType.VOLUME, mirror.getLocalIndex());

						oldCg = (ConsistencyGroup) ObjectsManager.getInstance().getObjectByFilter(mirror.getOwnerSystemState(), ObjectType.CG,
								vol.getConsistencyGroupId(), new ObjectsFilter() {
									@Override
									public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
										return ((ConsistencyGroup) obj).getIndex().toString().equals(searchVal);
									}
								});
						SnapshotsUtil.removeVolumeFromCG(this, vol);
					}

					// If adding the volume to the target CG fails, it is added back to its old CG
					// so it does not end up in no CG. A volume that had no CG stays outside any
					// CG.
					if (!MirrorUtils.addVolumeToMirroredCG(mirror, this, cg)) {
						// move failed - need to restore the volume back to the
						// old cg
						if (oldCg != null) {
							MirrorUtils.addVolumeToMirroredCG(mirror, this, oldCg);
						}
					}
				}
			}
		}
	}

	@Override
	protected void setActivated() {
		super.setActivated();
		// Clearing the cache after activation makes each status image be created again from the
		// current mirror state on the next render.
		progressImageMap.clear();
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// Returns two prefixes in a fixed order, the CG display string first and the mirror
		// display string second.
		return new String[] { ObjectType.CG.getDisplayString(), ObjectType.MIRROR.getDisplayString() };
	}
}
