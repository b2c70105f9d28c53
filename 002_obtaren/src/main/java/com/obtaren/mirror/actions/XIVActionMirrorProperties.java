/*
 * Builds and shows a property window for one coupled mirror. The source and destination peers are
 * looked up through ObjectsManager. A volume and a mirror object are taken from the source system,
 * or from the destination system when the source system state is null. Rows of label, value and
 * field-kind text go into an array whose length is computed up front from the sync type, whether a
 * CG is mirrored and whether each side shows a domain row, so the filling order must match that
 * count. Asynchronous mirrors get extra RPO and schedule rows and a window that also receives the
 * mirror object.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.ScheduleUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.mirror.RemoteUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class XIVActionMirrorProperties extends XIVMirrorAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager
            .getInstance().getMessage(Resource.actions, "MIRROR_PROPERTIES");

    private static final String TITLE_FOR_VOLUME = BundleManager
    .getInstance().getMessage(Resource.actions, "MIRROR_PROPERTIES_DIALOG_VOLUME");
    
    private static final String TITLE_FOR_CG = BundleManager
    .getInstance().getMessage(Resource.actions, "MIRROR_PROPERTIES_DIALOG_CG");

    public XIVActionMirrorProperties(
            XIVAbstractInternalFrameWithXTable element,
            String displayName,
            boolean isRemoteOperation) {
        this(displayName, element);
    }

    public XIVActionMirrorProperties(XIVAbstractInternalFrameWithXTable element) {
        this(DISPLAY_NAME, element);
    }

    /**
     * Allowed for read-only users and for disconnected systems with cached data, since the action
     * only reads values and displays them.
     */
    public XIVActionMirrorProperties(String displayName, XIVAbstractInternalFrameWithXTable element) {
        super(displayName, element, XIVActionMirrorProperties.class.getName());
        setPermanent(true);
        setAllowedForReadOnly(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    public void showMirrorProperties(CoupledMirror coupledMirror)
    {
        SystemState system = null;
        Volume volume = null;
        Mirror mirror = null;
        SystemState sourceSystemState = coupledMirror.getSourceSystemState(); 
        SystemState destinationSystemState = coupledMirror.getDestinationSystemState();
        XIVDomainManagedObject sourceObject = null;
        XIVDomainManagedObject destObject = null;
        // Peers are looked up as CG or volume objects by peer id according to isMirroredCG; they
        // are used only to read each side's domain and stay null when that side's system state is
        // null.
        if (sourceSystemState != null) {
            if(coupledMirror.isMirroredCG()){
                sourceObject = (XIVDomainManagedObject) ObjectsManager.getInstance().
                        getObjectByUniqueId(sourceSystemState, ObjectType.CG, coupledMirror.getSourcePeerId());
            } else {
                sourceObject = (XIVDomainManagedObject) ObjectsManager.getInstance().
                        getObjectByUniqueId(sourceSystemState, ObjectType.VOLUME, coupledMirror.getSourcePeerId());
            }
        }
        if (destinationSystemState != null) {
            if(coupledMirror.isMirroredCG()){
                destObject = (XIVDomainManagedObject) ObjectsManager.getInstance().
                        getObjectByUniqueId(destinationSystemState, ObjectType.CG, coupledMirror.getDestinationPeerId());
            } else {
                destObject = (XIVDomainManagedObject) ObjectsManager.getInstance().
                        getObjectByUniqueId(destinationSystemState, ObjectType.VOLUME, coupledMirror.getDestinationPeerId());
            }
        }

        // in case the source system is null we will take the data from the destination mirror
        if (sourceSystemState != null)
        {
            system = sourceSystemState;
            volume = (Volume)ObjectsManager.getInstance().getObjectByUniqueId(
                    sourceSystemState, ObjectType.VOLUME,
                    coupledMirror.getSourcePeerId());
            mirror = (Mirror)ObjectsManager.getInstance().getObjectByUniqueId(
                    system, ObjectType.MIRROR,
                    coupledMirror.getSourceMirrorId());
        }
        else
        {
            system = destinationSystemState;
            volume = (Volume)ObjectsManager.getInstance().getObjectByUniqueId(
                    destinationSystemState, ObjectType.VOLUME,
                    coupledMirror.getDestinationPeerId());
            mirror = (Mirror)ObjectsManager.getInstance().getObjectByUniqueId(
                    system, ObjectType.MIRROR, coupledMirror.getRemoteMirrorId());
        }

        // A domain row is added for a side only when multi-tenancy is in use on that system and
        // its peer object was found.
        boolean sourceWithDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(sourceSystemState) && sourceObject != null;
        boolean destinationWithDomains = FeatureSupport.Feature.MultiTenancyUsed.isSupported(destinationSystemState) && destObject != null;
        
        String linked = coupledMirror.isLinked() ? Constants.TT_UP : Constants.TT_DOWN;
        boolean activated = coupledMirror.isActive();
        Mirror.SyncType syncType = coupledMirror.getSyncType();
        boolean isAsync = syncType.getDisplayName().equals(Mirror.COUPLING_TYPE_ASYNC_4_DISPLAY);
        boolean isMirroredCG = coupledMirror.isMirroredCG();
        // The row count must equal the rows filled below: 12 base rows, 4 more for async (RPO,
        // effective RPO, schedule, interval), 2 fewer for a CG (no size rows), plus one per domain
        // row. Example: an async CG mirror with a source domain gives 16 - 2 + 1 = 15 rows.
        int numOfFields = isAsync ? 16 : 12;
        numOfFields -= isMirroredCG ? 2: 0;
        if (sourceWithDomains) 
            numOfFields++;
        if (destinationWithDomains) 
            numOfFields++;
        // Each row holds the label, the value and a field-kind string at indexes 0, 1 and 2;
        // currentField is the next row to fill and moves on through the post-increment in each
        // third assignment.
        String[][] volumeProperties = new String[numOfFields][3];
        int currentField = 0;
        
        // When the source system name is empty, the row gets the N/A label and a message built
        // with the target name, and the primary name below falls back to the remote name.
        boolean isValueN_A = Util.isEmpty(coupledMirror.getSourceSystemName());
        volumeProperties[currentField][0] = isValueN_A? Constants.XMI_MASTER_SYSTEM_N_A : Constants.XMI_MASTER_SYSTEM_SC;
        volumeProperties[currentField][1] = isValueN_A? BundleManager.getInstance().getMessage(Resource.titles, 
                "N_A_WITH_PARAMETER",coupledMirror.getTargetName()):coupledMirror.getSourceSystemName();
        volumeProperties[currentField++][2] = "TextField| Title";
        if (sourceWithDomains)
        {
            volumeProperties[currentField][0] = Constants.TITLE_DOMAIN_SOURCE_SC;
            volumeProperties[currentField][1] = sourceObject.getDomain();
            volumeProperties[currentField++][2] = "TextField| Domain";
        }
        
        volumeProperties[currentField][0] = BundleManager.getInstance().
        getMessage(Resource.labels, isMirroredCG? "PRIMARY_CG": "PRIMARY_VOLUME");
        volumeProperties[currentField][1] = isValueN_A? coupledMirror.getRemoteName():coupledMirror.getSourcePeerName();
        volumeProperties[currentField++][2] = "JtextField| name";
        
        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.labels, "SOURCE_MIRROR_ID");
        // decorateEmptyString turns an empty mirror id into the N/A constant instead of a blank
        // cell.
        volumeProperties[currentField][1] = decorateEmptyString(coupledMirror.getSourceMirrorId());
        volumeProperties[currentField++][2] = "JtextField| source id";
        
        // isValueN_A is reused for the destination side, so the slave name below also falls back
        // to the remote name when the destination system name is empty.
        isValueN_A = Util.isEmpty(coupledMirror.getDestinationSystemName());
        volumeProperties[currentField][0] = isValueN_A? Constants.XMI_TARGET_NAME_N_A:Constants.XMI_TARGET_NAME_SL;
        volumeProperties[currentField][1] = isValueN_A? BundleManager.getInstance().getMessage(Resource.titles, 
                "N_A_WITH_PARAMETER",coupledMirror.getTargetName()): coupledMirror.getDestinationSystemName();
        volumeProperties[currentField++][2] = "JTextField| Machine Name ";
        if (destinationWithDomains)
        {
            volumeProperties[currentField][0] = Constants.TITLE_DOMAIN_DESTINATION_SC;
            volumeProperties[currentField][1] = destObject.getDomain();
            volumeProperties[currentField++][2] = "TextField| Domain";
        }
        volumeProperties[currentField][0] = BundleManager.getInstance().
            getMessage(Resource.labels, isMirroredCG? "SLAVE_CG": "SLAVE_VOLUME");
        volumeProperties[currentField][1] = isValueN_A? coupledMirror.getRemoteName(): coupledMirror.getDestinationPeerName();
        volumeProperties[currentField++][2] = "TextField| Remote Volume"; 
        
        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.labels, "DESTINATION_MIRROR_ID");
        volumeProperties[currentField][1] = decorateEmptyString(coupledMirror.getRemoteMirrorId());
        volumeProperties[currentField++][2] = "JtextField| destination id";
        // Size rows exist only for volume mirrors, which is why the count dropped by 2 for a CG;
        // the volume object is read only inside this block.
        if(!isMirroredCG){
            volumeProperties[currentField][0] = BundleManager.getInstance().
            getMessage(Resource.columnsNames, "MIRROR.SIZE");
            long volumeBlockSize = volume.getSizeInBlocks();
            // The size message gets the byte count as blocks times 512 plus the block count; for
            // example, 2048 blocks become 1048576 bytes.
            volumeProperties[currentField][1] = BundleManager.getInstance().
            getMessage(Resource.messages, "MIRROR_SIZE_PROPERTY",volumeBlockSize*512,volumeBlockSize);
            volumeProperties[currentField++][2] = "JTextField| Size";
            volumeProperties[currentField][0] = BundleManager.getInstance().
            getMessage(Resource.columnsNames, "MIRROR.SIZE_ON_DISK");
            double volumeConsumeSize = volume.getSize();
            // volume.getSize() is multiplied by 1000 cubed before formatting, so a value of 3 is
            // passed on as 3,000,000,000.
            volumeProperties[currentField][1] = new CapacityHandler().
            getFormatedValue(volumeConsumeSize * Math.pow(1000, 3));
            volumeProperties[currentField++][2] = "TextField| Size on disk";
        }
        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.SYNC_TYPE");
        volumeProperties[currentField][1] = syncType.getDisplayName();
        volumeProperties[currentField++][2] = "TextField| Sync type";
        
        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.LINK_STATUS");
        volumeProperties[currentField][1] = linked;
        volumeProperties[currentField++][2] = "TextField| Link Up";
        
        volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.ACTIVATION_STATUS");
        volumeProperties[currentField][1] = activated ? Constants.YES : Constants.NO;
        volumeProperties[currentField++][2] = "TextField| Activation status"; 

        // The async-only rows show the configured RPO padded with zeros and the effective RPO
        // computed from the mirror object.
        if (isAsync)
        {
            volumeProperties[currentField][0] = volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.RPO");
            volumeProperties[currentField][1] = ScheduleUtil.padTimeWithZero(coupledMirror.getRpo());
            volumeProperties[currentField++][2] = "TextField| RPO"; 
            
            volumeProperties[currentField][0] = volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.EFFECTIVE_RPO");
            volumeProperties[currentField][1] = RemoteUtil.getEffectiveRPO(mirror);
            volumeProperties[currentField++][2] = "TextField| Effective RPO"; 

        }
        volumeProperties[currentField][0] = volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.STATUS");
        // The status cell uses the same CSV status text that the progress image produces for this
        // coupled mirror.
        volumeProperties[currentField][1] = new RDFProgressImage(coupledMirror).getStatusTextForCSV();
        volumeProperties[currentField++][2] = "TextField| Status "; 

        // The schedule name is shown through the enums bundle, and its interval is resolved on the
        // system chosen above, source or destination.
        if (isAsync)
        {
            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.SCHEDULE");
            String scheduler = coupledMirror.getScheduler();
            volumeProperties[currentField][1] = BundleManager.getInstance().getMessage(Resource.enums, "SCHEDULING_INTERVAL_COMBO",scheduler);
            volumeProperties[currentField++][2] = "TextField| Schedule";
            
            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.INTERVAL");
            String interval = ScheduleUtil.getIntervalFromScheduleName(system, scheduler);
            volumeProperties[currentField][1] = interval;
            volumeProperties[currentField++][2] = "TextField| Interval";
        }
        String title = isMirroredCG? TITLE_FOR_CG : TITLE_FOR_VOLUME;
        XIVPropertyWindow pDialog;
        // Async windows also receive the mirror object and a true flag; sync windows get only the
        // rows, the name width and the title.
        if (isAsync) {
            pDialog = new XIVPropertyWindow(volumeProperties,
                    XIVLayout.pTextSnapsNameWidth, title, mirror, true);
        }
        else {
            pDialog = new XIVPropertyWindow(volumeProperties,
                    XIVLayout.pTextSnapsNameWidth, title);
        }

        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The portal's modal-dialog flag is set just before setVisible and cleared once that call
        // returns.
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);

    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // Works on the single selected coupled mirror; isEnabled requires one selected row.
        showMirrorProperties(getSelectedCoupledMirror());
    }

    @Override
    public boolean isEnabled() {
        // Besides the inherited checks, the action needs isOneRowSelected, because the window
        // describes one mirror.
        return super.isEnabled() && isOneRowSelected();
    }

    private String decorateEmptyString(String input) {
        return Util.isEmpty(input) ? Constants.N_A : input;
    }

}
