package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.XIVProperties;
import com.obtaren.XIVToolTips;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVComponents.Menu.State.XIVButtonsState;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeButtonState;
import com.obtaren.common.XIVComponents.Menu.State.XIVTreeTableButtonState;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

/***
 * Base class for Popup Menus, contains the implementation of all common(global) tests
 * @see XIVState
 */
@SuppressWarnings("rawtypes")
public abstract class XIVPopUpMenusObject extends XIVPopupMenu {

    private static final long serialVersionUID = 12L;

    public XIVPopUpMenusObject(boolean isNested) {
        super(isNested);
    }

    public XIVPopUpMenusObject(String context) {

    }

    public XIVPopUpMenusObject(ActionListener listener) {

    }

    private String type;

    /***
     * Builds the items of the popup menu of the given type (and sub type, when not null) that the
     * menus XML holds for the frame of the given class, for the version of the current system.
     * The listener receives the actions of the items.
     */
    public XIVPopUpMenusObject(String type, String subType, String fullClassName, ActionListener listener) {
        this.type = type;
        XIVToolTips.getInstance().buildpopUpMenu(this, getClassName(fullClassName), listener, type, subType, XIVState.getCurrentSystem().getSystemVersion());
    }

    public String getType() {
        return type;
    }

    /***
     * this method is used for getting the full Path (i.e. with package) and return the class name
     *
     * @param fullName
     * @return
     */
    public String getClassName(String fullName) {
        // The text after the last dot is returned, e.g. "a.b.Menu" gives "Menu". With no dot,
        // lastIndexOf gives -1, so the whole string is returned.
        return fullName.substring(fullName.lastIndexOf(".") + 1);
    }


    /***
     * This method is used to return false if all selected nodes in the tree are not the same type.
     *
     * @param state
     * @return
     */
    public boolean checkIfAllTreeNodesAreTheSameType(XIVTreeButtonState state) {
        // if there is no or just one item selected the test should be passed
        if (state.isNoItemSelected() || state.isOneItemSelected()) return true;

        // -2 marks "no node seen yet", so the first node is only recorded and never compared.
        // Object types must never be -2, or such a node would skip the comparison. For example,
        // types 3, 3, 5 pass the first two nodes and fail at the third.
        int lastType = -2;
        @SuppressWarnings("unchecked")
        Vector<NodeObject> selectedItems = state.getSelectedTreeNodes();
        for (int i = 0; i < selectedItems.size(); i++) {
            NodeObject nodeData = (NodeObject) state.getSelectedTreeNodes().get(i);
            if (lastType != -2) {
                // not the first item to be checked
                if (!PopupMenuesQueryUtil.checkIfEqualAndUpdateObj1(lastType, nodeData.getObjectType())) {
                    // The check stops at the first node whose type differs from the previous one.
                    return false;
                }
            }
            lastType = nodeData.getObjectType();
        }
        return true;
    }

    /***
     * This method is used to check if actions are allowed for the application admin.
     *
     * @param menuelem
     * @return
     */
    public boolean isAllowActionsForAppAdmin(XIVTooltipExtendedMenuItem menuelem) {
        // On refusal only the tooltip is set, and the item's enabled flag is left to the caller.
        if (UserCategories.allowActionsForAppAdmin()) return true;
        menuelem.setToolTip("NOT_AUTHORIZED");
        return false;
    }

    /***
     * This method is used for activate buttons by role
     *
     * @param menuelem Menu item
     * @return
     */
    public boolean isTechUserOrXIV(XIVTooltipExtendedMenuItem menuelem) {
        if ((UserCategories.isTechUser()) || (UserCategories.isXIVUser())) {
            return true;
        } else {
            // Only the tooltip text is changed here, and enabling stays with the caller, unlike
            // isFullMode and notInDemoMode.
            menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
            return false;
        }
    }


    /***
     * This method is used for activate buttons by role
     *
     * @param menuelem Menu item
     * @return
     */
    public boolean isTechUserOrXIV(XIVTooltipExtendedMenuItem menuelem, SystemState system) {
        // The roles are checked against the given system rather than the current one.
        if ((UserCategories.isTechUser(system)) || (UserCategories.isXIVUser(system))) {
            return true;
        } else {
            menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
            return false;
        }
    }

    /**
     * storage admin(not application admin) support
     *
     * @param menuelem
     * @return
     */
    public boolean isStorageAdminUserOrXIV(XIVTooltipExtendedMenuItem menuelem) {
        // storage admin(not application admin) support
        if ((UserCategories.isStorageAdminUser()) || (UserCategories.isXIVUser())) {
            return true;
        } else {
            menuelem.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED"));
            return false;
        }
    }

