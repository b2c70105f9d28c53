/*
 * Holds the client's shared layout numbers as static fields: fixed pixel sizes, sizes read from
 * images at class load, and the Dimension, Insets and Border objects built from them for dialogs,
 * wizards, lists, filters, popups and alerts. Initializers run once, top to bottom, so the
 * image-loading block comes before any field that reads an image, and each derived field captures
 * the values above it at that moment. It also holds numeric frame ids with a lookup array of tree
 * levels per id, and rack position tables that start null and are read through index getters. The
 * static methods pass component sizing on to XIVMachineLayout, build top-aligned panels from rows
 * of components, and wrap a message and its note in HTML.
 */
package com.obtaren;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVPopUpMenusDynamicObject;
import com.obtaren.common.XIVComponents.label.XIVExplanationLabel;
import com.obtaren.core.common.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Every member is static; the first touch of the class runs each initializer once, in the order
 * written, and derived fields below keep the values they saw then.
 */
public class XIVLayout 
{
	 /**
	  * Declared before the static block and before hardwareShiftX, so it is already set when
	  * calcHardwareShiftX logs during class initialization.
	  */
	 private static final Logger log = Logger.getLogger(XIVLayout.class);

	 /**
	  * Static initializers run in textual order, so this block must stay above the first field
	  * that reads XIVImages. When isLoaded() already reports true, load(true) is not called again.
	  */
	 static
	 {
		   // Sizes below are read from the images, so they all have to be loaded first
		   if( ! XIVImages.getInstance().isLoaded() )
		   {
				XIVImages.getInstance().load(true);
		   }
	 }
	    
	 /**
	  * These image sizes are read once, at class initialization; replacing an image later does not
	  * change them.
	  */
	 public static final int huProgressCornerWidth = XIVImages.huProgressLeft.getWidth(null);
	 public static final int huProgressCornerHeight = XIVImages.huProgressLeft.getHeight(null);
	 public static final int huProgressInsideColorHeight = XIVImages.huProgressBlue.getHeight(null);
	 public static final int huWarningIconHeight = XIVImages.huWarningAlert.getIconHeight();
	 public static final int huWarningIconWidth = XIVImages.huWarningAlert.getIconWidth();
	
	 public static final int maxIndicators = 41;
	 public static final int barHFix = 8;
	 public static final int barVGap = 0;
	 public static final int barEventsShiftX = 13;
	 public static final int maxIndicatorScale = 20000;

     // Control panel and table dimensions
	 public static int hardwareShiftX = calcHardwareShiftX();
     public static final  int tableRowHeight = 21;
	 public static final  int tableMediumRowHeight = 46;
	 public static final  int tableBigRowHeight = 66;
     public static final  int tableHorizontalSBDefaultHeight = 14;
     public static final  int tableVerticalSBDefaultWidth = 14;
	 public static final  int	fixedTableWidth = 425;
	 public static final  int	buttonsLeftHgap = 10;
	 public static final  int	buttonsMiddleHgap = 28;
	 public static final  int	buttonsBGSideHeight = XIVImages.buttonsBGImageL.getHeight(null);
	 public static final  int	cRegularButtonsWidth = XIVMachineLayout.cRegularButtonsWidth;
	 public static final  int	cRegularButtonsHeight = XIVMachineLayout.cRegularButtonsHeight;
	 /**
	  * Splits the leftover height evenly above and below the buttons; integer division drops an
	  * odd pixel, e.g. a 41 px background and 30 px buttons give (41-30)/2 = 5.
	  */
	 public static final  int	buttonsVgap = (buttonsBGSideHeight-cRegularButtonsHeight)/2;
	 /**
	  * Both gap Dimensions use the button height, so the spacers line up with the buttons in the
	  * same row.
	  */
	 public static final  Dimension		buttonLeftD = new Dimension(buttonsLeftHgap, cRegularButtonsHeight);
	 public static final  Dimension		buttonMiddleD = new Dimension(buttonsMiddleHgap, cRegularButtonsHeight);
	 public static final  int	aButtonsVGap = 12;	// Align buttons VGap
	 public static final  int	tableShadowWidth = XIVMachineLayout.tableShadowWidth;
	 public static final  int	tableShadowHeight = XIVMachineLayout.tableShadowHeight;
	 public static final  int	tableSmallShadowWidth = XIVMachineLayout.tableSmallShadowWidth;
	 public static final  int	tableSmallShadowHeight = XIVMachineLayout.tableSmallShadowHeight;
	 public static final  int	horizontalGap = 24;
     public static final  int	horizontalGapDock = 40;
	 public static final  int	titleLineYPosition = 5;		// Line image UP position
	 public static final  int	cellPadding = 8;
     public static final  int	listCellPadding = 3;
	 public static final  int	tableRightShadowWidth = XIVImages.fixedTableShade.getIconWidth();
     public static final  int	eventTableLoadProgressHeight = XIVImages.eventTableLoadProgressCenter.getHeight(null);
     public static final  int	eventTableLoadProgressLeftWidth = XIVImages.eventTableLoadProgressLeft.getWidth(null);
     // Sizes for frames with trees
     public static final  int		treeComponentTableWidth = 310;
     public static final  int		treeComponentTableHGap = 14;
     public static final  int		treeComponentTableUpHeight = 169;
     /**
      * The table size built from the two tree constants above, 310 x 169.
      */
     public static final  Dimension shareTableD = new Dimension(treeComponentTableWidth,
                                                                 treeComponentTableUpHeight);
     public static final  int	treeControlIconHeight = XIVImages.treeTableOpened.getIconHeight();
     public static final  int	treeControlIconWidth = XIVImages.treeTableOpened.getIconWidth();

	 // All filters
     public static final  int	leftFilterImageWidthL = XIVPreloadImages.statisticsBarLL.getWidth(null);
     public static final  int	leftFilterImageWidthR = XIVImages.statisticsBarLR.getWidth(null);
     public static final  int	rightFilterImageWidth = XIVImages.statisticsBarR.getWidth(null);
     public static final  int	filterShortPanelThickness = XIVImages.chartShortFilterLightL.getHeight(null);
	 public static final  int	filterToolBarWidth = 0;
	 public static final  int	filterInternalHGap = 10;
	 public static final  int	filterInternalVGap = 9;
	 public static final  int	objectDialogTitleH = 25;
	 // Constants for Layout Filter in main portal
     public static final  int	layoutAdjustWidth = 3;
     public static final  int	layoutWidth = 36;
     /**
      * Not final, but smallFilterAFD below reads it once at class initialization (90 + 12 = 102);
      * changing it later does not resize that Dimension.
      */
     public static int abortFailFilterAdjustment = 12;
     public static final  int	smallFilterWidth = 90;
     public static final  int	bigFilterWidth = 180;
     public static final  int	fixFiltersTotalWidth = 625;
     /**
      * Private height shared by every filter Dimension below, so all filter cells share one
      * thickness.
      */
     private static final  int	filterPanelThickness = XIVMachineLayout.filterPanelThickness;
     
