/*
 * Keeps a per-thread list of timestamped debug lines behind one shared instance. Each thread's
 * list starts with a thread id header. Put appends one line and counts it; on the thirtieth line
 * it logs the whole list at debug and resets it to the header, with the count back to zero.
 */
package com.obtaren.msms.db.cassandra.dsl;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ThreadLocalDebugInformation extends ThreadLocal<List> {

	static final Logger log = Logger.getLogger(ThreadLocalDebugInformation.class);
	final static int NUMBER_OF_LOGS_TO_DUMP = 30;
	static ThreadLocal<Integer> counter = new ThreadLocal<Integer>();

	private static ThreadLocalDebugInformation debugInfo = new ThreadLocalDebugInformation();

	private ThreadLocalDebugInformation() {
		counter.set(0);
	}

	public static ThreadLocalDebugInformation getInstance() {
		return debugInfo;
	}

	@Override
	protected List initialValue() {
		List list = new LinkedList();
		list.add("THREAD ID:" + Thread.currentThread().getId() + ":");
		counter.set(0);
		return list;
	}

	/**
	 * Clears and reseeds the list instead of dropping this thread's value.
	 */
	@Override
	public void remove() {
		super.get().clear();
		super.get().add("THREAD ID:" + Thread.currentThread().getId() + ":");
		counter.set(0);
	}

	public void put(String... log) {
		StringBuilder sb = new StringBuilder();
		sb.append(System.currentTimeMillis()).append(':');
		for (String part : log) {
			sb.append(part);
		}
		super.get().add(sb.toString());
		counter.set(counter.get() + 1);
		if (counter.get() >= NUMBER_OF_LOGS_TO_DUMP) {
			dump();
		}

	}

	private void dump() {
		log.debug(get());
		remove();
	}

}
