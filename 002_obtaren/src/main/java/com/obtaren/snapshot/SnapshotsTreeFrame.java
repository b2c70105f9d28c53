package com.obtaren.snapshot;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.XIVViewport;
import com.obtaren.common.util.Util;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Class representing an internal frame with a [Snapshots Group - Snapshots] tree.
 * It encapsulates Snapshots Group to Snapshots and Volumes to Snapshots hierarchy tree.
 */
public class SnapshotsTreeFrame extends JInternalFrame implements ActionListener, TreeSelectionListener {

    private static final long serialVersionUID = 10L;

    private static final Logger log = Logger.getLogger(SnapshotsTreeFrame.class);

    private JPanel jContentPane = null;

    //Layout
    private JPanel jPanelN = null;
    private JPanel jPanelE = null;
    private JPanel jPanelW = null;
    private JPanel jPanelC = null;
    private JPanel jPanelCE = null;
    private JPanel jPanelS = null;

    //Table
    private XIVTable jShareTable = null;
    private XIVViewport jShareViewport = null;
    private JScrollPane jScrollPaneShare = null;
    private XIVTableModel shareTableModel = null;

    //Snapshots table
    private XIVTable jSnapshotsTable = null;
    private XIVViewport jSnapshotsViewport = null;
    private JScrollPane jScrollPaneSnapshots = null;
    private XIVTableModel clonesTableModel = null;

    //Tree
    private JTree jTree = null;
    private XIVViewport jTreeViewport = null;
    private JScrollPane jScrollPaneTree = null;

    //Shadow panels
    private JPanel jPanelTreeShadow = null;
    private JPanel jPanelTreeWithHeader = null;

    //Headers
    private JPanel jPanelTreeHeader = null;
    private JPanel jPanelShareTableShadow = null;
    private JPanel jPanelShareWithHeader = null;
    private JPanel jPanelShareHeader = null;

    private JPanel jPanelSnapshotsTableShadow = null;
    private JPanel jPanelSnapshotsWithHeader = null;
    private JPanel jPanelSnapshotsHeader = null;

    //Header's Colors
    private Color jPanelHeaderFG = null;

    private JPanel jPanelBelowTable	= null;
    private JPanel jPanelTables		= null;
    private JPanel jPanelTitle		= null;

    //Attributes
    private String selectedObjectID = "";
    private boolean tableConfigured = false;
    private boolean notInFocus = false;
    private int frameIndex;

    /**
     * This is the default constructor
     */
    public SnapshotsTreeFrame() {
        super();
        // The whole component tree is built here, so the table models and tables exist before
        // configureTable first runs from setVisible.
        initialize();

    }

    /**
     * This method initializes this internal frame and its properties
     */
    private void initialize() {
        // Index 6 is also the title that setVisible picks for frame index 18 (18 - 12), so the
        // frame opens with the group tree title until it is first shown.
        this.setTitle( Constants.TREE_3_VOLUME_TITLES[6] );
        this.setContentPane(getJContentPane());
        this.setBorder(XIVLayout.emptyBorder);

        // Header text colour starts at the unselected value; refreshClonesTables switches it while
        // a node is selected.
        jPanelHeaderFG = XIVImages.tableHeaderFG;
    }

    /**
     * Method that configures XIV Table.
     *
     * Invokes fwk method. re-label headers, add special table Customizations
     */
    private void configureTable() {
        //Assign the labels to the table and apply customizations. Configure Tables.
        this.shareTableModel .setColumnIdentifiers( Constants.CS_TREE_COLUMNS_NAMES[0] );
        this.clonesTableModel .setColumnIdentifiers( Constants.CS_TREE_COLUMNS_NAMES[1] );

        // Runs only once, on the first visible setVisible call; the column identifiers are set on
        // the models just before.
        jShareTable.configureTable( 2 );
        jShareTable.updateTableColumns();

        jSnapshotsTable.configureTable( 1 );
    }


    /**
     * This method initializes jContentPane
     *
     * @return the content pane
     */
    private JPanel getJContentPane() {
        if (jContentPane == null) {
            BorderLayout bl = new BorderLayout();
            this.jContentPane = new JPanel();
            this.jContentPane.setBackground(XIVImages.transparentBG);
            this.jContentPane.setLayout(bl);
            bl.setHgap(0);
            bl.setVgap(0);
            this.jContentPane.add(getJPanelN(), BorderLayout.NORTH);
            this.jContentPane.add(getJPanelE(), BorderLayout.EAST);
            this.jContentPane.add(getJPanelW(), BorderLayout.WEST);
            this.jContentPane.add(getJPanelS(), BorderLayout.SOUTH);
            this.jContentPane.add(getJPanelC(), BorderLayout.CENTER);
        }
        return this.jContentPane;
    }

