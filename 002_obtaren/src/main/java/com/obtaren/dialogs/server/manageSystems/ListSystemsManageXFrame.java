/*
 * Shows every storage system of the default user view as a row in a table, with top-level systems
 * first and then those of each group, and with columns for group, status, version, serial,
 * capacities, utilization, IOPS, hosts, volumes, hardware, encryption, recovery keys, compression,
 * off-premise placement and license. Each column except status re-resolves the SystemState from
 * the row's name whenever a cell is read, and gives N_A when the system is missing or has no
 * cached data. revalidateColumnsForUser scans all systems for security-admin and SDS users, and
 * several columns read the resulting flags to decide their visibility; it runs on activation and
 * on every model update. Row actions, double-click navigation and drag-and-drop each branch on
 * whether the selected rows are systems, groups or the ungrouped entry.
 */
package com.obtaren.dialogs.server.manageSystems;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVComponents.tooltip.XIVNewNotionHint;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTip;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.core.common.util.Pair;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.actions.XIVActionAddSystemGroup;
import com.obtaren.mirror.components.GroupView;
import com.obtaren.mirror.components.XIVBasicMachineView;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.mirror.components.XIVMonitoredMachineBasicView;
import com.obtaren.mirror.layers.BasicMachinesLayer;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.AbstractXCompressionColumn;
import com.obtaren.xtable.SortDescriptor;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.export.XIVActionExportSystemsListTable;

import java.awt.Color;
import java.awt.Point;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;

public class ListSystemsManageXFrame extends SystemsManageXFrame {

    private static final long serialVersionUID = 12L;

    /**
     * Translucent sort highlight colours (alpha 30 and 10 out of 255), shared by the group,
     * status, version and hardware-type columns through their getSortBackground overrides.
     */
    private Color sortColorRowsBackground = new Color(0, 100, 250, 30);
    private Color sortColorColumnBackground = new Color(0, 0, 100, 10);
    
    /**
     * When non-null, printRowsCount puts this text in the table status label in place of the row
     * count; set through setOverrideTableLabel.
     */
    private String overrideTableLabel = null;
    
    /**
     * The security-admin flags that applied the last time revalidateColumnsForUser fired a
     * structure change; comparing them with the fresh values decides whether columns must be
     * rebuilt. Both start false.
     */
    private boolean isSecAdminWasLogged = false;
    private boolean isOnlySecAdminWasLogged = false;
    /**
     * Current flags, recomputed by revalidateColumnsForUser from all systems and read by the
     * columns' isVisible and isHiddenByDefault overrides.
     */
    private boolean isAllSystemsSecAdmin = false;
    private boolean isAnySystemsSecAdmin = false;
    private boolean isAnySystemSDS = false;
    
    /**
     * Systems without cached data are skipped and count neither for nor against, so an empty list,
     * or one where no system has cached data, yields true. Example: A cached with a security-admin
     * user, B not cached: true.
     */
    private static boolean isAllSystemsSecAdmin(List<SystemThread> systems) {
    	for (SystemThread systemThread : systems) {
			SystemState system = systemThread.getSystem();

			if ( system.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(system)) {
				return false;
			}
		}
        return true;
    }
    
    /**
     * Returns at the first cached system whose user is a security admin; an empty list, or one
     * with no cached system, gives false.
     */
    private static boolean isAnySystemsSecAdmin(List<SystemThread> systems) {
    	for (SystemThread systemThread : systems) {
			SystemState system = systemThread.getSystem();

			if ( system.isCachedDataAvailable() && UserCategories.isSecurityAdminUser(system)) {
				return true;
			}
		}
        return false;
    }
    
    /**
     * Same scan as isAnySystemsSecAdmin, but it tests for SDS systems; feeds the off-premise
     * column's visibility.
     */
    private static boolean isAnySystemsSDS(List<SystemThread> systems) {
    	for (SystemThread systemThread : systems) {
			SystemState system = systemThread.getSystem();

			if ( system.isCachedDataAvailable() && systemThread.getSystem().isSDS()) {
				return true;
			}
		}
        return false;
    }

    /**
     * Binds the frame to the XIVSystems singleton, so that every later getCurrentXIVSystems call
     * (groups, default user view, drop checks) resolves against it.
     */
    public ListSystemsManageXFrame(String accessibleName) {
        super(true, accessibleName);
        setCurrentXIVSystems(XIVSystems.getInstance());

    }

