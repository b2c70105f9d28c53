/*
 * Mass-configuration handler for restoring a CrossSystemCG: title and header text come from
 * localized title-bundle keys, and the systems to act on are the owner systems of the first
 * CrossSystemCG in the handler's object list, which the base class's getSystems computes once and
 * caches.
 */
package com.obtaren.dialogs.massConfig;

import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;

import java.util.List;

public class MassConfigActionCSCGRestoreHandler extends MassConfigActionHandler<CrossSystemCG>
{
    public MassConfigActionCSCGRestoreHandler( List<CrossSystemCG> objectsForAction )
    {
        super( objectsForAction );
    }

    public String getTitle()
    {
        return BundleManager.getInstance().getMessage( Resource.titles, "MC_PROPAGATING_TITLE_RESTORE_CSCG_SNAP_GROUP" );
    }

    public String getHeaderText()
    {
        return BundleManager.getInstance().getMessage( Resource.titles, "MC_PROPAGATING_HDR_RESTORE_CSCG_SNAP_GROUP" );
    }

    public void addOperations( List<McOperation<?>> operations )
    {
        CrossSystemCG crossSystemCG = getCSCGToRestore();
    }

    /**
     * Called lazily by the base getSystems, so this runs at most once per handler unless it
     * returns null.
     */
    protected SystemState[] initSystems()
    {
        CrossSystemCG crossSystemCG = getCSCGToRestore();
        List<SystemState> sysList = crossSystemCG.getOwnerSystemsStates();
        return sysList.toArray( new SystemState[ sysList.size() ] );
    }

    private CrossSystemCG getCSCGToRestore()
    {
        // Only the first object is used; any further CrossSystemCG objects in the list are
        // ignored, and an empty list makes iterator().next() throw NoSuchElementException.
        List<CrossSystemCG> cscgs = getObjects();
        return cscgs.iterator().next();
    }
}
