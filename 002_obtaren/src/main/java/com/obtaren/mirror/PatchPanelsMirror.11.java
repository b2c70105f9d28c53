package com.obtaren.mirror;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationAPI;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Drawing.XIVComponentArea;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltip.AreasRendererPanel;
import com.obtaren.common.XIVComponents.tooltip.XIVTooltipable;
import com.obtaren.common.XIVStatus.TargetProtocols;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.stage.ZoomComponent;
import com.obtaren.state.SystemState;
import com.obtaren.state.TargetFault;
import com.obtaren.windows.XIVPortal;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class PatchPanelsMirror extends AreasRendererPanel implements ActionListener, XIVTooltipable, MultipleCommandUserInterface, ZoomComponent, AutomationAPI {

  private static final TextStyle TEXT_STYLE_AGGREGATED =
      new TextStyle(Color.black, Color.white, XIVImages.targetAggregatedModuleFont, new Point(0, -1));
  private static final Logger log = Logger.getLogger(PatchPanelsMirror.class);

  private static final int ppW = XIVPreloadImages.targetMachinePPUp.getWidth(null);
  private static final int ppH = XIVPreloadImages.targetMachinePPUp.getHeight(null);
  /**
   * Radius from the auto-detect icon width. A 40 px wide icon gives rBig 19 and rSmall 15.
   */
  private static final int rBig = XIVPreloadImages.targetADRun[0][0].getWidth(null) / 2 - 1;
  private static final int rSmall = rBig - 4;
  private int otherId = -1;
  private int localTargetId = -1;
  private int localPortTargetId = -1;
  private int remoteTargetId = -1;
  private int remotePortTargetId = -1;
  private int localAggregatedModuleId = -1;
  private int remoteAggregatedModuleId = -1;
  private int connectionsId = -1;

  private Rectangle localMachineTitleRect = null;
  private Rectangle targetMachineTitleRect = null;

  protected String targetName = "";
  protected String targetNameLabel = "";
  private String targetProtocol;
  private boolean isXIVTarget = false;
  private XIVComponentArea area;
  private boolean updateLocalAreas = true;

  protected boolean isAnyAutoDetectConn = false;

  private Graphics offGraphics;

  protected SystemState leftSystem;
  protected SystemState rightSystem;

  protected boolean isShowingDM = false;

  private static final TargetNameGetter TARGET_NAME_GETTER;


  public void switchTarget() {
    XIVDialogParm parm = new XIVDialogParm();
    Object[] targetList = StorageFunctions.getTargetsForDM(getSystem(true)).toArray();
    parm.setList(targetList);

    // Preselects the current target. If it is not in the list, the dialog's default selection
    // stays.
    for (int i = 0; i < targetList.length; i++) {
      if (((Target) targetList[i]).getName().equals(targetName)) {
        parm.setSelectedComboIndex(i);
        break;
      }
    }

    String label = BundleManager.getInstance().getMessage(Resource.labels, "SELECT_DM_TARGET");
    XIVDialog targetsDialog = new XIVDialog(Constants.TITLE_SELECT_TARGET, label, 2, 5, parm);
    targetsDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());

    // The portal flag brackets the dialog display and is cleared after setVisible returns.
    XIVPortal.setModalDialogIsOpened(true);
    targetsDialog.setVisible(true);
    XIVPortal.setModalDialogIsOpened(false);

    String newTarget = parm.getReturnString();
    // No switch when nothing was returned or the same target was picked.
    if (newTarget != null && !newTarget.equals(targetName)) {
      switchToTarget(parm.getReturnString());
    }
  }

  public String getCurrentTarget() {
    return targetName;
  }

  public void setTargetProtocol(String targetProtocol) {
    this.targetProtocol = targetProtocol;
  }

  public void refresh(boolean isVisible) {
    // Nothing is refreshed while the proxy reconnects.
    if (MishmashManager.getInstance().proxyIsReconnecting()) {
      return;
    }

    log.debug("Clearing cache, Refreshing Targets isVisible = " + isVisible);
    // In the DM view with no target, the first DM target is taken, or "" when there is none.
    if (!hasTarget() && getSystem(true) != null && isShowingDM) {
      Collection<Target> dmTargets = StorageFunctions.getTargetsForDM(getSystem(true));
      init(getCurrentSystem(), (dmTargets.size() > 0) ? ((Target) dmTargets.toArray()[0]).getName() : "", getStage());
    }

    if (isVisible) {
      log.debug("Changed in target - Refreshing. IsVisible? " + isVisible + ", current Target=" + getCurrentTarget());
      switchToTarget();
    }

    updateToolBarState();
    updateAreas();
  }

  public synchronized void switchToTarget() {
    switchToTarget(targetName);
  }

  public synchronized void switchToTarget(String targetName) {
    this.targetName = targetName;
    this.targetNameLabel = targetName;

    // Without a fault record only the protocol and mirroring flag are refreshed from the left
    // system, and areas are not rebuilt.
    TargetFault targetFault = getTargetFault();
    if (targetFault == null) {
      updateTargetProtocolAndIsXiv();
      return;
    }
    setTargetProtocol(targetFault.getTarget().getProtocol());
    switchToTarget(targetName, targetProtocol);
  }

  private synchronized void matchTargetToSystem(String newTargetName, String targetProtocol) {
    if (isShowingDM) {
      rightSystem = null;
      return;
    }
  }

  public synchronized void switchToTarget(String newTargetName, String targetProtocol) {
    // Kept to decide below whether the selection must be cleared.
    String previousTarget = targetName;

    if (rightSystem == null) {
      hideAutoDetectConnections();
    }
    targetName = newTargetName;
    setTargetProtocol(targetProtocol);

    // Area indices from the previous target are cleared before areas are rebuilt. The aggregated
    // module ids are not cleared here.
    otherId = -1;
    localTargetId = -1;
    localPortTargetId = -1;
    remoteTargetId = -1;
    remotePortTargetId = -1;
    connectionsId = -1;

    matchTargetToSystem(newTargetName, targetProtocol);
    SystemState newTarget;

    // In the DM view the right side never shows a system.
    if (isShowingDM) {
      newTarget = null;
    } else {
      TargetFault targetFault = getTargetFault();
      // A perfect match finds the system by target name. A ports-only match uses the matched
      // system id and shows both names in the label. Any other case leaves no right system.
      if (targetFault.isPerfectMatch()) {
        newTarget = SystemsManager.getInstance().getSystem(null, targetFault.getTargetName());
      } else if (MirrorUtils.isTargetIsFaultyButPortsMatches(targetFault)) {
        newTarget = SystemsManager.getInstance().getSystemById(targetFault.getMatchedSystemId());
        this.targetNameLabel = BundleManager.getInstance().getMessage(Resource.labels, "MATCHING_TARGET_LABEL",
            newTargetName, newTarget.getMachineName());
      } else {
        newTarget = null;
      }
    }

    rightSystem = newTarget;

    // Selection is cleared only when the target name actually changed.
    if (targetName != null && !targetName.equals(previousTarget)
        || (targetName == null && newTargetName != null)) {
      resetSelectedAll();
    }
    loadTargetConfiguration();
    updateAreas();
  }


  private void loadTargetConfiguration() {
    boolean notExistsInLeft = checkUniqueValue(leftSystem, ObjectsManager.ObjectType.TARGET, targetName, TARGET_NAME_GETTER);
    // The target name is reset when the left-side check is true and either there is no right
    // system or the right-side check on the left machine name is true. Outside the DM view the
    // stage also zooms out.
    if (notExistsInLeft &&
        (rightSystem == null ||
            checkUniqueValue(rightSystem, ObjectsManager.ObjectType.TARGET, leftSystem.getMachineName(), TARGET_NAME_GETTER)
        )
        ) {
      resetTargetName();
      if (!isShowingDM) {
        XIVDesktop.getInstance().getConnectivityFrame().getStage().zoomOut();
      }
    }

    // An empty name stops loading here.
    if (targetName.length() == 0) {
      return;
    }

    log.debug("Going to load target " + targetName);

    updateTargetProtocolAndIsXiv();

    log.debug("Switching to target " + targetName + " of protocol " + targetProtocol);
  }


  private void updateTargetProtocolAndIsXiv() {
    try {
      if (targetName.trim().length() == 0)
        return;

      Target targetObject = (Target)findObjectByVal(leftSystem, ObjectsManager.ObjectType.TARGET, targetName, TARGET_NAME_GETTER);

      if (targetObject == null) {
        log.warn("Couldn't update protocol of target (TragetObject is null)");
        return;
      }

      setTargetProtocol(targetObject.getProtocol());
      isXIVTarget = targetObject.isMirroring();

    } catch (Exception e) {
      log.error("Couldn't update protocol of target " + targetName + ". Error: " + e.getMessage());
    }
  }

  private int getTargetPortsAmount() {
    int portCounter = 0;
    Collection<XIVAbstractObject> targetPorts = getObjectsByType(leftSystem, ObjectsManager.ObjectType.TARGET_PORT);
    for (XIVAbstractObject tp : targetPorts) {
      TargetPort onePort = (TargetPort) tp;
      // Counts only left-system ports that belong to the current target.
      if (!targetName.equals(onePort.getTargetName())) {
        continue;
      }
      ++portCounter;
    }
    return portCounter;
  }



  public synchronized int updateTargetsAreas(final int shapeCounterValue) throws Exception {
    int shapeCounter = shapeCounterValue;

    otherId = shapeCounter++;
    // The alert icon area is padded by 2 px on each side.
    area = new XIVComponentArea(
        new Rectangle(getRemoteTargetAlertIconX() - 2, getRemoteTargetAlertIconY() - 2, 28, 26));
    area.setType("targetAlertIcon");
    area.setID("targetAlertIcon");
    areas.addElement(area);

    if (targetMachineTitleRect != null) {
      area = new XIVComponentArea(targetMachineTitleRect);
      area.setType("targetTitle");
      area.setID("targetTitle");
      areas.addElement(area);
      // The title takes a slot only when its rectangle is known.
      ++shapeCounter;
    }

    return shapeCounter;
  }

  public synchronized int updateAutoDetectAreas(final int shapeCounterValue) throws Exception {
    int shapeCounter = shapeCounterValue;

    if (isAnyAutoDetectConn) {

      area = new XIVComponentArea(getTargetADSmallLX() + rSmall, getTargetADSmallY() + rSmall, rSmall, rSmall);
      area.setType("targetADRun");
      area.setID("targetADRun");
      areas.addElement(area);
      ++shapeCounter;

      area = new XIVComponentArea(getTargetADRunX() + rBig, getTargetADRunY() + rBig - 5, rBig, rBig);
      area.setType("targetADApprove");
      area.setID("targetADApprove");
      areas.addElement(area);
      ++shapeCounter;

      area = new XIVComponentArea(getTargetADSmallRX() + rSmall, getTargetADSmallY() + rSmall, rSmall, rSmall);
      area.setType("targetADClear");
      area.setID("targetADClear");
      areas.addElement(area);

    } else {
      // Uses the same rectangle as the approve area above, so the big circle is "run" when no
      // auto-detected connections exist and "approve" when they do.
      area = new XIVComponentArea(getTargetADRunX() + rBig, getTargetADRunY() + rBig - 5, rBig, rBig);
      area.setType("targetADRun");
      area.setID("targetADRun");
      areas.addElement(area);
    }
    // Advances the counter for the last area of either branch. The auto-detect branch adds 3 areas
    // and 3 counts; the other branch adds 1 area and 1 count.
    ++shapeCounter;

    return shapeCounter;
  }


  /**
   * Calculates the XIVAreas of the local machine: its aggregated modules, patch panel, IP interfaces,
   * ports, connection points, racks and title.
   *
   * @return the shape counter after the added areas.
   * @throws Exception
   */
  public synchronized int updateLocalAreas(final int shapeCounterValue) throws Exception {
    int shapeCounter = shapeCounterValue;
    final boolean localMachine = true;     // just for semantics...

    shapeCounter = updateAggregatedModulesAreas(shapeCounter, localMachine);// must be first, to catch clicks before the lower areas

    // area used as a connectivity area for the whole local machine:
    if (!isZoomedIn(true)) {
      // Not zoomed in: only racks and title get areas, and the port ids keep the -1 set on target
      // switch.
      shapeCounter = updateLocalMachineTitleArea(shapeCounter);
      return shapeCounter;
    }

    // Index of the "local" area. localPP then takes the next slot.
    this.localTargetId = shapeCounter++;

    area = new XIVComponentArea(new Rectangle());
    area.setType("local");
    area.setID("local");
    areas.addElement(area);

    area = new XIVComponentArea(
        new Rectangle(getLocalPPX() + 5, getLocalPPY() + 8, ppW - 71, ppH - 16));
    area.setType("localPP");
    area.setID("localPP");
    areas.addElement(area);
    ++shapeCounter;

    final boolean isFC = TargetProtocols.isFC(targetProtocol);
    final boolean isISCSI10GE = isISCSI10GE(localMachine) && !isFC;

    int modulesPerPP = getModulesPerPP(localMachine);

    for (int i = 1; i <= modulesPerPP; ++i) {
      if (!isFC) {
        Collection<XIVAbstractObject> ipInterfaces = getObjectsByType(leftSystem, ObjectsManager.ObjectType.IP_INTERFACE);
        for (XIVAbstractObject ip : ipInterfaces) {
          IPInterface oneInterface = (IPInterface) ip;
          // Only iSCSI interfaces on the module at index i of rack 1 get an area. Interfaces with
          // an empty port list are skipped below.
          if (oneInterface.getType() != IPInterface.IPIType.ISCSI || !oneInterface.getModule().equals(
              StorageUtil.getModuleComponentID(1, convertModuleIndexToModuleReal(i, localMachine)))) {
            continue;
          }

          String interfacePorts = oneInterface.getPorts();
          if (interfacePorts.equals("")) {
            continue;
          }
          if (!isAnyPortAssosiatedWithIPInterface(leftSystem, oneInterface)) {
          }

          int fixedPortY;
          // A comma after the first character means several ports, so one area spans two port
          // heights plus 29. Otherwise the list is one port number and goes through parseInt,
          // whose NumberFormatException leaves this method.
          if (interfacePorts.indexOf(",") > 0) {
            area = new XIVComponentArea(
                new Rectangle(getIPInterfaceX(localMachine) - 2, getIPInterfaceY(localMachine, i, -1) - 2, ppW - 31,
                    2 * getPortH(localMachine) + 29));
          } else {
            if (isGen3OrSDSSystem(localMachine)) {
              // 10GE iSCSI ports sit 14 px lower, and every Gen3 y here takes the same shift.
              fixedPortY = getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts)) + (isISCSI10GE ? 14 : 0);
              area = new XIVComponentArea(
                  new Rectangle(getIPInterfaceX(localMachine) - 2, fixedPortY,
                      XIVImages.getTargetIPFrameGen3(0).getWidth(null), getPortH(localMachine)));
            } else {
              area = new XIVComponentArea(
                  new Rectangle(getIPInterfaceX(localMachine) - 2,
                      getIPInterfaceY(localMachine, i, Integer.parseInt(interfacePorts)) - 2, ppW - 31,
                      getPortH(localMachine) + 13));
            }
          }
          setAreaAsIpInterface(area, "localIPInterface", oneInterface, shapeCounter);
          ++shapeCounter;
        }
      }
    }

    // Counter value at the first port area.
    this.localPortTargetId = shapeCounter;

    for (int i = 1; i <= modulesPerPP; ++i) {
      int fixedPortY;

      int portsPerModule = getPortsPerModule(localMachine);
      // Each port takes two counter slots, one for the port area and one for its point area. This
      // holds even when the point is registered as an IP interface instead.
      for (int j = 1; j <= portsPerModule; ++j) {
        if (isGen3OrSDSSystem(localMachine)) {
          fixedPortY = getPortY(getLocalPPY(), i, j, localMachine) + (isISCSI10GE ? 14 : 0);
          area = new XIVComponentArea(new Rectangle(getPortX(getLocalPPX(), j, localMachine), fixedPortY,
              getPortW(localMachine), getPortH(localMachine)));
        } else {
          // Older layouts inset the port area by 5 px on each side, so width and height shrink by
          // 10.
          area = new XIVComponentArea(new Rectangle(getPortX(getLocalPPX(), j, localMachine) + 5,
              getPortY(getLocalPPY(), i, j, localMachine) + 5, getPortW(localMachine) - 10, getPortH(localMachine) - 10));
        }
        area.setType("localPort");
        area.setID("localPort-" + i + "-" + j);
        area.setStrArg(1, "" + i);
        area.setStrArg(2, "" + j);
        area.setBoolArg(0, isValidPort(localMachine, 1, i, j));
        areas.addElement(area);
        ++shapeCounter;

        boolean isValidPort = isValidPort(localMachine, 1, i, j);
        // FC initiator ports get a wider 40x16 area for the connection arrow.
        if (isShowingConnectionArrows() && isValidPort && isFCPortInitiator(localMachine, i, j)) {
          area = new XIVComponentArea(
              new Rectangle(getPointX(getLocalPPX(), localMachine), getPointY(getLocalPPY(), i, j, localMachine), 40, 16));
        } else if (isGen3OrSDSSystem(localMachine)) {
          fixedPortY = getPointY(getLocalPPY(), i, j, localMachine) + 8 + (isISCSI10GE ? 14 : 0);
          area = new XIVComponentArea(getPointX(getLocalPPX(), localMachine) + 7, fixedPortY, 9, 9);
        } else {
          // Outside FC, this point area has zero width and height.
          area = new XIVComponentArea(getPointX(getLocalPPX(), localMachine) + 7,
              getPointY(getLocalPPY(), i, j, localMachine) + 8, isFC ? 9 : 0,
              TargetProtocols.isFC(targetProtocol) ? 9 : 0);
        }

        IPInterface ipInterfaceByName = null;

        // On Gen3/SDS iSCSI, a port's point bound to a known IP interface becomes that interface's
        // area instead of a "localPoint".
        if (isGen3OrSDSSystem(localMachine) && !isFC) {
          ISCSIPort iscsiPort = (ISCSIPort) getPortObject(localMachine, 1, i, j);
          if (iscsiPort != null) {
            String ipInterfaceName = iscsiPort.getIpInterface();
            ipInterfaceByName = getIpInterfaceByName(ipInterfaceName, getSystem(localMachine));
            if (ipInterfaceByName != null) {
              setAreaAsIpInterface(area, "localIPInterface", ipInterfaceByName, shapeCounter);
            }
          }
        }

        if (ipInterfaceByName == null) {
          area.setType("localPoint");
          area.setID("localPoint-" + i + "-" + j);
          area.setStrArg(1, "" + i);
          area.setStrArg(2, "" + j);
          area.setBoolArg(0, isValidPort);
          areas.addElement(area);
        }

        // Counts the point slot even when no "localPoint" area was added, keeping two slots per
        // port.
        ++shapeCounter;
      }
    }

    shapeCounter = updateLocalMachineTitleArea(shapeCounter);

    return shapeCounter;
  }


  private int updateLocalMachineTitleArea(int shapeCounter) {
    boolean localMachine = true;

    // rack:
    if (leftSystem.getNoRacks() > 1) {
      // Rack areas exist only with more than one rack and are numbered from 1.
      for (int i = 1; i <= leftSystem.getNoRacks(); ++i) {
        area = new XIVComponentArea(new Rectangle(
            getRackX(getPlateX(getLocalTargetX(), localMachine), leftSystem.getNoRacks(), i),
            getRackY(getPlateY(getLocalTargetY())), 32, 69));
        area.setType("localRack");
        area.setID("localRack-" + i);
        area.setStrArg(1, "" + i);
        areas.addElement(area);
        ++shapeCounter;
      }
    }
    if (localMachineTitleRect != null) {
      area = new XIVComponentArea(localMachineTitleRect);
      area.setType("localTitle");
      area.setID("localTitle");
      areas.addElement(area);
      ++shapeCounter;
    }
    return shapeCounter;
  }

  private int updateAggregatedModulesAreas(int shapeCounter, boolean localMachine) {
    List<NodeRange> ranges = null;
    // a single aggregated range is zoomed into directly, without areas of its own
    if (isSDS(getSystem(localMachine)) ) {
      ranges = getMinimalSetOfRanges(localMachine);
      if (ranges.size() == 1) {
        // Returns before recording an aggregated module id, so none is set for a single range.
        zoomIntoAggregatedModule(localMachine, ranges.get(0));
        return shapeCounter;
      }
    }

    int ppX = localMachine ? getLocalPPX() : getRemotePPX();
    int ppY = localMachine ? getLocalPPY() : getRemotePPY();

    if (localMachine) {
      localAggregatedModuleId = shapeCounter;
    } else {
      remoteAggregatedModuleId = shapeCounter;
    }

    if (isSDS(getSystem(localMachine))) {
      // When zoomed in, the zoom-out area replaces the per-range areas.
      if (isZoomedIn(localMachine)) {
        // zoom-out area beside the patch panel
        int gapFromPP = 30;
        int zoomOutAreaHeight = XIVImages.patchPanelAggregatedZoomOutBackgroundFull.getHeight(null);
        int leftAndRightInsets = 40;
        String zoomOutText =
            BundleManager.getInstance().getMessage(Resource.labels, "CONNECTIVITY_AGGREGATED_MODULES_ZOOM_OUT");
        int textWidth = offGraphics.getFontMetrics(TEXT_STYLE_AGGREGATED.getFont()).stringWidth(zoomOutText);
        // Width is 40 plus the larger of the background image and the localized text. A 100 px
        // image and 130 px text give 170.
        int zoomOutAreaWidth =
            leftAndRightInsets + Math.max(XIVImages.patchPanelAggregatedZoomBackground.getWidth(null), textWidth);

        // left of the local patch panel, right of the remote one
        int zoomOutX = localMachine ? (getLocalPPX() - gapFromPP - zoomOutAreaWidth) : (getRemotePPX() + gapFromPP + ppW);
        int zoomOutCenterY = (localMachine ? getLocalPPY() : getRemotePPY()) + ppH / 2;
        // Centres the area vertically on the patch panel.
        Rectangle rect = new Rectangle(zoomOutX, zoomOutCenterY - zoomOutAreaHeight / 2, zoomOutAreaWidth,
            zoomOutAreaHeight);
        area = new XIVComponentArea(rect);
        area.setType(localMachine ? "localZoomOut" : "remoteZoomOut");
        area.setID(localMachine ? "localZoomOut" : "remoteZoomOut");
        areas.addElement(area);
        ++shapeCounter;
      } else {
        // ranges is set here, since the same isSDS test above filled it.
        for (int i = 0, aggregatedModulesCount = ranges.size(); i < aggregatedModulesCount; i++) {
          NodeRange nodeRange = ranges.get(i);
          int gapBetweenAggregatedModules = 13;
          int insets = gapBetweenAggregatedModules * 2;
          int rangeHeight = XIVImages.patchPanelAggregatedModules.getHeight(null);
          int rangeWidth = XIVImages.patchPanelAggregatedModules.getWidth(null);
          // Centres the stack of ranges in the patch panel height. For example, with ppH 300,
          // range height 50 and 3 ranges: (300 - (26 + 150 + 26)) / 2 = 49, so range 1 starts at
          // 49 + 63 = 112.
          int firstY = (ppH - (insets +
              aggregatedModulesCount * rangeHeight + (aggregatedModulesCount - 1) * gapBetweenAggregatedModules)) / 2;
          // y taken by the ranges before this one plus that by the gaps between those.
          int y = firstY + i * (rangeHeight + gapBetweenAggregatedModules);
          area = new XIVComponentArea(new Rectangle(ppX + 15, ppY + y, rangeWidth, rangeHeight));
          String type = localMachine ? "localAggregatedModules" : "remoteAggregatedModules";
          area.setType(type);
          // The range name is the ID, so a hit names the aggregated range.
          area.setID(nodeRange.name());
          areas.addElement(area);
          ++shapeCounter;
        }
      }
    }
    return shapeCounter;
  }

}
