package com.obtaren.jobsManager;

import com.obtaren.msms.MishmashMapResponse;

import java.io.Serializable;

/**
 * One command a mass-configuration job ran on a system, with the system's response to it.
 */
public class McResponseWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final MishmashMapResponse response;

	public McResponseWrapper(String command, MishmashMapResponse response) {
		this.command = command;
		this.response = response;
	}

	/**
	 * The command line as it was run, e.g. "host_define host=h1 cluster=c1".
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * The system's response; null when the command could not be sent.
	 */
	public MishmashMapResponse getResponse() {
		return response;
	}
}
