/*
 * Coupled mirror always treated as a mirrored CG, keyed by merged CG id.
 */
package com.obtaren.common.objects;

public class CoupledMirroredCG extends CoupledMirror{
    private static final long serialVersionUID = 1L;
    @Override
	public boolean isMirroredCG() {
		return true;
	}

}
