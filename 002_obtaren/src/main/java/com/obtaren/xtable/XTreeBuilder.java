/*
 * Builds a Swing tree of objects for a query, running one pass per configured XTreeLevel in the
 * order the levels were added. Each pass fetches objects through every XTreeLevelInfo of its level
 * and lets that info filter or replace them. It then attaches each object under a parent found by
 * id among recent nodes, under the root on the first pass, or under an ungrouped dummy node on the
 * second. State shared across passes lives in fields (query, currentLevel, lastLevelHadNodes) and
 * in maps passed from buildTree to handleCurrentLevel, and each build overwrites these fields. At
 * the end the root's user object becomes a TreeTableProperties that holds the depth reached.
 */
package com.obtaren.xtable;

import com.obtaren.common.Constants;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.snapshot.SnapshotsTreeXFrame;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import org.apache.log4j.Logger;

/**
 * 
 * Enables creation of Objects tree
 * 
 * 
 */
public class XTreeBuilder {

	private static final Logger log = Logger.getLogger(SnapshotsTreeXFrame.class);
	
	/**
	 * Used for the ungrouped node in sorted mode. DefaultMutableTreeNode.add goes through insert,
	 * so every added child re-sorts the whole child list and the order holds after each add. The
	 * raw sort needs every child to be Comparable.
	 */
	private class DummySortableMutableTreeNode extends DummyDefaultMutableTreeNode {
		public DummySortableMutableTreeNode(){
			super();
		}
		@SuppressWarnings("unchecked")
		@Override
		public void insert(MutableTreeNode newChild, int childIndex) {
			super.insert(newChild, childIndex);
			Collections.sort((List) children);
		}
	}
	
	/**
	 * Ordered case-insensitively by toString, which for DefaultMutableTreeNode is the text of its
	 * user object; for example, a node for "alpha" sorts before one for "Beta". A node with a null
	 * user object has a null toString, which makes compareTo throw NullPointerException.
	 */
	private class SortableMutableTreeNode extends DefaultMutableTreeNode implements Comparable {
		private static final long serialVersionUID = 12L;

		public SortableMutableTreeNode() {
			super();
		}
		
		public SortableMutableTreeNode(Object userObject) {
			super(userObject);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void insert(MutableTreeNode newChild, int childIndex) {
			super.insert(newChild, childIndex);
			Collections.sort((List) children);
		}

		@Override
		public int compareTo(Object o) {
			return this.toString().compareToIgnoreCase(o.toString());
		}

	}
	
	/**
	 * Set by buildTree and read by getLevelInfoObjects during the passes.
	 */
	protected QueryObjects query;

	protected List<XTreeLevel> levels;

	/**
	 * Number of passes completed in the current build. It is 0 during the first pass, the only
	 * pass that attaches unplaced objects to the root.
	 */
	private int currentLevel = 0;

	private boolean lastLevelHadNodes; // used for determining whether the last
										// iteration added nodes to the tree or
										// not

	private boolean isSorted = false;

	/**
	 * When true, the dummy node is added to the root and second-pass objects that found no parent
	 * go under it. When false, those objects stay unattached.
	 */
	private boolean withUngrouped = true;

	/**
	 * Makes buildTree keep re-running the last level until a pass attaches nothing.
	 */
	private boolean lastLevelRecurringUntilEmpty = false;

	/**
	 * Puts the dummy node before or after the level passes. In sorted mode the re-sort on insert
	 * decides its final position anyway.
	 */
	private boolean ungroupedNodeIsLast = false;
	

	public XTreeBuilder() {
		this(false, true);
	}

	public XTreeBuilder(boolean withUngrouped) {
		this(false, withUngrouped);
	}

	public XTreeBuilder(boolean isSorted, boolean withUngrouped) {
		levels = new ArrayList<XTreeLevel>();
		this.isSorted = isSorted;
		this.withUngrouped = withUngrouped;
	}

	public void addLevel(XTreeLevel level) {
		levels.add(level);
	}

	public DefaultMutableTreeNode buildTree(QueryObjects query) {
		return buildTree(query, null);
	}

	public void setLastLevelRecurringUntilEmpty(
			boolean lastLevelRecurringUntilEmpty) {
		this.lastLevelRecurringUntilEmpty = lastLevelRecurringUntilEmpty;
	}

