package com.obtaren.perfClass;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * 
 * <pre>
 *  This action handle performance class objects 
 *  Called on selected object switches to the view of that object type
 */
public class XIVActionJumpToPerfClassObjects extends XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = 12L;
	/**
	 * Fixed at construction; picks the constants used for both the display name and the target
	 * frame.
	 */
	private ObjectsManager.ObjectType objectType = null;

	/**
	 * @param element
	 * @param objectType - the type of object to jump to from the possible limited option can be: VOLUME,HOST etc.
	 */
	public XIVActionJumpToPerfClassObjects(XIVAbstractInternalFrameWithXTable element,ObjectsManager.ObjectType objectType) {
		// The name comes from the parameter because the field is not yet assigned while the super
		// constructor runs. That is also why getDisplayName is static.
		super(getDisplayName(objectType), element, XIVActionJumpToPerfClassObjects.class.getName());
		this.objectType  = objectType;
		setPermanent(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
		// Only the object type decides the target frame. The selected row is not passed on.
		int frameID = constants.jumpToFrameID();
		XIVPortal.switchToFrame(frameID);
	}

	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}

	/**
	 * Valid only for exactly one selected row. Empty and multiple selections each set their own
	 * reason.
	 */
	@Override
	public boolean isMultiSelectionValid() {
		List<XIVAbstractObject> selectedObjects = getElement().getSelectedRowObjects();
		if( Util.isEmpty(selectedObjects) ){
			//nothing is selected
			setReasonId(ActionReasons.ReasonIDs.NO_ITEM_SELECTED);
			return false;
		}else if( selectedObjects.size() > 1 ){
			setReasonId(ActionReasons.ReasonIDs.MULTI_SELECT);
			return false;
		}
		return true;
	}

	/**
	 *
	 * @param objectType
	 * @return the correct name for the selected xiv perf class object we want to jump to.
	 * The value change according to the object type
	 */
	private static String getDisplayName(ObjectsManager.ObjectType objectType){
		// Same constants lookup as doActionPerformed, so the label and the jump target always
		// match the same type.
		PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
		return constants.showObjectInItsViewAction();
	}

}
