/*
 * Runs a Swing dialog that copies one kind of configuration from a source storage system to a set
 * of target systems and shows how the run is going. Construction wraps the source, the targets and
 * the mode in MassConfigPropagationDialogData, builds the header, an optional LDAP credentials
 * panel and the button bar, then puts the window in START mode. Start, whether clicked or pressed
 * with Enter, leads to doAction, which checks the LDAP input, switches to PREPARE, builds the
 * operations for the mode and passes them to the inherited runMC. The base class reports back
 * through the overridden updateProgress, updateSysCounts and handleSingleOperationResultLogging,
 * while setWindowMode moves the window through START, PREPARE, PROCESS and DONE using the shared
 * result counters.
 */
package com.obtaren.dialogs.massConfig;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigProgressDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.XIVSwingWorker;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McExecutionSummary;
import com.obtaren.jobsManager.McJobStatus;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.SystemsManager;
import com.obtaren.operationsManager.operations.McEventThresholdOperationFactory;
import com.obtaren.operationsManager.operations.McKeyServersOperationFactory;
import com.obtaren.operationsManager.operations.McLdapConfigOperationFactory;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.operationsManager.operations.McRulesOperationFactory;
import com.obtaren.operationsManager.operations.McVpdOperationFactory;
import com.obtaren.state.SystemState;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class MassConfigPropagationDialog extends
        XIVMassConfigProgressDialogFrame {
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger
            .getLogger(MassConfigPropagationDialog.class);

    private static final int MAX_OPERTAION_COUNT_FOR_SINGLE_UPDATE = 3;

    /**
     * Source system, target systems and propagation mode; the header, the operation title, the
     * operation list and the total system count are all read from here.
     */
    private MassConfigPropagationDialogData dialogData = null;

    private JPanel jPanelAllCC = null;
    private JButton jButtonStart = null;
    private JButton jButtonCancel = null;
    private JLabel jLabelHeader = null;
    private JLabel jLabelSubHeader = null;
    private JButton jIcon = null;
    private ProgressPanel progressPanel = null;
    /**
     * One width for both buttons, taken across the four captions they switch between in
     * updateButtons (Start/Cancel, then Show Log/Close), so the bar keeps the same geometry when
     * the text changes.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this,
            Constants.CANCEL_BUTTON, Constants.START_BUTTON, Constants.SHOW_LOG,
            Constants.CLOSE_BUTTON);
    /**
     * Set in initialize from the dialog data before the content pane is built, because
     * getJPanelAllCC and getOperationTitle format it with the machine name and the target count.
     */
    private String headerResourceTextID = null;

    /**
     * Success, failure and skip totals, copied from each execution summary in updateSysCounts;
     * updateProgress sums them to get the completed count and DONE mode prints them.
     */
    private int sysResOk = 0;
    private int sysResFail = 0;
    private int sysResSkip = 0;

    // LDAP Specific
    private JPanel ldapUserConfigPanel = null;
    /**
     * These three fields are created only together with ldapUserConfigPanel and stay null
     * otherwise, so code that uses them first checks that panel, or the password field itself.
     */
    private JTextField ldapUser = null;
    private JPasswordField ldapPassword = null;
    private JPasswordField ldapPasswordConfirm = null;

    // Timer for updating the '...' progress
    private int numberOfDots = 1;
    /**
     * Ticks since the animation last restarted; handleDotsAnimation zeroes it, so elapsed time is
     * measured from each entry into PROCESS.
     */
    private int timerCalledCounter = 0;
    /**
     * Threshold in elapsed seconds after which the sub-header swaps to the longer "still
     * propagating" message.
     */
    private static int SECONDS_TO_SHOW_LONG_TEXT = 45;
    /**
     * Fires every 500 ms on the Swing event thread and rewrites the sub-header; it runs only
     * between handleDotsAnimation(true) in PROCESS and the stop in any other mode.
     */
    private Timer dotsAnimationTimer = new Timer(500, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            timerCalledCounter++;
            String msgKey = "MC_PROPAGATING_SUB_PROCESS";
            // Number of seconds passed since start
            int secondPassed = timerCalledCounter
                    * dotsAnimationTimer.getDelay() / 1000;
            // Elapsed seconds come from the tick count and the timer delay: at tick 90, 90 * 500 /
            // 1000 = 45, which reaches the threshold and selects the long message; tick 89 gives
            // 44 and keeps the short one.
            if (secondPassed >= SECONDS_TO_SHOW_LONG_TEXT) {
                msgKey = "MC_PROPAGATING_SUB_PROCESS_LONG";
            }

            // The current dot count is passed to the message as its formatting argument, and the
            // result is wrapped in html so the label can wrap the text.
            jLabelSubHeader.setText(String
                    .format("<html>%s</html>", BundleManager.getInstance()
                            .getMessage(Resource.titles, msgKey,
                                    numberOfDots)));
            // Cycles the count 1, 2, 3, 1: (1 % 3) + 1 = 2, (2 % 3) + 1 = 3, (3 % 3) + 1 = 1.
            numberOfDots = (numberOfDots % 3) + 1;
        }
    });

    /**
     * Convenience constructor that packs the three inputs into a dialog data object and delegates.
     */
    public MassConfigPropagationDialog(SystemState sourceSystem,
            Collection<SystemState> targetSystems, PropagationMode mode) {
        this(new MassConfigPropagationDialogData(sourceSystem, targetSystems,
                mode));
    }

    public MassConfigPropagationDialog(MassConfigPropagationDialogData dialogData) {
        // The base frame gets the mode's title, a 550 by 180 size and an empty system array; the
        // real targets stay in dialogData, where getTotalSystems and doAction read them.
        super(dialogData.getDataMode().getTitle(), 550, 180, 0, 0, new SystemState[0]);
        this.dialogData = dialogData;

        // Runs after dialogData is assigned, since every step of initialization reads it.
        initialize();
    }

    /**
     * Order matters: the header id and stopOnError must be set before the content pane is built,
     * and setWindowMode(START) then fills the buttons, progress bar and sub-header on the finished
     * components.
     */
    private void initialize() {
        headerResourceTextID = dialogData.getHeaderId();
        // The mode decides whether the inherited run stops at the first error.
        stopOnError = dialogData.getDataMode().stopOnError();

        extraInit();

        setContentPane(getJPanelAllCC());

        setWindowMode(WindowMode.START);
        // Hot keys go on the content panel, so they are registered only after the content pane is
        // in place.
        configureHotKeys();
    }

    private void configureHotKeys() {
        // set Enter key
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0,
                getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Enter acts on whichever button currently reports itself selected; with neither
                // selected the key does nothing.
                if (jButtonCancel.isSelected()) {
                    doClose();
                } else if (jButtonStart.isSelected()) {
                    processAction();
                }
            }
        };

        // ESC ActionListener
        new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true,
                getContentPanel()) {

            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Escape always closes, whatever the window mode.
                doClose();
            }
        };
    }

    /**
     * Built once on first request, with two slots: Start first, then Cancel.
     */
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2, buttonWidth);
            jPanelButtons.addButton(getJButtonStart());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            // Cancel keeps its close action in every mode; only its caption changes to Close once
            // processing begins.
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);

            jButtonCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
        }
        return jButtonCancel;
    }

    private JButton getJButtonStart() {
        if (jButtonStart == null) {
            jButtonStart = new XIVDialogButton(bfm, buttonWidth);
            jButtonStart.setText(Constants.START_BUTTON);
            // Registering Start as the default button makes it the one Enter targets while no
            // other button holds the default role.
            setDefaultButton(jButtonStart);

            jButtonStart.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    processAction();
                }
            });
        }
        return jButtonStart;
    }

    /**
     * Decorative system icon: no border, no fill, not focusable, sized 20 pixels wider and 10
     * pixels shorter than the image and pinned to the top left.
     */
    private JButton getJIcon() {
        if (jIcon == null) {
            jIcon = new JButton();

            jIcon.setMargin(XIVPreloadImages.rButtonInsets);
            XIVMachineLayout.setComponentSize(jIcon, new Dimension(
                    XIVImages.huSystemIcon.getIconWidth() + 20,
                    XIVImages.huSystemIcon.getIconHeight() - 10));
            jIcon.setBorder(new EmptyBorder(0, 0, 0, 0));
            jIcon.setContentAreaFilled(false);
            jIcon.setFocusPainted(false);
            jIcon.setFocusable(false);

            jIcon.setHorizontalAlignment(SwingConstants.LEFT);
            jIcon.setVerticalAlignment(SwingConstants.TOP);

            jIcon.setIcon(XIVImages.huSystemIcon);
        }
        return jIcon;
    }

    /**
     * Built once: a horizontal top row holding a vertical text column (header, sub-header,
     * optional LDAP panel) beside the icon, placed in a vertical outer panel.
     */
    protected JPanel getJPanelAllCC() {

        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            JPanel topPnl = new JPanel();
            topPnl.setLayout(new BoxLayout(topPnl, BoxLayout.X_AXIS));
            topPnl.setOpaque(false);

            JPanel topLeftPnl = new JPanel();
            topLeftPnl.setOpaque(false);
            topLeftPnl.setAlignmentY(JPanel.TOP_ALIGNMENT);
            getJIcon().setAlignmentY(JPanel.TOP_ALIGNMENT);

            topPnl.add(topLeftPnl);
            topPnl.add(getJIcon());

            topLeftPnl.setLayout(new BoxLayout(topLeftPnl, BoxLayout.Y_AXIS));
            // Uses headerResourceTextID, so initialize must assign it before this method first
            // runs.
            jLabelHeader = new JLabel(getHeaderText(headerResourceTextID));
            jLabelHeader.setAlignmentX(JLabel.LEFT_ALIGNMENT);

            jLabelHeader.setFont(XIVFonts.font1_bold_9);

            XIVMachineLayout.setComponentSize(jLabelHeader, new Dimension(420,
                    40));
            jLabelHeader.setVerticalAlignment(SwingConstants.TOP);

            // Starts empty; setWindowMode and the dots timer supply its text.
            jLabelSubHeader = new JLabel("");
            jLabelSubHeader.setAlignmentX(JLabel.LEFT_ALIGNMENT);

            jLabelSubHeader.setFont(XIVFonts.font1_bold_5);

            XIVMachineLayout.setComponentSize(jLabelSubHeader, new Dimension(
                    420, 30));
            jLabelSubHeader.setVerticalAlignment(SwingConstants.TOP);
            jLabelSubHeader.setForeground(XIVPreloadImages.dialogLabelsColor);

            topLeftPnl.add(jLabelHeader);
            topLeftPnl.add(Box.createRigidArea(new Dimension(0, 10)));
            topLeftPnl.add(jLabelSubHeader);

            // The credentials panel is added only in LDAP mode and only when the source reports a
            // non-empty xiv_user LDAP property.
            if (dialogData.getDataMode() == PropagationMode.LDAP) {
                String xiv_user = dialogData.getSourceSystem()
                        .getLdapProperty("xiv_user");
                // no service user configured - no need for the user panel
                if (!Util.isEmpty(xiv_user)) {
                    // Dims its whole content to 40% opacity whenever the window is out of START
                    // mode, as a visual cue that the fields no longer take input.
                    ldapUserConfigPanel = new JPanel() {
                        private static final long serialVersionUID = 1L;

                        protected void paintComponent(Graphics g) {
                            Graphics2D g2d = (Graphics2D) g;
                            float alpha = 1;
                            if (currentWindowMode != WindowMode.START) {
                                alpha = 0.4f;
                            }
                            g2d.setComposite(AlphaComposite.getInstance(
                                    AlphaComposite.SRC_OVER, alpha));
                            super.paintComponent(g);
                        }
                    };
                    ldapUserConfigPanel.setLayout(new BoxLayout(
                            ldapUserConfigPanel, BoxLayout.Y_AXIS));
                    ldapUserConfigPanel.setOpaque(false);

                    Dimension lblDim = new Dimension(160, 21);
                    Dimension fieldDim = new Dimension(220, 21);

                    // LDAP user DN
                    JPanel unPanel = new JPanel(new FlowLayout(
                            FlowLayout.LEFT, 0, 0));
                    unPanel.add(StorageUtil.getLabel(
                            Constants.CLDAP_SERVICE_USER_DN, lblDim,
                            XIVFonts.font1_bold_5));
                    // The service user DN is shown read-only and pre-filled from the source
                    // system; only the two password fields are editable.
                    ldapUser = new JTextField(xiv_user);
                    ldapUser.setEditable(false);
                    XIVMachineLayout.setComponentSize(ldapUser, fieldDim);
                    unPanel.add(ldapUser);
                    unPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
                    unPanel.setOpaque(false);
                    ldapUserConfigPanel.add(unPanel);

                    // LDAP user password
                    JPanel upssPanel = new JPanel(new FlowLayout(
                            FlowLayout.LEFT, 0, 0));
                    upssPanel.add(StorageUtil.getLabel(
                            Constants.CLDAP_PASSWORD, lblDim,
                            XIVFonts.font1_bold_5));
                    // Both password fields start empty; validateLDAPPassword compares them and
                    // getOperations sends the first one with the copy operation.
                    ldapPassword = new JPasswordField();
                    XIVMachineLayout.setComponentSize(ldapPassword, fieldDim);
                    upssPanel.add(ldapPassword);
                    upssPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
                    upssPanel.setOpaque(false);
                    ldapUserConfigPanel.add(upssPanel);

                    // LDAP user password confirm
                    JPanel upsscPanel = new JPanel(new FlowLayout(
                            FlowLayout.LEFT, 0, 0));
                    upsscPanel.add(StorageUtil.getLabel(
                            Constants.CLDAP_CONFIRM_PASSWORD, lblDim,
                            XIVFonts.font1_bold_5));
                    ldapPasswordConfirm = new JPasswordField();
                    XIVMachineLayout.setComponentSize(ldapPasswordConfirm,
                            fieldDim);
                    upsscPanel.add(ldapPasswordConfirm);
                    upsscPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
                    upsscPanel.setOpaque(false);
                    ldapUserConfigPanel.add(upsscPanel);

                    ldapUserConfigPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
                    topLeftPnl.add(Box.createRigidArea(new Dimension(0, 15)));
                    topLeftPnl.add(ldapUserConfigPanel);
                }
            }

            jPanelAllCC.setLayout(new BoxLayout(jPanelAllCC, BoxLayout.Y_AXIS));
            topPnl.setAlignmentX(JPanel.CENTER_ALIGNMENT);
            jPanelAllCC.add(topPnl);
        }
        return jPanelAllCC;
    }

    /**
     * Wraps the machine name in an italic span and passes it, with the target count, to the header
     * message, then wraps the whole text in html so the label renders the markup.
     */
    protected String getHeaderText(String headerResourceTextID) {
        String machineName = String.format(
                "<span style='font-style: italic'>%s</span>", dialogData
                        .getSourceSystem().getMachineName());
        return String.format(
                "<html>%s</html>",
                BundleManager.getInstance()
                        .getMessage(Resource.titles, headerResourceTextID,
                                machineName,
                                dialogData.getTargetSystems().size()));
    }

    @Override
    protected JPanel getJPanelAllCS() {
        // Created here, 610 wide, and kept in a field; setWindowMode does nothing while this field
        // is still null.
        progressPanel = new ProgressPanel(610);
        return progressPanel;
    }

    /**
     * Entry point for Start: validates LDAP input, moves to PREPARE, then runs a shared operation
     * list on every target or, when the mode yields none, per-system lists.
     */
    @Override
    protected void doAction() {
        // A password mismatch, or a failed LDAP user test the user declines to continue past,
        // stops here with the window still in START mode.
        if (!validateLDAPPassword()) {
            return;
        }

        // disable start button, keep cancel enabled
        setWindowMode(WindowMode.PREPARE);

        Collection<SystemState> systems = getDialogData().getTargetSystems();
        // Sized exactly to the collection, so toArray fills the given array instead of allocating
        // another.
        SystemState[] allSystemsArray = systems.toArray(new SystemState[systems
                .size()]);
        List<McOperation<?>> operations = getOperations();
        // In single-command mode the shared list is run and the method returns at once.
        if (shouldRunSingleCommandMode()) {
            runMC(allSystemsArray, operations, getOperationTitle());
            return;
        }

        if (!Util.isEmpty(operations)) {
            runMC(allSystemsArray, operations, getOperationTitle());
        } else {
            // Reached when getOperations returns null or an empty list; the map returned by
            // getOperationsBySystem is handed to runMC as is.
            Map<String, List<McOperation<?>>> operationsBySystem = getOperationsBySystem();
            runMC(allSystemsArray, operationsBySystem, getOperationTitle());
        }

        // Tells the poller that every target may have changed, so their state is fetched again.
        ChangesPoller.getInstance().notifyChangesGetNeeded(allSystemsArray);
    }

    /**
     * Replaces the generic log line with a mode-specific reason for systems skipped because of a
     * known limitation; every other status takes the inherited logging.
     */
    @Override
    protected void handleSingleOperationResultLogging(final McJobStatus status,
            final StringBuilder outputLog, final boolean isOperationRequiresCommands) {

        SystemState system = SystemsManager.getInstance().getSystemById(
                status.getSystemId());
        // A system no longer known to the manager is named from its id instead of its machine
        // name.
        String systemName = system == null ? SystemState
                .getUserFriendlyNameFromSysId(status.getSystemId()) : system
                .getMachineName();

        boolean defaultLogHandling = true;
        // Only a SKIPPED result from a target other than the source is examined; the source's own
        // results always take the default path.
        if (status.getStatus().equals(McJobStatus.McExecutionStatus.SKIPPED)
                && !status.getSystemId().equals(
                        dialogData.getSourceSystem().getUniqueId())) {
            boolean connected = system == null ? false : system
                    .isConnected();

            // Each mode-specific reason also requires the system to be connected; for a
            // disconnected or unknown system the default log line is written.
            if (connected
                    && dialogData.getDataMode()
                            .equals(PropagationMode.LDAP)) {
                defaultLogHandling = false;
                outputLog.append(BundleManager.getInstance().getMessage(
                        Resource.messages, "MC_LOG_SKIP_LDAP_VERSION",
                        systemName));
            } else if (connected
                    && dialogData.getDataMode().equals(
                            PropagationMode.KEY_SERVER)) {
                // Key server skips are explained either by missing SED support or, when SED is
                // supported, by encryption not being in the DISABLED state; if neither holds, the
                // default line is written.
                if (!FeatureSupport.Feature.SED_IMPLEMENTED
                        .isSupported(system)) {
                    defaultLogHandling = false;
                    outputLog.append(BundleManager.getInstance().getMessage(
                            Resource.messages,
                            "MC_LOG_SKIP_SED_NOTSUPPORTED", systemName));
                } else if (!system.getEncryptionState().equals(
                        SystemState.EncryptionState.DISABLED)) {
                    defaultLogHandling = false;
                    outputLog.append(BundleManager.getInstance().getMessage(
                            Resource.messages, "MC_LOG_SKIP_SED_ENABLED",
                            systemName));
                }
            } else if (connected &&
                    PropagationMode.RULES.equals(dialogData.getDataMode())) {
                // Rules skips are explained by missing globals-domain access first, then by
                // multi-tenancy being in use.
                if (!system.hasGlobalsDomainAccess()) {
                    defaultLogHandling = false;
                    outputLog.append(BundleManager.getInstance().getMessage(
                            Resource.messages, "MC_LOG_SKIP_RULES_DSO",
                            systemName));
                } else if(FeatureSupport.Feature.MultiTenancyUsed.isSupported(system)) {
                    defaultLogHandling = false;
                    outputLog.append(BundleManager.getInstance().getMessage(
                            Resource.messages, "MC_LOG_SKIP_RULES_MULTI_TENANT",
                            systemName));
                }
            }
        }

        if (defaultLogHandling) {
            // The incoming command flag is not passed on; the base class is told only whether this
            // status belongs to the source system.
            super.handleSingleOperationResultLogging(status, outputLog,
                    status.getSystemId().equals(
                            dialogData.getSourceSystem().getUniqueId()));
        }

    }

    /**
     * Clamps the job progress to 0..100 and shows it with completed and remaining system counts;
     * for example 104.7 becomes 100, and 45 is shown as the fraction 0.45.
     */
    @Override
    protected void updateProgress(float jobProgress) {
        int progressValue = 0;
        // let the progress be set in the range of 0 - 100
        progressValue = Math.min(100, Math.max(0, (int) jobProgress));
        if (progressPanel != null) {
            String topText = "";
            // Completed is the sum of the three counters; with 10 targets and 3 ok, 1 failed, 0
            // skipped the message shows 4 completed and 6 remaining.
            int completed = sysResOk + sysResFail + sysResSkip;
            String bottomText = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_PROGRESS_PROCESS",
                    progressValue / 100F, completed, getTotalSystems() - completed);
            progressPanel.setProgress(progressValue, topText, bottomText);
        }
    }

    /**
     * Overwrites rather than adds, since each summary carries running totals.
     */
    @Override
    protected void updateSysCounts(final McExecutionSummary executionSummary) {
        sysResOk = executionSummary.getTotalSuccess();
        sysResFail = executionSummary.getTotalFailure();
        sysResSkip = executionSummary.getTotalSkipped();
    }

    /**
     * Same message as the header, but with the plain machine name and no html wrapping.
     */
    protected String getOperationTitle() {
        return BundleManager.getInstance().getMessage(Resource.titles,
                headerResourceTextID,
                dialogData.getSourceSystem().getMachineName(),
                dialogData.getTargetSystems().size());
    }

    @SuppressWarnings("unused")
    private int getOperationsCount() {
        List<McOperation<?>> operations = getOperations();
        Map<String, List<McOperation<?>>> operationsBySystem = getOperationsBySystem();
        return !Util.isEmpty(operations) ? operations.size() : !Util.isEmpty(operationsBySystem) ? operationsBySystem
                .values().iterator().next().size() : 0;
    }

    /**
     * Returns null here, so doAction relies on getOperations unless a subclass overrides this to
     * supply per-system operation lists.
     */
    protected Map<String, List<McOperation<?>>> getOperationsBySystem() {
        return null;
    }

    /**
     * One list shared by all targets, each operation reading from the source system's id;
     * threshold mode adds two operations, and a mode with no case returns null, which sends
     * doAction to the per-system path.
     */
    protected List<McOperation<?>> getOperations() {
        List<McOperation<?>> operations = new LinkedList<McOperation<?>>();
        switch (dialogData.getDataMode()) {
        case RULES:
            operations.add(McRulesOperationFactory.copyFullConfig(dialogData
                    .getSourceSystem().getUniqueId(), false));
            break;

        case VPD:
            operations.add(McVpdOperationFactory.copyVpdConfig(dialogData
                    .getSourceSystem().getUniqueId()));
            break;

        case LDAP:
            // Without the credentials panel an empty password is sent with the LDAP copy.
            String pss = ldapPassword != null ? new String(
                    ldapPassword.getPassword()) : "";
            operations
                    .add(McLdapConfigOperationFactory.copyLdapConfig(
                            dialogData.getSourceSystem().getUniqueId(), pss));
            break;

        case SYSTEM_POOL_THRESHOLDS:
            // Copy Pool Snapshot usage threshold
            operations.add(McEventThresholdOperationFactory.copy(
                    dialogData.getSourceSystem().getUniqueId(),
                    "STORAGE_POOL_SNAPSHOT_USAGE_INCREASED"));
            // Copy Pool Volume usage Threshold
            operations.add(McEventThresholdOperationFactory.copy(
                    dialogData.getSourceSystem().getUniqueId(),
                    "STORAGE_POOL_VOLUME_USAGE_INCREASED"));
            break;
        case KEY_SERVER:
            operations.add(McKeyServersOperationFactory
                    .copy(dialogData.getSourceSystem().getUniqueId()));
            break;

        // Null here, unlike the empty lists the other cases could produce, lets doAction pick the
        // per-system path.
        default:
            return null;
        }

        return operations;
    }

    /**
     * Runs only when the credentials panel exists; otherwise the input is always accepted.
     */
    private boolean validateLDAPPassword() {
        // check for ldap
        if (ldapUserConfigPanel != null) {
            // Compared as char arrays, so the passwords are not turned into strings for this
            // check.
            if (!Arrays.equals(ldapPassword.getPassword(), ldapPasswordConfirm.getPassword())) {
                MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_FAILED"), 
                        Constants.CP_MATCH_TITLE, JOptionPane.INFORMATION_MESSAGE, false);
                return false;
            }
            
            // The user is tested against the source only while the source has LDAP mode active;
            // otherwise matching passwords are enough.
            if (dialogData.getSourceSystem().isLdapModeActive()) {
                boolean ldapUserVarified = testLdapUser(dialogData.getSourceSystem(), ldapUser.getText().trim(),
                        new String(ldapPassword.getPassword()));
                if (!ldapUserVarified) {
                    // A failed test does not block the run on its own: the user's answer to the
                    // warning decides whether doAction continues.
                    return MessageDialogs.confirmMessage(XIVProperties
                            .getInstance().getMessageProperty(
                                    "LDAP_USER_IS_NOT_VALID_WARN"),
                            PropagationMode.LDAP.getTitle());
                }
            }
        }
        
        return true;
    }

    /**
     * Runs an ldap_test command on the given system through a background worker and returns
     * whether the command succeeded.
     */
    private boolean testLdapUser(final SystemState system, final String ldapUser, final String password) {
        XIVSwingWorker<Boolean> worker = new XIVSwingWorker<Boolean>("Ldap Test", null,
                null, true, this) {
            @Override
            public Boolean executeInBackground() throws Exception {
                // User and password are each wrapped in double quotes inside the command text.
                String fullCommand = new StringBuilder().append("ldap_test user=\"").append(ldapUser).append("\"  ")
                        .append("password=").append("\"").append(password).append("\"").toString();
                // Any failure of the set command is treated as an invalid user.
                if (!StorageFunctions.runSetCommand(system, null, "ldap_test ", fullCommand,
                        "OPERATION_FAILED", Constants.FAILED_TITLE, false,
                        false)) {
                    log.info("Test ldap result for " + ldapUser + " failed...");
                    return false; // invalid user
                }                
                return true;
            }
        };
        
        // The worker's result becomes this method's return value, which validateLDAPPassword then
        // uses to decide whether to warn.
        return worker.executeTask();
    }

    /**
     * Toggles both password fields' enabled and focusable state; the repaint is queued, so the
     * panel is redrawn after setWindowMode has stored the new mode its alpha depends on.
     */
    private void updateLDAPPanel(boolean enablePanel) {
        if (ldapUserConfigPanel != null) {
            ldapPassword.setEnabled(enablePanel);
            ldapPassword.setFocusable(enablePanel);
            ldapPasswordConfirm.setEnabled(enablePanel);
            ldapPasswordConfirm.setFocusable(enablePanel);
            
            ldapUserConfigPanel.repaint();
        }
    }
    
    /**
     * Hidden from PROCESS onward, once the credentials have been used.
     */
    private void showLDAPPanel(boolean show) {
        if (ldapUserConfigPanel != null) {
            ldapUserConfigPanel.setVisible(show);
        }
    }

    /**
     * Central state switch: sets button captions and enabled state, progress colour and text,
     * sub-header text and the LDAP panel for the new mode, then records the mode.
     */
    protected void setWindowMode(WindowMode newMode) {
        // Returns early while the progress panel is still null, so neither the widgets nor
        // currentWindowMode are touched before getJPanelAllCS has run.
        if (progressPanel == null) {
            // result windows will be called by the super class may
            // precede the GUI component init
            return;
        }

        switch (newMode) {
        case START:
            updateButtons(true, true, getActionButtonText(),
                    getCancelButtonText());
            updateProgressPanel(newMode.getProgressColor(), 0, "", "");
            if (ldapUserConfigPanel != null) {
                jLabelSubHeader.setText(String.format("<html>%s</html>",
                        BundleManager.getInstance().getMessage(Resource.titles,
                        "MC_PROPAGATING_SUB_START_LDAP")));
            } else {
                jLabelSubHeader.setText(String.format("<html>%s</html>",
                        BundleManager.getInstance().getMessage(Resource.titles,
                            "MC_PROPAGATING_SUB_START")));
            }
            updateLDAPPanel(true);
            break;
        case PREPARE:
            // Entering PREPARE clears any earlier cancel request inherited from the base frame.
            cancelPrepareMode = false;
            updateButtons(false, true, getActionButtonText(),
                    getCancelButtonText());
            updateProgressPanel(newMode.getProgressColor(), 0, "", "");
            jLabelSubHeader.setText(String.format("<html>%s</html>",
                    BundleManager.getInstance().getMessage(Resource.titles,
                            "MC_PROPAGATING_SUB_PREPARE")));
            updateLDAPPanel(false);
            break;
        case PROCESS:
            // From PROCESS on, the two buttons turn into Show Log and Close and both are disabled
            // until DONE.
            updateButtons(false, false, Constants.SHOW_LOG,
                    Constants.CLOSE_BUTTON);
            updateProgressPanel(newMode.getProgressColor(), 0, "", "");
            jLabelSubHeader.setText(String.format("<html>%s</html>",
                    BundleManager.getInstance().getMessage(Resource.titles,
                            "MC_PROPAGATING_SUB_PROCESS", "3")));
            updateLDAPPanel(false);
            showLDAPPanel(false);
            handleDotsAnimation(true);
            break;
        case DONE:
            updateButtons(true, true, Constants.SHOW_LOG,
                    Constants.CLOSE_BUTTON);
            // The final counts come from the last updateSysCounts call, so DONE shows the totals
            // of the finished run.
            String bottomText = BundleManager.getInstance().getMessage(
                    Resource.titles, "MC_PROPAGATING_PROGRESS_DONE", sysResOk,
                    sysResFail, sysResSkip);
            updateProgressPanel(newMode.getProgressColor(), 0, "", bottomText);
            jLabelSubHeader.setText("");
            updateLDAPPanel(false);
            showLDAPPanel(false);
            break;
        }
        
        // Disable the running dots animation
        if (!WindowMode.PROCESS.equals(newMode)) {
            // Any mode other than PROCESS stops the timer, including repeated START calls.
            handleDotsAnimation(false);
        }

        // Stored last; the LDAP panel's painting and shouldShowWarning's effective state follow
        // from it and the button captions set above.
        currentWindowMode = newMode;
    }

    /**
     * Enabling resets the dot count and tick counter before restart, so both the dots and the
     * 45-second threshold start over.
     */
    private void handleDotsAnimation(boolean enableAnimation) {
        if (enableAnimation) {
            // Restart the timers
            numberOfDots = 1;
            timerCalledCounter = 0;
            dotsAnimationTimer.restart();
        } else {
            // Stop the timers
            dotsAnimationTimer.stop();
        }
    }

    /**
     * Colour is set before the value so the new value is drawn in the new mode's colour.
     */
    private void updateProgressPanel(ProgressColor progressColor,
            float progress, String topText, String bottomText) {
        getProgreassPanel().setProgressColor(progressColor);
        getProgreassPanel().setProgress(progress, topText, bottomText);
    }

    protected String getCancelButtonText() {
        return Constants.CANCEL_BUTTON;
    }

    protected String getActionButtonText() {
        return Constants.START_BUTTON;
    }

    /**
     * Caption and enabled state are always updated together for both buttons.
     */
    private void updateButtons(boolean isActionButtonEnabled,
            boolean isCancelButtonEnables, String actionButtonText,
            String cancelButtonText) {
        getActionButton().setText(actionButtonText);
        getActionButton().setEnabled(isActionButtonEnabled);

        getCancelButton().setText(cancelButtonText);
        getCancelButton().setEnabled(isCancelButtonEnables);
    }

    /**
     * Overridable hooks returning the same lazily built buttons that the button bar holds.
     */
    protected AbstractButton getActionButton() {
        return getJButtonStart();
    }

    protected AbstractButton getCancelButton() {
        return getJButtonCancel();
    }

    @Override
    protected int getMaxNameWidth() {
        // not in use
        return 0;
    }

    /**
     * Start receives focus first, matching the Enter key's default action.
     */
    @Override
    protected JComponent getFirstFocusedComponent() {
        return jButtonStart;
    }

    @Override
    protected XIVMassConfigProgressDialogFrame.ProgressPanel getProgreassPanel() {
        return progressPanel;
    }

    /**
     * Preparation is requested for every group.
     */
    @Override
    protected boolean isPrepparationNeeded(SystemState[] groupMembers) {
        return true;
    }

    /**
     * Forces the base class to log per operation even when only one operation runs.
     */
    @Override
    protected boolean forceMultiOperationLogging() {
        return true;
    }

    /**
     * Counts targets from the dialog data rather than the empty array given to the base frame.
     */
    @Override
    protected int getTotalSystems() {
        return dialogData.getTargetSystems().size();
    }

    /**
     * True only while the action button is enabled and still shows the Start caption, which in
     * practice means START mode before a run.
     */
    @Override
    public boolean shouldShowWarning() {
        return getActionButton().isEnabled()
                && getActionButtonText().equals(getActionButton().getText());
    }

    @Override
    public String getWarningMessage() {
        return BundleManager.getInstance().getMessage(Resource.messages,
                "MASS_CONFIG_PASTE_WARNING");
    }

    /**
     * Colour for the base frame's extra status text.
     */
    @Override
    protected Color getExtraTextColor() {
        return XIVImages.resizeDialogStatusLineColor;
    }

    public MassConfigPropagationDialogData getDialogData() {
        return dialogData;
    }
}
