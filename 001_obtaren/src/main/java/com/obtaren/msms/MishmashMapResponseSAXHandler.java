package com.obtaren.msms;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.MsmsStringValue;
import com.obtaren.core.communication.ResponseErrors;
import com.obtaren.msms.flatclient.DelegateObjectHandler;
import com.obtaren.msms.flatclient.ISAXResponseHandler;
import com.obtaren.msms.flatclient.SAXFlatClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * MishmashMapResponseSAXHandler implements XML stream parser for Mishmash protocol.
 *
 */
public class MishmashMapResponseSAXHandler extends BaseResponseHandler implements ResponseHandler<ResponseErrors>,
		ISAXResponseHandler, DelegateObjectHandler.ISAXEventHandler {

	// XML parser
	private SAXFlatClient sax = null;

	// Mishmash response
	private MishmashMapResponse mishmashResponse = null;

	// app-server command status code of main status - can be ok when remote
	// status fails
	String aserverStatus = null;

	// app-server remote-target command status code
	String remoteTargetAServerStatus = null;

	// parameters stack
	private Stack<Map<String, IMsmsParameterValue>> params = new Stack<Map<String, IMsmsParameterValue>>();

	// true if remote-target-command or false if regular command
	private boolean isRemoteTarget = false;

	// holds previous tag details
	private String lastElementName = null;
	private Map<String, String> lastAtts = new HashMap<String, String>();

	/**
	 * Gets parsed MishmashMapResponse.
	 * 
	 * @return MishmashMapResponse
	 */
	public MishmashMapResponse getMishmashResponse() {
		return mishmashResponse;
	}

	/**
	 * Constructs MishmashMapResponseSAXHandler.
	 * 
	 * @param isRemoteTarget
	 *            if true it is remote-target command response
	 */
	public MishmashMapResponseSAXHandler(boolean isRemoteTarget) {
		super();
		this.isRemoteTarget = isRemoteTarget;
		sax = new SAXFlatClient(isRemoteTarget);
	}

	/**
	 * Executed before parsing.
	 */
	public boolean init() {
		// init xml parser with us as the delegate (callbacks)
		if (!sax.init(SAXFlatClient.OBJECT_HANDLER_TYPE.DELEGATE, null, null, this)) {
			return false;
		}

		// create new instance of MishmashResponse
		mishmashResponse = new MishmashMapResponse();
		// clear previous params and start with the content map
		params.clear();
		// The response values map is the stack's base, so top-level tags land in it.
		params.push(mishmashResponse.values);

		aserverStatus = null;
		remoteTargetAServerStatus = null;

		return true;
	}

	/**
	 * Handles SAX parsing. Should not throw exception for bad input as this is
	 * user input. If bad input, then it is reported and we should pass it on as
	 * error structure. <br>
	 * Could throw exceptions if parser is not initialized (which is our fault).
	 */
	@Override
	public ResponseErrors handleResponse(InputStream respStream) {
		// parsing will fill the mishmashResponse object
		if (!sax.parse(new InputStreamReader(respStream), this)) {
			return ResponseErrors.INVALID_XML;
		}

		// check status and remote-target status
		if (aserverStatus == null) {
			// if we don't even have server command status show it as error
			return ResponseErrors.NO_STATUS;
		}

		// check appserver status code as most common failure
		boolean isAServerStatusOk = "DELIVERY_SUCCESSFUL".equals(aserverStatus);

		// if this is a remote-target command and the outer status is OK, then
		// use the inner status
		if (isRemoteTarget) {
			// The inner status is used only when the outer one succeeded, so an outer failure
			// stays the reported cause.
			if (isAServerStatusOk) {
				Tracer.info()
						.add("This is a remote-target command and the outer status is ok - use the remote-target-status.")
						.flush();
				isAServerStatusOk = "DELIVERY_SUCCESSFUL".equals(remoteTargetAServerStatus);
			}
		}

		if (!isAServerStatusOk) {
			Tracer.error(MishmashMapResponse.class).add("Bad aserver status - command will fail.")
					.add("status", aserverStatus).add("remote-target-status", remoteTargetAServerStatus)
					.add(sax.getParserInfo()).flush();
			return ResponseErrors.BAD_STATUS;
		}

		return ResponseErrors.OK;
	}

	/**
	 * A tag becomes a container only when a child starts before the tag ends, so the pending
	 * previous tag is resolved here. Each start pushes one net entry and each end pops one, so
	 * stack depth stays at nesting level plus the base map.
	 */
	public void startElement(int level, String elementName, Map<String, String> atts) {
		// when a new tag starts, we handle the previous tag as params
		Map<String, IMsmsParameterValue> current = params.peek();
		// the lastElementName may be null if there are identical elements with
		// same name repeating
		if (lastElementName != null) {
			Map<String, IMsmsParameterValue> newMap = new HashMap<String, IMsmsParameterValue>();
			String id = lastAtts.get("id");
			// Of a container's attributes only id is kept, the rest are dropped.
			if (id != null) {
				newMap.put("id", new MsmsStringValue(id));
			}
			addMapToMap(current, lastElementName, newMap);
			// This replaces the parent map pushed for the pending tag with the tag's own map, then
			// pushes it again. The child's endElement pops one copy and the other stays as the
			// container.
			params.pop();
			params.push(newMap);
			params.push(newMap);
			lastAtts.clear();
		} else {
			// With no pending tag the child writes into the same map; this push balances the pop
			// in endElement.
			params.push(current);
		}
		lastElementName = elementName;
		lastAtts.putAll(atts);
	}

	public void endElement(String name) {
		// Mishmash-specific end-tag handling - all tags ends here except for id
		// maybe
		Map<String, IMsmsParameterValue> last = params.pop();
		// last element name can only be null if it was a closed element or the
		// initial one
		if (lastElementName != null) {
			String value = lastAtts.get("value");
			// A leaf whose only attribute is value becomes a plain string, unless a same-named
			// sibling already made a collection. Any other attribute set, even an empty one, is
			// added as a map to a collection under the tag name.
			if (lastAtts.size() == 1 && value != null && !(last.get(lastElementName) instanceof MsmsCollectionValue)) {
				// An inner id leaf sets the parent's id rather than a field named id.
				if (lastElementName.equals("id")) {
					handleIdInnerElement(last, value);
				} else {
					last.put(lastElementName, new MsmsStringValue(value));
				}
			} else {
				Map<String, IMsmsParameterValue> newParams = new HashMap<String, IMsmsParameterValue>();
				for (String key : lastAtts.keySet()) {
					newParams.put(key, new MsmsStringValue(lastAtts.get(key)));
				}
				addMapToMap(last, lastElementName, newParams);
			}
			// This marks the pending tag consumed, so closing its container only pops.
			lastElementName = null;
			lastAtts.clear();
		}
	}

	/**
	 * Handle <id value="<ID>"/> inner element: stores the value as a backup id
	 * and, if the parent has no id yet, as its id.
	 * 
	 * @param params
	 *            the parent element's parameters
	 * @param value
	 *            the id value
	 */
	private void handleIdInnerElement(Map<String, IMsmsParameterValue> params, String value) {
		// assign this id as a backup id
		params.put("msms_backup_id_attr", new MsmsStringValue(value));
		// assign the ID as the value or if there is already an ID, don't
		// override it
		if (!params.containsKey("id")) {
			params.put("id", new MsmsStringValue(value));
		}
	}

	/**
	 * Repeated tags under one parent collect into a single collection. An existing plain string
	 * under key (a value-only leaf of the same name) becomes the collection's first map, as value.
	 */
	private void addMapToMap(Map<String, IMsmsParameterValue> objects, String key, Map<String, IMsmsParameterValue> value) {
		if (objects.get(key) instanceof MsmsCollectionValue) {
			MsmsCollectionValue msmsValue = (MsmsCollectionValue) objects.get(key);
			((Collection) msmsValue.getValue()).add(value);
		} else {
			MsmsCollectionValue msmsValue = new MsmsCollectionValue();
			if (objects.containsKey(key)) {
				Map<String, IMsmsParameterValue> leaf = new HashMap<String, IMsmsParameterValue>();
				leaf.put("value", objects.get(key));
				msmsValue.addObjectMap(leaf);
			}
			msmsValue.addObjectMap(value);
			objects.put(key, msmsValue);
		}
	}

	public String getKey(String elementName, String idAttrName, String valStr, int level) {
		return null;
	}

	public String getKeyForObjectId() {
		return null;
	}

	public String getObjectId(String elementName, String idAttrName, String valStr) {
		return null;
	}

	public void addObject(String objectId, Map<String, String> values) {
	}

	/**
	 * Implement setting of specific fields.
	 * 
	 * @param value
	 *            value to set
	 */
	@Override
	protected void setCode(String value) {
		// These setters write into the response created by init, so init must run first.
		this.mishmashResponse.error.setCode(value);
	}

	@Override
	protected void setMachineSessionId(String value) {
		this.mishmashResponse.setMachineSessionId(value);
	}

	@Override
	protected void setLastChangeIndex(String value) {
		this.mishmashResponse.setLastChangeIndex(value);
	}

	@Override
	protected void setAServerStatus(String value) {
		this.aserverStatus = value;
	}

	@Override
	protected void setStatus(String value) {
		// A non-numeric status throws NumberFormatException here instead of becoming a response
		// error.
		this.mishmashResponse.error.setStatus(Integer.parseInt(value));
	}

	@Override
	protected void setStatus_str(String value) {
		this.mishmashResponse.error.setStatus_str(value);
	}

	@Override
	protected void setRemoteAServerStatus(String value) {
		this.remoteTargetAServerStatus = value;

	}

	/**
	 * Handler for the att in XML responses.
	 * 
	 * 
	 */
	interface IATTHandler {

		/**
		 * Handles the passed value.
		 * 
		 * @param value
		 *            Value of this attribute.
		 * @param handler
		 *            SAX handler instance.
		 */
		void handle(String value, MishmashMapResponseSAXHandler handler);

	}
}
