/*
 * Records how an iSCSI target compares with the known systems: which system it matched, whether
 * the system name and iSCSI name match, how many of its remote ports match, and any text
 * explaining why an asymmetric fix is impossible. isPerfectMatch combines these results.
 * getAlertMessage picks one user message from XIVProperties for the first mismatch found, and
 * resolves the matched system's display name through SystemsManager. A null Boolean field means
 * the check has no result.
 */
package com.obtaren.state;

import com.obtaren.XIVProperties;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.SystemsManager;

import java.util.Map;

/**
 * Target status representation of iscsi target errors.
 *
 */
public class TargetFault extends XIVAbstractObject{

    private static final long serialVersionUID = 1L;
    String targetName;
    String matchedSystemId;
    PortsMatch portsMatch;
    Boolean iScsiNameMatch;
    Boolean systemNameMatch;
    String fixAsymmetricImpossibleError;
    Target target;

	public enum PortsMatch
	{
		/**
		 * How many of the target's remote ports were found on the matched system.
		 */
		Some, All,None

	}

	public TargetFault()
	{

	}
	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public TargetFault(Target target)
    {
		this.targetName = target.getName();
		this.target = target;
	}
	public String getTargetName()
    {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
	public String getMatchedSystemId()
    {
		return matchedSystemId;
	}
	/**
	 * Stores the text that getFixAsymmetricImpossibleError returns; any non-null value makes
	 * isPerfectMatch false and becomes the alert message.
	 */
	public void setFixAssymetricPossible(String fixAssymetricPossible){
		this.fixAsymmetricImpossibleError = fixAssymetricPossible;
	}

	public String getFixAsymmetricImpossibleError() {
		return fixAsymmetricImpossibleError;
	}
	public void setMatchedSystemId(String matchedSystemId) {
		this.matchedSystemId = matchedSystemId;
	}

	public PortsMatch getPortsMatch()
    {
		return portsMatch;
	}

	public void setPortsMatch(PortsMatch portsMatch) {
		this.portsMatch = portsMatch;
	}

	public Boolean getIScsiNameMatch() {
		return iScsiNameMatch;
	}

	public void setIScsiNameMatch(Boolean scsiNameMatch) {
		this.iScsiNameMatch = scsiNameMatch;
	}

	public Boolean getSystemNameMatch()
	{
		return systemNameMatch;
	}

	public void setSystemNameMatch(Boolean systemNameMatch)
	{
		this.systemNameMatch = systemNameMatch;
	}

	@Override
    public String getUniqueId()
    {
		// Targets are identified by name.
		return targetName;
	}

	@Override
    public void init(Map<String, IMsmsParameterValue> params)
    {
		super.init(params);
	}

	/**
	 * Whether the target matches its system by name, iSCSI name and all ports,
	 * with no asymmetric-fix error.
	 */
	public boolean isPerfectMatch() {
		if (getSystemNameMatch() == null){
			return false;
		}
		if (fixAsymmetricImpossibleError != null){
			return false;
		}
		// A missing iSCSI result counts as a match, unlike a missing system-name result above.
		boolean iSCSImatch = getIScsiNameMatch() == null || getIScsiNameMatch();
		return getSystemNameMatch() && iSCSImatch && PortsMatch.All == getPortsMatch();
	}

	@Override
	public String toString() 
	{
		return "TargetFault " + targetName + ": matchedSysId=" + matchedSystemId
				+ " portsMatch=" + portsMatch + " iScsiNameMatch="
				+ iScsiNameMatch + " systemNameMatch=" + systemNameMatch + " isFixAsymmetricPossible = true";
	}

	/**
	 * Order matters: a perfect match or no matched system gives no alert, and the stored fix error
	 * outranks everything else. Next, a matching system name is checked for iSCSI name and then
	 * for ports. A system with a different name is reported by iSCSI name or by which ports belong
	 * to it. A null system-name result with no fix error falls through to null.
	 */
	public String getAlertMessage() {
		if (isPerfectMatch() || getMatchedSystemId() == null) {
			return null;
		} else if (fixAsymmetricImpossibleError!= null){
			return fixAsymmetricImpossibleError;
		} else if (getSystemNameMatch() != null && getSystemNameMatch()) {
			// Asymmetric or ports mismatch:
			if (getIScsiNameMatch() != null && ! getIScsiNameMatch()){
				return getMessage("TARGETS_ISCSI_NAME_DOES_NOT_MATCH");
			} else  {
				String someMsg = getMessage(
						"SOME_TARGET_REMOTE_PORTS_CANNOT_BE_FOUND", targetName);
				String noneMsg = getMessage(
						"NONE_TARGET_REMOTE_PORTS_CANNOT_BE_FOUND", targetName);
				// PortsMatch.None selects the no-ports message; Some and All share the some-ports
				// message.
				return getPortsMatch() == PortsMatch.None ? noneMsg : someMsg;
			}
		} else if (getSystemNameMatch() != null) {
			// Points to another system:
			if (getIScsiNameMatch() != null && getIScsiNameMatch()) {
				SystemState system = SystemsManager.getInstance()
						.getSystemById(getMatchedSystemId());
				// Falls back to the raw id when SystemsManager does not know the system.
				String systemName = system != null ? system.getMachineName()
						: getMatchedSystemId();
				return getMessage("TARGETS_ISCSI_NAME_MATCH", systemName);
			} else {
				SystemState system = SystemsManager.getInstance()
						.getSystemById(getMatchedSystemId());
				String systemName = system != null ? system.getMachineName()
						: getMatchedSystemId();
				// The enum constant name (Some, All or None) is passed as the first message
				// parameter.
				String prefix = getPortsMatch().toString();
				return getMessage("TARGET_REMOTE_PORTS_BELONG_TO_SYSTEM",
						prefix, systemName);
			}
		}
		return null;
	}

	/**
	 * User friendly message for the given key and parameters.
	 */
	private String getMessage(String key, Object... params) {
		return XIVProperties.getInstance().getMessageProperty(key, params);
	}

	/**
	 * Whether the matched system is known and all ports match,
	 * although the target is not a perfect match.
	 */
	public boolean isTargetIsFaultyButPortsMatches() {
		// False when SystemsManager does not know the matched system. Otherwise it is true only
		// when all ports match and isPerfectMatch still fails, for example because of a name
		// mismatch or a fix error.
		SystemState targetSystem = SystemsManager.getInstance().getSystemById(getMatchedSystemId());
		if (targetSystem != null) {
			return !isPerfectMatch() && PortsMatch.All
					.equals(getPortsMatch());
		} else {
			return false;
		}
	}
}
