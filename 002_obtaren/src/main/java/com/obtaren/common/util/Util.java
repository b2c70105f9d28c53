package com.obtaren.common.util;

import com.ibm.icu.text.Collator;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.consolidatedView.ConsolidatedResultsForQuery;
import com.obtaren.globalization.BundleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;

import org.jfree.util.Log;

public class Util
{   

	/** check if the object is empty */
	public static boolean isEmpty( Object obj )
	{
		// Other types are empty only when null. A MutableString passed as Object also falls
		// through to that check.
		if (obj instanceof String)
			return isEmpty((String) obj);
		if (obj instanceof XIVListString)
			return isEmpty((XIVListString) obj);
		if (obj instanceof Object[])
			return isEmpty((Object[]) obj);
		if (obj instanceof Collection)
			return isEmpty((Collection) obj);
		if (obj instanceof Hashtable)
			return isEmpty((Hashtable) obj);
		if (obj instanceof Map)
			return isEmpty((Map) obj);

		return (obj == null);
	}

	/**
	 * Check if the String is empty.
	 * Note: this does NOT trim, so the four-space string is NOT empty by this method.
	 * If you need to check for a non-empty trimmed length, use "isEmptyTrimmed"
	 * @param value
	 * @return
	 */
	public static boolean isEmpty( String value )
	{
	   	return (value == null || value.length() == 0);
	}

	public static boolean isEmpty( XIVListString value )
	{
	   	return (value == null || isEmpty(value.getValue()));
	}

	public static boolean isEmpty( MutableString value )
	{
	   	return (value == null || isEmpty(value.getString()));
	}

	public static boolean isEmptyTrimmed( String value )
	{
	   	return (value == null || value.trim().length() == 0);
	}


	/** check if the Object array is empty */
	public static boolean isEmpty( Object[] array )
	{
		return (array == null || array.length == 0);
	}

	/** check if the Collection is empty */
	public static boolean isEmpty( Collection collection )
	{
	   	return (collection == null || collection.isEmpty());
	}
	
	public static boolean areAllNotEmpty( Collection<?>... collections ){
		for(Collection<?> c :  collections){
			if(c == null || c.isEmpty()){
				return false;
			}
		}
		
		return true;
	}
	
	/** check if the Hashtable is empty */
	public static boolean isEmpty( Hashtable hashTable )
	{
	   	return (hashTable == null || hashTable.size() == 0);
	}

	/** check if the Map is empty */
	public static boolean isEmpty( Map map )
	{
	   	return ( (map == null) || (map.size() == 0));
	}
	
	/** check if ConsolidatedResultsForQuery is empty */
	public static boolean isEmpty( ConsolidatedResultsForQuery results )
	{
	   	return (results == null || results.isEmpty());
	}

	/**
	 * Arrays, collections, iterators and enumerations are listed element by element; maps and
	 * throwables use their own toString.
	 * null gives "<null>".
	 */
	public static String valueOf( Object obj )
	{
		if (obj instanceof Object[])
			return joinValues(Arrays.asList((Object[]) obj).iterator());
		if (obj instanceof Collection)
			return joinValues(((Collection<?>) obj).iterator());
		if (obj instanceof Iterator)
			return joinValues((Iterator<?>) obj);
		if (obj instanceof Enumeration)
			return joinValues(Collections.list((Enumeration<?>) obj).iterator());
		if (obj == null)
			return "<null>";

		return obj.toString();
	}

	private static String joinValues(Iterator<?> it)
	{
		StringBuilder sb = new StringBuilder("[");
		while (it.hasNext()) {
			sb.append(valueOf(it.next()));
			if (it.hasNext())
				sb.append(", ");
		}
		return sb.append("]").toString();
	}

	/** Converts Vector to String[] array */
	public static String[] vectorToStringArray(Vector v) {
		if (v == null) {
			return null;
		}
		
		String [] a = new String[v.size()];
		for (int i = 0; i < a.length; i++) {
			// An element that is not a String throws ClassCastException.
			a[i] = (String) v.get(i);
		}
		return a;
	}
	
