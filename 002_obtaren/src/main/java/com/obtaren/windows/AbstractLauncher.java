/*
 * Shows a startup splash window that paints a background image, the application version and build,
 * a localized status line with a loading percentage, and a wrapped trademark notice. When the
 * screen cannot do per-window translucency, it fakes transparency by taking a screenshot of the
 * window's area before showing it and painting that screenshot beneath the splash image. If the
 * screenshot fails, it uses an opaque image and resizes and re-centers the window instead.
 * Subclasses supply logging, properties and the application message key. Static helpers load
 * version and general properties files, compute a centered position and register a macOS
 * application listener.
 */
package com.obtaren.windows;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationListener;
import com.obtaren.XIVFonts;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.XIVComponentAccessor;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.xcli.Xcli;
import com.obtaren.xcli.common.XIVUserHomeDir;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;

import sun.awt.AWTAccessor;

/**
 *
 * This Class represent base of startup for the GUI components
 *
 */

public abstract class AbstractLauncher extends JWindow{

    /**
     * Logging hooks that subclasses implement; image load failures go to error and screenshot
     * failures go to info.
     */
    protected abstract void error(String message);

    protected abstract void info(String message);

    protected abstract void debug(String message);
    
    /**
     * Called on every repaint and when computing the center location, so it must not return null.
     */
    protected abstract Properties getProperties();
    
    private static final Color NO_TRANSPARENT_SUPPORT_BG_COLOR = new Color(204, 204, 204);
	public static final Color APP_NAME_AND_VERSION_COLOR = new Color(230, 230, 230);
	private static final Color TRADEMARKS_COLOR = new Color(230, 230, 230);
	private static final Color TRADEMARKS_BELOW_COLOR = new Color(50, 50, 50);
	/**
	 * Chosen once at class load by operating system; the Point(0,-1) is passed to TextStyle as the
	 * offset of the below color relative to the main color.
	 */
	public static final TextStyle TRADEMARK_TEXT_STYLE = (LauncherConstants.isLinuxOrUnixOS)?
				(new TextStyle(TRADEMARKS_BELOW_COLOR,TRADEMARKS_COLOR,XIVFonts.licenseHeadingFontLinux, new Point(0,-1))) : 
				(new TextStyle(TRADEMARKS_BELOW_COLOR,TRADEMARKS_COLOR,XIVFonts.licenseHeadingFontWindows, new Point(0,-1)));
	
	/**
	 * True when either form of window translucency is unsupported; it decides whether captureBG
	 * takes a screenshot and whether paintComponent draws it.
	 */
	private boolean isBackgroundCaptureNeeded = true;
	/**
	 * Alpha 0 makes the window fully transparent when translucency is supported; init replaces it
	 * with an opaque gray otherwise.
	 */
	private Color backgroundColor = new Color(0, 0, 0, 0);
	
	public static final String LOGIN_BG_PNG = "Login_BG.png";
	private static final Font helpServerFontVersion = XIVFonts.font1_bold_4;
	public static final String ABOUT_PORTAL = "ABOUT";
	public static final String ABOUT_TOP = "ABOUT_TOP";
	public static final String ABOUT_MPIO = "ABOUT_MPIO";
	private static final String DEFAULT_WIN_WIDTH = "1024";
	private static final String DEFAULT_WIN_HEIGHT = "763";
	private static final String DEFAULT_IS_MAXIMIZED = "false";
	private static final long serialVersionUID = 11L;

    private JPanel jContentPane = null;


    /**
     * Static size of the screenshot rectangle; loadAboutImage overwrites both values with the
     * opaque image's size when transparency is unavailable.
     */
    protected static int windowWidth = 600;
    
    protected static int windowHeight = 455;
    
    public static final int trademarkRowWidth = 360;
    
    public abstract void start(String[] args);
    public abstract void launchApplication(String[] args);

    public AbstractLauncher() {
        super();
        // init runs inside the constructor, so a subclass override of isGui is called before that
        // subclass's own fields are initialized.
        init();
    }

	protected boolean isGui(){
    	return false;
    }
    
