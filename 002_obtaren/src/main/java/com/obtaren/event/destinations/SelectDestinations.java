/*
 * Lets the user pick destinations, and optionally destination groups, by moving entries between a
 * left list of unselected items and a right list of selected ones. The left list is built from the
 * system's destination objects (groups first when withGroups is set), keeping only items not
 * already chosen whose domain membership matches the domain string. The right list is built from
 * the initial selected names, with names that match a destination group wrapped as
 * XIVListGroupObject. All three list models are created on first request and then cached. When
 * updateLists runs, the right list's contents become newSelected and the dialog closes; until then
 * getNewSelected returns the Vector that was passed in.
 */
package com.obtaren.event.destinations;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListGroupObject;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.DestinationGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Vector;

import javax.swing.DefaultListModel;

public class SelectDestinations extends XIVListsMoveDialog {
    
    private static final long serialVersionUID = 12L;

    private String title;
    private Vector<String> selected;
    private boolean withGroups;
    
    private DefaultListModel<Object> unselectedDestinations = null;
    private DefaultListModel<Object> selectedDestinations = null;
    private DefaultListModel<Object> disableDestinations = null;
    
    private Vector<String> newSelected;
    private SystemState currentSystem;
    private String domain;
    
    /**
     * Constructor for destination group.
     */
    public SelectDestinations(SystemState system, String destinationGroup, 
    		Vector<String> selected, String domain) {
    	this(system, destinationGroup, selected, false, domain);
    }

    /**
     * Constructor for action destinations.
     */
    public SelectDestinations(SystemState system, String title, Vector<String> selected, 
    		boolean withGroups, String domain) {
    	// All fields are assigned before initialize() is called, so any overridden getter reached
    	// from it already sees the system, selection, title and domain.
    	currentSystem = system;
    	this.selected = selected;
    	// newSelected starts as the very same Vector as selected, so callers get their own Vector
    	// back unchanged if updateLists never runs.
    	newSelected = selected;
    	this.title = title;
    	this.withGroups = 	withGroups;
    	this.domain = domain;
    	
    	this.initialize();
    }
    
    public Vector<String> getNewSelected() {
	return newSelected;
    }
    
    /**
     * Linear scan using equals; an empty Vector gives false, and a null destination throws on the
     * first comparison.
     */
    public static boolean isDestinationSelected(String destination, Vector<String> selected) {
    	for (String oneSelected : selected)
    		if (destination.equals(oneSelected))
    			return true;
    	return false;
    }
    
    /**
     * Looks the name up among the system's destination groups; getRightList uses this to wrap
     * group names, so a destination sharing a group's name would be shown as a group.
     */
    private boolean isDestinationGroup(String destination) {
    	for (XIVAbstractObject destGroup : ObjectsManager.getInstance().getObjectsByType(
    			getSystem(), ObjectsManager.ObjectType.DESTINATION_GROUP)) {
    		String destGroupName = ((DestinationGroup) destGroup).getName();
    		if (destGroupName.equals(destination)) return true;
    	}
    	return false;
     }

    private SystemState getSystem() {
    	return this.currentSystem;
    }

	@Override
	protected void updateLists() {
		// Builds a new Vector from the toString() of each right-list element instead of changing
		// selected, so the caller's original Vector stays untouched.
		newSelected = new Vector<String>();
    	for (int i=0; i<jListRight.getModel().getSize(); i++) 
    		newSelected.add(jListRight.getModel().getElementAt(i).toString());
    	this.doClose();
	}
	
    public static DefaultListModel<Object> getUnselectedDestinations(SystemState system, 
            String domain, Vector<String> selectedDestinations, boolean withGroups) {
        DefaultListModel<Object> unselectedDestinations = new DefaultListModel<Object>();
        populateLeftList(system, domain, selectedDestinations, withGroups, unselectedDestinations);
        return unselectedDestinations;
    }
	
