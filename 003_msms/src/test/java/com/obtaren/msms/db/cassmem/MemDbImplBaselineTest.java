/*
 * Feeds a canned vol_list reply through the SAX response handler into a response data object,
 * stores it as a volume baseline in an in-memory database, and reads the volumes back for the
 * system. The checks cover the change index taken from the reply and each volume's fields under a
 * key of machine id, "~" and volume id. They also cover the nested lun kept as one map, and the
 * last change index saved among the system's parameters.
 */
package com.obtaren.msms.db.cassmem;

import static org.junit.Assert.assertEquals;

import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.core.common.util.MsmsCollectionValue;
import com.obtaren.core.communication.ResponseErrors;
import com.obtaren.core.communication.SAXResponseHandler;
import com.obtaren.core.communication.SystemResponseData;
import com.obtaren.core.hardware.MachineTree;
import com.obtaren.core.state.ISystemsList;
import com.obtaren.core.state.SystemConfigurationState;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.state.SystemsManager;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.msms.flatclient.SAXFlatClient;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A vol_list response goes through the SAX response handler into a MemDbImpl baseline and is read
 * back as objects.
 */
public class MemDbImplBaselineTest {

	/**
	 * The reply carries two volumes, ids 1001 and 1002; only vol_a has a nested lun element, and
	 * last_change_index is 100.
	 */
	private static final String VOL_LIST_RESPONSE = "<command id=\"7\" type=\"vol_list\">\n"
			+ "<administrator>\n"
			+ "<command id=\"7\">\n"
			+ "<code value=\"SUCCESS\"/>\n"
			+ "<status value=\"0\"/>\n"
			+ "<status_str value=\"Command completed successfully\"/>\n"
			+ "<last_change_index value=\"100\"/>\n"
			+ "<changes_session_id value=\"boot-1\"/>\n"
			+ "<return>\n"
			+ "<volume id=\"1001\">\n<name value=\"vol_a\"/>\n<size value=\"17\"/>\n"
			+ "<lun id=\"0\">\n<host value=\"h1\"/>\n<lun_id value=\"3\"/>\n</lun>\n</volume>\n"
			+ "<volume id=\"1002\">\n<name value=\"vol_b\"/>\n<size value=\"34\"/>\n</volume>\n"
			+ "</return>\n"
			+ "</command>\n"
			+ "</administrator>\n"
			+ "<aserver status=\"DELIVERY_SUCCESSFUL\"/>\n"
			+ "</command>\n";

	@Test
	public void baselineInsertedFromResponseIsReadBack() throws Exception {
		// Returns null so the database runs without a systems manager here.
		MemDbImpl db = new MemDbImpl() {
			@Override
			protected ISystemsList getSystemsManager() {
				return null;
			}
		};
		SystemConfigurationState conf = new SystemConfigurationState();
		conf.setMachineName("sys1");
		conf.setMachineIP(0, "127.0.0.1");
		// The overrides give the system an empty machine tree, no systems manager, no
		// re-authentication and fixed credentials.
		SystemState system = new SystemState(conf) {
			protected MachineTree createMachine() {
				return new MachineTree() {
				};
			}

			protected SystemsManager getSystemsManager() {
				return null;
			}

			protected boolean shouldReAuthenticate() {
				return false;
			}

			public String getUsername() {
				return "admin";
			}

			public String getPassword() {
				return "";
			}

			public boolean _shouldFailWithSslError() {
				return false;
			}
		};

		SystemResponseData data = new SystemResponseData(true);
		SAXResponseHandler handler = new SAXResponseHandler(db, data, false);
		// Sets the handler up in MULTI mode for objects named by the volume type's descriptive
		// name.
		handler.init(SAXFlatClient.OBJECT_HANDLER_TYPE.MULTI, DbObjectTypeEnum.VOLUME.getDescriptiveName(), null);
		assertEquals(ResponseErrors.OK, handler.handleResponse(new ByteArrayInputStream(VOL_LIST_RESPONSE.getBytes())));
		assertEquals(100, data.getChangeIndex());

		// This must follow handleResponse, because it stores the volumes that the handler put into
		// data.
		db.insertObjectBaseLineToDB(data, system, DbObjectTypeEnum.VOLUME, SystemState.Version.Version_11_1);

		Map<String, Map<String, IMsmsParameterValue>> volumes = db.readObjects(system.getMachineId(), DbObjectTypeEnum.VOLUME);
		assertEquals(2, volumes.size());
		// The key joins the machine id and the volume id with "~", the same way for 1002 below.
		Map<String, IMsmsParameterValue> volA = volumes.get(system.getMachineId() + "~1001");
		assertEquals("vol_a", volA.get("name").getValue());
		assertEquals("1001", volA.get("id").getValue());
		assertEquals("34", volumes.get(system.getMachineId() + "~1002").get("size").getValue());
		// the fields of the nested lun stay together in one map with its id
		List<Map<String, IMsmsParameterValue>> luns = ((MsmsCollectionValue) volA.get("lun")).getValue();
		assertEquals(1, luns.size());
		assertEquals("0", luns.get(0).get("id").getValue());
		assertEquals("h1", luns.get(0).get("host").getValue());
		assertEquals("3", luns.get(0).get("lun_id").getValue());
		// The change index 100 from the reply is also kept as the string "100" in the system's
		// parameters.
		assertEquals("100", db.getSystemParams(system.getMachineId()).get("last_change_index"));
	}
}
