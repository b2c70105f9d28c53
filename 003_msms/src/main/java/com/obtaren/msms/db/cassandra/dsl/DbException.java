/*
 * Database error with message and cause; passes null as the superclass's middle argument.
 */
package com.obtaren.msms.db.cassandra.dsl;

import com.obtaren.core.MsmsException;

public class DbException extends MsmsException {

  public DbException(String msg, Throwable e) {
    super(msg, null, e);
  }

  private static final long serialVersionUID = 1L;

}
