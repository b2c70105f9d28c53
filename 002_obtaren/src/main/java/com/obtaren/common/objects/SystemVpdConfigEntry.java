/*
 * Defines system VPD configuration entries, the action that copies them onto a SystemState, and
 * the list of known VPD keys. UpdateTask takes the entries it is given, or fetches every
 * SYSTEM_VPD_CONFIG object for the system from ObjectsManager when it is given none. It stores
 * each name/value pair on the system, then recomputes the off-premise value and software PID.
 * VpdConfigNames keeps each key in upper case for toString and hands it out in lower case from
 * getTag.
 */
package com.obtaren.common.objects;

import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.util.Collection;

public class SystemVpdConfigEntry extends ConfigEntry {

  /**
   * Holds no fields, so one instance can serve any number of systems.
   */
  public static final class UpdateTask implements AdditionalUpdatesActions {
    @Override
    public void doAdditionalUpdates(SystemState system, Collection<XIVAbstractObject> objects) {
      // Without a system there is nothing to write to, so nothing is fetched or updated.
      if (system == null) {
        return;
      }

      // A null collection means the full set is wanted, so the entries are looked up by type. An
      // empty collection is used as given, and only the two recomputations below run.
      if (objects == null) {
        objects = ObjectsManager.getInstance().getObjectsByType(system,
                                                                ObjectsManager.ObjectType.SYSTEM_VPD_CONFIG);
      }

      for (XIVAbstractObject obj : objects) {
        // Every element must be a SystemVpdConfigEntry; any other XIVAbstractObject in the
        // collection throws ClassCastException.
        SystemVpdConfigEntry systemConfigEntry = (SystemVpdConfigEntry) obj;
        system.setVpdProperty(systemConfigEntry.getName(), systemConfigEntry.getValue());
      }

      // These two run once, after all properties have been stored, rather than once per entry.
      system.updateOffPremiseValue();
      system.updateSoftwarePID();

    }

  }

  /**
   * The sum evaluates to 12.
   */
  private static final long serialVersionUID = 1L + 11L;

  /**
   * Keys of the VPD properties, grouped as in the comments below; the constructor normalises the
   * string passed to each constant, so its declared casing is not kept.
   */
  public enum VpdConfigNames {
    // customer contact
    CUSTOMER_NAME("CUSTOMER.NAME"),
    CUSTOMER_ICN("CUSTOMER.ICN"),
    CUSTOMER_PRIMARY_CONTACT_NAME("CUSTOMER.PRIMARY_CONTACT.NAME"),
    CUSTOMER_PRIMARY_CONTACT_OFFICE_PHONE("CUSTOMER.PRIMARY_CONTACT.OFFICE_PHONE"),
    CUSTOMER_PRIMARY_CONTACT_MOBILE_PHONE("CUSTOMER.PRIMARY_CONTACT.MOBILE_PHONE"),
    CUSTOMER_PRIMARY_CONTACT_EMAIL("CUSTOMER.PRIMARY_CONTACT.EMAIL"),
    CUSTOMER_PRIMARY_CONTACT_CALLING_HOURS("CUSTOMER.PRIMARY_CONTACT.CALLING_HOURS"),
    CUSTOMER_PRIMARY_CONTACT_TIME_ZONE("CUSTOMER.PRIMARY_CONTACT.TIME_ZONE"),
    CUSTOMER_SECONDARY_CONTACT_NAME("CUSTOMER.SECONDARY_CONTACT.NAME"),
    CUSTOMER_SECONDARY_CONTACT_OFFICE_PHONE("CUSTOMER.SECONDARY_CONTACT.OFFICE_PHONE"),
    CUSTOMER_SECONDARY_CONTACT_MOBILE_PHONE("CUSTOMER.SECONDARY_CONTACT.MOBILE_PHONE"),
    CUSTOMER_SECONDARY_CONTACT_EMAIL("CUSTOMER.SECONDARY_CONTACT.EMAIL"),
    CUSTOMER_SECONDARY_CONTACT_CALLING_HOURS("CUSTOMER.SECONDARY_CONTACT.CALLING_HOURS"),
    CUSTOMER_SECONDARY_CONTACT_TIME_ZONE("CUSTOMER.SECONDARY_CONTACT.TIME_ZONE"),

