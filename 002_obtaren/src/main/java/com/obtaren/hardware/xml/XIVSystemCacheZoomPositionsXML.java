package com.obtaren.hardware.xml;

import com.obtaren.common.Constants;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.state.XIVState;

import org.apache.log4j.Logger;

/**
 * Positions of the cache components in the zoomed module view of the hardware view, read from the positions file for the current system size
 * (images/Hardware/System/Size&lt;n&gt;/cacheZoomPositions.xml, in the format XIVCreateSystemPositionsTemplate writes).
 * It is read again whenever the current system or the system size changes.
 */
public class XIVSystemCacheZoomPositionsXML {
	private static final Logger log = Logger.getLogger(XIVSystemCacheZoomPositionsXML.class);

	public final static String xmlBasePath = Constants.USER_DIR + Constants.OS_DELIMITER + Constants.HARDWARE_DIR + Constants.OS_DELIMITER + "System" + Constants.OS_DELIMITER;

	private static XIVSystemCacheZoomPositionsXML m_Instance;

	/** The parsed positions file, or null when it could not be read. */
	private Object xmlDoc = null;

	public static XIVSystemCacheZoomPositionsXML getInstance() {
		if (m_Instance == null) {
			m_Instance = new XIVSystemCacheZoomPositionsXML();
		}
		return m_Instance;
	}

	public void reloadXML() {
		String fullPath = xmlBasePath + "Size" + XIVState.s_currentSystemSize + Constants.OS_DELIMITER + "cacheZoomPositions.xml";
		log.debug("Going to load cacheZoomPositions.xml for system size " + XIVState.s_currentSystemSize + " ...");
		try {
			xmlDoc = XMLMachine.xmlParser.getXMLDoc(fullPath, true);
		} catch (Exception e) {
			xmlDoc = null;
			log.error("Couldn't load positions xml file: " + fullPath + ". Error: " + e.getMessage());
		}
	}
}