    /**
     * Used when the rows count in the table has been changed
     *
     * @param tableNoRows	number of rows in the table.
     */
    public void adjustTableHeight( int tableNoRows ) {

        //Set button panel
        XIVLayout.setComponentWidthFitSize( jPanelBelowTable, XIVMachineLayout.buttonsPanelThickness );
    }

    /**
     * Panel at the top: invisible
     *
     * @return	JPanel N
     */
    private JPanel getJPanelN() {
        if( jPanelN == null )
        {
            jPanelN = new JPanel();
            jPanelN.setBackground(XIVImages.transparentBG);
            XIVLayout.setComponentWidthFitSize(jPanelN, 6);
        }
        return jPanelN;
    }

    /**
     * East panel: invisible
     *
     * @return	JPanel E
     */
    private JPanel getJPanelE() {
        if( jPanelE == null )
        {
            jPanelE = new JPanel();
            jPanelE.setBackground(XIVImages.transparentBG);
            XIVLayout.setComponentHeightFitSize( jPanelE, 24 );
        }

        return jPanelE;
    }

    /**
     * Return jPanelW
     *
     * @return	jPanelW
     */
    private JPanel getJPanelW() {
        if( jPanelW == null )
        {
            jPanelW = new JPanel();
            jPanelW.setBackground(XIVImages.transparentBG);
            XIVLayout.setComponentHeightFitSize(jPanelW, 24);
        }
        return jPanelW;
    }

    /**
     * Return the center panel
     *
     * @return	JPanel C
     */
    private JPanel getJPanelC() {
        if( jPanelC == null )
        {
            BorderLayout bl = new BorderLayout();
            jPanelC = new JPanel();
            jPanelC.setBackground(XIVImages.transparentBG);
            jPanelC.setLayout(bl);
            jPanelC.add(getJPanelTitle(), BorderLayout.NORTH);
            jPanelC.add(getJPanelTables(), BorderLayout.CENTER);
            jPanelC.add(getJPanelBelowTable(), BorderLayout.SOUTH);
        }
        return jPanelC;
    }

    /**
     * jPanelC, right container: contains 2 tables
     *
     * @return	jPanelCE
     */
    private JPanel getJPanelCE() {
        if( this.jPanelCE == null )
        {
            BorderLayout bl = new BorderLayout();
            this.jPanelCE = new JPanel();
            this.jPanelCE.setLayout(bl);
            this.jPanelCE.setBackground(XIVImages.transparentBG);
            XIVLayout.setComponentHeightFitSize(this.jPanelCE, 310);
            // Vertical gap between the share table and the snapshots table.
            bl.setVgap(20);

            this.jPanelCE.add( getJPanelShareTableShadow(), BorderLayout.NORTH );
            this.jPanelCE.add( getJPanelSnapshotsTableShadow(), BorderLayout.CENTER );
        }
        return this.jPanelCE;
    }

    /**
     * Bottom panel: invisible
     *
     * @return	jPanelS
     */
    private JPanel getJPanelS() {
        if( jPanelS == null )
        {
            jPanelS = new JPanel();
            jPanelS.setBackground(XIVImages.transparentBG);
            XIVLayout.setComponentWidthFitSize(this.jPanelS, 0);
        }

        return jPanelS;
    }

    /**
     * Sets the frame visibility for the given frame index
     *
     * @param isVisible		visibility state
     * @param frameIndex	to be displayed
     */
    public void setVisible( boolean isVisible, int frameIndex )
    {
        // refreshTables runs before the final super.setVisible call because it sets notInFocus. A
        // frame found out of focus therefore stays hidden even when asked to show. When hiding,
        // notInFocus is not consulted.
        if( isVisible )
        {
            // Stored first because everything that follows reads it: the volumes frame
            // notification, the title index, isSnapshotsTree, the focus check in refreshTables and
            // the header painters.
            this.frameIndex = frameIndex;
            //Notify the volumes frame of the new frame index
            XIVDesktop.getInstance().getVolumesFrame().frameIndexUpdated( frameIndex );

            //Configure the table and assign the labels
            if( !tableConfigured )
            {
                // The flag is set before configuring, so the table setup runs only on the first
                // showing.
                tableConfigured = true;
                configureTable();
            }

            //Set the snapshots group view and the title before refresh
            SnapshotsControlManager.setSnapshotsGroupView( (frameIndex==XIVLayout.CG_IN_TREE_FRAME)? 6: 7 );
            int toolbar	= (frameIndex==XIVLayout.CG_IN_TREE_FRAME)? 1: 0;
            // Title index is frameIndex - 12: 18 gives entry 6 and 19 gives entry 7. An index
            // below 12 would be out of bounds here.
            this.setTitle( Constants.TREE_3_VOLUME_TITLES[frameIndex-12] );

            XIVToolBarActions.getJVolumesToolBar( toolbar ).forceEnabled( 0, false );

            //Refresh the tree and tables
            refreshTables();
        }

        //Only shown while in focus
        super.setVisible( !notInFocus && isVisible );

    }

