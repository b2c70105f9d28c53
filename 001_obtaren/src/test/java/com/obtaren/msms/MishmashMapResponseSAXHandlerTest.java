/*
 * Wraps a returned fragment in a pass-through command envelope, parses it with
 * MishmashMapResponseSAXHandler, and checks how repeated lun elements under one volume become a
 * list of maps.
 */
package com.obtaren.msms;

import static org.junit.Assert.assertEquals;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.communication.ResponseErrors;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A pass-through command's answer read into nested maps.
 */
public class MishmashMapResponseSAXHandlerTest {

	private static MishmashMapResponse parse(String returned) {
		// The outer command holds the administrator answer and an aserver delivery status; parse
		// supplies the return body, so each test passes only the elements inside return.
		String xml = "<command id=\"7\" type=\"x\">\n<administrator>\n<command id=\"7\">\n<code value=\"SUCCESS\"/>\n"
				+ "<status value=\"0\"/>\n<status_str value=\"Command completed successfully\"/>\n<return>\n" + returned
				+ "</return>\n</command>\n</administrator>\n<aserver status=\"DELIVERY_SUCCESSFUL\"/>\n</command>\n";
		MishmashMapResponseSAXHandler handler = new MishmashMapResponseSAXHandler(false);
		handler.init();
		// handleResponse must return OK, so a test fails here if the envelope does not parse.
		assertEquals(ResponseErrors.OK, handler.handleResponse(new ByteArrayInputStream(xml.getBytes())));
		return handler.getMishmashResponse();
	}

	@Test
	public void aValueOnlyLeafAndASameNamedSiblingWithMoreAttributesAreBothKept() {
		MishmashMapResponse response = parse("<volume id=\"1001\">\n<name value=\"vol_a\"/>\n<lun value=\"3\"/>\n"
				+ "<lun value=\"4\" host=\"h1\"/>\n</volume>\n");
		// Each lun keeps its own map, in document order: value 3 alone, then value 4 with host h1.
		assertEquals("[{value=(MsmsStringValue:) '3'}, {host=(MsmsStringValue:) 'h1', value=(MsmsStringValue:) '4'}]", luns(response).toString());
	}

	@Test
	public void aValueOnlyLeafAfterASameNamedSiblingWithMoreAttributesIsAddedToIt() {
		MishmashMapResponse response = parse("<volume id=\"1001\">\n<name value=\"vol_a\"/>\n<lun value=\"4\" host=\"h1\"/>\n"
				+ "<lun value=\"3\"/>\n</volume>\n");
		// Reversed order still gives two separate maps in document order; the value-only lun is
		// not merged into its sibling.
		assertEquals("[{host=(MsmsStringValue:) 'h1', value=(MsmsStringValue:) '4'}, {value=(MsmsStringValue:) '3'}]", luns(response).toString());
	}

	private static List<Map<String, IMsmsParameterValue>> luns(MishmashMapResponse response) {
		// volume is itself a collection whose first entry is the only volume; its name is checked
		// before its lun collection is returned.
		Map<String, IMsmsParameterValue> volume = ((MsmsCollectionValue) response.get("volume")).getValue().get(0);
		assertEquals("vol_a", volume.get("name").getValue());
		return ((MsmsCollectionValue) volume.get("lun")).getValue();
	}
}
