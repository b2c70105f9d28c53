package com.obtaren.windows;

/**
 * A condition that LayersManager polls while it pumps GUI events, until the condition is met.
 */
public interface XIVCondition {

	/**
	 * @return true once the waiting caller may go on
	 */
	boolean isConditionMet();
}
