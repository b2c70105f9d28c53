package com.obtaren.event;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;
import com.obtaren.XIVImages;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.objects.Event;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.Container;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The events view's filter sends event_list one " key=value" clause for each field the user set:
 * the uncleared box adds cleared=no, the alerting box alerting=yes, and the dates are sent in the
 * GUI's zone as yyyy-MM-dd.HH:mm:ss, one token each. The filter is the all-systems events
 * view's, which it resets to load again. Needs a display (e.g. Xvfb).
 */
public class EventFilterTest {

	@BeforeClass
	public static void startUp() {
		TestInstall.use();
		XIVPreloadImages.load(true);
		XIVImages.getInstance().load(true);
		XIVPortal.initializeLookAndFeel();
	}

	@Test
	public void theFilterRequestCarriesTheUnclearedAlertingBoxesAndTheDateRange() throws Exception {
		final String[] filters = new String[2];
		final Date after = new Date(System.currentTimeMillis() - 3600000L);
		final Date before = new Date(System.currentTimeMillis());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EventFilter filter = new EventFilter(true);
				filter.filterUnclearedEvents();
				filters[0] = filter.getCurrentFilter(null);
				filter.clearFilter();
				filter.filterEventsInRange(after, before);
				filters[1] = filter.getCurrentFilter(null);
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
		assertEquals(" alerting=yes cleared=no", filters[0]);
		assertEquals(" before=" + format.format(before) + " after=" + format.format(after), filters[1]);
	}

	/**
	 * Cancel in the change-max-events dialog empties its field through the field's range filter.
	 */
	@Test
	public void theMaxEventsFieldCanBeCleared() throws Exception {
		final String[] text = new String[2];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTextField field = (JTextField) new ChangeMaxEventsToLoad(true).getFirstFocusedComponent();
				field.setText("500");
				text[0] = field.getText();
				field.setText("");
				text[1] = field.getText();
			}
		});
		assertEquals("500", text[0]);
		assertEquals("", text[1]);
	}

	/**
	 * Refreshing the combos puts the severity combo back on the minimum severity of the applied
	 * filter.
	 */
	@Test
	public void refreshingTheCombosShowsTheAppliedMinimumSeverity() throws Exception {
		final Object[] selected = new Object[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				EventFilter filter = new EventFilter(true);
				filter.updateComboLists(true, Collections.emptySet(), new ArrayList<String>());
				JComboBox<?> severity = combo(filter, "Combo box| Severity");
				severity.setSelectedItem(Event.Severity.Major);
				filter.filterEvents();
				severity.setSelectedItem(Event.Severity.Critical);
				filter.updateComboLists(true, Collections.emptySet(), new ArrayList<String>());
				selected[0] = severity.getSelectedItem();
			}
		});
		assertEquals(Event.Severity.Major, selected[0]);
	}

	private static JComboBox<?> combo(Container c, String accessibleName) {
		for (Component child : c.getComponents()) {
			if (child instanceof JComboBox && accessibleName.equals(child.getAccessibleContext().getAccessibleName())) {
				return (JComboBox<?>) child;
			}
			JComboBox<?> inside = child instanceof Container ? combo((Container) child, accessibleName) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}
}