	public DefaultMutableTreeNode buildTree(QueryObjects query,
			String ungroupedObjectsTitle) {

		// The poller is told about the query before any objects are fetched.
		this.query = query;

		ConsolidatedChangesPoller.getInstance().changeQueryIfNeeded(query);

		DefaultMutableTreeNode root = isSorted ? new SortableMutableTreeNode()
				: new DefaultMutableTreeNode();
		DummyDefaultMutableTreeNode dummy = isSorted ? new DummySortableMutableTreeNode()
				: new DummyDefaultMutableTreeNode();

		// holds all nodes created so far, and is used to locate their parents
		HashMap<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();

		// caches the relationship between the children indices and the object
		// itself in order to avoid refetching
		HashMap<String, XIVAbstractObject> childToFather = new HashMap<String, XIVAbstractObject>();

		// Reset so that a reused builder starts again at depth 0.
		currentLevel = 0;

		// Holds the ids of nodes added by the previous pass. After each pass handleCurrentLevel
		// removes them from nodes, so each pass can only find parents one level up.
		Set<String> currentLevelParents = new HashSet<String>();

		dummy
				.setUserObject(ungroupedObjectsTitle == null ? Constants.TREE_UNGROUPED
						: ungroupedObjectsTitle);

		if (withUngrouped && !ungroupedNodeIsLast) {
			root.add(dummy);
		}

		for (XTreeLevel level : levels) {
			root = handleCurrentLevel(root, dummy,
										nodes, childToFather, 
											currentLevelParents, level);
		}

		// Re-runs the last configured level in a new XTreeLevel that holds the same XTreeLevelInfo
		// instances, calling initialize() on each first. The loop ends only when a pass attaches
		// nothing. It needs at least one level, because levels.get(-1) throws on an empty list.
		if (lastLevelRecurringUntilEmpty) {
			XTreeLevel level = levels.get(levels.size() - 1);
			while (lastLevelHadNodes) {
				XTreeLevel nextLevel = new XTreeLevel();
				for (XTreeLevelInfo levelInfo : level.getLevelInfoList()) {
					levelInfo.initialize();
					nextLevel.addLevelInfo(levelInfo);
				}
				root = handleCurrentLevel(root, dummy,
											nodes, childToFather, 
												currentLevelParents, nextLevel);
			}
		}

		if (withUngrouped && ungroupedNodeIsLast) {
			root.add(dummy);
		}
		
		// currentLevel counts passes, and a final empty pass is left out of the depth. Example:
		// three levels whose last pass adds nodes give 3; if that last pass adds none, the depth
		// is 2.
		root.setUserObject(new TreeTableProperties(lastLevelHadNodes ? currentLevel
				: currentLevel - 1));

		return root;
	}

	
	private DefaultMutableTreeNode handleCurrentLevel(
			DefaultMutableTreeNode root, 
				DummyDefaultMutableTreeNode dummy,
					HashMap<String, DefaultMutableTreeNode> nodes,
						HashMap<String, XIVAbstractObject> childToFather,
						    Set<String> currentLevelParents, 
								XTreeLevel level) {
		
		// Cleared at the start of every pass so that callers see only this pass's result.
		lastLevelHadNodes = false;
		for (XTreeLevelInfo levelInfo : level.getLevelInfoList()) {
			Collection<XIVAbstractObject> objs = getLevelInfoObjects(levelInfo);
			for (XIVAbstractObject obj : objs) {
				if (!levelInfo.isObjectVisible(obj)) {
					continue;
				}
				// The info may swap in another object (the volume-set level does) or return null
				// to drop it.
				obj = levelInfo.getObject(obj);

				if (obj == null) {
					continue;
				}

				DefaultMutableTreeNode node = isSorted ? new SortableMutableTreeNode(
						obj)
						: new DefaultMutableTreeNode(obj);

				String parentUniqueId = levelInfo.getParentId(obj);

				// First choice: the parent id names a node from the previous pass or one added
				// earlier in this pass, the object is not placed yet, and the extra check accepts
				// it. Ids carry a system prefix through getObjId and getParentId.
				if (parentUniqueId != null
						&& nodes.containsKey(parentUniqueId)
						&& !nodes.containsKey(levelInfo.getObjId(obj))
						&& levelInfo.doExtraParentsCheck(obj, nodes)) {
					nodes.get(parentUniqueId).add(node);
					nodes.put(levelInfo.getObjId(obj), node);
					lastLevelHadNodes = true;
				} else if (parentUniqueId == null
						&& childToFather.containsKey(levelInfo.getObjId(obj))) {
					// No parent id, but an earlier object listed this object's id in its children
					// string. The father's getUniqueId() value is used as the nodes key as it
					// stands; if no node has that key, the object is not placed.
					parentUniqueId = childToFather.get(
							levelInfo.getObjId(obj)).getUniqueId();
					if (nodes.containsKey(parentUniqueId)) {
						nodes.get(parentUniqueId).add(node);
						nodes.put(levelInfo.getObjId(obj), node);
						lastLevelHadNodes = true;
					}
				} else if (currentLevel == 0) {
					// On the first pass any object not placed by the branches above becomes a
					// child of the root.
					root.add(node);
					nodes.put(levelInfo.getObjId(obj), node);
					lastLevelHadNodes = true;
				} else if (currentLevel == 1 && withUngrouped) {
					// On the second pass, unplaced objects go under the ungrouped node. On later
					// passes they are not attached at all, though the steps below still run for
					// them.
					dummy.add(node);
					nodes.put(levelInfo.getObjId(obj), node);
					lastLevelHadNodes = true;
				}

				// The children string holds comma-separated ids; for example, "S1_4,S1_5" maps
				// both ids to obj. These ids must match getObjId of later objects for the second
				// branch to find them, and a later listing of the same id replaces the earlier
				// father.
				String childsWithSeparator = levelInfo
						.getChildrenList(obj);

				if (childsWithSeparator != null
						&& !childsWithSeparator.isEmpty()) {
					String[] childs = childsWithSeparator
							.split(",");
					for (String child : childs) {
						childToFather.put(child, obj);
					}
				}

				Collection<XIVAbstractObject> childsAsObjects = levelInfo
						.getChildrenObjectList(obj);

				// Child objects become leaf nodes under this node without entering nodes, so later
				// passes cannot hang anything under them. They count as added for this pass even
				// when node itself was not attached.
				if (childsAsObjects != null) {
					for (XIVAbstractObject childObj : childsAsObjects) {
						node
								.add(isSorted ? new SortableMutableTreeNode(
										childObj)
										: new DefaultMutableTreeNode(
												childObj));
						lastLevelHadNodes = true;
					}
				}
			}
		}

		// Drops the previous pass's ids, then records the remaining ones for removal after the
		// next pass. Example: after pass 1, nodes holds level-0 and level-1 ids; the level-0 ids
		// are removed, which leaves only level-1 ids as parents for pass 2.
		currentLevel++;
		for (String key : currentLevelParents) {
			nodes.remove(key);
		}
		currentLevelParents.clear();
		for (String key : nodes.keySet()) {
			currentLevelParents.add(key);
		}
		return root;
	}
	

