/*
 * Presents a command response as a map from names to parameter values, plus a MishmashError
 * carrying its code, status and status text. setContent(Document) fills both from the response
 * XML. The command element gives the status, the return element is turned recursively into nested
 * string values and collections of object maps, and two fixed paths add the last change index and
 * session id. The other setContent builds the same collection shape from ready-made object maps,
 * Map methods delegate to the inner map, and equality covers both the map and the error.
 */
package com.obtaren.msms;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.common.xml.XMLHandler;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.msms.engine.IMsmsResponse;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class MishmashMapResponse implements Map<String, IMsmsParameterValue>, IMsmsResponse, Serializable {	
	
	static final Logger log = Logger.getLogger(MishmashMapResponse.class);
	
	/**
	 * holds all the data that was received from the rest server.
	 */
	Map<String, IMsmsParameterValue> values;
	/**
	 * contains the key-value of the rest server error message.
	 */
	MishmashError error;
	
	/**
	 * Starts empty with the success error, so isSuccess is true until status content is added.
	 */
	public MishmashMapResponse()
	{
		values = new HashMap<String, IMsmsParameterValue>();
		error = new MishmashError();		
	}

	/**
	 * A response that carries only the given error.
	 */
	public MishmashMapResponse(MishmashError error)
	{
		values = new HashMap<String, IMsmsParameterValue>();
		this.error = error;
	}

	/**
	 * The string at a dotted path of keys, e.g. "snap_group.name": every key but the last names a
	 * collection whose first object holds the next key. Null when a key on the path is absent.
	 */
	public String getStringByPath(String path)
	{
		Map<String, IMsmsParameterValue> map = values;
		String[] keys = path.split("\\.");
		// A path without a dot skips this loop and reads its one key from the top-level map; an
		// empty collection on the way also yields null.
		for (int i = 0; i < keys.length - 1; i++)
		{
			IMsmsParameterValue value = map.get(keys[i]);
			if (!(value instanceof MsmsCollectionValue) || ((MsmsCollectionValue) value).getValue().isEmpty())
				return null;
			map = ((MsmsCollectionValue) value).getValue().get(0);
		}
		IMsmsParameterValue value = map.get(keys[keys.length - 1]);
		return value == null ? null : String.valueOf(value.getValue());
	}
	
	public void clear() {
		values.clear();
	}

	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return values.containsValue(value);
	}

	public Set<Map.Entry<String, IMsmsParameterValue>> entrySet() {
		return values.entrySet();
	}

	public IMsmsParameterValue get(Object key) {
		return values.get(key);		
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	@SuppressWarnings("unchecked")
	public Set keySet() {
		return values.keySet();
	}

	public IMsmsParameterValue remove(Object key) {
		return values.remove(key);
	}

	public int size() {
		return values.size();
	}

	@SuppressWarnings("unchecked")
	public Collection values() {
		return values.values();
	}
	
	public String getErrorCode()
	{
		return error.getCode();
	}
	
	public int getStatus()
	{
		return error.getStatus();
	}
	
	public String getStatusStr()
	{
		return error.getStatus_str();
	}
	
	/**
	 * True when the command completed, i.e. its status is 0.
	 */
	public boolean isSuccess()
	{
		return error.getStatus() == 0;
	}
	
	
	/**
	 * Changes the held MishmashError in place; with the one-argument constructor that is the
	 * caller's own object.
	 */
	public void addStatusContent(String code, int status, String statusStr) {
		error.setCode(code);
		error.setStatus(status);
		error.setStatus_str(statusStr);
	}

	/**
	 * Status is set first, and values is replaced only when a return element exists, otherwise
	 * earlier entries stay. The change index and session id are put in last so the replacement
	 * cannot drop them.
	 */
	public void setContent(Document content) throws MsmsException {
		Object commandElement = XMLMachine.getCommandElement(content);
		addStatusContent(XMLMachine.getXMLcode(commandElement), XMLMachine.getXMLrc(commandElement), XMLMachine.getXMLmsg(commandElement));
		log.debug("error code: "+XMLMachine.getXMLrc(commandElement));
		
		Object returnElement = XMLMachine.getReturnElement(content);
		if(returnElement != null)
		{
			values = getReturnElementAsMap(returnElement);
		}
		
		setLastChangeIndex(content);
		setMachineSessionId(content);
	}


	@Override
	public String toString()
	{
		return "MishmashResponse: error: "+error.toString()+System.getProperty("line.separator")+values.toString();
	}

	
	/**
	 * Gives -1 when the entry is absent or not a number, e.g. "12" gives 12 and "n/a" gives -1.
	 */
	public int getLastChangeIndex() {		
		Integer lastChangeIndex = -1;
		try {
			IMsmsParameterValue v = values.get("last_change_index");
			if (null != v) {
				lastChangeIndex = Integer.valueOf((String)v.getValue());
			}
		} catch (NumberFormatException e) {}
		
		return lastChangeIndex;
	}

	public String getSessionId()
	{
		IMsmsParameterValue v = values.get("changes_session_id");
		if (null == v) {
			return null;
		}
		
		return (String)v.getValue();
	}
	
	public void setLastChangeIndex(String value)
	{
		values.put("last_change_index", new MsmsStringValue(value));
	}
	
	public void setMachineSessionId(String value)
	{
		values.put("changes_session_id", new MsmsStringValue(value));
	}
	
	/**
	 * Stores the value only when the path exists in the document, so a missing one keeps any
	 * earlier entry.
	 */
	public void setLastChangeIndex(Document doc) throws MsmsException {
		if (null != XMLHandler.getValueAtPath("/command/administrator/command/last_change_index/@value", doc)) { 
			values.put("last_change_index", new MsmsStringValue(
					XMLHandler.getValueAtPath("/command/administrator/command/last_change_index/@value", doc)));
		}
	}
	
	public void setMachineSessionId(Document doc) throws MsmsException {
		if (null != XMLHandler.getValueAtPath("/command/administrator/command/changes_session_id/@value", doc))
		values.put("changes_session_id", new MsmsStringValue(
				XMLHandler.getValueAtPath("/command/administrator/command/changes_session_id/@value", doc)));
	}
	
	/**
	 * Returns the value just stored, not the mapping it replaced.
	 */
	public IMsmsParameterValue put(String key, IMsmsParameterValue value) {
		values.put(key, value);
		return value;
	}

	@SuppressWarnings("unchecked")
	public void putAll(Map<? extends String, ? extends IMsmsParameterValue> m) {
		values.putAll(m);		
	}
	
	/**
	 * Wraps each plain string as an MsmsStringValue; addGeneralData goes through here.
	 */
	protected void put(Map<String,String> m)
	{
		for(Entry<String, String> entry : m.entrySet())
		{
			values.put(entry.getKey(), new MsmsStringValue(entry.getValue()));
		}
	}
	
	
	
	/**
	 * With a type, every object map goes into one new collection under that key, replacing any
	 * earlier one. Without it, each entry is filed under the object type ParsingUtils derives from
	 * the entry's key, appended to that type's collection when one exists or starting a new one.
	 * Order follows the iteration order of mapObjects.
	 */
	public void setContent(Map<String, Map<String, IMsmsParameterValue>> mapObjects, String dbObjectType) {
		long time = System.currentTimeMillis();
		
		if(dbObjectType != null)
		{
			MsmsCollectionValue msmsCollectionValue = new MsmsCollectionValue();
			for(Entry<String,Map<String,IMsmsParameterValue>> entry : mapObjects.entrySet())
				msmsCollectionValue.addObjectMap(entry.getValue());
			
			values.put(dbObjectType, msmsCollectionValue);
		}
		else
		{
			for(Entry<String, Map<String,IMsmsParameterValue>> entry : mapObjects.entrySet())
			{
			    String subObjectType = ParsingUtils.getObjectTypeFromObjectName(entry.getKey());
			    if (values.containsKey(subObjectType)) {
					MsmsCollectionValue collection = (MsmsCollectionValue)values.get(subObjectType);
					collection.addObjectMap(entry.getValue());
			    } else {
			    	MsmsCollectionValue msmsCollectionValue = new MsmsCollectionValue();
					values.put(subObjectType, msmsCollectionValue);
					((MsmsCollectionValue)values.get(subObjectType)).addObjectMap(entry.getValue());
			    }
			    	
			}
		}
		
		log.debug("setContent of |"+dbObjectType+"| took "+(System.currentTimeMillis()-time));
	}
	
	/**
	 * Each direct child of the return element becomes an entry named after that element, through
	 * addObjectToMap.
	 */
	private Map<String, IMsmsParameterValue> getReturnElementAsMap(Object returnElement)
	{
		HashMap<String, IMsmsParameterValue> objectsMap = new HashMap<String, IMsmsParameterValue>();

		List <Element> innerElementsList = XMLMachine.getXmlparser().getAllSonElements(returnElement);
		for (Element objectElement : innerElementsList)
		{
			addObjectToMap(objectsMap, objectElement.getName(), getNodeMsmsValue(objectElement));
		}
		
		return objectsMap;
	}
	
	/**
	 * Classifies an element by shape. Exactly one attribute, named value, gives that value as a
	 * String even if there are children; no child elements gives a map of all attributes;
	 * otherwise it gives a map of converted children plus the id attribute. E.g. <size
	 * value="10"/> gives "10", <size value="10" unit="GB"/> gives {value, unit}, and <vol
	 * id="7"><name value="a"/></vol> gives {name="a", id="7"}.
	 */
	private Object getNodeMsmsValue(Element node)
	{
		List <Element> childrenNodes = XMLMachine.getXmlparser().getAllSonElements(node);
		if (isSimpleLeafNode(node))
			return XMLMachine.getXmlparser().getElementAttributeValue(node, "value");
		else
		{
			Map<String, IMsmsParameterValue> mapChildrenValues = new HashMap<String, IMsmsParameterValue>();
			if (isLeafNode(node))
			{
				for(Map.Entry<String, String> attribute : XMLMachine.getXmlparser().getElementAttributes(node).entrySet())
				{
					mapChildrenValues.put(attribute.getKey(), new MsmsStringValue(attribute.getValue()));
				}
			}
			else{
				for(Element element: childrenNodes)
				{
					addObjectToMap(mapChildrenValues, element.getName(), getNodeMsmsValue(element));
				}
				addIdAttributeAsEntry(mapChildrenValues, node);
			}
				
			return mapChildrenValues;
		}
	}
	
	/**
	 * A String is stored as an MsmsStringValue, replacing any earlier entry. A map is appended to
	 * the collection already under the key, or starts a new collection that replaces a string
	 * entry if one was there, so repeated <vol> elements become one collection with one map each.
	 */
	@SuppressWarnings("unchecked")
	private void addObjectToMap(Map<String, IMsmsParameterValue> objects, String key, Object value)
	{
		if(value.getClass() == String.class)
		{
			objects.put(key, new MsmsStringValue((String)value));
			backupIdInnerElement(objects, key, (String)value);
		}
		else if (objects.get(key) instanceof MsmsCollectionValue)
		{
			MsmsCollectionValue msmsValue = (MsmsCollectionValue)objects.get(key);
			((Collection)msmsValue.getValue()).add(value);
		}
		else
		{
			MsmsCollectionValue msmsValue = new MsmsCollectionValue();
			msmsValue.addObjectMap((Map)value);
			objects.put(key, msmsValue);
		}
	}

	/**
	 * Copies an inner id element's value aside because addIdAttributeAsEntry later overwrites "id"
	 * with the parent's id attribute; msms_backup_id_attr keeps the inner value.
	 */
	private void backupIdInnerElement(Map<String, IMsmsParameterValue> objects, String key, String value) {
		if (key.equals("id"))
			objects.put("msms_backup_id_attr", new MsmsStringValue(value));
	}

	private void addIdAttributeAsEntry(Map<String, IMsmsParameterValue> objects, Element node)
	{
		String id = XMLMachine.getXmlparser().getElementAttributeValue(node, "id");
		if(id != null)
		{
			MsmsStringValue idAttribute = new MsmsStringValue(id);
			if (null != idAttribute)
			objects.put("id", idAttribute);
		}
	}
	
	/**
	 * True only for exactly one attribute, named value; child elements are not considered.
	 */
	private boolean isSimpleLeafNode(Element node)
	{
		Map<String, String> mapAttributes = XMLMachine.getXmlparser().getElementAttributes(node);
		if(mapAttributes.size() == 1 && mapAttributes.containsKey("value"))
			return true;
		return false;
	}
	
	private boolean isLeafNode(Element node)
	{
		if( XMLMachine.getXmlparser().getAllSonElements(node).size() == 0)
			return true;
		return false;
	}

	
	public void addGeneralData(Map<String, String> mapData) {
		put(mapData);
	}
        
        @Override
        public boolean equals(Object other)
        {
            if(other != null && other instanceof MishmashMapResponse)
            {
                return error.equals(((MishmashMapResponse) other).error) &&
                       values.equals(((MishmashMapResponse) other).values);
            }
            else
            {
                return false;
            }
                
        }
        
        /**
         * Consistent with equals: combines the hashes of the same two parts.
         */
        @Override
        public int hashCode()
        {
            return error.hashCode() ^ values.hashCode();
        }
}
