/*
 * Shows a popup menu with two choices, add a destination or add a destination group, anchored on
 * the destinations panel. A new menu and new action instances bound to the same list element are
 * built on every invocation. The action is enabled when no destination events are pending.
 */
package com.obtaren.event.destinations.actions;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.event.destinations.Destinations;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVListsDialogXModelAction;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class ActionDestinationsShowAddMenu.
 */
public class ActionDestinationsShowAddMenu extends XIVListsDialogXModelAction {

    private static final long serialVersionUID = 12L;

    private static final String DISPLAY_NAME = ActionConstants.ADD;

    public ActionDestinationsShowAddMenu(XIVListsDialogXModel element) {
        super(DISPLAY_NAME, element, ActionDestinationsShowAddMenu.class.getCanonicalName());

    }

    /**
     * Built fresh on each call, so each child action is created against the current element.
     */
    private XIVPopUpMenusObject getAddMenu() {
        List<XIVAction<?>> addActions = new ArrayList<XIVAction<?>>();

        addActions.add(new ActionDestinationAdd(getElement()));
        addActions.add(new ActionDestinationGroupAdd(getElement()));
        // The order of the list sets the menu order, with destination before group.
        return new XIVPopUpMenusDynamicObject(addActions, null);
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        XIVPopUpMenusObject addMenu = getAddMenu();
        // The root size is set before showing, with a width of 1024 and the preloaded minimum
        // window height.
        addMenu.setRootComponentSize(1024, XIVPreloadImages.winMinHeight);

        // The cast requires the element to be a Destinations view that exposes this panel.
        Container parent = ((Destinations) getElement()).getJPanelAllCC();
        // The menu opens at fixed coordinates inside the panel, not at the mouse position.
        addMenu.show(parent, 565, 73, true);
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconAdd;
    }

    @Override
    public boolean isEnabled() {
        // No selection is needed, because both menu entries create new objects.
        return super.isEnabled() && isAllEventsClear(Constants.TREE_2_EVENTS_DESTINATION);
    }

}
