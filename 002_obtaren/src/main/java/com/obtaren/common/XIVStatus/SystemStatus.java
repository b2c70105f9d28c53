/*
 * Describes system and connection states as integer codes, English strings in STATUS, and
 * SystemStatusEnum entries that add an image index and a localized text. Each code indexes STATUS,
 * and each enum entry takes its English string from STATUS by that code, so the constants, STATUS
 * and the enum order must agree. getEnumByString resolves a reported string to an entry through
 * two maps that are filled when the enum initializes.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.common.Constants;

import java.util.HashMap;
import java.util.Map;

public class SystemStatus {

	/**
	 * Codes 0 to 11 are system states and codes 12 to 24 are connection or access problems; each
	 * code is the index of its text in STATUS.
	 */
	public static final int STATUS_BOOTING = 0;
	public static final int STATUS_SHUTTING_DOWN = 1;
	public static final int STATUS_DATA_LOSS = 2;
	public static final int STATUS_DATA_UNPROTECTED = 3;
	public static final int STATUS_NOSPARE_REBUILD = 4;
	public static final int STATUS_REBUILD = 5;
	public static final int STATUS_NOSPARE_REDISTRIBUTE = 6;
	public static final int STATUS_NOSPARE = 7;
	public static final int STATUS_REDISTRIBUTE = 8;
	public static final int STATUS_RUNNING = 9;
	public static final int STATUS_MAINTENANCE = 10;
	public static final int STATUS_CHARGING = 11;
	public static final int AUTHENTICATION_FAILURE = 12;
	public static final int ROBOT_AUTHENTICATION_FAILURE = 13;
	public static final int LOADING = 14;
	public static final int NO_CONNECTION = 15;
	public static final int CONNECTION_REJECTED = 16;
	public static final int CONNECTION_ERROR = 17;
	public static final int SSL_ERROR = 18;
	public static final int COMMUNICATION_LOSS = 19;
	public static final int SUSPENDED = 20;
	public static final int INCOMPATIBLE_VERSION = 21;
	public static final int CERTIFICATE_ERROR = 22;
	public static final int DNS_ERROR = 23;
	public static final int ACCESS_DENIED = 24;

	/**
	 * The text must match exactly, including case and punctuation such as Loading... and
	 * access_denied, because getEnumByString uses these strings as HashMap keys.
	 */
	public static final String STATUS[] = { "Booting", "Shutting Down", "Data Unavailable", "Non Redundant",
	                                      "No Spare: Rebuilding", "Rebuilding", "No Spare: Redistributing", "No Spare",
	                                      "Redistributing", "Full Redundancy", "Maintenance", "Charging",
	                                      "Authentication Failure", "Robot Authentication Failure", "Loading...",
	                                      "no connection", "Connection Rejected", "Connection Error",
	                                      "SSL Error", "Communication Loss", "Suspended",
	                                      "Incompatible Version", "Certificate Error", "DNS Error", "access_denied" };

	/**
	 * Maps each code to the same image index that the matching SystemStatusEnum entry holds, for
	 * example 2 (Data Unavailable) to 4 and 8 (Redistributing) to 5; a new status needs its value
	 * in both places.
	 */
	public static final Map<Integer, Integer> statusMainColor = new HashMap<Integer, Integer>();
	static {
		statusMainColor.put(0, 0);
		statusMainColor.put(1, 0);
		statusMainColor.put(2, 4);
		statusMainColor.put(3, 3);
		statusMainColor.put(4, 3);
		statusMainColor.put(5, 2);
		statusMainColor.put(6, 2);
		statusMainColor.put(7, 2);
		statusMainColor.put(8, 5);
		statusMainColor.put(9, 1);
		statusMainColor.put(10, 3);
		statusMainColor.put(11, 1);
		statusMainColor.put(12, 0);
		statusMainColor.put(13, 0);
		statusMainColor.put(14, 0);
		statusMainColor.put(15, 0);
		statusMainColor.put(16, 0);
		statusMainColor.put(17, 0);
		statusMainColor.put(18, 0);
		statusMainColor.put(19, 0);
		statusMainColor.put(20, 0);
		statusMainColor.put(21, 0);
		statusMainColor.put(22, 0);
		statusMainColor.put(23, 0);
		statusMainColor.put(24, 0);
	}

	/**
	 * Entries are declared in code order from 0 to 24, so ordinal() equals the status code. The
	 * arguments are the image index, the English STATUS text, and a localized text taken from
	 * Constants.
	 */
	public static enum SystemStatusEnum {
		BOOTING(0, STATUS[STATUS_BOOTING], Constants.BAR_S_BOOTING),
		SHUTTING_DOWN(0, STATUS[STATUS_SHUTTING_DOWN], Constants.BAR_S_SHUTDOWN),
		DATA_LOSS(4, STATUS[STATUS_DATA_LOSS], Constants.BAR_S_DATA_LOST),
		DATA_UNPROTECTED(3, STATUS[STATUS_DATA_UNPROTECTED], Constants.BAR_S_DATA_NOT_P),
		NOSPARE_REBUILD(3, STATUS[STATUS_NOSPARE_REBUILD], ""),
		REBUILD(2, STATUS[STATUS_REBUILD], Constants.BAR_S_REBUILD),
		NOSPARE_REDISTRIBUTE(2, STATUS[STATUS_NOSPARE_REDISTRIBUTE], ""),
		NOSPARE(2, STATUS[STATUS_NOSPARE], Constants.BAR_S_NO_SPARE),
		REDISTRIBUTE(5, STATUS[STATUS_REDISTRIBUTE], Constants.BAR_S_REDISTRIBUTE),
		RUNNING(1, STATUS[STATUS_RUNNING], Constants.BAR_S_RUNNING),
		MAINTENANCE(3, STATUS[STATUS_MAINTENANCE], Constants.BAR_S_MAINTENANCE),
		CHARGING(1, STATUS[STATUS_CHARGING], Constants.BAR_S_CHARGING),
		STATUS_AUTHENTICATION_FAILURE(0, STATUS[AUTHENTICATION_FAILURE],
                Constants.BAR_S_AUTHENTICATION),
		STATUS_ROBOT_AUTHENTICATION_FAILURE(0, STATUS[ROBOT_AUTHENTICATION_FAILURE],
                Constants.BAR_S_ROBOT_AUTHENTICATION),
		STATUS_LOADING(0, STATUS[LOADING], Constants.BAR_S_LOADING_2),
		STATUS_NO_CONNECTION(0, STATUS[NO_CONNECTION], Constants.BAR_S_NO_CONNECTION),
		STATUS_CONNECTION_REJECTED(0, STATUS[CONNECTION_REJECTED], Constants.BAR_S_NO_COMM_BAD_IP),
		STATUS_CONNECTION_ERROR(0, STATUS[CONNECTION_ERROR], Constants.BAR_S_NO_COMM_ERROR),
		STATUS_SSL_ERROR(0, STATUS[SSL_ERROR], Constants.BAR_S_SSL_ERROR),
		STATUS_COMMUNICATION_LOSS(0, STATUS[COMMUNICATION_LOSS], Constants.BAR_S_NO_COMM),
		STATUS_SUSPENDED(0, STATUS[SUSPENDED], Constants.BAR_S_SUSPENEDED),
		STATUS_INCOMPATIBLE_VERSION(0, STATUS[INCOMPATIBLE_VERSION], Constants.BAR_S_INCOMPATIBLE_VER),
		STATUS_CERT_ERROR(0, STATUS[CERTIFICATE_ERROR], Constants.BAR_S_CERT_ERROR),
		STATUS_DNS_ERROR(0, STATUS[DNS_ERROR], Constants.BAR_S_DNS_ERROR),
		STATUS_ACCESS_DENIED(0, STATUS[ACCESS_DENIED], Constants.BAR_S_ACCESS_DENIED);
		private final int imageIndex;
		private final String msmsString;
		private final String localizedString;

		private SystemStatusEnum(int img, String msmsStr, String localizedStr) {
			this.imageIndex = img;
			this.msmsString = msmsStr;
			this.localizedString = localizedStr;
		}

		public int getImageIndex() {
			return this.imageIndex;
		}

		public String getMSMSString() {
			return this.msmsString;
		}

		public String getLocalizedString() {
			return this.localizedString;
		}

		/**
		 * The static block below fills both maps, and Java runs it only after every enum constant
		 * exists. Because put overwrites, when two entries share a string the later one in
		 * declaration order is kept, as happens with the two entries whose localized text is
		 * empty.
		 */
		private static final Map<String, SystemStatusEnum> statusByLocalizedString = new HashMap<String, SystemStatusEnum>();
		private static final Map<String, SystemStatusEnum> statusByEnglishString = new HashMap<String, SystemStatusEnum>();

		static {
			for (SystemStatusEnum systemStatusEnum : SystemStatusEnum.values()) {
				statusByLocalizedString.put(systemStatusEnum.getLocalizedString(), systemStatusEnum);
				statusByEnglishString.put(systemStatusEnum.getMSMSString(), systemStatusEnum);
			}
		}
	}

	/**
	 * Tries the localized text first, then the English STATUS text, and returns null if neither
	 * map has the string. Example: Full Redundancy, unless it is also some entry's localized text,
	 * resolves through the English map to RUNNING.
	 */
	public static SystemStatusEnum getEnumByString(String status) {
		SystemStatusEnum enumByString = SystemStatusEnum.statusByLocalizedString.get(status);
		if (enumByString == null) {
			enumByString = SystemStatusEnum.statusByEnglishString.get(status);
		}
		return enumByString;
	}
}
