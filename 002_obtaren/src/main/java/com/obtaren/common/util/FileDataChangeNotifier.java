package com.obtaren.common.util;

import java.io.File;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Watches one file and notifies its observers (with the file path as argument) each time the file
 * changes: it is written, created or deleted. The file is checked once a second on a daemon timer
 * thread, so observers are called on that thread.
 */
public class FileDataChangeNotifier extends Observable {

	private static final Logger log = Logger.getLogger(FileDataChangeNotifier.class);

	private static final long CHECK_INTERVAL_MS = 1000;

	private final File file;

	private long lastModified;

	private long lastLength;

	public FileDataChangeNotifier(String filePath) {
		this.file = new File(filePath);
		this.lastModified = file.lastModified();
		this.lastLength = file.length();
		Timer timer = new Timer("FileDataChangeNotifier-" + file.getName(), true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkFile();
			}
		}, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
	}

	private void checkFile() {
		long modified = file.lastModified();
		long length = file.length();
		if (modified == lastModified && length == lastLength) {
			return;
		}
		lastModified = modified;
		lastLength = length;
		log.debug("File changed: " + file.getPath());
		setChanged();
		try {
			notifyObservers(file.getPath());
		} catch (RuntimeException e) {
			// the timer thread dies on an exception, and the file would no longer be watched
			log.error("Observer failed on the change of " + file.getPath(), e);
		}
	}
}
