package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.common.Constants;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface.ValidationState;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;

import org.apache.log4j.Logger;

public class XIVAccessCodeDialogParm extends XIVDialogParm {
	private static final Logger log= Logger.getLogger(XIVAccessCodeDialogParm.class);

	private String currentTypePassword= null;
	private ValidationState validStateForValidatedPassword= null;
	private XIVDialog caller= null;
	private String extraTextToShow= null;

	public XIVAccessCodeDialogParm() {
		
	}
	
	/**
	 * With showMessage false the value is not checked: the result is VALID and the extra text is
	 * cleared. A value equal to the last one checked without an error reuses the stored result
	 * instead of authenticating again. A new value is stored along with its dialog before it is checked.
	 */
	public ValidationState callBackValidation(Object objToValidate, boolean showMessage, XIVDialog dialog) {
		if (showMessage==false) {
			setExtraTextToShow(null);
			return ValidationState.VALID;
		}
		if (objToValidate.equals(currentTypePassword)) {
			setExtraTextToShow(validStateForValidatedPassword== ValidationState.INVALID ? Constants.BAR_S_BAD_PASSWORD: null);
			dialog.handleValidationState(validStateForValidatedPassword);
			return validStateForValidatedPassword;
		} else  {
			currentTypePassword= (String) objToValidate;
			// Must be set before validatePassword(), whose finally block reports the result to
			// this dialog.
			caller= dialog;
			validStateForValidatedPassword= validatePassword();
			return validStateForValidatedPassword;
		}
	}

	public String getValidatingMessage() {
		return BundleManager.getInstance().getMessage(Resource.labels, "SERVER_ACCESS_CODE_VALIDATING");
	}

	/**
	 * Any exception from authentication is logged and leaves userAuthorized false, so the result
	 * is INVALID. The finally block sets the message and notifies the caller on every path. The
	 * local shadows the field; callBackValidation stores the returned value.
	 */
	private ValidationState validatePassword() {
		boolean userAuthorized= false;
		ValidationState validStateForValidatedPassword= ValidationState.VALIDATING;
		try {
			userAuthorized= MishmashManager.getInstance().authenticateManagerAccessCode(currentTypePassword);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			currentTypePassword= null;
		} finally {
			validStateForValidatedPassword= userAuthorized ? ValidationState.VALID : ValidationState.INVALID;
			setExtraTextToShow(validStateForValidatedPassword== ValidationState.INVALID? Constants.BAR_S_BAD_PASSWORD: null);
			caller.handleValidationState(validStateForValidatedPassword);
		}
		return validStateForValidatedPassword;
	}

	public String getExtraTextToShow() {
		return extraTextToShow;
	}

	public void setExtraTextToShow(String extraTextToShow) {
		this.extraTextToShow = extraTextToShow;
	}

}
