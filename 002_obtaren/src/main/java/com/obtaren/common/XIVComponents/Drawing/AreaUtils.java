/*
 * Turns comma-separated shape strings into XIVComponentArea objects, and builds AWT polygons and
 * point strings from parallel x and y coordinate lists. getPolygonPoints writes points as ",x,y"
 * pairs, so "poly" followed by its output is a string getShape can read back.
 * getBiggerPolygonPoints uses getPolygon to get the bounds of a point list, then reduces the list
 * to a four-point outline pushed outward by a margin.
 */
package com.obtaren.common.XIVComponents.Drawing;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

public class AreaUtils {

	/**
	 * The first token picks the shape and is matched case-insensitively. An unknown keyword
	 * returns null, and an empty string throws NoSuchElementException. Tokens are not trimmed, so
	 * "rect, 1" fails in parseInt.
	 */
	public static XIVComponentArea getShape(String area) {
		XIVComponentArea shape = null;
		String token;
		int x, y, width, depth;

		StringTokenizer st = new StringTokenizer(area, ",");
		token = st.nextToken();
		if (token.equalsIgnoreCase("rect")) {
			x = Integer.parseInt(st.nextToken());
			y = Integer.parseInt(st.nextToken());
			width = Integer.parseInt(st.nextToken());
			depth = Integer.parseInt(st.nextToken());
			// The third and fourth values are the right and bottom edges, not sizes, so
			// "rect,10,20,50,80" becomes a 40 by 60 rectangle at (10,20).
			shape = new XIVComponentArea(new Rectangle(x, y, width - x, depth - y));
		} else if (token.equalsIgnoreCase("circle")) {
			x = Integer.parseInt(st.nextToken());
			y = Integer.parseInt(st.nextToken());
			width = Integer.parseInt(st.nextToken());
			// The single third value is passed as both the width and the height argument.
			shape = new XIVComponentArea(x, y, width, width);

		} else if (token.equalsIgnoreCase("ellipse")) {
			x = Integer.parseInt(st.nextToken());
			y = Integer.parseInt(st.nextToken());
			width = Integer.parseInt(st.nextToken());
			depth = Integer.parseInt(st.nextToken());
			shape = new XIVComponentArea(x, y, width, depth);
		} else if (token.equalsIgnoreCase("poly")) {
			Polygon poly = new Polygon();
			// Tokens are read in x,y pairs, so an odd count of numbers makes the second nextToken
			// throw.
			while (st.hasMoreTokens()) {
				x = Integer.parseInt(st.nextToken());
				y = Integer.parseInt(st.nextToken());
				poly.addPoint(x, y);
			}
			shape = new XIVComponentArea(poly);
		}
		return shape;
	}
	
	/**
	 * yPoints needs at least as many entries as xPoints; any extra y values are ignored.
	 */
	public static Polygon getPolygon(Vector<Integer> xPoints, Vector<Integer> yPoints) {
		Polygon poly = new Polygon();
		for (int i=0;i<xPoints.size();i++) {
			poly.addPoint(xPoints.get(i), yPoints.get(i));
		}
		return poly;
	}
	
	public static Polygon getPolygon(int[] xPoints, int[] yPoints) {
		Polygon poly = new Polygon();
		for (int i=0;i<xPoints.length;i++) {
			poly.addPoint(xPoints[i], yPoints[i]);
		}
		return poly;
	}
	
	public static String getPolygonPoints(Vector<Integer> xPoints, Vector<Integer> yPoints) {
		String polygon = "";
		// Each pair gets a leading comma, so x=[1,3], y=[2,4] gives ",1,2,3,4", and empty lists
		// give an empty string.
		for (int i=0;i<xPoints.size();i++) {
			polygon += "," + xPoints.get(i) + "," + yPoints.get(i);
		}
		return polygon;
	}

