/*
 * Converts a deployment description between Java fields and an XML document, in both directions.
 * getXMLContent builds a DOM tree from the machine fields, the vCenter fields and the serversData
 * list, then serializes it behind a custom header line. initContent goes the other way: it parses
 * XML text and fills the same fields and list. The isAddingNodes flag is shared by both sides of
 * writing. It decides whether module ids are written and, together with ignoreOldNodes, whether
 * only servers flagged as new are included. The nested DeploySdsServerXMLData holds one server's
 * values.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeploySdsXMLData {

	private final static Logger log = Logger.getLogger(DeploySdsXMLData.class);

	/**
	 * Read once when the class loads, from XIVProperties under "deployment_xml_version", falling
	 * back to "1.4.1" when the property is absent; changing the property later has no effect until
	 * the class is reloaded.
	 */
	private final static String XML_VERSION = XIVProperties.getInstance().getProperty("deployment_xml_version", "1.4.1"); 
	/**
	 * Prepended by getXMLContent in place of the standard XML declaration, which the transformer
	 * is told to omit, so the output starts with this processing instruction followed by the
	 * platform line separator.
	 */
	private final static String XML_HEADER = "<?XIVSDS xml_version=\"" + XML_VERSION + "\"?>" + System.getProperty("line.separator");		
	/**
	 * Passed as a string because Transformer output properties only take strings; it sets the
	 * number of spaces per nesting level.
	 */
	private final static String INDENT_TAB_SIZE = "4";

	private final static String MACHINE_ROOT_ELEMENT = "sds_machine";
	private final static String VCENTER_ELEMENT = "vcenter_host";
	private final static String ESX_SERVERS_ELEMENT = "esx_servers";
	private final static String SERVER_ELEMENT = "server";
	private final static String ROUTE_ELEMENT = "route";
	private final static String DISK_ELEMENT = "disk";
	private final static String SSD_ELEMENT = "ssd";

	private final static String MACHINE_NAME = "name";
	private final static String MACHINE_INTERCONNECT_MTU = "interconnect_mtu";
	private final static String MACHINE_VM_GATEWAY = "vm_gateway";
	private final static String MACHINE_VM_NETMASK = "vm_netmask";
	private final static String MACHINE_DATA_DISKS = "data_disks";
	private final static String MACHINE_SSD_DISKS = "ssd_disks";
	private final static String MACHINE_CORES = "num_cores";
	private final static String MACHINE_MEMORY_GB = "memory_gb";
	private final static String MACHINE_USE_VIRTUAL_DISKS = "use_virtual_disks";
	private final static String MACHINE_OFF_PREMISE = "off_premise";
	private final static String MACHINE_RUN_DIAGNOSTICS = "enable_diagnostic_mode";
	private final static String MACHINE_ICN = "icn";
	private final static String MACHINE_DATA_DISKS_SIZE = "data_disks_size_gb";
	private final static String MACHINE_SSD_DISKS_SIZE = "ssd_disks_size_gb";

	private final static String VCENTER_NAME = "name";
	private final static String VCENTER_DATACENTER = "datacenter";
	private final static String VCENTER_USERNAME  =	"username";
	private final static String VCENTER_PASSWORD = "password";

	private final static String SERVER_MODULE_ID = "module_id";
	private final static String SERVER_HOSTNAME  =	"hostname";
	private final static String SERVER_USERNAME = "username";
	private final static String SERVER_PASSWORD = "password";
	private final static String SERVER_DATASTORE = "datastore";
	private final static String SERVER_MANAGEMENT_NETWORK = "mgmt_network";
	private final static String SERVER_ISCSI_NETWORK  =	"iscsi_network";
	private final static String SERVER_ISCSI_NETWORK_2  =	"iscsi_network_2";
	private final static String SERVER_IP_ADDRESS = "vm_mgmt_ip_address";
	private final static String SERVER_INTERCONNECT_NETWORK = "interconnect_network";
	private final static String SERVER_INTERCONNECT_IP_ADDRESS = "interconnect_ip_address";
	private final static String SERVER_INTERCONNECT_IP_NETMASK = "interconnect_ip_netmask";
	private final static String SERVER_INTERCONNECT_IP_GATEWAY = "subnet_gateway";
	private final static String SERVER_VIRUTAL_DISKS_NAMES  =	"data_disks_datastores";
	private final static String SERVER_VIRUTAL_SSD_NAMES  =	"ssd_disks_datastores";
	private final static String SERVER_DISK_IDENTIFIER  =	"identifier";
	private final static String SERVER_DISK_INDEX  =	"index";

	//machine data:
	private String machineName;
	/**
	 * All machine values are kept as the raw attribute strings, with no numeric parsing, so they
	 * round-trip unchanged between initContent and getXMLContent.
	 */
	private String machineInterconnectMTU;
	private String machineGateway;
	private String machineNetmask;
	private String machineCores;
	private String machineMemoryGB;
	private String machineDataDisks;
	private String machineSSDDisks;
	private String machineUseVirtualDisks;
	private String machineOffPremise;
	private String machineRunDiagnostics;
	private String machineICN;
	private String machineDataDisksSize;
	private String machineSSDDisksSize;

	//vCenter data:
	private String vCenterHostDataCenter;
	private String vCenterHostName;
	private String vCenterUsername;
	private String vCenterPassword;

	//Server data:
	private List<DeploySdsServerXMLData> serversData = new ArrayList<DeploySdsServerXMLData>();

	/**
	 * When true, getXMLContent writes a module_id attribute on every server and lets
	 * ignoreOldNodes filter out servers not flagged as new; when false, neither happens.
	 */
	private boolean isAddingNodes = false;

	public DeploySdsXMLData(){

	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getMachineInterconnectMTU() {
		return machineInterconnectMTU;
	}

	public void setMachineInterconnectMTU(String interconnectMTU) {
		this.machineInterconnectMTU = interconnectMTU;
	}

	public String getMachineGateway() {
		return machineGateway;
	}

	public void setMachineGateway(String machineGateway) {
		this.machineGateway = machineGateway;
	}

	public String getMachineNetmask() {
		return machineNetmask;
	}

	public void setMachineNetmask(String machineNetmask) {
		this.machineNetmask = machineNetmask;
	}

	public String getMachineCores() {
		return machineCores;
	}

	public void setMachineCores(String machineCores) {
		this.machineCores = machineCores;
	}

	public String getMachineMemoryGB() {
		return machineMemoryGB;
	}

	public void setMachineMemoryGB(String machineMemoryGB) {
		this.machineMemoryGB = machineMemoryGB;
	}

	public String getMachineDataDisks() {
		return machineDataDisks;
	}

	public void setMachineDataDisks(String machineDataDisks) {
		this.machineDataDisks = machineDataDisks;
	}

	public String getMachineSSDDisks() {
		return machineSSDDisks;
	}

	public void setMachineSSDDisks(String machineSSDDisks) {
		this.machineSSDDisks = machineSSDDisks;
	}

	public String getMachineUseVirtualDisks() {
		return machineUseVirtualDisks;
	}

	public void setMachineUseVirtualDisks(String machineUseVirtualDisks) {
		this.machineUseVirtualDisks = machineUseVirtualDisks;
	}


	public String getMachineOffPremise() {
		return machineOffPremise;
	}

	public void setMachineOffPremise(String machineOffPremise) {
		this.machineOffPremise = machineOffPremise;
	}

	public String getMachineRunDiagnostics() {
		return machineRunDiagnostics;
	}

	public void setMachineRunDiagnostics(String machineRunDiagnostics) {
		this.machineRunDiagnostics = machineRunDiagnostics;
	}

	public String getMachineICN() {
		return machineICN;
	}

	public void setMachineICN(String machineICN) {
		this.machineICN = machineICN;
	}

	public String getMachineDataDisksSize() {
		return machineDataDisksSize;
	}

	public void setMachineDataDisksSize(String machineDataDisksSize) {
		this.machineDataDisksSize = machineDataDisksSize;
	}

	public String getMachineSSDDisksSize() {
		return machineSSDDisksSize;
	}

	public void setMachineSSDDisksSize(String machineSSDDisksSize) {
		this.machineSSDDisksSize = machineSSDDisksSize;
	}

	public String getvCenterHostDataCenter() {
		return vCenterHostDataCenter;
	}

	public void setvCenterHostDataCenter(String vCenterHostDataCenter) {
		this.vCenterHostDataCenter = vCenterHostDataCenter;
	}

	public String getvCenterHostName() {
		return vCenterHostName;
	}

	public void setvCenterHostName(String vCenterHostName) {
		this.vCenterHostName = vCenterHostName;
	}

	public String getvCenterUsername() {
		return vCenterUsername;
	}

	public void setvCenterUsername(String vCenterUsername) {
		this.vCenterUsername = vCenterUsername;
	}

	public String getvCenterPassword() {
		return vCenterPassword;
	}

	public void setvCenterPassword(String vCenterPassword) {
		this.vCenterPassword = vCenterPassword;
	}

	public List<DeploySdsServerXMLData> getServersData() {
		return serversData;
	}

	/**
	 * Builds a fresh list in the original order, keeping only entries whose isNewNode is true; the
	 * backing serversData list is not modified.
	 */
	public List<DeploySdsServerXMLData> getOnlyNewServersData(){
		List<DeploySdsServerXMLData> newServers = new ArrayList<>();
		for (DeploySdsServerXMLData serverData : serversData){
			if(serverData.isNewNode()){
				newServers.add(serverData);
			}
		}
		return newServers;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list are seen here
	 * and by getXMLContent.
	 */
	public void setServersData(List<DeploySdsServerXMLData> serversData) {
		this.serversData = serversData;
	}

	public boolean isAddingNodes() {
		return isAddingNodes;
	}

	public void setAddingNodes(boolean isAddingNodes) {
		this.isAddingNodes = isAddingNodes;
	}

	/**
	 * The tree is built in a fixed order: the root sds_machine element first, then vcenter_host if
	 * any, then esx_servers, so child order in the output follows the call order. When
	 * includePasswords is false, password attributes are still written but with an empty value. On
	 * a parser or transformer failure the error is logged and null is returned instead of
	 * throwing.
	 */
	public String getXMLContent(boolean includePasswords, boolean ignoreOldNodes){

		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			// addMachineElement appends the root to doc itself, and the later calls hang their
			// elements under the returned root.
			Element rootElement = addMachineElement(doc);
			addVCenterElement(doc,rootElement,includePasswords);
			addEsxServersElements(doc,rootElement,includePasswords, ignoreOldNodes);

			// Print XML as String
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This output key is understood by the JDK's built-in, Apache-derived transformer.
			// Without it, INDENT alone may produce line breaks with zero indentation.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", INDENT_TAB_SIZE);
			DOMSource source = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			transformer.transform(source, new StreamResult(writer));
			// The serialized body carries no XML declaration (omitted above), so the custom header
			// is the only prolog line.
			String xmlContent = XML_HEADER;
			xmlContent += writer.toString();
			
			return xmlContent;
		} catch (ParserConfigurationException|TransformerException e) {
			log.error("Failed to create Automation Report", e);
			return null;
		}
	}


	/**
	 * Returns true only when parsing and all three reads succeed. Any exception is logged and
	 * turns into false, including a NumberFormatException from a non-numeric module_id or disk
	 * index. Fields set before the failure keep their new values. Parsed servers are appended to
	 * serversData, not substituted for it, so existing entries stay in front.
	 */
	public boolean initContent(String xmlContent){

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		try {
			// no DOCTYPE, so no external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();
			// The string is encoded as UTF-8 bytes. The parser then detects the encoding from the
			// bytes, unless the document declares another one.
			InputStream  stream = new ByteArrayInputStream(xmlContent.getBytes(StandardCharsets.UTF_8));
			Document dom = db.parse(stream);
			// The document element is taken as the sds_machine root without checking its tag name;
			// the machine attributes are read straight from it.
			Element machineElement = dom.getDocumentElement();
			initDataFromMachineElement(machineElement);
			initDataFromVCenterElement(machineElement);
			initDataFromESXSServersElement(machineElement);

		} catch (Exception e) {
			log.error("Failed to parse xmlContent",e);
			return false;
		}

		return true;
	}

	/**
	 * getElementByTag searches all descendants and takes the first esx_servers found.
	 * getElementsByTagName then collects every server element beneath it in document order, so
	 * nested levels are not distinguished. A missing esx_servers element simply adds no servers.
	 */
	private void initDataFromESXSServersElement(Element machineElement) {

		Element esxServersElement = getElementByTag(machineElement, ESX_SERVERS_ELEMENT); 
		if(esxServersElement != null){

			NodeList nl = esxServersElement.getElementsByTagName(SERVER_ELEMENT);
			if(nl != null && nl.getLength() > 0 ) {
				for(int i = 0 ; i < nl.getLength();i++) {
					Element serverElement = (Element)nl.item(i);
					initDataFromServerElement(serverElement);
				}
			}
		}
	}

	/**
	 * Each server is built with the first constructor, so its isNewNode keeps the default true.
	 * Absent attributes come back from getAttribute as empty strings, not null, under the DOM API.
	 */
	private void initDataFromServerElement(Element serverElement){

		String moduleIdAttValue = serverElement.getAttribute(SERVER_MODULE_ID);
		// A missing or empty module_id falls back to the position the server will take in
		// serversData, counted from 1. For example, with two servers already in the list, the next
		// server without an id gets 3. Any non-empty value must parse as an int or initContent
		// fails.
		int moduleId = (Util.isEmpty(moduleIdAttValue)) ? (serversData.size()+1) : Integer.parseInt(moduleIdAttValue);
		// The interconnect gateway is read from the route child element, and stays null when
		// there is none.
		Element routeElement = getElementByTag(serverElement, ROUTE_ELEMENT);
		String interconnectGateway = (routeElement == null) ? null : routeElement.getAttribute(SERVER_INTERCONNECT_IP_GATEWAY);

		DeploySdsServerXMLData serverXMLData = new DeploySdsServerXMLData(moduleId, 
				serverElement.getAttribute(SERVER_DATASTORE), 
				serverElement.getAttribute(SERVER_HOSTNAME), 
				serverElement.getAttribute(SERVER_INTERCONNECT_NETWORK), 
				serverElement.getAttribute(SERVER_ISCSI_NETWORK), 
				serverElement.getAttribute(SERVER_ISCSI_NETWORK_2), 
				serverElement.getAttribute(SERVER_MANAGEMENT_NETWORK), 
				serverElement.getAttribute(SERVER_IP_ADDRESS), 
				serverElement.getAttribute(SERVER_USERNAME), 
				serverElement.getAttribute(SERVER_PASSWORD), 
				serverElement.getAttribute(SERVER_INTERCONNECT_IP_ADDRESS), 
				serverElement.getAttribute(SERVER_INTERCONNECT_IP_NETMASK), 
				interconnectGateway, 
				getDiskElements(serverElement), 
				getSSDElements(serverElement), 
				serverElement.getAttribute(SERVER_VIRUTAL_DISKS_NAMES), 
				serverElement.getAttribute(SERVER_VIRUTAL_SSD_NAMES));	
		serversData.add(serverXMLData);
	}


	/**
	 * Unlike disks, SSD identifiers carry no index and are kept in document order. The result is
	 * null, not an empty list, when the server has no ssd elements. The writer treats that as
	 * nothing to write.
	 */
	private List<String> getSSDElements(Element serverElement) {
		NodeList nl = serverElement.getElementsByTagName(SSD_ELEMENT);
		if(nl != null && nl.getLength() > 0 ) {
			List<String> ids = new ArrayList<String>();
			for(int i = 0 ; i < nl.getLength();i++) {
				Element ssdElement = (Element)nl.item(i);
				String id = ssdElement.getAttribute(SERVER_DISK_IDENTIFIER);
				// A null identifier is stored as an empty string, so the list holds no null
				// entries.
				ids.add((id==null) ? "" : id);				
			}
			
			return ids;
		}

		return null;
	}

	/**
	 * Builds an array with one slot per disk element, each preset to "". A disk whose 1-based
	 * index lands inside the array goes straight to that slot, and the others are queued in
	 * document order. For example, with disks A index=2, B with no index and C index=7, A lands in
	 * slot 1. B and C are queued, and the second loop fills the first empty slots, giving [B, A,
	 * C]. Returns null when there are no disk elements.
	 */
	private List<String> getDiskElements(Element serverElement) {
		NodeList nl = serverElement.getElementsByTagName(DISK_ELEMENT);
		if(nl != null && nl.getLength() > 0 ) {

			Queue<String> idsWithoutIndex = new LinkedList<String>();
			
			// The array length equals the number of disk elements, so an index above that count is
			// treated the same as a missing index.
			String[] ids = new String[nl.getLength()];
			for(int i = 0; i<ids.length;i++){
				// Presetting every slot to "" lets the filling loop below treat an empty string as
				// a free slot.
				ids[i]="";
			}

			for(int i = 0 ; i < nl.getLength();i++) {
				Element diskElement = (Element)nl.item(i);
				String id = diskElement.getAttribute(SERVER_DISK_IDENTIFIER);				
				String index = diskElement.getAttribute(SERVER_DISK_INDEX);
				if(!Util.isEmpty(index)){
					// The XML index is 1-based, matching the numbering addEsxServersElements
					// writes, so it is shifted down by one to address the array.
					int indexInt=Integer.parseInt(index)-1;
					if(indexInt >= 0 && indexInt < ids.length){
						ids[indexInt]=id;
					} else {
						idsWithoutIndex.add(id);
					}
				} else {
					idsWithoutIndex.add(id);
				}
			}
			
			// disks without a usable index fill the remaining free slots in order
			int currentIndex = 0;
			for(String id : idsWithoutIndex){
				// The scan position carries over between queued ids and only moves forward, so
				// each queued id lands in the next slot that is still empty.
				while(!Util.isEmpty(ids[currentIndex])){
					currentIndex++;
				}
				ids[currentIndex] = id;
			}				

			// Arrays.asList returns a fixed-size list backed by the array; the server constructor
			// copies it into an ArrayList.
			return Arrays.asList(ids);
		}

		return null;
	}

	/**
	 * When no vcenter_host element exists, the four vCenter fields keep whatever values they held
	 * before the call.
	 */
	private void initDataFromVCenterElement(Element machineElement){

		Element vCenterElement = getElementByTag(machineElement, VCENTER_ELEMENT); 
		if(vCenterElement != null){
			setvCenterHostDataCenter(vCenterElement.getAttribute(VCENTER_DATACENTER));
			setvCenterHostName(vCenterElement.getAttribute(VCENTER_NAME));
			setvCenterUsername(vCenterElement.getAttribute(VCENTER_USERNAME));
			setvCenterPassword(vCenterElement.getAttribute(VCENTER_PASSWORD));
		}
	}

	/**
	 * Returns the first matching element anywhere below rootElement in document order, not only
	 * among direct children, or null when there is none.
	 */
	public Element getElementByTag(Element rootElement,String tag){
		NodeList nl = rootElement.getElementsByTagName(tag);
		if(nl != null && nl.getLength() > 0 ){
			return (Element)nl.item(0);
		}
		return null;
	}


	/**
	 * Missing attributes become empty strings here, so after parsing these fields are never null.
	 */
	private void initDataFromMachineElement(Element machineElement){

		setMachineDataDisks(machineElement.getAttribute(MACHINE_DATA_DISKS));
		setMachineCores(machineElement.getAttribute(MACHINE_CORES));
		setMachineMemoryGB(machineElement.getAttribute(MACHINE_MEMORY_GB));
		setMachineName(machineElement.getAttribute(MACHINE_NAME));
		setMachineSSDDisks(machineElement.getAttribute(MACHINE_SSD_DISKS));
		setMachineUseVirtualDisks(machineElement.getAttribute(MACHINE_USE_VIRTUAL_DISKS));
		setMachineGateway(machineElement.getAttribute(MACHINE_VM_GATEWAY));
		setMachineInterconnectMTU(machineElement.getAttribute(MACHINE_INTERCONNECT_MTU));
		setMachineNetmask(machineElement.getAttribute(MACHINE_VM_NETMASK));
		setMachineOffPremise(machineElement.getAttribute(MACHINE_OFF_PREMISE));
		setMachineRunDiagnostics(machineElement.getAttribute(MACHINE_RUN_DIAGNOSTICS));
		setMachineICN(machineElement.getAttribute(MACHINE_ICN));
		setMachineDataDisksSize(machineElement.getAttribute(MACHINE_DATA_DISKS_SIZE));
		setMachineSSDDisksSize(machineElement.getAttribute(MACHINE_SSD_DISKS_SIZE));
	}


	/**
	 * The esx_servers element is always written, even when no servers are selected. Servers are
	 * written in list order. Disks get consecutive 1-based index attributes that
	 * initDataFromDiskElements reads back as slot positions, and SSDs are written without an
	 * index. Optional values, namely the second iSCSI network, the route gateway and the virtual
	 * disk and SSD datastore lists, are only written when non-empty.
	 */
	private void addEsxServersElements(Document doc, Element rootElement,boolean includePasswords,boolean ignoreOldNode){

		Element esxServersElement = doc.createElement(ESX_SERVERS_ELEMENT);
		rootElement.appendChild(esxServersElement);				

		// Old nodes are filtered out only when both flags are true; otherwise every server in
		// serversData is written.
		List<DeploySdsServerXMLData> serversData = isAddingNodes && ignoreOldNode ? getOnlyNewServersData() : getServersData();
		for(DeploySdsServerXMLData serverData : serversData){
			Element serverElement = doc.createElement(SERVER_ELEMENT);
			if(isAddingNodes){
				serverElement.setAttribute(SERVER_MODULE_ID, Integer.toString(serverData.getModuleIndex()));
			}
			serverElement.setAttribute(SERVER_DATASTORE, serverData.getServerDatastore());
			serverElement.setAttribute(SERVER_HOSTNAME, serverData.getServerHostname());
			serverElement.setAttribute(SERVER_INTERCONNECT_NETWORK, serverData.getServerInterconnectNetwork());
			serverElement.setAttribute(SERVER_ISCSI_NETWORK, serverData.getServerIscsiNetwork());
			if(!Util.isEmpty(serverData.getServerIscsiNetwork2())){
				serverElement.setAttribute(SERVER_ISCSI_NETWORK_2, serverData.getServerIscsiNetwork2());
			}
			serverElement.setAttribute(SERVER_MANAGEMENT_NETWORK, serverData.getServerManagementNetwork());
			serverElement.setAttribute(SERVER_IP_ADDRESS, serverData.getServerIpAddress());
			serverElement.setAttribute(SERVER_USERNAME, serverData.getServerUsername());
			serverElement.setAttribute(SERVER_PASSWORD, includePasswords ? serverData.getServerPassword() : "");
			serverElement.setAttribute(SERVER_INTERCONNECT_IP_ADDRESS, serverData.getServerInterconnectIpAddress());
			serverElement.setAttribute(SERVER_INTERCONNECT_IP_NETMASK, serverData.getServerInterconnectIpNetmask());

			String serverInterconnectIpGateway = serverData.getServerInterconnectIpGateway();
			if(!Util.isEmpty(serverInterconnectIpGateway)){
				// The gateway is written as a child route element, not as a server attribute,
				// which is where initDataFromServerElement looks for it.
				Element interconnectGatewayElement = doc.createElement(ROUTE_ELEMENT);
				interconnectGatewayElement.setAttribute(SERVER_INTERCONNECT_IP_GATEWAY, serverInterconnectIpGateway);
				serverElement.appendChild(interconnectGatewayElement);
			}


			List<String> diskIdentifiers = serverData.getServerDataDisksNames();
			if(!Util.isEmpty(serverData.getServerDataDisksNames())){ 
				int startIndex = 1;
				for(String diskId : diskIdentifiers ){
					Element diskElement = doc.createElement(DISK_ELEMENT);
					diskElement.setAttribute(SERVER_DISK_IDENTIFIER, diskId);
					// The index starts at 1 and follows list order, so empty identifiers keep
					// their positions when read back.
					diskElement.setAttribute(SERVER_DISK_INDEX, Integer.toString(startIndex));
					serverElement.appendChild(diskElement);
					startIndex++;
				}
			}

			List<String> ssdIdentifiers = serverData.getServerSSDNames();
			if(!Util.isEmpty(serverData.getServerSSDNames())){
				for(String ssdId : ssdIdentifiers ){
					Element ssdElement = doc.createElement(SSD_ELEMENT);
					ssdElement.setAttribute(SERVER_DISK_IDENTIFIER, ssdId);
					serverElement.appendChild(ssdElement);
				}				
			}

			if(!Util.isEmpty(serverData.getServerVirtualDataDisks())){
				serverElement.setAttribute(SERVER_VIRUTAL_DISKS_NAMES, serverData.getServerVirtualDataDisks());
			}
			if(!Util.isEmpty(serverData.getServerVirtualSSDs())){
				serverElement.setAttribute(SERVER_VIRUTAL_SSD_NAMES, serverData.getServerVirtualSSDs());
			}
			esxServersElement.appendChild(serverElement);
		}
	}

	/**
	 * The whole vcenter_host element is skipped when the host name is empty, even if the data
	 * center, user name or password are set.
	 */
	private void addVCenterElement(Document doc, Element rootElement, boolean includePasswords){
		String vCenterHostName = getvCenterHostName();

		if(!Util.isEmpty(vCenterHostName)){
			Element element = doc.createElement(VCENTER_ELEMENT);
			rootElement.appendChild(element);	
			element.setAttribute(VCENTER_DATACENTER,getvCenterHostDataCenter());
			element.setAttribute(VCENTER_NAME,vCenterHostName);
			element.setAttribute(VCENTER_USERNAME, getvCenterUsername());
			element.setAttribute(VCENTER_PASSWORD, includePasswords ? getvCenterPassword() : "");				
		}

	}

	/**
	 * Creates the root element and appends it to doc. Cores, ICN and both disk sizes are omitted
	 * when Util.isEmptyTrimmed treats them as empty, while the other machine attributes are always
	 * written.
	 */
	private Element addMachineElement(Document doc){
		Element element = doc.createElement(MACHINE_ROOT_ELEMENT);
		element.setAttribute(MACHINE_DATA_DISKS,getMachineDataDisks());
		if(!Util.isEmptyTrimmed(getMachineCores())){
			element.setAttribute(MACHINE_CORES, getMachineCores());
		}
		element.setAttribute(MACHINE_MEMORY_GB, getMachineMemoryGB());
		element.setAttribute(MACHINE_NAME, getMachineName());
		element.setAttribute(MACHINE_SSD_DISKS, getMachineSSDDisks());
		element.setAttribute(MACHINE_VM_GATEWAY, getMachineGateway());
		element.setAttribute(MACHINE_INTERCONNECT_MTU, getMachineInterconnectMTU());
		element.setAttribute(MACHINE_VM_NETMASK, getMachineNetmask());
		element.setAttribute(MACHINE_OFF_PREMISE, getMachineOffPremise());
		element.setAttribute(MACHINE_RUN_DIAGNOSTICS, getMachineRunDiagnostics());
		if(!Util.isEmptyTrimmed(getMachineICN())){
			element.setAttribute(MACHINE_ICN, getMachineICN());
		}

		if(!Util.isEmptyTrimmed(getMachineDataDisksSize())){
			element.setAttribute(MACHINE_DATA_DISKS_SIZE, getMachineDataDisksSize());
		}

		if(!Util.isEmptyTrimmed(getMachineSSDDisksSize())){
			element.setAttribute(MACHINE_SSD_DISKS_SIZE, getMachineSSDDisksSize());
		}

		// A DOM document accepts only one document element, so this method must run only once per
		// Document.
		doc.appendChild(element);
		return element;
	}

	/**
	 * Holds one server's deployment values, and its only setting after construction comes from the
	 * SDSModuleData constructor.
	 */
	public static class DeploySdsServerXMLData{
		private int moduleIndex;
		private String serverDatastore;
		private String serverHostname;
		private String serverInterconnectNetwork;
		private String serverIscsiNetwork;
		private String serverIscsiNetwork2;
		private String serverManagementNetwork;
		private String serverIpAddress;
		private String serverUsername;
		private String serverPassword;
		private String serverInterconnectIpAddress;
		private String serverInterconnectIpNetmask;
		private String serverInterconnectIpGateway;
		private List<String> serverDataDisksNames;
		private List<String> serverSSDNames;
		private String serverVirtualDataDisksNames;
		private String serverVirtualSSDNames;
		/**
		 * Defaults to true, so servers built through the field-by-field constructor, including
		 * every server parsed by initContent, count as new nodes.
		 */
		private boolean isNewNode = true;

		public DeploySdsServerXMLData(int moduleIndex,String serverDatastore,String serverHostname,String serverInterconnectNetwork,
				String serverIscsiNetwork,String serverIscsiNetwork2,String serverManagementNetwork,String serverIpAddress,
				String serverUsername,String serverPassword,String serverInterconnectIpAddress,String serverInterconnectIpNetmask,
				String serverInterconnectIpGateway,List<String> serverDataDisksNames,List<String> serverSSDNames,String sdsModuleVirtualDisksData, String sdsModuleVirtualSSDData){
			this.moduleIndex = moduleIndex;
			this.serverDatastore = serverDatastore;
			this.serverHostname = serverHostname;
			this.serverInterconnectNetwork = serverInterconnectNetwork;
			this.serverIscsiNetwork = serverIscsiNetwork;
			this.serverIscsiNetwork2 = serverIscsiNetwork2;
			this.serverManagementNetwork = serverManagementNetwork;
			this.serverIpAddress = serverIpAddress;
			this.serverUsername = serverUsername;
			this.serverPassword = serverPassword;
			this.serverInterconnectIpAddress = serverInterconnectIpAddress;
			this.serverInterconnectIpNetmask = serverInterconnectIpNetmask;
			this.serverInterconnectIpGateway = serverInterconnectIpGateway;
			// The disk and SSD name lists are copied into new ArrayLists, so later changes to the
			// caller's list are not seen here, and a null argument stays null.
			this.serverDataDisksNames = (serverDataDisksNames==null) ? null : new ArrayList<>(serverDataDisksNames);
			this.serverSSDNames = (serverSSDNames==null) ? null : new ArrayList<>(serverSSDNames);
			this.serverVirtualDataDisksNames = sdsModuleVirtualDisksData;
			this.serverVirtualSSDNames = sdsModuleVirtualSSDData;
		}

		/**
		 * The only path that takes the new-node flag from outside is this one, which sets it after
		 * delegating to the field-by-field constructor.
		 */
		public DeploySdsServerXMLData(SDSModuleData sdsModuleData){
			this(sdsModuleData.getModuleIndex(),
					sdsModuleData.getDatastoreName(),
					sdsModuleData.getModuleHostName(),
					sdsModuleData.getInterconnectNetwork(),
					sdsModuleData.getiSCSINetwork(),
					sdsModuleData.getiSCSINetwork2(),
					sdsModuleData.getManagementNetwork(),
					sdsModuleData.getModuleIp(),
					sdsModuleData.getUsername(),
					sdsModuleData.getPassword(),
					sdsModuleData.getInterconnectIpAddress(),
					sdsModuleData.getInterconnectIpNetmask(),
					sdsModuleData.getInterconnectIpGateway(),
					sdsModuleData.getDisksData().getDisksNames(),
					sdsModuleData.getDisksData().getSSDNames(),
					sdsModuleData.getVirtualDisksDataAsString(),
					sdsModuleData.getVirtualSSDsDataAsString());
			this.isNewNode = sdsModuleData.isNewNode();
		}



		public int getModuleIndex() {
			return moduleIndex;
		}
		public String getServerDatastore() {
			return serverDatastore;
		}
		public String getServerHostname() {
			return serverHostname;
		}
		public String getServerInterconnectNetwork() {
			return serverInterconnectNetwork;
		}
		public String getServerIscsiNetwork() {
			return serverIscsiNetwork;
		}
		public String getServerIscsiNetwork2() {
			return serverIscsiNetwork2;
		}
		public String getServerManagementNetwork() {
			return serverManagementNetwork;
		}
		public String getServerIpAddress() {
			return serverIpAddress;
		}
		public String getServerUsername() {
			return serverUsername;
		}
		public String getServerPassword() {
			return serverPassword;
		}
		public String getServerInterconnectIpAddress() {
			return serverInterconnectIpAddress;
		}
		public String getServerInterconnectIpNetmask() {
			return serverInterconnectIpNetmask;
		}

		public String getServerInterconnectIpGateway() {
			return serverInterconnectIpGateway;
		}

		/**
		 * Returns the internal list itself, so changes made through it alter this server's data.
		 */
		public List<String> getServerDataDisksNames() {
			return serverDataDisksNames;
		}

		public List<String> getServerSSDNames() {
			return serverSSDNames;
		}

		public String getServerVirtualDataDisks() { 
			return serverVirtualDataDisksNames;
		}

		public String getServerVirtualSSDs() { 
			return serverVirtualSSDNames;
		}
		
		public boolean isNewNode(){
			return isNewNode;
		}
	}
}
