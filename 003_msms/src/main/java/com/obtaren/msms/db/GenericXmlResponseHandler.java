/*
 * Parses XML list responses in the current format: it selects the children of the response element
 * that carry the object type's lowercased descriptive name, and turns each object element into a
 * map of properties.
 */
package com.obtaren.msms.db;

import com.obtaren.core.common.xml.XMLMachine;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
* For 10.1 or older, object types that use the old format are handled by OldXmlResponseHandler instead.
*/
class GenericXmlResponseHandler implements XmlResponseHandler
{
    public List<Element> getObjectsFromXmlResponse(Element contentElement, DbObjectTypeEnum dbObjectType)
    {
        // Takes the child elements named by the descriptive name, e.g. "cg" for CONSISTENCY_GROUP.
        return XMLMachine.getXmlparser().getAllSonElements(contentElement, dbObjectType.getDescriptiveName());
    }

    public void extractValuesFromResponseIntoPropertiesMap(Element objectElement, Map<String, String> objectPropertiesMap,	DBUtils.ElementHandler handler)
    {
        // An element with a "value" attribute gives only that single entry; the child elements are
        // then not visited.
        if(XMLMachine.getXmlparser().getElementAttributeValue(objectElement, "value") != null)
            objectPropertiesMap.put("value", XMLMachine.getXmlparser().getElementAttributeValue(objectElement, "value"));
        else
        {
            List<Element> elementsList = XMLMachine.getXmlparser().getAllSonElements(objectElement);
            // Each child goes to the caller's handler with an empty prefix.
            for (Element element : elementsList)
                handler.handleElement(element, objectPropertiesMap, "");
        }
    }
}
