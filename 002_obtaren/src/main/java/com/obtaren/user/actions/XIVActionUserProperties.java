/*
 * Shows the properties of the single selected user through UserUtils.showUserProperties.
 */
package com.obtaren.user.actions;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVAbstractInternalFrameWithHierarchicalModelObject;
import com.obtaren.common.objects.User;
import com.obtaren.user.UserUtils;

import java.awt.event.ActionEvent;

public class XIVActionUserProperties extends XIVUserAction {

	private static final long serialVersionUID = 1L;

	private final static String DISPLAY_NAME = Constants.PROPERTIES_TITLE;
	
	private final static String ACTION_ID = "UserProperties";
	
	public XIVActionUserProperties(XIVAbstractInternalFrameWithHierarchicalModelObject element) {
		super(DISPLAY_NAME,  element, ACTION_ID);
		setPermanent(true);
		// These flags keep the action available for read-only access and for a disconnected system
		// with cached data, which the other actions here do not set.
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
	}

	public void doActionPerformed(final ActionEvent evt) {
	    UserUtils.showUserProperties((User)getElement().getSelectedRowObject());
	}
	
	public boolean isEnabled() {
		// Adds only the one-row condition to the inherited checks, which include the user-group
		// authorization test.
		return super.isEnabled() && isOneRowSelected() ;
	}
}
