package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;

import java.io.Serializable;
import java.util.Map;

/**
 * A condition on the objects of a consolidated view. Filters are parts of requests, which are
 * compared as cache keys, so they are equal when they test the same.
 */
public interface IFilterDescriptor extends Serializable {

	/**
	 * The field name that stands for the id of the object's system.
	 */
	String SYSTEM_ID_FIELD = "MSMS_system-id";

	/**
	 * Whether an object passes.
	 * 
	 * @param systemId the object's system (the value of the field SYSTEM_ID_FIELD)
	 * @param objectData the object's fields
	 */
	boolean matches(String systemId, Map<String, IMsmsParameterValue> objectData);
}
