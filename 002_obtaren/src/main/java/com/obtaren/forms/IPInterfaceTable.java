package com.obtaren.forms;

import com.obtaren.globalization.EnumHandler;
import com.obtaren.globalization.MessageParameter;
import com.obtaren.globalization.Resource;

/**
 * 
 * Holds the column definitions of the IP interface table.
 * 
 *
 */
public class IPInterfaceTable {

	/**
	 * Columns of the ISCSI connectivity table.
	 *
	 *
	 */
	public enum IPInterfaceTableColumns {

    	NAME("Name"),
    	TYPE("Type"),
    	ADDRESS("Address"),
    	NETMASK("Netmask"),
    	GATEWAY("Gateway"),
    	MTU("MTU"),
    	MODULE("Module"),
        PORTS("Ports"),
        INDEX("Index"),
        SYSTEM("System");

        /**
         * This is a lookup key, not the text shown in the header.
         */
        private String columnName;

        /**
         * is a private enumerator constructor
         * @param colName
         */
        private IPInterfaceTableColumns(String colName) {

            columnName = colName;
        }

        /**
         * Get the column description real name.
         *
         * @return the column real name
         */
        public String getColumnName() {

        	EnumHandler enumHandler = new EnumHandler();
        	// The stored name is passed with IP_INTERFACE and ipInterfaceCol to EnumHandler to get
        	// the localized header. Renaming a constant's string changes which entry is looked up.
        	return (enumHandler.getFormatedValue(new MessageParameter(Resource.columnsNames, "IP_INTERFACE", "ipInterfaceCol", columnName)));
        }
    };	
}
