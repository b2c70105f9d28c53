/*
 * Stand-in for the licence-acceptance library (com.ibm.lex.lapapp), which no public registry serves.
 * Only the members that the GUI's dialogs/lap classes use are here.
 */
package com.ibm.lex.lapapp;

/**
 * Where one LAP run keeps its record of the user's acceptance.
 */
public class LicenseAcceptanceProcess {

	private final String exportPathName;

	LicenseAcceptanceProcess(String exportPathName) {
		this.exportPathName = exportPathName;
	}

	/**
	 * @return the folder that holds the acceptance record, or null when no status folder (-s) was given
	 */
	public String getExportPathName() {
		return exportPathName;
	}
}
