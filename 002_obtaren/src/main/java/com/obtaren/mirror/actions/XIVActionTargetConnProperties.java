/*
 * Shows a read-only property window for a single target, built as a table of label, value and
 * field descriptor rows. The row count depends on two checks: FC targets omit the iSCSI initiator
 * row, and a domain row is added when multi-tenancy is supported on the owning system. A running
 * index fills the rows in display order.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.Target;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class XIVActionTargetConnProperties extends XIVAction<Target> implements Action {
	private static final long serialVersionUID = 12L;

	public XIVActionTargetConnProperties(Target element) {

		super(Constants.TARGET_PROPERTIES_TITLE, element, XIVActionTargetConnProperties.class.getName());
		setPermanent(true);
		setAllowedForReadOnly(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		Target target = getElement();
		final String  title = Constants.PROPERTIES_TITLE;
		String targetProtocol = target.getProtocol();
		String targetName = target.getName();

		// FC targets have no iSCSI initiator row
		int lines = TargetProtocols.isFC(targetProtocol) ? 7: 8;
		// Index of the next row to fill; each row's third assignment uses i++ to move on.
		int i = 0;


		// The domain row is counted into lines before the array is sized, so the index never
		// overruns it.
		boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(target.getOwnerSystemState());
		if (withDomains)
		    lines++;
		// Rows hold name, optional domain, protocol, optional initiator, type, three rates and id,
		// so the count ranges from 7 to 9; a non-FC target with domains gives 8 + 1 = 9.
		String[][] targetProperties = new String[lines][3];

		targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels , "TARGET_NAME");

		targetProperties[i][1] = targetName;

		targetProperties[i++][2] = "JtextField| name"; // text box

		if (withDomains) {
		    targetProperties[i][0] = Constants.RULE_COLUMNS_NAMES[8];
		    targetProperties[i][1] = target.getFormattedCommaSeparatedDomains();
		    targetProperties[i++][2] = "TextField| Domain"; // text box
		}


		targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels , "TARGET_PROTOCOL");

		targetProperties[i][1] = TargetProtocols.getProtocol(targetProtocol);

        targetProperties[i++][2] = "TextField| Protocol"; // text box

        if (!TargetProtocols.isFC(targetProtocol)) {
            targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels , "ISCSI_INITIATOR_NAME");
            targetProperties[i][1] = target.getISCSIName();

            targetProperties[i++][2] = "TextField| Initiator"; // text box
        }
		targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels , "TARGET_TYPE");

		// Index 1 of the display types is used for data-migration targets, and index 0 for all
		// others.
		targetProperties[i][1] = Constants.DISPLAY_TARGET_TYPES[target.isDataMigration()?1:0] ;

		targetProperties[i++][2] = "TextField| Type"; // text box
		IntegerHandler handler = new IntegerHandler();

		targetProperties[i][0] = Constants.MAX_SYNCJOB_RATE_PROP;

		// Each rate value is the formatted number followed by the shared sync-rate unit.
		targetProperties[i][1] = handler.getFormatedValue(target.getMaxSyncJobRate())+" "+Constants.MSR_SYNC_RATE_UNITS;

		targetProperties[i++][2] = "TextField| Syn rate"; // text box

		targetProperties[i][0] =  Constants.MAX_RESYNC_RATE_PROP;

		targetProperties[i][1] = handler.getFormatedValue(target.getMaxResyncRate())+" "+Constants.MSR_SYNC_RATE_UNITS;

		targetProperties[i++][2] = "TextField| ReSync rate"; // text box

		targetProperties[i][0] = Constants.MAX_INITIALIZATION_RATE_PROP;

		targetProperties[i][1] = handler.getFormatedValue(target.getMaxInitRate())+" "+Constants.MSR_SYNC_RATE_UNITS;


		targetProperties[i++][2] = "TextField| Initialization Rate"; // text box


		targetProperties[i][0] = Constants.OBJECT_ID_TITLE;

		targetProperties[i][1] = target.getUniqueId();

		targetProperties[i++][2] = "TextField| Id"; // text box


		// Width comes from the layout constant shared with the connectivity property windows.
		XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties, XIVLayout.pTextConnectivityTestWidth, title);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		pDialog.setVisible(true);
	}

	@Override
	public boolean isEnabled() {
		// Always enabled, with no selection or permission check.
		return true;
	}

}
