/*
 * Gives a row-key range a small chain for table operations: fromTable picks a table, inKeySpace
 * picks a keyspace, and the result exposes fetch, insert, delete and update accessors. The
 * accessors come from four factories on SelectorWithTable. A static initializer fills these
 * factories with the in-memory implementations by default, and individual setters can override
 * them. Each accessor call is wrapped so it takes a lock from the shared synchronizer for this
 * keyspace, table and selector, and releases it in a finally block. Subclasses supply only the
 * start and end row keys.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.msms.db.cassmem.Column;
import com.obtaren.msms.db.cassmem.SuperColumn;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class AbstractRowSelector {

  /**
   * Fills in the four factories of a new SelectorWithTable; called from its constructor, so
   * setters can only override the result afterwards.
   */
  static interface FactoryInitializer {
    void init(SelectorWithTable instance);
  }

  /**
   * Static and shared: replacing it changes the factories of every SelectorWithTable created
   * afterwards, but not of those already built.
   */
  static FactoryInitializer initializer = new MemDbInitializer();
  static class MemDbInitializer implements FactoryInitializer {

    /**
     * Each factory captures instance and passes its table and owning row selector, so accessors
     * built later by inKeySpace act on this selector's rows.
     */
    @Override public void init(final SelectorWithTable instance) {
      instance.insFactory = new InsertFactory() {

        @Override public Inserter get(String keySpace) {
          return new MemInserter(keySpace, instance.table, instance.getRowSelector());
        }

      };

      instance.updateFactory = new UpdaterFactory() {

        @Override public Updater get(String keySpace) {
          return new MemUpdater(keySpace, instance.table, instance.getRowSelector());
        }

      };

      instance.delFactory = new DeleteFactory() {
        @Override public Deleter get(String keySpace) {
          return new MemDeleter(keySpace, instance.table, instance.getRowSelector());
        }

      };
      
      instance.fetchFactory = new FetchFactory() {
        @Override public Fetcher get(String keySpace) {
          return new MemFetcher(keySpace, instance.table, instance.getRowSelector());
        }
      };
    }

  }


  /**
   * The start and end of the row-key range this selector covers; the in-memory deleter extends the
   * end key so row keys beginning with it are included.
   */
  abstract protected String getStartRowKey();
  abstract public String getEndRowKey();
  /**
   * One lock manager shared by all selectors, so locks from different selector instances go
   * through the same object.
   */
  static  Synchronizer synchronizer = new Synchronizer();

  public class SelectorWithTable {
    private String table;

    /**
     * A unifying interface for doing CRUD operations within a single column family
     *
     */
    public class SelectorWithTableAndKeySpace {
      public final transient  Deleter delete;
      public final transient  Inserter insert;
      public final transient  Fetcher fetch;
      public final transient  Updater update;
      private final String keySpace;
      /**
       * Handle from the latest lockRows, handed back to the synchronizer by releaseRows.
       */
      private Object lock = null;
      ThreadLocalDebugInformation threadDebugInfo;

      /**
       * Factories are read here, so a setter called on the SelectorWithTable later does not change
       * this instance's accessors.
       */
      SelectorWithTableAndKeySpace(String keySpace) {
        this.keySpace = keySpace;
        fetch = synced(fetchFactory.get(keySpace));
        insert = synced(insFactory.get(keySpace));
        delete = synced(delFactory.get(keySpace));
        update = synced(updateFactory.get(keySpace));
        threadDebugInfo = ThreadLocalDebugInformation.getInstance();
      }

      /**
       * Locks by keyspace, table and the owning row selector, then records the table in this
       * thread's debug information.
       */
      private void lockRows() {
        lock = synchronizer.lock(keySpace, table, getRowSelector());
        threadDebugInfo.put("locked DB lock:", table);

      }

      /**
       * The debug entry is written before the release, so it is recorded even if the release
       * throws.
       */
      private void releaseRows() {
        threadDebugInfo.put("releasing DB lock:", table);
        synchronizer.release(lock);
      }

      /**
       * Each call runs between lockRows and a finally releaseRows, so the lock is dropped even
       * when the call throws a DbException; the returned Commitable is committed later, outside
       * the lock.
       */
      private Inserter synced(final Inserter inserter) {
        return new Inserter() {
          @Override
          public Commitable columns(List<Column> columns) throws DbException {
            try {
              lockRows();
              return inserter.columns(columns);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Commitable superColumns(SuperColumn... superColumn) throws DbException {
            try {
              lockRows();
              return inserter.superColumns(superColumn);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Commitable superColumns(Iterable<? extends SuperColumn> superColumnList)
              throws DbException {
            try {
              lockRows();
              return inserter.superColumns(superColumnList);
            } finally {
              releaseRows();
            }
          }

        };
      }




      /**
       * Same lock, call, release pattern as the inserter wrapper, applied to every delete
       * operation.
       */
      private Deleter synced(final Deleter deleter) {
        return new Deleter() {

          @Override public Commitable superColumns(Iterable<String> list) throws DbException {
            try {
              lockRows();
              return deleter.superColumns(list);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Commitable superColumns(String... list) throws DbException {
            try {
              lockRows();
              return deleter.superColumns(list);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Commitable columnRange(String start, String end) throws DbException {
            try {
              lockRows();
              return deleter.columnRange(start, end);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Commitable entireRow() throws DbException {
            try {
              lockRows();
              return deleter.entireRow();
            } finally {
              releaseRows();
            }
          }

        };
      }

      /**
       * Same lock, call, release pattern, applied to both update operations.
       */
      private Updater synced(final Updater updater) {
        return new Updater() {

          @Override
          public Commitable superColumns(SuperColumn... superColumn) throws DbException {
            try {
              lockRows();
              return updater.superColumns(superColumn);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Commitable superColumns(Iterable<? extends SuperColumn> superColumnList)
              throws DbException {
            try {
              lockRows();
              return updater.superColumns(superColumnList);
            } finally {
              releaseRows();
            }
          }

        };
      }


      /**
       * Same pattern for reads; results are returned after the lock is released, so callers use
       * them without holding it.
       */
      private Fetcher synced(final Fetcher fetcher) {
        return new Fetcher() {

          @Override
          public List<SuperColumn> allSuperColumns() throws DbException {
            try {
              lockRows();
              return fetcher.allSuperColumns();
            } finally {
              releaseRows();
            }
          }

          @Override
          public List<Column> allColumns() throws DbException {
            try {
              lockRows();
              return fetcher.allColumns();
            } finally {
              releaseRows();
            }
          }

          @Override
          public Column column(String name) throws DbException {
            try {
              lockRows();
              return fetcher.column(name);
            } finally {
              releaseRows();
            }
          }

          @Override
          public SuperColumn superColumn(String name) throws DbException {
            try {
              lockRows();
              return fetcher.superColumn(name);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Map<String, List<SuperColumn>> superSlice(String start, String end) throws DbException {
            try {
              lockRows();
              return fetcher.superSlice(start, end);
            } finally {
              releaseRows();
            }
          }

          @Override
          public Collection<String> keys() throws DbException {
            try {
              lockRows();
              return fetcher.keys();
            } finally {
              releaseRows();
            }
          }

        };
      }

    }

    /**
     * Exposes the enclosing selector, whose key range decides which rows the accessors touch.
     */
    AbstractRowSelector getRowSelector() {
      return AbstractRowSelector.this;
    }

    /**
     * Runs the shared initializer, which sets all four factories; the setters below can then
     * replace individual ones.
     */
    public SelectorWithTable(String table) {
      this.table = table;
      initializer.init(this);
    }

    private InsertFactory insFactory;
    private UpdaterFactory updateFactory;
    private DeleteFactory delFactory;
    private FetchFactory fetchFactory;

    /**
     * Each call builds a fresh accessor set from the current factories, e.g. calling
     * setFetchFactory after one inKeySpace call affects only later calls.
     */
    public SelectorWithTableAndKeySpace inKeySpace(String keySpace) {
      return new SelectorWithTableAndKeySpace(keySpace);
    }

    /**
     * Returns this for chaining, which Batch uses to swap factories right after construction.
     */
    public SelectorWithTable setInserterFactory(InsertFactory ins) {
      this.insFactory = ins;
      return this;
    }

    public SelectorWithTable setUpdaterFactory(UpdaterFactory upd) {
      this.updateFactory = upd;
      return this;
    }

    public SelectorWithTable setDeleterFactory(DeleteFactory del) {
      this.delFactory = del;
      return this;
    }

    public SelectorWithTable setFetchFactory(FetchFactory fetch) {
      this.fetchFactory = fetch;
      return this;
    }

  }


  /**
   * Entry point: fromTable(t).inKeySpace(k) yields the locked accessors for this selector's rows
   * in table t of keyspace k.
   */
  public SelectorWithTable fromTable(String table) {
    return new SelectorWithTable(table);
  }


}
