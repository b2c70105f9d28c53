/*
 * Keeps the last access time of menu tree paths and a list of pinned paths, and stores each in its
 * own serialized file. The single instance is made on first use and loads the day limit from a
 * property, then both files, and each falls back to an empty collection if loading fails. Each
 * update or pin toggle rewrites its whole file at once. isMenuItemDateValid treats a path as
 * recent while its stored time lies within the static day limit, and drops expired entries from
 * memory as it finds them.
 */
package com.obtaren.common.XIVComponents.Menu;

import com.ibm.icu.util.Calendar;
import com.obtaren.XIVProperties;
import com.obtaren.common.logging.XIVLogMessage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Singleton object for managing menu items Time Manager.
 */
public class XIVMenuItemTimeManger {
	private final static Logger log = Logger.getLogger(XIVMenuItemTimeManger.class);
	
	/**
	 * Static and shared by all callers; starts at WEEK and is replaced by the saved property only
	 * when that property's text matches a constant.
	 */
	private static dayLimit daysLimit = dayLimit.WEEK;	
	private static XIVMenuItemTimeManger m_instance = null;
    HashMap<XIVTooltipsTreePath, Calendar> dates = null;
    Vector<XIVTooltipsTreePath> pinnedItems = null;
	
	/**
	 * text is both the saved property value and the display name, and days is the recency window;
	 * Never's 0 days leaves no window at all.
	 */
	public enum dayLimit {
		Never("Off", 0),		
		WEEK("On", 7);						

		private final int days;
		private final String text;
		
		dayLimit(final String text, int d){
			this.text = text;
			days = d;
		}
		
		public int days() { 
			return this.days; 
		}
		
		public String text() { 
			return this.text; 
		}
		
		/**
		 * Returns names in declaration order, giving {"Off", "On"}.
		 */
		public static String[] getAllNames() {
			String[] names = new String[values().length]; 
			for (int i = 0; i < values().length; i++) {
				names[i] = values()[i].text;
			}
			return names;
		}		
		
		/**
		 * Exact, case-sensitive match; returns null when no constant matches.
		 */
		public static dayLimit getByText(String text) {
			for (dayLimit d : values()) {				
				if (d.text.equals(text)) {
					return d;
				}
			}
			return null;			
		}
	}	
	
	public dayLimit getDaysLimit() {
		return daysLimit;
	}

	public static void setDaysLimit(dayLimit daysLimit) {
		XIVMenuItemTimeManger.daysLimit = daysLimit;
	}	
	
	private void initialize() {
		loadDynamicStatus();
		loadHash();
		loadVector();
	}

	/**
	 * Clears the pinned items and saves the empty list.
	 */
	public void resetPinnedItems() {
		log.info(new XIVLogMessage("Main", "Reset Pinned Items"));
		pinnedItems = new Vector<XIVTooltipsTreePath>();
		savePinnedVector();
	}

	/**
	 * Check if there are no pinned items.
	 * @return true if no item is pinned
	 */
	public boolean isPinnedItemsEmpty() {		
		return pinnedItems.size() == 0;
	}
    
	private void loadDynamicStatus() {
		String dynamic_State = XIVProperties.getInstance().getProperty("dynamic_menus");
		if(dynamic_State != null) {
			dayLimit savedDynamicState = dayLimit.getByText(dynamic_State);
			if(savedDynamicState != null)
				setDaysLimit(savedDynamicState);
		}
	}

	public static XIVMenuItemTimeManger getInstance() {
		// The first call builds the instance and reads both files; later calls return the same
		// object.
		if (m_instance == null) {
			m_instance = new XIVMenuItemTimeManger();
		}		
		return m_instance;
	}

	private String getFullFileDatesPath() {    	
		// The file name is appended directly, so the systems path must already end with a
		// separator for the file to land inside that folder.
		return XIVProperties.getInstance().getSystemsPath() + "accessedItemsDates";
	}
	
	private static String getFullFilePinnedPath() {    	
		return XIVProperties.getInstance().getSystemsPath() + "pinnedItemsDates";
	}

	
	private void savePinnedVector() {
		saveObject(getFullFilePinnedPath(), pinnedItems);
		return;	
	}

