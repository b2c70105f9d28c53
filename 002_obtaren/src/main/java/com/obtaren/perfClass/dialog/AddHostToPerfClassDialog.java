/*
 * Dialog that adds one host to a performance class; unlike the domain variant, the caller passes
 * ready-made label/value pairs, which go straight into the base dialog's combo box, and the HOST
 * type selects the add command.
 */
package com.obtaren.perfClass.dialog;

import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;

public class AddHostToPerfClassDialog extends AddObjectsToPerfClassDialog {
	private static final long serialVersionUID = 12L;
	private static final String TITLE = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.ADD_HOSTS_TO_PERFCLASS");//$NON-NLS-1$
	private static final String LABEL = BundleManager.getInstance().getMessage(Resource.labels, "HOST_PREFIX_LABEL");//$NON-NLS-1$

	public AddHostToPerfClassDialog(SystemState system, PerformanceClass perfClass, Collection<Pair<String, Object>> hosts) {
		super(TITLE, system, perfClass);
		// The combo box already exists here, since the base constructor built the content pane.
		setComboboxContent(hosts);
	}

	@Override
	protected String getObjectLabel() {
		return LABEL;
	}

	@Override
	protected ObjectsManager.ObjectType getObjectType() {
		return ObjectsManager.ObjectType.HOST;
	}

}
