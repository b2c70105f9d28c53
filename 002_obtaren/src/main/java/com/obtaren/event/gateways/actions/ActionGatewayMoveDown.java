/*
 * Table action that lowers the selected gateway by one position by calling
 * GatewaysUtils.reorderGateways with false as the direction flag; the Move Up action passes true.
 * It is enabled only when a single row is selected, that row is not the last and gateway events
 * are clear. A last-row selection records the LOWEST_PRIORITY reason.
 */
package com.obtaren.event.gateways.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.event.gateways.GatewaysUtils;
import com.obtaren.hardware.actions.ActionConstants;

import java.awt.Image;
import java.awt.event.ActionEvent;

public class ActionGatewayMoveDown extends ActionGateway
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.MOVE_DOWN;

    /**
     * Default constructor
     * 
     * @param element
     *            - table element
     */
    public ActionGatewayMoveDown(XIVListsDialogXModel element)
    {
        super(DISPLAY_NAME, element, ActionGatewayMoveDown.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        // The owning system is taken from the selected object, and false selects the downward
        // direction.
        GatewaysUtils.reorderGateways(getSystemFromSelectedObject(), getElement(), false);
    }

    @Override
    public Image[] getIcons()
    {
        return XIVImages.barIconMoveDown;
    }

    @Override
    public boolean isEnabled()
    {
        // The last-row check comes after the selection checks, so its reason is set only when
        // exactly one row is selected.
        return super.isEnabled() && isRowsSelected() && isOneRowSelected()
                && isNotAlreadyLowestPriority()
                && isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY);
    }

    private boolean isNotAlreadyLowestPriority()
    {
        // The last row index is rowCount - 1; with 5 rows, selecting row 4 disables the action.
        if (getElement().getList().getSelectedRow() == getElement().getXModel().getRowCount() - 1)
        {
            setReasonId(ActionReasons.ReasonIDs.LOWEST_PRIORITY);
            return false;
        }
        return true;
    }
}
