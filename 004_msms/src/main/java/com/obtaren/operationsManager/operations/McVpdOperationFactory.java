/*
 * Builds an operation that, when run on a system, compares that system's VPD settings with the
 * source system's and makes one vpd_config_set for each source setting that is missing or
 * different there. Both systems are queried through the context when the commands are made, not
 * when the operation is created.
 */
package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.operationsManager.operations.OperationsTypes.CopyConfigOperationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Makes the operations that copy a system's VPD (customer and site information) to others.
 */
public class McVpdOperationFactory {

	/**
	 * Gives each system every VPD setting of the source system that it does not have already.
	 * Nothing is done on the source system itself.
	 */
	public static McOperation<CopyConfigOperationType> copyVpdConfig(String sourceSystemId) {
		return new VpdCopy(sourceSystemId);
	}

	private static class VpdCopy extends McOperation<CopyConfigOperationType> {

		private static final long serialVersionUID = 1L;

		private final String sourceSystemId;

		VpdCopy(String sourceSystemId) {
			super(CopyConfigOperationType.VPD);
			this.sourceSystemId = sourceSystemId;
		}

		@Override
		public List<String> getCommands(String systemId, IMcOperationContext context) throws MsmsException {
			// Skipping the source lets the job run this operation on every one of its systems, the
			// source included.
			if (systemId.equals(sourceSystemId)) {
				return Collections.emptyList();
			}
			List<Map<String, IMsmsParameterValue>> current = ResponseReader.objects(
					context.query(systemId, "vpd_config_get"), "config");
			List<String> commands = new ArrayList<String>();
			for (Map<String, IMsmsParameterValue> entry : ResponseReader.objects(
					context.query(sourceSystemId, "vpd_config_get"), "config")) {
				String name = ResponseReader.string(entry, "name");
				String value = ResponseReader.string(entry, "value");
				// No set command can be built for entries that lack a plain name or value string,
				// so they are skipped.
				if (name == null || value == null) {
					continue;
				}
				Map<String, IMsmsParameterValue> own = null;
				for (Map<String, IMsmsParameterValue> candidate : current) {
					if (name.equals(ResponseReader.string(candidate, "name"))) {
						own = candidate;
						break;
					}
				}
				// Given source name=a, value=x, a target holding a=y or no a gets one set command,
				// and a target holding a=x gets none.
				if (own == null || !value.equals(ResponseReader.string(own, "value"))) {
					commands.add(new CommandLine("vpd_config_set").plain("name", name).quoted("value", value).toString());
				}
			}
			return commands;
		}
	}
}
