/*
 * Hands out one ReentrantLock per table name, created on first use and kept in a map guarded by
 * synchronized. keySpace and rowSelector do not change which lock is taken.
 */
package com.obtaren.msms.db.cassandra.dsl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Synchronizer {

	private static final String DELIM = "~~~";
	Map<String, Lock> locks = new HashMap<String, Lock>();

	public Object lock(String keySpace, String table, AbstractRowSelector rowSelector) {
		final Lock lock = getLock(table);
		lock.lock();
		return lock;
	}

	private Lock getLock(String selectionSpec) {
		Lock lock;
		synchronized (locks) {
			lock = locks.get(selectionSpec);
			if (lock == null) {
				lock = new ReentrantLock();
				locks.put(selectionSpec, lock);
			}
		}
		return lock;
	}

	/**
	 * Must run on the thread that called lock, with the object it returned.
	 */
	public void release(Object lock) {
		((Lock) lock).unlock();
	}
}
