package com.obtaren.mpio;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * First sample page of the MPIO tool: a SampleTable with all its columns.
 */
public class SamplePanel extends JPanel {

	private static final long serialVersionUID = 10L;

	public SamplePanel() {
		super(new BorderLayout());
		setOpaque(false);
		SampleTable table = new SampleTable(new DefaultTableModel(SampleTable.USER_COLUMNS_NAMES, 0), "mpioSample");
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane, BorderLayout.CENTER);
	}
}
