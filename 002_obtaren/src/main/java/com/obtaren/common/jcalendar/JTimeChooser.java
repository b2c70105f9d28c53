/*
 * Shows a time of day as a non-editable "HH:mm" spinner and reports each change as two property
 * changes, "hour" and "min". The spinner is built lazily by getJSpinner, which the constructor
 * reaches through initialize, so timeSpinner is set before setTime can run. A change, whether from
 * the spinner arrows or from setTime, reaches spinnerValueChanged through the change listener.
 * That method reads the hour and minute back from the spinner's Date in the default time zone.
 */
package com.obtaren.common.jcalendar;

import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class JTimeChooser extends JPanel {
	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(JTimeChooser.class);

	private SpinnerDateModel spinnerTimeModel;

	protected JSpinner timeSpinner;

	public JTimeChooser() {
		super();
		setName("JTimeChooser");
		initialize();
	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		add(getJSpinner(), BorderLayout.CENTER);
	}

	public void setTime(int newHour, int newMinutes) {
		log.debug("Going to set new time to " + newHour + ":" + newMinutes);
		// Starts from the current date and time, so only the hour and minute are replaced; the
		// date, seconds and milliseconds stay those of the moment of the call. setValue then
		// triggers the change listener only if the resulting Date differs from the current value.
		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.HOUR_OF_DAY, newHour);
		cl.set(Calendar.MINUTE, newMinutes);
		timeSpinner.setValue(cl.getTime());
	}

	private void spinnerValueChanged() {
		log.debug("Time Spinner value is " + ((Date) timeSpinner.getValue()).toString() + ", MS "
				+ ((Date) timeSpinner.getValue()).getTime());

		Calendar cl = Calendar.getInstance();
		cl.setTime((Date) timeSpinner.getValue());
		int hours = cl.get(Calendar.HOUR_OF_DAY);
		int minutes = cl.get(Calendar.MINUTE);
		log.debug("Spinner hours:minutes " + hours + ":" + minutes + ". Calendar Zone "
				+ cl.getTimeZone().getDisplayName());
		// With a null old value the event is not suppressed as a no-op, so both events fire on
		// every change; for 14:05 listeners get "hour"=14 and then "min"=5.
		firePropertyChange("hour", null, Integer.valueOf(hours));
		firePropertyChange("min", null, Integer.valueOf(minutes));
	}

	public JSpinner getJSpinner() {
		if (timeSpinner == null) {
			spinnerTimeModel = new SpinnerDateModel();
			timeSpinner = new JSpinner(spinnerTimeModel);

			XIVLayout.setComponentSize(timeSpinner, XIVMachineLayout.spinField);

			// The text field is made read-only, so typed input cannot change the value; only the
			// spinner buttons and setTime can.
			JSpinner.DateEditor dateEditor = new JSpinner.DateEditor(timeSpinner, "HH:mm");
			dateEditor.getTextField().setEditable(false);
			timeSpinner.setEditor(dateEditor);
			timeSpinner.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					spinnerValueChanged();
				}
			});
		}
		return timeSpinner;
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("JTimeChooser");
		frame.getContentPane().add(new JTimeChooser());
		frame.pack();
		frame.setVisible(true);
	}
}
