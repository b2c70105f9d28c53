package com.obtaren;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Image;
import java.awt.Paint;

import javax.swing.ImageIcon;

/**
 * Shared pool of the images, icons, fonts, colors and paints the UI draws with. Every member is
 * static, so one copy serves the whole program. Fields declared final without a value are blank
 * finals. Java requires each to be assigned exactly once while the class initializes, and the
 * first access from any other class runs that initialization before the value is read.
 */
public class XIVImages extends Component{

	/**
	 * Non-final fields like this one hold null until some code assigns them. Any class may also
	 * replace them later, and every reader then sees the new value.
	 */
	public static ImageIcon detailsOpened;
	public static ImageIcon volumeSmallTree;
	public static ImageIcon compressedVolumeSmallTree;
	public static ImageIcon snapshotSmallTree;
	public static ImageIcon compressedSnapshotSmallTree;
	public static ImageIcon cgSmallTree;
	public static ImageIcon snapshotGroupSmallTree;
	public static ImageIcon treeTableClosed;
	public static ImageIcon treeTableClosedDisabled;
	public static ImageIcon treeTableClosedMouseOver;
	public static ImageIcon treeTableOpened;
	public static ImageIcon treeTableOpenedDisabled;
	public static ImageIcon treeTableOpenedMouseOver;
	public static ImageIcon treeTableDirty;
	public static ImageIcon treeTableDirtyDisabled;
	public static ImageIcon treeTableDirtyMouseOver;
	public static ImageIcon 	treeTableRowOpened;
	public static ImageIcon 	treeTableRowOpenedOver;
	public static ImageIcon 	treeTableRowClosed;
	public static ImageIcon		treeTableRowClosedOver;
	
	public static Image	tableHeaderGroupL, tableHeaderGroupM, tableHeaderGroupR;
	public static Image tableHeaderL, tableHeaderM, tableHeaderR;
	public static Image tableHeaderSelectedL, tableHeaderSelectedM, tableHeaderSelectedR;
	
	/**
	 * final fixes only the array reference, not its elements. Anyone can still overwrite an
	 * element, and because the array is shared and static, that changes the image for every user
	 * of it.
	 */
	public static final Image[] filterBarField;
	public static final Image[][] filterBarLvl;
	
	public static Image	filterBarSlide, filterBarMiddle, filterBarRight; 
	public static final ImageIcon[] filterBarCheckMark;
	public static final ImageIcon[][] filterBarComboArrow;
	public static final ImageIcon[][] filterBarComboArrowFadingOut;
	public static final Image[][] filterBarMenu;
	
	public static Image	titledPanelBL;
	public static Image titledPanelBR;
	public static Image titledPanelOnePixel;
	public static Image	titledPanelTL;
	public static Image	titledPanelAlphaLeft;
	public static Image	titledPanelAlphaRight;
	public static Image titledPanelTR;
	/**
	 * Font objects are immutable, so a final Font field cannot change in any way once set, unlike
	 * the final arrays here.
	 */
	public static final Font titleBorderFont;
	
	public static final Font supportLogsAreaMainTitleFont;
	public static final Font supportLogsStepFont;
	public static final Font supportLogsStepDescFont;
	public static final Font supportLogsProgressAreaFont;
	
	public static Image statisticsBarLM;			//Middle of Left system bar
	public static Image	statisticsBarLR;	//Right of left system bar
	public static Image statisticsBarMM;			//Middle of system bar
	public static Image statisticsBarMMD;			//Middle of system bar - difference
	public static Image statisticsBarMMDShadeL;			//Left Shading of system bar - difference
	public static Image statisticsBarMMDShadeR;			//Right Shading of system bar - difference
	public static Image statisticsBarR;		//Right of system bar
	public static Image statisticsBarS;		//Small system
	public static Image	statisticsEventUp;
	public static Image statisticsEventDown;
	public static Image statisticsEventOver;
	public static final Font statisticsToolTipFont;
	public static final Image[][] statisticsPointers;
	public static Image[] statisticsBalloonTop;
	public static Image[] statisticsBalloonMiddle;
	public static Image[] statisticsBalloonBottom;
	public static Image[] statisticsBalloonLabel;
	public static Image statisticsBalloonTopLeftArrow;
	public static Image statisticsBalloonTopRightArrow;
	public static Image statisticsBalloonBottomLeftArrow;
	public static Image statisticsBalloonBottomRightArrow;
	public static ImageIcon logoIcon;

