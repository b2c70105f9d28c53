/*
 * Loads a wizard definition XML file from the wizards directory and reads the wizard name from the
 * "value" attribute of the root "name" element, along with the list of root "step" elements. The
 * constructor does all the parsing. Any exception is logged, which leaves xmlDoc or wizardSteps
 * null, and isValidWizard reports that case. The step getters read wizardSteps directly, so
 * callers must check isValidWizard first.
 */
package com.obtaren.common.XIVComponents.Wizard;

import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;

import java.util.List;

import org.apache.log4j.Logger;

public class XIVWizardXML {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVWizardXML.class);
	private static final String wizardsRelativePath = "wizards" + Constants.RESOURCE_DELIMITER;
    /**
     * Computed once at class load: a relative resource path in JWS mode, otherwise a path under
     * the user directory.
     */
    public static final String wizardsPath = JwsResourcesUtil.isJWSmode() ? wizardsRelativePath : Constants.USER_DIR + Constants.RESOURCE_DELIMITER
                                                                        + wizardsRelativePath;
	/**
	 * A single parser is shared by every instance.
	 */
	public static final XMLParser myParser = XMLParserFactory.getXMLParser(1);
	private Object xmlDoc = null;

	private String wizardName = "";

	private List wizardSteps = null;

	public XIVWizardXML(String fileName) {
		log.debug("Going to load wizard XML file: " + wizardsPath + fileName);

		try {
		    // fileName is given without its extension, so "setup" becomes wizardsPath +
		    // "setup.xml".
		    String wizardXMLPath = wizardsPath + fileName + ".xml";
			if (JwsResourcesUtil.isJWSmode()){
                xmlDoc = myParser.getXMLDoc(JwsResourcesUtil.getXMLFileAsInputStream(wizardXMLPath));
            }
			else{
                xmlDoc = myParser.getXMLDoc(wizardXMLPath, true);
            }
			// If this or the next line throws, wizardName stays "" and isValidWizard returns
			// false.
			wizardName = myParser.getElementAttributeValue(myParser.getFirstRootElements(xmlDoc, "name"), "value");
			wizardSteps = myParser.getAllRootElements(xmlDoc, "step");

		} catch (Exception e) {
			log.error("Couldn't load wizard xml file: " + fileName + ". Error: " + e.getMessage());
		}
	}

	public boolean isValidWizard() {
		return xmlDoc != null && wizardSteps != null;
	}

	public String getWizardName() {
		return wizardName;
	}

	public String getStepShortName(int stepIndex) {
		// stepIndex is zero-based; an index outside the step list throws from List.get.
		return myParser.getElementSonValueAtt(wizardSteps.get(stepIndex), "short_name");
	}

	public String getStepLongName(int stepIndex) {
		return myParser.getElementSonValueAtt(wizardSteps.get(stepIndex), "long_name");
	}

	public String getStepDescription(int stepIndex) {
		return myParser.getElementSonValueAtt(wizardSteps.get(stepIndex), "description");
	}

}
