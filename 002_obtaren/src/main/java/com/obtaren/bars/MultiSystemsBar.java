/*
 * Swing panel that paints one status bar per system and shows tooltip text for the bar under the
 * mouse pointer. paintSystem fills a rectangle in the given status colour and draws three image
 * pieces over it. It also adds a hit area, whose ID is the system index, to the shared areas
 * vector. mouseMove checks those areas to pick the active one. When the active area changes, it
 * builds the text from SystemsManager data and repaints. isSystemRedState marks a system as red
 * because of its status or because it has uncleared critical events.
 */
package com.obtaren.bars;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.common.XIVComponents.Drawing.AreaUtils;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVStatus.SystemStatus;
import com.obtaren.manager.SystemsManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * <p>Class which represents Multi Systems status bar in Portal.</p>
 * 
 */
public class MultiSystemsBar extends JPanel {
    private static final long serialVersionUID = 10L;

    private int leftWidth = XIVMachineLayout.barLeftWidth;
    private int leftHeight = XIVMachineLayout.barLeftHeight;
    private int internalGapY = 7;

    /**
     * Bar piece sizes come from the first image of XIVImages.barMultiSys, so that image must be
     * loaded before a panel is created.
     */
    private int systemWidth = XIVImages.barMultiSys[0].getWidth(null);
    private int systemHeight = XIVImages.barMultiSys[0].getHeight(null);
    private int systemMiddle = 0;
    private int systemLeftGapX = 18;
    private int systemRightGapX = 7;
    private int systemGapX = 0;
    private int systemGapY = 8;

    private int leftImageSize = -1;
    private int mainColor = 0;

    // Shows tool tip text of the status bar.
    private String text = "";


    /**
     * Hit areas are appended by paintSystem in painting order, and mouseMove checks them by
     * position; the vector starts with room for 20 and grows by 5.
     */
    Vector<XIVComponentArea> areas = new Vector<XIVComponentArea>(20,5);
    XIVComponentArea area;

    /**
     * Index into areas of the bar under the pointer, or -1 when the pointer is over none.
     */
    int activeArea = -1; // None

    private boolean mouseExit(int x, int y) {

        // Only the active index is reset here; the tooltip text keeps its last value.
        activeArea = -1;
        this.repaint();
        return true;
    }

    private boolean mouseDown(int x, int y) {
        return true;
    }

    public boolean mouseMove(int x, int y) {
        int last = activeArea;

        activeArea = -1;
        // The loop runs backwards without stopping, so when areas overlap the lowest index wins:
        // if areas 3 and 0 both contain the point, i=3 sets 3 and then i=0 sets 0.
        for( int i = areas.size()-1; i >= 0; i-- ) {
            area = areas.elementAt( i );
            if( area.inside( x, y ) )
                activeArea = i;
        }

        // Text and repaint are refreshed only when the active bar changes, not on every mouse
        // move.
        if( activeArea != last ) {
            if( activeArea < 0 )
                text="";
            else {
                area = areas.elementAt( activeArea );
                // The area ID was set from the system index in paintSystem, so parsing it gets
                // that index back.
                text = getSystemTooltip(Integer.parseInt(area.getID()));
            }
            this.repaint();
        }
        return true;
    }


    /**
     * Underscores in the status become spaces, so "A_B" is shown as "A B".
     */
    private String getSystemTooltip(int systemIndex) {
        return SystemsManager.getInstance().getSystem(systemIndex).getMachineName() + " - " +
                          SystemsManager.getInstance().getSystem(systemIndex).getSystemStatus().replaceAll("_", " ");
    }

    private int paintSystem(Graphics g, int index, int systemIndex, Color status, boolean leftSide) {
        int leftX = 0;
        // leftSide defines the leftmost system
        if (leftSide) {
            //  the first system goes from left
            leftX = systemLeftGapX + index * (systemGapX + 2 * systemWidth + systemMiddle);
        } else {
            //  the first system goes from right
            leftX = this.getWidth() - systemRightGapX - index * (systemGapX + 2 * systemWidth + systemMiddle);
        }
        // topY does not depend on index, so every system is drawn on the same row.
        int topY = 0 + XIVLayout.barVGap + internalGapY + systemGapY;
        // set the area on which the status bar is painted
        try {
            // If building the area throws, the error is ignored and the bar is still painted, but
            // it gets no hover area.
            String componentID = systemIndex + "";
            String s = "rect," + leftX + "," + topY + "," + (leftX + 2 * systemWidth + systemMiddle) + "," + (topY + systemHeight);
            area = AreaUtils.getShape(s);
            area.setType("multiSystem");
            area.setID(componentID);
            area.setStrArg(1, systemIndex + "");
            areas.addElement(area); // area is area of current status bar

        } catch (Exception e) {
        }
        // draw the multi bar system
        // rectangle for status bars
        g.setColor(status);
        g.fillRect(leftX, topY, 2 * systemWidth + systemMiddle, systemHeight);
        // the three color icons inside systems
        g.drawImage(XIVImages.barMultiSys[0], leftX, topY, this); //left part
        // The middle image is stretched to systemMiddle pixels wide, so with systemMiddle 0 it
        // takes no width.
        g.drawImage(XIVImages.barMultiSys[1], leftX + systemWidth, topY, systemMiddle, systemHeight, this); //middle part
        g.drawImage(XIVImages.barMultiSys[2], leftX + systemWidth + systemMiddle, topY, this); //right part
        // horizontal center of the painted system
        return leftX + systemWidth + systemMiddle / 2;

    }

    /**
     * A system is red when its status equals STATUS[2] or STATUS[3], or when any uncleared event
     * has severity "Critical"; an empty event table means not red.
     */
    private boolean isSystemRedState(int systemIndex) {
         boolean systemSupportPhase10 = SystemsManager.getInstance().getSystem(systemIndex).support10_0; 
         String systemStatus = SystemsManager.getInstance().getSystem(systemIndex).getSystemStatus();
         // Statuses 2 and 3 (data unavailable, non redundant) always count as red.
         if(SystemStatus.STATUS[2].equals(systemStatus)) { 
             return true;
         } else if(SystemStatus.STATUS[3].equals(systemStatus)) {
             return true;
         } else {
            if (SystemsManager.getInstance().getSystem(systemIndex).getUnclearEvents().getSize() == 0) {
                return false;
            }
            for (int i = 0; i < SystemsManager.getInstance().getSystem(systemIndex).getUnclearEvents().getSize(); i++) {
                Vector oneUnclearedEvent = (Vector) SystemsManager.getInstance().getSystem(systemIndex).getUnclearEvents().getS_objectTable().get(i);
                // Each event row is a Vector whose element 2 is read as the severity string.
                String eventSeverity = (String) oneUnclearedEvent.get(2);
                if (eventSeverity.equals("Critical")) {
                    return true;
                }
            }
         }
         return false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The cast is needed to set the anti-aliasing hints before the default panel painting
        // runs.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(XIVImages.aAliasT);
        super.paintComponent(g2d);
    }
}
