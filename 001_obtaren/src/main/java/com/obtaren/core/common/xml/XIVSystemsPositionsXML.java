/*
 * Loads the systems positions XML file into one lazily created shared instance, built through a
 * replaceable generator. reloadXML parses the file with a forced reparse and then calls the
 * updateLayout hook, and isValidXML reports whether a document was obtained.
 */
package com.obtaren.core.common.xml;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.util.EnvGlobals;

import org.apache.log4j.Logger;

public class XIVSystemsPositionsXML {
	private static final long serialVersionUID = 11L;
	private static final Logger log = Logger.getLogger(XIVSystemsPositionsXML.class);

	public final static String xmlBasePath = EnvGlobals.USER_DIR + EnvGlobals.OS_DELIMITER + Constants.HARDWARE_DIR + EnvGlobals.OS_DELIMITER + "Systems" + EnvGlobals.OS_DELIMITER;

	public final static XMLParser myParser = XMLParserFactory.getXMLParser(1);

	protected Object xmlDoc = null;
	protected int systemIndex = 0;

	public static abstract class XIVSystemsPositionsXMLBuilder {
		protected abstract XIVSystemsPositionsXML generate();
	}

	/**
	 * Reassigning this before the first getInstance call decides which subclass the shared
	 * instance will be.
	 */
	public static XIVSystemsPositionsXMLBuilder generator = new XIVSystemsPositionsXMLBuilder() {

		@Override
		public XIVSystemsPositionsXML generate() {
			return new XIVSystemsPositionsXML();
		}
	};

	private static XIVSystemsPositionsXML m_Instance;

	public static XIVSystemsPositionsXML getInstance() {
		if (m_Instance == null) {
			m_Instance = generator.generate();
		}

		return m_Instance;
	}

	public void reloadXML() {
		log.debug("Going to load systems positions XML file ...");
		try {
			// On a parse or IO error, getXMLDoc logs it and returns null, so xmlDoc becomes null
			// and updateLayout still runs.
			xmlDoc = myParser.getXMLDoc(xmlBasePath + "positions.xml", true);
			updateLayout();
		} catch (Exception e) {
			log.error("Couldn't load systems positions xml file: " + xmlBasePath + EnvGlobals.OS_DELIMITER + "positions.xml" + ". Error: " + e.getMessage());
		}
	}

	public boolean isValidXML() {
		return xmlDoc != null ? true : false;
	}

	protected void updateLayout() {
	}

}