	public static String getPolygonPoints(int[] xPoints, int[] yPoints) {
		String polygon = "";
		for (int i=0;i<xPoints.length;i++) {
			polygon += "," + xPoints[i] + "," + yPoints[i];
		}
		return polygon;
	}
	
	
	/**
	 * Returns two vectors, x values then y values, holding exactly four points in top-left,
	 * top-right, bottom-right, bottom-left order. Empty input throws on the first get.
	 */
	public static Vector<Vector<Integer>> getBiggerPolygonPoints(Vector<Integer> xPoints, Vector<Integer> yPoints, int margin) {

		Polygon baseP = getPolygon(xPoints, yPoints);
		Rectangle baseR = baseP.getBounds();
		
		Vector<Vector<Integer>> newPolyXY = new Vector<Vector<Integer>>();
		Vector<Integer> biggerX = new Vector<Integer>();
		Vector<Integer> biggerY = new Vector<Integer>();
		
		double rXtl = baseR.getMinX()-margin;
		double rYtl = baseR.getMinY()-margin;
		double rXbr = baseR.getMaxX()+margin;
		double rYbr = baseR.getMaxY()+margin;
		double rXtr = rXbr;
		double rYtr = rYtl;
		double rXbl = rXtl;
		double rYbl = rYbr;
		
		double distance;
		// For each corner of the bounds grown by margin, the nearest vertex wins. Only distances
		// under 1000 count, so if no vertex is that close the first vertex is used. Ties keep the
		// earlier vertex.
		double pointMinDistance = 1000;
		int pointIndex = 0;
		for (int k=0;k<xPoints.size();k++) {
			int x = xPoints.get(k);
			int y = yPoints.get(k);
			distance = Math.sqrt( ((x-rXtl) * (x-rXtl)) + ((y-rYtl) * (y-rYtl)));
			if (distance<pointMinDistance) {
				pointIndex = k;
				pointMinDistance = distance;
			}
		}
		// The chosen vertex moves outward by margin on both axes. For the triangle
		// (0,0),(10,0),(5,10) with margin 1, the result is (-1,-1),(11,-1),(6,11),(4,11).
		int nXtl = xPoints.get(pointIndex) - margin;
		int nYtl = yPoints.get(pointIndex) - margin;

	
		
		pointIndex = 0;
		pointMinDistance = 1000;
		for (int k=0;k<xPoints.size();k++) {
			int x = xPoints.get(k);
			int y = yPoints.get(k);
			distance = Math.sqrt( ((rXtr-x) * (rXtr-x)) + ((y-rYtr) * (y-rYtr)));
			if (distance<pointMinDistance) {
				pointIndex = k;
				pointMinDistance = distance;
			}
		}
		int nXtr = xPoints.get(pointIndex) + margin;
		int nYtr = yPoints.get(pointIndex) - margin;

		pointIndex = 0;
		pointMinDistance = 1000;
		for (int k=0;k<xPoints.size();k++) {
			int x = xPoints.get(k);
			int y = yPoints.get(k);
			distance = Math.sqrt( ((rXbr-x) * (rXbr-x)) + ((rYbr-y) * (rYbr-y)));
			if (distance<pointMinDistance) {
				pointIndex = k;
				pointMinDistance = distance;
			}
		}
		int nXbr = xPoints.get(pointIndex) + margin;
		int nYbr = yPoints.get(pointIndex) + margin;
		
		pointIndex = 0;
		pointMinDistance = 1000;
		for (int k=0;k<xPoints.size();k++) {
			int x = xPoints.get(k);
			int y = yPoints.get(k);
			distance = Math.sqrt( ((x-rXbl) * (x-rXbl)) + ((rYbl-y) * (rYbl-y)));
			if (distance<pointMinDistance) {
				pointIndex = k;
				pointMinDistance = distance;
			}
		}
		int nXbl = xPoints.get(pointIndex) - margin;
		int nYbl = yPoints.get(pointIndex) + margin;
		
		
		biggerX.add(new Integer(nXtl));
		biggerY.add(new Integer(nYtl));
		biggerX.add(new Integer(nXtr));
		biggerY.add(new Integer(nYtr));
		biggerX.add(new Integer(nXbr));
		biggerY.add(new Integer(nYbr));
		biggerX.add(new Integer(nXbl));
		biggerY.add(new Integer(nYbl));
		
		newPolyXY.add(biggerX);
		newPolyXY.add(biggerY);
		
		return newPolyXY;
	}

}
