/*
 * Wizard trigger button that also carries an integer gateway type, fixed at construction and read
 * back through getGatewayType.
 */
package com.obtaren.Wizards;

import com.obtaren.common.XIVComponents.Wizard.XIVWizardTriggerButton;

public class GatewayButton extends XIVWizardTriggerButton {
	private static final long serialVersionUID = 12L;
	private int gatewayType;
	
	public GatewayButton(String text, int width, int gatewayType) {
		super(text, width);
		this.gatewayType = gatewayType;
	}
	
	public int getGatewayType(){
		return this.gatewayType;
	}
}
