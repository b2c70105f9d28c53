package com.obtaren.forms.actions;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.stage.action.XIVAction;

import java.awt.Image;
import java.awt.event.ActionEvent;

/** [Select LUNs filter] change LUNs table mode action */
public class ActionLunMapsShowMappedLuns extends XIVAction<MappingLUNsXFrame> {

    /** The constant serialVersionUID. */
    private static final long serialVersionUID = 12L;

    /**
     * Default Ctor.
     *
     * @param element
     *            the element
     */
    public ActionLunMapsShowMappedLuns(MappingLUNsXFrame element) {
        super(ActionLunMapsShowMappedLuns.getName(), element, ActionLunMapsShowMappedLuns.class.getCanonicalName());
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        // FULL switches to ONLY_MAPPED_LUNS; any other mode switches to FULL. The mode is static
        // and shared by all frames.
        MappingLUNsXFrame.LunsTableMode newlunTableMode = MappingLUNsXFrame.getLunTableMode().equals(MappingLUNsXFrame.LunsTableMode.FULL) ? MappingLUNsXFrame.LunsTableMode.ONLY_MAPPED_LUNS
                : MappingLUNsXFrame.LunsTableMode.FULL;

        MappingLUNsXFrame.setLunTableMode(newlunTableMode);
        getElement().refresh();
    }

    /**
     * Returns the name matching the current LUNs table mode.
     *
     * @return the action name
     */
    private static String getName() {
        // Index 0 when only mapped LUNs are shown, 1 otherwise; evaluated once at construction, so
        // the name stays as first set.
        return Constants.MP_SHOW_LUN_MODE[MappingLUNsXFrame.getLunTableMode().equals(MappingLUNsXFrame.LunsTableMode.ONLY_MAPPED_LUNS) ? 0 : 1];
    }

    @Override
    public Image[] getIcons() {
        return XIVImages.barIconLViewSwitch;
    }
}
