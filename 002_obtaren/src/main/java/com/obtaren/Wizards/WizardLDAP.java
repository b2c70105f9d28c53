/*
 * Runs a multi-step dialog that reads a system's LDAP settings into Swing fields, checks each
 * step, and sends the values back as storage commands. Getters create the fields on first use.
 * initializeFields fills them from SystemState, and getStepContent builds each step panel when it
 * is first asked for and caches it. Key listeners, the server-count notifier and two combo action
 * listeners keep the Next button and two change flags current as the user edits. A changed server
 * type is sent as soon as the user leaves step 1. All other settings are sent together in
 * applyChanges: ldap_config_set first, then an optional ldap_test, then ldap_mode_set if the
 * activation choice changed and the user confirms it.
 */
package com.obtaren.Wizards;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardFrame;
import com.obtaren.common.XIVComponents.Wizard.XIVWizardXML;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.LdapConfigEntry;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ValidCharsAndLengthFilter;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.dialogs.massConfig.PropagationMode;
import com.obtaren.dialogs.systems.LdapServers;
import com.obtaren.dialogs.systems.ServersCountNotifier;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

public class WizardLDAP extends XIVWizardFrame
{

  private static final long               serialVersionUID         = 12L;
  private static final Logger             log                      = Logger.getLogger(WizardLDAP.class);

  /**
   * Length limit that checkStepValidity applies to the service user fields and to every role
   * field.
   */
  private static final int                MAX_LENGTH               = 499;
  /**
   * Shorter length limit for the three attribute fields of UNIQUE_ID_STEP.
   */
  private static final int                MAX_ID_LENGTH            = 64;

  private static final String             LDAP_WIZARD_FILE         = "wizard_ldap_configure";
  /**
   * Step indices as the wizard base class numbers them. Index 0 has no constant, so every switch
   * below sends it to its default branch (no content, no focus, no checks). The highest index is
   * 9, so noSteps must be at least 10 for stepsPanels to hold every step.
   */
  private static final int                SERVER_TYPE_STEP         = 1;
  private static final int                SERVER_STEP              = 2;
  private static final int                XIV_USER_STEP            = 3;
  private static final int                UNIQUE_ID_STEP           = 4;
  private static final int                GROUPS_STEP              = 5;
  private static final int                SECURE_LDAP_STEP         = 6;
  private static final int                PARAMETERS_STEP          = 7;
  private static final int                ACTIVATE_STEP            = 8;
  private static final int                FINISH_STEP              = 9;

  /**
   * Document filter used only by the service password field. One instance is shared by every
   * wizard, because it is static.
   */
  private static final XIVDocFilter       VALID_PASSWORD_DOC_FILTER      = new XIVDocFilter(new ValidCharsAndLengthFilter(63));
  /**
   * Document filter that getInnerJTextField installs on every text field it creates.
   */
  private static final XIVDocFilter       VALID_CHAR_GENERAL_FILTER      = new XIVDocFilter(new ValidCharsAndLengthFilter());

  /**
   * Cache of built step panels, indexed by step and sized by noSteps. getStepContent fills each
   * slot on first request.
   */
  private JPanel[]                        stepsPanels;

  private JComboBox<?>                    jComboServerType;
  /**
   * True while the server type combo shows a value that differs from the system's stored server
   * type. goNext and goLast read it on step 1 to decide whether to send the change first.
   */
  private boolean                         wasServerTypeChanged;
  private LdapServers                    ldapServerPanel;

  private JTextField                      jTextUserName;
  private JPasswordField                  jTextUserPass;
  private JPasswordField                  jTextUserConfirm;

  private JTextField                      jTextUserIDAttributes;
  private JTextField                      jTextUserNameAttributes;
  private JTextField                      jTextUserGroupAttributes;

  private JTextField                      jTextStorageAdminRole;
  private JTextField                      jTextSecurityAdminRole;
  private JTextField                      jTextStorageIntegrationAdminRole;
  private JTextField                      jTextOpsAdminRole;
  private JTextField                      jTextReadOnlyRole;

  private XIVComboBox                            jComboBoxUseSSL;
  private JTextField                      jTextFirstWarning;
  private JTextField                      jTextSecondWarning;
  private JTextField                      jTextThirdWarning;

  private JTextField                      jTextBindTimeout;
  private JTextField                      jTextCachePeriod;

  private XIVComboBox                            jComboBoxUseLDAP;
  /**
   * True while the activation combo differs from the system's current LDAP mode. applyChanges
   * sends ldap_mode_set only when this is set.
   */
  private boolean                         wasModeChanged;
  private JPanelWizardTestLDAP            jPanelTestLDAP;

  public WizardLDAP(int noSteps) {
    super(noSteps);
    initialize();
  }

  @Override
  public void setVisible(boolean flag) {
    // The LDAP propagation tip is shown each time the wizard is made visible, before the frame
    // itself appears.
    if (flag)
    {
      PropagationMode.LDAP.showTipMessage();
    }
    super.setVisible(flag);
  }

  private void initialize() {
    // wizardXML must exist before the path is set up, because the title and step text methods read
    // from it.
    wizardXML = new XIVWizardXML(LDAP_WIZARD_FILE);
    stepsPanels = new JPanel[noSteps];
    initializePath(0);
    // Runs last. Its getter calls create every field, including those of steps not yet shown, so
    // updateFinishStepContent and applyChanges can read the raw fields directly.
    initializeFields();
  }

  private void initializeFields() {
    SystemState system = XIVState.getCurrentSystem();
    // JComboBox.setSelectedItem always fires an action event. That recomputes wasServerTypeChanged here
    // and recomputes wasModeChanged at 162. Both flags are therefore reset to false at the end of
    // loading (175 and 165).
    getJComboServerType().setSelectedItem(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.SERVER_TYPE.getTag()));

