/*
 * Stacks row panels vertically inside a transparent panel whose minimum width is fixed when it is
 * built. Each row is added either directly, after being given a leading-aligned flow layout and a
 * 23-pixel minimum height, or wrapped in a border panel padded by struts. The border chosen at
 * construction depends on whether a separator is wanted, and it picks a different border for the
 * first group.
 */
package com.obtaren.event;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.util.StorageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class FilterGroup extends JPanel {

	private static final long serialVersionUID = 12L;
	private int width;

	/**
	 * Defaults to the separator border, so only the caller building the first group needs the
	 * two-argument form.
	 */
	public FilterGroup(int width) {
		this(width, true);
	}
	
	public FilterGroup(int width, boolean needSeperator) {		
		this.width = width;
		initialize(needSeperator);
	}
	
	/**
	 * Runs from the constructor after width is stored, because the minimum size here reads that
	 * field.
	 */
	private void initialize(boolean needSeperator) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		setMinimumSize(new Dimension(width, XIVMachineLayout.filterDataHeight));
		setBorder(needSeperator ? 
				XIVMachineLayout.filterGroupBorder : 
				XIVMachineLayout.filterFirstGroupBorder);
	}

	public void addRowToGroup(JPanel component) {
		// Overwrites any layout the caller already set on component, so rows must not depend on
		// their own layout.
		component.setLayout(StorageUtil.getFlowLayout(FlowLayout.LEADING));
		component.setOpaque(false);
		component.setMinimumSize(new Dimension(width, 23));
		add(component, null);
	}
	
	/**
	 * Leaves the component's own layout untouched and pads it on all four sides instead; with
	 * verticalGap 5 and horizontalGap 10 the wrapper's preferred size is 10 pixels taller and 20
	 * pixels wider than the component's.
	 */
	public void addRowToGroupSubLayout(JPanel component, int verticalGap, int horizontalGap) {
		component.setOpaque(false);
		
		JPanel pnl = new JPanel();
		
		pnl.setOpaque(false);
		pnl.setLayout(new BorderLayout());
		pnl.add(Box.createVerticalStrut(verticalGap), BorderLayout.PAGE_START);
		pnl.add(Box.createHorizontalStrut(horizontalGap), BorderLayout.LINE_START);
		pnl.add(component, BorderLayout.CENTER);
		pnl.add(Box.createHorizontalStrut(horizontalGap), BorderLayout.LINE_END);
		pnl.add(Box.createVerticalStrut(verticalGap), BorderLayout.PAGE_END);
		
		add(pnl);
	}
}
