/*
 * Parses command-line options for Top and writes their values into shared static state. The
 * machine name and password go to XIVState, and the username goes into XIVProperties, which are
 * stored at once. parseArguments builds the parser and addOptions walks the options in
 * command-line order. isInvalidArgument reports a parse failure or an unexpected option.
 */
package com.obtaren.windows;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.CommandLineParser;
import com.obtaren.common.util.CryptoUtil;
import com.obtaren.state.XIVState;

public class XIVTopArguments {

	/**
	 * Static, and replaced on each parseArguments call.
	 */
	private static CommandLineParser argParser = null;
	private boolean invalidArgument = false;
	/**
	 * Set by -e; options are handled in order, so -e affects only a -p that follows it: "-e -p X"
	 * decrypts X, while "-p X -e" keeps X as given.
	 */
	private boolean passwordIsEncrypted = false;
	String selectedMachine = null;
	private static XIVTopArguments instance = null;

	private XIVTopArguments() {

	}

	public void parseArguments(String[] args) {

		try {
			// Here 'e' takes no argument, while u, p, m and h each take one. The GUI passes
			// -h <systems path> (StatisticsCategoriesGroup); it is accepted below.
			argParser = new CommandLineParser(args, "eu:p:m:h:", false, false);
		} catch (CommandLineParser.argumentStartWithMinusException e) {
			// Either exception marks the arguments invalid and returns before any option is
			// applied, so no state is changed.
			invalidArgument = true;
			return;
		} catch (CommandLineParser.optionArgStartWithMinusException e) {
			invalidArgument = true;
			return;
		}
		addOptions();
	}

	public static XIVTopArguments getInstance() {
		if (instance == null) {
			instance = new XIVTopArguments();
		}
		return instance;
	}

	private void addOptions() {
		int c;

		// getNextOption returns -1 when no options remain; the loop continues past an invalid
		// option, so later options are still applied.
		while ((c = argParser.getNextOption()) != -1) {
			switch (c) {
			case 'm': // machineName
				selectedMachine = new String(argParser.getOptionArg());
				XIVState.s_preSelectedMachineName = selectedMachine;
				break;
			case 'u': // username
				XIVProperties.getInstance().setProperty(
						"last_user_top", argParser.getOptionArg());
				// Persists the username right away, so it survives even if later options are
				// invalid.
				XIVProperties.getInstance().store();
				XIVState.s_wasTopUserGivenAsParameter = true;
				System.out.println("XIVTopArguments:username = "
						+ XIVProperties.getInstance().getProperty(
								"last_user_top"));

				break;
			case 'p':
				String pass = new String(argParser.getOptionArg());
				if (passwordIsEncrypted) {
					try {
						// If decryption throws SecurityException, the password is left null rather
						// than set to the encrypted text.
						XIVState.s_userTopPass = CryptoUtil.getInstance().decrypt(pass);
					} catch (SecurityException se) {
						XIVState.s_userTopPass = null;
					}
				} else {
					XIVState.s_userTopPass = pass;
				}
				// Prints a fixed mask, never the password itself.
				System.out.println("XIVTopArguments:password = *********");
				break;
			case 'e':
				passwordIsEncrypted = true;
				break;
			case 'h': // systems path; Top keeps the one of its own properties
				break;
			default:
				// Any option character not handled above marks the arguments invalid.
				invalidArgument = true;
			}
		}
	}

	// ************************************************************************
	// Accessors
	// ************************************************************************

	public boolean isInvalidArgument() {
		return invalidArgument;
	}

}
