package com.obtaren.msms.flatclient;

import java.util.Map;

/**
 * Receives what SAXFlatClient reads from a response: the command and delivery status values, and
 * each object flattened into a map. It also supplies the keys the flat maps are built with.
 */
public interface ISAXResponseHandler
{
	/**
	 * The part of a field key contributed by one element, from its name, its id attribute and its
	 * value attribute (either may be null). Level 0 is the object element itself, 1 its children
	 * and so on. The key of a field is the concatenation of the parts of its ancestors below the
	 * object and its own.
	 */
	String getKey(String elementName, String idAtt, String valueAtt, int level);

	/**
	 * The field key that holds the id of an object whose element has no id attribute, or null.
	 */
	String getKeyForObjectId();

	/**
	 * The key under which an object is reported, from the object element's name, its id (or null)
	 * and its value attribute (or null).
	 */
	String getObjectId(String elementName, String idAtt, String valueAtt);

	void addObject(String objectId, Map<String, String> values);

	/**
	 * A status value of the response; see SAXFlatClient for the ids.
	 */
	void setValue(byte id, String value);
}
