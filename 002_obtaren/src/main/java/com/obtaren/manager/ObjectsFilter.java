/*
 * Defines one method that tests whether an object meets a criteria value.
 */
package com.obtaren.manager;

import com.obtaren.common.objects.XIVAbstractObject;

public interface ObjectsFilter<E extends XIVAbstractObject> {
	public boolean doesObjectMatchCriteria(E object, Object filterCriteria);	
}
