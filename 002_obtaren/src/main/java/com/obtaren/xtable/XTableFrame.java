/*
 * Wraps a table viewport in a JLayeredPane: a border-layout main panel on layer 0 holds north,
 * east, west, center and south panels, and a gradient FadePanel on layer 1 covers the bottom of
 * the center panel. Panels are built lazily by their getters, and initialize wires them together
 * once the constructor has stored title, viewport, filter panel, type and insets. Non-null insets
 * switch the frame into dialog mode, which changes panel sizes and drops the south panels. The
 * frame is its own key listener for type-ahead search and selection moves, forwards filter changes
 * to the XTableModel, and paints itself page by page as a Printable. Subclasses shape the filter
 * and layout through protected hooks, which run during the superclass constructor and so cannot
 * rely on their own field initializers.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.LineNumberTable;
import com.obtaren.common.XIVComponents.Table.XIVTableCorner;
import com.obtaren.common.XIVComponents.XIVComponentShadow;
import com.obtaren.common.XIVComponents.XIVHorizontalScrollBar;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.Thread.PrintThread;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.xtable.filter.FilterChangeListener;
import com.obtaren.xtable.filter.FilterComponent;
import com.obtaren.xtable.filter.FilterObject;
import com.obtaren.xtable.filter.FilterObjectConverter;
import com.obtaren.xtable.filter.ListFilterComponent;
import com.obtaren.xtable.filter.TextFieldFilterComponent;
import com.obtaren.xtable.filter.XIVTableFilter;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

/**
 * The three interfaces are served by this pane itself: it registers as its own KeyListener, passes
 * itself to the XIVTableFilter it builds, and hands itself to PrintThread.
 */
public class XTableFrame extends JLayeredPane implements Printable, KeyListener, FilterChangeListener {

	private static final long serialVersionUID = 12L;
	
	 /**
	  * A transparent overlay that fills its bounds with a vertical gradient from fadePanelTopColor
	  * to fadePanelBottomColor. Its alpha can be animated, and a private paint flag replaces Swing
	  * visibility.
	  */
	 public static final class FadePanel extends JPanel {
		private static final long serialVersionUID = 12L;
		/**
		 * Paint flag, not Swing visibility; false at start so nothing paints until
		 * setVisible(true), and cleared again only when setAlpha receives exactly 0.0f.
		 */
		private boolean isVisible = false;
		
	    /**
	     * Opacity factor for the AlphaComposite in paintComponent; the Animator calls refer to
	     * this property by the name "alpha".
	     */
	    private float alpha;
	    private XTable table;

	    public FadePanel(XTable table) {
	        super();
	        this.alpha = 1.0f;
	        // Non-opaque so Swing paints what lies beneath before the translucent gradient is
	        // drawn over it.
	        setOpaque(false);
	        this.table = table;
	    }

	    protected void paintComponent(Graphics g) {
	    	if (!isVisible)
	    		return;
	        // Drawing on a copy keeps the composite and paint changes from leaking into the
	        // graphics used for sibling components; the copy is disposed at the end.
	        Graphics2D g2d = (Graphics2D) g.create();
	        // The gradient runs from 30% to 50% of the height; for the 126-pixel height set in
	        // doLayout that is y 37.8 to 63, with the top color above and the bottom color below,
	        // since a GradientPaint built this way does not cycle.
	        Point2D startPoint = new Point2D.Float(0, getHeight() * 3 / 10f);
	        // getHeight() / 2 is integer division before the float conversion, so a height of 125
	        // gives 62, not 62.5.
	        Point2D endPoint = new Point2D.Float(0, getHeight() / 2);

	        // AlphaComposite.getInstance rejects alpha outside 0..1; 1 draws the gradient fully, 0
	        // leaves it invisible.
	        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
	        
	        g2d.setPaint(new GradientPaint(startPoint, XIVImages.fadePanelTopColor, endPoint, XIVImages.fadePanelBottomColor));
	        g2d.fill(new Rectangle(0, 0, getWidth(), getHeight()));
	        g2d.dispose();
	    }

	    /**
	     * @return the alpha
	     */
	    public float getAlpha() {
	        return (alpha);
	    }

	    /**
	     * @param alpha the alpha to set
	     */
	    public void setAlpha(float alpha) {
	        // Only an exact 0.0f stops painting, so a fade that ends on a small positive value
	        // keeps the panel drawn faintly; no repaint is triggered here.
	        this.alpha = alpha;
	        if (alpha == 0.0f)
	        	isVisible = false;
	    }

	    /**
	     * Overrides Component.setVisible without calling super, so the component's Swing
	     * visibility never changes. The branch tests the argument.
	     * When that is false, alpha is animated from 1 to 0 over 500 ms. Otherwise the paint flag
	     * takes the argument and alpha resets to fully opaque.
	     */
	    public void setVisible(boolean isVisible) {
	        // A false argument leaves the paint flag alone; painting stops only once the animation
	        // drives setAlpha to 0.
	        if (!isVisible) {
	            Animator.animate(this, "alpha", 1.0f, 0.0f, 500);
	        } else {
	        	// A fade-out still running is replaced by an instant one to 1, so it cannot hide the
	        	// panel shown again.
	        	Animator.animate(this, "alpha", 1.0f, 1.0f, 0);
	        	this.isVisible = isVisible;
	        	this.alpha = 1.0f;
	        }
	    }
	    
	    @Override
	    public Cursor getCursor() {
	    	// Returning the table's cursor makes the overlay show the same cursor as the rows
	    	// beneath it.
	    	return table.getCursor();
	    }
	}

	
	
	private static final Logger log = Logger.getLogger(XTableFrame.class);
	/**
	 * Of the three types only TYPE_MATRIX changes behavior here, in getJScrollPane.
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_MATRIX = 1;
	public static final int TYPE_TREE_TABLE = 2;
	private JPanel jPanelN = null;
	protected JPanel jPanelE = null;
	private JPanel jPanelW = null;
	private JPanel jPanelC = null;
	private JPanel jPanelS = null;
	private JPanel mainPanel = new JPanel();
	/**
	 * When false, fadePanel(boolean) does nothing and the overlay keeps whatever state it had.
	 */
	private boolean useFadePanel = true;
	private JPanel jPanelTitle = null;
	protected JPanel jPanelTableShadow = null;
	protected JPanel jPanelConnectedTables = null;
	private JPanel jPanelFilterShadow = null;
	private JPanel jPanelAboveTable = null;
	protected JPanel jPanelBelowTable = null;
	private JPanel jPanelEmptyGap = null;
	protected JScrollPane jScrollPane = null;
	protected JScrollBar verticalScrollbar = null;
	protected XIVHorizontalScrollBar horizontalScrollbar;
	private String title;
	/**
	 * External filter panel from the constructor. When non-null it sits in a shadow above the
	 * table, and the built-in XIVTableFilter moves from the north panel into the center panel.
	 */
	private JPanel filterPanel;
	/**
	 * Its view is cast to XTable by getTable, so the view must be an XTable.
	 */
	protected JViewport tableViewport = null; // main table viewport to be displayed
	protected JViewport fixedTableViewport = null; // fixed table to be displayed
	
