/*
 * Static helpers for file operations. copy overwrites an existing destination and passes any
 * IOException to the caller, while deleteFile removes a file only if it exists and logs, rather
 * than throws, any exception.
 */
package com.obtaren.core.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.log4j.Logger;

public class FileUtil
{
	private static final Logger log = Logger.getLogger(FileUtil.class);

	/**
	 * Copies the file, replacing any file already at the destination.
	 */
	public static void copy(String sourceFile, String destinationFile) throws IOException
	{
		Files.copy(Paths.get(sourceFile), Paths.get(destinationFile), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void deleteFile(String fileFullPath)
	{
		try {
			File fileToDelete = new File(fileFullPath);
			// A path that does not exist is skipped without a warning.
			if (fileToDelete.exists()) {
				fileToDelete.delete();
			}
		} catch (Exception e) {
			log.warn("Could not delete file: " + fileFullPath, e);
		}
	}
}