     public static final  Dimension		controlFilterD = new Dimension(rightFilterImageWidth,
	 																		   filterPanelThickness);
	 public static final  Dimension		smallFilterD = new Dimension(smallFilterWidth,
	 																		 filterPanelThickness);
	 public static final  Dimension		smallFilterAFD = new Dimension(smallFilterWidth+abortFailFilterAdjustment,
		 																		 filterPanelThickness);
	 /**
	  * The time filter is 40 px wider than the size filter: 180 + 40 = 220.
	  */
	 public static final  Dimension		bigFilterTimeD = new Dimension(bigFilterWidth+40,
	 																		   filterPanelThickness);
	 public static final  Dimension		bigFilterSizeD = new Dimension(bigFilterWidth,
	 																		   filterPanelThickness);
	 public static final  Dimension		layoutButtonD = new Dimension(23, 24);
	 public static final  Dimension		controlLayoutD = new Dimension(layoutWidth,
	 																		   filterPanelThickness); 
	 public static final  Dimension		controlCED = new Dimension(3,
	 																		   filterPanelThickness); 

	 // All chartFrames constants
	 public static final  int	chartFrameLeftWidth = XIVImages.chartFrameLT[0].getWidth(null);
	 public static final  int	chartFrameRightWidth = XIVImages.chartFrameRT[0].getWidth(null);
     public static final  int	chartFrameTopHeight = XIVImages.chartFrameLT[0].getHeight(null);
	 public static final  int	chartFrameBottomHeight = XIVImages.chartFrameLB[0].getHeight(null);
	 public static final  int	chartFrameTopMiddleHeight = XIVImages.chartFrameT[0].getHeight(null);
	 public static final  int	chartFrameBottomMHeight = XIVImages.chartFrameB[0].getHeight(null);
	 public static int statisticsObjectSizeShift = 102;
	 /**
	  * Public, non-final arrays indexed [row][column], three rows of four here; any code writing
	  * into them changes the values seen by every reader.
	  */
	 public static int[][] statisticsObjectTextX = new int[][]{{0, 0, 0, 0},
	                                                  		    {43, 36, 28, 39},
	 	                                                        {11, 18, 3, 1},
	 			                                            };
	 public static int[][] statisticsObjectTextY = new int[][]{{0, 0, 0, 0},
	                                                    		 {17, 19, 25, 30},
   														     {11, 18, 3, 1},
		                                            };
	 public static int[][] statisticsObjectIconX = new int[][]{{0, 38, 75, 97},
	                                                           {0, 38, 46, 4},
															   {0, 62, 140, 184},
			                                            };
	 public static int[][] statisticsObjectIconY = new int[][]{{15, 13, 11, 9},
	                                                           {12, 10, 38, 33},
															   {19, 9, 11, 11},
			                                            };
	 /**
	  * These two tables have two rows of four, unlike the three-row tables above, so a row index
	  * of 2 throws ArrayIndexOutOfBoundsException.
	  */
	 public static int[][] statisticsPortObjectIconX = new int[][]{{5, 0, -4, 1},
                                                           		   {20, 0, 11, 16},
				                                            };
	 public static int[][] statisticsPortObjectIconY = new int[][]{{16, 0, 24, 29},
	                                                           	   {16, 0, 24, 29},
				                                            };
	 /**
	  * One-dimensional tables of four entries each, indexed 0 to 3.
	  */
	 public static int[] statisticsObjectAreaX = new int[]{1, -2, -10, -3};
	 public static int[] statisticsObjectAreaY = new int[]{0, 2, -5, 5};
	 public static int[] statisticsCategoryIconX = new int[]{12, 45, 45, 12};
	 public static int[] statisticsCategoryIconY = new int[]{10, 10, 42, 42};
	 
     // Hosts and LUNS matrix
     public static final	int matrixTableColumnsWidth = 120;
     public static final	int matrixTableRowsHeadersWidth = 40;
     /**
      * Taken from XIVMachineLayout.tableNoRows so both classes use the same row count.
      */
     public static final  int	noRowsInViewBlock = XIVMachineLayout.tableNoRows;
	 public static final  int	noColumnsInViewBlock = 6;
     /**
      * A header cell as wide as a matrix column and as tall as a table row: 120 x 21.
      */
     public static final  Dimension		lunsHeaderDimension = new Dimension(matrixTableColumnsWidth,
     																					tableRowHeight);
	 
     public static final int maxNameLength = 63;
     public static final int maxAddressLength = 23;
     public static final int maxModuleNumberLength = 2;
     public static final int maxIPInterfaceLength = 15;
     public static final int maxIPInterfaceLength_since_10_1 = 63;
     public static final int maxLDAPNameLength = 499;
     
