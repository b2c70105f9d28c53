/*
 * Provides a Swing combo box whose items are grouped under parent names and filtered as the user
 * types into its editor, with the matched text highlighted in each row. Input pairs of parent name
 * and object become PlainListItem rows in fullPlainList, which can be sorted by parent and then by
 * value. The inner Model serves a filtered view that buildFilteredHierarchyList rebuilds on each
 * pattern change. Typed text goes from FilterDocument through setPattern to Model.setPattern,
 * which fires list events. Opening the popup makes the combo editable and clears the pattern;
 * closing it stores the chosen row and restores the read-only state. Boolean flags such as
 * modelFilling, updatingModel, selectingItem and popupReleasingMouse stop the callbacks these
 * steps trigger from feeding back into filtering or selection.
 */
package com.obtaren.common.XIVComponents.Button;

import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectParentExtractor;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.combo.ComboBoxListRendererUI;
import com.obtaren.common.XIVComponents.combo.XIVComboBoxUI;
import com.obtaren.common.XIVComponents.combo.XIVComboListRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Content can only be supplied as whole collections through the constructors, setContent and
 * setActiveParents; each of these rebuilds fullPlainList and installs a fresh Model.
 */
public class XIVHierarchyFilterComboBox extends XIVComboBox {
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(XIVHierarchyFilterComboBox.class);
	private static final String CANNOT_USE_THIS_METHOD_WITH_HFCOMBO = "Cannot use this method with a Hierarchy Filterable ComboBox";
	
	/**
	 * Replaced by initModel every time the content changes, so it must not be cached elsewhere
	 * across setContent or setActiveParents calls.
	 */
	private Model model; //  model for the combo box
    private JTextComponent textComponent; //  editor component (text field of combo box)
    /**
     * True only while Model.setPattern runs; FilterDocument drops edits made in that window so
     * list refresh events cannot rewrite the typed pattern.
     */
    private boolean modelFilling=false;
    /**
     * Every row, including inactive placeholder rows appended for active parents that have no
     * children; the Model's Data points at this same list instance.
     */
    private ArrayList<PlainListItem> fullPlainList=null;
    private boolean sortFullPlainList=true;
    /**
     * Maps a parent name to the active, selectable PlainListItem that setActiveParents built for
     * it; null until setActiveParents is called.
     */
    private Map<String, Object> activeParents=null;
    /**
     * Set while the arrow button's original mouse listener handles a release, so setPopupVisible
     * ignores the show or hide requests that listener makes.
     */
    private boolean popupReleasingMouse=false;
    /**
     * Marks internal updates: setMaximumRowCount then keeps initialMaxPopupRowCount,
     * setPopupVisible passes straight through, and the popup-close listener skips its selection
     * handling.
     */
    private boolean updatingModel=false;
    /**
     * Set while the base class writes the selected item into the editor, so FilterDocument does
     * not treat that text as a new filter pattern.
     */
    private boolean selectingItem=false;
    private String currentPattern=null; // current value of text field (i.e., pattern to match)
    /**
     * Pattern of the last filter build, lowercased when filterIgnoreCase is set; the renderer
     * reads it to highlight matches inside parent names.
     */
    private String currentFilterPattern=null;
    /**
     * The row limit the caller asked for; revalidateMaxPopupsRows lowers the shown limit to the
     * current item count but never raises it above this value.
     */
    private int initialMaxPopupRowCount=5;
	private JPopupMenu popupMenuRef;
	/**
	 * Last PlainListItem passed to setSelectedItem, or null for anything else; setPopupVisible
	 * only hides the popup when this item is active.
	 */
	private PlainListItem lastRequestedObject=null;
	private PlainListItem selectedObject=null;
	private boolean filterIgnoreCase=true;
	private boolean filterEnableLCCaching=true;
	private ItemStylist itemStylist=null;
	/**
	 * Text shown in grey parentheses after top-level rows while the popup is closed; attached to
	 * items built in the non-globalized path and to header rows.
	 */
	private String additionalParentString;
	
	/**
	 * Sorts by sorter parent, then by sorter value, ignoring case. Both carry a six-character
	 * prefix such as "{!05!}"; unprefixed text gets "{!99!}", so "{!05!}..." sorts before
	 * "{!99!}Pool A". Top-level rows have an empty sorter parent and therefore come first.
	 */
	private class PlainListItemComparator implements Comparator<PlainListItem>{
		public int compare(PlainListItem itemA, PlainListItem itemB) {
			int cVal=itemA.getSorterParent().compareToIgnoreCase(itemB.getSorterParent());
			if(cVal==0){
				cVal=itemA.getSorterValue().compareToIgnoreCase(itemB.getSorterValue());
			}
			return cVal;
		}		
	}
	
	/**
	 * Used in the flat list filtering modes, where parent grouping is dropped and rows are ordered
	 * by value alone.
	 */
	private class PlainListItemComparator_ListMode implements Comparator<PlainListItem>{
		public int compare(PlainListItem itemA, PlainListItem itemB) {
			return itemA.getSorterValue().compareToIgnoreCase(itemB.getSorterValue());
		}		
	}
	
	/**
	 * BASIC filters rows flat with no parent headers; TREE keeps the parent grouping.
	 */
	public enum ComboBoxMode{BASIC,TREE};
	private ComboBoxMode currentComboBoxMode=ComboBoxMode.TREE;
	
	/**
	 * Only consulted in TREE combo mode when the pattern is non-empty; with an empty pattern the
	 * tree layout is always used.
	 */
	public enum FilteringMode{TREE,LIST_EXCLUDE_PARENTS,LIST_INCLUDE_PARENTS};
	private FilteringMode currentFilteringMode=FilteringMode.LIST_EXCLUDE_PARENTS;
	
	/**
	 * Records which layout the last filter build produced, so the renderer formats rows to match
	 * the current filtered list.
	 */
	private enum RenderingMode{BASIC,TREE,LIST_EXCLUDE_PARENTS,LIST_INCLUDE_PARENTS};
	private RenderingMode currentRenderingMode=RenderingMode.TREE;
	
	/**
	 * When non-null, item strings that start with a "{!NN!}" prefix have the remainder looked up
	 * as a message under this key.
	 */
	private String globalizationKey = null;
	
	/**
	 * Starts with an empty list; content arrives later through setContent or setActiveParents.
	 */
	public XIVHierarchyFilterComboBox(String key, String accessibleName) {
		super(null); // do not pass keys
		globalizationKey = key;
		itemStylist = new DefaultStylist();
		fullPlainList = new ArrayList<PlainListItem>();
		initModel();
	    // Read back after the model exists so later shrinking in revalidateMaxPopupsRows starts
	    // from the inherited default row count.
	    initialMaxPopupRowCount=this.getMaximumRowCount();
	    AutomationUtils.setAccessibleName(this, accessibleName);
	    AutomationUtils.setAccessibleName(textComponent,"TextField| combobox editor");
	}

	
	public XIVHierarchyFilterComboBox(Collection<Pair<String, Object>> initialCollection, boolean sort, String key, String accessibleName) {
		this(initialCollection, sort, key, null, accessibleName);
	}
	
	/**
	 * The steps run in a fixed order: the list is built with all children active, placeholders are
	 * added and the list sorted, then the Model captures that list, and only then can the first
	 * active row be selected.
	 */
	public XIVHierarchyFilterComboBox(Collection<Pair<String, Object>> initialCollection, boolean sort, String key, String additionalParentString, String accessibleName) {
		// Build model
		super(null); // do not pass keys
		globalizationKey = key;
		itemStylist = new DefaultStylist();
		this.additionalParentString = additionalParentString;
		fullPlainList = buildPlainList(initialCollection, true);
		sortFullPlainList = sort;
		updateFullPlainListAndSortIfNeeded();
		initModel();
	    initialMaxPopupRowCount=this.getMaximumRowCount();
	    setSelectionToFirstActiveItem();
	    AutomationUtils.setAccessibleName(this, accessibleName);	    
	    AutomationUtils.setAccessibleName(textComponent,"TextField| combobox editor");
	}
	
