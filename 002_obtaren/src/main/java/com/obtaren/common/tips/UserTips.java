package com.obtaren.common.tips;

import com.obtaren.XIVProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Which tips are still to be shown to one user (or to everybody, for the "General" entry). A tip
 * is available until it is turned off; the state is read from the properties (key: the tip's
 * literal, followed by "_" and the user id except for the "General" entry) and written back there
 * only when stored.
 */
public class UserTips {

	private static final String GENERAL_USER = "General";

	private final String userId;

	private final Map<TipsManager.TIPS, Boolean> availableTips = new HashMap<TipsManager.TIPS, Boolean>();

	public UserTips(String userId) {
		this.userId = userId;
	}

	public boolean isTipAvailable(TipsManager.TIPS tip) {
		Boolean available = availableTips.get(tip);
		if (available == null) {
			available = Boolean.valueOf(XIVProperties.getInstance().getProperty(getPropertyKey(tip), Boolean.TRUE.toString()));
			availableTips.put(tip, available);
		}
		return available;
	}

	/**
	 * Changes the state for this session only.
	 */
	public void setIsTipAvailable(TipsManager.TIPS tip, boolean available) {
		availableTips.put(tip, available);
	}

	/**
	 * @param store
	 *            true to also keep the state in the properties for the next sessions.
	 */
	public void setIsTipAvailable(TipsManager.TIPS tip, boolean available, boolean store) {
		setIsTipAvailable(tip, available);
		if (store) {
			storeTip(tip);
		}
	}

	/**
	 * Keeps the current state of the tip in the properties.
	 */
	public void storeTip(TipsManager.TIPS tip) {
		XIVProperties.getInstance().store(getPropertyKey(tip), isTipAvailable(tip));
	}

	private String getPropertyKey(TipsManager.TIPS tip) {
		return GENERAL_USER.equals(userId) ? tip.getLiteral() : tip.getLiteral() + "_" + userId;
	}
}
