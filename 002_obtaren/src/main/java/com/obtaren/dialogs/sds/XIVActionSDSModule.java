/*
 * Base for the node-deployment table actions. It narrows getElement to SDSModuleConfigTable and
 * enables an action only when every selected row is a new node, reporting the module index of the
 * first existing node as the reason. With nothing selected, the loop does not run and the action
 * is enabled.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.util.List;

public class XIVActionSDSModule extends XIVListsDialogXModelAction
{
	private static final long serialVersionUID = 12L;
	
	public XIVActionSDSModule(String name, XIVListsDialogXModel element, String actionId)
	{
		super(name, element, actionId);
	}
	
	@Override
	public boolean isEnabled()
	{
		List<Object> selectedNodes = getElement().getSelectedObjects();
		for (Object data : selectedNodes) {
			SDSModuleData nodeData = (SDSModuleData)data;
			if (!nodeData.isNewNode()) {
				setReasonId(ActionReasons.ReasonIDs.DEPLOY_SDS_NODE_IS_EXISTING_NODE,
						Integer.toString(nodeData.getModuleIndex()));
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public SDSModuleConfigTable getElement() {
		return (SDSModuleConfigTable)super.getElement();
	}
}
