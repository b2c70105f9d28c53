package com.obtaren.common.XIVComponents.panel;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class uses images to paint a Graphical titled border.<br>
 * This way all the transparent parts of the panel are actually transparent.
 */
public class XIVTitledBorderPanel extends JPanel {
	private static final long serialVersionUID = 12L;

	/**
	 * an image used to paint the bottom left of the border
	 */
	private final static Image titledPanelBL = XIVImages.titledPanelBL;

	/**
	 * an image used to paint the bottom right of the border
	 */
	private final static Image titledPanelBR = XIVImages.titledPanelBR;

	/**
	 * an image used to paint the regular line of the border. top/bottom/side
	 */
	private final static Image titledPanelOnePixel = XIVImages.titledPanelOnePixel;

	/**
	 * an image used to paint the top left of the border
	 */
	private final static Image titledPanelTL = XIVImages.titledPanelTL;

	/**
	 * an alpha image used to paint the transparency on the left of the title.
	 */
	private final static Image titledPanelAlphaLeft = XIVImages.titledPanelAlphaLeft;

	/**
	 * an alpha image used to paint the transparency on the right of the title.
	 */
	private final static Image titledPanelAlphaRight = XIVImages.titledPanelAlphaRight;

	/**
	 * an image used to paint the top right of the border
	 */
	private final static Image titledPanelTR = XIVImages.titledPanelTR;

	/**
	 * the width of the left top corner
	 */
	private static int topLeftWidth = titledPanelTL.getWidth(null);

	/**
	 * the width of the top right corner.
	 */
	private static int topRightWidth = titledPanelTR.getWidth(null);

	/**
	 * this is the width of the part of the image that will underline the title
	 * and will be faded to the left.<br>
	 * the fading is done via the image: titledPanelAlphaLeft
	 */
	private static int leftFadeWidth = titledPanelAlphaLeft.getWidth(null);

	/**
	 * this is the height of the top left image line.<br>
	 * This helps draw and position the text in the top left of the border.
	 */
	private static int topLeftHeight = titledPanelTL.getHeight(null);

	/**
	 * this is the width of the part of the image that will underline the title
	 * and be faded to the right.<br>
	 * the fading is done via the image: titledPanelAlphaRight
	 */
	private static int rightFadeWidth = titledPanelAlphaRight.getWidth(null);

	/**
	 * this is the height of the bottom left image and it actually notates the
	 * displacement of the bottom of the frame.
	 */
	private static int bottomLeftHeight = titledPanelBL.getHeight(null);

	/**
	 * the height of the graphic that represents the 1 pixel border line.
	 */
	private static int onePixelHeight = titledPanelOnePixel.getHeight(null);

	/**
	 * the width of the graphic that represents the 1 pixel border line.
	 */
	private static int onePixelWidth = titledPanelOnePixel.getWidth(null);

	/**
	 * Static defaults shared by all instances; the per-instance setters override them.
	 */
	private static Color defaultTitleColor = new Color(96, 97, 98);

	private static Font deafultTitleFont = XIVImages.titleBorderFont;

	private String title;
	private Color titleColor = defaultTitleColor;
	private Font titleFont = deafultTitleFont;

	public XIVTitledBorderPanel(String title) {
		super();
		this.title = title;
		initialize();
	}

	public XIVTitledBorderPanel(LayoutManager layout, String title) {
		super(layout);
		this.title = title;
		initialize();
	}

	private void initialize() {
		setOpaque(false);
		// The empty border is to make room for the title. to ensure that there
		// are no child components overlapping the title.
		setBorder(BorderFactory.createEmptyBorder(10, 0, 4, 0));
	}

	/**
	 * Border images are drawn on top of whatever super paints here. Children are painted after
	 * paintComponent returns, so they appear above the border.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// all that is left now is to paint the border (the children take
		// care of themselves).

		// Enable anti-aliasing for the rest of the painting
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		
		// paint the title and title background image.
		g.setColor(titleColor);
		// The cast above requires a Graphics2D. The colour and font set here serve only the title
		// string.
		g.setFont(titleFont);
		// paint the left line of the title underline and then the underline
		// itself.
		final int panelWidth = getWidth();
		final int panelHeight = getHeight();
		// The top line sits 5 px below the panel top. The title is centred on the middle of the
		// top-left image, e.g. a height of 10 gives centre y 10.
		int yOffset = 5;
		g.drawImage(titledPanelTL, 0, yOffset, null);
		g.drawImage(titledPanelAlphaLeft, topLeftWidth, yOffset, null);
		// paint the text after placing the title string on the image.
		int textY = ViewUtils.getVerticalYForTextCenter(yOffset + topLeftHeight/2, g
				.getFontMetrics());
		// Graphics.drawString rejects null, so a title must be set before the panel paints.
		g.drawString(title, topLeftWidth + leftFadeWidth, textY);
		// The underline resumes after the text, e.g. corner 8 + fade 20 + text 60 puts the right
		// fade at x 88.
		int widthAfterString = topLeftWidth + leftFadeWidth
				+ g.getFontMetrics().stringWidth(title);
		// paint the ending of the title underline
		g.drawImage(titledPanelAlphaRight, widthAfterString, yOffset, null);

		// paint the right of the title underline up to but not including
		// the top right of the frame.
		int lineStartX = widthAfterString + rightFadeWidth;
		// The top-right corner is aligned to the panel's right edge.
		int topRightX = panelWidth - topRightWidth;
		// A title reaching past topRightX makes this line's width negative.
		Rectangle bounds = new Rectangle(lineStartX, yOffset, topRightX
				- lineStartX, onePixelHeight);
		ViewUtils.drawLeftCenterRightSlices(null, titledPanelOnePixel, null, bounds,
				g, null);
		g.drawImage(titledPanelTR, topRightX, yOffset, null);

		// draw the bottom left and bottom right.
		int buttomY = panelHeight - bottomLeftHeight;
		// The bottom corners sit bottomLeftHeight above the bottom edge. The bottom-right image is
		// placed at topRightX, so it must match the top-right width and the bottom-left height.
		g.drawImage(titledPanelBL, 0, buttomY, null);
		g.drawImage(titledPanelBR, topRightX, buttomY, null);

		// paint the bottom line....
		bounds = new Rectangle(topLeftWidth, panelHeight - onePixelHeight,
				topRightX - topLeftWidth, onePixelHeight);
		// The bottom line runs along the last rows from topLeftWidth to topRightX.
		ViewUtils.drawLeftCenterRightSlices(null, titledPanelOnePixel, null, bounds,
				g, null);
		// paint the left line
		int verticalLineHeight = buttomY - (yOffset + topLeftHeight);
		// The sides run from below the top-left image to the top of the bottom corners, e.g.
		// height 100, BL 8, TL 10, offset 5: 92 − 15 = 77 px.
		bounds = new Rectangle(0, yOffset + topLeftHeight, onePixelWidth,
				verticalLineHeight);
		ViewUtils.drawLeftCenterRightSlices(null, titledPanelOnePixel, null, bounds,
				g, null);
		// paint the right line
		bounds = new Rectangle(panelWidth - onePixelWidth, yOffset
				+ topLeftHeight, onePixelWidth, verticalLineHeight);
		ViewUtils.drawLeftCenterRightSlices(null, titledPanelOnePixel, null, bounds,
				g, null);
	}

	// ############################################################
	// Accessors - Setters.

	public void setTitle(String title) {
		// None of the setters repaint; a change shows on the next paint.
		this.title = title;
	}

	public void setTitleColor(Color titleColor) {
		this.titleColor = titleColor;
	}

	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}

}
