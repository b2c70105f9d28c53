/*
 * Pops up a Swing search box that matches typed text against connected system names, the rows of
 * internal frames and mirroring or migration targets, and lists the hits in a two-column table
 * shown below the box. Typing restarts a 450 ms one-shot timer that calls refreshTable, and the
 * first refresh also starts a 3-second repeating timer that rebuilds the list only when the hits
 * change. The field results always holds one entry per table row, separators included, so a row
 * index from the table can be used directly as an index into results. Choosing a row goes through
 * handleRowClicked, which switches to the matching system, frame or dialog, and then doClose
 * clears everything and hides the panel.
 */
package com.obtaren.common.search;

import com.obtaren.UserActionsLogger;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.StatusBarDrawer;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Table.XIVTableModel;
import com.obtaren.common.XIVComponents.Tree.LegacyTreeControlManager;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVVerticalScrollBar;
import com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI;
import com.obtaren.common.XIVComponents.scrollbar.XIVScrollBarUI;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.search.components.SearchPanel;
import com.obtaren.common.search.components.SearchSeparator;
import com.obtaren.common.search.components.northPanel.SearchComboBox;
import com.obtaren.common.search.components.northPanel.SearchFieldPanel;
import com.obtaren.common.search.components.northPanel.SearchText;
import com.obtaren.common.search.components.resultsPanel.ResizeableSearchResultsPanel;
import com.obtaren.common.search.components.resultsPanel.SearchResultsList;
import com.obtaren.common.search.components.resultsPanel.SearchScrollPane;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.XIVScrollBarUIImages;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.MirrorUtils;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Stacks the search box on layer 1 above the results panel on layer 0 in one JLayeredPane, so the
 * results panel can be added and removed without disturbing the box. Both panels are bound to this
 * pane's size, which refreshResultsLayer shrinks or grows with the number of rows.
 */
