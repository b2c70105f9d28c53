/*
 * Carries the outcome of a form validity check: the offending component, a message, the related
 * actions worth suggesting, and flags for warning-only and still-initializing results.
 * DMRelatedActionsCaller reads the initializing flag and the action array to decide which related
 * action thumbnails to highlight.
 */
package com.obtaren.windows.relatedActions;

import com.obtaren.windows.relatedActions.RelatedActionsPanel.RelatedActions;

import javax.swing.JComponent;

public class ValidityCheckResult {
	/**
	 * Shared result meaning no real check has run yet: its field, message and actions are all null
	 * and only the initializing flag is true.
	 */
	public static ValidityCheckResult INITIALIZING_CHECK_RESULT = new ValidityCheckResult(true);

	private JComponent invalidField = null;
	private String message = null;
	private RelatedActions[] appropriateRelatedActions = null;
	/**
	 * No constructor sets this; it stays false unless setWarningOnly is called.
	 */
	private boolean isWarningOnly = false;
	private boolean isInitializing = false;

	/**
	 * Chains to the two-argument constructor, so field, message and actions stay null and only the
	 * initializing flag is set.
	 */
	public ValidityCheckResult(boolean isInitializing) {
		this(null, null);
		this.isInitializing = isInitializing;
	}

	public ValidityCheckResult(JComponent invalidField, String message) {
		this(invalidField, message, null);
	}

	/**
	 * Keeps the array reference as given; a null array means there are no actions to suggest.
	 */
	public ValidityCheckResult(JComponent invalidField, String message, RelatedActions[] appropriateRelatedAction) {
		this.invalidField = invalidField;
		this.message = message;
		this.appropriateRelatedActions = appropriateRelatedAction;
	}

	public JComponent getInvalidField() {
		return invalidField;
	}

	public void setInvalidField(JComponent invalidField) {
		this.invalidField = invalidField;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public RelatedActions[] getAppropriateRelatedAction() {
		return appropriateRelatedActions;
	}

	public void setAppropriateRelatedAction(RelatedActions[] appropriateRelatedActions) {
		this.appropriateRelatedActions = appropriateRelatedActions;
	}

	public boolean isInitializing() {
		return isInitializing;
	}

	public boolean isWarningOnly() {
		return isWarningOnly;
	}

	public void setWarningOnly(boolean isWarningOnly) {
		this.isWarningOnly = isWarningOnly;
	}

}
