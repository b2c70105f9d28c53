/*
 * Sorts a compression column until it is descending, then checks that two N/A values compare as
 * equal in that order, so systems without compression tie.
 */
package com.obtaren.xtable;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.common.Constants;

import java.util.Arrays;

import javax.swing.SortOrder;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The compression columns of the systems list sorted descending, where systems without
 * compression show N/A.
 */
public class AbstractXCompressionColumnTest {

	@BeforeClass
	public static void startUp() {
		TestInstall.use();
	}

	@Test
	public void twoNotAvailableValuesCompareEqualInADescendingSort() {
		XTableModel model = new XTableModel();
		AbstractXCompressionColumn column = new AbstractXCompressionColumn("SYSTEM_COL_COMPRESSION_RATIO", 140,
				AbstractXColumn.XVisibility.USER) {
			@Override
			public Object getValue(Object row) {
				return row;
			}
		};
		model.addColumn(column);
		model.setRows(Arrays.asList(Constants.N_A, 0.45f, Constants.N_A));
		// Two toggles on column 0 leave it descending, as the next assertion checks; the rows mix
		// N/A with a number, so the sort compares both kinds.
		model.toggleSort(0, false, false);
		model.toggleSort(0, false, false);
		assertEquals(SortOrder.DESCENDING, column.getSortOrder());

		assertEquals(0, column.compare(Constants.N_A, Constants.N_A));
	}
}
