/*
 * Adds the selected rows of one object type to an existing performance class, relying on the base
 * class for the enable chain and the add flow. Its display name comes from the per-type constants.
 * checkSelectedObjects rejects a global domain or any row already in a performance class. It
 * reports no shared class, so no existing class is excluded by name when the base class looks for
 * a destination.
 */
package com.obtaren.perfClass;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVPerfClassManagedInterface;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.manager.ObjectsManager;

import java.util.Collection;

public class ActionAddObjectsToPerfClass extends APerfClassObjectAction {
	private static final long serialVersionUID = 12L;

	public ActionAddObjectsToPerfClass(XIVAbstractInternalFrameWithXTable element) {
		// Passes a null object type, which getDisplayName hands to the constants manager as is.
		this(element, null);
	}

    public ActionAddObjectsToPerfClass(XIVAbstractInternalFrameWithXTable element, ObjectsManager.ObjectType objectType) {
        super(getDisplayName(objectType), element, ActionAddObjectsToPerfClass.class.getName());
        setPermanent(true);
    }
	
    @Override
    protected boolean checkSelectedObjects() {
		Collection<Object> selectedObjects = getElement().getTable().getSelectedRowObjects();
		if (selectedObjects.isEmpty()) {
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}

		// Rows are checked in order, and the first offending row decides the reason; for a domain,
		// the global check comes before the performance class check.
		for (Object object: selectedObjects) {
			ObjectsManager.ObjectType objectType = ((XIVAbstractObject) object).getObjectTypeEnum();
			if (objectType == ObjectsManager.ObjectType.DOMAIN) {
				Domain domain = (Domain) object;
				if (domain.isGlobalDomain()) {
					setReasonId(ActionReasons.ReasonIDs.DOMAIN_IS_GLOBAL);
					return false;
				}	
			}
			
			// Every row is cast to XIVPerfClassManagedInterface. A non-empty class name means the
			// row is already assigned, and the reason comes from that row's type constants.
			String objectPerfClass = ((XIVPerfClassManagedInterface) object).getPerformanceClass();
			if (!Util.isEmpty(objectPerfClass)) {
				PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
				setReasonId(constants.alreadyInPerfClassReason());
				return false;
			}
		}

		return true;
	}
    
	@Override
	public boolean isMultiSelectionValid() {
		// Toolbar actions skip the same-type check
		if (isToolbarAction()) {
			return true;
		}

		// All selected rows must be of the same type
		if ((getElement() != null)
				&& !areSameRowTypesSelected(getElement().getSelectedRowObjects())) {
			setReasonId(ActionReasons.ReasonIDs.WRONG_MULTI_SELECT);
			return false;
		}
		return true;
	}

	private static String getDisplayName(ObjectsManager.ObjectType objectType) {
		PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);		
		return constants.addToPerfClassAction();
	}
	
	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return super.getElement();
	}
	
	@Override
	protected String getSelectedObjectsSharedPerfClass() {		// selected objects are not in a perf class yet
		return null;
	}
}
