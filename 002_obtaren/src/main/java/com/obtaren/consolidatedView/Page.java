/*
 * Holds one window of server rows for a hierarchical table and turns it into the flat list of rows
 * the table shows. setPageData builds a tree from the rows by parent id, then recreateRows walks
 * it depth first and lists each visible row, following the model's expand state. expandRow and
 * collapseRow then insert or remove rows in that list in place and notify the model. Callers use
 * absolute table indices; startIndex shifts them to positions in actualRows, so setPageData must
 * run before any index-based call.
 */
package com.obtaren.consolidatedView;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.xtable.ConsolidatedXTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.log4j.Logger;

public class Page {
	
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(Page.class);
	
	/**
	 * Server count in table rows: lowered by the extra weight of received rows, then raised or
	 * lowered as expand and collapse add or remove rows.
	 */
	private int totalResultsFromServer = 0;
	private ConsolidatedXTableModel model;
	private HierarchySupportable hierarchy;
	
	
	/**
	 * Absolute table index of actualRows position 0.
	 */
	private int startIndex = 0;
	public static String TREE_ROOT_NODE_ID = "TREE_ROOT_NODE";
	private TreeRootNode treeRoot = new TreeRootNode();
	/**
	 * actualRows and actualRowsIds are parallel lists; each id is the row's first unique id, and
	 * indexOf searches these ids.
	 */
	private ArrayList<Object> actualRows;
	private ArrayList<Object> actualRowsIds;
	/**
	 * Keyed by first unique id; holds nodes for hidden rows too, so expand and collapse can find
	 * them.
	 */
	private Map<String,TreeNode> rowToNode = new HashMap<String,TreeNode>();
	
	public Page(ConsolidatedXTableModel consolidatedXTableModel, HierarchySupportable hierarchy) {
		this.model = consolidatedXTableModel;
		this.hierarchy = hierarchy;
	}
	
	public int getTotalResultsFromServer() {
		return totalResultsFromServer;
	}
	
	public void setPageData(int startIndex, Collection rows, int totalResultsFromServer) {
		this.startIndex = startIndex;

		// A row of weight w counts as w server results but shows as one row. Example: weights 3
		// and 1 plus a hidden row of weight 5 give 2 + 0 = 2, so a total of 100 becomes 98.
		int rowsToSubstract = 0;
		for (Object row : rows) { 
			if (isRowOutOfPageRange(row)) {
				continue;
			}
			rowsToSubstract = rowsToSubstract + hierarchy.getRowWeight(row) - 1;
		}
		
		this.totalResultsFromServer = totalResultsFromServer - rowsToSubstract; 
		
		// The tree must exist before recreateRows flattens it.
		this.treeRoot = createTreeFromRows(rows);
		
		recreateRows(false);
	}


	/** hidden objects are not treated as real rows since they are not displayed */ 
	protected boolean isRowOutOfPageRange(Object row) {
		return row instanceof XIVAbstractObject && ((XIVAbstractObject)row).isHidden();
	}

