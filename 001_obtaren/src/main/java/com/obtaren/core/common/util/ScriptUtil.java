package com.obtaren.core.common.util;

import java.io.Serializable;

/**
 * Result types of the scripts the management server runs for the GUI (for example the import of
 * a server certificate).
 */
public class ScriptUtil
{
	/**
	 * The exit statuses a script reports; a script's exit status is the ordinal of its code.
	 */
	public enum ScriptResultCode
	{
		SUCCESS, FILE_NOT_FOUND, FILE_NOT_VALID, OTHER
	}

	/**
	 * Exit status and output of one script run.
	 */
	public static class ScriptResult implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final Integer exitStatus;
		private final String output;

		public ScriptResult(int exitStatus, String output)
		{
			this.exitStatus = exitStatus;
			this.output = output;
		}

		public Integer getExitStatus()
		{
			return exitStatus;
		}

		public String getOutput()
		{
			return output;
		}
	}
}
