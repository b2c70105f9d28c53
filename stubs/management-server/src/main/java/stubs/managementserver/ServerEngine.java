package stubs.managementserver;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsMachineNotMonitoredException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.common.util.ScriptUtil;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.msms.LocalSystemsManagementProxy;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.authentication.MsAdminAuthentication.ChangeCredentialsResult;
import com.obtaren.msms.authentication.RobotUserData;
import com.obtaren.msms.authentication.exception.MsmsRobotUserNotSetException;
import com.obtaren.msms.consolidated.PersistentObjects;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.engine.multitenancy.UserOnSystemPrivileges;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.persistency.FileDataChunk;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.trendanalysis.capacityplanning.report.AdditionalReportParams;
import com.obtaren.smtp.SMTPConfiguration;
import com.obtaren.ssl.CertificateHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Stands in for the engine of a management server: the project's in-process proxy (its engine
 * logged in to the systems with the robot user) answers the calls on the systems, and this
 * subclass keeps what only a server keeps, in memory: the GUI users' sessions on the systems,
 * their workspaces and the shared one, the manager access code, the robot user and its domain,
 * the e-mail settings and the mail sent, the server's trust store, uploaded files and the
 * upgrade kit, the server and audit logs, and (ServerDatabase) the cross-system groups and the
 * licences. The calls of a GUI user run for CALLER: its commands with its own credentials, and the
 * calls that would change the server's monitoring (removing or stopping) only touch the user's
 * view, which the server does not keep.
 */
final class ServerEngine extends LocalSystemsManagementProxy {

	private static final Logger log = Logger.getLogger(ServerEngine.class);

	/** How long a user waits after invalidating its sessions before it may do so again (ms). */
	static final long INVALIDATE_INTERVAL = 5 * 60 * 1000;

	/** The user (name, password) the current call is made for. */
	static final ThreadLocal<String[]> CALLER = new ThreadLocal<String[]>();

	/**
	 * A user's session: for the password it was made with, by system id, the user's category on
	 * each system that accepted the password ("" where it was refused).
	 */
	private static final class UserSession {
		final String password;
		final Map<String, String> categories = new ConcurrentHashMap<String, String>();

		UserSession(String password) {
			this.password = password;
		}
	}

	private final Map<String, UserSession> sessions = new ConcurrentHashMap<String, UserSession>();
	/** When each user last invalidated its sessions. */
	private final Map<String, Long> invalidations = new ConcurrentHashMap<String, Long>();
	private final Map<String, String> workspaces = new ConcurrentHashMap<String, String>();
	private volatile String sharedWorkspace;
	private volatile String managerAccessCode;
	private volatile String robotUser;
	private volatile String robotPassword;
	private volatile String robotDomain = "";
	private volatile SMTPConfiguration smtp = new SMTPConfiguration();
	private final Map<String, CertificateHolder> trustStore = new ConcurrentHashMap<String, CertificateHolder>();
	private volatile KeyStore serverCertificate;
	private volatile String version = Mishmash.getMishmashVersion();
	private volatile String lastUpgradeLog = "";
	private final List<String> serverLog = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> auditLog = Collections.synchronizedList(new ArrayList<String>());
	/** Uploaded files (under "uploads") and the files made for download, by file id. */
	private final File folder;
	final ServerDatabase database = new ServerDatabase(this);

	ServerEngine(String robotUser, String robotPassword, String managerAccessCode) throws IOException {
		super(robotUser, robotPassword);
		this.robotUser = robotUser;
		this.robotPassword = robotPassword;
		this.managerAccessCode = managerAccessCode;
		folder = Files.createTempDirectory("management-server").toFile();
		new File(folder, "uploads").mkdir();
	}

	void stopEngine() {
		super.stopMonitorAndClear();
	}

	private static String caller() {
		String[] caller = CALLER.get();
		return caller == null ? null : caller[0];
	}

	/* ------- logs ------- */

	void serverLog(String line) {
		log.info(line);
		serverLog.add(new Date() + " " + line);
	}

