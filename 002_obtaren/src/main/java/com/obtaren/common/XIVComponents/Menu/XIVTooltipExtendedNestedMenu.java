/*
 * A nested menu that carries an id, a permanence flag, a tree path and a map of tooltip texts
 * keyed by reason. setToolTip(ReasonIDs, args) builds each text through ActionsTooltips, stores it
 * under the reason name and shows it. Enabling the menu replaces its tooltip with the notion
 * tooltip or clears it. Tooltip creation and placement are handed to XIVToolTip.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToolTip;

public class XIVTooltipExtendedNestedMenu extends XIVNestedMenu implements XIVTooltipable {
	
	private static final long serialVersionUID = 12L;
	
	private HashMap<String,String> toolTips = null;
	private String id = null;
	private boolean permanent;
	private XIVTooltipsTreePath treePath = null;
	private boolean isDockCategory = true;
	public boolean isPermanent(){return permanent;}
	
	
	/** 
	 * get the tree path
	 * @return - XIVTooltipsTreePath
	 * If the tree path is not null, returns the tree path otherwise null
	 */
	public XIVTooltipsTreePath getTreePath() {
		return treePath;
	}
	

	
	/**************************************************/
	/* XIVMenuItem Implementation START. */
	/**************************************************/

    public XIVTooltipExtendedNestedMenu(String name, List<Action> actions, String ItemID, boolean isPermanent, XIVTooltipsTreePath treePath) {
    	 
    	// This constructor leaves the tooltip map null, so getTooltip(String) fails until
    	// setToolTip(ReasonIDs, args) has created the map.
    	super(name,actions);
    	if (treePath != null) {
    		this.treePath = (XIVTooltipsTreePath) treePath.clone();
    	}
    	this.permanent = isPermanent;
    	id = ItemID;

    }    
  
	public XIVTooltipExtendedNestedMenu(String ItemID, String itemText, boolean isPermanent, HashMap<String,String>  tooltips, XIVTooltipsTreePath treePath) {
	    super(itemText);
	    if (treePath != null) {
    		this.treePath = (XIVTooltipsTreePath) treePath.clone();
    	}
	    this.permanent = isPermanent;
	    this.toolTips = tooltips;
	    this.id = ItemID;

	}
	
	
	/**
	 * Creates a non-permanent nested menu of a popup menu read from the menus XML. Its tree path
	 * is made of its own text and id.
	 */
	public XIVTooltipExtendedNestedMenu(String ItemID, String itemText, HashMap<String,String>  tooltips) {
		this(ItemID, itemText, false, tooltips, new XIVTooltipsTreePath(null, itemText, ItemID));
	}

	public String getTooltip(String reason) {
		return toolTips.get(reason);
	}
	
	public String getId() {
		return id;
	}
	
	public void setToolTip(String reason){
		super.setToolTipText(getTooltip(reason));
	}
	
	// we need to cache the tooltips as we go.
    public void setToolTip(ActionReasons.ReasonIDs rid, String[] args){
    	// The map is created lazily with capacity 1, and a later call for the same reason
    	// overwrites that reason's stored text.
    	if (this.toolTips == null) {
    		toolTips = new HashMap<String, String>(1);
    	}
    	String tooltip = ActionsTooltips.getInstance().getTooltip(rid, args);
    	// store it with the key 
    	this.toolTips.put(rid.toString(), tooltip);
	   	this.setToolTip(rid.toString());
    	
	}

    public void  removeToolTip(){
    	super.setToolTipText(null);
   	}
   
    @Override
    public void setEnabled(boolean enableItem) {
        // Disabling leaves the current tooltip in place, so a reason tooltip set just before stays
        // visible; enabling removes it.
        if (enableItem) {
        	super.setEnabled(true);
            super.setToolTipText(isNotionVisible() ? getNotionTooltip() : null);
        } else {
        	super.setEnabled(false);
        }
    }
   
	@Override
	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
	
	/**
	 * The flag defaults to true until this setter is called.
	 */
	public void setDockCategory(boolean isDockCategory){
		this.isDockCategory = isDockCategory;
	}
	
	public boolean isDockCategory(){
		return isDockCategory;
	}

    @Override
    public String getNotionId() {
        return id;
    }

}