    private static final RenderingHints aAliasTHelp;
    static {
        aAliasTHelp = new RenderingHints(
        		RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /**
     * Static and lazily loaded, so whichever image the first captureBG call picks stays in use for
     * all later windows in the process.
     */
    private static Image aboutImage = null;
    private BufferedImage windowBGImage = null;
	private String currentStatusText = "";
	private Integer loadingPercent = new Integer(5);
	private Point centerLocation;
    /**
     * Offsets added to every text position in paintComponent; by default the version text starts
     * at x=65, y=150.
     */
    private static int shiftInImageX = 50;
    private static int shiftInImageY = 0;
    
    /**
     * Collects the path of every icon that getImageIconByPath failed to load; only ever added to.
     */
    public static List<String> failedImages = new ArrayList<String>();
    
	public static final int TRADEMARK_X = 50;
    public static final int TRADEMARK_Y = 302;

    private void init() {

        // Emulate transparency in case it is not supported by capturing a screen shot of window location.
        System.setProperty("log4j.ignoreTCL", "true");
        XIVPreloadImages.load(isGui());
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        // Example: a device supporting TRANSLUCENT but not PERPIXEL_TRANSLUCENT still needs
        // capture, because the check requires both.
        isBackgroundCaptureNeeded = (!gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)
                || !gd.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT));
        
        if (isBackgroundCaptureNeeded)
        {
        	backgroundColor = NO_TRANSPARENT_SUPPORT_BG_COLOR;
        }
    	setBackground(backgroundColor);
    }

    public static void windowOpened() {
		Xcli.windowOpened();		
	}

	public static void windowClosed() {
		Xcli.windowClosed();		
	}
	

	public void setVisible(boolean makeVisible) {
        if (makeVisible) {
            // The screenshot is taken before super.setVisible, so it shows what lies under the
            // window, not the window itself.
            captureBG();
        }
        else
        {
        	clearBackground();
        }
        
        super.setVisible(makeVisible);
    }
    
    private void captureBG(){
        try {
            // With translucency supported, no Robot is created and the splash image with
            // transparency is loaded directly.
            if (isBackgroundCaptureNeeded) {
                Robot robot = new Robot();
                Rectangle aboutRect = new Rectangle(getX(), getY(), windowWidth, windowHeight);
                windowBGImage = robot.createScreenCapture(aboutRect);
            }

            loadAboutImage(true);
        } catch (AWTException e) {
            info("Can't initialize Robot. "+e.getMessage());
            loadAboutImage(false);
        } catch (SecurityException e) {
            info("No permission to run Robot. "+e.getMessage());
            loadAboutImage(false);
        } catch(Exception e){
        	 info("Other exception while running Robot. "+e.getMessage());
        	 loadAboutImage(false);
        }
    }

    private void loadAboutImage(boolean withTransparency) {

    	// Image lazy loading
    	if (aboutImage == null) {
    		String Delimiter = getResourceDelimiter();
    		
    		// If background capture is possible load the splash image, else the no-transparency image
            String imagePath = (withTransparency)? ("images" + Delimiter + "Splash_BG.png") : ("images" + Delimiter + "HelpAboutNoTrans.png");
            aboutImage = getImageIconByPath(imagePath).getImage();
            if (!withTransparency) {
	            // The window takes the opaque image's own size, and the text offsets move so the
	            // version text lands at x=2, y=77.
	            windowWidth = aboutImage.getWidth(null);
	            windowHeight = aboutImage.getHeight(null);
	            setSize(windowWidth, windowHeight);
	            setLocationRelativeTo(XIVPortal.getPortalPanel());
	        	shiftInImageX = -13;
	         	shiftInImageY = -73;
            }
    	}
    }
    
    private void clearBackground() {
    	// Restores the initial color when hiding, so the next show starts from the same
    	// background.
    	setBackground(backgroundColor);
    	repaint();
    }
    
    public void setLoadingPercent(Integer loadingPercent) {
		this.loadingPercent = loadingPercent;
		this.repaint();
	}
    public Integer getLoadingPercent() {
		return this.loadingPercent;
	}


    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getJContentPane() {

        if (jContentPane == null) {
            // The panel is created once and cached; all painting reads the outer window's current
            // status, percent and images.
            jContentPane = new JPanel() {
				private static final long serialVersionUID = 111L;
				private Color statusColor = new Color(210, 210, 210);
                protected void paintComponent(Graphics g) {

                	Graphics2D g2d = (Graphics2D) g;
                	g2d.setRenderingHints(aAliasTHelp);
                	
                    // Draw order matters: clearing first, then the screenshot, then the splash
                    // image, then text, so each layer covers the previous one.
                    g.clearRect(0, 0, getWidth(), getHeight());
                    if (isBackgroundCaptureNeeded) {
                    	g.drawImage(windowBGImage, 0, 0, this);
                    }
                    g.drawImage(aboutImage, 0, 0, this);
                    
					g.setColor(APP_NAME_AND_VERSION_COLOR);
                    g.setFont(XIVFonts.font1_bold_6);
                    int stringX = shiftInImageX + 15;
                    int stringY = shiftInImageY + 150;
					Properties properties = getProperties();
					String guiVersion = properties.getProperty("version");
                    // The version is inserted into the message named by the subclass's application
                    // key.
                    String aboutText = BundleManager.getInstance().getMessage(Resource.messages, getApplicationKey(), guiVersion);
                    g.drawString(aboutText, stringX, stringY);
                    g.drawString(aboutText, stringX, stringY);
					int guiVersionWidth = g.getFontMetrics().stringWidth(aboutText);
                    
					String build = properties.getProperty("build");
					String guiBuild = BundleManager.getInstance().getMessage(Resource.messages, "BUILD", build);
					g.setFont(helpServerFontVersion);
					// The build text starts 3 pixels to the right of the measured version text.
					g.drawString(guiBuild, guiVersionWidth + 3 + stringX, stringY);
					g.drawString(guiBuild, guiVersionWidth + 3 + stringX, stringY);
                    
                    g.setFont(XIVFonts.font1_bold_6);
                    g.setFont(XIVFonts.font1_bold_4);
                        g.setColor(statusColor);
                        // No status line is drawn until a non-empty status key has been set.
                        if (currentStatusText != null && !currentStatusText.isEmpty()) {
                        	String text = BundleManager.getInstance().getMessage(Resource.messages, currentStatusText,
										(loadingPercent != null)? (Double.valueOf(loadingPercent.intValue() / 100.0)) : null);
                            g.drawString(text, stringX + 2, shiftInImageY + 273);
                        }
                        
                    drawTradeMarkString(g2d,TRADEMARK_X,TRADEMARK_Y, this);
                    
                }

            };

        }
        return jContentPane;
    }
    
