/*
 * Internal frame showing the LUN allocation matrix: one column per host, named from column 0 of
 * the host object table, and one row per LUN index. setVisible triggers refreshTable, which
 * rebuilds the matrix data only when hosts, volumes or associations changed, and rebuilds the
 * table model through configureTable only when the data differs or a host changed. Table, viewport
 * and content pane are created lazily in initialize, and the popup listener is attached afterwards
 * because it needs the table. Selection changes drive setButtonsState, which enables the toolbar
 * button and the "Map Volumes to This Host" item; both of those, a double click and
 * performAction(15) open the selected host's mapping.
 */
package com.obtaren.forms;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Menu.XIVMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Table.XIVLunTableModel;
import com.obtaren.common.XIVComponents.Table.XIVTableFrame;
import com.obtaren.common.XIVComponents.XIVBorderCellRenderer;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVLinesBorder;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.snapshot.SnapshotsTrees;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class LUNsFrame extends JInternalFrame implements ActionListener{
	private static final long serialVersionUID=10L;
	private static final Logger log = Logger.getLogger(LUNsFrame.class);
	private XIVTableFrame jContentPane=null;
	private JTable jLunTable=null;
	private JViewport jLunViewport=null;
	private XIVLunTableModel lunTableModel = null;
	private XIVPopupMenu lunMenu;
	private XIVMenuItem menuItemModify=null;
	/**
	 * Set when a refresh finds the frame not in focus; setVisible then keeps the frame hidden.
	 */
	private boolean notInFocus=false;	
	private String title;	

	public LUNsFrame(){
		super();
		title = "LUN Allocation";
		initialize();
	}
	

	/**
	 * setContentPane must run before createPopUp, because building the content pane is what
	 * creates jLunTable, which the popup listener is added to.
	 */
	private void initialize() {
		setTitle(title);
		setContentPane(getJContentPane());
		setBorder(XIVLayout.emptyBorder);
		createPopUp();
		configureHotKeys();
	}
	
	private void configureHotKeys(){
	}
	/**
	 * Replaces the model on each rebuild. The rows are two past the highest used LUN index, capped
	 * by the system's LUN limit: with index 5 and a limit of 512 there are 7 rows, one of them
	 * empty past the last used slot.
	 */
	private void configureTable(){
		Vector theColumns = getColumns();
		int rowsCount = Math.min(XIVState.getCurrentSystem().getMaxLunIndex() + 2,XIVState.getCurrentSystem().getSysDefs().getMaxLuns()) ;
		lunTableModel = new XIVLunTableModel(theColumns,rowsCount);
		jLunTable.setModel(lunTableModel);
	
		for (int i = 0; i < jLunTable.getColumnModel().getColumnCount(); i++) {
			jLunTable.getColumnModel().getColumn(i).setPreferredWidth(120);
		}
		
		XIVBorderCellRenderer[] borderRenderer = new XIVBorderCellRenderer[theColumns.size()];
		TableCellRenderer[] cellRenderer = new DefaultTableCellRenderer[theColumns.size()];
		
		// Each column gets its own cell renderer and header renderer; a renderer set on the column
		// model is not reset by the new model installed above.
		for(int i=0;i<theColumns.size();i++){
			borderRenderer[i] = new XIVBorderCellRenderer(new LegacyTreeControlManager(""));
			borderRenderer[i].setColumnBorder(BorderFactory.createCompoundBorder(new XIVLinesBorder( XIVImages.tableGrpBorder[0],
	                new Insets(0, 0, 1, 1)),XIVLayout.cellEmptyBorderWGaps));
			borderRenderer[i].setHorizontalAlignment(JLabel.LEFT);
			jLunTable.getColumnModel().getColumn(i).setCellRenderer(borderRenderer[i]);
			
			//Set the header
			cellRenderer[i]=new DefaultTableCellRenderer(){
				private static final long serialVersionUID=10L;
				
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column){
					setForeground(table.getTableHeader().getForeground());
					setBackground(table.getTableHeader().getBackground());
					setFont(table.getTableHeader().getFont());
					setValue(value);
					setHorizontalAlignment(JLabel.CENTER);
					setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
					// The header value is used as the tooltip without a null check, so each host
					// name must be non-null.
					setToolTipText(value.toString());
					return this;
				}
				
				public Dimension getPreferredSize(){
					return XIVLayout.lunsHeaderDimension;
				}
				
				public void paintComponent(Graphics g){
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					super.paintComponent(g2d);
				}
				
			};
			jLunTable.getColumnModel().getColumn(i).setHeaderRenderer(cellRenderer[i]);
			
			
		}
						
		jContentPane.updateRowHeader(jLunTable);

	}
	private XIVTableFrame getJContentPane(){
		
		if(jContentPane == null){
			jContentPane = new XIVTableFrame(title,getJViewPort(),1);
		}

			
	return jContentPane;
		
	}
	
	public void adjustTableHeight(){
		jContentPane.adjustTableHeight();
	}
		
	private void createPopUp(){
		lunMenu = new XIVPopupMenu(1,0);
		menuItemModify =  new XIVMenuItem("Map Volumes to This Host");
    	menuItemModify.addActionListener(this);
    	lunMenu.add(menuItemModify);
    	MouseListener popupListener = new PopupListener();
    	jLunTable.addMouseListener(popupListener);
    	
	}
	
	/**
	 * Mapping is blocked for the default map: when no column is selected defaultMap stays true, so
	 * the toolbar button and menu item are disabled. Field 18 of the selected host's row holds its
	 * map name. Only enabledOneRow is read here.
	 */
	private void setButtonsState(boolean enabledOneRow,boolean enabledManyRows){
		
		boolean defaultMap=true;
		if(jLunTable.getSelectedColumn()>=0){
		String hostMap = (String)
	                ((Vector)XIVState.getCurrentSystem().getHosts().getS_objectTable().get(jLunTable.getSelectedColumn())).get(18);
	        defaultMap = hostMap.equals(XIVState.getCurrentSystem().DEFAULT_MAP_NAME);
		}
		XIVToolBarActions.getJLUNsToolBar().setEnabled(0, (enabledOneRow && !defaultMap));
		menuItemModify.setEnabled(enabledOneRow && !defaultMap);
		XIVToolBarActions.getJLUNsToolBar().repaint();
	}


	/**
	 * Refreshes before showing; if the refresh found the frame not in focus, the request is turned
	 * into a hide.
	 */
	public void setVisible(boolean isVisible){
		if(isVisible){
			refreshTable();
		}
		if(notInFocus){
			isVisible = false;
		}
		super.setVisible(isVisible);
	}
	
	
	/**
	 * Comparing the freshly fetched matrix with the stored one means an unchanged matrix skips the
	 * rebuild. With no host change, equal data and no mode change it returns early, leaving the
	 * buttons and the change flags as they were.
	 */
	private void refreshTable(){
		
		if(XIVPortal.getPortalPanel().isSkinDark()){
			log.debug("Dark Mode - Ignore Refresh");
			return;
		}
		
		if(!XIVDesktop.getInstance().isFrameInFocus(XIVLayout.LUNS_FRAME)){
			notInFocus = true;
			return;
		}
		
		notInFocus = false;
		
		boolean hostChanged = XIVState.getCurrentSystem().isHostChangedInHosts() || XIVState.getCurrentSystem().getHosts().isObjectChanged();				
		boolean volumeChanged = XIVState.getCurrentSystem().getVolumes().isObjectChanged();		
		boolean associationsChanged = XIVState.getCurrentSystem().getAssociations().isObjectChanged();
		log.debug("hostChanged? " + hostChanged + ", volumeChanged? " + volumeChanged + ", associationsChanged? " + associationsChanged);
		if(hostChanged || volumeChanged || associationsChanged){
			log.debug("Change that may influence the matrix - rebuild matrix");
			XIVState.getCurrentSystem().setTempLunTable(StorageFunctions.getTableData(XIVState.getCurrentSystem(), "luns_list ",
					"LUNS_GET"));
		}
		
		if(hostChanged || !StorageUtil.compare2DVector(XIVState.getCurrentSystem().getTempLunTable(), XIVState.getCurrentSystem().getLunTable())){
			log.debug("Change in host or matrix - refresh table");
			//Matrix or access changed - refresh and set the changed flag
           XIVState.getCurrentSystem().setLunTable(XIVState.getCurrentSystem().getTempLunTable());
           configureTable();
	       XIVState.getCurrentSystem().setHostChangedInHosts(false);
	       // Marks the matrix as changed for other views, after the host change flags are cleared
	       // here.
	       XIVState.getCurrentSystem().setHostChangedInMatrix(true);
	       XIVState.getCurrentSystem().getHosts().setObjectChanged(false);
		}else if(!XIVPortal.isModeChanged()){
		   return;
        }
		
		setButtonsBasedOnSelection();
        XIVPortal.setModeChanged(false);
        SnapshotsTrees.rebuildSnapshotsTreeDataModels();
        XIVState.getCurrentSystem().getVolumes().setObjectChanged(false);
        XIVState.getCurrentSystem().getAssociations().setObjectChanged(false);
	}
	/**
	 * Only action 15 is handled; any other code is logged as an error.
	 */
	public void performAction(int action){
		
		switch(action){
			case 15:{
				openHostLuns();
			}break;
			default:{
				log.error("Invalid action " + action);
			}
		}
		
	}
	
	 private void openHostLuns() {
		 StorageFunctions.goToMappingAndAddMapIfNeeded(jLunTable.getSelectedColumn(),this);
	 }
	 
	 
	private JViewport getJViewPort() {
		if(jLunViewport == null){
		
			// The viewport draws the matching slice of the portal background, shifted by the table
			// offsets plus 40, then fills it with the table background color, because the table
			// itself is transparent.
			jLunViewport = new JViewport(){
				private static final long serialVersionUID=10L;
				
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(XIVImages.portalBG,0,0,getWidth(),getHeight(),XIVMachineLayout.tablesShiftX+40,
							XIVMachineLayout.tablesShiftY,XIVMachineLayout.tablesShiftX+40 + getWidth(),
							XIVMachineLayout.tablesShiftY+ getHeight(),this);
					g.setColor(XIVImages.tableBGColor);
					g.fillRect(0,0,getWidth(),getHeight());
				}		
			};
			jLunViewport.setView(getJTable());

		}
		return jLunViewport;
	}

	/**
	 * Selecting a single column enables mapping; an empty selection or several columns disable it.
	 */
	private void setButtonsBasedOnSelection(){
		if(jLunTable.getSelectedRowCount() == 0){
			setButtonsState(false,false);
		}else if(jLunTable.getSelectedColumnCount() ==1){
			setButtonsState(true,true);
		}else{
			setButtonsState(false,true);
		}
	}
	
	private JTable getJTable() {
		
		if(jLunTable == null){
			lunTableModel = new XIVLunTableModel();
			jLunTable = new JTable(lunTableModel){
				private static final long serialVersionUID = 10L;
				
				// Cells are opaque only when selected, so unselected cells let the viewport
				// background show. Every cell value is cast to String, and an empty value clears
				// the tooltip.
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column){
					Component c = super.prepareRenderer(renderer,row,column);
					if(c instanceof JComponent){
						((JComponent)c).setOpaque(isCellSelected(row,column));
						String value = (String)getValueAt(row,column);
						if(value.length()>0){
							((JComponent)c).setToolTipText(value);
						}else{
							((JComponent)c).setToolTipText(null);
						}
					}
					return c;
				}
		
				
				public void paintComponent(Graphics g){
					Graphics2D g2d = (Graphics2D)g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					super.paintComponent(g2d);
				}
			};
			jLunTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jLunTable.setOpaque(false);
			jLunTable.setSelectionBackground(XIVImages.selectedBG);
	    	jLunTable.setSelectionForeground(Color.black);
			jLunTable.setRowHeight(21);
			jLunTable.setFont(XIVImages.tableRowFont);
			jLunTable.setIntercellSpacing(XIVLayout.emptyDimension);
			// Turning cell selection off and column selection back on makes a click select a whole
			// host column; with single selection at most one host is selected.
			jLunTable.setCellSelectionEnabled(false);			
			jLunTable.setColumnSelectionAllowed(true);
			jLunTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jLunTable.setFocusable(false);

			jLunTable.addMouseListener(new MouseAdapter(){
				
				public void mouseReleased(MouseEvent e){
					log.debug("Lun mouseReleased()");
					setButtonsBasedOnSelection();
				}
				public void mouseClicked(MouseEvent e) {
					// Mode 1 ignores double clicks; otherwise the enabled state of the menu item
					// decides whether the mapping opens, so the default-map rule applies here as
					// well.
					if(XIVState.getCurrentSystem().getMode() == 1) return;
	            	if(e.getClickCount()==2){
	            		if (menuItemModify.isEnabled()){
	            			openHostLuns();
	            		}
	            	}
	            	
	            }
			});
				
			jLunTable.getTableHeader().setReorderingAllowed(false);
			jLunTable.getTableHeader().setResizingAllowed(false);
			jLunTable.getTableHeader().setForeground(XIVImages.tableHeaderFG);
			jLunTable.getTableHeader().setBackground(XIVImages.tableHeaderBG);
			jLunTable.getTableHeader().setFont(XIVImages.tableHeaderFont);
		}
		return jLunTable;
	}
	
	private Vector getColumns(){
		
		Vector<String> columnsNames = new Vector<String>();
		for(int i=0;i< XIVState.getCurrentSystem().getHosts().getSize();i++){
			columnsNames.add((String)((Vector)XIVState.getCurrentSystem().getHosts().getS_objectTable().get(i)).get(0));
		}
		return columnsNames;
	}

	
	/**
	 * Checks for a popup trigger on both press and release, since platforms differ on which event
	 * carries it. A right click on an unselected cell selects it first, so the menu acts on the
	 * clicked host.
	 */
	class PopupListener extends MouseAdapter{
		   	   public void mousePressed(MouseEvent e) {
		           maybeShowPopup(e);
		       }
		      
		       public void mouseReleased(MouseEvent e) {
		             maybeShowPopup(e);
		       }
		      
				private void maybeShowPopup(MouseEvent e) {
		           if (e.isPopupTrigger()) {
		                   int clickedRow = jLunTable.rowAtPoint(e.getPoint());
		                   int clickedCol = jLunTable.columnAtPoint(e.getPoint());
		                   if (!jLunTable.isCellSelected(clickedRow, clickedCol)){
		                          jLunTable.changeSelection(clickedRow, clickedCol, false, false);
		                          setButtonsState(true,true);
		                   }
		                   lunMenu.show(e.getComponent(),
		                                      e.getX(), e.getY());
		           }
		 }
	}


	/**
	 * The menu item is matched by its text, so the label here must match the one given in
	 * createPopUp.
	 */
	public void actionPerformed(ActionEvent event) {
		JMenuItem itemSelected = (JMenuItem)event.getSource();
		log.debug(itemSelected.getText());
		if(itemSelected.getText().equals("Map Volumes to This Host")){
			openHostLuns();
		}		
		
	}
}
