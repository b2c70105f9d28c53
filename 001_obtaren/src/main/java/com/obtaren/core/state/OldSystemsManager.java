/*
 * Keeps the monitored systems in a synchronized map from machine id to SystemThread, and answers
 * lookups, counts and removals from that map. addSystem builds each thread through
 * generateSystemThread. That thread's anonymous subclass does nothing on state intervals, system
 * death or status refresh, and takes its credentials and SSL rule from getCred, so concrete
 * subclasses must supply getCred. Reads that take several steps hold the map's lock, and iteration
 * runs over a copy, so callers may remove entries while looping. updateSystem blocks on each named
 * system until its next change fetch signals or five seconds pass.
 */
package com.obtaren.core.state;

import com.obtaren.core.common.logging.XIVLogMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class OldSystemsManager extends SystemsManager implements Iterable<SystemThread> {

	public static final Logger log = Logger.getLogger(OldSystemsManager.class);
	
	/**
	 * Keyed by SystemConfigurationState.getMachineId at the time of adding; adding a second system
	 * with the same id replaces the first entry.
	 */
	private Map<String,SystemThread> systemThreads = 
		Collections.synchronizedMap(new HashMap<String,SystemThread>());
	
	protected OldSystemsManager() {
	}
	
	@Override
	public int getSystemsAmount() {
		synchronized(systemThreads) {
			return systemThreads.size();
		}
	}
	
	@Override
	public Vector<String> getSystemsIds(String ignoreSystem) {
		Vector<String> systemsIds = new Vector<String>();
		// Looping over the values of a synchronized map must hold the map's own lock; otherwise a
		// concurrent put or remove can break the iteration.
		synchronized(systemThreads) {
			for (SystemThread st: systemThreads.values()){
				String systemId = st.getSysConfig().getMachineId();
				// Compared with equals, so a null ignoreSystem excludes nothing.
				if (!systemId.equals(ignoreSystem)){
					systemsIds.add(systemId);
				}
			}
		}
		return systemsIds;
	}
	
	@Override
	public SystemThread addSystem(SystemConfigurationState oneSystem, ISystemStateChangeListener l){
		// A name starting with "~~~" is skipped: no thread is built or stored, and null is
		// returned, so callers must handle null.
		if (oneSystem.getMachineName().startsWith("~~~")){
			return null;
		}
		
		log.debug(new XIVLogMessage(oneSystem.getMachineName(),"Going to initialize system " + oneSystem.getMachineName()));

		SystemThread systemThread = generateSystemThread(oneSystem);
		synchronized(systemThreads){
			systemThreads.put(oneSystem.getMachineId(),systemThread);
		}
		
		// The listener is attached only after the thread is already in the map, so a lookup can
		// find the system before the listener is registered.
		if (l != null){
			systemThread.systemState.addStateChangeListener(l);
		}
		return systemThread;
	}
	protected SystemThread generateSystemThread(SystemConfigurationState oneSystem) {
		return new SystemThread(oneSystem, "system-"+oneSystem.getMachineName()){

			@Override
			protected void doStuffDuringStateUpdateInterval(long interval)
					throws InterruptedException {
			}

			@Override
			protected void handleSystemDeath() {}

			@Override
			protected void refreshSystemStatus() throws Exception {}

			@Override
			protected String getUsername() {
				return OldSystemsManager.this.getCred().getUsername();
			}

			@Override
			protected String getUserPassword() {
				return OldSystemsManager.this.getCred().getPassword();
			}
			

			@Override
			protected SystemsManager getSystemsManager() {
				return OldSystemsManager.this;
			}
			
			
			@Override
			protected boolean _shouldFailWithSslError() {
				return OldSystemsManager.this.getCred()._shouldFailWithSslError();
			}

		};
	}
	
	@Override
	public SystemState getSystem(String systemName) {
		// This is a direct lookup by map key, which is the machine id whatever the parameter is
		// called. It returns null for an unknown key.
		SystemThread sysThread = systemThreads.get(systemName);
		if(sysThread!=null){
			return sysThread.systemState;
		}else{
			return null;
		}
	}
	
	@Override
	public SystemThread getSystemThread(String systemId) {
		// Returns the first match with no system ignored, or null when none matches.
		Collection<SystemThread> l = getSystemThread(systemId, null);
		if (l.size() > 0){
			return l.iterator().next();
		}
		return null;
	}
	
	
	@Override
	public Collection<SystemThread> getSystemThread(String systemId, SystemState ignoreSystem) {
		List<SystemThread> lst = new LinkedList<SystemThread>();
		synchronized(systemThreads) {
			for (SystemThread sysThread: systemThreads.values()){
				// ignoreSystem is compared by identity, so only that exact SystemState object is
				// skipped. Matching uses the state's current getMachineId, not the map key.
				if (((sysThread.getSystem() == ignoreSystem)) || (!sysThread.getSystem().getMachineId().equals(systemId))){
					continue;
				}
				lst.add(sysThread);				
			}
		}
		return lst;
	}
	
	
	/**
	 * Refreshes a system in the internal cache.<br>
	 * Will block until the system is refreshed or the wait times out.<br>
	 * Several threads asking to refresh the same system together are
	 * all signaled when the system update thread finishes one update.
	 * @param systemId : The name of the system
	 * @throws InterruptedException 
	 */
	@Override
	public void updateSystem(String...systemId) throws InterruptedException {
		// Systems are waited on one after another, so the call can block up to five seconds for
		// each id that is found. An unknown id is logged and skipped without throwing.
		for (String sys: systemId){
			SystemThread sysThread = getSystemThread(sys);
			if (sysThread == null)
			{
				System.err.println("Failed to get machine [" + sys + "] - verify it appears in xiv-systems.xml");
				log.error("Failed to get machine [" + sys + "] - verify it appears in xiv-systems.xml");
			}
			else
			{
				sysThread.waitForChangesGet();
			}
					
		}
			
	}
	
	@Override
	public int size() {
		synchronized(systemThreads) {
			return systemThreads.size();
		}
	}

	// Iterates over a snapshot copy of the systems
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Iterator<SystemThread> iterator() {
		synchronized(systemThreads) {
			// Copying under the lock gives a snapshot, so later adds and removes are not seen by
			// the iterator. Removing through the iterator changes only the copy.
			return new HashMap(systemThreads).values().iterator();
		}
	}
	
	@Override
	public void remove(SystemThread st) {
		// Walks the snapshot and removes only when this exact object is found in it.
		for (SystemThread s: this){
			if (s == st){
				systemThreads.values().remove(st);
			}
		}
	}
	
	@Override
	public void remove(String name) {
		// The key is the machine id; an absent key leaves the map unchanged.
		systemThreads.remove(name);
	}

}
