/*
 * Provides a base for domain actions shown on a table frame, with shared precondition checks that
 * record a reason ID when they block. Every instance is marked permanent at construction. The
 * checks differ in polarity: the domainHasNo checks and isAnySystemSupportsMultiTenancy return
 * false when blocking, while isGlobalDomain and isManagedDomain return true when blocking.
 */
package com.obtaren.domins.actions;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.objects.Domain;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

public abstract class XIVDomainAction extends XIVFrameWithHierarchcalObjectAction {
	
	private static final long serialVersionUID = 12L;

	/**
	 * Non-toolbar by default.
	 */
	public XIVDomainAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID) {
		this(displayName, element, actionID, false);
	}

	public XIVDomainAction(String displayName, XIVAbstractInternalFrameWithXTable element, String actionID, boolean isToolbarAction) {
		super(displayName, element, actionID, isToolbarAction);
		setPermanent(true);
	}

	@Override
	public XIVAbstractInternalFrameWithXTable getElement() {
		// Narrows the element to the table frame type; the cast fails for any other element.
		return (XIVAbstractInternalFrameWithXTable) super.getElement();
	}

	protected boolean domainHasNoPool(Domain domain) {
		// Any used-pool count other than zero blocks and sets DOMAIN_HAS_POOLS.
		if (domain.getUsedPools().intValue() != 0) {
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_HAS_POOLS);
			return false;
		}
		return true;
	}

	protected boolean domainHasNoUser(Domain domain) {
		if (DomainsUtils.domainHasUsers(domain)) {
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_HAS_USERS);
			return false;
		}
		return true;
	}

	protected boolean domainHasNoUserGroup(Domain domain) {
		if (DomainsUtils.domainHasUserGroups(domain)) {
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_HAS_USERS_GROUP);
			return false;
		}
		return true;
	}

	/**
	 * Passes when at least one selected system supports multi-tenancy.
	 */
	protected boolean isAnySystemSupportsMultiTenancy() {
		if (!FeatureSupport.Feature.MultiTenancy.isAtLeastOneSelectedSystemSupported()) {
			setReasonId(ActionReasons.ReasonIDs.MULTI_TENANCY_NOT_SUPPORTED);
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true, and records DOMAIN_IS_GLOBAL, when the domain is global.
	 */
	protected boolean isGlobalDomain(Domain domain){
		if(domain.isGlobalDomain()){
			setReasonId(ActionReasons.ReasonIDs.DOMAIN_IS_GLOBAL);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true, and records MANAGED_OBJECT_READ_ONLY, for a managed domain.
	 */
	protected boolean isManagedDomain(Domain domain){
		if(domain.isManaged()){
			setReasonId(ActionReasons.ReasonIDs.MANAGED_OBJECT_READ_ONLY);
			return true;
		}
		return false;
	}
}
