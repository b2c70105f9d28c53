/*
 * Supplies the icon, disconnected-state label, title text and system-focus decisions for table
 * rows that hold CrossSystemCG objects, deferring to the base renderer for any other row. The
 * overrides read either the inherited row field or the row argument. They ask the CrossSystemCG
 * for its stability and owner system ids, then resolve those ids through the SystemsManager
 * singleton. Title, system id and focus all turn on the owner count: one system that
 * SystemsManager knows yields that system, while anything else yields a localized count summary or
 * no focus.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CrossSystemCG;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;
import com.obtaren.snapshot.xcgActions.XCGUtil;
import com.obtaren.state.SystemState;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.tree.TreeNode;

public class XCGRowRenderer extends AbstractRowRenderer{
	private static final long serialVersionUID = 12L;
    
    public XCGRowRenderer()
	{
		super(true);
	}
	

    @Override
	protected Image getRowIcon(Object row){
		return XIVImages.xcgIcon;
	}
    
	@Override
	protected void paintRow(Graphics g, Rectangle rect, Object row, boolean isSelected,boolean hasFocus,TreeNode rootNode, int rowWidth, int rowHeight, XTable xTable,int treeLevelInset) {
		
	    if(!(row instanceof UngroupedObject)) return;
	    
	}
	
	@Override
	public boolean isDisconnectedStateRow()
	{
		// An XCG row counts as disconnected exactly when it is not stable for viewing; other rows
		// use the base rule.
		if(row instanceof CrossSystemCG)
		{
			return !((CrossSystemCG)row).isStableStateForView();
		}
		
		return super.isDisconnectedStateRow();
	}
	
	@Override
	protected String getDisconnectedRowLabelText() {
		if(row instanceof CrossSystemCG)
		{
			if (!((CrossSystemCG) row).isStableStateForView()) {
				// The reason's id names a tooltip property, and its args fill that message's
				// placeholders.
				ActionReasons.ReasonWithArgs reasonWithArgs = XCGUtil.getUnstableStateReason((CrossSystemCG) row, false);
				return XIVProperties.getInstance().getTooltipProperty(reasonWithArgs.reasonID.toString(), (Object[]) reasonWithArgs.args);
			}
		}

		return super.getDisconnectedRowLabelText();
	}
	
	@Override
	protected String getFullLengthSystemOrTitle(Object row, boolean isCurrentTaskRow) {
		
		// Current-task rows skip all XCG handling and always take the base title.
		if (!isCurrentTaskRow)
		{
			if(row instanceof CrossSystemCG)
			{
				CrossSystemCG car = (CrossSystemCG) row;
				List<String> ownedSystemIds = car.getOwnerSystemsIds();
				int monitoredCount = SystemsManager.getInstance().countMonitoredSystems(ownedSystemIds);
				int ownerSysLength = ownedSystemIds.size();
				// Example: owners [A,B,C], two monitored and one hidden gives unauthorized 3-2=1,
				// then 1-1=0, so the message receives (3, 0, 1).
				if(ownerSysLength >= 1)
				{
					if(ownerSysLength == 1)
					{
						//There's only one system, get that system's user friendly name:
						SystemState system = SystemsManager.getInstance().getSystemById(ownedSystemIds.iterator().next());
						// If the single id is unknown to SystemsManager, control falls through to
						// the count message for one system.
						if(system != null)
						{
							return system.getMachineName();
						}
					}
					//The XCG case (more than 1 system OR one unmonitored system)
					
					int numberOfUnauthorizedSystems = (ownerSysLength - monitoredCount);
					int numberOfHiddenSystems = 0;
					// Hidden systems are counted only when some owners are unmonitored, and they
					// are subtracted so a system is not reported both as hidden and as
					// unauthorized.
					if(numberOfUnauthorizedSystems > 0)
					{
						numberOfHiddenSystems = SystemsManager.getInstance().countHiddenSystems(ownedSystemIds);
						numberOfUnauthorizedSystems = numberOfUnauthorizedSystems - numberOfHiddenSystems;
						
					}
					return BundleManager.getInstance().getMessage(Resource.labels, "XCG_SYSTEM_COUNT", ownerSysLength, numberOfUnauthorizedSystems, numberOfHiddenSystems);
				}
				// Reached only with no owners, because any size of one or more has already
				// returned.
				if(Util.isEmpty(ownedSystemIds))
				{
					//No systems
					if(car.getXcgMissingSystemsPersistentIds().length > 0)
					{
						// Only the first missing system is named, even when several are listed.
						String missingSysId = car.getXcgMissingSystemsPersistentIds()[0];
						return SystemState.getUserFriendlyNameFromSysId(missingSysId);
					}
					return "";
				}
			}
		}
			
		return super.getFullLengthSystemOrTitle(row, isCurrentTaskRow);
	}
	@Override
	protected String getLogicalObjectSystemId()
	{
		if(row instanceof CrossSystemCG)
		{
			List<String> ownedSystemIds = ((CrossSystemCG)row).getOwnerSystemsIds();
			int ownerSysLength = ownedSystemIds.size();
			// Returns the id only for one owner that SystemsManager resolves; otherwise the base
			// id is used.
			if(ownerSysLength == 1)//Only in the single system case
			{
				String systemId = ownedSystemIds.iterator().next();
				SystemState system = SystemsManager.getInstance().getSystemById(systemId);
				if(system != null)
				{
					return systemId;
				}
			}
		}
		return super.getLogicalObjectSystemId();
	}
	
	@Override
	protected boolean shouldFocusOnSystemName(Object row, String nameToCheck)
	{
		if(row instanceof CrossSystemCG)
		{
			CrossSystemCG xcg = ((CrossSystemCG)row);
			// An XCG that is not stable for actions never gets focus, whatever its owners are.
			if(!xcg.isStableStateForActions())
			{
				return false;
			}
			List<String> ownedSystemIds = ((CrossSystemCG)row).getOwnerSystemsIds();
			int ownerSysLength = ownedSystemIds.size();
			if(ownerSysLength > 1)//Only in the single system case
			{
				return false;
			}
			if(ownerSysLength == 0)
			{
				//No known systems for an XCG
				return false;
			}
			//Special case: get the owner system (index 0)
			SystemState showingSystem = SystemsManager.getInstance().getSystemById(ownedSystemIds.iterator().next());
			if(showingSystem == null)
			{
				return false;
			}
			
			return true;
		}
		return super.shouldFocusOnSystemName(row, nameToCheck);
	}
	
}
