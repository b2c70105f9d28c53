/*
 * Turns Disk and Module objects into String[][] tables whose rows hold a translated label, a value
 * and a fixed descriptor string. It also builds a translated, comma-separated summary of a
 * module's encoded status. Module tables have four fixed rows followed by one row per service.
 * getModuleTranslatedComplexStatus splits the encoded status on commas and passes each part, plus
 * the self status when the module is not OK, through parseEncodedStatus. parseEncodedStatus reads
 * the object type, aggregated status and count through ModuleComplexStatus.
 */
package com.obtaren.hardware;

import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.Module;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.msms.consolidated.views.hardware.HardwareStatusEnum;
import com.obtaren.msms.consolidated.views.hardware.ModuleComplexStatus;
import com.obtaren.msms.db.DbObjectTypeEnum;

import java.util.List;

public class HardwareUtils
{

	public static String[][] createDiskProperties(Disk disk)
	{
		String[][] diskProperties = new String[4][3];
		diskProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "DISK_NAME");
		diskProperties[0][1] = disk.getComponentID();
		diskProperties[0][2] = "JtextField| name";
		diskProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "DISK_NODE");
		diskProperties[1][1] = disk.getModuleComponentId();
		diskProperties[1][2] = "JtextField| node";
		diskProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "DISK_STATUS");
		// The raw status is not shown directly; it is passed into the MACHINE_VALUE message.
		diskProperties[2][1] = BundleManager.getInstance()
				.getMessage(Resource.systemMessages, "MACHINE_VALUE", disk.getStatus());
		diskProperties[2][2] = "TextField| Status ";
		diskProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "DISK_TYPE");
		// The DISK_TYPE row takes its value from getCapacity.
		diskProperties[3][1] = disk.getCapacity();
		diskProperties[3][2] = "TextField| Type";
		return diskProperties;
	}

	public static String[][] createModuleProperties(Module module)
	{
		// Rebuilds the owning system's machine tree on every call, before any module field is
		// read.
		module.getOwnerSystemState().getMachineTree().rebuild();
		int servicesCount;
		List<MachineTree.ServiceNode> moduleServices = module.getServices();
		// When Util.isEmpty reports no services, servicesCount is 0 and the loop is skipped. With
		// 3 services the table has 7 rows, and services fill indices 4, 5 and 6.
		servicesCount = Util.isEmpty(moduleServices) ? 0 : moduleServices.size();
		String[][] moduleProperties = new String[4 + servicesCount][3];

		moduleProperties[0][0] = BundleManager.getInstance().getMessage(Resource.labels, "MODULE_NAME");
		moduleProperties[0][1] = module.getComponentID();
		moduleProperties[0][2] = "JtextField| name";
		moduleProperties[1][0] = BundleManager.getInstance().getMessage(Resource.labels, "MODULE_STATUS");
		moduleProperties[1][1] = BundleManager.getInstance().getMessage(Resource.systemMessages, "MACHINE_VALUE",
				module.getStatus());
		moduleProperties[1][2] = "TextField| Status ";
		moduleProperties[2][0] = BundleManager.getInstance().getMessage(Resource.labels, "MODULE_NUMBER_OF_DISKS");
		moduleProperties[2][1] = Integer.toString(module.getDisksCount());
		moduleProperties[2][2] = "TextField| Number of disks ";
		moduleProperties[3][0] = BundleManager.getInstance().getMessage(Resource.labels, "MODULE_NUMBER_OF_ISCSI_PORTS");
		moduleProperties[3][1] = Integer.toString(module.getISCSICount());
		moduleProperties[3][2] = "TextField| Number of iSCSI ports ";

		for (int i = 0; i < servicesCount; i++)
		{
			MachineTree.ServiceNode oneService = moduleServices.get(i);
			int propertyIndex = 4 + i;
			moduleProperties[propertyIndex][0] = BundleManager.getInstance().getMessage(Resource.labels, "SERVICE_STATUS_TEMPLATE",
					oneService.getServiceName().toUpperCase());
			moduleProperties[propertyIndex][1] = BundleManager.getInstance().getMessage(Resource.systemMessages,
					"MACHINE_VALUE", oneService.getStatus());
			// The descriptor ends with the zero-based service index, which keeps rows distinct:
			// the first service, at row 4, gets index 0.
			moduleProperties[propertyIndex][2] = "TextField| Service Status| " + i;
		}

		return moduleProperties;
	}


	public static String getModuleTranslatedComplexStatus(Module module) {
		String encodedStatus = module.getEncodedStatus();
		String moduleStatus = BundleManager.getInstance().getMessage(Resource.systemMessages,
				"MACHINE_VALUE", module.getStatus());
		// Without an encoded status, the translated module status is returned on its own.
		if (Util.isEmpty(encodedStatus)) {
			return moduleStatus;
		}

		String[] componentEncodedStatus = encodedStatus.split(",");

		// The translated status string, not the raw getStatus value, is what gets compared with
		// OK. The self status is parsed only when that comparison fails.
		boolean isModuleOK = HardwareStatusEnum.OK.equals(HardwareStatusEnum.getStatus(moduleStatus));
		String selfStatus = isModuleOK ? "" : parseEncodedStatus(module.getEncodedSelfStatus());
		// parseEncodedStatus returns null when the count is 0, so a null self status starts the
		// buffer empty.
		StringBuffer status = new StringBuffer(selfStatus == null ? "" : selfStatus);
		for (int i = 0; i < componentEncodedStatus.length; i++) {
			String parsedEncodedStatus = parseEncodedStatus(componentEncodedStatus[i]);
			if (!Util.isEmpty(parsedEncodedStatus)) {
				// A separator is added only once the buffer holds text, so skipped parts leave no
				// stray commas. For example, an empty self status with parts giving null, X and Y
				// produces "X, Y".
				if (status.length() > 0) {
					status.append(", ");
				}
				status.append(parsedEncodedStatus);
			}
		}
		return status.toString();
	}

	private static String parseEncodedStatus(String encodedStatus) {
		DbObjectTypeEnum objectType = ModuleComplexStatus.getObjectTypeFromEncodedString(encodedStatus);
		String status = ModuleComplexStatus.getAggregatedStatusFromEncodedString(encodedStatus);
		// MULTIPLE_ISSUES is reported with a fixed count of 1 and no count lookup. Any other
		// status uses the encoded count and returns null when that count is 0, which the caller
		// then skips.
		if (HardwareStatusEnum.MULTIPLE_ISSUES.getStatus().equals(status)) {
			return BundleManager.getInstance().getMessage(Resource.titles, "MODULE_STATUS_DETAILED", 1, objectType.getDBName(), status);
		} else {
			int count = ModuleComplexStatus.getCountFromEncodedString(encodedStatus);
			if (count == 0) {
				return null;
			}
			return BundleManager.getInstance().getMessage(Resource.titles, "MODULE_STATUS_DETAILED", count, objectType.getDBName(), status);
		}
	}
}