	/** An administration call that was carried out; passwords are not written. */
	void audit(String user, String method, Object[] arguments) {
		StringBuilder line = new StringBuilder(new Date() + " " + user + " " + method);
		if (!method.matches("(?i).*(password|credential|accesscode|account|certificate|upload|putexported).*") && arguments != null) {
			line.append(' ').append(Arrays.deepToString(arguments));
		}
		auditLog.add(line.toString());
		serverLog(line.toString());
	}

	/* ------- users ------- */

	/**
	 * @throws MsmsAUthenticationFailureException when no system of the server, now or earlier in
	 *         the user's session, accepts the user's password
	 */
	void authenticate(String user, String password) throws MsmsAUthenticationFailureException {
		if (user != null && password != null) {
			for (SystemIdentifier system : super.getAllManagedSystems()) {
				isAuthorized(user, password, system.getMachineId());
			}
			UserSession session = sessions.get(user);
			if (session != null && session.password.equals(password) && session.categories.values().stream().anyMatch(c -> !c.isEmpty())) {
				return;
			}
		}
		serverLog(user + ": not authenticated on any system");
		throw new MsmsAUthenticationFailureException("User " + user + " is not authenticated on any system of the server",
				MsmsAUthenticationFailureException.AUTHENTICATION_FAILURE);
	}

	/**
	 * Whether the system accepts the user's password: asked once per session, with
	 * user_authenticate run as the user; a system that does not answer is asked again next time.
	 */
	private boolean isAuthorized(String user, String password, String systemId) {
		UserSession session = sessions.compute(user, (name, old) -> old == null || !old.password.equals(password) ? new UserSession(password) : old);
		String category = session.categories.get(systemId);
		if (category == null) {
			MishmashMapResponse response = runAs(user, password, systemId, "user_authenticate", new HashMap<String, String>(), true);
			if (response.getStatus() == 0) {
				IMsmsParameterValue value = response.get("category");
				category = value == null || value.getValue() == null ? "unknown" : value.getValue().toString();
			} else if (!"CONNECTION_ERROR".equals(response.getErrorCode())) {
				category = "";
			}
			if (category != null) {
				session.categories.put(systemId, category);
			}
		}
		return category != null && !category.isEmpty();
	}

	/** Runs a command on a system as the given user. */
	private MishmashMapResponse runAs(String user, String password, String systemId, String action, Map<String, String> arguments,
			boolean isQuery) {
		Map<String, String> msmsParams = new HashMap<String, String>();
		msmsParams.put("_username", user);
		msmsParams.put("_user_password", password);
		msmsParams.put("_is_query", String.valueOf(isQuery));
		try {
			return super.performCall(systemId, action, arguments, msmsParams);
		} catch (MsmsException e) {
			MishmashMapResponse response = new MishmashMapResponse();
			response.addStatusContent("CONNECTION_ERROR", 1, e.getMessage());
			return response;
		}
	}

	boolean isManagerAccessCode(String code) {
		return managerAccessCode != null && managerAccessCode.equals(code);
	}

	@Override
	public long getTimeTillInvalidateEnabled() {
		Long last = invalidations.get(caller());
		return last == null ? 0 : Math.max(0, last + INVALIDATE_INTERVAL - System.currentTimeMillis());
	}

	/**
	 * The user's session is dropped: each system is asked again at its next call.
	 */
	@Override
	public void invalidateUserAuthSessions(boolean includingCurrent) {
		sessions.remove(caller());
		invalidations.put(caller(), System.currentTimeMillis());
		serverLog(caller() + ": sessions invalidated");
	}

	@Override
	public void invalidateAllAuthSessions() throws MsmsAUthenticationFailureException {
		sessions.clear();
	}

	/* ------- the systems, as a user sees them ------- */

	/** The suspended systems, as they were when suspended, by id. */
	private final Map<String, SystemIdentifier> suspended = new ConcurrentHashMap<String, SystemIdentifier>();

