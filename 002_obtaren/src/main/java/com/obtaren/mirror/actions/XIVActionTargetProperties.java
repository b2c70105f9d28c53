/*
 * Shows a read-only property window for the target in the frame's single selected table row.
 * Properties are built as label, value and field descriptor rows, with a domain row added after
 * the name when multi-tenancy is supported on the owning system. A running index fills the rows in
 * display order, and the action stays usable for read-only users and for disconnected systems with
 * cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.Target;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class XIVActionTargetProperties extends XIVFrameWithHierarchcalObjectAction {
    private static final long serialVersionUID = 12L;

    public XIVActionTargetProperties(XIVAbstractInternalFrameWithXTable element) {
        super(Constants.PROPERTIES_TITLE, element, XIVActionTargetProperties.class.getName());
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Assumes the selected row object is a Target.
        Target target = (Target) getElement().getSelectedRowObject();
        String name = target.getName();
        boolean isMirror = target.isMirroring();
        final String title = Constants.PROPERTIES_TITLE;

        // Fixed rows are name, type, iSCSI name, three rates and id, which is 7; a domain row
        // makes 8.
        int lines = 7;
        // Index of the next row; the third column of each row advances it with i++.
        int i = 0;
        boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(target.getOwnerSystemState());
        if (withDomains)
            lines++;
        String[][] properties = new String[lines][3];

        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
        properties[i][1] = name;
        properties[i++][2] = "JtextField| name"; // text box

        if (withDomains) {
            properties[i][0] = Constants.RULE_COLUMNS_NAMES[8]; // domain
            properties[i][1] = target.getFormattedCommaSeparatedDomains();
            properties[i++][2] = "TextField| Domain"; // text box
        }

        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.TYPE");
        // Mirroring targets show the mirror label and all others show the migration label.
        properties[i][1] = BundleManager.getInstance().getMessage(Resource.labels, isMirror ? "MIRROR_TARGET" : "MIGRATION_TARGET");

        properties[i++][2] = "TextField| Type"; // text box

        properties[i][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "TARGET.ISCSI_NAME");
        properties[i][1] = target.getISCSIName();
        properties[i++][2] = "TextField| ISCSI name"; // text box
        IntegerHandler handler = new IntegerHandler();
        properties[i][0] = Constants.MAX_SYNCJOB_RATE_PROP;

        // Each rate value is the formatted number followed by the shared sync-rate unit.
        properties[i][1] = handler.getFormatedValue(target.getMaxSyncJobRate()) + " " + Constants.MSR_SYNC_RATE_UNITS;

        properties[i++][2] = "TextField| Syn rate"; // text box

        properties[i][0] = Constants.MAX_RESYNC_RATE_PROP;

        properties[i][1] = handler.getFormatedValue(target.getMaxResyncRate()) + " " + Constants.MSR_SYNC_RATE_UNITS;
        properties[i++][2] = "TextField| ReSync rate"; // text box

        properties[i][0] = Constants.MAX_INITIALIZATION_RATE_PROP;

        properties[i][1] = handler.getFormatedValue(target.getMaxInitRate()) + " " + Constants.MSR_SYNC_RATE_UNITS;

        properties[i++][2] = "TextField| Initialization Rate"; // text box

        properties[i][0] = Constants.OBJECT_ID_TITLE;

        properties[i][1] = target.getUniqueId();

        properties[i++][2] = "TextField| Id"; // text box

        XIVPropertyWindow pDialog = new XIVPropertyWindow(properties, XIVLayout.pTextConnectivityTestWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        pDialog.setVisible(true);
    }

    @Override
    public boolean isEnabled() {

        // The inherited check runs first, and the single-row check is evaluated only if it passes.
        return super.isEnabled() && isOneRowSelected();
    }

}
