/*
 * Draws one system's machine name on a label image, and swaps in a highlighted image, font and
 * drop shadow when the component is selected. The component is transparent, and its size is set to
 * the label image's size. Mouse enter, exit and click events update the hover flag and are passed
 * to the owning SwitchSystems, which reacts to them. setSelected only changes a flag, so the new
 * look appears on the next repaint.
 */
package com.obtaren.common.switchSystems;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class SystemComp extends JComponent {

	private static final long serialVersionUID = 1L;

	private boolean	inside			= false;
	private boolean	selected		= false;
	private SystemState machine			= null;
	private SwitchSystems		parent				= null;

	private static final Image	systemLable		= JwsResourcesUtil.getImageIconByPath("images"+Constants.RESOURCE_DELIMITER+"switchSystem"+Constants.RESOURCE_DELIMITER+"label.png").getImage();
	private static final Image	systemLableSelected		= JwsResourcesUtil.getImageIconByPath("images"+Constants.RESOURCE_DELIMITER+"switchSystem"+Constants.RESOURCE_DELIMITER+"labelSelected.png").getImage();

	/**
	 * Size of the unselected label image, read once when the class loads and shared by every
	 * instance. The selected image is drawn at the same offset.
	 */
	static final int	Height			= systemLable.getHeight(null);
	static final int	Width			= systemLable.getWidth(null);

	/**
	 * Upper limit in pixels for the name, measured with the selected font before the ellipsis is
	 * added.
	 */
	private static final int	MAX_MACHINE_NAME_WIDTH			= 85;

	private static Font getNameFont() {
		return XIVFonts.font1_bold_4;
	}

	public static Font getSelectedNameFont() {
		return XIVFonts.font1_bold_5;
	}

	public static Color getDropShadowColor() {
		return new Color(0, 0, 0, 150);
	}

	public static Color getSelectedTextColor() {
		return new Color(255, 255, 255);
	}

	private static Color getTextColor() {
		return new Color(238, 238, 238);
	}

	private static int getTextXPos() {
		return 61;
	}

	private static int getTextYPos() {
		return 55;
	}

	/**
	 * The parent must be non-null, because every mouse event is forwarded to it.
	 */
	public SystemComp(SystemState name, SwitchSystems parent) {
		this.parent = parent;
		machine = name;

		XIVLayout.setComponentSize(this, new Dimension(systemLable.getWidth(null), systemLable.getHeight(null)));
		setOpaque(false);

		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				inside = true;
				// getSysComp is used because inside the anonymous adapter `this` refers to the
				// adapter, not to the component.
				getSwitchSystems().mouseEnteredTo(getSysComp());
			}
			public void mouseExited(MouseEvent e) {
				inside = false;
				getSwitchSystems().mouseExitedFrom(getSysComp());
			}
			public void mouseClicked(MouseEvent e) {
				getSwitchSystems().mouseClickedOn(getSysComp());
			}
		});
	}

	private SwitchSystems getSwitchSystems() {
		return parent;
	}

	public SystemComp getSysComp() {
		return this;
	}

	public void paintComponent(Graphics g) {
		// set aliader text
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		// get the machine name
		String name = machine.getMachineName();
		// Centres the image when the component is larger than it. For example, a width of 200 with
		// a 180-pixel image gives a shift of 10.
		int imageXShift = (getWidth() - Width) / 2;
		int imageYShift = (getHeight() - Height) / 2;

		g.drawImage(selected ? systemLableSelected : systemLable, imageXShift, imageYShift, this);

		g.setFont(selected ? SystemComp.getSelectedNameFont() : SystemComp.getNameFont());
		// Untruncated width in the normal font minus the width in the selected font. Half of it
		// moves the selected text, so its centre stays near that of the normal text. For example,
		// 70 minus 80 gives -10, which shifts the text 5 pixels left.
		int diff = SwingUtilities.computeStringWidth(getFontMetrics(SystemComp.getNameFont()), name)
				- SwingUtilities.computeStringWidth(getFontMetrics(SystemComp.getSelectedNameFont()), name);
// trancate the string if it's too long
		if (SwingUtilities.computeStringWidth(getFontMetrics(SystemComp.getSelectedNameFont()), name) > MAX_MACHINE_NAME_WIDTH){
			// Drops one trailing character at a time until the name fits, then adds "...". The
			// result can be wider than the limit by the width of the ellipsis. Both states measure
			// with the selected font, so the name is cut at the same point whether or not it is
			// selected.
			while (SwingUtilities.computeStringWidth(getFontMetrics(SystemComp.getSelectedNameFont()), name) > MAX_MACHINE_NAME_WIDTH) {
				name = name.substring(0, name.length() - 1);
			}
			
			name += "...";
		}

		if (selected) {
			g.setColor(SystemComp.getDropShadowColor());
			// Draws the semi-transparent shadow one pixel lower first, so the white text drawn
			// next sits on top of it.
			g.drawString(name, imageXShift + getTextXPos() + diff / 2, imageYShift + getTextYPos() + 1);
			g.setColor(SystemComp.getSelectedTextColor());
			g.drawString(name, imageXShift + getTextXPos() + diff / 2, imageYShift + getTextYPos());
		} else {
			g.setColor(SystemComp.getTextColor());
			g.drawString(name, imageXShift + getTextXPos(), imageYShift + getTextYPos());
		}
	}

	public boolean isInside() {
		return inside;
	}

	/**
	 * Does not repaint; the caller has to trigger the repaint.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public SystemState getMachine() {
		return machine;
	}

	public static int getComponentHeight() {
		return Height;
	}

	public static int getComponentWidth() {
		return Width;
	}

}
