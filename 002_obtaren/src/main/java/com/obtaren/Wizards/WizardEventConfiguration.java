/*
 * Wizard whose gateway, destination and rule steps each hold one button that opens a nested wizard
 * to create that kind of element. Each nested run that returns an object is counted. Step panels
 * are built on first request and cached by index in stepsPanels, and the finish step reports the
 * three counts. checkStepValidity returns null, shouldDisableNext returns false and
 * shouldEnableFinish returns true for every step, and applyChanges only returns true, so all
 * creation happens in the nested wizards.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardTriggerButton;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardXML;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.XIVState;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class WizardEventConfiguration extends XIVWizardFrame {
//********************************** fields ***********************************//

	private static final long serialVersionUID = 12L;

	/**
	 * Step indexes into stepsPanels and the wizard path. Index 0 has no case in getStepContent and
	 * gets an empty panel, and noSteps must be larger than FINISH_STEP for the finish panel to fit
	 * the array.
	 */
	private static final int GATEWAYS_STEP = 1;
	private static final int DESTINATIONS_STEP = 2;
	private static final int RULES_STEP = 3;
	private static final int FINISH_STEP = 4;

	private JPanel[] stepsPanels;
	
	private XIVWizardTriggerButton jButtonAddGatewayWizard = null;
	private XIVWizardTriggerButton jButtonAddDestinationWizard = null;
	private XIVWizardTriggerButton jButtonAddRuleWizard = null;
	
	/**
	 * Counts of nested-wizard runs that returned an object; they only grow over the life of this
	 * frame and feed updateFinishStepContent.
	 */
	private int noGateways = 0;
	private int noDestinations = 0;
	private int noRules = 0; 

//********************************** construction ******************************//

	public WizardEventConfiguration(int noSteps) {
		super(noSteps);
		
		initialize();
	}

	@Override
	public void setVisible(boolean flag) {
		if (flag) {
			// show tip message on wizard open
			PropagationMode.RULES.showTipMessage();
		}
		super.setVisible(flag);
	}

//********************************** content ***********************************//
	
	private void initialize() { 
		wizardXML = new XIVWizardXML("wizard_event_configure");
		
		// Sized by the step count passed to the constructor, so an index of noSteps or more throws
		// in getStepContent.
		stepsPanels = new JPanel[noSteps];		
		initializePath(0);
		
		// Only systems without globals domain access get the step-state update for the gateway and
		// rules steps; otherwise the path stays as initializePath left it.
		if (!XIVState.getCurrentSystem().hasGlobalsDomainAccess()) {
		    jPanelContent.updatePathStepState(GATEWAYS_STEP, RULES_STEP);
		}
	}

//********************************** wizard path ********************************//
	
	protected String getWizardTitle() {
		return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getWizardName());
	}

	protected String getStepTitle(int stepIndex) {
		return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepLongName(stepIndex));
	}

	protected String getStepDescription(int stepIndex) {
		return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepDescription(stepIndex));
	}
	
	protected JPanel getStepContent(int stepIndex) {
		if (stepsPanels[stepIndex] == null) {
			// Anonymous panel that sets the preloaded rendering hints before the default painting,
			// so its contents are drawn with those hints.
			stepsPanels[stepIndex] = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
					super.paintComponent(g2d);
				}
			};
			// Not opaque, so the wizard background shows through.
			stepsPanels[stepIndex].setOpaque(false);
			XIVLayout.setComponentSize(stepsPanels[stepIndex], XIVLayout.wizardEBContent);

			switch (stepIndex) {
				case GATEWAYS_STEP:
					createJPanelGateways(stepIndex);
					break;
				case DESTINATIONS_STEP:
					createJPanelDestinations(stepIndex);
					break;
				case RULES_STEP:
					createJPanelRules(stepIndex);
					break;
				case FINISH_STEP:
					createJPanelFinish(stepIndex);
					break;
			}
		}

		return stepsPanels[stepIndex];
	}
	
	/**
	 * Focus goes to the step's trigger button; step 0, the finish step and any other index return
	 * null.
	 */
	protected JComponent getFocusElement(int stepIndex) {
		switch (stepIndex) {
			case GATEWAYS_STEP:
				return getJButtonAddGatewayWizard();
			case DESTINATIONS_STEP:
				return getJButtonAddDestinationWizard();
			case RULES_STEP:
				return getJButtonAddRuleWizard();
			default:
				return null;
		}
	}

