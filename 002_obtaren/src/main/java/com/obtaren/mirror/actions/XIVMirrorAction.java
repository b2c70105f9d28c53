/*
 * Base class for mirroring actions. It offers precondition checks, lazily cached views of the
 * table selection, and static navigation helpers that jump between volumes, CGs, mirrors and data
 * migrations. Each check returns true, or records a ReasonIDs value through setReasonId and
 * returns false, so a caller that stops at the first false keeps that check's reason. The
 * selection getters read the element's table once and keep the result in private fields.
 * isRemoteOperation decides whether the remote/destination or the local/source side of each
 * CoupledMirror is used. Navigation runs either through a consolidated query plus the table's
 * expand call, or through the quick search panel as if the user had clicked a result.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Mirror.MirrorObjectType;
import com.obtaren.common.objects.ThreeWayMirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.QuickSearchPanel;
import com.obtaren.common.search.QuickSearchResult;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.AddFieldsModifierDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IModifierDescriptor;
import com.obtaren.msms.consolidated.views.single_object.SingleObjectTypeRequest;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

public abstract class XIVMirrorAction extends XIVMirrorAppAdminAction
{
	private static final long serialVersionUID  = 12L;
	/**
	 * When true, the selection helpers and getAllSystemsFromSelectedObjects use the
	 * remote/destination side of each CoupledMirror instead of the local/source side. Set it
	 * before the first selection getter runs, because the getters cache their results.
	 */
	protected boolean isRemoteOperation = false;
	
	/**
	 * Lazily filled caches of the table selection. Only the getters below assign them and nothing
	 * in this class clears them, so they hold the selection seen at the first call for the life of
	 * this action instance.
	 */
	private Mirror selectedMirror = null;
	private ArrayList<XIVAbstractObject> selectedMirrors = null;
	private CoupledMirror selectedCoupledMirror = null;
	private ArrayList<XIVAbstractObject> selectedCoupledMirrors = null;
	
	public XIVMirrorAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID)
	{
		this(displayName, element, actionID, false);
	}
	
	public XIVMirrorAction(String displayName, XIVAbstractInternalFrameWithXTable element, 
			String actionID, boolean isToolbarAction)
	{
		super(displayName,element, actionID, isToolbarAction);
	}

	/**
	 * Checks that no mirrored volume exists under a mirrored CG.
	 * @param theMirrors - The mirrors list we should analyze.
	 * @param reason - The reason we will set in case of a 'false' return value.
	 * @return True if there is no mirrored volume under a mirrored CG. False otherwise.
	 */
	protected boolean isNoMirrorVolUnderMirroredCG(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason)
	{
		if (!MirrorUtils.isOneMirrorVolUnderMirroredCGForSingleSystem(theMirrors))
		{
			// No such mirror - no need to fail the operation.
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	/**
	 * Fails with the given reason as soon as MirrorUtils reports one inactive mirror;
	 * isAllMirrorsInactive follows the same pattern using the active test.
	 */
	protected boolean isAllMirrorsActive(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (MirrorUtils.isOneMirrorInactive(theMirrors))
		{
			setReasonId(reason);
			return false;
		}
		
		return true;
	}
	
	protected boolean isAllMirrorsInactive(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (MirrorUtils.isOneMirrorActive(theMirrors))
		{
			setReasonId(reason);
			return false;
		}
		
		return true;
	}
	
	/**
	 * The at-least-one checks negate the all-checks above and differ only in which branch records
	 * the reason.
	 */
	protected boolean isAtLeastOneMirrorActive(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (MirrorUtils.isOneMirrorActive(theMirrors))
		{
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	protected boolean isAtLeastOneMirrorInactive(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (MirrorUtils.isOneMirrorInactive(theMirrors))
		{
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	protected boolean isAllMirrorsAsync(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (!MirrorUtils.isOneMirrorNotAsync(theMirrors))
		{
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	protected boolean isAllMirrorsPrimary(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (!MirrorUtils.isOneMirrorNotPrimary(theMirrors))
		{
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	/**
	 * Uses the fixed SOME_MIRRORS_MANDATORY reason instead of one passed by the caller, like the
	 * initializing, same-role and role-conflict checks below.
	 */
	protected boolean isAllMirrorsNotMandatory(List<XIVAbstractObject> theMirrors) 
	{
		if (MirrorUtils.isOneMirrorMandatory(theMirrors))
		{
			setReasonId(ActionReasons.ReasonIDs.SOME_MIRRORS_MANDATORY);
			return false;
		}
		
		return true;
	}


	protected boolean isAllMirrorsSynchronized(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (MirrorUtils.isAllMirrorsSynchronized(theMirrors))
		{
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	protected boolean isAllMirrorTargetConnected(List<XIVAbstractObject> theMirrors, ActionReasons.ReasonIDs reason) 
	{
		if (MirrorUtils.isAllMirrorTargetsConnected(theMirrors))
		{
			return true;
		}
		
		setReasonId(reason);
		return false;
	}
	
	protected boolean isAllMirrorsNotInitializing(List<XIVAbstractObject> theMirrors) {
		if (MirrorUtils.isAllMirrorsNotInitializing(theMirrors)) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.SOME_MIRRORS_INITIALIZING);
		return false;
	}

	protected boolean isAllMirrorsHaveTheSameRole(List<XIVAbstractObject> theMirrors) {
		if (MirrorUtils.isAllMirrorsHaveTheSameRole(theMirrors)) {
			return true;
		}

		setReasonId(ActionReasons.ReasonIDs.NOT_ALL_MIRRORS_HAVE_SAME_ROLE);
		return false;
	}

	protected boolean isAllMirrorsIsNotInRoleConflict(List<XIVAbstractObject> theMirrors) {
		if (MirrorUtils.isAllMirrorsIsNotInRoleConflict(theMirrors)) {
			return true;
		}

		setReasonId(ActionReasons.ReasonIDs.SOME_MIRRORS_IN_ROLE_CONFLICT);
		return false;
	}
	
	
	/**
	 * Narrows the superclass element to the table frame type so that the selection getters can
	 * reach getTable().
	 */
	@Override
	public XIVAbstractInternalFrameWithXTable getElement()
	{
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}
	
	/**
	 * Navigates to a mirror object (under system -> Mirrors) by volume name
	 * and source system. Also, it marks the matching mirror row in the table.  
	 * @param volume the volume whose mirror is shown
	 */
	public static void switchToMirrorFromVolume(final Volume volume)
	{
		// Navigation is skipped when the volume's system is unknown or has no cached data yet.
		SystemState system = volume.getOwnerSystemState();
		if (null == system || false == system.isCachedDataAvailable())
		{
			return;
		}
		
		// The mirroring frame must be opened when it is not the visible frame or when the volume's
		// system is not among the selected systems; otherwise the current frame already shows the
		// right data.
		boolean switchFrame = (XIVDesktop.getInstance().getCurrentFrameVisible() != XIVLayout.MIRRORING_CONS_FRAME) ||
		 (!SystemSelectionManager.getSelectedSystems().contains(system));

		XIVAbstractInternalFrameWithXTable frameWithTable = null;
		if (switchFrame)
			frameWithTable = (XIVAbstractInternalFrameWithXTable)XIVDesktop.getInstance().
								getFrameByID(XIVLayout.MIRRORING_CONS_FRAME);
		else
			frameWithTable = (XIVAbstractInternalFrameWithXTable)XIVDesktop.getInstance().
			getCurrentFrame();
		
		
		// The quick-search navigation flag is raised before the switch and lowered later on the
		// event thread.
		if (switchFrame){
			XIVState.setLastNavigationQuickSearch(true);
			
			XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.MIRRORING_CONS_FRAME,  null);
		}
		
		String parentName = volume.getConsistencyGroupName();
		// Matches CG-type mirrors whose local name equals the search value, which here is the
		// volume's consistency group name.
		ObjectsFilter<XIVAbstractObject> theCGFilter = new ObjectsFilter<XIVAbstractObject>()
		{
			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
			{
				if (obj instanceof Mirror)
				{
					return (((Mirror)obj).getObjectType().equals(MirrorObjectType.CG) 
							&& (((Mirror)obj).getLocalName().equals(searchVal)));
				}
				
				return false;
			}
		};
		
		// A volume with no CG name, or whose CG has no CG mirror on this system, gets an empty
		// parentName, so the expansion below does not look for a CG parent.
		XIVAbstractObject cgMirror = 
			Util.isEmpty(parentName) ? null : ObjectsManager.getInstance().
										getObjectByFilter(system,ObjectType.MIRROR,parentName, theCGFilter);
		if (cgMirror == null) //TODO when this will to null it need to look again at all mirrors of the system for the specific vol. 
			parentName = "";
		//TODO need to search only under ctrl or ctrls
		
		SingleObjectTypeRequest request = new SingleObjectTypeRequest(CommonTypes.CONSOLIDATED_OBJECT_TYPE.MIRROR,
				Arrays.asList(new String[]{system.getUniqueId()}), 0, Integer.MAX_VALUE);
		
		//First filter the mirrors by the vol local name/local peer name
		String volumeTagForFilter = system.isSupportingVersion(SystemState.Version.Version_10_2) ? "local_peer_name" : "local_volume_name";
		// Systems supporting Version_10_2 expose the volume name as local_peer_name and older ones
		// as local_volume_name, so the filter field follows the version. The request covers only
		// this system and spans offset 0 to Integer.MAX_VALUE.
		FieldFilterDescriptor filterDescriptor = new FieldFilterDescriptor(volumeTagForFilter,	volume.getName(), PREDICATE_TYPE.EQUALS_AS_STRING);
		request.addFilterAfterModify(filterDescriptor);
		
		//Then modify the filtered results by adding fields from different related entity (XMIRRORS) 
		IModifierDescriptor addFieldsModifier = new AddFieldsModifierDescriptor(CONSOLIDATED_OBJECT_TYPE.XMIRRORS,
				"id","xmirror_uid",Arrays.asList("xmirror_global_id", "name"),null);
		// The modifier joins XMIRRORS rows on mirror id to xmirror_uid and adds xmirror_global_id
		// and name to each filtered mirror.
		request.setModifierDescriptors(Arrays.asList(addFieldsModifier));
		
		QueryObjects query = QueryObjects.getCachedQueryForRequest(request);
		ConsolidatedResultsForQuery consolidatedObjectsFromServer = ObjectsHelper.getConsolidatedObjectsFromServer(query);
		List<XIVAbstractObject> objects = consolidatedObjectsFromServer.getConsolidatedTypesResults().getObjects();
		// Only the first returned mirror is used. With no result nothing is expanded, but the
		// navigation flag is still reset below.
		XIVAbstractObject xivObject = Util.isEmpty(objects) ? null : objects.iterator().next();
		if (xivObject!=null) {
			// The parent is chosen in this order. A mirror inside an xmirror goes under
			// THREE_WAY_MIRROR, keyed by its global xmirror id. Otherwise, a volume whose CG
			// mirror was found goes under CG, keyed as group id, tilde, system unique id: group 7
			// on system abc gives 7~abc. Any other volume stays UNGROUPED_OBJECT with an empty
			// parentName.
			ObjectType parentType = ObjectType.UNGROUPED_OBJECT;
			Mirror mirror = (Mirror) xivObject;
			if (mirror.isPartOfXMirror()) {
				parentType = ObjectType.THREE_WAY_MIRROR;
				parentName = mirror.getGlobalXmirrorId();
			}
			else if(!Util.isEmpty(parentName)){
				parentType = ObjectType.CG;
				parentName = volume.getConsistencyGroupId()+"~"+volume.getOwnerSystemState().getUniqueId();
			}
			// Waits for the table to update, then expands the parent row and marks the mirror row;
			// notifying ChangesPoller afterwards requests a refresh of changed data.
			frameWithTable.getTable().waitForUpdateAndExpandByName(system, parentName,parentType,
						Collections.singleton(xivObject),
						ObjectType.MIRROR);
			
			//mark that updates needed.
			ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
		
		// invokeLater defers the reset, so the flag drops only after the events already queued by
		// the frame switch and expansion have run.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				XIVState.setLastNavigationQuickSearch(false);
			}
		});
		
	}
	
	/**
	 * Navigates to the volume or CG related to the mirror, using the quick search
	 * result whose name matches the given object name.
	 * 
	 * @param mirror the mirror whose related object is shown
	 * @param objName the name of the related object
	 */
	public static void switchToObjectFromMirror(Mirror mirror, String objName) 
	{
		if (mirror==null)
			return;
		
		// Caps the name search at 20 hits; the exact name match has to be among them, or nothing
		// happens.
		final int MAX_OBJECTS_PER_REQUEST = 20;
		
		SystemState system = mirror.getOwnerSystemState();
		if (null == system || false == system.isCachedDataAvailable())
		{
			return;
		}
		// A CG mirror leads to its consistency group; any other mirror leads to its volume.
		ObjectType objectType = MirrorUtils.isMirrorObjectCG(mirror) ? ObjectType.CG : ObjectType.VOLUME;
		SearchResults searchResults = MishmashManager.getInstance().search(system.getUniqueId(), 
				Collections.singletonList(objectType.getDbObjectType()),
				objName, 
				MAX_OBJECTS_PER_REQUEST, 
				ISearchEngine.SearchSchemeEnum.NAME_SYSTEM, 
				ISearchEngine.OrderingScheme.ASCENDING);
		Collection<Map<String, String>> results = searchResults.getResults();
		if (!Util.isEmpty(results)) {
		for (Map<String, String> result : results) {
			// Results whose name differs from objName are skipped. The first exact match is opened
			// through the search panel as if clicked, and the method then returns.
			if (objName.equals(result.get("name"))) {
				QuickSearchResult quickSearchResult = new QuickSearchResult(result);
				final QuickSearchPanel searchPanel = LayersManager.getInstance()
						.getSearchPanel();
				searchPanel.handleRowClicked(quickSearchResult, searchPanel);
				return;
			}
		}
	}
	}

	/**
	 * Finds the data migration entry for a volume by the volume's name, limited to one result, and
	 * opens it through the quick search panel. Unlike switchToObjectFromMirror, the single hit is
	 * used without comparing its name.
	 */
	public static void switchToDMFromVolume (Volume oneVol) {
		SystemState system = oneVol.getOwnerSystemState();
		if (null == system || false == system.isCachedDataAvailable())
			return;
		
		final String objName = oneVol.getName();
		SearchResults searchResults = MishmashManager.getInstance().search(system.getUniqueId(),
				Collections.singletonList(ObjectType.DATA_MIGRATION.getDbObjectType()),
				objName,
				1,
				ISearchEngine.SearchSchemeEnum.NAME_SYSTEM,
				ISearchEngine.OrderingScheme.ASCENDING);

		Collection<Map<String, String>> results = searchResults.getResults();
		if (!Util.isEmpty(results)) {
			Map<String, String> sr = results.iterator().next();
			QuickSearchResult nsr = new QuickSearchResult(sr);
			final QuickSearchPanel searchPanel = LayersManager.getInstance()
								.getSearchPanel();
			searchPanel.handleRowClicked(nsr, searchPanel);
		}
	}


	
	/**
	 * Navigates by names only. For a CG mirror it expands the CG mirror row in the mirroring
	 * frame; otherwise it treats mirrorName as a volume name and reuses switchToMirrorFromVolume.
	 * Nothing else happens when the system is unknown or disconnected.
	 */
	public static void switchToMirror(String systemName, String mirrorName, boolean isCGMirror)
	{
		// The table-selection save flag is set before any check, so it stays set even when the
		// system is missing.
		XIVState.setShouldSaveTableSelection(true);
		SystemState system = SystemsManager.getInstance().getSystem(null, systemName);
		if (system!=null && system.isConnected()) {
			if (isCGMirror)
			{
				boolean switchFrame = (XIVDesktop.getInstance().getCurrentFrameVisible() != XIVLayout.MIRRORING_CONS_FRAME) ||
						 (!SystemSelectionManager.getSelectedSystems().contains(system));

						XIVAbstractInternalFrameWithXTable frameWithTable = null;
						if (switchFrame)
							frameWithTable = (XIVAbstractInternalFrameWithXTable)XIVDesktop.getInstance().
												getFrameByID(XIVLayout.MIRRORING_CONS_FRAME);
						else
							frameWithTable = (XIVAbstractInternalFrameWithXTable)XIVDesktop.getInstance().
							getCurrentFrame();
						
						
						if (switchFrame){
							XIVState.setLastNavigationQuickSearch(true);
							
							XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.MIRRORING_CONS_FRAME,  null);
						}
				ObjectsFilter theCGFilter = new ObjectsFilter()
				{
					@Override
					public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal)
					{
						if (obj instanceof Mirror)
						{
							return (((Mirror)obj).getObjectType().equals(MirrorObjectType.CG) 
									&& (((Mirror)obj).getLocalName().equals(searchVal)));
						}
						
						return false;
					}
				};

				// Looks up the CG mirror among this system's mirrors by local name; mirrorName
				// also serves as the CG parent row name for the expansion. If no CG mirror
				// matches, no row is expanded.
				XIVAbstractObject cgMirror = ObjectsManager.getInstance().getObjectByFilter(system,ObjectType.MIRROR,mirrorName, theCGFilter);
				if (cgMirror!=null)
				{
					frameWithTable.getTable().waitForUpdateAndExpandByName(system,mirrorName,ObjectType.CG,
							Collections.singleton(cgMirror),
							ObjectType.MIRROR);

					//mark that updates needed
					ChangesPoller.getInstance().notifyChangesGetNeeded();
				}
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						XIVState.setLastNavigationQuickSearch(false);
						XIVState.setShouldSaveTableSelection(true);
					}
				});
				
			}
			else
			{
				// The volume is looked up by name; a missing volume ends navigation silently.
				XIVAbstractObject volume = ObjectsManager.getInstance().getObjectByName(system,ObjectType.VOLUME, mirrorName);
				if (volume!=null) {
					switchToMirrorFromVolume((Volume) volume);
	}
	}
		}
	}
	
	protected String getSourceSystemName(CoupledMirror mirror)
	{
		return mirror.getSourceSystemName();
	}
	
	protected String getDestinationSystemName(CoupledMirror mirror)
	{
		return mirror.getDestinationSystemName();
	}
	
	/**
	 * A null mirror, an unknown source system name and a disconnected system each record the
	 * reason and return false; the destination variant below works the same way.
	 */
	protected boolean isSourceSystemMonitored(CoupledMirror mirror, ReasonIDs reason)
	{
		if (mirror!=null) {
			SystemState system = SystemsManager.getInstance().getSystem(null, 
					getSourceSystemName(mirror));
			if (SystemsManager.isSystemExistsAndConnected(system))
				return true;
		}
			setReasonId(reason);
		return false;
	}
	
	protected boolean isDestinationSystemMonitored(CoupledMirror mirror, ReasonIDs reason)
	{
		if (mirror!=null) {
			SystemState system = SystemsManager.getInstance().getSystem(null,
					getDestinationSystemName(mirror));
			if (SystemsManager.isSystemExistsAndConnected(system))
				return true;
		}
			setReasonId(reason);
		return false;
	}
	
	/**
	 * A mirror counts as the source when it is of local type; isDestinationMirror is the exact
	 * negation.
	 */
	protected boolean isSourceMirror(Mirror mirror, ReasonIDs reason) {
		if (mirror.isLocalType())
			return true;
		setReasonId(reason);
		return false;
	}
	
	protected boolean isDestinationMirror(Mirror mirror, ReasonIDs reason) {
		if (!mirror.isLocalType())
			return true;
		setReasonId(reason);
		return false;
	}

	protected boolean isNotContainsXMirror(List<XIVAbstractObject> theMirrors)
	{
		if (MirrorUtils.isOneMirrorIsOrPartOfXMirror(theMirrors))
		{
			setReasonId(ReasonIDs.NOT_ALLOWED_FOR_XMIRROR_MIRROR);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Casts every element to Mirror and fails on the first standby mirror; an empty list passes.
	 */
	public boolean isNotContainsStandByMirrors(List<XIVAbstractObject> mirrors, ReasonIDs reason)
	{
		for (XIVAbstractObject oneMirror : mirrors)
		{
			if (((Mirror)oneMirror).isStandBy())
			{
				setReasonId(reason);
				return false;
			}
		}
		
		return true;
	}

	@Override
	protected Collection<SystemState> getAllSystemsFromSelectedObjects() {
		// A set, so that a system shared by several selected mirrors appears only once.
		Set<SystemState> selectedSystems = new HashSet<SystemState>();
		
		if (getElement() != null) {
		
			//check selected objects and get the systems
			List<XIVAbstractObject> selectedRowObjects = getSelectedCoupledMirrors();
			for (XIVAbstractObject mirrorObj : selectedRowObjects) {
				// Rows that are not a CoupledMirror are ignored. Each coupled mirror contributes
				// its destination system for remote operations and its source system otherwise.
				if (mirrorObj instanceof CoupledMirror) {
					CoupledMirror mirror = (CoupledMirror) mirrorObj;
					SystemState ownerSystemState =
							isRemoteOperation ? mirror.getDestinationSystemState() : mirror.getSourceSystemState();
		
					if (ownerSystemState != null) {
						selectedSystems.add(ownerSystemState);
					}
				}
			}
		}
		
		// When no selected mirror yields a system, the first system of the user's selection is the
		// fallback. The result is empty only when that is null too.
		if (selectedSystems.size() == 0) {
			final SystemState firstSystemInUserSelection = getFirstSystemInUserSelection();
			if (firstSystemInUserSelection!=null) {
				selectedSystems.add(firstSystemInUserSelection);
			}
		}


		return selectedSystems;
	}
	
	protected CoupledMirror getSelectedCoupledMirror()
	{
		// Caches the single selected row cast to CoupledMirror. A null row is not cached, so the
		// table is read again on the next call.
		if (selectedCoupledMirror==null) {
			selectedCoupledMirror = (CoupledMirror) getElement().getTable().getSelectedRowObject();
		}
		return selectedCoupledMirror; 
	}
	/**
	 * Perform conversion from {@link CoupledMirror} to {@link Mirror}.
	 * In case of remote action, return its 'remote mirror'.
	 * In case of local action, return its 'local mirror' 
	 * @return the relevant single local mirror.
	 */
	protected Mirror getSelectedMirror() {
		// A null coupled mirror yields null and leaves the cache empty, so a later call retries.
		if (selectedMirror==null) {
			CoupledMirror coupledMirror = getSelectedCoupledMirror();
						selectedMirror = (coupledMirror == null) ? null : 
			(isRemoteOperation? coupledMirror.getRemoteMirror() : coupledMirror.getLocalMirror());
		}
		return selectedMirror;
	}

	protected ArrayList<XIVAbstractObject> getSelectedCoupledMirrors() {
		if (selectedCoupledMirrors==null) {
			selectedCoupledMirrors = 
					getElement().getTable().getSelectedRowObjects();
		}
		return selectedCoupledMirrors;
	}
	
	protected ArrayList<XIVAbstractObject> getSelectedMirrors()
	{
		// Builds the list of the chosen side of each selected coupled mirror, dropping rows whose
		// chosen side is null; each row is taken as a CoupledMirror.
		if (selectedMirrors==null) {
			selectedMirrors = new ArrayList<XIVAbstractObject>();
			List<CoupledMirror> selectedCoupledMirrors = getElement().getTable().getSelectedRowObjects();
			for(CoupledMirror mirror : selectedCoupledMirrors) {
				//add local/remote mirror according to the current operation
				Mirror theMirror = isRemoteOperation ? mirror.getRemoteMirror() : mirror.getLocalMirror();
				if (theMirror!=null)
					selectedMirrors.add(theMirror);
					
			}
		}
		return selectedMirrors;
	}
	
	/**
	 * Get the current selected mirrors volumes. 
	 * 
	 * @return The relevant mirrors volumes.
	 */
	@Override
	protected List<XIVAbstractObject> getSelectedMirrorsVolumes()
	{
		// Uses one of two strategies. If no selected mirror is a CG mirror, SnapshotsUtil resolves
		// all volumes in one call. Otherwise each mirror is handled alone: a CG mirror expands to
		// every volume of the CG found by its local name on its owner system, and a volume mirror
		// adds its single volume.
		ArrayList<XIVAbstractObject> theMirrors = XIVMirrorAction.this.getSelectedMirrors();
		boolean allMirrorsAreVolumeMirrors = true;
		for (XIVAbstractObject mirror : theMirrors)
		{
			if (MirrorUtils.isMirrorObjectCG((Mirror)mirror))
			{
				allMirrorsAreVolumeMirrors = false;
				break;
			}
		}
		
		List<XIVAbstractObject> mirrorsVolumes = null;
		if (allMirrorsAreVolumeMirrors)
		{
			// No CG mirror - so let's get their volumes using the standard way.
			mirrorsVolumes = SnapshotsUtil.getVolumesOfMirrors(theMirrors);
		}
		else
		{
			// At least one CG mirror - we should handle it differently also getting its related volumes.
			mirrorsVolumes = new ArrayList<XIVAbstractObject>();
			for (XIVAbstractObject mirrorObj : theMirrors)
			{
				Mirror mirror = (Mirror)mirrorObj;
				if (MirrorUtils.isMirrorObjectCG(mirror))
				{
					Collection<XIVAbstractObject> cgVols = 
						ConsistencyGroupUtil.getCGVols(mirror.getOwnerSystemState(), mirror.getLocalName());
					mirrorsVolumes.addAll(cgVols);
				}
				else
				{
					mirrorsVolumes.add(MirrorUtils.getVolumeFromMirror(mirror));
				}
			}
		}	
		
		return mirrorsVolumes;
	}
	
	@Override
	public boolean isMultiSelectionValid() 
	{
		// Toolbar actions and actions without a frame skip selection validation.
		if (isToolbarAction() || getElement()==null)
			return true;
			
		if (!super.isMultiSelectionValid())
			return false;
		
		List<?> selectedRowObjects = getElement().getSelectedRowObjects();
		if (Util.isEmpty(selectedRowObjects)) {
			setReasonId(ReasonIDs.NO_MIRROR_SELECTED);
			return false;
		}
		// At this level any single row is valid; the remaining rules apply only to
		// multi-selection.
		if (selectedRowObjects.size()==1)
			//single selection valid
			return true;
		
		//Verify that the first is a coupled mirror
		Object firstSelectedObject = selectedRowObjects.get(0);
		// Only the first and last rows are inspected. The first must be a CoupledMirror, and the
		// last may be neither a ThreeWayMirror nor a coupled mirror inside an xmirror. For
		// example, two plain coupled mirrors followed by a ThreeWayMirror row fail with
		// WRONG_MULTI_SELECT.
		boolean isFirstSelectedIsCoupledMirror = firstSelectedObject instanceof CoupledMirror;
		if (!isFirstSelectedIsCoupledMirror)  {
			setReasonId(ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}
		
		Object lastSelectedObject = selectedRowObjects.get(selectedRowObjects.size()-1);
		
		// The last selected object might be a 'team object'
		if (lastSelectedObject instanceof ThreeWayMirror)
		{
			setReasonId(ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}

		if (selectedRowObjects.size() > 1
				&& lastSelectedObject instanceof CoupledMirror
				&& ((CoupledMirror) lastSelectedObject).isPartOfXMirror()) {
			setReasonId(ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}
		return true;
	}
	
	protected boolean isSelectedMirrorGC()
	{
		// True when the selected coupled mirror is a CG mirror.
		return MirrorUtils.isMirrorObjectCG(getSelectedCoupledMirror());
	}
	
	protected boolean isSystemMonitored(SystemState system, boolean isSourceSystem)
	{
		// Only a null system fails; the flag picks the source or destination wording of the
		// reason.
		if (system==null) {
			setReasonId(   isSourceSystem ? 
					ReasonIDs.MIRRORING_SOURCE_SYSTEM_NOT_MONITORED
					: ReasonIDs.MIRRORING_DESTINATION_SYSTEM_NOT_MONITORED);
			return false;
		}
		return true;
		
	}
	
	protected boolean isNotContainsMirroredVolWithMultipleMirrors(List<XIVAbstractObject> mirrors, ReasonIDs reason)
	{
		// Checks each mirror in turn. CG mirrors are skipped, a standby mirror fails, and a volume
		// mirror fails when SnapshotsUtil returns more than one entry for its volume. The first
		// failure records the reason and stops the scan.
		for (XIVAbstractObject oneMirror : mirrors)
		{
			Mirror mirror = (Mirror)oneMirror;
			if (MirrorUtils.isMirrorObjectCG(mirror))
			{
				continue; // CG volumes are allowed to be under multiple mirrors.
			}
			
			if (mirror.isStandBy())
			{
				setReasonId(reason);
				return false;
			}

			XIVAbstractObject volume = MirrorUtils.getVolumeFromMirror(mirror);
			if (SnapshotsUtil.getVolumesOfMirrors(Arrays.asList(volume)).size()>1)
			{
				setReasonId(reason);
				return false;
			}
		}

		return true;
	}

	protected boolean isNotAllMirrorsInRoleConflict(XIVAbstractObject ... coupledMirrorList)
	{
		// Fails only when every mirror is in role conflict, using the singular reason for one
		// mirror and the plural one otherwise. For example, 2 of 3 in conflict passes, while 3 of
		// 3 fails. An empty argument list also fails, with the plural reason, because the count 0
		// equals the length 0.
		int rcMirrorsCounter = 0;
		for (XIVAbstractObject abstractObject : coupledMirrorList)
		{
			CoupledMirror mirror = (CoupledMirror) abstractObject;
			if (mirror.isRoleConflict())
			{
				rcMirrorsCounter++;
			}
		}

		if (rcMirrorsCounter == coupledMirrorList.length)
		{
			setReasonId(coupledMirrorList.length == 1 ? ReasonIDs.NOT_SUPPORTED_FOR_ROLE_CONFLICT_2WAY :
					ReasonIDs.NOT_SUPPORTED_FOR_ROLE_CONFLICT_ALL_2WAY);
			return false;
		}

		return true;
	}

	protected boolean isMirrorNotInRoleConflict(CoupledMirror mirror)
	{
		// Single-mirror form of the check above, always using the singular two-way reason.
		if (mirror.isRoleConflict())
		{
			setReasonId(ReasonIDs.NOT_SUPPORTED_FOR_ROLE_CONFLICT_2WAY);
			return false;
		}

		return true;
	}

	/**
	 * @param coupledMirror
	 *            the coupled mirror to analyze
	 * @param isRemoteOperation
	 *            the action which will be performed on the coupled mirror
	 * @return the mirror object according to the specified action.
	 */
	protected Mirror extractMirror(CoupledMirror coupledMirror, boolean isRemoteOperation)
	{
		Mirror mirror = null;
		// Remote operations act on the destination mirror and local ones on the source mirror. The
		// parameter shadows the field, so a caller can pick a side different from the action's
		// own.
		if (isRemoteOperation)
			mirror = coupledMirror.getDestinationMirror();
		else
			mirror = coupledMirror.getSourceMirror();

		return mirror;
	}

	/**
	 * Checks that the destination peer-object is accessible. role conflicts checking done "outside".
	 * @param coupledMirror
	 * @return true if user is authorized on the destination
	 */
	protected boolean isAuthorizedOnDestinationObject(CoupledMirror coupledMirror)
	{
		// The peer is looked up on the destination system by the destination peer id, as a CG for
		// mirrored CGs and as a volume otherwise.
		SystemState system = coupledMirror.getDestinationSystemState();
		ObjectType type = coupledMirror.isMirroredCG() ? ObjectType.CG :
				ObjectType.VOLUME;
		String objectId = coupledMirror.getDestinationPeerId();
		return isAuthorizedOnObjectOnSystem(coupledMirror, system, type, objectId);
	}

	public boolean isAuthorizedOnObjectOnSystem(CoupledMirror coupledMirror, SystemState system,
												ObjectType type, String objectId)
	{
		// An object not found on the system by unique id counts as not authorized; the CG or
		// volume reason is chosen to match the mirror kind.
		XIVAbstractObject destinationObj = ObjectsManager.getInstance().getObjectByUniqueId(system, type, objectId);
		if (destinationObj == null)
		{
			setReasonId(coupledMirror.isMirroredCG() ? ReasonIDs.CG_NOT_AUTHORIZED :
					ReasonIDs.VOLUME_NOT_AUTHORIZED);
			return false;
		}
		return true;
	}

	/**
	 * checks that the source peer-object is accessible. role conflicts checking done "outside".
	 * @param coupledMirror
	 * @return true if user is authorized on the source
	 */
	protected boolean isAuthorizedOnSourceObject(CoupledMirror coupledMirror)
	{
		// Same as the destination check, but with the source system and the source peer id.
		SystemState system = coupledMirror.getSourceSystemState();
		ObjectType type = coupledMirror.isMirroredCG() ? ObjectType.CG :
				ObjectType.VOLUME;
		String objectId = coupledMirror.getSourcePeerId();
		return isAuthorizedOnObjectOnSystem(coupledMirror, system, type, objectId);
	}
}
