package com.obtaren.dialogs.systems;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obtaren.TestInstall;

import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SNMPv3 passphrases are checked as 8 to 63 characters or empty.
 */
public class ConfigureSystemTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void aPassphraseOfEightToSixtyThreeCharactersOrEmptyPasses() throws Exception {
		// The check the settings dialog registers for each passphrase; it uses nothing of the dialog.
		Constructor<ConfigureSystem.LengthValidator> constructor = ConfigureSystem.LengthValidator.class.getDeclaredConstructor(
				ConfigureSystem.class, String.class, String.class, int.class, int.class, boolean.class);
		Validator passphrase = constructor.newInstance(null, "Passphrase", "Passphrase", 8, 63, true);

		assertNull(passphrase.checkValidityOfInput(""));
		assertNull(passphrase.checkValidityOfInput("newpass1"));
		assertNotNull(passphrase.checkValidityOfInput("abc"));
	}
}
