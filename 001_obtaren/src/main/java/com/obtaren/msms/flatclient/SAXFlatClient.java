package com.obtaren.msms.flatclient;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streaming parser of an administrator command response:
 * 
 * <pre>
 * &lt;command id="N" type="VERB"&gt;
 *   &lt;administrator&gt;
 *     &lt;command id="N"&gt;
 *       &lt;code value="SUCCESS"/&gt; &lt;status value="0"/&gt; &lt;status_str value="..."/&gt;
 *       &lt;last_change_index value="100"/&gt; &lt;changes_session_id value="..."/&gt;
 *       &lt;return&gt; ...objects... &lt;/return&gt;
 *     &lt;/command&gt;
 *   &lt;/administrator&gt;
 *   &lt;aserver status="DELIVERY_SUCCESSFUL"/&gt;
 * &lt;/command&gt;
 * </pre>
 * 
 * A remote-target response wraps a whole response of that shape in an outer command that holds
 * the local aserver status. The status values go to ISAXResponseHandler.setValue with the ids 1
 * code, 2 last change index, 4 changes session id, 8 aserver status, 16 status, 32 status text and
 * 64 the aserver status of the remote target. What lies inside the return element goes to the
 * object handler of the type given to init:
 * <ul>
 * <li>SINGLE: one object, the return element itself when no tag is given, otherwise its first
 * child of that tag;</li>
 * <li>MULTI: every child of the return element of the given tag (of any tag when none is given)
 * is an object;</li>
 * <li>OLD: every child of the return element is an object with the fields "name" (the element
 * name) and "value" (its value attribute);</li>
 * <li>DELEGATE: no objects; every element is passed on to a DelegateObjectHandler.ISAXEventHandler.</li>
 * </ul>
 * An object is flattened into a map of field key to value. Each element below the object that
 * has a value attribute is a field, and its children are ignored; its key is the concatenation of
 * the parts that ISAXResponseHandler.getKey gives for it and for each element between it and the
 * object. With required fields set for a level, the other elements of that level are skipped with
 * their children. The object is reported under ISAXResponseHandler.getObjectId of its id: the id
 * attribute, else the field named by getKeyForObjectId, else (MULTI) its position among the
 * objects, counting from 0; OLD objects always get their position.
 */
public class SAXFlatClient
{
	public enum OBJECT_HANDLER_TYPE
	{
		SINGLE, MULTI, OLD, DELEGATE
	}

	private static final byte CODE = 1;
	private static final byte LAST_CHANGE_INDEX = 2;
	private static final byte SESSION_ID = 4;
	private static final byte ASERVER_STATUS = 8;
	private static final byte STATUS = 16;
	private static final byte STATUS_STR = 32;
	private static final byte REMOTE_TARGET_ASERVER_STATUS = 64;

	private static final Map<String, Byte> COMMAND_VALUES = new HashMap<String, Byte>();
	static {
		COMMAND_VALUES.put("code", CODE);
		COMMAND_VALUES.put("last_change_index", LAST_CHANGE_INDEX);
		COMMAND_VALUES.put("changes_session_id", SESSION_ID);
		COMMAND_VALUES.put("status", STATUS);
		COMMAND_VALUES.put("status_str", STATUS_STR);
	}

	/**
	 * Receives the elements of the return element; level 0 is the return element itself.
	 */
	interface IObjectHandler
	{
		void startElement(int level, String elementName, Map<String, String> atts);

		void endElement(int level, String elementName);

		String getInfo();
	}

	private final boolean remoteTarget;
	private OBJECT_HANDLER_TYPE type = null;
	private String objectTag = null;
	private DelegateObjectHandler.ISAXEventHandler eventHandler = null;
	private final Map<Integer, Set<String>> requiredFields = new HashMap<Integer, Set<String>>();

	// state of the last parse, for getParserInfo
	private IObjectHandler objectHandler = null;
	private String lastElement = null;
	private String error = null;

	public SAXFlatClient(boolean remoteTarget)
	{
		this.remoteTarget = remoteTarget;
	}

	/**
	 * Sets how the next responses are read. DELEGATE needs an event handler;
	 * otherwise false is returned and the settings are unchanged. The required fields apply to
	 * level 1 (the children of an object); null means all fields. Required fields of other levels
	 * are cleared.
	 */
	public boolean init(OBJECT_HANDLER_TYPE type, String objectTag, String[] requiredFields, DelegateObjectHandler.ISAXEventHandler eventHandler)
	{
		if (type == null || (type == OBJECT_HANDLER_TYPE.DELEGATE && eventHandler == null)) {
			return false;
		}
		this.type = type;
		this.objectTag = objectTag;
		this.eventHandler = eventHandler;
		this.requiredFields.clear();
		addRequiredFields(1, requiredFields);
		return true;
	}

