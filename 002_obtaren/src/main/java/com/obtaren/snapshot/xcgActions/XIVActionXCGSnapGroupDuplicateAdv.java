/*
 * Advanced variant of the duplicate action that keeps the parent's enabling checks but passes the
 * selected snapshot group and its parent group to XCGUtil, which performs the duplicate.
 */
package com.obtaren.snapshot.xcgActions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.objects.CrossSystemSnapGroup;
import com.obtaren.snapshot.actions.ActionConstants;

import java.awt.event.ActionEvent;

public class XIVActionXCGSnapGroupDuplicateAdv extends XIVActionXCGSnapGroupDuplicate
{
	private static final long serialVersionUID = 1L;

	private static final String DISPLAY_NAME = ActionConstants.DUPLICATE_SNAPSHOT_GROUP_ADVANCED;
	private static final String ACTION_ID = XIVActionXCGSnapGroupDuplicateAdv.class.getName();

	public XIVActionXCGSnapGroupDuplicateAdv(XIVAbstractInternalFrameWithHierarchicalModelObject element)
	{
		super(DISPLAY_NAME, element, ACTION_ID);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		CrossSystemSnapGroup cssg = getSelectedCSSG();
		CrossSystemCG cscg = getParentXCGOfSelectedCSSG();
		
		String cssgName = XCGUtil.duplicateXCGSnapshotGroupAdv(cscg, cssg);
		// A null name means no duplicate was made, so selection is attempted only when a name
		// comes back.
		if (cssgName != null)
		{
			findAndSelect();
		}
	}
}
