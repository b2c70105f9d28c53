/*
 * Shows an about box as an internal frame with no title bar, painting a background image and white
 * text lines straight onto its content pane: the GUI version with its build, Java runtime and
 * Mishmash versions for development users, the selected system's version, and a trademark line.
 * The image is loaded once for all instances on the first setVisible(true). Each paint also
 * records the screen area and text of the version and build lines in the automationData map. The
 * automation lookups on the pane read that map, so they only find entries after a paint. A press
 * on the frame or a click outside it closes the box, either by disposing itself or through
 * XIVPortal.
 */
package com.obtaren.windows;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.automation.ContentPaneWithAutomation;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.Mishmash;
import com.obtaren.state.XIVState;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.log4j.Logger;

/**
 * This class is dialog to show GUI version and products names.
 */
public class AboutFrame extends XIVDialogFrame {
	/**
	 * Fonts for the build text and server build line, for the server version title, and for the
	 * GUI version line.
	 */
	private static final Font helpServerFontVersion = XIVFonts.font1_bold_4;
	private static final Font helpServerFontTitle = XIVFonts.font1_bold_5;
	private static final Font guiVersionFont = XIVFonts.font1_bold_7;

	/**
	 * Values for aboutKey: ABOUT_TOP makes close dispose this frame itself, and the key is also
	 * the message key for the version line.
	 */
	public static final String ABOUT_PORTAL = "ABOUT";
	public static final String ABOUT_TOP = "ABOUT_TOP";
	public static final String ABOUT_MPIO = "ABOUT_MPIO";
	
	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(AboutFrame.class);
	
	private JPanel jContentPane = null;
	/**
	 * Starting size. loadAboutImage overwrites both with the image's pixel size, and because they
	 * are static the new values only reach frames built later, through setContentPane.
	 */
	private static int windowWidth = 529;
	private static int windowHeight = 332;