	/**
	 * Every system the server monitors, each telling whether it accepts the user, and the
	 * suspended ones (status Suspended).
	 */
	@Override
	public Collection<SystemIdentifier> getAllManagedSystems() {
		String[] caller = CALLER.get();
		List<SystemIdentifier> systems = new ArrayList<SystemIdentifier>();
		List<SystemIdentifier> all = new ArrayList<SystemIdentifier>(super.getAllManagedSystems());
		all.addAll(suspended.values());
		for (SystemIdentifier system : all) {
			boolean authorized = caller != null && isAuthorized(caller[0], caller[1], system.getMachineId());
			SystemIdentifier identifier = new SystemIdentifier(system.getName(), system.getMachineId(), system.getMachineIps(),
					system.getStatus(), system.isConnected(), authorized, system.isRobotAuthenticated());
			identifier.setRebuildDonePercent(system.getRebuildDonePercent());
			systems.add(identifier);
		}
		return systems;
	}

	/**
	 * @return the id of the monitored system at the address
	 * @throws MsmsMachineNotMonitoredException when the server does not monitor it
	 */
	@Override
	public String addMachineByAddress(String... address) throws MsmsException {
		for (String each : address) {
			String id = super.getMachineIdByAddress(each.replaceFirst(":\\d+$", ""));
			if (id != null) {
				return id;
			}
		}
		throw new MsmsMachineNotMonitoredException("The server does not monitor " + Arrays.asList(address), "Not monitored");
	}

	/** The user's view only: the server keeps monitoring. */
	@Override
	public void removeMachineById(String machineId) {
	}

	/** The user's view only: the server keeps monitoring. */
	@Override
	public void removeAllSystemsFromProxy() {
	}

	/** A user does not stop the server's engine. */
	@Override
	public void stopMonitorAndClear() {
	}

	/**
	 * The command runs with the user's own credentials.
	 */
	@Override
	public MishmashMapResponse performCall(String systemId, String action, Map<String, String> systemParams, Map<String, String> msmsParams)
			throws MsmsException {
		return super.performCall(systemId, action, systemParams, asCaller(msmsParams));
	}

	@Override
	public Map<String, MishmashMapResponse> performCall(Collection<String> systemsIds, String action, Map<String, Map<String, String>> systemParams,
			Map<String, String> msmsParams) throws MsmsException {
		return super.performCall(systemsIds, action, systemParams, asCaller(msmsParams));
	}

	private static Map<String, String> asCaller(Map<String, String> msmsParams) {
		Map<String, String> params = msmsParams == null ? new HashMap<String, String>() : new HashMap<String, String>(msmsParams);
		String[] caller = CALLER.get();
		if (caller != null) {
			params.put("_username", caller[0]);
			params.put("_user_password", caller[1]);
		}
		return params;
	}

	/** Set while the users are read for getUserPrivileges (whose reading asks for privileges again). */
	private static final ThreadLocal<Boolean> READING_USERS = new ThreadLocal<Boolean>();

	/**
	 * The user's category on the system (from its session) and the domains of its account there.
	 */
	@Override
	public UserOnSystemPrivileges getUserPrivileges(String systemId) {
		String[] caller = CALLER.get();
		if (caller == null || READING_USERS.get() != null || !isAuthorized(caller[0], caller[1], systemId)) {
			return super.getUserPrivileges(systemId);
		}
		List<Map<String, IMsmsParameterValue>> users;
		READING_USERS.set(true);
		try {
			users = objects(systemId, DbObjectTypeEnum.USER);
		} finally {
			READING_USERS.remove();
		}
		List<String> domains = new ArrayList<String>();
		for (Map<String, IMsmsParameterValue> user : users) {
			if (caller[0].equals(text(user, "name"))) {
				for (String domain : text(user, "domain").split(",")) {
					if (!domain.trim().isEmpty()) {
						domains.add(domain.trim());
					}
				}
			}
		}
		return new UserOnSystemPrivileges(systemId, caller[0], sessions.get(caller[0]).categories.get(systemId), domains);
	}

	/** The monitored objects of a type on a system. */
	List<Map<String, IMsmsParameterValue>> objects(String systemId, DbObjectTypeEnum type) {
		IMsmsParameterValue value = super.performCall(systemId, type).get(type.getDescriptiveName());
		return value instanceof MsmsCollectionValue ? ((MsmsCollectionValue) value).getValue() : Collections.<Map<String, IMsmsParameterValue>> emptyList();
	}

