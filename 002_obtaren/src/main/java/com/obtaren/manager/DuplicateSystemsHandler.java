/*
 * Detects, in direct mode only, a disconnected system whose machine name matches that of a
 * connected one, and removes the disconnected copy, telling the user through a dialog. Callers
 * record systems with addSystem, then call mergeSystemsIfNeeded, and can reset both maps with
 * clear.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.Util;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DuplicateSystemsHandler {
    private static final Logger log = Logger.getLogger(DuplicateSystemsHandler.class);

    /**
     * Maps machine name to unique id; adding a second system with the same name and connection
     * state replaces the first entry.
     */
    private Map<String, String> disconnectedSystems = new HashMap<String, String>();
    private Map<String, String> connectedSystems = new HashMap<String, String>();

    public void addSystem(SystemState system, boolean isConnected) {
        if (isConnected) {
            connectedSystems.put(system.getMachineName(), system.getUniqueId());
        } else {
            disconnectedSystems.put(system.getMachineName(), system.getUniqueId());
        }
    }

    public void clear() {
        disconnectedSystems.clear();
        connectedSystems.clear();
    }

    /**
     * Example: disconnected {"A" -> "id1"} and connected {"A" -> "id2"} put "id1" in the removal
     * set, so only the disconnected copy is removed. The set stays null when no names match, and
     * Util.isEmpty is relied on to treat that as empty.
     */
    public void mergeSystemsIfNeeded() {
        if (disconnectedSystems.isEmpty() || !XIVState.isDirectMode()){
            return;
        }
        
        Set<String> systemsIdsToRemove = null;
        Set<String> disconnectedSystemNames = disconnectedSystems.keySet();
        for (String sysName : disconnectedSystemNames) {
            if (connectedSystems.containsKey(sysName)) {
                if (systemsIdsToRemove == null) {
                    systemsIdsToRemove = new HashSet<String>();
                }
                systemsIdsToRemove.add(disconnectedSystems.get(sysName));
            }
        }

        if (!Util.isEmpty(systemsIdsToRemove)) {
            Collection<SystemState> systemsById = SystemsManager.getInstance().getSystemsById(systemsIdsToRemove);
            for (final SystemState systemById : systemsById) {
                final String originalName = systemById.getMachineName();
                // originalName is captured before the "_" suffix is added, so the log and the
                // dialog show the name without the suffix; the rename happens before removeSystem
                // is called.
                systemById.getSysConfig().setMachineName(originalName + "_");
                log.info("Duplicate systems found - removing disconnected one: " + originalName);
                SystemsManager.getInstance().removeSystem(systemById.getFirstIP(), systemById.getMachineName());
                // invokeLater queues the dialog on the Swing event dispatch thread, so removal
                // goes on without waiting for the user.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        String msg = XIVProperties.getInstance().getMessageProperty("MACHINE_MERGED_DUPLICATE", originalName);
                        MessageDialogs.showMessage(msg, Constants.MERGE_TITLE);
                    }
                });
            }
        }
    }
}
