/*
 * Draws a utilization status bar with a switch button and, when connected systems report alerting
 * pools, an alert icon that fades and slides in and then opens a popup listing up to three of
 * those pools. recalcAlerts rebuilds the shared alertingPools list from the systems' states.
 * Painting, hover handling and the popup all read that list, and showingAlert decides whether the
 * alert area reacts to the mouse. Clicks on the alert open the error messages frame, and other
 * clicks cycle XIVState.s_storageIndicator, store it and relayout the connectivity stage. While
 * the mouse is inside the panel in the connectivity view, the machines layer shows utilization
 * text.
 */
package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.tooltip.AreasRenderer;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.animate.AnimationAdapter;
import com.obtaren.common.util.animate.AnimationListener;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.common.util.effects.ImageProcessing;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;

public class UtilizationBar extends JPanel implements XIVTooltipable, AreasRenderer {

	private static final long serialVersionUID = 12L;

	private boolean mouseOverAlert;

	private int leftWidth, leftHeight, internalGapX, internalGapY;
	private int leftImageSize = -1;
	private int mainColor = 0;
	private int secondColor = -1;
	/**
	 * x, y, w and h place the switch button: its hover rectangle starts at y + 8 and its image is
	 * drawn at y + 9.
	 */
	int x = 257;
	int y = 4;
	int w = 17;
	int h = 17;
	private Rectangle switchRect = new Rectangle(x, y + 8, w, h);
	/**
	 * Clicks are tested against this rectangle and the alert image is drawn at its x; its width
	 * comes from the red alert image and its height is fixed at 20.
	 */
	private Rectangle alertRect;
	private Rectangle alertRectForTooltip;
	private Rectangle showPopupRect;
	/**
	 * Each entry is an alert array from a connected system with that system's machine name
	 * appended as the last element; element 1 holds the level and element 2 the number used for
	 * sorting and shown as the percentage.
	 */
	private List<String[]> alertingPools;
	private float alpha = 1.0f;
	private int coordinateOffset = 0;

	/**
	 * Records whether the last mouse move was inside switchRect, so a repaint happens only when
	 * the pointer crosses its edge.
	 */
	boolean lastStateOver = false;

	public UtilizationBar(int leftWidth, int leftHeight, int internalGapX, int internalGapY) {
		this.alertRect = new Rectangle(0, 8, XIVPreloadImages.worstPoolUtilizationRed.getWidth(null), 20);
		// A 1x1 point at the horizontal center of the alert, 3 pixels above its top;
		// getAreaBoundsByPoint returns it for every point.
		this.alertRectForTooltip = new Rectangle(alertRect.x + (alertRect.width / 2), alertRect.y - 3, 1, 1);
		this.showPopupRect = new Rectangle(0, 8, XIVPreloadImages.worstPoolUtilizationRed.getWidth(null),
										   XIVPreloadImages.worstPoolUtilizationRed.getHeight(null));
		this.leftWidth = leftWidth;
		this.leftHeight = leftHeight;
		this.internalGapX = internalGapX;
		this.internalGapY = internalGapY;
		initialize();
	}

	private void initialize() {

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

				// A click on a visible alert only opens the error messages frame, filtered to pool
				// utilization alerts, and leaves the indicator unchanged.
				if (showingAlert() && alertRect.contains(e.getPoint())) {
					XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, ErrorsXFrame.getColumnFilterString(Alert.getTypeDisplayName(AlertsMetaData.AlertType.POOL_UTILIZATION)));
					return;
				}
				// Traced from 2: the increment gives 3 and the first check brings it back to 1;
				// from 1 it becomes 2. From 5 the steps give 6, then 4, then 1.
				++XIVState.s_storageIndicator;

				if (XIVState.s_storageIndicator > 2) {
					XIVState.s_storageIndicator -= 2;
				}

				if (XIVState.s_storageIndicator > 3) {
					XIVState.s_storageIndicator -= 3;
				}

				if (XIVState.s_storageIndicator > 2) {
					XIVState.s_storageIndicator -= 2;
				}

