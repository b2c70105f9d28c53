package com.obtaren.windows.xcli;

import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.CommandLineParser;
import com.obtaren.manager.CommandObject;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * The xcli session: one connection to a system, then commands typed one after the other, with history,
 * completion of command names and confirmation of warnings. With -w (as the GUI starts it) the session
 * runs in its own window, else in the terminal ({@link UnixSession}). The console asks for the machine,
 * user and password that the arguments do not give, and hands every answer and typed command back to
 * this class.
 */
public class XcliConsole extends XcliManager {

	private static final Logger logger = Logger.getLogger(XcliConsole.class);

	/** True until the session log file is open; keys are ignored meanwhile. */
	public volatile boolean waitingForLogFile = true;

	/** True while the connection to the system is being made; keys are ignored meanwhile. */
	public volatile boolean waitingForConnectionToEstablish = false;

	private final Console console;

	/** The machine, user, password and output options of the session; every command starts from it. */
	private final CommandObject defaultCommand;

	private String user;

	private String password;

	private String systemName;

	private Thread connectThread;

	/** A command the system answered with a warning, run again when the user confirms it. */
	private CommandObject waitingCommand;

	private PrintWriter sessionLog;

	private final List<String> history = new ArrayList<String>();

	private int historyIndex = -1;

	/** True while the line being typed is kept as the last history entry (the user browsed the history). */
	private boolean currentCommandAdded = false;

	public XcliConsole(String[] args) {
		Xcli.CLI_MODE = true;
		startTime = System.currentTimeMillis();
		CommandObject arguments = null;
		try {
			arguments = new CommandObject(args, XcliConstants.BASIC_FLAGS + XcliConstants.FLAGS_ONLY_FOR_SESSION);
		} catch (CommandObject.ArgumentWithoutEqualSighnException e) {
			exitOnBadArguments("Argument Without equal sighn: " + e.arg);
		} catch (CommandObject.invalidIpException e) {
			exitOnBadArguments("Ip is not valid: " + e.ip);
		} catch (CommandLineParser.argumentStartWithMinusException e) {
			exitOnBadArguments("Unrecognized option: " + e.arg);
		} catch (CommandLineParser.optionArgStartWithMinusException e) {
			exitOnBadArguments("Option: " + e.option + " needs an argument. Argument supplied " + e.arg);
		}
		defaultCommand = arguments;
		commandObject = defaultCommand;
		XcliUtils.DEBUG_MODE = defaultCommand.isDebugMessages();
		user = defaultCommand.isUseUser() ? defaultCommand.getUser() : null;
		password = defaultCommand.isUsePassword() ? defaultCommand.getPassword() : null;
		openSessionLog();
		console = defaultCommand.getGuiMode() ? new SessionWindow(this) : new UnixSession(this);
		if (!XcliUtils.initializeConfFile(this)) {
			closeSession(XcliConstants.STATUS_BAD_COMMAND);
		}
		startup();
		console.startWatingForInput();
	}

	private static void exitOnBadArguments(String message) {
		System.out.println(message);
		System.exit(XcliConstants.STATUS_BAD_COMMAND);
	}

