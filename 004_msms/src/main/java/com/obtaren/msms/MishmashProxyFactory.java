package com.obtaren.msms;

/**
 * Makes the object the GUI does all its systems management through.
 */
public class MishmashProxyFactory {

	private MishmashProxyFactory() {
	}

	/**
	 * A proxy that works in direct mode (through a monitoring engine in this process) until it is
	 * moved to server mode. It implements IResilientSystemsManagement, IMsmsAdministration and
	 * ICompatibility. Unless the system property readXMLconfig is "false", its engine starts
	 * monitoring the systems of xiv-systems.xml; otherwise systems are added with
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
		LocalSystemsManagementProxy proxy = new LocalSystemsManagementProxy(userName, password);
		proxy.setResilientListener(resilientListener);
		return proxy;
	}
}
