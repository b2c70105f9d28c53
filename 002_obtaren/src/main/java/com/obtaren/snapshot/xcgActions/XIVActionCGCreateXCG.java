/*
 * Creates a cross-system consistency group through XCGUtil.createCSCG, either from the consistency
 * groups selected in the frame or, as a toolbar action, without them. The toolbar mode uses a
 * different display name and relies only on the base class checks for enabling and
 * multi-selection. The row-menu mode also demands that the selected rows are of one type, are not
 * in a cross-system group yet, and sit on systems that support them.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.search.QuickSearchAndSelectWorker;
import com.obtaren.common.util.Util;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class XIVActionCGCreateXCG extends XIVConsistencyGroupXCGAction{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CG_CREATE_CSCG;	
	private static final String DISPLAY_NAME_TOOLBAR = ActionConstants.CG_CREATE_CSCG_WITHOUT_CG;	
	private static final String ACTION_ID = XIVActionCGCreateXCG.class.getName();	
	
	public XIVActionCGCreateXCG(XIVAbstractInternalFrameWithHierarchicalModelObject element, boolean isToolbarAction) {
		// The flag chooses the display name and is handed to the base class, where isToolbarAction
		// reads it back.
		super(isToolbarAction? DISPLAY_NAME_TOOLBAR : DISPLAY_NAME, element, ACTION_ID, isToolbarAction);
	}
	
	public XIVActionCGCreateXCG(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		this(element, false);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		// The toolbar instance passes null instead of the selection, so rows selected in the frame
		// do not feed the new group.
		String createdXCGId = XCGUtil.createCSCG(isToolbarAction() ? null : getElement().getSelectedRowObjects());
		if (!Util.isEmpty(createdXCGId)) {
			ChangesPoller.getInstance().notifyChangesGetNeeded();
			QuickSearchAndSelectWorker.findAndSelect(null, ObjectsManager.ObjectType.XCG, this);
		}
	}
	
	@Override
	public boolean isEnabled() {
		// A toolbar instance skips the membership and system-support checks, because it does not
		// work from the selected rows.
		if (isToolbarAction())
			return super.isEnabled();
		return super.isEnabled() && areAllCGsNotInXCG() && areAllSystemsSupportCSCG();
	}

	@Override
	public boolean isMultiSelectionValid() {
		if (isToolbarAction())
			return super.isMultiSelectionValid();
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconAddCG;
	}
}
