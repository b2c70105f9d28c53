/*
 * Opens a preferences dialog for the push notification rows selected in the table.
 * doActionPerformed hands the selection to showPushNotificationPrefDialog. That method groups user
 * names under their owner system state and gets starting values from getJoinedPreference. It then
 * shows the dialog and clears the portal's modal-dialog flag once setVisible returns. With one row
 * the dialog starts from that row's own object; with several it starts from a merged object that
 * keeps only the values all rows share.
 */
package com.obtaren.common.push.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.dialogs.xmpns.PushNotificationPrefsDialog;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ActionChangePushNotificationPrefs extends XIVFrameWithHierarchcalObjectAction{

	private static final long serialVersionUID = 3930484471879759124L;
	private static final String DISPLAY_NAME = ActionConstants.PUSH_NOTIFICATION_CHANGE_PREFERENCES;

	public ActionChangePushNotificationPrefs(XIVAbstractInternalFrameWithHierarchicalModelObject element)  {
		super(DISPLAY_NAME, element, ActionChangePushNotificationPrefs.class.getCanonicalName());
	}

	@Override
	public boolean isEnabled() {
        return super.isEnabled();
	}

	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return (XIVAbstractInternalFrameWithXTable)super.getElement();
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		// The cast expects every selected row to be a PushNotificationPreferences in an ArrayList.
		// At least one row is needed, since getJoinedPreference reads specs.get(0) in either
		// branch.
		ArrayList<PushNotificationPreferences> spec = (ArrayList<PushNotificationPreferences>)getElement().getSelectedRowObjects();
		showPushNotificationPrefDialog(spec);
	}

	private void showPushNotificationPrefDialog(
			ArrayList<PushNotificationPreferences> specs) {
	
		Map<SystemState, Collection<String>>  selectedObjects = new HashMap<SystemState, Collection<String>>();
		// Chooses between editing the row's own object and editing a merged copy built for several
		// users.
		boolean isSingleUserSelected = specs.size() == 1;
		PushNotificationPreferences openPreferences = getJoinedPreference(specs,
				isSingleUserSelected);

		// A HashSet per system drops repeated names, so rows (S1,"a"), (S1,"b"), (S2,"a") give
		// {S1:{a,b}, S2:{a}}.
		for (PushNotificationPreferences pn : specs) {
			SystemState ownerSystem = pn.getOwnerSystemState();
			Collection<String> systemUsers = selectedObjects.get(ownerSystem);
			if(systemUsers == null) {
				systemUsers = new HashSet<String>();
				selectedObjects.put(ownerSystem, systemUsers);
			}
			systemUsers.add(pn.getName());
		}
		
		
	     PushNotificationPrefsDialog dialog = new PushNotificationPrefsDialog(selectedObjects, openPreferences);
		
	     dialog.setVisible(true);
		
		// Runs only after setVisible returns, recording that no modal dialog is open any more.
		XIVPortal.setModalDialogIsOpened(false);
	}

	/**
	 * One row returns that same instance. Several rows return a new USER-type object with an empty
	 * name and status DISABLED, because it stands for no single user.
	 */
	private PushNotificationPreferences getJoinedPreference(
			ArrayList<PushNotificationPreferences> specs,
			boolean isSingleUserSelected) {
		PushNotificationPreferences openPreferences;
		if(!isSingleUserSelected) {
			// Values shared by all selected preferences are kept; differing ones become null
			Boolean isObfuscated = specs.get(0).isObfuscated();
			Event.Severity minSeverity = specs.get(0).getMinimumSeverity();
			int specsCount = specs.size();
			for (int i = 1; i < specsCount; i++) {
				PushNotificationPreferences currentPref = specs.get(i);
				// A null flag means the rows differ, and the non-null guard keeps it null. For
				// example, flags true, true, false become null at the third row.
				if(isObfuscated!= null && currentPref.isObfuscated() != isObfuscated.booleanValue()) {
					isObfuscated = null;
				}
				if(minSeverity!= null && !currentPref.getMinimumSeverity().equals(minSeverity)) {
					minSeverity = null;
				}
				// Stops early once both values are mixed, since later rows cannot make them shared
				// again.
				if(minSeverity == null && isObfuscated == null) {
					break;
				}
			}
			// Mixed values reach the constructor as null, while shared ones keep the first row's
			// value.
			openPreferences = new PushNotificationPreferences(isObfuscated, minSeverity,
					PushNotificationPreferences.ServiceStatus.DISABLED, "", PushNotificationPreferences.Type.USER);
		}else {
			openPreferences = specs.get(0);
		}

		return openPreferences;
	}
}
