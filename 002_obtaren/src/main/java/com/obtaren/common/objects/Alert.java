/*
 * Holds one alert whose fields arrive as strings through the @Attribute setters, and derives from
 * them its display text, severity colour, hardware identifiers and the frame to open. The raw
 * "parameters" string is parsed only on first use, by getParameters or getFullText, into a plain
 * map and a map of message parameters. Most derived strings are cached in fields after their first
 * computation, so a setter called later does not refresh them. Sorting puts severity first, in
 * reverse of the enum's declared order, and then timestamp, oldest first.
 */
package com.obtaren.common.objects;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.PercentageHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Alert extends XIVAbstractObject implements Comparable<Alert> {

	private static final long serialVersionUID = 3205668567652567251L;
	private String componentId;
	private AlertsMetaData.AlertType type;
	private AlertsMetaData.AlertSeverity severity;
	private String code;
	/**
	 * Raw parameter string; stays null when the alert has none, and then both parsed maps stay
	 * null too.
	 */
	private String params = null;
	Map<String, String> parameters;
	Map<String, MessageParameter> messageParams = null; 
	private String defaultDecsription;
	private long timestamp;
	private boolean isZoomable = false;
	/**
	 * Cache of the rendered text: slot 0 holds the short form and slot 1 the full form.
	 */
	private String[] piiText = {null,null};
	private String hwPiiName = null;
	private String hwPiiStatus = null;
	private String hwId = null;
	private String moduleId = null;
	private String componentName = null;
	// frame ID to open for each alert type
	private static Map<AlertsMetaData.AlertType, Integer> frameByAlertType = new HashMap<>();
	static{
		frameByAlertType.put(AlertsMetaData.AlertType.HARDWARE, XIVLayout.MACHINE_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.HARDWARE_INSIDE_MODULE, XIVLayout.MACHINE_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.HARDWARE_MODULE, XIVLayout.MACHINE_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.POOL_UTILIZATION, XIVLayout.STORAGE_POOLS_CONS_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.CONNECTIVITY, XIVLayout.ERROR_MESSAGES_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.SYSTEM_STATUS, XIVLayout.MACHINE_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.ALERTING_EVENTS, XIVLayout.ALL_EVENTS_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.LICENSING, XIVLayout.ERROR_MESSAGES_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.SECURITY, XIVLayout.ERROR_MESSAGES_FRAME);
		frameByAlertType.put(AlertsMetaData.AlertType.VOLUME, XIVLayout.VOLS_AND_SNAPS_CONS_FRAME);
	}
	@Override
	public String getUniqueId() {
		// Concatenated with no separator; a null params becomes the text "null".
		return getOwnerSystemId()+code+params;
	}

	public SystemState getSystem(){
		return getOwnerSystemState();
	}

	@Attribute("componentId")
	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public AlertsMetaData.AlertType getType() {
		return type;
	}

	@Attribute("type")
	public void setType(String type) {
		this.type = AlertsMetaData.AlertType.getTypeByName(type);
		// Only the two module-level hardware types are zoomable.
		isZoomable = this.type.equals(AlertsMetaData.AlertType.HARDWARE_INSIDE_MODULE) || this.type.equals(AlertsMetaData.AlertType.HARDWARE_MODULE);
	}

	public AlertsMetaData.AlertSeverity getSeverity() {
		return severity;
	}

	public String getSeverityColor(){
		// Any severity not listed here falls out of the switch and gets "GREEN".
		switch (severity){
		case CRITICAL:
		case MAJOR : return "RED";
		case MINOR : return "ORANGE"; 
		case WARNING:
		case INFO : return "YELLOW";
		}
		return "GREEN";
	}

	public int getSeverityColorIndex(){
		// The same grouping as getSeverityColor, as a number: 2 red, 1 orange, 0 yellow, -1
		// otherwise.
		switch (severity){
		case CRITICAL:
		case MAJOR : return 2;
		case MINOR : return 1; 
		case WARNING:
		case INFO : return 0;
		}
		return -1;
	}

	public String getSeverityDisplayName(){
		return BundleManager.getInstance().getMessage(Resource.enums, "SEVERITY_COMBO", severity.name());
	}

	@Attribute("severity")
	public void setSeverity(String severity) {
		this.severity = AlertsMetaData.AlertSeverity.getSeverityByName(severity);
	}

	public String getCode() {
		return code;
	}

	@Attribute("code")
	public void setCode(String code) {
		this.code = code;
	}

	public String getParams() {
		return params;
	}

	@Attribute("parameters")
	public void setParams(String params) {
		this.params = params;
	}

	public String getDefaultDecsription() {
		return defaultDecsription;
	}

	@Attribute("description")
	public void setDefaultDecsription(String defaultDecsription) {
		this.defaultDecsription = defaultDecsription;
	}

	public long getTimestamp() {
		return timestamp;
	}

	@Attribute("timestamp")
	public void setTimestamp(String timestamp) {
		this.timestamp = Long.parseLong(timestamp);
	}
	public long getAgeInMillis(){
		// The server gap is removed from the local clock so the age is measured against the
		// server's timestamp; with a local time of 10000, a gap of 2000 and a timestamp of 5000,
		// the age is 3000 ms.
		long gapFromServer = MishmashManager.getInstance().getTimeGapWithServer();
		return java.lang.System.currentTimeMillis() - gapFromServer - timestamp;
	}
	
	public long getAgeInSeconds(){
		// Integer division truncates: 119999 ms gives 119 s, and that gives 1 minute.
		return getAgeInMillis()/1000;
	}
	
	public long getAgeInMinutes(){
		return getAgeInSeconds()/60;
	}
	public String getFullText(){
		return getFullText(false);
	}

	public String getFullText(boolean shortValue){
		// The text is rebuilt when nothing is cached or when the cached text is only the message
		// key, so a lookup that returned the bare key is tried again on the next call.
		int index = shortValue?0:1;
		if(piiText[index] == null || getAlertCode(!shortValue).equals(piiText[index])){
			if(params!=null)
				piiText[index]= BundleManager.getInstance().getMessage(Resource.alerts, getAlertCode(!shortValue), getMessageParams());
			else
				piiText[index] = getAlertCode(!shortValue);
		}
		return piiText[index];
	}

	private Map<String, MessageParameter> getMessageParams(){
		if(messageParams == null)
			initParameters();
		return messageParams;

	}
	public String getAlertCode(boolean full){
		// For code "X", full gives "X" and short gives "X_SHORT".
		return full?code : code + "_SHORT";
	}

	public String getHwPiiName(){
		if(hwPiiName == null){
			// Part 1 of the colon-separated component id is the component type; for "a:disk:3:7"
			// inside a module, compType is "disk", moduleId "3" and compId "7".
			String[] idParts = componentId.split(":");
			String compType = idParts[1].trim();
			String compId = null;
			String moduleId = null;
			switch(getType()){
			// This case has no break, so it falls through and also sets moduleId; compId is set
			// only when the id has four parts.
			case HARDWARE_INSIDE_MODULE : if(idParts.length==4)
											compId = idParts[3].trim();
			case HARDWARE_MODULE       :  moduleId = idParts[2].trim();
										  break;
			// Other types take part 2 as the component id and leave moduleId null.
			default                    :  compId = idParts[2].trim();
										  break;							 
			}

			hwPiiName = BundleManager.getInstance().getMessage(Resource.alerts, "COMPONENT_FULL_NAME",compType,compId,moduleId );


		}
		return hwPiiName;
	}

	public String getHwPiiStatus(){
		if(hwPiiStatus == null){
			Map<String, String> alertParameters = getParameters();
			// getParameters returns null when the alert has no parameter string.
			String status = alertParameters == null ? null : alertParameters.get("componentStatus");
			// no status parameter of the failing component - "OK" status will be assumed.  
			if(status == null){
				status = "OK";
			}
			hwPiiStatus = BundleManager.getInstance().getMessage(Resource.alerts, "COMPONENT_STATUS",status);
		}
		return hwPiiStatus;
	}

	public boolean isHWAlert(){
		return   type.equals(AlertsMetaData.AlertType.HARDWARE_INSIDE_MODULE) ||   type.equals(AlertsMetaData.AlertType.HARDWARE_MODULE) || type.equals(AlertsMetaData.AlertType.HARDWARE);
	}

	public boolean isConnectivityAlert(){
		return   type.equals(AlertsMetaData.AlertType.CONNECTIVITY);
	}

	public boolean isConnectivityPermissionAlert(){
		return   AlertsMetaData.AlertType.CONNECTIVITY.equals(type) && "CONNECTIVITY_PERMISSIONS".equals(code);
	}

	public String getComponentId(){
		return  componentId;
	}

	public String getHWId() {
		// Set only for an inside-module id of four parts (part 3) or a plain hardware id of three
		// parts (part 2); in every other case it stays null and is worked out again on each call.
		if(hwId == null) {
			if(type.equals(AlertsMetaData.AlertType.HARDWARE_INSIDE_MODULE)) {
				String[] compIdParts = getComponentId().split(":");
				if (compIdParts.length == 4)
					hwId = compIdParts[3];
			}
			else  if(type.equals(AlertsMetaData.AlertType.HARDWARE)) {
				String[] compIdParts = getComponentId().split(":");
				if (compIdParts.length == 3)
					hwId = compIdParts[2];
			}
		}
		return hwId;
	}

	public String getModuleId(){
		if(moduleId == null){
			// Non-hardware alerts and plain HARDWARE alerts have no module and get "-1".
			if(!isHWAlert() || type.equals(AlertsMetaData.AlertType.HARDWARE))
				moduleId = "-1";
			else {
				moduleId =  getComponentId().split(":")[2];
			}
		}
		return moduleId;
	}

	public String getComponentName(){
		if(componentName == null){
			// split drops trailing empty strings, so "abc:" gives one part and the whole id is
			// used.
			if (getComponentId().split(":").length > 1){
				componentName = getComponentId().split(":")[1];
			} else {
			  componentName = getComponentId();
			}
		}
		return componentName;
	}

	public Object getFrameParamter(){
		return XIVDesktop.getInstance().getFrameByID(getFrameId()).  getFrameParameterByAlert(this);

	}
	public int getFrameId(){
		// The frame comes from the static type map, with two overrides after it.
		Integer frameId = frameByAlertType.get(type);
		// demo mode uses its own pool frame, SDS systems their own status details frame
		if (XIVPortal.isDemoMode() && frameId == XIVLayout.STORAGE_POOLS_CONS_FRAME) {
			frameId = XIVLayout.POOLS_FRAME;
		} else if (XIVLayout.MACHINE_FRAME == frameId && this.getSystem().isSDS()) {
			frameId = XIVLayout.HW_CONS_FRAME;
		}
			
		return frameId;
	}

	public String getTypeDisplayName(){
		switch (type){
		case CONNECTIVITY  : return BundleManager.getInstance().getMessage(Resource.enums, "CONNECTIVITY_ALERT");
		case POOL_UTILIZATION : return BundleManager.getInstance().getMessage(Resource.enums, "UTILIZATION_ALERT");
		case SYSTEM_STATUS   : return BundleManager.getInstance().getMessage(Resource.enums, "SYSTEM_STATUS_ALERT");
		case ALERTING_EVENTS : return BundleManager.getInstance().getMessage(Resource.enums, "UNCLEARED_EVENTS_ALERT");
		case LICENSING : return BundleManager.getInstance().getMessage(Resource.enums, "LICENSE_ALERT");
		case SECURITY : return BundleManager.getInstance().getMessage(Resource.enums, "SECURITY_ALERT");
		case VOLUME : return BundleManager.getInstance().getMessage(Resource.enums, "VOLUME_ALERT");
		}
		// All types not listed above, the hardware types among them, use the hardware label.
		return BundleManager.getInstance().getMessage(Resource.enums, "HARDWARE_ALERT");
	}
	
	public static String getTypeDisplayName(AlertsMetaData.AlertType type){
		switch (type){
		case CONNECTIVITY  : return BundleManager.getInstance().getMessage(Resource.enums, "CONNECTIVITY_ALERT");
		case POOL_UTILIZATION : return BundleManager.getInstance().getMessage(Resource.enums, "UTILIZATION_ALERT");
		case SYSTEM_STATUS   : return BundleManager.getInstance().getMessage(Resource.enums, "SYSTEM_STATUS_ALERT");
		case ALERTING_EVENTS : return BundleManager.getInstance().getMessage(Resource.enums, "UNCLEARED_EVENTS_ALERT");
		case LICENSING : return BundleManager.getInstance().getMessage(Resource.enums, "LICENSE_ALERT");
		case SECURITY : return BundleManager.getInstance().getMessage(Resource.enums, "SECURITY_ALERT");
		case VOLUME : return BundleManager.getInstance().getMessage(Resource.enums, "VOLUME_ALERT");
		}
		// The same mapping as the instance method, for any given type.
		return BundleManager.getInstance().getMessage(Resource.enums, "HARDWARE_ALERT");
	}

	public String getTypeNewAlertDisplayName(){
		switch (type){
		case CONNECTIVITY  : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_CONNECTIVITY_ALERT");
		case POOL_UTILIZATION : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_UTILIZATION_ALERT");
		case SYSTEM_STATUS   : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_SYSTEM_STATUS_ALERT");
		case ALERTING_EVENTS : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_UNCLEARED_EVENTS_ALERT");
		case LICENSING : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_LICENSE_ALERT");
		case SECURITY : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_SECURITY_ALERT");
		case VOLUME : return BundleManager.getInstance().getMessage(Resource.enums, "NEW_VOLUME_ALERT");
		}
		// All types not listed above, the hardware types among them, use the new-hardware label.
		return BundleManager.getInstance().getMessage(Resource.enums, "NEW_HARDWARE_ALERT");
	}

	
	public List<String> getSystemsFromConnectivityAlert(){
		List<String> systems = new ArrayList<String>(2);
		if(type.equals(AlertsMetaData.AlertType.CONNECTIVITY)) {
			// Every parameter value of a connectivity alert is taken as a system name, in the
			// map's iteration order, which is unspecified.
			systems.addAll(getParameters().values());
		}else{
			systems.add(getOwnerSystemState().getMachineName());
		}
		return systems;
	}

	public Map<String, String> getParameters() {
		if(parameters == null)
			initParameters();
		return parameters;
	}

	protected void initParameters() {
		if(params != null) {
			parameters = new HashMap<String, String>();
			messageParams = new HashMap<String, MessageParameter>();
			// Entries are separated by "~,~" and key and value by "~=~"; blank entries are
			// skipped.
			for(String param : params.split("~,~")) {
				if(!param.trim().isEmpty()){
					String[] parameterParts = param.split("~=~");
					// An entry that does not split into exactly two parts gets "NULL": both "a"
					// and "a~=~b~=~c" map their first part to "NULL".
					String value = "NULL";
					if(parameterParts.length == 2 ){
						value = parameterParts[1];
					}
					// With a repeated key, this map keeps the last value, while messageParams
					// below keeps the first.
					parameters.put(parameterParts[0], value);

					MessageParameter messageParam = new MessageParameter(Resource.alerts, code, parameterParts[0], value);
					if(messageParam.getHandler() != null && messageParam.getHandler() instanceof PercentageHandler && value != null){
						// A parameter handled as a percentage shows its value with a sign, so "80"
						// becomes "80%".
						messageParam.setValue(value + "%");
					}
					// in case the same parameter is repeated, the first one is kept
					if(!messageParams.containsKey(messageParam.getUpperName())){
						messageParams.put(messageParam.getUpperName(), messageParam);
					}
				}
			}
		} // if(params != null)
	}
	@Override
	public int compareTo(Alert other) {
		Alert self = this;
		if(other == null)
			return 1;
		// Equal severities order by timestamp, older first; a null other sorts before this alert.
		if(self.getSeverity().equals(other.getSeverity()))
			return new Long(self.getTimestamp()).compareTo(other.getTimestamp());
		return -1 * self.getSeverity().compareTo(other.getSeverity());
	}

	@Override
	public String toString() {
		return getFullText();
	}
}
