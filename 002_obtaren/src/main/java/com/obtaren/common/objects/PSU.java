/*
 * Holds a power supply unit's reported state and classifies the unit by part number. setPartNumber
 * stores the number and asks PSUType whether it matches the HE pattern, caching the answer in
 * isHEPSU, which stays false until a part number is set.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

import org.apache.log4j.Logger;

public class PSU extends XIVHardwareObject {
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(PSU.class);	
	
	public enum PSUType{
		
		HE_PSU("^0963415.*",true),
		STANDARD_PSU("^DS850.*",false)
		;
		
		private String pnRegEx;
		private boolean hePSU;

		private PSUType(String pnRegEx, boolean hePSU) {
			this.pnRegEx = pnRegEx;
			this.hePSU = hePSU;
		}
		
		public boolean isHEPSU() {
			return hePSU;
		}
		
		public String getPNRegEx() {
			return pnRegEx;
		}
		
		/**
		 * Tries each pattern in declaration order and returns the first whose regex matches the
		 * whole part number, or null when none does; a null part number throws.
		 */
		public static PSUType getPSUbyPN(String psuPN) {
			for (PSUType psu : PSUType.values()) {
				if (psuPN.matches(psu.getPNRegEx())) {
					return psu;
				}
			}
			return null;
		}
		
		/**
		 * An unrecognised part number is logged as a warning and treated as HE, so this returns
		 * true.
		 */
		public static boolean isHEPSU(String psuPN) {
			PSUType psu = getPSUbyPN(psuPN);
			if (psu == null){
				log.warn("Unknown PSU PN: " + psuPN);
				return true;
			}
			return psu.isHEPSU();
		}
	}
	
	private String currentFunction;
	private String hardwareStatus;
	private String partNumber;
	private boolean isHEPSU = false;

	
	public String getCurrentFunction(){
		return currentFunction;
	}
	
	@Attribute("currently_functioning")
	public void setCurrentFunction(String currentFunction) {
		this.currentFunction = currentFunction;
	}
	
	public String getHardwareStatus(){
		return hardwareStatus;
	}
	
	@Attribute("hardware_status")
	public void setHardwareStatus(String hardwareStatus) {
		// The reported "No Input Power" is stored as "Power Loss"; a null value throws.
		if (hardwareStatus.equals("No Input Power")){
			hardwareStatus = "Power Loss";
		}
		this.hardwareStatus = hardwareStatus;
	}
	
	public String getPartNumber() {
		return partNumber;
	}
	
	@Attribute("part_number")
	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
		isHEPSU=PSUType.isHEPSU(partNumber);
	}

	public boolean isHEPSU() {
		return isHEPSU;
	}

}
