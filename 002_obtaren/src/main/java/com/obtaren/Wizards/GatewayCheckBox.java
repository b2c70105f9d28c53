/*
 * Swing checkbox that carries an integer gateway type, fixed at construction and read back through
 * getGatewayType.
 */
package com.obtaren.Wizards;

import javax.swing.JCheckBox;

public class GatewayCheckBox extends JCheckBox {
	private static final long serialVersionUID = 12L;
	private int gatewayType;
	public GatewayCheckBox(int gatewayType){
		super();
		this.gatewayType = gatewayType;
	}
	public int getGatewayType(){
		return this.gatewayType;
	}
	
}
