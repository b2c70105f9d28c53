package com.obtaren.msms.consolidated.views.single_object;

import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.persistent_database.PersistentDbObjectTypeEnum;

/**
 * A flat list of the objects of one kind that belong to no single system (the engine's own
 * database, such as cross-system consistency groups).
 */
public class CrossSystemSingleObjectTypeRequest extends SingleObjectTypeRequest {

	private static final long serialVersionUID = 1L;

	public CrossSystemSingleObjectTypeRequest(CONSOLIDATED_OBJECT_TYPE type, int windowOffset, int windowSize) {
		super(type, windowOffset, windowSize);
	}

	@Override
	public boolean isNonSystemObjectsOnly() {
		return true;
	}

	@Override
	public PersistentDbObjectTypeEnum[] getAllUsedPersistentDbObjects() {
		PersistentDbObjectTypeEnum persistentType = getType().getPersistentType();
		return persistentType == null ? new PersistentDbObjectTypeEnum[0] : new PersistentDbObjectTypeEnum[] { persistentType };
	}
}
