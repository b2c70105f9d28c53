/*
 * Central static holder for the client's look: colors, fonts, insets, window size defaults,
 * rendering hints, cursors, and a large set of Image and ImageIcon fields. load(isGui) fills the
 * image fields once, building each resource path from folder names joined by RESOURCE_DELIMITER
 * and passing it to getImageIconByPath. A base set is loaded on every first call, and a much
 * larger set only when isGui is true. Image fields without an initializer stay null until load
 * assigns them, so readers depend on load having run first. The loaded flag behind setLoaded and
 * isLoaded is kept apart from the guard that load itself checks.
 */
package com.obtaren;

import com.obtaren.common.CommonImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

import static com.obtaren.common.Constants.GEN_3_PATH;
import static com.obtaren.common.Constants.HOST_TYPES_GUI_RAW;
import static com.obtaren.common.Constants.RESOURCE_DELIMITER;
import static com.obtaren.common.FeatureSupport.Feature.Gen3OrSDS;
import static com.obtaren.common.util.JWS.JwsResourcesUtil.getImageIconByPath;

/**
 * Every member is static, so the class is used through its name; the implicit public constructor
 * creates instances that carry no state of their own.
 */
public class XIVPreloadImages{



    /**
     * Ends with RESOURCE_DELIMITER, so callers append a bare file name such as "TL.png" or "item"
     * plus a delimiter and a frame name, with no extra separator.
     */
    public static final String      POPUP_MENU_PATH                         = "images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Popup"+RESOURCE_DELIMITER;
    /**
     * Unlike POPUP_MENU_PATH, this has no trailing delimiter, so every path built on it, including
     * the two below, adds RESOURCE_DELIMITER before the next segment.
     */
    public static final String      HARDWARE_PATH = "images"+RESOURCE_DELIMITER+"Hardware";  
    
    public static final String      HARDWARE_MULTIRACK_PATH = HARDWARE_PATH+RESOURCE_DELIMITER+"MultiRack";
    /**
     * Base folder for the patch panel, target bar slices, auto detection images and the Gen3 port
     * images built in getTargetPortGen3; callers still add a delimiter after it.
     */
    public static final String      HARDWARE_CONNECTIVITY_PATH = HARDWARE_PATH+RESOURCE_DELIMITER+"Connectivity";
    /**
     * Written only by setLoaded and read only by isLoaded. load neither checks nor sets it, so it
     * reports what callers have recorded, not whether load has actually run.
     */
    private static boolean          xivImagesLoaded                         = false;

    /**
     * A pair of shared text hints, one turning text antialiasing on and one turning it off.
     * RenderingHints is a mutable map, so code that calls put on one of these shared instances
     * changes it for every later user; pass them to Graphics2D rather than editing them.
     */
    public static final RenderingHints aAliasT				= new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    public static final RenderingHints aAliasNT				= new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

    /**
     * General rendering quality and shape antialiasing hints, shared the same way as the text
     * hints above.
     */
    public static final RenderingHints renderQ				= new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    public static final RenderingHints antiAlias 			= new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

    /* THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE
	 * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE
	 * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE * THEME STYLE SOURCE
	 */

    public static final Color portalBGTopColor		= new Color(255,255,255);
    /**
     * Both ends are opaque; the top is pure white and the bottom a light gray with all three
     * channels at 209.
     */
    public static final Color portalBGBottomColor	= new Color(209, 209, 209);

    /**
     * The fourth argument is alpha on the 0 to 255 scale, so 180 gives black at about 71 percent
     * opacity, while the login variant below uses 120, about 47 percent, a lighter dim.
     */
    public static final Color darkenBG				= new Color(0, 0, 0, 180);
    public static final Color loginDarkenBG			= new Color(0, 0, 0, 120);

    /**
     * Opaque list background with a slightly blue-green tint, since its blue channel (195) is the
     * highest of the three.
     */
    public static final Color listBG				= new Color(169, 190, 195);
    /**
     * Mid gray with every channel at 128, used as the foreground for disabled combo boxes.
     */
    public static final Color comboDisableFG		= new Color(128,128,128);

    /**
     * Holds the shared Color.BLACK constant itself rather than a new Color; Color is immutable, so
     * sharing is harmless.
     */
    public static final Color popupFG				= Color.BLACK;
    /**
     * A pale yellow background with a near-black foreground of 19, 21, 22, which keeps tooltip
     * text high in contrast.
     */
    public static final Color tooltipBG				= new Color(255,255,192);
    public static final Color tooltipFG				= new Color(19,21,22);
    /**
     * Selected popup rows invert the usual scheme: a near-black background at 34 with near-white
     * text at 245; disabled text at 168, 168, 160 sits between them.
     */
    public static final Color popupSelectedBG		= new Color(34,34,34);
    public static final Color popupSelectedFG		= new Color(245,245,245);
    public static final Color popupDisabledFG		= new Color(168,168,160);

    /**
     * Black at alpha 150 of 255, about 59 percent opaque.
     */
    public static final Color statisticsObjectDim	= new Color(0, 0, 0, 150);
    /**
     * Opaque dark gray at 60 per channel.
     */
    public static final Color dialogLabelsColor		= new Color(60, 60, 60);
    /**
     * Same RGB as dialogLabelsColor with alpha 130, so disabled labels keep the hue and are only
     * faded to about half opacity; change both together to keep them matched.
     */
    public static final Color dialogLabelsColorDisabled
    = new Color(60, 60, 60, 130);
    /**
     * White at alpha 75, about 29 percent opacity, so the bevel only lightens whatever is painted
     * beneath it.
     */
    public static final Color textBevelColor = new Color(255, 255, 255, 75);

    public static final Color tableHeaderFG			= Color.WHITE;
    /**
     * White header text on a mid blue of 96, 135, 181, while listHeaderFG is a darker blue with
     * every channel lower than that header background.
     */
    public static final Color tableHeaderBG			= new Color(96, 135, 181);
    public static final Color listHeaderFG			= new Color(36, 73, 120);
    public static final Color rowRendererTitleColor	= new Color(50, 52, 54);
    public static final Color comboboxForground		= new Color(68, 68, 68);

    /**
     * Green for a valid date and Color.red for an invalid one, drawn over the plain black-on-white
     * field colors below.
     */
    public static final Color dateFieldGoodColor	= new Color(0, 150, 0);
    public static final Color dateFieldBadColor		= Color.red;
    public static final Color dateFieldFGColor		= Color.black;
    public static final Color dateFieldBGColor		= Color.white;

    /**
     * Weekday and weekend foregrounds for calendars; the statistics calendar uses its own weekend
     * color, a blue, instead of the red-brown calendarWeekendFG.
     */
    public static final Color calendarWeekendFG		= new Color(157,54,66);
    public static final Color calendarFG			= new Color(55,43,34);
    public static final Color statisticsCalWeekendFG= new Color(54, 95, 157);

    /**
     * Each font is copied by reference from an XIVFonts field when this class is initialized;
     * reassigning that XIVFonts field later does not reach these final copies.
     */
    public static final Font popupFont				= XIVFonts.font1_bold_5;
    public static final Font systemInfoFont			= XIVFonts.font1_bold_4;
    public static final Font dialogFontMsg			= XIVFonts.font1_bold_4;
    public static final Font menuBarFont			= XIVFonts.font1_bold_4;
    /**
     * The operating system test is read once at class initialization, so Linux and Unix get
     * XIVFonts.font1_plain_5 and every other system gets XIVFonts.font2_bold_4 for the whole run.
     */
    public static final Font barFont				= Constants.isLinuxOrUnixOS ? XIVFonts.font1_plain_5: XIVFonts.font2_bold_4;
    public static final Font textFieldRegular      	= XIVFonts.font1_plain_5;
    
    public static final Font listRowFont			= XIVFonts.font1_bold_4;
    public static final Font tableHeaderFont		= XIVFonts.font1_bold_6;
    public static final Font tableSmallHeaderFont   = XIVFonts.font1_bold_5;
    public static final Font tableRowFont			= XIVFonts.font1_bold_4;
    public static final Font dialogDefaultFont		= XIVFonts.font2_plain_4;
    public static final Font comboboxFont			= XIVFonts.font1_plain_4;
    /**
     * A separate String whose text mirrors the XIVFonts field name behind comboboxFont; nothing
     * ties the two together, so changing comboboxFont does not update this text.
     */
    public static final String comboboxFont_Name	= "FONT1_PLAIN_4";
    public static final Font calendarFont			= XIVFonts.font1_bold_5;
    public static final Font gButtonsFont			= XIVFonts.font1_bold_5;
    public static final Font smallButtonsFont		= XIVFonts.font2_bold_3;
    public static final Font mirrorStatusTextFont	= XIVFonts.font1_boldItalic_4;
    public static final Font frameTitleFont			= XIVFonts.font1_bold_5;
    public static final Font dialogFontMiddle		= XIVFonts.font1_bold_6;
    public static final Font rButtonsFont			= XIVFonts.font1_bold_7;

