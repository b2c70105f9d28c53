/*
 * Shows events for all selected connected systems in one table, adding a system column whose
 * tooltip describes that system's hardware. When the selection changes, setSystems rebuilds the
 * per-system data map under systemsMapLock. It reuses data and EventsCmd frame entries for systems
 * still connected, and asks for events of other systems to be deleted. Clicking a system cell
 * switches to the all-events frame for that system and passes along the current filter values.
 * isSystemChanged compares the current selection with the map's keys to tell whether a rebuild is
 * due.
 */
package com.obtaren.event;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipSystemHW;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.event.actions.ActionSetup;
import com.obtaren.event.actions.ActionShowEmailConfigurations;
import com.obtaren.event.actions.ActionShowRuleConfigurationDialog;
import com.obtaren.manager.SystemsManager;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.XTableModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllEventsXFrame extends EventsXFrame {

	private static final long serialVersionUID = 12L;

	public AllEventsXFrame(String accessibleName) {
		super(true, accessibleName);
	}

	@Override
	protected void setModelColumns() {
		super.setModelColumns();
		XTableModel model = getModel();
		
		// Width is the pixel width of 29 'X' characters in the table font, plus 16 pixels of
		// padding.
		int colWidth = getFontMetrics(table.getFont()).stringWidth("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
		colWidth += 16;

		// The system column is inserted at model index 4 and is always visible.
		model.addColumn(new AbstractXColumn("EVENTS.SYSTEM", colWidth, AbstractXColumn.XVisibility.ALWAYS, -1) {
			@Override
			public Object getValue(Object row) {
				if (row instanceof Event) {
					return ((Event) row).getSystemName();
				}
				// Non-Event rows show an empty cell.
				return "";
			}
			
			@Override
			public String getToolTipText(Object rowObj) {
				// A row of -1 means the pointer is not over a cell, and the default tooltip is
				// used instead.
				int row = AllEventsXFrame.this.table.getOverCellRow();
				if (rowObj instanceof XIVAbstractObject && row != -1) {
					int col = AllEventsXFrame.this.table.getOverCellColumn();
					Rectangle r = AllEventsXFrame.this.table.getCellRect(row, col, true);
					// Example: r.y 500, visible y 300, height 20 gives 500 - 300 + 10 - 100 = 110,
					// placing the tooltip 100 pixels above the cell centre.
					int oldTooltipY = r.y - AllEventsXFrame.this.table.getVisibleRect().y + (r.height / 2) - 100;
					int tooltipY = XIVToolTipSystemHW.fixTooltipYPosition(oldTooltipY, AllEventsXFrame.this.table);
					int tooltipX = XIVToolTipSystemHW.fixTooltipXPosition(r.x + 100, AllEventsXFrame.this.table);
					AllEventsXFrame.this.table.putClientProperty("tooltipLocation", new Point(tooltipX, AllEventsXFrame.this.table.getVisibleRect().y + tooltipY));
					// The system is looked up by the event's first IP and system name.
					SystemState sys = SystemsManager.getInstance().getSystem(((Event)rowObj).getSystemFirstIp(), ((Event)rowObj).getSystemName());
					// Tells the tooltip whether X was shifted from r.x + 100 and by how far Y was
					// moved, so the tooltip can follow the adjusted position.
					return XIVToolTipSystemHW.getViewToolTipText(sys.getUniqueId(), tooltipX != r.x + 100, oldTooltipY - tooltipY);
				}
				return super.getToolTipText(rowObj);
			}
			
		}, 4);
	}
	@Override
	protected void setActivated() {
		// Direct mode uses the all-events title; otherwise the plain events title.
		setTitle(XIVState.isDirectMode() ? Constants.TITLE_ALL_EVENTS : Constants.TITLE_EVENTS);
		super.setActivated();
	}
	@Override
	public String getFrameTitle() {
		return Constants.TITLE_ALL_EVENTS;
	}

	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_ALL_EVENTS";
	}

	@Override
	protected void setSystems() {
		Set<SystemState> connectedSystems = new HashSet<SystemState>(XIVState.getSelectedConnectedSystems());
		// The whole rebuild runs under systemsMapLock so the map is never observed half-replaced.
		synchronized (systemsMapLock) {
			// On the first call there is no previous map, so an empty one stands in.
			Map<SystemState, EventsFrameData> oldSystemsDataMap = (systemsDataMap == null) ? new HashMap<SystemState, EventsFrameData>(1) : systemsDataMap;
			Map<SystemState, EventsCmdData> oldFrameMapData = new HashMap<SystemState, EventsCmdData>(oldSystemsDataMap.size());
			systemsDataMap = new HashMap<SystemState, EventsFrameData>(connectedSystems.size());
			for (SystemState systemState : connectedSystems) {
				EventsFrameData value = oldSystemsDataMap.get(systemState);
				// Still-connected systems keep their existing data; newly connected ones get a
				// fresh EventsFrameData.
				systemsDataMap.put(systemState, (value == null) ? new EventsFrameData() : value);
				if (value != null) {
					oldSystemsDataMap.remove(systemState);
					// Saves the EventsCmd frame-map entry of each kept system, so it can be
					// restored after initEventsState.
					oldFrameMapData.put(systemState, EventsCmd.getFrameMap(isAnAllSystemsFrame(null)).get(systemState));
				}
			}
			EventsCmd.initEventsState(getSystems(), isAnAllSystemsFrame(null));
			for (Iterator<SystemState> sysIt = oldFrameMapData.keySet().iterator(); sysIt.hasNext();) {
				SystemState system = sysIt.next();
				// Restores the saved entries for kept systems; newly connected systems keep
				// whatever initEventsState set.
				EventsCmd.getFrameMap(isAnAllSystemsFrame(null)).put(system, oldFrameMapData.get(system));
			}
			// Machine names of connected systems are collected, and deleteEventsOfSystems is given
			// the set to keep.
			Set<String> systemsToKeep = new HashSet<String>();
			for (SystemState keepSys : connectedSystems) {
				systemsToKeep.add(keepSys.getMachineName());
			}
			deleteEventsOfSystems(systemsToKeep);
		}
	}
	
	@Override
	protected boolean isSystemChanged() {
		// With no map yet, the systems always count as changed.
		if(systemsDataMap == null)
			return true;
		Set<SystemState> connectedSystems = new HashSet<SystemState>(XIVState.getSelectedConnectedSystems());
		// Set equality, so order is ignored and only membership matters.
		if (CompareTypes.isEquals(connectedSystems, systemsDataMap.keySet())) {
			return false;
		}
		return true;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		// Toolbar order is setup, rule configuration, then email configuration.
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		actions.add(new ActionSetup(this)); 
		actions.add(new ActionShowRuleConfigurationDialog(this));
		actions.add(new ActionShowEmailConfigurations(this));		
		return actions;
	}
	
	@Override
	protected int getPopupXCoordinate(int x, XIVPopUpMenusDynamicObject popup) {
		// Shifts the popup right by its side width, less 30 pixels.
		return x + popup.getLeftAndRightWidth() - 30;
	}

	@Override
	protected void createTableAndModel() {
		super.createTableAndModel();
	}
	@Override
	protected void handleSystemClicked(Point point) {
		// The clicked cell's text is taken as the system name; a click outside a row or column
		// gives an index of -1.
		int columnClicked = table.getTableHeader().columnAtPoint(point);
		int rowClicked = table.rowAtPoint(point);
		String sysName =  table.getValueAt(rowClicked, columnClicked).toString();
		Map<String, Object> param = getJPanelFilter().getValues();
		XIVPortal.switchToFrame(sysName, XIVLayout.ALL_EVENTS_FRAME, param);	
	}
}
