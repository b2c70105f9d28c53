package com.obtaren.dialogs.systems;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.objects.LdapConfigEntry.LdapConfigNames;
import com.obtaren.common.objects.SystemConfigEntry.ConfigNames;
import com.obtaren.common.objects.SystemVpdConfigEntry.VpdConfigNames;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeListener;

/**
 * Configuration dialog for one system. Each property name maps to at most one Validator; a
 * property given several checks holds a CompoundValidator that runs them in the order they were
 * added.
 */
public class ConfigureSystem extends XIVDialogFrame implements ChangeListener {

	/**
	 * A mapping of properties to their validators
	 */
	private final Map<String, Validator> validators = new HashMap<String, Validator>();

	/**
	 * The shared system state supplies the active manager used to highlight the system IP fields.
	 */
	protected final SystemState system;

	/**
	 * Object containing a list of validators that can be chained together
	 */
	protected class CompoundValidator implements Validator {
		/**
		 * Kept in insertion order because checkValidityOfInput stops at the first failure.
		 */
		ArrayList<Validator> validators = new ArrayList<Validator>();

		public CompoundValidator(Validator... validators) {
			for (Validator v : validators) {
				this.validators.add(v);
			}
		}

		public void addValidators(Validator... toAddValidators) {
			for (Validator v : toAddValidators) {
				this.validators.add(v);
			}
		}

		/**
		 * The first validator that returns a message wins and the rest are skipped, so
		 * registration order decides which error the user sees. A null return means every check
		 * passed.
		 */
		public String checkValidityOfInput(String input) {
			for (Validator v : validators) {
				String errMsg = v.checkValidityOfInput(input);
				if (errMsg != null) {
					return errMsg;
				}
			}
			return null;
		}

	}

	/**
	 * Validator that checks to make sure a field is not empty. If the field is
	 * empty, prompt the user to input a valid value.
	 */
	protected class NonEmptyValidator implements Validator {

		String fieldName = null;
		boolean trimBeforeCheck = false;

