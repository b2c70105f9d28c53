/*
 * Table action that raises the selected gateway by one position by calling
 * GatewaysUtils.reorderGateways with true as the direction flag. It is enabled only when a single
 * row is selected, that row is not the first and gateway events are clear. A first-row selection
 * records the HIGHEST_PRIORITY reason.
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

public class ActionGatewayMoveUp extends ActionGateway
{
    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.MOVE_UP;

    /**
     * Default constructor
     * 
     * @param element
     *            - table element
     */
    public ActionGatewayMoveUp(XIVListsDialogXModel element)
    {
        super(DISPLAY_NAME, element, ActionGatewayMoveUp.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e)
    {
        // The owning system is taken from the selected object, and true selects the upward
        // direction.
        GatewaysUtils.reorderGateways(getSystemFromSelectedObject(), getElement(), true);
    }

    @Override
    public Image[] getIcons()
    {
        return XIVImages.barIconMoveUp;
    }

    @Override
    public boolean isEnabled()
    {
        // && short-circuits, so the first-row reason is set only after the one-row checks pass.
        return super.isEnabled() && isRowsSelected() && isOneRowSelected()
                && isNotAlreadyHighestPriority()
                && isAllEventsClear(Constants.TREE_2_EVENTS_GATEWAY);
    }

    private boolean isNotAlreadyHighestPriority()
    {
        // Row 0 is the top of the table, so nothing can move above it.
        if (getElement().getList().getSelectedRow() == 0)
        {
            setReasonId(ActionReasons.ReasonIDs.HIGHEST_PRIORITY);
            return false;
        }
        return true;
    }
}
