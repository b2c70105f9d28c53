/*
 * Converts AWT images into new or reused TYPE_INT_ARGB buffers and rewrites their packed pixels:
 * grayscale through a gamma table, a blended color overlay, a vertical flip with a row-by-row
 * alpha fade, and aspect-preserving resizes. Each pixel routine draws the source Image, or has a
 * PaintCallbackInterface paint, into a BufferedImage, copies its raster into an int array, edits
 * the array and writes it back. colorProcessImage cuts that array into slices run on the
 * singleton's cached thread pool and takes gamma tables from the singleton's per-gamma cache.
 * ImageCache is a separate pair of enum caches whose entries expire after a period without access
 * and are swept by Swing timers.
 */
package com.obtaren.common.util.effects;

import com.obtaren.core.common.util.Pair;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.Timer;

public class ImageProcessing {
	
	/**
	 * Created on the first getInstance call; holds the thread pool, slice count and gamma-table
	 * cache that colorProcessImage uses.
	 */
	private static ImageProcessing instance = null;
	
	private ImageProcessing() {
		// One slice per available processor, with a floor of 1 so that the split division in
		// colorProcessImage never divides by zero.
		idealSplit = Runtime.getRuntime().availableProcessors();
		if (idealSplit < 1)
			idealSplit = 1;
		// A cached pool makes threads on demand and reuses idle ones, so repeated frames don't pay
		// for new threads each time.
		threadPool = Executors.newCachedThreadPool();
		gammaCorrectionMap = new HashMap<Float, int[]>();
	}
	
	public static ImageProcessing getInstance() {
		if (instance == null)
			instance = new ImageProcessing();
		return instance;
	}
	
	private ExecutorService threadPool = null;
	private int idealSplit = 1;
	/**
	 * Keyed by the exact float gamma, so 0.8f and 0.80001f each get their own 256-entry table.
	 */
	private HashMap<Float, int[]> gammaCorrectionMap = null;
	
