/*
 * Maps user categories between the system's category strings (such as "storageadmin") and
 * localized display strings, and answers permission questions for a given SystemState. The
 * Category enum pairs each system string with its display string and an optional Feature gate.
 * Parallel arrays translate raw category strings for older lookups. Most role checks go through
 * isUserCategory, which turns the system's category into a display string via getUserCategory and
 * compares it with one of the constants; the allowActionsFor methods combine those checks.
 * Deprecated variants take the current or selected system from XIVState, and a few checks read the
 * "last_user" property instead of a system.
 */
package com.obtaren.common.XIVStatus;

import com.obtaren.XIVProperties;
import com.obtaren.common.FeatureSupport.Feature;
import com.obtaren.common.objects.User;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.state.DomainAccessPolicy;
import com.obtaren.core.state.DomainHostManagementPolicy;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.XMPNSManager.PNSStatus;
import com.obtaren.msms.db.DbObjectTypeEnum;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class UserCategories {
    public static final int SERVER_ADMIN = 0x01;

    /**
     * Display strings are resolved once, when the class is initialized. isUserCategory compares
     * against these same values, and getUserCategory and the Category enum return them.
     */
    public static final String USER_STORAGE_ADMIN = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Storage Administrator");
    public static final String USER_APPLICATION_ADMIN = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Application Administrator");
    public static final String USER_HOST_ADMIN = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Host Administrator");
    public static final String USER_SIA = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Storage Integration Admin");
    public static final String USER_SECURITY_ADMIN = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Security Administrator");
    public static final String USER_READ_ONLY = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Read Only");
    public static final String USER_TECH = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Technician");
    public static final String USER_XIV = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "XIV");
    public static final String USER_NONE = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "None");
    public static final String USER_HSA_CLIENT = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "Host Side Accelerator");
    public static final String USER_OPS_ADMIN = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", "opsadmin");
   public static final String USER_PRE_DEF_ADMIN = "admin";

    /**
     * Each constant binds a system category string to its display string. A non-null feature means
     * getGUIUserCategories offers the category only where that feature is supported on at least
     * one of the given systems.
     */
    public enum Category {
        STORAGE_ADMIN   ("storageadmin", USER_STORAGE_ADMIN),
        APPLICATION_ADMIN ("applicationadmin", USER_APPLICATION_ADMIN),
        SECURITY_ADMIN   ("securityadmin", USER_SECURITY_ADMIN, Feature.SEC_ADMIN_SUPPORTED),
        READ_ONLY (       "readonly",      USER_READ_ONLY),
        TECH     (     "technician",      USER_TECH),
        XIV  (     "xiv_development",        USER_XIV),
        SIA("storageintegrationadmin", USER_SIA, Feature.VVOL),
        HOST_ADMIN("hostadmin", USER_HOST_ADMIN, Feature.HostAdmin),
        HSA_CLIENT("hsaclient", USER_HSA_CLIENT, Feature.HSAClientUserCategory),
        OPS_ADMIN("opsadmin",USER_OPS_ADMIN,Feature.OPSAdminUserCatiegory);
        ;

        private String    systemCateg;
        private String    displayString;
        private Feature feature;

        /**
         * The two-argument form leaves feature null, so the category is never gated by feature
         * support.
         */
        Category (String sysCateg, String display) {
            this(sysCateg, display, null);
        }

        Category(String sysCateg, String display, Feature feature) {
            this.systemCateg = sysCateg;
            this.displayString = display;
            this.feature = feature;
        }

        public String getSystemString() {
            return systemCateg;
        }

        public String getDisplayString() {
            return displayString;
        }

        public Feature getFeature() {
            return feature;
        }

        /**
         * Linear search over all constants by exact, case-sensitive system string. Returns null
         * when none matches, including for a null argument, since every constant has a non-null
         * system string.
         */
        public static Category getCategory(String sysCategoryString) {
            for (Category oneCategory : Category.values() ) {
                if (oneCategory.getSystemString().equals(sysCategoryString))
                    return oneCategory;
            }

            return null;
        }

        /**
         * The given text is first passed through the bundle under the same key the constants use.
         * The result is then compared with each constant's display string; null when nothing
         * matches.
         */
        public static Category getCategoryByDisplayString(String displayString) {
            String displayUser = BundleManager.getInstance().getMessage(Resource.enums, "USER_CATEGORY_COMBO", displayString);
            for (Category oneCategory : Category.values() ) {
                if (oneCategory.getDisplayString().equals(displayUser))
                    return oneCategory;
            }

            return null;
        }

        /**
         * Only SECURITY_ADMIN yields a set (USER and USER_GROUP), built fresh on each call. Every
         * other category returns null, so callers must check for null before iterating.
         */
        public Collection<DbObjectTypeEnum> getAllowedObjectForUserCatagory(){
            if (this.equals(SECURITY_ADMIN)){
                Collection<DbObjectTypeEnum> objectTypes = new HashSet<DbObjectTypeEnum>();
                objectTypes.add(DbObjectTypeEnum.USER);
                objectTypes.add(DbObjectTypeEnum.USER_GROUP);
                return objectTypes;
            }else{
                return null;
            }
        }

    }

    public static final String PREDEFINE_USER_HOSTPROFILER = "xiv_hostprofiler";
    public static final String PREDEFINE_USER_HSA_CLIENT = "hsa_client";
    public static final String PREDEFINE_USER_XIVMSMS = "xiv_msms";

    /**
     * Built-in account names checked by isPreDefineUser. xiv_msms is not listed here and has its
     * own check in isPreDefineXivMsmsUser.
     */
    private static final String[] PREDEFINE_USERS =
            { "admin", "technician", "xiv_maintenance", "xiv_development", PREDEFINE_USER_HOSTPROFILER, PREDEFINE_USER_HSA_CLIENT };

    /**
     * Parallel to USER_CATEGORIES_GUI_FULL: index i here maps to index i there, so both must be
     * edited together. For example, "xiv_maintenance" at 5 and "xiv_development" at 7 both map to
     * USER_XIV, and "applicationadmin" at 2 is the fallback used by getUserCategory.
     */
    private static final String[] USER_CATEGORIES =
            { "storageadmin", "securityadmin", "applicationadmin", "readonly", "technician", "xiv_maintenance", "none", "xiv_development","storageintegrationadmin", "hostadmin", "hsaclient", "opsadmin" };

    private static final String[] USER_CATEGORIES_GUI_FULL =
            { USER_STORAGE_ADMIN, USER_SECURITY_ADMIN, USER_APPLICATION_ADMIN, USER_READ_ONLY, USER_TECH, USER_XIV, USER_NONE, USER_XIV, USER_SIA , USER_HOST_ADMIN, USER_HSA_CLIENT, USER_OPS_ADMIN };

    // the more readable user categories used by the gui
    private static final Category[] USER_CATEGORIES_GUI =
            { Category.STORAGE_ADMIN, Category.SECURITY_ADMIN, Category.APPLICATION_ADMIN, Category.SIA ,Category.READ_ONLY, Category.HOST_ADMIN, Category.HSA_CLIENT, Category.OPS_ADMIN };


    /**
     * Matches raw user names rather than categories; null returns false.
     */
    public static boolean isXIVUser(String user) {
        if (("xiv_maintenance".equals(user)) || ("xiv_development".equals(user))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the user name stored under the "last_user" property rather than consulting any
     * SystemState.
     */
    public static boolean isXIVDevelopmentUser() {
        return "xiv_development".equals(XIVProperties.getInstance().getProperty("last_user"));
    }

    /**
     * Compares the "last_user" property with the TECH system string "technician". Unlike
     * isTechUser(SystemState), opsadmin never counts here.
     */
    public static boolean isCurrentUserTechUser() {
        return Category.TECH.getSystemString().equals(XIVProperties.getInstance().getProperty("last_user"));
    }

    /**
     * Matches only the exact raw name "technician".
     */
    public static boolean isTechUser(String user) {
        return "technician".equals(user);
    }

    public static boolean isHostProfilerUser(String user) {
        return PREDEFINE_USER_HOSTPROFILER.equals(user);
    }

    public static boolean isHSAClientUser(String user) {
        return PREDEFINE_USER_HSA_CLIENT.equals(user);
    }

    /**
     * A negative position from findStringPositionInArray is taken as absent.
     */
    public static boolean isPreDefineUser(String user) {
        int pos = StorageUtil.findStringPositionInArray(PREDEFINE_USERS, user);
        if (pos < 0) {
            return false;
        }
        return true;
    }

    /**
     * The name must equal xiv_msms, and the XivMsmsUserPredefined feature must also be supported
     * on the user's owner system.
     */
    public static boolean isPreDefineXivMsmsUser(User user) {
        if (PREDEFINE_USER_XIVMSMS.equals(user.getName())) {
            return Feature.XivMsmsUserPredefined.isSupported(user.getOwnerSystemState());
        } else {
            return false;
        }
    }

    public static boolean isPreDefineAdminUser() {
        String userName = XIVProperties.getInstance().getProperty("last_user");
        return USER_PRE_DEF_ADMIN.equals(userName);
    }

    /**
     * Trace: "hostadmin" sits at index 9, so the result is USER_HOST_ADMIN. An unknown string such
     * as "guest" gives a negative position, falls back to index 2, and yields
     * USER_APPLICATION_ADMIN.
     */
    public static String getUserCategory(String category) {
        int pos = StorageUtil.findStringPositionInArray(USER_CATEGORIES, category);
        if (pos < 0) {
            pos = 2; // Application admin is assigned by default
        }
        return USER_CATEGORIES_GUI_FULL[pos];
    }

    public static String[] getUserCategories() {
        return USER_CATEGORIES;
    }

    /**
     * Results keep the order of USER_CATEGORIES_GUI, which omits the technician and XIV
     * categories. A category is listed when Util.isEmpty reports no systems, when it has no
     * feature, or when its feature is supported on at least one system. For example, HOST_ADMIN
     * appears only if Feature.HostAdmin is supported somewhere in the collection.
     */
    public static String[] getGUIUserCategories(Collection<SystemState> systemsToCheckSupport) {
        List<String> categories = new ArrayList<>(USER_CATEGORIES_GUI.length);
        for (Category category : USER_CATEGORIES_GUI) {
            if (Util.isEmpty(systemsToCheckSupport) || category.getFeature() == null ||
                    category.getFeature().isAtLeastOneSystemSupported(systemsToCheckSupport)) {
                categories.add(category.getDisplayString());
            }
        }

        return categories.toArray(new String[categories.size()]) ;
    }

    /**
     * A null system matches no category. The comparison is on display strings, so a system
     * category missing from USER_CATEGORIES counts as application admin through getUserCategory's
     * fallback.
     */
    public static boolean isUserCategory(SystemState system, final String userCategory) {
        if (system == null)
            return false;
        return getUserCategory(system.getUserCategory()).equals(userCategory);
    }

    /**
     * Uses XIVState.getCurrentSystem(), whereas the deprecated allowActionsFor variants below use
     * XIVState.getSelectedSystem().
     */
    @Deprecated
    private static boolean isUserCategory(final String userCategory) {
        return isUserCategory(XIVState.getCurrentSystem(), userCategory);
    }

    @Deprecated
    public static boolean isXIVUser() {
        return isUserCategory(USER_XIV);
    }

    public static boolean isXIVUser(SystemState system) {
        return isUserCategory(system, USER_XIV);
    }

    public static boolean isTechUser() {
        return isTechUser(XIVState.getCurrentSystem());
    }

    /**
     * On SDS systems, opsadmin users are also treated as technicians. On other systems only the
     * technician category qualifies.
     */
    public static boolean isTechUser(SystemState system) {
        boolean  isTechUser = isUserCategory(system, USER_TECH);
        if (system != null && system.isSDS()){
            return isTechUser || isUserCategory(system, USER_OPS_ADMIN);
        } else {
            return isTechUser;
        }
    }

    @Deprecated
    public static boolean isReadOnlyUser() {
        return isUserCategory(USER_READ_ONLY);
    }

    public static boolean isReadOnlyUser(SystemState system) {
        return isUserCategory(system, USER_READ_ONLY);
    }

    public static boolean isOperatorUser(SystemState system) {
        return isUserCategory(system,USER_OPS_ADMIN);
    }

    public static boolean isSIAUser(SystemState system){
        return isUserCategory(system, USER_SIA);
    }

    @Deprecated
    public static boolean isAppAdminUser() {
        return isUserCategory(USER_APPLICATION_ADMIN);
    }

    public static boolean isAppAdminUser(SystemState system) {
        return isUserCategory(system, USER_APPLICATION_ADMIN);
    }

    /**
     * Folds each selected system's status into one result via getRulingStatus, starting from
     * PNS_SUPPORTED_UNKNOWN. That starting value is also the result when no system is selected.
     */
    public static PNSStatus getPushNotificationStatusForSystemsInSelection() {
        Collection<SystemState> ss = SystemSelectionManager.getSelectedSystems();
        PNSStatus pnsStatus = PNSStatus.PNS_SUPPORTED_UNKNOWN;
        for (SystemState systemState : ss) {
            pnsStatus = PNSStatus.getRulingStatus(pnsStatus, UserCategories.allowPushNotificationActions(systemState));
        }
        return  pnsStatus;
    }

    @Deprecated
    public static boolean isStorageAdminUser() {
        return isUserCategory(USER_STORAGE_ADMIN);
    }

    public static boolean isStorageAdminUser(SystemState system) {
        return isUserCategory(system, USER_STORAGE_ADMIN);
    }

    public static boolean isSecurityAdminUser(SystemState system) {
        return isUserCategory(system, USER_SECURITY_ADMIN);
    }

    @Deprecated
    public static boolean allowActionsForAppAdmin() {
        SystemState system = XIVState.getSelectedSystem();
        return allowActionsForAppAdmin(system);
    }

    /**
     * Users whose category maps to USER_XIV (xiv_maintenance or xiv_development) pass every
     * allowActionsFor check that includes isXIVUser.
     */
    public static boolean allowActionsForAppAdmin(SystemState system) {
        return isAppAdminUser(system) || isStorageAdminUser(system) || isXIVUser(system);
    }

    @Deprecated
    public static boolean allowActionsForStorageAdmin() {
        SystemState system = XIVState.getSelectedSystem();
        return allowActionsForStorageAdmin(system);
    }

    public static boolean allowActionsForStorageAdmin(SystemState system) {
        return isStorageAdminUser(system) || isXIVUser(system);
    }

    public static boolean allowActionsForStorageIntegrationAdmin(SystemState system){
        return isSIAUser(system) || isXIVUser(system);
    }

    /**
     * The order of checks matters. XIV users are allowed before the role test, and a null system
     * fails isStorageAdminUser and returns PNS_NA_ADMIN_ONLY, so the domain calls below never
     * receive null. Where multi-tenancy is supported, a storage admin also needs global domain
     * access and a domain access policy other than CLOSED.
     */
    public static PNSStatus allowPushNotificationActions(SystemState system) {
        if (isXIVUser(system)) {
            return PNSStatus.PNS_ALLOWED;
        } else if (!isStorageAdminUser(system)) {
            return PNSStatus.PNS_NA_ADMIN_ONLY;
        } else if (Feature.MultiTenancy.isSupported(system)) {
            if (!system.hasGlobalsDomainAccess()) {
                return PNSStatus.PNS_NA_GLOBAL_ONLY;
            } else if (system.getDomainAccessPolicy() == DomainAccessPolicy.CLOSED) {
                return PNSStatus.PNS_NA_OPEN_POLICY_ONLY;
            }
        }

        return PNSStatus.PNS_ALLOWED;
    }

    @Deprecated
    public static boolean allowActionsForSecurityAdmin() {
        SystemState system = XIVState.getSelectedSystem();
        return allowActionsForSecurityAdminAndXIVUser(system);
    }

    public static boolean allowActionsForSecurityAdminAndXIVUser(SystemState system) {
        return isSecurityAdminUser(system) || isXIVUser(system);
    }

    @Deprecated
    public static boolean allowActionsForStorageAdminAndTech() {
        SystemState system = XIVState.getSelectedSystem();
        return allowActionsForStorageAdminAndTech(system);
    }

    /**
     * Includes isTechUser, so opsadmin users on SDS systems pass as well.
     */
    public static boolean allowActionsForStorageAdminAndTech(SystemState system) {
        return isStorageAdminUser(system) || isXIVUser(system) || isTechUser(system);
    }

    @Deprecated
    public static boolean allowActionsForTech() {
        SystemState system = XIVState.getSelectedSystem();
        return allowActionsForTech(system);
    }

    public static boolean allowActionsForTech(SystemState system) {
        return isXIVUser(system) || isTechUser(system);
    }

    /**
     * A null system is treated as allowed; otherwise the system's global domain access decides.
     */
    public static boolean allowActionForGlobalDomainAdmin(SystemState currentSystem) {
        if (null != currentSystem){
            return currentSystem.hasGlobalsDomainAccess();
        }
        return true;
    }

    public static boolean allowActionsForOperator(SystemState system) {
        return isXIVUser(system) || isOperatorUser(system);
    }

    /**
     * False for a null system; true only when the domain host management policy is EXTENDED.
     */
    public static boolean isExtendedHostManagementPolicy(SystemState currentSystem) {
        boolean result = false;
        if (null != currentSystem){
            result = currentSystem.getDomainHostMngPolicy() == DomainHostManagementPolicy.EXTENDED;
        }
        return result;
    }

    /**
     * Because allowActionForGlobalDomainAdmin returns true for null, a null system is allowed
     * here.
     */
    public static boolean isAllowedClusterHostMngActionsForUser(SystemState currentSystem) {
        return allowActionForGlobalDomainAdmin(currentSystem) || isExtendedHostManagementPolicy(currentSystem);
    }

    // return true only if all systems in "targetSystems" collection enable global domain.
    // otherwise, return false.
    public static boolean areAllGlobalDomainUser(Collection<SystemState> targetSystems) {
        // An empty collection returns true, and null elements count as allowed.
        for (SystemState sys : targetSystems) {
            if (!allowActionForGlobalDomainAdmin(sys))    return false;
        }
        return true;
    }

    // return true if any of systems in "targetSystems" collection enable global domain.
    // otherwise, return false.
    public static boolean isAnyGlobalDomainUser(Collection<SystemState> targetSystems) {
        // An empty collection returns false, and any null element makes the result true.
        for (SystemState sys : targetSystems) {
            if (allowActionForGlobalDomainAdmin(sys))    return true;
        }
        return false;
    }
}
