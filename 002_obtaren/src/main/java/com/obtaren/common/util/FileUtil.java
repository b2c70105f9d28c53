package com.obtaren.common.util;

import com.ibm.icu.text.SimpleDateFormat;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.core.common.util.Pair;
import com.obtaren.event.EventsCmd;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.state.SystemState;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.xtable.ConsolidatedXTable;
import com.obtaren.xtable.export.ExportDumpData;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;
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
                if (updateProgress != null && fileSize > 0) {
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
     * Download a file from the given URL into a local file.
     * 
     * @return true if the download completed
     */
    public static boolean downloadFileHttp(String fileToDownload, String fileToSave) {
        return downloadFileHttp(fileToDownload, fileToSave, null);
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
     * Write the content as a line to the file, appending or overwriting, and optionally tell the
     * user where it was saved. A null file name (a cancelled save dialog) writes nothing.
     */
    public static void saveFile(String fileToSave, String fileContent, boolean append,
            boolean showCompletionMessage) {
        if (fileToSave == null) {
            return;
        }
        saveFile(fileToSave, fileContent, append);
        File file = new File(fileToSave);
        if (showCompletionMessage && file.exists()) {
            MessageDialogs.showFileRetrievalCompletionMessage(XIVProperties.getInstance().getMessageProperty(
                    "ZIP_GUI_LOGS_SUCCESS", file.getName()), Constants.COMMAND_SUCCEED, file.getParent());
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
     * @return the name with every character that file systems do not allow in a file name
     *         (\ / : * ? " < > |) replaced by "_"
     */
    public static String getValidFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
    
    /**
     * Append bytes to the end of a file, creating it if needed.
     */
    public static void appendToFile(String filePath, byte[] content) throws IOException {
        OutputStream out = new FileOutputStream(filePath, true);
        try {
            out.write(content);
        } finally {
            out.close();
        }
    }
    
    /**
     * Write text at the beginning of a file (UTF-8), before its current content.
     * 
     * @param addNewLine true to put a line separator between the text and the old content
     */
    public static void prependToFile(String filePath, String text, boolean addNewLine) throws IOException {
        File file = new File(filePath);
        File tempFile = File.createTempFile(file.getName(), ".tmp", file.getAbsoluteFile().getParentFile());
        OutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            if (addNewLine) {
                out.write(System.getProperty("line.separator").getBytes(StandardCharsets.UTF_8));
            }
            Files.copy(file.toPath(), out);
        } finally {
            out.close();
        }
        Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    
    /**
     * Split a (UTF-8) CSV file that has more than maxRowsInFile data rows: the file keeps its header
     * lines and the first maxRowsInFile rows, and each further maxRowsInFile rows go, after the
     * same header lines, to a file named like it with "_2", "_3" ... before the postfix.
     * 
     * @param postfix the file name postfix (e.g. ".csv")
     * @param headerLines the number of header lines at the top of the file
     */
    public static void splitCSVFileIfNeeded(File file, String postfix, int headerLines, int maxRowsInFile)
            throws IOException {
        List<String> header = new ArrayList<String>();
        File tempFile = File.createTempFile(file.getName(), ".tmp", file.getAbsoluteFile().getParentFile());
        String baseName = file.getName().endsWith(postfix)
                ? file.getName().substring(0, file.getName().length() - postfix.length()) : file.getName();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        BufferedWriter writer = null;
        boolean wasSplit = false;
        try {
            String line;
            int rowsInPart = 0;
            int partNumber = 1;
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), StandardCharsets.UTF_8));
            while ((line = reader.readLine()) != null) {
                if (header.size() < headerLines) {
                    header.add(line);
                    writer.write(line);
                    writer.newLine();
                    continue;
                }
                if (rowsInPart == maxRowsInFile) {
                    writer.close();
                    wasSplit = true;
                    partNumber++;
                    File part = new File(file.getAbsoluteFile().getParentFile(), baseName + "_" + partNumber + postfix);
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(part), StandardCharsets.UTF_8));
                    for (String headerLine : header) {
                        writer.write(headerLine);
                        writer.newLine();
                    }
                    rowsInPart = 0;
                }
                writer.write(line);
                writer.newLine();
                rowsInPart++;
            }
        } finally {
            reader.close();
            if (writer != null) {
                writer.close();
            }
        }
        if (wasSplit) {
            Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            tempFile.delete();
        }
    }
    
    /**
     * Read the consolidated objects of a file exported by the server (a stream of serialized
     * objects) and dump them to the export through the table, data.getMaxObjectsToCache() objects
     * at a time.
     */
    public static void getConsolidatedObjectsFromFile(String filePath, ConsolidatedXTable table, ExportDumpData data,
            ProgressHandler progressHandler) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filePath)));
            List<Object> objects = new ArrayList<Object>();
            boolean endOfFile = false;
            while (!endOfFile) {
                try {
                    objects.add(in.readObject());
                } catch (EOFException e) {
                    endOfFile = true;
                }
                if (objects.size() == data.getMaxObjectsToCache() || (endOfFile && !objects.isEmpty())) {
                    data.setObjects(objects);
                    table.dumpObjectsToFile(data, progressHandler);
                    objects = new ArrayList<Object>();
                }
            }
        } catch (Exception e) {
            log.error("Failed to read the exported objects from " + filePath, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Rename a file, keeping it in its folder.
     * 
     * @return true if renamed
     */
    public static boolean renameFile(File file, String newName) {
        boolean renamed = file.renameTo(new File(file.getParentFile(), newName));
        log.info("Rename " + file.getName() + " to " + newName + (renamed ? " done" : " failed"));
        return renamed;
    }
    
    /**
     * @return the files of the folder whose names start with the prefix, newest first, at most
     *         maxFiles of them (empty if the folder does not exist)
     */
    public static List<File> getLastFilesModified(String folderPath, final String namePrefix, int maxFiles) {
        File[] files = new File(folderPath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(namePrefix) && new File(dir, name).isFile();
            }
        });
        if (files == null) {
            return new ArrayList<File>();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });
        return new ArrayList<File>(Arrays.asList(files).subList(0, Math.min(maxFiles, files.length)));
    }
    
    /**
     * @return the file size in whole megabytes
     */
    public static long getFileSizeInMB(File file) {
        return file.length() / (1024 * 1024);
    }
    
    /**
     * Read up to size bytes of a file from the given offset.
     * 
     * @return the bytes read, with (the number of bytes read, the number of bytes left after them),
     *         or null if the file could not be read
     */
    public static Pair<byte[], Pair<Integer, Integer>> readBytesFromFile(String filePath, int offset, int size) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(filePath, "r");
            long length = file.length();
            int toRead = (int) Math.max(0, Math.min(size, length - offset));
            byte[] data = new byte[toRead];
            file.seek(offset);
            file.readFully(data);
            int bytesLeft = (int) (length - offset - toRead);
            return new Pair<byte[], Pair<Integer, Integer>>(data, new Pair<Integer, Integer>(toRead, bytesLeft));
        } catch (IOException e) {
            log.error("Could not read from file " + filePath, e);
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Delete a folder with all its content.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }
    
    /**
     * Copy a folder with all its content into the target folder (created if needed).
     */
    public static void copyDirectory(String sourcePath, String targetPath) throws IOException {
        File source = new File(sourcePath);
        File target = new File(targetPath);
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("Could not create folder " + targetPath);
        }
        File[] files = source.listFiles();
        if (files == null) {
            throw new IOException("Could not read folder " + sourcePath);
        }
        for (File file : files) {
            File targetFile = new File(target, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file.getPath(), targetFile.getPath());
            } else {
                Files.copy(file.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
    
    /**
     * Open a folder in the desktop's file manager.
     */
    public static void openFolder(String folderPath) {
        openFile(folderPath);
    }
    
    /**
     * Open a file with the desktop's application for it.
     */
    public static void openFile(String filePath) {
        try {
            Desktop.getDesktop().open(new File(filePath));
        } catch (Exception e) {
            log.error("Could not open " + filePath, e);
        }
    }
    
    /**
     * Open a text file in the desktop's editor (or its viewer, where editing is not supported).
     */
    public static void openTextFile(File file) {
        try {
            if (Desktop.getDesktop().isSupported(Desktop.Action.EDIT)) {
                Desktop.getDesktop().edit(file);
            } else {
                Desktop.getDesktop().open(file);
            }
        } catch (Exception e) {
            log.error("Could not open " + file, e);
        }
    }
    
    /**
     * Write a log text to a new file, log_&lt;date and time&gt;.txt, in the logs folder.
     * 
     * @param replaceLineSeparator true to write the log's "\n" line ends as the platform's line
     *            separator
     * @return the file, or null if it could not be written
     */
    public static File writeLogToFile(String theLog, boolean replaceLineSeparator) {
        String text = replaceLineSeparator ? theLog.replace("\n", System.getProperty("line.separator")) : theLog;
        File file = new File(XIVProperties.getInstance().getLogsPath(), "log_"
                + new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(new Date()) + ".txt");
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            log.error("Could not write log file " + file, e);
            return null;
        }
    }
    
    /**
     * Read the welcome message the administrator put in the welcome file (property
     * welcome_msg_file_path, or xcli_welcome_msg_file_path for the xcli).
     * 
     * @return the message, or null if there is no welcome file
     */
    public static String getWelocmeMessage(boolean isXcli) {
        String path = XIVProperties.getInstance().getProperty(isXcli ? Constants.XCLI_WELCOME_MSG_FILE_PATH : "welcome_msg_file_path");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("Could not read the welcome message file " + path, e);
            return null;
        }
    }
    
    /**
     * Show a save dialog suggesting &lt;namePrefix&gt;&lt;date and time&gt;&lt;extension&gt;. The
     * extension is added to a chosen name without it, and replacing an existing file must be
     * confirmed.
     * 
     * @return the chosen file, or null if cancelled
     */
    public static File getSelectedSaveFile(String title, String namePrefix, final String extension, Component parent) {
        JFileChooser fc = new JFileChooser() {
            private static final long serialVersionUID = 1L;
            
            @Override
            public File getSelectedFile() {
                File selectedFile = super.getSelectedFile();
                if (selectedFile != null && !selectedFile.getName().endsWith(extension)) {
                    selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + extension);
                }
                return selectedFile;
            }
            
            @Override
            public void approveSelection() {
                File selectedFile = getSelectedFile();
                if (selectedFile != null && selectedFile.exists()) {
                    int response = JOptionPane.showConfirmDialog(this,
                            BundleManager.getInstance().getMessage(Resource.messages, "FILE_EXISTS", selectedFile.getName()),
                            BundleManager.getInstance().getMessage(Resource.titles, "FILE_EXISTS", selectedFile.getName()),
                            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (response != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                super.approveSelection();
            }
        };
        fc.setLocale(BundleManager.getInstance().getLocale().toLocale());
        fc.updateUI();
        fc.setDialogTitle(title);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setSelectedFile(new File(namePrefix + SupportLogsUtil.dateTimeFormatter.format(new Date()) + extension));
        if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile();
        }
        return null;
    }
    
    /**
     * Let the user choose a PEM certificate file and put its path in the field.
     */
    public static void getPemFile(Component parent, JTextField field) {
        getPemFile(parent, field, "*.pem", "pem");
    }
    
    /**
     * Let the user choose a certificate file of the given types and put its path in the field
     * (the field is left as it is when nothing is chosen).
     * 
     * @param suggestedFileName the file name pattern shown first (e.g. "*.pem")
     */
    public static void getPemFile(Component parent, JTextField field, String suggestedFileName, String... fileTypes) {
        String title = BundleManager.getInstance().getMessage(Resource.titles, "CHOOSE_CERT_FILE");
        String selectedFile = ImportExportFileUtil.showFileDialog(title, true, suggestedFileName, fileTypes);
        if (!Util.isEmpty(selectedFile) && !selectedFile.endsWith(suggestedFileName)) {
            field.setText(selectedFile);
        }
    }
    
    /**
     * Read a certificate (text) file, each line ended by "\n".
     * 
     * @return the contents, or null if the file could not be read
     */
    public static String getCertificateContents(File file) {
        StringBuilder contents = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                contents.append(line).append("\n");
            }
            return contents.toString();
        } catch (IOException e) {
            log.error("Could not read certificate file " + file, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Check an FTP reply code; on a failure reply the client is disconnected.
     * 
     * @return true for a positive completion reply
     */
    public static boolean checkFtpResponse(FTPClient ftpClient, int replyCode) {
        if (FTPReply.isPositiveCompletion(replyCode)) {
            return true;
        }
        log.error("FTP server refused: " + ftpClient.getReplyString());
        try {
            ftpClient.disconnect();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return false;
    }
    
    /**
     * Upload a file (binary, passive mode) to an FTP server, reporting the percentage sent in
     * progress.
     * 
     * @return true if the file was stored
     */
    public static boolean uploadFileViaFtp(FTPClient ftpClient, InetAddress destination, String user, String password,
            String remoteFileName, File file, final EventsCmd.MutableInt progress) {
        InputStream in = null;
        try {
            ftpClient.connect(destination);
            if (!checkFtpResponse(ftpClient, ftpClient.getReplyCode())) {
                return false;
            }
            if (!ftpClient.login(user, password)) {
                return checkFtpResponse(ftpClient, ftpClient.getReplyCode());
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            final long fileSize = file.length();
            ftpClient.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                    if (progress != null && fileSize > 0) {
                        progress.setValue((int) (totalBytesTransferred * 100 / fileSize));
                    }
                }
            });
            in = new BufferedInputStream(new FileInputStream(file));
            log.info("Uploading " + file + " to " + destination + " as " + remoteFileName);
            boolean stored = ftpClient.storeFile(remoteFileName, in);
            if (!stored) {
                log.error("FTP upload failed: " + ftpClient.getReplyString());
            }
            ftpClient.logout();
            return stored;
        } catch (IOException e) {
            log.error("FTP upload of " + file + " failed", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
            if (ftpClient.isConnected()) {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Number of the newest log files that getZipFileFromLastLogsAndProperties packs.
     */
    private static final int LAST_LOGS_TO_ZIP = 10;
    
    /**
     * Zip the newest log files of the logs folder and the user's properties files (without the
     * stored credentials) into GUI_Logs_&lt;timeStamp&gt;.zip.
     * 
     * @param destinationFolder the folder of the zip, or null for the support logs folder
     * @param progress if not null, receives the percentage of files zipped
     * @param deleteOnExit true for a zip made only to be sent (deleted when the GUI exits)
     * @return the zip file, or null if it could not be made
     */
    public static File getZipFileFromLastLogsAndProperties(String timeStamp, String destinationFolder,
            EventsCmd.MutableInt progress, boolean deleteOnExit) {
        List<File> files = getLastFilesModified(XIVProperties.getInstance().getLogsPath(), "", LAST_LOGS_TO_ZIP);
        File[] propertiesFiles = new File(XIVProperties.userPropertiesPath).listFiles(new FilenameTypeFilter("properties", "xml"));
        if (propertiesFiles != null) {
            for (File file : propertiesFiles) {
                if (!file.getAbsoluteFile().equals(new File(XIVProperties.userDefaultCredentialsPath).getAbsoluteFile())) {
                    files.add(file);
                }
            }
        }
        String folder = destinationFolder != null ? destinationFolder
                : XIVProperties.getInstance().getProperty("xray_logs_local_path");
        File zipFile = new File(folder, SupportLogsUtil.LOGS_ZIPPED_FILE_NAME + timeStamp + ".zip");
        ZipOutputStream zip = null;
        try {
            zipFile.getParentFile().mkdirs();
            zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String folderName = file.getParentFile().getName();
                zip.putNextEntry(new ZipEntry(folderName + "/" + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
                if (progress != null) {
                    progress.setValue((i + 1) * 100 / files.size());
                }
            }
            zip.close();
            zip = null;
            if (deleteOnExit) {
                zipFile.deleteOnExit();
            }
            log.info("Zipped " + files.size() + " log and properties files to " + zipFile);
            return zipFile;
        } catch (IOException e) {
            log.error("Could not zip logs and properties to " + zipFile, e);
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
    
    /**
     * Largest fragment asked for at once when a system file is read.
     */
    private static final int MAX_FRAGMENT_SIZE = 999999;
    
    private static volatile boolean eLicenseDownloadFinished = true;
    
    /**
     * Start reading a system's e-licence files in the background: the command with sizeArguments
     * (" beg=0 size=0") gives the size of the licence archive (a tar.gz), which is then read in
     * fragments and unpacked into the destination folder. isFinished() tells when it is done.
     */
    public static void getELicenseFile(final SystemState system, final File destination, final String command,
            final String sizeArguments) {
        eLicenseDownloadFinished = false;
        new Thread("E-license download") {
            @Override
            public void run() {
                try {
                    downloadELicense(system, destination, command, sizeArguments);
                } catch (Exception e) {
                    log.error("Failed to get the e-license files of " + system.getMachineName(), e);
                } finally {
                    eLicenseDownloadFinished = true;
                }
            }
        }.start();
    }
    
    /**
     * @return true when the last e-licence download started by getELicenseFile has ended
     */
    public static boolean isFinished() {
        return eLicenseDownloadFinished;
    }
    
    private static void downloadELicense(SystemState system, File destination, String command, String sizeArguments)
            throws IOException {
        Object size = AdministratorCmd.getInstance().launchGetDataAsIntCommand(system, command, sizeArguments);
        if (!(size instanceof Integer) || ((Integer) size).intValue() <= 0) {
            log.error("Could not get the e-license size: " + size);
            return;
        }
        int totalSize = ((Integer) size).intValue();
        ByteArrayOutputStream archive = new ByteArrayOutputStream(totalSize);
        for (int beginning = 0; beginning < totalSize; beginning += MAX_FRAGMENT_SIZE) {
            Vector<Object> params = new Vector<Object>();
            params.add(beginning);
            params.add(Math.min(MAX_FRAGMENT_SIZE, totalSize - beginning));
            params.add("");
            Vector<String> result = AdministratorCmd.getInstance().launchGetDataAsHexaCommand(system, command, params);
            if (result == null || result.size() < 2 || !"".equals(result.get(0)) || result.get(1) == null) {
                log.error("Could not get the e-license fragment at " + beginning + ": " + (result == null ? null : result.get(0)));
                return;
            }
            String data = result.get(1);
            for (int i = 0; i + 1 < data.length(); i += 2) {
                archive.write(Integer.parseInt(data.substring(i, i + 2), 16));
            }
        }
        extractTarGZ(new ByteArrayInputStream(archive.toByteArray()), destination);
        log.info("E-license files of " + system.getMachineName() + " saved in " + destination);
    }
    
    /**
     * Read the text of one entry of a tar.gz file.
     * 
     * @param entryName the entry's path in the archive (a leading "./" is ignored)
     * @return the entry's text (UTF-8), or null if not found or unreadable
     */
    public static String getTarEntryContent(File tarGzFile, String entryName) {
        InputStream in = null;
        try {
            in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(tarGzFile)));
            String wanted = stripDotSlash(entryName);
            TarEntryHeader entry;
            while ((entry = readTarEntryHeader(in)) != null) {
                if (isTarFile(entry) && wanted.equals(stripDotSlash(entry.name))) {
                    return new String(readFully(in, entry.size), StandardCharsets.UTF_8);
                }
                skipFully(in, paddedTarSize(entry.size));
            }
        } catch (IOException e) {
            log.error("Could not read " + entryName + " from " + tarGzFile, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return null;
    }
    
    /**
     * Write a new tar.gz file holding the entries of a base tar.gz file (if given) and the added
     * files: each file (a folder with all its content) goes under the folder its map key names
     * ("" for the archive's root), with its own name.
     * 
     * @param baseTarGzFile a tar.gz file whose entries are copied first, or null
     * @return the new file
     */
    public static File createTarGZFile(String outputPath, File baseTarGzFile, Map<String, List<File>> filesToAdd)
            throws IOException {
        InputStream base = baseTarGzFile == null ? null
                : new GZIPInputStream(new BufferedInputStream(new FileInputStream(baseTarGzFile)));
        OutputStream out = new FileOutputStream(outputPath);
        try {
            writeTarGZ(out, base, filesToAdd);
        } finally {
            out.close();
            if (base != null) {
                base.close();
            }
        }
        return new File(outputPath);
    }
    
    /**
     * Read the text header of a self-extracting (.bin) kit: a script followed by its tar.gz
     * payload. The header is all that comes before the payload.
     */
    public static String extractHeadersFromBSX(File bsxFile) throws FileNotFoundException {
        InputStream in = new BufferedInputStream(new FileInputStream(bsxFile));
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        try {
            readBSXHeader(in, header);
        } catch (IOException e) {
            log.error("Could not read the header of " + bsxFile, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        return new String(header.toByteArray(), StandardCharsets.ISO_8859_1);
    }
    
    /**
     * Write a copy of a self-extracting (.bin) kit whose tar.gz payload also holds the added files
     * (as in createTarGZFile). The script header is kept as it is.
     * 
     * @return the new file
     */
    public static File extendBSXFileWithFiles(String outputPath, File bsxFile, Map<String, List<File>> filesToAdd)
            throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(bsxFile));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath));
        try {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            if (!readBSXHeader(in, header)) {
                throw new IOException("No tar.gz payload in " + bsxFile);
            }
            header.writeTo(out);
            writeTarGZ(out, new GZIPInputStream(in), filesToAdd);
        } finally {
            out.close();
            in.close();
        }
        return new File(outputPath);
    }
    
    /**
     * Copy the bytes before the gzip payload (magic 1f 8b 08) to header; the stream is left at the
     * payload's first byte.
     * 
     * @return true if a payload was found
     */
    private static boolean readBSXHeader(InputStream in, ByteArrayOutputStream header) throws IOException {
        int b;
        while (true) {
            in.mark(3);
            b = in.read();
            if (b == -1) {
                return false;
            }
            if (b == 0x1f && in.read() == 0x8b && in.read() == 0x08) {
                in.reset();
                return true;
            }
            in.reset();
            header.write(in.read());
        }
    }
    
    /* ---- tar (POSIX ustar) ---- */
    
    private static final int TAR_BLOCK = 512;
    private static final byte TAR_TYPE_FILE = '0';
    private static final byte TAR_TYPE_DIRECTORY = '5';
    private static final byte TAR_TYPE_GNU_LONG_NAME = 'L';
    
    private static class TarEntryHeader {
        private String name;
        private long size;
        private byte type;
    }
    
    /**
     * Read the next entry header (a GNU long name entry is merged into the entry it names).
     * 
     * @return the header, or null at the end of the archive
     */
    private static TarEntryHeader readTarEntryHeader(InputStream in) throws IOException {
        String longName = null;
        while (true) {
            byte[] block = readTarBlock(in);
            if (block == null) {
                return null;
            }
            TarEntryHeader entry = new TarEntryHeader();
            entry.type = block[156];
            entry.size = readTarNumber(block, 124, 12);
            if (entry.type == TAR_TYPE_GNU_LONG_NAME) {
                longName = new String(readFully(in, entry.size), StandardCharsets.UTF_8).replace("\0", "");
                skipFully(in, paddedTarSize(entry.size) - entry.size);
                continue;
            }
            String name = readTarString(block, 0, 100);
            String prefix = "ustar".equals(readTarString(block, 257, 6).trim()) ? readTarString(block, 345, 155) : "";
            entry.name = longName != null ? longName : (prefix.isEmpty() ? name : prefix + "/" + name);
            return entry;
        }
    }
    
    /**
     * @return the next header block, or null for the end-of-archive (zero) block or the stream's end
     */
    private static byte[] readTarBlock(InputStream in) throws IOException {
        byte[] block = new byte[TAR_BLOCK];
        int read = 0;
        while (read < TAR_BLOCK) {
            int n = in.read(block, read, TAR_BLOCK - read);
            if (n == -1) {
                return null;
            }
            read += n;
        }
        for (byte b : block) {
            if (b != 0) {
                return block;
            }
        }
        return null;
    }
    
    private static String readTarString(byte[] block, int offset, int length) {
        int end = offset;
        while (end < offset + length && block[end] != 0) {
            end++;
        }
        return new String(block, offset, end - offset, StandardCharsets.UTF_8);
    }
    
    private static long readTarNumber(byte[] block, int offset, int length) {
        if ((block[offset] & 0x80) != 0) {
            // base-256 (binary) number of large sizes
            long value = block[offset] & 0x7f;
            for (int i = offset + 1; i < offset + length; i++) {
                value = (value << 8) | (block[i] & 0xff);
            }
            return value;
        }
        String text = readTarString(block, offset, length).trim();
        return text.isEmpty() ? 0 : Long.parseLong(text, 8);
    }
    
    /**
     * @return true for a regular file entry (type '0', or NUL in old archives)
     */
    private static boolean isTarFile(TarEntryHeader entry) {
        return entry.type == TAR_TYPE_FILE || entry.type == 0;
    }
    
    private static long paddedTarSize(long size) {
        return (size + TAR_BLOCK - 1) / TAR_BLOCK * TAR_BLOCK;
    }
    
    private static String stripDotSlash(String name) {
        return name.startsWith("./") ? name.substring(2) : name;
    }
    
    private static byte[] readFully(InputStream in, long size) throws IOException {
        byte[] data = new byte[(int) size];
        int read = 0;
        while (read < data.length) {
            int n = in.read(data, read, data.length - read);
            if (n == -1) {
                throw new EOFException("Truncated tar entry");
            }
            read += n;
        }
        return data;
    }
    
    private static void skipFully(InputStream in, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n == -1) {
                throw new EOFException("Truncated tar entry");
            }
            count -= n;
        }
    }
    
    /**
     * Unpack a tar.gz stream into a folder.
     */
    private static void extractTarGZ(InputStream tarGz, File folder) throws IOException {
        InputStream in = new GZIPInputStream(tarGz);
        try {
            TarEntryHeader entry;
            while ((entry = readTarEntryHeader(in)) != null) {
                File target = new File(folder, stripDotSlash(entry.name));
                if (!target.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath())) {
                    throw new IOException("Tar entry outside the destination folder: " + entry.name);
                }
                if (entry.type == TAR_TYPE_DIRECTORY) {
                    target.mkdirs();
                } else if (isTarFile(entry)) {
                    target.getParentFile().mkdirs();
                    Files.write(target.toPath(), readFully(in, entry.size));
                    skipFully(in, paddedTarSize(entry.size) - entry.size);
                } else {
                    skipFully(in, paddedTarSize(entry.size));
                }
            }
        } finally {
            in.close();
        }
    }
    
    /**
     * Write a tar.gz stream: the entries of the base tar stream (copied block by block) followed by
     * the added files.
     */
    private static void writeTarGZ(OutputStream out, InputStream baseTar, Map<String, List<File>> filesToAdd)
            throws IOException {
        GZIPOutputStream tar = new GZIPOutputStream(out);
        if (baseTar != null) {
            byte[] block;
            while ((block = readTarBlock(baseTar)) != null) {
                tar.write(block);
                long dataSize = paddedTarSize(readTarNumber(block, 124, 12));
                byte[] buffer = new byte[8192];
                while (dataSize > 0) {
                    int n = baseTar.read(buffer, 0, (int) Math.min(buffer.length, dataSize));
                    if (n == -1) {
                        throw new EOFException("Truncated tar entry");
                    }
                    tar.write(buffer, 0, n);
                    dataSize -= n;
                }
            }
        }
        for (Map.Entry<String, List<File>> folder : filesToAdd.entrySet()) {
            for (File file : folder.getValue()) {
                String name = folder.getKey().isEmpty() ? file.getName() : folder.getKey() + "/" + file.getName();
                writeTarEntry(tar, name, file);
            }
        }
        tar.write(new byte[2 * TAR_BLOCK]);
        tar.finish();
    }
    
    private static void writeTarEntry(OutputStream tar, String name, File file) throws IOException {
        boolean isDirectory = file.isDirectory();
        long size = isDirectory ? 0 : file.length();
        tar.write(createTarHeader(isDirectory ? name + "/" : name, size, isDirectory, file));
        if (isDirectory) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    writeTarEntry(tar, name + "/" + child.getName(), child);
                }
            }
            return;
        }
        Files.copy(file.toPath(), tar);
        long padding = paddedTarSize(size) - size;
        tar.write(new byte[(int) padding]);
    }
    
    private static byte[] createTarHeader(String name, long size, boolean isDirectory, File file) throws IOException {
        byte[] header = new byte[TAR_BLOCK];
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = new byte[0];
        if (nameBytes.length > 100) {
            // ustar keeps up to 155 bytes of the path in the prefix field, split at a '/'
            int split = name.indexOf('/');
            while (split > 0 && name.substring(split + 1).getBytes(StandardCharsets.UTF_8).length > 100) {
                split = name.indexOf('/', split + 1);
            }
            if (split <= 0 || split >= name.length() - 1
                    || name.substring(0, split).getBytes(StandardCharsets.UTF_8).length > 155) {
                throw new IOException("File name too long for a tar entry: " + name);
            }
            prefixBytes = name.substring(0, split).getBytes(StandardCharsets.UTF_8);
            nameBytes = name.substring(split + 1).getBytes(StandardCharsets.UTF_8);
        }
        System.arraycopy(nameBytes, 0, header, 0, nameBytes.length);
        writeTarOctal(header, 100, 8, isDirectory || file.canExecute() ? 0755 : 0644);
        writeTarOctal(header, 108, 8, 0);
        writeTarOctal(header, 116, 8, 0);
        writeTarOctal(header, 124, 12, size);
        writeTarOctal(header, 136, 12, file.lastModified() / 1000);
        header[156] = isDirectory ? TAR_TYPE_DIRECTORY : TAR_TYPE_FILE;
        System.arraycopy("ustar\u000000".getBytes(StandardCharsets.US_ASCII), 0, header, 257, 8);
        System.arraycopy(prefixBytes, 0, header, 345, prefixBytes.length);
        // the checksum is computed with its own field as spaces
        Arrays.fill(header, 148, 156, (byte) ' ');
        long checksum = 0;
        for (byte b : header) {
            checksum += b & 0xff;
        }
        byte[] checksumBytes = String.format("%06o", checksum).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(checksumBytes, 0, header, 148, 6);
        header[154] = 0;
        header[155] = ' ';
        return header;
    }
    
    private static void writeTarOctal(byte[] header, int offset, int length, long value) {
        String octal = String.format("%0" + (length - 1) + "o", value);
        byte[] bytes = octal.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, header, offset, length - 1);
        header[offset + length - 1] = 0;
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
