/*
 * Shows the LUN slots of one mapping as a Swing table owned by a MappingLUNsXFrame, which supplies
 * the system, the map index, suggested LUNs and the per-row disabled, free and suggested state.
 * The constructor builds the columns once, then restores saved table state. refresh() rebuilds the
 * rows from volumes that carry LUN data for the current map index. In FULL mode it makes one row
 * for every LUN up to the system maximum, so row i holds LUN i; otherwise it lists only mapped
 * LUNs in LUN order. refresh() also fills the volume-to-LUN map that isVolMapped reads, and
 * rendering and the popup menu ask the frame about each row.
 */
package com.obtaren.forms;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XTableImportExportHelper;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.forms.mappingLunsActions.XIVActionLUNsDisable;
import com.obtaren.forms.mappingLunsActions.XIVActionLUNsEnable;
import com.obtaren.forms.mappingLunsActions.XIVActionLUNsUnmap;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableImages;
import com.obtaren.xtable.XTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class MappingLUNsXTable extends XTable  {


    private static final long serialVersionUID = 12L;
    private static Logger log = Logger.getLogger(MappingLUNsXTable.class);

    /**
     * Lower bound in pixels for the LUN column width; setModelColumns takes the larger of this and
     * twice the header text width.
     */
    private static final int LUN_MIN_WIDTH = 35;
    private static final String COL_LUN = BundleManager.getInstance().getMessage(Resource.columnsNames,"LUN_MAPPING.LUN");
    /**
     * Kept as a raw key rather than a localized title because customizeRendererComponent finds the
     * name column by comparing getColumnName against this exact string.
     */
    private static final String COL_NAME = "VOLUME_COL_NAME";
    private static final String COL_SIZE = BundleManager.getInstance().getMessage(Resource.columnsNames,"LUN_MAPPING.SIZE");
    private static final String COL_SERIAL = BundleManager.getInstance().getMessage(Resource.columnsNames,"LUN_MAPPING.SERIAL");


    private MappingLUNsXFrame lunsFrame;
    /**
     * Maps a volume unique id to its LUN index. refresh clears it every time, even when there is
     * no system, so isVolMapped reflects only the last refresh.
     */
    private Map<String,Integer> mappedVolumesToLunsMap = new HashMap<String,Integer>();
    /**
     * Row indices of disabled LUNs. It stays null until getDisabledRows or updateDisabledLuns
     * first fills it.
     */
    private HashSet<Integer> disabledLuns;


    /**
     * lunsFrame must be assigned before createTableAndModel, which reads its transfer handler and
     * registers it as every column's click callback.
     */
    public MappingLUNsXTable(MappingLUNsXFrame lunsFrame) {
        super(new XTableModel());
        this.lunsFrame = lunsFrame;
        createTableAndModel();
        AutomationUtils.setAccessibleName(getTableHeader(), "Header| Luns table");
    }


    protected void createTableAndModel() {
        setOpaque(false);
        setFont(XIVPreloadImages.tableRowFont);

        // Drag and drop onto this table is handled by the frame's shared transfer handler.
        setTransferHandler(lunsFrame.getMappingTransferHandler());

        // Columns must exist before importTableState runs, because the saved state keyed by this
        // class is applied to them.
        setModelColumns((XTableModel)getModel());
        String tableID = getClass().getSimpleName();
		setTableID(tableID);
		XTableImportExportHelper.importTableState(getClass(), this);
    }



    private void setModelColumns(XTableModel tableModel) {


        // Example: if the LUN header text measures 20 px, the width is max(40, 35) = 40; if it
        // measures 12 px, the 35 px minimum wins.
        int textWidth = Math.max(getFontMetrics(getFont()).stringWidth(COL_LUN) * 2, LUN_MIN_WIDTH);

        List<AbstractXColumn> columns = new ArrayList<AbstractXColumn>();

        // Every column returns false from isSortable, so row order stays as refresh builds it; in
        // FULL mode the frame's row-based checks then line up with LUN numbers.
        columns.add(new AbstractXColumn(COL_LUN,textWidth,AbstractXColumn.XVisibility.ALWAYS,-1, false) {

            @Override
            public Object getValue(Object row) {
                LUNsTableObject luNsTableObject = (LUNsTableObject)row;

                return luNsTableObject.lun;
            }
            
            @Override
			public boolean isSortable() {
				return false;
			}

        });
        columns.add(new AbstractXColumn(COL_NAME,AbstractXColumn.XVisibility.ALWAYS) {

            @Override
            public Object getValue(Object row) {
                LUNsTableObject luNsTableObject = (LUNsTableObject)row;

                return luNsTableObject.name;
            }
            
            @Override
			public boolean isSortable() {
				return false;
			}
        });
        columns.add(new AbstractXColumn(COL_SIZE,AbstractXColumn.XVisibility.ALWAYS) {


            @Override
            public Object getValue(Object row) {
                LUNsTableObject luNsTableObject = (LUNsTableObject)row;

                Long size = luNsTableObject.size;

                // A slot with no volume has a null size, and the 0.0 returned here is turned into
                // an empty cell by format below.
                return size == null ? 0.0 : StorageUtil.convertBlockAmountToGB(size);
            }

            @Override
            public String format(Number number) {
                // Zero means there is no volume, so the cell stays blank instead of showing a zero
                // capacity.
                if (number.doubleValue() == 0) {
                    return "";
                }
                return BundleManager.getInstance().getMessage(Resource.messages,"CAPACITY_NO_FRACTION",number,"GB");
            }
            
            @Override
			public boolean isSortable() {
				return false;
			}

        });
        columns.add(new AbstractXColumn(COL_SERIAL,AbstractXColumn.XVisibility.ALWAYS) {
            @Override
            public Object getValue(Object row) {
                LUNsTableObject luNsTableObject = (LUNsTableObject)row;
                return luNsTableObject.serial;
            
            }
            
            @Override
			public boolean isSortable() {
				return false;
			}
        });

        
        
        // Fixed 45 px column with an empty header that shows the volume's mirror status image, or
        // an empty string when there is no image or the row is not a LUNsTableObject.
        columns.add(new AbstractXColumn("VOLUME_COL_COUPLING", 45, AbstractXColumn.XVisibility.ALWAYS, -1, false) {
			@Override
			public Object getValue(Object row) {
                if (row instanceof LUNsTableObject) {
                	LUNsTableObject luNsTableObject = (LUNsTableObject) row;
                	if (((LUNsTableObject) row).volumeCouplingIcon != null) {
                		return luNsTableObject.volumeCouplingIcon;
                	} else {
                		return "";
                	}
                } else {
                    return "";
                }
            }
			
			@Override
			public boolean isEmptyHeader() {
				return true;
			}

			@Override
			public int getEmptyHeaderWidth() {
				return getDefaultWidth();
			}
			
			@Override
			public boolean isSortable() {
				return false;
			}

		});


        // Columns are added in list order, which sets the display order, and each one reports row
        // clicks to the frame.
        for (AbstractXColumn abstractXColumn : columns) {
            abstractXColumn.setRowClickedCallBack(lunsFrame);
            tableModel.addColumn(abstractXColumn);
        }

    }


    public void refresh() {
    	// The selection is saved before the rows are replaced and restored at the end. The early
    	// return for a null system leaves the rows unchanged and the map empty.
    	saveSelection();
        
    	String mappingIndex = MappingLUNsXFrame.getMapIndex();
    	SystemState system = lunsFrame.getSystem();
    	mappedVolumesToLunsMap.clear();
    	if (system == null) {
            return;
        }

        // Suggested LUNs are indexed by LUN number. If two suggestions share a number, the one put
        // last wins.
        Set<LUNsTableObject> suggestedLuns = lunsFrame.getLunsWithVolumesToMap();

        Map<Integer,LUNsTableObject> suggestedLunsMap = new HashMap<Integer, LUNsTableObject>(suggestedLuns.size());

        for (LUNsTableObject luNsTableObject : suggestedLuns) {
            suggestedLunsMap.put(luNsTableObject.lun,luNsTableObject);
        }

        Collection<Volume> volumesWithLunDataForMapping = new LinkedList<Volume>();

        // All volumes with LUN data for the system are fetched, and only those whose map index
        // matches the frame's current map index are kept.
        Collection<XIVAbstractObject> allVolumesWithLunDataForMapping = MappingLUNsUtil.getVolumesWithLunData(system.getUniqueId(), true);
        
        for (XIVAbstractObject volWithLun : allVolumesWithLunDataForMapping) {
        	Volume vol = (Volume) volWithLun;
        	if (mappingIndex.equals(vol.getMapIndex())) {
        		volumesWithLunDataForMapping.add(vol);
        	}
        }

        if (MappingLUNsXFrame.getLunTableMode().equals(MappingLUNsXFrame.LunsTableMode.FULL)) {

            // One slot for each LUN the system allows. A volume's LUN index is used directly as
            // the array index, so it must lie between 0 and maxLuns - 1.
            LUNsTableObject[] lunMaps = new LUNsTableObject[XIVState.getSystemDefs(system).getMaxLuns()];

            for (Volume vol : volumesWithLunDataForMapping) {

                LUNsTableObject lunsObj = new LUNsTableObject(system);

                lunsObj.lun = vol.getLunIndex();
                lunsObj.volumeUniqueId = vol.getUniqueId();
                lunsObj.isDummyLun = vol.isDummyLun();
                lunsObj.name = vol.getName();
                lunsObj.size = vol.getSizeInBlocks();
                lunsObj.isVolumeOLVMSource = vol.isVolumeOLVMSource();
                lunsObj.isVolumeManaged = vol.isManaged();
                lunsObj.volumeCouplingIcon = SnapshotsUtil.getMirrorStatusImage(vol);
                // Serials are filled only in FULL mode, and dummy LUNs get an empty string. The
                // compact branch leaves serial null.
                lunsObj.serial = !vol.isDummyLun() ? StorageFunctions.getVolDisplaySerial(vol.getSerialNumber()).toString() : "";

                lunMaps[lunsObj.lun.intValue()] = lunsObj;
                mappedVolumesToLunsMap.put(lunsObj.volumeUniqueId, lunsObj.lun);
            }

            // Gaps become empty rows, and a suggested LUN then replaces whatever is in its slot,
            // even an occupied one. Example: with 4 LUNs, a volume at LUN 1 and a suggestion at
            // LUN 3, the rows are empty 0, volume 1, empty 2 and suggested 3.
            for (int i=0;i<lunMaps.length;i++) {
                LUNsTableObject lunMap = lunMaps[i];

                if (lunMap == null) {
                    LUNsTableObject lunsObj = new LUNsTableObject(system);
                    lunsObj.lun = i;
                    lunMaps[i] = lunsObj;
                }
                if (suggestedLunsMap.containsKey(i)) {
                    lunMaps[i] = suggestedLunsMap.get(i);
                }
            }

            ((XTableModel)getModel()).setRows(Arrays.asList(lunMaps));

        } else {



            // Compact mode lists only mapped volumes, without suggestions or empty slots.
            ArrayList<LUNsTableObject> lunMaps = new ArrayList<LUNsTableObject>();

            for (Volume vol : volumesWithLunDataForMapping) {

                LUNsTableObject lunsObj = new LUNsTableObject(system);

                lunsObj.lun = vol.getLunIndex();
                lunsObj.isDummyLun = vol.isDummyLun();
                lunsObj.volumeUniqueId = vol.getUniqueId();
                lunsObj.name = vol.getName();
                lunsObj.size = vol.getSizeInBlocks();
                lunsObj.isVolumeOLVMSource = vol.isVolumeOLVMSource();
                lunsObj.isVolumeManaged = vol.isManaged();
                lunsObj.volumeCouplingIcon = SnapshotsUtil.getMirrorStatusImage(vol);
                mappedVolumesToLunsMap.put(lunsObj.volumeUniqueId, lunsObj.lun);
                lunMaps.add(lunsObj);
            }


            // Sorting uses compareTo, which orders rows by LUN number, so every row needs a
            // non-null lun.
            Collections.sort(lunMaps);

            ((XTableModel)getModel()).setRows(lunMaps);

        }

        restoreSelection();
    }




	/**
	 * After a drag, a volume transfer resets the frame's selection, while any other transfer
	 * clears this table's selection; the suggested LUNs are cleared in both cases.
	 */
	private void resetDragSelection(boolean isVolsTransfter) {

        if (isVolsTransfter) {
            lunsFrame.resetSelection();
        } else {
        	clearSelection();
        }
        lunsFrame.getSuggestedLUNs().clear();
    }




    /**
     * Backgrounds are chosen in priority order: disabled first, then selected and occupied, then
     * suggested, then the default.
     */
    @Override
    protected Image getBgImageForRow(int row,boolean isSelected) {
        if(lunsFrame.isLunDisabled(row))
            return XTableImages.cellBG_level1_disabled;

        if(isSelected && !lunsFrame.isLunFree(row))
            return XTableImages.cellBG_level1_selected_occupied_lun;

        if (lunsFrame.isLunSuggested(row)) {
            return XTableImages.cellBG_level1_suggested_lun;
        }

        return super.getBgImageForRow(row,isSelected);

    }


    @Override
	protected void customizeRendererComponent(TableCellRenderer renderer, Component comp, int row, int column) {

        DefaultTableCellRenderer xivRenderer = (DefaultTableCellRenderer)renderer;

        LUNsTableObject lun = (LUNsTableObject)getRow(row);

        boolean isSelected = isCellSelected(row, column);

        // White text on selected occupied rows goes with the occupied-selection background chosen
        // in getBgImageForRow; every other row uses black.
        if(isSelected && !lunsFrame.isLunFree(row)) {
            xivRenderer.setForeground(Color.white);
        } else {
            xivRenderer.setForeground(Color.black);
        }

        if (getColumnName(column).equals(COL_NAME)) {
        	String text = null;
        	// The name cell text is replaced in priority order: a dummy LUN shows the other-domain
        	// message, presentation-only with private mappings shows the override message with the
        	// name, and private mappings alone show the private-mapping message. Otherwise the
        	// column's own value stays.
        	boolean isLunWithPrivateMapping = lun.privateMappingVolumeUniqeIDs != null && !lun.privateMappingVolumeUniqeIDs.isEmpty();
        	if (lun.isDummyLun) {
                text = BundleManager.getInstance().getMessage(Resource.titles, "LUNS.MAPPED_IN_ANOTHER_DOMAIN");
            } else if (lun.isPresentationOnly && isLunWithPrivateMapping) {
                text = BundleManager.getInstance().getMessage(Resource.titles, "LUNS.OVERRIDE_PRIVATE_MAPPING",lun.name);
            } else if (isLunWithPrivateMapping) { 
            	text = BundleManager.getInstance().getMessage(Resource.titles, "LUNS.PRIVATE_MAPPING");
            } else if (lun.isPresentationOnly) {
            }
            
            if (text != null) {
                xivRenderer.setText(text);
                xivRenderer.setToolTipText(text);
                // The gapped border is applied only when the text was replaced.
                xivRenderer.setBorder(BorderFactory.createCompoundBorder(XIVLayout.cellEmptyBorderWGaps, null));
            }
        }

        if (getColumnName(column).equals(COL_SIZE)) {
            if (lun.isPresentationOnly) {
            }
        }
    }

    @Override
    public void openPopupMenuOnSelectedRow(Container parent, int clickedRow, Component component, int x,int y) {



        ArrayList<XIVAction<?>> rowsActions = new ArrayList<XIVAction<?>>();

        ArrayList<LUNsTableObject> selectedRowObjects = getSelectedRowObjects();

        // With nothing selected, only a click on LUN 0 produces a menu, which holds the enable
        // action.
        if (Util.isEmpty(selectedRowObjects)) {
            LUNsTableObject lunObject = (LUNsTableObject)getRow(clickedRow);

            if (lunObject.lun == 0) {
                // Enable LUN 0
                rowsActions.add(new XIVActionLUNsEnable(lunsFrame));
            }

        } else {

            // Disable is offered only for a single selection when the clicked row is 0 and its LUN
            // is free. Unmap is added for any non-empty selection, so a menu always appears in
            // this branch.
            if (clickedRow == 0 && (selectedRowObjects.size() == 1) && lunsFrame.isLunFree(clickedRow)) {
                // Disable LUN 0
                rowsActions.add(new XIVActionLUNsDisable(lunsFrame));
            }


            rowsActions.add(new XIVActionLUNsUnmap(lunsFrame));
        }

        if (!Util.isEmpty(rowsActions)) {
            XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(rowsActions,null);
            popup.show(parent,x, y);
        }

    }

    /**
     * One table row. Equality and hashCode use only the owning table and the LUN number, so two
     * rows with the same LUN in the same table are equal whatever volume they hold.
     */
    public class LUNsTableObject implements Comparable<LUNsTableObject> {
        Integer lun;
        String name;
        String volumeUniqueId;
        Long size;
        boolean isVolumeOLVMSource;
        Object volumeCouplingIcon;
        String serial;
        SystemState system;
        boolean isPresentationOnly;
        /**
         * Starts as an empty set, so the renderer's private-mapping check is false until ids are
         * added.
         */
        HashSet<String> privateMappingVolumeUniqeIDs = new HashSet<String>();
        boolean isDummyLun = false;
        boolean isVolumeManaged = false;


        /**
         * Only the system is set here; refresh assigns the other fields directly.
         */
        public LUNsTableObject(SystemState system) {
            this.system = system;
        }

        public String getName() {
            return name;
        }


        public String getVolumeUniqueId() {
            return volumeUniqueId;
        }

        public SystemState getSystem() {
            return system;
        }

		/**
		 * Combines the outer table's hash and the LUN's hash in the standard 31-multiplier way.
		 * Example: with a table hash of h and LUN 5, the result is 31 * (31 + h) + 5.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((getOuterType() == null) ? 0 : getOuterType().hashCode());
			result = prime * result + ((lun == null) ? 0 : lun.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			LUNsTableObject other = (LUNsTableObject) obj;
			// Rows from different table instances are never equal, even when they hold the same
			// LUN.
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (lun == null) {
				if (other.lun != null)
					return false;
			} else if (!lun.equals(other.lun))
				return false;
			return true;
		}

		private MappingLUNsXTable getOuterType() {
			return MappingLUNsXTable.this;
		}

        @Override
        public int compareTo(LUNsTableObject o) {
            // Orders rows by LUN number and throws if either lun is null.
            return lun.compareTo(o.lun);
        }
    }

    /**
     * Rebuilds the disabled set by asking the frame about each current row index. getDisabledRows
     * returns the cached set, so this has to be called again after the rows or the frame's
     * disabled state change.
     */
    public void updateDisabledLuns(){
    	disabledLuns = new HashSet<Integer>();
    	for (int row = 0; row < getRowCount() ; row++){
    		if (lunsFrame.isLunDisabled(row)){
    			disabledLuns.add(row);
    		}
    	}
    }

	@Override
	protected HashSet<Integer> getDisabledRows() {
		// The set is built lazily on first use.
		if(disabledLuns==null){
			updateDisabledLuns();
		}
		return disabledLuns;
	}
	
    /**
     * Marked final so subclasses cannot change it; it only delegates to XTable, and the popup
     * actions are built in openPopupMenuOnSelectedRow.
     */
    @Deprecated
    @Override
	protected final List<? extends Action> getRowsActions(XTable table, ArrayList selectedRowObjects) {
		return super.getRowsActions(table, selectedRowObjects);
	}


	/**
	 * Answers from the map filled by the last refresh, which covers only volumes under the current
	 * map index.
	 */
	public boolean isVolMapped(String volId) {
		return mappedVolumesToLunsMap.containsKey(volId);
	}

}
