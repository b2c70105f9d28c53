package com.obtaren.windows;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVProperties;
import com.obtaren.bars.MainBar;
import com.obtaren.bars.StatusBar;
import com.obtaren.bars.UserSystemBarMenu;
import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.SystemStatus;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.server.ResizableTabbedOptionsDialog;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.ServerUserDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.BasicGroupView;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import java.util.Collection;
import java.util.List;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class XIVPortal extends JFrame implements MacMenuImplementer, LinkedInteractivePathSupplierInterface {
	private static final Logger log = Logger.getLogger(XIVPortal.class);

	private static XIVPortal portalFrame = null;
	private static boolean guiInitialized = false;
	private static boolean firstTimeLogin = false;

	private static MainBar jMainBar = null;

	public boolean changeUser() {
		return changeUser(false);
	}

	public boolean changeUser(boolean logout) {
		// The GUI is marked uninitialised while the login dialog is open. It is set back to true
		// only when the login is canceled.
		guiInitialized = false;
		String currentUser = XIVProperties.getInstance().getProperty("last_user");
		boolean loginCanceled = !openLoginDialog(currentUser, !logout, null);
		// On logout the poller is reset even if the login is then canceled.
		if (logout) {
			ConsolidatedChangesPoller.getInstance().reset(null);
		}

		if (loginCanceled) {
			guiInitialized = true;
			return false;
		}

		log.info("currentUser=" + currentUser + ", XIVState.s_userName="
				+ XIVProperties.getInstance().getProperty("last_user"));
		return true;
	}

	public static void refreshCurrentFrame(QueryObjects.QueryView view) {
		QueryObjects.QueryView queryView = XIVDesktop.getInstance().getCurrentFrame().getQueryView();
		// Only refreshes when the given view is the current frame's view; view must not be null.
		if (view.equals(queryView)) {
			refreshCurrentFrame();
		}
	}

	public static void refreshCurrentFrame() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				refreshCurrentFrame(true);
			}
		});

	}

	/**
	 * Refreshes currently selected frame.
	 * 
	 * @param anyFrame
	 *            when <tt>true</tt> the current frame is always refreshed; when <tt>false</tt> the frame with id 1
	 *            is not refreshed.
	 */
	public static void refreshCurrentFrame(boolean anyFrame) {
		int currentFrameVisible = XIVDesktop.getInstance().getCurrentFrameVisible();
		log.debug("Going to refresh current frame - " + currentFrameVisible);
		
		UserView currentView = XIVSystems.getInstance().getCurrentView();
		// Nothing is refreshed without a current view or while the portal is hidden.
		if (currentView == null || !getInstance().isVisible()) {
			return;
		}
		// The rebuild flag is set even when frame 1 is then skipped, so the view rebuilds the next
		// time it is shown.
		currentView.setNeedRebuild(true);
		
		// execute refresh on current frame
		if (anyFrame || currentFrameVisible != 1) {
			// Setting the already visible frame again triggers its refresh.
			XIVDesktop.getInstance().setCurrentFrameVisible(currentFrameVisible);
		}
	}

	public static void setPortalIconToGreen() {
		if (portalFrame != null && CommonImages.appIconList[1] != null) {
			portalFrame.setIconImages(CommonImages.appIconList[1]);
		}
	}

	public static void setGuiInitialized(boolean b) {
		log.info("GUI is initialized - " + b);
		// firstTimeLogin is true only on a false-to-true change; the session timer is initialised
		// on every call with true.
		firstTimeLogin = !guiInitialized && b;
		guiInitialized = b;
		if (guiInitialized) {
			getInstance().getXivSessionTimer().init();
		}
	}

	/**
	 * Resets xiv state, toolbar state and events state and switches to the first frame. The method can be called
	 * from worker thread
	 */
	public static void resetState() {
		if (SwingUtilities.isEventDispatchThread()) {
			doResetState();
		} else {
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					doResetState();
				}
			});
		}
	}

	/**
	 * Must run on the event thread; resetState makes sure of that.
	 */
	private static void doResetState() {
		// reset static state
		XIVState.resetState(true);
		switchToFrame(0);
		// reset toolbar state
		XIVState.resetToolbarState();
		// Events state may not exist yet, so a failure here is logged and the rest of the reset
		// still counts.
		try {
			XIVState.resetEventsState(true);
		} catch (Exception e) {
			log.info(
					"Couldn't reset events state. This may be because events internal frame were not initialized yet. Error: "
							+ e.getMessage());
		}
	}

	public static void updateWatchStatus() throws Exception {
		updateWatchStatus(null);
	}

	/**
	 * Runs on the event thread. A null list means the current systems. While the connectivity
	 * stage is hidden, only the label is cleared.
	 */
	public static void updateMachineStatus(final List<SystemState> systems) throws Exception {

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()) {
					getMachineStatusLabel().setText("");
					return;
				}

				List<SystemState> systems1 = systems;
				if (systems1 == null) {
					systems1 = XIVPortal.getCurrentSystems();
				}
				int statusIndex = -1;
				int statusIndexSecond = -1;
				int rebuildDone = 0;
				// An empty list reports NOT_AVAILABLE; otherwise the text starts as
				// ALL_UNAVAILABLE and is replaced by the worst system found.
				String statusText = systems1.isEmpty() ? Constants.NOT_AVAILABLE : Constants.ALL_UNAVAILABLE;
				int worstStatusCount = 0;
				for (SystemState system : systems1) {
					int sysColor = system.getSystemStatusBar().getMainColor();
					int sysSecondColor = system.getSystemStatusBar().getSecondColor();
					int sysRebuildPercent = system.getRebuildDone();
					String sysStatusText = system.getSystemStatusBar().getText();
					// A second color of -1 means the rebuild percent is ignored, so only systems
					// with a second color are ranked by progress.
					int sysScore = calculateSeverityScore(sysColor, sysSecondColor == -1 ? 0 : sysRebuildPercent);
					// Score of the current worst system, recomputed the same way so equal systems
					// tie and fall through to the text tie-break.
					int currentScore = calculateSeverityScore(statusIndex, statusIndexSecond == -1 ? 0 : rebuildDone);
					if (sysScore > currentScore
							|| (sysScore == currentScore && isHigherByText(sysStatusText, statusText, statusIndex))) {
						statusIndex = sysColor;
						statusIndexSecond = sysSecondColor;
						rebuildDone = sysRebuildPercent;
						statusText = getStatusGrouptext(sysStatusText, statusIndex);
						worstStatusCount = 1;
					} else {
						// Counts further systems sharing the worst status, so the label can show a
						// count when more than one matches.
						if (sysColor == statusIndex && sysSecondColor == statusIndexSecond
								&& samePrefix(sysStatusText, sysColor, statusText)) {
							worstStatusCount++;
						}
					}
				}
				if (statusIndex == -1) {
					statusIndex = 0;
				}

				try {
					updateMachineStatus(systems1, statusText, rebuildDone, worstStatusCount);
				} catch (Exception e) {
					log.error("cannot update status", e);
				}
			}
		});
	}

	/**
	 * Order matters: authentication errors are grouped first, "Trying" texts are kept as they are
	 * even at color 0, and only then does color 0 collapse to ALL_UNAVAILABLE.
	 */
	private static String getStatusGrouptext(String text, int colorIndex) {
        // group all authentication errors together
        if (ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, text)) {
        	return Constants.BAR_S_AUTHENTICATION;
        }
		// don't group trying to connect
		if (text.startsWith("Trying")) {
			return text;
		}
		if (colorIndex == 0) {
			return Constants.ALL_UNAVAILABLE;
		}
		return text;
	}

	/**
	 * Two texts that both contain "%" count as the same group whatever their percents. Color 0
	 * text is mapped to ALL_UNAVAILABLE to match how getStatusGrouptext stored it.
	 */
	private static boolean samePrefix(String sysStatusText, int colorIndex, String statusText) {
		// discard rebuild percents
		if (sysStatusText.contains("%") && statusText.contains("%")) {
			return true;
		}
		if (colorIndex == 0) {
			sysStatusText = Constants.ALL_UNAVAILABLE;
		}
		return sysStatusText.equals(statusText);
	}

	/**
	 * Tie-break for equal scores, keyed on the current worst color. At 3 only BAR_S_DATA_NOT_P
	 * wins, at 2 only BAR_S_NO_SPARE wins, and at 1 the text later in GREEN_STATUSES_ORDER wins.
	 */
	private static boolean isHigherByText(String sysStatusText, String currentStatusText, int statusIndex) {
		if (sysStatusText.equals(currentStatusText)) {
			return false;
		}
		if (3 == statusIndex) {
			return sysStatusText.equals(Constants.BAR_S_DATA_NOT_P);
		}
		if (2 == statusIndex) {
			return sysStatusText.equals(Constants.BAR_S_NO_SPARE);
		}
		if (1 == statusIndex) {
			int sysScore = ViewUtils.indexOf(BasicGroupView.GREEN_STATUSES_ORDER, sysStatusText);
			int currentScore = ViewUtils.indexOf(BasicGroupView.GREEN_STATUSES_ORDER, currentStatusText);
			return sysScore > currentScore;
		}

		return false;
	}

	/**
	 * Score is color times 200 minus rebuild percent, so a higher color always outranks a lower
	 * one and less rebuild done ranks worse. Color 5 is scored as color 1 plus 100. Example: color
	 * 2 at 30% gives 370; color 5 with no rebuild gives 300; the starting color -1 gives -200, so
	 * the first system always wins.
	 */
	private static int calculateSeverityScore(int sysColor, int sysRebuildPercent) {
		int colorScore = 0;
		if (sysColor == 5) {
			sysColor = 1;
			colorScore = 100;
		}
		colorScore += sysColor * 200 - sysRebuildPercent;
		return colorScore;
	}

	public static void updateMachineStatus(List<SystemState> systems, String statusStr, int rebuildDone,
			int worstStatusCount) throws Exception {

		log.debug("System status: " + statusStr + ", % rebuild done: " + rebuildDone);

		String statusText = statusStr;
		StatusBar machineStatus = getMachineStatus();
		if (statusStr.equals(Constants.NOT_AVAILABLE)) {
			statusText = statusStr;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(0).intValue());
		} else if (statusStr.equals(Constants.ALL_UNAVAILABLE)) {
			// A single unavailable system is reported as NOT_AVAILABLE rather than
			// ALL_UNAVAILABLE.
			statusText = systems.size() == 1 ? Constants.NOT_AVAILABLE : Constants.ALL_UNAVAILABLE;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(0).intValue());
		} else if (Constants.BAR_S_DATA_LOST.equals(statusStr)) {
			statusText = Constants.BAR_S_DATA_LOST;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(2).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[4]);
			}
		} else if (Constants.BAR_S_DATA_NOT_P.equals(statusStr)) {
			statusText = Constants.BAR_S_DATA_NOT_P;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(3).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[3]);
			}
		} else if (statusBelongsToTemplate(statusStr,
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REBUILD"))) {
			// The message gets the percent as a fraction, e.g. 45 becomes 0.45.
			String status = BundleManager
					.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REBUILD",
							Double.valueOf(rebuildDone / 100.0));
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(4).intValue());
			// The bar crop width is the rebuild percent scaled to 276, e.g. 50% gives 138.
			machineStatus.updateCroppedImage(rebuildDone * 276 / 100, 2);
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[3]);
			}
		} else if (Constants.BAR_S_MAINTENANCE.equals(statusStr)) {
			statusText = Constants.BAR_S_MAINTENANCE;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(10).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[3]);
			}
		} else if (statusBelongsToTemplate(statusStr,
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REBUILD"))) {
			String status = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REBUILD",
					Double.valueOf(rebuildDone / 100.0));
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(5).intValue());
			machineStatus.updateCroppedImage(rebuildDone * 276 / 100, 5);
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[2]);
			}
		} else if (statusStr.equals(
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REDISTRIBUTE"))) {
			String status = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_NO_SPARE_REDISTRIBUTE");
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(6).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[2]);
			}
		} else if (Constants.BAR_S_NO_SPARE.equals(statusStr)) {
			statusText = Constants.BAR_S_NO_SPARE;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(7).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[2]);
			}
		} else if (statusBelongsToTemplate(statusStr,
				BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REDISTRIBUTE"))) {
			String status = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_REDISTRIBUTE",
					Double.valueOf(rebuildDone / 100.0));
			statusText = status;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(8).intValue());
			machineStatus.updateCroppedImage(rebuildDone * 276 / 100, 1);
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[1]);
			}
		} else if (statusStr.equals(Constants.BAR_S_CHARGING)) {
			statusText = Constants.BAR_S_CHARGING;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(11).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[1]);
			}
		} else if (statusStr.equals(Constants.BAR_S_RUNNING)) {
			statusText = Constants.BAR_S_RUNNING;
			machineStatus.setCurrentColor(SystemStatus.statusMainColor.get(9).intValue());
			if (XIVDesktop.getInstance().getCurrentFrameVisible() != 0) {
				portalFrame.setIconImages(CommonImages.appIconList[1]);
			}
		} else {
			machineStatus.setCurrentColor(0);
		}
		// While frame 0 is visible the icon is always appIconList[1], overriding the icon set by
		// any branch above.
		if (XIVDesktop.getInstance().getCurrentFrameVisible() == 0) {
			portalFrame.setIconImages(CommonImages.appIconList[1]);
		}

		// With several systems sharing the worst status, the text is wrapped in STATUS_DATA with
		// their count.
		if (worstStatusCount > 1) {
			statusText = BundleManager.getInstance().getMessage(Resource.labels, "STATUS_DATA", statusText,
					Integer.valueOf(worstStatusCount));
		}
		getMachineStatusLabel().setText(statusText);
		machineStatus.recalcAlerts(systems);
		machineStatus.repaint();
	}

	/**
	 * Systems not loading count as fully loaded, and systems waiting for prefetch count as loaded
	 * but are also counted in the second value. Example: done, 40% and prefetching gives (1 + 0.4
	 * + 1) / 3 = 0.8 with count 1. An empty collection returns (0.0, 0) so there is no division by
	 * zero.
	 */
	public static Pair<Double, Integer> getTotalMachinesLoading(Collection<SystemState> systems) {
		if (systems.size() == 0) {
			return new Pair<Double, Integer>(0.0, 0);
		}
		double totalLoading = 0;
		int fetchingCount =0;
		for (SystemState state : systems) {
			if (state.isSystemLoadingOrTryingToConnect()) {
				if (state.isWaitingForPrefetchObjects()) {
					totalLoading += 1;
					fetchingCount++;
				} else {
					totalLoading += (state.getLoadingPercent() / 100d);
				}
			} else {
				totalLoading += 1;
			}
		}
		return new Pair<Double, Integer>(totalLoading / systems.size(), fetchingCount);
	}

	public static void setButtonsState(boolean enable) {
		LayersManager.getInstance().getDock(XIVPortal.getInstance()).setDockIsEnabled(enable);
		LayersManager.getInstance().getDock(XIVPortal.getInstance()).repaint();
	}

	/**
	 * Sets the opened category that matches the given frame.
	 * 
	 * @param frameToVisible
	 *            frame number
	 **/
	public static void setCurrentSelectedIcon(int frameToVisible) {
		// Maps frame numbers to the category highlighted in the dock; unknown frames select
		// category 0.
		switch (frameToVisible) {
		case 2:
		case 11:
		case 12:
			XIVState.s_openedCategory = 3;
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 23:
			XIVState.s_openedCategory = 1;
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 18:
		case 19:
			XIVState.s_openedCategory = 2;
			break;
		case 15:
		case 16:
		case 17:
			XIVState.s_openedCategory = 4;
			break;
		default:
			XIVState.s_openedCategory = 0;
			break;
		}
	}

	public int getToolBarFreeWidth() {
		int constantsMenusWidth = getMenuWidth(getJMenuFile(false)) + getMenuWidth(getJMenuActions(false))
				+ getMenuWidth(getJMenuView(false)) + getMenuWidth(getJMenuTool(false)) + getJMenuHelp().getWidth()
				+ getJHomeToolBar().getWidth() + getJGeneralToolBar().getWidth()
				+ ((UserSystemBarMenu) getJMenuBarUser()).getRequiredWidth();

		// Needs jMainBar already built by getJJMenuBar.
		return jMainBar.getWidth() - constantsMenusWidth;
	}

	private int getMenuWidth(JComponent comp) {
		// Before layout a width is 0, so the preferred width is used instead.
		return (int) (comp.getWidth() == 0 ? comp.getPreferredSize().getWidth() : comp.getWidth());
	}

	private MainBar getJJMenuBar() {
		if (jMainBar == null) {
			jMainBar = new MainBar();
			jMainBar.add(getJMenuFile(false));
			jMainBar.add(getJMenuActions(false));
			jMainBar.add(getJMenuView(false));
			jMainBar.add(getJMenuTool(false));
			jMainBar.add(getJMenuHelp());
			jMainBar.add(getJHomeToolBar());
			jMainBar.add(getJGeneralToolBar());
			jMainBar.add(Box.createHorizontalGlue());
			jMainBar.add(getJMenuBarUser());
			// Records the number of items after all of them, including the glue, are added.
			jMainBar.setMenuNum(jMainBar.getMenuCount());
		}
		return jMainBar;
	}

	public void refreshJJMenuBar() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Each of the first four menus is removed and re-added at the same index, so the
				// order of the bar is kept.
				jMainBar.remove(0);
				jMainBar.add(getJMenuFile(true), 0);
				jMainBar.remove(1);
				jMainBar.add(getJMenuActions(true), 1);
				jMainBar.remove(2);
				jMainBar.add(getJMenuView(true), 2);
				jMainBar.remove(3);
				jMainBar.add(getJMenuTool(true), 3);

				jMainBar.revalidate();
				jMainBar.repaint();

			}
		});
	}
	
	 public static void configureServerUserDialog(boolean goToVisibleSystemsTab){
		 ServerUserDialog configureServer = new ServerUserDialog(goToVisibleSystemsTab);
	   	 configureServer.setLocationRelativeTo(getPortalPanel());
	   	 // The dialog flags and currentOpenedServerDialog are set only from just before setVisible
	   	 // until it returns.
	   	 setModalDialogIsOpened(true);
	   	 isServerDialogOpened = true;
	   	 getInstance().currentOpenedServerDialog = configureServer;
	   	 configureServer.setVisible(true);
	   	 getInstance().currentOpenedServerDialog=null;
	   	 setModalDialogIsOpened(false);
		 isServerDialogOpened = false;
	}
	 
	 private ResizableTabbedOptionsDialog currentOpenedServerDialog=null;
	 
	 public ResizableTabbedOptionsDialog getCurrentOpenedServerDialog(){
		 return currentOpenedServerDialog;
	 }
	 
 	private static boolean isServerDialogOpened = false;
 	
 	public static boolean isServerDialogOpened(){
		return (isServerDialogOpened);
	}

	public static boolean isServerAdminDialogOpened(){
		return (isServerDialogOpened && (getInstance().getCurrentOpenedServerDialog() instanceof ServerAdminDialog));
	}
	
	public void hideServerAdminDialog(){
		if (isServerAdminDialogOpened()){
			getCurrentOpenedServerDialog().setVisible(false);
		}
	}
	
	public static boolean isServerUserDialogOpened(){
		return (isServerDialogOpened && (getInstance().getCurrentOpenedServerDialog() instanceof ServerUserDialog));
	}
	
	public void logout() {
		// The reset always comes before changeUser: it runs now on the event thread, or is queued
		// ahead of it from other threads.
		resetState();
		XIVState.s_userPass = "";
		SystemsManager.getInstance().reloginAllSystems();
			
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				changeUser(true);
			}
		});
	}

}
