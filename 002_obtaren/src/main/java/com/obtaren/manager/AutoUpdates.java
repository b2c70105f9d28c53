/*
 * Runs as a background thread that downloads an update-descriptor properties file over HTTP into
 * the local update directory and reads the latest GUI version from it. When
 * StorageUtil.compareVersions returns true for that version against the running version, it raises
 * the shared XIVState.s_availableUpdate flag and shows an info dialog on the Swing event thread.
 * The constructor installs the authenticator before the thread starts, so it is in place for the
 * download.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.XIVAuthenticator;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.state.MachineConfiguration;
import com.obtaren.state.XIVState;

import java.awt.Dimension;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class AutoUpdates extends Thread {
    private static final Logger log = Logger.getLogger(AutoUpdates.class);

    public AutoUpdates() {
        // Sets the JVM-wide default authenticator, so it answers authentication challenges for
        // every later java.net connection in the process, not only this download.
        Authenticator.setDefault(new XIVAuthenticator());
    }

    @Override
    public void run() {
        super.run();
        log.info("XIV GUI Updates started.");

        // Copy most updated version from XIV Site ..
        log.info("Getting most updated version from XIV Site ...");
        // Everything below runs only when the download reports success; otherwise nothing is
        // published and the thread just logs its end.
        if (FileUtil.downloadFileHttp(XIVProperties.getInstance().getProperty("updatesSite") + "xivgui-auto-updates.properties",
                    Constants.UPDATE_DIR + "xivgui-auto-updates.properties", null)) {
            Properties availableUpdates = new Properties();
            FileInputStream updatesIn = null;
            try {
                updatesIn = new FileInputStream(Constants.UPDATE_DIR + "xivgui-auto-updates.properties");
                // If loading throws, the error is only logged and availableUpdates may be empty,
                // so both lookups below can yield null.
                availableUpdates.load(updatesIn);
            } catch (IOException e) {
                log.debug("Couldn't load xivgui-auto-updates.properties properties: " + e.getMessage());
            } finally {
                if (updatesIn != null) {
                    try {
                        updatesIn.close();
                    } catch (IOException e) {
                        log.debug("Couldn't close xivgui-auto-updates.properties: " + e.getMessage());
                    }
                }
            }

            MachineConfiguration.GUI_LATEST_VERSION = availableUpdates.getProperty("phase12.0");
            // Falls back to the underscore form of the key when the dotted key is absent.
            if (MachineConfiguration.GUI_LATEST_VERSION == null) MachineConfiguration.GUI_LATEST_VERSION = availableUpdates.getProperty("phase12_0");
            log.debug("New Version is " + MachineConfiguration.GUI_LATEST_VERSION + " while current version is " + XIVProperties.getInstance().getProperty("version"));
            if (StorageUtil.compareVersions(MachineConfiguration.GUI_LATEST_VERSION, XIVProperties.getInstance().getProperty("version"))) {
                log.debug("GUI Should be updated.");
                XIVState.s_availableUpdate = true;

                // Tell the user on the GUI thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The version is read from the static field when the dialog runs, not when
                        // it is scheduled.
                        MessageDialogs.showInfoMessage(
                            XIVProperties.getInstance().getMessageProperty("VERSION_NEW_AVAILABLE",
                                    MachineConfiguration.GUI_LATEST_VERSION),
                            "New GUI version is available",new Dimension(330, 280));

                    }
                });
            }
        }
        log.info("XIV GUI Updates Thread terminated normally.");
    }
}