	public static void drawTradeMarkString(Graphics g,int x,int y,JComponent component){
		
		String trademarkMessage = BundleManager.getInstance().getMessage(Resource.messages, "TRADEMARK",Character.valueOf('©'));
		int length = 450;
		int height = 50;
		g.setFont(TRADEMARK_TEXT_STYLE.getFont());
		// Shrink the font until the wrapped text fits the available height
		List<String> sList = getTextLines(g,trademarkMessage,length,height);
		// Shrinks the font one point at a time until the wrapped lines fit; at size 1 it stops,
		// and if the text still does not fit nothing is drawn.
		while ((sList == null) && (g.getFont().getSize() > 1)) {
			g.setFont(new Font(g.getFont().getName(), g.getFont().getStyle(), (g.getFont().getSize() - 1)));
			sList = getTextLines(g, trademarkMessage, length, height);
		}
		if (sList == null) {
			return;	
		} else {
			TextStyle original = TRADEMARK_TEXT_STYLE;
			TextStyle textStyle = new TextStyle(original.getBelowColor(),original.getMainColor(),g.getFont(),original.getBelowColorOffset());
			int firstX = x;
			// Three or more lines start 7 pixels higher so the block stays near the same area;
			// lines are spaced 11 pixels apart.
			int firstY = (sList.size() <= 2)? y : (y - 7);
			
			for(String s : sList){
				ViewUtils.drawStringByTextStyle(g, s, firstX, firstY + (sList.indexOf(s) * 11), textStyle, component);
			}

		}
	}
	private static List<String> getTextLines(Graphics g, String trademarkMessage, int maxWidth, int maxHeight) {
		// Wrapping uses the current font's metrics, so each font size tried by the caller gives a
		// different line count.
		List<String> sList = BundleManager.getInstance().wrapText(g.getFontMetrics(), trademarkMessage, maxWidth);
		int linesHeight = 0;
		boolean b = false;
		// The first line's height is not counted
		for(String s : sList){
			if (!b) {
				b = true;
			} else {
				int currHeight = (int) g.getFontMetrics().getLineMetrics(s, g).getHeight();
				linesHeight += currHeight;
			}
		}
		
		// Example: three lines of 14 pixels each count as 28 and fit in 50; five such lines count
		// as 56 and return null.
		if (linesHeight > maxHeight) {
			return null;
		} else {
			return sList;
		}
	}

    public ImageIcon getImageIconByPath(String iconPath){
        ImageIcon imageIcon = new ImageIcon(iconPath);
        // ImageIcon waits for loading to finish, so the status is final here; a failed icon is
        // still returned, with no image data.
        int imageLoadStatus=imageIcon.getImageLoadStatus();

        if (imageLoadStatus==MediaTracker.ERRORED) {
            error("Failed to load image: "+iconPath);
            failedImages.add(iconPath);
        }

        return imageIcon;
    }


    /**
     * This method updates the current status of the boot process
     * 
     * @param statusText
     * @param toPercent
     */
    public void updateStatus(String statusText, Integer toPercent) {

        // A null argument keeps the previous value, so callers can update only the text or only
        // the percent.
        if (statusText != null) {
            currentStatusText = statusText;
        }

        if (toPercent != null) {
            loadingPercent = toPercent;
        }

        repaint();

    }


