package com.obtaren.dialogs.drp;

import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Volume;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemState;

/**
 * This class keeps data needed for three way mirror creation.
 */
public class CreateThreeWayMirrorData {
	private Mirror      sourceMirror;
	private Volume      sourceMirrorSourceVolume;
	private Volume      sourceMirrorTargetVolume;

	private SystemState secondarySourceSystem;
	private SystemState destinationSystem;

	private Mirror      combinedMirror;
	private Volume      combinedMirrorTargetVolume;
	private Mirror      standbyMirror;

	/**
	 * Cached from the source mirror on each initilizeData call.
	 */
	private boolean isSourceMirrorAsync;

	/**
	 * Creates an instance with null data.
	 * 
	 * @return instance
	 */
	public static CreateThreeWayMirrorData createDumyCreateThreeWayMirrorData() {
		// The returned instance has every field null and is never initialized, so getSourceSystem
		// returns null and getSourceSystemId dereferences the null mirror.
		return new CreateThreeWayMirrorData(null);
	}

	/**
	 * Creates instance with non null data.
	 *
	 * @param sourceMirror base source mirror.
	 *
	 * @return instance with data
	 */
	public static CreateThreeWayMirrorData createCreateThreeWayMirrorData(Mirror sourceMirror) {
		CreateThreeWayMirrorData data = new CreateThreeWayMirrorData(sourceMirror);

		// Initialize data.
		data.initilizeData();

		return data;
	}

	/**
	 * Reloads internally stored data which has been already initialized.
	 *
	 * @param data instance to be reloaded.
	 */
	public static void revalidateThreeWayMirrorData(CreateThreeWayMirrorData data) {
		// On reload, values already set are kept for the secondary or destination system, the
		// source target volume and the standby mirror. The source volume and combined mirror are
		// always looked up again.
		data.initilizeData();
	}

	/**
	 * Constructor.
	 */
	private CreateThreeWayMirrorData(Mirror sourceMirror) {
		this.sourceMirror = sourceMirror;
	}

	public Mirror getSourceMirror() {
		return sourceMirror;
	}

	public void setSourceMirror(Mirror sourceMirror) {
		this.sourceMirror = sourceMirror;
	}

	public Volume getSourceMirrorSourceVolume() {
		return sourceMirrorSourceVolume;
	}

	public void setSourceMirrorSourceVolume(Volume sourceMirrorSourceVolume) {
		this.sourceMirrorSourceVolume = sourceMirrorSourceVolume;
	}

	public Volume getSourceMirrorTargetVolume() {
		return sourceMirrorTargetVolume;
	}

	public void setSourceMirrorTargetVolume(Volume sourceMirrorTargetVolume) {
		this.sourceMirrorTargetVolume = sourceMirrorTargetVolume;
	}

	public SystemState getSecondarySourceSystem() {
		return secondarySourceSystem;
	}

	public void setSecondarySourceSystem(SystemState secondarySourceSystem) {
		this.secondarySourceSystem = secondarySourceSystem;
	}

	public Mirror getCombinedMirror() {
		return combinedMirror;
	}

	public void setCombinedMirror(Mirror combinedMirror) {
		this.combinedMirror = combinedMirror;
	}

	public Volume getCombinedMirrorTargetVolume() {
		return combinedMirrorTargetVolume;
	}

	public void setCombinedMirrorTargetVolume(Volume combinedMirrorTargetVolume) {
		this.combinedMirrorTargetVolume = combinedMirrorTargetVolume;
	}

	public Mirror getStandbyMirror() {
		return standbyMirror;
	}

	public void setStandbyMirror(Mirror standbyMirror) {
		this.standbyMirror = standbyMirror;
	}

