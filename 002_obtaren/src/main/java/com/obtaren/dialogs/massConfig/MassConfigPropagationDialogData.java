/*
 * Holds the inputs of one propagation, namely the source system, the target systems and the
 * propagation mode, with plain getters and setters; getHeaderId combines the mode with the target
 * count to pick a header resource key.
 */
package com.obtaren.dialogs.massConfig;

import com.obtaren.state.SystemState;

import java.util.Collection;

public class MassConfigPropagationDialogData {

	private SystemState sourceSystem;
	private Collection<SystemState> targetSystems;
	private PropagationMode dataMode;

	public MassConfigPropagationDialogData(SystemState sourceSystem,
                                           Collection<SystemState> targetSystems, PropagationMode dataMode) {
		this.sourceSystem = sourceSystem;
		this.targetSystems = targetSystems;
		this.dataMode = dataMode;
	}

	public SystemState getSourceSystem() {
		return sourceSystem;
	}

	public void setSourceSystem(SystemState sourceSystem) {
		this.sourceSystem = sourceSystem;
	}

	public Collection<SystemState> getTargetSystems() {
		return targetSystems;
	}

	public void setTargetSystems(Collection<SystemState> targetSystems) {
		this.targetSystems = targetSystems;
	}

	public PropagationMode getDataMode() {
		return dataMode;
	}

	public void setDataMode(PropagationMode dataMode) {
		this.dataMode = dataMode;
	}
	
	/**
	 * Asks for the plural key when there is more than one target, e.g. VPD with two targets gives
	 * MC_PROPAGATING_HDR_VPD_M; targetSystems must be non-null here, or size() throws.
	 */
	public String getHeaderId() {
		return getDataMode().getHeaderId(getTargetSystems().size() > 1);
	}
}
