package com.obtaren.operationsManager.operations;

/**
 * Builds one command line: the command name followed by name=value arguments. Names and other
 * free text are quoted; keywords (yes, no, numbers) are not.
 */
class CommandLine {

	private final StringBuilder line;

	CommandLine(String command) {
		line = new StringBuilder(command);
	}

	/**
	 * Adds name="value".
	 */
	CommandLine quoted(String name, String value) {
		line.append(' ').append(name).append('=').append(McOperation.quote(value));
		return this;
	}

	/**
	 * Adds name="value" unless the value is null.
	 */
	CommandLine quotedIfSet(String name, String value) {
		return value == null ? this : quoted(name, value);
	}

	/**
	 * Adds name=value, the value as it is.
	 */
	CommandLine plain(String name, String value) {
		line.append(' ').append(name).append('=').append(value);
		return this;
	}

	/**
	 * Adds name=value unless the value is null.
	 */
	CommandLine plainIfSet(String name, String value) {
		return value == null ? this : plain(name, value);
	}

	@Override
	public String toString() {
		return line.toString();
	}
}
