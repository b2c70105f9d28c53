/*
 * Decides which gateway popup menu entries are enabled, based on the selected SMTP or SMS gateway
 * and on tables read from XIVState.getCurrentSystem() at each check. The inner GatewayPopupMenu
 * casts the incoming state to GatewaysButtonsState, confirms its type is "Gateway", then applies
 * rules keyed by the item's ID. Edit, delete and rename are only evaluated when the base
 * tree-table check and isFullMode both pass. Each blocking check sets a tooltip key on the item
 * before returning false, so the item carries the reason it was disabled.
 */
package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.State.GatewaysButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.state.ObjectState;
import com.obtaren.state.XIVState;

import java.awt.event.ActionListener;
import java.util.Vector;

public class GatewaysPopupMenus extends XIVPopUpMenusDynamicObject
{

 	private static final long serialVersionUID = 10L;

 	@Override
 	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {}

 	/**
 	 * Constructor, with the context
 	 * @param context
 	 */
 	public GatewaysPopupMenus(String context)
 	{
 		super(context);
 	}

 	public GatewaysPopupMenus(String type, String subType,String fullClassName, ActionListener listener)
 	{
 		super(type,subType,fullClassName,listener);
 	}

 	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, GatewaysButtonsState state)
 	{
 		// True only when both checks pass; isFullMode is consulted only after the tree-table check
 		// succeeds.
 		if(super.isPossibleActionForTreeTable(menuelem, state))
 		 	{
 				if(!isFullMode(menuelem))
 					return false;
 				else
 					return true;
 		 	}
 		else
 			return false;

 	}

	/********************** Verify if there is any event that prevents the operation *******************************************/

	private boolean isAllEventsClear(XIVTooltipExtendedMenuItem menuelem, GatewaysButtonsState state)
	{
		// Any unclear event in the current system blocks the action; a size of zero counts as
		// clear.
		if(XIVState.getCurrentSystem().getUnclearEvents().getSize() <= 0)
			return true;
		else
		{
			menuelem.setToolTip("EVENT_ALERTING");
			return false;
		}
	}

	/********************** Verify if the gateway is used by an other one *******************************************/

	//return the ObjectState corresponding to the type of the gateway (sms/smtp)
	private ObjectState getGatewaysState(GatewaysButtonsState state)
	{
		// The selected index from the state is a row of this table, so the same state's isSMTP
		// flag must pick the table.
		return (state.isSMTP() ? XIVState.getCurrentSystem().getSMTPGateways() : XIVState.getCurrentSystem().getSMSGateways());
	}

	//check if the (smtp) gateway is used by an sms gateway
	//return false if it's a sms gateway or nothing is selected
	//an sms gateway using "all" counts only when this is the only smtp gateway
	private boolean isGatewayUsedBySMSGateway(GatewaysButtonsState state)
	{
		Vector theGateway;
		// Index -1 means nothing is selected; an SMS selection returns false without any lookup.
		if(state.getSelectedItem() == -1 || !state.isSMTP())
			return false;
		else
		{
			// The first column of the selected row is taken as its name and searched for in column
			// 6 of the SMS gateway table.
			theGateway = (Vector) getGatewaysState(state).getS_objectTable().get(state.getSelectedItem());
			String selectedName = (String) theGateway.get(0);
			Vector gateway = StorageFunctions.getObjectContainingName(XIVState.getCurrentSystem().getSMSGateways().getS_objectTable(),6, selectedName);
			if(gateway != null)
				return true;
			else
			{
				// With exactly one SMTP gateway, an SMS gateway whose column 6 is "all" also
				// counts as using it; with two SMTP gateways, the same "all" entry does not.
				if(XIVState.getCurrentSystem().getSMTPGateways().getS_objectTable().size() == 1)
				{
					gateway = StorageFunctions.getObjectContainingName(XIVState.getCurrentSystem().getSMSGateways().getS_objectTable(),6, "all");
					if(gateway != null)
						return true;
				}
				return false;
			}
		}
	}

	private boolean isGatewayNotUsedBySMSGateway(XIVTooltipExtendedMenuItem menuelem, GatewaysButtonsState state)
	{
		if(!isGatewayUsedBySMSGateway(state))
			return true;
		else
		{
			menuelem.setToolTip("GATEWAY_USED_BY_SMS_GATEWAY");
			return false;
		}
	}

	/********************** Verify if the gateway is used by a destination *******************************************/

	//check if the gateway is used by a destination
	//a destination using "all" counts only when this is the only gateway of its kind
	private boolean isGatewayUsedByDestination(GatewaysButtonsState state)
	{
		Vector theGateway, destination;
		if(state.getSelectedItem() == -1)
			return false;
		else
		{
			theGateway = (Vector) getGatewaysState(state).getS_objectTable().get(state.getSelectedItem());
			String selectedName = (String) theGateway.get(0);
			// A destination naming this gateway in column 6 marks it as used, whatever the number
			// of gateways.
			destination = StorageFunctions.getObjectContainingName(XIVState.getCurrentSystem().getDestinations().s_objectTable,6, selectedName);
			if(destination != null)
				return true;
			else
			{
				if(getGatewaysState(state).getS_objectTable().size() == 1)
				{
					// For a sole gateway, an "all" destination counts only if its column 1 matches
					// the type for this kind: CD_TYPES[0] or CD_TYPES[1] for SMTP, CD_TYPES[2] for
					// SMS.
					if(state.isSMTP())
						{
						destination = StorageFunctions.getObjectFrom2NameCross(XIVState.getCurrentSystem().getDestinations().s_objectTable,6, "all", 1, Constants.CD_TYPES[0]);
						if(destination != null)
							return true;
						destination = StorageFunctions.getObjectFrom2NameCross(XIVState.getCurrentSystem().getDestinations().s_objectTable,6, "all", 1, Constants.CD_TYPES[1]);
						if(destination != null)
							return true;
						}
					else
					{
						destination = StorageFunctions.getObjectFrom2NameCross(XIVState.getCurrentSystem().getDestinations().s_objectTable,6, "all", 1, Constants.CD_TYPES[2]);
						if(destination != null)
							return true;
					}
				}
				return false;
			}
		}
	}

	private boolean isGatewayNotUsedByDestination(XIVTooltipExtendedMenuItem menuelem, GatewaysButtonsState state)
	{
		if(!isGatewayUsedByDestination(state))
			return true;
		else
		{
			menuelem.setToolTip("GATEWAY_USED_BY_DESTINATION");
			return false;
		}
	}

	/*******************************  GATEWAYPOPUPMENU  ********************************************/

	public class GatewayPopupMenu extends GatewaysPopupMenus
	{
 		private static final long serialVersionUID = 10L;

  		public GatewayPopupMenu(String context)
   		{
   			super(context);
   		}

  		public GatewayPopupMenu(String subType, String fullClassName, ActionListener listener)
  		{
  			super("Gateway", subType, fullClassName, listener);
  		}

  		private void setGatewayMenu(XIVTooltipExtendedMenuItem menuelem,String ID, GatewaysButtonsState state)
  		{
  			// call super
   			if(super.isPossibleAction(menuelem, state))
   			{
   				if( ID.equals("MENU_EDIT") )
   				{
  					menuelem.setEnabled( (this.isOneItemSelected(menuelem, state))
   							&& isAllEventsClear(menuelem,state) );
   				}
   				else
   				{
   					// Delete needs no single selection; the && operands short-circuit, so only the
   					// first failing check sets its tooltip.
   					if( ID.equals("MENU_DELETE") )
   						menuelem.setEnabled( isAllEventsClear(menuelem,state) && isGatewayNotUsedByDestination(menuelem,state) && isGatewayNotUsedBySMSGateway(menuelem,state) );
   					else
   					{
   						if( ID.equals("MENU_RENAME"))
   							menuelem.setEnabled( (this.isOneItemSelected(menuelem, state))
   		   							&& isAllEventsClear(menuelem,state) );
   					}
   				}
   			}
  			// Properties sits outside the base check, so it depends only on exactly one item being
  			// selected.
  			if( ID.equals("MENU_PROPERTIES") )
  				menuelem.setEnabled( this.isOneItemSelected(menuelem, state) );
  		}

   		 @Override
   		 public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate)
  		 {
  			 // cast the state
  			 GatewaysButtonsState state = (GatewaysButtonsState) XIVstate;

   			 String ID =  menuelem.getId();

  			 if(this.getType().equals("Gateway"))
  			 {
   				 setGatewayMenu(menuelem,ID,state);
  			 }
  		 }

		/**
		 * Nested menus get no enabling rules for this type, so the call does nothing.
		 */
		@Override
		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {}
	}

}
