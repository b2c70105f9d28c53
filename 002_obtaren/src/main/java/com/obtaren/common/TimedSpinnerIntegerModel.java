package com.obtaren.common;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner Model, which handles timed values for speed up / speed down
 * The idea: when pressing button to change value repeatedly, the value changes in the beginning
 * by one point, but after a few repeats, the size of the values is increasing, up to 10 in order
 * to allow quick changing of values.
 * This model is integer version.
 */
public class TimedSpinnerIntegerModel extends SpinnerNumberModel {

	private static final long serialVersionUID = 12L;
	/**
	 * Previous click timestamp
	 */
	private Long lastUpdate;
	/**
	 * Step size - small (default)
	 */
	private Integer stepSizeSmall;
	/**
	 * Step size - big
	 */
	private Integer stepSizeLarge;
	/**
	 * Step size - huge
	 */
	private Integer stepSizeHuge;
	/**
	 * Important: this index keeps the amount of quick-click size in a sequence,
	 * the challenge is that if the user stopped the quick-click the count must be reset
	 */
	private int durationIndex = 0;
	
	/**
	 * Constructor.
	 * Creates a number model with min and max. value.<br>
	 * <b>Important: this constructor assumes the input values are all ints</b>. Most
	 * of the fields are stored as Numbers, and therefore it is not possible to change
	 * the type of the numbers in the model once it has been constructed.
	 * 
	 * @param value		Current value
	 * @param minimum	Minimum value
	 * @param maximum	Maximum value
	 * @param stepSize	Original step size (small)
	 */
	public TimedSpinnerIntegerModel( int value, int minimum, int maximum, int stepSize ) {
		// The values are boxed as Integer, and the casts in getNextValue and getPreviousValue rely
		// on the model holding only Integer values.
		super( value, minimum, maximum, stepSize );
		lastUpdate = null;
		stepSizeSmall = stepSize;
		// Both larger steps are ten times the small step, so a step of 2 gives 20 for large and 20
		// for huge.
		stepSizeLarge = stepSize * 10;
		stepSizeHuge  = stepSize * 10;
	}
	
	/**
	 * Return the next possible value in the sequence.
	 * @return Next Value
	 */
	@Override
	public Object getNextValue() {
		Integer value = null;
		// A call within 100 ms of the previous call counts as a repeat. The first call ever
		// (lastUpdate null) always takes the small step.
		if ( lastUpdate != null && System.currentTimeMillis() < lastUpdate + 100 ) {
            // The check happens before the increment, so after a reset the first 15 quick repeats
            // (indexes 0 to 14) use the large step and the 16th onward use the huge step.
            if (durationIndex++ < 15) {
            	// First quick repeats
            	super.setStepSize(stepSizeLarge);
            	// SpinnerNumberModel returns null when the step would pass the maximum. Probing
            	// first lets the value still approach the bound in a smaller step. If even the
            	// small step is too far, null is returned and the value stays.
            	if ( super.getNextValue() == null ) { 
           			// If the increase was not possible, set the small increase...
            		super.setStepSize(stepSizeSmall);
            	}
        		value = (Integer) super.getNextValue();
            }
            else {
            	// Many quick repeats in a row
            	super.setStepSize(stepSizeHuge);
            	if ( super.getNextValue() == null ) { 
           			// If the increase was not possible, set the big increase...
            		super.setStepSize(stepSizeLarge);
            		if ( super.getNextValue() == null ) {
           				// If the increase was not possible, set the small increase...
                		super.setStepSize(stepSizeSmall);
            		}
            	}
        		value = (Integer) super.getNextValue();
            }			
		}
		else {
			// Default increase...
			super.setStepSize(stepSizeSmall);
			value = (Integer) super.getNextValue();
			// Any slow click restarts the run of quick repeats.
			durationIndex = 0;
		}
		// The timestamp is refreshed even when null is returned, so holding at a bound keeps the
		// run alive. The step size set above stays on the model after the call.
		lastUpdate = new Long( System.currentTimeMillis() );
		return value;
	}

	/**
	 * Return the previous possible value in the sequence.
	 * @return Previous Value
	 */
	@Override
	public Object getPreviousValue() {
		Integer value = null;
		// This mirrors getNextValue, with the minimum as the bound.
		if ( lastUpdate != null && System.currentTimeMillis() < lastUpdate + 100 ) {
            if (durationIndex++ < 15) {
            	// First quick repeats
            	super.setStepSize(stepSizeLarge);
            	if ( super.getPreviousValue() == null ) { 
           			// If the decrease was not possible, set the small decrease...
            		super.setStepSize(stepSizeSmall);
            	}
        		value = (Integer) super.getPreviousValue();
            }
            else {
            	// Many quick repeats in a row
            	super.setStepSize(stepSizeHuge);
            	if ( super.getPreviousValue() == null ) { 
           			// If the decrease was not possible, set the big decrease...
            		super.setStepSize(stepSizeLarge);
            		if ( super.getPreviousValue() == null ) {
           				// If the decrease was not possible, set the small decrease...
                		super.setStepSize(stepSizeSmall);
            		}
            	}
        		value = (Integer) super.getPreviousValue();
            }			
		}
		else {
			// Default decrease...
			super.setStepSize(stepSizeSmall);
			value = (Integer) super.getPreviousValue();
			durationIndex = 0;
		}
		lastUpdate = new Long( System.currentTimeMillis() );
		return value;
	}

}
