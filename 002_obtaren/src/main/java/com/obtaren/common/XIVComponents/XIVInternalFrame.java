package com.obtaren.common.XIVComponents;

import com.obtaren.common.FeatureSupport;
import com.obtaren.common.search.SearchResult;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.components.LinkedPathSupplierInterface;
import com.obtaren.state.SystemState;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Contract for a frame that can save its content, restore it later or from a history entry, and
 * expose the Swing component that shows it.
 */
public interface XIVInternalFrame extends LinkedPathSupplierInterface
{
    /**
     * System IDs and saved data are typed as Object, so each implementation chooses its own types
     * and must cast them back.
     */
    boolean isAnAllSystemsFrame(Object sysId);

    QueryObjects.QueryView getQueryView();

    /**
     * Return saved data. Each input and table implementation has own object implementation, so return <code>Object</code>
     *
     * @return saved data
     */
    Object getSavedData();

    /**
     * Restores frame from saved data
     *
     * @param lastData saved data
     */
    void restoreSavedData(Object lastData);

    /**
     * Sets data in frame from history selection parameter.
     *
     * @param dataObj
     */
    void setHistoryParameter(Object dataObj);

    /**
     * @return frame ID
     */
    int getCurrentFrameIndex();

    /**
     * Resets table columns to defaults.
     */
    void resetTableColumns();

    /**
     * Defines if object can be restored on provided parameters and sys ID.
     *
     * @param sysId  restored system ID
     * @param system
     * @param input  saved object or input object
     * @param hardCheck shall restrict frames more strictly?
     * @return if possible to restore provided frame on provided system with provided input
     */
    boolean canRestore(Object sysId, SystemState system, Object input, boolean hardCheck);

    List<ObjectsManager.ObjectType> getObjectTypesForImmediateLoad(Object savedData);

    int getAlternateFrameID(Object sysId, Object savedData);

    ArrayList<SearchResult> search(String searchStr);

    ImageIcon getObjectImageByType(int type);

    List<FeatureSupport.Feature> getRequiredFeatures();

    /**
     * @return true if frame actually checks current and new input for differences
     */
    boolean isParameterChangeAffectsHistory();

    /**
     * The component placed on screen for this frame.
     */
    Component getComponent();
}
