package com.obtaren.globalization;

import static org.junit.Assert.assertEquals;

import com.obtaren.TestInstall;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The handler that tries the others in turn gives a value to the first one that takes it.
 */
public class GlobalHandlerTest {

	@BeforeClass
	public static void installDirectory() {
		TestInstall.use();
	}

	@Test
	public void aNumberIsFormattedAsANumber() {
		GlobalHandler handler = new GlobalHandler();
		handler.setParameter(new MessageParameter(Resource.messages, "", "", 1234.5));

		assertEquals(new DoubleHandler().getFormatedValue(new MessageParameter(Resource.messages, "", "", 1234.5)), handler.getFormatedValue());
	}
}
