package com.obtaren.msms;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.db.cassmem.MemDbImpl;
import com.obtaren.msms.engine.MsmsMonitor;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base for callers that reach managed machines through one MsmsMonitor. Every method goes through
 * getMsmsMonitor(), so a subclass must return a usable monitor for its whole lifetime.
 */
public abstract class Mishmash {
	static final Logger log = Logger.getLogger(Mishmash.class);

	private static final int N = 100;
	
	public Mishmash() {
		// This runs before subclass field initializers, so an override of updateUserPasswordInfo
		// must not depend on subclass state.
		updateUserPasswordInfo();
	}

	/**
	 * @deprecated Use {@link #getUserName()} and {@link #getPassword()} instead
	 * when needed.
	 */
	@SuppressWarnings("unused")
	@Deprecated
	public void updateUserPasswordInfo() {
		
	}

	public abstract MsmsMonitor getMsmsMonitor();
	
	protected abstract String getUserName();
	
	protected abstract String getPassword();

	/**
	 * Queries the information of a specific machine and returns the information
	 * as a response map
	 * 
	 * @param machineName
	 *            The uri of the machine
	 * @param objectType
	 * @return The response containing the information about the machine
	 */
	public MishmashMapResponse performCall(String machineName, DbObjectTypeEnum objectType) {
		// getDefaultForceUpdate() returns false unless a subclass overrides it, so this overload
		// reads stored data without asking for a refresh first.
		return performCall(machineName, objectType, getDefaultForceUpdate());
	}
	
	protected boolean getDefaultForceUpdate() {
		return false;
	}
	
	public String addMachineByAddress(String ... address) throws InterruptedException, MsmsException {
		log.info("Starting to add machine: " + Arrays.asList(address));
		String id = getMsmsMonitor().addSystem(address);
		log.info("Finished initial machine adding: " + Arrays.asList(address) + ", returned id: " + id);
		return id;
	}
	
	public String[] getManagementIps(String address, int port) throws MsmsException {
		return getMsmsMonitor().getManagementIpsFromUnmanagedMachine(address, port);
	}
	
	@Deprecated
	public void removeMachineByName(String machineId) {
		removeMachineById(machineId);
	}
	
	public void removeMachineById(String machineId) {
		getMsmsMonitor().removeSystem(machineId);
	}
	
	

	/**
	 * Queries the information of a specific machine and returns the information
	 * as a response map, while indicating if we want to force an msms update
	 * 
	 * @param machineName
	 *            The uri of the machine
	 * @param objectType
	 * @param forceUpdate
	 * @return The response containing the information about the machine
	 */
	public MishmashMapResponse performCall(String machineName, DbObjectTypeEnum objectType, boolean forceUpdate) {
		// The machine name is kept in the logging MDC only for this call. The finally block
		// removes it on every path, including the early error return.
		Tracer.addToMDC(Tracer.MDC_MACHINE_KEY, machineName);

		Map<String, Map<String, IMsmsParameterValue>> mapObjects = null;
		MishmashMapResponse msmsResponse = new MishmashMapResponse();

		try {
			// The refresh runs before the read so the read sees its result. If the refresh is
			// interrupted, the interrupt status is restored and the call returns an error status.
			if (forceUpdate) {
				try {
					getMsmsMonitor().updateMsms(new String[] { machineName });
				} catch (InterruptedException e) {
					log.error("Failed to update msms", e);
					System.out.println("Failed to update msms");
					e.printStackTrace();
					Thread.currentThread().interrupt();
					throw e;
				}
			}
			// Both reads finish before setContent, so a failure in either one leaves the response
			// with no partial content.
			mapObjects = getMsmsMonitor().readObjects(machineName, objectType);

			Map<String, String> systemParams = getMsmsMonitor().readSystemParameters(machineName);
			msmsResponse.setContent(mapObjects, objectType.getDescriptiveName());
			msmsResponse.put(systemParams);
		} catch (Exception e) {
			log.error("performCall failed", e);
			System.err.println("performCall failed");
			e.printStackTrace();
			// Any exception becomes a CONNECTION_ERROR status with code 1 instead of propagating.
			// Callers must check the status rather than catch.
			msmsResponse.addStatusContent("CONNECTION_ERROR", 1, "Failed to communicate with the system");
			return msmsResponse;
		} finally {
			Tracer.removeFromMDC(Tracer.MDC_MACHINE_KEY);
		}

		return msmsResponse;
	}

