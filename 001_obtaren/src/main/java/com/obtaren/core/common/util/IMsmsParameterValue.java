package com.obtaren.core.common.util;

import java.io.Serializable;

/**
 * One value of a response map: a string (MsmsStringValue) or a list of nested maps
 * (MsmsCollectionValue). Serializable, since responses are passed between processes.
 */
public interface IMsmsParameterValue extends Serializable
{
	Object getValue();
}
