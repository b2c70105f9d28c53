/*
 * Holds the shared fixed values for path display. These are the string keys naming part kinds,
 * plus the fonts, colors, margins, row height and filter field sizes.
 */
package com.obtaren.path;

import com.obtaren.XIVFonts;
import com.obtaren.images.PathDisplayImages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class IPathConstants {

	/**
	 * Each key's value equals its constant name.
	 */
	public static final String ALL_SYS_IPART = "ALL_SYS_IPART";
	public static final String NUM_SYS_IPART = "NUM_SYS_IPART";
	public static final String GROUP_IPART = "GROUP_IPART";
	public static final String IPART_TO_SHORT = "IPART_TO_SHORT";
	public static final String IPART_FROM_SHORT = "IPART_FROM_SHORT";
	/**
	 * The hover and default font colors share the same RGB, so hovering does not change the text
	 * color.
	 */
	public static final Color overFontColor = new Color(59,59,59);
	public static final Font regularFont = XIVFonts.font1_boldItalic_5;
	public static final Color defaultFontColor = new Color(59,59,59);
	/**
	 * Only the left and bottom margins are nonzero.
	 */
	public static final int iPathLeftMargin = 3;
	public static final int iPathRightMargin = 0;
	public static final int iPathBottomMargin = 4;
	
	public static final Font pathDisplayImageModeFont = XIVFonts.font1_bold_4;
	public static final Font pathDisplayBoldModeFont = XIVFonts.font1_boldItalic_6;
	public static final Font pathDisplayRegularModeFont = XIVFonts.font1_bold_4;
	
	public static final Font viewsSelectionLabelFont = XIVFonts.font1_boldItalic_5;
	public static final Font viewsSelectionPopupFont = XIVFonts.font1_italic_5;
	public static final Font viewsSelectionPopupBoldFont = XIVFonts.font1_bold_5;
	public static final int viewSelectionRowHeight = 21;
	public static final Color viewSelectionPopupForeground = new Color(22,22,22);
	public static final Font iPathInfoFont = XIVFonts.font1_bold_4;
	public static final Font iPathFilterFont = XIVFonts.font1_bold_3;
	public static final Color iPathFilterForeground = new Color(132,132,132);
	/**
	 * The height comes from the filter text field image, so loading this class requires
	 * `PathDisplayImages` to be initialized. The width is fixed at 120.
	 */
	public static final Dimension iPathFilterSize = new Dimension(120, PathDisplayImages.iPathFilterTextFieldL.getHeight(null));
	/**
	 * Same height as `iPathFilterSize` but 30 wider, which makes it 150.
	 */
	public static final Dimension iPathFilterSizeWider = new Dimension(iPathFilterSize.width + 30, iPathFilterSize.height);


}
