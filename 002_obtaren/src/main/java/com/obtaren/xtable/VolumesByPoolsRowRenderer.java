/*
 * Paints a storage pool row: a 200 px capacity bar starting at four ninths of the row width and
 * coloured by used-percentage thresholds, then the pool size text clipped to part of the row, then
 * a snapshot alert icon when snapshot usage crosses a system threshold. While painting it records
 * per-row rectangles for the alert icon and for clipped pool text, which the tooltip and mouse
 * methods read, so a row must be painted before its sub-area tooltips work. The bar's image arrays
 * are renderer fields reassigned on every paint.
 */
package com.obtaren.xtable;

import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipBarView;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.CommonColumnsUtil;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DoubleHandler;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ToolTipManager;
import javax.swing.tree.TreeNode;

public class VolumesByPoolsRowRenderer extends AbstractRowRenderer {

	private static final long serialVersionUID = 12L;

	
	/**
	 * Start with the colour-0 used and hard bar images; usedAndHardImages wraps them and
	 * getLeftAndRightImages overwrites its two slots on each bar paint.
	 */
	private Image[] usedImages  = XIVImages.barVolumesByPoolColors[0][0];
	private Image[] hardImages	= XIVImages.barVolumesByPoolColors[0][1];
	private Image[][] usedAndHardImages = new Image[][]{usedImages,hardImages};
	
	/**
	 * Indexed by snapshot alert colour; indices 0 and 1 are null, so those colours draw no alert
	 * icon.
	 */
	private Image[] snapshotAlertImages = new Image[]{ null, null, XIVImages.poolSnapshotAlertYellow, XIVImages.poolSnapshotAlertOrange, XIVImages.poolSnapshotAlertRed};

	private Image[] softImages	= XIVImages.barVolumesByPoolEmpty;
	
	private DoubleHandler formatSingleFractionDigit;
	

	public VolumesByPoolsRowRenderer(){
		this(false);
	}
	
	public VolumesByPoolsRowRenderer(boolean paintSystemName){
		super(paintSystemName);
		formatSingleFractionDigit = new DoubleHandler();
		formatSingleFractionDigit.getFormatedValue(Integer.valueOf(1));
		formatSingleFractionDigit.setMinimumFractionDigits(1);
		formatSingleFractionDigit.setMaximumFractionDigits(1);
	}

	
	@Override
	public void setMousePosition(Point p) {
	    super.setMousePosition(p);
	    // The tooltip delay is reset to 750 ms on every move and shortened only while the pointer
	    // is over a recorded alert rectangle.
	    ToolTipManager.sharedInstance().setInitialDelay(750);
	    int rowIndex;
	    Object row;
	    
	    if(p != null && table != null &&
	            (rowIndex= table.rowAtPoint(p)) != -1){
	        
	        row = table.getRow(rowIndex);
	        // The point is copied before being moved into row-local coordinates, so the caller's
	        // point is left unchanged.
	        p = new Point(p);
	        p.translate(0, -table.getCellRect(rowIndex, 0, true).y);
	        
	        // show the snapshot alert tooltip almost immediately
	        if(alertRectMap.containsKey(row) && alertRectMap.get(row).contains(p)){
	            ToolTipManager.sharedInstance().setInitialDelay(1);
	        }
	        return;
	    }
	}
	
