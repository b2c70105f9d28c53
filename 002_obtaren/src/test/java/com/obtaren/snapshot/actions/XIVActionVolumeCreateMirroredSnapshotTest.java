/*
 * Checks that XIVActionVolumeCreateMirroredSnapshot is disabled for a single selected volume whose
 * proxy value is set and which has no mirror. The four overridden hooks make isEnabled see exactly
 * that volume as a one-row selection, with the hierarchy check passed.
 */
package com.obtaren.snapshot.actions;

import static org.junit.Assert.assertFalse;

import com.obtaren.TestInstall;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;

import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Creating a mirrored snapshot of one selected volume: the volume must have a mirror.
 */
public class XIVActionVolumeCreateMirroredSnapshotTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void anOLVMSourceWithoutAMirrorCannotTakeAMirroredSnapshot() {
		final Volume volume = new Volume();
		volume.setName("v1");
		// Only the name and the proxy value are set; no mirror is given to the volume.
		volume.setProxy("proxy migration");
		XIVActionVolumeCreateMirroredSnapshot action = new XIVActionVolumeCreateMirroredSnapshot(null) {
			@Override
			protected boolean isHierarchalObjectActionEnabled() {
				return true;
			}

			@Override
			protected boolean isOneRowSelected() {
				return true;
			}

			@Override
			protected Object getSelectedVolume() {
				return volume;
			}

			@Override
			protected List<XIVAbstractObject> getSelectedVolumes() {
				return Collections.<XIVAbstractObject>singletonList(volume);
			}
		};
		assertFalse(action.isEnabled());
	}
}
