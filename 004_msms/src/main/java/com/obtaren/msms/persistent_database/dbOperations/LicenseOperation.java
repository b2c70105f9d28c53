package com.obtaren.msms.persistent_database.dbOperations;

import com.obtaren.core.common.Constants;

import java.util.Date;

/**
 * Creates, updates or removes a licence. A create gives every field but the id; an update gives
 * the id and the fields to store; a remove gives only the id.
 */
public class LicenseOperation extends DbOperation<DbOperationsTypes.LicenseOperationType> {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Constants.LicenseType type;
	private String description;
	private Date startDate;
	private Date expirationDate;
	/**
	 * In GiB.
	 */
	private Long capacity;

	public LicenseOperation(DbOperationsTypes.LicenseOperationType operationType) {
		super(operationType);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Constants.LicenseType getType() {
		return type;
	}

	public void setType(Constants.LicenseType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Long getCapacity() {
		return capacity;
	}

	public void setCapacity(Long capacity) {
		this.capacity = capacity;
	}
}
