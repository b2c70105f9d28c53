/*
 * Sets up a one-column table sorted by name and filtered to hide "vol_b", listens for insert
 * events, then inserts "vol_b" and checks that no insert event fires and two rows stay shown.
 */
package com.obtaren.xtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows of a sorted and filtered table: a row added while a filter hides it.
 */
public class XTableModelTest {

	@BeforeClass
	public static void startUp() {
		TestInstall.use();
	}

	@Test
	public void aSortedInsertOfARowTheFilterHidesFiresNoInsertAndLeavesTheShownRows() {
		XTableModel model = new XTableModel();
		// Each row is its own string, so the column shows and sorts by the row itself.
		model.addColumn(new AbstractXColumn("NAME", AbstractXColumn.XVisibility.ALWAYS) {
			@Override
			public Object getValue(Object row) {
				return row;
			}
		});
		model.setRows(Arrays.asList("vol_a", "vol_c"));
		model.toggleSort(0, false, false);
		model.setAndApplyFilter(new Filter() {
			@Override
			public boolean passFilter(Object row) {
				return !"vol_b".equals(row);
			}

			@Override
			public boolean isEmpty() {
				return false;
			}

			@Override
			public void resetFilter() {
			}
		});
		final List<TableModelEvent> inserts = new ArrayList<TableModelEvent>();
		model.addTableModelListener(e -> {
			if (e.getType() == TableModelEvent.INSERT) {
				inserts.add(e);
			}
		});

		// In sorted order the row falls between "vol_a" and "vol_c", but the filter hides it, so
		// the shown rows must stay those two.
		model.insertRow("vol_b");

		assertTrue(inserts.isEmpty());
		assertEquals(2, model.getRowCount());
	}
}