	@Override
	protected void paintRow(Graphics g, Rectangle clip, Object row, boolean selected,
			boolean focus, TreeNode node, int rowWidth, int rowHeight, XTable table, int leftInset) {
		if(!(row instanceof Pool)){
			return;
		}
		
		Pool pool = (Pool)row;
		
		FontMetrics fontMetrics = g.getFontMetrics();
    	
		// The bar returns the x just past its end cap, which becomes the start of the pool text.
		leftInset = drawPoolCapacityBar(g, rowWidth, rowHeight, pool.getSize(), pool.getFree(), pool.getOwnerSystemState(), pool);

		
        String poolText = getPoolText(row, pool);
        String clippedText = clipText(g,poolText,getPoolTextSize());
        
        // The pool text rectangle is stored only when the text was clipped, so setPoolTextTooltip
        // offers the full text only for truncated rows.
        if(!clippedText.equals(poolText)){
            poolTextRectMap.put(row,new Rectangle(getPoolTextSizeX()-5,0,fontMetrics.stringWidth(clippedText)+10,rowHeight));
        }else{
            poolTextRectMap.remove(row);
        }
         
        g.drawString(clippedText,leftInset,getVerticalYForTextCenter(rowHeight, fontMetrics));
        leftInset+=(g.getFontMetrics().stringWidth(clippedText) + 2);
		
		// This must run after the bar, because it reads the height of usedImages[0] as set by
		// drawPoolCapacityBar.
		drawSnapshotAlertIfNeeded(pool, g, rowWidth, rowHeight);
	}




    private String getPoolText(Object row, Pool pool) {
        String aggregatedText = CommonColumnsUtil.getAggregatedPoolSizeText(row);
		return BundleManager.getInstance().getMessage(Resource.titles, "POOLS.USAGE_HARD",  pool.getSize(), aggregatedText);
    }
    
    private int getPoolTextSize(){
        // The pool text may take 30% of rowWidth; getPoolTextSizeX gives the left of its tooltip
        // area, e.g. 310 for a rowWidth of 450.
        return (int)(rowWidth*0.3);
    }

    private int getPoolTextSizeX(){
        return (int)(rowWidth/1.45);
    }
    
    private void setPoolTextTooltip(Object row, Point point){
        Rectangle rectangle = poolTextRectMap.get(row);
        if(rectangle!=null && rectangle.contains(point)){
            setToolTipOverride("VOLUME_BY_POOL_SIZE_TEXT",true);
            setToolTipText(getPoolText(row, (Pool)row));
        }
        else{
            setToolTipOverride("VOLUME_BY_POOL_SIZE_TEXT",false);
        }
    }

	public void drawSnapshotAlertIfNeeded(Pool pool, Graphics g, int rowWidth, int rowHeight) {
	    Integer snapshotsUsed = pool.getSnapshotsUsed();
	    if(snapshotsUsed==null){
	        return;
	    }
		Integer snapshotsSize = pool.getSnapshotsSize();
        // Example: 45 used of 50 gives 90%.
        int snapshotPercent = (int) ((100.0f*snapshotsUsed)/snapshotsSize);
        int alertImageColor = getSnapshotsAlertColor(snapshotPercent, pool.getOwnerSystemState());
		// A colour of 0, which is returned when no threshold is reached, or a colour of 1 maps to
		// a null image, so nothing is drawn and the stale alert rectangle is removed.
		if(snapshotAlertImages[alertImageColor] != null){
			Image alertImage = snapshotAlertImages[alertImageColor];
			int startX = getStartX() - 2;
			int verticalMiddle = ((rowHeight-usedImages[0].getHeight(null))/2) + 5;
			g.drawImage(alertImage, startX, verticalMiddle ,this);
			
			alertRectMap.put(row, new Rectangle(startX, verticalMiddle, alertImage.getWidth(null), alertImage.getHeight(null)));
		}else{
		    alertRectMap.remove(row);
		}
	}

	private int getSnapshotsAlertColor(int snapshotPercent, SystemState system) {
        // Checks the thresholds in array order and returns the colour of the first non-zero one
        // that is reached. With {95,90,80,0,0} and 90%, index 1 matches; a missing system yields
        // all zeros and so 0.
        int[] snapshotsThresholds = system == null ? new int[]{0,0,0,0,0} : system.getSnapshotsThresholds();
        for(int index=0;index < snapshotsThresholds.length;index++){
            int currentThresholdPercent = snapshotsThresholds[index];
            if(snapshotPercent >= currentThresholdPercent && currentThresholdPercent != 0){
                return SystemState.getColorByThresholdIndex(index);
            }
        }
        return 0;
    }

