/*
 * Shows the about box, or a splash with a loading status, as an undecorated JWindow painted
 * entirely by its content pane. When the default screen lacks uniform or per-pixel window
 * translucency, setVisible(true) positions the window and captures the screen beneath it, and
 * paint draws that capture first so the image looks see-through. If capture or loading throws, a
 * non-transparent image is used instead. That fallback also moves the text offsets and resizes the
 * window to the image. The text drawn is the same as on the about frame, plus an optional status
 * line set through setStatusText.
 */
package com.obtaren.windows;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.Mishmash;
import com.obtaren.state.XIVState;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JWindow;

import org.apache.log4j.Logger;

/**
 * This class is dialog to show GUI version and products names.
 */
public class AboutWindow extends JWindow {
	/**
	 * Fonts for the build text and server build line, for the server version title, and for the
	 * GUI version line.
	 */
	private static final Font helpServerFontVersion = XIVFonts.font1_bold_4;
	private static final Font helpServerFontTitle = XIVFonts.font1_bold_5;
	private static final Font guiVersionFont = XIVFonts.font1_bold_6;
	
	public static final String ABOUT_PORTAL = "ABOUT";
	public static final String ABOUT_TOP = "ABOUT_TOP";
	public static final String ABOUT_MPIO = "ABOUT_MPIO";
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(AboutWindow.class);
	
	private JPanel jContentPane = null;
	/**
	 * Starting size. Only the non-transparent fallback replaces it with the image's size, and
	 * since it is static that size stays for later windows.
	 */
	private static int windowWidth = 600;
	private static int windowHeight = 455;
	private static final int trademarkRowWidth = 396;

	private static final RenderingHints aAliasTHelp = new RenderingHints(
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	private static Image aboutImage = null;
	/**
	 * Screen pixels under the window, captured only when translucency is unsupported. It stays
	 * null if the capture fails.
	 */
	private BufferedImage windowBGImage = null;
	private String aboutKey;
	private boolean showExtraInfo = false;
	/**
	 * True when the default screen device lacks either uniform or per-pixel translucency.
	 */
	private boolean isBackgroundCaptureNeeded;
	/**
	 * True for the window of a program of its own (XIV Top, MPIO): it closes itself, not through
	 * the portal.
	 */
	private boolean isStandalone;
	/**
	 * The loading status shown on a splash, or null.
	 */
	private String statusText = null;
	private static final Color statusColor = new Color(210, 210, 210);

	/**
	 * Static text offsets. The fallback sets them to -41 and -73, which keeps them for every later
	 * window in the run.
	 */
	private static int shiftInImageX = 50;
	private static int shiftInImageY = 0;

	public AboutWindow(String aboutKey){
		// Not standalone, so close goes through the portal unless aboutKey is ABOUT_TOP.
		this(false, aboutKey);
	}

	public AboutWindow(boolean isStandalone, String aboutKey){
		super();
		this.isStandalone = isStandalone;

		if (LauncherConstants.isMacOS) {
			// On macOS the background is made fully transparent before the translucency check.
			setBackground(new Color(0, 0, 0, 0));
		}

		this.aboutKey = aboutKey;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();   
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		
		// Checks the default screen only, whichever screen the window ends up on.
		isBackgroundCaptureNeeded = 
			   !gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)
			|| !gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
		
		this.initialize();

	}


