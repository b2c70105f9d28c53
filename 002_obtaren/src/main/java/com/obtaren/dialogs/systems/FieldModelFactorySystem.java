/*
 * Builds the FieldModel for each system property tag as an anonymous subclass that reads its value
 * from the given SystemState. Where needed, a subclass also supplies its own legal values,
 * conversions, editability, tooltip or PII key. createSystemFieldModelByPropertyTag tests the tag
 * against a chain of special cases and the first match wins; some tags compare case-insensitively
 * and others exactly. Unmatched tags get a generic model that reads the property by name and is
 * active only on systems supporting the given version. createSystemFieldModels applies this to a
 * list of tags and can drop inactive fields.
 */
package com.obtaren.dialogs.systems;

import com.ibm.icu.util.TimeZone;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.SMTPGateway;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.SystemVpdConfigEntry;
import com.obtaren.common.util.Util;
import com.obtaren.dialogs.sds.LicensingUtil;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FieldModelFactorySystem extends FieldModelFactory
{
	/**
	 * Tags for derived, read-only fields that combine or translate system properties; each is
	 * matched case-insensitively.
	 */
	public static final String ID_AND_SERIAL = "id_and_serial";
	public static final String MODEL_AND_TYPE = "model_and_type";
	public static final String LICENSING_TYPE = "licensing_type";
	public static final String SOFTWARE_PID = "software_pid";
	
    /**
     * Community-based SNMP fields: type, contact, location, community and trap community.
     */
    public static String[] SNMP_TAGS=new String[]{SystemConfigEntry.ConfigNames.SNMP_TYPE.toString(),
													SystemConfigEntry.ConfigNames.SNMP_CONTACT.toString(),
													SystemConfigEntry.ConfigNames.SNMP_LOCATION.toString(),
													SystemConfigEntry.ConfigNames.SNMP_COMMUNITY.toString(),
													SystemConfigEntry.ConfigNames.SNMP_TRAP_COMMUNITY.toString()};
    /**
     * With no SNMP only the type field applies.
     */
    public static String[] SNMP_NONE_TAGS=new String[]{SystemConfigEntry.ConfigNames.SNMP_TYPE.toString()};
    /**
     * SNMPv3 fields, including the retype entries for both passphrases.
     */
    public static String[] SNMPV3_TAGS=new String[]{SystemConfigEntry.ConfigNames.SNMP_TYPE.toString(),
													SystemConfigEntry.ConfigNames.SNMP_CONTACT.toString(),
													SystemConfigEntry.ConfigNames.SNMP_LOCATION.toString(),                                                    
													SystemConfigEntry.ConfigNames.SNMPV3_USER.toString(),
                                                    SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString(),
                                                    SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString(),
                                                    SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE_RETYPE.toString(),
                                                    SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString(),
                                                    SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_PASSPHRASE.toString(),
                                                    SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_PASSPHRASE_RETYPE.toString()
                                                    };
    /**
     * Union of the community and v3 fields, without the two retype entries.
     */
    public static String[] SNMP_ALL_TAGS=new String[]{  SystemConfigEntry.ConfigNames.SNMP_TYPE.toString(),
														SystemConfigEntry.ConfigNames.SNMP_CONTACT.toString(),
														SystemConfigEntry.ConfigNames.SNMP_LOCATION.toString(),
		                                                SystemConfigEntry.ConfigNames.SNMP_COMMUNITY.toString(),
		                                                SystemConfigEntry.ConfigNames.SNMP_TRAP_COMMUNITY.toString(),
														SystemConfigEntry.ConfigNames.SNMPV3_USER.toString(),
                                                        SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_TYPE.toString(),
                                                        SystemConfigEntry.ConfigNames.SNMPV3_AUTHENTICATION_PASSPHRASE.toString(),
                                                        SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_TYPE.toString(),
		                                                SystemConfigEntry.ConfigNames.SNMPV3_ENCRYPTION_PASSPHRASE.toString()
														};

	/**
	 * Convenience overload: not for the properties window, active since Version_10_0 and
	 * configurable.
	 */
	public static FieldModel createSystemFieldModelByPropertyTag(String propertyTag, final SystemState system)
    {
        return createSystemFieldModelByPropertyTag(propertyTag, system, false, SystemState.Version.Version_10_0, true);
    }
    
	/**
	 * isForPropertiesWindow is read only by the consumed field and activeSinceVersion only by the
	 * fallback model. configurable is read only by the soft field and the fallback; every other
	 * branch uses the default or its own isConfigurable.
	 */
	public static FieldModel createSystemFieldModelByPropertyTag(String propertyTag, final SystemState system, final boolean isForPropertiesWindow, final SystemState.Version activeSinceVersion, boolean configurable)
	{
		if ("timezone".equalsIgnoreCase(propertyTag))
		{
			return new FieldModel(propertyTag)
			{
				// Filled on the first getLegalValues call, so the timezone_list command runs once
				// per model instance.
				String[] legalTimezoneValues = null;
			
				@Override
				public String getRawValue() {
					return ObjectsHelper.getTimeZone(system).getID();
				}
				
				@Override
		    	public String[] getLegalValues()
		    	{
					if(legalTimezoneValues == null) {
			    		Collection timezones = AdministratorCmd.getInstance().launchGetDataAsTableCommand(system, "timezone_list ");
			    		
			    		// keep only ids known to the time zone library
			    		List<String> badIds = new LinkedList<>();
			    		List<String> goodIds = new LinkedList<>();
			    		
			    		List<String> availableIDs = Arrays.asList(TimeZone.getAvailableIDs());
			    		for(Object tzId : timezones)
			    		{
			    			if(!availableIDs.contains(tzId))
			    				badIds.add((String)tzId);
			    			else
			    				goodIds.add((String)tzId);			    			
			    		}
			    		
			    		// Surviving ids keep the order of the command's result.
			    		legalTimezoneValues = goodIds.toArray(new String[goodIds.size()]);
					}
		    		return legalTimezoneValues;	
				}	

				@Override
				public boolean isConfigurable()
				{
					// Editability depends only on the user category, so setConfigurable has no
					// effect on this field.
					return UserCategories.isXIVUser() || UserCategories.isStorageAdminUser() || UserCategories.isTechUser();
				}
				
				@Override
				public String getPiiKey() 
				{
					return "TIMEZONE";
				}				
			};
		}
		else if ("ssd_caching".equalsIgnoreCase(propertyTag))
		{
			return new FieldModel(propertyTag)
			{
				@Override
				public String getRawValue() {
					final Constants.SSD_CACHE_STATE systemDefaultSSDCacheState = AdministratorCmd.getSystemDefaultSSDCacheState(system);
					// A null cache state gives a null raw value, which makes getLegalValues offer
					// a single blank entry.
					return systemDefaultSSDCacheState==null ? null : systemDefaultSSDCacheState.getLiteral();
				}
								
				@Override
				public String[] getLegalValues() {
					// With no raw value the choice list is one empty string, so the combo shows a
					// single blank entry.
					if (Util.isEmpty(getRawValue()))
					{
						return new String[]{""};
					}
					return Constants.SSD_CACHE_STATE.getValues();
				}
				
				@Override
				public boolean isConfigurable()
				{
					// Besides answering, this sets the tooltip. Permission is checked first, so an
					// unauthorized user sees NOT_PERMITED even when caching is also disabled; an
					// editable field clears any earlier tooltip.
					boolean enabled = isUserAuthorized() && system.isSSDCachingEnabled();
			
					if (!enabled)
					{
						if( !isUserAuthorized()){
							setTooltipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.NOT_PERMITED));
						}
						else{
							setTooltipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.SSD_CACHE_DISABLED));
						}
					}
					else
					{
						setTooltipText(null);
					}
					return enabled;
				}
			
				private boolean isUserAuthorized()
				{
					return UserCategories.isXIVUser() || UserCategories.isStorageAdminUser();
				}				
				
				@Override
				public Boolean isActive()
				{
					return FeatureSupport.Feature.SSD.isSupported(system);
				}
				
				@Override
				public String convertServerValueToDisplayValue(String actualVal)
				{
					// Maps the server literal to its SSD_CACHE_STATE and shows that state's
					// display value.
					return Constants.SSD_CACHE_STATE.getStateFromLiteral(actualVal).getValue();
				}				
			};
		}    		
        else if ("CALL_HOME.SMTP_GATEWAY".equals(propertyTag))
        {
            return new FieldModel(propertyTag)
            {
                @Override
                public boolean isMandatory() {
                	return isConfigurable();
                }
                @Override
                public String getRawValue()
                {
                    final SMTPGateway currentCallHomeSmtpGateway = system.getCurrentCallHomeSmtpGateway();
                    // With no gateway the raw value is null, and with no legal values getValue
                    // then yields the configured value or null.
                    if (currentCallHomeSmtpGateway!=null)
                    {
                        return currentCallHomeSmtpGateway.getAddress();
                    }
                    return null;
                }
            };
        }    
        else if ("CALL_HOME.ENABLED".equals(propertyTag))
        {
            return new FieldModel(propertyTag)
            {
                @Override
                public String getRawValue()
                {
                	final Boolean isCallHomeEnabled = system.isCallHomeEnabled();
                    // Shown as the Boolean's text, with Constants.FALSE_TRUE as the choices.
                    return isCallHomeEnabled.toString();
                }
                
                @Override
        		public String[] getLegalValues()
        		{
        			return Constants.FALSE_TRUE;
        		}
            };
        }     
        else if(SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_PRIMARY_CONTACT_TIME_ZONE.toString().equals(propertyTag) ||
        		SystemVpdConfigEntry.VpdConfigNames.CUSTOMER_SECONDARY_CONTACT_TIME_ZONE.toString().equals(propertyTag) ||
        		SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_CUSTOMER_CONTACT_TIME_ZONE.toString().equals(propertyTag) ||
        		SystemVpdConfigEntry.VpdConfigNames.MAIN_IBM_CONTACT_TIME_ZONE.toString().equals(propertyTag)) {
        	return new FieldModel(propertyTag)
			{
				String[] legalTimezoneValues = null;
			
				@Override
				public String getRawValue() {
					String timeZone = system.getVpdSystemProperty(getProperty());
					// An unset or empty zone becomes a single space, which matches the blank entry
					// added to the legal values.
					return timeZone!=null && !timeZone.isEmpty()? timeZone : " ";
				}
				
				@Override
		    	public String[] getLegalValues()
		    	{
					if(legalTimezoneValues == null) {
			    		Collection timezones = AdministratorCmd.getInstance().launchGetDataAsTableCommand(system, "timezone_list ");
			    		// Appends the blank choice to the command's result before caching, so the
			    		// list is built once per model instance.
			    		timezones.add(" ");
			    		
			    		legalTimezoneValues = (String[]) timezones.toArray(new String[0]);
					}
		    		return legalTimezoneValues;	
				} 
				
				@Override
				public String getPiiKey() 
				{
					return "TIMEZONE";
				}	
			};
        } 
        else if (SystemVpdConfigEntry.VpdConfigNames.REMOTE_SUPPORT_EXTRA_0.toString().equalsIgnoreCase(propertyTag))
        {
            return new FieldModel(propertyTag)
            {
            	// The arrays are parallel: displayValues[i] pairs with systemValues[i].
            	// displayValuesWithUndefined adds a leading Undefined entry, used only when the
            	// current server value is not recognized.
            	private String[] displayValuesWithUndefined = new String[]{ "Undefined",
            																"No Access",
            																"Diagnostic",
            																"No Impact",
            																"Full" };
            	
            	private String[] displayValues = new String[]{ "No Access",
        														"Diagnostic",
        														"No Impact",
        														"Full" };
            	
            	private String[] systemValues = new String[]{ "access_level:noaccess",
							"access_level:diag",
							"access_level:noimpact",
							"access_level:full" };
            			
                @Override
                public String getRawValue()
                {
                	return system.getVpdSystemProperty(getProperty());
                }
                
				@Override
				public String convertDisplayValueToServerValue(String value)
				{
					// A display value with no match, such as Undefined, falls back to index 0, so
					// saving it sends access_level:noaccess. Diagnostic gives index 1 and
					// access_level:diag.
					int firstIndex = Util.firstIndex(value, displayValues);
					
					if(firstIndex == -1){
						firstIndex = 0;
					}
						
					return systemValues[firstIndex];
				}
				
				@Override
				public String convertServerValueToDisplayValue(String value)
				{
					// A server value with no match (index below zero, e.g. null or an unknown
					// literal) shows as Undefined; access_level:full gives index 3 and Full.
					final int indexInValidSystemValues = Util.firstIndex(value, systemValues);
					if(shouldShowUndefined(indexInValidSystemValues))
					{
						return displayValuesWithUndefined[0];
					}
					
					return displayValues[indexInValidSystemValues];
				}
				
				@Override
				public String[] getLegalValues()
				{
					// Undefined is offered only while the system's current value is unrecognized,
					// so the displayed Undefined is among the legal choices.
					final int indexInValidSystemValues = Util.firstIndex(getRawValue(), systemValues);
					if(shouldShowUndefined(indexInValidSystemValues))
					{
						return displayValuesWithUndefined;
					}
					return displayValues;
				}

				protected boolean shouldShowUndefined(int indexInValidSystemValues) 
				{
					return indexInValidSystemValues < 0;
				}

				// Keeps the access levels in their defined order instead of sorting them.
				@Override
				public boolean shouldSortLegalValues() {
					return false;
				}
				
				@Override
				public String getAdditionalTextBelowField(){
					setTooltipText(XIVProperties.getInstance().getTooltipProperty("SUPPORT_ACCESS_LEVEL"));
					return BundleManager.getInstance().getMessage(Resource.labels, "SUPPORT_ACCESS_LEVEL_EXPLAIN");
				}
				
				@Override
				public String getPiiKey() 
				{
					return "SUPPORT_ACCESS_LEVEL";
				}
            };
        } 
        else if ("soft".equalsIgnoreCase(propertyTag))
        {
            return new FieldModel(propertyTag, configurable)
            {
                @Override
                public String getRawValue()
                {
                    // Truncates to whole GB, e.g. 1234.7 becomes "1234 GB".
                    return (int)system.getUserSoftCapacity() + " GB";
                }
                
				@Override
				public Boolean isActive() {
					return system.getMode()==4;
				}
				
				@Override
				public String checkValidityOfInput(String input)
				{
					// Input is a bare whole number of GB; anything else is rejected with the
					// same message. The floor is the truncated hard capacity: with 500.9, 499 is
					// rejected and 500 accepted.
					double currentHard = system.getUserHardCapacity();
					int inputVal;
					try
					{
						inputVal = Integer.parseInt(input);
					}
					catch (NumberFormatException e)
					{
						return XIVProperties.getInstance().getMessageProperty("SYSTEM_SOFT_CAPACITY_TOO_SMALL", (int)currentHard);
					}
					if (inputVal < (int)currentHard)
					{
						return XIVProperties.getInstance().getMessageProperty("SYSTEM_SOFT_CAPACITY_TOO_SMALL", (int)currentHard);
					}    		
					return null;
				}
            };
        } 
        else if ("consumed".equalsIgnoreCase(propertyTag))
        {
            return new FieldModel(propertyTag)
            {
                @Override
                public String getRawValue()
                {
                    return StorageFunctions.getConsumedCapacity4COD(system, !isForPropertiesWindow);
                }
                
				// Through the convenience overload this flag is false, so createSystemFieldModels
				// with filterActive drops this field.
				@Override
				public Boolean isActive() {
					return isForPropertiesWindow;
				}

				@Override
				public boolean isConfigurable()
				{
					return false;
				}
			};
        }
        else if ("system_version".equalsIgnoreCase(propertyTag))
        {
        	return new FieldModel(propertyTag) {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                	return system.getSystemVersionFull();
                }
			};
        } 
        else if (MODEL_AND_TYPE.equalsIgnoreCase(propertyTag))
        {
        	return new FieldModel(propertyTag) {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                     final SystemState currentsystem = system;
                     String model=currentsystem.getSystemProperty("machine_model");
                     String type=currentsystem.getSystemProperty("machine_type");
                     // Joined as model, " / ", type; a missing property shows as the text null by
                     // string concatenation.
                     return model+" / "+type;
                }
			};
        } 
        else if (LICENSING_TYPE.equalsIgnoreCase(propertyTag))
        {
        	return new FieldModel(propertyTag) {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                    
                           // Default Text - old systems Base Software
                           String propertyKey = "ACCELERATE_ON_GEN3_DISABLED";
                           // Cleared first so that a null system leaves no tooltip from an earlier
                           // call.
                           this.setTooltipText(null);
                           
                           SystemState currentSystem = system;
                           
                           if(currentSystem == null) {
                                   return Constants.N_A;
                           }
                           // SDS takes precedence. The Gen3 key needs both a software PID and the
                           // Gen3 flag, otherwise the default key stays, and the chosen key
                           // selects both tooltip and label.
                           if(currentSystem.isSDS()) {
                                   propertyKey = "SPECTRUM_ACCELERATE";
                           } else if (currentSystem.getSoftwarePID() != null && currentSystem.isAccelerateOnGen3()) {
                                   propertyKey = "ACCELERATE_ON_GEN3_ENABLED";
                           }
                           // The tooltip is set as a side effect, so it is current only after the
                           // value has been read.
                           this.setTooltipText(XIVToolTip.createHtmlString(BundleManager.getInstance().getMessage(Resource.tooltips,propertyKey),"left"));
                           return BundleManager.getInstance().getMessage(Resource.labels,propertyKey);                   
                }
			};
        } 
        else if (SOFTWARE_PID.equalsIgnoreCase(propertyTag))
        {
        	return new FieldModel(propertyTag) {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                     SystemState currentSystem = system;
                     // The key from LicensingUtil picks both the tooltip and the label, and the
                     // tooltip is refreshed on every value read.
                     String propertyKey = LicensingUtil.getPropertyKeyForSoftwarePID(currentSystem);
                     this.setTooltipText(XIVToolTip.createHtmlString(BundleManager.getInstance().getMessage(Resource.tooltips,propertyKey),"left"));
                     return BundleManager.getInstance().getMessage(Resource.labels,propertyKey);            
                }
			};
        } 
        else if (ID_AND_SERIAL.equalsIgnoreCase(propertyTag)) 
        {       	
			return new FieldModel(propertyTag) {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                     final SystemState currentsystem = system;
                     String sysID=currentsystem.getSystemProperty(SystemConfigEntry.ConfigNames.SYSTEM_ID.getTag());
                     String sysSerial=currentsystem.getSystemProperty(SystemConfigEntry.ConfigNames.MACHINE_SERIAL_NUMBER.getTag());
                     // Serial followed by the id in parentheses, e.g. serial S and id 7 give "S
                     // (7)".
                     return sysSerial+" ("+sysID+")";
                }
			};
        } 
        else if ("SYSTEM_IP_1".equals(propertyTag))
        {
        	return new FieldModel("SYSTEM_IP_1") {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                     // The three SYSTEM_IP tags read machine IP slots 0, 1 and 2; they are matched
                     // exactly and are read-only.
                     return system.getSysConfig().getMachineIP(0);
                }
			};
        } 
        else if ("SYSTEM_IP_2".equals(propertyTag))
        {
        	return new FieldModel("SYSTEM_IP_2") {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                     return system.getSysConfig().getMachineIP(1);
                }
			};
        }
        else if ("SYSTEM_IP_3".equals(propertyTag))
        {
        	return new FieldModel("SYSTEM_IP_3") {
				@Override
				public boolean isConfigurable()
				{
					return false;
				}
				
                 @Override
                public String getRawValue() {
                     return system.getSysConfig().getMachineIP(2);
                }
			};
        }
        
        // Any tag not matched above, including wrong-case variants of the exactly matched tags,
        // gets the generic model.
        return createDefaultsystemFieldModel(propertyTag, system, activeSinceVersion, configurable);
	}
	
	public static List<FieldModel> createSystemFieldModels(List<String> props, SystemState system, boolean filterActive)
	{
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		// Keeps the order of props, and an empty list gives an empty result. Each tag goes through
		// the convenience overload, so fallback fields use Version_10_0 and are configurable.
		for (String prop : props) 
		{
			FieldModel fieldModel = createSystemFieldModelByPropertyTag(prop, system);
			// Inactive models are skipped only when filterActive is set.
			if (filterActive && !fieldModel.isActive())continue;
			list.add(fieldModel);
		}
		
		return list;
	}

	/**
	 * Reads the system property named by the tag, and is active only while the system supports
	 * minVersion.
	 */
	private static FieldModel createDefaultsystemFieldModel(String propertyTag, final SystemState system, final SystemState.Version minVersion, boolean configurable)
	{
		return new FieldModel(propertyTag, configurable)
		{
			@Override
			public String getRawValue()
			{
				return system.getSystemProperty(getProperty());
			}

			@Override
			public Boolean isActive()
			{
				return system.isSupportingVersion(minVersion);
			}
		};
	}

}
