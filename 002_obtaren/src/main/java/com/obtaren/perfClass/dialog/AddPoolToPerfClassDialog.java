/*
 * Offers a set of pools in a combo box so they can be added to a performance class. The
 * constructor passes the title, system and class to AddObjectsToPerfClassDialog, then turns the
 * given pools into label/object pairs for the combo box. The two overrides supply the label prefix
 * and the POOL object type that the base class asks for.
 */
package com.obtaren.perfClass.dialog;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.Pool;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.List;

/**
 * A dialog for adding pools to a performance class.
 */
public class AddPoolToPerfClassDialog extends AddObjectsToPerfClassDialog {

	private static final long serialVersionUID = 12L;
	/**
	 * Resolved once, when the class loads, from the labels bundle, so every instance shares the
	 * same text.
	 */
	private static final String LABEL = 
			BundleManager.getInstance().getMessage(Resource.labels, "POOL_PREFIX_LABEL");

	public AddPoolToPerfClassDialog(SystemState system, PerformanceClass perfClass, List<Pool> pools) {
		super(Constants.ADD_POOLS_TO_PERF_CLASS_TITLE, system, perfClass);
		
		// calculate pair collection for the added pools - to show in the combo box
		Collection<Pair<String,Object>> collection = 
				XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(pools, false);
		// The pairs must be built after super() has run, because the combo box they fill belongs
		// to the base dialog.
		setComboboxContent(collection);
	}

	@Override
	protected String getObjectLabel() {
		return LABEL;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.POOL;
	}
	
}
