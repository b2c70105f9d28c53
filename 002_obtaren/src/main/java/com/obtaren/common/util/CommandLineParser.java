package com.obtaren.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses command-line arguments in the getopt way. The option string lists the option letters; a
 * letter followed by ':' takes an argument, given either in the same word ("-uadmin") or as the
 * next word ("-u admin"). Several letters without arguments may share one word ("-xy"). Words
 * that are not options are the command arguments. The arguments are parsed when the parser is
 * made; the options are then read one by one with getNextOption and getOptionArg.
 */
public class CommandLineParser {

	/**
	 * An argument starts with '-' but is not a known option.
	 */
	public static class argumentStartWithMinusException extends IllegalArgumentException {

		private static final long serialVersionUID = 1L;

		public String arg = null;

		public argumentStartWithMinusException(String arg) {
			super("Unrecognized option: " + arg);
			this.arg = arg;
		}
	}

	/**
	 * An option that takes an argument got none, or got one that starts with '-' (arg is then
	 * that word, else null).
	 */
	public static class optionArgStartWithMinusException extends IllegalArgumentException {

		private static final long serialVersionUID = 1L;

		public String option = null;
		public String arg = null;

		public optionArgStartWithMinusException(String option, String arg) {
			super("Option " + option + " needs an argument. Argument supplied " + arg);
			this.option = option;
			this.arg = arg;
		}
	}

	private final List<Character> options = new ArrayList<Character>();
	private final List<String> optionArgs = new ArrayList<String>();
	private final List<String> cmdArgs = new ArrayList<String>();
	private int nextOption = 0;
	private String optionArg = null;

	/**
	 * @param args
	 *            the arguments.
	 * @param optionString
	 *            the option letters, each followed by ':' if it takes an argument.
	 * @param stopAtFirstNonOption
	 *            true to take everything from the first non-option word on as command arguments;
	 *            false to take options from anywhere.
	 * @param ignoreUnknownOptions
	 *            true to take unknown options as command arguments instead of failing.
	 * @throws argumentStartWithMinusException
	 *             for an unknown option.
	 * @throws optionArgStartWithMinusException
	 *             for an option without its argument.
	 */
	public CommandLineParser(String[] args, String optionString, boolean stopAtFirstNonOption, boolean ignoreUnknownOptions) {
		boolean onlyCmdArgs = false;
		for (int i = 0; i < args.length; i++) {
			String word = args[i];
			if (onlyCmdArgs || !word.startsWith("-") || word.length() < 2) {
				cmdArgs.add(word);
				onlyCmdArgs = stopAtFirstNonOption;
				continue;
			}
			if (ignoreUnknownOptions && !isKnownOptionWord(word, optionString)) {
				cmdArgs.add(word);
				continue;
			}
			for (int j = 1; j < word.length(); j++) {
				char option = word.charAt(j);
				int pos = (option == ':') ? -1 : optionString.indexOf(option);
				if (pos < 0) {
					throw new argumentStartWithMinusException(word);
				}
				boolean takesArg = pos + 1 < optionString.length() && optionString.charAt(pos + 1) == ':';
				if (!takesArg) {
					options.add(option);
					optionArgs.add(null);
					continue;
				}
				String arg;
				if (j + 1 < word.length()) {
					arg = word.substring(j + 1);
				} else if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
					arg = args[++i];
				} else {
					throw new optionArgStartWithMinusException(String.valueOf(option), (i + 1 < args.length) ? args[i + 1] : null);
				}
				options.add(option);
				optionArgs.add(arg);
				break;
			}
		}
	}

	/**
	 * A word whose first letter is an option letter.
	 */
	private static boolean isKnownOptionWord(String word, String optionString) {
		char option = word.charAt(1);
		return option != ':' && optionString.indexOf(option) >= 0;
	}

	/**
	 * @return the next option letter, or -1 when all options were read.
	 */
	public int getNextOption() {
		if (nextOption >= options.size()) {
			optionArg = null;
			return -1;
		}
		optionArg = optionArgs.get(nextOption);
		return options.get(nextOption++);
	}

	/**
	 * @return the argument of the option last returned by getNextOption (null if it takes none).
	 */
	public String getOptionArg() {
		return optionArg;
	}

	public boolean hasArguments() {
		return !cmdArgs.isEmpty();
	}

	/**
	 * @return the words that are not options, in their order.
	 */
	public String[] getCmdArgs() {
		return cmdArgs.toArray(new String[cmdArgs.size()]);
	}
}