	/**
	 * Never returns null: a null from the info becomes an empty list, so the pass loop can iterate
	 * without a check.
	 */
	protected Collection<XIVAbstractObject> getLevelInfoObjects(
			XTreeLevelInfo levelInfo) {
		Collection<XIVAbstractObject> objs = levelInfo
				.getObjectsByType(query);
		if (objs == null) {
			return new LinkedList<XIVAbstractObject>();
		}
		return objs;
	}

	/**
	 * Reads only the node's direct children, skipping dummy nodes and any child whose user object
	 * is not an XIVAbstractObject; a null node gives an empty list.
	 */
	public Collection<XIVAbstractObject> getFlatListFromTreeNodeChildren(
			DefaultMutableTreeNode node) {

		Collection<XIVAbstractObject> list = new ArrayList<XIVAbstractObject>();

		if (node == null) {
			return list;
		}
		
		Object obj;
		DefaultMutableTreeNode childNode;
		for (int i = 0; i < node.getChildCount(); i++) {
			childNode = (DefaultMutableTreeNode) node.getChildAt(i);
			if (childNode instanceof DummyDefaultMutableTreeNode) {
				continue;
			}
			
			obj = childNode.getUserObject();
			if (obj == null || !(obj instanceof XIVAbstractObject)) {
				continue;
			}

			list.add((XIVAbstractObject)childNode.getUserObject());
		}

		return list;
	}

	/**
	 * Takes effect only for builds started after the call.
	 */
	public void setUngroupedNodeIsLast(boolean ungroupedNodeIsLast) {
		this.ungroupedNodeIsLast = ungroupedNodeIsLast;
	}

}
