/*
 * Gathers the licensing data into one serializable object: three lists and a summary, each
 * replaced whole through its setter. The lists start empty, so a caller that sets nothing gets
 * empty lists rather than null, while the summary stays null until it is set.
 */
package com.obtaren.msms.license;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything the licensing screens show: the licences, the capacity changes of the licensed
 * systems, their call-home settings and the totals.
 */
public class LicensingData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The getters return these lists themselves, so adding to a returned list changes this object.
	 */
	private List<License> licensesDataList = new ArrayList<License>();
	private List<CapacityChangeData> capacityChangesDataList = new ArrayList<CapacityChangeData>();
	private List<LicensingCallHomeData> callHomeDataList = new ArrayList<LicensingCallHomeData>();
	private LicensingSummaryData summaryData;

	public List<License> getLicensesDataList() {
		return licensesDataList;
	}

	public void setLicensesDataList(List<License> licensesDataList) {
		this.licensesDataList = licensesDataList;
	}

	public List<CapacityChangeData> getCapacityChangesDataList() {
		return capacityChangesDataList;
	}

	public void setCapacityChangesDataList(List<CapacityChangeData> capacityChangesDataList) {
		this.capacityChangesDataList = capacityChangesDataList;
	}

	public List<LicensingCallHomeData> getCallHomeDataList() {
		return callHomeDataList;
	}

	public void setCallHomeDataList(List<LicensingCallHomeData> callHomeDataList) {
		this.callHomeDataList = callHomeDataList;
	}

	/**
	 * Null when there is nothing to sum up.
	 */
	public LicensingSummaryData getSummaryData() {
		return summaryData;
	}

	/**
	 * Passing null here marks that there is nothing to sum up, as getSummaryData documents.
	 */
	public void setSummaryData(LicensingSummaryData summaryData) {
		this.summaryData = summaryData;
	}
}