    public int drawPoolCapacityBar(Graphics g, int rowWidth, int rowHeight, Integer poolSize, Integer poolFree, SystemState system){
	    return drawPoolCapacityBar(g, rowWidth, rowHeight, poolSize, poolFree, system, null);
	}

	public int drawPoolCapacityBar(Graphics g, int rowWidth,int rowHeight, Integer poolSize, Integer poolFree, SystemState system, Pool pool) {
        Color originalColor = g.getColor();
        Font originalFont = g.getFont();
        
		if (poolSize==null) poolSize=0;
		// Rounded used share, e.g. size 1000 and free 250 give 75; a null or zero size counts as
		// 0%.
		int usedPercents  = poolSize == 0 ? 0 : Math.round((poolSize - poolFree)*100.0f/poolSize);
		
		getLeftAndRightImages(usedPercents, usedAndHardImages, system, pool);
		usedImages  	 = usedAndHardImages[0];
		hardImages	     = usedAndHardImages[1];

		// For a disconnected row, grayscale copies go into new arrays, so the image arrays that
		// usedAndHardImages points to are not altered.
		if(isDisconnectedStateRow()){
			usedImages = new Image[usedAndHardImages[0].length];
			hardImages = new Image[usedAndHardImages[1].length];
			
			for (int i = 0; i < usedImages.length; i++) {
				usedImages[i]	= ImageProcessing.makeGrayscaleImageFast(usedAndHardImages[0][i], null, 1.0, null, null);
			}
			for (int i = 0; i < hardImages.length; i++) {
				hardImages[i]	= ImageProcessing.makeGrayscaleImageFast(usedAndHardImages[1][i], null, 1.0, null, null);
			}
		}
		
		// The hard part is either empty, for a zero size, or the whole bar.
		int hardPercent 	= poolSize==0 ? 0 : 100;
	
		int startX 			= getStartX();
		int verticalMiddle  = (rowHeight - usedImages[0].getHeight(null))/2 + 3;
		
		int xOffset = usedImages[0].getWidth(null);
		
	    if (usedPercents > 0)
	    	g.drawImage(usedImages[0], startX, verticalMiddle, null);
    	else 
    		g.drawImage(hardImages[0], startX, verticalMiddle, null);
		
		// For 75% used: usedWidth = 200*75*100/10000 = 150, hardWidth = 200-150 = 50, softWidth =
		// 0; for a zero size, the soft part takes all 200 px.
		int usedWidth = 200 * usedPercents * hardPercent/10000;
		int usedHeight = usedImages[1].getHeight(null); 
		g.drawImage(usedImages[1], startX + xOffset, verticalMiddle, usedWidth, usedHeight, null);
		
		xOffset += usedWidth;
		int hardWidth = 200 * hardPercent/100 - usedWidth;
		g.drawImage(hardImages[1], startX + xOffset, verticalMiddle, hardWidth , usedHeight, null);
		
		xOffset += hardWidth;
		int softWidth = 200 - (usedWidth + hardWidth );
		g.drawImage(softImages[1], startX + xOffset, verticalMiddle, softWidth , usedHeight, null);
		
		xOffset += softWidth;
		// The right cap follows the last filled segment: soft for a zero size, used at exactly
		// 100%, and hard otherwise.
		if(hardPercent < 100){
		    g.drawImage(softImages[2], startX + xOffset, verticalMiddle, null);
		}else{
		    if(usedPercents==100){
		        g.drawImage(usedImages[2], startX + xOffset, verticalMiddle, null);
		    }else{
		        g.drawImage(hardImages[2], startX + xOffset, verticalMiddle, null);
		    }
		}
		
		g.setFont(XIVImages.poolBarPercentagesFont);
		g.setColor(XIVImages.poolBarPercentagesColor);
		String percentagesStr = new PercentageHandler().getFormatedValue(usedPercents+"%");
		g.drawString(percentagesStr, startX + 12 , 1 + getVerticalYForTextCenter(rowHeight, g.getFontMetrics()));
		
		// The caller's colour and font are restored so the text drawn next is unaffected.
		g.setColor(originalColor);
        g.setFont(originalFont);
		

		// The left cap width plus 200 px, plus the right cap and a 5 px gap.
		return startX + xOffset + softImages[2].getWidth(null) + 5;
	}





