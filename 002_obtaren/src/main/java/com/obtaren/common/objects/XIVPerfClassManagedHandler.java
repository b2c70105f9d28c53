/*
 * Stores the performance class name and id for an object that delegates its performance-class
 * interface to this handler. The parent id is built by putting the prefix given at construction in
 * front of the stored class id.
 */
package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;

public class XIVPerfClassManagedHandler implements XIVPerfClassManagedInterface {

	public static final long serialVersionUID = 12L;
	
	private String performanceClassName;
	private String performanceClassId; 
	private String dummyObjectPrefix;
	
	public XIVPerfClassManagedHandler(String dummyObjectPrefix) {
		this.dummyObjectPrefix = dummyObjectPrefix;
	}

	@Override
	@Attribute ( "perf_class" )
	public void setPerformanceClassPorts(String performanceClass) {
		this.performanceClassName = performanceClass;
	}
	
	@Override
	public String getPerformanceClass() {
		// A class name of "none", in any letter case, reads back as null. Any other value,
		// including null, is returned as stored.
		return ( performanceClassName != null && performanceClassName.toLowerCase().equals("none") ? null : performanceClassName);
	}
	
	@Override
	public String getPerformanceClassId() {
		return this.performanceClassId;
	}

	@Override
	@Attribute ( "PARENT_PRIMARY_KEY" )
	public void setPerformanceClassId(String performanceClassId) {
		this.performanceClassId = performanceClassId;
	}

	@Override
	public String getParentUniqueIdWithoutSystem() {
		// Prefix "P" with id "12" gives "P12".
		return this.dummyObjectPrefix + getPerformanceClassId();
	}
}
