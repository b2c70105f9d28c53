package com.obtaren.mirror;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.StorageFunctions.ParameterGetter;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.FCPort.FCRole;
import com.obtaren.common.objects.FCRemotePort;
import com.obtaren.common.objects.TargetConnectivity;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.XIVSystemObjectsWithChangeIndex;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements
		ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

	private static final Color BUTTONS_LEGEND_COLOR = new Color(225, 225, 225, 255);
	private static final Color STATUS_COLOR_ERROR = new Color(255,133,133);
	private static final Color STATUS_COLOR_OK = new Color(225, 225, 225);

	private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);

	/**
	 * Read once at class load, so the preloaded images must exist before this class is first used.
	 */
	private static final int targetADRunWidth = XIVPreloadImages.targetADRun[0][0].getWidth(null);
	private static final int targetADBGLWidth = XIVPreloadImages.targetADBG[0].getWidth(null);
	private static final int targetADBGLHeight = XIVPreloadImages.targetADBG[0].getHeight(null);
	private int connectionsId = -1;
	private String targetProtocol;
	private boolean isNoneDetectedActive = false;
	private long noneDetectedMessageStarted = -1;
	private XIVComponentArea area;
	private boolean showAutoDetect = false;
	protected boolean isAnyAutoDetectConn = false;
	private boolean isAutoDetectWorkerInProgress = false;

	protected boolean showDetectInProgressText = false;

	private Graphics offGraphics;

	protected SystemState leftSystem;
	protected SystemState rightSystem;

	/**
	 * Keyed by system unique ID.
	 */
	private Map<String, XIVSystemObjectsWithChangeIndex> objTypeToObjectsCache = new HashMap<String, XIVSystemObjectsWithChangeIndex>();

	private static Set<ObjectsManager.ObjectType> cachedObjectsTypes = new HashSet<ObjectsManager.ObjectType>();

	/**
	 * Replaced by each finished detection, and re-added when no new detection is started.
	 */
	private Collection<XIVComponentArea> lastAutoDetectAreaResults = new LinkedList<XIVComponentArea>();

	private Set<String> existingConnectionsSet = new HashSet<String>();

	protected boolean isExitWarningNeeded = false;

	/**
	 * Draws panel for auto detection.
	 * @param mouseOver 	state of mouse interaction
	 * @param panelIcon 	name of icon
	 */
	private void drawAutoDetectionPanel(boolean mouseOver, String panelIcon) {
		// Don't draw auto detection panel if the target is not valid for it
		if ((!isAutoDetectIsValid()) || (!isAutoDetectionSupportedWithTarget()) || 
				(leftSystem.getMode() == 1) || UserCategories.isTechUser()) {
			return;
		}

		final int panelLeft = 43;

		int panelX = getTargetADRunX() - panelLeft;
		int panelY = getTargetADRunY() - 2;

		int additionalM = isAnyAutoDetectConn ? 15 : -15;

		// Panel width = 2 * targetADBGLWidth + panelM = targetADRunWidth + 86 + 2 * additionalM,
		// centred on the run icon. That leaves 58 px on each side when connections exist and 28 px
		// when none do.
		int panelM = panelLeft * 2 + targetADRunWidth - 2 * targetADBGLWidth + 2 * additionalM;

		// The hover pass draws only the highlighted icons and label, not the background.
		if (!mouseOver) {
			offGraphics.drawImage(XIVPreloadImages.targetADBG[0], panelX
					- additionalM, panelY, this);
			offGraphics.drawImage(XIVPreloadImages.targetADBG[1], panelX
					- additionalM + targetADBGLWidth, panelY, panelM, targetADBGLHeight, this);
			offGraphics.drawImage(XIVPreloadImages.targetADBG[2], panelX
					- additionalM + targetADBGLWidth + panelM, panelY, this);
		}

		if (isAnyAutoDetectConn) {
			isNoneDetectedActive = false;
			if (mouseOver == true) {
				offGraphics.setFont(XIVImages.legendTitleFont);
				offGraphics.setColor(BUTTONS_LEGEND_COLOR);

				String text = "";
				int textX = 0;

				if (panelIcon.equals("targetADRun")) {
					offGraphics
							.drawImage(
									XIVPreloadImages.targetADRun[1][1],
									getTargetADSmallLX() + 2, getTargetADSmallY(),
									this);
					text = Constants.AUTO_DETECT_SHORT;
					// Centres the label under a 24 px icon. For a 60 px wide text this gives x =
					// iconX - 18 + 5.
					textX = getTargetADSmallLX()
							- (offGraphics.getFontMetrics().stringWidth(text) - 24)
							/ 2 + 5;
				} else if (panelIcon.equals("targetADApprove")) {
					offGraphics.drawImage(XIVImages.targetADApprove[1],
							getTargetADRunX() + 4, getTargetADApproveY() - 1, this);

					text = Constants.APPROVE_BUTTON;
					// Centres the label on getTargetADRunX() + 20.
					textX = getTargetADRunX() + 20 - offGraphics.getFontMetrics().stringWidth(text) / 2;
				} else if (panelIcon.equals("targetADClear")) {

					offGraphics.drawImage(XIVImages.targetADClear[1],
							getTargetADSmallRX() + 2, getTargetADSmallY() + 3, this);

					text = Constants.CLEAR_BUTTON;
					textX = getTargetADSmallRX()
							- (offGraphics.getFontMetrics().stringWidth(text) - 24)
							/ 2 + 2;
				}

				TextStyle ts = new TextStyle(Color.BLACK, BUTTONS_LEGEND_COLOR,
						offGraphics.getFont(), new Point(0, -1));
				ViewUtils.drawStringByTextStyle(offGraphics, text, textX,
						(getTargetADRunY() + 45), ts, this);

			} else {
				offGraphics.drawImage(XIVPreloadImages.targetADRun[0][1],
						getTargetADSmallLX() + 2, getTargetADSmallY(), this);

				offGraphics.drawImage(XIVImages.targetADApprove[0],
						getTargetADRunX() + 4, getTargetADApproveY() - 1, this);

				offGraphics.drawImage(XIVImages.targetADClear[0],
						getTargetADSmallRX() + 2, getTargetADSmallY() + 3, this);

			}
		} else {
			offGraphics.drawImage(
					XIVPreloadImages.targetADRun[mouseOver ? 1 : 0][0],
					getTargetADRunX(), getTargetADRunY() - 5, this);

			// write label - detect...
			boolean shouldWriteText = ((mouseOver)
					&& (connectionsId >= 0) && (connectionsId < areas.size()))
					|| ((!mouseOver) && ((connectionsId < 0) || (connectionsId == areas
							.size())));

			// Stamps the start time once per result, and never while a worker is still running, so
			// "none detected" is timed from when detection finished.
			if (showAutoDetect && !isNoneDetectedActive && !isAutoDetectWorkerInProgress) {
				isNoneDetectedActive = true;
				noneDetectedMessageStarted = System.currentTimeMillis() / 1000;
			}

			// Priority order: detection in progress, then "none detected", then the plain
			// auto-detect label.
			if (showAutoDetect && showDetectInProgressText) {
				drawTextUnderAutoDetectIcon(Constants.DETECT_IN_PROGRESS, STATUS_COLOR_OK);
			} else if (showAutoDetect && isNoneDetectedActive) {
				drawTextUnderAutoDetectIcon(Constants.NONE_DETECTED, STATUS_COLOR_ERROR);
			} else if (shouldWriteText) {
				drawTextUnderAutoDetectIcon(Constants.AUTO_DETECT, BUTTONS_LEGEND_COLOR);
			}

		}
	}

	private void drawTextUnderAutoDetectIcon(String text, Color textColor) {
		offGraphics.setFont(XIVImages.legendTitleFont);
		int textW = offGraphics.getFontMetrics().stringWidth(text);

		TextStyle ts = new TextStyle(Color.BLACK, textColor, offGraphics.getFont(), new Point(0, -1));

		// Centred across the whole panel, 45 px below the run icon's row.
		ViewUtils.drawStringByTextStyle(offGraphics, text, (getWidth() - textW) / 2, getTargetADRunY() + 45, ts, this);

	}


	/**
	 * Check whether auto detection is valid with current target protocol.
	 * @return value of condition
	 */
	private boolean isAutoDetectionSupportedWithTarget() {
		return TargetProtocols.isFC(targetProtocol);
	}

	/**
	 * Hides the "none detected" message once it has been shown for more than 3 seconds.
	 */
	private void checkNoneDetectedActiveTime() {
		if (!isNoneDetectedActive) {
			return;
		}
		// Times are whole seconds, so the message hides at the first check at least 4 second-ticks
		// later. That is an elapsed time of more than 3 and up to 4 seconds, e.g. started at 10.9
		// s and hidden at 14.0 s.
		if((System.currentTimeMillis() / 1000 - noneDetectedMessageStarted) > 3) {
			isNoneDetectedActive = false;
			showAutoDetect = false;
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					repaint();
				}
			});
		}
	}

	/**
	 * Removes the auto detected connections.
	 */
	private void deleteAutoDetectConnections() {
		if (connectionsId < 0) {
			return;
		}

		// Walks backwards so that removing an index never shifts an entry not yet visited. Only
		// areas from connectionsId on whose flag 2 is set are removed, so manual connections stay
		// and connectionsId stays valid.
		for (int i = areas.size() - 1; i >= connectionsId; i--) {
			XIVComponentArea area = areas.get(i);
			boolean isAutoDetected = area.getBoolArg(2);
			if (isAutoDetected) {
				areas.remove(i);
			}
		}

		// Clearing the results also ends the need for the exit warning, since no unapproved
		// detected connections remain.
		lastAutoDetectAreaResults.clear();
		isExitWarningNeeded = false;
	}


	/**
	 * Gets a number of connections with given port by this port's IP or WWPN.
	 * @param remoteWWPNorIP	IP or WWPN
	 * @return 					number value
	 */
	private int getAmountConnectionsToTargetPort(String remoteWWPNorIP) {
		int amount = 0;
		// Only cached connectivity is read, so the count is 0 when nothing is cached.
		Collection<XIVAbstractObject> targetivities = getObjectsByType(leftSystem, ObjectType.TARGET_CONNECTIVITY);

		for (XIVAbstractObject conn : targetivities) {
			TargetConnectivity oneConnection = (TargetConnectivity) conn;
			String wwpnOrIP = oneConnection.getRemotePort();
			if (wwpnOrIP.equals(remoteWWPNorIP)) {
				amount++;
			}
		}
		return amount;
	}
	
	/**
	 * Gets a number of connections with given port by this port's IP or WWPN.
	 * @param localWWPNorIP	IP or WWPN
	 * @return 					number value
	 */
	private int getAmountConnectionsToLocalPort(String localWWPNorIP) {
		int amount = 0;
		// Reads the right system's connections, where the left system's port appears as the remote
		// port.
		Collection<XIVAbstractObject> targetivities = getObjectsByType(rightSystem, ObjectType.TARGET_CONNECTIVITY);

		for (XIVAbstractObject conn : targetivities) {
			TargetConnectivity oneConnection = (TargetConnectivity) conn;
			String wwpnOrIP = oneConnection.getRemotePort();
			if (wwpnOrIP.equals(localWWPNorIP)) {
				amount++;
			}
		}
		return amount;
	}
	
	/**
	 * Counts FC connections to and from the given WWPN on both systems.
	 * @param wwpn 			checked WWPN
	 * @return				number of connections
	 */
	private int getAmountConnectionsToAndFromFCPort(String wwpn) {
		// Sums the counts from both systems, so a link listed on both sides is counted twice.
		int amount = getAmountConnectionsToAndFromFCPort(true, wwpn);
		amount += getAmountConnectionsToAndFromFCPort(false, wwpn);
		
		return amount;
	}

	/**
	 * Counts FC connections to and from the given WWPN on one system.
	 * @param isLocal		is checked system is local
	 * @param wwpn 			checked WWPN
	 * @return				number of connections
	 */
	private int getAmountConnectionsToAndFromFCPort(boolean isLocal, String wwpn) {
		SystemState system = getSystem(isLocal);
		int amount = 0;

		if (system != null) {
			Collection<XIVAbstractObject> targetivities = getObjectsByType(system, ObjectType.TARGET_CONNECTIVITY);

			for (XIVAbstractObject conn : targetivities) {
				TargetConnectivity oneConnection = (TargetConnectivity) conn;
				String fcComponentID = oneConnection.getLocalFC();

				if (fcComponentID.equals("")) {
					// IP connection
					continue;
				}

				// Fields 3 and 4 of the component ID are the real module number and the port in
				// that module. The module is converted to an index before getWWPN.
				int localModule = StorageUtil.getComponentID(fcComponentID, 3);
				int localPortInModule = StorageUtil.getComponentID(fcComponentID, 4);

				String remoteWWPN = oneConnection.getRemotePort();

				String localWWPN = getWWPN(isLocal, 1, convertModuleRealToModuleIndex(localModule, isLocal) , localPortInModule);
				// A connection counts when the WWPN is at either end, local or remote.
				if (wwpn.equals(localWWPN) || wwpn.equals(remoteWWPN)){
					amount++;
				}
			}
		}
		return amount;
	}
	
	private boolean checkUniqueValue(SystemState system, ObjectType type, final Object valToCheck,
			final ParameterGetter getter) {
		// Without cached data the value counts as unique, because it cannot be checked.
		if ((system != null) && (system.isCachedDataAvailable())) {
			return StorageFunctions.checkUniqueParameter(system, type, valToCheck, getter);
		}
		return true;
	}

	private XIVAbstractObject findObjectByVal(SystemState system, ObjectType type,
			final Object valToCheck, final ParameterGetter getter) {
		if (valToCheck == null) {
			return null;
		}

		if ((system == null) || (!system.isCachedDataAvailable())) {
			return null;
		}

		// The filter ignores searchVal and compares valToCheck with the getter's value using
		// equals.
		return ObjectsManager.getInstance().getObjectByFilter(system, type, null, new ObjectsFilter() {

			@Override
			public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
				return (valToCheck.equals(getter.getParameter(obj)));
			}
		});
	}

	/**
	 * Gets objects in collections by type.
	 * @param system 		systems from which objects come from
	 * @param type 			object's type
	 * @return 				collection of objects with type
	 */
	private Collection<XIVAbstractObject> getObjectsByType(SystemState system, ObjectType type) {
		return getObjectsByType(system, type, true);
	}

	/**
	 * Gets objects in collections by type. If checkCacheOnly parameter is true, function will return cached data only.
	 * @param system 		system from which objects come from
	 * @param type 			object's type
	 * @param checkCacheOnly 
	 * 						value of condition
	 * @return				collection of objects
	 */
	private Collection<XIVAbstractObject> getObjectsByType(SystemState system, ObjectType type, boolean checkCacheOnly) {
		Collection<XIVAbstractObject> collection = null;
		if(system == null) {
			return null;
		}
		XIVSystemObjectsWithChangeIndex xivSystemObjectsWithChangeIndex = objTypeToObjectsCache.get(system.getUniqueId());

		// The cache-only path never queries the system. It returns the cached map's values, or a
		// new empty list when nothing is cached for this system and type.
		if (checkCacheOnly) {
			// Get from cache
			if ((xivSystemObjectsWithChangeIndex != null) && (xivSystemObjectsWithChangeIndex.getObjectsMapForType(type) != null)) {
				return xivSystemObjectsWithChangeIndex.getObjectsMapForType(type).values();
			} else {
				return new LinkedList<XIVAbstractObject>();
			}
		}
		else {
			// A query result is written back only for types in cachedObjectsTypes, and only into
			// an existing cache entry for this system. No new entry is created here. If the query
			// throws, the error is logged and null is returned.
			if ((system.isCachedDataAvailable())) {
				try {
					collection = ObjectsManager.getInstance().getObjectsByType(system, type);
					if (isCachedObject(type)) {
						if (xivSystemObjectsWithChangeIndex != null) {
							xivSystemObjectsWithChangeIndex.setObjectsForType(type, collection);
						}
					}
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				return collection;
			}
		}
		return new LinkedList<XIVAbstractObject>();
	}

	/**
	 * Checks whether this type of object is in the cached object's collection.
	 * @return	whether this object is cached
	 */
	private boolean isCachedObject(ObjectType type) {
		return cachedObjectsTypes.contains(type);
	}

	protected SystemState getCurrentSystem() {
		return XIVState.getCurrentSystem();
	}
	

	/**
	 * Checks if remote and local ports are connected by iSCSI.
	 */
	private boolean isConnectedByISCSI(String localIPInterfaceName, String remoteIPInterfaceAddress, boolean isLocalMachine) {
		SystemState system = getSystem(isLocalMachine);

		Collection<XIVAbstractObject> targetivities = getObjectsByType(system, ObjectType.TARGET_CONNECTIVITY);

		for (XIVAbstractObject conn : targetivities) {
			TargetConnectivity oneConnection = (TargetConnectivity) conn;

			String remotePortAddress = oneConnection.getRemotePort();
			String localPortName = oneConnection.getLocalIP();

			if (remotePortAddress.equals(remoteIPInterfaceAddress) && localPortName.equals(localIPInterfaceName)) {
				return true;
			}
		}
		return false;
	}
	
	private void addAutoDetectConnections(boolean calledByUser) {
		
		// A new worker starts only when none is running, and then only if the user asked or no
		// auto-detected connections are pending. Otherwise the last results are re-added without
		// running detection again.
		if ((isAutoDetectWorkerInProgress == false) && (calledByUser || (!isAnyAutoDetectConn))) {
			// Set before execute() so that a second call made while the worker runs takes the
			// re-add branch instead of starting another worker.
			isAutoDetectWorkerInProgress = true;
			showDetectInProgressText = calledByUser;
			
			if (calledByUser) {
				isExitWarningNeeded = true;
				setCursor(XIVPreloadImages.WaitCursor);
			}
			
			SwingWorker<Collection<XIVComponentArea>, Void> autoDetectConnectionsWorker = new SwingWorker<Collection<XIVComponentArea>, Void>() {
		
				@Override
				protected Collection<XIVComponentArea> doInBackground() throws Exception {
					log.debug("Auto Detect Connections started!");
					
					Collection<XIVComponentArea> resultAreas = addAutoDetectConnections(leftSystem, rightSystem, true);
					// Detection runs from both sides, and the right-to-left results are appended
					// to the left-to-right ones.
					resultAreas.addAll(addAutoDetectConnections(rightSystem, leftSystem, false));
					
					return resultAreas;
				}
				
				@Override
				protected void done() {
					try {
						lastAutoDetectAreaResults = get();
						// Connections count as present only when detection found some and the
						// auto-detect display is on.
						isAnyAutoDetectConn = (!lastAutoDetectAreaResults.isEmpty() && showAutoDetect);
						
						updateAreas();
						repaint();
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					} finally {
						// Cleared in finally so that a failed detection does not block every later
						// one. The cursor is restored only for runs the user started, since only
						// those set the wait cursor.
						isAutoDetectWorkerInProgress = false;
						if (showDetectInProgressText) {
							setCursor(XIVPreloadImages.DefaultCursor);
						}
						showDetectInProgressText = false;
					}
				}
				
			};
			
			autoDetectConnectionsWorker.execute();
		} else {
			addAutoDetectedConnectionsWithoutDuplicates(lastAutoDetectAreaResults);
			isAnyAutoDetectConn = !lastAutoDetectAreaResults.isEmpty();
		}
	}
	
	private void addAutoDetectedConnectionsWithoutDuplicates(Collection<XIVComponentArea> lastAutoDetectAreaResults) {
		
		for (Iterator<XIVComponentArea> iterator = lastAutoDetectAreaResults.iterator(); iterator.hasNext();) {
			XIVComponentArea xivComponentArea = iterator.next();
			
			String connKey = generateConnectionKey(xivComponentArea.getStrArg(1), xivComponentArea.getStrArg(2), 
					xivComponentArea.getStrArg(3), xivComponentArea.getStrArg(4));

			// Skips areas whose key is already in existingConnectionsSet. This method does not add
			// keys to the set.
			if (!existingConnectionsSet.contains(connKey)) {
				areas.add(xivComponentArea);
			}
		}
	}

	/**
	 * Add connections to system optimized for auto detect.
	 * @param localSystem 		local system
	 * @param remoteSystem 		remote system
	 * @param isLeftToRight 	value of condition
	 * @return					collection with areas for connections
	 */
	private Collection<XIVComponentArea> addAutoDetectConnections(SystemState localSystem, SystemState remoteSystem, boolean isLeftToRight) {
		Collection<XIVComponentArea> resultAreas = new LinkedList<XIVComponentArea>();
		
		MishmashMapResponse response = MishmashManager.getInstance().performCall(localSystem.getUniqueId(), "fc_connectivity_list ");
		Collection<XIVAbstractObject> fcDetectedRemotePorts = ObjectsManager.getInstance().createObjectsFromResponse(ObjectsManager.ObjectType.FC_DETECT, response, localSystem);
		
		Collection<XIVAbstractObject> localFcPorts = getObjectsByType(localSystem, ObjectsManager.ObjectType.FC_PORT);
		// Later ports with the same component ID or WWPN overwrite earlier ones in these maps.
		HashMap<String, FCPort> localFcPortsByCompId = createFcPortsByCompIdMap(localFcPorts);
		Collection<XIVAbstractObject> remoteFcPorts = getObjectsByType(remoteSystem, ObjectsManager.ObjectType.FC_PORT);
		HashMap<String, FCPort> remoteFcportsByWwpn = createFcPortsByWwpnMap(remoteFcPorts);
		
		

		for (XIVAbstractObject f : fcDetectedRemotePorts) {
			FCRemotePort detectFCPort = (FCRemotePort) f;
			String wwpn = detectFCPort.getWWPN();
			
			// find a matching remote port
			FCPort targetFcPort = remoteFcportsByWwpn.get(wwpn);
			
			String detectCompId = detectFCPort.getComponentID();
			// find matching local port
			FCPort localFcPort = localFcPortsByCompId.get(detectCompId);
			
			// Only a detected link from a local initiator port to a remote target port becomes a
			// connection. Detections whose component ID or WWPN matches no known port are dropped.
			if ((localFcPort != null) && (localFcPort.getRole() == FCRole.Initiator)) { // not allow non-initiator in local side
				if ((targetFcPort != null) && (targetFcPort.getRole() == FCRole.Target)) { // not allow non-target in remote side

					int localModule = StorageUtil.getComponentID(detectCompId, 3);
					int localPortInModule = StorageUtil.getComponentID(detectCompId, 4);

					String targetCompId = targetFcPort.getComponentID();
					
					int remoteModule = StorageUtil.getComponentID(targetCompId, 3);
					int remotePortInModule = StorageUtil.getComponentID(targetCompId, 4);
					

					if (!doesFCConnectionExist(convertModuleRealToModuleIndex(localModule, true), localPortInModule, wwpn, localSystem)) {
						// Add connection
						
						int leftModule = (isLeftToRight) ? localModule : remoteModule;
						int leftPortInModule = (isLeftToRight) ? localPortInModule : remotePortInModule;
						int rightModule = (isLeftToRight) ? remoteModule : localModule;
						int rightPortInModule = (isLeftToRight) ? remotePortInModule : localPortInModule;
						
						resultAreas.add(createConnectionArea(
								leftModule, leftPortInModule, 
								rightModule, rightPortInModule, 
								wwpn, true, false, true, isLeftToRight, null));
						log.debug("isAnyAutoDetectConn = " + isAnyAutoDetectConn);
					}
					else {
						log.debug("Connection exists");
					}
				}
			}
		}
		return resultAreas;
	}

	
	
	private HashMap<String, FCPort> createFcPortsByCompIdMap(Collection<XIVAbstractObject> localFcPorts) {
		HashMap<String, FCPort> map = new HashMap<String, FCPort>();
		
		for (XIVAbstractObject obj : localFcPorts) {
			FCPort fcPort = (FCPort) obj;
			map.put(fcPort.getComponentID(), fcPort);
		}
		
		return map;
	}

	private HashMap<String, FCPort> createFcPortsByWwpnMap(Collection<XIVAbstractObject> localFcPorts) {
		HashMap<String, FCPort> map = new HashMap<String, FCPort>();
		
		for (XIVAbstractObject obj : localFcPorts) {
			FCPort fcPort = (FCPort) obj;
			map.put(fcPort.getWWPN(), fcPort);
		}
		
		return map;
	}

	/**
	 * Draw connections.
	 */
	private void drawConnections() {
		// A negative connectionsId means no connection areas are present.
		if (connectionsId < 0) {
			return;
		}

		for (int i = connectionsId; i < areas.size(); i++) {
			drawConnection(areas.get(i), false, 0, false);
		}
	}
}
