/*
 * Gives the central machine in the connectivity view fixed artwork, a short context menu and a
 * click that opens the machine frame. It replaces the inherited menu entirely. When the system is
 * disconnected, getActions returns null. Otherwise it returns a target-creation dialog, a
 * separator and a properties entry. The image, circle and overlay overrides ignore their index
 * arguments and return the same central images, so the view looks alike for every state number the
 * base class passes in.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionCreateTargetDialog;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class XIVCentralMachineView extends XIVMonitoredMachineBasicView {
    
    private static final long serialVersionUID = 12L;

    public XIVCentralMachineView(String id, BasicMachinesLayer machineLayer, SystemState system, ConnectivityStage stage) {
        super(id, machineLayer, system, stage);
    }

    @Override
    public List<Action> getActions() {

        // Callers get null rather than an empty list for a disconnected system, so they must check
        // for null before iterating.
        if (!system.isConnected()) {
            return null;
        }

        List<Action> actions = new ArrayList<Action>();

        // The boolean given to the target-creation dialog is simply whether the stage is showing
        // DM. Inserting at index 0 of an empty list is the same as appending.
        if (getStage().isShowingDM()) {            
            actions.add(0, new XIVActionCreateTargetDialog(getSystem(), true));           
        } else {
            actions.add(0, new XIVActionCreateTargetDialog(getSystem(), false));
        }
        
        // Index 1 puts the separator right after the dialog. The properties action is appended
        // after it, giving the order dialog, separator, properties.
        actions.add(1, new XIVActionSeparator());
        
        // Running it only displays properties, because configureSystem is passed false. It is
        // enabled only while this view reports a connection; otherwise it records the
        // not-connected reason with the view's target name.
        actions.add(new XIVAction<SystemState>(Constants.PROPERTIES_TITLE, system, "properties") {

            private static final long serialVersionUID = 1L;

            @Override
            public void doActionPerformed(ActionEvent e) {
                //invoking from the machine view will only display properties
                StorageFunctions.configureSystem(getElement(), false);
            }

            @Override
            public boolean isEnabled() {
                
                if (XIVCentralMachineView.this.isConnected()) {
                    return true;
                } else {
                    setReasonId(ActionReasons.ReasonIDs.SYSTEM_NOT_CONNECTED, XIVCentralMachineView.this.getTargetName());
                    return false;
                }
            }
        });

        return actions;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a single click with the primary button on a connected view does anything. Double
        // clicks and other buttons are ignored.
        if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && isConnected()) {
            if (system != null) {
                XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
                // The finally block restores the default cursor even if switching frames throws,
                // so the wait cursor cannot stay stuck.
                try {
                    XIVPortal.switchToFrame(XIVLayout.MACHINE_FRAME);
                } finally {
                    XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
                }
            }
        }
    }

    /**
     * Returns the current image to show in the machine view
     *
     * @return {@link Image} object
     */
    @Override
    protected Image loadCurrentImage(int number) {
        return XIVImages.machineViewCenter;
    }

    /**
     * Returns the current dimmed image to show in the machine view
     *
     * @return {@link Image} object
     */
    @Override
    protected Image loadCurrentImageDimmed(int number) {
        return XIVImages.machineViewCenterDimmed;
    }

    @Override
    protected double getScale() {
        // A scale of 1.0 draws the central images at their natural size.
        return 1.0;
    }

    @Override
    public Point getMachineTopCenter() {
        return super.getMachineTopCenter();
    }

    @Override
    protected Image loadCircleImage(int axial) {
        return XIVImages.machineCenterCircle;
    }

    @Override
    protected Image loadOverlayImage(int axial) {
        return XIVImages.machineCenterSelectedCircle;
    }

    @Override
    public Point getCircleImageOffset() {
        return XIVImages.machineCenterCircleOffset;
    }

    @Override
    protected Point getMainImageOffset(Point[] imagesOffsets, Insets insets) {
        // The passed imagesOffsets array is not used. The result is the fixed central offset
        // shifted by the left and top insets; for example, offset (10,5) with insets left 2 and
        // top 3 gives (12,8).
        return new Point(XIVImages.machineViewCenterOffsets.x + insets.left, XIVImages.machineViewCenterOffsets.y + insets.top);
    }

}
