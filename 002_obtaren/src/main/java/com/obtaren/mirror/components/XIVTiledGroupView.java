/*
 * Draws a titled frame around a group of tiled machine views and places those views inside it with
 * a TilesLayout. The constructor adds each given view as a Swing child and keeps the same list,
 * which both getters return, so the list order and the child order match. Painting goes through
 * paintGroupBorder, which builds the frame from corner, fade and one-pixel images and writes the
 * group ID as the title. A single right click opens a popup whose actions work on a selection
 * holding just this group.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.Selection;
import com.obtaren.mirror.TilesLayout;
import com.obtaren.mirror.XIVTileable;
import com.obtaren.mirror.XIVTilesContainer;
import com.obtaren.stage.components.AbstractLayerComponent;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.PopupMenuListener;

public class XIVTiledGroupView extends AbstractLayerComponent implements XIVTiledLayerComponent,  XIVTilesContainer {

	/**
	 * One shared point is returned as the offset to the base center, so every caller gets the same
	 * object.
	 */
	Point center15 = new Point(15,15);
	private static final Image titledPanelBL = XIVImages.titledPanelBL;
	private static final Image titledPanelBR = XIVImages.titledPanelBR ;
	private static final Image titledPanelOnePixel = XIVImages.titledPanelOnePixel;
	private static final Image titledPanelTL = XIVImages.titledPanelTL ;
	private static final Image titledPanelAlphaLeft = XIVImages.titledPanelAlphaLeft;
	private static final Image titledPanelAlphaRight = XIVImages.titledPanelAlphaRight;
	private static final Image titledPanelTR =  XIVImages.titledPanelTR;
	/**
	 * Image sizes are read once when the class loads and drive every border position computed in
	 * paintGroupBorder.
	 */
	private static int topLeftWidth = titledPanelTL.getWidth(null);
	private static int topRightWidth =titledPanelTR.getWidth(null);
	private static int leftFadeWidth = titledPanelAlphaLeft.getWidth(null);
	private static int topLeftHeight = titledPanelTL.getHeight(null);
	private static int rightFadeWidth = titledPanelAlphaRight.getWidth(null);
	private static int bottomLeftHeight = titledPanelBL.getHeight(null);
	private static int onePixelHeight = titledPanelOnePixel.getHeight(null);
	private static int onePixelWidth = titledPanelOnePixel.getWidth(null);
	
	private static Color defaultTitleColor = new Color(96,97,98);
	private static Font deafultTitleFont = XIVFonts.font1_italic_5;
	private String title;
	private Color titleColor=defaultTitleColor;
	private Font titleFont = deafultTitleFont;
	
	/**
	 * Same list that was passed to the constructor, in the order its views were added as children.
	 */
	private List<? extends XIVTiledLayerComponent> comps;
	
	
	private static final long serialVersionUID = 1L;
	
	public XIVTiledGroupView(String id,List<XIVTiledMachineView> groupElements){
		super(id);
		setBackground(Color.red);
		comps = groupElements;
		for(XIVTiledMachineView xivTiledLayerComponent:groupElements) {
			add(xivTiledLayerComponent);
		}
		// The layout is set after the children are added, and TilesLayout is given this container
		// to query when placing tiles.
		setLayout(new TilesLayout(this));
	}
	@Override
	public void doLayout() {
		super.doLayout();
	}
	@Override
	public Point getOffsetToBaseCenter() {
		return center15;
	}

	@Override
	public XIVComponentArea getOverArea() {
		return null;
	}

	@Override
	public void mousePressed(MouseEvent mouseEvent) {
		
	}

	@Override
	public boolean isOver(int x, int y) {
		return true;
	}

	@Override
	public boolean isDraggable(MouseEvent e) {
		return false;
	}

	@Override
	public void paintComponent(Graphics g) {
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(178,178,178));
		
		g.setFont(XIVFonts.font1_bold_11);
		FontMetrics fm = g.getFontMetrics();
		int nameHeight = fm.getAscent()-fm.getDescent(); 
		((Graphics2D)g).setStroke(new BasicStroke(2f));
		// The group ID, not the title field, is the text written into the frame.
		paintGroupBorder(g,this.getID());
	}
	/**
	 * Draws the top row left to right, then the bottom corners and bottom edge, then both side
	 * edges. With assumed sizes of a 10 pixel top-left corner, a 20 pixel left fade and a 50 pixel
	 * title, the right fade starts at x 80. The top line then runs from the end of that fade to
	 * panelWidth minus the top-right width.
	 */
	protected void paintGroupBorder(Graphics g, String title) {
        super.paintComponent(g);
        ViewUtils.enableAntiAliasing((java.awt.Graphics2D)g);
        g.setColor(titleColor);
        g.setFont(titleFont);
        int panelWidth = getWidth();
		int panelHeight = getHeight();
        // The frame starts 9 pixels down from the component edge.
        int yOffset = 9;
        g.drawImage(titledPanelTL,0, yOffset,null);
        g.drawImage(titledPanelAlphaLeft,topLeftWidth,yOffset,null);
        // The text is centered on the middle of the top-left corner image, then drawn 2 pixels
        // lower.
        int textY = ViewUtils.getVerticalYForTextCenter(yOffset+(topLeftHeight/2), g.getFontMetrics());
        g.drawString(title, topLeftWidth+leftFadeWidth, textY+2);
        int widthAfterString = topLeftWidth+leftFadeWidth+g.getFontMetrics().stringWidth(title);
        g.drawImage(titledPanelAlphaRight, widthAfterString, yOffset,null);
        int lineStartX = widthAfterString+rightFadeWidth;
        int topRightX = panelWidth-topRightWidth;
        Rectangle bounds = new Rectangle( lineStartX, yOffset, topRightX-lineStartX, onePixelHeight);
        // Only a center slice is passed, so the one-pixel image is stretched across the whole gap
        // as a line.
        ViewUtils.drawLeftCenterRightSlices(null,titledPanelOnePixel, null, bounds,g,null);
        g.drawImage(titledPanelTR,topRightX,yOffset,null);
        int buttomY = panelHeight-bottomLeftHeight;
        g.drawImage(titledPanelBL,0,buttomY,null);
        g.drawImage(titledPanelBR,topRightX,buttomY,null);
        // The bottom edge uses the last onePixelHeight rows and spans from the left corner width
        // to the start of the right corners.
        bounds = new Rectangle( topLeftWidth, panelHeight-onePixelHeight, topRightX-topLeftWidth, onePixelHeight);
        ViewUtils.drawLeftCenterRightSlices(null,titledPanelOnePixel, null, bounds,g,null);
        // Side edges fill the height between the bottom of the top-left corner and the top of the
        // bottom-left corner.
        int verticalLineHeight = buttomY-(yOffset+topLeftHeight);
        bounds = new Rectangle(0,yOffset+topLeftHeight,onePixelWidth,verticalLineHeight);
        ViewUtils.drawLeftCenterRightSlices(null,titledPanelOnePixel, null, bounds,g,null);
        bounds = new Rectangle(panelWidth-onePixelWidth,yOffset+topLeftHeight,onePixelWidth,verticalLineHeight);
        ViewUtils.drawLeftCenterRightSlices(null,titledPanelOnePixel, null, bounds,g,null);
    }


	
	@Override
	public LayerComponent getDragComponent(MouseEvent mouseEvtLocal) {
		return null;
	}

	@Override
	public int getPreferredHeight(XIVTileable.SizeOption so,int availableWidth) {
		// Invalidating first makes the layout recompute its height from the current children; the
		// size option and the available width are not used.
		invalidate();
        return (int)((TilesLayout)getLayout()).preferredLayoutSize(this).getHeight();
	}

	@Override
	public List<? extends LayerComponent> getChildLayerComponents() {
		return comps;
	}

	@Override
	public List<? extends XIVTiledLayerComponent> getTileComponents() {
		return comps;
	}

	@Override
	public boolean isTopLevel() {
		return false;
	}

	@Override
	public void setSizeOption(XIVTileable.SizeOption so) {
		
	}
	@Override
	public void mouseClicked(MouseEvent e){
		// Only a single right-button click opens the menu, and it appears at the click
		// coordinates.
		if (e.getButton()==MouseEvent.BUTTON3&&e.getClickCount()==1){
			showPopup(this,e,getActions(),null);
		}
	}
	@Override
	public List<Action> getActions(){
		// The selection holds only this group's ID. The basic machine actions therefore get a null
		// system, and the group actions work on the first group the selection returns.
		Selection selection = new Selection();
		selection.addGroup(this.getID());
		List<Action> actions = XIVBasicMachineView.getBasicMachineViewActions(null, selection);
		SystemGroup selectedGroup = selection.getSelectedGroups().iterator().next();
		GroupView.addGroupActions(actions, selectedGroup, selection);
		return actions;
      
	}
	public void showPopup(Component invoker, MouseEvent e, List<Action> actions, PopupMenuListener pListener){
		XIVPopUpMenusDynamicObject popup = new XIVPopUpMenusDynamicObject(actions, pListener);
		popup.show(invoker,e.getX(),e.getY());
	}
}
