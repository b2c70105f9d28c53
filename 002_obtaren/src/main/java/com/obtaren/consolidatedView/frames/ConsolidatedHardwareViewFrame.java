/*
 * Shows storage hardware as a tree in a consolidated table, with modules at the top, per-module
 * disk, SSD and port set rows beneath them, and disks, SSDs and ports under those sets. Rows come
 * from a HardwareRequest that the frame fills with expand/collapse defaults and exceptions, sort
 * descriptors and filter descriptors. Set rows are dummy objects whose unique id is the set prefix
 * followed by the module id, and several methods rebuild that same form so that exception ids
 * match. An alert passed in as the frame parameter selects its module or expands down to the
 * component it names. Context menus and toolbar actions depend on the selected row's type and on
 * the user's category.
 */
package com.obtaren.consolidatedView.frames;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport.Feature;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable.XIVComparator;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable.XIVSortAction;
import com.obtaren.common.XIVComponents.EmptyIcon;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Alert;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVHardwareObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.common.util.MutableString;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util.IgnoreCaseComparator;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData;
import com.obtaren.consolidatedView.ExpandCollapseExceptionsData.DummyObjectData;
import com.obtaren.consolidatedView.ExpandCollapseRowsState;
import com.obtaren.consolidatedView.XIVChildObject;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.HardwareStatusIconBuilder;
import com.obtaren.hardware.HardwareUtils;
import com.obtaren.hardware.actions.ActionCallHomeConfigure;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.hardware.actions.ActionSystemConfigure;
import com.obtaren.hardware.actions.ActionSystemLaunchTop;
import com.obtaren.hardware.actions.ActionSystemLaunchXcli;
import com.obtaren.hardware.actions.MachineHWUtils;
import com.obtaren.hardware.actions.MachineHWUtils.ActionDiskAttach;
import com.obtaren.hardware.actions.MachineHWUtils.ActionDiskBlinkLED;
import com.obtaren.hardware.actions.MachineHWUtils.ActionDiskPhaseIn;
import com.obtaren.hardware.actions.MachineHWUtils.ActionDiskPhaseOutReady;
import com.obtaren.hardware.actions.MachineHWUtils.ActionDiskTest;
import com.obtaren.hardware.actions.MachineHWUtils.ActionIscsiPortShowIPI;
import com.obtaren.hardware.actions.MachineHWUtils.ActionManagmentAndVPNPortUpdate;
import com.obtaren.hardware.actions.MachineHWUtils.ActionModulePhaseIn;
import com.obtaren.hardware.actions.MachineHWUtils.ActionModulePhaseOutFailed;
import com.obtaren.hardware.actions.MachineHWUtils.ActionModuleTest;
import com.obtaren.hardware.actions.MachineHWUtils.ActionSSDPhaseIn;
import com.obtaren.hardware.actions.MachineHWUtils.ActionSSDPhaseInAll;
import com.obtaren.hardware.actions.MachineHWUtils.ActionSSDPhaseOutReady;
import com.obtaren.hardware.actions.MachineHWUtils.ActionSSDTest;
import com.obtaren.hardware.actions.MachineHWUtils.ActionSSDTestAll;
import com.obtaren.hardware.actions.XIVActionHardwareProperties;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ObjectsManager.ObjectType;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.msms.consolidated.AConsolidatedRequest;
import com.obtaren.msms.consolidated.infras.CommonTypes.CONSOLIDATED_OBJECT_TYPE;
import com.obtaren.msms.consolidated.infras.CommonTypes.PREDICATE_TYPE;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.msms.consolidated.requests.SortDescriptor;
import com.obtaren.msms.consolidated.views.hardware.HardwareRequest;
import com.obtaren.msms.consolidated.views.hardware.HardwareStatusEnum;
import com.obtaren.msms.db.alerts.AlertsMetaData.AlertType;
import com.obtaren.stage.action.XIVAction;
import com.obtaren.stage.action.XIVActionSeparator;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.xtable.AbstractRowRenderer;
import com.obtaren.xtable.AbstractXColumn;
import com.obtaren.xtable.ConsolidatedXTable;
import com.obtaren.xtable.HardwareViewModuleRowRenderer;
import com.obtaren.xtable.XTable;
import com.obtaren.xtable.XTableModel;
import com.obtaren.xtable.filter.FilterObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * This internal frame with consolidated xtable shows - Hardware Components for
 * given Table
 */
public class ConsolidatedHardwareViewFrame extends ConsolidatedFrame {

	/**
	 * Used only to log a failed reflective creation of a set object in createModuleSetObject.
	 */
	private static final Logger log = Logger
			.getLogger(ConsolidatedHardwareViewFrame.class);

	private static final long serialVersionUID = 12L;

	/**
	 * Alert codes that selectEntries switches on for alerts raised inside a module; the four
	 * service codes are resolved to the module itself rather than to a disk or SSD.
	 */
	private static final String SSD_ALERT_CODE = "SSD_ALERT";
	private static final String DISK_ALERT_CODE = "DISK_ALERT";
	private static final String REMOTE_SERVICE_ALERT_CODE = "REMOTE_SERVICE_ALERT";
	private static final String DATA_SERVICE_ALERT_CODE = "DATA_SERVICE_ALERT";
	private static final String INTERFACE_SERVICE_ALERT_CODE = "INTERFACE_SERVICE_ALERT";
	private static final String COMPRESSION_SERVICE_ALERT_CODE = "COMPRESSION_SERVICE_ALERT";

	/**
	 * Localized labels are resolved once, when the class loads; the set labels are shown by the
	 * set rows' getDisplayName and the port label by the type column.
	 */
	private static final String DISK_SET_DISPLAY = BundleManager.getInstance()
			.getMessage(Resource.labels, "DISK_SET");
	private static final String SSD_SET_DISPLAY = BundleManager.getInstance()
			.getMessage(Resource.labels, "SSD_SET");
	private static final String PORT_SET_DISPLAY = BundleManager.getInstance()
			.getMessage(Resource.labels, "PORT_SET");
	private static final String ISCSI_PORT_IP_INTERFACE = BundleManager
			.getInstance().getMessage(Resource.labels, "ISCSI_PORT_IP_INTERFACE");

