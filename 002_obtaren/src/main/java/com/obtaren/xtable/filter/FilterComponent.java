package com.obtaren.xtable.filter;

import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.xtable.Filter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Base class for the filter components shown in an XIVTableFilter
 */
public abstract class FilterComponent extends JPanel implements Filter{
	private static final long serialVersionUID = 12L;
	private int level = -1;
	private boolean firstComponent = false;
	protected Map<String,FilterObjectConverter> objectConvertersMap = null;
	protected boolean isMouseOverLabel = false;
	protected XIVTableFilter.OuterFilterMethod filterMethod =null;
	protected CallBackActionPerformed callBackObject;
	protected boolean isFadingOut = false;
	
	public FilterComponent(int level, CallBackActionPerformed actionCallBackObject,XIVTableFilter.FilterType filterType) {
		this.level = level;
		this.callBackObject = actionCallBackObject;
		objectConvertersMap = getObjectConvertersMap(filterType.getObjectConverters());
		filterMethod = filterType.getOuterFilterMethod();
		setOpaque(false);
	}

	/**
	 * Keys are the lower-cased translated names, so converters whose names differ only in case
	 * replace earlier ones. Returns null for a null or empty list, so readers must check the map
	 * for null.
	 */
	private Map<String, FilterObjectConverter> getObjectConvertersMap(List<FilterObjectConverter> objectConverters) {
		
		if(Util.isEmpty(objectConverters)){
			return null;
		}
		
		Map<String, FilterObjectConverter> objectConvertersMap = new HashMap<String,FilterObjectConverter>(objectConverters.size());
		
		String lowerCase;
		for(FilterObjectConverter filterObjectConverter:objectConverters){
			lowerCase = filterObjectConverter.getObjectConverterTranslated().toLowerCase();
			objectConvertersMap.put(lowerCase,filterObjectConverter);
		}
		return objectConvertersMap;
	}

	public void	paintComponent(Graphics g) {
	      super.paintComponent(g);
	      
	      Rectangle bounds = new Rectangle(0,0,getWidth(),getHeight());
	      
	      // level selects the row of filterBarLvl, whose slices are left, middle and right at 0, 1
	      // and 2. When fading out, the left slice uses the middle image.
	      Image midImage = isFadingOut?XIVImages.searchTableFilterBarMid:XIVImages.filterBarLvl[level][1];
	      Image leftImage = firstComponent?(isFadingOut?XIVImages.searchTableFilterBarMid:XIVImages.filterBarLvl[level][0]):midImage;
	      Image rightImage = isFadingOut?XIVImages.searchTableFilterBarLvlR:XIVImages.filterBarLvl[level][2];
	      Image[] images = {leftImage,midImage,rightImage};
	      ViewUtils.drawLeftCenterRightSlices(images, bounds, g,null);

	  }
	
	/**
	 * @param isFirst is true if this component is first in the list, otherwise false
	 */
	public void setFirstComponent(boolean isFirst){
		this.firstComponent=isFirst;
	}
	
	/**
	 * The hand cursor shows only while the mouse is over the label.
	 */
	public Cursor getCursor(){
		if (isMouseOverLabel){
			return XIVPreloadImages.HandCursor;
		}
		return super.getCursor();
	}


	
	/**
	 * <BR/> Returns the data to filter on
	 * <BR/> The default returns null; subclasses override this.
	 * @return the data this Component applies to.
	 */
	public List<?> getDataForFilter() {
		return null;
	}
	
	/**<BR/> Calls doActionPerformed of callBackObject with the data from getDataForFilter() */
	protected void doFilter() {
		doFilter(getDataForFilter());
	}

	/** <BR/> Calls doActionPerformed of callBackObject with the current data from getDataForFilter()
	 * @param data - not used; the result of getDataForFilter() is passed on */
	protected void doFilter(List<?> data) {
		// additionalData is always null here, which ListFilterComponent treats as a request to
		// close its popups.
		callBackObject.doActionPerformed(getDataForFilter(), null);
	}
	

	/**
	 * @return which level this filter component is in
	 */
	public int getLevel(){
		return level;
	}

	public abstract boolean passFilter(Object obj);

	public abstract boolean isEmpty();
	
	/**
	 * @param isFadingOut - if true this FilterComponent will be painted using slices that should appear when Filter Component is going to be closed, otherwise false
	 */
	public void setIsFadingOut(boolean isFadingOut){
		this.isFadingOut = isFadingOut;
	}
}