    @Override
    public void setActivated() {
        // Columns are revalidated before anything else so that visibility matches the users logged
        // in now, not the ones seen at the last update.
        super.setActivated();
        revalidateColumnsForUser();
        // Set new notion off for System List menu.
		XIVNewNotionHint.setNewNotionOff("MENU_VIEW_SYSTEMS_LIST");
		// MACHINES_LIST_FRAME is the same index that getCurrentFrameIndex returns.
		SystemSelectionManager.setCurrentAllSystemFrame(XIVLayout.MACHINES_LIST_FRAME);
		// Single selection mode in SystemSelectionManager limits the table to one selected row;
		// otherwise any set of row ranges can be selected.
		getTable().setSelectionMode(SystemSelectionManager.isSingleSelectionMode()?ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    @Override
    protected ListSystemsXTable createTable() {
        return new ListSystemsXTable(this, model);
    }

    @Override
    public String getFrameTitle() {
        return Constants.TITLE_SYSTEMS_LIST;
    }

    @Override
    protected String getFrameTitleNotTranslated() {
        return "TITLE_SYSTEMS_LIST";
    }

    /**
     * Builds one group row per group of the default view. In dock single-selection mode every
     * group is listed; otherwise groups with no system configurations are dropped. Example: G1
     * with 2 systems and empty G2 gives only G1 normally, and both in dock single-selection mode.
     */
    @Override
    protected List<Object> getGroupsObjects() {
        UserView currentView = getCurrentXIVSystems().getDefaultUserView();
        List<SystemGroup> groups = currentView.getGroups();
        List<Object> groupsObjects = new ArrayList<Object>(groups.size());
        for (SystemGroup systemGroup : groups) {
        	if (SystemSelectionManager.isSingleSelectionModeForDock()) {
        		groupsObjects.add(new XIVGroupGeneralObject(systemGroup.getGroupId()));
        	} else {
        		boolean groupHasSystems = systemGroup.getSysConfigsCount() > 0;
        		if (groupHasSystems) {
        			groupsObjects.add(new XIVGroupGeneralObject(systemGroup.getGroupId()));
        		}
        	}
        }
        return groupsObjects;
    }
    
    /**
     * True only when the system has at least one domain object, its access policy is not open, and
     * the user has access to the globals domain; the compression columns show N_A in this case and
     * the compression tooltip explains it.
     */
    private boolean isGlobalUserWithClosedPolicyAndDomainExist(SystemState sys) {
    	return
    			!ObjectsManager.getInstance().getObjectsByType(sys, ObjectsManager.ObjectType.DOMAIN).isEmpty() &&
    			!sys.isAccessPolicyOpen() &&
    			sys.hasGlobalsDomainAccess();

    }

    /**
     * Builds the flat list of system rows: top-level configurations first, with a null group id,
     * then each group's configurations in view order, tagged with the group id. Configurations
     * whose SystemState cannot be found are skipped. Status text, connection state and the negated
     * play status are copied into each row now, so those fields hold this snapshot until the rows
     * are rebuilt.
     */
    @Override
    protected List<Object> getSystemsObjects() {
        List<Object> systemsObjects = new LinkedList<Object>();
        UserView currentView = getCurrentXIVSystems().getDefaultUserView();
        // handle systems in top level group
        List<SystemConfiguration> sysConfigs = currentView.getSysConfigs();
        for (SystemConfiguration sysConf : sysConfigs) {
            SystemState system = SystemsManager.getInstance().getSystem(sysConf.getFirstIP(), sysConf.getMachineName());
            if (system != null) {
                // Runs before getRebuildDone is read for the row, so the row records the rebuild
                // flag after this call.
                system.getMachineTree().rebuildForTileIfNeeded();
                // The null group id marks a top-level row; the Group column shows
                // Constants.TOP_LEVEL_VIEW for it.
                XIVSystemGeneralObject systemData = new XIVSystemGeneralObject(
                		sysConf.getMachineName(),
                        sysConf.getUniqueId(), 
                        null,
                        sysConf.getMachineIPs(), 
                        system.getSystemStatusBar().getText(), 
                        system.isConnected(), 
                        !system.isPlayStatus(),
                        XIVSystemGeneralObject.VisibleStatus.VISIBLE,
                        system.getRebuildDone());
                systemsObjects.add(systemData);
            }
        }
        // handle systems in groups
        List<SystemGroup> groups = currentView.getGroups();
        for (SystemGroup systemGroup : groups) {
            sysConfigs = systemGroup.getSysConfigs();
            for (SystemConfiguration sysConf : sysConfigs) {
                SystemState system = SystemsManager.getInstance().getSystem(sysConf.getFirstIP(), sysConf.getMachineName());
                if (system != null) {
                    system.getMachineTree().rebuildForTileIfNeeded();
                    // Same row shape as above, but carrying the group id, so sorting or grouping
                    // on the Group column separates these rows.
                    XIVSystemGeneralObject systemData =
                            new XIVSystemGeneralObject(
                            sysConf.getMachineName(),
                            sysConf.getUniqueId(),
                            systemGroup.getGroupId(),
                            sysConf.getMachineIPs(),
                            system.getSystemStatusBar().getText(), 
                            system.isConnected(),
                            !system.isPlayStatus(),
                            XIVSystemGeneralObject.VisibleStatus.VISIBLE,
                            system.getRebuildDone());
                    systemsObjects.add(systemData);
                }
            }
        }

        return systemsObjects;
    }

    /**
     * For a system that is disconnected but still has cached data, the name cell gets an
     * XTable.DisconnectedSystem wrapper so the table can render it apart from live systems; all
     * other rows, and names with no matching system, use the base value. As in every column here,
     * the row name is passed as both lookup arguments.
     */
    @Override
    protected Object getValueForNameColumn(Object row) {
        if (row instanceof XIVSystemGeneralObject) {
            XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
    		SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
    		if (sys == null) {
    			return super.getValueForNameColumn(row);
    		} if (sys.isSystemDisconnectedWithCacheDataAvailable()) {
    			return new XTable.DisconnectedSystem(sys);
    		}
    	}
    	return super.getValueForNameColumn(row);
    }

    @Override
    protected boolean drawSystemsWithAlertIcon() {
        return true;
    }

    @Override
    protected void setModelColumns() {
        // The base columns are added first; the addColumn calls below then append in this order.
        // Capacity-style columns return raw numbers and leave display to their format override.
        // Those columns also give N_A to security-admin users, while encryption and recovery-key
        // columns show values only to them.
        super.setModelColumns();
        
        //Group name column
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.GROUP", 120, AbstractXColumn.XVisibility.USER) {
            public Object getValue(Object row) {
                if (row instanceof  XIVSystemGeneralObject) {
                    String groupId = ((XIVSystemGeneralObject)row).getGroupId();
                    return groupId == null ? Constants.TOP_LEVEL_VIEW : groupId;
                }
                return "";
            }

			@Override
			public Color getSortBackgroundColorForGroupedRows() {
				return sortColorRowsBackground;
			}

			@Override
			public Color getSortBackgroundColorColumn() {
				return sortColorColumnBackground;
			}
			
			@Override
			public int getMinimumWidth() {
			    // to make sure not to squeeze too much
			    return getDefaultWidth();
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}
			
			// In tree-table mode the column keeps USER visibility, the value given to the
			// constructor; in the flat table it reports ALWAYS, so the group of each row stays on
			// screen.
			@Override
			public XVisibility getVisibility() {
				if (table.isTreeTable()) {
					return XVisibility.USER;
				}
				return XVisibility.ALWAYS;
			}
        });

        //Status
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.STATUS", 120, AbstractXColumn.XVisibility.ALWAYS) {
            // Unlike the other columns, this one reads the status captured in the row when
            // getSystemsObjects ran, not the live SystemState.
            public Object getValue(Object row) {
                if (row instanceof  XIVSystemGeneralObject) {
					return ((XIVSystemGeneralObject) row).getStatus();
                }
                return "";
            }

			@Override
			public Color getSortBackgroundColorForGroupedRows() {
				return sortColorRowsBackground;
			}

			@Override
			public Color getSortBackgroundColorColumn() {
				return sortColorColumnBackground;
			}
			
			@Override
			public int getMinimumWidth() {
			    // to make sure not to squeeze too much
			    return getDefaultWidth();
			}
			
        });
        
        //Version
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.VERSION", 120, AbstractXColumn.XVisibility.USER) {
            public Object getValue(Object row) {
                if (row instanceof  XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable()) {
                        String version = sys.getSystemVersion();
                        // An empty version or the literal "0" is shown as N_A, e.g. "0" becomes
                        // N_A while any other non-empty string is shown as is.
                        String ver = (!Util.isEmpty(version) && !"0".equals(version)) ? version : Constants.N_A;
                        return ver;
                    }
                }
                return Constants.N_A;
            }

			@Override
			public Color getSortBackgroundColorForGroupedRows() {
				return sortColorRowsBackground;
			}


			@Override
			public Color getSortBackgroundColorColumn() {
				return sortColorColumnBackground;
			}
			
			@Override
			public int getMinimumWidth() {
			    // to make sure not to squeeze too much
			    return getDefaultWidth();
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}
			
        });
        
        //Serial
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.SERAIL", 60, AbstractXColumn.XVisibility.USER, SwingConstants.LEFT) {
            public Object getValue(Object row) {
                if (row instanceof  XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = 
                    		SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable()) {
                        return sys.getSerial();
                    }
                }
                return Constants.N_A;
            }
            
            @Override
			public boolean isHiddenByDefault() {
				return true;
			}
        });
        
        //Hard Size
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.HARD_SIZE", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Returns the raw domain-aware hard capacity as a number; security-admin users,
            // missing systems and systems without cached data get N_A.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = 
                    		SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) { 
                        return sys.getDomainAwareUserHardCapacity();
                    }
                }
            	return Constants.N_A;
            }

			@Override
			public String format(Number number) {
				if (number.doubleValue() < 0d){
					return Constants.N_A;
				}
				return CapacityHandler.getSizeStringInDecimalMetric(number);
			}
			
            // Hidden by default and invisible when every cached system has a security-admin user,
            // since each row would then read N_A; both methods read the flag refreshed by
            // revalidateColumnsForUser.
            @Override
			public boolean isHiddenByDefault() {
				return isAllSystemsSecAdmin;
			}
            
            public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });

        //Hard Used
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.HARD_USED", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Hard used capacity with the same admin and cache rules as Hard Size; it has no
            // isHiddenByDefault override, so the base default applies.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			return sys.getDomainAwareAllocatedHardCapacity();
            		}
            	}
                return Constants.N_A;
            }
            
			@Override
			public String format(Number number) {
				if (number.doubleValue() < 0d){
					return Constants.N_A;
				}
				return CapacityHandler.getSizeStringInDecimalMetric(number);
			}
			
            public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });

        //Hard Size TIB
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.HARD_SIZE_TIB", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Same capacity as Hard Size, but from the GiB getter and formatted in binary units by
            // the override below; hidden by default.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = 
                    		SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
                        return sys.getDomainAwareUserHardCapacityGiB();
                    }
            	}
                return Constants.N_A;
            }

			@Override
			public String format(Number number) {
				if (number.doubleValue() < 0d){
					return Constants.N_A;
				}
				return CapacityHandler.getSizeStringInBinaryMetric(number);
			}
			@Override
			public boolean isHiddenByDefault() {
				return true;
			}   
			public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });

        //Hard Used TIB
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.HARD_USED_TIB", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Binary-unit twin of Hard Used, hidden by default, with the same N_A rules for admins
            // and uncached systems.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			return sys.getDomainAwareAllocatedHardCapacityGiB();
            		}
            	}
                return Constants.N_A;
            }
            
			@Override
			public String format(Number number) {
				if (number.doubleValue() < 0d){
					return Constants.N_A;
				}
				return CapacityHandler.getSizeStringInBinaryMetric(number);
			}
			
			@Override
			public boolean isHiddenByDefault() {
				return true;
			}
			public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });

        //Soft Size
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.SOFT_SIZE", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Soft capacity, shown by default; negative values format as N_A, like the
            // hard-capacity columns.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			return sys.getDomainAwareUserSoftCapacity();
            		}
                }
                return Constants.N_A;
            }
            
			@Override
			public String format(Number number) {
				if (number.doubleValue() < 0d){
					return Constants.N_A;
				}
				return CapacityHandler.getSizeStringInDecimalMetric(number);
			}
			
			public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });
        
        //Soft Used
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.SOFT_USED", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Used soft capacity; the format and visibility rules match Soft Size.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			return sys.getDomainAwareUsedSoftCapacity();
            		}
                }
                return Constants.N_A;
            }
            
			@Override
			public String format(Number number) {
				if (number.doubleValue() < 0d){
					return Constants.N_A;
				}
				return CapacityHandler.getSizeStringInDecimalMetric(number);
			}
			
			public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });
        
        // Utilisation
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.UTILIZATION", 100, AbstractXColumn.XVisibility.USER) {
            // The cell shows the text produced by TextMode.UTILIZATION, so sorting cannot rely on
            // the displayed value and compare below works from the numeric percentages instead.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			return BasicMachinesLayer.TextMode.UTILIZATION.getValue(sys);
            		}
                }
                return Constants.N_A;
            }
            public boolean isHiddenByDefault() {
				return true;
			}

            @Override
            public int compare(Object rowA, Object rowB) {
                if (rowA instanceof XIVSystemGeneralObject && rowB instanceof XIVSystemGeneralObject) {
                	XIVSystemGeneralObject systemObj1 = (XIVSystemGeneralObject) rowA;
                	SystemState sys1 = SystemsManager.getInstance().getSystem(systemObj1.getName(), systemObj1.getName());
                	XIVSystemGeneralObject systemObj2 = (XIVSystemGeneralObject) rowB;
                	SystemState sys2 = SystemsManager.getInstance().getSystem(systemObj2.getName(), systemObj2.getName());

                	// Systems that are missing or without cached data compare as zero utilization.
                	boolean has1 = sys1 != null && sys1.isCachedDataAvailable();
                	boolean has2 = sys2 != null && sys2.isCachedDataAvailable();
                	double u1 = has1 ? sys1.getUsedHardPercentage()/100.0 : 0.0;
                	double u2 = has2 ? sys2.getUsedHardPercentage()/100.0 : 0.0;

					// soft storage indicator
					if (XIVState.s_storageIndicator == 2) {
						u1 = has1 ? sys1.getDomainAwareUsedSoftPercentage()/100.0 : 0.0;
						u2 = has2 ? sys2.getDomainAwareUsedSoftPercentage()/100.0 : 0.0;
					}
                	return Double.compare(u1, u2);
                }
                return super.compare(rowA, rowB);
            }


			public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });
        
        //IOPs
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.IOPS", 60, AbstractXColumn.XVisibility.USER, SwingConstants.RIGHT) {
            // Total IOPS as a number, formatted by IntegerHandler; unlike the capacity columns,
            // there is no negative-value check in format.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			return sys.getIOpsTotal();
            		}
                }
                return Constants.N_A;
            }
            
			@Override
			public String format(Number number) {
				return new IntegerHandler().getFormatedValue(number);
			}
			
			public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });

        // Hosts
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.HOSTS", 100, AbstractXColumn.XVisibility.USER,SwingConstants.RIGHT) {
            // Domain host count, boxed as an Integer for numeric sorting; admin and cache rules
            // match the capacity columns.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && !UserCategories.isSecurityAdminUser(sys)) {
            			int totalHosts = sys.getDomainHostsTotal();
            			return totalHosts;
            		}
                }
                return Constants.N_A;
            }
            
            public boolean isHiddenByDefault() {
				return true;
			}
            
            public boolean isVisible() {
            	return !isAllSystemsSecAdmin;
    		}
        });
        
        // Volumes
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.VOLUMES", 100, AbstractXColumn.XVisibility.USER) {
            // The cell is a localized label built from both the volume and snapshot counts;
            // getSystem returns null for missing or uncached systems, giving N_A.
            public Object getValue(Object row) {
               if (row instanceof XIVSystemGeneralObject) {
	               SystemState system = getSystem((XIVSystemGeneralObject) row);
	               if(system != null) {
	            	   int volumesTotal = system.getDomainVolumesTotal(true);
	            	   int snapshotsTotal = system.getDomainSnapshotsTotal();
	            	   return BundleManager.getInstance().getMessage(Resource.labels, "VOLUMES_DATA_NO_PREFIX", volumesTotal, snapshotsTotal);
	               }
               }
               return Constants.N_A;
            }

            public boolean isHiddenByDefault() {
				return true;
			}
            
			@Override
			public String getToolTipText(Object rowObj) {
				if (rowObj instanceof XIVSystemGeneralObject) {
		            	   SystemState system = getSystem((XIVSystemGeneralObject) rowObj);
		            	   if(system != null) {
		            		   int volumesTotal = system.getDomainVolumesTotal(true);
		            		   int snapshotsTotal = system.getDomainSnapshotsTotal();
		            		   return BundleManager.getInstance().getMessage(Resource.tooltips, "VOLUMES_DATA", volumesTotal, snapshotsTotal );
		            	   }
		               return Constants.N_A;
				}
				return super.getToolTipText(rowObj);
			}
			
			// Always visible, unlike the capacity columns, and the security-admin check is not
			// applied to this column's values.
			public boolean isVisible() {
				return true;
			}
			
			// Folds the missing-system and no-cached-data cases into one null, so each caller
			// needs a single null check.
			private SystemState getSystem(XIVSystemGeneralObject systemObj) {
				SystemState system = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
				if (system != null && system.isCachedDataAvailable()) {
					return system;
				}
				return null;
			}
			
			@Override
			public int compare(Object rowA, Object rowB) {
				if (rowA instanceof XIVSystemGeneralObject && rowB instanceof XIVSystemGeneralObject) {
					SystemState systemA = getSystem((XIVSystemGeneralObject)rowA);
					SystemState systemB = getSystem((XIVSystemGeneralObject)rowB);
					Integer rowAVolumesTotal = systemA != null ? systemA.getDomainVolumesTotal(true) : 0;
					Integer rowBVolumesTotal = systemB != null ? systemB.getDomainVolumesTotal(true) : 0;
					return rowAVolumesTotal.compareTo(rowBVolumesTotal);
				}
				return 0;
			}
			
        });

        //Hardware type
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.HW_TYPE", 140, AbstractXColumn.XVisibility.USER) {
            // Text from TextMode.HARDWARE_TYPE; security-admin users see it as well, since only
            // the cache is checked.
            public Object getValue(Object row) {
                if (row instanceof  XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable()) {
            			return BasicMachinesLayer.TextMode.HARDWARE_TYPE.getValue(sys);
            		}
                }
                return Constants.N_A;
            }

			@Override
			public Color getSortBackgroundColorForGroupedRows() {
				return sortColorRowsBackground;
			}
			
			@Override
			public Color getSortBackgroundColorColumn() {
				return sortColorColumnBackground;
			}

			@Override
			public boolean isHiddenByDefault() {
				return true;
			}

			@Override
			public int getMinimumWidth() {
			    // to make sure not to squeeze too much
			    return getDefaultWidth();
			}
  
        });

        //Encryption
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.ENCRYPTION", 100, AbstractXColumn.XVisibility.ALWAYS) {
            // The reverse of the capacity columns: only security-admin users see the encryption
            // state, and everyone else gets N_A.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable() && UserCategories.isSecurityAdminUser(sys)) {
                		return sys.getEncryptionStateAsString();
                    }
                }
                return Constants.N_A;
            }

			@Override
			public int getMinimumWidth() {
			    // to make sure not to squeeze too much
			    return getDefaultWidth();
			}
			
			// Shown by default only if a security admin was present at the last structure change,
			// and visible at all only while any system has a security-admin user.
			@Override
			public boolean isHiddenByDefault() {
				return !isSecAdminWasLogged;
			}
			
			@Override
			public boolean isVisible() {
				return isAnySystemsSecAdmin;
			}
			
        });

        //Recovery Key
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.RECOVERY_KEY", 140, AbstractXColumn.XVisibility.ALWAYS) {
            // Adds a SED_CAPABLE feature check to the encryption column's rules, so systems
            // lacking that feature show N_A even for security admins.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            		if (sys != null && sys.isCachedDataAvailable() && UserCategories.isSecurityAdminUser(sys)
            				&& FeatureSupport.Feature.SED_CAPABLE.isSupported(sys)) {
            			return sys.getRecoveryKeysState();
            		}
                }
                return Constants.N_A;
            }

			@Override
			public int getMinimumWidth() {
			    // to make sure not to squeeze too much
			    return getDefaultWidth();
			}
			
			@Override
			public boolean isHiddenByDefault() {
				return !isSecAdminWasLogged;
			}
			
			@Override
			public boolean isVisible() {
				return isAnySystemsSecAdmin;
			}
        });

        //Compression Ratio
        getModel().addColumn(new AbstractXCompressionColumn("SYSTEM_COL_COMPRESSION_RATIO", 140,
                AbstractXColumn.XVisibility.USER) {
            // System rows without data, or where compression is off or hidden for restricted
            // global users, give N_A, while non-system rows give "".
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable() && sys.isCompressionEnabled() && !isGlobalUserWithClosedPolicyAndDomainExist(sys)) {
                        // Truncates to two decimals: a ratio of 0.4567 becomes 45.67, cast to 45,
                        // then 0.45f, which format shows as 45%.
                        return 1.0f * (int) (sys.getAggregatedCompressionRatio() * 100.0) / 100.0f;
                    }
                    return Constants.N_A;
                }
                return "";
            }
            
            @Override
			public boolean isVisible() {
				// Visible only if the base visibility holds and at least one monitored system
				// supports real-time compression.
				return super.isSuperVisible() && FeatureSupport.Feature.RealTimeCompression.isAtLeastOneMonitoredSystemSupported();
			}
			
            @Override
			public boolean isHiddenByDefault() {
				return isSuperHiddenByDefault()|| !FeatureSupport.Feature.RealTimeCompression.isAtLeastOneMonitoredSystemSupported();
			}

            public int getAlignment() {
                return SwingConstants.RIGHT;
            }

            public java.lang.String getToolTipText(Object rowObj) {
            	// An empty string from getTooltipForCompressionColumn means no restriction
            	// applies, and the base tooltip is used.
            	String toolTip = getTooltipForCompressionColumn(rowObj);
            	return Util.isEmpty(toolTip) ? super.getToolTipText(rowObj) : toolTip;
            }
            
            // Declares the server-side sort attribute as an Integer under this column's key.
            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Integer.class, "SYSTEM_COL_COMPRESSION_RATIO");
            }

            @Override
            public String format(Number number) {
                NumberFormat formatter = NumberFormat.getPercentInstance();
                formatter.setMaximumFractionDigits(0);
                String formattedValue = formatter.format(number);
                if (number.doubleValue() < 0.01 && number.doubleValue() > 0.0) {
                    return BundleManager.getInstance().getMessage(Resource.messages, "SMALLER_THAN_ONE_PERCENT", formattedValue);
                }
                return BundleManager.getInstance().getMessage(Resource.messages, "PERCENTAGE", formattedValue);
            }
            
            @Override
            public String getValueForExportCSV(Object row) {
            	XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
            	SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
            	
            	if (sys != null && sys.isCachedDataAvailable() && sys.isCompressionEnabled() && !isGlobalUserWithClosedPolicyAndDomainExist(sys)) {
            		return String.valueOf(Math.round(sys.getAggregatedCompressionRatio().doubleValue() * 100)) + "%";
            	}
            	
            	return Constants.N_A;
            };
            
        });
        
        
        //Volume Saving GB
        getModel().addColumn(new AbstractXCompressionColumn("VOLUME_COL_COMPRESSION_SAVING", 140,
                AbstractXColumn.XVisibility.USER) {
            // Converts the saved MiB (cut to int first) to GB and rounds to a whole number, which
            // format then shows in decimal units; the N_A and "" rules match the ratio column.
            public Object getValue(Object row) {
                if (row instanceof XIVSystemGeneralObject) {
                    XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) row;
                    SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
                    if (sys != null && sys.isCachedDataAvailable() && sys.isCompressionEnabled() && !isGlobalUserWithClosedPolicyAndDomainExist(sys)) {
                        return Math.round(StorageUtil.convertMiBToGB(sys.getAggregatedCompressionSavedMib().intValue()));
                    }
                    return Constants.N_A;
                }
                return "";
            }
            
            @Override
			public boolean isVisible() {
				// Same feature gate as the ratio column, and likewise hidden by default when no
				// monitored system supports compression.
				return super.isSuperVisible() && FeatureSupport.Feature.RealTimeCompression.isAtLeastOneMonitoredSystemSupported();
			}
			
            @Override
			public boolean isHiddenByDefault() {
				return isSuperHiddenByDefault()|| !FeatureSupport.Feature.RealTimeCompression.isAtLeastOneMonitoredSystemSupported();
			}

            public ServerSortAttributeMap getAttributeForServerSort() {
                return new ServerSortAttributeMap(Integer.class, "VOLUME_COL_COMPRESSION_SAVING");
            }
            
            public java.lang.String getToolTipText(Object rowObj) {
            	String toolTip = getTooltipForCompressionColumn(rowObj);
            	return Util.isEmpty(toolTip) ? super.getToolTipText(rowObj) : toolTip;
            }
            
            
            @Override
            public java.lang.String format(Number number) {
            	return CapacityHandler.getSizeStringInDecimalMetric(number);
            };
            
            @Override
       	    public int getAlignment() {
       	         return SwingConstants.RIGHT;
       	    }
            
            @Override
            public String getValueForExportCSV(Object row) {
               	return getValue(row).toString();
            }
            
			@Override
			public String getColumnNameKeyForCSV() {
				return "VOLUME_COL_COMPRESSION_SAVING_GB";
			}
        });   
        
        

        //Off-premise
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.OFF_PREMISE", 120, AbstractXColumn.XVisibility.USER) {
            // Reads the system through the row's owner SystemState rather than a name lookup, and
            // maps the off-premise flag to the localized yes or no.
            public Object getValue(Object row) {
                if (row instanceof  XIVSystemGeneralObject) {
                	SystemState system = ((XIVSystemGeneralObject) row).getOwnerSystemState();
            		if (system != null && system.isCachedDataAvailable()) {
            			return system.isOffPremise() ? Constants.YES : Constants.NO;
            		}
                }
                return Constants.N_A;
            }
            
            @Override
			public boolean isHiddenByDefault() {
				return true;
			}
            
            // Listed only when some cached system is SDS, as computed by revalidateColumnsForUser.
            @Override
			public boolean isVisible() {
				return isAnySystemSDS;
			}
        });
        
        //LicenseType
        getModel().addColumn(new AbstractXColumn("SYSTEMS_BY_GROUPS.LICENSE_TYPE", 120, AbstractXColumn.XVisibility.USER) {

        	// Tooltip of the row most recently passed to getValue; getToolTipText returns it as
        	// is, so it is only correct when getValue ran for the same row just before.
        	private String tooltip = null;
        	
        	
        	@Override
        	public Object getValue(Object row) {
        		// Cleared first so that non-system rows and missing systems leave no tooltip from
        		// an earlier row.
        		tooltip = null;
        		if (row instanceof  XIVSystemGeneralObject) {
        			
        			SystemState system = ((XIVSystemGeneralObject) row).getOwnerSystemState();

        			if (system == null) {
        				return Constants.N_A;
        			}
        			
        			// The default key covers the disabled case; SDS systems take their own key,
        			// and otherwise a non-null software PID together with isAccelerateOnGen3 picks
        			// the enabled key. The same key selects both the label and the tooltip text.
        			String propertyKey = "ACCELERATE_ON_GEN3_DISABLED";
        			if (system.isSDS()) {
        				propertyKey = "SPECTRUM_ACCELERATE";
        			}
        			else if (system.getSoftwarePID() != null && system.isAccelerateOnGen3()){
        			propertyKey = "ACCELERATE_ON_GEN3_ENABLED";
        			}
        			tooltip = XIVToolTip.createHtmlString(BundleManager.getInstance().getMessage(Resource.tooltips, propertyKey), "left");
        			return BundleManager.getInstance().getMessage(Resource.labels, propertyKey);
        		}
        		return Constants.N_A;
        	}
        	@Override
        	public String getToolTipText(Object rowObj) {
        		return tooltip;
        	}

        	@Override
        	public boolean isHiddenByDefault() {
        		return true;
        	}
        });


    }
    
    @Override
    protected List<? extends Action> getRowsActions(XTable table,
    		List<?> selectedRowObjects) {
    	List<Action> actions = new ArrayList<Action>();
    	if (Util.isEmpty(selectedRowObjects)) {
    		return actions;
    	}
    	boolean allRowsAreSystems = true;
    	for (Object row : selectedRowObjects) {
			if (!(row instanceof XIVSystemGeneralObject)) {
				allRowsAreSystems = false;
				break;
			}
		}
    	if (allRowsAreSystems) {
    		XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) selectedRowObjects.iterator().next();
			SystemState system = SystemsManager.getInstance().getSystem(
					systemObj.getName(), systemObj.getName());
			List<Action> basicMachineViewActions = XIVBasicMachineView.getBasicMachineViewActions(system, SystemSelectionManager.getCurrentSelection(), false);
			basicMachineViewActions.addAll(XIVMonitoredMachineBasicView.getMonitoredMachineBasicViewActions(system));
			XIVMachineView.addModifyAndRemoveActions(basicMachineViewActions, system);
			return basicMachineViewActions;
    	}
    	Pair<SystemGroup, SystemConfiguration> groupAndSys = getGroupWithSystemsFromSelectedRows(selectedRowObjects);
    	// No group with systems was found, so only a leading group row yields actions; any other
    	// leading row gives an empty list.
    	if (groupAndSys == null) {
    		Object group = selectedRowObjects.iterator().next();
    		if (group instanceof XIVGroupGeneralObject) {
    			SystemGroup systemGroup = getCurrentXIVSystems().getGroup(((XIVGroupGeneralObject) group).getGroupId());
    			
				GroupView.addGroupActions(actions, systemGroup);
				// Drops the last entry that addGroupActions appended, which assumes it appended at
				// least one.
				actions.remove(actions.size() - 1);
    		}
		} else {
			SystemState system = SystemsManager.getInstance().getSystem( groupAndSys.right.getFirstIP(), groupAndSys.right.getMachineName());
			actions = XIVBasicMachineView.getBasicMachineViewActions(system, SystemSelectionManager.getCurrentSelection());
			SystemGroup group = groupAndSys.left;
			// Real groups get group actions after the system actions; the synthetic ungrouped
			// group instead gets an add-system action at the front of the list.
			if (!group.getGroupId().equals(getUngroupedTitle())) {
				GroupView.addGroupActions(actions, group);
			} else {
					actions.add(0, new ConnectivityStage.XIVActionAddSystem(group.getGroupId(), SystemSelectionManager.getCurrentSelection()));
			}
		}
    	return actions;
    }

	/**
	 * Returns the first selected group that has configurations, paired with its first one. Any
	 * non-group row instead yields a synthetic group named by getUngroupedTitle with id -1, paired
	 * with the first top-level configuration, if there is one. Example: for a selection of [empty
	 * G2, system X], G2 is skipped and X maps to the ungrouped pair, even when X sits in a group.
	 * Returns null when nothing matches.
	 */
	private Pair<SystemGroup, SystemConfiguration> getGroupWithSystemsFromSelectedRows(
			List<?> selectedRowObjects) {
		for (Object row : selectedRowObjects) {
			if (row instanceof XIVGroupGeneralObject) {
				SystemGroup group = getCurrentXIVSystems().getGroup(((XIVGroupGeneralObject) row).getGroupId());
				if (group != null && group.getSysConfigsCount() > 0) {
					return new Pair<SystemGroup, SystemConfiguration>(
							group, group.getSysConfigs().iterator().next());
				}
			} else {
				UserView defaultUserView = getCurrentXIVSystems().getDefaultUserView();
				if (defaultUserView.getSysConfigsCount() > 0) {
					return new Pair<SystemGroup, SystemConfiguration>(
							new SystemGroup(getUngroupedTitle(), -1), defaultUserView.getSysConfigs().iterator().next());
				}
			}
		}
		return null;
	}

    
    
    /**
     * enable setting system in system group in systems list
     */
    public boolean canImport( Object rowDraggedTo, List<Object> draggedObjects) {
    	// All three checks must pass: direct mode, the base rules, and room in the target group
    	// for as many items as are being dragged.
    	return XIVState.isDirectMode() && super.canImport(rowDraggedTo, draggedObjects) &&
    			XIVActionServerSystemsManage.isGroupHasRoomForSystemsOrGroups(getCurrentXIVSystems(), getGroupId(rowDraggedTo), draggedObjects.size() );
    }

    
    /**
     * updates grid's model with the relevant update items (groups, systems)
     */
    @Override
    protected void updateModel() {
    	// Runs first, so column visibility is settled before the rows are rebuilt.
    	revalidateColumnsForUser();
        
        List <RowSorter.SortKey> sortKeys = model.getSortKeys();
        // Index 1 in a tree table and 0 otherwise is taken as the first column. An active sort on
        // any other column (e.g. column 3 in a tree table) loads the flat system rows, forces the
        // Group column visible and recomputes overlay colours; no sort, or a sort on that first
        // column, leaves the update to the base frame.
        if ((sortKeys.size() != 0) && (sortKeys.get(0).getColumn() != (table.isTreeTable() ? 1 : 0))) {
        	
        	addGroupColumnIfNeeded();
            model.setRows(getSystemsObjects());
            ((ListSystemsXTable)table).createLineWithOverlayColorSet();
        }
        else { 
        	super.updateModel();
        }
		// Set fade panel on if the table is a tree table.
        getXTableFrame().setUseFadePanel(getTable().isTreeTable());
    }

	/**
	 * Adds the Group column to the visible set only when it is absent, so repeated calls do not
	 * push an unchanged column set back to the table.
	 */
	private void addGroupColumnIfNeeded() {
		List<String> visibleColumnNames = table.getVisibleColumnNames(true);
		if (!visibleColumnNames.contains("SYSTEMS_BY_GROUPS.GROUP")) {
			visibleColumnNames.add("SYSTEMS_BY_GROUPS.GROUP");
			table.updateVisibleColumns(new HashSet<String>(visibleColumnNames));
		}
	}

    @Override
    protected boolean tableStatusLabelIsHandled() {
    	return false;
	}

    @Override
    protected boolean hasTableFilter() {
    	return true;
    }

	/**
	 * Left empty, so this frame does no entry selection of its own.
	 */
	@Override
	protected void selectEntries() {
	}


    /**
     * Applies the label at once; passing null restores the row count on the next printRowsCount.
     */
    public void setOverrideTableLabel(String overrideTableLabel) {
    	this.overrideTableLabel = overrideTableLabel;
    	printRowsCount();
    }
    

    protected void printRowsCount() {
    	// The override text wins over the row count until it is reset to null.
    	if (overrideTableLabel != null) {
    		getTable().getTableFrame().getTableStatusLabel().setText(overrideTableLabel);
    		return;
    	}
    	super.printRowsCount();
    }

	/**
	 * The row comes from the current selection. The wait cursor is reset in finally, so it is
	 * restored even if switching throws.
	 */
	protected void doubleClick(Point point) {
		try {
            // to show that switching may take a while
            XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);
            
			Object row = getSelectedRowObject();
			if (row instanceof XIVGroupGeneralObject) {
				String groupId = ((XIVGroupGeneralObject) row).getGroupId();
				// The selection is cleared first, so only this group is selected when the frame at
				// index 0 opens with the group as its parameter.
				SystemSelectionManager.getInstance().clear();
				SystemSelectionManager.getInstance().addGroup(groupId);
				XIVPortal
						.switchToFrame(0,
								new ConnectivityStage.ConnectivityFrameGroupParameter(
										groupId));
			} else if (row instanceof XIVSystemGeneralObject) {
				XIVSystemGeneralObject sysObj = (XIVSystemGeneralObject) row;
				// Looked up by address and name, unlike the name-only lookups in the columns; the
				// switch happens only when that system has cached data.
				int indexOfSystem = SystemsManager.getInstance()
						.getSystemIndexFromSystemName(sysObj.getAddress(),
								sysObj.getName());
				SystemThread systemThread = SystemsManager.getInstance().get(indexOfSystem);
				if (systemThread.getSystem().isCachedDataAvailable()) {
					SystemSelectionManager.getInstance().setSelection(false, sysObj.getUniqueId());
					XIVPortal.getInstance().switchToSystem(indexOfSystem,
							-1, XIVLayout.MACHINE_FRAME);
				}
			} else if (row instanceof String) { // ungrouped systems
				XIVPortal.switchToFrame(0);
			}
		} finally {
			XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
		}
	}	

	protected List<SortDescriptor> getDefaultSortColumnsNames() {
		// The default sort names the Group column, so the column is made visible before the sort
		// descriptor is built.
		addGroupColumnIfNeeded();
		List<SortDescriptor> list = new ArrayList<SortDescriptor>(1);
		list.add(new SortDescriptor("SYSTEMS_BY_GROUPS.GROUP", true));
		return list;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		// Add-system is offered only in direct mode and add-group only when hierarchy changes are
		// allowed, so the list can be empty.
		List<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		if (XIVState.isDirectMode()) {
			actions.add(new ConnectivityStage.XIVActionAddSystem());
		}
		if (XIVState.isChangingHierarchyAllowed()) {
            actions.add(new XIVActionAddSystemGroup());
		}
		return actions;
	}

	@Override
	public boolean forceToolbarOverride(){
		return true;
	}

	
	/**
	 * Returns the current frame unique index.
	 */
	public int getCurrentFrameIndex() {
		return XIVLayout.MACHINES_LIST_FRAME;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		return  new String[]{Constants.TITLE_SYSTEM};
	}

	@Override
	protected List<XIVAction<?>> getToolbarDefaultActions() {
		ArrayList<XIVAction<?>> actions = new ArrayList<XIVAction<?>>();
		// The export action gets this frame, and the CSV hooks above shape its output.
		actions.add( new XIVActionExportSystemsListTable(this) );
		return actions;
	}

	/**
	 * Recomputes the three flags from all systems, and fires a structure change only when the
	 * any-admin or all-admin value differs from the one saved at the last fire. Example: no admins
	 * before, then one of two cached systems has an admin user: any becomes true and all stays
	 * false, so it fires once and saves true/false; an identical later call fires nothing. A
	 * change in isAnySystemSDS alone does not fire.
	 */
	protected void revalidateColumnsForUser(){
		List<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		isAnySystemsSecAdmin = isAnySystemsSecAdmin(allSystems);
        isAllSystemsSecAdmin = isAllSystemsSecAdmin(allSystems);
        isAnySystemSDS = isAnySystemsSDS(allSystems);
        if ((isAnySystemsSecAdmin != isSecAdminWasLogged)||
        		(isAllSystemsSecAdmin != isOnlySecAdminWasLogged)){
        	isSecAdminWasLogged = isAnySystemsSecAdmin;
        	isOnlySecAdminWasLogged = isAllSystemsSecAdmin;
        	getModel().fireTableStructureChanged();
        }
	}
	
	
	/**
	 * Checks system rows in order: compression unsupported, compression disabled, then restricted
	 * global user, and returns the first message that applies. An empty string, also given for
	 * non-system rows, tells the callers to use the base tooltip.
	 */
	private String getTooltipForCompressionColumn(Object rowObj) {
		if (rowObj instanceof XIVSystemGeneralObject) {
            XIVSystemGeneralObject systemObj = (XIVSystemGeneralObject) rowObj;
            SystemState sys = SystemsManager.getInstance().getSystem(systemObj.getName(), systemObj.getName());
      	   if (!FeatureSupport.Feature.RealTimeCompression.isSupported(sys)) {
      		   return Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
      	   }
      	   if (!sys.isCompressionEnabled()) {
      		   return Constants.REAL_TIME_COMPRESSION_NOT_ENABLED;
      	   }
      	   if (isGlobalUserWithClosedPolicyAndDomainExist(sys)) {
      		   return Constants.REAL_TIME_COMPRESSION_NOT_AVAILABLE;
      	   }
		}
		return "";
	}
}