	public static Image statisticsDialogBGTL, statisticsDialogBGTM, statisticsDialogBGTR; 
	public static Image statisticsDialogBGML, statisticsDialogBGMR;
	public static Image statisticsDialogBGBL, statisticsDialogBGBM, statisticsDialogBGBR;
	public static Image statisticsDialogClose;
	public static Image	statisticsDialogExpand;
	public static Image	statisticsDialogReduce;
	public static Image	statisticsDialogApply, statisticsDialogApplyTab, statisticsDialogApplyDisabled, statisticsDialogApplyTabDisabled;
	public static Image statisticsDialogTriangle;
	public static Image statisticsControlBG, statisticsControlRUp, statisticsControlRDown;
	public static final Image[] statisticsDialogArrowU;
	public static final Image[] statisticsDialogArrowD;
	public static final Image[][] statisticsCategory;
	public static ImageIcon objectIconUp, objectIconOver;
	public static final Image[][][] statisticsObject;
	public static final Image[][][] statisticsPortObject;
	/**
	 * Color is immutable too, so these final colors stay fixed once assigned.
	 */
	public static final Color statisticsObjectTitle, statisticsObjectOpen, statisticsObjectListB, statisticsSelectedTab, statisticsUnSelectedTab;
	public static final Color[] statisticsObjectArrowBG;
	public static final Color statisticsObjectResultT;
	public static final Paint statisticsObjectB1BG;
	public static final Color[] statisticsObjectArrowFG;
	public static final Paint[] statisticsObjectTBG;
	public static Image helpCtrl, helpTime;
	public static ImageIcon helpIcon;
	
	public static Image chartNoDataBG, chartNotSelectedBG;
	public static Image[] chartFrameRT,chartFrameRB,chartFrameLT,chartFrameLB,chartFrameL,chartFrameR,chartFrameT,chartFrameB;
	public static Image helpTL, helpTM, helpTR, helpML, helpMM, helpMR, helpBL, helpBM, helpBR;
	public static Image[]	chartBarT,chartBarM,chartBarB;
	public static final Image[][] chartBarIcons;
	public static final Image[][] topChartBarIcons;
	public static ImageIcon chartLocked, chartUnLocked;
	public static Image 	chartLegendL, chartLegendM, chartLegendR;
	public static final Image[]	chartLegend;
	public static final ImageIcon[][] statisticsMainIcons;
	public static final Color objectListFG, objectSelectedFG, helpTitleFG, helpContentFG;
	public static final Color[] chartBGColor1, chartBGColor2;
	public static final Color chartGrid;
	public static final Color[] chartLine;
	public static final GradientPaint[] chartBar;
	public static final Color chartTitle, chartSubTitle;
	public static final Color[] chartSubTitleMsg;

	//misc color
	public static Image popupItemSelectedBGM, popupItemSelectedBGL, popupItemSelectedBGR, popupItemDisabledBGM, popupItemDisabledBGL, popupItemDisabledBGR;
	public static Image popupItemArrow, popupItemArrowDisabled, popupItemArrowSelected;
	public static ImageIcon popupItemBullet, popupItemBulletSelected;
	public static Image popupBGTM, popupBGTR;
	public static Image	popupBGML, popupBGMR;
	public static Image popupBGBL, popupBGBM;
	public static final Color popupBGM;
	public static Image advancedItem, advancedItemDisabled, advancedItemBright;
	public static final Color popupEmphasizedFG;
	
// System bar states
	public static final int EMPTY = 0, BLUE = 0, GREEN = 1, YELLOW = 2, ORANGE = 3, RED = 4, L_GREEN = 5, L_YELLOW = 6, L_ORANGE = 7, L_RED = 8,
							YELLOW_D = 4, STRIP = 5, GREEN_L = 6, YELLOW_L = 7, YELLOW_R = 8, YELLOW_SR = 9, STRIP_R = 10, ORANGE_R = 11, ORANGE_L = 12, EMPTY_R = 13;
	/**
	 * The system bar state constants above reuse values: EMPTY and BLUE are both 0, RED and
	 * YELLOW_D both 4, and L_GREEN and STRIP both 5. These S_ states then reuse 5 to 8 once more.
	 * Each run is only meaningful as an index into arrays laid out for that run. An int alone
	 * cannot tell which run it came from, so a value must never be checked against a constant from
	 * a different run.
	 */
	public static final int S_EMPTY = 5, S_GREEN = 6, S_DIM1 = 7, S_DIM2 = 8;
	/**
	 * TURQUOISE is 5, not 2, so any array indexed with all three of these needs at least six
	 * entries. Indices 2 to 4 have no name in this group.
	 */
	public static final int T_GREEN = 0, T_RED = 1,TURQUOISE = 5;


