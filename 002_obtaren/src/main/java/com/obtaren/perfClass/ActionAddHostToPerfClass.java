/*
 * Adds a host to a performance class through PerformanceClassUtils.addHostToPerfClass, supplying
 * the hooks of PerfClassObjectActionWithin. Unlike the pool and domain actions, it reports every
 * system as version compatible, and its mix check asks whether the class can take a host.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.host.HostsUtils;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;

public class ActionAddHostToPerfClass extends PerfClassObjectActionWithin {

	private static final long serialVersionUID = 12L;

	public ActionAddHostToPerfClass(XIVAbstractInternalFrameWithXTable element) {
		super(Constants.PERF_CLASS_ADD_HOST_TITLE, element);
    }

	@Override
	protected XIVLogicalObject openDialogAndPerformAction(PerformanceClass perfClassObject, SystemState system) {
		return PerformanceClassUtils.addHostToPerfClass(system, perfClassObject);
	}

	@Override
	protected ActionReasons.ReasonIDs getNotAvailableReason(SystemState system) {
		// A host total of zero gives NO_LIMIT_HOSTS; otherwise hosts exist but none is free,
		// giving ALL_HOSTS_LIMITED.
		if (system.getHostsTotal() == 0) {
			return ActionReasons.ReasonIDs.NO_LIMIT_HOSTS;
		}
		return ActionReasons.ReasonIDs.ALL_HOSTS_LIMITED;
	}

	@Override
	protected boolean isAvailableObjects(SystemState system) {
		XIVDialogParm parm = new XIVDialogParm();
		// Availability is judged by filling a throwaway dialog parameter with hosts grouped by
		// clusters, using an empty list and both flags false. Any resulting hierarchy item means
		// there is a host to offer.
		HostsUtils.setHierarchyCBDataWithHostsByClusters(system, parm, new ArrayList<>(), false, false);
		Collection<Pair<String, Object>> availableObjects = parm.getHierarchyCBItems();
		return !Util.isEmpty(availableObjects);
	}
	
	@Override
	protected boolean checkUserPrivileged() {
		return true;
	}
	
	@Override
	protected boolean isVersionCompatible(SystemState system) {
		return true;
	}

	@Override
	protected ActionReasons.ReasonIDs getHostAndPoolDomainMixReason() {
		return ActionReasons.ReasonIDs.DOMAIN_OR_POOL_EXISTS_IN_PERF_CLASS;
	}
	
	@Override
	protected boolean isValidHostAndPoolDomainMix(PerformanceClass performanceClass) {
		return performanceClass.canAddHost();	
	}

}
