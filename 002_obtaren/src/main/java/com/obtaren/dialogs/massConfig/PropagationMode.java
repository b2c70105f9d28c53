/*
 * Lists the kinds of mass-configuration propagation, each carrying a header resource key, a title,
 * a stop-on-error flag and the tip to show. Every constant sets stop-on-error to true.
 * RESTORE_POOL_THRESHOLDS and INDIVIDUAL_POOL_THRESHOLDS share their title and tip but keep
 * separate header keys.
 */
package com.obtaren.dialogs.massConfig;

import com.obtaren.common.Constants;
import com.obtaren.common.tips.TipsManager;

public enum PropagationMode {

	VPD("MC_PROPAGATING_HDR_VPD", Constants.MC_PROPAGATING_TITLE_VPD, true, TipsManager.TIPS.MC_VPD_TIP),
	LDAP("MC_PROPAGATING_HDR_LDAP", Constants.MC_PROPAGATING_TITLE_LDAP, true, TipsManager.TIPS.MC_LDAP_TIP),
	RULES("MC_PROPAGATING_HDR_RULES", Constants.MC_PROPAGATING_TITLE_RULES, true, TipsManager.TIPS.MC_RULES_TIP),
	KEY_SERVER("MC_PROPAGATING_HDR_KEY_SERVER", Constants.MC_PROPAGATING_TITLE_KEY_SERVER, true,
			   TipsManager.TIPS.MC_KEY_SERVER_TIP),
	SYSTEM_POOL_THRESHOLDS("MC_PROPAGATING_HDR_THRESHOLDS", Constants.MC_PROPAGATING_TITLE_THRESHOLDS,
						   true, TipsManager.TIPS.MC_POOL_THRESHOLD_TIP),
	RESTORE_POOL_THRESHOLDS("MC_PROPAGATING_HDR_RESTORE_POOLS_THRESHOLDS", Constants.MC_PROPAGATING_TITLE_POOL_THRESHOLDS, true,
							TipsManager.TIPS.MC_POOLS_THRESHOLDS_TIP),
	INDIVIDUAL_POOL_THRESHOLDS("MC_PROPAGATING_HDR_COPY_POOLS_THRESHOLDS", Constants.MC_PROPAGATING_TITLE_POOL_THRESHOLDS,
							   true,TipsManager.TIPS.MC_POOLS_THRESHOLDS_TIP);

	String headerId;
	String title;
	boolean stopOnError;
	TipsManager.TIPS tip;

	private PropagationMode(String headerId, String title, boolean stopOnError, TipsManager.TIPS tip) {
		this.headerId = headerId;
		this.title = title;
		this.stopOnError = stopOnError;
		this.tip = tip;
	}

	/**
	 * Appends _M for the plural form, e.g. KEY_SERVER with isMany true gives
	 * MC_PROPAGATING_HDR_KEY_SERVER_M; otherwise the key is returned unchanged.
	 */
	public String getHeaderId(boolean isMany) {
		return headerId + (isMany ? "_M" : "");
	}

	public String getTitle() {
		return title;
	}

	public boolean stopOnError() {
		return stopOnError;
	}

	public TipsManager.TIPS getTip() {
		return tip;
	}

	/**
	 * Shows this mode's tip through the shared TipsManager instance, passing Constants.COMMAND_KEY
	 * along.
	 */
	public void showTipMessage() {
		TipsManager.getInstance().showTipMessage(getTip(), Constants.COMMAND_KEY);
	}
}