    /**
     * Refresh data if not in dark mode and the snapshots tree is in focus
     */
    public void refreshTables()
    {
        //Check if the dark mode bit is set
        if( XIVPortal.getPortalPanel().isSkinDark() )
        {
            // Returns before the focus check, so notInFocus keeps its previous value and the tree
            // and tables keep their old content.
            log.debug("Dark Mode - Ignore Refresh");
            return;
        }

        //Check if this frame is in focus
        if( !XIVDesktop.getInstance().isFrameInFocus( frameIndex ) )
        {
            // Leaves the tree and tables untouched. setVisible then keeps the frame hidden.
            notInFocus = true;
            return;
        }

        //Frame in focus
        notInFocus = false;

        //Update only if the consistency groups or volumes state changed
        if( !XIVState.getCurrentSystem().getConsistencyGroups().isObjectChanged() &&
            !XIVState.getCurrentSystem().getVolumes().isObjectChanged() ) return;

        //Guarantee the saved nodeID
        selectedObjectID = XIVDesktop.getInstance().getVolumesFrame().getCurrentSelectedRowObjectID();

        //Rebuild trees and set the tree model
        SnapshotsTrees.rebuildSnapshotsTreeDataModels();
        // Reached only when the consistency groups or the volumes report a change; otherwise the
        // old model and selection stay. The trees are rebuilt before the model is set, and frame
        // index 18 shows the group tree while other indices show the volumes tree. Setting a new
        // model clears the selection, which fires valueChanged with no node and overwrites the
        // volumes frame's selected ID with "-1". That is why the ID is read into selectedObjectID
        // beforehand.
        jTree.setModel( new DefaultTreeModel( (frameIndex==XIVLayout.CG_IN_TREE_FRAME)? SnapshotsTrees.getTreeCGCS(): SnapshotsTrees.getTreeVolumesSnapshots() ));

        //Expand tree
        for(int i=0 ; i < jTree.getRowCount() ; i++)
        {
            // getRowCount is re-read on every pass, and expanding row i inserts its children right
            // after it, so nested rows are reached too and the whole tree ends up expanded.
            jTree.expandRow( i );
        }

        log.debug("Tree model refreshed!");

        //Refresh right side tables
        refreshClonesTables( null );
        // The tables are emptied first. refreshSelectedNode then selects a row, which fires
        // valueChanged and refills them for that node. If no node matches, they stay empty.
        log.debug("Tables models refreshed!");

        //Look for selection on the tree
        refreshSelectedNode();
    }

    /**
     * Rebuild both clones tables view, setting the share data on the share table and clones labels on the
     * clones table
     *
     * @param parentNode	the parent node of a set of clones object's.
     */
    private void refreshClonesTables( NodeObject parentNode )
    {
        //Clear models
        this.shareTableModel.setRowCount(0);
        this.clonesTableModel.setRowCount(0);

        //Set header's background
        jPanelShareHeader	.setBackground( (parentNode==null)? XIVImages.tableHeaderBG: XIVImages.selectedBG );
        // In the snapshots tree only the share table is filled, so the snapshots header keeps the
        // unselected background even with a node selected.
        jPanelSnapshotsHeader	.setBackground( (parentNode==null || isSnapshotsTree())? XIVImages.tableHeaderBG: XIVImages.selectedBG );
        // Read by the share and snapshots header painters at paint time, so the new colour shows
        // on their next repaint.
        jPanelHeaderFG		= (parentNode==null)? XIVImages.tableHeaderFG: Color.BLACK;

        //If no parentNode was provided terminate here
        if( parentNode==null ) return;

        //If snapshots tree, build tables and return
        if( isSnapshotsTree() )
        {
            // The node's own data row is shown; the snapshots table stays empty.
            buildShareTableForObject( parentNode.getObjectData() );
            return;
        }

        //Volume type, look for their Snapshots Groups
        for(int i=0; i < XIVState.getCurrentSystem().getVolumes().getSize() ; i++ )
        {
            // Each entry is one volume as a Vector of columns: column 8 is matched against the
            // group name and column 0 supplies the row label.
            Vector oneVolume = (Vector) XIVState.getCurrentSystem().getVolumes().getS_objectTable().get( i );

            //Look for Snapshots Group name
            String volumeCSName = (String) oneVolume.get( 8 );

            // Matching is by the node's trimmed display text, not by object ID. Every matching
            // volume adds one single-cell row holding its column 0, since a null name leaves out
            // the label cell. The first match also fills the share table; no match leaves both
            // tables empty.
            if( !volumeCSName.equals( parentNode.toString().trim() ) ) continue;

            //Build the share table only once
            if( this.shareTableModel.getRowCount()==0 ) buildShareTableForObject( oneVolume );

            //Add the row to the table
            clonesTableModel.addRow( getVectorFromValue( null, (String) oneVolume.get( 0 ) ) );
        }
    }

