package com.obtaren.mirror.status;

import com.obtaren.XIVImages;

import java.util.Vector;

public class MirrorsStatusManager {
	public static final int[] RESOLUTIONS_IN_HOURS = {1,2,4,6,8,12,24,48,72,168}; //groups of hours in resolution(1=1hrs, 2=2hrs, 168=1week)
	/**
	 * Index 6 selects 24 hours.
	 */
	private static final int RESOLUTION_DEFAULT_INDEX = 6; //86400
	public static int currentResolutionIndex = RESOLUTION_DEFAULT_INDEX;

	private static final float RPO_LAGGING_MIN_PERCENTAGE_FOR_YELLOW = 0;
	private static final float RPO_LAGGING_MIN_PERCENTAGE_FOR_ORANGE = 50;
	private static final float RPO_LAGGING_MIN_PERCENTAGE_FOR_RED = 75;

	public static final int STATUS_GREEN  = 1;
	public static final int STATUS_YELLOW = 2;
	public static final int STATUS_ORANGE = 3;
	public static final int STATUS_RED    = 4;

	public static int statusColumnWidth;
	public static int numOfSamplesRepresentedByOnePoint;
	public static final int RPO_LAGGING_PERCENT_FOR_MAX_POINT_HEIGHT = 200;
	public static final int MAX_POINT_HEIGHT = 30;
		
	
	/**
	 * 
	 * @param samples
	 * @return one of the STATUS_ constants
	 */
	public static int calcColorForSamples(Vector<RPOStatusSample> samples){
		int numOfSamples = samples.size();
		int numOfLaggingSamples = getRPOLaggingCount(samples);
		// An empty vector gives 0/0 = NaN, which fails every test below and yields STATUS_RED.
		float rpoLaggingPercentage = numOfLaggingSamples * 100.0F / numOfSamples;
		
		if (rpoLaggingPercentage == 0) {
			return STATUS_GREEN;
		} else if (rpoLaggingPercentage <= RPO_LAGGING_MIN_PERCENTAGE_FOR_ORANGE) {
			return STATUS_YELLOW;
		} else if (rpoLaggingPercentage <= RPO_LAGGING_MIN_PERCENTAGE_FOR_RED) {
			return STATUS_ORANGE;
		} else {
			return STATUS_RED;
		}
	}

	/**
	 * 
	 * @param samples
	 * @return number of samples that are in Lagging mode
	 */
	private static int getRPOLaggingCount(Vector<RPOStatusSample> samples){
		int numOfLaggingSamples = 0;
		for (RPOStatusSample singleSample : samples) {
			if(singleSample.isRPOLagging() ){
				numOfLaggingSamples++;
			}
		}
		return numOfLaggingSamples;
	}
	
	/**
	 * @return height of graph point in pixels
	 */
	public static int calcRPOGraphPointHeight(Vector<RPOStatusSample> samples){
		int numOfLaggingSamples =0;
		int sumOfRPODelay = 0;
		for (RPOStatusSample singleSample : samples) {	
			if(singleSample.isRPOLagging()){
				numOfLaggingSamples++;
				sumOfRPODelay += singleSample.getRPODelay();
			}
		}
		
		if (numOfLaggingSamples == 0) {
			return 0;
		}
		// Integer division truncates first: delays 10 and 15 give 12, not 12.5.
		float rpoDelayAvg = sumOfRPODelay/numOfLaggingSamples;
		
		// The cast applies after scaling, and the height is capped at MAX_POINT_HEIGHT: an average of 12
		// gives 30.
		return Math.min((int)(rpoDelayAvg*100/RPO_LAGGING_PERCENT_FOR_MAX_POINT_HEIGHT*MAX_POINT_HEIGHT), MAX_POINT_HEIGHT); 
	}
	
	public static int calcRPOGraphPointX(){
		return 0;
	}
	
	/**
	 * Calculates how many samples a single graph point represents for the current resolution.
	 * @param totalWidth width of the graph in pixels
	 * @param rpo RPO in seconds
	 * @return number of samples represented by a single graph point
	 */
	public static int getNumOfSamplesPerGraphPoint(int totalWidth, int rpo){
		int resolutionInHours   = RESOLUTIONS_IN_HOURS[currentResolutionIndex]; //period to request in hrs (1h, 24h, 1week)
		
		int singlePointWidth = XIVImages.msAsyncPoint[1].getWidth(null) + 1;//each point padding is 1 pixel around
		int maxPointsInGraph = totalWidth/singlePointWidth;
		
		//samples per RPO
		int resolutionInSeconds = resolutionInHours*60*60;
		int maxNumOfSamples = resolutionInSeconds/rpo;
		return maxNumOfSamples/maxPointsInGraph; //calc how much samples one point represents
	}
	
	/**
	 * 
	 * @param mirrorName
	 * @return currently always null
	 */
	public static Vector<RPOStatusSample> getRPOStatisticsSamples(String mirrorName){
		return null;
	}
}
