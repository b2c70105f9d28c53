package com.obtaren.common.objects;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVStatus.PortStatus;
import com.obtaren.state.SystemState;

import java.util.Arrays;
import java.util.List;

/**
 * The rates an FC port of a system can be configured to.
 */
public enum FCRate {

	INSTANCE;

	/** Gen3 modules have 8 Gbit FC ports, which do not run at 1 Gbit. */
	private static final String[] GEN3_RATES = { "2GB", "4GB", "8GB", "auto" };

	public List<String> values(SystemState system) {
		if (FeatureSupport.Feature.Gen3.isSupported(system)) {
			return Arrays.asList(GEN3_RATES);
		}
		return Arrays.asList(PortStatus.RATE_GUI);
	}
}
