package com.obtaren.core.communication;

import com.obtaren.msms.BaseResponseHandler;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.ResponseHandler;
import com.obtaren.msms.Tracer;
import com.obtaren.msms.flatclient.ISAXResponseHandler;
import com.obtaren.msms.flatclient.SAXFlatClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Acts as both SAX callback target and response handler: parsing fills the shared
 * SystemResponseData, and the aserver statuses captured during the parse decide the result.
 */
public class SAXResponseHandler extends BaseResponseHandler implements ResponseHandler<ResponseErrors>, ISAXResponseHandler
{
	SAXFlatClient sax = null;

	SystemResponseData data = null;
	String aserverStatus = null;
	String remoteTargetAServerStatus = null;
	private boolean isRemoteTarget = false;

	public SystemResponseData getData()
	{
		return data;
	}

	public void setData(SystemResponseData data)
	{
		this.data = data;
	}
	IKeyBuilder keyBuilder = null;

	/**
	 * The isRemoteTarget flag goes to both the parser and the status check in handleResponse, so
	 * the two stay consistent.
	 */
	public SAXResponseHandler(IKeyBuilder keyBuilder, SystemResponseData data, boolean isRemoteTarget)
	{
		sax = new SAXFlatClient(isRemoteTarget);
		this.keyBuilder = keyBuilder;
		this.data = data;
		this.isRemoteTarget = isRemoteTarget;
	}

	public boolean init(SAXFlatClient.OBJECT_HANDLER_TYPE type, String objectName, String[] arrRequiredFields)
	{
		return sax.init(type, objectName, arrRequiredFields, null);
	}

	public void addRequiredFields(int level, String[] fields)
	{
		sax.addRequiredFields(level, fields);
	}

	public String getParserInfo()
	{
		return sax.getParserInfo();
	}


	@Override
	public ResponseErrors handleResponse(InputStream stream) {
		// The statuses are only set by parser callbacks, so a failed parse is reported as
		// INVALID_XML before any status is examined.
		if (!sax.parse(new InputStreamReader(stream), this))
			return ResponseErrors.INVALID_XML;
		// No aserver status element in the response gives NO_STATUS, distinct from a bad status.
		if (aserverStatus == null)
			return ResponseErrors.NO_STATUS;
		boolean isAServerStatusOk = "DELIVERY_SUCCESSFUL".equals(aserverStatus);
		// For a remote-target command an OK outer status is not enough; the inner remote-target
		// status decides. If that was never set, equals on null fails and the result is
		// BAD_STATUS.
		if (isRemoteTarget && isAServerStatusOk) {
			Tracer.info().add("This is a remote-target command and the outer status is ok - use the remote-target-status.").flush();
			isAServerStatusOk = "DELIVERY_SUCCESSFUL".equals(remoteTargetAServerStatus);
		}
		if (!isAServerStatusOk) {
			Tracer.error(MishmashMapResponse.class)
			.add("Bad aserver status - command will fail.")
			.add("status", aserverStatus)
			.add("remote-target-status", remoteTargetAServerStatus)
			.add(sax.getParserInfo())
			.flush();

			return ResponseErrors.BAD_STATUS;
		}
		
		return ResponseErrors.OK;
	}
	
	public String getKey(String elementName, String idAtt, String valueAtt, int level)
	{
		return keyBuilder.getKey(elementName, idAtt, valueAtt, level);
	}

	public String getKeyForObjectId()
	{
		return keyBuilder.getKeyForObjectId();
	}

	public void addObject(String objectId,
			Map<String, String> values)
	{
		// A second object with the same id replaces the first, because SystemResponseData keeps
		// objects in a map.
		data.addObject(objectId, values);
	}

	/**
	 * Retrieves the element id by the value in the element info (without the
	 * /@ part for example: for an element of path: /volume/@id, the method will
	 * accept the params: ("volume","id","some_volume_id"), and will return the
	 * id : some_volume_id. it also works for other path, for example: in /
	 * protection/sync_schedule/@id, we can send as the first param:
	 * "sync_schedule"...
	 * 
	 * @param elementName
	 * @param idAtt
	 * @param valueAtt
	 * @return The id for the element , null if not found.
	 */
	public String getObjectId(String elementName, String idAtt,
			String valueAtt)
	{
		return keyBuilder.getObjectId(elementName, idAtt, valueAtt);
	}


	@Override
	protected void setCode(String value) 
	{
		data.setCode(value);

	}

	@Override
	protected void setMachineSessionId(String value)
	{
		data.setSessionId(value);		
	}

	@Override
	protected void setLastChangeIndex(String value)
	{
		// A null or non-numeric value makes parseInt throw; the index is then stored as -1, the
		// same marker used when the DOM path finds no index.
		int index = -1;
		try
		{
			index = Integer.parseInt(value);
		}
		catch (Exception e)
		{ /* this may happen return -1 */ }		
		data.setChangeIndex(index);
	}

	@Override
	protected void setAServerStatus(String value)
	{
		aserverStatus = value;	
	}

	@Override
	protected void setStatus(String value)
	{
		data.setStatus(value);	
	}

	@Override
	protected void setStatus_str(String value)
	{
		data.setStatusStr(value);		
	}
	
	@Override
	protected void setRemoteAServerStatus(String value)
	{
		remoteTargetAServerStatus = value;
	}

	public interface IKeyBuilder
	{
		/**
		 * Builds a key by the element name, the id attribute and value att.
		 * @param elementName
		 * @param idAtt
		 * @param valueAtt
		 * @param level
		 */
		String getKey(String elementName, String idAtt, String valueAtt, int level);

		String getKeyForObjectId();

		String getObjectId(String elementName, String idAtt, String valueAtt);

	}
}
