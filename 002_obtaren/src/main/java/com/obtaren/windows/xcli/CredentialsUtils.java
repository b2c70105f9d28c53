package com.obtaren.windows.xcli;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.CryptoUtil;

import java.io.IOException;

/**
 * The default credentials saved for this installation (user, password and the manager access code), as
 * XIVProperties reads and writes them in the credentials properties file. The access code is stored
 * encrypted.
 */
public class CredentialsUtils {

	/**
	 * One saved set of credentials; the keys are the property names in the credentials file.
	 */
	public static class Credentials {

		public static final String USERNAME = "username";

		public static final String PASSWORD = "password";

		public static final String MANAGER_ACCESS_CODE = "manager_access_code";

		private final String userName;

		private final String password;

		private final String managerAccessCode;

		public Credentials(String userName, String password, String managerAccessCode) {
			this.userName = userName;
			this.password = password;
			this.managerAccessCode = managerAccessCode;
		}

		public String getUserName() {
			return userName;
		}

		public String getPassword() {
			return password;
		}

		/**
		 * @return the stored (encoded) access code; {@link CredentialsUtils#decode(String)} gives the plain one
		 */
		public String getManagerAccessCode() {
			return managerAccessCode;
		}
	}

	/**
	 * @return the plain access code of a stored (encoded) one
	 */
	public static String decode(String encodedAccessCode) {
		return CryptoUtil.getInstance().decrypt(encodedAccessCode);
	}

	/**
	 * Stores the access code encoded with the saved credentials; null removes the stored code.
	 */
	public static void storeManagerAccessCode(String accessCode) throws IOException {
		XIVProperties.getInstance().setManagerAccessCode(accessCode == null ? null : CryptoUtil.getInstance().encrypt(accessCode));
	}
}
