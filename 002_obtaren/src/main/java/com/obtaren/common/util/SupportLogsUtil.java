/*
 * Runs log-collection commands on a remote system through MishmashManager and reads their results:
 * it starts and stops collection, polls progress, lists and names the collected files, reads file
 * sizes and data fragments, and finds a recent local copy. Each remote call goes through
 * runCommand, which returns null on any exception, and callers treat null as failure. When
 * NewXrayFormat is supported, status fields are grouped by their numeric suffix into
 * XrayLogFileInfo records, and an entry is picked by start time. Progress results are a percentage
 * or a negative code: -1 failed, -2 unknown, -3 collector died, -4 retry.
 */
package com.obtaren.common.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.XIVProperties;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.manager.MishmashManager;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.io.File;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SupportLogsUtil {
	
	private static final Logger log = Logger.getLogger(SupportLogsUtil.class);

	public static final String LOGS_ZIPPED_FILE_NAME = "GUI_Logs_";
	
	/**
	 * Minute-resolution timestamp pattern, with an underscore rather than a space between date and
	 * time.
	 */
	public static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd_HHmm");
	
	/**
	 * When a failed status call carries this error code, both progress methods return
	 * TRY_AGAIN_CODE instead of the generic -2.
	 */
	private static final String TRY_AGAIN_ERROR_CODE_MSG = "CANNOT_GET_SYSTEM_LOGS_COLLECTION_STATUS"; 
	/** if this code is received then try to request status again. */
	public static final int TRY_AGAIN_CODE = -4;


	

	/**
	 * Gives 0 when the response is null or has no file_size key.
	 */
	private static int getLogFileSize(final MishmashMapResponse output) {
		return getLogFileSizeFromXmlResult(output);
	}

	/**
	 * 
	 * @param system the system to run the requested command
	 * @param cmdWithArgs the command to run
	 * @return the command output or null if got an error
	 */
	public static MishmashMapResponse runCommand(SystemState system, String cmdWithArgs){
		
		log.debug("Going to run command...");
		
		// Stays null when performCall throws, so every caller must check for null before reading a
		// status.
		MishmashMapResponse vect = null;

		try {
			vect = MishmashManager.getInstance().performCall(system.getUniqueId(), cmdWithArgs);
					
		} catch (Exception e) {
			log.error ("Couldn't run command: " + e.getMessage(), e);
		}
		
		return vect;
	}
	

	/**
	 * Success needs a non-null response whose status is exactly 0; any other status is logged and
	 * counts as failure.
	 */
	private static boolean getResultRcSuccessful(MishmashMapResponse output) {
		// got no result
		if (output == null)
			return false;
		// unsuccessful rc
		if (output.getStatus() != 0) {
			log.debug("Bad RC from system ");
			return false;
		}
		return true;
	}

	private static int getLogFileSizeFromXmlResult(MishmashMapResponse output) {
		
		// got a result?
		if(output == null)
			return 0;

		// got a value ?
		if(!output.containsKey("file_size"))
			return 0; 

		// The value is cast to String and parsed, so a non-numeric size throws
		// NumberFormatException to the caller.
		String value = (String) output.get("file_size").getValue();
		return Integer.valueOf(value);
	}


	/**
	 * Gives the raw "fragment" text, or null for a null response or a missing key.
	 */
	private static String getLogFileDataFromXmlResult(MishmashMapResponse output) {
		
		
		// got a result?
		if(output == null)
			return null;

		// got a value ?
		if(!output.containsKey("fragment"))
			return null; 

		return (String) output.get("fragment").getValue();
	}

	
	/**
	 * Gets the name of the latest fully succeeded log.
	 */
	public static String getLastSupportLogNameNew(SystemState system) {
		MishmashMapResponse result = runCommand(system, "system_logs_get_status");
		
		if (!getResultRcSuccessful(result)) {
			return null;
		}

		Map<Integer, XrayLogFileInfo> info = parseResponse(result);
		
		// Gives -1 when no entry reached progress 100; the null check below then returns null when
		// the lookup finds nothing.
		int fileNum = getLatestSuccessIndex(info);
		
		XrayLogFileInfo latestInfo = info.get(fileNum);
		return latestInfo == null ? null : latestInfo.getName();
		
	}

	/**
	 * Builds an array indexed by the N in each file_N field, so file_0=a and file_2=c give [a,
	 * null, c]; returns null when the status call fails.
	 */
	public static String[] getLogFilesList(SystemState system){
		MishmashMapResponse output = runCommand(system, "system_logs_get_status");
		final String file_prefix = "file_";

		if (!getResultRcSuccessful(output))
			return null;

		Vector<String> fileList = new Vector<String>(5);
		
		// Non-collection values are skipped, and the break at the end means only the first
		// collection value is read.
		for(Object obj : output.values())
		{
			if(!(obj instanceof IMsmsParameterValue))
				continue;
			IMsmsParameterValue param = (IMsmsParameterValue)obj;
			
			if(!(param instanceof MsmsCollectionValue))
				continue;

			Collection<Map<String,IMsmsParameterValue>> objDatas = (Collection<Map<String,IMsmsParameterValue>>)param.getValue();
			
			for(Map<String,IMsmsParameterValue> data : objDatas){
				if(data.containsKey("name") && data.containsKey("value")){
					String fieldName = data.get("name").getValue().toString();
					
					if(fieldName.startsWith(file_prefix)){
						try{
							// Strips the prefix and parses the rest, so "file_x" throws
							// NumberFormatException, which is caught below and skipped.
							int index = new Integer(fieldName.replaceFirst(file_prefix, ""));
							String fileName = data.get("value").getValue().toString();
							// "n/a" entries are left out, leaving a null slot at their index if a
							// higher index is set.
							if(fileName.equals("n/a"))
								continue;
							// setSize pads the vector with nulls so setElementAt at this index
							// cannot go out of range.
							if(index + 1 > fileList.size()){
								fileList.setSize(index + 1);
							}
							fileList.setElementAt(fileName, index);
						}catch(NumberFormatException e){
							log.error("Couldn't parse support log file number, skipping to the next one.");
						}
					}
				}
			}
						
			// only one top level object is good for us.
			break;
		}
		
		return fileList.toArray(new String[fileList.size()]);
	}
	
	
	
	/**
	 * @return the file the was the last downloaded to the local PC, or null if wasn't downloaded / downloaded more than one week ago
	 */
	public static File getLastLocalSupportLogFile() {
		String path = XIVProperties.getInstance().getProperty("xray_logs_local_path");

		String systemId = getFullSystemId(XIVState.getCurrentSystem());
		
		// Asks FileUtil for the single most recent file matching this system's retrieved-log name
		// under the configured path.
		List<File> notUploadedFiles = FileUtil.getLastFilesModified(path, "retrieved_system_xray_" + systemId, 1);
		
		if(notUploadedFiles.size()>0){
			
			File file = notUploadedFiles.get(0);
			long timePassed = System.currentTimeMillis() - file.lastModified();
			// 604800 seconds is seven days; a file modified three days ago (259200 s) is returned,
			// one modified eight days ago is not.
			if((timePassed / 1000L) < 604800L)
				return file;
		}
		  
		
		return null;
			
	}
	
	
	private static String getFullSystemId(SystemState system){
		
		String sysSerial = system.getSystemProperty(SystemConfigEntry.ConfigNames.MACHINE_SERIAL_NUMBER.getTag()).trim();
		String sysModel = system.getSystemProperty("machine_model").trim();
		String sysType = system.getSystemProperty("machine_type").trim();

		// Concatenates trimmed type, model and serial with no separator, so type "A", model "B"
		// and serial "C" give "ABC".
		return sysType + sysModel + sysSerial;
	}


	/**
	 * Use whitelisting because we don't want /,\ or space characters to be in the filename...
	 * @param input
	 * @return
	 */
	public static String getSafeFileName(String input){
		
		// Each input character not in this ASCII list becomes one underscore, so length is kept
		// and "a b/c" becomes "a_b_c".
		final char[] allowed = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_".toCharArray();

		char[] charArray = input.toCharArray();

		StringBuilder result = new StringBuilder();
		
		for (char c : charArray) {
			boolean charAllowed = false;
			for(char allowedChar : allowed){
				if(c == allowedChar){
					result.append(allowedChar);
					charAllowed = true;
				}
			}
			
			if(!charAllowed){
				result.append("_");
			}
		}
		return result.toString();
		
	}
	
	
	
	/**
	 * 
	 * @param system
	 * @return null if successful, or the error message if an error occurred
	 */
	public static String collectSupportLogs(SystemState system) {
		MishmashMapResponse res = runCommand(system, "system_logs_collect");
		
		// A null response, from a failed call, returns an empty message here, which is shown as a
		// lost connection.
		if(res != null && res.getStatus() == 0){
			return null;
		}
		
		// A non-zero status returns the response's status text as the error message.
		return res == null ? "" : res.getStatusStr();
	}

	
	/**
	 * 
	 * @param system
	 * @return null if successful, or the error message if an error occurred
	 */
	public static String stopCollectingSupportLogs(SystemState system) {
		MishmashMapResponse res = runCommand(system, "system_logs_stop_collection");
		
		if(res != null && res.getStatus() == 0){
			return null;
		}
		
		// Same contract as collectSupportLogs: null on status 0, an empty string for a null
		// response, otherwise the status text.
		return res == null ? "" : res.getStatusStr();
	}

	
	/**
	 * Run first system_logs_get_status and then parse loose variables
	 * to figure out status for the requested operation
	 * 
	 * @param system
	 * @return
	 */
	public static int getSupportLogsCollectionPercentOfProgress(SystemState system) {
		// Systems with the newer status format are handed to the record-based parser instead of
		// the flat field scan below.
		if (FeatureSupport.Feature.NewXrayFormat.isSupported(system)) {
			return getSupportLogsCollectionPercentOfProgressNew(system);
		}
		MishmashMapResponse output = runCommand(system, "system_logs_get_status");

		// -2 is returned when the call fails without the retry code or when no progress field is
		// found.
		int progress = -2;
		
		if (!getResultRcSuccessful(output)) {
			if(output!=null && TRY_AGAIN_ERROR_CODE_MSG.equals(output.getErrorCode())){
				log.warn("response = " + output + ". Trying again...");
				return TRY_AGAIN_CODE;
			}
			
			return progress;
		}
		
		for(Object obj : output.values())
		{
			if(!(obj instanceof IMsmsParameterValue))
				continue;
			IMsmsParameterValue param = (IMsmsParameterValue)obj;
			
			if(!(param instanceof MsmsCollectionValue))
				continue;

			Collection<Map<String,IMsmsParameterValue>> objDatas = (Collection<Map<String,IMsmsParameterValue>>)param.getValue();
			
			for(Map<String,IMsmsParameterValue> data : objDatas){
				if(data.containsKey("name") && data.containsKey("value")){
					String fieldName = data.get("name").getValue().toString();
					String fieldValue = data.get("value").getValue().toString();
					
					if(fieldName.equals("progress")){
						// Integer.decode also reads hex such as "0x1A" and treats a leading zero
						// as octal, so "010" gives 8.
						progress = Integer.decode(fieldValue);
					}else{
						// A failure message returns its code at once, even if a progress value was
						// already read.
						if(fieldName.equals("message")){
							if(fieldValue.startsWith("system logs collection failed") ||
								fieldValue.startsWith("There were too many errors. XRAY aborted")){
								return -1;
							}else if(fieldValue.startsWith("Collector process died")){
								return -3;
							}
						}
					}
				}
			}
						
			// only one top level object is good for us.
			break;
		}
		
		
		return progress;
	}

	/**
	 * Picks the entry with the latest start time; a negative message code from it wins, otherwise
	 * its own progress is returned.
	 */
	private static int getSupportLogsCollectionPercentOfProgressNew(SystemState system) {
		MishmashMapResponse output = runCommand(system, "system_logs_get_status");

		int progress = -2;
		
		if (!getResultRcSuccessful(output)) {
			if(output!=null && TRY_AGAIN_ERROR_CODE_MSG.equals(output.getErrorCode())){
				log.warn("response = " + output + ". Trying again...");
				return TRY_AGAIN_CODE;
			}
			
			return progress;
		}
		
		Map<Integer, XrayLogFileInfo> info = parseResponse(output);
		
		int fileNum = getLatestIndex(info);
		XrayLogFileInfo latestInfo = info.get(Integer.valueOf(fileNum));
		
		// No entries (index -1) or no match gives -2.
		if (latestInfo == null) {
			return progress;
		}
		
		progress = getMessageCode(latestInfo);
		
		if (progress < 0) {
			return progress;
		}
		
		return latestInfo.getProgress();
	}

	/**
	 * Maps the message to -1 for the two failure prefixes, -3 for a dead collector, and 0 for null
	 * or any other text.
	 */
	private static int getMessageCode(XrayLogFileInfo xrayLogFileInfo) {

		String message = xrayLogFileInfo.getMessage();
		
		if (message == null) {
			return 0;
		}
		
		if(message.startsWith("system logs collection failed") || message.startsWith("There were too many errors. XRAY aborted")){
			return -1;
		}else if(message.startsWith("Collector process died")){
			return -3;
		}
		
		return 0;
	}

	/**
	 * Returns the index of the most recently started log.
	 */
	private static int getLatestIndex(Map<Integer, XrayLogFileInfo> info) {

		int latestIndex = -1;

		Date latest = null;
		
		for (XrayLogFileInfo fileInfo : info.values()) {
			Date current = fileInfo.getStartTime();
			
			// The first entry seen is always taken because latest is null; later ones replace it
			// only with a non-null, strictly later start time, and an entry with a null start time
			// can be taken only while latest is still null.
			if (latest == null || (current != null && current.after(latest))) {
				latestIndex = fileInfo.getIndex();
				latest = fileInfo.getStartTime();
			}
		}
		return latestIndex;
	}

	
	/**
	 * Returns the latest fully succeeded log index, instead of the latest ran (which may fail).
	 * @param info
	 * @return
	 */
	private static int getLatestSuccessIndex(Map<Integer, XrayLogFileInfo> info) {

		int latestIndex = -1;

		Date latest = null;
		
		for (XrayLogFileInfo fileInfo : info.values()) {
			Date current = fileInfo.getStartTime();
			
			// Same selection as getLatestIndex, but only entries with progress exactly 100 are
			// considered.
			if ((latest == null || (current != null && current.after(latest))) && 
							fileInfo.getProgress() == 100) {
				latestIndex = fileInfo.getIndex();
				latest = fileInfo.getStartTime();
			}
		}
		return latestIndex;
	}

	
	private static Map<Integer, XrayLogFileInfo> parseResponse(MishmashMapResponse output) {
		Map<Integer, XrayLogFileInfo> infoMap = new HashMap<Integer, XrayLogFileInfo>(5);
		
		// Unlike the flat scans, there is no break here, so fields from every collection value are
		// merged into one map.
		for(Object obj : output.values())
		{
			if(!(obj instanceof IMsmsParameterValue))
				continue;
			IMsmsParameterValue param = (IMsmsParameterValue)obj;
			
			if(!(param instanceof MsmsCollectionValue))
				continue;

			Collection<Map<String,IMsmsParameterValue>> objDatas = (Collection<Map<String,IMsmsParameterValue>>)param.getValue();
			
			for (Map<String, IMsmsParameterValue> data : objDatas) {
				if (data.containsKey("name") && data.containsKey("value")) {
					String fieldName = data.get("name").getValue().toString();
					String fieldValue = data.get("value").getValue().toString();
					
					// The index is the text after the last underscore, so "progress_2" gives 2 and
					// "start_time_1" gives 1; a non-numeric suffix throws NumberFormatException
					// out of this method.
					int index = Integer.decode(
								fieldName.substring(
										fieldName.lastIndexOf('_') + 1));
					
					XrayLogFileInfo fileInfo = infoMap.get(Integer.valueOf(index));
					
					// Fields sharing a suffix are merged into one record, created on first sight.
					if (fileInfo == null) {
						fileInfo = new XrayLogFileInfo();
						fileInfo.setIndex(index);
						infoMap.put(Integer.valueOf(index), fileInfo);
					}
					
					// Prefix tests decide which setter runs; a field matching no prefix still
					// creates an empty record for its index.
					if (fieldName.startsWith("progress")) {
						fileInfo.setProgress(Integer.decode(fieldValue));
					}
					if (fieldName.startsWith("file")) {
						fileInfo.setName(fieldValue);
					}
					if (fieldName.startsWith("status")) {
						fileInfo.setStatus(fieldValue);
					}
					if (fieldName.startsWith("message")) {
						fileInfo.setMessage(fieldValue);
					}
					if (fieldName.startsWith("start_time")) {
						try {
							// Times must match year-month-day-hour:minute:second; an unparseable
							// value is stored as null.
							fileInfo.setStartTime(
									new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").
										parse(fieldValue));
						} catch (ParseException e) {
							fileInfo.setStartTime(null);
						}
					}
					if (fieldName.startsWith("end_time")) {
						try {
							fileInfo.setEndTime(
									new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").
										parse(fieldValue));
						} catch (ParseException e) {
							fileInfo.setEndTime(null);
						}
					}
				}
			}
		}
		
		return infoMap;
	}
	
	/**
	 * One record per status suffix; progress stays 0 when the response had no progress field for
	 * that index.
	 */
	public static class XrayLogFileInfo {
		int index;
		String name;
		Date startTime;
		Date endTime;
		int progress;
		String status;
		String message;
		
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Date getStartTime() {
			return startTime;
		}
		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}
		public Date getEndTime() {
			return endTime;
		}
		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}
		public int getProgress() {
			return progress;
		}
		public void setProgress(int progress) {
			this.progress = progress;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
	}
	
	/**
	 * @param system
	 * @param logFileName - Cannot be <code>null</code> or contain 
	 * any special characters.  Check {@link SupportLogsUtil#getSafeFileName(String)}
	 * @return
	 */
	public static Object getLogFileSize(SystemState system, String command, String logFileName) {
		// Command and file name are joined with no separator, so the command must end with
		// whatever the remote side expects before the name.
		MishmashMapResponse output = runCommand(system, command + logFileName);
		// Returns the status text on a non-zero status, otherwise an Integer size, which is 0 for
		// a null response or a missing key.
		if (output != null && output.getStatus() != 0) {
			return output.getStatusStr();
		}
		return SupportLogsUtil.getLogFileSize(output);
	}
	
	public static Vector<String> getNextLogFileDataFragment(SystemState system, String command, Vector<Object> params) {
		// Expects exactly [Integer beginning, Integer size, String name]; another size returns
		// null and wrong element types throw ClassCastException.
		if (params.size() != 3) {
			return null;
		}
		int beginning = ((Integer) params.get(0)).intValue();
		int size = ((Integer) params.get(1)).intValue();
		String logFileName = (String) params.get(2);
		
		
		return getNextLogFileDataFragment(system, command, beginning, size, logFileName);
	}
	
	public static Vector<String> getNextLogFileDataFragment(SystemState system, String command, int beginning, int size, String logFileName) {
		Vector<String> result = new Vector<String>();
		// For beginning 0, size 4096 and name "x" this builds " beg=0 size=4096 file=x"; an empty
		// name leaves out the file part.
		String params = " beg=" + beginning + " size=" + size;
		if (!logFileName.equals("")) {
			params += " file=" + logFileName;
		}
		
		
		MishmashMapResponse output = runCommand(system, command + params);
		// Element 0 is "" on success or the status text; when the response is null it is left out,
		// so the vector holds only the null fragment.
		if (output != null) {
			if (output.getStatus() != 0) {
				result.add(output.getStatusStr());
			} else {
				result.add("");
			}
		}
		
		result.add(SupportLogsUtil.getLogFileDataFromXmlResult(output));
		
		return result;
	}
	
	
	/**
	 * Returns if a collection of logs is being done currently.
	 * @return
	 */
	public static boolean isCollectingLogs() {
		// Collection is judged as running whenever the menu item's current text differs from its
		// original text.
		XIVTooltipExtendedMenuItem supportLogsMenuItem = XIVPortal.getInstance().getSupportLogsMenuItem();	
		
		return !supportLogsMenuItem.getOriginalText().equals(supportLogsMenuItem.getText());
	}
	
}
