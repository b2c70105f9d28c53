package com.obtaren.xtable;

import com.obtaren.common.Constants;

import javax.swing.SortOrder;

/**
 * Saturation and Compression: when sorting in descending order, "N/A" values
 * compare as smaller than any other value.
 * 
 */
public abstract class AbstractXCompressionColumn extends AbstractXCompressionSavingColumn {

	/**
	 * Shown by default whatever the visibility, unless no selected system supports compression.
	 */
	public AbstractXCompressionColumn(String name, int defaultWidth, XVisibility visibility) {
		super(name, defaultWidth, visibility, AUTO_ALIGN);
		setHiddenByDefault(false);
	}

	/**
	 * The N_A check runs only when sorting descending, and both values must be non-null there. An
	 * N_A in A returns -1, or 0 when B is N_A too.
	 */
	@Override
	public int compare(Object rowA, Object rowB) {
		if (getSortOrder() == SortOrder.DESCENDING) {
			Object row1 = getValue(rowA);
			Object row2 = getValue(rowB);

			if (row1.equals(Constants.N_A)) {
				return row2.equals(Constants.N_A) ? 0 : -1;
			}

			if (row2.equals(Constants.N_A)) {
				return 1;
			}
		}

		return super.compare(rowA, rowB);
	}
}
