package com.obtaren.automation;

import com.obtaren.common.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
* Build a tree that lists all the widers of the main machine
* and also lists their attributes with a JTable.
*/
public class SpyTree extends JTree{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(SpyTree.class);
	
	private Component root;
	private DefaultMutableTreeNode _root;
	private JTree _tree;
	private TreePath previousSelectedPath = null;
	private boolean treeAccessibleMode = false;
	private DefaultTreeCellRenderer rendererWithColoring;
	
	/**
	 * Constructor for building a the tree according to the root.
	 * @param root Component that will root of the tree.
	 */
	public SpyTree(Component root){
		this.root = root;
		init();
	}
	
	/**
	 * Initializes this tree with all the information needed.
	 */
	private void init(){
		if (treeAccessibleMode) {
			_root = processAccesibleHierarchy(_root,null);
		}else{
			_root = processHierarchy(root,null);
		}
		_tree = new JTree(_root);
		rendererWithColoring = new DefaultTreeCellRenderer()
		{
			private static final long serialVersionUID = 12L;

			@Override
			public Component getTreeCellRendererComponent(JTree pTree,
			          Object pValue, boolean pIsSelected, boolean pIsExpanded,
			          boolean pIsLeaf, int pRow, boolean pHasFocus) {
			        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pValue;
			        super.getTreeCellRendererComponent(pTree, pValue, pIsSelected,
			          pIsExpanded, pIsLeaf, pRow, pHasFocus);
			        AutomationTreeData userNode;
			        if (node.getUserObject() instanceof AutomationTreeData) {
			        	userNode = (AutomationTreeData)node.getUserObject();
			        	// One renderer instance serves every cell, so the background is set on
			        	// each call. Green marks nodes that have an accessible name.
			        	if (userNode.getNodeName().contains("(")) {
			        		this.setBackgroundNonSelectionColor(ColorUIResource.GREEN);
			        	}else{
			        		this.setBackgroundNonSelectionColor(ColorUIResource.white);
			        	}
			        }
			        return this;
			      }
		};
		_tree.setCellRenderer(rendererWithColoring);
	}
	
	/**
	 * Changes the tree state between Accessible mode and normal mode.
	 */
	public void toggleAccessible() {
		// Flips the mode, then rebuilds from the stored root component.
		treeAccessibleMode = !treeAccessibleMode;
		setRoot(root);
	}
	
	/**
	 * Return the tree created by this class.
	 * @return The tree according to the spy tool.
	 */
	public JTree getSpyTree(){
		if (_tree == null){
			init();
		}
		return _tree;
	}
	
	/**
	 * Set the component that will be the root of this tree.
	 * @param pRoot Component that will be the root of this tree.
	 */
	public void setRoot(Component pRoot){
		root = pRoot;
		// The accessible view is filtered from the full hierarchy of the new root component.
		if (treeAccessibleMode) {
			_root = processAccesibleHierarchy(processHierarchy(pRoot,null),null);
		}else{
			_root = processHierarchy(pRoot,null);
		}
		_tree.setModel(new DefaultTreeModel(_root));
		// The accessible view uses a plain renderer, without the green marking.
		_tree.setCellRenderer(treeAccessibleMode? new DefaultTreeCellRenderer() : rendererWithColoring);
	}
	
