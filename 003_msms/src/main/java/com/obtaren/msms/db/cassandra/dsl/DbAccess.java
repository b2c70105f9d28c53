package com.obtaren.msms.db.cassandra.dsl;

/**
 * Base for accessors bound to one keyspace, table and row selector.
 */
public class DbAccess {

  public static final String THRIFT_PORT = "9160";
  protected static final int MAX_CASS_RESULTS = 5000;
  /**
   * setCassAddresses stores a copy of the given array, so later changes to the caller's array do
   * not affect it.
   */
  private static String[] _cassAddresses = new String[] { "localhost:" + THRIFT_PORT };
  protected AbstractRowSelector rowSelector;
  protected String table;

  public DbAccess(String keySpace, String table, AbstractRowSelector rowSelector) {
    this.keySpace = keySpace;
    this.table = table;
    this.rowSelector = rowSelector;
  }

	// Appends the highest char so that a range ending at this value includes
	// every key that starts with the given key.
	protected static String getRangeEnd(final String key) {
		StringBuilder sb = new StringBuilder(key);
		sb.append('\uffff');
		return sb.toString();
	}

	protected String keySpace;

	public static void setCassAddresses(String... addrs) {
  	_cassAddresses = addrs.clone();
  }

}
