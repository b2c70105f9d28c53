package com.obtaren;

import com.obtaren.common.XIVComponents.XIVImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Shared static images, icons, colours and fonts used for drawing the user
 * interface.
 */
public class XIVImages extends Component
{
    /**
     * Fields that are not final start as null and stay null until something assigns them. Any
     * class can reassign them later, so readers should not keep an old reference and assume it is
     * current.
     */
    public static Image listDialogTableML;
    public static Image listDialogTableMM;
    public static Image listDialogTableMR;
    public static Image listDialogTableBL;
    public static Image listDialogTableBM;
    public static Image listDialogTableBR;
    /**
     * Each static final field without an initializer must be assigned exactly once in this class's
     * static initialization, or the class will not compile. After that the reference can never
     * change.
     */
    public static final Color listDialogFG;
    public static final Color dialogTableBG;
    public static final Color listCellBorder;
    public static ImageIcon RightUp;
    public static ImageIcon RightOver;
    public static ImageIcon RightDisable;
    public static ImageIcon LeftUp;
    public static ImageIcon LeftOver;
    public static ImageIcon LeftDisable;
    public static final Color tableTitle;

    // Calendar day backgrounds paint
    public static final Paint[] calendarDayBGPaint;
    public static Image daySelectedBG;
    public static Image daySelectedBGL; // Large
    public static Image daysOver;

    /**
     * Being final fixes only the array reference. The images inside can still be replaced element
     * by element, and the row lengths are set wherever the array is built.
     */
    public static final Image calendarSelectRange[][];

    public static Image spinnerBtnDown;
    public static Image spinnerBtnUpDis;
    public static Image spinnerBtnDownDis;

    public static Image spinnerBtnSeperator;
    public static Image spinnerBtnSeperatorDis;

    /**
     * These state codes are compile-time constants. Other classes copy the values into their own
     * compiled code, so changing a value here has no effect on them until they are recompiled too.
     */
    public static final int UP = 0;
    public static final int OVER = 1;
    public static final int SELECTED = 2;
    public static final int DISABLE = 3;
    /**
     * SUGGESTED has the same value as DISABLE. An array indexed by these codes has one slot for
     * both, so the two states always draw the same image from that array.
     */
    public static final int SUGGESTED = 3;
    public static final int OFF = 4;
    public static final int OFF_SELECTED = 5;
    /**
     * BAD_FC_DIRECTION has the same value as OFF_SELECTED and shares its slot in any array indexed
     * by these codes.
     */
    public static final int BAD_FC_DIRECTION = 5;
    /**
     * The codes are neither contiguous nor in ascending order: 6 and 7 are unused here, and
     * UP_LARGE (9) is above OVER_SELECTED (8). An array indexed by every code needs at least 10
     * slots.
     */
    public static final int UP_LARGE = 9;
    public static final int OVER_SELECTED = 8;

    public static final String[] targetMtext;
    public static final Color[] targetMtextClr;
    public static final String[] targetMtextGen3;

    public static final String[] targetRacktext;

    public static final Image[] targetPortset;

    /**
     * These private arrays are reachable only through this class's own code. Every other private
     * field below is likewise hidden from callers.
     */
    private static final Image[][] targetModuleNo;

    private static final Image[] targetModuleText;

    public static final Image[] targetPortNo;

    public static final Image[][] targetPort;

    private static Image targetComboBGRT;
    private static Image targetComboBGCT;
    private static Image targetComboBGLT;
    private static Image targetComboBGRC;
    private static Image targetComboBGCC;
    private static Image targetComboBGLC;
    private static Image targetComboBGRB;
    private static Image targetComboBGCB;
    private static Image targetComboBGLB;

    /**
     * This array is not final, so callers may swap in a whole new array as well as change its
     * elements.
     */
    public static Image[] targetComboBG;

    public static Image targetComboArrowNormalT;
    public static Image targetComboArrowNormalB;
    public static Image targetComboArrowOverT;
    public static Image targetComboArrowOverB;

