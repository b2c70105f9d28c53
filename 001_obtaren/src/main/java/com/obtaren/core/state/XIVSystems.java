/*
 * Keeps an in-memory list of system configurations built from an XML systems file, with lookup,
 * deletion, console printing and iteration over it. buildSystemsFromXML loads the document through
 * getXMLDocument, which can fall back to a ".lastGood.xml" copy. It then clears the list,
 * refreshes that copy from the main file and turns each system element into a
 * SystemConfigurationState, keeping it only if systemIntegrityOK accepts it. Every access to the
 * list synchronizes on the list itself.
 */
package com.obtaren.core.state;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.EnvGlobals;
import com.obtaren.core.common.util.FileUtil;
import com.obtaren.core.common.util.Storage;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.common.xml.XMLParser;
import com.obtaren.core.common.xml.XMLParserFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class XIVSystems implements Iterable<SystemConfigurationState>
{
	private static final String SYSTEM = "system";

	private static final Logger log = Logger.getLogger(XIVSystems.class);

	private static ISystemConfigurationFactory systemConfigurationFactory = new ISystemConfigurationFactory() {
		@Override
		public SystemConfigurationState create() {
			return new SystemConfigurationState();
		}
	};

	public static final XMLParser myParser = XMLParserFactory.getXMLParser(1); 
	public static final String READ_XML_CONFIG = "readXMLconfig";
	
	/**
	 * Touched only inside blocks synchronized on this list; other code reaches its contents
	 * through size, iterator and lookups.
	 */
	private List<SystemConfigurationState> sysconfs = new ArrayList<SystemConfigurationState>();
		
	/**
	 * Rejects a system whose name is too long or blank, or that has a non-empty management address
	 * that is neither a valid IP nor a DNS name. It also rejects an address already used in any
	 * slot of a listed system whose name lacks the "~~~" prefix, and two equal non-empty slots
	 * within this system. Empty slots are skipped throughout.
	 */
	private boolean systemIntegrityOK(SystemConfigurationState oneSystem, int index)
	{
		if (Storage.isNameTooLong(oneSystem.getMachineName()))
			return false;
		
		if (Util.isEmpty(oneSystem.getMachineName().trim()))
			return false;
		
		for (int k = 0; k < 3; k++)
		{
			if (Util.isEmpty(oneSystem.getMachineIP(k)))
					continue;
			
			if (!Storage.isValidIP(oneSystem.getMachineIP(k)) && !Storage.isValidDNS(oneSystem.getMachineIP(k)))
			{
				return false;
			}
			
			// Runs under the rebuild's list lock; the iterator re-enters that monitor, so systems
			// accepted earlier from the same file take part in this comparison.
			for (SystemConfigurationState existingSystem : this)
			{
				//check if found
				for (int j = 0; j < 3; j++)
					if (existingSystem.getMachineIP(j).equals(oneSystem.getMachineIP(k)) && !existingSystem.getMachineName().startsWith("~~~"))
						return false;
			}
		}
		
		//check between the other two
		if (!Util.isEmpty(oneSystem.getMachineIP(0)) && oneSystem.getMachineIP(0).equals(oneSystem.getMachineIP(1)))
			return false;
			
		if (!Util.isEmpty(oneSystem.getMachineIP(0)) && oneSystem.getMachineIP(0).equals(oneSystem.getMachineIP(2)))
		return false;
			
		if (!Util.isEmpty(oneSystem.getMachineIP(1)) && oneSystem.getMachineIP(1).equals(oneSystem.getMachineIP(2)))
			return false;				
		
		return true;
	}
	
	/**
	 * Appends ".xml" only to paths ending in xiv-systems or xiv-demo-systems, e.g.
	 * "/cfg/xiv-systems" becomes "/cfg/xiv-systems.xml"; other paths come back unchanged, so a
	 * second call changes nothing.
	 */
	public String getFileName(String fileName) {
		if (fileName.endsWith("xiv-systems") || fileName.endsWith("xiv-demo-systems") ) {
			return fileName + ".xml";
		}
		return fileName;
	}

	private String getBackupFilePostfix() {
		return ".lastGood.xml";
	}

	/**
	 * Copies the file to its ".lastGood.xml" name only when it parses, so the copy getXMLDocument
	 * falls back on is written only from a file that loaded. With "/cfg/xiv-systems.xml" the copy
	 * is "/cfg/xiv-systems.xml.lastGood.xml"; failures are logged and ignored.
	 */
	private void createSystemsFileCopy(String fullPathXML) {
		
		log.debug(new XIVLogMessage("Main", "Going to save a backup of the systems file ..."));
		try {
			if (myParser.getXMLDoc(fullPathXML, true) != null)
				FileUtil.copy(fullPathXML, getFileName(fullPathXML) + getBackupFilePostfix());
		}
		catch (Exception e) {
			log.warn(new XIVLogMessage("Main", "Couldn't create a copy to the systems xml file: " + fullPathXML));
		}
	}
	
	public boolean buildSystemsFromXML(String fullPathXML)
	{
		// Any value of the readXMLconfig system property other than "true" (case ignored) skips
		// loading and leaves the current list untouched; an unset property counts as "true".
		if (!System.getProperty(READ_XML_CONFIG, "true").equalsIgnoreCase("true"))
			return false;
	
		Object loadedXML = getXMLDocument(fullPathXML, true, true);
		return buildSystemsFromXML(loadedXML, fullPathXML);
	}
		
	public boolean buildSystemsFromXML(Object loadedXML, String fullPathXML)
	{
		// The whole rebuild holds the list lock, so readers wait rather than see a half-built
		// list. Clearing comes before the null check, so a document that failed to load leaves the
		// list empty and returns false.
		synchronized (sysconfs) {
			sysconfs.clear();
			
			if (loadedXML == null) {
				return false;
			}

			createSystemsFileCopy(getFileName(fullPathXML));
			
			java.util.List systems = myParser.getAllRootElements(loadedXML, SYSTEM);
			log.info(new XIVLogMessage("Main", "Going to build "+systems.size() + " systems"));
			
			int size = EnvGlobals.isDemoMode() ? Math.min(1, systems.size()) : systems.size();
			for (int i = 0; i < size; i++)
			{
				Object system = systems.get(i);
				
				String systemName = myParser.getElementSonValueAtt(system, "name");
				log.debug(new XIVLogMessage("Main", "Configuration System no "+i+" is "+systemName));
				SystemConfigurationState oneSystem = instantiateConfiguration();
				oneSystem.setMachineName(systemName);
				
				List managements = myParser.getAllSonElements(system, "management");
				log.debug(new XIVLogMessage("Main", "System "+systemName+" has "+managements.size() + " managements"));
	
				// Only the first three management elements are used, one per IP slot; further ones
				// are ignored.
				for (int j = 0; j < Math.min(managements.size(), 3); j++)
				{
					oneSystem.setMachineIP(j, myParser.getElementSonValueAtt(managements.get(j), "ip"));	
					oneSystem.setListenPort(j, Constants.REMOTE_SOCKET_PORT);
				}
				
				// A non-numeric active value, like a non-numeric proxy port below, throws
				// NumberFormatException out of this method, and the list keeps the systems added
				// before it.
				oneSystem.setActiveManager(Integer.parseInt(myParser.getElementSonValueAtt(system, "active")));
				
				oneSystem.setMachineSerial(myParser.getElementSonValueAtt(system, "serial"));

				Object useProxy = myParser.getFirstChildElement(system, "proxy");
				
				if (useProxy != null)
				{
					oneSystem.setProxyIP(myParser.getElementSonValueAtt(useProxy, "ip"));
					oneSystem.setProxyPort(Integer.parseInt(myParser.getElementSonValueAtt(useProxy, "port")));
				}
					
				if (systemIntegrityOK(oneSystem, i))
					add(oneSystem);
				else
					log.info(new XIVLogMessage("Main", "Bad configuration: "+oneSystem.getMachineName()+","+oneSystem.getMachineIP(0)+","+oneSystem.getMachineIP(1)+","+oneSystem.getMachineIP(2)+" ===> Ignore."));
			}
						
			log.info(new XIVLogMessage("Main", "After build from xml there are "+this.size()+" systems."));
			
			return true;
		}
	}

	/**
	 * Returns the parsed document or null. With validateFileName the path first goes through
	 * getFileName; with loadBackup a failed or null load retries the same name plus
	 * ".lastGood.xml". Load errors are logged, not thrown.
	 */
	public Object getXMLDocument(String fullPathXML, boolean loadBackup, boolean validateFileName)
	{
		Object loadedXML = null;
		String fileName = validateFileName ? getFileName(fullPathXML) : fullPathXML;
		log.info(new XIVLogMessage("Main", "Going to build systems from XML file: "+fileName));
		
		try {
			loadedXML = myParser.getXMLDoc(fileName, true);
		}
		catch (Exception e) {
			log.error(new XIVLogMessage("Main", "Couldn't load systems file: "+ fileName +". Error: "+e.getMessage()));
		}
		
		if (loadedXML == null && loadBackup) {
			
			log.info(new XIVLogMessage("Main", "Going to build systems from backup XML file: "+ fileName + getBackupFilePostfix()));
			
			try {
				loadedXML = myParser.getXMLDoc(fileName + getBackupFilePostfix(), false);
			}
			catch (Exception e) {
				log.error(new XIVLogMessage("Main", "Couldn't load backup systems file: "+ fileName + getBackupFilePostfix() +". Error: "+e.getMessage()));
			}
		}

		return loadedXML;
	}

		
	public static SystemConfigurationState instantiateConfiguration() {
		return getSystemConfigurationFactory().create();
	}
	

	/**
	 * Strips one "~~~" from each end only when both are present, e.g. "~~~box1~~~" gives "box1"
	 * while "~~~box1" is returned as is.
	 */
	public String removeTildas(String systemName)
	{
		if (systemName.startsWith("~~~") && systemName.endsWith("~~~"))
			return systemName.substring("~~~".length(), systemName.length() - "~~~".length());
		return systemName;
	}
	
	public void printSystems()
	{
		// The name column is at least 8 wide, or else the longest displayed name plus 2; a name
		// shown as "storage-a" (9 characters) widens it to 11.
		int nameColumnWidth = 8;
		
		for (SystemConfigurationState oneSystem : this)
		if (removeTildas(oneSystem.getMachineName()).length()+2 > nameColumnWidth)
			nameColumnWidth = removeTildas(oneSystem.getMachineName()).length()+2;
		
		System.out.println(Util.addFollowingChar("System", nameColumnWidth, " ") + "Managements IPs");
		
		for (SystemConfigurationState oneSystem : this)
		{
			String systems = "";
						
			for (int j = 0; j < 3; j++)
			{
				String machineIP = oneSystem.getMachineIP(j);
				if (machineIP.length() > 0)
					systems+= machineIP + ", ";
			}
			
			if (systems.length() > 0)
				systems = systems.substring(0, systems.length()-2);
			
			System.out.println(Util.addFollowingChar(removeTildas(oneSystem.getMachineName()), nameColumnWidth, " ") + systems);
		}
	}
			
	/**
	 * Unlike a rebuild, this adds without an integrity check, then calls onSystemsChanged unless
	 * EnvGlobals.isJWSmode() is true.
	 */
	public void addSystem(SystemConfigurationState oneSystem)
	{
		add(oneSystem);
		if(!EnvGlobals.isJWSmode())
		{
			onSystemsChanged();
		}
		
	}
	
	public boolean deleteSystem(String machineId)
	 {
		 synchronized (sysconfs) {
			SystemConfigurationState sys = getSystem(machineId);
			
			if(sys == null)
			 {			 
			 return false;
			 }
			
			sysconfs.remove(sys);
			
			return true;
		}
	  }

	protected synchronized void onSystemsChanged()
	{

	}
	
	public synchronized void storeSystems(String fullFileName)
	{
		System.err.println("would store the systems, but storing systems is disabled");
		log.warn("would store the systems, but storing systems is disabled");
	}
		
	/**
	 * Looks for the id as given and then for it wrapped in "~~~", so "s1" also finds a system
	 * whose id is "~~~s1~~~"; returns null when neither matches.
	 */
	public SystemConfigurationState getSystem(String machineId)
	{
		for (int j = 0; j < 2; j++)
		{
			for (SystemConfigurationState oneSystem : this)
				if (oneSystem.getMachineId().equals(machineId))
				  return oneSystem;

			machineId = "~~~"+machineId+"~~~";
		}

		return null;
	}

	public static ISystemConfigurationFactory getSystemConfigurationFactory() {
		return systemConfigurationFactory;
	}

	private void add(SystemConfigurationState oneSystem) {
		synchronized (sysconfs) {
			sysconfs.add(oneSystem);
		}
	}
	
	public int size() {
		synchronized (sysconfs) {
			return sysconfs.size();
		}
	}

	/**
	 * Returns an iterator over a copy made under the lock, so adds, deletes and rebuilds during a
	 * for-each neither show up in it nor disturb it.
	 */
	public Iterator<SystemConfigurationState> iterator() {
		synchronized (sysconfs) {
			return new ArrayList<SystemConfigurationState>(sysconfs).iterator();
		}
	}

	public void clear() {
		synchronized (sysconfs) {
			sysconfs.clear();
		}
	}
}
