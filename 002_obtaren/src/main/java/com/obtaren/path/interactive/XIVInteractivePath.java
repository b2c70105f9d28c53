package com.obtaren.path.interactive;

import com.obtaren.XIVLayout;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintConstants;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.manager.SystemsManager;
import com.obtaren.path.IPathConstants;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.windows.LayersManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The path of the current system selection shown in the path bar, such as "All systems > group >
 * system". refreshPath rebuilds it from the supplier, and every part is followed by a strut. The
 * panel around it sets isOver and isSelected, which choose the background.
 */
public class XIVInteractivePath extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Parts after the first are capped to main frame width / 8.4; a 1680 px frame gives a 200 px
	 * cap.
	 */
	public static final double MAX_PART_FACTOR = 8.4;
	private static final int H_SPACE = 5;

	public boolean isOver = false;
	public boolean isSelected = false;

	private ArrayList<IPathBasicPart> fullPath = new ArrayList<IPathBasicPart>();
	private LinkedInteractivePathSupplierInterface pathSupplier;

	public XIVInteractivePath(LinkedInteractivePathSupplierInterface pathSupplier, String accessibleName) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, IPathConstants.iPathLeftMargin, IPathConstants.iPathBottomMargin,
				IPathConstants.iPathRightMargin));
		setOpaque(false);
		this.pathSupplier = pathSupplier;
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public void refreshPath() {
		fullPath = pathSupplier.getCurrentPath(this);
		// In single-system mode the leading all-systems part and its delimiter are dropped.
		if (SystemsManager.getInstance().isSingleSystemMode() && fullPath.size() > 1) {
			fullPath.remove(0);
			fullPath.remove(0);
		}

		removeAll();

		int maxWidth = (int) (LayersManager.getInstance().getMainFrame().getWidth() / MAX_PART_FACTOR);
		for (int i = 0; i < fullPath.size(); i++) {
			IPathBasicPart comp = fullPath.get(i);
			Dimension prefSize = comp.getPreferredSize();
			// The first part is never capped; a capped part shows its full text as a tooltip.
			if (i > 0 && prefSize.getWidth() > maxWidth) {
				XIVLayout.setComponentSize(comp, new Dimension(maxWidth, (int) prefSize.getHeight()));
				XIVToolTipData tipData = new XIVToolTipData();
				tipData.setMaxXtoYAspect(1000.0f);
				comp.setToolTipText(XIVToolTipData.insertTooltipDataIntoText(comp.getText(), tipData));
			}
			add(comp);
			add(Box.createHorizontalStrut(H_SPACE));
		}

		// The panel around the path takes its size from this one, so it is laid out again too; it
		// starts hidden and shows once there is a path.
		if (getParent() != null) {
			getParent().setVisible(!fullPath.isEmpty());
			getParent().revalidate();
		}
		revalidate();
		repaint();
	}

	/**
	 * As wide as its parts and struts; as high as the panel around it set it.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getLayout().preferredLayoutSize(this).width, super.getPreferredSize().height);
	}

	/**
	 * The selected background takes precedence over hover. The notifications panel on the left
	 * draws the left edge, so only the center slice is drawn here.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		if (isSelected) {
			ViewUtils.drawLeftCenterRightSlices(null, PathDisplayImages.ipathBackgroundSelectedCenter, null,
					new Rectangle(getWidth(), PathDisplayImages.ipathBackgroundSelectedCenter.getHeight(null)), g, null);
		} else if (isOver) {
			ViewUtils.drawLeftCenterRightSlices(null, PathDisplayImages.ipathBackgroundOver, null,
					new Rectangle(getWidth(), PathDisplayImages.ipathBackgroundOver.getHeight(null)), g, null);
		}
		super.paintComponent(g);
	}

	/**
	 * Called when the systems selector opens, which marks the notion of the selector as seen.
	 */
	public boolean turnOffNewNotion() {
		return XIVNewNotionHint.setNewNotionOff(XIVNewNotionHintConstants.IPATH_SYSTEMS_SELECTOR);
	}
}