    /**
     * Method called to build the share data table.
     * @param oneVolume	data Vector
     */
    private void buildShareTableForObject( Vector oneVolume )
    {
        //Set name
        Object name		= oneVolume.get( (isSnapshotsTree())? 0: 8 );

        //Add the items to the table
        shareTableModel.addRow( getVectorFromValue( "Name:", 		name ) );
        // Column 1 is a Double truncated toward zero: 17.9 becomes "17 GB".
        shareTableModel.addRow( getVectorFromValue( "Size:", 		((Double)oneVolume.get( 1 )).intValue() + " GB" ) );
        shareTableModel.addRow( getVectorFromValue( "Pool:",		oneVolume.get( 15 ) ) );
        shareTableModel.addRow( getVectorFromValue( "Created:", 		oneVolume.get( 11 ) ) );
        shareTableModel.addRow( getVectorFromValue( "Delete Priority:", oneVolume.get( 12 ) ) );
        // An empty label and value give a blank spacer row between the detail rows and the flag
        // rows.
        shareTableModel.addRow( getVectorFromValue( "", 			"" ) );
        // The icon goes in the value cell only when the column text is non-null and not "no". A
        // value of "no" gives an empty cell, and the text itself is never shown.
        shareTableModel.addRow( getVectorFromValue( "Locked:", 		XIVImages.locked, 	oneVolume.get( 13 ).toString() ) );
        shareTableModel.addRow( getVectorFromValue( "Modified:", 	XIVImages.nonClone, oneVolume.get( 14 ).toString() ) );

    }

    /**
     * Method called to parse one volume data to build the table Vector.
     * @param name		value to be set at first
     * @param value		value to be set at second
     * @param field		"no" or null when the value is not shown
     * @return	Vector with the values
     */
    private Vector<Object> getVectorFromValue( Object name, Object value, String field )
    {
        //If a second column is visible, set value. Else just empty
        if( field!=null && !field.equals( "no" ) ) return getVectorFromValue( name, value );

        return getVectorFromValue( name, "" );
    }

    /**
     * Return columns name + value
     *
     * @param name		column's header name
     * @param value		First column value
     *
     * @return	columns values
     */
    private Vector<Object> getVectorFromValue( Object name, Object value )
    {
        Vector<Object> oneRow = new Vector<Object>();

        // A null name gives a one-cell row; the snapshots table rows are built this way.
        if( name!=null ) oneRow.add( name );
        oneRow.add( value );

        return oneRow;
    }

