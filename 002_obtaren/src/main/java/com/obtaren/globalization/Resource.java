/*
 * Enumerates the resource bundles the globalization layer loads, each constant carrying the base
 * name that is passed to BundleManager. Callers pick a constant directly, look one up by the end
 * of its name, or ask for the events or system-errors bundle that matches a SystemState.Version.
 * In each case getBundle then delegates to the BundleManager singleton, with either the default or
 * an explicit ULocale.
 */
package com.obtaren.globalization;

import com.ibm.icu.util.ULocale;
import com.obtaren.state.SystemState;

import java.util.ResourceBundle;

/**
 * Declaration order matters because getByName returns the first constant whose name matches.
 */
public enum Resource {
	//general resources:
	fonts("xiv-fonts"),  			// The font family names
	tooltips("xiv-tooltips"),		// Tooltips text 
	wizards("xiv-wizards"),			// The wizard titles strings
	columnsNames("xiv-column-names"), // Table columns headers names,
	globalEnam("xiv-global-enum"),
	messages("xiv-messages"),		// Generic messages
	systemMessages("xiv-system-messages"),	// System messages
	events("xiv-events"), 			// Events enums before version 10.2
	events_10_2_0_a("xiv-events-10-2-0-a"),
	events_10_2_2("xiv-events-10-2-2"), 	// Version 10.2.2 events enums
	events_10_2_2_a("xiv-events-10-2-2-a"),	// Version 10.2.2-a events enums
	events_10_2_4("xiv-events-10-2-4"), 	// Version 10.2.4 events enums
	events_10_2_4_f("xiv-events-10-2-4-f"),
	events_11_0_0("xiv-events-11-0-0"),
	events_11_1_0("xiv-events-11-1-0"),
	events_11_1_1("xiv-events-11-1-1"),
	events_11_2_0("xiv-events-11-2-0"),
	events_11_3_0("xiv-events-11-3-0"),
	events_11_4_0("xiv-events-11-4-0"),
	events_11_5_0("xiv-events-11-5-0"),
	events_11_5_0_b("xiv-events-11-5-0-b"),
	events_11_5_1("xiv-events-11-5-1"),
	events_11_5_1_c("xiv-events-11-5-1-c"),
	events_11_5_3("xiv-events-11-5-3"),
	events_11_6_0("xiv-events-11-6-0"),
	systemErrors("xiv-system-errors"),
	systemErrors_10_1_0_b("xiv-system-errors-10-1-0-b"),
	systemErrors_10_2_0_a("xiv-system-errors-10-2-0-a"),
	systemErrors_10_2_1("xiv-system-errors-10-2-1"),
	systemErrors_10_2_2("xiv-system-errors-10-2-2"),
	systemErrors_10_2_2_a("xiv-system-errors-10-2-4"),
	systemErrors_10_2_4("xiv-system-errors-10-2-4"),
	systemErrors_10_2_4_a("xiv-system-errors-10-2-4-a"),
	systemErrors_10_2_4_b("xiv-system-errors-10-2-4-b"),
	systemErrors_11_0_0("xiv-system-errors-11-0-0"),
	systemErrors_11_1_0("xiv-system-errors-11-1-0"),
	systemErrors_11_1_1("xiv-system-errors-11-1-1"),
	systemErrors_11_2_0("xiv-system-errors-11-2-0"),
	systemErrors_11_3_0("xiv-system-errors-11-3-0"),
	systemErrors_11_4_0("xiv-system-errors-11-4-0"),
	systemErrors_11_5_0("xiv-system-errors-11-5-0"),
	systemErrors_11_5_0_b("xiv-system-errors-11-5-0-b"),
	systemErrors_11_5_1("xiv-system-errors-11-5-1"),
	systemErrors_11_5_1_c("xiv-system-errors-11-5-1-c"),
	systemErrors_11_5_3("xiv-system-errors-11-5-3"),
	systemErrors_11_6_0("xiv-system-errors-11-6-0"),

	buttons("xiv-buttons"), 		//button labels
	actions("xiv-actions"),			//actions string labels
	
	titles("xiv-titles"),	// titles
	toolbars("xiv-toolbars"),
	enums("xiv-enums"),
	labels("xiv-labels"),
	alerts("xiv-alerts");
	
	
	/**
	 * Bundle base name handed to BundleManager; set once by the constructor and read by getName
	 * and both getBundle methods.
	 */
	private String name;
	
	private Resource(String name){
		this.name = name;
	}
	
	
	/**
	 * getName - get the full name of the resource 
	 * 
	 * @return String represents the resource name
	 */
	public String getName(){
		return this.name;
	}
	
	/**
	 * getByName - get the enum instance by a given name
	 * @param resourceName - repesent the given resource name
	 * @return Resource if exist, null otherwise
	 */
	public static Resource getByName(String resourceName){
		// Walks the constants in declaration order and returns the first whose name ends with the
		// argument, so a short suffix can match several: "messages" matches both xiv-messages and
		// xiv-system-messages, and messages wins because it is declared earlier. No match returns
		// null, and a null argument makes String.endsWith throw NullPointerException.
		for (Resource r : values()){
			if (r.getName().endsWith(resourceName))
				return r;
		}
		return null;
	}
	
