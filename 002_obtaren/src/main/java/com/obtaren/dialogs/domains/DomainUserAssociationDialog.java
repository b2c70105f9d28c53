/*
 * Backs the users list of the domain create/edit dialog. It loads every user-to-domain association
 * from the system in one call and groups it per user into UserAssociationData. That data feeds the
 * left list, which holds all eligible users, and the right list, which holds users already in the
 * edited domain. Loading runs on a SwingWorker: until it finishes, isInitializing() holds and the
 * lists stay empty, and afterwards done() fills both lists and notifies the parent. The selection
 * checks gate the arrows, blocking predefined users, security admins, the logged-in user, and
 * moves that fail the reference check between a user and its user group.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.User;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.dialogs.AssociationDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DomainUserAssociationDialog extends AssociationDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Attribute names read from each row of the association response.
	 */
	private static final String CATEGORY_ATT = "category";
	private static final String DOMAIN_NAME_ATT = "domain_name";
	private static final String USER_NAME_ATT = "user_name";
	private static final String USER_DOMAIN_ASSOC_ATT = "user_domain_assoc"; //$NON-NLS-1$
	
	/**
	 * Keyed by user name. It stays null until getUsersAssociationData first builds it.
	 */
	private Map<String, UserAssociationData> usersAssociationData;
	/**
	 * Cached robot user name, looked up on first use.
	 */
	private String msmsUser;
	
	
	public DomainUserAssociationDialog(SystemState systemState, CreateDomain parent){
		super(ObjectsManager.ObjectType.USER, systemState, "domain_list_users", parent);
	}
	
	/**
	 * Sends the command in rightColumnXCLICommand and folds each response row into
	 * usersAssociationData. The first row for a user fixes its category, and each row adds one
	 * domain, so rows u1/d1 and u1/d2 give u1 the domain set {d1, d2}. A null or failed response
	 * leaves the map empty. The map must already exist when this runs.
	 */
	private void initData() {
		MishmashMapResponse response = null;
		String sysId = system.getUniqueId();
		StringBuilder command =  new StringBuilder();
		command.append(rightColumnXCLICommand);
		response = MishmashManager.getInstance().performCall(sysId, command.toString());
		if (response != null && response.isSuccess()) {
			for (Map<String, IMsmsParameterValue> userAssociation : ((MsmsCollectionValue) response.get(USER_DOMAIN_ASSOC_ATT)).getValue()) {
				String userName = ((MsmsStringValue) userAssociation.get(USER_NAME_ATT)).getValue().toString();
				String domainName = ((MsmsStringValue) userAssociation.get(DOMAIN_NAME_ATT)).getValue().toString();
				String category = ((MsmsStringValue) userAssociation.get(CATEGORY_ATT)).getValue().toString();
				// skip predefined users, the msms robot user and security admins
				if (!UserCategories.isPreDefineUser(userName) &&
						(!userName.equals(getMsmsUser()))&&
						(!category.equals(User.UserCategory.USER_SECURITY_ADMIN.toString()))){
					if(!usersAssociationData.containsKey(userName))
						usersAssociationData.put(userName, new UserAssociationData(category));
					usersAssociationData.get(userName).addDomain(domainName);
				}
			}
		}
	}

	private String getMsmsUser() {
		// The name is cached only once the lookup returns non-null; a null result is looked up
		// again on the next call.
		if (msmsUser == null){
			msmsUser = UserUtils.getRobotUser(system);
		}
		return msmsUser;
	}

	@Override
	protected void updateDataOnAssociatedItems(String itemName, boolean add) {
		//not relevant
	}

	@Override
	protected List<String> getAllObjectsNamesForLeftList() {
		// Returns an empty list while loading, so nothing is read before the background load fills
		// the map.
		if (isInitializing()) {
			return new ArrayList<String>();
		}
		String loggedInUser = XIVState.getCurrentUser();
		List<String> allUsers = new LinkedList<String>(getUsersAssociationData().keySet());
		Collections.sort(allUsers,ignoreCaseComparator);
		//remove the logged in user in case it is also associated with no domain
		if (allUsers.contains(loggedInUser) && usersAssociationData.get(loggedInUser).isNdsoUser()){
			allUsers.remove(loggedInUser );
		}
		return allUsers;
	}

	@Override
	public boolean validateSelectedAssociatedItems() {
		ActionReasons.ReasonWithArgs reason = isLoadingWithReason();
		setArrowLeftEnabled(reason);
		return (reason == null);
	}

	@Override
	protected void doOnAssociatedListInitPerObject(String item) {
		//not relevant
		
	}

	@Override
	protected List<String> getAssociatedObjects() {
		return getCurrentDomainUsers();
	}
	
	/**
	 * Returns an empty list during loading and when a new domain is being created. Otherwise it
	 * lists each user whose domain set holds the original domain name.
	 */
	private List<String> getCurrentDomainUsers(){
		List<String> users = new LinkedList<String>();
		if (isInitializing()) {
			return users;
		}
		if (! parent.isCreate()){
			for (String user : getUsersAssociationData().keySet()) {
				if (getUsersAssociationData().get(user).isInDomain(parent.getOriginalDomainName())) 
					users.add(user);
			}
		}
		
		return users;
	}

	@Override
	public ActionReasons.ReasonWithArgs validateContradiction(Collection<String> selectedItems, int sourceTab) {
		return null;
	}
	
	// Domain membership and category of a single user
	public class UserAssociationData {
		
		/**
		 * Compared against domain names taken from the response; a user whose set holds it counts
		 * as an Ndso user.
		 */
		private static final String NO_DOMAIN = "no-domain";
		/**
		 * A set, so repeated rows for one domain count once.
		 */
		private Set<String> domains;
		private String category;
		private User user = null;	
		private boolean isObjInitiated =false;
		
		public UserAssociationData(String category) {
			domains = new HashSet<String>();
			this.category = category;
		}
		
		public boolean isInDomain(String domainName){
			return domains.contains(domainName);
		}
		
		public void addDomain(String domainName) {
			domains.add(domainName);
		}
		
		public boolean isNdsoUser() {
			return domains.contains(NO_DOMAIN);
		}
		
		/**
		 * True for exactly one real domain: {d1} qualifies, while {no-domain} and {d1, d2} do not.
		 */
		public boolean isInSingleDomain() {
			return domains.size() == 1 && (!isNdsoUser());
		}

		public String getCategory() {
			return category;
		}
		
		/**
		 * Returns the live set, which is why the callers that apply retainAll copy it first.
		 */
		public Collection<String> getDomains() {
			return domains;
		}

		/**
		 * The flag is set before the lookup, so a null result is cached too and later calls never
		 * query again. The name argument is used only on the first call.
		 */
		public User getUserObject(String name) {
			if (!isObjInitiated) {
				isObjInitiated = true;
				user = (User) ObjectsManager.getInstance().getObjectByName(parent.getSystem(), ObjectsManager.ObjectType.USER,name);
			}
			return user;
		}
	}
	
	public JPanel getMainPanel(){
		return getJPanelAllC();
	}

	/**
	 * Builds the map on the first call, which may happen on the worker thread from initDataModel.
	 * The map is created before initData runs so that initData can fill it.
	 */
	public Map<String, UserAssociationData> getUsersAssociationData() {
		if (usersAssociationData==null) {
			usersAssociationData = new HashMap<String, UserAssociationData>();
			initData();
		}
		return usersAssociationData;
	}

	/**
	 * Warns with the USER_IS_NDSO message for users that shouldDisplayInfoIconForRightListObject
	 * flags.
	 */
	protected List<String> getRightListObjectTooltip(String fullName) {
		List<String> warnings = new LinkedList<String>();
		if (shouldDisplayInfoIconForRightListObject(fullName)){
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "USER_IS_NDSO", fullName));
		}
		return warnings;
	}
	
	/**
	 * Expects value to name a user in the map. It flags Ndso users that the system had not placed
	 * in the original domain.
	 */
	protected boolean shouldDisplayInfoIconForRightListObject(Object value){
		UserAssociationData data = getUsersAssociationData().get(value.toString());
		return data.isNdsoUser() && ( ! data.isInDomain(parent.getOriginalDomainName()));
	}
	
	
	/**
	 * Flags users whose only real domain is the one being edited, and only when
	 * allowActionForGlobalDomainAdmin passes for the system. The left tooltip then shows the
	 * USER_WILL_BE_DELETED message.
	 */
	protected boolean shouldDisplayInfoIconForLeftListObject(Object value){
		UserAssociationData data = getUsersAssociationData().get(value.toString());
		return data.isInSingleDomain() && data.isInDomain(parent.getOriginalDomainName()) && UserCategories.allowActionForGlobalDomainAdmin(parent.getSystem());
	}
	
	
	@Override
	protected List<String> getLeftListObjectTooltip(String fullName) {
		List<String> warnings = new LinkedList<String>();
		if (shouldDisplayInfoIconForLeftListObject(fullName)){
			warnings.add(BundleManager.getInstance().getMessage(Resource.tooltips, "USER_WILL_BE_DELETED",fullName));
		}
		return warnings;
	}
	
	/**
	 * Validates moving the selected left-list users to the right. Each user is checked in turn for
	 * loading, predefined user, security admin, logged-in user not pending removal, and then the
	 * user-group reference. The first failure stops the loop, and its reason disables the right
	 * arrow.
	 */
	protected boolean isLeftListSelectionValid() {
		ActionReasons.ReasonWithArgs reason = isLoadingWithReason();
		if(reason ==null) {
			for (Object userName : jListLeft.getSelectedValuesList()) {
				if (UserCategories.isPreDefineUser(userName.toString())) {
					reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANNOT_ASSOCIATE_PREDEFINED_USER, userName.toString());
					break;
				}
				if (getUsersAssociationData().get(userName).getCategory().equals(User.UserCategory.USER_SECURITY_ADMIN.toString())) {
					reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANNOT_ASSOCIATE_SEC_ADMIN, userName.toString());
					break;
				}
				// A logged-in user already in the remove set is only being moved back, so it
				// passes.
				if (XIVState.getCurrentUser().equals(userName) && (!getRemoveSet().contains(userName))) {
					reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANNOT_ASSOCIATE_LOGGED_IN_USER, userName.toString());
					break;
				}
				
				SystemState currentSystem = parent.getSystem();
				boolean isCurrentUserGlobalDomain = currentSystem.hasGlobalsDomainAccess();
				boolean isUserInTheDomain = getRemoveSet().contains(userName.toString());
				
				// The group check runs only with global domain access and for users not pending
				// removal. Users without a group, or whose group has no association data, pass.
				if (isCurrentUserGlobalDomain == true && isUserInTheDomain == false){
					UserAssociationData userAssociationData = parent.getUserAssociationData(userName.toString());
					User user = userAssociationData.getUserObject(userName.toString());
					if (user != null && !Util.isEmpty(user.getGroup())){
					
						// Copied so retainAll leaves the user's own set intact; afterwards the set
						// holds the domains the user and its group share.
						Set<String> domains = new HashSet<String>(userAssociationData.getDomains());
						CreateDomain.UserGroupAssociationProperties userGroupProperties = parent.getUserGroupProperties();
						CreateDomain.ObjectAssociationData userGroupAssociationData = userGroupProperties == null ? null : userGroupProperties.getUserGroupAssociationData(user.getGroup());
						
						if (userGroupAssociationData != null){
							domains.retainAll(userGroupAssociationData.getDomains());
							boolean isEditAndUserGroupInDomain = userGroupAssociationData != null && parent.getOriginalDomainName() != null && userGroupAssociationData.isInDomain(parent.getOriginalDomainName());
							boolean isGroupAboutToBeAddedToDomain = parent.getUserGroupsToAdd().contains(user.getGroup());
							// Rejects when the only shared domain is the no-domain marker, unless
							// the group is already in the edited domain or about to be added. For
							// example, user {no-domain, d2} with group {no-domain} shares only
							// {no-domain} and is blocked.
							if (domains.size() == 1 && domains.iterator().next().equals(UserAssociationData.NO_DOMAIN) && (!isEditAndUserGroupInDomain) && (!isGroupAboutToBeAddedToDomain)){
								reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_USER_AND_USERGROUP, new String[]{user.getGroup(), userName.toString()});
								break;
							}
						}
					}
		
				}
			}
		}
	
		setArrowRightEnabled(reason ,false);
		return (reason == null);
	}

	@Override
	protected boolean isRightListSelectionValid() {
		ActionReasons.ReasonWithArgs reason = null;
		for (Object userName : jListRight.getSelectedValuesList()) {
			if (XIVState.getCurrentUser().equals(userName)) {
				reason = new  ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.CANNOT_REMOVE_LOGGED_IN_USER, userName.toString());
				break;
			}
			
			SystemState currentSystem = parent.getSystem();
			boolean isCurrentUserGlobalDomain = currentSystem.hasGlobalsDomainAccess();
			// True when the user was not added in this session, meaning it was already associated.
			boolean isUserInTheDomain = getAddSet().contains(userName.toString()) ==false;
			
			if (isCurrentUserGlobalDomain == true && isUserInTheDomain == true ){
				UserAssociationData userAssociationData = parent.getUserAssociationData(userName.toString());
				User user = userAssociationData.getUserObject(userName.toString());
				if (user != null && !Util.isEmpty(user.getGroup())){
					Set<String> domains = new HashSet<String>(userAssociationData.getDomains());
					CreateDomain.UserGroupAssociationProperties userGroupProperties = parent.getUserGroupProperties();
					// continue skips only this user, so the remaining selected users are still
					// checked.
					if (userGroupProperties == null){
						continue; //There is no user group properties and so no user groups to add or remove yet.
					}
					CreateDomain.ObjectAssociationData userGroupAssociationData = userGroupProperties.getUserGroupAssociationData(user.getGroup());
					if (userGroupAssociationData == null){
						continue;
					}
					domains.retainAll(userGroupAssociationData.getDomains());
					// Blocks removal when the user has other memberships or is Ndso, and the
					// edited domain is the only one it shares with its group. For example, user
					// {d1, d2} with group {d1} while editing d1 shares only {d1} and is blocked,
					// whereas a user only in d1 passes.
					if ((userAssociationData.isInSingleDomain() == false || userAssociationData.isNdsoUser() == true) && domains.size() == 1 && domains.iterator().next().equals(parent.getOriginalDomainName())){
						reason = new ActionReasons.ReasonWithArgs(ActionReasons.ReasonIDs.REMOVAL_WOULD_CREATE_UNRESOLVABLE_REFERENCE_BETWEEN_USER_AND_USERGROUP, new String[]{user.getGroup(), userName.toString()});
						break;
					}
				}
				
			}
		}		
		setArrowLeftEnabled(reason);
		return (reason == null);
	}

	protected String getLeftTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_USER_TITLE_LEFT");
	}

	@Override
	protected String getRightTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_ASSOSIATION_USER_TITLE_RIGHT");
	}
	
	@Override
	protected void populateListsAfterInit() {
		// Relies on setInitializing(false) having run first; otherwise the left list gets no
		// names.
		for (Object obj : getAllObjectsNamesForLeftList()) {
			getLeftList().addElement(obj);
		}
		populateRightList();
	}

	/**
	 * Reads the field directly, so the map must already have been built by
	 * getUsersAssociationData.
	 */
	public UserAssociationData getUserAssociationData(String userName) {
		return usersAssociationData.get(userName);
	}
	
	protected void initDataModel() {
		// The blocking system call runs off the event thread, and done() later runs on the event
		// thread.
		SwingWorker<String, String> worker = new SwingWorker<String,String>(){
			@Override
			protected String doInBackground() throws Exception {
				getUsersAssociationData();
				return null;
			}
			
			@Override
			protected void done() {
				// Cleared before the lists are filled, because getAllObjectsNamesForLeftList and
				// getCurrentDomainUsers return empty lists while initializing.
				setInitializing(false);					
				populateListsAfterInit();
				parent.setInitFinished(0);
			}
		};
		
		worker.execute();
		
	}
	
}
