package com.obtaren.dialogs;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogDefault;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.LunUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The Class LUNMapProperties.
 * 
 * The properties dialog for a LUN map - Shows all the volumes via their particular LUN
 */
public class LUNMapProperties extends XIVListsDialogDefault {

    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(LUNMapProperties.class);

    /**
     * Unique id used to look the map up in ObjectsManager on every refresh; mapName is only shown
     * in the title.
     */
    private String mapIndex;

    private String mapName;

    /**
     * Null means every volume in the map is listed. A non-null list limits the rows to those
     * volumes and switches the title to the new-mapping text.
     */
    private List<Volume> volumes;

    private SystemState currentSystem = null;

    /**
     * Instantiates a new LUN map properties.
     * 
     * @param system
     *            the system
     * @param mapIndex
     *            the map index
     * @param mapName
     *            the map name
     */
    public LUNMapProperties(SystemState system, String mapIndex, String mapName) {
        this(system, mapIndex, mapName, null);
    }

    /**
     * Instantiates a new LUN map properties.
     * 
     * @param system
     *            the system
     * @param mapIndex
     *            the map index
     * @param mapName
     *            the map name
     * @param volumes
     *            the volumes relevant for this dialog (We subset the list of volumes in this map compared to the
     *            mapName volumes)
     */
    public LUNMapProperties(SystemState system, String mapIndex, String mapName, List<Volume> volumes) {
        super(false, false, false);
        currentSystem = system;
        this.mapIndex = mapIndex;
        this.mapName = mapName;
        this.volumes = volumes;
        updateTitle();
    }

    @Override
    protected int getMaxFieldWidth() {
        return 0;// Not relevant
    }

    /**
     * Gets the system.
     * 
     * @return the system
     */
    private SystemState getSystem() {
        return currentSystem;
    }

    /**
     * Should show volume.
     * 
     * @param vol
     *            the vol
     * @return true, if successful
     */
    private boolean shouldShowVolume(Volume vol) {
        // Membership goes through List.contains, so it relies on Volume.equals.
        return volumes == null || volumes.contains(vol);
    }

    @Override
    public void updateTitle() {
        setTitle(getDialogTitle());
    }

    @Override
    protected int getMaxNameWidth() {
        return 0;// Not relevant
    }

    @Override
    protected String getDialogTitle() {
        if (volumes != null) {
            return BundleManager.getInstance().getMessage(Resource.titles, "NEW_LUN_MAPPING_FOR", mapName);
        }
        return BundleManager.getInstance().getMessage(Resource.titles, "LUN_MAPPING_FOR", mapName);
    }

    @Override
    protected String[] getListHeaders() {
        return Constants.MAP_PROPERTIES_COLUMNS_FOR_LIST;
    }

    @Override
    protected int[] getColumnsAlignments() {
        return Constants.MAP_PROPERTIES_COLUMNS_ALIGNMENTS;
    }

    @Override
    protected String[] getListFilters() {
        return Constants.MAP_PROPERTIES_FILTERS;
    }

    @Override
    protected String getGlobalizationKey() {
        return "MAP_PROPERTIES_FILTERS";
    }

    @Override
    protected XIVListToolBar getToolbar() {
        return null;
    }

    @Override
    protected void customizeList() {
        // Column 0 holds the LUN index, matching the cell order built in refreshTable.
        jListTableColumns.setListColumnFixWidth(0, 60);
    }

    @Override
    public void refreshTable(boolean mustRefresh) {
        // When false, the current rows are left untouched.
        if (mustRefresh) {
            log.debug("Changed in map properties - Refreshing");
            // Rows are cleared before the lookup, so a map that no longer exists leaves an empty
            // table.
            clearRows();
            log.debug("Going to bring luns of map " + mapIndex);
            // Get map by index
            Mappings map =
                    (Mappings) ObjectsManager.getInstance().getObjectByUniqueId(getSystem(),
                            ObjectsManager.ObjectType.LUN_MAP, mapIndex);
            if (map == null) {
                return;
            }

            // A set, so a volume mapped at more than one LUN is fetched once; each of its mappings
            // still gets its own row below.
            Set<String> ids = new HashSet<String>();

            // Prepare a list
            List<LunMap> mappings = map.getMappings();

            // Sort the mappings by LUN index
            Collections.sort(mappings, new Comparator<LunMap>() {

                /**
                 * Gets the lun index, 0 if unknown
                 * 
                 * @param lunmap
                 * @return the lun index
                 */
                private Integer getLunIndex(LunMap lunmap) {
                    // Null entries and entries without a LUN index sort as LUN 0, so they come
                    // first alongside a real LUN 0 instead of throwing.
                    return lunmap == null || lunmap.getLunIndex() == null ? 0 : lunmap.getLunIndex();
                }

                @Override
                public int compare(LunMap object1, LunMap object2) {
                    return getLunIndex(object1).compareTo(getLunIndex(object2));
                }
            });

            for (LunMap lunMap : mappings) {
                ids.add(lunMap.getVolumeIndex());
            }

            // Get all the volumes
            Collection<XIVAbstractObject> vols = LunUtil.getVolumesByIds(getSystem(), ids);

            // Keyed by volume index so each mapping finds its volume in one lookup instead of
            // scanning vols.
            HashMap<String, Volume> mapVolIdToVol = new HashMap<String, Volume>();
            for (XIVAbstractObject vol : vols) {
                mapVolIdToVol.put(vol.getIndex(), (Volume) vol);
            }

            // Add all LUN mappings of the volumes to the table
            for (LunMap lunMap : mappings) {
                Volume vol = mapVolIdToVol.get(lunMap.getVolumeIndex());
                // A mapping whose volume was not returned is logged and skipped, so the table can
                // have fewer rows than the map has mappings.
                if (vol == null) {
                    log.warn("volume " + lunMap.getVolumeIndex() + " could not be found for mapping");
                    continue;
                }

                if (!shouldShowVolume(vol)) {
                    continue;
                }

                // Cells are the LUN index, then the volume name; column 0 is the fixed 60-pixel
                // column set in customizeList.
                Vector<Object> modelMapped = new Vector<Object>();
                modelMapped.add(lunMap.getLunIndex());
                modelMapped.add(vol.getName());
                addRow(modelMapped);
            }
        }
    }

    @Override
    protected void setButtonsBasedOnSelection() {
        // Irrelevant
    }

    @Override
    protected void doubleClicked() {
        // Irrelevant
    }
}
