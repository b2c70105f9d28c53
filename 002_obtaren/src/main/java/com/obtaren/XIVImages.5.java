package com.obtaren;
import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Holds the application's shared skin images in public static fields, so every component reads the
 * same references. Fields stay null until mustImagesToLoad assigns them.
 */
public class XIVImages extends Component {
	public static Image portalBG;
	/**
	 * Horizontal position suffixes appended to file names in the text box and dropbox loops. It
	 * must hold at least 3 entries, because indexes 0 to 2 are read, and the entry order sets the
	 * column order in textBoxBG, smallTextBoxBG and the dropbox arrays.
	 */
	public static final String[] barPosition;
	/**
	 * Vertical position suffixes, placed before the barPosition suffix in dropbox file names. It
	 * must hold at least 3 entries, because indexes 0 to 2 are read, and the entry order sets the
	 * middle index of the dropbox arrays.
	 */
	public static final String[] barVPosition;
	public static Image buttonsBGImageL;
	public static Image eventTableLoadProgressLeft;
	public static Image eventTableLoadProgressCenter;
	/**
	 * Kept as an ImageIcon rather than an Image, as are treeTableOpened, logoIcon, helpIcon,
	 * chartLocked, chartUnLocked, RightUp and LeftUp. Their loads skip the getImage call.
	 */
	public static ImageIcon fixedTableShade;

	public static Image IFrameBM;
	public static Image IFrameBR;
	public static Image IFrameTM;
	public static Image IFrameTR;

	public static ImageIcon treeTableOpened;

	public static Image tableHeaderL;
	public static Image tableHeaderM;
	public static Image tableHeaderR;

	public static Image statisticsBarLR;
	public static Image statisticsBarR;
	public static Image statisticsEventUp;
	public static Image statisticsEventDown;
	public static Image statisticsEventOver;

	/**
	 * Indexed [size][pointer]. Row 0 holds the regular pointers and row 1 the Small ones. Each row
	 * needs at least 12 slots, and slot n - 1 holds pointer number n.
	 */
	public static final Image[][] statisticsPointers;

	/**
	 * The balloon arrays each hold three slices. Index 0 is left, 1 is middle and 2 is right,
	 * following the L, M and R file names.
	 */
	public static Image[] statisticsBalloonTop;
	public static Image[] statisticsBalloonMiddle;
	public static Image[] statisticsBalloonBottom;
	public static Image[] statisticsBalloonLabel;

	public static Image statisticsBalloonTopLeftArrow;
	public static Image statisticsBalloonTopRightArrow;
	public static Image statisticsBalloonBottomLeftArrow;
	public static Image statisticsBalloonBottomRightArrow;

	public static ImageIcon logoIcon;
	public static Image statisticsDialogBGTL;
	public static Image statisticsDialogBGTM;
	public static Image statisticsDialogBGTR;
	public static Image statisticsDialogBGML;
	public static Image statisticsDialogBGMR;
	public static Image statisticsDialogBGBL;
	public static Image statisticsDialogBGBM;
	public static Image statisticsDialogBGBR;
	public static Image statisticsDialogClose;
	public static Image statisticsDialogExpand;
	public static Image statisticsDialogReduce;
	public static Image statisticsDialogApply;
	public static Image statisticsDialogApplyTab;
	public static Image statisticsDialogApplyDisabled;
	public static Image statisticsDialogApplyTabDisabled;
	public static Image statisticsDialogTriangle;
	public static Image statisticsControlBG;
	public static Image statisticsControlRUp;
	public static Image statisticsControlRDown;
	public static ImageIcon helpIcon;

	public static Image chartNoDataBG;

	public static Image chartNotSelectedBG;

	/**
	 * The chartFrame and chartBar arrays share one rule: index 0 is the Selected image and index 1
	 * is the Unselected image.
	 */
	public static Image[] chartFrameRT;

	public static Image[] chartFrameRB;

	public static Image[] chartFrameLT;

	public static Image[] chartFrameLB;

	public static Image[] chartFrameL;

	public static Image[] chartFrameR;

	public static Image[] chartFrameT;

	public static Image[] chartFrameB;

	public static Image[] chartBarT;

	public static Image[] chartBarM;

	public static Image[] chartBarB;

	/**
	 * Indexed [chart][state]. It needs at least 4 rows of 3 slots. State 0 is Up, 1 is Disable and
	 * 2 is Over.
	 */
	public static final Image[][] topChartBarIcons;
	public static ImageIcon chartLocked;

	public static ImageIcon chartUnLocked;

	public static Image chartLegendL;

	public static Image chartLegendM;

	public static Image chartLegendR;

	/**
	 * Needs at least 12 slots. Slot n - 1 holds Legend n, so slot 0 holds Legend1.png.
	 */
	public static final Image[] chartLegend;

