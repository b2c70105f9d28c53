package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.CoupledMirroredCG;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.mirror.MirrorUtils.BarModeChangeMouseAdapter;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.mirror.actions.XIVActionMirrorActivate;
import com.obtaren.mirror.actions.XIVActionMirrorAddToMirroredCG;
import com.obtaren.mirror.actions.XIVActionMirrorChangeRPO;
import com.obtaren.mirror.actions.XIVActionMirrorChangeRole;
import com.obtaren.mirror.actions.XIVActionMirrorConvertToThreeWay;
import com.obtaren.mirror.actions.XIVActionMirrorCreate;
import com.obtaren.mirror.actions.XIVActionMirrorCreateMirroredSnapshot;
import com.obtaren.mirror.actions.XIVActionMirrorDeactivate;
import com.obtaren.mirror.actions.XIVActionMirrorDelete;
import com.obtaren.mirror.actions.XIVActionMirrorProperties;
import com.obtaren.mirror.actions.XIVActionMirrorRemoveFromCG;
import com.obtaren.mirror.actions.XIVActionMirrorShowDestinationObject;
import com.obtaren.mirror.actions.XIVActionMirrorShowMirrorConnectivity;
import com.obtaren.mirror.actions.XIVActionMirrorShowSourceObject;
import com.obtaren.mirror.actions.XIVActionMirrorSwitchRole;
import com.obtaren.mirror.actions.XIVActionRoleConflictThreeWayMirrorActivate;
import com.obtaren.mirror.actions.XIVActionRoleConflictThreeWayMirrorDeactivate;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorActivate;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorAddStandby;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorChangeRole;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorDeactivate;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorProperties;
import com.obtaren.mirror.actions.XIVActionThreeWayMirrorRevert;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.mirroring.MirroringRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.MirrorTopLevelRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Frame 43, View > Remote > Mirroring: the mirrors of all selected systems, each shown once for
 * both its source and its destination system. The top level holds the mirrored CGs, the three-way
 * mirrors and, per system, the mirrored volumes that belong to neither. Under a mirrored CG or a
 * three-way mirror are its volume mirrors.
 */
