package com.obtaren.snapshot;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVPropertyWindow;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.XIVStatus.CouplingStatus;
import com.obtaren.common.XIVStatus.PoolStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.drp.CreateDataMigration;
import com.obtaren.dialogs.drp.CreateMirror;
import com.obtaren.dialogs.volumes.CreateCG;
import com.obtaren.dialogs.volumes.CreateClone;
import com.obtaren.dialogs.volumes.ObjectSizeDialog;
import com.obtaren.dialogs.volumes.VolumeMappings;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.mirror.TargetFrame;
import com.obtaren.mirror.TargetFrameP10;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Every popup item registers this frame as its ActionListener, and actionPerformed dispatches on
 * the item's text. Items with the same text in different menus, such as Delete, Rename, Resize or
 * Lock, therefore reach one handler, which branches on the row type of the selected row.
 */
public class SnapshotsFrame extends XIVAbstractInternalFrameWithTable implements ActionListener 
{
	private static final long serialVersionUID = 10L;
	private static final Logger log     = Logger.getLogger(SnapshotsFrame.class);
	/**
	 * Built lazily by getJContentPane during initialize and returned by getTableFrame; it wraps
	 * the viewport, which in turn holds jSnapshotTable.
	 */
	private XIVTableFrame       jContentPane      = null;
	/**
	 * Sits on top of an XIVTableSorter, so a view row index differs from a model row index once
	 * sorting is applied; code converts between them with StorageFunctions.getViewToModelIndex and
	 * getModelToViewIndex.
	 */
	private XIVTable            jSnapshotTable    = null;	
	private XIVViewport         jSnapshotViewport = null;
    /**
     * Holds only the rows currently shown, that is the rows of open groups. Column 1 of each model
     * row holds an Integer pointer into the tree control set, which getPointerToControl reads.
     */
    private XIVTableModel       snapshotTableModel = null;
    private JPanel              jPanelLegend      = null;
    private XIVPopupMenu        masterMenu        = null;
    private XIVPopupMenu        cloneMenu         = null;
    private XIVPopupMenu        cloneOfCloneSetMenu = null;
    private XIVPopupMenu        cgMenu            = null;
    private XIVPopupMenu        cloneGMenu        = null;
    private XIVPopupMenu        poolMenu          = null;
    private XIVPopupMenu        mirrorMenu        = null;
    private XIVPopupMenu        dmMenu           = null;
    private XIVPopupMenu        addForVolumesMenu = null;
    private XIVPopupMenu        addForPoolsMenu = null;
    private XIVPopupMenu        addForCGMenu = null;
    private XIVPopupMenu        addForVolumesAndPoolsMenu = null;
    private XIVPopupMenu        addForMirrorsMenu = null;
    private XIVPopupMenu        addForDMMenu = null;
    private XIVMenuItem         menuItemAddVolumeV         = null;
    private XIVMenuItem         menuItemAddVolumeVP         = null;
    private XIVMenuItem         menuItemAddCG         = null;
    private XIVMenuItem         menuItemAddPoolP         = null;
    private XIVMenuItem         menuItemAddPoolVP         = null;
    private XIVMenuItem         menuItemAddMirror      = null;
    private XIVMenuItem         menuItemAddDataMigration    = null;
    private XIVMenuItem         menuItemDeletePool         = null;
    private XIVMenuItem         menuItemRenamePool         = null;
    private XIVMenuItem         menuItemResizePool         = null;
    private XIVMenuItem         menuItemChangeLockBehavior = null;
    private XIVMenuItem         menuItemDeleteCG           = null;
    private XIVMenuItem         menuItemRenameCG           = null;
    private XIVMenuItem         menuItemMoveCG             = null;
    private XIVMenuItem         menuItemCreateCloneSet     = null;
    private XIVMenuItem         menuItemCreateCloneSetDialog= null;
    private XIVMenuItem         menuItemOverwriteCloneSet  = null;
    private XIVMenuItem 		menuItemDeleteCloneSet 	   = null;
    private XIVMenuItem 		menuItemOverwriteThisCloneSet = null;
    private XIVMenuItem 		menuItemRestoreCloneSet    = null;
    private XIVMenuItem 		menuItemRenameCloneSet     = null;
    private XIVMenuItem 		menuItemDuplicateCloneSet  = null;
    private XIVMenuItem 		menuItemDuplicateCloneSetD = null;
    private XIVMenuItem 		menuItemLockCloneSet       = null;
    private XIVMenuItem 		menuItemUnlockCloneSet     = null;
    private XIVMenuItem 		menuItemChangePriorityCloneSet = null;
    private XIVMenuItem 		menuItemDisbandCloneSet     = null;
    private XIVMenuItem         menuItemDeleteMirror       = null;
    private XIVMenuItem         menuItemActivateMirror     = null;
    private XIVMenuItem         menuItemDeactivateMirror   = null;
    private XIVMenuItem         menuItemReverseRole        = null;
    private XIVMenuItem         menuItemSwitchRoles        = null;
    private XIVMenuItem         menuItemConfigureMirror    = null;
    private XIVMenuItem         menuItemGoToTarget         = null;
    private XIVMenuItem 		menuItemPropertiesDRP      = null;
    private XIVMenuItem 		menuItemTestDM            = null;
    private XIVMenuItem         menuItemDeleteDM          = null;
    private XIVMenuItem         menuItemActivateDM        = null;
    private XIVMenuItem         menuItemDeactivateDM      = null;
    private XIVMenuItem         menuItemGoToTargetDM      = null;
    private XIVMenuItem 		menuItemPropertiesDM      = null;
    private XIVMenuItem         menuItemDeleteM            = null;
    private XIVMenuItem         menuItemResizeM            = null;
    private XIVMenuItem         menuItemRenameM            = null;
    private XIVMenuItem         menuItemCreateCGM            = null;
    private XIVMenuItem         menuItemAddCGM            = null;
    private XIVMenuItem         menuItemRemoveCGM            = null;
    private XIVMenuItem         menuItemMoveToPoolM        = null;
    private XIVMenuItem         menuItemFormatM = null;
    private XIVMenuItem         menuItemCopyFromM = null;
    private XIVMenuItem         menuItemLockM              = null;
    private XIVMenuItem         menuItemUnlockM            = null;
    private XIVMenuItem         menuItemCreateCloneM       = null;
    private XIVMenuItem 		menuItemCreateCloneDialog  = null;
    private XIVMenuItem 		menuItemOverwriteCloneM    = null;
    private XIVMenuItem         menuItemMappingsM           = null;
    private XIVMenuItem         menuItemPropertiesM         = null;
    private XIVMenuItem 		menuItemDeleteC            = null;
    private XIVMenuItem 		menuItemResizeC            = null;
    private XIVMenuItem 		menuItemOverwriteC         = null;
    private XIVMenuItem         menuItemRenameC            = null;
    private XIVMenuItem 		menuItemChangePriorityC    = null;
    private XIVMenuItem 		menuItemDuplicateC         = null;
    private XIVMenuItem 		menuItemDuplicateDialogC   = null;
    private XIVMenuItem 		menuItemCopyFromC          = null;
    private XIVMenuItem         menuItemLockC              = null;
    private XIVMenuItem         menuItemUnlockC            = null;
    private XIVMenuItem         menuItemRestoreC           = null;
    private XIVMenuItem 		menuItemRestoreDialogC     = null;
    private XIVMenuItem         menuItemMappingsC           = null;
    private XIVMenuItem         menuItemPropertiesC         = null;
    private XIVMenuItem         menuItemMappingsCofCS       = null;
    private XIVMenuItem         menuItemPropertiesCofCS         = null;
    /**
     * Compared with the XIVLayout frame constants to choose title, menus and row height;
     * frameIndex-7 is also used as the index of the volumes toolbar.
     */
    private int                 frameIndex;
    /**
     * 21 pixels for most views and 66 for the pools frame; it also sets the scrollbar's unit and
     * block increments and feeds the height passed to adjustTableHeight.
     */
    private int                 currentViewRowHeight = 21;
    /**
     * When true, refreshTable rebuilds the model without comparing old and new data. setVisible
     * sets it to true while the frame is hidden, and the lock commands set it before refreshing.
     */
    private boolean             mustRefresh = true;
    /**
     * Set by refreshTable when the desktop reports that this frame is not in focus; setVisible
     * then passes false to the superclass even when asked to show the frame.
     */
    private boolean             notInFocus = false;
    private boolean             viewSupport9_2        = false;
    private boolean             viewSupport10_0       = false;
    /**
     * 1 when the system supports 10_0, otherwise 0; it picks one of the two entries in each
     * Constants command array, such as CLONE_CREATE or CG_CLONE_SET_DELETE, and is passed to
     * updateTableColumns.
     */
    private int					indexCommand		= 0;
    /**
     * Stays true until the first call to setVisible(true, ...), which runs configureTable once;
     * until then frameIndexUpdated leaves the group view alone because configureTable sets it.
     */
    private boolean				firstTimeViewSoConfigurationIsNeeded = true;
    /**
     * Stays "---" until updateTableTitle runs; the content pane is created with this value during
     * initialize, before any frame index is known.
     */
    private String				title = "---";

    /**
     * This is the default constructor
     */
    public SnapshotsFrame() 
    {
        // The table, viewport, content pane and popup menus are all built here, so every public
        // method can use jSnapshotTable and jContentPane right after construction.
        super(false);
        initialize();
    }

    // ******************************************************************************************************
	// Initialize panel
	// ******************************************************************************************************

    private void initialize() 
    {
    	// SnapshotsControlManager is reached through static calls, so its group sort and group
    	// view are reset here before the table is built.
    	SnapshotsControlManager.resetSnapshotsGroupSort();
    	SnapshotsControlManager.setSnapshotsGroupView(0);
		// getJContentPane builds the viewport and, through getJViewPort, the table; this must
		// precede createPopUp, which attaches listeners to jSnapshotTable and jSnapshotViewport
		// and would hit null fields otherwise.
		setContentPane(getJContentPane());
		setBorder(XIVLayout.emptyBorder);
		createPopUp();
		configureHotKeys();
	}
    
    @Override
    public XIVTableFrame getTableFrame(){
    	return jContentPane;
    }
    private void configureHotKeys(){
    }
    // ******************************************************************************************************
    // Configure table
    // ******************************************************************************************************

    private void configureTable() 
    {
    	// Runs once, on the first show from setVisible, after frameIndexUpdated has stored the
    	// frame index that the group index is derived from here.
    	log.debug(frameIndex+" in configureTable");
    	// Column names are taken from the table's own column set and passed through the volumes
    	// object to the model, so the header stored on the volumes object and the model's column
    	// identifiers are the same list.
    	XIVState.getCurrentSystem().getVolumes().setS_objectTableHeader(jSnapshotTable.getColumns().getAllNames());
        snapshotTableModel.setColumnIdentifiers(XIVState.getCurrentSystem().getVolumes().getS_objectTableHeader());
        jSnapshotTable.configureTable(29);
        // The group index for the columns and the group view comes from the frame index stored by
        // frameIndexUpdated.
        int groupIndex      = StorageUtil.getGroupIndexFromFrameIndex(frameIndex);
    	viewSupport10_0     = XIVState.getCurrentSystem().support10_0;  
        viewSupport9_2 		= XIVState.getCurrentSystem().support9_2;
        // indexCommand must be set before updateTableColumns, which receives it and selects the
        // column layout that matches it.
        indexCommand = viewSupport10_0 ? 1 : 0;
        jSnapshotTable.updateTableColumns(indexCommand, groupIndex);
        ((XIVTableSorter)jSnapshotTable.getModel()).initializeSortingState("snapshot_gs_", "snapshot_s_", 29, StorageFunctions.getSortingState("snapshot_s_"));
        // The group view is set after the column sort state and before the group sort state is
        // restored; the false argument matches the value frameIndexUpdated uses for the in-tree
        // frames.
        SnapshotsControlManager.setSnapshotsGroupView(groupIndex, false);
        ((XIVTableSorter)jSnapshotTable.getModel()).initializeGroupSortingState(StorageFunctions.getGroupSortingState("snapshot_gs_"));
    }


    private JPanel getJContentPane() 
    {
        // Created on first call only, so repeated calls return the same frame whose title
        // updateTableTitle changes later.
        if (jContentPane == null) 
        {
            jContentPane = new XIVTableFrame(title, getJViewPort(), 2);            
        }
        return jContentPane;
    }

    public void adjustTableHeight() 
    {
   		// The height is 10 plus the desktop's adjustable height for the current row height, so
   		// after changeTableRowsHeight switches to 66 pixels this reflects the taller rows.
   		jContentPane.adjustTableHeight(10 + XIVDesktop.getInstance().getTableAdjustableHeight(currentViewRowHeight));
    }

    public void adjustTableHeight(int newBelowTableHeight) 
    {
   		jContentPane.adjustTableHeight(newBelowTableHeight);
    }
   
    /**
     * Stores the index without the title, group view and row height work done by
     * frameIndexUpdated; a later frameIndexUpdated with the same index sees no change and skips
     * that work.
     */
    public void setFrameIndex(int frameIndex) 
    {
        this.frameIndex = frameIndex;
    }
    
    private void addMenuItem(XIVMenuItem menuItem, XIVPopupMenu menu)
    {
    	// Routing every popup item through here is what makes actionPerformed receive each menu
    	// choice.
    	menuItem.addActionListener(this);
    	menu.add(menuItem);
    }
    