	public static Image barBigEmpty;

	/**
	 * Indexed [style][position]. It needs at least 5 rows of 3 slots. Style 0 is normal, 1 is Dis,
	 * 2 is Focus, 3 is Red and 4 is the table search field.
	 */
	public static final Image[][] textBoxBG;

	/**
	 * Indexed [style][position] like textBoxBG, but only styles 0 to 2 are filled. There is no Red
	 * or search row here.
	 */
	public static final Image[][] smallTextBoxBG;

	public static Image xDialogTL;
	public static Image xDialogTM;
	public static Image xDialogTR;
	public static Image xDialogML;
	public static Image xDialogMM;
	public static Image xDialogMR;
	public static Image xDialogBL;
	public static Image xDialogBM;
	public static Image xDialogBR;

	public static Image dialogComboBGL;

	public static Image dialogDotGreen;

	public static Image asterisk;
	/**
	 * Indexed [size][vertical][horizontal]. It needs 2 by 3 by 3 slots. Size 0 is loaded from the
	 * Combo folder and size 1 from its small subfolder.
	 */
	public static final Image[][][] dropboxImages;

	/**
	 * Same shape and index meaning as dropboxImages, filled from the dropboxSelected files.
	 */
	public static final Image[][][] dropboxSelectedImages;

	public static ImageIcon RightUp;
	public static ImageIcon LeftUp;

	public static Image spinnerBtnDown;
	public static Image spinnerBtnUpDis;
	public static Image spinnerBtnDownDis;
	public static Image spinnerBtnSeperator;
	public static Image spinnerBtnSeperatorDis;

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

	/**
	 * Nine slices in row-major 3 by 3 order: top row, centre row, then bottom row, each from left
	 * to right. Index 4 is the centre slice. The _T variants are not in this array.
	 */
	public static Image[] tooltipSlices;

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

	public static Image huProgressLeft;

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

		asterisk = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Asterisk.png").getImage();
		// Stored as an ImageIcon, so getImage is not called here.
		helpIcon = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Help.png");

		IFrameBM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "BM.png").getImage();
		IFrameBR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "BR.png").getImage();
		IFrameTM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "TM.png").getImage();
		IFrameTR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "IFrame" + Constants.RESOURCE_DELIMITER + "TR.png").getImage();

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

		tableHeaderL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Normal_L.png").getImage();
		tableHeaderM = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Normal_M.png").getImage();
		tableHeaderR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "Header" + Constants.RESOURCE_DELIMITER + "Normal_R.png").getImage();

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

		statisticsControlBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Control" + Constants.RESOURCE_DELIMITER + "RefreshBG.png").getImage();
		statisticsControlRUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Control" + Constants.RESOURCE_DELIMITER + "RefreshUp.png").getImage();
		statisticsControlRDown = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "Control" + Constants.RESOURCE_DELIMITER + "RefreshDown.png").getImage();

		statisticsBarLR = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Filter" + Constants.RESOURCE_DELIMITER + "BarLeftRight.png").getImage();
		dialogComboBGL = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "ComboBGL.png").getImage();
		barBigEmpty = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Bars" + Constants.RESOURCE_DELIMITER + "Storage" + Constants.RESOURCE_DELIMITER + "BarEmptyBig.png").getImage();
		dialogDotGreen = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "DotGreen.png").getImage();

		LeftUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "LeftUp.png");
		RightUp = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Dialogs" + Constants.RESOURCE_DELIMITER + "Columns" + Constants.RESOURCE_DELIMITER + "RightUp.png");

		chartNoDataBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "no-data-found.png").getImage();
		chartNotSelectedBG = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Chart" + Constants.RESOURCE_DELIMITER + "no-objects-selected.png").getImage();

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

		eventTableLoadProgressLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "EventsProgress" + Constants.RESOURCE_DELIMITER + "eventsProgressLeft.png").getImage();
		eventTableLoadProgressCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Tables" + Constants.RESOURCE_DELIMITER + "EventsProgress" + Constants.RESOURCE_DELIMITER + "eventsProgressCenter.png").getImage();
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

		// The legend files are numbered from 1 to 12 and stored at index i - 1. This loop runs
		// last, so any earlier failure leaves chartLegend unfilled.
		for (int i = 1; i <= 12; i++) {
			// Legend files sit in the Legend folder alongside LegendL, LegendM and LegendR. For
			// example, i = 3 loads Legend3.png into chartLegend[2].
			chartLegend[i - 1] = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Statistics" + Constants.RESOURCE_DELIMITER + "Legend" + Constants.RESOURCE_DELIMITER + "Legend" + i + ".png").getImage();
		}
	}
}