	static String text(Map<String, IMsmsParameterValue> object, String field) {
		IMsmsParameterValue value = object == null ? null : object.get(field);
		return value == null || value.getValue() == null ? "" : value.getValue().toString();
	}

	/* ------- the server's systems ------- */

	@Override
	public String addMachineByAddressToMonitor(String... address) throws MsmsException {
		try {
			String id = super.addMachineByAddress(address);
			database.systemAdded(id);
			return id;
		} catch (InterruptedException e) {
			throw new MsmsException("Interrupted while adding " + Arrays.asList(address), e);
		}
	}

	@Override
	public boolean removeMachineByIdFromMonitor(String machineId) throws MsmsException {
		if (suspended.remove(machineId) != null) {
			super.removeMachineById(machineId);
			return true;
		}
		database.systemRemoved(machineId);
		super.removeMachineById(machineId);
		return true;
	}

	@Override
	public void removeAllSystemsFromMonitor() throws MsmsException {
		for (SystemIdentifier system : super.getAllManagedSystems()) {
			removeMachineByIdFromMonitor(system.getMachineId());
		}
		suspended.clear();
		super.removeAllSystemsFromProxy();
	}

	@Override
	public void suspendMachineByIdFromMonitor(String machineId) throws MsmsException {
		for (SystemIdentifier system : super.getAllManagedSystems()) {
			if (system.getMachineId().equals(machineId)) {
				super.suspendMachineByIdFromMonitor(machineId);
				suspended.put(machineId, new SystemIdentifier(system.getName(), machineId, system.getMachineIps(), "Suspended", false,
						system.isAuthorizedForUser(), system.isRobotAuthenticated()));
				return;
			}
		}
		throw new MsmsMachineNotMonitoredException("System " + machineId + " is not monitored", "Not monitored");
	}

	@Override
	public void resumeMachineByIdFromMonitor(String machineId) throws MsmsException {
		super.resumeMachineByIdFromMonitor(machineId);
		suspended.remove(machineId);
	}

	@Override
	public String modifyMachineAddressToMonitor(String machineId, String[] newAddresses) throws MsmsException {
		super.removeMachineById(machineId);
		try {
			return super.addMachineByAddress(newAddresses);
		} catch (InterruptedException e) {
			throw new MsmsException("Interrupted while adding " + Arrays.asList(newAddresses), e);
		}
	}

	/* ------- the robot user's accounts on the systems ------- */

	/**
	 * Defines the robot user on each system (category readonly), logged in there as the given
	 * administrator.
	 */
	@Override
	public Map<String, MishmashMapResponse> performAddSystemsAccountUser(Collection<String> systemsIds, String adminUser, String adminPassword,
			boolean isQuery) throws MsmsException {
		Map<String, String> arguments = robotArguments();
		arguments.put("category", "readonly");
		return runOnEach(systemsIds, adminUser, adminPassword, "user_define", arguments, isQuery);
	}

	/**
	 * Gives the robot user its current password on each system, logged in there as the given
	 * administrator.
	 */
	@Override
	public Map<String, MishmashMapResponse> performUpdateSystemsAccountUser(Collection<String> systemsIds, String adminUser,
			String adminPassword, boolean isQuery) throws MsmsException {
		return runOnEach(systemsIds, adminUser, adminPassword, "user_update", robotArguments(), isQuery);
	}

	/**
	 * The given user becomes the robot user when each system accepts it.
	 */
	@Override
	public Map<String, MishmashMapResponse> performDesignateSystemsAccountUser(Collection<String> systemsIds, String user, String password,
			boolean isQuery) throws MsmsException {
		Map<String, MishmashMapResponse> responses = runOnEach(systemsIds, user, password, "user_authenticate", new HashMap<String, String>(), true);
		for (MishmashMapResponse response : responses.values()) {
			if (response.getStatus() != 0) {
				return responses;
			}
		}
		setRobot(user, password);
		return responses;
	}

