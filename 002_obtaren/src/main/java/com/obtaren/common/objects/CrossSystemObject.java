/*
 * Interface for objects that take their owner system ids as one string and return them as a list.
 */
package com.obtaren.common.objects;

import java.util.List;

public interface CrossSystemObject {

	public void setSystemsIds(String ownerSystems);

	public List<String> getOwnerSystemsIds();
}
