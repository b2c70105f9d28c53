package com.obtaren.common.objects;

/**
 * The network management card of a UPS.
 */
public class UpsNMC extends XIVHardwareObject {

	private static final long serialVersionUID = 1L;
}
