package com.obtaren.dialogs.server;

import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * basically a tab panel with on-the-fly validation indicator mechanism
 * 
 */
public abstract class TabPanelWithOnTheFlyValidation extends TabPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param layout
	 * @param withTimerSupport
	 */
	public TabPanelWithOnTheFlyValidation(LayoutManager layout,
			boolean withTimerSupport) {
		super(layout, withTimerSupport);
	}

	/**
	 * @param layout
	 */
	public TabPanelWithOnTheFlyValidation(LayoutManager layout) {
		super(layout);
	}

	/**
	 * @see com.obtaren.dialogs.server.TabPanel#isValidData()
	 */
	@Override
	public boolean isValidData() {
		// Valid only if the base check passes and the confirm-button check returns no result; any
		// non-null result counts as invalid.
		return super.isValidData() && checkValidityForConfirmButton() == null;
	}

	/**
	 * the input components
	 * 
	 * @return
	 */
	public abstract JComponent[] getInputComponents();

	/**
	 * to most concrete tab panels, null returned
	 * 
	 * @return
	 */
	public ValidityCheckResult checkValidityForConfirmButton() {
		// Null means no problem was found.
		return null;
	}
}
