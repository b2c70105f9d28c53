/*
 * Builds a transparent panel around a scrollable SampleTable whose columns are the names of
 * USER_COLUMNS_NAMES picked by USER_VISIBLE_COL_IND, in that index order.
 */
package com.obtaren.mpio;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * Second sample page of the MPIO tool: a SampleTable with only the columns of
 * SampleTable.USER_VISIBLE_COL_IND.
 */
public class SamplePanel2 extends JPanel {

	private static final long serialVersionUID = 10L;

	public SamplePanel2() {
		super(new BorderLayout());
		setOpaque(false);
		String[] names = new String[SampleTable.USER_VISIBLE_COL_IND.length];
		for (int i = 0; i < names.length; i++) {
			// Each entry of USER_VISIBLE_COL_IND is an index into USER_COLUMNS_NAMES, so indices
			// {0, 2} would give the first and third names.
			names[i] = SampleTable.USER_COLUMNS_NAMES[SampleTable.USER_VISIBLE_COL_IND[i]];
		}
		SampleTable table = new SampleTable(new DefaultTableModel(names, 0), "mpioSample2");
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane, BorderLayout.CENTER);
	}
}
