/*
 * Builds a records handler from a dynamic proxy that serves one temperature change entry and logs
 * every deleteRecord target. It then passes an element-changed module event through the module's
 * alerting actions and checks that nothing is deleted.
 */
package com.obtaren.msms.db;

import static org.junit.Assert.assertEquals;

import com.obtaren.core.hardware.MachineTree;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemsManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A change of a hardware component goes through its alerting actions; the records handler notes
 * the summary rows they delete.
 */
public class AlertingHardwareActionsTest {

	@Test
	public void aChangeOfTheTemperatureOnlyKeepsTheAlertOfAFailedModule() throws Exception {
		final Map<String, String> entries = new HashMap<String, String>();
		entries.put("temperature", "31");
		final List<String> deletedFrom = new ArrayList<String>();
		// The proxy answers by method name: the change entries come as a fresh copy of the map,
		// row keys get "~" appended, and deletions are logged and succeed. Any other method
		// returns true if its return type is boolean, and null otherwise.
		DBUtils.IRecordsHandler handler = (DBUtils.IRecordsHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DBUtils.IRecordsHandler.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getChangeEntries":
						return new HashMap<String, String>(entries);
					case "deleteRecord":
						deletedFrom.add((String) args[0]);
						return true;
					case "createRowKey":
						return args[0] + "~";
					case "getRowKeySeparator":
						return "~";
					default:
						return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
					}
				});
		ChangeObject change = new ChangeObject();
		change.setChangeType("ELEMENT_CHANGED");
		change.setObjectID("1:Module:1");

		new AlertingHardwareActions(DbObjectTypeEnum.MODULE).objectChanged(change, system(), "module", "sys1~", 1, handler, 1L);

		// An empty list means the temperature-only change deleted no record.
		assertEquals(new ArrayList<String>(), deletedFrom);
	}

	/**
	 * Builds a system named sys1 at one loopback address, with overrides that supply an empty
	 * machine tree, no systems manager, no re-authentication and fixed credentials.
	 */
	private static SystemState system() {
		SystemConfigurationState conf = new SystemConfigurationState();
		conf.setMachineName("sys1");
		conf.setMachineIP(0, "127.0.0.1");
		return new SystemState(conf) {
			protected MachineTree createMachine() {
				return new MachineTree() {
				};
			}

			protected SystemsManager getSystemsManager() {
				return null;
			}

			protected boolean shouldReAuthenticate() {
				return false;
			}

			public String getUsername() {
				return "admin";
			}

			public String getPassword() {
				return "";
			}

			public boolean _shouldFailWithSslError() {
				return false;
			}
		};
	}
}
