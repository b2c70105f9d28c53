package com.obtaren.msms.persistency;

import java.io.Serializable;

/**
 * The compression-estimate thresholds: a pool's potential saving (percent) above the "no" level
 * makes compression worth recommending; above the "yes" level it is strongly recommended.
 */
public class MinimalRecommendedThreshold implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long compresstimaterecommendationlevelNo;
	private final long compresstimaterecommendationlevelYes;

	public MinimalRecommendedThreshold(long compresstimaterecommendationlevelNo, long compresstimaterecommendationlevelYes) {
		this.compresstimaterecommendationlevelNo = compresstimaterecommendationlevelNo;
		this.compresstimaterecommendationlevelYes = compresstimaterecommendationlevelYes;
	}

	public long getCompresstimaterecommendationlevelNo() {
		return compresstimaterecommendationlevelNo;
	}

	public long getCompresstimaterecommendationlevelYes() {
		return compresstimaterecommendationlevelYes;
	}
}
