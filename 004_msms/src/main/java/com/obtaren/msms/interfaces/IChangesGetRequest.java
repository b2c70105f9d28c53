package com.obtaren.msms.interfaces;

import java.io.Serializable;

/**
 * Asks for the changes of one system after a change index.
 */
public interface IChangesGetRequest extends Serializable {

	/**
	 * The index after which changes are asked for.
	 */
	long getChangeIndex();

	void setChangeIndex(long changeIndex);
}
