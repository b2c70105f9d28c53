/*
 * Shows a read-only property window for the one OLVM selected in the table. showOLVMProperties
 * reads the OLVM's role, link, phase and state, then looks up its volume by name. For a source in
 * proxy phase it searches the remote system's target volumes; otherwise it asks the ObjectsManager
 * on the owner system. It then fills a table of rows with label, value and field descriptor and
 * opens it in an XIVPropertyWindow, with the portal's modal-dialog flag raised around setVisible.
 * The action is permanent and stays available in read-only mode and for disconnected systems with
 * cached data.
 */
package com.obtaren.mirror.actions;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class XIVActionOLVMProperties extends XIVOLVMAction
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "MIRROR_PROPERTIES");
	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.actions, "OLVM_PROPERTIES_DIALOG");
	public XIVActionOLVMProperties(XIVAbstractInternalFrameWithXTable element){

		super(DISPLAY_NAME, element, XIVActionOLVMProperties.class.getName());

		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}


	/**
	 * Builds the rows in a fixed order: system, domain (only with multi-tenancy), name, role,
	 * remote system, link, phase, status, activation, then the three volume rows (only when a
	 * volume was found), and finally the id.
	 */
	public static void showOLVMProperties(OLVM oneOLVM)
    {
        boolean isSource = oneOLVM.isSource();
        boolean isLinkUp = oneOLVM.isLinked();
        boolean isProxyPhase = oneOLVM.isProxy();
        boolean isActive = oneOLVM.isActive();
        String systemName, olvmName, olvmRole, remoteMachineName;
        String linkStatus, olvmPhase, olvmStatus;
        systemName  = oneOLVM.getOwnerSystemName();
        olvmName = oneOLVM.getName();
        olvmRole = isSource?Constants.TT_ROLE_SOURCE:Constants.TT_ROLE_DESTINATION;
        remoteMachineName = oneOLVM.getTargetName();
        linkStatus = isLinkUp?Constants.TT_UP:Constants.TT_DOWN;
        olvmPhase = oneOLVM.getComputedPhase().getDisplayName();
        olvmStatus = oneOLVM.getState().getDisplayName();

        SystemState system = oneOLVM.getOwnerSystemState();
        boolean isRemoteVol = false;
        Volume vol = null;
       	// The volume is looked up by the OLVM's own name, so a missing volume leaves vol null and
       	// drops the three volume rows.
       	if(isSource)
       	{
	       	if(isProxyPhase)
	       	{
	       		// in proxy phase the volume lives on the remote system
	       		Collection<XIVAbstractObject> allvols = SnapshotsUtil.getTargetVolumes(system, null, remoteMachineName, true);
	       		// A null result from the remote lookup is treated like no match: vol stays null
	       		// and isRemoteVol stays false.
	       		if(allvols!=null)
	       		{
	       			for(XIVAbstractObject obj : allvols)
	       			{
	       				// Takes the first Volume whose name equals the OLVM name. Non-volume
	       				// objects in the collection are skipped, and isRemoteVol later switches
	       				// the labels to the remote variants.
	       				if(obj instanceof Volume && ((Volume)obj).getName().equals(olvmName))
	       				{
	       					vol=(Volume) obj;
	       					isRemoteVol=true;
	       					break;
	       				}
	       			}
	       		}
	       	}
	       	else // ready phase
	       	{
	       		// Outside proxy phase a source OLVM's volume is read from the owner system, the
	       		// same way as for a destination.
	       		vol = (Volume)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, olvmName);
	       	}
       	}
       	else // is destination
       	{
       		vol = (Volume)ObjectsManager.getInstance().getObjectByName(system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, olvmName);
       	}

    	// The array is sized to match the rows written below. There are 9 base rows, or 12 with a
    	// volume, plus one for the domain. For example, a found volume on a multi-tenancy system
    	// gives 13 rows, indices 0 to 12, and the id lands at index 12.
    	int numOfFields = vol==null?9:12;
    	if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneOLVM.getOwnerSystemState()))
    		numOfFields++;
        // Each row holds the label, the value and a field descriptor string passed to
        // XIVPropertyWindow.
        String[][] volumeProperties = new String[numOfFields][3];
        int currentField=0;

        volumeProperties[currentField][0] = Constants.TITLE_SYSTEM;
        volumeProperties[currentField][1] = systemName;
        // The post-increment on the last assignment of each row moves currentField to the next row
        // only after all three cells are set.
        volumeProperties[currentField++][2] = "TextField| Title";

        if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(oneOLVM.getOwnerSystemState()))
        {
            volumeProperties[currentField][0] = Constants.TITLE_DOMAIN_SC;
            volumeProperties[currentField][1] = oneOLVM.getDomain();
            volumeProperties[currentField++][2] = "TextField| Domain";
        }
        {
            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "GENERAL_NAME");
            volumeProperties[currentField][1] = olvmName;
            volumeProperties[currentField++][2] = "JtextField| name";

            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.ROLE");
            volumeProperties[currentField][1] = olvmRole;
            volumeProperties[currentField++][2] = "TextField| Role";

            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.REMOTE_SYSTEM");
            volumeProperties[currentField][1] = remoteMachineName;
            volumeProperties[currentField++][2] = "JTextField| Machine Name ";

            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.LINK_STATUS");
            volumeProperties[currentField][1] = linkStatus;
            volumeProperties[currentField++][2] = "TextField| Link Up";

            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "OLVM.PHASE");
            volumeProperties[currentField][1] = olvmPhase;
            volumeProperties[currentField++][2] = "TextField| Phase";

            volumeProperties[currentField][0] = volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.STATUS");
            // An inactive OLVM shows the inactive text instead of its state's display name.
            volumeProperties[currentField][1] = isActive ? olvmStatus : Constants.TT_INACTIVE;
            volumeProperties[currentField++][2] = "TextField| Status ";
            
            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, "MIRROR.ACTIVATION_STATUS");
            volumeProperties[currentField][1] = isActive ? Constants.YES : Constants.NO;
            volumeProperties[currentField++][2] = "TextField| Activation status";
            if(vol!=null)
            {
	            long volumeBlockSize = vol.getSizeInBlocks();

	            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, isRemoteVol?"OLVM.REMOTE_SIZE":"MIRROR.SIZE");
	            // Byte size is blocks times 512, computed in long arithmetic because of 512L. For
	            // example, 2048 blocks gives 1048576 bytes, and both numbers are passed to the
	            // message.
	            volumeProperties[currentField][1] = BundleManager.getInstance().getMessage(Resource.messages, "MIRROR_SIZE_PROPERTY", volumeBlockSize * 512L, volumeBlockSize);
	            volumeProperties[currentField++][2] = "JTextField| Size";


	            int volumeConsumeSize = vol.getSize().intValue();

	            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, isRemoteVol?"OLVM.REMOTE_SIZE_ON_DISK":"MIRROR.SIZE_ON_DISK");
	            // The size is multiplied by 1000^3 (10^9) before formatting, so a size of 17
	            // reaches the formatter as 1.7e10.
	            volumeProperties[currentField][1] = new CapacityHandler().getFormatedValue( volumeConsumeSize * Math.pow(1000.0, 3.0));
	            volumeProperties[currentField++][2] = "TextField| Size on disk";

	            String serial = StorageFunctions.getVolDisplaySerial(vol.getSerialNumber()).toString();
	            volumeProperties[currentField][0] = BundleManager.getInstance().getMessage(Resource.columnsNames, isRemoteVol?"OLVM.REMOTE_SERIAL_NUMBER":"MIRROR.SERIAL_NUMBER");
	            volumeProperties[currentField][1] = serial;
	            volumeProperties[currentField++][2] = "TextField| Number of something";
            }
        }
        // The id row is always written last, which fills the array exactly to numOfFields.
        volumeProperties[currentField][0] =  Constants.OBJECT_ID_TITLE;
        volumeProperties[currentField][1] = oneOLVM.getUniqueId();
        volumeProperties[currentField++][2] = "TextField| Id";


        XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, XIVLayout.pTextSnapsNameWidth, TITLE);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        // The flag is set before showing the window and cleared once setVisible returns.
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }


	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    // isEnabled requires exactly one selected row, so the single selected row object is cast
	    // to OLVM.
	    showOLVMProperties((OLVM) (getElement().getTable().getSelectedRowObject()));
	}

	@Override
	public boolean isEnabled()
	{
		return super.isEnabled() && isOneRowSelected();
	}

}
