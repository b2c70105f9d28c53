/*
 * A dual-list dialog for choosing which gateways of one kind are selected. It starts from a
 * comma-separated selection string and shows the rest of the system's gateways of that kind as
 * unselected. On confirmation it writes the right-hand list back as a comma-separated string, or
 * "all" when empty. The caller reads that through getNewSelected().
 */
package com.obtaren.event.gateways;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsMoveDialog;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import javax.swing.DefaultListModel;

public class SelectGateways extends XIVListsMoveDialog
{
	private static final long serialVersionUID = 12L;
	/**
	 * Zero-based after the constructor subtracts 1. 0 means SMTP and any other value means SMS. It
	 * also indexes Constants.GATEWAYS for the list title.
	 */
	private int gatewaysType;
	private String selected;
	private DefaultListModel unselectedGateways = null;
	private DefaultListModel selectedGateways = null;
	private DefaultListModel disableGateways = null;
	private SystemState currentSystem = null;
	/**
	 * Holds the caller's original string until the dialog is confirmed, so getNewSelected()
	 * returns it unchanged if updateLists never runs.
	 */
	private String newSelected;
	
	
	public SelectGateways(SystemState system, int gatewaysType, String selected)
	{
		super();
		currentSystem = system;
		this.gatewaysType = gatewaysType-1;
		newSelected = selected;
		// "all" is turned into an empty selection, so every gateway starts in the unselected list
		// and the right list starts empty.
		this.selected = selected.equals("all") ? "" : selected;
		// Runs last because initialize() presumably calls the list getters, which read selected,
		// currentSystem and gatewaysType.
		initialize();
	}
	
	private SystemState getSystem()
	{
		return currentSystem;
	}
	
	private ObjectsManager.ObjectType getGatewaysType()
	{
		return (gatewaysType == 0 ? ObjectsManager.ObjectType.SMTP_GATEWAY : ObjectsManager.ObjectType.SMS_GATEWAY);
	}
	
	public String getNewSelected()
	{
		return newSelected;
	}
	
	/**
	 * Splits on commas and compares exact names. An empty selection splits to a single "", which
	 * matches no real gateway name.
	 */
	private boolean isGatewaySelected(String gateway)
	{
		String[] selectedArray = selected.split(",");
		for (int i = 0; i < selectedArray.length; i++)
		{
			if (gateway.equals(selectedArray[i]))
			{
				return true;
			}
		}
		return false;
	}

	
	@Override
	protected void updateLists()
	{
		// Joins the right list with leading commas, strips the first comma, and falls back to
		// "all" when nothing is selected. For example, a and b give "a,b".
		newSelected = "";
		for (int i = 0; i < jListRight.getModel().getSize(); i++)
		{
			newSelected += "," + jListRight.getModel().getElementAt(i);
		}
		
		if (newSelected.length() > 0)
		{
			newSelected = newSelected.substring(1);
		}
		else
		{
			newSelected = "all";
		}
		
		doClose();
	}


	@Override
	protected DefaultListModel getLeftList()
	{
		// Each model is built once on first call and reused afterwards, so later calls return the
		// same instance the dialog is editing.
		if (unselectedGateways == null)
		{
			unselectedGateways = new DefaultListModel();
			for (XIVAbstractObject gateway : ObjectsManager.getInstance().getObjectsByType(getSystem(), getGatewaysType()) )
			{
				String oneGatewayName = ((Gateway) gateway).getName();
				if ( ! isGatewaySelected(oneGatewayName) )
				{
					unselectedGateways.addElement(oneGatewayName);
				}
			}
		}
		
		return unselectedGateways;
	}

	
	@Override
	protected DefaultListModel getRightList()
	{
		if (selectedGateways == null)
		{
			selectedGateways = new DefaultListModel();
			String[] selectedArray = selected.split(",");
			for (int i = 0; i < selectedArray.length; i++)
			{
				// Skips the empty piece that an empty selection or stray commas produce.
				if (selectedArray[i].length() > 0)
				{
					selectedGateways.addElement(selectedArray[i]);
				}
			}
		}
		
		return selectedGateways;
	}

	
	@Override
	protected DefaultListModel getRightDisableList()
	{
		if (disableGateways == null)
		{
			disableGateways = new DefaultListModel();
		}
		
		return disableGateways;
	}

	@Override
	protected String getDialogTitle()
	{
		return Constants.CG_SELECT_GATEWAYS_TITLE;
	}

	@Override
	protected String getListsTitle()
	{
		return Constants.GATEWAYS[gatewaysType];
	}

	@Override
	protected String getLeftTitle()
	{
		return Constants.UNSELECTED_GATEWAYS;
	}

	@Override
	protected String getRightTitle()
	{
		return Constants.SELECTED_GATEWAYS;
	}
	
}
