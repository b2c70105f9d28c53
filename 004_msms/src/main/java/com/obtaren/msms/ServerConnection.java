package com.obtaren.msms;

import com.obtaren.core.MsmsException;
import com.obtaren.core.MsmsIncompatibleAPIException;

import java.io.NotSerializableException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The systems-management proxy's connection to a management server (IRemoteSystemsManagement,
 * looked up in the server's RMI registry): it runs the proxy's server-side calls there with the
 * proxy's user. When the server cannot be reached it tells the proxy's resilient listener that it
 * is reconnecting, refuses calls with RemoteServerUnavailableException and looks the server up
 * again every RECONNECT_INTERVAL ms until it answers (serverReconnected) or the connection is
 * closed.
 */
class ServerConnection {

	private static final Logger log = Logger.getLogger(ServerConnection.class);

	static final long RECONNECT_INTERVAL = 3000;

	private final LocalSystemsManagementProxy proxy;
	final String host;
	final int port;
	private volatile IRemoteSystemsManagement server;
	private volatile boolean reconnecting;
	private volatile boolean closed;
	/** The manager access code the user last authenticated with. */
	private volatile String managerAccessCode;

	ServerConnection(LocalSystemsManagementProxy proxy, String host, int port) {
		this.proxy = proxy;
		this.host = host;
		this.port = port;
	}

	/**
	 * Looks the server up and checks that it has the proxy's API.
	 * 
	 * @throws RemoteServerUnavailableException when it cannot be reached (the connection then
	 *         keeps trying)
	 * @throws MsmsIncompatibleAPIException when its API is another
	 */
	void connect() throws MsmsException {
		try {
			lookUp();
		} catch (Exception e) {
			lost(e);
			throw new RemoteServerUnavailableException("The management server at " + host + ":" + port + " cannot be reached", e);
		}
		try {
			String api = (String) call("getServerAPI", new Class<?>[] { boolean.class }, false);
			if (!Mishmash.getMishmashAPI().equals(api)) {
				String version = (String) call("getServerVersion", new Class<?>[0]);
				boolean standAlone = (Boolean) call("getServerIsStandaloneApplication", new Class<?>[0]);
				throw new MsmsIncompatibleAPIException("The management server's API is " + api + ", not " + Mishmash.getMishmashAPI(), version,
						api, standAlone);
			}
		} catch (MsmsException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new MsmsException("The management server at " + host + ":" + port + " failed to tell its API", e);
		}
	}

	private void lookUp() throws RemoteException, NotBoundException {
		server = (IRemoteSystemsManagement) LocateRegistry.getRegistry(host, port).lookup(IRemoteSystemsManagement.NAME);
	}

	boolean isConnected() {
		return !reconnecting && !closed;
	}

	/**
	 * Stops using the server (and looking it up again).
	 */
	void close() {
		closed = true;
	}

	Object call(Method method, Object[] arguments) throws Exception {
		Object result = call(method.getName(), method.getParameterTypes(), arguments == null ? new Object[0] : arguments);
		// admin calls carry the code the user authenticated with
		if (method.getName().equals("authenticateManagerAccessCode") && Boolean.TRUE.equals(result)) {
			managerAccessCode = (String) arguments[0];
		} else if (method.getName().equals("changeManagerAccessCode") && "SUCCESS".equals(String.valueOf(result))) {
			managerAccessCode = (String) arguments[1];
		}
		return result;
	}

	private Object call(String method, Class<?>[] parameterTypes, Object... arguments) throws Exception {
		if (reconnecting || closed) {
			throw new RemoteServerUnavailableException("The management server at " + host + ":" + port + " is not connected");
		}
		Object[] sent = new Object[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			sent[i] = serializable(arguments[i]);
		}
		try {
			return server.call(proxy.getUserName(), proxy.getPassword(), managerAccessCode, method, parameterTypes, sent);
		} catch (ServerException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		} catch (MarshalException e) {
			if (e.getCause() instanceof NotSerializableException) {
				throw new IllegalArgumentException("Cannot send " + method + " to the management server", e);
			}
			lost(e);
			throw new RemoteServerUnavailableException("Lost the management server at " + host + ":" + port, e);
		} catch (RemoteException e) {
			lost(e);
			throw new RemoteServerUnavailableException("Lost the management server at " + host + ":" + port, e);
		}
	}

	/**
	 * Collection views (keySet(), values()) are sent as lists, and maps that are no serializable
	 * map as maps of those.
	 */
	private static Object serializable(Object argument) {
		if (argument instanceof Collection && !(argument instanceof Serializable)) {
			return new ArrayList<Object>((Collection<?>) argument);
		}
		if (argument instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) argument).entrySet()) {
				map.put(entry.getKey(), serializable(entry.getValue()));
			}
			return argument instanceof Serializable && map.equals(argument) ? argument : map;
		}
		return argument;
	}

	/**
	 * The server cannot be reached: the listener is told once, and the server is looked up again
	 * in the background until it answers.
	 */
	private synchronized void lost(Exception cause) {
		if (reconnecting || closed) {
			return;
		}
		log.warn("Lost the management server at " + host + ":" + port + ": " + cause);
		reconnecting = true;
		IResilientSystemsManagementListener listener = proxy.getResilientListener();
		if (listener != null) {
			listener.reconnectingToServer();
		}
		Thread reconnector = new Thread("Reconnecting to " + host + ":" + port) {
			@Override
			public void run() {
				reconnect();
			}
		};
		reconnector.setDaemon(true);
		reconnector.start();
	}

	private void reconnect() {
		while (!closed) {
			try {
				Thread.sleep(RECONNECT_INTERVAL);
				lookUp();
				server.call(proxy.getUserName(), proxy.getPassword(), managerAccessCode, "getServerVersion", new Class<?>[0], new Object[0]);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				log.debug("The management server at " + host + ":" + port + " is still not reachable: " + e);
				continue;
			}
			if (!closed) {
				log.info("Reconnected to the management server at " + host + ":" + port);
				reconnecting = false;
				IResilientSystemsManagementListener listener = proxy.getResilientListener();
				if (listener != null) {
					listener.serverReconnected();
				}
			}
			return;
		}
	}
}
