package com.obtaren.xtable;

import static org.junit.Assert.assertTrue;

import com.obtaren.msms.Mishmash;

import org.junit.Test;

/**
 * The version comparison of a server upgrade: the server's version text against the
 * version of the kit.
 */
public class CompareTypesTest {

	@Test
	public void theServersVersionTextIsOlderThanANewerKitAndNewerThanAnOlderOne() {
		String server = Mishmash.getMishmashVersion();
		assertTrue(CompareTypes.compareByVersionString(server, "4.0") < 0);
		assertTrue(CompareTypes.compareByVersionString(server, "3.12") < 0);
		assertTrue(CompareTypes.compareByVersionString(server, "3.9") > 0);
		assertTrue(CompareTypes.compareByVersionString("4.0", "4.0") == 0);
	}
}