	private JViewport rowsViewport = null; // row header of the table - index number for each row.
	private int tableType;
	/**
	 * The -1 start makes the first keystroke always begin a fresh search text, since the gap from
	 * -1 is never under 200 ms.
	 */
	private long lastKeyTypedTime = -1;
	private String keyTyped = "";
	/**
	 * Non-null means dialog mode; isDialogMode tests nothing else.
	 */
	private Insets insets;
	protected FadePanel fadePanel;
	
	// status label for interactive mode
	private XTableStatusLabel interactiveStatusLabel = new XTableStatusLabel();
	/**
	 * Built at most once by getXIVTableFilter, and only when getFilterComponents returns a list.
	 */
	private XIVTableFilter xivTableFilter;
	/**
	 * Set true only when the filter is built; doLayout places the inline filter only when this is
	 * true.
	 */
	private boolean tableHasFilterSupport = false;
	/**
	 * Lowest row selectAll selects; 0 by default.
	 */
	private int firstIndexForSelectAll = 0;


	/**
	 * 
	 * @param title
	 * @param tableViewport - table now is not a member in the frame.
	 */
	public XTableFrame(String title, JViewport tableViewport) {
		// The cast to JPanel picks the overload taking a filter panel rather than the one taking
		// Insets, which a bare null would make ambiguous.
		this(title, tableViewport, (JPanel) null);
	}

	public XTableFrame(String title, JViewport tableViewport, Insets insets) {
		// Passing insets makes the frame start in dialog mode.
		this(title, tableViewport, null, null, TYPE_TABLE, insets);
	}

	/**
	 * @param insets the insets to set
	 */
	public void setInsets(Insets insets) {
		// Panels already built keep the sizes chosen from the old insets, while doLayout and
		// isDialogMode read the new value at once.
		this.insets = insets;
	}

	/**
	 * @return the insets
	 */
	public Insets getTableFrameInsets() {
		return insets;
	}

	public XTableFrame(String title, JViewport tableViewport, JPanel tableFilter) {
		this(title, tableViewport, null, tableFilter, TYPE_TABLE, null);
	}

	/**
	 * Table frame has a three part
	 * [JPanelN] [JPanel C(center) - scroll pane + header] [JPanelS] 
	 * @param title - Title of the frame, 
	 * @param tableViewport - Table that will be displayed, 
	 * @param fixedTableViewport - Fixed table that need to be displayed
	 * @param tableFilter - filter panel to be displayed above the scroll panel
	 * @param tableType - type of the table (TYPE_TABLE, TYPE_MATRIX, TYPE_TREE_TABLE).
	 * @param insets - Size of the insets for table, null when not in dialog mode.
	 */
	public XTableFrame(String title, JViewport tableViewport, JViewport fixedTableViewport, JPanel tableFilter, int tableType, Insets insets) {
		// Every field is assigned before initialize, which reads insets, filterPanel, tableType
		// and tableViewport while building panels.
		this.title = title;
		filterPanel = tableFilter;
		this.tableViewport = tableViewport;
		if (tableViewport != null)
			tableViewport.setOpaque(false);
		this.tableType = tableType;
		this.fixedTableViewport = fixedTableViewport;
		setInsets(insets);
		// initialize calls getTable through getJPanelN, so tableViewport must already hold an
		// XTable view at this point.
		initialize();
	}

	/**
	 * Also calls the overridable hooks getFilterComponents, isNotPopup and the panel getters, so
	 * subclass overrides run during construction.
	 */
	protected void initialize() {
		BorderLayout borderLayout1 = new BorderLayout();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(borderLayout1);
		borderLayout1.setHgap(0);
		borderLayout1.setVgap(0);
		mainPanel.add(getJPanelN(), BorderLayout.NORTH);
		// Popups get no east and west margins.
		if (isNotPopup()) {
			mainPanel.add(getJPanelE(), BorderLayout.EAST);
			mainPanel.add(getJPanelW(), BorderLayout.WEST);
		}
		mainPanel.add(getJPanelC(), BorderLayout.CENTER);
		// Dialog mode has no south margin panel.
		if (!isDialogMode())
			mainPanel.add(getJPanelS(), BorderLayout.SOUTH);
		// JLayeredPane has no layout manager by default, so the main panel's size is bound to this
		// pane instead of being laid out.
		ViewUtils.bindSize(this, mainPanel);
		// Layer 0; the fade panel on layer 1 paints above it.
		add(mainPanel, new Integer(0), 0);
		
		// The table is captured here only for FadePanel.getCursor.
		fadePanel = new FadePanel(getTable());
		add(fadePanel, new Integer(1), 0);
		
		addKeyListener(this);
	}
	
	public void removeNorthPanel() {
		// Only detaches the panel from mainPanel; the jPanelN field stays, and doLayout still
		// reads its bounds.
		mainPanel.remove(getJPanelN());
	}
	
	/**
	 * Positions the components that sit in null-layout containers (the fade panel, status label
	 * and inline filter) after the standard layout pass.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		Rectangle bounds = getJPanelC().getBounds();
		// The fade panel covers the bottom 126 pixels of the center panel: a center panel at y 20
		// with height 400 gives y 294 and height 126.
		bounds.y += bounds.height - 126;
		bounds.height = 126;
		fadePanel.setBounds(bounds);
		
		// Skipped when the status label is no longer in this pane's hierarchy, for example after
		// removeNorthPanel.
		if (isAncestorOf(interactiveStatusLabel)) {
			bounds = getJPanelN().getBounds();
			// With a width of 1000, no filter panel gives x + 200 and width 752, and a filter
			// panel gives x + 250 and width 702.
			if (filterPanel == null) {
				bounds.x += 200;
				bounds.width = getWidth() - 200 - 48;
			} else {
				bounds.x += getWidth() / 4;
				bounds.width = (int) (getWidth() * 0.75 - 48);
			}
			// Dialog mode has no east margin of 24, so the label gets that width back.
			if (isDialogMode())
				bounds.width += 24;
			// The label's bottom edge lands 2 pixels below the north panel's: with a north panel
			// at y 0 and height 20, the label spans y 1 to 22.
			bounds.y += bounds.height - 21 + 2;
			bounds.height = 21;
			interactiveStatusLabel.setBounds(bounds);
		}

		// The inline filter lives in the north panel only when there is no external filter panel;
		// otherwise addXIVFilterPanelIfNeeded places it.
		if (tableHasFilterSupport && filterPanel == null) {
			bounds = getJPanelN().getBounds();
			if (isNotPopup()) {
				if (isDialogMode()) {
					// The offset matches the west panel's width (insets.left in dialog mode, 24
					// otherwise), which lines the filter up with the table's left edge; popups
					// have no west panel and no offset.
					bounds.x += insets.left;
				}
				else {
					bounds.x += 24;
				}
			}
			if (isAncestorOf(getXIVTableFilter())) {
				bounds.width = getWidthForTableFilter();
				// As with the status label, the filter extends below the north panel, here by 4
				// pixels.
				bounds.y += bounds.height - 21 + 4;
				bounds.height = 21;
				getXIVTableFilter().setBounds(bounds);
			}
		}
		repaint();
	}
	
	protected int getWidthForTableFilter() {
		// Outside popups the filter is 2 pixels wider than the table.
		if (isNotPopup())
			return getTable().getWidth() + 2;
		return getTable().getWidth();
	}
	
	public void resetTableFilter() {
		// With no filter built there is nothing to reset.
		if (xivTableFilter != null)
			xivTableFilter.resetFilter();
	}
	
	public boolean isTableFilterEmpty() {
		// A frame without a filter counts as having an empty filter.
		if (xivTableFilter != null)
			return xivTableFilter.isEmpty();
		return true;
	}
	
	public JTextField getFilterTextField() {
		TextFieldFilterComponent textFieldFilterComponent = getTextFieldFilterComponent();
		if (textFieldFilterComponent != null)
			return textFieldFilterComponent.getFilterField();
		return null;
	}
	
	public FilterObject getFilterObject() {
		TextFieldFilterComponent textFieldFilterComponent = getTextFieldFilterComponent();
		if (textFieldFilterComponent != null)
			return textFieldFilterComponent.getFilterObject();
		return null;
	}
	
	/**
	 * Reads the field rather than calling getXIVTableFilter, so this never builds a filter. When
	 * several text-field components exist, the last one in the array wins; null entries fail
	 * instanceof and are passed over.
	 */
	public TextFieldFilterComponent getTextFieldFilterComponent() {
		TextFieldFilterComponent textFieldFilterComponent = null;
		if (xivTableFilter != null)
			for (FilterComponent filterComp : getXIVTableFilter().getFilters())
				if (filterComp instanceof TextFieldFilterComponent)
					textFieldFilterComponent = (TextFieldFilterComponent) filterComp;
		return textFieldFilterComponent;
	}
	
