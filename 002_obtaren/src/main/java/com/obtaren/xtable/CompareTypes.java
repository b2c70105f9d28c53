package com.obtaren.xtable;

import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.snapshot.PoolUsageImage;
import com.obtaren.snapshot.SimpleCapacityBarImage;

import java.math.BigInteger;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-safe comparisons used by the table sorters and comparators. In every compare method a null
 * value sorts before any non-null value, and two nulls are equal.
 */
public class CompareTypes {

	/**
	 * Natural order of the two values; null first.
	 */
	public static <T extends Comparable<? super T>> int nullSafeComparation(T valA, T valB) {
		if (valA == null) {
			return (valB == null) ? 0 : -1;
		}
		if (valB == null) {
			return 1;
		}
		return valA.compareTo(valB);
	}

	/**
	 * Text order ignoring case, so "abc" and "ABD" sort as the user reads them.
	 */
	public static int compareByString(String valA, String valB) {
		if (valA == null || valB == null) {
			return nullSafeComparation(valA, valB);
		}
		return valA.compareToIgnoreCase(valB);
	}

	public static int compareByInteger(Integer valA, Integer valB) {
		return nullSafeComparation(valA, valB);
	}

	public static int compareByLong(Long valA, Long valB) {
		return nullSafeComparation(valA, valB);
	}

	public static int compareByFloat(Float valA, Float valB) {
		return nullSafeComparation(valA, valB);
	}

	public static int compareByDouble(Double valA, Double valB) {
		return nullSafeComparation(valA, valB);
	}

	public static int compareByDate(Date valA, Date valB) {
		return nullSafeComparation(valA, valB);
	}

	/**
	 * false sorts before true.
	 */
	public static int compareByBoolean(Boolean valA, Boolean valB) {
		return nullSafeComparation(valA, valB);
	}

	/**
	 * Numbers held as text, compared by value, so "9" sorts before "10". Text that is not a number
	 * falls back to text order.
	 */
	public static int compareByNumber(String valA, String valB) {
		if (valA == null || valB == null) {
			return nullSafeComparation(valA, valB);
		}
		try {
			return Double.compare(Double.parseDouble(valA.trim()), Double.parseDouble(valB.trim()));
		} catch (NumberFormatException e) {
			return compareByString(valA, valB);
		}
	}

	/** The first version number in a text, e.g. "3.011rc01" in "MSMS version 3.011rc01 201109251633". */
	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\w+)*");

	/** A part of a version: its number and what follows it ("011" and "rc01" in "011rc01"). */
	private static final Pattern NUMBERED_PART = Pattern.compile("(\\d+)(.*)");

	/**
	 * The version numbers the two texts carry (the first in each, so "MSMS version 3.011rc01
	 * 201109251633" is version 3.011rc01), dot-separated part by part: the numbers at the start of
	 * parts by value ("1.10" is newer than "1.9"), the rest as text. When all common parts are
	 * equal, the version with more parts is the newer one, so "1.2.0.1" is newer than "1.2".
	 */
	public static int compareByVersionString(String valA, String valB) {
		if (valA == null || valB == null) {
			return nullSafeComparation(valA, valB);
		}
		String[] partsA = versionIn(valA).split("\\.");
		String[] partsB = versionIn(valB).split("\\.");
		for (int i = 0; i < Math.min(partsA.length, partsB.length); i++) {
			Matcher partA = NUMBERED_PART.matcher(partsA[i]);
			Matcher partB = NUMBERED_PART.matcher(partsB[i]);
			int result;
			if (partA.matches() && partB.matches()) {
				result = new BigInteger(partA.group(1)).compareTo(new BigInteger(partB.group(1)));
				if (result == 0) {
					result = partA.group(2).compareTo(partB.group(2));
				}
			} else {
				result = partsA[i].compareTo(partsB[i]);
			}
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(partsA.length, partsB.length);
	}

	/** The first version number in the text, or the whole text when it holds none. */
	private static String versionIn(String text) {
		Matcher version = VERSION.matcher(text);
		return version.find() ? version.group() : text.trim();
	}

	/**
	 * Pool usage bars sort by their used percentage.
	 */
	public static int compareByPoolUsageBarImage(Object valA, Object valB) {
		return Integer.compare(((PoolUsageImage) valA).getPriority(), ((PoolUsageImage) valB).getPriority());
	}

	/**
	 * Capacity bars sort by their used percentage.
	 */
	public static int compareBySimpleBarImage(Object valA, Object valB) {
		return Integer.compare(((SimpleCapacityBarImage) valA).getPriority(), ((SimpleCapacityBarImage) valB).getPriority());
	}

	/**
	 * Progress bars of mirrors and migrations sort by their priority; inactive ones report -1 and
	 * come first.
	 */
	public static int compareByRDFProgressImage(Object valA, Object valB) {
		return Integer.compare(((RDFProgressImage) valA).getPriority(), ((RDFProgressImage) valB).getPriority());
	}

	/**
	 * Null-safe equals: two nulls are equal, a null never equals a non-null value.
	 */
	public static boolean isEquals(Object valA, Object valB) {
		if (valA == null) {
			return valB == null;
		}
		return valA.equals(valB);
	}
}
