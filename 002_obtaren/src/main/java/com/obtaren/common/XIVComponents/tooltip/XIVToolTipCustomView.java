/*
 * Abstract base for Swing text views that draw custom tooltip content, tagged with a view id. The
 * constructor runs initialize and then extarctParams. Initialize builds a map from each parameter
 * name to the one after it, in the subclass's order. getValueForParam uses that map to cut each
 * value out of the encoded string. Preferred spans come from the subclass's fixed size, and
 * position mapping is not supported.
 */
package com.obtaren.common.XIVComponents.tooltip;

import java.awt.Shape;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

public abstract class XIVToolTipCustomView extends View {

	public static final String SYSTEM_VIEW_ID = "SYSTEM_VIEW";
	public static final String SINGLE_SYSTEM_VIEW_ID = "SINGLE_SYSTEM_VIEW";
	public static final String BAR_VIEW_ID = "BAR_VIEW";
	public static final String STATISTICS_VIEW_ID = "STATISTICS_VIEW";
	public static final String OLVM_PHASE_VIEW_ID = "OLVM_PHASE_VIEW";

	private String customViewId = null;

	protected Map<String,String> nextParamMap;

	public XIVToolTipCustomView(Element elem, String params, String customViewId) {
		super(elem);
		this.customViewId = customViewId;
		// The order is required: extarctParams relies on nextParamMap, which initialize builds.
		initialize();
		extarctParams(params);
	}
	
	protected void initialize() {
		initParamMap();		
	}

	public String getCustomViewId() {
		return customViewId;
	}

	abstract protected String[] getParamsByOrder();

	private void initParamMap() {
		String[] paramsByOrder = getParamsByOrder();
		// Each name maps to the name after it, and the last name has no entry. For the bar view,
		// "BAR_TITLE=" maps to "BAR_LEFT_VALUE=", and "BAR_RIGHT_COLOR=" is absent.
		nextParamMap = new HashMap<String,String>(paramsByOrder.length);
		for (int i = 0; i < paramsByOrder.length; i++) {
			String key = paramsByOrder[i];
			if (i + 1 < paramsByOrder.length) {
				String value = paramsByOrder[i+1];
				nextParamMap.put(key, value);
			}
		}		
	}

	abstract protected void extarctParams(String params);
	
	/**
	 * Returns the value of the given parameter, ending at the separator before the next parameter
	 * in order, or at the closing '>' for the last one.
	 */
	protected String getValueForParam(String paramsStr, String paramName) {
		// The name must occur in the string; if it does not, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		paramsStr = paramsStr.substring(paramsStr.indexOf(paramName));
		// For the last name, the map gives null and the search is for the separator followed by
		// "null". When that is not found, the value ends at ">".
		int indexOf = paramsStr.indexOf(XIVToolTip.PARAMS_SEPERATOR + nextParamMap.get(paramName));
		if (indexOf != -1) {
			paramsStr = paramsStr.substring(paramName.length(), indexOf);
		} else {
			// The value ends at the first ">" after the name.
			paramsStr = paramsStr.substring(paramName.length(), paramsStr.indexOf(">"));
		}
		return paramsStr;
	}

	public float getPreferredSpan(int axis) {		
		if (axis == View.X_AXIS) {  
			return getCustomViewWidth(); 
		}
		return getCustomViewHeight(); 
	}

	abstract protected float getCustomViewWidth();
	
	abstract protected float getCustomViewHeight();

	/** Custom views have no mapping from model positions to view coordinates. */
	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		return null;
	}

	/** Custom views have no mapping from view coordinates to model positions. */
	public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn) {		
			return 0;		
	}
}
