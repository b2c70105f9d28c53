/*
 * Swing table that styles its grid and header, tracks column widths per phase and frame group, and
 * keeps the selection as object IDs across row rebuilds. Widths live in an XIVColumns loaded for
 * one sub frame. Before reading or writing widths, updateColumnsFile, customizeColumns and
 * updateTableColumns reload it when the visible frame's group differs from columnsSubFrame. They
 * use phase 1 when the current system has support10_0 set, else phase 0. User resizes and
 * customize-dialog changes flow from the column model into columns and on to XIVProperties.
 * saveSelection and restoreSelection map between view rows, model rows and the tree controller's
 * row controls.
 */
package com.obtaren.common.XIVComponents.Table;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithTable;
import com.obtaren.common.XIVComponents.Tree.AbstractTreeController;
import com.obtaren.common.XIVComponents.Tree.CustomTreeController;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVComponents.XIVLinesBorder;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.CustomizeColumns;
import com.obtaren.host.HostConnectedImage;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.snapshot.PoolCapacitiesImage;
import com.obtaren.snapshot.PoolSnapshotsImage;
import com.obtaren.snapshot.PoolUsedImage;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class XIVTable extends JTable {

	
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(XIVTable.class);
	
	/**
	 * isTreeTable turns on group borders, group row shading and group header colors; isSmallTable
	 * picks the smaller header font.
	 */
	private boolean isTreeTable = false, isSmallTable = false;
	/**
	 * columnsCounter counts column margin events between saves; movedFrom and movedTo hold the
	 * first source and last target of a header drag, and are -1 when no drag is in progress.
	 */
	private int columnsCounter = 0, movedFrom = -1, movedTo = -1;
	/**
	 * A single saved and current object ID, separate from the set of selected IDs below; both
	 * start as "" rather than null.
	 */
	private String previousSelectedRowObjectID, currentSelectedRowObjectID;
	/**
	 * Scratch widths, one per column; while null, resizes are never saved (no columns were given,
	 * or the header was removed).
	 */
	private int[] columnsWidth = null;
	private XIVColumns columns = null;
	private String tableName;
	private String widthPrefix;
	/**
	 * The sub frame (frame group) whose column widths are loaded in columns.
	 */
	private int columnsSubFrame = 0;
	/**
	 * The text last returned by getToolTipText; getToolTipLocation places a tip only while it is
	 * non-null.
	 */
	private String lastTooltip = null;
	/**
	 * Preferred source of row controls; when null, getTreeController falls back to the model's
	 * controller, then to a LegacyTreeControlManager.
	 */
	private CustomTreeController treeController = null;
	
	/**
	 * The modifier keys of the last key event of the frame (set from outside, e.g. by a matrix
	 * frame whose fixed table shows this table).
	 */
	public boolean isCtrlPressed = false, isShiftPressed = false;
	/**
	 * Set by restoreSelection while it changes the selection itself; read here only through
	 * isIgnoreSelectionEvents.
	 */
	private boolean ignoreSelectionEvents = false;
	/**
	 * The object IDs of the selected rows, kept across refreshes of the table's rows.
	 */
	private final Collection<String> currentSelectedRowsObjectID = new LinkedHashSet<String>();
	/**
	 * Stored for callers; nothing in this class reads these hierarchy values.
	 */
	private int maxHierarchyLevels = 0;
	private boolean tableHasUnemptyGroups = false, tableHasUnemptyGrandGroups = false;
	
	public XIVTable(AbstractTableModel srtTable,String tableName)
	{
		// With no column names, columns and columnsWidth stay null, so the table neither saves
		// widths nor opens the customize dialog.
		this(srtTable, tableName, null, null, null, null, null, null, null);
	}
	
	/**
	 * The arrays are read by position: createColumns loops over columnsIndices.length and indexes
	 * columnsNames and columnsAlignments with the same position, so both must be at least that
	 * long.
	 */
	public XIVTable(AbstractTableModel srtTable, String tableName, String[] columnsNames, int[] columnsIndices, int[] emptyHeaders, int[] alwaysVisible, int[] unresizable, int[] columnsAlignments, String widthPrefix)
	{
		super(srtTable);	
		this.tableName = tableName;
		this.widthPrefix = widthPrefix;
		if (columnsNames != null) {
			columns = createColumns(columnsNames, columnsIndices, emptyHeaders, alwaysVisible, unresizable, columnsAlignments);
			// Widths of sub frame 0 are loaded up front; later calls reload only when the visible
			// frame's group differs.
			loadColumnsWidths(0);
			columnsWidth = new int[columns.getCount()];
		}		
		
		currentSelectedRowObjectID = "";
		previousSelectedRowObjectID = "";
		// initialize reads isSmallTable, which is still false here, so the header starts with the
		// normal font until setSmallTable is called.
		initialize();		
	}
	
	/**
	 * A table whose columns are given by getCurrentTableColumns, with its widths stored under
	 * widthPrefix, shown in the frame.
	 * @param treeController the controller of the table's rows (may be null)
	 */
	public XIVTable(AbstractTableModel srtTable, String tableName, String widthPrefix, XIVInternalFrame frame, AbstractTreeController treeController)
	{
		super(srtTable);
		this.tableName = tableName;
		this.widthPrefix = widthPrefix;
		this.treeController = treeController;
		// If the override returns null, the table behaves like the two-argument constructor: no
		// width storage and no right-click customizing.
		columns = getCurrentTableColumns(0);
		if (columns != null) {
			loadColumnsWidths(0);
			columnsWidth = new int[columns.getCount()];
		}
		
		currentSelectedRowObjectID = "";
		previousSelectedRowObjectID = "";
		initialize();
	}
	
	/**
	 * The columns of the table in the sub frame; none by default. Tables built from column
	 * settings override this.
	 */
	public XIVColumns getCurrentTableColumns(int subFrame) {
		return null;
	}
	
	/**
	 * The widths (phase, column) the table starts from in the sub frame, before the stored ones are
	 * read; 0 (hidden) by default.
	 */
	public int[][] getCurrentTableColumnsWidths(int subFrame) {
		// One row per phase, 0 and 1, each holding a zero for every column; it reads columns, so
		// columns must be set first.
		return new int[2][columns.getCount()];
	}
	
	/**
	 * Columns of the older form: names, their positions, and the positions of the columns with an
	 * empty header, always shown, not resizable, with their alignments. A column that is not always
	 * shown can be hidden by the user. The position is the column's id, under which its width is
	 * stored.
	 */
	private static XIVColumns createColumns(String[] columnsNames, int[] columnsIndices, int[] emptyHeaders, int[] alwaysVisible, int[] unresizable, int[] columnsAlignments) {
		XIVColumns columns = new XIVColumns();
		// Each column's position i is also its id; visibility, resizability and empty header come
		// from whether i is listed. Example: alwaysVisible {0} and unresizable {0} make column 0
		// ALWAYS and fixed, and the rest USER and resizable.
		for (int i = 0; i < columnsIndices.length; i++) {
			XIVColumn.Visibility visibility = StorageFunctions.isIndexInList(i, alwaysVisible) ? XIVColumn.Visibility.ALWAYS : XIVColumn.Visibility.USER;
			columns.add(new XIVColumn(i, columnsNames[i], visibility, columnsAlignments[i], !StorageFunctions.isIndexInList(i, unresizable),
					StorageFunctions.isIndexInList(i, emptyHeaders)));
		}
		return columns;
	}
	
	/**
	 * Reads the stored column widths of the sub frame.
	 */
	private void loadColumnsWidths(int subFrame) {
		// Recorded so callers can skip reloading while the same sub frame stays visible.
		columnsSubFrame = subFrame;
		columns.setSubFrameIndex(subFrame);
		columns.loadWidths(getCurrentTableColumnsWidths(subFrame), widthPrefix, 2);
	}
	
	private void initialize()
	{
		// The table itself is transparent; prepareRenderer decides per cell whether its background
		// is painted.
		setOpaque(false);
		setSelectionBackground(XIVImages.selectedBG);
		setSelectionForeground(Color.black);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Row height matches the 21 px header height set below.
		setRowHeight(21);
		setFont(XIVImages.tableRowFont);
		setIntercellSpacing(XIVLayout.emptyDimension);
		setShowVerticalLines(false);
		setFocusable(false);
		getTableHeader().setReorderingAllowed(false);

		getTableHeader().setForeground(XIVImages.tableHeaderFG);
		getTableHeader().setBackground(XIVImages.tableHeaderBG);		
		getTableHeader().setFont(isSmallTable?XIVImages.tableSmallHeaderFont:XIVImages.tableHeaderFont);
		getTableHeader().setMinimumSize(new Dimension(1,21));
		getTableHeader().setPreferredSize(new Dimension(1,21));
		getTableHeader().addMouseListener(new MouseAdapter() {

			public void mouseReleased(MouseEvent e)
			{
				// A drag of a column out of or into the first position is undone on release, so
				// the first column stays first. Example: a drag from 0 to 2 sets movedFrom 0 and
				// movedTo 2, and moveColumn(2, 0) puts the column back. Other moves are kept.
				if ( (movedFrom != movedTo) && (movedTo >= 0) ) {
					if ( (movedFrom == 0) || (movedTo == 0) )
						moveColumn(movedTo, movedFrom);
				}
				// Reset so the next drag records its own first source index.
				movedTo = movedFrom = -1;
			}
			
			public void mouseClicked(MouseEvent e) {
				// Only a right click opens the customize dialog, and only for tables with columns.
				if (e.getButton() != MouseEvent.BUTTON3 || columns == null)
					return;
				
				customizeColumns();
			}
			
		});
		
		getColumnModel().addColumnModelListener(new TableColumnModelListener(){

			public void columnAdded(TableColumnModelEvent e) {}

			public void columnMoved(TableColumnModelEvent e) {
				// A drag fires many move events; movedFrom keeps the first source and movedTo the
				// last real target. Example: events (0,1) then (1,2) leave movedFrom 0 and movedTo
				// 2.
				if (movedFrom < 0) movedFrom = e.getFromIndex();
				if (e.getToIndex() != e.getFromIndex()) movedTo = e.getToIndex();
			}

			public void columnRemoved(TableColumnModelEvent e) {}
			public void columnSelectionChanged(ListSelectionEvent e) {}
			
			public void columnMarginChanged(ChangeEvent e) {
				if (columnsWidth == null) return;
				// One margin event arrives per column, so widths are checked once every
				// columnsWidth.length events; with 5 columns, the fifth event triggers the check.
				// Widths are saved only while the header reports a column being dragged, so width
				// changes made in code are counted but not stored.
				if (++columnsCounter == columnsWidth.length) {
					
					log.debug("Resized column = " + getTableHeader().getResizingColumn());
					if (getTableHeader().getResizingColumn() != null)
						updateColumnsFile();
						
					columnsCounter = 0;
				}				
			}			
		});
		
	}

	public void setTableHeader(JTableHeader tableHeader) {
		// A table without a header stops storing widths, since columnMarginChanged returns while
		// columnsWidth is null.
		if (tableHeader == null)
			columnsWidth = null;
		super.setTableHeader(tableHeader);
	}

	private void updateColumnsFile() {
		
		// Phase and frame group pick where the widths are stored, the same way customizeColumns
		// picks them.
		int phase = XIVState.getCurrentSystem().support10_0 ? 1 : 0;
		int frame = StorageUtil.getGroupIndexFromFrameIndex(XIVDesktop.getInstance().getCurrentFrameVisible());
		log.debug("Going to update columns widths of frame " + frame + " of phase " + phase);
		
		// Reload so the widths are written into the columns of the group now visible, not into a
		// previously loaded one.
		if (frame != columnsSubFrame)
			loadColumnsWidths(frame);
		for (int i = 0; i < columnsWidth.length; i++) {
			// Widths are read by column position; anything under 15 px, the minimum
			// updateTableColumns sets, is stored as 0 and so counts as hidden. Example: a column
			// dragged to 12 px is saved as 0.
			columnsWidth[i] = getColumnModel().getColumn(i).getPreferredWidth();
			if (columnsWidth[i] < 15)
				columnsWidth[i] = 0;
			
			columns.setWidth(phase, i, columnsWidth[i]);
		}
		XIVProperties.getInstance().setTableColumnsWidthsProperties(widthPrefix, frame, phase, columns);
	}
	
	public XIVColumns getColumns() {
		return columns;
	}

	public void setTreeTable(boolean isTreeTable) {
		this.isTreeTable = isTreeTable;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getTableName() {
		return tableName;
	}

	public void setAllowMultiSelection(boolean allowMultiSelection)
	{
		setSelectionMode(allowMultiSelection?ListSelectionModel.MULTIPLE_INTERVAL_SELECTION:ListSelectionModel.SINGLE_SELECTION);
	}

	public void setReorderAllowed(boolean isReorderAllowed)
	{
		getTableHeader().setReorderingAllowed(isReorderAllowed);
	}	

	public void setSmallTable(boolean isSmallTable) {
		this.isSmallTable = isSmallTable;
		// initialize already set the header font, so it is replaced here; a table whose header was
		// removed only keeps the flag.
		if (getTableHeader() != null)
			getTableHeader().setFont(isSmallTable?XIVImages.tableSmallHeaderFont:XIVImages.tableHeaderFont);
	}

	public boolean isTreeTable() {
		return isTreeTable;
	}

	public void setCurrentSelectedRowObjectID(String currentSelectedRowObjectID) {
		this.currentSelectedRowObjectID = currentSelectedRowObjectID;
	}

	public String getPreviousSelectedRowObjectID() {
		return previousSelectedRowObjectID;
	}

	public String getCurrentSelectedRowObjectID() {
		return currentSelectedRowObjectID;
	}

	public void saveCurrentSelectedRowObjectID() {
		// Only one level of save: a second save overwrites the earlier ID.
		previousSelectedRowObjectID = currentSelectedRowObjectID;
	}
	
	public void restoreCurrentSelectedRowObjectID() {
		currentSelectedRowObjectID = previousSelectedRowObjectID;
		// Cleared after restoring, so a second restore without a save yields "".
		previousSelectedRowObjectID = "";
	}
				
	private void customizeColumns()
	{
		// No customizing in the host connectivity frame.
		if (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.HOSTS_CONN_FRAME)
			return;

		int phase = XIVState.getCurrentSystem().support10_0 ? 1 : 0;
		int frame = StorageUtil.getGroupIndexFromFrameIndex(XIVDesktop.getInstance().getCurrentFrameVisible());
		if (frame != columnsSubFrame)
			loadColumnsWidths(frame);
		// Same phase and group choice as updateColumnsFile, so the dialog edits the widths that
		// will be stored.
		CustomizeColumns ccDialog = new CustomizeColumns(phase, columns, getTableName());
		ccDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
		// setVisible blocks until the modal dialog closes; the portal flag is set around it.
		XIVPortal.isOpenModalDialog(true);
		ccDialog.setVisible(true);
		XIVPortal.isOpenModalDialog(false);
		log.debug("After Customize Columns Dialog. Columns changed? " + ccDialog.isListsChanged());

		if (ccDialog.isListsChanged()) {
			// Order matters: updateTableColumns first applies the dialog's widths to the column
			// model, then updateColumnsFile reads them back from it and stores them. Reversed, the
			// old widths would overwrite the dialog's.
			updateTableColumns(phase, frame);
			updateColumnsFile();			
		}

	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		if(c instanceof JComponent)
		{
			// A cell paints its background when selected, when it is a group row of a tree table,
			// or for row 0 of the LUN mapping frame when LUN 0 is empty for this table; otherwise
			// it is transparent and the table behind shows through.
			if(this.isCellSelected(row,column)){
				((JComponent)c).setOpaque(true);
			}else if(isTreeTable() && TreeControlManager.isRowGroup(getTableName(),row)){
				((JComponent)c).setOpaque(true);
			}
			else if(XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.MAP_LUNS_FRAME && row==0 && XIVDesktop.getInstance().getMapLUNsFrame().isLUN0Empty(this))
			{
				((JComponent) c).setOpaque(true);
			}
			else {
				((JComponent)c).setOpaque(false);
			} //If not shaded, match the table's background
		}
		return c;
	}
	
	public Point getToolTipLocation(MouseEvent event) {
		// Position the tooltip relative to the mouse
				
		if (lastTooltip != null) {
			// 20 px below the pointer; null lets Swing use its default placement.
			return new Point(event.getX(), event.getY() + 20);
		} else {
			return null;
		}

	}
	
	public String getToolTipText(MouseEvent event) {
		
		Point p = event.getPoint();
	    int row = rowAtPoint(p);
	    int column = columnAtPoint(p);
	    // Image values are matched by exact class, so subclasses of these types fall through to
	    // the text case.
	    Object val = getValueAt(row,column);

	    if (val == null) {
	    	lastTooltip = null;
	    } else if (val.getClass() == XIVImageIcon.class) {
	    	// XIVImageIcon supplies its own tip; the other image types listed get none.
	    	lastTooltip = ((XIVImageIcon)val).getTooltip();
	    } else if (val.getClass() == RDFProgressImage.class) {
	    	lastTooltip = null;
	    } else if (val.getClass() == PoolCapacitiesImage.class) {
	    	lastTooltip = null;
	    } else if (val.getClass() == PoolSnapshotsImage.class) {
	    	lastTooltip = null;
	    } else if (val.getClass() == PoolUsedImage.class) {
	    	lastTooltip = null;
	    } else if (val.getClass() == HostConnectedImage.class) {
	    	lastTooltip = null;	    	
	    } else if (val.getClass() == ImageIcon.class) {
  	    	lastTooltip = null;	    	
	    } else {
	    	// Text gets a tip only when it does not fit the column width less 16 px. Example: in a
	    	// 100 px column, text 90 px wide exceeds 84 and shows its trimmed text as the tip.
	    	int currentColumnWidth = getColumnModel().getColumn(column).getWidth() - 16;
	    	int textWidth = getFontMetrics(getFont()).stringWidth(val.toString());
			lastTooltip = (textWidth > currentColumnWidth) ? val.toString().trim() : null;	    	
	    }

		return lastTooltip;
	}
	
	public void paintComponent(Graphics g)
    {
		Graphics2D g2D = (Graphics2D) g;
    	// Rendering hints are set before super paints, so the whole table is drawn with them.
    	g2D.setRenderingHints(XIVImages.aAliasT);
    	super.paintComponent(g2D);
    }
	
	/**
	 * Installs a body renderer and a header renderer on each of the first columnCount view
	 * columns, which must exist in the column model, and in columns too when that is set.
	 */
	public void configureTable(int columnCount)
    {
    	XIVBorderCellRenderer[] brdCellRend = new XIVBorderCellRenderer[columnCount];
    	TableCellRenderer[] tblCellRend = new DefaultTableCellRenderer[columnCount];
    
		for(int i = 0; i < columnCount; i++)
		{
			// Without columns, the tree control manager gets "" as its table name.
			brdCellRend[i] = new XIVBorderCellRenderer(new LegacyTreeControlManager(columns != null ? getTableName() : ""));
			// Only tree tables get the group border; every column gets the bottom line border.
			if (isTreeTable())
				brdCellRend[i].setGroupBorder(BorderFactory.createCompoundBorder(new XIVLinesBorder(XIVImages.tableGrpBorder, new Insets(2, 0, 1, 0)), XIVLayout.cellEmptyBorderWGaps));
			brdCellRend[i].setColumnBorder(BorderFactory.createCompoundBorder(new XIVLinesBorder(XIVImages.tableGrpBorder[0], new Insets(0, 0, 1, 0)), XIVLayout.cellEmptyBorderWGaps));
			// Alignment comes from the column settings, or left when there are none.
			brdCellRend[i].setHorizontalAlignment(columns != null ? columns.get(i).getAlignment() : JLabel.LEFT);
			getColumnModel().getColumn(i).setCellRenderer(brdCellRend[i]);
			
			tblCellRend[i] = new DefaultTableCellRenderer(){

				private static final long serialVersionUID = 10L;

				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		        {
					setForeground(table.getTableHeader().getForeground());
					// In a tree table, the first getTableNoGroupColumns columns of the view get
					// the group header background.
					if (((XIVTable)table).isTreeTable() && 
							(column < TreeControlManager.getTableNoGroupColumns(((XIVTable)table).getTableName())))  {					
					    setBackground(XIVImages.tableGrpHeaderBG);
					}
					else {
						setBackground(table.getTableHeader().getBackground());
						if ( (((XIVTable)table).isTreeTable()) && (TreeControlManager.isSnapshotsTable(((XIVTable) table).getTableName())) ) {
							// The tips are keyed by view column position; each column has its own
							// renderer instance, so a tip once set stays on that column.
							if (column == 4) // No Status Column
								setToolTipText(null);
							else if (column == 23) // Link Status
								setToolTipText("Link Status");
							else if (column == 24) // Activation Status
								setToolTipText("Activation Status");
							else if (column == 15) // Locked Status
								setToolTipText("Locked Status");
							else if (column == 16) // Snapshot Modification Status
								setToolTipText("Snapshot Modification Status");

						} else if (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.EVENTS_FRAME) {
							if (column == 0) // Severity Column
								setToolTipText("Severity");
							else if (column == 1) // Event Clearing Column
								setToolTipText("Event Clearing Status");
						}
					}
					setFont(table.getTableHeader().getFont());
					setValue(value);
					setHorizontalAlignment(SwingConstants.CENTER);
					setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
					// DefaultTableCellRenderer is a JLabel, so this branch always runs.
					if (this instanceof JLabel) {
					    JLabel l = (JLabel)this;
					    l.setHorizontalTextPosition(SwingConstants.LEFT);
					    int modelColumn = table.convertColumnIndexToModel(column);
					    // The sort icon is looked up by model column, and the cast requires the
					    // table's model to be an XIVTableSorter.
					    l.setIcon(((XIVTableSorter)(table.getModel())).getHeaderRendererIcon(modelColumn));
					}
					return this;
		        }
				
				public void paintComponent(Graphics g)
				{
					Graphics2D g2D = (Graphics2D) g;
			    	g2D.setRenderingHints(XIVImages.aAliasT);
			    	super.paintComponent(g2D);
				}
			};
			 getColumnModel().getColumn(i).setHeaderRenderer(tblCellRend[i]);
		}
    }
	
	public void updateTableColumns()
	{
		// Phase comes from the current system; the sub frame is 0.
		updateTableColumns(XIVState.getCurrentSystem().support10_0 ? 1 : 0, 0);
	}

	/**
	 * Applies the column widths of the phase in the table's first sub frame.
	 */
	public void updateTableColumns(int phase)
	{
		updateTableColumns(phase, 0);
	}

	public void updateTableColumns(int phase, int frame)
	{
		if (frame != columnsSubFrame)
			loadColumnsWidths(frame);
		// Every column first gets the normal range of 15 to 2000 px and its stored width; the
		// maximum is reset so a column hidden before can grow again.
		for( int i = 0; i<getColumns().getCount(); i++ )
		{
			getColumnModel().getColumn(i).setMinWidth(15);
			getColumnModel().getColumn(i).setMaxWidth(2000);	
			
			getColumnModel().getColumn(i).setPreferredWidth( getColumns().getWidth(phase, i ) );
		}
		// Zero-width columns are then hidden. The minimum is dropped to 0 in a separate pass
		// before the maximum, because TableColumn never lets the maximum fall below the minimum.
		// Example: stored widths {120, 0, 80} leave column 1 with minimum and maximum 0 and the
		// others at 120 and 80.
		for( int i = 0; i<getColumns().getCount(); i++ )
		    if( getColumns().getWidth(phase, i) == 0 )
		    	getColumnModel().getColumn(i).setMinWidth(0);
		
		for( int i = 0; i<getColumns().getCount(); i++ )
		    if( getColumns().getWidth(phase, i) == 0 )
		    	getColumnModel().getColumn(i).setMaxWidth(0);
		
	}
	
	/**
	 * Reads the stored column widths again (e.g. after they were reset) and applies them.
	 */
	public void resetColumns()
	{
		// Tables without columns have nothing to reset.
		if (columns == null)
			return;
		// Reloads explicitly, because updateTableColumns reloads only when the sub frame changes.
		loadColumnsWidths(columnsSubFrame);
		updateTableColumns(XIVState.getCurrentSystem().support10_0 ? 1 : 0, columnsSubFrame);
	}
	
	public void setMaxHierarchyLevels(int maxHierarchyLevels) {
		this.maxHierarchyLevels = maxHierarchyLevels;
	}
	
	/**
	 * The number of levels of the table's row hierarchy (e.g. 3: grand groups, groups, rows).
	 */
	public int getMaxHierarchyLevels() {
		return maxHierarchyLevels;
	}
	
	public void setTableHasUnemptyGroups(boolean tableHasUnemptyGroups) {
		this.tableHasUnemptyGroups = tableHasUnemptyGroups;
	}
	
	public boolean isTableHasUnemptyGroups() {
		return tableHasUnemptyGroups;
	}
	
	public void setTableHasUnemptyGrandGroups(boolean tableHasUnemptyGrandGroups) {
		this.tableHasUnemptyGrandGroups = tableHasUnemptyGrandGroups;
	}
	
	public boolean isTableHasUnemptyGrandGroups() {
		return tableHasUnemptyGrandGroups;
	}
	
	/**
	 * Handles a mouse event of another component (e.g. the fixed table beside this one) as this
	 * table's own.
	 */
	public void mouseEvent(MouseEvent e) {
		// processMouseEvent passes the event to this table's registered mouse listeners.
		processMouseEvent(e);
	}
	
	public void setIgnoreSelectionEvents(boolean ignoreSelectionEvents) {
		this.ignoreSelectionEvents = ignoreSelectionEvents;
	}
	
	/**
	 * True while the selection is changed by the table itself (restoring it), not by the user.
	 */
	public boolean isIgnoreSelectionEvents() {
		return ignoreSelectionEvents;
	}
	
	public Collection<String> getCurrentSelectedRowsObjectID() {
		// The live set, in insertion order without duplicates; use the copy to iterate while the
		// set may change.
		return currentSelectedRowsObjectID;
	}
	
	public Collection<String> getCurrentSelectedRowsObjectIDCopy() {
		return new ArrayList<String>(currentSelectedRowsObjectID);
	}
	
	public void clearCurrentSelectedRowsObjectID() {
		currentSelectedRowsObjectID.clear();
	}
	
	public void replaceCurrentSelectedRowsObjectID(Collection<String> objectIDs) {
		// Passing the set from getCurrentSelectedRowsObjectID would empty it before addAll; pass
		// the copy instead.
		currentSelectedRowsObjectID.clear();
		currentSelectedRowsObjectID.addAll(objectIDs);
	}
	
	/**
	 * Selects the objects just created: the first of each pair is an object's ID.
	 */
	public void replaceCurrentSelectedRowsObjectID(Map<ObjectsManager.ObjectType, Collection<Pair<Object, Object>>> newObjectsIDs) {
		currentSelectedRowsObjectID.clear();
		// IDs of all object types are merged into one set, as text via String.valueOf.
		for (Collection<Pair<Object, Object>> objectsIDs : newObjectsIDs.values()) {
			for (Pair<Object, Object> objectID : objectsIDs) {
				currentSelectedRowsObjectID.add(String.valueOf(objectID.left));
			}
		}
	}
	
	/**
	 * Keeps the object IDs of the selected rows, to select the same objects again after the rows
	 * change.
	 */
	public void saveSelection() {
		currentSelectedRowsObjectID.clear();
		// Each selected view row is turned into a model row through the sorter, then into the row
		// control with that index; rows with no control are skipped. An empty selection leaves the
		// set empty.
		Vector controls = getTableControls();
		for (int viewRow : getSelectedRows()) {
			TableRowControl control = StorageFunctions.searchRowControl(controls, convertToModelRow(viewRow));
			if (control != null) {
				currentSelectedRowsObjectID.add(control.getObjectID());
			}
		}
	}
	
	/**
	 * Selects again the rows of the objects whose IDs were kept, in the frame showing the table.
	 */
	public void restoreSelection(XIVAbstractInternalFrameWithTable frame) {
		// The previous flag is kept and put back, so a caller that already ignores selection
		// events still does after this returns.
		boolean wasIgnoring = ignoreSelectionEvents;
		ignoreSelectionEvents = true;
		clearSelection();
		Vector controls = getTableControls();
		for (int i = 0; controls != null && i < controls.size(); i++) {
			TableRowControl control = (TableRowControl) controls.get(i);
			// Controls with a negative real index are skipped; every control whose ID was kept is
			// selected, even when several share an ID.
			if (control.getRealIndex() >= 0 && currentSelectedRowsObjectID.contains(control.getObjectID())) {
				int viewRow = convertToViewRow(control.getRealIndex());
				// Rows outside the current view are skipped.
				if (viewRow >= 0 && viewRow < getRowCount()) {
					addRowSelectionInterval(viewRow, viewRow);
				}
			}
		}
		ignoreSelectionEvents = wasIgnoring;
	}
	
	/**
	 * Builds the controls of the table's rows again after the state of its groups changed (a
	 * group opened or closed), and repaints.
	 */
	public void refreshTreeControllersState() {
		CustomTreeController controller = getTreeController();
		// Only an AbstractTreeController can rebuild its controls; other controllers are just
		// repainted.
		if (controller instanceof AbstractTreeController) {
			((AbstractTreeController) controller).rebuildControls();
		}
		repaint();
	}
	
	/**
	 * The controller of the table's rows: the one given, else the model's, else the one of the
	 * table name.
	 */
	private CustomTreeController getTreeController() {
		if (treeController != null)
			return treeController;
		XIVTableModel model = getXIVTableModel();
		if (model != null && model.getTreeController() != null)
			return model.getTreeController();
		// With neither controller set, a new manager for the table name is made on each call.
		return new LegacyTreeControlManager(getTableName());
	}
	
	private Vector getTableControls() {
		return getTreeController().getTableControls();
	}
	
	private XIVTableModel getXIVTableModel() {
		if (getModel() instanceof XIVTableModel)
			return (XIVTableModel) getModel();
		// Unwraps one sorter level to reach the XIVTableModel beneath it.
		if (getModel() instanceof XIVTableSorter && ((XIVTableSorter) getModel()).getTableModel() instanceof XIVTableModel)
			return (XIVTableModel) ((XIVTableSorter) getModel()).getTableModel();
		return null;
	}
	
	private int convertToModelRow(int viewRow) {
		// Without a sorter, view and model rows are the same.
		return getModel() instanceof XIVTableSorter ? ((XIVTableSorter) getModel()).modelIndex(viewRow) : viewRow;
	}
	
	private int convertToViewRow(int modelRow) {
		return getModel() instanceof XIVTableSorter ? ((XIVTableSorter) getModel()).viewIndex(modelRow) : modelRow;
	}

}
