package com.obtaren.windows;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.MainBar;
import com.obtaren.bars.UserSystemBarMenu;
import com.obtaren.commandsLog.CommandLogger;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVExternalFrame;
import com.obtaren.common.XIVComponents.Menu.MainMenu.XIVHelpMenu;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.core.state.CertificateErrorHolder;
import com.obtaren.dialogs.CommandsLogPanel;
import com.obtaren.dialogs.GetSupportLogs;
import com.obtaren.dialogs.GetSupportLogsAdvanced;
import com.obtaren.dialogs.NewUpdates;
import com.obtaren.dialogs.Security.Login;
import com.obtaren.dialogs.ShortcutsDialog;
import com.obtaren.dialogs.certManagement.CertificateDetailsDialog;
import com.obtaren.dialogs.server.ConfigureServerAddress;
import com.obtaren.dialogs.server.ServerAddressPanel;
import com.obtaren.dialogs.server.ServerGeneralTabPanel;
import com.obtaren.dialogs.server.ServerUserDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.path.interactive.IPathBasicPart;
import com.obtaren.path.interactive.XIVInteractivePath;
import com.obtaren.state.MachineConfiguration;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer
{   
    private static final Logger log = Logger.getLogger(XIVPortal.class);

    private static boolean PORTAL_MODE = false;
    
    private static boolean isReconnectingCertErrorDialogVisible = false;
    
    private static Locale originalLocale = null;
    
    private AbstractLauncher launcher;
    
    private Login loginDialog;

    //--- About ---
    private static AboutFrame aboutXIVGUI = null;
    
    private static boolean  initializationState = true;

    private static MainBar jMainBar = null;
    
    private static XIVBarMenu jMenuHelp = null;
    
    //--- General tool bar ---
    private static XIVToolBarMenu jGeneralToolBar = null;
    
    //--- Home tool bar ---
    private static XIVToolBarMenu jHomeToolBar = null;
    
    //--- Bars ---
    private static UserSystemBarMenu jMenuBarUser = null;

    private static boolean isAboutDialogOpened = false;
    private static boolean isLoginDialogOpened = false;
    
    private static ConfigureServerAddress serverAddressDialog = null;
    
    /** xivGuiAutoQA file */
    private static File xivGuiAutoQA = new File(
            Constants.USER_XIV_HOME + "logs" +
            Constants.OS_DELIMITER + "xivgui_auto_qa.txt");
    
    private static boolean isFirstTimeClickingOnSystem = true;
    
    private GetSupportLogs supportLogDialog;
 
    public void openCommandsLog()
    {          
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {  
                final CommandsLogPanel dialogPanel = CommandsLogPanel.getInstance();
                
                if (dialogPanel.isShowing())
               {
                   SwingUtilities.getWindowAncestor(dialogPanel).toFront();

                   return;
               }
                
                XIVExternalFrame dialog = new XIVExternalFrame(
                        CommandsLogPanel.DIALOG_TITLE, dialogPanel,
                        400, 690);
                
                dialog.addComponentListener(new ComponentListener()
                {
                    @Override
                    public void componentShown(ComponentEvent e){}
                    
                    @Override
                    public void componentResized(ComponentEvent e)
                    {
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run() { dialogPanel.recalculateFillerPanelSize(); }
                        });
                    }
                    
                    @Override
                    public void componentMoved(ComponentEvent e){}
                    
                    @Override
                    public void componentHidden(ComponentEvent e){}
                });

                dialog.setLocationRelativeTo(null); 
                dialog.setVisible(true);
                
                CommandLogger.getInstance().setViewOpen();
                
                dialogPanel.refreshDialog();
            }
        });
    }
    
    public void openSupportLogs()
    {         
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {    
                if (supportLogDialog == null)
                {
                    supportLogDialog = new GetSupportLogs();
                }
                
                supportLogDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
                
                XIVPortal.setModalDialogIsOpened(true);
                supportLogDialog.setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
            }
        });
    }
    
    public void openSupportLogsAdvanced(final SystemState system)
    {         
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {             
                GetSupportLogsAdvanced supportLogDialogAdv = new GetSupportLogsAdvanced(system);
                
                supportLogDialogAdv.setLocationRelativeTo(XIVPortal.getPortalPanel());
                
                XIVPortal.setModalDialogIsOpened(true);
                supportLogDialogAdv.setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
            }
        });
    }
    
    private void openSupportCenter()
    {                   
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {                
                XIVDesktop.getInstance().getDialogSupportCenter().setLocationRelativeTo(XIVPortal.getPortalPanel());
                
                XIVPortal.setModalDialogIsOpened(true);
                XIVDesktop.getInstance().getDialogSupportCenter().setVisible(true);
                XIVPortal.setModalDialogIsOpened(false);
            }
        });
    }
    private XIVMenu getJMenuHelp()
    {
        if (jMenuHelp == null)
        {   
            //--- Help ---
            jMenuHelp = new XIVHelpMenu(
                Constants.MENU_HELP,
                false,
                2,
                -9,
                null,
                new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        XIVTooltipExtendedMenuItem itemSelected = (XIVTooltipExtendedMenuItem) e.getSource();
                        String actionID = itemSelected.getId();
                        log.debug(actionID);
                       
                        if (actionID.equals("MENU_HELP_ABOUT"))
                        {                
                            helpAbout();
                        }
                        else if (actionID.equals("MENU_HELP_SHORTCUTS"))
                        {                
                            showShortCuts();
                        }                              
                        else if (actionID.equals("MENU_HELP_USER_GUIDE"))
                        {                  
                            openUserGuide();
                        }
                    }
                }
            );
       
            jMenuHelp.setMnemonic(BundleManager.getInstance().getMessage(Resource.toolbars, "MENU_HELP_MNEMONIC").charAt(0));
        }
        
        return jMenuHelp;
    }
    
    public XIVTooltipExtendedMenuItem getSupportLogsMenuItem()
    {
        XIVMenu toolsMenu = getJMenuTool(false);
        
        for (int i = 0; i < toolsMenu.getItemCount(); i++)
        {
            XIVTooltipExtendedMenuItem menuComponent = (XIVTooltipExtendedMenuItem) toolsMenu.getItem(i);
            if (menuComponent != null && menuComponent.getId().equals("MENU_HELP_SUPPORT_LOGS"))
            {
                return menuComponent;
            }
        }
        
        return null;
    }
    
    public XIVTooltipExtendedMenuItem getOnlineHelpMenuItem()
    {
        for (int i = 0; i < getJMenuHelp().getItemCount(); i++)
        {
            XIVTooltipExtendedMenuItem menuComponent = (XIVTooltipExtendedMenuItem) getJMenuHelp().getItem(i);
            if (menuComponent.getId().equals("MENU_HELP"))
            {
                return menuComponent;
            }
        }
        
        return null;
    }
    
    protected void showShortCuts()
    {
       final ShortcutsDialog sd = new ShortcutsDialog();       
       sd.setVisible(true);
    }
    
    private void openUserGuide()
    {
        Desktop desktop = (Desktop.isDesktopSupported()) ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
        {
            try
            {
                String address = XIVProperties.getInstance().getUserGuideURL();

                desktop.browse(new URI(address));
            }
            catch (Exception e)
            {
                log.error("Can't open user guide's in browser!", e);
            }
        }
    }
    
    public void newUpdates()
    {
        log.debug("Going to download the upgrade for the GUI ...");

        String patch =
            "XIVGUI_patch_" + MachineConfiguration.GUI_LATEST_VERSION +
            (Constants.isWindowsOS ? ".exe" : ".tar.gz");
        
        NewUpdates newUpdatesDialog = new NewUpdates(patch);
        newUpdatesDialog.setLocationRelativeTo(getPortalPanel());
        
        setModalDialogIsOpened(true);
        newUpdatesDialog.setVisible(true);
        setModalDialogIsOpened(false);

        if (newUpdatesDialog.isDownloaded())
        {
            // On non-Windows systems the GUI exits before the patch is run
            if (!Constants.isWindowsOS) { getInstance().exitApplication();}

            log.debug("Going to run the upgrade ...");

            Runtime r;
            r = Runtime.getRuntime();
            try
            {
                r.exec(Constants.UPDATE_DIR + patch);
                getInstance().exitApplication();
            }
            catch (IOException e)
            {
                log.warn("Couldn't run patch " + patch);
            }
        }
        else
        {
            log.info("Couldn't download patch " + patch);
        }
        
        XIVState.s_availableUpdate = false;
    }
   
    public static XIVToolBarMenu getJHomeToolBar()
    {
        if (jHomeToolBar == null)
        {
            XIVToolBarActions.ToolBarAction homeActionsEnum[] =
            {
                XIVToolBarActions.ToolBarAction.GO_HOME
            };

            String homeTooltips[] =
            {
                Constants.HOME_TOOLBAR_ITEM
            };

            String names[] =
            {
                Constants.HOME_TOOLBAR_ITEM
            };

            jHomeToolBar = new XIVToolBarMenu(
                homeActionsEnum,
                XIVPreloadImages.toolbarHome,
                names,
                homeTooltips,
                true,
                -1,
                "Toolbar| Home toolbar");
        }

        return jHomeToolBar;
    }    
    
    public static XIVToolBarMenu getHomeToolBar()
    {
        return jHomeToolBar;
    }
    
    public static XIVToolBarMenu getJGeneralToolBar()
    {
        if (jGeneralToolBar == null)
        {
            XIVToolBarActions.ToolBarAction generalActionsEnum[] =
            {
                XIVToolBarActions.ToolBarAction.GO_BACK,
                XIVToolBarActions.ToolBarAction.GO_FORWARD
            };

            String generalTooltips[] =
            {
                Constants.BACK_TOOLBAR_ITEM,
                Constants.FORWARD_TOOLBAR_ITEM
            };

            String names[] =
            {
                Constants.BACK_TOOLBAR_ITEM,
                Constants.FORWARD_TOOLBAR_ITEM
            };

            jGeneralToolBar = new XIVToolBarMenu(
                generalActionsEnum,
                XIVPreloadImages.toolbarGeneral,
                names,
                generalTooltips,
                true,
                -1,
                "ToolbarMenu| General");
           
        }
        
        return jGeneralToolBar;
    }
    
    public static XIVToolBarMenu getGeneralToolBar()
    {
        return jGeneralToolBar;
    }
    
    public static MainBar getMainBar()
    {
        return jMainBar;
    }
    
    public static UserSystemBarMenu getUserBar()
    {
        return jMenuBarUser;
    }
    
    private JMenu getJMenuBarUser()
    {
        if (jMenuBarUser == null)
        {
            jMenuBarUser = new UserSystemBarMenu();
        }
        return jMenuBarUser;
    }
    

    public static void writeToXIVGuiAutoQAFile(String text)
    {
        try
        {
            FileOutputStream xivGuiAutoQAfos = new FileOutputStream(xivGuiAutoQA);
            xivGuiAutoQAfos.write(text.getBytes());
            xivGuiAutoQAfos.close();
        }
        catch (IOException e)
        {
            log.warn("Couldn't open the xivGuiAutoQA file for write: " + xivGuiAutoQA.getPath(), e);
        }    
    }
    
    private void resetTooltip()
    {
        ToolTipManager.sharedInstance().setEnabled(false);
        
        SwingUtilities.invokeLater(new Runnable()
        {
           public void run() { ToolTipManager.sharedInstance().setEnabled(true);} 
        });
    }
    
    public boolean isFirstTimeClickingOnSystem()
    {
        if (isFirstTimeClickingOnSystem)
        {
            isFirstTimeClickingOnSystem = false;
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static boolean isPortalMode()
    {
        return PORTAL_MODE;
        
    }
    
    public static boolean setPortalMode()
    {
        PORTAL_MODE = true;

        return true;
    }
   
    public static boolean isAllSystemsFrames()
    {
        return XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame();
    }
    
    @Override
    public ArrayList<IPathBasicPart> getCurrentPath(XIVInteractivePath pathDisplay)
    {
        return SystemSelectionManager.getInstance().getCurrentPath(pathDisplay);
    }
    long previousTime = -1;
    private void addTextToSplash(Constants.SplashLoad splashLoad)
    {
        if (launcher != null)
        {
            splashLoad.setMarkedAsloaded(System.currentTimeMillis());

            launcher.updateStatus(splashLoad.getText(), splashLoad.getPercent());
        }

    }
    
    public void setLauncher(AbstractLauncher launcher)
    {
        this.launcher = launcher;
    }

    public void disposeLauncher()
    {
        if(launcher != null)
        {
            log.debug("Disposing Launcher");
            try
            {
                launcher.setVisible(false);
                launcher.dispose();
                launcher = null;
            }
            catch(Exception e)
            {
                log.warn("Launcher was disposed already.");
            }
                
            log.debug("Changing Portal state");
            changePortalState(false);

            log.debug("Focusing to main frame");
            try
            {
                if(!XIVPortal.initializationState)
                {
                    requestFocus();
                }
            }
            catch(Exception e)
            {
                log.warn("Can't focus to main frame. User will have to focus manually.");
            }
        }
    }
    
    public static void setLoginDialogOpened(boolean isOpened)
    {
        isLoginDialogOpened = isOpened;
    }
    
    public static void setAboutDialogOpened(boolean isOpened)
    {
        isAboutDialogOpened = isOpened;
    }
    
    public static boolean isAboutOrLoginDialogOpened()
    {
        return isLoginDialogOpened || isAboutDialogOpened;
    }
    
    public static boolean isLoginDialogOpened()
    {
        return isLoginDialogOpened;
    }
    
    public static void setShowDarkenLayerWithGradient(boolean show)
    {
        LayersManager.getInstance().setDarkenPanelGradient(show);
    }
    
    public void centerLogin()
    {
       if(isLoginDialogOpened())
        {
            if(launcher != null && launcher.isVisible())
            {
                    Point portalPoint = this.getLocation();
                    Point launcherPoint = launcher.getLocation();

                    int x = launcherPoint.x - portalPoint.x - this.getInsets().left;
                    int y = launcherPoint.y - portalPoint.y - this.getInsets().top;

                    x+= 35;

                    loginDialog.setLocation(new Point(x,y));
                    log.info("Launcher is visible - centering login by splash location");
            }
            else
            {
                int x = (this.getWidth() - loginDialog.getWidth()) / 2;
                int y = (this.getHeight() - loginDialog.getHeight()) / 2;

                loginDialog.setLocationWithInsets(new Point(x,y));
            }
        }

    }
    
    public void centerAbout()
    {
        int x = (this.getWidth() - aboutXIVGUI.getWidth()) / 2;
        int y = (this.getHeight() - aboutXIVGUI.getHeight()) / 2;

        aboutXIVGUI.setLocation(AbstractLauncher.getLoginLocationWithInsets(new Point(x,y)));
    }
    
    public static Locale getOriginalLocale()
    {
        return originalLocale;
    }

    public static void setOriginalLocale(Locale originalLocale)
    {
        XIVPortal.originalLocale = originalLocale;
    }
    
    
    public void showSystemReconnectingDialog(final SystemState system)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            // While the server admin dialog is open, switch to frame 0
            // instead of showing the reconnecting dialog
            if (isServerAdminDialogOpened())
            {
                XIVPortal.switchToFrame(0);
            }
            else
            {
                getSystemReconnectingDialog().setVisible(true);
            }
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    showSystemReconnectingDialog(system);
                }
            });
        }
    }
    
    public void hideSystemReconnectingDialog(final SystemState system)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            getSystemReconnectingDialog().setVisible(false);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getSystemReconnectingDialog().setVisible(false);
                }
            });
        }
    }
    
    public void showCertErrorDlgIfNeeded()
    {
        if (!isReconnectingCertErrorDialogVisible())
        {
            setReconnectingCertErrorDialogVisible(true);
            
            boolean preferencesDialogWasShowing = isServerUserDialogOpened();
            boolean addressDialogWasShowing = isServerAddressDialogVisible();
            
            ServerAddressPanel serverAddressPanel = null;
            
            if (preferencesDialogWasShowing)
            {
                getCurrentOpenedServerDialog().setVisible(false);
                serverAddressPanel = ((ServerGeneralTabPanel) ServerUserDialog.UserTabPanels.TAB_GENERAL.getTabPanel()).getServerAddressPanel(null);
            }
            else if (addressDialogWasShowing)
            {
                serverAddressDialog.setVisible(false);
                serverAddressPanel = serverAddressDialog.getServerAddressPanel();
            }
            
            CertificateErrorHolder.CertificateError ce = MishmashManager.getInstance().getServerCertificateError();
            
            final CertificateDetailsDialog dlg = new CertificateDetailsDialog(ce, CertificateDetailsDialog.CertificateDetailsDialogType.ACCEPT_SERVER);
            
            setCurrentCertErrorDialog(dlg);
            
            Timer autoCloseTimer = new Timer(1000, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    if (!MishmashManager.getInstance().proxyIsReconnecting())
                    {
                        hideCertErrorDlgIfNeeded();
                    }
                }
            });
            
            autoCloseTimer.start();
            
            boolean switchToNewMsmsIsNeeded = false;

            log.warn("Showing certificate error dialog: isAutoLoginMode = " + MishmashManager.getInstance().isAutoLoginMode());

            CertificateDetailsDialog.CertificateDetailsDialogResponse response = null;

            if (MishmashManager.getInstance().isAutoLoginMode())
            {
                response = CertificateDetailsDialog.CertificateDetailsDialogResponse.ACCEPT_ONCE;
            }
            else
            {
                dlg.setVisible(true);
                
                response = dlg.getResponse();
            }
            
            if (response != null)
            {
                switch (response)
                {
                    case REJECT:                                
                        if (MishmashManager.getInstance().proxyIsReconnecting())
                        {
                            if (preferencesDialogWasShowing || addressDialogWasShowing)
                            {
                                serverAddressPanel.restoreStateAndChangeServerMode();
                            }
                            else
                            {
                                boolean canceled = !(getInstance().changeUser());

                                if (canceled)
                                {
                                    dlg.setVisible(true);
                                }
                            }
                        }
                        break;
                    case ACCEPT_ONCE:
                        if (MishmashManager.getInstance().acceptCertificate(ce.getCertificate(), null, true, true))
                        {
                            setServerCertificateAcceptedForThisSessionOnly(true);
                            
                            MishmashManager.getInstance().setProxyIsReconnecting(false);
                            
                            // In 'auto-login' mode there is no 'certificate error'
                            // dialog, so no reconnect is done here.
                            switchToNewMsmsIsNeeded = !MishmashManager.getInstance().isAutoLoginMode();
                        }
                        break;
                    case ACCEPT_ALWAYS:
                        if (MishmashManager.getInstance().acceptCertificate(ce.getCertificate(), null, false, true))
                        {
                            setServerCertificateAcceptedForThisSessionOnly(false);
                            
                            MishmashManager.getInstance().setProxyIsReconnecting(false);
                            
                            switchToNewMsmsIsNeeded = true;
                        }
                        break;
                }
            }
            
            // Set after the dialog was shown, so the flag reflects whether it is still visible
            setReconnectingCertErrorDialogVisible(dlg.isVisible());
            
            // Switch to the new Msms server
            if (switchToNewMsmsIsNeeded)
            {
                MishmashManager.getInstance().changeServerMode();
            }
            
            if (preferencesDialogWasShowing || addressDialogWasShowing)
            {
                if (CertificateDetailsDialog.CertificateDetailsDialogResponse.REJECT.equals(response))
                {
                    getInstance().configureServer(false);
                }
                else if (serverAddressPanel != null)
                {
                    getIncompatibleRMIVersionDialog().setShowPreferencesOnCancel(true, serverAddressPanel);
                }
            }
        }
    }
    
    public void hideCertErrorDlgIfNeeded()
    {
        final CertificateDetailsDialog dlg = getCurrentCertErrorDialog();
        
        if ((dlg != null) && dlg.isVisible())
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                dlg.setVisible(false);
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dlg.setVisible(false);
                    }
                });
            }
        }
    }
}
