/*
 * Describes one hit-test region that is a rectangle, an ellipse given by centre and radii, or a
 * polygon; the constructor chooses the shape and it never changes afterwards. Callers move or
 * resize the region with shape-specific setters, which ignore calls meant for other shapes, and
 * test points with inside. Fixed-size string, boolean and int arrays, plus type and id strings,
 * carry caller data alongside the geometry. getActiveArea searches a list of regions from its end,
 * so regions added later take precedence.
 */
package com.obtaren.common.XIVComponents.Drawing;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

import org.apache.log4j.Logger;

public class XIVComponentArea {
	
	/** Hit-test area shaped as a rectangle, an ellipse or a polygon. */
	private static final Logger log = Logger.getLogger(XIVComponentArea.class);
		
	private static final int RECT = 1;
	private static final int ELLIPSE = 2;
	private static final int POLY = 3;
	
	private int shape;
	private Rectangle rect;
	private int x;
	private int y;
	private int radiusX;
	private int radiusY;
	private Polygon poly;
	private String type;
	private String id;
	/**
	 * Array sizes. The setters log and skip indexes at or past these sizes, but the getters and
	 * incrementIntArg read directly and throw ArrayIndexOutOfBoundsException for such an index.
	 */
	private final int strArgLength = 10;
	private final int boolArgLength = 4;
	private final int intArgLength = 4;
	private String[] strArg = new String[strArgLength];
	private boolean[] boolArg = new boolean[boolArgLength];
	private int[] intArg = new int[intArgLength];
	public XIVComponentArea(Rectangle rect){
		shape = RECT;
		this.rect = rect;
	}	
	
	public XIVComponentArea(int x, int y, int radiusX, int radiusY){
		shape = ELLIPSE;
		this.x = x;
		this.y = y;
		// Radii are stored as magnitudes, so inside and getEllipse also work when a negative
		// radius is passed.
		this.radiusX = Math.abs(radiusX);
		this.radiusY = Math.abs(radiusY);
	}	
	
	public XIVComponentArea(Polygon poly){
		shape = POLY;
		this.poly = poly;
	}	
	
	public int getStrArgLength(){
		return strArgLength;
	}
	
	public int getboolArgLength(){
		return boolArgLength;
	}
	
	public boolean isRect(){
		if (shape == RECT)
			return true;
		else
			return false;
	}
	
	public boolean isEllipse(){
		if (shape == ELLIPSE)
			return true;
		else
			return false;
	}
	
	public boolean isPoly(){
		if (shape == POLY)
			return true;
		else
			return false;
	}

	public String getStrArg(int index){
		return strArg[index];
	}
	
	public void setStrArg(int index, String value){
		if (index > strArg.length -1)
			log.warn("Can't set index " + index + " to value " + value);
		else
			strArg[index] = value;
	}
	
	public boolean getBoolArg(int index){
		return boolArg[index];
	}
	
	public void setBoolArg(int index, boolean value){
		if (index > boolArg.length -1)
			log.warn("Can't set index " + index + " to value " + value);
		else
			boolArg[index] = value;
	}
	
	public void setIntArg(int index, int value){
		if (index > intArg.length -1)
			log.warn("Can't set index " + index + " to value " + value);
		else
			intArg[index] = value;
	}
	
	public int incrementIntArg(int index){
		int current = getIntArg(index);
		int newVal = current + 1;
		setIntArg(index, newVal);
		return newVal;
	}
	
	public int getIntArg(int index){
		return intArg[index];
	}
		
	public Rectangle getRect(){
		if (isRect())
			return rect;
		else
			return new Rectangle();
	}
	
	public Rectangle getEllipse(){
		// Bounding box centred on (x, y): centre (10, 20) with radii 4 and 3 gives x 6, y 17,
		// width 8, height 6.
		if (isEllipse())
			return new Rectangle(x - radiusX, y - radiusY, 2*radiusX,2* radiusY);
		else
			return new Rectangle();
	}

	public Polygon getPoly(){
		if (isPoly())
			return poly;
		else
			return new Polygon();
	}

