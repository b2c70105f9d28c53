/*
 * Records key-to-value responses as XML files under the demo path and reads them back, so that
 * simulated calls return the recorded content. produceDemoCommand builds a DOM with a return root
 * that holds an error part (code, status, status_str) and a values part. It writes that DOM as
 * indented UTF-8 text to <demo path><machine name><delimiter><object type>.xml. performCall
 * derives the same path, parses the file and rebuilds a MishmashMapResponse, renaming statistics
 * requests first. The batch overloads, getObjectById and getAlerts all build on that single-file
 * performCall.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.persistency.MinimalRecommendedThreshold;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVSystems;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Saves the response from all the calls to File system
 * 
 */
public class MishmashDemoUtils {
	private static final String VALUES_ELEMENT = "values";
	private static final String COLLECTION_ELEMENT = "collection";
	private static final String MAP_ELEMENT = "map";
	private static final String KEY_ATT = "key";
	/**
	 * Attribute that holds every stored value; the writer and the reader share this exact name, so
	 * changing it leaves existing demo files without readable values.
	 */
	private static final String VALUE_ATT = "vlaue";
	private static final String ROOT_ELEMENT = "return";
	private static final String ERROR_CODE_ELEMENT = "code";
	private static final String STATUS_ELEMENT = "status";
	private static final String STATUS_STR_ELEMENT = "status_str";
	private static final String ENTRY_ELEMENT = "entry";
	private static final String ERROR_ELEMENT = "error";
	private static final long serialVersionUID = 12L;
	/**
	 * Keys whose string values are cut at the first colon before being written; they are compared
	 * with key.toString() through equals, which works because the constants are strings.
	 */
	private static final Object MACHINE_ID_KEY = "machine_id";
    private static final Object CONNECTIVITY_FIRST_MACHINE_ID_KEY = "first_machine_id";
    private static final Object CONNECTIVITY_SECOND_MACHINE_ID_KEY = "second_machine_id";