    public static Image targetComboSBNormalT;
    public static Image targetComboSBNormalC;
    public static Image targetComboSBNormalB;
    public static Image targetComboSBOverT;
    public static Image targetComboSBOverC;
    public static Image targetComboSBOverB;

    public static Image targetInActive;
    public static Image targetPortLoopBack;
    public static Image targetPortLinkDown;

    public static Image targetConnFilterNo;
    public static Image targetConnFilterYes;
    public static Image targetConnFilterOverNo;
    public static Image targetConnFilterOverYes;
    /**
     * Until assigned, this width reads as 0. Any layout that uses it before then gets zero width.
     */
    public static int targetConnFilterCheckboxWidth;
    public static final Color targetConnFilterFG;
    public static final Color targetConnFilterFocusedFG;
    public static final Color targetConnFilterOverFG;
    public static final Color targetConnDialogFilterFG;
    public static final Color targetConnDialogFilterFocusedFG;
    public static final Color targetConnDialogFilterOverFG;

    // Rack Elements
    public static Image[][] targetPortP10;
    public static Image targetADClear[];
    public static Image targetADApprove[];
    public static Image targetSwitch[];

    public static Image targetPointP10[];
    public static Image targetPointGen3[];

    public static Image targetPortBalloon[][][];
    public static Image targetPortBalloonGen3[][];

    public static Image targetRack[];
    public static Image targetPlate[];
    public static Image targetRackNo[][];

    public static Image targetIPFrame[][];
    public static Image targetIPFrameGen3[];
    public static Image targetIPBalloon[][];
    public static Image targetIPBalloonGen3[];

    public static Image targetAggregatedBalloon[];

    public static Image targetMachinePPUpGen3;
    public static Image targetMachinePPAggregatedSDS;

    public static Image patchPanelAggregatedModules;
    public static Image patchPanelAggregatedModulesUp;
    public static Image patchPanelAggregatedZoomIconUp;
    public static Image patchPanelAggregatedZoomIcon;
    public static Image patchPanelAggregatedZoomBackground;
    public static Image patchPanelAggregatedZoomOutBackgroundFull;
    public static Image patchPanelAggregatedZoomOutIconUp;
    public static Image patchPanelAggregatedZoomOutIcon;
    public static Image patchPanelModuleGen3;
    public static Image targetMachineAlert;
    public static Image targetPortNumberOver;

    public static Image targetConnMsgRedIcon;
    public static Image targetConnMsgYellowIcon;
    public static Image targetConnMsgGreenIcon;

    public static final Color targetUnConnectedColor;
    public static final Color targetNameColor;
    public static final Color labelsColor;
    public static final Color labelsSelectedColor;

    // Box connection colors
    public static final Color[][] connectionLines;

    public static final Image[][][] connectionCircleImages;

    private static Image machineBGImage;

    public static Image machineBGDimImage;

    public static final Color legendColor;

    // Patch Panel view
    public static Image ppBG;
    public static Image ppBGDim;

    public static Image openPPUp;
    public static Image openPPOver;
    public static Image closePPUp;
    public static Image closePPOver;

    public static final Image targetIconSwitch[];
    public static final Image targetIconAutoDetect[];
    public static final Image targetIconHide[];
    public static final Image targetIconApprove[];

    public static final Image targetInternalToolbar[][];

    public static final Color systemBellColor;
    public static final Image systemsBells[][];

    // Off Premise
    public static final Image systemOffPremise[];
    public static Image systemOffPremiseStarView;
    public static Image systemOffPremiseConnectivityView;

    // License
    public static Image license;
    public static Image licenseBG;
    public static Image unlicensedCenter;
    public static ImageIcon englishButtonUp;
    public static ImageIcon englishButtonOver;
    public static ImageIcon englishButtonDown;

    public static ImageIcon printButtonUp;
    public static ImageIcon printButtonOver;
    public static ImageIcon printButtonDown;

