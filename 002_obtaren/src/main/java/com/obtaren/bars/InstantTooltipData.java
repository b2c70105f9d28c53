package com.obtaren.bars;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.windows.LayersManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This is an abstract class that deals with displaying immediate tooltips
 * When an immediate tooltip is being displayed, it is displayed over all other GUI elements
 */
public abstract class InstantTooltipData {
	
	/** Indicates if tooltip is permenant response or not - i.e. if the tooltip is meant to be 
	 * left alone when the tooltips are cleared or not
	 *  */
	private boolean isPermanent;
	
	/** If tooltip is shown, this field will be true, otherwise false */
	private boolean isShown;
	
	/**
	 * A constructor for the data class
	 * @param isPermanent Indicates if tooltip is permenant response or not - i.e. if the tooltip is meant to be 
	 * left alone when the tooltips are cleared or not
	 * */
	public InstantTooltipData(boolean isPermanent){
		
		// Fixed for the object's life; clearTooltips drops only data where this is false.
		this.isPermanent = isPermanent;
		// Starts hidden; the manager flips this when it shows or hides the tooltip.
		this.isShown = false;
	}
	
	public void setIsShown(boolean isShown){
		this.isShown = isShown;
	}
	
	/**
	 * Returns whether or not tooltip is shown
	 * @return whether or not tooltip is shown
	 */
	public boolean isShown(){
		return this.isShown;
	}
	
	/**
	 * Returns the coordinates of the area that invokes tooltip display
	 * @return Area that invokes tooltip display
	 */
	abstract public XIVComponentArea getTooltipInvocationArea();
	
	/**
	 * Returns the tooltip to show - which will be showm over the content pane of the desktop
	 * @return JPanel of the tooltip to show
	 */
	public JPanel getTooltipPanel(){
		// Each call builds a new panel, and its cursor is always the default cursor, whatever
		// setCursor was given.
		JPanel tooltipPanel = new JPanel(){
			@Override
			public Cursor getCursor() {
				return XIVPreloadImages.DefaultCursor;
			}
			
		}; 
		return tooltipPanel;
	}
	
	/**
	 * Returns if panel is permenant response or not - i.e. if the tooltip is meant to be left alone
	 * when the tooltips are cleared or not
	 * @return if panel is permenant response or not
	 */
	public boolean isPermanent(){
		return this.isPermanent;
	}

	/**
	 * Takes (x,y) coordinates from a JComponent and converts it to glass pane coordinates
	 * @param sourceComp Original component
	 * @param x X coordinate
	 * @param y Y coordinate
	 * @return A point in glass pane coordinates
	 */
	public static Point convertToGlassPaneCoordinates(Component sourceComp, int x, int y){
		// The target is the glass pane of the LayersManager singleton, the same space the manager
		// compares invocation areas and mouse positions in.
		return SwingUtilities.convertPoint(sourceComp, x, y, LayersManager.getInstance().getGlassPane());
	}
	
	/**
	 * Converts from the component coordinates to glass pane coordinates
	 * @param sourceComp Original component
	 * @param originalPoint The point to convert to glass pane coordinates
	 * @return The point in glass pane coordinates
	 */
	public static Point convertToGlassPaneCoordinates(Component sourceComp, Point originalPoint){
		// originalPoint must not be null, because it is dereferenced here.
		return SwingUtilities.convertPoint(sourceComp, originalPoint.x, originalPoint.y, LayersManager.getInstance().getGlassPane());
	}
}