	public MishmashMapResponse performCall(String machineName, String actionName, Map<String, String> sysParams, Map<String, String> msmsParams) throws MsmsException {
		Tracer.addToMDC(Tracer.MDC_MACHINE_KEY, machineName);
		MishmashMapResponse msmsResponse = null;

		try {
			// A null map is replaced by an empty one. A caller's map is changed in place, because
			// the credentials are added to it.
			if(msmsParams == null) {
				msmsParams = new HashMap<String,String>();
			}

			// Credentials are filled in only when the key is missing, so values the caller
			// supplies take precedence.
			if (!msmsParams.containsKey("_username")) {
				msmsParams.put("_username", getUserName());
			}
			
			if (!msmsParams.containsKey("_user_password")) {
				msmsParams.put("_user_password", getPassword());
			}

			// Unlike the query overload, exceptions that escape here propagate to the caller.
			msmsResponse = PassThroughCommand.performPassthrough(machineName, actionName, sysParams, msmsParams, getMsmsMonitor());
		} finally {
			Tracer.removeFromMDC(Tracer.MDC_MACHINE_KEY);
		}

		return msmsResponse;
	}

	public static void main_timing(String[] args) throws IOException {
		Mishmash mish = getMonitorForTesting();

		long[] times = new long[100];
		for (int i = 0; i < 100; i++) {
			long time = System.currentTimeMillis();
			MishmashMapResponse o = mish.performCall("XIV MN00048d", DbObjectTypeEnum.VOLUME, false);
			times[i] = System.currentTimeMillis() - time; 
			System.out.println("******************** " + i + " [ " + times[i] + ", " + o.keySet() + " ] **************************");
		}
		for (int i = 0; i < 100; i++) {
			System.out.println(times[i]);
		}
		System.out.println("-=-------------------------=-");

		// After sorting, printing every tenth entry of the 100 timings gives indices 0, 10, ...,
		// 90, a rough 0th to 90th percentile.
		Arrays.sort(times);
		for (int i = 0; i < 100; i++) {
			if (i % 10 == 0) {
				System.out.println(times[i]);
			}
		}
		System.exit(0);
	}

	public static void main(String[] args) throws Exception {
		Mishmash mish = getMonitorForTesting();

		
		StringBuffer sb = new StringBuffer();
		try {
			Thread.sleep(15000);
			
			MishmashMapResponse m = null;
			// The first call forces a refresh, so the N timed calls below measure reads without
			// refresh.
			m = mish.performCall("XIV QA08a:MN00030:2810:A14", DbObjectTypeEnum.MACHINE_TREE, true);

			long time = System.currentTimeMillis();
			for (int i = 0; i < N; i++) {
				m = mish.performCall("XIV QA08a:MN00030:2810:A14", DbObjectTypeEnum.MACHINE_TREE, false);
			}
			time = System.currentTimeMillis() - time;
			System.out.println(m);
			System.out.println(time + " ms");
		} finally {
			System.out.println(sb.toString());
			Thread.sleep(10000);
			System.exit(0);
		}
	}

	public static Mishmash getMonitorForTesting() throws IOException {
		return getMonitorForTesting(false);
	}

	public static Mishmash getMonitorForTesting(boolean clean) throws IOException {
		final MsmsMonitor monitor = new MsmsMonitor() {
			@Override
			public String getPassword() {
				return "PASSWORD_PLACEHOLDER";
			}

			@Override
			public String getUsername() {
				return "admin";
			}
		};

		// The in-memory db obtains its systems manager from the same monitor, so the db must be
		// set before initMonitor runs.
		monitor.setDb(new MemDbImpl() {
			protected ISystemsList getSystemsManager() {
				return monitor.getManagerInstance();
			};
		});

		Mishmash mish = new Mishmash() {
			@Override
			public MsmsMonitor getMsmsMonitor() {
				return monitor;
			}

			@Override
			protected String getPassword() {
				return monitor.getPassword();
			}

			@Override
			protected String getUserName() {
				return monitor.getUsername();
			}
		};

		monitor.initMonitor();
		// Clearing happens only after initMonitor, so it acts on the initialized monitor.
		if (clean) {
			monitor.removeAll();
		}

		return mish;
	}

	public void userChanged() {
		// The monitor is stopped before it is initialized again, so that it restarts with the
		// current account.
		stopMonitorAndClear();
		updateUserPasswordInfo();
		// This will cause the msms monitor to use the newest user account
		// immediately
		getMsmsMonitor().initMonitor();
	}

	public void stopMonitorAndClear() {
		getMsmsMonitor().stopMonitor();
	}

	public String getMachineIdByAddress(String address) {
		return getMsmsMonitor().getMachineIdByAddress(address);
	}

	public static String getMishmashVersion() {
		return "MSMS version 3.011rc01 201109251633";
	}

	/**
	 * The version of the API this engine offers its clients (IResilientSystemsManagement and the
	 * types it passes), as a dotted number. A client works only with an engine of the same API.
	 */
	public static String getMishmashAPI() {
		return "3.11.0.0";
	}
}
