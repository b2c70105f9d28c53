package com.obtaren.common.util;

import com.obtaren.windows.XIVCondition;

import java.awt.ActiveEvent;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Blocks the caller while the condition holds, as a modal dialog does. On the Swing event thread
 * it keeps taking and dispatching GUI events itself, so the GUI stays alive while the caller
 * waits; on any other thread it only waits.
 */
public class EventPump {

	private static final Logger log = Logger.getLogger(EventPump.class);

	private static final long WAIT_INTERVAL_MS = 50;

	private final XIVCondition condition;

	/**
	 * @param condition
	 *            pumping goes on as long as the condition is met.
	 */
	public EventPump(XIVCondition condition) {
		this.condition = condition;
	}

	public void pumpEvents() throws InterruptedException {
		if (!SwingUtilities.isEventDispatchThread()) {
			while (condition.isConditionMet()) {
				Thread.sleep(WAIT_INTERVAL_MS);
			}
			return;
		}
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// The timer's empty ticks wake getNextEvent, so a condition changed on another thread is
		// seen without waiting for a GUI event.
		Timer wakeUp = new Timer((int) WAIT_INTERVAL_MS, null);
		wakeUp.start();
		try {
			while (condition.isConditionMet()) {
				AWTEvent event = queue.getNextEvent();
				dispatch(event);
			}
		} finally {
			wakeUp.stop();
		}
	}

	private static void dispatch(AWTEvent event) {
		Object source = event.getSource();
		try {
			if (event instanceof ActiveEvent) {
				((ActiveEvent) event).dispatch();
			} else if (source instanceof Component) {
				((Component) source).dispatchEvent(event);
			} else if (source instanceof MenuComponent) {
				((MenuComponent) source).dispatchEvent(event);
			}
		} catch (RuntimeException e) {
			// like the event thread itself, a failing event must not end the loop
			log.error("Exception while dispatching event " + event, e);
		}
	}
}
