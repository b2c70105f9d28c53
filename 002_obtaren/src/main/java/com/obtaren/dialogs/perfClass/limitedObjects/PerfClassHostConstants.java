/*
 * Gives the host-specific values for performance-class handling, such as the host and host-set
 * types, the host add and remove command prefixes, and dialog strings. It holds no state, and the
 * manager keeps a single instance of it under the host type.
 */
package com.obtaren.dialogs.perfClass.limitedObjects;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.manager.ObjectsManager;

public class PerfClassHostConstants extends PerfClassObjectConstants {

	@Override
	public ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.HOST;
	}

	@Override
	public ObjectsManager.ObjectType getContainerObjectType() {
		return ObjectsManager.ObjectType.HOST_SET;
	}

	@Override
	public String addCommand() {
		// Ends in a space because the manager appends "perf_class=" straight after it.
		return "perf_class_add_host ";
	}

	@Override
	public String addCommandObjectNameAttr() {
		// Includes the "=" so the manager can append the quoted host name directly, as in "host="
		// followed by the name.
		return "host=";
	}

	@Override
	public String addProgressMessage() {
		return Constants.ADDING_HOSTS_TO_PERFCLASS;
	}

	@Override
	public String addToPerfClassAction() {
		return Constants.ADD_HOSTS_TO_PERF_CLASS_TITLE;
	}

	@Override
	public String createPerfClassAndAddAction() {
		return Constants.CREATE_PERF_CLASS_AND_ADD_HOSTS_TITLE;
	}

	@Override
	public String addToPerfClassDialogTitle() {
		return Constants.ADD_HOSTS_TO_PERF_CLASS_TITLE;
	}

	@Override
	public String removeCommand() {
		return "perf_class_remove_host ";
	}

	@Override
	public String removeCommandObjectNameAttr() {
		return "host=";
	}

	@Override
	public ActionReasons.ReasonIDs alreadyInPerfClassReason() {
		// Reason id for a host that is already in a performance class.
		return ActionReasons.ReasonIDs.HOST_IN_PERFCLASS;
	}

	@Override
	public String showObjectInItsViewAction() {
		return Constants.SHOW_PERF_CLASS_HOSTS_ACTION;
	}

	@Override
	public int jumpToFrameID() {
		// frame id of the hosts view
		return XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME;
	}

}
