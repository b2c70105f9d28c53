/*
 * Opens one connection to a managed system's admin port and sends it XML-wrapped admin commands,
 * reading the line-by-line XML reply back as a parsed document. The constructor connects at once
 * through initialize(), directly or through a SOCKS proxy, and adds TLS when the port calls for
 * it. Failures do not throw: they are recorded as a status string and, for certificate rejections,
 * as certificate details. Every runAdminCommand overload builds a CommandObject and ends in
 * runAdminCommand(CommandObject, ObjectParsingHandler), which masks secrets before logging and
 * returns null on a failed status or I/O error. The instanceFree, dataOnPipe and startTimeMS
 * fields let another thread spot a hung command through isSocketRebindNeeded.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.ssl.SSLCertificatesManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

import socks.CProxy;
import socks.SocksSocket;

/**
 * One instance owns one connection, and the command methods are synchronized, so only one command
 * at a time uses the shared writer, reader and reply buffer.
 */
public class SocketSessionCmds {

	private static final Logger	log					 = Logger.getLogger(SocketSessionCmds.class);

	// Socket parameters
	private static final int	CONNECT_TIMEOUT		 = 1000 * Integer.parseInt(XIVProperties.getInstance().getProperty("connect"));
	/**
	 * Longest run of text between quotes that cutLongFieldData keeps in a log line; a longer run
	 * is cut to 97 characters plus "..." so it totals exactly 100.
	 */
	private final int			MAX_FIELD_LENGTH	 = 100;

	// boolean flags and indexes
	private boolean				activeSession		 = false;
	/**
	 * Filled by calcQuickSocketAddress and used only by the direct connect; the SOCKS path
	 * connects by name instead.
	 */
	private InetSocketAddress	machineSocketAddress = null;
	private static SSLContext	sslContext			 = null;

	// Socket connection parameters and parsers
	private Socket				machineSocket		 = null;
	/**
	 * Layered over machineSocket when useSSL is set; pw and br are then built on its streams
	 * instead of the plain socket's.
	 */
	private SSLSocket			machineSSLSocket	 = null;			// ssl Socket
	/**
	 * Built in initialize with autoflush on, so each println in runAdminCommand is sent at once
	 * without a separate flush.
	 */
	private PrintWriter			pw					 = null;
	private BufferedReader		br					 = null;
	/**
	 * Collects the reply text of the command in progress; it is recreated at the start of each
	 * command and set to null once the reply is parsed.
	 */
	private StringBuffer		buff				 = null;
	/**
	 * Running command ID; runAdminMultipleCommand advances it by the batch size so each command in
	 * a batch gets its own number.
	 */
	private int					commandID			 = 0;

	// Counters
	private long				startTimeMS			 = 0;

	// Socket status parameters
	private boolean				dataOnPipe			 = false;
	/**
	 * False while a command waits for its reply; set true after a successful connect, after a
	 * completed command, on a failed status and on every demo command.
	 */
	private boolean				instanceFree		 = false;
	/**
	 * Default used by the short overloads and the batch method to decide whether user credentials
	 * are added to the command options.
	 */
	private boolean				runWithPassword		 = true;
	private boolean				demoMode			 = false;
	private boolean				useSSL				 = false;

	// Demo mode default
	private String				demoSystemVersion	 = "9.0"; 	 	// default config to start with

	// status strings to be returned
	private String				connectionStatus	 = Constants.BAR_S_NO_COMM;
	/**
	 * Status value that every aserver element of a reply must carry for isStatusOK to accept the
	 * reply.
	 */
	private static final String	STATUS_OK			 = "DELIVERY_SUCCESSFUL";

	private String				managerAddress;
	private int					managerPort;
	/**
	 * An empty string selects a direct connection; any other value routes the connection through
	 * SOCKS at proxyIP:proxyPort.
	 */
	private String				proxyIP				 = "";
	private int					proxyPort;
	/**
	 * Used only as the label in log messages; setManagerName can change it after construction.
	 */
	private String				managerName;
	// for certificate handling
	private boolean				isCertificateError	 = false;
	/**
	 * Set only when the TLS handshake fails with the certificate manager's exception, and read
	 * back through getCertificateProblem.
	 */
	private CertificateErrorHolder.CERTIFICATE_PROBLEM	certProblem			 = null;
	/**
	 * First certificate of the chain the server presented when the handshake was rejected, kept
	 * for getCertificate.
	 */
	private X509Certificate		cert				 = null;

	private String				systemId			 = null;
	private SystemState.Version	systemVersion		 = SystemState.Version.Version_10_0;

	/**
	 * Constructors ===================================================== <b>SocketSessionCmds</b> - creates a socket to communicate with the destination IP. <br>
	 * <br>
	 * <br>
	 * Parameters:
	 *
	 * @param managerAddress
	 *            - a given IP address of the target.
	 * @param managerPort
	 *            - the used port for the communication with the target.
	 * @param proxyIP
	 *            - proxy address if needed (or with an empty string - ""), In case an empty string is supplied the manager won't use any proxy.
	 * @param proxyPort
	 *            - proxy's port number.
	 * @param isCLI
	 *            - is this command come from the CLI (command line) or not (GUI).
	 * @param managerName
	 *            - the target's name. This name will be used for presentation purpose only where the IP is used in the code.
	 */
	public SocketSessionCmds(String managerAddress, int managerPort, String proxyIP, int proxyPort, boolean isCLI, String managerName) {
		this.managerAddress = managerAddress;
		this.managerPort = managerPort;
		// TLS is chosen by port alone: only the second entry of Constants.REMOTE_SOCKET_PORT turns
		// it on, whether or not a proxy is used.
		this.useSSL = managerPort == Constants.REMOTE_SOCKET_PORT[1];
		this.proxyIP = proxyIP;
		this.proxyPort = proxyPort;
		this.managerName = managerName;
		this.demoMode = false;

		// Connects here; no exception reaches the caller, so after construction check
		// isActiveSession and getConnectionStatus to learn whether the connection succeeded.
		initialize();
	}

