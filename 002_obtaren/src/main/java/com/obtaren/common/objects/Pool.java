/*
 * Models a storage pool as a capacity record filled by setters bound to attribute names through
 * @Attribute, and derives display values from it: a thin or regular pool icon, usage colors and
 * compression savings. A usage color comes from a percentage: the code finds the first threshold
 * the percentage reaches in a five-slot array and maps that slot index to a color code. The array
 * is either the pool's own thresholds or the owner system's defaults, chosen by the
 * use_pool_thresholds flag. Two nested enums translate between wire values and localized
 * presentation text, and all performance-class calls go to a handler object.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;

import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class Pool extends XIVDomainManagedObject implements XIVPerfClassManagedInterface
{
	private static final long serialVersionUID = 12L;
	public static final String DOMAIN_NAME_ATT = "domain";
	public static final String POOL_SET = "Pool Set";
	/**
	 * Expected count of threshold entries, matching the five slots of the arrays below;
	 * setUsageThresholds ignores a list of any other length.
	 */
	private final Integer NUM_OF_THRESHOLDS = 5;
	private Integer size;
	private Integer free;
	private Integer softSize;
	private Integer softFree;
	private Integer snapshotsSize;
	private Integer snapshotsUsed;
	private Integer volumesUsed;
	private LockBehavior lockBehavior;
	private String creator;
	private Integer softSizeMib;
	private Integer softFreeMib;
	private Integer snapshotSizeMib;
	private String groupPoolName;
	private String compressionStatus;
	
	public static enum CompressionDefault
	{
		/**
		 * Presentation text is looked up through BundleManager once, when the enum class
		 * initializes, so it reflects the bundle active at that moment.
		 */
		COMPRESSED("yes", BundleManager.getInstance().getMessage(Resource.enums, "POOL_COMPRESSION_DEFAULT_COMBO", "Compressed")),
		UNCOMPRESSED("no", BundleManager.getInstance().getMessage(Resource.enums, "POOL_COMPRESSION_DEFAULT_COMBO", "Uncompressed"));

		String val;
		String presentation;

		CompressionDefault(String val, String presentation)
		{
			this.val = val;
			this.presentation = presentation;
		}

		public String getValue()
		{
			return val;
		}

		@Override
		public String toString()
		{
			return presentation;
		}

		/**
		 * Linear match on the wire value; an unknown or null value returns null rather than a
		 * default constant.
		 */
		public static CompressionDefault getEnumByValueLiteral(String value)
		{
			for (CompressionDefault compressionDefault : values())
			{
				if (compressionDefault.getValue().equals(value))
				{
					return compressionDefault;
				}
			}
			return null;
		}

		/**
		 * Matches against the localized presentation text, so the input must come from the same
		 * bundle that was used at initialization.
		 */
		public static CompressionDefault getEnumByPresentationLiteral(String presentationValue)
		{
			for (CompressionDefault compressionDefault : values())
			{
				if (compressionDefault.toString().equals(presentationValue))
				{
					return compressionDefault;
				}
			}
			return null;
		}
	}
	
	/**
	 * This is an extended enumerator which also holds the presentation string.
	 */
	public static enum LockBehavior
	{
		READ_ONLY("read_only", BundleManager.getInstance().getMessage(Resource.enums, "POOL_LOCK_COMBO", "Readonly")),
		NO_IO("no_io", BundleManager.getInstance().getMessage(Resource.enums, "POOL_LOCK_COMBO", "NoIO"));

		String val;
		String presentation;

		LockBehavior(String val, String presentation)
		{
			this.val = val;
			this.presentation = presentation;
		}

		public String getValue()
		{
			return val;
		}

		@Override
		public String toString()
		{
			return presentation;
		}

		/**
		 * Same lookup rules as CompressionDefault: a wire-value match, or null when nothing
		 * matches.
		 */
		public static LockBehavior getEnumByValueLiteral(String value)
		{
			for (LockBehavior lockBehavior : values())
			{
				if (lockBehavior.getValue().equals(value))
				{
					return lockBehavior;
				}
			}
			return null;
		}

		public static LockBehavior getEnumByPresentationLiteral(String presentationValue)
		{
			for (LockBehavior lockBehavior : values())
			{
				if (lockBehavior.toString().equals(presentationValue))
				{
					return lockBehavior;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * Saving reported by the aggregated_saving attribute; both percentage getters below also use
	 * it in their denominator.
	 */
	private Double compressionSavedSize = 0.0;
	private Double compressionSavedSizeMib = 0.0;
	/**
	 * Holds the performance-class state; each performance-class getter and setter on this class
	 * delegates here.
	 */
	private XIVPerfClassManagedHandler perfClassManagedHandler = new XIVPerfClassManagedHandler(POOL_SET);
	/**
	 * Stays false unless use_pool_thresholds is exactly "yes", so system defaults apply until
	 * then.
	 */
	private boolean usePoolThresholds = false;
	/**
	 * Pool-specific threshold slots, with index 0 holding the highest id; zeros mean unset and are
	 * skipped by getThresholdIndex.
	 */
	private int[] volumeUsageThresholds = new int[]{0,0,0,0,0};
	private int[] snapshotUsageThresholds = new int[]{0,0,0,0,0};
	/**
	 * Stored in GB after conversion from MiB by setPotentialSaving; it does not include the
	 * aggregated saving already achieved.
	 */
	private double potentialSaving = 0.0; 
	/**
	 * Stored in GB after conversion from MiB; it forms part of the denominator of both savings
	 * percentages.
	 */
	private double aggregatedVolumeUsed = 0.0; 
	
	public Integer getSize()
	{
		return size;
	}
	public Integer getFree()
	{
		return free;
	}
	public Integer getSoftSize()
	{
		return softSize;
	}
	public Integer getSoftFree()
	{
		return softFree;
	}
	public Integer getSnapshotsSize()
	{
		return snapshotsSize;
	}
	public Integer getSnapshotsUsed()
	{
		return snapshotsUsed;
	}
	public Integer getVolumesUsed()
	{
		return volumesUsed;
	}
	public LockBehavior getLockBehavior()
	{
		return lockBehavior;
	}
	public String getCreator()
	{
		return creator;
	}
	
	public Integer getSoftFreeMib()
	{
		return softFreeMib;
	}
	
	public Integer getSoftSizeMib()
	{
		return softSizeMib;
	}
	
	public Integer getSnapshotSizeMib()
	{
		return snapshotSizeMib;
	}

	public String getGroupPoolName()
	{
		return groupPoolName;
	}
	
	@Attribute("use_pool_thresholds")
	public void setUsePoolThresholds(String usePoolThresholds)
	{
		// Any value other than "yes", including null, switches pool thresholds off.
		this.usePoolThresholds = "yes".equals(usePoolThresholds);
	}
	
	public boolean isUsingDefaultPoolThresholds()
	{
		return !usePoolThresholds;
	}
	
	/**
	 * get the volume usage thresholds by default.
	 * @return
	 */
	public int[] getVolumeUsageThresholds()
	{
		return getVolumeUsageThresholds(isUsingDefaultPoolThresholds());
	}
	
	/**
	 * get the volume usage thresholds.
	 * @param isDefaultPoolThresholds
	 * @return
	 */
	public int[] getVolumeUsageThresholds(boolean isDefaultPoolThresholds)
	{
		// The default path reads the owner system's arrays. The other path returns this pool's own
		// array object, so a caller that writes into it changes the pool's stored thresholds.
		if (isDefaultPoolThresholds) 
			return getOwnerSystemState().getVolumeThresholds();
		else 
			return volumeUsageThresholds;
	}
	
	/**
	 * Set the volume usage thresholds.
	 * @param volumeUsageThresholds
	 */
	@Attribute("volume_usage_thresholds")
	public void setVolumeUsageThresholds(List<Map<MsmsStringValue,MsmsStringValue>> volumeUsageThresholds)
	{
		setUsageThresholds(this.volumeUsageThresholds, volumeUsageThresholds);
	}
	
	/**
	 * get the snapshot usage thresholds by default.
	 * @return
	 */
	public int[] getSnapshotUsageThresholds()
	{
		return getSnapshotUsageThresholds(isUsingDefaultPoolThresholds());
	}
	
	/**
	 * get the snapshot usage thresholds.
	 * @return
	 */
	public int[] getSnapshotUsageThresholds(boolean isDefaultPoolThresholds)
	{
		if (isDefaultPoolThresholds) 
			return getOwnerSystemState().getSnapshotsThresholds();
		else 
			return snapshotUsageThresholds;
	}

	/**
	 * set the snapshot usage thresholds.
	 * @param snapshotUsageThresholds
	 */
	@Attribute("snapshot_usage_thresholds")
	public void setSnapshotUsageThresholds(List<Map<MsmsStringValue,MsmsStringValue>> snapshotUsageThresholds)
	{
		setUsageThresholds(this.snapshotUsageThresholds, snapshotUsageThresholds);
	}
	
	private void setUsageThresholds(int[] usageThresholds, List<Map<MsmsStringValue, MsmsStringValue>> thresholds)
	{
		// A list with any other number of entries leaves the array untouched, keeping earlier
		// values or the initial zeros.
		if(thresholds.size() != NUM_OF_THRESHOLDS)
			return;
		
		for (Map<MsmsStringValue,MsmsStringValue> threshold : thresholds)
		{
				// Worked example with five slots: id 0 lands in slot 4 and id 4 in slot 0, so an
				// entry with id 1 and value "none" writes 0 into slot 3.
				String thresholdId = threshold.get("id").getValue().toString();
				String thresholdValue = threshold.get("value").getValue().toString();
				// Thresholds are stored in reverse order of their ids; "none" is stored as 0
				usageThresholds[(usageThresholds.length - 1 - (Integer.parseInt(thresholdId)))] = (thresholdValue.equals("none"))? 0 : Integer.parseInt(thresholdValue);
		}
	}
	
	@Attribute("snapshot_size_MiB")
	public void setSnapshotSizeMib(Integer snapshotSizeMib)
	{
		this.snapshotSizeMib = snapshotSizeMib;
	}

	@Attribute("soft_size_MiB")
	public void setSoftSizeMib(Integer softSizeMib)
	{
		this.softSizeMib = softSizeMib;
	}

	
	
	@Attribute("empty_space_soft_MiB")
	public void setSoftFreeMib(Integer softFreeMib)
	{
		this.softFreeMib = softFreeMib;
	}
	
	@Attribute("hard_size")
	public void setSize(Integer size)
	{
		this.size = size;
	}
	@Attribute("empty_space_hard")
	public void setFree(Integer free)
	{
		this.free = free;
	}
	@Attribute("soft_size")
	public void setSoftSize(Integer softSize)
	{
		this.softSize = softSize;
	}
	@Attribute("empty_space_soft")
	public void setSoftFree(Integer softFree)
	{
		this.softFree = softFree;
	}
	@Attribute("snapshot_size")
	public void setSnapshotsSize(Integer snapshotsSize)
	{
		this.snapshotsSize = snapshotsSize;
	}
	@Attribute("used_by_snapshots")
	public void setSnapshotsUsed(Integer snapshotsUsed)
	{
		this.snapshotsUsed = snapshotsUsed;
	}
	@Attribute("used_by_volumes")
	public void setVolumesUsed(Integer volumesUsed)
	{
		this.volumesUsed = volumesUsed;
	}
	@Attribute("creator")
	public void setCreator(String creator)
	{
		this.creator = creator;
	}
	
	@Attribute("lock_behavior")
	public void setLockBehavior(String lockBehavior)
	{
		// An unrecognized literal stores null, because the lookup returns null when nothing
		// matches.
		setLockBehavior(LockBehavior.getEnumByValueLiteral(lockBehavior));
	}
	
	@Attribute("gp_name")
	public void setGroupPoolName(String groupPoolName)
	{
		this.groupPoolName = groupPoolName;
	}
	
	public void setLockBehavior(LockBehavior lockBehavior)
	{
		this.lockBehavior = lockBehavior;
	}

	@Override
	public ImageIcon getIcon()
	{
		// A pool counts as thin when a soft size is known and differs from the hard size, compared
		// by value; a soft size with a null hard size also counts as thin. isThinPool applies the
		// same test.
		if (softSize != null && !softSize.equals(size))
		{
			return XIVPreloadImages.searchThinPool;
		}
		
		return XIVPreloadImages.searchPool;
	}
	
	public boolean isThinPool()
	{
		if (softSize != null && !softSize.equals(size))
		{
			return true;
		}
		
		return false;
	}
	/**
	 * @see XIVMultiDomainManagedObject#setDomain(java.lang.String)
	 */
	@Override
	@Attribute(DOMAIN_NAME_ATT)
	public void setDomain(String domain)
	{
		// Overridden to bind the setter to DOMAIN_NAME_ATT; storing the domain is left to the
		// superclass.
		super.setDomain(domain);
	}
	
	/**
	 * @see com.obtaren.common.objects.XIVManagedObject#getContainerCapacityData()
	 */
	@Override
	public CapacityDataInterface getContainerCapacityData()
	{
		// A pool in a domain reports capacity scoped to that domain's uid; a pool with no domain
		// falls back to whole-system capacity.
		if (!Util.isEmpty(getDomain()))
		{
			return new DomainCapacityData(getOwnerSystemState(), getDomainUid());
		}
		else
		{
			return new SystemCapacityData(getOwnerSystemState());
		}
	}
	
	@Override
	@Attribute("perf_class")
	public void setPerformanceClassPorts(String performanceClass)
	{
		perfClassManagedHandler.setPerformanceClassPorts(performanceClass);
	}

	@Override
	public String getPerformanceClass()
	{
		return perfClassManagedHandler.getPerformanceClass();
	}

	@Override
	public String getPerformanceClassId()
	{
		
		return perfClassManagedHandler.getPerformanceClassId();
	}

	@Override
	@Attribute("PARENT_PRIMARY_KEY")
	public void setPerformanceClassId(String performanceClassId)
	{
		perfClassManagedHandler.setPerformanceClassId(performanceClassId);
	}

	@Override
	public String getParentUniqueIdWithoutSystem()
	{
		return perfClassManagedHandler.getParentUniqueIdWithoutSystem();
	}
	
	/**
	 * get the volume usage color.
	 * @return
	 */
	public int getVolumeUsageColor()
	{
		// Used space is the hard size minus the hard free space. A null hard size gives 0 percent,
		// which reaches no positive threshold and so maps to the lowest color code, 1.
		int volumeUsagePrecentage = (size == null)? 0 :
				StorageUtil.getUsedPercentage(size-free,size);
		return getColorByThresholdIndex(getThresholdIndex(volumeUsagePrecentage, getVolumeUsageThresholds()));
	}
	
	/**
	 * Get the snapshot usage color.
	 * @return
	 */
	public int getSnapshotUsageColor()
	{
		// A zero snapshot size skips StorageUtil and uses 0 percent.
		int snapshotUsagePrecentage = (snapshotsSize > 0)? StorageUtil.getUsedPercentage(snapshotsUsed,snapshotsSize) : 0;
		return getColorByThresholdIndex(getThresholdIndex(snapshotUsagePrecentage, getSnapshotUsageThresholds()));
	}
	
	/**
	 * Get the index of the first set threshold reached by the value, or the number of thresholds if none is met
	 * @param value
	 * @return
	 */
	public int getThresholdIndex(int value, int[] thresholds)
	{
		int i;
		
		// Scans from slot 0, so the first positive threshold the value reaches wins, and zero
		// slots never match. Example: thresholds {90,80,70,0,0} with value 85 skip 90, match 80
		// and return 1; value 50 matches nothing and returns 5.
		for(i=0 ; i < thresholds.length ; i++)
			if (thresholds[i] > 0 && value >= thresholds[i]) break;
		
		return i;
	}
	
	// Maps a threshold index to a color code: lower index means a more severe threshold
	private static int getColorByThresholdIndex(int i)
	{
		// Indexes 0 and 1 give 4, index 2 gives 3, index 3 gives 2, and index 4 or the no-match
		// value 5 give 1; in the example above, index 1 yields 4.
		if (i < 2)
			return 4;
		else if (i == 2)
			return 3;
		else if (i == 3 )
			return 2;
		else
			return 1;
	}
	
	public String getCompressionStatus()
	{
	    return compressionStatus;
	}
	
	/**
	 * @param compressionStatus the compressionStatus to set
	 */
	@Attribute("compress")
	public void setCompressionStatus(String compressionStatus)
	{
	    this.compressionStatus = compressionStatus;
	}
	
	public boolean isCompressionDefaultIsCompress()
	{
	    // Only the exact literal "yes" counts as compressed; null or any other text does not.
	    return "yes".equals(compressionStatus);
	}

	public CompressionDefault getCompressionDefault()
	{
	    // Never returns null: anything other than "yes" maps to UNCOMPRESSED.
	    return "yes".equals(compressionStatus) ? CompressionDefault.COMPRESSED : CompressionDefault.UNCOMPRESSED;
	}
	
 /**
     * @param aggregatedPoolSize
     */
    @Attribute("aggregated_saving")
    public void setAggregatedPoolCompressionSaving(Double aggregatedPoolSize)
    {
       this.compressionSavedSize = aggregatedPoolSize;
    }
    
    public Double getAggregatedPoolCompressionSaving()
    {
        return compressionSavedSize;
    }
    
    
    public int getAggregatedPoolCompressionSavingPercentage()
    {
        // Passes the saving and the pre-compression total (aggregated used plus saving) to
        // StorageUtil. For example, a saving of 10 with 30 used is passed as 10 of 40.
        return StorageUtil.getFloorPercentage(compressionSavedSize, aggregatedVolumeUsed + compressionSavedSize);
    }


    public Double getCompressionSavedSizeMib()
    {
        return compressionSavedSizeMib;
    }


    @Attribute("aggregated_saving_MiB")
    public void setCompressionSavedSizeMib(Double compressionSavedSizeMib)
    {
        this.compressionSavedSizeMib = compressionSavedSizeMib;
    }

    public Double getExpectedUncompressedSize() 
    {
	// Sum of the aggregated saving and the used_by_volumes value.
	return getAggregatedPoolCompressionSaving() + volumesUsed;
    }
    
    public double getPotentialSaving()
    {
    	// Total potential saving: the saving already achieved plus the further estimated saving
    	// held in potentialSaving.
    	return getAggregatedPoolCompressionSaving() + potentialSaving;
    }
    
    public double getNotAggregatedPotentialSaving()
    {
    	return potentialSaving;
    }
    
    
    public int getPotentialSavingPercentage()
    {
        // Uses the same denominator as the aggregated percentage, so a saving of 10, a potential
        // of 5 and 30 used are passed as 15 of 40.
        return StorageUtil.getFloorPercentage(getPotentialSaving(), aggregatedVolumeUsed + compressionSavedSize);
    }
    
    @Attribute("compresstimate_saving_MiB")
    public void setPotentialSaving(Long potentailSavingMib)
    {
       this.potentialSaving = StorageUtil.convertMiBToGB(potentailSavingMib);
    }
    
    public double getAggregatedVolumesUsed()
    {
    	return aggregatedVolumeUsed;
    }
    
    @Attribute("aggregated_used_capacity_MiB")
    public void setAggregatedVolumesUsed(Long aggregatedUsedMib)
    {
       this.aggregatedVolumeUsed = StorageUtil.convertMiBToGB(aggregatedUsedMib);
    }    
}