	/**
	 * Create the hierarchy of components with each component in the tree
	 * to have its components in leaves of it in a recursion manner.
	 * @param root Component will find own children in recursion manner.
	 * @param father The component's father that needs to insert it to tree.
	 * @return The node with all it's elements inserted to it.
	 */
	private DefaultMutableTreeNode processHierarchy(Component root,DefaultMutableTreeNode father){
		// Builds node names such as "javax.swing.JButton(OK)": the canonical class name, then the
		// accessible name in parentheses when there is one.
		String accessibleName = "";
		String className = "";
		String fullName = "";

	    className = root.getClass().getCanonicalName();
		try {
			if (root.getAccessibleContext() != null) {
				accessibleName = root.getAccessibleContext().getAccessibleName();
			}else{
				accessibleName = null;
			}
		} catch (Exception e) {
			accessibleName = null;
		}
		if (accessibleName == null){
			fullName = className;
		}else{
			fullName = (className == null? "" : className) +
					"(" + accessibleName + ")"; 
		}

		DefaultMutableTreeNode node;
		// fullName is null only when the class has no canonical name (anonymous or local) and no
		// accessible name. The component then gets no node, and its children are added to father
		// instead.
		if(fullName == null){
			node = father;
		}else{
			AutomationTreeData treedata = new AutomationTreeData(fullName);
			treedata.setTable(root);
		    node = new DefaultMutableTreeNode(treedata);
		}
	    if(root instanceof Container){
	    	Component[] components = ((Container) root).getComponents();
	    	JMenu menu;

	    	// A JMenu with no child components exposes its items only through its accessible
	    	// children. Submenus recurse; other items become leaves named "(name)".
	    	if ((root instanceof JMenu) && (components.length == 0)) {
	    		menu = (JMenu)root;

	    		AccessibleContext ac = menu.getAccessibleContext();
	    		for(int i = 0; i < ac.getAccessibleChildrenCount(); i++) {
	    			Component accChild = 
	    					(JComponent)ac.getAccessibleChild(i);
	    			DefaultMutableTreeNode child;
	    			if(accChild instanceof JMenu) {
	    	    		child = processHierarchy(accChild,node);
	    	    		node.add(child);
	    			}else if (accChild.getAccessibleContext().getAccessibleName() != null){
	    				node.add(new DefaultMutableTreeNode(new AutomationTreeData(
	    						"(" + accChild.getAccessibleContext().getAccessibleName() + ")")));
	    			}
	    		}
	    	}
	    	
	    	// Names reported by an AutomationAPI container are listed as "(name)" leaves before
	    	// its component children.
	    	if(root instanceof AutomationAPI){
	    		AutomationAPI auto = (AutomationAPI)root;
	    		List<String> list = auto.getAllNames();
	    		
	    		for(int i = 0; i < list.size(); i++){
	    			node.add(new DefaultMutableTreeNode(new AutomationTreeData("(" + list.get(i) + ")")));
	    		}
	    	}
	    	
		    for(int i = 0; i < components.length; i++){
		    	Component nodeSpecifier = components[i];
		    	DefaultMutableTreeNode child;
		    	if (nodeSpecifier instanceof Container){
		    		child = processHierarchy(nodeSpecifier,node);
		    	}else{
		    		child = new DefaultMutableTreeNode(new AutomationTreeData(
		    				nodeSpecifier.getAccessibleContext().getAccessibleName()));
		    	}
	    		// A flattened child returns father, which is this node, so adding it would make
	    		// the node its own child.
	    		if(child != node){
	    			node.add(child);
	    		}
		    }
		}
		return node;
	}
	
	/**
	 * Selects and scrolls to the node reached by the given path.
	 * If no node is found, the previous selection is kept.
	 * @param name The name of the final path node.
	 * @param stringPath The path of the final path that needs to be highlighted.
	 * @return The TreePath which was selected.
	 */
	public TreePath setSelection(String name, List<String> stringPath) {
		if(Util.isEmpty(stringPath)){
			return null;
		}
		
		// Only "(name)" elements survive filtering, and the search starts at index 1, so the first
		// surviving element is never matched. Example: ["a.JFrame(Main)", "a.JPanel",
		// "a.JButton(OK)"] filters to ["(Main)", "(OK)"], and "(OK)" is searched.
		TreePath path = bfsFind(_root, name, 1,
							filterPath(stringPath,true));
		if (path == null) {
			log.warn("The node named: = " + name + "hasn't been found, setting tree to previous state.");
		}else{
			previousSelectedPath = path;
		}
		// On a miss the earlier selection is restored. Before the first hit it is null.
		_tree.setSelectionPath(previousSelectedPath);
		_tree.scrollPathToVisible(previousSelectedPath);
		
		return previousSelectedPath;
	}
	
