/*
 * Provides a lazily created singleton subclass of AbstractChangesManager whose two object-update
 * hooks are overridden with empty, deprecated bodies. Any call the base class routes to them
 * leaves objects unchanged.
 */
package com.obtaren.manager;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.state.SystemState;

import org.apache.log4j.Logger;

public class ChangesManager extends AbstractChangesManager {
    private final static Logger log = Logger.getLogger(ChangesManager.class);
    private boolean nextSuccessReloadAllFromMsms = false;

    private static ChangesManager instance;

    private ChangesManager() {
    }

    /**
     *
     * @return singleton instance
     */
    public static ChangesManager getInstance() {
        if (instance == null) {
            instance = new ChangesManager();
        }

        return instance;
    }

    /**
     * Synchronized on the singleton, so a call still waits for the monitor even though the body
     * does nothing.
     */
    @Override
    @Deprecated
    protected synchronized void updateObject(ObjectsManager.ObjectType objType, XIVAbstractObject obj, ChangeType changeType, long changeIndex, SystemState system, QueryObjects query) {
    }

    @Override
    @Deprecated
    protected synchronized void doUpdateMasterObject(ObjectsManager.ObjectType objType, XIVAbstractObject obj, ChangeType changeType, long changeIndex, SystemState system,
                                                     String masterObjectIndex, QueryObjects query) {

    }

}
