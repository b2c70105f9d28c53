package com.obtaren.xtable;

import com.obtaren.state.FrameSaveState;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds a table's state for restoring: the expanded row objects and the selected row objects, both
 * kept as the references passed in.
 */
public class XTableSaveState implements FrameSaveState{
	Set expandedRowObjects;
	ArrayList selectedRows;
	private static final long serialVersionUID = 12L;
public XTableSaveState(Set expandedRowObjects, ArrayList selectedRows){
	this.expandedRowObjects = expandedRowObjects;
	this.selectedRows = selectedRows;
}
public ArrayList getSelectedRowObjects(){
	return selectedRows;
}
public Set getExpandedRowObjects(){
	return expandedRowObjects;
}
}
