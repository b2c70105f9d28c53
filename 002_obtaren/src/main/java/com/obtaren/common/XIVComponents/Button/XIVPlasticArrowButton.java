package com.obtaren.common.XIVComponents.Button;

import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.XIVScrollBarUIImages;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The arrow button of an XIV combo box. For a combo box that is not editable the button covers
 * the whole combo box and paints its background, the selected value (through the combo's
 * renderer) and the arrow; for an editable one it paints only the arrow beside the editor.
 */
public class XIVPlasticArrowButton extends JButton {

	private static final long serialVersionUID = 12L;

	/** Space between the value and the arrow, and between the arrow and the right edge. */
	private static final int GAP = 4;

	private final JComboBox comboBox;
	private final Icon comboIcon;
	private boolean iconOnly;
	private final CellRendererPane rendererPane;
	private final JList listBox;

	public XIVPlasticArrowButton(JComboBox comboBox, Icon comboIcon, boolean iconOnly, CellRendererPane rendererPane, JList listBox,
			String accessibleName) {
		super("");
		this.comboBox = comboBox;
		this.comboIcon = comboIcon;
		this.iconOnly = iconOnly;
		this.rendererPane = rendererPane;
		this.listBox = listBox;
		setEnabled(comboBox.isEnabled());
		setFocusable(false);
		setRequestFocusEnabled(comboBox.isEnabled());
		setOpaque(false);
		setContentAreaFilled(false);
		setBorder(BorderFactory.createEmptyBorder(0, GAP, 0, GAP));
		AutomationUtils.setAccessibleName(this, accessibleName);
	}

	public JComboBox getComboBox() {
		return comboBox;
	}

	/**
	 * @param iconOnly true for an editable combo box, whose editor shows the value
	 */
	public void setIconOnly(boolean iconOnly) {
		this.iconOnly = iconOnly;
	}

	/**
	 * Paints the background of the whole combo box, in the combo box's coordinates.
	 */
	protected void drawComboboxBackground(Graphics g) {
		ViewUtils.drawLeftCenterRightSlices(XIVScrollBarUIImages.comboBgLeft, XIVScrollBarUIImages.comboBgCenter,
				XIVScrollBarUIImages.comboBgRight, new Rectangle(comboBox.getWidth(), comboBox.getHeight()), g, null);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		int iconWidth = comboIcon.getIconWidth();

		if (!iconOnly) {
			drawComboboxBackground(g);
			paintSelectedValue(g, insets.left, insets.top, width - iconWidth - GAP, height);
		}

		int iconX = iconOnly ? (getWidth() - iconWidth) / 2 : insets.left + width - iconWidth;
		comboIcon.paintIcon(this, g, iconX, (getHeight() - comboIcon.getIconHeight()) / 2);
	}

	/**
	 * Paints the selected item with the combo box's renderer, transparent, in the combo box's
	 * colours and font.
	 */
	@SuppressWarnings("unchecked")
	private void paintSelectedValue(Graphics g, int x, int y, int width, int height) {
		ListCellRenderer renderer = comboBox.getRenderer();
		Component c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
		c.setFont(comboBox.getFont());
		c.setForeground(comboBox.isEnabled() ? comboBox.getForeground() : getForeground());
		if (c instanceof JComponent) {
			((JComponent) c).setOpaque(false);
		}
		rendererPane.paintComponent(g, c, this, x, y, width, height, c instanceof JComponent);
	}

	/**
	 * The button follows the combo box, so a disabled combo box shows a disabled arrow.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setRequestFocusEnabled(enabled);
	}
}
