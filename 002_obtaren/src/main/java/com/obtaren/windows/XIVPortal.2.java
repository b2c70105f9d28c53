package com.obtaren.windows;

import com.jgoodies.looks.common.ShadowPopupFactory;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVFonts;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHintable;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.dialogs.systems.CreateSystem;
import com.obtaren.hardware.xml.XIVSystemCacheZoomPositionsXML;
import com.obtaren.hardware.xml.XIVSystemPositionsXML;
import com.obtaren.launcher.LauncherUtils;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.state.XIVState;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.LinkedList;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {
	
	private static final Logger log = Logger.getLogger(XIVPortal.class);
	
	private static XIVArguments guiArguments = null;
    private static XIVDesktop jXIVDesktop = null;
	private static SystemsManager jXIVSystems = null;
	private static XIVToolBarActions jXIVToolBarActions = null;
	private static XIVState jXIVState = null;
	private static boolean highGUIMode = true;
    private static boolean demoMode = false;
    private boolean exiting = false;
    private AbstractLauncher launcher;
    private LinkedList<Runnable> inits;
    public static XIVNewNotionHintable.FlagEntranceOrder currentVisibleFlagLevel = XIVNewNotionHintable.FlagEntranceOrder.NO_WAIT;
    private static XIVBarMenu jMenuFile = null;

    /**
     * Creates the heavy frames ahead of use, one batch per Swing Timer tick, so they are built on
     * the event thread without stalling it for the whole batch at once.
     */
    private void preInitializeFramesInBackgroundDelicate() {

        int waitBetweenInits = 100;
        inits = new LinkedList<Runnable>();
        inits.add(new Runnable() {
            @Override
            public void run() {
                // Blocking stays off from this first batch until the last batch turns it back on,
                // so the first and last entries must keep their places in the list.
                LayersManager.getInstance().setBlockingAllowed(false);
                XIVPortal.this.getSystemReconnectingDialog();//just call it so that it preload ahead
                XIVDesktop.getInstance().getAllEventsXFrame();
                XIVDesktop.getInstance().getXErrorMessagesFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVPortal.getInstance().reloadSystemImages();
                XIVDesktop.getInstance().getMachineFrame();
                XIVDesktop.getInstance().getHardwareViewConsFrame();
                XIVDesktop.getInstance().getServerSystemsManageFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getIPInterfaceConsFrame();
                XIVDesktop.getInstance().getVolumeAndSnapshotsConsFrame();
                XIVDesktop.getInstance().getConsistencyGroupsConsFrame();
                XIVDesktop.getInstance().getDataMigrationConsFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getPerfClassConsFrame();
                XIVDesktop.getInstance().getHostsConnectivityConsFrame();
                XIVDesktop.getInstance().getMirroringConsFrame();
                XIVDesktop.getInstance().getPoolsConsFrame();
            }
        });

        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getStatisticsFrame();
            }
        });


        inits.add(new Runnable() {
            @Override
            public void run() {
                XIVDesktop.getInstance().getVolumesByPoolsConsFrame();
                XIVDesktop.getInstance().getXSnapshotsTreesFrame();
                XIVDesktop.getInstance().getXSnapshotsGroupTreeFrame();
                log.info("Finished Background Initialize");
                LayersManager.getInstance().setBlockingAllowed(true);
            }
        });


        // Every 100 ms one batch is taken from the head of the list. When the list is empty,
        // pollFirst returns null and the timer stops itself.
        Timer timer = new Timer(waitBetweenInits, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Runnable runnable = inits.pollFirst();
                if (runnable == null) {
                    //noinspection ConstantConditions
                    ((Timer) e.getSource()).stop();
                } else {
                    runnable.run();
                }
            }
        });

        timer.start();

    }

    /**
     * Moves the splash percentage smoothly from one SplashLoad stage's percent toward the next
     * stage's percent, while the real loading marks the stages as done.
     */
    private void startProgressPercentAnimationThread() {

        Thread animateProgressThread = new Thread() {

            @Override
            public void run() {

                Constants.SplashLoad[] values = Constants.SplashLoad.values();
                // Stops one short of the end because each stage animates toward its successor, and
                // the last stage has none.
                for (int i = 0; i < values.length - 1; i++) {
                    Constants.SplashLoad currentSpashLoad = values[i];
                    Constants.SplashLoad nextSplashLoad = values[i + 1];

                    double duration = currentSpashLoad.getDuration();
                    int startPercent = currentSpashLoad.getPercent();
                    int delta = nextSplashLoad.getPercent() - startPercent;


                    long startTime = System.currentTimeMillis();

                    // Keeps polling every 30 ms until the next stage is marked loaded. If that
                    // stage is never marked, the thread never leaves this loop.
                    while (!nextSplashLoad.isMarkedAsloaded()) {
                        long now = System.currentTimeMillis();
                        // For example, with start 20, next 50 and duration 1000 ms, after 500 ms
                        // the factor is 0.5 and the percent is 35. After 1000 ms or more the
                        // factor is capped at 1, so the percent holds at 50.
                        double factor = (now - startTime) / duration;
                        factor = Math.min(1, factor);
                        int newPercent = (int) (startPercent + factor * delta);
                        launcher.setLoadingPercent(newPercent);
                        try {
                            sleep(30);
                        } catch (InterruptedException e) {
                            // An interrupt ends the animation for good. Later stages are not
                            // animated.
                            return;
                        }

                    }

                }
            }

        };

        animateProgressThread.start();

    }

    private static boolean initializationState = true;
	private static boolean guiInitialized = false;

    public static boolean isGuiInitialized() {
        return guiInitialized;
    }

    private static boolean firstTimeLogin = false;
	
	private void startPortal() {
        // Once exit has begun, the frame is not set up.
        if (exiting) {
            return;
        } else {
            // Must run before setMaximumSize, which reads the values computed here. The resize
            // listener below runs it again because the screen and its insets can change.
            calculateMaxDimensions();
            setMinimumSize(new Dimension(1024, XIVPreloadImages.winMinHeight));
            setMaximumSize(new Dimension(XIVPreloadImages.winMaxWidth, XIVPreloadImages.winMaxHeight));
            getLayeredPane().addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    XIVPortal.this.calculateMaxDimensions();
                    XIVPortal.this.resetTooltip();
                    XIVPortal.refreshPathDisplay();
                    XIVPortal.getUserBar().updateSize();
                }
            });

            //This is the init of the connectivity frame
            XIVDesktop.getInstance().getConnectivityFrame().getStage().setHiddenMode(true);
            log.info("notifying parent process to exit");
            PortalLauncher.notifyParentProcessToExit();
            boolean openLoginDialog = false;
            // The login dialog is skipped only in JWS mode when credentials were passed as
            // parameters.
            if (!JwsResourcesUtil.isJWSmode() || XIVState.s_userPass == null || !XIVState.s_wasUserGivenAsParameter) {
                openLoginDialog = openLoginDialog(XIVProperties.getInstance().getProperty("last_user"), false, LauncherUtils.getAutoLoginPassword());
                log.info("User Logged in as " + XIVProperties.getInstance().getProperty("last_user"));
                if (!openLoginDialog) {//If login failed, we may have partial state, so reset
                    resetState();
                }
            }
            // A first system is offered only when none exist and the GUI is not in demo mode.
            if (SystemsManager.getInstance().isSystemsEmpty() && !isDemoMode()) {
                addSingleSystem();
            }

            // The stage was hidden above during login and system setup. It is refreshed and laid
            // out before being shown again.
            handleFlagsEntranceAfterFirstLogin();
            XIVDesktop.getInstance().getConnectivityFrame().getStage().refreshAndLayoutLayers();
            XIVDesktop.getInstance().getConnectivityFrame().getStage().setHiddenMode(false);
        }
    }

	/**
	 * Runs once after a first login. The first FlagEntranceOrder value is dropped. After 2000 ms
	 * the next level becomes visible, then one more every 500 ms, and the timer stops once the
	 * list is empty.
	 */
	protected void handleFlagsEntranceAfterFirstLogin() {
		if(firstTimeLogin){
			// Cleared first so that a later call does not start a second timer.
			firstTimeLogin = false;
			final LinkedList<XIVNewNotionHintable.FlagEntranceOrder> flagsOrder = new LinkedList<XIVNewNotionHintable.FlagEntranceOrder>(Arrays.asList(XIVNewNotionHintable.FlagEntranceOrder.values()));
			flagsOrder.pollFirst();
			Timer timer = new Timer(500, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					XIVNewNotionHintable.FlagEntranceOrder entranceOrder = flagsOrder.pollFirst();
					if(entranceOrder == null){
						log.debug("Stopping flag timer");
						((Timer)e.getSource()).stop();
					}else{
						log.debug("Setting current flag level to visible: " + entranceOrder);
						currentVisibleFlagLevel = entranceOrder;
						XIVPortal.getMainBar().repaint();
					}
				}
			});
			
			timer.setInitialDelay(2000);
			timer.start();
		}
	}

	/**
	 * Screen size minus the OS insets such as a taskbar. On non-Mac systems the window's own frame
	 * insets are added back; on Mac another 25 px of height is taken off. For example, a 1920x1080
	 * screen with a 40 px bottom inset and window insets of 8 left, 8 right, 31 top and 8 bottom
	 * gives a maximum of 1936x1079.
	 */
	private void calculateMaxDimensions(){
		Insets osInsets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		Insets windowInsets = getInsets();
		int widthInsets = -osInsets.left - osInsets.right + (Constants.isMacOS ? 0 : windowInsets.left+windowInsets.right);
		int heightInsets = -osInsets.bottom - osInsets.top - (Constants.isMacOS ? 25 : -windowInsets.bottom-windowInsets.top);
		XIVPreloadImages.winMaxHeight = (int)scrSize.getHeight()+heightInsets;
		XIVPreloadImages.winMaxWidth = (int)scrSize.getWidth()+widthInsets;
	}

	public void addSingleSystem() {
		if (XIVArguments.machineName == null){
			// add system through GUI
			if(XIVProperties.getInstance().getProperty("server_selected_mode").equals("4")){
				// The mode value "4" is replaced with DIRECT before the first-launch dialog opens,
				// so the dialog sees the direct mode.
				XIVProperties.getInstance().setProperty("server_selected_mode",Login.LoginModes.DIRECT.getModePropertyValue());
                openFirstLaunchDialog();
            }else if(XIVState.isDirectMode()){
            }
        } else {
			// add a machine automatically in JWS mode
			CreateSystem createSystemDialog = new CreateSystem(null, this, null);
			createSystemDialog.createMachineForJWSmode(XIVArguments.machineName);
			createSystemDialog.dispose();
		}
	}

	public void addSystem() {
		((ConnectivityFrame)XIVDesktop.getInstance().getCurrentFrame()).getStage().addSystem(null);
	}

	/**
	 * Initialize QTP members
	 */
	private void initQtpMembers() {
		jXIVDesktop = XIVDesktop.getInstance();
		jXIVSystems = SystemsManager.getInstance();
		jXIVToolBarActions = XIVToolBarActions.getInstance();
		jXIVState = XIVState.getInstance();

		log.info("Finished initializing GUI");
		printTimeForLastAction(1);
	}
	
	/**
	 * Initialize threads
	 */
	private void startThreads(){
		ConsolidatedChangesPoller.getInstance();
		startSiteCheck();
	}
	
	private void addSystemStates() {
		if(demoMode){
			MishmashManager.getInstance().stopMonitorAndClear();
		}else{
			SystemsManager.getInstance().startSystemsThreads(this);
		}
	}
	
	/** This class is used oly for the initialization on demand singleton */
	private static class SingletonHolder {
		private static final XIVPortal INSTANCE = new XIVPortal();
	}

	private static long processTime;

	/**
	 * Return the instance of XIVPortal of this GUI
	 * @return XIVPortal.
	 */
	public static XIVPortal getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Logs the time since the previous call and restarts the clock. processTime is set only here,
	 * so the first call measures from zero.
	 */
	public static void printTimeForLastAction(int index) {
		long temp = System.currentTimeMillis();
		log.debug("Time (mili seconds) for action " + index + " is " + (temp - processTime));
		processTime = temp;
	}

	public static XIVArguments getGUIArguments() {
		return guiArguments;
	}

	private void recalculateSizes() {
		log.debug("Main window activated: Before: "+XIVPreloadImages.winTitleHeight+ ","+XIVMachineLayout.origTableHeight);
		log.debug("Insets: top-bottom="+getInsets().top+"-"+getInsets().bottom);
		// For example, if the original title height was 30 and the insets now sum to 39, the table
		// becomes 9 px shorter than its reference height.
		XIVPreloadImages.winTitleHeight = getInsets().top + getInsets().bottom;
		XIVMachineLayout.origTableHeight = XIVMachineLayout.origRefTableHeight -
			(XIVPreloadImages.winTitleHeight - XIVPreloadImages.winTitleHeightOrig);
		log.debug("After: "+XIVPreloadImages.winTitleHeight+ ","+XIVMachineLayout.origTableHeight);
		XIVDesktop.getInstance().adjustTablesHeight();
	}

	public void updateGuiModes() {
		// A missing or unrecognized gui_mode leaves high mode off.
		highGUIMode = "high".equalsIgnoreCase(XIVProperties.getInstance().
			getProperty("gui_mode"));
	}

	public static void initializeLookAndFeel() {
		try {
            Font defaultFont = XIVFonts.font1_plain_4;
			// The look and feel must be set first, since setting it replaces the defaults table
			// that is filled below.
			UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
            // Alternating key and value pairs. A key that appears twice ends with its later value.
            Object[] uiDefaults = {
                    "InternalFrameUI", "com.obtaren.common.XIVComponents.iframe.XIVInternalFrameUI",
                    "ScrollBarUI", "com.obtaren.common.XIVComponents.scrollbar.XIVArrowsTogetherScrollBarUI",
                    "ComboBoxUI", "com.obtaren.common.XIVComponents.combo.XIVComboBoxUI",
                    "TabbedPaneUI", "com.obtaren.common.XIVComponents.tabbedpane.XIVTabbedPaneUI",
                    "CheckBoxUI", "com.obtaren.common.XIVComponents.checkbox.XIVCheckBoxUI",
                    "SliderUI", "com.obtaren.common.XIVComponents.slider.XIVSliderUI",
                    "TextFieldUI", "com.obtaren.common.XIVComponents.textfield.XIVTextFieldUI",
                    "PasswordFieldUI", "com.obtaren.common.XIVComponents.textfield.XIVPasswordTextFieldUI",
                    "FormattedTextFieldUI", "com.obtaren.common.XIVComponents.textfield.XIVFormattedTextFieldUI",
                    "RadioButton.disabledText", Color.darkGray,
                    "Label.font", defaultFont, "TextArea.font", defaultFont, "TextField.font", defaultFont,
                    "Tree.font", defaultFont, "Button.font", defaultFont, "ToolTip.font", defaultFont, "TextArea.font", defaultFont};
            javax.swing.UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            defaults.putDefaults(uiDefaults);


            ShadowPopupFactory.uninstall();
			UIManager.put("ProgressBar.selectionForeground", Color.BLACK);
			UIManager.put("ComboBox.selectionBackground", XIVPreloadImages.listBG);
			UIManager.put("ComboBox.disabledForeground", XIVPreloadImages.comboDisableFG);
			UIManager.put("List.selectionBackground", XIVPreloadImages.listBG);
			UIManager.put("List.selectionForeground", XIVPreloadImages.popupFG);
			UIManager.put("ToolTip.background",XIVPreloadImages.tooltipBG);
			UIManager.put("ToolTip.foreground",XIVPreloadImages.tooltipFG);
			UIManager.put("Tree.collapsedIcon",XIVPreloadImages.treeClosed);
			UIManager.put("Tree.expandedIcon",XIVPreloadImages.treeOpened);
			UIManager.put("Menu.font",XIVPreloadImages.popupFont);
			UIManager.put("Menu.margin",XIVPreloadImages.popupMargin);
			UIManager.put("Menu.menuPopupOffsetX", new Integer(8));
			UIManager.put("Menu.menuPopupOffsetY", new Integer(4));
			UIManager.put("MenuItem.foreground",XIVPreloadImages.popupFG);
			UIManager.put("MenuItem.selectionBackground", XIVPreloadImages.popupSelectedBG);
			UIManager.put("MenuItem.selectionForeground", XIVPreloadImages.popupSelectedFG);
			UIManager.put("MenuItem.disabledForeground", XIVPreloadImages.popupDisabledFG);
			UIManager.put("MenuItem.font", XIVPreloadImages.popupFont);
			UIManager.put("MenuItem.margin", XIVPreloadImages.popupMargin);
			UIManager.put("MenuItem.acceleratorForeground",XIVPreloadImages.popupFG);
			UIManager.put("MenuItem.acceleratorSelectionForeground",XIVPreloadImages.popupSelectedFG);
			UIManager.put("MenuItem.acceleratorFont",XIVPreloadImages.popupFont);
			UIManager.put("RadioButtonMenuItem.foreground",XIVPreloadImages.popupFG);
			UIManager.put("RadioButtonMenuItem.selectionBackground", XIVPreloadImages.popupSelectedBG);
			UIManager.put("RadioButtonMenuItem.selectionForeground", XIVPreloadImages.popupSelectedFG);
			UIManager.put("RadioButtonMenuItem.disabledForeground", XIVPreloadImages.popupDisabledFG);
			UIManager.put("RadioButtonMenuItem.font", XIVPreloadImages.popupFont);
			UIManager.put("RadioButtonMenuItem.margin", XIVPreloadImages.popupMargin);

            //Fix the color in all places
            UIManager.put("Label.disabledForeground",  XIVPreloadImages.statisticsObjectDim);

            ToolTipManager.sharedInstance().setInitialDelay(500);
		} catch (Exception e) {
			log.debug("Can't change L&F: " + e);
		}

	}

	private void addListeners() {
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				super.windowActivated(e);
				// While still initializing, activation does no size recalculation.
				if (initializationState) {
					log.debug("Main window activated: initializationState");
				} else {
					recalculateSizes();
					focusModalDialogs();
					// Closes a File menu left open when the window lost focus.
					if ((jMenuFile!=null) && (jMenuFile.isShowing())) {
						jMenuFile.menuSelectionChanged(false);
					}
				}
			}


			public void windowDeactivated(WindowEvent e) {
				log.debug("Main window de-activated. ");
				super.windowDeactivated(e);
				disposeAboutXIVGUIWindow();
			}

			public void windowClosing(WindowEvent e) {
				XIVPortal.this.exitApplication();
			}

		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				afterComponentResized();
			}
		});
	}

	/**
	 * Repeats the resize handling after every paint, so clamping and layout also apply when no
	 * resize event arrives.
	 */
	public void paint(Graphics g){
		super.paint(g);
		afterComponentResized();
	}
	
	private void afterComponentResized(){
		log.debug("MAIN - New attempted Window size: "+getWidth()+","+getHeight());
        // Nothing is sized until the layers exist. The window sizes are also left unrecorded until
        // then.
        if (!LayersManager.getInstance().isInitialized()){
            return;
        }
        
		// The previous size must be saved before the current size is overwritten.
		XIVPreloadImages.winPreviousWidth = XIVPreloadImages.winCurrentWidth;
		XIVPreloadImages.winPreviousHeight = XIVPreloadImages.winCurrentHeight;
		XIVPreloadImages.winCurrentWidth = getWidth();
		XIVPreloadImages.winCurrentHeight = getHeight();
		calcRealWidth();
        calcRealHeight();
		// Resizes only when clamping changed the size. The resize this causes then finds the size
		// within bounds and does not resize again.
		if (getWidth() != XIVPreloadImages.winCurrentWidth ||
            getHeight() != XIVPreloadImages.winCurrentHeight) {
                setSize(XIVPreloadImages.winCurrentWidth,
                        XIVPreloadImages.winCurrentHeight);
		}
		log.debug("MAIN - Current Machine Size: " + XIVState.s_currentSystemSize);
		reloadSystemImages();
        log.debug("MAIN - Current Bounds: " + getX()+","+getY());
        if(getX() == -101 && getY() == -41){
            updateWindowBounds();
        }
        XIVMachineLayout.recalcShiftsAndSizes(true);
        XIVProperties.getInstance().updateWindowSize(
                XIVPreloadImages.winCurrentWidth, XIVPreloadImages.winCurrentHeight);
		// MAXIMIZED_HORIZ (2) plus MAXIMIZED_VERT (4). Both bits must be set to count as
		// maximized.
		boolean isMaximized = (getExtendedState() & 6) == 6;
        XIVProperties.getInstance().updatePreviousWindowSize(
        		isMaximized,XIVPreloadImages.winPreviousWidth,XIVPreloadImages.winPreviousHeight);
        XIVDesktop.getInstance().adjustTablesHeight();
        XIVDesktop.getInstance().refreshCurrentFrame();
        LayersManager.getInstance().getDock(this).resizeDockPanel();
        LayersManager.getInstance().adjustLayeredComponentsToPortal();
	}

	/**
	 * Always returns 3, whatever the window size.
	 */
	private int getSystemSizeBasedOnGUIWindowSize() {
		return 3;
	}

	public void reloadSystemImages() {
        // Images are reloaded only when a system is selected and its stored size differs from the
        // computed one.
        if (XIVState.getCurrentSystem() == null ||
				getSystemSizeBasedOnGUIWindowSize() == XIVState.s_currentSystemSize) {
            return;
        }

        log.info("Reloading system images ...");

		// Stored before reloading, so later calls return early until the size changes again.
		XIVState.s_currentSystemSize = getSystemSizeBasedOnGUIWindowSize();
		XIVSystemPositionsXML.getInstance().reloadXML();
		XIVSystemCacheZoomPositionsXML.getInstance().reloadXML();
	}

	private void calcRealWidth() {
		// Clamps the current width to the maximum width from calculateMaxDimensions.
		if (XIVPreloadImages.winMaxWidth < XIVPreloadImages.winCurrentWidth) {
			XIVPreloadImages.winCurrentWidth = XIVPreloadImages.winMaxWidth;
		}
	}

    private void calcRealHeight() {
		if (XIVPreloadImages.winMaxHeight < XIVPreloadImages.winCurrentHeight) {
			XIVPreloadImages.winCurrentHeight = XIVPreloadImages.winMaxHeight;
        }
	}
    
    public void setVisible(boolean b) {
		super.setVisible(b);
    }
}
