/*
 * Builds a two-tab server configuration dialog with a general tab and a systems tab, each
 * described by a constant of the nested enum. On OK, doUpdate applies any changed non-general tab
 * first and stops the systems tab's refresh timer. It then applies the general tab. Outside direct
 * mode it also locks the dialog, saves the chosen server mode, waits while GUI events are pumped,
 * and then either shows an error status and unlocks or closes. Showing the dialog snapshots the
 * general tab's state. Closing while unconnected restores that snapshot and calls
 * changeServerMode, except after a certificate error.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPane;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class ServerUserDialog extends ResizableTabbedOptionsDialog
{
	private static final long serialVersionUID = 12L;
	
	/**
	 * Each constant builds its panel once, when the enum is loaded, so every ServerUserDialog
	 * shares the same two panel instances. getIndex is the ordinal and is passed straight to
	 * tabPane as a tab index, so reordering the constants changes which tab each index selects.
	 */
	public static enum UserTabPanels implements TabPanels
	{
		TAB_GENERAL(Constants.TAB_GENERAL, new ServerGeneralTabPanel(), true),
		TAB_VISIBLE_SYSTEMS(Constants.TAB_SYSTEMS_USER, new UserSystemsTabPanel(Constants.LABEL_SYSTEMS_MANAGEMENT), false);
		
		private String title;
		private TabPanel tabPanel;
		private boolean updateButtonNeeded;
		/**
		 * Kept here so getExtraTextAndColorToShow can report the text and colour even while the
		 * panel is not yet inside a tabbed pane.
		 */
		private Pair<String, Color> extraTextData = new Pair<String, Color>(null, null);

		UserTabPanels(String title, TabPanel tabPanel, boolean updateButtonNeeded)
		{
			this.title = title;
			this.tabPanel = tabPanel;
			this.updateButtonNeeded = updateButtonNeeded;
		}

		@Override
		public String getTitle()
		{
			return title;
		}

		@Override
		public TabPanel getTabPanel()
		{
			return tabPanel;
		}

		@Override
		public boolean isUpdateButtonNeeded()
		{
			return updateButtonNeeded;
		}

		@Override
		public int getIndex()
		{
			return ordinal();
		}
		
		/**
		 * Always records the values, but pushes them to the tab strip only when the panel's
		 * parent's parent is an XIVTabbedPane; otherwise the stored pair is the only effect.
		 */
		public void setExtraTextToShowForTab(String extraTextToShow, Color color)
		{
			extraTextData.left = extraTextToShow;
			extraTextData.right = color;
			Container parent = tabPanel.getParent();
			if(parent != null && parent.getParent() instanceof XIVTabbedPane)
			{
				XIVTabbedPane xivTabbedPane = ((XIVTabbedPane)parent.getParent());
				xivTabbedPane.setExtraTextColor(color);
				xivTabbedPane.setExtraTextToShow(extraTextToShow, getIndex());
				xivTabbedPane.repaint();
			}
		}
		
		@Override
		public Pair<String, Color> getExtraTextAndColorToShow()
		{
			return extraTextData;
		}
	}
	
	public ServerUserDialog(boolean goToSystemsTab)
	{
		super(Constants.TITLE_SERVER_CONFIGURATIONS, 12);
		tabPane.setExtraTextXOffset(180);
		
		if (goToSystemsTab)
			tabPane.setSelectedIndex(UserTabPanels.TAB_VISIBLE_SYSTEMS.getIndex());
		
		// The cast relies on TAB_VISIBLE_SYSTEMS being built with a UserSystemsTabPanel.
		JButton button = ((UserSystemsTabPanel)UserTabPanels.TAB_VISIBLE_SYSTEMS.getTabPanel()).getJButtonDiscover();
		addListenersToButton(button);
		
		// A window close request runs doClose only while the cancel button is enabled, so it has
		// no effect whenever that button is disabled.
		addInternalFrameListener(new InternalFrameAdapter()
		{
			@Override
			public void internalFrameClosing(InternalFrameEvent e)
			{
				if (getJButtonCancel().isEnabled())
					doClose();
			}
		});
	}
	
	@Override
	protected TabPanels[] getTabPanels()
	{
		return UserTabPanels.values();
	}
	
	@Override
	protected void doUpdate(boolean closeAfterUpdate)
	{
		TabPanels[] tabs = getTabPanels();
		
		// The first non-general tab whose doUpdate returns false is selected and the method
		// returns, so the general tab and the server connection are left untouched.
		for (int i=0; i<tabs.length; i++)
		{
			TabPanel tabPanel = tabs[i].getTabPanel();
			//skip on the general tab panel
			//update all tabs before setting the connection with the server
			if (!tabs[i].equals(UserTabPanels.TAB_GENERAL) && tabPanel.isDataChanged())
			{
				if (!tabPanel.doUpdate())
				{
					tabPane.setSelectedIndex(tabs[i].getIndex());
					return;
				}
			}
		}
		((UserSystemsTabPanel)UserTabPanels.TAB_VISIBLE_SYSTEMS.getTabPanel()).refreshTimer.stop();
		
		// The general tab is applied last, after the other tabs and after the systems refresh
		// timer is stopped.
		ServerGeneralTabPanel generalTab = (ServerGeneralTabPanel)UserTabPanels.TAB_GENERAL.getTabPanel();
		if (generalTab.isDataChanged())
		{
			// A true result clears the exit flag that waitForServerToConnect polls, so the wait
			// below needs a fresh signal instead of ending at once on a stale one.
			boolean needToReloadMsms = generalTab.doUpdate();
			if (needToReloadMsms)
			{
				ConsolidatedObjectsManager.getInstance().setShouldExitConnectingToServerStatus(false);
			}
			if (!XIVState.isDirectMode())
			{
				this.setDisabledMode();

				// The mode is saved under "server_selected_mode" before initState and the
				// connecting status are shown.
				String connectionServerMode = getSelectedServerMode();
				XIVProperties.getInstance().setProperty("server_selected_mode", connectionServerMode);
				generalTab.initState();
				setConnectingState();

				// Returns only when the exit flag is set or the manager reports it cannot check
				// compatibility.
				waitForServerToConnect();
				// A proxy still reconnecting after the wait means no connection. The causes are
				// tested in order: certificate error, compatibility not checkable, incompatible
				// version, then a generic failure. Each branch shows its message and unlocks the
				// dialog.
				if (MishmashManager.getInstance().proxyIsReconnecting())
				{
					if (MishmashManager.getInstance().isServerErrorIsCertificateError())
					{
						setServerVersionNotSupportedState(Constants.BAR_S_CERT_ERROR);
						this.setEnabledMode();
					}
					else if (MishmashManager.getInstance().isServerCantCheckCompatibility())
					{
						// String.replace removes every "." in the message, not just a trailing
						// one.
						String msg = Constants.SERVER_CANT_CHECK_COMPATIBILITY_CHECK.replace(".", "");
						setServerVersionNotSupportedState(msg);
						this.setEnabledMode();
					}
					else if (MishmashManager.getInstance().isServerIncompatible())
					{
						String msg = XIVPortal.getInstance().getIncompatibleRMIVersionDialog().getMainMessage(); 
						setServerVersionNotSupportedState(msg);
						this.setEnabledMode();
					}
					else
					{
						setFailedConnectToServerState();
						this.setEnabledMode();
					}
				}
				else if (!XIVState.isDirectMode()) //close dialog if connecting to a remote server and the proxy is not reconnecting
				{
					doClose();
				}
				else
				{
					// Reached only if direct mode became true during the wait, since the enclosing
					// branch required it to be false.
					setVisible(false);	
				}
			}
			else
			{
				setVisible(false);
			}
		}
		else //close dialog if no update needed and connected to remote server
		{
			// With no general-tab change, the dialog hides only when already connected; otherwise
			// it stays open.
			if (MishmashManager.getInstance().isConnectedToServer())
				setVisible(false);
		}
		
	}
	
	/**
	 * Hands LayersManager a condition that it checks while pumping GUI events; the condition
	 * becomes true when the exit-connecting flag is set or compatibility cannot be checked.
	 */
	private void waitForServerToConnect()
	{
		LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
		{
			
			@Override
			public boolean isConditionMet()
			{
				if (ConsolidatedObjectsManager.getInstance().shouldExitConnectingToServerStatus())
					return true;
				
				return MishmashManager.getInstance().isServerCantCheckCompatibility();
			}
		});
	}

	@Override
	public void selectAllRows()
	{
		// Select-all applies only to the systems table and only while its tab is selected.
		if (tabPane.getSelectedIndex() == UserTabPanels.TAB_VISIBLE_SYSTEMS.getIndex())
			((UserSystemsTabPanel)UserTabPanels.TAB_VISIBLE_SYSTEMS.getTabPanel()).getSystemsFrame().selectAll();
	}
	
	@Override
	protected String getUpdateButtonText()
	{
		return Constants.OK_BUTTON;
	}

	/**
	 * Deliberately empty: nothing extra happens to the update button in demo mode.
	 */
	@Override
	protected void handleUpdateButtonInDemoMode()
	{
	}
	
	@Override
	protected void doAdditionalActionsAfterTabSelected(Object object)
	{
		super.doAdditionalActionsAfterTabSelected(object);

		// Initial focus goes to the close button on the systems tab and to the create button on
		// any other tab.
		if(tabPane.getSelectedIndex() == UserTabPanels.TAB_VISIBLE_SYSTEMS.getIndex())
			getJButtonClose().requestFocus();
		else
			getJButtonCreate().requestFocus();
	}
	
	/**
	 * While the button has focus, the dialog's default button is deselected, and it is reselected
	 * on focus loss. Enter clicks the button only when it is selected, and Escape closes the
	 * dialog.
	 */
	private void addListenersToButton(JButton button)
	{
		final JButton thisButton = button;
		
		button.addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				if (defaultButton != null)
					defaultButton.setSelected(false);
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				if (defaultButton != null)
					defaultButton.setSelected(true);
			}
		});
		
		button.addKeyListener(new KeyAdapter()
		{
			
			@Override
			public void keyPressed(KeyEvent e)
			{
				if(e.getKeyCode() == KeyEvent.VK_ENTER && thisButton.isSelected())
				{
					thisButton.doClick();
				}
				else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					doClose();
				}
			}
			
		});
	}
	
	@Override
	protected JComponent getFirstFocusedComponent()
	{
		return getJButtonCreate();
	}
	
	private void setConnectingState()
	{
		getGeneralTab().setConnectingText();
		// A null text clears any earlier error from the general tab's status line while
		// connecting.
		UserTabPanels.TAB_GENERAL.setExtraTextToShowForTab(null, XIVImages.resizeDialogStatusLineColor);
	}
	
	private void setFailedConnectToServerState()
	{
		//when failed to connect to server, set a status line and the disabled tooltip of the system layouts tab
		getGeneralTab().setConnectionFailedText();
		UserTabPanels.TAB_GENERAL.setExtraTextToShowForTab(Constants.SERVER_FAILED_TO_CONNECT_DUE_CONNECTION_FAILER, XIVImages.resizeDialogStatusLineColor);
		// Index 1 is TAB_VISIBLE_SYSTEMS's ordinal, so the disabled tooltip lands on the systems
		// tab.
		tabPane.setToolTipTextAt(1, XIVProperties.getInstance().getTooltipProperty("SYSTEM_LAYOUTS_TAB_DISABLED"));
	}
	
	private void setServerVersionNotSupportedState(String message)
	{
		//show the given message as status line and the disabled tooltip of the system layouts tab
		getGeneralTab().setConnectionFailedText();
		UserTabPanels.TAB_GENERAL.setExtraTextToShowForTab(message, XIVImages.resizeDialogStatusLineColor);
		tabPane.setToolTipTextAt(1, XIVProperties.getInstance().getTooltipProperty("SYSTEM_LAYOUTS_TAB_DISABLED"));
	}
	
	@Override
	protected void setDisabledMode()
	{
		// The close operation is switched to DO_NOTHING before the superclass locks the dialog, so
		// the window is not closed while a connection attempt is in progress.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		super.setDisabledMode();
	}
	
	@Override
	protected void setEnabledMode()
	{
		super.setEnabledMode();
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	private ServerGeneralTabPanel getGeneralTab()
	{
		return (ServerGeneralTabPanel)UserTabPanels.TAB_GENERAL.getTabPanel();
	}
	
	protected String getSelectedServerMode()
	{
		return getGeneralTab().getSelectedServerMode();
	}
	
	@Override
	public void setVisible(boolean flag, JFrame frm)
	{
		// Showing clears the status text and snapshots the general tab for restoreState; hiding
		// resets the filter of the user systems manage frame's table.
		if (flag)
		{
			UserTabPanels.TAB_GENERAL.setExtraTextToShowForTab(null, XIVImages.resizeDialogStatusLineColor);
			storeState();
		}
		else
		{
			//reset table filter
			XIVDesktop.getInstance().getUserSystemsManageFrame().resetTableFilter();
		}
		
		super.setVisible(flag, frm);
	}
	
	public void storeState()
	{
		getGeneralTab().storeState();
	}
	
	public void restoreState()
	{
		getGeneralTab().restoreState();
	}

	@Override
	protected void doClose()
	{
		// Demo mode skips the restore. A certificate error also keeps the edited state and skips
		// changeServerMode.
		if (!XIVPortal.isDemoMode())
		{
			if (!MishmashManager.getInstance().isConnectedToServer())
			{			
				if(	!MishmashManager.getInstance().isServerErrorIsCertificateError())
				{
					restoreState();
					MishmashManager.getInstance().changeServerMode();
				}
			}
		}
		super.doClose();
	}
}