	public Rectangle getBoundingBox(){
		Rectangle rect = new Rectangle();
		if (isRect())
			rect = this.rect;
		if (isEllipse())
			rect = getEllipse();
		if (isPoly())
			rect = poly.getBounds();
		return rect;
	}
	
	/**
	 * The rectangle and the polygon are returned as the stored objects, so changing them moves
	 * this area; an ellipse is returned as its bounding Rectangle, not as an elliptical shape.
	 */
	public Shape getShape(){
		if (isRect())
			return rect;
		else if (isEllipse())
			return getEllipse();
		else if (isPoly())
			return poly;
		else
			return null;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}
	
	/**
	 * Only rectangles and ellipses move here; polygons stay where they are and are moved through
	 * updatePoly.
	 */
	public void updateLocation(int deltaX, int deltaY){
		if (shape == RECT)
			rect.translate(deltaX, deltaY);
		else if (shape == ELLIPSE)
			updateEllipse(deltaX, deltaY);
	}
	
	public void setRectLocation(int x, int y){		
		if (shape == RECT)
			rect.setLocation(x, y);
	}
	
	public void setEllipseLocation(int x, int y){		
		if (shape == ELLIPSE){
			this.x = x;
			this.y = y;
		}
	}
	
	public void setEllipseSize(int w, int h){		
		if (shape == ELLIPSE){
			radiusX = w;
			radiusY = h;
		}
	}
	
	public void setRectBounds(int x, int y, int w, int h){
		if (shape == RECT)
			rect.setBounds(x, y, w, h);
	}
	
	public void updatePoly(int deltaX, int deltaY){
		// The type must be set before this call, since getType().equals runs first. A "multiRack"
		// polygon moves only vertically, by twice deltaY, and a "multiRackPlate" shifts the
		// ellipse centre by twice deltaY. Other types move a polygon or a rectangle by the plain
		// deltas and leave an ellipse unchanged.
		if ( getType().equals("multiRack") ){
			poly.translate(0, deltaY*2);
		} else if ( getType().equals("multiRackPlate") ){
			y += 2 * deltaY;
		} else if (isPoly())
			poly.translate(deltaX, deltaY);
		else if (isRect())
			rect.translate(deltaX, deltaY);
	}
	
	public void updatePoly(Polygon poly){
		if (shape == POLY)
			this.poly = poly;
	}
	
	public void updateEllipse(int deltaX, int deltaY){
		x += deltaX;
		y += deltaY;
	}
	
	public void updateEllipseSize(int radiusX, int radiusY){
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	public boolean inside(int x, int y) {
		if (isRect())
			return rect.contains(x, y);
		else if (isEllipse())
		{
			// The point is shifted relative to the centre, then counts as inside if |y| does not
			// exceed the ellipse's half-height at that x. With radii 4 and 2 and offset (2, 1),
			// maxY = (int)(2 * sqrt(1 - 4/16)) = 1, so the point is inside.
			x -= this.x;
			y -= this.y;			   
		    if (Math.abs(x) > radiusX || Math.abs(y) > radiusY)
		      return false;
		    int maxY = (int)(radiusY * Math.sqrt(1.0 - (double)(x*x)/(radiusX*radiusX)));
		    if (Math.abs(y) <= maxY)
		      return true;				
		}
		// An ellipse point beyond maxY falls through to here and ends as false.
		if (isPoly())
			return poly.contains(x, y);
		return false;
	}
	
	public static int getActiveArea(Vector<XIVComponentArea> areas, int x, int y, int startFrom){
		// Scans backwards from startFrom - 1. With three areas where areas 0 and 2 contain the
		// point, the first call returns 2; passing 2 as startFrom then returns 0. A result of -1
		// means no area matched.
		for(int i = startFrom - 1; i >= 0; i--){
			XIVComponentArea area = areas.elementAt(i);
			if (area.inside(x, y))
				return i;
		}
		return -1;
	}
	
	public static int getActiveArea(Vector<XIVComponentArea> areas, int x, int y){
		return getActiveArea(areas, x , y, areas.size());
	}
	
	@Override
	public String toString(){
		return id + ":" + type;
	}
}
