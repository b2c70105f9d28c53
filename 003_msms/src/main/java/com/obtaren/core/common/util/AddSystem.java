package com.obtaren.core.common.util;

import com.obtaren.core.MsmsException;
import com.obtaren.core.state.ISystemStateChangeListener;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemThread;
import com.obtaren.core.state.XIVSystems;
import com.obtaren.msms.engine.MsmsMonitor;

/**
 * Adds a system given by its management addresses to a monitor's systems manager.
 */
public class AddSystem {

	private static final int MAX_MANAGEMENT_ADDRESSES = 3;

	/**
	 * Each address is "ip", "ip:port", "[ipv6]" or "[ipv6]:port"; an address without a port keeps
	 * the default port 7778, and addresses after the third are ignored. The system is named after
	 * its first address until its own name is loaded. Its thread is registered with the manager
	 * (not started) and its configuration added to the manager's configurations, from which
	 * removing the system deletes it.
	 *
	 * @throws MsmsException when a system with the same id is already monitored
	 */
	public static SystemThread addSystem(String[] addresses, ISystemStateChangeListener listener, MsmsMonitor.SystemsManager manager) throws MsmsException {
		SystemConfigurationState oneSystem = XIVSystems.instantiateConfiguration();
		for (int i = 0; i < Math.min(addresses.length, MAX_MANAGEMENT_ADDRESSES); i++) {
			String address = addresses[i].trim();
			String ip = address;
			String port = null;
			if (address.startsWith("[")) {
				int end = address.indexOf(']');
				ip = address.substring(1, end);
				if (address.startsWith(":", end + 1)) {
					port = address.substring(end + 2);
				}
			} else if (address.indexOf(':') > 0 && address.indexOf(':') == address.lastIndexOf(':')) {
				// a single colon separates the port; more colons make a plain IPv6 address
				ip = address.substring(0, address.indexOf(':'));
				port = address.substring(address.indexOf(':') + 1);
			}
			oneSystem.setMachineIP(i, ip);
			if (port != null) {
				oneSystem.setListenPort(i, Integer.parseInt(port));
			}
		}
		oneSystem.setMachineName(oneSystem.getMachineIP(0));

		SystemThread systemThread = manager.addSystem(oneSystem, listener);
		manager.getSysConfs().addSystem(oneSystem);
		return systemThread;
	}
}
