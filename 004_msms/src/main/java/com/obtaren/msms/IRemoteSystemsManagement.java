package com.obtaren.msms;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The management server as the systems-management proxy reaches it over Java RMI, bound under
 * NAME in the registry at the server's address and port: one call that names the method of
 * IResilientSystemsManagement, IMsmsAdministration or ICompatibility to run on the server and
 * passes its arguments, for the user of the GUI. The server answers with the method's result or
 * raises its exception.
 */
public interface IRemoteSystemsManagement extends Remote {

	/** The name the server is bound under in its RMI registry. */
	String NAME = "IResilientSystemsManagement";

	/** The port of a management server when none is given. */
	int DEFAULT_PORT = 1199;

	/**
	 * Runs a method on the server.
	 * 
	 * @param user the user of the GUI
	 * @param password its password
	 * @param managerAccessCode the manager access code the user authenticated with, null for none
	 * @param method the method's name
	 * @param parameterTypes the method's parameter types
	 * @param arguments the arguments (serializable)
	 * @return the method's result
	 */
	Object call(String user, String password, String managerAccessCode, String method, Class<?>[] parameterTypes,
			Object[] arguments) throws RemoteException, Exception;
}
