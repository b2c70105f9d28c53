/*
 * Builds a settings tab that shows the server address editor above two read-only rows for
 * connection status and server version. Validation, updates, change detection and state storage
 * all go to the ServerAddressPanel. Status is read from XIVState, and demo mode always reads as
 * connected. The version is fetched on a SwingWorker and cached in serverVersion, and the label
 * shows the fetching text until the worker's done() writes the result. initState and the refresh
 * timer re-read both rows, while the two set...Text methods let callers show connection progress.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.UserSystemBarMenu;
import com.obtaren.common.Constants;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class ServerGeneralTabPanel extends TabPanel {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(ServerGeneralTabPanel.class);

	/**
	 * Created by getServerAddressPanel during construction, so every delegating method relies on
	 * the constructor having finished.
	 */
	private ServerAddressPanel serverAddressPanel = null;
	private JLabel serverStatusValue = null;
	private JLabel serverVersionValue = null;

	//caches the fetched server version
	private String serverVersion = null;


	public ServerGeneralTabPanel() {
		super(new FlowLayout(), true);

		JPanel topAllignedPanel = getTopAllignedPanel();

		add(topAllignedPanel);
	}


	private JPanel getTopAllignedPanel() {
		List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();

		// Label width is the widest address label, at least 230, plus 60. For example, 230 becomes
		// 290 x 21, and this size is shared by every label and the address panel.
		Dimension dim = new Dimension(getGeneralMaxNameWidth() + 60, 21);

		//-
		JLabel jLabelServerStatus = StorageUtil.getLabel(Constants.LABEL_SERVER_STATUS, dim);
		serverStatusValue = StorageUtil.getLabel(getServerStatus(), dim);
		//-
		JLabel jLabelServerVersion = StorageUtil.getLabel(Constants.LABEL_SERVER_VERSION, dim);
		// getServerVersion runs before serverVersionValue is assigned, so a fetch started here
		// cannot disable the label, and done() fills it in later.
		serverVersionValue = StorageUtil.getLabel(getServerVersion(), dim);
		//-

		add(getServerAddressPanel(dim));

		// Each inner list is one row for XIVLayout: the address panel alone, then the status label
		// and value, then the version label and value.
		List<Component> oneLineList = new ArrayList<Component>();

		oneLineList.add(getServerAddressPanel(dim));
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelServerStatus);
		oneLineList.add(serverStatusValue);
		oneLineComponentList.add(oneLineList);

		oneLineList = new ArrayList<Component>();
		oneLineList.add(jLabelServerVersion);
		oneLineList.add(serverVersionValue);
		oneLineComponentList.add(oneLineList);

		return XIVLayout.getTopAllignedPanel(oneLineComponentList);
	}


	@Override
	protected Collection<Component> getComponentsForKeyListener() {
		Collection<Component> components = new LinkedList<Component>(); 
		// The two address text fields and three radio buttons are the components whose key events
		// the TabPanel listens to.
		components.add(serverAddressPanel.getJTextAddressPrimary());
		components.add(serverAddressPanel.getJTextAddressSecondary());
		components.add(serverAddressPanel.getJRadioDirectMode());
		components.add(serverAddressPanel.getJRadioPrimary());
		components.add(serverAddressPanel.getJRadioSecondary());
		return components;
	}


	@Override
	public boolean doUpdate() {
		return serverAddressPanel.doUpdateIfNeeded();
	}


	@Override
	public boolean isValidData() {
		return serverAddressPanel.checkValidity();
	}


	/**
	 * Only the first call's dimension counts, and later calls return the cached panel. Size is
	 * twice the width plus 50 by five row heights, so 290 x 21 gives 630 x 105.
	 */
	public ServerAddressPanel getServerAddressPanel(Dimension nameLabelDimension) {
		if ( serverAddressPanel == null ) {
			serverAddressPanel = new ServerAddressPanel(nameLabelDimension); 
			XIVLayout.setComponentSize(serverAddressPanel, new Dimension((int)nameLabelDimension.getWidth() * 2 + 50, nameLabelDimension.height *5));
		}
		return serverAddressPanel;
	}



	@Override
	public void initState() {
		// The address panel is initialised first, then both rows are re-read, which also drops the
		// cached version.
		serverAddressPanel.initState();
		updateServerStatusLabels();
	}

	private void updateServerStatusLabels() {
		serverStatusValue.setForeground(XIVPreloadImages.dialogLabelsColor);
		serverStatusValue.setText(getServerStatus());
		// Clearing the cache makes getServerVersion start a new background fetch when connected,
		// instead of returning a stale value.
		serverVersion = null;
		serverVersionValue.setText(getServerVersion());
	}


	@Override
	protected void doRefreshTimerAction() {
		if ( serverStatusValue != null ) {
			//nothing to do if already connected
			if ( Constants.STATUS_DISCONNECTED.equals(serverStatusValue.getText()) ) {
				updateServerStatusLabels();
			}
		}
	}


	/**
	 * sets the status label to the connecting text
	 * and shows the server version
	 */
	public void setConnectingText() {
		serverStatusValue.setForeground(UserSystemBarMenu.BLUE_TEXT_COLOR);
		serverStatusValue.setText(Constants.STATUS_CONNECTING);
		//if already fetched - show it
		serverVersionValue.setText(getServerVersion());
	}



	/**
	 * sets the status label to the failed-to-connect text
	 */
	public void setConnectionFailedText() {
		serverStatusValue.setForeground(XIVImages.resizeDialogStatusLineColor);
		serverStatusValue.setText(Constants.STATUS_FAILED_TO_CONNECT);
		// Only the label is reset, not the serverVersion cache, so a later getServerVersion can
		// still return the earlier cached value.
		serverVersionValue.setText(Constants.N_A);
	}


	private String getServerVersion() {
		// Without a connection the cache is left alone and "1.0" is shown in demo mode, otherwise
		// N_A.
		if ( !XIVState.isConnectedToServer() ) {
			return XIVPortal.isServerModeInDemoMode()?"1.0":Constants.N_A; 
		}

		//returns the fetching text; the version is fetched in background and set on the label afterwards
		//the isConnectedToServer call makes sure that the server is still up
		if ( serverVersion == null ) {
			// The fetching text is stored as the cache, so calls made while the worker runs return
			// it without starting a second worker.
			serverVersion = Constants.BAR_S_FETCHING;

			if ( serverVersionValue != null ) {
				// The label stays disabled until done() re-enables it, on success or on failure.
				serverVersionValue.setEnabled(false);
			}

			SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
				@Override
				protected String doInBackground() throws Exception {
					return MishmashManager.getInstance().getServerVersion();
				}

				@Override
				protected void done() {
					try {
						// done() runs on the Swing event thread and re-checks the connection. If
						// it dropped meanwhile, N_A is cached and no refetch happens until
						// updateServerStatusLabels clears the cache.
						serverVersion = MishmashManager.getInstance().isConnectedToServer()?get():Constants.N_A;
						if ( serverVersionValue != null ) {
							serverVersionValue.setText(serverVersion);
							serverVersionValue.setEnabled(true);
						}
					}
					catch (Exception e) {
						// On failure the cache is cleared, so the next call starts a new fetch.
						log.error(e.getMessage(), e);
						serverVersion = null;
						if ( serverVersionValue != null ) {
							serverVersionValue.setText(Constants.N_A);
							serverVersionValue.setEnabled(true);
						}
					}
				}
			};
			worker.execute();
		}
		return serverVersion;
	}


	private String getServerStatus() {
		// Demo mode overrides the real connection state.
		String status = XIVState.isConnectedToServer()?Constants.STATUS_CONNECTED:Constants.STATUS_DISCONNECTED;
		if ( XIVPortal.isServerModeInDemoMode() ) {
			status = Constants.STATUS_CONNECTED;
		}
		return status;
	}


	private int getGeneralMaxNameWidth() {

		// 230 is the floor, so short label texts still get at least 230 pixels.
		return Math.max(230, StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.LABEL_SERVER_ADDRESS_1,
				Constants.LABEL_SERVER_ADDRESS_2,
				Constants.LABEL_USE_DIRECT_MODE));
	}


	@Override
	public boolean isDataChanged() {
		return serverAddressPanel.isDataChanged();
	}


	public String getSelectedServerMode() {
		return serverAddressPanel.getSelectedServerMode();
	}

	public void storeState() {
		serverAddressPanel.storeState();
	}

	public void restoreState() {
		serverAddressPanel.restoreState();
	}


	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Swing's setEnabled does not cascade to children, so the address panel is told
		// explicitly.
		serverAddressPanel.setEnabled(enabled);
	}


}