	 // All dialogs constants
     public static final  int	dialogControlThickness = buttonsBGSideHeight;
     public static final  int	dialogHGap = 3;				// Between dialog panel and shadow - verical
     public static final  int	dialogInternalPanelShadowWidth = 3; 	// Between panels shadow and up panel - verical and horizontal
     public static final  int	dialogNGap = 30;
     public static final  int	dialogNameWidth = 230;
     public static final  int	loginDialogFieldWidth = 214;
     public static final  int	dialogFieldWidth = 240;
     public static final  int	searchFieldWidth = 190;
     public static final  int	selectorSearchFieldWidth = 150;
     /**
      * Depends on Constants.isWindowsOS, read when this class initializes: 32 px on Windows, 40 px
      * otherwise; the widths below derived from it differ by platform.
      */
     public static final  int	dialogButtonWidth = (Constants.isWindowsOS)? 32 : 40;
     public static final  int	dialogButtonFieldGap = 8;
     /**
      * Leaves room for two buttons with their gaps: on Windows 240 - 2*(32+8) = 160, otherwise 240
      * - 2*(40+8) = 144.
      */
     public static final  int	dialogFieldWButtonWidth = dialogFieldWidth-2*(dialogButtonWidth+dialogButtonFieldGap);
     public static final  int	dialogPhoneAreaWidth = 40;
     /**
      * Room for one button and gap: 240 - 40 = 200 on Windows, 240 - 48 = 192 otherwise.
      */
     public static final  int	dialogPhoneWidth = dialogFieldWidth-(dialogButtonWidth+dialogButtonFieldGap);
     /**
      * Name column plus field column, 230 + 240 = 470; dialogSeparator spans this full row.
      */
     public static final  int	dialogRowWidth = dialogNameWidth+dialogFieldWidth+ 0;
     public static final  int	dialogRowHeight = 21;
     public static final  int	dialogRowGap = 8;
     public static final 	int tabPaneLabelHeight = 30;
     public static final  Dimension		dialogText = new Dimension(dialogNameWidth,dialogRowHeight);
     public static final  Dimension		dialogAreaText = new Dimension(dialogNameWidth,84);
     public static final  Dimension		dialogField = new Dimension(dialogFieldWidth,dialogRowHeight);
     public static final  Dimension		dialogRadioField = new Dimension(dialogFieldWidth,31);
     public static final  Dimension		dialogAreaField = new Dimension(dialogFieldWidth,84);
     public static final  Dimension		dialogPortLabel = new Dimension(11, 13);
     public static final  Dimension		dialogPortCheckBox = new Dimension(28, 16);
     public static final  Dimension		dialogSeparator = new Dimension(dialogRowWidth, dialogRowHeight);
     public static final  Dimension		searchField = new Dimension(searchFieldWidth,dialogRowHeight);
     public static final  Dimension		selectorSearchField = new Dimension(selectorSearchFieldWidth,dialogRowHeight);
     public static final int IPV6_FIELD_WIDTH = 242;
     public static final int IPV6_TEXT_WIDTH = 202;
     /**
      * Same rule as dialogPhoneWidth on the wider field: 242 - 40 = 202 on Windows, 242 - 48 = 194
      * otherwise.
      */
     public static final int IPV6_PHONE_WIDTH = IPV6_FIELD_WIDTH-(dialogButtonWidth+dialogButtonFieldGap);
     public static final  Dimension		IPV6_DIALOG_FIELD = new Dimension(IPV6_FIELD_WIDTH,dialogRowHeight);
     public static final  Dimension		IPV6_DIALOG_TEXT = new Dimension(IPV6_TEXT_WIDTH,dialogRowHeight);


     
     public static final  int	dialogCCWGap = 20;	// Gap Between combo and captions column
     // Constants for Popup Menu
     public static final int popupItemHeight = 20;
     /**
      * The arrow image height plus 6 px, read at class initialization.
      */
     public static final int dynamicPopupItemHeight = XIVPopUpMenusDynamicObject.dynamicArrow.getHeight(null)+6;
     public static final int popupItemLeftGap = 19;
     public static final int popupItemLeftGapWithIcon = popupItemLeftGap+10;
     public static final int popupItemRightGap = 19;
     /**
      * Left plus right item gaps, 19 + 19 = 38; popupBorderWidth below is 15 + 15 = 30 in the same
      * way.
      */
     public static final int popupItemGapWidth = popupItemLeftGap + popupItemRightGap;
     public static final int popupBorderLeftGap = 15;
     public static final int popupBorderRightGap = 15;
     public static final int popupSeparatorHeight = 9;
     public static final int popupBorderWidth = popupBorderLeftGap+popupBorderRightGap;

     /* Constants line list: values */
     public static final int listHeaderHeight = 17;
     public static final int listRowHeight = 17;
     public static final int noRowsInListBlock = 11;

     /* Constants for list dialogs */
     public static final int listDialogDataWidth = 600;
     public static final int listDialogDataHeight = 335;
     public static final int listDialogGroupsListWidth = 190;
     public static final int listDialogToolbarWidth = 40;
     public static final int listDialogGroupsListGap = 15;
     public static final int listTableTitleHeight = 73;
     public static final int listDialogAdditionalHeight = 50;
     public static final int listTableGap = 35;
     public static final int listComboEmptyHGap = 115;
     /**
      * Data width plus the internal shadow, 600 + 3 = 603.
      */
     public static final int listDialogWidth = listDialogDataWidth+dialogInternalPanelShadowWidth;
     /**
      * 365 - 10 = 355 plus the dialog control row height.
      */
     public static final int listDialogHeight = 365 + dialogControlThickness - 10;
     public static final int listDialogTabWidth = 522;
     /**
      * 262 minus the table shadow height and the 35 px table gap, i.e. 227 - tableShadowHeight.
      */
     public static final int listDialogTabHeight = 262-tableShadowHeight-
     											listTableGap;
     // Filter & text Dimension also for dialogs with list - same as for general dialogs
     public static final int listTextAndComboWidth = 485;
     
     /**
      * The filter field reuses the IPv6 text width (202) and the text field the IPv6 field width
      * (242), so list dialogs line up with the general dialogs.
      */
     public static final Dimension listFilterDimension = new Dimension(IPV6_TEXT_WIDTH,dialogRowHeight);
     public static final  Dimension listTextDimension = new Dimension(IPV6_FIELD_WIDTH, 20);
     public static final Dimension listDialogAddD = new Dimension(listDialogDataWidth,
    		 														  listDialogAdditionalHeight);

     /**
      * Insets are top, left, bottom, right: a 1 px bottom and right inset leaves a line between
      * cells; the last and first column variants drop the right inset, and the left variant moves
      * it to the left side.
      */
     public static final Insets		listInsetsColumn 		= new Insets(0,0,1,1);
     public static final Insets 	listInsetsLastColumn 	= new Insets(0,0,1,0);
     public static final Insets 	listLeftInsetsColumn	= new Insets(0,1,1,0);
     public static final Insets 	listInsetFirstColumn	= new Insets(0,0,1,0);
     /**
      * 8 px of empty space left and right of a cell; listCellBorder below gives 1 px top and
      * bottom and 3 px on the left only.
      */
     public static final Border 	cellEmptyBorderWGaps	= BorderFactory.createEmptyBorder(0,cellPadding,0,cellPadding);
     public static final Border 	listCellBorder	    	= BorderFactory.createEmptyBorder(1,listCellPadding,1,0);			
     public static final Border 	emptyBorder				= XIVMachineLayout.emptyBorder;
     
     /**
      * The width comes from the RightUp icon and the height from the LeftUp icon; both are read at
      * class initialization.
      */
     public static final  int	rightArrowWidth = XIVImages.RightUp.getIconWidth();
	 public static final  int	rightArrowHeight = XIVImages.LeftUp.getIconHeight();
     // Constants for Columns Table dialog
     public static final  int	columnsDialogDataWidth = 530;
	 public static final  int	columnsDialogDataHeight = 301;
     public static final  int	columnsTableLTitleHeight = 22;
     public static final  int	columnsTableNgap = 15;
     public static final  int	columnsTableHgap = 40;
     public static final  int	columnsTableHMgap = 16; 	 // Horiz. gap between middle column and tables
     public static final  int	columnsArrowsHgap = 3;
     public static final  int	columnsArrowsVgap = 6;
     /**
      * Arrow icon width plus 3 px; the two tables share what remains, (530 - columnsArrowsWidth) /
      * 2 each, with integer division dropping an odd pixel.
      */
     public static final  int	columnsArrowsWidth = rightArrowWidth+columnsArrowsHgap;
     public static final  int	columnsTableLTitleWidth = (columnsDialogDataWidth-columnsArrowsWidth)/2; 
     /**
      * 3 + 530 = 533 wide; the height is 331 - 8 = 323 plus the control row.
      */
     public static final  int	columnsDialogWidth = dialogHGap+columnsDialogDataWidth;
     public static final  int	columnsDialogHeight = 331+dialogControlThickness-8;