	private void saveDatesHash() {
		saveObject(getFullFileDatesPath(), dates);
		return;	
	}
	
	/**
	 * Overwrites the file with the whole object. I/O errors are only logged, so the in-memory
	 * state stays as it is even when the write fails.
	 */
	private void saveObject(String path, Object toSave) { 
	    try{  // Catch errors in I/O if necessary.
	        FileOutputStream fos = null;
	        ObjectOutputStream out = null;
		    fos = new FileOutputStream(path);
		    try {
			    out = new ObjectOutputStream(fos);
		        out.writeObject(toSave);
		        out.close();
		    } finally {
		        fos.close();
		    }
	    } catch(IOException ex){
	        log.error(new XIVLogMessage("Main", "cant write to File."));
	    }
	}
	
	private static Object loadObject(String path) throws IOException, ClassNotFoundException {
		FileInputStream fis = null;
		ObjectInputStream in = null;
		fis = new FileInputStream(path);		
		try {
			in = new ObjectInputStream(fis);
			Object o = in.readObject();
			in.close();
			return o;
		} finally {
			fis.close();
		}
	}

	private void loadVector() {
		try  {
	        // A missing or unreadable pin file yields an empty list with no log entry, unlike
	        // loadHash.
	        pinnedItems = (Vector<XIVTooltipsTreePath>)loadObject(getFullFilePinnedPath());	        
		} catch(IOException ex) {
	    	pinnedItems = new Vector<XIVTooltipsTreePath>();
	    } catch(ClassNotFoundException e) {
			pinnedItems = new Vector<XIVTooltipsTreePath>();
	        log.error(new XIVLogMessage("Main", "Class Not Found Exception using empty Vector"));
	    }	
		return;
	}

	private void loadHash() {
		try  {
	        dates = (HashMap<XIVTooltipsTreePath, Calendar>)loadObject(getFullFileDatesPath());	        
		} catch(IOException ex) {
	    	dates = new HashMap<XIVTooltipsTreePath, Calendar>();
	        log.error(new XIVLogMessage("Main", "cant load File. using empty hash"));
	    } catch(ClassNotFoundException e) {
	    	dates = new HashMap<XIVTooltipsTreePath, Calendar>();
	        log.error(new XIVLogMessage("Main", "Class Not Found Exception using empty hash"));
	    }	
		return;
	}
	
	private XIVMenuItemTimeManger(){
        initialize();
	}
	
	public void updateMenuItemDate(XIVTooltipsTreePath key){
		Calendar date = now();
		dates.put(key, date);
		saveDatesHash();
	}	
	
	public boolean isMenuItemPinned(XIVTooltipsTreePath key){
		return pinnedItems.contains(key);
	}
	
	public void changeMenuItemPinStatus(XIVTooltipsTreePath key){
		// Toggles the path, so adding only through this method keeps at most one copy of each
		// path.
		if(pinnedItems.contains(key))
			pinnedItems.remove(key);
		else
			pinnedItems.add(key);
		savePinnedVector();
	}

	/**
	 * Returns true only for a stored time inside the window. An expired entry is removed from
	 * memory but is written to disk only at the next updateMenuItemDate.
	 */
	public boolean isMenuItemDateValid(XIVTooltipsTreePath key){
		Calendar date = now();
		boolean exist = dates.containsKey(key);
		if(exist){
			date = dates.get(key);
			if(isDatesClose(date)){
				return true;
			}
			else{
				dates.remove(key);
			}
		}
		return false;
	}	
	
	private static Calendar now(){
		return Calendar.getInstance();
	}
	
	private boolean isDatesClose(Calendar date) {
		Calendar limitDate = now();
		// For WEEK at day 10, the limit is day 3 at the same time. A stamp on day 4 is recent and
		// one on day 2 is not. The test is strictly "before", and with Never the limit is now, so
		// no stored past time passes.
		limitDate.add(Calendar.DATE, daysLimit.days * (-1));
		return limitDate.before(date);		
	}
}
