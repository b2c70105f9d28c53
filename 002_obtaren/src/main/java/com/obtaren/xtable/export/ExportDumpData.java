/*
 * Holds the state passed to a CSVExportDumper for one export: the open writer, the CSV helper, the
 * query, the expected total and a cache limit. It also keeps the current batch of objects to write
 * and a running count of objects written.
 */
package com.obtaren.xtable.export;

import com.obtaren.consolidatedView.QueryObjects;

import java.io.BufferedWriter;
import java.util.List;

public class ExportDumpData {
	//this is the list of objects to dump to the file.
	private List<Object> objectsToDump;
	
	private BufferedWriter writer;
	private CSVExportHelper exportHeader;
	private QueryObjects query;
	private int maxObjectsToCache;
	/**
	 * Starts at zero and grows by one per incrementObjectsDumped call.
	 */
	private int objectsDumped = 0;
	private int totalResults;

	public ExportDumpData(BufferedWriter writer, CSVExportHelper exportHeader, QueryObjects query, int totalResults,int maxObjectsToCache){
		this.writer = writer;
		this.exportHeader = exportHeader;
		this.query = query;
		this.totalResults = totalResults;
		this.maxObjectsToCache = maxObjectsToCache;
	}

	public List<Object> getObjects() {
		return objectsToDump;
	}
	
	public void setObjects(List<Object> data){
		objectsToDump = data;
	}

	public QueryObjects getQuery() {
		return query;
	}

	public BufferedWriter getWriter() {
		return writer;
	}

	public CSVExportHelper getExportHeader() {
		return exportHeader;
	}

	public int getTotalResults() {
		return totalResults;
	}
	
	public int getObjectsDumped() {
		return objectsDumped;
	}
	
	public void incrementObjectsDumped(){
		objectsDumped++;
	}

	public int getMaxObjectsToCache() {
		return maxObjectsToCache;
	}
}
