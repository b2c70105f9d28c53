/*
 * A Volume subtype whose private constructor blocks construction outside the class.
 */
package com.obtaren.common.objects;

public class Snapshot extends Volume {
  // empty constructor
  private Snapshot() {
  }

}
