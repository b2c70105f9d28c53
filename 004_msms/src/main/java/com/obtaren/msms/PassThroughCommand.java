/*
 * Runs a pass-through admin command on a managed machine through the monitor and turns the reply
 * into a MishmashMapResponse. The monitor's setting picks the parser: with SAX, a handler is built
 * before the call and fills the response as the reply arrives; otherwise the returned JDOM
 * Document is read afterwards. Unless the params mark the call as a query, the machine is
 * refreshed afterwards. A failed handler setup or an MsmsException from the call gives a
 * CONNECTION_ERROR status response instead of an exception.
 */
package com.obtaren.msms;

import com.obtaren.core.MsmsException;
import com.obtaren.msms.engine.MsmsMonitor;

import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;

public class PassThroughCommand {

	static final Logger log = Logger.getLogger(PassThroughCommand.class);

	/**
	 * Only "true", in any letter case, marks a query; a missing key or any other value counts as a
	 * possible change and triggers the refresh.
	 */
	private static boolean isQuery(Map<String, String> msmsParams) {
		String query = msmsParams.get("_is_query");
		return ((query != null) && query.equalsIgnoreCase("true"));
	}
	private static String getUserName(Map<String, String> formParams) {
		return formParams.get("_username");
	}
	private static String getPassword(Map<String, String> formParams) {
		return formParams.get("_user_password");
	}

	/**
	 * @param machineId
	 *            uri of the system.
	 * @param action
	 *            the action to perform
	 * @param systemParams
	 *            system params of the command
	 * @param msmsParams
	 *            msms params of the command
	 * @param msmsMonitor
	 *            the monitor.
	 * @return the response of the passthrough, or an error response if the
	 *         communication failed
	 * @throws MsmsException
	 */
	public static MishmashMapResponse performPassthrough(String machineId, String action, Map<String, String> systemParams, Map<String, String> msmsParams,
			final MsmsMonitor msmsMonitor) throws MsmsException {
		final boolean isSAXImplementation = !msmsMonitor.isUseJDOMToParseXMLs();
		
		MsmsMonitor.ManagedMachineAdminCommand command = msmsMonitor.new ManagedMachineAdminCommand();
		command.machineName = machineId;
		command.action = action;
		command.passThrough = true;
		command.mapSystemParams = systemParams;
		command.mapMsmsParams = msmsParams;

		// Any non-null "remote_target" value, even an empty one, counts; msmsParams must not be
		// null here.
		boolean isRemoteTarget = msmsParams.get("remote_target") != null;

		Object responseObject = null;
		MishmashMapResponse response = null;
		MishmashMapResponseSAXHandler h = null;
		if (isSAXImplementation) {
			h = new MishmashMapResponseSAXHandler(isRemoteTarget);
			// If the handler can't initialise, the machine is never contacted.
			if (!h.init()) {
				return createDefaultErrorResponse();
			}
			response = h.getMishmashResponse();
		}
		
		try {
			responseObject = msmsMonitor.doPassThrough(command, getUserName(msmsParams), getPassword(msmsParams), h);
		}
		catch(MsmsException msmse) {
			msmse.printStackTrace();
			log.error("recieved null response from communication framework, for machine |" + machineId + "| with action |"+action+"|");
			return createDefaultErrorResponse();
		}
		// In the JDOM path the response exists only after the call, built from the returned object
		// cast to Document.
		if (!isSAXImplementation) {
			response = new MishmashMapResponse();
			response.setContent((Document)responseObject);
		}
		
		if (!isQuery(msmsParams)) {
			// A non-query passthrough may change the configuration, so refresh
			// the system
			try {
				msmsMonitor.updateMsms(new String[] {command.machineName});
			} catch (InterruptedException e) {
				log.error("Failed to update msms", e);
				System.out.println("Failed to update msms");
				e.printStackTrace();
				// The interrupt status is kept, but the response already built is still returned.
				Thread.currentThread().interrupt();

			}
		}

		return response;
	}

	private static MishmashMapResponse createDefaultErrorResponse() {
		MishmashMapResponse msmsResponse = new MishmashMapResponse();
		msmsResponse.addStatusContent("CONNECTION_ERROR", 1, "Failed to communicate with the system");
		return msmsResponse;
	}
}