	public static void sortListModel(DefaultListModel dlm) {
		Object[] dlma = dlm.toArray();
		if (dlma.length == 0) { // Quick exit if nothing to sort (and dont
			// risk an exception on the next step)
			return;
		}
		try {
			// The first element decides the ordering. Strings use the locale collator, and
			// everything else uses natural ordering.
			if (dlma[0] instanceof String) {
				Arrays.sort(dlma, new IgnoreCaseComparator());
			} else
				Arrays.sort(dlma);
		} catch (ClassCastException ex) {
			Log.warn("Class must implement Comparable...", ex);
			// On failure the model is left unchanged, because clearing happens only after a
			// successful sort.
			return;
		}
		dlm.clear();
		for (Object x : dlma)
			dlm.addElement(x);
	}

	public static class IgnoreCaseComparator implements Comparator<Object> {
		@Override
		public int compare(Object strA, Object strB) {
			// A collator is created for every comparison, using the current bundle locale.
			Collator coll = Collator.getInstance(BundleManager.getInstance().getLocale());
			
			return coll.compare(strA.toString(), strB.toString());
		}
	}
	
	/**
	 * This is a shallow copy. Either array being null throws.
	 */
	public static Object[] concat(Object[] a, Object[] b) {
		Object[] ans = new Object[a.length + b.length];
		
		for (int i = 0; i < a.length; i++) {
			ans[i] = a[i];
		}

		for (int i = 0; i < b.length; i++) {
			ans[i + a.length] = b[i];
		}
		
		return ans;
	}

	public static String arrayToString(String[] a, String separator, boolean includeEmptyValues) {
		StringBuilder result = new StringBuilder();
		// Iterate through the array and append the elements and the separator
	    String realSeperator = "";
		if (a.length > 0) {
	        for (int i = 0; i < a.length; i++) {
	        	if (includeEmptyValues || !isEmpty(a[i])) {
	        		result.append(realSeperator);
	        		result.append(a[i]);
	        		// The separator is written only before the second and later appended items, so
	        		// skipped empties leave no doubled separators. For example, {"a","","b"} with
	        		// "," gives "a,b", or "a,,b" when empties are included.
	        		realSeperator = separator;
	        	}
	        }
		}

		return result.toString();
	}
	
	/** Join strings in collection with separator */
	public static String collectionToString(Collection<String> collectionOfStrings, String separator) {
		StringBuilder result = new StringBuilder();
		if (!isEmpty(collectionOfStrings)) {
			for (String string : collectionOfStrings) {
				result.append(string).append(separator);
			}
			// Removes the trailing separator. For example, ["a","b"] with "," gives "a,b".
			result.delete(result.lastIndexOf(separator), result.length());
		}
		return result.toString();
	}
	
	/** Converts a string array to a list, optionally skipping empty values */
	public static List<String> stringArrayToList(String[] arr, boolean ignoreEmpty) {
		// A null array gives an empty list.
		int size = arr == null ? 1 : arr.length;
		List<String> result = new ArrayList<String>(size);
	
		if (arr != null) {
			for (String string : arr) {
				if (!ignoreEmpty || !isEmpty(string)) {
					result.add(string);
				}
			}
		}
		
		return result;
	}
	
	public static String padWithLeftZeros(int num, int minSize) {
		// For example, (7, 3) gives "007". Longer numbers are not cut.
		return String.format("%0" + minSize + "d", num);
	}
	
	/** Creates a string that contains a comma-separated values of the contents of the input set*/
	public static String convertSetToCommaSeparatedValues(Set<String> values, Set<String> ingnoreValues) {
		StringBuilder valueCsv = new StringBuilder();
		if (!Util.isEmpty(values)) {
			for(String value : values) {
				// ingnoreValues must be non-null whenever values is non-empty.
				if (!ingnoreValues.contains(value))
					valueCsv.append(value).append(",");
			}
			
			if (valueCsv.length() > 0)
				valueCsv.deleteCharAt(valueCsv.length() - 1);
		}
		return valueCsv.toString();
	}
	
	/**
	 * a version of indexOf that is null safe	 
	 *
	 */
	public static int firstIndex(Object obj, Object[] objArr){		
		if(!isEmpty(objArr)){
			for(int i = 0; i < objArr.length;i++){	
				
				// two nulls = equal
				if(objArr[i] == null && obj == null){
						return i;
				} 				
				
				// check for equal - this may be a null safe equal - depends on the equals implementation.
				if(objArr[i] != null && objArr[i].equals(obj)){					
					return i;
				}
				
			}
		}
		
		return -1;
	}
}
