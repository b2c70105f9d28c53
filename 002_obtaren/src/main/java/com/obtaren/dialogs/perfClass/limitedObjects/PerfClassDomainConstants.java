/*
 * Supplies the domain-specific values the performance-class code needs: the object and container
 * types, the add and remove command prefixes with their name attribute, dialog and action strings,
 * the reason id for a domain already in a class, and the frame of the domains view. It has no
 * state, so the one instance the manager registers serves every caller.
 */
package com.obtaren.dialogs.perfClass.limitedObjects;

import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.manager.ObjectsManager;

public class PerfClassDomainConstants extends PerfClassObjectConstants {

	@Override
	public ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.DOMAIN;
	}

	@Override
	public ObjectsManager.ObjectType getContainerObjectType() {
		return ObjectsManager.ObjectType.DOMAIN_SET;
	}

	@Override
	public String addCommand() {
		// The trailing space is needed because the manager appends "perf_class=" directly after
		// this prefix.
		return "perf_class_add_domain ";
	}

	@Override
	public String addCommandObjectNameAttr() {
		// The attribute ends in "=" so the quoted domain name can be appended with no separator.
		return "domain=";
	}

	@Override
	public String addProgressMessage() {
		return Constants.ADDING_DOMAINS_TO_PERFCLASS;
	}

	@Override
	public String addToPerfClassAction() {
		return Constants.ADD_DOMAINS_TO_PERF_CLASS_TITLE;
	}

	@Override
	public String createPerfClassAndAddAction() {
		return Constants.CREATE_PERF_CLASS_AND_ADD_DOMAINS_TITLE;
	}

	@Override
	public String addToPerfClassDialogTitle() {
		return Constants.ADD_DOMAINS_TO_PERF_CLASS_TITLE;
	}

	@Override
	public String removeCommand() {
		return "perf_class_remove_domain ";
	}

	@Override
	public String removeCommandObjectNameAttr() {
		return "domain=";
	}

	@Override
	public ActionReasons.ReasonIDs alreadyInPerfClassReason() {
		// Reason id for a domain that already belongs to a performance class.
		return ActionReasons.ReasonIDs.DOMAIN_IN_PERFCLASS;
	}

	@Override
	public String showObjectInItsViewAction() {
		return Constants.SHOW_PERF_CLASS_DOMAINS_ACTION;
	}

	@Override
	public int jumpToFrameID() {
		// frame id of the domains view
		return XIVLayout.DOMAINS_CONS_FRAME;
	}

}
