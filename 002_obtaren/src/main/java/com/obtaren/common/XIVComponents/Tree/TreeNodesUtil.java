package com.obtaren.common.XIVComponents.Tree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

import com.obtaren.common.objects.XIVAbstractObject;

public class TreeNodesUtil {
	
	private final static Logger log = Logger.getLogger(TreeNodesUtil.class);
	
	// Finding the position of the direct child which has at index columnIndex
	// of its inner vector data the given index
	public static int findNodePositionInNode(
		DefaultMutableTreeNode treeRoot, 
		int lookForIndex, 
		int columnIndex
	){
		
		// Searches direct children only. Each child's user object must be a NodeObject with a
		// non-null value at columnIndex. Non-Integer values are skipped, and -1 means no match.
		for (int i=0; i<treeRoot.getChildCount(); i++){		
			Vector oneObject = ( (NodeObject)((DefaultMutableTreeNode)(treeRoot.getChildAt(i))).getUserObject()).getObjectData();
			Object column = oneObject.get(columnIndex);
			if (column.getClass()==Integer.class){
				int nodeID = ((Integer)column).intValue();
				if (nodeID==lookForIndex){
					return i;
				}
			}
		}
		return -1;
	}
	
	// Finding the position of the direct child which has at index columnName
	// of its inner vector data the name parm
	public static int findNodePositionInNode(
		DefaultMutableTreeNode treeRoot, 
		String lookForName, 
		int columnName
	){
		
		// Both sides are trimmed, so " vol" matches "vol". Non-String values are skipped.
		for (int i=0; i<treeRoot.getChildCount(); i++){		
			Vector oneObject = ( (NodeObject)((DefaultMutableTreeNode)(treeRoot.getChildAt(i))).getUserObject()).getObjectData();
			Object column = oneObject.get(columnName);
			if (column.getClass()==String.class){
				String nodeID = ((String)column);
				if (nodeID.trim().equals(lookForName.trim())){
					return i;
				}
			}
		}
		return -1;
	}
	
	public static int findNodePositionWithTypeInNode(
		DefaultMutableTreeNode treeRoot, 
		String lookForName, 
		int columnName, 
		int nodeType
	){
		// Children of other types are never read, so their data may be shorter than columnName.
		for (int i=0; i<treeRoot.getChildCount(); i++){		
			NodeObject oneNode = (NodeObject)((DefaultMutableTreeNode)(treeRoot.getChildAt(i))).getUserObject();
			if (oneNode.getObjectType()==nodeType){
				Vector oneObject = ( oneNode).getObjectData();
				Object column = oneObject.get(columnName);
				if (column.getClass() == String.class){
					String nodeID = ((String)column);
					if (nodeID.trim().equals(lookForName.trim())){
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	// Finding *any* node inside the tree which has at index columnIndex
	// of its inner vector data the given index
	public static DefaultMutableTreeNode findNodeInTree(
		DefaultMutableTreeNode treeRoot, 
		int lookForIndex, 
		int columnIndex
	){
		// Preorder search, so the first match depth-first wins. The root's own data is never read,
		// so its user object need not be a NodeObject. Returns null when nothing matches.
		Enumeration e = treeRoot.preorderEnumeration();
		// Skip Root
		e.nextElement();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode oneNode = ((DefaultMutableTreeNode)e.nextElement());
			Vector oneObject = ( (NodeObject)oneNode.getUserObject()).getObjectData();
			Object column = oneObject.get(columnIndex);
			if (column.getClass()==Integer.class){
				int nodeID = ((Integer)column).intValue();
				if (nodeID==lookForIndex){
					return oneNode;
				}
			}			
			
		}
		return null;
	}	

	
	// Finding *any* node inside the tree which has at index columnName
	// of its inner vector data the name parm
	public static DefaultMutableTreeNode findNodeInTree(
		DefaultMutableTreeNode treeRoot, 
		String lookForName, 
		int columnName
	){
		// Same walk as the index search, but comparing trimmed strings.
		Enumeration e = treeRoot.preorderEnumeration();
		// Skip Root
		e.nextElement();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode oneNode = ((DefaultMutableTreeNode)e.nextElement());
			Vector oneObject = ( (NodeObject)oneNode.getUserObject()).getObjectData();
			Object column = oneObject.get(columnName);
			if (column.getClass()==String.class){
				String nodeID = ((String)column);
				if (nodeID.trim().equals(lookForName.trim())){
					return oneNode;
				}
			}			
			
		}
		return null;
	}
	
	// Finding *any* node inside the tree whose user object is the object
	// with the given unique id
	public static DefaultMutableTreeNode findNodeInTreeByObjID(
		DefaultMutableTreeNode treeRoot, 
		String objectID
	){
		// Preorder search like findNodeInTree; the nodes hold the objects themselves, so the id of
		// each node's object is compared. Returns null when nothing matches.
		Enumeration e = treeRoot.preorderEnumeration();
		// Skip Root
		e.nextElement();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode oneNode = ((DefaultMutableTreeNode)e.nextElement());
			Object userObject = oneNode.getUserObject();
			if (userObject instanceof XIVAbstractObject
					&& objectID.equals(((XIVAbstractObject)userObject).getUniqueId())){
				return oneNode;
			}
		}
		return null;
	}
	
	/**
	 * The indent is 3 spaces per level, cut from a 10-space string, so level must stay at 3 or
	 * below. Level 0 prints only the header, so the root's user object is never read.
	 */
	public static void printTree(DefaultMutableTreeNode treeRoot, int level){
		if (level==0) log.debug("----------------------------- Printing Tree Components Types ...");
		else log.debug("          ".substring(0,3*level)+level+
				": "+((NodeObject)treeRoot.getUserObject()).getObjectType());
		for (int i=0; i<treeRoot.getChildCount(); i++){
			DefaultMutableTreeNode oneNode = (DefaultMutableTreeNode)treeRoot.getChildAt(i);
			printTree(oneNode, level+1);
		}		
	}
	
}
