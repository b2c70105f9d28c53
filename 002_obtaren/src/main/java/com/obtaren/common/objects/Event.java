/*
 * Represents one event record whose fields are filled through @Attribute-annotated setters, and
 * turns its raw text and timestamp into localized, display-ready forms. Setting the timestamp
 * parses a sort date at once, and setting the system name looks the system up by name and parses a
 * second sort date against it. The localized description, the localized troubleshooting text and
 * the two formatted timestamps are built on first use and cached in fields. Each cache is rebuilt
 * when its setting changes, and the localized ones are also filled when the owner system is
 * assigned. The nested Severity enum maps severity names to constants and to localized labels.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.manager.SystemsManager;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;

import java.util.Date;
import java.util.Vector;

public class Event extends XIVDefaultObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Constants run from NONE to Critical, and getSeverityList and getSeverityPiiList both return
	 * entries in this declaration order. Each constant carries a display name and a resource key
	 * into the events bundle.
	 */
	public enum Severity 
	{
		NONE("None", "SEVERITY_NONE"), Informational("Informational", "SEVERITY_INFORMATIONAL"), Warning("Warning", "SEVERITY_WARNING"), Minor("Minor", "SEVERITY_MINOR"),
		Major("Major", "SEVERITY_MAJOR"), Critical("Critical", "SEVERITY_CRITICAL");

		String name;
		String key;

		private Severity(String name, String key) 
		{
			this.name = name;
			this.key = key;
		}
		
		public String getName() {
			return this.name;
		}
		
		/**
		 * Looks the key up in the events resource on every call; getSeverityPiiString performs the
		 * same lookup.
		 */
		public String getGlobalizedKey()
		{
			return BundleManager.getInstance().getMessage(Resource.events, key);			
		}
		
		@Override
		public String toString() 
		{
			return getName();
		}
		
		/**
		 * Case-sensitive match on the display name.
		 */
		public static Severity getSeverity(String severity) { 
			return getSeverity(severity, false);
		}

		/**
		 * Returns the first constant whose display name matches, or null when none does, including
		 * for a null argument; for example "critical" yields Critical only when ignoreCase is
		 * true.
		 */
		public static Severity getSeverity(String severity, boolean ignoreCase) { 
			for (Severity s : Severity.values())
				if (ignoreCase? s.getName().equalsIgnoreCase(severity) : s.getName().equals(severity))
					return s;
			return null;
		}
		
		public static Vector<String> getSeverityList() {
			Vector<String> retVector = new Vector<String>(Severity.values().length);
			for (Severity s : Severity.values())
				retVector.add(s.toString());
			return retVector;
		}
		
		/**
		 * Localized labels, one per constant, fetched from the bundle on each call rather than
		 * cached.
		 */
		public static Vector<String> getSeverityPiiList() {
			Vector<String> retVector = new Vector<String>(Severity.values().length);
			for (Severity s : Severity.values()) 
			{
				retVector.add(s.getGlobalizedKey());
			}
			return retVector;
		}

		public String getSeverityPiiString() {
			return BundleManager.getInstance().getMessage(Resource.events, key);			
		}
	}

	private Severity severity;
	private Boolean alert;
	private Boolean clear;
	private String timeStamp;//System time
	private Date timestampForSortBySystem;
	private Date timestampForSortByGui;
	private String code;
	private String userName;
	private String description;
	private String piiDescription = null;
	private String troubleShooting;
	private String piiTroubleShooting = null;
	private String timestampGUI = null;
	private String timestampSystem = null;
	/**
	 * Time-zone setting in force when piiDescription was last built; getPIIDescription compares it
	 * with the current setting to decide whether to rebuild.
	 */
	private String timeZoneSource = "";
	/**
	 * Time format in force when the timestamp caches were filled; getFormattedTimestamp compares
	 * it to the current property to detect a change.
	 */
	private String timeFormat = XIVProperties.getInstance().getProperty(TimeUtils.GENERAL_TIME_FORMAT);
	private Integer eventIndex;
	private String systemName;
	private String systemFirstIp;
	private SystemState system;

	public Integer getEventIndex() {
		return eventIndex;
	}

	@Attribute(value = "index")
	public void setEventIndex(Integer eventIndex) {
		this.eventIndex = eventIndex;
	}

	public Severity getSeverity() {
		return severity;
	}


	@Attribute(value = "severity")
	public void setSeverity(String severity) {
		// The lookup is case-sensitive and returns null on no match, so an unknown name leaves
		// severity null.
		this.severity = Severity.getSeverity(severity);
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public Boolean getAlert() {
		// An unset flag reads as false.
		return alert == null? Boolean.FALSE : alert;
	}

	@Attribute(value = {"alerting", "yes"})
	public void setAlert(Boolean alert) {
		this.alert = alert;
	}

	public Boolean getClear() {
		// An unset flag reads as true, so an event counts as cleared until told otherwise.
		return clear == null? Boolean.TRUE : clear;
	}

	@Attribute(value = {"cleared", "yes"})
	public void setClear(Boolean clear) {
		this.clear = clear;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	@Attribute(value = "timestamp")
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
		// This sort date is parsed without reference to any system; the GUI sort date is set
		// separately by setSystemName.
		timestampForSortBySystem = TimeUtils.parseSystemTime(this.timeStamp);
	}


	public String getCode() {
		return code;
	}

	@Attribute(value = "code")
	public void setCode(String code) {
		this.code = code;
	}

	public String getUserName() {
		return userName;
	}

	@Attribute(value = "user_name")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}
	
	public String getPIIDescription() {
		
		String timZoneSource = TimeUtils.GENERAL_TIME_ZONE;
		String zone = XIVProperties.getInstance().getProperty(timZoneSource,Constants.timezoneOptions.system.toString());
		// Rebuilds when nothing is cached yet or the time-zone setting differs from the one last
		// used; otherwise the cached string is returned. The field is updated before the owner
		// lookup, so with no owner the raw description comes back, piiDescription stays null and
		// the next call tries again.
		if(piiDescription == null || !zone.equals(timeZoneSource)){
			timeZoneSource = zone;	
			SystemState sys = getOwnerSystemState();
			if(sys == null){
				// no owner system: return the description without PII data
				return description;
			}
			// Uses the event code as the message key in the events resource for the owner system's
			// version, passing the raw description along with it.
			piiDescription = BundleManager.getInstance().getComplexSystemMessage(sys,Resource.getEventsResourceForVersion(sys.getSystemVersionEnum()),code,description);
		}
		return piiDescription;
	}

	public String getPiiTroubleShooting() {
		// An empty troubleshooting text caches "" and never reaches the bundle. Otherwise the key
		// is the code plus ".TS" (code "X1" gives "X1.TS"), and the system is found by first IP
		// and name rather than by owner; if it is not found the raw text is returned and nothing
		// is cached.
		if (piiTroubleShooting == null) {
			if (Util.isEmpty(troubleShooting))
				piiTroubleShooting = "";
			else {
				String key = code + ".TS";
				SystemState sys = SystemsManager.getInstance().getSystem(systemFirstIp, systemName);
				if (sys == null)
					return troubleShooting;
				piiTroubleShooting = BundleManager.getInstance().getComplexSystemMessage(sys, Resource
						.getEventsResourceForVersion(sys.getSystemVersionEnum()), key, troubleShooting);
			}
		}
		return piiTroubleShooting;
	}

	public String getFormattedTimestamp(boolean isGUITime) {

		// Checking if the time format has been changed and reformat the cached timestamps accordingly
		// This part is invoked only once when time format is changed (in the first getFormattedTimestamp() invocation after time format has been changed).
		String currentTimeFormat = XIVProperties.getInstance().getProperty(TimeUtils.GENERAL_TIME_FORMAT);
		// When the format property differs from the one cached, both timestamps are reformatted
		// together so neither keeps the old format.
		if(!currentTimeFormat.equals(timeFormat)){
			timestampGUI = SnapshotsUtil.formatTimesWithSeconds(getOwnerSystemState(),timeStamp,true);
			timestampSystem = SnapshotsUtil.formatTimesWithSeconds(getOwnerSystemState(),timeStamp,false);
			timeFormat = currentTimeFormat;
		}

		// Format the requested timestamp on first use and cache it
		if (isGUITime)
		{
			// Each form is formatted once and then served from its cache until the next format
			// change.
			if(timestampGUI == null) {
				timestampGUI = SnapshotsUtil.formatTimesWithSeconds(getOwnerSystemState(), timeStamp, isGUITime);
			}
			return timestampGUI;

		}
		else
		{
			if(timestampSystem == null) {
				timestampSystem = SnapshotsUtil.formatTimesWithSeconds(getOwnerSystemState(), timeStamp, isGUITime);
			}
			return timestampSystem;

		}

	}


	@Attribute(value = "description")
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setOwnerSystemId(String ownerSystem) {
		super.setOwnerSystemId(ownerSystem);
		// Runs after the superclass call so both lookups follow the newly set owner, filling the
		// localized caches up front.
		getPIIDescription(); //parse the correct (translated) string for the owner system
		getPiiTroubleShooting();
	}

	public String getTroubleShooting() {
		return troubleShooting;
	}

	@Attribute(value = "tshooting")
	public void setTroubleShooting(String troubleShooting) {
		this.troubleShooting = troubleShooting;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
		// Resolves the system by name alone and parses timeStamp against it into
		// timestampForSortByGui; that date uses whatever timestamp is set at this moment, so
		// calling setTimeStamp afterwards does not refresh it.
		setSystemByName(systemName);
	}

	private void setSystemByName(String systemName) {
		system = SystemsManager.getInstance().getSystem(null,systemName);
		timestampForSortByGui = TimeUtils.parseSystemTime(timeStamp, system);
	}

	public String getSystemFirstIp() {
		return systemFirstIp;
	}

	public void setSystemFirstIp(String systemFirstIp) {
		this.systemFirstIp = systemFirstIp;
	}

	@Override
	public String getUniqueId() {
		// Prefixes the system name to the inherited id; for example system "S1" and inherited id
		// "42" give "S142".
		return getSystemName()+super.getUniqueId();
	}

	public Date getTimestampForSortBySystem() {
		return timestampForSortBySystem;
	}

	public Date getTimestampForSortByGui() {
		return timestampForSortByGui;
	}

}
