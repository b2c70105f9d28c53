package com.obtaren.bars;

import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.windows.GlassPaneUtil;
import com.obtaren.windows.LayersManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Manages tooltips so only one tooltip would appear at a time
 */
public class InstantTooltipManager{
	
	/** Singleton instance */
	private static InstantTooltipManager instance = null;
	
	/** Current tooltip data that is shown, otherwise null */
	private InstantTooltipData currentTooltipData;
	
	/** Current tooltip panel that is shown, otherwise null */
	private JPanel currentTooltipPanel;
	
	/** List of registered tooltips */
	private List<InstantTooltipData> tooltipsList = new ArrayList<InstantTooltipData>();
	
	/** Map that maps each instance of InstantTooltipData to its relative screen coordinates immediate response
	 * invocation area. */
	private Map<InstantTooltipData, XIVComponentArea> dataToArea = new HashMap<InstantTooltipData, XIVComponentArea>();
	
	/**
	 * Private c'tor for singleton purposes
	 */
	private InstantTooltipManager(){
	}
	
	/**
	 * Returns the one and only instance of InstantTooltipManager (singleton)
	 * @return The one and only instance of InstantTooltipManager
	 */
	public static InstantTooltipManager getInstance(){
		
		if(instance == null){
			// Created lazily on the first call, and the same instance is returned after that.
			instance = new InstantTooltipManager();
		}
		
		return instance;
	}
	
	/**
	 * Registers a tooltip with the tooltips manager - meaning that the coordinates of this 
	 * instant tooltip will be known by the glass pane and mouse events would pass through them 
	 * accordingly
	 * @param tooltipData
	 */
	public void registerTooltip(InstantTooltipData tooltipData){
		
		tooltipsList.add(tooltipData);
		
		// The area is captured now, so it goes stale if the component moves until recalcLocations
		// runs. The glass pane must be an XIVGlassPane or the cast fails.
		dataToArea.put(tooltipData, tooltipData.getTooltipInvocationArea());
		((GlassPaneUtil.XIVGlassPane) LayersManager.getInstance().getGlassPane()).setTooltipInvocationAreas(dataToArea.values());
	}
	
	/**
	 * Unregisters a tooltip with the tooltips manager - meaning that the coordinates of this 
	 * instant tooltip will be removed by the glass pane and mouse events would no longer pass through it
	 * @param tooltipData
	 */
	public void unregisterTooltip(InstantTooltipData tooltipData){
		
		tooltipsList.remove(tooltipData);
		dataToArea.remove(tooltipData);
	}
	
	/**
	 * Clear all non-permanent tooltips, so user won't be annoyed by a tooltip
	 * in some layer that he won't be able to see
	 */
    public void clearTooltips() {
    	
    	// Removal goes through the iterator so the list can shrink while it is being walked.
    	// Permanent tooltips stay registered.
    	for (Iterator<InstantTooltipData> iterator = tooltipsList.iterator(); iterator.hasNext();) {
			InstantTooltipData data = iterator.next();
			
			if (!data.isPermanent()){
				iterator.remove();
				dataToArea.remove(data);
				if (data == currentTooltipData){
					hideTooltip();
				}
			}
		}
    }
    
    /**
     * Recalculates the invocation locations of all the registered tooltips - so 
     * if location of component changed - we would know about it
     */
    public void recalcLocations(){
    	
    	// Rebuilt from the list, so only tooltips still registered get fresh areas.
    	dataToArea.clear();
    	
    	for (InstantTooltipData data : tooltipsList){
    		
    		dataToArea.put(data, data.getTooltipInvocationArea());
    	}
    }
    
	
	/**
	 * This method will be called by the glass pane to notify that the mouse has moved.
	 * The ToolTip manager will then decide whether to show or hide a tooltip
	 * @param x X coordinate of the mouse
	 * @param y Y coordinate of the mouse
	 */
	public void handleMouseMovement(int x, int y){
		
		// With no areas, the method returns right away, so a tooltip already shown is not hidden
		// here.
		if (dataToArea.isEmpty()){
			return;
		}
		
		boolean insideAnArea = false;
		
		// HashMap order is arbitrary, so where areas overlap, which tooltip wins is not defined;
		// the first match stops the loop.
		for (Iterator<InstantTooltipData> iterator = dataToArea.keySet().iterator(); iterator.hasNext();) {
			InstantTooltipData data = iterator.next();
			
			XIVComponentArea area = dataToArea.get(data);
			if (area.inside(x, y)){
				
				// Placement uses the area returned now, not the cached one tested above.
				showTooltip(data, getTooltipTopLeft(data.getTooltipPanel(), data.getTooltipInvocationArea()));
				insideAnArea = true;
				break;
			}
		}
		
		//if we are showing a tooltip but we are not inside the tooltip area anymore - 
		if ((showingTooltip()) && (!insideAnArea)){
			
			//check if we are not inside the tooltip itself - then we do nothing - leave the tip alone
			//its gonna be hidden in the next mouse move event (which will occur since being over a tooltip
			//also requires mouse movement !)
			
			Point p = SwingUtilities.convertPoint(LayersManager.getInstance().getGlassPane(), x, y, currentTooltipPanel);
			currentTooltipData.getTooltipInvocationArea();
			
			// contains works in panel coordinates, which is why the point was converted from the
			// glass pane.
			if (!currentTooltipPanel.contains(p)){
				
				
				//if we got here we are not inside the tooltip panel
				hideTooltip();
			}
		}
	}
	
