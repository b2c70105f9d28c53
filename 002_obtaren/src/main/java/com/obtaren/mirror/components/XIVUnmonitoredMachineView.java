/*
 * Draws an image for a target on the connectivity stage and adds a yellow alert image when the
 * target's fault has a message. It keeps the target, its protocol, its iSCSI name and the single
 * connection it was created with. Its popup offers delete, rename, edit, connectivity edit and a
 * properties dialog. The dialog's rows depend on the protocol and on whether multi-tenancy is in
 * use. Clicks on the view itself do nothing, and the cursor hook refreshes the portal bars before
 * choosing a cursor.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.Target;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionTargetDelete;
import com.obtaren.mirror.actions.XIVActionTargetEdit;
import com.obtaren.mirror.actions.XIVActionTargetEditConnectivity;
import com.obtaren.mirror.actions.XIVActionTargetRename;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.XIVPortal;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class XIVUnmonitoredMachineView extends XIVBasicMachineView{

    private static final long serialVersionUID = 12L;
    private String targetProtocol;
    private XIVConnection connectionToSystem;
    private String iscsiInitiatorName;
    private TargetFault alert;
    /**
     * Holds at most the one connection passed to the constructor and is returned as is by
     * getSystemConnections.
     */
    private ArrayList<XIVConnection> sysCons = new ArrayList<XIVConnection>();
    private boolean alerting = false;
    private Target target;
    public XIVUnmonitoredMachineView(String id,BasicMachinesLayer machineLayer, XIVConnection system, TargetFault alert,
			Target target,ConnectivityStage stage){
    	super(id,machineLayer,null,stage);
    	this.target = target;
        targetProtocol = target.getProtocol();
		this.connectionToSystem = system;
        // The null check guards only the connection; the iSCSI name below is read from the target
        // in every case.
        if (system!=null)
        	sysCons.add(system);
    		iscsiInitiatorName = target.getISCSIName();

		setAlert(alert);
    }
    
	/**
	 * Alerting turns on only when the fault has a non-null message, and that message also becomes
	 * the tooltip. A null fault leaves alerting unchanged, and nothing here turns it off again.
	 */
	private void setAlert(TargetFault alert){
		this.alert = alert;
		String alertMessage = alert==null?null:alert.getAlertMessage();
		if (alertMessage!=null) {
			this.alerting = true;
			setToolTipText(alertMessage);
		}
	}
	
	public Target getTarget() {
		return target;
	}
	public TargetFault getAlert() {
		return alert;
	}
     
    @Override
	public ArrayList<XIVConnection> getSystemConnections() {
		return sysCons;
	}

	@Override
	public List<Action> getActions(){
        ArrayList<Action> actions = new ArrayList<Action>();
        actions.add(new XIVActionTargetDelete(this,targetProtocol));
        actions.add(new XIVActionTargetRename(this));
        actions.add(new XIVActionTargetEdit(getTarget()));
        actions.add (new XIVActionTargetEditConnectivity(target,this));
        actions.add(new XIVActionSeparator());
        actions.add(new XIVAction<XIVUnmonitoredMachineView>(Constants.PROPERTIES_TITLE,this,"SattProperties"){
			private static final long serialVersionUID = 1L;

			@Override
			public void doActionPerformed(ActionEvent e) {
                XIVUnmonitoredMachineView source = getElement();
                String targetProtocol = source.getProtocol();
                String targetName = source.getName();
                // The row count matches the rows filled below. FC targets get 7 rows: name,
                // protocol, type, three rates and ID. Other targets get 8, adding the iSCSI
                // initiator row. Multi-tenancy adds a domain row, so a non-FC target with domains
                // gets 9.
                int lines = TargetProtocols.isFC(targetProtocol)?7:8;
                int i = 0;
                boolean withDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(XIVUnmonitoredMachineView.this.target.getOwnerSystemState());
                if (withDomains)
                	lines++;
                // Each row holds a label, a value and a descriptor string, and all rows are handed
                // to the property window.
                String[][] targetProperties = new String[lines][3];
                targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_NAME");
                targetProperties[i][1] = targetName;
                // i moves forward after each row, so optional rows push later rows down without
                // leaving gaps.
                targetProperties[i++][2] = "JTextField| Machine Name ";
                if (withDomains) {
                	targetProperties[i][0] = Constants.RULE_COLUMNS_NAMES[8];
                    targetProperties[i][1] = XIVUnmonitoredMachineView.this.target.getFormattedCommaSeparatedDomains();
                    targetProperties[i++][2] = "TextField| Domain";
                }
                targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_PROTOCOL");
                targetProperties[i][1] = TargetProtocols.getProtocol(targetProtocol);
                targetProperties[i++][2] = "TextField| Protocol";
                if (!TargetProtocols.isFC(targetProtocol)) {
                    targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "ISCSI_INITIATOR_NAME");
                    targetProperties[i][1] = XIVUnmonitoredMachineView.this.iscsiInitiatorName;
                    targetProperties[i++][2] = "TextField| Initiator";
                }
                targetProperties[i][0] = BundleManager.getInstance().getMessage(Resource.labels, "TARGET_TYPE");
                // Index 1 of the display types is used when the stage is showing DM, and index 0
                // otherwise.
                targetProperties[i][1] = Constants.DISPLAY_TARGET_TYPES[XIVUnmonitoredMachineView.this.getStage().isShowingDM()?1:0];
                targetProperties[i++][2] = "TextField| Type";
                IntegerHandler handler = new IntegerHandler();
                targetProperties[i][0] = Constants.MAX_SYNCJOB_RATE_PROP;
                // Each rate is formatted by IntegerHandler and followed by the sync rate units
                // text.
                targetProperties[i][1] = handler.getFormatedValue(XIVUnmonitoredMachineView.this.target.getMaxSyncJobRate()) + " " + Constants.MSR_SYNC_RATE_UNITS;
				targetProperties[i++][2] = "TextField| Syn rate";
				targetProperties[i][0] = Constants.MAX_RESYNC_RATE_PROP;
				targetProperties[i][1] = handler.getFormatedValue(XIVUnmonitoredMachineView.this.target.getMaxResyncRate()) + " " + Constants.MSR_SYNC_RATE_UNITS;
				targetProperties[i++][2] = "TextField| ReSync rate";
				targetProperties[i][0] = Constants.MAX_INITIALIZATION_RATE_PROP;
				targetProperties[i][1] = handler.getFormatedValue(XIVUnmonitoredMachineView.this.target.getMaxInitRate()) + " " + Constants.MSR_SYNC_RATE_UNITS;
				targetProperties[i++][2] = "TextField| Initialization Rate";
				targetProperties[i][0] = Constants.OBJECT_ID_TITLE;
				targetProperties[i][1] = XIVUnmonitoredMachineView.this.target.getUniqueId();
				targetProperties[i++][2] = "TextField| Id";
                XIVPropertyWindow pDialog = new XIVPropertyWindow(targetProperties,XIVLayout.pTextConnectivityTestWidth);
                pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
				// The modal flag is set just before the dialog is shown and cleared as soon as the
				// show call returns.
				XIVPortal.setModalDialogIsOpened(true);
                pDialog.setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
                }
                @Override
                public boolean isEnabled(){
                    return true;
                }
            });
        return actions;
    }
    public String getProtocol() {
		return targetProtocol;
		
	}
	public XIVConnection getConnectionToSystem() {
		return connectionToSystem;
	}
	public boolean isAlerting() {
		return alerting;
	}
		
	@Override
	public String getName() {
		// The name is the component ID, and that is what the properties dialog shows as the target
		// name.
		return getID();
	}
    /**
     * Clicks are ignored on this view.
     */
    @Override
    public void mouseClicked(MouseEvent e){}
    
	@Override
	protected Point[] getImagesOffsets(){
		return XIVImages.satViewsOffsets;
	}

	@Override
	protected Image loadCurrentImage(int index) {
		return XIVImages.loadSattViewImage(index);
	}

	@Override
	protected double getScale() {
	    // A scale of 1 leaves the images and the alert x offset unscaled.
	    return 1;
	}
	
	@Override
	public Point getMachineTopCenter() {
	    // Starts from the base location, raises z by 950 divided by the stage growth factor, then
	    // lowers y by 145. With a growth factor of 2, z rises by 475. The 3D point is then
	    // projected onto the layer and converted into this component's coordinates.
	    topCenter3D.set(baseLocation3D);
	    topCenter3D.z += 950.0/machinesLayer.getStage().getGrowthFactor();
	    topCenter3D.y -= 145;
		Point topCenter2DOnLayer = machinesLayer.calculateLocation2DOnLayer(topCenter3D);
		return SwingUtilities.convertPoint(machinesLayer, topCenter2DOnLayer, this);
	}
	
	@Override
    public void paintComponent(Graphics g) {
    	super.paintComponent(g);
        if(!isAlerting()){
			return;
		}
		// The alert image is placed relative to the current image offset, and only the x offset is
		// multiplied by the scale.
		g.drawImage(XIVImages.loadAlertImage(index,"yellow",getScale()),
				(int)(currentOffset.x - XIVImages.alertOffsets[index].x * getScale()), currentOffset.y - XIVImages.alertOffsets[index].y, this);
    }

	 @Override
	    public Cursor getOverCursor(Point p) {
	    	// Refreshes the portal bars for the system field before returning the inherited cursor
	    	// choice.
	    	XIVPortal.getInstance().updateBars(system);
	        return super.getOverCursor(p);
	    }
}