	/**
	 * Uses each object's owner system name as its parent unless noHierarchy is set; the list is
	 * always sorted and no globalization key is used.
	 */
	public XIVHierarchyFilterComboBox(Collection<? extends XIVAbstractObject> objects, boolean noHierarchy, String accessibleName) {
		this(buildPairCollectionFromXIVAbstractObjects(objects, noHierarchy), true, null, accessibleName);
	}
	
	public void setContent(Collection<Pair<String, Object>> initialCollection, boolean sort) {
		setContent(initialCollection, sort, true);
	}
	
	/**
	 * The list must be rebuilt and sorted before initModel because the new Model captures
	 * fullPlainList; the row limit is revalidated last because it depends on the new model size.
	 */
	public void setContent(Collection<Pair<String, Object>> initialCollection, boolean sort, boolean childrenActive) {
		fullPlainList = buildPlainList(initialCollection, childrenActive);
		sortFullPlainList = sort;
		updateFullPlainListAndSortIfNeeded();
		initModel();
	    setSelectionToFirstActiveItem();
	    revalidateMaxPopupsRows();
	}
	
	/**
	 * Example: with an initial limit of 5, a 3-row model shows 3 rows and a 12-row model shows 5.
	 * The flag keeps the temporary value from overwriting the caller's limit.
	 */
	private void revalidateMaxPopupsRows(){
		updatingModel=true;
		        setMaximumRowCount(initialMaxPopupRowCount<model.getSize()?initialMaxPopupRowCount:model.getSize());
		updatingModel=false;
	}
	
	/**
	 * With noHierarchy every pair gets a null parent, which produces a flat list of top-level
	 * rows.
	 */
	public static Collection<Pair<String, Object>> buildPairCollectionFromXIVAbstractObjects(Collection<? extends XIVAbstractObject> objects, boolean noHierarchy) {
		Collection<Pair<String, Object>> collection = new ArrayList<Pair<String, Object>>();
		if (noHierarchy) {
			for (XIVAbstractObject obj : objects) {
				collection.add(new Pair<String, Object>(null, obj));
			}			
		}
		else {
			for (XIVAbstractObject obj : objects) {
				collection.add(new Pair<String, Object>(obj.getOwnerSystemName(), obj));
			}
		}
		return collection;
	}
	
	/**
	 * Wraps each object in an XIVAbstractObjectComboItem so the renderer can add the object type
	 * to the parent text.
	 */
	public static Collection<Pair<String, Object>> buildPairCollectionFromXIVAbstractObjects(Collection<? extends XIVAbstractObject> objects, XIVAbstractObjectParentExtractor parentExtractor) {
		Collection<Pair<String, Object>> collection = new ArrayList<Pair<String, Object>>(objects.size());
		for (XIVAbstractObject obj : objects) {
			XIVAbstractObjectComboItem item = new XIVAbstractObjectComboItem(obj,true, false,null,parentExtractor.getParentName(obj));
			collection.add(new Pair<String, Object>(parentExtractor.getParentName(obj), item));
		}
		return collection;
	}
	
	public static Collection<Pair<String, Object>> buildPairCollectionFromXIVAbstractObjects(Collection<? extends XIVComboItem> objects) {
		Collection<Pair<String, Object>> collection = new ArrayList<Pair<String, Object>>();
		for (XIVComboItem obj : objects) {
			collection.add(new Pair<String, Object>(obj.getParent(), obj));
		}
		return collection;
	}
	
	/**
	 * Lists the selected connected systems, keeping those that support the feature (all of them
	 * when feature is null). A non-null forceAddedSystems is appended at the end unless it appears
	 * among the connected systems; that membership check does not depend on the feature test.
	 */
	public static Collection<Pair<String, Object>> buildPairCollectionFromSystems(FeatureSupport.Feature feature, SystemState forceAddedSystems) {
		Collection<Pair<String, Object>> collection = new ArrayList<Pair<String, Object>>();
		Collection<SystemState> systems = XIVState.getSelectedConnectedSystems();
		// Starts true when nothing has to be forced, so nothing is appended in that case.
		boolean isForcedSystemAdded = forceAddedSystems==null;
		for (SystemState sys : systems) {
			if (feature == null || feature.isSupported(sys)) {
				collection.add(new Pair<String, Object>(null, sys));
			}
			if(forceAddedSystems != null && sys.equals(forceAddedSystems)) {
				isForcedSystemAdded = true;
			}
		}
		if(!isForcedSystemAdded) {
			collection.add(new Pair<String, Object>(null, forceAddedSystems));
		}
		return collection;
	}
	
	public static Collection<Pair<String, Object>> buildPairCollectionFromSystems() {
		return buildPairCollectionFromSystems(null, null);
	}
	
	public static Collection<Pair<String, Object>> buildBasicList(Object[] objects) {
		return buildBasicList(Arrays.asList(objects));
	}
	
	/**
	 * Every element becomes a top-level row with a null parent.
	 */
	public static Collection<Pair<String, Object>> buildBasicList(Collection<?> basicList) {
		Collection<Pair<String, Object>> collection=new ArrayList<Pair<String, Object>>();
		Iterator<?> iter=basicList.iterator();
		while(iter.hasNext()){
			Object obj=iter.next();
			collection.add(new Pair<String, Object>(null, obj));
		}
		return collection;
	}
	

	
	/**
	 * Each entry becomes an active row whose value is the map key and whose reference is the map
	 * value. Main SystemCapacityData parents get no additional parent text. Afterwards
	 * placeholders are added, the list is re-sorted, the model is rebuilt and a selection is made.
	 * A null map throws at the size call.
	 */
	public void setActiveParents(Map<String, Object> activeParents) {
		Map<String, Object> apMap = new HashMap<String, Object>(activeParents.size());
		for(String ap : activeParents.keySet()){
			Object parent = activeParents.get(ap);
			String additionalParentString = parent instanceof SystemCapacityData && ((SystemCapacityData)parent).isMain()  
					? null : this.additionalParentString;
			apMap.put(ap, new PlainListItem(ap, null, activeParents.get(ap), true, additionalParentString));
		}
		this.activeParents=apMap;
		updateFullPlainListAndSortIfNeeded();
		initModel();
	    setSelectionToFirstActiveItem();		
	}
	
	/**
	 * Picks the first active row in fullPlainList order, which is the sorted order when sorting is
	 * on. If there is none, it falls back to one active parent taken in HashMap iteration order,
	 * so which parent is chosen is not defined.
	 */
	private void setSelectionToFirstActiveItem(){
		selectedObject=null;
		for(PlainListItem pi:fullPlainList){
			if(pi.isActive()){
				selectedObject=pi;
				setSelectedItem(pi);
				break; // exit from for loop
			}
		}
		if(selectedObject==null&&!Util.isEmpty(activeParents)){
			setSelectedObject(((PlainListItem)activeParents.values().iterator().next()).getRef());
		}
	}
	
	/**
	 * Passing null restores DefaultStylist, so itemStylist stays non-null after this call.
	 */
	public void setItemStylist(ItemStylist stylist){
		if(stylist==null){
			itemStylist = new DefaultStylist();
		}else{
			itemStylist = stylist;
		}
	}
	
