package com.obtaren.common;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.Resource;
import java.util.ArrayList;

public interface Constants {

	/**
	 * Each of these returns a fixed literal rather than a bundle lookup, so the value does not
	 * depend on the locale.
	 */
	public static Object begin$IS_SHOWING(){return "Showing";}
	public static Object begin$IS_ENABLED(){return "Enabled";}
	public static Object begin$VALUE(){return "Value";}
	/**
	 * Every field filled through BundleManager is read once, when this interface is first
	 * initialized. A later locale change is not reflected here, and an exception thrown by
	 * getMessage during that step surfaces as ExceptionInInitializerError on first use.
	 */
	public static final String DEFAULT_STR = BundleManager.getInstance().getMessage(Resource.globalEnam,"DEFAULT_STRING");
	/**
	 * ENABLED_STR and DISABLED_STR read the same key and differ only in the third argument.
	 */
	public static final String  ENABLED_STR = BundleManager.getInstance().
			getMessage(Resource.enums, "ENABLE_COMBO", "Enabled");	
	public static final String DISABLED_STR = BundleManager.getInstance().
			getMessage(Resource.enums, "ENABLE_COMBO", "Disabled");
	
	public static final String DOMAIN_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"POOL_DIALOG.DOMAIN");
	
	public static final String SYSTEM_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"POOL_DIALOG.SYSTEM");
	
	public static final String ACCESS_POLICY = "ACCESS";
	public static final String HOST_MANAGEMENT_POLICY = "HOST_MANAGEMENT";
	
	/**
	 * Ends with a space so an argument can be appended directly. APPADMIN_CAPABILITIES_SET_COMMAND
	 * does the same, but the compression enable and disable commands do not.
	 */
	public static final String DOMAIN_ACCESS_PROPERTY_COMMAND = "domain_policy_set ";
	
	public static final String OPEN = BundleManager.getInstance().
			getMessage(Resource.enums,"OPEN");
	
	public static final String CLOSED = BundleManager.getInstance().
			getMessage(Resource.enums,"CLOSED");
	
	public static final String BASIC = BundleManager.getInstance().
			getMessage(Resource.enums,"BASIC");
	
	public static final String EXTENDED = BundleManager.getInstance().
			getMessage(Resource.enums,"EXTENDED");
			
	/**
	 * These RAW strings never change with the locale. The fields above with matching names hold
	 * localized display text instead, so comparisons against fixed values use these forms.
	 */
	public static final String EXTENDED_RAW = "EXTENDED";
	public static final String BASIC_RAW = "BASIC";
	public static final String CLOSED_RAW = "CLOSED";
	public static final String OPEN_RAW = "OPEN";
	
	public static final String APPADMIN_CAPABILITIES = "APPADMIN_CAPABILITIES";
	public static final String APPADMIN_CAPABILITIES_SET_COMMAND = "appadmin_capabilities_set ";
	
	public static final String COMPRESSION_CAPABILITIES = "COMPRESSION_CAPABILITIES";
	public static final String COMPRESSION_CAPABILITIES_ENABLE_COMMAND = "system_compression_enable";
	public static final String COMPRESSION_CAPABILITIES_DISABLE_COMMAND = "system_compression_disable";
	public static final String ADVANCED = BundleManager.getInstance().
			getMessage(Resource.enums,"ADVANCED");
	public static final String ADVANCED_RAW = "ADVANCED";
	
	public static final String DOMAIN_SELECT = BundleManager.getInstance().
			getMessage(Resource.labels,"DOMAIN_SELECT");
	
	public static final String EXCLUSIVE_SELECT = BundleManager.getInstance().
			getMessage(Resource.labels,"EXCLUSIVE_SELECT");

    public static final String MANAGE_USER_ADD_TO_DOMAIN_TITLE = 
            BundleManager.getInstance().
            getMessage(Resource.actions, "ASSOCIATE_USER_ACTION");
    
    public static final String MANAGE_USER_REMOVE_FROM_DOMAIN_TITLE = 
            BundleManager.getInstance().
            getMessage(Resource.actions, "USER_REMOVE_FROM_DOMAIN");
    
	public static final String BY_CLUSTER = BundleManager.getInstance().
			getMessage(Resource.enums,"BY_CLUSTER");
	     
    public static final String NO_DOMAIN = "no-domain";
    
    /**
     * This is a string, not a number, so compare it with equals(). NOT_ASSOCIATED_TO_DOMAIN holds
     * the same "-1".
     */
    public static final String NO_DOMAIN_ID = "-1";
    
    public static final String ALL_DOMAINS_FOR_COMMAND = "*";
    
    public static final String MANAGE_USER_GIVE_GLOBAL =
    		BundleManager.getInstance().
            getMessage(Resource.actions, "MANAGE_USER_GIVE_GLOBAL");
    
    public static final String MANAGE_USER_TAKE_GLOBAL =
    		BundleManager.getInstance().
            getMessage(Resource.actions, "MANAGE_USER_TAKE_GLOBAL");
    
    /**
     * Ends with "=" so a value can be appended directly, as COMPRESS_XCLI_MODE also does.
     * POOL_RESTORE_THRESHOLDS instead holds a complete pair.
     */
    public static final String EXCLUSIVE_COMMAND = "exclusive=";
 
	public static final String DOMAIN_PROPERTIES_TITLE =
			BundleManager.getInstance().
			getMessage(Resource.titles,"DOMAIN.PROPERTIES");

    public static final String GB_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"GB_UNITS");
    public static final String MS_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"MS_UNITS");
    public static final String MBPS_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"MBPS_UNITS");
    public static final String MEGABITS_PER_SECOND_UNITS = 
    		BundleManager.getInstance().
			getMessage(Resource.labels,"MEGABITS_PER_SECOND_UNITS");
    public static final String IOPS_UNITS = BundleManager.getInstance().
			getMessage(Resource.labels,"IOPS_UNITS");
    
    public static final String SNMP_V2C = BundleManager.getInstance().
			getMessage(Resource.labels,"SNMP_V2C");
    public static final String SNMP_V3 = BundleManager.getInstance().
			getMessage(Resource.labels,"SNMP_V3");
    public static final String SNMP_V2C_RAW = "V2C";
    public static final String SNMP_V3_RAW = "V3";

    public static final String COMBO_BOX_FIRST_ITEM_FLAG = "{!00!}";
    
    public static final String IP_AG_ADD_ADDRESS_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"IP_AG_ADD_ADDRESS_TITLE");;
    
    public static final String NOT_ASSOCIATED_TO_DOMAIN = "-1";
    
    public static final String POOL_RESTORE_THRESHOLDS = "restore_thresholds=yes";
    
    public static final String CREATE_DOMAIN_FROM_POOLS_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"CREATE_DOMAIN_FROM_POOLS_TITLE");
    public static final String CREATE_DOMAIN_ASSOCIATE_POOLS_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"CREATE_DOMAIN_ASSOCIATE_POOLS_TITLE");
    
    /**
     * Compression
     */
    public static final String VOLUME_COMPRESSED_ATTR = "compressed";
    public static final String VOLUME_CAPACITY_SAVING_ATTR = "saving";
    public static final String VOLUME_COMPRESSION_RATIO_ATTR = "ratio";
    public static final String VOLUME_COL_COMPRESSION_STATUS = "VOLUME_COL_COMPRESSION_STATUS";
    public static final String VOLUME_COL_COMPRESSION_SAVING = "VOLUME_COL_COMPRESSION_SAVING";
    public static final String VOLUME_COL_COMPRESSION_SAVING_GB = "VOLUME_COL_COMPRESSION_SAVING_GB";
    public static final String VOLUME_BY_POOL_SIZE_TEXT = "VOLUME_BY_POOL_SIZE_TEXT";
    public static final String SPARCE_ERROR_CODE = "insufficient data";
    public static final String COMPRESSTIMATOR_ERROR_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.tooltips,"SPARCE_VOLUME");
    
    public static final String COMPRESSION_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"COMPRESSION_TITLE");
    public static final String DECOMPRESSION_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"DECOMPRESSION_TITLE");
    public static final String CANCEL_TITLE = BundleManager.getInstance().
			getMessage(Resource.titles,"CANCEL_TITLE");

    public static final String COMPRESSION_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"COMPRESSION");
    public static final String DECOMPRESSION_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"DECOMPRESSION");
    public static final String CANCEL_COMPRESSION_MESSAGE_1 = BundleManager.getInstance().
			getMessage(Resource.messages,"CANCEL_COMPRESSION_MESSAGE_1");
    public static final String CANCEL_COMPRESSION_MESSAGE_N = BundleManager.getInstance().
			getMessage(Resource.messages,"CANCEL_COMPRESSION_MESSAGE_N");
    public static final String CANCEL_DECOMPRESSION_MESSAGE_1 = BundleManager.getInstance().
 			getMessage(Resource.messages,"CANCEL_DECOMPRESSION_MESSAGE_1");
    public static final String CANCEL_DECOMPRESSION_MESSAGE_N = BundleManager.getInstance().
			getMessage(Resource.messages,"CANCEL_DECOMPRESSION_MESSAGE_N");
    public static final String CANCEL_MIXED_COMPRESSION = BundleManager.getInstance().
 			getMessage(Resource.messages,"CANCEL_MIXED_COMPRESSION");   
    public static final String ENABLE_COMPRESSION_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"ENABLE_COMPRESSION_MESSAGE");
    public static final String ENABLE_COMPRESSION_MESSAGE_SHORT = BundleManager.getInstance().
			getMessage(Resource.messages,"ENABLE_COMPRESSION_MESSAGE_SHORT");
    public static final String COMPRESSION_KEEP_ORIGINAL_MESSAGE = BundleManager.getInstance().
			getMessage(Resource.messages,"COMPRESSION_KEEP_ORIGINAL");
    
    public static final String COMPRESS_XCLI_MODE = "compressed=";
    public static final String COMPRESSED_STATUS = BundleManager.getInstance().
			getMessage(Resource.enums,"COMPRESS_STATUS_COMBO","COMPRESSED");
    public static final String DECOMPRESSED_STATUS = BundleManager.getInstance().
			getMessage(Resource.enums,"COMPRESS_STATUS_COMBO","UNCOMPRESSED");
    public static final String ON_STATUS = "On";
    
    public static final String STOP_TRANSFORM_VOLUMES_MESSAGE = BundleManager.getInstance().
 			getMessage(Resource.messages,"STOP_TRANSFORM_VOLUMES_MESSAGE");
    public static final String COMPRESSING_VOLUMES_MESSAGE = BundleManager.getInstance().
 			getMessage(Resource.messages,"COMPRESSING_VOLUMES_MESSAGE");
    public static final String DECOMPRESSING_VOLUMES_MESSAGE = BundleManager.getInstance().
 			getMessage(Resource.messages,"DECOMPRESSING_VOLUMES_MESSAGE");
    public static final String COMPRESSION_CANT_DELETE_SNAPSHOTS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_CANT_DELETE_SNAPSHOTS");
    public static final String DECOMPRESSION_CANT_DELETE_SNAPSHOTS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"DECOMPRESSION_CANT_DELETE_SNAPSHOTS");
    public static final String REAL_TIME_COMPRESSION_NOT_SUPPORTED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"REAL_TIME_COMPRESSION_NOT_SUPPORTED");
    public static final String COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_IS_RECOMMENDED_FOR_THICK_POOL");
    public static final String COMPRESSION_KEEP_SOURCE_TOOLTIP = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_KEEP_SOURCE");
    public static final String DECOMPRESSION_KEEP_SOURCE_TOOLTIP = BundleManager.getInstance().
 			getMessage(Resource.tooltips,	"DECOMPRESSION_KEEP_SOURCE");
    public static final String REAL_TIME_COMPRESSION_NOT_ENABLED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"REAL_TIME_COMPRESSION_NOT_ENABLED");
    public static final String REAL_TIME_COMPRESSION_NOT_AVAILABLE = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"REAL_TIME_COMPRESSION_NOT_AVAILABLE");
    public static final String COMPRESSION_NOT_SUPPORTED_THICK_POOL = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_NOT_SUPPORTED_THICK_POOL");
    public static final String COMPRESSION_NOT_SUPPORTED_THICK_POOL_WHEN_THIN = 
    		BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSION_NOT_SUPPORTED_THICK_POOL_WHEN_THIN");
    public static final String COMPRESSED_VOLUME_EMPTY = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"COMPRESSED_VOLUME_EMPTY");
    public static final String COMPRESSION_INITIATING = BundleManager.getInstance().
 			getMessage(Resource.messages,"COMPRESSION_INITIATING");
    public static final String DECOMPRESSION_INITIATING = BundleManager.getInstance().
 			getMessage(Resource.messages,"DECOMPRESSION_INITIATING");
    public static final String PENDING_VOL_REASON_COMPRESS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"PENDING_VOL_REASON_COMPRESS");
    public static final String PENDING_VOL_REASON_DECOMPRESS = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"PENDING_VOL_REASON_DECOMPRESS");
    public static final String PENDING_VOL_REASON_SUSPENDED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"PENDING_VOL_REASON_SUSPENDED");
    public static final String POOL_DEFAULT_COMPRESSED_LABEL_TEXT = BundleManager.getInstance().
 			getMessage(Resource.labels,"POOL_DEFAULT_COMPRESSED_LABEL_TEXT");
    public static final String POOL_DEFAULT_COMPRESSED_LABEL_TEXT_WITH_DOUBLE_DOTS = 
    		BundleManager.getInstance().getMessage(Resource.labels,
    				"POOL_DEFAULT_COMPRESSED_LABEL_TEXT_WITH_DOUBLE_DOTS");
    public static final String RESIZE_CANNOT_CHANGE_COMPRESSION = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"RESIZE_CANNOT_CHANGE_COMPRESSION");

    
    public static final String TRANSFORM_TAG = "vol_transform";
    public static final String COMPRESSTIMATE_TAG = "vol_comprestimate";
    public static final String COMPRESTIMATE_ENUM_PREFIX = "COMPRESTIMATION_";

    public static final String TRANSFORM_STATUS_TEMPORARY_COMPRESSION = 
    		BundleManager.getInstance().getMessage(Resource.tooltips, 
    				"TRANSFORM_STATUS_TEMPORARY_COMPRESSION");
    public static final String TRANSFORM_STATUS_TEMPORARY_DECOMPRESSION = 
    		BundleManager.getInstance().getMessage(Resource.tooltips,
    				"TRANSFORM_STATUS_TEMPORARY_DECOMPRESSION");
    public static final String TITLE_ENABLE_COMPRESSION = BundleManager.getInstance().
 			getMessage(Resource.titles,"TITLE_ENABLE_COMPRESSION");
    /**
     * These aggregate names reuse the volume column keys as they stand. POOL_AGGREGATED_SAVED_GB
     * instead holds the text looked up for VOLUME_COL_COMPRESSION_SAVING_GB in the column-name
     * bundle.
     */
    public static final String POOL_AGGREGATED_SAVED = VOLUME_COL_COMPRESSION_SAVING;
    public static final String POOL_AGGREGATED_SAVED_GB = BundleManager.getInstance().
    		getMessage(Resource.columnsNames, "VOLUME_COL_COMPRESSION_SAVING_GB");
    public static final String DOMAIN_AGGREGATED_SAVED = VOLUME_COL_COMPRESSION_STATUS;
    public static final String SYSTEM_AGGREGATED_SAVED = VOLUME_COL_COMPRESSION_SAVING; 
    public static final String SYSTEM_AGGREGATED_RATIO = "SYSTEM_COL_COMPRESSION_RATIO"; 
    public static final String POOL_AGGREGATED_ESTIMATED_NO_SAVING =
    		BundleManager.getInstance().
 			getMessage(Resource.columnsNames,"POOL_AGGREGATED_ESTIMATED_NO_SAVING");
    public static final String TOTAL_SNAPSHOT_NOT_SUPPORTED = 
    		BundleManager.getInstance().
    				getMessage(Resource.tooltips,"TOTAL_SNAPSHOT_NOT_SUPPORTED");
    public static final String COMPRESSION_NAME_INDICATION = "#";
    
    public static final String RTC_COLUMN_ENABLED = "rtc_column_enabled";

    public static final String MACHINE_IS_SDS = "IS_SDS";
    /**
     * End Compression
     */
    
    public static final String VERSION_POSTFIX_G3 = " G3";
    /**
     * Like VERSION_POSTFIX_G3, this starts with a space so it can be appended straight onto
     * another string.
     */
    public static final String VERSION_POSTFIX_SDS = " SDS";
    
    public static final String  CALL_HOME_DESTINATION_EMAIL_OVERRIDE_PROPERTY = "call_home_dest_email";
    public static final String EAST_MAIL = "support-a@notify.example";
    public static final String WEST_MAIL = "support-b@notify.example";
    /**
     * Entries appear in the order of the two constants above.
     */
    public static final String [] CALL_HOME_EMAILS = {EAST_MAIL, WEST_MAIL};
 
    public static final String CALL_HOME_ENABLED = "CALL_HOME.ENABLED";
    public static final String CALL_HOME_SMTP_GATEWAY  = "CALL_HOME.SMTP_GATEWAY";
    public static final String CALL_HOME_DEFAUL_SMTP_GATEWAY_NAME = "CALLHOME_GATEWAY";
    public static final String CALL_HOME_DEFAUL_RULE_NAME = "CALLHOME_RULE"; 
    public static final String CALL_HOME_DEFAULT_DESTINATION_NAME =  "CALLHOME_DESTINATION";
    /**
     * Index 0 is "false" and index 1 is "true", so a boolean b maps to FALSE_TRUE[b ? 1 : 0].
     */
    public final static String [] FALSE_TRUE = {Boolean.FALSE.toString(), Boolean.TRUE.toString() };
    public static final int LICENSE_NOT_RECOMENDED_TO_DELETE = 12;
    public static final String TT_LICENSE_CALL_HOME_ENABLED =  BundleManager.getInstance().
 			getMessage(Resource.tooltips,"CALL_HOME_ENABLED");
    public static final String TT_LICENSE_CALL_HOME_DISABLED = BundleManager.getInstance().
 			getMessage(Resource.tooltips,"CALL_HOME_DISABLED");
    /*
     * License PID names
     */
    public static final String PID_A14_DISABLE = "PID_A14_DISABLE";
    public static final String PID_114_DISABLE = "PID_114_DISABLE";
    public static final String PID_214_ENABLE = "PID_214_ENABLE";
    public static final String PID_214_DISABLE = "PID_214_DISABLE";
    public static final String PID_314_ENABLE = "PID_314_ENABLE";
    public static final String PID_314_DISABLE = "PID_314_DISABLE";
    public static final String PID_SDS = "PID_SDS";
    public static final String PID_NOT_SUPPORTED = "PID_NOT_SUPPORTED";
    
    public static final String COMPONENT_TYPE_DISK = "Disk";
    public static final String COMPONENT_TYPE_SSD = "SSD";
    
	/**
	 * Constants are declared in ascending percent order, from 1 to 99. Each constant carries
	 * mutable load state that is shared by every user of it, and nothing here clears that state
	 * once it is set.
	 */
	public enum SplashLoad {
		SPLASH_0_5("SPLASH_0_5", 1, 1000),
		SPLASH_1("SPLASH_1", 2, 450),
		SPLASH_2("SPLASH_2", 3, 9000),
		SPLASH_3("SPLASH_3", 60, 1000),
		SPLASH_3_8("SPLASH_3_8", 70, 1000),
		SPLASH_4("SPLASH_4", 80, 500),
		SPLASH_5("SPLASH_5", 85, 500),
		SPLASH_6("SPLASH_6", 90, 800),
		SPLASH_7("SPLASH_7", 99, 1000);
		
		String text;
		int percent;
		int duration;
		boolean markedAsloaded = false; 
	    /**
	     * -1 means not marked yet. setMarkedAsloaded replaces it with the caller's timestamp.
	     */
	    private long whenLoaded=-1; 
	
		SplashLoad(String text, int percent, int durationEstimation){
			this.text = text;
			this.percent = percent;
			this.duration=durationEstimation;
		}
		
		public String getText(){
			return this.text;
		}
		public int getPercent(){
			return percent;
		}
		public boolean isMarkedAsloaded(){
			return markedAsloaded;
		}		
		/**
		 * Marks this step as loaded and records the caller's timestamp. Calling it again
		 * overwrites the timestamp and leaves the flag true.
		 */
		public void setMarkedAsloaded(long whenInMilis){
			this.whenLoaded = whenInMilis;
			markedAsloaded = true;
		}
		
		public int  getDuration(){
			return this.duration; 
		}
		/**
		 * @return the millis passed when this load was marked, or -1 if not marked yet.
		 */
		public long getWhenLoadStarted(){
	        return whenLoaded;
	    }
	}
	
	public static enum LunsMapsTableColumns {
		/**
		 * Column headers are fixed English literals, not bundle lookups, unlike most of the
		 * display text in this interface.
		 */
		NAME("Name"),TYPE("Type"),HOST_COUNT("Linked Hosts (#)"),VOLUME_COUNT("Mapped Volumes (#)"), INDEX("Index");
		
		private final String columnName;
		
		private LunsMapsTableColumns(final String columnName){
			this.columnName = columnName;
		}
		
		public String getColumnName(){
			return columnName;
		}
	}
	
	public static enum UsersGroupsColumns {
		NAME, INDEX, ROLE, FULL_ACCESS;
	}
	
	public static enum timezoneOptions{
		local("LOCAL"),
		system("SYSTEM");
		
		String name;
		
		private timezoneOptions(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * A null name matches nothing here, so it also reaches the fallback and this method never
		 * returns null.
		 */
		public static timezoneOptions getTimezoneOption(String name){
			for (timezoneOptions b : timezoneOptions.values())
				if (b.name.equals(name))
					return b;
			
			// no match: fall back to the default (system)
			return system;
		}
		
	}
	
	public static enum timeFormatOptions{
		h12("H12"),
		h12Default("H12D"),
		h24("H24"),
		h24Default("H24D");
		
		String name;
		
		private timeFormatOptions(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * Collapses each option to its base code by substring match, so "H12D" gives "H12" and
		 * "H24D" gives "H24". The default marker is never part of the returned value.
		 */
		public String getProperty() {
			return name.contains(h12.toString()) ? h12.toString() : h24.toString();
		}
		
		/**
		 * Maps a stored name onto one of the two options that values(boolean) offers for the
		 * current default. With a 24-hour default, "H24" or "H24D" gives h24Default and anything
		 * else gives h12. With a 12-hour default, "H12" or "H12D" gives h12Default and anything
		 * else gives h24. A null name throws NullPointerException.
		 */
		public static timeFormatOptions getTimeFormatOption(String name){
			boolean is24 = DateHandler.is24HoursByDefault();
			if (is24) {
				if (name.startsWith(h24.toString()))
					return h24Default;
				else
					return h12;
			}
			else {
				if (name.startsWith(h12.toString()))
					return h12Default;
				else
					return h24;
			}
		}

		/**
		 * Offers exactly two choices, with the default one first. This overloads the built-in
		 * values(), which still returns all four constants.
		 */
		public static Object[] values(boolean is24HoursByDefault) {
			if (is24HoursByDefault)
				return new Object[]{ h24Default,h12 }; 
			else 
				return new Object[]{ h12Default,h24};
		}
		
	}
	

	public static enum base{
		DECIMAL("Decimal", 10),
		HEXA_DECIMAL("Hexa Decimal", 16);
		
		String name;
		int radix;
		
		private base(String name, int radix) {
			this.name = name;
			this.radix = radix;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
		
		/**
		 * Lookup is exact and case sensitive. An unknown or null name returns null, so the result
		 * must be checked before calling getRadix().
		 */
		public static base toBase(String name){
			for (base b : base.values())
				if (b.name.equals(name))
					return b;
			
			return null;
		}
		
		public int getRadix(){
			return this.radix;
		}
	}
	
	/**
	 * Possible SSD cache states: each has a literal used by
	 * internal logic and a localized value shown in the GUI.
	 */
	public enum SSD_CACHE_STATE {
		/**
		 * The GUI values come from the localized fields of Constants, so they are fixed once this
		 * enum is initialized.
		 */
		DEFAULT("Default", DEFAULT_STR),
		ENABLED("Enabled", ENABLED_STR),
		DISABLED("Disabled", DISABLED_STR);
		private final String literal;
		private final String value;

		private SSD_CACHE_STATE(final String literal, final String value) {
			this.literal = literal;
			this.value = value;
		}

		public String getLiteral() {
			return literal;
		}

		@Override
		public String toString() {
			return getLiteral();
		}
		
		public String getValue() {
			return value;
		}
		
		/**
		 * Skips DEFAULT, so the result holds the localized Enabled and Disabled texts in
		 * declaration order. The entries line up by index with getLiterals().
		 */
		public static String[] getValues() {
			ArrayList<String> values = new ArrayList<String>();
			for (SSD_CACHE_STATE stateType : SSD_CACHE_STATE.values()) {
				if(stateType.getLiteral().equals(SSD_CACHE_STATE.DEFAULT.toString()))
					continue;
				values.add(stateType.getValue());
			}
			return values.toArray(new String[values.size()]);
		}
		
		/**
		 * Matching ignores case, and a null or unknown literal yields DEFAULT rather than null.
		 */
		public static SSD_CACHE_STATE getStateFromLiteral(final String literal) {
			for(SSD_CACHE_STATE stateType : SSD_CACHE_STATE.values()) {
				if(stateType.getLiteral().equalsIgnoreCase(literal)) {
					return stateType;
				}
			}
			return DEFAULT;
		}	
		
		/**
		 * Skips DEFAULT the same way getValues() does, giving "Enabled" then "Disabled". Keep the
		 * two loops in step so their indices stay aligned.
		 */
		public static String[] getLiterals() {
			ArrayList<String> literals = new ArrayList<String>();
			for (SSD_CACHE_STATE stateType : SSD_CACHE_STATE.values()) {
				if(stateType.getLiteral().equals(SSD_CACHE_STATE.DEFAULT.toString()))
					continue;
				
				literals.add(stateType.getLiteral());
			}
			return literals.toArray(new String[literals.size()]);
		}	
	};
	
}