    /***
     * This method is used to check if it isTechUser
     *
     * @param menuelem Menu item
     * @return
     */
    public boolean isNotTechUser(XIVTooltipExtendedMenuItem menuelem) {
        if (!UserCategories.isTechUser()) {
            return true;
        }
        menuelem.setToolTip("TECH_USER");
        return false;
    }

    /***
     * This method is used to check if it is not Operator User.
     *
     * @param menuelem Menu item
     * @return
     */
    public boolean isNotOperatorUser(XIVTooltipExtendedMenuItem menuelem) {
        // The operator role is checked against the current system.
        if (!UserCategories.isOperatorUser(XIVState.getCurrentSystem())) {
            return true;
        }
        menuelem.setToolTip("OPS_ADMIN_USER");
        return false;
    }


    /***
     * This method is used to check if we are in the full mode
     * (mode 2 or 4, and not in demo mode)
     *
     * @return
     */
    public static boolean isFullMode() {

        // Only modes 2 and 4 count as full, and demo mode overrides either of them. This needs a
        // current system, because unlike isReadOnly there is no null check here.
        return ((XIVState.getCurrentSystem().getMode() == 2) || (XIVState.getCurrentSystem().getMode() == 4)) && !XIVPortal.isDemoMode();
    }

    /**
     * This method is used to check if we are in the full mode
     * with disable and tooltip
     *
     * @return
     */
    public boolean isFullMode(XIVTooltipExtendedMenuItem menuelem) {
        if (isFullMode()) {
            return true;
        } else {
            // The item is disabled here as well as returning false, so callers need not disable it
            // again.
            menuelem.setEnabled(false);
            String notPermited = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
            String demoMode = XIVProperties.getInstance().getTooltipProperty("DEMO_MODE");
            // In demo mode isFullMode always fails whatever the mode is, so the demo tooltip takes
            // precedence over the generic not-permitted text.
            menuelem.setToolTip(XIVPortal.isDemoMode() ? demoMode : notPermited);

            return false;
        }
    }

    /**
     * This method is used to check if we are in the demo mode
     * with disable and tooltip
     *
     * @return
     */
    public boolean notInDemoMode(XIVTooltipExtendedMenuItem menuelem) {
        if (!XIVPortal.isDemoMode()) {
            return true;
        } else {
            menuelem.setEnabled(false);
            menuelem.setToolTip(XIVProperties.getInstance().getTooltipProperty("DEMO_MODE"));

            return false;
        }
    }

    /***
     * This method is used to check whether the current user is a read only user
     *
     * @return True - when read only, false otherwise (also when there is no current system)
     */
    public static boolean isReadOnly() {
        SystemState currentSystem = XIVState.getCurrentSystem();
        // With no current system the user is not treated as read-only, so read-only checks let
        // actions through.
        if (currentSystem == null) return false;

        return UserCategories.isReadOnlyUser(currentSystem);
    }


    /***
     * This method is used to check either an object selected in the tree is valid
     * and the user is not in read only mode
     *
     * @param menuelem Menu item
     * @param state
     * @return
     */
    public boolean isPossibleActionForTree(XIVTooltipExtendedMenuItem menuelem, XIVTreeButtonState state) {
        // we need to perform a few tests: 
        // 1 - only object with the same type are allow to be multiselected
        // 2 - the current user should not be a read only user

        // test 1
        if (checkIfAllTreeNodesAreTheSameType(state)) {
            // test 2
            if (!isReadOnly()) {
                return true;
            }
            menuelem.setEnabled(false);
            menuelem.setToolTip("READ_ONLY");
            return false;
        } else {
            menuelem.setEnabled(false);
            menuelem.setToolTip("WRONG_MULTI_SELECT");
            return false;
        }
    }


    public boolean isPossibleActionForTreeTable(XIVTooltipExtendedMenuItem menuelem, XIVTreeTableButtonState state) {

        // The multi-select check runs before the read-only check, so WRONG_MULTI_SELECT wins when
        // both would fail.
        if (PopupMenuesQueryUtil.isTreeTableMultiSelectValid(state)) {
            return isPossibleAction(menuelem, state);
        } else {
            menuelem.setEnabled(false);
            menuelem.setToolTip("WRONG_MULTI_SELECT");
            return false;
        }
    }


