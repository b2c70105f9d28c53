package com.obtaren.common.XIVComponents.Layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

/**
 * FlowLayout that leaves no vertical gap above the first row, so the components start right at the
 * top inset. The gaps between rows and below the last row stay.
 */
public class FlowLayoutWithoutNorthSpace extends FlowLayout {

	private static final long serialVersionUID = 12L;

	public FlowLayoutWithoutNorthSpace() {
		super();
	}

	public FlowLayoutWithoutNorthSpace(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	/**
	 * Lays out as FlowLayout does and then moves every component up by the vertical gap.
	 */
	@Override
	public void layoutContainer(Container target) {
		super.layoutContainer(target);
		synchronized (target.getTreeLock()) {
			int vgap = getVgap();
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component comp = target.getComponent(i);
				comp.setLocation(comp.getX(), comp.getY() - vgap);
			}
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		Dimension size = super.preferredLayoutSize(target);
		size.height -= getVgap();
		return size;
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension size = super.minimumLayoutSize(target);
		size.height -= getVgap();
		return size;
	}
}
