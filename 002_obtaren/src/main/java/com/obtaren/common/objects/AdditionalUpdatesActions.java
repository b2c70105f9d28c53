package com.obtaren.common.objects;

import com.obtaren.state.SystemState;

import java.util.Collection;

/**
 * Work an object type does after its objects of a system were (re)loaded, e.g. copying config
 * entries into the system's properties (see ObjectsManager.ObjectType.runAdditionalUpdatesActions).
 */
public interface AdditionalUpdatesActions {

	/**
	 * @param system
	 *            the system the objects belong to.
	 * @param objects
	 *            the loaded objects, or null for all objects of the type on the system.
	 */
	public void doAdditionalUpdates(SystemState system, Collection<XIVAbstractObject> objects);
}
