/*
 * Deletes the push notification preferences of the selected rows after the user confirms. The
 * prompt names the user when exactly one row is selected. A ProgressHandler deletes each
 * preference through XMPNSManager in doRunAction and advances the progress after every row.
 * doWhenFinished and doWhenError then report the outcome. The handler's progress is shown before
 * MultipleCommandsUtil starts running it.
 */
package com.obtaren.common.push.actions;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.PushNotificationPreferences;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.XMPNSManager;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class ActionDeletePushNotificationPrefs extends XIVFrameWithHierarchcalObjectAction {

	private static final long serialVersionUID = 1358824302252963746L;
	private static final String DISPLAY_NAME = ActionConstants.PUSH_NOTIFICATION_DELETE_PREFERENCE;

	public ActionDeletePushNotificationPrefs(XIVAbstractInternalFrameWithHierarchicalModelObject element)  {
		super(DISPLAY_NAME, element, ActionDeletePushNotificationPrefs.class.getCanonicalName());
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}

	@Override
	protected void doActionPerformed(ActionEvent e) {
		super.doActionPerformed(e);
		
		final ArrayList<PushNotificationPreferences> specs = (ArrayList<PushNotificationPreferences>) getElement().getSelectedRowObjects();
		String message = "";
		
		// Only a single row gets a prompt with the user's name; zero or several rows get the
		// generic message.
		if(specs.size() == 1){
			String userName = specs.get(0).getName();
			message = XIVProperties.getInstance().getMessageProperty("PUSH_DELETE_1", userName);
		}
		else{
			message = XIVProperties.getInstance().getMessageProperty("PUSH_DELETE_MANY");
		}
		
		// Returns at once if the user declines, so nothing is deleted and no progress is shown.
		if(!MessageDialogs.confirmMessage(message,
				BundleManager.getInstance().getMessage(Resource.titles, "PUSH_UNSUBSCRIBE"), false))return;
		
		ProgressHandler progressHandler = new ProgressHandler() {
			
			// The total and the running count feed processProgress as a fraction, for example 2 of
			// 3 after the second deletion.
			private int totalSpecsCount = specs.size();
			private int specsDeletedCount = 0;
			String deleteInProgress = XIVProperties.getInstance().getMessageProperty(
					"DELETING_PUSH_PREFERENCES_PROGRESS");
			
			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException {
				Boolean result = true;
				processProgress(0, deleteInProgress);
				// A failed deletion does not stop the loop, so the remaining preferences are still
				// attempted. With three rows where the second fails, all three are tried, progress
				// reaches 3/3 and the run reports failure.
				for (PushNotificationPreferences pushNotificationPreferences : specs) {
					if(!XMPNSManager.getInstance().deletePushNotificationPreferences(pushNotificationPreferences.getOwnerSystemState(), 
							pushNotificationPreferences.getName())){
						result = false;
					}
					specsDeletedCount++;
					processProgress(specsDeletedCount,totalSpecsCount, deleteInProgress);
				}
				// null tells doWhenFinished that at least one deletion failed; a non-null TRUE
				// means every deletion succeeded.
				return result?result:null;
			}

			

			@Override
			protected void doWhenFinished(Object result) {
				if(result != null){
					processProgress(100, deleteInProgress);
				}else{
					String errorMsg = BundleManager
							.getInstance().getMessage(
									Resource.systemErrors,
									"FAILED_TO_DELETE_PUSH_PREFERENCES");
					MessageDialogs.showMessage(errorMsg,
							Constants.FAILED_TITLE);
				}
			}

			

			@Override
			protected void doWhenError(Exception exception) {
				// Exceptions other than MsmsException show no message here.
				if(exception instanceof MsmsException){
					MessageDialogs.showMsmsErrorMessage((MsmsException)exception);
				}			
			}
		};
		progressHandler.showProgressImmediately();
	    MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}

}
