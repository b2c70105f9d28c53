/*
 * Tells the user that systems are outside the shared workspace, offering a main button that opens
 * the server admin dialog without targeting the robot tab and then hides, plus a not-now button
 * that sets the portal's user-hide flag and hides. It reuses the reconnecting dialog frame but
 * replaces its timeout check with nothing.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVLayout;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class SystemsNotInSharedWorkspaceDialog extends ServerReconnectingDialog
{
	private static final long serialVersionUID = 12L;
	private JButton notNowButton;

	public SystemsNotInSharedWorkspaceDialog()
	{
		super(Constants.SYSTEMS_NOT_IN_WORKSPACE_TITLE, 500, 4);
		// The text area is fixed at 400 px wide inside the 500 px dialog.
		XIVLayout.setComponentSize(getDefaultJTextArea(), new Dimension(400, XIVLayout.alertMessageD.height));
	}

	@Override
	protected String getReconnectDialogText()
	{
		return BundleManager.getInstance().getMessage(Resource.messages, "SYSTEMS_NOT_IN_WORKSPACE_TEXT", 12, 12);
	}

	@Override
	protected String getButtonText()
	{
		return Constants.AUTOM_GROUP_SYSTEMS_BUTTON;
	}

	protected void doClose()
	{
		XIVPortal.configureServerAdminDialog(false);
		setVisible(false);
	}

	/**
	 * Empty, so the parent's reconnect check does not hide this dialog.
	 */
	public void callBackAfterTimeout(int timePassed)
	{
	}

	@Override
	protected ButtonsBar getJPanelButtons()
	{
		if (buttonsBar == null)
		{
			// Built once with two slots: main button first, then not-now.
			buttonsBar = new ButtonsBar(2);
			XIVLayout.setComponentSize(buttonsBar, new Dimension(getWidth(), XIVLayout.buttonsBGSideHeight));
			buttonsBar.addButton(getJButton());
			buttonsBar.addButton(getJButtonNotNow());
		}
		return buttonsBar;
	}

	protected JButton getJButtonNotNow()
	{
		if (notNowButton == null)
		{
			String buttonText = Constants.SERVER_ROBOT_FIX_NOT_NOW;
			int buttonWidth = getButtonSize(buttonText);

			notNowButton = new XIVDialogButton(bfm, buttonWidth);
			notNowButton.setText(buttonText);
			notNowButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					XIVPortal.setUserHideRobotNotAuthenticatedDialog(true);
					setVisible(false);
				}
			});
			notNowButton.addFocusListener(defaultButtonSelectionCleaner);
			notNowButton.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return notNowButton;
	}

}
