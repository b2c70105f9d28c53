package com.obtaren.msms.db;

/************************************************************************************
 * Abstract base for IObjectActions implementors.									*
 * Holds the object type the actions are applied to.								*
 ***********************************************************************************/

public abstract class AObjectActions implements IObjectActions {

	/**
	 * Package-private, so subclasses in this package such as AlertingHardwareActions read it
	 * directly.
	 */
	DbObjectTypeEnum objectType;

}
