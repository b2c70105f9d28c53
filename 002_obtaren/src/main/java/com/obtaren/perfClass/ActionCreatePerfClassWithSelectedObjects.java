/*
 * Creates a new performance class holding the selected rows, reusing the base class's enable chain
 * and jump logic. doActionPerformed delegates creation to
 * PerformanceClassUtils.createPerfClassAndAddObjects and, on success, jumps to the selection
 * inside the new class. isEnabled adds three checks after the parent's: QoS feature support,
 * privilege to handle performance classes, and the system's class limit. hasAvailablePerfClass is
 * overridden to true, so a system with no classes, or none able to take the selection, does not
 * disable this action.
 */
package com.obtaren.perfClass;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVPerfClassManagedInterface;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class ActionCreatePerfClassWithSelectedObjects extends APerfClassObjectAction {
	private static final long serialVersionUID = 12L;
    
	public ActionCreatePerfClassWithSelectedObjects(XIVAbstractInternalFrameWithXTable element, ObjectsManager.ObjectType objectType) {
        super(getDisplayName(objectType), element, ActionCreatePerfClassWithSelectedObjects.class.getName());
        setPermanent(true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		PerformanceClass perfClass;
		// Both the frame's selected rows and the frame itself are passed to the creation call.
		perfClass = PerformanceClassUtils.createPerfClassAndAddObjects(getElement().getSelectedRowObjects(), getElement());
		if (perfClass != null) {
			List<XIVAbstractObject> selectedObjects = getElement().getTable().getSelectedRowObjects();
			// The system comes from the new class's owner rather than from the selection.
			jumpToAffectedObjects(selectedObjects, perfClass, perfClass.getOwnerSystemState());
		}
	}
	
	@Override
	public boolean isEnabled() {
		// The parent chain runs first, including checkSelectedObjects below, and its reason wins.
		if (!super.isEnabled()) {
			return false;
		}

		// Check for version compatibility
		SystemState system =  getSystemFromSelectedObject();
		if (!FeatureSupport.Feature.QosPerformenceClass.isSupported(system)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
			return false;
		}

		// Check for user privileged
		if (!PerformanceClassUtils.isUserPrivilegedToHandlePerfClass(system)) {
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		
		// Check if max objects of type reached
		int limit = system.getSysDefs().getMaxPerformanceClasses();
		// Reaching the limit already disables the action: with a limit of 500 and 500 existing
		// classes, 500 >= 500 sets MAX_OBJECTS_REACHED with the arguments Performance Classes and
		// 500.
		if(system.getPerfClassTotal() >= limit) {
			setReasonId(ActionReasons.ReasonIDs.MAX_OBJECTS_REACHED, "Performance Classes", limit + "");
			return false;
		}

		return true;
	}
	
	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return super.getElement();
	}

	private static String getDisplayName(ObjectsManager.ObjectType objectType) {
		PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
		return constants.createPerfClassAndAddAction();
	}
	
	@Override
	protected boolean hasAvailablePerfClass(Set<ObjectsManager.ObjectType> selectedObjectTypes, SystemState system) {
		return true;
	}
	
	@Override
	protected boolean checkSelectedObjects() {
		Collection<Object> selectedObjects = getElement().getTable().getSelectedRowObjects();
		if (selectedObjects.isEmpty()) {
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}

		for (Object object: selectedObjects) {
			ObjectsManager.ObjectType objectType = ((XIVAbstractObject) object).getObjectTypeEnum();
			if (objectType == ObjectsManager.ObjectType.DOMAIN) {
				Domain domain = (Domain) object;
				if (domain.isGlobalDomain()) {
					setReasonId(ActionReasons.ReasonIDs.DOMAIN_IS_GLOBAL);
					return false;
				}	
			}
			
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
	protected String getSelectedObjectsSharedPerfClass() {			// selected objects are not in a perf class yet
		return null;
	}

}