    // Tool Tip
    public static Image tooltipBottomCenter;
    public static Image tooltipBottomLeft;
    public static Image tooltipBottomLeft_T;
    public static Image tooltipBottomRight;
    public static Image tooltipBottomRight_T;
    public static Image tooltipCenter;
    public static Image tooltipCenterLeft;
    public static Image tooltipCenterRight;
    public static Image tooltipTopCenter;
    public static Image tooltipTopLeft;
    public static Image tooltipTopLeft_T;
    public static Image tooltipTopRight;
    public static Image tooltipTopRight_T;
    public static Image cursorTTLB;
    public static Image cursorTTLM;
    public static Image cursorTTLT;
    public static Image cursorTTMB;
    public static Image cursorTTMM;
    public static Image cursorTTMT;
    public static Image cursorTTRB;
    public static Image cursorTTRM;
    public static Image cursorTTRT;
    public static Image[] tooltipSlices;

    /**
     * This final base path must be set during static initialization. It cannot be changed
     * afterwards.
     */
    public static final String olvmPhaseBasePath;
    public static Image olvmPhaseInitP;
    public static Image olvmPhaseInitC;
    public static Image olvmPhaseInitCErr;
    public static Image olvmPhaseMigrationP;
    public static Image olvmPhaseMigrationC;
    public static Image olvmPhaseMigrationCErr;
    public static Image olvmPhaseMigrationF;
    public static Image olvmPhaseProxyReadyP;
    public static Image olvmPhaseProxyReadyC;
    public static Image olvmPhaseProxyReadyCErr;
    public static Image olvmPhaseProxyReadyF;
    public static Image olvmPhaseProxyC;
    public static Image olvmPhaseProxyCErr;
    public static Image olvmPhaseProxyF;
    public static Image olvmPhaseCompletteF;

    /**
     * This two-level array is not final and may be replaced as a whole. Each row may also have a
     * different length.
     */
    public static Image[][] olvmPhases;

    public static Image olvmPhaseIconCover;

    // Common Tabs
    public static Image tabsSelectedSeperatorT;
    public static Image tabsSelectedSeperatorTL;
    public static Image tabsSeperatorC;
    public static Image tabsSeperatorL;
    public static Image tabsSeperatorR;
    public static Image tabsSeperator;
    public static Image tabsLeftBottom;
    public static Image tabsLeftCenter;
    public static Image tabsLeftTop;
    public static Image tabsEndBottom;
    public static Image tabsEndTop;

    // Racks
    public static final Image[] rackNumber;
    public static final Image[][] racks;
    public static final Image[] emptyRack;
    public static final Image[] dimRack;
    public static final Image[][] rackGlow;

    public static final Image rackFlag[];
    public static final Image rackSwitchPS[][][];
    public static final Image rackSwitch[][][];
    public static final Image rackUPS[][][];

    // -------------- Cache Zoom --------------
    public static final Image rackCache[][][];
    public static final Image rackDisk[][][];

    /**
     * This animation length is a compile-time constant that is inlined into callers, like the
     * state codes above. Callers that size or loop over frames by it must be recompiled when it
     * changes.
     */
    public static final int manafaceBackAniLength = 23;

    /**
     * This constant is also inlined into other classes at compile time.
     */
    public static final int cacheZoomAniSharedFirstIndex = 7;

    private static final Image disks[][][];
    private static final Image disksBalloons[][];
    private static final Image disksLights[][];

    private static final Image caches[][][];
    private static final Image cachesFix[][];
    private static final Image cacheLights[][];
    private static final Image cacheBalloons[][];

    private static final Image cacheAlerts[][];

    private static final Image cacheInterfaces[][];
    public static Image balloonSeparatorL;
    public static Image balloonSeparatorM;
    public static Image balloonSeparatorR;

    private static final Image moduleLabels[][];

    // Upses
    private static final Image upses[][];
    private static final Image upsBalloons[][];
    private static final Image upsAlerts[][];

    // Switches
    private static final Image switches[][];
    private static final Image switchBalloons[][];
    private static final Image switchAlerts[][];

