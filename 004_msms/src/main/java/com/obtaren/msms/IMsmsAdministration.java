package com.obtaren.msms;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.ScriptUtil;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.msms.authentication.MsAdminAuthentication;
import com.obtaren.msms.authentication.RobotUserData;
import com.obtaren.smtp.SMTPConfiguration;
import com.obtaren.ssl.CertificateHolder;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Administration of a management server: the systems it monitors, its own (robot) user and the
 * systems' accounts for it, the manager access code, the shared workspace, e-mail and
 * certificates. Without a management server (direct mode) these calls raise
 * MsmsAdministrationNotSupportedException.
 */
public interface IMsmsAdministration {

	/* ------- monitored systems ------- */

	/**
	 * @return the machine id of the added system
	 */
	String addMachineByAddressToMonitor(String... address) throws MsmsException;

	boolean removeMachineByIdFromMonitor(String machineId) throws MsmsException;

	void removeAllSystemsFromMonitor() throws MsmsException;

	/**
	 * Gives a monitored system new management addresses.
	 * 
	 * @return the system's machine id after the change
	 */
	String modifyMachineAddressToMonitor(String machineId, String[] newAddresses) throws MsmsException;

	void suspendMachineByIdFromMonitor(String machineId) throws MsmsException;

	void resumeMachineByIdFromMonitor(String machineId) throws MsmsException;

	/* ------- the systems' accounts for the robot user ------- */

	/**
	 * Creates the robot user on each system, logging in there as the given administrator.
	 * 
	 * @return each system's response, by system id
	 */
	Map<String, MishmashMapResponse> performAddSystemsAccountUser(Collection<String> systemsIds, String adminUser,
			String adminPassword, boolean isQuery) throws MsmsException;

	/**
	 * Sets the robot user's current password on each system, logging in there as the given
	 * administrator.
	 */
	Map<String, MishmashMapResponse> performUpdateSystemsAccountUser(Collection<String> systemsIds, String adminUser,
			String adminPassword, boolean isQuery) throws MsmsException;

	/**
	 * Makes the given existing user of each system the one the server monitors it with.
	 */
	Map<String, MishmashMapResponse> performDesignateSystemsAccountUser(Collection<String> systemsIds, String user,
			String password, boolean isQuery) throws MsmsException;

	/* ------- manager access code and robot user ------- */

	boolean authenticateManagerAccessCode(String managerAccessCode) throws MsmsException;

	MsAdminAuthentication.ChangeCredentialsResult changeManagerAccessCode(String oldAccessCode, String newAccessCode)
			throws MsmsAUthenticationFailureException;

	MsAdminAuthentication.ChangeCredentialsResult setServerRobotCredentials(String oldUser, String oldPassword,
			String newUser, String newPassword) throws MsmsAUthenticationFailureException;

	boolean setServerRobotDomainName(String domainName) throws MsmsAUthenticationFailureException;

	RobotUserData getServerRobotUserData() throws MsmsException;

	/**
	 * Ends the sessions of every user of the server.
	 */
	void invalidateAllAuthSessions() throws MsmsAUthenticationFailureException;

	/* ------- shared workspace ------- */

	void saveSharedWorkspace(String xmlData) throws MsmsException;

	/* ------- e-mail ------- */

	SMTPConfiguration getSMTPConfiguration() throws MsmsException;

	void setSMTPConfiguration(SMTPConfiguration configuration) throws MsmsException;

	void sendMail(String subject, String body) throws MsmsException;

	/* ------- certificates ------- */

	/**
	 * @return the certificate problems of the systems that have any, by system id
	 */
	Map<String, List<CertificateErrorHolder.CertificateError>> getAllCertificatesProblems() throws MsmsException;

	List<CertificateErrorHolder.CertificateError> getSystemCertificateError(String machineId) throws MsmsException;

	Certificate[] getSystemCertificate(String machineId) throws MsmsException;

	/**
	 * Trusts a certificate in the server's trust store.
	 * 
	 * @param isOnce true to trust it for this session only
	 */
	boolean acceptCertificate(Certificate certificate, String alias, boolean isOnce) throws MsmsException;

	List<CertificateHolder> getCertificates() throws MsmsException;

	boolean removeCertificate(String alias, boolean isGlobal) throws MsmsException;

	boolean importCertificates(String alias, String certificatePEM) throws MsmsException;

	/**
	 * Replaces the server's own certificate with the PKCS#12 file put on the server earlier under
	 * fileId.
	 */
	ScriptUtil.ScriptResult importServerCertificate(String fileId, String password) throws MsmsException;
}
