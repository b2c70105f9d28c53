package com.obtaren.manager;

import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.core.common.util.IMsmsParameterValue;

import java.util.Map;

/**
 * Fills a GUI model object from the field map of one object the system returned.
 */
public interface ObjectsInitializer {

	/**
	 * @param params
	 *            field name to value, as returned by the MSMS for one object.
	 * @param obj
	 *            the object to fill.
	 */
	public void initObject(Map<String, IMsmsParameterValue> params, XIVAbstractObject obj);
}