     /**
      * The left title is 40 px narrower than its table column.
      */
     public static final Dimension	columnsDialogLTitleD = new Dimension(columnsTableLTitleWidth-40,
     																		 columnsTableLTitleHeight);
     public static final Dimension	columnsDialogArrowD = new Dimension(rightArrowWidth,
     																		 rightArrowHeight);
     /**
      * Room for two arrows stacked with a 6 px gap plus 30 px: 2*rightArrowHeight + 36.
      */
     public static final Dimension	columnsDialogArrowsD = new Dimension(columnsArrowsWidth,
     																		  2*rightArrowHeight+columnsArrowsVgap+30);

     // Constants for Wizard dialogs
     public static final  int	wizardWidth = 735;
	 public static final  int	wizardHeight = 495;
	 public static final  int	wizardPathWidth = 180;
	 public static final  int	wizardPathHeight = 355; 				
	 public static final  int	wizardStepWidth = 512;
	 
	 public static final  int	wizardStepTitleNGap = 18;
	 public static final  int	wizardStepTitleHeight = 50;
	 public static final  int	wizardStepDescriptionHeight=68;
	 public static final  int	wizardStepContentHeight = 220;
     public static final int wizardButtonImageW = XIVImages.wizardButtons[1][0].getWidth(null);
     public static final int wizardButtonImageH = XIVImages.wizardButtons[1][0].getHeight(null);
     public static final int wizardButtonImageWidth = 135;
     public static final int wizardPathButtonHeight = 24;
     public static final int wizardPathButtonGap = 12;
     public static final int wizardPathButtonShift = 9;

     public static final int wizardNameWidth = 135;
     public static final int wizardFieldWidth = 165;
     public static final int wizardBothWidth = 304;
     public static final int wizardContentTM = 16;
     public static final int wizardContentLM = 65;
     public static final int wizardContentBM = 20;
     public static final int wizardContentRM = 29;
	 public static final int wizardListTitleHeight = 20;
	 public static final int wizardListButtonsHeight = 21;
	 public static final int wizardSmallFieldSize = 20;
	 public static final  int	wizardSmallFieldHGap = 5;
	 public static final  int	wizardSmallFieldRowHeight = 35;
     public static final  int	wizardListArrowHGap = 10;
     public static final  int	wizardListArrowVTGap = 26;
     public static final  int	wizardArrowsWidth = rightArrowWidth+columnsArrowsHgap+20;
	 /**
	  * Step width minus the left and right content margins: 512 - 65 - 29 = 418, the same margins
	  * stepContentBorder applies below.
	  */
	 public static final  int	wizardStepNetoWidth = wizardStepWidth-wizardContentLM-wizardContentRM;
	 public static final  int	wizardStepNetoHeight = 184;
	 /**
	  * Two list tables share the width left beside the arrows; with a 20 px arrow icon the arrows
	  * take 20 + 3 + 20 = 43 and each table gets (418 - 43) / 2 = 187.
	  */
	 public static final  int	wizardStepListTableWidth = (wizardStepNetoWidth-wizardArrowsWidth)/2;

	 /**
	  * Border order is top, left, bottom, right (16, 65, 20, 29); its left and right values are
	  * the ones subtracted in wizardStepNetoWidth, so the content Dimensions fit inside it.
	  */
	 public static final Border stepContentBorder = BorderFactory.createEmptyBorder(wizardContentTM,wizardContentLM,
     																				wizardContentBM,wizardContentRM);
     
     /**
      * Usable step content, 418 x 184.
      */
     public static final Dimension	wizardEBContent = new Dimension(wizardStepNetoWidth,wizardStepNetoHeight); 
     public static final Dimension	wizardText = new Dimension(wizardNameWidth,dialogRowHeight);
     public static final Dimension	wizardAreaWest = new Dimension(wizardNameWidth,84-2);
     public static final Dimension	wizardField = new Dimension(wizardFieldWidth,dialogRowHeight);
     public static final Dimension	wizardAreaField = new Dimension(wizardFieldWidth,84-2);
     public static final Dimension	wizardArrowsD = new Dimension(wizardArrowsWidth,
     																	  2*rightArrowHeight+wizardListArrowVTGap);
     /**
      * Room for six rows of 17 px (102); the 17 is a literal with the same value as listRowHeight.
      */
     public static final Dimension	wizardList1TableD = new Dimension(wizardStepListTableWidth, 6*17);
     public static final Dimension	wizardListTableTitleD =  new Dimension(wizardStepListTableWidth, wizardListTitleHeight);
     public static final Dimension	wizardListButtonsD = new Dimension(wizardStepNetoWidth, wizardListButtonsHeight);
     public static final Dimension	wizardYesNoContentD = new Dimension(wizardStepNetoWidth, 149);
     public static final Dimension	wizardSmallFieldRowD = new Dimension(wizardStepNetoWidth, wizardSmallFieldRowHeight);
     public static final Dimension	wizardSmallField = new Dimension(wizardSmallFieldSize, wizardSmallFieldSize);
     /**
      * The text beside a small field takes the rest of the row: 418 - 20 = 398.
      */
     public static final Dimension	wizardSmallFieldTextD = new Dimension(wizardStepNetoWidth-wizardSmallFieldSize,
     																			  dialogRowHeight);
     public static final Dimension	wizardSmallFieldHGapD = new Dimension(wizardSmallFieldHGap,0);
     public static final Dimension	wizardYesNoTextD = new Dimension(wizardStepNetoWidth, wizardSmallFieldRowHeight);
     public static final Dimension	wizardEBFinish = new Dimension(wizardStepNetoWidth, 179);
     public static final Dimension	wizardEBFinishGap = new Dimension(5, 10);
     
     
     // Constants for Heartbeat/Heartbeat Log dialog
     public static final  int	heartbeatDialogDataWidth = 324;

     public static final  int	heartbeatTitleHeight = 40;
     public static final  int	heartbeatDaysHeight = 25;
     public static final  int	heartbeatSeparatorHeight = 4;
     public static final  int	heartbeatHoursHeight = 124;
     public static final  int	heartbeatDialogDataHeight=248;
     /**
      * The four heartbeat rows share the 324 px data width and differ only in height.
      */
     public static final Dimension		heartbeatTitleD = new Dimension(heartbeatDialogDataWidth,
     																	        heartbeatTitleHeight);
     public static final Dimension		heartbeatDaysD = new Dimension(heartbeatDialogDataWidth,
     																	        heartbeatDaysHeight);
     public static final Dimension		heartbeatSeparatorD = new Dimension(heartbeatDialogDataWidth,
     																	        heartbeatSeparatorHeight);
     public static final Dimension		heartbeatHoursD = new Dimension(heartbeatDialogDataWidth,
     																	        heartbeatHoursHeight);

	 public static final int legendImageWidth = XIVImages.dialogDotGreen.getWidth(null);
	 public static final int legendImageHeight = XIVImages.dialogDotGreen.getHeight(null);
	     
