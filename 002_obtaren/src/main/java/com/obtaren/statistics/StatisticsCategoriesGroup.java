/*
 * Paints a row of statistics category icons over a three-part background bar and turns presses on
 * them into actions on the statistics frame. setAreas builds one clickable area per category
 * image, with the category index as text in string argument 0 and its tooltip in argument 1. Mouse
 * movement tracks the area under the pointer in activeArea and in the shared area field, and
 * painting reads both to highlight that icon. A press on a category opens a statistics, usage or
 * disks filter, or starts the top application either as a child process or inside this JVM through
 * a separate class loader. Icons whose action is not allowed for the current user or system are
 * drawn greyed.
 */
package com.obtaren.statistics;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.CryptoUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.IOException;
import java.net.URLClassLoader;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Timer;

import org.apache.log4j.Logger;

public class StatisticsCategoriesGroup extends AreasRendererPanel
{
	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(StatisticsCategoriesGroup.class);

	/**
	 * Width and height in pixels of each category hit area.
	 */
	private static final int iconSize = 35;
	/**
	 * Index of the category last clicked; set back to -1 when the index matches no known case.
	 */
	private int lastCategory = -1;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE DATA MEMBERS

	XIVComponentArea area;
	/**
	 * Index into areas of the region under the pointer, or -1 when there is none; the mouse
	 * handlers write it and paintComponent reads it.
	 */
	int   activeArea   = -1;

	///////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR

	public StatisticsCategoriesGroup()
	{
		initialize();
	}


	///////////////////////////////////////////////////////////////////////////////////////////
	// INITIALIZE

