/*
 * A Swing label that can draw a required-field mark and can show its tooltip only over part of its
 * text. The mouse-motion listener drives both: it sets the tooltip depending on whether the
 * pointer lies inside the character range given to configureBoundedToolTip, and sets an override
 * text while the pointer is over the mark rectangle recorded by the last paint. getToolTipText and
 * getToolTipLocation check that override first, so the mark's tooltip wins over the bounded one.
 */
package com.obtaren.common.util;

import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltip.AreasRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

/**
 * {@link JLabel} extension that renders a * mark for a
 * mandatory field.
 */

public class XIVLabel extends JLabel implements XIVTooltipable, AreasRenderer {

	private static final long serialVersionUID = 12L;
	private boolean _isMustField;
	/**
	 * Assigned only while painting a must field, so until the first paint the mark has no hover
	 * area.
	 */
	private Rectangle asteriskRect = null;
	/**
	 * Non-null exactly while the pointer is over the mark.
	 */
	private String overrideTipText = null;
	/**
	 * Character indices into the label text; -1 means unset.
	 */
	private int _startToolTipLocation;
	private int _endToolTipLocation;
	private String _toolTipText;
	private Rectangle _toolTipBounds;
	
	/**
	 * Creates a label that is not a must field.
	 */
	public XIVLabel() {
		this(false);
	}

	/**
	 * 
	 * @param isMustField whether the must field mark is drawn
	 */
	public XIVLabel(boolean isMustField) {
		super();

		_isMustField = isMustField;
		_startToolTipLocation = -1;
		_endToolTipLocation = -1;
		_toolTipText = null;
		_toolTipBounds = null;
		
		addMouseMotionListener(new MouseAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				// The validity check is repeated because the text may have shrunk since
				// configureBoundedToolTip ran.
				if (_toolTipBounds != null && isBoundedToolTipValid())
				{
					handleMouseMoved(e);
				}
				
				if (asteriskRect != null && asteriskRect.contains(e.getPoint()))
				{
					overrideTipText = Constants.REQUIRED_FIELD;
				}
				else
				{
					overrideTipText = null;
				}
			}
		});
	}

	private void handleMouseMoved(MouseEvent e)
	{
		FontMetrics fm = getFontMetrics(getFont());
		// Offsets are recomputed from the current font and text on each move; e.g. text "Pool
		// name" with range 5 to 9 spans from the width of "Pool " to the width of "Pool name".
		int startLoc = SwingUtilities.computeStringWidth(fm, getText().substring(0, _startToolTipLocation));
		int endLoc = SwingUtilities.computeStringWidth(fm, getText().substring(0, _endToolTipLocation));

		int x = e.getX();
		if (x >= startLoc && x <= endLoc)
		{
			setToolTipText(_toolTipText);
		}
		else
		{
			setToolTipText("");
		}
	}
	
	/**
	 * Call after setText, because widths come from the current text; startLocation must not exceed
	 * endLocation or substring throws. If the arguments fail validation, the previous
	 * _toolTipBounds is kept.
	 */
	public void configureBoundedToolTip(int startLocation, int endLocation, String toolTipText)
	{
		_startToolTipLocation = startLocation;
		_endToolTipLocation = endLocation;
		_toolTipText = toolTipText;
		
		if (isBoundedToolTipValid())
		{
			FontMetrics fm = getFontMetrics(getFont());
			
			int startX = SwingUtilities.computeStringWidth(fm, getText().substring(0, _startToolTipLocation));
			int width = SwingUtilities.computeStringWidth(fm, getText().substring(_startToolTipLocation, _endToolTipLocation));
			
			// The height comes from the visible rectangle, which is zero before the label is laid
			// out.
			_toolTipBounds = new Rectangle(startX, 0, width, (int)getVisibleRect().getHeight());
		}
	}

	private boolean isBoundedToolTipValid()
	{
		// An end past the text length is rejected, but start greater than end is not checked.
		return (_toolTipText != null && _startToolTipLocation > -1 && _endToolTipLocation > -1 && getText().length() >= _endToolTipLocation);
	}
	
	/**
	 * if mustField, Draw *
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Hints are set before super.paintComponent so the label text is drawn with them.
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		super.paintComponent(g);
		if (_isMustField) {
			// Drawn after the text so the mark sits on top; the returned rectangle feeds the hover
			// test.
			asteriskRect = StorageUtil.drawMustField(g, this.getWidth());
		}
	}

	public String getToolTipText(){
		if (overrideTipText != null){
			return overrideTipText;
		}
        return super.getToolTipText();
    }

	public JToolTip createToolTip(){
		return XIVToolTip.createToolTip(this);
    }

	public Point getToolTipLocation(MouseEvent event){
		if (overrideTipText != null)
			return new Point(asteriskRect.x - asteriskRect.width, this.getHeight());
		return XIVToolTip.getTooltipLocation(event, this);
	}

	@Override
	public int areaIndexAtPoint(Point p) {
		// The whole label counts as a single area.
		return 0;
	}

	@Override
	public Rectangle getAreaBoundsByPoint(Point p) {
		// Falls back to the visible rectangle when no bounded tooltip has been computed.
		return (_toolTipBounds == null ? getVisibleRect() : _toolTipBounds);
	}

	public void setMustField(boolean isMustField) {
		// Takes effect on the next paint; no repaint is requested here.
		_isMustField = isMustField;
	}

}
