package com.obtaren.host.actions;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Host;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds selected Hosts and shows them in Statistics portal.
 * 
 */
public class ActionHostStatistics extends XIVHostAction {

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.VOLUME_STATISTICS;
    /**
     * Most hosts charted at once; also passed as the number in the too-many reason text.
     */
    private static final int HOSTS_LIMIT = 12;

    /**
     * Constructor
     * 
     * @param aElement
     *            - Table View
     */
    public ActionHostStatistics(XIVAbstractInternalFrameWithXTable aElement) {
        super(DISPLAY_NAME, aElement, ActionHostStatistics.class.getName());
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    /**
     * Start action implementation
     * 
     * @param aE
     *            - Event Object
     */
    @Override
    public void doActionPerformed(ActionEvent aE) {
        // Without a frame there is no selection or system to chart.
        if (getElement() == null) {
            return;
        }

        List selectedRows = getElement().getSelectedRowObjects();
        SystemState system = getElement().getSystemFromSelectedObject();

        // pick only hosts out selected rows* (selected could be also LUNs
        // and alike)
        List<Host> hosts = new ArrayList<Host>(selectedRows.size());
        for (Object selectedRow : selectedRows) {
            // Rows that are not hosts are skipped and hosts past the first 12 are dropped; for
            // example 10 hosts and 2 volumes chart 10 hosts.
            if (selectedRow instanceof Host && hosts.size() < HOSTS_LIMIT) {
                hosts.add((Host) selectedRow);
            }
        }

        
        system.updateChartLayout(0);

        // switch to the statistics portal
        XIVPortal.switchToFrame(system.getMachineName(), XIVLayout.STATISTICS_FRAME, hosts);
        
        // refresh the chart to reflect the new items
        XIVDesktop.getInstance().getStatisticsFrame().refreshChart();
    }

    /**
     * Is action enabled
     * 
     * @return true if enabled , else otherwise
     */
    @Override
    public boolean isEnabled() {
        // The count check looks at all selected rows, hosts or not, so 12 hosts plus one volume
        // disables the action.
        return super.isEnabled() && isInTheSameSystem() && isSystemConnected() && isSystemNotMaintenance() && isNumberOfObjectsAcceptable();
    }

    @Override
    public boolean isMultiSelectionValid() {
        // If same types of objects are selected (for example both hosts or host and lun combined)
        return areSameRowTypesSelected(getElement().getSelectedRowObjects());

    }

    /**
     * Check if all selected objects are in the same system
     * 
     * @return true, if yes
     */
    private boolean isInTheSameSystem() {

        // One system's portal is opened for all hosts, so rows from different systems disable the
        // action.
        if (!XIVAbstractInternalFrameWithHierarchicalModelObject.isObjectsBelongsToTheSameSystem(getElement().getSelectedRowObjects())) {
            setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
            return false;
        }

        return true;
    }

    /**
     * Check if number of objects selected is acceptable (not too many)
     * 
     * @return true - if acceptable number of objects selected
     */
    private boolean isNumberOfObjectsAcceptable() {
        // Uses strict greater-than, so exactly 12 selected rows are allowed.
        if (getElement().getSelectedRowObjects().size() > HOSTS_LIMIT) {
            setReasonId(ActionReasons.ReasonIDs.STATISTICS_HOSTS_TOO_MANY, String.valueOf(HOSTS_LIMIT));
            return false;
        }

        return true;
    }
}
