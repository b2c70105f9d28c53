/*
 * Shows volumes across systems as a two-level tree, with master volumes at the top and their
 * snapshots one level below. Whether a volume is a master, checked through
 * SnapshotsUtil.isMasterVolume, decides its parent, its tree level, its row actions and which
 * delete action runs. Each request hook casts the request it receives to
 * VolumesAndSnapshotsRequest, the type getRequest creates, and fills in expand state, filter
 * bypass and sorting. CSV export, alert parameters and entry selection are adapted to the same
 * volume and snapshot split.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.volumes_and_snapshots.VolumesAndSnapshotsRequest;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.snapshot.VolumesByPoolsXFrame;
import com.obtaren.snapshot.actions.XIVActionSnapshotDelete;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.actions.XIVActionVolumeDelete;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTreeGeneralLevelInfo;
import com.obtaren.xtable.export.CSVExportHelper;
import com.obtaren.xtable.export.CSVExportHelper.ExportedFileData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class ConsolidatedVolumesAndSnapshotsFrame extends ConsolidatedFrame {

	private static final long			serialVersionUID	= 12L;
	private static final Logger			log					= Logger.getLogger(ConsolidatedVolumesAndSnapshotsFrame.class);
	/**
	 * Volume counts come before snapshot counts; getCountTypesByOrder returns this same shared
	 * array on every call.
	 */
	private final static CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES	= new CONSOLIDATED_OBJECT_TYPE[]{CONSOLIDATED_OBJECT_TYPE.VOLUME, CONSOLIDATED_OBJECT_TYPE.SNAPSHOT};

	public ConsolidatedVolumesAndSnapshotsFrame(String accessibleName) {
		super(accessibleName);
	}

	@    Override
	protected void updateModel() {
		super.updateModel();
	}	

	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_VOLUMES_AND_SNAPSHOTS;
	}
	
	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_VOLUMES_AND_SNAPSHOTS";
	}	
	
	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		if (obj instanceof Volume){
			Volume vol = (Volume)obj;
			if (SnapshotsUtil.isMasterVolume(vol)){
				return null;
			}else{
				return ((Volume)obj).getMasterId();
			}
		}else if (obj instanceof XIVChildObject){
			return ((XIVChildObject)obj).getParentId();
		}else{
			return null;
		}
	}
	
	@Override
	public void deleteObject(){
		Object row = table.getSelectedRowObject();
		if (row == null) return;
		if (row instanceof Volume){
			Volume vol = (Volume) row;
			if (SnapshotsUtil.isMasterVolume(vol)){
				performAction(new XIVActionVolumeDelete(this));
			}else{
				performAction(new XIVActionSnapshotDelete(this));
			}
		}
	}
	
	
	@Override
	protected void addModelColumns() {
		VolumesByPoolsXFrame.setVolumesAndSnapshotsColumns(table, this);
	}

	@Override
	public boolean isTopLevelType(ObjectType type) {
		// Returns false for every type, so being top level is decided per object by
		// isTopLevelObject below.
		return false;
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 1;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionVolumeAdd(this, true));
		return actions;
	}

	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {
		if(table.getSelectedRowObject() != null && table.getSelectedRowObject() instanceof Volume)
		{
			Volume vol = (Volume)table.getSelectedRowObject();
			if (SnapshotsUtil.isMasterVolume(vol)){
				return SnapshotsUtil.getVolumeActions(this);		
			}else{
				return SnapshotsUtil.getSnapshotsActions(this);
			}
		}
		return new ArrayList<Action>();
	}

	@Override
	public boolean canImport(Object rowDraggedTo,List<Object> draggedObjects) {
		return false;
	}

	@Override
	protected Map<ObjectType, List<Pair<String, String>>> getAdditionalAttributesToInsertForType() {
		Map<ObjectType, List<Pair<String, String>>> additionalAttributes = new HashMap<ObjectType, List<Pair<String,String>>>();
		List<Pair<String,String>> list = new ArrayList<Pair<String,String>>(1);
		list.add(new Pair<String, String>("mirror_object", "yes"));
		additionalAttributes.put(ObjectType.VOLUME, list);
		return additionalAttributes;
	}	
	
	@Override
	public boolean isTopLevelObject(Object obj) {
		if (obj instanceof Volume)
			return SnapshotsUtil.isMasterVolume((Volume) obj) ;
		return super.isTopLevelObject(obj);
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return (object instanceof Volume) ? !SnapshotsUtil.isMasterVolume((Volume)object) : false;
	}
	
	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns(){
		// Two prefixes in order: the volume type's display string, then the localized snapshot
		// label used elsewhere in this frame.
		return new String[] {ObjectType.VOLUME.getDisplayString(), BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR")};
	}
	
	@Override
	public CSVExportHelper getCSVExportHelper(ExportedFileData exportedFileData){
		return new CSVExportHelper(this, exportedFileData, forceExportAllTableColumns()){
			@Override
			protected List<String> getNotTopLevelColumnsNames(String prefix){
				List<String> notTopLevelColumnsNames = super.getNotTopLevelColumnsNames(prefix);
				List<String> columnNames = new ArrayList<String>();
				// Only the snapshot prefix is filtered, by comparing it with the same localized
				// label. Each column whose name contains COMPRESSION is dropped, so a list holding
				// SIZE and X_COMPRESSION keeps only SIZE. Other prefixes get the base list
				// unchanged.
				if (prefix.equals(BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR")))
				{
					for(String columnName : notTopLevelColumnsNames){
						if (!columnName.contains("COMPRESSION")){
							columnNames.add(columnName);
						}
					}
					return columnNames;
				}
				return notTopLevelColumnsNames;
			}
		};
	}
	
	@Override
	protected XIVAbstractObject getExpandAndScrollToObject(String sysId, ObjectType objectType, Pair<Object, Object> objectIdPair){
		XIVAbstractObject objToScrollTo = null;
		if (objectIdPair.right != null)
		{
			String parentId = objectIdPair.right.toString();

			getModel().markAsExpanded(sysId, parentId, true,true);
			objToScrollTo = new XTreeGeneralLevelInfo.GeneralObject(parentId, sysId);
			objToScrollTo.setIndex(parentId);
			// Clears the caller's pair, so calling again with the same pair takes the branch
			// without a parent.
			objectIdPair.right= null;
			
			parentId = objectIdPair.left.toString();
			objToScrollTo = new XTreeGeneralLevelInfo.GeneralObject(parentId, sysId);
			objToScrollTo.setIndex(parentId);
			
			// Scrolls to the object built from the left id within the expanded parent, using the
			// frame's current objects query.
			getTable().expandAndScrollToSpecificObject(objToScrollTo,true,getObjectsQuery());
			objToScrollTo = null;
		}else{
			objToScrollTo = new XTreeGeneralLevelInfo.GeneralObject(objectIdPair.left.toString(),sysId);
			objToScrollTo.setIndex(objectIdPair.left.toString());
	    }
		return objToScrollTo;
	}
	
	@Override
	protected AConsolidatedRequest getRequest() {
		return new VolumesAndSnapshotsRequest();	
	}	
	
	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
		VolumesAndSnapshotsRequest req = (VolumesAndSnapshotsRequest)request;
		// The default expand state of the volume level is copied first. Exceptions are then copied
		// per system, so each system's set overrides the default only for the volumes it names.
		req.setVolumeCollapseExpandDefault(isParentLevelExpanded(false, true));
		ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
		
		Map<String, Set<String>> regularObjectsExceptions = levelExceptions.getRegularObjectsExceptions();
		Set<String> keySet = regularObjectsExceptions.keySet();
		for (String sysId : keySet){
			req.setVolumeCollapseExpandExceptions(sysId, regularObjectsExceptions.get(sysId));
		}
	}

	/*
	 * @see com.obtaren.consolidatedView.frames.ConsolidatedFrame#setParentsToIgnoreFilterForChildren(com.obtaren.msms.consolidated.AConsolidatedRequest)
	 */
	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
		
		VolumesAndSnapshotsRequest req = (VolumesAndSnapshotsRequest)request;
		// For each system, passes the volume ids whose snapshot children must pass the filter even
		// when they would not otherwise match.
		Map<String, Set<String>> parents = getParentsToIgnoreFilterForChildrenData(true).getRegularObjectsExceptions();
		for (String sysId : parents.keySet()) {
			req.forcePassFilterVolumesChildren(sysId, parents.get(sysId));
		}
	}

	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute,Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {

		VolumesAndSnapshotsRequest req = (VolumesAndSnapshotsRequest)request;
		// sort descriptors are not kept per type, so volumes and snapshots share the same ones
		req.setVolumeSort(lowerLevelsSortAttributes.get(null));
		req.setSnapshotSort(lowerLevelsSortAttributes.get(null));		
	}	
	
	
	
	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Levels 0 (masters) and 1 (snapshots) exist; any higher level does not.
		return level <= 1;
	}

	@Override
	protected AConsolidatedRequest getRequestForChildrenGet(XIVAbstractObject xivObject,
			AConsolidatedRequest currentRequest) {
		VolumesAndSnapshotsRequest request = (VolumesAndSnapshotsRequest)currentRequest;
		String sysId = xivObject.getOwnerSystemId();
		if (xivObject instanceof Volume)
		{
			request.setVolumeCollapseExpandDefault(false);
			request.setVolumeCollapseExpandExceptions(sysId, Arrays.asList(xivObject.getUniqueId()));
			request.setVolumeFilter(new FieldFilterDescriptor("id",xivObject.getUniqueId(),CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING), true);
		}
		request.setSystem(sysId);		
		return request;
	}
	
	@Override
	protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		// Returns the shared array itself, not a copy.
		return COUNT_TYPES;
	}
	
	
	//override this in case a type has a non standard name - as snapshot
		 @Override
		 protected String getDisplayStringForType(CONSOLIDATED_OBJECT_TYPE type)
		 {
			 // Snapshots use the localized snapshot label; every other type uses the base display
			 // string.
			 if (CONSOLIDATED_OBJECT_TYPE.SNAPSHOT.equals(type))
					return BundleManager.getInstance().getMessage(Resource.messages,"SEARCH_SNAPSHOT_STR");
			 else
				 return super.getDisplayStringForType(type);
		 }

	/*
	 * @see com.obtaren.consolidatedView.frames.ConsolidatedFrame#getFrameParameterByAlert(com.obtaren.common.objects.Alert)
	 */
	@Override
	public Object getFrameParameterByAlert(Alert alert) {
		// A VOLUME alert becomes the machine name and the volume name joined by ~~~. Alerts of any
		// other type give null.
		switch (alert.getType()){
		
			case VOLUME:{
				return alert.getSystem().getMachineName() + "~~~" + alert.getParameters().get("name");
			}
			
			default: return null;
		}
	}
	
	@Override
	protected void selectEntries() {
		
		// A String parameter, such as the one getFrameParameterByAlert builds, selects a matching
		// volume. Any other parameter, including null, goes to the base selection.
		Object frameParam = XIVState.getCurrentFrameParameter();
		if (frameParam instanceof String){
			selectEntriesOfObject(frameParam, ObjectType.VOLUME);
		}else{
			super.selectEntries();
		}
	}

}
