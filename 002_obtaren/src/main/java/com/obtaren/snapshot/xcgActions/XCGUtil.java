/*
 * Static helpers for cross-system consistency groups (XCGs, also called CSCGs) and their
 * cross-system snapshot groups (CSSGs). Dialog helpers cast the selected objects, open the
 * matching dialog and read its result as soon as setVisible returns. Lookups build field filters
 * and query ConsolidatedObjectsManager. Changes are sent as CscgAndCssgOperation requests through
 * MishmashManager, and several of them then call ChangesPoller so that the views refresh. The
 * remaining helpers build property windows, generate CSSG names that fit a length limit, record a
 * CSSG from job results, and choose a ReasonWithArgs that explains why an XCG is not stable.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVLayout;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonWithArgs;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.SnapshotGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MassConfigProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.xcg.CreateCSCGSnapshotGroup;
import com.obtaren.dialogs.xcg.CreateCrossSystemCG;
import com.obtaren.dialogs.xcg.MoveCgToXCGDialog;
import com.obtaren.dialogs.xcg.OverwriteCSCGSnapshotGroup;
import com.obtaren.dialogs.xcg.RestoreXCGFromSnapshotGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.jobsManager.McResponseWrapper;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.SET_PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.views.cscg_and_cssg.CscgAndCssgRequest;
import com.obtaren.msms.persistent_database.dbOperations.CscgAndCssgOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes.CscgOperationType;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xcliEngine.expanders.McXcgSnapGroupOperationExpander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class XCGUtil
{
	/**
	 * Marker searched for in job commands; the descriptor value is expected right after it, inside
	 * double quotes.
	 */
	private static final String SNAP_GROUP_DESCRIPTOR_COMMAND_ATT = "descriptor=";
	/**
	 * Length limit used when generating CSSG names; the rename dialog in renameCSSG allows 5 more
	 * characters, 63 in all.
	 */
	public static final int    MAX_CSSG_NAME_LENGTH             = 58;

	/**
	 * Unlike addCGToCSCG and moveCGToCSCG, an empty selection does not return early: the dialog
	 * gets a null list. Each selected object is cast to ConsistencyGroup, so any other type throws
	 * ClassCastException.
	 */
	public static String createCSCG(Collection<XIVAbstractObject> selectedCGs)
	{
		List<ConsistencyGroup> cgs = null;
		if (!Util.isEmpty(selectedCGs))
		{
			cgs = new ArrayList<ConsistencyGroup>(selectedCGs.size());
			for (XIVAbstractObject obj : selectedCGs)
			{
				cgs.add((ConsistencyGroup) obj);
			}
		}
		// The true flag is the only difference from the dialog that addCGToCSCG builds with false.
		CreateCrossSystemCG createCSCGDialog = new CreateCrossSystemCG(cgs, true);
		createCSCGDialog.setVisible(true);

		// The dialog's id is returned as soon as setVisible returns; the method name suggests a
		// canceled dialog gives no id.
		return createCSCGDialog.getCSCGIdIfNotCanceled();
	}

	/**
	 * Returns null without opening a dialog when nothing is selected; otherwise works like
	 * createCSCG with the flag set to false.
	 */
	public static String addCGToCSCG(Collection<XIVAbstractObject> selectedCGs)
	{
		if (Util.isEmpty(selectedCGs))
		{
			return null;
		}
		List<ConsistencyGroup> cgs = new ArrayList<ConsistencyGroup>(selectedCGs.size());
		for (XIVAbstractObject obj : selectedCGs)
		{
			cgs.add((ConsistencyGroup) obj);
		}
		CreateCrossSystemCG createCSCGDialog = new CreateCrossSystemCG(cgs, false);
		createCSCGDialog.setVisible(true);

		return createCSCGDialog.getCSCGIdIfNotCanceled();
	}

	/**
	 * Same casting and empty check as addCGToCSCG, but opens MoveCgToXCGDialog instead.
	 */
	public static String moveCGToCSCG(Collection<XIVAbstractObject> selectedCGs)
	{
		if (Util.isEmpty(selectedCGs))
		{
			return null;
		}
		List<ConsistencyGroup> cgs = new ArrayList<ConsistencyGroup>(selectedCGs.size());
		for (XIVAbstractObject obj : selectedCGs)
		{
			cgs.add((ConsistencyGroup) obj);
		}
		MoveCgToXCGDialog createCSCGDialog = new MoveCgToXCGDialog(cgs);
		createCSCGDialog.setVisible(true);

		return createCSCGDialog.getCSCGIdIfNotCanceled();
	}

	/**
	 * Each selected object must be a CrossSystemCG. The result is the name that the dialog reports
	 * through getSnapGroupName(true).
	 */
	public static String createCSCGSnapshotGroupAdv(Collection<XIVAbstractObject> selectedCSCGs)
	{
		if (Util.isEmpty(selectedCSCGs))
		{
			return null;
		}
		List<CrossSystemCG> cgs = new ArrayList<CrossSystemCG>(selectedCSCGs.size());
		for (XIVAbstractObject obj : selectedCSCGs)
		{
			cgs.add((CrossSystemCG) obj);
		}
		CreateCSCGSnapshotGroup dialog = new CreateCSCGSnapshotGroup(cgs);
		dialog.setVisible(true);

		return dialog.getSnapGroupName(true);
	}

	/**
	 * Util.isEmpty is applied to a single object here, so a null XCG returns null before the
	 * dialog is created.
	 */
	public static String overwriteCSCGSnapshotGroupDialog(CrossSystemCG xcg)
	{
		if (Util.isEmpty(xcg))
		{
			return null;
		}
		OverwriteCSCGSnapshotGroup dialog = new OverwriteCSCGSnapshotGroup(xcg);
		dialog.setVisible(true);

		return dialog.getSnapGroupName(true);
	}

	/**
	 * Same pattern as overwriteCSCGSnapshotGroupDialog, using the restore dialog.
	 */
	public static String restoreCSCGSnapshotGroupDialog(CrossSystemCG xcg)
	{
		if (Util.isEmpty(xcg))
		{
			return null;
		}
		RestoreXCGFromSnapshotGroup dialog = new RestoreXCGFromSnapshotGroup(xcg);
		dialog.setVisible(true);

		return dialog.getSnapGroupName(true);
	}

	/**
	 * There is no null check: sgToDuplicate must be non-null because its maximum priority is read
	 * to seed the dialog.
	 */
	public static String duplicateXCGSnapshotGroupAdv(CrossSystemCG parentCscg, CrossSystemSnapGroup sgToDuplicate)
	{
		CreateCSCGSnapshotGroup dialog = new CreateCSCGSnapshotGroup(parentCscg, sgToDuplicate, sgToDuplicate.getMaximumPriority());
		dialog.setVisible(true);
		return dialog.getSnapGroupName(true);
	}

	/**
	 * True when at least one XCG has exactly this name; the check goes through getCSCG.
	 */
	public static boolean isCSCGNameExists(String name)
	{
		return getCSCG(name) != null;
	}

	/**
	 * Matches names as strings across all systems. When no XCG matches the result is null; when
	 * several match, the first one returned by the iterator wins.
	 */
	public static CrossSystemCG getCSCG(String name)
	{
		IFilterDescriptor filter = new FieldFilterDescriptor("name", name, PREDICATE_TYPE.EQUALS_AS_STRING);
		Collection<XIVAbstractObject> cscgs = ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectsByFilterAttribute(
				CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, filter);
		return Util.isEmpty(cscgs) ? null : (CrossSystemCG) cscgs.iterator().next();
	}
	/**
	 * Same as getCSCG, but it matches on the "id" field.
	 */
	public static CrossSystemCG getCSCGById(String id)
	{
		IFilterDescriptor filter = new FieldFilterDescriptor("id", id, PREDICATE_TYPE.EQUALS_AS_STRING);
		Collection<XIVAbstractObject> cscgs = ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectsByFilterAttribute(
				CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, filter);
		return Util.isEmpty(cscgs) ? null : (CrossSystemCG) cscgs.iterator().next();
	}

	/**
	 * With onlyVisible false, a null filter is passed and every known XCG is requested.
	 */
	public static Collection<XIVAbstractObject> getAllCSCGs(boolean onlyVisible)
	{
		if (!onlyVisible)
		{
			return ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectsByFilterAttribute(
					CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, null);
		}

		// visible cscgs are fetched through a query on the connected or prefetching systems

		CscgAndCssgRequest request = new CscgAndCssgRequest();
		// The system filter uses the FALSE predicate with the flag set to true, and the systems to
		// query are then set explicitly to the connected or prefetching ones.
		request.setSystemFilter(new FieldFilterDescriptor("MSMS_system-id", "", PREDICATE_TYPE.FALSE), true);
		request.setSystems(SystemsManager.getInstance().getConnectedOrPrefetchingSystemsIds());

		// The query object comes from the cache for this request, so repeated calls can reuse it.
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(query);
		// Callers must handle null here, which differs from the onlyVisible false path.
		if (consolidatedObjectsFromServer == null)
		{
			return null;
		}

		// The results are copied into a new LinkedList, so a caller can change the returned
		// collection without touching the query result.
		return new LinkedList<XIVAbstractObject>(consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects());
	}

	/**
	 * The unchecked and raw-type warnings are suppressed because a Set is passed as the filter
	 * value to FieldFilterDescriptor.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Collection<ConsistencyGroup> getCGsByNames(SystemState system, Set<String> cgNames)
	{
		// The CONTAINS set predicate matches CGs on the given system whose name is any member of
		// cgNames.
		FieldFilterDescriptor valuesFilter = new FieldFilterDescriptor("name", cgNames, SET_PREDICATE_TYPE.CONTAINS);
		Collection<XIVAbstractObject> objectsByFilterAttribute = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(
				system, CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, valuesFilter);
		Collection<ConsistencyGroup> cgs = new LinkedList<ConsistencyGroup>();
		// Each result is cast to ConsistencyGroup. If nothing matches, the returned list is empty.
		for (XIVAbstractObject xivAbstractObject : objectsByFilterAttribute)
		{
			cgs.add((ConsistencyGroup) xivAbstractObject);
		}
		return cgs;
	}


	/**
	 * Returns false without querying when the GUI is not connected to the server, when no snapshot
	 * group has that name, or when the group has no customized id.
	 */
	public static boolean isSnapshotGroupIsPartOfCSSG(SystemState system, String cgId, String snapGroupName)
	{
		if (XIVState.isConnectedToServer()) // only in this case we try to check
		{
			SnapshotGroup snapGroup = (SnapshotGroup) ObjectsManager.getInstance().getObjectByName(system, ObjectType.SNAPSHOT_GROUP, snapGroupName);
			if (snapGroup != null && snapGroup.hasCustomizedId())
			{
				// The snapshot group's descriptor is matched against sg_id and ANDed with the CG
				// id. Any CS_SNAP_GROUP_SG row that matches both means the group belongs to a
				// CSSG.
				IFilterDescriptor sgFilter = new FieldFilterDescriptor("sg_id", snapGroup.getDescriptor(), PREDICATE_TYPE.EQUALS_AS_STRING);
				IFilterDescriptor cgFilter = new FieldFilterDescriptor("cg_id", cgId, PREDICATE_TYPE.EQUALS_AS_STRING);

				IFilterDescriptor filter = new AndFilterDescriptor(sgFilter, cgFilter);

				Collection<XIVAbstractObject> cscgs = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(system,
						CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG, filter);
				return !Util.isEmpty(cscgs);
			}
		}
		return false;

	}

	/**
	 * Returns the toString of the first selected CG that is under a CSCG, or null if none is.
	 * Every element must be a ConsistencyGroup.
	 */
	public static String isOneCgPartOfCSCG(ArrayList<?> selectedRowObjects)
	{
		for (Object object : selectedRowObjects)
		{
			if (((ConsistencyGroup) object).isUnderCSCG())
			{
				return object.toString();
			}
		}
		return null;
	}

	/**
	 * Flattens the XCG's per-system CG lists into one list. The order follows the key iteration of
	 * the map that getSysIdsToCgs returns.
	 */
	public static Collection<ConsistencyGroup> getCGsObjectsForCSCG(CrossSystemCG cscg)
	{
		Collection<ConsistencyGroup> cgs = new LinkedList<ConsistencyGroup>();
		Map<String, List<ConsistencyGroup>> sysIdsToCgs = cscg.getSysIdsToCgs();
		Set<String> sysIds = sysIdsToCgs.keySet();
		for (String sysId : sysIds)
		{
			List<ConsistencyGroup> list = sysIdsToCgs.get(sysId);
			cgs.addAll(list);
		}
		return cgs;
	}

	/**
	 * CGs without an XCG, whose id is null, are skipped. The Set collapses CGs from the same XCG
	 * into one id, so three CGs in XCGs 4, 4 and none give {4}.
	 */
	public static Set<Long> getXCGsIdsOfCGs(Collection<ConsistencyGroup> cgs)
	{
		Set<Long> xcgsIds = new HashSet<Long>();
		for (ConsistencyGroup cg : cgs)
		{
			Long cscgId = cg.getCSCGId();
			if (cscgId != null)
			{
				xcgsIds.add(cscgId);
			}
		}
		return xcgsIds;
	}
	/**
	 * True when a CSSG with this exact name exists; the check goes through getCSSG.
	 */
	public static boolean isCrossSystemsSnapshotGroupExists(String snapGroupName)
	{
		return getCSSG(snapGroupName) != null;
	}

	/**
	 * Same lookup as getCSCG, but for CS_SNAP_GROUP objects; returns null when nothing matches.
	 */
	public static CrossSystemSnapGroup getCSSG(String name)
	{
		IFilterDescriptor filter = new FieldFilterDescriptor("name", name, PREDICATE_TYPE.EQUALS_AS_STRING);
		Collection<XIVAbstractObject> crossSystemSGs = ConsolidatedObjectsManager.getInstance().getCrossSystemsObjectsByFilterAttribute(
				CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, filter);
		return Util.isEmpty(crossSystemSGs) ? null : (CrossSystemSnapGroup) crossSystemSGs.iterator().next();
	}
	/**
	 * Groups CG unique ids by owner system id while keeping input order. For example, CGs a and b
	 * on sys1 and c on sys2 give {sys1:[a,b], sys2:[c]}. An empty input gives an empty map.
	 */
	public static Map<String, List<String>> getCgIdBySystemIdMap(List<ConsistencyGroup> selectedCGs)
	{
		Map<String, List<String>> cgIdBySystemId = null;
		cgIdBySystemId = new HashMap<String, List<String>>();
		for (ConsistencyGroup cg : selectedCGs)
		{
			List<String> list = cgIdBySystemId.get(cg.getOwnerSystemId());
			if (list == null)
			{
				list = new LinkedList<String>();
				cgIdBySystemId.put(cg.getOwnerSystemId(), list);
			}
			list.add(cg.getUniqueId());
		}
		return cgIdBySystemId;
	}

	/**
	 * Same grouping as getCgIdBySystemIdMap, but it keeps the CG objects instead of their ids.
	 */
	public static Map<String, List<ConsistencyGroup>> getCgObjBySystemIdMap(List<ConsistencyGroup> selectedCGs)
	{
		Map<String, List<ConsistencyGroup>> cgObjBySystemId = new HashMap<String, List<ConsistencyGroup>>();
		for (ConsistencyGroup cg : selectedCGs)
		{
			List<ConsistencyGroup> list = cgObjBySystemId.get(cg.getOwnerSystemId());
			if (list == null)
			{
				list = new LinkedList<ConsistencyGroup>();
				cgObjBySystemId.put(cg.getOwnerSystemId(), list);
			}
			list.add(cg);
		}
		return cgObjBySystemId;
	}

	/**
	 * Same grouping by owner system id, applied to snapshot groups.
	 */
	public static Map<String, List<SnapshotGroup>> getSgObjBySystemIdMap(List<SnapshotGroup> selectedSGs)
	{
		Map<String, List<SnapshotGroup>> sgObjBySystemId = new HashMap<String, List<SnapshotGroup>>();
		for (SnapshotGroup cg : selectedSGs)
		{
			List<SnapshotGroup> list = sgObjBySystemId.get(cg.getOwnerSystemId());
			if (list == null)
			{
				list = new LinkedList<SnapshotGroup>();
				sgObjBySystemId.put(cg.getOwnerSystemId(), list);
			}
			list.add(cg);
		}
		return sgObjBySystemId;
	}

	// cscgId == null means to remove the cg from its xcg
	public static boolean moveCGsToXCG(Long cscgId, List<ConsistencyGroup> movedCGs)
	{
		// a) remove cscg id from the ones that are in different XCG
		List<ConsistencyGroup> cgsToRemoveFromXCG = new ArrayList<ConsistencyGroup>(); // maybe empty list
		// check for conflicts in XCG association
		for (ConsistencyGroup consistencyGroup : movedCGs)
		{
			// A CG is detached first only when it already belongs to a different XCG. For a target
			// of 9, a CG in XCG 7 is detached, while a CG in XCG 9 or in no XCG is not. With a
			// null target, every CG that has an XCG is detached.
			Long currentCgCscgId = consistencyGroup.getCSCGId();
			if (currentCgCscgId != null && !currentCgCscgId.equals(cscgId))
			{
				cgsToRemoveFromXCG.add(consistencyGroup);
			}
		}
		if (!cgsToRemoveFromXCG.isEmpty())
		{
			// remove CGs from their XCGs.
			CscgAndCssgOperation operation = new CscgAndCssgOperation(CscgOperationType.REMOVE_CG_FROM_XCG);
			// A single REMOVE_CG_FROM_XCG operation carries the conflicting CG ids grouped by
			// system. It runs before the add so that no CG is in two XCGs at once.
			Map<String, List<String>> cgIdBySystemId = XCGUtil.getCgIdBySystemIdMap(cgsToRemoveFromXCG);
			operation.setCgIdBySystemId(cgIdBySystemId);
			MishmashManager.getInstance().performDbOperation((DbOperation) operation);

		}
		MishmashMapResponse performXcgOperation = null;
		if (cscgId != null)
		{
			CscgAndCssgOperation operation = new CscgAndCssgOperation(CscgOperationType.ADD_CG_TO_XCG);
			// Every moved CG is sent in the add operation, including CGs that were never in a
			// conflicting XCG.
			Map<String, List<String>> cgIdBySystemId = XCGUtil.getCgIdBySystemIdMap(movedCGs);
			operation.setCscgId(cscgId);
			operation.setCgIdBySystemId(cgIdBySystemId);
			performXcgOperation = MishmashManager.getInstance().performDbOperation((DbOperation) operation);
		}
		// The poller is notified whether or not any operation ran, so the views re-read the XCG
		// membership.
		ChangesPoller.getInstance().notifyChangesGetNeeded();

		// Only the add response decides the result, so a null cscgId always returns false,
		// whatever the removal did.
		return performXcgOperation != null;
	}

	/**
	 * Returns true when the DB operation gives a non-null response. Unlike moveCGsToXCG, it does
	 * not notify ChangesPoller.
	 */
	public static boolean renameXCG(Long cscgId, String newName)
	{
		CscgAndCssgOperation operation = new CscgAndCssgOperation(CscgOperationType.RENAME_XCG);
		operation.setCscgId(cscgId);
		operation.setCscgName(newName);
		MishmashMapResponse performXcgOperation = null;
		performXcgOperation = MishmashManager.getInstance().performDbOperation((DbOperation) operation);
		return performXcgOperation != null;
	}

	public static void showXCGProperties(CrossSystemCG xcg)
	{
		String xcgName = xcg.getName();
		String title = BundleManager.getInstance().getMessage(Resource.titles, "XCG_PROPERTIES");

		// Three rows, each with a label, a value and a widget spec ("type| caption"). The row
		// count must match the number of blocks filled in below.
		String[][] cgProperties = new String[3][3];
		int i = 0;

		cgProperties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
		cgProperties[i][1] = xcgName.trim();
		// The post-increment on the third column moves i to the next row only after the whole row
		// is filled.
		cgProperties[i++][2] = "JtextField| General";

		cgProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "XCG_SYSTEMS_COUNT");
		cgProperties[i][1] = Integer.toString(xcg.getSystemsCount());
		cgProperties[i++][2] = "TextField| Systems Count";

		cgProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "XCG_CGS_COUNT");
		cgProperties[i][1] = Integer.toString(xcg.getCgsCount());
		cgProperties[i++][2] = "TextField| CGs Count";

		XIVPropertyWindow pDialog = new XIVPropertyWindow(cgProperties, XIVLayout.pTextSnapsNameWidth, title);
		pDialog.setVisible(true);
	}

	public static void showXCGSnapGroupProperties(CrossSystemSnapGroup cssg)
	{
		String name = cssg.getName();
		String title = BundleManager.getInstance().getMessage(Resource.titles, "XCG_SNAP_GROUP_PROPERTIES");
		// "yes" or "no" is used as the key into the YES_NO_COMBO enum bundle below, not shown
		// directly.
		String locked = cssg.isLocked() ? "yes" : "no";
		// Six rows; the array size must match the six blocks that follow.
		String[][] csProperties = new String[6][3];
		int i = 0;

		csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
		csProperties[i][1] = name.trim();
		csProperties[i++][2] = "JtextField| name";

		csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "CSCG_NAME_PROPERTY_DIALOG");
		csProperties[i][1] = cssg.getCscgName().trim();
		csProperties[i++][2] = "TextField| XCG";

		csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "XCG_SYSTEMS_COUNT");
		csProperties[i][1] = Integer.toString(cssg.getOwnerSystemsIds().size());
		csProperties[i++][2] = "TextField| Systems Count";

		csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "XCG_SNAP_GROUP_SGS_COUNT");
		csProperties[i][1] = Integer.toString(cssg.getSgsCount());
		csProperties[i++][2] = "TextField| CGs Count";

		csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DELETE");
		csProperties[i][1] = cssg.getDeletePriority();
		csProperties[i++][2] = "TextField| Delete";

		csProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.LOCKED");
		csProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", locked);
		csProperties[i++][2] = "ComboBox| Lock behaviour";

		XIVPropertyWindow pDialog = new XIVPropertyWindow(csProperties, XIVLayout.pTextSnapsNameWidth, title);
		pDialog.setVisible(true);
	}
	public static String getAutoNameForCrossSystemSnapGroup(CrossSystemCG xcg)
	{
		// The candidate names are checked against this set of existing CSSG names, which is read
		// once before the loop.
		Set<String> allCrossSystemSnapGroupsNamesOfXCG = xcg.getAllCrossSystemSnapGroupsNamesOfXCG();
		int currentIndex = 1;
		String xcgName = xcg.getName();
		String cssgName = null;
		// Tries index 1, 2, 3 and so on until a name is free both among the XCG's CSSGs and on
		// every member system. The loop has no upper bound.
		while (cssgName == null)
		{

			// The suffix is ".snap_group." plus the index, padded by Util.padWithLeftZeros to
			// width 5.
			String postFix = ".snap_group." + Util.padWithLeftZeros(currentIndex, 5);
			// Long XCG names are shortened so that the whole candidate fits MAX_CSSG_NAME_LENGTH;
			// see getCssgNameWithMaximumLength.
			cssgName = getCssgNameWithMaximumLength(xcgName, postFix, MAX_CSSG_NAME_LENGTH);
			if (allCrossSystemSnapGroupsNamesOfXCG.contains(cssgName))
			{
				cssgName = null;
			}
			if (cssgName != null)
			{
				// Even a name that is new among CSSGs is rejected when one of the per-CG snapshot
				// group names it would produce already exists on that CG's system.
				Pair<String, String> checkCSSGNameIsPossible = checkCSSGNameIsPossible(xcg, cssgName);
				if (checkCSSGNameIsPossible != null)
				{
					cssgName = null;
				}
			}
			currentIndex++;
		}
		return cssgName;
	}
	/**
	 * Returns the first (system id, snapshot group name) pair that would clash, or null if the
	 * name can be used everywhere.
	 */
	public static Pair<String, String> checkCSSGNameIsPossible(CrossSystemCG xcg, String cssgName)
	{
		Map<String, Set<String>> allSnapGroupsNamesPerSystem = xcg.getAllSnapGroupsNamesPerSystem();
		Map<String, List<ConsistencyGroup>> sysIdsToCgs = xcg.getSysIdsToCgs();
		for (String sysId : sysIdsToCgs.keySet())
		{
			List<ConsistencyGroup> cgNamesForSystem = sysIdsToCgs.get(sysId);
			for (ConsistencyGroup consistencyGroup : cgNamesForSystem)
			{
				// The real snapshot group name on each system is derived from the CG name and the
				// CSSG name, so the check has to be made per CG.
				String nameToBeUsed = McXcgSnapGroupOperationExpander.createSnapGroupName(consistencyGroup.getName(), cssgName);
				// This expects allSnapGroupsNamesPerSystem to hold an entry for every system in
				// sysIdsToCgs; a missing entry makes get return null and throws
				// NullPointerException.
				if (allSnapGroupsNamesPerSystem.get(sysId).contains(nameToBeUsed))
				{
					return new Pair<String, String>(sysId, nameToBeUsed);
				}
			}
		}
		return null;
	}
	/**
	 * Creates a cross system snapshot group in the DB from the snapshot groups created by the given job statuses.
	 * A descriptor command updates the snapshot group handled just before it.
	 *
	 * @return the id of the created cross system snapshot group
	 */
	public static Long createXcgSnapshotGroupFromRunStatuses(List<McJobStatus> lastRunStatuses,
	                                                         CrossSystemCG cscgToForSnapGroup, String xSnapGroupName)
	{
		// The name is rejected before any result is processed, so a null name changes nothing.
		if (xSnapGroupName == null)
		{
			throw new IllegalArgumentException("xSnapGroupName must not be null");
		}
		// This holds the most recently parsed snapshot group. A descriptor command applies to it,
		// so a descriptor wrapper that appears before any snapshot group response would throw
		// NullPointerException.
		SnapshotGroup lastSnapGroupToUpdateDescriptor = null;
		List<SnapshotGroup> createdSnapshotGroups = new ArrayList<SnapshotGroup>();
		for (McJobStatus jobStatus : lastRunStatuses)
		{
			String systemId = jobStatus.getSystemId();
			List<McResponseWrapper> resultWrappers = jobStatus.getResultWrappers();
			for (McResponseWrapper mcResponseWrapper : resultWrappers)
			{
				String command = mcResponseWrapper.getCommand();
				if (command.contains(SNAP_GROUP_DESCRIPTOR_COMMAND_ATT))
				{
					// For a command containing descriptor="abc", the index first lands on the
					// opening quote; the increment skips it, and the substring runs to the next
					// quote, which gives abc.
					int indexOfDescValue = command.indexOf(SNAP_GROUP_DESCRIPTOR_COMMAND_ATT) + SNAP_GROUP_DESCRIPTOR_COMMAND_ATT.length();
					indexOfDescValue++; // skip the opening quote
					String descriptor = command.substring(indexOfDescValue, command.indexOf("\"", indexOfDescValue));
					lastSnapGroupToUpdateDescriptor.setDescriptor(descriptor);
				}
				else if (mcResponseWrapper.getResponse().getStringByPath(ObjectsManager.ObjectType.SNAPSHOT_GROUP.getTypeTag() + "."
				                                                         + "name") != null)
				{
					MishmashMapResponse response = mcResponseWrapper.getResponse();
					// The snapshot time is flattened into one string before the response is handed
					// to the objects manager.
					fixSnapshotTimeValueInResponse(response);
					Collection<XIVAbstractObject> handleMishmashResponse = ConsolidatedObjectsManager.getInstance().handleMishmashResponse(systemId, ObjectType.SNAPSHOT_GROUP, null, response);
					// Only the first parsed object is kept; the response is expected to describe
					// exactly one snapshot group.
					lastSnapGroupToUpdateDescriptor = (SnapshotGroup) handleMishmashResponse.iterator().next();
					// it should be the snapshot group:
					createdSnapshotGroups.add(lastSnapGroupToUpdateDescriptor);
				}
			}
		}

		for (SnapshotGroup snapshotGroup : createdSnapshotGroups)
		{
			String consistencyGroupName = snapshotGroup.getConsistencyGroupName();

			// The response gives the CG only by name, so the CG id is resolved on the owner
			// system. If no CG has that name, the lookup returns null and the next line throws.
			XIVLogicalObject cgByName = ObjectsManager.getInstance().getObjectByName(snapshotGroup.getOwnerSystemState(), ObjectType.CG, consistencyGroupName);
			snapshotGroup.setConsistencyGroupId(cgByName.getUniqueId());
		}

		// Builds a map from system id to a map from CG id to snapshot group descriptor, which the
		// DB operation uses. A second snapshot group for the same CG on the same system overwrites
		// the first.
		Map<String, Map<String, String>> systemIdToCgIdToSnapGroupId = new HashMap<String, Map<String, String>>();
		for (SnapshotGroup snapshotGroup : createdSnapshotGroups)
		{
			String ownerSystemId = snapshotGroup.getOwnerSystemId();
			Map<String, String> cgIdToSGIdMap = systemIdToCgIdToSnapGroupId.get(ownerSystemId);
			if (cgIdToSGIdMap == null)
			{
				cgIdToSGIdMap = new HashMap<String, String>();
				systemIdToCgIdToSnapGroupId.put(ownerSystemId, cgIdToSGIdMap);
			}
			cgIdToSGIdMap.put(snapshotGroup.getConsistencyGroupId(), snapshotGroup.getDescriptor());
		}

		// persist info into DB
		CscgAndCssgOperation operation = new CscgAndCssgOperation(CscgOperationType.CREATE_XCG_SNAP_GROUP);
		operation.setCscgId(cscgToForSnapGroup.getCscgId());
		operation.setSystemIdToCgIdToSnapGroupId(systemIdToCgIdToSnapGroupId);
		operation.setCssgName(xSnapGroupName);
		MishmashMapResponse performXcgOperation = MishmashManager.getInstance().performDbOperation((DbOperation) operation);

		// The new CSSG id is parsed from the "id" field of the response. A null response or a
		// non-numeric id throws.
		return Long.parseLong(performXcgOperation.get("id").getValue().toString());
	}

	/**
	 * Raw casts walk the generic response structure, hence the suppressed warnings.
	 */
	@SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
	private static void fixSnapshotTimeValueInResponse(MishmashMapResponse response)
	{
		StringBuffer time = new StringBuffer();
		IMsmsParameterValue iMsmsParameterValue = response.get(ObjectType.SNAPSHOT_GROUP.getTypeTag());
		List snapshotGroupData = (List) iMsmsParameterValue.getValue();
		// Only the first snapshot group entry in the response is updated.
		Map mapToUpdate = (Map) snapshotGroupData.iterator().next();
		IMsmsParameterValue snapshotTimeData = (IMsmsParameterValue) mapToUpdate.get("snapshot_time");
		// When snapshot_time is not a list, for example when it is already a plain string, the
		// response is left untouched.
		if (snapshotTimeData != null && snapshotTimeData.getValue() instanceof List)
		{
			Map snapshotTimeDataMap = (Map) ((List) snapshotTimeData.getValue()).iterator().next();
			List snapshotTimeDataList = (List) ((IMsmsParameterValue) snapshotTimeDataMap.get("time_parts")).getValue();
			Map<String, Object> timePartsMap = (Map<String, Object>) snapshotTimeDataList.iterator().next();
			// The time parts are looked up with their full dotted keys and joined as "Y-M-D
			// h:m:s". A missing part yields null, which StringBuffer appends as the text "null".
			time.append(getValueFromMsmsStringValue(timePartsMap, "snapshot_time.time_parts.year")).append("-").append(getValueFromMsmsStringValue(timePartsMap, "snapshot_time.time_parts.month")).append(
					"-").append(getValueFromMsmsStringValue(timePartsMap, "snapshot_time.time_parts.day")).append(" ").append(
					getValueFromMsmsStringValue(timePartsMap, "snapshot_time.time_parts.hours")).append(":").append(
					getValueFromMsmsStringValue(timePartsMap, "snapshot_time.time_parts.minutes")).append(":").append(
					getValueFromMsmsStringValue(timePartsMap, "snapshot_time.time_parts.seconds"));
			// The nested time structure is replaced in place by a single MsmsStringValue, so later
			// parsing of the response sees a flat string.
			mapToUpdate.put("snapshot_time", new MsmsStringValue(time.toString()));
		}
	}
	/**
	 * Returns null when the key is absent. A present value must be an MsmsStringValue, or the cast
	 * throws.
	 */
	private static String getValueFromMsmsStringValue(Map msmsData,String key)
	{
		Object object = msmsData.get(key);
		if (object != null)
		{
			return ((MsmsStringValue) object).getValue().toString();
		}
		return null;
	}
	/**
	 * The DB response is ignored, and unlike the rename paths no poller notification follows.
	 */
	public static void deleteCrossSystemSnapshotGroup(CrossSystemSnapGroup cssg)
	{
		CscgAndCssgOperation operation = new CscgAndCssgOperation(CscgOperationType.DELETE_XCG_SNAP_GROUP);
		operation.setCssgId(cssg.getCssgId());
		MishmashManager.getInstance().performDbOperation((DbOperation) operation);
	}

	public static void renameCSSG(CrossSystemSnapGroup cssg)
	{
		String snapshotGroupName = cssg.getName();
		XIVDialogParm parm = new XIVRenameDialogParam(snapshotGroupName, null);
		parm.setReturnString(snapshotGroupName);
		parm.setObjectType(ObjectType.XSNAPSHOT_GROUP);
		// The dialog allows up to 63 characters, which is 5 more than the auto-name limit.
		parm.setMaxLength(XCGUtil.MAX_CSSG_NAME_LENGTH + 5);

		XIVDialog renameDialog = new XIVDialog(BundleManager.getInstance().getMessage(Resource.titles, "RENAME_XCG_SNAPSHOT_GROUP", snapshotGroupName),
				BundleManager.getInstance().getMessage(Resource.actions, "ENTER_NEW_SNAPSHOT_GROUP_NAME"), 2,
				3, parm);
		renameDialog.setVisible(true);

		// A null return string is taken as cancel, and nothing is sent.
		final String newName  = parm.getReturnString();
		if (newName == null)
		{
			return;
		}

		// cssgId and newName are final so that the anonymous handler below can capture them.
		final Long cssgId = cssg.getCssgId();

		List<McOperation<?>> operations = new ArrayList<McOperation<?>>(1);
		// A single operation renames the CSSG's snapshot groups on the owner systems listed below.
		// The DB rename waits until those commands succeed.
		operations.add(McXcgSnapGroupOperationFactory.renameXcgSnapGroup(cssgId, newName));

		ProgressHandler massConProgressHandler = new MassConfigProgressHandler(operations, cssg.getOwnerSystemsIds(), true,
		BundleManager.getInstance().getMessage(Resource.titles, "MC_LOG_TITLE_CSCG_SNAP_GROUP_RENAME"))
		{
			// The DB record is renamed only after the system-side renames run with no failures.
			// The poller is notified only if the DB operation returns a response.
			@Override
			protected void doWhenNoFailuers(List<McJobStatus> jobStatuses, List<McResponseWrapper> successfullResultWrappers)
			{
				CscgAndCssgOperation operation = new CscgAndCssgOperation(CscgOperationType.RENAME_XCG_SNAP_GROUP);
				operation.setCssgId(cssgId);
				operation.setCssgName(newName);
				MishmashMapResponse performXcgOperation = null;
				performXcgOperation = MishmashManager.getInstance().performDbOperation((DbOperation) operation);
				boolean success = performXcgOperation != null;
				if (success)
				{
					ChangesPoller.getInstance().notifyChangesGetNeeded();
				}
			}

			// The run counts as successful only when no system failed and none was skipped, so any
			// skipped system means failure.
			@Override
			protected boolean checkIfSuccessfullyFinished(int sysResOk, int sysResFail, int sysResSkip)
			{
				return sysResFail == 0 && sysResSkip == 0;
			}
		};

		// Starts the command run through the progress handler, which then calls the hooks above.
		MultipleCommandsUtil.runMultipleCommandWithLogics(massConProgressHandler);
	}
	public static boolean isCssgSnapGroupsCountEqualsCscgCgsCount(CrossSystemCG cscg, CrossSystemSnapGroup cssg)
	{
		// When the count is missing, it is computed by summing the per-system snapshot group lists
		// and stored on the CSSG, so this check changes the CSSG as a side effect.
		if (cssg.getSgsCount() == null)
		{
			Map<String, List<SnapshotGroup>> sysIdsToSgs = cssg.getSysIdsToSgs();
			int sgCount = 0;
			for (String sysId : sysIdsToSgs.keySet())
			{
				List<SnapshotGroup> sgsForSystem = sysIdsToSgs.get(sysId);
				sgCount += sgsForSystem.size();
			}
			cssg.setSgsCount(sgCount);
		}
		// Objects.equals compares the two counts as objects. For example, an XCG with 3 CGs and a
		// CSSG with 2+1 snapshot groups gives true.
		if (!Objects.equals(cscg.getCgsCount(), cssg.getSgsCount()))
		{
			return false;
		}
		return true;
	}
	/**
	 * Stops at the first snapshot group whose volumes do not match its CG's volumes. A CSSG with
	 * no snapshot groups gives true.
	 */
	public static boolean areCSSGSnapGroupsMatchCGVolumes(CrossSystemSnapGroup cssg)
	{
		List<SnapshotGroup> cssgSnapshotGroups = cssg.getCssgSnapshotGroups();
		for (SnapshotGroup sg : cssgSnapshotGroups)
		{
			if (!ConsistencyGroupUtil.areSnapGroupVolumesMatchCgVolumes(sg))
			{
				return false;
			}

		}
		return true;
	}
	public static String getCssgNameWithMaximumLength(String xcgName, String postFix, int maxLength)
	{
		String name = xcgName + postFix;
		// Names within the limit are returned unchanged.
		if (name.length() > maxLength)
		{
			int missingSpace = name.length() - maxLength;
			// If the XCG name alone can absorb the overflow, characters are cut from its end. For
			// example, a 50-character name with a 17-character suffix and a limit of 58 has an
			// overflow of 9, so the name is cut to 41 and the result is exactly 58 long.
			if (xcgName.length() > missingSpace)
			{
				xcgName = xcgName.substring(0, xcgName.length() - missingSpace);
				name = xcgName + postFix;
			}
			else
			{
				// Otherwise a name longer than 5 characters is cut to 5 and the method recurses.
				// For example, 8 + 60 with a limit of 58 becomes 5 + 60, which has an overflow of
				// 7 on the second pass.
				if (xcgName.length() > 5)
				{
					xcgName = xcgName.substring(0, 5);
					return getCssgNameWithMaximumLength(xcgName, postFix, maxLength);

				}
				else
				{
					// With 5 or fewer name characters, the suffix loses its leading characters
					// instead. In the example above, 7 are dropped, giving 5 + 53 = 58.
					postFix = postFix.substring(missingSpace, postFix.length());
					name = xcgName + postFix;
				}
			}
		}
		return name;
	}
	public static ReasonWithArgs getUnstableStateReason(CrossSystemCG xcg, boolean isForActions)
	{
		// A stable XCG has no reason, so the result is null.
		if (xcg.isStableStateForActions())
		{
			return null;
		}
		// at least one problem was detected
		List<String> unmonitoredSystemsNamesInMSMS = xcg.getUnmonitoredSystemsNamesInMSMS();
		// Systems that MSMS does not monitor take priority over every other cause.
		if (!Util.isEmpty(unmonitoredSystemsNamesInMSMS))
		{
			String systemName = unmonitoredSystemsNamesInMSMS.iterator().next(); // in order to get the correct wording. if only one exist
			// The message names one system in both cases. The multi-system wording is used when
			// more than one system is unmonitored.
			ReasonIDs rid = unmonitoredSystemsNamesInMSMS.size() > 1 ? ReasonIDs.CSCG_MULTI_SYSTEMS_NOT_IN_MSMS
			                                                        : ReasonIDs.CSCG_SYSTEM_NOT_IN_MSMS;
			return new ReasonWithArgs(rid, new String[]{systemName, xcg.getName()});
		}
		else
		{
			// The disconnected-systems reason is computed first. The unmonitored and privilege
			// checks below run only when it is null and the caller asks for action reasons.
			ReasonWithArgs disconnectedSystemsReason = getDisconnectedSystemsReason(xcg);
			if (disconnectedSystemsReason == null && isForActions) // only if disconnection is the only case
			{
				List<String> unmonitoredSystemsNamesInGUI = xcg.getUnmonitoredSystemsNamesInGUI();
				if (!Util.isEmpty(unmonitoredSystemsNamesInGUI))
				{
					return getUnmonitoredSystemsReasonsId(xcg);
				}
				else
				{
					// In a typical cscg there is a current_cgs_count == count of cgs privileged_user_role. otherwise it means at least one
					// system wasn't authorized for the cg.
					int notPrivilegedCount = xcg.getCgsCount() - xcg.getPrivilegedCgsCount();
					if (notPrivilegedCount != 0)
					{
						return new ReasonWithArgs(ReasonIDs.CSCG_CGS_NOT_IN_DOMAIN, new String[]{Integer.toString(notPrivilegedCount), xcg.getName()});
					}
				}
			}
			return disconnectedSystemsReason;
		}
	}

	private static ReasonWithArgs getUnmonitoredSystemsReasonsId(CrossSystemCG xcg)
	{
		// The caller has already checked that this list is non-empty; the first name is read from
		// it below.
		List<String> unmonitoredSystemsNamesInGUI = xcg.getUnmonitoredSystemsNamesInGUI();
		String[] notPrivilegedCGsSystemsIds = xcg.getNotPrivilegedCGsSystemsIds();
		int unAuthorizedCount = notPrivilegedCGsSystemsIds.length;
		int hiddenCount = 0;
		if (unAuthorizedCount > 0)
		{
			// Hidden systems are counted separately from the not-privileged ones. For example, 4
			// not-privileged systems with 1 hidden give 3 unauthorized and 1 hidden.
			hiddenCount = SystemsManager.getInstance().countHiddenSystems(Arrays.asList(notPrivilegedCGsSystemsIds));
			unAuthorizedCount -= hiddenCount;
		}
		String systemName = unmonitoredSystemsNamesInGUI.iterator().next(); // in order to get the correct wording if only one
																					// exist
		if (unmonitoredSystemsNamesInGUI.size() == 1)
		{
			// With a single unmonitored system, the reason is the hidden variant if any
			// not-privileged system is hidden, and the unauthorized variant otherwise.
			ReasonIDs rid = hiddenCount == 0 ? ReasonIDs.CSCG_SYSTEM_NOT_IN_GUI_UNAUTHORIZED : ReasonIDs.CSCG_SYSTEM_NOT_IN_GUI_HIDDEN;
			return new ReasonWithArgs(rid, new String[]{systemName});
		}
		else
		{
			// more than one system is unmonitored
			if (hiddenCount == 0)
			{
				// The count shown is the number of other unauthorized systems besides the named
				// one; 3 unauthorized are reported as the name plus "2".
				return new ReasonWithArgs(ReasonIDs.CSCG_MULTI_SYSTEMS_NOT_IN_GUI_ONLY_UNATHORIZED, new String[]{systemName, Integer.toString(unAuthorizedCount - 1)});
			}
			else if (unAuthorizedCount == 0)
			{
				return new ReasonWithArgs(ReasonIDs.CSCG_MULTI_SYSTEMS_NOT_IN_GUI_ONLY_HIDDEN, new String[]{systemName, Integer.toString(hiddenCount - 1)});
			}
			else
			{
				// When both kinds are present, the first unauthorized and the first hidden system
				// are named, and each count excludes the system that is named.
				String unauthorizedName = null, hiddenName = null;
				for (String sysId : notPrivilegedCGsSystemsIds)
				{
					if(unauthorizedName==null && !SystemsManager.getInstance().isSystemHidden(sysId))
					{
						unauthorizedName = xcg.getSystemName(sysId);
					}
					if(hiddenName==null && SystemsManager.getInstance().isSystemHidden(sysId))
					{
						hiddenName = xcg.getSystemName(sysId);
					}
					// The loop stops once both names are found; isSystemHidden may be called twice
					// for the same id.
					if(unauthorizedName != null && hiddenName != null)
					{
						break;
					}

				}
				return new ReasonWithArgs(ReasonIDs.CSCG_MULTI_SYSTEMS_NOT_IN_GUI, new String[]{unauthorizedName, Integer.toString(unAuthorizedCount - 1), hiddenName, Integer.toString(hiddenCount - 1)});
			}
		}
	}

	private static ReasonWithArgs getDisconnectedSystemsReason(CrossSystemCG xcg)
	{
		// An empty owner list gives null, because no system is found to be disconnected.
		List<SystemState> ownerSystemsStates = xcg.getOwnerSystemsStates();
		String disconnectedSystemName = null;
		boolean isAllDisconnected = true;
		boolean moreThanOneDisconnected = false;
		for (SystemState systemState : ownerSystemsStates)
		{
			// Only the first disconnected system's name is recorded; any later ones just set the
			// multiple flag.
			if (systemState.isSystemDisconnectedWithCacheDataAvailable())
			{
				if (disconnectedSystemName != null)
				{
					moreThanOneDisconnected = true;
					continue;
				}
				disconnectedSystemName = systemState.getMachineName();
			}
			else
			{
				// A single system that is not disconnected is enough to rule out the "ALL"
				// wording.
				isAllDisconnected = false;
			}
		}
		if (disconnectedSystemName != null)
		{
			ReasonIDs reason = ReasonIDs.CSCG_SYSTEM_DISCONNECTED_STATE;
			if (moreThanOneDisconnected)
			{
				reason = ReasonIDs.CSCG_MULTI_SYSTEMS_DISCONNECTED_STATE;
				// Several disconnected systems are reported as "ALL" or "SOME" instead of by name.
				// For example, 2 disconnected systems out of 3 give "SOME".
				disconnectedSystemName = isAllDisconnected ? "ALL" : "SOME";
			}
			return new ReasonWithArgs(reason, new String[]{disconnectedSystemName});
		}

		return null;
	}

	/**
	 * The frame must be an XIVAbstractInternalFrameWithXTable, or the cast throws
	 * ClassCastException. The table is asked to wait for an update and then expand the CG_SET row
	 * for xcgId and the given CGs.
	 */
	public static void waitForUpdateAndExpandCGsInXCG(XIVAbstractInternalFrame frame, Collection<? extends XIVAbstractObject> cgs, String xcgId)
	{
		((XIVAbstractInternalFrameWithXTable) frame).getTable().waitForUpdateAndExpandByName(null, xcgId, ObjectType.CG_SET, cgs,
				ObjectType.CG, true);
		// Requests a fresh poll after the table call, so that the update it waits for can arrive.
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	// true only if the pool of every CG in the xcg is thin
	public static boolean areAllCGsInXCGInThinPools(CrossSystemCG xcg)
	{
		// An XCG with no CGs gives true.
		Collection<ConsistencyGroup> cGsObjectsForCSCG = getCGsObjectsForCSCG(xcg);
		for (ConsistencyGroup consistencyGroup : cGsObjectsForCSCG)
		{
			// Each CG's pool is looked up by its unique id on the CG's owner system. A pool that
			// cannot be found gives null and throws on the next line.
			Pool cgPool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(consistencyGroup.getOwnerSystemState(), ObjectType.POOL,consistencyGroup.getPoolId());
			if(! cgPool.isThinPool())
			{
				return false;
			}
		}
		return true;
	}
}
