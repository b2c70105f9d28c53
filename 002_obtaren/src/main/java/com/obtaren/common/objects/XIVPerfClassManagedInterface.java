/*
 * Methods for objects that belong to a performance class. The two setters carry the same attribute
 * keys that the handler uses.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public interface XIVPerfClassManagedInterface {

	@Attribute ( "perf_class" )
	public void setPerformanceClassPorts(String performanceClass);
	
	public String getPerformanceClass();
	
	public String getPerformanceClassId();

	@Attribute ( "PARENT_PRIMARY_KEY" )
	public void setPerformanceClassId(String performanceClassId);

	public String getParentUniqueIdWithoutSystem();
	
}
