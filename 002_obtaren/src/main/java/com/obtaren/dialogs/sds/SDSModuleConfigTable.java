/*
 * Holds the list of module configurations for an SDS deployment and shows it as a table of index,
 * host name, IP and virtual-disk status. The add, edit, disk-configuration and delete actions call
 * back into addModuleData, updateModuleData, updateModuleDisksData and removeModuleData. Each of
 * these changes modulesData, rebuilds the rows sorted by module index while keeping the selection,
 * then notifies the owning panel through doActionPerformed. The panel is also asked for disk
 * counts, whether virtual disks are enabled and whether nodes are being added; adding nodes
 * switches on the mark-as-new actions and changes the index column.
 * updateVirtualDiskColumnVisibility hides or restores the virtual-disk column.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.List.XIVListToolBar;
import com.obtaren.common.XIVComponents.List.XIVListsDialogXModel;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;

public class SDSModuleConfigTable extends XIVListsDialogXModel {

    private static final long serialVersionUID = 12L;

    /**
     * Position of the virtual-disks column, the fourth added by setModelColumns; it must change if
     * the columns are reordered.
     */
    private static final int VIRTUAL_DISK_COLUMN_INDEX = 3;

    /**
     * Holds the column while it is hidden from the column model; null means it is currently shown.
     */
    private TableColumn virtualDiskColumn;

    /**
     * Backing list for the rows. It is sorted in place on each forced refresh and replaced as a
     * whole by setModulesData.
     */
    private List<SDSModuleData> modulesData = new ArrayList<>();
  
    /** SDSModuleTabPanel. */
    private DeploySDSModuleTabPanel sdsModuleTabPanel;
    
    XIVListToolBar toolBar;

    /**
     * Constructor.
     * @param sdsModuleTabPanel 
     */
    public SDSModuleConfigTable(DeploySDSModuleTabPanel sdsModuleTabPanel) {
        super(false, false, false);

        setToolbarState();
        // This first refresh runs before sdsModuleTabPanel is assigned. It works because the
        // modules list is already initialized and isAddingNodes checks the panel for null.
        refreshTable(true);
        
        this.sdsModuleTabPanel = sdsModuleTabPanel;
    }

    @Override
    protected List<? extends Action> getRowsActions() {
        ArrayList<Action> actions = new ArrayList<>();
        actions.add(new XIVActionSDSModuleAdd(this));
        actions.add(new XIVActionSDSModuleEdit(this));
        actions.add(new XIVActionSDSModuleConfigureDisks(this));
        actions.add(new XIVActionSDSModuleDelete(this));
        // Mark and unmark as new are offered only while nodes are being added, after a separator;
        // properties always comes last, after its own separator.
        if (sdsModuleTabPanel != null && isAddingNodes()) {
            actions.add(new XIVActionSeparator());
            actions.add(new XIVActionSDSModuleMarkAsNew(this, true));//Mark as new module action
            actions.add(new XIVActionSDSModuleMarkAsNew(this, false));//Unmark as new module action
        }
        actions.add(new XIVActionSeparator());
        actions.add(new XIVActionSDSModuleProperties(this));
        return actions;
    }

    /**
     * Called by the actions after a change; the panel receives null for both arguments.
     */
    public void doActionPerformed() {
        sdsModuleTabPanel.doActionPerformed(null, null);        
    }

    @Override
    protected ButtonsBar getJPanelButtons() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return Constants.TREE_2_EVENTS_DESTINATION;
    }

    @Override
    protected String[] getListHeaders() {
        return null;
    }

    @Override
    protected int[] getColumnsAlignments() {
        // Four entries, one per column added in setModelColumns.
        return new int[]{2, 2, 2, 2};
    }


    @Override
    protected String[] getListFilters() {
        return null;
    }
    
    @Override
    protected XIVListToolBar getToolbar() {
        if (toolBar == null) {
            // Built once. getToolbarActions creates new action instances on each call, so the
            // toolbar keeps the list from this first call.
            toolBar = new XIVListToolBar(getToolbarActions(), -1,0);
        }
        return toolBar;
    }
    
    private List<XIVAction<?>> getToolbarActions() {
        List<XIVAction<?>> actions = new ArrayList<>();
        actions.add(new XIVActionSDSModuleAdd(this));
        actions.add(new XIVActionSDSModuleEdit(this));
        actions.add(new XIVActionSDSModuleConfigureDisks(this));
        actions.add(new XIVActionSDSModuleDelete(this));
        actions.add(new XIVActionSDSModuleProperties(this));
        return actions;
    }

    @Override
    protected void customizeList() {

    }
    
    private void setToolbarState() {
        getToolbar().refreshStatesAndTooltips();
        getToolbar().repaint();
    }

    @Override
    protected void setButtonsBasedOnSelection() {
        setToolbarState();
    }
    
    public List<SDSModuleData> getSortedModules() {
        // Sorts modulesData itself and returns it, so callers get the live list in ascending
        // module index. Integer.compare avoids the overflow a subtraction could give, and the
        // stable sort keeps insertion order for equal indexes. Example: indexes 3, 1, 2 become 1,
        // 2, 3.
        Collections.sort(modulesData, new Comparator<SDSModuleData>() {
            @Override
            public int compare(SDSModuleData o1, SDSModuleData o2) {
                return Integer.compare(o1.getModuleIndex(), o2.getModuleIndex());
            }
        });
        return modulesData;
    }
    
    public void addModuleData(SDSModuleData moduleData) {
        // Null is ignored, with no refresh and no panel notification.
        if(moduleData != null) {
            modulesData.add(moduleData);
            refreshTable(true);
            sdsModuleTabPanel.doActionPerformed(null, null);
        }
    }
    
    public void removeModuleData(SDSModuleData moduleData) {
        // Removes the first element equal to the argument. The table is refreshed and the panel
        // notified even when nothing was removed.
        modulesData.remove(moduleData);
        refreshTable(true);
        sdsModuleTabPanel.doActionPerformed(null, null);
    }
    
    public void updateModuleData(SDSModuleData moduleData) {
        if(moduleData == null) {
            return;
        }
        SDSModuleDisksData disksData = null;
        SDSModuleVirtualDisksData virtualDisksData = null;
        Iterator<SDSModuleData> iterator = modulesData.iterator();
        while(iterator.hasNext()) {
            SDSModuleData currentModuleData = iterator.next();
            // The entry with the same module index is replaced. Its disk and virtual-disk data are
            // saved, and only the first match is removed from the list.
            if (currentModuleData.getModuleIndex() == moduleData.getModuleIndex()) {
                disksData = currentModuleData.getDisksData();
                virtualDisksData = currentModuleData.getVirtualDisksData();
                iterator.remove();
                break;
            }                    
        }
        // Disk data saved from the old entry is copied onto the incoming one, which would
        // otherwise lose it. Example: module 3 stored with disks D is edited to a new IP, arrives
        // without disks and leaves with D. When the old entry had none, the incoming object keeps
        // its own values.
        if (disksData != null) {
            moduleData.setDisksData(disksData);
        }
        if (virtualDisksData != null) {
            moduleData.setVirtualDisksData(virtualDisksData);
        }

        // Appended at the end; the refresh sorts it back into index order. With no match this acts
        // as an add.
        modulesData.add(moduleData);
        refreshTable(true);
        sdsModuleTabPanel.doActionPerformed(null, null);
    }
    
    public void updateModuleDisksData(int nodeIndex, SDSModuleDisksData disksData) {
        if(disksData != null) {
            Iterator<SDSModuleData> iterator = modulesData.iterator();
            while(iterator.hasNext()) {
                SDSModuleData currentModuleData = iterator.next();
                if (currentModuleData.getModuleIndex() == nodeIndex) {
                    // Virtual-disks data goes to the virtual-disks slot and any other disks data
                    // to the plain slot, so one method serves both kinds.
                    if (disksData instanceof SDSModuleVirtualDisksData) {
                        currentModuleData.setVirtualDisksData((SDSModuleVirtualDisksData) disksData);
                    } else {                    
                        currentModuleData.setDisksData(disksData);
                    }
                    break;
                }                    
            }
            // Refresh and notification happen even when no module has nodeIndex; null disksData
            // does nothing at all.
            refreshTable(true);
            sdsModuleTabPanel.doActionPerformed(null, null);
        }
    }
    
    @Override
    public void refreshTable(boolean mustRefresh) {
        if (mustRefresh) {
            // The selection is saved before the rows are cleared and restored after the sorted
            // rows are set, so the user's selection survives the rebuild.
            saveSelection();
            clearRows();
            getXModel().setRows(getSortedModules());
            restoreSelection();
        }
        // Toolbar states are refreshed on every call, forced or not.
        setButtonsBasedOnSelection();
    }
    
    @Override
    protected void doubleClicked() {
        //do nothing
    }

    protected void showProperties()  {
        //do nothing
    }

    @Override
    protected void setModelColumns(XTableModel tableModel) {
        
        tableModel.addColumn(new AbstractXColumn("DEPLOY_SDS_MODULE.NUMBER",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                SDSModuleData sdsModuleData = (SDSModuleData) row;
                // While nodes are being added, the index cell becomes a localized message holding
                // the index and TRUE or FALSE from isNewNode; otherwise it is the raw index.
                if (SDSModuleConfigTable.this.isAddingNodes()) {
                    return BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_NODE_INDEX_IS_NEW",
                                                                  sdsModuleData.getModuleIndex(),
                                                                  Boolean.toString(sdsModuleData.isNewNode()).toUpperCase());
                }
                return sdsModuleData.getModuleIndex();
            }
        });

       tableModel.addColumn(new AbstractXColumn("DEPLOY_SDS_MODULE.HOST_NAME",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
            @Override
            public Object getValue(Object row) {
                return ((SDSModuleData) row).getModuleHostName();
            }
        });

       tableModel.addColumn(new AbstractXColumn("DEPLOY_SDS_MODULE.IP",AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
           @Override
           public Object getValue(Object row) {
               return ((SDSModuleData) row).getModuleIp();
           }
       });
       
       tableModel.addColumn(new AbstractXColumn("DEPLOY_SDS_MODULE.VIRTUAL_DISKS", AbstractXColumn.XVisibility.ALWAYS) { //$NON-NLS-1$
           @Override
           public Object getValue(Object row) {
               SDSModuleData moduleData = (SDSModuleData) row;
               // Configured means virtual-disk data exists and lists at least one disk name. This
               // one flag picks both the OK or MISSING status key and the icon.
               boolean isConfigured = moduleData.getVirtualDisksData() != null
                       && !Util.isEmpty(moduleData.getVirtualDisksData().getAllDiskNames());
               String statusValue  = isConfigured ? "OK" : "MISSING"; 
               
              return new XIVBorderCellRenderer.ValueWithIcon(BundleManager.getInstance().getMessage(Resource.enums, "MODULE_VIRTUAL_DISKS_STATUS", statusValue), (isConfigured ? XIVImages.hostConnected : XIVImages.yellowAlertSmallIcon));
           }
           
           @Override
           public String getToolTipText(Object row) {
               SDSModuleVirtualDisksData virtualDisksData = ((SDSModuleData) row).getVirtualDisksData();
               // The tooltip lists the disk names joined by a comma and a space, and falls back to
               // the default tooltip when there is no virtual-disk data.
               return virtualDisksData == null ? super.getToolTipText(row) : StorageUtil.getCollectionAsString(virtualDisksData.getAllDiskNames(), ", ");
           }
       });
    }
    
    public void updateVirtualDiskColumnVisibility() {
        // Shows or hides the column according to the panel's setting. Repeated calls in the same
        // state do nothing, because virtualDiskColumn records whether the column is hidden.
        if (isVirtualDisksEnabled()) {
            if (virtualDiskColumn != null) {
                // addColumn appends at the end of the column model; since this is the last column,
                // it returns to its original place.
                getList().getColumnModel().addColumn(virtualDiskColumn);
                virtualDiskColumn = null;
            }
        } else if (virtualDiskColumn == null) {
            // Index 3 is looked up in the current column model, so the column must be present and
            // still fourth.
            virtualDiskColumn = getList().getColumnModel().getColumn(VIRTUAL_DISK_COLUMN_INDEX);
            getList().getColumnModel().removeColumn(virtualDiskColumn);
        }
    }

    @Override
    protected void setGroupsModelColumns(XTableModel tableModel) {
        // We do not need groups.       
    }

    @Override
    protected String getGlobalizationKey() {
        return null;
    }

    @Override
    public JPanel getJPanelAllCC() {
        return super.getJPanelAllCC();
    }
    
    @Override
    public JPanel getJPanelWithShadow() {
        return super.getJPanelWithShadow();
    }
    
    public void setModulesData(List<SDSModuleData> modulesData) {
        // The given list is adopted, not copied, so later sorting and edits act on the caller's
        // list; null becomes a new empty list.
        this.modulesData = modulesData == null ? new ArrayList<SDSModuleData>() : modulesData;
        refreshTable(true);
    }
    
    public void clearTable() {
        // Empties the list in place, which also empties any list passed earlier to setModulesData.
        modulesData.clear();
        refreshTable(true);
    }
    
    public int getModulesCount() {
        return modulesData.size();
    }
    
    public int getNewModulesCount() {
        int count = 0;
        // Counts the modules flagged as new; gives 0 for an empty list.
        for (SDSModuleData moduleData : modulesData) {
            if (moduleData.isNewNode()) {
                count++;
            }
        }
        return count ;        
    }

    public int getDisksCount() {
        // The disk, SSD and virtual-disk queries delegate to the panel and need it to be set.
        return sdsModuleTabPanel.getDiskCount();
    }
    
    public int getSSDCount() {
        return sdsModuleTabPanel.getSSDCount();
    } 
    
    public boolean isVirtualDisksEnabled() {
        return sdsModuleTabPanel.isVirtualDisksEnabled();
    }
    
    public boolean isAddingNodes() {
        // Null-safe because the constructor's first refresh can render cells before the panel is
        // assigned.
        return sdsModuleTabPanel != null && sdsModuleTabPanel.isAddingNodes();
    }
    
    public SDSModuleUniqueData getModulesUsedData() {
        SDSModuleUniqueData data = new SDSModuleUniqueData();
        // Each module folds its used data into one fresh SDSModuleUniqueData, so the result covers
        // all modules currently in the list.
        for (SDSModuleData moduleData : modulesData) {
            data.updateUsedDataByModule(moduleData);
        }
        return data;
    }

}
