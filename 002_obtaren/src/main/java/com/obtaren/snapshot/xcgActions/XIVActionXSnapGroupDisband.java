/*
 * Disbands one or more selected cross-system snapshot groups. It builds a confirmation message and
 * title that depend on how many groups are selected, deletes each group through XCGUtil, and then
 * asks ChangesPoller for a refresh.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;
import java.util.List;

public class XIVActionXSnapGroupDisband extends XIVXCGSnapshotGroupAction {

    private static final long serialVersionUID = 1L;
    private static final String DISPLAY_NAME = ActionConstants.DISBAND_SNAPSHOT_GROUP;
    private static final String ACTION_ID = XIVActionXSnapGroupDisband.class.getName();

    public XIVActionXSnapGroupDisband(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
        super(DISPLAY_NAME, element, ACTION_ID);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        List<CrossSystemSnapGroup> selectedCSSGs = getSelectedCSSGs();
        boolean isSingle = selectedCSSGs.size() == 1;

        String msgKey = isSingle ? "CSSG_DISBAND_SINGLE" : "CSSG_DISBAND_MANY";
        // The first group's name fills the message in both the single and the many case.
        // iterator().next() requires at least one selected group.
        String message = XIVProperties.getInstance().getMessageProperty(msgKey, selectedCSSGs.iterator().next().getName());
        String titleKey = isSingle ? "DISBAND_CSSG_SINGLE" : "DISBAND_CSSG_MANY";
        String title = BundleManager.getInstance().getMessage(Resource.titles, titleKey);

        if (!MessageDialogs.confirmMessage(message, title)) {
            return;
        }
        for (CrossSystemSnapGroup cssg : selectedCSSGs) {
            XCGUtil.deleteCrossSystemSnapshotGroup(cssg);
        }
        // The refresh is requested once, after all deletions, rather than once per group.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    @Override
    public boolean isEnabled() {
        // Unlike the rename and overwrite actions, there is no single-row check, so several groups
        // can be disbanded at once.
        return super.isEnabled() && areCSSGSnapGroupsHaveAccessControl();
    }


}
