/*
 * Shows push notification preference records as a flat, single-level table inside the consolidated
 * view framework. The parent ConsolidatedFrame decides when each hook runs, and this class
 * supplies the columns, the request type, and the filter and sort hooks that fill a
 * PushNotificationPreferenceRequest before it is sent. Each column reads its cell from a
 * PushNotificationPreferences row and names the server attribute used when sorting by that column.
 * The selected row decides which enable, disable, change and delete actions are offered, and the
 * view is shown only when the system reports push notification actions as allowed.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.push.actions.ActionChangePushNotificationPrefs;
import com.obtaren.common.push.actions.ActionDeletePushNotificationPrefs;
import com.obtaren.common.push.actions.ActionDisablePushNotification;
import com.obtaren.common.push.actions.ActionEnablePushNotification;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.XMPNSManager;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.push_notification_preference.PushNotificationPreferenceRequest;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * Implementation of view for presenting push notification preferences in consolidated object
 */
public class ConsolidatedPushNotificaitonsFrame extends ConsolidatedFrame {

	private static final long serialVersionUID = 12L;

	/**
	 * The single count type for this view, returned as is by getCountTypesByOrder, so every call
	 * shares this one array.
	 */
	private static final CommonTypes.CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = { CommonTypes.CONSOLIDATED_OBJECT_TYPE.PUSH_NOTIFICAITON_PREFERENCE };

