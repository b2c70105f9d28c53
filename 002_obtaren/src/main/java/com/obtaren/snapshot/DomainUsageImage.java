/*
 * Domain usage bar built on PoolUsageImage with domain message prefixes. The hard prefix is
 * "DOMAIN_HARD_USABLE" when useableHard is set and "DOMAIN_USAGE" otherwise, and the colour from
 * percentage is fixed at 0.
 */
package com.obtaren.snapshot;

import com.obtaren.state.SystemState;

/**
 * Usage bar for a domain to render soft size and hard size.
 */
public class DomainUsageImage extends PoolUsageImage {

    private static final long serialVersionUID = 1L;

    boolean useableHard;

    public DomainUsageImage(int hardTotal, int softTotal, int hardFree, int softFree, int snapshotsTotal, int volumesUsed, int snapshotsUsed, SystemState system,
            boolean useableHard) {
        super(hardTotal, softTotal, hardFree, softFree, snapshotsTotal, volumesUsed, snapshotsUsed, 0, system);
        this.useableHard = useableHard;
    }

    @Override
    protected int getColorFromPercentage() {
        return 0;
    }

    @Override
    public String getPrefix() {
        return "DOMAIN_USAGE";
    }

    @Override
    protected String getHardPrefix() {
        return this.useableHard ? "DOMAIN_HARD_USABLE" : "DOMAIN_USAGE";
    }

    /**
     * Re-initializes in place; useableHard is stored after the parent call, as in the constructor.
     */
    public void initialize(int hardCapacity, Integer softCapacity, int freeHardCapacity, Integer freeSoftCapacity, Integer usedCapacity, SystemState ownerSystemState,
            boolean useableHard) {
        super.initialize(hardCapacity, softCapacity, freeHardCapacity, freeSoftCapacity, 0, usedCapacity, 0, 0, ownerSystemState);
        this.useableHard = useableHard;
    }
}
