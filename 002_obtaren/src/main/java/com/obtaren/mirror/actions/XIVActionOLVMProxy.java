/*
 * Moves the selected OLVMs into proxy phase, one or many at a time. isEnabled allows this only
 * when every selected OLVM is a source, is linked, and is in proxy-ready phase. A single selection
 * must also not already be in proxy phase and must be active. Each failing check records a reason
 * id. doActionPerformed hands the selection to MirrorUtils' multi or single proxy helper and asks
 * the ChangesPoller to fetch changes only when the helper reports a change.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.OLVM;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.mirror.MirrorUtils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class XIVActionOLVMProxy extends XIVOLVMAction
{

	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = BundleManager.getInstance().getMessage(Resource.actions, "OLVM_PROXY");


	public XIVActionOLVMProxy(XIVAbstractInternalFrameWithXTable element){

		super(DISPLAY_NAME, element, XIVActionOLVMProxy.class.getName());
		setDeferredEnableCheck(true);
	}

	public static String getActionDisplayName(){
		return DISPLAY_NAME;
	}


	@Override
	public void doActionPerformed(ActionEvent e)
	{
	    ArrayList<?> selectedRows = getElement().getTable().getSelectedRowObjects();
	    // More than one selected row goes through the multi-OLVM path; otherwise the first row is
	    // cast to OLVM and handled alone.
	    boolean isMultiSelect = selectedRows.size()>1;
	    
	    if ( isMultiSelect )
	    {
	        if ( MirrorUtils.proxyMultipleOLVMs(selectedRows, getElement(), getElement()) )
	        {
	            // a change was made, ask the poller to fetch the changes
	            ChangesPoller.getInstance().notifyChangesGetNeeded();
	        }
	    }
	    else if ( MirrorUtils.proxySingleOLVM((OLVM)selectedRows.get(0), getElement()) )
        {
            // a change was made, ask the poller to fetch the changes
            ChangesPoller.getInstance().notifyChangesGetNeeded();
        }
	}

	@Override
	public boolean isPermanent() {
		return true;
	}


	@Override
	public boolean isMultiSelectionValid()
	{
		// A multi-selection counts as valid only when all selected rows are of the same type.
		return areSameRowTypesSelected(getElement().getSelectedRowObjects());
	}

	@Override
	public boolean isEnabled()
	{
		ArrayList<XIVAbstractObject> theOLVMs = getElement().getTable().getSelectedRowObjects();
		// The checks short-circuit left to right, so the reason id left set is the one from the
		// first check that fails.
		return super.isEnabled() && isAllOLVMsSource(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_NOT_SOURCE_CANT_PROXY)
								 && isAllOLVMsLinked(theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_NOT_LINKED_CANT_PROXY)
								 && phaseCheck(theOLVMs);
	}

	/**
	 * An empty selection fails without setting a reason id. For a single OLVM, the proxy-phase
	 * check runs before the activation check, so an OLVM already in proxy reports that reason
	 * first.
	 */
	private boolean phaseCheck(ArrayList<XIVAbstractObject> theOLVMs) {

		if ( Util.isEmpty( theOLVMs) )
			return false;

		if ( theOLVMs.size() == 1 ) {

			OLVM oneOlvm = (OLVM) theOLVMs.get( 0 );
			if ( oneOlvm.isProxy() ) {

				setReasonId(ActionReasons.ReasonIDs.OLVM_ALREADY_IN_PROXY_PHASE_CANT_PROXY );
				return false;
			}

			if ( !oneOlvm.isActive() ) {
				setReasonId( ActionReasons.ReasonIDs.OLVM_NOT_ACTIVATED_CANT_PROXY);
				return false;
			}
		}

		return isAllOLVMsInProxyReadyPhase( theOLVMs, ActionReasons.ReasonIDs.SOME_OLVM_NOT_IN_PROXY_READY_PHASE_CANT_PROXY );
	}

}
