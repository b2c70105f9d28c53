/*
 * Dialog that adds one domain to a performance class: it turns the given domain list into combo
 * box label/value pairs and hands them to the shared base dialog, which builds the layout and runs
 * the add command chosen by the DOMAIN type under the domain label.
 */
package com.obtaren.perfClass.dialog;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.List;

public class AddDomainToPerfClassDialog extends AddObjectsToPerfClassDialog {

	private static final long serialVersionUID = 12L;
	private static final String LABEL = BundleManager.getInstance().getMessage(Resource.labels, "DOMAIN_PREFIX_LABEL");//$NON-NLS-1$

	public AddDomainToPerfClassDialog(SystemState system, PerformanceClass perfClass, List<Domain> domains) {
		super(Constants.ADD_DOMAINS_TO_PERF_CLASS_TITLE, system, perfClass);
		Collection<Pair<String, Object>> collection = XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(domains, false);
		// This must follow super(), because the base constructor has already built the combo box
		// being filled here.
		setComboboxContent(collection);
	}

	@Override
	protected String getObjectLabel() {
		return LABEL;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.DOMAIN;
	}

}
