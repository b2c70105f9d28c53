package com.obtaren.dialogs.systems;

/**
 * Checks the value entered for a configuration field.
 */
public interface Validator {

	/**
	 * @param input the value entered for the field
	 * @return the error message to show, or null when the input is valid
	 */
	String checkValidityOfInput(String input);
}
