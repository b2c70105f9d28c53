/*
 * Collects inserts and deletes under a timestamp that defaults to construction time and can be
 * replaced with setTime. Callers reach rows through Select_2.key(key).fromTable(table), which
 * builds a SelectorWithTable for that key. Its inserter and deleter factories target the in-memory
 * store, and its fetcher throws on every read. The batcher and committer are created only when
 * Select.isMemoryImplementation is set at construction; otherwise both are null. In that mode
 * commit() does nothing.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.Column;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Groups insert and delete operations; fetching is not allowed within a batch.
 */
public class Batch implements Commitable {
	
	 private interface Commiter {
		 void commit();
	 }
	 
	public interface Batcher {
		SelectRowByKey key(String key);
	}
	
	public Batcher Select_2 = newBatcher();

	private Commiter commiter = newCommiter() ;
	
	private long time;

	public Batch() {
		time = System.currentTimeMillis();
	}
	
	
	private Batcher newBatcher() {
		return Select.isMemoryImplementation ? new MemBatcher() : null;
	}
	
	public Batch setTime(long time) {
		this.time = time;
		return this;
	}


	private Commiter newCommiter() {
		if (Select.isMemoryImplementation)
			return new Commiter() {
				@Override
				public void commit() {
				}
			};
		return null;
	}
	
	@Override
	public void commit() {
		commiter.commit();
	}

	public long getTime() {
		return time;
	}


	/**
	 * Every read throws IllegalAccessError, an Error rather than a DbException, so handlers that
	 * catch DbException will not catch it.
	 */
	private static final class IllegalFetcher implements Fetcher {
				private static final String CAN_T_FETCH_WITHIN_A_BATCH_OPERATION = "can't fetch within a batch operation";



				@Override
				public List<Column> allColumns() throws DbException {
					throw new IllegalAccessError(CAN_T_FETCH_WITHIN_A_BATCH_OPERATION);
				}

				@Override
				public List<SuperColumn> allSuperColumns() throws DbException {
					throw new IllegalAccessError(CAN_T_FETCH_WITHIN_A_BATCH_OPERATION);
				}

				@Override
				public Column column(String name) throws DbException {
					throw new IllegalAccessError(CAN_T_FETCH_WITHIN_A_BATCH_OPERATION);
				}

				@Override
				public SuperColumn superColumn(String name) {
					throw new IllegalAccessError(CAN_T_FETCH_WITHIN_A_BATCH_OPERATION);
				}

				@Override
				public Map<String, List<SuperColumn>> superSlice(String start, String end)
						throws DbException {
					throw new IllegalAccessError(CAN_T_FETCH_WITHIN_A_BATCH_OPERATION);
				}

				@Override
				public Collection<String> keys() throws DbException {
					throw new IllegalAccessError(CAN_T_FETCH_WITHIN_A_BATCH_OPERATION);
				}
			}

	private class MemBatcher implements Batcher {

			@Override
			public SelectRowByKey key(final String key) {
				return new SelectRowByKey(key) {
					// Keeps a reference to this anonymous selector, because inside the factory
					// classes below this would mean the factory, not the selector.
					private SelectRowByKey s = this;

					@Override
					public SelectorWithTable fromTable(final String table) {
						// Only the inserter, deleter and fetcher factories are replaced; the
						// updater factory stays as the SelectorWithTable constructor's initializer
						// set it.
						return new SelectorWithTable(table)
						.setInserterFactory(new InsertFactory() {
							
							@Override
							public Inserter get(String keySpace) {
								return new MemInserter(keySpace, table, s);
							}
						}).setDeleterFactory(new DeleteFactory() {
							
							@Override
							public Deleter get(String keySpace) {
								return new MemDeleter(keySpace, table, s);
							}
						}).setFetchFactory(new FetchFactory() {
							@Override
							public Fetcher get(String keySpace) {
								return new IllegalFetcher();
							}
						});
					}
					
				};
			}
			
		}
			
			

}