    getJTextUserName().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.XIV_USER.getTag()));
    // The stored password is read with the lower-case key "xiv_password". The same value goes into
    // both password fields, so they match until the user edits one.
    getJTextUserPass().setText(system.getLdapProperty("XIV_PASSWORD".toLowerCase()));
    getJTextUserConfirm().setText(system.getLdapProperty("XIV_PASSWORD".toLowerCase()));

    getJTextStorageAdminRole().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.STORAGE_ADMIN_ROLE.getTag()));

    // optional roles are shown only when the system supports them
    if (isSecAdminFieldNeeded())
    {
      getJTextSecurityAdminRole().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.SECURITY_ADMIN_ROLE.getTag()));
    }
    if (isStorageIntegrationAdminFieldNeeded())
    {
      getJTextStorageIntegrationAdminRole().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.getTag()));
    }
    if (isOpsAdminFieldNeeded())
    {
    	getJTextOpsAdminRole().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.OPS_ADMIN_ROLE.getTag()));
    }
    getJTextReadOnlyRole().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.READ_ONLY_ROLE.getTag()));

    getJTextFirstWarning().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.FIRST_EXPIRATION_EVENT.getTag()));
    getJTextSecondWarning().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.SECOND_EXPIRATION_EVENT.getTag()));
    getJTextThirdWarning().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.THIRD_EXPIRATION_EVENT.getTag()));

    getJTextBindTimeout().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.BIND_TIME_LIMIT.getTag()));
    getJTextCachePeriod().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.SESSION_CACHE_PERIOD.getTag()));

    // The stored SSL value is reshaped into the combo's display form before selection. For
    // example, "yes" becomes "Yes".
    getJComboUseSSL().setSelectedItem(convertUseSSLServerValueToDisplayValue(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.USE_SSL.getTag())));

    // The boolean mode becomes "Yes" or "No" to match the combo's items. This selection fires the
    // listener that sets wasModeChanged, so it is cleared on the next line.
    getJComboUseLDAP().setSelectedItem(convertUseLDAPServerValueToDisplayValue(system.isLdapModeActive()));

    refreshUserAttributesField();
    wasModeChanged = false;
  }

  /**
   * Reloads the three attribute fields from the current system and clears wasServerTypeChanged. It
   * runs once during loading, and again after a server type change has been applied, so the fields
   * show the values read after that change.
   */
  private void refreshUserAttributesField()
  {
    SystemState system = XIVState.getCurrentSystem();
    getJTextUserIDAttributes().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.USER_ID_ATTRIB.getTag()));
    getJTextUserNameAttributes().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.USER_NAME_ATTRIB.getTag()));
    getJTextUserGroupAttributes().setText(system.getLdapProperty(LdapConfigEntry.LdapConfigNames.XIV_GROUP_ATTRIB.getTag()));
    
    wasServerTypeChanged = false;
  }

  private String convertUseSSLServerValueToDisplayValue(String value) {
    // Upper-cases the first character and lower-cases the rest. For example, "YES" becomes "Yes".
    // The value must be non-null and at least one character long, or substring throws.
    return value.substring(0, 1).toUpperCase() + value.substring(1, value.length()).toLowerCase();
  }

  private String convertUseSSLDisplayValueToServerValue() {
    // Reverses the display form by lower-casing the selected item. For example, "Yes" becomes
    // "yes".
    return getJComboUseSSL().getSelectedItem().toString().toLowerCase();
  }

  private String convertUseLDAPServerValueToDisplayValue(boolean useLDAP) {
    return useLDAP ? "Yes" : "No";
  }

  private String convertUseLDAPDisplayValueToServerValue() {
    // Maps the combo's "Yes" to the command value "Active". Any other selection maps to
    // "Inactive".
    return "Yes".equals(getJComboUseLDAP().getSelectedItem()) ? "Active" : "Inactive";
  }

  @Override
  protected String getWizardTitle() {
    return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getWizardName());
  }

  @Override
  protected String getStepTitle(int stepIndex) {
    return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepLongName(stepIndex));
  }

  @Override
  protected String getStepDescription(int stepIndex)
  {
    return BundleManager.getInstance().getMessage(Resource.wizards, wizardXML.getStepDescription(stepIndex));
  }

  /**
   * Builds a step's panel the first time it is requested. Later calls return the cached instance,
   * so field values survive moving back and forth between steps.
   */
  @Override
  protected JPanel getStepContent(int stepIndex) {

    if (stepsPanels[stepIndex] == null)
    {
      stepsPanels[stepIndex] = new JPanel()
      {

        private static final long serialVersionUID = 12L;

        @Override
        public void paintComponent(Graphics g) {
          final Graphics2D g2d = (Graphics2D) g;
          // Anti-aliasing hints are set on the Graphics before the normal paint, so the panel's
          // own painting uses them.
          g2d.setRenderingHints(XIVPreloadImages.aAliasNT);
          super.paintComponent(g2d);
        }
      };

      // A non-opaque panel lets the wizard background show through.
      stepsPanels[stepIndex].setOpaque(false);
      XIVLayout.setComponentSize(stepsPanels[stepIndex], XIVLayout.wizardEBContent);
      // Index 0 and any unlisted index match no case, so they keep an empty panel.
      switch (stepIndex) {
      case SERVER_TYPE_STEP:
        createJPanelServerType(stepIndex);
        break;
      case SERVER_STEP:
        createJPanelServer(stepIndex);
        break;
      case XIV_USER_STEP:
        createJPanelXIVUser(stepIndex);
        break;
      case UNIQUE_ID_STEP:
        createJPanelUserID(stepIndex);
        break;
      case GROUPS_STEP:
        createJPanelGroups(stepIndex);
        break;
      case SECURE_LDAP_STEP:
        createJPanelSecureLDAP(stepIndex);
        break;
      case PARAMETERS_STEP:
        createJPanelParameters(stepIndex);
        break;
      case ACTIVATE_STEP:
        createJPanelActivate(stepIndex);
        break;
      case FINISH_STEP:
        createJPanelFinish(stepIndex);
        break;
      }

    }

    return stepsPanels[stepIndex];
  }

  @Override
  protected JComponent getFocusElement(int stepIndex)
  {
    // Steps that return null either have no single field to start on or show only a summary.
    switch (stepIndex) {
    case SERVER_TYPE_STEP:
      return null;
    case SERVER_STEP:
      return null;
    case XIV_USER_STEP:
      return getJTextUserName();
    case UNIQUE_ID_STEP:
      return getJTextUserIDAttributes();
    case GROUPS_STEP:
      return getJTextStorageAdminRole();
    case SECURE_LDAP_STEP:
      return getJComboUseSSL();
    case PARAMETERS_STEP:
      return getJTextBindTimeout();
    case ACTIVATE_STEP:
      return getJComboUseLDAP();
    case FINISH_STEP:
      return null;
    }
    return null;
  }

  /**
   * Returns the first error message found for the step, or null when the step is valid. Steps
   * without a case have no checks. Each helper takes the result so far and returns it unchanged if
   * it is already set, so only the first failing field is reported.
   */
  @Override
  protected String checkStepValidity(int stepIndex)
  {
    String result = null;

    switch (stepIndex) {
    case XIV_USER_STEP:
      result = isValidTextField(jTextUserPass, Constants.CLDAP_PASSWORD, MAX_LENGTH, result);
      result = isValidTextField(jTextUserConfirm, Constants.CLDAP_CONFIRM_PASSWORD, MAX_LENGTH, result);
      // The passwords are compared only once both have passed the empty and length checks.
      // Surrounding spaces are trimmed before the comparison, so "abc " matches "abc".
      if (result == null)
      {
        String pass = new String(jTextUserPass.getPassword()).trim();
        String confirm = new String(jTextUserConfirm.getPassword()).trim();
        if (!pass.equals(confirm))
        {
          result = XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_FAILED", XIVGlobalizationConstants.removeFirstColon(Constants.CLDAP_CONFIRM_PASSWORD));
        }
      }
      return result;
    case UNIQUE_ID_STEP:
      result = isValidTextField(jTextUserIDAttributes, Constants.CLDAP_USER_ID_ATTR, MAX_ID_LENGTH, result);
      result = isValidTextField(jTextUserNameAttributes, Constants.CLDAP_USER_NAME_ATTR, MAX_ID_LENGTH, result);
      result = isValidTextField(jTextUserGroupAttributes, Constants.CLDAP_USER_GROUP_ATTR, MAX_ID_LENGTH, result);
      return result;
    case GROUPS_STEP:
      result = isValidTextField(jTextStorageAdminRole, Constants.CLDAP_STORAGE_ADMIN_ROLE, MAX_LENGTH, result);
      // The optional role fields are checked only when their features are supported, mirroring the
      // way createJPanelGroups adds them.
      if (isSecAdminFieldNeeded())
      {
      String f1 = Constants.CLDAP_SECURITY_ADMIN_ROLE;
        result = isValidTextField(getJTextSecurityAdminRole(), f1, MAX_LENGTH, result);
      }
      if (isStorageIntegrationAdminFieldNeeded())
      {
      String f1 = Constants.CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE;
        result = isValidTextField(getJTextStorageIntegrationAdminRole(), f1, MAX_LENGTH, result);
      }
      if (isOpsAdminFieldNeeded())
      {
	      String f1 = Constants.CLDAP_OPS_ADMIN_ROLE;
        result = isValidTextField(getJTextOpsAdminRole(), f1, MAX_LENGTH, result);
      }
      result = isValidTextField(jTextReadOnlyRole, Constants.CLDAP_READ_ONLY_ROLE, MAX_LENGTH, result);
      return result;
    case SECURE_LDAP_STEP:
      // The three warning fields must hold integers. Unlike the parameter step, zero and negative
      // values are not rejected here.
      result = isValidNumberField(jTextFirstWarning, Constants.CLDAP_FIRST_WARN, result);
      result = isValidNumberField(jTextSecondWarning, Constants.CLDAP_SECOND_WARN, result);
      result = isValidNumberField(jTextThirdWarning, Constants.CLDAP_THIRD_WARN, result);
      return result;
    case PARAMETERS_STEP:
      // The bind time and cache period must be positive integers.
      result = isValidPositiveNumberField(jTextBindTimeout, Constants.CLDAP_SERVER_BIND, result);
      result = isValidPositiveNumberField(jTextCachePeriod, Constants.CLDAP_SESSION_CACHE, result);
      return result;
    }
    return null;
  }

  /**
   * The label's last character is dropped to form the name shown in messages. For example, a label
   * "Name:" is shown as "Name". An empty or blank field reports FIELD_EMPTY before the length
   * check runs.
   */
  private String isValidTextField(JTextField textField, String field, int maxLength, String currentResult)
  {
    // todo: check that text don't have only white spaces.
    String errorField = field.substring(0, field.length() - 1);

    if (currentResult != null)
    {
      return currentResult;
    }
    if (isEmptyTrimmedTextField(textField))
    {
      return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", errorField, errorField);
    }
    if (StorageFunctions.isNameTooLong(textField.getText(), maxLength))
    {
      return XIVProperties.getInstance().getMessageProperty("FIELD_TOO_LONG", errorField, errorField, maxLength);
    }
    return null;
  }

  /**
   * Same pattern as isValidTextField, but it tests integer format through
   * StorageFunctions.isValidNumber instead of length.
   */
  private String isValidNumberField(JTextField textField, String field, String currentResult)
  {
    String errorField = field.substring(0, field.length() - 1);

    if (currentResult != null)
    {
      return currentResult;
    }
    if (isEmptyTrimmedTextField(textField))
    {
      return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", errorField, errorField);
    }
    if (!StorageFunctions.isValidNumber(textField.getText()))
    {
      return XIVProperties.getInstance().getMessageProperty("FIELD_NOT_INTEGER", errorField, errorField);
    }
    return null;
  }

  /**
   * Same pattern again, but it rejects text that StorageFunctions.isNotPositiveNumber flags.
   */
  private String isValidPositiveNumberField(JTextField textField, String field, String currentResult)
  {
    String errorField = field.substring(0, field.length() - 1);

    if (currentResult != null)
    {
      return currentResult;
    }
    if (isEmptyTrimmedTextField(textField))
    {
      return XIVProperties.getInstance().getMessageProperty("FIELD_EMPTY", errorField, errorField);
    }
    if (isNotPositiveNumber(textField.getText()))
    {
      return XIVProperties.getInstance().getMessageProperty("FIELD_NOT_POSITIVE_INTEGER", errorField, errorField);
    }
    return null;
  }

  private boolean isNotPositiveNumber(String number) {
    return StorageFunctions.isNotPositiveNumber(number);
  }

  @Override
  protected boolean shouldDisableNext(int stepIndex)
  {
    return shouldDisableNext(stepIndex, null);
  }

  /**
   * Returns true when Next should be disabled for the step. This check uses the raw text length
   * without trimming, so a field of spaces passes here and is caught later by checkStepValidity.
   * ignoreComp is treated as filled. A key listener passes it while a visible character is being
   * typed into that field.
   */
  protected boolean shouldDisableNext(int stepIndex, JComponent ignoreComp)
  {
    switch (stepIndex) {
    case SERVER_TYPE_STEP:
      return false;
    case SERVER_STEP:
      // The server step needs at least one configured server. The servers panel's notifier calls
      // back here whenever the count changes.
      return getLDAPServersPanel().getServersCount() == 0;
    case XIV_USER_STEP:
      return isEmptyTextField(getJTextUserName(), ignoreComp) || isEmptyTextField(getJTextUserPass(), ignoreComp)
          || isEmptyTextField(getJTextUserConfirm(), ignoreComp);
    case UNIQUE_ID_STEP:
      // Only the user ID attribute gates Next here. The name and group attributes are checked only
      // when checkStepValidity runs.
      return isEmptyTextField(getJTextUserIDAttributes(), ignoreComp);
    case GROUPS_STEP:
      return isEmptyTextField(getJTextStorageAdminRole(), ignoreComp)
          || (isSecAdminFieldNeeded() && isEmptyTextField(getJTextSecurityAdminRole(), ignoreComp))
          || (isStorageIntegrationAdminFieldNeeded() && isEmptyTextField(getJTextStorageIntegrationAdminRole(), ignoreComp))
          || (isOpsAdminFieldNeeded() && isEmptyTextField(getJTextOpsAdminRole(), ignoreComp))
          || isEmptyTextField(getJTextReadOnlyRole(), ignoreComp);
    case SECURE_LDAP_STEP:
      return isEmptyTextField(getJTextFirstWarning(), ignoreComp) || isEmptyTextField(getJTextSecondWarning(), ignoreComp)
          || isEmptyTextField(getJTextThirdWarning(), ignoreComp);
    case PARAMETERS_STEP:
      return isEmptyTextField(getJTextBindTimeout(), ignoreComp) || isEmptyTextField(getJTextCachePeriod(), ignoreComp);
    case ACTIVATE_STEP:
      // Next is blocked only when the test box is ticked and the test panel reports that its input
      // is not yet usable. An unticked box never blocks.
      return getJPanelTestLDAP().getJCheckBoxYesNo().isSelected() && !getJPanelTestLDAP().isValidForTestLDAP();
    case FINISH_STEP:
      return false;
    }
    return false;
  }

  /**
   * Text made only of whitespace is replaced with "". That way the untrimmed checks in
   * shouldDisableNext also see the field as empty afterward.
   */
  private boolean isEmptyTrimmedTextField(JTextField text)
  {
    if (text != null && text.getText().trim().length() != 0)
    {
      return false;
    }
    text.setText(""); // in order to trim it currently
    return true;
  }

  private boolean isEmptyTextField(JTextField text, JComponent ignoreComp)
  {
    // The component being typed into counts as non-empty, because the character it is receiving
    // will fill it.
    if (ignoreComp != null && ignoreComp.equals(text))
    {
      return false;
    }
    return text == null || text.getText().length() == 0;
  }

  @Override
  protected boolean shouldEnableFinish(int stepIndex)
  {
    // On the activate step, Finish follows that step's own Next rule. On every other step it is
    // enabled only if no step from 0 up to the finish step would block Next.
    switch (stepIndex) {
    case ACTIVATE_STEP:
      return !shouldDisableNext(stepIndex);
    default:
      return shouldEnableFinishForMiddleStep(stepIndex);
    }
  }

  private boolean shouldEnableFinishForMiddleStep(int currentStepIndex)
  {
    // Step 0 hits the default branch of shouldDisableNext and never blocks. For example, with no
    // servers configured, step 2 returns true and Finish stays disabled on every middle step.
    for (int i = 0; i < FINISH_STEP; i++)
    {
      if (shouldDisableNext(i))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  protected synchronized void goLast()
  {
    // A changed server type is applied first, as on Next. If the command fails, the wizard stays on
    // step 1.
    if (currentStep == SERVER_TYPE_STEP && wasServerTypeChanged)
    {
      if (!applyServerTypeChange())
      {
        return;
      }
    }
    // Each step from the current one up to, but not including, FINISH_STEP is given state 2 in the
    // path display before the base class jumps to the last step.
    for (int i = currentStep; i < FINISH_STEP; i++)
    {
      jPanelContent.updatePathStepState(i, 2);
    }
    super.goLast();
  }

  @Override
  protected synchronized void goNext()
  {

    // Leaving step 1 with a changed server type sends it to the system first. If the command
    // fails, the wizard stays on step 1.
    if (currentStep == SERVER_TYPE_STEP && wasServerTypeChanged)
    {
      if (!applyServerTypeChange())
      {
        return;
      }
    }
    super.goNext();
  }

  /**
   * Fills the summary shown on the finish step. Password fields are left out. SSL and activation
   * use the combos' display values, such as "Yes" or "No".
   */
  @Override
  protected void updateFinishStepContent()
  {
    addDataToFinish(Constants.CLDAP_USER_NAME, jTextUserName.getText());
    addDataToFinish(Constants.CLDAP_USER_ID_ATTR, jTextUserIDAttributes.getText());
    addDataToFinish(Constants.CLDAP_USER_NAME_ATTR, jTextUserNameAttributes.getText());
    addDataToFinish(Constants.CLDAP_USER_GROUP_ATTR, jTextUserGroupAttributes.getText());

    addDataToFinish(Constants.CLDAP_STORAGE_ADMIN_ROLE, jTextStorageAdminRole.getText());
    if (isSecAdminFieldNeeded())
    {
      addDataToFinish(Constants.CLDAP_SECURITY_ADMIN_ROLE, getJTextSecurityAdminRole().getText());
    }
    if (isStorageIntegrationAdminFieldNeeded())
    {
      addDataToFinish(Constants.CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE, getJTextStorageIntegrationAdminRole().getText());
    }
    if (isOpsAdminFieldNeeded())
    {
    	addDataToFinish(Constants.CLDAP_OPS_ADMIN_ROLE, getJTextOpsAdminRole().getText());
    }
    addDataToFinish(Constants.CLDAP_READ_ONLY_ROLE, jTextReadOnlyRole.getText());

    addDataToFinish(Constants.CLDAP_USE_SSL, jComboBoxUseSSL.getSelectedItem().toString());
    addDataToFinish(Constants.CLDAP_FIRST_WARN, jTextFirstWarning.getText());
    addDataToFinish(Constants.CLDAP_SECOND_WARN, jTextSecondWarning.getText());
    addDataToFinish(Constants.CLDAP_THIRD_WARN, jTextThirdWarning.getText());
    addDataToFinish(Constants.CLDAP_SERVER_BIND, jTextBindTimeout.getText());
    addDataToFinish(Constants.CLDAP_SESSION_CACHE, jTextCachePeriod.getText());
    addDataToFinish(Constants.CLDAP_USE_LDAP, jComboBoxUseLDAP.getSelectedItem().toString());
    // A colon is added after the test label here. Message labels elsewhere get their last
    // character dropped instead.
    addDataToFinish(Constants.CLDAP_TEST_LDAP + ":", jPanelTestLDAP.getJCheckBoxYesNo().isSelected() ? Constants.YES : Constants.NO);
  }

  /**
   * Sends only the selected server type as a single ldap_config_set command and returns whether it
   * succeeded. On success it waits for the next polled change before returning true, then reloads
   * the attribute fields.
   */
  private boolean applyServerTypeChange()
  {
    log.info("trying to apply change for LDAP Server Type configuration...");

    // The selected type is wrapped in double quotes because both type names contain spaces.
    String fullCommand = "ldap_config_set" + " " + LdapConfigEntry.LdapConfigNames.SERVER_TYPE.getTag() + "=\"" + jComboServerType.getSelectedItem() + "\"";
    log.debug("ldap executing: " + fullCommand);

    boolean res = StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "ldap_config_set ", fullCommand, "OPERATION_FAILED",
        Constants.FAILED_TITLE, false, false);
    if (!res)
    {
      log.error("couldn't configure LDAP Server Type...");
      // On failure the combo flips back to the other entry. This works only because the list at
      // 696 has exactly two types. The selection change fires the action listener, which sets
      // wasServerTypeChanged back to false.
      jComboServerType.setSelectedIndex(jComboServerType.getSelectedIndex() == 0 ? 1 : 0);
      wasServerTypeChanged = false;
      return false;
    }

    // A one-element array lets the anonymous callback set a flag that the enclosing method can
    // still read.
    final boolean[] done = { false };
    setCursor(XIVPreloadImages.WaitCursor);
    // The wait cursor stays until the callback registered with ChangesPoller runs on the GUI
    // thread and restores the default cursor.
    ChangesPoller.getInstance().invokeAfterNextChangeGuiThread(new Runnable()
    {
      @Override
      public void run() {
        log.info("LDAP Server Type was configured successfully");
        done[0] = true;
        setCursor(XIVPreloadImages.DefaultCursor);
      }
    });

    // Pumps GUI events until the callback has set done[0]. The method does not return, and the
    // attribute fields are not reloaded, before that happens.
    LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
    {
      @Override
      public boolean isConditionMet() {
        return done[0];
      }
    });

    refreshUserAttributesField();
    return true;
  }

  /**
   * Appends attribute="value" followed by two spaces. A null or blank value is skipped, so an
   * empty field is left out of the command entirely. For example, attribute x with value a adds
   * x="a" and two spaces.
   */
  private void addToSetCommand(StringBuffer buffer, String attribute, String value)
  {
    // don't include empty string.
    if (value == null || value.trim().isEmpty())
    {
      return;
    }
    buffer.append(attribute).append("=\"").append(value).append("\"  ");
  }

  /**
   * Only the attribute step is checked again here before anything is sent. If it fails, the
   * message is shown and nothing is sent.
   */
  @Override
  protected boolean applyChanges()
  {
    String errorMsg = checkStepValidity(UNIQUE_ID_STEP);
    if (errorMsg != null)
    {
      MessageDialogs.showMessage(errorMsg, getWizardTitle(), false, this);
      return false;
    }
    // Only change at the end of wizard itself
    log.info("trying to apply changes for LDAP configuration...");

    StringBuffer fullCommandBuffer = new StringBuffer();
    fullCommandBuffer.append("ldap_config_set").append(" ");
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.XIV_USER.getTag(), jTextUserName.getText());
    // The raw password characters are sent without trimming, although the confirmation check
    // compared trimmed values.
    addToSetCommand(fullCommandBuffer, "XIV_PASSWORD".toLowerCase(), new String(jTextUserPass.getPassword()));
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.USER_ID_ATTRIB.getTag(), jTextUserIDAttributes.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.USER_NAME_ATTRIB.getTag(), jTextUserNameAttributes.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.XIV_GROUP_ATTRIB.getTag(), jTextUserGroupAttributes.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.STORAGE_ADMIN_ROLE.getTag(), jTextStorageAdminRole.getText());
    if (isSecAdminFieldNeeded())
    {
      addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.SECURITY_ADMIN_ROLE.getTag(), getJTextSecurityAdminRole().getText());
    }
    if (isStorageIntegrationAdminFieldNeeded())
    {
      addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.STORAGE_INTEGRATION_ADMIN_ROLE.getTag(), getJTextStorageIntegrationAdminRole().getText());
    }
    if (isOpsAdminFieldNeeded())
    {
    	addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.OPS_ADMIN_ROLE.getTag(), getJTextOpsAdminRole().getText());
    }
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.READ_ONLY_ROLE.getTag(), jTextReadOnlyRole.getText());
    // SSL goes out in server form, the lower-cased display value.
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.USE_SSL.getTag(), convertUseSSLDisplayValueToServerValue());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.FIRST_EXPIRATION_EVENT.getTag(), jTextFirstWarning.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.SECOND_EXPIRATION_EVENT.getTag(), jTextSecondWarning.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.THIRD_EXPIRATION_EVENT.getTag(), jTextThirdWarning.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.BIND_TIME_LIMIT.getTag(), jTextBindTimeout.getText());
    addToSetCommand(fullCommandBuffer, LdapConfigEntry.LdapConfigNames.SESSION_CACHE_PERIOD.getTag(), jTextCachePeriod.getText());

    String fullCommand = fullCommandBuffer.toString();
    // the command carries the service user password, so its parameters are not logged
    log.info("ldap executing: ldap_config_set (parameters hidden)");

    boolean res = StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "ldap_config_set ", fullCommand, "OPERATION_FAILED",
        Constants.FAILED_TITLE, false, false);

    // Each of the commands below returns false on failure, so no later command runs once one
    // fails.
    if (!res)
    {
      log.error("couldn't configure LDAP, bad parameters...");
      return false;
    }

    // The test command runs only after the configuration was stored, and only when the test box is
    // ticked. It uses the test panel's user name and password.
    if (jPanelTestLDAP.getJCheckBoxYesNo().isSelected())
    {
      fullCommand = "ldap_test" + " " + "user" + "=\"" + jPanelTestLDAP.getJTextTestUserName().getText() + "\"  "
          + "password" + "=" + "\"" + jPanelTestLDAP.getJTextTestPassword().getText() + "\"";
      res = StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "ldap_test ", fullCommand, "OPERATION_FAILED",
          Constants.FAILED_TITLE, false, false);
      if (!res)
      {
        log.error("LDAP test was failed...");
        return false;
      }
    }

    String title = BundleManager.getInstance().getMessage(Resource.titles, "LDAP_MODE_MODIFY");
    // The mode is sent only if the activation combo differs from the system's current mode and the
    // user confirms. If the user declines, the mode is unchanged and the method still reaches the
    // success message.
    if (wasModeChanged)
    {
      if (MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LDAP_MODE_MODIFICATION"), title))
      {
        fullCommand = "ldap_mode_set" + " " + "MODE".toLowerCase() + "=" + convertUseLDAPDisplayValueToServerValue();
        log.debug("ldap executing: " + fullCommand);
        res = StorageFunctions.runSetCommand(XIVState.getCurrentSystem(), this, "ldap_mode_set ", fullCommand, "OPERATION_FAILED",
            Constants.FAILED_TITLE, false, false);
        if (!res)
        {
          log.error("couldn't change LDAP activation mode...");
          return false;
        }
      }
    }

    String msg;
    // The success text depends on whether a test was run.
    msg = !jPanelTestLDAP.getJCheckBoxYesNo().isSelected() ? Constants.CLDAP_SUCCEED : Constants.CLDAP_SUCCEED_TEST;
    MessageDialogs.showMessage(msg, getWizardTitle(), 2, true);

    log.info("LDAP configurations changes are successfully completed");
    return true;
  }

  private void createJPanelServerType(int stepIndex)
  {
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_SERVER_TYPE, getJComboServerType()), null);
  }

  private JComboBox<?> getJComboServerType()
  {
    if (jComboServerType == null)
    {
      // Exactly two server types are offered. Their display strings are sent as they are, inside
      // the server type command.
      String[] ldapTypes = { "Microsoft Active Directory", "Sun Directory" };
      jComboServerType = new XIVComboBox(ldapTypes, "LDAP_TYPE_COMBO");
      XIVLayout.setComponentSize(jComboServerType, XIVLayout.wizardField);
      jComboServerType.addPopupMenuListener(new PopupMenuListener()
      {
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          // Repainting the frame when the popup closes clears what the popup covered.
          repaint();
        }
      });

      jComboServerType.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e) {
          // True when the selection differs from the system's server type. Recomputed on every
          // action event from this combo, including programmatic selections.
          wasServerTypeChanged = !java.util.Objects.equals(jComboServerType.getSelectedItem(),
              XIVState.getCurrentSystem().getLdapProperty(LdapConfigEntry.LdapConfigNames.SERVER_TYPE.getTag()));
        }
      });

      // The combo uses the frame's shared key listener and default-button focus keeper, as the
      // text fields do.
      jComboServerType.addKeyListener(keyAdapter);
      jComboServerType.addFocusListener(defaultButtonSelectionKeeper);
    }
    return jComboServerType;
  }

  private void createJPanelServer(int stepIndex)
  {
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getLDAPServersPanel(), null);
  }

  private LdapServers getLDAPServersPanel()
  {
    if (ldapServerPanel == null)
    {
      ldapServerPanel = new LdapServers(XIVState.getCurrentSystem());
      // The notifier updates Next only while the server step is showing, because on other steps
      // Next follows that step's own rule.
      ldapServerPanel.setServersCountNotifier(new ServersCountNotifier()
      {
        @Override
        public void notifyChange() {
          if(currentStep == SERVER_STEP)
          {
            getJButtonNext().setEnabled(!shouldDisableNext(SERVER_STEP));
          }
        }
      });
    }
    return ldapServerPanel;
  }

  private void createJPanelXIVUser(int stepIndex)
  {
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_SERVICE_USER_DN, getJTextUserName()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_PASSWORD, getJTextUserPass()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_CONFIRM_PASSWORD, getJTextUserConfirm()), null);
  }

  private JTextField getJTextUserName()
  {
    if (jTextUserName == null)
    {
      jTextUserName = getInnerJTextField(XIV_USER_STEP, false);
    }
    return jTextUserName;
  }

  private JTextField getJTextUserPass()
  {
    if (jTextUserPass == null)
    {
      // The cast is valid because passing true makes getInnerJTextField create a JPasswordField.
      jTextUserPass = (JPasswordField) getInnerJTextField(XIV_USER_STEP, true);
      ((AbstractDocument) jTextUserPass.getDocument()).setDocumentFilter(VALID_PASSWORD_DOC_FILTER);
    }
    return jTextUserPass;
  }

  private JTextField getJTextUserConfirm()
  {
    if (jTextUserConfirm == null)
    {
      jTextUserConfirm = (JPasswordField) getInnerJTextField(XIV_USER_STEP, true);
    }
    return jTextUserConfirm;
  }

  private void createJPanelUserID(int stepIndex)
  {
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_USER_ID_ATTR, getJTextUserIDAttributes()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_USER_NAME_ATTR, getJTextUserNameAttributes()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_USER_GROUP_ATTR, getJTextUserGroupAttributes()), null);
  }

  private JTextField getJTextUserIDAttributes()
  {
    if (jTextUserIDAttributes == null)
    {
      jTextUserIDAttributes = getInnerJTextField(UNIQUE_ID_STEP, false);
    }
    return jTextUserIDAttributes;
  }

  private JTextField getJTextUserNameAttributes()
  {
    if (jTextUserNameAttributes == null)
    {
      jTextUserNameAttributes = getInnerJTextField(UNIQUE_ID_STEP, false);
    }
    return jTextUserNameAttributes;
  }

  private JTextField getJTextUserGroupAttributes()
  {
    if (jTextUserGroupAttributes == null)
    {
      jTextUserGroupAttributes = getInnerJTextField(UNIQUE_ID_STEP, false);
    }
    return jTextUserGroupAttributes;
  }

  private void createJPanelGroups(int stepIndex)
  {
    // Role labels get 75 extra pixels of width beyond the standard label size.
    int additionlLabelWidth = 75;
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_STORAGE_ADMIN_ROLE, getJTextStorageAdminRole(), additionlLabelWidth), null);
    if (isSecAdminFieldNeeded())
    {

      stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_SECURITY_ADMIN_ROLE, getJTextSecurityAdminRole(), additionlLabelWidth), null);
    }
    if (isStorageIntegrationAdminFieldNeeded())
    {

      stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_STORAGE_INTEGRATION_ADMIN_ROLE, getJTextStorageIntegrationAdminRole(), additionlLabelWidth), null);
    }
    if (isOpsAdminFieldNeeded())
    {
    	stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_OPS_ADMIN_ROLE, getJTextOpsAdminRole(), additionlLabelWidth), null);

    }
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_READ_ONLY_ROLE, getJTextReadOnlyRole(), additionlLabelWidth), null);

  }

  private JTextField getJTextStorageAdminRole()
  {
    if (jTextStorageAdminRole == null)
    {
      jTextStorageAdminRole = getInnerJTextField(GROUPS_STEP, false);
    }
    return jTextStorageAdminRole;
  }

  private JTextField getJTextSecurityAdminRole()
  {
    if (jTextSecurityAdminRole == null)
    {
      jTextSecurityAdminRole = getInnerJTextField(GROUPS_STEP, false);
    }
    return jTextSecurityAdminRole;
  }

  /**
   * The security admin field depends on SED_IMPLEMENTED support on the current system. It is
   * checked again at each call, not cached.
   */
  private boolean isSecAdminFieldNeeded()
  {
    return FeatureSupport.Feature.SED_IMPLEMENTED.isSupported(XIVState.getCurrentSystem());
  }

  private JTextField getJTextStorageIntegrationAdminRole()
  {
    if (jTextStorageIntegrationAdminRole == null)
    {
      jTextStorageIntegrationAdminRole = getInnerJTextField(GROUPS_STEP, false);
    }
    return jTextStorageIntegrationAdminRole;
  }

  private boolean isStorageIntegrationAdminFieldNeeded()
  {
    // The storage integration admin field depends on VVOL support on the current system.
    return FeatureSupport.Feature.VVOL.isSupported(XIVState.getCurrentSystem());
  }

  private JTextField getJTextOpsAdminRole()
  {
    if (jTextOpsAdminRole == null)
    {
      jTextOpsAdminRole = getInnerJTextField(GROUPS_STEP, false);
    }
    return jTextOpsAdminRole;
  }

  private boolean isOpsAdminFieldNeeded()
  {
    // The ops admin field depends on OPSAdminUserCatiegory support on the current system.
    return FeatureSupport.Feature.OPSAdminUserCatiegory.isSupported(XIVState.getCurrentSystem());
  }

  private JTextField getJTextReadOnlyRole()
  {
    if (jTextReadOnlyRole == null)
    {
      jTextReadOnlyRole = getInnerJTextField(GROUPS_STEP, false);
    }
    return jTextReadOnlyRole;
  }

  private void createJPanelSecureLDAP(int stepIndex)
  {
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_USE_SSL, getJComboUseSSL()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_FIRST_WARN, getJTextFirstWarning()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_SECOND_WARN, getJTextSecondWarning()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_THIRD_WARN,  getJTextThirdWarning()), null);
  }

  private XIVComboBox getJComboUseSSL()
  {
    if (jComboBoxUseSSL == null)
    {
      // Uses the same yes/no item list as the activation combo, so initializeFields must select
      // display values such as "Yes".
      jComboBoxUseSSL = new XIVComboBox(Constants.C_SHOW_TIPS_VALUES, "YES_NO_COMBO");
      XIVLayout.setComponentSize(jComboBoxUseSSL, XIVLayout.wizardField);
      jComboBoxUseSSL.addPopupMenuListener(new PopupMenuListener()
      {

        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          repaint();
        }
      });
      jComboBoxUseSSL.addKeyListener(comboKeyAdapter);
      jComboBoxUseSSL.addFocusListener(defaultButtonSelectionKeeper);
    }
    return jComboBoxUseSSL;
  }

  private JTextField getJTextFirstWarning()
  {
    if (jTextFirstWarning == null)
    {
      jTextFirstWarning = getInnerJTextField(SECURE_LDAP_STEP, false);
    }
    return jTextFirstWarning;
  }

  private JTextField getJTextSecondWarning()
  {
    if (jTextSecondWarning == null)
    {
      jTextSecondWarning = getInnerJTextField(SECURE_LDAP_STEP, false);
    }
    return jTextSecondWarning;
  }

  private JTextField getJTextThirdWarning()
  {
    if (jTextThirdWarning == null)
    {
      jTextThirdWarning = getInnerJTextField(SECURE_LDAP_STEP, false);
    }
    return jTextThirdWarning;
  }

  private void createJPanelParameters(int stepIndex)
  {
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_SERVER_BIND, getJTextBindTimeout()), null);
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_SESSION_CACHE, getJTextCachePeriod()), null);
  }

  private JTextField getJTextBindTimeout()
  {
    if (jTextBindTimeout == null)
    {
      jTextBindTimeout = getInnerJTextField(PARAMETERS_STEP, false);
    }
    return jTextBindTimeout;
  }

  private JTextField getJTextCachePeriod()
  {
    if (jTextCachePeriod == null)
    {
      jTextCachePeriod = getInnerJTextField(PARAMETERS_STEP, false);
    }
    return jTextCachePeriod;
  }

  private void createJPanelActivate(int stepIndex)
  {
    stepsPanels[stepIndex].setLayout(new BoxLayout(stepsPanels[stepIndex], BoxLayout.Y_AXIS));
    stepsPanels[stepIndex].add(getInnerJPanel(Constants.CLDAP_USE_LDAP, getJComboUseLDAP()), null);
    stepsPanels[stepIndex].add(Box.createVerticalStrut(10));
    stepsPanels[stepIndex].add(getJPanelTestLDAP(), null);
  }

  private XIVComboBox getJComboUseLDAP()
  {
    if (jComboBoxUseLDAP == null)
    {
      jComboBoxUseLDAP = new XIVComboBox(Constants.C_SHOW_TIPS_VALUES, "YES_NO_COMBO");
      XIVLayout.setComponentSize(jComboBoxUseLDAP, XIVLayout.wizardField);
      jComboBoxUseLDAP.addPopupMenuListener(new PopupMenuListener()
      {
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
          repaint();
        }
      });

      // Recomputes wasModeChanged on every selection, including the one made while loading. For
      // example, with LDAP active, choosing "No" sets the flag and choosing "Yes" again clears it.
      jComboBoxUseLDAP.addActionListener(new ActionListener()
      {

        @Override
        public void actionPerformed(ActionEvent e) {
          wasModeChanged = !convertUseLDAPServerValueToDisplayValue(XIVState.getCurrentSystem().isLdapModeActive()).equals(
              getJComboUseLDAP().getSelectedItem());
        }
      });

      jComboBoxUseLDAP.addKeyListener(comboKeyAdapter);
      jComboBoxUseLDAP.addFocusListener(defaultButtonSelectionKeeper);
    }
    return jComboBoxUseLDAP;
  }

  private JPanelWizardTestLDAP getJPanelTestLDAP()
  {
    if (jPanelTestLDAP == null)
    {
      // The test panel receives the Next and Finish buttons so it can affect them.
      jPanelTestLDAP = new JPanelWizardTestLDAP(getJButtonNext(), getJButtonFinish());
    }
    return jPanelTestLDAP;
  }

  private JPanel getInnerJPanel(String label, JComponent comp)
  {
    return getInnerJPanel(label, comp, 0);
  }

  /**
   * Builds one horizontal row: an optional label, then an optional component. A positive extra
   * width widens the label by that many pixels. For example, 75 gives wizardText.width + 75 at the
   * same height.
   */
  private JPanel getInnerJPanel(String label, JComponent comp, int additionlLabelWidth)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setOpaque(false);
    XIVLayout.setComponentSize(panel, XIVLayout.wizardSmallFieldRowD);

    if (label != null)
    {
      Dimension l  = additionlLabelWidth > 0 ? new Dimension(XIVLayout.wizardText.width+additionlLabelWidth, XIVLayout.wizardText.height)
          : XIVLayout.wizardText; 
      panel.add(StorageUtil.getLabel(label, l), null);
    }
    if (comp != null)
    {
      panel.add(comp, null);
    }

    return panel;
  }

  private void createJPanelFinish(int stepIndex)
  {
    stepsPanels[stepIndex].add(getJPanelFinish(), null);
  }

  @Override
  protected void configureHotKeys()
  {
    // Binds Enter and Escape on the content pane, so they work wherever focus is inside the frame.
    new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, jContentPane)
    {
      private static final long serialVersionUID = 12L;

      @Override
      public void actionPerformed(ActionEvent evt) {
        handleHotKeys(KeyEvent.VK_ENTER);
      }
    };

    new XIVKeyAction("Escape", KeyEvent.VK_ESCAPE, 0, jContentPane)
    {
      private static final long serialVersionUID = 12L;

      @Override
      public void actionPerformed(ActionEvent evt) {
        handleHotKeys(KeyEvent.VK_ESCAPE);
      }
    };
  }

  /**
   * Enter activates the first selected button, checked in the order Cancel, Back, Next, Finish. If
   * none is selected, Enter does nothing. Escape cancels from any step. Other key codes do
   * nothing.
   */
  private void handleHotKeys(int key)
  {
    if (key == KeyEvent.VK_ENTER)
    {
      if (jButtonCancel.isSelected())
      {
        doCancel();
      }
      else if (jButtonBack.isSelected())
      {
        goBack();
      }
      else if (jButtonNext.isSelected())
      {
        goNext();
      }
      else if (jButtonFinish.isSelected())
      {
        goLast();
      }
    }
    else if (key == KeyEvent.VK_ESCAPE)
    {
      doCancel();
    }
  }

  /**
   * Re-evaluates Next for its own step on every typed key, then restores the default button
   * selection.
   */
  private class CommonJTextFieldKeyListener extends KeyAdapter
  {
    private int step;
    private JTextField textField;

    public CommonJTextFieldKeyListener(int step, JTextField textField)
    {
      this.step = step;
      this.textField = textField;
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
      // A visible character will make this field non-empty, so the field is passed as ignoreComp.
      // Other keys, such as Backspace, are checked against the current text of every field.
      if (StorageUtil.isKeyCharVisible(e.getKeyChar()))
      {
        getJButtonNext().setEnabled(!shouldDisableNext(step, textField));
      }
      else
      {
        getJButtonNext().setEnabled(!shouldDisableNext(step, null));
      }
      restoreDefaultButtonSelection();
    }
  };

  /**
   * Combos pass pressed key codes straight to handleHotKeys, so only Enter and Escape have an
   * effect.
   */
  private KeyAdapter comboKeyAdapter = new KeyAdapter()
  {
    @Override
    public void keyPressed(KeyEvent key)
    {
      handleHotKeys(key.getKeyCode());
    }
  };

  /**
   * Creates a plain or password field at the standard size. It adds the step listener before the
   * shared key adapter, then the focus keeper and the general character filter.
   */
  private JTextField getInnerJTextField(int step, boolean isPasswordField)
  {
    JTextField textField = !isPasswordField ? new JTextField() : new JPasswordField();
    XIVLayout.setComponentSize(textField, XIVLayout.wizardField);
    textField.addKeyListener(new CommonJTextFieldKeyListener(step, textField));
    textField.addKeyListener(keyAdapter);
    textField.addFocusListener(defaultButtonSelectionKeeper);
    ((AbstractDocument) textField.getDocument()).setDocumentFilter(VALID_CHAR_GENERAL_FILTER);

    return textField;
  }

}
