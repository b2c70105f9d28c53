package com.obtaren.msms.license;

import java.io.Serializable;

/**
 * The totals over all licences and licensed systems, in GiB: the capacity the systems use, the
 * licensed capacity (perpetual plus fixed lease) and what is left of it, which is negative when
 * more is used than licensed.
 */
public class LicensingSummaryData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long hardUsed;
	private final long perpetual;
	private final long leasedFixed;

	public LicensingSummaryData(long hardUsed, long perpetual, long leasedFixed) {
		this.hardUsed = hardUsed;
		this.perpetual = perpetual;
		this.leasedFixed = leasedFixed;
	}

	public long getHardUsed() {
		return hardUsed;
	}

	public long getPerpetual() {
		return perpetual;
	}

	public long getLeasedFixed() {
		return leasedFixed;
	}

	/**
	 * All licensed capacity.
	 */
	public long getTotal() {
		return perpetual + leasedFixed;
	}

	/**
	 * Licensed capacity not used; negative when more is used than licensed.
	 */
	public long getFree() {
		return getTotal() - hardUsed;
	}
}
