package com.obtaren.common.logging;

import com.obtaren.XIVProperties;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.core.common.util.LoggingOutputStream;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.XIVState;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extends Log4j's FileAppender so that each log entry is written to the file of its own system (or to the Main log file if needed).<br> 
 * Entries are queued and written by a single dedicated thread.<br> 
 * This had to be designed in this way, as some logs reference multiple systems, whereas the differentiation should 
 * be performed per log entry, and not per logging thread.
 */
public class XIVAppender extends FileAppender implements Runnable {

	/**
	 * The class Javadoc lists "Main" as a fallback; this logger's own errors are sent there by
	 * naming "Main" in an XIVLogMessage.
	 */
	private static final Logger _logger = Logger.getLogger(XIVAppender.class);
	private static XIVAppender _instance;
	private final String SYSTEM_THREAD_PREFIX = "system-";
	private final String DEFAULT_PATTERN = "%d %-5p (%F:%M.%L) - %m%n";
	private final String DEFAULT_MAX_FILE_SIZE = "5MB";
	private final int DEFAULT_MAX_BACKUP_INDEX = 100;
	public Map<String,XIVRollingFileAppender> _appendersBySystem;
	private BlockingQueue<QueueMessage> _queue;
	private static boolean _isPaused = false;
	private static QueueMessage _lastQueueMessage;
	private static final Object _pauseLock = new Object();

	/**
	 * Each new instance replaces the shared instance and starts one more logging thread. All state
	 * used by that thread is set up before the thread starts.
	 */
	public XIVAppender() {
		_instance = this;
		_appendersBySystem = Collections.synchronizedMap(new HashMap<String,XIVRollingFileAppender>());
		_queue = new LinkedBlockingQueue<QueueMessage>(); 
		_lastQueueMessage = null;
		Thread thread = new Thread(this);
		thread.setName("xivlogger-XIVAppender"); 
		thread.start();
	}

	public static XIVAppender getInstance(){
		return _instance;
	}

