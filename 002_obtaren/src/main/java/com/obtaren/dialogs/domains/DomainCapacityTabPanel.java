/*
 * Lays out the capacity tab of domain creation as a vertical stack of panels built by
 * DomainCapacityPanelGenerator, and passes name, system, capacity and validity queries through to
 * it. The tab keeps its own Domain reference, used to subtract already-used space when checking
 * whether a pool fits. setDomain updates both the generator and that reference.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.common.objects.Domain;
import com.obtaren.dialogs.AssociatePoolsDialog;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DomainCapacityTabPanel extends TabPanel {
	private DomainCapacityPanelGenerator createDomain;
	private static final long serialVersionUID = 1L;
	private Domain domain;

	public DomainCapacityTabPanel(Domain domain, CreateDomain createDomainDialog) {
		super(null);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// A null domain (creating a new one) leaves the generator without a system until one is
		// chosen in its combo box.
		SystemState system = domain != null ?  domain.getOwnerSystemState() : null;
		createDomain = new DomainCapacityPanelGenerator(domain, system, createDomainDialog);
		setOpaque(false);
		add(createDomain.getJPanelTitle(), null);
		add(Box.createVerticalStrut(10), null);
		add(createDomain.getJPanelBigBar(), null);
		add(createDomain.getJPanelMGap(), null);
		add(createDomain.getJPanelBox(), null);
		// Called after the panels are added, so the view reflects the system currently selected in
		// the combo box.
		createDomain.setCurrentSystemFromCB(); //update view
		this.domain = domain;
	}
	
	@Override
	public boolean isDataChanged() {
		return false;
	}


	@Override
	public void initState() {
		super.initState();
		createDomain.initSystems();
		
	}
	public void setDomain(Domain theDomain) {
		createDomain.setDomain(theDomain);	
		this.domain = theDomain;
	}

	public String getDomainName() {
		return createDomain.getDomainName();
	}

	public String getDomainHardCapacity() {
		return createDomain.getDomainHardCapacity();
	}

	public String getDomainSoftCapacity() {
		return createDomain.getDomainSoftCapacity();
	}

	public SystemState getSystem() {
		return createDomain.getSystem();
	}

	public ValidityCheckResult checkValidityForConfirmButton() {
		return createDomain.checkValidity();
	}

	
	public void updateLimits() {
		createDomain.updateLimits();
	}

	public double getHardRatio() {
		return createDomain.getHardRatio();
	}
	
	/**
	 * Checks the pool against the domain's own limits: entered capacity minus the domain's used
	 * space minus the pool size must be ≥ 0 for both hard and soft. For example, hard 1000 − used
	 * 400 − pool 600 = 0 passes. With no domain, used space counts as 0. Non-numeric capacity text
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public boolean isFreeSpaceAvailable(AssociatePoolsDialog.PoolProperties poolProperties) {
		int softUsed = 0;
		int hardUsed = 0;
		if (domain!=null) {
			softUsed = domain.getUsedSoft();
			hardUsed = domain.getUsedHard();	
		}
		boolean isFreeSizeOk = Integer.valueOf(createDomain.getDomainHardCapacity())
				- hardUsed - poolProperties.getHardSize() >= 0;
		boolean isFreeSoftSizeOk = Integer.valueOf(createDomain.getDomainSoftCapacity())
				- softUsed - poolProperties.getSoftSize()>= 0;
		return isFreeSizeOk && isFreeSoftSizeOk;
	}

	/**
	 * Unlike isFreeSpaceAvailable, this checks the pool sizes against what the generator reports
	 * as addable, not against the domain's entered limits.
	 */
	public boolean isFreeSpaceAvailiableSystem(AssociatePoolsDialog.PoolProperties poolProperties) {
		return createDomain.isEnoughHardToAdd(poolProperties.getHardSize()) && createDomain.isEnoughSoftToAdd(poolProperties.getSoftSize());
	}

	public JComboBox<?> getSystemComponent() {
		return createDomain.getJComboSystem();
	}

	public JTextField getNameComponent() {
		return createDomain.getJTextNames();
	}
	
	public void setLoading(boolean loading) {
		createDomain.setLoading(loading);
	}

	/**
	 * Returns the system combo and the name field, in that order.
	 */
	public JComponent[] getInputComponents() {
		return new JComponent[]{getSystemComponent(), getNameComponent()};
	}
}
