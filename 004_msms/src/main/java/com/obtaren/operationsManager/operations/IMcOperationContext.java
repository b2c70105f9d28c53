package com.obtaren.operationsManager.operations;

import com.obtaren.core.MsmsException;
import com.obtaren.msms.MishmashMapResponse;

import java.util.List;
import java.util.Map;

/**
 * What an operation may read while a job works out the commands for a system. The job engine
 * gives it.
 */
public interface IMcOperationContext {

	/**
	 * Runs a read-only command (such as "vpd_config_get" or "event_list_def code=X") on a system
	 * and returns its response; the return element's children are the response's entries.
	 * 
	 * @throws MsmsException when the command cannot be run or does not succeed
	 */
	MishmashMapResponse query(String systemId, String command) throws MsmsException;

	/**
	 * The names of the consistency groups on the system that belong to a cross-system
	 * consistency group (empty when none does).
	 */
	List<String> getCrossSystemCgNames(Long cscgId, String systemId) throws MsmsException;

	/**
	 * The snapshot groups on the system that make up a cross-system snapshot group: the snapshot
	 * group's name by the name of the consistency group it was taken of.
	 */
	Map<String, String> getCrossSystemSnapGroupNames(Long cssgId, String systemId) throws MsmsException;
}
