package com.obtaren.windows;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Menu.PopupMenus.ViewMenuBarPopupMenus;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusObject;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {
    
    private JPanel jPanelWest = null;
    
    private JPanel jPanelEast = null;
    
    private JPanel infoPanel = null;
    
    Image arrow = null;
    
    TextMode barTextMode = null;
    
    private void updateArrowImage(MouseEvent e, JPanel infoPanel) {
        int y = e.getY();
        int x = e.getX();
        // The arrow is centred vertically, so its top is (panel height - arrow height) / 2; a
        // 24-high panel and a 10-high arrow give 7.
        int imageY = (infoPanel.getHeight() - XIVImages.downArrow.getHeight(null)) / 2;
        
        // The icon hit area is half again as wide as the arrow, so a 10-wide arrow reacts up to x
        // = 15.
        boolean isOverIcon = x >= 0 && x <= XIVImages.downArrow.getWidth(null) * 1.5 && y >= imageY
                && y <= XIVImages.downArrow.getHeight(null) + imageY;
        boolean isOverPanel = isMouseOverPanel(e, infoPanel);
        boolean isClicked = e.getClickCount() > 0;
        // The plain arrow comes back only when the pointer is outside both the icon area and the
        // panel; otherwise the hover image is used.
        if (!isOverIcon && !isOverPanel) {
            arrow = XIVImages.downArrow;
        } else {
            if (isClicked) {
                arrow = XIVImages.downArrowOver;
            } else {
                arrow = XIVImages.downArrowOver;
            }
        }
        infoPanel.repaint();
    }
    
    /**
     * Both bounds are inclusive, so a point exactly on the right or bottom edge counts as inside.
     */
    private boolean isMouseOverPanel(MouseEvent e, JPanel panel) {
        int y = e.getY();
        int x = e.getX();
        boolean isOverPanel = x >= 0 && x <= panel.getWidth() && y >= 0 && y <= panel.getHeight();
        return isOverPanel;
    }
    
    /**
     * These two flags let the offline duration replace the chosen text once per offline period.
     * Picking a mode from the menu sets the second flag and shows the chosen text again. Going
     * back online clears both, so the next offline period shows the duration again.
     */
    private boolean wasOfflineForInfoPanel = false;
    private boolean isChangedForOfflineInfoPanel = false;
    
    private JPanel getInfoPanel() {
        if (infoPanel == null) {
            infoPanel = new JPanel(new BorderLayout());
            XIVLabel infoLabel = new XIVLabel() {
                private static final long serialVersionUID = 12L;
                
                @Override
                public void paintComponent(Graphics g) {
                    // Nothing is drawn, not even the arrow, until a text mode has been set.
                    if (XIVPortal.this.barTextMode == null) {
                        return;
                    }
                    updateLabelSize(g);
                    ViewUtils.enableAntiAliasing((Graphics2D) g);
                    g.setColor(XIVImages.systemInfoColor);
                    drawArrow(g);
                    drawText(g);
                }
                
                private void drawText(Graphics g) {
                    String displayStr = XIVPortal.this.barTextMode.getValue(XIVState.getCurrentSystem());
                    if (XIVState.getCurrentSystem().isSystemDisconnectedWithCacheDataAvailable()) {
                        if (!wasOfflineForInfoPanel) {
                            wasOfflineForInfoPanel = true;
                            isChangedForOfflineInfoPanel = false;
                        }
                        if (!isChangedForOfflineInfoPanel) {
                            displayStr = XIVState.getCurrentSystem().getOfflineDuration(true);
                        }
                    } else {
                        wasOfflineForInfoPanel = false;
                        isChangedForOfflineInfoPanel = false;
                    }
                    // The text starts at twice the arrow width, which leaves one arrow width of
                    // gap after the arrow.
                    int textX = XIVImages.downArrow.getWidth(null) * 2;
                    // This is the text baseline inside the 24-pixel-high label.
                    int textY = 15;
                    g.drawString(displayStr, textX, textY);
                }
                
                private void drawArrow(Graphics g) {
                    int arrowY = (infoPanel.getHeight() - XIVImages.downArrow.getHeight(null)) / 2;
                    int arrowX = 0;
                    g.drawImage(getArrow(), arrowX, arrowY, null);
                }
                
                public void updateLabelSize(Graphics g) {
                    // The width comes from the widest of the clock, hardware type and version
                    // texts plus 15, so switching between those modes does not resize the label.
                    // For widths 80, 95 and 60 the label becomes 110 by 24.
                    int length = Math.max(
                            Math.max(g.getFontMetrics().stringWidth(
                                    TextMode.CLOCK.getValue(XIVState.getCurrentSystem())), g.getFontMetrics()
                                    .stringWidth(TextMode.HARDWARE_TYPE.getValue(XIVState.getCurrentSystem()))), g
                                    .getFontMetrics().stringWidth(
                                            TextMode.SYSTEM_VERSION.getValue(XIVState.getCurrentSystem())))
                            + 15;
                    setPreferredSize(new Dimension(length, 24));
                    // The size is only known once a Graphics is available, so the layout is
                    // refreshed from inside painting.
                    revalidate();
                }
                
            };
            infoPanel.setOpaque(false);
            infoLabel.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseMoved(MouseEvent e) {
                    updateArrowImage(e, infoPanel);
                    // The tooltip manager is shared by every component, so the short delay set
                    // here is put back to 750 in mouseExited.
                    ToolTipManager.sharedInstance().setInitialDelay(1);
                    boolean currentlyInAllSystemsFrame = XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame();
                    // The date tooltip is only shown in clock mode, outside the all-systems frame
                    // and while search is closed.
                    if (currentlyInAllSystemsFrame || LayersManager.getInstance().isSearchOpened()
                            || barTextMode != TextMode.CLOCK) {
                        infoLabel.setToolTipText(null);
                    } else {
                        String fullDate = XIVProperties.getInstance().getTooltipProperty(
                                "INFO_PANEL_TIME",
                                new Date(ObjectsHelper.getSystemTimeInMillis(XIVState.getCurrentSystem())));
                        infoLabel.setToolTipText(fullDate);
                    }
                }
            });
            // The cursor set here belongs to the whole frame, so it is reset to the default on
            // exit.
            infoLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseExited(MouseEvent e) {
                    super.mouseExited(e);
                    infoLabel.setToolTipText(null);
                    ToolTipManager.sharedInstance().setInitialDelay(750);
                    arrow = XIVImages.downArrow;
                    infoPanel.repaint();
                    setCursor(XIVPreloadImages.DefaultCursor);
                }
                
                @Override
                public void mouseEntered(MouseEvent e) {
                    updateArrowImage(e, infoPanel);
                    setCursor(XIVPreloadImages.HandCursor);
                }
                
                @Override
                public void mouseClicked(MouseEvent e) {
                    updateArrowImage(e, infoPanel);
                    XIVPopUpMenusObject menu = getMenu();
                    menu.setRootComponentSize(1024, XIVPreloadImages.winMinHeight);
                    int imageY = (infoPanel.getHeight() - XIVImages.downArrow.getHeight(null)) / 2;
                    // The menu opens 5 pixels right of the panel, with its top at the bottom edge
                    // of the arrow.
                    menu.show(infoPanel, infoPanel.getWidth() + 5, XIVImages.downArrow.getHeight(null) + imageY, true);
                    
                }
                
                // The menu is rebuilt on every click, so each entry's label shows that mode's
                // current value.
                private XIVPopUpMenusObject getMenu() {
                    List<Action> actions = new ArrayList<Action>();
                    TextMode[] values = TextMode.values();
                    for (TextMode textMode : values) {
                        if (textMode.shouldDisplay()) {
                            XIVAction<TextMode> textModeAction = new XIVAction<TextMode>(textMode
                                    .getValue(XIVState.getCurrentSystem()), textMode, textMode.name()) {
                                private static final long serialVersionUID = 1L;
                                
                                @Override
                                public void doActionPerformed(ActionEvent e) {
                                    // The choice is stored right away under "last_bar_text_mode"
                                    // using the mode's code rather than its name.
                                    barTextMode = getElement();
                                    XIVProperties.getInstance().setProperty("last_bar_text_mode",
                                            barTextMode.getCode());
                                    XIVProperties.getInstance().store();
                                    // Marks the offline period as overridden, so the chosen text
                                    // replaces the offline duration until the system comes back
                                    // online.
                                    isChangedForOfflineInfoPanel = true;
                                    infoPanel.repaint();
                                }
                                
                                @Override
                                public boolean isSelected() {
                                    return barTextMode == getElement();
                                }
                            };
                            // Switching the displayed text changes no system state, so it is
                            // allowed for read-only users.
                            textModeAction.setAllowedForReadOnly(true);
                            actions.add(textModeAction);
                        }
                    }
                    return new XIVPopUpMenusDynamicObject(actions, null);
                }
                
            });
            // This starting width of 1 is replaced by updateLabelSize at the first paint.
            infoLabel.setPreferredSize(new Dimension(1, 24));
            infoLabel.setOpaque(false);
            infoLabel.setFont(XIVPreloadImages.systemInfoFont);
            infoPanel.add(infoLabel, BorderLayout.EAST);
        }
        return infoPanel;
    }
    
    protected Image getArrow() {
        if (arrow == null) {
            arrow = XIVImages.downArrow;
        }
        return arrow;
    }
    
    private JPanel getSearchIconPanel() {
        int left = 5;
        int right = 3;
        int top = 5;
        int bottom = 6;
        JPanel searchIconPanel = new JPanel(new BorderLayout());
        // The preferred width is the icon width plus the left and right border insets, 5 + 3 = 8.
        // For a 16-wide icon that gives 24.
        searchIconPanel.setPreferredSize(new Dimension(XIVPreloadImages.searchIcon.getIconWidth() + right + left, 24));
        searchIconPanel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        searchIconPanel.setOpaque(false);
        
        XIVLabel searchLabel = new XIVLabel() {
            private static final long serialVersionUID = 12L;
            
            @Override
            public void paintComponent(Graphics g) {
                // The painted image is always the plain search icon at the origin, whatever icon
                // the label holds.
                g.drawImage(XIVPreloadImages.searchIcon.getImage(), 0, 0, null);
            }
        };
        
        String tooltip = XIVProperties.getInstance().getTooltipProperty("FIND", Constants.COMMAND_KEY);
        searchLabel.setToolTipText(tooltip);
        searchLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                LayersManager.getInstance().showSearchPanel();
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                searchLabel.setIcon(XIVPreloadImages.searchIconOver);
                // The hand cursor is only set while the search panel is closed.
                if (!LayersManager.getInstance().isSearchOpened()) {
                    setCursor(XIVPreloadImages.HandCursor);
                }
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                searchLabel.setIcon(XIVPreloadImages.searchIcon);
                setCursor(XIVPreloadImages.DefaultCursor);
            }
        });
        searchLabel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                super.mouseMoved(e);
            }
        });
        searchIconPanel.add(searchLabel, BorderLayout.CENTER);
        AutomationUtils.setAccessibleName(searchLabel, "Panel| Global search");
        return searchIconPanel;
    }
    
    public JPanel getEastPanel() {
        if (jPanelEast == null) {
            jPanelEast = new JPanel();
            jPanelEast.setLayout(new BorderLayout());
            jPanelEast.setOpaque(false);
            JPanel panel1 = getSearchIconPanel();
            jPanelEast.add(panel1, BorderLayout.EAST);
        }
        return jPanelEast;
    }
    
    private JPanel getJPanelWest() {
        if (jPanelWest == null) {
            jPanelWest = new JPanel();
            jPanelWest.setLayout(new BorderLayout());
            jPanelWest.setOpaque(false);
            XIVMachineLayout.setComponentHeightFitSize(jPanelWest, 60);
            jPanelWest.add(getJPanelW(), BorderLayout.WEST);
            
        }
        return jPanelWest;
    }
    
    public synchronized static void switchToFrame(int frameToSwitchTo) {
        switchToFrame(frameToSwitchTo, null);
    }
    
    public synchronized static void switchToFrame(int frameToSwitchTo, Object frameParameter) {
        switchToFrame(frameToSwitchTo, frameParameter, null);
    }
    
    public synchronized static void switchToFrame(String systemName, int frameToSwitchTo, Object frameParameter) {
        // The index is looked up before the selection changes. A null name leaves the selection as
        // it is but still goes through the lookup.
        int systemIndex = SystemsManager.getInstance().getSystemIndexFromSystemName(null, systemName);
        if (systemName != null) {
            SystemSelectionManager.getInstance().setSelection(false,
                    SystemsManager.getInstance().getSystem(systemName, systemName).getUniqueId());
        }
        getInstance().switchToSystem(systemIndex, -2, frameToSwitchTo, null, frameParameter, null);
    }
    
    /*
     * Shows the not-supported layer when a single-system frame (or the star view of the
     * connectivity frame) is shown while the selection does not hold exactly one system.
     */
    private static void isMultiSelectionSupported(int frameToSwitchTo) {
        boolean isInStarView = false;
        // For frame 0 the current frame must be a ConnectivityFrame, or this cast throws.
        if (frameToSwitchTo == 0) {
            isInStarView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
        }
        boolean isInSingleSystemView = (frameToSwitchTo == 1
                || frameToSwitchTo == 14
                || frameToSwitchTo == 19
                || frameToSwitchTo == 18 || isInStarView);
        LayersManager.getInstance().showNotSupportedLayer(
                isInSingleSystemView && SystemSelectionManager.getSelectedSystems().size() != 1);
    }
    
    /*
     * Shows the user-not-supported layer when the frame is not one of those available to
     * security administrators and all selected systems are logged in as security administrator.
     */
    public static void isFrameSupportedForSecAdminUser(int frameToSwitchTo) {
        boolean isInStarView = false;
        if (frameToSwitchTo == 0) {
            // For frame 0 the current frame must be a ConnectivityFrame, or this cast throws.
            isInStarView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage().isInStarView();
        }
        // Frame 0 counts as supported only outside star view.
        boolean isSupported = frameToSwitchTo == 34 || 
                              frameToSwitchTo == 13 ||
                              frameToSwitchTo == 45 ||
                              frameToSwitchTo == 36 ||
                              (frameToSwitchTo == 0 && !isInStarView) ||
                              frameToSwitchTo == 52;
        LayersManager.getInstance().showUserNotSupportedLayer(
        		!isSupported && ViewMenuBarPopupMenus.isAllSystemsSecAdmin());
    }
    
    public synchronized static void switchToFrame(int frameToSwitchTo, Object frameParameter, UserView view) {
        SystemState system = null;
    	if (frameParameter instanceof MappingLUNsXFrame.FrameParameter) {
    		// Mapping parameters are redirected to the alternate frame only when frame 23 is
    		// visible and the selection is not a single system.
    		boolean isInLunMapping = (XIVDesktop.getInstance().getCurrentFrameVisible() == 23);
    		if (isInLunMapping && !SystemSelectionManager.isSingleSystemSelected()) {
    			frameToSwitchTo = XIVDesktop.getInstance().getXMappingLUNsFrame().getAlternateFrameID(null, null);
    		}
    	}
        system = XIVState.getCurrentSystem();
    	// With no current system the index is -1.
    	int systemIndex = (system == null ? -1 : SystemsManager.getInstance().getSystemIndexFromSystemName(
                system.getFirstIP(), system.getMachineName()));
        getInstance().switchToSystem(systemIndex, -2, frameToSwitchTo, null, frameParameter, view);
        // The bars are refreshed after every switch made through this overload.
        getInstance().updateBars();
    }
    
    public static boolean switchToSystemBySystemName(String systemFirstIp, String systemName) {
        
        // get the system and if its offline then show connectivity screen
        int indexOfSystem = -1;
        SystemState state = null;
        SystemsManager sysManager = SystemsManager.getInstance();
        // The first system whose machine name matches wins. systemFirstIp is not compared here and
        // is only used for the star-view parameter.
        for (int i = 0; i < sysManager.size(); i++) {
            SystemThread systemThread = sysManager.get(i);
            if (systemThread.getSystem().getMachineName().equals(systemName)) {
                indexOfSystem = i;
                state = systemThread.getSystem();
                break;
            }
        }
        
        // without cached data the system is shown in the connectivity frame and the
        // method returns false
        if (!state.isCachedDataAvailable()) {
            // state is used here without a null check, so systemName has to match a known system.
            SystemConfiguration sysConfig = state.getSysConfig();
            Object frameParam = ConnectivityStage.createFrameParameterForSystemContainerView(sysConfig);
            
            switchToFrame(0, frameParam);
            
            return false;
            
        }
        
        // The selection is changed before the feature check. A refused switch therefore still
        // leaves this system selected.
        SystemSelectionManager.getInstance().setSelection(true, state.getUniqueId());
        
        boolean switchToSystem = false;
        boolean anAllSystemsFrame = XIVDesktop.getInstance().getCurrentFrame().isAnAllSystemsFrame(
                XIVState.getCurrentFrameParameter());
        // The visible frame is kept only when it is a per-system frame and several systems are
        // managed; otherwise the target is frame 1.
        int targetFrame = (!anAllSystemsFrame && !SystemsManager.getInstance().isSingleSystemMode()) ? XIVDesktop
                .getInstance().getCurrentFrameVisible() : 1;
        
        XIVInternalFrame frameByID = XIVDesktop.getInstance().getFrameByID(targetFrame);
        // The first missing feature ends the loop. If the user confirms, the system opens in frame
        // 1 instead. The method returns false either way.
        for (FeatureSupport.Feature feature : frameByID.getRequiredFeatures()) {
            if (!feature.isSupported(state)) {
                String message = XIVProperties.getInstance().getMessageProperty("SYSTEM_NOT_SUPPORTING_FEATURE",
                        state.getMachineName(), state.getSystemVersionFull());
                String title = BundleManager.getInstance().getMessage(Resource.titles, "SWITCH_SYSTEMS");
                if (MessageDialogs.confirmMessage(message, title)) {
                    getInstance().switchToSystem(indexOfSystem, 1, 1);
                }
                return false;
            }
        }
        
        if (targetFrame == 0) {
            boolean isInStarView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
                    .isInStarView();
            // Star view is kept for the new system, carrying its IP, name and the current DM flag.
            if (isInStarView) {
                boolean isShowingDM = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
                        .isShowingDM();
                ConnectivityStage.ConnectivityFrameStarParameter frameParameter = new ConnectivityStage.ConnectivityFrameStarParameter(
                        systemFirstIp, systemName, isShowingDM);
                switchToSystem = getInstance()
                        .switchToSystem(indexOfSystem, -1, targetFrame, null, frameParameter, null);
                return switchToSystem;
            }
        }
        
        if (indexOfSystem >= 0) {
            switchToSystem = getInstance().switchToSystem(indexOfSystem, 1, targetFrame);
            
        } else {
            switchToSystem = true;
        }
        
        return switchToSystem;
    }
    
    /**
     * The third argument lands in the frame position of the full overload, and no frame parameter
     * or view is passed.
     */
    public boolean switchToSystem(int newSystem, int rackNo, int module) {
        return switchToSystem(newSystem, rackNo, module, null, null, null);
    }
    
}
