package com.obtaren.msms.interfaces;

import com.obtaren.core.MsmsAUthenticationFailureException;
import com.obtaren.msms.persistency.FileDataChunk;

import java.util.Map;

/**
 * The compatibility calls that need an authenticated user: putting a file on the management server
 * and upgrading the server with it.
 */
public interface ICompatibilityAuth {

	/**
	 * Result of a server upgrade; the map returned by upgradeServer holds one of these with its
	 * text (for OTHER, the upgrade log).
	 */
	public enum UpgradeCode {
		SUCCESS, FILE_NOT_VALID, FILE_NOT_FOUND, OTHER
	}

	/**
	 * Writes one chunk of a file on the server, under the chunk's name at its offset.
	 * 
	 * @param append false for the first chunk (an existing file of that name is replaced), true
	 *        for the following ones
	 */
	void putExportedFileContents(FileDataChunk chunk, boolean append) throws MsmsAUthenticationFailureException;

	/**
	 * Upgrades the server with the upgrade kit put on it earlier under fileId.
	 */
	Map<UpgradeCode, String> upgradeServer(String fileId) throws MsmsAUthenticationFailureException;

	String getLastUpgradeLogContents() throws MsmsAUthenticationFailureException;
}
