package com.obtaren.common.objects;

import java.io.Serializable;
import java.util.Date;

/**
 * One share of a recovery key: the security administrator who holds it and whether the share was
 * verified.
 */
public class RecoveryKeyShare implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String STATUS_VERIFIED = "verified";

	private final Date keyDate;

	private final String user;

	private final String status;

	/**
	 * @param keyDate
	 *            the creation date of the key the share belongs to.
	 * @param user
	 *            the holder of the share.
	 * @param status
	 *            the share's status as the system reports it.
	 */
	public RecoveryKeyShare(Date keyDate, String user, String status) {
		this.keyDate = keyDate;
		this.user = user;
		this.status = status;
	}

	public String getUser() {
		return user;
	}

	public boolean isVerified() {
		return STATUS_VERIFIED.equalsIgnoreCase(status);
	}
}
