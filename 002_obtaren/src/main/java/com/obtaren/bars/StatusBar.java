/*
 * Draws a status bar panel, with a hardware alert icon at its left edge and a popup that lists up
 * to three of those alerts. recalcAlerts gathers hardware alerts from connected systems into
 * alertingHW, which drives the painted icon, the hover popup, the click target and the hand
 * cursor. When alerts first appear, an alpha fade and a vertical slide run through the public
 * alpha and coordinateOffset accessors, and the popup opens once the animation finishes. Entering
 * or leaving the bar also switches the connectivity view's machine labels to status text and back.
 */
package com.obtaren.bars;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.animate.AnimationAdapter;
import com.obtaren.common.util.animate.AnimationListener;
import com.obtaren.common.util.animate.Animator;
import com.obtaren.globalization.BundleManager;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBar extends JPanel {
	private static final long serialVersionUID = 12L;

	public static final Color RED_TEXT_COLOR = new Color(198, 26, 26);
	public static final Color ORANGE_TEXT_COLOR = new Color(255, 150, 0);
	public static final Color YELLOW_TEXT_COLOR = new Color(186, 175, 16);

	/**
	 * Sizes of the left bar image, passed to StatusBarDrawer and used to compute the bar's
	 * vertical position.
	 */
	private int leftWidth, leftHeight;
	/**
	 * -1 means no cropped image size has been set; setCurrentColor resets it to -1 and
	 * updateCroppedImage sets it.
	 */
	private int leftImageSize = -1;
	private int internalGapX, internalGapY;
	private int mainColor = 0;
	private int secondColor = -1;
	private String text = XIVState.isDirectMode()?Constants.BAR_S_NO_COMM_TRY:Constants.BAR_S_FETCHING;
	private Rectangle alertRect = new Rectangle(0, 8, XIVPreloadImages.worstPoolUtilizationRed.getWidth(null), XIVPreloadImages.worstPoolUtilizationRed.getHeight(null));	// vertical offset is 8 since this is the top-left for the alert image (and not position of the half-up arrow)
	private Rectangle showPopupRect = new Rectangle(0, 8, XIVPreloadImages.worstPoolUtilizationRed.getWidth(null), XIVPreloadImages.worstPoolUtilizationRed.getHeight(null));	// vertical offset is 8 since this is the top-left for the alert image (and not position of the half-up arrow)

	/**
	 * Set while the pointer is inside showPopupRect with alerts present; getCursor shows a hand
	 * cursor while it is true.
	 */
	private boolean mouseOverAlert;
	/**
	 * Replaced as a whole by each recalcAlerts call and sorted in place by showPopup and
	 * getMostSevereAlert.
	 */
	private List<Alert> alertingHW;
	private float alpha = 1.0f; // Alpha channel to make animation effect
	/**
	 * Added to the alert icon's y position by drawAlertImage; a negative value draws the icon
	 * higher.
	 */
	private int coordinateOffset = 0; // Counter to perform animation effect
	
	
	public StatusBar(int leftWidth, int leftHeight, int internalGapX, int internalGapY) {
		this.leftWidth = leftWidth;
		this.leftHeight = leftHeight;
		this.internalGapX = internalGapX;
		this.internalGapY = internalGapY;
		initilalize();
	}

	private void initilalize() {
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Hovering the alert opens the popup at once, without animation, on every mouse
				// move inside the rectangle.
				if (showingAlert() && showPopupRect.contains(e.getPoint())) {
					mouseOverAlert = true;
					showPopup(false);
				} else {
					mouseOverAlert = false;
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				int mouseX = e.getPoint().x;

				// Only a pointer leaving through the left edge (x at or below 0) hides the popup;
				// leaving any other way keeps it open, e.g. so the pointer can move onto the
				// popup.
				if (mouseOverAlert && mouseX <= 0) {
					mouseOverAlert = false;
					LayersManager.getInstance().hidePopup();
				}
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (showingAlert() && alertRect.contains(e.getPoint())) {
					// isSingleSystem comes from the last recalcAlerts call: with one system the
					// click opens the machine frame, otherwise the error messages frame filtered
					// to the hardware alert type.
					if (isSingleSystem) {
						XIVPortal.switchToFrame(XIVLayout.MACHINE_FRAME);// system preview screen
					} else {
						XIVPortal.switchToFrame(XIVLayout.ERROR_MESSAGES_FRAME, ErrorsXFrame.getColumnFilterString(Alert.getTypeDisplayName(AlertsMetaData.AlertType.HARDWARE)));// system: events
																																											// screen
					}
				}
			}
		});
		addBalloonsListeners();
	}

	
	


	/**
	 * The machines layer's text mode saved on mouse entry, so that mouse exit can restore it.
	 */
	BasicMachinesLayer.TextMode oldTextMode = null;
	
	/**
	 * Both handlers act only while the connectivity view is shown, and they cast the current frame
	 * to ConnectivityFrame on that basis.
	 */
	private void addBalloonsListeners() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				if (XIVPortal.isConnectivityView()) {
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().getMachinesLayer().setTextMode(oldTextMode);
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().refreshAndLayoutLayers();					
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				if (XIVPortal.isConnectivityView()) {
					// The previous mode must be saved before it is overwritten with STATUS, or the
					// exit handler would restore STATUS.
					oldTextMode = ((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().getMachinesLayer().getTextMode();
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().getMachinesLayer().setTextMode(BasicMachinesLayer.TextMode.STATUS);
					((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().refreshAndLayoutLayers();
				}
			}
		});
	}

	@Override
	public Cursor getCursor() {
		if (mouseOverAlert) {
			return XIVPreloadImages.HandCursor;
		} else {
			return super.getCursor();
		}
	}

	/**
	 * Only a non-empty list counts, matching drawAlertImage, which draws nothing for an empty
	 * list.
	 */
	public boolean showingAlert() {
		return alertingHW != null && !alertingHW.isEmpty();
	}

	/**
	 * A new main color clears the cropped image size and the second color back to -1, so a later
	 * updateCroppedImage call must set them again.
	 */
	public void setCurrentColor(int color) {
		this.mainColor = color;
		this.leftImageSize = -1;
		this.secondColor = -1;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void updateCroppedImage(int leftImageSize, int secondColor) {
		// The stored size includes the horizontal gap; e.g. a size of 40 with internalGapX 5
		// stores 45.
		this.leftImageSize = leftImageSize + internalGapX;
		this.secondColor = secondColor;
	}

	public int getMainColor() {
		return mainColor;
	}

	public int getSecondColor() {
		return secondColor;
	}

	public int getLeftImageSize() {
		return leftImageSize;
	}

	public int getLeftWidth() {
		return leftWidth;
	}

	public int getLeftHeight() {
		return leftHeight;
	}

	public String getText() {
		return text;
	}

	@Override
	protected void paintComponent(Graphics g) {
		
		// Returns before even the background is painted while the connectivity frame's stage is
		// hidden.
		if(!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()){
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHints(XIVPreloadImages.aAliasT);
		super.paintComponent(g2d);
		// Bottom-aligns the bar above the vertical gap; e.g. height 30, leftHeight 20 and
		// internalGapY 4 give y = 6.
		int imageY = (getBounds().height - leftHeight - 0) - internalGapY;
		StatusBarDrawer
		.drawStatusBar(this, g, XIVImages.barColors, mainColor, leftImageSize, secondColor, getWidth(), leftWidth, leftWidth, leftHeight, 0, imageY, true);

		drawAlertImage(g);
	}

	private void showPopup(boolean withAnimation) {
		// The popup lists at most three rows, while the full alert count is still passed to
		// showPopup below.
		int numberOfLines = alertingHW.size() > 3 ? 3 : alertingHW.size(); // at most 3 alerts are shown
		String componentName[] = new String[numberOfLines];
		String strings[][] = new String[numberOfLines][3];
		Color[][] colors = new Color[numberOfLines][3];
		Image[][] images = new Image[numberOfLines][2];
		String componentIndexes[] = new String[numberOfLines];

		Alert alerts[] = new Alert[numberOfLines];
		int index = 0;
		// Sorting first makes the shown rows the first three in Alert's natural ordering, which is
		// also the order getMostSevereAlert relies on.
		if (alertingHW != null)
			Collections.sort(alertingHW);

		for (Alert message : alertingHW) {
			if (index == numberOfLines) {
				break;
			}
			alerts[index] = message;
			// Takes the part after the first colon, so each component id needs at least one colon
			// or split(...)[1] throws.
			componentName[index] = message.getComponentId().split(":")[1];
			strings[index][0] = message.getFullText(true);
			strings[index][2] = message.getHwPiiName();
			strings[index][1] = message.getSystem().getMachineName();
			// Row key built from the machine name and module id, joined by a fixed separator.
			componentIndexes[index] = strings[index][1] + " ~@~ " + message.getModuleId(); 
			int colorIndex = message.getSeverityColorIndex();
			colors[index][1] = Color.BLACK;
			colors[index][2] = Color.BLACK;
			Color textColor = getTextColorBySeverity(message);
			colors[index][0] = textColor;

			images[index][0] = XIVImages.POPUP_ROW_SLICES[colorIndex][0].getImage();
			images[index][1] = XIVImages.POPUP_ROW_SLICES[colorIndex][1].getImage();

			index++;
		}

		
		Integer rowHeights[] = new Integer[numberOfLines];
		Arrays.fill(rowHeights, Integer.valueOf(1));

		// One more column entry than rows; the extra entry gets "All Systems" only when three rows
		// are shown (three or more alerts), otherwise every entry stays null.
		String[] columns = new String[numberOfLines + 1];
		
		Arrays.fill(columns, null);
		if (numberOfLines == 3) {
			columns[numberOfLines] = "All Systems";
		}

		// calculate popup position
		Point arrowLocation = new Point(alertRect.x + alertRect.width /2 , getBounds().height);
		// The arrow points at the icon's horizontal center on the bar's bottom edge, while the
		// popup's left side starts 43 pixels left of the icon; both points are then converted to
		// screen coordinates.
		Point leftLocation = new Point(alertRect.x - 43, getBounds().height);
		
		SwingUtilities.convertPointToScreen(arrowLocation, this);
		SwingUtilities.convertPointToScreen(leftLocation, this);
		
		String title = BundleManager.getInstance().getMessage(Resource.titles, "HARDWARE_ALERTS");
		int targetFrame = XIVLayout.ERROR_MESSAGES_FRAME;
		
		LayersManager.getInstance()
					 .showPopup(arrowLocation, leftLocation, alertingHW.size(), title, alerts, strings, colors, images, rowHeights, componentIndexes, columns, targetFrame, targetFrame, withAnimation, true);

	}

	/**
	 * Any severity color other than RED or ORANGE (case ignored), such as YELLOW, maps to the
	 * yellow text color.
	 */
	public static Color getTextColorBySeverity(Alert msg) {
		String color = msg.getSeverityColor();
		Color textColor;

		if (color.equalsIgnoreCase("RED")) {
			textColor = RED_TEXT_COLOR;
		} else if (color.equalsIgnoreCase("ORANGE")) {
			textColor = ORANGE_TEXT_COLOR;
		} else {
			textColor = YELLOW_TEXT_COLOR;
		}
		return textColor;
	}

	private void drawAlertImage(Graphics g) {
		Image img = null;
		if (alertingHW != null && !alertingHW.isEmpty()) {
			Alert msg = getMostSevereAlert(alertingHW);
			int index = msg.getSeverityColorIndex();
			// Severity color index 2 selects the red icon, 1 the orange icon, and any other value
			// the yellow one.
			if (index == 2) {
				img = XIVPreloadImages.worstPoolUtilizationRed;
			} else if (index == 1) {
				img = XIVImages.worstPoolUtilizationOrange;
			} else {
				img = XIVImages.worstPoolUtilizationYellow;
			}
		}
		if (img != null) {
			// Draws on a copy of the Graphics so the alpha composite and translation do not affect
			// later painting.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));

			g2d.translate(0, getCoordinateOffset());
			// The y position is taken from the bar height (bottom minus icon height minus 1) and
			// not from alertRect.y, then shifted by the translation above.
			g2d.drawImage(img, alertRect.x, getBounds().height - alertRect.height - 1, null);
			g2d.dispose();
		}
	}

	/**
	 * Sorts the list passed in, which is the shared field, and returns its first element, so
	 * callers must pass a non-empty list.
	 */
	private Alert getMostSevereAlert(List<Alert> alertingHW) {
		Collections.sort(alertingHW); // sort according to severity
		return alertingHW.get(0);
	}
	
	// Alpha channel getter and setter
	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	// Translation offset getter and setter
	public int getCoordinateOffset() {
		return coordinateOffset;
	}

	public void setCoordinateOffset(int offset) {
		this.coordinateOffset = offset;
	}

	boolean isSingleSystem = true;
	
	
	public void recalcAlerts(List<SystemState> systems) {
		// Only connected systems contribute, and only the alerts for which isHWAlert is true; a
		// null alert set is skipped.
		List<Alert> alertingHW = new LinkedList<Alert>();

		for (SystemState sys : systems) {
			if (sys.isConnected()) {
				Set<Alert> alertingHWForSystem = sys.getAlertsFilterDeffered();
				if (alertingHWForSystem != null) {
					for (Alert message : alertingHWForSystem) {
						if (message.isHWAlert()) {
								alertingHW.add(message);
						}
					}
				}
			}
		}
		
		// An empty systems list also counts as not single, so a click then opens the error
		// messages frame.
		isSingleSystem = systems.size()==1;
		
		boolean oldShowingAlert = showingAlert();
		this.alertingHW = alertingHW;
		// Animates only on the change from no hardware alerts to some hardware alerts.
		boolean shouldAnimateAlertImage = !oldShowingAlert && showingAlert();

		if (shouldAnimateAlertImage) {
			AnimationAdapter animationAdapter = new AnimationAdapter() {
				@Override
				public void animationFinished() {
					// Reads the field when the animation ends, so a recalcAlerts that clears the
					// alerts during the animation stops the popup from opening.
					if (!StatusBar.this.alertingHW.isEmpty()) {
						showPopup(true);
					}
				}
			};
			// Over 700 time units, the icon fades from alpha 0 to 1 and slides from 20 pixels
			// above its resting place down to offset 0.
			startAnimation(-20, 700, "alpha", "coordinateOffset", animationAdapter);
		}
	}

	/**
	 * The string parameters name the properties to animate; the values passed by recalcAlerts
	 * match the alpha and coordinateOffset accessors, and the listener is attached only to the
	 * offset animation.
	 */
	protected void startAnimation(int offset, int duration, String alpha, String offsetStr, AnimationListener listener) {
		//Initialize alpha channel
		setAlpha(0);
		
		//Animate alpha channel and offset
		Animator.animate(this, alpha, Float.valueOf(0), Float.valueOf(1), duration);
		Animator.animate(this, offsetStr, Integer.valueOf(offset), Integer.valueOf(0), duration, listener);
		
	}
	
}
