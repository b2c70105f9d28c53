/*
 * Spinner model that keeps a precise double, currentValue, beside the base model's value and
 * returns only its int truncation. Presses under 100 ms apart accelerate: a burst's first press
 * moves by stepSize, the next fifteen by ten times it, and later ones by stepSizeHuge, also ten
 * times it. The base model checks each step against minimum and maximum, returning null outside
 * the range, and a smaller step is tried before giving up.
 */
package com.obtaren.common;

import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class TimedSpinnerDoubleModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(TimedSpinnerDoubleModel.class);

	private Long lastUpdate;
	
	private double 		stepSizeSmall;
	private double 		stepSizeLarge;
	private double 		stepSizeHuge;
	private double		currentValue;
	private Double		stepSizeSmallD;
	private Double		stepSizeLargeD;
	private Double		stepSizeHugeD;
	private int 		durationIndex 	= 0;

	/**
	 * value is what the base model holds and checks bounds from, while realValue seeds
	 * currentValue; the two are not tied together here.
	 */
	public TimedSpinnerDoubleModel(double value, double minimum, double maximum, double stepSize, double realValue){
		super(value, minimum, maximum, stepSize);
		log.debug("Constructed spinner: min,max,step,value: " + minimum + "," + maximum + "," + stepSize + "," + value);
		lastUpdate		= null;
		stepSizeSmall 	= stepSize;
		stepSizeSmallD 	= new Double(stepSizeSmall);
		stepSizeLarge 	= stepSize * 10;
		stepSizeLargeD 	= new Double(stepSizeLarge);
		stepSizeHuge 	= stepSize * 10;
		stepSizeHugeD 	= new Double(stepSizeHuge);
		currentValue	= realValue;
	}

	/**
	 * Stores the full double but gives the base model its int truncation, so setValue(7.9) shows
	 * 7.0 while getRealValue returns 7.9; negatives truncate toward zero, -2.7 giving -2.0.
	 */
	public void setValue(double value){
		currentValue = value;
		super.setValue(new Double((int) value));
	}
	
	public double getRealValue(){
		return currentValue;
	}
	
	// repeated calls within 100 ms step with growing sizes
	@Override
	public Object getNextValue(){
		if (lastUpdate != null && System.currentTimeMillis() < lastUpdate + 100){

			// Values 0 to 14 of durationIndex take the large step, so with stepSize 0.5 fifteen
			// fast presses add 5 each.
			if (durationIndex++ < 15) {
				super.setStepSize(stepSizeLargeD);
				// If the large step would pass maximum, fall back to the small step; if that too
				// would pass, currentValue stays unchanged.
				if(super.getNextValue() == null){ 
					super.setStepSize(stepSizeSmallD);
					if(super.getNextValue() != null) currentValue += stepSizeSmall;
				} else if(super.getNextValue() != null) currentValue += stepSizeLarge;
			} else {
				super.setStepSize(stepSizeHugeD);
				if(super.getNextValue() == null){
					super.setStepSize(stepSizeLargeD);
					if(super.getNextValue() == null){ 
						super.setStepSize(stepSizeSmallD);
						if(super.getNextValue() != null) currentValue += stepSizeSmall;
					} else if(super.getNextValue() != null)currentValue += stepSizeLarge;
				} else if(super.getNextValue() != null) currentValue += stepSizeHuge;
			}
		} else {
			// A slow or first press takes the small step and resets the burst count.
			super.setStepSize(stepSizeSmallD);
			if(super.getNextValue() != null) currentValue += stepSizeSmall;
			durationIndex = 0;
		}
		lastUpdate = new Long(System.currentTimeMillis());
		// Returned as the int truncation of currentValue, so 12.5 gives 12.0.
		Double value = new Double((int) currentValue);
		return value;
	}

	@Override
	public Object getPreviousValue(){
		if (lastUpdate != null && System.currentTimeMillis() < lastUpdate + 100){
			if (durationIndex++ < 15) {
				super.setStepSize(stepSizeLargeD);
				if(super.getPreviousValue() == null){ 
					super.setStepSize(stepSizeSmallD);
					if(super.getPreviousValue() != null) currentValue -= stepSizeSmall;
				} else if(super.getPreviousValue() != null) currentValue -= stepSizeLarge;
			} else {
				super.setStepSize(stepSizeHugeD);
				if(super.getPreviousValue() == null){
					super.setStepSize(stepSizeLargeD);
					if(super.getPreviousValue() == null){ 
						super.setStepSize(stepSizeSmallD);
						if(super.getPreviousValue() != null) currentValue -= stepSizeSmall;
					} else if(super.getPreviousValue() != null) currentValue -= stepSizeLarge;
				} else if(super.getPreviousValue() != null) currentValue -= stepSizeHuge;
			}
		} else {
			super.setStepSize(stepSizeSmallD);
			if(super.getPreviousValue() != null) currentValue -= stepSizeSmall;
			durationIndex = 0;
		}
		lastUpdate = new Long(System.currentTimeMillis());
		Double value = new Double((int) currentValue);
		return value;
	}
}
