package com.obtaren.common.XIVComponents.Menu;

import java.io.Serializable;
import java.util.Vector;

/**
 * Identifies a menu item by where it sits: its root (such as "ACTIONS"), its name, its id and
 * the ids of the nested menus above it, outermost first. XIVMenuItemTimeManger keys the access
 * dates and pins of menu items by this path and saves them to files, so two paths are equal
 * when all their parts are equal, and the path is serializable.
 */
public class XIVTooltipsTreePath implements Serializable, Cloneable {

	private static final long serialVersionUID = 12L;

	private String root;
	private String name;
	private String id;
	private Vector<String> nestedItemsBefore = new Vector<String>();

	public XIVTooltipsTreePath(String root, String name, String id) {
		this.root = root;
		this.name = name;
		this.id = id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the ids of the nested menus that lead to the item, outermost first; changes to it
	 *         change the path
	 */
	public Vector<String> getNestedItemsBefore() {
		return nestedItemsBefore;
	}

	/**
	 * The copy has its own list of nested menu ids.
	 */
	@Override
	public Object clone() {
		try {
			XIVTooltipsTreePath copy = (XIVTooltipsTreePath) super.clone();
			copy.nestedItemsBefore = new Vector<String>(nestedItemsBefore);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, the class is Cloneable.
			throw new InternalError(e.toString());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof XIVTooltipsTreePath)) {
			return false;
		}
		XIVTooltipsTreePath other = (XIVTooltipsTreePath) obj;
		return equal(root, other.root) && equal(name, other.name) && equal(id, other.id)
				&& nestedItemsBefore.equals(other.nestedItemsBefore);
	}

	private static boolean equal(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	@Override
	public int hashCode() {
		int hash = nestedItemsBefore.hashCode();
		hash = 31 * hash + (root == null ? 0 : root.hashCode());
		hash = 31 * hash + (name == null ? 0 : name.hashCode());
		hash = 31 * hash + (id == null ? 0 : id.hashCode());
		return hash;
	}

}
