/*
 * Turns command-line text into an XML command string. The first word of each line becomes the type
 * attribute, the name=value tokens become argument elements, and the caller's options string is
 * inserted as given. Later calls read, replace or append option elements by plain text search on
 * the same buffer. The timeout is read from properties once, when the class loads.
 */
package com.obtaren.core.communication;

import com.obtaren.core.common.XIVProperties;
import com.obtaren.core.common.util.Util;

public class CommandObject {
	private static final int COMMAND_TIMEOUT;
	private int commandSize = 1;
	private String command = "";
	private String fullCommand = "";
	private StringBuffer commandXML = new StringBuffer();

	static {
		// The timeout is 50 unless the "command" property holds a non-empty integer; the finally
		// block assigns it even when parsing throws.
		int tout = 50;
		try {
			String s = XIVProperties.getInstance().getProperty(
					"command");
			if (s != null && s.length() > 0) {
				tout = Integer.parseInt(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			COMMAND_TIMEOUT = tout;
		}
	}

	public class invalidArgumentException extends IllegalArgumentException {
		public String arg = null;
		private static final long serialVersionUID = 1L;

		public invalidArgumentException(String arg) {
			this.arg = arg;
		}
	}

	public class impossibleOptionsException extends IllegalArgumentException {
		public String currentOption = null;
		public String formerOption = null;
		private static final long serialVersionUID = 1L;

		public impossibleOptionsException(String currentOption,
				String formerOption) {
			this.currentOption = currentOption;
			this.formerOption = formerOption;
		}
	}

	public class ArgumentWithoutEqualSighnException extends
			IllegalArgumentException {
		public String arg = null;
		private static final long serialVersionUID = 1L;

		public ArgumentWithoutEqualSighnException(String arg) {
			this.arg = arg;
		}
	}

	public class invalidIpException extends IllegalArgumentException {
		private static final long serialVersionUID = 1L;
		public String ip = null;

		public invalidIpException(String ip) {
			this.ip = ip;
		}
	}

	public CommandObject(String options, String commandLine, int id,
			String remoteTarget) {

		fullCommand = commandLine;
		addCommandToObject(options, commandLine, id, remoteTarget);
	}

	/**
	 * Each command gets a consecutive id (id, id+1, ...), fullCommand ends with a trailing comma,
	 * and command keeps only the last line's type.
	 */
	public CommandObject(String options, String[] commands, int id,
			String remoteTarget) {

		commandSize = commands.length;
		for (int i = 0; i < commandSize; i++) {
			fullCommand += commands[i] + ",";
			addCommandToObject(options, commands[i], id + i, remoteTarget);
		}
	}

	private void addCommandToObject(String options, String commandLine, int id,
			String remoteTarget) {

		commandXML.append("<command");
		commandXML.append(getID(id));
		// The appended space makes sure a space is found, so a one-word line such as "vol_list"
		// gives pos 8 and the whole word becomes the type.
		int pos = (commandLine.trim() + " ").indexOf(" ");
		String commandType = commandLine.trim().substring(0, pos);
		command = commandType;
		// The trailing space means an unquoted value in addArguments always ends at a space.
		commandLine = commandLine.trim().substring(pos).trim() + " ";
		commandXML.append(" type=\"");
		commandXML.append(commandType);
		commandXML.append("\"");
		commandXML.append(" timeout=\"");
		commandXML.append(COMMAND_TIMEOUT);
		commandXML.append("\"");
		if (remoteTarget != null) {
			commandXML.append(" remote_target=\"");
			commandXML.append(remoteTarget);
			commandXML.append("\"");
		}
		commandXML.append(">");
		commandXML.append(options);
		addArguments(commandLine);
		commandXML.append("</command>");
	}

	private void addArguments(String commandLine) {
		String name, value;

		while (commandLine.trim().length() > 0) {

			int pos = commandLine.indexOf("=");
			// Parsing stops at the first token with no '=', or where a space comes before the '=';
			// the rest of the line is dropped.
			if (pos < 0 || commandLine.indexOf(" ") < pos)
				return;

			name = commandLine.substring(0, pos);
			commandLine = commandLine.substring(pos + 1);

			if (commandLine.startsWith("\"")) {
				// For a quoted value, with the remaining text `"a b" x=1 `, the closing quote is
				// found at 3 in the text after the opening quote, so value is "a b". The
				// post-increment turns pos into 4, the index of that quote in commandLine, so the
				// next cut starts past it.
				pos = commandLine.substring(1).indexOf("\"");
				value = commandLine.substring(1, pos++ + 1);
			} else {
				pos = commandLine.indexOf(" ");
				value = commandLine.substring(0, pos);
			}

			commandLine = commandLine.substring(pos + 1).trim() + " ";
			commandXML.append(getArgument(name, value));
		}
	}

	private String getID(int id) {
		return " id=\"" + String.valueOf(id) + "\"";
	}

	private String getArgument(String name, String value) {
		return "<argument name=\"" + name + "\" value=\""
				+ Util.convertStringToSupportXMLSpecialChars(value) + "\"/>";
	}

	public static String getOption(String name, String value) {
		return "<option name=\"" + name + "\" value=\""
				+ Util.convertStringToSupportXMLSpecialChars(value) + "\"/>";
	}

	public boolean checkIfOptionExist(String name) {
		// This matches only option elements, not arguments, and searches with the name as given,
		// not escaped.
		return (commandXML.indexOf("<option name=\"" + name + "\" value=\"")) > -1;
	}

	/**
	 * This returns the text between the option prefix and the next quote, so the value stays in
	 * its XML-escaped form.
	 */
	public String findValue(String name) {
		String preValue = "<option name=\"" + name + "\" value=\"";
		return commandXML.substring(commandXML.indexOf(preValue)
				+ preValue.length(), commandXML.indexOf("\"", commandXML
				.indexOf(preValue)
				+ preValue.length()));
	}

	public void setOptionInCommand(String name, String value) {
		if (checkIfOptionExist(name)) {
			String preValue = "<option name=\"" + name + "\" value=\"";
			int start = commandXML.indexOf(preValue);
			// The +2 takes in the "/>" so that the whole old element is replaced.
			commandXML.replace(start, commandXML.indexOf("/>", start) + 2,
					getOption(name, value));
		} else
			insertOptionIntoCommand(name, value);
	}

	public void insertOptionIntoCommand(String name, String value) {
		// The option goes before the last "</command>", so with several commands only the last one
		// gets it.
		commandXML.insert(commandXML.length() - "</command>".length(),
				getOption(name, value));
	}

	public void changeOptionFromCommand(String name, String oldValue,
			String newValue) {
		String oldOption = getOption(name, oldValue);
		// The old option is matched as the exact escaped element text, so the old value must equal
		// the stored one.
		commandXML.replace(commandXML.indexOf(oldOption), commandXML
				.indexOf(oldOption)
				+ oldOption.length(), getOption(name, newValue));
	}

	public int getCommandSize() {
		return commandSize;
	}

	public String getCommandXML() {
		return commandXML.toString();
	}

	public String getFullCommand() {
		return fullCommand;
	}

	public String getCommand() {
		return command;
	}
}