    // site
    SITE_NAME("SITE.NAME"),
    SITE_STREET_ADDRESS("SITE.STREET_ADDRESS"),
    SITE_BUILDING_LOCATION("SITE.BUILDING_LOCATION"),
    SITE_CITY("SITE.CITY"),
    SITE_STATE("SITE.STATE"),
    SITE_POSTAL_CODE("SITE.POSTAL_CODE"),
    SITE_COUNTRY("SITE.COUNTRY"),
    SITE_TELEPHONE_NUMBER("SITE.TELEPHONE_NUMBER"),
    SITE_OFF_PREMISE("SITE.OFF_PREMISE"),

    // main ibm contact
    MAIN_IBM_CONTACT_NAME("MAIN_IBM_CONTACT.NAME"),
    MAIN_IBM_CONTACT_OFFICE_PHONE("MAIN_IBM_CONTACT.OFFICE_PHONE"),
    MAIN_IBM_CONTACT_MOBILE_PHONE("MAIN_IBM_CONTACT.MOBILE_PHONE"),
    MAIN_IBM_CONTACT_EMAIL("MAIN_IBM_CONTACT.EMAIL"),
    MAIN_IBM_CONTACT_CALLING_HOURS("MAIN_IBM_CONTACT.CALLING_HOURS"),
    MAIN_IBM_CONTACT_TIME_ZONE("MAIN_IBM_CONTACT.TIME_ZONE"),

    // remote support vpd
    REMOTE_SUPPORT_MODEM_PHONE_NUMBER("REMOTE_SUPPORT.MODEM_PHONE_NUMBER"),
    REMOTE_SUPPORT_PRIMARY_IBM_IP("REMOTE_SUPPORT.PRIMARY_IBM_IP"),
    REMOTE_SUPPORT_SECONDARY_IBM_IP("REMOTE_SUPPORT.SECONDARY_IBM_IP"),
    REMOTE_SUPPORT_VPN_IP_1("REMOTE_SUPPORT.VPN_IP_1"),
    REMOTE_SUPPORT_VPN_IP_2("REMOTE_SUPPORT.VPN_IP_2"),
    REMOTE_SUPPORT_CUSTOMER_CONTACT_NAME("REMOTE_SUPPORT.CUSTOMER_CONTACT.NAME"),
    REMOTE_SUPPORT_CUSTOMER_CONTACT_OFFICE_PHONE("REMOTE_SUPPORT.CUSTOMER_CONTACT.OFFICE_PHONE"),
    REMOTE_SUPPORT_CUSTOMER_CONTACT_MOBILE_PHONE("REMOTE_SUPPORT.CUSTOMER_CONTACT.MOBILE_PHONE"),
    REMOTE_SUPPORT_CUSTOMER_CONTACT_EMAIL("REMOTE_SUPPORT.CUSTOMER_CONTACT.EMAIL"),
    REMOTE_SUPPORT_CUSTOMER_CONTACT_CALLING_HOURS("REMOTE_SUPPORT.CUSTOMER_CONTACT.CALLING_HOURS"),
    REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE("REMOTE_SUPPORT.CUSTOMER_CONTACT.TIME_ZONE"),
    REMOTE_SUPPORT_SPECIAL_INSTRUCTIONS("REMOTE_SUPPORT.SPECIAL_INSTRUCTIONS"),
    REMOTE_SUPPORT_EXTRA_0("REMOTE_SUPPORT.EXTRA_0"),
    REMOTE_SUPPORT_EXTRA_1("REMOTE_SUPPORT.EXTRA_1"),
    REMOTE_SUPPORT_EXTRA_2("REMOTE_SUPPORT.EXTRA_2"),
    REMOTE_SUPPORT_EXTRA_3("REMOTE_SUPPORT.EXTRA_3"),
    REMOTE_SUPPORT_EXTRA_4("REMOTE_SUPPORT.EXTRA_4"),

    // non mutable_vpd
    NON_MUTABLE_VPD_INFO_ORIGINAL_FLASHED_VERSION("non_mutable_vpd_info.original_flashed_version"),
    DISK_SIZE("disk_size"),

