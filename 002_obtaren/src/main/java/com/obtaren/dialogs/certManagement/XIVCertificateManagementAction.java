/*
 * Base action for a certificate table that enables itself only when the table's row selection fits
 * its multi-select and empty-selection rules, and offers helpers that inspect the selected rows as
 * CertManagementCertificate objects. Its static reload routines gather machine ids and funnel them
 * into doSystemsReload. When connected to the server, that method suspends and then resumes the
 * systems there. Otherwise it runs a SwingWorker that removes and re-logs each system in the
 * background, then injects the collected system threads back in direct mode.
 */
package com.obtaren.dialogs.certManagement;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.core.state.SystemIdentifier;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.XTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class XIVCertificateManagementAction extends XIVAction<XTable> {
	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(XIVCertificateManagementAction.class);

	public XIVCertificateManagementAction(String displayName, XTable elem, String actionID) {
		super(displayName, elem, actionID);
	}

	protected boolean allowMultiSelect() {
		return true;
	}

	protected boolean allowEmptySelection() {
		return false;
	}

	@Override
	public boolean isPermanent() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		// The multi-select check runs before the empty check. With the defaults here (multi-select
		// allowed, empty not allowed), only an empty selection can disable the action. Each
		// failing branch records its reason id before returning false.
		if (!allowMultiSelect() && isMultipleObjectsSelected()) {
			setReasonId(ActionReasons.ReasonIDs.MULTI_SELECT);
			return false;
		}

		if (!allowEmptySelection() && isNoObjectsSelected()) {
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}

		return true;
	}

	/**
	 * Returns null when the action has no table element, and every caller below guards with
	 * Util.isEmpty before using the list.
	 */
	protected List<?> getSelectedObjects() {
		if (getElement() == null) {
			return null;
		}

		return getElement().getSelectedRowObjects();
	}

	protected boolean isMultipleObjectsSelected() {
		if (Util.isEmpty(getSelectedObjects())) {
			return false;
		}

		// Two or more selected rows give true; exactly one gives false.
		return getSelectedObjects().size() > 1;
	}

	protected boolean isNoObjectsSelected() {
		if (Util.isEmpty(getSelectedObjects())) {
			return true;
		}

		return false;
	}

	/**
	 * Only the first selected row is examined, so a selection whose first row is not a certificate
	 * yields null even if later rows are certificates.
	 */
	protected CertManagementCertificate getSelectedCertManagemntCert() {
		if (Util.isEmpty(getSelectedObjects())) {
			return null;
		}

		Object o = getSelectedObjects().iterator().next();
		if (o instanceof CertManagementCertificate) {
			return (CertManagementCertificate) o;
		}

		return null;
	}

	protected boolean isOneCertSelected() {
		if (Util.isEmpty(getSelectedObjects())) {
			return false;
		}

		// A single selected row that is not a certificate also ends as false, through the null
		// check below.
		if (getSelectedObjects().size() != 1) {
			return false;
		}

		return getSelectedCertManagemntCert() != null;
	}

	/**
	 * A single non-certificate row makes the whole selection fail, and an empty selection fails as
	 * well.
	 */
	protected boolean isAllSelectedObjetcsAreCerts() {
		if (Util.isEmpty(getSelectedObjects())) {
			return false;
		}

		for (Object o : getSelectedObjects()) {
			if (!(o instanceof CertManagementCertificate)) {
				return false;
			}
		}

		return true;
	}

	public static void reloadAllSystems() {
		log.info("Reloading All Managed Systems: some of the certificates were deleted");
		// A HashSet is used so a machine id is reloaded once even when it both has a system
		// certificate and appears among the certificate problems.
		HashSet<String> systemsToReload = new HashSet<String>();
		Collection<SystemIdentifier> systems = MishmashManager.getInstance().getAllManagedSystems();
		for (SystemIdentifier sid : systems) {
			// Managed systems without a stored system certificate are skipped here, but they are
			// still added below if they have a recorded certificate problem.
			if (MishmashManager.getInstance().getSystemCertificate(sid.getMachineId()) == null) {
				continue;
			}
			systemsToReload.add(sid.getMachineId());
		}

		Map<String, List<CertificateErrorHolder.CertificateError>> certProblems = MishmashManager.getInstance().getAllCertificatesProblems();
		systemsToReload.addAll(certProblems.keySet());
		doSystemsReload(systemsToReload);
	}

	public static void reloadSystemsWithCertError() {
		log.info("Reloading systems with certificate error: some of the certificates were imported");
		Map<String, List<CertificateErrorHolder.CertificateError>> certProblems = MishmashManager.getInstance().getAllCertificatesProblems();
		// Only systems with a recorded certificate problem are reloaded; the problem map's key set
		// is passed on directly.
		doSystemsReload(certProblems.keySet());
	}

	public static void reloadSystems(final Collection<String> systemsToReload) {
		// An empty collection returns early, with no log entry and no reload.
		if (Util.isEmpty(systemsToReload)) {
			return;
		}

		log.info("Reloading systems (" + systemsToReload.size() + ")");
		doSystemsReload(systemsToReload);
	}

	private static void doSystemsReload(final Collection<String> systemsToReload) {
		if (MishmashManager.getInstance().isConnectedToServer()) {
			// On the server path each system is suspended before it is resumed, and both calls
			// receive the same collection.
			MishmashManager.getInstance().suspendSystemsOnServer(systemsToReload);
			MishmashManager.getInstance().resumeSystemsOnServer(systemsToReload);
		} else {
			// if not connected to server, we should do it locally
			final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
				@Override
				protected Void doInBackground() throws Exception {
					ArrayList<SystemThread> stList = new ArrayList<SystemThread>(systemsToReload.size());
					for (String sysID : systemsToReload) {
						SystemState sys = SystemsManager.getInstance().getSystemById(sysID);
						// Ids with no matching local system are skipped silently.
						if (sys != null) {
							// The system thread is looked up by machine name before the system is
							// removed and re-logged. Threads are collected so that all of them are
							// injected in one call after the loop.
							stList.add(SystemsManager.getInstance().getSystemThread(sys.getMachineName()));

							MishmashManager.getInstance().removeSystem(sys);
							SystemsManager.getInstance().reloginSystem(sys);

							handleCurrentSystemRemoved(sys);
						}
					}

					// The injection is skipped when no id matched a known system.
					if (!Util.isEmpty(stList)) {
						MishmashManager.getInstance().handleInjectSystemsInDirectMode(stList);
					}

					return null;
				}

				private void handleCurrentSystemRemoved(SystemState sys) {
					// Changes are reset only when the reloaded object is the current system itself
					// (compared by reference) and the user is in a single-system view rather than
					// the all-systems frame.
					boolean insideCurrentSystem = XIVState.getCurrentSystem() == sys && !XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() && SystemSelectionManager.isSingleSystemSelected();
					if (insideCurrentSystem) {
						log.info("Current system was removed (certificate)");
						ConsolidatedChangesPoller.resetSystemChanges(true, sys.getUniqueId(), sys.getMachineName());
					}
				}

			};
			worker.execute();
		}

	}
}
