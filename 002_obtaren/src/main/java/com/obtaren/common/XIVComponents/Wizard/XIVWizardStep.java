/*
 * Holds a wizard step's name, tooltip and one of four state codes, and remembers an earlier state.
 * The state codes also index the first dimension of the button images when the path is painted.
 */
package com.obtaren.common.XIVComponents.Wizard;

/**
 * class - container for wizard steps
 * 
 */
public class XIVWizardStep {

	private static final long serialVersionUID = 12L;

	public final static int STEP_STATE_DISABLE = 0;
	public final static int STEP_STATE_CURRENT = 1;
	public final static int STEP_STATE_DONE = 2;
	public final static int STEP_STATE_NOT_APPLICABLE = 3;
	
	String stepName;
	int state;
	int previousState = STEP_STATE_DISABLE;
	String tooltip;

	public XIVWizardStep() {
		state = STEP_STATE_DISABLE;
	}

	public void setState(int state) {
		// The old state is saved only when leaving a state other than NOT_APPLICABLE or CURRENT.
		// Going DONE → CURRENT saves DONE, and then CURRENT → DISABLE keeps DONE as the previous
		// state.
		if (this.state != STEP_STATE_NOT_APPLICABLE && this.state != STEP_STATE_CURRENT) {
			previousState = this.state;
		}
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public int getPreviousState() {
		return previousState;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getStepName() {
		return stepName;
	}

	//Tooltip
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltip() {
		return tooltip;
	}

	public boolean isCurrent() {
		return state == STEP_STATE_CURRENT;
	}

	public boolean isDisable() {
		return state == STEP_STATE_DISABLE;
	}

	public boolean isApplicable() {
		return !(state == STEP_STATE_NOT_APPLICABLE);
	}

}
