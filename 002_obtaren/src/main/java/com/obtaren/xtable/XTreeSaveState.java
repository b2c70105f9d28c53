/*
 * Holds a tree table's saved frame state, namely the objects collapsed in the tree and the
 * selected row objects, stored as passed with no copy.
 */
package com.obtaren.xtable;

import com.obtaren.state.FrameSaveState;

import java.util.ArrayList;
import java.util.Set;

public class XTreeSaveState implements FrameSaveState{
	ArrayList selectedRowObjects;
	Set<Object> treeCollapsedByFrame;
	private static final long serialVersionUID = 12L;
/**
 * Arguments come in the order collapsed set, then selected rows.
 */
public XTreeSaveState(Set<Object> treeCollapsedByFrame, ArrayList selectedRowObjects){
	this.treeCollapsedByFrame = treeCollapsedByFrame;
	this.selectedRowObjects = selectedRowObjects;
}
public ArrayList getSelectedRowObjects(){
	return selectedRowObjects;
}
public Set<Object> getTreeCollapsedByFrame(){
	return treeCollapsedByFrame;
}
}
