/*
 * Shows the gateways of one kind, SMTP or SMS, as two lists for the wizard's move control. The
 * right list starts from a comma-separated string of chosen names. The left list holds every
 * gateway of that kind on the container's system whose name is not in that string. Both list
 * models are built on first request and then kept, and updateWizardState enables Next and Finish
 * only while the right list has an entry.
 */
package com.obtaren.Wizards;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardListsMove;
import com.obtaren.common.objects.Gateway;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;

import javax.swing.DefaultListModel;
import javax.swing.JButton;

public class JPanelWizardSelectGateways extends XIVWizardListsMove {
	private static final long serialVersionUID = 12L;
	
	private DefaultListModel unselectedGateways = null;
	private DefaultListModel selectedGateways  = null;
	private String selected;
	private int gatewayType;
	private JButton nextButton;
	private JButton finishButton;
	
	
	public JPanelWizardSelectGateways(XIVWizardFrame container, JButton nextButton, JButton finishButton,
			int gatewayType, String selected)
	{
		super(container);
		this.selected = selected;
		this.gatewayType = gatewayType;
		this.nextButton = nextButton;
		this.finishButton = finishButton;
		
		initialize();
	}
	
	/**
	 * selectedGateways exists only after getRightList has run, so that call must come first.
	 */
	public void addNewGatewayToList(String newGateway) {
		selectedGateways.addElement(newGateway);
	}
	
	/**
	 * Matches whole names exactly, with no trimming, so with selected "a, b" the piece " b" never
	 * matches a gateway named "b".
	 */
	private boolean isGatewaySelected(String gateway) {
		String[] selectedArray = selected.split(",");
		
		for (int i = 0; i < selectedArray.length; i++) {
			if (gateway.equals(selectedArray[i]))
				return true;
		}
		
		return false;
	}
	
	public boolean anyGatewaySelected() {
		return ((DefaultListModel) jListRight.getModel()).size() > 0;
	}
	
	/**
	 * A gatewayType of 0 means SMTP; any other value falls through to SMS in getGatewayType.
	 */
	private boolean isSMTP() {
		return gatewayType == 0;
	}
	
	private ObjectType getGatewayType() {
		if (isSMTP())
			return ObjectType.SMTP_GATEWAY;
		else
			return ObjectType.SMS_GATEWAY;
	}
	
	protected DefaultListModel getLeftList() {
		if(unselectedGateways == null) {
			unselectedGateways = new DefaultListModel();
			for (XIVAbstractObject gateway : ObjectsManager.getInstance().getObjectsByType(container.getSystem(),
					getGatewayType()))
			{
				String oneGateway = ((Gateway)gateway).getName();
				if (!isGatewaySelected(oneGateway))
					unselectedGateways.addElement(oneGateway);
			}
		}
		return unselectedGateways;
	}

	/**
	 * Empty pieces are skipped, so an empty selected string gives an empty list and "a,,b" gives
	 * the two entries a and b.
	 */
	protected DefaultListModel getRightList() {
		if(selectedGateways == null) {
			selectedGateways = new DefaultListModel();
			String[] selectedArray = selected.split(",");
			for (int i = 0; i < selectedArray.length; i++) {
				if (selectedArray[i].length() > 0)
					selectedGateways.addElement(selectedArray[i]);
			}
		}
		return selectedGateways;
	}

	@Override
	protected String getLeftTitle() {
		return Constants.UNSELECTED_GATEWAYS;
	}
	
	@Override
	protected String getRightTitle() {
		return Constants.SELECTED_GATEWAYS;
	}
	
	protected void updateWizardState() {
		nextButton.setEnabled(anyGatewaySelected());
		finishButton.setEnabled(anyGatewaySelected());
		if (container != null) {
			container.restoreDefaultButtonSelection();
		}
		
	}

}