	public static final Color watchIniColor;
	public static final Color tableRowBarColor;
	
	public static final Image[][] barColors;
	public static final Image[][] packedBarColors;
	public static final Image[] allSystemsBarHighlightColors;
	public static final ImageIcon[] systemSelectionStatusIcons;
	public static final Image[] allSystemsBarColors;
	public static final Image[][] barPoolSnapColors;
	public static final Image[][] barPoolRendererColors;
	public static final Image[] barBigColors;
	public static final Image[] barVolumesByPoolEmpty;
	public static final Image[][] barThinPoolColors;
	
	public static final Image[] resizeDialogSystemCommited;
	public static final Image[] resizeDialogSystemFree;
	public static final Image[][] resizeDialogArrows;
	public static final Image[] resizeDialogLabelArrows;
	public static final Image[][] resizeDialogPoolSizeLabel;
	public static final Image[] resizeDialogPoolBar, resizeDialogPoolSnapshotsBar, resizeDialogPoolResizeArea;
	public static final Image[][] resizeDialogResizeArea;
	public static final Image[] resizeDialogPoolAreaSeparator;
	public static final Image[][] resizeDialogFieldsBox;
	public static final Image[] resizeDialogPoolCommitted;
	public static final Image[] poolVolumesCommittedLimit;
		
// Pool Snapshots Usage Bar
	public static final Image[][][] poolUsageSnapshotBarColors; 
		
// Pool Compression Usage Bar
	public static final int COMPRESSION_POTENTIAL = 0, COMPRESSION_SAVED = 1;
	/**
	 * Each COMPRESSION_* group counts up from 0 without gaps: type is 0 to 1, state is 0 to 1 and
	 * position is 0 to 2. This lets the values index arrays directly, so a new value has to
	 * continue its run rather than skip a number.
	 */
	private static final String[] COMMPRESSION_BAR_TYPE;
	public static final int COMPRESSION_REGULAR = 0, COMPRESSION_HOVER = 1;
	private static final String[] COMMPRESSION_BAR_STATE;
	public static final int COMPRESSION_LEFT = 0, COMPRESSION_MIDDLE = 1, COMPRESSION_RIGHT = 2;
	private static final String[] COMMPRESSION_BAR_POSITION;
	/**
	 * A Java three-level array is an array of arrays of arrays. Inner rows need not share a
	 * length, and an index past the end of any level throws ArrayIndexOutOfBoundsException.
	 */
	public static final Image[][][] poolCompressionBarColors;
		
// Pool Usage Bar
	public static final Image[][] poolUsageBarCommittedColors;
	public static final Image[] poolUsageMainBar;
	public static final Image[][] poolUsageTotalHardBar;
	public static final Image[][] poolUsageCommittedSnapshotsBar;
	public static final Image[][][] poolUsageUsedHardBar;
	public static final Image[][] poolUsageArrows;
	public static final Image[][] poolUsageDots;
	public static final Image[][][] poolUsageSections;
	public static final Image[][] poolUsageBoundsArrows;
		
	public static final Image[] barPoolColors;
	public static final Image[][][] barVolumesByPoolColors;
	
	
	public static final Image[] barQosColors;
		
	public static final Image[] barSystemUtil;
	public static final Image[] barSystemArrow;

// multi systems bars
	public static final Image[] barMultiSys;
	public static final Image[] barMultiNameBG;
	public static final Image[] barRefreshing;