     public static final int barBigWidth = XIVImages.barBigEmpty.getWidth(null);
     public static final int barBigHeight = XIVImages.barBigEmpty.getHeight(null);
     public static final int comboCornerWidth = XIVImages.dialogComboBGL.getWidth(null);
	 public static final int comboCornerHeight = XIVImages.dialogComboBGL.getHeight(null);
	 public static final int barBigTopGap = 8;
	 public static final int dialogComboHeight = comboCornerHeight;

     // Constants for Simple dialog
     public static final  int	dialogEmptyNGap = 16;
     public static final  int	dialogEmptyVGap = 23;
     public static final  int	dialogEmptyHGap = 30;
     public static final  int	dialogComboEmptyHGap = 70;
	 public static final  int	dialogTotalNGap = 26;
	 /**
	  * The big bar width less 40 px; the legend cells below split this width in three.
	  */
	 public static final  int	dialogDataCCWidth = barBigWidth-40;

     public static final int spinnerWidth = 100;
	 public static final  int	sizeDialogDataWidth = 530;
     public static final  int	sizeDialogDataHeight = 400;
     /**
      * Side gap plus data width, 3 + 530 = 533.
      */
     public static final  int	sizeDialogWidth = dialogHGap+sizeDialogDataWidth;
     /**
      * The size dialog's rows around its data panel: a north gap as thin as the side gap, and
      * below the data an empty gap above the buttons row. North and south together take the
      * dialog height left over by the 410 px data panel (3 + 23 + buttons row).
      */
     public static final  Dimension	sizeDialogNP = new Dimension(sizeDialogWidth, dialogHGap);
     public static final  Dimension	sizeDialogBelowDataD = new Dimension(sizeDialogWidth, dialogEmptyVGap);
     public static final  Dimension	sizeDialogBBelowDataD = new Dimension(sizeDialogWidth, dialogControlThickness);
     /**
      * Its height equals the two rows above stacked: 23 + dialogControlThickness.
      */
     public static final  Dimension	sizeDialogSP = new Dimension(sizeDialogWidth, dialogEmptyVGap + dialogControlThickness);
     
     /**
      * The target scheme's toolbar row: the legend cell at (legendX, legendY), then one cell of
      * legendSize per toolbar icon.
      */
     public static final int legendX = 10;
     public static final int legendY = 16;
     public static final int legendSize = 20;

     // Constants for Center panel in system table in BusinesView
     public static Vector<Integer> systemsRackManafaceH = null;
     public static Vector<Integer> systemsRackSwitchPSH = null;
     public static int sX = 0;
     public static int sY = 0;
 	 /**
 	  * Evaluated once at class initialization while sX is 0, giving bvX = -33 and bvY = 41; later
 	  * writes to sX or sY do not move them.
 	  */
 	 public static int bvX = sX - 33; // Structure drawing relative shift  
	 public static int bvY = sY + 41; 
	 public static int bvConsX = 468; 
	 public static int bvConsY = 170; 
	 public static int bvShiftX = 0;
	 public static int bvShiftY = 0;

	 /**
	  * Public and mutable; every reader sees the latest written value.
	  */
	 public static double currentZoomLevel = 3;

	 public static final int systemsSeriesLength = 9;
	 /**
	  * 430 + 6 = 436 plus the control row height.
	  */
	 public static final  int	sizeDialogHeight = 430+dialogControlThickness+6;
	 /**
	  * Three legend cells across the data width; integer division, so up to 2 px of the width is
	  * left over.
	  */
	 public static final int bigBarLegendW = dialogDataCCWidth/3;
     /**
      * Centres the legend dot in its cell; e.g. a 120 px cell and a 10 px dot give (120 - 10) / 2
      * = 55.
      */
     public static final int legendIconXgap = (bigBarLegendW - legendImageWidth)/2;
     public static final int legendIconYgap = 10;
     /**
      * The icon cell is the 10 px top gap plus the dot image height.
      */
     public static final int bigBarLegendH = legendIconYgap + legendImageHeight;
     public static final int bigBarLegendTH = 15;
     // Dimensions of combo & RadioButtons of dialogs
     public static final  Dimension		comboDimension = new Dimension(barBigWidth,dialogComboHeight);
     public static final  Dimension vGapEmptyDimension = new Dimension(barBigWidth, dialogEmptyVGap);
     /**
      * The south gap adds the table shadow height to the usual 23 px empty gap.
      */
     public static final  Dimension sGapEmptyDimension = new Dimension(barBigWidth, dialogEmptyVGap+tableShadowHeight);
     public static final  Dimension nGapTotalDimension = new Dimension(barBigWidth, dialogTotalNGap);
     /**
      * The bar image height plus the 8 px gap above it.
      */
     public static final Dimension barBigDimension = new Dimension(barBigWidth, barBigHeight+barBigTopGap);
     public static final Dimension legendIcon = new Dimension(bigBarLegendW, bigBarLegendH);
     public static final Dimension legendText = new Dimension(bigBarLegendW, bigBarLegendTH);
     public static final Dimension legendDimension = new Dimension(dialogDataCCWidth, bigBarLegendH);
     public static final Dimension legendTextDimension = new Dimension(dialogDataCCWidth, bigBarLegendTH);
     public static final Dimension spinnerDimension = new Dimension(spinnerWidth, 20);
     public static final Dimension fieldTextDimension = new Dimension(145, 20);
     public static final Dimension poolSelTextDimension = new Dimension(110, 20);
	 public static final Dimension volumeUnitDimension = new Dimension(84, 20);

	 
	 // Constants for Alert dialogs
     public static final int alertIconWidth = XIVImages.alertIcon.getIconWidth()- 30;
     public static final int alertIconHeight = XIVImages.alertIcon.getIconHeight();
     public static final int alertLeftGap = 30;
     public static final int alertAreaVGap = 3;
     public static final int alertFieldTopGap = 22;
     public static final int alertListFieldTopGap = 3;
     public static final int alertLongMessageAdjustment = 20; 
     public static final int alertCheckBoxAdjustment = 20;
     public static final int alertFieldWidth = 324;
     /**
      * Windows and not Mac gives 324, Mac and not Windows 324 - 40 + 10 = 294, neither 284.
      */
     public static final int alertTextWidth = alertFieldWidth - (Constants.isWindowsOS? 0 : 40)
     										 							+(Constants.isMacOS? 10 : 0);
     /**
      * Field width, trimmed icon width and 4 px.
      */
     public static final int alertDataWidth = alertFieldWidth+alertIconWidth+4;