    private void createPopUp() 
    {
    	// One add-menu is built for each view that has one; openPopupMenuOnEmptySpace and
    	// PopupListener choose among them by frameIndex when the click falls below the last row.
    	addForVolumesMenu   = new XIVPopupMenu(1, 0);
    	menuItemAddVolumeV  = new XIVMenuItem("Add Volumes");
    	addMenuItem(menuItemAddVolumeV, addForVolumesMenu);

    	addForPoolsMenu   	= new XIVPopupMenu(1, 0);
    	menuItemAddPoolP  	= new XIVMenuItem("Add Pool");
    	addMenuItem(menuItemAddPoolP, addForPoolsMenu);
    	
    	addForCGMenu   	= new XIVPopupMenu(1, 0);
    	menuItemAddCG  	= new XIVMenuItem("Add Consistency Group");
    	addMenuItem(menuItemAddCG, addForCGMenu);

    	addForVolumesAndPoolsMenu   = new XIVPopupMenu(2, 0);
    	menuItemAddVolumeVP   = new XIVMenuItem("Add Volumes");
    	addMenuItem(menuItemAddVolumeVP, addForVolumesAndPoolsMenu);
    	
    	menuItemAddPoolVP   = new XIVMenuItem("Add Pool");
    	addMenuItem(menuItemAddPoolVP, addForVolumesAndPoolsMenu);

    	addForMirrorsMenu   = new XIVPopupMenu(1, 0);
        // The item text comes from Constants.MI_CREATE_XDRP_MODE[0], and actionPerformed compares
        // against the same array entry to call performAction(7).
        menuItemAddMirror  	= new XIVMenuItem(Constants.MI_CREATE_XDRP_MODE[0]);
        addMenuItem(menuItemAddMirror, addForMirrorsMenu);
        
        addForDMMenu   			= new XIVPopupMenu(1, 0);
        menuItemAddDataMigration  = new XIVMenuItem(Constants.MI_CREATE_XDRP_MODE[1]);
        addMenuItem(menuItemAddDataMigration, addForDMMenu);
        
        // Items for rows whose type is 1 or 10; PopupListener shows this menu for those types
        // outside the mirror and data-migration frames.
        masterMenu 			=  new XIVPopupMenu(16, 7);
        menuItemResizeM     =  new XIVMenuItem("Resize");
        addMenuItem(menuItemResizeM, masterMenu);       
        menuItemDeleteM		=  new XIVMenuItem("Delete");
		addMenuItem(menuItemDeleteM, masterMenu);
		menuItemFormatM    =  new XIVMenuItem("Format");
		addMenuItem(menuItemFormatM, masterMenu);
    	masterMenu.add(new XIVMenuSeparator());
    	menuItemRenameM    =  new XIVMenuItem("Rename");
		addMenuItem(menuItemRenameM, masterMenu);
		masterMenu.add(new XIVMenuSeparator());
		menuItemCreateCGM	=  new XIVMenuItem("Create Consistency Group with Selected Volume(s)");
		addMenuItem(menuItemCreateCGM, masterMenu);
		menuItemAddCGM		=  new XIVMenuItem("Add to Consistency Group");
		addMenuItem(menuItemAddCGM, masterMenu);
		menuItemRemoveCGM   =  new XIVMenuItem("Remove from Consistency Group");
		addMenuItem(menuItemRemoveCGM, masterMenu);
		masterMenu.add(new XIVMenuSeparator());
    	menuItemMoveToPoolM =  new XIVMenuItem("Move to Pool");
        addMenuItem(menuItemMoveToPoolM, masterMenu);
        masterMenu.add(new XIVMenuSeparator());
    	menuItemCreateCloneM =  new XIVMenuItem("Create Snapshot");
        addMenuItem(menuItemCreateCloneM, masterMenu);
        menuItemCreateCloneDialog =  new XIVMenuItem("Create Snapshot (Advanced)");
		addMenuItem(menuItemCreateCloneDialog, masterMenu);
        menuItemOverwriteCloneM =  new XIVMenuItem("Overwrite Snapshot");
        addMenuItem(menuItemOverwriteCloneM, masterMenu);
        masterMenu.add(new XIVMenuSeparator());
        menuItemCopyFromM =  new XIVMenuItem("Copy This Volume");
        addMenuItem(menuItemCopyFromM, masterMenu);
        masterMenu.add(new XIVMenuSeparator());
        menuItemLockM       =  new XIVMenuItem("Lock");
        addMenuItem(menuItemLockM, masterMenu);        
        menuItemUnlockM    =  new XIVMenuItem("Unlock");
        addMenuItem(menuItemUnlockM, masterMenu);    
    	masterMenu.add(new XIVMenuSeparator());
		menuItemMappingsM    = new XIVMenuItem("View LUNs Mappings");
		addMenuItem(menuItemMappingsM, masterMenu);
    	menuItemPropertiesM    = new XIVMenuItem("Properties");
    	addMenuItem(menuItemPropertiesM, masterMenu);    
    	    	
    	// Items for rows of type 2; several texts, such as Resize, Delete and Rename, repeat other
    	// menus and reach the same dispatcher in actionPerformed.
    	cloneMenu 			= new XIVPopupMenu(14, 5);
        menuItemResizeC     =  new XIVMenuItem("Resize");
        addMenuItem(menuItemResizeC, cloneMenu);
        menuItemDeleteC     =  new XIVMenuItem("Delete");
        addMenuItem(menuItemDeleteC, cloneMenu);
        menuItemOverwriteC  =  new XIVMenuItem("Overwrite");
        addMenuItem(menuItemOverwriteC, cloneMenu);
        cloneMenu.add(new XIVMenuSeparator());
        menuItemRenameC     =  new XIVMenuItem("Rename");
        addMenuItem(menuItemRenameC, cloneMenu);
        menuItemChangePriorityC =  new XIVMenuItem("Change Deletion Priority");
		addMenuItem(menuItemChangePriorityC, cloneMenu);		
		cloneMenu.add(new XIVMenuSeparator());
        menuItemDuplicateC  =  new XIVMenuItem("Duplicate");
        addMenuItem(menuItemDuplicateC, cloneMenu);
        menuItemDuplicateDialogC  =  new XIVMenuItem("Duplicate (Advanced)");
        addMenuItem(menuItemDuplicateDialogC, cloneMenu);
        menuItemRestoreC    =  new XIVMenuItem("Restore");
        addMenuItem(menuItemRestoreC, cloneMenu);
        menuItemRestoreDialogC    =  new XIVMenuItem("Restore to Snapshot");
        addMenuItem(menuItemRestoreDialogC, cloneMenu);
        cloneMenu.add(new XIVMenuSeparator());
        menuItemCopyFromC   =  new XIVMenuItem("Copy This Snapshot");
        addMenuItem(menuItemCopyFromC, cloneMenu);
        cloneMenu.add(new XIVMenuSeparator());
        menuItemLockC       =  new XIVMenuItem("Lock");
        addMenuItem(menuItemLockC,cloneMenu);
        menuItemUnlockC     =  new XIVMenuItem("Unlock");
        addMenuItem(menuItemUnlockC, cloneMenu);
    	cloneMenu.add(new XIVMenuSeparator());
		menuItemMappingsC    = new XIVMenuItem("View LUNs Mappings");
		addMenuItem(menuItemMappingsC, cloneMenu);
    	menuItemPropertiesC    = new XIVMenuItem("Properties");
    	addMenuItem(menuItemPropertiesC, cloneMenu);    	    
    	
		// Rows of type 6 get only mappings and properties; their enablement is set when exactly
		// one row is selected.
		cloneOfCloneSetMenu 			= new XIVPopupMenu(2, 0);
        menuItemMappingsCofCS    = new XIVMenuItem("View LUNs Mappings");
		addMenuItem(menuItemMappingsCofCS, cloneOfCloneSetMenu);
    	menuItemPropertiesCofCS    = new XIVMenuItem("Properties");
    	addMenuItem(menuItemPropertiesCofCS, cloneOfCloneSetMenu);    	    
    	
    	// Shown for rows of type 7 and 8; setMenuItemsBasedOnSelection disables resize, delete and
    	// rename for the pool named DEFAULT_POOL_NAME.
    	poolMenu         =  new XIVPopupMenu(4, 2);
        menuItemResizePool    = new XIVMenuItem("Resize");
        addMenuItem(menuItemResizePool, poolMenu);
    	menuItemDeletePool    = new XIVMenuItem("Delete");
    	addMenuItem(menuItemDeletePool, poolMenu);
    	
    	poolMenu.add(new XIVMenuSeparator());
        menuItemRenamePool    = new XIVMenuItem("Rename");
		addMenuItem(menuItemRenamePool, poolMenu);		
		poolMenu.add(new XIVMenuSeparator());
        menuItemChangeLockBehavior    = new XIVMenuItem("Change Lock Behavior");
        addMenuItem(menuItemChangeLockBehavior, poolMenu);		
    	
		// Shown for rows of type 5; the create and overwrite group items depend on the group
		// parameter count read in setMenuItemsBasedOnSelection.
		cgMenu         		=  new XIVPopupMenu(6, 3);
    	menuItemDeleteCG    = new XIVMenuItem("Delete");
    	addMenuItem(menuItemDeleteCG, cgMenu);
    	
        cgMenu.add(new XIVMenuSeparator());
        menuItemRenameCG       =  new XIVMenuItem("Rename");
        addMenuItem(menuItemRenameCG, cgMenu);
        cgMenu.add(new XIVMenuSeparator());
        menuItemMoveCG      =  new XIVMenuItem("Move to Pool");
		addMenuItem(menuItemMoveCG, cgMenu);		
		cgMenu.add(new XIVMenuSeparator());
        menuItemCreateCloneSet =  new XIVMenuItem("Create Snapshots Group");
        addMenuItem(menuItemCreateCloneSet, cgMenu);
        menuItemCreateCloneSetDialog =  new XIVMenuItem("Create Snapshots Group (Advanced)");
		addMenuItem(menuItemCreateCloneSetDialog, cgMenu);
		menuItemOverwriteCloneSet =  new XIVMenuItem("Overwrite Snapshots Group");
        addMenuItem(menuItemOverwriteCloneSet, cgMenu);
  	
        // Shown for rows of type 12; its Delete, Overwrite, Rename, Duplicate, Restore, Lock and
        // Unlock texts reach dispatchers that check for row type 12.
        cloneGMenu      =  new XIVPopupMenu(10, 3);
        menuItemDeleteCloneSet    = new XIVMenuItem("Delete");
    	addMenuItem(menuItemDeleteCloneSet, cloneGMenu);
    	menuItemDisbandCloneSet    = new XIVMenuItem("Disband");
    	addMenuItem(menuItemDisbandCloneSet, cloneGMenu);
    	menuItemOverwriteThisCloneSet  =  new XIVMenuItem("Overwrite");
        addMenuItem(menuItemOverwriteThisCloneSet, cloneGMenu);
        cloneGMenu.add(new XIVMenuSeparator());
        menuItemRenameCloneSet       =  new XIVMenuItem("Rename");
        addMenuItem(menuItemRenameCloneSet, cloneGMenu);
        menuItemChangePriorityCloneSet =  new XIVMenuItem("Change Deletion Priority");
		addMenuItem(menuItemChangePriorityCloneSet, cloneGMenu);		
		cloneGMenu.add(new XIVMenuSeparator());
        menuItemDuplicateCloneSet  =  new XIVMenuItem("Duplicate");
        addMenuItem(menuItemDuplicateCloneSet, cloneGMenu);
        menuItemDuplicateCloneSetD  =  new XIVMenuItem("Duplicate (Advanced)");
        addMenuItem(menuItemDuplicateCloneSetD, cloneGMenu);        
        menuItemRestoreCloneSet    =  new XIVMenuItem("Restore");
        addMenuItem(menuItemRestoreCloneSet, cloneGMenu);
		cloneGMenu.add(new XIVMenuSeparator());
        menuItemLockCloneSet       =  new XIVMenuItem("Lock");
        addMenuItem(menuItemLockCloneSet, cloneGMenu);
        menuItemUnlockCloneSet     =  new XIVMenuItem("Unlock");
        addMenuItem(menuItemUnlockCloneSet, cloneGMenu);

        // In the mirror frame this menu replaces the per-type menus for every clicked row.
        mirrorMenu      =  new XIVPopupMenu(8, 4);
        menuItemConfigureMirror     =  new XIVMenuItem("Configure Mirror");
        addMenuItem(menuItemConfigureMirror, mirrorMenu);
        menuItemDeleteMirror        =  new XIVMenuItem("Delete Mirror");
        addMenuItem(menuItemDeleteMirror, mirrorMenu);
        mirrorMenu.add(new XIVMenuSeparator());
        menuItemActivateMirror     =  new XIVMenuItem("Activate");
        addMenuItem(menuItemActivateMirror, mirrorMenu);
        menuItemDeactivateMirror   =  new XIVMenuItem("Deactivate");
        addMenuItem(menuItemDeactivateMirror, mirrorMenu);
        mirrorMenu.add(new XIVMenuSeparator());
        menuItemSwitchRoles        =  new XIVMenuItem("Switch Roles");
        addMenuItem(menuItemSwitchRoles, mirrorMenu);
        menuItemReverseRole        =  new XIVMenuItem("Change Role");
        addMenuItem(menuItemReverseRole, mirrorMenu);
    	mirrorMenu.add(new XIVMenuSeparator());
        menuItemGoToTarget      =  new XIVMenuItem("Show Target Connectivity");
        addMenuItem(menuItemGoToTarget, mirrorMenu);
        mirrorMenu.add(new XIVMenuSeparator());
        menuItemPropertiesDRP    = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesDRP, mirrorMenu);    

        // In the data-migration frame this menu replaces the per-type menus; its Activate,
        // Deactivate and Properties texts share handlers with the mirror menu.
        dmMenu          =  new XIVPopupMenu(6, 3);
        menuItemTestDM          =  new XIVMenuItem("Test Data Migration");
        addMenuItem(menuItemTestDM, dmMenu);
        menuItemDeleteDM            =  new XIVMenuItem("Delete Data Migration");
        addMenuItem(menuItemDeleteDM, dmMenu);
        dmMenu.add(new XIVMenuSeparator());
        menuItemActivateDM      =  new XIVMenuItem("Activate");
        addMenuItem(menuItemActivateDM, dmMenu);
        menuItemDeactivateDM    =  new XIVMenuItem("Deactivate");
        addMenuItem(menuItemDeactivateDM, dmMenu);
        dmMenu.add(new XIVMenuSeparator());
        menuItemGoToTargetDM      =  new XIVMenuItem("Show Target Connectivity");
        addMenuItem(menuItemGoToTargetDM, dmMenu);
        dmMenu.add(new XIVMenuSeparator());
        menuItemPropertiesDM    = new XIVMenuItem("Properties");
        addMenuItem(menuItemPropertiesDM, dmMenu);

