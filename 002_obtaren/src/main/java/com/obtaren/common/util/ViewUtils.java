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
	public static JPanel wrapWithInsets(JComponent comp, Insets insets) {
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
		 return indexOf(array,obj)!=-1;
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

}
