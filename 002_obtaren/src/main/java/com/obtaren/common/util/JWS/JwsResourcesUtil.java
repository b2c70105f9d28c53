/*
 * Resolves images, log4j configuration and properties files either as class-loader resources or as
 * plain file paths, depending on a static mode flag. handleJwsArg sets that flag from the first
 * command-line argument, and getUrlByPath, the icon loaders, configurePropertyConfigurator and the
 * two-argument loadPropertiesByPath read it, so it has to run first for those lookups to use the
 * class loader. Paths of images that fail to load are gathered in the shared failedImages set, and
 * the class loader is fetched lazily and cached in a static field.
 */
package com.obtaren.common.util.JWS;

import com.obtaren.common.XIVComponents.XIVImageIcon;
import com.obtaren.windows.xcli.XcliConstants;

import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class JwsResourcesUtil {
	private static final String JWS_ARG = "JWS";
	private static boolean isJWSmode = false;
	private static ClassLoader classLoader = null;
	private static final Logger log = Logger.getLogger(JwsResourcesUtil.class);
	
	private static boolean haveJwsArg(String[] args)
	{
		// An empty array gives false; the array itself must not be null, since its length is read
		// directly.
		if (args.length == 0)
		{
			return false;
		}
		
		// Only the first argument counts and the match is case-sensitive, so "jws" or a "JWS" in a
		// later position leaves the mode off.
		return (JWS_ARG.equals(args[0]));
	}
	/**
	 * determine if command line arguments contain the jws argument,
	 * if they do strip the jws argument and return new arguments 
	 * returns the original arguments unchanged otherwise.
	 * @param originalArgs command line arguments
	 * @return the arguments without the jws argument
	 */
	public static String[] handleJwsArg(String[] originalArgs){
		if (!haveJwsArg(originalArgs))
		{
			// The flag is reset on each call, so the most recent call decides the mode.
			isJWSmode = false;
			return originalArgs;
		}
		// Drops exactly the first element: {"JWS","a","b"} becomes {"a","b"}, and {"JWS"} alone
		// becomes an empty array.
		String[] newArgs = new String[originalArgs.length - 1];
		for(int i = 1; i < originalArgs.length; ++i)
			newArgs[i-1] = originalArgs[i];
		isJWSmode = true;
		
		return newArgs;
	}
	
	public static boolean isJWSmode(){
		return isJWSmode;
	}
	
	public static BufferedImage getBufferedImageByPath(String iconPath)
	{
		try {
			// The stream is closed whether reading succeeds or throws; ImageIO.read returns null
			// for a format no reader recognises, and that null is returned without being added to
			// failedImages.
			try (FileInputStream imageStream = new FileInputStream(iconPath)) {
				return ImageIO.read(imageStream);
			}
		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before IOException because it is a subclass; both
			// branches record the path and fall through to return null.
			log.error("could not load file image " + iconPath, e);
			failedImages.add(iconPath);
		} catch (IOException e) {
			log.error("failed to load file image " + iconPath, e);
			failedImages.add(iconPath);
		}
		
		return null;
	}
		
	/**
	 * this function will return an image as an ImageIcon using the image path
	 * @param iconPath - relative path of the image
	 * @return ImageIcon 
	 */
	public static ImageIcon getImageIconByPath(String iconPath){
		// Passes logError as true, so a failed load here also gets the ImageIO retry.
		return getImageIconByPath(iconPath, true);
	}

	/**
	 * this function will return an image as an ImageIcon using the image path
	 * @param iconPath - relative path of the image
	 * @return ImageIcon 
	 */
	public static ImageIcon getImageIconByPath(String iconPath, boolean logError){
		URL iconURL = null;

		iconURL =  getUrlByPath(iconPath);
		
		ImageIcon imageIcon = null;
		// In JWS mode with a found resource the icon loads from the class-loader URL; otherwise
		// the path is used as a file name.
		if (iconURL != null)
		{
			imageIcon = new ImageIcon(iconURL);
		}
		else
		{
			imageIcon = new ImageIcon(iconPath);
		}
		
		int imageLoadStatus =imageIcon.getImageLoadStatus();
		// The retry depends on logError: with false, an errored icon is returned as is and nothing
		// is added to failedImages. The retry resolves the path under XcliConstants.USER_DIR.
		if (imageLoadStatus == MediaTracker.ERRORED && logError)
		{
			log.error("Failed to load image: " + iconPath);
			try {
				BufferedImage image = ImageIO.read(new File(XcliConstants.USER_DIR + File.separator + iconPath));
				imageIcon = new ImageIcon(image);
			} catch (Exception e) {
				log.error("Failed to load the image for the second time with ImageIO. Reason:" + e.getMessage(), e);
				failedImages.add(iconPath);
			} 
		}


		return imageIcon;
	}
	
	private static String getImagesPath(File file)
	{
		// Walks upward from the given file, e.g. for /a/b it tries /a/b/images, then /a/images,
		// then /images, and returns the directory that contains "images", not "images" itself. The
		// path is URL-decoded first, so "%20" becomes a space.
		for(; file != null; file = file.getParentFile())
		{
			File imagesDir = null;
			try
			{
				imagesDir = new File(URLDecoder.decode(file.getPath() + File.separator + "images", "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				log.error(e.getMessage(), e);
				// An encoding failure ends the search, leading to the warning and a null result.
				break;
			}
			
			log.debug("Trying images path: " + imagesDir.getPath());
			if (imagesDir.exists())
			{
				log.info("Found images directory: " + imagesDir.getPath());
				return imagesDir.getParent();
			}
		}
		
		log.warn("Didn't find images directory");
		return null;
	}

	/**
	 * A HashSet, so a path that fails repeatedly is stored once.
	 */
	public static Set<String> failedImages = new HashSet<String>();
	
	public static URL getUrlByPath(String path)
	{
		// Outside JWS mode null is returned without touching the class loader; callers take null
		// as the cue to fall back to a file path.
		if (isJWSmode())
		{
			return getClassLoader().getResource(path);
		}

		return null;

		
	}
	
	public static XIVImageIcon getXIVImageIconByPath(String imagePath,int sortIndex ,String tooltip){
		URL imageURL = null;
		// when not in JWS mode the url will be null
		imageURL =  getUrlByPath(imagePath);

		// if we run from JWS we will have a URL
		if (imageURL != null)
			return new XIVImageIcon(imageURL,sortIndex,tooltip);
		// otherwise we get a file path
		else
			return new XIVImageIcon(imagePath,sortIndex,tooltip);
	}
	
	public static URL getImageURLByPath(String imagePath){
		// Unlike getUrlByPath, this asks the class loader whatever the mode is.
		return getClassLoader().getResource(imagePath);
	}
	
	private static ClassLoader getClassLoader() {
		if (classLoader == null)
		{
			classLoader = JwsResourcesUtil.class.getClassLoader();
		}
		return classLoader;
	}

	public static void configurePropertyConfigurator(String configFileName)
	{
		if (isJWSmode())
		{
			// In JWS mode the name is looked up as a class-loader resource URL; otherwise it is
			// passed on as a file path.
			PropertyConfigurator.configure(getClassLoader().getResource(configFileName));
		}
		else
		{
			PropertyConfigurator.configure(configFileName);
		}
	}
	
	public static void loadPropertiesByPath(Properties p,String fullPath) throws IOException
	{
		if (isJWSmode())
		{
			// The reader decodes with the platform default charset, while the file branch passes
			// the raw stream, which Properties.load reads as ISO 8859-1.
			try (InputStream propsIS= getClassLoader().getResourceAsStream(fullPath);
					InputStreamReader propsReader = new InputStreamReader(propsIS)) {
				p.load(propsReader);
			}
		}
		else
		{
			try (FileInputStream propsStream = new FileInputStream(fullPath)) {
				p.load(propsStream);
			}
		}
	}

	public static void loadPropertiesByPath(Properties p, String path, boolean asResource) throws IOException
	{
		// The choice here follows the asResource argument, not the JWS mode.
		if (asResource == false)
		{
			try (FileInputStream propsStream = new FileInputStream(path)) {
				p.load(propsStream);
			}
			return;
		}
		
		// Class.getResource resolves a path without a leading "/" relative to this class's
		// package, unlike the ClassLoader lookups elsewhere; a missing resource leaves resource
		// null, so openStream throws NullPointerException.
		URL resource = JwsResourcesUtil.class.getResource(path);
		try (InputStream resourceStream = resource.openStream()) {
			p.load(resourceStream);
		}
	}
	
	public static InputStream getXMLFileAsInputStream(String path)
	{
		// Independent of the mode; returns null when the resource is not found.
		return getClassLoader().getResourceAsStream(path);
		
	}
	
}
