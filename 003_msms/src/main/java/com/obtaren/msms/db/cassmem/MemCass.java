/*
 * Keeps a whole keyspace in memory as nested sorted maps: family name to ColumnFamily, row key to
 * Row, column name to column. Families and rows order their keys with NumericComparator. Because
 * they are inner classes, they are built through a MemCass instance, and each ColumnFamily
 * subclass supplies create() so that get can build a missing row of the right column type.
 */
package com.obtaren.msms.db.cassmem;

import com.obtaren.msms.db.cassandra.Columnable;
import com.obtaren.msms.db.cassandra.NumericType;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.NavigableMap;
import java.util.TreeMap;

public class MemCass implements Serializable{

	private static final long serialVersionUID = -6519066226788787905L;
	
	/**
	 * Encodes with the platform default charset, so the bytes depend on the JVM's settings.
	 */
	public static byte[] bytes(String s){
		return s.getBytes();
	}
	
	/**
	 * Orders keys by NumericType.comp; serializable, so the families and rows that use it are too.
	 */
	static class NumericComparator implements Comparator<String>, Serializable {
		private static final long serialVersionUID = 1L;

		public int compare(String o1, String o2) {
			return NumericType.comp(o1, o2);
		}
	}
	
	/**
	 * An inner class, so each Keyspace belongs to the MemCass that created it; it maps family
	 * names to families with no ordering.
	 */
	public class Keyspace extends HashMap<String,ColumnFamily<? extends Columnable>> implements Serializable {
	}
	
	abstract public class ColumnFamily<T extends Columnable> extends TreeMap<String, Row<T>> implements Serializable{
		public ColumnFamily(){
			super(new NumericComparator());
		}
		
		/**
		 * Copies the inclusive key range from startrowKey to endRowKey into a new TreeMap with
		 * natural String order. The result no longer sorts by NumericComparator, and changes to it
		 * do not touch this family.
		 */
		public NavigableMap<String, Row> getRange(String startrowKey, String endRowKey) {
			NavigableMap<String, Row> res = new TreeMap<String, Row>();
			res.putAll(this.subMap(startrowKey, true, endRowKey, true));
			return res;
		}
		
		// creates and stores an empty row when the key is missing
		public Row<T> get(String rowKey){
			Row<T> res = super.get(rowKey); 
			if (res == null) {
				res = create();
				this.put(rowKey, res);
			}
			return res;
		}
		abstract Row<T> create(); 
	}
	
	public class SuperColumnFamily  extends ColumnFamily<SuperColumn> implements Serializable{
		Row<SuperColumn> create(){
			return new Row<SuperColumn>();
		}
	}
	
	public class Row<T extends Columnable> extends TreeMap<String, T> implements Serializable{
		public Row() {
			super(new NumericComparator());
		}

		/**
		 * A column whose name is already in the row replaces the earlier one.
		 */
		public void insert(T column){
			this.put(column.s_getName(), column);
		}
	}
	
	private Keyspace keyspace = new Keyspace();
	
	public Keyspace getKeyspace(){
		return keyspace;
	}
}
