package com.obtaren.xtable;

/**
 * Object holds a set of common parameters of a tree table.
 */
public class TreeTableProperties {
	private static final long serialVersionUID = 12L;
	
	private int treeDepth;
	
	/**
	 * There is no range check. setTreeDepth can change the depth later.
	 */
	public TreeTableProperties(int treeDepth){
		this.treeDepth = treeDepth;
	}

	public int getTreeDepth() {
		return treeDepth;
	}

	public void setTreeDepth(int treeDepth) {
		this.treeDepth = treeDepth;
	}

	
}
