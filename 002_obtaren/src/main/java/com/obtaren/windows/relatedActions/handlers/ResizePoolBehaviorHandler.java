/*
 * Supplies the pool-resize related action as a PoolSizeDialog. The pool comes from the mediator's
 * POOL_OBJECT entry, or, under forceCreate, from a default pool owned by the current system. The
 * frame and parameter methods resolve the pool the same way, so a null pool gives both a null
 * frame and null params. No fixed parameters are applied.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.objects.Pool;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.volumes.PoolSizeDialog;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

public class ResizePoolBehaviorHandler extends RelatedActionBehaviorHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return ActionConstants.POOL_RESIZE_FULL_TITLE;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        SystemState system = getSystem(forceCreate);
        Pool pool = null;
        if (forceCreate) {
            // createDefaultPool calls system.getUniqueId(), so this branch needs getSystem to
            // return non-null.
            pool = createDefaultPool(system);
        } else {
            pool = (Pool) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.POOL_OBJECT, forceCreate);
        }

        if (pool == null) {
            return null;
        }
        return new PoolSizeDialog(1, pool, system, null, isThumbnail);
    }

    private Pool createDefaultPool(SystemState system) {
        Pool pool = new Pool();
        pool.setOwnerSystemId(system.getUniqueId());
        // For example, the default pool gets size 50, soft size 50, free 25 (50/2), no soft free,
        // no snapshot space and a read-only lock.
        int size = 50;
        pool.setSize(size);
        pool.setSoftSize(size);
        pool.setSoftFree(0);
        pool.setFree(size/2);
        pool.setSnapshotsSize(0);
        pool.setLockBehavior(Pool.LockBehavior.READ_ONLY);
        pool.setName("Pool");
        return pool;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        SystemState system = getSystem(forceCreate);
        Pool pool  = null;
        if (forceCreate) {
            pool = createDefaultPool(system);
        } else {
            pool = (Pool) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.POOL_OBJECT, forceCreate);
        }

        if (pool == null) {
            return null;
        }

        // The array holds the same leading 1, pool and system that the dialog receives, followed
        // by true. areTheSameParameters compares such arrays element by element.
        return new Object[]{1, pool, system, true};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {
    }

}
