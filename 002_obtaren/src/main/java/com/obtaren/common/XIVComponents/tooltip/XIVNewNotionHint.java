/*
 * Decides whether a "new notion" flag shows on a component, builds its tooltip text and switches
 * it off, all through per-id properties. A property is empty, "true"/"false", or a list of other
 * ids separated by "|"; a list makes the id visible if any listed id is visible, and the check
 * recurses through it. The component overload also checks the portal's current flag level and
 * requires a tooltip. Switching off is refused for list-valued ids, because their state belongs to
 * the listed ids.
 */
package com.obtaren.common.XIVComponents.tooltip;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.util.Util;
import com.obtaren.windows.XIVPortal;

import javax.swing.ImageIcon;

public class XIVNewNotionHint {

	public static String getNotionHintProperty(String id) {
		return XIVProperties.getInstance().getNewNotionHintProperty(id);
	}

	public static boolean isNotionVisible(String compId) {
		if (Util.isEmpty(compId)) {
			return false;
		}

		String notionHintProperty = getNotionHintProperty(compId);
		if (Util.isEmpty(notionHintProperty)) {
			// An id with no property entry counts as new, so its flag shows.
			return true;
		}
		if ("true".equalsIgnoreCase(notionHintProperty) || "false".equalsIgnoreCase(notionHintProperty)) {
			return Boolean.parseBoolean(notionHintProperty);
		}
		// String.split takes a regex, so the pipe sits in a character class; a bare "|" would
		// match the empty string. Example: "TAB_A|TAB_B" splits into "TAB_A" and "TAB_B".
		String[] split = notionHintProperty.split("[|]");
		for (int i = 0; i < split.length; i++) {
			String currentId = split[i].trim();
			if (isNotionVisible(currentId)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isNotionVisible(XIVNewNotionHintable comp) {
		// The flag waits until the portal's level reaches the component's entrance order: at level
		// SHOW_1 (ordinal 1), a SHOW_2 component (ordinal 2) stays hidden.
		if (XIVPortal.currentVisibleFlagLevel.ordinal() < comp.getFlagEntranceOrder().ordinal()) {
			return false;
		}

		return !Util.isEmpty(comp.getNotionTooltip()) && isNotionVisible(comp.getNotionId());
	}

	public static ImageIcon getNotionIcon(boolean isTableHeader) {
		return isTableHeader ? XIVPreloadImages.newNotionFlagBlueHeader : XIVPreloadImages.newNotionFlagBasic;
	}

	/*
	 * if the Notion Hint Tooltip parameters method returns non null values and the property being retrieved for the tooltip entry contains parameters strings the Notion Hint Properties Helper should use the given
	 * values.
	 */
	public static String getNotionTooltip(XIVNewNotionHintable comp) {
		return getNotionTooltip(comp.getNotionId(), comp.getNotionTooltipParameters());
	}

	public static String getNotionTooltip(String compId, Object[] params) {
		String tooltipKey = XIVNewNotionHintConstants.TOOLTIP_PREFIX + compId;
		String tooltipProperty = XIVProperties.getInstance().getTooltipProperty(tooltipKey, params);
		// The properties lookup can hand back the key itself; that value is turned into null, so
		// the result is a real tooltip or null.
		if ((tooltipProperty != null) && tooltipProperty.equals(tooltipKey)) {
			tooltipProperty = null;
		}
		return tooltipProperty;
	}

	public static boolean setNewNotionOff(XIVNewNotionHintable comp) {
		return setNewNotionOff(comp.getNotionId());
	}

	public static boolean setNewNotionOff(String compId) {
		// retrieve mapping for notion id.
		// if the mapping contains other entities, fail because the component does nt own the notion state.

		String notionHintProperty = getNotionHintProperty(compId);
		if (isDependentOnOtherComponents(notionHintProperty)) {
			return false;
		}

		XIVProperties.getInstance().setNewNotionOff(compId);
		return true;
	}

	private static boolean isDependentOnOtherComponents(String notionHintProperty) {
		if (Util.isEmpty(notionHintProperty)) {
			return false;
		}
		if (("true".equalsIgnoreCase(notionHintProperty)) || ("false".equalsIgnoreCase(notionHintProperty))) {
			return false;
		}
		return true;
	}

	/**
	 * Static defaults: no waiting for an entrance level, and no tooltip parameters.
	 */
	public static XIVNewNotionHintable.FlagEntranceOrder getFlagEntranceOrder() {
		return XIVNewNotionHintable.FlagEntranceOrder.NO_WAIT;
	}

	public static String[] getNotionTooltipParameters() {
		return null;
	}
}
