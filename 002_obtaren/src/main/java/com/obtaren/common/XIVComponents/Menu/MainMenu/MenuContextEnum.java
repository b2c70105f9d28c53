package com.obtaren.common.XIVComponents.Menu.MainMenu;

/**
 * menu context enum for building the menus structure
 *
 */
public enum MenuContextEnum {
    /**
     * Each bar menu passes this value on to its popup builder through getContext().
     */
    DEFAULT,
    DEMO,
    TECHNICIAN,
    SECURITY_ADMIN,
    OPS_ADMIN
}
