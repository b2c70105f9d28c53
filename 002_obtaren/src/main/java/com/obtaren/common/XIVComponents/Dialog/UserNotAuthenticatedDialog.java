/*
 * Tells the user their login failed and offers one relogin button. Closing records the stored user
 * and password as failed, flags that this dialog was shown, hides it and starts a user change.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import javax.swing.JTextArea;

public class UserNotAuthenticatedDialog extends ReconnectingDialog {

	private static final long serialVersionUID = 12L;

	public UserNotAuthenticatedDialog ()
	{
		super (Constants.USER_NOT_AUTH_DIALOG_TITLE, 400, 4);
	}

	@Override
	protected String getReconnectDialogText()
	{
		return Constants.USER_NOT_AUTHENTICATED_TEXT;
	}

	@Override
	protected void setTextForTextComponent()
	{
		((JTextArea)getTextComponent()).setText(getReconnectDialogText());
	}

	@Override
	protected String getButtonText()
	{
		return Constants.RELOGIN;
	}

	@Override
	protected void doClose()
	{
		final String userName = XIVProperties.getInstance().getProperty("last_user");
		final String password = XIVState.s_userPass;
		// Credentials are recorded before changeUser, so the failed pair is already known when the
		// new login begins.
		Login.addFailedCredentials(userName, password);
		XIVPortal.setShownUserNotAuthorizedDialog(true);
		setVisible(false);
		XIVPortal.getInstance().changeUser();
	}

	@Override
	public void callBackAfterTimeout (int timePassed)
	{
	}
}
