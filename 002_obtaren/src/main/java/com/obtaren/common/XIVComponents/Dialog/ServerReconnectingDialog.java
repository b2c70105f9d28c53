/*
 * Shown while the client reconnects to the server, naming the configured server address clipped to
 * the text width, or a compatibility message instead. The main button hides the dialog and starts
 * a user change, closing all layered dialogs only if login succeeds. The timeout callback hides
 * the dialog through the portal once connected and the proxy is no longer reconnecting. A lazily
 * created server address dialog is hidden and dropped along with this one.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.server.ConfigureServerAddress;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.FontMetrics;

import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class ServerReconnectingDialog extends ReconnectingDialog
{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(ServerReconnectingDialog.class);

	private boolean isClosing = false;
	private ConfigureServerAddress configureServerDialog = null;

	public ServerReconnectingDialog()
	{
		super();
		// The window close control does nothing.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	public ServerReconnectingDialog(String title, int width, int rows)
	{
		super(title, width, rows);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	@Override
	protected String getButtonText()
	{
		return Constants.SERVER_RECONNECT_BUTTON_TEXT;
	}

	@Override
	protected String getReconnectDialogText()
	{
		setTitle(!MishmashManager.getInstance().isServerCantCheckCompatibility() ? Constants.RECONNECT_DIALOG_TITLE
				: Constants.TITLE_NO_COMPATIBILITY);
		// clip the address to fit the text area width
		JTextArea defaultJTextArea = getDefaultJTextArea();
		// Width left after both margins and 20 px of slack; a clipped address ends in "..".
		int textMaxWidth = defaultJTextArea.getWidth() - defaultJTextArea.getMargin().left - defaultJTextArea.getMargin().right - 20;
		FontMetrics fm = defaultJTextArea.getFontMetrics(defaultJTextArea.getFont());
		String address = ViewUtils.getClippedText(getCurrentServerAddress(), fm, textMaxWidth, "..");

		if (!MishmashManager.getInstance().isServerCantCheckCompatibility())
		{
			return BundleManager.getInstance().getMessage(Resource.messages, "SERVER_RECONNECTING_TEXT", address);
		}
		else
		{
			return Constants.SERVER_CANT_CHECK_COMPATIBILITY_CHECK;
		}
	}

	private String getCurrentServerAddress()
	{
		String address;
		String currMode = XIVProperties.getInstance().getProperty("server_selected_mode");
		String property;
		// Mode "3" picks the secondary address; any other value, including none, picks the
		// primary. A missing address becomes an empty string.
		if ("3".equals(currMode))
		{
			property = "server_secondary_address";
		}
		else
		{
			property = "server_primary_address";
		}

		address = XIVProperties.getInstance().getProperty(property);
		address = address == null ? "" : address;
		return address;
	}

	protected void doClose()
	{
		setVisible(false);
		boolean userLoggedIn = XIVPortal.getInstance().changeUser();

		if (userLoggedIn)
		{
			LayersManager.getInstance().closeAllDialogs(false, null);
		}
	}

	private ConfigureServerAddress getConfigureServerDialog()
	{
		if (this.configureServerDialog == null)
		{
			this.configureServerDialog = new ConfigureServerAddress();
		}
		return this.configureServerDialog;
	}

	/**
	 * Also hides the server address dialog when this dialog is hidden.
	 */
	public void setVisible(boolean value)
	{
		// The getter creates the dialog if it is null, so this check can instantiate one.
		if (getConfigureServerDialog().isVisible() && !value)
		{
			getConfigureServerDialog().setVisible(false);
		}

		super.setVisible(value);

		if (!value)
		{
			// Dropped on hide so the next use creates a new one.
			this.configureServerDialog = null;
		}
	}

	public void callBackAfterTimeout(int timePassed)
	{
		super.callBackAfterTimeout(timePassed);

		if (!MishmashManager.getInstance().proxyIsReconnecting() && XIVState.isConnectedToServer())
		{
			XIVPortal.getInstance().hideServerReconnectingDialog();
		}
	}

	protected int getButtonSize(String buttonText)
	{
		// Text width in the button font plus 20 px padding.
		return this.getFontMetrics(XIVPreloadImages.gButtonsFont).stringWidth(buttonText) + 20;
	}
}
