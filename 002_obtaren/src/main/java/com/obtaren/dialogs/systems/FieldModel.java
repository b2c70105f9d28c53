/*
 * Holds one system property for a dialog field, combining the value read from the system with a
 * value the user has configured. Subclasses supply getRawValue, and getActualValue turns it into
 * display form. getValue picks the configured value, else the actual value, else the first legal
 * value, and getServerValue maps that choice back to server form. isModified compares the actual
 * value with that choice. The remaining getters give permissive or empty defaults for subclasses
 * to override.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.common.XIVComponents.Menu.PopupMenus.PopupMenuesQueryUtil;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.state.SystemState;

public abstract class FieldModel implements Validator
{
	private String property;
	/**
	 * Null means the user has entered nothing, so getValue falls back to the system value.
	 */
	public String configuredValue = null;
	private String tooltip = null;
	private String additionalTextBelowField = null;
	/**
	 * Returned by getPiiKey, and subclasses may override that method to return their own key.
	 */
	protected String piiKey = "YES_NO_COMBO";
	/**
	 * Read only through isConfigurable(), so a subclass that overrides that method bypasses this
	 * flag and setConfigurable.
	 */
	boolean isConfigurable = true;
	private boolean isMandatory = false;
	
	
	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}
	
	public FieldModel(String property, boolean configurable) 
	{
		this.property = property;
		this.isConfigurable = configurable;
	}
	
	public FieldModel(String property)
	{
		this(property, true);
	}
	
	public String getProperty()
	{
		return property;
	}
	
	/**
	 * This method is responsible to get the actual value.
	 * It always read the actual value
	 * @return the raw value converted to its display form
	 */
	public String getActualValue()
	{
		String rawVal = getRawValue();
		return convertServerValueToDisplayValue(rawVal);
	}
	
	/**
	 * This method is responsible to get the actual value on the system
	 * It always read the actual value
	 * @return The server value.
	 */
	public abstract String getRawValue();
	
	/**
	 * Null means there is no fixed choice list, and getFirstLegalValue then yields null too.
	 */
	public String[] getLegalValues()
	{
		return null;
	}
	
	public boolean shouldSortLegalValues()
	{
		return true;
	}	
	
	public boolean isSecured()
	{
		return false;
	}
	
	public boolean isMandatory() {
		return isMandatory;
	}
	
	public Boolean isActive()
	{
		return true;
	}
	
	public String getCommandForSet()
	{
		return null;
	}
	
	@Override
	public String checkValidityOfInput(String configuredVal)
	{
		return null;
	}
	
	public boolean isConfigurable()
	{
		return isConfigurable;
	}

	public void setConfigurable(boolean isConfigurable) {
		this.isConfigurable = isConfigurable;
	}

	/**
	 * 
	 * @return the actual value that configured to the server.
	 */
	public String getServerValue() 
	{
		String value=getValue();
		return convertDisplayValueToServerValue(value);
	}
	
	public String convertDisplayValueToServerValue(String value)
	{
		return value;
	}

	public String convertServerValueToDisplayValue(String actualVal)
	{
		return actualVal;
	}	
	
	/**
	 * Precedence is the configured value (only while isConfigurable() is true), then the actual
	 * display value, then the first legal value. Example: not configurable, raw value null, legal
	 * values {"false","true"} gives "false".
	 */
	public String getValue() 
	{
		if (isConfigurable() && configuredValue != null) {
			return configuredValue;
		} 
		
		final String actualVal = getActualValue();
		if (actualVal == null)
		{
			return getFirstLegalValue();
		}
		return actualVal;
	}

	protected String getFirstLegalValue() {
		final String[] legalValues = getLegalValues();
		if (legalValues != null && legalValues.length>0)
		{
			return legalValues[0];
		}
		return null;
	}

	public void setConfiguredValue(String configuredValue) {
		this.configuredValue = configuredValue;
	}
	
	/**
	 * getValue substitutes the first legal value when the actual value is null. So a field with no
	 * system value but a non-empty legal list reports modified even when untouched.
	 */
	public boolean isModified()
	{
		final String actualValue = getActualValue();
		final String currentValue = getValue();
		return !isSame(actualValue, currentValue);
	}

	/**
	 * Null-tolerant equality: identical references, including both null, match. A null first
	 * against a non-null second does not match, and otherwise equals decides.
	 */
	public boolean isSame(Object first, Object second) {
		if (first==second)return true;
		if (first==null)return false;
		return first.equals(second);
	}	
	public boolean include(String value)
	{
		return true;
	}
	
	public void setTooltipText(String msg){
		tooltip = msg;
	}
	
	public String getTooltipText(){
		return tooltip;
	}
	
	public String getAdditionalTextBelowField(){
		return this.additionalTextBelowField;
	}
	
	public void setAdditionalTextBelowField(String additionalTextBelowField){
		this.additionalTextBelowField = additionalTextBelowField;
	}

	public String getPiiKey() {
		return piiKey;
	}
	
	/**
	 * Allowed in full mode, or when UserCategories allows storage-admin actions on this system.
	 */
	public boolean isUserAllowedForField(SystemState system)
	{
		return PopupMenuesQueryUtil.isFullMode() || UserCategories.allowActionsForStorageAdmin(system);
	}
	
	public String getExtraInformationTextToShow()
	{
		return null;
	}
}
