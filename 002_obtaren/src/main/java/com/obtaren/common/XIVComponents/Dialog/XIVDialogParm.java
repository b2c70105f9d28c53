/*
 * A mutable parameter holder for XIVDialog: plain getter and setter pairs over fields with fixed
 * defaults, plus no-op implementations of the validation callback interface. Nothing in the class
 * reads its own fields, so every value stays as set until another setter replaces it.
 * callBackValidation always answers VALID and every message getter returns null, so a subclass has
 * to override them to reject input or show text. getSystem is the one getter that stores nothing;
 * it reads the current system from global state on each call.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.core.common.util.Pair;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Anybody that wants to use XIVDialog should create this object with it's
 * methods and data. If it needs to set additional data usually when the class
 * is constructed, it can add additional fields
 */
public class XIVDialogParm implements XIVDialogCallBackValidationInterface {

	/**
	 * Until a setter runs, the two booleans read false, the strings null, returnInt -1 and
	 * returnObjects null, so a reader can tell an unset int from any non-negative value stored
	 * later.
	 */
	private boolean returnBoolean = false;
	private boolean returnChecked = false;
	private String returnString = null;
	private String string2 = null;
	private int returnInt = -1;
	private Object[] returnObjects = null;

	// arrays
	// list for the combo box
	private Object[] list = null;
	// array to count the selected lines
	private int[] selectedItems = null;
	// selected index in current combo box
	private int selectedComboIndex = 0;
	// table reference
	private Vector refTable = null;
	// the column number inside the table
	private int tableColumn = -1;
	// the second column number inside the table
	private int tableColumn2 = -1;
	/**
	 * Defaults to 63 unless setMaxLength is called; this class only stores the limit and never
	 * applies it to any string.
	 */
	private int maxLength = 63;

	// another string when we want to compare two names instead of one
	private String comparableText = null;
	/**
	 * Stays null until setObjectType is called.
	 */
	private ObjectsManager.ObjectType objectType = null;

	// parameters for hierarchy combo box
	private Collection<Pair<String, Object>> hierarchyCBItems = null;
	/**
	 * The four hierarchy maps and the item collection are all null until one of the
	 * setHierarchyCBData overloads runs.
	 */
	private Map<String, Object> hierarchyCBActiveParentsMap = null;
	private Map<Object, String> hierarchyCBInvalidObjects = null;
	private Map<Object, String> hierarchyCBAlertingObjects = null;
	/**
	 * The chosen hierarchy object and its string form are kept in two separate fields, and the two
	 * setters never update each other.
	 */
	private Object hierarchyCBReturnObject = null;
	private String hierarchyCBReturnObjectAsString = null;

	private String errorTextWhenRenameToSameName = null;

	private int dialogWidthAddition = 0;

	private int dialogHeightAddition = 0;
	private ImageIcon alternateDialogIcon = null;

	private String disabledItemTooltip = null;

	/**
	 * Boxed so that null can mean setDisabledAccordingToCheckBox was never called, which is
	 * different from a stored false.
	 */
	private Boolean disableWhenChecked = null;
	private String disableCheckboxMessage = null;

	/**
	 * Boxed, unlike dialogHeightAddition, which defaults to 0; null here means no fixed delta was
	 * ever set.
	 */
	private Integer fixedHeightDelta = null;

	/**
	 * Nothing is cached, so the result is whichever system XIVState holds as current at the moment
	 * of the call, not at construction.
	 */
	public SystemState getSystem() {
		return XIVState.getCurrentSystem();
	}

	public boolean isReturnBoolean() {
		return returnBoolean;
	}

	/**
	 * Sets the flag and its message together; no other method writes either field.
	 */
	public void setDisabledAccordingToCheckBox(boolean disabledWhenChecked,
			String disabledMessage) {
		this.disableWhenChecked = disabledWhenChecked;
		this.disableCheckboxMessage = disabledMessage;
	}

	public Boolean getDisableWhenChecked() {
		return disableWhenChecked;
	}

	public String getDisableCheckboxMessage() {
		return disableCheckboxMessage;
	}

	public void setReturnBoolean(boolean returnBoolean) {
		this.returnBoolean = returnBoolean;
	}

	public boolean isReturnChecked() {
		return returnChecked;
	}

	public void setReturnChecked(boolean returnChecked) {
		this.returnChecked = returnChecked;
	}

	public int getReturnInt() {
		return returnInt;
	}

	public void setReturnInt(int returnInt) {
		this.returnInt = returnInt;
	}

	public String getReturnString() {
		return returnString;
	}

	public String getString2() {
		return string2;
	}

	public void setReturnString(String returnString) {
		this.returnString = returnString;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}

	public Object[] getList() {
		return list;
	}

	public void setList(Object[] list) {
		this.list = list;
	}

	public Collection<Pair<String, Object>> getHierarchyCBItems() {
		return hierarchyCBItems;
	}

	public Map<String, Object> getHierarchyCBActiveParentsMap() {
		return hierarchyCBActiveParentsMap;
	}

	public Map<Object, String> getHierarchyCBInvalidObjectsMap() {
		return hierarchyCBInvalidObjects;
	}

	public Map<Object, String> getHierarchyCBAlertingObjectsMap() {
		return hierarchyCBAlertingObjects;
	}

