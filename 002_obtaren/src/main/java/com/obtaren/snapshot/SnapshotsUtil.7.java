package com.obtaren.snapshot;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;
import java.util.Collection;
import java.util.Map;

public class SnapshotsUtil {

    /**
     * Builds a title/value table for one volume and shows it in a property window. The rows depend
     * on the features of the owning system and on whether an OLVM remote peer exists.
     */
    public static void showVolumeProperties(Volume vol) {
    	
    	String volumeName = vol.getName();
        int volumeConsumeSize = vol.getSize().intValue();
        long volumeBlockSize = vol.getSizeInBlocks();
        // Stays 0 unless a remote peer is found; it is read only when remoteVol is not null.
        long volumeBlockSizeDst = 0;
        boolean isRtcSupported = FeatureSupport.Feature.RealTimeCompression.isSupported(vol.getOwnerSystemState());

        String title = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.PROPERTIES");
        String cgName = vol.getConsistencyGroupName();
        String poolName = vol.getPoolName();
        String locked = vol.isLocked().booleanValue() ? "yes" : "no";
        // A missing used capacity is shown as "0" here, while the snapshot dialog shows N/A
        // instead.
        String usedCapacity = vol.getUsedCapacity() == null ? "0" : "" + vol.getUsedCapacity();
        String usedCapacityMiB = "" + vol.getUsedCapacityMiB();
        String serial = ""+StorageFunctions.getVolDisplaySerial(vol.getSerialNumber());
        String ssdCacheState = getSSDCacheStateForVolume(vol);
        String usedCapacityDst = null;
        String usedCapacityMiBDst = null;
        
        Volume remoteVol = null;
        SystemState volSystemState = vol.getOwnerSystemState();
        // For a volume whose OLVM is in proxy phase, the peer on the migration target is found by
        // name: the OLVM has the same name as the volume, and the target volume has the same name
        // too. The first volume that matches is used.
        if (vol.isVolumeOLVMSourceInProxyPhase()) {
        	OLVM olvm = (OLVM)ObjectsManager.getInstance().getObjectByName(volSystemState, CommonTypes.CONSOLIDATED_OBJECT_TYPE.OLVM, volumeName);
        	if (olvm != null) {
        		Collection<XIVAbstractObject> allvols = getTargetVolumes(volSystemState, null, olvm.getTargetName(), true);
        		if (allvols != null) {
        			for (XIVAbstractObject obj: allvols) {
        				if (obj instanceof Volume) {
        					if (((Volume)obj).getName().equals(volumeName)) {
        						remoteVol = (Volume)obj; // found remote peer volume
        						volumeBlockSizeDst = remoteVol.getSizeInBlocks();
        						usedCapacityDst = remoteVol.getUsedCapacity() == null ? "0" : "" + remoteVol.getUsedCapacity();
        						usedCapacityMiBDst = "" + remoteVol.getUsedCapacityMiB();
        						break;
        					}
        				}
        			}
        		}
			}
        }
        // Base row count is 11: system, name, size, used, size on disk, serial, consistency group,
        // pool, locked, WWN and id. Every optional row written below must be counted here under
        // the same condition. Too few slots throws ArrayIndexOutOfBoundsException, and unused
        // slots stay null at the end of the array.
        int lines = 11;
        if (ssdCacheState != null)
        	lines++;
		// Adds the two remote rows (size and used), written only when remoteVol is not null.
		if (remoteVol != null) {
        	lines+=2;
        }
        final boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(volSystemState);
        boolean isExternallyManagedObjectSupported = FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(volSystemState);
        // Two slots are reserved here for the externally-managed row and the domain row. The
        // domain row itself is written only when isMultiTenancySupported is true, so this check
        // and the one before the domain row must stay in step.
        if(isExternallyManagedObjectSupported) {
        	lines += 2; //add extern-managed and domain
        }
        else if (isMultiTenancySupported) { 
            lines++;
		}
        // Must use the same feature check as the Total Snapshot Size row further down, or the row
        // count and the rows written will differ.
        if (FeatureSupport.Feature.TotalSnapshotSize.isSupported(vol.getOwnerSystemState())) {
			lines++;
		}
        // One slot for the compression state, and two more for capacity saving and ratio. The same
        // two conditions guard the rows below.
        if(isRtcSupported) {
        	lines++;
        	if (vol.shouldShowCompressionDataInProperties()) {
        		lines = lines + 2;
        	}
        }
        
        // Each row is {title, value, "widget type| label"}, which is the layout XIVPropertyWindow
        // is given below.
        String[][] volumeProperties = new String[lines][3];
        int i=0;
        
         volumeProperties[i][0] = Constants.TITLE_SYSTEM;
         volumeProperties[i][1] = vol.getOwnerSystemName();
         volumeProperties[i++][2] = "TextField| Title";
         if(isMultiTenancySupported) {
        	 volumeProperties[i][0] = Constants.TITLE_DOMAIN_SC; 
        	 volumeProperties[i][1] = vol.getDomain();
        	 volumeProperties[i++][2] = "TextField| Domain";
         }
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.NAME"); 
         volumeProperties[i][1] = volumeName.trim();
         volumeProperties[i++][2] = "JtextField| name";    
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE"); 
         // Sizes come from the block count at 512 bytes per block. For example, 2097152 blocks *
         // 512 = 1073741824 bytes, which is 1 GiB.
         volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT", StorageUtil.getFormattedSize(volumeBlockSize * 512, false), volumeBlockSize,"Blocks"); 
         volumeProperties[i++][2] = "JTextField| Size"; 
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED"); 
         volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED_TEXT",usedCapacity,"GB",usedCapacityMiB,"MiB"); 
         volumeProperties[i++][2] = "TextField| Used";
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DISK"); 
         volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DISK_TEXT", volumeConsumeSize, "GB"); 
         volumeProperties[i++][2] = "TextField| Size on disk";
         if(isRtcSupported) {
             volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION");
             volumeProperties[i][1] = vol.getCompressionState();
             volumeProperties[i++][2] = "JtextField| name";
         	  
         	 if (vol.shouldShowCompressionDataInProperties()) {
         	
         		// Capacity Saving:  15.2GB, 15560MiB
	         	volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_SAVING");
	         	volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_SAVING_TEXT", vol.getCapacitySaving(), "GB", vol.getCompressionSavedMib(), "MiB");
	         	volumeProperties[i++][2] = "JtextField| name";
	         	volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_RATIO");
	         	// Compression ratio: 55%
	         	volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.COMPRESSION_RATIO_TEXT", vol.getCompressionRatio(), "%");
	         	volumeProperties[i++][2] = "JtextField| name";
         	 }
         	  
         }
         if (FeatureSupport.Feature.TotalSnapshotSize.isSupported(vol.getOwnerSystemState())) {
			// Snapshot usage is read in MiB, as the MiB value on the next line shows. Dividing by
			// 1024 is integer division, so 15560 MiB becomes 15 GiB, not 15.2, before the GB
			// conversion. longValue() then drops any fraction again.
			Double usedSnapshotCapacity = StorageUtil.convertGiBAmountToGB(vol.getUsedBySnapshots()/1024);
			Long usedSnapshotCapacityMiB = vol.getUsedBySnapshots();
			volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.TOTAL_SNAPSHOT_SIZE"); 
	        volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.TOTAL_SNAPSHOT_TEXT", usedSnapshotCapacity.longValue(),"GB",usedSnapshotCapacityMiB,"MiB");
	        volumeProperties[i++][2] = "TextField| Total Snapshot Capacity";
		}
         if (remoteVol != null){
        	 volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE.REMOTE"); 
        	 volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT", StorageUtil.getFormattedSize(volumeBlockSizeDst * 512, false), volumeBlockSizeDst,"Blocks"); 
        	 volumeProperties[i++][2] = "TextField| Remote Size";
        	 volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED.REMOTE"); 
        	 volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED_TEXT",usedCapacityDst,"GB",usedCapacityMiBDst,"MiB");
        	 volumeProperties[i++][2] = "TextField| Remote Used size";
         }
         volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SERIAL"); 
       	 volumeProperties[i][1] = serial;
       	 volumeProperties[i++][2] = "TextField| Serial";
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CG"); 
        volumeProperties[i][1] = cgName;
        volumeProperties[i++][2] = "TextField| Consistency group";
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.POOL"); 
        volumeProperties[i][1] = poolName;
        volumeProperties[i++][2] = "TextField| Pool";
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.LOCKED"); 
        volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", locked);
        volumeProperties[i++][2] = "ComboBox| Lock behaviour";
        if (ssdCacheState != null) {
	        volumeProperties[i][0] = Constants.SSD_CACHING_STATE_TITLE;
	    	volumeProperties[i][1] = ssdCacheState;
	    	volumeProperties[i++][2] = "TextField| Caching state";
        }
        volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.WWN"); 
        volumeProperties[i][1] = vol.getWwn();
        volumeProperties[i++][2] = "TextField| WWN";
        volumeProperties[i][0] = Constants.OBJECT_ID_TITLE;
        volumeProperties[i][1] = vol.getUniqueId();
        volumeProperties[i++][2] = "TextField| Id";
        if(isExternallyManagedObjectSupported) {
	        volumeProperties[i][0] = Constants.EXTERNALLY_MANAGED_SC;
	        volumeProperties[i][1] = (vol.isManaged() ? Constants.YES : Constants.NO);
	        volumeProperties[i++][2] = "TextField| Externally Managed";
        }
        // The modal-dialog flag is set only around setVisible and cleared once it returns.
        final XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, XIVLayout.pTextSnapsNameWidth, title);
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);
    }    
    
    /**
     * Shows a property window for a snapshot. Internal snapshots are first reloaded from the
     * system with a vol_list command, and the object built from that reply is used for every field
     * below.
     */
    public static void showSnapshotProperties(Volume snap) {
		
		// Captured before snap may be replaced, so the command and all feature checks use the
		// original object's system.
		SystemState snapSystemState = snap.getOwnerSystemState();
	
		
		boolean isInternal = snap.isInternal();
		if (isInternal) {
			MishmashMapResponse msmsResponse = AdministratorCmd.getInstance().runCommandThroughMSMS(snapSystemState, "vol_list" + " " + "vol" + "=" + snap.getName());
		    IMsmsParameterValue msmsParameterValue = msmsResponse.get(ObjectsManager.ObjectType.VOLUME.getTypeTag());	
		    // take only first object from list - only one should be there
		    if (msmsParameterValue != null) {
		    	// Only the first entry is used. The collection under the volume tag must hold at
		    	// least one item, or next() throws NoSuchElementException.
		    	Map<String, IMsmsParameterValue> msmsObject = (Map<String, IMsmsParameterValue>) ((Collection) msmsParameterValue.getValue()).iterator().next();
		    	
		    	snap = (Volume) ObjectsHelper.createObjectByType(ObjectsManager.ObjectType.VOLUME, msmsObject, snap.getOwnerSystemId());
		    }
		}
	    	    
		String volumeName = snap.getName();
	    int volumeConsumeSize = snap.getSize().intValue();
	    long volumeBlockSize = snap.getSizeInBlocks();
	    String masterName = snap.getMasterName();

	    String title = BundleManager.getInstance().getMessage(Resource.titles, "SNAPSHOT.PROPERTIES");
	    String cgName = snap.getConsistencyGroupName();
	    String poolName = snap.getPoolName();
	    // The creation time is taken in the local zone or the system's zone, depending on the
	    // current frame's time zone setting.
	    String volumeCreatedTime = TimeUtils.getTimeStringWithOriginString(snap.getCreatedTimeForTimezone(TimeUtils.isCurrentFrameTimeZoneLocal()));
	    String volumeCreatedOnMasterTime = snap.getCreatedTimeOnMaster();
	    String locked = snap.isLocked().booleanValue() ? "yes" : "no";
	    String modified = snap.isModified().booleanValue() ? "yes" : "no";
	    String serial = ""+StorageFunctions.getVolDisplaySerial(snap.getSerialNumber());
	    int priority = snap.getDeletePriority();
	    // Base row count is 15: system, name, size, used, size on disk, serial, master,
	    // consistency group, pool, locked, modified, delete priority, created, created on master
	    // and id. The domain and externally-managed rows each add one.
	    int lines = 15;
	    boolean isMultiTenancySupported = FeatureSupport.Feature.MultiTenancyUsed.isSupported(snapSystemState);
	    if (isMultiTenancySupported) {
	    	lines++;
	    }
	    boolean isExternallyManagedObjectsSupported = FeatureSupport.Feature.VVOLAndMultitenancy.isSupported(snapSystemState);
	    if (isExternallyManagedObjectsSupported) {
	    	lines++;
	    }
	    String[][] volumeProperties = new String[lines][3];
	    int i = 0;
	     volumeProperties[i][0] = Constants.TITLE_SYSTEM;
	     volumeProperties[i][1] = snap.getOwnerSystemName();
	     volumeProperties[i++][2] = "TextField| Title";
	     if(isMultiTenancySupported) {
	     volumeProperties[i][0] = Constants.TITLE_DOMAIN_SC;
	     volumeProperties[i][1] = snap.getDomain();
	     volumeProperties[i++][2] = "TextField| Domain";
	     }
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.NAME");
	     volumeProperties[i][1] = volumeName.trim();
	     volumeProperties[i++][2] = "JtextField| name";    
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE"); 
	     volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT", StorageUtil.getFormattedSize(volumeBlockSize * 512, false), volumeBlockSize,"Blocks"); 
	     volumeProperties[i++][2] = "TextField| Volume Size";
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.USED");
	     // With no used capacity the value is N/A rather than a formatted size.
	     volumeProperties[i][1] = snap.getUsedCapacity() == null ? Constants.N_A : BundleManager.getInstance().getMessage(Resource.titles,"VOLUME.SIZE_TEXT3", snap.getUsedCapacity(), "MiB"); 
	     volumeProperties[i++][2] = "TextField| Volume used size";
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DISK"); 
	     volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", volumeConsumeSize, "GB"); 
	     volumeProperties[i++][2] = "TextField| Size on disk";
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SERIAL");
	     volumeProperties[i][1] = serial;
	     volumeProperties[i++][2] = "TextField| Serial";    
	     volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.MASTER"); 
	     volumeProperties[i][1] = masterName;
	     volumeProperties[i++][2] = "JTextField| Machine Name ";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CG");
	    volumeProperties[i][1] = cgName;
	    volumeProperties[i++][2] = "TextField| Consistency group";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.POOL");
	    volumeProperties[i][1] = poolName;
	    volumeProperties[i++][2] = "TextField| Pool";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.LOCKED"); 
	    volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", locked);
	    volumeProperties[i++][2] = "ComboBox| Lock behaviour";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.MODIFIED"); 
	    volumeProperties[i][1] = BundleManager.getInstance().getMessage(Resource.enums, "YES_NO_COMBO", modified);
	    volumeProperties[i++][2] = "ComboBox| Fc Enabled";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.DELETE");
	    volumeProperties[i][1] = "" + priority;
	    volumeProperties[i++][2] = "TextField| Delete";
	    volumeProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CREATED");
	    volumeProperties[i][1] = volumeCreatedTime;
	    volumeProperties[i++][2] = "TextField| Created";
	    volumeProperties[i][0] =  BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.CREATED_ON_MASTER");
		volumeProperties[i][1] = volumeCreatedOnMasterTime;
		volumeProperties[i++][2] = "TextFiled| Time";
		
	    volumeProperties[i][0] = Constants.OBJECT_ID_TITLE;
	    volumeProperties[i][1] = snap.getUniqueId();
	    volumeProperties[i++][2] = "TextField| Id";
	    if(isExternallyManagedObjectsSupported) {
		    volumeProperties[i][0] = Constants.EXTERNALLY_MANAGED_SC;
		    volumeProperties[i][1] = (snap.isManaged() ? Constants.YES : Constants.NO);
		    volumeProperties[i++][2] = "TextField| Externally Managed";
	    }
	
	    final XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, XIVLayout.pTextSnapsNameWidth, title);
	    pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
	    XIVPortal.setModalDialogIsOpened(true);
	    pDialog.setVisible(true);
	    XIVPortal.setModalDialogIsOpened(false);
	}
    
    /**
     * Shows a fixed five-row window for a pool: name, soft, hard, volumes and snapshots. Each size
     * row uses the same POOL.SIZE_TEXT template with two numbers.
     */
    public static void showPoolProperties(Pool onePool) {
    	    	
    	String poolName = onePool.getName();
    	int softSize = onePool.getSoftSize();
        int softSizeFree = onePool.getSoftFree();
        int hardSize = onePool.getSize();
        int hardSizeFree = onePool.getFree();
        int volumeSizeUsed = onePool.getVolumesUsed();
        int snapSize = onePool.getSnapshotsSize();
        int snapSizeUsed = onePool.getSnapshotsUsed();
        // Volume space is soft size minus soft free minus snapshot reserve. Each term is converted
        // from rounded GB to exact size on its own before subtracting, and the result is truncated
        // by the cast to int.
        int volumeSize = (int)(StorageUtil.convertSizeFromRoundGBToExactSize(softSize, onePool.getOwnerSystemState())
        		- StorageUtil.convertSizeFromRoundGBToExactSize(softSizeFree, onePool.getOwnerSystemState()) 
        		- StorageUtil.convertSizeFromRoundGBToExactSize(snapSize, onePool.getOwnerSystemState()));
        
        String title = BundleManager.getInstance().getMessage(Resource.titles, "POOL.PROPERTIES");
                
        // Fixed at five; adding a row means raising this size.
        String[][] poolProperties = new String[5][3];
        int i = 0;
           
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.NAME"); 
         poolProperties[i][1] = poolName.trim();
         poolProperties[i++][2] = "JtextField| name";
         
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SOFT"); 
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", softSize, softSizeFree);
         poolProperties[i++][2] = "JTextField| Soft size"; 
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.HARD");
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", hardSize, hardSizeFree);
         poolProperties[i++][2] = "JTextField| Size"; 
         poolProperties[i][0] =  BundleManager.getInstance().getMessage(Resource.titles, "POOL.VOLUMES");
         // Unlike the other rows, this one passes the derived volume size together with the space
         // the volumes use.
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", volumeSize, volumeSizeUsed);
         poolProperties[i++][2] = "TextField| Volume Size";
         poolProperties[i][0] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SNAPSHOTS"); 
         poolProperties[i][1] = BundleManager.getInstance().getMessage(Resource.titles, "POOL.SIZE_TEXT", snapSize, snapSizeUsed);
         poolProperties[i++][2] = "JTextField| Snapshot size";
        
         // The pool window is 50 wider than the volume and snapshot windows.
         final XIVPropertyWindow pDialog = new XIVPropertyWindow(poolProperties, XIVLayout.pTextSnapsNameWidth + 50, title);
         pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
         XIVPortal.setModalDialogIsOpened(true);
         pDialog.setVisible(true);
         XIVPortal.setModalDialogIsOpened(false);
    }
}