    public static void populateLeftList(SystemState system, String domain, Vector<String> selectedDestinations,
            boolean withGroups, DefaultListModel<Object> unselectedDestinations) {
        // Exactly one flag ends up true: null means global only, "*" means all domains, a value
        // without a comma is one domain, and anything with a comma (for example "a,b") is a list
        // of domains.
        boolean isNoDomain = domain == null;
        boolean isAllDomains = domain != null && domain.equals("*");
        boolean isSpecificDomain = !isNoDomain && !isAllDomains && !domain.contains(",");
        boolean isSpecificDomains = !isNoDomain && !isAllDomains && !isSpecificDomain;

        // Groups are added before plain destinations, so they appear at the top of the left list.
        if (withGroups) {
        	for (XIVAbstractObject destGroupObj : ObjectsManager.getInstance().getObjectsByType(
        			system, ObjectsManager.ObjectType.DESTINATION_GROUP)) {
        		DestinationGroup group = (DestinationGroup) destGroupObj;
        		String destGroupName = group.getName();
        		if (!isDestinationSelected(destGroupName, selectedDestinations) && 
        				includeInLeftList(domain, isNoDomain, isAllDomains, isSpecificDomain,
        						isSpecificDomains, group)) {
        			// Group names are wrapped so the list can tell them apart from plain
        			// destination names, which are added as bare strings.
        			unselectedDestinations.addElement(new XIVListGroupObject(destGroupName));
        		}
        	}
        }

    	for (XIVAbstractObject dest : ObjectsManager.getInstance().getObjectsByType(
    			system, ObjectsManager.ObjectType.DESTINATION)) {
    		Destination destination = (Destination) dest;
    		String destName = destination.getName();
    		if (!isDestinationSelected(destName, selectedDestinations) && 
    				includeInLeftList(domain, isNoDomain, isAllDomains, isSpecificDomain, 
    						isSpecificDomains, destination)) {
    			unselectedDestinations.addElement(destName);
    		}
    	}
    }

	@Override
	protected DefaultListModel<?> getLeftList() {
		// Built once from the initial selection; later changes to selected or domain do not
		// rebuild it.
		if (unselectedDestinations == null) {
			unselectedDestinations = getUnselectedDestinations(
			        getSystem(), domain, selected, withGroups);
		}
		return unselectedDestinations;
	}
	
    /**
     * Expects the flags to be mutually exclusive, as populateLeftList computes them; the raw
     * domain string is passed straight to isInDomain or isInAllDomains. Both destinations and
     * groups are passed as group.
     */
    public static boolean includeInLeftList(String selectedDomains, boolean isNoDomain, 
            boolean isAllDomains, boolean isSpecificDomain, boolean isSpecificDomains, 
            XIVMultiDomainManagedObject group) {
        return (isNoDomain && group.isInGlobal()) ||
                (isSpecificDomain && group.isInDomain(selectedDomains)) ||
                (isAllDomains && group.isInAllDomains(false)) ||
                (isSpecificDomains && group.isInAllDomains(selectedDomains));
    }

    @Override
    protected DefaultListModel<?> getRightList() {
    	if (selectedDestinations == null) {
    		selectedDestinations = new DefaultListModel<Object>();
    		// Empty names are skipped, so a selection holding "" adds nothing; a null entry would
    		// throw on length().
    		for (String oneSelected : selected) {
    			if (oneSelected.length() > 0) {
	    			if (isDestinationGroup(oneSelected)) 
	    				selectedDestinations.addElement(new XIVListGroupObject(oneSelected));
	    			else
			    		selectedDestinations.addElement(oneSelected); 
    			}
    		}
    	}
		return selectedDestinations;
    }

	@Override
	protected DefaultListModel<?> getRightDisableList() {
		// Always an empty model, created on first request and reused after that.
		if (disableDestinations == null)
			disableDestinations = new DefaultListModel<Object>();
		return disableDestinations;
	}

	@Override
	protected String getDialogTitle() {
		return Constants.CD_SELECT_DESTINATIONS_TITLE;
	}

	@Override
	protected String getListsTitle() {
		// The caller-supplied title is inserted into the DESTINATION_SELECT_TITLE message.
		return XIVProperties.getInstance().getMessageProperty(
				"DESTINATION_SELECT_TITLE", this.title);
	}

	@Override
	protected String getLeftTitle() {
		return Constants.DR_UNSELECTED_DEST;
	}

	@Override
	protected String getRightTitle() {
		return Constants.DR_SELECTED_DEST;
	}

}
