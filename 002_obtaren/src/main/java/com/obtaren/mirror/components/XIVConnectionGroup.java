package com.obtaren.mirror.components;

import com.obtaren.stage.AbstractStage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Several connections between the same two machines, drawn as one line labelled with the number of
 * members.
 */
public class XIVConnectionGroup extends XIVConnection {
   private static final long serialVersionUID = 1L;
   List<XIVConnection> connections;
   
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
      g.setColor(Color.black);
      // Draws the member count, e.g. "3" for three connections, 10 pixels below numPoint.
      g.drawString(Integer.toString(connections.size()), numPoint.x, numPoint.y + 10);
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
