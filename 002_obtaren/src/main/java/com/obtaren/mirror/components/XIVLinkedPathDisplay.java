/*
 * Shows a horizontal path bar built from labelled parts that come from a
 * LinkedPathSupplierInterface. refreshPath asks the supplier for the current list and drops a
 * leading all-systems entry in single-system mode. It then caps overly wide parts and attaches
 * full-text tooltips, and re-adds everything to a horizontal BoxLayout with a fixed gap after each
 * part. PartStyle decides how a part is drawn: plain text with a hover colour, bold title text, or
 * text over three image slices. PathPart labels that are links switch frames when clicked and then
 * ask their owning display to rebuild the path.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.label.XIVStyledLabel;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.manager.SystemsManager;
import com.obtaren.path.IPathConstants;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class XIVLinkedPathDisplay extends JPanel {

	/**
	 * Parts other than the first and frame titles are limited to the main frame width divided by
	 * this factor; for a 1260 px frame that is 150 px.
	 */
	public static final double MAX_PART_FACTOR = 8.4;
	/**
	 * Width in pixels of the strut added after every part, the last one included.
	 */
	private static final int H_SPACE = 5;

	private static final long serialVersionUID = 12L;

	/**
	 * Replaced wholesale on each refreshPath call. getPathSize and isLast read whatever list was
	 * set last.
	 */
	private ArrayList<PathBasicPart> fullPath = new ArrayList<PathBasicPart>();
	private LinkedPathSupplierInterface pathSupplier;

	private static final Color OVER_COLOR = new Color(117, 117, 117);
	private static final Font REGULAR_STYLE_FONT = IPathConstants.pathDisplayRegularModeFont;

	private static final Color DEFAULT_COLOR = new Color(150,150,150);

	/**
	 * NormalMode is the only style with a hover text style. BoldTextMode marks a frame title,
	 * which refreshPath never width-caps. ImageMode paints left, centre and right slices behind
	 * the text and turns PathParts into links.
	 */
	public enum PartStyle {
		NormalMode(new TextStyle(REGULAR_STYLE_FONT, DEFAULT_COLOR), new TextStyle(REGULAR_STYLE_FONT, OVER_COLOR)),
		BoldTextMode(new TextStyle(IPathConstants.pathDisplayBoldModeFont,new Color(0x21,0x21,0x21))),
		ImageMode(PathDisplayImages.labelLeft, PathDisplayImages.labelCenter, PathDisplayImages.labelRight,
				new TextStyle(Color.black,Color.white,IPathConstants.pathDisplayImageModeFont,new Point(0,-1)));

		public Image left;
		public Image center;
		public Image right;

		private boolean hasImages = false;

		TextStyle textStyle = null;
		TextStyle textStyleOver = null;

		PartStyle(TextStyle ts) {
			this(null,null,null,ts);
		}

		PartStyle(TextStyle ts, TextStyle tsOver) {
			this(null,null,null,ts,tsOver);
		}

		PartStyle(Image left, Image center, Image right, TextStyle ts) {
			this(left,center,right,ts,null);
		}

		PartStyle(Image left, Image center, Image right, TextStyle ts, TextStyle tsOver) {
			this.left = left;
			this.center = center;
			this.right = right;
			// A style counts as having images if any slice is set. Code that checks this then
			// reads the left and right slice widths, so an image style needs both of those set.
			this.hasImages = (left != null || center != null || right != null);
			this.textStyle = ts;
			this.textStyleOver = tsOver;
		}

		public TextStyle getTextStyle() {
			return textStyle;
		}

		public TextStyle getTextStyleOver() {
			return textStyleOver;
		}

		public boolean hasImages() {
			return hasImages;
		}
	}

	/**
	 * Common base for path labels: it stores its position index and style. A null style falls back
	 * to NormalMode.
	 */
	public static class PathBasicPart extends XIVStyledLabel {

		private int myIndex;

		protected PartStyle mode;

		public PathBasicPart(int index, PartStyle style) {
			// Placeholder text; both subclasses shown here replace it with setText.
			super("Panel| Default label");
			this.myIndex = index;
			mode = (style == null ? PartStyle.NormalMode : style);
			setHorizontalAlignment(CENTER);
			setTextStyle(mode.getTextStyle());
			setTextStyleWhenOver(mode.getTextStyleOver());
		}

		@Override
		protected void paintComponent(Graphics g) {
			// The slices are drawn first, starting one pixel down and as tall as the left slice,
			// so the label text from super.paintComponent lands on top of them.
			if (mode.hasImages()) {
				ViewUtils.drawLeftCenterRightSlices(mode.left, mode.center, mode.right, new Rectangle(0,
						1, this.getWidth(), mode.left.getHeight(null)), g, null);
			}

			super.paintComponent(g);
		}

		public PartStyle getMode() {
			return mode;
		}

		public int getIndex() {
			return myIndex;
		}

	}

	public static class PathDelimiter extends PathBasicPart {

	    private static final long serialVersionUID = 12L;

		public PathDelimiter(String text, int index) {
			super(index,PartStyle.NormalMode);

			// The separator text is padded with one space on each side, so "/" shows as " / ".
			String prefix = " " + text + " ";
			setText(prefix);
			int leftPad = 0;
			int w = getFontMetrics(getFont()).stringWidth(prefix) + leftPad;
			if (mode.hasImages()) {
				setBorder(BorderFactory.createEmptyBorder(0,mode.left.getWidth(null),0,mode.right.getWidth(null)));
			}
			Dimension d = new Dimension(w, PathDisplayImages.topBorderThickness);
		}

	}

	/**
	 * A path entry whose click, when it is a link, switches to frameNo with parameter and then
	 * refreshes the owning display.
	 */
	public static class PathPart extends PathBasicPart implements MouseListener,MouseMotionListener {

	    private static final long serialVersionUID = 12L;

        private int frameNo;
		private Object parameter;

		private XIVLinkedPathDisplay container;
		private boolean isLink;

		private boolean isMouseOver = false;
		private String fullText;

		public PathPart(String text,int index) {
			this(text, index,PartStyle.NormalMode);
		}

		public PathPart(String text,int index, PartStyle style)	{
			this(text,index,style,null);
		}

		/**
		 * Builds a display-only part: no target frame (-1), no parameter and no container. isLink
		 * is reset to whether the style has images. fullText is kept so refreshPath can show it as
		 * a tooltip when the visible text ends in "...".
		 */
		public PathPart(String text,int index, PartStyle style, String fullText)	{
			this(text, -1,index,null,null,style);
			isLink = mode.hasImages();
			this.fullText = fullText;
		}

		public PathPart(String text,int frameNo, int index, Object parameter, XIVLinkedPathDisplay container) {
			this(text, frameNo, index,parameter,container,PartStyle.NormalMode);
		}

		/**
		 * Every other constructor ends here, and isLink starts true.
		 */
		public PathPart(String text,int frameNo, int index, Object parameter, XIVLinkedPathDisplay container, PartStyle style) {
			super(index, style);
			this.frameNo = frameNo;
			this.parameter = parameter;
			this.container = container;
			this.isLink = true;

			setText(text);
			int leftPad = 0;
			// The width is the text width in the current font, plus both slice widths in image
			// mode. For example, 80 px of text with 6 px slices gives 92. The height is fixed at
			// topBorderThickness.
			int w = getFontMetrics(getFont()).stringWidth(text) + leftPad;
			if (mode.hasImages()) {
				w += mode.right.getWidth(null) + mode.left.getWidth(null);
				// An empty border as wide as the slices keeps the text inside the centre slice.
				// Image mode also forces the part to be a link to the machine frame, overriding
				// the frameNo argument.
				setBorder(BorderFactory.createEmptyBorder(0,mode.left.getWidth(null),0,mode.right.getWidth(null)));
				isLink = true;
				this.frameNo = XIVLayout.MACHINE_FRAME;
			}

			Dimension d = new Dimension(w, PathDisplayImages.topBorderThickness);
			XIVLayout.setComponentSize(this, d);

			addMouseListener(this);
			addMouseMotionListener(this);
		}

		public String getFullText() {
			return fullText;
		}

		@Override
		public void mouseClicked(MouseEvent e) {

			// Parts that are not links ignore clicks entirely.
			if (!isLink) {
				return;
			}

			XIVPortal.switchToFrame(frameNo, parameter);

			// Refreshing afterwards makes the bar match the frame just opened. Parts built without
			// a container skip this step.
			if (container != null) {
				container.refreshPath();
			}
		}

		private static Selector selector = Selector.getInstance();

		@Override
		public void mouseEntered(MouseEvent e) {
			showPopupifNeeded();
			// Parts that are not links never get the hand cursor or hover state on entry.
			if (!isLink) {
				return;
			}
			isMouseOver = true;
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			repaint();
		}

		private void showPopupifNeeded() {
			if (getIndex() == 0) {
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving a part always resets hover state and cursor, whether or not it is a link.
			isMouseOver = false;
			setCursor(XIVPreloadImages.DefaultCursor);
			repaint();
		}

		@Override  public void mousePressed(MouseEvent e) {}
		@Override  public void mouseReleased(MouseEvent e) {}
		@Override  public void mouseDragged(MouseEvent e) {}
		@Override  public void mouseMoved(MouseEvent e) {}
		@Override  public String toString() {return getText();}

	}

	/**
	 * The panel is transparent, lays parts out left to right, and has 2 px of bottom padding. It
	 * stays empty until refreshPath is called.
	 */
	public XIVLinkedPathDisplay(LinkedPathSupplierInterface pathSupplier) {

		BoxLayout mgr = new BoxLayout(this,BoxLayout.X_AXIS);
		this.setLayout(mgr);
		this.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
		this.setOpaque(false);
		getInsets();
		this.pathSupplier = pathSupplier;
	}

	public Dimension getPathSize() {
		// Adds up the parts' current laid-out widths, which stay 0 until layout has run, and uses
		// the font size as the height.
		int totalWidth = 0;
		for (PathBasicPart part : fullPath) {
			totalWidth += part.getWidth();
		}

		return new Dimension(totalWidth,getFont().getSize());
	}

	protected boolean isLast(PathPart part) {
		// Compares the part's stored index with the last position in fullPath. This relies on
		// indices matching list positions.
		return (part.getIndex() == fullPath.size() - 1 ? true : false);
	}

	public void refreshPath() {

		fullPath = pathSupplier.getCurrentPath(this);
		// The size check guarantees two entries exist before the all-systems label and its
		// delimiter are both removed.
		if (SystemsManager.getInstance().isSingleSystemMode() && fullPath.size() >1
				&& fullPath.get(0).getText().startsWith(Constants.ALL_SYSTEMS)) {
			fullPath.remove(0);//ALL SYSTEMS
			fullPath.remove(0);//delimiter
		}

		// Old children are cleared so the rebuilt path does not pile up next to the previous one.
		this.removeAll();

		for (int i=0;i<fullPath.size();i++) {
			PathBasicPart comp = fullPath.get(i);

			boolean isFrameTitle = comp.getMode().equals(PartStyle.BoldTextMode);

			Dimension prefSize = comp.getPreferredSize();
			int maxWidth = (int)((double)LayersManager.getInstance().getMainFrame().getWidth()/MAX_PART_FACTOR);
			String text = comp.getText();
			// Text that already ends in "..." is treated as clipped upstream. Its tooltip then
			// comes from getFullText, which requires the part to be a PathPart.
			boolean textIsClipped = text.endsWith("...");

			// Apart from pre-clipped parts, only parts after the first that are not titles and
			// whose preferred width exceeds maxWidth are capped. For example, with an 840 px frame
			// the cap is 100, so a 130 px part is set to 100 px and its own text becomes its
			// tooltip.
			if (textIsClipped || (!isFrameTitle && i > 0 && prefSize.getWidth() > maxWidth)) {
				if (!textIsClipped) {
					XIVLayout.setComponentSize(comp, new Dimension(maxWidth,(int)prefSize.getHeight()));
				}
				String tipText = (textIsClipped ? ((PathPart)comp).getFullText() : text);
				XIVToolTipData tipData = new XIVToolTipData();
				// The tooltip data carries a very large maximum width-to-height ratio, and
				// insertTooltipDataIntoText embeds it into the tip string.
				tipData.setMaxXtoYAspect(1000.0f);
				tipText = XIVToolTipData.insertTooltipDataIntoText(tipText, tipData);
				comp.setToolTipText(tipText);
			}

			this.add(comp);
			this.add(Box.createHorizontalStrut(H_SPACE));
		}

		// Validating lays out the newly added children before they are repainted.
		this.validate();
		this.repaint();
	}

}
