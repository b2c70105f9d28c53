/*
 * Panel that paints a nine-slice background from XIVImages.targetComboBG by first drawing into an
 * offscreen ARGB image the size of the current clip and then copying that image to the screen. It
 * keeps the list and the scroll pane it is given and repaints whenever the model of the scroll
 * pane's vertical scroll bar changes, so the background is redrawn as the list scrolls. The
 * painted area is narrowed by backgroundPaintInsets and begins 58 pixels below the top inset. The
 * main method shows it around a ten-item list.
 */
package com.obtaren.common.XIVComponents.Dialog;

import com.obtaren.XIVImages;
import com.obtaren.common.util.ViewUtils;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class XIVDialogBGResizableVertical extends JPanel  {
	private static final long serialVersionUID = 12L;

	private int unit;
	JList list;
	JScrollPane scroller;

	/**
	 * Default insets leave 8 pixels free on the left and 1 on the right, with none at the top or
	 * bottom.
	 */
	private Insets backgroundPaintInsets= new Insets(0, 8, 0, 1);

	public XIVDialogBGResizableVertical(LayoutManager layout, JList l, JScrollPane scroller) {
		super(layout);
		this.unit= XIVImages.dialogTL.getWidth(null);
		setOpaque(false);

		this.scroller= scroller;
		list= l;
		// The scroll pane must not be null here. The listener stays on that scroll bar model for
		// the life of the model, and each change it reports triggers a repaint of this panel.
		scroller.getVerticalScrollBar().getModel().addChangeListener(new BoundedChangeListener());
	}

	@Override
	public Insets getInsets() {
		return super.getInsets();
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	/**
	 * Takes effect on the next paint; the new insets are used directly in drawBackground, so they
	 * must not be null.
	 */
	public void setBackgroundPaintInsets(Insets insets) {
		backgroundPaintInsets= insets;
	}

	private void processImage(Graphics2D imageGraphics) {
		int firstVisibleIndex= list.getFirstVisibleIndex();
		int lastVisibleIndex= list.getLastVisibleIndex();
		int delta= lastVisibleIndex-firstVisibleIndex;
        if (firstVisibleIndex > 0  && delta > 0) {
        	Rectangle cellBounds= list.getCellBounds(firstVisibleIndex, firstVisibleIndex);
        	Point toLocalPoint= SwingUtilities.convertPoint(
        			list, new Point(cellBounds.x, (cellBounds.y+cellBounds.height)), this);
            applyGradient(imageGraphics, new Point(), toLocalPoint);
        } else {
            applyGradient(imageGraphics, new Point(), new Point(0,20));
        }
        if ( lastVisibleIndex < list.getModel().getSize()-1 && delta > 0) {
        }
	}

	private void applyGradient(Graphics2D imageGraphics,
			Point fromLocalPoint, Point toLocalPoint) {
		 GradientPaint painter = 
			      new GradientPaint(fromLocalPoint.x, fromLocalPoint.y, 
			        new Color(0.0f, 0.0f, 0.0f, 1.0f),
			        toLocalPoint.x, toLocalPoint.y,
			        new Color(0.0f, 0.0f, 0.0f, 0.0f));
			  imageGraphics.setComposite(AlphaComposite.DstOut);
			  imageGraphics.setPaint(painter);
			  imageGraphics.fill(new Rectangle2D.Double(
		      fromLocalPoint.x,  fromLocalPoint.x, 
		      getSize().width, toLocalPoint.y));
	}

	/**
	 * Translating by minus the clip origin maps panel coordinates onto the image: with a clip
	 * starting at (10, 30), a point drawn at (10, 30) lands on image pixel (0, 0). Copying the
	 * clip also keeps drawing inside the area being repainted.
	 */
	private Graphics2D createImageGraphics(Graphics g, Rectangle clipBounds,
			BufferedImage bi) {
		Graphics2D imageGraphics= bi.createGraphics();
		imageGraphics.translate(-clipBounds.x, -clipBounds.y);
	    // Make sure it is clipped to the same as the graphics we were 
	    // given.
		imageGraphics.setClip(g.getClip());
		return imageGraphics;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The offscreen image covers only the clip rectangle, not the whole panel.
		Rectangle clipBounds = g.getClipBounds();
		BufferedImage bi = new BufferedImage((int)clipBounds.getWidth(), (int)clipBounds.getHeight(), 
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D imageGraphics= createImageGraphics(g, clipBounds, bi);

		drawBackground(imageGraphics);
		// The image graphics are disposed once the background is drawn. Drawing the image at the
		// clip origin then undoes the earlier translation, so it lands back in place on the panel.
		imageGraphics.dispose();

		g.drawImage(bi, clipBounds.x, clipBounds.y, this);
	}


	/**
	 * On a 300x400 panel with the default insets, centerWidth is 291 and centerHeight is 400,
	 * giving a rectangle at (8, 58) of size 291x342.
	 */
	private void drawBackground(Graphics g) {
		Dimension size= getSize();
		Insets insets= backgroundPaintInsets;
		int centerHeight= size.height-insets.top-insets.bottom;
		int centerWidth= size.width-insets.left-insets.right;
		Rectangle bounds= new Rectangle(
				insets.left,  // x
				insets.top+58, // y
				centerWidth, // width 
				centerHeight-58); // height
		
		ViewUtils.drawNineSlices(XIVImages.targetComboBG, 
				bounds, 
				g, 	
				this);
	}
	
	/**
	 * Demo: a scroll pane holding ten list items, placed inside this panel with empty borders;
	 * closing the window ends the process with status 1.
	 */
	public static void main(String args[]) {

		JFrame f = new JFrame();
		JPanel p = new JPanel(new BorderLayout());

		Dimension preferredSize= new Dimension(200, 200);
		JList list= new JList(new DefaultListModel());
		JScrollPane scroller= new JScrollPane(list);
		for (int i = 0; i < 10; i++) {
			((DefaultListModel)list.getModel()).addElement(" index " +i);
		}
		p.setBorder(BorderFactory.createEmptyBorder(10, 40, 50, 11));
		XIVDialogBGResizableVertical xiv = new XIVDialogBGResizableVertical(new BorderLayout(), list, scroller);
		xiv.setOpaque(false);
		xiv.setMinimumSize(preferredSize);
		xiv.setMaximumSize(preferredSize);
		p.add(xiv);

		xiv.add(scroller);
		
		xiv.setBorder(BorderFactory.createEmptyBorder(100, 40, 50, 11));
		p.setBackground(XIVImages.dialogBG);

		f.setContentPane(p);

		f.setVisible(true);
		f.pack();

		//Close the application when the window is close.  
		f.addWindowListener(new WindowAdapter() {  
			public void windowClosing(WindowEvent e) {  
				System.exit( 1 );  
			}  
		});

	}

	/**
	 * Inner, not static, so it can repaint the enclosing panel. Any change to the model's value,
	 * extent or range causes a full repaint, and events from sources other than a
	 * BoundedRangeModel are ignored.
	 */
	class BoundedChangeListener implements ChangeListener {

	    /**
	     * Notifies this listener of the event.
	     * 
	     * @param changeEvent a <code>ChangeEvent</code> object
	     */
	    public void stateChanged(ChangeEvent changeEvent) {
	      Object source = changeEvent.getSource();

	      if (source instanceof BoundedRangeModel) {
	        BoundedRangeModel aModel = (BoundedRangeModel)source;
	        repaint();
	      }
	    }
	  }

}
