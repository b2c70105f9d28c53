/*
 * Supplies the volume-resize related action through a VolumeSizeDialog. Normally the dialog is
 * built for the mediator's REMOTE_VOLUME_OBJECT, and applyFixedParams then fixes the shown size to
 * the LOCAL_VOLUME_OBJECT's block count and disables editing. Under forceCreate, a default volume
 * and pool owned by the current system are used instead, and nothing is locked. The frame and
 * parameter methods resolve the volume the same way.
 */
package com.obtaren.windows.relatedActions.handlers;

import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.dialogs.volumes.VolumeSizeDialog;
import com.obtaren.snapshot.actions.ActionConstants;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

import javax.swing.text.AbstractDocument;

public class ResizeVolumeBehaviorHandler extends RelatedActionBehaviorHandler {


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return ActionConstants.RESIZE_VOLUME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XIVInternalFrame getActionInternalFrame(boolean forceCreate, boolean isThumbnail) {
        Volume vol = null;
        Pool pool = null;
        // Only this branch builds a pool; otherwise pool stays null and the dialog and params
        // receive null for it.
        if (forceCreate) {
            SystemState system = getSystem(forceCreate);
            vol = createDefaultVolume(system);
            pool = createDefaultPool(system);
        } else {
            vol = (Volume) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.REMOTE_VOLUME_OBJECT, forceCreate);
        }
        // Unlike getFrameParams, this also requires the volume to report an owner SystemState, and
        // the dialog is built for that owner rather than for getSystem's result.
        if (vol != null && vol.getOwnerSystemState() != null) {
            SystemState ownerSystemState = vol.getOwnerSystemState();
            return new VolumeSizeDialog(ownerSystemState,
                    1,
                    null,
                    vol,
                    null, pool, isThumbnail);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getFrameParams(boolean forceCreate) {
        Volume vol = null;
        Pool pool = null;
        if (forceCreate) {
            SystemState system = getSystem(forceCreate);
            vol = createDefaultVolume(system);
            pool = createDefaultPool(system);
        } else {
            vol = (Volume) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.REMOTE_VOLUME_OBJECT, forceCreate);
        }

        if (vol == null) {
            return null;
        }
        // The params are just the volume and the pool, which is null outside forceCreate.
        return new Object[]{vol, pool};
    }



    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyFixedParams(XIVInternalFrame actionInternalFrame, boolean forceCreate) {


        if (forceCreate) {     // Nothing to do for force create, default data is set while created
            return;
        }

        // Populate the dialog with the size of the local volume and disable editing of the size
        Volume vol = (Volume) getDataForRelatedAction(RelatedActionMediator.RelatedDataKey.LOCAL_VOLUME_OBJECT, forceCreate);
        // The local volume and its block count are dereferenced without checks, so both must be
        // present when forceCreate is false. A count of 1000 is shown as the text "1000".
        Long sizeInBlocks = vol.getSizeInBlocks();
        // The cast relies on the frame having come from getActionInternalFrame. The filter's
        // maximum is lifted before setText because text typed into the size field passes through
        // that document filter.
        VolumeSizeDialog dialog = (VolumeSizeDialog) actionInternalFrame;
        // Set the size unit combo box selection and make it disabled
        dialog.getJComboUnit().setSelectedIndex(1);
        // Index 1 is selected first and then the combo is disabled, so the user cannot change the
        // unit.
        dialog.getJComboUnit().setEnabled(false);

        // Make the JText part disabled as well
        dialog.getJTextSize().setEnabled(false);

        // Lift the max value limit of the size text field
        ((VolumeSizeDialog.VolumeSizeDocumentFilter) ((AbstractDocument) dialog.getJTextSize().getDocument()).getDocumentFilter()).setMaxValue(Long.MAX_VALUE);

        // Set the dialog in fixed data mode
        dialog.setFixedDataMode(true);

        // Show in number of blocks
        dialog.getJTextSize().setText(Long.toString(sizeInBlocks.longValue()));

        // Show the size hint
        dialog.updateSize(Long.toString(sizeInBlocks.longValue()));

    }


    private Volume createDefaultVolume(SystemState system) {
        Volume vol = new Volume();
        vol.setOwnerSystemId(system.getUniqueId());
        // For example, the default volume has size 17, 1000 blocks, index "1" and no used
        // capacity. It sits in a pool named "Pool", matching the name createDefaultPool gives.
        double size = 17;
        vol.setIndex("1");
        vol.setSize(size);
        vol.setSizeInBlocks(1000l);
        vol.setUsedCapacity(0.0);
        vol.setPoolName("Pool");
        vol.setPoolId("PoolId");
        vol.setName("Volume");
        return vol;
    }

    /**
     * This uses the same values as ResizePoolBehaviorHandler's default pool: size 50, free 25, and
     * a read-only lock.
     */
    private Pool createDefaultPool(SystemState system) {
        Pool pool = new Pool();
        pool.setOwnerSystemId(system.getUniqueId());
        int size = 50;
        pool.setSize(size);
        pool.setSoftSize(size);
        pool.setSoftFree(0);
        pool.setFree(size/2);
        pool.setSnapshotsSize(0);
        pool.setLockBehavior(Pool.LockBehavior.READ_ONLY);
        pool.setName("Pool");
        return pool;
    }
}
