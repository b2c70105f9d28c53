/*
 * Wizard step that moves destinations between an unselected list on the left and a selected list
 * on the right. The right list is seeded from a comma-separated string, and the left list is then
 * built by SelectDestinations, leaving out every name already on the right. Names that fail the
 * destination-group uniqueness check are treated as groups: they are shown as XIVListGroupObject
 * when groups are allowed and left out otherwise. updateWizardState sets the parent wizard's next
 * and finish buttons from whether anything is selected.
 */
package com.obtaren.Wizards;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.List.XIVListGroupObject;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardListsMove;
import com.obtaren.event.destinations.SelectDestinations;
import com.obtaren.manager.ObjectsManager;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;

public class JPanelWizardSelectDestinations extends XIVWizardListsMove {
	private static final long serialVersionUID = 12L;
	/**
	 * Both models are created lazily by getLeftList and getRightList. refresh and
	 * addNewDestinationToList use them directly, so the lists must exist before either is called.
	 */
	private DefaultListModel unselectedDestinations = null;
	private DefaultListModel selectedDestinations = null;
	private boolean withGroups;
	/**
	 * Comma-separated names that populateRightList puts on the right. It starts empty and changes
	 * only when refresh runs with keepSeleceted true.
	 */
	private String selected = "";
	private JButton nextButton;
	private JButton finishButton;
	
	/**
	 * Creates the destination selection step of the given wizard.
	 * @param container
	 */
	public JPanelWizardSelectDestinations(XIVWizardFrame container, JButton nextButton, JButton finishButton, boolean withGroups) {
		super(container);
		this.withGroups = withGroups;
		this.nextButton = nextButton;
		this.finishButton = finishButton;
		initialize();
	}
	public void addNewDestinationToList(String newDestination){
		// A name that passes the uniqueness check is added as plain text. Otherwise it becomes a
		// group entry when groups are allowed, and is dropped without notice when they are not.
		if (StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION_GROUP,newDestination))
			selectedDestinations.addElement(newDestination);
		else{
			if (withGroups)
				selectedDestinations.addElement(new XIVListGroupObject(newDestination));
		}
	}
	
	public boolean anyDestinationSelected(){
		return ((DefaultListModel)jListRight.getModel()).size() > 0;
	}
	
	@Override
	protected DefaultListModel getLeftList() {
		if (unselectedDestinations == null){
			// If the right list has not been built yet this vector is empty, so nothing is
			// excluded from the left list.
			Vector<String> selected = getSelectedDestinationsAsVector();
			unselectedDestinations = SelectDestinations.getUnselectedDestinations(container.getSystem(),container.getSelectedDomains(), selected, withGroups);
		}
		return unselectedDestinations;
	}
	protected Vector<String> getSelectedDestinationsAsVector() {
		Vector<String> selected = new Vector<String>();
		if (selectedDestinations != null) {
			for (int i = 0; i < selectedDestinations.getSize(); i++)
				selected.add(selectedDestinations.getElementAt(i).toString());
		}
		return selected;
	}
	
	@Override
	protected DefaultListModel getRightList() {
		if (selectedDestinations == null){
			selectedDestinations = new DefaultListModel();
			populateRightList();
		}			
		return selectedDestinations;
	}
	protected void populateRightList(){
		// Empty pieces are skipped: "" splits to one empty piece and adds nothing, and "a,,b" adds
		// a and b.
		String selectedArray[] = selected.split(",");
		for (int i=0; i<selectedArray.length; i++){
			if (selectedArray[i].length() > 0){
				if (StorageFunctions.checkUniqueName(ObjectsManager.ObjectType.DESTINATION_GROUP,selectedArray[i]))
					selectedDestinations.addElement(selectedArray[i]);
				else{
					if (withGroups)
						selectedDestinations.addElement(new XIVListGroupObject(selectedArray[i]));
				}
			}
		}
	}
	
	@Override
	protected String getLeftTitle() {
		return Constants.DR_UNSELECTED_DEST;
	}
	
	@Override
	protected String getRightTitle() {
		return Constants.DR_SELECTED_DEST;
	}
	
	
	@Override
	protected void updateWizardState() {
		// Without groups both buttons stay enabled even when nothing is selected; with groups at
		// least one destination on the right is needed.
		nextButton.setEnabled(anyDestinationSelected() || !withGroups);
		finishButton.setEnabled(anyDestinationSelected() || !withGroups);
		if (container != null)
			container.restoreDefaultButtonSelection();
	}
	
	/**
	 * Init the frame again (for refresh purposes)
	 */
	public void refresh(String selectedDomains, boolean keepSeleceted){
		if (keepSeleceted){
			StringBuilder selected = new StringBuilder();
			for (int i=0; i<selectedDestinations.getSize(); i++){
				if (i!=0)
					selected.append(",");
				// Rebuilds the string from the current right list, for example a and b become
				// "a,b". When keepSeleceted is false the previously stored string is reused as it
				// is.
				selected.append(selectedDestinations.getElementAt(i));
			}
			this.selected = selected.toString();
		}
		unselectedDestinations.removeAllElements();
		selectedDestinations.removeAllElements();
		// The right list is filled before the left so that the left list leaves out what is now
		// selected.
		populateRightList();
		SelectDestinations.populateLeftList(container.getSystem(),container.getSelectedDomains(), getSelectedDestinationsAsVector(), withGroups, unselectedDestinations);
	}
}