     public static final Dimension	alertIconD = new Dimension(alertIconWidth, alertIconHeight);
     public static final Dimension	alertMessageD = new Dimension(alertTextWidth, alertIconHeight+20);
     public static final Dimension	alertMessageDSmall = new Dimension(alertTextWidth, alertIconHeight/2);
     public static final Dimension	alertMessageDSmaller = new Dimension(alertTextWidth, alertIconHeight/2-20);
     /**
      * The two list heights sum to the icon height, (h/2 - 19) + (h/2 + 19), or one pixel less
      * when h is odd.
      */
     public static final Dimension	alertMessageDListT = new Dimension(alertTextWidth, alertIconHeight/2-19);
     public static final Dimension	alertMessageDListF = new Dimension(alertTextWidth, alertIconHeight/2+19);
     public static final Dimension	alertMessageCheckT = new Dimension(alertTextWidth, alertIconHeight);
     public static final Dimension	alertMessageCheckF = new Dimension(alertTextWidth, 20);
     /**
      * Text width minus the 30 px left gap on both sides; 324 - 60 = 264 on Windows.
      */
     public static final Dimension	alertFieldD = new Dimension(alertTextWidth-2*alertLeftGap,26);
     public static final Dimension  alertListFieldD = new Dimension(alertTextWidth-2*alertLeftGap,11*6);
     public static final Dimension  alertCheckBoxFieldD = new Dimension(alertTextWidth-2*alertLeftGap,20);

     /**
      * Insets are top, left, bottom, right; each variant indents by alertLeftGap and differs only
      * in its top gap (3, 22, 2 or 3).
      */
     public static final Insets 	alertTextAreaInsets = new Insets(alertAreaVGap,alertLeftGap,alertAreaVGap,0);
     public static final Insets	   alertTextFieldInsets = new Insets(alertFieldTopGap,alertLeftGap,alertAreaVGap,0);
     public static final Insets	   alertLongTextFieldInsets = new Insets(2,alertLeftGap,alertAreaVGap,0);
     public static final Insets	   alertTextListInsets = new Insets(alertListFieldTopGap,alertLeftGap,3,0);
     
     
     // Constants for Properties dialog
	 public static final int pTextWidth = 410;
     /**
      * 100 px on Windows, 120 otherwise; the widened name widths below add 40, 70, 90 or 120 to
      * this.
      */
     public static final int pTextNameWidth = (Constants.isWindowsOS)?100:120;
     public static final int pTextSnapsNameWidth = pTextNameWidth+40;
     public static final int pTextRulesNameWidth = pTextNameWidth+40;
     public static final int pTextTargetsNameWidth = pTextNameWidth+40;
     public static final int pTextSupportCenterNameWidth = pTextNameWidth+40;
     public static final int pTextGatewaysNameWidth = pTextNameWidth+70;
     public static final int pTextPortNameWidth = pTextNameWidth+90;
     public static final int pTextConnectivityTestWidth = pTextNameWidth+120;
     /**
      * The rest of the 410 px row after the name: 310 on Windows, 290 otherwise.
      */
     public static final int pTextValueWidth = pTextWidth - pTextNameWidth;
     public static final int pDataBGTextAreaHeight = 61;		// 3 rows
     public static final int pDescNameVShift = 3;
     /**
      * These four are not final and may be reassigned; java.awt.Dimension also has public width
      * and height fields, so writing into any shared Dimension here changes it for every user.
      */
     public static  Dimension	pDialogTextNameD = new Dimension(pTextNameWidth,dialogRowHeight);
     public static  Dimension	pDialogTextANameD = new Dimension(pTextNameWidth,pDataBGTextAreaHeight);
     public static  Dimension pDialogTextValueD = new Dimension(pTextValueWidth,dialogRowHeight);
     public static  Dimension pDialogATextValueD = new Dimension(pTextValueWidth,pDataBGTextAreaHeight);

     /**
      * Shared 0 x 0 size; copy it before changing its fields.
      */
     public static final Dimension emptyDimension = new Dimension(0, 0);
     /**
      * Shares the value 0 with MACHINES_FRAME, so a comparison against either id matches both.
      */
     public static final int MIRROR_CONNECTIVITY_FRAME = 0;
     public static final int MACHINES_FRAME = 0;
     public static final int MACHINE_FRAME = 1;
     public static final int TARGETS_FRAME = 2;
     public static final int HOSTS_FRAME = 3;
     public static final int HOSTS_CONN_FRAME = 4;
     public static final int LUNS_MAPS_FRAME = 5;
     public static final int LUNS_FRAME = 6;
     public static final int VOLUMES_FRAME = 7;
     public static final int CONSISTENCY_FRAME = 8;
     public static final int POOLS_FRAME = 9;
     public static final int VOLUMES_BY_POOLS_FRAME = 10;
     public static final int MIRROR_FRAME = 11;
     public static final int DATA_MIGRATION_FRAME = 12;
     public static final int EVENTS_FRAME = 13;
     public static final int STATISTICS_FRAME = 14;
     public static final int USERS_FRAME = 15;
     public static final int USERS_GROUPS_FRAME = 16;
     public static final int ACCESS_CONTROL_FRAME = 17;
     public static final int CG_IN_TREE_FRAME = 18;
     public static final int VOL_IN_TREE_FRAME = 19;
     public static final int EVENTS_GATEWAYS_DIALOG = 20;
     public static final int EVENTS_DESTINATIONS_DIALOG = 21;
     public static final int EVENTS_RULES_DIALOG = 22;
     public static final int MAP_LUNS_FRAME = 23;
     public static final int IP_INTERFACE_FRAME = 24;
     /**
      * No ids 25 or 26 are declared; the numbering resumes at 27.
      */
     public static final int HOSTS_MAPPINGS_FRAME = 27;
     public static final int SUPPORT_CENTER_DIALOG = 28;
     public static final int XUSERS_FRAME = 29;
     public static final int VOLS_BY_POOLS_CONS_FRAME = 30;
     public static final int VOLS_AND_SNAPS_CONS_FRAME = 31;
     public static final int XHOST_RATE_LIMIT_GROUPS_FRAME = 32;

     public static final int ERROR_MESSAGES_FRAME = 33;
     public static final int ALL_EVENTS_FRAME = 34;
     // Constants for consistency frames
     public static final int STORAGE_POOLS_CONS_FRAME = 35;
     public static final int USERS_CONS_FRAME = 36;
     public static final int HOSTS_AND_CLUSTERS_CONS_FRAME = 37;
     public static final int CG_CONS_FRAME = 38;
     public static final int HOSTS_CONNECTIVITY_CONS_FRAME = 39;
     public static final int VOLS_BY_HOSTS_CONS_FRAME = 40;
     public static final int ISCSI_CONNECTIVITY_CONS_FRAME = 41;
     public static final int QOS_PERFORMANCE_CLASS_CONS_FRAME = 42;
     public static final int MIRRORING_CONS_FRAME = 43;
     public static final int DATA_MIGRATION_CONS_FRAME = 44;
     public static final int MACHINES_LIST_FRAME = 45;
     public static final int MACHINES_TILES_FRAME = 46;
     public static final int OLVM_CONS_FRAME = 47;
     public static final int SECURITY_KSM_DIALOG = 48;
     public static final int SECURITY_GRK_DIALOG = 49;
     public static final int SECURITY_ARK_DIALOG = 50;
     public static final int PUSH_NOTIFICATION_PREFERENCES_CONS_FRAME = 51;
     public static final int DOMAINS_CONS_FRAME = 52;
     public static final int XCG_CONS_FRAME = 53;
     public static final int IP_ACC_GROUP_DIALOG = 54;
     public static final int HW_CONS_FRAME = 55;

