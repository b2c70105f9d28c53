/*
 * Tests of Tracer: each test attaches a capturing appender to the root logger, drives trace chains
 * or MDC calls, and checks what was logged or seen on another thread. Levels and the appender are
 * reset after every test, so no test sees another's logger state.
 */
package com.obtaren.msms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

/**
 * The trace chains every part logs through, and the context (machine id) that the task scheduler
 * copies from the scheduling thread onto the thread that runs the task.
 */
public class TracerTest {

	/**
	 * Filled by the appender below; the assertions read this list.
	 */
	private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

	private final AppenderSkeleton appender = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			events.add(event);
		}

		public boolean requiresLayout() {
			return false;
		}

		public void close() {
		}
	};

	@After
	public void detach() {
		// Resetting the class logger's level to null makes it inherit the root level again, so the
		// DEBUG set in the second test does not leak into later ones.
		Logger.getRootLogger().removeAppender(appender);
		Logger.getRootLogger().setLevel(Level.DEBUG);
		Logger.getLogger(TracerTest.class).setLevel(null);
	}

	@Test
	public void aChainIsLoggedOnceUnderItsClassAndLevelAndADisabledOneLeavesNothing() {
		Logger.getRootLogger().addAppender(appender);
		Logger.getRootLogger().setLevel(Level.INFO);
		Tracer.warn(TracerTest.class).add("Failed.").add("id", 7).add("names", new String[] { "a", "b" });
		// the unflushed chain goes out when the next one starts
		Tracer.debug(TracerTest.class).add("not logged").flush();
		// A chain without a class logs under the root logger, as the "root" logger name asserted
		// below shows.
		Tracer.error().add("done").flush();

		assertEquals(2, events.size());
		assertEquals(Level.WARN, events.get(0).getLevel());
		assertEquals(TracerTest.class.getName(), events.get(0).getLoggerName());
		// Each pair renders as key='value'; an array renders as its elements, each followed by a
		// comma.
		assertEquals("Failed. id='7' names='[a,b,]'", events.get(0).getRenderedMessage());
		assertEquals(Level.ERROR, events.get(1).getLevel());
		assertEquals("root", events.get(1).getLoggerName());
		assertEquals("done", events.get(1).getRenderedMessage());
	}

	@Test
	public void aChainIsLoggedByTheLevelOfItsClassLoggerNotTheRoots() {
		Logger.getRootLogger().addAppender(appender);
		Logger.getRootLogger().setLevel(Level.INFO);
		// The class logger's own DEBUG level wins over the root's INFO.
		Logger.getLogger(TracerTest.class).setLevel(Level.DEBUG);
		Tracer.debug(TracerTest.class).add("logged").flush();

		assertEquals(1, events.size());
		assertEquals(Level.DEBUG, events.get(0).getLevel());
		assertEquals("logged", events.get(0).getRenderedMessage());
	}

	@Test
	public void theContextCapturedOnOneThreadIsSetOnAnotherAndCleared() throws Exception {
		ExecutorService worker = Executors.newSingleThreadExecutor();
		try {
			// the worker thread exists before the context is set, as a pool thread does
			worker.submit(new Runnable() {
				public void run() {
				}
			}).get();
			Tracer.addToMDC(Tracer.MDC_MACHINE_KEY, "sys-a");
			final Map<String, String> captured = new Hashtable<String, String>();
			Tracer.initMDCFromThread(captured);
			// Removing the id here means the worker can only get "sys-a" from the captured map.
			Tracer.removeFromMDC(Tracer.MDC_MACHINE_KEY);

			List<Object> seen = worker.submit(new Callable<List<Object>>() {
				public List<Object> call() {
					List<Object> seen = new ArrayList<Object>();
					seen.add(MDC.get(Tracer.MDC_MACHINE_KEY));
					Tracer.setMDC(captured);
					seen.add(MDC.get(Tracer.MDC_MACHINE_KEY));
					// Clearing leaves the reused worker thread without the id, as the third value
					// checks.
					Tracer.clearMDC();
					seen.add(MDC.get(Tracer.MDC_MACHINE_KEY));
					return seen;
				}
			}).get();
			assertNull(seen.get(0));
			assertEquals("sys-a", seen.get(1));
			assertNull(seen.get(2));
		} finally {
			worker.shutdown();
		}
	}
}
