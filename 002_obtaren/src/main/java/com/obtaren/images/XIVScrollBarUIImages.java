/*
 * Supplies the images used to draw custom scroll bars and combo boxes, all read through
 * JwsResourcesUtil from a resource tree under "images". The combo background pieces and the border
 * color are static fields built when the class loads. Scroll bar images are grouped by theme and
 * loaded only on first request. Each theme reads one PNG per ScrollBarImages constant from its own
 * folder, and the resulting map is cached so later requests for the same theme reuse it.
 */
package com.obtaren.images;

import com.obtaren.common.Constants;
import com.obtaren.common.util.JWS.JwsResourcesUtil;

import java.awt.Color;
import java.awt.Image;
import java.util.HashMap;

public class XIVScrollBarUIImages {
	
	public static final Image comboBgLeft = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGleft.png").getImage();

	public static final Image comboBgCenter = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGcenter.png").getImage();
	
	public static final Image comboBgRight = JwsResourcesUtil.getImageIconByPath("images" + Constants.RESOURCE_DELIMITER + "Combo" + Constants.RESOURCE_DELIMITER + "BGright.png").getImage();

	public static final Color scrollbarBorder = new Color(133, 133, 126);
	
	/**
	 * Each constant name is used verbatim as a PNG file name inside a theme folder, so renaming or
	 * adding a constant changes which file is read for every theme.
	 */
	public static enum ScrollBarImages {
		
		/* Vertical thumb */
		ThumbTop, 
		ThumbTopOver, 
		ThumbTopFocused, 
		ThumbCenter, 
		ThumbCenterOver, 
		ThumbCenterFocused, 
		ThumbBottom, 
		ThumbBottomOver,
		ThumbBottomFocused,
		
		/* Horizontal thumb */
		ThumbLeft, 
		ThumbLeftOver, 
		ThumbCenterH, 
		ThumbCenterHOver, 
		ThumbRight, 
		ThumbRightOver,
		
		/* Vertical arrow */
		ArrowTop, 
		ArrowTopOver, 
		ArrowTopFocused, 
		ArrowBottom, 
		ArrowBottomOver,
		ArrowBottomFocused,
				
		/* Horizontal arrow */
		ArrowLeft, 
		ArrowLeftOver, 
		ArrowRight, 
		ArrowRightOver,
		
		/* Vertical track */
		TrackTop, 
		TrackTopOver, 
		TrackCenter,
		TrackCenterFocused,
		TrackBottom, 
		TrackBottomOver, 
		
		/* Horizontal track */
		TrackLeft, 
		TrackLeftOver, 
		TrackCenterH,
		TrackRight, 
		TrackRightOver,
	
	}
	
	public static enum ScrollBarTheme {
		
		Default,
		Search,
		Table,
		Combobox;
		
		/**
		 * Cache of loaded image maps, filled by getImagesByTheme; entries are never removed, so a
		 * theme's images stay in memory once requested.
		 */
		private static HashMap<ScrollBarTheme, HashMap<ScrollBarImages, Image>> imagesByThemes = new HashMap<ScrollBarTheme, HashMap<ScrollBarImages, Image>>();

		/**
		 * The first call for a theme reads all its files; every later call returns the same cached
		 * map instance, so changes a caller makes to it are seen by all other callers.
		 */
		public static HashMap<ScrollBarImages, Image> getImagesByTheme(ScrollBarTheme theme) {
			
			if (!imagesByThemes.containsKey(theme)) {
				imagesByThemes.put(theme, getImages(theme));
			}
			
			return imagesByThemes.get(theme);
		}
		
		/**
		 * The folder of the theme's images, ending with the delimiter.
		 */
		public static String getImagePath(ScrollBarTheme theme) {
			return "images" + Constants.RESOURCE_DELIMITER + "Scrollbar" + Constants.RESOURCE_DELIMITER + theme.name() + Constants.RESOURCE_DELIMITER;
		}

		private static HashMap<ScrollBarImages, Image> getImages(ScrollBarTheme theme) {
			
			HashMap<ScrollBarImages, Image> images = new HashMap<ScrollBarImages, Image>();
			Image loadedImage;
			String path;
			
			path = getImagePath(theme);
			
			// For the Table theme and ThumbTop, the path is "images", "Scrollbar", "Table" and
			// "ThumbTop.png" joined by the resource delimiter.
			for (ScrollBarImages scrollBarImage : ScrollBarImages.values()) {
				loadedImage = JwsResourcesUtil.getImageIconByPath(path + scrollBarImage.name() + ".png").getImage();
				images.put(scrollBarImage, loadedImage);
			}
			
			return images;
		}
		
	}

}
