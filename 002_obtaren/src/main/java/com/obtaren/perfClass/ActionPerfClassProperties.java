/*
 * Shows the properties window for the single performance class selected in the table. It stays
 * available for read-only users and for disconnected systems with cached data, and is enabled only
 * when exactly one row is selected; that row is cast to PerformanceClass.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.PerformanceClass;

import java.awt.event.ActionEvent;

/**
 * Open Performance class properties window.
 */
public class ActionPerfClassProperties extends XIVPerfClassAction {

	private static final long serialVersionUID = 12L;

	public ActionPerfClassProperties(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.PROPERTIES_TITLE, element, ActionPerfClassProperties.class.getName());
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		PerformanceClassUtils.showPerfClassProperties((PerformanceClass) getElement().getTable().getSelectedRowObject());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected();
	}
}
