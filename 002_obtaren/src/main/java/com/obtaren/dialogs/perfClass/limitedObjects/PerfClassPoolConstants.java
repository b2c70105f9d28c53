/*
 * Holds the pool-specific values for performance-class handling, such as the pool and pool-set
 * types, the add and remove command prefixes, and the dialog, progress and action strings. It has
 * no state, and the manager registers one instance of it under the pool type.
 */
package com.obtaren.dialogs.perfClass.limitedObjects;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.manager.ObjectsManager;

public class PerfClassPoolConstants extends PerfClassObjectConstants {

	@Override
	public ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.POOL;
	}

	@Override
	public ObjectsManager.ObjectType getContainerObjectType() {
		return ObjectsManager.ObjectType.POOL_SET;
	}

	@Override
	public String addCommand() {
		// The trailing space separates this prefix from the "perf_class=" that the manager appends
		// next.
		return "perf_class_add_pool ";
	}

	@Override
	public String addCommandObjectNameAttr() {
		// Ends in "=" so the quoted pool name follows without a separator.
		return "pool=";
	}

	@Override
	public String addProgressMessage() {
		return Constants.ADDING_POOLS_TO_PERFCLASS;
	}

	@Override
	public String addToPerfClassAction() {
		return Constants.ADD_POOLS_TO_PERF_CLASS_TITLE;
	}

	@Override
	public String createPerfClassAndAddAction() {
		return Constants.CREATE_PERF_CLASS_AND_ADD_POOLS_TITLE;
	}

	@Override
	public String addToPerfClassDialogTitle() {
		return Constants.ADD_POOLS_TO_PERF_CLASS_TITLE;
	}

	@Override
	public String removeCommand() {
		return "perf_class_remove_pool ";
	}

	@Override
	public String removeCommandObjectNameAttr() {
		return "pool=";
	}

	@Override
	public ActionReasons.ReasonIDs alreadyInPerfClassReason() {
		// Reason id for a pool that is already in a performance class.
		return ActionReasons.ReasonIDs.POOL_IN_PERFCLASS;
	}

	@Override
	public String showObjectInItsViewAction() {
		return Constants.SHOW_PERF_CLASS_POOLS_ACTION;
	}

	@Override
	public int jumpToFrameID() {
		// frame id of the pools view
		return XIVLayout.STORAGE_POOLS_CONS_FRAME;
	}

}
