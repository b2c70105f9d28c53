/*
 * Adds a pool to a performance class by providing the hooks of PerfClassObjectActionWithin.
 * PerformanceClassUtils.addPoolToPerfClass does the work. Pools count as available while some pool
 * is not associated, and support requires the PoolsAndDomainsInPerfClass feature.
 */
package com.obtaren.perfClass;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.Util;
import com.obtaren.state.SystemState;

public class ActionAddPoolToPerfClass extends PerfClassObjectActionWithin {
    private static final long serialVersionUID = 12L;

    public ActionAddPoolToPerfClass(XIVAbstractInternalFrameWithXTable element) {
        super(Constants.PERF_CLASS_ADD_POOL_TITLE, element);
    }
    
    @Override
    protected XIVLogicalObject openDialogAndPerformAction(PerformanceClass perfClassObject, SystemState system) {
        return PerformanceClassUtils.addPoolToPerfClass(system, perfClassObject);
    }

    @Override
    protected ActionReasons.ReasonIDs getNotAvailableReason(SystemState system) {
        // Zero pools, counted with false passed to getPoolsTotal, gives NO_LIMIT_POOLS; otherwise
        // all existing pools are taken, giving ALL_POOLS_LIMITED.
        if (system.getPoolsTotal(false) == 0) {
            return ActionReasons.ReasonIDs.NO_LIMIT_POOLS;
        }
        return ActionReasons.ReasonIDs.ALL_POOLS_LIMITED;
    }

    @Override
    protected boolean isAvailableObjects(SystemState system) {
        return !Util.isEmpty(PerformanceClassUtils.getNonAssociatedPools(system));
    }
    
	@Override
	protected boolean checkUserPrivileged() {
		// Returns false, whereas the host and domain actions return true from this hook.
		return false;
	}

	@Override
	protected boolean isVersionCompatible(SystemState system) {
		boolean supportPoolsAndDomains = FeatureSupport.Feature.PoolsAndDomainsInPerfClass.isSupported(system);
		if (!supportPoolsAndDomains) {
			return false;
		}
		return true;
	}

	@Override
	protected ActionReasons.ReasonIDs getHostAndPoolDomainMixReason() {
		return ActionReasons.ReasonIDs.HOST_EXISTS_IN_PERF_CLASS_WHEN_ADDING_POOL;
	}

	@Override
	protected boolean isValidHostAndPoolDomainMix(PerformanceClass performanceClass) {
		// Same mix rule as the domain action: the class must accept a pool or domain, otherwise
		// the reason above names a host already in it.
		return performanceClass.canAddPoolOrDomain();
	}
}
