/*
 * A JScrollPane built with no view through the implicit no-argument super call; painting just uses
 * the default.
 */
package com.obtaren.common.search.components.resultsPanel;

import java.awt.Graphics;

import javax.swing.JScrollPane;

public class SearchScrollPane extends JScrollPane {

	private static final long serialVersionUID = 12L;

	public SearchScrollPane(int searchColumnWidth) {
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}
	
}