    protected void centerWindow() {
		setLocation(getCenterLocation());
	}
    
    

    public Point getCenterLocation() {
		// Computed once and cached; later property changes do not move the window.
		if (centerLocation == null) {
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			int portalWidth = Integer.parseInt(getProperties().getProperty("winWidth",DEFAULT_WIN_WIDTH));
			int portalHeight = Integer.parseInt(getProperties().getProperty("winHeight",DEFAULT_WIN_HEIGHT));
			boolean isMaximized = new Boolean(getProperties().getProperty("winIsMax",DEFAULT_IS_MAXIMIZED));
			Image loginImage = JwsResourcesUtil.getImageIconByPath("images"+getResourceDelimiter()+LOGIN_BG_PNG).getImage();
			
			// Example: defaults 1024x763 and a 400x300 login image give x=312, y=231 before
			// insets.
			int x = (portalWidth - loginImage.getWidth(null)) / 2;
			int y = (portalHeight - loginImage.getHeight(null)) / 2;

			centerLocation = getLoginLocationWithInsets(new Point(x,y));
			// Continuing the example on a 1920x1080 screen: x becomes 312+417=729 and y becomes
			// 194+188.5, truncated to 382, or 367 when maximized.
			centerLocation.x+=((dim.getWidth()-portalWidth)/2.0 - 31);
			centerLocation.y+=((dim.getHeight()-portalHeight)/2.0 + 30);
			if (isMaximized) {
				centerLocation.y-=15;
			}
		}
		return centerLocation;
	}


	public static Point getLoginLocationWithInsets(Point origin) {
		Point loc = new Point(origin.x, origin.y);
		// The x adjustments cancel out, so the net effect is only y moved up by 37, for example
		// 231 becomes 194.
		loc.x -= 3;
		loc.y -= 17;
		loc.x += 3;
		loc.y -= 20;
		
		return loc;
	}
    
    protected static String getResourceDelimiter(){
        return File.separator;
    }
    
	protected static Properties createAndLoadDefaultProperties(String[] args) {
		String versionFileName = null;
		String generalFileName = null;
		
		String propertiesDirName = "properties";
		
		versionFileName = "xiv-version.properties";
		generalFileName = "xiv-general.properties";
        
	    String userDir = Constants.USER_DIR;
	    String installDir = XIVUserHomeDir.USER_XIV_HOME;
		// Each file name at index i is read from the directory at index i, and both of the first
		// two entries are the user directory.
		String[] propertiesDirNames = new String[] { userDir, userDir, installDir };
		String[] propertiesFileNames = new String[] { versionFileName, generalFileName };

		
		Properties properties = new Properties();
		// Files load in order into one Properties object, so a key in the general file replaces
		// the same key from the version file.
		for (int i=0;i<propertiesFileNames.length;i++) {
			String propFileName = propertiesFileNames[i];
			StringBuffer pathBuilder = new StringBuffer();
			pathBuilder.append(propertiesDirNames[i]);
			pathBuilder.append(getResourceDelimiter());
			pathBuilder.append(propertiesDirName);
			pathBuilder.append(getResourceDelimiter());
			pathBuilder.append(propFileName);
			File propertiesPath = new File(pathBuilder.toString());
			// Missing or unreadable files are only reported on standard output; loading goes on
			// and may return empty properties.
			if (!propertiesPath.exists()) {
				System.out.println("Properties file not found");
			} else {
				try (FileInputStream propertiesStream = new FileInputStream(propertiesPath)) {
					properties.load(propertiesStream);
				} catch (FileNotFoundException e) {
					System.out.println("Properties file not found");
				} catch (IOException e) {
					System.out.println("Error loading properties");
				}
			}
		}
		
		return properties;
	}

	protected void addMacSupportIfNeeded(MacMenuImplementer macMenuImplementer) {
		if (XIVUserHomeDir.isMacOS) {
			System.out.println("Going to add application listener...");
			Application macApplication = Application.getApplication();

			Object macAdapter = null;

			// The adapter is created by reflection through its first public constructor, with the
			// menu implementer as its argument.
			try {
				macAdapter = Class
						.forName("com.obtaren.windows.MyApplicationAdapter")
						.getConstructors()[0].newInstance(macMenuImplementer);
			} catch (Exception e) {
				e.printStackTrace();
			}

			macApplication.addApplicationListener((ApplicationListener) macAdapter);
		}
	}

	public void OverrideGetCursotPatch() {
        // Install a custom component accessor
        AWTAccessor.setComponentAccessor(new XIVComponentAccessor());
	}
    
	/**
	 * Message key whose text receives the version string in the splash header.
	 */
	public abstract String getApplicationKey();
    
}
