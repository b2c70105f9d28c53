package com.obtaren.msms.trendanalysis.capacityplanning.report;

import java.io.Serializable;
import java.util.Locale;

/**
 * What a report is written for besides its systems: the language, the user who asked for it and
 * the address of the user guide it links to.
 */
public class AdditionalReportParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Locale locale;
	private final String userName;
	private final String userGuideUrl;

	public AdditionalReportParams(Locale locale, String userName, String userGuideUrl) {
		this.locale = locale;
		this.userName = userName;
		this.userGuideUrl = userGuideUrl;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGuideUrl() {
		return userGuideUrl;
	}
}