    /**
     * Insets arguments are top, left, bottom, right: popups get 2 above and below and 1 at the
     * sides, and menu bar items 1 vertically and 11 horizontally. Insets exposes public mutable
     * fields, so editing one of these shared objects affects every user.
     */
    public static final Insets popupMargin			= new Insets(2,1,2,1);
    public static final Insets menuBarMargin		= new Insets(1,11,1,11);
    public static final Insets rButtonInsets        = new Insets(0,0,0,0);

    /**
     * Fixed lower bounds and reference sizes in pixels: width 1024, normal height 768, and a best
     * minimum height of 736.
     */
    public static final int winMinWidth                                     = 1024;
    public static final int winNormalHeight                                 = 768;
    public static final int winMinBestHeight                                = 736;
    /**
     * Mutable, unlike the bounds above. winTitleHeight starts as a copy of the int in
     * winTitleHeightOrig; because these are primitives, later writes to one do not change the
     * other.
     */
    public static int winTitleHeightOrig                             = 27;
    public static int winTitleHeight                                 = winTitleHeightOrig;
    /**
     * Starts at the best minimum of 736, not at winNormalHeight.
     */
    public static int winMinHeight                                   = winMinBestHeight;
    /**
     * At class initialization current and previous sizes are all copies of the minimums, 1024 by
     * 736; each is an independent int that later code can overwrite.
     */
    public static int winCurrentWidth         	  			                =  winMinWidth;
    public static int winCurrentHeight                                  	=  winMinHeight;
    public static int winPreviousWidth									=  winCurrentWidth;
    public static int winPreviousHeight									=  winCurrentHeight;
    /**
     * Mutable upper bounds of 1950 by 1200, set at declaration and not changed in this class.
     */
    public static int winMaxWidth                                           = 1950;
    public static int winMaxHeight                                          = 1200;

    public static final int winIniX                                   = -101;
    public static final int winIniY                                   = -41;

    /**
     * String keys; their text alone is defined here, so stored values are only found again if
     * reader and writer use these same constants.
     */
    public static final String WINDOW_WIDTH						= "winWidth";
    public static final String WINDOW_HEIGHT					= "winHeight";
    public static final String WINDOW_PREV_WIDTH			   	= "winPrevWidth";
    public static final String WINDOW_PREV_HEIGHT			   	= "winPrevHeight";
    public static final String WINDOW_IS_MAXIMIZED			    = "winIsMax";

    /**
     * Source images for cursors. defaultCursorImg is loaded on every first load call and also
     * serves as load's already-loaded marker; the other three are loaded only when isGui is true.
     */
    public static Image                                     defaultCursorImg;
    public static Image                                     plusCursorImg;
    public static Image                                     minusCursorImg;
    public static Image                                     zoomCursorImg;   
    
    /**
     * The click point of the custom cursors is the image's top-left pixel.
     */
    private static final Point hotSpot = new Point(0, 0);
    /**
     * Set by load: a custom cursor from defaultCursorImg when a display exists, or the standard
     * default cursor when GraphicsEnvironment reports headless.
     */
    public static Cursor DefaultCursor;
    
    /**
     * Built from AWT's predefined cursor type constants at class initialization, so they exist
     * before and without load.
     */
    public static final Cursor WaitCursor					=  new Cursor(Cursor.WAIT_CURSOR);
    public static final Cursor HandCursor					=  new Cursor(Cursor.HAND_CURSOR);
    public static final Cursor ResizeCursor					=  new Cursor(Cursor.E_RESIZE_CURSOR);
    public static final Cursor ResizeCursor2 				= new Cursor(Cursor.SE_RESIZE_CURSOR);
    public static final Cursor MoveCursor					=  new Cursor(Cursor.MOVE_CURSOR);
    public static final Cursor TextCursor					=  new Cursor(Cursor.TEXT_CURSOR);
    /**
     * Stay null before load(true), and load leaves them null in a headless environment, so callers
     * must check before use.
     */
    public static Cursor PlusCursor;
    public static Cursor MinusCursor;
    /**
     * Loaded only in the isGui branch of load.
     */
    public static Image SelectorResize;
    public static Image SelectorResizeOver;
    public static Image statusbarBG;
    public static ImageIcon javaCompatibleIcon;
    /**
     * Slice suffixes L, M and R at indices 0 to 2, appended to file names in load. The array
     * reference is final but its contents are not, so changing an entry changes every path built
     * from it.
     */
    public static final String[] barPosition                      = {"L","M","R"};
    /**
     * State suffixes for three-state images: index 0 Up, 1 Over, 2 Disable. load uses them for
     * toolbar icons, the close icon in loadIcon and the auto detection run images.
     */
    public static final String[] toolbarMtext=                       {"Up", "Over", "Disable"};
    /**
     * Ten state suffixes, indices 0 to 9, selected by the colorIndex argument of
     * getTargetPortGen3.
     */
    public static final String[] targetMtextGen3=                       {"Up", "Over", "Selected", "Disable", "Off","OffSelected","Ready","ReadySelected","OverSelected","UpLarge"};    
    /**
     * The barPosition suffixes plus A at index 3; these four indices match BAR_SLICE_LEFT through
     * BAR_SLICE_ARROW.
     */
    public static final String[] barPositionArrow                      = {"L","M","R","A"};
    /**
     * Vertical suffixes T, M and B, combined with barPosition to name the nine tiles of the login
     * dropbox, for example "TL" or "BR".
     */
    public static final String[] barVPosition						        = {"T", "M", "B"};

    /**
     * Tree and search icons are all loaded only when load runs with isGui true; without it they
     * stay null.
     */
    public static ImageIcon treeClosed;
    public static ImageIcon treeOpened;
    public static ImageIcon searchIcon;
    public static ImageIcon searchIconOver;
    public static ImageIcon searchDomain;
    public static ImageIcon searchPool;
    public static ImageIcon searchThinPool;
    public static ImageIcon searchVolume;
    public static ImageIcon searchVolumeCompressed;
    public static ImageIcon searchSsdVolume;
    public static ImageIcon searchSsdVolumeCompressed;
    public static ImageIcon searchSnapshot;
    public static ImageIcon searchSnapshotCompressed;
    public static ImageIcon searchInternalSnapshot;
    public static ImageIcon searchHost;
    public static ImageIcon searchCG;
    public static ImageIcon searchXCG;
    public static ImageIcon searchMachine;
    public static ImageIcon searchMachineGroup;
    public static ImageIcon selectedMachine;
    public static ImageIcon searchMachineDisconnect;
    public static ImageIcon searchUser;
    public static ImageIcon searchUserGroup;
    public static ImageIcon searchCluster;
    public static ImageIcon searchPerfClass;
    public static ImageIcon searchPortFC;
    public static ImageIcon searchPortISCSI;
    public static ImageIcon searchMirror;
    public static ImageIcon searchMirroredVolume;
    public static ImageIcon searchMirroredCG;
    public static ImageIcon search3wayMirror;
    public static ImageIcon searchOLVM;
    public static ImageIcon searchTarget;
    public static ImageIcon searchSnapshotGroup;
    public static ImageIcon searchDM;
    public static ImageIcon searchIPI;

    /**
     * Small FC and iSCSI port icons from the Tables RowIcons folder, loaded only with isGui.
     */
    public static ImageIcon portFCSmall;
    public static ImageIcon portIscsiSmall;
    
    /**
     * System selector icons for systems and groups, with top and down variants, all GUI-only.
     */
    public static ImageIcon systemSelectionSystemIcon;
    public static ImageIcon systemSelectionGroupIcon;
    public static ImageIcon systemSelectionGroupTopIcon;
    public static ImageIcon systemSelectionGroupDownIcon;
    public static Image SelectorGroupSelectedStripe;

    /**
     * These single images and icons are all assigned in the isGui branch.
     */
    public static ImageIcon userSmall;
    public static Image eventFilterButtonDownM;
    public static Image statisticsBarLL;
    public static Image tableShadowBR;
    public static Image serverConnected;
    public static Image serverDisconnected;
    /**
     * Three slices indexed by barPosition, loaded on every first call regardless of isGui.
     */
    public static Image[] barIOps                               = new Image[3]; 
    /**
     * Part of the base set loaded even when isGui is false.
     */
    public static Image categoriesHider;
    /**
     * A three by three tile set named by row (T, M, B) and column (L, M, R). Only bgTL is in the
     * base set; the other eight are loaded only with isGui, so without it only the top-left tile
     * is non-null.
     */
    public static Image bgTL;
    public static Image bgTM;
    public static Image bgTR;
    public static Image bgML;
    public static Image bgMM;
    public static Image bgMR;
    public static Image bgBL;
    public static Image bgBM;
    public static Image bgBR;
    /**
     * Three bottom tiles whose file names add an s prefix (sBL, sBM, sBR), loaded with isGui
     * alongside the nine above.
     */
    public static Image bgsBL;
    public static Image bgsBM;
    public static Image bgsBR;

