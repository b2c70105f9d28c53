package com.obtaren.hardware;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackAnimationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import java.awt.Color;
import java.awt.Graphics;
import javax.swing.JPanel;

/**
 * panel for machine insides
 */
public class MachineHW extends JPanel implements CallBackAnimationInterface, AutomationAPI {

	// unit for 1/2 text space between lines
	private int yGapUnit = 9;
	
	/**
	 * This holds the text of the last balloon drawn, one line per drawn string, kept for
	 * automation.
	 */
	private String currentAreaData;
	
	// drawing color for deferred failed parts
	private static final Color DEFERRED_COLOR = Color.black;
	
	/**
	 * Method to draw balloon texts for iSCSI, Management, VPN,
	 * Laptop and Maintenance ports
	 * 
	 * @param g
	 * @param ppISCSIModule 	index of the port module
	 * @param ppISCSIRow		row of the port, negative when the port has no row number
	 * @param ppISCSIRole		role of title (iSCSI, Management, VPN, Laptop, Maintenance)
	 * @param x					x of left top corner
	 * @param y					y of left top corner
	 */
	private void drawPPISCSIData(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole, int x, int y){
		
		// collect the string data which has been drawn so we can set its value to Automation 
		int realModule = -1;
		// When the role matches none of the five names, realModule stays -1 and portRole stays
		// empty.
		String portRole = "";
		boolean showIPInterface = false;
		StringBuilder value = new StringBuilder();
		
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		// The module tables depend on generation and SDS mode. ppISCSIModule must index inside the
		// table chosen for the role.
		int iscsiPortModules[] = MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
		
		// Map the role and module index to the real module number
		if (ppISCSIRole.equals("iSCSI")){
			realModule = iscsiPortModules[ppISCSIModule];
			portRole = Constants.M_ISCSI_PORT;
			showIPInterface = true;		// only iSCSI ports support IP interface
		}
		else if (ppISCSIRole.equals("Management")){
			realModule = MachineTree.getManagementPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_MGMT_PORT;
		}
		else if (ppISCSIRole.equals("VPN")){
			realModule = MachineTree.getVpnPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_VPN_PORT;
		}
		else if (ppISCSIRole.equals("Laptop")){
			realModule = MachineTree.getTechPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_TECH_PORT;
		}
		
		else if (ppISCSIRole.equals("Maintenance")){
			
			// Gen2 has only service port for maintenance
			if (!isGen3){
				// A negative row still shows as port 1. Row -1 and row 0 both give 1, and row 2
				// gives 3.
				drawComponentTitle(g, Constants.M_SVC_PORT + Math.max(1, ppISCSIRow+1), x-1, y);
				value.append(Constants.M_SVC_PORT + Math.max(1, ppISCSIRow+1) + "\n");
				
				// draw the maintenance device next to Gen2 SVC Port.
				y+=2*yGapUnit;
				g.drawString("(" + Constants.M_CHUBAKA + ")", x, y);
				value.append("(" + Constants.M_CHUBAKA + ")" + "\n");
				
				// currentAreaData is set on every return path, so automation always sees the text
				// of the balloon last drawn.
				currentAreaData = value.toString();
				return; //  we are done for GEN2
			}
			
			// Gen3 uses the service port modules
			realModule = MachineTree.getSVCPortModules(true)[ppISCSIModule];
			portRole = Constants.M_SVC_PORT;

		}

		// Get the component id of the specified module
		String moduleID = StorageUtil.getModuleComponentID(getSystem().getCurrentRack(), realModule);
		
		// Get the ISCSI Information from specified Component
		MachineTree.ISCSIPortNode iscsiPort = getIPIPortNode(ppISCSIRole, moduleID, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);
		
		// No port node means no balloon. The error line is still recorded so automation can tell
		// this case apart from an empty one.
		if (iscsiPort == null){
			value.append("Error iscsiPort is null!\n");
			currentAreaData = value.toString();
			return; // nothing to draw
		}
		
		// Get hardware status index for the specific component or module. 
		int status = getISCSIPortStatusIndex(ppISCSIRole, realModule, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);
		
		// Fetch iscsi infor from the Port and then draw 
		String ipInterface	   = iscsiPort.getIpInterface();
		String iscsiIsLinkUp   = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsLinkUp()?"yes": "no");
		String iscsiIsFullDuplex = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsFullDuplex()?"yes": "no");
		String speed = iscsiPort.getSpeed().toString();
		// Only "N/A" goes through the message bundle. Any other speed is formatted as an integer.
		String iscsiSpeed = speed.equals("N/A")? //N/A is not first letter capitalized which is OK.
				BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", speed) :
					new IntegerHandler().getFormatedValue(speed);
		
		drawComponentTitle(g, portRole + (ppISCSIRow>=0? (ppISCSIRow+1): ""), x-1, y);
		// add 1 because this used as customer UI, it should start from 1
		value.append(portRole + (ppISCSIRow>=0? (ppISCSIRow+1): "") + "\n");

		// Lines within a group are 2 units apart (18 pixels at the default unit). Groups are 3
		// units apart (27 pixels).
		y+=2*yGapUnit;
		g.drawString("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", realModule) + ")", x, y);
		value.append("(" + BundleManager.getInstance().getMessage(Resource.titles, "M_CACHE_NUM", realModule) + ")" + "\n");
		
		// draw first set of items
		y+=3*yGapUnit;
		
		// only iSCSI port supports IP Interface
		if (showIPInterface){
			String ipIfcDisplay = Constants.M_IP_INTERFACE + ipInterface;
			int length	= g.getFontMetrics().stringWidth(ipIfcDisplay);
			// An IP interface label wider than 150 pixels switches to the short prefix and is then
			// clipped to 150 pixels.
			if (length> 150){
				ipIfcDisplay = Constants.M_IP_INTERFACE_SHORT + ipInterface;
				ipIfcDisplay = ViewUtils.getClippedText(ipIfcDisplay, g.getFontMetrics(), 150);
			}
			g.drawString(ipIfcDisplay, x, y);
			value.append(ipIfcDisplay + "\n");
			y+=2*yGapUnit;
		}
		
		// draw second set of items
		g.drawString(Constants.M_ISCSI_SPEED + iscsiSpeed, x, y);
		value.append(Constants.M_ISCSI_SPEED + iscsiSpeed + "\n");

		y+=2*yGapUnit;
		g.drawString(Constants.M_ISCSI_IS_FULL_DUPLEX + XIVProperties.capitalizeFirstLetter(iscsiIsFullDuplex), x, y);
		value.append(Constants.M_ISCSI_IS_FULL_DUPLEX + XIVProperties.capitalizeFirstLetter(iscsiIsFullDuplex) + "\n");

		y+=2*yGapUnit;
		g.drawString(Constants.M_ISCSI_IS_LINK_UP + XIVProperties.capitalizeFirstLetter(iscsiIsLinkUp), x, y);
		value.append(Constants.M_ISCSI_IS_LINK_UP + XIVProperties.capitalizeFirstLetter(iscsiIsLinkUp) + "\n");
		
		// draw third set of items
		y+=3*yGapUnit;
		// status indexes both COMPONENT_STATUS and the status color table, so it must be valid for
		// both arrays.
		drawComponentStatus(g, Constants.M_STATUS, ComponentStatus.COMPONENT_STATUS[status], status, x, y);
		value.append(Constants.M_STATUS + ComponentStatus.COMPONENT_STATUS[status] + "\n");
		currentAreaData = value.toString();
	}
	
	/**
	 * Method to get the width of the longest text for iSCSI, Management,
	 * VPN, Laptop and Maintenance ports
	 * 
	 * @param g
	 * @param ppISCSIModule 	index of the port module
	 * @param ppISCSIRow		row of the port, negative when the port has no row number
	 * @param ppISCSIRole		role of title (iSCSI, Management, VPN, Laptop, Maintenance)
	 */
	private int getPPISCSILongest(Graphics g, int ppISCSIModule, int ppISCSIRow, String ppISCSIRole){
		
		int realModule = -1;
		String portRole = "";
		boolean showIPInterface = false;
		
		boolean isGen3 = isGen3();
		boolean isSDSPoc = isSDS();
		int iscsiPortModules[] = MachineTree.getIscsiPortModules(isGen3, isSDSPoc);
		
		// Map the role and module index to the real module number
		if (ppISCSIRole.equals("iSCSI")){
			realModule = iscsiPortModules[ppISCSIModule];
			portRole = Constants.M_ISCSI_PORT;
			showIPInterface = true;		// only iSCSI ports support IP interface
		}
		else if (ppISCSIRole.equals("Management")){
			realModule = MachineTree.getManagementPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_MGMT_PORT;
		}
		else if (ppISCSIRole.equals("VPN")){
			realModule = MachineTree.getVpnPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_VPN_PORT;
		}
		else if (ppISCSIRole.equals("Laptop")){
			realModule = MachineTree.getTechPortModules(isGen3)[ppISCSIModule];
			portRole = Constants.M_TECH_PORT;
		}
		else if (ppISCSIRole.equals("Maintenance")){
			
			// Gen2 has only service port for maintenance
			if (!isGen3){
				/**
				 * measure the strings to find the longest
				 *  1. title string
				 *	2. device string
				 *  
				 *  We return the longer of two since GEN2 has 2 lines only
				 */ 
				int longestTitle = getComponentTitleWidth(g, Constants.M_SVC_PORT + Math.max(1, ppISCSIRow+1));
				int longestStatus = getComponentStatusWidth(g, "(" + Constants.M_CHUBAKA + ")", "");
				
				// Gen2 balloons have only the title and device lines, so the wider of the two is
				// the balloon width.
				return Math.max(longestTitle, longestStatus);
			}
			
			// Gen3 uses the service port modules
			realModule = MachineTree.getSVCPortModules(true)[ppISCSIModule];
			portRole = Constants.M_SVC_PORT;

		}

		// Get the component id of the specified module
		String moduleID = StorageUtil.getModuleComponentID(getSystem().getCurrentRack(), realModule);
		
		// Get the ISCSI Information from specified Component
		MachineTree.ISCSIPortNode iscsiPort = getIPIPortNode(ppISCSIRole, moduleID, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);
		
		if (iscsiPort == null){
			// A width of 0 is returned when the port node is missing, matching the empty balloon
			// drawPPISCSIData produces.
			return 0; // nothing to draw
		}
		
		// Get hardware status index for the specific component or module. 
		int status = getISCSIPortStatusIndex(ppISCSIRole, realModule, ppISCSIRow<0? ppISCSIRow: ppISCSIRow+1);

		// Fetch iscsi info from the Port
		String ipInterface	   = iscsiPort.getIpInterface();
		String iscsiIsLinkUp   = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsLinkUp()?"yes": "no");
		String iscsiIsFullDuplex = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", iscsiPort.getIsFullDuplex()?"yes": "no");
		String speed = iscsiPort.getSpeed().toString();
		String iscsiSpeed = speed.equals("N/A")? //N/A is not first letter capitalized which is OK.
				BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", speed) :
					new IntegerHandler().getFormatedValue(speed);
		
		/**
		 * measure the strings to find the longest
		 *  1. title string
		 *	2. module string
		 *	3. IP interface string
		 *	4. iScsi speed
		 *	5. iScsi full duplex
		 *	6. iScsi link up string
		 *	7. iSCSI status string
		 */
		
		int longestTitle	  = getComponentTitleWidth(g, portRole + (ppISCSIRow>=0? (ppISCSIRow+1): ""));
		// Every string measured here must match what drawPPISCSIData draws for the same role,
		// module and row. A line added to or removed from one method must be mirrored in the
		// other, or the balloon width will not fit its text.
		int longestTopString  = Math.max(getComponentStatusWidth(g, "(" + 
				 						BundleManager.getInstance().getMessage(Resource.titles, 
				 				        "M_CACHE_NUM", realModule) + ")", ""), longestTitle);

		// only iSCSI port supports IP Interface
		if (showIPInterface){
			String ipIfcDisplay = Constants.M_IP_INTERFACE + ipInterface;
			int length	= g.getFontMetrics().stringWidth(ipIfcDisplay);
			if (length> 150){
				ipIfcDisplay = Constants.M_IP_INTERFACE_SHORT + ipInterface;
				ipIfcDisplay = ViewUtils.getClippedText(ipIfcDisplay, g.getFontMetrics(), 150);
			}

			longestTopString = Math.max(getComponentStatusWidth(g, ipIfcDisplay, ""), longestTopString);
		}
		
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_ISCSI_SPEED, iscsiSpeed), longestTopString);
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_ISCSI_IS_FULL_DUPLEX, 
				   XIVProperties.capitalizeFirstLetter(iscsiIsFullDuplex)), longestTopString);
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_ISCSI_IS_LINK_UP,
					  XIVProperties.capitalizeFirstLetter(iscsiIsLinkUp)), longestTopString);
		longestTopString = Math.max(getComponentStatusWidth(g, Constants.M_STATUS,	ComponentStatus.COMPONENT_STATUS[status]), longestTopString);
		
		return longestTopString;
	}
	
	/**
	 * Draw a component title in the title font
	 */
	private void drawComponentTitle(Graphics g, String title, int x, int y) {
		g.setFont(XIVImages.machineBalloonsTFont);
		g.drawString(title, x, y);
		// The body font is restored after the title. Every following line relies on being drawn in
		// the body font.
		g.setFont(XIVImages.machineBalloonsFont);
	}
	
	/**
	 * Return the width of a component title
	 */
	private int getComponentTitleWidth(Graphics g, String title) {
		g.setFont(XIVImages.machineBalloonsTFont);
		int width = g.getFontMetrics().stringWidth(title);
		// The width is measured in the title font, then the body font is restored for the caller.
		g.setFont(XIVImages.machineBalloonsFont);
		return width;
	}

	/**
	 * Draw with integrated status
	 */
	private void drawComponentString(Graphics g, String preText, String value,
			int color, int x, int y) {
		// The value is translated before drawing. The null check applies to the translated text.
		value = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", value);
		g.drawString(preText, x, y);
		// The value starts 3 pixels after the end of the label.
		int valueX = x + g.getFontMetrics().stringWidth(preText) + 3;
		g.setColor(ComponentStatus.statusColors[color]);
		if (value != null){
			// A value containing both "Failed" and the deferred marker is drawn in two parts.
			// "Failed" is drawn in the status color and the marker in parentheses in
			// DEFERRED_COLOR. The marker starts after the width of "Failed " with its trailing
			// space, so the two parts never touch.
			if (value.contains("Failed") && value.contains(Constants.DEFERRED)){
				g.drawString("Failed", valueX, y);
				g.setColor(DEFERRED_COLOR);
				g.drawString("(" + Constants.DEFERRED + ")", valueX + g.getFontMetrics().stringWidth("Failed "), y);
			}else{
				// it is horizontal text, capitalize the first letter
				g.drawString(XIVProperties.capitalizeFirstLetter(value), valueX, y);		
			}
		}
		// The balloon color is restored so that later plain drawString calls are not drawn in a
		// status color.
		g.setColor(XIVImages.machineBalloonsColor);
	}
	
	/**
	 * Draws ATS strings with correct coloring
	 */
	private String drawATSStrings(Graphics g, String preText, boolean isL1Connected, boolean isL1Used, 
			boolean isL2Connected, boolean isL2Used, int atsStatus, int x, int y) {
		g.drawString(preText, x, y);
		StringBuilder value = new StringBuilder(preText);
		int valueX = x + g.getFontMetrics().stringWidth(preText) + 3;
		
		if (isL1Connected){
			// A line that is in use takes the ATS status color. A line that is connected but
			// unused is drawn in the normal balloon color, and an unconnected line is not drawn at
			// all.
			g.setColor(isL1Used? ComponentStatus.statusColors[atsStatus]: XIVImages.machineBalloonsColor);
			g.drawString(Constants.M_ATS_L1 + " ", valueX, y);
			value.append(Constants.M_ATS_L1).append(" ");
			// The x position advances only after L1, so L2 starts right after it. When L1 is not
			// connected, L2 takes L1's position.
			valueX += g.getFontMetrics().stringWidth(Constants.M_ATS_L1 + " ");
		}
		
		if (isL2Connected){
			g.setColor(isL2Used? ComponentStatus.statusColors[atsStatus]: XIVImages.machineBalloonsColor);
			g.drawString(Constants.M_ATS_L2, valueX, y);
			value.append(Constants.M_ATS_L2);
		}
		g.setColor(XIVImages.machineBalloonsColor);
		
		// The returned text holds the label and the connected line names, one entry for the
		// automation data.
		return value.append("\n").toString();
	}

	/**
	 * Return the string width with value
	 */
	private int getAtsStringWidth(Graphics g, String preText, boolean isL1Connected, boolean isL1Used, 
			boolean isL2Connected, boolean isL2Used, int atsStatus) {
		
		StringBuffer status = new StringBuffer();
		if (isL1Connected){
			status.append(Constants.M_ATS_L1).append(" ");
		}
		
		if (isL2Connected){
			status.append(Constants.M_ATS_L2);
		}
		
		return getComponentStatusWidth(g, preText, status.toString());
	}
	
	/**
	 * Draw a status string
	 */
	private String drawATSStatus(Graphics g, String preText, int atsStatus, int x, int y) {
		drawComponentString(g, preText, ComponentStatus.COMPONENT_STATUS[atsStatus], 
				atsStatus, x, y);
		return preText + ComponentStatus.COMPONENT_STATUS[atsStatus] + "\n";
	}
	
	/**
	 * Draw an unavailable status string
	 */
	private void drawUnavailableString(Graphics g, String preText, int x, int y) {
		// An unavailable value is always drawn with status color 1.
		drawComponentString(g, preText, Constants.M_UNAVAILABLE, 1, x, y);
	}
	
	/**
	 * Draw a status string with the given status color
	 */
	private String drawComponentStatus(Graphics g, String preText, String status, int color, int x, int y) {
		drawComponentString(g, preText, status, color, x, y);
		return preText + status + "\n";
	}

	/**
	 * Return a width of the status string with built-in status -
	 */
	private int getComponentStatusWidth(Graphics g, String preText, String status) {
		// An empty status adds no width. Any other status is measured in its translated form, the
		// same text drawComponentString draws.
		String value = Util.isEmpty(status)? "" : BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE", status);
		return g.getFontMetrics().stringWidth(preText + value);
	}
	

	/**
	 * Draw a UPS NMC status string
	 */
	private String drawUPSNMC(Graphics g, String preText, int upsnmcStatus, int x, int y) {
		drawComponentString(g, preText, ComponentStatus.COMPONENT_STATUS[upsnmcStatus], upsnmcStatus, x, y);
		return preText + ComponentStatus.COMPONENT_STATUS[upsnmcStatus] + "\n";
	}
	
	/**
	 * Draw a UPS Power on status strings - yes or no
	 */
	private String drawUPSPowerOn(Graphics g, String preText, String powerOn, int x, int y) {
		// Only the exact value "yes" gets color 0. Anything else gets color 1.
		drawComponentString(g, preText, powerOn, powerOn.equals("yes")? 0: 1, x, y);
		return preText + powerOn + "\n";
	}
	

	/**
	 * Draw the UPS last test string
	 */
	private String drawUPSLastTest(Graphics g, String preText, String lastTest, int x, int y) {
		// translate a "date x word" value, green color when the test passed
		String []split = lastTest.split(" ");
		String translated_lastTest = lastTest;
		// Only a value of exactly three space-separated tokens is translated. Any other form is
		// drawn unchanged.
		if(split.length==3){
			String date=split[0];
			String word=split[2];
			translated_lastTest = BundleManager.getInstance().getMessage(Resource.systemMessages, "UPS_TEST",  date, word);

		}
		// The value is green only when "Passed" appears after the first character. With the "date
		// x word" form, that means the result word follows the date.
		drawComponentString(g, preText, translated_lastTest, lastTest.indexOf("Passed")>0? 0: 1, x, y);
		
		// The untranslated test text is returned, not the translated one that is drawn.
		return preText + lastTest + "\n";
	}
	

	/**
	 * Draw a UPS Charge status string - Green if >= 70, otherwise
	 * Yellow, status color 1 if negative
	 */
	private String drawUPSCharge(Graphics g, String preText, int charge, int x, int y) {
		StringBuilder chargeValue = new StringBuilder();
		String formattedValue = new PercentageHandler().getFormatedValue(charge + "%");
		// The charge picks the status color. A negative charge gives color 1, 0 to 69 gives color
		// 2, and 70 or more gives color 0. For example, -1 gives 1, 69 gives 2 and 70 gives 0.
		drawComponentString(g, preText, formattedValue, charge<0? 1 : charge<70? 2: 0, x, y);
		return chargeValue.append(preText).append(formattedValue).append("\n").toString();
	}
	
	/**
	 * Return the switch power state string width
	 */
	private int getSwitchPowerStringWidth(Graphics g, String preText, String powerState) {
		// A null power state is measured as N/A, the same as drawSwitchPowerState draws it.
		powerState = powerState== null? Constants.N_A: powerState;
		return getComponentStatusWidth(g, preText, powerState);
	}
	
	/**
	 * Draw a switch power state string
	 */
	private String drawSwitchPowerState(Graphics g, String preText, String powerState, int x, int y) {
		powerState = powerState== null? Constants.N_A: powerState;
		// Only the exact value "OK" gets color 0. N/A and every other state get color 1.
		drawComponentString(g, preText, powerState, powerState.equals("OK")? 0: 1, x, y);
		return preText + powerState + "\n";
	}
	
	/**
	 * Return the real UI index mapping for cache components
	 * 
	 * @param cacheIndex	in UI mapped index	
	 */
	private int getCacheRealIndex(int cacheIndex){
		// This reverses the UI order. With four caches, UI index 0 maps to 3 and UI index 3 maps
		// to 0. The index must lie in 0..size-1, or the result falls outside the list.
		return XIVMachineLayout.cachesX.size()-1-cacheIndex;
	}

	/**
	 * Return the real UI index mapping for switch 
	 * 
	 * @param switchIndex	in UI mapped index
	 */
	private int getSwitchRealIndex(int switchIndex){
		// This reverses the UI order the same way as getCacheRealIndex. With three switches, UI
		// index 0 maps to 2.
		return XIVMachineLayout.switchX.size()-1-switchIndex;
	}
	
	/**
	 * Return the real UI index mapping for UPS components
	 * 
	 * @return UI index to model index
	 */
	private int getUPSRealIndex(int upsIndex){
		// This reverses the UI order the same way as getCacheRealIndex. With two UPSes, UI index 0
		// maps to 1 and UI index 1 maps to 0.
		return XIVMachineLayout.upsesX.size()-1-upsIndex;
	}
}
