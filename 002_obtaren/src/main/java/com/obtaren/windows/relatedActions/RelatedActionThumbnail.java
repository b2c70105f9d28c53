/*
 * Swing panel that draws one related action as a small live preview: a scaled snapshot of the
 * action's frame, a reflection under it, a glow, and the action title clipped to fit at the
 * bottom. The frame comes from the action's handler and is painted into an image later on the
 * event thread. The resulting images are cached until a refresh or resize asks for new ones. Mouse
 * enter, move and exit drive a hover look that lifts the image, clicks go to
 * RelatedActionMediator, and automation queries are answered under the action's enum name.
 */
package com.obtaren.windows.relatedActions;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.panel.XIVTooltipablePanel;
import com.obtaren.common.switchSystems.XIVInternalFrame;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.handlers.RelatedActionBehaviorHandler;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class RelatedActionThumbnail extends XIVTooltipablePanel implements AutomationAPI {
    public static Logger log = Logger.getLogger(RelatedActionThumbnail.class);
    private static final long serialVersionUID = 12L;
    private static final Color COLOR_LABEL_ACTIVE_FG = new Color(225, 225, 225, 255);
    private static final float WIDTH_COEFFICIENT = .3f;
    /**
     * Caller window height assumed when the caller is not an XIVInternalFrame.
     */
    private static final int DEFAULT_WINDOW_HEIGHT = 510;
    private static final Dimension MIN_THUMB_IMAGE_SIZE = new Dimension(120, 100);
    private static final int MAX_THUMB_IMAGE_WIDTH = 260;
    private static final int MIN_REFLECTION_SPACE_HEIGHT = 47;
    private static final int MIN_GLOW_OFF_THUMB = 20;
    private static final int MIN_REFLECTION_GRADIENT_HEIGHT = 25;
    private static final int SOURCE_GLOW_TOP_OFFSET = 29;
    private static final int REFLECTION_GRADIENT_HOVER_OFFSET = 10;
    private static final int THUMB_HOVER_OFFSET = 10;
    private static final int THUMB_LABEL_BOTTOM_SPACE = 12;
    private static final int REFLECTION_HEIGHT = 25;
    private static final int MAIN_WND_SPACING = 70;
    private static final double THUMB_IMAGE_WIDTH_COEF = .8;
    /**
     * Largest scale allowed in getThumbFullSize: 260 / 120 ≈ 2.17, which keeps the snapshot width
     * at most 260.
     */
    private static final double maxScaleFactor = ((double) MAX_THUMB_IMAGE_WIDTH / MIN_THUMB_IMAGE_SIZE.getWidth());
    /**
     * Smallest whole thumbnail: the image plus 40 px across and plus the reflection band down, 160
     * x 147.
     */
    private static final Dimension minThumbSize = new Dimension(MIN_THUMB_IMAGE_SIZE.width + 40, MIN_THUMB_IMAGE_SIZE.height + MIN_REFLECTION_SPACE_HEIGHT);
    /**
     * Share of the thumbnail taken by the snapshot: 120 / 160 = 0.75 wide and 100 / 147 ≈ 0.68
     * high.
     */
    public static final double dialogThumbImageWidthRatio = MIN_THUMB_IMAGE_SIZE.getWidth() / minThumbSize.getWidth();
    public static final double dialogThumbImageHeightRatio = MIN_THUMB_IMAGE_SIZE.getHeight() / minThumbSize.getHeight();
    /**
     * Evaluates to 47 / 147 ≈ 0.32 here and 25 / 147 ≈ 0.17 on the next line.
     */
    public static final double reflectionSpaceHeightRatio = MIN_REFLECTION_SPACE_HEIGHT / minThumbSize.getHeight();
    public static final double reflectionGradientHeightRatio = MIN_REFLECTION_GRADIENT_HEIGHT / minThumbSize.getHeight();
    
    /**
     * Scales the minimum thumbnail by the smaller of the width and height ratios, capped at
     * maxScaleFactor. The width budget is winCurrentWidth times min(0.8 / actions, 0.3), and the
     * height budget is winCurrentHeight minus the caller height and 70. Example: 1920 x 1080 with
     * four actions and a 510 caller gives ratios 384 / 160 = 2.4 and 500 / 147 ≈ 3.4, capped to ≈
     * 2.17, so 346 x 318.
     */
    public static Dimension getThumbFullSize(int visibleActions) {
        final RelatedActionsCaller caller = RelatedActionMediator.getInstance().getRelatedActionsCaller();
        // A count that is still zero after asking the layer divides to infinity, so the width
        // coefficient falls back to 0.3.
        if (visibleActions <= 0) {
            visibleActions = LayersManager.getInstance().getRelatedActionsLayer().getVisibleRelatedActionsCount();
        }
        int mainWindowHeight = (caller instanceof XIVInternalFrame) ? ((XIVInternalFrame)caller).getHeight() : DEFAULT_WINDOW_HEIGHT;
        double width_coef = Math.min(THUMB_IMAGE_WIDTH_COEF/ (double) visibleActions, WIDTH_COEFFICIENT);
        int height_coef = mainWindowHeight+MAIN_WND_SPACING;
        double availWidth = XIVPreloadImages.winCurrentWidth * width_coef;
        double availHeight = XIVPreloadImages.winCurrentHeight -  height_coef;
        double widthRatio = (availWidth / minThumbSize.getWidth());
        double heightRatio = (availHeight / minThumbSize.getHeight());
        double minRatio = Math.min(Math.min(widthRatio, heightRatio), maxScaleFactor);
        return new Dimension((int) (minThumbSize.getWidth()*minRatio), (int) (minThumbSize.getHeight()*minRatio));
    }
    
    private boolean isHighlight = false;
    private boolean isThumbVisible = true;
    private boolean isMouseOver = false;
    private boolean isThumbEnabled = true;
    private String thumbTitle = null;
    private RelatedActionsPanel.RelatedActions relatedAction;
    protected RelatedActionBehaviorHandler.XIVInternalFrameWithInitParams actionInternalFrameWithParams = null; 
    private BufferedImage dialogThumbImage = null;
    private BufferedImage dialogThumbImageReflection = null;
    private BufferedImage dialogThumbImageReflectionHover = null;
    /**
     * The glow sources and their resized copies and top offset are static. All thumbnails share
     * them, sized for whichever thumbnail width last rebuilt them.
     */
    private static BufferedImage dialogThumbImageGlowSrc = ImageProcessing.convertImageToBufferedImage(XIVImages.relatedActionsGlow);
    private static BufferedImage dialogThumbImageGlowHoverSrc = ImageProcessing.convertImageToBufferedImage(XIVImages.relatedActionsGlowOver);
    private static BufferedImage dialogThumbImageGlow = null;
    private static BufferedImage dialogThumbImageGlowHover = null; 
    private static int dialogThumbImageGlowTopOffset = 0;
    /**
     * creatingBufferedImage keeps at most one snapshot task pending per thumbnail, while
     * forceCreateBufferedImage requests a new snapshot on the next paint.
     */
    private boolean creatingBufferedImage = false;
    protected boolean forceCreateBufferedImage = false;
    /**
     * Reset on every paint to the title band's bounds.
     */
    private Rectangle actionNameRectangle = new Rectangle(); 
    
    public RelatedActionThumbnail(final RelatedActionsPanel.RelatedActions relatedAction) 
    {
    	setOpaque(false);
        this.relatedAction = relatedAction;
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                RelatedActionThumbnail.this.isMouseOver = true;
                RelatedActionThumbnail.this.repaint();
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                RelatedActionThumbnail.this.isMouseOver = false;
                RelatedActionThumbnail.this.repaint();
            }
            @Override
            public void mouseEntered(MouseEvent e) {
                RelatedActionThumbnail.this.isMouseOver = true;
                RelatedActionThumbnail.this.repaint();
            }
            @Override
            public void mouseClicked(MouseEvent e) {
            	// Disabled thumbnails ignore clicks, and enabled ones hand the click to the
            	// mediator.
            	if (!RelatedActionThumbnail.this.isThumbEnabled) {
            	    return;
            	}
            	RelatedActionMediator.getInstance().doRelatedActionClicked(RelatedActionThumbnail.this);
            }
        });
    if (relatedAction != null) {
        // The enum constant name is also the only name the automation methods below answer to.
        AutomationUtils.setAccessibleName(this, relatedAction.name());
    }
    }

    /**
     * Paints from cached images only. If the snapshot or its reflection is not ready, only the
     * background is drawn, and any scheduled snapshot task repaints when done.
     */
    @Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		ViewUtils.enableAntiAliasing(g2);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		boolean drawMouseHover = isMouseOver && isThumbEnabled;
	    Image image = getThumbImage(false, false);
	    Image reflectedImage = getThumbImage(true, drawMouseHover);
	    if (image == null || reflectedImage == null) {
	        return;
	    }
	    int width = getWidth();
	    int height = getHeight();
		int rectWidth;
		int labelHeight;
		int padding;
		int startY;
		int textOffsetY;
		int textOffsetX;
		int textposX;
		int textposY;
		
		g.setFont(XIVFonts.font1_bold_7);
		
	    labelHeight=21;
		padding=10;
		rectWidth=width-2*padding;
		// The label band is 21 px high and sits 13 px above the bottom edge, and the image and
		// reflection are placed from its top. Example: height 318 gives startY = 318 - 1 - 21 - 12
		// = 284.
		startY=height - 1- labelHeight -THUMB_LABEL_BOTTOM_SPACE; // label at the bottom
		actionNameRectangle.setBounds(padding, startY, rectWidth , labelHeight);
		FontMetrics fm = g.getFontMetrics();
		final String text  = ViewUtils.getClippedTextAtTheEnd(thumbTitle, fm, rectWidth, 5);
		// The full title becomes the tooltip only when it was clipped and no tooltip is set, so a
		// tooltip given through setThumbTooltip is kept.
		if (getToolTipText() == null && !text.equals(thumbTitle)) {
		    setToolTipText(thumbTitle);
		}
		textOffsetX = (rectWidth - fm.stringWidth(text))/2;
		textposX=padding +textOffsetX;
		textOffsetY = ViewUtils.getVerticalYForTextCenter(labelHeight, fm);
		textposY=startY+textOffsetY;
		
		// Disabled thumbnails draw the label in dark gray.
		TextStyle ts = new TextStyle(Color.BLACK, isThumbEnabled ? COLOR_LABEL_ACTIVE_FG : Color.DARK_GRAY, g.getFont(), new Point(0, -1)); 
		ViewUtils.drawStringByTextStyle(g, text, textposX, textposY, ts, RelatedActionThumbnail.this);

	    // The image bottom sits 10 px above the label band, where the reflection starts. Hover
	    // lifts the image 10 px and moves the reflection 10 px down, while at rest the reflection
	    // is drawn 2 px up.
	    int imageX = ((width - image.getWidth(null)) / 2);
	    int imageY = startY-padding-image.getHeight(null) ;
	    
	    int reflectedImageY=startY-padding ;
	    // draw thumb
	    if (isThumbEnabled || RelatedActionsPanel.RelatedActions.CONNECTIVITY.equals(relatedAction)) {
	        // Disabled thumbnails are drawn at 30% opacity, except CONNECTIVITY. The composite is
	        // not reset afterwards, so the glow and reflection use the same opacity.
	        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
	    } else {
	        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
	    }
	    g.drawImage(image, imageX, imageY - ((drawMouseHover) ? THUMB_HOVER_OFFSET : 0), null);
	    
	    
	    // draw glow
	    BufferedImage glowImg = drawMouseHover ? dialogThumbImageGlowHover : dialogThumbImageGlow;
	    // No glow is drawn until a snapshot task has built the shared copies. It is drawn at the
	    // left edge and raised by the scaled offset.
	    if (glowImg != null) {
	        g.drawImage(glowImg, 0, reflectedImageY-dialogThumbImageGlowTopOffset, null);
	    }
	    // draw reflectedImage
		g.drawImage(reflectedImage, imageX, reflectedImageY+ (drawMouseHover ? REFLECTION_GRADIENT_HOVER_OFFSET : -2), null);
	}
	
    protected String getThumbTitle() {
        return thumbTitle;
    }
    
    public RelatedActionsPanel.RelatedActions getRelatedAction() {
        return relatedAction;
    }
    
    public void setHighlight(boolean isHighlight) {
        this.isHighlight = isHighlight;
    }
    
    public boolean isThumbVisible() {
        return isThumbVisible;
    }
    
    public boolean isThumbEnabled() {
        return isThumbEnabled;
    }
    
    public void setThumbTitle(String thumbTitle) {
        this.thumbTitle = thumbTitle;
    }
    
    /**
     * Hiding also hides the action frame, while showing again leaves the frame as it is.
     */
    public void setThumbVisible(boolean aFlag) {
        this.isThumbVisible = aFlag;
        if (!aFlag) {
            XIVInternalFrame frame = actionInternalFrameWithParams == null ? null :
                    actionInternalFrameWithParams.getFrame();
            if (frame != null) {
                frame.setVisible(false);
            }
        }
    } 

    public void setThumbEnabled(boolean isThumbEnabled) {
        this.isThumbEnabled = isThumbEnabled;
    }
    
    public void setThumbTooltip(String thumbTooltip) {
    	setToolTipText(thumbTooltip);
    }
    
    /**
     * Returns a shared glow only when both copies exist and match the given width, otherwise null.
     */
    private Image getGlowImage(boolean mouseOver, int width) {
        if ((dialogThumbImageGlow == null) || 
            (dialogThumbImageGlowHover == null)) {
            return null;
        }
        if (dialogThumbImageGlow.getWidth() != width || dialogThumbImageGlowHover.getWidth() != width) {
            return null;
        }
        return mouseOver ? dialogThumbImageGlowHover : dialogThumbImageGlow;
    }
    
    /**
     * Rebuilds both shared copies when either is missing or its width differs from this panel's.
     * The offset scales the source's 29 px glow top by the width ratio, so a 200 px source on a
     * 346 px panel gives 346 * 29 / 200 = 50 in integer math.
     */
    private void rebuildGlowImagesIfNeeded() {
        int dstWidth = getWidth();
        int dstHeight = getHeight();
        if ((dialogThumbImageGlow == null) || 
            (dialogThumbImageGlowHover == null) ||
            (dialogThumbImageGlow.getWidth() != dstWidth) || (dialogThumbImageGlowHover.getWidth() != dstWidth)) {
            dialogThumbImageGlow = ImageProcessing.resizeBufferedImage(dialogThumbImageGlowSrc, dstWidth, dstHeight, dialogThumbImageGlow);
            dialogThumbImageGlowHover = ImageProcessing.resizeBufferedImage(dialogThumbImageGlowHoverSrc, dstWidth, dstHeight, dialogThumbImageGlowHover);
            dialogThumbImageGlowTopOffset = dstWidth*SOURCE_GLOW_TOP_OFFSET/dialogThumbImageGlowSrc.getWidth();
        }
    }
    
    
    private Image getThumbImage(boolean reflection, boolean mouseOver) {
        // Without a frame nothing is scheduled, and whatever is cached, possibly null, is
        // returned.
        if (actionInternalFrameWithParams == null || actionInternalFrameWithParams.getFrame() == null) {
            return reflection ? ( (mouseOver) ? dialogThumbImageReflectionHover : dialogThumbImageReflection) : dialogThumbImage;
        }
        final RelatedActionBehaviorHandler.XIVInternalFrameWithInitParams frame = actionInternalFrameWithParams;
    	// A request made while a task is pending stays set, so a later paint schedules another
    	// snapshot after this one finishes.
    	if (!creatingBufferedImage &&
    	        (forceCreateBufferedImage || 
    	         (dialogThumbImage == null))) {
    		creatingBufferedImage = true;
    		forceCreateBufferedImage = false;
    		// The snapshot runs later on the event thread, so the current paint still uses the
    		// previous images or none.
    		SwingUtilities.invokeLater(new Runnable() {
                @Override
				public void run() {
    			    // The frame is checked again when the task runs. creatingBufferedImage is
    			    // cleared either way so later paints can retry.
    			    if (frame.getFrame() != null) {
                        BufferedImage paintToImage = frame.getFrame().paintToImage();
                        // Example: a full size of 346 x 318 gives a snapshot of 0.75 * 346 = 259
                        // by 0.68 * 318 ≈ 216.
                        Dimension thumbDim = getThumbFullSize(-1);
                        int thumbWidth = (int)(dialogThumbImageWidthRatio*thumbDim.getWidth());
                        int thumbHeight = (int)(dialogThumbImageHeightRatio*thumbDim.getHeight());
                        dialogThumbImage = ImageProcessing.resizeBufferedImage(
                                paintToImage,thumbWidth,thumbHeight, dialogThumbImage);
                        rebuildGlowImagesIfNeeded();
                        // Frames built in forced mode, which disabled thumbnails use, are shown in
                        // gray.
                        if (shouldForceFrameCreation()) { // thumb is disabled
                            dialogThumbImage = (BufferedImage) ImageProcessing.makeGrayscaleImageAccurate(dialogThumbImage, 1.0);
                        }
    				    // reflectedImage
    	    			dialogThumbImageReflection = (BufferedImage) ImageProcessing.makeReflectedImage(dialogThumbImage,
    				            0, getThumbImageReflectionGradientHeight(false) , 0.3f , 0); 
    				    // Both reflections use the same 25 px gradient height and differ only in
    				    // the 0.3 and 0.15 arguments.
    				    dialogThumbImageReflectionHover = (BufferedImage) ImageProcessing.makeReflectedImage(dialogThumbImage,
    	                        0, getThumbImageReflectionGradientHeight(true) , 0.15f , 0);
    	            }
    				creatingBufferedImage = false;
                    RelatedActionThumbnail.this.repaint();
    	        }

                private int getThumbImageReflectionGradientHeight(boolean isHover) {
                    return MIN_REFLECTION_GRADIENT_HEIGHT;
                }
    		});
    	}
    	return reflection ? ( (mouseOver) ? dialogThumbImageReflectionHover : dialogThumbImageReflection) : dialogThumbImage;
    }
    
    /**
     * For a real action, asks the handler for a frame, forced when the thumbnail is disabled. A
     * returned frame is flagged for thumbnail painting and made visible so it can be painted into
     * an image. Requires the handler to return a non-null wrapper.
     */
    protected void initActionInternalFrame() {
    	actionInternalFrameWithParams = null;
    	if(this.relatedAction != null) {
    		actionInternalFrameWithParams = relatedAction.getHandler().createActionFrame(shouldForceFrameCreation(), true);
    		if (actionInternalFrameWithParams.getFrame() != null) {
    		    actionInternalFrameWithParams.getFrame().setForThumbnailPainting(true);
    		    actionInternalFrameWithParams.getFrame().setVisible(true);
    		}
    	}
    }
    
    /**
     * Takes the format from the last extension, so "a.b.png" gives png, and uses png when there is
     * none. A null name or an extension ImageIO cannot write produces nothing, and write errors
     * are swallowed.
     */
    public static void writeImage(BufferedImage image, String fileName) {
        final List<String> types = Arrays.asList(ImageIO.getWriterFileSuffixes());
         
        if (fileName == null) {
            return;
        }
        final int offset = fileName.lastIndexOf(".");
        String type = "png";
        
        if (offset != -1) {
            type = fileName.substring(offset + 1);
        }
        
        if (types.contains(type)) {
            try  
            {
                ImageIO.write(image, type, new File(fileName)); 
            }  
            catch(IOException e)  { } 
        }
    }
    
    /**
     * A visible thumbnail needs a new frame when it has none or when the handler's current
     * parameters differ from those the frame was built with. The forced flag, which follows
     * enabled state, is part of that comparison, and hidden thumbnails never need one.
     */
    protected boolean isRefreshNeeded() {
        return isThumbVisible() && (actionInternalFrameWithParams == null || actionInternalFrameWithParams.getFrame() == null ||
                !actionInternalFrameWithParams.areTheSameParameters(relatedAction.getHandler().getFrameParams(shouldForceFrameCreation()), shouldForceFrameCreation()));
    }
    
    private boolean shouldForceFrameCreation() {
        return !isThumbEnabled;
    }
    
    /**
     * Either rebuilds the frame after hiding the old one, or, when the handler reports a change,
     * only requests a new snapshot for enabled thumbnails, so disabled ones keep their gray image.
     * Exceptions are logged, not rethrown.
     */
    public void refreshIfNeeded(boolean force) {
        try {
            if (force || isRefreshNeeded()) {
            	XIVInternalFrame frame = actionInternalFrameWithParams == null ? null : actionInternalFrameWithParams.getFrame();
            	if (frame != null) {
                    frame.setVisible(false);
            	}
                initActionInternalFrame();
                this.forceCreateBufferedImage = true;
                if (isThumbVisible()) {
                    repaint();
                }
            } else if (relatedAction.getHandler().isRefreshNeeded()){
                if (isThumbEnabled()) {
                    this.forceCreateBufferedImage = true;
                }
            }   
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * Resizes when the size changed or the panel is hidden, and drops the cached snapshot. The
     * next paint schedules one at the new size and draws no thumbnail image until it is ready.
     */
    public void updateSizeIfNeeded(Dimension thumbFullSize) {
        if (!thumbFullSize.equals(getSize()) || !isVisible()) {
            XIVLayout.setComponentSize(this, thumbFullSize);
            setSize(thumbFullSize);
            dialogThumbImage = null;
        }
    }
    
    public Rectangle getActionNameRectangle() {
        return actionNameRectangle;
    }
    
    /**
     * The automation area is the visible part of the panel in screen coordinates, given only for
     * the action's own name.
     */
    @Override
	public Rectangle getAreaByName(String areaName) {
		if (relatedAction.name().equals(areaName))
			return XIVPortal.convertRectToScreen(getVisibleRect(), this);
		return null;
	}
	
    @Override
	public List<String> getAllNames() {
	    return Arrays.asList(relatedAction.name());
	}
	
	@Override
    public boolean isChildEnabled(String childName) {
	    if (relatedAction.name().equals(childName)) {
	        // Counts as enabled only when the handler is enabled and no tooltip other than the
	        // clipped title is set.
	        String tooltip = getToolTipText();
	        return relatedAction.getHandler().isEnabled() && (tooltip == null || tooltip.equals(thumbTitle));
	    }
	    return false;
	}

	@Override
	public String getValueByName(String name) {
		return null;
	}

	@Override
	public boolean isShowingByName(String name) {
	    if (relatedAction.name().equals(name)) {
	        return isShowing();
	    }
	    return false;
	}
    
}
