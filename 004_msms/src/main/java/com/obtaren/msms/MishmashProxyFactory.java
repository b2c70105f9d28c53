package com.obtaren.msms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the object the GUI does all its systems management through.
 */
public class MishmashProxyFactory {

	/**
	 * The calls that stay in this process in server mode too: mode switches, credentials,
	 * listeners, isOnline, removing the proxy's own systems (those of its engine: a server keeps
	 * monitoring its systems, and one that cannot be reached must not stop a move to another) and
	 * the local trust store (the certificates of management servers).
	 */
	private static final Set<String> LOCAL_CALLS = new HashSet<String>(Arrays.asList("moveToServerMode", "moveToDirectMode",
			"changeUserCredentials", "isOnline", "addNotificationsListener", "setResilientListener", "removeAllSystemsFromProxy",
			"acceptCertificateToLocalTrustStore",
			"getCertificatesFromLocalTrustStore", "removeCertificateFromLocalTrustStore", "importCertificatesToLocalTrustStore",
			"getServerCertificateError", "isServerErrorIsCertificateError", "getServerCertificate"));

	private MishmashProxyFactory() {
	}

	/**
	 * A proxy that works in direct mode (through a monitoring engine in this process) until it is
	 * moved to server mode, and then runs every call but those local by nature on the management
	 * server (getServerAPI(true) asks this process). It implements IResilientSystemsManagement,
	 * IMsmsAdministration and ICompatibility. Unless the system property readXMLconfig is "false",
	 * its engine starts monitoring the systems of xiv-systems.xml; otherwise systems are added with
	 * addMachineByAddress.
	 * 
	 * @param userName the user the systems are logged in to with (may be null until
	 *        changeUserCredentials gives it)
	 * @param password its password (may be null until changeUserCredentials gives it)
	 * @param resilientListener told when the connection to a management server is lost and back;
	 *        null for none (setResilientListener sets it later)
	 */
	public static IResilientSystemsManagement createSystemsManagementProxy(String userName, String password,
			IResilientSystemsManagementListener resilientListener) {
		final LocalSystemsManagementProxy proxy = new LocalSystemsManagementProxy(userName, password);
		proxy.setResilientListener(resilientListener);
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object self, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class && method.getName().equals("equals")) {
					return self == args[0];
				}
				ServerConnection server = proxy.getServer();
				if (server != null && method.getDeclaringClass() != Object.class && !LOCAL_CALLS.contains(method.getName())
						&& !(method.getName().equals("getServerAPI") && Boolean.TRUE.equals(args[0]))) {
					return server.call(method, args);
				}
				try {
					return method.invoke(proxy, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		return (IResilientSystemsManagement) Proxy.newProxyInstance(MishmashProxyFactory.class.getClassLoader(), new Class<?>[] {
				IResilientSystemsManagement.class, IMsmsAdministration.class, ICompatibility.class }, handler);
	}
}
