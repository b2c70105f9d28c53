/*
 * Holds a UPS's raw status strings (input power, last self-test date and result) and its battery
 * charge. Each is set from the system's object map through the annotated setters.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

/**
 * An uninterruptible power supply: input power, battery charge and its last self test.
 */
public class UPS extends XIVHardwareObject {

	private static final long serialVersionUID = 1L;

	private String powerOn;

	private String lastTestDate;

	private String lastTestState;

	private int charge;

	public String getPowerOn() {
		return powerOn;
	}

	@Attribute("input_power_on")
	public void setPowerOn(String powerOn) {
		this.powerOn = powerOn;
	}

	public String getLastTestDate() {
		return lastTestDate;
	}

	@Attribute("last_self_test_date")
	public void setLastTestDate(String lastTestDate) {
		this.lastTestDate = lastTestDate;
	}

	public String getLastTestState() {
		return lastTestState;
	}

	@Attribute("last_self_test_result")
	public void setLastTestState(String lastTestState) {
		this.lastTestState = lastTestState;
	}

	/**
	 * The battery charge level in percent.
	 */
	public int getCharge() {
		return charge;
	}

	/**
	 * The Integer parameter makes the annotation's conversion produce a number, which is then
	 * unboxed into the int field; the field stays 0 until set.
	 */
	@Attribute("battery_charge_level")
	public void setCharge(Integer charge) {
		this.charge = charge;
	}
}