	/**
	 * As above, with the address presented as the target's name.
	 */
	public SocketSessionCmds(String managerAddress, int managerPort, String proxyIP, int proxyPort, boolean isCLI) {
		// The address also serves as the display name.
		this(managerAddress, managerPort, proxyIP, proxyPort, isCLI, managerAddress);
	}

	public boolean isDemoSocket() {
		return demoMode;
	}

	private void calcQuickSocketAddress(String machineIP, int machinePort) throws UnknownHostException {
		if (!StorageFunctions.isValidIP(machineIP)) {
			InetAddress inetAddress = InetAddress.getByName(machineIP);
			machineSocketAddress = new InetSocketAddress(inetAddress, machinePort);
		}
		else {
			String[] ipParts = machineIP.split("\\.");
			byte[] ipAddress = new byte[4];
			for (int i = 0; i < ipAddress.length; i++) {
				ipAddress[i] = new Integer(ipParts[i]).byteValue();
			}
			// Passing the string as the host name attaches it to the address without a reverse
			// lookup.
			InetAddress inetAddress = InetAddress.getByAddress(machineIP, ipAddress);
			machineSocketAddress = new InetSocketAddress(inetAddress, machinePort);
		}
	}

	/**
	 * With more than 8 systems managed, the connect wait grows by one second for each system plus
	 * 12 more. For example, with connect=5 and 10 systems the wait is 5000 + 1000 * (12 + 10) =
	 * 27000 ms; with 8 or fewer systems it is the configured value alone.
	 */
	private int getConnectWaitTime() {
		if (SystemsManager.getInstance().getSystemsAmount() > 8) {
			return CONNECT_TIMEOUT + (1000 * (12 + SystemsManager.getInstance().getSystemsAmount()));
		}
		return CONNECT_TIMEOUT;

	}

