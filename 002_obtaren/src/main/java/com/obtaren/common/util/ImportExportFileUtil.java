/*
 * Shows file pickers for importing and exporting system definitions and other typed files, and
 * turns the user's choice into a path string. getImportExportSelectedFile picks the dialog. On
 * Linux or Unix it uses a Swing JFileChooser with an extension filter. Elsewhere it uses an AWT
 * FileDialog for opening, or a save dialog that checks for an existing .xml file. loadXMLFile
 * reads an XML document through XIVSystems, and exportSystems writes the systems to XML; both stop
 * quietly when the user cancels.
 */
package com.obtaren.common.util;

import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.launcher.LauncherConstants;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ImportExportFileUtil {
    /**
     * Maps each file kind to its extension; the Linux or Unix chooser builds its filter from this.
     */
    public enum ImportExportFileType{
		XML("xml"),
		PEM("pem"),
		PK12("p12"),
		TAR_GZ("tar.gz"),
		BAT("bat"),
		CMD("cmd"),
		SH("sh");
		
		private String ext;
		
		ImportExportFileType(String ext) {
			this.ext = ext;
		}
		
		public String getExtension(){
			return ext;
		}
	}

	public static Object loadXMLFile(Component parentComponent) {
		final String suggestedFileName = "*.xml";
		String selectedFile = getImportExportSelectedFile(true, suggestedFileName, "xml", Constants.IMPORT_SYSTEM_FILE_TITLE, parentComponent);

		// Rejects a cancel, and also a path still ending in the *.xml pattern, such as the
		// suggested name left unchanged.
		if ((Util.isEmpty(selectedFile)) || selectedFile.endsWith(suggestedFileName)) {
			return null;
		}
		Object loadedXML = XIVSystems.getInstance().getXMLDocument(selectedFile, false, false);

		if (loadedXML == null) {
			MessageDialogs.showMessage(Constants.IMPORT_SYSTEM_FILE_FAILED, Constants.IMPORT_SYSTEM_FILE_FAILED_TITLE);
			return null;
		}
		return loadedXML;
	}

	public static String getImportExportSelectedFile(boolean isImport, String suggestedFileName, String filterType, String title, Component parentComponent) {
		// Uses XML as the default file kind.
		return getImportExportSelectedFile(isImport, suggestedFileName, filterType, title, parentComponent, ImportExportFileType.XML);
	}
	
	public static String getImportExportSelectedFile(boolean isImport, String suggestedFileName, String filterType, String title, Component parentComponent, ImportExportFileType importExportFileType) {
		String selectedFile = null;
		// On Linux or Unix filterType is ignored, and the filter comes from importExportFileType
		// instead.
		if (Constants.isLinuxOrUnixOS) {
			selectedFile = showDialodForUnixOS(isImport, suggestedFileName, title, importExportFileType, selectedFile);
		} else if (isImport) {
			selectedFile = showFileDialog(title, true, suggestedFileName, filterType);
		} else {
			selectedFile = showSaveFileDialog(title, suggestedFileName, filterType, parentComponent);
		}
		return selectedFile;
	}

	/**
	 * Returns the incoming selectedFile unchanged when the dialog is not approved, so callers pass
	 * null to get null on cancel.
	 */
	private static String showDialodForUnixOS(boolean isImport, String suggestedFileName, String title, ImportExportFileType importExportFileType, String selectedFile) {
		FileNameExtensionFilter fileNameExtensionFilter = null;
		if (importExportFileType != null) {
			switch (importExportFileType) {
			case PEM:
				fileNameExtensionFilter = new FileNameExtensionFilter(Constants.PEM_FORMAT, "pem");
				break;
			case XML:
				fileNameExtensionFilter = new FileNameExtensionFilter(Constants.XML_FORMAT, "xml");
				break;
			default:
				// The filter extension is the text after the last dot. TAR_GZ's tar.gz gives gz,
				// while p12 has no dot, so -1 + 1 gives index 0 and the whole p12.
				fileNameExtensionFilter = new FileNameExtensionFilter(importExportFileType.getExtension(),importExportFileType.getExtension().substring(importExportFileType.getExtension().lastIndexOf('.') + 1));
				break;
			}
		}
		JFileChooser fc = getImportExportFileChooser(title, suggestedFileName, fileNameExtensionFilter);
		int returnVal = isImport ? fc.showOpenDialog(XIVPortal.getInstance()) : fc.showSaveDialog(XIVPortal.getInstance());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile().getPath();
		}
		return selectedFile;
	}

	private static String showSaveFileDialog(String title, String suggestedFileName, String filterType, Component parentComponent) {
		String chosenFilePath = showFileDialog(title, false, suggestedFileName, filterType);
		if (chosenFilePath == null) {
			return null;
		}

		// If the name lacks .xml and name.xml already exists, the user is asked to confirm. Yes
		// returns the suffixed path, and No reopens the dialog recursively until a path is
		// accepted or the dialog is cancelled. A name already ending in .xml is returned without
		// this check.
		String filePathWithSuffix = chosenFilePath + ".xml";
		if (!chosenFilePath.endsWith(".xml") && new File(filePathWithSuffix).exists()) {
			String message = BundleManager.getInstance().getMessage(Resource.messages, "EXPORT_SYSTEM_FILE_EXIST", filePathWithSuffix);
			String[] buttons = { Constants.YES, Constants.NO };
			boolean confirmMessage = MessageDialogs.confirmMessage(message, Constants.EXPORT_SYSTEM_FILE_EXIST_TITLE, buttons);
			if (confirmMessage) {
				return filePathWithSuffix;
			}

			return showSaveFileDialog(title, suggestedFileName, filterType, parentComponent);
		}
		return chosenFilePath;
	}

	public static String showFileDialog(String title, boolean isImport, String suggestedFileName, String... fileTypes) {

		FileDialog fd = new FileDialog(XIVPortal.getInstance(), title, isImport ? FileDialog.LOAD : FileDialog.SAVE);

		fd.setLocale(BundleManager.getInstance().getLocale().toLocale());

		fd.setFile(suggestedFileName);

		// A single filter argument arrives as a one-element array; the array is null only if a
		// caller passes null explicitly, which leaves the dialog unfiltered.
		if (fileTypes != null) {
			fd.setFilenameFilter(new FileUtil.FilenameTypeFilter(fileTypes));
		}

		fd.setLocationRelativeTo(null);
		fd.setVisible(true);

		// getFile is null when the dialog is cancelled.
		if (fd.getFile() != null) {
			String newFilePath = fd.getDirectory() + fd.getFile();
			// On Windows a separator is inserted when the directory lacks a trailing one, so the
			// directory and file name are not run together.
			if (Constants.isWindowsOS && !fd.getDirectory().endsWith(LauncherConstants.OS_DELIMITER)) {
				newFilePath = fd.getDirectory() + LauncherConstants.OS_DELIMITER + fd.getFile();
			}
			return newFilePath;
		}

		return null;
	}

	private static JFileChooser getImportExportFileChooser(String title, String suggestedFileName, FileNameExtensionFilter extensionFilter) {
		// suggestedFileName serves both as the starting directory and as the preselected file.
		JFileChooser fc = new JFileChooser(suggestedFileName);
		fc.setLocale(BundleManager.getInstance().getLocale().toLocale());
		fc.updateUI();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setDialogTitle(title);
		// Falls back to an XML filter when no file kind was given.
		fc.addChoosableFileFilter(extensionFilter == null ? new FileNameExtensionFilter(Constants.XML_FORMAT, "xml") : extensionFilter);
		if (suggestedFileName != null) {
			fc.setSelectedFile(new File(suggestedFileName));
		}
		return fc;
	}

	public static void exportSystems(XIVSystems xivSystems,String suggestedFileNamePrefix,Component parentComponent) {
		// A prefix such as systems gives systems_, then the formatted current time, then .xml.
		String suggestedFileName = suggestedFileNamePrefix + "_" + XIVState.dateTimeFormatter.format(new Date()).toString() + ".xml";
		String selectedFile = getImportExportSelectedFile(false, suggestedFileName, "xml", Constants.EXPORT_SYSTEM_FILE_TITLE,parentComponent);

		if (selectedFile == null) {
			return;
		}

		// Guarantees the .xml suffix, including on the Linux or Unix path, which makes no suffix
		// check of its own.
		if (!selectedFile.endsWith(".xml")) {
			selectedFile += ".xml";
		}

		xivSystems.storeSystemsToXML(selectedFile);

	}


}
