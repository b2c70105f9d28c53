package com.obtaren.xcliEngine.expanders;

import com.obtaren.operationsManager.operations.McXcgSnapGroupOperationFactory;

/**
 * The per-system side of the operations on cross-system snapshot groups.
 */
public class McXcgSnapGroupOperationExpander {

	private McXcgSnapGroupOperationExpander() {
	}

	/**
	 * The name of the snapshot group that a cross-system snapshot group has on one of its
	 * consistency groups; the same name the operations give the groups they create.
	 */
	public static String createSnapGroupName(String cgName, String cssgName) {
		return McXcgSnapGroupOperationFactory.createSnapGroupName(cgName, cssgName);
	}
}
