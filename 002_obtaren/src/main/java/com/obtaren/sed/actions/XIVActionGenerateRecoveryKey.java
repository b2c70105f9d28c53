/*
 * Generates a recovery key, or re-generates it once the current key is verified, through
 * SEDUtils.generateRecoveryKey. isEnabled requires that all selected systems are connected, that
 * encryption is implemented, that the user is a security admin on some system, and that a master
 * key server is defined.
 */
package com.obtaren.sed.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.MenuBarPopupMenus;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.operationsManager.operations.OperationsTypes;
import com.obtaren.sed.SEDCmd;
import com.obtaren.sed.SEDUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;

public class XIVActionGenerateRecoveryKey extends XIVActionSecurity {
	private static final long	serialVersionUID	= 12L;
	
	public XIVActionGenerateRecoveryKey(SystemState system) {
		// The title is chosen once, at construction, from whether the system has a recovery key at
		// that moment.
		super(SEDCmd.getCurrentRecoveryKey(system) == null ? Constants.GRK_TITLE_1 : Constants.GRK_TITLE_2, system, XIVActionGenerateRecoveryKey.class.getName());
	}
	
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		RecoveryKey rk = SEDCmd.getCurrentRecoveryKey(getSelectedSystem());
		// Example: no key, or an unverified key, gives GENERATE. A key whose isVerified is true
		// gives RE_GENERATE.
		OperationsTypes.RecoveryKeyOperationType operationType = rk != null && rk.isVerified() ? OperationsTypes.RecoveryKeyOperationType.RE_GENERATE : OperationsTypes.RecoveryKeyOperationType.GENERATE;
		SEDUtils.generateRecoveryKey(operationType);
    }
	
	
	@Override
	public boolean isEnabled() {
		return (isAllSelectedSystemsConnected() && isAnyEncryptionImplementedWithReason() && MenuBarPopupMenus.isAnySystemsSecAdmin() && 
				isAnyMasterKeyServerDefinedForAnySystem());
	}
}
