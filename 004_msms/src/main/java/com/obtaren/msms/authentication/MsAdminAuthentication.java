package com.obtaren.msms.authentication;

/**
 * Authentication of the management server's administration: the manager access code and the
 * server's own (robot) user.
 */
public class MsAdminAuthentication {

	/**
	 * Outcome of changing the manager access code or the robot user's credentials.
	 */
	public enum ChangeCredentialsResult {
		SUCCESS,
		/**
		 * The old credentials given were wrong.
		 */
		NOT_AUTHORIZED,
		/**
		 * The new password is not acceptable.
		 */
		PW_NOT_VALID,
		/**
		 * The new credentials could not be stored; the old ones stay.
		 */
		PW_NOT_CHANGED
	}
}
