/*
 * Shows a dialog for choosing the SSD caching state of one or more selected volumes. The user can
 * either follow the system default or set Enable or Disable manually. The constructor takes the
 * system state from the first volume, then builds the layout lazily through the getters,
 * preselects the radio buttons from the volumes' current settings and binds Enter. Update builds
 * one "vol_ssd_caching_set" command with the chosen state and runs it for every volume through
 * MultipleCommandsUtil, passing this dialog as the callback. doneMultiCommand then closes the
 * dialog, and setEnabledDisable keeps the manual controls usable only while Manual is chosen.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.dialogs.drp.CreateDataMigration;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.snapshot.actions.XIVActionVolumeSSDCacheSet;
import com.obtaren.state.SystemState;
import com.obtaren.statistics.XIVRadioButtonUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Implements MultipleCommandUserInterface so that runMultipleCommand, which gets this dialog as an
 * argument in doUpdate, can report completion through doneMultiCommand and errors through
 * handleMultiCommandError.
 */
public class ChangeVolumeSSDCacheState extends XIVDialogFrame implements MultipleCommandUserInterface {
    private final static long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(CreateDataMigration.class);

    private JPanel jPanelAllCC = null;
    private ButtonsBar jPanelButtons = null;
    private JButton jButtonUpdate = null;
    private JButton jButtonCancel = null;

    private JLabel jLabelVolumeName = null;
    private JRadioButton defaultRB = null;
    private JRadioButton manualRB = null;
    private JRadioButton enableRB = null;
    private JRadioButton disableRB = null;
    private JLabel jLabelRecommended = null;
    private JTextArea defaultTextArea = null;
    private JTextArea manualTextArea = null;
    private JPanel defaultPanel = null;
    private JPanel manualPanel = null;
    private JPanel radioButtonsPanel = null;
    /**
     * One width is computed from both button labels so that Update and Cancel are sized alike.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.UPDATE_BUTTON, Constants.CANCEL_BUTTON);
    /**
     * Must hold at least one Volume: the constructor, initRadioButtonsState and doUpdate cast each
     * element to Volume, and the constructor reads the first element.
     */
    private List<Volume> selectedVolumes;

    /**
     * Attached to both dialog buttons, so Escape closes the dialog while either button has focus.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) doClose();
        }
    };
    private SystemState system = null;

    /**
     * The list is raw, so a non-Volume element fails only at the casts. An empty list makes
     * iterator().next() throw NoSuchElementException. system must be assigned before initialize,
     * because getJRadioDefault and initRadioButtonsState query the system default through
     * getSystem.
     */
    public ChangeVolumeSSDCacheState(List selectedVolumes) {
        super(XIVActionVolumeSSDCacheSet.DISPLAY_NAME, 7);
        this.selectedVolumes = selectedVolumes;
        system = ((XIVAbstractObject) selectedVolumes.iterator().next()).getOwnerSystemState();

        initialize();
    }

    private SystemState getSystem() {
        return system;
    }

    /**
     * This method initializes this
     *
     */
    private void initialize() {
        // Building the content pane creates every radio button and text area through the lazy
        // getters, so the later calls only change selection and enabled state.
        this.setContentPane(getJPanelAllCC());
        initRadioButtonsState();
        configureHotKeys();
    }

    /**
     * set radio buttons state
     */
    private void initRadioButtonsState() {
        // If any volume uses the default, Default is chosen and Enable or Disable mirrors the
        // system default. Otherwise Manual is chosen, with Enable if at least one volume is
        // enabled. Example: A disabled and B enabled, neither default, gives Manual plus Enable.
        boolean hasDefault = false;
        boolean hasEnabled = false;
        for (Iterator iterator = selectedVolumes.iterator(); iterator.hasNext();) {
            Volume vol = (Volume) iterator.next();
            // The loop stops at the first volume that uses the default. Any hasEnabled value
            // gathered before it is replaced below by the system default.
            if (vol.isUseSSDCacheDefault()) {
                hasDefault = true;
                break;
            }

            // A literal that maps to no ENABLED state makes equals false, so that volume counts as
            // not enabled.
            Constants.SSD_CACHE_STATE stateFromLiteral = Constants.SSD_CACHE_STATE.getStateFromLiteral(vol.getSSDCache());
            if (Constants.SSD_CACHE_STATE.ENABLED.equals(stateFromLiteral)) {
                hasEnabled = true;
            }
        }

        if (hasDefault) {

            getJRadioDefault().setSelected(true);

            // If the system default is null, ENABLED.equals(null) is false and Disable ends up
            // selected.
            Constants.SSD_CACHE_STATE systemDefaultSSDCacheState = AdministratorCmd.getSystemDefaultSSDCacheState(getSystem());
            hasEnabled = Constants.SSD_CACHE_STATE.ENABLED.equals(systemDefaultSSDCacheState);
            getJRadioEnable().setSelected(hasEnabled);
            getJRadioDisable().setSelected(!hasEnabled);
        } else {
            getJRadioManual().setSelected(true);
            getJRadioEnable().setSelected(hasEnabled);
            getJRadioDisable().setSelected(!hasEnabled);
        }
        // Needed because setSelected fires no ActionEvent, so the radio listeners that normally
        // call setEnabledDisable do not run for this preselection.
        setEnabledDisable(hasDefault);
    }


