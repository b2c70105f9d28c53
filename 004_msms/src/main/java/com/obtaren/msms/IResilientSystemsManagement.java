package com.obtaren.msms;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.core.MsmsException;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.jobsManager.McExecutionSummary;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.AConsolidatedResponse;
import com.obtaren.msms.consolidated.ExportedConsolidatedObjectsResult;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.engine.ISearchEngine;
import com.obtaren.msms.engine.SearchAttributes;
import com.obtaren.msms.engine.SearchResults;
import com.obtaren.msms.engine.multitenancy.UserOnSystemPrivileges;
import com.obtaren.msms.interfaces.IChangesGetRequest;
import com.obtaren.msms.license.LicensingData;
import com.obtaren.msms.persistency.FileDataChunk;
import com.obtaren.msms.persistency.MinimalRecommendedThreshold;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.trendanalysis.capacityplanning.report.AdditionalReportParams;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.ssl.CertificateHolder;

import java.rmi.RemoteException;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Everything the GUI asks of the systems-management engine. One object answers it either from an
 * engine in this process (direct mode) or from a remote management server (server mode), and can
 * be switched between the two at run time; it keeps reconnecting to a lost server and tells its
 * IResilientSystemsManagementListener about it. Any call may raise the unchecked
 * RemoteServerUnavailableException when the server cannot be reached.
 */
public interface IResilientSystemsManagement {

	/* ------- mode and session ------- */

	/**
	 * Works through the management server at host:port from now on.
	 * 
	 * @return false when the server could not be used
	 * @throws MsmsException NoRemoteServerConfiguredException with no host,
	 *         MsmsIncompatibleAPIException for a server of another API, MsmsHandshakeException
	 *         when the secure connection is refused
	 */
	boolean moveToServerMode(String host, Integer port) throws MsmsException;

	/**
	 * Works through an engine in this process from now on.
	 */
	void moveToDirectMode();

	/**
	 * The user (and password) every following call is made for.
	 */
	void changeUserCredentials(String userName, String password);

	/**
	 * True while connected to a management server.
	 */
	boolean isOnline();

	void addNotificationsListener(IMsmsProxyNotificationsListener listener);

	void setResilientListener(IResilientSystemsManagementListener listener);

	/**
	 * The server's current time, in milliseconds since the epoch (UTC).
	 */
	long getServerTime();

	/**
	 * Milliseconds until this user may invalidate its sessions again (0 when it may now).
	 */
	long getTimeTillInvalidateEnabled();

	void invalidateUserAuthSessions(boolean includingCurrent);

	/* ------- systems ------- */

	/**
	 * Starts monitoring the system at the given management addresses ("ip" or "ip:port") and waits
	 * for its first load.
	 * 
	 * @return the system's machine id
	 * @throws MsmsException MsmsMachineNotMonitoredException when the system may not be monitored
	 */
	String addMachineByAddress(String... address) throws InterruptedException, MsmsException;

	/**
	 * Starts working with a system the management server already monitors.
	 * 
	 * @return the system's management addresses
	 */
	String[] addSystemById(String machineId) throws MsmsException;

	void removeMachineById(String machineId);

	void removeAllSystemsFromProxy();

	void stopMonitorAndClear();

	/**
	 * The management addresses of a system that is not monitored, asked from the system itself.
	 */
	String[] getManagementIps(String address, int port) throws MsmsException;

	Collection<SystemIdentifier> getAllManagedSystems();

	/**
	 * @return each system's monitoring state, by system id
	 */
	Map<String, String> getSystemsMonitoringStates(Collection<String> systemIds);

	String getMachineIdByAddress(String address);

	/**
	 * Waits until each of the systems has finished one more round of changes.
	 */
	void waitForChangesGet(String... systemIds) throws InterruptedException;

	void waitForConnectivitySummary(long timeout) throws InterruptedException;

	/* ------- data ------- */

	/**
	 * The objects of a type on a system ("*" for all systems).
	 */
	MishmashMapResponse performCall(String systemId, DbObjectTypeEnum objectType);

	/**
	 * One object of a type on a system, by its id.
	 */
	MishmashMapResponse performCall(String systemId, DbObjectTypeEnum objectType, String objectId);

	/**
	 * @return by system id, then by type
	 */
	Map<String, Map<DbObjectTypeEnum, MishmashMapResponse>> performCall(Collection<String> systemsIds,
			Collection<DbObjectTypeEnum> objectsTypes);

	Map<DbObjectTypeEnum, MishmashMapResponse> performCall(String systemId, Collection<DbObjectTypeEnum> objectsTypes)
			throws MsmsException;

	/**
	 * Runs a command on a system.
	 * 
	 * @param action the command line, e.g. "vol_create size=17 pool=p vol=v"
	 * @param systemParams further arguments of the command
	 * @param msmsParams engine settings of the call: "_is_query", "timeout", "remote_target"
	 */
	MishmashMapResponse performCall(String systemId, String action, Map<String, String> systemParams,
			Map<String, String> msmsParams) throws MsmsException;

