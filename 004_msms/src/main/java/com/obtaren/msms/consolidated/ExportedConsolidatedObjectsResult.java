package com.obtaren.msms.consolidated;

import com.obtaren.msms.MishmashError;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What saving a consolidated view to a file gave: the file's id (for getExportedFileContents), how
 * many rows it holds and the systems that could not be read.
 */
public class ExportedConsolidatedObjectsResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fileId;
	private final int totalResults;
	private final Map<String, MishmashError> errors;

	/**
	 * Nothing saved: no file, no rows, no errors.
	 */
	public ExportedConsolidatedObjectsResult() {
		this(null, 0, new HashMap<String, MishmashError>());
	}

	public ExportedConsolidatedObjectsResult(String fileId, int totalResults, Map<String, MishmashError> errors) {
		this.fileId = fileId;
		this.totalResults = totalResults;
		this.errors = errors;
	}

	/**
	 * Null when no file was saved.
	 */
	public String getFileId() {
		return fileId;
	}

	public int getTotalResults() {
		return totalResults;
	}

	/**
	 * By system id.
	 */
	public Map<String, MishmashError> getErrors() {
		return errors;
	}
}
