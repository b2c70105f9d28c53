package com.obtaren.jobsManager;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.Mishmash;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.PersistentObjects;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.operationsManager.operations.IMcOperationContext;
import com.obtaren.operationsManager.operations.McOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Runs mass-configuration jobs in the background over the engine's pass-through path. A job runs
 * on each of its systems at once; on one system its steps (operations, or script lines) run one
 * after the other, each step's commands in order, and every command's response is recorded in
 * the system's McJobStatus. A system that is not connected is skipped. Once a system's commands
 * have run, the job waits for the system's next round of changes, so that when the system counts
 * as finished the engine's data shows what the commands did.
 */
public class McJobsManager {

	static final Logger log = Logger.getLogger(McJobsManager.class);

	/**
	 * One step of a job on a system: the commands it runs there.
	 */
	private interface Step {
		List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException;

		/**
		 * What the step is, for the record of a step whose commands could not be worked out.
		 */
		String describe();
	}

	/** The cross-system groups the XCG operations work on. */
	private final PersistentObjects persistent;

	private final AtomicLong lastJobId = new AtomicLong();

	public McJobsManager() {
		this(PersistentObjects.NONE);
	}

	/**
	 * @param persistent the cross-system groups the XCG operations work on
	 */
	public McJobsManager(PersistentObjects persistent) {
		this.persistent = persistent;
	}