    // RPS
    private static final Image rpses[][];
    private static final Image rpsBalloons[][];
    // Chewbacca
    private static final Image chewbaccas[][];
    private static final Image chewbaccaBalloons[][];

    private static Image componentBalloon;
    private static Image cacheBG;

    private static final Image cacheState[];
    public static final Image[] cacheZoomAni;

    private static final Image cacheDisks[][];
    private static final Image cacheDisksBalloon[];
    private static final Image cacheFans[][];
    private static final Image cacheFansOver[][];
    private static final Image cacheFansBallon[];
    private static final Image cachePS[][];
    private static final Image cachePSOver[][];
    private static final Image cachePSBalloon[];
    private static final Image cacheServices[][];
    private static final Image cacheServicesBalloon[];
    private static final Image cacheSSD[][];
    private static final Image cacheSSDBalloon[];

    // Balloons
    public static final Color machineBalloonsColor;

    // Expand Panel
    public static Image expandPanelHeaderL;
    public static Image expandPanelHeaderM;
    public static Image expandPanelHeaderR;
    public static Image expandPanelCollapse;
    public static Image expandPanelExpand;
    public static Image expandPanelFooterL;
    public static Image expandPanelFooterM;
    public static Image expandPanelFooterR;
    public static Image expandPanelScrollIcon;
    public static Image expandPanelInnerBL;
    public static Image expandPanelInnerBM;
    public static Image expandPanelInnerBR;
    public static Image expandPanelInnerTL;
    public static Image expandPanelInnerTM;
    public static Image expandPanelInnerTR;
    public static Image expandPanelInnerLineL;
    public static Image expandPanelInnerLineR;

    // Thin Shadow
    public static Image tableSmallShadowBL;
    public static Image tableSmallShadowTR;

    // Short Filter
    public static Image chartShortFilterLightL;
    public static Image chartShortFilterLightM;
    public static Image chartShortFilterLightR;
    public static Image chartShortFilterDarkL;
    public static Image chartShortFilterDarkM;
    public static Image chartShortFilterDarkR;
    public static Image chartShortFilterSeperator;

    // Menu Items
    public static Image pinnedMenuItem;
    public static Image unPinnedMenuItem;
    public static Image menuItemOverCenter;
    public static Image menuItemOverLeft;
    public static Image menuItemOverRight;
    // Pressed
    public static Image menuItemSelectedCenter;
    public static Image menuItemSelectedLeft;
    public static Image menuItemSelectedRight;
    // Over&Pressed
    public static Image menuItemOverSelectedCenter;
    public static Image menuItemOverSelectedLeft;
    public static Image menuItemOverSelectedRight;

    // Scrolls
    public static Image scrollArrowTogetherCorner;

    // HU
    public static ImageIcon huSystemIcon;
    public static ImageIcon huWarningAlert;
    public static ImageIcon huErrorAlert;

    // Progress Bar
    public static Image huProgressLeft;
    public static Image huProgressCenter;
    public static Image huProgressRight;
    public static Image huProgressRed;
    public static Image huProgressYellow;
    public static Image huProgressGreen;
    public static Image huProgressBlue;
    public static final Image huProgressAnimation[];

    public static Image huProgressLight;
    /**
     * Until assigned, this width reads as 0, the same as targetConnFilterCheckboxWidth.
     */
    public static int huProgressLightWidth;

    // Host pkg
    public static ImageIcon huGoodPackageIcon;
    public static ImageIcon huBadPackageIcon;

    // MS Graph
    public static Image msGraphEdge;
    public static Image msGraphBottom;

    public static final Image msAsyncPoint[];
    public static final Image msStatusBall[];
    public static final Image msSyncProgressBar[];

    // ------ Fonts ------
    public static final Font dockPopupTitleFont;
    public static final Font dockPopupItemFont;

    public static final Font mainButton2LinesFont;

    // -------- Table Related --------
    public static final Font tableTitleFont;

    public static final Font tableSmallTitleFont;

