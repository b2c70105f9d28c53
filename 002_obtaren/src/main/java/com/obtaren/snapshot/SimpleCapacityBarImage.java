/*
 * Draws a capacity bar as a Swing icon: a sliced main bar, then a potential bar and a used bar
 * sized by floor percentages of total, their texts, a commit arrow, and last the section arrows
 * for the bars recorded during the pass. Subclasses supply the texts, the image table, the color
 * mapping and the main-text codes. initialize stores the values and percentages. Each paint pass
 * rebuilds the bar bounds, text bounds and barsToDrawList in a fixed order. mouseIsOver reads the
 * bounds from the last pass to set the hovered area, and the next pass uses it to choose hover
 * images and bold fonts.
 */
package com.obtaren.snapshot;

import com.obtaren.XIVImages;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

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
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public abstract class SimpleCapacityBarImage extends ImageIcon{
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(SimpleCapacityBarImage.class);
	
	/**
	 * Start with the first color and non-hover triple; paintUsedBar and paintPotentialBar replace
	 * them from getImages() on every pass.
	 */
	private Image[] usedImages = {XIVImages.poolUsageSnapshotBarColors[0][0][0],
									XIVImages.poolUsageSnapshotBarColors[0][0][1],
									XIVImages.poolUsageSnapshotBarColors[0][0][2]};
	private Image[] potentailImages = {XIVImages.poolUsageSnapshotBarColors[0][0][0],
										XIVImages.poolUsageSnapshotBarColors[0][0][1],
										XIVImages.poolUsageSnapshotBarColors[0][0][2]};

	/**
	 * Height of a bar piece, used by paintBar to center the used and potential bars vertically on
	 * y.
	 */
	private int leftHeight = XIVImages.poolUsageSnapshotBarColors[0][0][0].getHeight(null);
	/**
	 * ACTIVE_USED and ACTIVE_POTENTIAL are also the type stored in each BarDrawData, which
	 * drawSectionsAndBars compares with getAreaId.
	 */
	private static final int ACTIVE_NONE = -1;
	private static final int ACTIVE_USED = 0;
	private static final int ACTIVE_COMMITED = 1;
	private static final int ACTIVE_POTENTIAL = 2;
	/**
	 * Left edge of the main bar and the smallest x allowed for the used and potential texts.
	 */
	private static final int CELL_PADDING = 20;
	// Last bar mouse was over
	private int lastBarActive = ACTIVE_NONE;
	// specify if mouse is hovering the active row or not 
	private boolean activeRow = false;


	/**
	 * Rebuilt on each paint pass and read by mouseIsOver, so they stay null until the first paint
	 * and no area can be hovered before then.
	 */
	private Rectangle mainBarBounds;
	private Rectangle usedBarBounds;
	private Rectangle potentialBarBounds;
	/**
	 * Mutated in place, so values from an earlier pass remain when a pass does not reach the code
	 * that sets them.
	 */
	private Rectangle usedTextBounds = new Rectangle();
	private Rectangle totalTextBounds = new Rectangle();
	private Rectangle potentialTextBounds = new Rectangle();

	protected double total,used,potential;
	// This percentage is rounded down using floor
	protected int usedPercentage,potentialPercentage;
	/**
	 * Main bar width from the last paintMainBar call; paintBar computes its own local width.
	 */
	private int barWidth;
	// Disconnection state gamma
	private final double DISCONNECTED_STATE_GAMMA=0.8f;
	private boolean isSystemInDisconnectedState;


	/**
	 * Cleared at the start of doPaintIcon; paintBar appends one entry per bar, potential before
	 * used, and drawSectionsAndBars walks it in that order.
	 */
	private List<PoolUsageImage.BarDrawData> barsToDrawList= new ArrayList<PoolUsageImage.BarDrawData>();

	/**
	 * Raw color type, mapped through getColorForType; potentailColor is used directly as the first
	 * index into getImages().
	 */
	private int usageColor;
	private int potentailColor;
	
	public SimpleCapacityBarImage(double total, double used, double potential, int usageColor, int potentailColor, boolean isDisconnectedState){
		initialize(total, used, potential, usageColor, potentailColor, isDisconnectedState);
	}

	/**
	 * Reuses the icon for new values; bounds and hover state stay until the next paint pass
	 * rebuilds them.
	 */
	public void update(double total, double used, double potential, int usageColor, int potentailColor, boolean isDisconnectedState) {
		initialize(total, used, potential, usageColor, potentailColor, isDisconnectedState);
	}

	/**
	 * With total 0 or negative, both percentages are set to 0 without calling StorageUtil, so no
	 * division by total happens.
	 */
	private void initialize(double total, double used, double potentail, int usageColor, int potentailColor, boolean isDisconnectedState) {
		this.total = total;
		this.used = used;
		this.potential = potentail;
		this.usageColor = usageColor;
		this.potentailColor = potentailColor;
		usedPercentage = (total <=0)  ? 0 : StorageUtil.getFloorPercentage(used, total);
		potentialPercentage = (total <=0)  ? 0 : StorageUtil.getFloorPercentage(potentail, total);
		isSystemInDisconnectedState=isDisconnectedState;
	}

	/**
	 * Only the class and the three amounts are compared; the colors and the disconnected flag play
	 * no part.
	 */
	@Override
	public boolean equals(Object o){
		if(o==null || o.getClass()!=getClass()){
			return false;
		}else{
			SimpleCapacityBarImage o2poolUsage = (SimpleCapacityBarImage) o;
			if(total!= o2poolUsage.total){
				return false;
			}
			if(used!= o2poolUsage.used){
				return false;
			}
			if(potential!= o2poolUsage.potential){
				return false;
			}
			return true;
		}
	}


	/**
	 * Priority is the floored used percentage, e.g. used 37.9 of total 100 gives 37.
	 */
	public int getPriority(){
		return this.usedPercentage;
	}

	/**
	 * The percentage plays no part here; the result is usageColor passed through the subclass
	 * mapping.
	 */
	private int getColorFromPercentage() {
		return getColorForType(usageColor);
	}
	
	/**
	 * In disconnected state the whole pass is painted into an image the size of the component,
	 * with the caller's rendering hints copied, then drawn at 0,0; x and y are applied inside
	 * doPaintIcon, not at drawImage.
	 */
	@Override
	public void paintIcon(final java.awt.Component c, final java.awt.Graphics g, final int x,final int y) {
		if(isSystemInDisconnectedState) {
			final RenderingHints hints = ((Graphics2D)g).getRenderingHints();
			Image img = ImageProcessing.makeGrayscaleImageFast(
					null, 
					new ImageProcessing.PaintCallbackInterface() {
						@Override
						public int getImageWidth() {
							return c.getSize().width;
						}

						@Override
						public int getImageHeight() {
							return c.getSize().height;
						}

						@Override
						public void doPaint(Graphics2D dstContext) {
							dstContext.setRenderingHints(hints);
							doPaintIcon(c, dstContext, x, y);
						}
					}, 
					DISCONNECTED_STATE_GAMMA, 
					null,
					null);
			
			g.drawImage(img, 0, 0, null);
		}else {
			doPaintIcon(c, g, x, y);
		}
	}
	
	

	/**
	 * The main bar goes first because paintBar and paintTexts read mainBarBounds, and the texts
	 * come after both bars because they read usedBarBounds and potentialBarBounds from this pass.
	 */
	public void doPaintIcon(java.awt.Component c, java.awt.Graphics g, int x,int y) {
		if(!c.isVisible()){
			return;
		}
		ViewUtils.enableAntiAliasing((Graphics2D) g);
		//common
		barsToDrawList.clear();

		paintMainBar(c,g,x,y);
		// Equal values would hide the potential bar under the used bar, so it is skipped.
		// potentialBarBounds is then cleared.
		if(used!=potential){
			paintPotentialBar(c,g,y);
		}else{
			potentialBarBounds=null;
		}
		// The used bar is always painted, even when the potential bar is skipped.
		paintUsedBar(c,g,y);
		paintTexts(c,g,y);
		// Painted after the texts, because shouldPaintMainText reads this pass's text bounds.
		if(shouldPaintMainText()){
			paintCommittedArrow(c, g, y);
		}


		// paint sections
		drawSectionsAndBars((Graphics2D)g);
	}


	/**
	 * Used entries take section images from row 0 and are checked against usedTextBounds;
	 * potential entries take row 1, only when the potential text is shown. An entry for which no
	 * section arrow was drawn is painted again with data.drawBar.
	 */
	private void drawSectionsAndBars(Graphics2D g) {
		for (PoolUsageImage.BarDrawData data : barsToDrawList) {
			boolean barWasDrawn=false;
			if(data.getAreaId()==ACTIVE_USED){
				int topDown=0;
				Image[][] sectionsImages = XIVImages.poolUsageSections[topDown];
				if(usedBarBounds.width>0){
					boolean barWasDrawnNow = PoolUsageImage.drawSectionArrow(g, data, (lastBarActive==ACTIVE_USED), sectionsImages, usedBarBounds, usedTextBounds, PoolUsageImage.arrowHeight, PoolUsageImage.arrowWidth,(topDown==0),mainBarBounds.height,barWasDrawn);
					barWasDrawn |= barWasDrawnNow;
				}
			}
			if(data.getAreaId()==ACTIVE_POTENTIAL && shouldPaintPotentialText()){
				int topDown=1;
				Image[][] sectionsImages = XIVImages.poolUsageSections[topDown];
				if(potentialBarBounds!=null && potentialBarBounds.width>0){
					// A clone is shifted, so potentialBarBounds, which mouseIsOver reads, keeps
					// its painted position.
					Rectangle bounds = (Rectangle) potentialBarBounds.clone();
					bounds.y -= 6;
					boolean barWasDrawnNow =PoolUsageImage.drawSectionArrow(g, data, (lastBarActive==ACTIVE_POTENTIAL), sectionsImages, bounds, potentialTextBounds, PoolUsageImage.arrowHeight, PoolUsageImage.arrowWidth,(topDown==0),mainBarBounds.height,barWasDrawn);
					barWasDrawn |= barWasDrawnNow;
				}
			}
			if(!barWasDrawn){
				data.drawBar(g);
			}
		}
		
	}

	/**
	 * Over index 1 selects the hover image triple when the used bar was last hovered.
	 */
	private void paintUsedBar(java.awt.Component c, java.awt.Graphics g, int y) {
		int usedPercents=usedPercentage;
		int colorIndex = getColorFromPercentage();
		int overIndex=(lastBarActive==ACTIVE_USED)?1:0;
		usedImages=getImages()[colorIndex][overIndex];

		usedBarBounds = paintBar(c, g, y, usedPercents, colorIndex, ACTIVE_USED, usedImages);
	}

	/**
	 * The inner bar is the main bar inset 7 px on each side and vertically centered on y; e.g.
	 * main bar x 20 width 160 gives x 27 width 146. Its width is 0 when total is 0. The first
	 * rectangle from drawPercentageBar is returned, and the call is also recorded for
	 * drawSectionsAndBars.
	 */
	private Rectangle paintBar(java.awt.Component c, java.awt.Graphics g, int y, int percents, int colorIndex, int type, Image[] barImages) {
		int barWidth = (total == 0) ? 0 : mainBarBounds.width - 14;
		int verticalMiddle = y - (leftHeight / 2)+1;
		Rectangle allBarRect = new Rectangle(mainBarBounds.x+7, verticalMiddle, barWidth, leftHeight);

		Boolean[] noStretchMiddle=new Boolean[]{true};
		Rectangle barBounds = ViewUtils.drawPercentageBar((Graphics2D)g,barImages,null,null,allBarRect, percents,0,noStretchMiddle,true, 5)[0];

		barsToDrawList.add(new PoolUsageImage.BarDrawData(type,barImages,null,null,allBarRect, percents,0,noStretchMiddle));
		return barBounds;
	}

	/**
	 * The potential color goes straight to the image table with no getColorForType mapping.
	 */
	private void paintPotentialBar(java.awt.Component c, java.awt.Graphics g, int y) {
		int usedPercents=potentialPercentage;
		int colorIndex = potentailColor;
		int overIndex = (lastBarActive==ACTIVE_POTENTIAL)?1:0;
		potentailImages=getImages()[colorIndex][overIndex];
		
		potentialBarBounds = paintBar(c, g, y, usedPercents, colorIndex, ACTIVE_POTENTIAL, potentailImages);
	}

	/**
	 * x is treated as the cell center: width 2*(x-CELL_PADDING) makes the bar run from
	 * CELL_PADDING to 2x-CELL_PADDING, e.g. x 100 gives 20 to 180.
	 */
	protected void paintMainBar(java.awt.Component c, java.awt.Graphics g, int x, int y) {
		barWidth=2*(x-CELL_PADDING);
		int barHeight = XIVImages.poolUsageMainBar[0].getHeight(null);
		int verticalMiddle = y - barHeight / 2;
		mainBarBounds = new Rectangle(CELL_PADDING, verticalMiddle, barWidth, barHeight);
		//Draw using sliced images
		ViewUtils.drawLeftCenterRightSlices(XIVImages.poolUsageMainBar,mainBarBounds,g,c);

	}

	/**
	 * Row 1 of the bounds arrows, with column 1 when the committed area is hovered; the x offset
	 * of -7 matches commitArrowX in paintTexts.
	 */
	protected void paintCommittedArrow(java.awt.Component c, java.awt.Graphics g, int y) {
		Image arrowImage=XIVImages.poolUsageBoundsArrows[1][0];
		if(lastBarActive==ACTIVE_COMMITED){
			arrowImage=XIVImages.poolUsageBoundsArrows[1][1];
		}
		
		g.drawImage(arrowImage, PoolUsageImage.getBoundsArrowXAtTheEndOfRectangle(mainBarBounds)-7, y-mainBarBounds.height/2+3, null);
	}

	/**
	 * The total and potential texts go below the bar at y+28 and the used text above it at y-19.
	 * Each is right-aligned to its arrow, and the used and potential texts are never placed left
	 * of CELL_PADDING.
	 */
	private void paintTexts(java.awt.Component c, java.awt.Graphics g, int y) {
		int textUpY = y - 19;
		int textDownY = y + 28;

		int commitArrowX=PoolUsageImage.getBoundsArrowXAtTheEndOfRectangle(mainBarBounds)-7;

		TextStyle textStyle = getTextStyle(ACTIVE_COMMITED);
		FontMetrics fontMetrics = g.getFontMetrics(textStyle.getFont());
		String totalStr = getMainMessage();
		int mainStringWidth = fontMetrics.stringWidth(totalStr);
		// E.g. commit arrow x 173 and text width 60 put the total text at x 113.
		int mainStringX = commitArrowX-mainStringWidth;
		totalTextBounds.x=mainStringX;
		totalTextBounds.y=textDownY;
		totalTextBounds.width=mainStringWidth;
		totalTextBounds.height=fontMetrics.getHeight();

		String potentialStr=BundleManager.getInstance().getMessage(Resource.titles, getPotentialMessageCode(), potentialPercentage+"%");
		// Without a potential bar in this pass, potentialTextBounds stays as it was.
		if(potentialBarBounds!=null){
			int arrowX=PoolUsageImage.getArrowXAtTheEndOfRectangle(potentialBarBounds);
			int potentialStringWidth=fontMetrics.stringWidth(potentialStr);
			int potentialStringX=Math.max(CELL_PADDING,arrowX-potentialStringWidth);
			potentialTextBounds.x=potentialStringX;
			potentialTextBounds.y=textDownY;
			potentialTextBounds.width=potentialStringWidth;
			potentialTextBounds.height=fontMetrics.getHeight();
		}
		// Reads potentialTextBounds just set above, so this check has to follow that update.
		if(shouldPaintMainText()){
			ViewUtils.drawStringByTextStyle(g, totalStr, mainStringX, textDownY, textStyle,c);
		}
		if(shouldPaintPotentialText()){
			ViewUtils.drawStringByTextStyle(g, potentialStr, potentialTextBounds.x, textDownY, textStyle,c);
		}
		// With a zero-width used bar no used text is drawn and usedTextBounds keeps its previous
		// values.
		if(usedBarBounds.width>0){
			int usedArrowX=PoolUsageImage.getArrowXAtTheEndOfRectangle(usedBarBounds);
			String usedStr = getUsedMessage();
				
			textStyle = getTextStyle(ACTIVE_USED);
			int stringWidth = fontMetrics.stringWidth(usedStr);
			int stringX = Math.max(CELL_PADDING,usedArrowX-stringWidth);
			ViewUtils.drawStringByTextStyle(g, usedStr, stringX, textUpY, textStyle,c);
			usedTextBounds.x=stringX;
			usedTextBounds.y=textUpY;
			usedTextBounds.width=stringWidth;
			usedTextBounds.height=fontMetrics.getHeight();
		}
	}

	protected abstract String getMainMessage();
	protected abstract String getUsedMessage();
	protected abstract String getPotentialMessageCode();
	protected abstract Image[][][] getImages();
	protected abstract int getColorForType(int colorType);
	protected abstract boolean shouldShowMainText();
	protected abstract String[] getMainTextCodes();

	/**
	 * The main text is hidden while the potential text takes the lead (hovered, or potential with
	 * no used) unless the potential text ends more than 10 px left of the total text.
	 */
	private boolean shouldPaintMainText(){
		return shouldShowMainText() && ( !(isPotentialHovered() || isPotentailExistButNoUsed())  || hasEnoughRoomForAllStrings());
	}
	
	/**
	 * Equal floored percentages hide the potential text, e.g. used 30% and potential 30%;
	 * otherwise it shows when hovered or whenever total is non-zero.
	 */
	private boolean shouldPaintPotentialText(){        
		return (potentialPercentage!=usedPercentage) && ( isPotentialHovered() || isPotentailExistButNoUsed()  || total!=0);
	}

/**
 * Compares the location of [potential text] and [total text] to determine
 * if they will overlap each other.
 * 
 * @return true if both strings fit without overlapping
 */
	private boolean hasEnoughRoomForAllStrings() {
		boolean hasEnoughRoomForAllStrings = potentialTextBounds.x + potentialTextBounds.width + 10 < totalTextBounds.x; //10 is the min. buffer between [potential text] and [total text]
		return hasEnoughRoomForAllStrings;
	}

	/**
	 * Case where there is a potential - but there is no used - and the total is not zero.
	 * @return
	 */
	private boolean isPotentailExistButNoUsed() {
		return potential>0 && used==0 && total!=0;
	}
	
	/**
	 * Indicates if the user's mouse is hovering over the potential bar
	 * @return
	 */
	private boolean isPotentialHovered() {
		return lastBarActive==ACTIVE_POTENTIAL;
	}

	/**
	 * The hover font and bold color apply when this area is hovered or when the whole row is
	 * active.
	 */
	private TextStyle getTextStyle(int activeArea) {
		Color mainColor = PoolUsageImage.REGULAR_TEXT_COLOR;
		if((lastBarActive==activeArea) || activeRow){
			Font mainFont = XIVImages.poolUsageFontOver;
			mainColor=PoolUsageImage.REGULAR_BOLD_TEXT_COLOR;
			return new TextStyle(mainFont, mainColor);
		}else{
			return new TextStyle(XIVImages.poolUsageFont, mainColor);
		}
	}

	/**
	 * The hover area is reset first and stays none when the row is inactive. Potential wins only
	 * outside the used bar. Inside the main bar, points right of the used bar's end count as
	 * committed; e.g. a used bar at x 27 width 50 makes x 78 and up committed.
	 */
	public void mouseIsOver(int x, int y, boolean activeRow) {
		log.debug("Mouse moved to "+x+","+y);
		lastBarActive=ACTIVE_NONE;
		this.activeRow=activeRow;
		if(!activeRow){
			return;
		}
		Point p = new Point(x,y);
		if((usedBarBounds!=null) && !usedBarBounds.contains(p) && (potentialBarBounds!=null) && potentialBarBounds.contains(p)){
			lastBarActive=ACTIVE_POTENTIAL;
		}else if((usedBarBounds!=null) && usedBarBounds.contains(p)){
			lastBarActive=ACTIVE_USED;
		}else if((mainBarBounds!=null) && mainBarBounds.contains(p)){
			if(x>usedBarBounds.x + usedBarBounds.width){
				lastBarActive=ACTIVE_COMMITED;
			}
		}

	}
	/**
	 * Width of the widest main text in the hover font plus 50; with no codes it is -1+50, i.e. 49.
	 */
	public int getMaxColumnTextSize(XIVAbstractInternalFrameWithXTable frame) {
		int length=-1;
		FontMetrics fm = frame.getFontMetrics(XIVImages.poolUsageFontOver);
		for(String code : getMainTextCodes()){
			String s = BundleManager.getInstance().getMessage(Resource.titles, code);
			length=Math.max(length, fm.stringWidth(s));
		}
		return length +50; //extra room for margins
	}
}