	/**
	 * This method initializes this.
	 * 
	 * @return void
	 */
	private void initialize() {
		// Sized before the content pane is set and before any image is loaded.
		this.setSize(windowWidth, windowHeight);
		this.setContentPane(getJContentPane());
		// Zero-alpha background where translucency is supported, so only what the content pane
		// paints is visible; otherwise the captured screen stands in.
		if (!isBackgroundCaptureNeeded) {
			this.setBackground(new Color(0, 0, 0, 0));
		}
		this.showExtraInfo = false;
		// Development users get the Java runtime and Mishmash version lines.
		if (UserCategories.isXIVDevelopmentUser()){
			this.showExtraInfo = true;
		}
		// Any press closes the window. The event is not consumed here.
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				close();
			}
		});

	}
	
	protected void close(){
		if (isStandalone || ABOUT_TOP.equals(this.aboutKey)) {
			this.setVisible(false);
			this.dispose();
		} else {
			XIVPortal.getInstance().disposeAboutXIVGUIWindow();
		}			
	}
	
	/**
	 * This method will capture current screen and show as HelpWindow background
	 */
	public void setVisible(boolean makeVisible) {
		// The capture runs before super.setVisible, so the window is not on screen yet and the
		// capture shows what lies beneath it.
		if (makeVisible) {
			captureBG();
		}
		super.setVisible(makeVisible);
	}

	private void captureBG() {
		try {
			// The window is moved to its login position before capturing, so the captured
			// rectangle matches where it will appear. Without capture, the location is left
			// unchanged.
			if (isBackgroundCaptureNeeded) {
				Robot robot = new Robot();
				setLocationAsLogin();
				
	    		final Rectangle aboutRect =  new Rectangle(getX(),getY(),windowWidth, windowHeight);
				windowBGImage = robot.createScreenCapture(aboutRect);			
			}
			loadAboutImage(true);
		} catch (AWTException ae) {
			log.info("Can't initialize Robot. " + ae.getMessage());
			loadAboutImage(false);
		} catch (SecurityException se) {
			log.info("No permission to run Robot. " + se.getMessage());
			loadAboutImage(false);
		} catch (Exception e) {
			log.info("Other exception while running Robot. " + e.getMessage());
			loadAboutImage(false);
		}
	}
	
	protected void setLocationAsLogin() {
		// Centres on the portal panel, then moves 4 px right and 24 px down.
		this.setLocationRelativeTo(XIVPortal.getPortalPanel());
		Point location = this.getLocation();
		location.translate(4, 24);
		this.setLocation(location);
	}

	private void loadAboutImage(boolean withTransparency) {
		// The image is chosen by the flag and loaded once for all instances. Later calls do
		// nothing, even with a different flag.
		if (aboutImage == null) {
			String imagePath;
			if (withTransparency) {
				imagePath = "images" + Constants.RESOURCE_DELIMITER + "Splash_BG.png";
			} else {
				imagePath = "images" + Constants.RESOURCE_DELIMITER + "HelpAboutNoTrans.png";
			}
			
			aboutImage = JwsResourcesUtil.getImageIconByPath(imagePath).getImage();

			if (!withTransparency) {
				log.info("Can't use transparent splash. Use alternative Image.");
				// The fallback re-centres the window without the login nudge and sets the text
				// origin to x -26 and baseline 77 (the offset plus 15 and 150). It then resizes
				// the window to the image.
				this.setLocationRelativeTo(XIVPortal.getPortalPanel());
				shiftInImageX = -41;
				shiftInImageY = -73;
				windowWidth = aboutImage.getWidth(null);
				windowHeight = aboutImage.getHeight(null);
				this.setSize(windowWidth, windowHeight);
			}
		}
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel() {
				private static final long serialVersionUID = 12L;

				protected void paintComponent(Graphics g) {

					final Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(aAliasTHelp);

					// The captured screen goes underneath so the image's transparent parts show
					// what was behind the window.
					if (isBackgroundCaptureNeeded) {
						// fill capture background image
						g.drawImage(windowBGImage, 0, 0, this);
					}

					g.drawImage(aboutImage, 0, 0, this);

					// Normally x 65 and baseline 150. In the fallback, x -26 and baseline 77.
					int stringX = shiftInImageX + 15;
					int stringY = shiftInImageY + 150;
					g.setColor(Color.WHITE);

					// draw first line: GUI version\Build version
					String guiVersion = XIVProperties.getInstance().getProperty(
							"version");
					g.setFont(AboutWindow.guiVersionFont);
					g.drawString(
							XIVProperties.getInstance().getMessageProperty(
									getAboutKey(), guiVersion), stringX,
							stringY);
					g.drawString(
							XIVProperties.getInstance().getMessageProperty(
									getAboutKey(), guiVersion), stringX,
							stringY);

					// Measured in the version font before switching fonts, so the build text
					// starts 3 px after the version text.
					int guiVersionWidth = g.getFontMetrics().stringWidth(
							XIVProperties.getInstance().getMessageProperty(
									getAboutKey(), guiVersion));

					String build = XIVProperties.getInstance().getProperty(
							"build");
					String guiBuild = BundleManager.getInstance().getMessage(
							Resource.messages, "BUILD", build);

					g.setFont(AboutWindow.helpServerFontVersion);
					g.drawString(guiBuild, guiVersionWidth + 3 + stringX,
							stringY);
					g.drawString(guiBuild, guiVersionWidth + 3 + stringX,
							stringY);

					// These lines use the build font, at stringY plus 30 and 50. The Java line is
					// 2 px further left.
					if (showExtraInfo) {
						String jreVer = BundleManager.getInstance().getMessage(
								Resource.messages, "JAVA_INFO",
								System.getProperty("java.version"),
								System.getProperty("java.vendor"));

						g.drawString(jreVer, stringX -2 , stringY + 30);

						String mishPortVer = Mishmash.getMishmashVersion();
						g.drawString(mishPortVer, stringX, stringY + 50);
					}

					// isInstanceExist is checked first, so a splash shown before the desktop
					// exists skips the server lines.
					if (XIVDesktop.isInstanceExist() && XIVDesktop.getInstance().getCurrentFrameVisible() != 0
							&& XIVDesktop.getInstance()
									.getCurrentFrameVisible() != 0
							&& SystemSelectionManager.isSingleSystemSelected()) {
						g.setFont(AboutWindow.helpServerFontTitle);

						// The version is put in the title only in mode 4. The title is drawn
						// whenever the full version is non-empty and not "0".
						String version = (XIVState.getCurrentSystem().getMode() == 4) ? XIVState
								.getCurrentSystem().getSystemVersionFull()
								: "";

						if (!Util.isEmpty(XIVState.getCurrentSystem()
								.getSystemVersionFull())
								&& !"0".equals(XIVState.getCurrentSystem()
										.getSystemVersionFull())) {
							String systemVersionInfo = BundleManager
									.getInstance().getMessage(Resource.messages,
											"P_ABOUT_SERVER_VER", version);
							// These baselines come from shiftInImageY: 263 and 278 normally, 190
							// and 205 in the fallback.
							g.drawString(systemVersionInfo, stringX,
									shiftInImageY + 263);

							g.setFont(AboutWindow.helpServerFontVersion);

							// A NullPointerException from drawing the build line is logged and
							// painting continues.
							try {
								g.drawString(
										(XIVState.getCurrentSystem().getMode() == 4) ? XIVState
												.getCurrentSystem().SERVER_BUILD_VERSION
												: XIVState.getCurrentSystem()
														.getSystemVersionFull(),
										stringX, shiftInImageY + 278);
							} catch (NullPointerException e) {
								// TODO: Some times SERVER_BUILD_VERSION is null
								// and font metric calculation end up with NPE
								log.info("Font metric calculation failed for Server Version");
							}

						}

					}

					// the loading status of a splash, at the place the launcher's splash shows it
					if (statusText != null) {
						g.setFont(XIVFonts.font1_bold_4);
						g.setColor(statusColor);
						// Normally drawn at x 67 and baseline 273, in light grey.
						g.drawString(statusText, stringX + 2, shiftInImageY + 273);
					}

					// draw the trademark line
					AbstractLauncher.drawTradeMarkString(g, 50, 302, this);
				}
			};
		}
		return jContentPane;
	}

	protected String getAboutKey() {
		return aboutKey;
	}

	/**
	 * Shows a loading status line (e.g. while a program's components load behind the splash).
	 */
	public void setStatusText(String statusText) {
		// Stores the text and asks for a repaint. Passing null hides the status line on the next
		// paint.
		this.statusText = statusText;
		repaint();
	}

}
