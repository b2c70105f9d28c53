package com.obtaren;
import com.obtaren.common.XIVComponents.XIVImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.Map;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.DiskStatus;
import com.obtaren.common.XIVStatus.EventStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.state.XIVState;
import com.obtaren.windows.PortalLauncher;
import java.util.HashMap;
import com.obtaren.common.CommonImages;
import com.obtaren.state.SystemState;
import static com.obtaren.common.Constants.RESOURCE_DELIMITER;
import com.obtaren.common.util.StorageUtil;
import java.awt.Toolkit;
import com.obtaren.common.objects.Volume;
import com.obtaren.snapshot.SnapshotsUtil;

/**
 * Holds shared images, colors, cursors, offsets and names as static fields. Every blank static
 * final field must be assigned exactly once in a static initializer of this class, or it will not
 * compile. If class initialization throws, the first access fails with ExceptionInInitializerError
 * and every later access fails with NoClassDefFoundError.
 */
public class XIVImages extends Component
{
	/**
	 * One log4j logger per class, keyed by this class, shared by every instance.
	 */
	private static final Logger log = Logger.getLogger(XIVImages.class);

	/**
	 * A single static counter, so every caller sees and changes the same value. Nothing here
	 * synchronizes it.
	 */
	private static int loadingProgress = 1;

	/**
	 * These are blank finals, so their values are fixed once class initialization ends. Being
	 * private, they can only be read inside this class.
	 */
	private static final String POPUP_MENU_PATH;
	private static final String HARDWARE_PATH;
	private static final String HARDWARE_ZOOM_PATH;
	private static final String HARDWARE_CONNECTIVITY_PATH;
	/**
	 * Component is Serializable, so this value marks the serialized form. Changing it makes
	 * streams written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 12L;
	/**
	 * Non-final static references start as null and any class can reassign them. Readers get
	 * whatever was stored last, or null before the first assignment.
	 */
	public static Image portalBG;

	/**
	 * java.awt.Color objects cannot change after they are built, so these shared instances can be
	 * handed out directly.
	 */
	public static final Color fadePanelTopColor;
	public static final Color fadePanelBottomColor;

	public static final Color portalColor;
	
	/**
	 * Any use outside this class draws a deprecation warning at compile time. The field is still
	 * assigned and readable like the others.
	 */
	@Deprecated   
	public static final Color transparentBG;
	public static final Color transparentLine;
	public static final Color transparentText;
	
	
	/**
	 * final fixes only the array reference. Code inside this class can still replace single
	 * elements, and that changes the cursor for every user.
	 */
	private static final Cursor[] ZoomCoCursor;
	private static final Cursor[] HandCoCursor;

	/**
	 * The shared cursors held by XIVPreloadImages, for callers that read them here. DefaultCursor
	 * is taken when this class initializes, which comes after XIVPreloadImages.load() at start-up.
	 */
	public static final Cursor DefaultCursor = XIVPreloadImages.DefaultCursor;
	public static final Cursor WaitCursor = XIVPreloadImages.WaitCursor;
	public static final Cursor HandCursor = XIVPreloadImages.HandCursor;
	public static final Cursor ResizeCursor = XIVPreloadImages.ResizeCursor;

	/**
	 * The shared rendering hints, table and dialog fonts and colours held by XIVPreloadImages,
	 * for callers that read them here. They are final there and set when that class loads, so
	 * these are the same objects.
	 */
	public static final RenderingHints aAliasT = XIVPreloadImages.aAliasT;
	public static final RenderingHints antiAlias = XIVPreloadImages.antiAlias;
	public static final Color darkenBG = XIVPreloadImages.darkenBG;
	public static final Color popupFG = XIVPreloadImages.popupFG;
	public static final Color tableHeaderFG = XIVPreloadImages.tableHeaderFG;
	public static final Color tableHeaderBG = XIVPreloadImages.tableHeaderBG;
	public static final Font tableHeaderFont = XIVPreloadImages.tableHeaderFont;
	public static final Font tableSmallHeaderFont = XIVPreloadImages.tableSmallHeaderFont;
	public static final Font tableRowFont = XIVPreloadImages.tableRowFont;
	public static final Font listRowFont = XIVPreloadImages.listRowFont;
	public static final Font dialogDefaultFont = XIVPreloadImages.dialogDefaultFont;
	public static final Font dialogFontMiddle = XIVPreloadImages.dialogFontMiddle;

	/**
	 * final fixes the array, not its contents. Any class can overwrite an element, and every other
	 * reader then sees the new string.
	 */
	public static final String[] barPosition;

	public static final String[] barPositionArrow;

	public static final String[] barVPosition;

	public static final String[] TileMtext;
	
	public static final String[] nineSlicesPositions;

	/**
	 * Each field is one array of images that callers pick from by index. The index meaning is set
	 * wherever the array is filled, so callers and the initializer must agree on it.
	 */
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
	
	//toolbar
	public static final Image[][] toolbarIPInterface;
	public static final Image[][] toolbarHostsP9;
	public static final Image[][] toolbarHostsP10;
	public static final Image[][] toolbarLUNsMaps;
	public static final Image[][] toolbarMapLUNs;
	public static final Image[][] toolbarLUNs;
	public static final String[] toolbarMtext;
	/**
	 * Three-dimensional, so callers need three indexes. Every level must be allocated before
	 * indexing, or indexing throws NullPointerException.
	 */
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
	/**
	 * Three levels like toolbarVolumes. The same rule holds: each nested array must exist before
	 * it is indexed.
	 */
	public static final Image[][][] toolbarSnapshotTree;
	public static final Image[][] toolbarCommandsLog;
	public static final Image[][] toolbarSupportCenter;
	
	
	//progress
	public static final Image[] progressNumbers;
	public static final Image[] progressShadow; 
	/**
	 * Unlike the final progress arrays, these images can be reassigned at any time and are null
	 * until set.
	 */
	public static Image progressBarGrayBG; 
	public static Image progressPercent;
	public static final Color progressTextColor;
	
	public static Image machineViewCenter; 
	public static Image machineViewCenterDimmed;
	/**
	 * The C-style brackets make these plain Point arrays, the same as Point[]. Neither the array
	 * nor its elements are final.
	 */
	public static Point machineViewsOffsets[];
	public static Point machineViewsOffsets_Floor[];
	public static Point extraMessageOffsets[];
	/**
	 * final fixes which Point object this is, but java.awt.Point has public x and y fields.
	 * Changing them in place moves the offset for every user of this field.
	 */
	public static final Point machineViewCenterOffsets;
	public static Point satViewsOffsets[];
	
	public static final Color eventsBarShadowColor;
	public static Image eventFilterBG;
	public static Image downArrow;
	public static Image downArrowOver;
	public static Image downArrowDown;
	
	//search bar
	public static Image searchAreaC;
	public static Image searchBarC;
	public static Image searchBarL;
	public static Image searchBarR;
	
	public static Image searchBodyBC;
	public static Image searchBodyBL;
	public static Image searchBodyBR;
	
	public static Image searchLineC;
	public static Image searchLineL;
	public static Image searchLineR;
	
	public static Image searchBodyTL;
	public static Image searchBodyTR;
	
	public static Image searchBodyCC;
	public static Image searchBodyCL;
	public static Image searchBodyCR;
	
	public static Image searchSelectedC;
	public static Image searchSelectedL;
	public static Image searchSelectedR;
	
	public static Image searchDraggingCornerBR;

	public static Image searchBGTL;
	public static Image searchBGTM;
	public static Image searchBGTR;

	public static Image searchBGCL;
	public static Image searchBGCM;
	public static Image searchBGCR;

	public static Image searchBGBL;
	public static Image searchBGBM;
	public static Image searchBGBR;

	public static Image searchFadeBL;
	public static Image searchFadeBM;
	public static Image searchFadeBR;
	public static Image searchFadeT;	
	
	public static Image searchPopupComboL;
	public static Image searchPopupComboC;
	public static Image searchPopupComboR;
	
	public static Image searchLabelL;
	public static Image searchLabelC;
	public static Image searchLabelR;
	
	public static Image searchTextFieldL;
	public static Image searchTextFieldC;
	public static Image searchTextFieldR;
	
	public static Image searchTextFieldXIcon;
	
	public static Image searchTableCellDarkR;
	public static Image searchTableCellDarkL;
	public static Image searchTableCellDarkM;
	
	public static Image searchTableCellLightR;
	public static Image searchTableCellLightL;
	public static Image searchTableCellLightM;
	
	public static Image searchTableCellSeperator;
	
	public static Image searchTableCellSelected;
	public static Image searchTableCellSelectedL;
	public static Image searchTableCellSelectedR;
	
	public static Image searchTableTitleR;	
	public static Image searchTableTitleL;
	public static Image searchTableTitleM;
	public static Image searchTableTitleSeperator;
	
	public static Image searchTableScrollArrowDown;
	public static Image searchTableScrollArrowDownOver;
	public static Image searchTableScrollArrowDownFocused;

	public static Image searchTableScrollArrowUp;
	public static Image searchTableScrollArrowUpOver;
	public static Image searchTableScrollArrowUpFocused;
	
	public static Image searchTableScrollThumbB;
	public static Image searchTableScrollThumbBOver;
	public static Image searchTableScrollThumbBFocused;

	public static Image searchTableScrollThumbM;
	public static Image searchTableScrollThumbMOver;
	public static Image searchTableScrollThumbMFocused;

	public static Image searchTableScrollThumbT;
	public static Image searchTableScrollThumbTOver;
	public static Image searchTableScrollThumbTFocused;

	
	public static Image searchTableScrollTrackB;
	public static Image searchTableScrollTrackBFocused;

	public static Image searchTableScrollTrackM;
	public static Image searchTableScrollTrackMFocused;

	public static Image searchTableScrollTrackT;
	public static Image searchTableScrollTrackTFocused;
	
	//table title
	public static Image searchTableFilterBarL; 
	public static Image searchTableFilterBarR; 
	public static Image searchTableFilterBarMid;
	public static Image searchTableFilterBarM; 
	
	public static Image searchTableFilterBarLvlR;
	
	public static Image searchTableFilterBarSlide; 
	
	//table border
	public static Image searchTableBorderEM; //east 
	public static Image searchTableBorderWM; //west 

	//------------------- system selection --------------------// 
	public static Image SelectorNewSystemLeft;
	public static Image SelectorNewSystemCenter;
	public static Image SelectorNewSystemRight;
	
	//tool tip        
	public static Image tilesToolTipArrowL;     
	public static Image tilesToolTipArrowR; 
	public static Image tilesToolTipL ; 
	public static Image tilesToolTipM ; 
	public static Image tilesToolTipR ; 	

	public static final Image[][] alertPopupLine;   
	public static final Image[] alertPopupBGTop;
	     
	/**
	 * Private and non-final, so only this class can set or read these pieces. Other classes reach
	 * the selector background only through fields such as SelectorBg.
	 */
	private static Image SelectorBgTL;
	private static Image SelectorBgTR;
	private static Image SelectorBgTM;

	private static Image SelectorBgBL; 
	private static Image SelectorBgBR; 
	private static Image SelectorBgBM;
	
	private static Image SelectorBgWM;                     
	private static Image SelectorBgEM;
	
	private static Image SelectorBgMM;
	 	
	/**
	 * The array reference is final. Its image slots can still be replaced by any class.
	 */
	public static final Image[] SelectorTopBlueLine;
	
	public static Image SelectorBgBLShadeOnly;   
	public static Image SelectorBgBRShadeOnly;
	
	public static ImageIcon SelectorAlertRedRight;  
	public static ImageIcon SelectorAlertRedLeft;   
	public static ImageIcon SelectorAlertRedCenter; 
	public static ImageIcon SelectorAlertYellowRight; 
	public static ImageIcon SelectorAlertYellowLeft;  
	public static ImageIcon SelectorAlertYellowCenter;
	public static ImageIcon SelectorAlertOrangeRight; 
	public static ImageIcon SelectorAlertOrangeLeft;  
	public static ImageIcon SelectorAlertOrangeCenter;
	
	public static ImageIcon SelectorAlertBell;
	public static ImageIcon SelectorAlertOrangeBell;
	public static ImageIcon SelectorAlertOrange;    
	public static ImageIcon SelectorAlertRed;       
	public static ImageIcon SelectorAlertRedBell;
	public static ImageIcon SelectorAlertYellow;    
	public static ImageIcon SelectorAlertYellowBell; 

	public static ImageIcon moduleYellow;
	public static ImageIcon moduleRed;
	public static ImageIcon moduleOrange;
	public static ImageIcon moduleNormal;

	public static ImageIcon systemSelectionSystemIcon;
	public static ImageIcon systemSelectionGroupIcon;
	public static ImageIcon systemSelectionGroupTopIcon;
	public static ImageIcon systemSelectionGroupDownIcon;
	
	public static Image SelectorRowBg1;               
	public static Image SelectorRowBg1Selected;       
	public static Image SelectorRowBg2; 
	public static Image SelectorRowBg2Selected;
	public static Image SelectorRowBg3First;          
	public static Image SelectorRowBg3FirstDark;  
	public static Image SelectorRowBg3FirstSelected;  
	public static Image SelectorRowBg3Light;          
	public static Image SelectorRowBg3LightNoBorder;          
	public static Image SelectorRowBg3LightSelected;  
	public static Image SelectorRowBg3Dark;           
	public static Image SelectorRowBg3DarkSelected;   
	public static Image SelectorAllSystemSelectedStripe; 
	
	/**
	 * A non-final array field. Both the array reference and its elements can be replaced from
	 * outside.
	 */
	public static Image SelectorBg[];
	
	//------------------- support center status icons --------------------// 
	public static Image supportCenterIdle; 
	public static Image supportCenterBusy;
	public static Image supportCenterFirstWarn;
	public static Image supportCenterSecondWarn;

	public static Point[] groupViewsOffsets;

    public static Point machineCirclesOffsets[];
    public static Point machineViewsTopOffsets[];
    public static Point groupViewsTopOffsets[];
    public static Point multiSattsViewOffsets[];
    public static Point machineBaseToMultiSattOffsets[]; 
    public static Point machineViewTopPixelsOffsets[];  
    public static Point alertOffsets[];
    public static Point alertGroupOffsets[];
    
    public static Image machineCenterCircle;
    public static Image machineCenterSelectedCircle;
    /**
     * Same rule as machineViewCenterOffset: the Point can be mutated through its public x and y.
     */
    public static final Point machineCenterCircleOffset;
    
  
	/**
	 * These are compile-time int constants, so javac copies their values into every class that
	 * uses them. After changing one, recompile all users, or they keep the old value.
	 */
	public static final int dockPopupShowName = 11;
	public static final int dockPopupBaseLength = 15;
	public static final int dockPopupAniLength = 32;
	/**
	 * Two levels of ImageIcon. Only the outer reference is final, so the inner arrays and icons
	 * can be swapped.
	 */
	public static final ImageIcon[][] dockIcons;
	public static final Image[] dockIconsCollapsed;
	public static final Image[] dockIconsDis;
	/**
	 * Private, so other classes use the dock animation only through this class. dockPopupAniLength
	 * is public but nothing here ties it to this array's size.
	 */
	private static final Image[] dockPopupAni;
	
	public static Image dockSelectedCircle;

	public static final Image[] categories;
	
	public static ImageIcon alertIcon; 
	public static final ImageIcon[] alertIcons;

	public static Image buttonsBGImageL;

	//TABLES
	public static Image arrowLeft;
	public static Image arrowLeftDisabled;
	public static Image arrowRight;
	public static Image arrowRightDisabled;
			
	/**
	 * Compile-time String constants are inlined into callers, like the dock ints. Edit only with a
	 * full rebuild of everything that uses them.
	 */
	public static final String CLOSED_RIGHT = "plus.png";
	public static final String OPENED_RIGHT = "minus.png";

	//ALL TABLES
	public static final Color tableBGColor; 
	public static final Color tableBorderColor;
	public static final Color selectedBG;	
	public static final Color toBeAddedBG;
	public static final Color toBeAddedFG;
	public static final Color toBeDeletedBG;
	public static final Color disabledLunsFG;
	public static final Color occupiedLunsFG;
	public static final Color disabledLunsBG;
	public static final Color disabledLunsBorder;
	public static final Color overrideLunMappingFG;
	
	//group tables
	public static final Color tableGrpBG;
	public static final Color tableGrpColBG;

	public static final Color tableSubGrpBG;
	public static final Color tableSubGrpColBG;

	public static final Color tableGrpHeaderBG;
	
	public static final Color filterHighlightSearchPopupColor;
	public static final Color filterHighlightColor;
	
	public static final Color[] tableGrpBorder;
	public static final Color[] tableHostCoBG;

	public static final Color tableHeaderBB;  
	public static final Color tableHeaderBBSelected;
	public static final Color tableHeaderFGSelected;
	public static final Color tableHeaderShadowFGWithAlpha;
	public static final Color tableHeaderShadowFGWithoutAlpha;
	public static final Color tableHeaderShadowFGSelected;
	
	public static final Color tableSmallTitleFG;
	
	public static Image tableShadowTR;
	public static Image tableShadowBL;      
	public static Image tableLUNsTL; 
	
	/**
	 * An inlined compile-time constant. Classes compiled against an older value keep it until
	 * rebuilt.
	 */
	public static final String activatedImage = "CheckWithCircle1.png";
	//event table
	public static Image eventTableLoadProgressLeft;
	public static Image eventTableLoadProgressCenter;
	public static final Color eventTableLoadProgressFG;

	public static final Image[] tableCellHightlightBar;
	
	public static final Color unFixedTableBrightBG;
	public static final Color unFixedTableBrightVpBG;
	public static final Color[] unFixedTableCellBorder;
	public static ImageIcon fixedTableShade;
	
	public static final Color systemInfoColor;
	public static Image worstPoolUtilizationOrange;
	public static Image worstPoolUtilizationYellow;
	
	/**
	 * These hold the project's XIVImageIcon type, not plain ImageIcon. They are non-final and null
	 * until assigned.
	 */
	public static XIVImageIcon hostConnected;
	public static XIVImageIcon portsConnected;
	
	public static XIVImageIcon tableV;
	public static XIVImageIcon tableX;

	/**
	 * Inlined at compile time like activatedImage. The linked and unlinked fields below are
	 * separate and reassignable.
	 */
	public static final String linkedImage = "Linked1.png";
	public static XIVImageIcon linked;
	public static XIVImageIcon unlinked;

	public static XIVImageIcon locked;
	
	public static XIVImageIcon nonClone;
	public static XIVImageIcon alert;
	public static XIVImageIcon alertCleared;
	
	/**
	 * An inlined compile-time constant; callers must be rebuilt after a change.
	 */
	public static final String secondaryVol = "Slave";
	public static XIVImageIcon primaryVolume;
	public static XIVImageIcon slaveVolume;    
	
	public static XIVImageIcon dmVolume;
	public static XIVImageIcon olvmSource;     
	public static XIVImageIcon olvmDestination;

	public static XIVImageIcon olvmVolDestination;
	public static XIVImageIcon olvmVolDestinationSlave;
	public static XIVImageIcon olvmVolDestinationMaster;
	public static XIVImageIcon olvmVolDestinationDM;
	
	public static XIVImageIcon olvmVolSource;     
	public static XIVImageIcon mirrorSourceVolume;     
	public static XIVImageIcon mirrorDestinationVolume;

	public static final XIVImageIcon[] eventIcons;
	
	public static ImageIcon tableClosedGR;
	public static ImageIcon tableOpenedGR;
	/**
	 * The arrows of the grand-group rows (clusters, snapshot groups, performance classes) of the
	 * tree tables, beside the GR arrows of their inner groups.
	 */
	public static ImageIcon tableClosedGL;
	public static ImageIcon tableOpenedGL;
	public static Image tableBarSwitch;
	public static Image consistencyGroup;
	public static Image xcgIcon;
	public static Image hostsGroup;
	public static ImageIcon poolBig;
	public static ImageIcon domainBig;
	public static ImageIcon thinPoolBig;
	public static ImageIcon hostSmall;   
	public static ImageIcon volumeSmall;
	public static ImageIcon volumeSmallAlerted;
	public static ImageIcon compressedVolumeSmall;
	public static ImageIcon compressedVolumeSmallAlerted;
	public static ImageIcon volumeSmallVirtual;
	public static ImageIcon ssdVolumeSmall;
	public static ImageIcon ssdVolumeSmallAlerted;
	public static ImageIcon compressedSsdVolumeSmall;
	public static ImageIcon compressedSsdVolumeSmallAlerted;
	public static ImageIcon snapshotSmall;   
	public static ImageIcon compressedSnapshotSmall;   
	public static ImageIcon internalSnapshotSmall;   
	public static Image ldapOn;
	public static Image ldapOff;
	public static Image userGroup;
	public static Image poolSnapshotAlertYellow;   
	public static ImageIcon yellowAlertSmallIcon;   
	public static Image poolSnapshotAlertOrange;   
	public static Image poolSnapshotAlertRed;   

	public static ImageIcon portFCSmall;
	public static ImageIcon portIscsiSmall;
	
	public static Image volumeMirrorIcon;
	public static Image cgMirrorIcon;
	public static Image threeWayMirrorIcon;
	
	public static Image notRoleConflictMirrorArrowIcon;
	public static Image roleConflictMirrorArrowIcon;     
	
	public static final Image[] hostTypeBarDark;
	public static final Image[] hostTypeBarWhite;
	
	public static Image ExPanelFotterM;

	public static Image IFrameBM;
	public static Image IFrameBR;
	public static Image IFrameTM;
	public static Image IFrameTR;
	/**
	 * The slices (left, center, right) of the gray button of the commands log, by state: up,
	 * mouse over, over while selected and pressed. Loaded by mustImagesToLoad.
	 */
	public static Image buttonGrayLeft, buttonGrayCenter, buttonGrayRight;
	public static Image buttonGrayLeftOver, buttonGrayCenterOver, buttonGrayRightOver;
	public static Image buttonGrayLeftOverSelected, buttonGrayCenterOverSelected, buttonGrayRightOverSelected;
	public static Image buttonGrayLeftDown, buttonGrayCenterDown, buttonGrayRightDown;
	/**
	 * The legend image of the volumes frame. Loaded by mustImagesToLoad.
	 */
	public static Image testPng;

	public static Image large_center_on;
	public static Image large_arrow_on;
	public static Image large_left_on;
	public static Image large_right_on;
	public static Image help;
	public static Image helpOver;
	
	public static Image small_center_off;
	public static Image small_center_on;
	public static Image small_left_off;
	public static Image small_left_on;
	public static Image small_right_off;
	public static Image small_right_on;
	
	public static Image satteliteFar;
	public static Image satteliteMedium;
	public static Image satteliteFarDimmed;
	public static Image satteliteMediumDimmed;
	public static Image satteliteAlertFar;
	public static Image satteliteAlertMedium;
	public static Image satteliteAlertFarDimmed;
	public static Image satteliteAlertMediumDimmed;
	
	
	public static Image slider_l_disablebg;
	public static Image slider_l_green;
	public static Image slider_l_blue;
	public static Image slider_l_red;
	public static Image slider_l_shadow;            
	public static Image slider_l_yellow;
	public static Image slider_l_orange;
	
	public static Image slider_m_bg;
	public static Image slider_m_disablebg;
	public static Image slider_m_green;
	public static Image slider_m_blue;
	public static Image slider_m_red;
	public static Image slider_m_shadow;
	public static Image slider_m_yellow;
	public static Image slider_m_orange;
	
	public static Image slider_r_bg;
	public static Image slider_r_disablebg;
	public static Image slider_r_shadow;
	
	public static ImageIcon slider_tumbDis;
	public static ImageIcon slider_tumbUp;
	public static ImageIcon time_slider_thumb_up;
	public static ImageIcon time_slider_thumb_up_dis;
	public static ImageIcon time_slider_thumb_down;
	public static ImageIcon time_slider_thumb_down_dis;
	
	/**
	 * Non-final and public, so it is null until assigned and can be replaced from any class.
	 */
	public static ImageIcon detailsClosed; 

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
	/**
	 * Node icons of the snapshot trees: a consistency group or volume at the top level, a
	 * snapshot, a snapshot group. Loaded by mustImagesToLoad.
	 */
	public static ImageIcon treeCG;
	public static ImageIcon treeClone;
	public static ImageIcon treeCloneSet;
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
	public static Image statisticsBarLM;
			//Middle of Left system bar
	public static Image	statisticsBarLR;
	//Right of left system bar
	public static Image statisticsBarMM;
			//Middle of system bar
	public static Image statisticsBarMMD;
			//Middle of system bar - difference
	public static Image statisticsBarMMDShadeL;
			//Left Shading of system bar - difference
	public static Image statisticsBarMMDShadeR;
			//Right Shading of system bar - difference
	public static Image statisticsBarR;
		//Right of system bar
	public static Image statisticsBarS;
		//Small system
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
    /**
     * Paints the line between the month spinner's text and its arrow buttons, in the colour of
     * the spinner's border.
     */
    public static final Paint calendarComboFixPaint;
    public static Image daySelectedBG;
    public static Image daySelectedBGL;
 // Large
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
    /**
     * The patch panel of the remote machine while it is selected and no target system is known,
     * and the logo drawn on a target machine. Loaded by loadMachineTargetImages.
     */
    public static Image targetMachinePPSel;
    public static Image targetMachineXIVLogo;
    /**
     * Filled on first use by getTargetMachineP10 and getTargetPPReal.
     */
    private static final Image[] targetMachineP10;
    private static final Image[][] targetPPReal;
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
    /**
     * The frame and fill drawn behind a label under the mouse.
     */
    public static final Color labelsOverColor;
    public static final Color labelsOverFillColor;
    /**
     * The connected state text (the disconnected one uses targetUnConnectedColor), the edges and
     * the middle of the cone from a machine to its zoomed patch panel, and the overlays of a
     * target machine under the mouse and selected.
     */
    public static final Color targetConnectedColor;
    public static final Color targetConeColor;
    public static final Color targetConeMidColor;
    public static final Color targetMachineOver;
    public static final Color targetMachineSelected;
    /**
     * The user category shown in the login information of the menu bar.
     */
    public static final Color menuUserCategory;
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
    public static final Font targetPortFont;
    public static final Font targetPortOverFont;
    public static final Font targetPortsetFont;
    public static final Font loginInfoFont;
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
     * The monitoring control of a system in the systems view: pause while monitored, play while
     * paused.
     */
    public static Image pauseSystem;
    public static Image playSystem;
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
      // By icon kind: Constants.ICON_WARNING, ICON_ERROR (alertIcon itself), ICON_INFO and ICON_TIP.
      alertIcons[Constants.ICON_WARNING] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Icons" + Constants.RESOURCE_DELIMITER + "Warning.png");
      alertIcons[Constants.ICON_ERROR] = alertIcon;
      alertIcons[Constants.ICON_INFO] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Icons" + Constants.RESOURCE_DELIMITER + "Info.png");
      alertIcons[Constants.ICON_TIP] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Icons" + Constants.RESOURCE_DELIMITER + "Tip.png");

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

