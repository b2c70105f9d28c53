/*
 * Holds customer call-home settings (SMTP gateway, contact name, email, office phone, icn and an
 * enabled flag) that JAXB reads from a per-system XML file. doAutoConfigCallHomeFromFile drives
 * the flow: it locates the file by the system's SDS unique id, unmarshals it, checks it with
 * isValid, writes three contact entries into the system VPD, and then activates call home through
 * ConfigureSystem. The file is deleted only when activation reports success, so a failed or
 * skipped run leaves it in place for the next call.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.state.SystemState;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Field access means JAXB binds the private fields directly by name, so the getters and setters
 * play no part in the XML mapping.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CallHomeDeploymentData {

	private final static Logger log = Logger.getLogger(CallHomeDeploymentData.class);

	/**
	 * Auto-configuration is skipped entirely when this is false, even if every other value is
	 * valid.
	 */
	private boolean enabled;

	private String smtpGateway;

	private String name;

	private String email;

	private String officePhone;

	private String icn;

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public CallHomeDeploymentData() {
	}

	public CallHomeDeploymentData(boolean enabled, String smtpGateway, String name, String email, String officePhone, String icn) {
		this.enabled = enabled;
		this.smtpGateway = smtpGateway;
		this.name = name;
		this.email = email;
		this.officePhone = officePhone;
		this.icn = icn;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getSmtpGateway() {
		return smtpGateway;
	}

	public void setSmtpGateway(String smtpGateway) {
		this.smtpGateway = smtpGateway;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getIcn() {
		return icn;
	}

	public void setIcn(String icn) {
		this.icn = icn;
	}

	/**
	 * Validate values.
	 * 
	 * @param systemName
	 * @return - <code>True</code> if data is valid, <code>False</code> - otherwise
	 */
	public boolean isValid(String systemName) {
		// Stays null while every check passes; the first failing check sets it and ends the chain,
		// so only one problem is reported per call.
		String message = null;
		if (Util.isEmptyTrimmed(smtpGateway)) {
			message = "SMTP Gateway is empty";
		} else if (!StorageFunctions.isValidIP(smtpGateway) && !StorageFunctions.isValidDNS(smtpGateway)) {
			message = "SMTP Gateway '" + smtpGateway + "' is not valid";
		} else if (Util.isEmptyTrimmed(name)) {
			message = "name is empty";
		} else if (name.length() > 63) {
			message = "name is too long (max 63 chars): " + name;
		} else if (Util.isEmptyTrimmed(email)) {
			message = "email is empty";
		} else if (!StorageFunctions.isValidEmail(email)) {
			message = "Email '" + email + "' is not valid";
		} else if (Util.isEmptyTrimmed(officePhone)) {
			message = "officePhone is empty";
		} else if (officePhone.length() > 63) {
			message = "officePhone is too long (max 63 chars): " + officePhone;
		}

		// icn is not checked here, so an empty or missing icn still counts as valid.
		if (message != null) {
			log.warn("Call home data for system " + systemName + " is not valid: " + message);
		}

		return message == null;
	}

	@Override
	public String toString() {
		return "CallHomeDeploymentData [enabled=" + enabled + ", smtpGateway=" + smtpGateway + ", name=" + name + ", email=" + email + ", officePhone=" + officePhone + ", icn=" + icn + "]";
	}

	/**
	 * Returns null when the system or its SDS unique id is null, when the file does not exist, or
	 * when parsing fails; parse errors are logged rather than thrown.
	 */
	private static CallHomeDeploymentData getCallHomeDataFromFile(SystemState system) {
		CallHomeDeploymentData data = null;
		if (system != null && system.getSDSUniqueId() != null) {
			String sdsUniqueId = system.getSDSUniqueId();
			File xmlFile = getCallHomeFileByUUID(sdsUniqueId);
			if (!xmlFile.exists()) {
				return null;
			}

			try {
				JAXBContext jaxbContext = JAXBContext.newInstance(CallHomeDeploymentData.class);
				Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
				// parse with external entities disabled
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// The file is handed to the reader as a URI string, so the parser opens it itself.
				SAXSource source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(xmlFile.toURI().toString()));
				data = (CallHomeDeploymentData) jaxbUnmarshaller.unmarshal(source);
			} catch (JAXBException | ParserConfigurationException | SAXException exception) {
				log.error(exception.getMessage(), exception);
			}
		}

		return data;
	}

	/**
	 * Does nothing if the system, its id or the file is missing.
	 */
	private static void deleteCallHomeFile(SystemState system) {
		if (system != null && system.getSDSUniqueId() != null) {
			String sdsUniqueId = system.getSDSUniqueId();
			File xmlFile = getCallHomeFileByUUID(sdsUniqueId);
			if (xmlFile.exists()) {
				log.info("Deleting call home xml file: " + xmlFile.getName());
				xmlFile.delete();
			}
		}
	}

	public static void doAutoConfigCallHomeFromFile(SystemState system) {
		CallHomeDeploymentData callHomeDataFromFile = CallHomeDeploymentData.getCallHomeDataFromFile(system);

		// Short-circuit order matters: isValid runs only on enabled, non-null data, and a non-null
		// result implies the system was non-null, so getMachineName cannot be reached with a null
		// system.
		if (callHomeDataFromFile != null && callHomeDataFromFile.isEnabled() && callHomeDataFromFile.isValid(system.getMachineName())) {
			log.info("Auto configure call home using saved data: " + callHomeDataFromFile);

			// The VPD contact entries are written before activation and are not rolled back if
			// activation fails.
			updateVPDValue(system, SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME, callHomeDataFromFile.getName());
			updateVPDValue(system, SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE, callHomeDataFromFile.getOfficePhone());
			updateVPDValue(system, SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL, callHomeDataFromFile.getEmail());

			boolean success = ConfigureSystem.doCallHomeActivate(system, callHomeDataFromFile.getSmtpGateway(), callHomeDataFromFile.getName(), callHomeDataFromFile.getOfficePhone(),
					callHomeDataFromFile.getEmail(), callHomeDataFromFile.getIcn(), null);

			if (success) {
				deleteCallHomeFile(system);
			}
		}
	}

	/**
	 * Resolves to the directory from the deploy_sds_call_home_path property plus the UUID passed
	 * through FileUtil.getValidFileName, with ".xml" appended.
	 */
	public static File getCallHomeFileByUUID(String systemUUID) {
		String deploySdsCallHomeDir = XIVProperties.getInstance().getProperty("deploy_sds_call_home_path");
		String xmlFileName = FileUtil.getValidFileName(systemUUID) + ".xml";
		return new File(deploySdsCallHomeDir, xmlFileName);
	}

	/**
	 * Builds a vpd_config_set command from the lower-cased enum name and the quoted value; for
	 * example, CUSTOMER_PRIMARY_CONTACT_EMAIL gives name=customer_primary_contact_email followed
	 * by value= and the quoted email.
	 */
	private static void updateVPDValue(SystemState system, SystemVpdConfigEntry.VpdConfigNames vpdConfig, String value) {
		StringBuilder fullCommand = new StringBuilder("vpd_config_set ");
		fullCommand.append("name=").append(vpdConfig.toString().toLowerCase()).append(" ");
		fullCommand.append("value=").append(StorageUtil.addQuoteToName(value));
		StorageFunctions.runSetCommand(system, null, "vpd_config_set ", fullCommand.toString(), "OPERATION_FAILED", Constants.FAILED_TITLE, false, false);
	}
}