    public static final Font topTableHeaderFont;
    public static final Font tableRowBarFont;
    public static final Font tableRowPoolBarFont;
    public static final Font tableRowPoolHardFont;
    public static final Font tableRowPoolSoftFont;

    public static final Font tableRowPoolTextFont;
    public static final Font tableRowPoolTextOFont;

    public static final Font listRegularRowFont;
    public static final Font listLargeRowFont;

    // -------- Tooltip --------
    public static final Font helpFont;
    public static final Font tooltipFont;
    public static final Color tooltipColor;

    public static final Font barIOPSFont;
    public static final Font barEventsFont;

    public static final Font dialogFieldFont;
    public static final Font dialogFontBigger;
    public static final Font dialogFontBig;
    public static final Font dialogFontSmall;
    public static final Font dialogFontSmallest;

    public static final Font dialogSelectedTab;
    public static final Font dialogUnSelectedTab;

    public static final Font dialogFontApply;
    public static final Font dialogFontMsgItalic;
    public static final Font dialogLegendFont;
    public static final Font dialogRowInListFont;
    public static final Font dialogComboPlainFont;
    public static final Font dialogComboBoldFont;
    public static final Font dialogFontDisabled;

    public static final Font calendarRangeButtonFont;

    public static final Font legendTitleFont;

    public static final Font rackFlagFont;
    public static final Font rackFlagSmallFont;
    public static final Font connectedPortFont;
    public static final Font machineBalloonsTFont;

    public static final Font machineBalloonsFont;

    public static final Font targetFont;
    public static final Font targetPortP10Font;
    public static final Font targetConnectedFont;
    public static final Font targetAggregatedModuleFont;
    public static final Font targetBalloonsFont;

    public static final Font chartTitlefont;
    public static final Font chartSubTitlefont;
    public static final Font chartLegendfont;

    public static final Font chartXfont;
    public static final Font chartBarBfont;
    public static final Font chartBarSfont;
    public static final Font chartFilterObjectfont;
    public static final Font chartFilterObjectAfont;

    public static final Font systemNameFont;
    public static final Font systemTableNameFont;

    public static final Font statisticsRadioFont;
    public static final Font timeSliderBoldFont;

    public static final Font rowRendererTitleFont;
    public static final Font rowRendererTextFont;
    public static final Font qosRowRendererSmallFont;
    public static final Font hostAndClustersRowRendererFont;
    public static final Font poolBarRowRendererFont;
    public static final Font poolBarPercentagesFont;
    public static final Color rowRendererTextColor;
    public static final Color poolBarPercentagesColor;
    public static final Color qosSmallFontColor;

    public static final Font poolUsageFont;
    public static final Font poolUsageFontOver;

    public static final Font poolResizeBarFont;

    public static final Font poolResizeBarBoldFont;

    public static final Font poolResizeDialogTitleFont;

    public static final Font poolResizeDialogCapcityFont;

    public static final Font poolResizeDialogBoxLabelFont;

    public static final Font poolResizeDialogRadioButtonsFont;

    public static final Font resizeDialogStatusLineFont;

    public static final Color resizeDialogStatusLineColor;

    /**
     * This offset is inlined into callers at compile time. Changing it requires recompiling every
     * class that uses it.
     */
    public static final int dialogStatusLineHeightOffset = 6;

    public static final Font listMoveDialogTitleFont;

    public static final Color listMoveDialogTitleColor;
    public static final Color listMoveDialogListTitleColor;

    public static final Color disableItemsFG;
    public static final Color disableItemsBG;
    public static final Color selectedItemsBG;

    public static final Font wizardStepTitleFont;
    public static final Font wizardStepDescFont;
    public static final Font wizardPathFontCurrent;
    public static final Font wizardFinishStepTitle;

    public static final Font tabFont;
    public static final Font qosTotalFont;
    public static final Font topComboBoxFont;
    public static final Font topUserAndCategoryFont;
    public static final Font expandPanelTitleFont;
    public static final Color expandPanelTitleColor;

