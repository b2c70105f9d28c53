/*
 * Builds one table row for the user of a given system: name, category and group come from the
 * SystemState, and the other columns get empty strings and a final integer 0.
 */
package com.obtaren.core.user;

import com.obtaren.core.state.SystemState;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class UsersCmd
{

	private static final Logger log = Logger.getLogger(UsersCmd.class);
	
	protected static void addCurrentUser(List<Object> rows, SystemState system)
	{
		Vector<Object> oneUser = new Vector<Object>();
		
		// Columns carry no keys, so their order here is the only thing that places each value.
		oneUser.add("");
		//not_in_dr
		oneUser.add("");
		oneUser.add(system.getUsername());
		oneUser.add(system.getUserCategory());
		//password
		oneUser.add("");
		oneUser.add(system.getUserGroup());
		//password_management_uid
		oneUser.add("");
		//full address
		oneUser.add("");
		//email
		oneUser.add("");
		//phone
		oneUser.add("");
		//lrd_hosts
		oneUser.add(new Integer(0));

		rows.add(oneUser);	
	}
	
}