	/**
	 * Take a response from key to data and saves it in designated file for future use Used to
	 * display the same content when a simulated call is performed
	 * 
	 * @param sysId
	 * @param objectType
	 * @param performedCall
	 */
	public static void produceDemoCommand(String sysId, String objectType, MishmashMapResponse performedCall) {

	    String machineName = sysId;
	    
        // The directory name comes from the id. For the systems summary it is the id with each '*'
        // replaced by '_', so 'a*b' becomes 'a_b'. For any other type it is the machine name of
        // the system found by id, and performCall derives it the same way so it finds this file.
        if(objectType.equals(DbObjectTypeEnum.SYSTEMS_SUMMARY.toString())) {
		    machineName = sysId.replace('*', '_');
            // Recording a systems summary also stores the current system list beside the
            // per-machine directories.
            saveDemoSystemsFile();
	    } else {
	       machineName = SystemsManager.getInstance().getSystemById(sysId).getMachineName();
	    }
	    
		String newDemoFilesDir = XIVProperties.getDemoP10Path()
				+ machineName + Constants.OS_DELIMITER;
		
		File newDir = new File(newDemoFilesDir);
		// Creates missing parent directories; the result is not checked, so a failure shows up as
		// a FileNotFoundException when the file is opened.
		newDir.mkdirs();
		
		try {
			File file = new File(newDemoFilesDir + objectType
					+ ".xml");

			FileOutputStream file_output = new FileOutputStream(file);

			DataOutputStream data_out = new DataOutputStream(file_output);
			// Closing the data stream also closes the file stream; the finally block closes the
			// file stream when building or writing throws first.
			try {

				// perform actual writing
				Document mishmashMapResponseAsXML = getMishmashMapResponseAsXML(performedCall);
				// The text is written as UTF-8, the encoding the parser assumes when there is no
				// XML declaration.
				data_out.write(getMishmashMapResponceXmlAsString(mishmashMapResponseAsXML).getBytes("UTF-8"));

				data_out.close();
			} finally {
				file_output.close();
			}

		} catch (FileNotFoundException e) {
			// Every failure is printed and swallowed, so the caller gets no sign that the file was
			// not written.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converts the XML document to an indented string.
	 * 
	 * @param mishmashMapResponseAsXML
	 * @throws TransformerException
	 */
	private static String getMishmashMapResponceXmlAsString(Document mishmashMapResponseAsXML)
			throws TransformerException {

		// create a transform
		TransformerFactory transfac = TransformerFactory.newInstance();
		// No XML declaration is emitted, hence the explicit UTF-8 in produceDemoCommand; the
		// indentation adds whitespace text nodes, which the reader skips.
		Transformer trans = transfac.newTransformer();

		// set options for xml formating
		trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		trans.setOutputProperty(OutputKeys.INDENT, "yes");

		// perform actual writing
		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);
		DOMSource source = new DOMSource(mishmashMapResponseAsXML);
		trans.transform(source, result);

		return sw.toString();
	}

	/**
	 * Convert XIVMishmashResponse to XML document
	 * 
	 * @param performedCall
	 *            - the DS response
	 * @return Document - the document representing the DS response in XML
	 *         format
	 */
	private static Document getMishmashMapResponseAsXML(
			MishmashMapResponse performedCall) {
		// Stays null if no document builder can be configured, and then no tree is built.
		Document doc = null;
		try {
			DocumentBuilderFactory dbfac = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder docBuilder;

			docBuilder = dbfac.newDocumentBuilder();
			doc = docBuilder.newDocument();

			Element root = doc.createElement(ROOT_ELEMENT);
			doc.appendChild(root);
			// The error part comes before the values; the reader looks both up by tag name, so it
			// does not rely on this order.
			root.appendChild(getErrorElement(doc, performedCall));
			root.appendChild(getValuesElement(doc, performedCall));

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return doc;
	}

	@SuppressWarnings("rawtypes")
	private static Element getValuesElement(Document doc,
			MishmashMapResponse performedCall) {
		Element valuesElement = doc.createElement(VALUES_ELEMENT);

		Object value;
		// Strings and collections are the only possiblilties.
		for (Object key : performedCall.keySet()) {
			// Each key becomes an entry element for a String value or a collection element for a
			// Collection; any other value type is dropped, so that key is missing when the file is
			// read back.
			value = performedCall.get(key).getValue();
			if(value instanceof String) {
				valuesElement.appendChild(getKeyValueElemnt(doc, key,
						(String) value));
			} else if(value instanceof Collection) {
				valuesElement.appendChild(getKeyCollectionElemnt(doc, key,
						(Collection) value));
			}
		}

		return valuesElement;
	}

	@SuppressWarnings("rawtypes")
	private static Node getKeyCollectionElemnt(Document doc, Object key,
			Collection values) {
		// Writes a collection element that carries the key, with one map child per item. Each Map
		// item's parameter values follow the same entry/collection rule as the top level,
		// recursing for nested collections. An item that is not a Map still gets an empty map
		// element, so the reader rebuilds an empty object for it.
		Element keyCollectionElemnt = doc
				.createElement(COLLECTION_ELEMENT);
		keyCollectionElemnt.setAttribute(KEY_ATT, key.toString());
		for (Object val : values) {
			Element mapElemnt = doc
					.createElement(MAP_ELEMENT);
			keyCollectionElemnt.appendChild(mapElemnt);
			if (val instanceof java.util.Map) {
                Object value;
                for (Object key1 : ((java.util.Map)val).keySet()) {
                    // Each map value is cast to IMsmsParameterValue, and the unwrapped value
                    // decides the element kind.
                    value = ((IMsmsParameterValue)((java.util.Map)val).get(key1)).getValue();
                    if(value instanceof String) {
                        mapElemnt.appendChild(getKeyValueElemnt(doc, key1,
                                (String) value));
                    } else if(value instanceof Collection) {
                        mapElemnt.appendChild(getKeyCollectionElemnt(doc, key1,
                                (Collection) value));
                    }
                }
			} else {
				System.err.println("could not parse response");
			}
		}
		return keyCollectionElemnt;
	}

	private static Node getKeyValueElemnt(Document doc, Object key, String value) {
		Element keyValueElemt = doc.createElement(ENTRY_ELEMENT);
		keyValueElemt.setAttribute(KEY_ATT, key.toString());
		// if this is a machine id field need to remove the id as it may change between
		// runs so we ignore it here. 
		int indexOf;
		// For the three machine id keys only the text before the first colon is kept, so 'abc:42'
		// is written as 'abc'. A value without a colon is kept whole, and the cut part cannot be
		// recovered when reading.
		if(isMachineIDKey(key) && ((indexOf = value.indexOf(':'))!= -1)) {
			value = value.substring(0,indexOf);
		}
		keyValueElemt.setAttribute(VALUE_ATT, value);
		return keyValueElemt;
	}

	private static boolean isMachineIDKey(Object key) {
		// Matches on the key's string form, so a non-String key with the same text also counts.
		return key.toString().equals(MACHINE_ID_KEY) ||  
				key.toString().equals(CONNECTIVITY_FIRST_MACHINE_ID_KEY) ||
				key.toString().equals(CONNECTIVITY_SECOND_MACHINE_ID_KEY);
	}

	private static Element getErrorElement(Document doc,
			MishmashMapResponse performedCall) {
		// Holds code, status and status_str children, each carrying its data in the value
		// attribute.
		Element errorElement = doc.createElement(ERROR_ELEMENT);

		errorElement.appendChild(getErrorCodeElement(doc, performedCall));
		errorElement.appendChild(getErrorStatusElement(doc, performedCall));
		errorElement.appendChild(getErrorStatusStrElement(doc, performedCall));

		return errorElement;
	}

	private static Node getErrorStatusStrElement(Document doc,
			MishmashMapResponse performedCall) {
		Element code = doc.createElement(STATUS_STR_ELEMENT);
		code.setAttribute(VALUE_ATT, performedCall.getStatusStr());
		return code;
	}

	private static Node getErrorStatusElement(Document doc,
			MishmashMapResponse performedCall) {
		Element code = doc.createElement(STATUS_ELEMENT);
		// The status number is stored as decimal text and is parsed back with Integer.valueOf when
		// read.
		code.setAttribute(VALUE_ATT, performedCall.getStatus() + "");
		return code;
	}

	private static Element getErrorCodeElement(Document doc,
			MishmashMapResponse performedCall) {
		Element code = doc.createElement(ERROR_CODE_ELEMENT);
		code.setAttribute(VALUE_ATT, performedCall.getErrorCode());
		return code;
	}

	/**
	 * Perform a call to file system
	 * 
	 * @param sysId
	 * @param objectType
	 * @return the response read from the demo file, or null if it could not be read
	 */
	public static MishmashMapResponse performCall(String sysId,
			String objectType) {

		// Stays null when the file is missing or cannot be parsed, because those exceptions are
		// printed and swallowed below.
		MishmashMapResponse performedCall = null;
		try {
		    
            String machineName = sysId;
	        
            if(objectType.equals(DbObjectTypeEnum.SYSTEMS_SUMMARY.toString())) {
                machineName = sysId.replace('*', '_');
	        } else {
	           machineName = SystemsManager.getInstance().getSystemById(sysId).getMachineName();
	        }
	        
			String demoFilesDir = XIVProperties.getDemoP10Path() + machineName
					+ Constants.OS_DELIMITER;
            // Statistics requests are mapped to one of five fixed file names before the path is
            // built.
            objectType = handleStatisticsGet(objectType);
			
            File xmlFile = new File(demoFilesDir + objectType + ".xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// A document with a DOCTYPE declaration is rejected with a SAXException, which leaves
			// the result null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(xmlFile);

			performedCall = createMishmashMapResponseFromXml(doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return performedCall;
	}

	public static Map<DbObjectTypeEnum, MishmashMapResponse> performCall(
			String sysId, Collection<DbObjectTypeEnum> objectsTypes) {

		Map<DbObjectTypeEnum, MishmashMapResponse> result = new HashMap<DbObjectTypeEnum, MishmashMapResponse>(
				objectsTypes.size());
		for (DbObjectTypeEnum dbObjectTypeEnum : objectsTypes) {
		    // A type the system does not support gets an empty response without a file read; a
		    // supported type whose file cannot be read maps to null.
		    if(isObjectTypeSupported(dbObjectTypeEnum, sysId)) {
		        result.put(dbObjectTypeEnum,
	                performCall(sysId, dbObjectTypeEnum.name()));
		    } else {
		        result.put(dbObjectTypeEnum, new MishmashMapResponse());
		    }
		}
		return result;
	}

	private static boolean isObjectTypeSupported(DbObjectTypeEnum dbObjectTypeEnum, String sysId) {
	    SystemState systemById = SystemsManager.getInstance().getSystemById(sysId);
	    // An id with no known system makes every type unsupported, so the batch call gives only
	    // empty responses for it.
	    if(systemById != null) {
    	    return ObjectsManager.ObjectType.findTypeByDbObjectType(dbObjectTypeEnum.toString()).isSupported(systemById);
	    }
	    return false;
    }

    public static Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> performCall(
			Collection<String> sysIds,
			Collection<DbObjectTypeEnum> objectsTypes) {
		Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> result = new HashMap<String, Map<DbObjectTypeEnum, MishmashMapResponse>>(
				sysIds.size());
		for (String sysId : sysIds) {
			// A repeated id is read again, and the later result replaces the earlier one in the
			// map.
			result.put(sysId, performCall(sysId, objectsTypes));

		}
		return result;
	}

	private static String handleStatisticsGet(String objectType) {
	    // Applies only to types whose trimmed text starts with the second entry of
	    // Constants.STATISTICS_GET, and the first matching count wins. For example, a type
	    // containing 'count=336' becomes 'STATISTICS_GET_WEEK', and one with none of the four
	    // counts becomes 'STATISTICS_GET_HOUR'. Other types, and null, are returned unchanged.
	    if( objectType != null 
	            && objectType.trim().startsWith(Constants.STATISTICS_GET[1])) {
	        String actionName = "STATISTICS_GET_";
            if(objectType.contains("count=365")) {
	            return actionName + "YEAR";
	        } else if(objectType.contains("count=372")) {
	            return actionName + "MONTH";
	        } else if(objectType.contains("count=336")) {
	            return actionName + "WEEK";
	        } else if(objectType.contains("count=480")) {
	            return actionName + "DAY";
	        } else {
	            return actionName + "HOUR";
	        }
	    } else {
	        return objectType;
	    }
	}

	private static MishmashMapResponse createMishmashMapResponseFromXml(
			Document doc) {
		MishmashMapResponse mishmashMapResponse = new MishmashMapResponse();
		Element root = doc.getDocumentElement();
		
		// Takes the first error element and the first values element found anywhere under the
		// root.
		Element errorElement = (Element)root.getElementsByTagName(ERROR_ELEMENT).item(0);
		Element valuesElemnt = (Element)root.getElementsByTagName(VALUES_ELEMENT).item(0);
		mishmashMapResponse.addStatusContent(getCodeFromErorrElemnt(errorElement), 
				getStatusFromErorrElemnt(errorElement), getStatusStrFromErorrElemnt(errorElement));
		mishmashMapResponse.putAll(getValuesFromElement(valuesElemnt));
		return mishmashMapResponse;
	}

	private static Map<String, IMsmsParameterValue> getValuesFromElement(
			Element valuesElemnt) {
		
		// Only element children are used; the whitespace text nodes left by the indented output
		// are skipped.
		NodeList childNodes = valuesElemnt.getChildNodes();
		Map<String, IMsmsParameterValue> values = new HashMap<String, IMsmsParameterValue>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node oneElement = childNodes.item(i);
			if(oneElement.getNodeType() == Node.ELEMENT_NODE)  {
				addEntryToIMsmsParameterValue(values, (Element) oneElement);
				
			}
		}

		return values;
	}

	/**
	 * 
	 * @param values
	 * @param entry
	 *            entry or collection element - an object param
	 */
	private static void addEntryToIMsmsParameterValue(
			Map<String, IMsmsParameterValue> values, Element entry) {
		IMsmsParameterValue o = null;
		NamedNodeMap attributes = entry.getAttributes();
		
		// Each entry and collection element must carry a key attribute. An element with any other
		// name is stored under its key as null, and a repeated key keeps the last value.
		String key = attributes.getNamedItem(KEY_ATT).getNodeValue();
		String nodeName = entry.getNodeName();
		if (nodeName.equals(ENTRY_ELEMENT)) {
			o = new MsmsStringValue(attributes.getNamedItem(VALUE_ATT)
					.getNodeValue());
		} else if (nodeName.equals(COLLECTION_ELEMENT)) {
			o = getMsmsCollectionValue(entry);
		}
		values.put(key, o);
	}

	/**
	 * 
	 * @param collectionElement
	 *            a collection in XML format
	 * @return MsmsCollectionValue which represents the XML.
	 */
	private static MsmsCollectionValue getMsmsCollectionValue(
			Element collectionElement) {
		// Each element child is one map element, and its own element children are read with the
		// same entry/collection rule, so nested collections are rebuilt recursively in document
		// order.
		MsmsCollectionValue value = new MsmsCollectionValue();
		NodeList childNodes = collectionElement.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
		    // Prints progress at child indexes 3000, 4000 and each further thousand, so smaller
		    // collections print nothing; the indexes also count text nodes.
		    if (i%1000 == 0 && i > 2000) {
				System.out.println("Iteration = " + i);
		    }
			Node oneElement = childNodes.item(i);
			if (oneElement.getNodeType() == Node.ELEMENT_NODE) {
				NodeList mapChildNodes = oneElement.getChildNodes();
				Map<String, IMsmsParameterValue> objectMap = new HashMap<String, IMsmsParameterValue>();
				for (int j = 0; j < mapChildNodes.getLength(); j++) {
					Node oneMapElement = mapChildNodes.item(j);
					if (oneMapElement.getNodeType() == Node.ELEMENT_NODE) {
						addEntryToIMsmsParameterValue(objectMap,
								(Element) oneMapElement);
					}
				}

				value.addObjectMap(objectMap);
			}
		}
		return value;

	}

	private static String getStatusStrFromErorrElemnt(Element errorElement) {
		
		Element statusStrElement = (Element)errorElement.getElementsByTagName(STATUS_STR_ELEMENT).item(0);
		return statusStrElement.getAttribute(VALUE_ATT);

	}

	private static int getStatusFromErorrElemnt(Element errorElement) {
		// getElementsByTagName matches names exactly, so the status lookup does not pick up
		// status_str.
		Element statusStrElement = (Element)errorElement.getElementsByTagName(STATUS_ELEMENT).item(0);
		return Integer.valueOf(statusStrElement.getAttribute(VALUE_ATT));
	}

	private static String getCodeFromErorrElemnt(Element errorElement) {
		Element statusStrElement = (Element)errorElement.getElementsByTagName(ERROR_CODE_ELEMENT).item(0);
		return statusStrElement.getAttribute(VALUE_ATT);
	}
	   
    /**
	 * Calculates the demo system ID from the ip address according to the machine name .
	 * @param ips
	 * @return the machine name or one of the ips if the id was not found.
	 */
	public static String getDemoSystemKeyFromIPs(String[] ips) {
		// Returns the machine name of the first system, in manager index order, whose manager
		// address equals one of the given values with everything from the first colon removed, so
		// 'host:port' compares as 'host'. If nothing matches, the first given value is returned
		// unchanged, colon part included.
		for (int i = 0; i < SystemsManager.getInstance().getSystemsAmount(); i++) {
			SystemState system = SystemsManager.getInstance().getSystem(i);
			String managerAddress = system.getManagerAddress();
			for (String ip : ips) {
				String onlyIP = ip.split(":")[0];
				if(onlyIP.equals(managerAddress)) {
					return system.getMachineName();
				}
			}
		}
		// couldn't find it - return the first then.
		return ips[0];
	}

	/**
	 * Save the systems in xiv-demo-systems file
	 */
	public static void saveDemoSystemsFile() {
		// Writes the file xiv-demo-systems directly under the demo path, beside the per-machine
		// directories.
		XIVSystems.getInstance().storeSystems(XIVProperties.getDemoP10Path() + "xiv-demo-systems");
		
	}

    /**
     * Reads the demo objects of the given type and keeps only the one with the given id.
     * 
     * @param sysId
     * @param type
     * @param objectId
     */
    public static MishmashMapResponse getObjectById(String sysId, ObjectsManager.ObjectType type, Object objectId) {
        // Reads the demo file for the type's db object type; a null response is returned as it is.
        MishmashMapResponse mishmashMapResponse = performCall(sysId, type.getDbObjectType().name());
        
        IMsmsParameterValue msmsParameterValue = mishmashMapResponse == null ? null : mishmashMapResponse.get(type.getTypeTag());
        if(msmsParameterValue != null) {
            
            
            // The value under the type's tag is taken as a collection of object parameter maps and
            // trimmed in place. Each map whose id parameter does not equal objectId by equals is
            // removed, and the kept maps stay inside the returned response.
            Collection<Map<String, IMsmsParameterValue>> objsParamsList = 
                (Collection<Map<String, IMsmsParameterValue>>)msmsParameterValue.getValue();
            Iterator<Map<String, IMsmsParameterValue>> it = objsParamsList.iterator();
            while (it.hasNext()) {
                Map<String, IMsmsParameterValue> objParams = it.next();
                if (!objParams.get("id").equals(objectId)){
                    it.remove();
                }
            }
        }
        return mishmashMapResponse;

    }

    public static Map<String, MishmashMapResponse> getAlerts(Collection<String> systemsIds) {
        // Reads only alert files. Each system id maps to its alert response, which is empty for a
        // system that does not support alerts and null when the file cannot be read.
        Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> alerts = performCall(systemsIds, Collections.singleton(DbObjectTypeEnum.ALERT));
        Map<String, MishmashMapResponse> results = new HashMap<String, MishmashMapResponse>();
        for (Map.Entry<String, Map<DbObjectTypeEnum, MishmashMapResponse>> entry : alerts.entrySet()) {
            results.put(entry.getKey(), entry.getValue().get(DbObjectTypeEnum.ALERT));
        }
        return results;
    }

    public static MinimalRecommendedThreshold getMinimalRecommendedThreshold() {
        // Fixed thresholds built from constants, not read from any demo file.
        return new MinimalRecommendedThreshold(35L, 65L);
    }	
}
