/*
 * Builds a command-line client whose output goes to a buffer, gives it a command line that holds a
 * password and a parsed successful reply, and checks how printing the result shows that command
 * line.
 */
package com.obtaren.windows.xcli;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtaren.TestInstall;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.CommandObject;

import java.io.StringReader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the command-line client prints for a system's reply.
 */
public class XcliUtilsTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void theXmlOutputMasksThePasswordAfterASystemNameWithAHyphen() {
		final StringBuilder out = new StringBuilder();
		// Only print and println record anything; the other overrides do nothing or measure width
		// by character count, so no terminal is needed.
		XcliManager xcli = new XcliManager() {
			public void reConnectState() {}
			public void unReConnectState() {}
			public int getStringWidth(String string) { return string.length(); }
			public void printYNQuestion(String question) {}
			public void print(String string) { out.append(string); }
			public void println(String string) { out.append(string).append('\n'); }
		};
		// The -c value contains a hyphen; the expected line shows it printed unchanged and only
		// the value after -p masked.
		xcli.commandObject = new CommandObject(new String[] { "-u", "admin", "-c", "array-prod", "-p", "s3cret", "-x", "vol_list" });
		xcli.lastResult = XMLMachine.xmlParser.getXMLDoc(new StringReader("<command id=\"1\" type=\"vol_list\"><administrator><command id=\"1\">"
				+ "<code value=\"SUCCESS\"/><status value=\"0\"/><return></return></command></administrator></command>"));

		XcliUtils.printResult(xcli);

		assertTrue(out.toString(), out.toString().contains("COMMAND_LINE=\"-u admin -c array-prod -p ****** -x vol_list\""));
		// The plain password must not appear anywhere in the output, not only in the command-line
		// attribute.
		assertFalse(out.toString(), out.toString().contains("s3cret"));
	}
}