    /**
     * Ends with RESOURCE_DELIMITER, so load and loadIcon append file names directly to it.
     */
    private static final String switchSystemImagesFolder		= "images"+RESOURCE_DELIMITER+"switchSystem"+RESOURCE_DELIMITER;
    /**
     * Nine frame pieces named by position; all are loaded only in the isGui branch.
     */
    public static Image SwitchSystemFrameTL;
    public static Image SwitchSystemFrameTR;
    public static Image SwitchSystemFrameTM;

    public static Image SwitchSystemFrameBL;
    public static Image SwitchSystemFrameBR;
    public static Image SwitchSystemFrameBM;
    public static Image SwitchSystemFrameWM;
    public static Image SwitchSystemFrameEM;
    public static Image SwitchSystemFrameMM;


    /**
     * Builds a new three-element array of close button images. The index runs 0 to 2 and picks the
     * Up, Over and Disable suffixes from toolbarMtext, giving closeUp.png, closeOver.png and
     * closeDisable.png in the switchSystem folder. Each call loads the files again and returns a
     * fresh array.
     */
    private static Image[] loadIcon(){
        Image[] iconClose   =   new Image[3];
        for (int i = 0; i < iconClose.length; i++) {
        	iconClose[i] = getImageIconByPath(switchSystemImagesFolder + "close"+toolbarMtext[i]+".png").getImage();
        }
        return iconClose;
    }

    /**
     * Assigned from loadIcon in the isGui branch; null otherwise.
     */
    public static Image[] SwitchSystemIconClose;

    public static ImageIcon calendarIcon;

    /**
     * Calendar day backgrounds for weekdays and weekend days, GUI-only.
     */
    public static Image dayWeekDayBG;
    public static Image dayWeekEndBG;
    /**
     * The middle and right parts of the menu hover image; the left part, menuOverL, is loaded in
     * the base set instead.
     */
    public static Image menuOverM;
    public static Image menuOverR;

    /**
     * Left, middle and right slices of the selected menu item, loaded with isGui.
     */
    public static Image menuSelectedL;
    public static Image menuSelectedM;
    public static Image menuSelectedR;
    /**
     * Popup separator slices, read from the folder in POPUP_MENU_PATH.
     */
    public static Image separatorL;
    public static Image separatorM;
    public static Image separatorR;

    /**
     * Rows are later replaced by references to the barIcon arrays below: toolbarHome takes one
     * row, toolbarGeneral two, toolbarSystems two and toolbarSystem three. The inner arrays
     * created here are discarded at that point, and each row then shares its array object with the
     * matching barIcon field.
     */
    public static Image[][] toolbarGeneral                      = new Image[2][3];
    public static Image[][] toolbarHome                         = new Image[1][3];
    public static Image[][] toolbarSystems                      = new Image[2][3];
    public static Image[][] toolbarSystem                       = new Image[3][3];
    /**
     * Each array holds one icon per state, indexed 0 Up, 1 Over and 2 Disable, filled in the
     * toolbar loop of load.
     */
    public static Image[] barIconHome                           = new Image[3];
    public static Image[] barIconAddSystemGroup        			= new Image[3];
    public static Image[] barIconBack                       	= new Image[3];
    public static Image[] barIconForward						= new Image[3];
    public static Image[] barIconAddSystem						= new Image[3];

    /**
     * Filled by the same toolbar loop; barIconMirrorConnectivity takes the files named Switch plus
     * a state suffix.
     */
    public static Image[] barIconDeploySystem					= new Image[3];
    public static Image[] barIconMirrorConnectivity				= new Image[3];
    public static Image[] barIconConfigure						= new Image[3];
    public static Image[] barIconLaunchXCLI						= new Image[3];
    public static Image[] barIconLaunchTOP						= new Image[3];
    public static Image[] barIconAddModule 					    = new Image[3]; 


    public static Image[] racksBigPlate                         = new Image[2];

    /**
     * Small table shadow images from the Top folder and the large ones from the Tables folder;
     * both sets are loaded on every first call.
     */
    public static Image tableSmallShadowBR;
    /**
     * Part of the base set along with the menu bar backgrounds and separator below.
     */
    public static Image watchBGDisable;
    public static Image barLeftBG;
    public static Image barMidBG;
    public static Image barRightBG;
    public static Image barSeparator;
    public static Image menuOver;
    public static Image menuOverL;
    /**
     * Row 0 holds the descending icons and row 1 the ascending ones. Columns 0 to 3 are numbered
     * images 1 to 4, and column 4 is the G variant.
     */
    public static ImageIcon[][] sortIcons                       = new ImageIcon[2][5];
    /**
     * Built last in the isGui branch from the same Asc1 file used for sortIcons[1][0].
     */
    public static XIVImageIcon transparentSortIcon;
    /**
     * GUI-only image from the Toolbars folder.
     */
    public static Image supportCenterWarn;

    /**
     * Three slices indexed by barPosition, filled in the toolbar loop.
     */
    public static Image[] barEventsColors                       = new Image[3];
    /**
     * GUI-only images from the Connectivity folder.
     */
    public static Image emptyGroupText;
    public static Image noSystemsText;
    /**
     * Top-left and bottom-right popup background pieces, GUI-only.
     */
    public static Image popupBGTL;
    public static Image popupBGBR;
    /**
     * Twelve frames in file order waiting_01 to waiting_12, so index n holds frame n+1; the array
     * is created in the isGui branch and is null until then.
     */
    public static Image[] popupItemWaitingAnimation;
    public static Image popupItemInfoIcon;
    /**
     * Loaded from the same file as popupItemInfoIcon, but kept as an ImageIcon rather than an
     * Image.
     */
    public static ImageIcon infoIcon;
    /**
     * Focus images are kept as Image while the selected, enabled and disabled states are
     * ImageIcon.
     */
    public static Image checkBoxFocus;
    public static Image checkBoxFocusSelected;
    public static ImageIcon checkBoxSelected;
    public static ImageIcon checkBoxDisabled;
    public static ImageIcon checkBoxEnabled;
    public static ImageIcon checkBoxSelectedDisabled;
    /**
     * The login variants follow the same split: states as ImageIcon, focus images as Image.
     */
    public static ImageIcon loginCheckBoxDisabled;
    public static ImageIcon loginCheckBoxEnabled;
    public static ImageIcon loginCheckBoxSelected;
    public static Image loginCheckBoxFocusSelected;
    public static Image loginCheckBoxFocus;
    /**
     * Text box backgrounds for the normal and focused states, GUI-only.
     */
    public static Image loginTextBoxBG;
    public static Image loginTextBoxFocusBG;
    /**
     * comboArrow and comboArrowWhite are in the base set, loaded even without isGui.
     */
    public static Image comboArrow;
    public static Image comboArrowWhite;
    /**
     * The first index is the vertical position from barVPosition and the second the horizontal one
     * from barPosition, giving nine tiles per state.
     */
    public static Image[][] loginDropboxImages 					= new Image[3][3]; 
    public static Image[][] loginDropboxSelectedImages 			= new Image[3][3]; 
    /**
     * Part of the base set.
     */
    public static Image spinnerBtnUp;
    /**
     * Five login button states, GUI-only.
     */
    public static ImageIcon loginButtonUp;
    public static ImageIcon loginButtonOver;
    public static ImageIcon loginButtonDown;
    public static ImageIcon loginButtonFocus;
    public static ImageIcon loginButtonOverFocus;
    /**
     * The first index is the button type (0 plain Dialog, 1 small, 2 login, 3 connectivity) and
     * the second the L, M or R slice. All six state matrices are filled on every first load call.
     */
    public static Image[][] buttonUpImages						= new Image[4][3];
    public static Image[][] buttonOverImages 					= new Image[4][3];
    public static Image[][] buttonDisabledImages				= new Image[4][3];
    public static Image[][] buttonDownImages					= new Image[4][3];
    public static Image[][] buttonSelectedImages				= new Image[4][3];
    public static Image[][] buttonOverSelectedImages			= new Image[4][3];
    /**
     * upIcon is in the base set, while the other five state icons are loaded only with isGui.
     */
    public static ImageIcon upIcon;
    public static ImageIcon downIcon;
    public static ImageIcon overIcon;
    public static ImageIcon disableIcon;
    public static ImageIcon selectedIcon;
    public static ImageIcon overSelIcon;