	/**
	 * If a mouse event occurred in the glass pane that should be sent to the tooltip panel
	 * (if the tooltip panel is displayed) - then decide what to do with it
	 * @param originalEvent The mouse event occurred on the glass pane that should be 
	 * sent to the tooltip panel
	 */
	public void handleMouseEvent(MouseEvent originalEvent){
		
		// With no tooltip shown, the event is left untouched.
		if (currentTooltipPanel == null){
			return;
		}
		Point newPoint = SwingUtilities.convertPoint((Component)originalEvent.getSource(), originalEvent.getPoint(), currentTooltipPanel);
		
		//only redispatch events inside the tooltip panel that don't already come from
		//the panel itself or one of its descendants
		if ((currentTooltipPanel.contains(newPoint)) && (!originalEvent.getSource().equals(currentTooltipPanel)) && 
				(!isAncestorOf((Component)originalEvent.getSource(), currentTooltipPanel))){
			
			// Events already coming from the panel or its children are skipped, so the panel never
			// receives its own events back. Popup trigger is always false.
			MouseEvent newEvent = new MouseEvent(currentTooltipPanel, originalEvent.getID(),
	        		originalEvent.getWhen(), originalEvent.getModifiers(),
	        		newPoint.x, newPoint.y,	originalEvent.getClickCount(),
	        		false);
			
			// Consumed so the glass pane does not handle it as well as the panel.
			originalEvent.consume();
	        currentTooltipPanel.dispatchEvent(newEvent);	
		}
	}
	
	/**
	 * Checks if the current component is an ancestor of the other component
	 * @param child Component to check if it is a child
	 * @param otherComponent The other component to check if it is the parent or an ancestor (farther) of child
	 * @return true if the current component is an ancestor of the other component, otherwise false
	 */
	private boolean isAncestorOf(Component child, Component otherComponent){
		
		// Starts at the parent, so child itself never counts as its own ancestor.
		Component currentParent = child.getParent();
		
		while (currentParent != null){
			
			if (currentParent.equals(otherComponent)){
				return true;
			}
			
			currentParent = currentParent.getParent();
		}
		
		return false;
	}
	
	/**
	 * Checks if tooltip is currently shown
	 * @return if tooltip is currently shown
	 */
	private boolean showingTooltip(){
		return !(currentTooltipData == null);
	}
	
	private void showTooltip(InstantTooltipData data, Point location){
		
		//if the window is darkened and we should't show any tooltip response - return
		if ((LayersManager.getInstance().isDarkened()) || 
				 (LayersManager.getInstance().isProgressShowingAndRunning())){
			// When darkened or a progress is running, nothing is shown, and any current tooltip is
			// left as is.
			return;
		}
			
		// Re-showing the same data still hides it first, so its panel is removed and a fresh one
		// is added.
		if ((currentTooltipData != null) && ((!currentTooltipData.equals(data)) || (currentTooltipData.isShown()))){
			hideTooltip();
		}
		
		currentTooltipData = data;
		data.setIsShown(true);
		currentTooltipPanel = data.getTooltipPanel();
		
		// Added to the glass pane so it draws over all other GUI elements.
		LayersManager.getInstance().getGlassPane().add(currentTooltipPanel);
		
		currentTooltipPanel.setLocation(location);
		currentTooltipPanel.revalidate();
		currentTooltipPanel.setVisible(true);
	}
	
	private void hideTooltip(){
		
		// Must only run while a tooltip is shown; both current fields are dereferenced here.
		currentTooltipPanel.setVisible(false);
		LayersManager.getInstance().getGlassPane().remove(currentTooltipPanel);
		LayersManager.getInstance().getGlassPane().revalidate();
	

		currentTooltipData.setIsShown(false);
		currentTooltipData = null;
		// removeAll empties the panel's children before the reference is dropped.
		currentTooltipPanel.removeAll();
		currentTooltipPanel = null;
	}
	
	private Point getTooltipTopLeft(JPanel panel, XIVComponentArea area){
		
		int areaX, areaY, areaHeight;
		
		// Ellipse and polygon areas are placed by their bounding boxes; anything else is treated
		// as a rectangle.
		if (area.isEllipse()){
			Rectangle ellipse = area.getEllipse();
			areaX = ellipse.x;
			areaY = ellipse.y;
			areaHeight = ellipse.height;
		}else if (area.isPoly()){
			Polygon poly = area.getPoly();
			areaX = poly.getBounds().x;
			areaY = poly.getBounds().y;
			areaHeight = poly.getBounds().height;
		}else{
			Rectangle rectangle = area.getRect();
			areaX = rectangle.x;
			areaY = rectangle.y;
			areaHeight = rectangle.height;
		}
		
		int tooltipPanelWidth = panel.getSize().width;
		int tooltipPanelHeight = panel.getSize().height;
		int tooltipLayerWidth = LayersManager.getInstance().getGlassPane().getBounds().width;
		int tooltipLayerHeight = LayersManager.getInstance().getGlassPane().getBounds().height;
				
		// Keeps the tooltip below the area and shifts it left or above when it would overflow the
		// glass pane, e.g. areaX 900, panel width 200, layer width 1000 gives x 800; areaY 700,
		// area height 20, panel height 100, layer height 780 gives 820 > 780, so y is 600.
		int x = (areaX + tooltipPanelWidth > tooltipLayerWidth) ? (tooltipLayerWidth - tooltipPanelWidth) :	areaX;
		int y = (areaY + areaHeight + tooltipPanelHeight > tooltipLayerHeight) ? (areaY - tooltipPanelHeight) :
								 																				 (areaY + areaHeight);
		
		return new Point(x,y);
	}

}