	/**
	 * Asks for the first of machine, user and password that is still missing; with all of them known,
	 * connects to the system or, when connected, shows the prompt.
	 */
	public void startup() {
		if (!defaultCommand.isWorkingSystem() && defaultCommand.getManagerIPs().size() == 0) {
			console.askForMachine();
			return;
		}
		if (user == null) {
			console.askForUser();
			return;
		}
		if (password == null) {
			console.askForPass();
			return;
		}
		defaultCommand.addUserAndPass(user, password);
		if (systemConnection != null) {
			console.insertPrompt();
			return;
		}
		commandObject = defaultCommand;
		systemName = XcliUtils.getSystemName(this);
		if (systemName == null) {
			defaultCommand.removeMachine();
			console.askForMachine();
			return;
		}
		final String connectTo = systemName;
		connectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				systemConnection = XcliUtils.makeConnection(connectTo, XcliConsole.this);
			}
		}, "xcli session connect");
		connectThread.start();
		console.waitForConnectionState();
	}

	/**
	 * Waits for the connection that startup began, printing a dot every half second, then goes on with
	 * the session: the prompt when connected, else the question for another machine.
	 *
	 * @param timeout the longest wait in milliseconds; -1 waits until the connection attempt ends
	 */
	public void callBackAfterTimeout(int timeout) {
		long end = timeout < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
		try {
			while (connectThread.isAlive() && System.currentTimeMillis() < end) {
				connectThread.join(500);
				if (connectThread.isAlive()) {
					console.print(".");
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		waitingForConnectionToEstablish = false;
		console.println("");
		if (systemConnection == null) {
			log("no connection to " + systemName);
			console.println(connectThread.isAlive() ? "No answer from the system yet." : "No connection to the system.");
			defaultCommand.removeMachine();
			console.askForMachine();
			return;
		}
		log("connected to " + systemName);
		console.insertPrompt();
	}

	public void setMachine(String machine) {
		if (XcliConstants.PRE_DEFINE_SYSTEM_NAME.equals(machine)) {
			defaultCommand.replaceMachine(XcliConstants.PRE_DEFINE_SYSTEM);
			defaultCommand.setUseTechnicianIP(true);
		} else {
			defaultCommand.replaceMachine(machine);
		}
		closeConnection();
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Puts the user and password, when both are known, into the session's commands.
	 *
	 * @return true when startup still has to run (no password yet, or not connected)
	 */
	public boolean setUserAndPass() {
		if (user != null && password != null) {
			defaultCommand.addUserAndPass(user, password);
		}
		return password == null || systemConnection == null;
	}

	/**
	 * Runs one typed command: "logout" or "logoff" ends the session; other lines go to the system with the
	 * session's options, and the reply is printed.
	 */
	public void exeCommand(String line) {
		String command = line.trim();
		log("command: " + command);
		if (command.equals(XcliConstants.LOGOUT_SYSTEM) || command.equals(XcliConstants.LOGOFF_SYSTEM)) {
			closeSession(XcliConstants.STATUS_COMMAND_OK);
			return;
		}
		try {
			commandObject = new CommandObject(command, defaultCommand, XcliConstants.FLAGS_FOR_INNER_SESSION);
		} catch (CommandObject.ArgumentWithoutEqualSighnException e) {
			console.println("Argument Without equal sighn: " + e.arg);
			return;
		} catch (CommandLineParser.argumentStartWithMinusException e) {
			console.println("Unrecognized option: " + e.arg);
			return;
		} catch (CommandLineParser.optionArgStartWithMinusException e) {
			console.println("Option: " + e.option + " needs an argument. Argument supplied " + e.arg);
			return;
		}
		if (commandObject.isDebugMessages()) {
			XcliUtils.DEBUG_MODE = true;
		}
		if (!commandObject.hasArgs()) {
			return;
		}
		if (!XcliUtils.isCommandSupported(commandObject, commandObject.getCommand())) {
			console.println("Command '" + commandObject.getCommand() + "' not allowed from this client.");
			return;
		}
		runCommand();
	}

	/**
	 * Runs the command that waited for the user's confirmation of its warning, with the warnings ignored.
	 */
	public void operateWaitingCommand() {
		if (waitingCommand == null) {
			return;
		}
		commandObject = waitingCommand;
		waitingCommand = null;
		commandObject.setCommandToIgnoreWarnings();
		runCommand();
	}

	private void runCommand() {
		if (XcliUtils.sendCommand(this, true, false) == XcliConstants.STATUS_COMMAND_OK) {
			int rc = XcliUtils.printResult(this);
			log("command ended with " + rc);
		}
	}

	/**
	 * Completes the command name being typed from the allowed commands ("cliList") and the commands of the
	 * history. Several matches are listed and their common beginning is returned.
	 *
	 * @return the completed line, or null when nothing matches
	 */
	public String completeCommand(String typed) {
		if (typed.trim().contains(" ")) {
			return null;
		}
		String prefix = typed.trim();
		TreeSet<String> names = new TreeSet<String>();
		String legalCommands = XIVProperties.getInstance().getProperty("cliList");
		if (legalCommands != null) {
			for (String name : legalCommands.split(",")) {
				names.add(name.trim());
			}
		}
		for (String entry : history) {
			names.add(XcliUtils.splitArgs(entry.trim())[0]);
		}
		List<String> matches = new ArrayList<String>();
		for (String name : names) {
			if (name.length() > 0 && name.startsWith(prefix)) {
				matches.add(name);
			}
		}
		if (matches.isEmpty()) {
			return null;
		}
		if (matches.size() == 1) {
			return matches.get(0) + " ";
		}
		String common = matches.get(0);
		StringBuilder list = new StringBuilder();
		for (String match : matches) {
			while (!match.startsWith(common)) {
				common = common.substring(0, common.length() - 1);
			}
			list.append(match).append("  ");
		}
		console.println("");
		console.println(list.toString().trim());
		return common;
	}

	/**
	 * Adds a command to the history, in place of the line kept while browsing, and shows it as the
	 * current entry.
	 *
	 * @return the command
	 */
	public String addToHistory(String command) {
		if (currentCommandAdded) {
			removeCurrentCommand();
		}
		history.add(command);
		historyIndex = history.size() - 1;
		return command;
	}

	/**
	 * @return the entry before the one shown, or null at the first one
	 */
	public String getPreviousCommand() {
		if (historyIndex <= 0) {
			return null;
		}
		return history.get(--historyIndex);
	}

	/**
	 * @return the entry after the one shown, or null at the last one
	 */
	public String getNextCommand() {
		if (historyIndex >= history.size() - 1) {
			return null;
		}
		return history.get(++historyIndex);
	}

	/**
	 * Keeps the edited text of the entry shown.
	 */
	public void updateHistoryCommand(String command) {
		if (historyIndex >= 0 && historyIndex < history.size()) {
			history.set(historyIndex, command);
		}
	}

	public boolean currentCommandAdded() {
		return currentCommandAdded;
	}

	public void setCurrentCommandAdded(boolean currentCommandAdded) {
		this.currentCommandAdded = currentCommandAdded;
	}

	/**
	 * Drops the line that was kept as the last history entry while browsing.
	 */
	public void removeCurrentCommand() {
		if (currentCommandAdded && !history.isEmpty()) {
			history.remove(history.size() - 1);
		}
		currentCommandAdded = false;
		historyIndex = history.size() - 1;
	}

	/**
	 * @return true when the typed line is not kept in the history, so the entry shown must not take it
	 */
	public boolean CurrentHistoreyRestored() {
		return !currentCommandAdded;
	}

	/**
	 * Writes a line with the time to the session log.
	 */
	public void log(String message) {
		if (sessionLog != null) {
			sessionLog.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + message);
		}
	}

	private void openSessionLog() {
		File logsDir = new File(XcliConstants.userLogsPath);
		logsDir.mkdirs();
		File logFile = new File(logsDir, "xcli_session_" + new SimpleDateFormat(XcliConstants.LOG_DEFAULT_DATE_FORMAT).format(new Date()) + ".log");
		try {
			sessionLog = new PrintWriter(new FileWriter(logFile), true);
		} catch (IOException e) {
			logger.warn("Could not open the session log " + logFile + ": " + e.getMessage());
		}
		waitingForLogFile = false;
	}

	private void closeConnection() {
		if (systemConnection != null) {
			systemConnection.close();
			systemConnection = null;
		}
	}

	private void closeSession(int status) {
		log("session ends");
		closeConnection();
		if (sessionLog != null) {
			sessionLog.close();
		}
		System.exit(status);
	}

	@Override
	public void reConnectState() {
		waitingForConnectionToEstablish = true;
		console.println("Connection lost, connecting again ...");
	}

	@Override
	public void unReConnectState() {
		waitingForConnectionToEstablish = false;
	}

	@Override
	public int getStringWidth(String string) {
		return console.getStringWidth(string);
	}

	@Override
	public void printYNQuestion(String question) {
		waitingCommand = commandObject;
		console.printWarningYNQue(question);
	}

	@Override
	public void print(String string) {
		console.print(string);
	}

	@Override
	public void println(String string) {
		console.println(string);
	}

	/**
	 * The session window (-w): a text area that takes the typed lines after the prompt and hands them to
	 * the session on a worker thread, so the window stays responsive while a command runs.
	 */
	private static class SessionWindow implements Console {

		private final XcliConsole xcliConsole;

		private final JFrame frame;

		private final JTextArea textArea;

		private final ExecutorService worker = Executors.newSingleThreadExecutor();

		/** Document offset where the text typed after the last prompt begins; changed on the event thread. */
		private int inputStart = 0;

		private final StringBuilder pass = new StringBuilder();

		private volatile boolean busy = false;

		private volatile boolean waitForYNAns = false;

		private volatile boolean waitForUserName = false;

		private volatile boolean waitForPass = false;

		private volatile boolean waitForMachine = false;

		private int lastPressed = -1;

		SessionWindow(XcliConsole xcliConsole) {
			this.xcliConsole = xcliConsole;
			textArea = new JTextArea();
			textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
			textArea.setLineWrap(true);
			textArea.setEditable(false);
			textArea.getCaret().setVisible(true);
			textArea.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					handleKeyPressed(e);
				}

				@Override
				public void keyTyped(KeyEvent e) {
					handleKeyTyped(e);
				}
			});
			textArea.setFocusTraversalKeysEnabled(false);
			frame = new JFrame(XcliConstants.SESSION_TITLE);
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					xcliConsole.closeSession(XcliConstants.STATUS_COMMAND_OK);
				}
			});
			JScrollPane scrollPane = new JScrollPane(textArea);
			scrollPane.setPreferredSize(new Dimension(800, 500));
			frame.getContentPane().add(scrollPane);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		}

		private boolean isInputBlocked() {
			return busy || xcliConsole.waitingForConnectionToEstablish || xcliConsole.waitingForLogFile;
		}

		private String getTypedLine() {
			try {
				return textArea.getText(inputStart, textArea.getDocument().getLength() - inputStart);
			} catch (BadLocationException e) {
				return "";
			}
		}

		private void replaceTypedLine(String line) {
			textArea.replaceRange(line, inputStart, textArea.getDocument().getLength());
			textArea.setCaretPosition(textArea.getDocument().getLength());
		}

		private void handleKeyPressed(KeyEvent e) {
			int key = e.getKeyCode();
			if (key != KeyEvent.VK_SHIFT) {
				lastPressed = key;
			}
			if (isInputBlocked() || waitForYNAns) {
				return;
			}
			boolean asking = waitForMachine || waitForPass || waitForUserName;
			switch (key) {
			case KeyEvent.VK_ENTER:
				e.consume();
				final String line = waitForPass ? pass.toString() : getTypedLine();
				textArea.append("\n");
				busy = true;
				worker.execute(new Runnable() {
					@Override
					public void run() {
						try {
							processLine(line);
						} finally {
							busy = false;
						}
					}
				});
				break;
			case KeyEvent.VK_BACK_SPACE:
				e.consume();
				if (textArea.getDocument().getLength() > inputStart) {
					eraseLastCharFromConsole();
					if (waitForPass) {
						pass.setLength(pass.length() - 1);
					}
				}
				break;
			case KeyEvent.VK_UP:
				e.consume();
				if (!asking) {
					if (xcliConsole.currentCommandAdded()) {
						xcliConsole.updateHistoryCommand(getTypedLine());
					} else {
						xcliConsole.addToHistory(getTypedLine());
						xcliConsole.setCurrentCommandAdded(true);
					}
					String previous = xcliConsole.getPreviousCommand();
					if (previous != null) {
						replaceTypedLine(previous);
					}
				}
				break;
			case KeyEvent.VK_DOWN:
				e.consume();
				if (!asking) {
					if (!xcliConsole.CurrentHistoreyRestored()) {
						xcliConsole.updateHistoryCommand(getTypedLine());
					}
					String next = xcliConsole.getNextCommand();
					if (next != null) {
						replaceTypedLine(next);
					}
				}
				break;
			case KeyEvent.VK_TAB:
				e.consume();
				String typed = getTypedLine();
				if (!asking && typed.length() > 0) {
					String completed = xcliConsole.completeCommand(typed);
					if (completed != null && completed.endsWith(" ")) {
						replaceTypedLine(completed);
					} else if (completed != null) {
						// the matches were listed below the typed line: type on in a new prompt
						insertPrompt();
						print(completed);
					}
				}
				break;
			default:
			}
		}

		private void handleKeyTyped(KeyEvent e) {
			char c = e.getKeyChar();
			e.consume();
			if (isInputBlocked()) {
				return;
			}
			if (waitForYNAns) {
				waitForYNAns = false;
				final boolean yes = c == 'y' || c == 'Y';
				textArea.append(c + "\n");
				busy = true;
				worker.execute(new Runnable() {
					@Override
					public void run() {
						try {
							if (yes) {
								xcliConsole.operateWaitingCommand();
							}
							insertPrompt();
						} finally {
							busy = false;
						}
					}
				});
				return;
			}
			if (c < ' ' || c == KeyEvent.VK_DELETE || c == KeyEvent.CHAR_UNDEFINED) {
				return;
			}
			if (waitForPass) {
				pass.append(c);
				c = '*';
			}
			textArea.append(String.valueOf(c));
			textArea.setCaretPosition(textArea.getDocument().getLength());
		}

		/**
		 * Runs on the worker thread: an answer to the machine, user or password question, or a command.
		 */
		private void processLine(String line) {
			xcliConsole.log("processing: " + (waitForPass ? "********" : line));
			if (waitForMachine) {
				if (!StorageFunctions.isValidIP(line) && !StorageFunctions.isValidDNS(line) && !line.equals(XcliConstants.PRE_DEFINE_SYSTEM_NAME)) {
					println(XcliConstants.IP_DNS_INVALID);
					askForMachine();
					return;
				}
				waitForMachine = false;
				xcliConsole.setMachine(line);
				xcliConsole.startup();
				return;
			}
			if (waitForUserName) {
				if (line.length() == 0) {
					println(XIVProperties.getInstance().getMessageProperty(XcliConstants.USER_NAME_EMPTY));
					askForUser();
					return;
				}
				waitForUserName = false;
				xcliConsole.setUser(line);
				if (xcliConsole.setUserAndPass()) {
					xcliConsole.startup();
				} else {
					insertPrompt();
				}
				return;
			}
			if (waitForPass) {
				pass.setLength(0);
				if (!StorageFunctions.isValidLoginPassword(line)) {
					println(XIVProperties.getInstance().getMessageProperty(XcliConstants.PASSWORD_INVALID, "6", "12"));
					askForPass();
					return;
				}
				waitForPass = false;
				xcliConsole.setPassword(line);
				xcliConsole.startup();
				return;
			}
			if (line.trim().length() > 0) {
				xcliConsole.exeCommand(xcliConsole.addToHistory(line));
			} else if (xcliConsole.currentCommandAdded()) {
				xcliConsole.removeCurrentCommand();
			}
			if (!waitForYNAns) {
				insertPrompt();
			}
		}

		private void ask(final String question) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					textArea.append(question);
					inputStart = textArea.getDocument().getLength();
					textArea.setCaretPosition(inputStart);
				}
			});
		}

		@Override
		public void askForMachine() {
			waitForMachine = true;
			ask(XcliConstants.MACHINE_IP_DNS_REQ);
		}

		@Override
		public void askForUser() {
			waitForUserName = true;
			ask(XcliConstants.USER_REQ);
		}

		@Override
		public void askForPass() {
			pass.setLength(0);
			waitForPass = true;
			ask(XcliConstants.PASSWORD_REQ);
		}

		@Override
		public void insertPrompt() {
			ask(XcliConstants.PROMPT);
		}

		@Override
		public void printWarningYNQue(String warning) {
			waitForYNAns = true;
			print("\n" + warning + XcliConstants.YES_NO);
		}

		@Override
		public boolean lastPressedIsTab() {
			return lastPressed == KeyEvent.VK_TAB;
		}

		@Override
		public String getArgBeforeCarser(String cs) {
			String[] args = XcliUtils.splitArgs(cs);
			if (args.length == 1) {
				return "";
			}
			String last = args[args.length - 1];
			if (cs.endsWith(" ") && (!XcliUtils.hasOpenQuotations(last) || XcliUtils.hasOpenAndCloseQuotations(last))) {
				return "";
			}
			return last;
		}

		@Override
		public int getCaretIndexInCommand() {
			return textArea.getCaretPosition() - inputStart;
		}

		@Override
		public void print(final String msg) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					textArea.append(msg);
					textArea.setCaretPosition(textArea.getDocument().getLength());
				}
			});
		}

		@Override
		public void println(String msg) {
			print(msg + "\n");
		}

		@Override
		public void eraseLastCharFromConsole() {
			int length = textArea.getDocument().getLength();
			if (length > 0) {
				textArea.replaceRange("", length - 1, length);
			}
		}

		@Override
		public void startWatingForInput() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					textArea.requestFocusInWindow();
				}
			});
		}

		@Override
		public int getStringWidth(String s) {
			return textArea.getFontMetrics(textArea.getFont()).stringWidth(s);
		}

		@Override
		public void waitForConnectionState() {
			print(XcliConstants.CONNECTING_STR);
			xcliConsole.waitingForConnectionToEstablish = true;
			xcliConsole.callBackAfterTimeout(-1);
		}
	}
}
