/*
 * Static debugging helpers with no state of their own: they search the current thread's stack by
 * substring, print a slice of it to standard error, render maps and collections as multi-line
 * text, format milliseconds as minutes and seconds, and list event definitions that differ between
 * two system versions. Each call works only from its arguments, the current stack, or the objects
 * of the currently selected systems.
 */
package com.obtaren.common.util;

import com.obtaren.common.objects.EventDef;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * class for debug util methods
 */
public class DebugUtils {

	/**
	 * Matches by substring, so "Run" also matches "doIterationRun". This method's own frame is
	 * part of the stack, so any methodName contained in "isExecutedFromMethod", such as
	 * "Executed", always gives true.
	 */
	public static boolean isExecutedFromMethod(String methodName) {
		boolean result = false;

		StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : stackTrace) {
			if (stackTraceElement.getMethodName().contains(methodName)) {
				return true;
			}
		}

		return result;
	}

	/**
	 * Substring match on fully qualified class names. This class's own frame is on the stack, so a
	 * fragment such as "common.util" always matches.
	 */
	public static boolean doesStackTraceContainsClassName(String className) {
		boolean result = false;

		StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
		for (StackTraceElement stackTraceElement : stackTrace) {
			if (stackTraceElement.getClassName().contains(className)) {
				return true;
			}
		}

		return result;
	}

	/**
	 * 
	 * @param traceInfo
	 *            any text so you won't lose easily...
	 * @param stackDepthLevel
	 *            number of parents
	 */
	public static void trace(String traceInfo, int stackDepthLevel) {
		StackTraceElement stackTrace[] = Thread.currentThread().getStackTrace();
		StringBuffer traceLog = new StringBuffer("\n");
		traceLog.append("---- TRACE [").append(traceInfo).append("] ----\n");
		// Starts at index 2 to skip frames 0 and 1, which on typical JVMs are getStackTrace and
		// trace itself. It prints the caller plus stackDepthLevel parents, capped at the stack
		// length. Example: a level of 2 gives indexes 2, 3 and 4.
		int length = Math.min(stackDepthLevel + 3, stackTrace.length);
		for (int i = 2; i < length; i++) {
			traceLog.append(stackTrace[i].toString()).append("\n");
		}
		System.err.println(traceLog);

	}

	public static String mapToString(Map map) {
		StringBuilder builder = new StringBuilder();
		builder.append("{ \r\n"); //$NON-NLS-1$
		int index = 0;
		for (Object key : map.keySet()) {
			// Each entry becomes a tab-indented "[index]key => value" line ending in CRLF. The
			// index is only the iteration position, in the map's keySet order.
			String val = map.get(key) == null ? "null" : map.get(key).toString(); //$NON-NLS-1$
			builder.append("\t[") //$NON-NLS-1$
					.append(index++).append("]"); //$NON-NLS-1$
			builder.append((key == null ? "null" : key.toString())).append(" => "); //$NON-NLS-1$
			builder.append((val == null ? "null" : val.toString())).append("\r\n"); //$NON-NLS-1$
		}
		builder.append("}"); //$NON-NLS-1$
		return builder.toString();

	}

	public static String collectionToString(Collection collection) {
		// null gives "NULL" and an empty collection gives "EMPTY". Otherwise each element goes on
		// its own tab-indented line followed by a comma, including the last one.
		if (collection == null) {
			return "NULL"; //$NON-NLS-1$

		}
		if (collection.isEmpty()) {
			return "EMPTY"; //$NON-NLS-1$
		}

		StringBuilder builder = new StringBuilder();
		builder.append("[\r\n"); //$NON-NLS-1$
		for (Object val : collection) {
			builder.append("\t").append((val == null ? "null" : val.toString())).append(",\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		builder.append("]"); //$NON-NLS-1$
		return builder.toString();
	}

	/**
	 * Collects into delta every event definition of version 11.5.0 whose code is absent from
	 * 11.4.1, or whose description or troubleshooting text differs from it. It then prints the
	 * non-internal ones as "code=description" and "code.TS=..." lines after "START". Both versions
	 * must be among the selected systems' event definitions, because each map.get result is used
	 * directly.
	 */
	public static void compareEventsDefs() {
		Map<SystemState.Version, Map<String, EventDef>> map = new HashMap<SystemState.Version, Map<String, EventDef>>();
		for (XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType(SystemSelectionManager.getSelectedSystems(),
				ObjectsManager.ObjectType.EVENT_DEF)) {
			EventDef def = (EventDef) object;
			SystemState.Version v = def.getOwnerSystemState().getSystemVersionEnum();
			if (!map.containsKey(v)) {
				map.put(v, new HashMap<String, EventDef>());
			}
			// Within one version a repeated code overwrites the earlier definition, so only the
			// last one seen per code is compared.
			map.get(v).put(def.getCode(), def);
		}
		// set a breakpoint below, and watch the delta collection:

		Map<String, EventDef> oldDefs = map.get(SystemState.Version.Version_11_4_1);
		Map<String, EventDef> newDefs = map.get(SystemState.Version.Version_11_5_0);
		Set<EventDef> delta = new HashSet<EventDef>();
		for (EventDef def : newDefs.values()) {
			if (!oldDefs.containsKey(def.getCode())) {
				delta.add(def);
				continue;
			}
			if (!oldDefs.get(def.getCode()).getDescription().equals(def.getDescription())
					|| !oldDefs.get(def.getCode()).getTshooting().equals(def.getTshooting())) {
				delta.add(def);
			}
		}

		System.out.println("START"); //$NON-NLS-1$
		for (EventDef def : delta) {
			if (!def.getInternal()) {
				System.out.println(def.getCode() + "=" + def.getDescription()); //$NON-NLS-1$
				System.out.println(def.getCode() + ".TS=" + def.getTshooting()); //$NON-NLS-1$
			}
		}

	}

	/**
	 * convert millis to Strings: min sec
	 * 
	 * @param millis
	 * @return
	 */
	public static String convertToString(long millis) {
		// Seconds are what remains after whole minutes, with fractions dropped: 125900 ms gives "2
		// min, 5 sec".
		return String.format(
				"%d min, %d sec", //$NON-NLS-1$
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));
	}
}