	/*
	 * returns the row that should be displayed at a specific index, or null if the index is outside this page's rows.
	 */
	public Object getRow(int index) {
		
		// Example: startIndex 50 with 20 rows gives endIndex 69, and index 55 returns actualRows
		// position 5.
		int endIndex = startIndex + actualRows.size() - 1;
		if ((index >= startIndex) && (index <= endIndex)) {
			return actualRows.get(index - startIndex);
		} else {
			return null;
		}
	}
	
	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return startIndex + actualRows.size() - 1;
	}

	@SuppressWarnings("unchecked")
	private TreeRootNode createTreeFromRows(Collection<Object> rows) {
		TreeRootNode root = new TreeRootNode();
		Map<Object,DefaultMutableTreeNode> uniqueIdToNodeMap = new HashMap<Object,DefaultMutableTreeNode>();
		Map<Object,Collection<DefaultMutableTreeNode>> pendingChildren = new HashMap<Object,Collection<DefaultMutableTreeNode>>();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
			
			String parentUniqueId = hierarchy.getParentUniqueId(obj);
			String[] currentNodeId = hierarchy.getUniqueId(obj);
			for (int i = 0; i < currentNodeId.length; i++) {
				uniqueIdToNodeMap.put(currentNodeId[i], node);
			}
			if (parentUniqueId == null) {
				root.add(node); //this node is a top-level node
			} else {
				DefaultMutableTreeNode parentNode = uniqueIdToNodeMap.get(parentUniqueId);
				if (parentNode != null) {
					parentNode.add(node);  //the parent is found so add him to its children list 
				} else {
					//The parent node is still not created so put it in the pending list. 
					//If we will find this parent in later nodes we will insert it... 
					addPendingChildren(parentUniqueId, node, pendingChildren);
				}
			}				
			
			// Adopts children that arrived earlier and named any of this node's ids.
			for (int i = 0; i < currentNodeId.length; i++) {
				if (pendingChildren.containsKey(currentNodeId[i])) {
					Collection<DefaultMutableTreeNode> list = pendingChildren.get(currentNodeId[i]);
					for (DefaultMutableTreeNode child : list) {
						node.add(child);
					}
					pendingChildren.remove(currentNodeId[i]);
				}
			}
		}
		return root;
	}

	private void addPendingChildren(String parentUniqueId, DefaultMutableTreeNode node, Map<Object,Collection<DefaultMutableTreeNode>> pendingChildren) {
		Collection<DefaultMutableTreeNode> children = pendingChildren.get(parentUniqueId);
		if (children == null) {
			children = new ArrayList<DefaultMutableTreeNode>();
			pendingChildren.put(parentUniqueId, children);
		}
		children.add(node);
	}
	
	public DefaultMutableTreeNode getTreeNodeContaining(Object row) {
		return (DefaultMutableTreeNode) rowToNode.get(getObjectIdForMap(row));
	}
	
	// TODO - hack for the first Uniqueid if possible handling
	private String getObjectIdForMap(Object row) {
		String[] uniqueIds = hierarchy.getUniqueId(row);
		if (Util.isEmpty(uniqueIds)) {
			return null;
		} else {
			return uniqueIds[0];
		}
	}

	public DefaultMutableTreeNode getRoot() {
		return treeRoot;
	}
	
	/**
	 * Rebuilds all three row structures from the tree and tells the table to reload everything.
	 */
	public void recreateRows(boolean expandAll) {
		actualRows =new ArrayList<Object>();
		actualRowsIds = new ArrayList<Object>();
		rowToNode = new HashMap<String,TreeNode>(); 
		createRowsFromRoot(treeRoot, actualRows, actualRowsIds, rowToNode, 0);
		model.fireTableDataChanged();
	}

	
	private void createRowsFromRoot(TreeNode node, ArrayList<Object> newRows, ArrayList<Object> newRowsIds, Map<String,TreeNode> rowToNode, int depth) {
		Object userObject = null;
		userObject = ((DefaultMutableTreeNode)node).getUserObject();
		// Depth 0 is the root and is never a row; depth 1 rows are top level, which is why
		// isExpanded gets depth == 1.
		if (depth > 0) {
			addToActualRows(newRows, newRowsIds, userObject, null);
			rowToNode.put(getObjectIdForMap(userObject), node);
		}
		// A node's children are visited only if the model reports it expanded. Children of a
		// hidden row are still listed when it is expanded, because addToActualRows only skips the
		// hidden row itself.
		if ((depth == 0) || isExpanded(userObject, (depth == 1))) {
			List<TreeNode> children = getChildren(node, depth);
			for (TreeNode treeNode : children) {
				createRowsFromRoot(treeNode, newRows, newRowsIds, rowToNode, depth +1);
			}
		}
	}

	/**
	 * A null index appends; otherwise the row is inserted at that position in both lists, moving
	 * later rows down. Hidden rows are not added.
	 */
	private void addToActualRows(ArrayList<Object> rows, ArrayList<Object> rowsIds, Object userObject, Integer index) {
		if (!isRowOutOfPageRange(userObject)) {
			if (index == null) {
				rows.add(userObject); 
				rowsIds.add(hierarchy.getUniqueId(userObject)[0]);

			} else {
				rows.add(index, userObject);
				rowsIds.add(index, hierarchy.getUniqueId(userObject)[0]);
			}
		}
	}

	private void removeFromActualRows(int index) {
		actualRows.remove(index);
		actualRowsIds.remove(index);
	}
	
	
	/**
	 * Returns the node's children in order. At the first child holding an XIVDummyChildObject, the
	 * model is asked for the real children and the loop stops, so later children are not looked
	 * at. Real objects whose parent id is one of the node's ids become direct children. Others
	 * attach under a real child created earlier in the same batch, and those that are not dummies
	 * join the returned list too. An object whose parent has not appeared earlier in the batch is
	 * dropped.
	 */
	private List<TreeNode> getChildren(TreeNode node, int depth) {
		List<TreeNode> children = new ArrayList<TreeNode>();
		for (int i = 0, childCount = node.getChildCount(); i < childCount; i++) {
			TreeNode child =  node.getChildAt(i);
			Object userObject = ((DefaultMutableTreeNode)child).getUserObject();
			if (userObject instanceof XIVDummyChildObject) {
				Collection<XIVAbstractObject> realChildren = model.handleDummyChildObject((DefaultMutableTreeNode)node);
				Map<Object,DefaultMutableTreeNode> childToNodeMap = new HashMap<Object,DefaultMutableTreeNode>();
				String[] currentParentNodeId = hierarchy.getUniqueId(((DefaultMutableTreeNode)node).getUserObject());
				// The node can have several ids, so a set is used for the membership test.
				Set<String> currentParentNodeIdSet = new HashSet(Arrays.asList(currentParentNodeId));
				for (Iterator iter = realChildren.iterator(); iter.hasNext();) {
					XIVAbstractObject childObj =  (XIVAbstractObject) iter.next();
					String currentChildParentId = hierarchy.getParentUniqueId(childObj);
					
					if (currentParentNodeIdSet.contains(currentChildParentId)) {
						DefaultMutableTreeNode realChild = new DefaultMutableTreeNode(childObj, true);
						String[] uniqueIds = hierarchy.getUniqueId(childObj);
						for (int j = 0; j < uniqueIds.length; j++) {
							childToNodeMap.put(uniqueIds[j], realChild);
						}
						((DefaultMutableTreeNode)node).add(realChild);
						children.add(realChild);
					} else {
						DefaultMutableTreeNode realParent = childToNodeMap.get(currentChildParentId);
						if (realParent != null) {
							DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(childObj);
							realParent.add(newChild);
							if (!(childObj instanceof XIVDummyChildObject)) {
								children.add(newChild);
							}
						}
					}
				}
				break;
			} else {
				children.add(child);
			}
		}
		return children;
	}

	private boolean isExpanded(Object row) {
		return model.isExpanded(row);
	}
	
	private boolean isExpanded(Object row, boolean isTopLevelRow) {
		return model.isExpanded(row, isTopLevelRow);
	}
	
	
	
	private boolean isCollapsed(Object row) {
		return !isExpanded(row);
	}

	/*
	 * returns the index of the required object in the list the user see (affected by expand/collapse state of rows)
	 */
	public int indexOf(Object row) {
		// Matches on the first unique id only. Example: startIndex 50 and list position 3 give 53.
		int indexOf = actualRowsIds.indexOf(hierarchy.getUniqueId(row)[0]);
		if (indexOf == -1) {
			return -1;
		} else {
			return startIndex + indexOf;
		}
	}

	/**
	 * Inserts the shown children directly after the row. totalResultsFromServer grows by one per
	 * shown child so the table's row count follows.
	 */
	public void expandRow(int rowIndex, boolean shouldUpdate) {
		// Only direct children are inserted, not their own descendants, even if those are marked
		// expanded.
		Object row = getRow(rowIndex);
		if (isExpanded(row)) {
			return;
		}
		
		int parentIndex = rowIndex;
		int childIndex = parentIndex + 1;
		DefaultMutableTreeNode node = getTreeNodeContaining(row);
		if (node != null) {
			// getChildren may turn a placeholder child into real children here.
			List<TreeNode> children = getChildren(node, node.getLevel());
			int childCount = children.size();
			for (TreeNode treeNode : children) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeNode;
				Object userObject = child.getUserObject();
				// Example: for row 10 on a page starting at 0, children go to positions 11, 12 and
				// so on. A hidden child is not inserted and does not advance childIndex, so three
				// children with one hidden give childCount 2 and rows 11 to 12.
				int indexForActualRows = childIndex - startIndex;
				addToActualRows(actualRows, actualRowsIds, userObject, Integer.valueOf(indexForActualRows));
				rowToNode.put(getObjectIdForMap(userObject), child);
				if (isRowOutOfPageRange(userObject)) {
					childCount--;
					continue;
				}
				childIndex++;
				totalResultsFromServer++;
			}
			markAsExpanded(row, true);
			if ((childCount > 0) && shouldUpdate) {
				model.fireTableRowsInserted(parentIndex +1,parentIndex + childCount);
				model.updateExpandCollapseStates();				
			}
		}
	}

	public void collapseRow(int rowIndex, boolean shouldUpdate) {
		Object row = getRow(rowIndex);
		if (isCollapsed(row)) {
			return;
		}
		
		int parentIndex = rowIndex;
		DefaultMutableTreeNode node = getTreeNodeContaining(row);
		if (node != null) {
			// A row whose node has no children is left as it is and is not marked collapsed.
			int childCount = node.getChildCount();
			if (childCount > 0) {
				// Counted before markAsExpanded(row, false), because countDescendantRows gives 0
				// for a collapsed node.
				int countDescendantRows = countDescendantRows(node);
				for (int i = 0; i < countDescendantRows; i++) {
					int indexForActualRows = parentIndex - startIndex;
					// Always removes the row right after the parent, so n passes remove the n rows
					// below it. Example: row 10 with 5 descendant rows removes position 11 five
					// times and reports rows 11 to 15 as deleted.
					Object theRow = actualRows.get(indexForActualRows +1);
					removeFromActualRows(indexForActualRows +1);
					rowToNode.remove(getObjectIdForMap(theRow));
					totalResultsFromServer--;
				}
				markAsExpanded(row, false);
				if (shouldUpdate) {
					model.fireTableRowsDeleted(parentIndex+1,parentIndex + countDescendantRows);
					model.updateExpandCollapseStates();				
				}
			}
		}
	}

	private void markAsExpanded(Object row, boolean isExpanded) {
		model.markAsExpanded(row, isExpanded);		
	}

	/**
	 * Counts rows shown below the node. Children of collapsed nodes and hidden children count 0.
	 * A row with 2 children, one of them expanded with 3 children, gives 2 + 3 = 5.
	 */
	private int countDescendantRows(DefaultMutableTreeNode node) {
		int descendantRows = 0;
		int childCount = node.getChildCount();
		if ((childCount != 0) && !isCollapsed(node.getUserObject())) {
			for (int i = 0; i < childCount; i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
				// A hidden child adds nothing itself, but its shown descendants are still counted,
				// as createRowsFromRoot lists them.
				if (!isRowOutOfPageRange(child.getUserObject())) {
					descendantRows++;
				}
				descendantRows = descendantRows + countDescendantRows(child);						
			}
			return descendantRows;
		} else {
			return 0;
		}
	}


	/**
	 * Its toString gives TREE_ROOT_NODE_ID, so the root shows under that name.
	 */
	private class TreeRootNode extends DefaultMutableTreeNode {
		
		public String toString() {
			return TREE_ROOT_NODE_ID;
		}
	}

	/**
	 * The map goes from owner system id to unique ids. Shown XIVAbstractObject rows that match are
	 * returned in display order, and other row types are skipped.
	 */
	public Collection<XIVAbstractObject> findObjectsInPage(Map<String,Set<Object>> newObjectsIdsMap) {
		Collection<XIVAbstractObject> rowObjects = new LinkedList();
		for (Object row : actualRows) {
			if (!(row instanceof XIVAbstractObject)) {
				continue;
			}
			XIVAbstractObject obj = (XIVAbstractObject)row;
			Set<Object> set = newObjectsIdsMap.get(obj.getOwnerSystemId());
			if (set != null && set.contains(obj.getUniqueId())) {
				rowObjects.add(obj);
			}
		}
		return rowObjects;
	}

	/**
	 * Adds startIndex to the weights of the page rows shown before index. Example: startIndex 50,
	 * index 53 and weights 1, 3, 1 give 55. An index at or before startIndex returns startIndex.
	 */
	public int getTotalWeightToIndex(int index) {
		int pageStartIndex = getStartIndex();
		int realStartIndex = index - pageStartIndex;
		int totalWeight = pageStartIndex;
		for (int i=realStartIndex-1; i>=0; i--) {
			totalWeight += hierarchy.getRowWeight(actualRows.get(i));
		}
		return totalWeight;
	}
	


}
