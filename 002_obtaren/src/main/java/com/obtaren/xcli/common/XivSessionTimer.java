package com.obtaren.xcli.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Ends a session after a time without user activity. Each init() (re)starts the count; when it
 * runs out the listener's timeout action is performed (on the timer's own thread), unless the
 * listener refuses it at that moment, in which case the count starts over. The timeout, in
 * minutes, is read at each init() from the given properties (or, without them, from the
 * properties file), so a changed setting counts from the next activity on.
 */
public class XivSessionTimer {

	private static final Logger log = Logger.getLogger(XivSessionTimer.class);

	/**
	 * Decides whether the session may end now and ends it.
	 */
	public static abstract class TimeoutActionListener {

		/**
		 * @return false to keep the session this time (e.g. while an operation runs).
		 */
		protected abstract boolean shouldTimeoutActionPerformed();

		protected abstract void performTimeoutAction();
	}

	private final String propertiesFile;
	private final Properties properties;
	private final String key;
	private final String defaultValue;
	private final TimeoutActionListener listener;

	private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "XivSessionTimer");
			thread.setDaemon(true);
			return thread;
		}
	});

	private ScheduledFuture<?> pendingTimeout;

	/**
	 * @param propertiesFile
	 *            the properties file that holds the timeout; read only when properties is null.
	 * @param properties
	 *            the loaded properties that hold the timeout.
	 * @param key
	 *            the key of the timeout (minutes).
	 * @param defaultValue
	 *            the timeout used when the key is missing or not a number.
	 */
	public XivSessionTimer(String propertiesFile, Properties properties, String key, String defaultValue, TimeoutActionListener listener) {
		this.propertiesFile = propertiesFile;
		this.properties = properties;
		this.key = key;
		this.defaultValue = defaultValue;
		this.listener = listener;
		// init() runs on every key and mouse event; the replaced timeouts must not pile up
		scheduler.setRemoveOnCancelPolicy(true);
	}

	/**
	 * (Re)starts counting the timeout from now.
	 */
	public synchronized void init() {
		if (pendingTimeout != null) {
			pendingTimeout.cancel(false);
			pendingTimeout = null;
		}
		long timeoutMinutes = getTimeoutMinutes();
		if (timeoutMinutes <= 0) {
			return;
		}
		pendingTimeout = scheduler.schedule(new Runnable() {
			public void run() {
				onTimeout();
			}
		}, timeoutMinutes, TimeUnit.MINUTES);
	}

	private void onTimeout() {
		try {
			if (listener.shouldTimeoutActionPerformed()) {
				log.info("Session timed out");
				listener.performTimeoutAction();
			} else {
				init();
			}
		} catch (RuntimeException e) {
			log.error("Session timeout action failed", e);
		}
	}

	private long getTimeoutMinutes() {
		String value = getProperties().getProperty(key, defaultValue);
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			log.warn("Invalid " + key + " value '" + value + "', using " + defaultValue);
			return Long.parseLong(defaultValue);
		}
	}

	private Properties getProperties() {
		if (properties != null) {
			return properties;
		}
		Properties fileProperties = new Properties();
		try {
			InputStream in = new FileInputStream(propertiesFile);
			try {
				fileProperties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log.debug("Couldn't read " + propertiesFile + ": " + e.getMessage());
		}
		return fileProperties;
	}
}
