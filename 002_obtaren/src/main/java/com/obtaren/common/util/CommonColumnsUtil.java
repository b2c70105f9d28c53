/*
 * Builds table columns that repeat across views as anonymous AbstractXColumn subclasses, each
 * overriding value extraction, visibility and the server-side sort attribute. Column visibility
 * depends on feature support across the selected systems, so a column shows only when at least one
 * selected system supports its feature. getDomainName and getAggregatedPoolSizeText are static
 * helpers that turn a row object into display text, returning an empty string for row types they
 * do not handle.
 */
package com.obtaren.common.util;

import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.objects.XIVMultiDomainManagedObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.XTreeLevelInfoVolumeSet;

/**
 * A util class for generating columns which repeat themselves in many different
 * views.
 * 
 * 
 */
public class CommonColumnsUtil {

    /**
     * get column for 'IS MANAGED' field
     * 
     * @return
     */
    public static AbstractXColumn getIsManagedColumn() {
        // Shows YES or NO from the row's managed flag; volume-set rows and any other row type get
        // a single space instead.
        AbstractXColumn column = new AbstractXColumn("COL_EXTERNALLY_MANAGED", AbstractXColumn.XVisibility.USER, true) {
            @Override
            public Object getValue(Object row) {
                // Volume-set rows are tested first, so they always get the blank cell before the
                // managed-object checks run.
                if (row instanceof XTreeLevelInfoVolumeSet.VolumeSetObject) {
                    return " ";
                } else if (row instanceof XIVDomainManagedObject) {
                    if (((XIVDomainManagedObject) row).isManaged()) {
                        return Constants.YES;
                    } else {
                        return Constants.NO;
                    }
                } else if (row instanceof Domain) {
                    if (((Domain) row).isManaged()) {
                        return Constants.YES;
                    } else {
                        return Constants.NO;
                    }
                }
                return " ";
            }

            @Override
            public boolean isVisible() {
                // Both the base visibility and the VVOLAndMultitenancy feature are required, so
                // the column cannot be shown when no selected system supports that feature.
                return super.isVisible() && FeatureSupport.Feature.VVOLAndMultitenancy.isAtLeastOneSelectedSystemSupported();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                // Server-side sorting uses the "managed" attribute as a String.
                return new ServerSortAttributeMap(String.class, "managed");
            }

            @Override
            public String getToolTipText(Object rowObj) {
                return BundleManager.getInstance().getMessage(Resource.tooltips, "EXTERNALLY_MANAGED_OUTSIDE_OF_XIV"); //$NON-NLS-1$
            }
        };
        return column;
    }

    /**
     * get domain name column
     * 
     * @return
     */
    public static AbstractXColumn getDomainColumn(final String attName) {
        // attName affects only server-side sorting; the displayed cell always comes from
        // getDomainName, whatever attribute name is passed.
        return new AbstractXColumn("DOMAIN_NAME", 72, AbstractXColumn.XVisibility.USER) {
            @Override
            public Object getValue(Object row) {
                return CommonColumnsUtil.getDomainName(row);
            }

            @Override
            public boolean isHiddenByDefault() {
                // Hidden by default whenever no selected system uses multi-tenancy; isVisible
                // below applies the same check, so in that case the user cannot show the column at
                // all.
                return super.isHiddenByDefault() || !FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedSystemSupported();
            }

            @Override
            public boolean isVisible() {
                return super.isVisible() && FeatureSupport.Feature.MultiTenancyUsed.isAtLeastOneSelectedSystemSupported();
            }

            @Override
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(String.class, attName);
            }

        };
    }

    /**
     * The default server sort attribute is "domain_name".
     */
    public static AbstractXColumn getDomainColumn() {
        return getDomainColumn("domain_name");
    }

    /**
     * gets the domain name (comma separated) for a domain-able object (or "no-domain" / "" when it has none)
     * 
     * @param row
     * @return
     */
    public static String getDomainName(Object row) {
        // system stays null when the row is neither a single-domain nor a multi-domain object, and
        // that null is what gets passed to isSupported below.
        SystemState system = null;
        String domainName = null;
        if (row instanceof XIVDomainManagedObject) {
            XIVDomainManagedObject xivDomainManagedObject = ((XIVDomainManagedObject) row);
            domainName = xivDomainManagedObject.getDomain();
            system = xivDomainManagedObject.getOwnerSystemState();
        } else if (row instanceof XIVMultiDomainManagedObject) {
            XIVMultiDomainManagedObject xivMultiDomainManagedObject = ((XIVMultiDomainManagedObject) row);
            // Multi-domain objects give their domains as one comma-separated string.
            domainName = xivMultiDomainManagedObject.getFormattedCommaSeparatedDomains();
            system = xivMultiDomainManagedObject.getOwnerSystemState();

        }

        // When domain text exists it is returned unchanged. Otherwise the owner system's
        // multi-tenancy support picks between "no-domain" and "".
        if (!Util.isEmpty(domainName)) {
            return domainName;
        }
        // else returns "no-domain" if the system uses multi-tenancy and "" if it doesn't.
        if (FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
            return "no-domain";
        } else {
            return ""; // not applicable
        }

    }

    /**
     * For a Pool on a system that supports real-time compression, the saved-size message is built
     * for thin pools on compression-enabled systems and then wrapped in the potential-saving
     * message when the potential saving is larger. Example: saving 2.0 and potential 5.0 give both
     * messages, while saving 5.0 and potential 5.0 give only the first.
     */
    public static String getAggregatedPoolSizeText(Object row) {
        String sizeText = "";
        SystemState poolsSystem = null;

        if (!(row instanceof Pool)) {
            return ""; // not applicable
        }
        Pool pool = ((Pool) row);
        poolsSystem = pool.getOwnerSystemState();
        // All four pool getters run before the feature check, so they are called even when the
        // method returns "" because compression is unsupported.
        Double saving = pool.getAggregatedPoolCompressionSaving();
        int savingPercentage = pool.getAggregatedPoolCompressionSavingPercentage();
        Double potentialSaving = pool.getPotentialSaving();
        int potentialSavingPercentage = pool.getPotentialSavingPercentage();

        // returns empty string if RTC is not supported
        if (!FeatureSupport.Feature.RealTimeCompression.isSupported(poolsSystem))
            return "";

        // A null saving counts as 0.0, which lets the comparison below unbox it and formats it as
        // zero.
        if (saving == null) {
            saving = 0.0;
        }

        // When this condition is false, sizeText stays "" and is still passed as the first
        // argument of the potential-saving message.
        if (pool.isThinPool() && poolsSystem.isCompressionEnabled()) {
            sizeText = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_BY_POOL_AGGREGATED_SAVED_SIZE", saving,
                    savingPercentage);
        }
        if (saving < potentialSaving) {
            sizeText = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_BY_POOL_AGGREGATED_POTENTIAL_SAVING_SIZE",
                    sizeText, potentialSaving, potentialSavingPercentage);
        }
        return sizeText;

    }

}
