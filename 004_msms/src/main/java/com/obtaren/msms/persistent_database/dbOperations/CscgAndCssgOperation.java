package com.obtaren.msms.persistent_database.dbOperations;

import java.util.List;
import java.util.Map;

/**
 * Changes a cross-system consistency group (XCG, "cscg") or one of its cross-system snapshot
 * groups ("cssg"). Which fields are given depends on the operation type: an XCG is named by its
 * id (its name for a create or rename); the member consistency groups are given by system id; a
 * snapshot group gives the snapshot group each member consistency group got on its system.
 */
public class CscgAndCssgOperation extends DbOperation<DbOperationsTypes.CscgOperationType> {

	private static final long serialVersionUID = 1L;

	private Long cscgId;
	private String cscgName;
	private Long cssgId;
	private String cssgName;
	private Map<String, List<String>> cgIdBySystemId;
	private Map<String, List<String>> cgIdByPersistentSystemId;
	private Map<String, Map<String, String>> systemIdToCgIdToSnapGroupId;

	public CscgAndCssgOperation(DbOperationsTypes.CscgOperationType operationType) {
		super(operationType);
	}

	public Long getCscgId() {
		return cscgId;
	}

	public void setCscgId(Long cscgId) {
		this.cscgId = cscgId;
	}

	public String getCscgName() {
		return cscgName;
	}

	public void setCscgName(String cscgName) {
		this.cscgName = cscgName;
	}

	public Long getCssgId() {
		return cssgId;
	}

	public void setCssgId(Long cssgId) {
		this.cssgId = cssgId;
	}

	public String getCssgName() {
		return cssgName;
	}

	public void setCssgName(String cssgName) {
		this.cssgName = cssgName;
	}

	/**
	 * The consistency groups (ids) of monitored systems, by system id.
	 */
	public Map<String, List<String>> getCgIdBySystemId() {
		return cgIdBySystemId;
	}

	public void setCgIdBySystemId(Map<String, List<String>> cgIdBySystemId) {
		this.cgIdBySystemId = cgIdBySystemId;
	}

	/**
	 * The consistency groups (ids) of systems known only to the persistent database (no longer
	 * monitored), by system id.
	 */
	public Map<String, List<String>> getCgIdByPersistentSystemId() {
		return cgIdByPersistentSystemId;
	}

	public void setCgIdByPersistentSystemId(Map<String, List<String>> cgIdByPersistentSystemId) {
		this.cgIdByPersistentSystemId = cgIdByPersistentSystemId;
	}

	/**
	 * By system id, then by consistency group id: the snapshot group made of that group.
	 */
	public Map<String, Map<String, String>> getSystemIdToCgIdToSnapGroupId() {
		return systemIdToCgIdToSnapGroupId;
	}

	public void setSystemIdToCgIdToSnapGroupId(Map<String, Map<String, String>> systemIdToCgIdToSnapGroupId) {
		this.systemIdToCgIdToSnapGroupId = systemIdToCgIdToSnapGroupId;
	}
}
