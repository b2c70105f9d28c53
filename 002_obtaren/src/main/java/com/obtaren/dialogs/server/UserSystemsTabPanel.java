/*
 * A Swing tab panel that lists the user's systems and adds a "discover new systems" button below
 * the table. A click first checks synchronously that the server allows invalidation, then
 * invalidates user auth sessions, forces a server poll and starts discoveryTimer. That timer shows
 * a percentage for about 30 seconds. It then hands over to showSystemDiscoveredTimer, which shows
 * the count gathered through addNewlyAddedSystemCount for about five minutes. Apart from that
 * cycle, refreshTab and resetDiscoverState re-check the button's enabled state in a SwingWorker.
 * initSystemsTable loads the managed systems list in the background.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.util.Util;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.server.manageSystems.XIVActionUserSystemHide;
import com.obtaren.dialogs.server.manageSystems.XIVActionUserSystemShow;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.XTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class UserSystemsTabPanel extends SystemsTabPanel {
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(UserSystemsTabPanel.class);
	
	private JPanel restorePanel;
	private JButton discoverNewSystemsButton;
	
	/**
	 * Counts refreshTab calls since the last background re-check of the discover button; compared
	 * against counterLimitForOneMinute.
	 */
	private int counterToRefreshButton = 0;
	/**
	 * Holds 1 until initState recomputes it from the refresh timer's delay.
	 */
	private int counterLimitForOneMinute = 1;
	
	/**
	 * Length of the progress phase, in seconds; secondsPassToShowProgress counts up to it one tick
	 * at a time.
	 */
	private int SECONDS_TO_SHOW_PROGRESS = 30;
	private int secondsPassToShowProgress = 0;
	/**
	 * True from a successful click until the progress phase ends; only then does
	 * addNewlyAddedSystemCount count, and while it is true initDiscoverButtonState just disables
	 * the button.
	 */
	private boolean inDiscoveryProgress = false;
	
	protected Timer discoveryTimer = null;
	
	private int MINUTES_TO_SHOW_NEWLY_ADDED_SYSTEMS = 5;
	private int secondsPassToShowNewlyAddedSystems = 0;
	/**
	 * Reset to zero on each click and shown by showSystemDiscoveredTimer; it stops growing once
	 * inDiscoveryProgress turns false.
	 */
	private int numberOfNewlyDiscoveredSystems = 0;
	
	protected Timer showSystemDiscoveredTimer = null;
	
	/**
	 * Replaced as a whole by the background worker in updateManagedSystemsFromServer rather than
	 * modified in place.
	 */
	private Collection<SystemIdentifier> allManagedSystemsFromServer = new LinkedList<SystemIdentifier>();
	/**
	 * Set before a managed-systems worker starts and cleared in its done(), so a second request
	 * returns early instead of starting another worker.
	 */
	private boolean backgroundThreadIsRunning = false;
	private boolean discoverButtonBackgroundThreadIsRunning = false;
	
	/**
	 * Compared in initState to spot a switch to another server, which calls for
	 * resetDiscoverState.
	 */
	private String lastConnectedServer = null;
	
	public UserSystemsTabPanel(String title) {
		super(title);
		
		// Each one-second tick shows the current percentage first and then advances the clock, so
		// with a 30-second window there are 31 ticks, showing 0% through 100%.
		discoveryTimer = new Timer(1000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				String tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
						SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter()) + "\n" +
							  XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_IN_PROGRESS");
				getJButtonDiscover().setToolTipText(XIVToolTip.createHtmlString(tooltip, "left"));
				
				
				// For example, 15 seconds passed gives 15/30 = 0.5, shown as "50%"; Math.min caps
				// the ratio at 1.
				float percent = Math.min(1f, ((float)secondsPassToShowProgress)/ SECONDS_TO_SHOW_PROGRESS);
				int percentWithoutFraction = Math.round(percent * 100);
				String message = BundleManager.getInstance().getMessage(Resource.buttons, "DISCOVER_NEW_SYSTEMS_IN_PROGRESS", 
						percentWithoutFraction + "%");
				
				getJButtonDiscover().setText(message);
				getJButtonDiscover().repaint();
				
				// Advances by the delay in whole seconds, which is 1 with the 1000 ms delay.
				secondsPassToShowProgress += discoveryTimer.getDelay() / 1000;
				
				// Only after the tick that showed 100% does the value reach 31, which ends the
				// phase.
				if (secondsPassToShowProgress > SECONDS_TO_SHOW_PROGRESS) {
				
					tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
							SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter()) + "\n" +
									XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DISABLED");
						getJButtonDiscover().setToolTipText(XIVToolTip.createHtmlString(tooltip, "left"));
					
						inDiscoveryProgress = false;
						secondsPassToShowProgress = 0;
						discoveryTimer.stop();
					
						// Starts the count display; inDiscoveryProgress is already false, so the
						// count shown no longer changes.
						showSystemDiscoveredTimer.start();
				}
				
			}
		});
		discoveryTimer.setInitialDelay(0);
		discoveryTimer.setRepeats(true);
		
		// Ticks every 5 seconds, the first one at once, adding 5 each time; the count stays on the
		// button until the total passes 300, which is the 61st tick, about 300 seconds after the
		// start.
		showSystemDiscoveredTimer = new Timer(5000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				secondsPassToShowNewlyAddedSystems += showSystemDiscoveredTimer.getDelay() / 1000;
				
				if (secondsPassToShowNewlyAddedSystems > MINUTES_TO_SHOW_NEWLY_ADDED_SYSTEMS * 60) {
					getJButtonDiscover().setText(Constants.DISCOVER_NEW_SYSTEMS);
					
					// Restores the idle caption and asks the background check to decide whether
					// the button is enabled again.
					initDiscoverButtonState(true);
					
					showSystemDiscoveredTimer.stop();
				} else {
					String message = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_COUNT", numberOfNewlyDiscoveredSystems);
					
					getJButtonDiscover().setText(message);
				}
			}
		});
		showSystemDiscoveredTimer.setInitialDelay(0);
		showSystemDiscoveredTimer.setRepeats(true);
	}
	
	public void addNewlyAddedSystemCount() {
		// Systems reported outside the progress phase are ignored.
		if (inDiscoveryProgress) {
			numberOfNewlyDiscoveredSystems++;
		}
	}
	
	@Override
	protected void initBorder() {
		setBorder(BorderFactory.createEmptyBorder(20, 10, 0, 6));
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		add(getJPanelDiscoverButton(), BorderLayout.SOUTH);
	}
	
	@Override
	public void initState() {
		super.initState();
		
		String currentServerAddress = XIVState.getCurrentServerAddress();
		// Switching servers drops any discovery in progress and its timers, so progress from one
		// server is not shown against another.
		if (!CompareTypes.isEquals(currentServerAddress, lastConnectedServer)) {
			// We connected to different server -need to cleanup
			lastConnectedServer = currentServerAddress;
			
			resetDiscoverState();
		}
		
		int refreshTimeInSeconds = refreshTimer.getDelay() / 1000;
		
		// With a 10000 ms refresh delay this gives 60 / 10 = 6. A delay under 1000 ms gives 0
		// seconds and the division throws ArithmeticException.
		counterLimitForOneMinute = 60/ refreshTimeInSeconds;
	}
	
	private void resetDiscoverState() {
		inDiscoveryProgress = false;
		discoveryTimer.stop();
		showSystemDiscoveredTimer.stop();
		
		// The button updates are queued on the event dispatch thread, and
		// initDiscoverButtonState(true) then starts a SwingWorker whose result may enable the
		// button again.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getJButtonDiscover().setText(Constants.DISCOVER_NEW_SYSTEMS);
				getJButtonDiscover().setEnabled(false);
				
				String tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
														SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter());
				getJButtonDiscover().setToolTipText(XIVToolTip.createHtmlString(tooltip, "left"));
				
				initDiscoverButtonState(true);
			}
		});
	}
	
	private JPanel getJPanelDiscoverButton() {
        if (restorePanel == null) {

        	restorePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 38, 5));
        	XIVLayout.setComponentSize(restorePanel, new Dimension(10, 30));
        	restorePanel.setOpaque(false);
            
        	restorePanel.add(getJButtonDiscover());
        }
        return restorePanel;
    }
	
	public JButton getJButtonDiscover() {
		if (discoverNewSystemsButton == null) {
			String messageNoSystems = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_COUNT", 0);
			String messageTenSystems = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_COUNT", 10);
			
			// The width is fixed at the widest of four captions: idle, in progress, and the count
			// message for 0 and for 10 systems.
			int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.DISCOVER_NEW_SYSTEMS, 
					Constants.DISCOVER_NEW_SYSTEMS_IN_PROGRESS, messageNoSystems, messageTenSystems);
			
			discoverNewSystemsButton = new XIVDialogButton(null, buttonWidth);
			discoverNewSystemsButton.setText(Constants.DISCOVER_NEW_SYSTEMS);
		
			String tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
					SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter());
			discoverNewSystemsButton.setToolTipText(XIVToolTip.createHtmlString(tooltip, "left"));
			
			discoverNewSystemsButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					doDiscoverNewSystems();
				}
			});
		}
		
		return discoverNewSystemsButton;
	}
	
	private void doDiscoverNewSystems() {
		
		try {
			// A synchronous check that shows the wait cursor; a RemoteServerUnavailableException
			// comes back wrapped in a RuntimeException and ends in the catch below as a message
			// dialog.
			boolean isEnabled = initDiscoverButtonState(false);
			
			if (isEnabled) {
				// Reset the counter
				numberOfNewlyDiscoveredSystems = 0;
				secondsPassToShowNewlyAddedSystems = 0;
				// Set before the timer starts, so systems reported by the forced poll are counted.
				inDiscoveryProgress = true;
				
				getJButtonDiscover().setEnabled(false);
				MishmashManager.getInstance().invalidateUserAuthSessions();
				SystemsManager.getInstance().forcePollSystemsFromServer(10);
				
				discoveryTimer.start();
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			
			String msg = e.getMessage();
			MessageDialogs.showMessage(msg, Constants.DISCOVER_NEW_SYSTEMS, false, this);
		}
	}
	
	/**
	 * Decides whether the discover button may be used, based on the server's time until
	 * invalidation is allowed again. In the background path a worker applies the result later and
	 * the method returns false. In the foreground path it returns true exactly when that time is
	 * zero, even if the button ends up disabled because no system is unauthenticated. When not
	 * connected or while a discovery runs, it just disables the button.
	 */
	private boolean initDiscoverButtonState(boolean inBackground) {
		if (XIVState.isConnectedToServer() && !inDiscoveryProgress) {
			
			if (inBackground) {
				// Repeated calls, such as one from refreshTab and one from resetDiscoverState,
				// share a single pending worker.
				if (discoverButtonBackgroundThreadIsRunning) {
					// There is a discover bkg thread so don't run another yet
					return false;
				}
				
				discoverButtonBackgroundThreadIsRunning = true;
				
				SwingWorker<Long, Void> worker = new SwingWorker<Long, Void>() {
		            
		            @Override
		            protected Long doInBackground() throws Exception {
		            	return MishmashManager.getInstance().getTimeTillInvalidateEnabled();
		            }
		            
		            @Override
		            protected void done() {
		            	try {
		            		long timeInMillis = get();
		            		String tooltip;
		            	
		            		// Zero means invalidation is allowed now; the button is then enabled
		            		// only when at least one system has an unauthenticated user.
		            		if (timeInMillis == 0) {
		            			tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
		            					SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter());
		            			
		            			getJButtonDiscover().setEnabled(SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter() > 0);
		            		} else {
		            			tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
		    							SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter()) + "\n" +
		    									XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DISABLED");
		    					getJButtonDiscover().setEnabled(false);
		            		}
		            		
		            		getJButtonDiscover().setToolTipText(XIVToolTip.createHtmlString(tooltip, "left"));
		            	} catch (Exception e) {
							log.error(e.getMessage(), e);
		            	} finally {
		            		// Cleared even if get() fails, so later calls can start a new check.
		            		discoverButtonBackgroundThreadIsRunning = false;
		            	}
		            }
		        };
		        worker.execute();
			} else {
			
				XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
				int timeInMillis = 0;
				
				try {
					// This blocks the calling thread until the server answers; the finally below
					// restores the default cursor on every path.
					timeInMillis = (int)MishmashManager.getInstance().getTimeTillInvalidateEnabled();
					
					if (timeInMillis == 0) {
						String tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
										SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter());
					
						getJButtonDiscover().setEnabled(SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter() > 0);
				
						// Tells doDiscoverNewSystems to go ahead with the discovery.
						return true;
					} else {
						String tooltip = XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DESCRIPTION", 
										SystemsManager.getInstance().getSystemsUserNotAuthenticatedCounter()) + "\n" +
												XIVProperties.getInstance().getTooltipProperty("DISCOVER_SYSTEMS_DISABLED");
						getJButtonDiscover().setToolTipText(XIVToolTip.createHtmlString(tooltip, "left"));
					}
				} catch (RemoteServerUnavailableException e) {
					log.error(e.getMessage(), e);
					throw new RuntimeException(e.getMessage(), e);
				} finally {
					XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
				}
			}
		} else {
			getJButtonDiscover().setEnabled(false);
		}
	
		return false;
	}

	@Override
	protected void initSystemsTable(boolean expandAll) {
		if(XIVState.isConnectedToServer()) {	
			// The worker fills allManagedSystemsFromServer only later, so the block below works
			// with whatever list the field holds at this moment.
			updateManagedSystemsFromServer(true);
			synchronized (allManagedSystemsFromServer) {
				if (!Util.isEmpty(allManagedSystemsFromServer)) {
					Map<String, SystemIdentifier> systemIdentifierMap = new HashMap<String, SystemIdentifier>(allManagedSystemsFromServer.size());
					for (SystemIdentifier systemIdentifier : allManagedSystemsFromServer) {
						// Keyed by system name; if two systems share a name, the later one
						// replaces the earlier.
						systemIdentifierMap.put(systemIdentifier.getName(), systemIdentifier);
					}
					
					getSystemsFrame().setConnectedSystemsNames(systemIdentifierMap);
				}
			}
		}
		
		
		xivSystems = XIVSystems.getInstance();
		getSystemsFrame().setCurrentXIVSystems(xivSystems);
		
		refreshTab();
				
		if (expandAll) {
			((XTableModel)getSystemsFrame().getTable().getModel()).expandAllRows();
		}
	}
	
	@Override
	public void refreshTab() {
		super.refreshTab();
		// The comparison uses the value before the increment. With a limit of 6, calls see 0
		// through 5 without effect, and the seventh call (value 6) triggers the check and resets
		// the counter.
		if (counterToRefreshButton++ >= counterLimitForOneMinute) {
			initDiscoverButtonState(true);
			
			counterToRefreshButton = 0;
		}
	}
	
	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new XIVActionUserSystemShow(this));
		actions.add(new XIVActionUserSystemHide(this));
		return actions;
	}
	
	@Override
	protected boolean hasMoveIcons() {
		return false;
	}

	@Override
	public UserVisibleSystemsManageXFrame getSystemsFrame() {
		return XIVDesktop.getInstance().getUserSystemsManageFrame();
	}

	@Override
	public boolean doUpdate() {
		return true;
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}

	@Override
	protected boolean shouldRefresh() {
		// Periodic refreshes run only while the server user dialog is open.
		return XIVPortal.isServerUserDialogOpened();
	}
	
	private void updateManagedSystemsFromServer(boolean inBackground) {
		// The wait cursor is set before the running-worker check. An early return leaves it set
		// until the worker that is already running restores it in its done().
		XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
		
		if (!inBackground) {
			try {	
				allManagedSystemsFromServer = MishmashManager.getInstance().getAllManagedSystems();
			} finally{
				XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}
		} else {
			// A call made while a fetch is in progress returns without starting another one.
			if (backgroundThreadIsRunning) {
				// Return since there is another bkg thread running already
				
				return;
			}
			
			backgroundThreadIsRunning = true;
			
			SwingWorker<Collection<SystemIdentifier>, Void> worker = new SwingWorker<Collection<SystemIdentifier>, Void>() {
	            
	            @Override
	            protected Collection<SystemIdentifier> doInBackground() throws Exception {
	            	return MishmashManager.getInstance().getAllManagedSystems();
	            }
	            
	            @Override
	            protected void done() {
	            	try {
	            		synchronized (allManagedSystemsFromServer) {
	            			// done() runs on the event dispatch thread and replaces the whole
	            			// collection with the worker's result; on failure the old list stays.
	            			allManagedSystemsFromServer = get();
	            		}
	            	} catch (Exception e) {
						log.error(e.getMessage(), e);
	            	} finally {
	            		backgroundThreadIsRunning = false;
	       
	            		XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
	            	}
	            }
	        };
	        worker.execute();
		}
	}
}
