/*
 * Opens the statistics frame for the performance classes selected in the table. Enabling chains
 * six checks with short-circuit &&, so the first one that fails decides, and a failing check may
 * set the reason shown to the user. When run, it keeps only the PerformanceClass rows, updates the
 * owning system's chart layout, and switches the portal to that machine's statistics frame with
 * the filtered list.
 */
package com.obtaren.perfClass;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.host.actions.XIVHostAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/** Shows the statistics charts of the selected performance classes */

public class ActionPerfClassShowStatistics extends XIVHostAction {

	private static final long serialVersionUID = 12L;

	public ActionPerfClassShowStatistics(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.TOOLBAR_HRL_GROUP_SHOW_STATISTICS, element, ActionPerfClassShowStatistics.class.getName());

		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		if(getElement() == null) {
			return;
		}
		List selectedRows = getElement().getSelectedRowObjects();
		SystemState system = getElement().getSystemFromSelectedObject();
		// Capacity is the full selection size; rows that are not classes are dropped, so the list
		// can end up shorter.
		List<PerformanceClass> hrlGroups = new ArrayList<PerformanceClass>(selectedRows.size());
		
		for (Object row : selectedRows) {
			if(row instanceof PerformanceClass) {
				hrlGroups.add((PerformanceClass) row);
			}
		}
		
		// update chart layout
		system.updateChartLayout(0);
		
		// Select the charts tab and add the selected performance class groups to the chart
		XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.STATISTICS_FRAME, hrlGroups);
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() 
				&& areAllRowsSameSystem() 
				&& isSystemConnected() 
				&& isSystemNotMaintenance() 
				&& isNonEmptyPerfClassSelected()
				&& onlyPerfClassSelected();
	}

	/**
	 * Compares the owner system id of each XIVAbstractObject row with that of the first such row
	 * and skips other rows. Example: ids A, A, B fail at the third row with
	 * MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION. An empty selection returns true.
	 */
	private boolean areAllRowsSameSystem() {
		ArrayList selectedRowObjects = getElement().getTable().getSelectedRowObjects();
		String sysId = null;
		
		for (Object selectedObj : selectedRowObjects) {
			if(selectedObj instanceof XIVAbstractObject) {
				XIVAbstractObject grp = (XIVAbstractObject)selectedObj;
				if (sysId == null) {
					sysId = grp.getOwnerSystemId();
				} else if (!sysId.equals(grp.getOwnerSystemId())) {
				    setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
					return false;
				}
			}
		}
		return true;
	}
}
