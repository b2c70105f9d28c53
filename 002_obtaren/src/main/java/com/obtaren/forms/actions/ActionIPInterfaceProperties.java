/*
 * Shows the properties of the one iSCSI interface selected in the hosting frame through
 * IPInterfaceUtils. It is enabled only when exactly one row is selected.
 */
package com.obtaren.forms.actions;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.forms.IPInterfaceUtils;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.event.ActionEvent;

public class ActionIPInterfaceProperties extends XIVFrameWithHierarchcalObjectAction
{
    private static final long serialVersionUID = 12L;
    private static final String DISPLAY_NAME = ActionConstants.PROPERTIES;

    /** Default Ctor */
    public ActionIPInterfaceProperties(XIVAbstractInternalFrameWithXTable element) {
        super(DISPLAY_NAME, element, ActionIPInterfaceProperties.class.getCanonicalName());
        // The action is allowed for read-only users, is permanent, and still works for
        // disconnected systems that have cached data.
        setAllowedForReadOnly(true);
        setPermanent(true);
        setAllowedForDisconnectedSystemWithCachedData(true);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The cast assumes the selected row is an IPInterface.
        IPInterface theIPInterface = (IPInterface) getElement().getSelectedRowObject();
        IPInterfaceUtils.showIPInterfaceProperties(theIPInterface);
    }

    /** This action is enabled only when one iSCSI interface is selected. */
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && isOneRowSelected();
    }

}
