/*
 * Offers to download a GUI update named by the patch string and reports whether that download
 * succeeded. The first OK press checks that the patch name resolves inside the update directory.
 * It then disables both buttons and starts a FileDownload thread, handing it the OK button and the
 * text area. A later OK press, once the thread exists and Cancel is disabled, reads the thread's
 * result into downloadSucceeded and closes the dialog. Cancel, Esc and closing the frame all go
 * through doCancel, which closes without recording any result.
 */
package com.obtaren.dialogs;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.FileDownload;
import com.obtaren.state.MachineConfiguration;
import com.obtaren.state.SystemState;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

/**
 * The Class NewUpdates.
 */
public class NewUpdates extends XIVDialogFrame {

    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(NewUpdates.class);

    private JPanel jPanelAllCC = null;

    private JButton jButtonOK = null;

    private JButton jButtonCancel = null;

    private String patch = null;

    /**
     * Set only in the post-download branch of doOK; closing by Cancel, Esc or the frame leaves it
     * false, so isDownloaded reports false.
     */
    private boolean downloadSucceeded = false;

    private JButton jIcon = null;

    private JTextArea jTextArea = null;

    private JPanel jPanelData = null;

    /**
     * Null until the first valid OK press; doOK uses its presence to tell the finished phase from
     * the fallback close.
     */
    private FileDownload fileDownloadThread = null;

