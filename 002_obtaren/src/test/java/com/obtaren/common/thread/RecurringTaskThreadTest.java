package com.obtaren.common.thread;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * A recurring task runs its iteration once per task interval, also when the iteration fails.
 */
public class RecurringTaskThreadTest {

	@Test
	public void aFailingIterationWaitsForTheIntervalBeforeItRunsAgain() throws Exception {
		final AtomicInteger runs = new AtomicInteger();
		RecurringTaskThread task = new RecurringTaskThread("failing-task", 5000L) {
			@Override
			protected Object doIterationRun() {
				runs.incrementAndGet();
				throw new IllegalStateException("resource unavailable");
			}
		};
		task.setDaemon(true);
		task.start();

		Thread.sleep(500);

		assertEquals(1, runs.get());
	}
}
