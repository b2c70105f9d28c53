/*
 * Starts the portal application from main. It records the arguments, reads launch parameters from
 * a parent process over a localhost socket when a port is set, then on a new thread installs a
 * root pane UI and runs start. start loads properties, shows a centred window unless this is a
 * restart, and initialises XIVPortal. The socket's output stream is kept so
 * notifyParentProcessToExit can later signal the parent. Diagnostics from the socket steps go to
 * tempLog, and a login dialog registered with setLoginDialog receives loading progress.
 */
package com.obtaren.windows;

import com.obtaren.dialogs.Security.Login;
import com.obtaren.launcher.LauncherUtils;
import com.obtaren.launcher.ModeGetter;
import com.obtaren.launcher.ParamsForChildProcess;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.swing.UIManager;

public class PortalLauncher extends AbstractLauncher {

	private static final long serialVersionUID = 111L;
	private static Login LOGIN_DIALOG;

	private Properties properties;
	private static final String FORCED_LOGIN_MODE  = null;

	/**
	 * Port of the parent process; values below 1 skip the socket exchange and make isRestart
	 * false.
	 */
	private static int PASS_PORT = -1;

	/**
	 * In-memory record of launch diagnostics, appended to from main and getAutoLoginIfAvailable.
	 */
	public static StringBuilder tempLog = new StringBuilder();

	/**
	 * Set only after a parameter line has been read; notifyParentProcessToExit checks it to see
	 * whether a parent connection exists.
	 */
	private static DataOutputStream ds;
	private static Socket clientSocket;

	public static void main(final String[] args) {

		// find the port on which pass is running, if it is running.
		LauncherUtils.setMainArgs(args);

		// Failures here are recorded and startup continues without parameters.
		try {
			getAutoLoginIfAvailable();
		} catch (Exception ex) {
			tempLog.append("got exception while trying to get pass:").append(ex.getMessage()).append('\n');
		}

		new Thread() {
			@Override
			public void run() {
				// Set before the launcher is constructed, so its root pane is created with this UI
				// class.
				UIManager.put("RootPaneUI", "com.obtaren.common.XIVComponents.rootpane.XIVMetalRootPaneUI");
				AbstractLauncher launcher = new PortalLauncher();
				launcher.start(args);
			}
		}.start();
	}

	/**
	 * Connects to the parent on localhost, reads one line, wraps it in ParamsForChildProcess and
	 * stores it in LauncherUtils. A connection failure returns with nothing read; a read failure
	 * leaves ds null, so no exit notice is sent later.
	 */
	private static void getAutoLoginIfAvailable() {
		int serverPort = PASS_PORT;
		tempLog.append("serverPort = ").append(serverPort).append('\n');
		tempLog.append("PASS_PORT = ").append(PASS_PORT).append('\n');
		if (serverPort < 1)
			return;

		// open socket to pass parent and get the arguments
		try {
			clientSocket = new Socket("localhost", serverPort);
		} catch (UnknownHostException e1) {
			tempLog.append(e1.getMessage()).append('\n');
			return;
		} catch (IOException e1) {
			tempLog.append(e1.getMessage()).append('\n');
			return;
		}
		try {
			InputStream inputStream = clientSocket.getInputStream();
			BufferedReader inFromServer = new BufferedReader(new InputStreamReader(inputStream));
			ParamsForChildProcess params = new ParamsForChildProcess(inFromServer.readLine());
			LauncherUtils.setParamsForChildProcess(params);
			tempLog.append(" got args = "+params).append('\n');
			ds = new DataOutputStream(clientSocket.getOutputStream());
		} catch (IOException e) {
			tempLog.append("got IO exception while reading pass and win location "+e.getMessage()).append('\n');
		}
	}


	/**
	 * Writes a single true byte to the parent, flushes it, then closes the stream and the socket;
	 * does nothing when no parent connection completed, and any error is swallowed.
	 */
	public static void notifyParentProcessToExit() {
		if (ds == null)
			return;
		try {
			ds.writeBoolean(true);
			ds.flush();
			ds.close();
			clientSocket.close();
		} catch (Exception e) {
			//not so important
		}
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#isGui()
	 */
	@Override
	protected boolean isGui() {
		return true;
	}

	public void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#error(java.lang.String)
	 */
	@Override
	protected void error(String string) {
		System.out.println("Error : " + string);
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#info(java.lang.String)
	 */
	@Override
	protected void info(String string) {
		System.out.println("Info : " + string);
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#debug(java.lang.String)
	 */
	@Override
	protected void debug(String string) {
		System.out.println("Debug : " + string);
	}

	/**
	 *
	 * @see com.obtaren.windows.AbstractLauncher#getApplicationKey()
	 */
	@Override
	public String getApplicationKey() {
		return "ABOUT";
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#launchApplication(java.lang.String[])
	 */
	@Override
	public void launchApplication(String[] args) {
		XIVPortal.getInstance().init(args, this);
		addMacSupportIfNeeded(XIVPortal.getInstance());
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#start(java.lang.String[])
	 */
	@Override
	public void start(String[] args) {
		properties = createAndLoadDefaultProperties(args);

		OverrideGetCursotPatch();

		setSize(windowWidth, windowHeight);
		setContentPane(getJContentPane());
		centerWindow();
		// During a restart the window is never made visible, but the application is still
		// launched.
		if (!isRestart()) {
			setVisible(true);
		}
		launchApplication(args);
	}

	@SuppressWarnings("static-method")
	public boolean isRestart() {
		return PASS_PORT > 0;
	}

	public static ModeGetter.Mode getForcedLoginMode() {
		// Resolves the mode by enum constant name; a null constant yields null.
		return FORCED_LOGIN_MODE == null ? null : ModeGetter.Mode.valueOf(FORCED_LOGIN_MODE);
	}

	/**
	 * @see com.obtaren.windows.AbstractLauncher#getProperties()
	 */
	@Override
	protected Properties getProperties() {
		return properties;
	}

	public static void setLoginDialog(Login loginDialog) {
		LOGIN_DIALOG = loginDialog;
	}

	/**
	 * Values above 100 are clamped, so 150 shows 100. A negative value sends a null status with
	 * that value unchanged and then drops the dialog, so later calls do nothing until
	 * setLoginDialog is called again.
	 */
	public static void updateLoginDialogWithProgress(int percents) {
		if (LOGIN_DIALOG != null) {
			LOGIN_DIALOG.updateStatus(percents < 0 ? null : "LOADING_IMAGES", percents > 100 ? 100 : percents);
			if (percents < 0)
				LOGIN_DIALOG = null;
		}
	}

}