	/**
	 * Placeholder status icon built from the red selector image; it is the status half of the icon
	 * for port rows and for any status that maps to no colour.
	 */
	private static final ImageIcon emptyStatusIcon = new EmptyIcon(
			XIVImages.SelectorAlertRed);

	/**
	 * Order in which object counts are requested, returned as is by getCountTypesByOrder.
	 */
	public static final CONSOLIDATED_OBJECT_TYPE[] COUNT_TYPES = new CONSOLIDATED_OBJECT_TYPE[] {
			CONSOLIDATED_OBJECT_TYPE.HARDWARE_MODULE,
			CONSOLIDATED_OBJECT_TYPE.HARDWARE_DISK,
			CONSOLIDATED_OBJECT_TYPE.HARDWARE_PORT,
			CONSOLIDATED_OBJECT_TYPE.HARDWARE_SSD };

	/**
	 * Main Constructor
	 * 
	 */
	public ConsolidatedHardwareViewFrame(final String accessibleName) {
		super(accessibleName);
	}

	/**
	 * Returns the Title of the frame
	 * 
	 * @return the Title of the frame
	 */
	@Override
	protected String getFrameSubTitle() {
		return Constants.TITLE_SYSTEM;
	}

	/**
	 * Returns the Title ID of the frame to be used by the Window List Frame
	 * 
	 * @return thre Title ID
	 */
	@Override
	protected String getFrameTitleNotTranslated() {
		return "TITLE_SYSTEM";
	}

	/**
	 * A set row has no exception id of its own here; it reuses its parent module's id, so
	 * expanding a set is recorded under the module it belongs to.
	 */
	@Override
	public String getUniqueIdForExpandCollapseExceptions(Object obj) {
		if (obj instanceof ModuleSetObject) {
			return getParentUniqueIdWithoutSystem(obj);
		}
		return super.getUniqueIdForExpandCollapseExceptions(obj);
	}

	@Override
	public List<Feature> getRequiredFeatures() {
		// The frame requires SDS support and nothing else.
		final ArrayList<Feature> features = new ArrayList<>();
		features.add(Feature.SDS);
		return features;
	}

	@Override
	public Object getFrameParameterByAlert(final Alert alert) {
		// The alert itself becomes the frame parameter, and selectEntries reads it back from
		// XIVState.
		return alert;
	}

	@Override
	protected void selectEntries() {
		// Only an Alert parameter gets special treatment; any other parameter goes to the parent's
		// default selection.
		final Object frameParam = XIVState.getCurrentFrameParameter();
		if (frameParam instanceof Alert) {
			final Alert alert = (Alert) frameParam;
			final SystemState system = alert.getSystem();
			// The module is looked up before the alert type is checked because both handled
			// branches need it, to select it or to expand under it.
			final XIVAbstractObject moduleObject = getAlertModule(alert);
			if (alert.getType().equals(AlertType.HARDWARE_MODULE)) {
				getTable().selectRowObjects(
						Arrays.asList(new XIVAbstractObject[] { moduleObject }));
			} else if (alert.getType().equals(AlertType.HARDWARE_INSIDE_MODULE)) {
				// MODULE is the default, so an unknown alert code searches modules by the raw
				// component id of the alert.
				ObjectType componentType = ObjectType.MODULE;
				String alertComponentId = alert.getComponentId();
				final String alertCode = alert.getCode();
				switch (alertCode) {
				case SSD_ALERT_CODE:
					componentType = ObjectType.SSD;
					break;
				case DISK_ALERT_CODE:
					componentType = ObjectType.DISK;
					break;
				case REMOTE_SERVICE_ALERT_CODE:
				case DATA_SERVICE_ALERT_CODE:
				case INTERFACE_SERVICE_ALERT_CODE:
				case COMPRESSION_SERVICE_ALERT_CODE:
					componentType = ObjectType.MODULE;
					// Service alerts carry the id of a service component, which StorageUtil
					// converts to the component id of its module before the module search.
					alertComponentId = StorageUtil
							.getModuleComponentID(alertComponentId);
					break;
				default:
				}
				// The filter keeps hardware objects whose component id equals the search value
				// exactly.
				final List<? extends XIVAbstractObject> hwObjects = ObjectsManager
						.getInstance().getObjectsByFilter(system, componentType,
								alertComponentId, new ObjectsFilter() {

									@Override
									public boolean doesObjectMatchCriteria(
											XIVAbstractObject obj,
											Object searchVal) {
										return ((XIVHardwareObject) obj)
												.getComponentID().equals(searchVal);
									}
								});
				// Nothing is expanded when no object matches, but the frame is still refreshed
				// below. Every type other than SSD, MODULE included, expands the disk set of the
				// module.
				if (!hwObjects.isEmpty()) {
					// Expanding
					final ObjectType dummySetType = ObjectType.SSD
							.equals(componentType) ? ObjectType.SSD_SET
							: ObjectType.DISK_SET;
					((ConsolidatedHardwareXTable) getTable()).doExpandByName(
							system, moduleObject.getUniqueId(), dummySetType,
							hwObjects, componentType);
				}
			} else {
				// Alert types other than the two hardware ones clear the history state and return
				// without a refresh.
				XIVState.getCurrentHistoryState().clear();
				return;
			}
			// Refresh runs after the expansion so the newly expanded rows are fetched, and the
			// history is cleared only afterwards.
			refresh();
			XIVState.getCurrentHistoryState().clear();
		} else {
			super.selectEntries();
		}
	}

	/**
	 * @return the module which is related to the given alert
	 */
	protected XIVAbstractObject getAlertModule(Alert alert) {
		// Finds the module of the alert's system whose component id, reduced by
		// StorageUtil.getComponentID with argument 3, equals the alert's module id. The result is
		// used for row selection and for its unique id without a null check.
		return ObjectsManager
				.getInstance()
				.getObjectByFilter(alert.getSystem(), ObjectType.MODULE,
						Integer.valueOf(alert.getModuleId()), new ObjectsFilter() {

							@Override
							public boolean doesObjectMatchCriteria(
									XIVAbstractObject obj, Object searchVal) {
								return StorageUtil.getComponentID(
										((Module) obj).getComponentID(), 3) == (Integer) searchVal;
							}
						});
	}

