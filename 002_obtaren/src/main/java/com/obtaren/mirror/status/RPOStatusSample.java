package com.obtaren.mirror.status;

/**
 * One RPO status sample of an async mirror: whether the mirror was lagging behind its RPO when the
 * sample was taken, and by how much.
 */
public class RPOStatusSample {
	private final boolean rpoLagging;
	private final int rpoDelay;

	/**
	 * @param rpoLagging whether the mirror was in RPO lagging mode
	 * @param rpoDelay how far the mirror lagged behind its RPO
	 */
	public RPOStatusSample(boolean rpoLagging, int rpoDelay) {
		this.rpoLagging = rpoLagging;
		this.rpoDelay = rpoDelay;
	}

	public boolean isRPOLagging() {
		return rpoLagging;
	}

	public int getRPODelay() {
		return rpoDelay;
	}
}