    /**
     * The result depends only on the read-only status of the current user, not on the state.
     */
    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {
        // we need to perform a few tests: 
        // the current user should not be a read only user

        // test 1
        if (!isReadOnly()) {
            return true;
        }
        menuelem.setEnabled(false);
        menuelem.setToolTip("READ_ONLY");
        return false;

    }

    public boolean isPossibleAction(XIVTooltipExtendedMenuItem menuelem) {
        if (!isReadOnly()) {
            return true;
        }
        menuelem.setEnabled(false);
        menuelem.setToolTip("READ_ONLY");
        return false;

    }

    /***
     * This method is used to check either the rows selected in the tree table are valid
     * and the user is not in read only mode
     *
     * @param menuelem Nested Menu
     * @param state
     * @return
     */
    public boolean isPossibleAction(XIVTooltipExtendedNestedMenu menuelem, XIVTreeTableButtonState state) {
        // we need to perform a few tests: 
        // 1 - only object with the same type are allow to be multiselected
        // 2 - the current user should not be a read only user

        // test 1
        if (PopupMenuesQueryUtil.checkIfAllRowsAreTheSameType(state)) {
            // The same order as the tree variant applies: the row type check comes first, then
            // read-only.
            if (!isReadOnly()) {
                return true;
            }
            menuelem.setEnabled(false);
            menuelem.setToolTip("READ_ONLY");
            return false;
        } else {
            menuelem.setEnabled(false);
            menuelem.setToolTip("WRONG_MULTI_SELECT");
            return false;
        }
    }

    /***
     * Abstract method that should be implemented in the inherited classes
     *
     * @param menuelem
     * @param state
     */
    abstract public void setEnabled(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state);

    /***
     * Abstract method that should be implemented in the inherited classes
     *
     * @param menuelem
     * @param state
     */
    abstract public void setEnabled(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state);

    @Override
    public void show(Component invoker, int x, int y) {
        // These overloads show the popup without applying any state. Use the XIVButtonsState
        // overloads to refresh the items first.
        show(invoker, x, y, false);
    }

    @Override
    public void show(Component invoker, int x, int y, boolean dialogPopup) {
        super.show(invoker, x, y, dialogPopup);
    }

    public void show(Component invoker, int x, int y, XIVButtonsState state) {
        show(invoker, x, y, false, state);
    }

    public void show(Component invoker, int x, int y, boolean dialogPopup, XIVButtonsState state) {
        // The state is applied to every item before the popup is sized and shown, so it opens with
        // up-to-date enabled flags and tooltips.
        setEnabled(state);
        updateSizeByVisibleItems();
        super.show(invoker, x, y, dialogPopup);
    }

    public boolean isNoItemSelected(XIVButtonsState state) {
        return state.isNoItemSelected();
    }

    public boolean isOneItemSelected(XIVButtonsState state) {
        return state.isOneItemSelected();
    }

    public boolean isOneItemSelected(XIVTooltipExtendedMenuItem menuelem, XIVButtonsState state) {
        if (isOneItemSelected(state)) {
            return true;
        }
        menuelem.setEnabled(false);
        menuelem.setToolTip("MULTI_SELECT");
        return false;
    }

    public boolean isOneItemSelected(XIVTooltipExtendedNestedMenu menuelem, XIVButtonsState state) {
        // Both zero and several selected items fail here and get the MULTI_SELECT tooltip.
        if (isOneItemSelected(state)) {
            return true;
        }
        menuelem.setEnabled(false);
        menuelem.setToolTip("MULTI_SELECT");
        return false;
    }

    private void setComponentsEnabled(XIVButtonsState state, Component[] components) {
        // Components of any other type are left untouched.
        for (Component menuelem : components) {
            if (menuelem instanceof XIVTooltipExtendedMenuItem) {
                setEnabled((XIVTooltipExtendedMenuItem) menuelem, state);
            } else if (menuelem instanceof XIVTooltipExtendedNestedMenu) {
                setEnabled((XIVTooltipExtendedNestedMenu) menuelem, state);
                // The nested menu itself is handled first, then its popup's components
                // recursively, so items at any depth receive setEnabled.
                setComponentsEnabled(state, ((XIVTooltipExtendedNestedMenu) menuelem).getPopupMenu().getComponents());
            }
        }
    }

    /***
     * Applies the enabled state to all menu items, including the items of nested menus
     */
    public void setEnabled(XIVButtonsState state) {
        setComponentsEnabled(state, this.getComponents());
    }


}