				// The new value is stored first, then the bar and the connectivity stage are
				// redrawn to show it.
				XIVProperties.getInstance().store("utilization", XIVState.s_storageIndicator);
				XIVPortal.updateUtilizationBar();				
				XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers(); 
			}

			public void mouseExited(MouseEvent e) {

				int mouseX = e.getPoint().x;
				// Only an exit at or past the left edge hides the popup; leaving by any other edge
				// keeps it open.
				if (mouseOverAlert && mouseX <= 0) {
					mouseOverAlert = false;
					LayersManager.getInstance().hidePopup();
				}
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (!lastStateOver && switchRect.contains(e.getX(), e.getY())) {
					lastStateOver = true;
					repaint();
				} else if (lastStateOver && !switchRect.contains(e.getX(), e.getY())) {
					lastStateOver = false;
					repaint();
				}

				// The popup is shown again on every move inside showPopupRect; outside it the flag
				// is cleared unless the popup is still animating, so the hand cursor stays during
				// the animation.
				if (showingAlert() && showPopupRect.contains(e.getPoint())) {
					mouseOverAlert = true;
					showPopup(false);
				} else if (!LayersManager.getInstance().isAnimating()) {
					mouseOverAlert = false;
				}
			}				
		});
		addBalloonsListeners();
	}

	/**
	 * Holds the machines layer text mode saved on entry so that it can be restored on exit.
	 */
	BasicMachinesLayer.TextMode oldTextMode = null;
	private void addBalloonsListeners() {
		addMouseListener(new MouseAdapter() {
			@Override public void mouseExited(MouseEvent e) {
				if (XIVPortal.isConnectivityView()) {
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame())
							.getStage().getMachinesLayer().setTextMode(oldTextMode);
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame())
					.getStage().refreshAndLayoutLayers();
				}
			}
			@Override public void mouseEntered(MouseEvent e) {
				if (XIVPortal.isConnectivityView()) {
					// The current mode is saved before it is switched to UTILIZATION.
					oldTextMode = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame())
							.getStage().getMachinesLayer().getTextMode();
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame())
					.getStage().getMachinesLayer().setTextMode(BasicMachinesLayer.TextMode.UTILIZATION);
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame())
					.getStage().refreshAndLayoutLayers();
				}
			}
		});
	}

	@Override
	public Cursor getCursor() {
		// The hand cursor is shown while the pointer is over an alert, because a click there opens
		// the error messages frame.
		if (mouseOverAlert) {
			return XIVPreloadImages.HandCursor;
		}
		return super.getCursor();
	}

	/**
	 * Only a non-empty list counts, matching drawAlertImage, which draws nothing for an empty
	 * list.
	 */
	public boolean showingAlert() {
		return alertingPools != null && !alertingPools.isEmpty();
	}

	public void setCurrentColor(int mainColor) {
		this.mainColor = mainColor;
		// After a color change the size stays -1 until updateCroppedImage supplies one.
		leftImageSize = -1;
	}

	public void updateCroppedImage(int leftImageSize, int secondColor) {
		// The stored size includes the gap, so 100 with internalGapX 3 becomes 103.
		this.leftImageSize = leftImageSize + internalGapX;
		this.secondColor = secondColor;
	}

	protected void paintComponent(Graphics g) {
		// paints through a grayscale image when balloons are drawn in grayscale
		if (XIVPortal.getBalloonDrawInGrayscale()) {
			// In grayscale mode the normal painting is rendered into an image through the
			// callback, and that image is drawn instead.
			java.awt.Image resImage = ImageProcessing.makeGrayscaleImageFast(null, new ImageProcessing.PaintCallbackInterface() {
				public int getImageWidth() {
					return UtilizationBar.this.getWidth();
				}

				public int getImageHeight() {
					return UtilizationBar.this.getHeight();
				}

				public void doPaint(Graphics2D dstContext) {
					doPaintComponent(dstContext);
				}
			}, 0.8f, null, null);
			// When no image is produced, nothing is drawn for this pass.
			if (resImage != null) {
				g.drawImage(resImage, 0, 0, null);
			}
		} else {
			doPaintComponent(g);
		}
	}

	protected void doPaintComponent(Graphics g) {
		// Nothing is painted, not even the background, while the connectivity stage is hidden.
		if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.paintComponent(g2d);
		// The bar sits on the bottom edge above the gap: a height of 40, leftHeight 20 and
		// internalGapY 4 give imageY 16.
		int imageY = getBounds().height - leftHeight - 0 - internalGapY;
		StatusBarDrawer.drawStatusBar(this, g, XIVImages.barColors, mainColor, leftImageSize, secondColor, getWidth(), leftWidth, leftWidth,
				leftHeight, 0, imageY, true);
		g.drawImage((lastStateOver ? XIVImages.barSwitchOver : XIVImages.barSwitch), x, y + 9, this);

		drawAlertImage(g);
	}


	private void showPopup(boolean withAnimation) {
		// The popup lists at most three rows, but the full count is still passed to LayersManager.
		int numberOfLines = alertingPools.size() > 3 ? 3 : alertingPools.size();
		String[][] strings = new String[numberOfLines][3];
		Color[][] colors = new Color[numberOfLines][3];
		Image[][] images = new Image[numberOfLines][2];
		int index = 0;
		Color leftTextColor = null;
		if (alertingPools != null) {
			// The list is sorted in place, highest value first, so the rows and the frameParams
			// built later refer to the same pools. Values that do not parse as doubles throw
			// NumberFormatException.
			Collections.sort(alertingPools, new Comparator<String[]>() {
				public int compare(String[] o1, String[] o2) {
					double o1SeverityIndex = Double.valueOf(o1[2]);
					double o2SeverityIndex = Double.valueOf(o2[2]);
					return -1 * Double.compare(o1SeverityIndex, o2SeverityIndex);
				}
			});
		}
		for (String[] alertData : alertingPools) {
			if (index == numberOfLines) {
				break;
			}
			// The value is rounded to an int, so "87.6" becomes 88 and is shown as 88%.
			int percentage = (int) Math.round(Double.valueOf(alertData[2]));
			strings[index][0] = new PercentageHandler().getFormatedValue(percentage + "%");
			strings[index][1] = alertData[alertData.length - 1];
			strings[index][2] = BundleManager.getInstance()
					.getMessage(Resource.alerts, "POOL_UTILIZATION_ALERT_SHORT", alertData[0]);
			int imagesIndex;
			// Level "1" gives yellow text and row slices 0, "2" gives orange and slices 1, and any
			// other value gives red and slices 2.
			if (alertData[1].equals("1")) {
				leftTextColor = StatusBar.YELLOW_TEXT_COLOR;
				imagesIndex = 0;
			} else if (alertData[1].equals("2")) {
				leftTextColor = StatusBar.ORANGE_TEXT_COLOR;
				imagesIndex = 1;
			} else {
				leftTextColor = StatusBar.RED_TEXT_COLOR;
				imagesIndex = 2;
			}
			colors[index][0] = leftTextColor;
			colors[index][1] = Color.BLACK;
			colors[index][2] = Color.BLACK;

			images[index][0] = XIVImages.POPUP_ROW_SLICES[imagesIndex][0].getImage();
			images[index][1] = XIVImages.POPUP_ROW_SLICES[imagesIndex][1].getImage();

			index++;
		}

		Integer[] indexes = new Integer[numberOfLines];
		Arrays.fill(indexes, XIVPortal.isDemoMode() ? XIVLayout.POOLS_FRAME : XIVLayout.STORAGE_POOLS_CONS_FRAME);
		// With more than three pools one extra parameter is added. For five pools there are four
		// parameters, and the last one lists all five as machine~~~first element, each followed by
		// a comma.
		boolean hasMoreLabel = alertingPools.size() > 3;
		String[] frameParams = new String[numberOfLines + (hasMoreLabel ? 1 : 0)];
		for (int i = 0; i < frameParams.length - (hasMoreLabel ? 1 : 0); ++ i) {
			String[] currentAlertPool = alertingPools.get(i);
			frameParams[i] = currentAlertPool[currentAlertPool.length - 1] + "~~~" + currentAlertPool[0];			
		}
		if (hasMoreLabel) {
			String moreLabelParam = "";
			for (String[] currentAlertPool : alertingPools) {
				String poolWithSystem = currentAlertPool[currentAlertPool.length - 1] + "~~~" + currentAlertPool[0]; 
				moreLabelParam +=  poolWithSystem + ",";
			}
			frameParams[numberOfLines] = moreLabelParam;
		}

		// The arrow points at the alert's center on the bottom edge. The left edge starts 43
		// pixels left of the panel, and both points are converted to screen coordinates.
		Point arrowLocation = new Point(alertRect.x + (alertRect.width / 2) - 1, getBounds().height);
		Point leftLocation = new Point(-43, getBounds().height);

		SwingUtilities.convertPointToScreen(arrowLocation, this);
		SwingUtilities.convertPointToScreen(leftLocation, this);

		String title = BundleManager.getInstance().getMessage(Resource.titles, "POOLS_ALERTS");
		LayersManager.getInstance().showPopup(arrowLocation, leftLocation, alertingPools.size(), title, strings, colors, images,
				indexes, null, frameParams, Integer.valueOf(XIVLayout.STORAGE_POOLS_CONS_FRAME), Integer.valueOf(XIVLayout.STORAGE_POOLS_CONS_FRAME), withAnimation);
	}

	public JToolTip createToolTip() {
		return XIVToolTip.createToolTip(this);
	}

	public Point getToolTipLocation(MouseEvent event) {
		return XIVToolTip.getTooltipLocation(event, this);
	}

	private void drawAlertImage(Graphics g) {
		Image img = null;
		if (alertingPools != null && alertingPools.size() > 0) {
			int maxAlert = 1; // 1 is yellow, the lowest level
			for (String[] strings : alertingPools) {
				// Levels must parse as integers; the highest one picks the image, and any level
				// above 2 gives red.
				int currentAlert = Integer.parseInt(strings[1]);
				if (currentAlert > maxAlert) {
					maxAlert = currentAlert;
				}
			}
			if (maxAlert == 1) {
				img = XIVImages.worstPoolUtilizationYellow;

			} else if (maxAlert == 2) {
				img = XIVImages.worstPoolUtilizationOrange;
			} else {
				img = XIVPreloadImages.worstPoolUtilizationRed;
			}
		}
		if (img != null) {
			// Alpha and translation are applied to a copy, so the fade and slide do not affect
			// later painting with g.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
			g2d.translate(0, getCoordinateOffset());
			// With a height of 40 the image top is at 18, and at the animation start offset of -20
			// it is at -2.
			g2d.drawImage(img, alertRect.x, getBounds().height - alertRect.height - 2, null);
			g2d.dispose();
		}

	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public int getCoordinateOffset() {
		return coordinateOffset;
	}

	public void setCoordinateOffset(int offset) {
		coordinateOffset = offset;
	}

	public int areaIndexAtPoint(Point p) {
		// The whole panel is treated as one area, so every point reports index 0.
		return 0;
	}

	public Rectangle getAreaBoundsByPoint(Point p) {
		return alertRectForTooltip;
	}

	public void recalcAlerts(List<SystemState> systems) {
		List<String[]> newAlertingPools = new LinkedList<>();
		// Disconnected systems and systems with a null alert list add nothing.
		for (SystemState sys : systems) {
			if (sys.isConnected()) {
				List<String[]> alertingPools = sys.getAlertingPools();
				if (alertingPools != null) {
					for (String[] alert : alertingPools) {
						// Each alert is copied into an array one slot longer, so the machine name
						// can be appended without changing the system's own array.
						String[] newAlert = new String[alert.length + 1];
						for (int i = 0 ; i < alert.length; i++) {
							newAlert[i] = alert[i];
						}
						newAlert[newAlert.length - 1] = sys.getMachineName();
						newAlertingPools.add(newAlert);
					}
				}
			}
		}
		boolean oldShowingAlert = showingAlert();
		this.alertingPools = newAlertingPools;
		// Animates only on the change from no alerting pools to some alerting pools.
		boolean shouldAnimateAlertImage = !oldShowingAlert && showingAlert();
		if (shouldAnimateAlertImage) {
			AnimationAdapter animationAdapter = new AnimationAdapter() {
				@Override public void animationFinished() {
					showPopup(true);
				}
			};
			// Animation runs only when the list changes from empty to non-empty: the alert slides
			// from 20 pixels up and fades in over 700 ms, then the popup opens with animation.
			startAnimation(-1 * 20, 700, "alpha", "coordinateOffset", animationAdapter);
		}
	}

	/**
	 * Alpha is set to 0 first, so the image does not flash at full opacity. The listener is
	 * attached only to the offset animation, so it fires once.
	 */
	protected void startAnimation(int offset, int duration, String alpha, String offsetStr, AnimationListener listener){
		setAlpha(0f);
		Animator.animate(this, alpha, Float.valueOf(0f), Float.valueOf(1f), duration);
		Animator.animate(this, offsetStr, Integer.valueOf(offset), Integer.valueOf(0), duration, listener);
	}

	/**
	 * Level "1" maps to 2, "2" to 3, and anything else, null included, to 4.
	 */
	public static int getColorIndexFromMessege(String alertDataColor) {
		if ("1".equals(alertDataColor)) return 2;
		if ("2".equals(alertDataColor)) return 3;
		return 4;
	}

}
