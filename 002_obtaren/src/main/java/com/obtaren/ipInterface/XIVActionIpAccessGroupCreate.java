package com.obtaren.ipInterface;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.stage.action.XIVListsDialogXModelAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

/**
 * Creates a new IP access group, named through a name dialog.<br>
 */
public class XIVActionIpAccessGroupCreate extends XIVListsDialogXModelAction {

	private static final String IP_ACCESS_GROUP_CREATE = "ip_access_group_create ";
	private static final long serialVersionUID = 12L;
	private static final String DISPLAY_NAME = ActionConstants.ADD;

	private static final Logger log = Logger.getLogger(XIVActionIpAccessGroupCreate.class);

	/**
	 * Constructor.
	 * 
	 * @param element the element for which the action will be exist
	 */
	public XIVActionIpAccessGroupCreate(XIVListsDialogXModel element) {
		super(DISPLAY_NAME, element, XIVActionIpAccessGroupCreate.class.getCanonicalName());
		this.setAllowedForSecAdmin(true);
	}

	/**
	 * This method will be called after selecting the action from the toolbar
	 * @param e
	 */
	@Override
	public void doActionPerformed(ActionEvent e) {

		createIpAccessGroup();
		this.getElement().getChangesAndRefreshTable();
	}

	/**
	 * Asks for the name of the new group and creates it on the system.
	 * Nothing is sent when the dialog is cancelled or the name is empty.
	 */
	private void createIpAccessGroup() {
		SystemState system = getSystemFromSelectedObject();
		if (system == null) {
			return;
		}

		// The name starts empty. The dialog checks it like a rename: not empty, not too long,
		// valid characters and no other IP access group of that name.
		XIVDialogParm parm = new XIVRenameDialogParam("", system);
		parm.setReturnString("");
		parm.setObjectType(ObjectsManager.ObjectType.IP_ACCESS_GROUP);
		parm.setMaxLength(system.getSysDefs().getIpAccessGroupsNameLength());
		String title = BundleManager.getInstance().getMessage(Resource.messages, "CREATE_IP_ACCESS_GROUP");
		String message = BundleManager.getInstance().getMessage(Resource.messages, "CREATE_IP_ACCESS_GROUP_MESSAGE");

		XIVDialog createDialog = new XIVDialog(title, message, 2, 3, parm);
		createDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.setModalDialogIsOpened(true);
		createDialog.setVisible(true);
		XIVPortal.setModalDialogIsOpened(false);

		// Read after the dialog closes. It stays empty unless a name was entered.
		String newName = parm.getReturnString();

		if (Util.isEmpty(newName)) {
			return;
		}

		log.debug("Going to create Ip access group " + newName);
		String fullCommand = IP_ACCESS_GROUP_CREATE + "access_group=" + StorageUtil.addQuoteToName(newName);

		StorageFunctions.runSetCommand(system, this.getElement(), IP_ACCESS_GROUP_CREATE, fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null);
	}

	/**
	 * Enabled while the system has fewer IP access groups than it allows.
	 * At the maximum the reason is set, so the disabled action shows why.
	 */
	@Override
	public boolean isEnabled() {

		if (!super.isEnabled()) {
			return false;
		}

		SystemState system = getSystemFromSelectedObject();
		// With no system resolved, the action stays enabled and the limit check is skipped.
		if (system != null) {
			int maxGroups = XIVState.getSystemDefs(system).getMaxIpAccessGroups();
			int groups = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.IP_ACCESS_GROUP).size();
			if (groups >= maxGroups) {
				this.setReasonId(ActionReasons.ReasonIDs.MAX_ACCESS_GROUPS_DEFINED);
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isPermanent() {

		return true;
	}

	@Override
	public Image[] getIcons() {

		return XIVImages.barIconAdd;
	}

}
