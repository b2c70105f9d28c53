package com.obtaren.common.objects;

/**
 * A redundant power supply.
 */
public class RPS extends XIVHardwareObject {

	private static final long serialVersionUID = 1L;
}
