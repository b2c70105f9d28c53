/*
 * Opens the ChangeVolumeSSDCacheState dialog for all selected volumes, placed relative to the
 * portal panel. isEnabled requires the base checks and a valid multi-selection. It then disables
 * the action, in this order, when any volume is an OLVM proxy, when a volume's domain disallows
 * SSD caching, or when the selected system has SSD caching turned off. The private domain scan
 * returns the first offending volume so that its name and domain can fill the reason text.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.volumes.ChangeVolumeSSDCacheState;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.List;

@SuppressWarnings("serial")
public class XIVActionVolumeSSDCacheSet extends XIVVolumeAction
{
	private static final long	serialVersionUID	= 12L;
	public static final String	DISPLAY_NAME		= ActionConstants.CHANGE_SSD_CACHING;
	private static final String	ACTION_ID			= "VolumeSSDCacheState";

	public XIVActionVolumeSSDCacheSet(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		ChangeVolumeSSDCacheState changeSSDStatus = new ChangeVolumeSSDCacheState(getSelectedVolumes());
		// The dialog is placed before setVisible is called, so it first appears already positioned
		// over the portal panel.
		changeSSDStatus.setLocationRelativeTo(XIVPortal.getPortalPanel());
		changeSSDStatus.setVisible(true);
	}

	@Override
	public boolean isEnabled()
	{
		if (super.isEnabled() && super.isMultiSelectionValid())
		{
			List<XIVAbstractObject> selectedVolumes = getSelectedVolumes();
			if (SnapshotsUtil.isOneVolProxyOLVMVolume(selectedVolumes))
			{
				setReasonId(ActionReasons.ReasonIDs.VOL_IS_OLVM_PROXY);
				return false;
			}
			
			Volume vol = isAnySSDNotAllowedInDomain(selectedVolumes);
			if(vol != null)
			{
				// The reason gets two arguments, the name and domain of the first offending volume
				// only, even if later volumes would also fail.
				setReasonId(ActionReasons.ReasonIDs.SSD_CACHE_DISABLED_DOMAIN, vol.getName(), vol.getDomain());
				return false;
			}
			
			// The system-wide switch is checked after the per-volume domain scan, so a domain
			// block is reported even when caching is also off for the system.
			if (!getSystemFromSelectedObject().isSSDCachingEnabled())
			{
				setReasonId(ActionReasons.ReasonIDs.SSD_CACHE_DISABLED);
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first selected volume whose domain forbids SSD caching, or null when none does.
	 * Volumes whose domain uid is empty or equals "-1" are skipped. For example, with A (empty
	 * uid), B ("-1") and C (a domain that disallows caching), the method returns C.
	 */
	private Volume isAnySSDNotAllowedInDomain(List<XIVAbstractObject> selectedVolumes)
	{
		for(XIVAbstractObject obj : selectedVolumes)
		{
			Volume vol = ((Volume)obj);
			if(!Util.isEmpty(vol.getDomainUid()) && !"-1".equals(vol.getDomainUid()))
			{
				// The domain is fetched by unique id from the volume's owner system state through
				// ObjectsManager and cast to Domain.
				Domain domain = (Domain)ObjectsManager.getInstance().getObjectByUniqueId(vol.getOwnerSystemState(), ObjectsManager.ObjectType.DOMAIN,vol.getDomainUid());

				if(!domain.isAllowSsdCaching())
				{
					return vol;
				}
			}
		}
		return null;
	}
}
