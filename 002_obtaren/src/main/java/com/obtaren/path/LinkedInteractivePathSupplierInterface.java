package com.obtaren.path;

import com.obtaren.path.interactive.IPathBasicPart;
import com.obtaren.path.interactive.XIVInteractivePath;

import java.util.ArrayList;

/**
 * Supplies the current path parts for a given interactive path.
 */
public interface LinkedInteractivePathSupplierInterface {
	/**
	 * Returns a concrete ArrayList, so callers can index and change the parts.
	 */
	public ArrayList<IPathBasicPart> getCurrentPath(XIVInteractivePath iPath);
}
