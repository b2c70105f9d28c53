/*
 * Renames the single selected iSCSI interface through IPInterfaceUtils and passes the hosting
 * frame along with it. The one-row check in isEnabled guarantees that getSelectedRowObject refers
 * to the only selected row.
 */
package com.obtaren.forms.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;

public class ActionIPInterfaceRename extends XIVFrameWithHierarchcalObjectAction {

    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.RENAME;

    public ActionIPInterfaceRename(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, ActionIPInterfaceRename.class.getCanonicalName());

    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        renameIPInterfaceISCSI();
    }

    /**
     * Rename single iSCSI interface.
     */
    private void renameIPInterfaceISCSI() {
        IPInterface theIPInterface = (IPInterface) getElement().getSelectedRowObject();
        // The element is cast back to the table-frame type the constructor took, which is why
        // renameIPInterface can accept it.
        IPInterfaceUtils.renameIPInterface(theIPInterface, (XIVAbstractInternalFrameWithXTable) getElement());
    }

    /** This action is enabled only when one iSCSI interface is selected. */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isOneRowSelected();
    }

}