	/**
	 * Queues the given event, together with the current system, for the logging thread.
	 */
	@Override
	public void append(LoggingEvent event)  {
		try {
			// The current system is read here, on the caller's thread, so it reflects the moment
			// of logging rather than the moment of writing. An interrupt while waiting still
			// queues the event and keeps the interrupt status.
			_queue.put(new QueueMessage(event, XIVState.getCurrentSystem()));
		} catch (InterruptedException ie) {
			_queue.offer(new QueueMessage(event, XIVState.getCurrentSystem()));
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Builds a new log file name for the given system, in the logs directory.
	 */
	private String getNewLogNameBySystem(String system){
		StringBuilder sb = new StringBuilder();
		// Produces logsPath + "xivGUI_" + date + "_" + system + ".log", with spaces in the system
		// name turned into underscores. For example, "My Sys" ends the name with "_My_Sys.log".
		sb.append(XIVProperties.getInstance().getLogsPath()).append("xivGUI").append("_").append(StorageUtil.getDefaultDateFormatAsString(null)).
		append("_").append(spacesToUnderscoresString(system)).append(".log");
		return sb.toString();
	}

	private XIVRollingFileAppender createAppender(String system, String fileName) throws IOException {
		XIVRollingFileAppender appender = new XIVRollingFileAppender();
		// A null fileName means a fresh name is built from the system name.
		appender.setFile(fileName==null ? getNewLogNameBySystem(system) : fileName);
		appender.setLayout(new PatternLayout(DEFAULT_PATTERN));
		appender.setMaxFileSize(DEFAULT_MAX_FILE_SIZE);
		appender.setMaxBackupIndex(DEFAULT_MAX_BACKUP_INDEX);
		// Opens the file with the options above, so it has to come after all the setters.
		appender.activateOptions();
		return appender;
	}

	/**
	 * Renames the given system in the logs. Creates a new appender with the new system name, reflecting the new system name in its file name. Closes the previous system's file. 
	 */
	public boolean renameSystem(String oldSystemName, String newSystemName){
		try {
			// Returns false without touching any file when the old name has no appender.
			if(!_appendersBySystem.containsKey(oldSystemName)) return false;

			XIVRollingFileAppender oldSystemAppender = _appendersBySystem.get(oldSystemName);
			// Until the new appender exists, entries for the new name reuse the old appender
			// instead of creating a file of their own.
			_appendersBySystem.put(newSystemName, oldSystemAppender); // just a precaution

			String oldFileName = oldSystemAppender.getFile();

			// Replacing the old system name with the new one                           
			int charsToRemove = oldSystemName.length()+".log".length();
			int endIndex = oldFileName.length()-charsToRemove;
			String partialNewFileName = oldFileName.substring(0, endIndex);
			String newFileName = partialNewFileName + spacesToUnderscoresString(newSystemName) + ".log";

			// The file has to be closed and the logging thread paused before the rename. The
			// result of renameTo is ignored, so if the rename fails the new appender simply starts
			// a new file.
			pauseThread(oldSystemAppender); // also closes the previous system's file.

			// Changing the old system's file in the logs directory to the new system name. 
			File logFile = new File(oldFileName);
			if (logFile.exists()) // log file exists
				logFile.renameTo(new File(newFileName));

			XIVRollingFileAppender newSystemAppender = createAppender(newSystemName, newFileName);
			_appendersBySystem.put(newSystemName, newSystemAppender);

			// Replays a message that was taken from the queue while paused, now using the new
			// appender.
			resumeThread();

			// After this, entries still carrying the old name get a new appender and a new file.
			_appendersBySystem.remove(oldSystemName); // just a precaution

			return true;

		} catch (IOException e) {
			// Both names are dropped, so the next entry for either name creates a fresh appender.
			_appendersBySystem.remove(newSystemName);
			_appendersBySystem.remove(oldSystemName);
			resumeThread();
			_logger.error(new XIVLogMessage("Main", "XIVLogger - couldn't create an appender for system " + newSystemName + "..."));
			return false;
		}

	}

	public static String spacesToUnderscoresString(String str){
		return str.replace(' ', '_');
	}

	/**
	 * Order of precedence: a system named in an XIVLogMessage, then a thread named "system-X"
	 * (giving "X"), then the machine name of the system captured at append time, then "Main".
	 */
	private String extractCurrentSystem(QueueMessage message){
		String currentThreadName = message.getEvent().getThreadName();
		String system;
		if(message.getEvent().getMessage()!=null && message.getEvent().getMessage() instanceof XIVLogMessage){ // a message was provided, we'll try to parse it. 
			system = ((XIVLogMessage) message.getEvent().getMessage()).getSystemName();
		} else if(currentThreadName.startsWith(SYSTEM_THREAD_PREFIX)) { // no log message
			system = currentThreadName.substring(SYSTEM_THREAD_PREFIX.length());
		} else if(message.getCurrentSystem()!=null){
			system = message.getCurrentSystem().getMachineName();
		} else {
			system = "Main";
		}
		return system;
	}

	/**
	 * Runs in a single separate thread, removing each log line in the queue in a FIFO order.
	 * The system of each entry is deduced in several ways, see XIVAppender.extractCurrentSystem().  
	 */
	@Override
	public void run() {		
		while(true){ 
			try {
				// While paused, this loop waits without taking anything.
				synchronized(_pauseLock){
					while(_isPaused) _pauseLock.wait();
				}

				QueueMessage message = _queue.take(); // returns immediately if there are items in the queue, else - waits 
				// A message taken just as a pause starts stays in _lastQueueMessage, and
				// resumeThread writes it.
				synchronized(_pauseLock){
					if(_isPaused){
						_lastQueueMessage = message;
						continue;
					}
					handleQueueMessage(message);
				}

			} catch (InterruptedException ie){

			} 
		}
	}	

	/**
	 * Handles the given message. 
	 * If the current system has no appender, a new one is created. Nothing is written if the system's appender is closed.
	 */
	private void handleQueueMessage(QueueMessage message) {
		String system = extractCurrentSystem(message);

		try { 
			// An appender is created lazily, one per distinct system name.
			XIVRollingFileAppender appender = _appendersBySystem.get(system);
			if(appender == null){ // each (renamed) system has its own appender
				appender = createAppender(system, null);
				_appendersBySystem.put(system, appender);
			}
			// An entry whose appender is closed is dropped.
			if(!appender.isClosed()){
				// The entry is rebuilt with the timestamp and stack trace kept in the queued
				// message.
				XIVLoggingEvent event = new XIVLoggingEvent(message.getEvent(), message.getTimeStamp(), message.getStackTrace());
				appender.append(event);
			}

		} catch (IOException ioe){
			_logger.error(new XIVLogMessage("Main", "XIVLogger - couldn't create an appender for system " + system + "..."));
		}

	}

	private void pauseThread(XIVRollingFileAppender appender){
		synchronized(_pauseLock){
			_isPaused = true;
			appender.close(); // we close the device (file) for this thread before renaming or moving it. 
		}
	}

	private void resumeThread(){
		// This runs on the thread calling renameSystem, not on the logging thread.
		synchronized(_pauseLock){
			if(_lastQueueMessage!=null){ // we were paused in the middle of an append
				handleQueueMessage(_lastQueueMessage); 
				_lastQueueMessage = null;
			}
			// The flag is cleared last, so the logging thread does not resume before the replay above.
			_isPaused = false;
			_pauseLock.notifyAll();
		}
	}

	/**
	 * Removes the appender (closes the file) of the given system's name. 
	 */
	public void removeSystemAppender(String system){
		// Removal runs on a thread of its own.
		new RemoveSystemAppenderThread(_appendersBySystem,system).start();
	}

	public static void configureLogger(String prefix, String configurationFile){
		StringBuilder sb = new StringBuilder();
		 
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");		
		
		// For example, prefix "gui" gives userLogsPath + "gui_yyyy-MM-dd_HH-mm-ss.log".
		sb.append(XIVProperties.userLogsPath).append(prefix).append("_").append(dateFormat.format(new Date())).append(".log");
		System.setProperty("logFile.fullName", sb.toString());
		StringBuilder sb2 = new StringBuilder();
		

		sb2.append(XIVProperties.userLogsPath).append("server.log");
		System.setProperty("serverlogFile.fullName", sb2.toString());				
		
		// Both system properties are set first so the configuration file can refer to them.
		JwsResourcesUtil.configurePropertyConfigurator(XIVProperties.installPropertiesPath + configurationFile);
		// From here on, anything written to stderr is logged through the root logger at WARN.
		System.setErr(new PrintStream(new LoggingOutputStream(Logger.getRootLogger(), Level.WARN),true));
	}
}
