package com.obtaren.launcher;

import com.obtaren.windows.PortalLauncher;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The GUI's start-up arguments and the hand-over between a GUI and the GUI it starts in its place
 * (e.g. to work in another mode).
 * <p>
 * The new GUI is started with the same Java, class path, JVM options and program arguments, plus
 * the system properties {@link #PASS_PORT_PROPERTY} (a local port) and
 * {@link #FORCED_LOGIN_MODE_PROPERTY} (the mode to log in with). It connects to the port, reads
 * one line of {@link ParamsForChildProcess} and, once its own window is up, writes a boolean true
 * back (PortalLauncher.getAutoLoginIfAvailable / notifyParentProcessToExit); the old GUI then
 * exits.
 */
public class LauncherUtils {

	/** System property of the new GUI: the local port to read its parameters from. */
	public static final String PASS_PORT_PROPERTY = "pass_port";

	/** System property of the new GUI: the ModeGetter.Mode name to log in with. */
	public static final String FORCED_LOGIN_MODE_PROPERTY = "forced_login_mode";

	/** How long the old GUI waits for the new one to connect and to come up. */
	private static final int HANDOVER_TIMEOUT_MS = 5 * 60 * 1000;

	private static String[] mainArgs = new String[0];

	private static ParamsForChildProcess parentProcessParams;

	private LauncherUtils() {
	}

	public static synchronized void setMainArgs(String[] args) {
		mainArgs = (args == null) ? new String[0] : args.clone();
	}

	public static synchronized void setParamsForChildProcess(ParamsForChildProcess params) {
		parentProcessParams = params;
	}

	/**
	 * @return what the GUI that started this one handed over, or null if this GUI was started
	 *         directly.
	 */
	public static synchronized ParamsForChildProcess getParentProcessParams() {
		return parentProcessParams;
	}

	/**
	 * @return the password handed over by the GUI that started this one, or null.
	 */
	public static synchronized String getAutoLoginPassword() {
		return (parentProcessParams == null) ? null : parentProcessParams.getPassword();
	}

	/**
	 * Starts a new GUI that logs in with the given mode and the given parameters, and ends this
	 * program once the new GUI reports it is up. If the new GUI cannot be started this GUI goes on.
	 */
	public static void restartWithNewMode(ModeGetter.Mode mode, final ParamsForChildProcess params, final Logger log) {
		final ServerSocket serverSocket;
		try {
			serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			serverSocket.setSoTimeout(HANDOVER_TIMEOUT_MS);
		} catch (IOException e) {
			log.error("Couldn't open the port for the new GUI: " + e.getMessage(), e);
			return;
		}

		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.add("-D" + PASS_PORT_PROPERTY + "=" + serverSocket.getLocalPort());
		command.add("-D" + FORCED_LOGIN_MODE_PROPERTY + "=" + mode.name());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(PortalLauncher.class.getName());
		synchronized (LauncherUtils.class) {
			command.addAll(Arrays.asList(mainArgs));
		}

		log.info("Starting a new GUI in " + mode + " mode");
		try {
			new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			log.error("Couldn't start the new GUI: " + e.getMessage(), e);
			closeQuietly(serverSocket);
			return;
		}

		Thread handover = new Thread("GUI-handover") {
			@Override
			public void run() {
				try {
					Socket socket = serverSocket.accept();
					try {
						socket.setSoTimeout(HANDOVER_TIMEOUT_MS);
						Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
						out.write(params.toParamsLine());
						out.write('\n');
						out.flush();
						if (new DataInputStream(socket.getInputStream()).readBoolean()) {
							log.info("The new GUI is up, exiting");
							System.exit(0);
						}
					} finally {
						socket.close();
					}
				} catch (IOException e) {
					log.error("The new GUI didn't come up: " + e.getMessage(), e);
				} finally {
					closeQuietly(serverSocket);
				}
			}
		};
		handover.setDaemon(true);
		handover.start();
	}

	private static void closeQuietly(ServerSocket serverSocket) {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// nothing left to do with it
		}
	}
}