	/**
	 * Passes a new empty HashMap as the alerting map. After this overload,
	 * getHierarchyCBAlertingObjectsMap returns an empty map rather than null.
	 */
	public void setHierarchyCBData(Collection<Pair<String, Object>> hierarchyCBItems,
			Map<String, Object> hierarchyCBActiveParentsMap,
			Map<Object, String> hierarchyCBInvalidObjects) {
		setHierarchyCBData(hierarchyCBItems, hierarchyCBActiveParentsMap,
				hierarchyCBInvalidObjects, new HashMap<Object, String>());
	}

	/**
	 * Stores the caller's collection and maps themselves. Any later change the caller makes to
	 * them shows through the getters.
	 */
	public void setHierarchyCBData(Collection<Pair<String, Object>> hierarchyCBItems,
			Map<String, Object> hierarchyCBActiveParentsMap,
			Map<Object, String> hierarchyCBInvalidObjects,
			Map<Object, String> hierarchyCBAlertingObjects) {
		this.hierarchyCBItems = hierarchyCBItems;
		this.hierarchyCBActiveParentsMap = hierarchyCBActiveParentsMap;
		this.hierarchyCBInvalidObjects = hierarchyCBInvalidObjects;
		this.hierarchyCBAlertingObjects = hierarchyCBAlertingObjects;
	}

	public void setSelectedItems(int[] selectedItems) {
		this.selectedItems = selectedItems;
	}

	public void setSelectedComboIndex(int selectedComboIndex) {
		this.selectedComboIndex = selectedComboIndex;
	}

	public int[] getSelectedItems() {
		return selectedItems;
	}

	public int getSelectedComboIndex() {
		return selectedComboIndex;
	}

	public void setRefTable(Vector refTable) {
		this.refTable = refTable;
	}

	public Vector getRefTable() {
		return refTable;
	}

	public void setTableColumn(int tableColumn) {
		this.tableColumn = tableColumn;
	}

	public void setTableColumn2(int tableColumn2) {
		this.tableColumn2 = tableColumn2;
	}

	public int getTableColumn() {
		return tableColumn;
	}

	public int getTableColumn2() {
		return tableColumn2;
	}

	public Object[] getReturnObjects() {
		return returnObjects;
	}

	public void setReturnObjects(Object[] returnObjects) {
		this.returnObjects = returnObjects;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Writes comparableText, the field that getComparableText returns.
	 */
	public void setComparableName(String comparableText) {
		this.comparableText = comparableText;
	}

	public String getComparableText() {
		return comparableText;
	}

	public void setObjectType(ObjectsManager.ObjectType objectType) {
		this.objectType = objectType;
	}

	public ObjectsManager.ObjectType getObjectType() {
		return objectType;
	}

	public Object getHierarchyCBReturnObject() {
		return hierarchyCBReturnObject;
	}

	public void setHierarchyCBReturnObject(Object hierarchyCBReturnObject) {
		this.hierarchyCBReturnObject = hierarchyCBReturnObject;
	}

	public String getHierarchyCBReturnObjectAsString() {
		return hierarchyCBReturnObjectAsString;
	}

	public void setHierarchyCBReturnObjectAsString(String hierarchyCBReturnObjectAsString) {
		this.hierarchyCBReturnObjectAsString = hierarchyCBReturnObjectAsString;
	}

	/**
	 * Ignores all three arguments and returns VALID. Any real check has to come from a subclass
	 * override.
	 */
	public ValidationState callBackValidation(Object objToValidate, boolean backgroundThread,
			XIVDialog parentDialog) {
		return ValidationState.VALID;
	}

	/**
	 * Null here and in the two message getters below; each is a default for a subclass to
	 * override.
	 */
	public String getValidationErrorMessage() {
		return null;
	}

	public String getValidationSuccessMessage() {
		return null;
	}

	public String getValidatingMessage() {
		return null;
	}

	public void setErrorTextWhenRenameToSameName(String errorText) {
		this.errorTextWhenRenameToSameName = errorText;
	}

	public String getErrorTextWhenRenameToSameName() {
		return this.errorTextWhenRenameToSameName;
	}

	public void setDialogWidthAddition(int extraWidth) {
		this.dialogWidthAddition = extraWidth;
	}

	public int getDialogWidthAddition() {
		return this.dialogWidthAddition;
	}

	public void setDialogHeightAddition(int extraHeight) {
		this.dialogHeightAddition = extraHeight;
	}

	public int getDialogHeightAddition() {
		return this.dialogHeightAddition;
	}

	public void setDialogFixedHeightDelta(Integer fixedHeightDelta) {
		this.fixedHeightDelta = fixedHeightDelta;
	}

	public Integer getDialogFixedHeightDelta() {
		return this.fixedHeightDelta;
	}

	public void setAlternateDialogIcon(ImageIcon alternateIcon) {
		this.alternateDialogIcon = alternateIcon;
	}

	public ImageIcon getAlternateDialogIcon() {
		return this.alternateDialogIcon;
	}

	/**
	 * Always null here; no field backs this getter.
	 */
	public String getExtraTextToShow() {
		return null;
	}

	public void setDisabledItemTooltip(String disabledItemTooltip) {
		this.disabledItemTooltip = disabledItemTooltip;
	}

	public String getDisabledItemTooltip() {
		return this.disabledItemTooltip;
	}

	/**
	 * Declared among the methods, but it is an ordinary field that stays null until
	 * setCheckBoxToolTip is called.
	 */
	private String checkboxToolTip;

	public String getCheckBoxTooltip() {
		return this.checkboxToolTip;
	}

	public void setCheckBoxToolTip(String checkboxToolTip) {
		this.checkboxToolTip = checkboxToolTip;
	}
}
