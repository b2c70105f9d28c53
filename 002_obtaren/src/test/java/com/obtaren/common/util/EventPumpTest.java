package com.obtaren.common.util;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A caller pumping GUI events on the event thread goes on once its condition ends, also when no GUI
 * event comes.
 */
public class EventPumpTest {

	@Test(timeout = 5000)
	public void aConditionEndedOnAnotherThreadEndsThePumpWithoutAnyGuiEvent() throws Exception {
		// A showing window, as in the GUI, keeps the event thread from shutting down on its own.
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		Thread.sleep(500);
		final AtomicBoolean dialogOpen = new AtomicBoolean(true);
		final EventPump pump = new EventPump(() -> dialogOpen.get());
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
			dialogOpen.set(false);
		}).start();
		SwingUtilities.invokeAndWait(() -> {
			try {
				pump.pumpEvents();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