	/**
	 * For each active parent that no row refers to, an inactive placeholder with an empty value is
	 * appended. Placeholders never match a pattern themselves, but their parent name lets tree
	 * filtering reach that parent and show it. Repeated calls add no duplicates, because the
	 * earlier placeholder now counts as a child.
	 */
	private void updateFullPlainListAndSortIfNeeded(){
		if(activeParents!=null){
			Map<String, Object> activeParentsCopy=new HashMap<String, Object>(activeParents);
			ArrayList<PlainListItem> list=new ArrayList<PlainListItem>();
			for(PlainListItem itm:fullPlainList){
				if(activeParentsCopy.containsKey(itm.getParent())){
					activeParentsCopy.remove(itm.getParent());
				}				
			}
			for(String pName:activeParentsCopy.keySet()){
				fullPlainList.add(new PlainListItem("", pName, null, false));
			}
		}
		if(sortFullPlainList){
			Collections.sort(fullPlainList,new PlainListItemComparator());
		}
	}
	
	/**
	 * Each single-item mutator below throws, because rows live in fullPlainList and the filtered
	 * Model rather than in the base model.
	 */
	@Override
	public void addItem(Object anObject) {
		throw new RuntimeException(CANNOT_USE_THIS_METHOD_WITH_HFCOMBO);
	}

	@Override
	public void insertItemAt(Object anObject, int index) {
		throw new RuntimeException(CANNOT_USE_THIS_METHOD_WITH_HFCOMBO);
	}

	@Override
	public void removeItem(Object anObject) {
		throw new RuntimeException(CANNOT_USE_THIS_METHOD_WITH_HFCOMBO); 
	}

	@Override
	public void removeItemAt(int anIndex) {
		throw new RuntimeException(CANNOT_USE_THIS_METHOD_WITH_HFCOMBO); 
	}

	@Override
	public void removeAllItems() {
		throw new RuntimeException(CANNOT_USE_THIS_METHOD_WITH_HFCOMBO); 
	}
	
	public FilteringMode getCurrentFilteringMode() {
		return currentFilteringMode;
	}

	public void setCurrentFilteringMode(FilteringMode currentFilteringMode) {
		this.currentFilteringMode = currentFilteringMode;
	}
	
	public ComboBoxMode getCurrentComboBoxMode() {
		return currentComboBoxMode;
	}

	public void setCurrentComboBoxMode(ComboBoxMode currentComboBoxMode) {
		this.currentComboBoxMode = currentComboBoxMode;
	}
	
	/**
	 * Groups the pairs by parent in a HashMap, where a null parent is a valid key. Groups
	 * therefore come out in map order, and rows keep input order within a group; only sorting
	 * gives a stable parent order. System objects become active rows whatever childrenActive says.
	 */
	private ArrayList<PlainListItem> buildPlainList(Collection<Pair<String, Object>> initialCollection,boolean childrenActive){
		HashMap<String, List<Object>> comboTree=new HashMap<String, List<Object>>();
		boolean noHierarchy = true;
		Iterator<Pair<String, Object>> iter=initialCollection.iterator();
		while(iter.hasNext()){
			Pair<String, Object> pair=iter.next();
			if(noHierarchy && pair.left != null) {
				noHierarchy = false;
			}
			if(comboTree.containsKey(pair.left)){
				comboTree.get(pair.left).add(pair.right);
			}else{
				List<Object> list=new ArrayList<Object>();
				list.add(pair.right);
				comboTree.put(pair.left, list);
			}
		}
		if(currentComboBoxMode == ComboBoxMode.BASIC && noHierarchy) {
			currentComboBoxMode = ComboBoxMode.BASIC;	
		}
		ArrayList<PlainListItem> plainList=new ArrayList<PlainListItem>();
		Object obj=null;
		for(String key:comboTree.keySet()){
			Iterator<Object> vIter=comboTree.get(key).iterator();
			while(vIter.hasNext()){
				obj=vIter.next();
				if (obj instanceof SystemCapacityData && ((SystemCapacityData)obj).isMain()){
					plainList.add(new PlainListItem(((SystemCapacityData)obj).getPresentationValue(),key, obj, true));
				} else if(obj instanceof SystemState) {
					plainList.add(new PlainListItem(((SystemState)obj).getMachineName(), key, obj, true));
				} else if(globalizationKey == null){
					plainList.add(new PlainListItem(obj.toString(),key, obj, childrenActive, additionalParentString));
				} else {
					// A globalized value such as "{!02!}HIGH" keeps its prefix, and the rest is
					// looked up as a message; the prefix is put back in front of the result so the
					// PlainListItem constructor can split it off again into the sorter value.
					String value = obj.toString();
					String sorterValue = "";
					if (value.startsWith("{!") && value.startsWith("!}",4)){
						sorterValue = value.substring(0, 6);
						value = BundleManager.getInstance().getMessage(Resource.enums,globalizationKey, value.substring(6));						
					}
					plainList.add(new PlainListItem(new StringBuffer(sorterValue).append(value).toString(),key, obj, childrenActive));
				}		
			}
		}
		return plainList;
	}
	
	/**
	 * Besides returning the rows, this sets currentFilterPattern and currentRenderingMode and,
	 * through matchPattern, stores a highlight position on every row it checks. Calls with a
	 * different list or pattern therefore change what the renderer shows for shared rows.
	 */
	private ArrayList<PlainListItem> buildFilteredHierarchyList(ArrayList<PlainListItem> plainList, String filterPattern, boolean ignoreCase, boolean useCaching){
		ArrayList<PlainListItem> resultPlainList=new ArrayList<PlainListItem>();
		currentFilterPattern = filterPattern;
		if(currentFilterPattern!=null&&ignoreCase){
			currentFilterPattern=currentFilterPattern.toLowerCase();
		}		
		// BASIC mode keeps only matching rows and never adds parent headers.
		if(currentComboBoxMode == ComboBoxMode.BASIC) {
			boolean childMatch = false;
			for(PlainListItem item: plainList){
				childMatch = item.matchPattern(currentFilterPattern, ignoreCase, useCaching);
				if(childMatch) {
					resultPlainList.add(item);
				}
			}
			currentRenderingMode = RenderingMode.BASIC;
		} else if(Util.isEmpty(filterPattern) || currentFilteringMode == FilteringMode.TREE) {
			String currentParent=null;
			boolean childMatch=false;
			boolean parentMatch=false;
			String p=null;
			for(PlainListItem item: plainList){
				p=item.getParent();
				childMatch=item.matchPattern(currentFilterPattern, ignoreCase, useCaching);
				if(p!=null&&!p.equals(currentParent)){
					if(activeParents==null){
						if(childMatch){
							currentParent = p;
							resultPlainList.add(new PlainListItem(p, null, null, false,additionalParentString));
							resultPlainList.add(item);							
						}
						continue;
					}
					// An active parent is shown when its own name or the current child matches; if
					// only the name matches, the header appears and later children of that parent
					// are added only if they match.
					if(activeParents.containsKey(p)){
						PlainListItem ap=(PlainListItem)activeParents.get(p);
						parentMatch=ap.matchPattern(currentFilterPattern, ignoreCase, useCaching);
						if(parentMatch||childMatch){
							currentParent=p;
							resultPlainList.add(ap);
						}
						if(childMatch) resultPlainList.add(item);						
					}else{
						if(childMatch){
							currentParent = p;
							// Headers built here are inactive and have no reference, so clicking
							// them cannot select anything.
							resultPlainList.add(new PlainListItem(p, null, null, false,additionalParentString));
							resultPlainList.add(item);							
						}						
					}					
				}else{
					if(childMatch){
						resultPlainList.add(item);
					}
				}
			}		
			currentRenderingMode = RenderingMode.TREE;
		}else{
			// Matching rows are listed flat; an active parent is added at most once, when one of
			// its children is reached and the parent name matches, which the shrinking clone
			// ensures.
			if(currentFilteringMode == FilteringMode.LIST_EXCLUDE_PARENTS){
				Map<String, Object> activeParentsClone=null;
				if(!Util.isEmpty(activeParents)){
					activeParentsClone=new HashMap<String, Object>(activeParents);
				}
				for(PlainListItem item:plainList){
					boolean childMatch=item.matchPattern(currentFilterPattern, ignoreCase, useCaching);
					if(childMatch){
						resultPlainList.add(item);
					}
					if(!Util.isEmpty(activeParentsClone)&&activeParentsClone.containsKey(item.getParent())){
						PlainListItem ap=(PlainListItem)activeParentsClone.get(item.getParent());						
						boolean parentMatch=ap.matchPattern(currentFilterPattern, ignoreCase, useCaching);
						if(parentMatch){
							resultPlainList.add(ap);
							activeParentsClone.remove(item.getParent());
						}						
					}
				}
				if(sortFullPlainList){
					Collections.sort(resultPlainList, new PlainListItemComparator_ListMode());
				}
				currentRenderingMode = RenderingMode.LIST_EXCLUDE_PARENTS;
			}else if(currentFilteringMode == FilteringMode.LIST_INCLUDE_PARENTS){
				Map<String, Object> activeParentsClone=null;
				if(!Util.isEmpty(activeParents)){
					activeParentsClone=new HashMap<String, Object>(activeParents);
				}
				for(PlainListItem item:plainList){
					boolean childMatch=item.matchPattern(currentFilterPattern, ignoreCase, useCaching);
					// A temporary row made from the parent name tests whether the parent text
					// matches; when only the parent matches, the child's own highlight index stays
					// -1 and the renderer highlights inside the parent text instead.
					PlainListItem ppItem = item.getParent()==null ? null : new PlainListItem(item.getParent(),null,null, false);
					boolean parentMatch = ppItem!=null && ppItem.matchPattern(currentFilterPattern, ignoreCase, useCaching);
					if(childMatch || parentMatch){
						resultPlainList.add(item);
					}
					if(!Util.isEmpty(activeParentsClone)&&activeParentsClone.containsKey(item.getParent())){
						PlainListItem ap=(PlainListItem)activeParentsClone.get(item.getParent());						
						if(ap.matchPattern(currentFilterPattern, ignoreCase, useCaching)){
							resultPlainList.add(ap);
							activeParentsClone.remove(item.getParent());
						}						
					}
				}
				if(sortFullPlainList){
					Collections.sort(resultPlainList, new PlainListItemComparator_ListMode());
				}
				currentRenderingMode = RenderingMode.LIST_INCLUDE_PARENTS;					
			}else throw new IllegalArgumentException("incorrect filtering mode");
				}
		return resultPlainList;
	}