	/**
	 * Ctor for consolidated view
	 */
	public ConsolidatedPushNotificaitonsFrame (String accessibleName){
		super(accessibleName);
	}
	
	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_PUSH_NOTIFICATION_PREFS;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_PUSH_NOTIFICATION_PREFS";
	}

	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		return null; // not used.
	}

	@Override
	public void deleteObject() {
		// not used here
	}
	
	@Override
	protected void setActivated() {
		super.setActivated();		
		// The tip is requested after the parent's activation logic, on every activation of the
		// view.
		TipsManager.getInstance().showTipMessage(TipsManager.TIPS.MOBILE_NOTIFICATIONS_VIEW_TIP);
	}
	@Override
	protected void addModelColumns() {
		// The cast assumes the table was built with an XTableModel, and columns are appended in
		// the order they are added below.
		XTableModel model = (XTableModel) table.getModel();
		
		// add the columns to the table model
		model.addColumn(new AbstractXColumn("GENERAL_NAME", 100, AbstractXColumn.XVisibility.ALWAYS) {
			
			@Override
			public Object getValue(Object object) {
				// Rows of any other type give an empty string, so the column can render mixed or
				// placeholder rows without a cast failure.
				if (object instanceof PushNotificationPreferences){
					return ((PushNotificationPreferences)object).getName();
				}else{
					return "";
				}
			}
			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// Sorting by the name column sends the server attribute "id", the same field the
				// text filter in setSpecficFilterForRequest matches against.
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "id"); 
			}
		});
		
		model.addColumn(new AbstractXColumn("NOTIFICATION_COL_MIN_SEVERITY", 250,  AbstractXColumn.XVisibility.USER) {
			
			@Override
			public Object getValue(Object object) {
				if (object instanceof PushNotificationPreferences){
					Event.Severity minSeverity = ((PushNotificationPreferences)object).getMinimumSeverity();
					// A missing severity yields an empty cell instead of a null dereference, and
					// otherwise the severity's globalized key is shown.
					if (minSeverity!= null){
						return minSeverity.getGlobalizedKey();
					}
				} 
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "min_sev"); 
			}
		});
		
		model.addColumn(new AbstractXColumn("NOTIFICATION_OBFUSCATED", 250,  AbstractXColumn.XVisibility.USER) {

			@Override
			public Object getValue(Object object) {
				if (object instanceof PushNotificationPreferences){
					return ((PushNotificationPreferences)object).isObfuscated() ? Constants.NO : Constants.YES;
					
				} 
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "obf"); 
			}
		});
		
		model.addColumn(new AbstractXColumn("NOTIFICATION_COL_PERMISSION", 250,  AbstractXColumn.XVisibility.USER) {
			
			@Override
			public Object getValue(Object object) {
				if (object instanceof PushNotificationPreferences){
					PushNotificationPreferences pushPrefs = (PushNotificationPreferences)object;
					PushNotificationPreferences.ServiceStatus serviceStatus = pushPrefs.getServiceStatus();
					// A null service status falls through to the empty string below.
					if (serviceStatus != null){
						return serviceStatus.getDisplayedValue();
					}
				} 
				return "";
			}
			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "stat"); 
			}
		});
		
		model.addColumn(new AbstractXColumn("NOTIFICATION_COL_USER_STATUS", 250,  AbstractXColumn.XVisibility.USER) {
			
			@Override
			public Object getValue(Object object) {
				if (object instanceof PushNotificationPreferences){			    	
					PushNotificationPreferences pushPrefs = (PushNotificationPreferences)object;
			    	// The getTtl value is taken as a last-active timestamp and classified by
			    	// XMPNSManager.UserStatus, which gives the displayed text.
			    	long lastActiveTimestamp = pushPrefs.getTtl();
			    	XMPNSManager.UserStatus userStatus = XMPNSManager.UserStatus.getUserStatusBasedOnTimestamp(lastActiveTimestamp);
			    	return userStatus.getDisplayedValue();
				} 
				return "";
			}
			
			@Override
			public String getToolTipText(Object object) {
				String toolTip = "";
				 if (object instanceof PushNotificationPreferences) {
					PushNotificationPreferences pushPrefs = (PushNotificationPreferences)object;
					long lastActiveTimestamp = pushPrefs.getTtl();
					XMPNSManager.UserStatus userStatus = XMPNSManager.UserStatus.getUserStatusBasedOnTimestamp(lastActiveTimestamp);
					// The tooltip message depends on the status: ACTIVE passes only the name,
					// while DORMANT and NON_ACTIVE also pass a Date built from the same getTtl
					// value. Any other status leaves the tooltip empty, and non-preference objects
					// get the column title instead.
					if (userStatus.equals(XMPNSManager.UserStatus.ACTIVE)){
						toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "PUSH_NOTIFICATION_USER_STATUS_ACTIVE", pushPrefs.getName());
					} else if (userStatus.equals(XMPNSManager.UserStatus.DORMANT)){
						Date date = new Date(((PushNotificationPreferences) object).getTtl());
						toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "PUSH_NOTIFICATION_USER_STATUS_DORMANT", pushPrefs.getName(), date);
					} else if (userStatus.equals(XMPNSManager.UserStatus.NON_ACTIVE)){
						Date date = new Date(((PushNotificationPreferences) object).getTtl());
						toolTip = BundleManager.getInstance().getMessage(Resource.tooltips, "PUSH_NOTIFICATION_USER_STATUS_NON_ACTIVE", pushPrefs.getName(), date);
					}
				} else {
					toolTip = title;
				}
				return toolTip;
			}
			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// The user status column sorts on "ttl" declared as String, while the last login
				// column below sorts on the same attribute declared as Long.
				return new AbstractXColumn.ServerSortAttributeMap(String.class, "ttl"); 
			}
		});
		
		model.addColumn(new AbstractXColumn("NOTIFICATION_COL_LAST_LOGIN", 250,  AbstractXColumn.XVisibility.USER) {
			
			@Override
			public Object getValue(Object object) {
				if (object instanceof PushNotificationPreferences){
					Date date = new Date(((PushNotificationPreferences)object).getTtl());
					DateHandler dateHandler = new DateHandler();
					// The date is wrapped in a MessageParameter with empty key and text so that
					// DateHandler can format it with the DATE pattern and the arguments 3, 3 set
					// on the next line.
					dateHandler.setParameter(new MessageParameter(Resource.messages, "", "", date));
					dateHandler.setPattern(DateHandler.DATE, 3, 3);
					return dateHandler.getFormatedValue();
				} 
				return "";
			}
			
			@Override
			public String getToolTipText(Object object) {
				// The tooltip is the same fixed message for every cell and ignores the row object.
				return BundleManager.getInstance().getMessage(Resource.tooltips, "PUSH_NOTIFICATION_LAST_LOGIN");
			}
			
			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				return new AbstractXColumn.ServerSortAttributeMap(Long.class, "ttl"); 
			}
		});
		
	}

	@Override
	public boolean isTopLevelType(ObjectsManager.ObjectType type) {
		return false; // no top level in this view
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		return false; // no top level in this view
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 1; // no top level in this view
	}
	
	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRows) {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		
		// With nothing selected an empty list is returned, so no row actions are offered.
		if (table.getSelectedRowObject() == null) {
			return actions;
		}
		
		Object row = table.getSelectedRowObject();
		if (row instanceof PushNotificationPreferences){
			// The list order is the menu order: enable, disable, a separator, change, a separator,
			// delete. The choice depends only on table.getSelectedRowObject(), not on the
			// selectedRows argument, so a multi-row selection is judged by that one object.
			actions.add(new ActionEnablePushNotification(this, PushNotificationPreferences.ServiceStatus.ENABLED));
			actions.add(new ActionDisablePushNotification(this, PushNotificationPreferences.ServiceStatus.DISABLED));
			actions.add(new XIVActionSeparator());
			actions.add(new ActionChangePushNotificationPrefs(this));		
			actions.add(new XIVActionSeparator());
			actions.add(new ActionDeletePushNotificationPrefs(this));
		}
		return actions;
	}
	
	@Override
	public boolean showEditDialog() {
		// Editing is routed through performAction with the same change action the row menu offers,
		// and the method returns false when the selection is not a preference.
		if (table.getSelectedRowObject() instanceof PushNotificationPreferences) {
			return performAction(new ActionChangePushNotificationPrefs(this));
		}
		return false;
	}
	
	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		// An empty list is returned, so no toolbar buttons are added for this view.
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// no toolbar actions for push notification preferences
		return actions;
	}

	@Override
	protected AConsolidatedRequest getRequest() {
		// A new request is built on each call, and the filter and sort hooks below cast it back to
		// PushNotificationPreferenceRequest, so they depend on this exact type.
		return new PushNotificationPreferenceRequest();
	}

	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
		// not used here
	}


	@Override
	protected void setParentsToIgnoreFilterForChildren(AConsolidatedRequest request) {
		// no need. one level is supported for Consolidated view. not used here
	}

	@Override
	protected void addSortsForRequest(AConsolidatedRequest request, List<SortDescriptor> topLevelSortAttribute, Map<ObjectsManager.ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		PushNotificationPreferenceRequest req = (PushNotificationPreferenceRequest)request;
		// Preference rows have no parent type, so their sorts are looked up under the null key of
		// the lower-level map, and topLevelSortAttribute is ignored. If the map has no null entry,
		// get returns null and null is passed on as the sort.
		req.setPushNotificationPreferenceSort(lowerLevelsSortAttributes.get((ObjectsManager.ObjectType)null));
	}

	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Only level 0 exists: doesTableHaveLevelInTree(0) is true, doesTableHaveLevelInTree(1) is
		// false, and any negative level also returns true.
		return level <= 0;// this table has one item in the tree. 
	}
	
	@Override
	protected CommonTypes.CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// One CSV header prefix matches the single tree level of this table.
		return new String[] { ObjectsManager.ObjectType.PUSH_NOTIFICATION_PREFERENCE.getDisplayString() };
	}
	

	@Override
	protected void setSpecficFilterForRequest(AConsolidatedRequest request, String filterFieldText) {
		PushNotificationPreferenceRequest req = (PushNotificationPreferenceRequest)request;
		// The free-text filter is matched against the "id" attribute with the predicate currently
		// chosen in the parent frame.
		req.setPushNotificationPreferenceFilter(new FieldFilterDescriptor("id", filterFieldText, getFilterPredicate()));
	}
	
	@Override
	public QueryObjects.QueryView getQueryView() {
		// ALWAYS_REFRESHED_VIEW is returned for every instance, regardless of state.
		return QueryObjects.QueryView.ALWAYS_REFRESHED_VIEW;
	}
	@Override
	protected boolean isViewAllowed(SystemState system){
		// The && short-circuits, so allowPushNotificationActions is called only when the parent
		// check already allows the view, and the view needs PNS_ALLOWED exactly.
		return super.isViewAllowed(system) && (UserCategories.allowPushNotificationActions(system) == XMPNSManager.PNSStatus.PNS_ALLOWED);
	}
}
