package com.obtaren.commandsLog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The commands log writes each command with its secrets masked.
 */
public class CommandObjectForLogTest {

	@Test
	public void aQuotedPasswordWithASpaceIsMaskedWhole() {
		assertEquals("user_define user=u1 password=***** password_verify=***** category=readonly",
				CommandObjectForLog.removePasswordFromCommand(
						"user_define user=u1 password=\"my secret\" password_verify=\"my secret\" category=readonly"));
	}
}