	private static TrustManager[] getTrustAll() {
		// Create a trust manager that does not validate certificate chains like the default
		return new TrustManager[] { new X509TrustManager() {
			@Override
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}

			@Override
			public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {}

			@Override
			public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {}
		} };
	}

	private static synchronized SSLSocketFactory getSSLFactory() {
		if (sslContext == null) {
			try {
				sslContext = SSLContext.getInstance("TLS");

				// use the default trust managers so server certificates are validated
				sslContext.init(null, null, new SecureRandom());
				log.debug("SSLContext finished initialization");

				SSLContext.setDefault(sslContext);
			}
			catch (Exception e) {
				log.error("Problems with SSL context setting " + e.getMessage());
				e.printStackTrace();
			}
		}

		return sslContext.getSocketFactory();
	}

	// Wraps the connected machineSocket in machineSSLSocket and runs the handshake.
	private void startSSL() throws IOException {
		// Runs on every TLS connect, before the socket factory is taken from
		// SSLCertificatesManager.
		SSLCertificatesManager.initFromSystemProperties();

		// Wraps the already connected socket; autoClose true makes closing the SSL socket close
		// machineSocket too, and the host and port name the peer for the TLS session.
		machineSSLSocket = (SSLSocket) SSLCertificatesManager.instance().getSSLSocketFactory().createSocket(machineSocket, managerAddress, managerPort, true);

		// Only these three protocol versions may be negotiated; a server that offers none of them
		// makes startHandshake throw an SSLException, which initialize handles.
		String[] enabledProtocols = { "TLSv1", "TLSv1.1", "TLSv1.2" };
		machineSSLSocket.setEnabledProtocols(enabledProtocols);
		// Making the actual SSL Communication happen
		machineSSLSocket.startHandshake();
	}

	/**
	 * Connects, optionally starts TLS, then builds pw and br on whichever socket carries the
	 * traffic. Each failure type sets its own connectionStatus value and ends in close(), so a
	 * failed instance has activeSession false and null streams.
	 */
	private void initialize() {
		log.info(new XIVLogMessage(managerName, managerAddress + ": Initializing Socket Manager ... "));
		// The handlers below must stay in this order: ConnectException and NoRouteToHostException
		// extend SocketException, and SSLException and the socket exceptions extend IOException,
		// so moving a broader handler above a narrower one makes the narrower one unreachable and
		// the class no longer compiles.
		try {
			calcQuickSocketAddress(managerAddress, managerPort);

			// Direct path; only this path uses the computed connect wait and a read timeout.
			if (proxyIP.length() == 0) {
				// calc actual connect timeout depending on systems number
				int connectWaitTime = getConnectWaitTime();
				log.debug(new XIVLogMessage(managerName, "Regular protocol to " + managerAddress + ":" + managerPort + ". Wait " + connectWaitTime + " MS to connect ..."));
				// Regular Socket connection
				machineSocket = SocketFactory.getDefault().createSocket();
				// A readLine that blocks for more than 60 s throws SocketTimeoutException, an
				// IOException, so runAdminCommand treats a silent server as a failed command and
				// closes the session.
				machineSocket.setSoTimeout(60000);
				machineSocket.connect(machineSocketAddress, connectWaitTime);
				this.isCertificateError = false;
				this.certProblem = null;
				this.cert = null;
				if (useSSL) {
					startSSL();
					log.debug(new XIVLogMessage(managerName, "=> Moving to SSL protocol to " + managerAddress + ":" + managerPort + ". Wait " + connectWaitTime + " MS to connect ..."));
				}
			}
			else {
				// When a proxyUser property is set, the three-argument setDefaultProxy form is
				// used with that user; otherwise the two-argument form, which the log line labels
				// as SOCKS 5.
				String socks4user = XIVProperties.getInstance().getProperty("proxyUser");
				log.debug(new XIVLogMessage(managerName, "Socks protocol (5? " + (socks4user == null) + ") through " + proxyIP + ":" + proxyPort + " to " + managerAddress + ":" + managerPort));
				if (socks4user == null) {
					CProxy.setDefaultProxy(proxyIP, proxyPort);
				}
				else {
					CProxy.setDefaultProxy(proxyIP, proxyPort, socks4user);
				}
				// The SOCKS socket connects by host name through the proxy with no connect wait or
				// read timeout set here.
				machineSocket = new SocksSocket(managerAddress, managerPort);
				if (useSSL) {
					startSSL();
				}
			}
			// The stream source must match useSSL: once TLS runs over machineSocket, its raw
			// streams carry only encrypted bytes.
			pw = new PrintWriter(useSSL ? machineSSLSocket.getOutputStream() : machineSocket.getOutputStream(), true);
			br = new BufferedReader(new InputStreamReader(useSSL ? machineSSLSocket.getInputStream() : machineSocket.getInputStream()));

			// The connection becomes usable only after both streams exist; any exception above
			// skips these flags and leaves activeSession false.
			instanceFree = true;
			activeSession = true;
			connectionStatus = Constants.BAR_S_NO_COMM;
			log.info(new XIVLogMessage(managerName, "===> Socket is Ready at " + managerAddress + ":" + managerPort));

		}
		catch (UnknownHostException e) {
			connectionStatus = Constants.BAR_S_NO_COMM_DNS;
			log.error(new XIVLogMessage(managerName, "Host " + managerAddress + ":" + managerPort + " has a DNS error. " + e.getMessage()));
			close();
		}
		catch (NoRouteToHostException e) {
			connectionStatus = Constants.BAR_S_NO_COMM_HOST;
			log.error(new XIVLogMessage(managerName, "Host " + managerAddress + ":" + managerPort + " unreachable. " + e.getMessage()));
			close();
		}
		catch (ConnectException e) {
			connectionStatus = Constants.BAR_S_NO_COMM_BAD_IP;
			log.error(new XIVLogMessage(managerName, "Host " + managerAddress + ":" + managerPort + " has a wrong IP (rejected from host). " + e.getMessage()));
			close();
		}
		catch (SocketTimeoutException e) {
			connectionStatus = Constants.BAR_S_NO_COMM_ERROR;
			log.error(new XIVLogMessage(managerName, "Timeout with Host " + managerAddress + ":" + managerPort + ". Couldn't connect within " + CONNECT_TIMEOUT + " milliseconds. " + e.getMessage()));
			close();
		}
		catch (SocketException e) {
			connectionStatus = Constants.BAR_S_NO_COMM_ERROR;
			log.error(new XIVLogMessage(managerName, "Socket problems with Host " + managerAddress + ":" + managerPort + ". " + e.getMessage()));
			close();
		}
		catch (SSLException e) {
			// If the certificate manager rejected the chain, its wrapped exception carries the
			// chain and the underlying certificate error. The problem defaults to
			// CERTIFICATE_NOT_TRUSTED and is refined by the exact class of that error: encoding or
			// parsing errors mean INVALID, and expired or not-yet-valid certificates mean EXPIRED.
			// Because classes are compared with equals, subclasses of those exceptions keep the
			// NOT_TRUSTED default.
			Throwable t = e.getCause();
			if (t instanceof SSLCertificatesManager.MsmsCertificateException) {
				connectionStatus = Constants.BAR_S_SSL_ERROR;
				SSLCertificatesManager.MsmsCertificateException ce = (SSLCertificatesManager.MsmsCertificateException) t;
				X509Certificate[] certificates = ce.getChain();
				t = ce.getCause();
				this.isCertificateError = true;
				this.certProblem = CertificateErrorHolder.CERTIFICATE_PROBLEM.CERTIFICATE_NOT_TRUSTED;
				if (t.getClass().equals(CertificateEncodingException.class) || t.getClass().equals(CertificateParsingException.class)) {
					this.certProblem = CertificateErrorHolder.CERTIFICATE_PROBLEM.CERTIFICATE_INVALID;
				}
				else if (t.getClass().equals(CertificateExpiredException.class) || t.getClass().equals(CertificateNotYetValidException.class)) {
					this.certProblem = CertificateErrorHolder.CERTIFICATE_PROBLEM.CERTIFICATE_EXPIRED;
				}
				// An empty or null chain leaves cert null, so getCertificate can return null even
				// when isCertificateProblem is true.
				if (certificates != null && certificates.length > 0) {
					this.cert = certificates[0];
				}

			}
			else {
				connectionStatus = Constants.BAR_S_NO_COMM_ERROR;
				log.error(new XIVLogMessage(managerName, "Socket problems with Host " + managerAddress + ":" + managerPort + ". " + e.getMessage()));
			}
			// Runs for both kinds of SSL failure, so the certificate details outlive the closed
			// session for callers to inspect.
			close();

		}
		catch (IOException e) {
			connectionStatus = Constants.BAR_S_NO_COMM_ERROR;
			log.error(new XIVLogMessage(managerName, "IO problems with Host " + managerAddress + ":" + managerPort + ". " + e.getMessage()));
			e.printStackTrace();
			close();
		}
		catch (Exception e) {
			// Any other exception leaves connectionStatus at its initial no-communication value.
			log.error(new XIVLogMessage(managerName, "Other problems with Host " + managerAddress + ":" + managerPort + ". " + e.getMessage()));
			e.printStackTrace();
			close();
		}
	}

	public void setRunWithPassword(boolean runWithPassword) {
		this.runWithPassword = runWithPassword;
	}

	public String getConnectionStatus() {
		return this.connectionStatus;
	}

	/**
	 * True only after a TLS handshake rejected by the certificate manager; getCertificateProblem
	 * and getCertificate then describe the rejection.
	 */
	public boolean isCertificateProblem() {
		return this.isCertificateError;
	}

	public CertificateErrorHolder.CERTIFICATE_PROBLEM getCertificateProblem() {
		return this.certProblem;
	}

	public X509Certificate getCertificate() {
		return this.cert;
	}

	/**
	 * For one command, the aserver element is looked up from the document root; for a batch, which
	 * runAdminCommand wraps in a commands element, the command elements are listed and each one's
	 * aserver child is checked in order. The first status other than STATUS_OK fails the whole
	 * reply. A null document, as when the reply failed to parse, also counts as a failure.
	 */
	private boolean isStatusOK(int noCommands, Object resultDocument) throws IOException {
		if (resultDocument == null) {
			return false;
		}

		Object commandElement;
		List commandList;
		if (noCommands == 1) {
			commandElement = XMLMachine.xmlParser.getFirstRootElements(resultDocument, "aserver");
			if (!isCommandStatusOK(commandElement)) {
				return false;
			}
		}
		else {
			commandList = XMLMachine.xmlParser.getAllRootElements(resultDocument, "command");
			log.debug("noCommands = " + noCommands + ", commandList.size = " + commandList.size());

			for (int i = 0; i < noCommands; i++) {
				commandElement = XMLMachine.xmlParser.getFirstChildElement(commandList.get(i), "aserver");
				if (!isCommandStatusOK(commandElement)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * On a mismatch the status is logged and instanceFree is set back to true, because
	 * runAdminCommand returns null right after and never reaches its own reset.
	 */
	private boolean isCommandStatusOK(Object commandElement) throws IOException {
		String commandStatus = XMLMachine.xmlParser.getElementAttributeValue(commandElement, "status");
		if (!commandStatus.equals(STATUS_OK)) {
			log.error(new XIVLogMessage(managerName, managerAddress + ": Execution failed. Error: " + commandStatus));
			instanceFree = true;
			return false;
		}
		return true;
	}

	/**
	 * Sends the command with the top-level password and, through getCommandOptions, the
	 * last_user_top user name.
	 */
	public synchronized Object runAdminCommandForTop(String command) {
		return runAdminCommand(command, runWithPassword, XIVState.s_userTopPass, true, null);
	}

	/**
	 * Uses this instance's runWithPassword default, the regular user password and the last_user
	 * name.
	 */
	public synchronized Object runAdminCommand(String command) {
		return runAdminCommand(command, runWithPassword, XIVState.s_userPass, false);
	}

	/**
	 * Every command carries print-header=no, i-am-sure=yes and xiv-mode=yes. With credentials, the
	 * user comes from last_user_top when toTOP is set and from last_user otherwise, followed by
	 * the password under the first LOGIN_PASSWORD option name and gui-mode=yes.
	 */
	private String getCommandOptions(boolean withPassword, String encryptedPassword, boolean toTOP) {
		String options = CommandObject.getOption("print-header", "no")
				+ CommandObject.getOption("i-am-sure", "yes")
				+ CommandObject.getOption("xiv-mode", "yes");
		if (withPassword) {
			String user = XIVProperties.getInstance().getProperty(toTOP ? "last_user_top" : "last_user");
			options += CommandObject.getOption("user", user) + CommandObject.getOption(com.obtaren.core.common.Constants.LOGIN_PASSWORD[0], encryptedPassword) + CommandObject.getOption("gui-mode", "yes");
		}

		return options;
	}

	/**
	 * runAdminCommand ============================================================
	 * <b>runAdminCommand</b> - run an admin's command.<BR>
	 * <br>
	 * Parameters:
	 *
	 * @param command
	 *            - the command to run.
	 * @param runWithPassword
	 *            - boolean that indicates if to run with username and encrypted password or not. -returns- the XML doc.
	 */
	public synchronized Object runAdminCommand(String command, boolean runWithPassword, String userPassword, boolean isForTop) {
		return runAdminCommand(command, runWithPassword, userPassword, isForTop, null);
	}

	/**
	 * runAdminCommand ============================================================
	 * <b>runAdminCommand</b> - run an admin's command.<BR>
	 * <br>
	 * Parameters:
	 *
	 * @param command
	 *            - the command to run.
	 * @param runWithPassword
	 *            - boolean that indicates if to run with username and encrypted password or not. -returns- the XML doc.
	 */
	public synchronized Object runAdminCommand(String command, boolean runWithPassword, String userPassword, boolean isForTop, String remoteTarget) {
		return runAdminCommand(command, runWithPassword, userPassword, isForTop, remoteTarget, null);
	}

	/**
	 * runAdminCommand ============================================================
	 * <b>runAdminCommand</b> - run an admin's command.<BR>
	 * <br>
	 * Parameters:
	 *
	 * @param command
	 *            - the command to run.
	 * @param runWithPassword
	 *            - boolean that indicates if to run with username and encrypted password or not. -returns- the XML doc.
	 */
	public synchronized Object runAdminCommand(String command, boolean runWithPassword, String userPassword, boolean isForTop, String remoteTarget, ObjectParsingHandler objectParsingHandler) {
		// The pre-increment gives the first command of a session ID 1.
		CommandObject commandObject = new CommandObject(getCommandOptions(runWithPassword, userPassword, isForTop), command, ++commandID, remoteTarget);

		return runAdminCommand(commandObject, objectParsingHandler);
	}

	public synchronized Object runAdminMultipleCommand(String[] commands) {
		return runAdminMultipleCommand(commands, null);
	}

	public synchronized Object runAdminMultipleCommand(String[] commands, String remoteTarget) {
		CommandObject commandObject = new CommandObject(getCommandOptions(runWithPassword, XIVState.s_userPass, false), commands, ++commandID, remoteTarget);

		// The batch takes the pre-incremented ID for its first command, and this line moves the
		// counter past the rest. For example, from 5 a batch of 3 uses 6, 7 and 8 and leaves the
		// counter at 8, so the next command gets 9.
		commandID += commands.length - 1;

		return runAdminCommand(commandObject, null);
	}

	private String replacePasswordWithStarsInCommandsLog(String messageToWrite) {

		if ((messageToWrite.indexOf("user_define ") < 0) && (messageToWrite.indexOf("user_update ") < 0)) {
			return messageToWrite;
		}

		String lookFor = " password=";
		if (messageToWrite.indexOf(lookFor) < 0) {
			return messageToWrite;
		}

		return messageToWrite.substring(0, messageToWrite.indexOf(lookFor)) + lookFor + "**********" + " " + "password_verify=" + "**********";

	}

	/**
	 * Masks secrets in the plain command text before it is logged. For user_authenticate,
	 * everything after " password=" is replaced, and for iscsi_chap_secret= everything after it is
	 * replaced. For user_define and user_update, only the password value up to the next space is
	 * replaced, then everything after " password_verify=". For example, "user_define user=a
	 * password=x1 password_verify=x1 category=b" becomes "user_define user=a password=**********
	 * password_verify=**********", dropping the trailing argument.
	 */
	private String replacePasswordWithStarsInCommandInLog(String messageToWrite) {

		if (messageToWrite.indexOf("user_authenticate ") >= 0) {
			String lookFor = " password=";
			int indexOf = messageToWrite.indexOf(lookFor);

			if (indexOf >= 0) {
				return messageToWrite.substring(0, indexOf) + (lookFor) + "**********";
			}
			return messageToWrite;
		}

		// This check runs before the user_define test, so a command that holds both a CHAP secret
		// and a password is cut at the secret.
		if (messageToWrite.indexOf("iscsi_chap_secret=") >= 0) {
			return messageToWrite.substring(0, messageToWrite.indexOf("iscsi_chap_secret=")) + "iscsi_chap_secret=" + "**********";
		}

		if ((messageToWrite.indexOf("user_define ") < 0) && (messageToWrite.indexOf("user_update ") < 0)) {
			return messageToWrite;
		}

		String lookFor = " password=";
		int foundStart = messageToWrite.indexOf(lookFor);
		if (foundStart < 0) {
			return messageToWrite;
		}

		// If no space follows the password value, it runs to the end of the string.
		int foundEnd = messageToWrite.indexOf(" ", foundStart + lookFor.length());
		if (foundEnd < 0) {
			foundEnd = messageToWrite.length();
		}
		messageToWrite = messageToWrite.substring(0, foundStart) + (lookFor) + "**********" + messageToWrite.substring(foundEnd);

		lookFor = " password_verify=";
		int verifyStart = messageToWrite.indexOf(lookFor);
		if (verifyStart < 0) {
			return messageToWrite;
		}
		return messageToWrite.substring(0, verifyStart) + lookFor + "**********";

	} // end of replacePasswordWithStarsInCommandInLog

	/**
	 * Splits the message at every run of one or more double quotes, trims each piece to
	 * MAX_FIELD_LENGTH, and rejoins the pieces with single quotes. String.split drops a trailing
	 * empty piece, so a message that ends in a quote loses it: x="abc" splits into x= and abc with
	 * one join. The odd join count then adds the closing quote back. Text outside quotes is
	 * trimmed too, and doubled quotes come back as one.
	 */
	private String cutLongFieldData(String messageToWrite) {

		Pattern p = Pattern.compile("\"*\"");
		String[] s = p.split(messageToWrite);

		StringBuilder sb = new StringBuilder();
		int counter = 0;
		for (int i = 0; i < s.length; i++) {
			if (s[i].length() > MAX_FIELD_LENGTH) {
				s[i] = s[i].substring(0, MAX_FIELD_LENGTH - 3) + "...";
			}
			if (i > 0) {
				sb.append("\"");
				counter = counter + 1;
			}
			sb.append(s[i]);
		}
		if ((counter % 2) > 0) {
			sb.append("\"");
		}

		return sb.toString();

	}

	/**
	 * Masks credentials in the XML form of a command: for each of the first two LOGIN_PASSWORD
	 * names, and then for iscsi_chap_secret, every name="..." value="..." pair has its value text
	 * replaced by stars, keeping the closing quote. Each search resumes after the previous match,
	 * so all occurrences are masked.
	 */
	private String replacePasswordWithStarsInXMLCommandInLog(String messageToWrite) {
		for (int i = 0; i < 2; i++) {
			String lookFor = "name=\"" + com.obtaren.core.common.Constants.LOGIN_PASSWORD[i] + "\" value=\"";

			int foundStart = 0;
			int foundEnd = 0;
			while ((foundStart = messageToWrite.indexOf(lookFor, foundStart + foundEnd)) > 0) {
				foundEnd = messageToWrite.substring(foundStart + lookFor.length()).indexOf("\"");
				messageToWrite = messageToWrite.substring(0, foundStart) + (lookFor) + "**********" + messageToWrite.substring(foundStart + lookFor.length() + foundEnd);

			}
		}
		String lookFor = "name=\"iscsi_chap_secret\" value=\"";
		int foundStart = 0;
		int foundEnd = 0;
		while ((foundStart = messageToWrite.indexOf(lookFor, foundStart + foundEnd)) > 0) {
			foundEnd = messageToWrite.substring(foundStart + lookFor.length()).indexOf("\"");
			messageToWrite = messageToWrite.substring(0, foundStart) + (lookFor) + "**********" + messageToWrite.substring(foundStart + lookFor.length() + foundEnd);

		}
		return messageToWrite;
	}

	/**
	 * Masks CHAP secrets in reply lines, where the secret appears as an element with a value
	 * attribute rather than as a name/value pair, before runAdminCommand logs them.
	 */
	private String replaceValueWithStarsInXMLCommandInLog(String messageToWrite) {
		String lookFor = "iscsi_chap_secret value=\"";

		int foundStart = 0;
		int foundEnd = 0;
		while ((foundStart = messageToWrite.indexOf(lookFor, foundStart + foundEnd)) > 0) {
			foundEnd = messageToWrite.substring(foundStart + lookFor.length()).indexOf("\"");
			messageToWrite = messageToWrite.substring(0, foundStart) + (lookFor) + "**********" + messageToWrite.substring(foundStart + lookFor.length() + foundEnd);

		}
		return messageToWrite;
	}

	/**
	 * Counts every closing command tag in the line, since one line can end more than one command.
	 */
	private int commandEndInLine(String oneLine) {
		return StorageUtil.countStringInLine(oneLine, "</command>");
	}

	/**
	 * Marks the line that holds the server's status for a command; closing tags are counted only
	 * on later lines.
	 */
	private boolean aserverRespondInLine(String oneLine) {
		return oneLine.indexOf("<aserver status=") >= 0;
	}

	/**
	 * Reports a probable hang: a command is in progress, no reply line has arrived yet, and it
	 * started more than 60 s ago. The seconds are truncated, so 60.9 s still counts as 60 and
	 * gives false, while 61 s gives true. The method is not synchronized, so another thread can
	 * poll it while runAdminCommand holds the lock.
	 */
	public boolean isSocketRebindNeeded() {
		if (!instanceFree && !dataOnPipe && (startTimeMS > 0) && (((System.currentTimeMillis() - startTimeMS) / 1000) > 60)) {
			// command running for more than 1 minute, seems as if hanging...
			return true;
		}
		return false;
	}

	/**
	 * runAdminCommand============================= label 1: <br>
	 * <br>
	 * This method is responsible for passing the commands from the GUI to the socket.<br>
	 * <br>
	 * 0. Clean up! make sure that the buffer string is empty. <br>
	 * 1. Accommodate the data packet (XML format) according to given command (String) which is provided by the calling method. user inputs options are also included. <br>
	 * 2. Changing the instance free flag for indicating that a command is in progress. then, prints the command (as an XML type which is ready to be parsed) into the previously opened socket. <br>
	 * 3. Waiting until the response will come from the server using the BufferReader and printing it to the logger. <br>
	 * 4. Return the result to the calling method. <br>
	 *
	 * @return Object - the result (document object).
	 * @param commandObject
	 *            - the command to send.
	 */
	public synchronized Object runAdminCommand(CommandObject commandObject) {
		return runAdminCommand(commandObject, null);
	}

	public synchronized Object runAdminCommand(CommandObject commandObject, ObjectParsingHandler objectParsingHandler) {

		// Demo replies come from files, so the socket state checks below do not apply.
		if (isDemoSocket() == true) {
			this.instanceFree = true;
			return runDemoCommand(commandObject, objectParsingHandler);
		}

		// After any close(), including one caused by a failed command, every later call returns
		// null here without sending.
		if (!isActiveSession()) {
			log.warn(new XIVLogMessage(managerName, "Not an active session!!! "));
			return null;
		}

		// The command is masked before it is cut, so a long password value never appears even
		// partly.
		log.debug(new XIVLogMessage(managerName, managerAddress + ": Command to send through the socket is =>" + cutLongFieldData(replacePasswordWithStarsInCommandInLog(commandObject.getFullCommand())) + "\n"));

		// Only commands that change state are written to CommandLogger; queries, checks and
		// authentication are left out.
		if (!isStateCommand(commandObject.getCommand())) {
			CommandLogger.getInstance().LogCommand(commandObject, managerAddress, isStateCommand(commandObject.getCommand()));
		}

		XMLParser myParser = XMLParserFactory.getXMLParser(1);
		Object resultDocument = null;

		String strToSend;
		String oneLine;
		int startIndex, endIndex;
		boolean aserverRespond;
		buff = new StringBuffer(); // clean up previous result if needed

		try {
			// Marks the start of the command so isSocketRebindNeeded can measure how long it has
			// waited.
			this.instanceFree = false; // indicate that socket session is in progress
			startTimeMS = System.currentTimeMillis();

			// 1. Accommodate the data packet (XML format) according to given command. user inputs options are also included.
			strToSend = commandObject.getCommandXML();
			// The XML form carries the credentials as name/value pairs, so it needs the XML
			// masking rather than the plain-text one.
			log.debug(new XIVLogMessage(managerName, managerAddress + ": Going to send " + cutLongFieldData(replacePasswordWithStarsInXMLCommandInLog(strToSend))));

			// 2. print the command (as an XML type) into the previously opened socket.
			this.pw.println(strToSend);

			// 3. Waiting until the response will come from the server using the BufferReader and printing it to the logger.
			if (commandObject.getCommandSize() > 1) {
				// A batch reply holds one command element for each command; wrapping them gives
				// the parser a single root, and isStatusOK relies on that layout.
				buff.append("<commands>\n");
			}

			// Replies of commands whose names contain neither _get nor _list are echoed at info
			// level, line by line, after masking.
			boolean shouldLogCommand = shouldLogCommand(commandObject.getCommand());
			if (shouldLogCommand) {
				log.info(managerAddress + ": Result xml: <<<- ");
			}

			oneLine = ""; // preset for comparing
			// a remote target command is answered with two command responses
			boolean remoteTargetCommand = commandObject.getCommandXML().contains("remote_target");
			// Set from the first aserver line of a remote-target command; a failed delivery ends
			// the read after one closing tag instead of two.
			boolean deliveryWasNotSuccessful = false;
			String specialObjectTag = null;
			boolean isHandlingSpecialObjectTag = false;
			StringBuilder sb = new StringBuilder();
			// Makes one pass for each command in the batch; each pass reads lines until enough
			// closing command tags have been counted after that command's aserver line.
			for (int i = 0; i < commandObject.getCommandSize(); i++) {
				aserverRespond = false;
				boolean waitingForRemoteTargetCommandEnd = remoteTargetCommand;
				// A normal command ends after one closing tag; a remote-target command waits for
				// two, one for the delivery response and one for the remote reply.
				startIndex = remoteTargetCommand ? 2 : 1; // number of command ends to wait for
				endIndex = 0;
				do {
					// Lines are counted for closing tags only after an aserver line has been seen,
					// and the aserver line itself is never counted. For a delivered remote
					// command, the first line after the delivery status counts its closers and
					// then resets aserverRespond, so the read waits for the second aserver line
					// before it can reach 2.
					oneLine = br.readLine();
					// A null line means the peer closed the stream; throwing here sends control to
					// the catch below, which closes the session instead of looping forever.
					if (oneLine == null) {
						throw new IOException("Connection closed while reading the reply");
					}
					// Any reply line shows the server is responding, which keeps
					// isSocketRebindNeeded from reporting a hang.
					dataOnPipe = true;

					if (shouldLogCommand) {
						log.info(replaceValueWithStarsInXMLCommandInLog(oneLine));
					}

					if (!aserverRespond) {
						aserverRespond = aserverRespondInLine(oneLine);
						if (aserverRespond) {
							if (waitingForRemoteTargetCommandEnd) {
								// Only the first aserver line of a remote-target command reports
								// delivery; the second one carries the remote result, which
								// isStatusOK checks later.
								deliveryWasNotSuccessful = !oneLine.contains("DELIVERY_SUCCESSFUL");
							}
						}
					}
					else {
						endIndex = endIndex + commandEndInLine(oneLine);
						if (aserverRespond && waitingForRemoteTargetCommandEnd) {
							// on failed delivery a single command end is enough,
							// otherwise look for the next aserver response
							if (deliveryWasNotSuccessful) {
								// With startIndex dropped to 1, the loop ends at the closing tag
								// of the delivery response, since no remote reply follows.
								startIndex = 1;
							}
							else {
								aserverRespond = false;
								waitingForRemoteTargetCommandEnd = false;
							}
						}
					}
					if (specialObjectTag == null) {
						// The newline is put back because readLine strips it.
						buff.append(oneLine + "\n");
					}

					else if (isHandlingSpecialObjectTag && oneLine.contains("</" + specialObjectTag + ">")) {
						sb.append(oneLine);
						Object volDoc = XMLMachine.xmlParser.getXMLDoc(new StringReader(sb.toString()));
						if (volDoc == null) {
							log.error("XML parse error: " + sb.toString());
						}
						XMLMachine.xmlParser.getRootElement(volDoc);
						isHandlingSpecialObjectTag = false;
					}
					else if (!isHandlingSpecialObjectTag && oneLine.contains("<" + specialObjectTag)) {
						sb = new StringBuilder();
						sb.append(oneLine);
						isHandlingSpecialObjectTag = true;
					}
					else if (isHandlingSpecialObjectTag) {
						sb.append(oneLine);
					}
					else {
						buff.append(oneLine + "\n");
					}

				}
				while (startIndex > endIndex);

				log.debug(new XIVLogMessage(managerName, managerAddress + ": Execution time upto command part " + i + " is " + (System.currentTimeMillis() - startTimeMS) + " ms\n"));
			}// for
			if (shouldLogCommand) {
				log.info(" ->>> End Result xml\n");
			}
			if (commandObject.getCommandSize() > 1) {
				buff.append("</commands>\n");
			}

			log.debug(new XIVLogMessage(managerName, managerAddress + ": Execution time for |" + cutLongFieldData(replacePasswordWithStarsInCommandInLog(commandObject.getFullCommand())) + "| is " + (System.currentTimeMillis() - startTimeMS) + " ms\n"));
			// Cleared only after the whole reply has arrived, so a command that stalls partway
			// through never shows as hung in isSocketRebindNeeded.
			this.dataOnPipe = false;

			// 4. return the result to the calling method.
			resultDocument = myParser.getXMLDoc(new StringReader(buff.toString()));
			if (resultDocument == null) {
				log.error("XML parse error: " + buff.toString());
			}
			buff = null;
			// A non-OK status on any command of a batch makes the whole call return null, even
			// though the other commands ran.
			if (!isStatusOK(commandObject.getCommandSize(), resultDocument)) {
				return null;
			}
		}
		catch (IOException e) {
			// Logs the partial reply read before the failure, then closes the session; a new
			// instance is needed to send further commands.
			log.error(new XIVLogMessage(managerName, managerAddress + ": Couldn't run command: " + cutLongFieldData(replacePasswordWithStarsInCommandInLog(commandObject.getFullCommand())) + ". Error: " + e.getMessage()));
			log.info(new XIVLogMessage(managerName, managerAddress + ": Result xml: <<<\n" + buff.toString() + "\n>>>"));
			buff = null;
			// close the session after an I/O failure
			close();
			return null;

		}

		// Reached only when the full reply arrived and every status was OK.
		this.instanceFree = true; // indicate that socket session completed
		return resultDocument;

	} // end of runAdminCommand-------------------------------

	/**
	 * Matches _get or _list anywhere in the command name.
	 */
	private boolean shouldLogCommand(String command) {
		return command.indexOf("_get") < 0 && command.indexOf("_list") < 0;
	}

	/**
	 * True for queries and checks: _get, _list, _authenticate or check_ found after the first
	 * character of the name, gui_data_set anywhere, or exactly support_center_status.
	 */
	private boolean isStateCommand(String command) {

		return command.indexOf("_get") > 0 || command.indexOf("_list") > 0 || command.indexOf("_authenticate") > 0 || command.indexOf("check_") > 0 || command.indexOf("gui_data_set ".trim()) >= 0 || command.equals("support_center_status");
	}

	/**
	 * Answers a command from a stored XML file instead of the socket; only commands that
	 * isStateCommand accepts get an answer, and others return null.
	 */
	private Object runDemoCommand(CommandObject commandObject, ObjectParsingHandler parsingHandler) {

		String demoFilesDir = XIVProperties.getDemoP10Path();
		// Addresses longer than five characters ("demo" plus one) give their last two characters
		// as the directory suffix; shorter ones get a zero before the last character. For example,
		// "demo3" maps to "03" and "demo12" maps to "12".
		String machine = managerAddress.length() > ("demo".length() + 1) ? managerAddress.substring(managerAddress.length() - 2) : ("0" + (managerAddress.substring(managerAddress.length() - 1)));
		demoFilesDir += machine + Constants.OS_DELIMITER;
		log.debug("DemoMode files location: " + demoFilesDir);

		String commandOrig = commandObject.getFullCommand().trim();
		String commandToSend = commandObject.getCommand();
		log.info("Command to execute in Demo mode => " + replacePasswordWithStarsInCommandInLog(commandOrig) + "\n");

		if (!isStateCommand(commandToSend)) {
			return null;
		}

		// Batches read a file whose name ends in _all rather than one file per command.
		if (commandObject.getCommandSize() > 1) {
			commandToSend += "_all";
		}
		// The statistics resolution picks a suffix for the file name: day maps to _year, hour to
		// _month, a 30-minute interval to _week, an interval starting with 3 to _day, and any
		// other minute interval to _hour. Without a resolution, a beg= or end= argument picks _beg
		// or _end.
		if (commandOrig.indexOf(Constants.STAT_UNIT[0] + "day ") > 0) {
			commandToSend += "_year";
		}
		else if (commandOrig.indexOf(Constants.STAT_UNIT[0] + "hour ") > 0) {
			commandToSend += "_month";
		}
		else if (commandOrig.indexOf(Constants.STAT_UNIT[0] + "minute " + "interval=" + "30") > 0) {
			// The interval=30 test must come before interval=3, because "interval=3" is a prefix
			// of "interval=30" and would catch it first.
			commandToSend += "_week";
		}
		else if (commandOrig.indexOf(Constants.STAT_UNIT[0] + "minute " + "interval=" + "3") > 0) {
			commandToSend += "_day";
		}
		else if (commandOrig.indexOf(Constants.STAT_UNIT[0] + "minute " + "interval=") > 0) {
			commandToSend += "_hour";
		}
		else if (commandOrig.indexOf("beg=") > 0) {
			commandToSend += "_beg";
		}
		else if (commandOrig.indexOf("end=") > 0) {
			commandToSend += "_end";
		}
		if (commandToSend.startsWith("version_get") || commandToSend.startsWith("changes_get")) {
		}

		log.info("Command file to open in Demo mode => " + commandToSend + ".xml\n");

		XMLParser myParser = XMLParserFactory.getXMLParser(1);

		String specialObjectTag = null;
		boolean isHandlingSpecialObjectTag = false;
		StringBuilder sb = new StringBuilder();

		StringBuilder fileData = new StringBuilder();
		try {
			// A missing file raises FileNotFoundException, an IOException, so the command returns
			// null.
			BufferedReader input = new BufferedReader(new FileReader(new File(demoFilesDir + commandToSend + ".xml")));
			String oneLine = null;
			while ((oneLine = input.readLine()) != null) {

				if (specialObjectTag == null) {
					fileData.append(oneLine + "\n");
				}

				else if (isHandlingSpecialObjectTag && oneLine.contains("</" + specialObjectTag + ">")) {
					sb.append(oneLine + "\n");
					Object volDoc = XMLMachine.xmlParser.getXMLDoc(new StringReader(sb.toString()));
					XMLMachine.xmlParser.getRootElement(volDoc);
					isHandlingSpecialObjectTag = false;
				}
				else if (!isHandlingSpecialObjectTag && oneLine.contains("<" + specialObjectTag)) {
					sb = new StringBuilder();
					sb.append(oneLine + "\n");
					isHandlingSpecialObjectTag = true;
				}
				else if (isHandlingSpecialObjectTag) {
					sb.append(oneLine + "\n");
				}
				else {
					fileData.append(oneLine + "\n");
				}
			}
		}
		catch (IOException e) {
			log.error("couldn't read demo mode file", e);
			return null;
		}

		// The file's document is returned as is, without the status check applied to socket
		// replies.
		return myParser.getXMLDoc(new StringReader(fileData.toString()));
	}

	/**
	 * Closes the writer, reader, plain socket and SSL socket in that order, each in its own try so
	 * one failure does not stop the rest. It then clears the references and activeSession; a
	 * second call finds only nulls and closes nothing.
	 */
	public void close() {
		log.info(new XIVLogMessage(managerName, managerAddress + ": Closing Socket Manager ... "));
		try {
			if (pw != null) {
				pw.close();
			}
		}
		catch (Exception e) {
			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close output stream. " + e.getMessage()));
		}
		try {
			if (br != null) {
				br.close();
			}
		}
		catch (Exception e) {
			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close input stream. " + e.getMessage()));
		}
		try {
			if (machineSocket != null) {
				machineSocket.close();
			}
		}
		catch (Exception e) {
			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close socket. " + e.getMessage()));
		}
		try {
			if (machineSSLSocket != null) {
				machineSSLSocket.close();
			}
		}
		catch (Exception e) {
			log.warn(new XIVLogMessage(managerName, managerAddress + ": Couldn't close ssl socket. " + e.getMessage()));
		}
		pw = null;
		br = null;
		machineSocket = null;
		machineSSLSocket = null;
		// From here on, runAdminCommand refuses to send on this instance.
		activeSession = false;
		log.info(new XIVLogMessage(managerName, managerAddress + ": Socket Closed."));
	}

	public boolean isInstanceFree() {
		return instanceFree;
	}

	/**
	 * False until a connect succeeds and again after any close().
	 */
	public boolean isActiveSession() {
		return activeSession;
	}

	/**
	 * Changes only the label shown in later log messages.
	 */
	public void setManagerName(String newName) {
		this.managerName = newName;
	}

	public void setSystemVersion(SystemState.Version version) {
		this.systemVersion = version;
	}

	public SystemState.Version getSystemVersion() {
		return systemVersion;
	}

}