	/**
	 * Runs a command on each of the systems.
	 * 
	 * @param systemParams further arguments of the command, by system id
	 * @return each system's response, by system id
	 */
	Map<String, MishmashMapResponse> performCall(Collection<String> systemsIds, String action,
			Map<String, Map<String, String>> systemParams, Map<String, String> msmsParams) throws MsmsException;

	/**
	 * @return the uncleared alerts of each system, by system id
	 */
	Map<String, MishmashMapResponse> getAlerts(Collection<String> systemsIds) throws MsmsException;

	MinimalRecommendedThreshold getMinimalRecommendedThreshold() throws MsmsException;

	UserOnSystemPrivileges getUserPrivileges(String systemId);

	/**
	 * How many objects of each type are associated with a domain of a system.
	 */
	Map<DbObjectTypeEnum, Integer> getDomainAssociationsCounters(String systemId, String domainId,
			List<DbObjectTypeEnum> types);

	/**
	 * True when an object of that type and name exists on the system (systemId null for
	 * cross-system objects).
	 */
	boolean isObjectExists(String systemId, DbObjectTypeEnum objectType, String name);

	/* ------- changes and consolidated views ------- */

	/**
	 * @return each system's changes, by system id (see ChangesGetRequest)
	 */
	Map<String, MishmashMapResponse> changesGet(Collection<IChangesGetRequest> requests);

	/**
	 * changesGet for several groups of requests at once.
	 * 
	 * @return by group key, then by system id
	 */
	Map<String, Map<String, MishmashMapResponse>> multipleChangesGet(Map<String, Collection<IChangesGetRequest>> requests);

	/**
	 * True when objects of one of the persistent types changed after the given persistent object
	 * index.
	 */
	boolean isPersistentObjectsChanged(Collection<PersistentDbObjectTypeEnum> persistentObjectTypes, long index)
			throws RemoteException;

	AConsolidatedResponse getConsolidatedObjects(AConsolidatedRequest request);

	/**
	 * Writes the whole view the request asks for to a file on the engine's side; its contents are
	 * read with getExportedFileContents.
	 */
	ExportedConsolidatedObjectsResult saveConsolidatedQueryToFile(AConsolidatedRequest request, String viewName);

	/**
	 * Reads size bytes of a file the engine wrote, from offset on.
	 */
	FileDataChunk getExportedFileContents(String fileId, int offset, int size, boolean deleteWhenDone);

	/**
	 * Changes the engine's persistent database (cross-system groups, licences).
	 */
	MishmashMapResponse performDbOperation(DbOperation<?> operation);

	LicensingData getLicensingData();

	/* ------- search ------- */

	SearchResults search(Collection<String> systemsIds, Collection<DbObjectTypeEnum> objectTypes, String searchString,
			int maxResults, ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder);

	SearchResults search(List<SearchAttributes> searchAttributesList, int maxResults,
			ISearchEngine.SearchSchemeEnum scheme, ISearchEngine.OrderingScheme sortOrder);

	/* ------- mass configuration jobs ------- */

	/**
	 * Starts a job that runs the xcli script on each system.
	 * 
	 * @return the job id
	 */
	long mcPerformXcliScript(List<String> xcliScript, List<String> systemIds, boolean stopOnError);

	/**
	 * Starts a job that runs the operations on each system.
	 * 
	 * @return the job id
	 */
	long mcPerformCall(List<McOperation<?>> operations, List<String> systemIds, boolean stopOnError);

	/**
	 * Starts a job that runs each system's own operations on it.
	 * 
	 * @return the job id
	 */
	long mcPerformCall(Map<String, List<McOperation<?>>> operationsListBySystem, boolean stopOnError);

	McExecutionSummary getMcJobAggregatedProgress(long jobId);

	List<McJobStatus> getMcJobStatus(long jobId);

	McJobStatus getMcJobStatus(long jobId, String systemId);

	/* ------- workspaces, logs and reports ------- */

	String loadSharedWorkspace();

	String loadWorkspace(String user);

	void saveWorkspace(String user, String xmlData) throws MsmsException;

	/**
	 * @return the id of the file holding the server's logs
	 */
	String gatherServerLogs() throws MsmsAUthenticationFailureException;

	String gatherAuditLog() throws MsmsAUthenticationFailureException;

	/**
	 * @return the id of the report file
	 */
	String generateCapacityReports(Collection<String> systemsIds, String fileName, AdditionalReportParams params)
			throws MsmsException;

	String generateLicensingReport(Collection<String> systemsIds, String fileName, AdditionalReportParams params)
			throws MsmsException;

	/* ------- the local trust store (the certificates of management servers) ------- */

	boolean acceptCertificateToLocalTrustStore(Certificate certificate, String alias, boolean isOnce);

	List<CertificateHolder> getCertificatesFromLocalTrustStore();

	boolean removeCertificateFromLocalTrustStore(String alias, boolean isGlobal);

	boolean importCertificatesToLocalTrustStore(String alias, String certificatePEM);

	/**
	 * What is wrong with the management server's certificate, after a refused connection.
	 */
	CertificateErrorHolder.CertificateError getServerCertificateError();

	boolean isServerErrorIsCertificateError();

	Certificate[] getServerCertificate();
}