	private static final RenderingHints aAliasTHelp = new RenderingHints(
			RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

	/**
	 * Shared by all instances and loaded at most once.
	 */
	private static Image aboutImage = null;
	private String aboutKey;
	private boolean showExtraInfo = false;

	/**
	 * Text origin offset inside the image, so text lines start at x 25 and baseline 150.
	 */
	private static int shiftInImageX = 10;
	private static int shiftInImageY = 0;

	public AboutFrame(String aboutKey){
		super();
		this.aboutKey = aboutKey;
		AutomationUtils.setAccessibleName(this, "Dialog| About");
		this.initialize();

	}

	/**
	 * Caps the name width at the superclass minimum, so the maximum and minimum are the same
	 * value.
	 */
	@Override
	protected int getMaxNameWidth() {
		return super.getMinNameWidth();
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {
		// The overridden setContentPane also removes the title pane and sizes the frame from the
		// static size fields as they stand now.
		this.setContentPane(getMainPanel());
		this.showExtraInfo = false;
		if (UserCategories.isXIVDevelopmentUser()){
			this.showExtraInfo = true;
		}
		// Any press on the frame consumes the event and closes the box.
		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				e.consume();
				close();
			}
		});

	}
	
	protected void close(){
		// ABOUT_TOP frames hide and dispose themselves. Any other key leaves disposal to the
		// portal.
		if (ABOUT_TOP.equals(this.aboutKey)) {
			this.setVisible(false);
			this.dispose();
		} else {
			XIVPortal.getInstance().disposeAboutXIVGUIWindow();
		}			
	}
	
	/**
	 * This method will load the about image before the frame is shown
	 */
	public void setVisible(boolean makeVisible) {
		// The image is loaded before super.setVisible so the first paint has it. The frame keeps
		// the size set at construction.
		if (makeVisible) {
			captureBG();
		}
		super.setVisible(makeVisible);
	}

	/**
	 * An exception from the first load is logged and the load runs once more with false. If that
	 * also fails, the exception leaves setVisible.
	 */
	private void captureBG() {
		try {

			loadAboutImage(true);
		} catch (SecurityException se) {
			log.info("No permission to run Robot. " + se.getMessage());
			loadAboutImage(false);
		} catch (Exception e) {
			log.info("Other exception while running Robot. " + e.getMessage());
			loadAboutImage(false);
		}
	}

	private void loadAboutImage(boolean withTransparency) {
		// Runs only while the static image is null, so later calls and later instances skip both
		// the load and the size update.
		if (aboutImage == null) {
				aboutImage = JwsResourcesUtil.getImageIconByPath(
						"images" + Constants.RESOURCE_DELIMITER + "Login_BG.png")
						.getImage();
				windowWidth = aboutImage.getWidth(null);
				windowHeight = aboutImage.getHeight(null);
			}
	}

	/**
	 * This method will set main content pane for Frame, remove the title pane
	 * and adjust size
	 */
	public void setContentPane(Container c) {
		super.setContentPane(c);
		   ((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
	       setSize(windowWidth, windowHeight);
	}

	@Override
	protected JPanel getJPanelAllCC() {
		return null;
	}
	
	/**
	 * Left empty so the frame paints nothing itself and only the non-opaque content pane draws.
	 */
	@Override
	protected void paintComponent(Graphics g) {
	}

	private JPanel getMainPanel() {
		if (jContentPane == null) {
			jContentPane = new ContentPaneWithAutomation() {
				private static final long serialVersionUID = 12L;

				protected void paintComponent(Graphics g) {

					// Paint order: hints, default panel paint, background image, then all text in
					// white over it.
					final Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(aAliasTHelp);

					super.paintComponent(g2d);

					g.drawImage(aboutImage, 0, 0, this);

					int stringX = shiftInImageX + 15;
					int stringY = shiftInImageY + 150;
					g.setColor(Color.WHITE);

					// draw first line: GUI version\Build version
					String guiVersion = XIVProperties.getInstance().getProperty(
							"version");
					g.setFont(AboutFrame.guiVersionFont);
					String guiPropertyVersion = XIVProperties.getInstance()
							.getMessageProperty(getAboutKey(), guiVersion);
					g.drawString(guiPropertyVersion, stringX, stringY);
					FontMetrics fontMetrics = g.getFontMetrics();
					// drawString takes a baseline y, so the box top is the baseline minus the font
					// height. With height 20 the box spans y 130 to 150 at x 25.
					Rectangle textLocation = new Rectangle(stringX, stringY - fontMetrics.getHeight(), fontMetrics.stringWidth(guiPropertyVersion),
							fontMetrics.getHeight());
					automationData.put("guiVersion", new Pair<Rectangle, String>(textLocation, guiPropertyVersion));
					g.drawString(
							XIVProperties.getInstance().getMessageProperty(
									getAboutKey(), guiVersion), stringX,
							stringY);

					// Measured in the version font before the font changes, so the build text
					// starts 3 px after the version text ends.
					int guiVersionWidth = fontMetrics.stringWidth(XIVProperties
							.getInstance().getMessageProperty(getAboutKey(),
									guiVersion));

					String build = XIVProperties.getInstance().getProperty(
							"build");
					String guiBuild = BundleManager.getInstance().getMessage(
							Resource.messages, "BUILD", build);

					g.setFont(AboutFrame.helpServerFontVersion);
					// Metrics are read again after the font change so the build rectangle uses the
					// build font's size.
					fontMetrics = g.getFontMetrics();
					g.drawString(guiBuild, guiVersionWidth + 3 + stringX,
							stringY);
					textLocation = new Rectangle(guiVersionWidth + 3 + stringX, stringY - fontMetrics.getHeight(), fontMetrics.stringWidth(guiBuild), fontMetrics.getHeight());
					automationData.put("buildLocation", new Pair<Rectangle, String>(textLocation, guiBuild));
					g.drawString(guiBuild, guiVersionWidth + 3 + stringX,
							stringY);

					// These lines use the build font still set on the graphics, at baselines 180
					// and 200. The Java line is 2 px further left.
					if (showExtraInfo) {
						String jreVer = BundleManager.getInstance().getMessage(
								Resource.messages, "JAVA_INFO",
								System.getProperty("java.version"),
								System.getProperty("java.vendor"));

						g.drawString(jreVer, stringX -2 , stringY + 30);

						String mishPortVer = Mishmash.getMishmashVersion();
						g.drawString(mishPortVer, stringX, stringY + 50);
					}

					// Server lines are drawn only while a desktop frame is visible and exactly one
					// system is selected.
					if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0
							&& XIVDesktop.getInstance()
									.getCurrentFrameVisible() != 0
							&& SystemSelectionManager.isSingleSystemSelected()) {
						g.setFont(AboutFrame.helpServerFontTitle);

						// The version is put in the title only in mode 4. In other modes the title
						// gets an empty string but is still drawn when the full version is set.
						String version = (XIVState.getCurrentSystem().getMode() == 4) ? XIVState
								.getCurrentSystem().getSystemVersionFull()
								: "";

						// Skipped when the full version is empty or "0".
						if (!Util.isEmpty(XIVState.getCurrentSystem()
								.getSystemVersionFull())
								&& !"0".equals(XIVState.getCurrentSystem()
										.getSystemVersionFull())) {
							String systemVersionInfo = BundleManager
									.getInstance().getMessage(Resource.messages,
											"P_ABOUT_SERVER_VER", version);
							// These baselines come from shiftInImageY rather than stringY, giving
							// y 263 and 278.
							g.drawString(systemVersionInfo, stringX,
									shiftInImageY + 263);

							g.setFont(AboutFrame.helpServerFontVersion);

							// A NullPointerException from drawing the build line is logged and
							// painting goes on, so the trademark line is still drawn.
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

					// draw the trademark line
					AbstractLauncher.drawTradeMarkString(g, 15, 302, this);
				}
				
				@Override
				public Rectangle getAreaByName(String areaName) {
					// The rectangle is converted to screen coordinates. For a name not yet
					// recorded, get returns null and reading left throws NullPointerException.
					return XIVPortal.convertRectToScreen(automationData.get(areaName).left, this);
				}
				
				@Override
				public List<String> getAllNames() {
					// Returns a new list, so callers cannot change the map's keys through it.
					return new ArrayList<String>(automationData.keySet());
				}
				
				@Override
				public boolean isChildEnabled(String name) {
					return false;
				}
				
				@Override
				public String getValueByName(String name) {
					// A null or empty name, or one not recorded by a paint, gives null.
					if (Util.isEmpty(name)) {
						return null;
					}
					Pair<Rectangle, String> aboutItem = automationData.get(name);
					if (aboutItem == null) {
						return null;
					}
					return aboutItem.right;
				}
				
				@Override
				public boolean isShowingByName(String name) {
					// A name counts as showing once a paint has recorded it.
					return automationData.containsKey(name);
				}
			};
			jContentPane.setOpaque(false);
		}
		return jContentPane;
	}

	protected String getAboutKey() {
		return aboutKey;
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return null;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		return null;
	}
	
	/**
	 * Clicks outside the dialog close it the same way as a press on it.
	 */
	@Override
	public MouseListener getMouseListenerForEventsOutsideDialog() {
		return new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				e.consume();
				close();
			}
		};
	}
}
