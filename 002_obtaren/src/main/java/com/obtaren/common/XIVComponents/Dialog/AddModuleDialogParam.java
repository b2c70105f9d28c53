/*
 * Validates a module interconnect IP address typed into a dialog and supplies the dialog's warning
 * text. callBackValidation runs three checks in order (empty, format, address already in use) and
 * keeps only the first failing message, which getValidationErrorMessage then returns.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

/**
 * IP validation dialog parameters
 */
public class AddModuleDialogParam extends XIVDialogParm {

	/**
	 * The last validation error message
	 */
	private String validationMessage;
	/**
	 * The current state object.
	 */
	private SystemState system;

	public AddModuleDialogParam(SystemState system) {
		this.system = system;
	}

	@Override
	public SystemState getSystem() {
		return system;
	}

	@Override
	public XIVDialogCallBackValidationInterface.ValidationState callBackValidation(Object objToValidate,
			boolean showMessage, XIVDialog caller) {
		String ipAddress = objToValidate.toString().trim();
		String msg = null;
		// Validate the IP address
		if (Util.isEmpty(ipAddress)) {
			msg = XIVProperties.getInstance().getMessageProperty("MODULE_ADDRESS_EMPTY");
		} else if (!StorageFunctions.isValidIP(ipAddress, false)) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_ISCSI_INVALID", ipAddress);
		} else {
			// check if the address is already used
			String existingModule = IPInterfaceUtils.getModuleIdByInterconnectAddress(ipAddress, system);
			// A non-null module id means another module already uses this address, and the message
			// names that module.
			if (existingModule != null) {
				msg = XIVProperties.getInstance().getMessageProperty("EQUIP_MODULE_IP_USED", existingModule);
			}
		}
		// Stored even when null, so a valid result clears the previous error.
		validationMessage = msg;
		if (validationMessage != null) {
			return XIVDialogCallBackValidationInterface.ValidationState.INVALID;
		}
		return XIVDialogCallBackValidationInterface.ValidationState.VALID;
	}

	@Override
	public String getValidationErrorMessage() {
		return validationMessage;
	}

	@Override
	public String getExtraTextToShow() {
		// The same warning is returned on every call, whatever the validation result.
		return BundleManager.getInstance().getMessage(Resource.messages, "EQUIP_MODULE_WARNING");
	}
}
