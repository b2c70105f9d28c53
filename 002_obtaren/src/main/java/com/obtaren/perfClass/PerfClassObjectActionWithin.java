package com.obtaren.perfClass;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.XTable;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <pre>
 * Action launched on a single selected performance class that adds an object to it through a dialog.<br>
 * The specific checks and the dialog are supplied by the subclasses.
 */
public abstract class PerfClassObjectActionWithin extends XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = 12L;

	/**
	 * Delegates with a null object type.
	 */
	public PerfClassObjectActionWithin(String displayName , XIVAbstractInternalFrameWithXTable element) {
		this(displayName, element, null);
	}

	public PerfClassObjectActionWithin(String displayName , XIVAbstractInternalFrameWithXTable element, ObjectsManager.ObjectType objectType) {
		// Every subclass registers under this base class's name as its action ID, not under its
		// own class name.
		super(displayName, element, PerfClassObjectActionWithin.class.getName());
		setPermanent(true);
	}

	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		// The constructors only accept this frame type, so the narrowing cast matches the element
		// passed in.
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}


	/**
	 * launch perfClass dialog
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {
		// Relies on isEnabled having passed: exactly one row is selected and it is a
		// PerformanceClass. An empty selection would throw NoSuchElementException at next().
		XTable table = getElement().getTable();
		List<XIVAbstractObject> tableObjects = table.getSelectedRowObjects();
		PerformanceClass perfClassObject = (PerformanceClass) tableObjects.iterator().next();
		SystemState system = perfClassObject.getOwnerSystemState();
		// The subclass shows its dialog and runs the add. A null result means nothing was added,
		// so no refresh or selection follows.
		XIVLogicalObject selectedObject = openDialogAndPerformAction(perfClassObject, system);
		if( selectedObject == null ){
			return;
		}
		//if user choose object and operation succeed in the perf class dialog we should focus this object
		//we need to "force" the XIVPerfClassConsTable to be updated the new added objects list (of the selected container) and find the newly added object
		ArrayList<XIVAbstractObject> list = new ArrayList<>();
		list.add(selectedObject);
		// Order matters: select the perf class group first, then expand the new object's parents
		// under this class, then wait for the table to refresh and expand the new row by name.
		QuickSearchAndSelectWorker.findAndSelect( system, ObjectsManager.ObjectType.PERF_CLASS_GROUP, this);
		XIVDesktop.getInstance().getPerfClassConsFrame().expandSelectedObjectsParents(list , perfClassObject , system);
		// The added object's type gives the container type under which the table places it.
		PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(selectedObject.getObjectTypeEnum());
		XIVDesktop.getInstance().getPerfClassConsFrame().getTable().waitForUpdateAndExpandByName(system, perfClassObject.getUniqueId(), constants.getContainerObjectType(), list, selectedObject.getObjectTypeEnum(), true);
		//update needed
		ChangesPoller.getInstance().notifyChangesGetNeeded();
	}

	/**
	 * 
	 * @param perfClassObject
	 * @param system
	 * @return XIVAbstractObject which was added to the perf class trough the dialog, can be null if no valid object was selected
	 */
	protected abstract XIVLogicalObject openDialogAndPerformAction(PerformanceClass perfClassObject, SystemState system);


	/**
	 * true if the action is enabled, only one performance class object is selected and all checks pass
	 */
	@Override
	public boolean isEnabled() {
		// Short-circuits, so checkSelectedObjects and the reason it sets run only when the base
		// action is enabled.
		return super.isEnabled() && checkSelectedObjects();
	}

	/**
	 * Checks run in a fixed order and the first failure sets the reason shown. Success sets no
	 * reason. A single selected row is assumed to be a PerformanceClass; any other row type throws
	 * ClassCastException.
	 */
	private boolean checkSelectedObjects() {
		Collection<Object> selectedObjects = getElement().getTable().getSelectedRowObjects();
		if( selectedObjects.isEmpty() ){
			//nothing is selected
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}else if(selectedObjects.size() > 1){
			//we don't support multi selection
			setReasonId(ActionReasons.ReasonIDs.MULTI_SELECTION_NOT_SUPPORTED);
			return false;
		}else{
			//only one object is selected, it is treated as a perf class object
			PerformanceClass perfClass = (PerformanceClass) selectedObjects.iterator().next();
			SystemState system = perfClass.getOwnerSystemState();
			if( !isVersionCompatible(system) ){
				setReasonId(ActionReasons.ReasonIDs.NOT_SUPPORTED_FOR_VERSION);
				return false;
			}
			// The privilege check applies only when the subclass asks for it.
			if( checkUserPrivileged() ){
				if( !PerformanceClassUtils.isUserPrivilegedToHandlePerfClass(perfClass) ){
					setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
					return false;
				}
			}
			if( !isValidHostAndPoolDomainMix(perfClass) ){
				setReasonId( getHostAndPoolDomainMixReason() );
				return false;
			}
			// Checked last, against the owning system rather than the class itself.
			boolean isAvailableObjects = isAvailableObjects(system);
			if( !isAvailableObjects ){
				setReasonId(getNotAvailableReason(system));
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether this action requires the user to be privileged for the selected perf class.
	 */
	protected abstract boolean checkUserPrivileged();

	/**
	 * 
	 * @return the reason shown when the host and pool domain mix of the perf class is not valid
	 */
	protected abstract ActionReasons.ReasonIDs getHostAndPoolDomainMixReason();

	/**
	 * False blocks the action and the reason from getHostAndPoolDomainMixReason is shown.
	 */
	protected abstract boolean isValidHostAndPoolDomainMix(PerformanceClass perfClass);

	/**
	 * False blocks the action with NOT_SUPPORTED_FOR_VERSION.
	 */
	protected abstract boolean isVersionCompatible(SystemState system);

	/**
	 * Reason shown when isAvailableObjects returns false for the same system.
	 */
	protected abstract ActionReasons.ReasonIDs getNotAvailableReason(SystemState system);

	/**
	 * False when the system has no object this action could add.
	 */
	protected abstract boolean isAvailableObjects(SystemState system);

}