	/**
	 * Returns a new instance of tall table row renderer, for this frame
	 * 
	 * @return a new instance of tall table row renderer, for this frame
	 */
	@Override
	public AbstractRowRenderer getTallRowRendererForTableInit() {
		return new HardwareViewModuleRowRenderer();
	}

	/**
	 * Override this to give an id that is used for collapse/expand exceptions
	 * which is different for the two levels.
	 * 
	 * @return an array containing first the id, then the component-id
	 */
	@Override
	public String[] getUniqueIdWithoutSystem(Object obj) {
		// Modules give two ids, the unique id followed by the component id, so exceptions can be
		// matched by either form; other objects use the inherited ids.
		if (obj instanceof Module) {
			final Module module = (Module) obj;
			return new String[] { module.getUniqueId(), module.getComponentID() };
		}
		return super.getUniqueIdWithoutSystem(obj);
	}

	/**
	 * Override this to give an id that is used for collapse/expand exceptions
	 * of parent row type of a given object
	 * 
	 * @return the parent id
	 */
	@Override
	public String getParentUniqueIdWithoutSystem(Object obj) {
		// Builds the id of the parent row. A set row returns its module's id, and a disk, SSD or
		// port returns its set's id as prefix plus module id, so a disk in module "1" yields "Disk
		// Set1", the unique id a DiskSetObject for that module would have.
		if (obj instanceof ModuleSetObject) {
			final ModuleSetObject moduleSetObject = (ModuleSetObject) obj;
			return moduleSetObject.getParentUniqueId();
		} else if (obj instanceof SSD) {
			return "SSD Set" + ((SSD) obj).getModuleId();
		} else if (obj instanceof Disk) {
			return "Disk Set" + ((Disk) obj).getModuleId();
		} else if (obj instanceof ISCSIPort) {
			return "Port Set" + ((ISCSIPort) obj).getModuleId();
		} else if (obj instanceof XIVChildObject) {
			return ((XIVChildObject) obj).getParentId();
		}
		// Modules, and any row type not listed above, have no parent id.
		return null;
	}

	@Override
	protected String getGrandParentIdForExpandCollapse(Object obj) {
		// Disks and ports report their module as grandparent; SSDs and all other rows return null
		// here.
		if (obj instanceof Disk) {
			return ((Disk) obj).getModuleId();
		} else if (obj instanceof ISCSIPort) {
			return ((ISCSIPort) obj).getModuleId();
		}
		return null;
	}

