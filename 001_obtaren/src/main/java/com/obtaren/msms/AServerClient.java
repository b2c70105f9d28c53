package com.obtaren.msms;

import com.obtaren.core.common.util.Util;
import com.obtaren.core.communication.ResponseErrors;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import javax.net.ssl.SSLException;

/**
 * Sends one administrator command over a connected socket and reads its response block, which
 * the given handler then parses.
 */
public class AServerClient
{
	private static final String ASERVER_TAG = "<aserver status=";
	private static final String COMMAND_END_TAG = "</command>";
	private static final String STATUS_OK = "DELIVERY_SUCCESSFUL";

	/**
	 * Writes the command as one line and reads lines until the block ends: after the line holding
	 * the aserver status, at the first "</command>" on a later line. A remote-target command
	 * (its text holds "remote_target") wraps a whole response: its first aserver line gives the
	 * local delivery status, and when that succeeded the block ends at the second "</command>"
	 * after the nested aserver line. The same rules as the line reader of SocketSessionCmds.
	 *
	 * @throws NetworkException when the socket fails or the peer closes it before the block
	 *             ends; shouldStop is set for SSL failures.
	 */
	public static ResponseErrors sendCommand(Socket socket, String xml, ResponseHandler<ResponseErrors> handler) throws NetworkException
	{
		StringBuilder buff = new StringBuilder();
		try {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
			pw.println(xml);

			// Nothing follows a response block on the stream, so a reader made for this call
			// buffers no bytes of a later response.
			BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			boolean remoteTargetCommand = xml.contains("remote_target");
			boolean aserverRespond = false;
			boolean waitingForRemoteTargetCommandEnd = remoteTargetCommand;
			boolean deliveryWasNotSuccessful = false;
			int startIndex = remoteTargetCommand ? 2 : 1;
			int endIndex = 0;
			do {
				String oneLine = br.readLine();
				if (oneLine == null)
					throw new EOFException("connection closed before the response ended");
				if (!aserverRespond) {
					aserverRespond = oneLine.indexOf(ASERVER_TAG) >= 0;
					if (aserverRespond && waitingForRemoteTargetCommandEnd) {
						deliveryWasNotSuccessful = !oneLine.contains(STATUS_OK);
					}
				} else {
					endIndex += Util.countStringInLine(oneLine, COMMAND_END_TAG);
					if (waitingForRemoteTargetCommandEnd) {
						if (deliveryWasNotSuccessful) {
							// only the outer block follows
							startIndex = 1;
						} else {
							aserverRespond = false;
							waitingForRemoteTargetCommandEnd = false;
						}
					}
				}
				buff.append(oneLine).append('\n');
			} while (startIndex > endIndex);
		} catch (SSLException e) {
			throw new NetworkException("caught an exception." + e, true);
		} catch (IOException e) {
			throw new NetworkException("caught an exception." + e, false);
		}
		return handler.handleResponse(new ByteArrayInputStream(buff.toString().getBytes()));
	}
}
