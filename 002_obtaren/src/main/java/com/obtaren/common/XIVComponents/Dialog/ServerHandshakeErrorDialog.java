/*
 * Shows an SSL handshake error naming the GUI version, hides the inherited upgrade button, and
 * turns the main button into a relogin that hides the dialog and then starts a user change.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.XIVPortal;

public class ServerHandshakeErrorDialog extends IncompatibleRMIVersionDialog
{
	private static final long serialVersionUID = 12L;

	/**
	 * Put the note at 85 percent size after one blank line when passed to
	 * makeHTMLFormattedMessage.
	 */
	protected int SPACE_LINES_BEFORE_NOTE = 1;
	protected int NOTE_FONT_SIZE_PERCENT = 85;

	public ServerHandshakeErrorDialog()
	{
		getJButtonUpgrade().setVisible(false);
	}

	@Override
	protected String getReconnectDialogText()
	{
		String guiVersion = XIVProperties.getInstance().getProperty("version");
		mainMessage = BundleManager.getInstance().getMessage(Resource.messages, "SSL_HANDSHAKE_ERROR", guiVersion);
		noteMessage = BundleManager.getInstance().getMessage(Resource.messages, "SSL_HANDSHAKE_ERROR_NOTE");
		return XIVLayout.makeHTMLFormattedMessage(mainMessage, noteMessage, NOTE_FONT_SIZE_PERCENT, SPACE_LINES_BEFORE_NOTE);
	}

	@Override
	protected String getButtonText()
	{
		return Constants.RELOGIN;
	}

	@Override
	protected void doClose()
	{
		setVisible(false);
		XIVPortal.getInstance().changeUser();
	}

	@Override
	protected int getAlertIcon()
	{
		return 1;
	}

	@Override
	public void callBackAfterTimeout(int timePassed)
	{}
}