	public static final Image[] toolTipColors;

	public static Image barEventsOver;

	public static Image barSystemUtilB;

	public static Image unclearedEvents;
	
	public static final Image[] watchIndicators;
	public static final Image[] watchLabels;
	
	public static Image barBigEmpty;
	public static Image barSwitch, barSwitchOver;
	public static Image	arrowThinPoolHard;
	public static Image	arrowThinPoolSoft;
	
	public static final Color allocatedTColor;
	public static final Color currentTColor;
	public static final Color freeTColor;
	public static final Color originalTColor;
	public static final Color separatorTColor;
	
	public static final Color overTColor;
	public static final Color overLineColor;
	public static final Color[] barTColors;
	
	/**
	 * These icons are private, so outside code can reach them only through a public field such as
	 * TAGS.
	 */
	private static ImageIcon TAG_YELLOW;
	private static ImageIcon TAG_ORANGE;
	private static ImageIcon TAG_RED;
	/**
	 * Callers can replace entries in TAGS even though the field is final, which changes the tag
	 * every other user sees.
	 */
	public static final ImageIcon[] TAGS;
	public static ImageIcon CROISSANT_LEFT;
	public static ImageIcon CROISSANT_CENTER;
	public static ImageIcon CROISSANT_RIGHT;
	public static ImageIcon CROISSANT_BG;
	public static ImageIcon BAR_BG;
	public static ImageIcon POPUP_HEADER_LEFT;
	public static ImageIcon POPUP_HEADER_CENTER;
	public static ImageIcon POPUP_HEADER_RED_RIGHT;
	public static ImageIcon POPUP_HEADER_RED_LEFT;

	public static ImageIcon POPUP_HEADER_RED_CENTER;
	public static Image POPUP_ROW_CENTER;
	public static Image POPUP_ROW_CENTER_OVER;
	public static Image POPUP_ROW_LEFT;
	public static Image POPUP_ROW_LEFT_OVER;
	public static Image POPUP_ROW_SEPARATOR;
	public static Image POPUP_ROW_RIGHT;
	public static Image POPUP_ROW_RIGHT_OVER;
	private static ImageIcon POPUP_YELLOW_LEFT;
	private static ImageIcon POPUP_YELLOW_RIGHT;
	private static ImageIcon POPUP_ORANGE_LEFT;
	private static ImageIcon POPUP_ORANGE_RIGHT;
	private static ImageIcon POPUP_RED_LEFT;
	private static ImageIcon POPUP_RED_RIGHT;
	/**
	 * Here neither the field nor its arrays are final. Both the whole table and each slice can be
	 * swapped at runtime, and a reader may find null in either until they are assigned.
	 */
	public static ImageIcon POPUP_ROW_SLICES[][];
	
	public static Image POPUP_BG_BOTTOM_LEFT;
	public static Image POPUP_BG_BOTTOM_CENTER;
	public static Image POPUP_BG_BOTTOM_RIGHT;
	public static Image POPUP_BG_CENTER;
	public static Image POPUP_BG_TOP;

	public static Image POPUP_BG_SHADOW;
	public static Image POPUP_SYSTEM_BG_CENTER;
	public static Image POPUP_SYSTEM_BG_TOP;
	public static Image POPUP_SYSTEM_BG_SHADOW;
	public static Image POPUP_BG_BOTTOM_ARROW_LEFT;
	public static Image POPUP_BG_BOTTOM_ARROW_CENTER;
	public static Image POPUP_BG_BOTTOM_ARROW_RIGHT;
	public static Image POPUP_SYSTEM_NAME_LEFT;
	public static Image POPUP_SYSTEM_NAME_CENTER;
    public static Image POPUP_SYSTEM_NAME_RIGHT;
    public static Image POPUP_DISABLED_SYSTEM_NAME_LEFT;
    public static Image POPUP_DISABLED_SYSTEM_NAME_CENTER;
    public static Image POPUP_DISABLED_SYSTEM_NAME_RIGHT;
    public static final Image[] systemNamePopupLabelSlices;
	

