package com.obtaren.launcher;

import com.obtaren.common.util.CryptoUtil;

/**
 * What a GUI hands to the GUI it starts in its place: the screen location of its window and the
 * password of the logged-in user (for the automatic login). It travels as one line,
 * "x;y;encrypted password" (see toParamsLine); the password part is empty when there is none.
 */
public class ParamsForChildProcess {

	private static final String SEPARATOR = ";";

	private final int winLocationX;
	private final int winLocationY;
	private final String password;

	public ParamsForChildProcess(int winLocationX, int winLocationY, String password) {
		this.winLocationX = winLocationX;
		this.winLocationY = winLocationY;
		this.password = password;
	}

	/**
	 * Parses a line made by toParamsLine.
	 * 
	 * @throws IllegalArgumentException
	 *             if the line is not such a line.
	 */
	public ParamsForChildProcess(String line) {
		if (line == null) {
			throw new IllegalArgumentException("No parameters line");
		}
		String[] fields = line.split(SEPARATOR, -1);
		if (fields.length != 3) {
			throw new IllegalArgumentException("Invalid parameters line");
		}
		this.winLocationX = Integer.parseInt(fields[0].trim());
		this.winLocationY = Integer.parseInt(fields[1].trim());
		this.password = fields[2].isEmpty() ? null : CryptoUtil.getInstance().decrypt(fields[2]);
	}

	public int getWinLocationX() {
		return winLocationX;
	}

	public int getWinLocationY() {
		return winLocationY;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The line form, with the password encrypted.
	 */
	public String toParamsLine() {
		String encryptedPassword = (password == null) ? "" : CryptoUtil.getInstance().encrypt(password);
		return winLocationX + SEPARATOR + winLocationY + SEPARATOR + encryptedPassword;
	}

	/**
	 * Readable, without the password.
	 */
	@Override
	public String toString() {
		return "[window location " + winLocationX + "," + winLocationY + ", password " + (password == null ? "not given" : "given") + "]";
	}
}