//************************************** validation *******************************
	
	protected String checkStepValidity(int stepIndex) {
		// A null result here reports no error for the step.
		return null;
	}
	
	protected boolean shouldDisableNext(int stepIndex) {
		return false;
	}

	protected boolean shouldEnableFinish(int stepIndex) {
		return true;
	}
	
//*************************************** finish ***********************************

	private String getCreatedMessage(int noElementsCreated) {
		// The count is passed as an argument to the EVENTS_WIZARD_ELEMENTS_CREATED text in the
		// messages bundle, so three rule runs that returned objects give that text filled with 3.
		return BundleManager.getInstance().getMessage(Resource.messages, "EVENTS_WIZARD_ELEMENTS_CREATED",
				noElementsCreated);
	}

	@Override
	protected void updateFinishStepContent() {
		addDataToFinish(Constants.CD_GATEWAYS, getCreatedMessage(noGateways));
		addDataToFinish(Constants.CDG_DESTINATIONS, getCreatedMessage(noDestinations));
		addDataToFinish(Constants.DR_RULES, getCreatedMessage(noRules));
	}
	
	protected boolean applyChanges() {
		// Nothing is applied here; the elements are created by the nested wizards.
		return true;
	}

//*************************************** gateway ***********************************//
	
	private void createJPanelGateways(int stepIndex) {
		stepsPanels[stepIndex].add(getJButtonAddGatewayWizard(), null);
	}

	private JButton getJButtonAddGatewayWizard() {
		if (jButtonAddGatewayWizard == null) {
			jButtonAddGatewayWizard = new XIVWizardTriggerButton(Constants.CD_ADD_GATEWAY, 418);
			jButtonAddGatewayWizard.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A new nested wizard is built for every click and placed at the frame's
					// nested-wizard location.
					XIVWizardFrame wf = new WizardGateway(11, 2);
					wf.setLocation(getNestedWizardLocation());
					wf.setVisible(true);
					
					// Once setVisible returns, a non-null return object counts as one created
					// gateway and a null one adds nothing.
					if (wf.getReturnObject() != null)
						noGateways++;
				}
			});
			
			// The frame's shared key adapter and focus listener are attached here, as they are to
			// the other two trigger buttons.
			jButtonAddGatewayWizard.addKeyListener(keyAdapter);
			jButtonAddGatewayWizard.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jButtonAddGatewayWizard;
	}


//*************************************** destinations ******************************//

	private void createJPanelDestinations(int stepIndex) {
		stepsPanels[stepIndex].add(getJButtonAddDestinationWizard(), null);
	}
	
    private JButton getJButtonAddDestinationWizard() {
        if (jButtonAddDestinationWizard == null) {
            jButtonAddDestinationWizard = new XIVWizardTriggerButton(Constants.DR_ADD_DESTINATION, 418);
            jButtonAddDestinationWizard.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e)
                {     
                    final XIVWizardFrame wf = new WizardDestination(13);
                    wf.setLocation(getNestedWizardLocation());                    
                    wf.setVisible(true);
                    
                    // Same counting rule as for gateways: one per non-null return object.
                    if (wf.getReturnObject() != null)
                    	noDestinations++;
                }
            });

            jButtonAddDestinationWizard.addKeyListener(keyAdapter);
            jButtonAddDestinationWizard.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jButtonAddDestinationWizard;
    }

//*************************************** rules ***************************************//

	private void createJPanelRules(int stepIndex) {
		stepsPanels[stepIndex].add(getJButtonAddRuleWizard(), null);
	}

	private JButton getJButtonAddRuleWizard() {
		if (jButtonAddRuleWizard == null) {
			jButtonAddRuleWizard = new XIVWizardTriggerButton(Constants.DR_ADD_RULE, 418);
			jButtonAddRuleWizard.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					XIVWizardFrame wf = new WizardRule(10);
					wf.setLocation(getNestedWizardLocation());
					wf.setVisible(true);
					
					// Each rule run with a non-null result adds one to noRules for the finish
					// summary.
					if (wf.getReturnObject() != null)
						noRules++;
				}
			});
			
			jButtonAddRuleWizard.addKeyListener(keyAdapter);
			jButtonAddRuleWizard.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jButtonAddRuleWizard;
	}

//********************************** finish *************************************//	
	
	private void createJPanelFinish(int stepIndex) {
		// The finish step shows the frame's shared finish panel.
		stepsPanels[stepIndex].add(getJPanelFinish(), null);
	}
}
