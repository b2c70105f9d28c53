package com.obtaren.msms.consolidated;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What a management server keeps in its own database for the consolidated views: the
 * cross-system consistency groups (CS_CONS_GROUP: id, name), their snapshot groups
 * (CS_SNAP_GROUP: id, name, cscg_id), the consistency groups of the XCGs (CS_CONS_GROUP_CG:
 * system_id, cg_id, cscg_id) and the snapshot groups the member groups got for a cross-system
 * snapshot group (CS_SNAP_GROUP_SG: system_id, cg_id, sg_id (the snapshot group's descriptor),
 * cssg_id), with an index that grows with each change.
 */
public interface PersistentObjects {

	/** The engine in a GUI keeps none. */
	PersistentObjects NONE = new PersistentObjects() {
		public List<Map<String, IMsmsParameterValue>> of(CONSOLIDATED_OBJECT_TYPE kind) {
			return Collections.emptyList();
		}

		public long getIndex() {
			return 0;
		}
	};

	/**
	 * The stored rows of the kind (copies).
	 */
	List<Map<String, IMsmsParameterValue>> of(CONSOLIDATED_OBJECT_TYPE kind);

	long getIndex();
}
