/*
 * Shows the properties of the single selected cross-system consistency group through
 * XCGUtil.showXCGProperties, and is enabled only when exactly one row is selected.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;

public class XIVActionXCGProperties extends XIVFrameWithHierarchcalObjectAction{
	private static final long serialVersionUID = 1L;
	private static final String DISPLAY_NAME = ActionConstants.CG_PROPERTIES;
	private static final String ACTION_ID = XIVActionXCGProperties.class.getName();	
	
	public XIVActionXCGProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME, element, ACTION_ID);
		// These flags keep the action available in read-only mode, mark it permanent, and allow it
		// for disconnected systems that have cached data.
		setAllowedForReadOnly(true);
		setPermanent(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}
	
	@Override
	public void doActionPerformed(ActionEvent e) {
		// The cast assumes the selected row is a cross-system group.
		XCGUtil.showXCGProperties(
				(CrossSystemCG)getElement().getSelectedRowObject());  
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isOneRowSelected();
	}
}
