/*
 * Runs as a daemon that wakes every five minutes and trims the logs directory. When the total size
 * of its plain files is over the configured limit in MB, it deletes files oldest first by
 * last-modified time until the total fits. It never deletes the main log file or any file a
 * per-system appender is writing.
 */
package com.obtaren.common.logging.threads;

import com.obtaren.XIVProperties;
import com.obtaren.common.logging.XIVAppender;
import com.obtaren.common.logging.XIVRollingFileAppender;
import com.obtaren.state.XIVState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Keeps the logs directory within the "Log Folder Size" (XIVState.getS_logFolderSize(), in MB; 0
 * means nothing is logged): every few minutes it deletes the oldest log files until the
 * directory fits. The files that are being written are kept.
 */
public class XIVLoggerMaintainDirSizeThread extends Thread
{
	private static final Logger log = Logger.getLogger(XIVLoggerMaintainDirSizeThread.class);

	/**
	 * Five minutes: 5 * 60 * 1000 = 300000 ms.
	 */
	private static final long CHECK_INTERVAL_MS = 5 * 60 * 1000;
	private static final long MB = 1024 * 1024;

	public XIVLoggerMaintainDirSizeThread()
	{
		setName("xivlogger-MaintainDirSize");
		setDaemon(true);
	}

	@Override
	public void run()
	{
		while (true) {
			maintainDirSize();
			try {
				Thread.sleep(CHECK_INTERVAL_MS);
			} catch (InterruptedException e) {
				log.debug("Log directory size thread interrupted");
				// An interrupt is the only way out of the loop, and it ends the thread.
				return;
			}
		}
	}

	private void maintainDirSize()
	{
		File[] files = new File(XIVProperties.getInstance().getLogsPath()).listFiles();
		if (files == null)
			return;
		// A limit of 50 gives 50 * 1048576 = 52428800 bytes. A limit of 0 makes any non-empty
		// directory too big, so every deletable file goes.
		long maxSize = XIVState.getS_logFolderSize() * MB;
		long dirSize = 0;
		for (File file : files) {
			if (file.isFile())
				dirSize += file.length();
		}
		if (dirSize <= maxSize)
			return;

		Set<String> filesInUse = getFilesInUse();
		List<File> oldestFirst = new ArrayList<File>(Arrays.asList(files));
		oldestFirst.sort(new Comparator<File>() {
			public int compare(File f1, File f2) {
				return Long.compare(f1.lastModified(), f2.lastModified());
			}
		});
		for (File file : oldestFirst) {
			if (dirSize <= maxSize)
				break;
			// Subdirectories and files in use are passed over, even if the directory then stays
			// over the limit.
			if (!file.isFile() || filesInUse.contains(file.getAbsolutePath()))
				continue;
			long length = file.length();
			// The size is lowered only when the delete succeeds, so a file that cannot be deleted
			// is not counted as freed.
			if (file.delete()) {
				dirSize -= length;
				log.debug("Deleted old log file " + file.getPath());
			}
		}
	}

	private Set<String> getFilesInUse()
	{
		Set<String> inUse = new HashSet<String>();
		String mainLog = System.getProperty("logFile.fullName");
		if (mainLog != null)
			inUse.add(new File(mainLog).getAbsolutePath());
		XIVAppender appender = XIVAppender.getInstance();
		if (appender != null) {
			// Iterates over a copy of the appender map's values rather than the live map.
			for (XIVRollingFileAppender systemAppender : new ArrayList<XIVRollingFileAppender>(appender._appendersBySystem.values())) {
				if (systemAppender.getFile() != null)
					inUse.add(new File(systemAppender.getFile()).getAbsolutePath());
			}
		}
		return inUse;
	}
}
