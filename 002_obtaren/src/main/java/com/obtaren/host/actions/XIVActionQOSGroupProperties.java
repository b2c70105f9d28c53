/*
 * Opens the properties view for one selected performance class row in the frame's table. The
 * constructor lets the action run in read-only mode and on disconnected systems with cached data.
 * isEnabled adds a single-row check to the inherited checks, which include cluster authorization.
 * doActionPerformed hands the selected row to PerformanceClassUtils.
 */
package com.obtaren.host.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.perfClass.PerformanceClassUtils;

import java.awt.event.ActionEvent;

/**
 * This class manages the HRL Group properties action.
 */
public class XIVActionQOSGroupProperties extends XIVHostAction {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = Constants.PROPERTIES_TITLE;

    /**
     * The fully qualified class name serves as the action id, so each action class gets its own
     * id.
     */
    private static final String ACTION_ID = XIVActionQOSGroupProperties.class.getName();

    /**
     * The Constructor.
     *
     * @param element
     *            the element
     */
    public XIVActionQOSGroupProperties(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, ACTION_ID);
        setAllowedForReadOnly(true);
        setPermanent(true);
        setAllowedForDisconnectedSystemWithCachedData(true);

    }

    /*
     * (non-Javadoc)
     * @see com.obtaren.stage.action.XIVAction#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        // The inherited checks run first; the single-row check runs only if they pass.
        return super.isEnabled() && isOneRowSelected();
    }

    /*
     * (non-Javadoc)
     * @see com.obtaren.host.actions.XIVHostAction#doActionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void doActionPerformed(ActionEvent e) {

        // This assumes the single selected row is a PerformanceClass; any other row type throws
        // ClassCastException here.
        PerformanceClass hrl = (PerformanceClass) getElement().getSelectedRowObject();
        PerformanceClassUtils.showPerfClassProperties(hrl);
    }
}
