/*
 * List item that adds an optional parent name to the value, enabled, bold and tooltip state of
 * XIVListString; the short constructor leaves the parent null and the item not bold.
 */
package com.obtaren.common.XIVComponents.List;

public class XIVComboItem extends XIVListString {

  protected String parentName;

  public XIVComboItem(Object value, boolean isEnabled, String tooltip) {
    this(value, isEnabled, false, tooltip, null);
  }

  public XIVComboItem(Object value, boolean isEnabled, boolean isBold, String tooltip, String parentName) {
    super(value, isEnabled, isBold, tooltip);
    this.parentName = parentName;
  }

  public String getParent() {
    return parentName;
  }

}
