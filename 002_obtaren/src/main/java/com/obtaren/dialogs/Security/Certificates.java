/*
 * Shows the current system's PKI objects in a three-column table (name, whether a certificate is
 * present, services) and builds the row and toolbar actions, each holding this dialog. The
 * constructor sets the toolbar state, does a full table load and only then calls
 * startRefreshTimer. refreshTable rebuilds the rows only when forced or when the shared PKI change
 * index has passed the value recorded at the last rebuild. The selection is saved before the
 * rebuild and restored after it. getAssignedServices reads the services column back out of the
 * model.
 */
package com.obtaren.dialogs.Security;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.objects.PKI;
import com.obtaren.dialogs.Security.pki.actions.ActionCertificateImport;
import com.obtaren.dialogs.Security.pki.actions.ActionPkiDelete;
import com.obtaren.dialogs.Security.pki.actions.ActionPkiExport;
import com.obtaren.dialogs.Security.pki.actions.ActionPkiGenerateCsr;
import com.obtaren.dialogs.Security.pki.actions.ActionPkiRegenerateCsr;
import com.obtaren.dialogs.Security.pki.actions.ActionPkiRename;
import com.obtaren.dialogs.Security.pki.actions.ActionPkiUpdateCertificate;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXColumn.XVisibility;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.SwingConstants;

public class Certificates extends XIVListsDialogXModel {
	
	private static final long serialVersionUID = 12L;
	private SystemState system;
	
	public Certificates(SystemState system) {
		super(false, false, false);
		this.system = system;
		// getToolbar creates the toolbar on first use, so this call also builds it before the
		// first table load.
		setToolbarState();
		refreshTable(true);
		startRefreshTimer();
	}

	@Override
	protected List<? extends Action> getRowsActions() {
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(new ActionPkiRename(this));
		actions.add(new ActionPkiDelete(this));
		actions.add(new XIVActionSeparator());
		actions.add(new ActionPkiRegenerateCsr(this));
		actions.add(new ActionPkiUpdateCertificate(this));
		actions.add(new XIVActionSeparator());
		actions.add(new ActionPkiExport(this));
		return actions;
	}

	@Override
	protected String getDialogTitle() {
		return BundleManager.getInstance().getMessage(Resource.titles, "CERTIFICATE_TITLE");
	}

	@Override
	protected String[] getListHeaders() {
		// No headers are supplied here; the columns themselves are defined in setModelColumns.
		return new String[] {};
	}
	
	@Override
	protected int[] getColumnsAlignments() {
		// One alignment per column, in the order setModelColumns adds them.
		return new int[] { SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.LEFT};
	}

	@Override
	protected String[] getListFilters() {
		return new String[] {};
	}

	/**
	 * Created lazily by getToolbar and reused after that.
	 */
	XIVListToolBar toolBar;

	@Override
	protected XIVListToolBar getToolbar() {
		if(toolBar == null) {
			toolBar = new XIVListToolBar(getToolbarActions(), 0, -1);
		}
		return toolBar;
	}

	/**
	 * The toolbar gets import and CSR generation, which the row actions lack; export and delete
	 * appear in both lists as separate action instances.
	 */
	private List<XIVAction<?>> getToolbarActions() {
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionCertificateImport(this));
		actions.add(new ActionPkiExport(this));
		actions.add(new ActionPkiGenerateCsr(this));
		actions.add(new ActionPkiDelete(this));
		return actions;
	}
	
	/**
	 * Runs at construction, on every selection change and at the end of every refreshTable, so
	 * button states follow both the selection and the row contents.
	 */
	private void setToolbarState() {
		getToolbar().refreshStatesAndTooltips();
		getToolbar().repaint();
	}
	
	@Override
	protected void setButtonsBasedOnSelection() {
		setToolbarState();
	}
	
	/**
	 * Starts at -1, so any change index of zero or more counts as a change on the first check.
	 */
	long pkiChangeIndex = -1;
	
	private boolean isPkiChanged() {
		// Strictly greater: an equal index means nothing has changed since the last rebuild.
		return ObjectType.PKI.getChangeIndex() > pkiChangeIndex;
	}
	
	private void updatePkiChangeIndex() {
		pkiChangeIndex = ObjectType.PKI.getChangeIndex();
	}
	
	@Override
	public void refreshTable(boolean mustRefresh) {
		// Example: if the recorded index is 4 and the global index is still 4, a call with false
		// skips the rebuild and only updates the toolbar; if the global index is 5, the rows are
		// rebuilt.
		if(mustRefresh || isPkiChanged()) {
			// The selection is saved before clearRows drops the rows and restored once the new
			// rows exist.
			saveSelection();
			
			clearRows();
			
			for(Object onePki : ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectType.PKI)) {
				// The cast expects every object returned for ObjectType.PKI to be a PKI; any other
				// type throws ClassCastException.
				PKI pki = (PKI) onePki;
				addRow(pki);
			}
			restoreSelection();
			// The index is recorded after the rebuild, so the next check compares against the data
			// just loaded.
			updatePkiChangeIndex();
		}
		setToolbarState();
	}

	public SystemState getSystem() {
		return system;
	}

	@Override
	protected void doubleClicked() {
	}

	@Override
	protected void setModelColumns(final XTableModel tableModel) {
		tableModel.addColumn(new AbstractXColumn("PKI.ALIAS", XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				return ((PKI) row).getName();
			}
		});
		
		tableModel.addColumn(new AbstractXColumn("PKI.HAS_CERTIFICATE", XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				// Shows Constants.YES when the PKI reports it is authenticated, otherwise
				// Constants.NO.
				return ((PKI) row).isAuthenticated() ? Constants.YES : Constants.NO; 
			}
		});
		
		tableModel.addColumn(new AbstractXColumn("PKI.SERVICES", XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				// getAssignedServices splits this value on commas.
				return ((PKI) row).getServices();
			}
		});
	}

	@Override
	protected void setGroupsModelColumns(XTableModel tableModel) {		
	}

	/**
	 * Replaces the target system and forces a full reload whatever the change index holds.
	 */
	public void reInitialize(SystemState system) {
		this.system = system;
		refreshTable(true);
	}

	@Override
	protected String getGlobalizationKey() {
		return null;
	}
	
	/**
	 * Example: the rows "A,B" and "B,NONE" give {A, B}. The split does not trim, so "A, B" would
	 * give "A" and " B".
	 */
	public Set<String> getAssignedServices() {
		Set<String> serviceSet = new HashSet<String>();
		for (int i=0; i<getDataModel().getRowCount(); i++) {
			String services = (String)getDataModel().getValueAt(i, 2);
			serviceSet.addAll(Arrays.asList(services.split(",")));
		}
		// "NONE" is removed after all rows are merged, so it never appears in the result, even
		// when listed together with other services.
		serviceSet.remove("NONE");
		return serviceSet;
	}
}