	private Map<String, String> robotArguments() throws MsmsRobotUserNotSetException {
		if (robotUser == null || robotPassword == null) {
			throw new MsmsRobotUserNotSetException("The server's robot user is not set");
		}
		Map<String, String> arguments = new HashMap<String, String>();
		arguments.put("user", robotUser);
		arguments.put("password", robotPassword);
		arguments.put("password_verify", robotPassword);
		return arguments;
	}

	private Map<String, MishmashMapResponse> runOnEach(Collection<String> systemsIds, String user, String password, String action,
			Map<String, String> arguments, boolean isQuery) {
		Map<String, MishmashMapResponse> responses = new LinkedHashMap<String, MishmashMapResponse>();
		for (String systemId : systemsIds) {
			responses.put(systemId, runAs(user, password, systemId, action, new HashMap<String, String>(arguments), isQuery));
		}
		return responses;
	}

	/* ------- the manager access code and the robot user ------- */

	@Override
	public boolean authenticateManagerAccessCode(String code) {
		boolean accepted = isManagerAccessCode(code);
		serverLog(caller() + ": manager access code " + (accepted ? "accepted" : "refused"));
		return accepted;
	}

	@Override
	public ChangeCredentialsResult changeManagerAccessCode(String oldAccessCode, String newAccessCode) {
		ChangeCredentialsResult result = isManagerAccessCode(oldAccessCode) ? checkNew(oldAccessCode, newAccessCode) : ChangeCredentialsResult.NOT_AUTHORIZED;
		if (result == ChangeCredentialsResult.SUCCESS) {
			managerAccessCode = newAccessCode;
		}
		audit(caller(), "changeManagerAccessCode: " + result, null);
		return result;
	}

	private static ChangeCredentialsResult checkNew(String old, String wanted) {
		if (wanted == null || wanted.trim().isEmpty() || wanted.length() < 4) {
			return ChangeCredentialsResult.PW_NOT_VALID;
		}
		return wanted.equals(old) ? ChangeCredentialsResult.PW_NOT_CHANGED : ChangeCredentialsResult.SUCCESS;
	}

	/**
	 * The old user must be the robot (when there is one); the manager access code of the call
	 * authorizes the change, so the old password is not asked for.
	 */
	@Override
	public ChangeCredentialsResult setServerRobotCredentials(String oldUser, String oldPassword, String newUser, String newPassword) {
		ChangeCredentialsResult result;
		if (robotUser != null && !robotUser.equals(oldUser)) {
			result = ChangeCredentialsResult.NOT_AUTHORIZED;
		} else if (newUser == null || newUser.trim().isEmpty()) {
			result = ChangeCredentialsResult.PW_NOT_VALID;
		} else {
			result = newUser.equals(robotUser) ? checkNew(robotPassword, newPassword) : checkNew(null, newPassword);
		}
		if (result == ChangeCredentialsResult.SUCCESS) {
			setRobot(newUser, newPassword);
		}
		return result;
	}

	private void setRobot(String user, String password) {
		robotUser = user;
		robotPassword = password;
		changeUserCredentials(user, password);
		serverLog("robot user is now " + user);
	}

	@Override
	public boolean setServerRobotDomainName(String domainName) {
		robotDomain = domainName == null ? "" : domainName.trim();
		return true;
	}

	@Override
	public RobotUserData getServerRobotUserData() throws MsmsException {
		if (robotUser == null) {
			throw new MsmsRobotUserNotSetException("The server's robot user is not set");
		}
		return new RobotUserData(robotUser, robotPassword != null, robotDomain);
	}

	/* ------- workspaces ------- */

	@Override
	public String loadSharedWorkspace() {
		return sharedWorkspace;
	}

	@Override
	public void saveSharedWorkspace(String xmlData) {
		sharedWorkspace = xmlData;
	}

	@Override
	public String loadWorkspace(String user) {
		return workspaces.get(user);
	}

	@Override
	public void saveWorkspace(String user, String xmlData) {
		workspaces.put(user, xmlData);
	}

	/* ------- e-mail ------- */

	@Override
	public SMTPConfiguration getSMTPConfiguration() {
		return new SMTPConfiguration(smtp);
	}

