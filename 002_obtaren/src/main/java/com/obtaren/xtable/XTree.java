package com.obtaren.xtable;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree whose rows are DefaultMutableTreeNode objects, read by their user objects the way the
 * tables read their row objects.
 */
public class XTree extends JTree {

	private static final long serialVersionUID = 12L;

	public XTree(TreeModel model) {
		super(model);
	}

	/**
	 * The user object of the lead selected node, or null when nothing is selected.
	 */
	public Object getSelectedRowObject() {
		return getRowObject(getSelectionPath());
	}

	public int getSelectedRowCount() {
		return getSelectionCount();
	}

	/**
	 * The user objects of the selected nodes, from the top row down; empty when nothing is
	 * selected.
	 */
	public ArrayList getSelectedRowObjects() {
		ArrayList selectedObjects = new ArrayList();
		int[] selectedRows = getSelectionRows();
		if (selectedRows == null) {
			return selectedObjects;
		}
		Arrays.sort(selectedRows);
		for (int row : selectedRows) {
			selectedObjects.add(getRowObject(getPathForRow(row)));
		}
		return selectedObjects;
	}

	private Object getRowObject(TreePath path) {
		if (path == null) {
			return null;
		}
		Object node = path.getLastPathComponent();
		return (node instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) node).getUserObject() : node;
	}
}
