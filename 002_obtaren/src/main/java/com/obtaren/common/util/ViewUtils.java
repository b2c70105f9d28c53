package com.obtaren.common.util;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.panel.XIVSeparatorPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * General utility methods for view layer of the app
 */
public class ViewUtils {
	
	public static void showInJFrame(final JComponent comp) {
		JFrame f = new JFrame();
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing this frame ends the whole JVM with status 1.
				System.exit(1);
			}
		});
		f.setContentPane(comp);
		f.pack();
		f.setVisible(true);
	}	
	public static void showInJFrame(final JComponent comp, int width, int height) {
		JFrame f = new JFrame();
		f.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(1);
			}
		});
		f.setContentPane(comp);
		f.setSize(new Dimension(width, height));
		f.setVisible(true);
	}	
	
	
	

	/**
	 * Crops an image based on an insets count that specifies how much should be cropped
	 * at each direction.
	 * Note, it always return a new image (even if no cropping was really cut).
	 * @param image
	 * @param insets
	 * @param observer
	 * @return cropped image
	 */
	public static Image createCroppedImage(Image image, Insets insets, ImageObserver observer){
		// For example, a 100x50 image with 10px insets on every side gives an 80x30 result. A zero
		// or negative result size makes BufferedImage throw IllegalArgumentException.
		int height = image.getHeight(observer) - insets.top - insets.bottom;
		int width = image.getWidth(observer) - insets.left - insets.right;
		BufferedImage buffImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = buffImage.createGraphics();
		// Shifting by the left and top insets puts the kept region at the origin of the new image.
		graphics.translate(-insets.left, -insets.top);
		graphics.drawImage(image, 0, 0, observer);
		graphics.dispose();
		return buffImage;		
	}
		
	/**
	 * Draw an array of 9 images as a nine-slices border in Graphics g, 
	 * in a given bounds size.
	 */
	public static void drawNineSlices(Image[] slices, Rectangle bounds, Graphics g, ImageObserver imgObserver) {
		Dimension size = bounds.getSize();
		// Slices are expected in row-major order: top row 0-2, middle row 3-5, bottom row 6-8.
		Image topLeft = slices[0];
		Image topCenter = slices[1];
		Image topRight = slices[2];				
		Image centerLeft = slices[3];
		Image center = slices[4];
		Image centerRight = slices[5];		
		Image bottomLeft = slices[6];
		Image bottomCenter = slices[7];
		Image bottomRight = slices[8];
		int leftInset = centerLeft.getWidth(imgObserver);
		int rightInset = centerRight.getWidth(imgObserver);
		int topInset = topCenter.getHeight(imgObserver);
		int bottomInset = bottomCenter.getHeight(imgObserver);
		// Edge slices set the insets and the middle is stretched. For example, width 100 with 8px
		// left and right slices gives a 84px middle column.
		int middleWidth = size.width - leftInset - rightInset;
		int middleHeight = size.height - topInset - bottomInset; 
		g.drawImage(topLeft, bounds.x, bounds.y, leftInset, topInset, imgObserver);
		g.drawImage(topCenter, bounds.x + leftInset, bounds.y, middleWidth, topInset, imgObserver);
		g.drawImage(topRight, bounds.x + leftInset + middleWidth, bounds.y, rightInset, topInset, imgObserver);
		g.drawImage(centerLeft, bounds.x, bounds.y + topInset, leftInset, middleHeight, imgObserver);
		g.drawImage(center, bounds.x + leftInset, bounds.y + topInset, middleWidth, middleHeight, imgObserver);
		g.drawImage(centerRight, bounds.x + leftInset + middleWidth, bounds.y + topInset, rightInset, middleHeight, imgObserver);
		// Bottom-left and bottom-right are drawn at their own image size, unlike the other
		// corners.
		g.drawImage(bottomLeft, bounds.x, bounds.y + topInset + middleHeight, imgObserver);
		g.drawImage(bottomCenter, bounds.x + leftInset, bounds.y + topInset + middleHeight, middleWidth, bottomInset, imgObserver);
		g.drawImage(bottomRight, bounds.x + leftInset + middleWidth, bounds.y + topInset + middleHeight, imgObserver);		
	}

	/**
	 * Draw a 3x3 array of images (rows top to bottom, each row left to right) as a nine-slices
	 * border in Graphics g, in a given bounds size.
	 */
	public static void drawNineSlices(Image[][] slices, Rectangle bounds, Graphics g, ImageObserver imgObserver) {
		drawNineSlices(new Image[] { slices[0][0], slices[0][1], slices[0][2], slices[1][0], slices[1][1],
				slices[1][2], slices[2][0], slices[2][1], slices[2][2] }, bounds, g, imgObserver);
	}
	
	/**
	 * Draw the left, center and right images of a horizontal strip.
	 *	@param left, the left portion of the image
	 *	@param center, the center portion of the image, this will be stretched
	 *	@param right, the right portion of the image
	 *	@param bounds, the rectangle where the paint should take place
	 *	@param g, the <code>Graphics</code> surface to paint on
	 */
	public static void drawLeftCenterRightSlices(Image left, Image center, 
			Image right, Rectangle bounds, Graphics g, ImageObserver imgObserver) {		
		// A null slice counts as zero width and is not drawn, so the center takes up its space.
		int leftWidth = left!=null? left.getWidth(imgObserver) : 0;
		int rightWidth = right!=null? right.getWidth(imgObserver) : 0;
		int centerWidth = bounds.width - leftWidth - rightWidth;
		
		if (left!=null) g.drawImage(left, bounds.x, bounds.y, leftWidth, bounds.height, imgObserver);
		if (center!=null) g.drawImage(center, bounds.x + leftWidth, bounds.y, centerWidth, bounds.height, imgObserver);
		if (right!=null) g.drawImage(right, bounds.x + leftWidth + centerWidth, bounds.y, rightWidth, bounds.height, imgObserver);
	}

	/**
	 * Draw a horizontal strip given as an array of its left, center and right images.
	 * @see #drawLeftCenterRightSlices(Image, Image, Image, Rectangle, Graphics, ImageObserver)
	 */
	public static void drawLeftCenterRightSlices(Image[] slices, Rectangle bounds, Graphics g, ImageObserver imgObserver) {
		drawLeftCenterRightSlices(slices[0], slices[1], slices[2], bounds, g, imgObserver);
	}

	/**
	 * Cuts an image into a left, a one pixel wide center and a right slice at the given x, so it
	 * can be drawn at any width with {@link #drawLeftCenterRightSlices(Image[], Rectangle, Graphics, ImageObserver)}
	 * (only the center column is stretched).
	 * @param image the image to slice
	 * @param centerX the x of the center column
	 * @return {left, center, right}
	 */
	public static Image[] sliceImageLMR(Image image, int centerX) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		BufferedImage buffImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = buffImage.createGraphics();
		graphics.drawImage(image, 0, 0, null);
		graphics.dispose();
		return new Image[] {
				buffImage.getSubimage(0, 0, centerX, height),
				buffImage.getSubimage(centerX, 0, 1, height),
				buffImage.getSubimage(centerX + 1, 0, width - centerX - 1, height) };
	}

	/**
	 * Draw a horizontal strip of left, center and right images with an arrow image inside the
	 * center part.
	 * @param arrowX the x of the arrow's middle, relative to bounds.x
	 */
	public static Rectangle drawLeftCenterArrowRight(Graphics2D g, Image left, Image center, Image arrow,
			Image right, int arrowX, Rectangle bounds) {
		return drawLeftCenterArrowRight(g, left, center, arrow, right, arrowX, bounds, 100, true);
	}

	/**
	 * Draw a part of a horizontal strip of left, center and right images with an arrow image
	 * (may be null) inside the center part. The strip is laid out on the whole bounds and only
	 * the part left (or right) of the given percentage of its width is painted, so two calls
	 * with the same percentage draw one strip in two colors.
	 * @param arrowX the x of the arrow's middle, relative to bounds.x
	 * @param percent the percentage of the width where the strip is split
	 * @param leftPart true to draw the part left of the split, false for the part right of it
	 * @return the bounds of the drawn part
	 */
	public static Rectangle drawLeftCenterArrowRight(Graphics2D g, Image left, Image center, Image arrow,
			Image right, int arrowX, Rectangle bounds, int percent, boolean leftPart) {
		int splitWidth = bounds.width * percent / 100;
		Rectangle part = leftPart ? new Rectangle(bounds.x, bounds.y, splitWidth, bounds.height)
				: new Rectangle(bounds.x + splitWidth, bounds.y, bounds.width - splitWidth, bounds.height);
		if (part.width <= 0) {
			return part;
		}
		Shape oldClip = g.getClip();
		g.clipRect(part.x, part.y, part.width, part.height);

		int leftWidth = left != null ? left.getWidth(null) : 0;
		int rightWidth = right != null ? right.getWidth(null) : 0;
		int centerEnd = bounds.x + bounds.width - rightWidth;
		if (left != null) g.drawImage(left, bounds.x, bounds.y, leftWidth, bounds.height, null);
		if (arrow != null) {
			int arrowWidth = arrow.getWidth(null);
			int arrowLeft = bounds.x + arrowX - arrowWidth / 2;
			g.drawImage(center, bounds.x + leftWidth, bounds.y, arrowLeft - bounds.x - leftWidth, bounds.height, null);
			g.drawImage(arrow, arrowLeft, bounds.y, arrowWidth, bounds.height, null);
			g.drawImage(center, arrowLeft + arrowWidth, bounds.y, centerEnd - arrowLeft - arrowWidth, bounds.height, null);
		} else {
			g.drawImage(center, bounds.x + leftWidth, bounds.y, centerEnd - bounds.x - leftWidth, bounds.height, null);
		}
		if (right != null) g.drawImage(right, centerEnd, bounds.y, rightWidth, bounds.height, null);

		g.setClip(oldClip);
		return part;
	}

	/**
	 * Draw a nine-slices border (see {@link #drawNineSlices(Image[], Rectangle, Graphics, ImageObserver)})
	 * with an arrow image on its left or right side.
	 * @param arrow the arrow image
	 * @param arrowOnLeft true to draw the arrow on the left side, false on the right side
	 * @param arrowOffsetY the arrow's offset from the vertical middle of bounds
	 */
	public static void drawNineSlicesWithArrow(Image[] slices, Image arrow, boolean arrowOnLeft, int arrowOffsetY,
			Rectangle bounds, Graphics g, ImageObserver imgObserver) {
		drawNineSlices(slices, bounds, g, imgObserver);
		int arrowX = arrowOnLeft ? bounds.x : bounds.x + bounds.width - arrow.getWidth(imgObserver);
		int arrowY = bounds.y + (bounds.height - arrow.getHeight(imgObserver)) / 2 + arrowOffsetY;
		g.drawImage(arrow, arrowX, arrowY, imgObserver);
	}

	/**
	 * Draws a bar of up to three sections side by side in bounds: a left section of leftPercent
	 * of the width, a center section of centerPercent of the width and a right section with the
	 * rest. Each section is drawn with its own left, center and right images; a section without
	 * images is only measured.
	 * @param noStretchForMiddleImage per section: true to tile the section's center image instead
	 * of stretching it (may be null or shorter than the sections)
	 * @param boundsOnly true to only compute the sections' bounds without drawing
	 * @param minSectionWidth the least width of a section whose percentage is above 0
	 * @return the bounds of the left, center and right sections
	 */
	public static Rectangle[] drawPercentageBar(Graphics2D g, Image[] leftImages, Image[] centerImages,
			Image[] rightImages, Rectangle bounds, double leftPercent, double centerPercent,
			Boolean[] noStretchForMiddleImage, boolean boundsOnly, int minSectionWidth) {
		return drawPercentageBar(g, leftImages, centerImages, rightImages, bounds, leftPercent, centerPercent,
				noStretchForMiddleImage, boundsOnly, minSectionWidth, 0);
	}

	/**
	 * As {@link #drawPercentageBar(Graphics2D, Image[], Image[], Image[], Rectangle, double, double, Boolean[], boolean, int)},
	 * with a least width for the left section.
	 * @param minLeftWidth the left section is never narrower than this
	 */
	public static Rectangle[] drawPercentageBar(Graphics2D g, Image[] leftImages, Image[] centerImages,
			Image[] rightImages, Rectangle bounds, double leftPercent, double centerPercent,
			Boolean[] noStretchForMiddleImage, boolean boundsOnly, int minSectionWidth, int minLeftWidth) {
		int leftWidth = getSectionWidth(bounds.width, leftPercent, minSectionWidth);
		leftWidth = Math.min(bounds.width, Math.max(leftWidth, minLeftWidth));
		int centerWidth = Math.min(bounds.width - leftWidth, getSectionWidth(bounds.width, centerPercent, minSectionWidth));
		int rightWidth = bounds.width - leftWidth - centerWidth;

		Rectangle[] sections = new Rectangle[] {
				new Rectangle(bounds.x, bounds.y, leftWidth, bounds.height),
				new Rectangle(bounds.x + leftWidth, bounds.y, centerWidth, bounds.height),
				new Rectangle(bounds.x + leftWidth + centerWidth, bounds.y, rightWidth, bounds.height) };
		if (!boundsOnly) {
			Image[][] images = new Image[][] { leftImages, centerImages, rightImages };
			for (int i = 0; i < sections.length; i++) {
				if (images[i] == null || sections[i].width <= 0) {
					continue;
				}
				boolean noStretch = noStretchForMiddleImage != null && i < noStretchForMiddleImage.length
						&& Boolean.TRUE.equals(noStretchForMiddleImage[i]);
				if (noStretch) {
					drawLeftTiledCenterRightSlices(images[i], sections[i], g);
				} else {
					drawLeftCenterRightSlices(images[i], sections[i], g, null);
				}
			}
		}
		return sections;
	}

	private static int getSectionWidth(int totalWidth, double percent, int minSectionWidth) {
		if (percent <= 0) {
			return 0;
		}
		return Math.max((int) Math.round(totalWidth * percent / 100), minSectionWidth);
	}

	/**
	 * Like drawLeftCenterRightSlices, but repeats the center image instead of stretching it.
	 */
	private static void drawLeftTiledCenterRightSlices(Image[] slices, Rectangle bounds, Graphics g) {
		int leftWidth = slices[0] != null ? slices[0].getWidth(null) : 0;
		int rightWidth = slices[2] != null ? slices[2].getWidth(null) : 0;
		int centerWidth = bounds.width - leftWidth - rightWidth;
		if (slices[0] != null) g.drawImage(slices[0], bounds.x, bounds.y, leftWidth, bounds.height, null);
		if (slices[1] != null && centerWidth > 0) {
			Shape oldClip = g.getClip();
			g.clipRect(bounds.x + leftWidth, bounds.y, centerWidth, bounds.height);
			int tileWidth = Math.max(1, slices[1].getWidth(null));
			for (int x = bounds.x + leftWidth; x < bounds.x + leftWidth + centerWidth; x += tileWidth) {
				g.drawImage(slices[1], x, bounds.y, tileWidth, bounds.height, null);
			}
			g.setClip(oldClip);
		}
		if (slices[2] != null) g.drawImage(slices[2], bounds.x + leftWidth + Math.max(centerWidth, 0), bounds.y, rightWidth, bounds.height, null);
	}
	
	public static void paintTriangle(Graphics g, int x, int y, int size,
			int direction, boolean isEnabled, Color shadow, Color darkShadow,
			Color highlight) {
		Color oldColor = g.getColor();
		int mid, i, j;

		j = 0;
		// Sizes below 2 are raised to 2. mid is the centre column, e.g. size 8 gives mid 3.
		size = Math.max(size, 2);
		mid = (size / 2) - 1;

		g.translate(x, y);
		if (isEnabled)
			g.setColor(darkShadow);
		else
			g.setColor(shadow);

		switch (direction) {
		case SwingConstants.NORTH:
			for (i = 0; i < size; i++) {
				g.drawLine(mid - i, i, mid + i, i);
			}
			// After the loop i equals size, so the highlight line lies one row past the triangle's
			// base.
			if (!isEnabled) {
				g.setColor(highlight);
				g.drawLine(mid - i + 2, i, mid + i, i);
			}
			break;
		case SwingConstants.EAST:
			// The disabled highlight is drawn offset by (1,1) first, then the shadow is painted
			// over it at the original position.
			if (!isEnabled) {
				g.translate(1, 1);
				g.setColor(highlight);
				for (i = size - 1; i >= 0; i--) {
					g.drawLine(j, mid - i, j, mid + i);
					j++;
				}
				g.translate(-1, -1);
				g.setColor(shadow);
			}

			j = 0;
			for (i = size - 1; i >= 0; i--) {
				g.drawLine(j, mid - i, j, mid + i);
				j++;
			}
			break;
		case SwingConstants.WEST:
			for (i = 0; i < size; i++) {
				g.drawLine(i, mid - i, i, mid + i);
			}
			if (!isEnabled) {
				g.setColor(highlight);
				g.drawLine(i, mid - i + 2, i, mid + i);
			}
			break;
		case SwingConstants.SOUTH:
			if (!isEnabled) {
				g.translate(1, 1);
				g.setColor(highlight);
				for (i = size - 1; i >= 0; i--) {
					g.drawLine(mid - i, j, mid + i, j);
					j++;
				}
				g.translate(-1, -1);
				g.setColor(shadow);
			}

			j = 0;
			for (i = size - 1; i >= 0; i--) {
				g.drawLine(mid - i, j, mid + i, j);
				j++;
			}
			break;
		}
		// Translation and color are restored so the caller's Graphics state is left unchanged.
		g.translate(-x, -y);
		g.setColor(oldColor);
	}	
	
	public static void enableAntiAliasing(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	}


	/**
	 * Prints insets of all JComponent within a main container.
	 */
	public static void printInsets(Window windowAncestor) {
		int size = windowAncestor.getComponentCount();
		for (int i=0; i<size; i++) {
			Component comp =windowAncestor.getComponent(i);
			printInsets(comp, 0);
		}
	}
	/**
	 * Prints insets of a specific component within a main container.
	 */
	public static void printInsets(Component comp, int depth) {
		// Non-JComponents are skipped together with all their children.
		if (!(comp instanceof JComponent))
			return;
		
		JComponent jComp = (JComponent)comp;
		Insets insets = jComp.getInsets();
		String opaqueStr = jComp.isOpaque()? " <<!!!opaque!!>> " : " ^ ";
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<depth; i++) sb.append("|----");
		if (jComp.isOpaque()) {}
		System.out.println(sb.toString() +
				jComp.getClass() + " " + 
				jComp.getName() + " " +
				opaqueStr + insets);
		for(int i=0; i<jComp.getComponentCount(); i++) {
			Component lowerComp = jComp.getComponent(i);
			printInsets(lowerComp, depth + 1);
		}
	}
	
	public static Component findTopMostComponentInLayer(
			JLayeredPane pane, Integer layer) {
		Component[] componentsInLayer = pane.getComponentsInLayer(layer);
		int minZ = -1;
		Component resultComp = componentsInLayer!=null && componentsInLayer.length>0? componentsInLayer[0] : null;
		// An empty or null layer gives null.
		if (componentsInLayer==null || componentsInLayer.length==0) return null;
		
		// In Swing a lower z-order index is painted above higher ones, so the smallest index is
		// the top-most component.
		minZ = pane.getComponentZOrder(componentsInLayer[0]);
		for (Component current : componentsInLayer) {
			int currentZ = pane.getComponentZOrder(current);
			if (currentZ<minZ) {
				minZ=currentZ;
				resultComp = current;
			}
		}
		return resultComp;
	}
		

	/**
	 * Recursively find the container <code>JInternalFrame</code> for a given 
	 * <code>Component</code>
	 * @param component
	 * @return the ancestor internal frame.<br>
	 * <code>null</code> if not found.
	 */
	public static JInternalFrame findContainingInternalFrame(Component component) {		
		// The component itself counts if it is a JInternalFrame. Otherwise the parent chain is
		// walked until it ends in null.
		if (component instanceof JInternalFrame)
			return (JInternalFrame)component;

		if (component==null)
			return null;
		
		return findContainingInternalFrame(component.getParent());

	}	

	
	public static ComponentListener bindSizeForever(
			Component source, JComponent target) {
		return ViewUtils.bindSize(source, target, true);
	}
	public static ComponentListener bindSize(Component source, JComponent target) {
		return bindSize(source, target, false);
	}
	private static ComponentListener bindSize(
			Component source, final JComponent target, final boolean forever) {
		// A JFrame's size includes its decorations, so its first child (the root pane) is used as
		// the size source.
		if(source instanceof JFrame){
			source = ((JFrame)source).getComponent(0);
		}
		final Component theSource = source;
		final Component theComp[] = new Component[]{source};
		
		ComponentAdapter listener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// A non-forever binding drops itself on the first resize after target has been
				// detached. A forever binding keeps resizing a detached target.
				if (target.getParent()==null && !forever) {
					// target is no longer part of a component hierarchy - remove from source
					theSource.removeComponentListener(this);					
				}
				else {
				
					target.setSize(theComp[0].getSize());
					target.revalidate();
					target.repaint();					
				}
		
			}
		};
		theSource.addComponentListener(listener);
		
		// refresh 
		target.setSize(theSource.getSize());
		target.revalidate();
		target.repaint();
		
		return listener;
	}
	

	private static final KeyListener focusHandler = new KeyAdapterWithFocusHandling();
	private final static String FOCUS_ORDER = "focusOrder";
	private static class KeyAdapterWithFocusHandling extends KeyAdapter {		
		@SuppressWarnings("unchecked")
		@Override
		public void keyPressed(KeyEvent e) {			
			Object source = e.getSource();
			JComponent comp = (JComponent) source;
			List<? extends JComponent> order = (List<JComponent>) comp.getClientProperty(FOCUS_ORDER);
			if (e.getKeyCode()==KeyEvent.VK_TAB) {
				int compIndex = order.indexOf(comp);
				if (compIndex==-1) return;  // component is not part of the focus order
				if (e.isShiftDown()) {
					// request PREV component in cycle
					JComponent prev = comp;
					for(int i=getPreviousIndex(order, compIndex); i>=0; i = getPreviousIndex(order, i)) {
						JComponent current = order.get(i);
						if (current.isFocusable() && current.isEnabled()) {
							prev=current;
							break;
						}
					}
					prev.requestFocus();
				}
				else {					
					// request NEXT component in cycle
					JComponent next = comp;
					// Entries that are disabled or not focusable are skipped. The first usable one
					// after comp, in cyclic order, gets focus.
					for(int i=getNextIndex(order, compIndex); i<order.size(); 
						i = getNextIndex(order, i)) {
						JComponent current = order.get(i);
						if (current.isFocusable() && current.isEnabled()) {
							next=current;
							break;
						}
					}
					
   					next.requestFocus();
				}
			}
			
		}
		private int getNextIndex(List<? extends JComponent> order, int i) {
			// Wraps from the last index back to 0, so the search cycles through the list.
			i = (i==order.size()-1)?(i=0):i+1;
			return i;
		}
		private int getPreviousIndex(List<? extends JComponent> order, int i) {
			i =(i==0)? (i=order.size()-1):i-1;			
			return i;
		}		
	}
		
	/**
	 * Enforce a custom focus order for a list of components.
	 * All listed components should be part of the same Window, and should have the
	 * same parent (for best behavior) 
	 * @param comps list of items, ordered by the required focus order
	 */
	public static void applyCustomFocusOrder(
			List<? extends JComponent> comps) {
		for(int i=0; i<comps.size(); i++) {
			JComponent current = comps.get(i);
			// Every component shares the same list object, so later changes to comps change the
			// order they all follow.
			current.putClientProperty(FOCUS_ORDER, comps);
			// Tab must not be consumed by the focus traversal manager, otherwise keyPressed would
			// never see VK_TAB.
			current.setFocusTraversalKeysEnabled(false);
			// focusHandler is one shared instance, so removing it first keeps repeated calls from
			// registering it twice.
			current.removeKeyListener(focusHandler);
			current.addKeyListener(focusHandler);			
		}
	}

	/**
	 * Wraps a component within a panel having the given insets 
	 */
	public static JPanel wrapWithInsets(Component comp, Insets insets) {
		JPanel wrap = new JPanel(new BorderLayout());
		// The wrapper is not opaque, so the parent's background shows through in the inset area.
		wrap.setOpaque(false);
		wrap.setBorder(BorderFactory.createEmptyBorder( 
				insets.top, insets.left, insets.bottom, insets.right));
		wrap.add(comp);
		return wrap;
	}
		
	// returns a clipped text including "..." if necessary
	public static String getClippedText(String fullText, FontMetrics fm, int maxTextWidth) {
		return getClippedText(fullText, fm, maxTextWidth, "...");
	}

	// returns a clipped text ending with the given clip string (e.g. "..", or "" for none) if necessary
	public static String getClippedText(String fullText, FontMetrics fm, int maxTextWidth, String clipString) {
		// Null and empty text are returned as they are.
		if (fullText==null || fullText.equals("")) return fullText;
		int textWidth = SwingUtilities.computeStringWidth(fm, fullText);
		
		if (textWidth > maxTextWidth)
		{
			int totalWidth = SwingUtilities.computeStringWidth(fm, clipString);
			int nChars;
			// Widths are summed on top of the "..." width. With "..." = 9px, 7px per char and max
			// 30, the sum reaches 37 at nChars = 3, so 3 chars are kept and text plus ellipsis
			// stays within 30px.
			for (nChars = 0; nChars < fullText.length(); nChars++) {
				totalWidth += fm.charWidth(fullText.charAt(nChars));
				if (totalWidth > maxTextWidth)
					break;
			}
			return fullText.substring(0, nChars) + clipString;
		}
		return fullText;
		
	}

    public static Comparator<String> comparatorIgnoreCase = new Comparator<String>() {
    	public int compare(String strA, String strB) {
    		return strA.compareToIgnoreCase(strB);
    	}
    };	
    
    public static <T> int indexOf(T[] array, T obj) {
    	for(int i=0; i<array.length; i++)
    	{
    		// Non-null values are matched with equals and null is matched only by another null. -1
    		// means not found.
    		if(obj != null && obj.equals(array[i]))
    			return i;
    		if(obj == null && array[i]==null)
    			return i; // handling for null items inside the array
    	}
    	return -1;
    }
    
    public static <T> boolean contains(T[] array, T obj) {
		 return array != null && indexOf(array,obj)!=-1;
	}
	 
	public static void setDisabledDialogComponentLookAndFeel(JComponent comp) {
		comp.setBackground(XIVImages.disabledFieldBG);
		comp.setForeground(XIVImages.disabledFieldFG);
		comp.setFont(XIVImages.dialogFontDisabled);
	}
	public static void setEnabledDialogComponentLookAndFeel(JComponent comp) {
		comp.setBackground(Color.white);
		comp.setForeground(Color.black);
		comp.setFont(XIVImages.dialogDefaultFont);
	}
	
	/**
	 * Returns true if className is found in the current stack trace
	 * @param className
	 * @return
	 */
	public static boolean doesStackTraceContainsClassName(String className)
	{
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : stackTrace)
		{
			// This is a substring match on fully qualified names, so a short name also matches
			// longer class names and package parts. Frames of this method and of
			// Thread.getStackTrace are included.
			if(stackTraceElement.getClassName().contains(className))
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Draws a string with a text style: in the style's font and main color, over a copy in the
	 * style's below color moved by the style's below-color offset (when both are set). A font or
	 * main color the style leaves null is taken from the component, if given, else the
	 * Graphics' current one is kept. The Graphics' font, color and anti-aliasing are restored.
	 * @param c the component painted on (may be null)
	 */
	public static void drawStringByTextStyle(Graphics g, String text, int x, int y, TextStyle textStyle, Component c) {
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		Graphics2D g2d = (g instanceof Graphics2D) ? (Graphics2D) g : null;
		Object oldAntiAlias = g2d != null ? g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING) : null;

		Font font = textStyle.getFont() != null ? textStyle.getFont() : (c != null ? c.getFont() : null);
		if (font != null) {
			g.setFont(font);
		}
		if (g2d != null && textStyle.useAntialising()) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		Point offset = textStyle.getBelowColorOffset();
		if (textStyle.getBelowColor() != null && offset != null) {
			g.setColor(textStyle.getBelowColor());
			g.drawString(text, x + offset.x, y + offset.y);
		}
		Color mainColor = textStyle.getMainColor() != null ? textStyle.getMainColor() : (c != null ? c.getForeground() : null);
		g.setColor(mainColor != null ? mainColor : oldColor);
		g.drawString(text, x, y);

		if (g2d != null && oldAntiAlias != null) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldAntiAlias);
		}
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	private static final Pattern COLOR_MARK = Pattern.compile("<&color([0-9])>");

	/**
	 * Draws a string whose parts are colored by marks: "&lt;&amp;colorN&gt;" switches to colors[N]
	 * for the text that follows. Text before the first mark is drawn in the Graphics' current
	 * color, which is restored at the end.
	 */
	public static void drawColorfulString(Graphics g, String text, int x, int y, Color[] colors) {
		Color oldColor = g.getColor();
		FontMetrics fm = g.getFontMetrics();
		Matcher matcher = COLOR_MARK.matcher(text);
		int start = 0;
		int currentX = x;
		while (matcher.find()) {
			String part = text.substring(start, matcher.start());
			g.drawString(part, currentX, y);
			currentX += fm.stringWidth(part);
			g.setColor(colors[Integer.parseInt(matcher.group(1))]);
			start = matcher.end();
		}
		g.drawString(text.substring(start), currentX, y);
		g.setColor(oldColor);
	}

	/**
	 * @return the baseline y that centers a text of the given font metrics vertically in the
	 * given height
	 */
	public static int getVerticalYForTextCenter(int height, FontMetrics fm) {
		return (height - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
	}

	/**
	 * @return the y that centers the image vertically in the given height
	 */
	public static int getVerticalYForImageCenter(int height, Image image) {
		return (height - image.getHeight(null)) / 2;
	}

	/**
	 * Returns a text clipped with "..." near its end, so it fits maxTextWidth but still shows (up
	 * to) its last charsToKeepAtEnd characters after the "...".
	 * E.g. "Very long system name 1300456" may become "Very long sy...1300456".
	 */
	public static String getClippedTextAtTheEnd(String fullText, FontMetrics fm, int maxTextWidth, int charsToKeepAtEnd) {
		if (fullText == null || fullText.equals("")) return fullText;
		if (fm.stringWidth(fullText) <= maxTextWidth) return fullText;

		String clipString = "...";
		String end = fullText.substring(Math.max(0, fullText.length() - charsToKeepAtEnd));
		// the kept end gives up characters while it alone does not fit
		while (end.length() > 0 && fm.stringWidth(clipString + end) > maxTextWidth) {
			end = end.substring(1);
		}
		String beginning = fullText.substring(0, fullText.length() - end.length());
		int nChars = 0;
		int totalWidth = fm.stringWidth(clipString + end);
		for (; nChars < beginning.length(); nChars++) {
			totalWidth += fm.charWidth(beginning.charAt(nChars));
			if (totalWidth > maxTextWidth)
				break;
		}
		return beginning.substring(0, nChars) + clipString + end;
	}

	/**
	 * Returns a text clipped in its middle with "...", keeping as many characters of its start
	 * and its end as fit maxTextWidth. E.g. "system_name_one" may become "system...one".
	 */
	public static String getMiddleClippedText(String fullText, FontMetrics fm, int maxTextWidth) {
		if (fullText == null || fullText.equals("")) return fullText;
		if (fm.stringWidth(fullText) <= maxTextWidth) return fullText;

		String clipString = "...";
		int totalWidth = fm.stringWidth(clipString);
		int head = 0;
		int tail = 0;
		// characters are taken alternately from the start and from the end
		while (head + tail < fullText.length()) {
			boolean fromStart = head <= tail;
			char ch = fromStart ? fullText.charAt(head) : fullText.charAt(fullText.length() - 1 - tail);
			totalWidth += fm.charWidth(ch);
			if (totalWidth > maxTextWidth)
				break;
			if (fromStart) head++; else tail++;
		}
		return fullText.substring(0, head) + clipString + fullText.substring(fullText.length() - tail);
	}

	/**
	 * @return true if Ctrl or Meta (the Command key on Mac) is down in the event
	 */
	public static boolean isCtrlOrMetaDown(InputEvent e) {
		return e.isControlDown() || e.isMetaDown();
	}

	/**
	 * @return the name of the Alt key as shown to the user (the Option sign on Mac)
	 */
	public static String getAltKeyString() {
		return Constants.isMacOS ? "\u2325" : BundleManager.getInstance().getMessage(Resource.actions, "ALT");
	}

	/**
	 * Sets the alpha of everything drawn next on the Graphics.
	 */
	public static void setAlpha(Graphics g, float alpha) {
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
	}

	/**
	 * Converts a mouse event from the coordinates of source to those of destination, with the
	 * destination as its source.
	 */
	public static MouseEvent convertMouseEvent(Component source, MouseEvent e, Component destination) {
		return SwingUtilities.convertMouseEvent(source, e, destination);
	}

	/**
	 * Sets the lead and the anchor of a selection model without changing which indexes are
	 * selected.
	 */
	public static void setLeadAndAnchorNotAffectingSelection(ListSelectionModel model, int lead, int anchor) {
		// unlike setLeadSelectionIndex, these two of the default model leave the selection as it is
		DefaultListSelectionModel defaultModel = (DefaultListSelectionModel) model;
		defaultModel.setAnchorSelectionIndex(anchor);
		defaultModel.moveLeadSelectionIndex(lead);
	}

	/**
	 * Adds a separator row of XIVLayout.SEPARATOR_SIZE to a dialog's fields panel.
	 * @param withLine true for a separator line, false for an empty row of the same size
	 */
	public static void addSeparator(JPanel panel, boolean withLine) {
		if (withLine) {
			panel.add(new XIVSeparatorPanel(XIVLayout.SEPARATOR_SIZE.width, XIVLayout.SEPARATOR_SIZE.height), null);
		} else {
			panel.add(Box.createRigidArea(XIVLayout.SEPARATOR_SIZE), null);
		}
	}

	/**
	 * Paints the hint of an empty text component: its client property Constants.HINT_TEXT, in
	 * the color of Constants.HINT_COLOR (else the component's disabled text color). With
	 * Constants.HINT_HIDE_ON_FOCUS set to true, no hint is shown while the component has focus.
	 */
	public static void paintHintIfNeeded(JTextComponent c, Graphics g) {
		Object hint = c.getClientProperty(Constants.HINT_TEXT);
		if (hint == null || c.getDocument().getLength() > 0) {
			return;
		}
		if (Boolean.TRUE.equals(c.getClientProperty(Constants.HINT_HIDE_ON_FOCUS)) && c.hasFocus()) {
			return;
		}
		Object hintColor = c.getClientProperty(Constants.HINT_COLOR);
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		g.setFont(c.getFont());
		g.setColor(hintColor instanceof Color ? (Color) hintColor : c.getDisabledTextColor());
		Insets insets = c.getInsets();
		FontMetrics fm = g.getFontMetrics();
		int textY = insets.top + getVerticalYForTextCenter(c.getHeight() - insets.top - insets.bottom, fm);
		String text = getClippedText(hint.toString(), fm, c.getWidth() - insets.left - insets.right);
		g.drawString(text, insets.left, textY);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}

	/**
	 * Paints a frame of the waiting animation at the right side of a component, vertically
	 * centered. Frames run in a cycle; a negative frame paints the first one.
	 */
	public static void paintLoadingIcon(JComponent c, Graphics g, int frame) {
		Image[] frames = XIVPreloadImages.popupItemWaitingAnimation;
		Image image = frames[Math.max(frame, 0) % frames.length];
		int x = c.getWidth() - c.getInsets().right - image.getWidth(null);
		g.drawImage(image, x, getVerticalYForImageCenter(c.getHeight(), image), null);
	}

	/**
	 * @return the text on the system clipboard, or "" when it holds none
	 */
	public static String getClipboardString() {
		try {
			Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return (String) contents.getTransferData(DataFlavor.stringFlavor);
			}
		} catch (Exception e) {
			// clipboard unavailable or changed meanwhile: no text
		}
		return "";
	}

	/**
	 * Shows the wait cursor on a component until the next change of the systems has been
	 * loaded, then restores its cursor (on the GUI thread).
	 */
	public static void setBusyTillNextChangeGuiThread(final Component c) {
		final Cursor oldCursor = c.getCursor();
		c.setCursor(XIVPreloadImages.WaitCursor);
		ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable() {
			public void run() {
				c.setCursor(oldCursor);
			}
		});
	}

}
