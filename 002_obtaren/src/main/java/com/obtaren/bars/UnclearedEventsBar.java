/*
 * Draws a bar that shows the number of uncleared events for the current system, and opens the
 * events view when clicked. It paints a left cap, a stretched middle slice and a right cap, which
 * switches to a hover image while the pointer is over the bar, then draws the count in white over
 * a shadow copy placed one pixel higher. Mouse enter and exit set mouseIsOver and repaint, and the
 * same flag also selects the hand cursor.
 */
package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class UnclearedEventsBar extends JPanel {
	private static final long serialVersionUID = 12L;

  private int leftWidth = XIVPreloadImages.barEventsColors[0].getWidth(null),
              leftHeight = XIVPreloadImages.barEventsColors[0].getHeight(null),
              rightWidth = XIVPreloadImages.barEventsColors[2].getWidth(null);
  private int internalGapY = 0;

  private boolean mouseIsOver = false;

  public UnclearedEventsBar() {
    super();
    initialize();
  }

  private void initialize() {
    addMouseListener(new MouseAdapter() {
      @Override
	public void mouseEntered(MouseEvent e) {
        super.mouseEntered(e);
        mouseIsOver = true;
        repaint();
      }

      @Override
	public void mouseExited(MouseEvent e) {
        super.mouseExited(e);
        mouseIsOver = false;
        repaint();
      }

      @Override
	public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        // The uncleared filter is applied on every click, even when the events frame is already
        // visible and no switch follows.
        XIVDesktop.getInstance().getCurrentEventsFrame().filterUnclearedEvents();

        if (XIVDesktop.getInstance().getCurrentFrameVisible() == XIVLayout.EVENTS_FRAME)
          return;
        // The wait cursor is restored in the finally block, so a failing frame switch cannot leave
        // it in place.
        XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
        try
        {
          XIVPortal.switchToFrame(XIVLayout.EVENTS_FRAME);
        }
        finally
        {
          XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
        }
      }
    });
  }

  @Override
protected void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
    super.paintComponent(g2d);
    String currentMachine = XIVState.getCurrentSystem().getSysConfig().getMachineName();
    String noOfUnclearedEvents = Integer.toString(SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(currentMachine));

    //Start drawing to the left of the right-most edge
    int rightShift = 0;
    // The count's width in the bar font determines how far the bar shifts right.
    FontMetrics fonts = g.getFontMetrics(XIVImages.barEventsFont);
    int textSize = fonts.stringWidth(noOfUnclearedEvents);

    //Shift the bar right for short counts, by at most 13 pixels
    int moreShift = Math.min(Math.max(28-textSize,0),13);

    g.drawImage(XIVPreloadImages.barEventsColors[0], 13+moreShift-rightShift, 0+internalGapY, this);
    // The middle slice is stretched to fill the space between the left cap, which starts at 13
    // plus the shift, and the right cap at the panel's right edge.
    g.drawImage(XIVPreloadImages.barEventsColors[1], 13+moreShift-rightShift+leftWidth, 0+internalGapY, getWidth()-13-moreShift-leftWidth-rightWidth, leftHeight, this);
    if (!mouseIsOver)
      g.drawImage(XIVPreloadImages.barEventsColors[2], getWidth()-rightWidth-rightShift, 0+internalGapY, this);
    else
      g.drawImage(XIVImages.barEventsOver, getWidth()-rightWidth-rightShift, 0+internalGapY, this);

    // The text starts 16 pixels right of the left cap's start, so it moves with the same shift.
    int x = 29+moreShift-rightShift;
    int y = 14;

    g.setFont(XIVImages.barEventsFont);
    g.setColor(XIVImages.eventsBarShadowColor);
    // The shadow copy goes first, one pixel higher, so the white text drawn next sits on top of
    // it.
    g.drawString(noOfUnclearedEvents, x , y - 1);

    g.setColor(Color.WHITE);
    g.drawString(noOfUnclearedEvents, x, y);
  }

  @Override
public Cursor getCursor() {
    if (mouseIsOver) return XIVPreloadImages.HandCursor;
    else return super.getCursor();
  }
}
