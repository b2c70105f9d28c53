/*
 * Copy step of the pool-threshold copy and paste: it records one selected pool, and that pool's
 * owning system, on the portal as the mass-config source. It is enabled only for a single selected
 * pool that supports pool thresholds and does not use the defaults.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.Util;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionMassPoolThresholdConfigCopy extends XIVPoolMassConfigAction {

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = "MC_PT_CONFIG_COPY";

	public XIVActionMassPoolThresholdConfigCopy(List<Pool> seletedPools) {
		super(DISPLAY_NAME, null, XIVActionMassPoolThresholdConfigCopy.class.getName(), seletedPools);
	}

	@Override
	public void doActionPerformed(ActionEvent evt) {
		Pool selectedPool = getElement();
		// With no single selection, getElement returns null, and both the source pool and the
		// source system are cleared to null.
		XIVPortal.getInstance().setMCSourcePool(selectedPool);
		XIVPortal.getInstance().setMCSourceSystem(selectedPool != null ? selectedPool.getOwnerSystemState() : null);
	}

	@Override
	public boolean isEnabled() {
		// The checks short-circuit in order, so the reason recorded is the one from the first
		// check that fails.
		return isOneRowSelected() && isPoolSupportsPT(getElement()) && isNotUsingDefaultPoolThresholds(getElement());
	}

	@Override
	public boolean isPermanent() {
		return false;
	}

	protected boolean isOneRowSelected() {
		if (!Util.isEmpty(seletedPools) && seletedPools.size() == 1) {
			return true;
		}
		setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
		return false;
	}

	@Override
	public Pool getElement() {
		// This repeats the one-row rule of isOneRowSelected but sets no reason.
		return !Util.isEmpty(seletedPools) && seletedPools.size() == 1 ? seletedPools.get(0) : null;
	}

}
