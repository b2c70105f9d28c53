/*
 * Collects the licensing helpers for SDS systems. License creation and editing go through a
 * dialog, license removal goes through a database operation, and a PDF report for all SDS systems
 * is written in the background. It also builds call-home rows from the system list and formats
 * sizes. The formatting methods share SizeUnitMetric, whose prefix strings map a size order to a
 * unit letter, and the multipliers below choose between steps of 1000 and 1024.
 * getPropertyKeyForSoftwarePID maps a system's type and model to a message property key.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.msms.license.License;
import com.obtaren.msms.license.LicensingCallHomeData;
import com.obtaren.msms.persistent_database.dbOperations.DbOperation;
import com.obtaren.msms.persistent_database.dbOperations.DbOperationsTypes;
import com.obtaren.msms.persistent_database.dbOperations.LicenseOperation;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.windows.XIVPortal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LicensingUtil {
	
	 /**
	  * Each constant holds a decimal and a binary prefix string, and a letter's position in the
	  * string is its size order. So order 0 is kB for BYTES and GB for GIGA_BYTES.
	  */
	 public enum SizeUnitMetric{
		 BYTES("kMGTPE", "KMGTPE"),
		 GIGA_BYTES("GTPEZY", "GTPEZY");
		 
		 private String decimalMetric;
		 private String binaryMetric;

		SizeUnitMetric(String decimalMetric, String binaryMetric) {
			this.decimalMetric = decimalMetric;
			this.binaryMetric = binaryMetric;
		}
		 
		public String getDecimalMetric() {
			return decimalMetric;
		}
		
		public String getBinaryMetric() {
			return binaryMetric;
		}
		
		/**
		 * Takes the prefix at sizeOrder and adds B for decimal or iB for binary, so
		 * GIGA_BYTES.getUnit(1, false) gives TiB. sizeOrder must be 0 to 5, since each prefix
		 * string has six letters and charAt throws past them.
		 */
		public String getUnit(int sizeOrder, boolean isDecimalMetric) {
			if (isDecimalMetric) {
				return getDecimalMetric().charAt(sizeOrder) + "B";
			} else {
				return getBinaryMetric().charAt(sizeOrder) + "iB";
			}
		}
		
		/**
		 * Looks up the unit's first letter in the decimal or binary string, chosen by whether the
		 * unit contains an i. So TB and TiB both give order 1 for GIGA_BYTES. An empty unit, or a
		 * letter that is not found (indexOf returns -1), gives 0.
		 */
		public int getSizeOrder(String sizeUnit) {
			if (Util.isEmpty(sizeUnit)) {
				return 0;
			}
			boolean isDecimalMetric = isDecimalUnit(sizeUnit);
			String metrics = isDecimalMetric ? getDecimalMetric() : getBinaryMetric();
			int sizeOrder = metrics.indexOf(sizeUnit.charAt(0));
			return Math.max(0, sizeOrder);
		}
		 
		 public String getSmallestUnit(boolean isDecimalMetric) {
			return getUnit(0, isDecimalMetric);
		 }
		 
		 /**
		  * Uses the last letter of the chosen prefix string, e.g. YiB for GIGA_BYTES in binary.
		  */
		 public String getLargestUnit(boolean isDecimalMetric) {
			 String metrics = isDecimalMetric ? getDecimalMetric() : getBinaryMetric();
			return getUnit(metrics.length() - 1, isDecimalMetric);
		}
		 
		/**
		 * Any i in the text marks a binary unit; a null unit throws from contains.
		 */
		public boolean isDecimalUnit(String sizeUnit) {
			return !sizeUnit.contains("i");
		}
	}

	public static final int SIZE_DECIMAIL_MULTIPLIER = 1000;
	public static final int SIZE_BINARY_MULTIPLIER = 1024;
	/**
	 * About 1.0737. Dividing a decimal gigabyte count by it gives gibibytes, e.g. 1000 GB / 1.0737
	 * is about 931.32 GiB; multiplying converts back.
	 */
	public static final double GIB_TO_GB_MULTIPLIER = (Math.pow(1024d, 3) / Math.pow(1000d, 3));
	
	private static final String REPORTS_FILE_NAME = "XIV_licensing_report_";

	/**
	 * Opens the add dialog and returns whatever license the dialog reports once setVisible
	 * returns.
	 */
	public static License createLicense()
	{
		AddEditLicenseDialog addEditLicenseDialog = new AddEditLicenseDialog();
		addEditLicenseDialog.setVisible(true);
		
		return addEditLicenseDialog.getCreatedLicense();
	}	
	
	public static void updateLicense(License licenseData) {
		new AddEditLicenseDialog(licenseData).setVisible(true);
	}
		
	/**
	 * Builds the removal operation from the license id alone; no other field of licenseData is
	 * read.
	 */
	public static void deleteLicense(License licenseData)
	{
		LicenseOperation operation = new LicenseOperation(DbOperationsTypes.LicenseOperationType.REMOVE_LICENSE);
		operation.setId(licenseData.getId());
		
		MishmashManager.getInstance().performDbOperation((DbOperation) operation);
	}
	
	/**
	 * Asks for a .pdf destination, and nothing runs when no file comes back (null). Otherwise the
	 * report is produced through a ProgressHandler.
	 */
	public static void generateReport() {
		String saveFileWindowHeadline = BundleManager.getInstance().getMessage(Resource.titles, "GENERATE_LICENSING_REPORT");
		final String reportFileNamePrefix = "XIV_licensing_report_";
		final File selectedSaveFile = FileUtil.getSelectedSaveFile(saveFileWindowHeadline, reportFileNamePrefix, ".pdf", XIVPortal.getInstance());

		if (selectedSaveFile != null) {
			ProgressHandler progressHandler = new ProgressHandler() {
				// Gathers the SDS system ids when the work runs, not when the dialog closed. The
				// manager then writes the report into the chosen file's directory under its name
				// and returns the File it produced.
				@Override
				protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException {
					processProgress(-1, XIVProperties.getInstance().getMessageProperty("SERVER_GENERATE_LICENSING_REPORT_PROGRESS"));
					Collection<String> selectedSystemsIds = getSelectedSDSSystemsIds();
					File file = MishmashManager.getInstance().generateLicensingReport(selectedSystemsIds, selectedSaveFile.getParent(), selectedSaveFile.getName(), thisProgressHandler);
					return file;
				}

				// A null result shows nothing; otherwise the completion message names the file and
				// carries its path.
				@Override
				protected void doWhenFinished(Object result)
				{
					if (result != null)
					{
						MessageDialogs.showReportFileRetrievalCompletionMessage(XIVProperties.getInstance().getMessageProperty("GENERATE_LICENSING_REPORTS_SUCCESS", ((File)result).getName()),
								Constants.COMMAND_SUCCEED, ((File)result).getPath());
					}
				}

				// Only an MsmsException gets an error dialog; other exceptions show nothing here.
				@Override
				protected void doWhenError(Exception exception) {
					if (exception instanceof MsmsException) {
						MessageDialogs.showMsmsErrorMessage((MsmsException)exception);
					}
				}
			};

			// The handler is set to show at once, with dummy progress capped at 80 percent over
			// eight seconds, before MultipleCommandsUtil runs it.
			progressHandler.showProgressImmediately();
			progressHandler.setMaxDummyPercents(80);
			progressHandler.setDummyProgressTimeInSeconds(8);
			MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
		}
	}
	
	/**
	 * Adds one entry per SDS system, in getAllSystems order, with used capacity taken from the
	 * user hard capacity. Non-SDS systems are skipped, so no SDS systems gives an empty list.
	 */
	public static List<LicensingCallHomeData> createLicensingCallHomeData()
	{
		ArrayList<LicensingCallHomeData> licensingCallHomeDataList = new ArrayList<LicensingCallHomeData>();
		List<SystemThread> systems = SystemsManager.getInstance().getAllSystems();
		
		for (SystemThread systemThread : systems)
		{
			if (! systemThread.getSystem().isSDS()) {
				continue;
			}
			LicensingCallHomeData data = new LicensingCallHomeData();
			data.setSystemName(systemThread.getSystem().getMachineName());
			data.setSystemId(systemThread.getSystem().getUniqueId());
			data.setUsedCapacity(systemThread.getSystem().getUserHardCapacity());
			data.setCallHomeEnabled(systemThread.getSystem().isCallHomeEnabled());
			
			licensingCallHomeDataList.add(data);
		}
		
		return licensingCallHomeDataList;
	}
	
	/**
	 * The exponent is floor(log of bytes in base unit). It is shifted down by one because BYTES
	 * order 0 is already one multiple, so 1500 bytes in decimal gives exp 1, unit kB and 1.50 kB.
	 * Values below the multiplier, negatives included, print as plain B.
	 */
	public static String readableByteCount(long bytes, boolean isDecimalMetric) {
		int unit = isDecimalMetric ? SIZE_DECIMAIL_MULTIPLIER : SIZE_BINARY_MULTIPLIER;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = SizeUnitMetric.BYTES.getUnit(exp - 1, isDecimalMetric);
		return String.format("%.2f %s", bytes / Math.pow(unit, exp), pre);
	}

	public static String[] readableGBCount(double origGigaBytes, boolean isDecimalMetric) {
		return readableGBCount(origGigaBytes, isDecimalMetric, true);
	}

	public static String[] readableGBCount(double origGigaBytes, boolean isDecimalMetric, boolean returnResultWithFracture) {
		return readableSizeCount(origGigaBytes, isDecimalMetric, returnResultWithFracture, SizeUnitMetric.GIGA_BYTES);
	}

	/**
	 * Picks the exponent from the absolute size. With a fraction, 2048 GiB binary gives exp 1 and
	 * 2.00 TiB. Without one, the exponent steps down until the quotient is whole: 1536 GiB gives
	 * 1.5 at exp 1, drops to exp 0 and returns 1536 GiB. Sizes below one multiplier, 0 included,
	 * stay in the smallest unit. An exponent above 5 has no prefix letter, so getUnit throws.
	 */
	public static String[] readableSizeCount(double origSize, boolean isDecimalMetric, boolean returnResultWithFracture, SizeUnitMetric metric) {

		double size = Math.abs(origSize);

		int unitMultiplier = isDecimalMetric ? SIZE_DECIMAIL_MULTIPLIER : SIZE_BINARY_MULTIPLIER;
		if (size < unitMultiplier) {
			return new String[]{String.format(returnResultWithFracture ? "%.2f" : "%.0f", size), metric.getSmallestUnit(isDecimalMetric)};
		}
		int exp = (int) (Math.log(size) / Math.log(unitMultiplier));
		double convertedGigaBytes = origSize / Math.pow(unitMultiplier, exp);
		if (!returnResultWithFracture) {
			while (exp > 0 && Math.floor(convertedGigaBytes) != convertedGigaBytes) {
				--exp;
				convertedGigaBytes = origSize / Math.pow(unitMultiplier, exp);
			}

			// Reaching exp 0 means no larger unit gives a whole number, so the smallest unit is
			// used.
			if (exp == 0) {
				return new String[]{String.format(returnResultWithFracture ? "%.2f" : "%.0f", size), metric.getSmallestUnit(isDecimalMetric)};
			}
		}

		String pre = metric.getUnit(exp, isDecimalMetric);
		return new String[]{String.format(returnResultWithFracture ? "%.2f" : "%.0f", convertedGigaBytes), pre};
	}
	
	/**
	 * Converts to a unit the caller names rather than the best fit. Decimal or binary comes from
	 * the unit text and the exponent from its first letter, so with GIGA_BYTES, TB divides by 1000
	 * and TiB by 1024. An unknown letter keeps exponent 0. desiredSizeUnit must not be null,
	 * because isDecimalUnit runs before any empty check.
	 */
	public static String[] readableSizeCount(double origSize, boolean returnResultWithFracture, SizeUnitMetric metric, String desiredSizeUnit) {

		boolean isDecimalMetric = metric.isDecimalUnit(desiredSizeUnit);
		int unitMultiplier = isDecimalMetric ? SIZE_DECIMAIL_MULTIPLIER : SIZE_BINARY_MULTIPLIER;
		int exp = metric.getSizeOrder(desiredSizeUnit);
		double convertedGigaBytes = origSize / Math.pow(unitMultiplier, exp);
		String pre = metric.getUnit(exp, isDecimalMetric);
		return new String[]{String.format(returnResultWithFracture ? "%.2f" : "%.0f", convertedGigaBytes), pre};
	}
	
	/**
	 * Returns the smallest of the given units, so several values can share one unit; e.g. TiB and
	 * PiB give TiB. An empty list, or any unit at order 0, gives the smallest unit at once. 999
	 * only seeds the minimum above every real order. The result's decimal or binary form follows
	 * isDecimalMetric, not the units' own text.
	 */
	public static String findCommonIntegerUnit(SizeUnitMetric metric, boolean isDecimalMetric, String... units) {
		String smallestUnit = metric.getSmallestUnit(isDecimalMetric);
		if (Util.isEmpty(units)) {
			return smallestUnit;
		}
		int sizeOrder = 999;
		for (String unit : units) {
			sizeOrder = Math.min(sizeOrder, metric.getSizeOrder(unit));
			if (sizeOrder == 0) {
				return smallestUnit;
			}
		}
		return metric.getUnit(sizeOrder, isDecimalMetric);
	}

	/**
	 * Uses the same SDS filter as createLicensingCallHomeData and takes every SDS system the
	 * manager holds.
	 */
	private static Collection<String> getSelectedSDSSystemsIds() {
		Collection<String> allSystemsIds = new ArrayList<>();
		List<SystemThread> allSystems = SystemsManager.getInstance().getAllSystems();
		for (SystemThread systemThread : allSystems) {
			if (systemThread.getSystem().isSDS()) {
				allSystemsIds.add(systemThread.getSystem().getUniqueId());
			}
		}
		return allSystemsIds;
	}

	/**
	 * Null and SDS systems are resolved first. For the four listed models the key depends on the
	 * accelerate flag, e.g. 214 with the flag set gives PID_214_ENABLE. Other models fall back to
	 * the system's own software PID, or to PID_NOT_SUPPORTED when that is null.
	 */
	public static String getPropertyKeyForSoftwarePID(SystemState system) {
		
		if (system == null) {
			return "PID_NOT_SUPPORTED";
		}

		if (system.isSDS()) {
			return "PID_SDS";
		}
		
		boolean isAccelerateOnGen3 = system.isAccelerateOnGen3();
		String model = system.getSystemProperty("machine_model");
		// A switch on a null String throws NullPointerException, so machine_model must be present
		// for non-SDS systems.
		switch(model) {
		case "A14":
			return isAccelerateOnGen3 ? "PID_NOT_SUPPORTED" : "PID_A14_DISABLE";
		case "114":
			return isAccelerateOnGen3 ? "PID_NOT_SUPPORTED" : "PID_114_DISABLE";
		case "214":
			return isAccelerateOnGen3 ? "PID_214_ENABLE" : "PID_214_DISABLE";
		case "314":
			return isAccelerateOnGen3 ? "PID_314_ENABLE" : "PID_314_DISABLE";						
		}
		
		return system.getSoftwarePID() != null ? system.getSoftwarePID() : "PID_NOT_SUPPORTED";
	}
}
