/*
 * Hosts the application's module views as internal frames on one Swing desktop pane and switches
 * which of them is showing. Each view is built lazily by its own getter, which stamps it with a
 * frame id, removes its title bar, adds it to the desktop and maximizes it; getFrameByID maps an
 * id back to that getter. setCurrentFrameVisible records the shown id in frameVisible, hides the
 * frame of the old id and shows the frame of the new one. The print, select-all, delete and
 * properties commands act on whatever getCurrentFrame resolves from that id, and one shared
 * desktop is reached through getInstance.
 */
package com.obtaren;

import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.XIVAbstractInternalFrame;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVInternalFrameWithTree;
import com.obtaren.common.search.SearchXFrame;
import com.obtaren.common.util.Thread.CallBackTimeInterface;
import com.obtaren.consolidatedView.frames.ConsolidatedConsistencyGroupFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedDomainsFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedHardwareViewFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedHostsAndClustersFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedHostsConnectivityFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedIPInterfaceFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedMigrationFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedMirroringFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedOLVMFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedPerfClassFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedPoolsFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedPushNotificaitonsFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedUsersFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedVolsByHostsFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedVolumesAndSnapshotsFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedVolumesByPoolsFrame;
import com.obtaren.consolidatedView.frames.ConsolidatedXCGFrame;
import com.obtaren.dialogs.server.UserVisibleSystemsManageXFrame;
import com.obtaren.dialogs.server.manageSystems.ListSystemsManageXFrame;
import com.obtaren.dialogs.server.manageSystems.ServerSystemsManageXFrame;
import com.obtaren.dialogs.supportCenter.SupportCenterDialog;
import com.obtaren.event.AllEventsXFrame;
import com.obtaren.event.EventsFrame;
import com.obtaren.event.EventsXFrame;
import com.obtaren.event.RulesConfigurationDialog;
import com.obtaren.event.destinations.Destinations;
import com.obtaren.event.gateways.Gateways;
import com.obtaren.event.rules.Rules;
import com.obtaren.forms.IPInterfaceXFrame;
import com.obtaren.forms.LUNsMapsFrame;
import com.obtaren.forms.MappingLUNsFrame;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.hardware.AllSystemsFrame;
import com.obtaren.hardware.MachineFrame;
import com.obtaren.host.HostsAndClustersXFrame;
import com.obtaren.host.HostsConnectivityXFrame;
import com.obtaren.host.HostsFrame;
import com.obtaren.host.PerformanceClassXFrame;
import com.obtaren.host.VolumesByHostsXFrame;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.DataMigrationXFrame;
import com.obtaren.mirror.MirroringXFrame;
import com.obtaren.mirror.TargetFrameP10;
import com.obtaren.mirror.TilesFrame;
import com.obtaren.qos.QosPerfClassFrame;
import com.obtaren.snapshot.ConsistencyGroupsXFrame;
import com.obtaren.snapshot.PoolsXFrame;
import com.obtaren.snapshot.SnapshotsFrame;
import com.obtaren.snapshot.SnapshotsGroupTreeXFrame;
import com.obtaren.snapshot.SnapshotsTreeFrame;
import com.obtaren.snapshot.SnapshotsTreeXFrame;
import com.obtaren.snapshot.VolumesAndSnapshotsXFrame;
import com.obtaren.snapshot.VolumesByPoolsXFrame;
import com.obtaren.state.XIVState;
import com.obtaren.statistics.StatisticsFrame;
import com.obtaren.user.UserGroupsXFrame;
import com.obtaren.user.UsersACLXFrame;
import com.obtaren.user.UsersFrame;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.apache.log4j.Logger;

/**
 * Each frame this class adds to itself is maximized, so the frames lie on top of each other and
 * visibility alone decides which one the user sees.
 */
