package com.obtaren.common.XIVComponents.tooltip;

/**
 * Marks a component whose tooltip is an XIVToolTip: the component returns
 * XIVToolTip.createToolTip(this) from createToolTip and XIVToolTip.getTooltipLocation(event, this)
 * from getToolTipLocation.
 */
public interface XIVTooltipable {
}