    private void configureHotKeys() {
        // enter key pressed for updating
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private final static long serialVersionUID = 12L;

            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }


    /**
     * On Enter, the action follows whichever of Update or Cancel reports isSelected. If neither
     * does, nothing happens. configureHotKeys passes only VK_ENTER, so the Escape branch serves
     * other callers; Escape on the buttons is handled by keyAdapter.
     */
    private void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            if (getJButtonCreate().isSelected()) {
                if (checkValidity()) {
                    doUpdate();
                }
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            // Sized for two buttons, added in order Update then Cancel.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
            jPanelButtons.addButton(getJButtonCancel());


        }
        return jPanelButtons;
    }


    /**
     * This method initializes jButtonCancel
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);

            jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    doClose();
                }
            });

            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);

        }
        return jButtonCancel;
    }

    /**
     * This method initializes jButtonCreate
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonCreate() {
        if (jButtonUpdate == null) {
            jButtonUpdate = new XIVDialogButton(bfm, buttonWidth);
            jButtonUpdate.setText(Constants.UPDATE_BUTTON);

            // Registers Update as the dialog's default button.
            setDefaultButton(jButtonUpdate);

            jButtonUpdate.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (checkValidity()) {
                        doUpdate();
                    }
                }
            });

            jButtonUpdate.addKeyListener(keyAdapter);
        }
        return jButtonUpdate;
    }

    /**
     * Returns the dialog's content panel
     *
     * @return javax.swing.JPanel
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            // Exactly one volume gives a localized title containing its name. Any other count
            // shows the shared multiple-volumes text.
            String volName = Constants.MULTIPLE_VOLUMES;
            if (selectedVolumes.size() == 1) {
                volName = BundleManager.getInstance().getMessage(Resource.titles, "VOLUME_NAME_2", selectedVolumes.iterator().next().getName());
            }
            jLabelVolumeName = StorageUtil.getLabel(volName, new Dimension(500, 21));
            jLabelVolumeName.setFont(XIVFonts.font1_bold_8);
            jPanelAllCC.add(jLabelVolumeName);

            // The default section is built first, and building it can grow the dialog height to
            // fit its wrapped message.
            jPanelAllCC.add(getDefaultPanel());
            jPanelAllCC.add(getManualPanel());


            // The two groups are independent: Default and Manual exclude each other, and so do
            // Enable and Disable. This lets initRadioButtonsState set one button of each pair and
            // have the other cleared.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(getJRadioDefault());
            buttonGroup.add(getJRadioManual());

            ButtonGroup buttonGroup2 = new ButtonGroup();
            buttonGroup2.add(getJRadioEnable());
            buttonGroup2.add(getJRadioDisable());

        }
        return jPanelAllCC;
    }

    protected int getMaxNameWidth() {
        return super.getMinNameWidth();
    }

    private boolean checkValidity() {
        return true;
    }


    private void doUpdate() {
        // Default takes precedence, and otherwise the Enable radio decides. Example: Manual with
        // Disable selected sends the DISABLED literal. The Enable and Disable selection is ignored
        // while Default is selected.
        String state = (getJRadioDefault().isSelected() ? Constants.SSD_CACHE_STATE.DEFAULT.getLiteral() : (getJRadioEnable().isSelected() ? Constants.SSD_CACHE_STATE.ENABLED.getLiteral() : Constants.SSD_CACHE_STATE.DISABLED.getLiteral()));

        ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
        // i always equals the list size, so add(i++, ...) appends entries in iteration order.
        int i = 0;
        for (Iterator iterator = selectedVolumes.iterator(); iterator.hasNext();) {
            Volume vol = (Volume) iterator.next();
            // One entry per volume: trimmed name, its own owner system state and a progress
            // message key with the name as argument.
            names.add(i++, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName().trim(), "SETTING_SSD_CACHE_STATE", new Object[]{vol.getName().trim()}));
        }

        String fullCommand = "vol_ssd_caching_set state=" + state;
        // The base command carries only the state. The "vol=" prefix and the per-volume entries
        // are passed to runMultipleCommand along with it.
        MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", names, this, "vol_ssd_caching_set", true, this);

        // Asks the poller for a refresh right after starting the commands. The dialog itself
        // closes later, in doneMultiCommand.
        ChangesPoller.getInstance().notifyChangesGetNeeded();
    }

    /**
     * Closes the dialog on completion regardless of the contents of the result list.
     */
    public void doneMultiCommand(String command, List<ScriptCommandResultObject> drpc) {
        doClose();
    }

    public void handleMultiCommandError(Exception e) {
        //nothing to do yet, but required in interface
    }

    private JPanel getDefaultPanel() {
        if (defaultPanel == null) {
            defaultPanel = new JPanel(new BorderLayout());
            defaultPanel.setOpaque(false);

            JPanel subPanel;

            jLabelRecommended = StorageUtil.getLabel(BundleManager.getInstance().getMessage(Resource.titles, "RECOMMENDED_APPEND"), XIVLayout.dialogText);
            jLabelRecommended.setFont(XIVFonts.font1_bold_5);

            subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            XIVLayout.setComponentSize(subPanel, new Dimension(500, 25));
            subPanel.setOpaque(false);
            subPanel.add(getJRadioDefault());
            subPanel.add(jLabelRecommended);
            defaultPanel.add(subPanel, BorderLayout.NORTH);

            // With a panel width of 500, the default text area gets 500 - 2*30 = 440 pixels.
            int emptyBorderInsets = 30;
            int textAreaWidth = subPanel.getPreferredSize().width - 2 * emptyBorderInsets;

            subPanel = new JPanel(new BorderLayout());
            // Wraps the default message with the text area's own font metrics, so the line count
            // matches what will be drawn. The panel then gets 21 pixels of height per line.
            List<String> lines = BundleManager.getInstance().wrapText(getFontMetrics(getDefaultTextArea().getFont()), getDefaultText(), textAreaWidth);
            XIVLayout.setComponentSize(subPanel, new Dimension(textAreaWidth, 21 * lines.size()));
            subPanel.setBorder(BorderFactory.createEmptyBorder(5, emptyBorderInsets, 0, emptyBorderInsets));
            subPanel.setOpaque(false);
            subPanel.add(getDefaultTextArea(), BorderLayout.CENTER);

            defaultPanel.add(subPanel, BorderLayout.CENTER);

            //if there are more than the initial 2 lines for the textarea, need to increase the dialog's height
            int heightToAddToDialog = 21 * Math.max(0, lines.size() - 2);

            // Example: a four-line message adds 21*2 = 42 pixels, while one or two lines add
            // nothing. This runs once, because the panel is built only once.
            this.setSize(this.getWidth(), this.getHeight() + heightToAddToDialog);
        }
        return defaultPanel;
    }

    private JPanel getManualPanel() {
        if (manualPanel == null) {
            manualPanel = new JPanel(new BorderLayout());
            manualPanel.setOpaque(false);
            // Fixed at 500 by 130, so the manual section does not grow with its message the way
            // the default section does.
            XIVLayout.setComponentSize(manualPanel, new Dimension(500, 130));

            JPanel subPanel;

            subPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            XIVLayout.setComponentSize(subPanel, new Dimension(500, 80));
            subPanel.setOpaque(false);
            subPanel.add(getJRadioManual());
            // The 200-pixel strut sets the Enable and Disable column apart to the right of the
            // Manual radio.
            subPanel.add(Box.createHorizontalStrut(200));
            subPanel.add(getRadioButtonsPanel());

            manualPanel.add(subPanel, BorderLayout.NORTH);

            subPanel = new JPanel(new BorderLayout());
            subPanel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 30));
            subPanel.setOpaque(false);
            subPanel.add(getManualTextArea(), BorderLayout.CENTER);
            manualPanel.add(subPanel, BorderLayout.CENTER);

            XIVMachineLayout.setComponentSize(getJPanelAllCS(), new Dimension(dialogDataWidth, 5));

        }
        return manualPanel;
    }

    private JPanel getRadioButtonsPanel() {
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel();
            radioButtonsPanel.setLayout(new BoxLayout(radioButtonsPanel, BoxLayout.PAGE_AXIS));
            XIVLayout.setComponentSize(radioButtonsPanel, new Dimension(300, 50));
            // The 17-pixel left inset indents Enable and Disable inside their column.
            radioButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 17, 0, 0));
            radioButtonsPanel.setOpaque(false);

            this.getJRadioEnable().setAlignmentX(Component.LEFT_ALIGNMENT);
            this.getJRadioDisable().setAlignmentX(Component.LEFT_ALIGNMENT);

            radioButtonsPanel.add(getJRadioEnable());
            radioButtonsPanel.add(getJRadioDisable());

        }
        return radioButtonsPanel;
    }


    /**
     * This method initializes defaultRB
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioDefault() {
        if (defaultRB == null) {
            // The label embeds the current system default. A null default inserts an empty string.
            Constants.SSD_CACHE_STATE systemDefaultSSDCacheState = AdministratorCmd.getSystemDefaultSSDCacheState(getSystem());
            String currentState = systemDefaultSSDCacheState == null ? "" : systemDefaultSSDCacheState.getValue();
            defaultRB = new XIVRadioButton(BundleManager.getInstance().getMessage(Resource.titles, "DEFAULT_SSD_STATE", currentState));
            defaultRB.setFont(XIVFonts.font1_bold_7);
            defaultRB.setForeground(XIVPreloadImages.dialogLabelsColor);
            defaultRB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Choosing Default greys out the manual choices. The Manual listener below
                    // reverses this.
                    setEnabledDisable(true);
                }
            });

        }
        return defaultRB;
    }

    /**
     * This method initializes manualRB
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioManual() {
        if (manualRB == null) {
            manualRB = new XIVRadioButton(BundleManager.getInstance().getMessage(Resource.titles, "MANUAL_SSD_STATE"));
            manualRB.setFont(XIVFonts.font1_bold_7);
            manualRB.setForeground(XIVPreloadImages.dialogLabelsColor);
            manualRB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setEnabledDisable(false);
                }
            });
        }
        return manualRB;
    }

    /**
     * true disables Enable, Disable and the manual text and enables the default text; false does
     * the opposite. Enable and Disable keep their selection while disabled.
     */
    private void setEnabledDisable(boolean defaultIsSelected) {
        getJRadioEnable().setEnabled(!defaultIsSelected);
        getJRadioDisable().setEnabled(!defaultIsSelected);
        getManualTextArea().setEnabled(!defaultIsSelected);
        getDefaultTextArea().setEnabled(defaultIsSelected);
    }

    /**
     * This method initializes enableRB
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioEnable() {
        if (enableRB == null) {
            enableRB = new XIVRadioButton(BundleManager.getInstance().getMessage(Resource.actions, "ENABLE"));
            enableRB.setFont(XIVFonts.font1_bold_6);
            enableRB.setForeground(XIVPreloadImages.dialogLabelsColor);
            // Gray disabled text makes it visible that Enable and Disable do not apply while
            // Default is selected.
            enableRB.setUI(new XIVRadioButtonUI() {
                protected Color getDisabledTextColor() {
                    return Color.GRAY;
                }
            });

        }
        return enableRB;
    }

    /**
     * This method initializes disableRB
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getJRadioDisable() {
        if (disableRB == null) {
            disableRB = new XIVRadioButton(BundleManager.getInstance().getMessage(Resource.actions, "DISABLE"));
            disableRB.setFont(XIVFonts.font1_bold_6);
            disableRB.setForeground(XIVPreloadImages.dialogLabelsColor);
            disableRB.setUI(new XIVRadioButtonUI() {
                protected Color getDisabledTextColor() {
                    return Color.GRAY;
                }
            });
        }
        return disableRB;
    }


    /**
     * This method initializes
     * defaultTextArea
     *
     * @return javax.swing.JTextArea
     */
    private JTextArea getDefaultTextArea() {
        if (defaultTextArea == null) {
            defaultTextArea = new JTextArea() {
                private final static long serialVersionUID = 12L;

                // Anti-aliasing hints are set before the normal painting so the message text is
                // drawn smoothed.
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g);
                }
            };
            // Transparent, read-only and word-wrapped, so the message reads as a multi-line label.
            defaultTextArea.setOpaque(false);
            defaultTextArea.setText(getDefaultText());
            defaultTextArea.setEditable(false);
            defaultTextArea.setFont(XIVFonts.font1_bold_4);
            defaultTextArea.setForeground(XIVPreloadImages.dialogLabelsColor);
            defaultTextArea.setLineWrap(true);
            defaultTextArea.setWrapStyleWord(true);
        }
        return defaultTextArea;
    }

    private JTextArea getManualTextArea() {
        if (manualTextArea == null) {
            manualTextArea = new JTextArea() {
                private final static long serialVersionUID = 12L;

                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g);
                }
            };
            manualTextArea.setOpaque(false);
            manualTextArea.setText(getManualText());
            manualTextArea.setEditable(false);
            manualTextArea.setFont(XIVFonts.font1_bold_4);
            manualTextArea.setForeground(XIVPreloadImages.dialogLabelsColor);
            manualTextArea.setLineWrap(true);
            manualTextArea.setWrapStyleWord(true);
        }
        return manualTextArea;
    }

    private String getDefaultText() {
        return BundleManager.getInstance().getMessage(Resource.messages, "DEFAULT_SSD_CACHING_MESSAGE");
    }

    private String getManualText() {
        return BundleManager.getInstance().getMessage(Resource.messages, "MANUAL_SSD_CACHING_MESSAGE");
    }

    /**
     * Returns the field directly. It is non-null because initialize has already built the Default
     * radio.
     */
    protected JComponent getFirstFocusedComponent() {
        return defaultRB;
    }
}
