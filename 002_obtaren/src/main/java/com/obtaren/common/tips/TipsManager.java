/*
 * Shows one-time tip dialogs and tracks which tips are still available, either per logged-in user
 * or under one shared "General" key. A lazily created singleton reads, once at construction, a
 * boolean property that decides whether tips are tracked per user. getUserTips resolves that key
 * and caches one UserTips per key in a map. Each showTipMessage call checks both the master
 * SHOW_TIPS switch and the requested tip, marks the tip unavailable before showing it, and calls
 * storeTip only when the dialog call returns true.
 */
package com.obtaren.common.tips;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.objects.User;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.XIVState;

import java.util.HashMap;

/**
 * Manager class for tips
 * 
 */

public class TipsManager {
	/**
	 * Each constant pairs a literal with a message key that is looked up through
	 * getMessageProperty. SHOW_TIPS has a null message key, so showTipMessage never displays it;
	 * it acts only as the master switch checked before any other tip.
	 */
	public enum TIPS {
		SHOW_TIPS("showTips", null), STATISTICS_FILTER("statsFilterMulti", "STATISTICS_FILTER_MULTI"), SELECT_CONNECTIVITY(
				"selectConnMulti", "TC_PP_SELECT_CONN_MULTI"), GROUPS_DIALOG_PORTING_MODE("groupsDialogPortingMode",
				"GD_PORTING_MODE"), PORTING_TIP("loginPortingTip", "PORTING_TIP"), SYSTEMS_GROUP_ADDED(
				"systemsGroupAdded", "ADD_SYSTEM_TOP_LEVEL_MAX"), DM_TIP("dmCreatedTip", "DATA_MIGRATION_TIP"), DM_TARGET_TIP(
				"dmTargetCreatedTip", "DM_TARGET_CREATED_TIP"), MC_RULES_TIP("mcRulesTip", "MC_RULES_TIP"), MC_CALL_HOME_TIP(
				"mcCallHomeTip", "MC_CALL_HOME_TIP"), MC_VPD_TIP("mcVpdTip", "MC_VPD_TIP"), MC_LDAP_TIP("mcLdapTip",
				"MC_LDAP_TIP"), MC_POOL_THRESHOLD_TIP("mcPoolThresholdTip", "MC_POOL_THRESHOLD_TIP"), MC_KEY_SERVER_TIP(
				"mcKeyServerTip", "MC_KEY_SERVER_TIP"),

		NEW_MIRRRORING_VIEW_TIP("newMirroringViewTip", "NEW_MIRRRORING_VIEW_TIP"),

		NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP("newQoSPerformanceClassViewLocationTip",
				"NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP"), MOBILE_NOTIFICATIONS_VIEW_TIP("mobileNotificationViewTip",
				"MOBILE_NOTIFICATIONS_VIEW_TIP"), DOMAIN_FILTER_TIP("domainFilterTip", "DOMAIN_FILTER_TIP"), MC_POOLS_THRESHOLDS_TIP(
				"mcPoolsThresholdsTip", "MC_POOLS_THRESHOLDS_TIP"),

		COMPRESSION_AVAILABLE_TIP("compressionAvailableTip", "COMPRESSION_AVAILABLE_TIP");

		private String literal;
		private String tipMsg;

		TIPS(String literal, String tipMsg) {
			this.literal = literal;
			this.tipMsg = tipMsg;
		}

		public String getLiteral() {
			return literal;
		}

		public String getTipMsg() {
			return tipMsg;
		}
	}

	private static final String GENERAL_USER = "General";
	private static final String USE_USERS_TIPS_DEFINTIONS = "useUsersTipsDefs";
	private static TipsManager instance = null;

	/**
	 * Keyed by a user's index, or by GENERAL_USER when tips are shared, with one UserTips instance
	 * per key.
	 */
	private HashMap<String, UserTips> usersTips = new HashMap<String, UserTips>();
	private boolean useUsersTipsDefs;

	private TipsManager() {
		init();
	}

	/**
	 * A missing property falls back to "false", so tips are shared under "General". Because
	 * Boolean.parseBoolean is used, any value other than a case-insensitive "true" also gives
	 * false.
	 */
	private void init() {
		useUsersTipsDefs = Boolean.parseBoolean(XIVProperties.getInstance().getProperty(USE_USERS_TIPS_DEFINTIONS,
				Boolean.FALSE.toString()));
	}

	/**
	 * The property is read only in the constructor, so whatever value it has on the first call
	 * stays in effect for the life of the instance.
	 */
	public static TipsManager getInstance() {
		if (instance == null) {
			instance = new TipsManager();
		}
		return instance;
	}

	/**
	 * Falls back to the shared "General" entry when per-user mode is off, or when the "last_user"
	 * name does not resolve to a User object on the selected system.
	 */
	public UserTips getUserTips() {
		if (useUsersTipsDefs) {
			String user = XIVProperties.getInstance().getProperty("last_user");
			User userObj = (User) ObjectsManager.getInstance().getObjectByName(XIVState.getSelectedSystem(),
					CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER, user);
			if (userObj != null) {
				String userId = userObj.getIndex();
				return getUserTipsFromMap(userId);
			}
		}
		return getUserTipsFromMap(GENERAL_USER);
	}

	private UserTips getUserTipsFromMap(String userId) {
		// Creates the entry on first request, so later calls with the same key get the same
		// UserTips instance and see its availability changes.
		if (!usersTips.containsKey(userId)) {
			usersTips.put(userId, new UserTips(userId));
		}

		return usersTips.get(userId);
	}

	/**
	 * For a tip of a single message
	 * 
	 * @param tip
	 */
	public void showTipMessage(TIPS tip) {
		UserTips userTips = getUserTips();
		if (tip != null && tip.getTipMsg() != null && userTips.isTipAvailable(TIPS.SHOW_TIPS)
				&& userTips.isTipAvailable(tip)) {
			// The tip is marked unavailable before the dialog is shown, so it is not offered again
			// through this UserTips even when the dialog returns false; storeTip runs only on a
			// true result.
			userTips.setIsTipAvailable(tip, false);
			if (MessageDialogs.showTipMessage(XIVProperties.getInstance().getMessageProperty(tip.getTipMsg()))) {
				userTips.storeTip(tip);
			}

		}
	}

	/**
	 * For a tip of a single message with a single parameter
	 * 
	 * @param tip
	 */
	public void showTipMessage(TIPS tip, String param) {
		UserTips userTips = getUserTips();
		if (tip != null && tip.getTipMsg() != null && userTips.isTipAvailable(TIPS.SHOW_TIPS)
				&& userTips.isTipAvailable(tip)) {
			userTips.setIsTipAvailable(tip, false);
			// Same flow as the single-message variant, except that param is formatted into the
			// looked-up message text.
			if (MessageDialogs.showTipMessage(XIVProperties.getInstance().getMessageProperty(tip.getTipMsg(), param))) {
				userTips.storeTip(tip);
			}

		}
	}
}
