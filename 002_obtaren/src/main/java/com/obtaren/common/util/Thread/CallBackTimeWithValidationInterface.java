package com.obtaren.common.util.Thread;

/**
 * A time callback that is also asked to validate the input of the calling component (e.g.
 * NumericTextFieldWithDelayAndKeyboardSupport when its text changes).
 */
public interface CallBackTimeWithValidationInterface extends CallBackTimeInterface {
	/**
	 * @param callingObject
	 *            the component whose input is to be validated.
	 * @return true when the input is valid.
	 */
	public boolean callBackValidation(Object callingObject);
}
