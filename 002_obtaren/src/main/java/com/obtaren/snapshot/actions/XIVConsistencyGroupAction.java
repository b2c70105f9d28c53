/*
 * Base for consistency-group actions. isEnabled requires every selected group to belong to a
 * monitored system before it defers to the superclass check; toolbar actions skip that test. The
 * helpers inspect volumes of the selected groups through ConsistencyGroupUtil. One names the first
 * transforming volume in a reason, one detects compressed volumes, and one computes per-system
 * compressed capacity to add from the first group's master volumes.
 */
package com.obtaren.snapshot.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public abstract class XIVConsistencyGroupAction extends XIVFrameWithHierarchcalObjectAction 
{
	private static final long serialVersionUID = 12L;
	
		
	public XIVConsistencyGroupAction(String displayName,XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID)
	{
		this(displayName, element, actionID, false);
	}
	
	public XIVConsistencyGroupAction(String displayName,XIVAbstractInternalFrameWithHierarchicalModelObject element, String actionID, boolean isToolbarAction)
	{
		super(displayName, element, actionID, isToolbarAction);
	}
	
	
	public boolean isEnabled() 
	{
		// The && short-circuits, so super.isEnabled is not called once the monitored-system check
		// fails.
		return areCgsBelongsToMonitoredSystems() && super.isEnabled();
	}

	protected boolean areCgsBelongsToMonitoredSystems() {

		if(isToolbarAction())
			return true;
		
		@SuppressWarnings("unchecked")		
		ArrayList<ConsistencyGroup> selectedRowObjects = getElement().getSelectedRowObjects();
		
		for (Object object : selectedRowObjects) {
			
			ConsistencyGroup cg = (ConsistencyGroup) object;
			if(cg.isCgBelongsToUnmonitoredSystem())
			{									
								
				// The plural or singular reason is chosen by selection size, and the loop stops at
				// the first unmonitored group.
				if(selectedRowObjects.size() > 1){
					setReasonId(ReasonIDs.CGS_BELONGS_TO_UNMONITORED_SYSTEM);
				}
				else
				{
					setReasonId(ReasonIDs.CG_BELONGS_TO_UNMONITORED_SYSTEM);
				}
					
				return false;
			}
			
		}
		
		return true;
	}


	protected boolean isAnyVolTransforming() {
		// The sense is inverted compared with the enable checks: true means a volume is
		// transforming, and the reason names it.
		String transformingVolumeName = ConsistencyGroupUtil.getFirstTransformingsVolume(getElement().getSelectedRowObjects());
		if (transformingVolumeName != null) {
			setReasonId(ReasonIDs.VOLUME_IS_TRANSFORMING,transformingVolumeName);
			return true;
		}
		return false;
	}

	protected boolean isAnyVolCompressed() {
		// Unlike isAnyVolTransforming, this sets no reason ID; the returned name is used only for
		// its null test.
		String transformingVolumeName = ConsistencyGroupUtil.getFirstCompressedVolume(getElement().getSelectedRowObjects());
		if (transformingVolumeName != null) {
			return true;
		}
		return false;
	}
	
	protected Map<SystemState, Long> getCompressedCapacityToAddSystem() {
		// Only the first selected group is used, so the capacity figures reflect that group's
		// master volumes alone.
		ConsistencyGroup cg = (ConsistencyGroup)getElement().getSelectedRowObjects().get(0);
		Collection<XIVAbstractObject> cgMasterVols = ConsistencyGroupUtil.getCGMasterVols(cg.getOwnerSystemState(), cg.getName());		 
		return SnapshotsUtil.getCompressedCapacityToAddBySystem(cgMasterVols);
	}
}
