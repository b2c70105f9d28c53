package com.obtaren.msms.license;

import com.obtaren.core.common.Constants;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One capacity licence kept in the engine's persistent database. It is also written to and read
 * from XML files (JAXB, inside an XMLListWrapper).
 */
@XmlRootElement(name = "license")
@XmlAccessorType(XmlAccessType.FIELD)
public class License implements Serializable {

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

	/**
	 * For JAXB.
	 */
	private License() {
	}

	/**
	 * @param id null for a licence not stored yet
	 * @param type the name of its Constants.LicenseType
	 * @param expirationDate null for a perpetual licence
	 */
	public License(Long id, String type, String description, Date startDate, Date expirationDate, Long capacity) {
		this.id = id;
		this.type = Constants.LicenseType.valueOf(type);
		this.description = description;
		this.startDate = startDate;
		this.expirationDate = expirationDate;
		this.capacity = capacity;
	}

	public Long getId() {
		return id;
	}

	public Constants.LicenseType getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public Long getCapacity() {
		return capacity;
	}
}
