/*
 * Shows and manages the systems stored on a server, built from the server's shared workspace XML
 * and its list of managed systems. Both are fetched through MishmashManager, either synchronously
 * or on a SwingWorker. backgroundThreadIsRunning allows at most one worker at a time, and
 * ignoreBackgroundThreadResultsOnce lets a synchronous fetch discard a pending worker's result.
 * When a worker finishes, its data is rebuilt into the systems object and initSystemsTable copies
 * the managed systems into the table. Saving writes the XML to the server, re-reads it
 * synchronously and refreshes.
 */
package com.obtaren.dialogs.server;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.dialogs.server.manageSystems.ServerSystemsManageXFrame;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerDeploySDS;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerGroupAdd;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemAdd;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemModify;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemMoveToGroup;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemPlay;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemRemove;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemSuspend;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemsExport;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemsImport;
import com.obtaren.dialogs.server.manageSystems.XIVActionSystemMoveDown;
import com.obtaren.dialogs.server.manageSystems.XIVActionSystemMoveUp;
import com.obtaren.dialogs.server.manageSystems.XIVSystemsWithExtraData;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class ServerSystemsTabPanel extends SystemsTabPanel {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(ServerSystemsTabPanel.class);

	/**
	 * Last fetched shared workspace XML, null until a fetch completes.
	 */
	private String sharedWorkspaceString = null;
	/**
	 * Managed systems from the last fetch, copied row by row into the table by initSystemsTable.
	 */
	private Collection<SystemIdentifier> allManagedSystemsFromServer = null;

	/**
	 * True from the start of a worker until the end of its done(), so requests made in that window
	 * are dropped.
	 */
	private boolean backgroundThreadIsRunning = false;
	/**
	 * Set when a synchronous fetch overlaps a pending worker, and consumed by that worker's
	 * done().
	 */
	private boolean ignoreBackgroundThreadResultsOnce = false;
	/**
	 * This is set only by initState. The first worker result that arrives afterwards also expands
	 * all rows.
	 */
	private boolean updateImmediatlyNeeded = false;


	public ServerSystemsTabPanel(String title) {
		super(title);
	}


	@Override
	protected void initBorder() {
		// Insets are 15 top, 10 left, 15 bottom and 6 right.
		setBorder(BorderFactory.createEmptyBorder(15, 10, 15, 6));
	}



	@Override
	public void initState() {
		try {
			// Set before the fetch so the worker started below also expands all rows when it
			// completes.
			updateImmediatlyNeeded = true;
			updateSharedWorkspaceAndManagedSystemsFromServer(true);
			// The fetch was only started, so this builds from whatever XML an earlier fetch left
			// (null the first time). The worker's refresh rebuilds it later.
			xivSystems = new XIVSystemsWithExtraData(sharedWorkspaceString);
		} catch (RemoteServerUnavailableException e) {
			log.error(e.getMessage(), e);
			// If the server is unavailable, an empty systems object is built from a null
			// workspace.
			xivSystems = new XIVSystemsWithExtraData(null);
		}

		// The frame must hold the new systems object before super.initState fills the table.
		getSystemsFrame().setCurrentXIVSystems(xivSystems);

		super.initState();
	}


	@Override
	public void refreshTab() {
		try {
			// Failures are only logged, so a refresh never throws to its caller.
			initStateNoExpand();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	@Override
	public void initStateNoExpand() {
		try {
			// Before the first initState there is no systems object, so no fetch is made and only
			// the parent refresh runs.
			if (xivSystems != null) {
				updateSharedWorkspaceAndManagedSystemsFromServer(true);
				// Rebuilds from the current XML, not from the fetch just requested, because that
				// fetch finishes later in the worker.
				xivSystems.buildSystemsFromXML(sharedWorkspaceString, true);
			}
			super.initStateNoExpand();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}


	/**
	 * Fetches the shared workspace and the managed systems from the server,
	 * either directly or in a background worker.
	 */
	private void updateSharedWorkspaceAndManagedSystemsFromServer(boolean inBackground) throws RemoteServerUnavailableException {
		// The wait cursor is restored in the finally block on the synchronous path and in done()
		// on the worker path.
		XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

		if ( !inBackground ) {
			try {
				if ( backgroundThreadIsRunning ) {
					//in case background thread is running we'll cancel its results
					ignoreBackgroundThreadResultsOnce = true;
				}
				// Both reads block the calling thread until the server answers.
				sharedWorkspaceString = MishmashManager.getInstance().getSharedWorkspaceFromServer();
				allManagedSystemsFromServer = MishmashManager.getInstance().getAllManagedSystems();
			}
			finally {
				XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}
		}
		else {

			if ( backgroundThreadIsRunning ) {
				//ignoring update request as there is already a background thread pending
				return;
			}
			// Set before execute() so any further background request returns at once.
			backgroundThreadIsRunning = true;

			SwingWorker<Pair<String, Collection<SystemIdentifier>>, Void> worker = new SwingWorker<Pair<String, Collection<SystemIdentifier>>, Void>() {
				@Override
				protected Pair<String, Collection<SystemIdentifier>> doInBackground() throws Exception {
					// Runs off the event thread, so no Swing state is touched here.
					String sharedWorkspaceFromServer = MishmashManager.getInstance().getSharedWorkspaceFromServer();
					Collection<SystemIdentifier> allManagedSystems = MishmashManager.getInstance().getAllManagedSystems();
					return new Pair<String, Collection<SystemIdentifier>>(sharedWorkspaceFromServer, allManagedSystems);
				}

				@Override
				protected void done() {
					try {
						if ( ignoreBackgroundThreadResultsOnce ) {
							//the results were already fetched directly, these are not needed
							ignoreBackgroundThreadResultsOnce = false;
							return;
						}

						// get() rethrows a failure from doInBackground, which is logged below, and
						// the cached fields keep their old values.
						Pair<String, Collection<SystemIdentifier>> pair = get();
						sharedWorkspaceString = pair.left;
						allManagedSystemsFromServer = pair.right;
						// refreshTab calls initStateNoExpand, which requests another background
						// fetch. backgroundThreadIsRunning is still true here, so that request is
						// dropped and the refresh cannot loop.
						refreshTab();
						if ( updateImmediatlyNeeded ) {
							updateImmediatlyNeeded = false;
							((XTableModel)getSystemsFrame().getTable().getModel()).expandAllRows();
						}
					}
					catch (Exception e) {
						log.error(e.getMessage(), e);
					}
					finally {
						// Cleared only after the refresh above, which is what keeps the nested
						// fetch request from starting a new worker.
						backgroundThreadIsRunning = false;
						XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
					}
				}
			};
			worker.execute();
		}
	}



	/**
	 * appends systems from the server
	 * 
	 * @param expandAll
	 */
	@Override
	protected void initSystemsTable(boolean expandAll) {
		//if we're not connected and not in demo mode - do not touch the table as it may be empty
		if ( !XIVState.isConnectedToServer() && !XIVPortal.isDemoMode() ) {
			return;
		}
		// A missing systems object is created first, so the casts below have an object to work on.
		if (xivSystems == null) {
			initState();
		}
		((XIVSystemsWithExtraData)xivSystems).clearSystemDataSet();
		// With a null or empty list the table is only cleared.
		if ( !Util.isEmpty(allManagedSystemsFromServer) ) {
			for (SystemIdentifier systemIdentifier : allManagedSystemsFromServer) {
				String sysId = systemIdentifier.getMachineId();
				((XIVSystemsWithExtraData)xivSystems).addSystemData(systemIdentifier.getName(), sysId, null, systemIdentifier.getMachineIps(), systemIdentifier.getStatus(), systemIdentifier.isConnected(), systemIdentifier.getRebuildDonePercent());
			}
		}
		// This calls the parent refresh rather than this class's refreshTab, which would fetch
		// from the server again.
		super.refreshTab();
		if ( expandAll ) {
			((XTableModel)getSystemsFrame().getTable().getModel()).expandAllRows();
		}
	}


	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

		actions.add(new XIVActionServerSystemsImport(this));
		actions.add(new XIVActionServerSystemsExport(this));
		actions.add(new XIVActionServerSystemAdd(this));
		actions.add(new XIVActionServerDeploySDS(this));
		actions.add(new XIVActionServerGroupAdd(this));
		actions.add(new XIVActionServerSystemMoveToGroup(this));
		actions.add(new XIVActionServerSystemRemove(this));
		actions.add(new XIVActionServerSystemModify(this));
		actions.add(new XIVActionServerSystemSuspend(this));
		actions.add(new XIVActionServerSystemPlay(this));

		actions.add(new XIVActionSystemMoveUp(this));
		actions.add(new XIVActionSystemMoveDown(this));

		return actions;
	}


	@Override
	public ServerSystemsManageXFrame getSystemsFrame() {
		return XIVDesktop.getInstance().getServerSystemsManageFrame();
	}


	@Override
	public boolean doUpdate() {
		// This tab holds no pending edits, so update always succeeds and isDataChanged below
		// always reports false.
		return true;
	}


	@Override
	public boolean isDataChanged() {
		return false;
	}


	@Override
	protected boolean shouldRefresh() {
		// Periodic refresh happens only while the server admin dialog is open.
		return XIVPortal.isServerAdminDialogOpened();
	}


	public void saveSharedWorkspaceAndRefreshTab() {
		// The current systems object is serialised to XML and saved.
		saveSharedWorkspaceAndRefreshTab(xivSystems.getXMLContent().toString());
	}

	public void saveSharedWorkspaceAndRefreshTab(String xmlContent) {
		try {
			// The flag is cleared in the finally block, so it is reset even when saving fails.
			XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(true);
			MishmashManager.getInstance().saveSharedWorkspaceOnServer(xmlContent);
			// The fetch is synchronous so the cached fields reflect the saved workspace before
			// refreshTab, and any pending worker's result is discarded.
			updateSharedWorkspaceAndManagedSystemsFromServer(false);
			refreshTab();
		} catch (Exception e) {
			// Errors are logged and swallowed, so callers cannot tell whether the save succeeded.
			log.error(e.getMessage(), e);
			return;
		}
		finally {
			XIVDesktop.getInstance().getServerSystemsManageFrame().setForceNoChangesToServerWorkspace(false);
		}
	}

}
