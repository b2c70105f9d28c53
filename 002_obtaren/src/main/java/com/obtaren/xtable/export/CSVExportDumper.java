/*
 * Declares the callback that writes a batch of exported objects to a file.
 */
package com.obtaren.xtable.export;

import com.obtaren.common.util.progress.ProgressHandler;

public interface CSVExportDumper {
	public void dumpObjectsToFile(ExportDumpData objectList,ProgressHandler handler);

}
