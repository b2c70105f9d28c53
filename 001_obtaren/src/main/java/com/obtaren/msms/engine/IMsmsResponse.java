package com.obtaren.msms.engine;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.Map;

import org.jdom.Document;

/**
 * Interface to abstract the MsmsResponse from the engine, allows using any
 * response type that is desired.
 * 
 */
public interface IMsmsResponse {

	/**
	 * This method should update the response content with content to return
	 * for the status command
	 * 
	 * @param objectName
	 *            The component name.
	 * @param type
	 *            The component field i.e. status, operational status or service
	 *            status
	 * @param value
	 *            The status value.
	 */
	void addStatusContent(String objectName, int type, String value);

	/**
	 * This method should update the response content with content to return.
	 * 
	 * @param generalData
	 *            Content to put in response
	 */
	void addGeneralData(Map<String, String> generalData);

	/**
	 * This method adds to the Mishmash response the target type and a map with
	 * response parameters. Response should already include the return code, so
	 * destination of this method is to add it to the original response as a
	 * fragment.
	 * 
	 * @param targetType
	 *            type of the content (e.g. data or config)
	 * @param response
	 *            Map containing all the flat client data
	 */
	void setContent(Map<String, Map<String, IMsmsParameterValue>> response, String targetType);

	/**
	 * This method sets the response content with content to return. The content
	 * is presented as a JDOM Document
	 * 
	 * @param document
	 *            Content to return.
	 * @throws MsmsException
	 *             on error
	 */
	void setContent(Document document) throws MsmsException;

	/**
	 * This method returns the last change index of the response content.
	 * 
	 * @return The last change index
	 */
	int getLastChangeIndex();

	/**
	 * Gets the machine session id.
	 * 
	 * @return Session id as string
	 */
	String getSessionId();
}
