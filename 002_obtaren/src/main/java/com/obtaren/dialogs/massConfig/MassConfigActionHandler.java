/*
 * Abstract base for mass-configuration actions over a list of objects: subclasses give the title,
 * header text, operations to queue and target systems, while the base supplies defaults for
 * stopping on error, warnings, post-success work and success checks.
 */
package com.obtaren.dialogs.massConfig;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;

import java.util.List;

public abstract class MassConfigActionHandler<T extends XIVAbstractObject>
{
    protected SystemState[] systems = null;
    protected List<T> objectsForAction = null;
    protected boolean dialogClosedAfterSuccess = false;
    
    public MassConfigActionHandler( List<T> objectsForAction )
    {
        this.objectsForAction = objectsForAction;
    }
    
    protected List<T> getObjects()
    {
        return objectsForAction;
    }
    
    public abstract String getTitle();

    public abstract String getHeaderText();

    /**
     * Defaults to true; subclasses override to let the run continue after a failure.
     */
    public boolean stopOnError()
    {
        return true;
    }
              
    public abstract void addOperations( List<McOperation<?>> operations );

    public void doAfterFinishSuccessfully( List<McJobStatus> lastRunStatuses )
    {
    }

    /**
     * The array from initSystems is cached in systems, so later calls skip it; a null result is
     * not cached and triggers initSystems again.
     */
    public SystemState[] getSystems()
    {
        if( systems == null )
        {
            systems = initSystems();
        }
        return systems;
    }

    protected abstract SystemState[] initSystems();
    
    public boolean shouldShowWarning()
    {
        return false;
    }
    
    public String getWarningMessage()
    {
        return null;
    }

    /**
     * The OK count is ignored: success needs zero failures and zero skips, so (3, 0, 1) returns
     * false.
     */
    protected boolean checkIfSuccessfullyFinished( int sysResOk, int sysResFail, int sysResSkip )
    {
        return (sysResFail == 0) && (sysResSkip == 0);
    }
    
    /**
     * Stays false unless a subclass sets dialogClosedAfterSuccess, since the base never assigns
     * it.
     */
    public boolean isDialogClosedAfterSuccess(){
        return dialogClosedAfterSuccess;
    }
}
