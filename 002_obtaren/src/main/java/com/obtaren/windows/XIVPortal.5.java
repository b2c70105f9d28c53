package com.obtaren.windows;
import com.obtaren.PortalPanel;
import com.obtaren.XIVDesktop;
import com.obtaren.bars.StatusBar;
import com.obtaren.bars.UtilizationBar;
import com.obtaren.bars.WatchBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineFrame;
import com.obtaren.images.PathDisplayImages;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.TilesFrame;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.path.interactive.XIVInteractivePath;
import com.obtaren.path.interactive.XIVInteractivePathPanel;
import com.obtaren.path.view.PathFilterPanel;
import com.obtaren.path.view.XIVViewsSelectionPanel;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemValueExtractor;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer {
	private static final Logger log = Logger.getLogger(XIVPortal.class);
	private static PortalPanel jPortalPane = null;
	private JPanel pathAndClockPanel = null;
	private PathFilterPanel filterContainerPanel;

	public static UtilizationBar getUtilizationBar() {
		return LayersManager.jUtilizationPanel;
	}

	public static WatchBar getWatchBar() {
		return LayersManager.getInstance().getWatchBar();
	}

	public static StatusBar getMachineStatus() {
		return LayersManager.getInstance().getStatusBar();
	}

	public static JLabel getUtilizationLabel() {
		return LayersManager.jUtilizationLabel;
	}

	public static void initializeUtilizationLabel() {
		// Sets only the prefix for the given indicator; the value stays unknown until the bar is
		// first updated.
		switch (XIVState.s_storageIndicator) {
		case 2:
			LayersManager.jUtilizationLabel
					.setText(Constants.BAR_U_FS + Constants.BAR_U_UNKNOWN);
			break;
		case 3:
			LayersManager.jUtilizationLabel
					.setText(Constants.BAR_U_SPARE + Constants.BAR_U_UNKNOWN);
			break;
		default:
			LayersManager.jUtilizationLabel
					.setText(Constants.BAR_U_UT + Constants.BAR_U_UNKNOWN);
		}
	}

	public static void showHideStatusBars(boolean currentFrameIsMachines) {
		log.debug("Switch the bars at the bottom based on the current frame visible. Is it the machines frame? " + currentFrameIsMachines);
		// The bars panel may not exist yet; they are hidden while the machines frame is current.
		if (LayersManager.jPanelStatusBars != null) {
			LayersManager.jPanelStatusBars.setVisible(!currentFrameIsMachines);// show the bars if its not machines frame
		}
	}

	public static void updateEventsBar(boolean recalculateUnclearedErrors) {

	}

	public static void updateUtilizationBar() {
		updateUtilizationBarP10();
	}

	private static List<SystemState> barsSystems = null;

	/**
	 * The label shows only the view name and all bars show zero systems. The saved selection and
	 * saveSelection are left untouched.
	 */
	public static void updateBarsForEmptyGroup(final String viewName, boolean saveSelection) {
		List<SystemState> systems = new LinkedList<SystemState>();
		LayersManager.getInstance().setViewLabel(viewName);
		updateUtilizationBar(systems);
		updateWatchStatus(systems);
		try {
			updateMachineStatus(systems);
		} catch (Exception e) {
			log.error("failed to update status");
		}
	}

	public static void updateBars(List<SystemState> systems, final String viewName, boolean saveSelection) {
		// An empty or null filtered result falls back to the whole current selection.
		List<SystemState> selectedSystems = SystemSelectionManager.filterSelected(systems);
		if (selectedSystems == null || selectedSystems.isEmpty()) {
			selectedSystems = getCurrentSystems();
		}
		// A saved list is reused by updateBars() until everything becomes selected or a null
		// system clears it.
		if (saveSelection) {
			barsSystems = selectedSystems;
		} else {
			barsSystems = null;
		}
		LayersManager.getInstance().setViewLabel(selectedSystems, viewName);
		updateUtilizationBar(selectedSystems);
		updateWatchStatus(selectedSystems);
		try {
			updateMachineStatus(selectedSystems);
		} catch (Exception e) {
			log.error("failed to update status");
		}
	}

	public void updateBars() {
		final String viewName = getViewName();
		// The saved list is ignored once all systems are selected, so it cannot hide newly
		// selected ones.
		if (barsSystems != null && !SystemSelectionManager.isAllSelected()) {
			updateBars(barsSystems, viewName, true);
		} else {
			updateBars(getCurrentSystems(), viewName, false);
		}
		if (SystemSelectionManager.isSingleSystemSelected()) {
			// The isAncestorOf checks keep the info panel from being added or removed twice, and
			// avoid needless revalidation.
			if (!getEastPanel().isAncestorOf(getInfoPanel())) {
				getEastPanel().add(getInfoPanel(), BorderLayout.WEST);
				getEastPanel().revalidate();
			}
		} else {
			if (getEastPanel().isAncestorOf(getInfoPanel())) {
				getEastPanel().remove(getInfoPanel());
				getEastPanel().revalidate();
			}
		}

	}

	public void updateBars(SystemState system) {
		// A null system drops the saved selection and goes back to the current one.
		if (system == null) {
			barsSystems = null;
			updateBars();
		} else {
			List<SystemState> systems = new LinkedList<SystemState>();
			systems.add(system);
			updateBars(systems, system.getMachineName(), true);
		}
	}

	public static boolean isConnectivityView() {
		boolean b_isAllSystems = false, b_isGroupView = false, b_isSubGroupView = false;
		// True at the top, group or subgroup level of the connectivity stage.
		if (XIVDesktop.getInstance() != null)
			if (XIVDesktop.getInstance().getCurrentFrame() != null)
				if (XIVDesktop.getInstance().getCurrentFrame() instanceof ConnectivityFrame) {
					b_isAllSystems = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInTopLevel();
					b_isGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInGroupLevel();
					b_isSubGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInSubGroupLevel();
				}
		return b_isAllSystems || b_isGroupView || b_isSubGroupView;
	}

	private static List<SystemState> getCurrentSystems() {
		List<SystemState> systems = new LinkedList<SystemState>();
		systems.addAll(SystemSelectionManager.getSelectedSystems());
		return systems;
	}

	private static String getViewName() {
		boolean b_isAllSystems = false, b_isGroupView = false, b_isSubGroupView = false;
		if (XIVDesktop.getInstance() != null)
			if (XIVDesktop.getInstance().getCurrentFrame() != null)
				if (XIVDesktop.getInstance().getCurrentFrame() instanceof ConnectivityFrame) {
					b_isAllSystems = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInTopLevel();
					b_isGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInGroupLevel();
					b_isSubGroupView = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
							.isInSubGroupLevel();
				}
		// The machine frame takes precedence and returns the current system's name. Frames other
		// than these two give null.
		if (XIVDesktop.getInstance() != null)
			if (XIVDesktop.getInstance().getCurrentFrame() != null)
				if (XIVDesktop.getInstance().getCurrentFrame() instanceof MachineFrame) {
					return XIVState.getCurrentSystem().getMachineName();
				}
		if (b_isAllSystems && !b_isGroupView && !b_isSubGroupView) {
			int allSystemsCount = SystemsManager.getInstance().getAllSystems().size();
			int selectedSystemCount = SystemSelectionManager.getSelectedSystems().size();
			if (selectedSystemCount < allSystemsCount) {
				return BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_SELECTION",
						selectedSystemCount, allSystemsCount);
			}
			return BundleManager.getInstance().getMessage(Resource.titles, "ALL_SYSTEMS_COUNT", allSystemsCount);
		}		

		if (b_isGroupView || b_isSubGroupView) {
			int selectedSystemCount = SystemSelectionManager.getSelectedSystems().size();
			String group = ((ConnectivityFrame) XIVDesktop.getInstance().getCurrentFrame()).getStage()
					.getCurrentGroupId();
			// Stays -1 for the top-level group id, so the selection message is never shown for it.
			// A group not found counts as 0.
			int groupSystemCount = -1;
			if (!group.equals(Constants.TOP_LEVEL_VIEW)) {
				SystemGroup systemGroup = XIVSystems.getInstance().getGroup(group);
				groupSystemCount = (systemGroup == null) ? 0 : systemGroup.getSysConfigsCount();
			}
			if (selectedSystemCount < groupSystemCount && groupSystemCount >= 0) {

				return BundleManager.getInstance().getMessage(Resource.titles, "GROUP_SYSTEMS_SELECTION", group,
						selectedSystemCount, groupSystemCount);
			}
			return BundleManager.getInstance().getMessage(Resource.titles, "GROUP_SYSTEMS_ALL", selectedSystemCount,
					group);
		}
		return null;
	}

	/**
	 * Only schedules work on the event thread, so the lock does not cover the drawing.
	 */
	public static synchronized void updateUtilizationBarP10() {
		updateUtilizationBar(getCurrentSystems());
	}

	public static void updateWatchStatus(final List<SystemState> systems) {
		// A null list falls back to the current selection.
		if (systems == null) {
			updateWatchStatus(getCurrentSystems());
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				boolean isAnySystemConnected = false;
			int totalIOPS = 0;
				// Stays true only for a non-empty list in which no connected system has a
				// non-security-admin user. A total of -1 marks the IOPS as not available.
				boolean isAllInformationRestricted = systems.size() > 0;
				for (SystemState sys : systems) {
					boolean isConnected = sys.isConnected();
					if (isConnected && !UserCategories.isSecurityAdminUser(sys)) {
					isAnySystemConnected = true;
					isAllInformationRestricted = false;
					// Negative IOPS values are skipped, not subtracted.
					if (sys.getIOpsTotal() >= 0) {
						totalIOPS += sys.getIOpsTotal();
					}
				}
				}
				XIVPortal.getWatchBar().setTotalIOPS(isAllInformationRestricted ? -1 : totalIOPS);
				if (!isAnySystemConnected) {
					XIVPortal.getWatchBar().setCurrentColor(0);
				} else {
					XIVPortal.getWatchBar().setCurrentColor(1);
				}

			}
		});
	}

	private static int balloonSystemNum = 0;
	private static boolean balloonDrawInGrayscale = false;

	public static int getBalloonSystemNum() {
		return balloonSystemNum;
	}

	public static boolean getBalloonDrawInGrayscale() {
		return balloonDrawInGrayscale;
	}

	public static void updateUtilizationBar(final List<SystemState> systems) {
		// Runs on the calling thread; the bar itself is updated later on the event thread.
		refreshTilesFrameIfNeeded();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Set before the visibility check, so the balloon fields are updated even when the
				// label is cleared and nothing is drawn.
				balloonDrawInGrayscale = true;
				List<SystemState> systems1 = systems;
				if (systems1 == null) {
					systems1 = getCurrentSystems();
				}
				balloonSystemNum = systems1.size();
				if (!XIVDesktop.getInstance().getConnectivityFrame().getStage().isVisible()) {
					getUtilizationLabel().setText("");
					return;
				}

				double g_allocated_draw = 0, g_user_draw = 0, g_used_s_draw = 0, g_soft_s_draw = 0;
				boolean isAnySystemConnected = false;
				boolean isAllInformationRestricted = systems1.size() > 0;
				for (SystemState system : systems1) {
					// Grayscale stays on only if every system is disconnected with cached data. An
					// empty list leaves it on.
					if (balloonDrawInGrayscale && !system.isSystemDisconnectedWithCacheDataAvailable()) {
						balloonDrawInGrayscale = false;
					}
					// Cached data counts as connected here, unlike the watch bar, which uses
					// isConnected.
					isAnySystemConnected = isAnySystemConnected || system.isCachedDataAvailable();
					if (UserCategories.isSecurityAdminUser(system)) {
						continue;
					}
					isAllInformationRestricted = false;
					// Negative capacities are counted as 0, so one unknown value does not reduce
					// the total.
					g_allocated_draw += system.getDomainAwareAllocatedHardCapacity() >= 0 ? system
							.getDomainAwareAllocatedHardCapacity() : 0d;
					g_user_draw += system.getDomainAwareUserHardCapacity() >= 0 ? system.getDomainAwareUserHardCapacity()
							: 0d;
					g_used_s_draw += system.getDomainAwareUsedSoftCapacity() >= 0 ? system
							.getDomainAwareUsedSoftCapacity() : 0d;
					g_soft_s_draw += system.getDomainAwareUserSoftCapacity() >= 0 ? system
							.getDomainAwareUserSoftCapacity() : 0d;
				}
				try {
					// Fractions in 0..1, since getUsedPercentage returns a percentage. A zero or
					// missing total gives 0 rather than dividing by it.
					double g_h_u = g_user_draw > 0 ? StorageUtil.getUsedPercentage(g_allocated_draw, g_user_draw) / 100
							: 0;
					double g_s_u = g_soft_s_draw > 0 ? StorageUtil.getUsedPercentage(g_used_s_draw, g_soft_s_draw) / 100
							: 0;
					// Only set when the list is non-empty and every system belongs to a security
					// admin user. The bar is then drawn full and the label reads as not available.
					if (isAllInformationRestricted) {
						g_h_u = g_s_u = 1;
					}
					int freeColor = 5;
					getUtilizationBar().setCurrentColor(
							freeColor);
					if (!isAnySystemConnected) {
						freeColor = 4;
						getUtilizationBar().setCurrentColor(0);
					}
					// the bar image is 276 pixels wide at full utilization
					switch (XIVState.s_storageIndicator) {
					case 2:
						getUtilizationLabel().setText(
								(g_user_draw < 0 || isAllInformationRestricted) ? getNotAvailableUsage("Soft") : BundleManager
										.getInstance().getMessage(Resource.systemMessages, "USAGE_BAR", "Soft",
										(int) g_used_s_draw, (int) g_soft_s_draw, g_s_u));

						// Whole percent times 276 pixels, truncated at each step: a fraction of
						// 0.456 gives 45, then 45 * 276 / 100 = 124 pixels. The second argument is
						// 1 when any system has data and 0 when none has.
						getUtilizationBar().updateCroppedImage((int) (g_s_u * 100) * 276 / 100,
								freeColor - 4);
						break;
					default:
						getUtilizationLabel().setText(
								(g_user_draw < 0 || isAllInformationRestricted) ? getNotAvailableUsage("Hard") : BundleManager
										.getInstance().getMessage(Resource.systemMessages, "USAGE_BAR", "Hard",
										(int) g_allocated_draw, (int) g_user_draw, g_h_u));

						getUtilizationBar().updateCroppedImage((int) (g_h_u * 100) * 276 / 100,
								freeColor - 4);
						break;

					}

					getUtilizationBar().recalcAlerts(systems);
			getUtilizationBar().repaint();
				} catch (Exception e) {
					log.error("Can't update Utilization Bar", e);
				}
			}

			private String getNotAvailableUsage(String key) {
				EnumHandler enumHandler = new EnumHandler();

				return enumHandler.getFormatedValue(new MessageParameter(Resource.systemMessages, "USAGE_BAR", "type",
						key))
						+ Constants.N_A;
			}
		});
	}

	public static void refreshTilesFrameIfNeeded() {
		TilesFrame frame = XIVDesktop.getInstance().getSystemsTilesFrame();
		if (frame.isShowing()) {
			frame.refresh();
		}
	}

	public static JLabel getMachineStatusLabel() {
		return LayersManager.getInstance().getMachineStatusLabel();
	}

	private JPanel getJContentPane() {
		// The pane is static and shared, so every portal instance gets the same one, built once
		// around the desktop singleton.
		if (jPortalPane == null) {

			jPortalPane = new PortalPanel();

			jPortalPane.setLayout(new BorderLayout());
			jPortalPane.add(getPathAndClockPanel(), BorderLayout.NORTH);
			jPortalPane.add(XIVDesktop.getInstance(), BorderLayout.CENTER);
			jPortalPane.setOpaque(true);
			jPortalPane.setDoubleBuffered(true);
		}
		return jPortalPane;
	}

	protected JPanel createEmptyPanel(Insets insets) {
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.setOpaque(false);
		wrap.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
		return wrap;
	}

	public JPanel getPathAndClockPanel() {
		if (pathAndClockPanel == null) {
		final Color cyan = new Color(0, 255, 255, 20);

			pathAndClockPanel = new JPanel(new BorderLayout()) {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					// Leaves one pixel on each side. The height is fixed to the left slice image,
					// not to the panel.
					int shift = 1;
					ViewUtils.drawLeftCenterRightSlices(PathDisplayImages.bgLeft, PathDisplayImages.bgCenter,
							PathDisplayImages.bgRight, new Rectangle(shift, 0, this.getWidth() - 2 * shift,
									PathDisplayImages.bgLeft.getHeight(null)), g, null);
				g.setColor(cyan);

				}
			};
			pathAndClockPanel.setOpaque(false);
			pathAndClockPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 8));
			pathAndClockPanel.add(getWestPanel(), BorderLayout.WEST);
			pathAndClockPanel.add(getIFilterPanel(), BorderLayout.CENTER);
			pathAndClockPanel.add(getEastPanel(), BorderLayout.EAST);
		}
		return pathAndClockPanel;
	}

	public JPanel getCenterPanel() {
		JPanel subpanel = new JPanel();
		subpanel.setLayout(new BorderLayout());
		subpanel.setOpaque(false);

		JPanel filterPanel = getIFilterPanel();
		// A Swing component has one parent, so adding the shared filter panel here removes it from
		// the path and clock panel.
		subpanel.add(filterPanel);
		return subpanel;
	}

	public PathFilterPanel getIFilterPanel() {
		if (filterContainerPanel == null) {
			filterContainerPanel = new PathFilterPanel("Panel| filter pannel");
		}
		return filterContainerPanel;
	}

	public JPanel getWestPanel() {
		// A new wrapper on every call around the cached path and view panels, which are moved into
		// it.
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BorderLayout());
		westPanel.setOpaque(false);
		JPanel panel2 = getIPathPanel();

		JPanel panel3 = getSelectViewsPanel();
		westPanel.add(panel2, BorderLayout.WEST);
		westPanel.add(panel3, BorderLayout.EAST);

		return westPanel;
	}

	private XIVViewsSelectionPanel viewSelectionPanel = null;

	public XIVViewsSelectionPanel getSelectViewsPanel() {
		if (viewSelectionPanel == null) {
			viewSelectionPanel = new XIVViewsSelectionPanel();
		}
		return viewSelectionPanel;
	}


	/**
	 * The panel holding the path display.
	 */
	private XIVInteractivePathPanel iPathPanel = null;

	/**
	 * Returns the panel holding the path display, creating it on first use.
	 * 
	 * @return the XIVInteractivePathPanel object that holds the path display.
	 */
	public XIVInteractivePathPanel getIPathPanel() {
		if (iPathPanel == null) {
			iPathPanel = new XIVInteractivePathPanel(this, "Panel| Default path panel");
		}
		return iPathPanel;
	}

	public XIVInteractivePath getPathDisplay() {
		return getIPathPanel().getiPathDisplay();
	}
	
	public static void refreshPathDisplay() {
		// Refreshes directly on the event thread, otherwise posts the refresh there.
		if (SwingUtilities.isEventDispatchThread())
			getInstance().getPathDisplay().refreshPath();
		else
			SwingUtilities.invokeLater(new Runnable() {

                   public void run() {
				getInstance().getPathDisplay().refreshPath();
			}});
}
			
	
	Image arrow = null;



	public static enum TextMode {
		HARDWARE_TYPE("HARDWARE_TYPE", new SystemValueExtractor() {
			@Override
			public Object getValue(SystemState system) {
				return BasicMachinesLayer.TextMode.HARDWARE_TYPE.getValue(system);
			}
		}

		),

		CLOCK("CLOCK", new SystemValueExtractor() {
			public Object getValue(SystemState system) {
				// A disconnected system with cached data shows how long it has been offline
				// instead of its time.
				if (system != null && system.isSystemDisconnectedWithCacheDataAvailable()) {
					return system.getOfflineDuration(true);
				}
				return BundleManager.getInstance().getMessage(Resource.messages, "INFO_PANEL_TIME",
						new Date(ObjectsHelper.getSystemTimeInMillis(system)));
			}
		}),

		LOCAL_CLOCK("LOCAL_CLOCK", new SystemValueExtractor() {
			public Object getValue(SystemState system) {
				return BundleManager.getInstance().getMessage(Resource.messages, "INFO_PANEL_LOCAL_TIME",
						new Date(ObjectsHelper.getSystemTimeInMillis(system)));
			}
		}),

		SYSTEM_VERSION("SYSTEM_VERSION", new SystemValueExtractor() {
			public Object getValue(SystemState system) {
				// Needs a non-null system.
				return BundleManager.getInstance().getMessage(Resource.messages, "INFO_PANEL_VERSION",
						system.getSystemVersion());
			}
		});

		private final SystemValueExtractor ext;
		private final String code;

		private TextMode(String code, SystemValueExtractor ext) {
			this.ext = ext;
			this.code = code;
		}

		public boolean shouldDisplay() {
			return true;
		}

		public SystemValueExtractor getValueExtractor() {
			return ext;
		}

		public String getValue(SystemState system) {
			Object value = ext.getValue(system);
			// A null value is shown as an empty string.
			return value == null ? "" : value.toString();
		}

		public static TextMode getModeByCode(String code) {
			// An unknown or null code gives CLOCK.
			for (TextMode tm : TextMode.values()) {
				if (tm.getCode().equals(code)) {
					return tm;
				}
			}
			return CLOCK;
		}

		public String getCode() {
			return code;
		}

	}

	TextMode barTextMode = null;

	


}
