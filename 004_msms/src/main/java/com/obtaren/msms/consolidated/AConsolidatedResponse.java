package com.obtaren.msms.consolidated;

import com.obtaren.msms.MishmashError;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.infras.ConsolidatedObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The answer to an AConsolidatedRequest: the rows of the asked window, where the window really
 * starts and how large the whole view is, the counts by kind, the change index each system's data
 * was read at (and that of the engine's own database), and the systems that could not be read.
 */
public class AConsolidatedResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ConsolidatedObject> consolidatedObjectsList;
	private final int actualStartIndex;
	private final int totalViewSize;
	private final Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> counters;
	private final Map<String, Long> changeIndexes;
	private final Long persistentObjectIndex;
	private final Map<String, MishmashError> errorSystems;

	/**
	 * @param actualStartIndex the position in the whole view of the window's first row
	 * @param totalViewSize the size of the whole view (rows weighted as the window counts them)
	 * @param changeIndexes by system id
	 * @param errorSystems by system id, the systems that could not be read and why
	 */
	public AConsolidatedResponse(List<ConsolidatedObject> consolidatedObjectsList, int actualStartIndex,
			int totalViewSize, Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> counters,
			Map<String, Long> changeIndexes, Long persistentObjectIndex, Map<String, MishmashError> errorSystems) {
		this.consolidatedObjectsList = consolidatedObjectsList;
		this.actualStartIndex = actualStartIndex;
		this.totalViewSize = totalViewSize;
		this.counters = counters;
		this.changeIndexes = changeIndexes;
		this.persistentObjectIndex = persistentObjectIndex;
		this.errorSystems = errorSystems;
	}

	public List<ConsolidatedObject> getConsolidatedObjectsList() {
		return consolidatedObjectsList;
	}

	public int getActualStartIndex() {
		return actualStartIndex;
	}

	public int getTotalViewSize() {
		return totalViewSize;
	}

	public Map<CommonTypes.CONSOLIDATED_OBJECT_TYPE, OrganizedObjects.ObjectCounters> getCounters() {
		return counters;
	}

	/**
	 * The change index the system's data was read at; null for a system not read.
	 */
	public Long getChangeIndex(String systemId) {
		return changeIndexes.get(systemId);
	}

	public Long getPersistentObjectIndex() {
		return persistentObjectIndex;
	}

	public Map<String, MishmashError> getErrorSystems() {
		return errorSystems;
	}
}
