/*
 * Shows the pool tab of the domain create/edit dialog. It wraps the inherited association list
 * panel with an italic label that reports the domain size the chosen pool moves would require.
 * initState rebuilds the AssociatePoolsDialog and its panel unless a dialog is still initializing.
 * getJPanelMain registers a runnable on the dialog that recomputes the label on each association
 * change, and also queues it once on the event thread. The other methods return the pools to move
 * sorted by name, forward the domain adjustment, and hand back the wrapped panel.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.dialogs.AssociatePoolsDialog;
import com.obtaren.dialogs.AssociationDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DomainPoolAssociationTabPanel extends DomainAssociationTabPanel{
	
	public DomainPoolAssociationTabPanel(ObjectsManager.ObjectType type, SystemState systemState, Domain domain, final CreateDomain caller){
		super(type, systemState, domain, caller, new AssociatePoolsDialog(type, systemState, caller));
	}

	public void initState(){
		super.initState();
		
		//Don't recreate the dialog while it is still initializing
		if (dialog == null || dialog.isInitializing() == false){
		
			// The previous wrapper is removed first, so only the new panel sits in the CENTER
			// slot.
			if (mainPanel != null) {	
					remove(mainPanel);
				}
			dialog = getAssociationDialog();
			mainPanel = getJPanelMain(dialog);
			add(mainPanel, BorderLayout.CENTER);
		}
		
	}

	/**
	 * Returns a new list, so sorting never reorders the dialog's own collection. Names compare
	 * with String.compareTo, so the order is case-sensitive and upper-case letters sort before
	 * lower-case.
	 */
	public Collection<Pool> getPoolsToMove(){
		//Sort pools
		List<Pool> sortedObjects = new LinkedList<Pool>(((AssociatePoolsDialog)dialog).getMovePools());
		Collections.sort(sortedObjects, new Comparator<Pool>(){
            @Override
            public int compare(Pool p1, Pool p2) {
                return p1.getName().compareTo(p2.getName());
            }
        });
		return sortedObjects;
	}

	public void manageAdjustment() {
		((AssociatePoolsDialog)dialog).manageDomainAdjustment();
	}
	
	@Override
	protected AssociationDialog getAssociationDialog() {
		return new AssociatePoolsDialog(objectType, createDomainDialog.getSystem(), createDomainDialog);
	}

	@Override
	protected Component getJPanelMain(final AssociationDialog dialog) {
		
		// Sets mainPanel to the inherited list panel. initState then overwrites the field with the
		// wrapper returned here, so getMainPanel hands back the wrapper.
		mainPanel = super.getJPanelMain(dialog);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(mainPanel, BorderLayout.CENTER);
		final JLabel label = new XIVLabel();
		label.setForeground(XIVPreloadImages.dialogLabelsColor);
		label.setFont(XIVFonts.font1_italic_4);
		panel.add(label, BorderLayout.SOUTH);
		
		Runnable poolsAdjusmentsAction = new Runnable() {
			
			@Override
			public void run() {
				AssociatePoolsDialog associatePoolsDialog = ((AssociatePoolsDialog)dialog);
				Domain domain = associatePoolsDialog.getDomain();
				// The added totals are read up front but used only when the dialog has a domain.
				// With no domain, both the label update and the repaint are skipped.
				double addedHard = associatePoolsDialog.getTotalAddedPoolsHardSize();	
				double addedSoft = associatePoolsDialog.getTotalAddedPoolsSoftSize();
				
				if (domain != null){
				
					double removedHard = associatePoolsDialog.getTotalRemovedPoolsHardSize();
					double removedSoft = associatePoolsDialog.getTotalRemovedPoolsSoftSize();
					
					DomainCapacityData capacity = new DomainCapacityData(domain);
					SystemCapacityData systemCapacity = new SystemCapacityData(domain.getOwnerSystemState());
					
					double domainAdjustedHard = capacity.getTotalHardCapacity();
					double domainAdjustedSoft = capacity.getTotalSoftCapacity();
					
					// Free capacity comes in rounded GB and is converted with the system state
					// before it is compared against the pool totals.
					double domainFreeHard = StorageUtil.convertSizeFromRoundGBToExactSize(capacity.getFreeHardCapacity(), capacity.getSystemState());
					double domainFreeSoft = StorageUtil.convertSizeFromRoundGBToExactSize(capacity.getFreeSoftCapacity(), capacity.getSystemState());
					boolean isAdjustmentsNeeded = false;
					// When the added pools need more than the free space, the total grows by the
					// shortfall. For example, total 100, free 10 and added 30 give 100 - 10 + 30 =
					// 120.
					if (domainFreeHard < addedHard){
						isAdjustmentsNeeded = true;
						domainAdjustedHard = domainAdjustedHard - domainFreeHard + addedHard;
					}
					
					if (domainFreeSoft < addedSoft){
						isAdjustmentsNeeded = true;
						domainAdjustedSoft = domainAdjustedSoft - domainFreeSoft + addedSoft;
					}
					
					// When the removed pools exceed the system's free capacity, the domain total
					// drops by the excess. For example, removed 20 and system free 5 take 120 down
					// to 105.
					if (systemCapacity.getFreeHardCapacity() < removedHard){
						isAdjustmentsNeeded = true;
						domainAdjustedHard = domainAdjustedHard - (removedHard - systemCapacity.getFreeHardCapacity()) ;
					}
					
					if (systemCapacity.getFreeSoftCapacity() < removedSoft){
						isAdjustmentsNeeded = true;
						domainAdjustedSoft = domainAdjustedSoft - (removedSoft - systemCapacity.getFreeSoftCapacity());
					}
					
					if (isAdjustmentsNeeded){
						// The int casts truncate, so 120.9 is shown as 120.
						String newSizeLabel = BundleManager.getInstance().getMessage(Resource.labels, "DOMAIN_ADJUSTED_SIZE",
								(int) domainAdjustedHard, (int) domainAdjustedSoft);
						label.setText(newSizeLabel);
					}
					else{
						// Clears the label when no limit is exceeded, so an earlier message does
						// not linger.
						label.setText("");
					}
					
					DomainPoolAssociationTabPanel.this.repaint();
				}
				
			}
		};
		
		// The runnable is registered for later association changes and also queued once now, so
		// the label reflects the initial selection.
		dialog.addAssociationChangeAction(poolsAdjusmentsAction);
		SwingUtilities.invokeLater(poolsAdjusmentsAction);

		return panel;
	}

	public Component getMainPanel(){
		return mainPanel;
	}
	
	/**
	 * Passing false strips the dialog titles before returning; true leaves them as they are.
	 */
	public Component getMainPanel(boolean withTitles){
		if (withTitles == false){
			dialog.removeTitles();
		}
		return mainPanel;
	}

	public void setPreSelectedPools(List preselectedPools) {
		dialog.setPreSelectedObjects(preselectedPools);		
	}
}
