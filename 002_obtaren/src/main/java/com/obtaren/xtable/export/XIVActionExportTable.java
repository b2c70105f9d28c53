/*
 * Toolbar action that exports the frame's table to a CSV file. On click it suggests a file name
 * built from the view name and the current time, then asks the user for a path. It adds .csv to
 * the path if needed and runs the export through a ProgressHandler. The handler builds the frame's
 * CSVExportHelper and calls the table's exportTableDataToCSV. When that returns a file, a
 * completion message is shown; on error, the exception message is shown.
 */
package com.obtaren.xtable.export;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.util.ImportExportFileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.stage.action.XIVFrameWithHierarchcalObjectAction;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Date;

public class XIVActionExportTable extends XIVFrameWithHierarchcalObjectAction{

	private static final long serialVersionUID = 12L;

	private static final String CSV_POSTFIX = ".csv";

	/**
	 * One shared formatter; the pattern gives the date, then hour and minute with no separator.
	 */
	public static final SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd_HHmm");

	private static final String DISPLAY_NAME = ActionConstants.EXPORT; 

	/**
	 * Passed to the helper as its maximum rows per file.
	 */
	private static final int MAX_CSV_ROW_IN_FILE = 65500;

	/**
	 * The action stays available for read-only users and for disconnected systems with cached
	 * data.
	 */
	public XIVActionExportTable(XIVAbstractInternalFrameWithXTable element) {
		super(DISPLAY_NAME, element,XIVActionExportTable.class.getName());
		setAllowedForReadOnly(true);
		setAllowedForDisconnectedSystemWithCachedData(true);
		setToolbarAction(true);
	}

	@Override
	public void doActionPerformed(ActionEvent e) {
		XIVAbstractInternalFrameWithXTable element = (XIVAbstractInternalFrameWithXTable)getElement();
		String viewName = element.getFrameTitle();
		String validViewNameForFile = element.getViewNameForFile();
		// The suggested name is the file-safe view name, "_", the timestamp, then ".csv".
		String suggestedFileName = validViewNameForFile +"_"+dateTimeFormatter.format(new Date()).toString() +CSV_POSTFIX;
		String title = BundleManager.getInstance().getMessage(Resource.titles, "EXPORT_VIEW_TITLE",viewName);
		final String selectedFile =ImportExportFileUtil.getImportExportSelectedFile(false, suggestedFileName, "csv", title, element);
		// A null selection ends the action without exporting.
		if (selectedFile == null){
			return;
		}
		// The check is case sensitive, so a path ending in .CSV gets .csv appended.
		String selectedFileFinalValue = selectedFile.endsWith(CSV_POSTFIX)?selectedFile:selectedFile+CSV_POSTFIX;		
		exportTable(element, selectedFileFinalValue, validViewNameForFile, title);
	}

	private void exportTable(final XIVAbstractInternalFrameWithXTable csvExportable, final String selectedFile, final String validViewNameForFile, final String title) {
		ProgressHandler progressHandler = new ProgressHandler(){

			@Override
			protected Object doRunAction(ProgressHandler thisProgressHandler) throws Exception {
				CSVExportHelper.ExportedFileData fileData = new CSVExportHelper.ExportedFileData(selectedFile, validViewNameForFile, MAX_CSV_ROW_IN_FILE, CSV_POSTFIX);
				CSVExportHelper exportHelper = csvExportable.getCSVExportHelper(fileData);
				return csvExportable.getTable().exportTableDataToCSV(
						exportHelper, 
						thisProgressHandler);
			}

			@Override
			protected void doWhenFinished(Object result) {
				// A non-null result is treated as the written File; its name and parent folder go
				// into the completion message.
				if (result != null){
					File file = (File)result;
					MessageDialogs.showFileRetrievalCompletionMessage(XIVProperties.getInstance().getMessageProperty("ZIP_GUI_LOGS_SUCCESS",file.getName()),title,file.getParent());
				}
			}


			@Override
			protected void doWhenError(Exception exception) {
				MessageDialogs.showMessage(exception.getMessage(), title);
			}

		};
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}

	@Override
	public Image[] getIcons() {
		return XIVImages.barIconExportCSV;
	}

	@Override
	public boolean isEnabled() {
		// tableNotEmpty runs first, so the superclass check is skipped when the table has no rows.
		return tableNotEmpty() && super.isEnabled();
	}

	/**
	 * Besides returning the result, it records TABLE_IS_EMPTY as the reason whenever the table has
	 * no rows.
	 */
	protected boolean tableNotEmpty() {
		boolean isEmpty = ((XIVAbstractInternalFrameWithXTable) getElement()).getTable().getRowCount()==0;
		if (isEmpty){
			setReasonId(ActionReasons.ReasonIDs.TABLE_IS_EMPTY);
		}
		return !isEmpty;
	}
}
