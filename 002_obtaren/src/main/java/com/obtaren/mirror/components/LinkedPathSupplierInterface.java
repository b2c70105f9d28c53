package com.obtaren.mirror.components;

import java.util.ArrayList;

/**
 * Supplies the current path parts for a given linked path display.
 */
public interface LinkedPathSupplierInterface {
	/**
	 * Returns a concrete ArrayList, so the display can index and change the parts.
	 */
	public ArrayList<XIVLinkedPathDisplay.PathBasicPart> getCurrentPath(XIVLinkedPathDisplay pathDisplay);
}
