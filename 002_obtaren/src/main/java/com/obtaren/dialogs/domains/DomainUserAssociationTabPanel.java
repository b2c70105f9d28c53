/*
 * Hosts the users association list in a tab with 40-pixel side margins. It passes the add and
 * remove sets, contradiction checks, warnings and per-user data through to its
 * DomainUserAssociationDialog. initState swaps in a new dialog built from the parent's current
 * system, so each later delegate call reaches the fresh dialog and its new background load.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.border.EmptyBorder;

public class DomainUserAssociationTabPanel extends TabPanel {

	private static final long serialVersionUID = 1L;

	private DomainUserAssociationDialog dialog = null;

	private ObjectsManager.ObjectType objectType = ObjectsManager.ObjectType.USER;

	private CreateDomain createDomainDialog;
	
	public DomainUserAssociationTabPanel(SystemState systemState, Domain domain, final CreateDomain caller) {
		super(new BorderLayout());
		createDomainDialog = caller;
		dialog = new DomainUserAssociationDialog(systemState, caller);
		this.setBorder(new EmptyBorder(0, 40, 0, 40));
		this.add(dialog.getMainPanel(),BorderLayout.CENTER );
	}

	@Override
	public boolean isDataChanged() {
		// not relevant
		return false;
	}

	@Override
	public void initState() {
		super.initState();
		// The old dialog's panel is removed first, so the CENTER slot holds only the new one.
		if (dialog != null) {
			remove(dialog.getMainPanel());
		}
		dialog = new DomainUserAssociationDialog(createDomainDialog.getSystem(), createDomainDialog);
		add(dialog.getMainPanel(),BorderLayout.CENTER );
	}

	public Collection<String> getObjectsToAdd() {
		return dialog.getAddSet();
	}
	
	public Collection<String> getObjectsToRemove() {
		return dialog.getRemoveSet();
	}

	public List<String> associateCollateralItems(Collection<String> items, boolean add) {
		return dialog.assosiateColateralItems(items, add);
	}

	public ActionReasons.ReasonWithArgs validateContradiction(Collection<String> selectedItems, int sourceTab) {
		return dialog.validateContradiction(selectedItems, sourceTab);
	}
	
	@Override
	public void setActivated(Object object) {
		super.setActivated(object);
		// Rechecks the selection each time the tab is activated, which enables or disables the
		// left arrow for the loading state.
		dialog.validateSelectedAssociatedItems();
	}

	public DomainUserAssociationDialog.UserAssociationData getUserAssociationData(String userName) {
		return dialog.getUserAssociationData(userName);
	}

	public List<String> getWarnings() {

		return dialog.getWarnings();
	}

	/**
	 * The loading flag is not read; only the arrows are refreshed.
	 */
	public void setLoading(boolean loading) {
		dialog.refreshArrows();
	}
}
