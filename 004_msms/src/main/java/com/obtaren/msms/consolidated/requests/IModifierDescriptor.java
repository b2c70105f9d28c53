package com.obtaren.msms.consolidated.requests;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.consolidated.infras.CommonTypes;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Changes the objects a request returns using the objects of another kind on the same system
 * (for example, adds to each volume fields of its mirror).
 */
public interface IModifierDescriptor extends Serializable {

	/**
	 * The kind of the objects the modifier reads.
	 */
	CommonTypes.CONSOLIDATED_OBJECT_TYPE getType();

	/**
	 * Changes one object.
	 * 
	 * @param objectData the object's fields, changed in place
	 * @param objectsOfType the objects of getType() on the object's system
	 */
	void modify(Map<String, IMsmsParameterValue> objectData, Collection<Map<String, IMsmsParameterValue>> objectsOfType);
}
