package com.obtaren.commandsLog;

public class CommandObjectForLog {

	private static final String SNMPV3_PASSPHRASE_2 = "name=snmpv3_encryption_passphrase";
	private static final String SNMPV3_PASSPHRASE_1 = "name=snmpv3_authentication_passphrase";
	private static final String COMMAND_SPLIT_CHAR = " ";
	private static final String PASSWORD_MASK = "*****";
	private static final String PASSWORD_VERIFY_PREFIX = "password_verify="; // password_verify
	private static final String PASSWORD_PREFIX = "password="; // password
	private static final String XIV_PASSWORD_PREFIX = "xiv_password="; // xiv_password
	private String user;
	private String userCatagory;
	private String systemName;
	private String time;
	private String command;
	private boolean stateCommand;
	private String commandXML;

	public CommandObjectForLog(String user, String userCatagory, String systemName, boolean stateCommand, String time, String commad) {
		this.user = user;
		this.userCatagory = userCatagory;
		this.systemName = systemName;
		this.stateCommand = stateCommand;
		this.time = time;
		// Only the masked form of the command is kept.
		this.command = removePasswordFromCommand(commad);
	}

	/**
	 * As above, also keeping the command as it was sent (null when only its text is known), so
	 * the commands log can run it again.
	 */
	public CommandObjectForLog(String user, String userCatagory, String systemName, boolean stateCommand, String time, String commad, String commandXML) {
		this(user, userCatagory, systemName, stateCommand, time, commad);
		this.commandXML = commandXML;
	}

	public String getCommandXML() {
		return commandXML;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the userCatagory
	 */
	public String getUserCatagory() {
		return userCatagory;
	}

	/**
	 * @return the system
	 */
	public String getSystemName() {
		return systemName;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @return the stateCommand
	 */
	public boolean isStateCommand() {
		return stateCommand;
	}

	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}

	public static String removePasswordFromCommand(String command) {
		StringBuffer newCmd = new StringBuffer();
		// Splitting is on single spaces, so a quoted value that contains spaces is checked token
		// by token, except that the rest of a masked quoted value is dropped. Trailing empty
		// tokens are dropped by split.
		String[] split = command.split(COMMAND_SPLIT_CHAR);
		boolean inMaskedQuote = false;

		// if an snmpv3 passphrase is detected in the command, mask the following value
		boolean changeValue = false;

		for (int i = 0; i < split.length; i++) {
			if (inMaskedQuote) {
				inMaskedQuote = !split[i].endsWith("\"");
				continue;
			}
			// Don't append space for first part
			if (i > 0) {
				newCmd.append(COMMAND_SPLIT_CHAR);
			}
			// Matching ignores case, but the replacement uses the lowercase prefix. For example,
			// "Password=abc" becomes "password=*****".
			String lowerCase = split[i].toLowerCase();
			if (lowerCase.startsWith(PASSWORD_PREFIX)) {
				split[i] = PASSWORD_PREFIX + PASSWORD_MASK;
			}
			if (lowerCase.startsWith(PASSWORD_VERIFY_PREFIX)) {
				split[i] = PASSWORD_VERIFY_PREFIX + PASSWORD_MASK;
			}
			if (lowerCase.startsWith(XIV_PASSWORD_PREFIX)) {
				split[i] = XIV_PASSWORD_PREFIX + PASSWORD_MASK;
			}			
			if (lowerCase.startsWith("iscsi_chap_secret=")) {
				split[i] = "iscsi_chap_secret=" + PASSWORD_MASK;
			}
			// Check for snmp3 passphrase
			if (lowerCase.equals(SNMPV3_PASSPHRASE_1) || lowerCase.equals(SNMPV3_PASSPHRASE_2)) {
				// The flag is never reset, so every later "value=" token is masked. For example,
				// "cmd name=snmpv3_authentication_passphrase value=abc" ends in "value=*****".
				changeValue = true;
			}
			if (changeValue && lowerCase.startsWith("value=")) {
				split[i] = "value=" + PASSWORD_MASK;
			}
			inMaskedQuote = !split[i].equalsIgnoreCase(lowerCase) && opensQuote(lowerCase);
			newCmd.append(split[i]);
		}

		return newCmd.toString();
	}

	private static boolean opensQuote(String token) {
		String value = token.substring(token.indexOf('=') + 1);
		return value.startsWith("\"") && (value.length() == 1 || !value.endsWith("\""));
	}
}
