/*
 * Creates a new cluster from the selected hosts through HostsUtils.createClusterAndAddHosts. It
 * then asks the ChangesPoller for a changes fetch when the returned system reports new object IDs.
 * isEnabled runs six checks in a fixed order and stops at the first failure, so the reason id left
 * behind comes from that check. The order is: base checks, host actions allowed on all selected
 * systems, cluster limit not reached, no selected host already in a cluster, a common domain, and
 * permission on all LUNs.
 */
package com.obtaren.host.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.XTable;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

public class ActionHostClusterCreate extends XIVHostAction
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.CREATE_CLUSTER_WITH_HOSTS");

    public ActionHostClusterCreate(XIVAbstractInternalFrameWithXTable element)
    {
        super(DISPLAY_NAME,element, ActionHostClusterCreate.class.getName());
    }


    @Override
    public void doActionPerformed(ActionEvent e)
	{
		XTable table = getElement().getTable();
		java.util.List<XIVAbstractObject> selectedHosts = table.getSelectedRowObjects();

        SystemState changedSystem = HostsUtils.createClusterAndAddHosts(selectedHosts);

        // check need to notify poller changes get needed
		if (!Util.isEmpty(changedSystem.getNewObjectsObjectIDs()))
		{
			ChangesPoller.getInstance().notifyChangesGetNeeded();
		}
		
	}

    @Override
    public boolean isEnabled()
    {
        if (!super.isEnabled())
        {
            return false;
        }

        if (!isHostActionAllowedOnAllSelectedObjectsSystems())
        {
            return false;
        }

        if (!isMaxClustersNotReached())
        {
            return false;
        }

        if (!isNoHostBelongsToCluster())
        {
            return false;
        }
        
        if (!isCommonDomainExist())
        {
            return false;
        }
        
        if (!isAllowedOnAllLuns())
        {
            return false;
        }
        return true;
    }

    
    /**
     * Checks domains only when the selected system uses multi-tenancy and lacks global-domain
     * access. In that case the selected rows must share at least one domain, or NO_COMMON_DOMAINS
     * is set and false returned. In every other case it returns true. It is protected, so
     * subclasses can override it.
     */
    protected boolean isCommonDomainExist()
	{
		SystemState sys = getSystemFromSelectedObject();
		if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(sys) && !sys.hasGlobalsDomainAccess())
		{
			List<XIVAbstractObject> hosts = new LinkedList<XIVAbstractObject>();
			for (Object o : getElement().getTable().getSelectedRowObjects())
			{
				hosts.add((XIVAbstractObject) o);
			}
			
			if (Util.isEmpty(DomainsUtils.getCommonDomainsFromMultiDomainsObjects(hosts)))
			{
				setReasonId(ActionReasons.ReasonIDs.NO_COMMON_DOMAINS);
				return false;
			}
		}
		
		return true;
	}

}
