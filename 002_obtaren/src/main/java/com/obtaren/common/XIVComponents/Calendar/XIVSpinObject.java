package com.obtaren.common.XIVComponents.Calendar;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.XIVComponents.spinner.XIVSpinner;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * An integer spinner, optionally limited to a range. While the user types, the text is coloured
 * good or bad depending on whether it is a number in the range; actionPerformed takes the typed
 * number as the new value.
 */
public class XIVSpinObject extends JPanel implements ChangeListener, ActionListener {

	private static final long serialVersionUID = 12L;

	private static final Logger log = Logger.getLogger(XIVSpinObject.class);

	protected XIVSpinner spinner;
	/** The current value. */
	protected int value;
	/** The range, null for no limit. */
	private Integer minValue;
	private Integer maxValue;

	/**
	 * A spinner without limits that starts at 0.
	 */
	public XIVSpinObject() {
		this(null, null);
	}

	/**
	 * A spinner from minValue to maxValue that starts at minValue.
	 */
	public XIVSpinObject(int minValue, int maxValue) {
		this(Integer.valueOf(minValue), Integer.valueOf(maxValue));
	}

	private XIVSpinObject(Integer minValue, Integer maxValue) {
		super(new BorderLayout());
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.value = minValue == null ? 0 : minValue.intValue();
		initialize();
	}

	private void initialize() {
		setOpaque(false);
		spinner = new XIVSpinner(new SpinnerNumberModel(Integer.valueOf(value), minValue, maxValue, Integer.valueOf(1)));
		// Plain digits, without grouping separators, so years read as 2024.
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));
		XIVMachineLayout.setComponentSize(spinner, XIVMachineLayout.spinField);
		spinner.addChangeListener(this);
		getJTextField().addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				getJTextField().setForeground(isValidText() ? XIVPreloadImages.dateFieldGoodColor : XIVPreloadImages.dateFieldBadColor);
			}
		});
		getJTextField().addActionListener(this);
		add(spinner, BorderLayout.CENTER);
	}

	/**
	 * The text field of the spinner editor.
	 */
	public JTextField getJTextField() {
		return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
	}

	public int getValue() {
		return value;
	}

	/**
	 * Sets the value, limited to the range, and shows it in the spinner.
	 */
	public void setValue(int newValue) {
		setValue(newValue, true, true);
	}

	/**
	 * @param newValue the new value
	 * @param limitToRange whether a value outside the range is moved to its nearest end
	 * @param updateSpinner whether the spinner is set to show the new value
	 */
	protected void setValue(int newValue, boolean limitToRange, boolean updateSpinner) {
		if (limitToRange) {
			if (minValue != null && newValue < minValue.intValue()) {
				newValue = minValue.intValue();
			}
			if (maxValue != null && newValue > maxValue.intValue()) {
				newValue = maxValue.intValue();
			}
		}
		value = newValue;
		if (updateSpinner) {
			spinner.setValue(Integer.valueOf(value));
		}
	}

	public void setEditable(boolean editable) {
		getJTextField().setEditable(editable);
	}

	/**
	 * Enables or disables the spinner with the panel.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
		getJTextField().setEnabled(enabled);
	}

	/**
	 * The spinner covers the panel, so the tooltip is set on the spinner and its text field too.
	 */
	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		spinner.setToolTipText(text);
		getJTextField().setToolTipText(text);
	}

	/**
	 * A value chosen with the spinner arrows or committed in its editor becomes the value.
	 */
	public void stateChanged(ChangeEvent e) {
		setValue(((Number) spinner.getValue()).intValue());
	}

	/**
	 * Takes the typed number as the value. Text that is not a number in the range is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (isValidText()) {
			setValue(Integer.parseInt(getJTextField().getText().trim()));
		} else {
			log.debug("Ignoring invalid spinner text " + getJTextField().getText());
		}
	}

	private boolean isValidText() {
		int typed;
		try {
			typed = Integer.parseInt(getJTextField().getText().trim());
		} catch (NumberFormatException e) {
			return false;
		}
		return (minValue == null || typed >= minValue.intValue()) && (maxValue == null || typed <= maxValue.intValue());
	}
}