public class XIVDesktop extends JDesktopPane implements CallBackTimeInterface
{
	private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVDesktop.class);

    /* Hardware */
    private IPInterfaceXFrame jInternalIPInterfaces = null;

	/* Events */
	private EventsXFrame jInternalXEvents = null; // Local events
	/**
	 * Also read directly by adjustTablesHeight, which resizes it only once it has been built.
	 */
	private StatisticsFrame jInternalStatistics = null;
	
	/* Mirroring */
	private MachineFrame jInternalMachine = null;
	/**
	 * These three are created from the constructor through initialize, not on first lookup like
	 * the other frames.
	 */
	private AllSystemsFrame jInternalSystems;
	private ConnectivityFrame jInternalNewMirror;
	private TilesFrame jTilesFrame;
	/**
	 * Reached through TARGETS_FRAME in getFrameByID and built on that first lookup.
	 */
	private TargetFrameP10 jInternalTargetP10 = null;

	/* Errors */
	private ErrorsXFrame jInternalXErrors = null; // Local errors

    /* Local Modules */
    private AllEventsXFrame jAllEventsXFrame = null; // Consolidate All Events
    // Consolidated Views
    private ConsolidatedVolumesAndSnapshotsFrame jConsVolumeAndSnapshotsFrame = null;
    private ConsolidatedVolumesByPoolsFrame jConsVolumesByPoolsFrame = null;
    private ConsolidatedPoolsFrame jConsPoolsFrame = null;      // Consolidated pools
    private ConsolidatedUsersFrame jConsUsersFrame = null;
    private ConsolidatedPushNotificaitonsFrame jConsPushNotificationPrefsFrame = null;

    private ConsolidatedHostsAndClustersFrame jConsHostsAndClustersFrame = null;
    private ConsolidatedConsistencyGroupFrame jConsCGFrame = null;
    private ConsolidatedXCGFrame jConsXCGFrame = null;
    private ConsolidatedHostsConnectivityFrame jConsHostsConnectivityFrame = null;
    private ConsolidatedVolsByHostsFrame jConsVolByHostFrame = null;
    private ConsolidatedIPInterfaceFrame jConsIPInterfaceFrame = null;
    private ConsolidatedPerfClassFrame jConsPerfClassFrame = null;

    private ConsolidatedMirroringFrame jConsMirroringFrame = null;
    private ConsolidatedMigrationFrame jConsDataMigrationFrame = null;

    private ConsolidatedOLVMFrame jConsOLVMFrame = null;

    private ConsolidatedDomainsFrame jConsDomainFrame = null;

    private ConsolidatedHardwareViewFrame jConsHardwareViewFrame = null;

    // Systems Manage panel
    private ServerSystemsManageXFrame serverSystemsXFrame = null;
    /**
     * The user and server systems-manage frames are built on demand but are never added to this
     * desktop here; only systemsByGroupsXFrame is both added and reachable by id.
     */
    private UserVisibleSystemsManageXFrame userSystemsXFrame = null;
    private ListSystemsManageXFrame systemsByGroupsXFrame = null;
    // Remote modules
    private UserGroupsXFrame jInternalXUserGroups = null;
    private UsersACLXFrame jInternalXACL = null;
    private VolumesAndSnapshotsXFrame jInternalXVolumesAndSnapshots = null;
    private SnapshotsTreeXFrame jInternalXSnapshotsTrees = null;
    private SnapshotsGroupTreeXFrame jInternalXSnapshotsGroupTree = null;
    private VolumesByPoolsXFrame jInternalXVolumesByPools = null;
    private PoolsXFrame jInternalXPools = null;
    private ConsistencyGroupsXFrame jInternalXConsistencyGroup = null;
    private VolumesByHostsXFrame jInternalXVolumesByHosts = null;
    private MirroringXFrame jInternalXMirroringFrame = null;
    private DataMigrationXFrame jInternalXDataMigrationFrame = null;
    private HostsAndClustersXFrame jInternalXHostsAndClusters = null;
    private HostsConnectivityXFrame jInternalXHostsConnectivity = null;
    private PerformanceClassXFrame jInternaleXHRLGroups = null;
    /**
     * Also read directly by adjustTablesHeight, which skips it while it is still null.
     */
    private MappingLUNsXFrame jInternalXMappingLUNsFrame = null;
    private SearchXFrame jSearchXFrame = null;
    /**
     * Overwritten on every call to getDialogRulesConfiguration, so it only holds the most recently
     * built dialog.
     */
    private RulesConfigurationDialog jDialogRulesConfiguration = null; // for Customer Preferences
    private SupportCenterDialog jDialogSupportCenter = null; // for Support Center

    // Frames and dialogs of the older versions. They are built on first use like the frames
    // above, but getFrameByID does not know them.
    private SnapshotsFrame jInternalVolumes = null;
    private SnapshotsTreeFrame jInternalSnapshotsTree = null;
    private HostsFrame jInternalHosts = null;
    private UsersFrame jInternalUsers = null;
    private QosPerfClassFrame jInternalQosPerfClass = null;
    private EventsFrame jInternalEvents = null;
    private LUNsMapsFrame jInternalLUNsMaps = null;
    private MappingLUNsFrame jInternalMapLUNs = null;
    private Rules jDialogRules = null;
    private Gateways jDialogGateways = null;
    private Destinations jDialogDestinations = null;

    /**
     * Id of the module frame currently shown, with -1 meaning none; getFrameByID(-1) yields null.
     * Only setCurrentFrameVisible changes it.
     */
    private int frameVisible = -1;

    /**
     * Builds the three start-up frames at once. The constructor is public, so constructing a
     * desktop directly gives one separate from the instance returned by getInstance.
     */
    public XIVDesktop()
    {
        this.getAccessibleContext().setAccessibleName("Desktop| XIV Desktop");
        initialize();
    }

	// Singleton
	private static class SingletonHolder
	    {
	        /**
	         * Created when SingletonHolder is first touched, which in this class only getInstance
	         * does, so the shared desktop and its start-up frames are built on the first
	         * getInstance call.
	         */
	        private static final XIVDesktop INSTANCE = new XIVDesktop();
	    }
	/**
	 * Set only by getInstance; constructing XIVDesktop directly leaves it false.
	 */
	private static boolean isInstanceExist = false;

	public static boolean isInstanceExist()
	{
		return isInstanceExist;
	}

	/**
	 * Every call, not only the first, resets the preferred size to 0 by 0 and marks the instance
	 * as existing before returning the shared desktop.
	 */
	public static XIVDesktop getInstance()
	    {
		SingletonHolder.INSTANCE.setPreferredSize(new Dimension(0, 0));
		isInstanceExist = true;
	        return SingletonHolder.INSTANCE;
	    }

	private void initialize()
	{
		setOpaque(false);
		setDoubleBuffered(true);
		// Maximizing sizes a frame to the desktop that holds it, so all three are added before any
		// of them is maximized, the same order the lazy getters use.
		add(getConnectivityFrame(), null);
		add(getSystemsFrame(), null);
		add(getSystemsTilesFrame(), null);

		try
		{
			// A veto from any of these calls jumps to the catch, skipping the remaining calls in
			// the block, including toFront; the error is only logged.
			getSystemsFrame().setMaximum(true);
			getConnectivityFrame().setMaximum(true);
			getSystemsTilesFrame().setMaximum(true);
			// Raises the all-systems frame above the other two at start-up. It has no case in
			// getFrameByID, so later frame switching never hides or shows it.
			getSystemsFrame().toFront();
		}
		catch (PropertyVetoException e)
		{
			log.error("Error while initializing desktop elements: " + e.getMessage());
		}
	}

	/**
	 * True when frameIndex equals the recorded id; while nothing is shown, only -1 matches.
	 */
	public boolean isFrameInFocus(int frameIndex)
    {
        log.debug("Current frame " + getCurrentFrameVisible() + ", commandFrame " + frameIndex);
        return getCurrentFrameVisible() == frameIndex;
    }

    public int getCurrentFrameVisible()
    {
        return frameVisible;
    }

    /**
     * Resolves through getFrameByID, so asking for the current frame can build it on the spot;
     * returns null when the id is -1 or has no case.
     */
    public XIVInternalFrame getCurrentFrame()
    {
        return getFrameByID(getCurrentFrameVisible());
    }

    // The frame ID should be equal to -1 if no frame is (currently) there.
    public XIVAbstractInternalFrame getFrameByID(int id)
    {
        // Each case must match the id that the frame's getter passes to setFrameId. Id 0 resolves
        // to the connectivity frame, even though the systems frame is also given id 0. Ids without
        // a case, such as 5, 6 or 15, return null. Every non-null result is created lazily on
        // its first lookup.
        switch (id)
        {
        case 0:
            return getConnectivityFrame();
        // Apart from id 0, each case below pairs a constant with the getter that stamps that same
        // constant through setFrameId, so a frame's own id leads back to it.
        case XIVLayout.MACHINE_FRAME:
            return getMachineFrame();
        case XIVLayout.TARGETS_FRAME:
            return getTargetFrameP10();
        case XIVLayout.HOSTS_FRAME:
            return getXHostAndClustersFrame();
        case XIVLayout.HOSTS_CONN_FRAME:
            return getXHostConnectivityFrame();
        case XIVLayout.VOLUMES_FRAME:
            return getXVolumesAndSnapshotsFrame();
        case XIVLayout.CONSISTENCY_FRAME:
            return getXConsistencyGroupFrame();
        case XIVLayout.POOLS_FRAME:
            return getXPoolsFrame();
        case XIVLayout.VOLUMES_BY_POOLS_FRAME:
            return getXVolumesByPoolsFrame();
        case XIVLayout.MIRROR_FRAME:
            return getXMirroringFrame();
        case XIVLayout.DATA_MIGRATION_FRAME:
            return getXDataMigrationFrame();
        case XIVLayout.EVENTS_FRAME:
            return getCurrentEventsFrame();
        case XIVLayout.STATISTICS_FRAME:
            return getStatisticsFrame();
        case XIVLayout.USERS_GROUPS_FRAME:
            return getXUserGroupsFrame();
        case XIVLayout.ACCESS_CONTROL_FRAME:
            return getXUserACLFrame();
        case XIVLayout.CG_IN_TREE_FRAME:
            return getXSnapshotsGroupTreeFrame();
        case XIVLayout.VOL_IN_TREE_FRAME:
            return getXSnapshotsTreesFrame();
        case XIVLayout.MAP_LUNS_FRAME:
            return getXMappingLUNsFrame();
        case XIVLayout.IP_INTERFACE_FRAME:
            return getIPInterfacesFrame();
        case XIVLayout.HOSTS_MAPPINGS_FRAME:
            return getXVolumesByHostsFrame();
        case XIVLayout.VOLS_BY_POOLS_CONS_FRAME:
            return getVolumesByPoolsConsFrame();
        case XIVLayout.VOLS_AND_SNAPS_CONS_FRAME:
            return getVolumeAndSnapshotsConsFrame();
        case XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME:
            return getXHostRateLimitGroupsFrame();
        case XIVLayout.ERROR_MESSAGES_FRAME:
            return getXErrorMessagesFrame();
        case XIVLayout.ALL_EVENTS_FRAME:
            return getCurrentAllEventsFrame();

        case XIVLayout.STORAGE_POOLS_CONS_FRAME:
            return getPoolsConsFrame();
        case XIVLayout.USERS_CONS_FRAME:
            return getUsersConsFrame();
        case XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME:
            return getHostsAndClustersConsFrame();
        case XIVLayout.CG_CONS_FRAME:
            return getConsistencyGroupsConsFrame();
        case XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME:
            return getHostsConnectivityConsFrame();
        case XIVLayout.VOLS_BY_HOSTS_CONS_FRAME:
            return getVolByHostConsFrame();
        case XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME:
            return getIPInterfaceConsFrame();
        case XIVLayout.QOS_PERFORMANCE_CLASS_CONS_FRAME:
            return getPerfClassConsFrame();
        case XIVLayout.MIRRORING_CONS_FRAME:
            return getMirroringConsFrame();
        case XIVLayout.DATA_MIGRATION_CONS_FRAME:
            return getDataMigrationConsFrame();

        // The list view resolves by id, but the server and user systems-manage frames built
        // further down have no case and never come out of this lookup.
        case XIVLayout.MACHINES_LIST_FRAME:
            return getSystemsByGroupsXFrame();
        // The tiles frame was already built and added by initialize, so this case never creates
        // it.
        case XIVLayout.MACHINES_TILES_FRAME:
            return getSystemsTilesFrame();
        case XIVLayout.OLVM_CONS_FRAME:
            return getOLVMConsFrame();

        case XIVLayout.PUSH_NOTIFICATION_PREFERENCES_CONS_FRAME:
            return getPushPrefsConsFrame();

        case XIVLayout.DOMAINS_CONS_FRAME:
            return getDomainsConsFrame();

        case XIVLayout.XCG_CONS_FRAME:
            return getXCGConsFrame();

        // The search frame uses the literal 54 both here and in getSearchXFrame, so the two must
        // change together.
        case 54:
            return getSearchXFrame();
        case XIVLayout.HW_CONS_FRAME:
            return getHardwareViewConsFrame();

        // Unknown ids, including -1, give null, which setCurrentFrameVisible treats as nothing to
        // hide or nothing to show.
        default:
            return null;
        }
    }

    /**
     * True when the recorded id is one of the six volume, pool, consistency, mirroring or
     * migration modules; -1 gives false.
     */
    public boolean visibleVolumeFrame()
    {
        return visibleVolumeFrame(getCurrentFrameVisible());
    }

    private boolean visibleVolumeFrame(int frameToVisible)
    {
        return (frameToVisible == XIVLayout.VOLUMES_FRAME ||
                frameToVisible == XIVLayout.VOLUMES_BY_POOLS_FRAME ||
                frameToVisible == XIVLayout.CONSISTENCY_FRAME ||
                frameToVisible == XIVLayout.POOLS_FRAME ||
                frameToVisible == XIVLayout.MIRROR_FRAME ||
                frameToVisible == XIVLayout.DATA_MIGRATION_FRAME);
    }

    /**
     * True when the recorded id is one of the three user modules; -1 gives false.
     */
    public boolean visibleUserFrame()
    {
        return visibleUserFrame(getCurrentFrameVisible());
    }

    private boolean visibleUserFrame(int frameToVisible)
    {
        return (frameToVisible == XIVLayout.USERS_FRAME ||
        		frameToVisible == XIVLayout.USERS_GROUPS_FRAME ||
                frameToVisible == XIVLayout.ACCESS_CONTROL_FRAME);
    }

    /**
     * True when the recorded id is one of the three host modules; -1 gives false.
     */
    public boolean visibleHostFrame()
    {
        return visibleHostFrame(getCurrentFrameVisible());
    }

    private boolean visibleHostFrame(int frameToVisible)
    {
        return (frameToVisible == XIVLayout.HOSTS_FRAME ||
                frameToVisible == XIVLayout.HOSTS_CONN_FRAME ||
                frameToVisible == XIVLayout.HOSTS_MAPPINGS_FRAME);
    }

    /**
     * Switches without restoring saved frame data.
     */
    public void setCurrentFrameVisible(int frameToVisible)
    {
        setCurrentFrameVisible(frameToVisible, false, false);
    }

    /**
     * True only while setCurrentFrameVisible runs; its finally block clears the flag even when the
     * switch throws, so one failed switch does not block later ones.
     */
    boolean refreshingFrame = false;

    public boolean isRefreshingFrame()
    {
        return refreshingFrame;
    }

    public void setCurrentFrameVisible(int frameToVisible, boolean mainModuleClicked, boolean restoreFrameData)
    {
        // A call arriving while a switch is running returns at once when it asks for the id
        // already recorded, which by then is the new id; a call for a different id goes ahead and
        // clears the flag when it ends.
        if (refreshingFrame && (frameToVisible == frameVisible))
            return;

        refreshingFrame = true;
        try
        {
            log.debug("Going to set new frame - " + frameToVisible);
            // When leaving frame 0, reset the target drawing.
            if (frameVisible == 0 && TargetFrameP10.getTargetDrawing() != null)
                TargetFrameP10.getTargetDrawing().resetTarget();

            // The old id is saved before frameVisible is overwritten, so its frame can still be
            // found and hidden after the portal has been updated.
            int fromFrameId = frameVisible;
            // Recorded before the restore and portal calls, so anything they read through
            // getCurrentFrameVisible sees the new id. If a later step throws, the new id stays
            // recorded even if the frames were not toggled.
            frameVisible = frameToVisible;

            try
            {
                // A restore failure is logged and does not stop the switch.
                if (restoreFrameData)
                {
                    XIVState.restoreFrameData();
                }
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }

            // Runs on every switch, including a switch to -1 where no frame will be shown.
            XIVPortal.getInstance().hideShowPanelsBasedOnModule();

            // Update the XIVPortal panel that a new module was chosen.
            PortalPanel portalPanel = XIVPortal.getPortalPanel();
            if (portalPanel != null)
                portalPanel.repaint();

            // Resolving the ids can build frames lazily; a frame built here is added and maximized
            // by its getter before it is shown below.
            XIVInternalFrame fromFrame = getFrameByID(fromFrameId);
            XIVInternalFrame toFrame = getFrameByID(frameVisible);

            // When both ids resolve to the same object, the hide is skipped so the frame is not
            // hidden and then shown again in the same switch.
            if (fromFrame != null && (fromFrame != toFrame))
                ((JComponent) fromFrame).setVisible(false);

            // The cast holds because every frame getFrameByID returns is a JInternalFrame, as
            // their getters pass them to setMaximum.
            if (toFrame != null)
                ((JComponent) toFrame).setVisible(true);
        }
        catch (Exception e)
        {
            log.error("Could not set current frame visible ", e);
        }
        finally
        {
            refreshingFrame = false;
        }
    }

    /**
     * Forces the current module to be hidden and shown again. Switching to -1 hides its frame,
     * because the new id resolves to null; switching back then finds nothing to hide under -1 and
     * shows it. The toolbar is cycled the same way, each toolbar call just before its matching
     * frame call. When the current id is already -1, both switches do nothing to the frames. The
     * synchronized modifier only orders calls to this method against each other.
     */
    public synchronized void refreshCurrentFrame()
    {
        log.debug("1. SetCurrentFrameVisible " + getCurrentFrameVisible());
        int currentFrame = getCurrentFrameVisible();
        XIVToolBarActions.setCurrentToolbarVisible(-1);
        setCurrentFrameVisible(-1);
        XIVToolBarActions.setCurrentToolbarVisible(currentFrame);
        log.debug("2. SetCurrentFrameVisible " + currentFrame);
        setCurrentFrameVisible(currentFrame);
    }

    /**
     * A frame that is not a table frame fails the cast with ClassCastException, and a null current
     * frame fails on the call; both are caught and logged as not supporting print.
     */
    public void print()
    {
        try
        {
            ((XIVInternalFrameWithTable) getCurrentFrame()).printTable();
        }
        catch (Exception e)
        {
            log.warn("Module " + getCurrentFrameVisible() + " does not support print.");
        }
    }

    /**
     * An open server dialog takes priority over the current frame. Otherwise only a table frame
     * gets select-all, and only while no modal dialog is open and the layers are not darkened;
     * frames of other kinds are left alone without a warning.
     */
    public void selectAll()
    {
        try
        {
            XIVInternalFrame currentFrame = getCurrentFrame();

            if (XIVPortal.isServerDialogOpened())
            {
                XIVPortal.getInstance().getCurrentOpenedServerDialog().selectAllRows();
            }
            else if (currentFrame instanceof XIVInternalFrameWithTable && !XIVPortal.isModelDialogOpened() && !LayersManager.getInstance().isDarkened())
            {
                ((XIVInternalFrameWithTable) currentFrame).selectAll();
            }
        }
        catch (Exception e)
        {
            log.warn("Module " + getCurrentFrameVisible() + " does not support select-all command.");
        }
    }

    /**
     * Table frames are tried before tree frames; a frame of neither kind, or no frame at all, logs
     * a warning rather than throwing.
     */
    public void deleteSelectedItem()
    {
        try
        {
            if (getCurrentFrame() instanceof XIVInternalFrameWithTable)
                ((XIVInternalFrameWithTable) getCurrentFrame()).deleteObject();
            else if (getCurrentFrame() instanceof XIVInternalFrameWithTree)
                ((XIVInternalFrameWithTree) getCurrentFrame()).deleteNode();
            else
                log.warn("Module " + getCurrentFrameVisible() + " does not support deleting items.");
        }
        catch (Exception e)
        {
            log.warn("Module " + getCurrentFrameVisible() + " does not support deleting items.");
        }
    }

    /**
     * Same cast-and-catch handling as print: frames without table support, or no frame, end in a
     * logged warning.
     */
    public void showTableProperties()
    {
        try
        {
            ((XIVInternalFrameWithTable) getCurrentFrame()).showProperties();
        }
        catch (Exception e)
        {
            log.warn("Module " + getCurrentFrameVisible() + " does not support properties.");
        }
    }

	@Override
	public void callBackAfterTimeout(int timePassed)
	{
	}

    // for Customer Preferences
    public RulesConfigurationDialog getDialogRulesConfiguration()
    {
        // Unlike the other dialog getters, builds a new dialog for the currently selected system
        // on every call and overwrites the field with it.
        jDialogRulesConfiguration = new RulesConfigurationDialog(XIVState.getSelectedSystem());
        return jDialogRulesConfiguration;
    }

    // for Support Center
    public SupportCenterDialog getDialogSupportCenter()
    {
        // Built once and reused on every later call; it takes no system argument.
        if (jDialogSupportCenter == null)
        {
            jDialogSupportCenter = new SupportCenterDialog();
        }
        return jDialogSupportCenter;
    }

    // The notification dialogs are built once, for the selected system, and then reused.
    public Rules getDialogRules()
    {
        if (jDialogRules == null)
        {
            jDialogRules = new Rules(XIVState.getSelectedSystem());
        }
        return jDialogRules;
    }

    public Gateways getDialogGateways()
    {
        if (jDialogGateways == null)
        {
            jDialogGateways = new Gateways(XIVState.getSelectedSystem());
        }
        return jDialogGateways;
    }

    public Destinations getDialogDestinations()
    {
        if (jDialogDestinations == null)
        {
            jDialogDestinations = new Destinations(XIVState.getSelectedSystem());
        }
        return jDialogDestinations;
    }

    /**
     * tableHeight moves one for one with the window height: it equals origTableHeight when
     * winCurrentHeight is 736 and grows or shrinks by the difference otherwise. As a side effect
     * the fitted row count is stored in XIVMachineLayout.tableNoRows. rowHeight must be non-zero,
     * or the division throws ArithmeticException.
     */
    public int getTableAdjustableHeight(int rowHeight)
    {
        log.debug("XIVLayout.origTableHeight=" + XIVMachineLayout.origTableHeight + ", XIVLayout.winCurrentHeight=" + XIVPreloadImages.winCurrentHeight + ", XIVLayout.winMinBestHeight=" + 736);
        log.debug("rowHeight=" + rowHeight + ", XIVLayout.origPanelThickness=" + 10 + ", XIVLayout.winMinBestHeight=" + 736);
        int tableHeight = XIVMachineLayout.origTableHeight + (XIVPreloadImages.winCurrentHeight - 736);
        // Example: with tableHeight 200 and rowHeight 21, integer division gives (200 - 21) / 21 =
        // 8, plus 1 gives 9 rows.
        XIVMachineLayout.tableNoRows = ((tableHeight - 21) / rowHeight) + 1;
        // Continuing the example: 200 - (22 + 21 * 8) = 10 pixels left over. While tableHeight -
        // 21 is non-negative, the result equals the remainder of (tableHeight - 21) divided by
        // rowHeight, minus one, so it lies between -1 and rowHeight - 2.
        int adjustableValue = tableHeight - (22 + rowHeight * (XIVMachineLayout.tableNoRows - 1));
        log.debug("tableHeight=" + tableHeight + ", tableNoRows=" + XIVMachineLayout.tableNoRows + ", adjustableValue=" + adjustableValue);
        return adjustableValue;
    }

    /**
     * Uses a fixed row height of 21 and a base thickness of 10, so in the example above the
     * buttons panel becomes 20 thick. Only frames that already exist are told to resize; the null
     * checks keep this from creating the statistics or LUN mapping frames.
     */
    public void adjustTablesHeight()
    {
        XIVMachineLayout.buttonsPanelThickness = 10 + getTableAdjustableHeight(21);
        log.debug("After: XIVLayout.buttonsPanelThickness=" + XIVMachineLayout.buttonsPanelThickness);
        
        if (jInternalStatistics != null)
        	jInternalStatistics.adjustTableHeight();

        if (jInternalXMappingLUNsFrame != null)
        	jInternalXMappingLUNsFrame.adjustTableHeight();
    }

    // Adds a frame of the older versions the way the getters below add theirs: transparent,
    // without a title bar, maximized.
    private void addFrame(JInternalFrame oneFrame)
    {
        oneFrame.setOpaque(false);
        ((javax.swing.plaf.basic.BasicInternalFrameUI) oneFrame.getUI()).setNorthPane(null);
        // Removing the north pane just above takes away the title bar, so the frame shows no title
        // or window buttons of its own.
        add(oneFrame, null);
        setMaximum(oneFrame);
    }

    /**
     * Returns the same frame on every call once built; callers show and hide it themselves.
     */
    public SnapshotsFrame getVolumesFrame()
    {
        if (jInternalVolumes == null)
        {
            jInternalVolumes = new SnapshotsFrame();
            addFrame(jInternalVolumes);
        }
        return jInternalVolumes;
    }

    /**
     * Built, added and maximized on the first call, then reused.
     */
    public SnapshotsTreeFrame getSnapshotsTreeFrame()
    {
        if (jInternalSnapshotsTree == null)
        {
            jInternalSnapshotsTree = new SnapshotsTreeFrame();
            addFrame(jInternalSnapshotsTree);
        }
        return jInternalSnapshotsTree;
    }

    /**
     * Built, added and maximized on the first call, then reused.
     */
    public HostsFrame getHostsFrame()
    {
        if (jInternalHosts == null)
        {
            jInternalHosts = new HostsFrame();
            addFrame(jInternalHosts);
        }
        return jInternalHosts;
    }

    /**
     * Built, added and maximized on the first call, then reused.
     */
    public UsersFrame getUsersFrame()
    {
        if (jInternalUsers == null)
        {
            jInternalUsers = new UsersFrame();
            addFrame(jInternalUsers);
        }
        return jInternalUsers;
    }

    public QosPerfClassFrame getQosPerfClassFrame()
    {
        if (jInternalQosPerfClass == null)
        {
            jInternalQosPerfClass = new QosPerfClassFrame();
            addFrame(jInternalQosPerfClass);
        }
        return jInternalQosPerfClass;
    }

    // Showing the frame again is what reloads its view.
    public void setQosPerfClassFrameVisible(boolean visible)
    {
        getQosPerfClassFrame().setVisible(visible);
    }

    /**
     * Built, added and maximized on the first call, then reused.
     */
    public EventsFrame getEventsFrame()
    {
        if (jInternalEvents == null)
        {
            jInternalEvents = new EventsFrame();
            addFrame(jInternalEvents);
        }
        return jInternalEvents;
    }

    /**
     * Built, added and maximized on the first call, then reused.
     */
    public LUNsMapsFrame getLUNsMapsFrame()
    {
        if (jInternalLUNsMaps == null)
        {
            jInternalLUNsMaps = new LUNsMapsFrame();
            addFrame(jInternalLUNsMaps);
        }
        return jInternalLUNsMaps;
    }

    /**
     * Built, added and maximized on the first call, then reused.
     */
    public MappingLUNsFrame getMapLUNsFrame()
    {
        if (jInternalMapLUNs == null)
        {
            jInternalMapLUNs = new MappingLUNsFrame();
            addFrame(jInternalMapLUNs);
        }
        return jInternalMapLUNs;
    }

    /**
     * A PropertyVetoException from a listener is logged and the frame keeps its current size;
     * nothing is rethrown, so the frame stays on the desktop either way.
     */
    private void setMaximum(JInternalFrame oneFrame)
    {
        try
        {
            oneFrame.setMaximum(true);
        }
        catch (PropertyVetoException e)
        {
            log.error("Error while initializing (set to maximum) desktop elements: " + e.getMessage());
        }
    }

    /**
     * Pattern shared by the module getters below: the first call builds the frame, stamps the id
     * that getFrameByID uses for it, makes it transparent, removes its title bar, adds it to the
     * desktop and maximizes it; later calls return the same object. The title-bar step casts the
     * UI to BasicInternalFrameUI, so the look and feel must supply a UI of that type or a
     * subclass.
     */
    public ErrorsXFrame getXErrorMessagesFrame()
    {

        if (jInternalXErrors == null)
        {
            jInternalXErrors = new ErrorsXFrame("Frame| Error messages");
            jInternalXErrors.setFrameId(XIVLayout.ERROR_MESSAGES_FRAME);
            jInternalXErrors.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXErrors.getUI()).setNorthPane(null);
            add(jInternalXErrors, null);
            setMaximum(jInternalXErrors);
        }
        return jInternalXErrors;
    }

    //***************************************************************//
    //*           Consolidation Module Starts here ..
    //***************************************************************//


    public ConsolidatedVolumesByPoolsFrame getVolumesByPoolsConsFrame()
    {
        // Reached through VOLS_BY_POOLS_CONS_FRAME in getFrameByID; built on the first request and
        // reused afterwards.
        if (jConsVolumesByPoolsFrame == null)
        {
            jConsVolumesByPoolsFrame = new ConsolidatedVolumesByPoolsFrame("Frame| Consolidated volumes by pools");
            jConsVolumesByPoolsFrame.setFrameId(XIVLayout.VOLS_BY_POOLS_CONS_FRAME);
            jConsVolumesByPoolsFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsVolumesByPoolsFrame.getUI()).setNorthPane(null);
            add(jConsVolumesByPoolsFrame, null);
            setMaximum(jConsVolumesByPoolsFrame);
        }
        return jConsVolumesByPoolsFrame;
    }

    /**
     * Reached through VOLS_AND_SNAPS_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedVolumesAndSnapshotsFrame getVolumeAndSnapshotsConsFrame()
    {
        if (jConsVolumeAndSnapshotsFrame == null)
        {
            jConsVolumeAndSnapshotsFrame = new ConsolidatedVolumesAndSnapshotsFrame("Frame| Consolidated Volumes and snapshots");
            jConsVolumeAndSnapshotsFrame.setFrameId(XIVLayout.VOLS_AND_SNAPS_CONS_FRAME);
            jConsVolumeAndSnapshotsFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsVolumeAndSnapshotsFrame.getUI()).setNorthPane(null);
            add(jConsVolumeAndSnapshotsFrame, null);
            setMaximum(jConsVolumeAndSnapshotsFrame);
        }
        return jConsVolumeAndSnapshotsFrame;
    }


    /**
     * Reached through CG_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedConsistencyGroupFrame getConsistencyGroupsConsFrame()
    {
        if (jConsCGFrame == null)
        {
            jConsCGFrame = new ConsolidatedConsistencyGroupFrame("Frame| Consolidated consistency groups");
            jConsCGFrame.setFrameId(XIVLayout.CG_CONS_FRAME);
            jConsCGFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsCGFrame.getUI()).setNorthPane(null);
            add(jConsCGFrame, null);
            setMaximum(jConsCGFrame);
        }
        return jConsCGFrame;
    }

    /**
     * Reached through XCG_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedXCGFrame getXCGConsFrame()
    {
        if (jConsXCGFrame == null)
        {
            jConsXCGFrame = new ConsolidatedXCGFrame("Frame| XCG");
            jConsXCGFrame.setFrameId(XIVLayout.XCG_CONS_FRAME);
            jConsXCGFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsXCGFrame.getUI()).setNorthPane(null);
            add(jConsXCGFrame, null);
            setMaximum(jConsXCGFrame);
        }
        return jConsXCGFrame;
    }

    /**
     * Reached through VOLS_BY_HOSTS_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedVolsByHostsFrame getVolByHostConsFrame()
    {
        if (jConsVolByHostFrame == null)
        {
            jConsVolByHostFrame = new ConsolidatedVolsByHostsFrame("Frame| Consolidated volumes by hosts");
            jConsVolByHostFrame.setFrameId(XIVLayout.VOLS_BY_HOSTS_CONS_FRAME);
            jConsVolByHostFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsVolByHostFrame.getUI()).setNorthPane(null);
            add(jConsVolByHostFrame, null);
            setMaximum(jConsVolByHostFrame);
        }
        return jConsVolByHostFrame;
    }

    /**
     * Reached through STORAGE_POOLS_CONS_FRAME rather than a constant named after the getter.
     */
    public ConsolidatedPoolsFrame getPoolsConsFrame()
    {
        if (jConsPoolsFrame == null)
        {
            jConsPoolsFrame = new ConsolidatedPoolsFrame("Frame| Consolidated pools");
            jConsPoolsFrame.setFrameId(XIVLayout.STORAGE_POOLS_CONS_FRAME);
            jConsPoolsFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsPoolsFrame.getUI()).setNorthPane(null);
            add(jConsPoolsFrame, null);
            setMaximum(jConsPoolsFrame);
        }
        return jConsPoolsFrame;
    }

    /**
     * Reached through PUSH_NOTIFICATION_PREFERENCES_CONS_FRAME; built on the first request and
     * reused afterwards.
     */
    public ConsolidatedPushNotificaitonsFrame getPushPrefsConsFrame()
    {
        if (jConsPushNotificationPrefsFrame == null)
        {
            jConsPushNotificationPrefsFrame = new ConsolidatedPushNotificaitonsFrame("Frame| Consolidate push notification preference");
            jConsPushNotificationPrefsFrame.setFrameId(XIVLayout.PUSH_NOTIFICATION_PREFERENCES_CONS_FRAME);
            jConsPushNotificationPrefsFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsPushNotificationPrefsFrame.getUI()).setNorthPane(null);
            add(jConsPushNotificationPrefsFrame, null);
            setMaximum(jConsPushNotificationPrefsFrame);
        }
        return jConsPushNotificationPrefsFrame;
    }

    /**
     * Reached through USERS_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedUsersFrame getUsersConsFrame()
    {
        if (jConsUsersFrame == null)
        {
            jConsUsersFrame = new ConsolidatedUsersFrame("Frame| Consolidated users");
            jConsUsersFrame.setFrameId(XIVLayout.USERS_CONS_FRAME);
            jConsUsersFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsUsersFrame.getUI()).setNorthPane(null);
            add(jConsUsersFrame, null);
            setMaximum(jConsUsersFrame);
        }
        return jConsUsersFrame;
    }


    /**
     * Reached through HOSTS_AND_CLUSTERS_CONS_FRAME; built on the first request and reused
     * afterwards.
     */
    public ConsolidatedHostsAndClustersFrame getHostsAndClustersConsFrame()
    {
        if (jConsHostsAndClustersFrame == null)
        {
            jConsHostsAndClustersFrame = new ConsolidatedHostsAndClustersFrame("Frame| Consolidated hosts and clusters");
            jConsHostsAndClustersFrame.setFrameId(XIVLayout.HOSTS_AND_CLUSTERS_CONS_FRAME);
            jConsHostsAndClustersFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsHostsAndClustersFrame.getUI()).setNorthPane(null);
            add(jConsHostsAndClustersFrame, null);
            setMaximum(jConsHostsAndClustersFrame);
        }
        return jConsHostsAndClustersFrame;
    }

    /**
     * Reached through HOSTS_CONNECTIVITY_CONS_FRAME; built on the first request and reused
     * afterwards.
     */
    public ConsolidatedHostsConnectivityFrame getHostsConnectivityConsFrame()
    {
        if (jConsHostsConnectivityFrame == null)
        {
            jConsHostsConnectivityFrame = new ConsolidatedHostsConnectivityFrame("Frame| Consolidated hosts Connectivity");
            jConsHostsConnectivityFrame.setFrameId(XIVLayout.HOSTS_CONNECTIVITY_CONS_FRAME);
            jConsHostsConnectivityFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsHostsConnectivityFrame.getUI()).setNorthPane(null);
            add(jConsHostsConnectivityFrame, null);
            setMaximum(jConsHostsConnectivityFrame);
        }
        return jConsHostsConnectivityFrame;
    }


    /**
     * Stamped and looked up with ISCSI_CONNECTIVITY_CONS_FRAME, not with a constant named after
     * the getter.
     */
    public ConsolidatedIPInterfaceFrame getIPInterfaceConsFrame()
    {
        if (jConsIPInterfaceFrame == null)
        {
            jConsIPInterfaceFrame = new ConsolidatedIPInterfaceFrame("Frame| Consolidated ip interface");
            jConsIPInterfaceFrame.setFrameId(XIVLayout.ISCSI_CONNECTIVITY_CONS_FRAME);
            jConsIPInterfaceFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsIPInterfaceFrame.getUI()).setNorthPane(null);
            add(jConsIPInterfaceFrame, null);
            setMaximum(jConsIPInterfaceFrame);
        }
        return jConsIPInterfaceFrame;
    }


    /**
     * Reached through QOS_PERFORMANCE_CLASS_CONS_FRAME; built on the first request and reused
     * afterwards.
     */
    public ConsolidatedPerfClassFrame getPerfClassConsFrame()
    {
        if (jConsPerfClassFrame == null)
        {
            jConsPerfClassFrame = new ConsolidatedPerfClassFrame("Frame| Consolidated performance class");
            jConsPerfClassFrame.setFrameId(XIVLayout.QOS_PERFORMANCE_CLASS_CONS_FRAME);
            jConsPerfClassFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsPerfClassFrame.getUI()).setNorthPane(null);
            add(jConsPerfClassFrame, null);
            setMaximum(jConsPerfClassFrame);
        }
        return jConsPerfClassFrame;
    }


    /**
     * Reached through MIRRORING_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedMirroringFrame getMirroringConsFrame()
    {
        if (jConsMirroringFrame == null)
        {
            jConsMirroringFrame = new ConsolidatedMirroringFrame("Frame| Consolidated Mirroring");
            jConsMirroringFrame.setFrameId(XIVLayout.MIRRORING_CONS_FRAME);
            jConsMirroringFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsMirroringFrame.getUI()).setNorthPane(null);
            add(jConsMirroringFrame, null);
            setMaximum(jConsMirroringFrame);
        }
        return jConsMirroringFrame;
    }

    /**
     * Reached through DATA_MIGRATION_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedMigrationFrame getDataMigrationConsFrame()
    {
        if (jConsDataMigrationFrame == null)
        {
            jConsDataMigrationFrame = new ConsolidatedMigrationFrame("Frame| Consolidated data migration");
            jConsDataMigrationFrame.setFrameId(XIVLayout.DATA_MIGRATION_CONS_FRAME);
            jConsDataMigrationFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsDataMigrationFrame.getUI()).setNorthPane(null);
            add(jConsDataMigrationFrame, null);
            setMaximum(jConsDataMigrationFrame);
        }
        return jConsDataMigrationFrame;
    }

    /**
     * Reached through OLVM_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedOLVMFrame getOLVMConsFrame()
    {
        if (jConsOLVMFrame == null)
        {
            jConsOLVMFrame = new ConsolidatedOLVMFrame("Frame| Consolidated OLVM");
            jConsOLVMFrame.setFrameId(XIVLayout.OLVM_CONS_FRAME);
            jConsOLVMFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsOLVMFrame.getUI()).setNorthPane(null);
            add(jConsOLVMFrame, null);
            setMaximum(jConsOLVMFrame);
        }
        return jConsOLVMFrame;
    }

    /**
     * Reached through DOMAINS_CONS_FRAME; built on the first request and reused afterwards.
     */
    public ConsolidatedDomainsFrame getDomainsConsFrame()
    {
        if (jConsDomainFrame == null)
        {
            jConsDomainFrame = new ConsolidatedDomainsFrame("Frame| Consolidated Doamins");
            jConsDomainFrame.setFrameId(XIVLayout.DOMAINS_CONS_FRAME);
            jConsDomainFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jConsDomainFrame.getUI()).setNorthPane(null);
            add(jConsDomainFrame, null);
            setMaximum(jConsDomainFrame);
        }
        return jConsDomainFrame;
    }

    //***************************************************************//
    //*         End of: Consolidation Module  ..
    //***************************************************************//

    //***************************************************************//
    //*          Systems Manage  ..
    //***************************************************************//

    public ServerSystemsManageXFrame getServerSystemsManageFrame()
    {
        // Built on the first call but neither given a frame id nor added to this desktop, so
        // getFrameByID and setCurrentFrameVisible never reach it; the caller decides where it is
        // shown.
        if (serverSystemsXFrame == null)
        {
            serverSystemsXFrame = new ServerSystemsManageXFrame("Frame| Server Systems");
        }
        return serverSystemsXFrame;
    }

    public UserVisibleSystemsManageXFrame getUserSystemsManageFrame()
    {
        if (userSystemsXFrame == null)
        {
            // Like the server systems frame: built once, with no frame id, and not added to this
            // desktop.
            userSystemsXFrame = new UserVisibleSystemsManageXFrame("Frame| User system manage");
        }
        return userSystemsXFrame;
    }

    /**
     * Unlike the other two systems-manage frames, this one gets an id, MACHINES_LIST_FRAME, and is
     * added and maximized, so frame switching can show it.
     */
    public ListSystemsManageXFrame getSystemsByGroupsXFrame()
    {
        if (systemsByGroupsXFrame == null)
        {
            systemsByGroupsXFrame = new ListSystemsManageXFrame("Frame| Frame with systems as lists");
            systemsByGroupsXFrame.setFrameId(XIVLayout.MACHINES_LIST_FRAME);
            systemsByGroupsXFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) systemsByGroupsXFrame.getUI()).setNorthPane(null);
            add(systemsByGroupsXFrame, null);
            setMaximum(systemsByGroupsXFrame);
        }
        return systemsByGroupsXFrame;
    }

    //***************************************************************//
    //*          End of Systems Manage  ..
    //***************************************************************//

    public SearchXFrame getSearchXFrame()
    {
        if (jSearchXFrame == null)
        {
            // Added and maximized like the module frames; the quick search's full results open it.
            jSearchXFrame = new SearchXFrame("Frame| Search");
            jSearchXFrame.setFrameId(54);
            jSearchXFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jSearchXFrame.getUI()).setNorthPane(null);
            add(jSearchXFrame, null);
            setMaximum(jSearchXFrame);
        }
        return jSearchXFrame;
    }

    /**
     * Gives its frame no id, unlike its siblings, yet getFrameByID still returns it for
     * ALL_EVENTS_FRAME through getCurrentAllEventsFrame.
     */
    public AllEventsXFrame getAllEventsXFrame()
    {
        if (jAllEventsXFrame == null)
        {
            jAllEventsXFrame = new AllEventsXFrame("Frame| All events frame");
            jAllEventsXFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jAllEventsXFrame.getUI()).setNorthPane(null);
            add(jAllEventsXFrame, null);
            setMaximum(jAllEventsXFrame);
        }
        return jAllEventsXFrame;
    }

    /**
     * Reached through USERS_GROUPS_FRAME; built on the first request and reused afterwards.
     */
    public UserGroupsXFrame getXUserGroupsFrame()
    {
        if (jInternalXUserGroups == null)
        {
            jInternalXUserGroups = new UserGroupsXFrame("Frame| User groups");
            jInternalXUserGroups.setFrameId(XIVLayout.USERS_GROUPS_FRAME);
            jInternalXUserGroups.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXUserGroups.getUI()).setNorthPane(null);
            add(jInternalXUserGroups, null);
            setMaximum(jInternalXUserGroups);
        }
        return jInternalXUserGroups;
    }

    /**
     * Reached through ACCESS_CONTROL_FRAME; built on the first request and reused afterwards.
     */
    public UsersACLXFrame getXUserACLFrame()
    {
        if (jInternalXACL == null)
        {
            jInternalXACL = new UsersACLXFrame("Frame| ACLX");
            jInternalXACL.setFrameId(XIVLayout.ACCESS_CONTROL_FRAME);
            jInternalXACL.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXACL.getUI()).setNorthPane(null);
            add(jInternalXACL, null);
            setMaximum(jInternalXACL);
        }
        return jInternalXACL;
    }

    /**
     * Reached through VOLUMES_FRAME, one of the ids visibleVolumeFrame counts.
     */
    public VolumesAndSnapshotsXFrame getXVolumesAndSnapshotsFrame()
    {
        if (jInternalXVolumesAndSnapshots == null)
        {
            jInternalXVolumesAndSnapshots = new VolumesAndSnapshotsXFrame("Frame| Volumes and snapshots");
            jInternalXVolumesAndSnapshots.setFrameId(XIVLayout.VOLUMES_FRAME);
            jInternalXVolumesAndSnapshots.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXVolumesAndSnapshots.getUI()).setNorthPane(null);
            add(jInternalXVolumesAndSnapshots, null);
            setMaximum(jInternalXVolumesAndSnapshots);
        }
        return jInternalXVolumesAndSnapshots;
    }

    /**
     * Reached through VOL_IN_TREE_FRAME; built on the first request and reused afterwards.
     */
    public SnapshotsTreeXFrame getXSnapshotsTreesFrame()
    {
        if (jInternalXSnapshotsTrees == null)
        {
            jInternalXSnapshotsTrees = new SnapshotsTreeXFrame("Frame| Get snapshot tree frame");
            jInternalXSnapshotsTrees.setFrameId(XIVLayout.VOL_IN_TREE_FRAME);
            jInternalXSnapshotsTrees.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXSnapshotsTrees.getUI()).setNorthPane(null);
            add(jInternalXSnapshotsTrees, null);
            setMaximum(jInternalXSnapshotsTrees);
        }
        return jInternalXSnapshotsTrees;
    }

    /**
     * Reached through CG_IN_TREE_FRAME; built on the first request and reused afterwards.
     */
    public SnapshotsGroupTreeXFrame getXSnapshotsGroupTreeFrame()
    {
        if (jInternalXSnapshotsGroupTree == null)
        {
            jInternalXSnapshotsGroupTree = new SnapshotsGroupTreeXFrame("Frame| Snapshot group tree");
            jInternalXSnapshotsGroupTree.setFrameId(XIVLayout.CG_IN_TREE_FRAME);
            jInternalXSnapshotsGroupTree.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXSnapshotsGroupTree.getUI()).setNorthPane(null);
            add(jInternalXSnapshotsGroupTree, null);
            setMaximum(jInternalXSnapshotsGroupTree);
        }
        return jInternalXSnapshotsGroupTree;
    }

    /**
     * Reached through VOLUMES_BY_POOLS_FRAME, one of the ids visibleVolumeFrame counts.
     */
    public VolumesByPoolsXFrame getXVolumesByPoolsFrame()
    {
        if (jInternalXVolumesByPools == null)
        {
            jInternalXVolumesByPools = new VolumesByPoolsXFrame("Frame| Volume by Pools");
            jInternalXVolumesByPools.setFrameId(XIVLayout.VOLUMES_BY_POOLS_FRAME);
            jInternalXVolumesByPools.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXVolumesByPools.getUI()).setNorthPane(null);
            add(jInternalXVolumesByPools, null);
            setMaximum(jInternalXVolumesByPools);
        }
        return jInternalXVolumesByPools;
    }

    /**
     * Alias that getFrameByID uses for EVENTS_FRAME; it returns the same lazily built frame as
     * getEventsXFrame.
     */
    public EventsXFrame getCurrentEventsFrame()
    {
        return getEventsXFrame();
    }

    /**
     * Alias that getFrameByID uses for ALL_EVENTS_FRAME; it returns the same lazily built frame as
     * getAllEventsXFrame.
     */
    public AllEventsXFrame getCurrentAllEventsFrame()
    {
        return getAllEventsXFrame();
    }

    /**
     * Reached through POOLS_FRAME, one of the ids visibleVolumeFrame counts.
     */
    public PoolsXFrame getXPoolsFrame()
    {
        if (jInternalXPools == null)
        {
            jInternalXPools = new PoolsXFrame("Frame| Pools");
            jInternalXPools.setFrameId(XIVLayout.POOLS_FRAME);
            jInternalXPools.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXPools.getUI()).setNorthPane(null);
            add(jInternalXPools, null);
            setMaximum(jInternalXPools);
        }
        return jInternalXPools;
    }

    /**
     * Reached through CONSISTENCY_FRAME, one of the ids visibleVolumeFrame counts.
     */
    public ConsistencyGroupsXFrame getXConsistencyGroupFrame()
    {
        if (jInternalXConsistencyGroup == null)
        {
            jInternalXConsistencyGroup = new ConsistencyGroupsXFrame("Frame| Consystency groups");
            jInternalXConsistencyGroup.setFrameId(XIVLayout.CONSISTENCY_FRAME);
            jInternalXConsistencyGroup.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXConsistencyGroup.getUI()).setNorthPane(null);
            add(jInternalXConsistencyGroup, null);
            setMaximum(jInternalXConsistencyGroup);
        }
        return jInternalXConsistencyGroup;
    }

    /**
     * Reached through MIRROR_FRAME, one of the ids visibleVolumeFrame counts.
     */
    public MirroringXFrame getXMirroringFrame()
    {
        if (jInternalXMirroringFrame == null)
        {
            jInternalXMirroringFrame = new MirroringXFrame("Frame| Mirroring");
            jInternalXMirroringFrame.setFrameId(XIVLayout.MIRROR_FRAME);
            jInternalXMirroringFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXMirroringFrame.getUI()).setNorthPane(null);
            add(jInternalXMirroringFrame, null);
            setMaximum(jInternalXMirroringFrame);
        }
        return jInternalXMirroringFrame;
    }

    /**
     * Reached through DATA_MIGRATION_FRAME, one of the ids visibleVolumeFrame counts.
     */
    public DataMigrationXFrame getXDataMigrationFrame()
    {
        if (jInternalXDataMigrationFrame == null)
        {
            jInternalXDataMigrationFrame = new DataMigrationXFrame("Frame| Data migration");
            jInternalXDataMigrationFrame.setFrameId(XIVLayout.DATA_MIGRATION_FRAME);
            jInternalXDataMigrationFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXDataMigrationFrame.getUI()).setNorthPane(null);
            add(jInternalXDataMigrationFrame, null);
            setMaximum(jInternalXDataMigrationFrame);
        }
        return jInternalXDataMigrationFrame;
    }

    /**
     * Stamped with HOSTS_FRAME, which visibleHostFrame counts as a host module.
     */
    public HostsAndClustersXFrame getXHostAndClustersFrame()
    {
        if (jInternalXHostsAndClusters == null)
        {
            jInternalXHostsAndClusters = new HostsAndClustersXFrame("Frame| Host and clusters");
            jInternalXHostsAndClusters.setFrameId(XIVLayout.HOSTS_FRAME);
            jInternalXHostsAndClusters.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXHostsAndClusters.getUI()).setNorthPane(null);
            add(jInternalXHostsAndClusters, null);
            setMaximum(jInternalXHostsAndClusters);
        }
        return jInternalXHostsAndClusters;
    }

    /**
     * Stamped with HOSTS_CONN_FRAME, which visibleHostFrame counts as a host module.
     */
    public HostsConnectivityXFrame getXHostConnectivityFrame()
    {
        if (jInternalXHostsConnectivity == null)
        {
            jInternalXHostsConnectivity = new HostsConnectivityXFrame("Frame| Host Connectivity");
            jInternalXHostsConnectivity.setFrameId(XIVLayout.HOSTS_CONN_FRAME);
            jInternalXHostsConnectivity.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXHostsConnectivity.getUI()).setNorthPane(null);
            add(jInternalXHostsConnectivity, null);
            setMaximum(jInternalXHostsConnectivity);
        }
        return jInternalXHostsConnectivity;
    }

    public MappingLUNsXFrame getXMappingLUNsFrame()
    {
        if (jInternalXMappingLUNsFrame == null)
        {
            // Mapping LUN take some time to load so show wait cursor.
            Component curFrame = (Component) getCurrentFrame();
            // The wait cursor goes on the frame now shown, or on the desktop itself when no frame
            // is shown, and is set back right after the constructor returns.
            if (curFrame == null)
                curFrame = this;
            curFrame.setCursor(XIVPreloadImages.WaitCursor);

            MappingLUNsXFrame newFrame = new MappingLUNsXFrame("Frame| Mapping luns frame");
            // Restore the cursor
            curFrame.setCursor(XIVPreloadImages.DefaultCursor);
            // If the field was filled while the constructor ran, that instance is kept and
            // newFrame is dropped without ever being added to the desktop.
            if (jInternalXMappingLUNsFrame != null) // Prevent race condition
                return jInternalXMappingLUNsFrame;

            jInternalXMappingLUNsFrame = newFrame;
            jInternalXMappingLUNsFrame.setFrameId(XIVLayout.MAP_LUNS_FRAME);
            jInternalXMappingLUNsFrame.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXMappingLUNsFrame.getUI()).setNorthPane(null);
            add(jInternalXMappingLUNsFrame, null);
            setMaximum(jInternalXMappingLUNsFrame);
        }
        return jInternalXMappingLUNsFrame;
    }

    /**
     * Stamped with HOSTS_MAPPINGS_FRAME, which visibleHostFrame counts as a host module.
     */
    public VolumesByHostsXFrame getXVolumesByHostsFrame()
    {
        if (jInternalXVolumesByHosts == null)
        {
            jInternalXVolumesByHosts = new VolumesByHostsXFrame("Frame| Volumes bu hosts");
            jInternalXVolumesByHosts.setFrameId(XIVLayout.HOSTS_MAPPINGS_FRAME);
            jInternalXVolumesByHosts.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXVolumesByHosts.getUI()).setNorthPane(null);
            add(jInternalXVolumesByHosts, null);
            setMaximum(jInternalXVolumesByHosts);
        }
        return jInternalXVolumesByHosts;
    }


    /**
     * Stamped and looked up with XHOST_RATE_LIMIT_GROUPS_FRAME; built on the first request and
     * reused afterwards.
     */
    public PerformanceClassXFrame getXHostRateLimitGroupsFrame()
    {
        if (jInternaleXHRLGroups == null)
        {
            jInternaleXHRLGroups = new PerformanceClassXFrame("Frame| Performance Class");
            jInternaleXHRLGroups.setFrameId(XIVLayout.XHOST_RATE_LIMIT_GROUPS_FRAME);
            jInternaleXHRLGroups.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternaleXHRLGroups.getUI()).setNorthPane(null);
            add(jInternaleXHRLGroups, null);
            setMaximum(jInternaleXHRLGroups);
        }
        return jInternaleXHRLGroups;
    }

    /**
     * Reached through IP_INTERFACE_FRAME; built on the first request and reused afterwards.
     */
    public IPInterfaceXFrame getIPInterfacesFrame()
    {
        if (jInternalIPInterfaces == null)
        {
            jInternalIPInterfaces = new IPInterfaceXFrame("Frame| IP Interface");
            jInternalIPInterfaces.setFrameId(XIVLayout.IP_INTERFACE_FRAME);
            jInternalIPInterfaces.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalIPInterfaces.getUI()).setNorthPane(null);
            add(jInternalIPInterfaces, null);
            setMaximum(jInternalIPInterfaces);
        }
        return jInternalIPInterfaces;
    }

    /**
     * The frame returned for EVENTS_FRAME, reached through getCurrentEventsFrame.
     */
    public EventsXFrame getEventsXFrame()
    {
        if (jInternalXEvents == null)
        {
            jInternalXEvents = new EventsXFrame("Frame| All events x frame");
            jInternalXEvents.setFrameId(XIVLayout.EVENTS_FRAME);
            jInternalXEvents.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalXEvents.getUI()).setNorthPane(null);
            add(jInternalXEvents, null);
            setMaximum(jInternalXEvents);
        }
        return jInternalXEvents;
    }

    /**
     * Reached through STATISTICS_FRAME; once built, adjustTablesHeight also resizes its table.
     */
    public StatisticsFrame getStatisticsFrame()
    {
        if (jInternalStatistics == null)
        {
            jInternalStatistics = new StatisticsFrame("Frame| Statistics");
            jInternalStatistics.setFrameId(XIVLayout.STATISTICS_FRAME);
            jInternalStatistics.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalStatistics.getUI()).setNorthPane(null);
            add(jInternalStatistics, null);
            setMaximum(jInternalStatistics);
        }
        return jInternalStatistics;
    }

    /**
     * Its static target drawing is reset by setCurrentFrameVisible when leaving id 0, not when
     * leaving TARGETS_FRAME.
     */
    public TargetFrameP10 getTargetFrameP10()
    {
        if (jInternalTargetP10 == null)
        {
            jInternalTargetP10 = new TargetFrameP10("Frame| Target P10");
            jInternalTargetP10.setFrameId(XIVLayout.TARGETS_FRAME);
            jInternalTargetP10.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalTargetP10.getUI()).setNorthPane(null);
            add(jInternalTargetP10, null);
            setMaximum(jInternalTargetP10);
        }
        return jInternalTargetP10;
    }

    /**
     * Reached through MACHINE_FRAME; built on the first request and reused afterwards.
     */
    public MachineFrame getMachineFrame()
    {
        if (jInternalMachine == null)
        {
            jInternalMachine = new MachineFrame("Frame| Machine");
            jInternalMachine.setFrameId(XIVLayout.MACHINE_FRAME);
            jInternalMachine.setOpaque(false);
            ((javax.swing.plaf.basic.BasicInternalFrameUI) jInternalMachine.getUI()).setNorthPane(null);
            add(jInternalMachine, null);
            setMaximum(jInternalMachine);
        }
        return jInternalMachine;
    }

    // Added to the desktop by initialize().
    public AllSystemsFrame getSystemsFrame()
    {
        if (jInternalSystems == null)
        {
            jInternalSystems = new AllSystemsFrame("Frame| All Systems Frame");
            // Id 0 is only what this frame reports about itself; a lookup by id 0 returns the
            // connectivity frame, never this one.
            jInternalSystems.setFrameId(0);
            jInternalSystems.setOpaque(false);
            ((BasicInternalFrameUI) jInternalSystems.getUI()).setNorthPane(null);
        }
        return jInternalSystems;
    }

    // Added to the desktop by initialize().
    public ConnectivityFrame getConnectivityFrame()
    {
        if (jInternalNewMirror == null)
        {
            jInternalNewMirror = new ConnectivityFrame("Frame| Connectivity");
            // Because getFrameByID(0) resolves to this frame, leaving it is the switch that resets
            // the target drawing in setCurrentFrameVisible.
            jInternalNewMirror.setFrameId(0);
            jInternalNewMirror.setOpaque(false);
            ((BasicInternalFrameUI) jInternalNewMirror.getUI()).setNorthPane(null);
        }
        return jInternalNewMirror;
    }


    // Added to the desktop by initialize().
    public TilesFrame getSystemsTilesFrame()
    {
        if (jTilesFrame == null)
        {
        	jTilesFrame = new TilesFrame("Frame| Tiles frame");
        	// Unlike the other two start-up frames it has its own id, so setCurrentFrameVisible
        	// can hide and show it.
        	jTilesFrame.setFrameId(XIVLayout.MACHINES_TILES_FRAME);
        	jTilesFrame.setOpaque(false);
            ((BasicInternalFrameUI) jTilesFrame.getUI()).setNorthPane(null);
        }
        return jTilesFrame;
    }

    /**
     * With no current frame, because the id is -1 or has no case, the answer is true; otherwise
     * the frame decides from the current frame parameter held in XIVState.
     */
    public boolean isCurrentlyInAllSystemsFrame()
    {
    	XIVInternalFrame currentFrame = getCurrentFrame();
    	if(currentFrame != null)
    		return currentFrame.isAnAllSystemsFrame(XIVState.getCurrentFrameParameter());
    	else
    		return true;
    }
	/**
	 * Reached through HW_CONS_FRAME; built, added and maximized on the first request and reused
	 * afterwards.
	 */
	public ConsolidatedHardwareViewFrame getHardwareViewConsFrame()
	{
		if (jConsHardwareViewFrame == null) {
			jConsHardwareViewFrame = new ConsolidatedHardwareViewFrame("Frame| Consolidated Hardware View");
			jConsHardwareViewFrame.setFrameId(XIVLayout.HW_CONS_FRAME);
			jConsHardwareViewFrame.setOpaque(false);
			((javax.swing.plaf.basic.BasicInternalFrameUI) jConsHardwareViewFrame.getUI()).setNorthPane(null);
			add(jConsHardwareViewFrame, null);
            setMaximum(jConsHardwareViewFrame);
		}
		return jConsHardwareViewFrame;
	}

}