	@Override
	public void setSMTPConfiguration(SMTPConfiguration configuration) {
		smtp = new SMTPConfiguration(configuration);
	}

	/**
	 * Hands the mail to the configured gateway for each destination; with e-mail disabled it is
	 * only written to the server log.
	 */
	@Override
	public void sendMail(String subject, String body) throws MsmsException {
		SMTPConfiguration configuration = smtp;
		serverLog("mail \"" + subject + "\" to " + configuration.getDestinations() + (configuration.isEnabled() ? " via " + configuration.getIP() : " (e-mail disabled, recorded only)"));
		if (!configuration.isEnabled()) {
			return;
		}
		if (configuration.getDestinations().isEmpty()) {
			throw new MsmsException("No e-mail destinations are configured", "No destinations");
		}
		Properties properties = new Properties();
		properties.put("mail.smtp.host", configuration.getIP());
		properties.put("mail.smtp.port", String.valueOf(configuration.getPort() > 0 ? configuration.getPort() : 25));
		properties.put("mail.smtp.connectiontimeout", "10000");
		properties.put("mail.smtp.timeout", "10000");
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(configuration.getFromAddress()));
			for (String destination : configuration.getDestinations()) {
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(destination));
			}
			message.setSubject(subject);
			message.setText(body);
			Transport.send(message);
		} catch (MessagingException e) {
			throw new MsmsException("The mail could not be sent through " + configuration.getIP() + ": " + e.getMessage(), e);
		}
	}

	/* ------- certificates ------- */

	/**
	 * The systems whose certificate the server's trust store does not hold, or that expired.
	 */
	@Override
	public Map<String, List<CertificateErrorHolder.CertificateError>> getAllCertificatesProblems() throws MsmsException {
		Map<String, List<CertificateErrorHolder.CertificateError>> problems = new HashMap<String, List<CertificateErrorHolder.CertificateError>>();
		for (SystemIdentifier system : super.getAllManagedSystems()) {
			List<CertificateErrorHolder.CertificateError> errors = getSystemCertificateError(system.getMachineId());
			if (!errors.isEmpty()) {
				problems.put(system.getMachineId(), errors);
			}
		}
		return problems;
	}

	@Override
	public List<CertificateErrorHolder.CertificateError> getSystemCertificateError(String machineId) throws MsmsException {
		List<CertificateErrorHolder.CertificateError> errors = new ArrayList<CertificateErrorHolder.CertificateError>();
		Certificate[] chain = getSystemCertificate(machineId);
		if (chain == null || chain.length == 0) {
			return errors;
		}
		boolean trusted = false;
		for (CertificateHolder holder : trustStore.values()) {
			trusted |= holder.getCert().equals(chain[0]);
		}
		if (!trusted) {
			errors.add(new CertificateErrorHolder.CertificateError(chain[0], CertificateErrorHolder.CERTIFICATE_PROBLEM.CERTIFICATE_NOT_TRUSTED));
		}
		if (chain[0] instanceof X509Certificate && ((X509Certificate) chain[0]).getNotAfter().before(new Date())) {
			errors.add(new CertificateErrorHolder.CertificateError(chain[0], CertificateErrorHolder.CERTIFICATE_PROBLEM.CERTIFICATE_EXPIRED));
		}
		return errors;
	}

	/**
	 * @param isOnce true to trust it until the server stops (all the stand-in keeps anyway)
	 */
	@Override
	public boolean acceptCertificate(Certificate certificate, String alias, boolean isOnce) {
		if (alias == null) {
			alias = ((X509Certificate) certificate).getSubjectX500Principal().getName();
		}
		trustStore.put(alias, new CertificateHolder(alias, certificate, !isOnce, false));
		return true;
	}

	@Override
	public List<CertificateHolder> getCertificates() {
		return new ArrayList<CertificateHolder>(trustStore.values());
	}

	@Override
	public boolean removeCertificate(String alias, boolean isGlobal) {
		return trustStore.remove(alias) != null;
	}

	/**
	 * @param alias null to name each certificate by its subject
	 * @return false when the text holds no certificate
	 */
	@Override
	public boolean importCertificates(String alias, String certificatePEM) {
		try {
			Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509").generateCertificates(
					new ByteArrayInputStream(certificatePEM.getBytes(StandardCharsets.US_ASCII)));
			int i = 0;
			for (Certificate certificate : certificates) {
				String name = alias == null ? ((X509Certificate) certificate).getSubjectX500Principal().getName() : i == 0 ? alias : alias + "-" + i;
				i++;
				trustStore.put(name, new CertificateHolder(name, certificate, true, false));
			}
			return i > 0;
		} catch (CertificateException e) {
			log.warn("No certificate in what was imported as " + alias, e);
			return false;
		}
	}

	/**
	 * Keeps the PKCS#12 file uploaded earlier as the server's certificate (the stand-in's RMI is
	 * not secured by it).
	 */
	@Override
	public ScriptUtil.ScriptResult importServerCertificate(String fileId, String password) {
		File file = uploaded(fileId);
		if (!file.isFile()) {
			return new ScriptUtil.ScriptResult(ScriptUtil.ScriptResultCode.FILE_NOT_FOUND.ordinal(), "No uploaded file " + fileId);
		}
		try (InputStream in = new FileInputStream(file)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password == null ? new char[0] : password.toCharArray());
			serverCertificate = store;
			return new ScriptUtil.ScriptResult(ScriptUtil.ScriptResultCode.SUCCESS.ordinal(), "Server certificate replaced");
		} catch (Exception e) {
			return new ScriptUtil.ScriptResult(ScriptUtil.ScriptResultCode.FILE_NOT_VALID.ordinal(), e.getMessage());
		}
	}

	/* ------- files, upgrade, logs and reports ------- */

	private File uploaded(String fileId) {
		return new File(new File(folder, "uploads"), new File(fileId).getName());
	}

	@Override
	public void putExportedFileContents(FileDataChunk chunk, boolean append) {
		try (OutputStream out = new FileOutputStream(uploaded(chunk.getName()), append)) {
			out.write(chunk.getData(), 0, chunk.getBytesRead());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot store " + chunk.getName(), e);
		}
	}

	@Override
	public String getServerVersion() {
		return version;
	}

	@Override
	public boolean getServerIsStandaloneApplication() {
		return true;
	}

	/**
	 * Takes the uploaded kit (a gzipped tar with version.properties, or holding a .bin kit with them in its
	 * header) as the server's new version;
	 * the stand-in installs no code, so its API stays.
	 */
	@Override
	public Map<UpgradeCode, String> upgradeServer(String fileId) {
		Map<UpgradeCode, String> result = new EnumMap<UpgradeCode, String>(UpgradeCode.class);
		File kit = uploaded(fileId);
		StringBuilder upgradeLog = new StringBuilder(new Date() + " upgrade with " + kit.getName() + "\n");
		String kitVersion = null;
		if (!kit.isFile()) {
			result.put(UpgradeCode.FILE_NOT_FOUND, "No uploaded kit " + fileId);
		} else {
			try {
				byte[] entry = Reports.tarEntry(new GZIPInputStream(new FileInputStream(kit)), "version.properties");
				if (entry == null) {
					// a stand-alone server's kit (.bin) comes packed with the licence files; its version.properties
					// is in the kit's script header, between <<VERSION_PROPERTIES and VERSION_PROPERTIES
					byte[] bin = Reports.tarEntry(new GZIPInputStream(new FileInputStream(kit)), "*.bin");
					String header = bin == null ? "" : new String(bin, StandardCharsets.ISO_8859_1);
					int start = header.indexOf("<<VERSION_PROPERTIES\n");
					int end = start < 0 ? -1 : header.indexOf("\nVERSION_PROPERTIES", start);
					entry = end < 0 ? null : header.substring(start + "<<VERSION_PROPERTIES\n".length(), end).getBytes(StandardCharsets.ISO_8859_1);
				}
				Properties properties = new Properties();
				if (entry != null) {
					properties.load(new ByteArrayInputStream(entry));
				}
				kitVersion = properties.getProperty("version");
			} catch (IOException e) {
				upgradeLog.append(e).append('\n');
			}
			if (kitVersion == null) {
				result.put(UpgradeCode.FILE_NOT_VALID, "The kit holds no version.properties with a version");
			} else {
				upgradeLog.append("version ").append(version).append(" -> ").append(kitVersion).append('\n');
				version = kitVersion;
				result.put(UpgradeCode.SUCCESS, kitVersion);
			}
		}
		upgradeLog.append(result.keySet().iterator().next()).append('\n');
		lastUpgradeLog = upgradeLog.toString();
		serverLog(lastUpgradeLog.trim());
		return result;
	}

	@Override
	public String getLastUpgradeLogContents() {
		return lastUpgradeLog;
	}

	@Override
	public String gatherServerLogs() {
		return newFile("server_logs_", ".tar.gz", Reports.tarGz("server.log", lines(serverLog)));
	}

	@Override
	public String gatherAuditLog() {
		return newFile("audit_log_", ".zip", Reports.zip(Collections.singletonMap("audit.log", lines(auditLog))));
	}

	@Override
	public String generateCapacityReports(Collection<String> systemsIds, String fileName, AdditionalReportParams params) throws MsmsException {
		return newFile("capacity_", ".zip", Reports.capacity(this, systemsIds, params));
	}

	@Override
	public String generateLicensingReport(Collection<String> systemsIds, String fileName, AdditionalReportParams params) throws MsmsException {
		return newFile("licensing_", ".pdf", Reports.licensing(database.licensingData(systemsIds), params));
	}

	private static byte[] lines(List<String> lines) {
		synchronized (lines) {
			return (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
		}
	}

	/** A file for download; its name is its id. */
	private String newFile(String prefix, String suffix, byte[] contents) {
		try {
			File file = File.createTempFile(prefix, suffix, folder);
			Files.write(file.toPath(), contents);
			return file.getName();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + prefix + suffix, e);
		}
	}

	@Override
	public FileDataChunk getExportedFileContents(String fileId, int offset, int size, boolean deleteWhenDone) {
		File file = new File(folder, new File(fileId).getName());
		if (!file.isFile()) {
			return super.getExportedFileContents(fileId, offset, size, deleteWhenDone);
		}
		try {
			byte[] all = Files.readAllBytes(file.toPath());
			FileDataChunk chunk = new FileDataChunk(fileId, offset);
			byte[] data = Arrays.copyOfRange(all, Math.min(offset, all.length), Math.min(all.length, offset + size));
			chunk.setData(data);
			chunk.setBytesRead(data.length);
			chunk.setBytesLeft(all.length - offset - data.length);
			if (deleteWhenDone && chunk.getBytesLeft() == 0) {
				file.delete();
			}
			return chunk;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + fileId, e);
		}
	}

	/* ------- the server's own database ------- */

	@Override
	protected PersistentObjects getPersistentObjects() {
		return database;
	}

	@Override
	public boolean isPersistentObjectsChanged(Collection<PersistentDbObjectTypeEnum> persistentObjectTypes, long index) {
		return database.getIndex() > index;
	}

	@Override
	public MishmashMapResponse performDbOperation(DbOperation<?> operation) {
		MishmashMapResponse response = database.perform(operation);
		if (response.getStatus() == 0) {
			audit(caller(), "performDbOperation " + operation.getOperationType(), null);
		}
		return response;
	}

	@Override
	public LicensingData getLicensingData() {
		List<String> ids = new ArrayList<String>();
		for (SystemIdentifier system : super.getAllManagedSystems()) {
			ids.add(system.getMachineId());
		}
		return database.licensingData(ids);
	}

	/** Whether the engine has loaded the system's objects. */
	boolean isLoaded(String systemId) {
		for (SystemIdentifier system : super.getAllManagedSystems()) {
			if (system.getMachineId().equals(systemId)) {
				return system.isConnected();
			}
		}
		return false;
	}

	/** The monitored systems' names, by id. */
	Map<String, String> systemNames() {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (SystemIdentifier system : super.getAllManagedSystems()) {
			names.put(system.getMachineId(), system.getName());
		}
		return names;
	}
}