	private final Map<Long, Map<String, McJobStatus>> jobs = new ConcurrentHashMap<Long, Map<String, McJobStatus>>();

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "mass-config job");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Starts a job that runs each system's operations on it.
	 * 
	 * @return the job id
	 */
	public long runOperations(Mishmash mishmash, Map<String, List<McOperation<?>>> operationsBySystem, boolean stopOnError) {
		Map<String, List<Step>> steps = new LinkedHashMap<String, List<Step>>();
		for (Map.Entry<String, List<McOperation<?>>> entry : operationsBySystem.entrySet()) {
			List<Step> systemSteps = new ArrayList<Step>(entry.getValue().size());
			for (final McOperation<?> operation : entry.getValue()) {
				systemSteps.add(new Step() {
					@Override
					public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
						return operation.getCommands(systemId, context);
					}

					@Override
					public String describe() {
						return String.valueOf(operation.getOperationType());
					}
				});
			}
			steps.put(entry.getKey(), systemSteps);
		}
		return start(mishmash, steps, stopOnError);
	}

	/**
	 * Starts a job that runs the script's commands, one a line, on each system. Empty lines and
	 * lines starting with '#' (comments) run nothing.
	 * 
	 * @return the job id
	 */
	public long runScript(Mishmash mishmash, List<String> script, List<String> systemIds, boolean stopOnError) {
		List<Step> lines = new ArrayList<Step>(script.size());
		for (String line : script) {
			final String command = line.trim();
			if (command.isEmpty() || command.startsWith("#")) {
				continue;
			}
			lines.add(new Step() {
				@Override
				public List<String> getCommands(String systemId, IMcOperationContext context) {
					return Collections.singletonList(command);
				}

				@Override
				public String describe() {
					return command;
				}
			});
		}
		Map<String, List<Step>> steps = new LinkedHashMap<String, List<Step>>();
		for (String systemId : systemIds) {
			steps.put(systemId, lines);
		}
		return start(mishmash, steps, stopOnError);
	}

	/**
	 * The job's systems' states, in the order the systems were given; empty for an unknown job.
	 */
	public List<McJobStatus> getStatuses(long jobId) {
		Map<String, McJobStatus> statuses = jobs.get(jobId);
		if (statuses == null) {
			return new ArrayList<McJobStatus>(0);
		}
		return new ArrayList<McJobStatus>(statuses.values());
	}

	/**
	 * One system's state in the job, or null when the job or the system is not known.
	 */
	public McJobStatus getStatus(long jobId, String systemId) {
		Map<String, McJobStatus> statuses = jobs.get(jobId);
		return statuses == null ? null : statuses.get(systemId);
	}

	public McExecutionSummary getSummary(long jobId) {
		return new McExecutionSummary(getStatuses(jobId));
	}

	private long start(final Mishmash mishmash, Map<String, List<Step>> steps, final boolean stopOnError) {
		long jobId = lastJobId.incrementAndGet();
		// Every system's status exists before the job is handed back, so the job's progress
		// counts all of its systems from the first look.
		Map<String, McJobStatus> statuses = new LinkedHashMap<String, McJobStatus>();
		for (Map.Entry<String, List<Step>> entry : steps.entrySet()) {
			statuses.put(entry.getKey(), new McJobStatus(entry.getKey(), entry.getValue().size()));
		}
		jobs.put(jobId, Collections.unmodifiableMap(statuses));
		log.info("mass-config job " + jobId + " on " + statuses.keySet() + (stopOnError ? ", stopping on error" : ""));

		final IMcOperationContext context = new Context(mishmash, persistent);
		for (final Map.Entry<String, List<Step>> entry : steps.entrySet()) {
			final McJobStatus status = statuses.get(entry.getKey());
			executor.execute(new Runnable() {
				@Override
				public void run() {
					runOnSystem(mishmash, context, entry.getKey(), entry.getValue(), status, stopOnError);
				}
			});
		}
		return jobId;
	}

	private void runOnSystem(Mishmash mishmash, IMcOperationContext context, String systemId, List<Step> steps,
			McJobStatus status, boolean stopOnError) {
		SystemState system = mishmash.getMsmsMonitor().getSystem(systemId);
		if (system == null || system.isDisabled()) {
			log.info("mass-config: system " + systemId + " is not connected, skipped");
			status.skip(McJobStatus.SkipReasonCode.MC_LOG_SKIP_CON);
			return;
		}
		status.start();
		boolean commandsRan = false;
		try {
			for (Step step : steps) {
				List<String> commands;
				try {
					commands = step.getCommands(systemId, context);
				} catch (MsmsException e) {
					log.error("mass-config: could not work out " + step.describe() + " for " + systemId, e);
					MishmashMapResponse failure = new MishmashMapResponse();
					failure.addStatusContent(e.getStatusString(), 1, e.getMessage());
					status.addResult(new McResponseWrapper(step.describe(), failure));
					if (stopOnError) {
						return;
					}
					continue;
				}
				for (String command : commands) {
					MishmashMapResponse response = null;
					try {
						// sent as queries: the job waits for the system's changes once, at its end
						Map<String, String> msmsParams = new HashMap<String, String>();
						msmsParams.put("_is_query", "true");
						response = mishmash.performCall(systemId, command, null, msmsParams);
						commandsRan = true;
					} catch (Exception e) {
						log.error("mass-config: " + command + " failed on " + systemId, e);
					}
					status.addResult(new McResponseWrapper(command, response));
					if (stopOnError && (response == null || !response.isSuccess())) {
						return;
					}
				}
			}
		} finally {
			if (commandsRan) {
				try {
					mishmash.getMsmsMonitor().waitForChangesGet(systemId);
				} catch (InterruptedException e) {
					log.warn("interrupted while waiting for the changes of " + systemId);
				}
			}
			status.finish();
		}
	}

	/**
	 * Reads for the operations through the engine: read-only commands sent to the systems, and
	 * the cross-system groups (kept only by a management server) with their members' names as
	 * the system's consistency and snapshot groups give them.
	 */
	private static class Context implements IMcOperationContext {

		private final Mishmash mishmash;
		private final PersistentObjects persistent;

		Context(Mishmash mishmash, PersistentObjects persistent) {
			this.mishmash = mishmash;
			this.persistent = persistent;
		}

		@Override
		public MishmashMapResponse query(String systemId, String command) throws MsmsException {
			Map<String, String> msmsParams = new HashMap<String, String>();
			msmsParams.put("_is_query", "true");
			MishmashMapResponse response = mishmash.performCall(systemId, command, null, msmsParams);
			if (!response.isSuccess()) {
				throw new MsmsException(command + " failed on " + systemId + ": " + response.getStatusStr(), response.getErrorCode());
			}
			return response;
		}

		/**
		 * @throws MsmsException when no such cross-system group is kept here
		 */
		@Override
		public List<String> getCrossSystemCgNames(Long cscgId, String systemId) throws MsmsException {
			check(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP, cscgId);
			List<String> names = new ArrayList<String>();
			for (Map<String, IMsmsParameterValue> member : members(CONSOLIDATED_OBJECT_TYPE.CS_CONS_GROUP_CG, "cscg_id", cscgId, systemId)) {
				names.add(field(objectOf(systemId, DbObjectTypeEnum.CONSISTENCY_GROUP, "id", field(member, "cg_id")), "name"));
			}
			return names;
		}

		@Override
		public Map<String, String> getCrossSystemSnapGroupNames(Long cssgId, String systemId) throws MsmsException {
			check(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP, cssgId);
			Map<String, String> names = new LinkedHashMap<String, String>();
			for (Map<String, IMsmsParameterValue> member : members(CONSOLIDATED_OBJECT_TYPE.CS_SNAP_GROUP_SG, "cssg_id", cssgId, systemId)) {
				names.put(field(objectOf(systemId, DbObjectTypeEnum.CONSISTENCY_GROUP, "id", field(member, "cg_id")), "name"),
						field(objectOf(systemId, DbObjectTypeEnum.SNAPSHOT_GROUP, "snap_group_descriptor", field(member, "sg_id")), "name"));
			}
			return names;
		}

		private void check(CONSOLIDATED_OBJECT_TYPE kind, Long id) throws MsmsException {
			for (Map<String, IMsmsParameterValue> group : persistent.of(kind)) {
				if (String.valueOf(id).equals(field(group, "id"))) {
					return;
				}
			}
			throw new MsmsException("No cross-system group " + id + " is kept here (only a management server keeps them)", (Throwable) null);
		}

		private List<Map<String, IMsmsParameterValue>> members(CONSOLIDATED_OBJECT_TYPE kind, String groupField, Long id, String systemId) {
			List<Map<String, IMsmsParameterValue>> members = new ArrayList<Map<String, IMsmsParameterValue>>();
			for (Map<String, IMsmsParameterValue> member : persistent.of(kind)) {
				if (String.valueOf(id).equals(field(member, groupField)) && systemId.equals(field(member, "system_id"))) {
					members.add(member);
				}
			}
			return members;
		}

		/** The system's object of the type whose field holds the value, or null. */
		private Map<String, IMsmsParameterValue> objectOf(String systemId, DbObjectTypeEnum type, String field, String value) throws MsmsException {
			IMsmsParameterValue objects = mishmash.performCall(systemId, type).get(type.getDescriptiveName());
			if (objects instanceof MsmsCollectionValue) {
				for (Map<String, IMsmsParameterValue> object : ((MsmsCollectionValue) objects).getValue()) {
					if (value.equals(field(object, field))) {
						return object;
					}
				}
			}
			throw new MsmsException("No " + type + " with " + field + " " + value + " on " + systemId, (Throwable) null);
		}

		private static String field(Map<String, IMsmsParameterValue> object, String field) {
			IMsmsParameterValue value = object.get(field);
			return value == null || value.getValue() == null ? "" : value.getValue().toString();
		}
	}
}