	/**
	 * getBundle
	 * @return ResourceBundle
	 */
	public ResourceBundle getBundle(){
		// No locale is passed, so BundleManager chooses it.
		return BundleManager.getInstance().getBundle(name);
	}
	
	/**
	 * getBundle
	 * @param locale ULocale
	 * @return ResourceBundle
	 */
	public ResourceBundle getBundle(ULocale locale){
		// Same lookup as the no-argument form, but for the given ULocale.
		return BundleManager.getInstance().getBundle(name, locale);
	}
	
	/**
	 * Tests thresholds in ascending order, so each branch covers versions at or above the previous
	 * threshold and below its own; the chain is only correct while Version.compareTo orders these
	 * constants in this sequence. Example: a version at or above Version_11_5 but below
	 * Version_11_5_0_b fails every earlier test and gets events_11_5_0. A null version throws
	 * NullPointerException at the first compareTo.
	 */
	public static Resource getEventsResourceForVersion(SystemState.Version ver){
		// Every version below Version_10_2 shares the base events bundle.
		if (ver.compareTo(SystemState.Version.Version_10_2) < 0) {
			return Resource.events;
		}
		if (ver.compareTo(SystemState.Version.Version_10_2_2) < 0) {
			return Resource.events_10_2_0_a;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_2_a) < 0) {
			return Resource.events_10_2_2;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_4) < 0) {
			return Resource.events_10_2_2_a;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_4_f) < 0) {
			return Resource.events_10_2_4;
		} else if (ver.compareTo(SystemState.Version.Version_11_0) < 0) {
			return Resource.events_10_2_4_f;
		} else if (ver.compareTo(SystemState.Version.Version_11_1) < 0) {
			return Resource.events_11_0_0;
		} else if (ver.compareTo(SystemState.Version.Version_11_1_1) < 0) {
			return Resource.events_11_1_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_2) < 0)) {
			return Resource.events_11_1_1;
		} else if ((ver.compareTo(SystemState.Version.Version_11_3) < 0)) {
			return Resource.events_11_2_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_4) < 0)) {
			return Resource.events_11_3_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5) < 0)) {
			return Resource.events_11_4_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_0_b) < 0)) {
			return Resource.events_11_5_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_1) < 0)) {
			return Resource.events_11_5_0_b;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_1_c) < 0)) {
			return Resource.events_11_5_1;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_3) < 0)) {
			return Resource.events_11_5_1_c;
		} else if ((ver.compareTo(SystemState.Version.Version_11_6) < 0)) {
			return Resource.events_11_5_3;
		}
		// Reached for Version_11_6 and anything ordered after it.
		return events_11_6_0;
	}


	/**
	 * Same threshold chain as getEventsResourceForVersion, but with its own cut points such as
	 * Version_10_1_0_b, Version_10_2_1 and Version_10_2_4_b. As a result, the events and error
	 * bundles chosen for one version need not carry matching suffixes, and a new bundle needs both
	 * a constant and a branch placed in order.
	 */
	public static Resource getErrorsResourceForVersion(SystemState.Version ver) {
		if (ver.compareTo(SystemState.Version.Version_10_1_0_b) < 0) {
			return Resource.systemErrors;
		}
		if (ver.compareTo(SystemState.Version.Version_10_2_0_a) < 0) {
			return Resource.systemErrors_10_1_0_b;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_1) < 0) {
			return Resource.systemErrors_10_2_0_a;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_2) < 0) {
			return Resource.systemErrors_10_2_1;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_4) < 0) {
			return Resource.systemErrors_10_2_2;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_4_a) < 0) {
			return Resource.systemErrors_10_2_4;
		} else if (ver.compareTo(SystemState.Version.Version_10_2_4_b) < 0) {
			return Resource.systemErrors_10_2_4_a;
		} else if (ver.compareTo(SystemState.Version.Version_11_0) < 0) {
			return Resource.systemErrors_10_2_4_b;
		} else if (ver.compareTo(SystemState.Version.Version_11_1) < 0) {
			return Resource.systemErrors_11_0_0;
		} else if (ver.compareTo(SystemState.Version.Version_11_1_1) < 0) {
			return Resource.systemErrors_11_1_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_2) < 0)) {
			return Resource.systemErrors_11_1_1;
		} else if ((ver.compareTo(SystemState.Version.Version_11_3) < 0)) {
			return Resource.systemErrors_11_2_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_4) < 0)) {
			return Resource.systemErrors_11_3_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5) < 0)) {
			return Resource.systemErrors_11_4_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_0_b) < 0)) {
			return Resource.systemErrors_11_5_0;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_1) < 0)) {
			return Resource.systemErrors_11_5_0_b;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_1_c) < 0)) {
			return Resource.systemErrors_11_5_1;
		} else if ((ver.compareTo(SystemState.Version.Version_11_5_3) < 0)) {
			return Resource.systemErrors_11_5_1_c;
		} else if ((ver.compareTo(SystemState.Version.Version_11_6) < 0)) {
			return Resource.systemErrors_11_5_3;
		}
		// Fallback for Version_11_6 and later.
		return systemErrors_11_6_0;
	}

}