	private void initialize()
	{
		// Areas are built before the listeners are attached, so the first mouse event already
		// finds them.
		setAreas();

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseExited(final MouseEvent e)
			{
				StatisticsCategoriesGroup.this.mouseExit(e.getX(), e.getY(), e);
			}

			@Override
			public void mousePressed(final MouseEvent e)
			{
				// The right button (BUTTON3) is passed on as the rightClick flag.
				StatisticsCategoriesGroup.this.mouseDown(e.getX(), e.getY(), e.getButton() == MouseEvent.BUTTON3);
			}

			@Override
			public void mouseReleased(final MouseEvent e)
			{
				StatisticsCategoriesGroup.this.mouseRelease(e.getX(), e.getY());
			}
		});

		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(final MouseEvent e)
			{
				StatisticsCategoriesGroup.this.mouseMove(e.getX(), e.getY(), e);
			}

			@Override
			public void mouseDragged(final MouseEvent e)
			{
				StatisticsCategoriesGroup.this.mouseDrag(e.getX(), e.getY());
			}
		});
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////
	// MOUSE EVENTS

	public boolean mouseMove(int x, int y, MouseEvent event)
	{
		int last  = activeArea;

		// A negative result means the pointer is over no area, which is how the checks below and
		// in paint treat it.
		activeArea = XIVComponentArea.getActiveArea(areas, x, y);
		log.debug("Last area is "+last+", New active area is "+activeArea);
		// Tooltip and repaint change only when the pointer crosses into a different area, so
		// moving inside one icon does no work.
		if (activeArea != last)
		{
			if (activeArea >= 0)
			{
				area = areas.elementAt(activeArea);
				// String argument 1 holds the tooltip text stored by setAreas.
				setToolTipText(area.getStrArg(1));
				resetTooltip();
			}
			else
			{
				setToolTipText(null);	
			}	
			repaint();
		}

		return(true);
	}

	public boolean mouseExit(int x, int y, MouseEvent e)
	{
		// Leaving the panel clears the highlight so the next paint draws every icon in its normal
		// or greyed form.
		activeArea = -1;
		resetTooltip();
		repaint();

		return(true);
	}
	
	public boolean mouseDown(int x, int y, boolean rightClick)
	{
		if (activeArea >= 0)
		{
			// Reloads the shared area field because performAreaAction reads it rather than taking
			// a parameter.
			area = areas.elementAt(activeArea);
			if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0)))
			{
				performAreaAction(rightClick);
			}
		}
				
		repaint();
		return(true);
	}

	/**
	 * Drag and release do nothing here; the category action fires on press.
	 */
	public boolean mouseDrag(int x, int y) { return true; }

	public boolean mouseRelease(int x, int y)
	{
		return true;
	}

	// performs an action base on an active area
	private void performAreaAction(boolean rightClick)
	{
		// String argument 0 is the category index as text, for example "2" for the disks filter.
		if (area.getType().equals("CATEGORY"))
		{
			lastCategory = Integer.parseInt(area.getStrArg(0));
			// For categories 1 to 3 these checks match disableIcon, so clicking a greyed icon
			// does nothing.
			switch (lastCategory)
			{
			// Category 0 opens the statistics filter without any permission check.
			case 0: 
				XIVDesktop.getInstance().getStatisticsFrame().showStatisticsFilter(); 
				break;
			case 1:
				// only xiv users and storage admins can view usage.
				if (UserCategories.isXIVUser(XIVState.getSelectedSystem()) || UserCategories.isStorageAdminUser(XIVState.getSelectedSystem())) {
					XIVDesktop.getInstance().getStatisticsFrame().showUsageFilter();
				}
				break;
			case 2: 
				// allowed in system mode 4 or for storage admins.
				if (XIVState.getCurrentSystem().getMode() == 4 || 
					UserCategories.isStorageAdminUser(XIVState.getSelectedSystem()))
				{
					XIVDesktop.getInstance().getStatisticsFrame().showDisksFilter(); 
				}
				break;
			// Category 3 launches only outside demo mode and while no earlier launch is inside its
			// starting window, which the 3-second timer in runTopApplicationNewJvm closes.
			case 3:
				if (!XIVPortal.isDemoMode() && !XIVPortal.isTopStarting()) {
					runTopApplication(XIVState.getCurrentSystem());
				}
				
				break;				
			// Any index above 3 is logged and clears lastCategory.
			default: 
	            log.warn("Unknown category type clicked in statistics " + lastCategory);
				lastCategory = -1;
				break;
			}
		}
	}
	
	/**
	 * Built on the first same-JVM launch and reused by every later one; it is static, so all
	 * instances share it.
	 */
	private static ClassLoader topLoader = null;
	
	/**
	 * Each call asks XIVPortal whether to start the launcher in this JVM or as a separate process.
	 */
	public static void runTopApplication(SystemState system) {
		if (XIVPortal.shouldRunXcliAndTopInSameJvm()) {
			runTopApplicationSameJvm(system);
		}
		else {
			runTopApplicationNewJvm(system);
		}
	}
	
	/**
	 * The command is built as a list so each argument, including paths with spaces, reaches exec
	 * as its own element.
	 */
	private static void runTopApplicationNewJvm(SystemState system) {
        log.debug("Going to run the XIVTop application ...");
        // The user name comes from the last_user property and is passed with -u.
        String guiLoggedInUser = XIVProperties.getInstance().getProperty("last_user");
        File dir =  new File(Constants.USER_DIR + Constants.OS_DELIMITER );

        List<String> splittedCommand = new LinkedList<String>();
        String encryptedPassword = null;
    	// If encryption throws SecurityException the password stays null and the command is built
    	// without -e and -p.
    	try {
    		encryptedPassword = CryptoUtil.getInstance().encrypt(XIVState.s_userPass);
    	}
    	catch (SecurityException se) {
    		// run without a password
    	}
        if (encryptedPassword != null)
        {
            // On macOS the bundle is started through open, and --args hands the rest of the list
            // to it, for example [open, bundle, --args, -e, -p, cipher, -u, user, -m, machine, -h,
            // path].
            if (Constants.isMacOS) {
            	splittedCommand.add("open");
            	splittedCommand.add("./XIV Top.app");
            	splittedCommand.add("--args");
            }
            else {
            	// On other systems the executable is named relative to the working directory given
            	// to exec below.
            	splittedCommand.add(Constants.isWindowsOS ? "xivtop.exe" : "./xivtop");
            }
            splittedCommand.add("-e");
            splittedCommand.add("-p");
            splittedCommand.add(encryptedPassword);
        }
        else {
            if (Constants.isMacOS) {
            	splittedCommand.add("open");
            	splittedCommand.add("./XIV Top.app");
            	splittedCommand.add("--args");
            }
            else {
            	splittedCommand.add(Constants.isWindowsOS ? "xivtop.exe" : "./xivtop");
            }
        }
        splittedCommand.add("-u");
        splittedCommand.add(guiLoggedInUser);
        // With no system the -m option is left out entirely.
        if (system != null) {
        	splittedCommand.add("-m");
        	String machineName = system.getMachineName();
        	// The machine name is wrapped in quotes on Windows only, as the systems path below.
        	splittedCommand.add(!Constants.isWindowsOS? machineName: "\"" + machineName + "\"");
        }
        splittedCommand.add("-h");
        String systemsPath = XIVProperties.getInstance().getSystemsPath();
        splittedCommand.add(!Constants.isWindowsOS ? systemsPath :  "\""+ systemsPath +"\"");
        try { 
        	// The flag is set before exec so the tooltip and disableIcon already see a launch in
        	// progress.
        	XIVPortal.setTopStarting(true);
        	// The working directory is the user directory, so the relative executable name
        	// resolves there; a null environment makes the child inherit this process's
        	// environment.
        	Runtime.getRuntime().exec(splittedCommand.toArray(new String[0]), null, dir);
        	log.info("Running command: " + StorageFunctions.getCommandStringForLog(splittedCommand.toArray(new String[0])));
        	// The Swing timer fires once, on the event dispatch thread, 3000 ms later; the flag
        	// measures this delay only, not whether the process is still running.
        	Timer timer = new Timer(3000, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					XIVPortal.setTopStarting(false);
				}
			});
        	timer.setRepeats(false);
        	timer.start();
        }
        catch(IOException e) {
            log.warn("Couldn't launch XIVTop from Gui. Error: " + e.getMessage());
        	MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("CANT_RUN_XIVTOP"),Constants.LAUNCH_XIVTOP,false);
        	// Clearing the flag on failure makes the top icon usable again at once.
        	XIVPortal.setTopStarting(false);
        }
	}

	/**
	 * Uses the same options as the process launch but without the executable prefix or Windows
	 * quoting, since argv is passed directly as a String array.
	 */
	private static void runTopApplicationSameJvm(SystemState system) {
        log.debug("Going to run the XIVTop application ...");
        String guiLoggedInUser = XIVProperties.getInstance().getProperty("last_user");

        List<String> splittedCommand = new LinkedList<String>();
        String encryptedPassword = null;
    	try {
    		encryptedPassword = CryptoUtil.getInstance().encrypt(XIVState.s_userPass);
    	}
    	catch (SecurityException se) {
    		// run without a password
    	}
        if (encryptedPassword != null)
        {
            splittedCommand.add("-e");
            splittedCommand.add("-p");
            splittedCommand.add(encryptedPassword);
        }
        splittedCommand.add("-u");
        splittedCommand.add(guiLoggedInUser);
        if (system != null) {
        	splittedCommand.add("-m");
        	String machineName = system.getMachineName();
        	splittedCommand.add(machineName);
        }
        splittedCommand.add("-h");
        String systemsPath = XIVProperties.getInstance().getSystemsPath();
        splittedCommand.add(systemsPath);
        
        final String[] argv = splittedCommand.toArray(new String[0]);
    	// Class loading and the start call run on a new thread so the caller is not blocked.
    	new Thread(new Runnable()
    	{
    		public void run()
    		{
    			try {
    		        if (topLoader == null)
    		        {
    		            // The cast needs a URLClassLoader as context loader; any other kind throws
    		            // ClassCastException, which the catch below reports.
    		            URLClassLoader parentLoader = (URLClassLoader)Thread.currentThread().getContextClassLoader();
    		        	// A null parent means the new loader sees only these URLs plus the
    		        	// bootstrap classes, so the launched code gets its own copies of every
    		        	// loaded class and their static state.
    		        	topLoader = new URLClassLoader(parentLoader.getURLs(), null);
    		        }
    		        Class<?> obj = topLoader.loadClass("com.obtaren.top.TopLauncher");
    				// Creates an instance with the no-argument constructor and calls
    				// start(String[]); argv is wrapped in an Object[] so it is passed as one
    				// argument rather than spread out.
    				obj.getMethod("start", new Class[]{String[].class}).invoke(obj.newInstance(), new Object[] {argv});
    			}
    			catch(Exception e) {
    				log.warn("Couldn't launch XIVTop from Gui. Error: " + e.getMessage(), e);
    				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("CANT_RUN_XIVTOP"),Constants.LAUNCH_XIVTOP,false);
    			}
    		}
    	}).start();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// SET AREAS

	public void setAreas()
	{
		// Clearing first means a repeated call replaces the areas instead of appending, leaving
		// one area per category image.
		areas.removeAllElements();
		for (int i = 0; i < XIVImages.statisticsCategory.length; i++)
		{
			// The hit rectangle starts 2 px left of and 3 px above the icon position, so an icon
			// at (40,10) gets the area (38,7,35,35).
			area = new XIVComponentArea(new Rectangle(getCategoryAreaX(i), getCategoryAreaY(i),iconSize, iconSize));
			area.setType("CATEGORY");
			area.setID  ("CATEGORY"+"-"+i);
			area.setStrArg(0, ""+i);
			// The tooltip is fixed here; for category 3 it reflects the demo and starting state at
			// the time setAreas runs.
			area.setStrArg(1, getTooltipTextByCategory(i));
			areas.addElement(area);
		}
	}

	/**
	 * Any index outside 0 to 3 gives null, which clears the tooltip.
	 */
	protected String getTooltipTextByCategory(int category) {
		switch (category) {
		case 0: 
			return BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_STATISTICS");
		case 1: 
			return BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_USAGE");
		case 2: 
			return BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_BAR_CHART");
		case 3: 
			if(!XIVPortal.isDemoMode()) {
				if (XIVPortal.isTopStarting()) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "TOP_STARTING");
				}
				else {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_TOP");
				}
			} else{
				return 	BundleManager.getInstance().getMessage(Resource.tooltips, "STATISTICS_TOP_NOT_SUPPORTED");
			}
		}
		
		return null;
	}
	
	private int getCategoryX(int index)     { return(XIVLayout.statisticsCategoryIconX[index]); }
	private int getCategoryY(int index)     { return(XIVLayout.statisticsCategoryIconY[index]);}
	private int getCategoryAreaX(int index) { return(getCategoryX(index)-2);  }
	private int getCategoryAreaY(int index) { return(getCategoryY(index)-3); }

	private boolean isComponentValid(String type, String id, String parentId)
	{
		// Only CATEGORY areas count; id and parentId are not read.
		if (type.equals("CATEGORY")) { return true;}
		return false;
	}

	/**
	 * Category 2 is greyed unless the system is in mode 4 or the user is a storage admin, and
	 * category 3 while in demo mode or during a launch; indices 0 and above 3 are never greyed.
	 */
	private boolean disableIcon(int i) 
	{ 
		return (i == 2 && XIVState.getCurrentSystem().getMode() != 4 &&
					   !UserCategories.isStorageAdminUser(XIVState.getSelectedSystem())) || 
			   // usage is enabled only for xiv users and storage admins.
			   ((i == 1)&& !UserCategories.isStorageAdminUser(XIVState.getSelectedSystem()) &&
					    !UserCategories.isXIVUser(XIVState.getSelectedSystem())) ||
			   (i == 3 && (XIVPortal.isDemoMode() || XIVPortal.isTopStarting()));
	}
	
	/**
	 * The image variant is 2 for greyed, 1 for the hovered icon in state 1, else 0; a greyed icon
	 * stays greyed even under the pointer.
	 */
	private void drawObjects(Graphics g, int state)
	{
		if (state == 0)
		{
			// category icons
			for (int i = 0; i < XIVImages.statisticsCategory.length; i++)
			{
				g.drawImage(XIVImages.getStatisticsCategory(i, disableIcon(i) ? 2 : 0), getCategoryX(i), getCategoryY(i),this);
			}
		}
		else if (state == 1)
		{
			// Reads the shared area field, so the caller must first set it to the active area.
			int objectID = Integer.parseInt(area.getStrArg(0));

			// category icons, the active one highlighted
			for (int i = 0; i < XIVImages.statisticsCategory.length; i++)
			{
				g.drawImage(XIVImages.getStatisticsCategory(i, disableIcon(i) ? 2 : (i == objectID) ? 1 : 0), getCategoryX(i), getCategoryY(i),this);
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// PAINT

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.drawImage(XIVPreloadImages.statisticsBarLL, 0, 0, this);
		// The middle piece is stretched to the panel width minus both end widths, between the left
		// and right end pieces.
		g.drawImage(XIVImages.statisticsBarLM, XIVLayout.leftFilterImageWidthL, 0, getWidth() - XIVLayout.leftFilterImageWidthL - XIVLayout.leftFilterImageWidthR, XIVMachineLayout.filterPanelThickness, this);
		g.drawImage(XIVImages.statisticsBarLR, getWidth() - XIVLayout.leftFilterImageWidthR, 0, this);
		log.debug("Active area = "+activeArea + " mouse ");
		if (activeArea >= 0)
		{
			// If areas changed and activeArea is now out of range, elementAt throws, the catch
			// logs it and no icons are drawn in this paint.
			try {
				area = areas.elementAt(activeArea);
				if (isComponentValid(area.getType(), area.getID(), area.getStrArg(0)))
				{
					drawObjects(g, 1);
				}
				else
				{
					drawObjects(g, 0);
				}
				g.setColor(Color.red);
			}
			catch (Exception e)
			{
				log.info("Couldn't find area due to change in systems");
			}
		}
		else
		{
			drawObjects(g, 0);
		}
	}
}