    public static final Font progressTextFont;

    // Connections Circle Text Font
    public static final Font connectivityMsgBig;
    public static final Font connectivityMsgSmall;
    public static final Font connectivityMsgMed;
    public static final Font connectionsCircleFontBig;
    public static final Font connectionsCircleFontSmall;

    public static final Color addHostToClusterMapChangeToggleFG;
    public static final Font addHostToClusterMapChangeTitle;
    public static final Font addHostToClusterMapChangeRow;
    public static final Color addHostToClusterMapChangeBG;
    public static final Color addHostToClusterMapChangeDetailsOkFG;
    public static final Color addHostToClusterMapChangeDetailsNotOkFG;
    public static final Color [] addHostToClusterMapChangeDetailsBorder;

    /**
     * The single shared instance is null until something creates it. Code that reads it must
     * handle that case.
     */
    private static XIVImages m_Instance = null;
    /**
     * This flag belongs to each instance rather than to the class. It starts false for every new
     * object, even when the static fields are already filled.
     */
    private boolean loaded = false;

    public static XIVImageIcon callHomeEnabled;
    public static XIVImageIcon callHomeDisabled;

    /**
     * java.awt.Image does not override equals or hashCode, so these maps match keys by object
     * identity. A lookup finds an entry only when given the same Image instance that was stored,
     * not an equal-looking copy. The maps themselves are null until assigned.
     */
    public static Map<Image, Image[]> slicedImages;
    public static Map<Image, Image[]> slicedImagesWithArrows;

    public static final Color systemTitleColor;
    public static final Color systemTitleColorO;
    public static final Color systemVersionColor;
    public static final Color systemConsumedColor;
    public static final Color systemUtilColor;
    public static final Color systemStatusColor;
    public static final Color systemIOpsColor;

    /**
     * The array reference is final, but the strings inside can still be replaced.
     */
    public static final String [] barPositionExt;

    // Bar Style
    public static final Image[] systemsBGTL;
    public static final Image[] systemsBGTM;
    public static final Image[] systemsBGTR;
    public static final Image[] systemsBGML;
    public static final Image[] systemsBGMM;
    public static final Image[] systemsBGMR;
    public static final Image[] systemsBGBL;
    public static final Image[] systemsBGBM;
    public static Image systemsBGLArrow;
    public static Image systemsBGRArrow;
    public static Image systemsBGRShadow;
    public static final Image[] systemsBGBR;

    /**
     * These three-level image tables have sizes that are not declared here. Every index used
     * against them must fall within the lengths they are built with.
     */
    public static final Image[][][] systemsRacks;
    public static final Image[] systemsSwitchCover;
    public static final Image[][][] systemsModuleStatus;
    public static final Image[][][] systemsDiskStatus;
    public static final Image[][][] systemsSwitchStatus;
    public static final Image[][] systemsRPSStatus;
    public static final Image[][] systemsChewbaccaStatus;
    public static final Image[][] systemsManafaceStatus;
    public static final Image[][] systemsSwitchPSStatus;
    public static final Image[][][] systemsUPSStatus;
    public static final Image[][][] systemsBarStatus;
    public static final Image[][] systemsBarIOps;
    public static final Image[][] systemsAlerts;
    public static final Image[][] systemsModulesAlerts;
    public static final Image[][] systemsUtilTube;
    public static final Image[][] systemsUtilFill;
    public static Image systemUtilReflection;
    public static Image systemUtilShadowFill;
    public static Image systemUtilFadeBottom;
    public static Image systemUtilFadeTop;
    public static Image systemUtilPercentage;

    /**
     * The explicit null matches Java's default for static fields. These icons stay null until
     * assigned, so code that draws them must allow for null.
     */
    public static ImageIcon certX509Icon = null;
    public static ImageIcon certX509RowIcon = null;

    public static Image relatedActionsGlow;
    public static Image relatedActionsGlowOver;

    public static ImageIcon diskSmall;
    public static ImageIcon ssdSmall;
}
