package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.operationsManager.operations.OperationsTypes.CopyConfigOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes the operations that copy the system-wide thresholds of an event from one system to
 * others.
 */
public class McEventThresholdOperationFactory {

	/**
	 * Gives each system the thresholds the source system has for the event (e.g.
	 * STORAGE_POOL_VOLUME_USAGE_INCREASED). Nothing is done on the source system itself.
	 */
	public static McOperation<CopyConfigOperationType> copy(String sourceSystemId, String eventCode) {
		return new EventThresholdsCopy(sourceSystemId, eventCode);
	}

	/**
	 * The thresholds of an event on a system, by threshold id.
	 */
	static int[] readEventThresholds(IMcOperationContext context, String systemId, String eventCode)
			throws MsmsException {
		MishmashMapResponse response = context.query(systemId, "event_list_def code=" + eventCode);
		Map<String, IMsmsParameterValue> definition = ResponseReader.find(response, "event_def", "code", eventCode);
		if (definition == null) {
			throw new MsmsException("No definition of event " + eventCode + " on system " + systemId, (String) null);
		}
		return ThresholdsPlanner.read(definition.get("thresholds"));
	}

	private static class EventThresholdsCopy extends McOperation<CopyConfigOperationType> {

		private static final long serialVersionUID = 1L;

		private final String sourceSystemId;
		private final String eventCode;

		EventThresholdsCopy(String sourceSystemId, String eventCode) {
			super(CopyConfigOperationType.EVENT_THRESHOLDS);
			this.sourceSystemId = sourceSystemId;
			this.eventCode = eventCode;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			if (systemId.equals(sourceSystemId)) {
				return Collections.emptyList();
			}
			int[] wanted = readEventThresholds(context, sourceSystemId, eventCode);
			int[] current = readEventThresholds(context, systemId, eventCode);
			List<String> commands = new ArrayList<String>();
			for (ThresholdsPlanner.Step step : ThresholdsPlanner.plan(current, wanted, false)) {
				commands.add(new CommandLine("event_redefine_threshold").plain("severity", step.getSeverity())
						.plain("threshold", step.getValueText()).plain("code", eventCode).toString());
			}
			return commands;
		}
	}
}
