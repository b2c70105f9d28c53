/*
 * Factory producing a SystemConfigurationState each time create is called.
 */
package com.obtaren.core.state;

public interface ISystemConfigurationFactory {

	SystemConfigurationState create();

}
