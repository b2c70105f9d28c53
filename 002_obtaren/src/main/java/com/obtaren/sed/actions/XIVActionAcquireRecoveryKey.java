/*
 * Lets a recovery user acquire their share of the recovery key for the selected system by calling
 * SEDUtils.acquireRecoveyKey, with the focused portal component as the parent. isEnabled requires
 * the base checks, a master key server on some system, an existing recovery key, that the last
 * logged-in user is one of its recovery users, and that this user's share is not yet verified.
 */
package com.obtaren.sed.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.RecoveryKey;
import com.obtaren.sed.SEDCmd;
import com.obtaren.sed.SEDUtils;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;

public class XIVActionAcquireRecoveryKey extends XIVActionSecurity {
	private static final long	serialVersionUID	= 12L;
	private static final String	DISPLAY_NAME	 = Constants.ARK_TITLE;
	
	
	
	public XIVActionAcquireRecoveryKey(SystemState system) {
		super(DISPLAY_NAME, system, XIVActionAcquireRecoveryKey.class.getName());
	}
	
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		SEDUtils.acquireRecoveyKey(getSelectedSystem(), XIVPortal.getInstance().getFocusOwner());
	}
	
	
	@Override
	public boolean isEnabled() {
		if (!super.isEnabled()) {
			return false;
		}
		if (!isAnyMasterKeyServerDefinedForAnySystem()) {
			return false;
		}
		
		// reset the 'recovery key get in progress' flag
		getSelectedSystem().setRecoveryKeyGetInProgress(false);
		// The key is fetched on every isEnabled call, and null means no recovery key has been
		// defined.
		RecoveryKey recoveryKey = SEDCmd.getCurrentRecoveryKey(getSelectedSystem());
		// The user is identified by the "last_user" property.
		String userName = XIVProperties.getInstance().getProperty("last_user");
		if (recoveryKey == null) {
			setReasonId(ActionReasons.ReasonIDs.SED_NO_RECOVERY_KEY_DEFINED);
			return false;
		}
		else if (!recoveryKey.isRecoveryUser(userName)) {
			setReasonId(ActionReasons.ReasonIDs.SED_NOT_RECOVERY_USER);
			return false;
		}
		else if (recoveryKey.getRecoveryKeyShare(userName).isVerified()) {
			setReasonId(ActionReasons.ReasonIDs.SED_RECOVERY_KEY_ALREADY_VERIFIED);
			return false;
		}
		
		return true;
	}

}
