package com.obtaren;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.state.XIVState;
import com.obtaren.windows.PortalLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Shared colors, fonts, string keys and image slot arrays, all held in static fields and set once
 * by the static initializer below. Most image arrays are only allocated here, so their elements
 * start as null.
 */
public class XIVImages extends Component {

   private static final Logger log = Logger.getLogger(XIVImages.class);

   /**
    * Next step number sent to the login dialog; starts at 1.
    */
   private static int loadingProgress = 1;

   private static final String POPUP_MENU_PATH;
   private static final String HARDWARE_PATH;
   private static final String HARDWARE_ZOOM_PATH;
   private static final String HARDWARE_CONNECTIVITY_PATH;

   public static final Color fadePanelTopColor;
   public static final Color fadePanelBottomColor;
   public static final Color portalColor;
   /**
    * Alpha 0, fully transparent black.
    */
   @Deprecated
   public static final Color transparentBG;
   public static final Color transparentLine;
   public static final Color transparentText;
   private static final Cursor[] ZoomCoCursor;
   private static final Cursor[] HandCoCursor;

   public static final String[] barPosition;
   public static final String[] barPositionArrow;
   public static final String[] barVPosition;
   public static final String[] toolbarMtext;
   public static final String[] TileMtext;
   public static final String[] nineSlicesPositions;

   public static final Image[] barIconAdd;
   public static final Image[] barIconAddPool;
   public static final Image[] barIconAddDomain;
   public static final Image[] barIconAddDomainFromPools;
   public static final Image[] barIconAddCG;
   public static final Image[] barIconAddVolumes;
   public static final Image[] barIconAddMirror;
   public static final Image[] barIconAddHost;
   public static final Image[] barIconAddCluster;
   public static final Image[] barIconAlertsFrame;
   public static final Image[] barIconAddUser;
   public static final Image[] barIconAddUserGroup;
   public static final Image[] barIconDelete;
   public static final Image[] barIconShow;
   public static final Image[] barIconHide;
   public static final Image[] barIconImportCert;
   public static final Image[] barIconExportCert;
   public static final Image[] barIconImportCert12;
   public static final Image[] barIconExportCSR;
   public static final Image[] barIconEdit;
   public static final Image[] barIconLink;
   public static final Image[] barIconDuplicate;
   public static final Image[] barIconMapping;
   public static final Image[] barIconPActivate;
   public static final Image[] barIconPDeactivate;
   public static final Image[] barIconCActivate;
   public static final Image[] barIconCDeactivate;
   public static final Image[] barIconConnect;
   public static final Image[] barIconConnectP10;
   public static final Image[] barIconSwitch;
   public static final Image[] barIconTreeViewSwitch;
   public static final Image[] barIconYellowAlert;
   public static final Image[] barIconVPViewSwitch;
   public static final Image[] barIconVViewSwitch;
   public static final Image[] barIconLViewSwitch;
   public static final Image[] barIconMoveUp;
   public static final Image[] barIconMoveDown;
   public static final Image[] barIconGateway;
   public static final Image[] barIconDestination;
   public static final Image[] barIconRule;
   public static final Image[] barIconTest;
   public static final Image[] barIconWizard;
   public static final Image[] barIconPhaseIn;
   public static final Image[] barIconPhaseOut;
   public static final Image[] barIconAllSystems;
   public static final Image[] barIconExportCSV;
   public static final Image[] barIconSCConnect;
   public static final Image[] barIconSCDisconnect;
   public static final Image[] barIconPlay;
   public static final Image[] barIconPause;
   public static final Image[] barIconSave;
   public static final Image[] barIconClean;
   public static final Image[] barIconImportXML;
   public static final Image[] barIconExportXML;
   public static final Image[] barIconProperties;
   public static final Image[] barIconCertImport;
   public static final Image[] barIconImportLicenses;
   public static final Image[] barIconExportLicenses;
   public static final Image[] barIconGeneratePDF;

   public static final Image[][] toolbarIPInterface;
   public static final Image[][] toolbarHostsP9;
   public static final Image[][] toolbarHostsP10;
   public static final Image[][] toolbarLUNsMaps;
   public static final Image[][] toolbarMapLUNs;
   public static final Image[][] toolbarLUNs;
   public static final Image[][][] toolbarVolumes;
   public static final Image[][] toolbarConnectivity;
   public static final Image[][] toolbarConnectivityP10;
   public static final Image[][] toolbarMirrorConnectivity;
   public static final Image[][] toolbarStarView;
   public static final Image[][] toolbarEvents;
   public static final Image[][] toolbarRules;
   public static final Image[][] toolbarGateways;
   public static final Image[][] toolbarLdapServers;
   public static final Image[][] toolbarLdapServersP10_2_2;
   public static final Image[][] toolbarGroupsDialog;
   public static final Image[][] toolbarDestinations;
   public static final Image[][] toolbarHrlGroups;
   public static final Image[][] toolbarModuleComp;
   public static final Image[][][] toolbarSnapshotTree;
   public static final Image[][] toolbarCommandsLog;
   public static final Image[][] toolbarSupportCenter;

   public static final Image[] progressNumbers;
   public static final Image[] progressShadow;
   public static final Color progressTextColor;

   public static Point[] machineViewsOffsets;
   public static Point[] machineViewsOffsets_Floor;
   public static Point[] extraMessageOffsets;
   public static final Point machineViewCenterOffsets;

   public static final Image[] categories;

   /**
    * The object returned by getInstance; null until the first call.
    */
   private static XIVImages m_Instance;

   static {
      // Runs once, on the first use of a static field or method of this class. If any statement in
      // this block throws, the class fails with ExceptionInInitializerError and every later use
      // throws NoClassDefFoundError. One failing resource lookup here therefore makes the whole
      // class unusable.
      log.info("XIVImages Called");

      // Post-increment, so the dialog receives 1 here. The six calls in this block pass 1 through
      // 6 and leave loadingProgress at 7. Adding or removing a call changes the last step number
      // the dialog sees.
      PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);

      // Constants
      POPUP_MENU_PATH = XIVPreloadImages.POPUP_MENU_PATH;
      // Uses the root path held by XIVPreloadImages, so both classes resolve hardware images under
      // the same folder.
      HARDWARE_PATH = XIVPreloadImages.HARDWARE_PATH;
      // The zoom folder is one level below HARDWARE_PATH, joined with
      // Constants.RESOURCE_DELIMITER.
      HARDWARE_ZOOM_PATH = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + "Zoom";
      HARDWARE_CONNECTIVITY_PATH = XIVPreloadImages.HARDWARE_CONNECTIVITY_PATH;