        // The same listener is added to the table and the viewport, so a right click in the
        // viewport below the last row reaches maybeShowPopup, where rowAtPoint returns -1 and the
        // add-menu of the view is shown.
        MouseListener popupListener = new PopupListener();
        jSnapshotTable.addMouseListener(popupListener);
        jSnapshotViewport.addMouseListener(popupListener);
    }
    private void updateToolbarText(int viewMode)
    {
    	// Sizes the main bar's dynamic menu area to the menu width of the volumes toolbar chosen
    	// by viewMode.
    	XIVPortal.getMainBar().setDynamicMenuSize(XIVToolBarActions.getJVolumesToolBar(viewMode).getMenuWidth());
    }
    private void updateTableTitle(int frameIndex)
    {
     	// Title index is frameIndex-7, lowered by a further 5 for frame indices of 18 and above;
     	// for example frame 10 gives 3 and frame 18 gives 18-7-5 = 6.
     	int titleIndex = frameIndex-7; 	
    	if (frameIndex >= 18)
    		titleIndex -= 5;

    	// The volumes frame and the three tree frames fall through to the toolbar update after the
    	// switch; every other frame sets its title and returns early without touching the toolbar.
    	switch(frameIndex)
    	{
    	   	case XIVLayout.VOLUMES_FRAME:
    	   		// The volumes frame takes its title from VL_SHOW_MODE[0] rather than from the tree
    	   		// title array.
    	   		title = ""+Constants.VL_SHOW_MODE[0];
    	   		break;
    	   	case XIVLayout.CONSISTENCY_FRAME:
    	   	case XIVLayout.CG_IN_TREE_FRAME:
    	   	case XIVLayout.VOL_IN_TREE_FRAME:
    	   		title = ""+Constants.TREE_3_VOLUME_TITLES[titleIndex];
            	break;
        default:
        	title = ""+Constants.TREE_3_VOLUME_TITLES[titleIndex];
        	jSnapshotTable.setTableName(Constants.TREE_3_VOLUME_TITLES[titleIndex]);
        	jContentPane.setTitle(title);
        	return;
    	}
   		// The table name and the frame title are set to the same string so both stay in step.
   		jSnapshotTable.setTableName(title);
		jContentPane.setTitle(title);
		updateToolbarText(titleIndex);
		XIVToolBarActions.getJVolumesToolBar(titleIndex).repaint();
    }    
    
    public void frameIndexUpdated(int frameIndex) 
    {
		// The sorter's frame index and the title are updated on every call, even when the index
		// has not changed.
		log.debug("Updated frameIndex: "+frameIndex+" (current: "+this.frameIndex+")");
		((XIVTableSorter)jSnapshotTable.getModel()).setFrameIndex(frameIndex);
        updateTableTitle(frameIndex);
		if (this.frameIndex != frameIndex) 
        {
        	log.debug("--> frameIndex changed! FirstTime? "+firstTimeViewSoConfigurationIsNeeded);
            // The volumes object is flagged as changed before the new index is stored, so anything
            // reading that flag sees it for the new view.
            XIVState.getCurrentSystem().getVolumes().setObjectChanged(true);
            this.frameIndex = frameIndex;      
			// On the first show configureTable, which setVisible calls right after, sets the group
			// view itself, so this branch runs only on later changes of view.
			if (firstTimeViewSoConfigurationIsNeeded == false)
			{
				log.debug("Frame index is "+frameIndex+","+"New Group Index is "+StorageUtil.getGroupIndexFromFrameIndex(frameIndex));
				// The second argument is false for the consistency-group and volume in-tree frames
				// and true for other views.
				SnapshotsControlManager.setSnapshotsGroupView(StorageUtil.getGroupIndexFromFrameIndex(frameIndex), (frameIndex==XIVLayout.CG_IN_TREE_FRAME || frameIndex==XIVLayout.VOL_IN_TREE_FRAME) ? false: true);
			}
		    // Only the pools frame uses 66-pixel rows; every other view returns to 21 pixels.
		    changeTableRowsHeight(frameIndex == XIVLayout.POOLS_FRAME ? 66 : 21);
        }
    }


	private void changeTableRowsHeight(int newRowHeight) 
	{
		// The new height is stored first because the height passed to adjustTableHeight is
		// computed from currentViewRowHeight.
		this.currentViewRowHeight = newRowHeight;	
		adjustTableHeight(10 + XIVDesktop.getInstance().getTableAdjustableHeight(currentViewRowHeight));
		jSnapshotTable.setRowHeight(currentViewRowHeight);
		jContentPane.getVerticalScrollbar().setRowHeight(currentViewRowHeight);
		jContentPane.getVerticalScrollbar().setUnitIncrement(currentViewRowHeight);
		// One block scroll moves two rows fewer than tableNoRows; for example with tableNoRows of
		// 20 and 66-pixel rows a block is 18 * 66 = 1188 pixels.
		jContentPane.getVerticalScrollbar().setBlockIncrement((XIVMachineLayout.tableNoRows-2) * currentViewRowHeight);		
	}
	@Override
	public void setVisible(boolean isVisible) {
		// Any plain setVisible call, including those made by Swing, goes through the two-argument
		// version, so showing the frame also runs the index update and the table refresh.
		log.debug("no frameIndex. Passing current frameIndex: "+frameIndex+", isVisible="+isVisible);
		setVisible(isVisible,frameIndex);
	}
	public void setVisible(boolean isVisible, int frameIndex) 
    {
        if (isVisible) 
        {
            // frameIndexUpdated runs before configureTable because configureTable derives the
            // group index from the stored frame index.
            frameIndexUpdated(frameIndex);
            if (firstTimeViewSoConfigurationIsNeeded)
            {
            	configureTable();
            	firstTimeViewSoConfigurationIsNeeded = false;
            }
            else
            {
            	// viewSupport9_2 is re-read on every show because the resize methods use it to
            	// choose which pool columns hold size and free space.
            	viewSupport9_2 = XIVState.getCurrentSystem().support9_2;
            	// Columns are rebuilt only when support10_0 differs from the value seen last time;
            	// indexCommand is updated before it is passed to updateTableColumns.
            	if (viewSupport10_0 != XIVState.getCurrentSystem().support10_0){
            		log.debug("Phase changed - View should change too. Going to change volumes (frame "+frameIndex+") table view ...");
            		viewSupport10_0 = XIVState.getCurrentSystem().support10_0;
            	    indexCommand = viewSupport10_0 ? 1 : 0;
            	    jSnapshotTable.updateTableColumns(indexCommand, StorageUtil.getGroupIndexFromFrameIndex(frameIndex));
            	}
            }
            // refreshTable may find the frame out of focus and set notInFocus, which the
            // superclass call at the end turns into a hidden frame.
            refreshTable();
        }
        if (jSnapshotTable != null)
        	jSnapshotTable.setDragEnabled(XIVState.getCurrentSystem().getMode() != 1);
      
        // Hiding sets mustRefresh so the next show rebuilds the model without comparing data;
        // showing clears it after the refresh above has run.
        setMustRefresh(!isVisible);
        // The frame is shown only when it was asked to be visible and refreshTable did not find it
        // out of focus.
        super.setVisible(!notInFocus && isVisible);
    }

	public void setMustRefresh(boolean mustRefresh) 
	{
	    this.mustRefresh = mustRefresh;
    }

	public void openGroup(TreeTableRowControl oneControl) 
	{ 			
		// Group parameter 2 is used as the number of data rows that follow the group row in the
		// full data vector.
		int groupSize   	= (Integer) oneControl.getGroupParm(2);
		int realIndex		= oneControl.getRealIndex();
		int rowIndex 		= oneControl.getRowIndex();
		// Child rows are inserted into the model right after the group's own model row, one after
		// another.
		int currentRealIndex = realIndex+1;
		log.debug("Going to open group of ID "+oneControl.getObjectID());
		// The loop reads real indices after TreeControlManager.openGroup has run; a control whose
		// real index is -1 is skipped and gets no model row.
		TreeControlManager.openGroup(Constants.TREE_2_VOLUMES, oneControl);		
		// Example: a group at data row 10 with model row 4 and a group size of 3 checks data rows
		// 11, 12 and 13 and, if all have real indices, inserts them at model rows 5, 6 and 7.
		for (int i = rowIndex+1; i < rowIndex+1+groupSize; i++)
		{
			if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(i)).getRealIndex() != -1)
				snapshotTableModel.insertRow(currentRealIndex++, (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(i));
		}
		log.debug("snapshotTableModel Size after group open is "+snapshotTableModel.getRowCount());	   	   	
	}

    private boolean isRemoteFrame()
    {
    	// Only the mirror and data-migration frames count as remote; this decides the compare mode
    	// in refreshTable, the properties layout and the menu gating.
    	if (frameIndex == XIVLayout.MIRROR_FRAME || frameIndex == XIVLayout.DATA_MIGRATION_FRAME)
    		return true;
    	return false;
    }
    
    public void refreshTable() 
    {
    	// With a dark skin the method returns at once, so neither data, selection nor menus are
    	// refreshed.
    	if (XIVPortal.getPortalPanel().isSkinDark())
    	{
    		log.debug("Dark Mode - Ignore Refresh");
    		return;
    	}

    	// When another frame has focus, only notInFocus is set; the data is not rebuilt, and the
    	// next refresh in focus picks up the changes.
    	if (XIVDesktop.getInstance().isFrameInFocus(frameIndex) == false)
    	{
			notInFocus = true;
			return;
		}
		// Cleared here so that setVisible shows the frame after a refresh in focus.
		notInFocus = false;
    	
        // Rebuilds the tree data models, after which element 1 of the system's snapshot table
        // holds the new data vector compared below.
        SnapshotsTrees.rebuildSnapshotsTreeDataModels();
        log.debug("Going to compare new data/control vectors with current ones: frameIndex="+frameIndex+", mustRefresh="+mustRefresh);
        // A rebuild happens when mustRefresh is set or the new data differs from the current data;
        // the comparison's third argument is false in remote frames and true elsewhere.
        if (mustRefresh || !StorageUtil.compare2DVector((Vector) XIVState.getCurrentSystem().getSnapshotTable().get(1), XIVState.getCurrentSystem().getSnapshotTableData(),!isRemoteFrame())) 
        {
        	log.debug("CHANGE => Going to refresh Snapshots. selectedRowID="+jSnapshotTable.getCurrentSelectedRowObjectID());	      
            setMustRefresh(false);
            // The new data is installed before the control update and the model rebuild, because
            // both read getSnapshotTableData.
            XIVState.getCurrentSystem().setSnapshotTableData((Vector) XIVState.getCurrentSystem().getSnapshotTable().get(1));
            TreeControlManager.updateControlAfterDataChange(Constants.TREE_2_VOLUMES, XIVState.getCurrentSystem());
            // -1 asks refreshTableState for a full rebuild, which clears the model before adding
            // rows.
            refreshTableState(-1);
           	// The selection is restored after the rebuild, since clearing the model dropped it.
           	refreshSelectedRow();
        } 
        else if (!XIVPortal.isModeChanged())
        {
        	log.debug("NO Change => Do Nothing!");
        	return;
        }
        
        // Menu and toolbar states are recomputed after every rebuild and after a mode change.
        setMenuItemsBasedOnSelection();

        // The mode-changed flag is cleared here, so only the first refresh after a mode change
        // takes the fall-through path.
        XIVPortal.setModeChanged(false);
        log.debug("Finish refresh Volumes");        
    }

	private void refreshTableState(int selectedRow) 
	{
	    log.debug("Refreshing row "+selectedRow);
	    // A view row of 0 or more toggles the group at that row; a negative value rebuilds the
	    // whole model from the data vector.
	    if (selectedRow >= 0)
	    {
	    	TreeTableRowControl oneControl = TreeControlManager.getRowControl(Constants.TREE_2_VOLUMES, getPointerToControl(selectedRow));
	    	// Only group rows with a nonzero group parameter 2 are toggled; clicking other rows in
	    	// column 0 leaves the model as it is.
	    	if (oneControl.isGroup() && (Integer) oneControl.getGroupParm(2) != 0)
	    	{
	    		if(oneControl.isOpen()) 
	    		{
	    			// closeGroup returns how many rows were open under the group, and exactly that
	    			// many model rows below the group row are removed.
	    			int currentAmountOfOpenItems = TreeControlManager.closeGroup(Constants.TREE_2_VOLUMES, oneControl);
	    			// Changes are frozen around the removals and released afterwards.
	    			snapshotTableModel.setFreezeChanges(true);
	    			// Rows are removed from the bottom up, so the indices still to be removed do
	    			// not shift. With the group at model row 4 and 3 open children, model rows 7,
	    			// 6 and 5 are removed in that order.
	    			int modelRow = StorageFunctions.getViewToModelIndex(jSnapshotTable, selectedRow);
	    			for (int i = modelRow + currentAmountOfOpenItems; i > modelRow; i--)
	    				snapshotTableModel.removeRow(i);
	    			snapshotTableModel.setFreezeChanges(false);
    		    	// The clicked row is reselected after the rows beneath it change.
    		    	jSnapshotTable.addRowSelectionInterval(selectedRow, selectedRow);
	    		}
	    		else
	    		{
	    			// openGroup inserts the child rows; the group row keeps its view index, so the
	    			// same row is reselected.
	    			openGroup(oneControl);
	    	    	jSnapshotTable.addRowSelectionInterval(selectedRow, selectedRow);
	    		}
	    	}
	    }
	    else 
	    {
	    	// Changes stay frozen while the model is emptied and refilled, then are released.
	    	snapshotTableModel.setFreezeChanges(true);
		    snapshotTableModel.setRowCount(0);
		    // In tree mode only rows whose control has a real index are added, which hides the
		    // children of closed groups; in flat mode every data row is added.
		    if (jSnapshotTable.isTreeTable()) {
		    	log.debug("refresh tree table state ...");
		    	for (int i = 0; i < XIVState.getCurrentSystem().getSnapshotTableControl().size(); i++) {
		    		TreeTableRowControl oneControl = (TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(i);
		    		if (oneControl.getRealIndex() != -1)
		    			snapshotTableModel.addRow((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(i));
		    	}
		    } else {
		    	for (int i = 0; i < XIVState.getCurrentSystem().getSnapshotTableData().size(); i++)
		    		snapshotTableModel.addRow((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(i));
		    }
	    	snapshotTableModel.setFreezeChanges(false);
		    log.debug("snapshotTableModel Size is "+snapshotTableModel.getRowCount());	      
	    }
	}

    private int getRowIndex()
    {
    	// Returns an index into the full data and control vectors, or a negative value with no
    	// selection; most action methods pass it straight to Vector.get and so need a selected
    	// row, since a negative index makes get throw.
    	return (getRowIndex(jSnapshotTable.getSelectedRow()));		
    }
	
    public int getRowIndex(int selectedRow) 
    { 	    	
    	int clickedIndex = selectedRow;
    	// Negative view rows, such as -1 for no selection, pass through unchanged.
    	if (clickedIndex < 0)
    		return clickedIndex;
    	
    	// The view row is turned into a control pointer and then into that control's row index in
    	// the full vectors.
    	return TreeControlManager.getRowControl(Constants.TREE_2_VOLUMES, getPointerToControl(clickedIndex)).getRowIndex();
    }

    public int getPointerToControl(int selectedRow)
    {
    	// The sorter may reorder rows, so the view index is first converted to a model index
    	// before column 1 is read.
    	int sortedIndex = StorageFunctions.getViewToModelIndex(jSnapshotTable,selectedRow);
		return(Integer)(snapshotTableModel.getValueAt(sortedIndex, 1));
    }
    
    private String getSelectedRow() 
    {
		int rowSelected = getRowIndex();
		// Returns the object ID of the selected row's control, or an empty string when nothing is
		// selected.
		return rowSelected < 0 ? "" : 
			((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowSelected)).getObjectID();    		
   	}
    
    private void saveSelectedRow(String selectedRowObjectID) 
	{ 
    	// The ID is stored first; when the table also holds a previous ID,
    	// restoreCurrentSelectedRowObjectID runs and refreshSelectedRow reselects the row by ID.
    	jSnapshotTable.setCurrentSelectedRowObjectID(selectedRowObjectID);
    	if (!Util.isEmpty(jSnapshotTable.getPreviousSelectedRowObjectID()))
    	{
    		jSnapshotTable.restoreCurrentSelectedRowObjectID();
    		refreshSelectedRow();
    	}
	}
    
    private void selectAndScrollToRow(int realIndex)
    {
    	// The model index is converted to a view index before selecting, because the sorter may
    	// show the row elsewhere.
    	int sorted = StorageFunctions.getModelToViewIndex(jSnapshotTable,realIndex);
        log.debug("Real, sorted: "+realIndex+","+sorted);
        jSnapshotTable.addRowSelectionInterval(sorted, sorted);
		// Scrolls so that the first cell of the selected row is visible.
		jSnapshotTable.scrollRectToVisible(jSnapshotTable.getCellRect(sorted, 0, true));
    }
    
	private void refreshSelectedRow() 
	{
		log.debug("selected ID "+jSnapshotTable.getCurrentSelectedRowObjectID());    		
		// Nothing happens when no ID is stored, or when no control matches the stored ID.
		if (!Util.isEmpty(jSnapshotTable.getCurrentSelectedRowObjectID())) 
		{
			TreeTableRowControl oneControl = TreeControlManager.getControlBasedOnObjectID(Constants.TREE_2_VOLUMES, jSnapshotTable.getCurrentSelectedRowObjectID());
			if (oneControl != null)
			{    				
				// A grand group is selected directly at its real index, with no view conversion
				// and no group opened.
				if (oneControl.isGroup() && oneControl.isGrandGroup()) 
				{
					jSnapshotTable.addRowSelectionInterval(oneControl.getRealIndex(),oneControl.getRealIndex());
					jSnapshotTable.scrollRectToVisible(jSnapshotTable.getCellRect(oneControl.getRealIndex(), 0, true));		    					
				} 
				else if (oneControl.isGroup()) 
				{
					// A plain group row appears only when its father is open, so a closed father
					// is opened first.
					TreeTableRowControl fatherControl = TreeControlManager.getTreeTableFatherControlFromChild(Constants.TREE_2_VOLUMES, oneControl.getGroupID(), oneControl.getSubGroupID());
					if (fatherControl !=null && !fatherControl.isOpen()) 
					{
						openGroup(fatherControl);
					}
					// The control is looked up again after openGroup, and its real index is read
					// from that fresh lookup.
					oneControl = TreeControlManager.getControlBasedOnObjectID(Constants.TREE_2_VOLUMES, jSnapshotTable.getCurrentSelectedRowObjectID());
					selectAndScrollToRow(oneControl.getRealIndex());
				} 
				else 
				{
					// A leaf can sit under a father and a grandfather; both are looked up, and
					// either may be null.
					TreeTableRowControl fatherControl = TreeControlManager.getTreeTableFatherControlFromChild(Constants.TREE_2_VOLUMES, oneControl.getGroupID(), oneControl.getSubGroupID());
					TreeTableRowControl grandFatherControl  = null;
					if (fatherControl !=null) 
						grandFatherControl = TreeControlManager.getTreeTableFatherControlFromChild(Constants.TREE_2_VOLUMES, fatherControl.getGroupID(), fatherControl.getSubGroupID());
					log.debug("Selected is leaf "+oneControl.getObjectID()+" of father "+(fatherControl==null? "null" : fatherControl.getObjectID())+" of grandfather "+(grandFatherControl == null ? "null" : grandFatherControl.getObjectID()));
					// The grandfather is opened before the father, so the father's rows exist in
					// the model when its own children are inserted.
					if (grandFatherControl !=null && !grandFatherControl.isOpen()) 
					{
						openGroup(grandFatherControl);
					}
					if (fatherControl !=null && !fatherControl.isOpen()) 
					{
						openGroup(fatherControl);
					}
					// The real index is read again after the opens, then selected and scrolled
					// into view.
					oneControl = TreeControlManager.getControlBasedOnObjectID(Constants.TREE_2_VOLUMES, jSnapshotTable.getCurrentSelectedRowObjectID());
					selectAndScrollToRow(oneControl.getRealIndex());   
				}
			}
		}
	}
    

    public void showMappings() 
    {
		int rowIndex = getRowIndex();  
		// Column 21 is read as the volume's ID and column 4 as its name.
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);  
		
		int selectedVolumeID       = (Integer) theVolume.get(21);   
		String selectedVolumeName  = ((String) theVolume.get(4)).trim();
			
		VolumeMappings pDialog = new VolumeMappings(selectedVolumeID, selectedVolumeName);
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// The modal-dialog flag is raised before setVisible and lowered after it returns; the same
		// bracket wraps every dialog opened by this class.
		XIVPortal.isOpenModalDialog(true);		
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
			
    }

    @Override
    public void showProperties() 
    {
    	int rowIndex = getRowIndex();
    	
    	// Properties are shown only for rows that SnapshotsControlManager.isVolume accepts; for
    	// other row types the menu item opens nothing.
    	int rowType = ((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType();
    	if (SnapshotsControlManager.isVolume(rowType)) 
    	{
    		Vector oneVolume        = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
    		String volumeName 		= (String) oneVolume.get(4);
    		// Column 8 holds a Double and is truncated to a whole number for the Consume Size
    		// entry.
    		int    volumeConsumeSize = ((Double) oneVolume.get(8)).intValue(); 
    		long   volumeBlockSize	= (Long) oneVolume.get(7);
    		String masterName 		= (String) oneVolume.get(12);
    		String cgName     		= (String) oneVolume.get(13);
    		String poolName   		= (String) oneVolume.get(14);
    		String volumeCreatedTime = (String) oneVolume.get(18);

			// Columns 15 and 16 read as yes when the cell holds an ImageIcon and no otherwise.
			String locked 			= ((oneVolume.get(15) instanceof ImageIcon) ? "yes" : "no");
			String modified 		= ((oneVolume.get(16) instanceof ImageIcon) ? "yes" : "no");
    		int    priority  		= (Integer) oneVolume.get(17);
    		
    		String remoteVolume    = (String) oneVolume.get(27);
    		String remoteMachineName = (String) oneVolume.get(28);
    		// Role, link and activation come from the text of the cells in columns 22, 23 and 24:
    		// Master unless the text contains "Slave", UP when it contains "Linked1.png", yes when
    		// it contains "CheckWithCircle1.png".
    		String primary			= (oneVolume.get(22).toString().indexOf("Slave") < 0) ? "Master" : "Slave";
    		String linked 			= (oneVolume.get(23).toString().indexOf("Linked1.png") >= 0) ? "UP" : "DOWN";
    		String activated 		= (oneVolume.get(24).toString().indexOf("CheckWithCircle1.png") >= 0) ? "yes" : "no";
    		String syncType			= (String) oneVolume.get(26);

    		String serial     = ((Integer) oneVolume.get(20)).toString();
    		    		    		
    		// Eleven name and value pairs; the first four are fixed and the last seven depend on
    		// the branch below.
    		String[][] volumeProperties = new String[11][2];
        	volumeProperties[0][0] = Constants.SNAPS_COLUMNS_NAMES[4];
        	volumeProperties[0][1] = volumeName.trim();
    		volumeProperties[1][0] = "Size";
        	// Column 7 holds a block count and the byte size is that count times 512; for example
        	// 2097152 blocks give 1073741824 bytes, which getFormattedSize turns into text,
        	// followed by the block count.
        	volumeProperties[1][1] = StorageUtil.getFormattedSize(volumeBlockSize * 512L, false) + " (" + volumeBlockSize + " Blocks)" ;
    		volumeProperties[2][0] = "Consume Size";
        	volumeProperties[2][1] = volumeConsumeSize+" GB";
        	volumeProperties[3][0] = Constants.SNAPS_COLUMNS_NAMES[20];
        	volumeProperties[3][1] = serial;
        	// The remote layout is used only in the mirror or data-migration frame and only when
        	// column 27 names a remote volume; otherwise the local layout fills rows 4 to 10.
        	if (isRemoteFrame() && remoteVolume.length() > 0)
        	{
        		volumeProperties[4][0] = Constants.SNAPS_COLUMNS_NAMES[22];
            	// A data-migration row reports "Destination" as its role instead of Master or
            	// Slave.
            	volumeProperties[4][1] = syncType.equals("Data Migration") ? "Destination" : primary;
        		volumeProperties[5][0] = Constants.SNAPS_COLUMNS_NAMES[23];
                volumeProperties[5][1] = linked;
        		volumeProperties[6][0] = Constants.SNAPS_COLUMNS_NAMES[24];
            	volumeProperties[6][1] = activated;
        		volumeProperties[7][0] = Constants.SNAPS_COLUMNS_NAMES[25];
            	// Column 25 is cast to RDFProgressImage here, so in this branch it must hold one.
            	volumeProperties[7][1] = ((RDFProgressImage)oneVolume.get(25)).getStatus();
        		volumeProperties[8][0] = Constants.SNAPS_COLUMNS_NAMES[26];
            	volumeProperties[8][1] = syncType;
        		volumeProperties[9][0] = Constants.SNAPS_COLUMNS_NAMES[27];
            	volumeProperties[9][1] = remoteVolume;
        		volumeProperties[10][0] = Constants.SNAPS_COLUMNS_NAMES[28];
            	volumeProperties[10][1] = remoteMachineName;
        	}
        	else
        	{
        		volumeProperties[4][0] = Constants.SNAPS_COLUMNS_NAMES[12];
        		// Master, modified, priority and creation time are shown only for row type 2;
        		// other types show "Not Applicable".
        		volumeProperties[4][1] = rowType == 2 ? masterName : "Not Applicable";
        		volumeProperties[5][0] = Constants.SNAPS_COLUMNS_NAMES[13];
            	volumeProperties[5][1] = cgName;        		
        		volumeProperties[6][0] = Constants.SNAPS_COLUMNS_NAMES[14];
            	volumeProperties[6][1] = poolName;
        		volumeProperties[7][0] = Constants.SNAPS_COLUMNS_NAMES[15];
            	volumeProperties[7][1] = locked;            	
        		volumeProperties[8][0] = Constants.SNAPS_COLUMNS_NAMES[16];
            	volumeProperties[8][1] = rowType == 2 ? modified : "Not Applicable";
        		volumeProperties[9][0] = Constants.SNAPS_COLUMNS_NAMES[17];
            	volumeProperties[9][1] = rowType == 2 ? ""+priority : "Not Applicable";
        		volumeProperties[10][0] = Constants.SNAPS_COLUMNS_NAMES[18];
            	volumeProperties[10][1] = rowType == 2 ? volumeCreatedTime : "Not Applicable";
        	}
	
        	// The title says Snapshot when column 12 names a master and Volume when it is empty.
        	XIVPropertyWindow pDialog = new XIVPropertyWindow(volumeProperties, 140, (masterName.equals("") ? "Volume " : "Snapshot ")+"Properties");
        	pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    		XIVPortal.isOpenModalDialog(true);        	
        	pDialog.setVisible(true);		
        	XIVPortal.isOpenModalDialog(false);        	    	
		}
    }
    
    private void createClone(boolean cloneSet) 
    {
		int rowIndex = getRowIndex();
		Vector theOriginalVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theOriginalVolume.get(4)).trim();
		log.debug("Going to create "+(cloneSet ? "clone set" : "clone")+" to volume "+volumeName);
		
	    String fullCommand = "";
		// A set command names the consistency group with "cg=", a single snapshot names the volume
		// with "vol="; both start with the indexCommand entry of their Constants array and quote
		// the name.
		if (cloneSet) 
			fullCommand = Constants.CG_CLONE_SET_CREATE[indexCommand] + "cg=" + StorageUtil.addQuoteToName(volumeName); 
     	else 
    		fullCommand = Constants.CLONE_CREATE[indexCommand]  + "vol=" + StorageUtil.addQuoteToName(volumeName);
		log.debug("creating");
		// CLONE_CREATE is passed as the command key for both the set and the single case.
		StorageFunctions.runVolumeSetCommand(this, Constants.CLONE_CREATE[indexCommand], fullCommand);
		refreshTable();
    }
    
    private void overwriteClone(boolean cloneSet) 
    {
		int rowIndex = getRowIndex();
		Vector theOriginalVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theOriginalVolume.get(4)).trim();
		// Candidates are the clone sets of the consistency group, or the direct clones of the
		// volume when cloneSet is false.
		String cloneList[] = cloneSet ?
    			StorageFunctions.getCGCloneSets(volumeName) :
    			StorageFunctions.getVolumeDirectClones(volumeName,null);
		
	    // With no candidates a message is shown and no dialog or command follows.
	    if (cloneList.length == 0)
	    {	    							
	    	if (cloneSet) 
		    	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_NO_CLONE_SETS", Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0]),"Overwrite Snapshots Group", 2, true);
	    	else
	    		MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_CLONES", Constants.CLONE_STRING_L[viewSupport10_0 ? 1 : 0]),"Overwrite Snapshot", 2, true);
	    	return;
	    }

	    XIVDialogParm parm = new XIVDialogParm();
	    parm.setList(cloneList);
	    XIVDialog clOverDialog;
    	clOverDialog = new XIVDialog("Overwrite Snapshot"+(cloneSet ? "s Group" : ""), "Select Snapshot"+(cloneSet ? "s Group" : ""), 2, 4, parm);

		clOverDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		clOverDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		// A null return means the dialog was cancelled, and nothing is sent.
		String cloneName = parm.getReturnString();
		if (cloneName == null)
			return;
		    
		log.debug("Going to overwrite "+(cloneSet ? "clone set" : "clone")+cloneName+" of "+(cloneSet ? "consistency group" : "volume")+" "+volumeName);
		
	    String fullCommand = "";
    	// The overwrite target is appended after a space as an OVERWRITE prefix plus the quoted
    	// clone name, with the prefix picked by the system's support10_0 flag.
    	if (cloneSet) 
    		fullCommand  = Constants.CG_CLONE_SET_CREATE[indexCommand] + "cg=" + StorageUtil.addQuoteToName(volumeName) + " " + Constants.OVERWRITE[XIVState.getCurrentSystem().support10_0 ? 1 : 0]+StorageUtil.addQuoteToName(cloneName);
    	else 
    		fullCommand  = Constants.CLONE_CREATE[indexCommand]  + "vol=" + StorageUtil.addQuoteToName(volumeName) + " " + Constants.OVERWRITE[XIVState.getCurrentSystem().support10_0 ? 1 : 0]+StorageUtil.addQuoteToName(cloneName);
		log.debug("overriding - updating");
		StorageFunctions.runVolumeSetCommand(this, Constants.CLONE_CREATE[indexCommand], fullCommand);
		refreshTable();
    }

    private void overwriteThisClone(int rowIndex, boolean cloneSet) 
    {
		Vector theOriginalVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		// The row is the clone itself: column 12 gives its master volume, column 13 its
		// consistency group and column 4 its own name.
		String volumeName = ((String) theOriginalVolume.get(12)).trim();
		String cgName 	  = ((String) theOriginalVolume.get(13)).trim();
		String cloneName = ((String) theOriginalVolume.get(4)).trim();
		
		// Nothing is sent unless the user confirms the overwrite.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty(cloneSet ? "VOLUME_CG_CLONE_SET_OVERWRITE" : "VOLUME_CLONE_OVERWRITE", 
				(cloneSet ? Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0] : Constants.CLONE_STRING[viewSupport10_0 ? 1 : 0]), cloneName),
				"Overwrite Snapshot"+(cloneSet ? "s Group" : "")) == false)
			return;
					    
		log.debug("Going to overwrite "+(cloneSet ? "clone set" : "clone")+cloneName+" of "+(cloneSet ? "consistency group" : "volume")+" "+(cloneSet ? cgName : volumeName));
		
	    String fullCommand = "";
    	// A set is addressed through its consistency group, a single clone through its master
    	// volume, and both name the clone as the overwrite target.
    	if (cloneSet) 
    		fullCommand  = Constants.CG_CLONE_SET_CREATE[indexCommand] + "cg=" + StorageUtil.addQuoteToName(cgName) + " " + Constants.OVERWRITE[XIVState.getCurrentSystem().support10_0 ? 1 : 0]+StorageUtil.addQuoteToName(cloneName);
    	else 
    		fullCommand  = Constants.CLONE_CREATE[indexCommand]  + "vol=" + StorageUtil.addQuoteToName(volumeName) + " " + Constants.OVERWRITE[XIVState.getCurrentSystem().support10_0 ? 1 : 0]+StorageUtil.addQuoteToName(cloneName);
		log.debug("overriding - updating");
		StorageFunctions.runVolumeSetCommand(this, Constants.CLONE_CREATE[indexCommand], fullCommand);
		refreshTable();
    }

    
    private void createCloneDialog(boolean cloneSet)
    {
    	int rowIndex = getRowIndex();
		Vector theOriginalVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String masterVolume = (String) theOriginalVolume.get(4);
		
		log.debug("Going to create "+(cloneSet ? "clone set" : "clone")+" to volume "+masterVolume);

		// -1 is passed as the priority and false as the last argument, while duplicateCloneDialog
		// passes the row's priority and true.
		CreateClone newCloneDialog = new CreateClone(XIVState.getCurrentSystem(), masterVolume, -1, cloneSet, false);
		newCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		newCloneDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		// The table is refreshed once the dialog has been closed, whatever the user chose.
		refreshTable();
    }
    
    private void duplicateCloneDialog(int rowIndex, boolean cloneSet)
    {
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		// Column 17 holds the current deletion priority, which the dialog receives.
		int currentPriority = (Integer)theVolume.get(17);
		
		log.debug("Going to duplicate "+(cloneSet ? "clone set " : "clone ")+volumeName);

		CreateClone newCloneDialog = new CreateClone(XIVState.getCurrentSystem(), volumeName, currentPriority, cloneSet, true);
		newCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		newCloneDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		refreshTable();
    }

    private void changeLockBehavior() 
    {
		int rowIndex = getRowIndex();
		Vector thePool = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String poolName = (String) thePool.get(4);
		// Column 11 holds the pool's current lock behavior text, used to preselect the list and to
		// detect an unchanged choice.
		String poolLockBehavior = (String) thePool.get(11);

		XIVDialogParm parm = new XIVDialogParm();
    	parm.setList(PoolStatus.getGUIStatuses());
    	parm.setSelectedComboIndex(PoolStatus.getPoolStatusIndex(poolLockBehavior));
    	XIVDialog pDialog = new XIVDialog("Pool Lock Behavior", "Choose Pool Lock Behavior", 2, 4, parm);  
		pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		pDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		String newLock = parm.getReturnString();

		// A cancelled dialog or an unchanged choice sends no command.
		if (newLock == null)
			return;

    	if (newLock.equals(poolLockBehavior))
    		return;
			
		log.debug("Going to change behavior of pool "+poolName+" to "+newLock);
		
	    // The value sent is the PoolStatus.POOL_STATUS entry at the chosen index, not the text
	    // shown in the list.
	    String fullCommand = "pool_change_config pool=" + StorageUtil.addQuoteToName(poolName) + " " + "lock_behavior=" + PoolStatus.POOL_STATUS[parm.getReturnInt()];
		log.debug("fullCommand=" + fullCommand);
		
		StorageFunctions.runVolumeSetCommand(this, "pool_change_config ", fullCommand);
	
		refreshTable();
    }
    
    private void changeClonePriority(int rowIndex) 
    {
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		int currentPriority = (Integer)theVolume.get(17);
		// The dialog preselects index max(priority - 1, 0): a current priority of 3 preselects 2,
		// and 0 preselects 0.
		int pIndex = StorageFunctions.openSelectPriorityDialog(Math.max(currentPriority-1,0), "Select Deletion Priority");
		
		// A negative result, meaning cancel, or a value equal to the current priority sends
		// nothing.
		if (pIndex < 0 || pIndex == currentPriority) 
			return;

		log.debug("Going to change clone "+volumeName+ " priority to " + pIndex);
		
	    // The command is the indexCommand entry of CLONE_CHANGE_PRIORITY, the clone-name prefix,
	    // the quoted name and "delete_priority=" with the chosen value.
	    String fullCommand = Constants.CLONE_CHANGE_PRIORITY[indexCommand] + Constants.CLONE_NAME[indexCommand] + StorageUtil.addQuoteToName(volumeName) + " " + "delete_priority=" + pIndex;
		log.debug("changing");
		StorageFunctions.runVolumeSetCommand(this, Constants.CLONE_CHANGE_PRIORITY[indexCommand], fullCommand);
	
		refreshTable();
    }
 
    private void changeCloneSetPriority(int rowIndex) 
    {

		Vector theCS = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneSetName = ((String) theCS.get(4)).trim();
		int currentPriority = (Integer)theCS.get(17);

		int pIndex = StorageFunctions.openSelectPriorityDialog(Math.max(currentPriority-1,0), "Select Deletion Priority");	

		// Only a negative result, meaning cancel, stops here; any other value is sent.
		if (pIndex < 0) 
			return;			

		log.debug("Going to change clone set "+cloneSetName+ " priority to " + pIndex);
		
	    String fullCommand = Constants.CG_CLONE_SET_PRIORITY[indexCommand] + Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName(cloneSetName) + " " + "delete_priority=" + pIndex;
		log.debug("changing");
		StorageFunctions.runVolumeSetCommand(this, Constants.CG_CLONE_SET_PRIORITY[indexCommand], fullCommand);
	
		refreshTable();    	
    }
   
    private void duplicateClone(int rowIndex, boolean cloneSet) 
    {
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		
		log.debug("Going to duplicate "+(cloneSet ? "clone set" : "clone")+" to volume "+volumeName);

		String fullCommand = "";
     	// A set uses the set-name prefix and CG_CLONE_SET_DUPLICATE; a single clone uses
     	// CLONE_NAME and CLONE_DUPLICATE; both pass CLONE_DUPLICATE as the command key.
     	if (cloneSet) 
    		fullCommand = Constants.CG_CLONE_SET_DUPLICATE[indexCommand] + Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName(volumeName);
    	else 
    		fullCommand = Constants.CLONE_DUPLICATE[indexCommand] + Constants.CLONE_NAME[indexCommand] + StorageUtil.addQuoteToName(volumeName);
		log.debug("duplicating");
		StorageFunctions.runVolumeSetCommand(this, Constants.CLONE_DUPLICATE[indexCommand], fullCommand);
		refreshTable();
    }
    
    private void restoreObject()
    {
		int rowIndex = getRowIndex();
		// Row type 12 goes to the set restore; any other type restores a single clone with no
		// target snapshot.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
		    restoreCloneSet(rowIndex);
		else  
		    restoreClone(rowIndex,null);
		
    }
 
    private void duplicateObject()
    {
		int rowIndex = getRowIndex();
		// Row type 12 is duplicated as a set, every other type as a single clone.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
			duplicateClone(rowIndex, true);
		else
			duplicateClone(rowIndex, false);    	
    }

    private void overwriteObject()
    {
		int rowIndex = getRowIndex();
		// Row type 12 overwrites a set through its consistency group, other types a single clone
		// through its master.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
			overwriteThisClone(rowIndex, true);
		else
			overwriteThisClone(rowIndex, false);    	
    }

    private void duplicateObjectDialog()
    {
		int rowIndex = getRowIndex();
		// Row type 12 opens the advanced duplicate dialog for a set, other types for a single
		// clone.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
			duplicateCloneDialog(rowIndex, true);
		else
			duplicateCloneDialog(rowIndex, false);    	
    }

    
    private void changeObjectPriority() 
    {
    	
		int rowIndex = getRowIndex();
		// Row type 12 changes the set's priority; other types change a single clone's priority.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
			changeCloneSetPriority(rowIndex);
		else 
			changeClonePriority(rowIndex);
    	
    }
    
    private void restoreSnapshotToSnapshot() 
    {
    	
		int rowIndex = getRowIndex();
    	Vector srcSnapshot = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String snapshotName = ((String) srcSnapshot.get(4)).trim();
		// Column 12 gives the master whose clones are offered as restore targets.
		String snapshotMaster = ((String) srcSnapshot.get(12)).trim();

		String[] cloneList = StorageFunctions.getVolumeDirectClones(snapshotMaster, snapshotName);
		// With no clone to restore to, a message is shown and nothing is sent.
		if (cloneList.length == 0) {
			MessageDialogs
					.showMessage(XIVProperties.getInstance().getMessageProperty(
							"VOLUME_RESTORE_TO_SNAPSHOT_ONLY_1", snapshotName,
							snapshotMaster), "Restore to Snapshot", 2, true);
			return;
		}

		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(cloneList);
		XIVDialog restoreToCloneDialog = new XIVDialog("Restore to Snapshot", "Select Target Snapshot", 2, 4, parm);
		restoreToCloneDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);
		restoreToCloneDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		String targetSnapshot = parm.getReturnString();
		// A cancelled dialog returns null and no restore is sent.
		if (targetSnapshot == null) {
			return;
		}
		// The chosen name is passed on and becomes the target_snapshot argument of the restore
		// command.
		restoreClone(rowIndex, targetSnapshot);

    }
    
    private void restoreClone(int rowIndex, String targetSnapshot) 
    {
		Vector theOriginalVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneName = ((String) theOriginalVolume.get(4)).trim();
		String masterName = ((String) theOriginalVolume.get(12)).trim();
		
		log.debug("Going to restore clone "+cloneName);

	    // The command is built before the confirmation; target_snapshot is appended only when a
	    // target was chosen.
	    String fullCommand = Constants.CLONE_RESTORE[indexCommand] + Constants.CLONE_NAME[indexCommand] + StorageUtil.addQuoteToName(cloneName);
	    if (targetSnapshot!=null) 
	    {
	    	fullCommand +=  " target_snapshot="+ StorageUtil.addQuoteToName(targetSnapshot); 
	    }
		// The confirmation names the target snapshot when one was given and the master volume
		// otherwise.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_RESTORE", targetSnapshot == null ? masterName : targetSnapshot, Constants.CLONE_STRING[viewSupport10_0 ? 1 : 0], cloneName), "Restore Volume") == false)
			return;
					    
		log.debug("restoring");
		StorageFunctions.runVolumeSetCommand(this, Constants.CLONE_RESTORE[indexCommand], fullCommand);
		refreshTable();
    }

    private void restoreCloneSet(int rowIndex) 
    {
		Vector cloneSet = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneSetName = ((String) cloneSet.get(4)).trim();
		// Column 13 gives the consistency group named in the confirmation message.
		String cgName = (String) cloneSet.get(13);

		log.debug("Going to restore "+cloneSetName+" to Consistency Group "+cgName);
		
	    String fullCommand = Constants.CG_CLONE_SET_RESTORE[indexCommand] + Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName(cloneSetName);
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_RESTORE", cgName, cloneSetName), "Restore Consistency Group") == false)
			return;
					    
		log.debug("restoring");
		StorageFunctions.runVolumeSetCommand(this, Constants.CG_CLONE_SET_RESTORE[indexCommand], fullCommand);
		refreshTable();
    }

    private void lockVolume(int rowIndex, boolean lock) 
    {
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		
		log.debug("Going to "+(lock ? "lock" : "unlock")+" volume "+volumeName);
		
			// Unlocking a row of type 2 whose column 16 text is empty asks for confirmation first;
			// locking and every other unlock go straight to the command.
			if (lock == false && ((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 2)
			{
				String cloneType = theVolume.get(16).toString();
				if (cloneType.length() == 0) 
				{
					if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CLONE_UNLOCK", Constants.CLONE_STRING_L[viewSupport10_0 ? 1 : 0], Constants.CLONE_STRING[viewSupport10_0 ? 1 : 0], volumeName), "Unlock Snapshot") == false)
						return;
				}
			}
	    String fullCommand = (lock ? "vol_lock " : "vol_unlock ")+"vol=" + StorageUtil.addQuoteToName(volumeName);
		// "vol_lock " is passed as the command key for both lock and unlock.
		StorageFunctions.runVolumeSetCommand(this, "vol_lock ", fullCommand);
		// Forces a full rebuild on the refresh that follows, even if the compared data looks
		// unchanged.
		setMustRefresh(true);
		refreshTable();
    }

    private void lockCloneSet(int rowIndex, boolean lock) 
    {
		Vector theCS = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneSetName = ((String) theCS.get(4)).trim();
		
		log.debug("Going to "+(lock ? "lock" : "unlock")+" clone set "+cloneSetName);
		
		// Unlocking a set always asks for confirmation; locking does not.
		if (lock == false)
		{
			if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CS_UNLOCK", Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0], Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0], cloneSetName), "Unlock Snapshots Group") == false)
				return;
		}
	    String fullCommand = (lock ? Constants.CG_CLONE_SET_LOCK[indexCommand] : Constants.CG_CLONE_SET_UNLOCK[indexCommand]) + Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName(cloneSetName);
		StorageFunctions.runVolumeSetCommand(this, lock ? Constants.CG_CLONE_SET_LOCK[indexCommand] : Constants.CG_CLONE_SET_UNLOCK[indexCommand], fullCommand);
		// Forces a full rebuild on the next refresh, as lockVolume does.
		setMustRefresh(true);
		refreshTable();
    }

	private void resizeObject() 
	{
		int rowIndex = getRowIndex();
		// Row type 7 is resized as a pool; any other type is resized as a volume.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 7)
			resizePool(rowIndex);
		else
			resizeVolume(rowIndex);
	}
	
    private void formatVolume() 
    {
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
			
		log.debug("Going to format volume "+volumeName);
		
	    String fullCommand = "vol_format vol=" + StorageUtil.addQuoteToName(volumeName);
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_FORMAT_1", volumeName, volumeName), "Format Volume") == false)
			return;
					    
		log.debug("formating");
		// The success message appears only when runVolumeSetCommand returns true; the table is
		// refreshed either way.
		if(StorageFunctions.runVolumeSetCommand(this, "vol_format ", fullCommand))
			MessageDialogs.showMessage("Command executed successfully.", "Format Volume", 2, true);		
		refreshTable();		
    }
   
    public void deleteObject() 
    { 	
    	// With several rows selected, the lead row decides: type 2 deletes the selected clones,
    	// otherwise the selected volumes are deleted only in system mode 4, and in other modes
    	// nothing happens.
    	if (jSnapshotTable.getSelectedRowCount() > 1)
    	{
			int rowIndex = getRowIndex();
			if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 2)
			{
				deleteClones();
			}
			else if (XIVState.getCurrentSystem().getMode() == 4)
			{
				deleteVolumes();
			}
    		return;
    	}
    	
		int rowIndex = getRowIndex();
    	// A single row is deleted according to its type: 5 as a consistency group, 7 as a pool, 12
    	// as a snapshot group, anything else as a volume.
    	if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 5)
			deleteCG(rowIndex);
		else if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 7)
			deletePool(rowIndex);
		else if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
		    deleteCloneSet(rowIndex);
		else		
			deleteVolume(rowIndex);
	}
	private void deleteVolumes()
	{
		 // Changes are frozen for the whole batch and released before the update and refresh that
		 // follow.
		 XIVState.getCurrentSystem().setFreezeChanges(true);
		 int selectedRows[] = jSnapshotTable.getSelectedRows();
	     for(int i=0;i<selectedRows.length;i++) 
	     {	 
	    	 int rowIndex = getRowIndex(selectedRows[i]);
		 	 // Only rows of type 1 or 10 are deleted; other selected rows are passed over. No
		 	 // confirmation is asked in this method.
		 	 if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 1 ||
		 	     ((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 10) 
		 	 { 
				Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex); 
	 			String volumeName = ((String) theVolume.get(4)).trim();
	 			log.debug("Going to delete volume "+volumeName);
	 			String fullCommand = "vol_delete vol=" + StorageUtil.addQuoteToName(volumeName);
	 					 
	 			// The first failing command stops the loop; the rows after it are not deleted.
	 			if(!StorageFunctions.runVolumeSetCommand(this, "vol_delete ", fullCommand,false))
	 				break;
		 	 }	 						
	     }
	     XIVState.getCurrentSystem().setFreezeChanges(false);
	     // One update runs for the whole batch, after the freeze is released.
	     StorageFunctions.updateAfter(XIVState.getCurrentSystem());
	     refreshTable();		 
	}
	
    private void deleteVolume(int rowIndex) 
    {		
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		String masterName = ((String) theVolume.get(12)).trim();
		
		log.debug("Going to delete volume "+volumeName);
		TreeTableRowControl theControl = (TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex);
		int noOfEle = 0;
		// getGroupParm(2) may throw for a row that is not a group; the exception is swallowed and
		// the child count stays 0.
		try {
			noOfEle = (Integer) theControl.getGroupParm(2);
		} catch (Exception e) {};

	    String fullCommand = "vol_delete vol=" + StorageUtil.addQuoteToName(volumeName);
	    String message = "";
	    // A row with a master gets the snapshot message; a volume with no children gets the plain
	    // message; a volume with children gets the message that mentions its clones.
	    if (masterName.length() > 0)
	    	message = XIVProperties.getInstance().getMessageProperty("SNAPSHOT_DELETE_1", volumeName);
	    else if (noOfEle == 0)
	    	message = XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_1", volumeName); 
	    else
	    	message = XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_WITH_CLONES",volumeName, Constants.CLONE_STRING[viewSupport10_0 ? 1 : 0]);
	    
		if (MessageDialogs.confirmMessage(message, "Delete Volume") == false)
			return;
					    
		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(this, "vol_delete ", fullCommand);
		refreshTable();
    }

    private void configureMirror() {
    	
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String primaryName 		= ((String) theVolume.get(4)).trim();
		// Column 26 holds the current sync type, used to preselect the list and to detect an
		// unchanged choice.
		String syncType			= (String) theVolume.get(26); 
		
		log.debug("Going to configure mirror sync type for "+primaryName);
		
        XIVDialogParm parm = new XIVDialogParm();
        parm.setList(CouplingStatus.getCouplingConfigs());
        parm.setSelectedComboIndex(CouplingStatus.getCouplingGUIConfigPos(syncType));
        XIVDialog configureDialog = new XIVDialog("Configure Mirror", "Select Synchronization Type", 2, 4, parm);  
		configureDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		configureDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		String selectedSync = parm.getReturnString();
		// A cancelled dialog or an unchanged choice sends no command.
		if (selectedSync == null)
			return;
	        
        if (syncType.equals(selectedSync))
        	return;
        
		// Changes are frozen only around the command and released before the refresh.
		XIVState.getCurrentSystem().setFreezeChanges(true);
		log.debug("Going to change synchronization of volume "+primaryName+" to "+selectedSync);
		
	    // The sync_type value comes from CouplingStatus.getCouplingSendConfig for the chosen index
	    // and the system's support10_0 flag, not from the text shown.
	    String fullCommand = "mirror_change_config vol="+StorageUtil.addQuoteToName(primaryName)+" "+"sync_type="+CouplingStatus.getCouplingSendConfig(XIVState.getCurrentSystem().support10_0,parm.getReturnInt());
		StorageFunctions.runVolumeSetCommand(this, "mirror_change_config ", fullCommand, true);
		
		XIVState.getCurrentSystem().setFreezeChanges(false);
		refreshTable();
    }
   
    private void deleteMirror() {
    	
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		
		log.debug("Going to delete mirror "+volumeName);
		
	    String fullCommand = "mirror_delete vol=" + StorageUtil.addQuoteToName(volumeName);
	    
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_DELETE_PRIMARY", volumeName), "Delete Mirror") == false)
			return;
					    
		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(this, "mirror_delete ", fullCommand);
		refreshTable();
    }

    private void deleteDataMigration() {
    	
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		
		log.debug("Going to delete data migration "+volumeName);
		
	    String fullCommand = "dm_delete vol=" + StorageUtil.addQuoteToName(volumeName);
	    
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("DATA_MIGRATION_DELETE",volumeName), "Delete Data Migration") == false)
			return;
		
		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(this, "dm_delete ", fullCommand);
		refreshTable();
    }

    private void testDataMigration() {
    	
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		
		log.debug("Going to test data migration "+volumeName);
		
	    String fullCommand = "dm_test vol=" + StorageUtil.addQuoteToName(volumeName);
	    
		log.debug("testing");
		// The command goes straight to AdministratorCmd with the system's unique ID instead of
		// through runVolumeSetCommand, and the table is not refreshed afterwards.
		ScriptCommandResultObject result = AdministratorCmd.getInstance().launchSetCommand(XIVState.getCurrentSystem().getUniqueId(), "dm_test ", fullCommand);
        // A failed result shows its XML message; a success shows a fixed confirmation.
        String commandMsg = result.isSuccessful() ? "" : result.getXMLmsg();
        String title = "Test Data Migration to volume "+volumeName;
        if (Util.isEmpty(commandMsg))
        	MessageDialogs.showMessage("Command executed successfully.", title, 2, true);
        else
        	MessageDialogs.showMessage(commandMsg, title);
    }
       
	private void switchToTarget()
	{
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		// Column 28 holds the name of the remote target shown after the switch.
		String targetName 		= (String) theVolume.get(28);
		
		// The target drawing is set on TargetFrameP10 when the system supports 10_0 and on
		// TargetFrame otherwise; the view then switches to the targets frame.
		if (XIVState.getCurrentSystem().support10_0)
		{
			TargetFrameP10.getTargetDrawing().setTarget(targetName);
			TargetFrameP10.getTargetDrawing().switchToTarget();
		}
		else
		{
			TargetFrame.getTargetDrawing().setTarget(targetName);
			TargetFrame.getTargetDrawing().switchToTarget();
		}
		XIVPortal.switchToFrame(XIVLayout.TARGETS_FRAME);
	}
	
    private void switchRoles() 
    {	    	
    	int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();	    		
		log.debug("Going to switch roles for "+volumeName);
		
	    String fullCommand = "mirror_switch_roles vol=" + StorageUtil.addQuoteToName(volumeName);
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("COUPLING_SWITCH"), "Switch Roles") == false)
			return;
					    
		log.debug("switching");
		StorageFunctions.runVolumeSetCommand(this, "mirror_switch_roles ", fullCommand);
		refreshTable();
	}
	
	private void reverseRole() 
	{	    	
    	int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();	    		
		log.debug("Going to reverse role of "+volumeName);
		
	    String fullCommand = "mirror_change_role vol=" + StorageUtil.addQuoteToName(volumeName);
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LOCAL_REVERSE",volumeName), "Reverse Role") == false)
			return;
		
		log.debug("reversing");
		StorageFunctions.runVolumeSetCommand(this, "mirror_change_role ", fullCommand);
		refreshTable();
	}

	private void activateObject(boolean activate)
	{
    	// With several rows selected, the rows go to deactivateRemoteMirrors;
    	// setMenuItemsBasedOnSelection enables only the Deactivate items for a multi-row remote
    	// selection.
    	if (jSnapshotTable.getSelectedRowCount() > 1)
    	{
    		deactivateRemoteMirrors();
    		return;
    	}
    	
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);    						

		// The data-migration case is chosen by column 26 reading exactly "Data Migration".
		String syncType = theVolume.get(26).toString();  
		boolean isDataMigration = syncType.equals("Data Migration");
		log.debug("isDataMigration = "+isDataMigration);
		activateRemote(isDataMigration,activate);
	}
	private void deactivateRemoteMirrors()
	{
		int selectedRows[] = jSnapshotTable.getSelectedRows();
	    String  volumesName = "";
	    // Names are trimmed and joined with commas, for example "a", "b" and "c" become "a,b,c",
	    // and the joined text is quoted as one value in a single mirror_deactivate command.
	    for(int i=0;i<selectedRows.length;i++) 
	    {	 
	    	 int rowIndex = getRowIndex(selectedRows[i]);
			 Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);   
			 volumesName += ((String) theVolume.get(4)).trim();
			 if (i < selectedRows.length-1)
				 volumesName += ",";
	    }
	    log.debug("Going to deactivate mirrors of "+volumesName);
	 	String command          = "mirror_deactivate ";
	 	String fullCommand      = command + "vol=" + StorageUtil.addQuoteToName(volumesName);
		StorageFunctions.runVolumeSetCommand(this, command, fullCommand);
		refreshTable();    						
	}
	private void activateRemote(boolean isDM, boolean activate)
	{
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);   
		String volumeName = ((String) theVolume.get(4)).trim();
		log.debug("Going to "+(activate ? "activate" : "deactivate")+" "+(isDM ? "data migration" : "mirror")+" of "+volumeName);
	 	// Four commands are possible: dm_activate, dm_deactivate, mirror_activate or
	 	// mirror_deactivate, each followed by the quoted volume name.
	 	String command          =   isDM ? (activate ? "dm_activate " : "dm_deactivate ") : 
	 										(activate ? "mirror_activate " : "mirror_deactivate ");
	 	String fullCommand      = command+ "vol=" + StorageUtil.addQuoteToName(volumeName);
		StorageFunctions.runVolumeSetCommand(this, command, fullCommand);
		refreshTable();
	}
	
    private void deleteClones() 
    { 	 
    	 int selectedRows[] = jSnapshotTable.getSelectedRows();
	     String  masterVolume = "";
	     String fullCommand = "";

    	// The master named in the confirmation is read from the first selected row's column 12.
    	masterVolume = ((String) ((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(getRowIndex(selectedRows[0]))).get(12)).trim();
	    // One confirmation covers the whole selection; cancelling sends nothing.
	    if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_DELETE_MANY_CLONES", Constants.CLONE_STRING[viewSupport10_0 ? 1 : 0], masterVolume), "Delete Snapshots") == false)
    	  return;
		    
		log.debug("deleting");
		XIVState.getCurrentSystem().setFreezeChanges(true);
	     for(int i=0;i<selectedRows.length;i++) 
	     {
		     int rowIndex = getRowIndex(selectedRows[i]); 
	 		 Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
	 		 String volumeName = ((String) theVolume.get(4)).trim();
	 		 log.debug("Going to delete clone "+volumeName);
	 		 fullCommand = "vol_delete vol=" + StorageUtil.addQuoteToName(volumeName);
	 		 // The fourth argument is true only for the last row, so for three rows it is false,
	 		 // false, true; the first failure stops the loop.
	 		 if(!StorageFunctions.runVolumeSetCommand(this, "vol_delete ", fullCommand,i == selectedRows.length-1))
	 			break;
	     }
	     XIVState.getCurrentSystem().setFreezeChanges(false);
         refreshTable();
	}
	
    private void deleteCG(int rowIndex) 
    {		
		Vector theCG = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cgName = (String) theCG.get(4);
		log.debug("Going to delete consistency group "+cgName);
	    String fullCommand = "cg_delete cg=" + StorageUtil.addQuoteToName(cgName);
		String msg = "";
		// The confirmation mentions snapshot groups only when SnapshotsTrees counts children under
		// the group.
		if (SnapshotsTrees.getCGChildCount(cgName) == 0)
			  msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_DELETE", cgName);
		else msg = XIVProperties.getInstance().getMessageProperty("VOLUME_CG_DELETE_WITH_CLONE_SETS", cgName, Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0]);

		if (MessageDialogs.confirmMessage(msg, "Delete Consistency group") == false)
			return;
		
		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(this, "cg_delete ", fullCommand);
		refreshTable();
    }
    
    private void deletePool(int rowIndex) 
    {		
		Vector thePool = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String poolName = (String) thePool.get(4);
		
		log.debug("Going to delete pool "+poolName);
		
	    String fullCommand = "pool_delete pool=" + StorageUtil.addQuoteToName(poolName);
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_DELETE", poolName), "Delete Pool") == false)
			return;
		    
		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(this, "pool_delete ", fullCommand);
		refreshTable();
    }

    private void deleteCloneSet(int rowIndex) 
    {		
		Vector theCS = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneSetName = ((String) theCS.get(4)).trim();
		log.debug("Going to delete clone set "+cloneSetName);
	    String fullCommand = Constants.CG_CLONE_SET_DELETE[indexCommand] + Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName(cloneSetName);
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CS_DELETE", Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0], cloneSetName), "Delete Snapshots Group") == false)
			return;
		    
		log.debug("deleting");
		StorageFunctions.runVolumeSetCommand(this, Constants.CG_CLONE_SET_DELETE[indexCommand], fullCommand);
		refreshTable();
    }
    private void disbandCloneSet() 
    {

		int rowIndex = getRowIndex();
		Vector theCS = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneSetName = ((String) theCS.get(4)).trim();
		
		log.debug("Going to disband clone set "+cloneSetName);
		
	    String fullCommand = Constants.CG_CLONE_SET_DISBAND[indexCommand] + Constants.CLONE_SET_NAME[indexCommand] + StorageUtil.addQuoteToName(cloneSetName);
		// Nothing is sent unless the user confirms.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CS_DISBAND", Constants.CLONE_SET_STRING[viewSupport10_0 ? 1 : 0], cloneSetName), "Disband Snapshots Group") == false)
			return;
		
		log.debug("disbanding");
		StorageFunctions.runVolumeSetCommand(this, Constants.CG_CLONE_SET_DISBAND[indexCommand], fullCommand);
		refreshTable();
    }
    
    private void resizePool(int rowIndex) 
    {	 
		Vector thePool = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		int poolIndex = (Integer) thePool.get(21);   
		String poolName =  (String) thePool.get(4);
		// The pool is looked up by name in column 0 of the pools object table; when it is not
		// found, only an error is logged.
		Vector thePoolObject = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getPools().getS_objectTable(), 0, poolName);
		if (thePoolObject == null)
		{
			log.error("Pool invalid. Check GUI version vs management version.");
			return;
		}		
		// Free space and size come from columns 4 and 3 when viewSupport9_2 is set and from
		// columns 2 and 1 otherwise, and are converted from rounded GB to exact size.
		double poolFree	        = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePoolObject.get(viewSupport9_2 ? 4 : 2)).intValue(), XIVState.getCurrentSystem());
		double poolSize         = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePoolObject.get(viewSupport9_2 ? 3 : 1)).intValue(), XIVState.getCurrentSystem());
		double poolVolumesSizeTotal = poolSize-poolFree; 
				    	
		log.debug("Resize pool "+poolName+" ("+poolIndex+") of size "+poolSize+" with used "+poolVolumesSizeTotal);
		
		
		// diff is the user hard capacity minus what other pools hold; for example 1000 user
		// capacity, 800 allocated and a pool of 300 give 1000 - (800 - 300) = 500.
		double diff =  (XIVState.getCurrentSystem().getUserHardCapacity() - (XIVState.getCurrentSystem().getAllocatedHardCapacity() - poolSize));
		// The dialog opens when diff exceeds VOLUME_UNIT, or when diff equals it and the pool
		// itself is larger than VOLUME_UNIT; otherwise a no-storage message is shown.
		if (diff > XIVState.getCurrentSystem().VOLUME_UNIT || 
		    (poolSize > XIVState.getCurrentSystem().VOLUME_UNIT && diff == XIVState.getCurrentSystem().VOLUME_UNIT)
			)
		{  
			// The smallest size offered is the larger of the space already used by the pool's
			// volumes and one VOLUME_UNIT.
			ObjectSizeDialog resizePoolDialog = new ObjectSizeDialog(3, poolIndex, poolName, 
										 										poolSize, 0L, Math.max(poolVolumesSizeTotal,XIVState.getCurrentSystem().VOLUME_UNIT), 1, 
										 										XIVState.getCurrentSystem().getUserHardCapacity(), XIVState.getCurrentSystem().getAllocatedHardCapacity(), thePoolObject, "");
			resizePoolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.isOpenModalDialog(true);		
			resizePoolDialog.setVisible(true);
			XIVPortal.isOpenModalDialog(false);		
			refreshTable();
		}
		else
		{  
		    
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_STORAGE"), "Resize Volume");
		}
    }

    
    private void resizeVolume(int rowIndex) 
    {
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		int    volumeIndex = (Integer) theVolume.get(21);   
		String volumeName  =	(String) theVolume.get(4);
		// Column 8 is converted from rounded GB to exact size; column 7 holds the block count
		// passed to the dialog.
		double volumeSize  = StorageUtil.convertSizeFromRoundGBToExactSize((Double) theVolume.get(8), XIVState.getCurrentSystem());
		long   volumeBlocksSize = (Long)theVolume.get(7);
		String volumePool  =	(String) theVolume.get(14);
		// The volume's pool, named in column 14, is looked up in the pools table; when it is not
		// found, only an error is logged.
		Vector thePool = StorageFunctions.getObjectFromName(XIVState.getCurrentSystem().getPools().getS_objectTable(), 0, volumePool);
		if (thePool == null)
		{
			log.error("Volume with no pool. Check GUI version vs management version.");
			return;
		}
		double poolFree	        = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePool.get(viewSupport9_2 ? 4 : 2)).intValue(), XIVState.getCurrentSystem());
		double poolSize         = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePool.get(viewSupport9_2 ? 3 : 1)).intValue(), XIVState.getCurrentSystem());		    	
		log.debug("Resize volume "+volumeName+" ("+volumeIndex+") of size "+volumeSize+" of pool "+volumePool+" with size "+poolSize+" and free space of "+poolFree);
		
		// On 10_0 systems resizing is refused only when the rounded volume size exceeds the
		// rounded pool size; otherwise it is also refused when the pool's free space is below one
		// VOLUME_UNIT or the volume is at least as large as the pool, for example a pool with 10
		// free and a unit of 17.
		if ((viewSupport10_0 && Math.round(volumeSize) > Math.round(poolSize))    ||
		    (!viewSupport10_0 && (Math.round(poolFree) < Math.round(XIVState.getCurrentSystem().VOLUME_UNIT) || Math.round(volumeSize) >= Math.round(poolSize)))
		   )
			
		{  		    
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_STORAGE_IN_POOL", volumePool), "Resize Volume");
		}
		else 
		{  
			// The dialog receives the pool size and its used space, size minus free, as limits.
			ObjectSizeDialog resizeVolumeDialog = new ObjectSizeDialog(2, volumeIndex, volumeName,volumeSize, volumeBlocksSize, 
											 0.0, 
											 0, poolSize, poolSize-poolFree, volumePool);   		    	
			resizeVolumeDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.isOpenModalDialog(true);		
			resizeVolumeDialog.setVisible(true);
			XIVPortal.isOpenModalDialog(false);		
			refreshTable();
		}
    }
     
    private void lockObject(boolean lock) 
    {
		int rowIndex = getRowIndex();
		// Row type 12 locks or unlocks a snapshot group; any other type a volume.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
		    lockCloneSet(rowIndex, lock);
		else
		    lockVolume(rowIndex, lock);
    }
    
    private void moveObject() 
    {
		int rowIndex = getRowIndex();
		// Row type 5 moves a consistency group; any other type moves the selected volumes.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 5)
			moveCGToPool(rowIndex);
		else
		    moveVolumesToPool(rowIndex);    	
    }
    
    private void renameObject() 
    {
		int rowIndex = getRowIndex();
		// Rename follows the same row types as delete: 5 consistency group, 7 pool, 12 snapshot
		// group, otherwise volume.
		if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 5)
			renameCG(rowIndex);
		else if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 7)
			renamePool(rowIndex);
		else if (((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex)).getRowType() == 12)
		    renameCloneSet(rowIndex);
		else
		    renameVolume(rowIndex);
    }


    private void renameVolume(int rowIndex) 
    {	
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		// The dialog receives the volumes table and its column 0 along with the current name; a
		// null result means cancel.
		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getVolumes().getS_objectTable(), 0, volumeName,"Volume");		
		if (newName == null)
			return;
		log.debug("Going to rename volume "+volumeName+" to "+newName);
		
	    // getVolumeRenameCommand takes the new name first and the old name second, as do the pool
	    // and consistency-group variants.
	    String fullCommand = StorageFunctions.getVolumeRenameCommand(newName,volumeName);
	    
		StorageFunctions.runVolumeSetCommand(this, "vol_rename ", fullCommand);
		refreshTable();
    }
    
    
    private void renameCloneSet(int rowIndex) 
    {	
		Vector theCS = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cloneSetName = ((String) theCS.get(4)).trim();

		// No object table is passed for a snapshot group, with -1 as the column.
		String newName = StorageFunctions.renameObject(null,-1, cloneSetName,"Snapshots Group");		
		if (newName == null)
			return;
		log.debug("Going to rename clone set "+cloneSetName+" to "+newName);

	    String fullCommand = StorageFunctions.getCloneSetRenameCommand(newName,cloneSetName);
	    
		StorageFunctions.runVolumeSetCommand(this, Constants.CG_CLONE_SET_RENAME[0], fullCommand);
		refreshTable();
    }
    
    private void renamePool(int rowIndex) 
    {	
		Vector thePool = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String poolName = (String) thePool.get(4);

		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getPools().getS_objectTable(), 0, poolName,"Pool");		
		if (newName == null)
			return;
		
		log.debug("Going to rename pool "+poolName+" to "+newName);

	    String fullCommand = StorageFunctions.getPoolRenameCommand(newName,poolName);
	    
		StorageFunctions.runVolumeSetCommand(this, "pool_rename ", fullCommand);
		refreshTable();
    }
    
    private void renameCG(int rowIndex) 
    {
		Vector theCG = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cgName = (String) theCG.get(4);

		String newName = StorageFunctions.renameObject(XIVState.getCurrentSystem().getConsistencyGroups().getS_objectTable(), 0, cgName,"Consistency Group");		
		if (newName == null)
			return;
		
		log.debug("Going to rename cg "+cgName+" to "+newName);

	    String fullCommand = StorageFunctions.getCGRenameCommand(newName,cgName);
	    
		StorageFunctions.runVolumeSetCommand(this, "cg_rename ", fullCommand);
		refreshTable();
    }
    
    private void addVolumeToNewCG() 
    {
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		// The new consistency group is offered the pool of the lead volume from column 14.
		String volumePool = ((String) theVolume.get(14)).trim();
		String cgName = createConsistencyGroup(volumePool);
		// A null or empty name means no group was created and no volume is moved.
		if (cgName == null || cgName.length() == 0)
			return;
		moveVolumesToCG(cgName); 
		refreshTable();
    }
    
    private void addVolumeToCG() 
    { 
        XIVDialogParm parm = new XIVDialogParm();
        parm.setList(StorageFunctions.getCGs());
        XIVDialog cgDialog = new XIVDialog("Add Volume to Consistency Group", "Select Consistency Group", 2, 4, parm);  
		cgDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		cgDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		// A cancelled dialog returns null and nothing is added.
		String cgName = parm.getReturnString();
		if (cgName == null)
			return;
		moveVolumesToCG(cgName); 
		refreshTable();
    }
    
    private void moveVolumesToCG(String cgName) 
    {
		String fullCommand = "";		
		// Changes are frozen while the commands run; this method does not refresh, so its callers
		// do.
		XIVState.getCurrentSystem().setFreezeChanges(true);

    		if (jSnapshotTable.getSelectedRowCount() > 1)
    		{
    		 int selectedRows[] = jSnapshotTable.getSelectedRows();
    		 for(int i=0;i<selectedRows.length;i++) 
    		 {	 
    	 	 	 int    rowIndex = getRowIndex(selectedRows[i]);
    			 Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
    			 String volumeName = ((String) theVolume.get(4)).trim(); 			
    			 
    			 log.debug("Going to add volume "+volumeName+" to CG "+cgName);
    			 fullCommand = StorageFunctions.getAddToCGCommand(cgName, volumeName);

    		     // One cg_add_vol per selected row; the fourth argument is true only for the last
    		     // row, and the first failure stops the loop.
    		     if(!StorageFunctions.runVolumeSetCommand(this, "cg_add_vol ", fullCommand,i == selectedRows.length-1))
        		   break;
    		 }
    		}
    		else
    		{
   		 	 int    rowIndex = getRowIndex();
   			 Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
   			 String volumeName = ((String) theVolume.get(4)).trim(); 			
   			 
   			 log.debug("Going to add volume "+volumeName+" to CG "+cgName);
   			 fullCommand = StorageFunctions.getAddToCGCommand(cgName, volumeName);
   		     // A single row is sent with the fourth argument true.
   		     StorageFunctions.runVolumeSetCommand(this, "cg_add_vol ", fullCommand,true);
   		    }

    		XIVState.getCurrentSystem().setFreezeChanges(false);
	}   
    
    private void removeVolumeFromCG() 
    {
   		 int    rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim();
		// The group name is read from the lead row and used in the messages for the whole
		// selection.
		String cgName = (String) theVolume.get(13);
		
		 // Several rows get one confirmation naming only the group; a single row's confirmation
		 // names the volume as well.
		 if (jSnapshotTable.getSelectedRowCount() > 1)
		 {
			if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_REMOVE_MANY", cgName), "Remove Volumes from Consistency Group") == false)
				return;
		 }
		 else if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_REMOVE", volumeName, cgName), "Remove Volume from Consistency Group") == false)
			return;
		String fullCommand = "";
		
		log.debug("removing");
		XIVState.getCurrentSystem().setFreezeChanges(true);	
    		if (jSnapshotTable.getSelectedRowCount() > 1)
    		{
    		 int selectedRows[] = jSnapshotTable.getSelectedRows();
    		 for(int i=0;i<selectedRows.length;i++) 
    		 {	
    	 	 	 rowIndex = getRowIndex(selectedRows[i]);
    		     theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
    			 volumeName = ((String) theVolume.get(4)).trim();
    			 
    			 log.debug("Going to remove volume "+volumeName+" from CG "+cgName);
    			 fullCommand = StorageFunctions.getRemoveFromCGCommand(volumeName);
    		     // The multi-row path calls StorageFunctions.runSetCommand, and the single-row
    		     // path calls runVolumeSetCommand; both stop or finish after the last row.
    		     if(!StorageFunctions.runSetCommand(this, "cg_remove_vol ", fullCommand, i == selectedRows.length-1))
    		    	 break;
    		 }
    		}
    		else
    		{
   			 log.debug("Going to remove volume "+volumeName+" from CG "+cgName);
   			 fullCommand = StorageFunctions.getRemoveFromCGCommand(volumeName);
   		     StorageFunctions.runVolumeSetCommand(this, "cg_remove_vol ", fullCommand, true);
    		}
    	
    		XIVState.getCurrentSystem().setFreezeChanges(false);
    	
		refreshTable();
	}   
    private void moveVolumesToPool(int rowIndex) 
    {
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String volumeName = ((String) theVolume.get(4)).trim(); 
		// The list of pools offered is built from the lead volume's current pool, read from column
		// 14.
		String     currentPool = (String) theVolume.get(14);

        XIVDialogParm parm = new XIVDialogParm();
        parm.setList(StorageFunctions.getPools(currentPool));
        XIVDialog poolDialog = new XIVDialog("Move Volume to Pool", "Select Pool", 2, 4, parm);  
		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		poolDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		String poolName = parm.getReturnString();
		// A cancelled dialog returns null and no volume is moved.
		if (poolName == null)
			return;
		String fullCommand = "";
		
		XIVState.getCurrentSystem().setFreezeChanges(true);
		if (jSnapshotTable.getSelectedRowCount() > 1)
		{
	    		 int selectedRows[] = jSnapshotTable.getSelectedRows();
	 		     for(int i=0;i<selectedRows.length;i++) 
	 		     { 
	 		    	 rowIndex = getRowIndex(selectedRows[i]);
					theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
					volumeName = ((String) theVolume.get(4)).trim(); 
					log.debug("Going to move volume "+volumeName+" to Pool "+poolName);
					fullCommand = StorageFunctions.getMoveToPoolCommand(poolName, volumeName);
		 		    // One vol_move per selected row, with the fourth argument true only for the
		 		    // last row; the first failure stops the loop.
		 		    if(!StorageFunctions.runVolumeSetCommand(this, "vol_move ", fullCommand,i == selectedRows.length-1))
		 		    	break;
	 		     }
		  }
		  else 
		  {
			 	log.debug("Going to move volume "+volumeName+" to Pool "+poolName);
	   		  	fullCommand = StorageFunctions.getMoveToPoolCommand(poolName, volumeName);
				StorageFunctions.runVolumeSetCommand(this, "vol_move ", fullCommand, true);
   	   }
		XIVState.getCurrentSystem().setFreezeChanges(false);
		refreshTable();				
   }
    private void moveCGToPool(int rowIndex) 
    {
		Vector theCG 	= (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		String cgName 	= (String) theCG.get(4);
		// Column 14 gives the group's current pool, from which the list of pools is built.
		String currentPool = (String) theCG.get(14);

		 XIVDialogParm parm = new XIVDialogParm();
        parm.setList(StorageFunctions.getPools(currentPool));
        XIVDialog poolDialog = new XIVDialog("Move Consistency Group to Pool", "Select Pool", 2, 4, parm);  
		poolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		XIVPortal.isOpenModalDialog(true);		
		poolDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);		
		String poolName = parm.getReturnString();
		if (poolName == null)
			return;
		
		log.debug("Going to move consistency group "+cgName+" to Pool "+poolName);
	    // The command names the quoted group and the quoted destination pool.
	    String fullCommand = "cg_move cg=" + StorageUtil.addQuoteToName(cgName)+" "+"pool=" + StorageUtil.addQuoteToName(poolName);
	    StorageFunctions.runVolumeSetCommand(this, "cg_move ", fullCommand);
	    refreshTable();
   }

    private void copyFromVolume() 
    {
		int rowIndex = getRowIndex();
		Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
		int    sourceIndex = (Integer) theVolume.get(21);
		String sourceName = ((String) theVolume.get(4)).trim();
		
		String ignored = "";		
		// Every row that cannot be a copy destination is added to the ignore list: rows not of
		// type 1 or 10, groups with children, and rows whose column 15 text is not empty.
		for(int i=0;i<XIVState.getCurrentSystem().getSnapshotTableControl().size();i++)  
		{		
			TreeTableRowControl theControl = ((TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(i));
			log.debug ("Object type is "+theControl.getRowType());
			if (theControl.getRowType() != 1 &&
				theControl.getRowType() != 10)
			    ignored += (StorageFunctions.getSnapshotObjectIndex(i)+ ","); 
			else if (theControl.isGroup() && (Integer) theControl.getGroupParm(2) > 0 )
			    ignored += (StorageFunctions.getSnapshotObjectIndex(i) + ","); 			
			else if (((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(i)).get(15).toString().length() > 0)
			    ignored += (StorageFunctions.getSnapshotObjectIndex(i) + ","); 			    			
		}
				
	    // The source's own index is appended, which also absorbs the trailing comma; for example
	    // "3,7," plus source 12 gives "3,7,12" and the list {3, 7, 12}, and with nothing ignored
	    // the list holds just the source.
	    String ignoredStr[] = (ignored + sourceIndex).split(",");	
	    log.debug("ignored + sourceIndex ==<"+ignored+ sourceIndex+">");
	    int    ignoreList[] = new int[ignoredStr.length];
	    for(int i=0;i<ignoreList.length;i++)
	    	ignoreList[i] = Integer.parseInt(ignoredStr[i]);
	        
		String targetName =  StorageFunctions.openSelectVolumeDialog(ignoreList, "Copy Volume "+sourceName, "Select Destination Volume", "VOLUME_COPY_FROM_INVALID");

		// A null result means the dialog was cancelled, and nothing is copied.
		if (targetName == null)
			return;
		
		copyVolume(sourceName, targetName);
    }
    
	private void copyVolume(String sourceName, String targetName) 
	{
		log.debug("Going to copy volume "+sourceName+" to volume "+targetName);
		
		// Nothing is sent unless the user confirms the copy of source onto target.
		if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_COPY", ""+sourceName, ""+targetName), "Copy Volume") == false)
			return;		

		String fullCommand =   "vol_copy vol_src=" + StorageUtil.addQuoteToName(sourceName) + " "  + "vol_trg=" + StorageUtil.addQuoteToName(targetName);
		// The success message appears only when the command returns true; the table is refreshed
		// either way.
		if(StorageFunctions.runVolumeSetCommand(this, "vol_copy ", fullCommand))
			MessageDialogs.showMessage("Command executed successfully.", "Copy Volume", 2, true);		

		refreshTable();
	}

    public void performAction(int action) 
    {
    	// Codes 4 to 8 come from the add-menu items through actionPerformed; code 20 switches the
    	// view, and any other code is only logged.
    	switch (action)
    	{
    		case 4: createVolumes();
    							break;
    		// No pool is preset here, and the name of the created group is not used; only the
    		// table is refreshed.
    		case 5: 	createConsistencyGroup(null);
    							refreshTable();
    							break;
    		case 6: createPool();
    							break;
    		case 7: createRemote(true);
    							break;
    		case 8: createRemote(false);
    							break;
    		case 20: switchVolumesViewToVolumesByPools();
    							break;
			 default: log.error("Invalid action "+action);
			 		break;
    	}		
    }   
    
    private void createVolumes() 
    {
        // Creation is refused when one more volume would exceed the system's maximum.
        if (XIVState.getCurrentSystem().getVolumes().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxVolumes())
        {
	        MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_TOO_MANY", ""+XIVState.getCurrentSystem().getSysDefs().getMaxVolumes()), "Create Volumes");
            return;
        }
        else
        {
         	StorageFunctions.createNewVolumes();
         	refreshTable();
        }
    }
    
    private String createConsistencyGroup(String cgPool) 
    {
    	// With no pool on the system a message is shown and null is returned.
    	if (XIVState.getCurrentSystem().getPools().getSize() == 0)
    	{
			 MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_NO_POOL"), "Create Consistency Group");
			 return null;
    	}
        // Creation is refused when one more group would exceed the maximum; the method then
        // returns null.
        if (XIVState.getCurrentSystem().getConsistencyGroups().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxCGs())
        {
	        MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_CG_TOO_MANY", ""+XIVState.getCurrentSystem().getSysDefs().getMaxCGs()), "Create Consistency Group");
            return null;
        }
        else
        {
        	// The pool is looked up by the given name and passed to the dialog; the return value
        	// is the name the dialog reports through getCG.
        	CreateCG createCGDialog = new CreateCG((Pool) ObjectsManager.getInstance().getObjectByName(XIVState.getCurrentSystem(), ObjectsManager.ObjectType.POOL, cgPool));
        	createCGDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
    		XIVPortal.isOpenModalDialog(true);		
    		createCGDialog.setVisible(true);
    		XIVPortal.isOpenModalDialog(false);		
        	return createCGDialog.getCG();         	
        }
    }

    private void createPool() 
    {
        // Pool creation is refused when the rounded free hard capacity is below one rounded
        // VOLUME_UNIT; for example 1000.4 minus 990.2 rounds to 10.
        if (Math.round(XIVState.getCurrentSystem().getUserHardCapacity() - XIVState.getCurrentSystem().getAllocatedHardCapacity()) < Math.round(XIVState.getCurrentSystem().VOLUME_UNIT))
        {
        	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_NO_STORAGE"), "Add Pool");
            return;
        }
        
        // On 10_0 systems a second gate refuses creation when no over-provisioning is available.
        if (XIVState.getCurrentSystem().support10_0)
        	if (StorageFunctions.getOverProvisioningAvailable() == 0.0)
        	{
            	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_NO_STORAGE"), "Add Pool");
                return;        		
        	}
        
        // The third gate refuses creation when one more pool would exceed the maximum.
        if (XIVState.getCurrentSystem().getPools().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxPools())
        {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_POOL_TOO_MANY", ""+XIVState.getCurrentSystem().getSysDefs().getMaxPools()), "Add Pool");
            return;
        }
        else
        {
			ObjectSizeDialog newPoolDialog = new ObjectSizeDialog(1, 1, XIVState.getCurrentSystem().getUserHardCapacity(), 
																	     XIVState.getCurrentSystem().getAllocatedHardCapacity(),"",null,null);  
			newPoolDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
			XIVPortal.isOpenModalDialog(true);		
			newPoolDialog.setVisible(true);
			XIVPortal.isOpenModalDialog(false);		        	
			refreshTable();
        }
    }

    private void switchVolumesViewToVolumesByPools() 
    {
    	XIVPortal.switchToFrame(XIVLayout.VOLUMES_BY_POOLS_FRAME);
    }


    private void createRemote(boolean isTypeMirror)
    {
        if (isTypeMirror)
        	createMirror();
        else
            createDataMigration();
    }
    
    private void createMirror() 
    {
        // Mirrors and data migrations count together against one limit, getMaxMirrors.
        if (XIVState.getCurrentSystem().getMirrors().getSize() + XIVState.getCurrentSystem().getDataMigrations().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxMirrors())
        {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("MIRROR_TOO_MANY", ""+XIVState.getCurrentSystem().getSysDefs().getMaxMirrors()), "Create Mirror");
            return;
        }
        else
        {
        	CreateMirror createMirror = new CreateMirror(XIVState.getCurrentSystem(), (XIVAbstractObject) null);
			createMirror.setLocationRelativeTo(XIVPortal.getPortalPanel());
    		XIVPortal.isOpenModalDialog(true);		
        	createMirror.setVisible(true);
    		XIVPortal.isOpenModalDialog(false);		        	
        }
    }

    private void createDataMigration() 
    {
        // Uses the same combined limit as createMirror.
        if (XIVState.getCurrentSystem().getMirrors().getSize() + XIVState.getCurrentSystem().getDataMigrations().getSize() + 1 > XIVState.getCurrentSystem().getSysDefs().getMaxMirrors())
        {
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("DATA_MIGRATION_TOO_MANY", ""+XIVState.getCurrentSystem().getSysDefs().getMaxMirrors()),"Define Data Migration");
            return;
        }
        else
        {
             CreateDataMigration createDM = new CreateDataMigration(XIVState.getCurrentSystem());
 			createDM.setLocationRelativeTo(XIVPortal.getPortalPanel());
     		XIVPortal.isOpenModalDialog(true);		
        	createDM.setVisible(true);
       		XIVPortal.isOpenModalDialog(false);		
       	
        }
    }

	private JPanel getJPanelLegend() 
    { 
	       if (jPanelLegend == null) 
	       {
	    	   // Built lazily and painted with anti-aliasing hints, then the image is drawn at the
	    	   // top-left corner.
	    	   jPanelLegend = new JPanel() {
	    		   
					private static final long serialVersionUID = 10L;
			
					@Override
					public void paintComponent(Graphics g) 
					{
				   		Graphics2D g2d = (Graphics2D)g;
						g2d.setRenderingHints(XIVImages.aAliasT);
						// The superclass paints the background first so the image is drawn on top
						// of it.
						super.paintComponent(g2d);
						g.drawImage(XIVImages.testPng, 0, 0, this);
					}
	    	   };
			   // The panel's width is fitted to the filter data height from XIVMachineLayout.
			   XIVLayout.setComponentWidthFitSize(jPanelLegend, XIVMachineLayout.filterDataHeight);
	       }
	       return jPanelLegend;
  }        
    
    private XIVViewport getJViewPort() 
    {
        if (jSnapshotViewport == null) 
        {
        	// The viewport is created once and given the table from getJTable, which builds the
        	// model and sorter too.
        	jSnapshotViewport = new XIVViewport();
        	jSnapshotViewport.setTableType(3);
        	jSnapshotViewport.setView(getJTable());
        }
        return jSnapshotViewport;
    }

	private void setMenuItemsBasedOnSelection() 
	{
		// The selection is stored before the menus are computed, so refreshSelectedRow can find it
		// again after a rebuild.
		saveSelectedRow(getSelectedRow());
		// The toolbar is fully enabled first, then in remote frames button 0 is enabled only when
		// targets exist, and in the pools frame button 1 is forced on.
		XIVToolBarActions.getJVolumesToolBar(frameIndex-7).setAllEnabled();
		if (isRemoteFrame())
		{
			XIVToolBarActions.getJVolumesToolBar(frameIndex-7).setEnabled(0,XIVState.getCurrentSystem().getTargets().getSize() > 0);
		}
		else if (frameIndex == XIVLayout.POOLS_FRAME)
		{
			XIVToolBarActions.getJVolumesToolBar(frameIndex-7).forceEnabled(1);
    	}
		updateToolbarText(frameIndex-7);
		XIVToolBarActions.getJVolumesToolBar(frameIndex-7).repaint();

	    // Row menu items are updated only when a row is selected; the add-menu items at the end
	    // are updated in either case.
	    if (jSnapshotTable.getSelectedRowCount() > 0) 
	    {
	    	// disableAll turns off most row actions for a mixed multi-selection; cloneMenuDisable
	    	// or masterMenuDisable turns off the single-row actions of a uniform multi-selection;
	    	// drpMany and deactivateAll do the same for remote frames.
	    	boolean disableAll 		= false;
	    	boolean cloneMenuDisable = false;
	    	boolean drpMany = false;
	    	boolean deactivateAll = true;
	    	boolean masterMenuDisable = false;
	    	boolean drpMenuDisable = false;
	    	boolean addToCGMenuDisable = false;
	    	boolean moveToPoolMenuDisable = false;
	    	boolean deleteClones = true;
	    	
	    	if (jSnapshotTable.getSelectedRowCount() > 1) 
	    	{    			
	    		 int selectedRows[] = jSnapshotTable.getSelectedRows();
				 if (isRemoteFrame())
				 {
					// In remote frames several rows can only be deactivated together, and only
					// while each of them is primary, activated and not a data migration; the first
					// row that fails clears deactivateAll.
					drpMany = true;
					 for(int i=0;i<selectedRows.length;i++) 
					 {	 
    			     	 int rowIndex = getRowIndex(selectedRows[i]);
						 Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);    						
						 boolean isPrimary = (theVolume.get(22).toString().indexOf("Slave") < 0);
						 boolean couplingActivated = (theVolume.get(24).toString().indexOf("CheckWithCircle1.png") >=0);    						
						 boolean isDataMigration = theVolume.get(26).toString().equals("Data Migration");  
						 if (!isPrimary || !couplingActivated || isDataMigration)
						 {
							 deactivateAll = false;
							 break;
						 }
					 }
				 }
				 else
				 {
					 // -2 marks fields not yet filled; the first volume row records type, group,
					 // subgroup, consistency group and pool for comparing the rows after it.
					 int objectType 	= -2;
					 String CG			= null;
					 String pool 		= null;
					 int objectGroup	= -2;
					 int objectSubGroup = -2;					
					 for(int i=0;i<selectedRows.length;i++) 
					 {	
						 if (disableAll == true)
							 break;
	
						 int rowIndex = getRowIndex(selectedRows[i]);
						 Vector temp = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex);
						 String afterCG = temp.get(13).toString();
						 String afterPool = temp.get(14).toString();					 
						 TreeTableRowControl tempControl = (TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex);
						 
						 // A non-volume row, or a row from another group, turns off most row
						 // actions for the whole selection.
						 if (!SnapshotsControlManager.isVolume(tempControl.getRowType()))
						 {
							 disableAll = true; 
						 }
						 else if (objectGroup == -2)
						 {
							 objectType 		= tempControl.getRowType();
							 objectGroup    	= tempControl.getGroupID();
							 objectSubGroup 	= tempControl.getSubGroupID();
							 CG		 			= afterCG;
							 pool 				= afterPool;								 
						 }
						 else if (objectGroup != tempControl.getGroupID())
						 {
							 disableAll = true; 
						 }
						 else if (objectGroup < 0 && objectSubGroup != tempControl.getSubGroupID()) // not a CG object
						 {
							 disableAll = true; 
						 }
						 else
						 { 
							 // For non-snapshot selections, rows with differing consistency group
							 // or pool turn off the group menus, and differing pools also turn off
							 // the move to pool item.
							 if (objectType != 2)
							 {
							     if (!CG.equals(afterCG) || !pool.equals(afterPool))
							    	 addToCGMenuDisable = true;
							     
							     if (!pool.equals(afterPool))
							    	 moveToPoolMenuDisable = true;
							 }
						 }

						 // A selected row of type 2 that belongs to a consistency group turns off
						 // deleting clones.
						 if (tempControl.getRowType() == 2 &&
							 afterCG.length() > 0)
						     deleteClones=false;
					 }
					 				 				 
					log.debug("Support multi select? "+!disableAll);
					if (disableAll == false)
					{
						// A uniform multi-selection of type 2 disables the single-clone actions;
						// any other uniform type disables the single-volume actions.
						if (objectType == 2)
							cloneMenuDisable = true; 
						if (objectType != 2)
							masterMenuDisable = true;
					}
				 }
	    	}
	        // The remaining checks read the lead row, the lowest selected view row.
	        int rowIndex = getRowIndex();

	        Vector theVolume = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(rowIndex); 
	        String objectName 	= theVolume.get(4).toString();
			String cloneType 	= theVolume.get(16).toString();
			String volumeLocked = theVolume.get(15).toString();
			String volumeCG 	= theVolume.get(13).toString();
			String syncType 	= theVolume.get(26).toString();
			// The row is taken to have children when column 0 holds something other than a String.
			boolean hasChilds   = (theVolume.get(0).getClass()!=String.class); 
			boolean couplingActivated = (theVolume.get(24).toString().indexOf("CheckWithCircle1.png") >=0);
			boolean isPrimary = (theVolume.get(22).toString().indexOf("Slave") < 0);
			boolean isMandatory = syncType.equals("Mandatory");	
			boolean isSynchronized = false;
			// isSynchronized stays false unless column 25 holds an RDFProgressImage whose status
			// is "Synchronized".
			if (theVolume.get(25).getClass() == RDFProgressImage.class)
			{
				isSynchronized = ((RDFProgressImage)theVolume.get(25)).getStatus().equals("Synchronized");
			}

	        menuItemResizeC.setEnabled			(!disableAll && !cloneMenuDisable && volumeLocked.length() == 0);
	        menuItemCopyFromC.setEnabled		(!disableAll && !cloneMenuDisable);
	        // On 10_0 systems with app-admin actions allowed these items go through forceEnabled;
	        // otherwise setEnabled is used, and Overwrite also needs support9_1_1.
	        if(  XIVState.getCurrentSystem().support10_0 && UserCategories.allowActionsForAppAdmin())
	        {
	        	menuItemDeleteC.forceEnabled		(!disableAll && deleteClones && volumeCG.length() == 0);
	            menuItemRenameC.forceEnabled		(!disableAll && !cloneMenuDisable);
	            menuItemDuplicateC.forceEnabled	(!disableAll && !cloneMenuDisable && (XIVState.getCurrentSystem().support10_0 || cloneType.length()  == 0));
	            menuItemDuplicateDialogC.forceEnabled	(!disableAll && !cloneMenuDisable && (XIVState.getCurrentSystem().support10_0 || cloneType.length()  == 0));
	            menuItemChangePriorityC.forceEnabled	(!disableAll && !cloneMenuDisable);
	            menuItemOverwriteC.forceEnabled	(!disableAll && !cloneMenuDisable);
	            menuItemLockC.forceEnabled		(!disableAll && !cloneMenuDisable && volumeLocked.length() == 0);
	            menuItemUnlockC.forceEnabled		(!disableAll && !cloneMenuDisable && volumeLocked.length() > 0);
	            menuItemCreateCloneM.forceEnabled	(!disableAll && !masterMenuDisable);
	            menuItemCreateCloneDialog.forceEnabled	(!disableAll && !masterMenuDisable);
	        }
	        else
	        {
	            menuItemDeleteC.setEnabled		(!disableAll && deleteClones &&volumeCG.length() == 0);
	            menuItemRenameC.setEnabled		(!disableAll && !cloneMenuDisable);
	            menuItemDuplicateC.setEnabled	(!disableAll && !cloneMenuDisable && (XIVState.getCurrentSystem().support10_0 || cloneType.length()  == 0));
	            menuItemDuplicateDialogC.setEnabled	(!disableAll && !cloneMenuDisable && (XIVState.getCurrentSystem().support10_0 || cloneType.length()  == 0));
	            menuItemChangePriorityC.setEnabled	(!disableAll && !cloneMenuDisable);
	            menuItemOverwriteC.setEnabled	(!disableAll && !cloneMenuDisable && XIVState.getCurrentSystem().support9_1_1);
	            menuItemLockC.setEnabled		(!disableAll && !cloneMenuDisable && volumeLocked.length() == 0);
	            menuItemUnlockC.setEnabled		(!disableAll && !cloneMenuDisable && volumeLocked.length() > 0);
	            menuItemCreateCloneM.setEnabled	(!disableAll && !masterMenuDisable);
	            menuItemCreateCloneDialog.setEnabled	(!disableAll && !masterMenuDisable);
	        }
	        menuItemRestoreC.setEnabled		(!disableAll && !cloneMenuDisable && (XIVState.getCurrentSystem().support10_0 || cloneType.length()  == 0));	        
	        menuItemRestoreDialogC.setEnabled	(!disableAll && !cloneMenuDisable && XIVState.getCurrentSystem().support10_0);	        
	        // Mappings and properties items need exactly one selected row.
	        menuItemMappingsC.forceEnabled         (jSnapshotTable.getSelectedRowCount() == 1);
	        menuItemPropertiesC.forceEnabled         (jSnapshotTable.getSelectedRowCount() == 1);
	        menuItemMappingsCofCS.forceEnabled         (jSnapshotTable.getSelectedRowCount() == 1);
	        menuItemPropertiesCofCS.forceEnabled         (jSnapshotTable.getSelectedRowCount() == 1);

	        // A row with any sync type other than "Data Migration" counts as a mirror; an empty
	        // sync type counts as neither.
	        boolean isRemoteMirror = syncType.length() > 0 && !syncType.equals("Data Migration");
	        boolean isDataMigration = syncType.equals("Data Migration");

			// Configure needs a primary, single-row mirror that is synchronized or mandatory;
			// delete and activate need it deactivated; switch roles needs it synchronized; change
			// role needs it secondary or deactivated.
			menuItemConfigureMirror.setEnabled(!disableAll && !drpMany && !drpMenuDisable && isPrimary && isRemoteMirror && (isSynchronized || isMandatory));
			menuItemDeleteMirror.setEnabled	(!disableAll && !drpMany && !drpMenuDisable && isRemoteMirror && isPrimary && !couplingActivated);
			menuItemActivateMirror.setEnabled	(!disableAll && !drpMany && !drpMenuDisable && isPrimary && isRemoteMirror && !couplingActivated);
			// Deactivate is the one mirror action allowed for several rows, gated by
			// deactivateAll, and it is refused for mandatory mirrors.
			menuItemDeactivateMirror.setEnabled(!disableAll && !drpMenuDisable && deactivateAll && isPrimary && isRemoteMirror && couplingActivated && !isMandatory);
			menuItemReverseRole.setEnabled		 (!disableAll && !drpMany && !drpMenuDisable && isRemoteMirror && (!isPrimary || !couplingActivated));
			menuItemSwitchRoles.setEnabled       (!disableAll && !drpMany && !drpMenuDisable && isPrimary && isRemoteMirror && isSynchronized);
			menuItemGoToTarget.forceEnabled       (!drpMany && !drpMenuDisable && isRemoteMirror);
			menuItemPropertiesDRP.forceEnabled   (!drpMany && jSnapshotTable.getSelectedRowCount() == 1);
			// Test and delete of a data migration also need support9_1 on the system.
			menuItemTestDM.setEnabled				(!disableAll && !drpMany && !drpMenuDisable && isPrimary && isDataMigration && XIVState.getCurrentSystem().support9_1);
			menuItemDeleteDM.setEnabled			(!disableAll && !drpMany && !drpMenuDisable && isDataMigration && isPrimary && XIVState.getCurrentSystem().support9_1);
			menuItemActivateDM.setEnabled			(!disableAll && !drpMany && !drpMenuDisable && isPrimary && isDataMigration && !couplingActivated);
			menuItemDeactivateDM.setEnabled      (!disableAll && !drpMenuDisable && deactivateAll && isPrimary && isDataMigration && couplingActivated);
			menuItemGoToTargetDM.forceEnabled         (!drpMany && !drpMenuDisable && isDataMigration);
			menuItemPropertiesDM.forceEnabled         (!drpMany && jSnapshotTable.getSelectedRowCount() == 1);
			menuItemResizeM.setEnabled       (!disableAll && !masterMenuDisable && volumeLocked.length() == 0);
			menuItemRenameM.setEnabled       (!disableAll && !masterMenuDisable);
			// Creating a group or adding to one needs the lead volume outside any group; adding
			// also needs an existing group, and removing needs the volume inside one.
			menuItemCreateCGM.setEnabled    (!disableAll && !addToCGMenuDisable && volumeCG.length() == 0);
			menuItemAddCGM.setEnabled    (!disableAll && !addToCGMenuDisable && XIVState.getCurrentSystem().getConsistencyGroups().getSize() > 0 && volumeCG.length() == 0);    			
			menuItemRemoveCGM.setEnabled    (!disableAll && !addToCGMenuDisable && volumeCG.length() > 0);
			// Moving to another pool needs at least two pools on the system.
			menuItemMoveToPoolM.setEnabled    (!disableAll && !moveToPoolMenuDisable && XIVState.getCurrentSystem().getPools().getSize() > 1);
			menuItemOverwriteCloneM.setEnabled(!disableAll && !masterMenuDisable && hasChilds && XIVState.getCurrentSystem().support9_1_1);
			menuItemCopyFromM.setEnabled    (!disableAll && !masterMenuDisable);    			
			menuItemLockM.setEnabled         (!disableAll && !masterMenuDisable && volumeLocked.length() == 0);
			menuItemUnlockM.setEnabled       (!disableAll && !masterMenuDisable && volumeLocked.length() > 0);
			menuItemMappingsM.forceEnabled       (jSnapshotTable.getSelectedRowCount() == 1);
			menuItemPropertiesM.forceEnabled     (jSnapshotTable.getSelectedRowCount() == 1);

			TreeTableRowControl theControl = (TreeTableRowControl) XIVState.getCurrentSystem().getSnapshotTableControl().get(rowIndex);
			int noOfEle = 0;
			try
			{
				// A row that is not a group makes getGroupParm throw, and the count stays 0.
				noOfEle = (Integer) theControl.getGroupParm(2);
			} catch (Exception e) { };
			boolean xivMultiSupport = (XIVState.getCurrentSystem().getMode() == 4);
			// In system mode 4 volume delete is enabled for every selection; otherwise it needs a
			// single, unlocked volume outside any group.
			menuItemDeleteM.setEnabled      (xivMultiSupport || (!disableAll && !masterMenuDisable &&  volumeCG.length() == 0 && volumeLocked.length() == 0));
			menuItemFormatM.setEnabled      (!disableAll && !masterMenuDisable && noOfEle == 0 && volumeLocked.length() == 0);
			// A consistency group that SnapshotsTrees reports as having masters cannot be deleted.
			menuItemDeleteCG.setEnabled(!disableAll && !SnapshotsTrees.doesCGHaveMasters(objectName));
			menuItemRenameCG.setEnabled(!disableAll);			
			menuItemMoveCG.setEnabled(!disableAll);
			if(  XIVState.getCurrentSystem().support10_0 && UserCategories.allowActionsForAppAdmin())
			{
				menuItemCreateCloneSet.forceEnabled(!disableAll && noOfEle > 0);
				menuItemCreateCloneSetDialog.forceEnabled(!disableAll && noOfEle > 0);
				menuItemDuplicateCloneSet.forceEnabled(!disableAll);
				menuItemDuplicateCloneSetD.forceEnabled(!disableAll);
				menuItemChangePriorityCloneSet.forceEnabled(!disableAll);
				menuItemDisbandCloneSet.forceEnabled(!disableAll);
				menuItemLockCloneSet.forceEnabled(!disableAll);
				menuItemUnlockCloneSet.forceEnabled(!disableAll);
				menuItemDeleteCloneSet.forceEnabled(!disableAll);
				menuItemOverwriteThisCloneSet.forceEnabled(!disableAll && (XIVState.getCurrentSystem().support9_1_1 || viewSupport10_0));
				menuItemRenameCloneSet.forceEnabled(!disableAll);
			}
			else
			{
				menuItemCreateCloneSet.setEnabled(!disableAll && noOfEle > 0);
				menuItemCreateCloneSetDialog.setEnabled(!disableAll && noOfEle > 0);
				menuItemDuplicateCloneSet.setEnabled(XIVState.getCurrentSystem().support9_0_b && !disableAll);
				menuItemDuplicateCloneSetD.setEnabled(!disableAll);
				menuItemChangePriorityCloneSet.setEnabled(!disableAll);
				menuItemDisbandCloneSet.setEnabled(!disableAll);
				menuItemLockCloneSet.setEnabled(!disableAll);
				menuItemUnlockCloneSet.setEnabled(!disableAll);
				menuItemDeleteCloneSet.setEnabled(!disableAll);
				menuItemOverwriteThisCloneSet.setEnabled(!disableAll && (XIVState.getCurrentSystem().support9_1_1 || viewSupport10_0));
				menuItemRenameCloneSet.setEnabled(!disableAll);
			}
			// Overwriting a group's snapshot group needs children under the row and either
			// support9_1_1 or 10_0.
			menuItemOverwriteCloneSet.setEnabled(!disableAll && noOfEle > 0 && (XIVState.getCurrentSystem().support9_1_1 || viewSupport10_0));
			menuItemRestoreCloneSet.setEnabled(!disableAll);
			
			// The pool named DEFAULT_POOL_NAME cannot be resized, renamed, deleted or have its
			// lock behavior changed; delete also needs an empty pool.
			boolean defaultPool = objectName.equals(XIVState.getCurrentSystem().DEFAULT_POOL_NAME);
			menuItemResizePool.setEnabled		(!disableAll && !defaultPool);
			menuItemDeletePool.setEnabled		(!disableAll && !defaultPool && noOfEle == 0);
			menuItemRenamePool.setEnabled		(!disableAll && !defaultPool);
			menuItemChangeLockBehavior.setEnabled(!disableAll && !defaultPool && viewSupport10_0);
	    }	
	    
	    menuItemAddVolumeV.setEnabled();
	    menuItemAddVolumeVP.setEnabled();
	    menuItemAddCG.setEnabled();
	    menuItemAddPoolP.setEnabled();
	    menuItemAddPoolVP.setEnabled();
	    // The add items are enabled with the no-argument setEnabled; mirror and data-migration
	    // creation need at least one target.
	    menuItemAddMirror.setEnabled(XIVState.getCurrentSystem().getTargets().getSize() > 0);
	    menuItemAddDataMigration.setEnabled(XIVState.getCurrentSystem().getTargets().getSize() > 0);
	}

	public String getCurrentSelectedRowObjectID()
	{
		return jSnapshotTable.getCurrentSelectedRowObjectID();
	}
	public void setCurrentSelectedRowObjectID(String objectID)
	{
		jSnapshotTable.setCurrentSelectedRowObjectID(objectID);
	}
	private XIVTable getJTable() 
	{
	    if (jSnapshotTable == null) 
	    {
			// Model, sorter and table are built once, in that order; the sorter wraps the model
			// and the table wraps the sorter, with "snapshot_cw_" as the key for stored column
			// widths.
			snapshotTableModel = new XIVTableModel (true,Constants.TREE_2_VOLUMES);
			XIVTableSorter sorter = new XIVTableSorter(snapshotTableModel, true,true);
		    jSnapshotTable = new XIVTable(sorter,Constants.TREE_2_VOLUMES, Constants.SNAPS_COLUMNS_NAMES,
		    													 Constants.SNAPS_COLUMNS_INDICES,
		    													 Constants.SNAPS_EMPTY_COL_IND,
		    													 Constants.SNAPS_VISIBLE_COL_IND,
		    													 Constants.SNAPS_UNRESIZE_COL_IND,
		    													 Constants.SNAPS_COLUMNS_ALIGNMENTS, "snapshot_cw_");		
		    jSnapshotTable.setAllowMultiSelection(true);
		    jSnapshotTable.setTreeTable(true);
		    
		  sorter.setTableHeader(jSnapshotTable.getTableHeader());
		  // Drag and drop goes through SnapshotTransferHandler, which receives this frame.
		  jSnapshotTable.setTransferHandler(new SnapshotTransferHandler(this));
		  // The table itself listens to its own selection model.
		  jSnapshotTable.getSelectionModel().addListSelectionListener(jSnapshotTable);
		  jSnapshotTable.addMouseMotionListener(new MouseMotionAdapter() 
		  {
	        	@Override
	        	public void mouseMoved(MouseEvent e) 
	        	{
		    		// Hover handling runs only over column 9; each data row's column 9 is cast to
		    		// PoolCapacitiesImage.
		    		int columnOver = jSnapshotTable.getColumnModel().getColumnIndexAtX(e.getX());
		    		if(columnOver == 9)// if over pool map
		    		{  
		    			// The row under the mouse is found by dividing y by 66, the pools row
		    			// height; for example y = 150 gives row 2 and an offset of 150 - 132 = 18
		    			// inside that row.
		    			int rowOver = e.getY() / 66;
		    			int x = 0;
		    			// Scans left one pixel at a time until the column changes, giving x inside
		    			// column 9; for example a column starting at 300 with the mouse at 345
		    			// stops at 299 and gives x = 46.
		    			for (int i = e.getX()-1; i >= 0; i--)
		    			{
		    				if (jSnapshotTable.getColumnModel().getColumnIndexAtX(i) < columnOver)
		    				{
		    					x = e.getX()-i; 
		    					break;
		    				}
		    			}
		    			int y = e.getY() - (rowOver * 66);
		    			int activeRow = getRowIndex(rowOver);
		    			// Each pool image gets the offsets, and only the image of the hovered data
		    			// row is told it is active.
		    			for (int i = 0; i < XIVState.getCurrentSystem().getSnapshotTableData().size(); i++)
		    			{
		    				Vector onePool = (Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(i);
		    				((PoolCapacitiesImage) onePool.get(9)).mouseIsOver(x, y, i == activeRow);  
		    			}
		       			jSnapshotTable.repaint();
	    				return;
	    			}
	        	}
		  });
	      jSnapshotTable.addMouseListener(new MouseAdapter() 
	      {
	    	  	@Override
	    	  	public void mouseReleased(MouseEvent e)
	    	  	{
	    	  		// Releasing the mouse recomputes the menus for the new selection before any
	    	  		// action is chosen.
	    	  		setMenuItemsBasedOnSelection();
	    	  	}
				@Override
				public void mouseClicked(MouseEvent e) 
	    		{
	    	       saveSelectedRow(getSelectedRow());
	    	       
	            	// A click in column 0 opens or closes the group on that row.
	            	if (jSnapshotTable.getSelectedColumn() == 0) 
	            	{	
	            		refreshTableState(jSnapshotTable.getSelectedRow());
	            	}
	            	else if (jSnapshotTable.getSelectedColumn() == 25) 
	            	{
		            	// Column 25 responds only on rows whose column 27 names a remote volume;
		            	// the status mode is stored per row ID from column 21.
		            	if (!Util.isEmpty(((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(getRowIndex())).get(27)))
		            	{
			            	String id = ((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get(getRowIndex())).get(21).toString();
			            	int mode = StorageFunctions.getSnapshotDRPStatusMode(id,0);
			            	// The mode cycles 1, 2, 3, 1: 3 becomes 4 and then 1, and a stored
			            	// default of 0 becomes 1.
			            	mode++;
			            	if (mode > 3)
			            		mode -= 3;
			            	StorageFunctions.setSnapshotDRPStatusMode(id, mode);
			            	refreshTable();  
		            	}
	            	}
	            	else if (e.getClickCount() == 2) 
	            	{ // Show Properties
	            		// A double click in any other column opens the properties dialog for the
	            		// lead row.
	            		showProperties();
	            	}
	            }        
	          });
	    }
        return jSnapshotTable;
    }
	
	public void setTreeTable(int groupIndex) 
	{
		log.debug("Going to updateTableColumns with index "+groupIndex);
		// Columns are rebuilt for the group index with the current indexCommand before tree mode
		// is set.
		jSnapshotTable.updateTableColumns(indexCommand, groupIndex);
		jSnapshotTable.setTreeTable(true);
	}

	/**
	 * Opens the add menu of the current frame, as a right click below the last row does. Frames
	 * without an add menu show nothing.
	 */
	@Override
	public void openPopupMenuOnEmptySpace(Component component, int x, int y)
	{
		switch (frameIndex)
		{
			case XIVLayout.VOLUMES_FRAME: addForVolumesMenu.show(component, x, y);
							break;
			case XIVLayout.CONSISTENCY_FRAME:	addForCGMenu.show(component, x, y);
							break;
			case XIVLayout.POOLS_FRAME: addForPoolsMenu.show(component, x, y);
							break;
			case XIVLayout.VOLUMES_BY_POOLS_FRAME: addForVolumesAndPoolsMenu.show(component, x, y);
							break;
			case XIVLayout.MIRROR_FRAME: addForMirrorsMenu.show(component, x, y);
							break;
			case XIVLayout.DATA_MIGRATION_FRAME: addForDMMenu.show(component, x, y);
							break;
        	default:
        		break;
		}
	}

	/**
	 * Opens the menu of the row's type, as a right click on the row does.
	 */
	public void openPopupMenuOnSelectedRow(int row, Component component, int x, int y)
	{
		// In the mirror and data-migration frames their own menu is shown whatever the row type;
		// row types not listed show no menu.
		int rowType = TreeControlManager.getRowControl(Constants.TREE_2_VOLUMES, getPointerToControl(row)).getRowType();
		if (frameIndex == XIVLayout.MIRROR_FRAME)
			mirrorMenu.show(component, x, y);
		else if (frameIndex == XIVLayout.DATA_MIGRATION_FRAME)
			dmMenu.show(component, x, y);
		else if (rowType == 1 || rowType == 10)
			masterMenu.show(component, x, y);
		else if (rowType == 2)
			cloneMenu.show(component, x, y);
		else if (rowType == 6)
			cloneOfCloneSetMenu.show(component, x, y);
		else if (rowType == 5)
			cgMenu.show(component, x, y);
		else if (rowType == 12)
			cloneGMenu.show(component, x, y);
		else if (rowType == 7 || rowType == 8)
			poolMenu.show(component, x, y);
	}

	public void setTableHasUnemptyGrandGroups(boolean val)
	{
		jSnapshotTable.setTableHasUnemptyGrandGroups(val);
	}

	public void setTableHasUnemptyGroups(boolean val)
	{
		jSnapshotTable.setTableHasUnemptyGroups(val);
	}

	public void restoreSelectionAfterDnD()
	{
		// Passes this frame to the table, which restores the selection held before the drag.
		jSnapshotTable.restoreSelection(this);
	}

	@Override
	public JTable getTable()
	{
		return getJTable();
	}

	/**
	 * The table is refreshed by setVisible(boolean, int) before the frame is shown, so there is
	 * nothing left to refresh here.
	 */
	@Override
	protected void refresh(boolean immediately)
	{
	}

	@Override
	protected void setActivated()
	{
		// Scrolls the table named by this table's name to its selected rows when the frame is
		// activated.
		TreeControlManager.forceTableToScrollToSelectedRows(jSnapshotTable.getTableName());
	}

	@Override
	public void resetTableColumns()
	{
		getJTable().resetColumns();
	}

    class PopupListener extends MouseAdapter 
    {

        @Override
        public void mousePressed(MouseEvent e) 
        {
            // Both press and release are checked because MouseEvent.isPopupTrigger reports the
            // popup gesture on press on some platforms and on release on others.
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) 
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) 
        {
            if (e.isPopupTrigger()) 
            {

				// rowAtPoint returns -1 below the last row, which shows the add-menu of the
				// current view instead of a row menu.
				int clickedRow = jSnapshotTable.rowAtPoint(e.getPoint());	
				if (clickedRow < 0)
				{
					switch (frameIndex)
					{
						case XIVLayout.VOLUMES_FRAME: addForVolumesMenu.show(e.getComponent(), e.getX(), e.getY());
										break;
						case XIVLayout.CONSISTENCY_FRAME:	addForCGMenu.show(e.getComponent(), e.getX(), e.getY());
										break;
						case XIVLayout.POOLS_FRAME: addForPoolsMenu.show(e.getComponent(), e.getX(), e.getY());
										break;
						case XIVLayout.VOLUMES_BY_POOLS_FRAME: addForVolumesAndPoolsMenu.show(e.getComponent(), e.getX(), e.getY());
										break;
						case XIVLayout.MIRROR_FRAME: addForMirrorsMenu.show(e.getComponent(), e.getX(), e.getY());
										break;
						case XIVLayout.DATA_MIGRATION_FRAME: addForDMMenu.show(e.getComponent(), e.getX(), e.getY());
										break;
			        	default:
			        		break;
					}
					return;
				}    				
				// A right click on an unselected row replaces the selection with that row and
				// recomputes the menus first; on a selected row a multi-selection is kept.
				if (jSnapshotTable.isRowSelected(clickedRow) == false) 
                {
                	jSnapshotTable.clearSelection();
                	jSnapshotTable.addRowSelectionInterval(clickedRow, clickedRow);
                    setMenuItemsBasedOnSelection();
                }    	
				
				// The row type is read through the control pointer of the clicked row; the mirror
				// and data-migration frames override it.
				int rowType = TreeControlManager.getRowControl(Constants.TREE_2_VOLUMES, getPointerToControl(clickedRow)).getRowType();
				if (frameIndex == XIVLayout.MIRROR_FRAME)
		                    mirrorMenu.show(e.getComponent(), e.getX(), e.getY());    						
				else if (frameIndex == XIVLayout.DATA_MIGRATION_FRAME)
		                    dmMenu.show(e.getComponent(), e.getX(), e.getY());    						
				else if (rowType == 1 || 
						 rowType == 10) 
		                    masterMenu.show(e.getComponent(), e.getX(), e.getY());
				else if (rowType == 2)
		                    cloneMenu.show(e.getComponent(), e.getX(), e.getY());
				else if (rowType == 6)
				          cloneOfCloneSetMenu.show(e.getComponent(), e.getX(), e.getY());
				else if (rowType == 5)
			              cgMenu.show(e.getComponent(), e.getX(), e.getY());
				else if (rowType == 12)
			              cloneGMenu.show(e.getComponent(), e.getX(), e.getY());
				else if (rowType == 7)
		            		poolMenu.show(e.getComponent(), e.getX(), e.getY());
				else if (rowType == 8)
		            		poolMenu.show(e.getComponent(), e.getX(), e.getY());
		                            
            }
            
        }
    }

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// Texts are compared in order and the first match wins; texts shared by several menus go
		// to dispatchers that read the lead row's type.
		JMenuItem itemSelected = (JMenuItem) event.getSource();
		log.debug(itemSelected.getText());
		// Both "Copy This Volume" and "Copy This Snapshot" call copyFromVolume, and "Properties"
		// from any menu calls showProperties, which acts only for volume rows.
		if	   (itemSelected.getText().equals("Create Snapshot"))					createClone(false);
		else if   (itemSelected.getText().equals("Create Snapshots Group"))				createClone(true);
		else if   (itemSelected.getText().equals("Overwrite Snapshot"))				overwriteClone(false);
		else if   (itemSelected.getText().equals("Overwrite Snapshots Group"))				overwriteClone(true);
		else if   (itemSelected.getText().equals("Overwrite"))						overwriteObject();
		else if   (itemSelected.getText().equals("Create Snapshot (Advanced)"))			createCloneDialog(false);
		else if   (itemSelected.getText().equals("Create Snapshots Group (Advanced)"))		createCloneDialog(true);
		else if   (itemSelected.getText().equals("Duplicate"))						duplicateObject();
		else if   (itemSelected.getText().equals("Duplicate (Advanced)"))				duplicateObjectDialog();
		else if   (itemSelected.getText().equals("Change Deletion Priority"))                changeObjectPriority();
		else if   (itemSelected.getText().equals("Restore"))						restoreObject();
		else if   (itemSelected.getText().equals("Restore to Snapshot"))					restoreSnapshotToSnapshot();
		else if   (itemSelected.getText().equals("Lock"))							lockObject(true);
		else if   (itemSelected.getText().equals("Unlock"))						lockObject(false);
		else if   (itemSelected.getText().equals("Delete"))						deleteObject();
		else if   (itemSelected.getText().equals("Disband"))						disbandCloneSet();
		else if   (itemSelected.getText().equals("Format")) 						formatVolume();  
		else if   (itemSelected.getText().equals("Rename"))                    	renameObject();
		else if   (itemSelected.getText().equals("Change Lock Behavior"))               changeLockBehavior();
		else if   (itemSelected.getText().equals("Create Consistency Group with Selected Volume(s)"))    addVolumeToNewCG();
		else if   (itemSelected.getText().equals("Add to Consistency Group"))                  addVolumeToCG();
		else if   (itemSelected.getText().equals("Add Volumes"))            performAction(4);
		else if   (itemSelected.getText().equals("Add Consistency Group"))             performAction(5);
		else if   (itemSelected.getText().equals("Add Pool"))               performAction(6);
		else if   (itemSelected.getText().equals(Constants.MI_CREATE_XDRP_MODE[0]))                performAction(7);
		else if   (itemSelected.getText().equals(Constants.MI_CREATE_XDRP_MODE[1]))				performAction(8);
		else if   (itemSelected.getText().equals("Remove from Consistency Group"))                 removeVolumeFromCG();
		else if   (itemSelected.getText().equals("Move to Pool"))                   moveObject();		
		else if   (itemSelected.getText().equals("Resize"))                         resizeObject();
		else if   (itemSelected.getText().equals("Copy This Volume"))                      copyFromVolume();
		else if   (itemSelected.getText().equals("Copy This Snapshot"))                      copyFromVolume();
		else if   (itemSelected.getText().equals("Configure Mirror"))				configureMirror();
		else if   (itemSelected.getText().equals("Delete Mirror"))					deleteMirror();
		else if   (itemSelected.getText().equals("Delete Data Migration"))				    	 deleteDataMigration();
		else if   (itemSelected.getText().equals("Test Data Migration"))				    	 testDataMigration();
 		else if   (itemSelected.getText().equals("Activate"))                    	activateObject(true);
 		else if   (itemSelected.getText().equals("Deactivate"))                   activateObject(false);
 		else if   (itemSelected.getText().equals("Change Role"))                     reverseRole();
 		else if   (itemSelected.getText().equals("Switch Roles"))                 	switchRoles();
		else if   (itemSelected.getText().equals("Show Target Connectivity"))					switchToTarget();
		else if   (itemSelected.getText().equals("View LUNs Mappings"))                  showMappings();
        else if (itemSelected.getText().equals("Properties"))             			showProperties();    					
     }
}
