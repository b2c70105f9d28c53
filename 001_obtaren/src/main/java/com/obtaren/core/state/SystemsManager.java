package com.obtaren.core.state;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.XIVProperties;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.EnvGlobals;
import com.obtaren.core.common.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base for system registries. Lookups are abstract, while merging and importing from file live
 * here.
 */
public abstract class SystemsManager implements Iterable<SystemThread>, ISystemsList {

	public static final Logger log = Logger.getLogger(SystemsManager.class);
	
	/**
	 * Nothing in this class adds to this map. mergeIfNeeded uses it only as a lock.
	 */
	private Map<String,SystemThread> systemThreads = 
		Collections.synchronizedMap(new HashMap<String,SystemThread>());
	
	@SuppressWarnings("boxing")
	public static abstract class SystemsManagerBuilder {
		
		protected abstract SystemsManager generate();
	}

	/**
	 * Builds an OldSystemsManager whose credentials provider throws when asked for a username or
	 * password, and never asks to fail on SSL errors.
	 */
	public static SystemsManagerBuilder generator = new SystemsManagerBuilder(){
		
		IUserCredentialsProvider dummyProvider = new IUserCredentialsProvider() {
			@Override
			public String getUsername() {
				throw new RuntimeException("this is a dummy username provider");
			}
			
			@Override
			public String getPassword() {
				throw new RuntimeException("this is a dummy password provider");
			}

			@Override
			public boolean _shouldFailWithSslError() {
				return false;
			}
			
		};

		@Override
		public SystemsManager generate() {
			return new OldSystemsManager(){
				
				// Each generated manager gets its own XIVSystems.
				XIVSystems sysConfs = new XIVSystems();
				
				@Override
				protected IUserCredentialsProvider getCred(){
					return dummyProvider;
				}
				
				@Override
				public XIVSystems getSysConfs() {
					return sysConfs;
				}
			};
		} 
	};

	private static SystemsManager m_Instance;
	protected SystemsManager() {
	}
	
	protected abstract IUserCredentialsProvider getCred();

	public abstract int getSystemsAmount();
	
	public void setSystemFile(String systemFile){
		EnvGlobals.setSystemFile(systemFile);
	}

	public String getSystemFile() {
		return EnvGlobals.getSystemFile();
	}

	@Override
	public abstract List<String> getSystemsIds(String ignoreSystem);
	
	
	public void importFromPreviousPhase(){
		String oldPhasePropertiesPath = XIVProperties.userPropertiesPath;
		// The first "11" in the path becomes "10": ".../x11/..." gives ".../x10/...". If "11" is
		// absent, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		String currentPhase = "11"; // only phase 10 config files are imported
		int versionPos = oldPhasePropertiesPath.indexOf(currentPhase);
		oldPhasePropertiesPath = oldPhasePropertiesPath.substring(0,versionPos) + 10 + oldPhasePropertiesPath.substring(versionPos+currentPhase.length());

		buildSystemsFromFile(oldPhasePropertiesPath, getSystemFile());
	}
	
	private void buildSystemsFromFile(String path, String fileName) {
		log.debug(new XIVLogMessage("Main", "Going to build systems from file: " + path + fileName));
			
		// Cleared first, so the file replaces the current configurations instead of adding to
		// them.
		getSysConfs().clear();
		XIVProperties.buildSystems(path, fileName, getSysConfs());
	}
	
	
	public String getSystemsBackupFileName(){
		// For example, "<systemFile>_<date>.xml".
		return getSystemFile() + "_" + Util.getDefaultDateFormatAsString() + ".xml";
	}

	public abstract XIVSystems getSysConfs();

	public static SystemsManager getInstance() {
		// Always throws.
		throw new RuntimeException("This is deprecated. The SystemsManager is now part of the MsmsMonitor");
	}

	public abstract SystemThread addSystem(SystemConfigurationState oneSystem, ISystemStateChangeListener l) throws MsmsException;

	public String getSystemPropertyFromSystemNameForTargetOperations(String systemName, int systemProperty){
		// Takes the first thread with an exact name match, and returns "" when none matches.
		for (SystemThread st: this){
			SystemState oneSystem = st.systemState;
			if (oneSystem.getMachineName().equals(systemName)){
				return oneSystem.getSystemProperty(systemProperty);
			}
		}
		return "";
	}

	@Override
	public abstract SystemState getSystem(String systemName);
	
	public abstract SystemThread getSystemThread(String systemId);
	
	
	public abstract Collection<SystemThread> getSystemThread(String systemId, SystemState ignoreSystem);
	
	
	protected void refreshAfterMerge(){
		
	}
	
	//this method is used only in case of getting the same system by two different names
	//we need to determine how the merge affect the list of ips and ports the expected IPs in result are listed by their relevance
	//if both systems has the same IP its OK, means they have the same 2 priorities for that machine
	//if having 2 different IPs, that means the new names has 2 priorities for the other system
	//if one IPlist is longer than other it means that the longer one has 3rd priority and need to be determined by name
	protected List<String> mergeIps(SystemConfigurationState otherSys, SystemConfigurationState newSys){
		String[] newMachineIPs = newSys.getMachineIPs();
		String[] otherSystemIPs = otherSys.getMachineIPs();
		int currentSystemLastUsedActiveManager = otherSys.getActiveManager();//the one that we are availble to connect to
		List<String> mergedIPs = new ArrayList<String>();
		mergedIPs.add(newSys.getActiveMachineIP());
		mergedIPs.add(otherSys.getActiveMachineIP());
		if (currentSystemLastUsedActiveManager + 1 < otherSystemIPs.length){//means there was another way to connect to this system, that is not used anymore, keeping for 3rd option
			mergedIPs.add(otherSystemIPs[currentSystemLastUsedActiveManager + 1]);
		}
		else if (newSys.getActiveManager() + 1 < newMachineIPs.length){//means other system has another way to connect to incoming system, keeping for 3rd option
			mergedIPs.add(newMachineIPs[newSys.getActiveManager() + 1]);
			
		}
		return mergedIPs;//assumed they can get no more!
	}
	
	public Iterable<SystemThread> mergeIfNeeded(SystemState system){
		LinkedList<SystemThread> list = new LinkedList<SystemThread>();
		synchronized(systemThreads) {
			// Passing the system as ignoreSystem leaves out its own thread, so only other threads
			// with the same machine id are merged.
			Collection<SystemThread> sysThreads = getSystemThread(system.getMachineId(), system);
			for (SystemThread sysThread: sysThreads){
				List<String> newMergedIPs = mergeIps(sysThread.getSysConfig(),system.getSysConfig());
				// Reset to manager 1, so the next connection starts from the first merged IP.
				system.getSysConfig().setFirstManagerActive();//trying from start
				for (int j=0;j<newMergedIPs.size();j++){
					// mergeIps yields at most three entries, which fits the three IP slots.
					system.getSysConfig().setMachineIP(j, newMergedIPs.get(j));
				}
				list.add(sysThread);
				refreshAfterMerge();
				// The returned list holds the threads removed from the registry.
				remove(sysThread);
			}
		}
		return list;
	}
	
	public abstract void updateSystem(String... systemId)throws InterruptedException;
	
	public abstract int size();
	
	public abstract void remove(SystemThread st);
	
	public abstract void remove(String name);
}