      // Non Image objects
      fadePanelTopColor = new Color(
            XIVPreloadImages.portalBGBottomColor.getRed() / 255.0f,
            XIVPreloadImages.portalBGBottomColor.getGreen() / 255.0f,
            XIVPreloadImages.portalBGBottomColor.getBlue() / 255.0f,
            0.0f
      );

      // Both fade colors reuse the RGB of portalBGBottomColor. Dividing by 255.0f lets the float
      // constructor rebuild the same 0-255 channels. The top alpha of 0.0f is fully transparent
      // and 0.7f becomes 179 of 255, so a gradient between the two fades in the portal background
      // color.
      fadePanelBottomColor = new Color(
            XIVPreloadImages.portalBGBottomColor.getRed() / 255.0f,
            XIVPreloadImages.portalBGBottomColor.getGreen() / 255.0f,
            XIVPreloadImages.portalBGBottomColor.getBlue() / 255.0f,
            0.7f);

      portalColor = new Color(212, 208, 200);

      transparentBG = new Color(0, 0, 0, 0);
      // Alpha 0x32 is 50 of 255, about 20 percent opaque.
      transparentLine = new Color(0, 0, 0, 0x32);
      // Alpha 140 of 255, about 55 percent opaque.
      transparentText = new Color(0, 0, 0, 140);
      // Each cursor holder is a one-slot array that starts as null. The field is final but the
      // slot is not, so a cursor can be stored without reassigning the field. Readers must handle
      // the null slot.
      ZoomCoCursor = new Cursor[]{null};
      HandCoCursor = new Cursor[]{null};

      PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);

      // Left, middle and right suffixes for images cut into three horizontal parts; barVPosition
      // gives top, middle and bottom the same way.
      barPosition = new String[]{"L", "M", "R"};
      barPositionArrow = XIVPreloadImages.barPositionArrow;
      barVPosition = new String[]{"T", "M", "B"};
      // Three entries, the same count as the inner length of every barIcon and toolbar array
      // below.
      toolbarMtext = new String[]{"Up", "Over", "Disable"};
      TileMtext = new String[]{"Up", "Over", "Tooltip"};

      // Row-major order of a 3x3 grid: indices 0 to 2 are the top row, 4 is the center and 6 to 8
      // the bottom row. Reordering changes which key each index selects.
      nineSlicesPositions = new String[]{"TL", "TC", "TR", "CL", "C", "CR", "BL", "BC", "BR"};

      // 3 patterns of toolbar icons
      barIconAdd = new Image[3];
      barIconAddPool = new Image[3];
      barIconAddDomain = new Image[3];
      barIconAddDomainFromPools = new Image[3];
      barIconAddCG = new Image[3];
      barIconAddVolumes = new Image[3];
      barIconAddMirror = new Image[3];
      barIconAddHost = new Image[3];
      barIconAddCluster = new Image[3];
      barIconAlertsFrame = new Image[3];
      barIconAddUser = new Image[3];
      barIconAddUserGroup = new Image[3];
      barIconDelete = new Image[3];
      barIconShow = new Image[3];
      barIconHide = new Image[3];
      barIconImportCert = new Image[3];
      barIconExportCert = new Image[3];
      barIconImportCert12 = new Image[3];
      barIconExportCSR = new Image[3];
      barIconEdit = new Image[3];
      barIconLink = new Image[3];
      barIconDuplicate = new Image[3];
      barIconMapping = new Image[3];
      barIconPActivate = new Image[3];
      barIconPDeactivate = new Image[3];
      barIconCActivate = new Image[3];
      barIconCDeactivate = new Image[3];
      barIconConnect = new Image[3];
      barIconConnectP10 = new Image[3];
      barIconSwitch = new Image[3];
      barIconTreeViewSwitch = new Image[3];
      barIconYellowAlert = new Image[3];
      barIconVPViewSwitch = new Image[3];
      barIconVViewSwitch = new Image[3];
      barIconLViewSwitch = new Image[3];
      barIconMoveUp = new Image[3];
      barIconMoveDown = new Image[3];
      barIconGateway = new Image[3];
      barIconDestination = new Image[3];
      barIconRule = new Image[3];
      barIconTest = new Image[3];
      barIconWizard = new Image[3];
      barIconPhaseIn = new Image[3];
      barIconPhaseOut = new Image[3];
      barIconAllSystems = new Image[3];
      barIconExportCSV = new Image[3];
      barIconSCConnect = new Image[3];
      barIconSCDisconnect = new Image[3];
      barIconPlay = new Image[3];
      barIconPause = new Image[3];
      barIconSave = new Image[3];
      barIconClean = new Image[3];
      barIconImportXML = new Image[3];
      barIconExportXML = new Image[3];
      barIconProperties = new Image[3];
      barIconCertImport = new Image[3];
      barIconImportLicenses = new Image[3];
      barIconExportLicenses = new Image[3];
      barIconGeneratePDF = new Image[3];

      PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);

      // Every innermost array has length 3, matching toolbarMtext; only the outer lengths differ
      // per toolbar. toolbarVolumes and toolbarSnapshotTree add one more level.
      toolbarIPInterface = new Image[3][3];
      toolbarHostsP9 = new Image[4][3];
      toolbarHostsP10 = new Image[2][3];
      toolbarLUNsMaps = new Image[4][3];
      toolbarMapLUNs = new Image[2][3];
      toolbarLUNs = new Image[1][3];
      toolbarVolumes = new Image[6][3][3];
      toolbarConnectivity = new Image[6][3];
      toolbarConnectivityP10 = new Image[2][3];
      toolbarMirrorConnectivity = new Image[2][3];
      toolbarStarView = new Image[1][3];
      toolbarEvents = new Image[6][3];
      toolbarRules = new Image[4][3];
      toolbarGateways = new Image[6][3];
      toolbarLdapServers = new Image[2][3];
      toolbarLdapServersP10_2_2 = new Image[3][3];
      toolbarGroupsDialog = new Image[1][3];
      toolbarDestinations = new Image[5][3];
      toolbarHrlGroups = new Image[2][3];
      toolbarModuleComp = new Image[2][3];
      toolbarSnapshotTree = new Image[2][3][3];
      toolbarCommandsLog = new Image[3][3];
      toolbarSupportCenter = new Image[7][3];

      // progress numbers
      progressNumbers = new Image[10];
      progressShadow = new Image[40];
      progressTextColor = new Color(140, 139, 139);

      // These offset arrays are not final and start as null here, so a reader must check for null
      // before indexing.
      machineViewsOffsets = null;
      machineViewsOffsets_Floor = null;
      extraMessageOffsets = null;
      machineViewCenterOffsets = new Point(70, 99);
      satViewsOffsets = null;

      eventsBarShadowColor = new Color(0, 0, 0, 75);
      alertPopupLine = new Image[3][3];
      alertPopupBGTop = new Image[3];
      SelectorTopBlueLine = new Image[3];

      systemSelectionSystemIcon = XIVPreloadImages.systemSelectionSystemIcon;
      systemSelectionGroupIcon = XIVPreloadImages.systemSelectionGroupIcon;
      systemSelectionGroupTopIcon = XIVPreloadImages.systemSelectionGroupTopIcon;
      systemSelectionGroupDownIcon = XIVPreloadImages.systemSelectionGroupDownIcon;

      // Also non-final and null at this point; only the two center offsets below get a value here.
      groupViewsOffsets = null;
      machineCirclesOffsets = null;
      machineViewsTopOffsets = null;
      groupViewsTopOffsets = null;
      multiSattsViewOffsets = null;
      machineBaseToMultiSattOffsets = null;
      machineViewTopPixelsOffsets = null;
      machineCenterCircleOffset = new Point(77, 56);

      PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);

      // Both dimensions are allocated now: one row of 50 slots for each entry of
      // Constants.DOCK_CATEGORIES, with the row count fixed by its length at class initialization.
      dockIcons = new ImageIcon[Constants.DOCK_CATEGORIES.length][50];
      dockIconsCollapsed = new Image[Constants.DOCK_CATEGORIES.length];
      dockIconsDis = new Image[Constants.DOCK_CATEGORIES.length];
      dockPopupAni = new Image[32];
      // The length is read from XIVState.s_numCategories once, when this class initializes. A
      // later change to that value does not resize this array.
      categories = new Image[XIVState.s_numCategories];
      // Loaded eagerly from images/Icons/Error.png during class initialization. Paths throughout
      // are joined with Constants.RESOURCE_DELIMITER, never a literal separator.
      alertIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Icons" + Constants.RESOURCE_DELIMITER + "Error.png");
      alertIcons = new ImageIcon[4];

      tableBGColor = new Color(192, 191, 174, 140);

      tableBorderColor = new Color(101, 101, 95);

      selectedBG = new Color(255, 204, 102);

      toBeAddedBG = new Color(255, 228, 177);

      toBeAddedFG = new Color(127, 114, 88);

      toBeDeletedBG = new Color(201, 90, 89);

      disabledLunsFG = new Color(113, 113, 105);

      occupiedLunsFG = new Color(123, 123, 123);

      disabledLunsBG = new Color(173, 173, 161);

      disabledLunsBorder = new Color(133, 135, 117);

      overrideLunMappingFG = new Color(120, 23, 23);

      // The four group and subgroup backgrounds share RGB (34,141,200) and differ only in alpha:
      // 80 and 110 for groups, 30 and 60 for subgroups. Each column variant is 30 higher than its
      // row variant.
      tableGrpBG = new Color(34, 141, 200, 80);

      tableGrpColBG = new Color(34, 141, 200, 110);

      tableSubGrpBG = new Color(34, 141, 200, 30);

      tableSubGrpColBG = new Color(34, 141, 200, 60);

      tableGrpHeaderBG = new Color(38, 72, 113);

      // Color for search and filter
      filterHighlightSearchPopupColor = new Color(58, 148, 216);
      filterHighlightColor = new Color(255, 255, 150);

      PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);

      tableGrpBorder = new Color[]{new Color(177, 180, 156), Color.black, Color.white};

