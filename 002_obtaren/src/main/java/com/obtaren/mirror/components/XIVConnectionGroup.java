package com.obtaren.mirror.components;

import com.obtaren.common.util.ViewUtils;
import com.obtaren.stage.AbstractStage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Several connections between the same two machines, drawn as one line labelled with the number of
 * members in one status, in that status's colour.
 */
public class XIVConnectionGroup extends XIVConnection {
   private static final long serialVersionUID = 1L;
   List<XIVConnection> connections;

   /** Diameter of the number circle on the small group images, and on the others. */
   private static final int SMALL_CIRCLE_DIAMETER = 14;
   private static final int BIG_CIRCLE_DIAMETER = 20;
   
   public XIVConnectionGroup(String firstMachineName, String secondMachineName, AbstractStage parentComp)
   {
      super(firstMachineName, secondMachineName, parentComp, "FC");
      connections = new ArrayList<XIVConnection>();
   }
   
   public void addConnection(XIVConnection conn)
   {
      connections.add(conn);
   }
   
   /**
    * The group is zoomable if any one member is.
    */
   @Override
   protected boolean isZoomable() {
      for (XIVConnection conn : connections)
      {
         if (conn.isZoomable())
         {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Empty only when every member is empty; a group with no members counts as empty.
    */
   @Override
   public boolean isEmpty() {
      for (XIVConnection conn : connections)
      {
         if (!conn.isEmpty())
         {
            return false;
         }
      }
      return true;
   }

   /**
    * True only when every member is multipath; with no members this returns true, and so does
    * isMirroringPossible.
    */
   @Override
   public boolean isMultiPath() {
      for (XIVConnection conn : connections)
      {
         if (!conn.isMultiPath())
         {
            return false;
         }
      }
      return true;
   }

   @Override
   public boolean isMirroringPossible() {
      for (XIVConnection conn : connections)
      {
         if (!conn.isMirroringPossible())
         {
            return false;
         }
      }
      return true;
   }
   
   @Override
   protected void drawNumber(Point numPoint, Graphics g, boolean isOver, short counterToDraw)
   {
      // Draws the number of members in the status at counterToDraw, if any, in a circle of that
      // status's colour.
      int[] counter = countConnectionsStatus(connections);
      if (counter[counterToDraw] > 0)
      {
         paintConnectionNumber((Graphics2D) g, numPoint, counterToDraw, false, counter[counterToDraw]);
      }
   }

   /**
    * Counts the connections by the status they are drawn in: [0] multipath, [1] mirroring
    * possible (not multipath), [2] mirroring impossible.
    */
   public static int[] countConnectionsStatus(List<XIVConnection> connections)
   {
      int[] counter = new int[3];
      for (XIVConnection conn : connections)
      {
         if (conn.isMultiPath())
         {
            counter[0]++;
         }
         else if (conn.isMirroringPossible())
         {
            counter[1]++;
         }
         else
         {
            counter[2]++;
         }
      }
      return counter;
   }

   /**
    * Paints num in a circle centred on numPoint, filled with the colour the connections of the
    * status at counterIndex are drawn in (0 multipath, 1 possible, 2 impossible).
    *
    * @return the bounds of the circle
    */
   public static Rectangle paintConnectionNumber(Graphics2D g, Point numPoint, short counterIndex, boolean isSmallCircle, int num)
   {
      Color[] colors = counterIndex == 0 ? multipath_thick : (counterIndex == 1 ? green_thick : red_thick);
      int diameter = isSmallCircle ? SMALL_CIRCLE_DIAMETER : BIG_CIRCLE_DIAMETER;
      Rectangle circle = new Rectangle(numPoint.x - diameter / 2, numPoint.y - diameter / 2, diameter, diameter);
      ViewUtils.enableAntiAliasing(g);
      // The middle of the band is its solid core.
      g.setColor(colors[colors.length / 2]);
      g.fillOval(circle.x, circle.y, circle.width, circle.height);
      String text = Integer.toString(num);
      FontMetrics metrics = g.getFontMetrics();
      g.setColor(Color.white);
      g.drawString(text, numPoint.x - metrics.stringWidth(text) / 2, numPoint.y + (metrics.getAscent() - metrics.getDescent()) / 2);
      return circle;
   }

   /**
    * The group offers no menu, ignores clicks and sets no hover cursor.
    */
   @Override
   public List<Action> getActions() {
      return null;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
      return;
   }

   @Override
   public Cursor getOverCursor(Point p) {
      return null;
   }
}
