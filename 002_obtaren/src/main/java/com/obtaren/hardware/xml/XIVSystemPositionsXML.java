package com.obtaren.hardware.xml;

import com.obtaren.common.Constants;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.state.XIVState;

import org.apache.log4j.Logger;

/**
 * Positions of the system components (rack, modules, disks, switches, UPSs) of the hardware view, read from the positions file for the current system size
 * (images/Hardware/System/Size&lt;n&gt;/positions.xml, in the format XIVCreateSystemPositionsTemplate writes).
 * It is read again whenever the current system or the system size changes.
 */
public class XIVSystemPositionsXML {
	private static final Logger log = Logger.getLogger(XIVSystemPositionsXML.class);

	public final static String xmlBasePath = Constants.USER_DIR + Constants.OS_DELIMITER + Constants.HARDWARE_DIR + Constants.OS_DELIMITER + "System" + Constants.OS_DELIMITER;

	private static XIVSystemPositionsXML m_Instance;

	/** The parsed positions file, or null when it could not be read. */
	private Object xmlDoc = null;

	public static XIVSystemPositionsXML getInstance() {
		if (m_Instance == null) {
			m_Instance = new XIVSystemPositionsXML();
		}
		return m_Instance;
	}

	public void reloadXML() {
		String fullPath = xmlBasePath + "Size" + XIVState.s_currentSystemSize + Constants.OS_DELIMITER + "positions.xml";
		log.debug("Going to load positions.xml for system size " + XIVState.s_currentSystemSize + " ...");
		try {
			xmlDoc = XMLMachine.xmlParser.getXMLDoc(fullPath, true);
		} catch (Exception e) {
			xmlDoc = null;
			log.error("Couldn't load positions xml file: " + fullPath + ". Error: " + e.getMessage());
		}
	}
}
