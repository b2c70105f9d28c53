/*
 * Downloads a file over HTTP on a separate thread. When the download returns, it re-enables and
 * selects the given button and writes a localized success or failure message into the text area.
 * The outcome is stored in downloadSucceeded, which stays false until run() receives the download
 * result. So isDownloadSucceeded() reports the outcome only after the thread has finished.
 */
package com.obtaren.common.util.Thread;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.util.FileUtil;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class FileDownload extends Thread {
    
    private static final Logger log = Logger.getLogger(FileDownload.class);
    
    private String          from;
    private String          to;
    private JButton         jButtonToMakeEnable;
    private JTextArea       jTextAreaToUpdateText;
    private boolean         downloadSucceeded = false;
  
    public FileDownload (String from, String to, JButton jButtonToMakeEnable, JTextArea jTextAreaToUpdateText) {
        this.from                = from;
        this.to                  = to;
        this.jButtonToMakeEnable = jButtonToMakeEnable;
        this.jTextAreaToUpdateText = jTextAreaToUpdateText;
    }

    public boolean isDownloadSucceeded() {
        return downloadSucceeded;
    }

    public void run() {
        super.run();
        log.error("FileDownload started.");
        downloadSucceeded = FileUtil.downloadFileHttp(from, to);
        // The button is re-enabled whether the download succeeded or failed.
        jButtonToMakeEnable.setEnabled(true);
        jButtonToMakeEnable.setSelected(true);
        // Any exception while looking up or setting the message is ignored, so a failed lookup
        // leaves the text area unchanged.
        try {
            if (downloadSucceeded) {
                // The success message key ends in WINDOWS or LINUX, chosen by
                // Constants.isWindowsOS.
                jTextAreaToUpdateText.setText((XIVProperties.getInstance()).getMessageProperty("VERSION_NEW_UPDATE_DOWNLOAD_OK_" + (Constants.isWindowsOS ? "WINDOWS" : "LINUX")));
            } else {
                jTextAreaToUpdateText.setText((XIVProperties.getInstance()).getMessageProperty("VERSION_NEW_UPDATE_DOWNLOAD_FAILED"));
            }
        } catch (Exception e) {}
        log.info("FileDownload Thread terminated normally.");
    }
}
