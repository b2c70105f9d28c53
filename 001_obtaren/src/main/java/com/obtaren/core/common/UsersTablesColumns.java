/*
 * Names the users-table columns, and each constant carries the header text that getColumnName
 * returns.
 */
package com.obtaren.core.common;

public enum UsersTablesColumns {
    TREE_CONTROL("Tree Control"),
    DATA_CONTROL("Data -> Control"), 
    NAME("Name"),
    CATEGORY("Category"),
    ROLE("LDAP Role"),
    GROUP("Group"),
    PHONE("Phone"),
    EMAIL("Email"),
    FULL_ACCESS("Full Access"),
    TYPE("Type"),
    INDEX("Index");

    private String columnName;

    /**
     * Stores the display label given in each constant's declaration.
     */
    UsersTablesColumns(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }
};
