/*
 * Edits the single iSCSI interface selected in the hosting frame's table by passing it to
 * IPInterfaceUtils.editIPInterface. isEnabled adds a one-row check to the base conditions, so the
 * action runs only when getSelectedRowObject refers to exactly one row.
 */
package com.obtaren.forms.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;

public class ActionIPInterfaceEdit extends XIVFrameWithHierarchcalObjectAction
{

    
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.EDIT;

    
    /** Default Ctor */
    public ActionIPInterfaceEdit(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, ActionIPInterfaceEdit.class.getCanonicalName());
    }

    /**
     * Edit a single iSCSI interface.
     */
    private void editIPInterfaceISCSI() {
        // The cast assumes the frame's rows are IPInterface objects.
        IPInterface theIPInterface = (IPInterface) getElement().getSelectedRowObject();
        IPInterfaceUtils.editIPInterface(theIPInterface);
    }

    /**
     * Do action
     */
    @Override
    public void doActionPerformed(ActionEvent e) {
        editIPInterfaceISCSI();
    }

    /** This action is enabled only when one iSCSI interface is selected. */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isOneRowSelected();
    }
}
