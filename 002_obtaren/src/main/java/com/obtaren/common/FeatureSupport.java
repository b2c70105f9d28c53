/*
 * Decides whether a storage-system feature is available by testing a system's version, and
 * optionally its user category, against version intervals attached to each Feature constant, then
 * running that constant's extra check. Each constant's intervals come from its declaration unless
 * an XIVProperties entry named after the constant plus _INTERVAL supplies replacements, which are
 * parsed once when the enum is initialized. A system passes when any interval contains its version
 * and category and doAdditionalChecks agrees. Several constants chain to others such as SDS or
 * SED_CAPABLE. Static helpers at the end apply the same version logic to mirroring pairs and to
 * collections of systems.
 */
package com.obtaren.common;

import com.obtaren.XIVProperties;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class FeatureSupport
{
	private static final Logger log = Logger.getLogger(FeatureSupport.class);
	/**
	 * Appended to a constant's name to form its override key, e.g. SSD_INTERVAL; the value holds
	 * one or more intervals split by INTERVALS_SEPARATOR, each written like [11.0,11.4), where
	 * square brackets are inclusive and round ones exclusive.
	 */
	private static final String INTERVAL_POSTFIX = "_INTERVAL";
	private static final String INTERVALS_SEPARATOR = ";";
	private static final char INTERVAL_START_INCLUDE = '[';
	private static final char INTERVAL_START_EXCLUDE = '(';
	private static final char INTERVAL_END_INCLUDE = ']';
	private static final char INTERVAL_END_EXCLUDE = ')';
	private static final String INTERVAL_VALUE_SEPARATOR = ",";

	/**
	 * Constants are declared with from, fromTo, to or disabled; several intervals mean the version
	 * may fall in any of them, and an overridden doAdditionalChecks adds a condition that runs
	 * only after the version test passes.
	 */
	public enum Feature
	{
		GoldenSnapshot(from(SystemState.Version.Version_11_4)),
		ATS(from(SystemState.Version.Version_10_2)),
		SupportCenter(from(SystemState.Version.Version_10_2_2)),
		/**
		 * Half-open range: Version_11_1 itself passes, but a version equal to Version_11_4 fails
		 * because the end is exclusive.
		 */
		SupportCenterTimeoutInSeconds(fromTo(SystemState.Version.Version_11_1, true,
			SystemState.Version.Version_11_4, false)),
		AsynchMirroring(from(SystemState.Version.Version_10_2_2)),
		AsynchMirroringWithThinProvisioning(from(SystemState.Version.Version_10_2_4)),
		VolResizeUp(from(SystemState.Version.Version_10_2_4)),
		QosPerformenceClass(from(SystemState.Version.Version_10_2_4)),
		QosPerformenceClassOldLocation(from(SystemState.Version.Version_10_2_4))
		{
			@Override
			public boolean doAdditionalChecks(SystemState system)
			{
				// Beyond the version, the answer depends on whether TipsManager still reports this
				// tip as available to the user.
				return TipsManager.getInstance().getUserTips().isTipAvailable(TipsManager.TIPS.NEW_QOS_PERFORMANCE_CLASS_VIEW_LOCATION_TIP);
			}
		},
		IPv6(from(SystemState.Version.Version_11_1))
		{
			@Override
			public boolean doAdditionalChecks(SystemState system)
			{
				// Before the system is loaded this returns true; once it is loaded, support means
				// the USE_IPV6 configuration property is present, whatever its value.
				if (!ConsolidatedObjectsManager.getInstance().isSystemLoaded(system.getUniqueId())) {
					return true;
				}
				String ipV6EnabledStr = system.getSystemProperty(SystemConfigEntry.ConfigNames.USE_IPV6.getTag());
				return ipV6EnabledStr != null;
			}
		},
		IPSEC(from(SystemState.Version.Version_11_1))
		{
			@Override
			public boolean doAdditionalChecks(SystemState system)
			{
				// Same pattern as IPv6, but the presence test uses the USE_IPSEC property.
				if (!ConsolidatedObjectsManager.getInstance().isSystemLoaded(system.getUniqueId())) {
					return true;
				}
				String ipV6EnabledStr = system.getSystemProperty(SystemConfigEntry.ConfigNames.USE_IPSEC.getTag());
				return ipV6EnabledStr != null;
			}
		},
		SSD(from(SystemState.Version.Version_11_1)),
		RPS(to(SystemState.Version.Version_10_3)),
		Chewbacca(from(SystemState.Version.Version_11_0)),
		DeferredDDM(from(SystemState.Version.Version_11_0)),
		Gen3OrSDS(from(SystemState.Version.Version_11_0)),
		SDS(from(SystemState.Version.Version_11_5))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Version alone is not enough: the system must also report itself as SDS.
					// Gen3, OffPremiseSupport, SDS_V3 and the user-category constants build on
					// this result.
					return sys.isSDS();
				}
			},
		Gen3(from(SystemState.Version.Version_11_0))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState system)
				{
					// Gen3 is the version-qualified set minus SDS-supported systems, so a system
					// at Version_11_5 or above that reports isSDS gets false here.
					return !SDS.isSupported(system);
				}
			},
		SnapshotFormat(from(SystemState.Version.Version_10_2_4_a)),
		HostAdmin(disabled()),
		StorageIntegraionAdmin(from(SystemState.Version.Version_11_5)),
		NewCache(from(SystemState.Version.Version_11_1)),
		NewXrayFormat(from(SystemState.Version.Version_11_1)),
		NewIPsec(from(SystemState.Version.Version_11_1_1)),
		NewFcWwpn(from(SystemState.Version.Version_11_2)),
		NormalizedTempratue(from(SystemState.Version.Version_11_1_0)),
		/**
		 * Two intervals: on from Version_10_2_4 through Version_11_0_1_a inclusive, and again from
		 * Version_11_1_1 onward; versions between them fail both.
		 */
		OfflineInit(fromTo(SystemState.Version.Version_10_2_4, true,	SystemState.Version.Version_11_0_1_a, true),
					from(SystemState.Version.Version_11_1_1)),
		OfflineInitForSyncMirror(from(SystemState.Version.Version_11_4)),
		CertificateManagement(from(SystemState.Version.Version_11_2)),
		Iscsi10GE(from(SystemState.Version.Version_11_2))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState system)
				{
					// Requires 10GE iSCSI hardware and excludes SDS systems, on top of the
					// Version_11_2 floor.
					return system.isISCSI10GE() && !system.isSDS();
				}
			},
		AdminSupportCenterPermission(from(SystemState.Version.Version_11_2)),
		OLVM(from(SystemState.Version.Version_11_3))
			{
				@Override
				public boolean isSupported(SystemState sys)
				{
					// For SDS systems the answer comes entirely from SDS_V3, so OLVM's own
					// Version_11_3 interval is skipped; other systems, and null, which super
					// rejects, take the normal path.
					if (sys != null && sys.isSDS())
					{
						return SDS_V3.isSupported(sys);
					}

					return super.isSupported(sys);
				}
			},
		SED_CAPABLE(from(SystemState.Version.Version_11_3))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Any encryption state other than NOT_SUPPORTED counts, including null, since
					// equals on the constant returns false for null.
					return !SystemState.EncryptionState.NOT_SUPPORTED.equals(sys.getEncryptionState());
				}
			},
		SEC_ADMIN_SUPPORTED(from(SystemState.Version.Version_11_4)),
		SED_IMPLEMENTED(from(SystemState.Version.Version_11_4))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Needs its own Version_11_4 floor as well as everything SED_CAPABLE requires,
					// including its encryption-state test.
					return SED_CAPABLE.isSupported(sys);
				}
			},
		MAX_MTU_9216(from(SystemState.Version.Version_11_2)),
		HostChap(from(SystemState.Version.Version_10_2_0_a)),
		HostTypeZVMSupport(from(SystemState.Version.Version_10_2)),
		HostTypeESXSupport(from(SystemState.Version.Version_11_4)),
		AllowCreateESXHostType(disabled()),
		KMIP_Certificate_Service(from(SystemState.Version.Version_11_4)),
		AllowChangeMappedHostTypeToHPUX(from(SystemState.Version.Version_11_4)),
		XivMsmsUserPredefined(fromTo(SystemState.Version.Version_11_2, true,
			SystemState.Version.Version_11_3, false)),
		MultiTenancy(from(SystemState.Version.Version_11_5)),
		MultiTenancyUsed(from(SystemState.Version.Version_11_5))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Unlike IPv6, an unloaded DOMAIN list gives false here, logged at debug
					// level; after loading, at least one DOMAIN object must exist.
					if(!ConsolidatedObjectsManager.getInstance().isObjectLoaded(sys.getUniqueId(), ObjectsManager.ObjectType.DOMAIN))
					{
						log.debug("DOMAIN was not loaded yet, skipping the check");
						return false;
					}

					return !ObjectsManager
						.getInstance()
						.getObjectsByType(sys, ObjectsManager.ObjectType.DOMAIN)
						.isEmpty();
				}
			},
		XCG(from(SystemState.Version.Version_11_4))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Passes only when XIVState reports that direct mode is off.
					return !XIVState.isDirectMode();
				}
			},
		XCGMenuItemDisplayed(from(SystemState.Version.Version_11_4)),
		TargetAttribute(from(SystemState.Version.Version_11_5)),
		XMirror(from(SystemState.Version.Version_11_5)),
		VVOL(from(SystemState.Version.Version_11_5_1)),
		VVOLAndMultitenancy(from(SystemState.Version.Version_11_5_1))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Requires both VVOL and MultiTenancyUsed, so a system at Version_11_5_1 still
					// fails until domains are loaded and at least one exists.
					return VVOL.isSupported(sys) && MultiTenancyUsed.isSupported(sys);
				}
			},
		PoolsAndDomainsInPerfClass(from(SystemState.Version.Version_11_5)),
		SNMPv3(from(SystemState.Version.Version_11_5)),
		IpAccessGroup(from(SystemState.Version.Version_11_5)),
		NewRateCommand(from(SystemState.Version.Version_11_5)),
		HexadecimalIdFormat(from(SystemState.Version.Version_11_0)),
		PoolsThresholdsPerPool(from(SystemState.Version.Version_11_5)),
		AdvancedAppadminCapabilities(from(SystemState.Version.Version_11_4_1_a)),
		AdvancedSecadminCapabilities(from(SystemState.Version.Version_11_5)),
		TotalSnapshotSize(from(SystemState.Version.Version_11_5)),
		RealTimeCompression(from(SystemState.Version.Version_11_6)),
		RealTimeCompressionSystemEnabled(from(SystemState.Version.Version_11_6))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					return sys.isCompressionEnabled();
				}
			},
		PoolDeafultCompression(from(SystemState.Version.Version_11_6_1))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					return sys.isSystemModelIs314();
				}
			},
		UsageGetBug(fromTo(SystemState.Version.Version_11_4, true,
				SystemState.Version.Version_11_5_0, false)),
		OffPremiseSupport(from(SystemState.Version.Version_11_5))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					return SDS.isSupported(sys);
				}
			},
		HSAClientUserCategory(disabled())
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					return SDS.isSupported(sys);
				}
			},
		OPSAdminUserCatiegory(from(SystemState.Version.Version_11_5_0_b))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					return SDS.isSupported(sys);
				}
			},
		ACCELERATE_ON_GEN3(from(SystemState.Version.Version_11_6_0_b))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					return sys.isAccelerateOnGen3();
				}
			},
		SDS_V3(from(SystemState.Version.Version_11_5_3))
			{
				@Override
				protected boolean doAdditionalChecks(SystemState sys)
				{
					// Chained: needs Version_11_5_3 here plus SDS.isSupported, which itself needs
					// Version_11_5 and isSDS.
					return SDS.isSupported(sys);
				}
			};

		/**
		 * Read by isSupportedFor; set from the declaration, then replaced by the constructor only
		 * when a property override parses without error.
		 */
		FeatureInterval [] intervals;

		/**
		 * Exact, case-sensitive match on the constant name as returned by toString; an unknown or
		 * null name returns null.
		 */
		public static Feature getFeatureByName(String featureName)
		{
			for (Feature feature : Feature.values())
			{
				if (feature.toString().equals(featureName)) return feature;
			}
			return null;
		}

		/**
		 * Both bounds become Version_Unknown, so the version test passes only for a version that
		 * compares equal to it on both sides.
		 */
		private static FeatureInterval disabled()
		{
			return from(SystemState.Version.Version_Unknown);
		}

		/**
		 * Trailing categories restrict the interval to those user categories; passing none means
		 * any category.
		 */
		private static FeatureInterval fromTo(SystemState.Version from,
				                              boolean startInclusive,
											  SystemState.Version to,
		                                      boolean endInclusive,
											  UserCategories.Category... categories)
		{
			return new FeatureInterval(from, startInclusive, to, endInclusive, categories);
		}

		private static FeatureInterval from(SystemState.Version from,
		                                    UserCategories.Category... categories)
		{
			return new FeatureIntervalFrom(from, categories);
		}

		private static FeatureInterval to(SystemState.Version to, UserCategories.Category... categories)
		{
			return new FeatureIntervalTo(to, categories);
		}

		/**
		 * True when any interval contains the version and category; an empty intervals array gives
		 * false.
		 */
		private boolean isSupportedFor(SystemState.Version ver, UserCategories.Category category)
		{
			for(FeatureInterval interval : intervals)
			{
				if(interval.contains(ver, category))
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * One interval per part. An exception from any part aborts the whole override, and the
		 * constructor then keeps the declared intervals. String.split drops trailing empty parts,
		 * so "[11.0;" yields a single interval.
		 */
		private FeatureInterval[] handleFeatureProperty(String featureProperty) throws Exception
		{
			String [] intervalsStrings = featureProperty.split(INTERVALS_SEPARATOR);
			FeatureInterval[] parsedIntervals = new FeatureInterval[intervalsStrings.length];

			for(int i = 0; i < intervalsStrings.length; ++i)
			{
				parsedIntervals[i] = getIntervalFromString(intervalsStrings[i]);
			}

			return parsedIntervals;
		}

		/**
		 * A leading '[' or '(' marks a lower bound and a trailing ']' or ')' marks an upper bound;
		 * the brackets are stripped and the rest is split on commas. "[11.0,11.4)" gives 11.0
		 * inclusive to 11.4 exclusive, and "[11.0" leaves the upper end open. A value with no
		 * brackets leaves both bounds null, which FeatureInterval widens to the full range.
		 */
		private FeatureInterval getIntervalFromString(String intervalStr)
		{
			boolean startInclude = true;
			boolean endInclude = true;
			SystemState.Version from = null;
			SystemState.Version to = null;
			boolean hasFrom = false;
			boolean hasTo = false;

			// An empty part throws StringIndexOutOfBoundsException here, and the constructor's
			// catch turns it into a logged error.
			if(intervalStr.charAt(0) == INTERVAL_START_INCLUDE ||
					intervalStr.charAt(0) == INTERVAL_START_EXCLUDE)
			{
				if(intervalStr.charAt(0) == INTERVAL_START_EXCLUDE)
				{
					startInclude = false;
				}
				hasFrom = true;
				intervalStr = intervalStr.substring(1);
			}

			int lastIndex = intervalStr.length() - 1;
			if(intervalStr.charAt(lastIndex) == INTERVAL_END_INCLUDE ||
					intervalStr.charAt(lastIndex) == INTERVAL_END_EXCLUDE)
			{
				if(intervalStr.charAt(lastIndex) == INTERVAL_END_EXCLUDE)
				{
					endInclude = false;
				}
				hasTo = true;
				intervalStr = intervalStr.substring(0, lastIndex);
			}

			String [] versionsStr = intervalStr.split(INTERVAL_VALUE_SEPARATOR);

			int index = 0;
			if(hasFrom)
			{
				from = SystemState.getVersionByString(versionsStr[index]);
				// With a single value, as in "[11.0]", index stays 0, so that value becomes both
				// from and to and only that exact version matches.
				if(versionsStr.length > 1)
				{
					++index;
				}
			}
			if(hasTo)
			{
				to = SystemState.getVersionByString(versionsStr[index]);
			}

			return fromTo(from, startInclude, to, endInclude);
		}


		/**
		 * Runs once per constant during enum initialization, and the override property is read
		 * only here. On a parse failure the declared intervals remain and an error is logged.
		 */
		Feature(FeatureInterval ... intervals)
		{
			this.intervals = intervals;
			String featureProperty = XIVProperties.getInstance().getProperty(toString() + INTERVAL_POSTFIX);
			if(featureProperty != null)
			{
				try
				{
					this.intervals = handleFeatureProperty(featureProperty);
				}
				catch (Exception e)
				{
					log.error("could not parse feature version override : " + featureProperty +
							". expected example: SSD=[11.0");
				}
			}
		}

		/**
		 * Uses the global selection: true if any selected connected system passes
		 * isSupported(SystemState), and false when none are selected.
		 */
		@Deprecated
		public boolean isSupported()
		{
			if (XIVState.getSelectedConnectedSystems().isEmpty())
			{
				return false;
			}
			for (SystemState currentSystem : XIVState.getSelectedConnectedSystems())
			{
				if (isSupported(currentSystem))
				{
					return true;
				}
			}
			return false;
		}

		public boolean isSupported(SystemState sys)
		{
			if(sys == null)
			{
				return false;
			}

			// The order matters because of short-circuiting: doAdditionalChecks runs only when
			// version and category match, so overrides that query other managers are skipped for
			// out-of-range systems.
			return isSupportedFor(sys.getSystemVersionEnum(), sys.getUserCategoryEnum()) &&
					      doAdditionalChecks(sys);
		}

		/**
		 * Every system must pass. A null collection gives false, but an empty one gives true
		 * because the loop never runs. Each system goes through isSupportedFor and
		 * doAdditionalChecks directly rather than through isSupported(SystemState).
		 */
		public boolean isSupported(Collection<SystemState> systems)
		{
			if (systems == null)
			{
				return false;
			}
			boolean allSupported = true;
			for (SystemState sys : systems)
			{
				allSupported &=	isSupportedFor(sys.getSystemVersionEnum(), sys.getUserCategoryEnum()) &&
						        doAdditionalChecks(sys);
				if (!allSupported)
				{
					return false;
				}
			}
			return true;
		}

		/**
		 * Unlike the collection form, an array that Util.isEmpty reports as empty gives false.
		 * Each version goes through isSupported(Version), which passes no user category and skips
		 * doAdditionalChecks.
		 */
		public boolean isSupported(SystemState.Version... systemVersions)
		{
			if (Util.isEmpty(systemVersions))
			{
				return false;
			}
			boolean allSupported = true;
			for (SystemState.Version systemVersion : systemVersions)
			{
				allSupported = isSupported(systemVersion);
				if (!allSupported)
				{
					return false;
				}
			}
			return true;
		}

		/**
		 * Null or empty gives false. Each system goes through isSupported(SystemState), so
		 * overrides of that method, such as OLVM's, apply.
		 */
		public boolean isAtLeastOneSystemSupported(Collection<SystemState> systems)
		{
			if (systems == null)
			{
				return false;
			}
			for (SystemState sys : systems)
			{
				if (isSupported(sys))
				{
					return true;
				}
			}
			return false;
		}

		public boolean isAtLeastOneMonitoredSystemSupported()
		{
			// Checks the systems that SystemsManager reports as having cached data available.
			Set<SystemState> sys = SystemsManager.getInstance().getSystemsWithCacheDataAvailable(-1, null);
			return isAtLeastOneSystemSupported(sys);
		}

		public boolean isAtLeastOneSelectedSystemSupported()
		{
			Collection<SystemState> sys = SystemSelectionManager.getSelectedConnectedSystems(-1);
			return isAtLeastOneSystemSupported(sys);
		}

		public boolean isAtLeastOneSelectedConnectedSystemSupported()
		{
			// Disconnected systems are removed through the iterator, so the collection returned by
			// SystemSelectionManager must support remove.
			Collection<SystemState> sys = SystemSelectionManager.getSelectedConnectedSystems(-1);
			Iterator<SystemState> sysIt = sys.iterator();
			while (sysIt.hasNext())
			{
				SystemState system = sysIt.next();
				if (!system.isConnected())
				{
					sysIt.remove();
				}
			}
			return isAtLeastOneSystemSupported(sys);
		}

		/**
		 * Default extra condition. Constants override it with system-specific tests, which run
		 * only after the version test passes.
		 */
		protected boolean doAdditionalChecks(SystemState sys)
		{
			return true;
		}

		/**
		 * Passes a null category, which matches only intervals declared without categories.
		 * doAdditionalChecks is not run.
		 */
		public boolean isSupported(SystemState.Version ver)
		{
			if(ver == null)
			{
				return false;
			}

			return isSupportedFor(ver, null);
		}

		/**
		 * Keeps the input order. systemsToCheck must not be null because its size is read first.
		 */
		public Collection<SystemState> getSupportedSystems(Collection<SystemState> systemsToCheck)
		{
			Collection<SystemState> supported = new ArrayList<>(systemsToCheck.size());
			for (SystemState systemState : systemsToCheck)
			{
				if (isSupported(systemState))
				{
					supported.add(systemState);
				}
			}
			return supported;
		}
	}

	/**
	 * Version range with an optional category filter. Null bounds are widened to
	 * Version.getFirst() and Version_Unknown, which serve as the open ends.
	 */
	private static class FeatureInterval
	{
		private SystemState.Version from;
		private SystemState.Version to;
		private boolean endInclusive = true;
		private boolean startInclusive = true;
		private UserCategories.Category [] categories;

		private boolean isCategoriesInclude(UserCategories.Category category)
		{
			// If the list is empty its considered as 'any category'
			if(categories == null || categories.length == 0)
			{
				return true;
			}

			// Otherwise the category must equal one of the entries, so a null category never
			// matches a non-empty list.
			for(UserCategories.Category intervalCategory : categories)
			{
				if(intervalCategory.equals(category))
				{
					return true;
				}
			}

			return false;
		}

		private boolean contains(SystemState.Version version, UserCategories.Category category)
		{
			// The range test comes first, then an exclusive end rejects an exact match: with
			// [Version_11_1, Version_11_4), a system at Version_11_4 passes isLowerOrEquals but
			// the end check clears it.
			boolean b =  version.isLowerOrEquals(to) &&
					version.isHigherOrEquals(from) &&
					isCategoriesInclude(category);

			if(!startInclusive && version.compareTo(from) == 0)
			{
				b = false;
			}

			if(!endInclusive && version.compareTo(to) == 0)
			{
				b = false;
			}

			return b;
		}


		/**
		 * Both ends inclusive; FeatureIntervalFrom and FeatureIntervalTo build through this
		 * constructor.
		 */
		private FeatureInterval(SystemState.Version from, SystemState.Version to,
				UserCategories.Category ... categories)
		{
			this.from = from != null ? from : SystemState.Version.getFirst();
			this.to = to != null ? to : SystemState.Version.Version_Unknown;
			this.endInclusive = true;
			this.startInclusive = true;
			this.categories = categories;
		}

		private FeatureInterval(SystemState.Version from, boolean startInclusive,
				SystemState.Version to, boolean endInclusive,
				UserCategories.Category ... categories)
		{
			this.from = from != null ? from : SystemState.Version.getFirst();
			this.to = to != null ? to : SystemState.Version.Version_Unknown;
			this.endInclusive = endInclusive;
			this.startInclusive = startInclusive;
			this.categories = categories;
		}
	}

	/**
	 * Upper bound only; the lower bound becomes Version.getFirst().
	 */
	private static class FeatureIntervalTo extends FeatureInterval
	{
		private FeatureIntervalTo(SystemState.Version to, UserCategories.Category ... categories)
		{
			super(null, to, categories);
		}
	}

	/**
	 * Lower bound only; the upper bound becomes Version_Unknown.
	 */
	private static class FeatureIntervalFrom extends FeatureInterval
	{
		private FeatureIntervalFrom(SystemState.Version from, UserCategories.Category ... categories)
		{
			super(from, null, categories);
		}
	}

	/**
	 * Function checks if MSMS is able to mirror volume from systemA to systemB or from SystemB to systemA
	 * this function does not do connectivity checks only version check
	 * @param systemA system
	 * @param systemB system
	 * @return true if mirroring is possible
	 */
	public static boolean isMirroringPossible(SystemState systemA, SystemState systemB)
	{
		// Null on either side gives false before any version lookup.
		if (systemA == null || systemB == null)
		{
			return false;
		}
		return isMirroringPossible(systemA.getSystemVersionEnum(), systemB.getSystemVersionEnum());
	}

	/**
	 * Gen3OrSDS status comes from the version alone, through isSupported(Version). When exactly
	 * one side qualifies, that side must be at least Version_11_1 and the other at least
	 * Version_10_2_4_e, checked for both orderings.
	 */
	public static boolean isMirroringPossible(SystemState.Version systemVersionEnum1, SystemState.Version systemVersionEnum2)
	{
		// Mixed generations need minimum versions on both sides; same generation is always OK
		if (Feature.Gen3OrSDS.isSupported(systemVersionEnum1) && !Feature.Gen3OrSDS.isSupported(systemVersionEnum2))
		{
			// Example: with the Gen3OrSDS side at Version_11_0, the pair fails whatever the other
			// side's version is.
			return systemVersionEnum1.isHigherOrEquals(SystemState.Version.Version_11_1)
					&& systemVersionEnum2.isHigherOrEquals(SystemState.Version.Version_10_2_4_e);
		}
		else if (Feature.Gen3OrSDS.isSupported(systemVersionEnum2) && !Feature.Gen3OrSDS.isSupported(systemVersionEnum1))
		{
			return systemVersionEnum2.isHigherOrEquals(SystemState.Version.Version_11_1)
					&& systemVersionEnum1.isHigherOrEquals(SystemState.Version.Version_10_2_4_e);
		}
		return true;
	}

	/**
	 * Check if one of the given systems meets the version criteria.
	 * @param systems
	 * @param versionToCheck
	 * @return true if yes, false if no
	 */
	public static boolean isOneSystemSupportsVersion(Collection<SystemState> systems, SystemState.Version versionToCheck )
	{
		// systems must not be null; an empty collection gives false, and the version test itself
		// is SystemState.isSupportingVersion.
		for (SystemState systemState : systems)
		{
			if (systemState.isSupportingVersion(versionToCheck))
			{
				return true;
			}
		}
		return false;
	}
}
