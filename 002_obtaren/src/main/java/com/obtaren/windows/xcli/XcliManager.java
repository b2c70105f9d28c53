package com.obtaren.windows.xcli;

import com.obtaren.manager.CommandObject;
import com.obtaren.manager.SocketSessionCmds;

/**
 * Base of the xcli clients. It holds the command being run and the connection to the system, and lets
 * {@link XcliUtils} write to the client's output (the terminal or the session window) and tell it when a
 * lost connection is being made again.
 */
public abstract class XcliManager {

	/** The command being run; replaced for each script line or session command. */
	protected CommandObject commandObject;

	/** Start of the run, in milliseconds. */
	protected long startTime;

	/** Connection to the active manager of the system, or null when there is none. */
	protected SocketSessionCmds systemConnection;

	/** Parsed reply to the last command that {@link XcliUtils#sendCommand} sent; printed by {@link XcliUtils#printResult}. */
	Object lastResult;

	/**
	 * Called before a lost connection is made again.
	 */
	public abstract void reConnectState();

	/**
	 * Called after the attempt to make a lost connection again, whether it worked or not.
	 */
	public abstract void unReConnectState();

	/**
	 * @return the width of the string in the output; table columns are padded with it
	 */
	public abstract int getStringWidth(String string);

	/**
	 * Shows a warning of the system that the user has to confirm before the command runs.
	 */
	public abstract void printYNQuestion(String question);

	public abstract void print(String string);

	public abstract void println(String string);
}
