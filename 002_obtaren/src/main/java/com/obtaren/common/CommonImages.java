package com.obtaren.common;

import com.obtaren.common.util.JWS.JwsResourcesUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class CommonImages extends Component {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(CommonImages.class);

	private static final String[] iconIndex = { "Gray", "Green", "Yellow", "Orange", "Red", "Top" };
	private static final String[] iconSize = { "16", "32" };

	private static final Image[][] appIcon = new Image[iconIndex.length][iconSize.length];
	private static final Image[] xcliSessionIcon = new Image[iconSize.length];

	public static final ArrayList<Image>[] appIconList = new ArrayList[iconIndex.length];
	public static final ArrayList<Image> xcliSessionList = new ArrayList<Image>();

	private boolean isLoaded = false;

	/**
	 * These are row indices into iconIndex and appIconList, so keep them in the same order as the
	 * iconIndex entries.
	 */
	public static final int GRAY = 0;
	public static final int GREEN = 1;
	public static final int YELLOW = 2;
	public static final int ORANGE = 3;
	public static final int RED = 4;
	public static final int TOP = 5;

	private static CommonImages m_Instance;

	public static CommonImages getInstance() {

		if (m_Instance == null) {
			m_Instance = new CommonImages();
		}
		return m_Instance;
	}

	/**
	 * Builds one list per colour, each holding the 16 then the 32 pixel icon, so
	 * appIconList[RED].get(1) is the 32 pixel red icon.
	 */
	public void load() {

		// Later calls return at once, so the lists are filled once per instance.
		if (isLoaded) {
			return;
		}

		log.debug("Loading common images ...");

		for (int i = 0; i < iconIndex.length; i++) {
			appIconList[i] = new ArrayList<Image>();
			for (int j = 0; j < iconSize.length; j++) {
				appIconList[i].add(getAppIcon(i, j));
			}
		}

		// xcliSessionList is static and only appended to, so the isLoaded check is what keeps a
		// second call from adding duplicates.
		for (int i = 0; i < iconSize.length; i++) {
			xcliSessionList.add(getXcliSessionIcon(i));
		}

		isLoaded = true;
	}

	private static HashMap<String, Image> imageCache = new HashMap<String, Image>();

	/**
	 * To be used instead of the getImage methods; maintains a static cache keyed
	 * by path.
	 * 
	 * @param imageToLoad
	 * @return an instance of Image
	 */
	public static Image getImageAndSaveInCache(String imageToLoad) {

		return getImageAndSaveInCache(null, imageToLoad);
	}

	/**
	 * To be used instead of the getImage methods; maintains a static cache keyed
	 * by path.
	 * 
	 * @param imageToGet not used, the cache is keyed by path only
	 * @param imageToLoad
	 * @return an instance of Image
	 */
	public static Image getImageAndSaveInCache(Image imageToGet, String imageToLoad) {

		// The first request for a path loads and stores it; later requests for the same path
		// return that same Image.
		Image img = imageCache.get(imageToLoad);
		if (img == null) {
			img = JwsResourcesUtil.getImageIconByPath(imageToLoad).getImage();
			imageCache.put(imageToLoad, img);
		}

		return img;
	}

	/**
	 * Prefer getImageAndSaveInCache(), which maintains a static cache.
	 * 
	 * @param imageToGet
	 * @param imageIndex
	 * @param imgPathToLoad
	 * @return an instance of Image
	 */
	public static Image getImage(Image[] imageToGet, int imageIndex, String imgPathToLoad) {

		// This fills the caller's array in place, and a slot is loaded only while it is null.
		if (imageToGet[imageIndex] == null) {
			imageToGet[imageIndex] = JwsResourcesUtil.getImageIconByPath(imgPathToLoad).getImage();
		}

		return imageToGet[imageIndex];
	}

	/**
	 * Prefer getImageAndSaveInCache(), which maintains a static cache.
	 * 
	 * @param imageToGet
	 * @param imageIndexI
	 * @param imageIndexJ
	 * @param imgPathToLoad
	 * @return an instance of Image
	 */
	public static Image getImage(Image[][] imageToGet, int imageIndexI, int imageIndexJ, String imgPathToLoad) {

		if (imageToGet[imageIndexI][imageIndexJ] == null) {
			imageToGet[imageIndexI][imageIndexJ] = JwsResourcesUtil.getImageIconByPath(imgPathToLoad).getImage();
		}

		return imageToGet[imageIndexI][imageIndexJ];
	}

	/**
	 * Prefer getImageAndSaveInCache(), which maintains a static cache.
	 * 
	 * @param imageToGet
	 * @param imageIndexI
	 * @param imageIndexJ
	 * @param imgPathToLoad
	 * @return an instance of Image
	 */
	public static Image getImage(ImageIcon[][] imageToGet, int imageIndexI, int imageIndexJ, String imgPathToLoad) {

		// in case of errored, load again
		if (imageToGet[imageIndexI][imageIndexJ] == null
				|| imageToGet[imageIndexI][imageIndexJ].getImageLoadStatus() == MediaTracker.ERRORED) {
			imageToGet[imageIndexI][imageIndexJ] = JwsResourcesUtil.getImageIconByPath(imgPathToLoad);
		}

		return imageToGet[imageIndexI][imageIndexJ].getImage();
	}

	/**
	 * Prefer getImageAndSaveInCache(), which maintains a static cache.
	 * 
	 * @param imageToGet
	 * @param imageIndexI
	 * @param imageIndexJ
	 * @param imageIndexK
	 * @param imgPathToLoad
	 * @return an instance of Image
	 */
	public static Image getImage(Image[][][] imageToGet, int imageIndexI, int imageIndexJ, int imageIndexK,
			String imgPathToLoad) {

		if (imageToGet[imageIndexI][imageIndexJ][imageIndexK] == null) {
			imageToGet[imageIndexI][imageIndexJ][imageIndexK] = JwsResourcesUtil
					.getImageIconByPath(imgPathToLoad).getImage();
		}

		return imageToGet[imageIndexI][imageIndexJ][imageIndexK];
	}

	/**
	 * Java passes references by value, so the caller must use the returned icon; a null variable
	 * of its own is not updated.
	 */
	public static ImageIcon getImage(ImageIcon imageToGet, ImageIcon imageToLoad) {

		if (imageToGet == null) {
			imageToGet = imageToLoad;
		}
		return imageToGet;
	}

	public static Image getAppIcon(int i, int j) {

		// For getAppIcon(RED, 1) the path ends in "xivIconRed-32.png". i must be below
		// iconIndex.length and j below iconSize.length.
		String iconPath = "images" + Constants.RESOURCE_DELIMITER + "Icons" + Constants.RESOURCE_DELIMITER + "appIcons"
				+ Constants.RESOURCE_DELIMITER + "xivIcon" + iconIndex[i] + "-" + iconSize[j] + ".png";

		return getImageAndSaveInCache(appIcon[i][j], iconPath);
	}

	public static Image getXcliSessionIcon(int i) {

		String iconPath = "images" + Constants.RESOURCE_DELIMITER + "Icons" + Constants.RESOURCE_DELIMITER + "appIcons"
				+ Constants.RESOURCE_DELIMITER + "cmdIcon" + iconSize[i] + ".png";

		return getImageAndSaveInCache(xcliSessionIcon[i], iconPath);
	}

}