	public static void getLeftAndRightImages(int usedPercents,Image[][] leftRightImages, SystemState systemState){
	    getLeftAndRightImages(usedPercents, leftRightImages, systemState, null);
	}

    public static void getLeftAndRightImages(int usedPercents,Image[][] leftRightImages, SystemState systemState,
            Pool pool) {
        if(leftRightImages == null){
            leftRightImages = new Image[2][];
        }
        
        int colorIndex = 0;
		if(pool==null){
		    int[] volumeThresholds = systemState == null ? new int[]{0,0,0,0,0} : systemState.getVolumeThresholds();
			// Without a pool, the scan begins at the second-to-last threshold and moves back past
			// zeros to the nearest non-zero one; the last entry is never read here.
			int currentThreshold = volumeThresholds[volumeThresholds.length-2];
			int index = volumeThresholds.length-3;
			while(currentThreshold==0 && index >= 0){
				currentThreshold=volumeThresholds[index];
				index--;
			}
			if(currentThreshold == 0 || usedPercents < currentThreshold){
				leftRightImages[0]=XIVImages.barVolumesByPoolColors[0][0];
				leftRightImages[1]=XIVImages.barVolumesByPoolColors[0][1];
				return;
			}else{
			    // Walks down to ever lower indices while usage reaches each threshold. With
			    // {0,0,90,80,0}, 85% stops at index 3 and gives colour 5-3=2, while 95% stops at
			    // index 2 and gives colour 3.
			    index++;
			    int nextThresholdIndex = index;
			    int previousThresholdIndex = index;
			    while(usedPercents >= currentThreshold && nextThresholdIndex >=0 ){
			        previousThresholdIndex = nextThresholdIndex;
			        nextThresholdIndex = getNextThresholdIndex(nextThresholdIndex, volumeThresholds);
			        if(nextThresholdIndex >= 0){
			            currentThreshold = volumeThresholds[nextThresholdIndex];
			        }
			    }
			    colorIndex=volumeThresholds.length - previousThresholdIndex;
				
			    // Colour 1 is shown as the default colour 0, and any result above 4 is capped at
			    // 4.
			    if(colorIndex==1){
			        colorIndex=0;
			    }
			    colorIndex=colorIndex>4 ? 4 : colorIndex;
			}
		}else{
		    // When a pool is given, its own usage colour is used instead of the thresholds, with 1
		    // again mapped to 0.
		    colorIndex = pool.getVolumeUsageColor();
		    colorIndex = colorIndex == 1 ? 0 : colorIndex;
		}
		leftRightImages[0]=XIVImages.barVolumesByPoolColors[colorIndex][0];
		leftRightImages[1]=XIVImages.barVolumesByPoolColors[colorIndex][1];
    }

    /**
     * Returns the index of the next non-zero threshold below index, or -1 if none remains. From 3
     * in {0,0,90,80,0} it returns 2, and from 2 it returns -1; the increment undoes the loop's
     * final extra decrement.
     */
    private static int getNextThresholdIndex(int index, int[] volumeThresholds) {
        index--;
        if(index < 0){
            return -1;
        }
        int currentThreshold = volumeThresholds[index];
        index--;
        while(currentThreshold==0 && index>=0){
            currentThreshold=volumeThresholds[index];
            index--;
        }
        if(currentThreshold > 0){
            index++;
        }
        return index;
    }
	
	

	protected int getStartX(){
		// The bar starts at four ninths of the row width, e.g. 200 for a width of 450.
		return 4*getRowWidth()/9;
	}
	
	@Override
	protected Image getRowIcon(Object row) {
		// A pool whose soft size differs from its size gets the thin-pool icon.
		Integer softSize = ((Pool)row).getSoftSize();
		
		if(softSize!=null && !softSize.equals(((Pool)row).getSize()))
			return XIVImages.thinPoolBig.getImage();
		
		return XIVImages.poolBig.getImage();
	}
	