	/**
	 * Finds the tree path which presents s.
	 * @param root The root of the tree.
	 * @param s The String to find place in tree.
	 * @return Returns the TreePath for the given String.
	 */
	@SuppressWarnings({ "unchecked" })
	private TreePath find(DefaultMutableTreeNode root, String s) {       
		@SuppressWarnings("rawtypes")
		Enumeration e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.toString().equalsIgnoreCase(s)) {
				return new TreePath(node.getPath());
			}
		}
		e = root.depthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (s.contains(node.toString())) {
				return new TreePath(node.getPath());
			}
		}
		return null;
	}
	
    /**
     * Performs a bfs search below root for the node matching path element i,
     * then continues recursively from that node with the next path element.
     * 
     * @param root
     *            the root node
     * @param s
     *            name of the searched node
     * @param i
     *            the index in path to match (1 means not root)
     * @param path
     *            the list of nodes in path
     * @return the TreePath of the node matching the last path element, or null
     */
    private TreePath bfsFind(DefaultMutableTreeNode root, String s,int i,List<String> path){
    
    	DefaultMutableTreeNode cmp = root;
    	Queue<DefaultMutableTreeNode> queue = new LinkedList<DefaultMutableTreeNode>();
    	
    	// A path whose last index was already matched, or whose filtered form has one element,
    	// gives null.
    	if (i == path.size()) {
    		return null;
    	}
    	
    	String pathVariable = path.get(i);
 
        queue.add(cmp);
 
        while (!queue.isEmpty()) {
            cmp = queue.remove();
            DefaultMutableTreeNode child = null;
			Queue<DefaultMutableTreeNode> children = 
            		new LinkedList<DefaultMutableTreeNode>(getAllChildrenOfObject(cmp));
                    
			// The first match in breadth-first order wins, so a shallower node with the same name
			// hides deeper ones. The search then restarts below that node for the next element.
			while(!children.isEmpty()) {
				child = children.remove();
				if (pathVariable.equals(getSimpleClassNameOrAccessibleName(
						    		((AutomationTreeData) child.getUserObject()).getNodeName()))) {
					
					if (i == path.size() - 1) {
						return new TreePath(child.getPath());
					}else{
						return bfsFind(child,s,i+1,path);
					}
				}
				queue.add(child);
			}
		}
		return null;
	}
 
    /**
     * Gets all the children of the DefaultMutableTreeNode given.
     * 
     * @param cmp
     *            the DefaultMutableTreeNode tested.
     * @return list with all the children as object.
     */
    private Collection<DefaultMutableTreeNode> getAllChildrenOfObject(
	    DefaultMutableTreeNode cmp) {
	ArrayList<DefaultMutableTreeNode> lst = new ArrayList<DefaultMutableTreeNode>();
	for (int i = 0; i < cmp.getChildCount(); i++) {
	    lst.add((DefaultMutableTreeNode) cmp.getChildAt(i));
 
	}
	return lst;
    }
	
	/**
	 * Convert the path to more simple format, each String in the path is full source.
	 * like com.obtaren.Data we want the name Data.
	 * @param path The path we want to filter.
	 * @param accessibleOnly If true send only path formats like (Data).
	 * @return Array of Strings with all the path in the formats only.
	 */
	private List<String> filterPath(List<String> path,boolean accessibleOnly){
		List<String> filteredPath = new ArrayList<String>();
		
		for (int i = 0; i < path.size(); i++) {
			// With accessibleOnly set, only elements containing "(" are kept, reduced to "(name)".
			// Otherwise elements containing "java", "Layer" or "Frame" are dropped and the others
			// are kept unchanged.
			if (accessibleOnly || path.get(i).contains("java") ||
					path.get(i).contains("Layer") ||
					path.get(i).contains("Frame")) {
				if (accessibleOnly && (path.get(i) != null) && path.get(i).contains("(")) {
					filteredPath.add(getSimpleClassNameOrAccessibleName(path.get(i)));
				}
			}else{
				filteredPath.add(path.get(i));
			}
		}
		return filteredPath;
	}
	
	/**
	 * Return the simple name of the object,not its path.
	 * @param path The path that needs to be summarized.
	 * @return The simple form of String.
	 */
	private static String getSimpleClassNameOrAccessibleName(String path){
		String str;
		String[] s = path.split("\\.");
		
		// Takes the last dot-separated part, then whatever follows the first "(":
		// "javax.swing.JButton(OK)" gives "(OK)", and "javax.swing.JPanel" gives "JPanel".
		str = s[s.length - 1];
		if (str.contains("(")) {
			String[] arr = str.split("\\(");
			return "(" + arr[1];
		}else{
			return str;
		}
	}
	
	/**
	 * According to the given root find its entire nodes which accessible,
	 * and return a tree which will display only the accessible nodes.
	 * @param root The node whose subtree is filtered.
	 * @param father The node that receives the children when root is not accessible.
	 * @return Tree which displays only the accessible nodes.
	 */
	private DefaultMutableTreeNode processAccesibleHierarchy(DefaultMutableTreeNode root,
			DefaultMutableTreeNode father){
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode accChild;
		DefaultMutableTreeNode child;
		
		// An inaccessible node below the top returns father, so its accessible descendants move
		// up to the nearest accessible ancestor. Inaccessible leaves are dropped.
		if(isAccessible(root) || father == null){
			node = new DefaultMutableTreeNode((AutomationTreeData)(root).getUserObject());
		}else{
			node = father;
		}

		for (int i = 0; i < _tree.getModel().getChildCount(root); i++) {
			accChild = (DefaultMutableTreeNode)(_tree.getModel().getChild(root, i));
			child = null; 
			
			if(!accChild.isLeaf()){
				child = processAccesibleHierarchy(accChild, node);
			}else if (isAccessible(accChild)){
				child = new DefaultMutableTreeNode(((AutomationTreeData) accChild.getUserObject()).clone());
			}
			if (child != null && (node != child)) {
	    		node.add(child);
	    	}
		}
		return node;
	}
	
	/**
	 * A node is accessible when its name has a non-empty part in parentheses.
	 * @param node The node to check.
	 * @return True if the node is accessible.
	 */
	private boolean isAccessible(DefaultMutableTreeNode node){
		// Needs more than one character after "(": "JButton()" leaves ")" and is not accessible,
		// while "JButton(OK)" leaves "OK)" and is.
		return (((AutomationTreeData)node.getUserObject()).getNodeName()
				.contains("(") &&
				((AutomationTreeData)node.getUserObject()).getNodeName().split("\\(")[1]
				.length() > 1);
	}
}
