package com.obtaren.dialogs.systems;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import javax.swing.event.ChangeListener;

/**
 * Settings dialog for one system that builds a field model per property and listens for change
 * events.
 */
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {

	private String additionalSystemPropertiesValue;

	protected final SystemState system;

	private final boolean _isConfigurable;

	private final Map<String, String[][]> tabTitleToProperties = new HashMap<>();

	private Map<String, XIVLabel> labels;

	class BasicFieldModel extends FieldModel {
		public BasicFieldModel(String property, boolean isMandatory) {
			super(property);
			setMandatory(isMandatory);
		}

		@Override
		public String getRawValue() {
			return system.getLdapProperty(getProperty());
		}

		@Override
		public boolean isConfigurable() {
			// A field whose value reads exactly "N/A" is shown read-only; any other value,
			// including null, stays editable.
			return !"N/A".equals(getActualValue());
		}

		@Override
		public boolean include(String value) {
			// Empty or blank input is always accepted; anything else must pass the XML content
			// check.
			return value == null || value.trim().isEmpty() ? true : StorageFunctions.isValidXMLContent(value);
		}
	}

	protected void addFieldModels() {
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"timezone".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"ssd_caching".toUpperCase(), system,
						false,
						SystemState.Version.Version_11_1, true));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_TIME_ZONE
								.toString(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"soft".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"consumed".toUpperCase(), system, !_isConfigurable,
						SystemState.Version.Version_10_0, false));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"system_version".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemConfigEntry.ConfigNames.NTP_SERVER.toString(),
						system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemConfigEntry.ConfigNames.DNS_SECONDARY.toString(),
						system));

		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						SystemConfigEntry.ConfigNames.SUPPORT_CENTER_PORT_TYPE
								.toString(), system, false,
						SystemState.Version.Version_10_2_0_a, false));

		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"model_and_type".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"licensing_type".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"software_pid".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"id_and_serial".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"machine_id".toUpperCase(), system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"SYSTEM_IP_1", system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"SYSTEM_IP_2", system));
		addFieldModel(FieldModelFactorySystem
				.createSystemFieldModelByPropertyTag(
						"SYSTEM_IP_3", system));
		
		// Reads the field on every call, so a value assigned to additionalSystemPropertiesValue
		// after this model is added still shows up.
		addFieldModel(new FieldModel("ADDITIONAL_SYSTEM_PROPERTIES", false) {
		
			@Override
			public String getRawValue() { return additionalSystemPropertiesValue; }
		});

		addOffPremiseModel();
		addSupportFieldModels(getSupportTags());
		// Takes whatever property table is stored under this tab title, or null if none has been
		// put there.
		addLdapFieldModels(tabTitleToProperties
				.get("MENU_TOOLS_MENU_SETTINGS_LDAP"));
		addIPv6FieldModel();

		addAccessPolicyFieldModel();
		addHostManagementPolicyFieldModel();
		addAppadminCapabilitiesFieldModel();
		addCompressionCapabilitiesFieldModel();

		addSNMPFieldModels(FieldModelFactorySystem.SNMPV3_TAGS);

		addInterconnectMTUModel();

		addIPSecFieldModels();

		// Sender e-mail address, with an explanation shown below the field
		FieldModel senderEmailFieldModel = new FieldModel(SystemConfigEntry.ConfigNames.EMAIL_SENDER_ADDRESS.toString()) { 
			@Override
			public String getRawValue() {
				return getActualValueFromSystem(getProperty(), system);
			}
		};
		senderEmailFieldModel.setAdditionalTextBelowField(BundleManager.getInstance().getMessage(Resource.labels, "SERVER_SMTP_SENDER_EXPLAIN"));
		addFieldModel(senderEmailFieldModel);
	}

	private void addInterconnectMTUModel() {
		addFieldModel(new FieldModel("INTERCONNECT_MTU") {
			// MTU of the first interconnect IP interface, or empty when there is none
			@Override
			public String getRawValue() {
				Vector<IPInterface> ipInterfaces = StorageFunctions.getIPInterfacesOfType(system, ISCSIPort.ISCSIRole.Interconnect
						.name());
				// Only the first interconnect interface is used; with none, the field shows an
				// empty string.
				IPInterface ipInterface = Util.isEmpty(ipInterfaces) ? null : ipInterfaces.iterator().next();
				return ipInterface == null ? "" : ipInterface.getMtu().toString();
			}

			@Override
			public Boolean isActive() {
				return system.isSDS();
			}

			@Override
			public boolean isConfigurable() {
				// The permission check comes first, so a user without rights sees the permission
				// reason even while the system is rebuilding.
				if (!UserCategories.allowActionsForStorageAdminAndTech(system)) {
					setTooltipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.NOT_PERMITED));
					return false;
				}

				boolean rebuildingOrRedistributing = system.isRebuildingOrRedistributing();
				if (rebuildingOrRedistributing) {
					setTooltipText(ActionsTooltips.getInstance()
							.getTooltip(ActionReasons.ReasonIDs.NOT_SUPPORTED_IN_CURRENT_SYSTEM_STATE));
					return false;
				}
				// Clears any earlier reason so a stale tooltip is not left on a field that is
				// editable again.
				setTooltipText(null);
				return true;
			}

			@Override
			public boolean include(String value) {
				// Allows at most four characters while typing, so "9000" passes and "10000" is
				// refused before the range check runs.
				return StorageFunctions.isValidNumber(value, false) && value.length() < 5;
			}

			@Override
			public String checkValidityOfInput(String configuredVal) {
				int maxMTUValue = system.getMaxMTU();
				int minMTUValue = system.getMinMTU();

				String newMTUValue = configuredVal;
				String validationErrorMessage = null;
				// Returns null when the value is inside the system's MTU range, otherwise the
				// error message.
				if (!StorageFunctions.isValidMTU(newMTUValue, minMTUValue, maxMTUValue)) {
					validationErrorMessage = XIVProperties.getInstance().getMessageProperty(
							"IP_INTERFACE_MTU_INVALID", 1500, maxMTUValue);
				}
				return validationErrorMessage;
			}
		});
	}

	private void addIPSecFieldModels() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.USE_IPSEC.getTag()) {

			String[] legalValues = { Constants.ENABLED_STR, Constants.DISABLED_STR };

			@Override
			public String getRawValue() {
				// Reads the system property under the lower-cased name of the entry.
				return system.getSystemProperty(SystemConfigEntry.ConfigNames.USE_IPSEC.toString().toLowerCase());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				// Any display value other than ENABLED_STR is sent as "disabled"; displayVal must
				// not be null.
				return displayVal.equals(Constants.ENABLED_STR) ? "enabled" : "disabled";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				// A missing or unrecognised server value is shown as disabled.
				return "enabled".equals(serverVal) ? Constants.ENABLED_STR : Constants.DISABLED_STR;
			}

		});
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.TRACK_TUNNELS.getTag()) {

			String[] legalValues = { Constants.YES, Constants.NO };

			@Override
			public String getRawValue() {
				return system.getSystemProperty(getProperty());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				return displayVal.equals(Constants.YES) ? "yes" : "no";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return Constants.YES.equals(serverVal) ? Constants.ENABLED_STR : Constants.DISABLED_STR;
			}

		});
	}

	
	private void addSNMPFieldModels(String[] SNMPTags) {
		for (int i = 0; i < SNMPTags.length; i++) {
			// The exact tag matches are checked before the "passphrase" substring test, so a
			// passphrase tag never falls into the generic branch.
			if (SNMPTags[i].equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString())) {
				addSnmpTypeFieldModel();
			} else if (SNMPTags[i].equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString())) {
				addSnmpEncryptionTypeFieldModel();
			} else if (SNMPTags[i].equalsIgnoreCase(SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString())) {
				addSnmpAuthenticationTypeFieldModel();
			} else if (SNMPTags[i].toLowerCase().contains("passphrase")) {
				addSnmpPassphraseFieldModelFieldModel(SNMPTags[i], SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString());
			} else {
				addFieldModel(new FieldModel(SNMPTags[i]) {
	
					@Override
					public String getRawValue() {
						return system.getSystemProperty(getProperty());
					}
	
					@Override
					public String convertServerValueToDisplayValue(String value) {
						if (value == null || value.equalsIgnoreCase("Unknown")) {
							return Constants.BAR_U_UNKNOWN;
						}
						return value;
					}
	
					@Override
					public Boolean isActive() {
						// The prefix test is case-sensitive; tags without "SNMPV3_" are always
						// active.
						return getProperty().startsWith("SNMPV3_") ? FeatureSupport.Feature.SNMPv3.isSupported(getSystem()) : true;
					}
				});
			}
		}
	}

	
	private SystemState getSystem() {
		return system;
	}

	
	private void addSnmpPassphraseFieldModelFieldModel(
			String property,
			String systemProperty) {
		addFieldModel(new BasicFieldModel(property, false) {

			@Override
			public boolean include(String value) {
				// Passphrases must pass the XML content check and be at most 63 characters long.
				return super.include(value)
						&& (value.length()) <= 63;
			}

			@Override
			public boolean isSecured() {
				return true;
			}

			@Override
			public String getRawValue() {
				// The stored secret is never read back, so the field always starts empty.
				return null;
			}
			
			@Override
			public boolean isModified() {
				// A retype field never counts as a change, so only the main passphrase field can
				// mark the dialog as modified.
				return !getProperty().toLowerCase().contains("retype") && super.isModified();
			}
		});
	}

	private void addSnmpAuthenticationTypeFieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString()) {
			
			// Shown and sent as they are, with no display conversion.
			String[] rawValues = { "MD5", "SHA" }; //These are sent to the system 
			
			@Override
			public String getRawValue() {
				return system
					.getSystemProperty(SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString());
			}
			
			@Override
			public String[] getLegalValues() {
				return rawValues;
			}
			
			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.SNMPv3.isSupported(getSystem());
			}
		});
	}

	private void addSnmpEncryptionTypeFieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString()) {
			
			String[] rawValues = { "DES", "AES" }; //These are sent to the system 
			
			@Override
			public String getRawValue() {
				return system
					.getSystemProperty(SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString());
			}
			
			@Override
			public String[] getLegalValues() {
				return rawValues;
			}
			
			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.SNMPv3.isSupported(getSystem());
			}
		});
	}

	
	public void addSnmpTypeFieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString()) {

			// rawValues and displayStrings are parallel arrays: "V2C" pairs with SNMP_V2C by
			// sharing index 1, so both must keep the same order and length.
			String[] rawValues = { "none".toUpperCase(), "V2C", "V3" }; //These are sent to the system 
			String[] displayStrings = { Constants.VALUE_NONE_G, Constants.SNMP_V2C, Constants.SNMP_V3}; //These are displayed to the user
			
			@Override
			public String getRawValue() {
				return system
					.getSystemProperty(SystemConfigEntry.ConfigNames.SNMP_TYPE.toString());
			}
			
			@Override
			public String[] getLegalValues() {
				return displayStrings;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				// Looks up the display string's index and returns the server value at that same
				// index.
				return rawValues[Util.firstIndex(displayVal, displayStrings)];
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return displayStrings[Util.firstIndex(serverVal, rawValues)];
			}

			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.SNMPv3.isSupported(getSystem());
			}
		});
	}
	
	private void addIPv6FieldModel() {
		addFieldModel(new FieldModel(SystemConfigEntry.ConfigNames.USE_IPV6
				.toString()) {
			String[] legalValues = { Constants.YES, Constants.NO };

			@Override
			public String getRawValue() {
				return system
						.getSystemProperty(SystemConfigEntry.ConfigNames.USE_IPV6
								.toString());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				// Yes is sent as "enabled" and anything else as "disabled", while the field itself
				// offers Yes and No.
				return displayVal.equals(Constants.YES) ? "enabled"
						: "disabled";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				return "enabled".equals(serverVal) ? Constants.YES
						: Constants.NO;
			}
		});
	}
	
	
	private void addOffPremiseModel() {
		FieldModel fModel = new FieldModel(
				SystemVpdConfigEntry.VpdConfigNames.SITE_OFF_PREMISE.toString()) {
			String[] legalValues = { Constants.YES, Constants.NO };

			@Override
			public String getRawValue() {
				return system.getVpdSystemProperty(getProperty());
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public String convertDisplayValueToServerValue(String displayVal) {
				return displayVal.equals(Constants.YES) ? "yes" : "no";
			}

			@Override
			public String convertServerValueToDisplayValue(String serverVal) {
				// The comparison ignores case; null or any other value shows as No.
				return "yes".equalsIgnoreCase(serverVal) ? Constants.YES
						: Constants.NO;
			}

			@Override
			public Boolean isActive() {
				// The field appears only when the system reports this VPD property at all.
				return system.getVpdSystemProperty(getProperty()) != null;
			}
		};
		addFieldModel(fModel);
	}

	private void addHostManagementPolicyFieldModel() {
		FieldModel hostManagementPolicyFieldModel = new FieldModel("HOST_MANAGEMENT".toUpperCase()) {

			String[] legalValues = { Constants.BASIC, Constants.EXTENDED };

			@Override
			public String getRawValue() {
				// getDomainHostMngPolicy() must not return null here.
				return system.getDomainHostMngPolicy().toString();
			}

			@Override
			public String[] getLegalValues() {
				return legalValues;
			}

			@Override
			public boolean isConfigurable() {
				// Only security administrators and development users may change this policy.
				return UserCategories.isSecurityAdminUser(system) || UserCategories.isXIVDevelopmentUser();
			}

			@Override
			public Boolean isActive() {
				return FeatureSupport.Feature.MultiTenancy.isSupported(getSystem());
			}

			@Override
			public String convertServerValueToDisplayValue(String value) {
				// Only the exact server value "EXTENDED" maps to extended; any other value shows
				// as basic.
				if (value.equals("EXTENDED")) {
					return Constants.EXTENDED;
				} else {
					return Constants.BASIC;
				}
			}

			@Override
			public boolean isUserAllowedForField(SystemState system) {
				// Widens the base permission rather than replacing it, so users already allowed
				// stay allowed.
				return super.isUserAllowedForField(system) || UserCategories.allowActionsForSecurityAdminAndXIVUser(system);
			}

			@Override
			public String convertDisplayValueToServerValue(String value) {
				if (value.equals(Constants.EXTENDED)) {
					return "EXTENDED";
				} else {
					return "BASIC";
				}
			}

			@Override
			public String getTooltipText() {
				// The tooltip follows the value currently selected, explaining either extended or
				// basic policy.
				if (getValue().equals(Constants.EXTENDED)) {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_MANAGEMENT_POLICY_EXPLAIN");
				} else {
					return BundleManager.getInstance().getMessage(Resource.tooltips, "HOST_MANAGEMENT_POLICY_EXPLAIN_NOT");
				}
			}
		};

		addFieldModel(hostManagementPolicyFieldModel);
	}

}