	/**
	 * The combo stays non-editable until the popup is opened; the editor only takes text while the
	 * user is filtering.
	 */
	@Override
	protected void initialize(String key) {
	    super.initialize(key);
	    setEditable(false);
	    setRenderer(new HierarchComboListRenderer(isSmallComponent(this),key));
	    installListeners();	
	}
	 
	/**
	 * The editor component and the popup come from the UI, so the filtering document and the arrow
	 * button listener are attached again after every UI change.
	 */
	@Override
	public void setUI(ComboBoxUI ui) {
		super.setUI(ui);
		doAfterSetUI();
	}
	
	private void doAfterSetUI()
	{
		textComponent = (JTextComponent)this.getEditor().getEditorComponent();
		textComponent.setDocument(new FilterDocument());
		installButtonListener();
	}
	
	/**
	 * The new Model points at the current fullPlainList, and the null pattern builds the
	 * unfiltered view; currentPattern is not reset here.
	 */
	@SuppressWarnings("serial")
	protected void initModel() {
		model = new Model();        
		setModel(model);		
		model.data.setPattern(null);
	}
	
	/**
	 * The key listener is installed only when an arrow button exists. Escape with a closed popup
	 * returns before consuming, so the event can still reach other handlers. Other keys are
	 * consumed outside automation mode, and Down or Space open the popup with a cleared filter.
	 */
	private void installListeners() {
		JButton arrowButton = getArrowButton(this);
		if (arrowButton != null) {
			addKeyListener(new KeyAdapter() {
				
				@Override
				public void keyPressed(KeyEvent e) {
					if(e.getKeyCode()==KeyEvent.VK_ESCAPE&&!isPopupVisible()){
						return;
					}
					int key = e.getKeyCode();
					if (!XIVProperties.isAutomationMode()) {
						e.consume();
					}
					if ((key == KeyEvent.VK_DOWN || key == KeyEvent.VK_SPACE) && !isPopupVisible()) {
						openPopupWindowAndResetFiltering();
					}
				}
			});
		}
	    
	    // Always returning -1 turns off JComboBox's jump-to-first-letter selection, so typed
	    // characters affect the filter and not the selection.
	    this.setKeySelectionManager(new JComboBox.KeySelectionManager() {
			
			@Override
			public int selectionForKey(char aKey, ComboBoxModel c) {				
				return -1;
			}
		});
	    
	    addPopupMenuListener(new PopupMenuListener() {
			
		    // Set when the popup reports a cancel during this showing, so the close handler keeps
		    // the previous selection instead of reading the popup list.
		    private boolean popupWasCanceled = false; 
			
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				popupWasCanceled = false;
				if (popupMenuRef instanceof BasicComboPopup) {
					JList list = ((BasicComboPopup)popupMenuRef).getList();
					if (list != null) {
						list.ensureIndexIsVisible(list.getSelectedIndex());
					}
				}
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				if (!updatingModel) {
					if (!popupWasCanceled && XIVHierarchyFilterComboBox.this.getUI() != null) {
						// Return the selected elements popup text editor is closed
						selectedObject = XIVHierarchyFilterComboBox.this.getUI().getSelectedItemInPopup();
					}
					if (selectedObject == null && fullPlainList.size() > 0) {
						selectedObject = fullPlainList.get(0);
					}
					XIVHierarchyFilterComboBox.this.setSelectedItem(selectedObject);
					XIVHierarchyFilterComboBox.this.setEditable(false);/* is needed to delete the pattern of editable combo (e = null is also possible*/
					XIVHierarchyFilterComboBox.this.setPattern(null);
					XIVHierarchyFilterComboBox.this.requestFocusInWindow();
				}
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				popupWasCanceled = true;
			}
		});
	    
	}
	
	/**
	 * Takes the popup as accessible child 0 of the UI, and swaps the popup's own mouse listener on
	 * the arrow button for a wrapper that handles presses itself and forwards the other events.
	 */
	protected void installButtonListener() {
		popupMenuRef = ((JPopupMenu)getUI().getAccessibleChild(this,0));
		ComboPopup popup = (ComboPopup)popupMenuRef;
		JButton arrowButton = getArrowButton(this);
		if (arrowButton != null) {
			MouseListener originalListener = popup.getMouseListener();
			arrowButton.removeMouseListener(originalListener);
			arrowButton.addMouseListener(new PopupButtonMouseListener(originalListener));
		}
	}
	
	/**
	 * Only outside calls record the requested limit; internal shrinking while updatingModel is set
	 * leaves initialMaxPopupRowCount untouched.
	 */
	@Override
	public void setMaximumRowCount(int count) {
		if(!updatingModel){
			initialMaxPopupRowCount=count;			
		}
		super.setMaximumRowCount(count);
	}
	
	/**
	 * Opens the combo menu and reset any current filtering 
	 */
	private void openPopupWindowAndResetFiltering() {
		// Does nothing for a disabled combo.
		if (!isEnabled()) {
			return;
		}		
		setEditable(true);
		setPattern(null);
		textComponent.setText("");
		textComponent.requestFocusInWindow();
		// Deferred so the popup shows only after the current event, including the switch to
		// editable and the focus request, has been processed.
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				showPopup();
			}
		});
	}
	
	/**
	 * Returns the first JButton child, or null when the combo has none, for example before a UI
	 * has created one.
	 */
	private static JButton getArrowButton(JComboBox c) {
		int n = c.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component comp = c.getComponent(i);
			if (comp instanceof JButton) {
				return (JButton) comp;
			}
		}
		return null;
	}
	
	/**
	 *  Class Responsible for the mouse clicks on the dropdown list arrow.
	 *  Keeps the previous mouse listener in order to have the default behavior 
	 *  sent back to it for not overriding any basic behavior
	 */
	private class PopupButtonMouseListener implements MouseListener {		
		
		private final MouseListener originalListener;
		
		public PopupButtonMouseListener(MouseListener originalListener) {
			this.originalListener = originalListener;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (!isPopupVisible()) {
				openPopupWindowAndResetFiltering();
				e.consume();
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// The flag is cleared again right after the call returns, so it only blocks popup
			// visibility requests made by the original listener during this release.
			popupReleasingMouse=true;
			originalListener.mouseReleased(e);
			popupReleasingMouse=false;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			originalListener.mouseClicked(e);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			originalListener.mouseEntered(e);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			originalListener.mouseExited(e);
		}
		
	}
	   
    /**
     *  Editor document that filters the combo list while the user types.
     */
    private class FilterDocument extends PlainDocument{
    	
    	boolean arrowKeyPressed=false;
    	
    	/**
    	 * Filters by the whole editor text, not just the inserted part. While the popup is visible
    	 * and the text is non-empty, it then selects the first active row and scrolls to it.
    	 * Skipped while selectingItem is set, because that text comes from a selection.
    	 */
    	void updateModel() throws BadLocationException{
    		if(selectingItem){
    			return;
    		}
    		String textToMatch = getText(0, getLength());

    		setPattern(textToMatch);
    		if (isDisplayable() && popupMenuRef instanceof BasicComboPopup){
    			if(isPopupVisible()){
	    			if(!Util.isEmpty(textToMatch)){
						JList list=((BasicComboPopup)popupMenuRef).getList();
						for(int i=0;i<model.getSize();i++){
							PlainListItem pi=(PlainListItem)model.getElementAt(i);
							if(pi.isActive()){
								list.setSelectedIndex(i);
								list.ensureIndexIsVisible(i);
								break;
							}
						}	    				
	    			}
    			}
    		}
    	}
    	
    	public void remove(int offs, int len) throws BadLocationException {
    		// During a model refresh the removal is dropped entirely, so the document keeps the
    		// typed text.
    		if(modelFilling){
    			return;
    		}
    		super.remove(offs, len);
    		if(arrowKeyPressed){
    			arrowKeyPressed=false;    			
    		}else{
    			updateModel();
    		}
    		// Collapses any selection to the end of the editor text, so the next typed character
    		// is added to the pattern instead of replacing selected text.
    		clearSelection();
    	}

    	public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException  {
    		if(modelFilling){
    			return;
    		}
    		super.insertString(offs, text, attributes);
    		updateModel();
    		clearSelection();
    	}
    }
    
    /**
     * Selects the given object in the combo list
     * If the object is not in the current filtered list the first
	 * element of the non-filtered list is selected.
     * @param objRef object to be selected
     */
    public void setSelectedObject(Object objRef){
    	selectedObject=null;
    	for(PlainListItem item:model.data.getFiltered()){
	    	if(item.getRef()!=null&&item.getRef().equals(objRef)){
	    		selectedObject=item;
	    		break;
	    	}
	    }
	    if(selectedObject==null&&fullPlainList.size()>0){
	    	selectedObject=fullPlainList.get(0);
	    }
	    setPattern(null);
	    setSelectedItem(selectedObject);
	}
    
    /**
     *     	    
     * @return the selected object or null if no object is selected.
     */
    public Object getSelectedObject(){
    	// Inactive header rows have a null reference, so this can also return null while a row is
    	// selected.
    	if(selectedObject == null) {
    		return null;
    	}
    	return selectedObject.getRef();
    }
    
	/**
	 * Only active PlainListItems become the selection. Any other value clears the base selection
	 * but leaves selectedObject as it was.
	 */
	public void setSelectedItem(Object anObject) {
		if(anObject==null){
			lastRequestedObject=null;
		}else if(!(anObject instanceof PlainListItem)){
			lastRequestedObject=null;
		}else{
			lastRequestedObject=(PlainListItem)anObject;
		}
		if(lastRequestedObject!=null&&lastRequestedObject.isActive()){
    		selectedObject=lastRequestedObject;
			selectingItem=true;
			// Selecting null first makes the base class handle re-selecting the current item as a
			// real selection change.
			if(lastRequestedObject.equals(super.getSelectedItem())){
				super.setSelectedItem(null);
			}
			super.setSelectedItem(lastRequestedObject);
			selectingItem=false;
			popupReleasingMouse=false;
		}else{
			super.setSelectedItem(null);
		}
	}

	@Override
	public void setPopupVisible(boolean visible) {
		if(updatingModel){
			super.setPopupVisible(visible);
			return;
		}
		if(popupReleasingMouse){
			return;
		}
		if(!visible){
			if(lastRequestedObject!=null&&lastRequestedObject.isActive()){
				super.setPopupVisible(visible);
			}
		}else{
			super.setPopupVisible(visible);
		}
	}	

	/**
	 * Returns the string form of the editor's current item, which is what clearSelection measures.
	 */
	public String getText() {
		return this.getEditor().getItem().toString();
	}
	
	/**
	 * Whitespace-only text counts as no pattern, and an unchanged pattern is a no-op. A pattern
	 * that no row could match is refused by putting the previous pattern back into the editor.
	 * Example: with rows vol1 and vol2, typing "volx" restores "vol"; the resulting document edits
	 * call setPattern("vol") again, which returns at the equality check.
	 */
	private void setPattern(String pattern){
		if(pattern!=null&&pattern.trim().isEmpty()){
			pattern=null;
		}
		if((currentPattern==null&&pattern==null)||(pattern!=null&&pattern.equals(currentPattern))){
			return;
		}
		if(!model.data.checkPattern(pattern)){
			textComponent.setText(currentPattern);
			return;
		}
		currentPattern=pattern;
		// Model list events can make the combo write to the editor; the flag makes FilterDocument
		// drop those writes.
		modelFilling=true;
		model.setPattern(pattern);
		modelFilling=false;
		revalidateMaxPopupsRows();
	}
	
	private void clearSelection() {
	    int i = getText().length();
	    textComponent.setSelectionStart(i);
	    textComponent.setSelectionEnd(i);
	}
	
	public void clearPattern(){
		setPattern(null);
	}
	
	
	/*    Model    */
	//-------------
	
    private class Model extends DefaultComboBoxModel{
    	
    	private Data data=new Data(fullPlainList);
    	
    	public Model(){
    		initDataFromCombobox();
    	}
    	
    	/**
    	 * Empties the cached filtered list but keeps it non-null, so the model reports size 0
    	 * until the next data.setPattern, which initModel performs right after creating the model.
    	 */
    	public void initDataFromCombobox(){
    		data.clear();
    		data.setList(fullPlainList);
    	}
    	
    	/**
    	 * Example: going from 7 to 3 rows fires a removal for rows 3 to 6 and a change for rows 0
    	 * to 2; going from 3 to 7 fires an addition for rows 3 to 6 and the same change.
    	 */
    	public void setPattern(String pattern) {
            int size1 = getSize();
    		data.setPattern(pattern);
    		int size2 = getSize();
            if (size1 < size2) {
                fireIntervalAdded(this, size1, size2-1);
            } else if (size1 > size2) {
                fireIntervalRemoved(this, size2, size1-1);
            }
            fireContentsChanged(this, 0, Math.min(size1, size2)-1);
    	}
    	
    	@Override
    	public int getSize(){
    		return data.getFiltered().size();
    	}
    	
    	@Override
    	public Object getElementAt(int index){
    		return data.getFiltered().get(index);
    	}
    	
    	@Override
		public void removeAllElements() {
			super.removeAllElements();
			model.data.clear();
		}

		@Override
		public void removeElement(Object anObject) {
			super.removeElement(anObject);
			model.initDataFromCombobox();
		}	
		

		@Override
		public void removeElementAt(int index) {
			super.removeElementAt(index);
			model.initDataFromCombobox();
		}
		
    	/**
    	 * list is the same instance as fullPlainList, not a copy; filtered caches the last filter
    	 * result.
    	 */
    	class Data{
    		
    		private ArrayList<PlainListItem> list=null;
    		private ArrayList<PlainListItem> filtered=null;
    		
    		public Data(ArrayList<PlainListItem> list){
    			setList(list);
    		}
    		
    		void setList(ArrayList<PlainListItem> list){
    			this.list=list;
    		}
    		    		
    		/**
    		 * Builds the unfiltered view on first use when no pattern has been applied yet.
    		 */
    		ArrayList<PlainListItem> getFiltered(){
    			if(filtered==null){
    				filtered=buildFilteredHierarchyList(list, null, filterIgnoreCase,filterEnableLCCaching);	    				
    			}
    			return filtered;    			
    		}
    		
    		void clear(){
    			if(filtered!=null){
    				filtered.clear();
    			}
    		}
    		
    		void setPattern(String pattern){	    		
    			filtered=buildFilteredHierarchyList(list,pattern , filterIgnoreCase,filterEnableLCCaching);
    		}
    		
    		/**
    		 * Reports whether any row would stay visible for the pattern: a row value match, a
    		 * parent name match in LIST_INCLUDE_PARENTS mode, or any active parent name match. An
    		 * empty or null pattern is always accepted. The matchPattern calls also update the
    		 * highlight indices of the rows checked before the first match.
    		 */
    		boolean checkPattern(String pattern){
    			if(pattern==null||pattern.isEmpty()){
    			    return true;
    			}
    			String testValue;
    			if(filterIgnoreCase){
    				pattern=pattern.toLowerCase();
    			}
        		for(PlainListItem item:list){
        			if(item.matchPattern(pattern, filterIgnoreCase, filterEnableLCCaching)){
        				return true;
        			}else if((currentFilteringMode == FilteringMode.LIST_INCLUDE_PARENTS) && item.getParent() != null){
                		testValue = item.getParent();
        				if(filterIgnoreCase){
        	    		    testValue=item.getParent().toLowerCase();
        	    		}
        				if(testValue.indexOf(pattern)>=0){
        					return true;
        				}
        			}
        		}
        		if(activeParents != null){
        			for(Object item:activeParents.values()){
        				if(((PlainListItem)item).matchPattern(pattern,filterIgnoreCase,filterEnableLCCaching)){
            				return true;
            			}
            		}	        		
        		}
        		return false;
    		}
    	}
    }
    
    /**  
     * The basic element of the hierarchical combo box. 
     *   
     */
    public static class PlainListItem{
    	
    	private String value;
    	private String sorterValue;
    	private String parent;
    	private String sorterParent;
    	private Object ref=null;
    	private boolean active;
    	/**
    	 * Lowercased value, filled on the first case-insensitive match when caching is enabled.
    	 */
    	private String cache=null;
    	/**
    	 * Start of the last match in value, or -1 when the last match ran without a pattern or did
    	 * not match.
    	 */
    	private int patternStartIdx;
    	private int patternLength;
    	private String additionalParentString; 
    	
    	public PlainListItem(String value, String parent, Object ref, boolean active){
    		this(value, parent, ref, active, null);
    	}
    	
    	/**
    	 * Example: "{!01!}Gold" gives sorter value "{!01!}" and value "Gold", while "Silver" gives
    	 * "{!99!}Silver". Prefixed rows sharing a prefix therefore compare equal and keep their
    	 * earlier order, because Collections.sort is stable. An empty parent leaves sorterParent
    	 * null. A null value throws at startsWith.
    	 */
    	public PlainListItem(String value, String parent, Object ref, boolean active, String additionalParentString){
    		this.value = value;
    		this.parent = parent;
    		this.ref=ref;
    		this.active=active;
    		this.additionalParentString = additionalParentString;
    		if(value.startsWith("{!")&&value.startsWith("!}",4)){
    			sorterValue=value.substring(0, 6);
    			this.value=value.substring(6);
    		}else{
    			sorterValue ="{!99!}"+this.value;
    		}
    		if(!Util.isEmpty(parent)){
	    		if(parent.startsWith("{!")&&parent.startsWith("!}",4)){
	    			sorterParent=parent.substring(0, 6);
	    			this.parent=parent.substring(6);
	    		}else{
					sorterParent="{!99!}"+this.parent;
	    		}
    		}
    		cache=null;
    	}
    	
    	public String getAdditionalParentString() {
			return additionalParentString;
		}

		public String getCache() {
			return cache;
		}
		
		public int getPatternStartIdx() {
			return patternStartIdx;
		}
		
		public int getPatternLength() {
			return patternLength;
		}

		public String getValue() {
    		return value;
    	}
    	
    	public void setValue(String value) {
    		this.value = value;
    	}
    	
    	public String getSorterValue(){
    		return sorterValue;
    	}
    	
    	public String getParent() {
			return parent;
		}
    	
    	public String getSorterParent(){
    		return sorterParent==null?"":sorterParent;
    	}
    	
    	public void setParent(String parent){
    		this.parent=parent;
    	}
    	
    	
    	
    	public Object getRef() {
			return ref;
		}

		public void setRef(Object ref) {
			this.ref = ref;
		}

		public boolean isActive() {
    		return active;
    	}
    	
    	public void setActive(boolean active) {
    		this.active = active;
    	}
    	
    	public String toString() {
    		return value;
    	}
    	
    	/**
    	 * The pattern must already be lowercased when ignoreCase is set, as the callers do. A row
    	 * with an empty value and no reference, such as a placeholder, never matches, and a null
    	 * pattern matches with no highlight. Example: value "Volume_12" and pattern "ume" give
    	 * start 3 and length 3.
    	 */
    	public boolean matchPattern(String pattern,boolean ignoreCase,boolean enableCache){
    		if(Util.isEmpty(value)&&ref==null){
    		   return false;	
    		}else if(pattern==null){
    			patternStartIdx=-1;
    			return true;
    		}
    		String testValue;
    		if(ignoreCase){
    			testValue=cache==null?value.toLowerCase():cache;
    			if(enableCache&&cache==null){
    				cache=testValue;
    			}
    		}else{
    			testValue=value; 
    		}
    		patternStartIdx=testValue.indexOf(pattern);
    		if(patternStartIdx>=0){
    			patternLength=pattern.length();
    			return true;
    		}else{
    			return false;
    		}
    	}
    }
    
    private class HierarchComboListRenderer extends XIVComboListRenderer {
    	
    	private static final long serialVersionUID = 12L;
    	
    	/**
    	 * Popup width handed in by setPopupWidth; used as the HTML row width and as the limit for
    	 * showing tooltips.
    	 */
    	private int comboWidth=0;
    	private boolean isSelected;
    	private JList list;
    	private final String filterColor = getColorHex(XIVImages.filterHighlightColor);
    	private final String inlineParentColor = getColorHex(Color.lightGray);
    	/**
    	 * Set while the list computes its first and last visible rows, which can call back into
    	 * this renderer; those nested calls return at once.
    	 */
    	private boolean firstAndLastRequested=false;
        
    	public HierarchComboListRenderer(boolean isSmallComboBox, String globalizationKey) {
			super(isSmallComboBox, globalizationKey);
		}
    	
    	@Override
    	public void setUI(LabelUI ui){
    		super.setUI(new ComboBoxListRendererUI());
    	}
    	
    	/**
    	 * Sets the combo width that was assigned to the combo component.
    	 * The list renderer will try to assign this width to each row of
    	 * the list in order to have it's background filling the component
    	 * width.
    	 * @param comboWidth
    	 */
    	@Override
    	public void setPopupWidth(int comboWidth){
    		this.comboWidth=comboWidth;
    	}
    	
    	/**
    	 * Additional parent text is shown only for top-level rows, only while the popup is closed,
    	 * and only when the row has such text.
    	 */
    	private boolean addAditionalTextToParentOrNot(PlainListItem item){
    		return !popupMenuRef.isVisible() && item.getParent() == null && !Util.isEmpty(item.getAdditionalParentString());
    	}
    	
    	/**
    	 * Approximates whether a row's parent header has scrolled above the visible area. Example:
    	 * with a font height of 16, row 2 gives 2*16-16+3 = 19, so a scroll offset above 19 shows
    	 * the parent inline. For the editor cell (index -1) the threshold is negative, so it is
    	 * always true.
    	 */
    	private boolean addParentNameOrNot(int index, Object object){
    		Rectangle visibleRect=list.getVisibleRect();
    		int fontHeight = getFontMetrics(getFont()).getHeight();	    	    	
    		return visibleRect.y > ((index * fontHeight)-fontHeight+3);
    	}    	
    	
    	private String formatItem(String text, String parent, PlainListItem item, int padding){
    		return formatItem(text,parent, item, padding, null);
    	}
    	
    	/**
    	 * Wraps the row in a non-wrapping HTML div, padded and fixed to the combo width when
    	 * known. The matched part of the value gets a highlight span using the row's stored
    	 * indices. When there is no match, the additional parent text may follow in grey. A grey
    	 * parent suffix in parentheses comes last.
    	 */
    	private String formatItem(String text, String parent, PlainListItem item, int padding, String additionalParentString){
    		StringBuilder fmtBuilder=new StringBuilder(100);
    		fmtBuilder.append("<html><div style='white-space: nowrap; padding-left:").append(padding).append("px;");
    		if(comboWidth>0){
    			fmtBuilder.append("width:").append(comboWidth).append("px;");
    		}
    		fmtBuilder.append("'>");
    		int beforeIdx = item.getPatternStartIdx();
    		if(beforeIdx>=0){
    			int afterIdx = beforeIdx + item.getPatternLength();
    			fmtBuilder.
    			append(text.substring(0,beforeIdx)).
    			append("<span style='background-color:#").append(filterColor).append("'>").
    			append(text.substring(beforeIdx,afterIdx)).append("</span>").
    			append(text.substring(afterIdx));
    		}else{
    			fmtBuilder.append(text);
    			if (Util.isEmpty(item.getParent()) && !Util.isEmpty(additionalParentString)){
    				fmtBuilder.append("<span style='color:#").append(inlineParentColor).append("'>").append(" (" + additionalParentString + ")").append("</span>");
    			}
    		}
    		boolean alreadyTransformed = false;
    		
    		// With no parent given, the object type text (if any) serves as the parent so typed
    		// combo items still show their kind.
    		String newParentStr = getXIVAbstractObjectParentText(null, item.getRef());
	    	if(Util.isEmpty(parent)) {
	    		parent = newParentStr;	    		
	    		alreadyTransformed = true;
	    	}
    		if(!Util.isEmpty(parent)){
    			int patternStartIdx=-1;
    			int patternEndIdx=0;
    			// Parent highlighting is done only in LIST_INCLUDE_PARENTS mode with an active
    			// pattern, because only that mode matches rows by parent name.
    			if(currentFilteringMode == FilteringMode.LIST_INCLUDE_PARENTS && !Util.isEmpty(currentFilterPattern)){
        			String testValue;
    				if(filterIgnoreCase){
        				testValue = parent.toLowerCase();
        			} else {
        				testValue = parent;
        			}
            		patternStartIdx= testValue.indexOf(currentFilterPattern);
            		if(patternStartIdx >=0){
            			patternEndIdx = patternStartIdx+ currentFilterPattern.length();
            		}
    			}

	    		if(!alreadyTransformed) {
	    			newParentStr = getXIVAbstractObjectParentText(parent, item.getRef());
	    		}
    			fmtBuilder.append("<span style='color:#").append(inlineParentColor).append("'> (");
    			if(patternStartIdx!=-1){
        			// The localized parent text can be longer than the raw name; the offset moves
        			// the highlight by that difference. Example: if the text is 4 characters
        			// longer, a match at 0 to 2 in the name is highlighted at 4 to 6.
        			int offset = newParentStr.length() - parent.length();
    				fmtBuilder.
    					append(newParentStr.substring(0,patternStartIdx + offset)).
    					append("<span style='background-color:#").append(filterColor).append("'>").
    					append(newParentStr.substring(patternStartIdx + offset,patternEndIdx + offset)).
    					append("</span>").
    					append(newParentStr.substring(patternEndIdx + offset));
    			}else{
    				fmtBuilder.append(newParentStr);
    			}
    			fmtBuilder.append(")</span>");
    		}
    		fmtBuilder.append("</div></html>");
    		return fmtBuilder.toString();
    	}
    	
    	private String formatTooltip(String value, String parent){
    		return formatTooltip(value,parent,null);
    	}
    	
    	/**
    	 * Produces "value (parent)" with the parent passed through the object type formatting, or
    	 * just the value when there is no parent.
    	 */
    	private String formatTooltip(String value, String parent, Object realObject){
    		if(Util.isEmpty(parent)){
    			return value;
    		}
    		parent = getXIVAbstractObjectParentText(parent, realObject);
    		return value + " (" + parent + ")";
    	}
    	    	
    	/**
    	 * For typed combo items this returns an empty string when the object is missing or its
    	 * type is hidden, the type's short text when there is no parent, and otherwise the
    	 * PARENT_IN_COMBO message built from type and parent. Any other object returns the parent
    	 * unchanged.
    	 */
    	private String getXIVAbstractObjectParentText(String parent, Object realObject) {
    		
    		if(realObject instanceof XIVAbstractObjectComboItem) {
    			XIVAbstractObject value = ((XIVAbstractObjectComboItem)realObject).getValue();
		    	if(value == null || !((XIVAbstractObjectComboItem)realObject).showObjectType()) { 
		    		return "";
		    	}
		    	String typeStr = value.getObjectTypeEnum().getShortDisplayString();
		    	if(parent == null) {
		    		return typeStr;
		    	}
		    	if(value!=null) {
		    		parent = BundleManager.getInstance().getMessage(Resource.labels,"PARENT_IN_COMBO", typeStr, parent);
		    	}
    		}
    		return parent;
    	}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,	int index, boolean isSelected, boolean cellHasFocus) {
			
			// Values that are not rows, and calls made during the visible-range lookup, get the
			// renderer as it was left by the previous call.
			if(!(value instanceof PlainListItem)||firstAndLastRequested) {
				return this;
			}
			setSelected(isSelected);
			this.list = list;
			
			setOpaque(false);
			
			PlainListItem item=(PlainListItem)value;
			String itemValue = item.getValue();
			
			// While the popup is open, rows outside the visible range are rendered with plain text
			// only, which skips the HTML work for rows that cannot be seen. With the popup closed,
			// list rows are rendered plainly and only the editor cell (index -1) gets full
			// formatting.
			if(popupMenuRef.isVisible()){
				firstAndLastRequested = true;
				int fV = list.getFirstVisibleIndex();
		        int lV = list.getLastVisibleIndex();
		        firstAndLastRequested = false;
		        if(index<fV||index>lV)
		        {
		        	super.getListCellRendererComponent(list, itemValue, index, isSelected, cellHasFocus);
		        	return this;
		        }       
			}else if (index != -1){ //comboBox is closed and editor will be the cellComponent
				super.getListCellRendererComponent(list, itemValue, index, isSelected, cellHasFocus);
				return this;
			}
			
			boolean isParent = false;
			int padding=0;
			String theText;
			String toolTipText;
			// Parent rows are flagged for bold. In tree layout children are indented 10 pixels and
			// show the parent inline only when its header has scrolled out of view; the flat
			// layouts always show the parent inline.
			if(currentRenderingMode == RenderingMode.BASIC) {
				theText = formatItem(itemValue, null, item, 0);
				toolTipText = formatTooltip(itemValue, null);
				isParent = false;
			} else if(currentRenderingMode == RenderingMode.TREE) {
    			if(item.getParent()==null){
    				String additionalParentText = addAditionalTextToParentOrNot(item)? item.getAdditionalParentString() : null;
    				theText = formatItem(itemValue, null, item, 0, additionalParentText);
    				toolTipText = formatTooltip(itemValue, null);  
    				isParent = true;
    			}else{
    				padding = 10;
    				theText = formatItem(itemValue, addParentNameOrNot(index,item.getRef())?item.getParent():null, item, padding);
    				toolTipText = formatTooltip(itemValue, item.getParent(), item.getRef());
    				isParent = false;
    			}
			} else if(currentRenderingMode == RenderingMode.LIST_EXCLUDE_PARENTS) {
				if(item.getParent() == null) {
    				String additionalParentText = addAditionalTextToParentOrNot(item)? item.getAdditionalParentString() : null;
					theText = formatItem(itemValue, null, item, 0, additionalParentText);
					toolTipText = formatTooltip(itemValue, null);
					isParent = true;
				} else {
					theText = formatItem(itemValue, item.getParent(), item, 0);
	    			toolTipText = formatTooltip(itemValue, item.getParent());	
	    			isParent = false;
				}
			} else if(currentRenderingMode == RenderingMode.LIST_INCLUDE_PARENTS) {
				theText = formatItem(itemValue, item.getParent(), item, 0);
    			toolTipText = formatTooltip(itemValue, item.getParent(), item.getRef());
    			isParent = item.getParent() == null;
			} else {
				theText = "";
				toolTipText = theText;
			}

			super.getListCellRendererComponent(list, theText, index, isSelected, cellHasFocus);
			
			Object ref = item.getRef();
			int fontStyle;
			// The stylist picks the colour and whether the font is bold; without one, parent rows
			// are bold.
			if(itemStylist!=null){
				
				setForeground(itemStylist.itemColor(isSelected,ref,itemValue,item.isActive(),isParent));
				fontStyle = itemStylist.isBold(isSelected, ref, itemValue, item.isActive(), isParent) ? Font.BOLD : Font.PLAIN;
			}else{
				fontStyle = isParent ? Font.BOLD : Font.PLAIN;
			}
			setFont(list.getFont().deriveFont(fontStyle));
			// A tooltip set on an XIVListString wins. Otherwise the tooltip is dropped when its
			// text fits. Example: with a combo width of 200, a text width of 150 plus 10 padding
			// gives 160, which is below 195, so no tooltip is set.
			if(ref instanceof XIVListString && ((XIVListString)ref).getTooltip() != null) {
				toolTipText = ((XIVListString)ref).getTooltip();
			}
			else {
				int valueSize = getFontMetrics(getFont()).stringWidth(toolTipText) + padding;
				if(valueSize < comboWidth - 5) {
					toolTipText = null;
				}
			}
			if(XIVHierarchyFilterComboBox.this.isEnabled()){
				setToolTipText(toolTipText);
			}
			// List rows and the editor cell use different left borders; the editor cell also gets
			// its formatted text again after the base call.
			if (index != -1){
				setBorder(XIVMachineLayout.comboboxEmptyBorderLeftGap);
			}else{
				setBorder(XIVMachineLayout.comboboxButtonEmptyBorderLeftGap);
				setSelected(false); //setText() after ListCellRendererComp because text can cause this to be 'selected'
				String additionalParentText = addAditionalTextToParentOrNot(item)? item.getAdditionalParentString() : null;
				setText(formatItem(itemValue ,addParentNameOrNot(index,ref)?item.getParent():null, item, 0, additionalParentText));
			}
			return this;
		}

		@Override
		public JToolTip createToolTip() {
			return XIVToolTip.createToolTip(this);
		}

		@Override
		public Point getToolTipLocation(MouseEvent event) {
			return  XIVToolTip.getTooltipLocation(event, this);
		}	
    	    	
		@Override
		public void setSelected(boolean isSelected){
			this.isSelected = isSelected;
		}
		
		@Override
		public boolean isSelected(){
			return this.isSelected;
		}
		
		@Override
		public JList getList() {
			return list;
		}
    }
    
	/**
	 * Builds a hex color code of a color in a string format.
	 * The color code can be further used in an html stream i.e. 
	 * "ff33ff"
	 * @param color
	 * @return
	 */
	public static String getColorHex(Color color){
		// Example: Color(255, 8, 0) gives "ff", "08" and "00", so the result is "ff0800";
		// single-digit channels are padded with a leading zero.
		StringBuilder hexColorBuilder = new StringBuilder(6);
		String hexCh = Integer.toHexString(color.getRed());
		if(hexCh.length() < 2){
			hexColorBuilder.append("0");
		} 
		hexColorBuilder.append(hexCh);
		hexCh = Integer.toHexString(color.getGreen());
		if(hexCh.length() < 2){
			hexColorBuilder.append("0");
		} 
		hexColorBuilder.append(hexCh);
		hexCh = Integer.toHexString(color.getBlue());
		if(hexCh.length() < 2){
			hexColorBuilder.append("0");
		} 
		hexColorBuilder.append(hexCh);
		return hexColorBuilder.toString();
	}
    
	/**
	 * Selected rows are black, others use the preloaded combo foreground colour; parent rows are
	 * bold, and the active flag does not change the style.
	 */
	public static class DefaultStylist implements ItemStylist{
		@Override
		public Color itemColor(boolean isSelected, Object itemObject, String itemName, boolean isActive,boolean isParent) {
			Color retColor;
			if(isSelected){
				retColor = Color.BLACK;
			}else{
                retColor = XIVPreloadImages.comboboxForground;
			}
			return retColor;
		}
		@Override
		public boolean isBold(boolean isSelected, Object itemObject,
				String itemName, boolean isActive, boolean isParent) {
			return isParent;
		}
	}
	
	/**
	 * Lets callers choose the colour and boldness of each row from its selection state, referenced
	 * object, text, active flag and parent flag.
	 */
	public interface ItemStylist{
        Color itemColor(boolean isSelected, Object itemObject,  String itemName, boolean isActive, boolean isParent);
        boolean isBold(boolean isSelected, Object itemObject,  String itemName, boolean isActive, boolean isParent);
    }

	@Override
	protected XIVHierarchyFilterComboBoxUI createXIVComboBoxUI() {
		return new XIVHierarchyFilterComboBoxUI();
	}
	
	/**
	 * The cast assumes the installed UI was created by createXIVComboBoxUI; any other UI makes
	 * this throw a ClassCastException.
	 */
	@Override
	public XIVHierarchyFilterComboBoxUI getUI(){
		return (XIVHierarchyFilterComboBoxUI)ui;
	}
	
	private static class XIVHierarchyFilterComboBoxUI extends XIVComboBoxUI {
		/**
		 * Returns the row selected in the popup list, or null when nothing is selected or the
		 * selected value is not a row.
		 */
		public PlainListItem getSelectedItemInPopup() {
			Object selected=listBox.getSelectedValue();
			return selected instanceof PlainListItem ? (PlainListItem)selected : null;
		}
	}

}
