/*
 * Base class for the gateway list actions. It disables an action, with a NOT_PERMITED reason, when
 * the current system has no globals domain access. Otherwise it defers to the inherited enable
 * check.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.XIVState;

public abstract class ActionGateway extends XIVListsDialogXModelAction
{
	private static final long serialVersionUID = 1L;

	public ActionGateway(String displayName, XIVListsDialogXModel element, String actionID)
	{
		super(displayName, element, actionID);
	}
	
	@Override
	public boolean isEnabled()
	{
		if (! XIVState.getCurrentSystem().hasGlobalsDomainAccess())
		{
			setReasonId(ActionReasons.ReasonIDs.NOT_PERMITED);
			return false;
		}
		return super.isEnabled();
	}

}