	/**
	 * Method for adding model columns to the table
	 * 
	 */
	@Override
	protected void addModelColumns() {
		// Four columns are added in order: name, status, type and location; each returns an empty
		// string for rows it does not describe.
		final XTableModel model = (XTableModel) table.getModel();

		// Adding Columns
		final AbstractXColumn nameColumn = new AbstractXColumn(
				"GENERAL_NAME", 400, AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				// Set rows must be checked before XIVLogicalObject, because ModuleSetObject
				// extends it and would otherwise show its internal prefix through getName instead
				// of the localized label.
				if (row instanceof ModuleSetObject) {
					final ModuleSetObject obj = (ModuleSetObject) row;
					return obj.getDisplayName();
				} else if (row instanceof Module) {
					return ((Module) row).getComponentID();
				} else if (row instanceof Disk) {
					return ((Disk) row).getComponentID();
				} else if (row instanceof ISCSIPort) {
					// The port role is translated through the global enum key
					// IP_INTERFACE_TYPE.<role>.VALUE, and a missing translation gives an empty
					// cell.
					String portType = ((ISCSIPort) row).getRole().toString();
					portType = BundleManager.getInstance().getGlobalEnumValue(
							"IP_INTERFACE_TYPE." + portType + ".VALUE");
					return portType == null ? "" : portType;
				} else if (row instanceof XIVLogicalObject) {
					return ((XIVLogicalObject) row).getName();
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// Modules sort on the server by "id"; disks and SSDs by component_id and ports by
				// role, matching what this column shows for each type.
				final AbstractXColumn.ServerSortAttributeMap ssaMap = new AbstractXColumn.ServerSortAttributeMap(
						String.class, "id");
				ssaMap.addSortAttribute(ObjectType.DISK, String.class,
						"component_id");
				ssaMap.addSortAttribute(ObjectType.SSD, String.class,
						"component_id");
				ssaMap.addSortAttribute(ObjectType.ISCSI_PORT, String.class,
						"role");
				return ssaMap;
			}

			@Override
			public boolean isDoubleColumn() {
				return false;
			}

			@Override
			public ImageIcon getRowIcon(Object row) {
				// Modules and set rows return a single status icon directly; disks, SSDs and ports
				// fall through and get a composite of status icon and component icon. Ports keep
				// the empty status placeholder.
				ImageIcon statusIcon = emptyStatusIcon;
				ImageIcon componentIcon = null;

				if (row instanceof Module) {
					final Module module = (Module) row;
					return getStatusTypeIcon(module);
				} else if (row instanceof SSD) {
					final SSD ssd = (SSD) row;
					componentIcon = XIVImages.ssdSmall;
					statusIcon = getStatusTypeIcon(ssd.getStatus());
				} else if (row instanceof Disk) {
					final Disk disk = (Disk) row;
					componentIcon = XIVImages.diskSmall;
					statusIcon = getStatusTypeIcon(disk.getStatus());
				} else if (row instanceof ISCSIPort) {
					componentIcon = XIVImages.portIscsiSmall;
				} else if (row instanceof ModuleSetObject) {
					final ModuleSetObject setObject = (ModuleSetObject) row;
					return getStatusTypeIcon(setObject.getStatus());
				} else {
					// Rows of any other type use the parent column's icon.
					return super.getRowIcon(row);
				}

				final HardwareStatusIconBuilder combinedImage = new HardwareStatusIconBuilder(
						statusIcon, componentIcon);
				// The status and component images are merged into one buffered image, so a new
				// ImageIcon is built on every call.
				return new ImageIcon(combinedImage.createBufferedImage(null));
			}

		};
		// Clicking the name column header uses the frame's name sorter, which compares component
		// ids while ignoring case.
		nameColumn.setSortAction(getSortByNameAction());
		model.addColumn(nameColumn);

		model.addColumn(new AbstractXColumn("HARDWARE.STATUS", 200,
				AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				// Modules are handled first with their translated complex status; other hardware
				// objects have their raw status translated under MACHINE_VALUE.
				if (row instanceof Module) {
					final Module module = (Module) row;
					return HardwareUtils
							.getModuleTranslatedComplexStatus(module);
				}
				if (row instanceof XIVHardwareObject) {
					String status = BundleManager.getInstance().getMessage(
							Resource.systemMessages, "MACHINE_VALUE",
							((XIVHardwareObject) row).getStatus());
					return status == null ? "" : status;
				}
				// A port reaches this branch only if it is not an XIVHardwareObject; link up maps
				// to "OK" and link down to "Ready" before translation.
				if (row instanceof ISCSIPort) {
					String status = ((ISCSIPort) row).getIsLinkUp() ? "OK"
							: "Ready";
					status = BundleManager.getInstance().getMessage(
							Resource.systemMessages, "MACHINE_VALUE", status);
					return status == null ? "" : status;
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// Server sort uses status for modules, disks and SSDs and is_link_up for ports,
				// matching how the cell value is derived.
				final AbstractXColumn.ServerSortAttributeMap ssaMap = new AbstractXColumn.ServerSortAttributeMap(
						String.class, "status");
				ssaMap.addSortAttribute(ObjectType.DISK, String.class, "status");
				ssaMap.addSortAttribute(ObjectType.SSD, String.class, "status");
				ssaMap.addSortAttribute(ObjectType.ISCSI_PORT, String.class,
						"is_link_up");
				return ssaMap;
			}
		});
		model.addColumn(new AbstractXColumn("HARDWARE.TYPE", 200,
				AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				// Disks show their capacity here, ports a fixed label, and every other row
				// nothing.
				if (row instanceof Disk) {
					final String capacity = ((Disk) row).getCapacity();
					return capacity == null ? "" : capacity;
				} else if (row instanceof ISCSIPort) {
					return ISCSI_PORT_IP_INTERFACE;
				}
				return "";
			}

			@Override
			public AbstractXColumn.ServerSortAttributeMap getAttributeForServerSort() {
				// Only disks have a type value, so capacity is the sort attribute for both the
				// default and the disk entry.
				final AbstractXColumn.ServerSortAttributeMap ssaMap = new AbstractXColumn.ServerSortAttributeMap(
						String.class, "capacity");
				ssaMap.addSortAttribute(ObjectType.DISK, String.class,
						"capacity");
				return ssaMap;
			}
		});
		model.addColumn(new AbstractXColumn("HARDWARE.LOCATION", 300,
				AbstractXColumn.XVisibility.ALWAYS) {

			@Override
			public Object getValue(Object row) {
				if (row instanceof Disk) {
					final Disk disk = (Disk) row;
					// The hypervisor location is shown only for disks on systems that support
					// SDS_V3; other systems and row types get an empty cell.
					if (!Feature.SDS_V3.isSupported(disk.getOwnerSystemState())) {
						return "";
					}
					final String location = disk.getHypervisorLocation();
					return location == null ? "" : location;
				}
				return "";
			}
		});
	}

	@Override
	public boolean forceSingleColumn() {
		return true;
	}

	@Override
	protected int getTopLevelRowWeight() {
		return 2;
	}

	@Override
	public boolean isTopLevelType(ObjectType type) {
		// Only modules are top-level rows; sets and components sit below them.
		return ObjectType.MODULE.equals(type);
	}

	@Override
	protected boolean isParentIsTopLevel(Object object) {
		// A set row's parent is always a module, which is top level.
		return object instanceof ModuleSetObject;
	}

	@Override
	public String getAttributeValueForUngroupedObjects() {
		return "none";
	}

	@Override
	protected boolean isDummyObject(String uniqueId) {
		// Any id that has a recognized dummy prefix, here or in the parent class, counts as a
		// dummy object.
		uniqueId = getDummyObjectPrefix(uniqueId);
		if (uniqueId != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String getDummyObjectPrefix(String uniqueId) {
		// Matches by prefix, so "Disk Set3" returns "Disk Set". None of the three prefixes starts
		// another, so the order of the checks does not change the result.
		if (uniqueId.startsWith(ModuleSetObject.DISK_SET_PREFIX)) {
			return ModuleSetObject.DISK_SET_PREFIX;
		}
		if (uniqueId.startsWith(ModuleSetObject.PORT_SET_PREFIX)) {
			return ModuleSetObject.PORT_SET_PREFIX;
		}
		if (uniqueId.startsWith(ModuleSetObject.SSD_SET_PREFIX)) {
			return ModuleSetObject.SSD_SET_PREFIX;
		}
		return super.getDummyObjectPrefix(uniqueId);
	}

	@Override
	public void deleteObject() {
	}

	@Override
	/**
	 * This function returns the Actions for each section,
	 * according to the row that was pressed
	 */
	protected List<? extends Action> getRowsActions(XTable table,
			List<?> selectedRowObjects) {
		// Only the first selected row decides the menu, and the list must not be empty; the table
		// allows single selection only. Set rows and other types get an empty list.
		final ArrayList<Action> actions = new ArrayList<>();
		final Object selectedRowObject = selectedRowObjects.get(0);
		if (selectedRowObject instanceof Module) {
			// Module Actions
			final Module module = (Module) selectedRowObject;
			// Module menu: module actions and disk attach, then the top-level sorters, then
			// properties, with separators between the groups.
			actions.add(new ActionModulePhaseIn(module, this));
			actions.add(new ActionModulePhaseOutFailed(module, this));
			actions.add(new ActionModuleTest(module, this));
			actions.add(new ActionManagmentAndVPNPortUpdate(
					ActionConstants.MANAGEMENT_PORT_UPDATE, this, module));
			actions.add(new ActionDiskAttach(module, this));
			actions.add(new XIVActionSeparator());
			actions.add(getTopLevelSortersGroup());
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionHardwareProperties(this));
		} else if (selectedRowObject instanceof SSD) {
			// SSD Actions
			final SSD ssd = (SSD) selectedRowObject;
			actions.add(new ActionSSDPhaseIn(ssd, this));
			actions.add(new ActionSSDPhaseOutReady(ssd, this));
			actions.add(new ActionSSDTest(ssd, this));
			actions.add(new ActionDiskBlinkLED(ssd, this));
			actions.add(new XIVActionSeparator());
			// After the per-SSD actions come phase-in and test for all SSDs, started from the
			// selected SSD.
			actions.add(new ActionSSDPhaseInAll(ssd, this));
			actions.add(new ActionSSDTestAll(ssd, this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionHardwareProperties(this));
		} else if (selectedRowObject instanceof Disk) {
			// Disk Actions
			final Disk disk = (Disk) selectedRowObject;
			actions.add(new ActionDiskPhaseIn(disk, this));
			actions.add(new ActionDiskPhaseOutReady(disk, this));
			actions.add(new ActionDiskTest(disk, this));
			actions.add(new ActionDiskBlinkLED(disk, this));
			actions.add(new XIVActionSeparator());
			actions.add(new XIVActionHardwareProperties(this));
		} else if (selectedRowObject instanceof ISCSIPort) {
			// ISCSI Actions
			final ISCSIPort port = (ISCSIPort) selectedRowObject;
			// Management ports get the port update action, iSCSI ports the IP interface action and
			// VPN ports no action of their own.
			if (port.getRole() == ISCSIPort.ISCSIRole.Management) {
				actions.add(new ActionManagmentAndVPNPortUpdate(
						ActionConstants.MANAGEMENT_PORT_UPDATE, this));
			} else if (port.getRole() == ISCSIPort.ISCSIRole.VPN) {
				// currently nothing..
			} else if (ISCSIPort.ISCSIRole.iSCSI.equals(port.getRole())) {
				actions.add(new ActionIscsiPortShowIPI(this));
			}

			// The separator is added only when a role action was added, so properties never
			// follows a bare separator.
			if (!actions.isEmpty()) {
				actions.add(new XIVActionSeparator());
			}

			actions.add(new XIVActionHardwareProperties(this));
		}
		return actions;
	}

	@Override
	protected AConsolidatedRequest getRequest() {
		// A new request is created on each call; the methods below fill it in.
		return new HardwareRequest();
	}

	@Override
	protected void setExpandCollapseStateForRequest(AConsolidatedRequest request) {
		final HardwareRequest req = (HardwareRequest) request;
		// The top-level default applies to modules, and one second-level default is shared by the
		// disk, port and SSD sets.
		final boolean topLevelState = isParentLevelExpanded(false, true);
		req.setModuleCollapseExpandDefault(topLevelState);
		final boolean secondLevelState = isParentLevelExpanded(false, false);
		req.setModuleDisksSetCollapseExpandDefault(secondLevelState);
		req.setModulePortsSetCollapseExpandDefault(secondLevelState);
		req.setModuleSSDsSetCollapseExpandDefault(secondLevelState);

		// Module exceptions are copied per system id as they are; set exceptions are then split by
		// prefix into one set per kind.
		ExpandCollapseExceptionsData levelExceptions = getLevelExceptions(true);
		final Map<String, Set<String>> regularObjectsExceptions = levelExceptions
				.getRegularObjectsExceptions();
		Set<String> keySet = regularObjectsExceptions.keySet();
		for (final String sysId : keySet) {
			req.setModuleCollapseExpandExceptions(sysId,
					regularObjectsExceptions.get(sysId));
		}

		levelExceptions = getLevelExceptions(false);
		final Map<String, Set<DummyObjectData>> dummyObjectsExceptions = levelExceptions
				.getDummyObjectsObjectsExceptions();
		final Set<String> perfCLassSetExceptionsSystems = dummyObjectsExceptions
				.keySet();
		for (final String sysId : perfCLassSetExceptionsSystems) {
			final Set<DummyObjectData> dummyExceptions = dummyObjectsExceptions
					.get(sysId);
			final Set<String> disksDummyExceptions = new HashSet<>();
			final Set<String> portsDummyExceptions = new HashSet<>();
			final Set<String> ssdsDummyExceptions = new HashSet<>();

			populateDummyExceptions(dummyExceptions, disksDummyExceptions,
					portsDummyExceptions, ssdsDummyExceptions);

			req.setModuleDisksSetCollapseExpandExceptions(sysId,
					disksDummyExceptions);
			req.setModulePortsSetCollapseExpandExceptions(sysId,
					portsDummyExceptions);
			req.setModuleSSDsSetCollapseExpandExceptions(sysId,
					ssdsDummyExceptions);
		}
	}

	/**
	 * Sorts each dummy exception's parent id into the set for its prefix: an entry with prefix
	 * "Port Set" and parent "7" adds "7" to the port set. Entries with other prefixes are dropped;
	 * the three output sets are filled in place and must not be null.
	 */
	private void populateDummyExceptions(
			final Set<DummyObjectData> dummyExceptions,
			final Set<String> disksDummyExceptions,
			final Set<String> portsDummyExceptions,
			final Set<String> ssdsDummyExceptions) {
		for (final DummyObjectData dummyObjData : dummyExceptions) {
			final String dummyPrefix = dummyObjData.getDummyPrefix();
			final String parentId = dummyObjData.getParentId();
			if (dummyPrefix.equals(ModuleSetObject.DISK_SET_PREFIX)) {
				disksDummyExceptions.add(parentId);
			} else if (dummyPrefix
					.equals(ModuleSetObject.PORT_SET_PREFIX)) {
				portsDummyExceptions.add(parentId);
			} else if (dummyPrefix
					.equals(ModuleSetObject.SSD_SET_PREFIX)) {
				ssdsDummyExceptions.add(parentId);
			}
		}
	}

	@Override
	protected String getDummyObjectPrefix(XIVAbstractObject xivAbstractObject) {
		// A set row's dummy prefix is its name, which is also the front part of its unique id.
		if (xivAbstractObject instanceof ModuleSetObject) {
			return ((ModuleSetObject) xivAbstractObject).getName();
		}
		return super.getDummyObjectPrefix(xivAbstractObject);
	}

	@Override
	protected void setParentsToIgnoreFilterForChildren(
			AConsolidatedRequest request) {
		// Uses the same prefix split as the expand exceptions, but on the second-level data for
		// ignoring the filter, and passes each system's parent ids to the request's force-pass
		// calls for disks, ports and SSDs.
		final HardwareRequest req = (HardwareRequest) request;

		final ExpandCollapseExceptionsData secondLevelData = getParentsToIgnoreFilterForChildrenData(
				false);
		final Map<String, Set<DummyObjectData>> dummyObjectsExceptions = secondLevelData
				.getDummyObjectsObjectsExceptions();
		final Set<String> moduleSetExceptionsSystems = dummyObjectsExceptions
				.keySet();
		for (final String sysId : moduleSetExceptionsSystems) {
			final Set<DummyObjectData> dummyExceptions = dummyObjectsExceptions
					.get(sysId);
			final Set<String> disksDummyExceptions = new HashSet<>();
			final Set<String> portsDummyExceptions = new HashSet<>();
			final Set<String> ssdsDummyExceptions = new HashSet<>();

			populateDummyExceptions(dummyExceptions, disksDummyExceptions,
					portsDummyExceptions, ssdsDummyExceptions);

			req.forcePassFilterDisks(sysId, disksDummyExceptions);
			req.forcePassFilterPorts(sysId, portsDummyExceptions);
			req.forcePassFilterSSDs(sysId, ssdsDummyExceptions);
		}
	}

	@Override
	protected void addSortsForRequest(
			AConsolidatedRequest request,
			List<SortDescriptor> topLevelSortAttribute,
			Map<ObjectType, List<SortDescriptor>> lowerLevelsSortAttributes) {
		final HardwareRequest req = (HardwareRequest) request;
		// The top-level sort goes to modules; each lower type gets its own list if the map has
		// one. When a type is missing, the lookup uses a null key, which yields null unless the
		// map holds a null-keyed entry.
		req.setModuleSort(topLevelSortAttribute);
		req.setDiskSort(lowerLevelsSortAttributes
				.get(lowerLevelsSortAttributes.containsKey(ObjectType.DISK) ? ObjectType.DISK
						: null));
		req.setPortSort(lowerLevelsSortAttributes
				.get(lowerLevelsSortAttributes.containsKey(ObjectType.ISCSI_PORT) ? ObjectType.ISCSI_PORT
						: null));
		req.setSSDSort(lowerLevelsSortAttributes
				.get(lowerLevelsSortAttributes.containsKey(ObjectType.SSD) ? ObjectType.SSD : null));
	}

	@Override
	protected CONSOLIDATED_OBJECT_TYPE[] getCountTypesByOrder() {
		return COUNT_TYPES;
	}

	@Override
	public boolean doesTableHaveLevelInTree(int level) {
		// Every level of the tree is reported as present.
		return true;
	}

	@Override
	protected Pair<ObjectType, String> expandXTableByNameSpecialTypeTreatment(
			SystemState system, String name, ObjectType type) {
		// For set types a matching set object is created and marked expanded, and the search then
		// continues on modules by "id". For example, DISK_SET with name "5" marks a DiskSetObject
		// with index "Disk Set5" and returns MODULE with "id"; other types match on component_id.
		if (ObjectType.DISK_SET.equals(type) || ObjectType.PORT_SET.equals(type)
				|| ObjectType.SSD_SET.equals(type)) {
			createModuleSetObject(type, system, name);
			type = ObjectType.MODULE;
			return new Pair<>(type, "id");
		}
		return new Pair<>(type, "component_id");
	}

	@Override
	public boolean forceToolbarOverride() {
		return true;
	}

	/**
	 * Creates the set object reflectively from the type's class, which needs an accessible
	 * no-argument constructor. On failure the exception is logged and nothing is marked expanded.
	 * setIndex puts the set's name in front of the given name.
	 */
	private void createModuleSetObject(ObjectType type, SystemState system,
			String name) {
		XIVAbstractObject object = null;
		try {
			object = (XIVAbstractObject) type.getTypeClass()
					.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			log.warn("Exception while creating a new instance ", e);
		}

		if (object != null) {
			object.setOwnerSystemId(system.getUniqueId());
			object.setIndex(name);
			getModel().markAsExpanded(object, true, false);
		}
	}

	@Override
	protected void expandCollapseRowSpecialTreatment(Object row, String sysId,
			String uniqueId, ExpandCollapseRowsState expandCollapseRowsState) {
		// For set rows the unique id is removed from the exceptions of both levels of the system
		// before the shared handling.
		if (row instanceof ModuleSetObject) {
			expandCollapseRowsState.getRowsExceptions(sysId, true).remove(
					uniqueId);
			expandCollapseRowsState.getRowsExceptions(sysId, false).remove(
					uniqueId);
		}
	}

	@Override
	protected ExpandCollapseRowsState createFrameExpandCollapseRowState() {
		// Set rows are expanded when the prefix followed by the parent id is in the system's
		// exceptions; an SSD set with id "2" looks for "SSD Set2".
		return new ExpandCollapseRowsState() {
			@Override
			protected boolean checkIsExpandedSpecialTreatment(Object row,
					String id, Set<String> rowsExceptionsBySystem) {
				if (row instanceof ModuleSetObject) {
					String dummyPrefix = ((ModuleSetObject) row).getName();

					return rowsExceptionsBySystem.contains(dummyPrefix + id);
				} else {
					return super.checkIsExpandedSpecialTreatment(row, id,
							rowsExceptionsBySystem);
				}
			}
		};
	}

	@Override
	protected AConsolidatedRequest getRequestForChildrenGet(
			XIVAbstractObject xivObject, AConsolidatedRequest currentRequest) {
		// Reuses and changes the request it is given. Modules default to collapsed, so only the
		// module listed as an exception by filterModuleForRequest comes back expanded.
		final String sysId = xivObject.getOwnerSystemId();
		final HardwareRequest request = (HardwareRequest) currentRequest;
		request.setModuleCollapseExpandDefault(false);
		if (xivObject instanceof Module) {
			filterModuleForRequest(xivObject, request);
		} else if (xivObject instanceof ModuleSetObject) {
			// For a set row the filter targets its parent module; only the requested set kind
			// defaults to expanded and the other two kinds are hidden, so just that set's children
			// are returned.
			filterModuleForRequest(
					(XIVAbstractObject) getTable().getParentRowObject(xivObject),
					request);
			if (xivObject instanceof DiskSetObject) {
				request.setModuleDisksSetCollapseExpandDefault(true);
				request.hidePortsSets();
				request.hideSSDsSets();
			} else if (xivObject instanceof PortSetObject) {
				request.setModulePortsSetCollapseExpandDefault(true);
				request.hideDisksSets();
				request.hideSSDsSets();
			} else if (xivObject instanceof SSDSetObject) {
				request.setModuleSSDsSetCollapseExpandDefault(true);
				request.hideDisksSets();
				request.hidePortsSets();
			}

		}
		// The system is set last, from the owner system of the clicked object.
		request.setSystem(sysId);
		return request;
	}

	/**
	 * Makes the module an expand exception and limits module results to the one whose id equals
	 * its unique id.
	 */
	private void filterModuleForRequest(XIVAbstractObject xivObject,
			HardwareRequest request) {
		request.setModuleCollapseExpandExceptions(
				xivObject.getOwnerSystemId(),
				Arrays.asList(new String[] { xivObject.getUniqueId() }));
		request.setModuleFilter(
				new FieldFilterDescriptor("id", xivObject.getUniqueId(),
						PREDICATE_TYPE.EQUALS_AS_STRING),
				true);
	}

	/**
	 * Groups the objects by type and, for each type, asks the performance class frame's table to
	 * wait for its update and expand the container of that type under the target performance
	 * class. A HashMap holds the groups, so the order of the types is not fixed.
	 */
	public void expandSelectedObjectsParents(
			final List<XIVAbstractObject> selectedObjects,
			PerformanceClass destPerfClass, SystemState system) {
		final Map<ObjectType, List<XIVAbstractObject>> objectTypeToObjects = new HashMap<>();
		for (final XIVAbstractObject object : selectedObjects) {
			final ObjectType type = object.getObjectTypeEnum();
			List<XIVAbstractObject> objectsOfType = objectTypeToObjects
					.get(type);
			if (objectsOfType == null) {
				objectsOfType = new LinkedList<>();
				objectTypeToObjects.put(type, objectsOfType);
			}
			objectsOfType.add(object);
		}

		for (final ObjectType objectType : objectTypeToObjects.keySet()) {
			final PerfClassObjectConstants constants = PerfClassObjectConstantsManager
					.instance().getInfo(objectType);
			XIVDesktop.getInstance()
					.getPerfClassConsFrame()
					.getTable()
					.waitForUpdateAndExpandByName(system,
							destPerfClass.getUniqueId(),
							constants.getContainerObjectType(), objectTypeToObjects.get(objectType),
							objectType, true);
		}
	}

	@Override
	public boolean showEditDialog() {
		return false;
	}

	@Override
	protected XTable createTable() {
		// Single selection fits getRowsActions, which reads only the first selected row.
		final XTable table = new ConsolidatedHardwareXTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return table;
	}

	@Override
	protected String[] getCSVHeaderPrefixesForLowLevelColumns() {
		// CSV export is off for this frame, so no header prefixes are given.
		return null;
	}

	@Override
	protected boolean isCSVExportable() {
		return false;
	}

	@Override
	protected List<XIVAction<?>> getToolbarActions() {
		final List<XIVAction<?>> actions = new ArrayList<>();
		// The selected system may be null; it is passed to the actions as is, and only the call
		// home check tests it.
		final SystemState selectedSystem = getSelectedSystem();
		// Creating a module is offered only to tech users; configure, XCLI and top are always
		// added.
		if (UserCategories.allowActionsForTech(selectedSystem)) {
			actions.add(new MachineHWUtils.ActionModuleCreateNew(selectedSystem));
			actions.add(new XIVActionSeparator());
		}
		actions.add(new ActionSystemConfigure(selectedSystem));
		actions.add(new XIVActionSeparator());
		actions.add(new ActionSystemLaunchXcli(selectedSystem));
		actions.add(new ActionSystemLaunchTop(selectedSystem));

		// Call home configuration is offered only when it is disabled on the system and the user
		// is a storage admin or an operator.
		if (selectedSystem != null && !selectedSystem.isCallHomeEnabled()) {
			final boolean allowedForUser = UserCategories.allowActionsForStorageAdmin(selectedSystem)
					|| UserCategories.allowActionsForOperator(selectedSystem);
			if (allowedForUser) {
				actions.add(new ActionCallHomeConfigure(selectedSystem));
			}
		}

		// Adding a system is offered only in single system mode.
		if (SystemsManager.getInstance().isSingleSystemMode()) {
			actions.add(new ConnectivityStage.XIVActionAddSystem());
		}

		return actions;
	}

	@Override
	public boolean canImport(Object rowDraggedTo, List<Object> draggedObjects) {
		return false;
	}

	@Override
	protected List<IFilterDescriptor> createFilterDescriptorsList(
			String filterText, FilterObject filterObject) {
		// The same text and predicate filter two fields: component_id for modules, disks and SSDs,
		// and role for ports.
		List<IFilterDescriptor> hwFilterComponents = new ArrayList<>();
		IFilterDescriptor moduleDiskSSDFilterDesc = new FieldFilterDescriptor(
				"component_id", filterText, getFilterPredicate());
		hwFilterComponents.add(moduleDiskSSDFilterDesc);
		IFilterDescriptor portFilterDesc = new FieldFilterDescriptor("role",
				filterText, getFilterPredicate());
		hwFilterComponents.add(portFilterDesc);

		return hwFilterComponents;
	}

	@Override
	protected Map<String, XIVComparator> getTopLevelSorters() {
		// The top-level sorters are only the additional ones, here a single status sorter.
		return getAdditionalTopLevelSorters();
	}

	@Override
	protected Map<String, XIVComparator> getAdditionalTopLevelSorters() {
		final Map<String, XIVComparator> sorters = new LinkedHashMap<>();
		// Sorts by the server field msms_module_status_for_sort with no client comparator;
		// LinkedHashMap keeps the insertion order for the menu.
		sorters.put("SORT_STATUS", new XIVComparator(null, false,
				"msms_module_status_for_sort", String.class));
		return sorters;
	}

	@Override
	protected XIVSortAction createSortByNameAction(String name) {
		// Sorting by name compares component ids while ignoring case, because the name column
		// shows component ids for hardware rows.
		return new XIVSortAction(name, table, "SortByName", new XIVComparator(
				new IgnoreCaseComparator(), true, "component_id", String.class));
	}

	@Override
	protected void addSystemColumn() {

	}

	/**
	 * Maps a status string to a selector icon: READY, INITIALIZING and PHASE_IN to yellow,
	 * PHASE_OUT to orange, FAILED to red, and any other status to the empty placeholder.
	 */
	private ImageIcon getStatusTypeIcon(final String statusAsStr) {
		final HardwareStatusEnum status = HardwareStatusEnum
				.getStatus(statusAsStr);
		switch (status) {
		case READY:
			return XIVImages.SelectorAlertYellow;
		case INITIALIZING:
			return XIVImages.SelectorAlertYellow;
		case PHASE_IN:
			return XIVImages.SelectorAlertYellow;
		case PHASE_OUT:
			return XIVImages.SelectorAlertOrange;
		case FAILED:
			return XIVImages.SelectorAlertRed;
		default:
			return emptyStatusIcon;
		}
	}

	/**
	 * Same mapping as the string version, but on the module's composite status and with module
	 * images; statuses outside the list show the normal module image.
	 */
	private ImageIcon getStatusTypeIcon(final Module module) {
		final HardwareStatusEnum status = HardwareStatusEnum.getStatus(module
				.getModuleCompositeStatus());
		switch (status) {
		case READY:
			return XIVImages.moduleYellow;
		case INITIALIZING:
			return XIVImages.moduleYellow;
		case PHASE_IN:
			return XIVImages.moduleYellow;
		case PHASE_OUT:
			return XIVImages.moduleOrange;
		case FAILED:
			return XIVImages.moduleRed;
		default:
			return XIVImages.moduleNormal;
		}
	}

	/**
	 * Table that hands the special type handling for expand-by-name and the text filter back to
	 * the enclosing frame.
	 */
	private class ConsolidatedHardwareXTable extends ConsolidatedXTable {

		private static final long serialVersionUID = 12L;

		private ConsolidatedHardwareXTable(XTableModel model) {
			super(model);
		}

		@Override
		protected boolean shouldRecreateRowsAfterSort() {
			// Rows are kept as they are after a sort rather than rebuilt.
			return false;
		}

		@Override
		protected Pair<ObjectType, String> doExpandByNameSpecialTypeTreatment(
				SystemState system, String name, ObjectType type) {
			// Lets set types be expanded by name through the frame's treatment, which creates the
			// set object and searches modules by id.
			return expandXTableByNameSpecialTypeTreatment(system, name, type);
		}

		@Override
		protected void filterMutableObject(MutableString filterFieldText) {
			ConsolidatedHardwareViewFrame.this.filterMutableObject(filterFieldText);
		}

		/**
		 * Called from selectEntries through a cast of getTable() to expand a module's set down to
		 * the components of an alert.
		 */
		@Override
		public void doExpandByName(SystemState system, String name,
				ObjectType type,
				Collection<? extends XIVAbstractObject> selectedObj,
				ObjectType selectedRowsType) {
			super.doExpandByName(system, name, type, selectedObj, selectedRowsType);
		}
	}

	/**
	 * Dummy row grouping one kind of module component. Its unique id is the set name followed by
	 * the module id, and getName returns that fixed prefix, not a display label.
	 */
	public static abstract class ModuleSetObject extends XIVLogicalObject {
		private static final long serialVersionUID = 12L;
		final public static String DISK_SET_PREFIX = "Disk Set";
		final public static String SSD_SET_PREFIX = "SSD Set";
		final public static String PORT_SET_PREFIX = "Port Set";
		/**
		 * Combined status of the set's members; the SSD and disk subclasses annotate their setters
		 * with the server attribute, and the port set keeps the plain setter.
		 */
		private String status;

		public String getParentUniqueId() {
			// Strips the leading name from the unique id: "Disk Set12" with name "Disk Set" gives
			// "12". This relies on the id starting with the prefix that setIndex adds.
			return getUniqueId().substring(getName().length());
		}

		@Override
		@Attribute("id")
		public void setIndex(String index) {
			// Annotated as the "id" attribute; any index that arrives is stored with the set name
			// in front, so "4" becomes "SSD Set4" for an SSDSetObject.
			super.setIndex(getName() + index);
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		@Override
		abstract public String getName();

		/**
		 * Localized label shown in the name column, unlike getName, which is the id prefix.
		 */
		abstract public String getDisplayName();
	}

	/**
	 * SSD set row; its prefix matches the "SSD Set" string used for SSD parent ids.
	 */
	public static class SSDSetObject extends ModuleSetObject {
		private static final long serialVersionUID = 12L;

		@Override
		public String getName() {
			return SSD_SET_PREFIX;
		}

		@Override
		public String getDisplayName() {
			return SSD_SET_DISPLAY;
		}

		/**
		 * Override whose only purpose is to bind the SSD set's combined status attribute to the
		 * setter.
		 */
		@Override
		@Attribute("msms_module_ssd_set_combined_status")
		public void setStatus(String status) {
			super.setStatus(status);
		}

	}

	/**
	 * Disk set row; its prefix matches the "Disk Set" string used for disk parent ids.
	 */
	public static class DiskSetObject extends ModuleSetObject {
		private static final long serialVersionUID = 12L;

		@Override
		public String getName() {
			return DISK_SET_PREFIX;
		}

		@Override
		public String getDisplayName() {
			return DISK_SET_DISPLAY;
		}

		/**
		 * Override whose only purpose is to bind the disk set's combined status attribute to the
		 * setter.
		 */
		@Override
		@Attribute("msms_module_disks_set_combined_status")
		public void setStatus(String status) {
			super.setStatus(status);
		}

	}

	/**
	 * Port set row; it declares no status attribute, so its status stays unset unless set
	 * directly.
	 */
	public static class PortSetObject extends ModuleSetObject {
		private static final long serialVersionUID = 12L;

		@Override
		public String getName() {
			return PORT_SET_PREFIX;
		}

		@Override
		public String getDisplayName() {
			return PORT_SET_DISPLAY;
		}
	}

}
