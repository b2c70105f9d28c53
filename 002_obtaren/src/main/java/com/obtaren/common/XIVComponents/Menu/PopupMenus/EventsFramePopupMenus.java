package com.obtaren.common.XIVComponents.Menu.PopupMenus;

import com.obtaren.common.XIVComponents.Menu.State.EventsButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;

import java.awt.event.ActionListener;

/*******************************************************************************
 * <p>content   : EventsFramePopupMenus Class (Subclass)</p>
 * <p>Details	: Subclass for Events Panel
 *				  This class extends XIVPopUpMenusDynamicObject and implements setEnabled(..) methods
 * </p>
 *******************************************************************************/

public class EventsFramePopupMenus extends XIVPopUpMenusDynamicObject
{
	private static final long serialVersionUID = 10L;

	/**
	 * The outer class leaves plain items unchanged; EventPopupMenu overrides this with the event
	 * rules.
	 */
	@Override
	public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {}

	@Override
	public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {}

	/**
	 * This adds no rule of its own: the answer is exactly the tree-table check from the parent
	 * class.
	 */
	public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, EventsButtonsState state)
 	{
 		if(super.isPossibleActionForTreeTable(menuelem, state))
 			return true;
 		else
 			return false;
 	}

 	/**
 	 * Constructor, with the context
 	 * @param context
 	 */
 	public EventsFramePopupMenus(String context)
	{
		super(context);
	}

	public EventsFramePopupMenus(String type, String subType, String fullClassName, ActionListener listener)
	{
		super(type,subType,fullClassName,listener);
	}


	/**
	 * <p>content   : EventPopupMenu Class (Subclass)</p>
	 * <p>Details	: Subclass for event treetable</p>
	 */
	public class EventPopupMenu extends EventsFramePopupMenus
	{
		private static final long serialVersionUID = 10L;

		// check if the Event is Severe
  		public boolean isEventSevere(XIVTooltipExtendedMenuItem menuelem, EventsButtonsState state)
  		{
  			// The tooltip is set only on the false path, so a disabled item shows why it is
  			// disabled.
  			if(state.isAllEventsSevere() == true )
  				{
  					return true;
  				}
  			else
  				{
  					menuelem.setToolTip("EVENT_NOT_SEVERE");
  					return false;
  				}
  		}

  		// Method to set enable the Event Actions menu
 		private void setEventMenu(XIVTooltipExtendedMenuItem menuelem, EventsButtonsState state)
 		{
 			String ID =  menuelem.getId();
 			// The else belongs to the inner if. When this check fails, both clear items keep
 			// whatever enabled state they already had.
 			if( super.isPossibleAction(menuelem, state))
 				if( ID.equals("MENU_EVENTS_CLEAR"))
 					{
 						menuelem.setEnabled(isEventSevere(menuelem, state));
 					}
 				else
 					if( ID.equals("MENU_EVENTS_CLEAR_PRE"))
 						{
 							// && short-circuits, so the severity check and its tooltip run only
 							// after the single-selection check passes.
 							menuelem.setEnabled( (this.isOneItemSelected(menuelem, state) && isEventSevere(menuelem, state)) ) ;
 						}
 			// Properties and the time-range items do not depend on the check above, so they are
 			// evaluated for every state.
 			if( ID.equals("MENU_PROPERTIES"))
 			{
 				menuelem.setEnabled( this.isOneItemSelected(menuelem, state));
 			}
 			else
 				if( ID.equals("MENU_EVENTS_LAST_HOUR"))
 					menuelem.setEnabled( this.isOneItemSelected(menuelem, state) );
 				else
 					if( ID.equals("MENU_EVENTS_LAST_DAY"))
 						menuelem.setEnabled( this.isOneItemSelected(menuelem, state) );
 					else
 						if( ID.equals("MENU_EVENTS_LAST_WEEK"))
 							menuelem.setEnabled( this.isOneItemSelected(menuelem, state) );
 		}

  		// Method to set enable the Event Nested Items menu
 		private void setEventNestedItems(XIVTooltipExtendedNestedMenu menuelem, EventsButtonsState state)
 		{
 			String ID =  menuelem.getId();
 			if( ID.equals("MENU_EVENTS_BY_TIME"))
 				menuelem.setEnabled( this.isOneItemSelected(menuelem, state) );
 		}

  		/**
  		 * Override setEnabled(...). setEnabled for the <b class="c3">event</b> type
  		 * @param XIVTooltipExtendedMenuItem menuelem
  		 * @param XIVButtonsState XIVstate
  		 */
  		 @Override
  		 public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState XIVstate)
  		 {
  			 	// cast the XIVstate
  			 	EventsButtonsState state = (EventsButtonsState) XIVstate;
  				// The cast above runs before this type check, so a state that is not an
  				// EventsButtonsState throws ClassCastException whatever the type.
  				if(this.getType().equals("event"))
  			 	{
  			 		setEventMenu(menuelem,state);
  			 	}
  		 }

 		/**
 		 * Override setEnabled(...). setEnabled for the <b class="c3">event</b> type
 		 * @param XIVTooltipExtendedNestedMenu menuelem
 		 * @param XIVButtonsState XIVstate
 		 */
 		@Override
 		public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState XIVstate)
 		{
 			 // cast the XIVstate
 			EventsButtonsState state = (EventsButtonsState) XIVstate;
 			if(this.getType().equals("event"))
 			{
 				setEventNestedItems(menuelem,state);
 			}
 		}

 		/**
 		 * EventPopupMenu Constructor, with the type "event"
 		 * @param subType
 		 */
 		public EventPopupMenu(String subType, String fullClassName, ActionListener listener)
 		{
 			// The type is fixed to "event" because both setEnabled overrides act only when
 			// getType() equals it.
 			super("event",subType,fullClassName,listener);
 		}

	}
}