	@Override
	protected double getRowIconGrayscaleGamma(Object row){
		return 0.8f;
	}

	protected String formatSingleFractionDigit(Number n){
		return formatSingleFractionDigit.getFormatedValue(n);
	}
	
	 @Override
	 public void setStatusLabelString(XTableStatusLabel label){
		super.setStatusLabelString(label);
	 }
	 
	    private Map<Object, Rectangle> alertRectMap = new HashMap<Object, Rectangle>();
	    
        /**
         * Matches the 200 px bar width used in drawPoolCapacityBar.
         */
        private final int capacityBarLength = 200;

        private Map<Object,Rectangle> poolTextRectMap = new HashMap<Object, Rectangle>();
        
	    
	    public boolean isInAlertRect(Object row, Point point){
	         boolean isInAlertRect = alertRectMap.containsKey(row) && alertRectMap.get(row).contains(point);
	         if(isInAlertRect){
	             // Over the alert icon, the tooltip becomes a bar view of used and free snapshot
	             // space, titled with the snapshot size and coloured as the alert.
	             setToolTipOverride("BAR_VIEW",true);
	             Pool pool = (Pool)row;
	             Integer snapshotsUsed = pool.getSnapshotsUsed();
	             Integer snapshotsSize = pool.getSnapshotsSize();
                 int snapshotPercent = (int) ((100.0f*snapshotsUsed)/snapshotsSize);
                 int color = getSnapshotsAlertColor(snapshotPercent, pool.getOwnerSystemState());
	             String title = BundleManager.getInstance().getMessage(Resource.titles, "POOLS.SNAPSHOT_SIZE", snapshotsSize);
                 setToolTipText(XIVToolTipBarView.getBarViewToolTipText(title, snapshotsUsed, snapshotsSize-snapshotsUsed, color,0));
	         }else{
	             setToolTipOverride("BAR_VIEW",false);
	         }
	         return isInAlertRect;
	    }
	    
	    @Override
	    public Rectangle getSubAreaForToolTip(Object row, Point point){
	        
	        if(isInAlertRect(row, point)){
	            Rectangle redRect = alertRectMap.get(row);
	            // The stored rectangle is row-local, so the row's y offset is added back to give
	            // table coordinates.
	            return new Rectangle(redRect.x, (redRect.y+expandCollapseCellRect.y), redRect.width, redRect.height);
	        }
	        return super.getSubAreaForToolTip(row, point);
	    }
	    
	    /**
	     * Returns the tool tip for a given position: the snapshot alert, the clipped pool text,
	     * or a compression recommendation for thick pools.
	     */
	    @Override
	    public String getToolTipText(Object row, Point point){
	        // The shift to row-local coordinates changes the caller's Point in place.
	        point.translate(0, -expandCollapseCellRect.y);
	        // Both calls are made for their effect on the override flags and tooltip text; the
	        // thick-pool compression message is set after them.
	        isInAlertRect(row, point);
	        setPoolTextTooltip(row, point);
	        
	        if(row instanceof Pool){
	        	Pool pool = ((Pool)row);
	        	if(!pool.isThinPool() && isCompressionRecommended(pool)){
	        		setToolTipText(Constants.COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL);
	        	}
	        }			
			
	        return super.getToolTipText(row,  point);
	    }


	    private boolean isCompressionRecommended(Pool pool) {
	    	// Compression is recommended only when the potential saving is strictly above the
	    	// manager's minimal threshold.
	    	return  pool.getPotentialSavingPercentage() > MishmashManager.getInstance().getMinimalRecommendedThreshold();
		}


		@Override
	    protected int getRowDisconnectedLabelAvailableWidth(Object row,int leftInset){
	        // The disconnected label may extend up to the row title's maximum x.
	        return getMaxXForRowTitle() - nameStartX; 
	    }
}