// Host colors
      tableHostCoBG = new Color[]{new Color(201, 180, 84, 60), new Color(242, 128, 51, 60),
            new Color(189, 145, 74, 60), new Color(155, 185, 78, 60),
            new Color(185, 137, 127, 60), new Color(115, 176, 103, 60)};

      tableHeaderBB = new Color(25, 49, 76);

      tableHeaderBBSelected = new Color(101, 67, 0);

      tableHeaderFGSelected = new Color(40, 40, 40);

      tableHeaderShadowFGWithAlpha = new Color(14, 35, 59);

      tableHeaderShadowFGWithoutAlpha = new Color(73, 102, 138);

      tableHeaderShadowFGSelected = new Color(243, 211, 145);

      tableSmallTitleFG = new Color(36, 73, 120);

      eventTableLoadProgressFG = new Color(21, 42, 67);

      tableCellHightlightBar = new Image[6];

      unFixedTableBrightBG = new Color(255, 255, 255, 20);

      unFixedTableBrightVpBG = new Color(255, 255, 255, 40);

      // White border at alpha 130 and black border at alpha 0x26, which is 38.
      unFixedTableCellBorder = new Color[]{new Color(255, 255, 255, 130), new Color(0, 0, 0, 0x26)};

      systemInfoColor = new Color(68, 68, 68);

      PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);

      eventIcons = new XIVImageIcon[5];

      portFCSmall = XIVPreloadImages.portFCSmall;
      portIscsiSmall = XIVPreloadImages.portIscsiSmall;

      hostTypeBarDark = new Image[3];

      hostTypeBarWhite = new Image[3];

      filterBarField = new Image[3];

      filterBarLvl = new Image[4][3];

      filterBarCheckMark = new ImageIcon[2];

      filterBarComboArrow = new ImageIcon[2][2];

      filterBarComboArrowFadingOut = new ImageIcon[2][2];

      filterBarMenu = new Image[3][3];

      // Fonts are taken from XIVFonts by reference, so many fields here share the same Font
      // object, for example font1_bold_4.
      titleBorderFont = XIVFonts.font1_bold_4;

      // SupportLogsArea Fonts
      supportLogsAreaMainTitleFont = XIVFonts.font3_bold_9;
      supportLogsStepFont = XIVFonts.font1_bold_6;
      supportLogsStepDescFont = XIVFonts.font1_bold_4;
      supportLogsProgressAreaFont = XIVFonts.font1_bold_4;

      statisticsToolTipFont = XIVFonts.font1_bold_4;

      statisticsPointers = new Image[2][12];

      statisticsDialogArrowU = new Image[3];

      statisticsDialogArrowD = new Image[3];

      statisticsCategory = new Image[4][3];

      statisticsObject = new Image[2][4][4];

      statisticsPortObject = new Image[2][2][4];

      statisticsObjectTitle = new Color(99, 104, 129);

      statisticsObjectOpen = Color.BLACK;
      // Must be assigned before statisticsObjectArrowBG and statisticsObjectTBG, which reuse it.
      // The compiler rejects reading a blank final before its assignment.
      statisticsObjectListB = new Color(228, 237, 245);

      statisticsSelectedTab = new Color(243, 247, 250);

      statisticsUnSelectedTab = new Color(255, 255, 255, 0x66);

      // The third entry is statisticsObjectListB itself, so this arrow background always matches
      // the list background.
      statisticsObjectArrowBG = new Color[]{new Color(197, 214, 228), new Color(190, 209, 224), statisticsObjectListB};
      statisticsObjectResultT = new Color(237, 243, 248);

      // Vertical gradient from statisticsObjectResultT at y=0 to (217,228,238) at y=64.
      statisticsObjectB1BG = new GradientPaint(0.0f, 0.0f, statisticsObjectResultT, 0.0f, 64.0f, new Color(217, 228, 238));

      statisticsObjectArrowFG = new Color[]{new Color(65, 71, 94), new Color(14, 25, 77), new Color(192, 199, 205)};

      // Both paints share their colors and run vertically; they differ only in span, 80 versus 192
      // pixels.
      statisticsObjectTBG = new Paint[]{new GradientPaint(0.0f, 0.0f, new Color(244, 248, 251), 0.0f, 80.0f, statisticsObjectListB),
            new GradientPaint(0.0f, 0.0f, new Color(244, 248, 251), 0.0f, 192.0f, statisticsObjectListB)};

      chartBarIcons = new Image[8][3];

      topChartBarIcons = new Image[4][3];

      chartLegend = new Image[12];

      statisticsMainIcons = new ImageIcon[4][3];

      objectListFG = Color.gray;
      // The same Color object as objectListFG, so selected and unselected list text use one color.
      objectSelectedFG = objectListFG;

      helpTitleFG = Color.black;
      helpContentFG = new Color(28, 66, 91);

      // 0xff is 255. Only the last entry is translucent, at alpha 200.
      chartBGColor1 = new Color[]{Color.white, new Color(236, 236, 233), new Color(245, 248, 250), new Color(238, 238, 0xff), new Color(250, 250, 249, 200)};

      chartBGColor2 = new Color[]{Color.white, new Color(236, 236, 233), new Color(207, 217, 222), new Color(201, 201, 209), new Color(236, 234, 230, 200)};

      chartGrid = new Color(128, 128, 128, 128);

      chartLine = new Color[]{new Color(200, 0, 0), new Color(0, 0, 200), new Color(0, 200, 0),
            new Color(200, 0, 200), new Color(0, 200, 200), new Color(200, 200, 0),
            new Color(199, 0, 133), new Color(0, 133, 199), new Color(199, 133, 0),
            new Color(133, 199, 0), new Color(133, 0, 199), new Color(0, 199, 133)
      };

      chartBar = new GradientPaint[]{new GradientPaint(0.0f, 0.0f, Color.red, 0.0f, 0.0f, new Color(64, 0, 0)),
            new GradientPaint(0.0f, 0.0f, Color.blue, 0.0f, 0.0f, new Color(0, 0, 64)),
            new GradientPaint(0.0f, 0.0f, new Color(0, 170, 0), 0.0f, 0.0f, new Color(0, 43, 0)),
            new GradientPaint(0.0f, 0.0f, new Color(150, 0, 0), 0.0f, 0.0f, new Color(38, 0, 0))};

      chartTitle = new Color(28, 66, 91);

      chartSubTitle = new Color(66, 82, 91);

      chartSubTitleMsg = new Color[]{new Color(136, 136, 136), new Color(73, 88, 97), Color.BLACK};

      popupBGM = new Color(255, 255, 255);

      popupEmphasizedFG = new Color(255, 0, 0);

      watchIniColor = Color.WHITE;

      tableRowBarColor = Color.BLACK;

      barColors = new Image[9][3];

      packedBarColors = new Image[9][3];

      allSystemsBarHighlightColors = new Image[6];

      systemSelectionStatusIcons = new ImageIcon[6];

      allSystemsBarColors = new Image[6];

      barPoolSnapColors = new Image[5][3];

      barPoolRendererColors = new Image[5][3];

      barBigColors = new Image[6];

      barVolumesByPoolEmpty = new Image[3];

      barThinPoolColors = new Image[9][3];

      resizeDialogSystemCommited = new Image[3];
      resizeDialogSystemFree = new Image[2];
      resizeDialogArrows = new Image[3][2];
      resizeDialogLabelArrows = new Image[2];
      resizeDialogPoolSizeLabel = new Image[3][3];
      resizeDialogPoolBar = new Image[3];
      resizeDialogPoolSnapshotsBar = new Image[6];
      resizeDialogPoolResizeArea = new Image[6];
      resizeDialogResizeArea = new Image[2][6];
      resizeDialogPoolAreaSeparator = new Image[4];
      resizeDialogFieldsBox = new Image[3][3];
      resizeDialogPoolCommitted = new Image[3];

      poolVolumesCommittedLimit = new Image[2];

      poolUsageSnapshotBarColors = new Image[5][2][6];

      COMMPRESSION_BAR_TYPE = new String[]{"Potential", "Saved"};
      COMMPRESSION_BAR_STATE = new String[]{"", "_hover"};
      COMMPRESSION_BAR_POSITION = new String[]{"L", "M", "R"};

      // Dimensions 2, 2 and 3 match the lengths of COMMPRESSION_BAR_TYPE, COMMPRESSION_BAR_STATE
      // and COMMPRESSION_BAR_POSITION, in that order.
      poolCompressionBarColors = new Image[2][2][3];

      poolUsageBarCommittedColors = new Image[2][3];

      poolUsageMainBar = new Image[3];
      poolUsageTotalHardBar = new Image[2][3];

      poolUsageCommittedSnapshotsBar = new Image[2][6];

      poolUsageUsedHardBar = new Image[5][2][3];

      poolUsageArrows = new Image[2][2];

      poolUsageDots = new Image[2][2];

      poolUsageSections = new Image[2][2][4];

      poolUsageBoundsArrows = new Image[2][2];

      barPoolColors = new Image[5];

      barVolumesByPoolColors = new Image[5][2][3];

      barQosColors = new Image[3];

      barSystemUtil = new Image[6];

      barSystemArrow = new Image[6];

      barMultiSys = new Image[3];

      barMultiNameBG = new Image[3];

      barRefreshing = new Image[3];

      toolTipColors = new Image[14];

      watchIndicators = new Image[41];

      watchLabels = new Image[4];

      allocatedTColor = new Color(24, 68, 1);
      currentTColor = new Color(71, 62, 0);
      freeTColor = new Color(71, 68, 65);
      originalTColor = new Color(70, 35, 0);
      separatorTColor = new Color(158, 158, 158);
      overTColor = new Color(0, 45, 75);
      overLineColor = new Color(22, 88, 137);

      // Entries 5 and 6 repeat freeTColor and allocatedTColor, so indices 0 and 5 give the same
      // color, as do 1 and 6.
      barTColors = new Color[]{freeTColor, allocatedTColor, currentTColor, new Color(90, 55, 0), new Color(71, 0, 1), freeTColor, allocatedTColor};

      // Index 0 is yellow, 1 orange and 2 red.
      TAGS = new ImageIcon[]{TAG_YELLOW, TAG_ORANGE, TAG_RED};

      POPUP_ORANGE_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ORANGE_RIGHT.png");

      POPUP_RED_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "RED_LEFT.png");

      POPUP_RED_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "RED_RIGHT.png");

      systemNamePopupLabelSlices = new Image[3];

      disabledFieldBG = new Color(220, 220, 220);

      disabledFieldFG = new Color(110, 110, 110);

      dialogBG = new Color(203, 203, 192);

      dialogTextABG = new Color(229, 228, 221);

      dialogSelectedBG = new Color(226, 189, 123);

      dialogDefaultFG = new Color(0, 150, 0);

      textBoxBG = new Image[5][3];

      smallTextBoxBG = new Image[3][3];

      textAreaBG = new Image[3][3][3];

      activeFieldFG = new Color(21, 48, 87);    // Blue

      tabsSelectedColor = new Color(45, 45, 45);

      tabsNonSelectedColor = new Color(124, 124, 124);

      wizardButtons = new Image[3][3];

      wizardPathDisable = new Color(60, 60, 60);

      wizardPathShadow = new Color(0, 0, 0, 128);

      wizardPathCurrent = Color.WHITE;

      wizardDisableFG = new Color(148, 144, 140);

      wizardDisableBG = new Color(226, 225, 220);

      wizardFixScrollT = new Color(232, 230, 226);

      wizardFixScrollB = new Color(220, 219, 212);

      // Vertical gradient from wizardFixScrollT at y=0 to wizardFixScrollB at y=129. Both colors
      // must be assigned above this line.
      wizardFixScrollL = new GradientPaint(0, 0, wizardFixScrollT, 0, 129, wizardFixScrollB);

      wizardFixScrollC = new Color(174, 174, 174);

      alertText = Color.BLACK;

      separatorBColor = Color.WHITE;

      dropboxImages = new Image[2][3][3];

      dropboxSelectedImages = new Image[2][3][3];

      listDialogFG = new Color(63, 63, 63);

      dialogTableBG = new Color(205, 203, 199);

      listCellBorder = new Color(178, 176, 171);

      tableTitle = new Color(36, 73, 120);

      // The first and last paints run horizontally over 26 pixels; the middle two run vertically
      // over 16.
      calendarDayBGPaint = new Paint[]
            {new GradientPaint(0.0f, 0.0f, new Color(121, 164, 242), 26.0f, 0.0f, new Color(101, 136, 202)),
                  new GradientPaint(0.0f, 0.0f, new Color(121, 164, 242), 0.0f, 16.0f, new Color(101, 136, 202)),
                  new GradientPaint(0.0f, 0.0f, new Color(101, 136, 202), 0.0f, 16.0f, new Color(85, 115, 170)),
                  new GradientPaint(0.0f, 0.0f, new Color(101, 136, 202), 26.0f, 0.0f, new Color(85, 115, 170))
            };   // selected, cont, bottom, right

      calendarSelectRange = new Image[3][3];

      //target
      targetMtext = new String[]{"Up", "Over", "Selected", "Disable", "Off", "OffSelected", "Ready", "ReadySelected", "Selected", "UpLarge"};

      // By position, entries 3 to 5 are white and line up with Disable, Off and OffSelected in
      // targetMtext; the rest are black.
      targetMtextClr = new Color[]{Color.BLACK, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK};

      targetMtextGen3 = XIVPreloadImages.targetMtextGen3;

      targetRacktext = new String[]{"Left", "Right"};

      targetPortset = new Image[4];

      targetModuleNo = new Image[10][2];

      targetModuleText = new Image[2];      // fix, up

      targetPortNo = new Image[10];     // port no per module to right

      targetPort = new Image[2][3];      // select, over, up

      targetConnFilterFG = new Color(255, 255, 255);

      targetConnFilterFocusedFG = new Color(225, 225, 225);

      targetConnFilterOverFG = new Color(92, 92, 91);

      targetConnDialogFilterFG = new Color(156, 156, 156);

      targetConnDialogFilterFocusedFG = new Color(176, 176, 176);

      targetConnDialogFilterOverFG = Color.WHITE;

      targetPortP10 = new Image[2][9];

      targetADClear = new Image[2];     // img, over

      targetADApprove = new Image[2];

      targetSwitch = new Image[2];

      targetPointP10 = new Image[9];

      targetPointGen3 = new Image[10];      // straightUp,bentUp,straightDown,bentDown,selected,dashed,bold,leftUp,rightUp,fixedReadyForRemoval

      targetPortBalloon = new Image[2][2][2];

      targetPortBalloonGen3 = new Image[2][2];

      targetRack = new Image[3];      //quad,up,over

      targetPlate = new Image[3];      // quad,up,over

      targetRackNo = new Image[2][4];

      targetIPFrame = new Image[2][2];      //over/up , grid/switch - 1 means loser switch

      targetIPFrameGen3 = new Image[2];    // up/over

      targetIPBalloon = new Image[2][2];

      targetIPBalloonGen3 = new Image[2];

      targetAggregatedBalloon = new Image[2];      // up/over for 6 balloon for aggregated in

      targetUnConnectedColor = new Color(178, 1, 1);

      targetNameColor = new Color(58, 58, 58);

      labelsColor = new Color(40, 40, 40);

      labelsSelectedColor = new Color(0, 100, 210);

      connectionLines = new Color[][]{
            {new Color(234, 234, 234), new Color(30, 216, 44), new Color(0, 105, 0)},

            {new Color(235, 235, 235), new Color(179, 213, 236), new Color(66, 151, 208)},
            {new Color(235, 235, 235), new Color(103, 158, 187), new Color(16, 75, 115)},

            {new Color(185, 185, 172), new Color(255, 255, 255), new Color(185, 185, 172)},

            {new Color(234, 234, 234), new Color(252, 70, 70), new Color(138, 38, 38)},

            {new Color(200, 200, 200), new Color(150, 150, 150), new Color(100, 100, 100)},
      };

      connectionCircleImages = new Image[2][3][2];    // 2 - no status and bad status , 3, up over , status

      machineBGImage = null;        // hold the machine bg
      machineBGDimImage = null;

      legendColor = new Color(119, 119, 119);

      ppBG = null;

      ppBGDim = null;

      openPPUp = null;

      openPPOver = null;

      closePPUp = null;

      closePPOver = null;

      targetIconSwitch = new Image[3];

      targetIconAutoDetect = new Image[3];

      targetIconHide = new Image[3];

      targetIconApprove = new Image[3];

      targetInternalToolbar = new Image[4][3];

      systemBellColor = new Color(255, 255, 255);

      systemsBells = new Image[4][4];

      systemOffPremise = new Image[4];
      // Ends with the delimiter, so a file name can be appended directly.
      olvmPhaseBasePath = "images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "olvm_phases" + Constants.RESOURCE_DELIMITER;

      rackNumber = new Image[4];

      racks = new Image[2][2];          // [0 for GRID and 1 for SWITCH][0 for UP and 1 for OVER]

      emptyRack = new Image[2];

      dimRack = new Image[2];

      rackGlow = new Image[2][2];

      rackFlag = new Image[3];

      rackSwitchPS = new Image[2][2][6];   // [0 for UP and 1 for OVER][0 for FRONT and 1 for BACK][0 for LEFT POS and 1 for RIGHT POS]

      rackSwitch = new Image[2][2][6];      // [0 for UP and 1 for OVER][0 for FRONT and 1 for BACK][0 for LEFT POS and 1 for RIGHT POS]

      rackUPS = new Image[2][2][6];      // [0 for UP and 1 for OVER][0 for FRONT and 1 for BACK][0 for LEFT POS and 1 for RIGHT POS]

      rackCache = new Image[2][2][6];      // [0 for UP and 1 for OVER][0 for FRONT and 1 for BACK][0 for LEFT POS and 1 for RIGHT POS]

      rackDisk = new Image[2][2][6];      // [0 for UP and 1 for OVER][0 for FRONT and 1 for BACK][0 for LEFT MARGIN and 1 for RIGHT MARGIN]

      // The first dimension follows DiskStatus.DISK_STATUS.length, so adding a disk status grows
      // this array with no edit here. The same holds for every array below sized by a status list:
      // NodeStatus, UPSStatus and ComponentStatus.
      disks = new Image[DiskStatus.DISK_STATUS.length][15][12];   // [status][position][image Per disk]

      disksBalloons = new Image[15][13];

      disksLights = new Image[15][12];

      caches = new Image[2][NodeStatus.NODE_STATUS.length][15];    // [over/up][ Ready, down, inUpgrade, notReadyAndUpgerade ][position]

      cachesFix = new Image[NodeStatus.NODE_STATUS.length][15];    // [state][position]

      cacheLights = new Image[15][4];

      cacheBalloons = new Image[15][2];

      cacheAlerts = new Image[15][3];

      cacheInterfaces = new Image[15][2];    // [position][iSCSI/manyFC]

      moduleLabels = new Image[15][3];

      upses = new Image[UPSStatus.UPS_STATUS.length][3];

      upsBalloons = new Image[3][2];

      upsAlerts = new Image[3][3];

      switches = new Image[ComponentStatus.COMPONENT_STATUS.length][2];

      switchBalloons = new Image[2][2];

      switchAlerts = new Image[2][3];

      rpses = new Image[ComponentStatus.COMPONENT_STATUS.length][1];

      rpsBalloons = new Image[1][2];

      chewbaccas = new Image[ComponentStatus.COMPONENT_STATUS.length][1];

      chewbaccaBalloons = new Image[1][2];

      componentBalloon = null;

      cacheBG = null;

      cacheState = new Image[NodeStatus.NODE_STATUS.length];

      cacheZoomAni = new Image[9];

      cacheDisks = new Image[DiskStatus.DISK_STATUS.length][12];

      cacheDisksBalloon = new Image[12];

      cacheFans = new Image[DiskStatus.DISK_STATUS.length][10];

      cacheFansOver = new Image[DiskStatus.DISK_STATUS.length][10];

      cacheFansBallon = new Image[10];

      cachePS = new Image[DiskStatus.DISK_STATUS.length][2];

      cachePSOver = new Image[DiskStatus.DISK_STATUS.length][2];

      cachePSBalloon = new Image[2];

      cacheServices = new Image[DiskStatus.DISK_STATUS.length][5];

      cacheServicesBalloon = new Image[3];

      cacheSSD = new Image[DiskStatus.DISK_STATUS.length][1];

      cacheSSDBalloon = new Image[1];

      machineBalloonsColor = Color.BLACK;

      huProgressAnimation = new Image[15];

      msAsyncPoint = new Image[5];

      msStatusBall = new Image[5];

      msSyncProgressBar = new Image[5];

      dockPopupTitleFont = XIVFonts.font1_bold_7;

      dockPopupItemFont = XIVFonts.font1_bold_4;

      mainButton2LinesFont = XIVFonts.font1_bold_4;

      tableTitleFont = XIVFonts.font1_bold_7;

      tableSmallTitleFont = XIVFonts.font1_bold_4;

      topTableHeaderFont = XIVFonts.font1_bold_6;

      tableRowBarFont = XIVFonts.font1_bold_4;

      // Linux, Unix and Windows 2003 get font4_bold_2; every other system gets font4_bold_6.
      tableRowPoolBarFont = (Constants.isLinuxOrUnixOS || Constants.isWin2003) ? XIVFonts.font4_bold_2 : XIVFonts.font4_bold_6;

      tableRowPoolHardFont = XIVFonts.font1_bold_5;

      tableRowPoolSoftFont = XIVFonts.font1_bold_2;

      tableRowPoolTextFont = XIVFonts.font1_bold_3;

      tableRowPoolTextOFont = XIVFonts.font1_bold_4;

      listRegularRowFont = XIVFonts.font2_plain_4;

      listLargeRowFont = XIVFonts.font2_plain_6;

      helpFont = XIVFonts.font1_bold_6;

      tooltipFont = XIVFonts.font1_bold_5;

      tooltipColor = new Color(50, 51, 53);

      barIOPSFont = XIVFonts.font3_bold_3;

      barEventsFont = XIVPreloadImages.barFont;

      dialogFieldFont = XIVFonts.font1_bold_9;

      // Only Linux and Unix take the second choice in these ternaries. Windows 2003 is not singled
      // out here, unlike in tableRowPoolBarFont.
      dialogFontBigger = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_bold_8 : XIVFonts.font1_bold_6;

      dialogFontBig = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_bold_7 : XIVFonts.font1_bold_5;

      dialogFontSmall = XIVFonts.font1_bold_5;

      // Shares whatever tableRowPoolBarFont picked, so it follows the same OS rule. It must stay
      // below that assignment.
      dialogFontSmallest = tableRowPoolBarFont;

      dialogSelectedTab = XIVFonts.font1_bold_4;

      dialogUnSelectedTab = XIVFonts.font1_bold_3;

      dialogFontApply = XIVFonts.font1_bold_3;

      dialogFontMsgItalic = XIVFonts.font1_italic_4;

      dialogLegendFont = XIVFonts.font1_bold_4;

      dialogRowInListFont = XIVFonts.font1_plain_4;

      dialogComboPlainFont = XIVFonts.font1_plain_4;

      dialogComboBoldFont = XIVFonts.font1_bold_4;

      dialogFontDisabled = XIVFonts.font1_bold_5;

      calendarRangeButtonFont = XIVFonts.font1_bold_4;

      legendTitleFont = XIVFonts.font1_bold_4;

      rackFlagFont = XIVFonts.font1_bold_5;
      rackFlagSmallFont = XIVFonts.font1Black_bold_1;

      connectedPortFont = XIVFonts.font1_bold_2;

      machineBalloonsTFont = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_bold_7 : XIVFonts.font1_bold_5;

      machineBalloonsFont = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_bold_5 : XIVFonts.font1_bold_3;

      targetFont = XIVFonts.font1_bold_7;

      targetPortP10Font = XIVFonts.font1_bold_1;

      targetConnectedFont = XIVFonts.font1_bold_4;

      targetAggregatedModuleFont = XIVFonts.font1_bold_5;

      targetBalloonsFont = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_bold_5 : XIVFonts.font1_bold_3;

      chartTitlefont = XIVFonts.font1_bold_7;

      chartSubTitlefont = XIVFonts.font1_bold_5;

      chartLegendfont = XIVFonts.font1_bold_4;

      chartXfont = XIVFonts.font1_bold_3;

      chartBarBfont = XIVFonts.font1_bold_5;

      chartBarSfont = XIVFonts.font1_bold_3;

      chartFilterObjectfont = XIVFonts.font1_plain_4;

      chartFilterObjectAfont = XIVFonts.font1_plain_2;

      systemNameFont = XIVFonts.font1_bold_5;

      systemTableNameFont = XIVFonts.font1_boldItalic_6;

      statisticsRadioFont = XIVFonts.font1_plain_4;

      timeSliderBoldFont = XIVFonts.font1_bold_4;

      rowRendererTitleFont = XIVFonts.font1_bold_5;

      rowRendererTextFont = XIVFonts.font1_bold_4;

      qosRowRendererSmallFont = XIVFonts.font2_boldItalic_1;

      hostAndClustersRowRendererFont = XIVFonts.font1_bold_3;

      poolBarRowRendererFont = XIVFonts.font2_bold_3;

      poolBarPercentagesFont = XIVFonts.font1_bold_3;

      rowRendererTextColor = new Color(87, 87, 87);

      poolBarPercentagesColor = new Color(50, 51, 53);

      qosSmallFontColor = new Color(136, 136, 136);

      poolUsageFont = XIVFonts.font2_plain_2;

      poolUsageFontOver = XIVFonts.font2_bold_3;

      poolResizeBarFont = XIVFonts.font1_plain_3;

      poolResizeBarBoldFont = XIVFonts.font1_bold_4;

      poolResizeDialogTitleFont = XIVFonts.font1_bold_11;

      poolResizeDialogCapcityFont = XIVFonts.font1_plain_8;

      poolResizeDialogBoxLabelFont = XIVFonts.font1_plain_3;

      poolResizeDialogRadioButtonsFont = XIVFonts.font1_plain_5;

      resizeDialogStatusLineFont = XIVFonts.font1_boldItalic_5;

      resizeDialogStatusLineColor = new Color(190, 0, 0);

      listMoveDialogTitleFont = XIVFonts.font1_bold_8;

      listMoveDialogTitleColor = new Color(60, 60, 60);

      listMoveDialogListTitleColor = new Color(85, 107, 133);

      disableItemsFG = new Color(146, 145, 141);

      disableItemsBG = new Color(237, 237, 237);

      selectedItemsBG = new Color(230, 237, 245);

      wizardStepTitleFont = XIVFonts.font1_bold_9;

      wizardStepDescFont = XIVFonts.font1_plain_5;

      wizardPathFontCurrent = XIVFonts.font1_bold_6;

      wizardFinishStepTitle = XIVFonts.font1_bold_4;

      // deriveFont(int) returns a new Font with the same size and the given style. font1_bold_6
      // itself is not changed.
      tabFont = XIVFonts.font1_bold_6.deriveFont(Font.BOLD);

      qosTotalFont = XIVFonts.font1_boldItalic_3;

      topComboBoxFont = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_plain_4 : XIVFonts.font1_plain_3;

      topUserAndCategoryFont = !Constants.isLinuxOrUnixOS ? XIVFonts.font1_bold_4 : XIVFonts.font1_bold_3;

      expandPanelTitleFont = XIVFonts.font1_bold_4;

      expandPanelTitleColor = new Color(45, 45, 45);

      progressTextFont = XIVFonts.font1_bold_4;

      connectivityMsgBig = XIVFonts.font1_boldItalic_6;

      connectivityMsgSmall = XIVFonts.font1_bold_4;

      connectivityMsgMed = XIVFonts.font1_bold_5;

      connectionsCircleFontBig = XIVFonts.font1_bold_3;

      connectionsCircleFontSmall = XIVFonts.font1_bold_2;

      addHostToClusterMapChangeToggleFG = new Color(66, 66, 66);

      addHostToClusterMapChangeTitle = XIVFonts.font1_bold_5;
      addHostToClusterMapChangeRow = XIVFonts.font1_bold_4;
      addHostToClusterMapChangeBG = new Color(238, 237, 232);
      addHostToClusterMapChangeDetailsOkFG = new Color(66, 66, 66);
      addHostToClusterMapChangeDetailsNotOkFG = new Color(155, 0, 0);
      // 0xd7 is 215, so the second border color is (215,215,210).
      addHostToClusterMapChangeDetailsBorder = new Color[]{new Color(174, 173, 170), new Color(0xd7, 0xd7, 210)};

      // Both maps start empty.
      slicedImages = new HashMap<>();

      slicedImagesWithArrows = new HashMap<>();
      systemTitleColor = new Color(58, 58, 58);

      // 0xcf is 207, a light gray.
      systemTitleColorO = new Color(0xcf, 0xcf, 0xcf);

      systemVersionColor = new Color(99, 105, 127);

      systemConsumedColor = new Color(139, 139, 139);

      systemUtilColor = new Color(108, 108, 108);

      systemStatusColor = new Color(0, 0, 0);

      systemIOpsColor = new Color(255, 255, 255);

      // The first three entries repeat barPosition in the same order; LS and RS are added after
      // them.
      barPositionExt = new String[]{"L", "M", "R", "LS", "RS"};

      systemsBGTL = new Image[3];

      systemsBGTM = new Image[3];

      systemsBGTR = new Image[3];

      systemsBGML = new Image[3];

      systemsBGMM = new Image[3];

      systemsBGMR = new Image[3];

      systemsBGBL = new Image[3];

      systemsBGBM = new Image[3];

      // TileMtext[2] is "Tooltip", so these three images are read from the Tooltip folder under
      // Systems/BG. TileMtext is a blank final, so this read must stay below its assignment; the
      // compiler rejects an earlier use.
      systemsBGLArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + TileMtext[2] + Constants.RESOURCE_DELIMITER + "leftArrow.png").getImage();

      systemsBGRArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + TileMtext[2] + Constants.RESOURCE_DELIMITER + "rightArrow.png").getImage();

      systemsBGRShadow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + TileMtext[2] + Constants.RESOURCE_DELIMITER + "shadow.png").getImage();

      systemsBGBR = new Image[3];

      systemsRacks = new Image[2][9][5]; // [isHover][long][SystemStatus.STATUS_STR.length]

      systemsSwitchCover = new Image[9];

      // Same shape as systemsRacks: two hover states, then 9 by 5.
      systemsModuleStatus = new Image[2][9][5];

      systemsDiskStatus = new Image[2][9][5];

      systemsSwitchStatus = new Image[2][9][5];

      systemsRPSStatus = new Image[9][5];

      systemsChewbaccaStatus = new Image[9][5];

      systemsManafaceStatus = new Image[9][5];

      systemsSwitchPSStatus = new Image[9][5];

      systemsUPSStatus = new Image[2][9][5];

      systemsBarStatus = new Image[6][9][5];

      systemsBarIOps = new Image[6][3];  //[STATUS except crawlAndWait]

      systemsAlerts = new Image[4][3];

      systemsModulesAlerts = new Image[2][3];      //[up/over][slot,white,yellow]

      systemsUtilTube = new Image[2][2];

      systemsUtilFill = new Image[2][5];

      // The reflection, shadow fill and the two fades come from the Size2 folder; the percentage
      // image comes from Size1.
      systemUtilReflection = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "Utilizations" + Constants.RESOURCE_DELIMITER + "Size2" + Constants.RESOURCE_DELIMITER + "0B.png").getImage();

      systemUtilShadowFill = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "Utilizations" + Constants.RESOURCE_DELIMITER + "Size2" + Constants.RESOURCE_DELIMITER + "4B.png").getImage();

      systemUtilFadeBottom = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "Utilizations" + Constants.RESOURCE_DELIMITER + "Size2" + Constants.RESOURCE_DELIMITER + "5B.png").getImage();

      systemUtilFadeTop = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "Utilizations" + Constants.RESOURCE_DELIMITER + "Size2" + Constants.RESOURCE_DELIMITER + "5T.png").getImage();

      systemUtilPercentage = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "Utilizations" + Constants.RESOURCE_DELIMITER + "Size1" + Constants.RESOURCE_DELIMITER + "3P.png").getImage();

      // Kept as ImageIcon, unlike the fields above that call getImage().
      certX509Icon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "CertX509.png");
      certX509RowIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "CertX509RowIcon.png");

      //glow
      relatedActionsGlow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "RelatedActions" + Constants.RESOURCE_DELIMITER + "glow.png").getImage();
      relatedActionsGlowOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "RelatedActions" + Constants.RESOURCE_DELIMITER + "glowOver.png").getImage();

      diskSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Disks" + Constants.RESOURCE_DELIMITER + "disk.png");
      ssdSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Disks" + Constants.RESOURCE_DELIMITER + "ssd.png");
   }

   // singleton
   public static XIVImages getInstance() {
      // Creates the instance on the first call and returns that same object on every later call.
      // The first call also runs the static initializer if it has not run yet.
      if (m_Instance == null) {
         m_Instance = new XIVImages();
      }
      return m_Instance;
   }
}
