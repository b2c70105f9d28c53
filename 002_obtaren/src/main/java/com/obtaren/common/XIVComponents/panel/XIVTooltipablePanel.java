package com.obtaren.common.XIVComponents.panel;

import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolTip;

/**
 * A panel to be used for where it is needed to add tooltips.
 *
 */
public class XIVTooltipablePanel extends JPanel implements
		XIVTooltipable {

	private static final long serialVersionUID = 12L;

	/**
	 * Creates a new instance of <code>JPanel</code> with a double buffer
	 * and a flow layout.
	 */
	public XIVTooltipablePanel() {
		// The constructors only pass their arguments to the matching JPanel ones. Tooltip
		// behaviour comes from the two overrides below.
		super();
	}

	/**
	 * Creates a new <code>JPanel</code> with <code>FlowLayout</code>
	 * and the specified buffering strategy.
	 * If <code>isDoubleBuffered</code> is true, the <code>JPanel</code>
	 * will use a double buffer.
	 * 
	 * @param isDoubleBuffered	a boolean, true for double-buffering,
	 *                              which uses additional memory space to
	 *                              achieve fast, flicker-free updates
	 */
	public XIVTooltipablePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Creates a new <code>JPanel</code> with the specified layout manager
	 * and buffering strategy.
	 *
	 * @param layout the <code>LayoutManager</code> to use
	 * @param isDoubleBuffered a boolean, true for double-buffering,
	 *                              which uses additional memory space to
	 *                              achieve fast, flicker-free updates
	 */
	public XIVTooltipablePanel(LayoutManager layout,
			boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * Create a new buffered <code>JPanel</code> with the specified layout manager
	 *
	 * @param layout  the <code>LayoutManager</code> to use
	 */
	public XIVTooltipablePanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Tooltips of this panel come from XIVToolTip rather than Swing's default JToolTip. As with
	 * any JComponent, one appears only after tooltip text is set.
	 */
	public JToolTip createToolTip() {
		  return XIVToolTip.createToolTip(this);
	}

	/**
	 * XIVToolTip decides the position for each mouse event that shows the tooltip.
	 */
	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}
}
