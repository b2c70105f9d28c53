/*
 * Draws one selectable time cell and toggles its selection on each mouse click. It reports the new
 * state to an optional GroupTimeItems as its own index, or -1 when deselected. When the cell is
 * selected, painting first lays a nine-piece image frame around the edges. It then draws a gray
 * outline and a filled interior whose colour depends on selection, and finally the label. Labels
 * starting with a digit get a small "00" with a line under it beside the text; other labels are
 * centred horizontally.
 */
package com.obtaren.event.destinations;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class TimeItemPanel extends JPanel
{
    private static final long serialVersionUID = 12L;
 
    /**
     * The width of the top-left corner image is used as the corner size both across and down for
     * every frame piece.
     */
    private int unit = XIVImages.dialogTimeItemTL.getWidth(null);
    private int externalGap = 1;
    private int middleWidth;
    private int middleHeight;

    GroupTimeItems groupedTimeItems;
    
	String time;
    int index;
	boolean isSelected = false;

	public TimeItemPanel(String time) {
		// With no group and index -1, a click only flips this panel's own state.
		this(time, null, -1);
	}
	
    public TimeItemPanel(String time, GroupTimeItems group, int index)
    {
    	this.groupedTimeItems = group;
        this.time = time;
        this.index = index;
        this.initialize();
    }
    
    private void initialize() {
    	this.setOpaque(false);
    	this.setBackground(XIVImages.transparentBG);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
				// The state flips before the group is told, so the group receives index on
				// selection and -1 on deselection.
				isSelected = !isSelected;
				if (groupedTimeItems != null) 
					groupedTimeItems.updateSelected(isSelected ? index : -1);
				repaint();
			}
		});
    }
    
    public boolean isSelected() {
    	return this.isSelected;
    }

    /**
     * Does not repaint; a caller changing the state must trigger repaint itself.
     */
    public void setSelected(boolean isSelected) {
    	this.isSelected = isSelected;
    }

    @Override
    public void paintComponent(Graphics g){
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHints(XIVPreloadImages.aAliasT);
        super.paintComponent(g2d);

        if (isSelected()) {
        	// The edge pieces stretch to fill the space between corners; for example, width 60
        	// with unit 4 gives middleWidth 52, so the top-right corner starts at x 56.
        	middleWidth = this.getWidth() - 2*unit;
            middleHeight = this.getHeight() - 2*unit;
	        g.drawImage(XIVImages.dialogTimeItemTL, 0, 0, this);
	        g.drawImage(XIVImages.dialogTimeItemTM, unit, 0, middleWidth, unit, this);
	        g.drawImage(XIVImages.dialogTimeItemTR, unit + middleWidth, 0, this);
	        
	        g.drawImage(XIVImages.dialogTimeItemML, 0, unit, unit, middleHeight, this);
	        g.drawImage(XIVImages.dialogTimeItemMR, unit + middleWidth, unit, unit, middleHeight, this);
	        
	        g.drawImage(XIVImages.dialogTimeItemBL, 0, unit + middleHeight, this);
	        g.drawImage(XIVImages.dialogTimeItemBM, unit, unit + middleHeight, middleWidth, unit, this);
	        g.drawImage(XIVImages.dialogTimeItemBR, unit + middleWidth, unit + middleHeight, this);
        }
        
        g.setColor(Color.gray);
        // With externalGap 1 the outline starts at (2,2) and is getWidth()-5 wide; drawRect covers
        // width+1 pixels, so for width 60 it spans x 2 to 57, and the fill below spans x 3 to 56
        // inside it.
        g.drawRect(externalGap + 1, externalGap + 1, this.getWidth()-(1+2*(externalGap+1)), this.getHeight()-(1+2*(externalGap+1)));
        g.setColor(isSelected() ? XIVImages.dialogSelectedBG : XIVImages.portalColor);
        g.fillRect(externalGap + 2, externalGap + 2, this.getWidth()-2*(externalGap+2), this.getHeight()-2*(externalGap+2));

        g.setColor(Color.black);
        g.setFont(XIVImages.dialogFontSmall);

        // charAt(0) throws on an empty time string.
        if (Character.isDigit(time.charAt(0))) {
	        g.drawString(time, externalGap + 6, externalGap + 16);
	        g.setFont(XIVImages.dialogFontSmallest);
	        g.drawString("00", externalGap + 21, externalGap + 12);
	        g.drawLine(externalGap + 21, externalGap + 13, externalGap + 29, externalGap + 13);
        }
        else {
        	// Centred using the small font's metrics, the same font the string is drawn with.
        	int textWidth = g.getFontMetrics(XIVImages.dialogFontSmall).stringWidth(time);
        	g.drawString(time, (this.getWidth() - textWidth) / 2, externalGap + 16);
        }
    }
}
