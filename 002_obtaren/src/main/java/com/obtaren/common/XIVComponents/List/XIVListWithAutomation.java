/*
 * Adapts a Swing list to the automation API so items can be found by display text, checked for
 * enablement and located on screen. getAllNames builds the name list from the model and caches it
 * in allNames. getAreaByName, isChildEnabled and isShowingByName then search that cache, so
 * getAllNames must run first and again after the model changes.
 */
package com.obtaren.common.XIVComponents.List;

import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Table.XIVTableHeaderUI;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.windows.XIVPortal;
import com.obtaren.common.util.Util;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListModel;

public class XIVListWithAutomation<T> extends JList<T> implements AutomationAPI, XIVTooltipable {

	/**
	 * Set as the accessible name by both constructors.
	 */
	private String automationName = "List| Default list name";

	/**
	 * Filled only by getStringFromList through getAllNames, and null before the first call.
	 */
	private List<String> allNames;


	private static final long serialVersionUID = 12L;

	/**
	 * Creates the list over the given list model
	 */
	@SuppressWarnings("unchecked")
	public XIVListWithAutomation(DefaultListModel leftList) {
		super(leftList);

		AutomationUtils.setAccessibleName(this, automationName);
	}


	/**
	 * Creates the list over the given combo box model
	 */
	public XIVListWithAutomation(ComboBoxModel model) {
		super(model);

		AutomationUtils.setAccessibleName(this, automationName);
	}


	@Override
	public Rectangle getAreaByName(String areaName) {
		if (areaName == null){
			return null;					
		}

		Rectangle rect = null;

		int index = -1;
		int height = 0;

		// An empty list has no first cell, so the result is null. The first row's height is used
		// for every row.
		Rectangle firstCell = getCellBounds(0, 0);
		if (firstCell == null){
			return null;
		}
		height = firstCell.height;


		rect = getVisibleRect();
		index = allNames.indexOf(areaName);

		if (index < 0){
			return null;
		}

		int firstVisibleIndex = getFirstVisibleIndex();
		if ((getLastVisibleIndex() < index || firstVisibleIndex > index)) {
			return null;
		}

		// Rows are assumed equal in height. For example, index 5 with first visible row 3 and
		// 20-pixel rows gives 40 below the visible rectangle's top.
		int addY = (index - firstVisibleIndex) * height;

		return XIVPortal.convertRectToScreen(new Rectangle(rect.x,rect.y + addY, rect.width, height), this);
	}

	@Override
	public List<String> getAllNames() {
		return getStringFromList();
	}

	@Override
	public boolean isChildEnabled(String childName) {
		int childIndex = allNames.indexOf(childName);
		// An unknown name falls back to the whole list's enabled state.
		Object obj = childIndex < 0 ? null : getModel().getElementAt(childIndex);
		if(obj instanceof XIVListString){
			return isEnabled() && ((XIVListString) obj).isEnabled();
		}
		else{
			return isEnabled();
		}
	}

	@Override
	public String getValueByName(String name) {
		return null;
	}

	@Override
	public boolean isShowingByName(String name) {
		int index = allNames.indexOf(name);
		// Names outside the visible rows report false even when the list itself is showing.
		if(index < getFirstVisibleIndex() || index > getLastVisibleIndex()){
			return false;
		}
		return  isShowing();
	}

	private List<String> getStringFromList() {
		allNames = new ArrayList<String>();

		String itemString=null;
		T item;

		ListModel<T> model = getModel();
		for(int i=0; i < model.getSize(); i++)
		{
			item = model.getElementAt(i);

			// Hierarchy items are named "parent: value", or just the value when the parent is
			// empty.
			if (item instanceof XIVHierarchyFilterComboBox.PlainListItem) {
				XIVHierarchyFilterComboBox.PlainListItem pli = (XIVHierarchyFilterComboBox.PlainListItem)item;
				itemString = pli.getParent();
				if (Util.isEmpty(itemString)) {
					itemString = pli.getValue();
				} else {
					itemString = pli.getParent() + ": " + pli.getValue() ;
				}
			} else {
				itemString = (item).toString();
			}

			// Every name passes through getPiiColumnName before it is stored, so lookups must use
			// that form.
			allNames.add(XIVTableHeaderUI.getPiiColumnName(itemString));
		}

		return allNames;
	}

	@Override
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
}
