/*
 * Tree node that orders against any object by comparing their toString values, ignoring letter
 * case.
 */
package com.obtaren.xtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class DummyDefaultMutableTreeNode extends DefaultMutableTreeNode implements Comparable<Object>{

	private static final long serialVersionUID = 12l;

	@Override
	public int compareTo(Object o) {
		return toString().compareToIgnoreCase(o.toString());
	}

}
