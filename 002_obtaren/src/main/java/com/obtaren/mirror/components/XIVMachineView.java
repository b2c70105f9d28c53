/*
 * Draws one system's node on the connectivity stage and handles its mouse input. The node has the
 * machine image, an optional multi-satellite icon with its connection lines, an alert overlay, and
 * a colored label bar that holds the name, version, off-premise icon, uncleared-events bell and
 * status text. updatePositionSizeAndPaintParams and createLabelAreas compute positions and hit
 * areas into fields. Painting, hit testing, cursor choice and click routing then read those
 * fields. mouseClicked and isOver use bellArea, labelAreaLong and labelAreaShort without null
 * checks, so both setup methods must run before them. Static helpers build the context-menu
 * actions (create group, move, remove, modify IPs, accept license) and remove a system from the
 * managers.
 */
package com.obtaren.mirror.components;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.common.systemSelector.Selector;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.engine.math.Number3D;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.manager.SystemsSummaryThread;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.msms.RemoteServerUnavailableException;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.stage.components.DragCopy;
import com.obtaren.stage.components.LayerComponent;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Builds on the monitored machine view. It reads the inherited index, scale, currentOffset,
 * currentImage, label areas and arrow offsets, which the overridden setup methods fill before any
 * paint.
 */
public class XIVMachineView extends
		XIVMonitoredMachineBasicView {
	/**
	 * Shown in place of the version when the system reports an empty version or "0".
	 */
	private final static String N_A = Constants.N_A;
	/**
	 * Pixels subtracted from the label bar's right edge and top before the bell is drawn. A bar
	 * ending at x=300, y=40 puts the bell's right cap at (287, 35).
	 */
	private static final int BELLO_FFSET_Y = 5;
	private static final int BELL_OFFSET_X = 13;

	
    /**
     * The component under the pointer when the mouse was pressed. mouseReleased compares against
     * it to turn a drag that ends on the same component into a click.
     */
    private LayerComponent componentWhenMousePressed = null;
	private static final long serialVersionUID = 12L;

    private final static Logger log = Logger.getLogger(XIVMachineView.class);

    /**
     * Hit polygon around the line from the machine base to the multi icon, built with width 5.0 in
     * updatePositionSizeAndPaintParams. It stays null until that method runs.
     */
    private Polygon multiIconOverArea = null;
    /**
     * Hover flag for the multi icon. mouseMoved sets it, setOver(false) clears it, and
     * mergeWithPreviousSelf carries it over.
     */
    private boolean isOverMultisattelite = false;
    /**
     * Satellite views for this system. A non-empty list turns on the connection lines and the
     * multi icon for non-advanced users. setSattelites can replace it with null, which is why
     * every reader checks for null.
     */
    private List<XIVSatteliteView> sattelites = new ArrayList<XIVSatteliteView>();


	private Image unlicensedImage;
	private Image multiImage;
	private Image alertImage;
	/**
	 * True when any satellite reports alerting. It is recomputed whenever setSattelites replaces
	 * the list.
	 */
	private boolean isAlerting;

    /**
     * Both flags are set by createLabelAreas from feature support. They decide which postfix text
     * follows the version in the label.
     */
    private boolean isGen3System;
    private boolean isSDSSystem;
    /**
     * Anchor point of the multi icon. It is the far end of the connection lines and of the hit
     * polygon.
     */
    private Point multiIconBase2d = null;

	private Font versionFont = XIVFonts.font2_boldItalic_1;
    private Font versionPostfixFont = XIVFonts.font2_boldItalic_3;
	private Font bellFont = XIVFonts.font1_bold_2;

	/**
	 * Gaps in pixels that are folded into versionSpace and offPremiseSpace, and also used as
	 * drawing offsets.
	 */
	private final static int SPACE_BEFORE_VERSION = 4;
	private final static int SPACE_BEFORE_OFF_PREMISE = 4;

	/**
	 * -1 means no alert. Any other value indexes ComponentStatus.STATUS_ALERT_COLORS to pick the
	 * alert image and allows drawSystemAlert to paint it.
	 */
	private int maxAlert;

	/**
	 * Top-left corner of the multi icon image in component coordinates. It is also the origin for
	 * the icon's opaque-pixel hit test.
	 */
	private int multiIconX;
	private int multiIconY;
	/**
	 * Pixel widths reserved inside the label bar, measured in createLabelAreas. For example,
	 * unclearedSpace is the width of the count text plus 12, or 0 when there are no uncleared
	 * events.
	 */
	private int unclearedSpace;
	private int offPremiseSpace;
	private int versionSpace;
    private int versionPostfixSpace;
    /**
     * Clickable region of the bell at the right end of the long label. It is null until
     * createLabelAreas runs.
     */
    private Rectangle bellArea;
	private boolean isOverBell = false;

    public XIVMachineView(String id, final BasicMachinesLayer machineLayer, SystemState system, ConnectivityStage stage) {
		super(id, machineLayer, system, stage);
	}
    /**
     * The bell test tolerates a null bellArea. Multi-icon hover is only set while not dragging and
     * when the pointer is off the machine image's opaque pixels, so the machine image wins where
     * the two overlap.
     */
    @Override
	public void mouseMoved(Point mousePosition) {
        setOverBell((bellArea != null) && bellArea.contains(mousePosition));
		
		setOverMultiSattelite(!isDraggging() && !isOverMainImage(mousePosition.x, mousePosition.y) && isOverMutliIconArea(mousePosition.x, mousePosition.y));
	}
	/**
	 * Repaints on every call, even when the value has not changed.
	 */
	private void setOverBell(boolean b) {
        isOverBell = b;
		repaint();
	}
	/**
	 * Only when another machine view is dragged over this one, machines are being moved, and the
	 * stage is at top level, does it show the DND_NOT_GROUP tooltip at the pointer. setOver(false)
	 * removes the tip.
	 */
	@Override
	public void mouseDraggedFromOther(Point localOverEvt, LayerComponent dragSource) {
        if (dragSource instanceof XIVMachineView
                && machinesLayer.isMovingMachine() && machinesLayer.getStage().isInTopLevel()) {
            String tooltip = BundleManager.getInstance().getMessage(Resource.tooltips, "DND_NOT_GROUP");
            enableDragTipText(localOverEvt, tooltip);
        }
	}

    /**
     * Converts component coordinates into image coordinates by subtracting the insets, because the
     * main image is painted at (insets.left, insets.top).
     */
    private boolean isOverMainImage(int x, int y) {
		Insets insets = getInsets();
		return isOverOpaquePixel(x - insets.left, y - insets.top, currentImage);
	}



	/**
	 * Chooses a color-processing parameter set from two states, disconnected-with-cache and
	 * selected. A connected, selected system gets none and is drawn directly. The cache image and
	 * its pixel array are reallocated only when the size changes; a 200x150 view uses a 30000-int
	 * array.
	 */
	@Override
	public void paintComponent(Graphics g) {
       	boolean sysDisconnected = getSystem().isSystemDisconnectedWithCacheDataAvailable();
        boolean sysSelected = SystemSelectionManager.getInstance().isComponentSelected(this);
		if (cacheImage == null || cacheImage.getWidth() != getWidth() || cacheImage.getHeight() != getHeight()) {
            cacheImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
            cachePixelArray = new int[getWidth() * getHeight()];
        }
        HashSet<ImageProcessing.ImageProcessorParams> ipParams = null;
        if (sysDisconnected && sysSelected) {
            ipParams = ipDisconnectedSystem;
        } else if (sysDisconnected && !sysSelected) {
            ipParams = ipDisconnectedNonselectedSystem;
        } else if (!sysDisconnected && !sysSelected) {
            ipParams = ipNonselectedSystem;
        }
        if (ipParams != null) {
            // The callback lets colorProcessImage render the whole view into cacheImage through
            // doDrawComponent and then apply the chosen parameters. The processed image is then
            // drawn at the origin.
            g.drawImage(ImageProcessing.colorProcessImage(null, new ImageProcessing.PaintCallbackInterface() {

                @Override
                public int getImageWidth() {
                    return getWidth();
                }

                @Override
                public int getImageHeight() {
                    return getHeight();
                }

                @Override
                public void doPaint(Graphics2D dstContext) {
                    doDrawComponent(dstContext);

                }
            }, cacheImage, cachePixelArray, ipParams), 0, 0, null);
        } else {
            doDrawComponent(g);
        }
	}


    /**
     * Paints in layers, each over the ones before: connection lines, machine image, alert, multi
     * icon, debug text, then the label bar with its texts and icons.
     */
    @Override
    public void doDrawComponent(Graphics g) {
        Graphics2D imageGraphics = (Graphics2D) g;


        
        // Connection lines and the multi icon appear only for non-advanced users and only when at
        // least one satellite exists.
        boolean showConnectivity = !XIVSystems.getInstance().isAdvancedUser() && sattelites != null && !sattelites.isEmpty();
        if (showConnectivity) {
            XIVConnection.paintLines(imageGraphics, getOffsetToBaseCenter(), multiIconBase2d, multi_sattelite_colors);
            if (isOverMultisattelite) {
                XIVConnection.paintLines(imageGraphics, getOffsetToBaseCenter(), multiIconBase2d, multi_sattelite_colors);
            }
            
        }


        Insets insets = getInsets();

       // A system that is disconnected, has no cached data and is not blockGA gets a grayed image.
       // A child Graphics is used so that the composite set during dimming does not leak into
       // later painting.
       if (!isConnected() && !system.isCachedDataAvailable() && !system.isBlockGA()) {
            Graphics2D diconnectedGraphics = (Graphics2D) imageGraphics.create();
            paintDisconnectedMachineImage(diconnectedGraphics, insets.left, insets.top, currentImage);
            diconnectedGraphics.dispose();

        } else {
            paintMainImage(imageGraphics, insets.left, insets.top, currentImage, 1.0);
        }


        if (maxAlert > -1) {
            // The alert position is currentOffset minus the per-index alert offset scaled by the
            // current scale. With scale 0.5 and offset (40, 60), it lands 20 px left of and 30 px
            // above the base center.
            drawSystemAlert(imageGraphics, (int) (currentOffset.x - XIVImages.alertOffsets[index].x * getScale()), (int) (currentOffset.y - XIVImages.alertOffsets[index].y * getScale()));
        }

        boolean isOver = isOver();

        if (showConnectivity) {
            paintMultiIcon(imageGraphics,  (machinesLayer.isDragging() && machinesLayer.getLastPressedComponent() != null) || machinesLayer.isInDragActionMode() || (!isOver && !calculateOverStage(machinesLayer.getStage().getLastOverLayer())));

        }





        // In debug runs, a magenta marker appears above the base when the consolidated data for
        // this system has not been loaded.
        if (XIVProperties.isRunningWithDebugFlag() && system != null) {
            imageGraphics.setColor(Color.magenta);
            if (!ConsolidatedObjectsManager.getInstance().isSystemLoaded(system.getUniqueId())) {
                String label = BundleManager.getInstance().getMessage(Resource.labels, "MISSING_PRELOADED_DATA");
                imageGraphics.drawString(label, getOffsetToBaseCenter().x - 50, getOffsetToBaseCenter().y - 30);
            }
        }


        // Debug paints show the image index and the angle as a multiple of PI. An angle of 1.5708
        // prints "0.500000 PI".
        if (machinesLayer.getStage().isDebugPaints()) {
            imageGraphics.setColor(Color.white);
            imageGraphics.drawString(Integer.toString(index) + " (" + String.format("%f", angle / Math.PI) + " PI)", getOffsetToBaseCenter().x, getOffsetToBaseCenter().y);
        }

        // A hovered view uses the long label area and its arrow offset; otherwise the short ones
        // are used.
        Rectangle labelOverArea = isOver ? labelAreaLong : labelAreaShort;
        int arrowOffset = isOver ? arrowOffsetLong : arrowOffsetShort;

        // Room for the name is the bar width minus the bell, version, off-premise, 14 px padding
        // and postfix widths. A 200 px bar with uncleared 20 and version 40 leaves 126 px.
        int sysNameWidth = labelOverArea == null ? 0 : labelOverArea.width - unclearedSpace - versionSpace
                - offPremiseSpace - 14 - versionPostfixSpace;
        FontMetrics machineNameFM = getFontMetrics(nameFont);
        int fullSysNameWidth = SwingUtilities.computeStringWidth(machineNameFM,
                system.getMachineName());
        boolean skipVersionPaint = false;
        // When the full name does not fit, the version is not drawn and its space goes to the
        // name, so 126 px becomes 166 px.
        if (fullSysNameWidth > sysNameWidth) {
            skipVersionPaint = true;
            sysNameWidth += versionSpace;
        }
        // On hover the full name is shown. Otherwise it is clipped at the end to sysNameWidth,
        // with half that width passed as the last argument.
        String machineName = isOver ? system.getMachineName() : ViewUtils
                .getClippedTextAtTheEnd(system.getMachineName(),
                        machineNameFM, sysNameWidth,
                        sysNameWidth / 2);


        if (labelOverArea != null) {
            ViewUtils.enableAntiAliasing(imageGraphics);
            // A near-opaque SRC_OVER composite stays in force for the whole label and is reset to
            // 1.0 at the end of this block.
            imageGraphics.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 0.999f));

            // Status indices are shifted by 5 outside STATUS text mode and then handed to
            // drawColoredBarWithArrow along with the rebuild percentage.
            int statusIndex = getStatusIndex();
            int statusIndexSecond = getStatusIndexSecond();
            int rebuildDone = getRebuildPercent();

            drawColoredBarWithArrow(imageGraphics, labelOverArea, arrowOffset,
                    statusIndex, rebuildDone, statusIndexSecond);

            imageGraphics.setColor(Color.darkGray);
            imageGraphics.setFont(nameFont);

            // The name starts 7 px inside the bar, after any space reserved for the off-premise
            // icon.
            int machineNameX = labelOverArea.x + 7 + offPremiseSpace;
            imageGraphics.drawString(machineName, machineNameX,
                    labelOverArea.y);


            // versionSpace already includes SPACE_BEFORE_VERSION, so adding it back places the
            // text after the gap. With x=100, width 200, uncleared 20 and version 40:
            // 100+200-20-40-7+4 = 237.
            int versionX = labelOverArea.x + labelOverArea.width
                    - unclearedSpace - versionSpace - 7 + SPACE_BEFORE_VERSION;

            // When a postfix is present, the version moves left by the postfix width so the
            // postfix fits in front of the bell space.
            if (isGen3System || isSDSSystem) {
                versionX -= versionPostfixSpace;
            }
            imageGraphics.setColor(system.getSystemColor());
            imageGraphics.setFont(versionFont);
            if (!skipVersionPaint) {
                String systemVersionText = getSystemVersion();
                imageGraphics.drawString(systemVersionText, versionX, labelOverArea.y);
            }
            // The postfix is drawn right after the version, at versionX plus versionSpace, in its
            // own font. The SDS check comes first.
            if (isSDSSystem) {
                int puprplePostfixX = versionX + versionSpace;
                imageGraphics.setFont(versionPostfixFont);
                imageGraphics.drawString(" SDS", puprplePostfixX, labelOverArea.y);
            } else if (isGen3System) {
                int gen3PostfixX = versionX + versionSpace;
                imageGraphics        
                .setFont(versionPostfixFont);
                imageGraphics.drawString(" G3", gen3PostfixX, labelOverArea.y);
            }
            // A blockGA system gets the help image, right-aligned at the bar's top edge, with a
            // separate image while hovered.
            if (system.isBlockGA()) {
                Image helpImg = isOver ? XIVImages.helpOver
                        : XIVImages.help;
                imageGraphics.drawImage(helpImg, labelOverArea.x
                        + labelOverArea.width - helpImg.getWidth(null),
                        labelOverArea.y, null);
            }

            // The off-premise icon sits at the bar's left side, raised by its own height so its
            // bottom is 1 px below the bar's top line.
            if (system.isOffPremise()) {
                Image offPremiseImg = XIVImages.systemOffPremiseConnectivityView;
                imageGraphics.drawImage(offPremiseImg, labelOverArea.x + SPACE_BEFORE_OFF_PREMISE
                        + 2, labelOverArea.y - offPremiseImg.getHeight(null)
                        + 1, null);
            }
            // The bell is anchored at the bar's right edge. drawSystemBell returns early when
            // there is no cached data or no uncleared events.
            drawSystemBell(imageGraphics, labelOverArea.x + labelOverArea.width,
                    labelOverArea.y);
            if (isOverBell) {
                drawSystemBell(imageGraphics, labelOverArea.x + labelOverArea.width,
                        labelOverArea.y);
                drawSystemBell(imageGraphics, labelOverArea.x + labelOverArea.width,
                        labelOverArea.y);
            }


            // The status text is clipped to the bar width minus the bell space and 20 px, then
            // centered in the bar width less half the bell space. With x=100, width 200, uncleared
            // 20 and text 60: 100 + 190/2 - 30 = 165.
            String labelText = getLabelText();

            labelText = ViewUtils.getClippedText(labelText,
                    getFontMetrics(getLabelFont()), labelOverArea.width
                            - unclearedSpace - 20);

            int mainTextWidth = SwingUtilities.computeStringWidth(
                    getFontMetrics(getLabelFont()), labelText);

            int mainTextX = labelOverArea.x
                    + (labelOverArea.width - unclearedSpace / 2) / 2 - mainTextWidth
                    / 2;

            // The upgrade-needed text replaces the label only after the centering is computed, so
            // its position comes from the original status text.
            if (system.isBlockGA() && isOver) {
                labelText = BundleManager.getInstance().getMessage(Resource.labels, "GUI_UPGRADE_NEEDED");
            }

            // The text is drawn one font size plus 6 px below the bar's top. A disconnected system
            // always uses STATUS mode, whatever mode is selected.
            drawStringByTextMode(imageGraphics, mainTextX, labelOverArea.y
                    + getLabelFont().getSize() + 6, labelText, isConnected() ? getTextMode() : BasicMachinesLayer.TextMode.STATUS);
            imageGraphics.setComposite(AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, 1.0f));
        }

    }

    /**
     * Draws the image normally first. It then draws the image again into an offscreen buffer and
     * fills that buffer with SRC_IN, so the half-transparent gray only covers the image's opaque
     * pixels. Blending the buffer on top grays the machine's silhouette. A new buffer the size of
     * the component is made on every call.
     */
    private void paintDisconnectedMachineImage(Graphics2D imageGraphics, int x, int y, Image currentImage) {
        imageGraphics.drawImage(currentImage, x, y, null);
        BufferedImage OImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics oImageGraphics = OImage.getGraphics();


        Graphics2D dimGraphics = (Graphics2D) ((Graphics2D) oImageGraphics).create();
        dimGraphics.drawImage(currentImage, x, y, null);



        dimGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_IN));
        dimGraphics.setPaint(new Color(191, 191, 181, 127));
        dimGraphics.fillRect(0, 0, getWidth(), getHeight());
        dimGraphics.dispose();
        oImageGraphics.dispose();
        imageGraphics.drawImage(OImage, 0, 0, null);
    }
    /**
     * An empty or "0" version becomes N_A. createLabelAreas measures the same string that paint
     * draws, which keeps versionSpace in step with what is painted.
     */
    private String getSystemVersion() {
        String version = system.getSystemVersion();
        return Util.isEmpty(version)
                || "0".equals(version) ? N_A
                : version;
    }
    /**
     * -1 and 0 pass through unchanged. Any other index is shifted by 5 when the text mode is not
     * STATUS, so 2 becomes 7.
     */
    private int getStatusIndex() {
        int mainColor = system.getSystemStatusBar().getMainColor();
        if (mainColor != -1 && mainColor != 0
                && getTextMode() != BasicMachinesLayer.TextMode.STATUS)
            mainColor += 5;
        return mainColor;
    }

    private int getRebuildPercent() {
        return system.getRebuildDone();
    }

    /**
     * Same shift as getStatusIndex, applied to the second color of the status bar.
     */
    private int getStatusIndexSecond() {
        int secondColor = system.getSystemStatusBar().getSecondColor();
        if (secondColor != -1 && secondColor != 0
                && getTextMode() != BasicMachinesLayer.TextMode.STATUS)
            secondColor += 5;
        return secondColor;
    }

    /**
     * Draws on a child Graphics, which is disposed afterwards. Nothing is drawn when there are no
     * satellites.
     */
    private void paintMultiIcon(Graphics g, boolean isDimmed) {
		
		Graphics2D g2 = (Graphics2D) g.create();
		if (sattelites != null && !sattelites.isEmpty()) {

			Image multiIconImage = multiImage;
            g2.drawImage(multiIconImage, multiIconX, multiIconY, this);
		}
		
		g2.dispose();
	}


	/**
	 * The label text, font and colors all come from the current text mode, so switching modes
	 * changes both what is shown and how it looks.
	 */
	@Override
	protected String getLabelText() {
		return getTextMode().getValue(getSystem());
	}

	protected Font getLabelFont() {
		return getTextMode().getFont();
	}
	protected Color getLabelLowerColor() {
		return getTextMode().getLowerColor();
	}
	protected Color getLabelUpperColor() {
		return getTextMode().getUpperColor();
	}
	


	protected void paintLabel(Graphics g, String machineName, boolean over) {
		// ignore, as this class has a different way of handling the labels
	}

	/**
	 * Returns without drawing when there is no cached data. It keeps
	 * system.showUnclearedEventsImage in step with the count. The badge has three slices: left
	 * cap, a middle stretched to fit the text, and a right cap at x. With text 15 px and left cap
	 * 12 px, the middle is 15+6-12 = 9 and the text starts at x-21+4+3 = x-14.
	 */
	private void drawSystemBell(Graphics g, int x, int y) {

        if (!system.isCachedDataAvailable()) {
            return;
        }
        int unclearedEvents = getUnclearedSize();
		if (unclearedEvents == 0) {
			if (system.showUnclearedEventsImage)
				system.showUnclearedEventsImage = false;
			return;
		} else if (!system.showUnclearedEventsImage)
			system.showUnclearedEventsImage = true;
		x -= BELL_OFFSET_X;
		y -= BELLO_FFSET_Y;

		int barHeight = XIVImages.systemsBells[0][0].getHeight(null);
		int barLWidth = XIVImages.systemsBells[0][0].getWidth(null);

		String unclearedEventsStr = new IntegerHandler()
				.getFormatedValue(unclearedEvents);
		g.setColor(XIVImages.systemBellColor);
		g.setFont(bellFont);

		int textWidth = g.getFontMetrics().stringWidth(unclearedEventsStr);
        int barMiddleWidth = Math.max(0, textWidth + 3 * 2 - barLWidth);
		g.drawImage(XIVImages.systemsBells[0][0], x - barMiddleWidth
				- barLWidth, y, this);
		g.drawImage(XIVImages.systemsBells[0][1], x - barMiddleWidth, y,
				barMiddleWidth, barHeight, this);
		g.drawImage(XIVImages.systemsBells[0][2], x, y, this);

		g.drawString(unclearedEventsStr, x - barMiddleWidth - barLWidth + 4 + 0
                + (barLWidth + barMiddleWidth - textWidth) / 2, y + 13);
	}

	/**
	 * The count is fetched by ID on every call, so createLabelAreas and paint can see different
	 * values if the count changes between them.
	 */
	private int getUnclearedSize() {
		return SystemsSummaryThread.getInstance().getNumberOfUnclearedEvents(
				getID());
		
	}
	/**
	 * Draws only when cached data exists and an alert index was found in
	 * updatePositionSizeAndPaintParams.
	 */
	private void drawSystemAlert(Graphics g, int x, int y) {

        if (!system.isCachedDataAvailable()) {
            return;
        }
        if (maxAlert != -1) {
			g.drawImage(alertImage, x, y, this);
		}
	}

	/**
	 * The base center is the origin of the connection lines and the anchor of the debug texts.
	 */
	@Override
	public Point getOffsetToBaseCenter() {
		return currentOffset;
	}
	public Point getExtraTextOffset() {
		return currentExtraTextOffset;
	}

	/**
	 * When the stage shows a single machine, the dedicated center images and offsets replace the
	 * indexed ones in this group of overrides.
	 */
	@Override
	protected Image loadCurrentImage(int index) {
		return isSingleMachine() ? XIVImages.machineViewCenter :
			super.loadCurrentImage(index);
	}
	@Override
    protected Image loadCircleImage(int index) {
        return isSingleMachine() ? XIVImages.machineCenterCircle :
            super.loadCircleImage(index);
    }    @Override
    protected Image loadOverlayImage(int index) {
        return isSingleMachine() ? XIVImages.machineCenterSelectedCircle :
            super.loadOverlayImage(index);
    }

	@Override
    public Point getCircleImageOffset() {
        return isSingleMachine() ? XIVImages.machineCenterCircleOffset :
            super.getCircleImageOffset();
    }

	@Override
    protected Point getMainImageOffset(Point[] imagesOffsets, Insets insets) {
        return isSingleMachine() ? new Point(XIVImages.machineViewCenterOffsets.x
                + insets.left, XIVImages.machineViewCenterOffsets.y
                + insets.top) : super.getMainImageOffset(imagesOffsets, insets);
    }
	/**
	 * After super sets index, scale and currentOffset, this derives the overlay positions. The
	 * multi icon anchor reduces to currentOffset plus machineBaseToMultiSattOffsets[index]. With
	 * offset (100,80), base offset (40,-10) and view offset (8,20), the icon draws at (132,50) and
	 * the anchor is (140,70).
	 */
	@Override
	public void updatePositionSizeAndPaintParams(double angle, int machinesNumber) {
        super.updatePositionSizeAndPaintParams(angle, machinesNumber);
        if (machinesNumber != 1) {
			unlicensedImage = XIVImages.loadUnlicensedCircleImage(index, getScale());
		} else {
			unlicensedImage = XIVImages.unlicensedCenter;
		}
		
		multiImage = XIVImages.loadMultiSattViewImage(index);
		
        Point offsetToMultiSatBase = XIVImages.machineBaseToMultiSattOffsets[index];
        multiIconX = currentOffset.x + offsetToMultiSatBase.x - XIVImages.multiSattsViewOffsets[index].x;
        multiIconY = currentOffset.y + offsetToMultiSatBase.y - XIVImages.multiSattsViewOffsets[index].y;

	
        maxAlert = getMaxAlertIndex(system);
        // The alert image is reloaded only when an alert exists. With maxAlert at -1 the old image
        // stays in the field but is not drawn.
        if (maxAlert > -1) {
            alertImage = XIVImages.loadAlertImage(index, ComponentStatus.STATUS_ALERT_COLORS[maxAlert], getScale());
        }

        multiIconBase2d = new Point(multiIconX + XIVImages.multiSattsViewOffsets[index].x, multiIconY + XIVImages.multiSattsViewOffsets[index].y);
        
        multiIconOverArea = XIVConnection.createOutlinePoly(5.0, currentOffset, multiIconBase2d);
	}

	/**
	 * Measures name, version, postfix, off-premise icon, bell count and status text, then builds
	 * the short, upper-short and long label rectangles and the bell area. It must run after any
	 * change to those values, because paint and hit tests read only the stored rectangles.
	 */
	@Override
	public void createLabelAreas() {
        String sysName = system.getMachineName();
        String sysVersion = getSystemVersion();

        isGen3System = FeatureSupport.Feature.Gen3.isSupported(system);
        isSDSSystem = FeatureSupport.Feature.SDS.isSupported(system);

        versionPostfixSpace = isGen3System ? SwingUtilities.computeStringWidth(getFontMetrics(versionPostfixFont), " G3") :
            isSDSSystem ? SwingUtilities.computeStringWidth(getFontMetrics(versionPostfixFont), " SDS") : 0;
        versionSpace = SPACE_BEFORE_VERSION
				+ SwingUtilities.computeStringWidth(getFontMetrics(versionFont),
                        sysVersion);
		// A blockGA system reserves an extra third of the help image width inside versionSpace.
		if (system != null && system.isBlockGA()) {
			versionSpace += XIVImages.help.getWidth(null) / 3;
		}
		offPremiseSpace = 0;

		
		if (system != null && system.isOffPremise()) {

			offPremiseSpace = SPACE_BEFORE_OFF_PREMISE
					+ XIVImages.systemOffPremiseConnectivityView.getWidth(null);
		}


        int sysNameFullWidth = SwingUtilities.computeStringWidth(getFontMetrics(nameFont), sysName);
        int optimalWidth = getTextMode().getOptimalWidth();
        // 14 px of padding matches the padding subtracted in doDrawComponent when sizing the name.
        int nameAndVersionFullWidth = offPremiseSpace + versionSpace + sysNameFullWidth + 14 + versionPostfixSpace;



		// The cap and arrow slice sizes come from the second row of the machine-view bar images.
		// The arrow height sets the height of every label rectangle.
		int leftWidth = XIVPreloadImages.barColorsMachineView[1][0].getWidth(null);
		int arrowWidth = XIVPreloadImages.barColorsMachineView[1][3]
				.getWidth(null);
		int arrowHeight = XIVPreloadImages.barColorsMachineView[1][3]
				.getHeight(null);

		int rightWidth = XIVPreloadImages.barColorsMachineView[1][2]
				.getWidth(null);

		// With 7 uncleared events and a 7 px digit, 19 px is reserved. With no uncleared events,
		// nothing is reserved.
		int unclearedCount = getUnclearedSize();
		unclearedSpace = unclearedCount == 0 ? 0 : SwingUtilities.computeStringWidth(getFontMetrics(bellFont), Integer
				.toString(unclearedCount))
						+ 12;

        int labelTextWidth = SwingUtilities.computeStringWidth(
                getFontMetrics(getLabelFont()), getLabelText()) + 20;
        // The long bar is the widest of name-plus-version, status text plus 20, and the optimal
        // width, plus the bell space. The short bar is the optimal width plus the bell space. With
        // 180, 120 and 150, long = 180+19 and short = 150+19.
        int areaWidthLong = Math.max(Math.max(nameAndVersionFullWidth, labelTextWidth), optimalWidth) + unclearedSpace;
        int areaWidthShort = optimalWidth + unclearedSpace;

        // While dragging, the stored top location is used so the label follows the dragged
        // position.
        Point machineTop = isDraggging() && machineTopLocation != null ? machineTopLocation : getMachineTopCenter();
        
		// The arrow offset is chosen from the width left after the caps and the arrow. The bar is
		// then shifted left by half its width plus that offset, so the arrow sits over the machine
		// top.
		int arrowOffsetFromCenterLong = getPreferredOffsetFromCenter(areaWidthLong
                - arrowWidth - leftWidth - rightWidth);
        int xLong = machineTop.x - areaWidthLong / 2
                - arrowOffsetFromCenterLong;

		int arrowOffsetFromCenterShort = getPreferredOffsetFromCenter(areaWidthShort
                - arrowWidth - leftWidth - rightWidth);
        int xShort = machineTop.x - arrowOffsetFromCenterShort - areaWidthShort / 2;
        
        arrowOffsetLong = arrowOffsetFromCenterLong;
        arrowOffsetShort = arrowOffsetFromCenterShort;		

        // The short bar sits 5 px below one arrow height above the machine top. The upper-short
        // area, half an arrow height higher, is only used for hit testing in isOver. The long bar
        // is 3 px higher than the short one.
        labelAreaShort = new Rectangle(xShort, machineTop.y - arrowHeight + 5, areaWidthShort, arrowHeight);

        labelAreaUpperShort = new Rectangle(xShort, machineTop.y - arrowHeight - arrowHeight / 2, areaWidthShort, arrowHeight);
        labelAreaLong = new Rectangle(xLong, machineTop.y - arrowHeight - 3 + 5, areaWidthLong, arrowHeight);


        // When a bar would be cut off, it is shifted horizontally and the arrow offset moves the
        // other way, so the arrow still points at the machine.
        int offsetX = getOffsetIfCut(labelAreaShort);
        labelAreaShort.translate(offsetX, 0);
        arrowOffsetShort -= offsetX;

        offsetX = getOffsetIfCut(labelAreaLong);
        labelAreaLong.translate(offsetX, 0);
        arrowOffsetLong -= offsetX;

        // The bell hit area covers the bell space at the long bar's right end, widened 5 px up and
        // left, 16 px tall.
        bellArea = new Rectangle(labelAreaLong.x + labelAreaLong.width - unclearedSpace - 5,
                labelAreaLong.y - 5, unclearedSpace + 4, 16);
	}

    /**
     * Remembers the hovered component at press time for the drag-to-click check in mouseReleased.
     */
    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        super.mousePressed(mouseEvent);
        componentWhenMousePressed = machinesLayer.getLastOverComponent();
    }

	@Override
    public void mouseReleased(MouseEvent e) {
        // The drag state is read before super.mouseReleased so that it reflects the gesture that
        // is ending. A drag released over the same component it started on is handled as a click.
        boolean isDragReleased = isDraggging();
        super.mouseReleased(e);

        LayerComponent lastOverComponent = machinesLayer.getLastOverComponent();
        if (isDragReleased && lastOverComponent != null && lastOverComponent.equals(componentWhenMousePressed)) {
            mouseClicked(e);
        }
    }

	/**
	 * Routing follows a fixed priority: blockGA message, bell, long label, multi icon, then the
	 * machine itself. The bell and label tests run against the areas from createLabelAreas.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {



		if (system.isBlockGA()) {
			MessageDialogs.showMessage(XIVProperties.getInstance()
					.getMessageProperty("BLOCK_GA"), system.getMachineName());
			return;
		}
		
		if (bellArea.contains(e.getPoint())) {
			// bell: show the uncleared events of this system
            XIVDesktop.getInstance().getCurrentAllEventsFrame().filterUnclearedEvents();

            XIVPortal.switchToFrame(getTargetName(), XIVLayout.ALL_EVENTS_FRAME, null);
		} else if (labelAreaLong.contains(e.getPoint())) {
            // The text-mode popup is offered only when non-status text modes are allowed.
            // Otherwise a label click does nothing.
            if (!canShowNonStatusTextMode()) return;
			List<Action> actions = machinesLayer.buildTextModeActions();
			
			machinesLayer.getStage().showPopup(this, e, actions, null);
		} else if (isOverMutliIconArea(e.getX(), e.getY())) {
			switchToStarView(e);
		} else {
			switchToMachineView(e);
		}
	}
	/**
	 * 
	 * @return the angle of the multi icon, kept out of the range between 3/4 PI and 5/4 PI
	 */
	private double calcMultiIconAngle() {
        double proposedMultiIconAngle = (angle + 0.1) % (2 * Math.PI);

        double minForbiddenAngle = 3 * Math.PI / 4;
        double maxForbiddenAngle = 5 * Math.PI / 4;
        if (proposedMultiIconAngle < maxForbiddenAngle && proposedMultiIconAngle > minForbiddenAngle) {
            if (Math.abs(minForbiddenAngle - proposedMultiIconAngle) < Math.abs(maxForbiddenAngle - proposedMultiIconAngle)) {
                proposedMultiIconAngle = minForbiddenAngle;
            } else {
                proposedMultiIconAngle= maxForbiddenAngle;
            }
        }
		return proposedMultiIconAngle;
	}

	private Image getFontByDistance(Image[] imgs, int[] distanceThresholds, double distance) {
		for (int i = 0; i < distanceThresholds.length; i++) {
			if (distance > distanceThresholds[i]) {
				return imgs[i];
			}
		}
        return imgs[imgs.length - 1];
	}
	/**
	 * Leaving the view clears the multi-icon and bell hover flags and removes any drag tooltip.
	 * Entering changes nothing extra.
	 */
	@Override
	public void setOver(boolean isover) {
		super.setOver(isover);
		if (!isover) {
			setOverMultiSattelite(false);
			setOverBell(false);

            disableDragTipText();

		}
	}
    private Polygon createMultiIconIArea(Point multiIconBase2d, double proposedMultiIconAngle) {
		int halfImageWidth = multiImage.getWidth(null) / 2;
		int halfImageHeight = multiImage.getHeight(null) / 2;
        int xOffsetFromCenter = 0;
        int yOffsetFromCenter = -halfImageHeight + 7;
        if (proposedMultiIconAngle < 0 || proposedMultiIconAngle > Math.PI) {
            xOffsetFromCenter = -halfImageWidth - 4;
        } else {
            xOffsetFromCenter = halfImageWidth + 5;
        }
        int[] xpoints = new int[] { multiIconBase2d.x - halfImageWidth + xOffsetFromCenter, multiIconBase2d.x + halfImageWidth + xOffsetFromCenter, multiIconBase2d.x + halfImageWidth + xOffsetFromCenter,
                multiIconBase2d.x - halfImageWidth + xOffsetFromCenter
        };
        int[] ypoints = new int[] { multiIconBase2d.y - halfImageHeight + yOffsetFromCenter, multiIconBase2d.y - halfImageHeight + yOffsetFromCenter, multiIconBase2d.y + halfImageHeight + yOffsetFromCenter,
                multiIconBase2d.y + halfImageHeight + yOffsetFromCenter
        };
		return new Polygon(xpoints, ypoints, xpoints.length);
	}
	private void setOverMultiSattelite(boolean overMultiSat) {
		isOverMultisattelite = overMultiSat;
		repaint();
	}

	/**
	 * Empties the list in place, keeping the same list object.
	 */
	public void clearSattelites() {
		if (sattelites != null) {
			sattelites.clear();
		}
	}
	
	/**
	 * Adds every satellite as a child component, so layoutContainer can then position it.
	 */
	protected void addSattelites() {
		if (sattelites != null) {
			for (XIVSatteliteView sattelite : sattelites) {
				add(sattelite);
			}
		}
	}

	/**
	 * Creates the list on demand, because setSattelites may have set it to null.
	 */
	public void addSattelite(XIVSatteliteView sattelite) {
	    if (sattelites == null) {
	    	sattelites = new ArrayList<XIVSatteliteView>();
	    }
		sattelites.add(sattelite);
	}
	/**
	 * Label areas are tested first and take precedence. Then the opaque pixels of the machine
	 * image, the multi icon area and the circle area are checked. labelAreaShort and
	 * labelAreaUpperShort must already exist.
	 */
	@Override
	public boolean isOver(int x, int y) {
		
		
		if (labelAreaShort.contains(x, y)) {
			return true;
        } else if (labelAreaUpperShort.contains(x, y)) {
            return true;
        }
		Insets insets = getInsets();
		boolean overOpaquePixel = isOverOpaquePixel(x - insets.left, y - insets.top, currentImage);
		boolean overMutliIconArea = isOverMutliIconArea(x, y);
		boolean overCircleArea = isOverCircleArea(x, y);
		return overOpaquePixel || overMutliIconArea || overCircleArea;
	}
	
	/**
	 * Refreshes the portal bars for this system on every call. With Ctrl held at group, top or
	 * subgroup level, the cursor previews what a Ctrl-click would do: plus for an unselected
	 * system, minus for a selected one among others. The default cursor appears when everything is
	 * already selected, when this system is the only one selected, or when its group is selected
	 * and the selection holds only groups.
	 */
	@Override
	public Cursor getOverCursor(Point p) {

		
		XIVPortal.getInstance().updateBars(system);
		if (((getStage().isInGroupLevel()
				|| getStage().isInTopLevel() 
                || getStage().isInSubGroupLevel()) && 
				getStage().getLastOverLayer().isCtrlDown())) {
			if (SystemSelectionManager.isSelected(this) && !SystemSelectionManager.isAllSelected()) {
				String groupName = XIVSystems.getInstance().getGroupIdBySystem(getSystem().getMachineName());
				if (SystemSelectionManager.isGroupSelected(groupName)) {
					// multiple systems, displayed and collapsed inside a group selected - no negative cursor is displayed
					return (SystemSelectionManager.isSelectionsContainsOnlyGroups() ? XIVPreloadImages.DefaultCursor : XIVPreloadImages.MinusCursor);
				} else {
					return SystemSelectionManager.isSingleSystemSelected() ?
						XIVPreloadImages.DefaultCursor : XIVPreloadImages.MinusCursor;
				}
			} else {
				return
					SystemSelectionManager.isAllSelected() ?
						XIVPreloadImages.DefaultCursor : XIVPreloadImages.PlusCursor;
			}
		} else if (system != null && system.isBlockGA()) {
			return XIVImages.getZoomCursor();
        } else if (canShowNonStatusTextMode() && labelAreaLong != null && labelAreaLong.contains(p)) {
			return XIVPreloadImages.HandCursor;
		} else {
			return super.getOverCursor(p);
		}
		
	}
	
	private boolean isOverCircleArea(int x, int y) {
		Polygon circleArea = this.getCircleArea();
		return circleArea.contains(x, y);
	}

	/**
	 * Uses the line polygon or the icon's opaque pixels, measured from the icon's top-left corner.
	 * multiIconOverArea must have been built whenever satellites exist.
	 */
	private boolean isOverMutliIconArea(int x, int y) {
		if (sattelites != null && !sattelites.isEmpty()) {
			return multiIconOverArea.contains(x, y) ||  isOverOpaquePixel(x - multiIconX, y - multiIconY, multiImage);
		}
		return false;
	}

	/**
	 * With no satellites there is nothing to place. Otherwise all satellites are laid out as one
	 * part, using a radius that grows with distance.
	 */
	@Override
	public void layoutContainer(Container parent) {
	    if (sattelites == null || sattelites.size() == 0)
	        return;
	 
        layoutPart(sattelites, 0, sattelites.size(), getSattRadius3D(true));	 
	}

    /**
     * The base radius is 1200 for a single machine and 600 otherwise. It is multiplied by the
     * distance factor and divided by the stage growth factor, so a single machine at factor 1.0
     * with growth 2 gives 600.
     */
    private double getSattRadius3D(boolean growWithDistance) {
        double distanceFactor = growWithDistance ? createDistanceFactor(1.0, 1.7) : 1.0;
        double radius = isSingleMachine() ? 1200 : 600;
        return distanceFactor * radius / machinesLayer.getStage().getGrowthFactor();
    }


	/**
	 * Each satellite gets its own angle around the opposite camera angle, with the same base
	 * location, camera distance and radius. The angle range given to each is the constant divided
	 * by the satellite count.
	 */
	private void layoutPart(List<XIVSatteliteView> satts, int from, int to, double radius3d) {
        double camAngle = calcCamAngleOpposite();
        double distanceFromCamera = getDistanceFromCamera();
 
        for (int i = from; i < to; i++) {
			XIVSatteliteView satt = satts.get(i);
		    int count = to - from;
            double sattAngle = getAngleByIndex(count, i - from, camAngle);
            double angleRange = 4.974188368183839 / (to - from);

            satt.updatePaintParams(baseLocation3D, sattAngle, distanceFromCamera, radius3d, angleRange);
        }
	 
	}

	private Number3D getPositionOnCircle3d(Number3D centerLocation3d, double radius3d, double angle) {
		double x = Math.sin(angle) * radius3d;
		double y = Math.cos(angle) * radius3d;
		Number3D sattPos3D = new Number3D();
        sattPos3D.set(centerLocation3d);
		sattPos3D.x = sattPos3D.x + x;
		sattPos3D.y = sattPos3D.y + y;
		
		return sattPos3D;
	}
	/**
	 * Spreads the satellites evenly over range = 2PI - reserve, centered on the given angle: angle
	 * - range/2 + range/count*(i+0.5). With a single satellite it gets the angle itself. Negative
	 * results are raised by 2PI and every result is reduced modulo 2PI.
	 */
	private double getAngleByIndex(int sattsCount, int i, double angle) {
		final double reserve = 1.3089969389957472;
		final double range = Math.PI * 2 - reserve;
		double radAngle = range / sattsCount * i + angle - range / 2 + range / sattsCount / 2;
		if (radAngle < 0) {
			radAngle += Math.PI * 2;
		}
		radAngle = radAngle % (2 * Math.PI);
		return radAngle;
	}

	public List<XIVSatteliteView> getSattelites() {
		return sattelites;
	}
	/**
	 * Replacing the list also recomputes the alerting flag. The list itself may be null.
	 */
	public void setSattelites(List<XIVSatteliteView> sattelites) {
		this.sattelites = sattelites;
		isAlerting = checkAlerting();
		
	}
	private boolean checkAlerting() {
		if (sattelites == null) {
			return false;
		}
		for (XIVSatteliteView satteliteView : sattelites) {
			if (satteliteView.isAlerting()) {
				return true;
			}
		}
		return false;
	}
	@Override
	public int getImageIndex() {
		return index;
	}
	/**
	 * When the view is rebuilt, the hover states of the view it replaces are copied, so the
	 * highlights on the multi icon and the bell persist across refreshes.
	 */
	@Override
	public void mergeWithPreviousSelf(LayerComponent previous) {
		super.mergeWithPreviousSelf(previous);
        if (previous instanceof XIVMachineView) {
			XIVMachineView prev = (XIVMachineView) previous;
			if (prev.isOverMultiSattelite()) {
				setOverMultiSattelite(true);
			}
			setOverBell(prev.isOverBell);
		}
	}

	public boolean isOverMultiSattelite() {
		return isOverMultisattelite;
	}

	@Override
	public List<XIVConnection> getSystemConnections() {
		return systemConnections;
	}
	
	public void setSystemConnections(ArrayList<XIVConnection> systemConnections) {
		this.systemConnections = systemConnections;
	}

	
	// colors of the lines painted from the machine to the multi icon
	private static final Color[] multi_sattelite_colors = new Color[] {
			new Color(0, 0, 0, 3), new Color(0, 0, 0, 10),
			new Color(0, 0, 0, 20), new Color(0, 0, 0, 10),
			new Color(0, 0, 0, 3) };



	/**
	 * A hybrid selection gets the shared hybrid action set. Otherwise the inherited actions are
	 * extended with the modify and remove entries.
	 */
	@Override
	public List<Action> getActions() {
	    if (SystemSelectionManager.isHybridSelection()) {
	        return XIVBasicMachineView.getHybridViewActions(system, SystemSelectionManager.getCurrentSelection(), true);
	    }

	    List<Action> actions = super.getActions();
		addModifyAndRemoveActions(actions, getSystem());
		return actions;

	}

	/**
	 * Uses the current global selection.
	 */
	public static void addModifyAndRemoveActions(List<Action> actions, SystemState system) {
        addModifyAndRemoveActions(actions, system, SystemSelectionManager.getCurrentSelection());
    }
	/**
	 * Every entry is inserted at index 0, so the final menu is the reverse of insertion order:
	 * accept license and its separator (if any), modify IPs, remove, separator, move, create
	 * group, separator, then the existing actions. When hierarchy changes are not allowed, only
	 * the license entries can be added.
	 */
	public static void addModifyAndRemoveActions(List<Action> actions, SystemState system, final Selection selection) {
        if (XIVState.isChangingHierarchyAllowed())
	        actions.add(0, new XIVActionSeparator());

        if (XIVState.isChangingHierarchyAllowed()) {
            String action = BundleManager.getInstance().getMessage(Resource.actions, "CREATE_GROUP_CONTAINING_SYSTEM");
            // The action asks the stage for a new group name; null means nothing was created and
            // it stops. It then moves every selected system into the group and, in the
            // connectivity frame, opens that group; other frames are refreshed.
            actions.add(0, new XIVAction<SystemState>(action, system, "groupFromSystem") {

                @Override
                public void doActionPerformed(ActionEvent e) {

                    ConnectivityStage stage = XIVDesktop.getInstance().getConnectivityFrame().getStage();
                    String newGroupName = stage.addSystemGroup();
                    if (newGroupName == null) {
                        return;
                    }
                    for (SystemState sys : selection.getSelectedSystems()) {
                        XIVSystems.getInstance().moveSystemToGroup(sys.getSysConfig(), newGroupName);
                        Selector.getInstance().setRefreshNeeded();
                    }
                    boolean isConnectivity = XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex() == 0;
                    if (isConnectivity) {
                        XIVPortal.switchToFrame(0, new ConnectivityStage.ConnectivityFrameGroupParameter(newGroupName));
                    } else {
                        XIVPortal.refreshCurrentFrame();
                    }
                }


                @Override
                public boolean isPermanent() {
                    return true;
                }

                // Checks run in order, and the first failure sets the tooltip reason: automatic
                // view, not at top level, then a selection containing groups or everything.
                @Override
                public boolean isEnabled() {
                    if (XIVSystems.getInstance().getCurrentView().isAutomaticView()) {
                        setReasonId(ActionReasons.ReasonIDs.CANT_ADD_GROUP_IN_AUTOMATIC_VIEW, XIVSystems.getInstance().getCurrentView().getDisplayName());
                        return false;
                    }
                    if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isInTopLevel()) {
                        setReasonId(ActionReasons.ReasonIDs.ONLY_AVAILABLE_IN_TOP_LEVEL);
                        return false;
                    }
                    if (selection.getGroups().size() > 0 || selection.isAllSelected()) {
                        setReasonId(ActionReasons.ReasonIDs.ONLY_AVAILABLE_FOR_SYSTEMS);
                        return false;
                    }
                    return true;
                }
            });
			action = BundleManager.getInstance().getMessage(Resource.actions, "MOVE_SYSTEM");
			actions.add(0, new XIVActionMoveSystemToGroup(selection, action, system, "moveToGroup"));
		}
		if (XIVState.isChangingHierarchyAllowed()) {
			actions.add(0, new XIVActionSeparator());
		}

		if (XIVState.isChangingHierarchyAllowed()) {
			actions.add(0, XIVBasicMachineView.getRemoveSystemsAction(system, selection));
			actions.add(0, new XIVActionModifyIpAddresses(system));
		}
		addELicenseActionIfNeeded(actions, system);

    }
    /**
     * Offered only for a NOT_ACCEPTED or MODIFIED license and a single selected system. The status
     * is captured when the menu is built and passed on to validation.
     */
    public static void addELicenseActionIfNeeded(List<Action> actions, SystemState system) {
        final ELicenseStatus licenseStatus = XIVPortal.licenseStatusGet(system);
        if ((ELicenseStatus.NOT_ACCEPTED == licenseStatus
                || ELicenseStatus.MODIFIED == licenseStatus)
                && SystemSelectionManager.isSingleSystemSelected()) { // modification is done for a single system at a time
            String action = BundleManager.getInstance().getMessage(Resource.actions, "ACCEPT_LICENSE");

            actions.add(0, new XIVActionSeparator());
            actions.add(0, new XIVAction<SystemState>(action, system, "ACCEPT_LICENSE") {

                @Override
                public void doActionPerformed(ActionEvent e) {
                    XIVPortal.licenseValidate(getElement(), licenseStatus);

                }

                @Override
                public boolean isEnabled() {
                    // Enabled only while the action's system is connected.
                    return this.getElement().isConnected();
                }
            });
        }
	}


	/**
	 * Only ungrouped systems can be dragged, and only by advanced users. The copy skips painting
	 * while the pointer is over a group view.
	 */
	@Override
	public LayerComponent getDragComponent(MouseEvent evtLocal) {
        if (system.getSysConfig().getGroupId() == null && XIVSystems.getInstance().isAdvancedUser()) {
            return new DragCopy(this) {

                @Override
                public void paintComponent(Graphics g) {
                    if (!(XIVMachineView.this.machinesLayer.getLastOverComponent() instanceof BasicGroupView)) {
                        super.paintComponent(g);
                    }
                }
            };
        } else {
		    return null;
        }
	}

	

	/**
	 * Removes the system from SystemsManager synchronously. If it is not marked as removed and is
	 * in play status, the remote removal runs on a pooled thread. shutdown lets that task finish
	 * and then ends the pool. Failures from the first part are logged, and the system's log
	 * appender is removed in every case.
	 */
	public static void removeMachine(SystemState system) {
	    String systemName = system.getMachineName();
        try {
            SystemsManager.getInstance().removeSystem(system.getFirstIP(), systemName);
            ExecutorService newCachedThreadPool = Executors
                    .newCachedThreadPool();
            if (!system.isMarkedAsRemoved() && system.isPlayStatus()) {
                newCachedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MishmashManager.getInstance().removeSystem(system);
                        } catch (RemoteServerUnavailableException e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                });
			}
            newCachedThreadPool.shutdown();
		 } catch (Exception e1) {
			log.error("Failed to remove system from MSMS", e1);
		}
        XIVAppender appender = XIVAppender.getInstance();
        if (appender != null) {
            appender.removeSystemAppender(systemName);
		}
	}
	
	
	/**
	 * Opens the system dialog for the element, centered on the portal panel. The title is read
	 * once when the class initializes.
	 */
	public static final class XIVActionModifyIpAddresses extends XIVAction<SystemState> {

		private static final String title = BundleManager.getInstance()
				.getMessage(Resource.toolbars, "MENU_MODIFY_IP_ADDRESSES");

		public XIVActionModifyIpAddresses(SystemState element) {
			super(title, element, "modifyIpAddresses");
		}

		@Override
		public void doActionPerformed(ActionEvent e) {
			CreateSystem createSystemDialog = new CreateSystem(getElement(),
					XIVPortal.getInstance(), null);
			createSystemDialog.setLocationRelativeTo(XIVPortal
					.getPortalPanel());
			createSystemDialog.setVisible(true);
		}

		/**
		 * Disabled in demo mode. Also disabled for a multi-system selection unless the tiles frame
		 * is showing.
		 */
		@Override
		public boolean isEnabled() {
			if (XIVPortal.isDemoMode()) {
				setReasonId(ActionReasons.ReasonIDs.DEMO_MODE);
				return false;
			}
			if (SystemSelectionManager.getSelectedSystems().size() > 1 && 
				XIVDesktop.getInstance().getCurrentFrameVisible() != XIVLayout.MACHINES_TILES_FRAME) {
				setReasonId(ActionReasons.ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
				return false;
			}
			return true;
		}

	}

	public static class XIVActionMoveSystemToGroup extends XIVAction<SystemState> {
	    private static final long serialVersionUID = 1L;
	    /**
	     * Accepts only groups below MAX_SYSTEMS_IN_GROUP, so full groups are never offered as
	     * targets.
	     */
	    private GenericFilter<SystemGroup> nonFull = new GenericFilter<SystemGroup>() {

            @Override
            public boolean include(SystemGroup group) {
                return group.getSysConfigsCount() < XIVSystems.MAX_SYSTEMS_IN_GROUP;
            }
        };
        Selection selection;

        public XIVActionMoveSystemToGroup(Selection selection, String displayName,
                SystemState element, String actionID) {
            super(displayName, element, actionID);

            this.selection = selection;
        }

        /**
         * This constructor binds the selection that is current when the action is created, not
         * when it runs.
         */
        public XIVActionMoveSystemToGroup(String displayName,
                SystemState element, String actionID) {
            super(displayName, element, actionID);

            this.selection = SystemSelectionManager.getCurrentSelection();
        }

        @Override
        public boolean isPermanent() {
            return true;
        }

        /**
         * The choice list holds the non-full groups minus the system's own group, sorted, with the
         * top-level entry first when allowed. Choosing index 0 while that entry is present maps to
         * a null group, meaning top level. The move call comes before "|| success", so every
         * selected system is tried even after one succeeds.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            boolean isConnectivity = XIVDesktop.getInstance().getCurrentFrame().getCurrentFrameIndex() == 0;

            XIVDialogParm parm = new XIVDialogParm();
            List<String> groupIds = new ArrayList<String>(XIVSystems
                    .getInstance().getGroupsIds(nonFull));
            // can't move to current group
            String groupId = getElement().getSysConfig().getGroupId();
            if (groupId != null) {
                groupIds.remove(groupId);
            }

            boolean topLevelAdded = false;
            Collections.sort(groupIds);
            if (canAddToTopLevel()) {
                groupIds.add(0, Constants.TOP_LEVEL_VIEW);
                topLevelAdded = true;
            }
            parm.setList(groupIds.toArray());
            String title = BundleManager.getInstance().getMessage(
                    Resource.titles, "MOVE_SYSTEM",
                    getElement().getMachineName());
            String message = BundleManager.getInstance().getMessage(
                    Resource.messages, "MOVE_SYSTEM");
            XIVDialog addGroupDialog = new XIVDialog(title, message,
                    2,
                    5, parm);
            addGroupDialog.setVisible(true);
            String chosenGroupId = parm.getReturnString();
            boolean success = false;
            if (chosenGroupId != null) {
                if (topLevelAdded && parm.getReturnInt() == 0) {
                    chosenGroupId = null;
                }
                for (SystemState sys : selection.getSelectedSystems()) {
                    success = XIVSystems.getInstance().tryToMoveSystemToGroup(
                            sys.getSysConfig(), chosenGroupId)
                            || success;
                }
                if (success) {
                    Selector.getInstance().setRefreshNeeded();
                }
            }

            // After a successful move in the connectivity frame, the layers are refreshed. A
            // top-level target selects all systems and shows the top level; a group target selects
            // that group and opens it.
            if (success && isConnectivity) {
                XIVDesktop.getInstance().getConnectivityFrame().getStage()
                        .refreshAndLayoutLayers();                
                if (chosenGroupId == null || chosenGroupId.equals(Constants.TOP_LEVEL_VIEW)) {                  
                    SystemSelectionManager.selectAllSystems();  
                    XIVPortal.switchToFrame(0, null);
                } else { 
                    SystemSelectionManager.getInstance().addGroup(chosenGroupId);
                    // show added group after adding
                    XIVPortal.switchToFrame(0, new ConnectivityStage.ConnectivityFrameGroupParameter(chosenGroupId));
                }
            } else { 
                if (success) {
                    XIVPortal.refreshCurrentFrame();
                }
            }
        }

        /**
         * && binds tighter than ||. The result is true when the stage is not at top level and the
         * current view can add a system, or when the tiles frame is showing and top-level items
         * are below MAX_SYSTEMS_PER_SCREEN.
         */
        private boolean canAddToTopLevel() {
            return !XIVDesktop.getInstance().getConnectivityFrame().getStage()
                    .isInTopLevel()
                    && XIVSystems.getInstance().getCurrentView()
                            .canAddSystem()
                    || XIVDesktop.getInstance().getCurrentFrame()
                            .getCurrentFrameIndex() == XIVLayout.MACHINES_TILES_FRAME
                    && getUngroupedSystemsCount() < XIVSystems.MAX_SYSTEMS_PER_SCREEN;
        }

        /**
         * Counts the items shown at top level: ungrouped systems plus groups. With 3 ungrouped
         * systems and 2 groups the result is 5.
         */
        private int getUngroupedSystemsCount() {
            Collection<SystemThread> allSystem = SystemsManager.getInstance().getAllSystems();
            int ungrouped = 0;
            int groupCount = XIVSystems.getInstance().getGroupsIds().size();
            for (SystemThread sys : allSystem) {
                if (XIVSystems.getInstance().getGroupIdBySystem(sys.getSystem().getMachineName()) == null) {
                    ungrouped++;
                }
            }
            return ungrouped + groupCount;
        }

        /**
         * Disabled in an automatic view, or when no non-full group other than the current one
         * exists and top level is not allowed. It is also disabled when more than one group, or
         * everything, is selected; the reason is set for each case.
         */
        @Override
        public boolean isEnabled() {
            UserView userView = XIVSystems.getInstance()
                    .getCurrentView();
            if (userView.isAutomaticView()) {
                setReasonId(
                        ActionReasons.ReasonIDs.CANT_MOVE_SYSTEM_IN_AUTOMATIC_VIEW,
                        userView.getDisplayName());
                return false;
            }
            List<String> nonFullGroupIds = new ArrayList<String>(XIVSystems
                    .getInstance().getGroupsIds(nonFull));
            String groupId = getElement().getSysConfig().getGroupId();
            if (groupId != null) {
                
                nonFullGroupIds.remove(groupId);                
            }
            boolean canAddToTopLevel = canAddToTopLevel();
            if (!canAddToTopLevel && nonFullGroupIds.isEmpty()) {
                setReasonId(ActionReasons.ReasonIDs.NO_GROUP_AVAILABLE_FOR_MOVE);
                return false;
            }
            if (selection.getGroups().size() > 1 || selection.isAllSelected()) {
                setReasonId(ActionReasons.ReasonIDs.ONLY_AVAILABLE_FOR_SYSTEMS);
                return false;
            }
            return true;
        }
    }

	
}