	public int getSplitCount() {
		return idealSplit;
	}
	
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	/**
	 * Returns a new ARGB grayscale copy, or the source itself when it has no size yet or its
	 * pixels can't be read; a null source gives null.
	 */
	public static Image makeGrayscaleImageAccurate(Image source, double gamma) {
		if (source == null) return null;
		int imgWidth = source.getWidth(null);
		int imgHeight = source.getHeight(null);
        if (imgWidth <= 0 || imgHeight <= 0)
            return source;
        int[] gt = null;
        // Table maps a 0..255 gray value through pow(x, gamma) back to 0..255, clamped at both
        // ends.
        if (gamma < 0.99 || gamma > 1.01 || imgWidth * imgHeight > 1024) {
            int val;
            gt = new int[256];
            for (int i=0; i<256; i++) {
                val = (int)( Math.pow( (i/255.0), gamma ) * 255.0 );
                gt[i] = (val < 0)?0:(val > 255)?255:val;
            }

        }
        BufferedImage dstBufImg = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D dstContext = dstBufImg.createGraphics();
        dstContext.drawImage(source, 0, 0, null);
        // With TYPE_INT_ARGB each pixel is one packed 0xAARRGGBB int, so the data elements cast to
        // int[] with one entry per pixel in row order.
        int[] pixels = (int[]) dstBufImg.getRaster().getDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), null);
        if (pixels == null)
            return source;
        int pA, pR, pG, pB, gVal, pixelValue;

        // A gamma within 0.01 of 1 is treated as no correction, and gray is (3R + 6G + B) / 10;
        // e.g. R=200, G=100, B=50 gives (600 + 600 + 50) / 10 = 125.
        if (gamma >= 0.99 && gamma <= 1.01) {
            for (int i=0; i<pixels.length; i++) {
                pixelValue = pixels[i];
                pA = pixelValue       & 0xFF000000;
                pR = (pixelValue >>16)& 0x00FF;
                pG = (pixelValue >> 8)& 0x00FF;
                pB = pixelValue       & 0x00FF;
                gVal = (3*pR + 6*pG + pB) / 10;
                gVal = (gVal < 0)?0:(gVal > 255)?255:gVal;
                // Alpha stays in the top byte and the gray value is copied into red, green and
                // blue.
                pixels[i] = pA + ((gVal << 16)) + (gVal << 8) + gVal;
            }
        }
        else if (gt == null)
        {
            double LumGC;
            for (int i=0; i<pixels.length; i++) {
                pixelValue = pixels[i];
                pR = (pixelValue >>16)& 0x00FF;
                pG = (pixelValue >> 8)& 0x00FF;
                pB = pixelValue       & 0x00FF;
                pA = pixelValue       & 0xFF000000;
                LumGC = Math.pow( (0.29*pR + 0.58*pG + 0.13*pB) / 255.0, gamma );
                gVal = (int)( LumGC * 255.0 );
                gVal = (gVal < 0)?0:(gVal > 255)?255:gVal;
                pixels[i] = pA + ((gVal << 16)) + (gVal << 8) + gVal;
            }
        }
        else
        {
            // Same weighted gray, then passed through the table; e.g. gamma 2 turns gray 128 into
            // pow(128/255, 2) * 255 = 64.25, stored as 64.
            for (int i=0; i<pixels.length; i++) {
                pixelValue = pixels[i];
                pA = pixelValue       & 0xFF000000;
                pR = (pixelValue >>16)& 0x00FF;
                pG = (pixelValue >> 8)& 0x00FF;
                pB = pixelValue       & 0x00FF;
                gVal = (3*pR + 6*pG + pB) / 10;
                gVal = (gVal < 0)?0:(gVal > 255)?255:gVal;
                gVal = gt[gVal];
                pixels[i] = pA + ((gVal << 16)) + (gVal << 8) + gVal;
            }
        }
        
        // getDataElements copied the pixels out, so the edits reach the image only through this
        // write-back.
        dstBufImg.getRaster().setDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), pixels);
        return dstBufImg;
	}
	
	/**
	 * Tables are built once per gamma and the cached array itself is returned, so a caller that
	 * altered it would change the result of every later call with that gamma.
	 */
	public int[] getGammaCorrectionTable(float gammaValue) {
		Float gamma = gammaValue;
		if (gammaCorrectionMap.containsKey(gamma))
			return gammaCorrectionMap.get(gamma);
		else {
			int [] gt = new int[256];
	        int val;
	        for (int i=0; i<256; i++) {
	            // Dividing by 223 matches the largest (2R + 4G + B) >> 3 index; e.g. gamma 1 maps
	            // 106 to 106/223 * 255 = 121, and indices 224..255 clamp to 255.
	            val = (int)( Math.pow( (i/223.0), gammaValue ) * 255.0 );
	            gt[i] = (val < 0)?0:(val > 255)?255:val;
	        }
	        gammaCorrectionMap.put(gamma, gt);
	        return gt;
		}
	}
	/**
	 * Either the source or the callback's painting is grayscaled into a fresh or supplied buffer;
	 * unlike colorProcessImage, the gamma table is rebuilt on every call.
	 */
	public static Image makeGrayscaleImageFast(Image source, PaintCallbackInterface paintCallback, double gamma, BufferedImage externalImageBuffer, int [] externalPixelsDataBuffer) {
		if (source == null && paintCallback == null) return null;
		int imgWidth = source == null ? paintCallback.getImageWidth() : source.getWidth(null);
		int imgHeight = source == null ? paintCallback.getImageHeight() : source.getHeight(null);
        if (imgWidth <= 0 || imgHeight <= 0)
            return source;
        int [] gt = new int[256];
        int val;
        for (int i=0; i<256; i++) {
            val = (int)( Math.pow( (i/223.0), gamma ) * 255.0 );
            gt[i] = (val < 0)?0:(val > 255)?255:val;
        }
        // A supplied buffer is drawn into and returned as is; the int[] cast below needs a raster
        // that transfers pixels as ints.
        BufferedImage dstBufImg = externalImageBuffer == null ?  new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB) : externalImageBuffer;
        Graphics2D dstContext = dstBufImg.createGraphics();
        if (externalImageBuffer != null) {
        	// Clear wipes the old frame to transparent over imgWidth by imgHeight, then SrcOver is
        	// restored so the new drawing blends normally.
        	dstContext.setComposite(AlphaComposite.Clear);
			dstContext.fillRect(0, 0, imgWidth, imgHeight);
			dstContext.setComposite(AlphaComposite.SrcOver);
        }
        if (source != null) {
        	dstContext.drawImage(source, 0, 0, null);
        }
        else {
        	paintCallback.doPaint(dstContext);
        }
        // A non-null externalPixelsDataBuffer receives the pixels instead of a new array, letting
        // callers reuse one array across frames; it must hold at least width times height ints of
        // the buffer.
        int[] pixels = (int[]) dstBufImg.getRaster().getDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), externalPixelsDataBuffer);
        if (pixels == null)
            return source;
        int pA, pR, pG, pB, gVal, pixelValue;

        // E.g. R=200, G=100, B=50: 400 + 400 + 50 = 850, and 850 >> 3 = 106 indexes the table.
        for (int i=0; i<pixels.length; i++) {
            pixelValue = pixels[i];
            pA = pixelValue       & 0xFF000000;
            pR = (pixelValue & 0x00FF0000) >> 15;	// red * 2
            pG = (pixelValue & 0x0000FF00) >> 6;	// green * 4
            pB = pixelValue        & 0x000FF;
            // (2R + 4G + B) / 8 lies in 0..223, matching the table's scale
            gVal = gt [ (pR + pG + pB) >> 3 ];
            pixels[i] = pA | (gVal << 16) | (gVal << 8) | gVal;
        }
        
        dstBufImg.getRaster().setDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), pixels);
        return dstBufImg;
	}
	
	/**
	 * colorProcessImage switches on this tag and casts to the matching params subclass, so each
	 * tag must belong to exactly that subclass.
	 */
	public enum IPClass
	{
		GRAYSCALE,
		COLOROVERLAY;
	}
	
	public static abstract class ImageProcessorParams
	{
		public abstract IPClass getIPClass();
	}
	
	public static class IPParamGrayscale extends ImageProcessorParams
	{
		private float gamma = 0.8f;
		
		public IPParamGrayscale(float gamma)
		{
			this.gamma = gamma;
		}
		
		@Override
		public IPClass getIPClass() {
			return IPClass.GRAYSCALE;
		}

		public float getGamma() {
			return gamma;
		}

		public void setGamma(float gamma) {
			this.gamma = gamma;
		}
	}
	
	public static class IPParamColorOverlay extends ImageProcessorParams
	{
		private Color color;
		
		public IPParamColorOverlay(Color color)
		{
			this.color = color;
		}
		
		@Override
		public IPClass getIPClass() {
			return IPClass.COLOROVERLAY;
		}

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}
	}
	
	/**
	 * Grayscales the slice [start, end) of the shared pixel array in place with the same math as
	 * makeGrayscaleImageFast; colorProcessImage gives each task a slice that no other task
	 * touches.
	 */
	public static class ProcessGrayscaleCallable implements Callable<Boolean>
	{
		private int [] gt = null;
		private int [] pixels;
		private int start;
		private int end;
		
		public ProcessGrayscaleCallable(int[] gt, int[] pixels, int start, int end) {
			this.gt = gt;
			this.pixels = pixels;
			this.start = start;
			this.end = end;
		}
		
		@Override
		public Boolean call() {
	        int pA, pR, pG, pB, gVal, pixelValue;
	        for (int i=start; i<end; i++) {
	            pixelValue = pixels[i];
	            pA = pixelValue            & 0xFF000000;
	            pR = (pixelValue & 0x00FF0000) >> 15;	// red * 2
	            pG = (pixelValue & 0x0000FF00) >> 6;	// green * 4
	            pB = pixelValue            & 0x000FF;
	            gVal = gt [ (pR + pG + pB) >> 3 ];
	            pixels[i] = pA | (gVal << 16) | (gVal << 8) | gVal;
	        }
			return true;
		}
	}
	public static class ProcessColoroverlayCallable implements Callable<Boolean>
	{
		/**
		 * coAi is 255 minus the overlay alpha and coRp, coGp, coBp are each overlay channel times
		 * that alpha, worked out once per image by the caller.
		 */
		private int coAi, coRp, coGp, coBp;
		
		private int [] pixels;
		private int start;
		private int end;
		
		public ProcessColoroverlayCallable(int coAi, int coRp, int coGp, int coBp, int[] pixels, int start, int end) {
			this.coAi = coAi;
			this.coRp = coRp;
			this.coGp = coGp;
			this.coBp = coBp;
			this.pixels = pixels;
			this.start = start;
			this.end = end;
		}
		
		@Override
		public Boolean call() {
	        int pA, pR, pG, pB, pixelValue;
	        for (int i=start; i<end; i++) {
	            pixelValue = pixels[i];
	            pA = pixelValue       & 0xFF000000;
	            pR = (pixelValue >>16)& 0x00FF;
	            pG = (pixelValue >> 8)& 0x00FF;
	            pB = pixelValue       & 0x00FF;

	            // Blends as (c * (255 - a) + o * a) >> 8; e.g. a=128, c=200, o=0 gives 200 * 127
	            // >> 8 = 99, and the largest result, 255 * 255 >> 8 = 254, stays inside one byte.
	            pR = (pR * coAi + coRp) >> 8;
	            pG = (pG * coAi + coGp) >> 8;
	            pB = (pB * coAi + coBp) >> 8;

	            pixels[i] = pA | (pR<<16) | (pG<<8) | pB;
	        }
			return true;
		}
	}
	
	/**
	 * Runs grayscale first and then the overlay on its output, each split across the pool; returns
	 * null when params is null or there is nothing to paint.
	 */
	public static Image colorProcessImage(Image source, PaintCallbackInterface paintCallback, BufferedImage externalImageBuffer, int [] externalPixelsDataBuffer, Set<ImageProcessorParams> params)
	{
		if ((source == null && paintCallback == null) || params == null) return null;
		
		// parse params
		IPParamGrayscale paramsGrayscale = null;
		IPParamColorOverlay paramsColoroverlay = null;
		// At most one params object of each kind is used; with several of one kind, the last the
		// iteration yields wins.
		for (ImageProcessorParams p : params)
		{
			switch (p.getIPClass())
			{
			case GRAYSCALE:
				paramsGrayscale = (IPParamGrayscale) p;
				break;
			case COLOROVERLAY:
				paramsColoroverlay = (IPParamColorOverlay) p;
				break;
			default:
				break;
			
			}
		}
		
		int imgWidth = source == null ? paintCallback.getImageWidth() : source.getWidth(null);
		int imgHeight = source == null ? paintCallback.getImageHeight() : source.getHeight(null);
        if (imgWidth <= 0 || imgHeight <= 0)
            return source;
        BufferedImage dstBufImg = externalImageBuffer == null ?  new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB) : externalImageBuffer;
        Graphics2D dstContext = dstBufImg.createGraphics();
        if (externalImageBuffer != null) {
        	dstContext.setComposite(AlphaComposite.Clear);
			dstContext.fillRect(0, 0, imgWidth, imgHeight);
			dstContext.setComposite(AlphaComposite.SrcOver);
        }
        if (source != null) {
        	dstContext.drawImage(source, 0, 0, null);
        }
        else {
        	paintCallback.doPaint(dstContext);
        }
        int[] pixels = (int[]) dstBufImg.getRaster().getDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), externalPixelsDataBuffer);
        if (pixels == null)
            return source;
        
        // Painting is finished here; from now on only the int array is edited.
        dstContext.dispose();
        // E.g. 8 processors and 640x480 = 307200 pixels give min(8, 307) = 8 slices of 38400;
        // under 2000 pixels the max with 1 leaves a single slice.
        int splitCount = Math.max( Math.min(getInstance().getSplitCount(), pixels.length / 1000), 1);
        int splitSize = pixels.length / splitCount;
     
        if (paramsGrayscale != null)
        {
	        int [] gt = getInstance().getGammaCorrectionTable(paramsGrayscale.getGamma());
	
	        Set<Future<Boolean>> set = new HashSet<Future<Boolean>>();
	        
	        for (int i=0; i<splitCount; i++) {
	            int start = (i) * splitSize;
	            // The last slice runs to the array end to take the remainder; e.g. 10500 pixels in
	            // 8 slices of 1312 leave the last one 9184..10500.
	            int end = (i == splitCount - 1) ? pixels.length : start + splitSize;
	            Callable<Boolean> callable = new ProcessGrayscaleCallable(gt, pixels, start, end);
	            set.add(getInstance().getThreadPool().submit(callable));
	        }
	        
	        // Every future is awaited before the overlay phase or the write-back starts, so no
	        // task is still writing the array; exceptions from get are caught, so the method still
	        // writes back and returns the image.
	        for (Future<Boolean> future : set) {
	        	try {
	        		if (!future.get())
	        		{
	        		}
	        	} catch (Exception e) { }
	        }
        }
        
        if (paramsColoroverlay != null)
        {
        	// Overlay factors are computed once here and passed to every slice.
        	int ocA = paramsColoroverlay.getColor().getAlpha();
        	int ocAi = 255 - ocA;
        	int ocRp = paramsColoroverlay.getColor().getRed() * ocA;
        	int ocGp = paramsColoroverlay.getColor().getGreen() * ocA;
        	int ocBp = paramsColoroverlay.getColor().getBlue() * ocA;
                
	        Set<Future<Boolean>> set = new HashSet<Future<Boolean>>();
	        
	        for (int i=0; i<splitCount; i++) {
	            int start = (i) * splitSize;
	            int end = (i == splitCount - 1) ? pixels.length : start + splitSize;
	            Callable<Boolean> callable = new ProcessColoroverlayCallable(ocAi, ocRp, ocGp, ocBp, pixels, start, end);
	            set.add(getInstance().getThreadPool().submit(callable));
	        }
	        
	        for (Future<Boolean> future : set) {
	        	try {
	        		if (!future.get())
	        		{
	        		}
	        	} catch (Exception e) { }
	        }
        }
        
        dstBufImg.getRaster().setDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), pixels);
        return dstBufImg;
	}
	
	
	/**
	 * Same steps as colorProcessImage on the calling thread, except that the gamma table is built
	 * per call instead of taken from the cache.
	 */
	public static Image colorProcessImageNoMT(Image source, PaintCallbackInterface paintCallback, BufferedImage externalImageBuffer, int [] externalPixelsDataBuffer, Set<ImageProcessorParams> params) {
		if ((source == null && paintCallback == null) || params == null) return null;
		
		// parse params
		IPParamGrayscale paramsGrayscale = null;
		IPParamColorOverlay paramsColoroverlay = null;
		for (ImageProcessorParams p : params)
		{
			switch (p.getIPClass())
			{
			case GRAYSCALE:
				paramsGrayscale = (IPParamGrayscale) p;
				break;
			case COLOROVERLAY:
				paramsColoroverlay = (IPParamColorOverlay) p;
				break;
			default:
				break;
			
			}
		}
		
		int imgWidth = source == null ? paintCallback.getImageWidth() : source.getWidth(null);
		int imgHeight = source == null ? paintCallback.getImageHeight() : source.getHeight(null);
        if (imgWidth <= 0 || imgHeight <= 0)
            return source;
        BufferedImage dstBufImg = externalImageBuffer == null ?  new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB) : externalImageBuffer;
        Graphics2D dstContext = dstBufImg.createGraphics();
        if (externalImageBuffer != null) {
        	dstContext.setComposite(AlphaComposite.Clear);
			dstContext.fillRect(0, 0, imgWidth, imgHeight);
			dstContext.setComposite(AlphaComposite.SrcOver);
        }
        if (source != null) {
        	dstContext.drawImage(source, 0, 0, null);
        }
        else {
        	paintCallback.doPaint(dstContext);
        }
        int[] pixels = (int[]) dstBufImg.getRaster().getDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), externalPixelsDataBuffer);
        if (pixels == null)
            return source;

        int pA, pR, pG, pB, pixelValue;
        
        if (paramsGrayscale != null)
        {
        	int gVal;
	        int [] gt = new int[256];
	        int val;
	        for (int i=0; i<256; i++) {
	            val = (int)( Math.pow( (i/223.0), paramsGrayscale.getGamma() ) * 255.0 );
	            gt[i] = (val < 0)?0:(val > 255)?255:val;
	        }
	
	        for (int i=0; i<pixels.length; i++) {
	            pixelValue = pixels[i];
	            pA = pixelValue       & 0xFF000000;
	            pR = (pixelValue & 0x00FF0000) >> 15;	// red * 2
	            pG = (pixelValue & 0x0000FF00) >> 6;	// green * 4
	            pB = pixelValue        & 0x000FF;
	            gVal = gt [ (pR + pG + pB) >> 3 ];
	            pixels[i] = pA | (gVal << 16) | (gVal << 8) | gVal;
	        }
        }
        
        if (paramsColoroverlay != null)
        {
        	int ocA,ocAi,ocRp,ocGp,ocBp;
        	ocA = paramsColoroverlay.getColor().getAlpha();
        	ocAi = 255 - ocA;
        	ocRp = paramsColoroverlay.getColor().getRed() * ocA;
        	ocGp = paramsColoroverlay.getColor().getGreen() * ocA;
        	ocBp = paramsColoroverlay.getColor().getBlue() * ocA;
			for (int i=0; i<pixels.length; i++) {
			    pixelValue = pixels[i];
			    pA = pixelValue       & 0xFF000000;
			    pR = (pixelValue >>16)& 0x00FF;
			    pG = (pixelValue >> 8)& 0x00FF;
			    pB = pixelValue       & 0x00FF;

			    pR = (pR * ocAi + ocRp) >> 8;
			    pG = (pG * ocAi + ocGp) >> 8;
			    pB = (pB * ocAi + ocBp) >> 8;

			    pixels[i] = pA | (pR<<16) | (pG<<8) | pB;
			}
        }

        dstBufImg.getRaster().setDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), pixels);
        return dstBufImg;
	}
	
	/**
	 * Used when no source Image is given: the width and height set the buffer and area to process,
	 * and doPaint draws into the destination graphics.
	 */
	public interface PaintCallbackInterface {
		void doPaint(Graphics2D graphics);
		int getImageWidth();
		int getImageHeight();
	}
	
	/**
	 * Each constant is its own cache, shared across the program, with an entry lifetime and a
	 * sweep period both in seconds.
	 */
	public enum ImageCache implements ActionListener {
		SHORTLIFE(60, false, 30),
		MEDIUMLIFE(600, false, 60)
		;
		
		private int cacheLifetime;
		private boolean cleanOnPut;
		ImageCache(int cacheLifetime, boolean cleanOnPut, int autoCleanTimeout) {
			this.cacheLifetime = cacheLifetime;
			this.cleanOnPut = cleanOnPut;
			// The timer takes milliseconds and is only created here; put is what starts it.
			if (autoCleanTimeout > 0) autoCleanTimer = new Timer(autoCleanTimeout * 1000, this);
		}
		
		public interface SmartBuilder {
			public Object buildObject();
		}
		
		private Timer autoCleanTimer = null;
		
		/**
		 * Group name, then key, then a pair of last-access time in milliseconds and the cached
		 * value.
		 */
		private HashMap<String, HashMap<Object, Pair<Long, Object>>> map = new HashMap<String, HashMap<Object,Pair<Long,Object>>>();
		
		public void put (String group, Object key, Object value) {
			HashMap<Object, Pair<Long, Object>> objMap;
			if (map.containsKey(group)) {
				objMap = map.get(group);
			}
			else {
				objMap = new HashMap<Object, Pair<Long, Object>>();
				map.put(group, objMap);
			}
			// The entry is stamped with the current time, so overwriting a key also restarts its
			// lifetime.
			objMap.put(key, new Pair<Long, Object>(System.currentTimeMillis(), value));
			// Both constants pass false, so they depend on the timer or on get for removal.
			if (cleanOnPut) cleanUp();
			if (autoCleanTimer != null || !autoCleanTimer.isRunning()) autoCleanTimer.start();
		}
		
		public Object get (String group, Object key) {
			HashMap<Object, Pair<Long, Object>> objMap = map.get(group);
			if (objMap == null) return null;
			
			Pair<Long, Object> valP = objMap.get(key);
			if (valP == null ) return null;
			
			long curTime = System.currentTimeMillis();
			
			// An entry is expired once its last access is older than the lifetime; e.g. a
			// SHORTLIFE entry touched at t and read at t + 61 s is removed and null returned.
			if (valP.left < (curTime - (cacheLifetime * 1000))) {
				objMap.remove(key);
				return null;
			}
			
			// Each hit moves the stamp forward, so an entry read often never expires.
			valP.left = curTime;
			return valP.right;
		}
		
		/**
		 * Returns the cached value or builds, stores and returns a new one; a null from the
		 * builder is stored but reads back as null, so it is rebuilt on every call.
		 */
		public Object smart (String group, Object key, SmartBuilder builder) {
			Object val = get (group, key);
			if (val != null) return val;
			
			val = builder.buildObject();
			put (group, key, val);
			return val;			
		}
		
		/**
		 * Sweeps expired entries from every group; emptied group maps remain in the outer map but
		 * don't count, and the timer stops when no entries are left.
		 */
		public void cleanUp ()
		{
			boolean emptyCache = true;

			for (HashMap<Object, Pair<Long, Object>> objMap : map.values()) {
				Iterator<Map.Entry<Object, Pair<Long, Object>>> it = objMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Object, Pair<Long, Object>> entry = it.next();
					// Expiry uses the same rule as get, with the clock read anew for each entry.
					if (entry.getValue().left < (System.currentTimeMillis() - (cacheLifetime * 1000)))
						it.remove();
				}
				if (objMap.size() > 0)
					emptyCache = false;
			}

			if (emptyCache && autoCleanTimer != null)
				autoCleanTimer.stop();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			cleanUp();
		}		
	}
	
	/**
	 * Scales by the smaller ratio to keep the aspect ratio; e.g. 800x600 into 400x400 gives scale
	 * 0.5 and a 400x300 result. valueInterpolation must be a RenderingHints interpolation value.
	 */
	public static BufferedImage fastResizeBufferedImage (BufferedImage source, int destWidth, int destHeight, Object valueInterpolation)
	{
		if (source == null)
			return null;
		
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		
		// Compute the scaling factors.
		double xScale = (double) destWidth / sourceWidth;
		double yScale = (double) destHeight / sourceHeight;
		double scale = Math.min(xScale, yScale);
		
		// Compute the size of the scaled instance.
		destWidth = (int) Math.rint(scale * sourceWidth);
		destHeight = (int) Math.rint(scale * sourceHeight);
		
		// Create the image to return.
		BufferedImage result = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = result.createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, valueInterpolation);
		AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
		g2d.drawRenderedImage(source, at);
		g2d.dispose();

		return result;
	}
	
	/**
	 * Uses area averaging and reuses optionalDestImage only when it has exactly the scaled size;
	 * otherwise a new image is made, so callers must use the returned image.
	 */
	public static BufferedImage resizeBufferedImage (BufferedImage source, int destWidth, int destHeight, BufferedImage optionalDestImage)
	{
		if (source == null)
			return null;
		
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		
		// Compute the scaling factors.
		double xScale = (double) destWidth / sourceWidth;
		double yScale = (double) destHeight / sourceHeight;
		double scale = Math.min(xScale, yScale);
		
		// Compute the size of the scaled instance.
		destWidth = (int) Math.rint(scale * sourceWidth);
		destHeight = (int) Math.rint(scale * sourceHeight);
		
		Image scaledImg = source.getScaledInstance(destWidth, destHeight, Image.SCALE_AREA_AVERAGING);
		
		Graphics2D createGraphics;
		if (optionalDestImage == null || optionalDestImage.getWidth() != scaledImg.getWidth(null) || optionalDestImage.getHeight() != scaledImg.getHeight(null)) {
			optionalDestImage = new BufferedImage(scaledImg.getWidth(null), scaledImg.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			createGraphics = optionalDestImage.createGraphics();
		}
		else createGraphics = clearImage(optionalDestImage);
		
		createGraphics.drawImage(scaledImg, 0, 0, null);

		return optionalDestImage;
	}
	
	/**
	 * Returns the still-open graphics so the caller can draw on the cleared image; the caller
	 * disposes it.
	 */
	public static Graphics2D clearImage(BufferedImage image)
	{
		Graphics2D g2d = (Graphics2D) image.getGraphics();
		g2d.setBackground(new Color(0, 0, 0, 0));
		g2d.clearRect(0, 0, image.getWidth(), image.getHeight());
		return g2d;
	}
	
	/**
	 * Gives null for a missing image or one whose size is not known yet.
	 */
	public static BufferedImage convertImageToBufferedImage(Image image)
	{
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
			return null;
            
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), 
				BufferedImage.TYPE_INT_ARGB);
		bi.createGraphics().drawImage(image, 0, 0, null);
		return bi;
	}

	/**
	 * The result has the source's size: the image flipped upside down, then faded row by row.
	 */
	public static Image makeReflectedImage(Image source, int alphaGradientStartY, int alphaGradientEndY,
			double alphaGradientStartOpacity, double alphaGradientEndOpacity)
	{
		if (source == null)
			return null;
		int imgWidth = source.getWidth(null);
		int imgHeight = source.getHeight(null);
        if (imgWidth <= 0 || imgHeight <= 0)
            return source;

        BufferedImage dstBufImg = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D dstContext = dstBufImg.createGraphics();
        dstContext.drawImage(source, 0, 0, null);
        int[] pixels = (int[]) dstBufImg.getRaster().getDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), null);
        if (pixels == null)
            return source;
        
        // Swaps row y with row height - 1 - y for the top half; e.g. height 5 swaps 0 and 4, 1 and
        // 3, and leaves row 2 in place.
        for (int y = 0; y < imgHeight/2; ++y) {
        	int rowOffsetS = (y)*imgWidth;
        	int rowOffsetD = (imgHeight-y-1)*imgWidth;
        	for (int x = 0; x < imgWidth; ++x)
        	{
        		int pixelValue = pixels[x+rowOffsetS];
        		pixels[x+rowOffsetS] = pixels[x+rowOffsetD];
        		pixels[x+rowOffsetD] = pixelValue;
        	}
        }
        for (int y=0; y < imgHeight; ++y) {
        	int rowOffset = y * imgWidth;
        	int rowOpacity = calcRowOpacity(y, alphaGradientStartY, alphaGradientEndY, alphaGradientStartOpacity, alphaGradientEndOpacity);
        	for (int x=0; x < imgWidth; ++x) {
        		pixels[x+rowOffset] = calcPixelAlpha(pixels[x+rowOffset], rowOpacity);
        	}
        }
        
        dstBufImg.getRaster().setDataElements(0, 0, dstBufImg.getWidth(), dstBufImg.getHeight(), pixels);
        
        return dstBufImg;

	}

	/**
	 * Interpolates linearly between the two opacities; e.g. rows 0..100 going from 0.5 to 0, row
	 * 50 gives 0.25 and returns 63. When start is at or past end, the first two tests catch every
	 * row, so the division is never reached.
	 */
	private static int calcRowOpacity(int row, int alphaGradientStartY, int alphaGradientEndY,
			double alphaGradientStartOpacity, double alphaGradientEndOpacity)
	{
		if (row <= alphaGradientStartY)
			return (int)(255.0 * alphaGradientStartOpacity);
		if (row >= alphaGradientEndY)
			return (int)(255.0 * alphaGradientEndOpacity);
		
		double gradientSize = alphaGradientEndY - alphaGradientStartY;
		double gradientStep = (alphaGradientEndOpacity - alphaGradientStartOpacity) / gradientSize;
		
		double rowOpacity = alphaGradientStartOpacity + (row - alphaGradientStartY) * gradientStep;
		
		return (int)(255.0 * rowOpacity);
	}
	
	/**
	 * Scales a pixel's alpha by opacity out of 255; opacity 0 or less returns 0, a fully
	 * transparent black pixel, and 255 or more leaves it unchanged.
	 */
	private static int calcPixelAlpha(int pixelValue, int opacity) {
		if (opacity <= 0)
			return 0;
		else if (opacity >= 255)
			return pixelValue;
		
		// The shift sign-extends, so an alpha of 0xFF comes out as -1 and adding 256 turns it back
		// into 255.
		int pA = pixelValue >> 24; 
		if (pA < 0)
			pA += 256;
		int pRGB = pixelValue & 0x00FFFFFF;

		// E.g. alpha 255 at opacity 128 gives 255 * 128 >> 8 = 127.
		pA = (pA * opacity) >> 8;
		
		return (pA << 24) | pRGB;
	}

}
