/*
 * Rebuilds a flat response for a given object type. Each child of the content element becomes a
 * new element named after the type's descriptive name. That element holds a "name" child carrying
 * the original tag name and a "value" child carrying the original "value" attribute.
 */
package com.obtaren.msms.db;

import com.obtaren.core.common.xml.XMLMachine;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

class OldXmlResponseHandler extends GenericXmlResponseHandler {

    @Override
    @SuppressWarnings("unchecked")
    public List<Element> getObjectsFromXmlResponse(Element contentElement,
            DbObjectTypeEnum dbObjectType) {
        List<Element> elements = XMLMachine.getXmlparser()
                .getAllSonElements(contentElement);
        List<Element> newElements = new LinkedList<Element>();
        // Ids restart at 0 on every call, so they are positions within this response only; for
        // example, the third child gets id "2".
        int id = 0;

        // each child element becomes a name/value pair element with a running id
        for (Element e : elements) {
            Element ne = new Element(dbObjectType.getDescriptiveName());
            ne.setAttribute("id", Integer.toString(id++));
            Element name = new Element("name");
            name.setAttribute("value", e.getName());
            Element value = new Element("value");
            value.setAttribute("value", e.getAttributeValue("value"));

            ne.addContent(name);
            ne.addContent(value);

            newElements.add(ne);
        }
        return newElements;
    }

}
