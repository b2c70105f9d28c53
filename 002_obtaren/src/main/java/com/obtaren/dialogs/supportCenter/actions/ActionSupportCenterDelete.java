/*
 * Deletes every selected support center after a single confirmation. The message names the center
 * when one is selected and uses a generic text when several are. One delete command per center is
 * then sent in selection order, and the table is refreshed afterwards.
 */
package com.obtaren.dialogs.supportCenter.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.SupportCenter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class ActionSupportCenterDelete.
 */
public class ActionSupportCenterDelete extends AbstractActionSupportCenter {

	private static final Logger log = Logger
			.getLogger(ActionSupportCenterDelete.class);

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 12L;

	/** The Constant DISPLAY_NAME. */
	private static final String DISPLAY_NAME = BundleManager.getInstance()
			.getMessage(Resource.actions, "DELETE_SUPPORT_CENTER");

	/**
	 * Instantiates a new action support center delete.
	 * 
	 * @param element
	 *            the element
	 */
	public ActionSupportCenterDelete(SupportCenterDialog element) {
		super(DISPLAY_NAME, element, ActionSupportCenterDelete.class
				.getCanonicalName());
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		deleteSupportCenters();
		getElement().getChangesAndRefreshTable();
	}

	/**
	 * Delete the selected support centers.
	 */
	private void deleteSupportCenters() {
		List<Object> selectedSupportCenters = getElement()
				.getSelectedObjects();
		String fullCommand = "";
		String message = "";
		// The first selection is read before the size test, so this depends on at least one row
		// being selected, which isEnabled gates through isRowsSelected.
		String supportCenterName = ((SupportCenter) (selectedSupportCenters
				.get(0))).getName();

		if (selectedSupportCenters.size() == 1) {
			message = XIVProperties.getInstance().getMessageProperty(
					"SUPPORT_CENTER_DELETE_1", supportCenterName);
		} else {
			message = XIVProperties.getInstance().getMessageProperty(
					"SUPPORT_CENTER_DELETE_MANY");
		}

		// Declining returns before any command is sent, though doActionPerformed still asks for a
		// table refresh.
		if (!MessageDialogs.confirmMessage(message, DISPLAY_NAME, false)) {
			return;
		}

		log.debug("deleting");
		for (Object oneSupportCenter : selectedSupportCenters) {

			supportCenterName = ((SupportCenter) oneSupportCenter).getName();
			log.debug("Going to delete support center " + supportCenterName);
			// The name is passed through StorageUtil.addQuoteToName before being appended as the
			// support_center value.
			fullCommand = "support_center_delete support_center="
					+ StorageUtil.addQuoteToName(supportCenterName);
			// isLast is true for the entry equal to the final selected object and is handed to
			// runSetCommand with the command.
			boolean isLast = selectedSupportCenters.get(
					selectedSupportCenters.size() - 1).equals(oneSupportCenter);
			if (!StorageFunctions.runSetCommand(getElement(), "support_center_delete ", fullCommand, false, isLast)) {
				// The loop stops at the first failed command. With three centers selected and the
				// second failing, the third is never sent.
				break;
			}
		}

	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconDelete;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && isRowsSelected();
	}

}
