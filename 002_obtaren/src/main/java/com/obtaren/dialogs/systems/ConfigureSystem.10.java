package com.obtaren.dialogs.systems;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.objects.Destination;
import com.obtaren.common.objects.Event;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.state.SystemState;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class ConfigureSystem extends XIVDialogFrame implements ChangeListener
{
    protected static final Logger log = Logger.getLogger(ConfigureSystem.class);
    private String preSelectedID = "MENU_TOOLS_MENU_SETTINGS_SUPPORT";
    protected final SystemState system;

    ThresholdsGroup thresholdsGroupVolumes = null;
    ThresholdsGroup thresholdGroupSnapshots = null;

    private void doUpdate()
    {
        // In sub-title mode only the preselected tab is applied. Otherwise tabs run in order and
        // the first failure stops the loop. Tabs already applied stay applied, and the dialog
        // closes only when all of them succeed.
        List<String> tabsTitles = getTabsTitles();
        boolean success;

        if(isSubTitleMode())
        {
            if(!doUpdateByTitle(preSelectedID))
                return;
        }
        else
        {
            for(int i = 0; i < tabsTitles.size(); i++)
            {
                success = doUpdateByTitle(tabsTitles.get(i));
                if(!success)
                    return;
            }
        }
        doClose();
    }

    private boolean doUpdateByTitle(String title)
    {
        boolean success;
        // Any title not matched below is handled as a plain system settings tab.
        String[][] tabProps = getPropertiesByTabID(title);
        if(title.equals("MENU_TOOLS_MENU_SETTINGS_LDAP"))
        {
            success = doLdapUpdate(tabProps);
        }
        else if("MENU_TOOLS_MENU_SETTINGS_SYSTEM_THRESHOLDS".equals(title))
        {
            success = doSystemThresholdsUpdate();
        }
        else if("MENU_TOOLS_MENU_SETTINGS_THRESHOLDS".equals(title))
        {
            success = doPoolThresholdsUpdate();
        }
        else
        {
            success = doSystemUpdate(tabProps);
        }
        return success;
    }

    protected boolean doPoolThresholdsUpdate()
    {
        // Snapshots go first. A failure there returns before the volume group is touched.
        boolean success = doThresholdsUpdate(thresholdGroupSnapshots, getSnapshotsThresholds());
        if(!success)
            return false;
        success = doThresholdsUpdate(thresholdsGroupVolumes, getVolumeThresholds());
        return success;
    }

    protected boolean doSystemThresholdsUpdate()
    {
        boolean success = doThresholdsUpdate(thresholdGroupSnapshots, getSnapshotsThresholds());
        if(!success)
            return false;
        success = doThresholdsUpdate(thresholdsGroupVolumes, getVolumeThresholds());
        return success;
    }

    protected boolean doThresholdsUpdate(ThresholdsGroup group, int[] originalValues)
    {
        group.updateSliderImmediately();
        List<JSlider> sliders = group.getSliders();
        List<?> severities = group.getSeverities();
        List<Integer> newValues = createValuesList(sliders);
        List<Integer> currentValues = createReversedList(originalValues);
        List<Integer> indicesToProcess = new ArrayList<Integer>(currentValues.size());
        // Indices follow slider order. sliders and newValues must hold at least
        // originalValues.length entries.
        for(int i = 0; i < originalValues.length; i++)
        {
            indicesToProcess.add(new Integer(i));
        }

        // Having every slider at zero or disabled would leave the group with no threshold. This is
        // refused with a message before any command runs.
        if(settingAllValuesToZero(currentValues, newValues, sliders))
        {
            String param = XIVProperties.getInstance().getMessageProperty("THRESHOLDS_LIST_EMPTY");
            MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("OPERATION_FAILED", param), Constants.FAILED_TITLE, false);
            return false;
        }

        // Only changed indices are sent, unless isForceUpdate is overridden to return true.
        if(!isForceUpdate())
            removeUnmodifiedValues(indicesToProcess, currentValues, newValues, sliders);

        ArrayList<Integer> processedIndices = new ArrayList<Integer>();
        // Repeat passes until every pending index has been sent. An index refused by canBeUpdated
        // stays pending and is retried after its neighbours have moved. For example, with current
        // [10, 0, 30] and new [40, 0, 50], index 0 is refused at first (40 > 30) and goes through
        // in the next pass once index 2 holds 50.
        while(!indicesToProcess.isEmpty())
        {
            processedIndices.clear();
            for(Integer index : indicesToProcess)
            {
                // A disabled slider always counts as zero, which is sent as NONE.
                Integer newVal = sliders.get(index).isEnabled() ? newValues.get(index) : 0;
                // Zeroing the last nonzero value would leave the group with none, so another
                // pending severity gets a value first. Not every new value is zero, so some other
                // index is still pending here.
                if(newVal == 0 && getNumberOfNonZeroValues(currentValues) == 1)
                {
                    if(!changeHighestSeverityToZero(index, currentValues, indicesToProcess, processedIndices, severities, group))
                        return false;
                }
                if(canBeUpdated(index, currentValues, newVal))
                {
                    String valStr = newVal == 0 ? "NONE" : newVal.toString().trim();
                    String fullCommand = createThresholdUpdateCommand(group, severities, index, valStr);
                    log.debug("thresholds executing: " + fullCommand);
                    if(!StorageFunctions.runSetCommand(system, this, "event_redefine_threshold ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
                        return false;
                    // Record the sent value at once so the checks for later indices in this pass
                    // see it.
                    currentValues.set(index, newVal);
                    processedIndices.add(index);
                }

            }
            indicesToProcess.removeAll(processedIndices);
        }
        // Copy the results back into the caller's array in mirrored order: slider index i goes to
        // originalValues[length - 1 - i], so with four values index 0 fills slot 3. The array is
        // updated only when every command succeeded.
        for(int i = 0; i < currentValues.size(); i++)
            originalValues[originalValues.length - 1 - i] = currentValues.get(i);
        system.ignoreSummaryThresholdsUpdate();
        return true;
    }

    protected String createThresholdUpdateCommand(ThresholdsGroup group, List<?> severities, Integer index, String valStr)
    {
        return new StringBuilder().append("event_redefine_threshold ").append("severity=").append(((Event.Severity)severities.get(index)).getName()).append(" ").append("threshold=").append(valStr).append(" ").append("code=").append(group.getEventCode()).toString();
    }

    protected boolean isForceUpdate()
    {
        return false;
    }

    protected void removeUnmodifiedValues(List<Integer> indicesToProcess, List<Integer> currentValues, List<Integer> newValues, List<JSlider> sliders)
    {
        Iterator<Integer> iterator = indicesToProcess.iterator();
        while(iterator.hasNext())
        {
            Integer index = iterator.next();
            Integer newVal = sliders.get(index).isEnabled() ? newValues.get(index) : 0;
            boolean modified = newVal.intValue() != currentValues.get(index).intValue();
            if(!modified)
                iterator.remove();
        }
    }

    protected boolean settingAllValuesToZero(List<Integer> currentValues, List<Integer> newValues, List<JSlider> sliders)
    {
        int numberOfZeroValues = 0;
        Integer newVal = null;
        for(int index = 0; index < currentValues.size(); index++)
        {
            newVal = sliders.get(index).isEnabled() ? newValues.get(index) : 0;
            if(newVal == 0)
                numberOfZeroValues++;
        }

        return numberOfZeroValues == currentValues.size();
    }

    protected int getNumberOfNonZeroValues(List<Integer> currentValues)
    {
        int count = 0;
        for(Integer integer : currentValues)
        {
            if(integer != 0)
                count++;
        }
        return count;
    }

    /**
     * Gives the lowest other pending index a placeholder value: 100 if it lies above index, 1 if
     * below, which fits the rule that nonzero values rise with the index. That index may already
     * have been handled in this pass, but it stays pending so its real value is still sent later.
     */
    protected boolean changeHighestSeverityToZero(Integer index, List<Integer> currentVals, List<Integer> indicesToProcess, ArrayList<Integer> processedIndices, List<?> severities, ThresholdsGroup group)
    {
        List<Integer> indicesToProcessCopy = new ArrayList<Integer>(indicesToProcess);
        indicesToProcessCopy.remove(index);
        Integer firstIndexToChange = Collections.min(indicesToProcessCopy);
        String valStr;
        if(firstIndexToChange > index)
            valStr = "100";
        else
            valStr = "1";
        String fullCommand = new StringBuilder().append("event_redefine_threshold ").append("severity=").append(severities.get(firstIndexToChange).toString()).append(" ").append("threshold=").append(valStr).append(" ").append("code=").append(group.getEventCode()).toString();
        log.debug("thresholds executing: " + fullCommand);
        if(!StorageFunctions.runSetCommand(system, this, "event_redefine_threshold ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
            return false;
        // firstIndexToChange is an Integer, so this is remove(Object) and drops that value, not
        // the element at that position.
        processedIndices.remove(firstIndexToChange);
        // With this entry set, the count of nonzero values becomes two, so zeroing index is then
        // allowed.
        currentVals.set(firstIndexToChange, 1);
        return true;
    }

    /**
     * Nonzero thresholds must not fall as the index rises, and zeros are skipped when looking for
     * neighbours. A zero is accepted while at least one nonzero value remains.
     */
    protected boolean canBeUpdated(Integer index, List<Integer> currentVals, Integer newVal)
    {
        if(newVal == 0)
        {
            int nonZeroValuesCount = getNumberOfNonZeroValues(currentVals);
            if(nonZeroValuesCount == 0)
                return false;
            return true;
        }
        int nextVal = getNextNonZeroValue(currentVals, index);
        int previousVal = getPreviousNonZeroValue(currentVals, index);
        if((nextVal != 0) && (nextVal < newVal))
            return false;
        if((previousVal != 0) && (previousVal > newVal))
            return false;
        return true;
    }

    private int getNextNonZeroValue(List<Integer> originalVals, Integer index)
    {
        for(int i = index + 1; i < originalVals.size(); i++)
        {
            Integer val = originalVals.get(i);
            if(val != 0)
                return val;
        }
        return 0;
    }

    private int getPreviousNonZeroValue(List<Integer> originalVals, Integer index)
    {
        for(int i = index - 1; i >= 0; i--)
        {
            Integer val = originalVals.get(i);
            if(val != 0)
                return val;
        }
        return 0;
    }

    private List<Integer> createValuesList(List<JSlider> sliders)
    {
        ArrayList<Integer> snapshotsThresholds = new ArrayList<Integer>();
        for(JSlider slider : sliders)
        {
            snapshotsThresholds.add(slider.getValue());
        }
        return snapshotsThresholds;
    }

    protected boolean doLdapUpdate(String[][] tabProps)
    {
        for(String[] propertySet : tabProps)
        {
            for(String property : propertySet)
            {
                // MODE is applied last, on its own and only after confirmation. RETYPE_PASSWORD is
                // never sent. The value is quoted, and the lower-cased property name is the key.
                if(!"MODE".equals(property) && !"RETYPE_PASSWORD".equals(property) && isModified(property))
                {
                    String newValue = getServerValue(property).trim();
                    String fullCommand = "ldap_config_set " + property.toLowerCase() + "=\"" + newValue + "\"";
                    log.debug("ldap executing: " + fullCommand);

                    if(!StorageFunctions.runSetCommand(system, this, "ldap_config_set ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
                    {
                        return false;
                    }
                    // Local state is changed only after the command succeeded.
                    system.setLdapProperty(property.toLowerCase(), newValue);
                }
            }
        }

        // Declining the confirmation leaves the mode as it is but still counts as success.
        if(isModified("MODE") && MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("LDAP_MODE_MODIFICATION"), BundleManager.getInstance().getMessage(Resource.titles, "LDAP_MODE_MODIFY")))
        {
            String newValue = getServerValue("MODE").trim();

            String fullCommand = "ldap_mode_set " + "MODE".toLowerCase() + "=" + newValue;

            if(!StorageFunctions.runSetCommand(system, this, "ldap_mode_set ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, false))
            {
                return false;
            }
            system.reload();
        }
        return true;
    }

    protected boolean doSystemUpdate(String[][] tabProps)
    {
        boolean success = true;
        for(String[] propertySet : tabProps)
        {
            // Arrays compare by reference here, so only that same array instance matches. After
            // the call home part succeeds, the loop goes on with PRIMARY_CONTACT_FIELDS instead.
            if(ConfigureSystem.PRIMARY_CONTACT_FIELDS_WITH_CALL_HOME.equals(propertySet))
            {
                if(!doCallHomeUpdate(propertySet))
                    return false;
                propertySet = ConfigureSystem.PRIMARY_CONTACT_FIELDS;
            }

            for(String property : propertySet)
            {
                if(isActive(property))
                {
                    if(property.equalsIgnoreCase("soft"))
                    {
                        success = doSoftCapacityUpdate(property);
                    }
                    else if(property.equalsIgnoreCase("timezone"))
                    {
                        success = doTimezoneUpdate(property);
                    }
                    else if(property.equalsIgnoreCase("system_name"))
                    {
                        // defer system name update until the end
                    }
                    else if(property.equalsIgnoreCase("ssd_caching"))
                    {
                        success = doSSDCacheUpdate(property);
                    }
                    else if(property.equalsIgnoreCase("APPADMIN_CAPABILITIES"))
                    {
                        success = doSystemUpdate(property, true);
                    }
                    else if(property.equalsIgnoreCase("COMPRESSION_CAPABILITIES"))
                    {
                        success = doSystemUpdate(property, true, true);
                    }
                    else if(property.equalsIgnoreCase("INTERCONNECT_MTU"))
                    {
                        success = doInterconnectMtuUpdate(property);
                    }
                    else
                    {
                        success = doSystemUpdate(property, false);
                    }
                    if(!success)
                        return false;
                }
            }
        }
        // The system name is applied last, and only after every other property succeeded.
        String systemNameProperty = "system_name";
        if(isActive(systemNameProperty))
        {
            success = doSystemNameUpdate(systemNameProperty);
        }
        return success;
    }

    private boolean doInterconnectMtuUpdate(String property)
    {
        // Nothing is sent unless the MTU field changed.
        if(isModified(property))
        {
            String newValue = getValue(property).trim();
            log.debug("Going to change MTU for all systems interconnect ports.");
            String fullCommand = "ipinterface_update ipinterface=interconnect mtu=" + newValue;
            return StorageFunctions.runSetCommand(system, this, "ipinterface_update ", fullCommand, "OPERATION_FAILED", ActionConstants.FAILED, false, false, null);
        }
        return true;
    }

    private boolean doCallHomeUpdate(String[] propertySet)
    {
        boolean success = true;
        // Enabling validates the fields and builds the whole call home chain. Disabling only
        // deactivates an existing active rule and leaves the gateway and destination in place.
        if(Boolean.valueOf(getValue("CALL_HOME.ENABLED")))
        {
            if(!validateCallHomeProperties())
                return false;

            String smtpGateway = getValue("CALL_HOME.SMTP_GATEWAY");
            String contactName = getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_NAME.toString());
            String officePhone = getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE.toString());
            String email = getValue(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_EMAIL.toString());
            String icn = getSystem().getVpdSystemProperty(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_ICN.toString());
            success = ConfigureSystem.doCallHomeActivate(system, smtpGateway, contactName, officePhone, email, icn, this);
        }
        else
        {
            Rule currentCallHomeRule = system.getCurrentCallHomeRule();
            if(currentCallHomeRule != null && currentCallHomeRule.isActive())
            {
                String fullCommand = new StringBuilder().append("rule_deactivate rule=").append(currentCallHomeRule.getName()).append(" ").append("internal=").append(Constants.YES).toString();
                success &= StorageFunctions.runCreateSetCommand(getSystem(), this, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
            }
        }
        // Local call home state is refreshed only on success.
        if(success)
            system.updateCallHomeState();
        return success;
    }

    private static String getCallHomeTestEventDescription(String contactName, String officePhone, String email, String icn)
    {
        // Only a null ICN is replaced. The other fields are concatenated as they are, so a null
        // prints as "null". The whole text is wrapped in double quotes as one description value.
        icn = icn == null ? "" : icn;
        return "\"PMR_TEST: Test Call Home: Contact Name = " + contactName + " : Contact Phone Number = " + officePhone
                + " : Contact Email Address = " + email + " : ICN = " + icn + "\"";
    }

    /**
     * Steps run in order: gateway, destination, rule, test event, remote support key. Each step
     * returns on failure, so no later step runs without the earlier objects. An existing gateway
     * is updated, an existing destination is reused by name, and an existing rule is only
     * activated if it is inactive.
     */
    public static boolean doCallHomeActivate(SystemState system, String smtpGateway, String contactName, String officePhone, String email, String icn, Component refComp)
    {
        boolean success = true;
        String callHomeDestinationName;
        String fullCommand;
        Rule currentCallHomeRule = system.getCurrentCallHomeRule();
        Destination currentCallHomeDestination = system.getCurrentCallHomeDestination();
        SMTPGateway currentCallHomeSmtpGateway = system.getCurrentCallHomeSmtpGateway();

        // Create SMTP Gateway
        String machineName = system.getMachineName();
        if(Util.isEmpty(machineName))
            machineName = system.getSerial();
        // Removing all non-alphanumeric characters from the system's machine name
        String fromAddress = machineName.replaceAll("[^A-Za-z0-9]", "") + "@sds.example";
        if(currentCallHomeSmtpGateway == null)
        {
            fullCommand = new StringBuilder().append("smtpgw_define ").append(" smtpgw=").append("CALLHOME_GATEWAY").append(" address=").append(smtpGateway).append(" ").append("from_address=").append(fromAddress).append(" ").append("internal=").append(Constants.YES).toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "smtpgw_define ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        }
        else
        {
            fullCommand = new StringBuilder().append("smtpgw_update ").append(" smtpgw=").append(currentCallHomeSmtpGateway.getName()).append(" address=").append(smtpGateway).append(" ").append("from_address=").append(fromAddress).append(" ").append("internal=").append(Constants.YES).toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "smtpgw_update ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        }
        if(!success)
            return false;

        // Create destination
        if(currentCallHomeDestination == null)
        {
            // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving. A positive
            // offset (east of UTC) picks the east address, and zero or negative picks the west.
            // The call_home_dest_email property overrides both.
            long timeZoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
            String destinationEmail = XIVProperties.getInstance().getProperty("call_home_dest_email");
            if(destinationEmail == null)
            {
                if(timeZoneOffset > 0)
                    destinationEmail = "callhome-east@mail.example";
                else
                    destinationEmail = "callhome-west@mail.example";
            }

            // The destination gets a heartbeat test at 10:00 on every day of the week.
            fullCommand = new StringBuilder().append("dest_define ").append("dest=").append("CALLHOME_DESTINATION").append(" type=").append(Constants.CD_TYPES[1]).append(" ").append("email_address=").append(destinationEmail).append(" ").append("internal=").append(Constants.YES).append(" heartbeat_test_hour=10:00 heartbeat_test_days=Sun,Mon,Tue,Wed,Thu,Fri,Sat").toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "dest_define ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
            callHomeDestinationName = "CALLHOME_DESTINATION";
        }
        else
            callHomeDestinationName = currentCallHomeDestination.getName();

        if(!success)
            return false;

        // Create or activate the rule
        if(currentCallHomeRule == null)
        {
            fullCommand = new StringBuilder().append("rule_create rule=").append("CALLHOME_RULE").append(" ").append(Constants.DESTINATIONS_NAME[1]).append(callHomeDestinationName).append(" ").append("internal=").append(Constants.YES).toString();
            success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_create ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        }
        else
        {
            if(!currentCallHomeRule.isActive())
            {
                fullCommand = new StringBuilder().append("rule_activate rule=").append(currentCallHomeRule.getName()).append(" ").append("internal=").append(Constants.YES).toString();
                success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
            }
        }
        if(!success)
            return false;

        // Send an informational test event for the call home definition
        fullCommand = new StringBuilder().append("custom_event ").append("description=").append(getCallHomeTestEventDescription(contactName, officePhone, email, icn)).append(" ").append("severity=").append(Event.Severity.Informational.getName()).append(" ").append("internal=").append(Constants.YES).toString();
        success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();
        if(!success)
            return false;

        // Create the remote support key
        fullCommand = "remote_support_key_create -y";
        success &= StorageFunctions.runCreateSetCommand(system, refComp, "rule_activate ", fullCommand, "OPERATION_FAILED", "Failed", false).isSuccessful();

        return success;
    }

}