	/**
	 * Initializes data from sourceMirror.
	 */
	private void initilizeData() {
		// initilizeData requires a non-null source mirror.
		isSourceMirrorAsync = MirrorUtils.isMirrorAsync(getSourceMirror());

		// Set source mirror source volume.
		setSourceMirrorSourceVolume(MirrorUtils.getVolumeFromMirror( getSourceMirror() ));

		// Determine the other system.
		SystemState systemByTargetName = MirrorUtils.getSystemByTargetName(getSourceSystem(), getSourceMirror().getTargetName());

		// For a sync source mirror its target system is the secondary source; for an async one it
		// is the destination. At most one of the two is set per call, and an existing value is
		// never replaced.
		if ( getSecondarySourceSystem() == null && !isSourceMirrorAsync ) {
			// Set secondary source system.
			setSecondarySourceSystem( systemByTargetName );
		} else if ( getDestinationSystem() == null && isSourceMirrorAsync ) {
			// Set destination system.
			setDestinationSystem( systemByTargetName );
		}

		// The target volume is looked up by the source mirror's remote name on the target system.
		if ( getSourceMirrorTargetVolume() == null && systemByTargetName != null ) {
			// Set source mirror target volume at the destination state.
			setSourceMirrorTargetVolume((Volume) ObjectsManager.getInstance().getObjectByName(systemByTargetName,
					ObjectsManager.ObjectType.VOLUME, getSourceMirror().getRemoteName()));
		}

		// Find the combined mirror.
		setCombinedMirror(MirrorUtils.getMirrorNotToTarget(getSourceMirrorSourceVolume(), getSourceMirror().getTargetName(),
				getSourceMirror().getSyncType().getOppositType()));

		// The standby mirror must be ASYNC_INTERVAL and must not point to the source mirror's own
		// system.
		if ( getStandbyMirror() == null ) {
			// find the standby mirror, starting from the target volume.
			// note: the target of this standby mirror is pointing to the source system.
			setStandbyMirror(MirrorUtils.getMirrorNotToSystem(getSourceMirrorTargetVolume(),
					getSourceMirror().getOwnerSystemId(), Mirror.SyncType.ASYNC_INTERVAL));
		}

		SystemState system = null;
        String combinedMirrorTargetVolumeName = null;

        // The combined target volume is located through the combined mirror when there is one,
        // otherwise through the standby mirror.
        if ( getCombinedMirror() != null ) {
            system = MirrorUtils.getSystemByTargetName(getCombinedMirror().getOwnerSystemState(),
					getCombinedMirror().getTargetName());
            combinedMirrorTargetVolumeName = getCombinedMirror().getRemoteName();
        }
		else if ( getStandbyMirror() != null ) {
            system = MirrorUtils.getSystemByTargetName(getStandbyMirror().getOwnerSystemState(), getStandbyMirror().getTargetName());
            combinedMirrorTargetVolumeName = getStandbyMirror().getRemoteName();
        }

		// If neither lookup resolves, any previously found combined target volume is kept.
		if ( system != null && combinedMirrorTargetVolumeName != null) {
            setCombinedMirrorTargetVolume( (Volume) ObjectsManager.getInstance().getObjectByName(system,
					ObjectsManager.ObjectType.VOLUME, combinedMirrorTargetVolumeName));
        }
		
	}

	/**
	 * Returns sync mirror.
     *
	 * @return combinedMirror (note: it can be null) in the case source Mirror is ASYNC,
	 *         sourceMirror otherwise.
	 */
	public Mirror getSyncMirror() {
		// Async is judged from the current source mirror, not from the cached flag.
		return MirrorUtils.isMirrorAsync(sourceMirror) ? combinedMirror :
				sourceMirror;
	}

	/**
	 * Returns async mirror.
     *
	 * @return combinedMirror (note: it can be null) in the case source Mirror is SYNC, source
	 *         Mirror otherwise.
	 */
	public Mirror getAsyncMirror() {
		return MirrorUtils.isMirrorAsync(sourceMirror) ? sourceMirror :
				combinedMirror;
	}

	public String getSourceSystemId() {
		return sourceMirror.getOwnerSystemId();
	}

	public String generateThreeWayMirrorName() {
		// For local name "vol1" on system "sysA" this gives "vol1-sysA".
		return getSourceMirror() == null ? null : (getSourceMirror().getLocalName()
				+ "-" + getSourceMirror().getOwnerSystemName());
	}

	public SystemState getSourceSystem() {
		return getSourceMirror() == null ? null : getSourceMirror().getOwnerSystemState();
	}

	public SystemState getDestinationSystem() {
		return destinationSystem;
	}

	public void setDestinationSystem(SystemState destinationSystem) {
		this.destinationSystem = destinationSystem;
	}

	/**
	 * Identifies whether the source mirror is asynchronous.
	 *
	 * @return true it is asynchronous, false otherwise.
	 */
	public boolean isSourceMirrorAsync() {
		return isSourceMirrorAsync;
	}
}
