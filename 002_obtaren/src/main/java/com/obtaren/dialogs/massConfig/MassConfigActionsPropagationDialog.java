/*
 * Runs a mass-configuration action described by a MassConfigActionHandler and shows its progress.
 * The handler supplies the title, header text, stop-on-error flag, target systems, operations and
 * warning. The dialog shows a header, an animated status line, a progress panel and a two-button
 * bar. setWindowMode moves the UI through START, PREPARE, PROCESS and DONE, setting button texts
 * and enablement, progress colour and sub-header text, and starting or stopping the dots timer.
 * doAction enters PREPARE and passes the run to runMC. updateSysCounts stores summary totals that
 * updateProgress and the DONE summary read, and on DONE the handler's success check decides
 * whether its after-finish step runs.
 */
package com.obtaren.dialogs.massConfig;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVMassConfigProgressDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.jobsManager.McExecutionSummary;
import com.obtaren.operationsManager.operations.McOperation;
import com.obtaren.state.SystemState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class MassConfigActionsPropagationDialog extends XIVMassConfigProgressDialogFrame {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(MassConfigActionsPropagationDialog.class);

    //private member fields
    private MassConfigActionHandler<?> massConfigActionHandler = null;
    private JPanel jPanelAllCC = null;
    private JButton jButtonStart = null;
    private JButton jButtonCancel = null;
    private JLabel jLabelHeader = null;
    private JLabel jLabelSubHeader = null;
    private JButton jIcon = null;
    private ProgressPanel progressPanel = null;
    //same size for the buttons
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.START_BUTTON,
            Constants.SHOW_LOG, Constants.CLOSE_BUTTON);

    private String headerResourceText = null;
    /**
     * Totals from the last execution summary; updateProgress derives the completed and remaining
     * counts from them, and DONE mode shows them as the final status.
     */
    private int sysResOk = 0;
    private int sysResFail = 0;
    private int sysResSkip = 0;

    /**
     * Dot count passed to the sub-header message, cycling 1, 2, 3; handleDotsAnimation(true)
     * resets it to 1.
     */
    private int numberOfDots = 1;
    /**
     * Timer ticks since the animation last started, used to estimate elapsed seconds.
     */
    private int timerCalledCounter = 0;
    /**
     * Elapsed seconds after which the timer switches from the short to the long processing
     * message.
     */
    private static int SECONDS_TO_SHOW_LONG_TEXT = 45;

    /**
     * Fires every 500 ms while in PROCESS mode; each tick rewrites the sub-header with the current
     * dot count and then advances it.
     */
    private Timer dotsAnimationTimer = new Timer(500, new java.awt.event.ActionListener() {

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            timerCalledCounter++;
            String msgKey = "MC_PROPAGATING_SUB_PROCESS";
            // Elapsed time is ticks times the delay, e.g. 90 ticks × 500 ms / 1000 = 45 seconds,
            // the first tick that selects the long message.
            int secondPassed = (timerCalledCounter * dotsAnimationTimer.getDelay()) / 1000;
            if (secondPassed >= SECONDS_TO_SHOW_LONG_TEXT) {
                msgKey = "MC_PROPAGATING_SUB_PROCESS_LONG";
            }
            jLabelSubHeader.setText(String.format("<html>%s</html>",
                    BundleManager.getInstance().getMessage(Resource.titles, msgKey, numberOfDots)));

            // Cycles 1→2→3→1: with 3, (3 % 3) + 1 gives 1.
            numberOfDots = (numberOfDots % 3) + 1;
        }
    });

    public MassConfigActionsPropagationDialog(MassConfigActionHandler<?> handler) {
        // The superclass gets an empty system array; the real targets are read from the handler
        // whenever needed through getSysIdsArray.
        super(handler.getTitle(), 550, 180, 0, 0, new SystemState[0]);
        this.massConfigActionHandler = handler;
        initialize();
    }

    private void initialize() {
        this.headerResourceText = massConfigActionHandler.getHeaderText();
        // Copies the handler's stop-on-error choice into the inherited flag before any run can
        // begin.
        stopOnError = massConfigActionHandler.stopOnError();
        extraInit();

        // Building the content panel here creates jLabelSubHeader before setWindowMode and the
        // dots timer write to that label.
        setContentPane(getJPanelAllCC());

        //set the initial state of the buttons and progress panel
        setWindowMode(WindowMode.START);

        configureHotKeys();
    }

    /**
     * Both keys are bound on the content panel: Enter acts on whichever of Cancel or Start is
     * selected and does nothing when neither is, while Escape always closes.
     */
    private void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancel is checked first, so if both report selected, Enter closes rather than
                // starts.
                if (jButtonCancel.isSelected()) {
                    doClose(); // Cancel button
                } else if (jButtonStart.isSelected()) {
                    processAction();
                }
            }
        };
        new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                doClose();
            }
        };
    }

    @Override
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            // Two slots sized by the shared buttonWidth, filled with Start and then Cancel.
            jPanelButtons = new ButtonsBar(2, buttonWidth);
            jPanelButtons.addButton(getJButtonStart());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doClose(); //we should always close it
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
            // Start is made the default button, which matches getFirstFocusedComponent returning
            // it.
            setDefaultButton(jButtonStart);
            jButtonStart.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    processAction();
                }
            });
        }
        return jButtonStart;
    }

    private JButton getJIcon() {
        if (jIcon == null) {
            // A non-focusable, borderless, unfilled button serves only to display the system icon
            // at the top of the header row.
            jIcon = new JButton();
            jIcon.setMargin(XIVPreloadImages.rButtonInsets); //used for resizable buttons
            // Width is the icon width plus 20 and height is the icon height minus 10.
            XIVMachineLayout.setComponentSize(jIcon, new Dimension(XIVImages.huSystemIcon.getIconWidth() + 20,
                    XIVImages.huSystemIcon.getIconHeight() - 10));
            jIcon.setBorder(new EmptyBorder(0, 0, 0, 0));
            jIcon.setContentAreaFilled(false);
            jIcon.setFocusPainted(false);
            jIcon.setFocusable(false); //we do not want it to be focused
            jIcon.setHorizontalAlignment(SwingConstants.LEFT);
            jIcon.setVerticalAlignment(SwingConstants.TOP);
            jIcon.setIcon(XIVImages.huSystemIcon);
        }
        return jIcon;
    }

    @Override
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            // The layout passed here is replaced by a vertical BoxLayout once the top row is
            // built.
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            JPanel topPnl = new JPanel();
            topPnl.setLayout(new BoxLayout(topPnl, BoxLayout.X_AXIS));
            topPnl.setOpaque(false);

            JPanel topLeftPnl = new JPanel();
            topLeftPnl.setOpaque(false);
            // in order to have both components appearing on top of the BoxLayout
            topLeftPnl.setAlignmentY(JComponent.TOP_ALIGNMENT);
            getJIcon().setAlignmentY(JComponent.TOP_ALIGNMENT);
            // The label column is added before the icon, so the labels sit on the left of the row
            // and the icon on the right.
            topPnl.add(topLeftPnl);
            topPnl.add(getJIcon());

            topLeftPnl.setLayout(new BoxLayout(topLeftPnl, BoxLayout.Y_AXIS));
            // Wrapping the text in html lets the JLabel break long header text inside its fixed
            // 420 × 40 size.
            String headerText = String.format("<html>%s</html>", headerResourceText);
            jLabelHeader = new JLabel(headerText);
            jLabelHeader.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            jLabelHeader.setFont(XIVFonts.font1_bold_9);
            XIVMachineLayout.setComponentSize(jLabelHeader, new Dimension(420, 40));
            jLabelHeader.setVerticalAlignment(SwingConstants.TOP);

            // Starts empty; setWindowMode and the dots timer fill it with localized status text.
            jLabelSubHeader = new JLabel("");
            jLabelSubHeader.setAlignmentX(JComponent.LEFT_ALIGNMENT);
            jLabelSubHeader.setFont(XIVFonts.font1_bold_5);
            XIVMachineLayout.setComponentSize(jLabelSubHeader, new Dimension(420, 30));
            jLabelSubHeader.setVerticalAlignment(SwingConstants.TOP);
            jLabelSubHeader.setForeground(XIVPreloadImages.dialogLabelsColor);

            // add the labels
            topLeftPnl.add(jLabelHeader);
            topLeftPnl.add(Box.createRigidArea(new Dimension(0, 10)));
            topLeftPnl.add(jLabelSubHeader);

            jPanelAllCC.setLayout(new BoxLayout(jPanelAllCC, BoxLayout.Y_AXIS));
            topPnl.setAlignmentX(JComponent.CENTER_ALIGNMENT);
            jPanelAllCC.add(topPnl);
        }
        return jPanelAllCC;
    }

    @Override
    protected JPanel getJPanelAllCS() {
        // Each call builds a new 610-wide panel and replaces the field that setWindowMode and
        // updateProgress read; until this runs, both of them skip their progress work.
        progressPanel = new ProgressPanel(610);
        return progressPanel;
    }
    
    /*
     * Methods used to take care for the main operation of the work by the dialog logic
     */

    @Override
    protected void doAction() {
        //prepare the system for the action
        setWindowMode(WindowMode.PREPARE);
        // Passes the handler's systems, a fresh operation list and the header text, used as the
        // operation title, to runMC.
        runMC(getSysIdsArray(), getOperations(), getOperationTitle());
    }

    @Override
    protected void doBeforeClose() {
        super.doBeforeClose();
    }

    @Override
    protected void updateProgress(float jobProgress) {
        int progressValue = 0;
        // Truncates and then clamps to 0..100, e.g. 120.7 becomes 100 and -5.2 becomes 0.
        progressValue = Math.min(100, Math.max(0, (int) jobProgress));

        if (progressPanel != null) {
            String topText = "";
            // E.g. with 40 ok, 8 failed and 2 skipped out of 58 systems, completed is 50 and
            // remaining is 8; progress goes to the message as a fraction, so 89 becomes 0.89.
            int completed = sysResOk + sysResFail + sysResSkip;

            //Warning: For localization of float we should use the variable argument
            // String.format(Local, ...) if we decide to localize and translate lines to read such as:
            // Current progress 89%; Done: 50, Not Done: 8
            String bottomText = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_PROGRESS_PROCESS",
                    progressValue / 100f, completed, getTotalSystems() - completed);

            progressPanel.setProgress(progressValue, topText, bottomText);
        }
    }

    @Override
    protected void updateSysCounts(McExecutionSummary executionSummary) {
        // The counts are overwritten with the summary totals, not added to.
        sysResOk = executionSummary.getTotalSuccess();
        sysResFail = executionSummary.getTotalFailure();
        sysResSkip = executionSummary.getTotalSkipped();
    }

    private String getOperationTitle() {
        return headerResourceText;
    }

    private List<McOperation<?>> getOperations() {
        // A new list is built on each call and filled by the handler, so each run gets its own
        // operation list.
        final List<McOperation<?>> operations = new LinkedList<>();
        massConfigActionHandler.addOperations(operations);
        return operations;
    }

    private SystemState[] getSysIdsArray() {
        return massConfigActionHandler.getSystems();
    }

    // Window UI transition
    @Override
    protected void setWindowMode(WindowMode newMode) {

        //nothing to set if progress panel not defined
        if (progressPanel == null) {
            // Returns before recording the mode, so currentWindowMode stays unchanged while no
            // progress panel exists.
            return;
        }

        switch (newMode) {
            case START:
                // Only START and PREPARE give the buttons the overridable action and cancel texts.
                updateButtons(true, true, getActionButtonText(), getCancelButtonText());
                updateProgressPanel(newMode.getProgressColor(), 0f, "", "");
                // use the method to change the sub label
                jLabelSubHeader.setText(String.format("<html>%s</html>",
                        BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_SUB_START")));
                break;

            case PREPARE:
                // reset the cancellation
                cancelPrepareMode = false;
                //disable btn1, enable btn2, reset progress
                updateButtons(false, true, getActionButtonText(), getCancelButtonText());
                updateProgressPanel(newMode.getProgressColor(), 0f, "", "");
                // use the method to change the sub label
                jLabelSubHeader.setText(String.format("<html>%s</html>",
                        BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_SUB_PREPARE")));
                break;

            case PROCESS:
                //disable btn1, disable btn2, reset progress
                updateButtons(false, false, Constants.SHOW_LOG, Constants.CLOSE_BUTTON);
                updateProgressPanel(newMode.getProgressColor(), 0f, "", "");
                // use the method to change the sub label
                jLabelSubHeader.setText(String.format("<html>%s</html>",
                        BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_SUB_PROCESS", "3")));
                // The sub-header first shows three dots; the first timer tick, 500 ms later,
                // restarts the cycle at one dot.
                handleDotsAnimation(true);
                break;

            case DONE:
                //enable btn1, enable btn2, show final status
                updateButtons(true, true, Constants.SHOW_LOG, Constants.CLOSE_BUTTON);

                // The final summary reports the ok, failed and skipped totals from the last
                // updateSysCounts call, with the progress bar reset to 0.
                String bottomText = BundleManager.getInstance().getMessage(Resource.titles, "MC_PROPAGATING_PROGRESS_DONE",
                        sysResOk, sysResFail, sysResSkip);
                updateProgressPanel(newMode.getProgressColor(), 0f, "", bottomText);
                jLabelSubHeader.setText("");
                // Runs the handler's completion step before currentWindowMode becomes DONE.
                handleProcessDone();

                break;
            default:
                break;
        }

        // now set the dots animation if needed
        if (!WindowMode.PROCESS.equals(newMode)) {
            // Stops the timer for every mode except PROCESS, so leaving PROCESS always ends the
            // animation.
            handleDotsAnimation(false);
        }

        //finally all is good with the state so set the new state
        currentWindowMode = newMode;

    }

    /**
     * The handler decides from the three counts whether the run succeeded, and only then receives
     * lastRunStatuses; any exception is logged rather than thrown, so setWindowMode still records
     * DONE.
     */
    private void handleProcessDone() {
        try {
            if (massConfigActionHandler.checkIfSuccessfullyFinished(sysResOk, sysResFail, sysResSkip)) {
                massConfigActionHandler.doAfterFinishSuccessfully(lastRunStatuses);
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    private void handleDotsAnimation(boolean enableAnimation) {
        // Starting resets the dot count and tick counter, so each entry into PROCESS shows the
        // short message again for 45 seconds; restart also drops any pending tick.
        if (enableAnimation) {
            // reset
            numberOfDots = 1;
            timerCalledCounter = 0;
            // and start
            dotsAnimationTimer.restart();
        } else {
            dotsAnimationTimer.stop();
        }
    }

    private void updateProgressPanel(final ProgressColor progressColor, final float progress,
            final String topText, final String bottomText) {

        // Called only from setWindowMode after its null check, so the panel exists here.
        getProgreassPanel().setProgressColor(progressColor);
        getProgreassPanel().setProgress(progress, topText, bottomText);
    }
    
    /**
     * Overridable texts used in START and PREPARE; shouldShowWarning compares the action button's
     * current text against getActionButtonText.
     */
    protected String getCancelButtonText() {
        return Constants.CANCEL_BUTTON;
    }
    
    protected String getActionButtonText() {
        return Constants.START_BUTTON;
    }

    private void updateButtons(final boolean isActionButtonEnabled, final boolean isCancelButtonEnables,
            final String actionButtonText, String cancelButtonText) {
        // Goes through getActionButton and getCancelButton, so a subclass that overrides those
        // gets these state changes applied to its own buttons.
        getActionButton().setText(actionButtonText);
        getActionButton().setEnabled(isActionButtonEnabled);
        getCancelButton().setText(cancelButtonText);
        getCancelButton().setEnabled(isCancelButtonEnables);
    }

    @Override
    protected int getMaxNameWidth() {
        // does not apply because there are no fields
        return 0;
    }
    
    protected AbstractButton getActionButton() {
        return getJButtonStart();
    }
    
    protected AbstractButton getCancelButton() {
        return getJButtonCancel();
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        //the start button is always the default button
        return jButtonStart;
    }

    @Override
    protected ProgressPanel getProgreassPanel() {
        return progressPanel;
    }

    @Override
    protected boolean isPrepparationNeeded(SystemState[] targetSystems) {
        // Preparation is requested for any target set.
        return true;
    }
    
    @Override
    protected boolean forceMultiOperationLogging() {
        return true;
    }

    @Override
    protected int getTotalSystems() {
        // Asks the handler for the systems on each call rather than caching a count.
        return getSysIdsArray().length;
    }

    @Override
    public boolean shouldShowWarning() {
        // Warns only while the action button is enabled and still shows its action text, as in
        // START; in DONE it is enabled but carries Constants.SHOW_LOG, so unless those texts
        // match, no warning is given; the handler then has the final say.
        return getActionButton().isEnabled() && getActionButtonText().equals(getActionButton().getText()) &&
                massConfigActionHandler.shouldShowWarning();
    }
    
    @Override
    public String getWarningMessage() {
        return massConfigActionHandler.getWarningMessage();
    }
    
    @Override
    protected Color getExtraTextColor() {
        return XIVImages.resizeDialogStatusLineColor;
    }

    /**
     * This method is used to change the start logic such that it is done automatically
     */
    public void setVisibleAndAutoStart() {
        // processAction is queued on the event dispatch thread instead of being called directly;
        // when this runs on that thread, setVisible completes first and the start follows as a
        // later event.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                processAction();
            }
        });

        setVisible(true);
    }
}
