package com.obtaren.forms.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.stage.action.XIVAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

/** [Select mapped volumes] LUN Mapping action. */
public class ActionLunMapsEnableMappedVols extends XIVAction<MappingLUNsXFrame> {

    /** The constant serialVersionUID. */
    private static final long serialVersionUID = 12L;

    /**
     * Default Ctor.
     *
     * @param element
     *            the element
     */
    public ActionLunMapsEnableMappedVols(MappingLUNsXFrame element) {
        super(getName(), element, ActionLunMapsEnableMappedVols.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // The flag is static, so toggling it affects every mapping frame before this one
        // refreshes.
        MappingLUNsXFrame.setEnableMappedVolumes(!MappingLUNsXFrame.isEnableMappedVolumes());
        getElement().refresh();
    }

    /**
     * Returns the name matching the current enable mapped volumes flag.
     *
     * @return the action name
     */
    private static String getName() {
        // Index 1 when mapped volumes are enabled, 0 otherwise. The name is read once at
        // construction and does not follow later toggles.
        return Constants.MP_SHOW_VOL_MODE[MappingLUNsXFrame.isEnableMappedVolumes() ? 1 : 0];
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconVViewSwitch;
    }

}
