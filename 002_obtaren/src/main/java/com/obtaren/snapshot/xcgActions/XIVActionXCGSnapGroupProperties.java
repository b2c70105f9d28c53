/*
 * Shows the properties of the selected cross-system snapshot group through XCGUtil. The
 * constructor flags keep the action available to read-only users and on disconnected systems that
 * have cached data, and mark it as permanent.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionXCGSnapGroupProperties extends XIVXCGSnapshotGroupAction {

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.SNAPSHOT_GROUP_PROPERTIES;
    private static final String ACTION_ID = XIVActionXCGSnapGroupProperties.class.getName();

    public XIVActionXCGSnapGroupProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);
        setAllowedForReadOnly(true);
        setPermanent(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        CrossSystemSnapGroup cssg = getSelectedCSSG();
        XCGUtil.showXCGSnapGroupProperties(cssg);
    }

    @Override
    public boolean isEnabled() {
        // Exactly one row is required because getSelectedCSSG returns a single group.
        return super.isEnabled() && isOneRowSelected();
    }

}