    /**
     * Look for the selected object by its ID and select its row in the tree.
     * (Remember tree root is invisible)
     */
    private void refreshSelectedNode()
    {
        // Nothing is restored when no ID was saved. A saved "-1" only matches a node whose ID is
        // "-1".
        if( Util.isEmpty( selectedObjectID ) ) return;

        // The root is hidden, so row 0 is its first child. Stops at the first node whose ID
        // matches.
        for( int i=0; i<jTree.getRowCount(); i++ )
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree.getPathForRow( i ).getLastPathComponent();

            //Look for the row ID
            NodeObject nodeObj = (NodeObject) node.getUserObject();

            if( !nodeObj.getObjectID().equals( selectedObjectID ) ) continue;

            //Select the row if found
            jTree.addSelectionRow( i );

            //Scroll to the selected row
            jTree.scrollRowToVisible( i );

            return;
        }
    }


    /**
     * This method initializes jShareTable
     *
     * @return com.obtaren.common.XIVComponents.Table.XIVTable
     */
    private XIVTable getJTableShare() {
        if (jShareTable == null)
        {
            this.shareTableModel = new XIVTableModel();

            //This table does not have sorting
            XIVTableSorter sorter= new XIVTableSorter( this.shareTableModel );
            // With sorting off, rows stay in insertion order, which is the fixed Name, Size, Pool,
            // ... order built for the share table.
            sorter.setAllowSorting( false );

            jShareTable			= new XIVTable( sorter, "Snapshots Group Share Data", Constants.CS_TREE_COLUMNS_NAMES[0],
                    Constants.CL_TREE_COLUMNS_INDICES, Constants.CL_TREE_EMPTY_COL_IND, Constants.CL_TREE_VISIBLE_COL_IND,
                    Constants.CL_TREE_UNRESIZE_COL_IND, Constants.CL_TREE_COLUMNS_ALIGNMENTS, "cl_cw_" );
            // The sorter is bound to the header before the header is removed from the table below.
            sorter.setTableHeader( jShareTable.getTableHeader() );

            //Disable row selection
            jShareTable				.setRowSelectionAllowed( false );
            //Hide header
            jShareTable				.setTableHeader( null );
        }
        return jShareTable;
    }

    /**
     * This method initializes jSnapshotsTable
     *
     * @return com.obtaren.common.XIVComponents.Table.XIVTable
     */
    private XIVTable getJTableSnapshots() {
        if (jSnapshotsTable == null)
        {
            this.clonesTableModel = new XIVTableModel();

            //This table does not have sorting
            XIVTableSorter sorter= new XIVTableSorter( this.clonesTableModel );
            sorter.setAllowSorting( false );

            jSnapshotsTable			= new XIVTable( sorter, "Snapshots Group's Snapshots" );
            sorter.setTableHeader( jSnapshotsTable.getTableHeader() );

            //Disable column resizing and row selection
            jSnapshotsTable			.getTableHeader().setResizingAllowed( false );
            jSnapshotsTable			.setRowSelectionAllowed( false );
            //Hide header
            jSnapshotsTable			.setTableHeader( null );
        }
        return jSnapshotsTable;
    }

    /**
     * Return true if the node object type is one of the ignored types (5 or 1)
     *
     * @param node		to be checked
     *
     * @return	true if of a certain type
     */
    public boolean isIgnoreObjectType( DefaultMutableTreeNode node )
    {
        // Nodes of type 5 or 1 are treated like no selection: valueChanged clears the tables for
        // them, but their ID is still passed on.
        if( ((NodeObject) node.getUserObject()).getObjectType()!=5 &&
            ((NodeObject) node.getUserObject()).getObjectType()!=1 ) return false;
        return true;
    }

    /**
     * Fires on every selection change, including the clearing done by setModel. With no node the
     * tables are emptied and "-1" is reported to the volumes frame.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        //Refresh tables model
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTree.getLastSelectedPathComponent();

        //Filter type
        refreshClonesTables( (node==null || isIgnoreObjectType(node))? null: (NodeObject) node.getUserObject() );

        //Pass the objectID value, "-1" when nothing is selected
        XIVDesktop.getInstance().getVolumesFrame().setCurrentSelectedRowObjectID(
                (node==null)? "-1": ((NodeObject) node.getUserObject()).getObjectID() );
    }

    /**
     * Return true if this is the snapshots tree
     *
     * @return	true only in Snapshots Tree case
     */
    private boolean isSnapshotsTree()
    {
        // Only frame index 19 counts; 18 is the group tree and any other index takes the
        // non-snapshots branches.
        if( frameIndex==XIVLayout.VOL_IN_TREE_FRAME )
            return true;

        return false;
    }

    /**
     * Creates the volumes tree with custom renderer
     *
     * @return the tree
     */
    private JTree getJTree()
    {
        if( jTree == null )
        {
            //Create an instance of the tree
            jTree = new JTree();
            // Single selection keeps refreshSelectedNode's addSelectionRow to one highlighted row.
            jTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );

            jTree.setRowHeight( 21 );
            jTree.setShowsRootHandles( true );
            jTree.setFont( XIVImages.listRowFont );
            // With the root hidden, top-level rows have a path of length 2, which the renderer
            // tests for.
            jTree.setRootVisible( false );

            //Define the tree renderer
            DefaultTreeCellRenderer nodeRenderer = new DefaultTreeCellRenderer()
            {
                private static final long serialVersionUID = 10L;

                @Override
                public Component getTreeCellRendererComponent(JTree tree, Object value,
                        boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
                {
                    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row,hasFocus);

                    // Set on every call because this one renderer instance paints all rows.
                    setBackgroundNonSelectionColor( XIVImages.transparentBG );
                    setBackgroundSelectionColor( XIVImages.selectedBG );

                    setForeground( Color.BLACK );
                    try
                    {
                        // The tree font is applied before the path lookup, so a row whose lookup
                        // throws still gets it.
                        setFont( tree.getFont() );
                        // Path length 2 means a top-level node under the hidden root; deeper nodes
                        // get the snapshot or snapshot-set icon by tree type. If getPathForRow
                        // returns no path, the exception is swallowed and the default icon stays.
                        if( tree.getPathForRow( row ).getPathCount()==2 )
                            setIcon( XIVImages.treeCG );
                        else
                        if( isSnapshotsTree() )
                        {
                            setIcon( XIVImages.treeClone );
                            setFont( XIVImages.listRegularRowFont );
                        }
                        else
                        {
                            setIcon( XIVImages.treeCloneSet );
                            setFont( XIVImages.listRegularRowFont );
                        }
                    }
                    catch (Exception e)
                    {
                    }

                    return this;
                }
            };

            //Add the custom renderer
            jTree.setCellRenderer( nodeRenderer );

            //Make expanded transparent
            jTree.setOpaque( false );

            //Add listener
            jTree.addTreeSelectionListener( this );
        }

        return jTree;
    }


    /**
     * This method initializes jScrollPaneShare
     *
     * @return		the custom scroll pane
     */
    private JScrollPane getJScrollPaneShare()
    {
        if( jScrollPaneShare == null )
        {
            jScrollPaneShare = new JScrollPane();
            jScrollPaneShare.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
            // A custom vertical bar is still installed, but this policy keeps it hidden for the
            // share table.
            jScrollPaneShare.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
            jScrollPaneShare.setViewport( getJViewPortShare() );
            jScrollPaneShare.setVerticalScrollBar( new XIVVerticalScrollBar( XIVLayout.noRowsInViewBlock, 21 ) );

            //Add the corner
            jScrollPaneShare.setCorner( JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner() );

            XIVLayout.setComponentSize( jScrollPaneShare, XIVLayout.shareTableD );

        }
        return jScrollPaneShare;
    }

    /**
     * This method initializes jScrollPaneSnapshots
     *
     * @return		the custom scroll pane
     */
    private JScrollPane getJScrollPaneSnapshots()
    {
        if( jScrollPaneSnapshots == null )
        {
            jScrollPaneSnapshots = new JScrollPane();
            jScrollPaneSnapshots.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
            jScrollPaneSnapshots.setViewport( getJViewPortSnapshots() );
            jScrollPaneSnapshots.setVerticalScrollBar( new XIVVerticalScrollBar( XIVLayout.noRowsInViewBlock, 21 ) );

            //Add the corner
            jScrollPaneSnapshots.setCorner( JScrollPane.UPPER_RIGHT_CORNER, new XIVTableCorner() );

            XIVLayout.setComponentHeightFitSize( jScrollPaneSnapshots, 310 );

        }
        return jScrollPaneSnapshots;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
    }

    /**
     * Only the share table keeps stored column widths, so it is the only table whose columns are
     * reset.
     */
    public void resetTableColumns()
    {
        getJTableShare().resetColumns();
    }

    /**
     * Performs an action on this frame; no actions are supported
     *
     * @param action	constant
     */
    public void performAction( int action )
    {
        //No action is supported here
        log.error( "Invalid action "+action );
    }

    /**
     * This method initializes jPanelTables
     *
     * @return	jPanelTables
     */
    private JPanel getJPanelTables()
    {
        if( jPanelTables == null )
        {
            BorderLayout bl = new BorderLayout();
            jPanelTables = new JPanel();
            jPanelTables.setBackground(XIVImages.transparentBG);
            jPanelTables.setLayout(bl);
            // The tree takes the center and grows with the frame; the tables column sits at the
            // east.
            bl.setHgap(20);
            jPanelTables.add( getJPanelCE(), BorderLayout.EAST );
            jPanelTables.add( getJPanelTreeShadow(), BorderLayout.CENTER );
        }
        return jPanelTables;
    }

    /**
     * This method initializes jPanelShareTableShadow
     *
     * @return	JPanel
     */
    private JPanel getJPanelShareTableShadow()
    {
        if( jPanelShareTableShadow == null )
            jPanelShareTableShadow = new XIVComponentShadow( getJPanelShareWithHeader() );

        return jPanelShareTableShadow;
    }

    /**
     * This method initializes jPanelShareWithHeader
     *
     * @return	JPanel
     */
    private JPanel getJPanelShareWithHeader()
    {
        if( jPanelShareWithHeader == null )
        {
            jPanelShareWithHeader = new JPanel();
            jPanelShareWithHeader.setLayout( new BoxLayout( jPanelShareWithHeader, BoxLayout.Y_AXIS ) );
            jPanelShareWithHeader.setBackground( XIVImages.transparentBG );
            jPanelShareWithHeader.add( getJPanelShareHeader(), null );
            jPanelShareWithHeader.add( getJScrollPaneShare(), null );

        }
        return jPanelShareWithHeader;
    }


    /**
     * This method initializes jPanelShareHeader
     *
     * @return	components container
     */
    private JPanel getJPanelShareHeader()
    {
        if( jPanelShareHeader == null )
        {
            jPanelShareHeader	= new JPanel()
            {
                private static final long serialVersionUID = 10L;

                @Override
                public void paintComponent(Graphics g)
                {

                    //Set rendering hints and call super
                    Graphics2D g2d = ((Graphics2D)g);
                    // The header text is chosen from frameIndex at paint time, so the same panel
                    // relabels when the frame switches between trees.
                    g2d.setRenderingHints( XIVImages.aAliasT );

                    super.paintComponent( g2d );

                    //Set the font and draw the header text
                    g2d.setFont( XIVImages.tableHeaderFont );
                    g2d.setColor( jPanelHeaderFG );
                    g2d.drawString( (frameIndex==XIVLayout.CG_IN_TREE_FRAME)? "Snapshots Group Share Data": "Snapshot Data", 8, 15 );
                }
            };

            jPanelShareHeader.setBackground( XIVImages.tableHeaderBG );

            jPanelShareHeader.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder( 1, 1, 0, 1, java.awt.Color.BLACK), BorderFactory.createBevelBorder(BevelBorder.RAISED) ) );

            //Set its size
            XIVLayout.setComponentWidthFitSize(jPanelShareHeader, 21);
        }
        return jPanelShareHeader;
    }


    /**
     * This method initializes jPanelSnapshotsTableShadow
     *
     * @return	JPanel
     */
    private JPanel getJPanelSnapshotsTableShadow()
    {
        if( jPanelSnapshotsTableShadow == null )
            jPanelSnapshotsTableShadow = new XIVComponentShadow( getJPanelSnapshotsWithHeader() );

        return jPanelSnapshotsTableShadow;
    }

    /**
     * This method initializes jPanelSnapshotsWithHeader
     *
     * @return	JPanel
     */
    private JPanel getJPanelSnapshotsWithHeader()
    {
        if( jPanelSnapshotsWithHeader == null )
        {
            jPanelSnapshotsWithHeader = new JPanel();
            jPanelSnapshotsWithHeader.setLayout( new BoxLayout( jPanelSnapshotsWithHeader, BoxLayout.Y_AXIS ) );
            jPanelSnapshotsWithHeader.setBackground( XIVImages.transparentBG );
            jPanelSnapshotsWithHeader.add( getJPanelSnapshotsHeader(), null );
            jPanelSnapshotsWithHeader.add( getJScrollPaneSnapshots(), null );

        }
        return jPanelSnapshotsWithHeader;
    }


    /**
     * This method initializes jPanelSnapshotsHeader
     *
     * @return	components container
     */
    private JPanel getJPanelSnapshotsHeader()
    {
        if( jPanelSnapshotsHeader == null )
        {
            jPanelSnapshotsHeader	= new JPanel()
            {
                private static final long serialVersionUID = 10L;

                @Override
                public void paintComponent(Graphics g)
                {
                    //Set rendering hints and call super
                    Graphics2D g2d = ((Graphics2D)g);
                    g2d.setRenderingHints( XIVImages.aAliasT );

                    super.paintComponent( g2d );

                    //Set the font and draw the header text
                    g2d.setFont( XIVImages.tableHeaderFont );
                    g2d.setColor( jPanelHeaderFG );
                    // Only the group tree (index 18) shows a snapshots table title; other indices
                    // paint an empty header.
                    g2d.drawString( (frameIndex==XIVLayout.CG_IN_TREE_FRAME)? "Snapshots Group's Snapshots": "", 8, 15 );
                }
            };

            jPanelSnapshotsHeader.setBackground( XIVImages.tableHeaderBG );

            jPanelSnapshotsHeader.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder( 1, 1, 0, 1, java.awt.Color.BLACK), BorderFactory.createBevelBorder(BevelBorder.RAISED) ) );

            //Set its size
            XIVLayout.setComponentWidthFitSize(jPanelSnapshotsHeader, 21);
        }
        return jPanelSnapshotsHeader;
    }


    /**
     * This method initializes jPanelTreeShadow
     *
     * @return	JPanel
     */
    private JPanel getJPanelTreeShadow()
    {
        if( jPanelTreeShadow == null )
            jPanelTreeShadow = new XIVComponentShadow( getJPanelTreeWithHeader() );

        return jPanelTreeShadow;
    }

    /**
     * This method initializes jPanelTreeWithHeader
     *
     * @return	JPanel
     */
    private JPanel getJPanelTreeWithHeader()
    {
        if( jPanelTreeWithHeader == null )
        {
            jPanelTreeWithHeader = new JPanel();
            jPanelTreeWithHeader.setLayout( new BoxLayout( jPanelTreeWithHeader, BoxLayout.Y_AXIS ) );
            jPanelTreeWithHeader.setBackground( XIVImages.transparentBG );
            jPanelTreeWithHeader.add( getJPanelTreeHeader(), null );
            jPanelTreeWithHeader.add( getJScrollPaneTree(), null );

        }
        return jPanelTreeWithHeader;
    }


    /**
     * This method initializes jPanelTreeHeader
     *
     * @return	components container
     */
    private JPanel getJPanelTreeHeader()
    {
        if( jPanelTreeHeader == null )
        {
            jPanelTreeHeader	= new JPanel()
            {
                private static final long serialVersionUID = 10L;

                @Override
                public void paintComponent(Graphics g)
                {
                    //Set rendering hints and call super
                    Graphics2D g2d = ((Graphics2D)g);
                    g2d.setRenderingHints( XIVImages.aAliasT );

                    super.paintComponent( g2d );

                    //Set the font and draw the header text
                    g2d.setFont( XIVImages.tableHeaderFont );
                    // Unlike the table headers, the tree header always uses the unselected colour.
                    g2d.setColor( XIVImages.tableHeaderFG );
                    g2d.drawString( (frameIndex==XIVLayout.CG_IN_TREE_FRAME)? Constants.CS_TREE: Constants.CL_TREE, 12, 15 );
                }
            };

            jPanelTreeHeader.setBackground( XIVImages.tableHeaderBG );

            jPanelTreeHeader.setBorder( BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder( 1, 1, 0, 1, java.awt.Color.BLACK), BorderFactory.createBevelBorder(BevelBorder.RAISED) ) );

            //Set its size
            XIVLayout.setComponentWidthFitSize(jPanelTreeHeader, 21);
        }
        return jPanelTreeHeader;
    }

    /**
     * This method initializes jScrollPaneTree
     *
     * @return		the custom scroll pane
     */
    private JScrollPane getJScrollPaneTree()
    {
        if( jScrollPaneTree == null )
        {
            jScrollPaneTree = new JScrollPane();
            jScrollPaneTree.setBorder( BorderFactory.createLineBorder( Color.black, 1 ) );
            jScrollPaneTree.setViewport( getJViewPortTree() );
            jScrollPaneTree.setVerticalScrollBar( new XIVVerticalScrollBar( XIVLayout.noRowsInViewBlock, 21 ) );
            jScrollPaneTree.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

        }
        return jScrollPaneTree;
    }

    /**
     * This method initializes jViewPortTree
     *
     * @return	JViewport
     */
    private XIVViewport getJViewPortTree()
    {
        if( jTreeViewport == null )
        {
            jTreeViewport = new XIVViewport();
            jTreeViewport.setView( getJTree() );
        }

        return jTreeViewport;
    }

    /**
     * This method initializes jViewPortShare
     *
     * @return	JViewport
     */
    private XIVViewport getJViewPortShare()
    {
        if( jShareViewport == null )
        {
            jShareViewport = new XIVViewport();
            jShareViewport.setTableType( 5 );
            jShareViewport.setView( getJTableShare() );
        }

        return jShareViewport;
    }

    /**
     * This method initializes jViewPortSnapshots
     *
     * @return	JViewport
     */
    private XIVViewport getJViewPortSnapshots()
    {
        if( jSnapshotsViewport == null )
        {
            jSnapshotsViewport = new XIVViewport();
            jSnapshotsViewport.setTableType( 6 );
            jSnapshotsViewport.setView( getJTableSnapshots() );
        }

        return jSnapshotsViewport;
    }

    /**
     * This method initializes jPanelBelowTable
     *
     * @return	JPanel
     */
    private JPanel getJPanelBelowTable()
    {
        if( jPanelBelowTable == null )
        {
            jPanelBelowTable = new JPanel();
            jPanelBelowTable.setBackground(XIVImages.transparentBG);

            //Set its height
            XIVLayout.setComponentWidthFitSize( jPanelBelowTable, XIVMachineLayout.buttonsPanelThickness );
        }

        return jPanelBelowTable;
    }

    /**
     * This method initializes jPanelTitle
     *
     * @return	JPanel
     */
    private JPanel getJPanelTitle()
    {
        if( jPanelTitle == null )
        {
            jPanelTitle = new JPanel()
            {
                private static final long serialVersionUID = 10L;

                @Override
                public void paintComponent(Graphics g)
                {
                    //Set rendering hints and call super
                    Graphics2D g2d = ((Graphics2D)g);
                    // The frame title drawn here comes from getTitle, which setVisible updates by
                    // frame index.
                    g2d.setRenderingHints( XIVImages.aAliasT );

                    super.paintComponent( g2d );

                    //Set the panel's title
                    XIVTableFrame.drawFrameTitle(g2d, getTitle(), XIVProperties.getInstance().getProperty("machine"), getWidth() );
                }
            };

            //Set this panel with no image
            jPanelTitle.setBackground(XIVImages.transparentBG);

            XIVLayout.setComponentWidthFitSize( jPanelTitle, 32 );
        }

        return jPanelTitle;
    }

}
