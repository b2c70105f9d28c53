package com.obtaren.msms.db;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Handles the differences in the XML responses returned from the machine.  
 */
public interface XmlResponseHandler {

    /**
     * extracts key value pairs from element and adds the response into the map
     * @param contentElement
     * @param propertiesMap
     * @param handler - a call back to allow extraction and modifications of the handled elements
     *
     */
    @SuppressWarnings("unchecked")
	public void extractValuesFromResponseIntoPropertiesMap(Element contentElement, Map<String, String> propertiesMap, DBUtils.ElementHandler handler);
    /**
     * Extracts a list of element from content element, while getting/creating a value for the dbId
     * @param contentElement
     * @param dbObjectType
     * @return
     */
    @SuppressWarnings("unchecked")
	public List<Element> getObjectsFromXmlResponse(Element contentElement, DbObjectTypeEnum dbObjectType) ;
}