    /**
     * IFrame corner images and the x icon, all in the base set.
     */
    public static Image IFrameBL;
    public static Image IFrameTL;
    public static ImageIcon iconX;
    /**
     * Right and bottom shadow strips for the small and large tables, part of the base set.
     */
    public static Image tableSmallShadowR;
    public static Image tableShadowR;
    public static Image tableSmallShadowB;
    public static Image tableShadowB;


    /**
     * GUI-only patch panel image from the Machine folder under HARDWARE_CONNECTIVITY_PATH.
     */
    public static Image targetMachinePPUp;
    /**
     * load never fills this; it is passed to CommonImages.getImage on each getTargetPortGen3 call
     * together with the requested indices.
     */
    public static Image[][] targetPortGen3                      = new Image[2][11];
    
    
    /**
     * Builds the port image path on every call, because Java evaluates arguments first: the Ports
     * folder plus GEN_3_PATH, then the HOST_TYPES_GUI_RAW entry for state followed by the
     * targetMtextGen3 suffix for colorIndex and ".png". colorIndex must therefore lie in 0 to 9,
     * and state must be a valid index into HOST_TYPES_GUI_RAW; otherwise the array access throws
     * before CommonImages is reached.
     */
    public static Image getTargetPortGen3(int state, int colorIndex){      	
        return CommonImages.getImage(targetPortGen3,state,colorIndex,HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Ports"+GEN_3_PATH+RESOURCE_DELIMITER+HOST_TYPES_GUI_RAW[state]+targetMtextGen3[colorIndex]+".png");                
    }

    
    /**
     * Small target bar slices, right, center and left, for the normal and selected states, loaded
     * with isGui.
     */
    public static Image targetBarNormalR;

    public static Image targetBarSelectedR;
    public static Image targetBarSelectedC;
    public static Image targetBarSelectedL;
    public static Image targetBarNormalC;
    public static Image targetBarNormalL;

    /**
     * Rows are the Up and Over states; column 0 is the Run image and column 1 the RunSmall image.
     */
    public static Image[][] targetADRun                         = new Image[2][2];
    /**
     * Background slices indexed by barPosition.
     */
    public static Image[]   targetADBG                          = new Image[3];
    /**
     * Rows 0 to 5 are Gray, Green, Yellow, Orange, Red and LightGreen, and columns are the L, M
     * and R slices. Rows 0 to 4 line up with EMPTY through RED, and row 5 with
     * SMALL_BAR_LIGHT_GREEN.
     */
    public static Image[][] barSmallColors                      = new Image[6][3];
    /**
     * Eleven rows by four columns, the columns being L, M, R and A. Rows 0 to 5 are the plain
     * colors, rows 6 to 9 the Stroke variants of green, yellow, orange and red, and row 10 the SSD
     * image.
     */
    public static Image[][] barColorsMachineView                = new Image[11][4];
	//Colors:
    public static final int      EMPTY                                      = 0;
    /**
     * Row indices into barColorsMachineView. GREEN to RED are 1 to 4; the light set is 5 to 8, and
     * load stores the Stroke images at each light index plus one, so rows 6 to 9 hold the Stroke
     * images. For example L_ORANGE + 1 = 8, which holds BarOrangeStroke. Row 10 is SSD.
     */
    public static final int      GREEN                                      = 1;
    public static final int      YELLOW                                     = 2;
    public static final int      ORANGE                                     = 3;
    public static final int      RED                                        = 4;
    public static final int      L_GREEN                                     = 5;
    public static final int      L_YELLOW                                    = 6;
    public static final int      L_ORANGE                                    = 7;
    public static final int      L_RED                                       = 8;
    public static final int      SSD                                         = 10;
    
    /**
     * Index of the LightGreen row in barSmallColors.
     */
    public static final int SMALL_BAR_LIGHT_GREEN	               = 5;

    //Slices:
    public static final int      BAR_SLICE_LEFT                             = 0;
    /**
     * Column indices for barColorsMachineView, matching the order of barPositionArrow. The first
     * three also match barPosition, so they fit the three-slice arrays as well.
     */
    public static final int      BAR_SLICE_CENTER                           = 1;
    public static final int      BAR_SLICE_RIGHT                            = 2;
    public static final int      BAR_SLICE_ARROW                            = 3;

    /**
     * GUI-only images; arrowRightDisabled is read from the Details folder.
     */
    public static Image worstPoolUtilizationRed;
    public static Image arrowRightDisabled;

    /**
     * The plain state uses the _Lighter file and the Over state the unsuffixed file. load points
     * each Focused field at the same Image object as Over, so both always show the same picture.
     */
    public static Image SelectorTableScrollThumbB;
    public static Image SelectorTableScrollThumbBOver;
    public static Image SelectorTableScrollThumbBFocused;
    public static Image SelectorTableScrollThumbM;
    public static Image SelectorTableScrollThumbMOver;
    public static Image SelectorTableScrollThumbMFocused;
    public static Image SelectorTableScrollThumbT;
    public static Image SelectorTableScrollThumbTOver;
    public static Image SelectorTableScrollThumbTFocused;

    /**
     * The "2" set has only plain and Over images, with no Focused field.
     */
    public static Image SelectorTableScrollThumbB2;
    public static Image SelectorTableScrollThumbB2Over;
    public static Image SelectorTableScrollThumbM2;
    public static Image SelectorTableScrollThumbM2Over;
    public static Image SelectorTableScrollThumbT2;
    public static Image SelectorTableScrollThumbT2Over;

    /**
     * load uses a single pattern image for all three middle states.
     */
    public static Image SelectorScrollbarThumbMiddle;
    public static Image SelectorScrollbarThumbMiddleOver;
    public static Image SelectorScrollbarThumbMiddleFocused;
    public static Image SelectorScrollbarThumbSmall;
    public static Image SelectorScrollbarThumbSmallOver;
    /**
     * Static fields initialize in source order, and SelectorScrollbarThumbSmallOver is still null
     * at this point, so this starts null and receives an image only when load runs with isGui.
     */
    public static Image SelectorScrollbarThumbSmallFocused = SelectorScrollbarThumbSmallOver;

    /**
     * Not final and without a trailing delimiter; load appends RESOURCE_DELIMITER and a file name,
     * so the thumb files sit inside the scrollThumb folder.
     */
    private static String tileScrollThumbPath = "images"+RESOURCE_DELIMITER+"Hardware"+RESOURCE_DELIMITER+"Systems"+RESOURCE_DELIMITER+"ScrollBar"+RESOURCE_DELIMITER+"scrollThumb";
    
    /**
     * Mirrors the selector thumb set but reads from tileScrollThumbPath; the Focused fields again
     * share the Over images.
     */
    public static Image tilesScrollThumbB;
    public static Image tilesScrollThumbBOver;
    public static Image tilesScrollThumbBFocused;
    public static Image tilesScrollThumbM;
    public static Image tilesScrollThumbMOver;
    public static Image tilesScrollThumbMFocused;
    public static Image tilesScrollThumbT;
    public static Image tilesScrollThumbTOver;
    public static Image tilesScrollThumbTFocused;
    public static Image tilesScrollThumbB2;
    public static Image tilesScrollThumbB2Over;
    public static Image tilesScrollThumbM2;
    public static Image tilesScrollThumbM2Over;
    public static Image tilesScrollThumbT2;
    public static Image tilesScrollThumbT2Over;
    public static Image tilesScrollbarThumbMiddle;
    public static Image tilesScrollbarThumbMiddleOver;
    public static Image tilesScrollbarThumbMiddleFocused;
    public static Image tilesScrollbarThumbSmall;
    public static Image tilesScrollbarThumbSmallOver;
    public static Image tilesScrollbarThumbSmallFocused;
    /**
     * Track images live in the ScrollBar folder itself, one level above the scrollThumb folder
     * used for the thumbs.
     */
    public static Image tilesScrollbarTrackTop;
    public static Image tilesScrollbarTrackCenter;
    public static Image tilesScrollbarTrackBottom;
    
    /**
     * GUI-only hint flag icons from the Tooltip folder.
     */
    public static ImageIcon newNotionFlagBasic;
    public static ImageIcon newNotionFlagBlueHeader;
    
    /**
     * GUI-only background gradient image.
     */
    public static Image darkBGGradient;    
    
    /*END OF THEME*/

    public static String getAdditionalPathByVersion(SystemState.Version version){
      // Returns GEN_3_PATH when Gen3OrSDS is supported for the given version, and the empty string
      // otherwise, so callers can always concatenate the result into a path without a branch.
      if(Gen3OrSDS.isSupported(version)){
        return GEN_3_PATH;
      }else{
          return "";
      }
    }
    
    /**
     * Only changes the flag read by isLoaded; it neither triggers nor undoes load.
     */
    public static void setLoaded(boolean loaded){
        xivImagesLoaded = loaded;
    }  
    /**
     * Reports the last value passed to setLoaded, false until then.
     */
    public static boolean isLoaded(){    	
        return xivImagesLoaded;   
    }  
    
    /**
     * Fills the image and cursor fields in two stages: a base set on every first call, then the
     * larger set only when isGui is true. The early return is keyed on defaultCursorImg, so only
     * the first call does any loading. If that call passes false, a later call with true returns
     * at once and the GUI-only fields stay null, so code that needs them must make its first call
     * with true.
     */
    public static void load(boolean isGui) {

        // defaultCursorImg is the first field assigned, so once any call has got that far, later
        // calls skip all the work.
        if(defaultCursorImg != null) {
        	return;//do not reload what is already loaded
        }
        // After this image loads, DefaultCursor becomes a custom cursor built from it with the
        // top-left hot spot when a display is present, or the standard default cursor in a
        // headless environment, where AWT refuses to create custom cursors.
        defaultCursorImg   = getImageIconByPath("images"+RESOURCE_DELIMITER+"Cursors"+RESOURCE_DELIMITER+"normal.png").getImage();        
        // custom cursors cannot be created without a display
        DefaultCursor = GraphicsEnvironment.isHeadless() ? new Cursor(Cursor.DEFAULT_CURSOR) : Toolkit.getDefaultToolkit().createCustomCursor(defaultCursorImg, hotSpot, "Default");        
        // Three IOps slices named from barPosition, for example IOpsL.png, IOpsM.png and IOpsR.png
        // in the Bars, IOps folder.
        for (int i = 0; i < barIOps.length; i++) {
            barIOps[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"IOps"+RESOURCE_DELIMITER+"IOps"+barPosition[i]+".png").getImage();  
        }   

        // From here to the button loop, each single field is loaded on every first call, whether
        // or not isGui is set.
        categoriesHider = getImageIconByPath("images"+RESOURCE_DELIMITER+"Categories"+RESOURCE_DELIMITER+"CategoriesHider.png").getImage();

        statisticsBarLL = getImageIconByPath("images"+RESOURCE_DELIMITER+"Statistics"+RESOURCE_DELIMITER+"Filter"+RESOURCE_DELIMITER+"BarLeft.png").getImage();
        tableShadowBR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"TableShadow_BR.png").getImage();
        tableSmallShadowBR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Top"+RESOURCE_DELIMITER+"table_shadow"+RESOURCE_DELIMITER+"bottom_right.png").getImage();

        tableSmallShadowR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Top"+RESOURCE_DELIMITER+"table_shadow"+RESOURCE_DELIMITER+"right.png").getImage();
        tableShadowR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"TableShadow_R.png").getImage();
        tableSmallShadowB = getImageIconByPath("images"+RESOURCE_DELIMITER+"Top"+RESOURCE_DELIMITER+"table_shadow"+RESOURCE_DELIMITER+"bottom.png").getImage();
        tableShadowB = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"TableShadow_B.png").getImage();
        watchBGDisable = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Watch"+RESOURCE_DELIMITER+"WatchBGDisable.png").getImage();
        menuOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextOver.png").getImage();
        menuOverL = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextOverL.png").getImage();
        // Only the top-left calendar tile belongs to the base set; the other bg tiles wait for the
        // isGui branch.
        bgTL = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"TL.png").getImage();

        // Kept as an ImageIcon rather than an Image; its sibling state icons are loaded later,
        // only with isGui.
        upIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"Regular"+RESOURCE_DELIMITER+"BUp.png");
        barLeftBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"BarL.png").getImage();
        barMidBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"BarM.png").getImage();
        barRightBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"BarR.png").getImage();
        spinnerBtnUp = getImageIconByPath("images"+RESOURCE_DELIMITER+"Spinner"+RESOURCE_DELIMITER+"spinnerBtnUp.png").getImage(); 
        IFrameBL = getImageIconByPath("images"+RESOURCE_DELIMITER+"IFrame"+RESOURCE_DELIMITER+"BL.png").getImage();
        IFrameTL = getImageIconByPath("images"+RESOURCE_DELIMITER+"IFrame"+RESOURCE_DELIMITER+"TL.png").getImage();
        iconX = getImageIconByPath("images"+RESOURCE_DELIMITER+"IFrame"+RESOURCE_DELIMITER+"x.png");

        barSeparator = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"BarSeparator.png").getImage();
        comboArrow = getImageIconByPath("images"+RESOURCE_DELIMITER+"Combo"+RESOURCE_DELIMITER+"comboArrow.png").getImage();
        comboArrowWhite = getImageIconByPath("images"+RESOURCE_DELIMITER+"Combo"+RESOURCE_DELIMITER+"comboArrowWhite.png").getImage();

        // The index starts at 1 so it can serve directly as the file number while i-1 picks the
        // column: i = 1 stores Des1 and Asc1 in column 0, and so on up to i = 4, which stores Des4
        // and Asc4 in column 3. Column 4 is left for the G images set just below.
        for (int i = 1; i < sortIcons[0].length; i++) {
            sortIcons[0][i-1]               = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"Sort"+RESOURCE_DELIMITER+"Des"+i+".png");
            sortIcons[1][i-1]               = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"Sort"+RESOURCE_DELIMITER+"Asc"+i+".png");
        }
        // The last column, index 4, gets the G variants. Both rows have length 5, so using the
        // length of row 0 for row 1 reaches the same column.
        sortIcons[0][sortIcons[0].length-1] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"Sort"+RESOURCE_DELIMITER+"DesG.png");
        sortIcons[1][sortIcons[0].length-1] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"Sort"+RESOURCE_DELIMITER+"AscG.png");

        // Each loop pass sets this before it is used, because every value 0 to 3 has a case, so it
        // is never null inside the loop.
        String btnType = null;
        // The index doubles as the first index of the six button matrices. Type 0 uses the Dialog
        // folder itself, while 1 to 3 add a subfolder, which keeps it a valid path segment.
        for(int i=0;i<4;i++) {

            switch (i) {
            case 0:{
                btnType = "";
                break;
            }
            case 1:{
                btnType = RESOURCE_DELIMITER+"small";
                break;
            }
            case 2:{
                btnType = RESOURCE_DELIMITER+"login";
                break;
            }   
            case 3:{
                btnType = RESOURCE_DELIMITER+"connectivity";
                break;
            }   

            }
            // For type i and slice j, six files are loaded, one per state. For example i = 1, j =
            // 2 builds images, Buttons, Dialog, small and buttonUpR.png joined by
            // RESOURCE_DELIMITER. That gives 4 × 3 × 6 = 72 images in all.
            for(int j=0;j<3;j++) {
                String pos = barPosition[j];
                buttonUpImages[i][j] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+
                                                          RESOURCE_DELIMITER+"Dialog"+btnType
                                                          +RESOURCE_DELIMITER+"buttonUp"+pos+".png").getImage();
                buttonOverImages[i][j]     = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+
                                                                RESOURCE_DELIMITER+"Dialog"+btnType
                                                                +RESOURCE_DELIMITER+"buttonOver"+pos+".png").getImage();
                buttonDisabledImages[i][j] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+
                                                                RESOURCE_DELIMITER+"Dialog"+btnType
                                                                +RESOURCE_DELIMITER+"buttonDis"+pos+".png").getImage();
                buttonDownImages[i][j]     = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+
                                                                RESOURCE_DELIMITER+"Dialog"+btnType
                                                                +RESOURCE_DELIMITER+"buttonDown"+pos+".png").getImage();
                buttonSelectedImages[i][j] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+
                                                                RESOURCE_DELIMITER+"Dialog"+btnType
                                                                +RESOURCE_DELIMITER+"buttonSelected"+pos+".png").getImage();
                buttonOverSelectedImages[i][j]= getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+
                                                                   RESOURCE_DELIMITER+"Dialog"+btnType
                                                                   +RESOURCE_DELIMITER+"buttonOverSelected"+pos+".png").getImage();
            }
        }
        // Everything below is loaded only for the full interface, including cursor images, search
        // and tree icons, frame pieces, login parts, scroll bars and the toolbar wiring.
        if(isGui) {
            plusCursorImg                       = getImageIconByPath("images"+RESOURCE_DELIMITER+"Cursors"+RESOURCE_DELIMITER+"plus.png").getImage();
            minusCursorImg                      = getImageIconByPath("images"+RESOURCE_DELIMITER+"Cursors"+RESOURCE_DELIMITER+"minus.png").getImage();
            zoomCursorImg                       = getImageIconByPath("images"+RESOURCE_DELIMITER+"Cursors"+RESOURCE_DELIMITER+"zoom.png").getImage();            
            // Custom cursors are created only when a display exists; headless, both stay null.
            // zoomCursorImg is loaded above, but no cursor is built from it here.
            PlusCursor = GraphicsEnvironment.isHeadless() ? null : Toolkit.getDefaultToolkit().createCustomCursor(plusCursorImg, hotSpot, "Plus"); 
            MinusCursor = GraphicsEnvironment.isHeadless() ? null : Toolkit.getDefaultToolkit().createCustomCursor(minusCursorImg, hotSpot, "Minus"); 
            SelectorResize = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"resize"+RESOURCE_DELIMITER+"draging-corner.png").getImage();
            SelectorResizeOver= getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"resize"+RESOURCE_DELIMITER+"dragging_corner_over.png").getImage();
            statusbarBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Status"+RESOURCE_DELIMITER+"statusbar.png").getImage();
            // Kept as an ImageIcon for the Java compatible logo in the Icons folder.
            javaCompatibleIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Icons"+RESOURCE_DELIMITER+"JavaCompatibleLogoFile.png");
    
            treeClosed = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tree"+RESOURCE_DELIMITER+"TreePlus.png");
            treeOpened = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tree"+RESOURCE_DELIMITER+"TreeMinus.png");

            // The search and search-over icons come from the Search dialog folder; the per-type
            // search icons below come from the Toolbars menu folder.
            searchIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Dialogs"+RESOURCE_DELIMITER+"Search"+RESOURCE_DELIMITER+"Search.png");
            searchIconOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"Dialogs"+RESOURCE_DELIMITER+"Search"+RESOURCE_DELIMITER+"SearchOver.png");
            searchDomain = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchDomain.png");
            searchPool = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchPool.png");
            searchThinPool = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchThinPool.png");
            searchVolume = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchVolume.png");
            searchVolumeCompressed = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchVolumeComp.png");
            // The two SSD volume icons come from the Tables RowIcons folder rather than from
            // Toolbars like their neighbors.
            searchSsdVolume = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"RowIcons"+RESOURCE_DELIMITER+"SSDVol.png");
            searchSsdVolumeCompressed = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"RowIcons"+RESOURCE_DELIMITER+"SSDVolComp.png");
            searchSnapshot = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchSnapshot.png");
            searchSnapshotCompressed = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchSnapshotComp.png");
            searchInternalSnapshot = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchInternalSnapshot.png");
            searchHost = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchHost.png");
            searchCG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchConsistencyGroup.png");
            searchXCG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchXCG.png");
            searchMachine = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchMachine.png");
            searchMachineGroup = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchMachineGroup.png");
            selectedMachine = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"selectedMachine.png");
            searchMachineDisconnect = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchMachineDisconnect.png");
            searchUser = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchUser.png");
            searchUserGroup = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchUserGroup.png");
            searchCluster = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchCluster.png");
            searchPerfClass = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchPerfClass.png");
            searchPortFC = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchPortFC.png");
            searchPortISCSI = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchPortISCSI.png");
            searchMirror = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchMirror.png");
            searchMirroredVolume = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchVolumeMirror.png");
            searchMirroredCG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchCGMirror.png");
            search3wayMirror = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"Search3WayMirror.png");
            searchOLVM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchOLVM.png");
            searchTarget = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchTarget.png");
            searchSnapshotGroup = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchSnapshotsGroup.png");
            searchDM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchDM.png");
            searchIPI = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SearchIPI.png");

            portFCSmall = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"RowIcons"+RESOURCE_DELIMITER+"PortFC.png");
            portIscsiSmall = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"RowIcons"+RESOURCE_DELIMITER+"PortIscsi.png");            

            // Four selector icons from the SystemSelector icons folder.
            systemSelectionSystemIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"icons"+RESOURCE_DELIMITER+"system_icon.png");
            systemSelectionGroupIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"icons"+RESOURCE_DELIMITER+"group_icon.png");
            systemSelectionGroupTopIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"icons"+RESOURCE_DELIMITER+"group_icon_top.png");
            systemSelectionGroupDownIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"icons"+RESOURCE_DELIMITER+"group_icon_down.png");

            // Kept as an Image, unlike the selector icons above; the file name is spelled as it is
            // stored.
            SelectorGroupSelectedStripe = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"rows"+RESOURCE_DELIMITER+"groupSelectorSrtipe.png").getImage();            

            userSmall = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"RowIcons"+RESOURCE_DELIMITER+"User.png");
            eventFilterButtonDownM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"EventFilter"+RESOURCE_DELIMITER+"BMDown.png").getImage();
            serverConnected = getImageIconByPath("images"+RESOURCE_DELIMITER+"server"+RESOURCE_DELIMITER+"connectivity"+RESOURCE_DELIMITER+"connected.png").getImage();
            serverDisconnected = getImageIconByPath("images"+RESOURCE_DELIMITER+"server"+RESOURCE_DELIMITER+"connectivity"+RESOURCE_DELIMITER+"disconnected.png").getImage();


            // The remaining eight tiles of the calendar set; together with bgTL from the base set
            // they form the full three by three grid.
            bgTM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"TM.png").getImage();
            bgTR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"TR.png").getImage();
            bgML = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"ML.png").getImage();
            bgMM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"MM.png").getImage();
            bgMR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"MR.png").getImage();
            bgBL = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"BL.png").getImage();
            bgBM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"BM.png").getImage();
            bgBR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"BR.png").getImage();

            bgsBL = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"sBL.png").getImage();
            bgsBM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"sBM.png").getImage();
            bgsBR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"BG1"+RESOURCE_DELIMITER+"sBR.png").getImage();


            // Nine frame pieces read directly from switchSystemImagesFolder, which already ends
            // with the delimiter.
            SwitchSystemFrameTL = getImageIconByPath(switchSystemImagesFolder + "TL.png").getImage();
            SwitchSystemFrameTR = getImageIconByPath(switchSystemImagesFolder + "TR.png").getImage();
            SwitchSystemFrameTM = getImageIconByPath(switchSystemImagesFolder + "TM.png").getImage();

            SwitchSystemFrameBL = getImageIconByPath(switchSystemImagesFolder + "BL.png").getImage();
            SwitchSystemFrameBR = getImageIconByPath(switchSystemImagesFolder + "BR.png").getImage();
            SwitchSystemFrameBM = getImageIconByPath(switchSystemImagesFolder + "BM.png").getImage();
            SwitchSystemFrameWM = getImageIconByPath(switchSystemImagesFolder + "WM.png").getImage();
            SwitchSystemFrameEM = getImageIconByPath(switchSystemImagesFolder + "EM.png").getImage();
            SwitchSystemFrameMM = getImageIconByPath(switchSystemImagesFolder + "MM.png").getImage();

            // Three close images in Up, Over and Disable order; see loadIcon.
            SwitchSystemIconClose   =   loadIcon();

            calendarIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"Calendar2.png");

            dayWeekDayBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"dayWeekdayBG.png").getImage();
            dayWeekEndBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Calendar"+RESOURCE_DELIMITER+"dayWeekendBG.png").getImage();


            menuOverM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextOverM.png").getImage();
            menuOverR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextOverR.png").getImage();

            menuSelectedL = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextSelectedL.png").getImage();
            menuSelectedM = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextSelectedM.png").getImage();
            menuSelectedR = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"TextSelectedR.png").getImage();

            // Separator slices share the popup folder through POPUP_MENU_PATH.
            separatorL = getImageIconByPath(POPUP_MENU_PATH+"SeparatorL.png").getImage();
            separatorM = getImageIconByPath(POPUP_MENU_PATH+"SeparatorM.png").getImage();
            separatorR = getImageIconByPath(POPUP_MENU_PATH+"SeparatorR.png").getImage();

            supportCenterWarn = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"SupportCenterNoConn.png").getImage();
            emptyGroupText = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"emptyGroupText.png").getImage();
            noSystemsText = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"noSystemsText.png").getImage();

            popupBGTL	   =	getImageIconByPath(POPUP_MENU_PATH+"TL.png").getImage();
            popupBGBR	   =	getImageIconByPath(POPUP_MENU_PATH+"BR.png").getImage();	    

            // A fresh twelve-frame array; frame order follows the numbered files, so animation
            // code can step through the indices 0 to 11.
            popupItemWaitingAnimation = new Image[] {
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_01.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_02.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_03.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_04.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_05.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_06.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_07.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_08.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_09.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_10.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_11.png").getImage(),
                getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"waiting_12.png").getImage()
            };

            // popupItemInfoIcon and infoIcon come from the same file through two separate calls,
            // one kept as Image and one as ImageIcon.
            popupItemInfoIcon = getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"disabledWithTooltip.png").getImage();
            infoIcon = getImageIconByPath(POPUP_MENU_PATH+"item"+RESOURCE_DELIMITER+"disabledWithTooltip.png");

            // Focus images are unwrapped with getImage while the state images stay ImageIcon,
            // matching the field types.
            checkBoxFocus = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"CheckBoxFocus.png").getImage();
            checkBoxFocusSelected = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"CheckBoxFocusSelected.png").getImage();
            checkBoxSelected = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"CheckBoxSelected.png");
            checkBoxDisabled = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"CheckBoxDisabled.png");
            checkBoxEnabled = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"CheckBoxEnabled.png");
            checkBoxSelectedDisabled = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"CheckBoxSelectedDisabled.png");

            loginCheckBoxDisabled = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"loginCheckboxDisabled.png");
            loginCheckBoxEnabled = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"loginCheckboxEnabled.png");
            loginCheckBoxSelected = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"loginCheckboxSelected.png");
            loginCheckBoxFocusSelected = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"loginCheckboxFocusedSelected.png").getImage();
            loginCheckBoxFocus = getImageIconByPath("images"+RESOURCE_DELIMITER+"checkbox"+RESOURCE_DELIMITER+"loginCheckboxFocusedUnselected.png").getImage();
            loginTextBoxBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Textfield"+RESOURCE_DELIMITER+"loginTextBox.png").getImage();
            loginTextBoxFocusBG = getImageIconByPath("images"+RESOURCE_DELIMITER+"Textfield"+RESOURCE_DELIMITER+"loginTextBoxFocused.png").getImage();


            // The name combines a vertical and a horizontal suffix: i = 2, j = 0 gives "BL",
            // loading dropboxBL.png and dropboxSelectedBL.png from the Combo login folder.
            for (int i = 0; i < loginDropboxImages.length; i++) {
                for (int j = 0; j < loginDropboxImages[i].length; j++) {
                    String pos = barVPosition[i]+barPosition[j];
                    loginDropboxImages[i][j]        = getImageIconByPath("images"+RESOURCE_DELIMITER+"Combo"+RESOURCE_DELIMITER+"login"+RESOURCE_DELIMITER+"dropbox"+pos+".png").getImage();
                    loginDropboxSelectedImages[i][j]= getImageIconByPath("images"+RESOURCE_DELIMITER+"Combo"+RESOURCE_DELIMITER+"login"+RESOURCE_DELIMITER+"dropboxSelected"+pos+".png").getImage();
                }
            }

            // Five login button states kept as ImageIcon.
            loginButtonUp = getImageIconByPath("images"+RESOURCE_DELIMITER+"Login"+RESOURCE_DELIMITER+"button_up.png");
            loginButtonOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"Login"+RESOURCE_DELIMITER+"button_over.png");
            loginButtonDown = getImageIconByPath("images"+RESOURCE_DELIMITER+"Login"+RESOURCE_DELIMITER+"button_down.png");
            loginButtonFocus = getImageIconByPath("images"+RESOURCE_DELIMITER+"Login"+RESOURCE_DELIMITER+"button_focused.png");
            loginButtonOverFocus = getImageIconByPath("images"+RESOURCE_DELIMITER+"Login"+RESOURCE_DELIMITER+"button_over_focused.png");


            // Completes the regular button state icons; upIcon was already loaded in the base set.
            downIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"Regular"+RESOURCE_DELIMITER+"BDown.png");
            overIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"Regular"+RESOURCE_DELIMITER+"BOver.png");
            disableIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"Regular"+RESOURCE_DELIMITER+"BDisable.png");
            selectedIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"Regular"+RESOURCE_DELIMITER+"BSelected.png");
            overSelIcon = getImageIconByPath("images"+RESOURCE_DELIMITER+"Buttons"+RESOURCE_DELIMITER+"Regular"+RESOURCE_DELIMITER+"BSelectedOver.png");


            // Connectivity images under HARDWARE_CONNECTIVITY_PATH; the target bar slices come
            // from its Targets, small folder.
            targetMachinePPUp = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Machine"+RESOURCE_DELIMITER+"PatchPanelUp.png").getImage();
            targetBarNormalR = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Targets"+RESOURCE_DELIMITER+"small"+RESOURCE_DELIMITER+"normalR.png").getImage();        
            targetBarSelectedR = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Targets"+RESOURCE_DELIMITER+"small"+RESOURCE_DELIMITER+"selectedR.png").getImage();        
            targetBarSelectedC = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Targets"+RESOURCE_DELIMITER+"small"+RESOURCE_DELIMITER+"selectedC.png").getImage();        

            targetBarSelectedL = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Targets"+RESOURCE_DELIMITER+"small"+RESOURCE_DELIMITER+"selectedL.png").getImage();        
            targetBarNormalC = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Targets"+RESOURCE_DELIMITER+"small"+RESOURCE_DELIMITER+"normalC.png").getImage();                            
            targetBarNormalL = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"Targets"+RESOURCE_DELIMITER+"small"+RESOURCE_DELIMITER+"normalL.png").getImage();                            

            // GUI-only images from the Bars Utilization and Details folders.
            worstPoolUtilizationRed = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"Utilization"+RESOURCE_DELIMITER+"red.png").getImage();
            arrowRightDisabled =  getImageIconByPath("images"+RESOURCE_DELIMITER+"Details"+RESOURCE_DELIMITER+"close.png").getImage();

            //SystemSelector:
            SelectorTableScrollThumbB = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbBottom_Lighter.png").getImage();
            // Over uses the unsuffixed file while the plain state, assigned just above, uses
            // _Lighter.
            SelectorTableScrollThumbBOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbBottom.png").getImage();
            // Shares the Over Image object rather than loading a separate file.
            SelectorTableScrollThumbBFocused = SelectorTableScrollThumbBOver;
            SelectorTableScrollThumbM = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbCenterBig_Lighter.png").getImage();
            SelectorTableScrollThumbMOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbCenterBig.png").getImage();
            SelectorTableScrollThumbMFocused = SelectorTableScrollThumbMOver;
            SelectorTableScrollThumbT = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbTop_Lighter.png").getImage();
            SelectorTableScrollThumbTOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbTop.png").getImage();
            SelectorTableScrollThumbTFocused = SelectorTableScrollThumbTOver;

            SelectorTableScrollThumbB2 = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbBottom2_Lighter.png").getImage();
            SelectorTableScrollThumbB2Over = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbBottom2.png").getImage();
            SelectorTableScrollThumbM2 = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"Smaller_thumb_center_Lighter.png").getImage();
            SelectorTableScrollThumbM2Over = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"Smaller_thumb_center.png").getImage();
            SelectorTableScrollThumbT2 = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbTop2_Lighter.png").getImage();
            SelectorTableScrollThumbT2Over = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbTop2.png").getImage();

            // A single pattern image is shared by all three middle states.
            SelectorScrollbarThumbMiddle = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"tumbPattern.png").getImage();
            SelectorScrollbarThumbMiddleOver = SelectorScrollbarThumbMiddle;
            SelectorScrollbarThumbMiddleFocused = SelectorScrollbarThumbMiddle;

            SelectorScrollbarThumbSmall = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbSmall_Lighter.png").getImage();
            SelectorScrollbarThumbSmallOver = getImageIconByPath("images"+RESOURCE_DELIMITER+"SystemSelector"+RESOURCE_DELIMITER+"scrollBar"+RESOURCE_DELIMITER+"thumbSmall.png").getImage();
            // Replaces the null that this field held since class initialization.
            SelectorScrollbarThumbSmallFocused = SelectorScrollbarThumbSmallOver;
            
            //SystemTiles:
            tilesScrollThumbB = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbBottom_Lighter.png").getImage();
            // Same pattern as the selector thumbs, with the files under tileScrollThumbPath.
            tilesScrollThumbBOver = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbBottom.png").getImage();
            tilesScrollThumbBFocused = tilesScrollThumbBOver;
            tilesScrollThumbM = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbCenterBig_Lighter.png").getImage();
            tilesScrollThumbMOver = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbCenterBig.png").getImage();
            tilesScrollThumbMFocused = tilesScrollThumbMOver;
            tilesScrollThumbT = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbTop_Lighter.png").getImage();
            tilesScrollThumbTOver = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbTop.png").getImage();
            tilesScrollThumbTFocused = tilesScrollThumbTOver;

            tilesScrollThumbB2 = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbBottom2_Lighter.png").getImage();
            tilesScrollThumbB2Over = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbBottom2.png").getImage();
            tilesScrollThumbM2 = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"Smaller_thumb_center_Lighter.png").getImage();
            tilesScrollThumbM2Over = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"Smaller_thumb_center.png").getImage();
            tilesScrollThumbT2 = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbTop2_Lighter.png").getImage();
            tilesScrollThumbT2Over = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbTop2.png").getImage();

            tilesScrollbarThumbMiddle = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"tumbPattern.png").getImage();
            tilesScrollbarThumbMiddleOver = tilesScrollbarThumbMiddle;
            tilesScrollbarThumbMiddleFocused = tilesScrollbarThumbMiddle;

            tilesScrollbarThumbSmall = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbSmall_Lighter.png").getImage();
            tilesScrollbarThumbSmallOver = getImageIconByPath(tileScrollThumbPath+RESOURCE_DELIMITER+"thumbSmall.png").getImage();
            tilesScrollbarThumbSmallFocused = tilesScrollbarThumbSmallOver;
            
            // Track parts are read with a spelled-out path to the ScrollBar folder, not with
            // tileScrollThumbPath.
            tilesScrollbarTrackTop	 =	getImageIconByPath("images"+RESOURCE_DELIMITER+"Hardware"+RESOURCE_DELIMITER+"Systems"+RESOURCE_DELIMITER+"ScrollBar"+RESOURCE_DELIMITER+"top.png").getImage();	    
            tilesScrollbarTrackCenter	   =	getImageIconByPath("images"+RESOURCE_DELIMITER+"Hardware"+RESOURCE_DELIMITER+"Systems"+RESOURCE_DELIMITER+"ScrollBar"+RESOURCE_DELIMITER+"center.png").getImage();	    
            tilesScrollbarTrackBottom	   =	getImageIconByPath("images"+RESOURCE_DELIMITER+"Hardware"+RESOURCE_DELIMITER+"Systems"+RESOURCE_DELIMITER+"ScrollBar"+RESOURCE_DELIMITER+"bottom.png").getImage();
            
            // Two hint flag icons from the Tooltip newNotionHint folder.
            newNotionFlagBasic = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tooltip"+RESOURCE_DELIMITER+"newNotionHint"+RESOURCE_DELIMITER+"flag_basic.png");
            newNotionFlagBlueHeader = getImageIconByPath("images"+RESOURCE_DELIMITER+"Tooltip"+RESOURCE_DELIMITER+"newNotionHint"+RESOURCE_DELIMITER+"flag_blueHeader.png");
            
            // Read from the root images folder.
            darkBGGradient = getImageIconByPath("images"+RESOURCE_DELIMITER+"BG_Gradient.png").getImage();
            
            // Loops over the two rows of targetADRun, so only the first two toolbarMtext suffixes,
            // Up and Over, are used: i = 1 loads RunOver.png and RunSmallOver.png.
            for (int i = 0; i < targetADRun.length; i++) {
                targetADRun[i][0] = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"AutoDetection"+RESOURCE_DELIMITER+"Run"+toolbarMtext[i]+".png").getImage();
                targetADRun[i][1] = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"AutoDetection"+RESOURCE_DELIMITER+"RunSmall"+toolbarMtext[i]+".png").getImage();
            }
    
            // Runs over the three barPosition indices. The toolbar icons use the same index for
            // toolbarMtext, so each index is a state (0 Up, 1 Over, 2 Disable), while
            // barEventsColors and targetADBG use it as the L, M or R slice.
            for (int i = 0; i < barPosition.length; i++) {                
                barIconAddSystemGroup[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"AddSystemGroup"+
                                                              toolbarMtext[i]+".png").getImage();
                barIconAddSystem[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"AddSystem"+
                                                         toolbarMtext[i]+".png").getImage();
                barIconDeploySystem[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"DeploySystem"+
                                                            toolbarMtext[i]+".png").getImage();
                barIconConfigure[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"Configure"+
                                                         toolbarMtext[i]+".png").getImage();
                barIconHome[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"Home"+
                                                    toolbarMtext[i]+".png").getImage();
                barIconBack[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"Back"+
                                                    toolbarMtext[i]+".png").getImage();
                barIconForward[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"Forward"+
                                                    toolbarMtext[i]+".png").getImage();
                barIconLaunchXCLI[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"LaunchXcli"+
                                                          toolbarMtext[i]+".png").getImage();
                barIconLaunchTOP[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"LaunchTop"+
                                                         toolbarMtext[i]+".png").getImage();
                // The mirror connectivity icons are stored from the files named Switch plus the
                // state suffix.
                barIconMirrorConnectivity[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"Switch"+
                                                                  toolbarMtext[i]+".png").getImage();
                // Here the index selects a slice suffix from barPosition, not a state.
                barEventsColors[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"UnclearedEvents"+RESOURCE_DELIMITER+
                                                        "BarEvents"+barPosition[i]+".png").getImage();                    
                // Auto detection background slices are named only by their slice letter, for
                // example L.png.
                targetADBG[i] = getImageIconByPath(HARDWARE_CONNECTIVITY_PATH+RESOURCE_DELIMITER+"AutoDetection"+RESOURCE_DELIMITER+barPosition[i]+".png").getImage();


                // Filled in this loop; like barIconAddSystemGroup and barIconDeploySystem, it is
                // not wired into any toolbar matrix below.
                barIconAddModule[i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Menu"+RESOURCE_DELIMITER+"Toolbars"+RESOURCE_DELIMITER+"AddModule"+
                                                             toolbarMtext[i]+".png").getImage();
            }
                // The row numbers match the color constants for 0 to 4 and SMALL_BAR_LIGHT_GREEN
                // for 5; the loop runs over the three slices of row 0.
                for (int i = 0; i < barSmallColors[0].length; i++) {
                barSmallColors[0][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"SystemAndXDRP"+RESOURCE_DELIMITER+"Gray"+barPosition[i]+".png").getImage();            
                barSmallColors[1][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"SystemAndXDRP"+RESOURCE_DELIMITER+"Green"+barPosition[i]+".png").getImage();            
                barSmallColors[2][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"SystemAndXDRP"+RESOURCE_DELIMITER+"Yellow"+barPosition[i]+".png").getImage();            
                barSmallColors[3][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"SystemAndXDRP"+RESOURCE_DELIMITER+"Orange"+barPosition[i]+".png").getImage();            
                barSmallColors[4][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"SystemAndXDRP"+RESOURCE_DELIMITER+"Red"+barPosition[i]+".png").getImage();            
                barSmallColors[5][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Bars"+RESOURCE_DELIMITER+"SystemAndXDRP"+RESOURCE_DELIMITER+"LightGreen"+barPosition[i]+".png").getImage();            

            }
            // Four columns, L, M, R and A, so the machine view bars have an arrow slice that
            // barSmallColors lacks.
            for (int i = 0; i < barPositionArrow.length; i++) {
                barColorsMachineView[EMPTY][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarEmpty"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[GREEN][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarGreen"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[YELLOW][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarYellow"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[ORANGE][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarOrange"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[RED][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarRed"+barPositionArrow[i]+".png").getImage();  
                barColorsMachineView[L_GREEN][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarGreenLight"+barPositionArrow[i]+".png").getImage();    
                // The Stroke images are stored one row above each light constant: L_GREEN + 1 = 6
                // through L_RED + 1 = 9, leaving row 5 for BarGreenLight.
                barColorsMachineView[L_GREEN+1][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarGreen"+"Stroke"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[L_YELLOW+1][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarYellow"+"Stroke"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[L_ORANGE+1][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarOrange"+"Stroke"+barPositionArrow[i]+".png").getImage();            
                barColorsMachineView[L_RED+1][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarRed"+"Stroke"+barPositionArrow[i]+".png").getImage();  
                // Row 10, SSD, holds the BarGreenSSD slices, which fills the last row of the
                // eleven.
                barColorsMachineView[SSD][i] = getImageIconByPath("images"+RESOURCE_DELIMITER+"Connectivity"+RESOURCE_DELIMITER+"labels"+RESOURCE_DELIMITER+"BarGreenSSD"+barPositionArrow[i]+".png").getImage();
            }
            

    
            // Must run after the toolbar loop, because it stores references to the filled arrays.
            // Each toolbar row then shares its array object with the matching barIcon field, so a
            // change through either name is visible through both.
            toolbarHome[0] = barIconHome;
            toolbarGeneral[0] = barIconBack;
            toolbarGeneral[1] = barIconForward;

            // toolbarSystems pairs AddSystem with the Switch icons from barIconMirrorConnectivity.
            toolbarSystems[0] = barIconAddSystem;
            toolbarSystems[1] = barIconMirrorConnectivity;

            // Three rows: Configure, LaunchXcli and LaunchTop, each holding Up, Over and Disable.
            toolbarSystem[0] = barIconConfigure;
            toolbarSystem[1] = barIconLaunchXCLI;
            toolbarSystem[2] = barIconLaunchTOP;

            // Built from the same Asc1 file as sortIcons[1][0], with the float 0.33f passed to the
            // XIVImageIcon constructor.
            transparentSortIcon = new XIVImageIcon("images"+RESOURCE_DELIMITER+"Tables"+RESOURCE_DELIMITER+"Sort"+RESOURCE_DELIMITER+"Asc"+1+".png",0.33f);
        }
    }
}
