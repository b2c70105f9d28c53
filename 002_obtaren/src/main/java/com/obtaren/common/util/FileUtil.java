package com.obtaren.common.util;

import com.obtaren.XIVProperties;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * Static file helpers that log failures instead of throwing them to the caller.
 */
public class FileUtil {
    private static final Logger log = Logger.getLogger(FileUtil.class);
    
    /**
     * Download a file from the given URL into a local file, optionally reporting
     * the progress percentage in a text component.
     * 
     * @return true if the download completed
     */
    public static boolean downloadFileHttp(String fileToDownload, String fileToSave,
            JTextComponent updateProgress) {

        boolean downloadSucceeded = false;
        log.info("Going to download " + fileToDownload + " to " + fileToSave);
        OutputStream out = null;
        URLConnection conn = null;
        InputStream in = null;
        int fileSize = 1;

        try {
            URL url = new URL(fileToDownload);
            // The target file is opened, and truncated, before the connection is made, so a failed
            // download can leave an empty or partial file.
            out = new BufferedOutputStream(new FileOutputStream(fileToSave));
            conn = url.openConnection();
            // URLConnection returns -1 here when the server sends no length.
            fileSize = conn.getContentLength();
            in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int numRead;
            long numWritten = 0;
            while ((numRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, numRead);
                numWritten += numRead;
                if (updateProgress != null) {
                    // The percentage uses long arithmetic: 512000 bytes written of 1024000 shows
                    // "50%".
                    updateProgress.setText(XIVProperties.getInstance().getMessageProperty(
                            "VERSION_NEW_UPDATE_DOWNLOAD_IN_PROGRESS",
                            (numWritten * 100 / fileSize) + "%"));
                }
            }
            
            log.debug("File downloaded is " + fileToSave + " of size " + numWritten);
            downloadSucceeded = true;

        } catch (Exception e) {
            log.error("Problems trying to connect to XIV Site. " + e.getClass() + ": "
                    + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                // do nothing...
            }
        }
        
        return downloadSucceeded;
    }
    
    /**
     * Write the content as a line to the file, appending or overwriting.
     */
    public static void saveFile(String fileToSave, String fileContent, boolean append) {
        PrintWriter pw = null;
        try {
            // With append false the file is truncated. println adds the platform line separator
            // after the content.
            pw = new PrintWriter(new FileOutputStream(fileToSave, append));
            pw.println(fileContent);
            pw.flush();
        } catch (FileNotFoundException e) {
            log.debug("File not found. Couldn't save. Error: " + e.getMessage());
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
    
    /**
     * Read the file byte by byte into a string.
     * 
     * @return the content, or null if the file could not be read
     */
    public static String getFileContent(File file) {
        try {
            StringBuffer sb = new StringBuffer();
            DataInputStream data_in = new DataInputStream(new FileInputStream(file));
            try {
                int byteRead = 1;
                while ((byteRead = data_in.read()) != -1) {
                    // Each byte becomes one char, so only single-byte text reads back unchanged. A
                    // multi-byte UTF-8 character turns into several chars.
                    sb.append((char) byteRead);
                }
            } finally {
                data_in.close();
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            log.debug("File not found. Error: " + e.getMessage());
        } catch (IOException e) {
            log.debug("cant Read from file. Error: " + e.getMessage());
        }
        
        // Any read failure yields null rather than an empty string.
        return null;
    }
    
    /**
     * Delete a file 
     * 
     * @param fileFullPath
     *            - the file full path
     */
    public static void deleteFile(String fileFullPath) {
        try {
            File fileToDelete = new File(fileFullPath);
            if (fileToDelete.exists()) {
                // The delete result is not checked, and a file that does not exist is ignored.
                fileToDelete.delete();
            }
        } catch (Exception e) {
            log.warn("Could not delete file: " + fileFullPath, e);
        }
    }

    /**
     * Accepts file names by their extension (e.g. "xml" accepts "a.xml", case ignored); with
     * exclude set it accepts the names that have none of the extensions instead.
     */
    public static class FilenameTypeFilter implements FilenameFilter {
        private final boolean exclude;
        private final String[] types;

        public FilenameTypeFilter(String... types) {
            this(false, types);
        }

        public FilenameTypeFilter(boolean exclude, String[] types) {
            this.exclude = exclude;
            this.types = types;
        }

        @Override
        public boolean accept(File dir, String name) {
            String lowerName = name.toLowerCase();
            boolean hasType = false;
            for (String type : types) {
                if (lowerName.endsWith("." + type.toLowerCase())) {
                    hasType = true;
                    break;
                }
            }
            return exclude ? !hasType : hasType;
        }
    }
}
