package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * An automatic transfer switch: the state ("yes"/"no") of its two input lines and of the line
 * each output picks up.
 */
public class ATS extends XIVHardwareObject {

	private static final long serialVersionUID = 1L;

	private String inputL1;

	private String inputL2;

	private String pickupL1;

	private String pickupL2;

	public String getInputL1() {
		return inputL1;
	}

	@Attribute("input_l1")
	public void setInputL1(String inputL1) {
		this.inputL1 = inputL1;
	}

	public String getInputL2() {
		return inputL2;
	}

	@Attribute("input_l2")
	public void setInputL2(String inputL2) {
		this.inputL2 = inputL2;
	}

	public String getPickupL1() {
		return pickupL1;
	}

	@Attribute("pickup_l1")
	public void setPickupL1(String pickupL1) {
		this.pickupL1 = pickupL1;
	}

	public String getPickupL2() {
		return pickupL2;
	}

	@Attribute("pickup_l2")
	public void setPickupL2(String pickupL2) {
		this.pickupL2 = pickupL2;
	}
}