public class ConsolidatedMirroringFrame extends ConsolidatedFrame {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ConsolidatedMirroringFrame.class);

	/**
	 * The owner id of the three-way mirrors, which belong to more than one system.
	 */
	private static final String CROSS_SYSTEM = "CROSS_SYSTEM";

	private static final CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = { CONSOLIDATED_OBJECT_TYPE.MIRRORED_CG,
			CONSOLIDATED_OBJECT_TYPE.MIRROR };

	/**
	 * Progress images are cached per row object and updated in place. The cache is cleared when the
	 * frame is activated.
	 */
	private Map<Object, RDFProgressImage> progressImageMap = new HashMap<>();

	public ConsolidatedMirroringFrame(String accessibleName) {
		super(accessibleName);
		getTable().addMouseListener(new BarModeChangeMouseAdapter(this));
	}

	/**
	 * The tooltip of a remote system cell: the view tooltip of the system the target names, placed
	 * beside the cell under the mouse. There is none when the target is not a monitored system with
	 * data or the mouse is over no cell.
	 *
	 * @param table the table the cell is in
	 * @param targetName the name of the target, which is the remote system's name
	 * @return the tooltip text, or null
	 */
	public static String getTargetTooltip(XTable table, String targetName) {
		SystemState system = SystemsManager.getInstance().getSystem(targetName, targetName);
		int row = table.getOverCellRow();
		if (system == null || !system.isCachedDataAvailable() || row == -1) {
			return null;
		}
		int col = table.getOverCellColumn();
		Rectangle r = table.getCellRect(row, col, true);
		// The same placement as the system column: 100 pixels right of the cell, centred 100 pixels
		// above its middle, then kept inside the table.
		int oldTooltipY = r.y - table.getVisibleRect().y + r.height / 2 - 100;
		int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(oldTooltipY, table);
		int tooltipX = XIVToolTipSystemHW.fixTooltipXPosition(r.x + 100, table);
		table.putClientProperty("tooltipLocation", new Point(tooltipX, tooltipY + table.getVisibleRect().y));
		return XIVToolTipSystemHW.getViewToolTipText(system.getUniqueId(), tooltipX != r.x + 100, oldTooltipY - tooltipY);
	}

	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_MIRRORING;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_MIRRORING";
	}

	@Override
	public AbstractRowRenderer getTallRowRendererForTableInit() {
		return new MirrorTopLevelRowRenderer();
	}

	@Override
	protected void setActivated() {
		super.setActivated();
		progressImageMap.clear();
	}

	@Override
	public String[] getUniqueIdWithoutSystem(Object obj) {
		// A mirrored CG is the pair of the CGs on both systems, known by the merged CG id.
		if (obj instanceof CoupledMirroredCG) {
			return new String[] { ((CoupledMirroredCG) obj).getCgGlobalId() };
		}
		return super.getUniqueIdWithoutSystem(obj);
	}

	/**
	 * A volume mirror of a three-way mirror is under that three-way mirror, one in a mirrored CG is
	 * under the mirrored CG, and any other one is under the mirrored volumes of its source system.
	 */
	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		if (obj instanceof CoupledMirror && !((CoupledMirror) obj).isMirroredCG()) {
			CoupledMirror mirror = (CoupledMirror) obj;
			if (mirror.isPartOfXMirror()) {
				return mirror.getGlobalXmirrorId();
			}
			String cgId = mirror.getConsistencyGroupId();
			if (!Util.isEmpty(cgId) && !cgId.equals(getAttributeValueForUngroupedObjects())) {
				return cgId;
			}
			return getHolderSystemId(mirror);
		}
		if (obj instanceof XIVChildObject) {
			return ((XIVChildObject) obj).getParentId();
		}
		return null;
	}

	@Override
	protected String getSystemForParentUniqueId(Object obj) {
		if (obj instanceof CoupledMirror && !((CoupledMirror) obj).isMirroredCG()) {
			CoupledMirror mirror = (CoupledMirror) obj;
			// A three-way mirror belongs to no one system; the mirrored volumes row and a mirrored CG
			// row are those of the system the mirror was read from, as the engine lists them.
			return mirror.isPartOfXMirror() ? CROSS_SYSTEM : getHolderSystemId(mirror);
		}
		return super.getSystemForParentUniqueId(obj);
	}

	/**
	 * The system whose mirrored volumes row holds a volume mirror: the system it was read from, as
	 * the engine lists each system's mirrors under that system's row (a slave's source is the
	 * other system), or its source system when that is not known.
	 */
	private String getHolderSystemId(CoupledMirror mirror) {
		return Util.isEmpty(mirror.getOwnerSystemId()) ? mirror.getSourceSystemId() : mirror.getOwnerSystemId();
	}

	@Override
	protected boolean isMultiSystemsObject(Object object) {
		if ((object instanceof CoupledMirroredCG) || (object instanceof ThreeWayMirror)) {
			return true;
		}
		return super.isMultiSystemsObject(object);
	}

	@Override
	public boolean isTopLevelType(ObjectType type) {
		return ObjectType.COUPLED_MIRROR_CG.equals(type) || ObjectType.THREE_WAY_MIRROR.equals(type)
				|| ObjectType.UNGROUPED_OBJECT.equals(type);
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return (object instanceof CoupledMirror) && !((CoupledMirror) object).isMirroredCG();
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 2;
	}

	@Override
	public String getUngroupedTitle() {
		return ConsolidatedFrame.MIRRORED_VOLUMES;
	}

	@Override
	public void deleteObject() {
		if (getSelectedRowObject() instanceof CoupledMirror) {
			performAction(new XIVActionMirrorDelete(this));
		}
	}

	@Override
	protected void addModelColumns() {
		XTableModel model = getModel();

		model.addColumn(new AbstractXColumn("GENERAL_NAME", 199, XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getLocalName();
				}
				if (row instanceof XIVLogicalObject) {
					return ((XIVLogicalObject) row).getName();
				}
				return "";
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "MSMS_LOCAL_PEER_NAME");
			}
		});

		model.addColumn(CommonColumnsUtil.getDomainColumn());

		model.addColumn(new AbstractXColumn("MIRROR.ROLE", 26, XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).isLocalType() ? XIVImages.primaryVolume : XIVImages.slaveVolume;
				}
				return "";
			}

			@Override
			public boolean isEmptyHeader() {
				return true;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "current_role");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.LINK_STATUS", 24, XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).isLinked() ? XIVImages.linked : XIVImages.unlinked;
				}
				return "";
			}

			@Override
			public boolean isEmptyHeader() {
				return true;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "connected");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.RPO", XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ScheduleUtil.padTimeWithZero(((Mirror) row).getRpo());
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "specified_rpo");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.STATUS", 162, XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					// The first read creates the image; later reads update the cached one.
					if (progressImageMap.get(row) == null) {
						progressImageMap.put(row, new RDFProgressImage((Mirror) row));
					} else {
						progressImageMap.get(row).update((Mirror) row);
					}
					return progressImageMap.get(row);
				}
				return "";
			}

			@Override
			public String getToolTipText(Object rowObj) {
				RDFProgressImage rdfProgressImage = progressImageMap.get(rowObj);
				if (rdfProgressImage != null) {
					return rdfProgressImage.getTooltip();
				}
				return super.getToolTipText(rowObj);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "MIRROR_STATUS_IMAGE");
			}

			@Override
			public int getMinimumWidth() {
				return 185;
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_VOLUME", 152, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getRemoteName();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "MSMS_REMOTE_PEER_NAME");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.REMOTE_SYSTEM", XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getTargetName();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return false;
			}

			@Override
			public String getToolTipText(Object rowObj) {
				if (rowObj instanceof Mirror) {
					return getTargetTooltip(ConsolidatedMirroringFrame.this.table, ((Mirror) rowObj).getTargetName());
				}
				return super.getToolTipText(rowObj);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "target_name");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.SIZE_GB", XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getSize();
				}
				return "";
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Double.class, "size");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.USED_GB", XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getUsedCapacity();
				}
				return "";
			}

			@Override
			public String format(Number number) {
				return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY", number, null);
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Double.class, "used_capacity");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.POOL", XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getPoolName();
				}
				return "";
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "pool_name");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.SYNC_TYPE", XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getSyncType().getDisplayName();
				}
				return "";
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "sync_type");
			}
		});

		model.addColumn(new AbstractXColumn("MIRROR.TYPE", 56, XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Mirror) {
					return ((Mirror) row).getObjectType().getDisplayName();
				}
				return "";
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(String.class, "mirror_object");
			}
		});
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionMirrorCreate(this));
		return actions;
	}

	/**
	 * The menu follows the first selected row: a three-way mirror gets the three-way actions (in a
	 * role conflict, activation and deactivation on each of its systems), a mirror gets the mirror
	 * actions.
	 */
	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		ArrayList<Action> actions = new ArrayList<Action>();
		if (Util.isEmpty(selectedRowObjects)) {
			return actions;
		}
		Object firstSelected = selectedRowObjects.get(0);

		if (firstSelected instanceof ThreeWayMirror) {
			ThreeWayMirror threeWayMirror = (ThreeWayMirror) firstSelected;
			if (threeWayMirror.isRoleConflict()) {
				for (SystemState system : threeWayMirror.getAllSystems()) {
					if (system != null) {
						actions.add(new XIVActionRoleConflictThreeWayMirrorActivate(this, system));
						actions.add(new XIVActionRoleConflictThreeWayMirrorDeactivate(this, system));
					}
				}
			} else {
				actions.add(new XIVActionThreeWayMirrorActivate(this));
				actions.add(new XIVActionThreeWayMirrorDeactivate(this));
				actions.add(new XIVActionSeparator());
				actions.add(new XIVActionThreeWayMirrorChangeRole(this));
				actions.add(new XIVActionThreeWayMirrorAddStandby(this));
				actions.add(new XIVActionSeparator());
				actions.add(new XIVActionThreeWayMirrorRevert(this));
			}
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionThreeWayMirrorProperties(this));
			return actions;
		}

		if (!(firstSelected instanceof CoupledMirror)) {
			return actions;
		}
		CoupledMirror firstMirror = (CoupledMirror) firstSelected;
		actions.add(new XIVActionMirrorCreateMirroredSnapshot(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorActivate(this));
		actions.add(new XIVActionMirrorDeactivate(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorSwitchRole(this));
		actions.add(new XIVActionMirrorChangeRole(this, false));
		actions.add(new XIVActionMirrorChangeRole(this, true));
		actions.add(new XIVActionSeparator());
		// Changing the RPO is offered only for async mirrors.
		if (MirrorUtils.isMirrorAsync(firstMirror)) {
			actions.add(new XIVActionMirrorChangeRPO(this));
			actions.add(new XIVActionSeparator());
		}
		// CG membership and the three-way conversion concern volume mirrors only.
		if (!firstMirror.isMirroredCG()) {
			actions.add(new XIVActionMirrorAddToMirroredCG(this));
			actions.add(new XIVActionMirrorRemoveFromCG(this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionMirrorConvertToThreeWay(this));
			actions.add(new XIVActionSeparator());
		}
		actions.add(new XIVActionMirrorShowSourceObject(this));
		actions.add(new XIVActionMirrorShowDestinationObject(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorShowMirrorConnectivity(this));
		actions.add(new XIVActionSeparator());
		actions.add(new XIVActionMirrorProperties(this));
		return actions;
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		return false;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return new String[] { ObjectType.MIRROR.getDisplayString() };
	}

	@Override
	protected AConsolidatedRequest getRequest() {
		return new MirroringRequest();
	}

	/**
	 * The mirrored CGs, the three-way mirrors and the mirrored volumes rows share the top-level
	 * default; the rows expanded or collapsed against it are sent as exceptions.
	 */
	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
		MirroringRequest req = (MirroringRequest) request;
		boolean topLevelState = isParentLevelExpanded(false, true);
		req.setTopLevelMirrorsCollapseExpandDefault(topLevelState);
		req.setSystemsCollapseExpandDefault(topLevelState);

		ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
		req.setTopLevelMirrorsCollapseExpandExceptions(levelExceptions.getMultiSystemsObjectsExceptions());
		req.setSystemsCollapseExpandExceptions(levelExceptions.getUngroupedObjectsExceptions());
	}

	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
		MirroringRequest req = (MirroringRequest) request;
		ExpandCollapseExceptionsData topLevelData = getParentsToIgnoreFilterForChildrenData(true);
		req.forcePassFilterTopLevelMirrorsChildren(topLevelData.getMultiSystemsObjectsExceptions());
		req.forcePassFilterSystemsChildren(topLevelData.getUngroupedObjectsExceptions());
	}

	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,
			Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		MirroringRequest req = (MirroringRequest) request;
		// Both kinds of top-level row share one sort; the volume mirrors use the shared lower-level
		// sort stored under the null key.
		req.setTopLevelMirrorsSort(topLevelSortAttribute);
		req.setSystemsSort(topLevelSortAttribute);
		req.setMirrorSort(lowerLevelsSortAttributes.get(null));
	}

	@Override
	protected void setSpecficFilterForRequest(AConsolidatedRequest request, String filterFieldText) {
		((MirroringRequest) request).setMirrorFilter(
				new FieldFilterDescriptor("MSMS_LOCAL_PEER_NAME", filterFieldText, getFilterPredicate()));
	}

	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Top-level rows and the volume mirrors under them.
		return level <= 1;
	}

	/**
	 * Narrows the current request to the children of one top-level row: the mirrored volumes of
	 * one system, or the volume mirrors of one mirrored CG or three-way mirror.
	 */
	@Override
	protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject, AConsolidatedRequest currentRequest) {
		MirroringRequest request = (MirroringRequest) currentRequest;
		request.setTopLevelMirrorsCollapseExpandDefault(false);
		request.setSystemsCollapseExpandDefault(false);
		if (xivObject instanceof UngroupedObject) {
			String sysId = xivObject.getOwnerSystemId();
			request.setSystemsCollapseExpandExceptions(Arrays.asList(sysId));
			// Nothing matches the FALSE predicate, so no mirrored CG or three-way mirror comes back.
			request.setTopLevelMirrorsFilter(new FieldFilterDescriptor("id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
			request.setSystem(sysId);
		} else if ((xivObject instanceof CoupledMirroredCG) || (xivObject instanceof ThreeWayMirror)) {
			String id = getUniqueIdWithoutSystem(xivObject)[0];
			request.setTopLevelMirrorsCollapseExpandExceptions(Arrays.asList(id));
			request.setSystemFilter(new FieldFilterDescriptor("MSMS_system-id", "", CommonTypes.PREDICATE_TYPE.FALSE), true);
			request.setTopLevelMirrorsFilter(new FieldFilterDescriptor("id", id, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
		} else {
			return null;
		}
		return request;
	}

	/**
	 * The children of a mirrored CG or a three-way mirror are queried on its systems that are
	 * selected and connected.
	 */
	@Override
	protected void addChildrenReqSystemsToQuery(XIVAbstractObject xivObject, QueryObjects query) {
		if ((xivObject instanceof CoupledMirroredCG) || (xivObject instanceof ThreeWayMirror)) {
			Collection<String> selectedConnectedSystemsIds = SystemSelectionManager.getSelectedConnectedSystemsIds(-1);
			for (String sysId : xivObject.getOwnerSystemsIds()) {
				if (selectedConnectedSystemsIds.contains(sysId)) {
					query.addSystemIdToQuery(sysId);
				}
			}
		} else {
			super.addChildrenReqSystemsToQuery(xivObject, query);
		}
	}

	@Override
	protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}
}
