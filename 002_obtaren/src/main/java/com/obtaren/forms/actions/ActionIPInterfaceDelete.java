package com.obtaren.forms.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

/**
 * Deletes the selected IP interfaces. Enabled only while none of them holds a connection.
 */
public class ActionIPInterfaceDelete extends XIVFrameWithHierarchcalObjectAction{

	private static final long	serialVersionUID	= 12L;
	private static final String		DISPLAY_NAME		= ActionConstants.DELETE;

	/** Default Ctor */
    public ActionIPInterfaceDelete(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element, ActionIPInterfaceDelete.class.getCanonicalName());

	}

    @Override
    public void doActionPerformed(ActionEvent e) {
        // More than one selected row uses the multi-delete path; otherwise only the single
        // selected row is deleted.
        if (getElement().getSelectedRowCount() > 1) {
            deleteMultiIPInterfaceISCSI();
        } else {
            deleteIPInterfaceISCSI();
        }
	}

	/**
	 * Delete multiple iSCSI interface.
	 */

    @SuppressWarnings("unchecked")
    private void deleteMultiIPInterfaceISCSI() {
        ArrayList<XIVAbstractObject> selectedIPIs = getElement().getSelectedRowObjects();
        IPInterfaceUtils.deleteMultipleIPInterfaces(selectedIPIs, (XIVAbstractInternalFrameWithXTable) getElement(),
                (XIVAbstractInternalFrameWithXTable) getElement());

	}

	/**
	 * Delete single iSCSI interface.
	 */
    private void deleteIPInterfaceISCSI() {
		IPInterface ipi = (IPInterface) getElement().getSelectedRowObject();
        IPInterfaceUtils.deleteIPInterface(ipi, getElement());
    }

    /**
     * Check if none of the IPInterfaces hold connection and can be enabled for
     * deletion
     * 
     * @return if none of the IPInterfaces hold connection
     */
    private boolean isNoIPIHasConnection() {
        if (IPInterfaceUtils.isNoIPInterfaceHasConnection(getElement().getSelectedRowObjects()))
            return true;
        // The reason ID is set only on failure, so the disabled action can report why.
        setReasonId(ActionReasons.ReasonIDs.IPI_HAS_CONNECTION);
        return false;
    }

    /** This action is enabled only when none of the selected iSCSI interfaces holds a connection. */
    @Override
    public boolean isEnabled() {
        // Short-circuits: the connection check and its reason ID run only when the base action is
        // enabled.
        return super.isEnabled() && (isNoIPIHasConnection());
    }

}
