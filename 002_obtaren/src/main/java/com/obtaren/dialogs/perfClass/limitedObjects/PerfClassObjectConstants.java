/*
 * Abstract set of per-type values for adding objects to, and removing them from, performance
 * classes. The manager looks up one subclass per object type and reads command prefixes, attribute
 * names and UI strings from it, so each subclass returns fixed values.
 */
package com.obtaren.dialogs.perfClass.limitedObjects;

import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.manager.ObjectsManager;

public abstract class PerfClassObjectConstants {

	public abstract ObjectsManager.ObjectType getObjectType();

	public abstract ObjectsManager.ObjectType getContainerObjectType();

	public abstract String addCommand();

	public abstract String addCommandObjectNameAttr();

	public abstract String addProgressMessage();

	public abstract String addToPerfClassAction();

	public abstract String createPerfClassAndAddAction();

	public abstract String addToPerfClassDialogTitle();

	public abstract String removeCommand();

	public abstract String removeCommandObjectNameAttr();

	public abstract ActionReasons.ReasonIDs alreadyInPerfClassReason();

	public abstract String showObjectInItsViewAction();

	public abstract int jumpToFrameID();

}
