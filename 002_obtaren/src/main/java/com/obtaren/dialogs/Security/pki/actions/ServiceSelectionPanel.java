/*
 * Shows a label above a row of five check boxes (ALL, XCLI, IPSEC, CIM, KMIP) for choosing
 * services. KMIP is available only when FeatureSupport reports it for the given system; the other
 * four are always available. Change listeners link the ALL box to the others. getServiceList turns
 * the ticks into "none", "ALL" or a comma-separated list, and setSelectedServices applies such a
 * string back. totalServicesAvailable, counted while the row is built, lets setSelectedServices
 * decide when to tick ALL.
 */
package com.obtaren.dialogs.Security.pki.actions;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;

import java.awt.GridLayout;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ServiceSelectionPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	/**
	 * These strings are set as the check box names, and getServiceList reads them back from there.
	 */
	private static final String SERVICE_ALL 	= "ALL";
	private static final String SERVICE_XCLI 	= "XCLI";
	private static final String SERVICE_IPSEC 	= "IPSEC";
	private static final String SERVICE_CIM 	= "CIM";
	private static final String SERVICE_KMIP 	=  "KMIP";
	
	private static final int ALL_BUTTON = 0;

	/**
	 * Index-aligned with servicesRawName, with ALL at index 0 (ALL_BUTTON).
	 */
	private JCheckBox[] jcheckBoxesServices = null; 
	
	private static String[] servicesRawName=new String[]{SERVICE_ALL, SERVICE_XCLI ,SERVICE_IPSEC, SERVICE_CIM, SERVICE_KMIP};
	private JPanel innerPanel = null;
	private SystemState currentSystem = null;
	/**
	 * Counts the available services other than ALL; it stays 0 until getInnerPanel runs.
	 */
	private int totalServicesAvailable = 0;

	/**
	 * Creates a panel with a check box for each service (ALL, XCLI, IPSEC, CIM, KMIP) 
	 */ 		
	
	public ServiceSelectionPanel(Set<String> assignedServices, SystemState system) {
		super(new GridLayout(2,1));
		
		// Must be set before getInnerPanel, because isServiceAvailable reads it for KMIP.
		this.currentSystem = system;
		
		setOpaque(false);
		
		jcheckBoxesServices = new JCheckBox[] { 
				new XIVCheckBox(Constants.ALL), 
				new XIVCheckBox(Constants.XCLI), 
				new XIVCheckBox(Constants.IPSEC), 
				new XIVCheckBox(Constants.CIM),
				new XIVCheckBox(Constants.KMIP) };

		JLabel serviceLabel = StorageUtil.getLabel(Constants.PKI_SERVICES_LABEL, XIVFonts.font1_bold_8);
		serviceLabel.setAlignmentX(0.5f);
		setAlignmentX(0.5f);
		
		add(serviceLabel);
		add(getInnerPanel(assignedServices));
		// Overrides the loop's setting for ALL: it is enabled only when no services are already
		// assigned.
		jcheckBoxesServices[ALL_BUTTON].setEnabled((assignedServices.size() == 0));
	}

	private JPanel getInnerPanel(Set<String> assignedServices) {
		if(innerPanel == null ){
			
			innerPanel = new JPanel();
			innerPanel.setLayout(new BoxLayout(innerPanel,BoxLayout.X_AXIS));
			innerPanel.setOpaque(false);
			
			for (int i=0; i<servicesRawName.length; i++ ){
				JCheckBox jcheckBoxService = jcheckBoxesServices[i];
				
				jcheckBoxService.setName(servicesRawName[i]);
				
				jcheckBoxService.setOpaque(false);
				jcheckBoxService.setFocusPainted(false);
				jcheckBoxService.setFont(XIVPreloadImages.dialogFontMiddle);
				
				if (isServiceAvailable(servicesRawName[i])) {
					if (i > 0) {
						// Index 0 is ALL, so only real services count; with KMIP unsupported the
						// total is 3.
						totalServicesAvailable++;
					}
					// A service already in assignedServices is shown but cannot be toggled.
					jcheckBoxService.setEnabled(!assignedServices.contains(servicesRawName[i]));
				} else {
					jcheckBoxService.setEnabled(false);
					// An unsupported service is disabled, and its tooltip explains why.
					jcheckBoxService.setToolTipText(getServiceUnavailableReason(servicesRawName[i]));
				}
				
				jcheckBoxService.addChangeListener(new ChangeListener(){

					@Override
					public void stateChanged(ChangeEvent e) {
						
						// Ticking ALL ticks every available service and unticks any unsupported
						// one. Unticking ALL changes nothing else.
						if(e.getSource().equals(jcheckBoxesServices[ALL_BUTTON])){//all checkbox
							boolean isAllSelected = jcheckBoxesServices[ALL_BUTTON].isSelected();
							if(isAllSelected){
								for(int i=1; i<jcheckBoxesServices.length; i++){
									jcheckBoxesServices[i].setSelected(isServiceAvailable(servicesRawName[i]));
								}
							} 
						} else {//other checkbox's
							boolean isSelected = ((JCheckBox)e.getSource()).isSelected();
							// Unticking any single service clears ALL. Ticking one never sets ALL;
							// only setSelectedServices does that.
							if(!isSelected){
								jcheckBoxesServices[ALL_BUTTON].setSelected(false);
							}
						}
					}
				});
				
				if(i>0){//add glue except before ALL
					// Glue between the boxes spreads them evenly across the row.
					innerPanel.add(Box.createHorizontalGlue());
				}
				
				innerPanel.add(jcheckBoxService);
			}
		}
		return innerPanel;
	}

	private boolean isServiceAvailable(String serviceName) {
		if (serviceName.equals(SERVICE_KMIP)) {
			return FeatureSupport.Feature.KMIP_Certificate_Service.isSupported(currentSystem);
		} else {
			return true;
		}
	}

	private String getServiceUnavailableReason(String serviceName) {
		// Returns null for an available service, so no tooltip is set.
		if (isServiceAvailable(serviceName)) {
			return null;
		} else if (serviceName.equals(SERVICE_KMIP)) {
			return BundleManager.getInstance().getMessage(Resource.tooltips, "KMIP_NOTSUPPORTED_FOR_VERSION");
		} else {
			return null; // Should not get here
		}
	}

	/**
	 * The ALL box is itself part of the loop. For example, XCLI and CIM ticked gives "XCLI,CIM".
	 * Every available box including ALL ticked gives "ALL", and unsupported KMIP is ignored by
	 * both flags.
	 */
	public String getServiceList(){
		boolean noneSelected = true;
		boolean allSelected = true;

		StringBuffer selectedServices = new StringBuffer();
		
		for(JCheckBox jcheckBoxService:jcheckBoxesServices){
			if (isServiceAvailable(jcheckBoxService.getName())) {
				noneSelected = noneSelected && !jcheckBoxService.isSelected();
				allSelected = allSelected && jcheckBoxService.isSelected();

				if(jcheckBoxService.isSelected()){
					selectedServices.append(jcheckBoxService.getName()).append(",");
				}
			}
		}

		if(noneSelected){ //none selected
			return "none";
		}
		if(allSelected){//all selected
			return servicesRawName[0];
		}
		
		// Reached only when at least one box is ticked, so the buffer ends with a comma.
		selectedServices.deleteCharAt(selectedServices.length()-1);//remove last comma
		
		return selectedServices.toString();
	}

	/**
	 * Update the select and enabled status of the service check box based on the given comma separated services list.
	 * @param services comma separated list of services.
	 */
	public void setSelectedServices(String services){
		int selectedCount = 0;
		for (int i=0; i<servicesRawName.length; i++ ) {
			// Matching is by substring, and boxes are only ever ticked here, never unticked. For
			// example, "XCLI,CIM" with 4 available services gives a count of 2, so ALL stays as it
			// was.
			if (services.contains(servicesRawName[i])){
				selectedCount ++;
				jcheckBoxesServices[i].setSelected(true);
				jcheckBoxesServices[i].setEnabled(true);
			}
		}
		/** When the selected services match all the available ones (not counting "ALL"),
		 * the "ALL" service is selected and enabled as well.
		 */
		if(selectedCount == totalServicesAvailable){	//all the selected are the same as all available
			jcheckBoxesServices[ALL_BUTTON].setSelected(true);//select the "ALL" services
			jcheckBoxesServices[ALL_BUTTON].setEnabled(true);
		}
	}	

	public JPanel getBoxes() {
		// Already built by the constructor, so this is never null after construction.
		return innerPanel;
	}
	
	public int getExtraWidth() {
		return 0;
	}
}
