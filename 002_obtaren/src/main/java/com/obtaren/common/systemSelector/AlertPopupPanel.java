/*
 * Builds one popup for a single alert. The title is the display name of the alert's type. The
 * message is the alert text, prefixed with the system name except for connectivity alerts. The
 * severity index picks the colour line and the triangle icon. The preferred width fits the longer
 * text plus a margin, and the height is fixed. Clicking the popup switches the portal to the
 * alert's frame and parameter, then hides the popup. getPopupVisibleTimeInMillis gives a display
 * time for each alert type, and falls back to the layer's default when the type has no entry.
 */
package com.obtaren.common.systemSelector;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class AlertPopupPanel extends JPanel {

	private static final long serialVersionUID = 12L;

	private static TextStyle titleTS;
	private static TextStyle messageTS;

	/**
	 * Display times in milliseconds for each alert type. Types without an entry fall back to
	 * AlertPopupLayerPanel.ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR.
	 */
	private static final Map<AlertsMetaData.AlertType, Integer> disappearTimeByAlertType = new HashMap<AlertsMetaData.AlertType, Integer>();

	static {
		titleTS = new TextStyle(XIVFonts.font1_boldItalic_5, new Color(125, 125, 125));
		messageTS = new TextStyle(XIVFonts.font1_boldItalic_6, new Color(65, 65, 65));
		disappearTimeByAlertType.put(AlertsMetaData.AlertType.LICENSING, 8000);
	}

	private static final int MINIMUM_WIDTH	= 220;
	private static final int MINIMUM_HEIGHT	= 80;

	private static Image[] popupBg;

	private Alert alert;
	private String title;
	private String messageText;
	private int alertIndex;

	/**
	 * youngestAlert must be non-null, because it is read immediately.
	 */
	public AlertPopupPanel(Alert youngestAlert) {
		super();
		
		StringBuilder textForMessage = new StringBuilder();
		
		alert = youngestAlert;
		title = youngestAlert.getTypeNewAlertDisplayName();
		
		if(youngestAlert.isConnectivityAlert())
		{
			textForMessage.append(youngestAlert.getFullText());
		}
		else
		{
			// For example, a system named sys1 produces "sys1 " followed by the full alert text.
			textForMessage.append(getSystemName()).append(" ").append(youngestAlert.getFullText());
		}
		
		messageText = textForMessage.toString();
		alertIndex = youngestAlert.getSeverityColorIndex();
		initialize();
	}

	private Object getSystemName() {
		String systemName = null;
		// Alerts owned by the management-server id get the server's name plus a translated colon.
		// Other alerts use their system's machine name, or the raw owner id if the alert has no
		// system.
		if ("MSMS_SYSTEMS".equals(alert.getOwnerSystemId())) {
			systemName = Constants.IBM_XIV_MANAGEMENT_SERVER + XIVGlobalizationConstants.COLON_TRANSLATED;
		} else {
			SystemState system = alert.getSystem();
			systemName = system == null ? alert.getOwnerSystemId() : system.getMachineName();
		}
		return systemName;
	}

	private void initialize() {

		// Configure size, transparency and longest line
		setOpaque(false);

		int titleLength = getFontMetrics(titleTS.getFont()).stringWidth(title);
		int messageLength = getFontMetrics(messageTS.getFont()).stringWidth(messageText);

		// Estimate panel size
		setPreferredSize(new Dimension(Math.max(Math.max(titleLength, messageLength) + 50, MINIMUM_WIDTH), MINIMUM_HEIGHT));

		addListeners();
	}
	/**
	 * paintComponent
	 * 
	 * @param g
	 */
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHints(XIVPreloadImages.aAliasT);

		// Draw the BG
		Rectangle bgBounds = getBounds();

		// Starts the background one pixel lower and makes it one pixel shorter, so its bottom edge
		// stays in place.
		bgBounds.y++;
		bgBounds.height--;

		ViewUtils.drawNineSlices(popupBg, bgBounds, g, null);

		// Draw the color line
		Image[] lineSlices = XIVImages.alertPopupLine[alertIndex];
		// The colour line starts at y -3, so its top three pixels fall above the panel. It is 13
		// pixels narrower than the panel.
		Rectangle bounds = new Rectangle(3, -3, getWidth() - 13, lineSlices[0].getHeight(null));
		ViewUtils.drawLeftCenterRightSlices(lineSlices, bounds, g, null);

		// The same severity index selects both the colour line and this triangle icon.
		final Image triangle = XIVImages.systemsAlerts[0][alertIndex];
		int x = 15;
		int y = 15;
		g.drawImage(triangle, x, y, null);
		int titleX = x + triangle.getWidth(null);
		// The title baseline is 17 pixels below the icon's top edge, with the title placed just to
		// the right of the icon.
		y += 17;
		ViewUtils.drawStringByTextStyle(g, title, titleX, y, titleTS, null);
		// The message baseline is one SelectorNewSystemLeft image height below the title, indented
		// 8 pixels from the icon.
		y += XIVImages.SelectorNewSystemLeft.getHeight(null);
		ViewUtils.drawStringByTextStyle(g, messageText, x + 8, y, messageTS, null);
}

	public int getPopupVisibleTimeInMillis() {
		if(alert != null ){
			AlertsMetaData.AlertType type = alert.getType();
			Integer timeByAlertType = disappearTimeByAlertType.get(type);
			if (timeByAlertType != null) {
				return timeByAlertType.intValue();
			}
		}
		return AlertPopupLayerPanel.ANIMATED_POPUP_TIME_BEFORE_DISAPPEAR;
	}

	private void addListeners() {
		addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				setCursor(XIVPreloadImages.HandCursor);
				repaint();
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				Object param = alert.getFrameParamter();
				int frameIndex = alert.getFrameId();
				// An error-messages frame with no parameter opens with the "All Systems" parameter
				// instead.
				if (frameIndex == XIVLayout.ERROR_MESSAGES_FRAME && param == null) {
					// without a parameter jump to "All Systems"
					param = "All Systems";
				}

				// The null check comes before equals, so the comparison is skipped when the
				// current frame has no parameter.
				if ((frameIndex == XIVDesktop.getInstance().getCurrentFrameVisible()) && (XIVState.getCurrentFrameParameter() != null) && XIVState.getCurrentFrameParameter().equals(param)) {
					// here we prevent from coming back to the frame
					XIVState.replaceCurrentFrameParameter(null);
				}

				SystemState system = alert.getSystem();
				// With no system, the frame is switched without a machine name.
				if (system == null) {
					XIVPortal.switchToFrame(frameIndex, param);
				} else {
					XIVPortal.switchToFrame(system.getMachineName(), frameIndex, param);
				}
				// Once this popup is hidden, the layer panel finds no visible child on its next
				// paint and hides itself.
				setVisible(false);
			}

			public void mouseExited(MouseEvent e) {
				setCursor(XIVPreloadImages.DefaultCursor);
				repaint();
			}
		});
	}
	
	static {
		// Copies the selector background slices into a nine-slot array, then replaces the first
		// three with the alert popup's top images.
		popupBg = new Image[9];
		for(int i = 0; i < XIVImages.SelectorBg.length; i++) {
			popupBg[i] = XIVImages.SelectorBg[i];
		}
		for(int i = 0 ; i < 3 ; i++) {
			popupBg[i] = XIVImages.alertPopupBGTop[i];
		}
	}
}
