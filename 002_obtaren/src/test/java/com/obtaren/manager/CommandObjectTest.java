/*
 * Exercises the constructors of CommandObject and compares the string from getCommandXML exactly,
 * so the order of options before arguments, the escaping and the default timeout attribute 50 are
 * all fixed by these expectations. The constructors take an argv array as a command-line client
 * passes it, the same with flag sets from XcliConstants, or a typed line that borrows options from
 * an earlier CommandObject. The GUI client's form takes an option string, a command id and an
 * optional remote target. The last test checks the two exceptions and the fields they carry.
 */
package com.obtaren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obtaren.common.util.CryptoUtil;
import com.obtaren.windows.xcli.XcliConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Command lines of the command-line clients and of the GUI's own client become the XML request a
 * system reads: options first, then the arguments, values escaped.
 */
public class CommandObjectTest {

	@BeforeClass
	public static void installDirectory() {
		ObjectsHelperTest.installDirectory();
	}

	@Test
	public void anXcliCommandLineBecomesTheRequestWithItsValuesEscaped() {
		// -u and -p become the user and password options, while -m appears only through
		// getManagerIP(0). The description shows <, & and the double quote escaped as entities.
		CommandObject command = new CommandObject(new String[] { "-u", "admin", "-p", "adm1n", "-m", "127.0.0.1", "vol_create", "vol=v1",
				"size=17", "description=a<b & \"c\"" });
		assertEquals("<command id=\"1\" type=\"vol_create\" timeout=\"50\">"
				+ "<option name=\"user\" value=\"admin\"/><option name=\"password\" value=\"adm1n\"/>"
				+ "<argument name=\"vol\" value=\"v1\"/><argument name=\"size\" value=\"17\"/>"
				+ "<argument name=\"description\" value=\"a&lt;b &amp; &quot;c&quot;\"/></command>", command.getCommandXML());
		assertEquals("127.0.0.1", command.getManagerIP(0));
	}

	/**
	 * -e marks the value after -p as encrypted, so it is encrypted with CryptoUtil here and
	 * getPassword must return the plain text.
	 */
	@Test
	public void theSessionTheGuiStartsDecryptsItsPasswordAndLendsItToEachTypedCommand() {
		// the arguments the GUI starts an xcli session with (StorageFunctions)
		CommandObject session = new CommandObject(new String[] { "-w", "-e", "-p", CryptoUtil.getInstance().encrypt("s3cret"), "-u", "admin",
				"-f", "systems.xml", "-c", "sys1" }, XcliConstants.BASIC_FLAGS + XcliConstants.FLAGS_ONLY_FOR_SESSION);
		assertEquals("s3cret", session.getPassword());
		assertEquals("sys1", session.getMachine());
		assertTrue(session.getGuiMode());

		// The typed line's -y becomes the i-am-sure option, after the user and password lent by
		// the session; "my vol" keeps its space and a&b is escaped.
		CommandObject typed = new CommandObject("vol_rename vol=\"my vol\" new_name=a&b -y", session, XcliConstants.FLAGS_FOR_INNER_SESSION);
		assertEquals("<command id=\"1\" type=\"vol_rename\" timeout=\"50\">"
				+ "<option name=\"user\" value=\"admin\"/><option name=\"password\" value=\"s3cret\"/><option name=\"i-am-sure\" value=\"yes\"/>"
				+ "<argument name=\"vol\" value=\"my vol\"/><argument name=\"new_name\" value=\"a&amp;b\"/></command>", typed.getCommandXML());
	}

	@Test
	public void theGuiClientsCommandCarriesItsOptionsQuotedValuesAndTheRemoteTarget() {
		// getOption builds the option text passed first; id 7 and target t1 become attributes of
		// the command element.
		CommandObject command = new CommandObject(CommandObject.getOption("user", "admin"), "vol_list vol=\"my vol\" pool=p1", 7, "t1");
		assertEquals("<command id=\"7\" type=\"vol_list\" timeout=\"50\" remote_target=\"t1\"><option name=\"user\" value=\"admin\"/>"
				+ "<argument name=\"vol\" value=\"my vol\"/><argument name=\"pool\" value=\"p1\"/></command>", command.getCommandXML());
	}

	@Test
	public void aQuotedValueThatIsNeverClosedRunsToTheEndOfTheLine() {
		// The option string is empty, so no option element is written.
		CommandObject command = new CommandObject("", "vol_list pool=p1 vol=\"my vol", 3);
		assertEquals("<command id=\"3\" type=\"vol_list\" timeout=\"50\">"
				+ "<argument name=\"pool\" value=\"p1\"/><argument name=\"vol\" value=\"my vol\"/></command>", command.getCommandXML());
	}

	@Test
	public void anEncryptedPasswordReplacesTheDefaultCommandsPasswordDecrypted() {
		CommandObject defaults = new CommandObject(new String[] { "-u", "admin", "-p", "adm1n" });
		// The password given here replaces the one from defaults.
		CommandObject command = new CommandObject("-e -p " + CryptoUtil.getInstance().encrypt("s3cret") + " vol_list", defaults);
		assertEquals("s3cret", command.getPassword());
		assertTrue(command.getCommandXML().contains("<option name=\"password\" value=\"s3cret\"/>"));
	}

	@Test
	public void anArgumentWithoutAValueAndASystemNamedAfterAnAddressAreRefused() {
		try {
			// "v1" has no '=', so the constructor throws and the exception's arg field holds it.
			new CommandObject(new String[] { "-u", "admin", "vol_delete", "v1" });
			fail("accepted an argument without '='");
		} catch (CommandObject.ArgumentWithoutEqualSighnException e) {
			assertEquals("v1", e.arg);
		}
		try {
			// -c after -m is refused; currentOption holds the option letter without its dash.
			new CommandObject(new String[] { "-m", "127.0.0.1", "-c", "sys1", "vol_list" });
			fail("accepted -c after -m");
		} catch (CommandObject.impossibleOptionsException e) {
			assertEquals("c", e.currentOption);
		}
	}
}