     /**
      * Same value as STATISTICS_FRAME, so the two ids match each other.
      */
     public static final int STATISTICS_CONS_FRAME = 14;
     // Tree hierarchy level of the table, indexed by frame index (-1 = not in a tree)
     public static final int[] TABLE_HIERARCHY_LVL_BY_FRAME_IDX = new int[]{
    	 													 	 			-1, -1, -1, 3, 3, -1, -1, 2, 3, 1, 3, 2, 1, 1, -1, 1, 2, 2, -1, -1,
    	 													 	 			-1, -1, -1, 1, 1, -1, -1, 3, -1 };

	   public static final int wwnMaxLength = 16;
	   public static final int iscsiInitiatorMaxLength = 253;
	   public static final int iscsiMaxLength = 15;

     // Placing components in Rack images (left side of the Images - top)
	 static public Vector<Vector<Integer>> systemsRackCompX = null;
	 static public Vector<Vector<Integer>> systemsRackCompY = null;
	 static public int getSystemsRackCompX(int mT, int n) { return systemsRackCompX.get(mT).get(n); } 
	 static public int getSystemsRackCompY(int mT, int n) { return systemsRackCompY.get(mT).get(n); }

	 static public Vector<Vector<Integer>> systemsRackShadowX = null;
	 static public Vector<Vector<Integer>> systemsRackShadowY = null;
	 static public int getSystemsRackShadowX(int mT, int n) { return systemsRackShadowX.get(mT).get(n); } 
	 static public int getSystemsRackShadowY(int mT, int n) { return systemsRackShadowY.get(mT).get(n); }

	 static public Vector<Vector<Integer>> systemsRackCompGapY = null;
	 static public int getSystemsRackCompGapY(int mT, int n) { return systemsRackCompGapY.get(mT).get(n); }

	 static public Vector<Vector<Integer>> systemsRackDiskX = null;
	 static public Vector<Vector<Integer>> systemsRackDiskY = null;
	 static public int getSystemsRackDiskX(int mT, int n) { return systemsRackDiskX.get(mT).get(n); } 
	 static public int getSystemsRackDiskY(int mT, int n) { return systemsRackDiskY.get(mT).get(n); }

	 static public Vector<Vector<Integer>> systemsRackDiskGapX = null;
	 static public Vector<Vector<Integer>> systemsRackDiskGapY = null;
	 static public int getSystemsRackDiskGapX(int mT, int n) { return systemsRackDiskGapX.get(mT).get(n); } 
	 static public int getSystemsRackDiskGapY(int mT, int n) { return systemsRackDiskGapY.get(mT).get(n); }

	 static public Vector<Vector<Integer>> systemsRackModuleH = null;
	 static public Vector<Vector<Integer>> systemsRackDiskW = null;
	 static public Vector<Vector<Integer>> systemsRackDiskH = null;
	 static public Vector<Vector<Integer>> systemsRackSwitchH = null;
	 static public Vector<Vector<Integer>> systemsRackUPSH = null;
	 static public  Vector<Integer> systemsBellX = null;
	 static public  Vector<Integer> systemsBellY = null;
	 static public int getSystemsRackModuleH(int mT, int n) { return systemsRackModuleH.get(mT).get(n); } 
	 static public int getSystemsRackDiskW(int mT, int n) { return systemsRackDiskW.get(mT).get(n); } 
	 static public int getSystemsRackDiskH(int mT, int n) { return systemsRackDiskH.get(mT).get(n); } 
	 static public int getSystemsRackSwitchH(int mT, int n) { return systemsRackSwitchH.get(mT).get(n); } 
	 static public int getSystemsRackUPSH(int mT, int n) { return systemsRackUPSH.get(mT).get(n); }
	 static public int getSystemsBellX(int mT) { return systemsBellX.get(mT); } 
	 static public int getSystemsBellY(int mT) { return systemsBellY.get(mT); }
	 static public int getSystemsRackManafaceH(int mT) { return systemsRackManafaceH.get(mT); }
	 static public int getSystemsRackSwitchPSH(int mT) { return systemsRackSwitchPSH.get(mT); }
	 
	 /**
	  * Single-level table: the getter indexes only by its argument, with the same null and range
	  * rules as the rack tables above.
	  */
	 static public Vector<Integer> systemsRackRPSH = null;
	 static public int getSystemsRackRPSH(int mT) { return systemsRackRPSH.get(mT); }

	 // Alert icons (Application and module/Disks level)
	 static public Vector<Integer> systemsRackAlertX = null;
	 static public Vector<Integer> systemsRackAlertY = null;
	 static public int getSystemsRackAlertX(int mT) { return systemsRackAlertX.get(mT); }
	 static public int getSystemsRackAlertY(int mT) { return systemsRackAlertY.get(mT); }
	 static public Vector<Integer> systemsRackModuleAlertX = null;
	 static public Vector<Integer> systemsRackModuleAlertY = null;
	 static public int getSystemsRackModuleAlertX(int mT) { return systemsRackModuleAlertX.get(mT); }
	 static public int getSystemsRackModuleAlertY(int mT) { return systemsRackModuleAlertY.get(mT); }

     public static final int portalShiftXat1024 = 0;
     public static final int portalShiftYat768 = 269;
     public static final int controlPanelThickness = 0;

     // Constants for all frames
     public static final int topBorderThickness = 0;
     /**
      * Declared after hardwareShiftX, so that field was computed while this still held its default
      * 0.
      */
     public static int portalShiftX = 0;
     /**
      * Starts at portalShiftYat768, 269.
      */
     public static int portalShiftY = portalShiftYat768;

	 /**
	  * Computed after portalShiftY is set, so it starts at 269 + 0 = 269; like hardwareShiftX it
	  * is not recomputed when portalShiftY changes.
	  */
	 public static int hardwareShiftY = calcHardwareShiftY();

     // Dimension setters

     public static void setComponentSize(JComponent comp, Dimension d) {
    	 // Passes the call straight on to XIVMachineLayout with the same arguments; the three
    	 // setters below do the same.
    	 XIVMachineLayout.setComponentSize(comp, d);
     }
     
     public static void setComponentWidthFitSize(JComponent comp, int horizontalGap) {
    	 XIVMachineLayout.setComponentWidthFitSize(comp, horizontalGap);
     }
     
     public static void setComponentHeightFitSize(JComponent comp, int verticalGap) {
    	 XIVMachineLayout.setComponentHeightFitSize(comp, verticalGap);
     }

	public static void setComponentExtendedHeightFitSize(JComponent comp,
			int extraHeight) {
		XIVMachineLayout.setComponentExtendedHeightFitSize(comp, extraHeight);
	}
     
