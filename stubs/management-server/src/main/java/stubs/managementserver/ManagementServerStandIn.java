package stubs.managementserver;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.msms.ICompatibility;
import com.obtaren.msms.IMsmsAdministration;
import com.obtaren.msms.IRemoteSystemsManagement;
import com.obtaren.msms.IResilientSystemsManagement;
import com.obtaren.msms.persistent_database.dbOperations.LicenseOperation;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Stands in for a management server, a server that monitors storage systems for the GUI (none is
 * available here). It is no rebuild of one: it runs the project's own engine (ServerEngine, the
 * in-process proxy of 004 logged in to the systems with the robot user) on the systems it is
 * given, and exports it over Java RMI as IRemoteSystemsManagement at the address and port of its
 * command line. Each call is made for the GUI's user, who must be known to one of the systems;
 * administration calls also need the manager access code. It keeps its own settings in memory
 * only.
 * 
 * <pre>
 * java stubs.managementserver.ManagementServerStandIn [--address 127.0.0.1] [--port 1199]
 *      [--system ip[:port]]... [--robot user=password] [--access-code code]
 * </pre>
 */
public final class ManagementServerStandIn implements IRemoteSystemsManagement, AutoCloseable {

	private static final Logger log = Logger.getLogger(ManagementServerStandIn.class);

	/** The calls that stay in the GUI's process: a server does not answer them. */
	private static final Set<String> LOCAL_CALLS = new HashSet<String>(Arrays.asList("moveToServerMode", "moveToDirectMode",
			"changeUserCredentials", "addNotificationsListener", "setResilientListener", "acceptCertificateToLocalTrustStore",
			"getCertificatesFromLocalTrustStore", "removeCertificateFromLocalTrustStore", "importCertificatesToLocalTrustStore",
			"getServerCertificateError", "isServerErrorIsCertificateError", "getServerCertificate"));

	/**
	 * The calls any user may make: the compatibility check, and what the GUI asks when the user
	 * is known to no system (which systems, and ending the user's sessions).
	 */
	private static final Set<String> OPEN_CALLS = new HashSet<String>(Arrays.asList("getServerVersion", "getServerAPI",
			"getServerIsStandaloneApplication", "isOnline", "getServerTime", "getAllManagedSystems", "getTimeTillInvalidateEnabled",
			"invalidateUserAuthSessions"));

	/**
	 * The administration calls that need no access code: the access code itself, reading the
	 * certificates of the systems, and the shared workspace, which the GUI of any user completes
	 * with the server's systems it lacks.
	 */
	private static final Set<String> USER_ADMINISTRATION_CALLS = new HashSet<String>(Arrays.asList("authenticateManagerAccessCode",
			"changeManagerAccessCode", "getAllCertificatesProblems", "getSystemCertificateError", "getSystemCertificate", "saveSharedWorkspace"));

	/** Further calls that need the access code: the server's logs and licences. */
	private static final Set<String> ADMINISTRATION_CALLS = new HashSet<String>(Arrays.asList("gatherServerLogs", "gatherAuditLog",
			"getLicensingData", "generateLicensingReport", "putExportedFileContents", "upgradeServer", "getLastUpgradeLogContents"));

	private static final Class<?>[] INTERFACES = { IResilientSystemsManagement.class, IMsmsAdministration.class, ICompatibility.class };

	/** The server main started: RMI holds no strong reference to an object only a local registry names. */
	private static ManagementServerStandIn running;

	private final String address;
	private final int port;
	private final ServerEngine engine;
	private final Registry registry;

