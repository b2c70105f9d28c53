/*
 * Builds the context-menu action lists for the performance class view, choosing a list by the type
 * of the first selected row. Host, pool and domain rows share one layout: a jump action, a
 * separator, remove and move actions, then type-specific entries. A performance class row gets
 * edit, delete and rename, then add-member actions, statistics and properties. Each call creates
 * new action instances bound to the given frame.
 */
package com.obtaren.perfClass;

import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.domins.actions.XIVActionDomainProperties;
import com.obtaren.host.actions.ActionHostProperties;
import com.obtaren.host.actions.ActionHostStatistics;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.actions.XIVActionPoolProperties;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.XTable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class PerfClassActions {
	
	/**
	 * Only the first row decides, so a mixed selection gets the first row's list.
	 * selectedRowObjects must not be empty, because get(0) on an empty list throws
	 * IndexOutOfBoundsException. A row of any other type yields an empty list.
	 */
	public static List<? extends Action> getRowsActionsForPerfClassView(XTable table, List<?> selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {
		Object row = selectedRowObjects.get(0);
		
		if(row instanceof Host) {
			return getHostActions(table,selectedRowObjects, frame);
		} else if (row instanceof Pool) {
			return getPoolActions(table, selectedRowObjects, frame);
		} else if (row instanceof Domain) {
			return getDomainActions(table, selectedRowObjects, frame);
		} else if (row instanceof PerformanceClass) {
			return getPerfClassActions(table,selectedRowObjects,frame);
		}
		return new ArrayList<Action>();
	}
	

	
	/**
	 * Hosts also get a host statistics action, which the pool and domain lists do not have.
	 */
	public static List<? extends Action> getHostActions(XTable table, List<?> selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {
		Object row = selectedRowObjects.get(0);
		((Host)row).getPerformanceClass(); 
			
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

		// Add "Jump to" action first
		actions.add(new XIVActionJumpToPerfClassObjects(frame, ObjectsManager.ObjectType.HOST));
		
		// Separators are entries in the same list, so menu grouping follows the order in which
		// actions are added.
		actions.add(new XIVActionSeparator());		
		
		actions.add(new ActionRemoveObjectsFromPerfClass(frame));
		actions.add(new ActionMoveObjectToPerfClass(frame));
		actions.add(new XIVActionSeparator());

		actions.add(new ActionHostStatistics(frame));	
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionHostProperties(frame));

		return actions;
	}
	
	public static List<? extends Action> getPoolActions(XTable table, List<?> selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {			
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		
		actions.add(new XIVActionJumpToPerfClassObjects(frame, ObjectsManager.ObjectType.POOL));
		actions.add(new XIVActionSeparator());

		actions.add(new ActionRemoveObjectsFromPerfClass(frame));
		actions.add(new ActionMoveObjectToPerfClass(frame));
		actions.add(new XIVActionSeparator());
		
		actions.add(new XIVActionPoolProperties(frame));
				
		return actions;
	}
	
	public static List<? extends Action> getDomainActions(XTable table, List<?> selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();

		actions.add(new XIVActionJumpToPerfClassObjects(frame, ObjectsManager.ObjectType.DOMAIN));
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionRemoveObjectsFromPerfClass(frame));
		actions.add(new ActionMoveObjectToPerfClass(frame));
		actions.add(new XIVActionSeparator());
		
		actions.add(new XIVActionDomainProperties(frame));
		return actions;
	}
	
	/**
	 * Reached only through getRowsActionsForPerfClassView. The groups are: changes to the class
	 * itself, adding hosts, pools or domains, statistics, and properties.
	 */
	private static List<? extends Action> getPerfClassActions(XTable table, List<?> selectedRowObjects, XIVAbstractInternalFrameWithXTable frame) {
		ArrayList<Action> actions = new ArrayList<Action>();
		
		actions.add(new ActionPerfClassEdit(frame));
		actions.add(new ActionPerfClassDelete(frame));
		actions.add(new ActionPerfClassRename(frame));
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionAddHostToPerfClass(frame));
		actions.add(new ActionAddPoolToPerfClass(frame));
		actions.add(new ActionAddDomainToPerfClass(frame));
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionPerfClassShowStatistics(frame));
		actions.add(new XIVActionSeparator());
		
		actions.add(new ActionPerfClassProperties(frame));	
		
		return actions;
	}
}
