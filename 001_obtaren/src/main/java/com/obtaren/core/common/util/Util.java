package com.obtaren.core.common.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Static helpers for strings, arrays, time intervals, quoted-argument splitting and sorting a
 * Vector table by one column.
 */
public class Util
{
	static final Logger log = Logger.getLogger(Util.class);
	
	
	/**
	 * Check if obj is null or empty
	 * @param o
	 * @return
	 */
	public static boolean isEmpty(Object o)
	{
		// Dispatches on the runtime type so the matching overload runs. Hashtable is also a Map,
		// so it stops at its own branch first; any other type counts as empty only when null.
		if(o instanceof String)
		{
			return isEmpty((String)o);
		}
		else if(o instanceof Object[])
		{
			return isEmpty((Object[])o);
		}
		else if(o instanceof Collection)
		{
			return isEmpty((Collection)o);
		}
		else if(o instanceof Hashtable)
		{
			return isEmpty((Hashtable)o);
		}
		else if(o instanceof Map)
		{
			return isEmpty((Map)o);
		}
		else
		{
			return o == null;
		}
	}

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0 ? true : false;
	}

	public static boolean isEmpty(Object[] s)
	{
		return s == null || s.length == 0 ? true : false;
	}

	public static boolean isEmpty(Collection c)
	{
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Hashtable h)
	{
		return h == null || h.size() == 0;
	}

	public static boolean isEmpty(Map m)
	{
		return m == null || m.size() == 0;
	}
	
	public static String valueOf(Object o)
	{
		if(o instanceof Object[])
		{
			return Arrays.deepToString((Object[])o);
		}
		else if(o instanceof Collection)
		{
			return o.toString();
		}
		else if(o instanceof Iterator)
		{
			return iteratorToString((Iterator)o);
		}
		else if(o instanceof Map)
		{
			return o.toString();
		}
		else if(o instanceof Enumeration)
		{
			return Collections.list((Enumeration)o).toString();
		}
		else
		{
			// Null becomes the text "<null>" instead of throwing.
			return o == null ? "<null>" : o.toString();
		}
	}

	private static String iteratorToString(Iterator it)
	{
		Vector<Object> items = new Vector<Object>();
		while(it.hasNext())
			items.add(it.next());
		return items.toString();
	}

	/**
	 * Find position of string in array return -1 if not found
	 * 
	 * @param arraySrc
	 * @param lookFor
	 * @return
	 */
	public static int findStringPositionInArray(String[] arraySrc, String lookFor)
	{
		// Returns the first matching index. Each element's equals is called, so elements must be
		// non-null; a null lookFor never matches.
		for(int i = 0; i < arraySrc.length; i++)
		{
			if(arraySrc[i].equals(lookFor))
				return i;
		}
		return -1;
	}

	public static boolean isValidNumber(String number)
	{
		return isValidNumber(number, true);
	}

	public static boolean isValidNumber(String number, boolean emptyIsValid)
	{
		// Null or "" passes only when emptyIsValid; otherwise the whole string must be ASCII
		// digits, so "-1" and "1.5" fail and there is no length limit.
		if(emptyIsValid && isEmpty(number))
			return true;
		return number.matches("(?:\\d{1,})");
	}

	public static String addQuoteToName(String name)
	{
		return "\"" + name + "\"";
	}

	/**
	 * Creates a String of specific length, by adding the char to the source
	 * string if the length of the source string isn't long enough. The
	 * additions are on the beginning of the string if leading is true,
	 * otherwise on the end
	 * 
	 * @param source
	 * @param length
	 * @param leadingChar
	 * @param leading
	 * @return
	 */
	public static String fillWithChars(String source, int length, String leadingChar, boolean leading)
	{
		// Never truncates: a source already at or over length comes back unchanged. One filler is
		// added per missing character, e.g. ("7", 3, "0", true) gives "007".
		String fixSizedString = source;

		int howMany = length - fixSizedString.length();
		for(int i = 0; i < howMany; i++)
		{
			fixSizedString = leading ? leadingChar + fixSizedString : fixSizedString + leadingChar;
		}
		return fixSizedString;
	}
	/**
	 * Creates a String of specific length, by adding the char to the source
	 * string if the length of the source string isn't long enough. The
	 * additions are on the end of the string
	 * 
	 * @param source
	 * @param length
	 * @param followingChar
	 * @return
	 */
	public static String addFollowingChar(String source, int length, String followingChar)
	{
		return fillWithChars(source, length, followingChar, false);
	}

	public static String addLeadingChar(int source, int length, String leadingChar)
	{
		// The minus sign counts toward length, so -5 padded to 3 gives "0-5".
		String fixSizedString = source + "";

		int howMany = length - fixSizedString.length();
		for(int i = 0; i < howMany; i++)
		{
			fixSizedString = leadingChar + fixSizedString;
		}
		return fixSizedString;
	}

	public static String addLeadingChar(String source, int length, String leadingChar)
	{
		return fillWithChars(source, length, leadingChar, true);
	}

	public static int countStringInLine(String oneLine, String lookFor)
	{
		int counter = 0;
		// Counts non-overlapping matches, because the search resumes after each match: "aaaa" with
		// "aa" gives 2.
		for(int fromIndex = 0; fromIndex < oneLine.length();)
		{
			int pos = oneLine.indexOf(lookFor, fromIndex);
			if(pos < 0)
				break;
			else
				counter++;
			fromIndex = pos + lookFor.length();
		}
		return counter;
	}

	public static String convertRawOffsetToTimeZone(long offsetMS)
	{
		// Division truncates toward zero and leftover seconds are dropped. 19800000 ms gives 5 h
		// 30 min, "GMT+0530"; -12600000 gives -3 h -30 min, "GMT-0330".
		int hours = (int)(offsetMS / 3600000);
		int minutes = (int)((offsetMS - ((long)hours * 3600000)) / 60000);
		log.debug("Offset of " + offsetMS + " MS is " + hours + " hours and " + minutes + " minutes.");
		return hours < 0 ?
				"GMT-" + addLeadingChar(Math.abs(hours), 2, "0") + addLeadingChar(Math.abs(minutes), 2, "0") :
					"GMT+" + addLeadingChar(hours, 2, "0") + addLeadingChar(minutes, 2, "0");
	}

	public static String convertStringToSupportXMLSpecialChars(String str)
	{
		// The ampersand must be replaced first, or the ampersands added by the later entities
		// would be escaped again, as in "&amp;lt;".
		str = str.replace("&", "&amp;");
		str = str.replace("<", "&lt;");
		str = str.replace(">", "&gt;");
		str = str.replace(String.valueOf('"'), "&quot;");
		str = str.replace("'", "&apos;");

		return str;
	}

	public static String getIntervalAsString(int intervalInSeconds)
	{
		// Zero fields are omitted, so 3725 gives "1 hours 2 minutes 5 seconds" and 0 or a negative
		// value gives "". The trim drops the trailing space when seconds is 0.
		int seconds = intervalInSeconds;
		int hours = seconds / 3600;
		seconds -= hours * 60 * 60;
		int minutes = seconds / 60;
		seconds -= minutes * 60;
		StringBuilder result = new StringBuilder();
		if(hours > 0)
			result.append(hours + " hours ");
		if(minutes > 0)
			result.append(minutes + " minutes ");
		if(seconds > 0)
			result.append(seconds + " seconds");
		return result.toString().trim();
	}

	/**
	 * Returns interval in format of HH:MM:SS.
	 * @param intervalInSeconds Time diff in seconds. If negative, will add '-' at the start of the returned string.
	 * @param fullFormat If true all three fields will be displayed: HH:MM:SS. If false, SS will be displayed only if is greater than 0.
	 * @return
	 */
	public static String getIntervalAsTime(int intervalInSeconds, boolean fullFormat)
	{
		// The sign is removed first so every field divides out positive and a single "-" is
		// prefixed: -3725 in full format gives "-01:02:05".
		boolean isNegative = intervalInSeconds < 0;
		if(isNegative)
			intervalInSeconds *= -1;
		int seconds = intervalInSeconds;
		int hours = seconds / 3600;
		seconds -= hours * 60 * 60;
		int minutes = seconds / 60;
		seconds -= minutes * 60;
		StringBuilder result = new StringBuilder();
		if(isNegative)
			result.append("-");
		// Only single digits are padded, so hours above 99 keep all their digits.
		result.append(padFieldWithZero(String.valueOf(hours)) + ":");
		result.append(padFieldWithZero(String.valueOf(minutes)));
		if(seconds > 0 || fullFormat)
			result.append(":" + padFieldWithZero(String.valueOf(seconds)));

		return result.toString().trim();
	}

	public static String getPhone(String area, String phone)
	{
		return area + " - " + phone;
	}

	public static String padFieldWithZero(String field)
	{
		// Null and "" are returned as they are.
		if(field == null || field.equals(""))
			return field;
		else if(field.length() == 1)
			return "0" + field;
		else
			return field;
	}

	public static String getDefaultDateFormatAsString()
	{
		// A new formatter per call, so no SimpleDateFormat instance is shared between threads. The
		// pattern has no colons or spaces.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		return sdf.format(new Date());
	}

	private static boolean stringHasXMLQuotationHere(String s, int i)
	{
		return s.startsWith("&quot;", i);
	}

	public static boolean stringStartWithXMLQuotation(String s)
	{
		return s.startsWith("&quot;");
	}

	public static boolean stringEndWithXMLQuotation(String s)
	{
		return s.endsWith("&quot;");
	}

	public static boolean stringHasQuotationHere(String s, int i)
	{
		// i must be below s.length(), or charAt throws.
		return s.charAt(i) == '"' || stringHasXMLQuotationHere(s, i);
	}

	public static boolean stringSurroundedWithXMLQuotations(String s)
	{
		return stringStartWithXMLQuotation(s) && stringEndWithXMLQuotation(s);
	}

	public static boolean stringSurroundedWithRegQuotations(String s)
	{
		// Needs at least one character. A lone '"' passes because it is both the first and last
		// character.
		return s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"';
	}

	/**
	 * Precondition: currentIndex is at a '"' or "&quot;". Returns the quoted text with both marks
	 * in their original form; either form closes either. Without a closing mark it returns the
	 * rest of the string. The result's length always equals the characters consumed.
	 */
	public static String getAllArgFromQuotation(String args, int currentIndex)
	{
		String arg = "";
		if(stringHasXMLQuotationHere(args, currentIndex))
		{
			arg += "&quot;";
			currentIndex += "&quot;".length();
		}
		else
		{
			arg += '"';
			currentIndex++;
		}

		if(currentIndex >= args.length())
			return arg;

		while(!stringHasQuotationHere(args, currentIndex))
		{
			arg += args.charAt(currentIndex);

			currentIndex++;
			if(currentIndex >= args.length())
				return arg;
		}

		if(stringHasXMLQuotationHere(args, currentIndex))
		{
			arg += "&quot;";
			currentIndex += "&quot;".length();
		}
		else
		{
			arg += '"';
			currentIndex++;
		}
		return arg;
	}

	/**
	 * Splits on spaces, but a quoted span and any text touching it stay in one argument: a "b c" d
	 * gives [a, "b c", d].
	 */
	public static String[] splitArgsXMLSafe(String args)
	{
		String arg = "";
		Vector<String> argsV = new Vector<String>();
		for(int i = 0; i < args.length(); i++)
		{
			//a quoted part is taken whole, up to its closing quotation mark
			if(stringHasQuotationHere(args, i))
			{
				String restOfArg = getAllArgFromQuotation(args, i);
				// Steps past the consumed quote. The minus one offsets the loop's i++.
				i += restOfArg.length() - 1;
				arg += restOfArg;
				if(i >= args.length())
				{
					argsV.add(arg);
					String[] a = new String[argsV.size()];
					return argsV.toArray(a);
				}
				continue;
			}
			if(args.charAt(i) == ' ')
			{
				// Runs of spaces yield no empty arguments.
				if(!arg.replaceAll(" ", "").equals(""))
					argsV.add(trimAll(arg));
				arg = "";
				continue;
			}
			arg += args.charAt(i);
		}

		if(!arg.replaceAll(" ", "").equals(""))
			argsV.add(arg);

		String[] a = new String[argsV.size()];
		return argsV.toArray(a);
	}

	public static String trimAll(String string)
	{
		while(!string.trim().equals(string))
		{
			string = string.trim();
		}
		return string;
	}

	/**
	 * Strips nested surrounding pairs of either form, trying "&quot;" first. For example,
	 * "&quot;x&quot;" wrapped in plain quotes gives x.
	 */
	public static String removeAllSurroundingQuotationsXMLSafeIfExist(String string)
	{
		if(string.length() < 2)
			return string;
		if(stringSurroundedWithXMLQuotations(string))
		{
			string = string.substring("&quot;".length(), string.length() - "&quot;".length());
			return removeAllSurroundingQuotationsXMLSafeIfExist(string);
		}

		if(stringSurroundedWithRegQuotations(string))
			return removeAllSurroundingQuotationsXMLSafeIfExist(string.substring(1, string.length() - 1));

		return string;
	}


	/**
	 * table2D must be a Vector of Vector<String> rows. It is sorted in place by a case-insensitive
	 * comparison of the given column, and the same Vector is returned.
	 */
	public static Collection quickSortByColumn(Collection table2D, int column)
	{
		return quickSortByColumn(table2D, column, false);
	}
	public static Collection quickSortByColumn(Collection table2D, int column, boolean ignoreFirstRowWhenSorting)
	{
		// The first row is taken out, the rest are sorted, and then it is put back on top. The
		// input Vector itself is modified.
		if(ignoreFirstRowWhenSorting && table2D.size() > 0)
		{
			Object firstRow = ((Vector<String>)table2D).get(0);
			((Vector<String>)table2D).remove(0);

			Vector<Object> sortedRows =(Vector) quickSortByColumn(table2D, column, 0, table2D.size()-1);


			sortedRows.insertElementAt(firstRow, 0);

			return sortedRows;
		}
		return quickSortByColumn(table2D, column, 0, table2D.size()-1);
	}
	public static Collection quickSortByColumn(Collection table2D, int column, int left, int right)
	{
		int low = left;
		int high = right;

		// Ranges of zero or one row are already sorted, including right = -1 for an empty table.
		if(low >= high)
			return table2D;

		// Get the middle value
		int middle = (low + high) / 2;
		Object middleObj = ((Vector<String>)((Vector<Vector>)table2D).get(middle)).get(column);

		while(low < high)
		{
			while((low < high && (((Vector<String>)((Vector<Vector>)table2D).get(low)).get(column)).compareToIgnoreCase((String)middleObj) < 0) ||
					(low < middle && (((Vector<String>)((Vector<Vector>)table2D).get(low)).get(column)).compareToIgnoreCase((String)middleObj) == 0))
			{
				low++;
			}
			while((low < high && (((Vector<String>)((Vector<Vector>)table2D).get(high)).get(column)).compareToIgnoreCase((String)middleObj) > 0) ||
					(middle < high && (((Vector<String>)((Vector<Vector>)table2D).get(high)).get(column)).compareToIgnoreCase((String)middleObj) == 0))
			{
				high--;
			}
			if(low < high)
				Collections.swap((Vector)table2D, low, high);
		}

		quickSortByColumn(table2D, column, left, low);
		// When low did not move from left, the right part starts one further on so each call works
		// on a smaller range.
		quickSortByColumn(table2D, column, low == left ? low + 1 : low, right);

		return table2D;
	}
}