	private ManagementServerStandIn(String address, int port, ServerEngine engine) throws IOException {
		this.address = address;
		this.port = port;
		this.engine = engine;
		System.setProperty("java.rmi.server.hostname", address);
		AddressSocketFactory sockets = new AddressSocketFactory(InetAddress.getByName(address));
		registry = LocateRegistry.createRegistry(port, null, sockets);
		registry.rebind(NAME, UnicastRemoteObject.exportObject(this, port, null, sockets));
	}

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
		running = start(args);
	}

	/**
	 * Starts the engine on the systems (waiting for each to load), then exports it.
	 * 
	 * @param args as in the class comment; port 0 takes a free port
	 */
	public static ManagementServerStandIn start(String... args) throws Exception {
		String address = "127.0.0.1";
		int port = DEFAULT_PORT;
		String robot = null;
		String accessCode = null;
		List<String> systems = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			String value = i + 1 < args.length ? args[i + 1] : null;
			if (value == null || !Arrays.asList("--address", "--port", "--system", "--robot", "--access-code").contains(args[i])) {
				throw new IllegalArgumentException("Unknown or incomplete option " + args[i]);
			}
			i++;
			switch (args[i - 1]) {
			case "--address":
				address = value;
				break;
			case "--port":
				port = Integer.parseInt(value);
				break;
			case "--system":
				systems.add(value);
				break;
			case "--robot":
				robot = value;
				break;
			default:
				accessCode = value;
			}
		}
		if (port == 0) {
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(address))) {
				port = free.getLocalPort();
			}
		}
		System.setProperty("readXMLconfig", "false");
		int split = robot == null ? -1 : robot.indexOf('=');
		ServerEngine engine = new ServerEngine(split < 0 ? robot : robot.substring(0, split), split < 0 ? null : robot.substring(split + 1),
				accessCode);
		for (String system : systems) {
			try {
				engine.addMachineByAddressToMonitor(system);
			} catch (Exception e) {
				log.error("Cannot monitor " + system, e);
			}
		}
		ManagementServerStandIn server = new ManagementServerStandIn(address, port, engine);
		engine.serverLog("Management server stand-in at " + address + ":" + port + " monitors " + systems);
		return server;
	}

	public int getPort() {
		return port;
	}

	ServerEngine getEngine() {
		return engine;
	}

	/**
	 * Stops exporting; with the engine, when stopEngine.
	 */
	public void close(boolean stopEngine) throws Exception {
		UnicastRemoteObject.unexportObject(this, true);
		UnicastRemoteObject.unexportObject(registry, true);
		if (stopEngine) {
			engine.stopEngine();
		}
	}

	/**
	 * Exports the engine again after close(false), as a server that restarted.
	 */
	public ManagementServerStandIn restart() throws IOException {
		return new ManagementServerStandIn(address, port, engine);
	}

	@Override
	public void close() throws Exception {
		close(true);
	}

	/**
	 * Runs the method on the engine for the user, after checking the user (and the access code
	 * for administration calls).
	 */
	@Override
	public Object call(String user, String password, String managerAccessCode, String method, Class<?>[] parameterTypes,
			Object[] arguments) throws Exception {
		Method called = null;
		for (Class<?> type : INTERFACES) {
			try {
				called = type.getMethod(method, parameterTypes);
				break;
			} catch (NoSuchMethodException e) {
				// in another interface
			}
		}
		if (called == null || LOCAL_CALLS.contains(method)) {
			throw new UnsupportedOperationException("The management server does not answer " + method);
		}
		if (!OPEN_CALLS.contains(method)) {
			engine.authenticate(user, password);
		}
		boolean administration = (called.getDeclaringClass() == IMsmsAdministration.class && !USER_ADMINISTRATION_CALLS.contains(method))
				|| ADMINISTRATION_CALLS.contains(method) || (method.equals("performDbOperation") && arguments[0] instanceof LicenseOperation);
		if (administration && !engine.isManagerAccessCode(managerAccessCode)) {
			engine.serverLog(user + ": " + method + " refused without the manager access code");
			throw new MsmsAUthenticationFailureException("The manager access code is needed for " + method,
					MsmsAUthenticationFailureException.AUTHENTICATION_FAILURE);
		}
		ServerEngine.CALLER.set(new String[] { user, password });
		try {
			Object result = called.invoke(engine, arguments);
			if (administration && !method.matches("(get|is|gather|performDbOperation).*")) {
				engine.audit(user, method, arguments);
			}
			return serializable(result);
		} catch (InvocationTargetException e) {
			engine.serverLog(user + ": " + method + " failed: " + e.getCause());
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
		} finally {
			ServerEngine.CALLER.remove();
		}
	}

	/** Collection views are sent back as lists. */
	private static Object serializable(Object result) {
		if (result instanceof Collection && !(result instanceof Serializable)) {
			return new ArrayList<Object>((Collection<?>) result);
		}
		if (result instanceof Map && !(result instanceof Serializable)) {
			return new LinkedHashMap<Object, Object>((Map<?, ?>) result);
		}
		return result;
	}

	@Override
	public String toString() {
		return "management server stand-in at " + address + ":" + port;
	}

	/**
	 * Listens at one address only (the registry and the exported engine share the port).
	 */
	private static final class AddressSocketFactory implements RMIServerSocketFactory {
		private final InetAddress address;

		AddressSocketFactory(InetAddress address) {
			this.address = address;
		}

		@Override
		public ServerSocket createServerSocket(int port) throws IOException {
			ServerSocket socket = new ServerSocket();
			socket.setReuseAddress(true);
			socket.bind(new java.net.InetSocketAddress(address, port));
			return socket;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof AddressSocketFactory && ((AddressSocketFactory) other).address.equals(address);
		}

		@Override
		public int hashCode() {
			return address.hashCode();
		}
	}
}