    /**
     * Runs as a field initializer before the constructor body, so both buttons get one width wide
     * enough for either label.
     */
    private int buttonWidth =
            XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.OK_BUTTON);

    public NewUpdates(String patch) {
        super("Upgrade XIV GUI", XIVLayout.alertDataWidth, XIVLayout.alertIconHeight + 2, 33, 2,
                new SystemState[0]);
        this.patch = patch;
        initialize();
    }

    /**
     * Initializes the Dialog
     */
    private void initialize() {
        setContentPane(getJPanelAllCC());
        // Routes the frame's close action to doCancel, so closing the window behaves exactly like
        // pressing Cancel.
        addInternalFrameListener(new InternalFrameAdapter() {

            public void internalFrameClosing(InternalFrameEvent e) {
                doCancel();
            }
        });
        configureHotKeys();
    }

    private void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {

            private static final long serialVersionUID = 12L;

            public void actionPerformed(ActionEvent evt) {
                // Enter acts only on the button flagged selected; OK is flagged selected when
                // created, so Enter means OK until the download disables it.
                if (jButtonOK.isSelected() && jButtonOK.isEnabled()) {
                    doOK();
                }
                else if (jButtonCancel.isSelected()) {
                    doCancel();
                }
            }
        };
        // Esc calls doCancel in every phase, even while the download runs and the Cancel button is
        // disabled.
        new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {

            private static final long serialVersionUID = 12L;

            public void actionPerformed(ActionEvent evt) {
                doCancel();
            }
        };
    }

    /**
     * This method initializes jPanelButtons
     * 
     */
    protected ButtonsBar getJPanelButtons() {
        // Created lazily once; buttons are added OK first, then Cancel.
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonOK());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    /**
     * This method is associated with the "OK" Button. It starts downloading the update, or closes the dialog once
     * the download has ended
     */
    public void doOK() {
        // An enabled Cancel button marks the phase before any download starts; this branch
        // disables it, so it cannot run twice.
        if (jButtonCancel.isEnabled()) {
            // The name is checked before any UI change; a rejected name closes the dialog with
            // downloadSucceeded still false.
            if (!isInUpdateDir(patch)) {
                log.warn("Update file name " + patch + " does not resolve inside the update directory");
                doCancel();
                return;
            }
            jTextArea.setText(XIVProperties.getInstance().getMessageProperty("VERSION_NEW_UPDATE_DOWNLOAD_IN_PROGRESS",
                    "0%"));
            jButtonCancel.setEnabled(false);
            jButtonOK.setEnabled(false);
            // The URL is the updatesSite property plus "phase12/" plus the patch, e.g. patch
            // "p.zip" gives updatesSite + "phase12/p.zip"; the local target is
            // Constants.UPDATE_DIR + patch.
            fileDownloadThread = new FileDownload(XIVProperties.getInstance().getProperty("updatesSite") + "phase"
                    + 12 + "/" + patch, Constants.UPDATE_DIR + patch, jButtonOK, jTextArea);
            fileDownloadThread.start();
        }
        else if (fileDownloadThread != null) { // done
            // Reached only after the first branch has disabled Cancel and created the thread; the
            // success flag is copied here before closing.
            downloadSucceeded = fileDownloadThread.isDownloadSucceeded();
            log.debug("Download succeeded? " + downloadSucceeded);
            doCancel();
        }
        else {
            doCancel();
        }
    }

    public boolean isDownloaded() {
        return downloadSucceeded;
    }

    /**
     * Canonicalizes both the update directory and the directory joined with the name, so ".."
     * segments are resolved before comparing. For base /u, "a/b.zip" gives /u/a/b.zip, which
     * starts with "/u/", so true; "../u2/x" gives /u2/x, which fails because the separator blocks
     * a sibling prefix match. The second clause covers a base path that already ends in a
     * separator, where appending another would never match; it still rejects the base itself. A
     * null name or an IOException returns false.
     */
    private static boolean isInUpdateDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(Constants.UPDATE_DIR).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator)
                    || (base.getPath().endsWith(File.separator) && target.getPath().startsWith(base.getPath())
                            && !target.equals(base));
        }
        catch (IOException e) {
            log.warn("Could not resolve update file path", e);
            return false;
        }
    }

    /**
     * This method is associated with the "Cancel" Button simply doClose the dialog
     */
    public void doCancel() {
        doClose();
    }

    @Override
    protected int getMaxFieldWidth() {
        return 0;
    }

    @Override
    protected int getMaxNameWidth() {
        return 0;
    }

    /**
     * This method initializes jButtonCancel
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            // bfm comes from the superclass; Cancel shares the width computed from both labels.
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doCancel();
                }
            });
        }
        return jButtonCancel;
    }

    /**
     * This method initializes jButtonOK
     * 
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new XIVDialogButton(bfm, buttonWidth);
            jButtonOK.setText(Constants.OK_BUTTON);
            jButtonOK.setSelected(true);
            // Registered as the frame's default button as well as flagged selected for the Enter
            // key action.
            setDefaultButton(jButtonOK);
            jButtonOK.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doOK();
                }
            });
        }
        return jButtonOK;
    }

    /**
     * This method initializes jPanelAllCC
     * 
     * @return javax.swing.JPanel
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(StorageUtil.getFlowLayout());
            jPanelAllCC.setOpaque(false);
            jPanelAllCC.add(getJIcon(), null);
            jPanelAllCC.add(getJPanelData(), null);
        }
        return jPanelAllCC;
    }

    /**
     * This method initializes jIcon
     * 
     * @return javax.swing.JButton
     */
    private JButton getJIcon() {
        if (jIcon == null) {
            jIcon = new JButton();
            jIcon.setMargin(XIVPreloadImages.rButtonInsets);
            XIVLayout.setComponentSize(jIcon, XIVLayout.alertIconD);
            jIcon.setBorder(null);
            jIcon.setContentAreaFilled(false);
            jIcon.setFocusPainted(false);
            jIcon.setFocusable(false);
            jIcon.setHorizontalAlignment(SwingConstants.LEFT);
            // The icon used depends on whether slot 0 of alertIcons is null; when it is not null,
            // slot 2 is shown.
            jIcon.setIcon(XIVImages.alertIcons[0] == null ? XIVImages.alertIcon : XIVImages.alertIcons[2]);
        }
        return jIcon;
    }

    /**
     * This method initializes jTextArea
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getJTextArea() {
        if (jTextArea == null) {
            jTextArea = new JTextArea() {

                private static final long serialVersionUID = 12L;

                // Applies the shared antialiasing hints before the standard text painting.
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g2d);
                }
            };
            // Shows the latest GUI version and the current version property; doOK replaces this
            // with the download progress message.
            jTextArea.setText(XIVProperties.getInstance().getMessageProperty("VERSION_NEW_UPDATE",
                    MachineConfiguration.GUI_LATEST_VERSION, XIVProperties.getInstance().getProperty("version")));
            XIVLayout.setComponentSize(jTextArea, XIVLayout.alertMessageD);
            jTextArea.setBackground(XIVImages.transparentBG);
            jTextArea.setDisabledTextColor(XIVImages.alertText);
            jTextArea.setLineWrap(true);
            jTextArea.setWrapStyleWord(true);
            // Disabled so the text cannot be edited; it is drawn in the disabled text color set
            // above, and removing the highlighter stops selection highlighting.
            jTextArea.setEnabled(false);
            jTextArea.setHighlighter(null);
            jTextArea.setOpaque(false);
            jTextArea.setMargin(XIVLayout.alertTextAreaInsets);
            jTextArea.setFont(XIVImages.dialogFontBig);
        }
        return jTextArea;
    }

    /**
     * This method initializes jPanelData
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelData() {
        if (jPanelData == null) {
            jPanelData = new JPanel();
            jPanelData.setLayout(new BorderLayout());
            jPanelData.setOpaque(false);
            jPanelData.add(getJTextArea(), BorderLayout.NORTH);
            // The panel gets the same size as the text area so the message fills the data region
            // beside the icon.
            XIVLayout.setComponentSize(jPanelData, XIVLayout.alertMessageD);
        }
        return jPanelData;
    }

    protected JComponent getFirstFocusedComponent() {
        return null;
    }

    public static void main(String[] args) {}
}
