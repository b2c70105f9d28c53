/*
 * Builds a Swing internal frame that shows storage pools as a tree, with each pool's master
 * volumes beneath it and each master's snapshots beneath those, and supplies the volume and
 * snapshot column set that other frames can reuse. updateModel rebuilds the tree from the objects
 * loaded for the volume, mirror, pool and consistency-group types. The static column factory
 * decides how each row is displayed, tooltipped, sorted on the server and exported. Mouse hit-test
 * helpers work out icon positions from the pointer and publish tooltip text and location through
 * table client properties, which the name column's tooltip code later reads. Dragging volumes onto
 * a pool is checked by canImport and carried out by rowDropped.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.UngroupedObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.actions.XIVMirrorAction;
import com.obtaren.mirror.actions.XIVOLVMAction;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.snapshot.actions.XIVActionPoolAdd;
import com.obtaren.snapshot.actions.XIVActionPoolConfigurePoolThreshold;
import com.obtaren.snapshot.actions.XIVActionPoolDelete;
import com.obtaren.snapshot.actions.XIVActionVolumeAdd;
import com.obtaren.snapshot.actions.XIVActionVolumeDelete;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXCompressionSavingColumn;
import com.obtaren.xtable.CompareTypes;
import com.obtaren.xtable.ConsolidatedXTableModel;
import com.obtaren.xtable.LunMapVolumesXTableModel;
import com.obtaren.xtable.VolumesByPoolsRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.XTreeBuilder;
import com.obtaren.xtable.XTreeLevel;
import com.obtaren.xtable.XTreeLevelInfo;

import java.awt.MouseInfo;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class VolumesByPoolsXFrame extends XIVAbstractInternalFrameWithXTable implements MultipleCommandUserInterface {
	
	/**
	 * Localized text of the SORT_STATUS message; with its spaces removed, it becomes part of the
	 * sort action id that sortTableByDefaultSort looks up.
	 */
	public static final String HARD_USAGE_PERCENT_SORT_KEY = BundleManager.getInstance().getMessage(Resource.actions, "SORT_STATUS");
	private static final long serialVersionUID = 12L;
	/**
	 * Static, so it is shared by every instance of this frame. It maps a row object to the
	 * compression progress image built for it, which lets getValue reuse and update one image per
	 * volume. The compression column's tooltip is read back from this map.
	 */
	private static Map<Object,CompressionProgressImage> progressImageMap =  new HashMap<Object,CompressionProgressImage>();

	public VolumesByPoolsXFrame(String accessibleName) {
		this(false, accessibleName);
		init();
	}

	/**
	 * Lists the object types this frame asks to have loaded. Volumes, mirrors, pools and
	 * consistency groups cover the tree levels and the mirror and group data the columns display.
	 */
	private void init() {		 
		typesToLoad.add(ObjectsManager.ObjectType.VOLUME);
		typesToLoad.add(ObjectsManager.ObjectType.MIRROR);
		typesToLoad.add(ObjectsManager.ObjectType.POOL);
		typesToLoad.add(ObjectsManager.ObjectType.CG);
	}

	public VolumesByPoolsXFrame(boolean isAllSystemsFrame, String accessibleName) {
		super(isAllSystemsFrame, accessibleName);
		init();
	}

	/**
	 * When the frame was opened with a frame parameter, it forces a sort on the status sorter
	 * instead of the default sort. The action id is "SortBy" followed by the localized status text
	 * with every space removed, so a text of "A B" gives "SortByAB". It then rebuilds the model
	 * and returns true so the default sort is skipped. Without a parameter it defers to the
	 * superclass.
	 */
	@Override
    protected boolean sortTableByDefaultSort() {

		if (XIVState.getCurrentFrameParameter() != null) {
			getSortActionById(
					"SortBy" + HARD_USAGE_PERCENT_SORT_KEY.replaceAll(" ", ""))
					.doSort(false);
			updateModel();
			return true;
		}

		return super.sortTableByDefaultSort();
	}

    @Override
    public AbstractRowRenderer getTallRowRendererForTableInit() {
        return new VolumesByPoolsRowRenderer(true);
    }

    @Override
    protected XTableModel createTableModel() {
        return new LunMapVolumesXTableModel();
    }

    /**
     * Always adds the shared volume and snapshot columns. A per-row system column is added only
     * when more than one system can be selected, because only then can rows come from different
     * systems.
     */
    @Override
    protected void setModelColumns() {
        setVolumesAndSnapshotsColumns(table, this);
        if (!SystemSelectionManager.isSingleSelectionMode())
        {
            addSystemColumn();
        }
    }

    /**
     * Adds every volume and snapshot column to the table's model in a fixed sequence. Each column
     * returns an empty string for rows it does not apply to, such as pools or groups, so those
     * cells stay blank. Each getAttributeForServerSort names the server attribute and value class
     * used when sorting happens on the server. The method is static and takes the table and frame
     * as arguments, so other frames can install the same columns.
     */
    public static void setVolumesAndSnapshotsColumns(final XTable table, final XIVAbstractInternalFrameWithXTable frame) {
        XTableModel model = (XTableModel)table.getModel();

        // The name column is always visible. Besides the text, it handles the row icon, the
        // hit-testing for the main and alert icons, the icon tooltip, and the click that jumps to
        // the error messages frame.
        model.addColumn(new AbstractXColumn("GENERAL_NAME", 250, AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof XIVLogicalObject) {
                    return ((XIVLogicalObject) row).getName();
                }
                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, "name");
            }

            @Override
            public ImageIcon getRowIcon(Object row) {
                if (row instanceof Volume) {
                    return XIVImages.getVolumeImage(((Volume) row));
                } else if (row instanceof ConsolidatedXTableModel.LoadingRow) {
                    return XIVImages.volumeSmall;
                }

                return super.getRowIcon(row);
            }

            @Override
            protected boolean isMouseOverIcon(Object rowObj){
                // This call also stores the tooltip text and position as table client properties,
                // and getIconTooltipText reads them afterwards.
                return VolumesByPoolsXFrame.isMouseOverMainOrAlertIcon(rowObj, table);
            }

            @Override
            public String getIconTooltipText(Object row) {
                // A tooltip from the superclass takes priority. The volume-specific tooltip is
                // used only when the superclass returns null.
                String iconTooltipText = super.getIconTooltipText(row);
                if (iconTooltipText != null){
                    return iconTooltipText;
                }
                return VolumesByPoolsXFrame.getVolumeIconTooltip(row, table);
            }

            // Only a volume that is offline, inflated or has a metadata mismatch shows an alert
            // icon. Clicking inside that icon's area switches to the error messages frame,
            // filtered on the volume alert type. The superclass click handling runs in every case.
            @Override
            public void rowClicked(Object row, boolean isMouseOverTextInCell) {
                if (row instanceof Volume){
                    Volume oneVol = (Volume)row;
                    if (!oneVol.isOnline() || oneVol.isInflated() || oneVol.isMetadataMismatch()){
                        if (VolumesByPoolsXFrame.isMouseOverAlertIcon(table, XIVImages.poolSnapshotAlertRed.getWidth(null))){
                            XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, ErrorsXFrame.getColumnFilterString(Alert.getTypeDisplayName(AlertsMetaData.AlertType.VOLUME)));
                        }
                    }
                }
                super.rowClicked(row, isMouseOverTextInCell);
            }

        });

        model.addColumn(CommonColumnsUtil.getDomainColumn());

        model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_GB", 72, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    Volume vol = (Volume)row;
                    // The displayed size is the smaller of the block count converted to GB and the
                    // volume's reported size. For example, if the blocks convert to 17.2 and the
                    // size is 17, the cell shows 17.
                    double convertBlockAmountToGB = StorageUtil.convertBlockAmountToGB(vol.getSizeInBlocks());
                    convertBlockAmountToGB = Math.min(convertBlockAmountToGB, vol.getSize().doubleValue());
                    return convertBlockAmountToGB;
                }
                return "";
            }

            @Override
            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Double.class, "capacity");
            }

            @Override
            public String format(Number number){
                return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number, null);
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_USED_GB", AbstractXColumn.XVisibility.USER, false) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getUsedCapacity();
                }
                return "";
            }

            @Override
            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Double.class, "used_capacity");
            }

            @Override
            public String format(Number number){
                // The number is cut to an int before formatting, so any fraction of the used value
                // is dropped in the display.
                return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", ((Integer)number.intValue()), null);
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_BLOCKS", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getSizeInBlocks();
                }
                return "";
            }

            @Override
            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Long.class, "capacity");
            }

            @Override
            public String format(Number number){
                return new IntegerHandler().getFormatedValue(number);
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_SIZE_DISK", AbstractXColumn.XVisibility.USER, false) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getSize();
                }
                return "";
            }

            @Override
            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Double.class, "size");
            }

            @Override
            public String format(Number number){
                return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", ((Integer)number.intValue()),
                        "GB");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_USED_CAPACITY", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    // A volume with no used capacity gives null rather than an empty string, so
                    // the cell is left empty instead of showing a MiB value.
                    if ((((Volume)row).getUsedCapacity()) == null) {
                        return null;
                    }
                    return ((Volume) row).getUsedCapacityMiB();
                }
                return "";
            }

            @Override
            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Long.class, "used_capacity_MiB");
            }

            @Override
            public String format(Number number){
                return BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.SIZE_TEXT2", ((Integer)number.intValue()), null);
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_MASTER", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getMasterName();
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "master_name");
			}
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CG", 150, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getConsistencyGroupName();
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "cg_name");
			}
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_POOL", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getPoolName();
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "pool_name");
			}
        });

         model.addColumn(new AbstractXColumn("VOLUME_COL_WWN", 150, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getWwn();
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "wwn");
			}

             @Override
             public boolean isHiddenByDefault() {
                 return true;
             }
         });


        model.addColumn(new AbstractXColumn("VOLUME_COL_LOCKED", AbstractXColumn.XVisibility.USER, false) {
            @Override
            public Object getValue(Object row) {
                // Shows a lock image only for locked volumes. The empty header keeps the column
                // narrow and marks it as an icon column.
                if (row instanceof Volume && ((Volume) row).isLocked()) {
                    return XIVImages.locked;
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "locked");
			}

            @Override
            public boolean isEmptyHeader() {
                return true;
            }

        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_MODIFIED", AbstractXColumn.XVisibility.USER, false) {
            @Override
            public Object getValue(Object row) {
                // A master id of "0" marks a master volume, the same test updateModel uses. So the
                // modified image appears only on snapshots that report being modified.
                if (row instanceof Volume && !((Volume) row).getMasterId().equals("0")) {
                    if (((Volume) row).isModified()) {
                        // snapshot that has been modified
                        return XIVImages.nonClone;
                    }
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "modified");
			}

            @Override
            public boolean isEmptyHeader() {
                return true;
            }
        });

        // Shows the mirror status image for a volume. A click navigates to the related relation,
        // and the hand cursor is shown for the same three cases the click handles.
        model.addColumn(new AbstractXColumn("VOLUME_COL_COUPLING", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return SnapshotsUtil.getMirrorStatusImage((Volume) row);
                }

                return "";
            }

            @Override
            public boolean isEmptyHeader() {
                return true;
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "VOLUME_COUPLING_STATUS");
			}

            @Override
            public boolean isHiddenByDefault() {
                return false;
            }

            @Override
            public void rowClicked(Object row, boolean isMouseOverTextInCell){
                // The checks run in priority order: an OLVM relation switches to the OLVM view and
                // returns without calling the superclass. A non-null local type switches to the
                // mirror view, and otherwise a remote LUN switches to data migration. In these
                // last two cases and for other rows, the superclass then handles the click, always
                // with the text-hit flag set to false.
                if (row instanceof Volume){
                    Volume oneVol = (Volume)row;
                    if ( oneVol.isVolumeParticipateInOLVMRelations()){
                        XIVOLVMAction.switchToOLVM(oneVol.getOwnerSystemName(),
                                         oneVol.getName());
                        return;
                    } else if (oneVol.isLocalType()  != null) {
                        XIVMirrorAction.switchToMirrorFromVolume(oneVol);
                    } else if (oneVol.getRemoteLUN() != null) {
                        XIVMirrorAction.switchToDMFromVolume(oneVol);
                    }
                }
                super.rowClicked(row, false);
            }

            @Override
            public boolean showHandCursor(Object row) {
                // These must stay the same conditions rowClicked acts on, so the hand cursor
                // appears only where a click will navigate.
                if (row instanceof Volume) {
                    Volume oneVol = (Volume)row;
                    if ( oneVol.isVolumeParticipateInOLVMRelations()
                              || oneVol.isLocalType() != null
                              || oneVol.getRemoteLUN() != null){
                        return true;
                    }
                }
                return super.showHandCursor(row);
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_FORMATTED", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                // The snapshot format is shown only for snapshots, meaning rows whose master id is
                // not "0".
                if (row instanceof Volume && !((Volume) row).getMasterId().equals("0")) {
                    return ((Volume) row).getSnapshotFormat();
                }

                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort()
            {
                return new ServerSortAttributeMap(String.class, "snapshot_format");
            }

            @Override
            public boolean isHiddenByDefault() {
                return true;
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_DELETE_PRIORITY", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                // Delete priority applies only to snapshots, so master volumes get an empty cell.
                if (row instanceof Volume && !SnapshotsUtil.isMasterVolume((Volume)row)) {
                    return ((Volume) row).getDeletePriority();
                }

                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(Integer.class, "delete_priority");
			}
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_GUI_TIME", 135, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getCreatedTimeForTimezone(true);
                }

                return "";
            }

            // This column and the system-time column below have opposite hidden-by-default tests.
            // So, by default, exactly one of the two creation-time columns is visible, depending
            // on whether the current frame time zone is local. The two "created on master" columns
            // further down follow the same pattern.
            @Override
            public boolean isHiddenByDefault() {
                return TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(TimeUtils.getSortByDateCompareClass(), "snapshot_time");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_SYSTEM_TIME", 135, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getCreatedTimeForTimezone(false);
                }

                return "";
            }

            @Override
            public boolean isHiddenByDefault() {
                return !TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(TimeUtils.getSortByDateCompareClass(), "snapshot_time");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_ON_MASTER_GUI_TIME", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                return ((row instanceof Volume) ? (((Volume)row).getCreatedTimeOnMasterForTimezone(true)) : "");
            }

            @Override
            public boolean isHiddenByDefault() {
                return TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(TimeUtils.getSortByDateCompareClass(), "snapshot_time_on_master");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATED_ON_MASTER_SYSTEM_TIME", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                return ((row instanceof Volume) ? (((Volume)row).getCreatedTimeOnMasterForTimezone(false)) : "");
            }

            @Override
            public boolean isHiddenByDefault() {
                return !TimeUtils.isCurrentFrameTimeZoneLocal();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(TimeUtils.getSortByDateCompareClass(), "snapshot_time_on_master");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_CREATOR", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    return ((Volume) row).getCreator();
                }

                return "";
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort()
            {
                return new ServerSortAttributeMap(String.class, "creator");
            }
        });

        model.addColumn(new AbstractXColumn("VOLUME_COL_SERIAL_NO", AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                // The raw serial number is converted by StorageFunctions into the form shown to
                // the user. The server sort still uses the "serial" attribute as an Integer.
                return ((row instanceof Volume) ? StorageFunctions.getVolDisplaySerial(((Volume)row).getSerialNumber()) : "");
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort() {
				return new ServerSortAttributeMap(Integer.class, "serial");
			}
        });

        model.addColumn(new SSDCacheStateXColumn("VOLUME_COL_SSD_CACHE", AbstractXColumn.XVisibility.USER));

        // This column's visibility level is XIV rather than USER. It shows the object's index for
        // any XIVAbstractObject row, including pools.
        model.addColumn(new AbstractXColumn("VOLUME_COL_INDEX", AbstractXColumn.XVisibility.XIV) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof XIVAbstractObject) {
                    return ((XIVAbstractObject) row).getIndex();
                }
                return "";
            }

            @Override
			public ServerSortAttributeMap getAttributeForServerSort()
			{
				return new ServerSortAttributeMap(String.class, "id");
			}
        });

        model.addColumn(CommonColumnsUtil.getIsManagedColumn());

        model.addColumn(new AbstractXCompressionSavingColumn("VOLUME_COL_COMPRESSION_STATUS", AbstractXColumn.XVisibility.USER, false) {
            @Override
            public Object getValue(Object row){
                // Only master volumes get a progress image. The first call for a row creates the
                // image and stores it in the static map, and later calls update that same image
                // with the current volume state. A tooltip is therefore available only after
                // getValue has run for that row.
                if (row instanceof Volume){
                    Volume vol = (Volume) row;
                    if (SnapshotsUtil.isMasterVolume(vol)){
                        if (progressImageMap.get(row) == null)
                            progressImageMap.put(row, new CompressionProgressImage(vol));
                        else
                            progressImageMap.get(row).update(vol);
                        return progressImageMap.get(row);
                    }
                }
                return "";
            }

            @Override
            public String getValueForExportCSV(Object row){
                // Starts from the superclass CSV text. For a volume that supports compression, is
                // not compressed and has a potential ratio above zero, the text is wrapped in the
                // UNCOMPRESSED_WITH_POTENTIAL_CSV message property.
                String csvValue = super.getValueForExportCSV(row);
                if (row instanceof Volume){
                    Volume volume = (Volume)row;
                    if (volume.isCompressionSupported() && !volume.isCompressed()){
                        if (volume.getPotentialCompressionRatio().intValue() > 0)
                            csvValue = XIVProperties.getInstance().getMessageProperty("UNCOMPRESSED_WITH_POTENTIAL_CSV", csvValue);
                    }
                }
                return csvValue;
            }
            
            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
            	return new ServerSortAttributeMap(Double.class, "transform_rank");
            }
            
            @Override
            public String getToolTipText(Object rowObj){
                if (rowObj instanceof Volume){
                    Volume vol = (Volume)rowObj;
                    if (SnapshotsUtil.isMasterVolume(vol)){
                        // Reads only from the map and never creates an image, so it returns null
                        // when no image has been stored yet for this row.
                        CompressionProgressImage progressImage = progressImageMap.get(rowObj);
                        if (progressImage != null)
                            return progressImage.getTooltip();
                    }
                }

                return null;
            }

            @Override
            public int getMinimumWidth() {
                return 185;
            }

        });

        model.addColumn(new AbstractXCompressionSavingColumn("VOLUME_COL_COMPRESSION_SAVING", 150, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                if (row instanceof Volume) {
                    Volume vol = (Volume) row;
                    // Capacity saving is shown for master volumes except those that are the
                    // destination of a mirror or OLVM relation.
                    if (SnapshotsUtil.isMasterVolume(vol) && !vol.isMirrorOlvmDestination()) {
                        return vol.getCapacitySaving();
                    }
                }
                return "";
            }

            @Override
            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Integer.class, "saving");
            }

            @Override
            public String format(Number number) {
                // The saving is cut to an int and formatted with a GB unit.
                return BundleManager.getInstance().getMessage(Resource.messages, "CAPACITY_NO_FRACTION", number.intValue(), "GB");
            }
        });

        model.addColumn(SnapshotsUtil.getTotalSnapshotSizeColumn());
    }

    /**
     * Turns null into an empty string; any other object gives its toString() result.
     */
    private static String valueToString(Object o){
        return o != null ? o.toString() : "";
    }

    /**
     * Reads the "IconTooltip" client property that isMouseOverMainOrAlertIcon writes. It returns
     * null when the property is unset, which is the case after a reset when no alert matched.
     */
    public static String getTooltipFromTableIconProperty(XTable table){
        Object iconTooltip = table.getClientProperty("IconTooltip");
        if (iconTooltip != null)
            return iconTooltip.toString();
        return null;
    }

    /**
     * Picks the icon tooltip for a volume in priority order. An alert tooltip stored by the hit
     * test comes first, then the OLVM proxy-phase source message, then SSD caching messages when
     * the owning system has SSD caching enabled, and finally plain volume or snapshot messages.
     * Non-volume rows get null.
     */
    public static String getVolumeIconTooltip(Object row, XTable table){
        if (row instanceof Volume){
            Volume volume = (Volume)row;

            //first, check the tooltip that was set in isMouseOverMainOrAlertIcon(), if not null it has priority
            String propTooltip = getTooltipFromTableIconProperty(table);
            if (!Util.isEmpty(propTooltip)){
                return propTooltip;
            }

            // OLVM source volume in proxy phase
            if (volume.isVolumeOLVMSourceInProxyPhase()){
                return BundleManager.getInstance().getMessage(Resource.tooltips, "OLVM_VOL_TT_PROXY_SRC");
            }
            // The SSD message key is built from three parts. The volume's cache state gives
            // ENABLED or DISABLED, the default flag gives DEFAULT or MANUAL, and master versus
            // snapshot gives _VOL or _SNAPSHOT. For example, an enabled, default-configured master
            // volume gives SSD_ENABLED_DEFAULT_VOL.
            Constants.SSD_CACHE_STATE stateFromLiteral = Constants.SSD_CACHE_STATE.getStateFromLiteral(volume.getSSDCache());
            boolean isSystemSSDEnabled = volume.getOwnerSystemState().isSSDCachingEnabled();
            if (isSystemSSDEnabled){
                boolean isVolumeSSDEnabled = Constants.SSD_CACHE_STATE.ENABLED.equals(stateFromLiteral);
                StringBuilder msgKey = new StringBuilder();
                if (isVolumeSSDEnabled){
                    msgKey.append(volume.isUseSSDCacheDefault() ? "SSD_ENABLED_DEFAULT" : "SSD_ENABLED_MANUAL");
                }
                else {
                    msgKey.append(volume.isUseSSDCacheDefault() ? "SSD_DISABLED_DEFAULT" : "SSD_DISABLED_MANUAL");
                }
                msgKey.append(SnapshotsUtil.isMasterVolume(volume) ? "_VOL" : "_SNAPSHOT");

                return BundleManager.getInstance().getMessage(Resource.tooltips, msgKey.toString());
            }

            // SSD caching is not enabled on the system
            if (SnapshotsUtil.isMasterVolume(volume)){
                if (volume.isTransformationStatusCompressed()){
                    return BundleManager.getInstance().getMessage(Resource.tooltips, "VOL_COMPRESSED_ICON_TT");
                }
                return BundleManager.getInstance().getMessage(Resource.tooltips, "VOL_ICON_TT");

            }
            else if (volume.isInternal()){
                return BundleManager.getInstance().getMessage(Resource.tooltips, "INTERNAL_SNAPSHOT_ICON_TT");
            }
            else {
                if (volume.isTransformationStatusCompressed()){
                    return BundleManager.getInstance().getMessage(Resource.tooltips, "SNAPSHOT_COMPRESSED_ICON_TT");
                }
                return BundleManager.getInstance().getMessage(Resource.tooltips, "SNAPSHOT_ICON_TT");
            }
        }
        return null;
    }

    /**
     * Resets the "IconTooltip" property first, so a tooltip from an earlier hover cannot leak onto
     * this row. For a master volume with the pointer over the alert icon, it stores one tooltip
     * and returns true, checking in order: offline, then compressed and inflated, then compressed
     * with a metadata mismatch. In every other case, including an alert-area hover with no
     * matching condition, it falls back to testing the main icon, with a tooltip x offset of 11.
     */
    public static boolean isMouseOverMainOrAlertIcon(Object rowObj, XTable table){
        String iconTooltipString = "IconTooltip";
        table.putClientProperty(iconTooltipString, null);//init in order to avoid not wanted tooltip identification
        int alertIconWidth = 0;
        if (rowObj instanceof Volume){
            Volume vol = (Volume)rowObj;

            // check for mouse over alert icon
            alertIconWidth = XIVImages.poolSnapshotAlertRed.getWidth(null);
            //handle alert for Volumes & Master-Volumes only
            if (SnapshotsUtil.isMasterVolume(vol)) {
                if (isMouseOverAlertIcon(table, alertIconWidth)){
                    if (!vol.isOnline()){
                        table.putClientProperty(iconTooltipString, BundleManager.getInstance().getMessage(Resource.tooltips, "OFFLINE"));
                        return true;
                    }
                    if (vol.isTransformationStatusCompressed()) {
                        if (vol.isInflated()){
                            table.putClientProperty(iconTooltipString, BundleManager.getInstance().getMessage(Resource.tooltips, "VOL_COMPRESSED_INFLATED_ICON_TT"));
                            return true;
                        }
                        if (vol.isMetadataMismatch()) {
                            table.putClientProperty(iconTooltipString, BundleManager.getInstance().getMessage(Resource.tooltips, "VOL_COMPRESSED_METADATA_MISMATCH_ICON_TT"));
                            return true;
                        }
                    }
                }
            }
        }

        //handle icon over main icon
        return isMouseOverIcon(table, null, 11, null, null);
    }

    /**
     * Tests the alert icon's area using half its width as the icon width, an 8-pixel gap and an x
     * offset of 8 - width - 5. For example, with a width of 16, the hit range is x < mouseX < x +
     * 8 + 8, and the tooltip is placed 13 pixels left of the cell's icon start.
     */
    public static boolean isMouseOverAlertIcon(XTable table, int alertIconWidth) {
        return isMouseOverIcon(table, (alertIconWidth /2), 8 - alertIconWidth -5, null, 8);
    }

    /**
     * Converts the pointer's screen position to table coordinates, finds the cell under it, and
     * reports whether the pointer lies strictly between the cell's left edge plus the renderer's
     * left inset and that point plus iconWidth and gap. On a hit, it stores the "tooltipLocation"
     * client property as a side effect. Null arguments fall back to a gap of 3, the small volume
     * icon's width, and offsets of 3 and -7.
     */
    public static boolean isMouseOverIcon(XTable table, Integer iconWidth, Integer ttOffsetX, Integer ttOffsetY, Integer gapBetweenIcons){

        int mouseX = MouseInfo.getPointerInfo().getLocation().x - table.getLocationOnScreen().x;
        int mouseY = MouseInfo.getPointerInfo().getLocation().y - table.getLocationOnScreen().y;

        int rowIdx = table.rowAtPoint(new Point(mouseX, mouseY));
        int colIdx = table.columnAtPoint(new Point(mouseX, mouseY));
        // The column's x offset is computed before the index check. The result is only used after
        // both indexes are confirmed to be non-negative.
        int colOffset = table.getColOffset(colIdx);

        if (rowIdx >= 0 && colIdx >= 0){ // if not row or column were selected then rowIdx & colIdx will be -1
            if (gapBetweenIcons == null)
                gapBetweenIcons = 3;
            if (iconWidth == null)
                iconWidth = XIVImages.volumeSmall.getIconWidth();
            if (ttOffsetX == null)
                ttOffsetX = 3;
            if (ttOffsetY == null)
                ttOffsetY = -7;
            
            // get x value of the icon (taking into account the left insets if any)
            TableCellRenderer cellRnd = table.getCellRenderer(rowIdx, colIdx);
            // Only a renderer that is a JComponent exposes insets. Any other renderer, or a null
            // one, makes the test return false.
            if (cellRnd != null && cellRnd instanceof JComponent){
                int xOffset = ((JComponent)cellRnd).getInsets().left;
                int x = colOffset + xOffset;
                // compare mouse
                if (mouseX > x && mouseX < x+iconWidth+gapBetweenIcons){
                    int y = getRowBottom(table, rowIdx);
                    table.putClientProperty("tooltipLocation", (new Point(x+ttOffsetX, y+ttOffsetY)));
                    return true;
                }

            }
        }

        return false;
    }
    
    /**
     * Adds up a vertical position for rows 0 to rowIdx. Each step adds the height of row rowIdx,
     * and adds it twice when row i is a consistency group, cluster, pool or ungrouped row. For
     * example, with a height of 20 and rows pool then volume, rowIdx 1 gives 40 + 20 = 60.
     */
    private static int getRowBottom(XTable table, int rowIdx){
        
        int height = 0;
        for(int i=0; i<=rowIdx; i++) {
            if(table.getRow(i) instanceof ConsistencyGroup ||
                    table.getRow(i) instanceof Cluster ||
                    table.getRow(i) instanceof Pool ||
                    table.getRow(i) instanceof UngroupedObject) {
                height += table.getRowHeight(rowIdx);
            }
            
            height += table.getRowHeight(rowIdx);
        }
        
        return height;
    }

	/**
	 * Column showing a volume's SSD cache state, taken from SnapshotsUtil. It is public and static
	 * so it can be used outside this frame. The third superclass argument is always true.
	 */
	public static final class SSDCacheStateXColumn extends AbstractXColumn {

		public SSDCacheStateXColumn(String name,
				XVisibility visibility) {
			super(name, visibility, true);
		}

		@Override
		public Object getValue(Object row) {
            if (row instanceof Volume){
                return SnapshotsUtil.getSSDCacheStateForVolume(((Volume)row));
            }
            return "";
		}

		@Override
		public ServerSortAttributeMap getAttributeForServerSort() {
			return new ServerSortAttributeMap(String.class,"ssd_caching");
		}
		
	}

	/**
	 * Builds the tree builder once, on first use, with three levels. Pools are at the top. Master
	 * volumes (master id "0") sit under the pool whose id matches their pool id. Snapshots (master
	 * id not "0") sit under the volume whose id is their master id. Each call then rebuilds the
	 * whole tree root from the current objects query.
	 */
	@Override
	protected void updateModel() {
		if (treeBuilder == null){
			treeBuilder = new XTreeBuilder(false);
			XTreeLevel poolsLevel = new XTreeLevel();
			poolsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.POOL));
			XTreeLevel volsLevel = new XTreeLevel();
			volsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {
				@Override
				public String getParentUniqueId(XIVAbstractObject obj) {
					return ((Volume)obj).getPoolId();
				}
				// The two volume levels use opposite visibility tests, so each volume appears at
				// exactly one of the two levels.
				@Override
				public boolean isObjectVisible(XIVAbstractObject obj) {
					return ((Volume)obj).getMasterId().equals("0");
				}
			});
			XTreeLevel snapsLevel = new XTreeLevel();
			snapsLevel.addLevelInfo(new XTreeLevelInfo(ObjectsManager.ObjectType.VOLUME) {
				@Override
				public String getParentUniqueId(XIVAbstractObject obj) {
					return ((Volume)obj).getMasterId();
				}
				@Override
				public boolean isObjectVisible(XIVAbstractObject obj) {
					return !((Volume)obj).getMasterId().equals("0");
				}
			});

			treeBuilder.addLevel(poolsLevel);
			treeBuilder.addLevel(volsLevel);
			treeBuilder.addLevel(snapsLevel);
		}
		
		getModel().setTreeRoot(treeBuilder.buildTree(getObjectsQuery()));	
	}

    public void adjustTableHeight() {
    }

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?> >();
		actions.add(new XIVActionVolumeAdd(this, true));
		actions.add(new XIVActionPoolAdd(this));
        actions.add(new XIVActionPoolConfigurePoolThreshold(this));

		return actions;
	}

	/**
	 * Chooses actions from the table's single selected row object: pool actions for a pool, volume
	 * actions for a master volume, and snapshot actions for a snapshot. It returns an empty list
	 * when nothing is selected or for any other row type, such as a group row.
	 */
	@Override
	protected List<? extends Action> getRowsActions(XTable table, List<?> selectedRowObjects) {

		ArrayList<XIVAction<?> > actions = new ArrayList<XIVAction<?> >();
		
		if (table.getSelectedRowObject() == null)
		    return actions;

		Object row = table.getSelectedRowObject();
		
		if (row instanceof Pool){ //Pool
            return SnapshotsUtil.getPoolActions(this, false);
		}
		else {
			if (row instanceof Volume) {
				if (SnapshotsUtil.isMasterVolume(((Volume)row))){ //vol
				    return SnapshotsUtil.getVolumeActions(this);
				}
				return SnapshotsUtil.getSnapshotsActions(this);
			}		
		}
		return actions;
	}

	@Override
	protected Map<String, XIVComparator> getTopLevelSorters() {
		// LinkedHashMap keeps the sorters in the order they are inserted here. Each comparator
		// treats non-pool rows as the lowest value (0, 0.0 or false), so only pools are actually
		// ordered against each other.
		Map<String, XIVComparator> sorters = new LinkedHashMap<String, XIVAbstractInternalFrameWithXTable.XIVComparator>();
		sorters.put("SORT_CAPACITY",new XIVComparator(new Comparator<Object>() 
		{
			@Override
			public int compare(Object o1, Object o2) 
			{
				Integer first  = (o1 instanceof Pool) ? ((Pool)o1).getSoftSize().intValue() : 0;
				Integer second = (o2 instanceof Pool) ? ((Pool)o2).getSoftSize().intValue() : 0;
				return CompareTypes.compareByInteger(first, second);
			}
		}, false, "soft_size", Integer.class));
		
		sorters.put("SORT_STATUS",new XIVComparator(new Comparator<Object>() 
		{
			@Override
			public int compare(Object o1, Object o2) 
			{
				Float first  = 0.0f;
				if (o1 instanceof Pool) 
				{
					Pool pool = (Pool)o1;
					// Usage percentage is volumes used × 100 / size, using float division, so 300
					// used out of 1200 gives 25.0. A size of 0 gives Infinity, or NaN when nothing
					// is used. This sorter passes no server attribute.
					first = pool.getVolumesUsed().intValue() * 100.0f / pool.getSize().intValue();
				}
				Float second = 0.0f;
				if (o2 instanceof Pool) {
					Pool pool = (Pool)o2;
					second = pool.getVolumesUsed().intValue() * 100.0f / pool.getSize().intValue();
				}
				return CompareTypes.compareByFloat(first, second);
			}
		}, false, null, Float.class));
		
		sorters.put("SORT_TYPE",new XIVComparator(new Comparator<Object>() 
		{
			@Override
			public int compare(Object o1, Object o2) 
			{
				// A pool counts as true when its soft size equals its size, so this sorter groups
				// pools by that equality.
				boolean first = (o1 instanceof Pool) ? ((Pool)o1).getSoftSize().equals(((Pool)o1).getSize()) : false;
				boolean second = (o2 instanceof Pool) ? ((Pool)o2).getSoftSize().equals(((Pool)o2).getSize()) : false;
				return CompareTypes.compareByBoolean(first, second);
			}
		}, false, null, Boolean.class));

		return sorters;
	}	
	
	@Override
	public void deleteObject() {
		// Runs the volume or pool delete action depending on the selected row. Any other selection
		// does nothing.
		Object selectedRow = getTable().getSelectedRowObject();
		if (selectedRow instanceof Volume) {
			performAction(new XIVActionVolumeDelete(this));
		} else if (selectedRow instanceof Pool) {
			performAction(new XIVActionPoolDelete(this));
		}
	}


	@Override
    public void doneMultiCommand(String atomicCommandId, List<ScriptCommandResultObject> results) {

	}

	/**
	 * After a failed multi-command, the model is rebuilt so the tree reflects the current object
	 * state.
	 */
	@Override
    public void handleMultiCommandError(Exception e) {
		updateModel();
	}

	@Override
	public String getFrameTitle() {
		return Constants.TITLE_VOLUMES_BY_POOLS;
	}

    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_VOLUMES_BY_POOLS";
    }

	/**
	 * Only a drop onto a pool does anything. The dragged volume names are collected before the
	 * move so that, once the table updates, the target pool can be expanded with those volumes.
	 * The changes poller is then told to fetch updates so the move appears without waiting for the
	 * next poll.
	 */
	@Override
	public void rowDropped(Object rowDraggedTo, List<Object> draggedObjects) {
			if (rowDraggedTo instanceof Pool){
				Pool newPool = (Pool)rowDraggedTo;
				LinkedList<String> selectedObjs = new LinkedList<String>();
				for (Object obj : draggedObjects) {
					// Each dragged object is cast to Volume. canImport has already rejected drags
					// containing anything other than volumes.
					selectedObjs.add(((Volume)obj).getName());
				}
				moveDraggedVolumesToNewPool(newPool.getName(), draggedObjects);
				
				getTable().waitForUpdateAndExpandByName(newPool.getOwnerSystemState(), newPool.getName(),ObjectsManager.ObjectType.POOL, selectedObjs, ObjectsManager.ObjectType.VOLUME);
				ChangesPoller.getInstance().notifyChangesGetNeeded();
			}
	}

    /**
     * Keeps only the Volume instances from the dragged objects and hands them, together with the
     * target pool name, to SnapshotsUtil to perform the move.
     */
    private void moveDraggedVolumesToNewPool(final String newPoolName, final List<Object> obj) {
        final List<XIVAbstractObject> movedVolumes = new ArrayList<XIVAbstractObject>();
        for (Iterator<Object> iterator = obj.iterator(); iterator.hasNext();) {
            Object xivLogicalObject = iterator.next();
			if (xivLogicalObject instanceof Volume) {
				Volume volumeObj = (Volume)xivLogicalObject;
				movedVolumes.add(volumeObj);
			}
		}
				
		SnapshotsUtil.moveVolumesToNewPool(this, newPoolName, movedVolumes);
		
	}
	
	/**
	 * Accepts a drop only when the superclass allows it and the target is a pool. Every dragged
	 * object must be a volume that is not already in that pool and not in a consistency group; a
	 * null or empty group name counts as no group. The pool must also have enough free capacity.
	 */
	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		if (!super.canImport(rowDraggedTo, draggedObjects))
			return false;
		if (rowDraggedTo instanceof Pool){
            String poolId = ((Pool)rowDraggedTo).getUniqueId();
			for (Object object : draggedObjects) {
                if ( !(object instanceof Volume) ||
                        (((Volume)object).getPoolId().equals(poolId)) ||
                        (((Volume)object).getConsistencyGroupName() != null && !(((Volume)object).getConsistencyGroupName().equals("")))) {
                             return false;
                }
			}
			return isEnoughCapacity((Pool)rowDraggedTo, draggedObjects);
		} else {
			return false;
		}
	}

	/**
	 * Sums the sizes of all dragged volumes as the soft capacity needed, and their used capacities
	 * as the hard capacity needed, skipping null used values. For example, sizes 17 and 34 with
	 * used values 5 and null need 51 soft and 5 hard, so a pool with 60 soft free but only 4 free
	 * is rejected.
	 */
	private boolean isEnoughCapacity(Pool targetPool,List<Object> draggedObjects) {
		int hardFreeNeeded = 0;
		int softFreeNeeded = 0;
		for (Iterator<Object> iterator = draggedObjects.iterator(); iterator.hasNext();) {
			Volume vol = (Volume)iterator.next();
			if (vol.getUsedCapacity() != null) {
				hardFreeNeeded+= vol.getUsedCapacity();
			}
			softFreeNeeded+=vol.getSize();
		}
		return targetPool.getSoftFree().intValue() >= softFreeNeeded && targetPool.getFree().intValue() >= hardFreeNeeded;
	}
	
	/**
	 * Returns two prefixes: the volume type's display string and the localized snapshot search
	 * string.
	 */
	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return new String[] {ObjectsManager.ObjectType.VOLUME.getDisplayString(),BundleManager.getInstance().getMessage(Resource.messages, "SEARCH_SNAPSHOT_STR")};
	}

}
