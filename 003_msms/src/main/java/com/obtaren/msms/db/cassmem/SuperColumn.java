/*
 * Holds a named list of columns as an in-memory super column. The constructor copies every input
 * column into a new Column, so the stored list never shares Column objects with the caller's
 * input. toString gives 'name':[columns], which serialize uses in its dump.
 */
package com.obtaren.msms.db.cassmem;

import com.obtaren.msms.db.cassandra.Columnable;
import com.obtaren.msms.db.cassandra.SuperColumnable;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class SuperColumn implements SuperColumnable,Serializable {
	private String name;
	private List<Column> columns;


	public SuperColumn(String columnName, Iterable<? extends Columnable> lstColumn) {
		setName(columnName);
		List<Column> lstCassColumns = new LinkedList<Column>();
		for(Columnable colObj : lstColumn){
			if(colObj instanceof Column){
				Column col = (Column)colObj;
				lstCassColumns.add(new Column(col.name,col.value));
			}
			else{
				// Columns of other types are converted by name and string value; a null value
				// stays null instead of becoming the text "null".
				lstCassColumns.add(new Column(colObj.s_getName(),Objects.toString(colObj.s_getValue(),null)));
			}
		}
		setColumns(lstCassColumns );
	}

	private void setColumns(List<Column> lstCassColumns) {
		this.columns = lstCassColumns;
	}

	private void setName(String columnName) {
		this.name = columnName;
	}

	public String s_getName() {
		return name;
	}

	public Collection<? extends Columnable> getColumns() {
		return columns;
	}

	/**
	 * The value of a super column is its column list itself, the same object that getColumns
	 * returns.
	 */
	public Object s_getValue() {
		return columns;
	}
	
	@Override
	public String toString() {
		
		return "'"+name+"':"+getColumns().toString();
	}

}