@Deprecated
public class XIVSearchPanel extends JLayeredPane{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVSearchPanel.class);
	/**
	 * Higher layers paint over lower ones in a JLayeredPane, so the search box stays on top of the
	 * results list.
	 */
	private static final int LAYER_SEARCH = 1;	
	private static final int LAYER_RESULTS = 0;	
	/**
	 * Caps how many frame and target hits refreshTable collects in one pass; machine hits and
	 * separators are added before the cap is checked.
	 */
	public static final int MAX_SEARCH_RESULTS = 1000;

	/**
	 * Hit area of the "show results" label, recorded on every paint of either buttons panel, so it
	 * holds the geometry from whichever panel painted last.
	 */
	private Rectangle showMoreLabelRect = null;
	/**
	 * Shared by both buttons panels and getCursor, so hovering over the label switches the colour
	 * and the cursor together.
	 */
	private boolean isMouseOverLabel = false;
	private static final String SHOW_IN_TABLE_LABEL_TEXT = "Show results from all systems...";

	/**
	 * Typing debounce: SearchListener restarts this timer on each insert or removal, so the forced
	 * refresh runs only 450 ms after the last keystroke. The constructor makes it non-repeating.
	 */
	private Timer timer = new Timer(450, new ActionListener() {@Override
	public void actionPerformed(ActionEvent e){refreshTable(true);}});

	/**
	 * Keyed by the id of the frame visible when the search runs; each value lists frame ids to
	 * search, in order, so hits from earlier frames come first in the list. A visible frame with
	 * no entry is searched on its own, and keys 11 and 12 are also used directly for the
	 * connectivity view.
	 */
	private static final Map<Integer, List<Integer>> searchOrderMap = new HashMap<Integer, List<Integer>>();
	static {
		searchOrderMap.put(9, Arrays.asList(9, 10, 7, 8, 3, 32, 24, 11, 12, 16)); 
		searchOrderMap.put(10, Arrays.asList(10, 7, 9, 11, 3, 32, 8, 12, 16, 24)); 
		searchOrderMap.put(7, Arrays.asList(7, 9, 10, 11, 8, 3, 32, 12, 16, 24)); 
		searchOrderMap.put(19, Arrays.asList(7, 9, 10, 11, 8, 3, 32, 12, 16, 24)); 
		searchOrderMap.put(8, Arrays.asList(8, 7, 9, 10, 11, 3, 32, 12, 16, 24)); 
		searchOrderMap.put(18, Arrays.asList(8, 7, 9, 10, 11, 3, 32, 12, 16, 24)); 
		searchOrderMap.put(3, Arrays.asList(3, 32, 7, 8, 16, 24, 9, 10, 11, 12)); 
		searchOrderMap.put(4, Arrays.asList(3, 32, 7, 8, 16, 24, 9, 10, 11, 12)); 
		searchOrderMap.put(23, Arrays.asList(3, 32, 7, 8, 16, 24, 9, 10, 11, 12)); 
		searchOrderMap.put(27, Arrays.asList(3, 32, 7, 8, 16, 24, 9, 10, 11, 12)); 
		searchOrderMap.put(24, Arrays.asList(3, 32, 7, 8, 16, 24, 9, 10, 11, 12)); 
		searchOrderMap.put(11, Arrays.asList(11, 7, 8, 9, 10, 3, 32, 12, 16, 24)); 
		searchOrderMap.put(12, Arrays.asList(12, 7, 11, 8, 9, 10, 3, 32, 16, 24)); 
		searchOrderMap.put(0, Arrays.asList(11, 7, 8, 9, 10, 3, 32, 12, 16, 24)); 
		searchOrderMap.put(16, Arrays.asList(16, 3, 32, 7, 9, 10, 8, 11, 12, 24)); 
		searchOrderMap.put(17, Arrays.asList(16, 3, 32, 7, 9, 10, 8, 11, 12, 24)); 
		searchOrderMap.put(14, Arrays.asList(9, 10, 7, 8, 3, 32, 24, 11, 12, 16)); 
		searchOrderMap.put(33, Arrays.asList(9, 10, 7, 8, 3, 32, 24, 11, 12, 16)); 
		searchOrderMap.put(13, Arrays.asList(9, 10, 7, 8, 3, 32, 24, 11, 12, 16)); 
		searchOrderMap.put(13, Arrays.asList(9, 10, 7, 8, 3, 32, 24, 11, 12, 16)); 
		searchOrderMap.put(1, Arrays.asList(9, 10, 7, 8, 3, 32, 24, 11, 12, 16)); 
		searchOrderMap.put(32, Arrays.asList(32, 3, 7, 8, 16, 24, 9, 10, 11, 12)); 
	}
	
	/**
	 * Object types to gather per frame id when searching other systems in addOtherSystemsResults;
	 * a frame id missing here yields null from get.
	 */
	private static final Map<Integer, List<ObjectType>> frameToObjectTypesMap = new HashMap<Integer, List<ObjectType>>();
	static {
		frameToObjectTypesMap.put(XIVLayout.POOLS_FRAME, Arrays.asList(ObjectType.POOL)); 
		frameToObjectTypesMap.put(XIVLayout.VOLUMES_BY_POOLS_FRAME, Arrays.asList(ObjectType.VOLUME)); 
		frameToObjectTypesMap.put(XIVLayout.VOLUMES_FRAME, Arrays.asList(ObjectType.VOLUME)); 
		frameToObjectTypesMap.put(XIVLayout.VOL_IN_TREE_FRAME, Arrays.asList(ObjectType.VOLUME)); 
		frameToObjectTypesMap.put(XIVLayout.CONSISTENCY_FRAME, Arrays.asList(ObjectType.CG));
		frameToObjectTypesMap.put(XIVLayout.CG_IN_TREE_FRAME, Arrays.asList(ObjectType.CG)); 
		frameToObjectTypesMap.put(XIVLayout.HOSTS_FRAME, Arrays.asList(ObjectType.HOST, ObjectType.CLUSTER)); 
		frameToObjectTypesMap.put(XIVLayout.HOSTS_CONN_FRAME, Arrays.asList(ObjectType.PORT)); 
		frameToObjectTypesMap.put(XIVLayout.MAP_LUNS_FRAME, Arrays.asList(ObjectType.HOST, ObjectType.CLUSTER)); 
		frameToObjectTypesMap.put(XIVLayout.HOSTS_MAPPINGS_FRAME, Arrays.asList(ObjectType.HOST, ObjectType.CLUSTER)); 
		frameToObjectTypesMap.put(XIVLayout.IP_INTERFACE_FRAME, Arrays.asList(ObjectType.HOST, ObjectType.CLUSTER)); 
		frameToObjectTypesMap.put(XIVLayout.MIRROR_FRAME, Arrays.asList(ObjectType.MIRROR));
		frameToObjectTypesMap.put(XIVLayout.DATA_MIGRATION_FRAME, Arrays.asList(ObjectType.DATA_MIGRATION));
		frameToObjectTypesMap.put(0, Arrays.asList(ObjectType.MIRROR, ObjectType.DATA_MIGRATION)); 
		frameToObjectTypesMap.put(XIVLayout.USERS_GROUPS_FRAME, Arrays.asList(ObjectType.USER, ObjectType.USER_GROUP)); 
		frameToObjectTypesMap.put(XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME, Arrays.asList(ObjectType.PERF_CLASS_GROUP, ObjectType.HOST)); 
	}
	
	/**
	 * Reverse lookup giving the frame that should open for a found object's type;
	 * addOtherSystemsResults uses it to set each hit's frame id and falls back to the searched
	 * frame when a type has no entry.
	 */
	public static final Map<ObjectType, Integer> objectTypeToFrameMap = new HashMap<ObjectType, Integer>();
	static {
		objectTypeToFrameMap.put(ObjectType.HOST, XIVLayout.HOSTS_FRAME);
		objectTypeToFrameMap.put(ObjectType.CLUSTER, XIVLayout.HOSTS_FRAME);
		objectTypeToFrameMap.put(ObjectType.PORT, XIVLayout.HOSTS_CONN_FRAME);
		objectTypeToFrameMap.put(ObjectType.USER, XIVLayout.USERS_GROUPS_FRAME);
		objectTypeToFrameMap.put(ObjectType.USER_GROUP, XIVLayout.USERS_GROUPS_FRAME);
		objectTypeToFrameMap.put(ObjectType.VOLUME, XIVLayout.VOLUMES_BY_POOLS_FRAME);
		objectTypeToFrameMap.put(ObjectType.CG, XIVLayout.CONSISTENCY_FRAME);
		objectTypeToFrameMap.put(ObjectType.POOL, XIVLayout.POOLS_FRAME);
		objectTypeToFrameMap.put(ObjectType.MIRROR, XIVLayout.MIRROR_FRAME);
		objectTypeToFrameMap.put(ObjectType.DATA_MIGRATION, XIVLayout.DATA_MIGRATION_FRAME);
		objectTypeToFrameMap.put(ObjectType.PERF_CLASS_GROUP, XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME);
		objectTypeToFrameMap.put(ObjectType.TARGET, 0);
		objectTypeToFrameMap.put(ObjectType.SNAPSHOT_GROUP, XIVLayout.CONSISTENCY_FRAME);
	}

	private JPanel jPanelSearch;
	private JPanel northPanel;
	private JPanel jPanelResults;
	private JPanel jPanelButtonsResultsPanel;
	private JPanel jPanelButtonsSearchPanel;
	private JTextField jTextSearch;
	private SearchResultsList jListResults;
	private XIVTableModel dataModel;
	private JScrollPane jScrollPaneResults;
	/**
	 * Parallel to the table model rows: entry i is the SearchResult drawn in row i, separators
	 * included.
	 */
	private ArrayList<SearchResult> results;	
	private Timer timerRefreshResult;
	/**
	 * Kept across table rebuilds so the same result can be reselected after the list is refilled.
	 */
	private SearchResult lastSelectedResult;
	/**
	 * True until the first refresh after construction or after resetSearch; that refresh starts
	 * the periodic timer.
	 */
	private boolean isFirstRun;

	/**
	 * One listener instance is attached to the pane, the text field, the scroll pane and the
	 * table, so focus moving among them can be recognised as staying inside the panel.
	 */
	private FocusListener focusListener = new SearchPanelFocusListener();
	/**
	 * Row of the last separator in the table, or -1 when there is none; mouse and key handlers use
	 * it to avoid selecting that row.
	 */
	private int separatorIndex;

	/**
	 * The periodic refresh timer is only created here; it does not start until the first
	 * refreshTable call.
	 */
	public XIVSearchPanel(){
		isFirstRun = true;
		timerRefreshResult = new Timer(3000, new ResultsRefresh());
		timer.setRepeats(false);
		initialize();

	}

	/**
	 * Only the search layer is added now; the results panel is created through bindSize but is
	 * added by refreshResultsLayer once there are rows to show.
	 */
	private void initialize(){

		setOpaque(false);
		// 261 pixels is the full height, which fits eight result rows; refreshResultsLayer shrinks
		// it for fewer rows.
		this.setSize(400, 261);
		this.add(getJPanelSearch(), LAYER_SEARCH, 0);
		ViewUtils.bindSize(this, getJPanelSearch());
		ViewUtils.bindSize(this, getJPanelResults());	
		addFocusListener(focusListener);

	}
	
	/**
	 * Lazily builds one of two buttons panels, one for the search box and one for the results
	 * panel, each painting the "show results" label. The flag picks which cached field is read and
	 * filled, so each panel is created at most once.
	 */
	private JPanel getJPanelButtons(boolean resultsPanel) {
		JPanel jPanelButtons = resultsPanel ? jPanelButtonsResultsPanel : jPanelButtonsSearchPanel;
		if (jPanelButtons == null) {
			jPanelButtons = new JPanel(){	
				@Override
				public void paint(Graphics g) {
					ViewUtils.enableAntiAliasing((Graphics2D) g);
					super.paint(g);
					// The label sits at x 10 in the results panel and at x 3 in the search box,
					// and is nudged down by 2 or 5 pixels respectively.
					int x = this == jPanelButtonsResultsPanel ? 10 : 3;
					// Paint the label
					g.setFont(XIVFonts.font3_bold_2);
					g.setColor(isMouseOverLabel ? StatusBarDrawer.moreLabelColorHighlight : StatusBarDrawer.moreLabelColor);
					int textY = ViewUtils.getVerticalYForTextCenter(getHeight(), g.getFontMetrics());
					textY += this == jPanelButtonsResultsPanel ? 2 : 5;
					String text = SHOW_IN_TABLE_LABEL_TEXT;
					g.drawString(text, x, textY);
					// The rectangle starts 10 pixels above the baseline with the text's width and
					// font height; mouseMoved hit-tests against it.
					showMoreLabelRect = new Rectangle(x, textY - 10, g.getFontMetrics().stringWidth(text), g.getFontMetrics().getHeight());
				}

			};
			
			jPanelButtons.setOpaque(false);
			jPanelButtons.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
			jPanelButtons.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					// Both panels are repainted because the hover flag is shared and either may be
					// showing the label.
					isMouseOverLabel = showMoreLabelRect != null && showMoreLabelRect.contains(e.getPoint());
					// Both panels are non-null by the time the mouse can move, since initialize
					// builds the search panel and the results panel, each of which creates its
					// buttons panel.
					jPanelButtonsSearchPanel.repaint();
					jPanelButtonsResultsPanel.repaint();
				}
			});
			
			jPanelButtons.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					showResultsInTable();
				}
			});
				
			// Height 18 under the results and 21 under the search box; the width of 10 is
			// stretched by the BorderLayout SOUTH slot.
			XIVMachineLayout.setComponentSize(jPanelButtons, new Dimension(10, resultsPanel ? 18 : 21));
			
			if (resultsPanel) {
				this.jPanelButtonsResultsPanel = jPanelButtons;
			} else {
				this.jPanelButtonsSearchPanel = jPanelButtons;
			}
		}
		return jPanelButtons;
	}
	
	@Override
	public Cursor getCursor() {
		if (isMouseOverLabel) {
			return XIVPreloadImages.HandCursor;
		} else {
			return super.getCursor();
		}
	}
	
	/**
	 * Returns the panel to its empty state: clears results, stops periodic refresh, empties the
	 * table and text, and hides the results layer. Scrolling to row 0 is done before the rows are
	 * removed, while a first row still exists.
	 */
	private void resetSearch(){
		results=new ArrayList<SearchResult>();
		timerRefreshResult.stop();
		if(dataModel.getRowCount()>0)jListResults.scrollRectToVisible(jListResults.getCellRect(0,0,true));
		dataModel.setRowCount(0);
		// Clearing non-empty text fires removeUpdate, which restarts the debounce timer; that
		// later refresh finds empty text and resets again.
		jTextSearch.setText("");
		refreshResultsLayer();		
		lastSelectedResult=null;
		isFirstRun = true;

	}

	/**
	 * Builds the search box: combo box on the left, text field in the centre, search icon on the
	 * right and the buttons panel below, all inside the north slot.
	 */
	private JPanel getJPanelSearch() {
		if (jPanelSearch == null) {
			jPanelSearch = new SearchPanel(new BorderLayout()) {					
					
				@Override
				protected void paintComponent(Graphics g) {
					// This calls getJPanelButtons(false), which returns the cached search-box
					// buttons panel created during getJPanelSearch.
					JPanel jPanelButtons = getJPanelButtons(false);
					if (jPanelButtons.isVisible()) {
						int xEnd = this.getWidth() - 0;
						int clWidth = XIVImages.searchBodyCL.getWidth(this);
						int crWidth = XIVImages.searchBodyCR.getWidth(this);
						int blWidth = XIVImages.searchBodyBL.getWidth(this);
						int brWidth = XIVImages.searchBodyBR.getWidth(this);
						int trWidth = XIVImages.searchBodyTR.getWidth(this);
						int blHeight = XIVImages.searchBodyBL.getHeight(this);
						int tHeight = XIVImages.searchBodyTL.getHeight(this);

						int cYStart = 5 + tHeight;
						// northPanel is assigned further down in this method, before the panel is
						// first painted.
						int bYStart = northPanel.getY() + jPanelButtons.getY() + jPanelButtons.getHeight();

						int ccXStart = 0 + clWidth;
						int bcXStart = 0 + blWidth;
						int trXStart = xEnd - trWidth;
						int crXStart = xEnd - crWidth;
						int brXStart = xEnd - brWidth;


						int cWidth = crXStart - ccXStart;
						int cHeight = bYStart - cYStart;

					}
					super.paintComponent(g);

				}
			};	

			jPanelSearch.setOpaque(false);
			jPanelSearch.setBorder(BorderFactory.createEmptyBorder(9, 15, 0, 15));

			northPanel= new JPanel(); 		
			northPanel.setLayout(new BorderLayout());
			northPanel.setOpaque(false);
			northPanel.add(new SearchComboBox(),BorderLayout.WEST);
			northPanel.add(getJPanelSearchField(), BorderLayout.CENTER);
			northPanel.add(new JLabel(XIVPreloadImages.searchIcon), BorderLayout.EAST);
			northPanel.add(getJPanelButtons(false), BorderLayout.SOUTH);
		
			jPanelSearch.add(northPanel, BorderLayout.NORTH);
		
				
			
		}
		return jPanelSearch;
	}

	/**
	 * Builds a new wrapper on each call; the text field inside is cached, and getJPanelSearch
	 * calls this once.
	 */
	private JPanel getJPanelSearchField() {
		JPanel jPanelSearchField = new SearchFieldPanel();
		jPanelSearchField.setLayout(new BorderLayout());
		jPanelSearchField.setOpaque(false);
		jPanelSearchField.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		XIVMachineLayout.setComponentSize(jPanelSearchField, SearchConstants.searchTextDimension);
		jPanelSearchField.add(getJTextSearch(), BorderLayout.CENTER);
		return jPanelSearchField;
	}

	/**
	 * The text field drives the search: document edits restart the debounce timer, keys navigate
	 * or choose a result, and losing focus outside the panel closes it.
	 */
	private JTextField getJTextSearch() {
		if (jTextSearch == null) {
			jTextSearch = new SearchText();
			jTextSearch.setOpaque(false);
			jTextSearch.setFont(SearchConstants.searchFont);
			jTextSearch.setForeground(SearchConstants.searchTextForeground);
			jTextSearch.getDocument().addDocumentListener(new SearchListener());
			jTextSearch.addKeyListener(new SearchKeyAdapter());
			jTextSearch.addFocusListener(focusListener);
			
			
		}
		return jTextSearch;
	}

	/**
	 * The results panel holds the scrollable table in the centre and its own buttons panel at the
	 * bottom.
	 */
	private JPanel getJPanelResults() {
		if (jPanelResults == null) {
			jPanelResults = new ResizeableSearchResultsPanel(new BorderLayout()) {
				
				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
				}
			};
			jPanelResults.setOpaque(false);
			jPanelResults.setBorder(BorderFactory.createEmptyBorder(0,8,8,8));
			jPanelResults.add(getJScrollPaneResults(),BorderLayout.CENTER);
			jPanelResults.add(getJPanelButtons(true),BorderLayout.SOUTH);
		}
		return jPanelResults;
	}

	/**
	 * Calls getJListResults first, so the table and its model exist before the scroll pane is
	 * sized from column 0's width.
	 */
	private JScrollPane getJScrollPaneResults() {
		if (jScrollPaneResults == null) {
			jScrollPaneResults = new SearchScrollPane(getJListResults().getColumnModel().getColumn(0).getWidth());

			jScrollPaneResults.setBorder(BorderFactory.createEmptyBorder());
			// Top and bottom viewport insets of 7 and 22 pixels keep rows clear of the rounded
			// edges; the 22 matches the bottom argument given to the vertical scroll bar.
			jScrollPaneResults.setViewportBorder(BorderFactory.createEmptyBorder(7, 0, 22, 0));
			XIVScrollBarUI searchUI = new XIVArrowsTogetherScrollBarUI(XIVScrollBarUIImages.ScrollBarTheme.Search, false);			
			jScrollPaneResults.setVerticalScrollBar(new XIVVerticalScrollBar(8, 22));
			jScrollPaneResults.getVerticalScrollBar().setUI(searchUI);			
			jScrollPaneResults.setOpaque(false);
			jScrollPaneResults.getViewport().setOpaque(false);
			jScrollPaneResults.getVerticalScrollBar().setOpaque(false);
			jScrollPaneResults.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
				}	
			});			
			jScrollPaneResults.addFocusListener(focusListener);
			jScrollPaneResults.setViewportView(getJListResults());

		}
		return jScrollPaneResults;
	}

	/**
	 * Creates the model and table together; dataModel stays null until this runs, which
	 * refreshResultsLayer checks for.
	 */
	private SearchResultsList getJListResults() {
		if(jListResults==null){
			dataModel=new XIVTableModel(new LegacyTreeControlManager(""));
			dataModel.setColumnIdentifiers(getListHeaders());
			jListResults=new SearchResultsList(dataModel, getColumnsAlignments());
			// Column 0 holds the icon and is fixed at 66 pixels; column 1 takes the rest.
			jListResults.setListColumnFixWidth(0, 66);
			
			jListResults.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// A single click opens the row. rowAtPoint returns -1 on empty space, and
					// doubleClicked then falls back to the selected row.
					int row = jListResults.rowAtPoint(e.getPoint());
					if(row != separatorIndex){//ignore clicks on the separator
						doubleClicked(row);
					}					
				}

				@Override
				public void mouseExited(MouseEvent e) {
					int row=jListResults.getSelectedRow();
					if(row>=0 && row<dataModel.getRowCount())jListResults.removeRowSelectionInterval(row, row);					
				}				
			});

			jListResults.addMouseMotionListener(new MouseMotionAdapter(){
				@Override
				public void mouseMoved(MouseEvent e) {
					// Hover selects the row under the pointer so a click or Enter acts on it.
					int row=jListResults.rowAtPoint(e.getPoint());
					// Clear the selection on the first visible row below the separator, never select the separator itself
					Rectangle rect = jListResults.getVisibleRect();
					int firstListResultsVisibleRow= jListResults.rowAtPoint(new Point(0 , rect.y)); 
					if(firstListResultsVisibleRow == row && separatorIndex > -1 && row > separatorIndex){
						jListResults.clearSelection();
					}						
					else if(row != separatorIndex){
						jListResults.setRowSelectionInterval(row, row);
					}						
				}
			});
			jListResults.addFocusListener(focusListener);
		}
		return jListResults;
	}

	/**
	 * Column 0 has an empty header because it shows only icons.
	 */
	private String[] getListHeaders(){
		String[] result;
		result=new String[2];
		result[0]="";//Image icon
		result[1]="Name";
		return result;
	}

	private int[] getColumnsAlignments(){
		int[] result;
		result=new int[2];
		result[0]=SwingConstants.CENTER;
		result[1]=SwingConstants.LEFT;
		return result;
	}

	/**
	 * Opens the result at the given row, or at the selected row when row is -1, then closes the
	 * panel. The index is used directly on results, which mirrors the table rows.
	 */
	private void doubleClicked(int row) {
		int selectedRow = row == -1 ? jListResults.getSelectedRow() : row;
		SearchResult result = results.get(selectedRow);
		handleRowClicked(result, this);
		
		doClose();
		
	}
	
	/**
	 * handle selected row opening the correct window and activate the user choice from the search
	 */
	public static void handleRowClicked(SearchResult result, Component refComp){
		// Machine rows carry the system name as their text; other rows carry it as the system they
		// were found on.
		String systemName = result.isMachine() ? result.getText() : result.getFoundOnSystem();
		SystemState system = SystemsManager.getInstance().getSystem(null, systemName);
		// A disconnected system cannot show its frames, so frame 0 is opened with a parameter that
		// points the connectivity view at that system instead.
		if(!system.isConnected()){
			//Open connectivity patch panel tab
			SystemConfiguration sysConfig = system.getSysConfig();
			Object frameParam = ConnectivityStage.createFrameParameterForSystemContainerView(sysConfig);
			XIVPortal.switchToFrame(0, frameParam);
			
		}
		else{
			if (result.isMachine()) {
				UserActionsLogger.appendText("Clicked on a machine row in search results");
				int indexOfSystem = SystemsManager.getInstance().getSystemIndexFromSystemName(null, result.getText());
				// -1 is passed as the second argument to switchToSystem together with the machine
				// frame id.
				XIVPortal.getInstance().switchToSystem(indexOfSystem, -1, XIVLayout.MACHINE_FRAME);
				XIVState.updateGeneralToolBar();	
			}	
			else {
				UserActionsLogger.appendText("Clicked on a frame row in search results");
				// Targets have no table row to select; they open the connectivity patch panel
				// dialog, with the boolean telling it whether this is a migration target.
				if (result.isMirrorTarget() || result.isDMTarget()) {
					String targetName = ((Target) result.getXIVObject()).getName();
					MirrorUtils.openConnectivityPatchPanelDialog(system, targetName, result.isDMTarget());				
					
				} else {
					// Only frames with a table can select a row, so for any other frame type the
					// click does nothing.
					XIVInternalFrame frame = XIVDesktop.getInstance().getFrameByID(result.getFrameId());
					if(frame instanceof XIVAbstractInternalFrameWithXTable){
						XIVAbstractInternalFrameWithXTable frameWithTable = (XIVAbstractInternalFrameWithXTable)frame;
						XIVPortal.switchToFrame(system.getMachineName(), result.getFrameId(), null);
						// The system's frame is switched to before selecting, so the row is looked
						// up in that system's table.
						frameWithTable.selectAndScrollToRow(result.getId());
					}
				}
					
			}

		}
	}
	
	/**
	 * Rebuilds the hit list in this order: matching systems, then frame hits in the order for the
	 * visible frame, then targets (moved before the frame hits in the connectivity view), with a
	 * separator row after the system hits. With mustRefresh false, as from the periodic timer, the
	 * table is left alone unless the hits changed.
	 */
	private void refreshTable(boolean mustRefresh) {
		if (isFirstRun) {
			timerRefreshResult.start();
			isFirstRun = false;
		}
		log.debug("refreshing search results table");
		int resultsCounter = 0;

		XIVInternalFrame frame = XIVDesktop.getInstance().getCurrentFrame();
		// With no active frame there is nothing to search, so the panel is reset.
		if(frame==null){//if there is no active frame
			resetSearch();
			log.debug("no active frame was found, stopping refresh...");
			return;
		}

		ArrayList<SearchResult> curResults = null;
		String searchValue = getJTextSearch().getText();

		// Whitespace-only text counts as empty, which also stops the periodic timer through
		// resetSearch.
		if(searchValue.trim().isEmpty()){
			resetSearch();
			log.debug("search value is empty, stopping refresh...");
			return;
		}
		
		// Add the machines results
		curResults = getMachines(searchValue);

		// Add the frames results
		int currentFrame = XIVDesktop.getInstance().getCurrentFrameVisible();
		boolean targetsFirst = false;
		List<Integer> searchFramesOrder = null;
		// Frame 0 is a shared view; only when it is the connectivity view are targets listed first
		// and a fixed frame order used, key 12 when it shows migrations and 11 otherwise.
		if (currentFrame == 0) {
			Object currentFrameParameter = XIVState.getCurrentFrameParameter();
			if (currentFrameParameter instanceof ConnectivityStage.ConnectivityFrameStarParameter) {
				targetsFirst = true;	
				if (((ConnectivityStage.ConnectivityFrameStarParameter) currentFrameParameter).isShowingDM()) {
					searchFramesOrder = searchOrderMap.get(12);
				} 
				else{
					searchFramesOrder = searchOrderMap.get(11);
				}
			}
		}
		
		boolean separatorAdded = false;
		// Frame 0 without a connectivity parameter leaves searchFramesOrder null, so only system
		// hits are shown.
		if (currentFrame > 0 || searchFramesOrder != null)
		{
			log.debug("trying to search for matching results for \"" + searchValue + "\" in frames");
			UserActionsLogger.appendText("Searching for text \"" + searchValue + "\"");
			// True when system hits exist and no separator follows them yet; the first group added
			// after them inserts the separator and clears it.
			boolean isFirst = curResults.size() > 0;

			List<SearchResult> targetSearchResults = getTargets(XIVState.getSelectedSystem(), searchValue);
			// Targets placed here are cleared from the list so the tail step after the frame loop
			// adds nothing more.
			if (targetsFirst && targetSearchResults.size() > 0) {
				if (curResults.size() > 0 && isFirst) {
					SearchResult separator = new SearchResult();
					separator.setSearchResultType(SearchResult.TYPE_SEPARATOR);
					curResults.add(separator);
					isFirst = false;
				}

				curResults.addAll(targetSearchResults);
				targetSearchResults.clear();
			}

			if (searchFramesOrder == null) {
				if (searchOrderMap.containsKey(currentFrame)) {
					searchFramesOrder = searchOrderMap.get(currentFrame);
				}
				else {
					searchFramesOrder = Arrays.asList(currentFrame);
				}
			}
			
			
			Set<SearchResult> foundObjects = new HashSet<SearchResult>();
			// The counter is recomputed after each frame from the list size, minus one when this
			// loop added a separator. Example: 3 system hits, a separator and 40 frame hits give
			// 44 - 1 = 43. The first frame is searched with the counter still 0.
			for (Iterator<Integer> iterator = searchFramesOrder.iterator(); iterator.hasNext() && resultsCounter < MAX_SEARCH_RESULTS; resultsCounter= curResults.size() - (separatorAdded ? 1 : 0)) {
				Integer frameId = iterator.next();
				XIVInternalFrame frameByID = XIVDesktop.getInstance().getFrameByID(frameId);
				// Brings the frame's table model up to date before its search runs.
				if(frameByID instanceof XIVAbstractInternalFrameWithXTable){
					((XIVAbstractInternalFrameWithXTable)frameByID).updateModelForNewSystem();
				}
				 
				 
				List<SearchResult> frameResult = frameByID.search(searchValue);
				if (frameResult!=null && frameResult.size()>0){
					if(curResults.size()>0 && isFirst){
						SearchResult separator = new SearchResult();
						separator.setSearchResultType(SearchResult.TYPE_SEPARATOR);
						curResults.add(separator);
						isFirst=false;
						separatorAdded = true;
					}
					// This iterator named results shadows the field results inside the loop.
					for (Iterator<SearchResult> results = frameResult.iterator(); results.hasNext();) {
						SearchResult searchResult = results.next();
						searchResult.setFrameId(frameId);
						 // Allow to return common objects which may be part of two different frames search
						if (!foundObjects.contains(searchResult) && !"Volume Set ".equals(searchResult.getText())) {
							foundObjects.add(searchResult);
						}
						else {
							results.remove();
						}
					}
					if (resultsCounter < MAX_SEARCH_RESULTS) {
					// Sorted by where the text matches before capping, so the earliest-matching
					// names survive the cut.
					Collections.sort(frameResult, new SearchComparator(searchValue));
						// Example: with the counter at 990, at most 10 of this frame's hits are
						// added.
						curResults.addAll(getSublistWithMaxSize(frameResult, MAX_SEARCH_RESULTS - resultsCounter));
					}
				}
			}

			if (targetSearchResults.size() > 0) {
				if (curResults.size() > 0 && isFirst) {
					SearchResult separator = new SearchResult();
					separator.setSearchResultType(SearchResult.TYPE_SEPARATOR);
					curResults.add(separator);
					isFirst = false;
				}
				
				// Targets left over here are the ones not placed first; they are appended last,
				// capped by the counter from the final loop step.
				curResults.addAll(getSublistWithMaxSize(targetSearchResults, MAX_SEARCH_RESULTS - resultsCounter));
			}
		}
		
		//should we update the table?
		if(mustRefresh || !areResultsTheSame(curResults)){	
			//save current selection
			lastSelectedResult=jListResults.getSelectedRow()<0? null : results.get(jListResults.getSelectedRow());
			
			separatorIndex = -1;
			int selectedIndex = -1;
			dataModel.setRowCount(0);
			results=curResults;

			int curIndex = 0;
			// Each result becomes one row; a separator fills both cells with SearchSeparator
			// markers, which the key handlers test for.
			for(SearchResult result:results){
				Vector<Object> row=new Vector<Object>();

				if (result.isSeparator()){
					row.add(new SearchSeparator());
					row.add(new SearchSeparator());
				}
				else{
					row.add(result.getIcon());
					row.add(result.getText());
				}
				dataModel.addRow(row);
				
				//keep the row index of the separator.
				if (result.isSeparator())
					separatorIndex = dataModel.getRowCount()-1;

				// Relies on SearchResult equality to find the previously selected hit among the
				// new ones.
				if(lastSelectedResult!=null && lastSelectedResult.equals(result)){
					selectedIndex = curIndex;
				}
				
				curIndex++;
			}

			if(selectedIndex != -1){
				jListResults.addRowSelectionInterval(selectedIndex, selectedIndex);
				jListResults.scrollRectToVisible(jListResults.getCellRect(selectedIndex,0,true));
			}
			refreshResultsLayer();
			log.debug("search was ended with total of " + results.size() + " results");
		}
		
	}

	/**
	 * Returns at most maxSize hits from the front. A list shorter than maxSize is returned itself,
	 * not copied; example: 5 hits with maxSize 3 give a new list of the first 3. A null list or a
	 * maxSize of 0 or less gives an empty list.
	 */
	private Collection<SearchResult> getSublistWithMaxSize(List<SearchResult> frameResult, int maxSize) {
		
		if (frameResult == null || maxSize <= 0) {
			return new ArrayList<SearchResult>(1);
		}
		
		if (frameResult.size() < maxSize) {
			return frameResult;
		}
		
		Collection<SearchResult> subList = new ArrayList<SearchResult>(maxSize);
		int counter = 0;
		for (Iterator<SearchResult> iterator = frameResult.iterator(); iterator.hasNext() && counter < maxSize; counter++) {
			SearchResult searchResult = iterator.next();
			subList.add(searchResult);
		}
		
		return subList;
	}

	/**
	 * Adds hits from every connected system other than the current one, checking each object type
	 * from the frames in search order only once per system, and stops as soon as maxResults hits
	 * have been added across all systems.
	 */
	private void addOtherSystemsResults(ArrayList<SearchResult> curResults, List<Integer> searchFramesOrder, String searchValue, int maxResults) {
		int resultsCounter = 0;
		for (SystemThread sysThread : SystemsManager.getInstance().getAllSystems()) {
			SystemState system = sysThread.getSystem();
			// Do not search system on which search was performed as it has already being performed
			if (!system.isConnected() || XIVState.isCurrentSystem(system)) {
				continue;
			}
			Set<ObjectType> alreadySearchedObjectType = new HashSet<ObjectType>();
			for (Iterator<Integer> iterator = searchFramesOrder.iterator(); iterator.hasNext();) {
				Integer frameId = iterator.next();
				List<ObjectType> objectTypeList = frameToObjectTypesMap .get(frameId);
				// frameToObjectTypesMap must have an entry for every frame id in
				// searchFramesOrder, since a missing one gives null here.
				for (ObjectType objectType : objectTypeList) {
					if (alreadySearchedObjectType.contains(objectType)) {
						continue;
					}
					alreadySearchedObjectType.add(objectType);
					Collection<XIVAbstractObject> objectsByTypeForSystem = ObjectsHelper.getObjectsByType(system, objectType);
					for (XIVAbstractObject xivObj : objectsByTypeForSystem) {
						if (xivObj.search(searchValue) && xivObj.getPresentationValue()!=null){
							SearchResult searchResult = new SearchResult();
							searchResult.setText(xivObj.getPresentationValue());
							searchResult.setXIVObject(xivObj);
							searchResult.setIcon(xivObj.getIcon());
							Integer searchResultFrameId = objectTypeToFrameMap.get(xivObj.getObjectTypeEnum());
							// The hit opens the frame mapped to its own type, or the frame being
							// searched when its type has no mapping.
							searchResult.setFrameId(searchResultFrameId == null ? frameId : searchResultFrameId);
							curResults.add(searchResult);
							if (++resultsCounter >= maxResults) {
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the results layer only when there are rows, and otherwise shows the label under the
	 * search box instead. Height is 261 for 8 or more rows and drops 22 pixels per missing row;
	 * example: 3 rows give 261 - 5 * 22 = 151.
	 */
	private void refreshResultsLayer() {		
		// Removing first keeps the results panel from being added twice to the pane.
		this.remove(getJPanelResults());
		int rows = dataModel == null ? 0 : dataModel.getRowCount();
		getJPanelButtons(false).setVisible(rows <= 0);
		if(rows>0){
			int newHeight = 261;
			if(rows<8){
				newHeight -= (8-rows)*22;

			}
			this.setSize(this.getWidth(), newHeight);
			getJPanelResults().setSize(getSize());
			this.add(getJPanelResults(), LAYER_RESULTS, 0);
			
		}
	    this.repaint();
	}

	/**
	 * Counts as unchanged when the sizes match and every old hit is in the new list; order is
	 * ignored, so a reordering alone does not trigger a rebuild.
	 */
	private boolean areResultsTheSame(ArrayList<SearchResult> curResults) {				
		if(results == null || results.size() != curResults.size()) return false;

		for(SearchResult result:results){
			if(!curResults.contains(result)) return false;	
		}

		return true;
	}

	/**
	 * Resets before hiding so the panel opens empty next time.
	 */
	private void doClose(){		
		resetSearch();
		LayersManager.getInstance().hideSearchPanel();
	}

	/**
	 * Lists systems whose name contains the text, ignoring case. Pattern.quote makes the text
	 * match literally, so characters such as dots or brackets carry no regex meaning.
	 */
	private ArrayList<SearchResult> getMachines(String value){
		ArrayList<SearchResult> resultsMachines = new ArrayList<SearchResult>();
		if(value.isEmpty()) return resultsMachines;
		log.debug("about to start searching for matching machines...");
		// Outside the all-systems frames the current system is left out, since its own frames are
		// searched separately.
		boolean ignoreCurrentMachine = !XIVPortal.isAllSystemsFrames() ;

		for (int i = 0; i < SystemsManager.getInstance().size(); i++)
		{
			SystemState machine = SystemsManager.getInstance().get(i).getSystem();
			String machineName = machine.getMachineName();
			SystemState currentSystem = XIVState.getCurrentSystem();
			if ((currentSystem == null || !machineName.equals(currentSystem.getMachineName()) || !ignoreCurrentMachine)
					&& Pattern.compile(Pattern.quote(value), Pattern.CASE_INSENSITIVE).matcher(machineName).find())
			{
				SearchResult result = new SearchResult();
				result.setText(machineName);				
				result.setSearchResultType(SearchResult.TYPE_MACHINE);
				result.setIcon(QuickSearchPanel.getMachineIcon(machineName));
				resultsMachines.add(result);
			}
		}
		log.debug(resultsMachines.size() + " were found and added to the result list");
		// Sorted by the position of the match in the name.
		Collections.sort(resultsMachines, new SearchComparator(value));
		return resultsMachines;
	}
	
	/**
	 * Collects mirroring targets and then migration targets of the given system into one list and
	 * sorts it by match position. Collections.sort is stable, so equal positions keep mirroring
	 * targets ahead of migration targets.
	 */
	private List<SearchResult> getTargets(SystemState system, String value){
		ArrayList<SearchResult> resultsTargets = new ArrayList<SearchResult>();
		if (value.isEmpty()) {
			return resultsTargets;
		}

		Collection<Target> targetsForMirroring = StorageFunctions.getTargetsForMirroring(system);
		addTargetsToSearchResults(value, resultsTargets, targetsForMirroring, SearchResult.TYPE_MIRROR_TARGET );
		Collection<Target> targetsForDM = StorageFunctions.getTargetsForDM(system);		
		addTargetsToSearchResults(value, resultsTargets, targetsForDM, SearchResult.TYPE_DM_TARGET);

		log.debug(resultsTargets.size() + " targets were found and added to the result list");
		Collections.sort(resultsTargets, new SearchComparator(value));
		return resultsTargets;
	}

	public void addTargetsToSearchResults(String searchValue,
			List<SearchResult> resultsTargets, Collection<Target> targets, short searchType) {
		for (Target target : targets) {
			String targetName = target.getName();
			target.getUniqueId();
			if (Pattern.compile(Pattern.quote(searchValue), Pattern.CASE_INSENSITIVE).matcher(targetName).find()) {
				SearchResult result = new SearchResult();
				// The matching test uses the bare name, while the shown text gets a "Target - "
				// prefix; every target gets the same 9-character shift, so the comparator keeps
				// their relative order.
				result.setText("Target - " + targetName);
				result.setXIVObject(target);
				// Target rows have no icon.
				result.setIcon(null);
				result.setSearchResultType(searchType);
				resultsTargets.add(result);
			}
		}
	}
	
	/**
	 * Closes the panel; the map holding the search text is local and is not passed anywhere.
	 */
	public void showResultsInTable() {
		Map<String, Collection<Object>> frameParameter = new HashMap<String, Collection<Object>>(1);
		frameParameter.put(getJTextSearch().getText(), null);
		doClose();
	}

	/**
	 * Orders hits by the index of the first case-insensitive match in their text, earliest first.
	 * Example for "vol": "vol1" has index 0 and sorts before "myvol" at 2. Text that does not
	 * contain the value gets -1 and sorts ahead of all matches.
	 */
	class SearchComparator implements Comparator<SearchResult>{
		private String val;

		public SearchComparator(String val) {
			this.val=val.toLowerCase();						
		}

		@Override
		public int compare(SearchResult o1, SearchResult o2) {			
			int index1 = o1.getText().toLowerCase().indexOf(val);
			int index2 = o2.getText().toLowerCase().indexOf(val);
			if(index1>index2) return 1;
			if(index1<index2) return -1;
			return 0;
		}
	}

	//=================================
	//	 Inner classes implementation
	//=================================	

	class SearchListener implements DocumentListener{
		@Override
		public void changedUpdate(DocumentEvent e) {}

		/**
		 * Each change restarts the 450 ms countdown rather than searching at once.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {timer.restart();}

		@Override
		public void removeUpdate(DocumentEvent e) {timer.restart();}
	}

	class SearchKeyAdapter extends KeyAdapter{		 
		@Override   
		public void keyPressed(KeyEvent e) {

			// Keys are handled on the text field so the user can navigate the results while focus
			// stays in the field.
			switch (e.getKeyCode())
			{
			case KeyEvent.VK_ENTER:
				handleEnterKey();
				break;
			case KeyEvent.VK_ESCAPE:
				doClose();
				break;
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
				handleArrows(e.getKeyCode());
				break;

			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
				handleSpecialKeys(e.getKeyCode());
				break;
			}
		}

		/**
		 * Enter opens the selected row. When nothing is selected but there is exactly one row,
		 * that row is selected and opened on a later event-queue pass, so the selection is in
		 * place when doubleClicked reads it.
		 */
		private void handleEnterKey() {
			if (getJListResults().getSelectedRowCount() > 0)
				doubleClicked(-1);
			else if (getJListResults().getRowCount() == 1)
			{
				// Set the only row that exists and activate it
				getJListResults().setRowSelectionInterval(0, 0);

				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						doubleClicked(-1);
					}
				});
			}
		}

		/**
		 * Moves the selection one row up or down from the first or last selected row, clamped to
		 * the table, and steps over a separator row. Example: row 4 selected and row 3 the
		 * separator, Up gives 3 and then 2. With nothing selected, row 0 is chosen.
		 */
		private void handleArrows(int code) 
		{
			if (jListResults.getRowCount() == 0)
			{
				return;
			}

			// In case nothing is selected - select the first row in the list
			int newSelectedRow = 0;
			int[] selectedRows = jListResults.getSelectedRows();
			if (selectedRows.length > 0)
			{
				newSelectedRow = code == KeyEvent.VK_UP ? selectedRows[0] - 1 : selectedRows[selectedRows.length - 1] + 1;
				newSelectedRow = Math.min(jListResults.getRowCount() - 1, Math.max(0, newSelectedRow));
				if (jListResults.getValueAt(newSelectedRow, 0) instanceof SearchSeparator)
				{
					newSelectedRow += code == KeyEvent.VK_UP ? -1 : 1;
				}
			}
			
			jListResults.setRowSelectionInterval(newSelectedRow, newSelectedRow);
			jListResults.scrollRectToVisible(jListResults.getCellRect(newSelectedRow, 0, true));
		}

		/**
		 * Home and End jump to the first and last row. Page Up and Page Down first scroll the
		 * selection into view, then select the top or bottom visible row; if that row is already
		 * selected they move a whole page. Example: rows 10 to 17 visible with 10 selected, Page
		 * Up gives 10 - 8 = 2.
		 */
		private void handleSpecialKeys(int code) 
		{
			if (jListResults.getRowCount() == 0) {
				return;
			}

			int newSelectedRow;							
			if (code == KeyEvent.VK_HOME)
			{
				newSelectedRow = 0;
			}
			else if (code == KeyEvent.VK_END)
			{
				newSelectedRow = jListResults.getRowCount() - 1;
			}
			else if (code == KeyEvent.VK_PAGE_UP) 
			{
				jListResults.scrollRectToVisible(jListResults.getCellRect(jListResults.getSelectedRow(), 0, true));
				Rectangle viewRect = jListResults.getVisibleRect();
				newSelectedRow= jListResults.rowAtPoint(new Point(0, viewRect.y));
				if(jListResults.isRowSelected(newSelectedRow)) 
				{
					int lastListResultsVisibleRow= jListResults.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));							
					int rowsVisible = lastListResultsVisibleRow - newSelectedRow + 1;
					newSelectedRow -= rowsVisible;
					if(newSelectedRow<0) 
					{
						newSelectedRow=0;
					}
				}
			} 
			else 
			{
				jListResults.scrollRectToVisible(jListResults.getCellRect(jListResults.getSelectedRow(), 0, true));
				Rectangle viewRect = jListResults.getVisibleRect();
				newSelectedRow= jListResults.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
				if(jListResults.isRowSelected(newSelectedRow)) 
				{
					int firstListResultsVisibleRow= jListResults.rowAtPoint(new Point(0, viewRect.y));							
					int rowsVisible = newSelectedRow - firstListResultsVisibleRow + 1;
					newSelectedRow += rowsVisible;														
					if(newSelectedRow>=jListResults.getRowCount()) 
					{
						newSelectedRow = jListResults.getRowCount() - 1;
					}
				}
			}

			// Only paging skips a separator; Home and End use the end rows as they are.
			if((code == KeyEvent.VK_PAGE_UP || code == KeyEvent.VK_PAGE_DOWN) && jListResults.getValueAt(newSelectedRow, 0) instanceof SearchSeparator)
			{
				newSelectedRow += code == KeyEvent.VK_PAGE_UP ? -1 : 1;
			}			

			jListResults.setRowSelectionInterval(newSelectedRow, newSelectedRow);
			jListResults.scrollRectToVisible(jListResults.getCellRect(newSelectedRow, 0, true));
		}
	}

	class SearchPanelFocusListener implements FocusListener{
		@Override
		public void focusGained(FocusEvent e) {
			// Focus arriving on the pane itself forces a refresh and hands focus to the text
			// field, so typing goes there.
			if(e.getComponent() instanceof XIVSearchPanel){
				refreshTable(true);
				getJTextSearch().requestFocus();
			}

		}
		@Override
		public void focusLost(FocusEvent e) {
			Component c=e.getOppositeComponent();
			// A null opposite component means focus left for another window or none; either that
			// or a component outside this panel closes the search.
			if (c==null || !SwingUtilities.isDescendingFrom(c,XIVSearchPanel.this)){
				doClose();
			}
		}
	}
	
	class ResultsRefresh implements ActionListener{		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Periodic refresh passes false, so the rows and selection are kept unless the hits
			// changed.
			refreshTable(false);	
		}		
	}	

}
