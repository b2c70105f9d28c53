/*
 * Swing action that, for one selected coupled-mirror row, switches the view to the local object
 * behind that pair's source mirror. Its menu label is chosen on the first NAME lookup and then
 * cached in displayName. The label uses the consistency-group wording or the volume wording,
 * depending on the selection. The action is enabled only with one row selected, a monitored source
 * system and authorization on the source object.
 */
package com.obtaren.mirror.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.CoupledMirror;
import com.obtaren.common.objects.Mirror;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class XIVActionMirrorShowSourceObject extends XIVMirrorAction
{
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME_VOL = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_MIRRORING_SOURCE_VOLUME");
	private static final String DISPLAY_NAME_CG = BundleManager.getInstance().getMessage(Resource.actions, "SHOW_MIRRORING_SOURCE_CG");
	private String displayName;

	public XIVActionMirrorShowSourceObject(XIVAbstractInternalFrameWithXTable element)
	{
		// An empty name goes to the superclass here, and getValue supplies the real label later.
		super("", element, XIVActionMirrorShowSourceObject.class.getName());
		setPermanent(true);
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
		setDeferredEnableCheck(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e)
	{
		CoupledMirror selectedCoupledMirror = getSelectedCoupledMirror();
		Mirror selectedMirror = selectedCoupledMirror.getSourceMirror();	
		// A coupled mirror with no source side returns null, and the action then does nothing.
		if (selectedMirror == null)
		{
			return;
		}
		switchToObjectFromMirror(selectedMirror, selectedMirror.getLocalName());
	}
	
	@Override
	public boolean isEnabled()
	{
		CoupledMirror selectedCoupledMirror = getSelectedCoupledMirror();
		// The checks short-circuit from left to right. isSourceSystemMonitored gets
		// MIRRORING_SOURCE_SYSTEM_NOT_MONITORED as the reason for the case where it fails.
		return super.isEnabled() &&
			   isOneRowSelected() &&
			   isSourceSystemMonitored(selectedCoupledMirror, ActionReasons.ReasonIDs.MIRRORING_SOURCE_SYSTEM_NOT_MONITORED) &&
			   isAuthorizedOnSourceObject(selectedCoupledMirror);
	}
	
	@Override
	public Object getValue(String key)
	{
		// This compares references, so it matches only when callers pass the Action.NAME constant
		// itself. An equal but distinct string falls through to super.getValue.
		if( key == Action.NAME )
		{
			// The label is computed once and then fixed. For example, if a CG is selected on the
			// first lookup, the CG text is kept even after a volume row is selected.
			if (this.displayName == null)
			{
	        	this.displayName = isSelectedMirrorGC() ? DISPLAY_NAME_CG : DISPLAY_NAME_VOL;
	        	
	        	putValue(Action.NAME, this.displayName);
			}

			return this.displayName;
		}
		
		return super.getValue(key);
	}
}