      POPUP_YELLOW_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "YELLOW_LEFT.png");

      POPUP_YELLOW_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "YELLOW_RIGHT.png");

      POPUP_ORANGE_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ORANGE_LEFT.png");

      // Rows by severity (yellow, orange, red), like TAGS; columns left and right.
      POPUP_ROW_SLICES = new ImageIcon[][]{{POPUP_YELLOW_LEFT, POPUP_YELLOW_RIGHT}, {POPUP_ORANGE_LEFT, POPUP_ORANGE_RIGHT}, {POPUP_RED_LEFT, POPUP_RED_RIGHT}};

      POPUP_HEADER_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "HEADER_LEFT.png");

      POPUP_HEADER_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "HEADER_CENTER.png");

      POPUP_HEADER_RED_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "HEADER_RED_RIGHT.png");

      POPUP_HEADER_RED_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "HEADER_RED_LEFT.png");

      POPUP_HEADER_RED_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "HEADER_RED_CENTER.png");

      POPUP_ROW_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_CENTER.png").getImage();

      POPUP_ROW_CENTER_OVER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_CENTER_OVER.png").getImage();

      POPUP_ROW_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_LEFT.png").getImage();

      POPUP_ROW_LEFT_OVER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_LEFT_OVER.png").getImage();

      POPUP_ROW_SEPARATOR = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_SEPARATOR.png").getImage();

      POPUP_ROW_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_RIGHT.png").getImage();

      POPUP_ROW_RIGHT_OVER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ROW_RIGHT_OVER.png").getImage();

      POPUP_BG_BOTTOM_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_BOTTOM_LEFT.png").getImage();

      POPUP_BG_BOTTOM_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_BOTTOM_CENTER.png").getImage();

      POPUP_BG_BOTTOM_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_BOTTOM_RIGHT.png").getImage();

      POPUP_BG_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_CENTER.png").getImage();

      POPUP_BG_TOP = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_TOP.png").getImage();

      POPUP_BG_SHADOW = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_SHADOW.png").getImage();

      POPUP_SYSTEM_BG_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "SYSTEM_BG_CENTER.png").getImage();

      POPUP_SYSTEM_BG_TOP = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "SYSTEM_BG_TOP.png").getImage();

      POPUP_SYSTEM_BG_SHADOW = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "SYSTEM_BG_SHADOW.png").getImage();

      POPUP_BG_BOTTOM_ARROW_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_BOTTOM_ARROW_LEFT.png").getImage();

      POPUP_BG_BOTTOM_ARROW_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_BOTTOM_ARROW_CENTER.png").getImage();

      POPUP_BG_BOTTOM_ARROW_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BG_BOTTOM_ARROW_RIGHT.png").getImage();

      POPUP_SYSTEM_NAME_LEFT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "SYSTEM_NAME_LEFT.png").getImage();

      POPUP_SYSTEM_NAME_CENTER = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "SYSTEM_NAME_CENTER.png").getImage();

      POPUP_SYSTEM_NAME_RIGHT = JwsResourcesUtil.getImageIconByPath(
            "images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "AllSystemsBar" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "SYSTEM_NAME_RIGHT.png").getImage();

      // The label behind a system name in the popup rows (PopupBar), in left, center and right slices.
      systemNamePopupLabelSlices = new Image[3];
      systemNamePopupLabelSlices[0] = POPUP_SYSTEM_NAME_LEFT;
      systemNamePopupLabelSlices[1] = POPUP_SYSTEM_NAME_CENTER;
      systemNamePopupLabelSlices[2] = POPUP_SYSTEM_NAME_RIGHT;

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
      // The slices of the tabbed panes (XIVTabbedPaneUI, StorageUtil): separators and the left pane.
      tabsSelectedSeperatorT = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "SelectedSeperatorT.png").getImage();
      tabsSelectedSeperatorTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "SelectedSeperatorTL.png").getImage();
      tabsSeperatorC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "SeperatorC.png").getImage();
      tabsSeperatorL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "SeperatorL.png").getImage();
      tabsSeperatorR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "SeperatorR.png").getImage();
      tabsSeperator = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "Seperator.png").getImage();
      tabsLeftBottom = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "LeftBottom.png").getImage();
      tabsLeftCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "LeftCenter.png").getImage();
      tabsLeftTop = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "LeftTop.png").getImage();
      tabsEndBottom = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "EndBottom.png").getImage();
      tabsEndTop = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tabs" + Constants.RESOURCE_DELIMITER + "EndTop.png").getImage();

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

      // The spinner's border (XIVComboSpinner) is gray, and the line continues it.
      calendarComboFixPaint = Color.gray;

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

      targetMachineP10 = new Image[3];      // local, remote, remote with no target system

      targetPPReal = new Image[2][2];      // local/remote, panel/protocol overlay

      targetUnConnectedColor = new Color(178, 1, 1);

      targetNameColor = new Color(58, 58, 58);

      labelsColor = new Color(40, 40, 40);

      labelsSelectedColor = new Color(0, 100, 210);

      // The mouse-over frame takes the selected label colour; its fill is the same colour,
      // mostly transparent, so the label stays readable.
      labelsOverColor = new Color(0, 100, 210);

      labelsOverFillColor = new Color(0, 100, 210, 40);

      // Dark green, against the red of targetUnConnectedColor.
      targetConnectedColor = new Color(0, 105, 0);

      // Translucent white, the edges of the cone stronger than its middle.
      targetConeColor = new Color(255, 255, 255, 90);

      targetConeMidColor = new Color(255, 255, 255, 50);

      // Overlays on the machine image: a light veil under the mouse, the selected label colour
      // when selected.
      targetMachineOver = new Color(255, 255, 255, 60);

      targetMachineSelected = new Color(0, 100, 210, 60);

      // The category is a link (underlined under the mouse), in the selected label colour.
      menuUserCategory = new Color(0, 100, 210);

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

      // A port label is the small connected-port size and grows under the mouse; port set labels
      // use the size of the connected state text.
      targetPortFont = XIVFonts.font1_bold_2;

      targetPortOverFont = XIVFonts.font1_bold_4;

      targetPortsetFont = XIVFonts.font1_bold_4;

      // The same size as the menu bar font.
      loginInfoFont = XIVFonts.font1_bold_4;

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

      tilesToolTipL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + TileMtext[2] + Constants.RESOURCE_DELIMITER + "left.png").getImage();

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

      pauseSystem = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "pause.png").getImage();

      playSystem = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "play.png").getImage();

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

	/**
	 * Loads every image into the static fields. Each path is built from segments joined by
	 * Constants.RESOURCE_DELIMITER and resolved through JwsResourcesUtil.getImageIconByPath. The
	 * loads run strictly in order, so an exception from any load stops the method and leaves every
	 * later field unassigned. If a lookup returns null, the chained getImage call throws a
	 * NullPointerException. The method writes only static fields, so calling it again on any
	 * instance replaces the shared references for all users.
	 */
	public void mustImagesToLoad() {
		// Every load in this method chains getImage straight onto the lookup. No per-file check
		// happens before the value reaches the field.
		portalBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "BG2000x1400.png").getImage();
		statisticsEventUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "event_up.png").getImage();
		statisticsEventDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "event_down.png").getImage();
		statisticsEventOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "event_over.png").getImage();

		// The top row of the balloon, in left, middle, right order. The middle and bottom arrays
		// use the same order.
		statisticsBalloonTop = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "TL.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "TM.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "TR.png").getImage()
		};

		statisticsBalloonMiddle = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "ML.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "MM.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "MR.png").getImage()
		};

		statisticsBalloonBottom = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "BL.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "BM.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "BR.png").getImage()
		};

		// Label slices for the balloon, in the same left, middle, right order as the other balloon
		// arrays.
		statisticsBalloonLabel = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "LabelL.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "LabelM.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "LabelR.png").getImage()
		};

		// The four corner arrows are loaded as separate fields, not into an array, so no index
		// order applies.
		statisticsBalloonTopLeftArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "ArrowTL.png").getImage();
		statisticsBalloonTopRightArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "ArrowTR.png").getImage();
		statisticsBalloonBottomLeftArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "ArrowBL.png").getImage();
		statisticsBalloonBottomRightArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "balloon" + Constants.RESOURCE_DELIMITER + "ArrowBR.png").getImage();

		// The outer loop picks the pointer size. Row 0 uses no infix and row 1 uses the Small
		// infix.
		for (int j = 0; j < 2; j++) {
			// An empty infix leaves the regular file name unchanged. For example, j = 1 and i = 7
			// give pointerSmall7.png, stored at [1][6].
			String isSmall = (j == 0) ? "" : "Small";

			// Pointer files are numbered from 1 to 12, so the array index is i - 1.
			for (int i = 1; i <= 12; i++) {
				statisticsPointers[j][i - 1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Events" + Constants.RESOURCE_DELIMITER + "pointers" + Constants.RESOURCE_DELIMITER + "pointer" + isSmall + i + ".png").getImage();
			}
		}

		// File numbers are offset from the array index. With shift 4, row 0 loads the Chart5 files
		// and row 3 loads the Chart8 files. Changing shift changes which files fill every row.
		int shift = 4;
		for (int i = 1; i <= 4; i++) {
			// State 0 is the Up image for this chart button.
			topChartBarIcons[i - 1][0] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Chart" + (i + shift) + "Up.png").getImage();
			// State 1 is the Disable image. The file name uses Disable, not Dis.
			topChartBarIcons[i - 1][1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Chart" + (i + shift) + "Disable.png").getImage();
			// State 2 is the Over image.
			topChartBarIcons[i - 1][2] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Chart" + (i + shift) + "Over.png").getImage();
		}
		// The full chart bar has all eight actions, without shift: row 0 loads the Chart1 files
		// and row 7 the Chart8 files, in the same Up, Disable, Over columns.
		for (int i = 1; i <= 8; i++) {
			chartBarIcons[i - 1][0] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Chart" + i + "Up.png").getImage();
			chartBarIcons[i - 1][1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Chart" + i + "Disable.png").getImage();
			chartBarIcons[i - 1][2] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Chart" + i + "Over.png").getImage();
		}
		// The chart layout buttons (StatisticsMainButton) by layout index, as normal, rollover and
		// pressed icons.
		String[] layoutButtonStates = {"Up", "Over", "Down"};
		for (int i = 0; i < statisticsMainIcons.length; i++) {
			for (int j = 0; j < layoutButtonStates.length; j++) {
				statisticsMainIcons[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Layout" + i + layoutButtonStates[j] + ".png");
			}
		}


		//GENERATE IMAGES -- START
		for (int i = 0; i < 3; i++) {
			// Style 0 adds no postfix, style 1 adds Dis and style 2 adds Focus. For example, i = 1
			// and j = 0 give textFieldDis followed by barPosition[0] and .png.
			String postfix = (i == 0) ? "" : ((i == 1) ? "Dis" : "Focus");

			for (int j = 0; j < 3; j++) {
				// The same position suffix serves both the regular and the small text box, so both
				// tables share one column order.
				String pos = barPosition[j];

				// Regular text box files use the name textField, with a capital F, directly in the
				// Textfield folder.
				textBoxBG[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Textfield" + Constants.RESOURCE_DELIMITER + "textField" + postfix + pos + ".png").getImage();
				// Small text box files sit in the small subfolder and use the name textfield, all
				// lowercase. Resource lookups inside a jar match case exactly, so each set must
				// keep its own spelling.
				smallTextBoxBG[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Textfield" + Constants.RESOURCE_DELIMITER + "small" + Constants.RESOURCE_DELIMITER + "textfield" + postfix + pos + ".png").getImage();
			}
			// The text area (XIVTextAreaUI) has the same three styles, each in nine slices, rows
			// from barVPosition and columns from barPosition as ViewUtils.drawNineSlices reads them.
			for (int j = 0; j < 3; j++) {
				for (int k = 0; k < 3; k++) {
					textAreaBG[i][j][k] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Textfield" + Constants.RESOURCE_DELIMITER + "textArea" + postfix + barVPosition[j] + barPosition[k] + ".png").getImage();
				}
			}
		}

		// Row 3 holds the Red style. It is filled after the loop because it has no small
		// counterpart.
		for (int j = 0; j < 3; j++) {
			// This row takes its suffixes from barPosition in the same order as rows 0 to 2, so
			// column meaning stays the same across every style.
			textBoxBG[3][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Textfield" + Constants.RESOURCE_DELIMITER + "textFieldRed" + barPosition[j] + ".png").getImage();
		}

		// Row 4 reuses the text box slot layout for the table search field. Its files are named
		// explicitly as L, M and R and are not built from barPosition, so the barPosition order
		// must stay left, middle, right for the columns to line up.
		textBoxBG[4][0] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "TextField" + Constants.RESOURCE_DELIMITER + "SearchFieldL.png").getImage();
		textBoxBG[4][1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "TextField" + Constants.RESOURCE_DELIMITER + "SearchFieldM.png").getImage();
		textBoxBG[4][2] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "TextField" + Constants.RESOURCE_DELIMITER + "SearchFieldR.png").getImage();

		// k selects the size. 0 loads from the Combo folder and 1 loads from its small subfolder.
		// The normal and selected arrays are filled together at the same indexes.
		for (int k = 0; k < 2; k++) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// The vertical suffix comes before the horizontal one. For example, i = 2 and
					// j = 0 give barVPosition[2] followed by barPosition[0].
					String pos = barVPosition[i] + barPosition[j];
					// Only the folder differs between the two branches. The file name prefix and
					// the index triple are the same.
					if (k == 0) {
						dropboxImages[k][i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "dropbox" + pos + ".png").getImage();
						dropboxSelectedImages[k][i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "dropboxSelected" + pos + ".png").getImage();
					} else {
						// Small variants come from the small subfolder of Combo.
						dropboxImages[k][i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "small" + Constants.RESOURCE_DELIMITER + "dropbox" + pos + ".png").getImage();
						dropboxSelectedImages[k][i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "small" + Constants.RESOURCE_DELIMITER + "dropboxSelected" + pos + ".png").getImage();
					}
				}
			}
		}

		//GENERATE IMAGES -- FINISH

		tooltipBottomCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "BottomCenter.png").getImage();
		// The _T variants are loaded as separate fields and are left out of tooltipSlices.
		tooltipBottomLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "BottomLeft.png").getImage();
		tooltipBottomLeft_T = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "BottomLeft_T.png").getImage();
		tooltipBottomRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "BottomRight.png").getImage();
		tooltipBottomRight_T = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "BottomRight_T.png").getImage();
		tooltipCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "center.png").getImage();
		tooltipCenterLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "centerLeft.png").getImage();
		tooltipCenterRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "centerRight.png").getImage();
		tooltipTopCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "topCenter.png").getImage();
		tooltipTopLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "topLeft.png").getImage();
		tooltipTopLeft_T = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "topLeft_T.png").getImage();
		tooltipTopRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "topRight.png").getImage();
		tooltipTopRight_T = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "topRight_T.png").getImage();

		// This array must be built after all nine tooltip fields above it are assigned. Moving it
		// earlier would capture null or previously loaded images, because the array keeps the
		// references it held at creation time.
		tooltipSlices = new Image[] { tooltipTopLeft, tooltipTopCenter, tooltipTopRight, tooltipCenterLeft, tooltipCenter, tooltipCenterRight, tooltipBottomLeft, tooltipBottomCenter, tooltipBottomRight };

		// The nine slices of the cursor tooltip (XIVToolTipSingleSystemView).
		cursorTTLT = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "LT.png").getImage();
		cursorTTMT = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "MT.png").getImage();
		cursorTTRT = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "RT.png").getImage();
		cursorTTLM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "LM.png").getImage();
		cursorTTMM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "MM.png").getImage();
		cursorTTRM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "RM.png").getImage();
		cursorTTLB = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "LB.png").getImage();
		cursorTTMB = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "MB.png").getImage();
		cursorTTRB = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tooltip" + Constants.RESOURCE_DELIMITER + "Cursor" + Constants.RESOURCE_DELIMITER + "RB.png").getImage();

		// The phase icons of the OLVM tooltip by phase (initial, migration, proxy ready, proxy, final) and state
		// (past, current, error, future); a state a phase cannot be in stays null.
		olvmPhaseInitP = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "InitP.png").getImage();
		olvmPhaseInitC = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "InitC.png").getImage();
		olvmPhaseInitCErr = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "InitCErr.png").getImage();
		olvmPhaseMigrationP = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "MigrationP.png").getImage();
		olvmPhaseMigrationC = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "MigrationC.png").getImage();
		olvmPhaseMigrationCErr = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "MigrationCErr.png").getImage();
		olvmPhaseMigrationF = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "MigrationF.png").getImage();
		olvmPhaseProxyReadyP = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyReadyP.png").getImage();
		olvmPhaseProxyReadyC = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyReadyC.png").getImage();
		olvmPhaseProxyReadyCErr = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyReadyCErr.png").getImage();
		olvmPhaseProxyReadyF = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyReadyF.png").getImage();
		olvmPhaseProxyC = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyC.png").getImage();
		olvmPhaseProxyCErr = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyCErr.png").getImage();
		olvmPhaseProxyF = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "ProxyF.png").getImage();
		olvmPhaseCompletteF = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "CompletteF.png").getImage();
		olvmPhaseIconCover = JwsResourcesUtil.getImageIconByPath(olvmPhaseBasePath + "IconCover.png").getImage();
		olvmPhases = new Image[][] {
				{ olvmPhaseInitP, olvmPhaseInitC, olvmPhaseInitCErr, null },
				{ olvmPhaseMigrationP, olvmPhaseMigrationC, olvmPhaseMigrationCErr, olvmPhaseMigrationF },
				{ olvmPhaseProxyReadyP, olvmPhaseProxyReadyC, olvmPhaseProxyReadyCErr, olvmPhaseProxyReadyF },
				{ null, olvmPhaseProxyC, olvmPhaseProxyCErr, olvmPhaseProxyF },
				{ null, null, null, olvmPhaseCompletteF }
		};

		asterisk = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Asterisk.png").getImage();
		// Stored as an ImageIcon, so getImage is not called here.
		helpIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Help.png");

		IFrameBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		IFrameBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();
		IFrameTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		IFrameTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();

		// The gray button's slices are named like the dialog buttons (buttonUpL.png, ...) in the
		// Buttons/Gray folder; L, M and R are the left, center and right slices.
		buttonGrayLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonUpL.png").getImage();
		buttonGrayCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonUpM.png").getImage();
		buttonGrayRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonUpR.png").getImage();
		buttonGrayLeftOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonOverL.png").getImage();
		buttonGrayCenterOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonOverM.png").getImage();
		buttonGrayRightOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonOverR.png").getImage();
		buttonGrayLeftOverSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonOverSelectedL.png").getImage();
		buttonGrayCenterOverSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonOverSelectedM.png").getImage();
		buttonGrayRightOverSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonOverSelectedR.png").getImage();
		buttonGrayLeftDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonDownL.png").getImage();
		buttonGrayCenterDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonDownM.png").getImage();
		buttonGrayRightDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "Gray" + Constants.RESOURCE_DELIMITER + "buttonDownR.png").getImage();

		// Nine slices in top, middle, bottom by left, middle, right order, taken from the NewBG
		// folder.
		xDialogTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "TL.png").getImage();
		xDialogTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		xDialogTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();
		xDialogML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "ML.png").getImage();
		xDialogMM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "MM.png").getImage();
		xDialogMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "MR.png").getImage();
		xDialogBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "BL.png").getImage();
		xDialogBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		xDialogBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "NewBG" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();

		spinnerBtnSeperator = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Spinner" + Constants.RESOURCE_DELIMITER + "spinnerBtnSep.png").getImage();
		spinnerBtnSeperatorDis = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Spinner" + Constants.RESOURCE_DELIMITER + "spinnerBtnSepDis.png").getImage();

		spinnerBtnDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Spinner" + Constants.RESOURCE_DELIMITER + "spinnerBtnDown.png").getImage();
		spinnerBtnUpDis = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Spinner" + Constants.RESOURCE_DELIMITER + "spinnerBtnUpDis.png").getImage();
		spinnerBtnDownDis = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Spinner" + Constants.RESOURCE_DELIMITER + "spinnerBtnDownDis.png").getImage();

		// The backgrounds of the calendar days: the selected day (fill and its left edge) and a day under the mouse.
		daySelectedBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Calendar" + Constants.RESOURCE_DELIMITER + "daySelectedBG.png").getImage();
		daySelectedBGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Calendar" + Constants.RESOURCE_DELIMITER + "daySelectedBGL.png").getImage();
		daysOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Calendar" + Constants.RESOURCE_DELIMITER + "daysOver.png").getImage();
		// The time range button of the calendar (SelectTimeRangeButton) by state (up, down, over),
		// in left, middle and right slices.
		String[] selectRangeStates = {"Up", "Down", "Over"};
		for (int i = 0; i < calendarSelectRange.length; i++) {
			for (int j = 0; j < barPosition.length; j++) {
				calendarSelectRange[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Calendar" + Constants.RESOURCE_DELIMITER + "SelectRange" + selectRangeStates[i] + barPosition[j] + ".png").getImage();
			}
		}

		tableHeaderL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Normal_L.png").getImage();
		tableHeaderM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Normal_M.png").getImage();
		tableHeaderR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Normal_R.png").getImage();
		tableHeaderGroupL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Group_L.png").getImage();
		tableHeaderGroupM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Group_M.png").getImage();
		tableHeaderGroupR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Group_R.png").getImage();
		tableHeaderSelectedL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Selected_L.png").getImage();
		tableHeaderSelectedM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Selected_M.png").getImage();
		tableHeaderSelectedR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Selected_R.png").getImage();
		tableLUNsTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "LUNs_TL.png").getImage();

		// Kept as an ImageIcon, like helpIcon.
		logoIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "logo.png");

		// The statistics dialog background uses file names such as top_left and center_top, not
		// the TL and TM pattern. Each field is matched to its file explicitly.
		statisticsDialogBGTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "top_left.png").getImage();
		statisticsDialogBGTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "center_top.png").getImage();
		statisticsDialogBGTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "top_right.png").getImage();
		statisticsDialogBGML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "center_left.png").getImage();
		statisticsDialogBGMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "center_right.png").getImage();
		statisticsDialogBGBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "bottom_left.png").getImage();
		// The bottom middle slice is loaded from center_bottomWithDot.png, not a plain
		// center_bottom image.
		statisticsDialogBGBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "center_bottomWithDot.png").getImage();
		statisticsDialogBGBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "bottom_right.png").getImage();
		statisticsDialogClose = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "Close.png").getImage();
		statisticsDialogExpand = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "Expand.png").getImage();
		statisticsDialogReduce = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "Reduce.png").getImage();
		// The apply button images come from the bottom folder, not bg. The normal and disabled
		// variants differ only in the _Disable suffix.
		statisticsDialogApply = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bottom" + Constants.RESOURCE_DELIMITER + "v_icon.png").getImage();
		statisticsDialogApplyTab = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bottom" + Constants.RESOURCE_DELIMITER + "botton_tab.png").getImage();
		statisticsDialogApplyDisabled = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bottom" + Constants.RESOURCE_DELIMITER + "v_icon_Disable.png").getImage();
		statisticsDialogApplyTabDisabled = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bottom" + Constants.RESOURCE_DELIMITER + "botton_tab_Disable.png").getImage();
		statisticsDialogTriangle = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "Dialog" + Constants.RESOURCE_DELIMITER + "bg" + Constants.RESOURCE_DELIMITER + "bottom_arrow.png").getImage();
		objectIconUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "IconUp.png");
		objectIconOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "IconOver.png");

		statisticsControlBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Control" + Constants.RESOURCE_DELIMITER + "RefreshBG.png").getImage();
		statisticsControlRUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Control" + Constants.RESOURCE_DELIMITER + "RefreshUp.png").getImage();
		statisticsControlRDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Control" + Constants.RESOURCE_DELIMITER + "RefreshDown.png").getImage();

		statisticsBarLR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarLeftRight.png").getImage();
		statisticsBarLM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarLeftMiddle.png").getImage();
		statisticsBarMM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarMiddle.png").getImage();
		statisticsBarMMD = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarMiddleDiff.png").getImage();
		statisticsBarMMDShadeL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarMiddleDiffShadeLeft.png").getImage();
		statisticsBarMMDShadeR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarMiddleDiffShadeRight.png").getImage();
		statisticsBarS = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarSmall.png").getImage();
		dialogComboBGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "ComboBGL.png").getImage();
		dialogComboBGM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "ComboBGM.png").getImage();
		dialogComboBGR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "ComboBGR.png").getImage();
		barBigEmpty = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Storage" + Constants.RESOURCE_DELIMITER + "BarEmptyBig.png").getImage();
		barEventsOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "UnclearedEvents" + Constants.RESOURCE_DELIMITER + "BarEventsOver.png").getImage();
		unclearedEvents = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "UnclearedEvents" + Constants.RESOURCE_DELIMITER + "UnclearedEvents.png").getImage();
		barSystemUtilB = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Utilization" + Constants.RESOURCE_DELIMITER + "BarSystemUtilB.png").getImage();
		barSwitch = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Utilization" + Constants.RESOURCE_DELIMITER + "BarSwitch.png").getImage();
		barSwitchOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Utilization" + Constants.RESOURCE_DELIMITER + "BarSwitchOver.png").getImage();
		worstPoolUtilizationYellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Utilization" + Constants.RESOURCE_DELIMITER + "yellow.png").getImage();
		worstPoolUtilizationOrange = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Utilization" + Constants.RESOURCE_DELIMITER + "orange.png").getImage();
		// The status, utilization and watch bars (StatusBarDrawer, WatchBar) and their packed
		// copies, by system bar state (EMPTY to L_RED), in left, middle and right slices.
		String[] statusBarColors = {"Gray", "Green", "Yellow", "Orange", "Red", "LightGreen", "LightYellow", "LightOrange", "LightRed"};
		for (int i = 0; i < barColors.length; i++) {
			for (int j = 0; j < barPosition.length; j++) {
				barColors[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + statusBarColors[i] + barPosition[j] + ".png").getImage();
				packedBarColors[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + "Packed" + statusBarColors[i] + barPosition[j] + ".png").getImage();
			}
		}
		// The big bar of the size dialogs (StorageBar) by color (EMPTY to STRIP), and its tooltips by
		// color and side (EMPTY to EMPTY_R). Entry 0 is the same file as barBigEmpty.
		String[] storageBarColors = {"Empty", "Green", "Yellow", "Orange", "YellowD", "Strip", "GreenL", "YellowL", "YellowR", "YellowSR", "StripR", "OrangeR", "OrangeL", "EmptyR"};
		for (int i = 0; i < barBigColors.length; i++) {
			barBigColors[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Storage" + Constants.RESOURCE_DELIMITER + "Bar" + storageBarColors[i] + "Big.png").getImage();
		}
		for (int i = 0; i < toolTipColors.length; i++) {
			toolTipColors[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Storage" + Constants.RESOURCE_DELIMITER + "ToolTip" + storageBarColors[i] + ".png").getImage();
		}
		// The system box of the multi systems bar (MultiSystemsBar), in left, middle and right slices.
		for (int j = 0; j < barPosition.length; j++) {
			barMultiSys[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "MultiSystems" + Constants.RESOURCE_DELIMITER + "BarMultiSys" + barPosition[j] + ".png").getImage();
		}
		dialogDotGreen = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "DotGreen.png").getImage();
		dialogDotYellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "DotYellow.png").getImage();
		dialogDotGray = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "DotGray.png").getImage();

		LeftUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "LeftUp.png");
		LeftOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "LeftOver.png");
		LeftDisable = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "LeftDisable.png");
		RightUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "RightUp.png");
		RightOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "RightOver.png");
		RightDisable = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "RightDisable.png");

		chartNoDataBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "no-data-found.png").getImage();
		chartNotSelectedBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "no-objects-selected.png").getImage();
		// The background of the refresh countdown message of a chart (ChartRenderer), in left,
		// middle and right slices.
		for (int j = 0; j < barPosition.length; j++) {
			barRefreshing[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "BarRefreshing" + barPosition[j] + ".png").getImage();
		}

		// Index 0 is Selected and index 1 is Unselected. The following chartFrame arrays repeat
		// this order.
		chartFrameRT = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "RT.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "RT.png").getImage()
		};

		chartFrameRB = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "RB.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "RB.png").getImage()
		};

		chartFrameLT = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "LT.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "LT.png").getImage()
		};

		chartFrameLB = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "LB.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "LB.png").getImage()
		};

		chartFrameL = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "L.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "L.png").getImage()
		};

		chartFrameR = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "R.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "R.png").getImage()
		};

		chartFrameT = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "T.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "T.png").getImage()
		};

		chartFrameB = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "B.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "B.png").getImage()
		};

		chartShortFilterLightL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "LightLeft.png").getImage();
		statisticsBarR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarRight.png").getImage();
		treeTableOpened = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "collapse_enabled.png");
		// The wizard path buttons by step state (XIVWizardStep: disable, current, done), each in
		// left, middle and right slices.
		String[] wizardStates = {"Disable", "Current", "Done"};
		for (int i = 0; i < wizardButtons.length; i++) {
			for (int j = 0; j < wizardButtons[i].length; j++) {
				wizardButtons[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "Path" + Constants.RESOURCE_DELIMITER + wizardStates[i] + barPosition[j] + ".png").getImage();
			}
		}
		// The nine slices of the wizard background, and the icon of the wizard trigger button (enabled, disabled).
		wizardTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "TL.png").getImage();
		wizardTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		wizardTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();
		wizardML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "ML.png").getImage();
		wizardMM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "MM.png").getImage();
		wizardMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "MR.png").getImage();
		wizardBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "BL.png").getImage();
		wizardBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		wizardBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();
		iconWizard = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "Icon.png").getImage();
		iconWizardD = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Wizard" + Constants.RESOURCE_DELIMITER + "IconD.png").getImage();
		// The table filter bar: the slide, middle and right slices, and the faded ones of the search results.
		filterBarSlide = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarSlide.png").getImage();
		filterBarMiddle = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarMiddle.png").getImage();
		filterBarRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarRight.png").getImage();
		searchTableFilterBarL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarL.png").getImage();
		searchTableFilterBarM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarM.png").getImage();
		searchTableFilterBarMid = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarMid.png").getImage();
		searchTableFilterBarR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarR.png").getImage();
		searchTableFilterBarSlide = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarSlide.png").getImage();
		searchTableFilterBarLvlR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarLvlR.png").getImage();
		// The rest of the table filter bar: the field and level slices (left, middle, right), the
		// check marks, the combo arrows (up, over; normal, small) and the nine slices of its menu.
		for (int j = 0; j < filterBarField.length; j++) {
			filterBarField[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Field" + barPosition[j] + ".png").getImage();
			for (int i = 0; i < filterBarLvl.length; i++) {
				filterBarLvl[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Lvl" + i + barPosition[j] + ".png").getImage();
			}
			for (int i = 0; i < filterBarMenu.length; i++) {
				filterBarMenu[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + barVPosition[i] + barPosition[j] + ".png").getImage();
			}
		}
		for (int i = 0; i < filterBarComboArrow.length; i++) {
			filterBarCheckMark[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "CheckMark" + i + ".png");
			for (int j = 0; j < filterBarComboArrow[i].length; j++) {
				filterBarComboArrow[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "ComboArrow" + i + j + ".png");
				filterBarComboArrowFadingOut[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "ComboArrowFadingOut" + i + j + ".png");
			}
		}
		// The system selector: its row backgrounds and the new-system label slices.
		SelectorRowBg1 = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg1.png").getImage();
		SelectorRowBg1Selected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg1Selected.png").getImage();
		SelectorRowBg2 = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg2.png").getImage();
		SelectorRowBg2Selected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg2Selected.png").getImage();
		SelectorRowBg3First = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg3First.png").getImage();
		SelectorRowBg3FirstSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg3FirstSelected.png").getImage();
		SelectorRowBg3Light = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg3Light.png").getImage();
		SelectorRowBg3LightSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg3LightSelected.png").getImage();
		SelectorRowBg3Dark = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg3Dark.png").getImage();
		SelectorRowBg3DarkSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "RowBg3DarkSelected.png").getImage();
		SelectorAllSystemSelectedStripe = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "rows" + Constants.RESOURCE_DELIMITER + "AllSystemSelectedStripe.png").getImage();
		SelectorNewSystemLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "NewSystemLeft.png").getImage();
		SelectorNewSystemCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "NewSystemCenter.png").getImage();
		SelectorNewSystemRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "NewSystemRight.png").getImage();
		// The separator slices of the hardware view balloons.
		balloonSeparatorL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "SeparatorL.png").getImage();
		balloonSeparatorM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "SeparatorM.png").getImage();
		balloonSeparatorR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "SeparatorR.png").getImage();
		// The icons of the objects in the tables: pools, domains, hosts, volumes and snapshots by kind and state.
		poolBig = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "PoolBig.png");
		domainBig = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "DomainBig.png");
		thinPoolBig = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "ThinPoolBig.png");
		hostSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "HostSmall.png");
		volumeSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "VolumeSmall.png");
		volumeSmallAlerted = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "VolumeSmallAlerted.png");
		compressedVolumeSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedVolumeSmall.png");
		compressedVolumeSmallAlerted = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedVolumeSmallAlerted.png");
		volumeSmallVirtual = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "VolumeSmallVirtual.png");
		ssdVolumeSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "SsdVolumeSmall.png");
		ssdVolumeSmallAlerted = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "SsdVolumeSmallAlerted.png");
		compressedSsdVolumeSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedSsdVolumeSmall.png");
		compressedSsdVolumeSmallAlerted = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedSsdVolumeSmallAlerted.png");
		snapshotSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "SnapshotSmall.png");
		compressedSnapshotSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedSnapshotSmall.png");
		internalSnapshotSmall = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "InternalSnapshotSmall.png");
		volumeSmallTree = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "VolumeSmallTree.png");
		compressedVolumeSmallTree = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedVolumeSmallTree.png");
		snapshotSmallTree = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "SnapshotSmallTree.png");
		compressedSnapshotSmallTree = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CompressedSnapshotSmallTree.png");
		cgSmallTree = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "CgSmallTree.png");
		snapshotGroupSmallTree = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "SnapshotGroupSmallTree.png");
		xcgIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "XcgIcon.png").getImage();
		consistencyGroup = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "ConsistencyGroup.png").getImage();
		hostsGroup = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "HostsGroup.png").getImage();
		ldapOn = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "LdapOn.png").getImage();
		ldapOff = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "LdapOff.png").getImage();
		userGroup = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "UserGroup.png").getImage();
		moduleNormal = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "ModuleNormal.png");
		moduleYellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "ModuleYellow.png");
		moduleOrange = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "ModuleOrange.png");
		moduleRed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Objects" + Constants.RESOURCE_DELIMITER + "ModuleRed.png");
		// The alert marks of the system selector, by severity, and their label slices.
		SelectorAlertRedRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertRedRight.png");
		SelectorAlertRedLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertRedLeft.png");
		SelectorAlertRedCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertRedCenter.png");
		SelectorAlertYellowRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertYellowRight.png");
		SelectorAlertYellowLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertYellowLeft.png");
		SelectorAlertYellowCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertYellowCenter.png");
		SelectorAlertOrangeRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertOrangeRight.png");
		SelectorAlertOrangeLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertOrangeLeft.png");
		SelectorAlertOrangeCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertOrangeCenter.png");
		SelectorAlertBell = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertBell.png");
		SelectorAlertOrangeBell = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertOrangeBell.png");
		SelectorAlertOrange = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertOrange.png");
		SelectorAlertRed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertRed.png");
		SelectorAlertRedBell = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertRedBell.png");
		SelectorAlertYellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertYellow.png");
		SelectorAlertYellowBell = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Alerts" + Constants.RESOURCE_DELIMITER + "AlertYellowBell.png");
		// The frame of the list dialogs (commands log, lists): corners, edges, the tab side and the table inside.
		listDialogBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogBL.png").getImage();
		listDialogBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogBM.png").getImage();
		listDialogBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogBR.png").getImage();
		listDialogTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTL.png").getImage();
		listDialogTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTM.png").getImage();
		listDialogML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogML.png").getImage();
		listDialogMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogMR.png").getImage();
		listDialogTabBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTabBR.png").getImage();
		listDialogTabMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTabMR.png").getImage();
		listDialogTabTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTabTR.png").getImage();
		listDialogNoTabBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogNoTabBR.png").getImage();
		listDialogNoTabMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogNoTabMR.png").getImage();
		listDialogNoTabTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogNoTabTR.png").getImage();
		listHeaderBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "HeaderBG.png").getImage();
		listDialogTableTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableTL.png").getImage();
		listDialogTableTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableTM.png").getImage();
		listDialogTableTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableTR.png").getImage();
		listDialogTableML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableML.png").getImage();
		listDialogTableMM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableMM.png").getImage();
		listDialogTableMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableMR.png").getImage();
		listDialogTableBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableBL.png").getImage();
		listDialogTableBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableBM.png").getImage();
		listDialogTableBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "List" + Constants.RESOURCE_DELIMITER + "DialogTableBR.png").getImage();
		// The middle footer slice of the external panels (commands log).
		ExPanelFotterM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "ExPanel" + Constants.RESOURCE_DELIMITER + "FotterM.png").getImage();
		// The nine slices of the dialog background.
		dialogTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "TL.png").getImage();
		dialogTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		dialogTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();
		dialogML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "ML.png").getImage();
		dialogMM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "MM.png").getImage();
		dialogMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "MR.png").getImage();
		dialogBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "BL.png").getImage();
		dialogBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		dialogBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "BG" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();
		// The eight border slices of the time items.
		dialogTimeItemTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "TL.png").getImage();
		dialogTimeItemTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		dialogTimeItemTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();
		dialogTimeItemML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "ML.png").getImage();
		dialogTimeItemMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "MR.png").getImage();
		dialogTimeItemBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "BL.png").getImage();
		dialogTimeItemBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		dialogTimeItemBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TimeItem" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();
		// The check and cross marks of the property window rows.
		tableV = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "V.png", 1f);
		tableX = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "X.png", 1f);
		tableBarSwitch = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "BarSwitch.png").getImage();
		// The mirroring rows: the mirror kind icons of the top-level rows, the role arrows, and the cell icons of
		// the local role (primary, secondary) and the link state.
		volumeMirrorIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Mirror" + Constants.RESOURCE_DELIMITER + "VolumeMirror.png").getImage();
		cgMirrorIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Mirror" + Constants.RESOURCE_DELIMITER + "CGMirror.png").getImage();
		threeWayMirrorIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Mirror" + Constants.RESOURCE_DELIMITER + "ThreeWayMirror.png").getImage();
		notRoleConflictMirrorArrowIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Mirror" + Constants.RESOURCE_DELIMITER + "Arrow.png").getImage();
		roleConflictMirrorArrowIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Mirror" + Constants.RESOURCE_DELIMITER + "ArrowRoleConflict.png").getImage();
		// A point of the asynchronous mirroring graph; only slot 1 is read, to measure the point width
		// (MirrorsStatusManager).
		msAsyncPoint[1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Mirror" + Constants.RESOURCE_DELIMITER + "AsyncPoint1.png").getImage();
		primaryVolume = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Primary.png", 1f);
		slaveVolume = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + secondaryVol + ".png", 1f);
		linked = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + linkedImage, 1f);
		unlinked = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Unlinked1.png", 1f);
		// The icons of the other snapshot, migration and mirroring rows, and of the cleared alerts.
		nonClone = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "NonClone.png", 1f);
		locked = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Locked.png", 1f);
		alertCleared = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "AlertCleared.png", 1f);
		alert = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Alert.png", 1f);
		// The severity icons of the events and alerts tables, by EventStatus severity (0 critical to
		// 4 informational); the severity sorts them and its display name is their tooltip.
		for (int i = 0; i < eventIcons.length; i++) {
			eventIcons[i] = JwsResourcesUtil.getXIVImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Severity" + i + ".png", i, EventStatus.getGUISeverity(i));
		}
		dmVolume = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "DmVolume.png", 1f);
		olvmSource = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "OlvmSource.png", 1f);
		olvmDestination = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "OlvmDestination.png", 1f);
		olvmVolSource = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "OlvmVolSource.png", 1f);
		olvmVolDestination = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "OlvmVolDestination.png", 1f);
		mirrorSourceVolume = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "MirrorSourceVolume.png", 1f);
		mirrorDestinationVolume = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "MirrorDestinationVolume.png", 1f);
		// The host connectivity cells (HostConnectedImage): a connected port, and several connected ports.
		hostConnected = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "HostConnected.png", 1f);
		portsConnected = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "PortsConnected.png", 1f);
		// The call home state of the systems (SDSCallHomeTable).
		callHomeEnabled = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "CallHomeEnabled.png", 1f);
		callHomeDisabled = new XIVImageIcon("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "CallHomeDisabled.png", 1f);
		// The progress bar of the multiple-commands progress.
		progressBarGrayBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Progress" + Constants.RESOURCE_DELIMITER + "BarGrayBG.png").getImage();
		progressPercent = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Progress" + Constants.RESOURCE_DELIMITER + "Percent.png").getImage();
		// The search results frame: its side borders and title slices.
		searchTableBorderEM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "BorderEM.png").getImage();
		searchTableBorderWM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "BorderWM.png").getImage();
		searchTableTitleL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TitleL.png").getImage();
		searchTableTitleM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TitleM.png").getImage();
		searchTableTitleR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TitleR.png").getImage();
		searchTableTitleSeperator = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TitleSeperator.png").getImage();
		// The quick search panel: the nine slices of its background and the separator line under the search box.
		searchBGTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGTL.png").getImage();
		searchBGTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGTM.png").getImage();
		searchBGTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGTR.png").getImage();
		searchBGCL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGCL.png").getImage();
		searchBGCM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGCM.png").getImage();
		searchBGCR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGCR.png").getImage();
		searchBGBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGBL.png").getImage();
		searchBGBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGBM.png").getImage();
		searchBGBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BGBR.png").getImage();
		searchLineL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "LineL.png").getImage();
		searchLineC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "LineC.png").getImage();
		searchLineR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "LineR.png").getImage();
		// Its text field: left, middle and right slices and the clearing x.
		searchTextFieldL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "TextFieldL.png").getImage();
		searchTextFieldC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "TextFieldC.png").getImage();
		searchTextFieldR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "TextFieldR.png").getImage();
		searchTextFieldXIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "TextFieldXIcon.png").getImage();
		// Its results: the area and bar behind them, the body slices, the selected row, the resizing corner and the
		// scope combo.
		searchAreaC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "AreaC.png").getImage();
		searchBarC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BarC.png").getImage();
		searchBodyTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyTL.png").getImage();
		searchBodyTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyTR.png").getImage();
		searchBodyCL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyCL.png").getImage();
		searchBodyCC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyCC.png").getImage();
		searchBodyCR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyCR.png").getImage();
		searchBodyBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyBL.png").getImage();
		searchBodyBC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyBC.png").getImage();
		searchBodyBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "BodyBR.png").getImage();
		searchSelectedL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "SelectedL.png").getImage();
		searchSelectedC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "SelectedC.png").getImage();
		searchSelectedR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "SelectedR.png").getImage();
		searchDraggingCornerBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "DraggingCornerBR.png").getImage();
		searchPopupComboL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "PopupComboL.png").getImage();
		searchPopupComboC = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "PopupComboC.png").getImage();
		searchPopupComboR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Panel" + Constants.RESOURCE_DELIMITER + "PopupComboR.png").getImage();
		// The rows of the search results frame: dark and light cells, the selected cell and the separator.
		searchTableCellDarkL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellDarkL.png").getImage();
		searchTableCellDarkM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellDarkM.png").getImage();
		searchTableCellDarkR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellDarkR.png").getImage();
		searchTableCellLightL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellLightL.png").getImage();
		searchTableCellLightM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellLightM.png").getImage();
		searchTableCellLightR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellLightR.png").getImage();
		searchTableCellSelectedL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellSelectedL.png").getImage();
		searchTableCellSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellSelected.png").getImage();
		searchTableCellSelectedR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellSelectedR.png").getImage();
		searchTableCellSeperator = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "TableCellSeperator.png").getImage();
		// The scroll bar of the search results frame (arrows together): arrows, thumb and track by state, and its corner.
		searchTableScrollArrowUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowUp.png").getImage();
		searchTableScrollArrowUpOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowUpOver.png").getImage();
		searchTableScrollArrowUpFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowUpFocused.png").getImage();
		searchTableScrollArrowDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowDown.png").getImage();
		searchTableScrollArrowDownOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowDownOver.png").getImage();
		searchTableScrollArrowDownFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowDownFocused.png").getImage();
		searchTableScrollThumbT = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbT.png").getImage();
		searchTableScrollThumbTOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbTOver.png").getImage();
		searchTableScrollThumbTFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbTFocused.png").getImage();
		searchTableScrollThumbM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbM.png").getImage();
		searchTableScrollThumbMOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbMOver.png").getImage();
		searchTableScrollThumbMFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbMFocused.png").getImage();
		searchTableScrollThumbB = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbB.png").getImage();
		searchTableScrollThumbBOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbBOver.png").getImage();
		searchTableScrollThumbBFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollThumbBFocused.png").getImage();
		searchTableScrollTrackT = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollTrackT.png").getImage();
		searchTableScrollTrackTFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollTrackTFocused.png").getImage();
		searchTableScrollTrackM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollTrackM.png").getImage();
		searchTableScrollTrackMFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollTrackMFocused.png").getImage();
		searchTableScrollTrackB = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollTrackB.png").getImage();
		searchTableScrollTrackBFocused = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollTrackBFocused.png").getImage();
		scrollArrowTogetherCorner = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Search" + Constants.RESOURCE_DELIMITER + "Table" + Constants.RESOURCE_DELIMITER + "ScrollArrowTogetherCorner.png").getImage();
		// The mark of a system off the premises, in the star and the connectivity views.
		systemOffPremiseStarView = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "OffPremiseStarView.png").getImage();
		systemOffPremiseConnectivityView = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "OffPremiseConnectivityView.png").getImage();
		// The same mark on the system tiles, one per tile size.
		for (int i = 0; i < systemOffPremise.length; i++) {
			systemOffPremise[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hardware" + Constants.RESOURCE_DELIMITER + "Systems" + Constants.RESOURCE_DELIMITER + "OffPremise" + i + ".png").getImage();
		}
		// The sections of the pool usage arrows by direction (up, down) and state (regular, over),
		// four slices each.
		String[] usageDirections = {"Up", "Down"};
		String[] usageStates = {"", "Over"};
		for (int i = 0; i < poolUsageSections.length; i++) {
			for (int j = 0; j < poolUsageSections[i].length; j++) {
				for (int k = 0; k < poolUsageSections[i][j].length; k++) {
					poolUsageSections[i][j][k] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "Section" + usageDirections[i] + usageStates[j] + k + ".png").getImage();
				}
			}
		}
		// The other pieces of the pool usage bar: the main bar (left, middle, right slices), the
		// hard, committed and used bars by state (regular, over) and usage color, and the arrows,
		// bounds arrows and dots by direction and state.
		for (int j = 0; j < poolUsageMainBar.length; j++) {
			poolUsageMainBar[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "MainBar" + barPosition[j] + ".png").getImage();
		}
		for (int i = 0; i < usageStates.length; i++) {
			poolVolumesCommittedLimit[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "CommittedLimit" + usageStates[i] + ".png").getImage();
			for (int j = 0; j < barPosition.length; j++) {
				poolUsageTotalHardBar[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "TotalHard" + usageStates[i] + barPosition[j] + ".png").getImage();
				poolUsageBarCommittedColors[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "CommittedVolumes" + usageStates[i] + barPosition[j] + ".png").getImage();
			}
			for (int j = 0; j < poolUsageCommittedSnapshotsBar[i].length; j++) {
				poolUsageCommittedSnapshotsBar[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "CommittedSnapshots" + usageStates[i] + j + ".png").getImage();
			}
			for (int c = 0; c < poolUsageUsedHardBar.length; c++) {
				for (int j = 0; j < poolUsageUsedHardBar[c][i].length; j++) {
					poolUsageUsedHardBar[c][i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "UsedHard" + c + usageStates[i] + barPosition[j] + ".png").getImage();
				}
				for (int j = 0; j < poolUsageSnapshotBarColors[c][i].length; j++) {
					poolUsageSnapshotBarColors[c][i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "UsedSnapshots" + c + usageStates[i] + j + ".png").getImage();
				}
			}
			for (int j = 0; j < usageDirections.length; j++) {
				poolUsageArrows[j][i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "Arrow" + usageDirections[j] + usageStates[i] + ".png").getImage();
				poolUsageBoundsArrows[j][i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "BoundsArrow" + usageDirections[j] + usageStates[i] + ".png").getImage();
				poolUsageDots[j][i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "Dot" + usageDirections[j] + usageStates[i] + ".png").getImage();
			}
		}
		// The compression bar of the pools by type (potential, saved), state (regular, hover) and
		// position (left, middle, right).
		for (int i = 0; i < COMMPRESSION_BAR_TYPE.length; i++) {
			for (int j = 0; j < COMMPRESSION_BAR_STATE.length; j++) {
				for (int k = 0; k < COMMPRESSION_BAR_POSITION.length; k++) {
					poolCompressionBarColors[i][j][k] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "Usage" + Constants.RESOURCE_DELIMITER + "Compression" + COMMPRESSION_BAR_TYPE[i] + COMMPRESSION_BAR_STATE[j] + COMMPRESSION_BAR_POSITION[k] + ".png").getImage();
				}
			}
		}
		// The capacity bars of the volumes-by-pools rows: used and hard by usage color, and the empty bar, each in
		// left, middle and right slices.
		for (int c = 0; c < barVolumesByPoolColors.length; c++) {
			for (int j = 0; j < barPosition.length; j++) {
				barVolumesByPoolColors[c][0][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "VolumesByPool" + Constants.RESOURCE_DELIMITER + "Used" + c + barPosition[j] + ".png").getImage();
				barVolumesByPoolColors[c][1][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "VolumesByPool" + Constants.RESOURCE_DELIMITER + "Hard" + c + barPosition[j] + ".png").getImage();
			}
		}
		for (int j = 0; j < barPosition.length; j++) {
			barVolumesByPoolEmpty[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "VolumesByPool" + Constants.RESOURCE_DELIMITER + "Empty" + barPosition[j] + ".png").getImage();
		}
		// The pool bars of the snapshot and capacity cells and of the bar tooltip (PoolSnapshotsImage,
		// PoolCapacitiesImage, XIVToolTipBarView) by usage color, gray (0) to red (4), in left, middle
		// and right slices. The thin pool bar adds the soft free (S_EMPTY), soft used (S_GREEN) and
		// snapshots (S_DIM1) colors.
		for (int c = 0; c < barPoolSnapColors.length; c++) {
			for (int j = 0; j < barPosition.length; j++) {
				barPoolSnapColors[c][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "PoolSnap" + c + barPosition[j] + ".png").getImage();
				barPoolRendererColors[c][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "PoolRenderer" + c + barPosition[j] + ".png").getImage();
			}
		}
		for (int c = 0; c <= S_DIM1; c++) {
			for (int j = 0; j < barPosition.length; j++) {
				barThinPoolColors[c][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "ThinPool" + c + barPosition[j] + ".png").getImage();
			}
		}
		// The arrows of the hard and soft sizes of the thin pools.
		arrowThinPoolHard = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "ArrowThinPoolHard.png").getImage();
		arrowThinPoolSoft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Pools" + Constants.RESOURCE_DELIMITER + "ArrowThinPoolSoft.png").getImage();
		// The host type bar of the cluster rows (Host.HostType), dark and white, and the QoS performance class bar, in left, middle and right slices.
		for (int j = 0; j < barPosition.length; j++) {
			barQosColors[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hosts" + Constants.RESOURCE_DELIMITER + "QosBar" + barPosition[j] + ".png").getImage();
			hostTypeBarDark[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hosts" + Constants.RESOURCE_DELIMITER + "TypeBarDark" + barPosition[j] + ".png").getImage();
			hostTypeBarWhite[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Hosts" + Constants.RESOURCE_DELIMITER + "TypeBarWhite" + barPosition[j] + ".png").getImage();
		}
		// The frame of the titled panels: corners, the one-pixel edge and the fading ends of the title.
		titledPanelTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "TL.png").getImage();
		titledPanelTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();
		titledPanelBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "BL.png").getImage();
		titledPanelBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();
		titledPanelOnePixel = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "OnePixel.png").getImage();
		titledPanelAlphaLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "AlphaLeft.png").getImage();
		titledPanelAlphaRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "TitledPanel" + Constants.RESOURCE_DELIMITER + "AlphaRight.png").getImage();
		// The systems view: the machine shown alone in the center, its circles and marks.
		machineViewCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "machineViewCenter.png").getImage();
		machineViewCenterDimmed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "machineViewCenterDimmed.png").getImage();
		machineCenterCircle = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "machineCenterCircle.png").getImage();
		machineCenterSelectedCircle = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "machineCenterSelectedCircle.png").getImage();
		unlicensedCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "unlicensedCenter.png").getImage();
		help = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "help.png").getImage();
		helpOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "helpOver.png").getImage();
		// The arrows of the systems view and the satellites around the central machine, with their dimmed and alerted forms.
		large_center_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "large_center_on.png").getImage();
		large_arrow_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "large_arrow_on.png").getImage();
		large_left_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "large_left_on.png").getImage();
		large_right_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "large_right_on.png").getImage();
		small_center_off = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "small_center_off.png").getImage();
		small_center_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "small_center_on.png").getImage();
		small_left_off = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "small_left_off.png").getImage();
		small_left_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "small_left_on.png").getImage();
		small_right_off = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "small_right_off.png").getImage();
		small_right_on = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "small_right_on.png").getImage();
		satteliteFar = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteFar.png").getImage();
		satteliteMedium = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteMedium.png").getImage();
		satteliteFarDimmed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteFarDimmed.png").getImage();
		satteliteMediumDimmed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteMediumDimmed.png").getImage();
		satteliteAlertFar = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteAlertFar.png").getImage();
		satteliteAlertMedium = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteAlertMedium.png").getImage();
		satteliteAlertFarDimmed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteAlertFarDimmed.png").getImage();
		satteliteAlertMediumDimmed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + Constants.RESOURCE_DELIMITER + "Satellites" + Constants.RESOURCE_DELIMITER + "satteliteAlertMediumDimmed.png").getImage();
		// The slider (XIVSliderUI): its left, middle and right slices by color and state, and its thumb.
		slider_l_disablebg = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_disablebg.png").getImage();
		slider_l_green = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_green.png").getImage();
		slider_l_blue = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_blue.png").getImage();
		slider_l_red = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_red.png").getImage();
		slider_l_shadow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_shadow.png").getImage();
		slider_l_yellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_yellow.png").getImage();
		slider_l_orange = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_l_orange.png").getImage();
		slider_m_bg = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_bg.png").getImage();
		slider_m_disablebg = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_disablebg.png").getImage();
		slider_m_green = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_green.png").getImage();
		slider_m_blue = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_blue.png").getImage();
		slider_m_red = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_red.png").getImage();
		slider_m_shadow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_shadow.png").getImage();
		slider_m_yellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_yellow.png").getImage();
		slider_m_orange = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_m_orange.png").getImage();
		slider_r_bg = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_r_bg.png").getImage();
		slider_r_disablebg = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_r_disablebg.png").getImage();
		slider_r_shadow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_r_shadow.png").getImage();
		slider_tumbDis = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_tumbDis.png");
		slider_tumbUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Slider" + Constants.RESOURCE_DELIMITER + "slider_tumbUp.png");
		// The arrow of the view-selection menu of the main window.
		downArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "downArrow.png").getImage();
		downArrowOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "downArrowOver.png").getImage();
		// The popup of the views selection: its top line and the alert popup top, in left, middle and right slices.
		for (int j = 0; j < barPosition.length; j++) {
			SelectorTopBlueLine[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "TopBlueLine" + barPosition[j] + ".png").getImage();
			alertPopupBGTop[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "AlertPopupBGTop" + barPosition[j] + ".png").getImage();
			// The color line of the alert popup (AlertPopupPanel) by alert severity (yellow, orange, red).
			for (int i = 0; i < alertPopupLine.length; i++) {
				alertPopupLine[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "AlertPopupLine" + ComponentStatus.STATUS_ALERT_COLORS[i] + barPosition[j] + ".png").getImage();
			}
		}
		popupItemBullet = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Bullet.png");
		popupItemBulletSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "BulletSelected.png");
		// The popup menus: the rest of their background slices, the item backgrounds, arrows and the pinned marks.
		popupBGTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		popupBGTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();
		popupBGML = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "ML.png").getImage();
		popupBGMR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "MR.png").getImage();
		popupBGBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BL.png").getImage();
		popupBGBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		popupItemDisabledBGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "DisabledBGL.png").getImage();
		popupItemDisabledBGM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "DisabledBGM.png").getImage();
		popupItemDisabledBGR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "DisabledBGR.png").getImage();
		popupItemSelectedBGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "SelectedBGL.png").getImage();
		popupItemSelectedBGM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "SelectedBGM.png").getImage();
		popupItemSelectedBGR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "SelectedBGR.png").getImage();
		popupItemArrow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "Arrow.png").getImage();
		popupItemArrowDisabled = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "ArrowDisabled.png").getImage();
		popupItemArrowSelected = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "ArrowSelected.png").getImage();
		menuItemOverLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemOverLeft.png").getImage();
		menuItemOverCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemOverCenter.png").getImage();
		menuItemOverRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemOverRight.png").getImage();
		menuItemOverSelectedLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemOverSelectedLeft.png").getImage();
		menuItemOverSelectedCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemOverSelectedCenter.png").getImage();
		menuItemOverSelectedRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemOverSelectedRight.png").getImage();
		menuItemSelectedLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemSelectedLeft.png").getImage();
		menuItemSelectedCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemSelectedCenter.png").getImage();
		menuItemSelectedRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "menuItemSelectedRight.png").getImage();
		pinnedMenuItem = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "pinnedMenuItem.png").getImage();
		unPinnedMenuItem = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Menu" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "item" + Constants.RESOURCE_DELIMITER + "unPinnedMenuItem.png").getImage();
		// The marks of the system selector rows: the alert severities (yellow, orange, red) and the status dots.
		poolSnapshotAlertYellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "icons" + Constants.RESOURCE_DELIMITER + "alert_yellow.png").getImage();
		poolSnapshotAlertOrange = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "icons" + Constants.RESOURCE_DELIMITER + "alert_orange.png").getImage();
		poolSnapshotAlertRed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "icons" + Constants.RESOURCE_DELIMITER + "alert_red.png").getImage();
		yellowAlertSmallIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "icons" + Constants.RESOURCE_DELIMITER + "alert_yellow_small.png");
		for (int i = 0; i < systemSelectionStatusIcons.length; i++) {
			systemSelectionStatusIcons[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "icons" + Constants.RESOURCE_DELIMITER + "status" + i + ".png");
		}
		// The group arrows of the tree tables: GR for groups, GL for grand groups.
		tableClosedGR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "ClosedGR.png");
		tableOpenedGR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "OpenedGR.png");
		tableClosedGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "ClosedGL.png");
		tableOpenedGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "OpenedGL.png");
		// The expand/collapse arrows of the tree-table rows (AbstractRowRenderer, XTable), plain and under the mouse.
		treeTableRowClosed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "RowClosed.png");
		treeTableRowClosedOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "RowClosedOver.png");
		treeTableRowOpened = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "RowOpened.png");
		treeTableRowOpenedOver = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "RowOpenedOver.png");
		// The expand/collapse arrows of the details areas of the host dialogs.
		detailsClosed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "DetailsClosed.png");
		detailsOpened = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TreeTable" + Constants.RESOURCE_DELIMITER + "DetailsOpened.png");
		// The volume and pool size dialogs and their resize bars: the nine slices of the fields box, the
		// label slices (left, middle, right) by kind, the bar slices, the resize areas (top, bottom) and arrows.
		for (int i = 0; i < barVPosition.length; i++) {
			for (int j = 0; j < barPosition.length; j++) {
				resizeDialogFieldsBox[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "FieldsBox" + barVPosition[i] + barPosition[j] + ".png").getImage();
				resizeDialogPoolSizeLabel[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "PoolSizeLabel" + i + barPosition[j] + ".png").getImage();
			}
			resizeDialogSystemCommited[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "SystemCommited" + i + ".png").getImage();
			resizeDialogPoolBar[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "PoolBar" + barPosition[i] + ".png").getImage();
			resizeDialogPoolCommitted[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "PoolCommitted" + barPosition[i] + ".png").getImage();
			for (int j = 0; j < resizeDialogArrows[i].length; j++) {
				resizeDialogArrows[i][j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "Arrow" + i + j + ".png").getImage();
			}
		}
		for (int i = 0; i < resizeDialogPoolResizeArea.length; i++) {
			resizeDialogPoolSnapshotsBar[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "PoolSnapshotsBar" + i + ".png").getImage();
			resizeDialogPoolResizeArea[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "PoolResizeArea" + i + ".png").getImage();
			for (int j = 0; j < resizeDialogResizeArea.length; j++) {
				resizeDialogResizeArea[j][i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "ResizeArea" + barVPosition[j * 2] + i + ".png").getImage();
			}
		}
		for (int i = 0; i < resizeDialogPoolAreaSeparator.length; i++) {
			resizeDialogPoolAreaSeparator[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "PoolAreaSeparator" + i + ".png").getImage();
		}
		for (int i = 0; i < resizeDialogLabelArrows.length; i++) {
			resizeDialogLabelArrows[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "LabelArrow" + i + ".png").getImage();
			resizeDialogSystemFree[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Resize" + Constants.RESOURCE_DELIMITER + "SystemFree" + i + ".png").getImage();
		}
		// Kept as ImageIcon for the tree renderer, like treeTableOpened.
		treeCG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tree" + Constants.RESOURCE_DELIMITER + "CG.png");
		treeClone = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tree" + Constants.RESOURCE_DELIMITER + "Snapshot.png");
		treeCloneSet = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tree" + Constants.RESOURCE_DELIMITER + "SnapshotGroup.png");
		testPng = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "test.png").getImage();

		eventTableLoadProgressLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "EventsProgress" + Constants.RESOURCE_DELIMITER + "eventsProgressLeft.png").getImage();
		eventTableLoadProgressCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "EventsProgress" + Constants.RESOURCE_DELIMITER + "eventsProgressCenter.png").getImage();
		// The highlight bar of a table cell (slots 0 to 2) and the bottom-edge bar of the cell above
		// it (slots 3 to 5), each in left, middle and right slices.
		for (int j = 0; j < barPosition.length; j++) {
			tableCellHightlightBar[j] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "HighlightBar" + barPosition[j] + ".png").getImage();
			tableCellHightlightBar[j + 3] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "HighlightBarBottom" + barPosition[j] + ".png").getImage();
		}
		eventFilterBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "EventFilter" + Constants.RESOURCE_DELIMITER + "BG.png").getImage();
		fixedTableShade = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "LeftShade.png");

		buttonsBGImageL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Buttons" + Constants.RESOURCE_DELIMITER + "BGbuttons_L.png").getImage();

		// The chart bar slices follow the same Selected then Unselected order as the chart frame
		// arrays, but they come from the ChartBar folder.
		chartBarT = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "ChartBar" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "BarT.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "ChartBar" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "BarT.png").getImage()
		};

		chartBarM = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "ChartBar" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "BarM.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "ChartBar" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "BarM.png").getImage()
		};

		chartBarB = new Image[] {
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "ChartBar" + Constants.RESOURCE_DELIMITER + "Selected" + Constants.RESOURCE_DELIMITER + "BarB.png").getImage(),
				JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "ChartBar" + Constants.RESOURCE_DELIMITER + "Unselected" + Constants.RESOURCE_DELIMITER + "BarB.png").getImage()
		};

		// Both lock states are kept as ImageIcons.
		chartLocked = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "locked.png");
		chartUnLocked = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "unlocked.png");

		chartLegendL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Legend" + Constants.RESOURCE_DELIMITER + "LegendL.png").getImage();
		chartLegendM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Legend" + Constants.RESOURCE_DELIMITER + "LegendM.png").getImage();
		chartLegendR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Legend" + Constants.RESOURCE_DELIMITER + "LegendR.png").getImage();

		expandPanelHeaderL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "header" + Constants.RESOURCE_DELIMITER + "left_top.png").getImage();
		expandPanelHeaderM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "header" + Constants.RESOURCE_DELIMITER + "center_top.png").getImage();
		expandPanelHeaderR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "header" + Constants.RESOURCE_DELIMITER + "right_top.png").getImage();

		expandPanelCollapse = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "collapse_icon.png").getImage();
		expandPanelExpand = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "expand_icon.png").getImage();

		expandPanelFooterL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "footer" + Constants.RESOURCE_DELIMITER + "left_bottom_footer.png").getImage();
		expandPanelFooterM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "footer" + Constants.RESOURCE_DELIMITER + "center_bottom_footer.png").getImage();
		expandPanelFooterR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "footer" + Constants.RESOURCE_DELIMITER + "right_bottom_footer.png").getImage();

		expandPanelScrollIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "scrolIcon.png").getImage();

		expandPanelInnerBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "left_bottom_inner.png").getImage();
		expandPanelInnerBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "center_bottom_inner.png").getImage();
		expandPanelInnerBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "right_bottom_inner.png").getImage();

		expandPanelInnerTL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "left_top_inner.png").getImage();
		expandPanelInnerTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "center_top_inner.png").getImage();
		expandPanelInnerTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "right_top_inner.png").getImage();

		expandPanelInnerLineL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "left_Line_inner.png").getImage();
		expandPanelInnerLineR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "EKG_panel" + Constants.RESOURCE_DELIMITER + "inner" + Constants.RESOURCE_DELIMITER + "right_Line_inner.png").getImage();

		tableSmallShadowBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "table_shadow" + Constants.RESOURCE_DELIMITER + "bottom_left.png").getImage();
		tableSmallShadowTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "table_shadow" + Constants.RESOURCE_DELIMITER + "top_right.png").getImage();
		tableShadowTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TableShadow_TR.png").getImage();
		tableShadowBL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "TableShadow_BL.png").getImage();

		chartShortFilterLightM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "LightCenter.png").getImage();
		chartShortFilterLightR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "LightRight.png").getImage();
		chartShortFilterDarkL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "DarkLeft.png").getImage();
		chartShortFilterDarkM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "DarkCenter.png").getImage();
		chartShortFilterDarkR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "DarkRight.png").getImage();
		chartShortFilterSeperator = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Top" + Constants.RESOURCE_DELIMITER + "statistics_Filter" + Constants.RESOURCE_DELIMITER + "sap.png").getImage();

		// Hot upgrade case
		huProgressLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "LeftBar.png").getImage();
		// huProgressBlue is stored as an Image and huWarningAlert as an ImageIcon, because only
		// the first load calls getImage.
		huProgressBlue = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "blue.png").getImage();
		huWarningAlert = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "yellowAlert.png");
		huErrorAlert = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "redAlert.png");
		huSystemIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "systemIcon.png");
		huProgressCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "CenterBar.png").getImage();
		huProgressRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "RightBar.png").getImage();
		huProgressRed = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "red.png").getImage();
		huProgressYellow = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "yellow.png").getImage();
		huProgressGreen = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "green.png").getImage();
		huProgressLight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" + Constants.RESOURCE_DELIMITER + "light.png").getImage();

		// The circle behind the selected dock icon.
		dockSelectedCircle = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + "SelectedCircle.png").getImage();

		// The legend files are numbered from 1 to 12 and stored at index i - 1. This loop runs
		// last, so any earlier failure leaves chartLegend unfilled.
		for (int i = 1; i <= 12; i++) {
			// Legend files sit in the Legend folder alongside LegendL, LegendM and LegendR. For
			// example, i = 3 loads Legend3.png into chartLegend[2].
			chartLegend[i - 1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Legend" + Constants.RESOURCE_DELIMITER + "Legend" + i + ".png").getImage();
		}
	}

    /**
     * Every row is walked with the length of row 0, so rows are assumed to be the same length. An
     * empty outer array skips the loop before dockIcons[0] is read. Each result is discarded, so
     * the loop matters only for what getDockIcon does on each call.
     */
    public void loadDockImages() {
        for (int i = 0; i < dockIcons.length; i++) {
            for (int j = 0; j < dockIcons[0].length; j++) {
                getDockIcon(i, j);
            }
        }
    }
    /**
     * The loading runs in the constructor, so it happens exactly once: when the holder class below
     * creates its INSTANCE.
     */
    private static class ConnectivityImagesLoader {

        private ConnectivityImagesLoader() {
            XIVImages.getInstance().loadConnectivityImages();
        }
    }
    // Lazy holder: the connectivity images are loaded once, on first access.
    private static class ConnectivityImagesLoaderSingletonHolder {
        private static final ConnectivityImagesLoader INSTANCE = new ConnectivityImagesLoader();
    }
    /**
     * Reading INSTANCE forces the holder class to initialize. The JVM does that once, even with
     * concurrent callers, and later calls return at once. If the first load throws, later calls
     * fail with NoClassDefFoundError instead of retrying.
     */
    public static void loadTheConnectivityImages() {
        ConnectivityImagesLoader loader = ConnectivityImagesLoaderSingletonHolder.INSTANCE;
    }
    /**
     * With scale 0.5 and id 3, and d standing for Constants.RESOURCE_DELIMITER, the path is images
     * d Connectivity d ScaledDown d connections d ConnectivityViews d up_3.png. The sibling
     * loaders below differ only in the file prefix (base_, con1_, con2_, con3_).
     */
    public static Image loadConnectivityBaseViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "up_" + id + ".png").getImage();
    }
    public static Image loadConnectivityBaseOverViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "base_" + id + ".png").getImage();
    }
    public static Image loadConnectivityConnPossibleViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "con1_" + id + ".png").getImage();
    }
    public static Image loadConnectivityConnImpossibleViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "con2_" + id + ".png").getImage();
    }
    public static Image loadConnectivityConnMultipathViewImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "connections" + Constants.RESOURCE_DELIMITER + "ConnectivityViews"
                + Constants.RESOURCE_DELIMITER + "con3_" + id + ".png").getImage();
    }
    /**
     * Machine views go through CommonImages.getImageAndSaveInCache rather than JwsResourcesUtil. A
     * version-dependent segment follows MachineViews.
     */
    public static Image loadMachineViewImage(int id, SystemState.Version version, double scale) {
        String scaledPath = getScaledPath(scale);
        return CommonImages.getImageAndSaveInCache("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + getAdditionalPathByVersion(version)
                + Constants.RESOURCE_DELIMITER + "machineView" + id + ".png");
    }
    public static Image loadMachineViewDimImage(int id, SystemState.Version version, double scale) {
        String scaledPath = getScaledPath(scale);
        return CommonImages.getImageAndSaveInCache("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + getAdditionalPathByVersion(version)
                + Constants.RESOURCE_DELIMITER + "machineView_dim" + id + ".png");
    }
    /**
     * Delegates so both image classes resolve the same folder for a version.
     */
    public static String getAdditionalPathByVersion(SystemState.Version version) {
        return XIVPreloadImages.getAdditionalPathByVersion(version);
    }
    /**
     * Takes no scale, so it always reads from the unscaled folder; the same holds for
     * loadMultiSattViewImage.
     */
    public static Image loadSattViewImage(int id) {
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" +
                Constants.RESOURCE_DELIMITER + "SatViews" + Constants.RESOURCE_DELIMITER + "satView" + id + ".png").getImage();
    }
    public static Image loadMultiSattViewImage(int id) {
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" +
                Constants.RESOURCE_DELIMITER + "MultiSattViews" + Constants.RESOURCE_DELIMITER + "multiSatView" + id + ".png").getImage();
    }
    /**
     * The color is used twice: lower-cased for the folder and as given in the file name. Color
     * "Red" with id 2 gives folder red and file AlertRed2.png. A null color throws
     * NullPointerException.
     */
    public static Image loadAlertImage(int id, final String color, final double scale) {
        final String scaledPath = getScaledPath(scale);
        final String resourcePath = "images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "alerts" + Constants.RESOURCE_DELIMITER + color.toLowerCase() + Constants.RESOURCE_DELIMITER + "Alert" + color + id + ".png";
        return CommonImages.getImageAndSaveInCache(resourcePath);
    }
    /**
     * Any scale below 1 selects the ScaledDown folder: 0.75 gives d ScaledDown, while 1.0 and 1.5
     * give "". NaN is not below 1, so it also gives "".
     */
    public static String getScaledPath(double scale) {
        String scaledPath = "";
        if (scale < 1) {
            scaledPath = Constants.RESOURCE_DELIMITER + "ScaledDown";
        }
        return scaledPath;
    }
    /**
     * Same naming as loadAlertImage, but under an extra groups folder, and loaded without the
     * cache helper.
     */
    public static Image loadAlertGroupImage(int id, String color, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "alerts" + Constants.RESOURCE_DELIMITER + "groups"
                + Constants.RESOURCE_DELIMITER + color.toLowerCase() + Constants.RESOURCE_DELIMITER + "Alert" + color + id + ".png").getImage();
    }
    public static Image loadGroupImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "GroupViews" + Constants.RESOURCE_DELIMITER + "groupView" + id + ".png").getImage();
    }
    public static Image loadCircleImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "circle_grey" + id + ".png").getImage();
    }
    /**
     * Same file name as loadCircleImage, one folder deeper under Overlay.
     */
    public static Image loadOverlayImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "Overlay" +
                Constants.RESOURCE_DELIMITER + "circle_grey" + id + ".png").getImage();
    }
    public static Image loadUnlicensedCircleImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "circle_unlicensed" + id + ".png").getImage();
    }
    public static Image loadSSDCircleImage(int id, double scale) {
        String scaledPath = getScaledPath(scale);
        return JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Connectivity" + scaledPath +
                Constants.RESOURCE_DELIMITER + "MachineViews" + Constants.RESOURCE_DELIMITER + "circleSSD" +
                Constants.RESOURCE_DELIMITER + "circle_ssd" + id + ".png").getImage();
    }
    /**
     * Runs only from the ConnectivityImagesLoader constructor, so these fields are set once per
     * JVM. The debug line is logged only after every init step has returned.
     */
    private void loadConnectivityImages() {
        initGroupOffsets();
        initSattsOffsets();
        initMachineViewOffsets();
        initMachineViewOffsets_Floor();
        initExtraMessageOffsets();
        initMachineViewTopOffsets();
        initGroupViewsTopOffsets();
        initMachineCirclesOffsets();
        initMultiSattsViewOffsets();
        initAlertsOffsets();

        log.debug("Connectivity images loaded");
    }
    /**
     * Each call assigns new arrays to the public fields rather than changing the old ones. A
     * caller that kept a reference to an earlier array keeps the old values.
     */
    private void initAlertsOffsets() {
        alertGroupOffsets = new Point[]{new Point(34, 4), new Point(34, 4), new Point(34, 6), new Point(36, 5), new Point(36, 7), new Point(35, 7), new Point(35, 8), new Point(35, 5), new Point(35, 8), new Point(35, 5), new Point(35, 7), new Point(33, 6), new Point(33, 4), new Point(33, 6), new Point(33, 7), new Point(32, 9), new Point(31, 10), new Point(31, 8), new Point(29, 11), new Point(28, 8), new Point(27, 9), new Point(26, 7), new Point(25, 9), new Point(23, 8), new Point(21, 7), new Point(20, 7), new Point(19, 8), new Point(17, 7), new Point(15, 7), new Point(14, 7), new Point(12, 7), new Point(10, 8), new Point(9, 5), new Point(9, 9), new Point(7, 7), new Point(5, 8), new Point(5, 7), new Point(3, 10), new Point(5, 9), new Point(2, 8), new Point(3, 9), new Point(1, 10), new Point(0, 9), new Point(0, 11), new Point(0, 8), new Point(0, 6), new Point(0, 9), new Point(0, 8), new Point(0, 6), new Point(0, 5), new Point(0, 4), new Point(0, 6), new Point(1, 7), new Point(2, 6), new Point(2, 7), new Point(2, 5), new Point(2, 6), new Point(4, 6), new Point(5, 6), new Point(5, 6), new Point(6, 6), new Point(7, 6), new Point(8, 4), new Point(9, 3),
                new Point(9, 4), new Point(9, 3), new Point(8, 4), new Point(9, 3), new Point(13, 3), new Point(10, 4), new Point(14, 1), new Point(14, 3), new Point(13, 4), new Point(13, 4), new Point(13, 2), new Point(17, 2), new Point(14, 3), new Point(11, 2), new Point(17, 2), new Point(15, 4), new Point(16, 2), new Point(20, 3), new Point(22, 1), new Point(13, 2), new Point(18, 3), new Point(16, 1), new Point(20, 4), new Point(19, 2), new Point(14, 2), new Point(16, 3), new Point(17, 2), new Point(25, 3), new Point(18, 2), new Point(19, 2), new Point(24, 2), new Point(26, 3), new Point(21, 2), new Point(23, 1), new Point(21, 3), new Point(28, 4), new Point(22, 3), new Point(25, 2), new Point(25, 3), new Point(24, 3), new Point(30, 4), new Point(30, 1), new Point(27, 2), new Point(26, 3), new Point(29, 2), new Point(29, 2), new Point(30, 3), new Point(32, 3), new Point(32, 3), new Point(34, 6), new Point(31, 4), new Point(32, 5), new Point(32, 2), new Point(33, 4), new Point(34, 3), new Point(35, 5)};
        alertOffsets = new Point[]{new Point(46, 17), new Point(46, 13), new Point(45, 16), new Point(46, 17), new Point(46, 17), new Point(46, 17), new Point(47, 19), new Point(47, 18), new Point(47, 18), new Point(47, 20), new Point(47, 20), new Point(46, 20), new Point(46, 22), new Point(47, 24), new Point(46, 25), new Point(46, 27), new Point(46, 23), new Point(45, 25), new Point(45, 26), new Point(45, 28), new Point(44, 29), new Point(43, 28), new Point(42, 30), new Point(42, 30), new Point(42, 28), new Point(41, 29), new Point(40, 30), new Point(39, 31), new Point(38, 31), new Point(38, 31), new Point(37, 31), new Point(36, 30), new Point(37, 31), new Point(34, 31), new Point(34, 29), new Point(32, 30), new Point(32, 30), new Point(32, 28), new Point(30, 29), new Point(30, 29), new Point(34, 27), new Point(29, 29), new Point(29, 26), new Point(29, 28), new Point(28, 25), new Point(29, 23), new Point(28, 24), new Point(28, 23), new Point(28, 23), new Point(28, 19), new Point(28, 21), new Point(27, 21), new Point(28, 21), new Point(28, 18), new Point(28, 18), new Point(28, 20), new Point(29, 16), new Point(28, 14), new Point(29, 16), new Point(29, 15), new Point(29, 14), new Point(30, 16), new Point(30, 12), new Point(29, 15), new Point(29, 12), new Point(31, 14), new Point(29, 13), new Point(31, 12), new Point(28, 11), new Point(32, 11), new Point(31, 10), new Point(28, 11), new Point(32, 12), new Point(28, 11), new Point(30, 10), new Point(31, 9), new Point(32, 9), new Point(35, 9), new Point(31, 8), new Point(29, 9), new Point(33, 9), new Point(31, 9), new Point(33, 7), new Point(31, 7), new Point(26, 8), new Point(31, 7), new Point(27, 9), new Point(32, 8), new Point(35, 8), new Point(29, 8), new Point(37, 10), new Point(37, 8), new Point(36, 8), new Point(29, 8), new Point(34, 7), new Point(39, 7), new Point(34, 7), new Point(30, 7), new Point(34, 8), new Point(36, 8), new Point(35, 9), new Point(34, 7), new Point(37, 8), new Point(37, 9), new Point(39, 11), new Point(35, 8), new Point(39, 11), new Point(39, 10), new Point(40, 12), new Point(37, 10), new Point(39, 11), new Point(41, 12), new Point(41, 10), new Point(42, 12), new Point(43, 11), new Point(43, 12), new Point(43, 12), new Point(42, 13), new Point(43, 14), new Point(44, 13)};
    }

	/**
	 * Fills both multi-satt tables in one call. Each has 120 entries, so the same index is valid
	 * in both.
	 */
	private void initMultiSattsViewOffsets() {
		// Unlike the circle and extra-message tables, this one does not close its loop: it starts
		// at (28, 20) and ends at (27, 23).
		multiSattsViewOffsets = new Point[] { new Point(28, 20),
				new Point(28, 22), new Point(29, 22), new Point(28, 24),
				new Point(29, 25), new Point(29, 25), new Point(29, 27),
				new Point(30, 27), new Point(30, 29), new Point(30, 27),
				new Point(30, 31), new Point(31, 31), new Point(31, 30),
				new Point(32, 31), new Point(31, 33), new Point(32, 33),
				new Point(32, 34), new Point(32, 35), new Point(33, 34),
				new Point(32, 36), new Point(33, 36), new Point(32, 36),
				new Point(32, 36), new Point(31, 36), new Point(32, 36),
				new Point(31, 37), new Point(31, 37), new Point(31, 36),
				new Point(31, 37), new Point(31, 38), new Point(31, 37),
				new Point(30, 37), new Point(31, 37), new Point(31, 37),
				new Point(30, 37), new Point(30, 36), new Point(30, 36),
				new Point(30, 36), new Point(29, 36), new Point(30, 36),
				new Point(30, 35), new Point(30, 36), new Point(30, 36),
				new Point(30, 34), new Point(30, 34), new Point(30, 33),
				new Point(29, 33), new Point(29, 31), new Point(28, 31),
				new Point(28, 31), new Point(29, 30), new Point(28, 29),
				new Point(28, 27), new Point(28, 28), new Point(27, 26),
				new Point(28, 25), new Point(28, 25), new Point(27, 23),
				new Point(27, 26), new Point(27, 24), new Point(27, 22),
				new Point(26, 21), new Point(26, 19), new Point(25, 20),
				new Point(26, 20), new Point(25, 18), new Point(25, 18),
				new Point(25, 15), new Point(25, 18), new Point(25, 16),
				new Point(25, 16), new Point(25, 15), new Point(24, 16),
				new Point(25, 17), new Point(25, 14), new Point(25, 15),
				new Point(24, 15), new Point(23, 15), new Point(23, 14),
				new Point(22, 13), new Point(24, 13), new Point(22, 13),
				new Point(22, 14), new Point(24, 12), new Point(23, 13),
				new Point(24, 13), new Point(24, 13), new Point(21, 14),
				new Point(22, 12), new Point(22, 12), new Point(22, 12),
				new Point(22, 12), new Point(21, 13), new Point(20, 13),
				new Point(23, 13), new Point(21, 14), new Point(21, 13),
				new Point(22, 12), new Point(23, 15), new Point(22, 13),
				new Point(24, 13), new Point(25, 14), new Point(23, 14),
				new Point(24, 13), new Point(25, 15), new Point(24, 15),
				new Point(24, 15), new Point(25, 15), new Point(24, 15),
				new Point(25, 15), new Point(26, 16), new Point(26, 18),
				new Point(26, 17), new Point(27, 15), new Point(27, 19),
				new Point(27, 19), new Point(27, 20), new Point(27, 20),
				new Point(27, 18), new Point(27, 23) };

		// The x values change sign abruptly while y runs on smoothly. Index 30 is (-74, 41) and
		// index 31 is (76, 41). Index 89 is (36, -11) and index 90 is (-36, -11). Inserting or
		// removing an entry moves both jumps to other indexes.
		machineBaseToMultiSattOffsets = new Point[] { new Point(-60, 0),
				new Point(-62, 1), new Point(-63, 2), new Point(-64, 3),
				new Point(-66, 3), new Point(-68, 4), new Point(-69, 6),
				new Point(-71, 6), new Point(-72, 8), new Point(-73, 8),
				new Point(-75, 10), new Point(-76, 11), new Point(-78, 13),
				new Point(-79, 14), new Point(-80, 15), new Point(-80, 17),
				new Point(-82, 18), new Point(-82, 20), new Point(-83, 22),
				new Point(-83, 24), new Point(-83, 25), new Point(-84, 27),
				new Point(-83, 29), new Point(-83, 31), new Point(-82, 33),
				new Point(-81, 35), new Point(-80, 36), new Point(-78, 38),
				new Point(-77, 39), new Point(-75, 41), new Point(-74, 41),
				new Point(76, 41), new Point(78, 39), new Point(80, 38),
				new Point(81, 36), new Point(82, 35), new Point(83, 33),
				new Point(83, 31), new Point(84, 29), new Point(85, 27),
				new Point(84, 25), new Point(84, 24), new Point(84, 22),
				new Point(83, 20), new Point(83, 18), new Point(81, 17),
				new Point(81, 15), new Point(79, 14), new Point(78, 13),
				new Point(77, 11), new Point(76, 10), new Point(74, 8),
				new Point(73, 8), new Point(71, 6), new Point(70, 6),
				new Point(69, 4), new Point(67, 3), new Point(65, 3),
				new Point(64, 2), new Point(62, 1), new Point(60, 0),
				new Point(59, -1), new Point(58, -1), new Point(57, -1),
				new Point(56, -2), new Point(54, -3), new Point(53, -3),
				new Point(52, -4), new Point(50, -4), new Point(49, -5),
				new Point(48, -6), new Point(48, -6), new Point(47, -6),
				new Point(46, -6), new Point(45, -6), new Point(44, -6),
				new Point(43, -7), new Point(43, -7), new Point(42, -8),
				new Point(41, -8), new Point(41, -8), new Point(40, -9),
				new Point(40, -8), new Point(39, -9), new Point(39, -9),
				new Point(38, -9), new Point(38, -10), new Point(37, -10),
				new Point(37, -10), new Point(36, -11), new Point(-36, -11),
				new Point(-36, -11), new Point(-36, -10), new Point(-36, -10),
				new Point(-36, -10), new Point(-37, -9), new Point(-38, -9),
				new Point(-38, -9), new Point(-39, -8), new Point(-39, -9),
				new Point(-40, -8), new Point(-41, -8), new Point(-41, -8),
				new Point(-42, -7), new Point(-43, -7), new Point(-43, -6),
				new Point(-44, -6), new Point(-45, -6), new Point(-46, -6),
				new Point(-47, -6), new Point(-48, -6), new Point(-49, -5),
				new Point(-50, -4), new Point(-51, -4), new Point(-52, -3),
				new Point(-53, -3), new Point(-55, -2), new Point(-55, -1),
				new Point(-57, -1), new Point(-58, -1) };

	}
	/**
	 * Fills a single 120-entry table. The entry at index 119 repeats the one at index 0.
	 */
	private void initMachineCirclesOffsets() {
		machineCirclesOffsets = new Point[] { new Point(66, 26),
				new Point(67, 28), new Point(69, 29), new Point(70, 29),
				new Point(72, 30), new Point(73, 32), new Point(74, 33),
				new Point(76, 34), new Point(77, 35), new Point(79, 36),
				new Point(80, 37), new Point(82, 38), new Point(82, 39),
				new Point(84, 41), new Point(84, 43), new Point(85, 43),
				new Point(86, 45), new Point(86, 46), new Point(86, 47),
				new Point(88, 49), new Point(87, 50), new Point(87, 50),
				new Point(87, 52), new Point(87, 53), new Point(86, 54),
				new Point(85, 54), new Point(84, 55), new Point(83, 55),
				new Point(82, 55), new Point(81, 56), new Point(79, 56),
				new Point(77, 56), new Point(75, 55), new Point(74, 55),
				new Point(75, 55), new Point(76, 54), new Point(77, 54),
				new Point(77, 53), new Point(78, 52), new Point(78, 50),
				new Point(79, 49), new Point(78, 49), new Point(78, 47),
				new Point(78, 46), new Point(78, 45), new Point(77, 43),
				new Point(76, 43), new Point(76, 40), new Point(75, 39),
				new Point(74, 38), new Point(74, 37), new Point(73, 36),
				new Point(71, 35), new Point(70, 34), new Point(69, 33),
				new Point(68, 32), new Point(67, 30), new Point(66, 29),
				new Point(64, 29), new Point(63, 28), new Point(62, 26),
				new Point(60, 26), new Point(59, 25), new Point(58, 24),
				new Point(57, 24), new Point(56, 23), new Point(54, 22),
				new Point(53, 21), new Point(53, 21), new Point(51, 20),
				new Point(51, 20), new Point(49, 20), new Point(48, 19),
				new Point(48, 18), new Point(47, 18), new Point(46, 18),
				new Point(46, 18), new Point(45, 17), new Point(44, 17),
				new Point(42, 17), new Point(42, 17), new Point(42, 17),
				new Point(42, 16), new Point(41, 16), new Point(40, 16),
				new Point(40, 16), new Point(39, 16), new Point(38, 16),
				new Point(39, 16), new Point(39, 15), new Point(40, 16),
				new Point(40, 15), new Point(40, 16), new Point(41, 16),
				new Point(41, 16), new Point(42, 16), new Point(42, 16),
				new Point(43, 16), new Point(44, 16), new Point(44, 17),
				new Point(44, 17), new Point(46, 17), new Point(46, 17),
				new Point(47, 17), new Point(48, 18), new Point(49, 18),
				new Point(50, 18), new Point(51, 18), new Point(52, 19),
				new Point(52, 20), new Point(54, 20), new Point(54, 20),
				new Point(56, 21), new Point(57, 21), new Point(58, 22),
				new Point(59, 23), new Point(61, 24), new Point(62, 24),
				new Point(63, 25), new Point(64, 26), new Point(66, 26) };

	}
	/**
	 * Must run before initMachineViewOffsets_Floor. Editing any value here also changes the
	 * matching floor result, because floor entries are stored as differences from these.
	 */
	private void initMachineViewOffsets() {

		// 120 entries. The entry at index i is subtracted from machineViewsOffsets_Floor[i].
		machineViewsOffsets = new Point[] { new Point(101, 85),
				new Point(103, 88), new Point(104, 90), new Point(107, 93),
				new Point(108, 97), new Point(109, 99), new Point(112, 101),
				new Point(113, 106), new Point(116, 108), new Point(117, 111),
				new Point(119, 115), new Point(120, 118), new Point(122, 122),
				new Point(123, 124), new Point(125, 126), new Point(127, 126),
				new Point(127, 127), new Point(128, 128), new Point(129, 128),
				new Point(130, 129), new Point(131, 130), new Point(132, 131),
				new Point(132, 132), new Point(133, 131), new Point(133, 132),
				new Point(133, 133), new Point(132, 134), new Point(134, 136),
				new Point(134, 137), new Point(134, 138), new Point(134, 135),
				new Point(133, 135), new Point(132, 138), new Point(133, 133),
				new Point(132, 135), new Point(130, 136), new Point(129, 134),
				new Point(129, 132), new Point(128, 134), new Point(127, 135),
				new Point(127, 130), new Point(125, 129), new Point(123, 128),
				new Point(122, 128), new Point(122, 127), new Point(121, 126),
				new Point(119, 126), new Point(117, 124), new Point(116, 122),
				new Point(113, 118), new Point(114, 115), new Point(111, 112),
				new Point(110, 108), new Point(108, 105), new Point(106, 102),
				new Point(104, 100), new Point(103, 97), new Point(101, 93),
				new Point(99, 90), new Point(98, 88), new Point(97, 85),
				new Point(95, 83), new Point(94, 81), new Point(92, 78),
				new Point(91, 76), new Point(90, 74), new Point(88, 72),
				new Point(87, 71), new Point(87, 70), new Point(87, 70),
				new Point(84, 69), new Point(83, 69), new Point(82, 68),
				new Point(81, 67), new Point(81, 67), new Point(80, 66),
				new Point(79, 66), new Point(78, 65), new Point(79, 65),
				new Point(77, 64), new Point(77, 64), new Point(78, 64),
				new Point(76, 64), new Point(76, 63), new Point(75, 63),
				new Point(75, 63), new Point(75, 63), new Point(76, 63),
				new Point(74, 62), new Point(75, 63), new Point(74, 63),
				new Point(75, 63), new Point(75, 62), new Point(74, 63),
				new Point(75, 63), new Point(75, 63), new Point(76, 63),
				new Point(76, 63), new Point(77, 64), new Point(77, 64),
				new Point(78, 64), new Point(78, 64), new Point(79, 65),
				new Point(80, 65), new Point(80, 66), new Point(81, 66),
				new Point(83, 67), new Point(83, 67), new Point(85, 68),
				new Point(85, 69), new Point(87, 69), new Point(89, 70),
				new Point(89, 70), new Point(90, 71), new Point(92, 73),
				new Point(93, 74), new Point(95, 76), new Point(96, 78),
				new Point(97, 81), new Point(100, 83) };

	}
	/**
	 * Builds the floor table as absolute points, then rewrites each one as its difference from
	 * machineViewsOffsets at the same index. For index 0, (97, 95) minus (101, 85) gives (-4, 10).
	 * For index 1, (99, 97) minus (103, 88) gives (-4, 9).
	 */
	private void initMachineViewOffsets_Floor() {
		// The loop below would also fail on a null array. Checking here first means the exception
		// message names the required call order.
		if (machineViewsOffsets == null) {
			throw new NullPointerException("machineViewsOffsets must be "
					+ "initilized before machineViewsOffsets_Floor");
		}
		// Typed in the same space as machineViewsOffsets, so the values only make sense before the
		// subtraction below. This array must not be longer than machineViewsOffsets, or the loop
		// throws ArrayIndexOutOfBoundsException. Both have 120 entries.
		machineViewsOffsets_Floor = new Point[] { new Point(97, 95),
				new Point(99, 97), new Point(100, 101), new Point(103, 104),
				new Point(104, 108), new Point(105, 110), new Point(107, 113),
				new Point(108, 118), new Point(112, 121), new Point(113, 124),
				new Point(114, 128), new Point(117, 132), new Point(119, 136),
				new Point(119, 139), new Point(122, 141), new Point(123, 141),
				new Point(124, 143), new Point(125, 145), new Point(127, 145),
				new Point(127, 146), new Point(128, 147), new Point(129, 148),
				new Point(130, 150), new Point(131, 150), new Point(131, 151),
				new Point(132, 153), new Point(132, 153), new Point(134, 156),
				new Point(135, 156), new Point(134, 158), new Point(135, 154),
				new Point(135, 155), new Point(135, 157), new Point(137, 152),
				new Point(136, 154), new Point(134, 155), new Point(134, 153),
				new Point(134, 151), new Point(135, 152), new Point(133, 152),
				new Point(133, 147), new Point(132, 146), new Point(130, 146),
				new Point(129, 145), new Point(129, 143), new Point(128, 141),
				new Point(126, 140), new Point(124, 139), new Point(123, 136),
				new Point(121, 132), new Point(121, 128), new Point(119, 125),
				new Point(117, 122), new Point(116, 117), new Point(114, 115),
				new Point(111, 111), new Point(110, 107), new Point(108, 105),
				new Point(106, 101), new Point(105, 97), new Point(103, 95),
				new Point(101, 92), new Point(100, 90), new Point(98, 87),
				new Point(97, 84), new Point(95, 82), new Point(93, 80),
				new Point(92, 79), new Point(91, 78), new Point(91, 77),
				new Point(88, 76), new Point(87, 76), new Point(86, 75),
				new Point(85, 75), new Point(84, 74), new Point(83, 73),
				new Point(83, 73), new Point(81, 72), new Point(82, 71),
				new Point(80, 70), new Point(79, 71), new Point(80, 70),
				new Point(78, 70), new Point(78, 69), new Point(77, 69),
				new Point(77, 69), new Point(76, 69), new Point(77, 69),
				new Point(76, 69), new Point(76, 69), new Point(75, 69),
				new Point(76, 69), new Point(75, 69), new Point(75, 70),
				new Point(75, 70), new Point(75, 70), new Point(76, 70),
				new Point(77, 70), new Point(77, 71), new Point(77, 70),
				new Point(78, 71), new Point(78, 71), new Point(78, 71),
				new Point(79, 72), new Point(79, 73), new Point(80, 73),
				new Point(81, 74), new Point(82, 75), new Point(83, 75),
				new Point(84, 76), new Point(85, 76), new Point(87, 77),
				new Point(87, 78), new Point(88, 79), new Point(90, 81),
				new Point(90, 82), new Point(92, 84), new Point(93, 87),
				new Point(94, 90), new Point(97, 92) };
		// make each floor point relative to the matching machine view offset
		for (int i = 0; i < machineViewsOffsets_Floor.length; i++) {
			// translate changes each Point in place. That only touches Points this method just
			// created, and machineViewsOffsets is only read. A second call starts again from the
			// literals, so the subtraction is never applied twice.
			machineViewsOffsets_Floor[i].translate(-machineViewsOffsets[i].x,
					-machineViewsOffsets[i].y);
		}
	}
	/**
	 * Fills a single 120-entry table. The first and last entries are both (-17, 32), so the
	 * sequence closes on itself.
	 */
	private void initExtraMessageOffsets() {
		extraMessageOffsets = new Point[] { new Point(-17, 32),
				new Point(-18, 33), new Point(-19, 34), new Point(-19, 35),
				new Point(-19, 36), new Point(-20, 36), new Point(-19, 37),
				new Point(-20, 37), new Point(-19, 38), new Point(-19, 38),
				new Point(-19, 39), new Point(-19, 40), new Point(-18, 41),
				new Point(-19, 40), new Point(-18, 41), new Point(-17, 44),
				new Point(-17, 45), new Point(-17, 46), new Point(-16, 47),
				new Point(-16, 48), new Point(-15, 50), new Point(-14, 51),
				new Point(-12, 52), new Point(-11, 53), new Point(-10, 54),
				new Point(-8, 55), new Point(-6, 56), new Point(-4, 57),
				new Point(-3, 57), new Point(-1, 57), new Point(1, 57),
				new Point(3, 57), new Point(5, 57), new Point(7, 57),
				new Point(9, 56), new Point(10, 55), new Point(12, 54),
				new Point(13, 52), new Point(14, 51), new Point(15, 50),
				new Point(16, 50), new Point(18, 47), new Point(18, 47),
				new Point(18, 45), new Point(19, 44), new Point(20, 43),
				new Point(20, 41), new Point(20, 41), new Point(21, 40),
				new Point(21, 39), new Point(21, 39), new Point(22, 38),
				new Point(23, 38), new Point(23, 38), new Point(24, 38),
				new Point(23, 37), new Point(23, 37), new Point(23, 36),
				new Point(23, 35), new Point(22, 34), new Point(22, 33),
				new Point(21, 32), new Point(20, 31), new Point(19, 30),
				new Point(19, 28), new Point(18, 28), new Point(17, 27),
				new Point(17, 27), new Point(15, 25), new Point(15, 25),
				new Point(14, 24), new Point(14, 23), new Point(14, 23),
				new Point(12, 23), new Point(11, 22), new Point(11, 21),
				new Point(10, 21), new Point(9, 21), new Point(9, 21),
				new Point(9, 20), new Point(8, 20), new Point(7, 20),
				new Point(6, 21), new Point(6, 21), new Point(5, 21),
				new Point(5, 22), new Point(4, 21), new Point(4, 21),
				new Point(3, 22), new Point(2, 22), new Point(1, 22),
				new Point(0, 22), new Point(0, 22), new Point(-2, 22),
				new Point(-1, 21), new Point(-2, 22), new Point(-3, 21),
				new Point(-3, 21), new Point(-5, 21), new Point(-5, 21),
				new Point(-5, 20), new Point(-6, 20), new Point(-6, 21),
				new Point(-7, 21), new Point(-7, 21), new Point(-8, 21),
				new Point(-9, 22), new Point(-9, 22), new Point(-10, 22),
				new Point(-10, 23), new Point(-12, 23), new Point(-11, 24),
				new Point(-13, 25), new Point(-13, 26), new Point(-14, 26),
				new Point(-14, 27), new Point(-15, 27), new Point(-16, 29),
				new Point(-17, 30), new Point(-17, 31), new Point(-17, 32) };
	}

    /**
     * This is an instance method that writes a static field, so each call replaces the one array
     * shared by every XIVImages object. Anything already holding the old array keeps seeing the
     * old points.
     */
    private void initMachineViewTopOffsets() {
        // Entries are positional, and the index is the only key. Consecutive duplicates such as
        // (127, 35) twice or the run of (74, 0) are real entries. Deleting one shifts every later
        // index down by one and shortens the table below 120. The last point (90, 7) sits one step
        // from the first (89, 8). Read cyclically, the jump from index 119 back to 0 is no larger
        // than the steps between neighbours. Keep that closeness when editing the ends.
        machineViewsTopOffsets = new Point[] {
                new Point(89, 8),
                new Point(92, 9),
                new Point(93, 11),
                new Point(95, 13),
                new Point(96, 16),
                new Point(96, 17),
                new Point(99, 18),
                new Point(101, 21),
                new Point(103, 23),
                new Point(104, 25),
                new Point(107, 27),
                new Point(109, 30),
                new Point(110, 33),
                new Point(111, 35),
                new Point(113, 35),
                new Point(115, 34),
                new Point(116, 35),
                new Point(118, 36),
                new Point(119, 35),
                new Point(121, 34),
                new Point(122, 35),
                new Point(123, 34),
                new Point(125, 35),
                new Point(127, 35),
                new Point(127, 35),
                new Point(128, 37),
                new Point(129, 36),
                new Point(131, 37),
                new Point(132, 37),
                new Point(132, 39),
                new Point(135, 37),
                new Point(136, 37),
                new Point(136, 39),
                new Point(138, 35),
                new Point(138, 36),
                new Point(137, 39),
                new Point(139, 36),
                new Point(139, 35),
                new Point(139, 37),
                new Point(139, 38),
                new Point(140, 35),
                new Point(139, 35),
                new Point(138, 35),
                new Point(138, 34),
                new Point(137, 34),
                new Point(136, 34),
                new Point(135, 35),
                new Point(133, 34),
                new Point(132, 34),
                new Point(129, 30),
                new Point(129, 27),
                new Point(126, 26),
                new Point(125, 23),
                new Point(124, 21),
                new Point(122, 19),
                new Point(119, 17),
                new Point(118, 15),
                new Point(116, 13),
                new Point(112, 10),
                new Point(112, 9),
                new Point(109, 8),
                new Point(107, 6),
                new Point(106, 4),
                new Point(104, 3),
                new Point(102, 2),
                new Point(99, 1),
                new Point(97, 0),
                new Point(97, 0),
                new Point(96, 0),
                new Point(95, 0),
                new Point(93, 0),
                new Point(92, 0),
                new Point(90, 0),
                new Point(89, 0),
                new Point(88, 0),
                new Point(87, 0),
                new Point(86, 0),
                new Point(83, 0),
                new Point(84, 0),
                new Point(82, 0),
                new Point(82, 0),
                new Point(82, 0),
                new Point(80, 0),
                new Point(79, 0),
                new Point(78, 0),
                new Point(78, 0),
                new Point(77, 0),
                new Point(78, 0),
                new Point(76, 0),
                new Point(76, 0),
                new Point(75, 0),
                new Point(75, 0),
                new Point(74, 0),
                new Point(74, 0),
                new Point(74, 0),
                new Point(74, 0),
                new Point(74, 0),
                new Point(74, 0),
                new Point(75, 0),
                new Point(75, 0),
                new Point(74, 0),
                new Point(75, 0),
                new Point(75, 0),
                new Point(76, 0),
                new Point(76, 1),
                new Point(75, 0),
                new Point(76, 0),
                new Point(78, 0),
                new Point(79, 0),
                new Point(79, 1),
                new Point(80, 0),
                new Point(82, 0),
                new Point(82, 0),
                new Point(82, 0),
                new Point(84, 1),
                new Point(84, 1),
                new Point(86, 2),
                new Point(88, 4),
                new Point(88, 6),
                new Point(90, 7)
        };
    }
    /**
     * This follows the same rule as the machine table: the static field is replaced on every call,
     * not merged.
     */
    private void initGroupViewsTopOffsets() {
        // There are 120 positional entries. Repeats such as (113, 40) and (113, 41) alternating,
        // or (107, 46) twice, each keep their own index. Removing or inserting one moves every
        // later point to a new index. The path starts at (98, 6) and ends at (97, 5), so the last
        // entry lies next to the first. The y values dip to 0 across the middle of the table and
        // climb to 47 near index 30.
        groupViewsTopOffsets = new Point[] {
                new Point(98, 6),
                new Point(100, 8),
                new Point(100, 9),
                new Point(101, 11),
                new Point(103, 13),
                new Point(104, 14),
                new Point(105, 17),
                new Point(106, 18),
                new Point(107, 21),
                new Point(108, 22),
                new Point(109, 24),
                new Point(110, 25),
                new Point(110, 28),
                new Point(111, 30),
                new Point(111, 32),
                new Point(112, 35),
                new Point(112, 38),
                new Point(113, 40),
                new Point(113, 41),
                new Point(113, 40),
                new Point(113, 41),
                new Point(113, 40),
                new Point(112, 39),
                new Point(111, 44),
                new Point(111, 45),
                new Point(111, 41),
                new Point(110, 44),
                new Point(109, 46),
                new Point(109, 44),
                new Point(109, 43),
                new Point(107, 47),
                new Point(107, 46),
                new Point(107, 46),
                new Point(107, 45),
                new Point(108, 43),
                new Point(109, 46),
                new Point(110, 46),
                new Point(112, 41),
                new Point(113, 39),
                new Point(113, 44),
                new Point(114, 41),
                new Point(114, 40),
                new Point(115, 40),
                new Point(115, 40),
                new Point(115, 37),
                new Point(115, 36),
                new Point(115, 34),
                new Point(114, 31),
                new Point(114, 28),
                new Point(113, 26),
                new Point(112, 24),
                new Point(111, 22),
                new Point(112, 20),
                new Point(111, 18),
                new Point(110, 17),
                new Point(108, 15),
                new Point(108, 12),
                new Point(107, 11),
                new Point(106, 9),
                new Point(104, 8),
                new Point(103, 6),
                new Point(102, 5),
                new Point(102, 3),
                new Point(100, 2),
                new Point(100, 1),
                new Point(99, 0),
                new Point(98, 1),
                new Point(97, 0),
                new Point(96, 0),
                new Point(95, 1),
                new Point(94, 0),
                new Point(93, 0),
                new Point(93, 0),
                new Point(91, 1),
                new Point(91, 1),
                new Point(90, 0),
                new Point(89, 0),
                new Point(88, 0),
                new Point(88, 0),
                new Point(87, 0),
                new Point(86, 0),
                new Point(86, 0),
                new Point(85, 0),
                new Point(83, 0),
                new Point(83, 0),
                new Point(83, 0),
                new Point(82, 0),
                new Point(81, 0),
                new Point(80, 0),
                new Point(80, 0),
                new Point(80, 0),
                new Point(80, 0),
                new Point(81, 0),
                new Point(81, 0),
                new Point(82, 0),
                new Point(82, 0),
                new Point(82, 1),
                new Point(83, 0),
                new Point(84, 0),
                new Point(84, 0),
                new Point(85, 1),
                new Point(85, 1),
                new Point(86, 1),
                new Point(86, 0),
                new Point(87, 0),
                new Point(86, 0),
                new Point(87, 0),
                new Point(88, 0),
                new Point(89, 0),
                new Point(90, 0),
                new Point(91, 0),
                new Point(91, 0),
                new Point(92, 0),
                new Point(93, 1),
                new Point(92, 0),
                new Point(93, 1),
                new Point(95, 0),
                new Point(96, 2),
                new Point(96, 2),
                new Point(97, 5)
        };
    }
    /**
     * The static field is replaced on every call, like the other tables.
     */
    private void initSattsOffsets() {
        // This is a horizontal base added to every x below. At 0 the literals are the final
        // values. Raising it shifts the whole table sideways without changing its shape. For
        // example, w = 10 turns the first entry (80, 81) into (90, 81).
        int w = 0;
        // This is a vertical base added to every y below, with the same effect as w. At 0 the
        // table holds the literal values. With h = 5 the first entry becomes (80, 86), and the
        // smallest y rises from 65 to 70.
        int h = 0;
        // There are 120 entries, starting at (80, 81) and ending at (79, 80), so the sequence
        // closes on itself. The deepest points, with y up to 146, lie near indices 28 to 32.
        // Repeats there, such as (78, 142) appearing twice apart and (79, 142) twice in a row, are
        // separate indices. Removing one shifts all later points down by one.
        satViewsOffsets = new Point[] {
                new Point(w + 80, h + 81), // top
                new Point(w + 81, h + 82),
                new Point(w + 81, h + 83),
                new Point(w + 84, h + 84),
                new Point(w + 83, h + 88),
                new Point(w + 86, h + 90),
                new Point(w + 85, h + 92),
                new Point(w + 86, h + 96),
                new Point(w + 87, h + 98),
                new Point(w + 88, h + 101),
                new Point(w + 88, h + 104),
                new Point(w + 89, h + 106),
                new Point(w + 89, h + 110),
                new Point(w + 89, h + 112),
                new Point(w + 90, h + 116),
                new Point(w + 90, h + 118),
                new Point(w + 89, h + 121),
                new Point(w + 88, h + 123),
                new Point(w + 88, h + 126),
                new Point(w + 88, h + 128),
                new Point(w + 86, h + 132),
                new Point(w + 85, h + 134),
                new Point(w + 84, h + 136),
                new Point(w + 83, h + 138),
                new Point(w + 82, h + 140),
                new Point(w + 81, h + 141),
                new Point(w + 79, h + 142),
                new Point(w + 79, h + 142),
                new Point(w + 78, h + 145),
                new Point(w + 78, h + 142),
                new Point(w + 78, h + 146),
                new Point(w + 78, h + 142),
                new Point(w + 79, h + 143),
                new Point(w + 80, h + 142),
                new Point(w + 81, h + 142),
                new Point(w + 81, h + 141),
                new Point(w + 81, h + 140),
                new Point(w + 82, h + 138),
                new Point(w + 81, h + 136),
                new Point(w + 81, h + 134),
                new Point(w + 81, h + 132),
                new Point(w + 80, h + 128),
                new Point(w + 79, h + 126),
                new Point(w + 79, h + 123),
                new Point(w + 79, h + 121),
                new Point(w + 79, h + 118),
                new Point(w + 78, h + 116),
                new Point(w + 77, h + 112),
                new Point(w + 77, h + 110),
                new Point(w + 76, h + 107),
                new Point(w + 77, h + 104),
                new Point(w + 76, h + 101),
                new Point(w + 76, h + 98),
                new Point(w + 76, h + 96),
                new Point(w + 75, h + 92),
                new Point(w + 75, h + 90),
                new Point(w + 75, h + 88),
                new Point(w + 74, h + 84),
                new Point(w + 74, h + 83),
                new Point(w + 73, h + 82),
                new Point(w + 74, h + 81),
                new Point(w + 72, h + 80),
                new Point(w + 72, h + 78),
                new Point(w + 71, h + 77),
                new Point(w + 70, h + 76),
                new Point(w + 70, h + 75),
                new Point(w + 69, h + 75),
                new Point(w + 68, h + 74),
                new Point(w + 68, h + 73),
                new Point(w + 68, h + 73),
                new Point(w + 68, h + 72),
                new Point(w + 67, h + 71),
                new Point(w + 68, h + 71),
                new Point(w + 67, h + 70),
                new Point(w + 67, h + 70),
                new Point(w + 67, h + 69),
                new Point(w + 66, h + 69),
                new Point(w + 67, h + 68),
                new Point(w + 67, h + 69),
                new Point(w + 67, h + 68),
                new Point(w + 67, h + 67),
                new Point(w + 67, h + 68),
                new Point(w + 67, h + 67),
                new Point(w + 67, h + 67),
                new Point(w + 67, h + 66),
                new Point(w + 67, h + 66),
                new Point(w + 67, h + 66),
                new Point(w + 66, h + 66),
                new Point(w + 65, h + 65),
                new Point(w + 65, h + 66),
                new Point(w + 64, h + 66),
                new Point(w + 64, h + 66),
                new Point(w + 64, h + 65),
                new Point(w + 63, h + 66),
                new Point(w + 64, h + 66),
                new Point(w + 64, h + 66),
                new Point(w + 64, h + 66),
                new Point(w + 64, h + 67),
                new Point(w + 65, h + 67),
                new Point(w + 65, h + 68),
                new Point(w + 66, h + 67),
                new Point(w + 67, h + 68),
                new Point(w + 68, h + 69),
                new Point(w + 68, h + 68),
                new Point(w + 69, h + 69),
                new Point(w + 70, h + 69),
                new Point(w + 71, h + 70),
                new Point(w + 71, h + 70),
                new Point(w + 72, h + 71),
                new Point(w + 73, h + 71),
                new Point(w + 74, h + 72),
                new Point(w + 74, h + 73),
                new Point(w + 75, h + 73),
                new Point(w + 75, h + 74),
                new Point(w + 76, h + 75),
                new Point(w + 77, h + 75),
                new Point(w + 78, h + 76),
                new Point(w + 78, h + 77),
                new Point(w + 79, h + 78),
                new Point(w + 79, h + 80)
        };
    }
    /**
     * The static field is replaced on every call, like the other tables.
     */
    private void initGroupOffsets() {
        // This is a horizontal base added to every x below. At 0 each point equals its literal.
        // With w = 10 the first entry (103, 92) becomes (113, 92) and the x range moves from
        // 80..119 to 90..129.
        int w = 0;
        // This is a vertical base added to every y below. At 0 each point equals its literal. With
        // h = 10 the first entry becomes (103, 102) and the y range moves from 68..163 to 78..173.
        int h = 0;
        // There are 120 entries, starting at (103, 92) and ending at (103, 90), so index 119 sits
        // next to index 0. The largest y values, 159 to 163, cluster around indices 24 to 35. Some
        // neighbouring points repeat, such as (106, 161) twice or (80, 68) three times. Each
        // repeat is its own index, so deleting one changes the position of everything after it.
        groupViewsOffsets = new Point[] {
                new Point(w + 103, h + 92), // top
                new Point(w + 105, h + 95),
                new Point(w + 106, h + 98),
                new Point(w + 107, h + 101),
                new Point(w + 109, h + 104),
                new Point(w + 109, h + 107),
                new Point(w + 110, h + 111),
                new Point(w + 112, h + 113),
                new Point(w + 113, h + 117),
                new Point(w + 115, h + 120),
                new Point(w + 115, h + 124),
                new Point(w + 116, h + 127),
                new Point(w + 117, h + 130),
                new Point(w + 118, h + 134),
                new Point(w + 118, h + 137),
                new Point(w + 118, h + 141),
                new Point(w + 119, h + 144),
                new Point(w + 119, h + 148),
                new Point(w + 119, h + 149),
                new Point(w + 118, h + 150),
                new Point(w + 117, h + 151),
                new Point(w + 117, h + 152),
                new Point(w + 116, h + 152),
                new Point(w + 114, h + 158),
                new Point(w + 113, h + 159),
                new Point(w + 113, h + 155),
                new Point(w + 112, h + 160),
                new Point(w + 111, h + 162),
                new Point(w + 109, h + 159),
                new Point(w + 108, h + 160),
                new Point(w + 107, h + 163),
                new Point(w + 105, h + 163),
                new Point(w + 104, h + 162),
                new Point(w + 105, h + 161),
                new Point(w + 105, h + 159),
                new Point(w + 106, h + 161),
                new Point(w + 106, h + 161),
                new Point(w + 107, h + 155),
                new Point(w + 108, h + 152),
                new Point(w + 108, h + 156),
                new Point(w + 108, h + 151),
                new Point(w + 109, h + 150),
                new Point(w + 109, h + 149),
                new Point(w + 109, h + 148),
                new Point(w + 108, h + 144),
                new Point(w + 108, h + 141),
                new Point(w + 108, h + 138),
                new Point(w + 107, h + 134),
                new Point(w + 107, h + 130),
                new Point(w + 107, h + 127),
                new Point(w + 106, h + 124),
                new Point(w + 105, h + 120),
                new Point(w + 105, h + 117),
                new Point(w + 104, h + 113),
                new Point(w + 103, h + 111),
                new Point(w + 102, h + 107),
                new Point(w + 101, h + 104),
                new Point(w + 100, h + 101),
                new Point(w + 99, h + 98),
                new Point(w + 98, h + 95),
                new Point(w + 98, h + 92),
                new Point(w + 97, h + 90),
                new Point(w + 97, h + 87),
                new Point(w + 95, h + 84),
                new Point(w + 94, h + 82),
                new Point(w + 93, h + 80),
                new Point(w + 93, h + 80),
                new Point(w + 91, h + 79),
                new Point(w + 91, h + 78),
                new Point(w + 90, h + 77),
                new Point(w + 89, h + 76),
                new Point(w + 89, h + 75),
                new Point(w + 89, h + 75),
                new Point(w + 87, h + 74),
                new Point(w + 87, h + 74),
                new Point(w + 87, h + 72),
                new Point(w + 85, h + 72),
                new Point(w + 85, h + 71),
                new Point(w + 85, h + 71),
                new Point(w + 84, h + 70),
                new Point(w + 84, h + 70),
                new Point(w + 83, h + 70),
                new Point(w + 82, h + 69),
                new Point(w + 82, h + 69),
                new Point(w + 81, h + 69),
                new Point(w + 81, h + 68),
                new Point(w + 81, h + 68),
                new Point(w + 80, h + 68),
                new Point(w + 80, h + 68),
                new Point(w + 80, h + 68),
                new Point(w + 81, h + 69),
                new Point(w + 81, h + 68),
                new Point(w + 81, h + 68),
                new Point(w + 82, h + 68),
                new Point(w + 83, h + 68),
                new Point(w + 84, h + 68),
                new Point(w + 84, h + 69),
                new Point(w + 84, h + 69),
                new Point(w + 85, h + 69),
                new Point(w + 86, h + 70),
                new Point(w + 85, h + 70),
                new Point(w + 86, h + 70),
                new Point(w + 87, h + 71),
                new Point(w + 88, h + 71),
                new Point(w + 89, h + 72),
                new Point(w + 89, h + 72),
                new Point(w + 90, h + 74),
                new Point(w + 91, h + 74),
                new Point(w + 91, h + 75),
                new Point(w + 93, h + 75),
                new Point(w + 93, h + 76),
                new Point(w + 95, h + 77),
                new Point(w + 95, h + 78),
                new Point(w + 97, h + 79),
                new Point(w + 98, h + 80),
                new Point(w + 98, h + 80),
                new Point(w + 99, h + 82),
                new Point(w + 100, h + 84),
                new Point(w + 101, h + 87),
                new Point(w + 103, h + 90)
        };
    }

	/**
	 * Fills the elements of arrays that must already exist. Only elements are assigned, so any
	 * target array still null fails here with a NullPointerException. Each call reloads every
	 * image and overwrites the previous entries, and although this is an instance method it writes
	 * shared static state.
	 */
	private void loadToolBarImages()
	{
		// Each icon is loaded in three variants, one per toolbarMtext suffix
		for(int i=0; i<3; i++)
		{
			// The path is images, Menu, Toolbars, then base name plus suffix, joined by
			// RESOURCE_DELIMITER. With a delimiter of "/" and a suffix s, this gives
			// images/Menu/Toolbars/Add + s + .png. Base names are used exactly as written, so
			// lower-case ones such as importCert, play and save must match the file names.
			barIconAdd[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Add"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddPool[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddPool"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddDomain[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddDomain"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddDomainFromPools[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER
					+ "AddDomainFromPools" + toolbarMtext[i] + ".png").getImage();
			barIconAddCG[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddCG"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddVolumes[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddVolumes"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddMirror[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddMirror"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddHost[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddHost"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddCluster[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddCluster"
					+ toolbarMtext[i] + ".png").getImage();
			// This field loads the AddSystem image, not a file named after AlertsFrame.
			barIconAlertsFrame[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddSystem"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddUser[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddUser"
					+ toolbarMtext[i] + ".png").getImage();
			barIconAddUserGroup[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "AddUserGroup"
					+ toolbarMtext[i] + ".png").getImage();
			barIconShow[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Show"
					+ toolbarMtext[i] + ".png").getImage();
			barIconHide[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Hide"
					+ toolbarMtext[i] + ".png").getImage();
			barIconDelete[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Delete"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportCert[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importCert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportCert[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "exportCert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportCert12[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importPK12Cert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportCSR[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "exportCSR"
					+ toolbarMtext[i] + ".png").getImage();
			barIconEdit[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Edit"
					+ toolbarMtext[i] + ".png").getImage();
			barIconLink[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Link"
					+ toolbarMtext[i] + ".png").getImage();
			barIconDuplicate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Duplicate"
					+ toolbarMtext[i] + ".png").getImage();
			barIconMapping[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Mapping"
					+ toolbarMtext[i] + ".png").getImage();
			// The concatenation yields the base names ActivatePort, DeactivatePort,
			// ActivateConnectivity and DeactivateConnectivity.
			barIconPActivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Activate" + "Port"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPDeactivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Deactivate" + "Port"
					+ toolbarMtext[i] + ".png").getImage();
			barIconCActivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Activate" + "Connectivity"
					+ toolbarMtext[i] + ".png").getImage();
			barIconCDeactivate[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Deactivate" + "Connectivity"
					+ toolbarMtext[i] + ".png").getImage();
			barIconConnect[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Connect"
					+ toolbarMtext[i] + ".png").getImage();
			barIconConnectP10[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "ConnectP10"
					+ toolbarMtext[i] + ".png").getImage();
			barIconSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Switch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconYellowAlert[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "yellowAlert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconVPViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "VolumeViewPoolSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconTreeViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "TreeViewSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconLViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "LUNsViewSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconVViewSwitch[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "VolumeUnmappedViewSwitch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconMoveUp[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "MoveUp"
					+ toolbarMtext[i] + ".png").getImage();
			barIconMoveDown[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "MoveDown"
					+ toolbarMtext[i] + ".png").getImage();
			barIconGateway[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Gateway"
					+ toolbarMtext[i] + ".png").getImage();
			barIconDestination[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Destination"
					+ toolbarMtext[i] + ".png").getImage();
			barIconRule[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Rule"
					+ toolbarMtext[i] + ".png").getImage();
			barIconTest[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Test"
					+ toolbarMtext[i] + ".png").getImage();
			barIconWizard[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Wizard"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPhaseIn[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "PhaseIn"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPhaseOut[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "PhaseOut"
					+ toolbarMtext[i] + ".png").getImage();
			// Loads the same Switch file as barIconSwitch, but into its own array, so the two can
			// be changed independently.
			barIconAllSystems[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Switch"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportCSV[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "ExportCSV"
					+ toolbarMtext[i] + ".png").getImage();
			barIconSCConnect[i] = JwsResourcesUtil.getImageIconByPath(
					"images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterConnect" + toolbarMtext[i] + ".png").getImage();
			barIconSCDisconnect[i] = JwsResourcesUtil.getImageIconByPath(
					"images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterDisconnect" + toolbarMtext[i] + ".png").getImage();
			// Target icons come from HARDWARE_CONNECTIVITY_PATH and a singular Toolbar folder
			// instead of images/Menu/Toolbars, but use the same three suffixes. They are gathered
			// into targetInternalToolbar after the loop.
			targetIconSwitch[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "Switch" + toolbarMtext[i] + ".png").getImage();
			targetIconAutoDetect[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "AutoDetect" + toolbarMtext[i] + ".png").getImage();
			targetIconHide[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "Hide" + toolbarMtext[i] + ".png").getImage();
			targetIconApprove[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + RESOURCE_DELIMITER + "Toolbar" + RESOURCE_DELIMITER + "Approve" + toolbarMtext[i] + ".png").getImage();
			barIconPlay[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "play"
					+ toolbarMtext[i] + ".png").getImage();
			barIconPause[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "pause"
					+ toolbarMtext[i] + ".png").getImage();
			barIconSave[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "save"
					+ toolbarMtext[i] + ".png").getImage();
			barIconClean[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "clean"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportXML[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "import"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportXML[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "export"
					+ toolbarMtext[i] + ".png").getImage();
			barIconProperties[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "Properties"
					+ toolbarMtext[i] + ".png").getImage();
			// Same importCert file as barIconImportCert, held in a separate array.
			barIconCertImport[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importCert"
					+ toolbarMtext[i] + ".png").getImage();
			barIconImportLicenses[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "importLicense"
					+ toolbarMtext[i] + ".png").getImage();
			barIconExportLicenses[i] = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "exportLicense"
					+ toolbarMtext[i] + ".png").getImage();
			barIconGeneratePDF[i] = JwsResourcesUtil.getImageIconByPath(
					"images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "generatePDF" + toolbarMtext[i] + ".png").getImage();
		}
		// The support center status icons: idle, busy, and the first and second warnings.
		supportCenterIdle = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterIdle.png").getImage();
		supportCenterBusy = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterBusy.png").getImage();
		supportCenterFirstWarn = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterFirstWarn.png").getImage();
		supportCenterSecondWarn = JwsResourcesUtil.getImageIconByPath("images" + RESOURCE_DELIMITER + "Menu" + RESOURCE_DELIMITER + "Toolbars" + RESOURCE_DELIMITER + "SupportCenterSecondWarn.png").getImage();
		// The toolbar tables store references to the icon arrays, not copies, so a later write
		// into barIconAdd or any other source array shows up in every table that holds it. Index
		// positions are fixed here, and moving one changes what every reader of that index gets.
		targetInternalToolbar[0] = targetIconSwitch;
		targetInternalToolbar[1] = targetIconAutoDetect;
		targetInternalToolbar[2] = targetIconHide;
		targetInternalToolbar[3] = targetIconApprove;

		toolbarIPInterface[0] = barIconAdd; toolbarIPInterface[1] = barIconEdit; toolbarIPInterface[2] = barIconDelete;

		// The Configure slot is taken from XIVPreloadImages rather than loaded here. The same
		// array reference is placed in every table that uses it.
		toolbarHostsP9[0] = barIconAdd; toolbarHostsP9[1] = XIVPreloadImages.barIconConfigure; toolbarHostsP9[2] = barIconDelete; toolbarHostsP9[3] = barIconLink;
		toolbarHostsP10[0] = barIconAddHost; toolbarHostsP10[1] = barIconAddCluster;
		toolbarHrlGroups[0] = barIconAddUserGroup; toolbarHrlGroups[1] = XIVPreloadImages.barIconConfigure;
		// Needs at least six slots; Configure sits at index 4, between Rule and ExportCSV.
		toolbarEvents[0] = barIconWizard; toolbarEvents[1] = barIconGateway; toolbarEvents[2] = barIconDestination; toolbarEvents[3] = barIconRule; toolbarEvents[4] = XIVPreloadImages.barIconConfigure; toolbarEvents[5] = barIconExportCSV;
		toolbarRules[0] = barIconWizard; toolbarRules[1] = barIconAdd; toolbarRules[2] = barIconEdit; toolbarRules[3] = barIconDelete;

		toolbarGateways[0] = barIconWizard; toolbarGateways[1] = barIconAdd; toolbarGateways[2] = barIconEdit; toolbarGateways[3] = barIconDelete; toolbarGateways[4] = barIconMoveUp; toolbarGateways[5] = barIconMoveDown;
		toolbarLdapServers[0] = barIconAdd; toolbarLdapServers[1] = barIconDelete;
		// Same as toolbarLdapServers with Edit inserted at index 1, which moves Delete to index 2.
		toolbarLdapServersP10_2_2[0] = barIconAdd; toolbarLdapServersP10_2_2[1] = barIconEdit; toolbarLdapServersP10_2_2[2] = barIconDelete;
		toolbarGroupsDialog[0] = barIconAdd;
		
		toolbarDestinations[0] = barIconWizard; toolbarDestinations[1] = barIconAdd; toolbarDestinations[2] = barIconEdit; toolbarDestinations[3] = barIconDelete; toolbarDestinations[4] = barIconTest;
		
		// Seven slots split over two lines, so toolbarSupportCenter needs length 7 or more.
		toolbarSupportCenter[0] = barIconAdd; toolbarSupportCenter[1] = barIconEdit; toolbarSupportCenter[2] = barIconDelete; toolbarSupportCenter[3] = barIconSCConnect; toolbarSupportCenter[4] = barIconSCDisconnect;
		toolbarSupportCenter[5] = barIconMoveUp; toolbarSupportCenter[6] = barIconMoveDown;
		
		toolbarModuleComp[0] = barIconPhaseIn; toolbarModuleComp[1] = barIconPhaseOut;
		toolbarLUNsMaps[0] = barIconAdd; toolbarLUNsMaps[1] = XIVPreloadImages.barIconConfigure; toolbarLUNsMaps[2] = barIconDelete; toolbarLUNsMaps[3] = barIconDuplicate;
		// The unmapped-volume view switch is at index 0 and the LUNs view switch at index 1.
		toolbarMapLUNs[0] = barIconVViewSwitch; toolbarMapLUNs[1] = barIconLViewSwitch;
		toolbarLUNs[0] = barIconMapping;
		// The first index selects one of six row sets (0 to 5) and the second a slot within it.
		// Rows 0, 1, 4 and 5 fill only slot 0; rows 2 and 3 fill slots 0 to 2.
		toolbarVolumes[0][0] = barIconAddVolumes;
		toolbarVolumes[1][0] = barIconAddCG;
		toolbarVolumes[2][0] = barIconAddPool; toolbarVolumes[2][1] = barIconVPViewSwitch; toolbarVolumes[2][2] = XIVPreloadImages.barIconConfigure;
		toolbarVolumes[3][0] = barIconAddVolumes; toolbarVolumes[3][1] = barIconAddPool; toolbarVolumes[3][2] = XIVPreloadImages.barIconConfigure;
		toolbarVolumes[4][0] = barIconAddMirror;
		// Rows 4 and 5 hold the same AddMirror array.
		toolbarVolumes[5][0] = barIconAddMirror;
		toolbarSnapshotTree[0][0] = barIconAddVolumes;
		toolbarSnapshotTree[1][0] = barIconAddCG;
		toolbarConnectivity[0] = barIconAdd; toolbarConnectivity[1] = barIconDelete; toolbarConnectivity[2] = barIconPActivate; toolbarConnectivity[3] = barIconPDeactivate;
		toolbarConnectivity[4] = barIconConnect; toolbarConnectivity[5] = barIconSwitch;
		toolbarConnectivityP10[0] = barIconAdd; toolbarConnectivityP10[1] = barIconSwitch;
		// Both slots refer to the same barIconAllSystems array, so they always show the same
		// image.
		toolbarMirrorConnectivity[0] = barIconAllSystems; toolbarMirrorConnectivity[1] = barIconAllSystems;
		toolbarStarView[0] = barIconAdd;
		toolbarCommandsLog[0] = barIconSave; toolbarCommandsLog[1] = barIconClean; toolbarCommandsLog[2] = barIconPause;
	}

    private void loadProgressImages()
    {
        for (int i = 0; i < progressNumbers.length; i++)
        {
            progressNumbers[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Progress" + Constants.RESOURCE_DELIMITER + "numbers" + Constants.RESOURCE_DELIMITER + "num_" + i + ".png").getImage();
        }

        // Shadow frames are numbered from 1, so slot i loads "progress_shadow_(i+1).png", while
        // number images use i directly ("num_0.png" upward).
        for (int i = 0; i < progressShadow.length; i++)
        {
            progressShadow[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Progress" + Constants.RESOURCE_DELIMITER + "progress_shadow" + Constants.RESOURCE_DELIMITER + "progress_shadow_" + (i + 1) + ".png").getImage();
        }
    }
    private void loadMainTreeImages()
    {
        // The bound is s_numCategories, not categories.length, so it must not exceed the array
        // size. File names count from 1: slot 0 loads the name built from 1 via addLeadingChar.
        for (int i = 0; i < XIVState.s_numCategories; i++)
        {
            categories[i] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Categories" + Constants.RESOURCE_DELIMITER + "Category" + StorageUtil.addLeadingChar(i + 1, 1, "0") + ".png").getImage();
        }
    }
    public static Cursor getCursor(Cursor[] cursorToGet, String imageForCursor)
    {
        // The one-element array acts as a lazily filled holder. Only the first call reads
        // imageForCursor, and later calls return the stored cursor even when given a different
        // image path. The array must be non-null with length at least 1.
        if (cursorToGet[0] == null)
        {
            // The hotspot is fixed at pixel (6,6) of the image, and "coCursor" is the name given
            // to the custom cursor.
            cursorToGet[0] = Toolkit.getDefaultToolkit().createCustomCursor(JwsResourcesUtil.getImageIconByPath(imageForCursor).getImage(), new Point(6,6), "coCursor");
        }
        return cursorToGet[0];
    }
    /**
     * Requests images for the rack currently held in XIVState: both the 10.3 and 11.0 backgrounds,
     * then every status 0..1 across 15 modules, 12 disks per module, 2 switches, 1 RPS and 3 UPS
     * units. Each call indexes fixed-size arrays, so these counts must stay within the dimensions
     * the arrays are given.
     */
    public static void preloadMachineHWImages()
    {
        getMachineBG(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), SystemState.Version.Version_10_3);
        getMachineBG(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), SystemState.Version.Version_11_0);

        for (int status = 0; status < 2; status++)
        {
            for (int module = 0; module < 15; module++)
            {
                getCache(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, module, false);
                // Maps the loop status onto label index 0 when its COMPONENT_STATUS name is "OK"
                // and 1 otherwise, so the preload never requests the index-2 "Interface" label.
                getModuleLabels(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), module, (ComponentStatus.COMPONENT_STATUS[status].equals("OK")) ? 0 : 1);

                // Fix skins are only preloaded for a non-OK status. With the 0..1 loop, that means
                // status 1 only.
                if (status != 0)
                {
                    getCacheFix(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, module);
                }

                // Only light index 0 is requested during preload.
                getCacheLights(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), module, 0);

                for (int disk = 0; disk < 12; disk++)
                {
                    getDisk(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, module, disk);
                    getDiskLights(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), module, disk);
                }

                for (int ethSw = 0; ethSw < 2; ethSw++)
                {
                    getSwitch(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, ethSw);
                }

                for (int rps = 0; rps < 1; rps++)
                {
                    getRps(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, rps);
                }

                for (int ups = 0; ups < 3; ups++)
                {
                    getUPS(XIVState.getS_currentSystemType(), XIVState.s_currentSystemRack, XIVState.getSizeBasedOnPhase(), status, ups);
                }
            }
        }
    }
    /**
     * Every getter builds a resource path that starts with HARDWARE_PATH/rackType/Rack<n>/Size<n>,
     * writing the delimiter as "/". Some getters then add the segment from
     * getAdditionalPathByVersion. The path and a matching field or slot go to
     * CommonImages.getImageAndSaveInCache.
     */
    public static Image getMachineBG(String rackType, int rackNumber, int rackSize, SystemState.Version version)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "MachineBG.png";

        return CommonImages.getImageAndSaveInCache(machineBGImage, systemPath);
    }
    public static Image getPP(String rackType, SystemState systemState, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(systemState.getSystemVersionEnum()) +
                Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + (systemState.isISCSI10GE() ? "PP_10ge.png" : "PP.png");

        return CommonImages.getImageAndSaveInCache(ppBG, systemPath);
    }
    public static Image getPPDim(String rackType, int rackNumber, int rackSize, SystemState.Version version)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "PPdim.png";

        return CommonImages.getImageAndSaveInCache(ppBGDim, systemPath);
    }
    public static Image getPPFCPort(String rackType, SystemState.Version version, int rackNumber, int rackSize,
                                    int portStatus)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[portStatus] + Constants.RESOURCE_DELIMITER + "FC" + Constants.RESOURCE_DELIMITER + "FC.png";

        // Passes null instead of a field or array slot, because port images depend on portStatus
        // and have no per-status field here.
        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }
    public static Image getPPISCSIPort(String rackType, SystemState.Version version, int rackNumber, int rackSize,
                                       int portStatus)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[portStatus] + Constants.RESOURCE_DELIMITER + "iSCSI" + Constants.RESOURCE_DELIMITER + "iSCSI.png";

        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }
    public static Image getPPOpenUpArrow(String rackType, int rackNumber, int rackSize)
    {
        // The arrow images use no version segment, so all versions with the same rack type, rack
        // number and size resolve to one file.
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "OpenUp.png";

        return CommonImages.getImageAndSaveInCache(openPPUp, systemPath);
    }
    public static Image getPPOpenOverArrow(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "OpenOver.png";

        return CommonImages.getImageAndSaveInCache(openPPOver, systemPath);
    }
    public static Image getPPOpenOverArrowWithText(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "OpenOverWithText.png";

        return CommonImages.getImageAndSaveInCache(openPPOver, systemPath);
    }
    public static Image getPPCloseUpArrow(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "CloseUp.png";

        return CommonImages.getImageAndSaveInCache(closePPUp, systemPath);
    }
    public static Image getPPCloseOverArrow(String rackType, int rackNumber, int rackSize)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "BackView" + Constants.RESOURCE_DELIMITER + "CloseOver.png";

        return CommonImages.getImageAndSaveInCache(closePPOver, systemPath);
    }
    public static Image getPPFCBalloon(String rackType, SystemState.Version version, int rackNumber, int rackSize, int portNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Port" + Constants.RESOURCE_DELIMITER + "FC-" + portNumber + ".png";

        // Passes null for the same reason: balloons vary by port number and have no per-port slot
        // here.
        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }
    public static Image getPPISCSIBalloon(String rackType, SystemState.Version version, int rackNumber, int rackSize, int portNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + getAdditionalPathByVersion(version) +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Port" + Constants.RESOURCE_DELIMITER + "iSCSI-" + portNumber + ".png";

        return CommonImages.getImageAndSaveInCache(null, systemPath);
    }
    public static Image getDisk(String rackType, int rackNumber, int rackSize, int status, int moduleId, int diskNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "Disk" +
                Constants.RESOURCE_DELIMITER + "Disk" + moduleId + "-" + diskNumber + ".png";

        // status, moduleId and diskNumber index both DiskStatus.DISK_STATUS and the disks array.
        // Any value outside either range throws ArrayIndexOutOfBoundsException before any image is
        // looked up.
        return CommonImages.getImageAndSaveInCache(disks[status][moduleId][diskNumber], systemPath);
    }
    public static Image getDiskBalloon(String rackType, int rackNumber, int rackSize, int moduleId, int diskNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER + "Disk" + moduleId + (diskNumber == 12 ? "" : "-" + diskNumber) + ".png";

        return CommonImages.getImageAndSaveInCache(disksBalloons[moduleId][diskNumber], systemPath);
    }
    public static Image getDiskLights(String rackType, int rackNumber, int rackSize, int moduleId, int diskNumber)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Lights" + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER + "diskLed" + moduleId + "-" + diskNumber + (XIVState.isSystemSupportManaface() ? ".gif" : ".png");

        return CommonImages.getImageAndSaveInCache(disksLights[moduleId][diskNumber], systemPath);
    }
    public static Image getCache(String rackType, int rackNumber, int rackSize, int status, int moduleId, boolean isGen10)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + NodeStatus.NODE_STATUS[status] + Constants.RESOURCE_DELIMITER + "Cache" +
                Constants.RESOURCE_DELIMITER + "Cache" + moduleId + (isGen10 ? "-P10" : "") + ".png";

        // isGen10 both appends "-P10" to the file name and selects the first array index 1. For
        // example, module 4 gives "Cache4-P10.png" instead of "Cache4.png". The preload passes
        // false, so only the non-P10 set is requested up front.
        return CommonImages.getImageAndSaveInCache(caches[isGen10? 1 : 0][status][moduleId], systemPath);
    }
    public static Image getCacheFix(String rackType, int rackNumber, int rackSize, int status, int moduleId)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Status" +
                Constants.RESOURCE_DELIMITER + "Skin" + Constants.RESOURCE_DELIMITER + NodeStatus.NODE_STATUS[status] + Constants.RESOURCE_DELIMITER + "Cache" +
                Constants.RESOURCE_DELIMITER + "Cache" + moduleId + ".png";

        return CommonImages.getImageAndSaveInCache(cachesFix[status][moduleId], systemPath);
    }
    public static Image getCacheBalloon(String rackType, int rackNumber, int rackSize, int moduleId, int balloon)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Cache" + Constants.RESOURCE_DELIMITER + "Cache" + moduleId + "-" + balloon + ".png";

        return CommonImages.getImageAndSaveInCache(cacheBalloons[moduleId][balloon], systemPath);
    }
    public static Image getCacheLights(String rackType, int rackNumber, int rackSize, int moduleId, int lightIndex)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Lights" + Constants.RESOURCE_DELIMITER + "Cache" + Constants.RESOURCE_DELIMITER + "cacheLed" + moduleId + "-" + lightIndex + (XIVState.isSystemSupportManaface() ? ".gif" : ".png");

        return CommonImages.getImageAndSaveInCache(cacheLights[moduleId][lightIndex], systemPath);
    }
    public static Image getCacheAlerts(String rackType, int rackNumber, int rackSize, int moduleId, int alert)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Alert" + Constants.RESOURCE_DELIMITER + ComponentStatus.STATUS_ALERT[alert] + Constants.RESOURCE_DELIMITER + "Cache" + Constants.RESOURCE_DELIMITER + "Cache" + moduleId + ".png";

        return CommonImages.getImageAndSaveInCache(cacheAlerts[moduleId][alert], systemPath);
    }
    public static Image getCacheInterfaces(String rackType, int rackNumber, int rackSize, int interfaces, boolean status)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Interface" + Constants.RESOURCE_DELIMITER + (status ? "OK" : "NotOK") + Constants.RESOURCE_DELIMITER + interfaces + ".png";

        // The boolean picks both the folder and the slot: true maps to "OK" and index 0, false
        // maps to "NotOK" and index 1.
        return CommonImages.getImageAndSaveInCache(cacheInterfaces[interfaces][status ? 0 : 1], systemPath);
    }
    public static Image getModuleLabels(String rackType, int rackNumber, int rackSize, int moduleId, int status)
    {
        // Status 2 selects the "Interface" folder. Any other status picks "OK" or "NotOK" from
        // COMPONENT_STATUS[status]. The same status also indexes moduleLabels[moduleId], so each
        // row needs at least three slots.
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber +
                Constants.RESOURCE_DELIMITER + "Size" + rackSize + Constants.RESOURCE_DELIMITER + "Labels" +
                Constants.RESOURCE_DELIMITER + "Module" + Constants.RESOURCE_DELIMITER + (status == 2 ? "Interface" : (ComponentStatus.COMPONENT_STATUS[status] == "OK" ? "" : "Not") + "OK") + Constants.RESOURCE_DELIMITER + moduleId + ".png";

        return CommonImages.getImageAndSaveInCache(moduleLabels[moduleId][status], systemPath);
    }
    public static Image getUPS(String rackType, int rackNumber, int rackSize, int status, int index)
    {
        String systemPath = HARDWARE_PATH + Constants.RESOURCE_DELIMITER + rackType + Constants.RESOURCE_DELIMITER + "Rack" + rackNumber + Constants.RESOURCE_DELIMITER + "Size" + rackSize +
                Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + UPSStatus.UPS_STATUS[status] +
                Constants.RESOURCE_DELIMITER + "UPS" + Constants.RESOURCE_DELIMITER + "UPS" + index + ".png";

        return CommonImages.getImageAndSaveInCache(upses[status][index], systemPath);
    }

    /**
     * Getter for UPS balloon
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param upsNumber  ups number
     * @param upsStatus          ups status
     * @return balloon image
     */
    public static Image getUPSBalloon(String system, int rack, int size, int upsNumber, int upsStatus) {
        // Unlike the alert images, the balloon encodes the status in the file name rather than in
        // a folder. UPS 1 with status 3 resolves to "UPS1-3.png" in the Balloons, UPS folder.
        return CommonImages.getImageAndSaveInCache(upsBalloons[upsNumber][upsStatus], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "UPS"
                + Constants.RESOURCE_DELIMITER + "UPS" + upsNumber + "-" + upsStatus + ".png");
    }
    /**
     * Getter for UPS alerts
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param upsNumber ups number
     * @param alertStatus   alert status
     * @return alert image
     */
    public static Image getUPSAlerts(String system, int rack, int size, int upsNumber, int alertStatus) {
        // alertStatus selects both the holder slot and the alert folder through STATUS_ALERT. The
        // file name carries only the UPS number, so UPS 2 loads "UPS2.png" inside that folder.
        return CommonImages.getImageAndSaveInCache(upsAlerts[upsNumber][alertStatus], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Alert" + Constants.RESOURCE_DELIMITER + ComponentStatus.STATUS_ALERT[alertStatus]
                + Constants.RESOURCE_DELIMITER + "UPS" + Constants.RESOURCE_DELIMITER + "UPS" + upsNumber + ".png");
    }
    /**
     * Getter for Switch
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param status        switch status
     * @param switchNumber  switch number
     * @return image
     */
    public static Image getSwitch(String system, int rack, int size, int status, int switchNumber) {
        // The holder is indexed [status][switchNumber], matching the parameter order. The status
        // also indexes COMPONENT_STATUS, which names the status folder. Both array accesses are
        // evaluated as arguments, so an index that is out of range for either throws
        // ArrayIndexOutOfBoundsException before the cache call is made.
        return CommonImages.getImageAndSaveInCache(switches[status][switchNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "Switch" + Constants.RESOURCE_DELIMITER + "Switch" + switchNumber + ".png");
    }
    /**
     * Getter for switch balloon zoom
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param switchNumber  switch number
     * @param status        switch status
     * @return balloon of the switch
     */
    public static Image getSwitchBalloon(String system, int rack, int size, int switchNumber, int status) {
        // The index order here is [switchNumber][status], the reverse of getSwitch, and the
        // parameter order follows it. Swapped arguments pick a different file, or leave the array
        // bounds. Switch 1 with status 2 resolves to "Switch1-2.png" in the Balloons, Switch
        // folder.
        return CommonImages.getImageAndSaveInCache(switchBalloons[switchNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Switch"
                + Constants.RESOURCE_DELIMITER + "Switch" + switchNumber + "-" + status + ".png");
    }
    /**
     * Getter for switch alert zoom
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param switchNumber  switch number
     * @param status        switch alert status
     * @return alert of the switch
     */
    public static Image getSwitchAlerts(String system, int rack, int size, int switchNumber, int status) {
        // This follows the same layout as the UPS alerts: the status picks the STATUS_ALERT
        // folder, and the file is named by the switch number only.
        return CommonImages.getImageAndSaveInCache(switchAlerts[switchNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Alert" + Constants.RESOURCE_DELIMITER + ComponentStatus.STATUS_ALERT[status]
                + Constants.RESOURCE_DELIMITER + "Switch" + Constants.RESOURCE_DELIMITER + "Switch" + switchNumber + ".png");
    }
    /**
     * Getter for Switch cover animation
     * @param system system key
     * @param rack  rack id
     * @param size rack size setting
     * @param aniNumber  switch animation frame number
     * @return image of the switch
     */
    public static Image getSwitchCoverAni(String system, int rack, int size, int aniNumber) {
        // The holder lives in XIVMachineLayout.switchesCover rather than in this class, so its
        // length bounds aniNumber. The path has no status segment, and frame 3 resolves to
        // "3.png".
        return CommonImages.getImageAndSaveInCache(XIVMachineLayout.switchesCover[aniNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "SwitchCover" + Constants.RESOURCE_DELIMITER + "Animation"
                + Constants.RESOURCE_DELIMITER + aniNumber + ".png");
    }
    /**
     * TODO support for new images
     * Getter for RPS
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param status        rps status
     * @param rpsNumber  rps number
     * @return image of the rps
     */
    public static Image getRps(String system, int rack, int size, int status, int rpsNumber) {
        // The holder is indexed [status][rpsNumber], like the switches, while the RPS balloon
        // getter takes [rpsNumber][status].
        return CommonImages.getImageAndSaveInCache(rpses[status][rpsNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "RPS" + Constants.RESOURCE_DELIMITER + "RPS" + rpsNumber + ".png");
    }
    /**
     * Getter for rps balloon
     * @param system system key
     * @param rack rack id
     * @param size rack size setting
     * @param rpsNumber  rps number
     * @param status        rps status
     * @return image of the rps
     */
    public static Image getRpsBalloon(String system, int rack, int size, int rpsNumber, int status) {
        // RPS 2 with status 0 resolves to "RPS20.png"'s neighbor "RPS2-0.png" in the Balloons, RPS
        // folder, so the dash keeps the number and status apart.
        return CommonImages.getImageAndSaveInCache(rpsBalloons[rpsNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "RPS" + Constants.RESOURCE_DELIMITER + "RPS"
                + rpsNumber + "-" + status + ".png");
    }
    /**
     * Getter for Chewbacca
     *
     * @param system      system key
     * @param rack        rack id
     * @param size        rack size setting
     * @param status      status
     * @param chewbaccaNumber chewbacca number
     * @return image of the Chewbacca
     */
    public static Image getChewbacca(String system, int rack, int size, int status, int chewbaccaNumber) {
        // The folder is spelled "Chewbacca", while the file prefix is the lowercase "chewbacca".
        // Resources read from a jar are matched case-sensitively, so both spellings must match the
        // names of the files.
        return CommonImages.getImageAndSaveInCache(chewbaccas[status][chewbaccaNumber], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + ComponentStatus.COMPONENT_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "Chewbacca" + Constants.RESOURCE_DELIMITER + "chewbacca" + chewbaccaNumber + ".png");
    }
    /**
     * Getter for Chewbacca balloon
     *
     * @param system      system key
     * @param rack        rack id
     * @param size        rack size setting
     * @param chewbacaNumber Chewbacca number
     * @param status      status
     * @return image of the status
     */
    public static Image getChewbaccaBalloon(String system, int rack, int size, int chewbacaNumber, int status) {
        // The index order is [number][status], the reverse of getChewbacca. Number 1 with status 2
        // resolves to "chewbacca1-2.png".
        return CommonImages.getImageAndSaveInCache(chewbaccaBalloons[chewbacaNumber][status], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Chewbacca" + Constants.RESOURCE_DELIMITER + "chewbacca"
                + chewbacaNumber + "-" + status + ".png");
    }
    /**
     * Getter for the animated patch panel on the backview
     * @param system                system key
     * @param version               version of the system
     * @param rack  rack id
     * @param size rack size setting
     * @param frame                 animation frame number
     * @return image of the patch panel
     */
    public static Image getPatchPanelAni(String system, SystemState.Version version, int rack, int size, int frame) {
        // The version part is appended right after the size segment, and no delimiter is added
        // here. Whatever getAdditionalPathByVersion returns must therefore carry its own leading
        // delimiter when it is not empty. Frame 5 resolves to "pp_5.png" in the BackView,
        // Animation folder.
        return CommonImages.getImageAndSaveInCache(XIVMachineLayout.patchPanelAni[frame], HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + getAdditionalPathByVersion(version) + Constants.RESOURCE_DELIMITER
                + "BackView" + Constants.RESOURCE_DELIMITER + "Animation" + Constants.RESOURCE_DELIMITER + "pp_" + frame + ".png");
    }
    /**
     * Getter for cache balloon zoom
     * @return image for balloon
     */
    public static Image getZoomBalloon() {
        return CommonImages.getImageAndSaveInCache(componentBalloon, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "main_module_balloon.png");
    }
    /**
     * Getter for cache Thermometer zoom for balloon
     * @return image for Thermometer back
     */
    public static Image getZoomThermometerBack() {
        // "back" and "front" sit in the same Thermometer folder as the numeric status images.
        // Numbers produced by the int overload can never collide with these two names.
        return getZoomThermometer("back");
    }
    /**
     * Getter for cache Thermometer zoom for balloon
     * @return image for Thermometer front
     */
    public static Image getZoomThermometerFront() {
        return getZoomThermometer("front");
    }
    public static Image getZoomThermometer(int status) {
        // Concatenating with "" turns the int into its decimal text. Status 2 loads "2.png" in the
        // Thermometer folder, and -1 would look for "-1.png".
        return getZoomThermometer(status + "");
    }
    private static Image getZoomThermometer(String imageName) {
        // This is private so that the free-form name is reachable only through back, front and the
        // int status overload.
        return CommonImages.getImageAndSaveInCache(componentBalloon, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Thermometer" + Constants.RESOURCE_DELIMITER + imageName + ".png");
    }
    /**
     * Getter for cache BG
     * @return cache bg
     */
    public static Image getCacheBG() {
        return CommonImages.getImageAndSaveInCache(cacheBG, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "module_bg.png");
    }
    /**
     * Getter for cache BG for Gen3
     * @return cache bg
     */
    public static Image getGen3CacheBG() {
        // This differs from getCacheBG only in its file name, "module_bg_gen3.png".
        return CommonImages.getImageAndSaveInCache(cacheBG, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "module_bg_gen3.png");
    }
    /**
     * Getter for cache state image
     * @param cacheState state of cache component
     * @return state image of cache zoom
     */
    public static Image getCacheState(int cacheState) {
        // The state picks a NodeStatus folder, and the file is always "0.png" inside its Frame
        // folder. cacheState must be valid both for the holder and for NODE_STATUS.
        return CommonImages.getImageAndSaveInCache(XIVImages.cacheState[cacheState], HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + NodeStatus.NODE_STATUS[cacheState] + Constants.RESOURCE_DELIMITER + "Frame" + Constants.RESOURCE_DELIMITER + "0.png");
    }
    /**
     * Getter for cache animations; frames from 7 on share the "X" module images
     * @param system                    system key
     * @param rack      rack id
     * @param size rack size setting
     * @param moduleNumber              module id
     * @param frame               frame id
     * @return moving module zoom image
     */
    public static Image getCacheZoomAnimation(String system, int rack, int size, int moduleNumber, int frame) {
        // Frames 7 and above load the shared "moduleX" image in place of the per-module one:
        // module 4 at frame 3 resolves to "module4_3.png", and module 4 at frame 8 resolves to
        // "moduleX_8.png". The holder is indexed by frame alone. The ternary yields either a
        // String or an Integer, and the string concatenation turns both into text.
        return CommonImages.getImage(cacheZoomAni, frame, HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Zoom" + Constants.RESOURCE_DELIMITER + "Animation"
                + Constants.RESOURCE_DELIMITER + "module" + (frame >= 7 ? "X" : Integer.valueOf(moduleNumber)) + "_" + frame + ".png");
    }
    /**
     * Getter for Gen3 cache animations; frames from 7 on share the "X" module images
     * @param system                    system key
     * @param rack      rack id
     * @param size rack size setting
     * @param moduleNumber              module id
     * @param frame               frame id
     * @return moving module zoom image
     */
    public static Image getGen3CacheZoomAnimation(String system, int rack, int size, int moduleNumber, int frame) {
        // This uses the same frame rule as the standard zoom animation, with an extra "Gen3"
        // folder after the size segment, so frame 9 of any module resolves to "moduleX_9.png". It
        // passes the same cacheZoomAni holder as the non-Gen3 getter.
        return CommonImages.getImage(cacheZoomAni, frame, HARDWARE_PATH + Constants.RESOURCE_DELIMITER + system + Constants.RESOURCE_DELIMITER + "Rack" + rack
                + Constants.RESOURCE_DELIMITER + "Size" + size + Constants.RESOURCE_DELIMITER + "Gen3" + Constants.RESOURCE_DELIMITER + "Zoom" + Constants.RESOURCE_DELIMITER + "Animation" + Constants.RESOURCE_DELIMITER + "module"
                + (frame >= 7 ? "X" : Integer.valueOf(moduleNumber)) + "_" + frame + ".png");
    }
    /**
     * Getter for cache disk matrix images
     * @param status    matrix status
     * @param diskNumber diskNumber id
     * @return disk image at index
     */
    public static Image getCacheDisk(int status, int diskNumber) {
        // Disks take their folder name from DISK_STATUS[status]. The fan, PSU, service and SSD
        // getters below reuse this table, so a given status value names the same folder for all of
        // them.
        return CommonImages.getImage(cacheDisks, status, diskNumber, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER + diskNumber + ".png");
    }
    /**
     * Getter for the disk balloon
     * @param status disk status
     * @return balloon image for cache zoom
     */
    public static Image getCacheDiskBalloon(int status) {
        // Balloons use the raw status number as the file name instead of the DISK_STATUS name.
        // Status 1 loads "1.png" in the Balloons, Disk folder.
        return CommonImages.getImage(cacheDisksBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Disk" + Constants.RESOURCE_DELIMITER
                + status + ".png");
    }
    /**
     * Getter for cache fan
     * @param status  fan status
     * @param fanID  fan id
     * @return image of the fan
     */
    public static Image getCacheFan(int status, int fanID) {
        // The fan ID becomes the file name inside the status folder, so fan 3 loads "3.png" under
        // Fan.
        return CommonImages.getImage(cacheFans, status, fanID, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER + DiskStatus.DISK_STATUS[status]
                + Constants.RESOURCE_DELIMITER + "Fan" + Constants.RESOURCE_DELIMITER + fanID + ".png");
    }
    /**
     * Getter for cache fan over animation
     * @param status status of the fan
     * @param fanID     fan id
     * @return fan overlay image
     */
    public static Image getCacheFanOver(int status, int fanID) {
        // This uses the same status and fan ID as getCacheFan, but reads from the "FanOver" folder
        // and the cacheFansOver holder.
        return CommonImages.getImage(cacheFansOver, status, fanID, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "FanOver" + Constants.RESOURCE_DELIMITER + fanID + ".png");
    }
    /**
     * Getter for cache fan balloon
     * @param status status of the fan
     * @return balloon for fan
     */
    public static Image getCacheFanBalloon(int status) {
        return CommonImages.getImage(cacheFansBallon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Fan" + Constants.RESOURCE_DELIMITER
                + status + ".png");
    }
    /**
     * PN is the power-supply index in both the cachePS holder and the file name. The status names
     * the folder through DISK_STATUS, as it does for disks.
     */
    public static Image getCachePS(int status, int PN) {
        return CommonImages.getImage(cachePS, status, PN, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "PSU" + Constants.RESOURCE_DELIMITER + PN + ".png");
    }
    /**
     * This uses the same indices as getCachePS, but reads from the "PSUOver" folder and the
     * cachePSOver holder.
     */
    public static Image getCachePSOver(int status, int PN) {
        return CommonImages.getImage(cachePSOver, status, PN, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "PSUOver" + Constants.RESOURCE_DELIMITER + PN + ".png");
    }
    /**
     * Status 0 loads "0.png" in the Balloons, PSU folder.
     */
    public static Image getCachePSBalloon(int status) {
        return CommonImages.getImage(cachePSBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "PSU" + Constants.RESOURCE_DELIMITER
                + status + ".png");
    }
    /**
     * Getter for cache service
     * @param status status of the service
     * @param service  service id
     * @return image of the service
     */
    public static Image getCacheService(int status, int service) {
        // The service ID becomes the file name, so service 2 loads "2.png" under Service in the
        // DISK_STATUS folder.
        return CommonImages.getImage(cacheServices, status, service, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "Service" + Constants.RESOURCE_DELIMITER + service + ".png");
    }
    /**
     * Getter for cache service balloon
     * @param status status of the service
     * @return balloon for service
     */
    public static Image getCacheServiceBalloon(int status) {
        return CommonImages.getImage(cacheServicesBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "Service"
                + Constants.RESOURCE_DELIMITER + status + ".png");
    }
    /**
     * Getter for cache SSD
     * @param status status of the SSD
     * @param SSD SSD id
     * @return image for ssd
     */
    public static Image getCacheSSD(int status, int SSD) {
        // The SSD index becomes the file name inside the DISK_STATUS folder, as it does for disks.
        return CommonImages.getImage(cacheSSD, status, SSD, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Status" + Constants.RESOURCE_DELIMITER
                + DiskStatus.DISK_STATUS[status] + Constants.RESOURCE_DELIMITER + "SSD" + Constants.RESOURCE_DELIMITER + SSD + ".png");
    }
    /**
     * Getter for cache SSD balloon
     * @param status status of the SSD
     * @return balloon for SSD
     */
    public static Image getCacheSSDBalloon(int status) {
        return CommonImages.getImage(cacheSSDBalloon, status, HARDWARE_ZOOM_PATH + Constants.RESOURCE_DELIMITER + "Balloons" + Constants.RESOURCE_DELIMITER + "SSD"
                + Constants.RESOURCE_DELIMITER + status + ".png");
    }
    // the dock menus
    /**
     * Getter for dock menu icons
     *
     * @param dockElementNumber dock category number
     * @param operationalStatus picture variant
     * @return the image for the dock element
     */
    public static Image getDockIcon(int dockElementNumber, int operationalStatus) {
        // The two-argument form loads "<operationalStatus>.png" inside the category folder under
        // images, Dock. The category name comes from DOCK_CATEGORIES[dockElementNumber], so that
        // index must suit both dockIcons and DOCK_CATEGORIES.
        return CommonImages.getImage(dockIcons, dockElementNumber, operationalStatus,
                "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + Constants.DOCK_CATEGORIES[dockElementNumber] + Constants.RESOURCE_DELIMITER + operationalStatus
                        + ".png");
    }
    /**
     * Getter for the dock icon by its position
     *
     * @param dockElemNum dock picture number of the icon of the dock section
     * @return image for the dock icon
     */
    public static Image getDockIcon(int dockElemNum) {
        // The one-argument overload loads a single "<category>.png" beside the category folder
        // rather than inside it. It uses dockIconsCollapsed, so it never shares slots with the
        // two-argument form.
        return CommonImages.getImage(dockIconsCollapsed, dockElemNum, "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + Constants.DOCK_CATEGORIES[dockElemNum] + ".png");
    }
    /**
     * Getter for the dock icon by its position to be displayed as disabled
     *
     * @param dockElemNum dock picture number of the icon of the dock section
     * @return image for the dock icon
     */
    public static Image getDockIconDis(int dockElemNum) {
        // The disabled icon is always the file "0D.png" inside the category folder, regardless of
        // any status.
        return CommonImages.getImage(dockIconsDis, dockElemNum,
                "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + Constants.DOCK_CATEGORIES[dockElemNum] + Constants.RESOURCE_DELIMITER + "0D.png");
    }
    /**
     * Getter for the dock popup animation frame
     *
     * @param frameNumber animation frame number
     * @return image for the animation frame
     */
    public static Image getDockPopupAni(int frameNumber) {
        // Frame 4 loads "4.png" in the Dock, Popup, Animation folder.
        return CommonImages.getImage(dockPopupAni, frameNumber,
                "images" + Constants.RESOURCE_DELIMITER + "Dock" + Constants.RESOURCE_DELIMITER + "Popup" + Constants.RESOURCE_DELIMITER + "Animation" + Constants.RESOURCE_DELIMITER + frameNumber
                        + ".png");
    }
    /**
     * Getter for zoom cursor
     * @return zoom in cursor
     */
    public static Cursor getZoomCursor() {
        // The zoom cursor is a GIF in the Tables folder, while the open hand is a PNG in the
        // Cursors folder. Each getter passes its own holder array.
        return getCursor(XIVImages.ZoomCoCursor, "images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "zoomCursor.gif");
    }
    /** Getter for open hand cursor
     * @return open hand cursor */
    public static Cursor getOpenHandCursor() {
        return getCursor(XIVImages.HandCoCursor, "images" + Constants.RESOURCE_DELIMITER + "Cursors" + Constants.RESOURCE_DELIMITER + "Cursor-grab.png");
    }
    /**
     * Getter for the target port image of the top menu
     * @param target      host type index
     * @param targetText  index into targetMtext
     * @return the target port image for the top menu
     */
    public static Image getTargetPort(int target, int targetText) {
        // No delimiter separates the host type name, the target text and "P10.png", so the three
        // fuse into one file name. The mouse-over text in targetMtext is therefore also part of
        // the resource name, and changing a text entry changes which file is looked up.
        return CommonImages.getImage(targetPortP10, target, targetText,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + Constants.HOST_TYPES_GUI_RAW[target] + targetMtext[targetText] + "P10.png");
    }
    /**
     * Getter for the target connectivity image
     * @param targetText  index into targetMtext
     * @return image for the target text
     */
    public static Image getTargetPoint(int targetText) {
        // The point image is named "Point" followed directly by the target text, so it shares the
        // targetMtext index and naming rule with getTargetPort.
        return CommonImages.getImage(targetPointP10, targetText, HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "Point" + targetMtext[targetText] + ".png");
    }
    /**
     * Getter for text color of target connectivity image
     * @param targetText  index into targetMtextClr
     * @return text color for the target text
     */
    public static Color getTargetPointTextColor(int targetText) {
        // targetMtextClr is read with the same index as targetMtext. Both arrays must keep the
        // same order and length for a text and its color to belong together. An index outside the
        // array throws ArrayIndexOutOfBoundsException.
        return targetMtextClr[targetText];
    }

    /**
     * The index picks both the array slot and the toolbarMtext suffix in the file name, so the two
     * arrays must stay the same length and order.
     */
    public static Image getStatisticsArrowUp(int i) {
        return CommonImages.getImage(statisticsDialogArrowU, i,
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER +
                "Filter" + Constants.RESOURCE_DELIMITER + "Objects" +
                 Constants.RESOURCE_DELIMITER + "ArrowUp" + toolbarMtext[i] + ".png");
    }
    public static Image getStatisticsArrowDown(int i) {
        return CommonImages.getImage(statisticsDialogArrowD, i,
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER +
                "Filter" + Constants.RESOURCE_DELIMITER + "Objects" +
                 Constants.RESOURCE_DELIMITER + "ArrowDown" + toolbarMtext[i] + ".png");
    }
    /**
     * i picks the category name from Constants.ST_CATEGORIES and j picks the suffix from
     * toolbarMtext, matching the two levels of statisticsCategory.
     */
    public static Image getStatisticsCategory(int i, int j) {
        return CommonImages.getImage(statisticsCategory, i, j,
                "images"+Constants.RESOURCE_DELIMITER+"Statistics"+ Constants.RESOURCE_DELIMITER +
                "Filter"+Constants.RESOURCE_DELIMITER+"Categories"+ Constants.RESOURCE_DELIMITER +
                "Statistics" + Constants.ST_CATEGORIES[i] + toolbarMtext[j] + ".png");
    }
    /**
     * The size is 1-based: size 1 reads statisticsObject[0] and the "Size1" folder, so size 0
     * fails with an out-of-range index.
     */
    public static Image getStatisticsObject(int tab, int name, int size) {
        return CommonImages.getImage(statisticsObject[size-1], tab, name, 
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" +Constants.RESOURCE_DELIMITER+
        		"Filter"+Constants.RESOURCE_DELIMITER+"Objects"+
        		Constants.RESOURCE_DELIMITER+"Size"+size+	Constants.RESOURCE_DELIMITER + "Statistics" + 
                 Constants.ST_TITLE[tab] + targetMtext[name] + ".png");
    }
    /**
     * Same 1-based size as getStatisticsObject; ps picks the file suffix from targetMtext, so it
     * must be in range for both that array and the second level of the image array.
     */
    public static Image getStatisticsPortObj(int type, int ps, int size) {
        return CommonImages.getImage(statisticsPortObject[size-1], type, ps, 
        		"images" + Constants.RESOURCE_DELIMITER + "Statistics" +Constants.RESOURCE_DELIMITER+
        		"Filter"+Constants.RESOURCE_DELIMITER+"Objects"+
        		Constants.RESOURCE_DELIMITER+"Size"+size+	Constants.RESOURCE_DELIMITER + "Statistics" + 
                 Constants.HOST_TYPES_GUI_RAW[type] + targetMtext[ps] + ".png");
    }
    public static Image getTargetPointGen3(int i) {
        return CommonImages.getImage(targetPointGen3, i,
                     HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" +
                     Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + "Point" +
                     targetMtextGen3[i] + ".png");
    }
    /**
     * The file name is built from the raw col and row numbers, so the cached slot [type][col][row]
     * and "Balloon<col>-<row>.png" always refer to the same image.
     */
    public static Image getTargetPortBalloon(int type, int col, int row) {
        return  CommonImages.getImage(targetPortBalloon, type, col, row,
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
        		Constants.RESOURCE_DELIMITER + Constants.HOST_TYPES_GUI_RAW[type] + "Balloon" +
        		col + "-" + row + ".png");
    }
    /**
     * Only two variants exist: i == 0 maps to the "L" file and any other value maps to "R", even
     * though i still selects its own array slot.
     */
    public static Image getTargetPortBalloonGen3(int type, int i) {
        return  CommonImages.getImage(targetPortBalloonGen3, type, i,
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
        		Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + 
        		Constants.HOST_TYPES_GUI_RAW[type] + "Balloon" + (i == 0 ? "L" : "R") + ".png");
    }
    public static Image getTargetIPFrame(int col, int row) {
        return CommonImages.getImage(targetIPFrame, col, row,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "IPInterfaces" +
                Constants.RESOURCE_DELIMITER + "IPInterface" + col + "-" + row + ".png");
    }
    /**
     * Index 0 is the plain frame and any other index is the "Selected" frame.
     */
    public static Image getTargetIPFrameGen3(int i) {
        return CommonImages.getImage(targetIPFrameGen3, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "IPInterfaces" +
                Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + "IPInterface" +
                (i == 0 ? "" : "Selected") + ".png");
    }
    public static Image getTargetIPBalloon(int col, int row) {
        return CommonImages.getImage(targetIPBalloon, col, row,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
                Constants.RESOURCE_DELIMITER + "IPInterface" + col + "-" + row + ".png");
    }
    public static Image getTargetIPBalloonGen3(int i) {
        return CommonImages.getImage(targetIPBalloonGen3, i,
                HARDWARE_CONNECTIVITY_PATH+ Constants.RESOURCE_DELIMITER + "Over-Zoom" +
                Constants.GEN_3_PATH + Constants.RESOURCE_DELIMITER + "IPInterface" +
                (i == 0 ? "L" : "R")+".png");
    }
    public static Image getTargetAggregatedBaloon(int i) {
        return CommonImages.getImage(targetAggregatedBalloon, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Over-Zoom" +
                Constants.SDS_PATH + Constants.RESOURCE_DELIMITER + "Aggregated" + 
                (i == 0 ? "L" : "R") + ".png");
    }
    public static Image getTargetRackNumber(int type, int i) {
        // i is 1-based and matches the file name: rack number 1 uses slot [type][0] and the file
        // "1.png".
        return CommonImages.getImage(targetRackNo, type, i - 1,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "MultiRack" +
                Constants.RESOURCE_DELIMITER + targetRacktext[type] +
                Constants.RESOURCE_DELIMITER + i + ".png");
    }
    public static Image getTargetRack(int i) {
        return  CommonImages.getImage(targetRack, i,
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "MultiRack" + 
        		Constants.RESOURCE_DELIMITER + "Rack" + targetMtext[i]  + ".png");
    }
    public static Image getTargetPlate(int i) {
        // Plates start at number 2: i = 2 uses slot 0 and "Plate2.png", so any i below 2 gives a
        // negative index.
        return CommonImages.getImage(targetPlate, i - 2,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "MultiRack" + 
                Constants.RESOURCE_DELIMITER + "Plate" + i  + ".png");
    }
    public static Image getTargetModuleText(int i) {
        return CommonImages.getImage(targetModuleText, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + 
        		Constants.RESOURCE_DELIMITER + "module" + "-" + i + ".png");
    }
    /**
     * Both number and i are used unchanged as the array indexes and in the file name, for example
     * number 1 and i 3 read "1-3.png".
     */
    public static Image getTargetModuleNo(int number, int i) {
        return  CommonImages.getImage(targetModuleNo, number, i, 
        		HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + 
        		Constants.RESOURCE_DELIMITER + number + "-" + i + ".png");
    }
    /**
     * The whole target machine of the P9 connectivity view, loaded once and kept in the image
     * cache.
     */
    public static Image getTargetMachineP9() {
        return CommonImages.getImageAndSaveInCache(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" +
                Constants.RESOURCE_DELIMITER + "MachineP9.png");
    }
    /**
     * The machine of the P10 connectivity view: 0 the local machine, 1 the remote machine when
     * its system is known, 2 the remote machine when it is not. The index is also the number in
     * the file name.
     */
    public static Image getTargetMachineP10(int i) {
        return CommonImages.getImage(targetMachineP10, i,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" +
                Constants.RESOURCE_DELIMITER + "MachineP10-" + i + ".png");
    }
    /**
     * The zoomed patch panel of a P10 machine: side 0 local, 1 remote; layer 0 the panel, 1 the
     * overlay whose protocol band is copied over it. Named "PatchPanelReal<side>-<layer>.png".
     */
    public static Image getTargetPPReal(int side, int layer) {
        return CommonImages.getImage(targetPPReal, side, layer,
                HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" +
                Constants.RESOURCE_DELIMITER + "PatchPanelReal" + side + "-" + layer + ".png");
    }

	// XIV_IMAGES_END
	
	private void loadMultiSystemImages()
	{
		// One pass per system type, in the order of s_systemsTypes, so index k matches the type
		// name in the path.
		for(int k=0;k<XIVState.s_systemsTypes.length;k++)
		{
			// Load Racks ImageIcons
			for(int i=0;i<9;i++)
			{
				// The size folder is one-based. For example, i=2 with type T gives
				// images/Hardware/Systems/T/Size3/BG.png, with RESOURCE_DELIMITER between the
				// parts.
				systemsRacks[k][i][0] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"BG.png").getImage();
				systemsRacks[k][i][1] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Rack.png").getImage();
				systemsRacks[k][i][2] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Rack_shadow.png").getImage();
				// Uses the fixed System9-3-6-3 folder instead of type k, so each pass over k
				// writes the same image into slot i.
				systemsSwitchCover[i] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
						"Switch-Cover.png").getImage();
				// The switches power supply of the P9 racks (SystemsHW) is drawn only in the first
				// status, NODE_STATUS[0].
				systemsSwitchPSStatus[i][0] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
						NodeStatus.NODE_STATUS[0]+Constants.RESOURCE_DELIMITER+"SwitchPS.png").getImage();
				// Slot 3 is filled after the switch cover, but the layer order above still holds.
				systemsRacks[k][i][3] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"CloseRack.png").getImage();
				
				systemsRacks[k][i][4] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
						XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"CloseRackSDS.png").getImage();
			}
			
			// Load Status ImageIcons
			for(int i=0;i<9;i++)
				for(int j=0;j<5;j++)
				{
					// j selects the status folder from NODE_STATUS[j], so slot j always matches
					// that status name.
					systemsModuleStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"Cache.png").getImage();
					systemsDiskStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"Disk.png").getImage();
					systemsSwitchStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"Switch.png").getImage();
					systemsUPSStatus[k][i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+
							XIVState.s_systemsTypes[k]+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+NodeStatus.NODE_STATUS[j]+
								Constants.RESOURCE_DELIMITER+"UPS.png").getImage();
					
					// This path ignores k, so the last pass over the system types leaves the final
					// value in place.
					systemsRPSStatus[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
							NodeStatus.NODE_STATUS[j]+Constants.RESOURCE_DELIMITER+"RPS.png").getImage();
					systemsChewbaccaStatus[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
							NodeStatus.NODE_STATUS[j]+Constants.RESOURCE_DELIMITER+"RPS.png").getImage();
					// The management and interface modules of the P9 racks (SystemsHW), from the same
					// fixed folder.
					systemsManafaceStatus[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"System9-3-6-3"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+
							NodeStatus.NODE_STATUS[j]+Constants.RESOURCE_DELIMITER+"Manaface.png").getImage();
				}
			
		}
		
		// Load Tiles ImageIcons
		for(int i=0;i<3;i++)
		{
			systemsBGTL[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"TL.png").getImage();
			systemsBGTM[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"TM.png").getImage();
			systemsBGTR[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"TR.png").getImage();
			systemsBGML[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"ML.png").getImage();
			systemsBGMM[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"MM.png").getImage();
			systemsBGMR[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"MR.png").getImage();
			systemsBGBL[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"BL.png").getImage();
			systemsBGBM[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"BM.png").getImage();
			systemsBGBR[i] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"BG"+Constants.RESOURCE_DELIMITER+TileMtext[i]+Constants.RESOURCE_DELIMITER+"BR.png").getImage();
		}
		
		// Load Bar Status ImageIcons
		for(int i=0;i<6;i++)
		{
			// Gray is loaded for all five positions from barPositionExt, while the coloured images
			// below exist only for the first three.
			for(int j=0;j<5;j++)
			{
				systemsBarStatus[i][0][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
						"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Gray"+barPositionExt[j]+".png").getImage();
				
				// Colours 1-8 are only ever written for positions 0-2, so positions 3-4 hold only
				// Gray.
				if(j<3)
				{
					systemsBarStatus[i][1][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Green"+barPositionExt[j]+".png").getImage();
					systemsBarStatus[i][2][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Yellow"+barPositionExt[j]+".png").getImage();
					systemsBarStatus[i][3][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Orange"+barPositionExt[j]+".png").getImage();
					systemsBarStatus[i][4][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"Red"+barPositionExt[j]+".png").getImage();
					// Size 0 has no light colours, so systemsBarStatus[0][5..8] are never assigned
					// here.
					if(i>0)
					{
						systemsBarStatus[i][5][j] = JwsResourcesUtil.getImageIconByPath(
								"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
									"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightGreen"+barPositionExt[j]+".png").getImage();
								systemsBarStatus[i][6][j] = JwsResourcesUtil.getImageIconByPath(
									"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
										"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightYellow"+barPositionExt[j]+".png").getImage();
								systemsBarStatus[i][7][j] = JwsResourcesUtil.getImageIconByPath(
									"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
										"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightOrange"+barPositionExt[j]+".png").getImage();
								systemsBarStatus[i][8][j] = JwsResourcesUtil.getImageIconByPath(
									"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
										"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Status"+Constants.RESOURCE_DELIMITER+"LightRed"+barPositionExt[j]+".png").getImage();
					}
				}
				// IOps images use barPosition rather than barPositionExt, and only its first three
				// entries.
				if(j<3)
					systemsBarIOps[i][j] = JwsResourcesUtil.getImageIconByPath(
						"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bars"+Constants.RESOURCE_DELIMITER+
							"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"IOps"+Constants.RESOURCE_DELIMITER+barPosition[j]+".png").getImage();
			}
		}
		
		// Bells come in four sizes, while bars come in six.
		for(int i=0;i<4;i++)
		{
			for(int j=0;j<2;j++)
			{
				// Load Bells For systems
				systemsBells[i][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bells"+Constants.RESOURCE_DELIMITER+
					"Size"+(i+1)+Constants.RESOURCE_DELIMITER+barPosition[j]+".png").getImage();
				// Shifts by two so the toolbar variants follow the plain ones. For example, j=1
				// fills slot 3 from barPosition[2] plus toolbarMtext[1].
				systemsBells[i][j+2] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Bells"+Constants.RESOURCE_DELIMITER+
					"Size"+(i+1)+Constants.RESOURCE_DELIMITER+barPosition[2]+toolbarMtext[j]+".png").getImage();
			}
		}
		// Load Alerts Icons
		for(int i=0;i<4;i++)
			for(int j=0;j<3;j++)
				systemsAlerts[i][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Alerts"+Constants.RESOURCE_DELIMITER+
						"SystemAlert"+Constants.RESOURCE_DELIMITER+
						"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Alert"+ComponentStatus.STATUS_ALERT[j]+".png").getImage();
		
		// Load Modules Alerts Icons
		for(int i=0;i<2;i++)
			for(int j=0;j<3;j++)
				systemsModulesAlerts[i][j] = JwsResourcesUtil.getImageIconByPath(
					"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Alerts"+Constants.RESOURCE_DELIMITER+
						"ModuleAlert"+Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"Alert"+ComponentStatus.STATUS_ALERT[j]+".png").getImage();
		
		// Utilization Tubes		
		for(int i=0;i<2;i++)
		{
			// Slot 0 is the barVPosition[0] end, and slot 1 is the barVPosition[2] end. The "1"
			// prefix marks tube files.
			systemsUtilTube[i][0] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"1"+barVPosition[0]+".png").getImage();
			systemsUtilTube[i][1] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"1"+barVPosition[2]+".png").getImage();
			// The "2" prefix marks fill files, followed by the colour name.
			systemsUtilFill[i][0] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Gray"+".png").getImage();
			systemsUtilFill[i][1] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Green"+".png").getImage();
			systemsUtilFill[i][2] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Yellow"+".png").getImage();
			systemsUtilFill[i][3] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Orange"+".png").getImage();
			systemsUtilFill[i][4] = JwsResourcesUtil.getImageIconByPath(
				"images"+Constants.RESOURCE_DELIMITER+"Hardware"+Constants.RESOURCE_DELIMITER+"Systems"+Constants.RESOURCE_DELIMITER+"Utilizations"+
					Constants.RESOURCE_DELIMITER+"Size"+(i+1)+Constants.RESOURCE_DELIMITER+"2Red"+".png").getImage();
		}
	}

    private void loadMachineTargetImages()
    {
        // Only the first 3 targetMtext entries are used; targetPortset and both rows of targetPort
        // need at least 3 slots.
        for(int i = 0; i < 3; i++)
        {
            targetPortset[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Portsets" + Constants.RESOURCE_DELIMITER + "Portset" + targetMtext[i] + ".png").getImage();
            targetPort[0][i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "FC" + targetMtext[i] + ".png").getImage();
            targetPort[1][i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "Ethernet" + targetMtext[i] + ".png").getImage();
        }
        targetPortLoopBack = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "LoopBack.png").getImage();
        targetPortLinkDown = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "LinkDown.png").getImage();
        targetInActive = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Ports" + Constants.RESOURCE_DELIMITER + "InActive.png").getImage();
        
        // Slots 0 to 2 come from the loop above, so targetPortset needs at least 4 entries for
        // this failed-portset image at index 3.
        targetPortset[3] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Portsets" + Constants.RESOURCE_DELIMITER + "PortsetFailed.png").getImage();
        
        // Fills pp0.png through pp9.png, so targetPortNo needs at least 10 entries.
        for(int i = 0; i < 10; i++)
        {
            targetPortNo[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + Constants.RESOURCE_DELIMITER + "pp" + i + ".png").getImage();
        }
        targetPortNumberOver = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "PPNumbers" + Constants.RESOURCE_DELIMITER + "ppOver.png").getImage();

        targetMachinePPSel = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelSelected.png").getImage();
        targetMachineXIVLogo = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "Logo.png").getImage();
        targetMachinePPUpGen3 = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelUpGen3.png").getImage();
        targetMachinePPAggregatedSDS = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedSDS.png").getImage();
        targetMachineAlert = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "Alert.png").getImage();
        patchPanelAggregatedModules = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedModules.png").getImage();
        patchPanelAggregatedZoomIconUp = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedZoomIconUp.png").getImage();
        patchPanelAggregatedZoomIcon = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedZoomIcon.png").getImage();
        patchPanelAggregatedZoomBackground = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedZoomBackground.png").getImage();
        patchPanelAggregatedZoomOutBackgroundFull = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedZoomOutBackgroundFull.png").getImage();
        patchPanelAggregatedZoomOutIconUp = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedZoomOutIconUp.png").getImage();
        patchPanelAggregatedZoomOutIcon = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelAggregatedZoomOutIcon.png").getImage();
        patchPanelModuleGen3 = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "PatchPanelModuleGen3.png").getImage();

        // The connection filter checkboxes (unchecked, checked; plain and under the mouse), the connection message
        // icons, and the nine slices of the combo background, gathered in the order ViewUtils.drawNineSlices takes.
        targetConnFilterNo = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnFilter" + Constants.RESOURCE_DELIMITER + "No.png").getImage();
        targetConnFilterYes = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnFilter" + Constants.RESOURCE_DELIMITER + "Yes.png").getImage();
        targetConnFilterOverNo = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnFilter" + Constants.RESOURCE_DELIMITER + "OverNo.png").getImage();
        targetConnFilterOverYes = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnFilter" + Constants.RESOURCE_DELIMITER + "OverYes.png").getImage();
        targetConnFilterCheckboxWidth = targetConnFilterNo.getWidth(null);
        targetConnMsgRedIcon = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnMsg" + Constants.RESOURCE_DELIMITER + "RedIcon.png").getImage();
        targetConnMsgYellowIcon = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnMsg" + Constants.RESOURCE_DELIMITER + "YellowIcon.png").getImage();
        targetConnMsgGreenIcon = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "ConnMsg" + Constants.RESOURCE_DELIMITER + "GreenIcon.png").getImage();
        targetComboBGLT = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGLT.png").getImage();
        targetComboBGCT = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGCT.png").getImage();
        targetComboBGRT = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGRT.png").getImage();
        targetComboBGLC = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGLC.png").getImage();
        targetComboBGCC = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGCC.png").getImage();
        targetComboBGRC = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGRC.png").getImage();
        targetComboBGLB = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGLB.png").getImage();
        targetComboBGCB = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGCB.png").getImage();
        targetComboBGRB = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGRB.png").getImage();
        targetComboBG = new Image[] { targetComboBGLT, targetComboBGCT, targetComboBGRT, targetComboBGLC, targetComboBGCC, targetComboBGRC, targetComboBGLB, targetComboBGCB, targetComboBGRB };

        // Only the first 2 toolbarMtext entries are used; the three target arrays need at least 2
        // slots each.
        for(int i = 0; i < 2; i++)
        {
            targetADApprove[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "AutoDetection" + Constants.RESOURCE_DELIMITER + "Approve" + toolbarMtext[i] + ".png").getImage();
            targetADClear[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "AutoDetection" + Constants.RESOURCE_DELIMITER + "Clear" + toolbarMtext[i] + ".png").getImage();
            targetSwitch[i] = JwsResourcesUtil.getImageIconByPath(HARDWARE_CONNECTIVITY_PATH + Constants.RESOURCE_DELIMITER + "Machine" + Constants.RESOURCE_DELIMITER + "Switch" + toolbarMtext[i] + ".png").getImage();
        }
    }
    private void loadHUProgressAnimation()
    {
        // Frames are numbered from 1 but stored from index 0, so Frame-15 lands at index 14.
        for(int i = 1; i <= 15; i++)
        {
            huProgressAnimation[i - 1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "HotUpgrade" +
                    Constants.RESOURCE_DELIMITER + "animation" + Constants.RESOURCE_DELIMITER + "Frame-" + i + ".png").getImage();
        }
    }
    /**
     * Loads one image per nine-slice position into slices, from slicesPrefix + position + ext.
     * A null ext means ".png"; an ext without a leading dot gets one.
     */
    private void loadNineSlices(Image[] slices, String slicesPrefix, String ext)
    {
        if (ext == null)
        {
            ext = ".png";
        }
        else
        {
            if (!ext.startsWith("."))
            {
                ext = "." + ext;
            }
        }
        
        // slices must hold at least nineSlicesPositions.length entries, one per position in the
        // same order.
        for(int i = 0; i < nineSlicesPositions.length; i++)
        {
            slices[i] = JwsResourcesUtil.getImageIconByPath(slicesPrefix + nineSlicesPositions[i] + ext).getImage();
        }
    }
    public boolean isLoaded()
    {
        return loaded;
    }
    /**
     * Loads the images the static block leaves to the instance, after it in the start order, and
     * reports each step to the login dialog. The dock icons are preloaded only for the GUI.
     * Runs once per instance; a caller that comes while another loads waits for it.
     */
    public synchronized void load(boolean isGui)
    {
        if (loaded)
        {
            return;
        }
        mustImagesToLoad();
        PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);
        loadToolBarImages();
        loadProgressImages();
        loadMainTreeImages();
        PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);
        loadMultiSystemImages();
        loadMachineTargetImages();
        loadHUProgressAnimation();
        SelectorBg = new Image[nineSlicesPositions.length];
        loadNineSlices(SelectorBg, "images" + Constants.RESOURCE_DELIMITER + "SystemSelector" + Constants.RESOURCE_DELIMITER + "Bg", null);
        PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);
        if (isGui)
        {
            loadDockImages();
            PortalLauncher.updateLoginDialogWithProgress(loadingProgress++);
        }
        loaded = true;
    }
    public void load()
    {
        load(true);
    }
    /**
     * Return the icon that represents the given volume or snapshot, based on its
     * proxy phase, SSD caching, compression and online state.
     * @param row the volume to show
     * @return the matching icon
     */
    public static ImageIcon getVolumeImage(Volume row)
    {
        ImageIcon icon = null;

        // The proxy-phase check comes first, so such a volume always shows the virtual icon,
        // whatever its SSD, compression or online state.
        if(row.isVolumeOLVMSourceInProxyPhase())
        {
            return volumeSmallVirtual;
        }

        if(SnapshotsUtil.isMasterVolume(row))
        {
            Constants.SSD_CACHE_STATE stateFromLiteral = Constants.SSD_CACHE_STATE.getStateFromLiteral(row.getSSDCache());
            boolean isSSDEnabled = row.getOwnerSystemState().isSSDCachingEnabled();

            // The SSD icons need both system-wide SSD caching and this volume's SSD cache state
            // set to ENABLED; either alone falls back to the plain icons.
            if(isSSDEnabled && Constants.SSD_CACHE_STATE.ENABLED.equals(stateFromLiteral))
            {
                if(row.isCompressed())
                {
                    icon = row.isOnline() ? compressedSsdVolumeSmall : compressedSsdVolumeSmallAlerted;
                }
                else
                {
                    icon = row.isOnline() ? ssdVolumeSmall : ssdVolumeSmallAlerted;
                }
            }
            else
            {
                if(row.isCompressed())
                {
                    // Unlike the SSD branch, a compressed volume here is also alerted when it is
                    // inflated or has a metadata mismatch, not only when offline.
                    icon = ((row.isOnline()) && (!row.isInflated()) && (!row.isMetadataMismatch())) ? compressedVolumeSmall : compressedVolumeSmallAlerted;
                }
                else
                {
                    icon = row.isOnline() ? volumeSmall : volumeSmallAlerted;
                }
            }
            return icon;
        }
        // For non-master volumes the internal check wins, so an internal compressed snapshot gets
        // the internal icon.
        if(row.isInternal())
        {
            return internalSnapshotSmall;
        }
        if(row.isCompressed())
        {
            return compressedSnapshotSmall;
        }
        return snapshotSmall;
    }

}
