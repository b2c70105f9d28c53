/*
 * Looks up system ids by name prefix, and systems by id.
 */
package com.obtaren.core.state;

import java.util.List;

public interface ISystemsList {

	List<String> getSystemsIds(String namePrefix);
	SystemState getSystem(String id);

}
