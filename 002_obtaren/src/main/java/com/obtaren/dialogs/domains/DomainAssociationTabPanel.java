/*
 * Hosts an AssociationDialog's main panel as one tab of the domain creation window, and passes
 * add/remove selections, warnings and validation calls through to that dialog. By default the
 * dialog is a ConnectivityObjectDialog for the given object type. initState replaces it with a new
 * one built from the caller's current system, unless the current dialog is still initializing.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.AssociationDialog;
import com.obtaren.dialogs.ConnectivityObjectDialog;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.border.EmptyBorder;

public class DomainAssociationTabPanel extends TabPanel{
	
	private static final long serialVersionUID = 1L;
	
	protected AssociationDialog dialog = null;
	protected ObjectsManager.ObjectType objectType;
	protected CreateDomain createDomainDialog;
	protected Component mainPanel;
	
	public  DomainAssociationTabPanel(ObjectsManager.ObjectType type,
			SystemState systemState, Domain domain,
			CreateDomain caller) {
		this(type, systemState, domain, caller,
				new ConnectivityObjectDialog(type, systemState, caller));
		
	}
	
	/**
	 * Lets callers supply a different AssociationDialog; the first constructor uses a
	 * ConnectivityObjectDialog.
	 */
	public  DomainAssociationTabPanel(ObjectsManager.ObjectType type,
			SystemState systemState, Domain domain,
			CreateDomain caller, AssociationDialog dialog) {
		super(new BorderLayout());
		this.objectType = type;
		this.createDomainDialog = caller;
		this.dialog = dialog;
		setBorder(new EmptyBorder(0, 40, 30, 40));
		mainPanel = getJPanelMain(dialog);
		add(mainPanel, BorderLayout.CENTER);
	}

	protected Component getJPanelMain(AssociationDialog dialog) {
		return dialog.getMainPanel();
	}

	@Override
	public boolean isDataChanged() {
		return false;
	}
	
	@Override
	public void initState(){
		super.initState();
		// Rebuilds the dialog and swaps its panel into the tab on every init, picking up the
		// system currently chosen in CreateDomain. The rebuild is skipped only while the existing
		// dialog is still loading.
		if (dialog == null || !dialog.isInitializing()){
			if (mainPanel != null) {
				remove(mainPanel);
			}
			dialog = getAssociationDialog();
			mainPanel = getJPanelMain(dialog);
			add(mainPanel, BorderLayout.CENTER);
		}
	}

	protected AssociationDialog getAssociationDialog() {
		return new ConnectivityObjectDialog(objectType, createDomainDialog.getSystem(),
				createDomainDialog);
	}
	
	public Collection<String> getObjectsToAdd() {
		// Returns a sorted copy, so callers get names in lexical order and the dialog's own set is
		// not reordered.
		List<String> sortedLObjects = new LinkedList<String>(dialog.getAddSet());
		Collections.sort(sortedLObjects);
		return sortedLObjects;
		
	}
	
	public Collection<String> getObjectsToRemove() {
		List<String> sortedLObjects = new LinkedList<String>(dialog.getRemoveSet());
		Collections.sort(sortedLObjects);
		return sortedLObjects;
	}

	public List<String> associateCollateralItems(Collection<String> items,
			boolean processAdd) {
		return dialog.assosiateColateralItems(items, processAdd);
	}

	public ActionReasons.ReasonWithArgs validateContradiction(Collection<String> selectedItems, int sourceTab) {
		return dialog.validateContradiction(selectedItems, sourceTab);
	}

	@Override
	public void setActivated(Object object) {
		super.setActivated(object);
		dialog.validateSelectedAssociatedItems();
	}

	public List<String> getWarnings() {
		return dialog.getWarnings();
	}

	/**
	 * The loading flag is not used; the call only refreshes the dialog's arrow buttons.
	 */
	public void setLoading(boolean loading) {
		dialog.refreshArrows();
	}

}