     /**
      * Returns portalShiftX as it is and logs it; called only from the hardwareShiftX initializer.
      */
     private static int calcHardwareShiftX() {
          int shift = portalShiftX + 0;
          log.debug("New Hardware XXXXXXX Shift: " + shift + ", portalShiftX=" + portalShiftX);
          return shift;
     }

     /**
      * Returns portalShiftY as it is; called only from the hardwareShiftY initializer.
      */
     private static int calcHardwareShiftY() {
    	 return portalShiftY + 0;
     }

     /**
      * Uses 5 px gaps and centred rows.
      */
     public static JPanel getTopAllignedPanel(List<List<Component>> oneLineComponentList) {
    	 return getTopAllignedPanel(oneLineComponentList, 5, 5);
     }
     
     /**
      * Keeps the given gaps and centres each row.
      */
     public static JPanel getTopAllignedPanel(List<List<Component>> oneLineComponentList, int hgap, int vgap) {
    	 return getTopAllignedPanel(oneLineComponentList, hgap, vgap, FlowLayout.CENTER);
    	 
     }
     
     /**
      * Each inner list becomes one FlowLayout row with the given alignment and gaps; the rows are
      * stacked in a vertical BoxLayout placed at NORTH of a BorderLayout, so spare height stays
      * below them. An empty outer list gives a panel with an empty stack.
      */
     public static JPanel getTopAllignedPanel(List<List<Component>> oneLineComponentList, int hgap, int vgap, 
    		 int componentHotizontalAlign) {
    	 // The returned and outer panels are non-opaque so the parent background shows through.
    	 JPanel returnPanel = new JPanel(new BorderLayout());
    	 returnPanel.setOpaque(false);
    	 JPanel flowPanel = null;
    	 JPanel outerPanel = new JPanel();
    	 outerPanel.setOpaque(false);
    	 outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS));
    	 Component explainLabel;
    	 
    	 // An empty inner list still adds an empty row panel.
    	 for (List<Component> list : oneLineComponentList) {
    		 flowPanel = new JPanel(new FlowLayout(componentHotizontalAlign, hgap, vgap));
    		 flowPanel.setOpaque(false);
    		 explainLabel = null;
    		 int totalWidth = 0; 
    		 int lastCompWidth = 0;
    		 for (Component component : list){ 
    			 // Explanation labels are kept out of the row; if a row holds several, only the
    			 // last one is kept. Every other component is added, and adding a Swing component
    			 // moves it from any previous parent.
    			 if (component instanceof XIVExplanationLabel) explainLabel = component; 
    			 else {
    				 flowPanel.add(component);
    				 lastCompWidth = component.getPreferredSize().width;
    				 totalWidth += lastCompWidth;
    			 }
    		}
    		outerPanel.add(flowPanel);
    		// The explanation row goes right below its components: their row drops its vertical
    		// gap and takes a top border of hgap pixels.
    		if (explainLabel != null){
    			// Explanation label goes on its own row, lined up under the last component
    			((FlowLayout)flowPanel.getLayout()).setVgap(0);
    			// The top border width comes from hgap, not vgap.
    			flowPanel.setBorder(BorderFactory.createEmptyBorder(hgap, 0, 0, 0));
    			JPanel explainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    			explainPanel.setOpaque(false);
    			// The strut is the summed preferred widths of all components but the last, taken
    			// when the panel is built; flow gaps are not counted. Widths 100, 50 and 80 give a
    			// 150 px strut; a row holding only a label gives 0.
    			explainPanel.add(Box.createHorizontalStrut(totalWidth - lastCompWidth));
    			explainPanel.add(explainLabel);
    			outerPanel.add(explainPanel);
    		}

    	 }
    	 // NORTH keeps the rows at their preferred height at the top.
    	 returnPanel.add(outerPanel, BorderLayout.NORTH);
    	 return returnPanel;
     }
     
     
     /**
      * Splits at the first newline only: the text before it is the main line, everything after is
      * the note. "Saved\nRestart\nnow" with size 80 and space 1 gives "<html>Saved<br><br><span
      * style='font-size:80%'>Restart<br>now</span></html>"; text without a newline gives
      * "<html>Saved</html>".
      */
     public static String makeHTMLFormattedMessage(String message, int notesRelativeSize, int notesSpace){
    	 
    	 // Empty input, as judged by Util.isEmpty, yields an empty HTML document rather than
    	 // reaching split.
    	 if (Util.isEmpty(message)) return "<html></html>";
    	 
    	 // The limit of 2 keeps later newlines inside the note; "Saved\n" still gives two parts,
    	 // the second empty, so an empty span is added.
    	 String[] lines = message.split("\\n",2);
    	 
    	 return getHTMLFormattedMessageFromLines(notesRelativeSize, notesSpace, lines);
     }
     
     /**
      * Expects at least one line and writes the converted note back into lines[1]; both callers
      * pass a fresh array, so no caller data is changed. Text is copied without escaping.
      */
     private static String getHTMLFormattedMessageFromLines(int notesRelativeSize,
 			int notesSpace, String[] lines) {
		StringBuffer retBuf = new StringBuffer();
    	 // The main line is not trimmed here; the two-message overload trims it first.
    	 retBuf.append("<html>").append(lines[0]);
    	 // A note of any length, even empty, adds one line break, then notesSpace more; zero or a
    	 // negative notesSpace adds none.
    	 if (lines.length > 1){
    		 retBuf.append("<br>");
    		 for (int i = 0; i < notesSpace; i++) retBuf.append("<br>");
    		 retBuf.append("<span style='font-size:").append(notesRelativeSize).append("%'>"); 
    		 // The note is trimmed, then its remaining newlines become line breaks inside the
    		 // smaller span.
    		 lines[1] = lines[1].trim().replace("\n","<br>");
    		 retBuf.append(lines[1]).append("</span>");
    	 }
    	 retBuf.append("</html>");
    	 return retBuf.toString();
	}

	/**
	 * Always builds two lines, so an empty or null note still produces a line break, notesSpace
	 * extra breaks and an empty span; ("A\nB", null, 90, 0) gives "<html>A<br>B<br><span
	 * style='font-size:90%'></span></html>".
	 */
	public static String makeHTMLFormattedMessage(String mainMessage, String noteMessage, int notesRelativeSize, int notesSpace){
    	 
    	 if (Util.isEmpty(mainMessage)) return "<html></html>";
    	 
    	 String[] lines = new String[2];
    	 // The main message is trimmed and every newline in it becomes a line break, unlike the
    	 // single-string overload.
    	 lines[0] = mainMessage.trim().replace("\n","<br>");
    	 // The note is passed untrimmed; the shared helper trims it and converts its newlines.
    	 lines[1] = (Util.isEmpty(noteMessage))? "" : noteMessage;
    	 
    	 return getHTMLFormattedMessageFromLines(notesRelativeSize, notesSpace, lines);
     }
     

 	/**
 	 * A 450 x 2 Dimension shared by all users; copy it before changing its fields.
 	 */
 	public static final Dimension SEPARATOR_SIZE = new Dimension(450, 2);

}