		public NonEmptyValidator(String fieldName, boolean trimBeforeCheck) {
			this.fieldName = fieldName;
			this.trimBeforeCheck = trimBeforeCheck;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// A null input counts as empty. Trimming, when enabled, makes a whitespace-only value
			// count as empty too.
			if (input == null) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
			}
			if (trimBeforeCheck) {
				input = input.trim();
			}
			if (input.length() == 0) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
			}
			return null;
		}
	}

	/**
	 * Validator that checks to see if the input was a valid number. If not,
	 * prompt the user to input a valid number.
	 */
	protected class NumberValidator implements Validator {

		String fieldName = null;
		String secondReference = null;

		public NumberValidator(String fieldName) {
			// With one name, that name appears in both places of the FIELD_NOT_NUMBER message.
			this(fieldName, fieldName);
		}

		public NumberValidator(String fieldName, String secondReference) {
			this.fieldName = fieldName;
			this.secondReference = secondReference;
		}

		@Override
		public String checkValidityOfInput(String input) {
			try {
				// Integer.parseInt rejects null, "", surrounding spaces, decimals and anything
				// outside the int range, e.g. "2147483648". It accepts a leading sign such as
				// "+5".
				Integer.parseInt(input);
			} catch (NumberFormatException e) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_NOT_NUMBER", fieldName, secondReference);
			}
			return null;
		}
	}

	/**
	 * Validate an input as an IP address
	 *
	 */
	protected class AddressValidator implements Validator {

		String fieldName = null;
		String secondReference = null;
		boolean emptyIsLegal = true;

		public AddressValidator(String fieldName) {
			this(fieldName, fieldName, true);
		}

		public AddressValidator(String fieldName, String secondReference, boolean emptyIsLegal) {
			this.fieldName = fieldName;
			this.secondReference = secondReference;
			this.emptyIsLegal = emptyIsLegal;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// The input must not be null because its length is read. With emptyIsLegal true, ""
			// passes without any address check.
			if (emptyIsLegal && input.length() == 0) {
				return null;
			}
			if (!StorageFunctions.isValidIP(input)) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_ILLEGAL_ADDRESS", fieldName, input);
			}
			return null;
		}
	}

	/**
	 * Valid an input as a gateway, either IP or DNS.
	 *
	 */
	protected class GatewayValidator implements Validator {

		String fieldName = null;
		String secondReference = null;
		boolean emptyIsLegal = true;

		public GatewayValidator(String fieldName, boolean emptyIsLegal) {
			this.fieldName = fieldName;
			this.emptyIsLegal = emptyIsLegal;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// The input must not be null. Any value that is either a valid IP or a valid DNS name
			// passes.
			if (emptyIsLegal && input.isEmpty()) {
				return null;
			}
			if (StorageFunctions.isValidIP(input) || StorageFunctions.isValidDNS(input)) {
				return null;
			} else {
				return XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", input);
			}
		}
	}

	/**
	 * Valid a machine name
	 *
	 */
	protected class MachineNameValidator implements Validator {

		private final String fieldName;

		public MachineNameValidator(String fieldName) {
			this.fieldName = fieldName;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// Emptiness is tested on the raw input, but the existing-name lookup uses the trimmed
			// input. Surrounding spaces therefore can't get a duplicate name past the lookup.
			if (input == null || input.length() == 0) {
				return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", fieldName, fieldName);
			} else if (SystemsManager.getInstance().checkSystemNameExist(input.trim())) {
				return XIVProperties.getInstance().getMessageProperty("MACHINE_EXIST", input);
			} else {
				return null;
			}
		}
	}

	/**
	 * Valid an input against email requirements
	 *
	 */
	protected class EmailValidator implements Validator {
		boolean emptyIsLegal = true;

		public EmailValidator() {
			this(true);
		}

		public EmailValidator(boolean emptyIsLegal) {
			this.emptyIsLegal = emptyIsLegal;
		}

		@Override
		public String checkValidityOfInput(String input) {
			// The input must not be null. The message takes no field name, which is why
			// createEmailValidator ignores its property.
			if (emptyIsLegal && input.length() == 0) {
				return null;
			}
			if (!StorageFunctions.isValidEmail(input)) {
				return XIVProperties.getInstance().getMessageProperty("USER_EMAIL_INVALID_NO_PARAM");
			}
			return null;
		}
	}

	/**
	 * Assigns new validators to fields.
	 */
	protected void addValidators() {
		// checking non-nullable & number field
		addNonEmptyValidator("soft".toUpperCase(), false);
		addNumberValidator("soft".toUpperCase());
		// The length limit is checked before the duplicate-name lookup, so an over-long name
		// reports its length, not a name clash.
		addLengthValidator(ConfigNames.SYSTEM_NAME.toString(), 63);
		addMachineNameValidator(ConfigNames.SYSTEM_NAME.toString());
		// The email validator accepts an empty string, so the non-empty validator after it is what
		// makes these two addresses required.
		addEmailValidator(ConfigNames.EMAIL_SENDER_ADDRESS.toString());
		addNonEmptyValidator(ConfigNames.EMAIL_SENDER_ADDRESS.toString(), true);
		addEmailValidator(ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString());
		addNonEmptyValidator(ConfigNames.EMAIL_REPLY_TO_ADDRESS.toString(), true);
		addAddressValidator(ConfigNames.DNS_PRIMARY.toString());
		addAddressValidator(ConfigNames.DNS_SECONDARY.toString());
		addAddressValidator(ConfigNames.NTP_SERVER.toString());
		addLengthValidator(VpdConfigNames.CUSTOMER_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_OFFICE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_CALLING_HOURS.toString(), 100);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_OFFICE_PHONE.toString(), 20);
		addEmailValidator(VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString());
		addEmailValidator(VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_EMAIL.toString());
		addEmailValidator(VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_EMAIL.toString());
		addLengthValidator(VpdConfigNames.SITE_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.SITE_STREET_ADDRESS.toString(), 256);
		addLengthValidator(VpdConfigNames.SITE_BUILDING_LOCATION.toString(), 256);
		addLengthValidator(VpdConfigNames.SITE_CITY.toString(), 64);
		addLengthValidator(VpdConfigNames.SITE_STATE.toString(), 64);
		addLengthValidator(VpdConfigNames.SITE_POSTAL_CODE.toString(), 16);
		addLengthValidator(VpdConfigNames.SITE_COUNTRY.toString(), 100);
		addLengthValidator(VpdConfigNames.SITE_TELEPHONE_NUMBER.toString(), 63);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_NAME.toString(), 64);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_OFFICE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_MOBILE_PHONE.toString(), 20);
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_CALLING_HOURS.toString(), 100);
		// The 75-character limit is reported before the email format check.
		addLengthValidator(VpdConfigNames.MAIN_IBM_CONTACT_EMAIL.toString(), 75);
		addEmailValidator(VpdConfigNames.MAIN_IBM_CONTACT_EMAIL.toString());
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_MODEM_PHONE_NUMBER.toString(), 20);
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_VPN_IP_1.toString());
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_VPN_IP_2.toString());
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_PRIMARY_IBM_IP.toString());
		addAddressValidator(VpdConfigNames.REMOTE_SUPPORT_SECONDARY_IBM_IP.toString());
		addLengthValidator(VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString(), 500);
		addAddressValidator(LdapConfigNames.CURRENT_SERVER.toString());
		addNumberValidator(LdapConfigNames.SESSION_CACHE_PERIOD.toString());
		addNumberValidator(LdapConfigNames.BIND_TIME_LIMIT.toString());
		addNumberValidator(LdapConfigNames.FIRST_EXPIRATION_EVENT.toString());
		addNumberValidator(LdapConfigNames.SECOND_EXPIRATION_EVENT.toString());
		addNumberValidator(LdapConfigNames.THIRD_EXPIRATION_EVENT.toString());
		// A null retype property marks this field as the retype field itself, per
		// addPasswordValidator's contract.
		addPasswordValidator("RETYPE_PASSWORD", null);
		String property = ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString();
		// The passphrase must be 8 to 63 characters, or empty. Only after that is it compared with
		// the matching "_RETYPE" property, e.g. SNMPV3_AUTHENTICATION_PASSPHRASE_RETYPE.
		addValidators(property,
				createLengthValidator(property, 8, 63, true),
				createPasswordValidator(property, property + "_RETYPE"));
		property = ConfigNames.SNMPV3_ENCRYPTION_PASSPHRASE.toString();
		addValidators(property,
				createLengthValidator(property, 8, 63, true),
				createPasswordValidator(property, property + "_RETYPE"));
		// emptyIsLegal is false here, so an empty SMTP gateway is an error, unlike the address
		// fields above.
		addGatewayValidator("CALL_HOME.SMTP_GATEWAY", false);
	}

	/**
	 * Add a list of validators to a property.
	 * 
	 * @param property
	 *            The property
	 * @param validators
	 *            The validators to apply to the property
	 */
	public void addValidators(String property, Validator... validators) {

		// nothing was passed for validators.
		if (validators.length == 0) {
			return;
		}

		// get the current validator
		Validator currentValidator = getValidator(property);

		// no current validator, create a new one
		if (currentValidator == null && validators.length == 1) {
			setValidator(property, validators[0]);
			return;
		} else if (currentValidator == null) {
			setValidator(property, new CompoundValidator(validators));
			return;
		}

		// Add the new validators to the existing compound validator
		if (currentValidator instanceof CompoundValidator) {
			((CompoundValidator) currentValidator).addValidators(validators);
			return;
		}

		// still here, create a new compound validator
		CompoundValidator validator = new CompoundValidator(currentValidator);
		validator.addValidators(validators);

		// put the new compound validator in the map
		setValidator(property, validator);
	}

	/**
	 * Add a run of the mill password validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 * @param retypeProperty
	 *            The retype property that will double checked for equality with
	 *            the current property. Can be null in which case this field is
	 *            the retype field.
	 */
	protected void addPasswordValidator(String property, String retypeProperty) {
		addValidators(property, createPasswordValidator(property, retypeProperty));
	}

	/**
	 * Add a run of the mill number validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 */
	protected void addNumberValidator(String property) {
		addValidators(property, createNumberValidator(property));
	}

	/**
	 * Add an IP address validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 */
	protected void addAddressValidator(String property) {
		addValidators(property, createAddressValidator(property));
	}

	/**
	 * Add a gateway validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for
	 * @param emptyIsLegal
	 *            If empty is legal
	 */
	protected void addGatewayValidator(String property, boolean emptyIsLegal) {
		addValidators(property, createGatewayValidator(property, emptyIsLegal));

	}

	/**
	 * Add an email address validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 */
	protected void addEmailValidator(String property) {
		addValidators(property, createEmailValidator(property));
	}

	/**
	 * Add a Length Validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 * @param maxLength
	 *            The max length allowed for the field.
	 */
	protected void addLengthValidator(String property, int maxLength) {
		addValidators(property, createLengthValidator(property, maxLength));
	}

	/**
	 * Add a Length Validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 * @param minLength
	 *            The min length allowed for the field.
	 * @param maxLength
	 *            The max length allowed for the field.
	 */
	protected void addLengthValidator(String property, int minLength, int maxLength) {
		Validator legnthValidator = createLengthValidator(property, minLength, maxLength, true);
		addValidators(property, legnthValidator);
	}

	/**
	 * Add a NonEmpty Validator for the given property.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 * @param trimBeforeCheck
	 *            If whitespace should be trimed before checking the field.
	 */
	protected void addNonEmptyValidator(String property, boolean trimBeforeCheck) {
		addValidators(property, createNonEmptyValidator(property, trimBeforeCheck));
	}

	/**
	 * Add validator for machine name.
	 * 
	 * @param property
	 *            The property to add the validator for.
	 */
	protected void addMachineNameValidator(String property) {
		addValidators(property, createMachineNameValidator(property));
	}

	/**
	 * Creates a run of the mill Machine Name Validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createMachineNameValidator(String property) {
		// The validator gets the display title of the property, which is the name shown in the
		// FIELD_EMPTY message.
		return new MachineNameValidator(getTitle(property));
	}

	/**
	 * Creates a run of the mill Password Validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param retypePropery
	 *            The retype property that should be validated against the
	 *            current property.
	 * @return the validator
	 */
	protected Validator createPasswordValidator(String property, String retypePropery) {
		return new PasswordValidator(property, retypePropery);
	}

	/**
	 * Creates a run of the mill Number Validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createNumberValidator(String property) {
		return new NumberValidator(getTitle(property), getShortTitle(property));
	}

	/**
	 * Creates a run of the mill Address Validator.
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createAddressValidator(String property) {
		// Address fields registered through this factory always accept an empty value.
		return new AddressValidator(getTitle(property), getShortTitle(property), true);
	}

	/**
	 * Creates a run of the mill Gateway Validator. Can be a DNS or IP address.
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param emptyIsLegal
	 *            true if the empty string is legal field value
	 * @return the validator
	 */
	protected Validator createGatewayValidator(String property, boolean emptyIsLegal) {
		return new GatewayValidator(getTitle(property), emptyIsLegal);
	}

	/**
	 * Creates a run of the mill Email validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @return the validator
	 */
	protected Validator createEmailValidator(String property) {
		return new EmailValidator();
	}

	/**
	 * Creates a run of the mill LengthValidator validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param maxLength
	 *            The max characters the field can have
	 * @return the validator
	 */
	protected Validator createLengthValidator(String property, int maxLength) {
		// This two-argument limit is passed to LengthValidator without a minimum or an empty flag.
		// Use the four-argument factory to set those.
		return new LengthValidator(getTitle(property), getShortTitle(property), maxLength);
	}

	/**
	 * Creates a run of the mill LengthValidator validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param minLength
	 *            The minimum characters the field
	 * @param maxLength
	 *            Thne max characters the field can have
	 * @param isEmptyValid
	 *            if the field can be empty
	 * @return the validator
	 */
	protected Validator createLengthValidator(String property, int minLength, int maxLength, boolean isEmptyValid) {
		return new LengthValidator(getTitle(property), getShortTitle(property), minLength, maxLength, isEmptyValid);
	}

	/**
	 * Creates a run of the mill NonEmptyValidator validator
	 * 
	 * @param property
	 *            The property in need of a validator
	 * @param trimBeforeCheck
	 *            If whitespace should be trimed before checking the field.
	 * @return the validator
	 */
	protected Validator createNonEmptyValidator(String property, boolean trimBeforeCheck) {
		return new NonEmptyValidator(getTitle(property), trimBeforeCheck);
	}

	/**
	 * Assign the validator to be used for the given property.
	 * 
	 * @param property
	 *            The property to associate the validator with
	 * @param validator
	 *            The validator to use for the property
	 */
	protected void setValidator(String property, Validator validator) {
		// This replaces any validator already set for the property. Use addValidators to chain
		// checks instead.
		validators.put(property, validator);
	}

	/**
	 * Retrieve the validator associated with property. Can be null.
	 * 
	 * @param property
	 *            The property to retrieve the validator for
	 * @return The associated validator can be null
	 */
	protected Validator getValidator(String property) {
		return validators.get(property);
	}

	/**
	 * Retrieve the possible context information from the given title
	 */
	protected String getContextString(String title) {

		// The match ignores case. The returned context ends with a dot, so it can be used directly
		// as a name prefix. Every other title yields null.
		if (title.equalsIgnoreCase("MENU_TOOLS_MENU_SETTINGS_LDAP"))
			return "LDAP.";

		return null;
	}

	/**
	 * Add the field UI objects
	 */
	protected void addFieldUIs() {

		// The special-instructions property also carries a 500-character length validator.
		addFieldUI(new FieldUI(VpdConfigNames.REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS.toString()) {

			@Override
			protected JComponent createConfigurableComponent() {
				// The text area sits inside a scroll pane with no horizontal bar. refresh below
				// depends on this, because it casts the component back to JScrollPane and takes
				// the text area from the viewport.
				JScrollPane scrollPane = new JScrollPane(createJTextAreaConfigurableComponent(this.getProperty()));
				scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
				scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				return scrollPane;
			}

			@Override
			public void refresh(FieldModel fm) {
				JScrollPane scrollPane = (JScrollPane) getConfigurableComponent();
				// The model is looked up again by property instead of using the fm argument.
				refreshTextArea(getProperty(), (JTextArea) scrollPane.getViewport().getView(), getFieldModel(getProperty()));
			}

		});

		// These property names must end in a single digit, which addSystemIpFieldUI reads as the
		// manager ID.
		addSystemIpFieldUI("SYSTEM_IP_1");
		addSystemIpFieldUI("SYSTEM_IP_2");
		addSystemIpFieldUI("SYSTEM_IP_3");
		addNotEditableWithTooltipFieldUI("LICENSING_TYPE");
		addNotEditableWithTooltipFieldUI("SOFTWARE_PID");
	}

	/**
	 * The tooltip for these fields comes from the field model rather than from the text width.
	 */
	private void addNotEditableWithTooltipFieldUI(String ipProp) {

		addFieldUI(new FieldUI(ipProp) {

			@Override
			protected JComponent createConfigurableComponent() {
				return createJTextFieldConfigurableComponent(this.getProperty());
			}

			@Override
			public void refresh(FieldModel fm) {
				JTextField tf = (JTextField) getConfigurableComponent();

				String property = getProperty();

				refreshTextField(property, tf, fm);

				// Moving the caret to the start makes a value longer than the field show its
				// beginning, not its end.
				tf.setCaretPosition(0);

				String tooltip = fm.getTooltipText();

				tf.setToolTipText(tooltip);
			}

		});
	}

	private void addSystemIpFieldUI(String ipProp) {

		addFieldUI(new FieldUI(ipProp) {

			@Override
			protected JComponent createConfigurableComponent() {
				return createJTextFieldConfigurableComponent(this.getProperty());
			}

			@Override
			public void refresh(FieldModel fm) {
				JTextField tf = (JTextField) getConfigurableComponent();

				String property = getProperty();

				refreshTextField(property, tf, fm);

				int activeManager = system.getSysConfig().getActiveManager();
				// The manager ID is the last character of the property, e.g. "SYSTEM_IP_2" gives
				// 2. A non-digit ending throws NumberFormatException, and a two-digit suffix would
				// be read as its last digit only.
				String lastChar = property.substring(property.length() - 1, property.length());
				int managerID = Integer.parseInt(lastChar);
				// The address of the currently active manager is drawn in the highlight colour.
				// The others are drawn in black.
				tf.setForeground((activeManager == managerID ? XIVImages.activeFieldFG : Color.black));

				tf.setCaretPosition(0);

				String tooltip = null;
				String text = tf.getText();
				int textWidth = tf.getFontMetrics(tf.getFont()).stringWidth(text);
				Insets insets = tf.getInsets();

				// show the full text as a tooltip only when it doesn't fit in the field
				if (textWidth > tf.getWidth() - insets.left - insets.right) {
					tooltip = tf.getText();
				}

				// A null tooltip turns the tooltip off when the text fits.
				tf.setToolTipText(tooltip);
			}

		});
	}

}