	public static final Color disabledFieldBG;
	public static final Color disabledFieldFG;
	public static final Color dialogBG;

	public static final Color dialogTextABG;
	public static final Color dialogSelectedBG;
	public static final Color dialogDefaultFG;
	public static final Color activeFieldFG;
	public static final Color tabsSelectedColor;
	public static final Color tabsNonSelectedColor;

	public static final Image[][] textBoxBG;
	public static final Image[][] smallTextBoxBG;
	public static final Image[][][] textAreaBG; 

	public static Image dialogTL, dialogTM, dialogTR; 
	public static Image	dialogML, dialogMM, dialogMR;
	public static Image dialogBL, dialogBM, dialogBR; 
	
	public static Image xDialogTL, xDialogTM, xDialogTR; 
	public static Image	xDialogML, xDialogMM, xDialogMR;
	public static Image xDialogBL, xDialogBM, xDialogBR; 

	public static Image	dialogTimeItemTL, dialogTimeItemTM, dialogTimeItemTR; 
	public static Image	dialogTimeItemML, dialogTimeItemMR;
	public static Image	dialogTimeItemBL, dialogTimeItemBM, dialogTimeItemBR; 

	public static Image wizardTL, wizardTM, wizardTR; 
	public static Image wizardML, wizardMM, wizardMR;
	public static Image wizardBL, wizardBM, wizardBR;
	public static Image wizardArrowsBG;
	public static Image	iconWizard;
	public static Image	iconWizardD;
	public static Image clockIcon;
	/**
	 * clock is a non-final array. Both the reference and its frames can be replaced, and it is
	 * null until assigned.
	 */
	public static Image	clock[];
	public static final Image[][] wizardButtons;
	public static final Color wizardPathDisable, wizardPathShadow, wizardPathCurrent;
	
	public static final Color wizardDisableFG;
	public static final Color wizardDisableBG;
	public static final Color wizardFixScrollT, wizardFixScrollB, wizardFixScrollC;
	public static final Paint wizardFixScrollL;

	
	public static Image	dialogComboBGL, dialogComboBGM, dialogComboBGR;
	public static Image	dialogDotGreen, dialogDotYellow, dialogDotGray;
	public static Image asterisk;
	public static Image	MCdialogImport, MCdialogExport;
	public static Image	MCdialogTOL, MCdialogTOC, MCdialogTOR;
	public static Image	MCdialogTSL, MCdialogTSC, MCdialogTSR;
	public static Image MCdialogRoverL, MCdialogRoverC, MCdialogRoverR;
	public static Image MCdialogLL, MCdialogLC, MCdialogLR;
	public static Image MCdialogRoutL, MCdialogRoutC, MCdialogRoutR;
	public static Image MCdialogSBL, MCdialogSBC, MCdialogSBR;
	public static Image	MCdialogSCL, MCdialogSCM, MCdialogSCR;
	public static Image	MCdialogSSL, MCdialogSSC, MCdialogSSR;
	public static Image	MCdialogRoutLS, MCdialogRoutCS, MCdialogRoutRS;
	public static Image MCdialogRoverLS, MCdialogRoverCS, MCdialogRoverRS;
	public static Image	MCdialogSshadowL, MCdialogSshadowC, MCdialogSshadowR;
	public static Image	MCdialogRoutFLS, MCdialogRoutFCS, MCdialogRoutFRS;
	public static Image MCdialogRoverFLS, MCdialogRoverFCS, MCdialogRoverFRS;
	public static Image	MCdialogSshadowFL, MCdialogSshadowFC, MCdialogSshadowFR;
	public static final Color alertText;
	public static final Color separatorBColor;
	
	public static final Image[][][] dropboxImages;
	public static final Image[][][] dropboxSelectedImages;

	public static Image listDialogBL, listDialogBM, listDialogBR;
	public static Image listDialogTL, listDialogTM;
	public static Image listDialogML, listDialogMR;
	public static Image listDialogTabBR, listDialogTabMR, listDialogTabTR;
	public static Image listDialogNoTabBR, listDialogNoTabMR, listDialogNoTabTR;
	public static Image listHeaderBG;
	public static Image listDialogTableTL, listDialogTableTM, listDialogTableTR;
}
