/*
 * Warns that the robot password is not set or that robot authentication failed for systems, with a
 * message and buttons chosen from two flags and a cached password check.
 * setAllSystemsNotAuthenticated stores the flags, and each setVisible(true) then rebuilds the
 * button row. On the first show after being hidden, resizeToText also calls
 * setTextForTextComponent, which runs getReconnectDialogText to fill mainMessage and noteMessage,
 * and then measures those strings to size the dialog. Button handlers and closing without a button
 * either hide the dialog, start a user change or open the server admin dialog.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.globalization.BundleManager;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class RobotNotAuthenticatedDialog extends ServerReconnectingDialog
{
	private static final long serialVersionUID = 12L;
	private final static Logger log = Logger.getLogger(RobotNotAuthenticatedDialog.class);
	private JButton reloginButton;
	private JButton notNowButton;
	private JButton diagnoseFixButton;
	/**
	 * Not-now starts visible and relogin hidden; setAllSystemsNotAuthenticated sets both.
	 * goToRobotTabOnClose is passed to configureServerAdminDialog.
	 */
	private boolean withNotNowButton = true;
	private boolean withReloginButton = false;
	private boolean goToRobotTabOnClose = true;
	/**
	 * Null means not fetched yet; only isRobotPasswordSet fills it, and only while connected.
	 */
	private Boolean robotPasswordSetCache = null;

	private boolean allSystemsNotAuthenticatedOnServer;
	private boolean allSystemsNotAuthenticatedForUser;
	private JLabel jHTMLLabel;

	/**
	 * Written by getReconnectDialogText and read by resizeToText, so the text must be built before
	 * the height is measured.
	 */
	protected String mainMessage;
	protected String noteMessage;
	protected int SPACE_LINES_BEFORE_NOTE = 1;
	protected int NOTE_FONT_SIZE_PERCENT = 85;

	/**
	 * Stays -1 until setRobotLastUpdatedTime is called; this class only stores it.
	 */
	private long lastRobotUpdateTime = -1;

	public RobotNotAuthenticatedDialog()
	{
		this(Constants.ROBOT_NOT_AUTH_DIALOG_TITLE, 500, 4);
	}

	public RobotNotAuthenticatedDialog(String title, int width, int rows)
	{
		super(title, width, rows);
		// The 400 px preferred width is the wrap width resizeToText uses while the label has no
		// width yet.
		XIVLayout.setComponentSize(getDefaultJTextArea(), new Dimension(400, XIVLayout.alertMessageD.height));
	}

	/**
	 * An unset password wins over both flags. Otherwise a server-wide failure gives the main text
	 * plus a choices note, and a user-wide failure gives the partial text with its own note. For
	 * example, password set, OnServer false, ForUser true gives the partial no-systems text and
	 * note. The note is cleared first so it does not carry over between calls.
	 */
	protected String getReconnectDialogText()
	{
		noteMessage = "";
		// false uses the cache when present. When disconnected with no cache this returns false,
		// so the not-set text is shown.
		if (!isRobotPasswordSet(false))
		{
			mainMessage = Constants.ROBOT_IS_NOT_SET_TEXT;
		}
		else if (allSystemsNotAuthenticatedOnServer)
		{
			mainMessage = Constants.ROBOT_NOT_AUTHENTICATED_TEXT;
			noteMessage = Constants.ROBOT_NOT_AUTHENTICATED_CHOICES_TEXT;
		}
		else
		{
			if (allSystemsNotAuthenticatedForUser)
			{
				mainMessage = Constants.ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_TEXT;
				noteMessage = Constants.ROBOT_PARTIALLY_NOT_AUTH_AND_USER_NO_SYSTEMS_CHOICES_TEXT;

			}
			else
			{
				mainMessage = Constants.ROBOT_PARTIALLY_NOT_AUTH_AND_USER_HAS_SYSTEMS_TEXT;
			}
		}

		return XIVLayout.makeHTMLFormattedMessage(mainMessage, noteMessage, NOTE_FONT_SIZE_PERCENT, SPACE_LINES_BEFORE_NOTE);
	}

	protected String getButtonText()
	{
		return Constants.SERVER_ROBOT_FIX_TEXT;
	}

	protected void doClose()
	{
		XIVPortal.configureServerAdminDialog(goToRobotTabOnClose);
	}

	/**
	 * Mirrors the visible button: not-now hides. Relogin changes user, but unlike the button it
	 * does not record failed credentials. Otherwise the main action runs.
	 */
	protected void doCloseWithoutButtonPress()
	{
		if (withNotNowButton)
		{
			// only hide the dialog and mark it as hidden by the user.
			XIVPortal.setUserHideRobotNotAuthenticatedDialog(true);
			setVisible(false);
		}
		else if (withReloginButton)
		{
			boolean userChanged = XIVPortal.getInstance().changeUser();
			if (userChanged)
			{
				setVisible(false);
			}
		}
		else
		{
			doClose();
		}
	}

	protected void doAdditionalActionsBeforeDoClose()
	{
		super.doAdditionalActionsBeforeDoClose();
		// Restores the default so a false value left by the diagnose button does not carry over.
		goToRobotTabOnClose = true;
	}

	/**
	 * Empty, so the parent's check that hides the dialog once reconnected does not run.
	 */
	public void callBackAfterTimeout(int timePassed)
	{
	}

	@Override
	protected ButtonsBar getJPanelButtons()
	{
		// Built once with all four buttons; handleVisibleButtons replaces it with a filtered bar
		// on each show.
		if (buttonsBar == null)
		{
			buttonsBar = new ButtonsBar(4);
			XIVLayout.setComponentSize(buttonsBar, new Dimension(getWidth(), XIVLayout.buttonsBGSideHeight));
			buttonsBar.addButton(getJButtonRelogin());
			buttonsBar.addButton(getJButton());
			buttonsBar.addButton(getJButtonDiagnose());
			buttonsBar.addButton(getJButtonNotNow());
		}
		return buttonsBar;
	}

	private ButtonsBar getJPanelButtons(List<JButton> visibleButtons)
	{
		// Always a new bar sized to the list and stored in buttonsBar, replacing the previous one.
		buttonsBar = new ButtonsBar(visibleButtons.size());
		XIVLayout.setComponentSize(buttonsBar, new Dimension(getWidth(), XIVLayout.buttonsBGSideHeight));
		for (JButton jButton : visibleButtons)
		{
			buttonsBar.addButton(jButton);
		}
		return buttonsBar;
	}

	protected JButton getJButton()
	{
		// The Escape listener is added only while this.jButton is still null, so repeated calls do
		// not add it again if the parent keeps the button it creates.
		if (this.jButton == null)
		{
			JButton jButton = super.getJButton();
			jButton.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return super.getJButton();
	}

	protected JButton getJButtonDiagnose()
	{
		if (diagnoseFixButton == null)
		{
			String buttonText = Constants.SERVER_ROBOT_DIAGNOSE_FIX;
			int buttonWidth = getButtonSize(buttonText);

			diagnoseFixButton = new XIVDialogButton(bfm, buttonWidth);
			diagnoseFixButton.setText(buttonText);
			diagnoseFixButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cleared so doClose opens the admin dialog without targeting the robot tab.
					goToRobotTabOnClose = false;
					doClose();
				}
			});
			diagnoseFixButton.addFocusListener(defaultButtonSelectionCleaner);
			diagnoseFixButton.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return diagnoseFixButton;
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

	protected JButton getJButtonRelogin()
	{
		if (reloginButton == null)
		{
			String buttonText = Constants.RELOGIN;
			int buttonWidth = getButtonSize(buttonText);

			reloginButton = new XIVDialogButton(bfm, buttonWidth);
			reloginButton.setText(buttonText);
			reloginButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Records the current user and password as failed before asking for a new
					// login. The dialog stays open if the user did not change.
					Login.addFailedCredentials(XIVProperties.getInstance().getProperty("last_user"), XIVState.s_userPass);
					boolean userChanged = XIVPortal.getInstance().changeUser();
					if (userChanged)
					{
						setVisible(false);
					}
				}
			});
			reloginButton.addFocusListener(defaultButtonSelectionCleaner);
			reloginButton.addKeyListener(defaultEscCloseKeyAdapter);
		}
		return reloginButton;
	}

	public boolean isWithNotNowEnabled()
	{
		return withNotNowButton;
	}

	public void setVisible(boolean visible)
	{
		// Buttons are rebuilt on every show. Resizing happens only on the hidden-to-visible
		// transition.
		if (visible)
		{
			handleVisibleButtons();
			if (!isVisible())
			{
				resizeToText(XIVPortal.getInstance().getGraphics());
			}
		}
		super.setVisible(visible);
	}

	protected void handleVisibleButtons()
	{
		// Bar order is relogin, main fix (only when all systems fail on the server), diagnose
		// (only when the password is set), then not-now.
		List<JButton> visibleButtons = new ArrayList<JButton>(3);
		if (withReloginButton)
		{
			visibleButtons.add(getJButtonRelogin());
		}
		if (allSystemsNotAuthenticatedOnServer)
		{
			visibleButtons.add(getJButton());
		}
		// A cached false forces a new server query, so a password defined since then shows
		// diagnose. A cached true is reused without a query.
		if (isRobotPasswordSet(robotPasswordSetCache != null && !robotPasswordSetCache))
		{
			visibleButtons.add(getJButtonDiagnose());
		}

		if (withNotNowButton)
		{
			visibleButtons.add(getJButtonNotNow());
		}
		jPanelBelowData.removeAll();
		jPanelBelowData.add(getJPanelButtons(visibleButtons));
	}

	/**
	 * Returns the cache unless forced. When disconnected it returns false and leaves the cache
	 * unchanged.
	 */
	public boolean isRobotPasswordSet(boolean forceGetFromServer)
	{
		if (robotPasswordSetCache != null && !forceGetFromServer)
		{
			return robotPasswordSetCache;
		}
		if (!XIVState.isConnectedToServer())
		{
			return false;
		}
		return (robotPasswordSetCache = MishmashManager.getInstance().isRobotPasswordDefined());
	}

	private void resizeToText(Graphics g)
	{
		setTextForTextComponent();

		JLabel jhtmlLabel = getJHTMLLabel();
		// Uses the label width minus its insets, or the text area's preferred width when the label
		// has not been laid out.
		int labelWidth = jhtmlLabel.getWidth() == 0 ? getDefaultJTextArea().getPreferredSize().width : jhtmlLabel.getWidth()
				- jhtmlLabel.getInsets().left - jhtmlLabel.getInsets().right;

		List<String> lines = BundleManager.getInstance().wrapText(g.getFontMetrics(getFont()), mainMessage, labelWidth);

		// Adds one pixel per wrapped line on top of the rounded line heights.
		int height = getLinesHeightByFont(lines, g) + lines.size();

		if (!Util.isEmpty(noteMessage))
		{
			lines = BundleManager.getInstance().wrapText(g.getFontMetrics(getFont()), noteMessage, labelWidth);
			// Blank lines are counted with the note, and the total is scaled to the note font.
			// Example: one note line plus one blank at 16 px each gives ceil(32 × 0.85) = 28.
			for (int i = 0; i < SPACE_LINES_BEFORE_NOTE; i++)
			{
				lines.add("");
			}
			// the note font is NOTE_FONT_SIZE_PERCENT percent of the main font.
			height += (int) Math.ceil(getLinesHeightByFont(lines, g) * (NOTE_FONT_SIZE_PERCENT / 100f));
		}

		// Never shorter than the alert icon.
		height = Math.max(XIVLayout.alertIconD.height, height);
		changeDialogHeight(0, height);
	}

	private int getLinesHeightByFont(List<String> lines, Graphics g)
	{
		int height = 0;
		for (String line : lines)
		{
			float currLineHeight = g.getFontMetrics(getFont()).getLineMetrics(line, g).getHeight();
			// Each line is rounded up separately, so the sum can exceed the unrounded total.
			height += ((int) Math.ceil(currLineHeight));
		}
		return height;
	}

	public void setAllSystemsNotAuthenticated(boolean allSystemsNotAuthenticatedOnServer, boolean allSystemsNotAuthenticatedForUser)
	{
		this.allSystemsNotAuthenticatedOnServer = allSystemsNotAuthenticatedOnServer;
		this.allSystemsNotAuthenticatedForUser = allSystemsNotAuthenticatedForUser;
		// If either flag is true, relogin replaces not-now; if both are false, only not-now is
		// added. This takes effect on the next setVisible(true).
		withReloginButton = allSystemsNotAuthenticatedOnServer || allSystemsNotAuthenticatedForUser;
		withNotNowButton = !withReloginButton;
	}

	private JLabel getJHTMLLabel()
	{
		if (jHTMLLabel == null)
		{
			// Replaces the text area as the text component and paints with anti-aliasing hints.
			jHTMLLabel = new JLabel()
			{
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g)
				{
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
				}
			};
			jHTMLLabel.setLocale(BundleManager.getInstance().getLocale().toLocale());
			jHTMLLabel.setText("");
			jHTMLLabel.setOpaque(false);
			jHTMLLabel.setEnabled(true);
			jHTMLLabel.setFont(getFont());
			jHTMLLabel.setBorder(BorderFactory.createEmptyBorder(0, XIVLayout.alertTextAreaInsets.left, 0,
					XIVLayout.alertTextAreaInsets.right));
			jHTMLLabel.getAccessibleContext().setAccessibleName("Message| General message");
			AutomationUtils.setAccessibleName(jHTMLLabel, "Message| General message");
		}
		return jHTMLLabel;
	}

	@Override
	protected JComponent getTextComponent()
	{
		return getJHTMLLabel();
	}

	@Override
	protected void setTextForTextComponent()
	{
		String reconnectDialogText = getReconnectDialogText();
		((JLabel) getTextComponent()).setText(reconnectDialogText);
	}

	public boolean isSameCase(boolean allSystemsNotAuthenticatedOnServer, boolean allSystemsNotAuthenticatedForUser)
	{
		// Lets a caller tell whether a new pair of flags matches the one already shown.
		return this.allSystemsNotAuthenticatedForUser == allSystemsNotAuthenticatedForUser
				&& this.allSystemsNotAuthenticatedOnServer == allSystemsNotAuthenticatedOnServer;
	}

	public long getRobotLastUpdatedTime()
	{
		return lastRobotUpdateTime;
	}

	public void setRobotLastUpdatedTime(long lastRobotUpdateTime)
	{
		this.lastRobotUpdateTime = lastRobotUpdateTime;
	}
}
