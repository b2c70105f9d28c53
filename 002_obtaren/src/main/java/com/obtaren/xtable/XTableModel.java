/*
 * Serves a Swing JTable either a flat list of row objects or a tree of DefaultMutableTreeNode user
 * objects, with multi-column sorting, filtering and per-row expand/collapse. In flat mode,
 * unsortedOriginalRows holds insertion order, recreateRows sorts a copy into rows, and applyFilter
 * derives filteredRows from it. In tree mode (treeRoot non-null), setTreeRoot keeps a structural
 * copy, applyFilter may build filteredTreeRoot, and recreateRows walks that tree depth-first into
 * rows and rowToNode, descending only into nodes held in expandedRows. Column-header clicks go
 * through toggleSort into sortKeys and a CompoundComparator. Entering tree mode inserts an
 * ExpandCollapseColumn at index 0 and shifts every sort key by one; leaving it removes the column
 * and shifts them back.
 */
package com.obtaren.xtable;

import com.obtaren.XIVDesktop;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.consolidatedView.XIVDummyChildObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsFilter;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class XTableModel extends AbstractTableModel implements ChangeListener
{
    /**
     * Used only by getRow, to report a failed list lookup.
     */
    private static final Logger log = Logger.getLogger(XTableModel.class);
	private static final long serialVersionUID = 1L;
    /**
     * Upper bound on the number of sort keys updateSortingColumns accepts; a further ctrl-click on
     * an unsorted column is ignored once three keys exist.
     */
    private static final int SORT_COLUMNS_LIMIT = 3;
    
    /**
     * Summarises one tree level: EXPANDED or COLLAPSED when every node at that level that has
     * children agrees, DIRTY when they differ, NONE when no such node was examined.
     */
    public enum ExpandCollapseState {
        COLLAPSED,
        EXPANDED,
        DIRTY,
        NONE
    }

    
    
 
    
    /**
     * Recomputed by updateExpandCollapseStates; handleExpandCollapseTopLevelRows reads it to
     * choose between collapsing everything and expanding every top-level row.
     */
    protected ExpandCollapseState topLevelState = ExpandCollapseState.COLLAPSED;
    protected ExpandCollapseState secondLevelState = ExpandCollapseState.NONE;
    
    /**
     * Sort key column numbers are positions in this list, so inserting or removing a column at
     * index 0 requires the keys to be shifted.
     */
    protected List<AbstractXColumn> columns = new ArrayList<AbstractXColumn>();
    /**
     * The root node is never emitted as a row; getTreeDepth expects its user object, when present,
     * to be a TreeTableProperties.
     */
    protected DefaultMutableTreeNode treeRoot = null;
    /**
     * Built only by applyFilter while a filter is installed; getFilteredTreeRoot ignores it
     * whenever no filter is set.
     */
    protected DefaultMutableTreeNode filteredTreeRoot = null;
    
    //we need to keep expanded objects to ensure that when re-drawing table the  collaps/expand will be kept as previously defined
    private HashSet expandedRows = new HashSet();
    /**
     * Holds only rows that are currently displayed, so lookups for collapsed-away or filtered-out
     * objects return null and callers such as isTopLevelRow and getRowState treat them as absent.
     */
    private Map<Object, TreeNode> rowToNode = new HashMap<Object, TreeNode>();
    protected Filter filter =null;
    /**
     * Flat mode only: the rows that pass the filter, in the same order as rows.
     */
    protected List filteredRows = new ArrayList();
    /**
     * Ordered by priority: the first key is the primary sort column.
     */
    protected List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
    protected boolean isSortingEnabled = true;
    /**
     * When true the row-count methods report zero and getRow returns null, while the underlying
     * lists stay untouched.
     */
    protected boolean hidden=false;
    /**
     * Flat mode: a sorted copy of unsortedOriginalRows. Tree mode: the displayed user objects in
     * depth-first display order.
     */
    protected List rows = new ArrayList();
    /**
     * Flat-mode source of truth; every flat recreateRows sorts a fresh copy of it, so sorting
     * never changes this order.
     */
    protected ArrayList unsortedOriginalRows = new ArrayList();
    /**
     * Adapts row comparators to DefaultMutableTreeNode children by comparing their user objects;
     * used when getSortedChildren sorts tree levels.
     */
    private UserObjectComparator userObjectComparator;
    /**
     * Starts with no comparators, so it reports every pair as equal until updateCompoundComparator
     * rebuilds it from sortKeys.
     */
    private CompoundComparator compoundComparator = new CompoundComparator();
    /**
     * Used in place of compoundComparator for top-level tree rows while tableHasRowRenderer is
     * true; if it is null in that case, top-level rows keep their tree order.
     */
    private Comparator topLevelRowsComparator = null;
	private boolean tableHasRowRenderer;
    
    public XTableModel()
    {
        // Obtained through the overridable factory, so a subclass can substitute its own
        // UserObjectComparator.
        userObjectComparator = getUserObjectComparator();
    }
    
    protected UserObjectComparator getUserObjectComparator()
    {
        return new UserObjectComparator();
    }
    
    
	/**
	 * 
	 * This is a template method that can be overriden by the using frames to provide a different set of default columns
	 * 
	 */
	public List<AbstractXColumn> getDefaultColumns()
	{
		// Builds three generic columns reading the class name, the hash code and whether the hash
		// code is positive; the list is new on each call and the columns are not yet bound to a
		// model, which setColumns or addColumn does.
		AbstractXColumn classColumn = new AbstractXColumn("Class", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object o) {
				return o.getClass().getName();
			}
		};
		
		AbstractXColumn hashColumn = new AbstractXColumn("hash", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object o) {
				return new Integer(o.hashCode());
			}
			
			// Compares the boxed hash codes numerically, e.g. hashes 5 and -3 give 1, and equal
			// hashes give 0.
			public int compare(Object a, Object b){
				Integer intA =(Integer)getValue(a);
				Integer intB =(Integer)getValue(b);
				int ia=intA;
				int ib=intB;
				return ia<ib?-1: ia==ib?0:1;
			}
		};
		
		// Yields TRUE only when hashCode is greater than zero, so a zero hash shows as false;
		// declaring Boolean.class lets JTable pick its check-box renderer.
		AbstractXColumn isInterfaceColumn = new AbstractXColumn("hashPositivie", AbstractXColumn.XVisibility.USER) {
			public Object getValue(Object o) {
				return new Boolean(o.hashCode()>0);
			}
			
			public Class getColumnClass(){
				return Boolean.class;
			}
		};

		List<AbstractXColumn> newColumns = new ArrayList<AbstractXColumn>();
		newColumns.add(hashColumn);
		newColumns.add(classColumn);
		newColumns.add(isInterfaceColumn);

		return newColumns;
	}

    /**
     * Keeps the caller's list itself rather than a copy, so later addColumn and removeColumn calls
     * change that same list.
     */
    public void setColumns(List<AbstractXColumn> columns){
        this.columns = columns;
        
        //make sure each column knows her hosting model
        for (AbstractXColumn abstractXColumn : columns){
            abstractXColumn.setTableModel(this);            
        }
        // Structure event makes the JTable rebuild its column model from getColumnCount and
        // getColumnName.
        fireTableStructureChanged();
    }
   
    public List<AbstractXColumn> getColumns(){
        return columns;
    }
    
    /**
     * expandedRows is a hash set of row objects, so equals and hashCode of the row object decide
     * membership, and equal objects share one expanded flag.
     */
    protected void markAsExpanded(Object row, boolean expanded){
    	if (expanded)
    	{
    		expandedRows.add(row);
    	}
    	else
    	{
    		expandedRows.remove(row);
    	}
    }
    
    protected boolean isExpanded(int rowIndex){
        return isExpanded(getRow(rowIndex));
    }
    
    
    /**
     * In flat mode this returns true, which makes expandRow return at once and makes collapseRow
     * find no tree node, so both become no-ops.
     */
    protected boolean isExpanded(Object row)
    {
    	if (!isTreeMode()){
            //In case of flat (non tree) mode it is initially (and always) not a top-level row so you can't expand/collapse.
    		return true;
    	}
    		
    	/** This is a dirty thing to make sure that the previously-expanded top-level rows remain expanded after removing the dummy..
    	 *  The issue is the expandedRows is a set which uses hashcode to add, so if hashcode isn't unique, it may remove
    	 *  previous rows instead of dummy.
    	   */
    	TreeNode treeNode = rowToNode.get(row);
    	if (treeNode instanceof DummyDefaultMutableTreeNode)
    	{
    		Object toReplace = null;
    		// Replaces the first dummy entry found with this row; if the set holds no dummy entry
    		// it is left unchanged.
    		for (Object currentRow : expandedRows)			// this implementation is not efficient
			{
				if(currentRow instanceof DummyDefaultMutableTreeNode){
					toReplace = currentRow;
					break;
				}
			}
    		if (toReplace != null)
			{
				expandedRows.remove(toReplace);
				expandedRows.add(row);
			}
    	}
    	
		return expandedRows.contains(row);
    }

    protected boolean isCollapsed(int rowIndex){
        return isCollapsed(getRow(rowIndex));
    }

    protected boolean isCollapsed(Object row){
        return !isExpanded(row);
    }
    

    public boolean isTopLevelRow(int rowIndex){
        return isTopLevelRow(getRow(rowIndex));
    }
    
    /**
     * Rows not currently displayed have no entry in rowToNode, so they report false here, as does
     * every row in flat mode.
     */
    public boolean isTopLevelRow(Object row){
    	
    	DefaultMutableTreeNode node = getTreeNodeContaining(row);
    	if (node == null)
    		return false;
    	
    	if (isTopLevelNode(node))
    		return true;
    	
    	return false;
    }
    
    
    /**
     * Read-only view of rows: unfiltered in flat mode, the displayed rows in tree mode.
     */
    public List getRows() {
    	 return Collections.unmodifiableList(rows);
    }


    /************************************/
    
    /** tree table specific methods **/
    
    
    /**
     * This method should be called by tables with tree structure.
     * @param root
     */
    public void setTreeRoot(DefaultMutableTreeNode root)
    {
    	// The mode is captured before treeRoot is assigned, because isTreeMode is derived from
    	// treeRoot and would already report true afterwards.
    	boolean treeMode = isTreeMode();
    	
    	// Copies node structure while sharing user objects, so later insertions and placeholder
    	// replacement change only this model's copy, never the caller's tree.
    	treeRoot = createTreeCopy(root, null);
    	
    	// Keeps a repeated setTreeRoot from inserting a second expand/collapse column.
    	if (!hasAddedCollapseExpandColumns()){
    		addCollapseExpandColumns();
    	}
 
    	// Filtering runs first so that recreateRows walks the filtered copy when a filter is
    	// installed.
    	applyFilter();
        recreateRows();
        
        if (!treeMode){
            //change happen from non tree to tree mode.
            //this needed because the expand/collapse column has been added as the first column
            //so we need to +1 the sorting keys
            fireTableStructureChanged();
            // For example a key on column 2 becomes a key on column 3, which is the same column
            // once the expand/collapse column sits at index 0.
            updateSortKeys(true);
        }
        // Refreshes the top- and second-level summaries for the new tree and fires a table event.
        updateExpandCollapseStates();
    }
    
    
    
    /**
     * Shifts every key by one in the given direction; for example, going from flat to tree, keys
     * (0 ascending, 2 descending) become (1 ascending, 3 descending).
     */
    private void updateSortKeys(boolean fromFlatToTree){
        int offset = fromFlatToTree? 1 : -1;
        
        List<RowSorter.SortKey> newSortKeys = new ArrayList<RowSorter.SortKey>(SORT_COLUMNS_LIMIT);
        
        Iterator<RowSorter.SortKey> iterator = sortKeys.iterator();
        while (iterator.hasNext()){
            RowSorter.SortKey sortKey =  iterator.next();
            newSortKeys.add(new RowSorter.SortKey(sortKey.getColumn()+offset, sortKey.getSortOrder()));
        }
        
        sortKeys.clear();
        sortKeys.addAll(newSortKeys);
    }
    
    
      
    
    /**
     * Must only be called in tree mode, since getFilteredTreeRoot returns null otherwise; returns
     * -1 when the root carries no user object.
     */
    public int getTreeDepth(){
       if (getFilteredTreeRoot().getUserObject() != null){
    	   return ((TreeTableProperties)getFilteredTreeRoot().getUserObject()).getTreeDepth();
       }
       return -1;
    }
    
    protected boolean hasAddedCollapseExpandColumns(){
    	// Requires more than one column, so a model whose only column is an ExpandCollapseColumn
    	// counts as not having added it.
    	return columns.size() > 1 && columns.get(0) instanceof ExpandCollapseColumn;
    }
    
    protected void addCollapseExpandColumns()
    {
		addColumn(new ExpandCollapseColumn(),0);
    }
    
    private void removeCollapseExpandColumns(){
    	// Removes index 0 without checking its type; setRows calls it only when leaving tree mode,
    	// where index 0 holds the expand/collapse column.
    	AbstractXColumn remove = columns.remove(0);
    }
    
    
	/**
	 * Recursive copy that preserves the dummy node type and shares user objects. With a filter, a
	 * child is kept if it carries an XIVDummyChildObject placeholder, passes the filter, or keeps
	 * any descendant; e.g. a failing parent with one passing grandchild survives holding only that
	 * branch. The node passed in is always copied whatever the filter says.
	 */
	private DefaultMutableTreeNode createTreeCopy(DefaultMutableTreeNode node, Filter filter){
	    
	    DefaultMutableTreeNode clone = null;
	    if (node instanceof DummyDefaultMutableTreeNode)
	    {
	    	clone = new DummyDefaultMutableTreeNode();
	    	clone.setUserObject(node.getUserObject());
	    }
	    else
	    {
	    	clone = new DefaultMutableTreeNode(node.getUserObject(), true);
	    }
	    
	    for (int i = 0; i < node.getChildCount(); i++){
	        DefaultMutableTreeNode childAt = (DefaultMutableTreeNode)node.getChildAt(i);
	        
	        DefaultMutableTreeNode childCopy = createTreeCopy(childAt, filter); 
            if (filter == null || childCopy.getUserObject() instanceof XIVDummyChildObject || filter.passFilter(childAt.getUserObject())){
	        	clone.add(childCopy);
	        }
	        else if (childCopy.getChildCount() > 0){
	        	clone.add(childCopy);
	        }
	    }
	    return clone;
	}

	public boolean isTreeMode(){
		return treeRoot != null;
	}
    
    
    /************************************/
 
    
    

    public void setRows(Collection rows){
    	// The mode is read before clearTreeData, because clearing treeRoot switches the model to
    	// flat mode.
    	boolean treeMode = isTreeMode();
        // Copies the given collection, so later changes by the caller do not reach the model.
        unsortedOriginalRows = new ArrayList(rows);
        
        clearTreeData();
        recreateRows();
        // Only a tree-to-flat switch drops the expand/collapse column and moves every sort key
        // back by one.
        if (treeMode){
            removeCollapseExpandColumns();
            fireTableStructureChanged();
            updateSortKeys(false);
        }
    }   
    
    /**
     * Afterwards isTreeMode is false and every expansion record and row-to-node mapping is gone.
     */
    private void clearTreeData(){
    	treeRoot = null;
        filteredTreeRoot = null;
        expandedRows.clear();
        rowToNode.clear();
    }
    
    
    /**
     * With the set emptied, the rebuild descends only from the root, leaving just the top-level
     * rows displayed.
     */
    public void collapseAllRows(){
		expandedRows.clear();
		updateExpandCollapseStates();
		recreateRows();
    }
    
    public void handleExpandCollapseTopLevelRows()
    {
        // Any state other than EXPANDED, including DIRTY and NONE, leads to expanding every
        // top-level row.
        if(topLevelState.equals(ExpandCollapseState.EXPANDED)){
            collapseAllRows();
        }
        else{
            // Walks backwards so that children inserted after index i never shift the indices of
            // top-level rows not yet visited; per-row events are suppressed and one full rebuild
            // follows.
            for (int i = rows.size()-1; i >= 0; i-- ) {
                if(isTopLevelRow(i)){
                    expandRow(i,false);
                }
            }
            updateExpandCollapseStates();
            recreateRows();
        }
    }
    
    public void handleExpandCollapseSecondLevelRows()
    {
        // Only children of top-level rows that are already expanded are touched; EXPANDED
        // collapses them all, any other state expands them all.
        boolean collapseRows = secondLevelState.equals(ExpandCollapseState.EXPANDED);
            
        // Backwards iteration keeps indices of unvisited top-level rows valid while child rows are
        // inserted or removed beneath them.
        for (int i = rows.size()-1; i >= 0; i-- ) {
            if(isTopLevelRow(i)){
                Object topLevelRow = rows.get(i);
                if(isExpanded(topLevelRow)){
                    Enumeration secondLevelChildren = rowToNode.get(topLevelRow).children();
                    if(collapseRows){
                        while(secondLevelChildren.hasMoreElements()){
                            DefaultMutableTreeNode secondLevelNode = (DefaultMutableTreeNode)secondLevelChildren.nextElement();
                            collapseRow(secondLevelNode.getUserObject(),false);
                        }
                    }
                    else{
                        while(secondLevelChildren.hasMoreElements()){
                            DefaultMutableTreeNode secondLevelNode = (DefaultMutableTreeNode)secondLevelChildren.nextElement();
                            expandRow(secondLevelNode.getUserObject(),false);
                        }
                    }
                }
            }
        }
        updateExpandCollapseStates();
        recreateRows();
    }

    

    
    /**
     * Tree mode only. Marks every displayed row expanded and rebuilds, which reveals one more
     * level; recursion repeats while the row count grows. Example: three top rows, each with two
     * children, each child with one grandchild: 3 rows become 9, then 15, then 15 again, which
     * stops the recursion.
     */
    public void expandAllRows(){
        if (!isTreeMode()){
            return;
        }
        
        int size = rows.size();
    	expandedRows = new HashSet(rows);
    	updateExpandCollapseStates();
    	recreateRows();
    	
    	if (rows.size() > size){
    		expandAllRows();
    	}
    }
    
    public void expandRow(Object row)
    {
        // Object overloads resolve through indexOf in the displayed list; an object not displayed
        // gives -1, getRow returns null, and nothing is expanded.
        expandRow(indexOf(row));
    }
    
    public void expandRow(Object row, boolean shouldUpdate){
        expandRow(indexOf(row), shouldUpdate);
    }
    
    public void expandRow(int rowIndex){
        expandRow(rowIndex, true);
    }
   
    public void expandRow(int rowIndex, boolean shouldUpdate){
        // Inserts the node's immediate children, in current sort order, directly after the parent
        // row and registers them in rowToNode.
        Object row = getRow(rowIndex);
        if (isExpanded(row)){
            return;
        }
        
        int parentIndex = rowIndex;
        int childIndex = parentIndex+1; //first child right after parent
        
        DefaultMutableTreeNode node = getTreeNodeContaining(row);
        if (node != null){
        	// getSortedChildren may swap a placeholder child for fetched real children, which is
        	// why childCount is read afterwards; e.g. one placeholder replaced by four children
        	// gives an insertion event for parentIndex+1 through parentIndex+4.
        	List<TreeNode> sortedChildren = getSortedChildren(node, node.getLevel());
        	int childCount = node.getChildCount();
			for (TreeNode treeNode : sortedChildren)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeNode;
				Object userObject = child.getUserObject();
				rows.add(childIndex++, userObject);
				rowToNode.put(userObject, child);
			}       
        
            // The row is recorded as expanded even when it has no children.
            markAsExpanded(row,true);
        
            if (childCount > 0){
                // With shouldUpdate false no event is fired, so bulk callers must rebuild with
                // recreateRows themselves.
                if (shouldUpdate){
                    fireTableRowsInserted(parentIndex + 1, parentIndex + childCount);
                    updateExpandCollapseStates();
                }
            }    
        }
    }

	/**
     * Removes the dummy children of the node and returns the real children of its row
     * @param node
	 * @return the real children
     */
	protected Collection<XIVAbstractObject> handleDummyChildObject(
			DefaultMutableTreeNode node)
	{
		// Drops every existing child of the node and asks the desktop's current frame for the real
		// children at the node's depth; that frame must be an XIVAbstractInternalFrameWithXTable
		// or the cast fails with ClassCastException.
		node.removeAllChildren();
		Object userObject = node.getUserObject();
		
		XIVAbstractInternalFrameWithXTable currentFrame = (XIVAbstractInternalFrameWithXTable)XIVDesktop.getInstance().getCurrentFrame();
		return currentFrame.getChildrenOfRow(userObject, node.getLevel());
	}
	
	
	
	/** Tree filtered methods **/
	
	
    public void updateExpandCollapseStates()
    {        
    	// Must be called in tree mode. The first top-level node with children fixes COLLAPSED or
    	// EXPANDED; a later node with children that disagrees turns the state DIRTY, which then
    	// sticks. Example: A expanded and B collapsed, both with children, yields EXPANDED then
    	// DIRTY. Childless nodes never influence the result.
    	topLevelState = ExpandCollapseState.NONE;
        secondLevelState = ExpandCollapseState.NONE;
        
    	Enumeration topLevelChildren = getFilteredTreeRoot().children();
    	while (topLevelChildren.hasMoreElements())
        {
            DefaultMutableTreeNode topLevelNode = (DefaultMutableTreeNode)topLevelChildren.nextElement();
            boolean expanded = isExpanded(topLevelNode.getUserObject());
            
            if (topLevelState.equals(ExpandCollapseState.NONE) && topLevelNode.getChildCount()>0 && !expanded) {
            	topLevelState = ExpandCollapseState.COLLAPSED;
            }
            else if (ExpandCollapseState.NONE.equals(topLevelState)  && topLevelNode.getChildCount()>0 && expanded) {
            	topLevelState = ExpandCollapseState.EXPANDED;
            }
            if ((ExpandCollapseState.EXPANDED.equals(topLevelState)  && !expanded) || 
            		(ExpandCollapseState.COLLAPSED.equals(topLevelState)  && expanded))
            {
            	if (topLevelNode.getChildCount()>0){
            		topLevelState = ExpandCollapseState.DIRTY;
            	}
            }
            // Second-level state is collected only under expanded top-level nodes and accumulates
            // across all of them, since updateSecondLevelState never resets it.
            if(expanded){
                updateSecondLevelState(topLevelNode.children());
            }
        }
        
        // Row range -1 to -1 is TableModelEvent.HEADER_ROW, so listeners receive a whole-table
        // event rather than a per-row one.
        fireTableChanged(new TableModelEvent(this,-1,-1));
    }
  
    
    /**
     * Same rules as the top level: the first second-level node with children fixes the state, and
     * a later disagreement makes it DIRTY.
     */
    private void updateSecondLevelState(Enumeration children){
        while(children.hasMoreElements()){
            DefaultMutableTreeNode secondLevelNode = (DefaultMutableTreeNode)children.nextElement();
            boolean expanded = isExpanded(secondLevelNode.getUserObject());
           if (ExpandCollapseState.NONE.equals(secondLevelState)  && secondLevelNode.getChildCount()>0 && !expanded){
               secondLevelState = ExpandCollapseState.COLLAPSED;
            }
            else if (ExpandCollapseState.NONE.equals(secondLevelState) && secondLevelNode.getChildCount()>0 && expanded){
               secondLevelState = ExpandCollapseState.EXPANDED;
            }
            if ((ExpandCollapseState.EXPANDED.equals(secondLevelState) && !expanded) || 
            		(ExpandCollapseState.COLLAPSED.equals(secondLevelState) && expanded)){
            	if (secondLevelNode.getChildCount()>0){
            		secondLevelState = ExpandCollapseState.DIRTY;
            	}
            }
        }
    }

	public void toggleCollapseExpandRow(int rowIndex){
        toggleCollapseExpandRow(getRow(rowIndex));
	}


    /**
     * Expanded rows collapse and the rest expand; in flat mode isExpanded is true, so collapseRow
     * is chosen and does nothing.
     */
    public void toggleCollapseExpandRow(Object row){
        if (isExpanded(row)) {
            collapseRow(row);
        }
        else {
            expandRow(row);
        }
		
	}

    public void collapseRow(Object row, boolean shouldUpdate){
        collapseRow(indexOf(row),shouldUpdate);
    }
    
    public void collapseRow(Object row){
        collapseRow(indexOf(row),true);
    }
    
    
    public void collapseRow(int rowIndex){
    	collapseRow(rowIndex,true);
    }
    
    
    /**
     * The visible descendant count is computed before anything changes, because
     * countDescendantRows reads expansion flags that the loop below clears, and it returns 0 once
     * the row itself is marked collapsed.
     */
    public void collapseRow(int rowIndex, boolean shouldUpdate){
        Object row = getRow(rowIndex);
        if (isCollapsed(row)){
            return;
        }         
        
        int parentIndex = rowIndex;
        
        DefaultMutableTreeNode node = getTreeNodeContaining(row);
        if (node != null)
        {
            int childCount = node.getChildCount();
            if (childCount > 0)
            {
                int countDescendantRows = countDescendantRows(node);
                // Descendants sit contiguously right after the parent, so repeatedly removing
                // index parentIndex+1 deletes exactly them. Example: parent at 4 with two
                // children, the first expanded with three grandchildren: 5 rows at 5..9 go, and
                // the event covers 5..9.
                for (int i = 0; i < countDescendantRows; i++){
                    Object theRow = rows.get(parentIndex + 1);
                    // Each removed descendant is also marked collapsed, so expanding the parent
                    // again shows only one level.
                    markAsExpanded(theRow, false);
                    rows.remove(parentIndex + 1);
                    rowToNode.remove(theRow);
                }
                markAsExpanded(row,false);
                
                if (shouldUpdate){
                    fireTableRowsDeleted(parentIndex + 1, parentIndex + countDescendantRows);
                    updateExpandCollapseStates();
                }
            }
        }
        
	}
    
    /**
     * Counts rows currently displayed beneath the node: each child adds one plus its own visible
     * descendants; a leaf or a collapsed node adds nothing.
     */
    private int countDescendantRows(DefaultMutableTreeNode node)
    {
    	int descendantRows = 0;
    	
    	int childCount = node.getChildCount();
    	if (childCount == 0 
    			|| isCollapsed(node.getUserObject())){
    		return 0;
    	}
    	
    	for (int i = 0; i < childCount; i++){
    		descendantRows++;
    		descendantRows += countDescendantRows((DefaultMutableTreeNode)node.getChildAt(i));
    	}       
    	return descendantRows;
    }

    
	/**
	 * Throws IllegalArgumentException in flat mode; the new node is appended to the unfiltered
	 * tree and rows are rebuilt, while expandedRows is left intact.
	 */
	protected void insertTopLevelRowObject(Object obj){
		if (!isTreeMode()){
            throw new IllegalArgumentException();
        }
			
		treeRoot.add(new DefaultMutableTreeNode(obj, true));
		applyFilter();
		recreateRows();	
    }
    
    /**
     * Inserts new child row object to tree node of parent.
     * Use this method instead of setTreeRoot if you wish to avoid losing the expand/collapse state
     * @param newChildRow
     * @param parentRowObj parent row object
     */
    protected void insertChild(Object newChildRow, Object parentRowObj)
    {
        // An expanded parent is collapsed and re-expanded, so its child rows are regenerated in
        // sorted order with the new child included and matching events fired. A collapsed parent
        // only gains the node. The parent must currently be displayed, because
        // getTreeNodeContaining returns null for hidden rows.
        boolean shouldReExpand = isExpanded(parentRowObj);
        
        if (shouldReExpand){
           collapseRow(parentRowObj); 
        }
           
		getTreeNodeContaining(parentRowObj).add(new DefaultMutableTreeNode(newChildRow, true));
						
		if (shouldReExpand) {
            expandRow(parentRowObj);
        }
		updateExpandCollapseStates();
    }
    
    public void deleteRow(Object row){
        // In tree mode the row is collapsed first so its descendant rows leave the list, then its
        // node is detached from its parent.
        if (isTreeMode()){
            DefaultMutableTreeNode node = getTreeNodeContaining(row);
            if (node != null){
                collapseRow(node.getUserObject());
                node.removeFromParent();
            }
        }
        
        // The row itself is removed from rows, the unsorted list and the node map, with a
        // single-row deletion event.
        int rowIndex = rows.indexOf(row);
        if (rowIndex != -1){
            rows.remove(rowIndex);
            unsortedOriginalRows.remove(row);
            rowToNode.remove(row);
            fireTableRowsDeleted(rowIndex, rowIndex);
        }
    }

    
    

    /**
     * Indices refer to the list the table shows, that is filteredRows in flat mode when a filter
     * is set; the local variable shadows the rows field.
     */
    protected List<Integer> getIndicesOfRowObjects(Set rowObjects){
        List rows = getFilteredRows();
        
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0, size = rows.size(); i < size; i++) {
            if (rowObjects.contains(rows.get(i)))
            {
                indices.add(i);
            }
        }
        return indices;
    }

    protected DefaultMutableTreeNode getTreeNodeContaining(Object row){
    	return (DefaultMutableTreeNode)rowToNode.get(row);
	}
    
    /**
     * Flat mode returns 0; in tree mode the row must be displayed, since its node comes from
     * rowToNode.
     */
    public int getChildCountOfRow(Object row){
        if (!isTreeMode()){
            return 0;
        }
    	return getTreeNodeContaining(row).getChildCount();
    }
    
    
    
    public void clearRows(){
        setRows( new ArrayList());            
    }
    
    /**
     * In tree mode filtering already happened when filteredTreeRoot was built, so rows itself is
     * the filtered view.
     */
    public List getFilteredRows(){
        return (isFilterInstalled() && !isTreeMode()) ? filteredRows : rows;
    }
    
    
    public DefaultMutableTreeNode getFilteredTreeRoot(){
        return (isFilterInstalled() && filteredTreeRoot != null) ? filteredTreeRoot : treeRoot;
    }
    
    
    protected  void inserRow(Object row, Object beforeRow){
        // Flat mode only; tree mode throws IllegalStateException.
        if (isTreeMode()){
            throw new IllegalStateException("When in tree mode, use insertChild or insertTopLevelRowObject methods.");
        }
        
        // Appending adds the row to both lists and, if it passes the filter, to filteredRows; the
        // event names the last index of the shown list, e.g. 6 when seven rows are shown.
        if(beforeRow==null){
    		rows.add(row);
    		unsortedOriginalRows.add(row);
            if(isFilterInstalled()){
				if(getFilter().passFilter(row)){
					filteredRows.add(row);
				}
			}
			int rowsSize = getFilteredRows().size();
			fireTableRowsInserted(rowsSize-1, rowsSize-1);
    	}
    	
    	else{
    		// beforeRow must be present in both lists, otherwise add(-1, ...) throws
    		// IndexOutOfBoundsException; applyFilter then rebuilds filteredRows and fires a full
    		// data change.
    		rows.add(rows.indexOf(beforeRow), row);
    		unsortedOriginalRows.add(unsortedOriginalRows.indexOf(beforeRow), row);
			applyFilter();
    	}
    }

    public void insertRow(Object rowToInsert, int indexWhenUnsorted)
    {
        if (isTreeMode()){
            throw new IllegalStateException("When in tree mode, use insertChild or insertTopLevelRowObject methods.");
        }
        
        // The unsorted position is always recorded, so a later recreateRows re-sorts from it.
        unsortedOriginalRows.add(indexWhenUnsorted, rowToInsert);
        if (sortKeys.isEmpty())
        {
           	rows.add(indexWhenUnsorted, rowToInsert);
            applyFilter();
        }
        else
        {
            // rows is sorted by compoundComparator, so binary insertion keeps it sorted; with a
            // filter the shown index comes from filteredRows instead. An index of -1, from being
            // filtered out or from an equal duplicate, suppresses the event.
            int insertionIndex = insertRowToSortedList(compoundComparator, rowToInsert, rows);
            if(isFilterInstalled()){
                insertionIndex = getFilter().passFilter(rowToInsert) ? insertRowToSortedList(compoundComparator, rowToInsert, filteredRows) : -1;
            }
            
            if (insertionIndex>=0) {
                fireTableRowsInserted(insertionIndex, insertionIndex);
            }
        }
    }

    public void insertRow(Object rowToInsert)
    {
        // The shown row count is used as the index into unsortedOriginalRows.
        int rowCount = getRowCount();
        insertRow(rowToInsert, rowCount);
    }

	private int insertRowToSortedList(Comparator comparator,
			Object rowToInsert, List list) {
		// binarySearch requires the list to be sorted by the same comparator; a negative result
		// encodes the insertion point, e.g. -3 means index 2.
		int findResult= Collections.binarySearch(list, rowToInsert, comparator);
		int insertIndex;
		if (findResult < 0)
		{
		    insertIndex = -findResult-1;
		    list.add(insertIndex, rowToInsert);
		}
		else
		{
			// A non-negative result means some element compares equal; if that element also equals
			// the new row, the list is unchanged and -1 is returned; otherwise the row goes in
			// ahead of it.
			insertIndex = findResult;
			Object rowAtResult = list.get(insertIndex);
			if (rowToInsert.equals(rowAtResult))
			{
				return -1;
			}
			
			list.add(insertIndex, rowToInsert);
		}
		
		return insertIndex;
	}

    public AbstractXColumn getColumn(int index)
    {
        return columns.get(index);
    }
    
    public AbstractXColumn getColumn(String columnName){
    	// AbstractTableModel.findColumn matches getColumnName values exactly and returns -1 when
    	// none matches, which is mapped to null here.
    	int findColumn = findColumn(columnName);
    	if(findColumn>=0){
    		return getColumn(findColumn);
    	}
    	else{
    		return null;
    	}
    }

    /**
     * Binds the column to this model and fires a structure change on every call.
     */
    public void addColumn(AbstractXColumn column, int index) 
    {
        columns.add(index,column);
        if (column instanceof AbstractXColumn) {
            column.setTableModel(this);
        }
        fireTableStructureChanged();
    }
    
    public void addColumn(AbstractXColumn column) 
    {
        addColumn(column,getColumnCount());
    }


    /**
     * Appends in iteration order, firing one structure event per column.
     */
    public void addColumns(Collection<AbstractXColumn> columns) 
    {
    	for (AbstractXColumn column : columns) 
    	{
            addColumn(column,getColumnCount());
        }
    }
    
    
    public void toggleSort(int byColumn, boolean ctrlPressed, boolean tableHasRowRenderer)
    {
    	toggleSort(byColumn, ctrlPressed, tableHasRowRenderer, true);
    }
    
    /**
     * Toggles sorting
     *
     * @param byColumn
     * @param ctrlPressed
     * @param tableHasRowRenderer
     * @param recreateRows
     */
    public void toggleSort(int byColumn, boolean ctrlPressed, boolean tableHasRowRenderer, boolean recreateRows)
    {
    	// The renderer flag is stored before the checks, so later sorts see it even if this click
    	// is ignored; clicks are ignored when sorting is disabled or the column is not sortable,
    	// since getComparator then returns null.
    	this.tableHasRowRenderer = tableHasRowRenderer;
        if (isSortingEnabled() && getComparator(byColumn) != null)
        {
            updateSortingColumns(byColumn, ctrlPressed);
            if(recreateRows) {
                recreateRows();
            }
        }        	
    }
    

    public void recreateRows()
    {
    	recreateRows(false);
    }
    
    /**
     * Sorts and recreate rows
     * 
     * @param expandAll - Specifies if the rows returned will contain all top level and their children nodes
     */
    public void recreateRows(boolean expandAll)
    {
        // Flat mode sorts a fresh copy of the unsorted list; sort with sendChangeEvent true always
        // calls rowsChanged, which rebuilds filteredRows and fires a data-changed event.
        if (!isTreeMode())
        {
            rows = new ArrayList(unsortedOriginalRows);
            sort(rows, true);
        }
        else
        {
        	// Tree mode builds a new list and map from the filtered root and swaps both in
        	// together; with expandAll every node is descended into and every produced row is then
        	// recorded as expanded.
        	ArrayList newRows = new ArrayList();
        	Map<Object, TreeNode> newRowToNodeMap = new HashMap<Object, TreeNode>();
        	
        	createAndSortRowsFromRoot(getFilteredTreeRoot(), newRows, newRowToNodeMap, 0, expandAll);
  
            rows = newRows;
            rowToNode = newRowToNodeMap;
            if (expandAll){
            	expandedRows = new HashSet(newRows);
            	updateExpandCollapseStates();
            }
            
            fireTableDataChanged();			
        }
    }
    
    /**
     * Flat mode returns the sorted, unfiltered rows. Tree mode walks the unfiltered treeRoot with
     * everything expanded and no node map, so it yields every node regardless of filter or
     * expansion; placeholders met on the way are replaced by real children in treeRoot.
     */
    public List<?> collectAllRowsForSearch(){
    	
    	if (!isTreeMode()){
    		return Collections.unmodifiableList(rows);
    	}        	
    	
    	ArrayList collectedRows = new ArrayList();
    	createAndSortRowsFromRoot(treeRoot, collectedRows, null, 0, true);
    	return collectedRows;
    }

    /**
     * Flat mode scans all sorted rows, including ones the filter hides, and returns the matching
     * row object; tree mode returns the matching DefaultMutableTreeNode, not its user object,
     * searching collapsed nodes too.
     */
    public Object findRowByObjectId(String id)
    {
        if (!isTreeMode())
        {
            for (Object row : rows) 
            {
            	if(row instanceof XIVAbstractObject){
            		XIVAbstractObject abstractObj =(XIVAbstractObject)row;
            		if(abstractObj.getUniqueId().equals(id))
            			return abstractObj;
            	}
			}
            return null;
        }
        return findTreeNodeOfObjectById(getFilteredTreeRoot(), id);
        
    }
    
    /**
     * Pre-order depth-first search returning the first node whose non-null user object matches
     * through checkObjectsEqual; the start node is tested too.
     */
    private DefaultMutableTreeNode findTreeNodeOfObjectByObject(DefaultMutableTreeNode node, Object object)
    {
        Object userObject = node.getUserObject();
        if(userObject!=null&&checkObjectsEqual(userObject,object))
        {
            return node;
        }
        else
        {
            Enumeration children = node.children();
            if(children!=null) 
            {
                while(children.hasMoreElements()) 
                {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
                    DefaultMutableTreeNode returnNode = findTreeNodeOfObjectByObject(child,object);
                    if(returnNode!=null){
                        return returnNode;
                    }
                }
            }
            return null;
        }
    }
    
    /**
     * Sub classes can override this to add special check for objects
     * 
     * @param userObject
     * @param otherObj
     * @return
     */
    protected boolean checkObjectsEqual(Object userObject, Object otherObj){
    	return userObject.equals(otherObj);
    }

    /**
     * Pre-order search by unique id; nodes whose user object is not an XIVAbstractObject are
     * skipped, but their children are still searched.
     */
    private DefaultMutableTreeNode findTreeNodeOfObjectById(DefaultMutableTreeNode node, String objectId)
    {
        Object userObject = node.getUserObject();
        if(userObject instanceof XIVAbstractObject) 
        {
	        	XIVAbstractObject abstractObj = (XIVAbstractObject)userObject;
	            if(abstractObj.getUniqueId().equals(objectId)){
	            	return node;
	            }
        }
        
        Enumeration children = node.children();
        if(children!=null) 
        {
        	while(children.hasMoreElements())
            {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
                DefaultMutableTreeNode returnNode = findTreeNodeOfObjectById(child,objectId);
                if(returnNode!=null){
                    return returnNode;
                }
            }
        }
        
        return null;
    }
    
    
	/**
	 * Emits rows in pre-order. The root at depth 0 is never emitted but is always descended into;
	 * other nodes are descended into only with expandAll or when expanded. Children are sorted at
	 * every level, and a null map lets the walk run without recording nodes.
	 */
	private void createAndSortRowsFromRoot(TreeNode node,
			List newRows, Map<Object, TreeNode> rowToNode, int depth, boolean expandAll)
	{		
		Object userObject = null;
		
		
		userObject = ((DefaultMutableTreeNode)node).getUserObject();
		if (depth > 0){//create rows but exclude the root 
			newRows.add(userObject);
			if(rowToNode!=null){
				rowToNode.put(userObject, node);
			}
		}
		
		if(depth == 0 || expandAll || isExpanded(userObject)){
			List<TreeNode> children = getSortedChildren(node, depth);
			
			for (TreeNode treeNode : children)
			{
									
				// A dummy node's subtree is gathered separately and inserted at index 0 of the
				// list being filled, so in the main walk those rows come before every row already
				// collected.
				if (treeNode instanceof DummyDefaultMutableTreeNode)
				{
					List topRows = new ArrayList();
					
					createAndSortRowsFromRoot(treeNode, topRows, rowToNode, depth + 1, expandAll);
					//place the dummy node's rows at the top
					newRows.addAll(0, topRows);
				}
				
				else
				{
					createAndSortRowsFromRoot(treeNode, newRows, rowToNode, depth + 1, expandAll);
				}
			}
			
		}
		
		
	}
	
	
	/**
	 * Copies the node's children for sorting; at the first XIVDummyChildObject child, the node's
	 * children are replaced by freshly fetched real children and scanning stops. The replacement
	 * stays in the tree, so the fetch happens once per node.
	 */
	private List<TreeNode> getSortedChildren(TreeNode node, int depth){
		// Sort the children every time we expand. This is not efficient, but necessary, since the user may
		// change the sort conditions before expanding.
		
		//we need to retrun the children of the node we recieve
		List<TreeNode> children = new ArrayList<TreeNode>();
		
		int childCount = node.getChildCount();
		for(int i=0;i<childCount;i++){
			TreeNode child = node.getChildAt(i);
			Object userObject = ((DefaultMutableTreeNode)child).getUserObject();
			
			//if userObject is dummy then we want to replace it with the real children
			if(userObject instanceof XIVDummyChildObject)
			{
				Collection<XIVAbstractObject> realChildren = handleDummyChildObject((DefaultMutableTreeNode)node);
				
				//now add all real children of the dummy, then will be sorted as other children
				for (XIVAbstractObject xivAbstractObject : realChildren)
				{
					DefaultMutableTreeNode realChild = new DefaultMutableTreeNode(xivAbstractObject, true);
					((DefaultMutableTreeNode)node).add(realChild);
					children.add(realChild);
				}
				
				break;
			}
			else
			{
				children.add(child);
			}
		}
		
		// Uses the user-object comparator because the list holds tree nodes; depth 0 marks
		// top-level rows, which enter the sort path even without sort keys.
		sort(children,false, true, depth==0);
		return children;
	}


	 /**
     * Sorts the list using the current comparator
     * @param list
     * @param sendChangeEvent
     */
    private void sort(List rows, boolean sendChangeEvent){
    	// Flat rows are row objects themselves, so no user-object wrapping is needed.
    	sort(rows, sendChangeEvent, false, false);
    }

    private void sort(List rows, boolean sendChangeEvent, boolean useUserObjectComparator, boolean isTopLevelRows){
    	// Sort regular rows if sorting is enabled or sort by top level only if table has row renderer
    	if (isTopLevelRows || (isSortingEnabled() && !sortKeys.isEmpty()))
        {
            // Check if we need to sort top level only according to the comparator set by row renderer
            Comparator comparator;
			// Top-level lists with a row renderer use topLevelRowsComparator, or return untouched
			// when it is null; everything else uses compoundComparator. Collections.sort is
			// stable, so with no sort keys the empty compound comparator keeps tree order.
			if (isTopLevelRows && tableHasRowRenderer)
            {
                // If there is a topLevelRowsComparator set, sort according to that comparator
                if (topLevelRowsComparator == null){
                    return;
                }
                comparator = topLevelRowsComparator;
            }else{
                comparator = compoundComparator;
            }	
    		
            if (useUserObjectComparator){
                userObjectComparator.setComparator(comparator);
                // The wrapped comparator is cleared after sorting so it is not held between sorts.
                Collections.sort(rows, userObjectComparator);
                userObjectComparator.setComparator(null);
            }
            else{
                Collections.sort(rows, compoundComparator);
            }

            // Either branch forwards the change event when asked, so flat callers always get
            // filteredRows rebuilt.
            if (sendChangeEvent){
                rowsChanged();
            }
        }
        else{
            if (sendChangeEvent){
                rowsChanged();
            }
        }
    }
    
    /**
     * Sets the comparator to be used for top level rows that have a row renderer (i.e. more than one line)
     *
     * @param comp
     * @param isTableHasRowRenderer
     */
    public void setTopLevelRowsComparator(Comparator comp, boolean isTableHasRowRenderer)
    {       
        // Takes effect at the next recreateRows.
        topLevelRowsComparator = comp;
        tableHasRowRenderer = isTableHasRowRenderer;
    }
    
    

    private void updateSortingColumns(int byColumn, boolean ctrlPressed)
    {
		// Plain click on an unsorted column, or while several keys exist, replaces all keys with
		// this column ascending; ctrl-click on an unsorted column appends it; ctrl-click on a
		// sorted column, or plain click on the only sorted one, cycles its order. Example: keys [2
		// ascending, 5 descending], plain click on 5 gives [5 ascending].
		int skIndex = findSortKey(byColumn);
		boolean colIsSorted = skIndex != -1;	
		boolean pressedOnOneSorted = !ctrlPressed && colIsSorted && sortKeys.size() == 1;
		boolean ctrlPressOnSorted = colIsSorted && ctrlPressed;
		if (!(ctrlPressOnSorted || pressedOnOneSorted))
		{
			if (!ctrlPressed)
			{
				sortKeys.clear();
			}
			
			if (sortKeys.size() >= SORT_COLUMNS_LIMIT)
			{
				// This early return also skips updateCompoundComparator, leaving the comparator as
				// it was.
				return;//this col is not yet sorted and we already have maximum of primary sort columns
			}
			
			sortKeys.add(new RowSorter.SortKey(byColumn, SortOrder.ASCENDING));
			
			// The column's own sort action is told the new key is ascending.
			AbstractXColumn column = columns.get(byColumn);
			XIVAbstractInternalFrameWithXTable.XIVSortAction sortAction = column.getSortAction();
			
			if(sortAction!=null){
				sortAction.doSort(true);
			}
		}
		else
		{
			updateNextSortOrderKey(byColumn, skIndex);
		}
		
		updateCompoundComparator();
    }

    
    public CompoundComparator getCompoundComparator()
    {
        return compoundComparator;
    }
    
    
    public Comparator getTopLevelRowsComparator()
    {
        return topLevelRowsComparator;
    }
    
    
    
    /**
     * Builds the comparator chain in key priority order, skipping columns that are not sortable;
     * the direction of each comes from the column's getSortOrder via getComparator.
     */
    private void updateCompoundComparator()
    {
        List<Comparator> comparators = new ArrayList<Comparator>();
        
        for (int i = 0; i < sortKeys.size(); i++)
        {
            RowSorter.SortKey sortKey = sortKeys.get(i);
            Comparator comparator = getComparator(sortKey.getColumn());
            if (comparator != null)
            {
                comparators.add(comparator);
            }
        }
        
        compoundComparator = new CompoundComparator(comparators);
    }

	

    private void updateNextSortOrderKey(int byColumn, int skIndex)
    {
        // Cycles unsorted to ascending to descending to removed. A sole key goes from descending
        // back to ascending instead of being removed. Example: [1 ascending, 3 descending]
        // ctrl-click 3 removes it, leaving [1 ascending].
        RowSorter.SortKey sk = sortKeys.get(skIndex);
        SortOrder nextOrder = SortOrder.UNSORTED;
        
        if (sk.getSortOrder() == SortOrder.UNSORTED)
        {
            nextOrder = SortOrder.ASCENDING;
        }
        else if (sk.getSortOrder() == SortOrder.ASCENDING)
        {
            nextOrder = SortOrder.DESCENDING;
        }
        
        if (sortKeys.size() == 1 && nextOrder == SortOrder.UNSORTED)
		{
			nextOrder =  SortOrder.ASCENDING;
		}
        
        if (nextOrder == SortOrder.UNSORTED)
        {
        	sortKeys.remove(skIndex);
        }
        else
        {
            RowSorter.SortKey newSortKey = new RowSorter.SortKey(byColumn, nextOrder);
            sortKeys.set(skIndex, newSortKey);
        }
        
        AbstractXColumn column = columns.get(byColumn);
        
        XIVAbstractInternalFrameWithXTable.XIVSortAction sortAction = column.getSortAction();
		
		if(sortAction!=null){
			// A removed key is reported to the sort action as not ascending.
			sortAction.doSort(nextOrder == SortOrder.ASCENDING);
		}
        
        updateCompoundComparator();
    }
    
    

	protected XIVInternalFrame getXTableFrame() {
		return XIVDesktop.getInstance().getCurrentFrame();
	}


	/**
	 * Returns the key's position in priority order, or -1 when the column is not sorted.
	 */
	private int findSortKey(int byColumn)
    {
        for (int i = 0, size = sortKeys.size(); i < size; i++) {
            RowSorter.SortKey sortKey = sortKeys.get(i);
            
            if (sortKey.getColumn() == byColumn)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Called after a flat sort so filteredRows follows the new order.
     */
    public void rowsChanged()
    {
        applyFilter(getFilter());
    }
    
    public void applyFilter()
    {
    	applyFilter(getFilter());
    }
    
    private void applyFilter(Filter filter)
    {
    	// Flat mode re-derives filteredRows from the current sorted rows; tree mode builds a new
    	// filtered copy of treeRoot.
    	if (isFilterInstalled()){
	    	if (!isTreeMode())
	    	{
	    		filteredRows = new ArrayList();
	        	for (int i = 0; i < rows.size(); i ++) {
	    			if (filter.passFilter(rows.get(i))){
	    				filteredRows.add(rows.get(i));
	    			}
	    		}
	        }
	        else
	        {
	        	filteredTreeRoot = createTreeCopy(treeRoot, getFilter());
	        }
    	}
    	
        if (isTreeMode()) {
			// With a filter installed every row of the filtered tree is shown and recorded as
			// expanded; without one the existing expansion is kept.
			recreateRows(filter != null);
		}
    	
    	// A data-changed event is fired in every case, so the table always repaints after
    	// filtering.
    	fireTableDataChanged();
    }
    


    public void setAndApplyFilter(Filter filter)
    {
        // Passing null removes the filter.
        this.filter = filter;
        applyFilter(getFilter());
    }

    public Filter getFilter(){
        return filter;
    }
    
    public boolean isFilterInstalled()
    {
        return getFilter() != null;
    }

	public int getColumnCount() {
		return columns.size();
	}
	
	/**
	 * Fires a structure change; the column is removed from the list this model holds.
	 */
	public void removeColumn(int col) {
        columns.remove(col);
        fireTableStructureChanged();
    }


	public Object getValueAt(int row, int col) {
		// Out-of-range rows and columns beyond the last give null instead of an exception; row
		// indexes address the shown list.
		if (row >= 0 && row < getRowCount() && col < getColumnCount()){
            Object rowObject = getRow(row);
		    return getValueAt(rowObject, columns.get(col));
	    }
		
		return null;
	}
	
	protected Object getValueAt(Object row, AbstractXColumn column){
		// Rows whose node is a dummy node show the row object itself in the column named
		// GENERAL_NAME, compared case-insensitively, bypassing getValue and the converter.
		if(getTreeNodeContaining(row) instanceof DummyDefaultMutableTreeNode && column.getColumnName().equalsIgnoreCase("GENERAL_NAME"))			
		{
			return row;
		}
		DataGuiConverter dataGuiConverter = column.getDataGuiConverter();
		
	    Object rawValue = column.getValue(row); 
        
        
        //if the object has an icon - make it gray in case its system is not connected
        if(rawValue instanceof ImageIcon && !(row instanceof Event) && (row instanceof XIVAbstractObject) &&
        		((XIVAbstractObject)row).getOwnerSystemState()!=null &&
        		((XIVAbstractObject)row).getOwnerSystemState().isSystemDisconnectedWithCacheDataAvailable()){
           
        		// Grays icons of non-Event XIVAbstractObject rows whose owner system is
        		// disconnected but has cached data; if conversion returns null the original icon
        		// is kept.
        		Image grayImage= ImageProcessing.makeGrayscaleImageFast(((ImageIcon)rawValue).getImage(), null, column.getIconGrayscaleGamma(row), null, null);
	            
	            if(grayImage!=null){
	            	 rawValue =new ImageIcon( grayImage );
	            }
	    }
        // Null becomes an empty string first, so a converter never receives null.
        rawValue=(rawValue==null)?"":rawValue;
	    Object displayVal = rawValue;
	    
    	if(dataGuiConverter!=null){
		    	displayVal = dataGuiConverter.getDisplayedValue(rawValue);
	    	}
	    
	    return displayVal;
	}






	
	/**
	 * Returns the value at row. 
	 */
	public Object getRow(int row)
	{	
	    // The bound is getRowCount, which is 0 while hidden, so every index yields null in that
	    // state.
	    if (row >= 0 && row < getRowCount()) {
            Object rowObj = null;
            
            try{
            	rowObj = getFilteredRows().get(row);
            }catch(Exception e){
            	// A failed lookup is logged with only its cause, and null is returned.
            	log.error("Error while getting row numbered: "+row, e.getCause());
            }
	    
            return rowObj;
	    }
	    else {
	        return null;
	    }
	    
	}
	


	
	/**
	 * Enables/Disables sorting. By default, sorting is enabled.
	 * @param enable
	 */
	public void setSortingEnabled(boolean enable)
	
	{
	    isSortingEnabled = enable;
	}
	
	/**
	 * Returns true if sorting is enabled, otherwise false
	 * @return true if sorting is enabled, otherwise false
	 */
	public boolean isSortingEnabled() 
	{
	    return isSortingEnabled;
	}
	
	/**
	 * Returns the comparator of the handler for byColumn. null is returned if sorting 
	 * by byColumn is not possible.
	 * @param byColumn
	 * @return
	 */
	protected Comparator getComparator(int byColumn)
	{
		// A negative index or an unsortable column gives null; otherwise the column itself serves
		// as comparator, wrapped in ReverseColumnComparator for any order other than ASCENDING,
		// including UNSORTED.
		if (byColumn < 0)
		{
		    return null;
		}
		
        AbstractXColumn column = columns.get(byColumn);
		
        if (!column.isSortable()) {
			return null;
		}
		if (column.getSortOrder() == javax.swing.SortOrder.ASCENDING)
		{
		    return column;
		}
		else
		{
			return new ReverseColumnComparator(column);
		}
	}
	


	public int getRowCount() {
		if(hidden){
			return 0;
		}
		return getFilteredRows().size();
	}

	/**
	 * rows holds the unfiltered list only in flat mode; in tree mode it holds the displayed rows.
	 */
	public int getUnfilteredRowCount() {
		if(hidden){
			return 0;
		}
		return getRows().size();
	}
	
	public int getRowCountByFilter(Object searchVal, ObjectsFilter rowsFilter) {
		if(hidden){
			return 0;
		}
		
		// Counts only displayed rows that are XIVAbstractObject instances matching the criteria;
		// other objects are never counted.
		List rowsToCheck = getFilteredRows();
		
		int count = 0;
		
		for (Object obj : rowsToCheck) 
		{
			if (obj instanceof XIVAbstractObject)
			{
				if (rowsFilter.doesObjectMatchCriteria((XIVAbstractObject)obj, searchVal))
				{
					count++;
				}
			}
		}
		
		return count;
	}
	
	public void hideData(boolean hide, boolean notify) {
		// With notify false the table is not told, so it keeps showing stale rows until another
		// event arrives.
		this.hidden = hide;
		if(notify){
			fireTableDataChanged();
		}
	}
	
	public String getColumnName(int col) {
		return columns.get(col).getColumnName();
	}

	public Class getColumnClass(int col) {
		return columns.get(col).getColumnClass();
	}	
	
	public List<RowSorter.SortKey> getSortKeys(){
		return Collections.unmodifiableList(sortKeys);
	}

    /**
     * Returns the primary sort column, or null when nothing is sorted.
     */
    public AbstractXColumn getFirstSortByColumn()
    {
        if (Util.isEmpty(sortKeys))
        {
        	return null;
        }
        
        int columnIndex = sortKeys.iterator().next().getColumn();
        
        return getColumn(columnIndex);
    }


    public void clearSortKeys()
    {
        // Empties the key list only; compoundComparator and the row order change only when rebuilt
        // later.
        sortKeys.clear();
    }

    
    protected void setSortKeys(List<RowSorter.SortKey> sortKeys)
    {
        // Adopts the given list itself, then rebuilds the comparator chain and the rows.
        this.sortKeys = sortKeys;
        updateCompoundComparator();
        recreateRows();
    }
    
    protected void checkForExpandCollapsColumn(List<Map<String, String>> importedColumns)
    {
    	boolean needToAddOffset = false;
    	// Each imported map must provide columnName, or equals is called on null; scanning stops
    	// at the first ExpandCollapse entry.
    	for (int i = 0; i < importedColumns.size() && !needToAddOffset; i++)
		{
    		Map<String, String> column = importedColumns.get(i);
			String columnName = column.get("columnName");
			if (columnName.equals("ExpandCollapse"))
			{
				needToAddOffset = true;
			}
		}
    	if (needToAddOffset)
    	{	// Need to offset the sort keys
    		List<RowSorter.SortKey> newSortKeys = new ArrayList<RowSorter.SortKey>();
    		// For example an imported key on column 2 becomes column 3, matching a layout with the
    		// expand/collapse column at index 0.
    		for (RowSorter.SortKey key : sortKeys) {
    			newSortKeys.add(new RowSorter.SortKey(key.getColumn()+1,key.getSortOrder()));
			}
            this.sortKeys = newSortKeys;
    	}
    }

	
	/**
	 * Returns a copy, so callers cannot change the model's expansion records through it.
	 */
	protected Set getExpandedRows(){
		return new HashSet(expandedRows);
	}

    public void stateChanged(ChangeEvent e) 
    {
        // The event source is treated as a row object; rows not shown give -1 and are ignored,
        // while shown ones receive a single-row update.
        Object row = e.getSource();
        int index = indexOf(row);

        if (index != -1)
        {
            this.fireTableRowsUpdated(index, index);
        }
    }
    
    
    public String getToolTipText(int row, int col)
    {
        // An index of -1 means no row or column lies under the pointer, so no tooltip is produced.
        if (row == -1 || col == -1) {
			return null;
		}
        
        AbstractXColumn handler = columns.get(col);
        return handler.getToolTipText(getRow(row));
    }
    
    public JPanel getToolTipPanel(int row, int col)
    {
    	if (row == -1 || col == -1) {
			return null;
		}
        
        AbstractXColumn handler = columns.get(col);
        return handler.getToolTipPanel(getRow(row));
    }

	/**
	 * Index within the shown list, or -1 when the row is not shown.
	 */
	public int indexOf(Object row) {		
		return getFilteredRows().indexOf(row);
	}
	
	/**
	 * One-off filtering of rows with the given filter; nothing is stored and no event is fired.
	 */
	public List getFilteredRows(Filter filter)
    {
        List filteredRows = new ArrayList();
        for (int i = 0; i < getRows().size(); i ++) 
        {
            if (filter.passFilter(getRows().get(i))){
                filteredRows.add(getRows().get(i));
            }
        }
        return filteredRows;
    }

	
	public static class ReverseColumnComparator implements Comparator 
	{
		Comparator columnHandler = null;
		public ReverseColumnComparator(Comparator column) 
		{
			setColumnHandler(column);
		}
		
		public void setColumnHandler(Comparator column) 
		{
			columnHandler = column;
		}

		public int compare(Object rowA, Object rowB) 
		{
			// Negates the wrapped result, turning ascending order into descending.
			return -columnHandler.compare(rowA, rowB);
		}
	}
	
	/**
	 * Compares tree nodes by their user objects, using the given comparator.
	 * It is used to route the comparators of the columns of the tree table. If the table is flat, this comparator is not used.
	 *
	 */
    public static class UserObjectComparator implements Comparator 
    {
        /**
         * Set by sort only for the duration of one Collections.sort call, and null otherwise.
         */
        protected Comparator comparator = null;
        
        public UserObjectComparator(){
        }
        
        
        public void setComparator(Comparator column) {
            comparator = column;
        }

        public int compare(Object rowA, Object rowB) 
        {
        	// Arguments that are not tree nodes reach the wrapped comparator as null user objects.
        	Object userObjA = null;
        	Object userObjB = null;
        	if (rowA instanceof DefaultMutableTreeNode){
        		userObjA = ((DefaultMutableTreeNode)rowA).getUserObject();
        	}
        	if (rowB instanceof DefaultMutableTreeNode){
        		userObjB = ((DefaultMutableTreeNode)rowB).getUserObject();
        	}         	
        	
            return comparator.compare(userObjA, userObjB);
        }
    }
    
    public SortOrder getSortOrder(AbstractXColumn column)
    {
        // The column is located by indexOf; a column not in the list, or not sorted, gives
        // UNSORTED.
        int colIndex = columns.indexOf(column);
        if (colIndex != -1)
        {
            int skIndex = findSortKey(colIndex);
            if (skIndex != -1)
            {
                return sortKeys.get(skIndex).getSortOrder();
            }
        }
        return SortOrder.UNSORTED;
    }
    
    public ExpandCollapseState getTopLevelState()
    {
        return topLevelState;
    }
    
    public ExpandCollapseState getSecondLevelState()
    {
        return secondLevelState;
    }
    
    public boolean isTopLevelNode(TreeNode node)
    {
        // Compares the parent by identity with the root currently in use, which is the filtered
        // copy while a filter is installed.
        return node.getParent() == getFilteredTreeRoot();
    }
    
    /**
     * Returns the position of the column among the sort keys, or 0 if the column is not sorted
     */
    public int getSortOrderIndex(AbstractXColumn column)
    {
        // Both the primary key and an unsorted column yield 0; e.g. with keys [4, 1], column 1
        // gives 1, column 4 gives 0 and column 7 gives 0.
        int colIndex = columns.indexOf(column);
        if (colIndex != -1)
        {
            int skIndex = findSortKey(colIndex);
            if (skIndex != -1)
            {
                return skIndex;
            }
        }
        return 0;
    }
    
    public ExpandCollapseState getRowState(int rowIndex)
    {
        return getRowState(getRow(rowIndex));
    }
    
    public ExpandCollapseState getRowState(Object row)
    {
        // Leaves and rows not currently displayed report NONE.
        TreeNode node = getTreeNodeContaining(row);
        if (node != null && node.getChildCount() != 0)
        {
            if (isExpanded(row))
            {
                return ExpandCollapseState.EXPANDED;
            }
            return ExpandCollapseState.COLLAPSED;
        }
        return ExpandCollapseState.NONE;
    }
    
    protected void setExpandedRowObjects(Set expandedRowObjects)
    {
        // Replaces the expansion records without rebuilding, so the change appears only after the
        // next recreateRows.
        expandedRows.clear();
        if (expandedRowObjects != null)
        {
            for (Object rowObj : expandedRowObjects)
            {
                markAsExpanded(rowObj, true);
            }
        }
    }
    
    /**
     * Expands the ancestors of the given row objects which are not displayed yet
     */
    public void expandToRowObjects(Collection rowObjects)
    {
        if (!isTreeMode())
        {
            return;
        }
        
        for (Object row : rowObjects)
        {
            // Rows already displayed are skipped; otherwise the node is found in the filtered
            // tree, and one not found there is ignored.
            if (!rowToNode.containsKey(row))
            {
                DefaultMutableTreeNode treeNode = findTreeNodeOfObjectByObject(getFilteredTreeRoot(), row);
                if (treeNode == null)
                {
                    continue;
                }
                
                //skip the root and the node itself
                TreeNode[] path = treeNode.getPath();
                // Ancestors are expanded top-down so each is displayed before its child is
                // expanded, because expandRow works through the row's index; e.g. path [root, A,
                // B, X] expands A then B.
                for (int i = 1; i < path.length - 1; i++)
                {
                    Object rowObj = ((DefaultMutableTreeNode)path[i]).getUserObject();
                    if (!isExpanded(rowObj))
                    {
                        expandRow(rowObj);
                    }
                }
            }
        }
    }
    
    public ImageIcon getRowIcon(Object row, int col)
    {
        return columns.get(col).getRowIcon(row);
    }
   
    
    /**
     * Applies sorting on multiple columns 
     *
     */
    class CompoundComparator implements Comparator
    {
        /**
         * Holds comparators in priority order; an empty list makes every pair compare as 0.
         */
        private List<Comparator> comparators = new ArrayList<Comparator>();
        
        public CompoundComparator(List<Comparator> comparators) 
        {
            super();
            this.comparators = comparators;			
        }
        
        public CompoundComparator() 
        {
            super();
        }
        
        /**
         * The first non-zero result decides; e.g. with [name, size], equal names and sizes 3 and 8
         * are ordered by size.
         */
        public int compare(Object o1, Object o2) 
        {
            for (Comparator comparator: comparators)
            {
                int compare = comparator.compare(o1, o2);
				if (compare == 0)
				{
					continue;
				}
				
				return compare;
            }
            
            return 0;
        }
    }
    
	/**
	 * Treats two nodes as matching when they are the same reference, both null, or carry user
	 * objects that are the same, both null, or equal.
	 */
	private boolean isMatching(DefaultMutableTreeNode treeNode, DefaultMutableTreeNode parent){
		
		if (treeNode == parent)
		{
			return true;
		}
		
		if ((treeNode == null) && (parent != null))
		{
			return false;
		}
		if ((treeNode != null) && (parent == null))
		{
			return false;
		}
		
		Object obj = treeNode.getUserObject();
		
		Object parentObj = parent.getUserObject();
		if (obj == parentObj)
		{
			return true;
		}
		
		if ((obj == null) && (parentObj != null))
		{
			return false;
		}
		if ((obj != null) && (parentObj == null))
		{
			return false;
		}
		
		return obj.equals(parentObj); 
		}

    public Object getRowObjectParent(Object rowObj){
        // The row must be displayed; top-level rows return the root's user object, and flat mode
        // or a null row gives null.
        if (rowObj != null && isTreeMode()){
            DefaultMutableTreeNode treeNode = getTreeNodeContaining(rowObj);
            if (treeNode != null){
                return ((DefaultMutableTreeNode)treeNode.getParent()).getUserObject();
            }	    		
            return null;
        }	
        return null;
    }
    
    public boolean isRowObjectsHaveTheSameParent(List rowObjects){
        if (rowObjects != null && isTreeMode()){
            // The first row's parent becomes the reference; rows not displayed are skipped. Flat
            // mode, null and an empty list all give true.
            DefaultMutableTreeNode parent = null;
            DefaultMutableTreeNode treeNode = null;
            boolean firstTime = true;
            for(Object rowObj : rowObjects){
                treeNode = getTreeNodeContaining(rowObj);
                
                if (!firstTime){
                    if (treeNode != null && !isMatching((DefaultMutableTreeNode)treeNode.getParent(), parent)){
                            return false;
                    }
                }
                
                if (firstTime){
                    if (treeNode != null){
                        parent = (DefaultMutableTreeNode)treeNode.getParent();
                    }
                   firstTime = false; 
                } 
            }
            return true;
        }
        
        return true;
    }
    
    /**
     * counting the number of rows presented in each level, based on the filter state (if applicable)
     * 
     * @return - array with 3 counters, indexed by tree level minus 1. For flat tables the row count is at index 1
     */
    public int[] getRowCountByLevel()
    {
    	// Counts every node of the filtered tree, regardless of expansion; a tree deeper than
    	// three levels would index past the array and throw ArrayIndexOutOfBoundsException.
    	int[] counters = new int[]{0,0,0};
    	
    	if (!isTreeMode()){
    		counters[1] = rows.size();
    	}else{
    		countLevelsFromRoot(getFilteredTreeRoot(), counters, 0);
    	}
    	
    	return counters;
    }
    
    /**
     * Count total rows and filtered rows for flat tables only (not tree tables)
     * @return the counter text of the table
     */
    public String getRowCountForFlatTable(String objectName){
    	
    	// The arguments are the object name, the shown count and the total count; the trimmed
    	// message loses its last character, and an empty message would make substring throw.
    	String messageKey="";
    	int filteredRowsCount =0;
    	int rowsCountBeforeFiltering =rows.size();
		
		if(isFilterInstalled()){
			filteredRowsCount =filteredRows.size();
			messageKey ="TABLE_COUNTER_TEXT";
		}else{
			filteredRowsCount =rowsCountBeforeFiltering;
			messageKey ="TABLE_COUNTER_TEXT_TOTAL_ONLY";
		}
	
		// Message keys are resolved through BundleManager in the labels resource.
		String message= BundleManager.getInstance().getMessage(Resource.labels, messageKey, new Object[]{objectName,filteredRowsCount,rowsCountBeforeFiltering}).trim();
	    message = message.substring(0, message.length()-1);
		
		return message;
    }
   
    /**
     * Children of the node WITHOUT SORT
     * @param node
     */
    private List<TreeNode> getChildrenWithoutSort(TreeNode node){

    	// Plain copy in tree order, so placeholder children are counted as ordinary nodes and are
    	// never replaced here.
    	List<TreeNode> children = new ArrayList<TreeNode>();
		
		int childCount = node.getChildCount();
		for(int i=0;i<childCount;i++){
			TreeNode child = node.getChildAt(i);
			
			children.add(child);
		}
		
		return children;
		
    }
    
    /**
     * A node at depth d greater than 0 increments counters[d-1]; e.g. a top-level node counts in
     * counters[0] and its child in counters[1].
     */
    private void countLevelsFromRoot(TreeNode node,	int[] counters, int depth)
    {		
		Object userObject = null;
		
		userObject = ((DefaultMutableTreeNode)node).getUserObject();
		if (depth > 0){//count rows but exclude the root 
			counters[depth-1] = counters[depth-1] + 1;
		}

		List<TreeNode> children = getChildrenWithoutSort(node);
		
		for (TreeNode treeNode : children)
		{
			countLevelsFromRoot(treeNode, counters, depth + 1);
		}
	}
    
    
    
}
