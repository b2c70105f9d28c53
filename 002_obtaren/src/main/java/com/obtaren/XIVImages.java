package com.obtaren;
import com.obtaren.common.XIVComponents.XIVImageIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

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
	private static int loadingProgress;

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
}
