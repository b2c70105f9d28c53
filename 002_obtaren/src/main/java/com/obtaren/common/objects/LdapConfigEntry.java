/*
 * Lists the LDAP configuration entry names as an enum whose text form is the stored name and whose
 * tag is that name in lower case.
 */
package com.obtaren.common.objects;

/**
 * The class presenting LDAP configuration entry
 * 
 * 
 */
public class LdapConfigEntry extends ConfigEntry {

    /**
     * Serial id
     */
    private static final long serialVersionUID = 12L;

    /**
     * Names of the LDAP configuration entries
     * 
     * 
     */
    public enum LdapConfigNames {

        /**
         * Each real name repeats its constant's identifier, so toString returns the same text as
         * name() does.
         */
        CURRENT_SERVER("CURRENT_SERVER"),
        VERSION("VERSION"),
        XIV_GROUP_ATTRIB("XIV_GROUP_ATTRIB"),
        STORAGE_ADMIN_ROLE("STORAGE_ADMIN_ROLE"),
        SECURITY_ADMIN_ROLE("SECURITY_ADMIN_ROLE"),
        STORAGE_INTEGRATION_ADMIN_ROLE("STORAGE_INTEGRATION_ADMIN_ROLE"),
        READ_ONLY_ROLE("READ_ONLY_ROLE"),
        OPS_ADMIN_ROLE("OPS_ADMIN_ROLE"), 
        SESSION_CACHE_PERIOD("SESSION_CACHE_PERIOD"), 
        BIND_TIME_LIMIT("BIND_TIME_LIMIT"),
	    USER_ID_ATTRIB("USER_ID_ATTRIB"),
	    FIRST_EXPIRATION_EVENT("FIRST_EXPIRATION_EVENT"),
	    SECOND_EXPIRATION_EVENT("SECOND_EXPIRATION_EVENT"),
	    THIRD_EXPIRATION_EVENT("THIRD_EXPIRATION_EVENT"),
	    USE_SSL("USE_SSL"),
	    XIV_USER("XIV_USER"),
	    SERVER_TYPE("SERVER_TYPE"),
	    USER_NAME_ATTRIB("USER_NAME_ATTRIB");

        /**
         * real name
         */
        private final String realName;

        /**
         * Constructor
         * 
         * @param name
         */
        LdapConfigNames(String name) {

            this.realName = name;
        }

        /**
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString() {

            // Returns the stored real name.
            return realName;
        }

        /**
         * Returns the tag for this name
         * 
         * @return the tag
         */
        public String getTag() {

            // Lower-cases the real name: USE_SSL gives use_ssl and XIV_GROUP_ATTRIB gives
            // xiv_group_attrib, the same spelling LdapFullConfig uses for those attribute and
            // property keys.
            return realName.toLowerCase();
        }
    }
}