	public String getFilterFieldText() {
		// null when the frame has no text-field filter.
		JTextField textField = getFilterTextField();
		if (textField != null)
			return textField.getText();
		return null;
	}


	/**
	 * @param text the text to set
	 */
	public void setFilterFieldText(String text) {
		JTextField textField = getFilterTextField();
		if (textField != null) {
			textField.setText(text);
		}
	}
	
	public FilterObjectConverter getFilterObjectConverter(MutableString filterFieldText) {
		TextFieldFilterComponent textFieldFilterComponent = getTextFieldFilterComponent();
		// Passes the caller's MutableString straight through; null when there is no text-field
		// filter.
		return textFieldFilterComponent == null ? null : textFieldFilterComponent.getDesiredObjectConverter(filterFieldText);
	}
	
	/**
	 * Hook: null means the frame has no built-in filter, and subclasses return the filter types to
	 * build.
	 */
	protected List<XIVTableFilter.FilterType> getFilterComponents() {
		return null;
	}
	
	protected boolean isTextFieldFilterVisible() {
		return true;
	}
	
	public XIVTableFilter getXIVTableFilter() {
		// While the hook returns null, every call asks it again and returns null.
		if (xivTableFilter == null) {
			List<XIVTableFilter.FilterType> filterComponents = getFilterComponents();
			if (filterComponents != null) {
				tableHasFilterSupport  = true;
				// This frame is passed in alongside the hook values for text-field visibility,
				// fading, delay and tail painting.
				xivTableFilter = new XIVTableFilter(filterComponents, this, 
									isTextFieldFilterVisible(), isFilterFadingOut(), getFilterDelayTime(), shouldPaintFilterTail());
			}
		}
		return xivTableFilter;
	}
	
	protected boolean shouldPaintFilterTail() {
		return false;
	}
	
	protected int getFilterDelayTime() {
		return 0;
	}

	protected boolean isFilterFadingOut() {
		return false;
	}
	
	/**
	 * Needs a built filter and an index inside its component array; components that are not list
	 * filters ignore the call.
	 */
	public void setTableFilterValues(int filterIndex, List<?> values, int separatorIndex) {
		FilterComponent[] filters = getXIVTableFilter().getFilters();
		if (filters[filterIndex] instanceof ListFilterComponent) {
			ListFilterComponent listComp = (ListFilterComponent) filters[filterIndex];
			listComp.setValues(values, separatorIndex);
		}
	}

	public List<?> getTableFilterData() {
		FilterComponent[] filters = getXIVTableFilter().getFilters();
		List<List<?>> filterData = new ArrayList<List<?>>();
		// Null components are skipped, so list positions can drift from filter indices: components
		// [a, null, b] give data [a's, b's].
		for (int i=0; i < filters.length; i++) {
			if (filters[i] != null) 
				filterData.add(filters[i].getDataForFilter());
		}				
		return filterData;
	}

	/**
	 * Send filter data to table.
	 * @param data - all data that used for the filter.
	 */
	@Override
	public void filterHasChanged(List<?> data) {
		// A non-empty filter is applied and the table height refreshed; an absent or empty filter
		// clears filtering by passing null.
		if (xivTableFilter != null && !xivTableFilter.isEmpty()) {
			((XTableModel) getTable().getModel()).setAndApplyFilter(xivTableFilter);
			refreshTableHeight();
		} else
			((XTableModel) getTable().getModel()).setAndApplyFilter(null);
	}

	/**
	 * Only change the height of table (after table filter for example).   
	 */
	public void refreshTableHeight() {
		// Laying out first lets the new row count take effect before the vertical bar re-applies
		// its current value through doValueChange.
		validate();
		JScrollBar verticalScrollbar = getVerticalScrollbar();
		// Only XVerticalScrollBar takes part; other bars get just the validate.
		if (verticalScrollbar instanceof XVerticalScrollBar)
			((XVerticalScrollBar)verticalScrollbar).doValueChange(verticalScrollbar.getValue(), verticalScrollbar, false);
	}
	
	@Override
	public Dimension getPreferredSize() {
		// A layered pane has no layout manager to compute a preferred size, so it reports the main
		// panel's.
		return mainPanel.getPreferredSize();
	}
	
	/***********************
	 * Actions on the table
	 ***********************/
	