	/**
	 * Limits the fields kept at the given level below an object to these element names; null
	 * removes the limit.
	 */
	public void addRequiredFields(int level, String[] fields)
	{
		if (fields == null) {
			requiredFields.remove(level);
		} else {
			requiredFields.put(level, new HashSet<String>(Arrays.asList(fields)));
		}
	}

	/**
	 * @return false when the text is not well-formed XML (what was reported before the error
	 *         stays reported)
	 * @throws IllegalStateException when init has not succeeded
	 */
	public boolean parse(Reader reader, ISAXResponseHandler handler)
	{
		if (type == null) {
			throw new IllegalStateException("SAXFlatClient is not initialized");
		}
		objectHandler = (type == OBJECT_HANDLER_TYPE.DELEGATE) ? new DelegateObjectHandler(eventHandler)
				: new FlatObjectHandler(type, objectTag, new HashMap<Integer, Set<String>>(requiredFields), handler);
		lastElement = null;
		error = null;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), new ResponseParser(handler, objectHandler));
			return true;
		} catch (SAXException e) {
			error = e.toString();
		} catch (IOException e) {
			error = e.toString();
		} catch (ParserConfigurationException e) {
			error = e.toString();
		}
		return false;
	}

	/**
	 * A one-line description of the settings and of the last parse, for logs.
	 */
	public String getParserInfo()
	{
		return "SAXFlatClient[type=" + type + ", tag=" + objectTag + ", remoteTarget=" + remoteTarget
				+ (objectHandler == null ? "" : ", " + objectHandler.getInfo())
				+ ", last element=" + lastElement + (error == null ? "" : ", error=" + error) + "]";
	}

	/**
	 * Follows the response envelope: reports the status values and passes what lies inside the
	 * return element to the object handler.
	 */
	private class ResponseParser extends DefaultHandler
	{
		private final ISAXResponseHandler handler;
		private final IObjectHandler objects;
		private final List<String> path = new ArrayList<String>();
		private int returnDepth = -1;

		ResponseParser(ISAXResponseHandler handler, IObjectHandler objects)
		{
			this.handler = handler;
			this.objects = objects;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			path.add(qName);
			lastElement = qName;
			int depth = path.size();
			if (returnDepth > 0) {
				objects.startElement(depth - returnDepth, qName, toMap(attributes));
				return;
			}
			String parent = depth > 1 ? path.get(depth - 2) : null;
			if ("aserver".equals(qName) && "command".equals(parent)) {
				String status = attributes.getValue("status");
				if (status == null) {
					return;
				}
				// the outer command holds the local status; a nested command is the remote target's
				if (depth == 2) {
					handler.setValue(ASERVER_STATUS, status);
				} else if (remoteTarget) {
					handler.setValue(REMOTE_TARGET_ASERVER_STATUS, status);
				}
			} else if ("command".equals(parent) && depth > 2 && "administrator".equals(path.get(depth - 3))) {
				if ("return".equals(qName)) {
					returnDepth = depth;
					objects.startElement(0, qName, toMap(attributes));
				} else {
					Byte id = COMMAND_VALUES.get(qName);
					String value = attributes.getValue("value");
					if (id != null && value != null) {
						handler.setValue(id, value);
					}
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
		{
			int depth = path.size();
			if (returnDepth > 0) {
				objects.endElement(depth - returnDepth, qName);
				if (depth == returnDepth) {
					returnDepth = -1;
				}
			}
			path.remove(depth - 1);
		}

		private Map<String, String> toMap(Attributes attributes)
		{
			Map<String, String> atts = new LinkedHashMap<String, String>();
			for (int i = 0; i < attributes.getLength(); i++) {
				atts.put(attributes.getQName(i), attributes.getValue(i));
			}
			return atts;
		}
	}

	/**
	 * Builds the flat objects of the SINGLE, MULTI and OLD types. Levels given to it count from the
	 * return element; the key levels count from the object element.
	 */
	private static class FlatObjectHandler implements IObjectHandler
	{
		private final OBJECT_HANDLER_TYPE type;
		private final String objectTag;
		private final Map<Integer, Set<String>> requiredFields;
		private final ISAXResponseHandler handler;

		private int objects = 0;
		// the current object: its level (-1 when outside an object), element and fields
		private int objectLevel = -1;
		private String objectName;
		private String objectIdAtt;
		private String objectValueAtt;
		private Map<String, String> values;
		// key of each open element of the object, by key level
		private final List<String> keys = new ArrayList<String>();
		// elements deeper than ignoreBelow are skipped until the element at ignoreOwner ends
		private int ignoreBelow = Integer.MAX_VALUE;
		private int ignoreOwner = -1;

		FlatObjectHandler(OBJECT_HANDLER_TYPE type, String objectTag, Map<Integer, Set<String>> requiredFields, ISAXResponseHandler handler)
		{
			this.type = type;
			this.objectTag = objectTag;
			this.requiredFields = requiredFields;
			this.handler = handler;
		}

		public void startElement(int level, String elementName, Map<String, String> atts)
		{
			if (level > ignoreBelow) {
				return;
			}
			String id = atts.get("id");
			String value = atts.get("value");
			if (objectLevel < 0) {
				if (type == OBJECT_HANDLER_TYPE.OLD) {
					if (level == 1) {
						addOldObject(elementName, value);
						ignore(level - 1, level);
					}
				} else if (isObject(level, elementName)) {
					startObject(level, elementName, id, value);
				}
				return;
			}
			int keyLevel = level - objectLevel;
			if (!isRequired(keyLevel, elementName)) {
				ignore(level - 1, level);
				return;
			}
			String key = keys.get(keyLevel - 1) + handler.getKey(elementName, id, value, keyLevel);
			setKey(keyLevel, key);
			if (value != null) {
				values.put(key, value);
				ignore(level, level);
			}
		}

		public void endElement(int level, String elementName)
		{
			if (level == objectLevel) {
				endObject();
			}
			if (level == ignoreOwner) {
				ignoreBelow = Integer.MAX_VALUE;
				ignoreOwner = -1;
			}
		}

		public String getInfo()
		{
			return "objects=" + objects;
		}

		private boolean isObject(int level, String elementName)
		{
			if (type == OBJECT_HANDLER_TYPE.SINGLE) {
				return objects == 0 && (objectTag == null ? level == 0 : (level == 1 && objectTag.equals(elementName)));
			}
			return level == 1 && (objectTag == null || objectTag.equals(elementName));
		}

		private boolean isRequired(int keyLevel, String elementName)
		{
			Set<String> required = requiredFields.get(keyLevel);
			return required == null || required.contains(elementName);
		}

		private void ignore(int below, int owner)
		{
			ignoreBelow = below;
			ignoreOwner = owner;
		}

		private void setKey(int keyLevel, String key)
		{
			while (keys.size() <= keyLevel) {
				keys.add("");
			}
			keys.set(keyLevel, key);
		}

		private void startObject(int level, String elementName, String id, String value)
		{
			objectLevel = level;
			objectName = elementName;
			objectIdAtt = id;
			objectValueAtt = value;
			values = new HashMap<String, String>();
			keys.clear();
			String key = handler.getKey(elementName, id, value, 0);
			setKey(0, "");
			if (value != null) {
				if (key.length() > 0) {
					values.put(key, value);
				}
				ignore(level, level);
			}
		}

		private void endObject()
		{
			String id = objectIdAtt;
			String idKey = handler.getKeyForObjectId();
			if (id == null && idKey != null) {
				id = values.get(idKey);
			}
			if (id == null && type == OBJECT_HANDLER_TYPE.MULTI) {
				id = String.valueOf(objects);
			}
			handler.addObject(handler.getObjectId(objectName, id, objectValueAtt), values);
			objects++;
			objectLevel = -1;
			values = null;
		}

		/**
		 * An OLD object: the element becomes the fields "name" and "value".
		 */
		private void addOldObject(String elementName, String value)
		{
			String name = objectTag != null ? objectTag : elementName;
			String id = String.valueOf(objects);
			Map<String, String> fields = new HashMap<String, String>();
			handler.getKey(name, id, null, 0);
			if (isRequired(1, "name")) {
				fields.put(handler.getKey("name", null, elementName, 1), elementName);
			}
			if (value != null && isRequired(1, "value")) {
				fields.put(handler.getKey("value", null, value, 1), value);
			}
			handler.addObject(handler.getObjectId(name, id, null), fields);
			objects++;
		}
	}
}
