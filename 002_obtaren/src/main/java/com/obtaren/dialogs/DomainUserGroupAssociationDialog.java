/*
 * Provides the user-group tab of a domain create/edit dialog owned by a CreateDomain parent. The
 * parent's user-group properties load on a background thread. Until they load, the left list of
 * all user groups stays empty. The right list holds the domain's current members, read from a map
 * response and filtered by object type. Moving groups from right to left (removing them) is
 * allowed only when validateUserGroups finds no reason to block it. That check covers scope, users
 * that belong to the group, and hosts or clusters the group can access. The first blocking reason
 * disables the left arrow.
 */
package com.obtaren.dialogs;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.dialogs.domains.CreateDomain;
import com.obtaren.dialogs.domains.DomainUserAssociationDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class DomainUserGroupAssociationDialog extends ConnectivityObjectDialog {
	
	private static final long serialVersionUID = 1L;
	
	public DomainUserGroupAssociationDialog(SystemState systemState, CreateDomain caller) {
		super(ObjectsManager.ObjectType.USER_GROUP, systemState, caller);
	}

	@Override
	protected void initDataModel() {
		// User-group properties load off the event thread. done() runs on the event thread: if
		// loading failed it rethrows the error; otherwise it clears the initializing flag, fills
		// the lists and then reports tab 1 as finished to the parent.
		new SwingWorker<String, String>() {
			@Override
			protected String doInBackground() throws Exception {
				parent.initUserGroupProperties();
				return null;
			}
			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					throw new IllegalStateException(e);
				}
				setInitializing(false);
				int tab = 1;
				populateListsAfterInit();
				parent.setInitFinished(tab);
			}
		}.execute();
	}

	@Override
	protected void updateDataOnAssociatedItems(String fullName, boolean add) {
		// Empty implementation
	}

	@Override
	protected void doOnAssociatedListInitPerObject(String fullName) {
		// Empty implementation
	}

	@Override
	public Collection<XIVAbstractObject> getAllObjectsForLeftList() {
		// While the parent's properties are still loading this returns a new empty list, so the
		// left list shows nothing rather than partial data.
		if (isInitializing())
		{
			return new ArrayList<XIVAbstractObject>();
		}
		ObjectsManager objectsManager = ObjectsManager.getInstance();
		return objectsManager.getObjectsByType(parent.getSystem(), ObjectsManager.ObjectType.USER_GROUP);
	}

	/**
	 * Reads the response's "map" collection and keeps each entry's object_name whose object_type
	 * equals the type's tag. For example, a USER_GROUP entry is kept for the USER_GROUP type,
	 * while entries of other types are skipped. A null response or a missing map gives an empty
	 * list.
	 */
	@Override
	protected List<String> filterResponseByType(ObjectsManager.ObjectType type) {
		List<String> objects = new ArrayList<String>();
		
		MishmashMapResponse mmr = getRightItemsMsmsResponse();
		if (mmr == null) return objects;
		
		MsmsCollectionValue collection = (MsmsCollectionValue) mmr.get("map");
		
		if(collection != null){
			for (Map<String,IMsmsParameterValue> mapItem : collection.getValue()) {
				if (type.getTypeTag().equals(mapItem.get("object_type").getValue()))
				{
					objects.add(mapItem.get("object_name").getValue().toString());
				}
			}
		}
		return objects;
	}

	@Override
	protected String getRightTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_USER_GROUP_TITLE_RIGHT");
	}

	@Override
	protected String getLeftTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_USER_GROUP_TITLE_LEFT");
	}

	@Override
	public boolean validateSelectedAssociatedItems() {
		// Checks run in a fixed order: the loading state first, then an empty selection
		// (NO_ITEM_SELECTED), then the per-group rules. The reason found, or null, is handed to
		// setArrowLeftEnabled, and the method returns true only when there is no reason.
		ActionReasons.ReasonWithArgs reason = isLoadingWithReason();
		if (reason == null) {
			// Check selected items compatibility
			int selectedCount = jListRight.getSelectedValuesList().size();
			if (selectedCount == 0) {
				reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			}
			else 
			{
				reason = validateUserGroups();
			}
		}
		setArrowLeftEnabled(reason);
		return reason == null;
	}
	
	@Override
	protected boolean isLeftListSelectionValid() {
		// Moving from left to right is blocked only while data is loading. No per-item rules apply
		// in this direction.
		ActionReasons.ReasonWithArgs reason = isLoadingWithReason();
		setArrowRightEnabled(reason, false);
		return reason == null;
	}

	@Override
	public ActionReasons.ReasonWithArgs validateContradiction(Collection<String> selectedItems, int sourceTab) {
		// This tab adds no contradiction rules; it returns null for any selection.
		return null;
	}
	
	/**
	 * Returns null when the parent has no user-group properties yet. Otherwise it checks each
	 * selected right-list group in turn and returns the first reason found, so one bad group
	 * blocks the whole move.
	 */
	private ActionReasons.ReasonWithArgs validateUserGroups()
	{
		ActionReasons.ReasonWithArgs reason = null;
		CreateDomain.UserGroupAssociationProperties properties =  parent.getUserGroupProperties();
		if (properties == null)
		{
			return reason;
		}
		// Iterate over the user-groups selected in the right list
	    for (Object object : jListRight.getSelectedValuesList()) {
	    	String userGroupNameOnRight = (String) object;

	    	SystemState system = parent.getSystem();
	    	boolean isClosedPolicy = !system.isAccessPolicyOpen();
	    	boolean isUserinGlobalDomain = system.hasGlobalsDomainAccess();

	    	DomainUserAssociationDialog.UserAssociationData userAssociationData = parent.getUserAssociationData(XIVState.getCurrentUser());
	    	boolean isUserInitiatorInDomain = userAssociationData!=null && userAssociationData.isInDomain(parent.getOriginalDomainName());
	    	// A group counts as already in the domain when it was not added in this dialog
	    	// session, meaning it is absent from the add set.
	    	boolean isUserGroupInDomain = !getAddSet().contains(userGroupNameOnRight);
	    	boolean isUserGroupGlobal = properties.getGlobalUserGroups().contains(userGroupNameOnRight);
	    	
	    	CreateDomain.ObjectAssociationData uiData = properties.getUserGroupAssociationData(userGroupNameOnRight);
	    	UserGroup userGroup = (UserGroup) properties.getUserGroupAssociationData(userGroupNameOnRight).getObj();
	    	
	    	// check user groups
		    if (!parent.isCreate() && isUserGroupInDomain && !isUserGroupGlobal && 
		    		!isUserInitiatorInDomain && isUserinGlobalDomain && isClosedPolicy)
		    {
		    	return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANNOT_REMOVE_OUT_OF_SCOPE_USER_GROUP, userGroupNameOnRight);	
		    }

		    ActionReasons.ReasonWithArgs removalAffectOnUserAndUserGroupsRelation = checkRemovalAffectOnUserAndUserGroupsRelation(userGroup, isUserinGlobalDomain, isUserGroupInDomain, uiData);
	    	if (removalAffectOnUserAndUserGroupsRelation != null)
	    	{
	    		return removalAffectOnUserAndUserGroupsRelation;
	    	}
		    
	    	reason = checkRemovalAffectOnHostOrClusterAndUserGroupsRelation(userGroup, isUserinGlobalDomain, isUserGroupInDomain, uiData);
	    	if (reason != null)
	    	{
	    		return reason;
	    	}

	    }
		return reason;
	}

	/**
	 * Blocks the removal when a host or cluster that the group can access would share no domain
	 * with the group except the original one. For example, take a host in {D1, D2}, a group in
	 * {D1, D3} and an original domain of D1. The intersection is {D1}, so the host reason is
	 * returned. Objects that are not of type HOST are looked up as clusters.
	 */
	private ActionReasons.ReasonWithArgs checkRemovalAffectOnHostOrClusterAndUserGroupsRelation(
			UserGroup userGroup, boolean isUserinGlobalDomain,
			boolean isUserGroupInDomain,
			CreateDomain.ObjectAssociationData uiData) {
		if (isUserinGlobalDomain && isUserGroupInDomain && userGroup != null)
    	{
			Collection<XIVAbstractObject> objects = UserUtils.getAccessList(userGroup.getOwnerSystemState(), userGroup.getName());

			for (XIVAbstractObject xivAbstractObject : objects) {
				Set<String> allUserGroupDomains = null;
				
				if (xivAbstractObject.getObjectTypeEnum().equals(ObjectsManager.ObjectType.HOST))
				{
					allUserGroupDomains = new HashSet<String>(parent.getHostProperties().getAssociationData(xivAbstractObject.toString()).getDomains());
				}
				else
				{
					allUserGroupDomains = new HashSet<String>(parent.getClusterProperties().getAssociationData(xivAbstractObject.toString()).getDomains());
				}

				// retainAll works on a fresh HashSet copy, so the parent's domain data is not
				// changed by the intersection.
				allUserGroupDomains.retainAll(uiData.getDomains());
					
				if (allUserGroupDomains.size()==1 && allUserGroupDomains.iterator().next().equals(parent.getOriginalDomainName()))
				{
					String[] stringArg = { userGroup.getName(), xivAbstractObject.toString()};
					
					if (xivAbstractObject.getObjectTypeEnum().equals(ObjectsManager.ObjectType.HOST))
					{
						return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_HOST_AND_USERGROUP, stringArg);
					}

					return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_CLUSTER_AND_USERGROUP, stringArg);
				}
			}
    	}
		return null;
	}

	/**
	 * Applies the same one-shared-domain rule to each user in the group, using that user's
	 * domains. For example, a user in {D1} with a group in {D1, D2} intersects to {D1}, which
	 * blocks the removal when D1 is the original domain. Empty user names are skipped.
	 */
	private ActionReasons.ReasonWithArgs checkRemovalAffectOnUserAndUserGroupsRelation(
			UserGroup userGroup, boolean isUserinGlobalDomain,
			boolean isUserGroupInDomain,
			CreateDomain.ObjectAssociationData uiData) {
		if (isUserinGlobalDomain && isUserGroupInDomain && userGroup != null)
    	{
    		for (String userInUserGrpup : userGroup.getUsers()) {
				if (!Util.isEmpty(userInUserGrpup))
				{
					Set<String> allUserDomains = new HashSet<String>(parent.getUserAssociationData(userInUserGrpup).getDomains());
					allUserDomains.retainAll(uiData.getDomains());
					
					if (allUserDomains.size()==1 && allUserDomains.iterator().next().equals(parent.getOriginalDomainName()))
					{
		    			String[] stringArg = { userGroup.getName(), userInUserGrpup };
		    	    	return new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_USER_AND_USERGROUP, stringArg);
					}
				}
			}
    	}
		return null;
	}
	
	@Override
	protected boolean shouldDisplayInfoIconForLeftListObject(Object value)
	{
		// The info icon appears exactly when getLeftListObjectTooltip returns a non-empty list.
		return !Util.isEmpty(getLeftListObjectTooltip(value.toString()));
	}
    
	@Override
	protected List<String> getLeftListObjectTooltip(String leftListObject)
	{
		List<String> list = new LinkedList<String>();
		// A tooltip line is added only for groups in the remove set whose association data reports
		// no unseen domains and a single domain. Any other left-list group gets an empty list.
		if (getRemoveSet().contains(leftListObject))
		{
			CreateDomain.ObjectAssociationData uiData = parent.getUserGroupProperties().getUserGroupAssociationData(leftListObject);
			if (!uiData.hasUnseenDomains() && uiData.isInSingleDomain())
			{
				list.add(BundleManager.getInstance().getMessage(Resource.tooltips, "USER_GROUP_WILL_BE_REMOVED", leftListObject));
			}
		}
		
		return list;
	}

	@Override
	protected List<String> getRightListObjectTooltip(String rightListObject)
	{
		// Right-list items have no tooltip, and shouldDisplayInfoIconForRightListObject never
		// shows an icon for them.
		return null;
	}
	
	@Override
	protected boolean shouldDisplayInfoIconForRightListObject(Object value)
	{
		return false;
	}
	
}