	// Typing selects the next row whose key column starts with the typed text;
	// keys typed within 200 ms of each other are joined into one search text.
	@Override 
	public void keyTyped(KeyEvent e) {
		// Alt, Ctrl and Meta combinations are left for shortcuts and never enter the search text.
		if (e.isAltDown() || ViewUtils.isCtrlOrMetaDown(e))
			return;

		boolean checkCurrentRowAgain = false;
		// Each gap is measured from the previous key: "a" at 0 ms and "b" at 150 ms search "ab",
		// then "c" at 400 ms starts over with "c".
		if (System.currentTimeMillis() - lastKeyTypedTime < 200) {
			keyTyped += e.getKeyChar();
			checkCurrentRowAgain = true;
		} else {
			keyTyped = "" + e.getKeyChar();
		}
		lastKeyTypedTime = System.currentTimeMillis();
		
		XTable tv = getTableForKeyTyped();
		XTableModel xTableModel = (XTableModel) tv.getModel();
		int rowCount = tv.getRowCount();
		// The search state above is already updated even when the table is empty.
		if (rowCount == 0)
			return;
		String valueToFind = keyTyped.toLowerCase();
		
		int selectedRow = tv.getSelectedRow();
		
		// When extending the text, scanning starts at the selected row itself, so a row found by
		// "a" stays selected if it also starts with "ab": selected 5 gives a first checked row of
		// 5 instead of 6.
		if (checkCurrentRowAgain && selectedRow >= 0)
			selectedRow--;
		
		// Check the rows starting after the selected one, wrapping around.
		for (int checkedRow = selectedRow + 1; checkedRow < rowCount + selectedRow +1; checkedRow++) {
			int rowIndex = checkedRow % rowCount;
			if (tv.isHasMoreChildrenRow(rowIndex)) {
				continue; // == "has more children"
			}
			if (tv.isLoadingRow(rowIndex)) {
				// A loading row ends the scan, and the table continues the search with the start
				// row and text; with no selection the start row is (-1 + 1) % rowCount = 0.
				tv.handleKeyTypedEndOfPage((selectedRow + 1) % rowCount, valueToFind);
				return;
			}
			
			int columnCount = tv.getColumnCount();
			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
				// Map property as the value column do not refer to the original column index!
				AbstractXColumn xColumn = xTableModel.getColumn(tv.convertColumnIndexToModel(columnIndex));

				// for doubles and name only
				if (!isColumnKeyTypedHandler(xColumn))
					continue;
				
				// Each cell in a checked column must have a non-null value. The match is a
				// case-insensitive prefix test against the trimmed cell text.
				String valueToCheck = tv.getValueAt(rowIndex, columnIndex).toString().trim().toLowerCase();
				if (valueToCheck.startsWith(valueToFind)) {
					// Same order as the other selection paths: clear, run the table's hook,
					// select, scroll, then save.
					tv.clearSelection();
					tv.doAdditionalActionsWhenSelectionIsSet();
					tv.addRowSelectionInterval(rowIndex, rowIndex);
					tv.scrollRectToVisible(tv.getCellRect(rowIndex, 0, true));
					tv.saveSelection();
					return;
				}
			}
		}
		return;
    }
	
	protected boolean isColumnKeyTypedHandler(AbstractXColumn columnObj) {
		// Double columns and the column named GENERAL_NAME take part in type-ahead; subclasses can
		// widen or narrow this.
		if (columnObj.isDoubleColumn())
			return true;
		return "GENERAL_NAME".equals(columnObj.getColumnName());
	} 
	
	protected boolean isNeedToCheckValueInOtherColumn(String value) {
		return false;
	}
	
	/**
	 * Hook for subclasses whose type-ahead target differs from the main table.
	 */
	protected XTable getTableForKeyTyped() {
		return getTable();
	}
	
	public XTable getTable() {
		// Throws ClassCastException if the viewport's view is not an XTable.
		return (XTable) tableViewport.getView();
	}
	
	/*********************
	 *  Key Events
	 *********************/

	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		XTable tv = getTable();
		// The modifier flags are pushed to the table on every press and cleared in keyReleased.
		tv.setCtrlPressed(ViewUtils.isCtrlOrMetaDown(e));
		tv.setShiftPressed(e.isShiftDown());
		tv.setPageUpDownPressed(code == 33 || code == 34);
		// The finally block saves the selection after every press, including early returns and
		// keys no branch handles.
		try {
			//
			// arrows up or down
			//
			if ((code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN) && tv.getRowCount() > 0) {
	
				// With nothing selected, Up or Down selects row 0.
				int newSelectedRow = 0;
				int selectedRows[] = tv.getSelectedRows();
				
				// Something is selected - move one row from the selection
				if (selectedRows.length > 0) {
					// Up moves above the first selected row and Down below the last, clamped at
					// the ends: with rows 3 to 5 selected, Up gives 2 and Down gives 6, and in 10
					// rows a selected row 9 stays 9 on Down.
					if (code == KeyEvent.VK_UP)
						newSelectedRow = (selectedRows[0] == 0) ? 0 : selectedRows[0] - 1; 
					else {
						int lastSelectedRowIndex = selectedRows[selectedRows.length - 1];
						newSelectedRow = (lastSelectedRowIndex == tv.getRowCount() - 1) ? lastSelectedRowIndex : lastSelectedRowIndex + 1; 
					}
				}
				
				// Shift extends or shrinks the selection relative to the lead row
				if (e.isShiftDown() && selectedRows.length > 0) {
					int leadSelectionIndex = tv.getSelectionModel().getLeadSelectionIndex();
					int firstSelectedIndex = selectedRows[0];
					int lastSelectedIndex = selectedRows[selectedRows.length - 1];
					if (code == KeyEvent.VK_UP) {
						if (lastSelectedIndex <= leadSelectionIndex && selectedRows.length > 1)
							tv.removeRowSelectionInterval(lastSelectedIndex, lastSelectedIndex);
						else
							tv.addRowSelectionInterval(newSelectedRow, newSelectedRow);
					} else {
						if (firstSelectedIndex >= leadSelectionIndex && selectedRows.length > 1)
							tv.removeRowSelectionInterval(firstSelectedIndex, firstSelectedIndex);
						else 
							tv.addRowSelectionInterval(newSelectedRow, newSelectedRow);
					}
					tv.doAdditionalActionsWhenSelectionIsSet();
				}
				else if (ViewUtils.isCtrlOrMetaDown(e) || e.isShiftDown()) {
					if (newSelectedRow < 0 || newSelectedRow == tv.getRowCount())
						return;
					tv.addRowSelectionInterval(newSelectedRow, newSelectedRow);
				}
				else {
					newSelectedRow = (newSelectedRow + tv.getRowCount()) % tv.getRowCount();
					tv.clearSelection();
					tv.doAdditionalActionsWhenSelectionIsSet();
					tv.addRowSelectionInterval(newSelectedRow, newSelectedRow);
				}
				int firstRowVisible = tv.getRowIndexInVisibleRect(true);
				// Expand the new cell rect to the height of the first visible row before scrolling to it
				Rectangle newCellRect = tv.getCellRect(newSelectedRow, 0, true);
				if (code == KeyEvent.VK_DOWN && tv.getRowHeight(firstRowVisible) > newCellRect.height)
					newCellRect.height = tv.getRowHeight(firstRowVisible);
				tv.scrollRectToVisible(newCellRect);
			}
			//
			// arrows home or end page-up or page-down  
			//
			else if ((code == KeyEvent.VK_HOME || code == KeyEvent.VK_END || code == KeyEvent.VK_PAGE_DOWN || code == KeyEvent.VK_PAGE_UP) 
						&& tv.getRowCount() > 0) {
				int newSelectedRow;
				// Home and End also set the table's selected-row mode and switch its cached page
				// first.
				if (code == KeyEvent.VK_HOME) {
					newSelectedRow = 0;
					tv.quicklySwitchToCachedPage(true);
					tv.setSelectedRowsMode(ConsolidatedXTable.SelectedRowMode.FIRST_ROW);
				} else if (code == KeyEvent.VK_END) {
					tv.quicklySwitchToCachedPage(false);
					newSelectedRow = tv.getRowCount() - 1;
					tv.setSelectedRowsMode(ConsolidatedXTable.SelectedRowMode.LAST_ROW);
				} else if (code == KeyEvent.VK_PAGE_UP) {
					// Bring the selected row to the visible area.
					tv.scrollRectToVisible(tv.getCellRect(tv.getSelectedRow(), 0, true));
					// First row in visible rect
					Rectangle viewRect = tv.getVisibleRect();
					// The first visible row is the target; if it is already selected, jump a page
					// up: visible rows 20 to 39 with 20 selected gives 0, and rows 10 to 29 with
					// 10 selected gives -10, clamped to 0.
					newSelectedRow = tv.rowAtPoint(new Point(0, viewRect.y));
					// Selected row is first visible row - scroll page up 
					if (tv.isRowSelected(newSelectedRow)) {
						// Last row in visible rect
						int lastVisibleRow = tv.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
						int rowsVisible = lastVisibleRow - newSelectedRow + 1;
						newSelectedRow -= rowsVisible;
						if (newSelectedRow < 0)
							newSelectedRow = 0;
					}
				} else { // KeyEvent.VK_PAGE_DOWN
					// Bring the selected row to the visible area.
					tv.scrollRectToVisible(tv.getCellRect(tv.getSelectedRow(), 0, true));
					Rectangle viewRect = tv.getVisibleRect();
					// Last row in visible rect
					newSelectedRow = tv.rowAtPoint(new Point(0, viewRect.y + viewRect.height - 1));
					// Selected row is last visible row - scroll page down
					if (tv.isRowSelected(newSelectedRow)) {
						// First row in visible rect
						int firstVisibleRow = tv.rowAtPoint(new Point(0, viewRect.y));
						int rowsVisible = newSelectedRow - firstVisibleRow + 1;
						newSelectedRow += rowsVisible;
						if (newSelectedRow >= tv.getRowCount())
							newSelectedRow = tv.getRowCount() - 1;
					}
				}
				// Without Ctrl or Shift the old selection is dropped before the new row is added.
				if (!ViewUtils.isCtrlOrMetaDown(e) && !e.isShiftDown()) {
					tv.clearSelection();
					tv.doAdditionalActionsWhenSelectionIsSet();
				}
				// With Shift the selection was not cleared, so getSelectedRow returns the lowest
				// selected row, and the range runs from there to the target.
				if (e.isShiftDown())
					tv.addRowSelectionInterval(tv.getSelectedRow(), newSelectedRow);
				else 
					tv.addRowSelectionInterval(newSelectedRow, newSelectedRow);
				tv.scrollRectToVisible(tv.getCellRect(newSelectedRow, 0, true));
			}
			//
			// left (collapse child) or right (expand child)
			//
			else if ((code == KeyEvent.VK_LEFT || code == KeyEvent.VK_RIGHT) && tv.getRowCount() > 0) { 
	
				// Tree navigation applies only to tree tables without Alt and with exactly one row
				// selected.
				if (tv.isTreeTable() && !e.isAltDown()) {
					if (tv.getSelectedRowCount() != 1)
						return;
					
					// Check if there are any children
					int selectedRowIndex = tv.getSelectedRow();
					Object row = tv.getRow(selectedRowIndex);
					TreeNode node = tv.getTreeNodeContaining(row);
					// Right on a collapsed parent expands it; on an expanded parent it moves to
					// the first child, taken to be the next row.
					if (node.getChildCount() > 0) {
	
						// Right arrow (expand)
						if (code == KeyEvent.VK_RIGHT) {
							// If collapsed
							if (!tv.isExpanded(selectedRowIndex)) {
								tv.expandRow(selectedRowIndex);
								
								tv.refreshTableHeight();
								
								return;
							// If expanded - move to the first child
							} else  {
								int firstChildRowIndex = selectedRowIndex + 1;
								tv.clearSelection();
								tv.addRowSelectionInterval(firstChildRowIndex, firstChildRowIndex);
								tv.scrollRectToVisible(tv.getCellRect(firstChildRowIndex, 0, true));
								return;
							}
						// Left arrow (collapse)
						} else {
							// Left on an expanded parent collapses it and stops; on a collapsed
							// parent or a leaf it falls through to the parent jump below.
							if (tv.isExpanded(selectedRowIndex)) {
								tv.collapseRow(selectedRowIndex);
								
								tv.refreshTableHeight();
								
								return;
							}
						}
					}
					// Left arrow (move one level up)
					if (code == KeyEvent.VK_LEFT) {
						boolean topLevelNode = tv.isTopLevelNode(node);
						// Top-level nodes have no parent to jump to; the parent row is found by
						// its user object.
						if (!topLevelNode && (node.getChildCount() == 0 || tv.isCollapsed(selectedRowIndex))) { // jump one level up
							DefaultMutableTreeNode father = (DefaultMutableTreeNode) node.getParent();
							if (father != null) {
								tv.clearSelection();
								int fatherRowIndex = tv.indexOf(father.getUserObject());
								tv.addRowSelectionInterval(fatherRowIndex, fatherRowIndex);
								tv.scrollRectToVisible(tv.getCellRect(fatherRowIndex, 0, true));
							}
						}
					}
				}
			}
			else if (code == KeyEvent.VK_CONTEXT_MENU) {
	            // Needs this frame to sit inside an XIVInternalFrameWithTable, because
	            // getContainingFrame is dereferenced directly.
	            int selectedRowIndex = tv.getSelectedRow();
	            
	            if (tv.getSelectedRowCount()==0) {
	            	// open table menu
	            	getContainingFrame().openPopupMenuOnEmptySpace(this,(getWidth() / 2) - 30, getHeight() / 2);
	            	return;
	            }
	            tv.scrollRectToVisible(tv.getCellRect(selectedRowIndex, 0, true));
	            // Otherwise the first selected row is scrolled into view and its menu opened.
	            getContainingFrame().openPopupMenuOnSelectedRow(selectedRowIndex);
			}
		} finally {
			tv.saveSelection();
		}
    }
	
    public void keyReleased(KeyEvent e) {
    	// Every release clears all three flags, whichever key it was; the next keyPressed sets
    	// them again.
    	XTable tv = getTable();
    	tv.setCtrlPressed(false);
    	tv.setShiftPressed(false);
    	tv.setPageUpDownPressed(false);
        }
    
	public void printTable() {
		// Hands this Printable frame to a new PrintThread and starts it, so the call returns at
		// once.
		PrintThread printTable = new PrintThread(this,true);
		printTable.start();

	}
	
	/**
	 * Prints one page of the table, scaled to the page width, with title, page number and print date.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		 Graphics2D g2d = (Graphics2D) g;
		 g2d.setColor(Color.black);
		  int fontHeight = g2d.getFontMetrics().getHeight();
		  int fontDesent = g2d.getFontMetrics().getDescent();

	      JTable tv = (JTable) tableViewport.getView();

	      // leave room for title and page number
	      double pageHeight = pf.getImageableHeight() - fontHeight - fontHeight;
	      double pageWidth = pf.getImageableWidth();

	      double tableWidth = (double)tv.getColumnModel().getTotalColumnWidth();

	      // Tables wider than the page are scaled down to the page width, and narrower ones print
	      // at full size: 1080 on a 540 page gives a scale of 0.5.
	      double scale = 1;
	      if ( tableWidth >= pageWidth) {
	        scale =  pageWidth / tableWidth;
	      }
	      double headerHeightOnPage = tv.getTableHeader().getHeight()*scale;
	      double tableWidthOnPage = tableWidth*scale;

	      double oneRowHeight = tv.getRowHeight()*scale;
	      // Continuing that example with a font height of 12, an imageable height of 720, a header
	      // of 24 and rows of 20: page height 696, scaled header 12, scaled rows 10, so (696 - 12)
	      // / 10 gives 68 rows per page.
	      int numRowsOnAPage = (int)((pageHeight - headerHeightOnPage)/oneRowHeight);
	      double pageHeightForTable = oneRowHeight*numRowsOnAPage;
	      // 150 rows at 68 per page give 3 pages, so page index 3 returns NO_SUCH_PAGE; an empty
	      // table has 0 pages and prints nothing.
	      int totalNumPages = (int)Math.ceil( ((double)tv.getRowCount())/numRowsOnAPage);
	      if (pageIndex >= totalNumPages) {
	        return Printable.NO_SUCH_PAGE;
	      }

	     
	      g2d.translate(pf.getImageableX(), pf.getImageableY());

	      // title
	      int titleWidth = g2d.getFontMetrics().stringWidth(title);
	      // The title is centered, with its baseline inside the first font line.
	      g2d.drawString(title, (int)(pageWidth -titleWidth)/2  , fontHeight-fontDesent);
	    
	      // page number at the bottom
	      g2d.drawString("Page  " + (pageIndex+1) + "/" + totalNumPages, 0,
	        (int)( pageHeight + fontHeight + fontDesent  +6));
	      
	      // The print date appears only on the first page, right-aligned on the page-number line.
	      if(pageIndex==0)
	      {
	      	String printedAt = "printed at "+ new Date().toString();
	      	int dateWidth = g.getFontMetrics().stringWidth(printedAt);
	      	g2d.drawString(printedAt, (int)(pageWidth -dateWidth), (int)(pageHeight + fontHeight + fontDesent + 6));
	      }

		// Moves below the title line and the header, then shifts up by the earlier pages' table
		// height so this page's rows land at the top.
		g2d.translate(0.0, headerHeightOnPage + fontHeight);
	    //shift Graphics to line up with beginning of next page to print
	    g2d.translate(0f,-pageIndex*pageHeightForTable);
	    // just draw the pages we want (which is one page), cut off the bottom of the last page
	      if ((pageIndex + 1) == totalNumPages) {
	        // The last page clips to the rows left: page 2 of the example starts after 136 rows,
	        // leaving 14 rows, or 140 pixels.
	        int lastRowPrinted = numRowsOnAPage * pageIndex;
	        int numRowsLeft = tv.getRowCount() - lastRowPrinted;
	        g2d.setClip(0, (int)(pageHeightForTable*pageIndex), (int)Math.ceil(tableWidthOnPage),
	            (int)Math.ceil(oneRowHeight*numRowsLeft));
	      }
	      else {// we are not printing the last page
	    	  
	        g2d.setClip(0, (int)(pageHeightForTable*pageIndex), (int)Math.ceil(tableWidthOnPage),
	            (int)Math.ceil(pageHeightForTable));
	      }
	   
	      // The clips above are in page units, set before scaling, so the scaled table paint is
	      // cut to exactly one page of rows.
	      g2d.scale(scale, scale);
	      tv.paint(g2d);
	      // Scale and translations are undone back to the top of the header area, below the title
	      // line.
	      g2d.scale(1/scale, 1/scale);
	      g2d.translate(0f,pageIndex*pageHeightForTable);
	      g2d.translate(0f, -headerHeightOnPage);
	    
	      // paint header
	      g2d.setClip(0, 0, (int)Math.ceil(tableWidthOnPage), (int)Math.ceil(headerHeightOnPage));
	      g2d.scale(scale, scale);
	      tv.getTableHeader().paint(g2d);

	      return Printable.PAGE_EXISTS;
	}
	
	/**
	 * Set this table frame title
	 * @param title
	 */
	public void setTitle(String title) {
		// Only stored; it takes effect on the next print.
		this.title = title;
	}

	/**
	 * Panel at the top of the table. (panel N)
	 */
	private JPanel getJPanelN() {
		if (jPanelN == null) {
			// A null layout, so doLayout places the status label and inline filter.
			jPanelN = new JPanel(null);
			jPanelN.setOpaque(false);
			jPanelN.add(interactiveStatusLabel, null);
			// This is the first call to getXIVTableFilter during construction, which is when the
			// getFilterComponents hook runs.
			if (getXIVTableFilter() != null && filterPanel == null)
				jPanelN.add(getXIVTableFilter(), null);
			
			int substructHeight = 0;
			if (getTable().isTableSupportsNewNotionHints()) {
				substructHeight = 9;
			}
			// The size given is 20, or 11 when the table supports new notion hints, and insets.top
			// in dialog mode.
			XIVMachineLayout.setComponentWidthFitSize(jPanelN, !isDialogMode() ? 
								20 - substructHeight  :  insets.top);
		}
		return jPanelN;
	}

	/**
	 * The east part of the table
	 */
	protected JPanel getJPanelE() {
		if (jPanelE == null) {
			jPanelE = new JPanel();
			jPanelE.setOpaque(false);
			// The east and west margins are 24 each, or insets.right and insets.left in dialog
			// mode.
			XIVMachineLayout.setComponentHeightFitSize(jPanelE, !isDialogMode() ? 
								24  :  insets.right);
		}
		return jPanelE;
	}
	
	/**
	 * The west part of the table.
	 */
	protected JPanel getJPanelW() {
		if (jPanelW == null) {
			jPanelW = new JPanel();
			jPanelW.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(jPanelW, !isDialogMode() ? 
								24  :  insets.left);
		}
		return jPanelW;
	}
	
	/**
	 * Whether this table is not shown as a popup dialog.
	 */
	protected boolean isNotPopup() {
		// Subclasses return false for popups, which drops the east and west panels, the shadow,
		// the filter's left offset and its extra 2 pixels of width.
		return true;
	}

	protected boolean isPopup() {
		return !isNotPopup();
	}
	
	/**
	 * Panel C - this panel manages the scroll pane and the header panel.  
	 */
	private JPanel getJPanelC() {
		// Holds the external filter above, the table area in the center and the below-table panel
		// at the bottom.
		if (jPanelC == null) {
			BorderLayout borderLayout = new BorderLayout();
			jPanelC = new JPanel();
			jPanelC.setOpaque(false);
			jPanelC.setLayout(borderLayout);
			if (filterPanel != null) {
				jPanelC.add(getJPanelAboveTable(), BorderLayout.NORTH);
			}
			JComponent centerPanel;
			// Outside popups the table gets a shadow wrapper (in dialog mode getJPanelTableShadow
			// returns the bare scroll pane); popups always use the bare scroll pane.
			if (isNotPopup())
				centerPanel = getJPanelTableShadow();
			else
				centerPanel = getJScrollPane();
				
			// Add filter panel to the center if there is also a filter panel
			centerPanel = addXIVFilterPanelIfNeeded(centerPanel);
				
			jPanelC.add(centerPanel, BorderLayout.CENTER);
			// In dialog mode jPanelBelowTable is never built here, so adjustTableHeight needs a
			// frame outside dialog mode.
			if (!isDialogMode())
				jPanelC.add(getJPanelBelowTable(), BorderLayout.SOUTH);
		}
		return jPanelC;
	}

	private JComponent addXIVFilterPanelIfNeeded(JComponent centerPanel) {
		JComponent panelWithFilter = centerPanel;
		// Only when both the built-in filter and an external filter panel exist; the filter then
		// stacks above the table with a 6-pixel right margin.
		if (getXIVTableFilter() != null && filterPanel != null) {
			panelWithFilter = new JPanel(new BorderLayout());
			panelWithFilter.setOpaque(false);
			getXIVTableFilter().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
			panelWithFilter.add(getXIVTableFilter(), BorderLayout.NORTH);
			panelWithFilter.add(centerPanel, BorderLayout.CENTER);
		}
		return panelWithFilter;
	}
	
	private boolean isDialogMode() {
		return insets != null;
	}
	
	/**
	 * Panel S
	 */
	private JPanel getJPanelS() {
		if (jPanelS == null) {
			jPanelS = new JPanel();
			jPanelS.setOpaque(false);
			// A fixed bottom margin of 15.
			XIVMachineLayout.setComponentWidthFitSize(jPanelS, 15);
		}
		return jPanelS;
	}
	
	public void adjustTableHeight() {
		// The default drops the 21-pixel extra that the panel starts with in getJPanelBelowTable.
		adjustTableHeight(XIVMachineLayout.buttonsPanelThickness);
	}
	
	public void adjustTableHeight(int newBelowTableHeight){
		XIVMachineLayout.setComponentWidthFitSize(jPanelBelowTable, newBelowTableHeight);
		// Setting the size directly shows the change before the layout queued by revalidate runs.
		jPanelBelowTable.setSize(getWidth(), newBelowTableHeight);	
        revalidate();
	}
	
	public JScrollBar getVerticalScrollbar() {
		return verticalScrollbar;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	protected JScrollPane getJScrollPane() {
		// Built once. The table's own viewport becomes the scroll pane's viewport, and the
		// vertical bar is kept in a field for refreshTableHeight and getVerticalScrollbar.
		if (jScrollPane == null) {
			jScrollPane = getNewScrollPane();
			jScrollPane.setOpaque(false);
			jScrollPane.setViewport(tableViewport);
			verticalScrollbar = getNewVerticalScrollBar();
			jScrollPane.setVerticalScrollBar(verticalScrollbar);
			
			// Runs after the viewport and vertical bar are set, so overrides can rely on both.
			setScrollPaneCorner();
			
			if (tableType == TYPE_MATRIX) {
				// Matrix tables scroll horizontally 120 pixels per unit and 720 per block, and get
				// their own left corners.
				JScrollBar horizontalSB = new JScrollBar(JScrollBar.HORIZONTAL);
				horizontalSB.setUnitIncrement(120);
				horizontalSB.setBlockIncrement(720);
				jScrollPane.setHorizontalScrollBar(horizontalSB);
				jScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, new XIVTableCorner(true ,XIVImages.tableLUNsTL));
				jScrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, new XIVTableCorner());
			} 
		}
		return jScrollPane;
	}
	
	protected JScrollBar getNewVerticalScrollBar() {
		// Hook; the default vertical bar is tied to this frame.
		return new XVerticalScrollBar(this, true);
	}
	
	/**
	 * Called after scroll pane has been created by getJScrollPane before adding it to the table frame. 
	 */
	protected void setScrollPaneCorner() {
		XIVTableCorner corner = !isDialogMode() ? new XIVTableCorner() : new XIVTableCorner(true, XIVImages.listHeaderBG, Color.gray);
		if (getTable().isTableSupportsNewNotionHints()) {
			// The corner moves down 9 pixels, matching the 9-pixel gap used for notion hints in
			// the north panel, the border and the shadow.
			corner.setCornerYOffset(9);
		}
		jScrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER, corner);
	}
	
	protected JScrollPane getNewScrollPane() {
		return new JScrollPane() {
										private static final long serialVersionUID = 12L;

			@Override
	        protected JViewport createViewport() {
	            // Viewports created by this pane are made non-opaque, like the table viewport set
	            // later.
	            JViewport createViewport = super.createViewport();
				createViewport.setOpaque(false);
				return createViewport;
	        }
			
			@Override
			protected void paintBorder(Graphics g) {
				if (getTable().isTableSupportsNewNotionHints()) {
					g.setColor(Color.GRAY);
					int offset = 9;
					// The border starts 9 pixels down: a height of 300 draws a rectangle from y 9
					// with height 290, so its bottom edge stays at y 299.
					g.drawRect(0, offset, getWidth()-1, getHeight()-1-offset);
				}
				else
					super.paintBorder(g);
			}
		};
		}
	
	private JPanel getJPanelBelowTable() {
		if (jPanelBelowTable == null) {
			jPanelBelowTable = new JPanel();
			jPanelBelowTable.setOpaque(false);
			// Starts buttonsPanelThickness + 21 high.
			XIVMachineLayout.setComponentWidthFitSize(jPanelBelowTable, XIVMachineLayout.buttonsPanelThickness + 21); 
		}
		return jPanelBelowTable;
	}

	public int getJPanelBelowTableHeight() {
		// Reports the current height, which is 0 before the first layout, and builds the panel if
		// it is missing.
		return getJPanelBelowTable().getHeight();
	}

	protected JComponent getJPanelTableShadow()  {
		// Dialog mode skips the shadow and returns the scroll pane itself.
		if (isDialogMode())
			return getJScrollPane();
		if (jPanelTableShadow == null) {
			int emptyNorthGap = 0;
			if (getTable().isTableSupportsNewNotionHints()) {
				emptyNorthGap = 9;
			}
			jPanelTableShadow = new XIVComponentShadow(getJScrollPane(), emptyNorthGap);
		}
		return jPanelTableShadow;
	}
	
	
	private JPanel getJPanelFilterShadow()  {
		if (jPanelFilterShadow == null) {
			jPanelFilterShadow = new XIVComponentShadow(filterPanel);
			// An empty border, so the shadow adds no padding of its own around the external
			// filter.
			jPanelFilterShadow.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		return jPanelFilterShadow;
	}
	
	private JPanel getJPanelAboveTable() {
		if (jPanelAboveTable == null) {
			jPanelAboveTable = new JPanel();
			jPanelAboveTable.setLayout(new BoxLayout(jPanelAboveTable, BoxLayout.Y_AXIS));
			jPanelAboveTable.setOpaque(false);
			// The gap under the external filter is 20 without a built-in filter and 5 with one,
			// since that filter then sits between.
			int abovegap = (getXIVTableFilter() == null) ? 20 : 5; 
			jPanelAboveTable.setBorder(BorderFactory.createEmptyBorder(0, 0, abovegap, 0));
			jPanelAboveTable.add(getJPanelFilterShadow(), null);
		}
		return jPanelAboveTable;
	}
	
	/**
	 * @param g
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

    public static void drawFrameTitle(Graphics2D g2d, String title, int width) {

    	// Lines are drawn at y 5 and 7 with the clipped name between. With totalWidth 300: the
    	// left lines run 0 to 34, the name may be up to 212 wide, and a name 80 wide sets start2
    	// to 134, so the right lines run 134 to 266 and 266 to 300.
    	int totalWidth = width - XIVLayout.tableShadowWidth - 1;
    	
        int stop1 = 34;
        int stop2 = totalWidth - 34;
        int start3 = totalWidth - 34;
        
        int maxTitleWidth = (start3) - (stop1) - 20;
        
        // draw just a part of the text string.
        String newTitle = ViewUtils.getClippedText(title,
        		g2d.getFontMetrics(XIVImages.systemTableNameFont), maxTitleWidth);

        // The 20 extra pixels give 10 pixels of gap on each side, since the text starts at stop1 +
        // 10.
        int tableTextWidth = g2d.getFontMetrics(XIVImages.systemTableNameFont).stringWidth(newTitle) + 20;
        
        int start2 = (stop1) + tableTextWidth;

        // title lines, left of the name
        g2d.drawLine(0, 5, stop1, 5);
        g2d.drawLine(0, 7, stop1, 7);

        // lines right of the name
        g2d.drawLine(start2, 5, stop2, 5);
        g2d.drawLine(start2, 7, stop2, 7);
        
        g2d.drawLine(start3, 5, totalWidth, 5);
        g2d.drawLine(start3, 7, totalWidth, 7);
        
        // The lines use the caller's current color; the color and font set here stay on the passed
        // Graphics2D afterward.
        g2d.setColor(new Color(40, 40, 40));
        g2d.setFont(XIVImages.systemTableNameFont);
        
        // Print the string
        g2d.drawString(newTitle, stop1 + 10, 11);
    }
    
    /**
     * Mark an object by it's Name.
     */
    public boolean markObjectbyName(String name) {
		boolean wasObjectFound = false;
    	XTable tv = getTable();
        
        // Uses the view column name. Matching is exact and case-sensitive on the trimmed cell
        // text, scanning after the selected row and wrapping around.
        for (int i=0; i < tv.getColumnCount(); i++) {
			// Check if the column with the item name
			if (tv.getColumnName(i).equals("GENERAL_NAME")) {
						int selectedRow = tv.getSelectedRow();
        		        // Check the rows starting after the selected one, wrapping around.
        		    	for (int checkedRow = selectedRow + 1; checkedRow < tv.getRowCount() + selectedRow +1; checkedRow++) {
        		    	    int j = checkedRow % tv.getRowCount();
            		    	
        		    		if (tv.getValueAt(j, i).toString().trim().equals(name)) {
								tv.clearSelection();
								tv.doAdditionalActionsWhenSelectionIsSet();
								tv.addRowSelectionInterval(j, j);
								tv.scrollRectToVisible(tv.getCellRect(j, 0, true));
								wasObjectFound  =  true;
								return wasObjectFound;
            		    	}
        		    	}
					// Only the first GENERAL_NAME column is searched; unlike keyTyped, the new
					// selection is not saved.
					return wasObjectFound;
        		}
				
			}
        return wasObjectFound;
    }	

	/*******************************
	 * Empty Gap Panel Methods & GET
	 *******************************/	
    
	/**
	 * This method initializes jPanelEmptyGap	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelEmptyGap() {
		if (jPanelEmptyGap == null) {
			jPanelEmptyGap = new JPanel();
			jPanelEmptyGap.setOpaque(false);
			XIVMachineLayout.setComponentWidthFitSize(jPanelEmptyGap, 1);
	        jPanelEmptyGap.setVisible(false);
		}
		return jPanelEmptyGap;
	}
	
	/**
	 * Creates the row number IDs on the columns (on the left corner of th table).
	 */
	public void updateRowHeader(JTable mainTable) {
		// Needs jScrollPane already built, which initialize does through getJPanelC; each call
		// replaces the row header with a fresh viewport.
		LineNumberTable jIndexColumnTable = new LineNumberTable(mainTable);
	    rowsViewport = new JViewport();
    	rowsViewport.setView(jIndexColumnTable); // the index column table
	    rowsViewport.setBackground(XIVPreloadImages.tableHeaderBG);
        jScrollPane.setRowHeader(rowsViewport);
	}

	/**
	 * @return Returns the containingFrame.
	 */
	public XIVInternalFrameWithTable getContainingFrame() {
		Component comp = getParent();
		// Walks up the parents to the nearest XIVInternalFrameWithTable; null when there is none.
		while (comp != null && !(comp instanceof XIVInternalFrameWithTable)) {
			comp = comp.getParent();
		}
		if (comp instanceof XIVInternalFrameWithTable)
			return (XIVInternalFrameWithTable) comp;
		else
			return null;
	}

	public void selectAll() {
		XTable table = getTable();
		// Consolidated tables never take select-all here, and empty tables are skipped.
		if (table instanceof ConsolidatedXTable) {
			return;
		}
		if (table.getRowCount() == 0)
			return;
		table.setSelectedRowsMode(ConsolidatedXTable.SelectedRowMode.SELECT_ALL);
		// Adds to the current selection from firstIndexForSelectAll to the last row: a first index
		// of 1 in 10 rows selects rows 1 to 9 and leaves row 0 as it was.
		table.addRowSelectionInterval(firstIndexForSelectAll, table.getRowCount()-1);
		table.saveSelection();
		
	}
	
	public int setFirstIndexForSelectAll(int firstIndex) {
		firstIndexForSelectAll = firstIndex;
		// Returns the value it was given.
		return firstIndex;
	}

	/**
	 * @param fadeIn - if to make fading in effect
	 */
	public void fadePanel(boolean fadeIn) {
		if (useFadePanel) {
			// true shows the overlay at once, and false starts its 500 ms fade-out.
			fadePanel.setVisible(fadeIn);
			repaint();
		}
	}
	
	/**
	 * @param useFadePanel the useFadePanel to set
	 */
	public void setUseFadePanel(boolean useFadePanel) {
		this.useFadePanel = useFadePanel;
	}

	public XTableStatusLabel getTableStatusLabel() {
		return interactiveStatusLabel;
	}
}