    // system_info
    SYSTEM_INFO_SYS_EC_LEVEL("SYSTEM_INFO.SYS_EC_LEVEL"),
    SYSTEM_INFO_SYS_HW_LEVEL("SYSTEM_INFO.SYS_HW_LEVEL"),
    SYSTEM_INFO_SYS_EXTRA_0("SYSTEM_INFO.SYS_EXTRA_0"),
    SYSTEM_INFO_SYS_EXTRA_1("SYSTEM_INFO.SYS_EXTRA_1"),
    SYSTEM_INFO_SYS_EXTRA_2("SYSTEM_INFO.SYS_EXTRA_2"),
    SYSTEM_INFO_SYS_EXTRA_3("SYSTEM_INFO.SYS_EXTRA_3"),
    SYSTEM_INFO_SYS_EXTRA_4("SYSTEM_INFO.SYS_EXTRA_4"),
    SYSTEM_INFO_SYS_EXTRA_5("SYSTEM_INFO.SYS_EXTRA_5"),
    SYSTEM_INFO_SYS_EXTRA_6("SYSTEM_INFO.SYS_EXTRA_6"),
    SYSTEM_INFO_SYS_EXTRA_7("SYSTEM_INFO.SYS_EXTRA_7"),
    SYSTEM_INFO_SYS_EXTRA_8("SYSTEM_INFO.SYS_EXTRA_8"),
    SYSTEM_INFO_SYS_EXTRA_9("SYSTEM_INFO.SYS_EXTRA_9"),

    // hardware_info
    HARDWARE_INFO_HW_ATS_MONITORING("hardware_info.hw_ats_monitoring"),
    HARDWARE_INFO_HW_DOOR("hardware_info.hw_door"),
    HARDWARE_INFO_HW_ATS_TYPE("hardware_info.hw_ats_type"),
    HARDWARE_INFO_HW_POWER_CABLE_CONFIG("hardware_info.hw_power_cable_config"),
    HARDWARE_INFO_HW_RPS("hardware_info.hw_rps"),
    HARDWARE_INFO_HW_CABLE_BUNDLE("hardware_info.hw_cable_bundle"),
    HARDWARE_INFO_HW_PATCH_PANEL("hardware_info.hw_patch_panel"),
    HARDWARE_INFO_HW_PATCH_PANEL_LABEL("hardware_info.hw_patch_panel_label"),
    HARDWARE_INFO_HW_EXTRA_0("hardware_info.hw_extra_0"),
    HARDWARE_INFO_HW_EXTRA_1("hardware_info.hw_extra_1"),
    HARDWARE_INFO_HW_EXTRA_2("hardware_info.hw_extra_2"),
    HARDWARE_INFO_HW_EXTRA_3("hardware_info.hw_extra_3"),
    HARDWARE_INFO_HW_EXTRA_4("hardware_info.hw_extra_4"),
    HARDWARE_INFO_HW_EXTRA_5("hardware_info.hw_extra_5"),
    HARDWARE_INFO_HW_EXTRA_6("hardware_info.hw_extra_6"),
    HARDWARE_INFO_HW_EXTRA_7("hardware_info.hw_extra_7"),
    HARDWARE_INFO_HW_EXTRA_8("hardware_info.hw_extra_8"),
    HARDWARE_INFO_HW_EXTRA_9("hardware_info.hw_extra_9"),
    HARDWARE_INFO_HW_ISCSI_BANDWIDTH("hardware_info.hw_iscsi_bandwidth"),

    // global config fields
    MACHINE_TYPE("machine_type"),
    MACHINE_MODEL("machine_model"),
    INTERFACE_CONFIG_MODEL("interface_config.model");

    /**
     * Always upper case, set once in the constructor.
     */
    private String name;

    /**
     * Upper-cases the key, so "disk_size" is stored as "DISK_SIZE" while
     * "SYSTEM_INFO.SYS_EC_LEVEL" stays as it is.
     */
    private VpdConfigNames(String _name) {
      name = _name.toUpperCase();
    }

    @Override
    public String toString() {
      return name;
    }

    /**
     * Lower-cases the stored name on each call, so the tag matches the declared string only for
     * keys written in lower case, such as "hardware_info.hw_door". SITE_NAME, declared as
     * "SITE.NAME", gives "site.name".
     */
    public String getTag() {
      return name.toLowerCase();
    }

  }
}
