/*
 * A Swing dialog that collects a name plus an IOPS limit and a bandwidth limit for a performance
 * class on one system. It runs in create mode when no existing class is given, and in edit mode
 * when one is, which fixes the system and name. Components are built lazily by their getters and
 * laid out by getJPanelAllCC. Each limit is typed either as a total or per interface, and the
 * range labels and the drawn totals scale by the system's interface module count. Confirming runs
 * checkValidity and then doCreate, which clears isCanceled and hides the dialog. Callers then read
 * isCanceled and the value getters, such as getHRLGroupMaxIopsPerInterface.
 */
package com.obtaren.perfClass;

import com.ibm.icu.text.NumberFormat;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

import org.apache.log4j.Logger;

public class CreatePerfClassDialog extends XIVDialogFrame {

    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(CreatePerfClassDialog.class);
    /**
     * A single filter instance is shared by both limit fields. It rejects any edit whose text is
     * not empty and not a positive int within ValidPositiveIntegerFilter's max.
     */
    private final static XIVDocFilter VALID_INT_DOC_FILTER = new XIVDocFilter(new ValidPositiveIntegerFilter());
    // Number of pixels between the text field and the label with units
    private static final int SPACE_BEFORE_UNITS = 2;

    /**
     * Selecting this text in a units combo means the typed number applies to each interface module
     * rather than to the whole system.
     */
    private static final String PER_INTERFACE = BundleManager.getInstance().getMessage(Resource.enums,
            "RATE_LIMIT_COMBO.RATE_LIMIT.PerInterface.VALUE");
    private static final String TOTAL = BundleManager.getInstance().getMessage(Resource.titles, "IOPS_TOTAL");
    /**
     * These are the items of both units combos. Some checks compare the selected item with TOTAL
     * or PER_INTERFACE by reference (==), so the combos must hold these same string instances.
     */
    private String[] totalOrPerIf = {TOTAL, PER_INTERFACE};
    /**
     * This is the font and colour used by paintComponent to draw the computed totals beside the
     * limit rows.
     */
    private static final TextStyle totalTextStyle = new TextStyle(XIVImages.qosTotalFont, XIVImages.qosSmallFontColor);

    // Texts for the labels
    private static final String HRLG_TITLE_ADD = BundleManager.getInstance().getMessage(Resource.titles,
            "HRL.ADD_PERFORMANCE_CLASS");
    private static final String HRLG_TITLE_EDIT = BundleManager.getInstance().getMessage(Resource.titles,
            "HRL.EDIT_PERFORMANCE_CLASS");
    private static final String HRLG_NAME = BundleManager.getInstance().getMessage(Resource.titles, "HOSTS.NAME");
    private static final String HRLG_MAX_IOPS = BundleManager.getInstance().getMessage(Resource.titles, "HRL.IOPS_LIMIT");
    private static final String HRLG_MAX_BW = BundleManager.getInstance().getMessage(Resource.titles, "HRL_BANDWIDTH_LIMIT");
    private static final String IOPS = BundleManager.getInstance().getMessage(Resource.titles, "IOPS");
    private static final String MEGA_BIT_PER_SEC = BundleManager.getInstance().getMessage(Resource.titles, "MEGA_BIT_PER_SEC");

    // Dialog modes
    private static final int MODE_CREATE = 1;
    private static final int MODE_EDIT = 2;
    /**
     * This is the lowest accepted per-interface limit. In total mode it is multiplied by the
     * module count, so the minimum becomes 4 with 4 modules.
     */
    private int MIN_LIMIT_VALUE = 1;

    /**
     * This is the class being edited, or null in create mode. getMode, the title, the button text
     * and several validation branches all switch on this null check.
     */
    private PerformanceClass hrlGroup = null;
    /**
     * Both dialog buttons share the width of the widest of the three possible captions, so
     * swapping Add and Update does not resize the bar.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.ADD_BUTTON,
            Constants.UPDATE_BUTTON);
    /**
     * This listener is shared by the text fields and both buttons, and it closes the dialog on
     * Escape.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };

    // JFC Components
    private JPanel jPanelAllCC;
    private JLabel jLabelHrlGroupName, jLabelHrlGroupMaxIo, jLabelHrlGroupMaxBw;
    private JTextField jTextHrlGroupName, jTextMaxIops, jTextMaxBw;
    private JComboBox comboIo = null, comboBw = null;
    private JLabel jLabelSystem = null;
    private JTextField jTextSystem = null;
    private JComboBox jComboSystem = null;
    private JLabel jLabelIops = null, jLabelMbps = null;

    private JButton jButtonCancel, jButtonCreate;
    /**
     * This stays true until doCreate runs, so closing by Escape or Cancel leaves the caller seeing
     * a cancelled dialog.
     */
    private boolean isCanceled = true;
    /**
     * In create mode this follows the system combo's selection through setCurrentSystemFromCB. The
     * limits, the module counts and the permission checks are all read from it.
     */
    private SystemState currentSystem = null;

    /**
     * A null hrlgroup selects the add title and create mode. Field initializers such as
     * buttonWidth and keyAdapter have already run before initialize builds the content.
     */
    public CreatePerfClassDialog(SystemState system, PerformanceClass hrlgroup) {
        super(hrlgroup == null ? HRLG_TITLE_ADD : HRLG_TITLE_EDIT, 500, 4, -12,
                new SystemState[0]);
        this.hrlGroup = hrlgroup;
        this.currentSystem = system;
        initialize();
    }

    public SystemState getSystem() {
        return currentSystem;
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Building the content pane creates every input component through its lazy getter, so the
        // components exist before the hot keys are registered.
        this.setContentPane(getJPanelAllCC());
        configureHotKeys();
    }

    @Override
    protected int getMaxNameWidth() {
        // The width is the larger of the inherited minimum and the widest of the three row
        // captions. Each caption is measured with the " *" suffix so that a mandatory marker
        // always fits.
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
                HRLG_NAME + " *", HRLG_MAX_IOPS + " *", HRLG_MAX_BW + " *"));
    }

    private int getMaxUnitsWidth() {
        // The two trailing spaces add padding to the wider of the IOPS and Mbps unit captions.
        // This width is also subtracted when sizing the text field and the combo.
        return StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, Constants.IOPS_UNITS + "  ",
                Constants.MEGABITS_PER_SECOND_UNITS + "  ");
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Present the totals only if left BW or IOPS is "per interface"
        int topOffset = 31 + 3 * 31;
        // topOffset is 124 here. A total is drawn only when the matching combo is on per interface
        // and the field is not empty. For example, 1000 typed per interface with 6 modules is
        // drawn as the HRL_TOTAL message carrying 6000, clipped to 80 pixels.
        if (PER_INTERFACE.equals(getJComboIoTotalOrPerIf().getSelectedItem())) {
            String iopsPerInterface = getHRLGroupMaxIops();
            if (iopsPerInterface.length() > 0) {
                String text = BundleManager.getInstance().getMessage(Resource.titles, "HRL_TOTAL", multiplyByNumOfInterfaces(iopsPerInterface));
                text = ViewUtils.getClippedTextAtTheEnd(text, g.getFontMetrics(totalTextStyle.getFont()), 80, 10); // label width : 80
                ViewUtils.drawStringByTextStyle(g, text, 533, topOffset, totalTextStyle, this);
            }
        }

        if (PER_INTERFACE.equals(getJComboBwTotalOrPerIf().getSelectedItem())) {
            String bwPerInterface = getHRLGroupMaxBw();
            if (bwPerInterface.length() > 0) {
                String text = BundleManager.getInstance().getMessage(Resource.titles, "HRL_TOTAL", multiplyByNumOfInterfaces(bwPerInterface));
                text = ViewUtils.getClippedTextAtTheEnd(text, g.getFontMetrics(totalTextStyle.getFont()), 80, 10); // label width : 80
                // The bandwidth total is drawn 29 pixels below the IOPS total, at y = 153, in line
                // with the second limit row.
                ViewUtils.drawStringByTextStyle(g, text, 533, topOffset + 29, totalTextStyle, this);
            }
        }
    }

    /**
     * This method initializes jPanelAllCC
     *
     * @return javax.swing.JPanel
     */
    @Override
    protected JPanel getJPanelAllCC() {
        // The content is built once, and later calls return the same panel.
        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);

            // Labels
            final int offset = 20; // hack visually positioning one hrl_column relative to another
            // Labels are narrowed by the same 20 pixels that the horizontal struts add after the
            // system and name rows. This keeps the field column aligned.
            Dimension labelSize = new Dimension(getNameLabelDimension().width - offset, XIVLayout.dialogText.height);
            jLabelHrlGroupName = StorageUtil.getLabel(HRLG_NAME, labelSize, true);
            // The limit labels are created before getJComboSystem runs. Its selection sync calls
            // updateLabelsText, which sets text on these labels and needs them to exist.
            jLabelHrlGroupMaxIo = StorageUtil.getLabel(getIoLabelTextWithLimits(), labelSize, false);
            jLabelHrlGroupMaxBw = StorageUtil.getLabel(getBwLabelTextWithLimits(), labelSize, false);
            jLabelSystem = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, labelSize);

            Dimension unitsSize = new Dimension(getMaxUnitsWidth(), XIVLayout.dialogText.height);
            jLabelIops = StorageUtil.getLabel(Constants.IOPS_UNITS, unitsSize, false);
            jLabelMbps = StorageUtil.getLabel(Constants.MEGABITS_PER_SECOND_UNITS, unitsSize, false);

            jPanelAllCC.add(jLabelSystem, null);
            // In create mode the user picks the system from a combo. In edit mode the class's own
            // system is shown read-only.
            if (hrlGroup == null) {// create mode
                jPanelAllCC.add(getJComboSystem(), null);
            } else { // edit mode
                jPanelAllCC.add(getJTextSystem(), null);
            }
            jPanelAllCC.add(Box.createHorizontalStrut(offset), null);

            // HRL Group Name
            jPanelAllCC.add(jLabelHrlGroupName, null);
            jPanelAllCC.add(getJTextName(), null);
            jPanelAllCC.add(Box.createHorizontalStrut(offset), null);

            // panel for Max Io.
            JPanel maxIoPanel = new JPanel();
            maxIoPanel.setOpaque(false);
            // Each limit row packs its label, number field, a 2-pixel gap, the units caption and
            // the total or per-interface combo along one horizontal line. The row is as wide as a
            // label plus a standard field.
            maxIoPanel.setLayout(new BoxLayout(maxIoPanel, BoxLayout.X_AXIS));
            XIVLayout.setComponentSize(maxIoPanel, new Dimension(getNameLabelDimension().width + XIVLayout.dialogField.width,
                    XIVLayout.dialogField.height));
            maxIoPanel.add(jLabelHrlGroupMaxIo);
            maxIoPanel.add(getJTextMaxIops());
            maxIoPanel.add(Box.createHorizontalStrut(SPACE_BEFORE_UNITS));
            maxIoPanel.add(jLabelIops);
            maxIoPanel.add(getJComboIoTotalOrPerIf());

            // panel for Max Bw.
            JPanel maxBwPanel = new JPanel();
            maxBwPanel.setOpaque(false);
            maxBwPanel.setLayout(new BoxLayout(maxBwPanel, BoxLayout.X_AXIS));
            XIVLayout.setComponentSize(maxBwPanel, new Dimension(getNameLabelDimension().width + XIVLayout.dialogField.width,
                    XIVLayout.dialogField.height));
            maxBwPanel.add(jLabelHrlGroupMaxBw);
            maxBwPanel.add(getJTextMaxBw());
            maxBwPanel.add(Box.createHorizontalStrut(SPACE_BEFORE_UNITS));
            maxBwPanel.add(jLabelMbps);
            maxBwPanel.add(getJComboBwTotalOrPerIf());

            jPanelAllCC.add(maxIoPanel);
            jPanelAllCC.add(maxBwPanel);
        }

        return jPanelAllCC;
    }

    private void setCurrentSystemFromCB() {
        // This returns early while the system combo has not been built. currentSystem then keeps
        // the value given to the constructor.
        if (jComboSystem == null) {
            return;
        }
        // The selected system replaces currentSystem, and the labels are refreshed because the
        // per-interface maximum and module count come from that system.
        currentSystem = (SystemState) ((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject();
        updateLabelsText();
    }

    @Override
    protected Color getExtraTextColor() {
        return XIVImages.resizeDialogStatusLineColor;
    }

    @Override
    protected Font getExtraTextFont() {
        return XIVImages.resizeDialogStatusLineFont;
    }

    public JComboBox<?> getJComboSystem() {
        if (jComboSystem == null) {
            // The list holds the systems supporting the QoS performance class feature. The
            // constructor's system is preselected and then read back, so currentSystem matches the
            // combo's actual selection.
            jComboSystem = new XIVHierarchyFilterComboBox(XIVHierarchyFilterComboBox.buildPairCollectionFromSystems(
                    FeatureSupport.Feature.QosPerformenceClass, null), true, null, "ComboBox| Primary Combo");
            XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
            ((XIVHierarchyFilterComboBox) jComboSystem).setSelectedObject(currentSystem);
            jComboSystem.setMaximumRowCount(7);
            setCurrentSystemFromCB();

            // Keys are ignored while the popup is open, so Enter and Escape act on the list
            // instead of confirming or closing the dialog.
            jComboSystem.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (jComboSystem.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });
            // Every selection change re-reads the system and redraws the range labels.
            jComboSystem.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    setCurrentSystemFromCB();
                }
            });
            jComboSystem.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jComboSystem;
    }

    private JTextField getJTextSystem() {
        if (jTextSystem == null) {
            // Rendering hints are set on the graphics before the field paints its text.
            jTextSystem = new JTextField() {
                private static final long serialVersionUID = 12L;

                @Override
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT);
                    super.paintComponent(g);
                }
            };
            // The field is read-only and styled as disabled. It only shows the machine name of the
            // system being edited.
            jTextSystem.setEditable(false);
            ViewUtils.setDisabledDialogComponentLookAndFeel(jTextSystem);
            XIVLayout.setComponentSize(jTextSystem, XIVLayout.dialogField);
            jTextSystem.setText(currentSystem.getMachineName());

            jTextSystem.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                        doClose();
                }
            });
            jTextSystem.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextSystem;
    }

    private Integer getMaxIopsBwPerInterface(boolean isIops) {
        // The per-interface maximum comes from the current system's definitions, separately for IO
        // rate and bandwidth rate. Callers multiply it by the module count in total mode.
        SysDefs sysDefs = getSystem().getSysDefs();
        return isIops ? sysDefs.getMaxHrlGroupIORate() : sysDefs.getMaxHrlGroupBWRate();
    }

    /**
     * This method initializes jTextHrlGroupName
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextName() {
        if (jTextHrlGroupName == null) {
            jTextHrlGroupName = new JTextField();
            // The name field gets the standard size, the Escape handling, the focus listener and
            // no document filter.
            jTextHrlGroupName = getJText(jTextHrlGroupName, null, null);
            jTextHrlGroupName.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Once the text is longer than 62 characters, further visible typed characters
                    // are dropped, so typing stops at 63. Control keys such as Backspace still
                    // pass. Text set by other means is caught by the name-length check during
                    // validation.
                    if (jTextHrlGroupName.getText().length() > 62) {
                        if (StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                            e.consume();
                        }
                    }
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    keyAdapter.keyPressed(e);
                }
            });
            AutomationUtils.setAccessibleName(jTextHrlGroupName, "TextField| Group");
        }

        // In edit mode every call refills the field from the edited class and locks it, because a
        // class's name cannot be changed here.
        if (hrlGroup != null) {
            jTextHrlGroupName.setText(hrlGroup.getName());
            jTextHrlGroupName.setEditable(false);
        }

        return jTextHrlGroupName;
    }

    /**
     * This filter accepts the text a limit field would hold after an edit only if that text is
     * empty or parses as an int from 1 to max. Its max is Integer.MAX_VALUE.
     */
    private static final class ValidPositiveIntegerFilter extends GenericFilter<String> {
        private int max = Integer.MAX_VALUE;

        public ValidPositiveIntegerFilter() {
        }

        @Override
        public boolean include(String finalText) {
            // Empty or blank text is accepted so that the user can clear a field while retyping a
            // number.
            if (null == finalText || finalText.trim().isEmpty()) {
                return true;
            }

            finalText = finalText.trim();
            int num = 0;
            // Text that is not an int, such as "1.5", "abc" or digits beyond Integer.MAX_VALUE,
            // fails to parse and is rejected.
            try {
                num = Integer.parseInt(finalText);
            } catch (Exception e) {
                return false;
            }
            // "0" and "-3" are rejected, while "007" is accepted because it parses to 7.
            if (num > 0 && num <= this.max) {
                return true;
            } else {
                return false;
            }
        }
    }

    private JTextField getJTextMaxIops() {
        if (jTextMaxIops == null) {
            jTextMaxIops = new JTextField();
            // This field is sized to 40% of the shared row space and uses the positive-integer
            // filter.
            jTextMaxIops = getJText(jTextMaxIops, createTextDimension(), VALID_INT_DOC_FILTER);
            // Each typed key repaints the dialog so that the total drawn by paintComponent follows
            // the number.
            jTextMaxIops.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    repaint();
                }

            });
            AutomationUtils.setAccessibleName(jTextMaxIops, "TextField| IOPS per IFC");
        }
        // In edit mode every call rewrites the field from the class, using the combo's current
        // selection. The per-interface rate is shown when per interface is selected, and the
        // per-machine rate otherwise.
        if (hrlGroup != null) {
            final Integer text = PER_INTERFACE.equals(getJComboIoTotalOrPerIf().getSelectedItem()) ?
                    hrlGroup.getMaxIoRate() : PerformanceClassUtils.getMaxIoRatePerMachine(hrlGroup);
            setText(jTextMaxIops, text.toString());
        }
        return jTextMaxIops;
    }

    private JComboBox getJComboBwTotalOrPerIf() {
        if (comboBw == null) {
            // comboBw is assigned before getJTextMaxBw runs. In edit mode that getter calls back
            // into this method, and the non-null field stops the recursion.
            comboBw = new XIVComboBox(totalOrPerIf, "RATE_LIMIT_COMBO");
            // A change of units only refreshes the range labels and repaints. The typed number is
            // not converted.
            comboBw.addActionListener(createListenerToUpdateTextAndLabels(getJTextMaxBw()));
            comboBw.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (comboBw.isPopupVisible()) {
                        return;
                    }

                    handleHotKeys(e.getKeyCode());
                }
            });
            XIVLayout.setComponentSize(comboBw, createComboDimension());
            AutomationUtils.setAccessibleName(comboBw, "Combobox| Bandwidth");
        }
        return comboBw;
    }

    public ActionListener createListenerToUpdateTextAndLabels(final JTextField tf) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                updateLabelsText();
            }
        };
    }

    /** Since we have multiple labels that change according to the same to non-mandatory unit changes,
     * we need to update all these labels in a single source, thus this additional method
     */
    protected void updateLabelsText() {
        // Both range labels are recomputed because each depends on the current system and on its
        // own combo. The repaint then refreshes the drawn totals.
        jLabelHrlGroupMaxIo.setText(getIoLabelTextWithLimits());
        jLabelHrlGroupMaxBw.setText(getBwLabelTextWithLimits());
        this.repaint();
    }

    private String getBwLabelTextWithLimits() {
        // The range is multiplied by 1 per interface and by the module count in total mode. For
        // example, with a maximum of 50000 per interface and 4 modules, the label range is 4 to
        // 200000.
        int mult = (getJComboBwTotalOrPerIf().getSelectedItem() == PER_INTERFACE) ?
                1 : PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
        int minLimit = MIN_LIMIT_VALUE * mult;
        int maxLimit = getMaxIopsBwPerInterface(false) * mult;
        return BundleManager.getInstance().getMessage(Resource.titles, "HRL_BANDWIDTH_LIMIT", minLimit, maxLimit);
    }

    private String getIoLabelTextWithLimits() {
        int mult = (getJComboIoTotalOrPerIf().getSelectedItem() == PER_INTERFACE) ?
                1 : PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
        int minLimit = MIN_LIMIT_VALUE * mult;
        int maxLimit = getMaxIopsBwPerInterface(true) * mult;
        return BundleManager.getInstance().getMessage(Resource.titles, "HRL.IOPS_LIMIT", minLimit, maxLimit);
    }

    private JComboBox<?> getJComboIoTotalOrPerIf() {
        if (comboIo == null) {
            // comboIo is assigned before getJTextMaxIops is called. That getter reads this combo
            // in edit mode, and the non-null field keeps the call from recursing.
            comboIo = new XIVComboBox(totalOrPerIf, "RATE_LIMIT_COMBO");
            comboIo.addActionListener(createListenerToUpdateTextAndLabels(getJTextMaxIops()));
            comboIo.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (comboIo.isPopupVisible()) {
                        return;
                    }

                    handleHotKeys(e.getKeyCode());
                }
            });
            XIVLayout.setComponentSize(comboIo, createComboDimension());
            AutomationUtils.setAccessibleName(comboIo, "Combobox| IOPS");
        }
        return comboIo;
    }

    /**
     * All programmatic updates of the limit fields go through this one method.
     */
    private void setText(JTextField field, String text) {
        field.setText(text);
    }

    /**
     * This method initializes jTextMaxBw
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextMaxBw() {
        if (jTextMaxBw == null) {
            jTextMaxBw = new JTextField();
            // This field is built exactly like the IOPS field: 40% width, the positive-integer
            // filter, and a repaint on each typed key.
            jTextMaxBw = getJText(jTextMaxBw, createTextDimension(), VALID_INT_DOC_FILTER);
            jTextMaxBw.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    repaint();
                }
            });

            AutomationUtils.setAccessibleName(jTextMaxBw, "TextField| BW per IFC");
        }
        // In edit mode every call rewrites the field from the class. The per-interface bandwidth
        // is used when the combo is on per interface, and the per-machine bandwidth otherwise.
        if (hrlGroup != null) {
            final Integer text = PER_INTERFACE.equals(getJComboBwTotalOrPerIf().getSelectedItem()) ?
                    hrlGroup.getMaxBwRate() : PerformanceClassUtils.getMaxBwRatePerMachine(hrlGroup);
            setText(jTextMaxBw, text.toString());
        }
        return jTextMaxBw;
    }

    private Dimension createTextDimension() {
        // The text field gets 40% of 240 pixels minus the units width and the 2-pixel gap. With a
        // units width of 40, that is 198 × 0.4 = 79 pixels.
        return new Dimension((int) ((240 - getMaxUnitsWidth() - SPACE_BEFORE_UNITS) * 0.4),
                XIVLayout.dialogField.height);
    }

    private Dimension createComboDimension() {
        // The combo gets the other 60% plus one pixel. With a units width of 40, that is 198 × 0.6
        // + 1 = 119 pixels, so 79 + 119 + 40 + 2 fills 240.
        return new Dimension((int) (((240 - getMaxUnitsWidth() - SPACE_BEFORE_UNITS) * 0.6) + 1),
                XIVLayout.dialogField.height);
    }

    private JTextField getJText(JTextField jText, Dimension dim, DocumentFilter filter) {
        // A null dimension falls back to the standard dialog field size. Every field set up here
        // closes on Escape and tracks the default button on focus.
        XIVLayout.setComponentSize(jText, (dim != null) ? dim : XIVLayout.dialogField);
        jText.addKeyListener(keyAdapter);
        // The document filter is installed only when one is given, which is only for the two limit
        // fields.
        if (filter != null) {
            ((AbstractDocument) jText.getDocument()).setDocumentFilter(filter);
        }
        jText.addFocusListener(defaultButtonSelectionKeeper);
        return jText;
    }

    @Override
    protected com.obtaren.bars.ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            // The Add or Update button comes first, followed by Cancel.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            // Cancel only closes the dialog and leaves isCanceled true.
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    private JButton getJButtonCreate() {
        if (jButtonCreate == null) {
            jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
            jButtonCreate.setText(hrlGroup == null ? Constants.ADD_BUTTON : Constants.UPDATE_BUTTON);
            // Create is the default button, and its caption is Add or Update depending on the
            // mode.
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Confirming runs the field checks, which show a message on failure, and only
                    // closes the dialog as confirmed when they all pass.
                    if (checkValidity()) {
                        doCreate();
                    }
                }
            });
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    @Override
    protected JButton getConfirmButton() {
        return getJButtonCreate();
    }

    @Override
    protected JComponent[] getInputComponents() {
        // Calling getJComboSystem here builds the system combo even in edit mode, where it is not
        // placed in the panel.
        return new JComponent[] {getJComboSystem(),
                jTextHrlGroupName, jTextMaxIops, jTextMaxBw, comboIo, comboBw};
    }

    @Override
    protected ValidityCheckResult checkValidityForConfirmButton() {
        // Same field checks as checkValidity, preceded by system state and permission checks
        JComponent invalidField = null;
        String msg = null;
        // The checks run in a fixed order and only the first failure is reported. A disconnected
        // system yields a message with no field to mark.
        int limit = currentSystem.getSysDefs().getMaxPerformanceClasses();

        boolean userIsNotPrivilegedToCreatePerfClass = !PerformanceClassUtils.isUserPrivilegedToHandlePerfClass(currentSystem);
        String hrlGroupName = getHRLGroupName();

        if (currentSystem.isSystemDisconnectedWithCacheDataAvailable()) {
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");

        } else if (!UserCategories.allowActionsForStorageAdmin(currentSystem)) {
            // The disconnected, admin-permission, class-count (create mode only) and privilege
            // checks all fail on the system combo, because changing the system is the way around
            // them.
            msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
            invalidField = getJComboSystem();
        } else if (currentSystem.getPerfClassTotal() >= limit && (getMode() == MODE_CREATE)) {
            msg = XIVProperties.getInstance().getTooltipProperty("MAX_OBJECTS_REACHED",
                    "Performance Classes", String.valueOf(limit));
            invalidField = getJComboSystem();
        } else if (userIsNotPrivilegedToCreatePerfClass) {
            msg = XIVProperties.getInstance().getTooltipProperty(ActionReasons.ReasonIDs.NOT_PERMITED.name());
            invalidField = getJComboSystem();

        } else if (StorageFunctions.isNameTooLong(hrlGroupName))
        {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_TOO_LONG", "63");
            invalidField = jTextHrlGroupName;

        } else if (Util.isEmptyTrimmed(hrlGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_EMPTY");
            invalidField = jTextHrlGroupName;
        } else if (!StorageFunctions.isValidName(hrlGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_INVALID");
            invalidField = jTextHrlGroupName;
        } else if ((hrlGroup == null) && ObjectsManager.isObjectWithNameExist(getSystem(),
                ObjectsManager.ObjectType.PERF_CLASS_GROUP, hrlGroupName)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_EXIST");
            invalidField = jTextHrlGroupName;

        } else if (Util.isEmptyTrimmed(getHRLGroupMaxIops()) && Util.isEmptyTrimmed(getHRLGroupMaxBw())) {
            // At least one of the two limits must be given. When both are empty, the IOPS field is
            // marked.
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_VALUE_EMPTY");
            invalidField = jTextMaxIops;
        } else if (!StorageFunctions.isValidNumber(getHRLGroupMaxIops(), true)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_DIGIT_INVALID");
            invalidField = jTextMaxIops;
        } else if (!Util.isEmptyTrimmed(getHRLGroupMaxIops()) && !isInRange(true)) {
            // The format check has already passed, so isInRange can parse the text. The reported
            // range is scaled by the module count in total mode. NumberFormat groups the maximum
            // by the default locale, for example 200,000.
            final short numberOfInterfaceModules = PER_INTERFACE.equals
                    (getJComboIoTotalOrPerIf().getSelectedItem()) ?
                    1 : PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            msg = XIVProperties.getInstance().getMessageProperty
                    (
                            "HRL_GROUP_VALUE_NOT_IN_RANGE_IOPS",
                            Integer.toString(MIN_LIMIT_VALUE * numberOfInterfaceModules),
                            "" + NumberFormat.getInstance().format(numberOfInterfaceModules * getMaxIopsBwPerInterface(true))
                    );
            invalidField = jTextMaxIops;
        } else if (!StorageFunctions.isValidNumber(getHRLGroupMaxBw(), true)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_DIGIT_INVALID");
            invalidField = jTextMaxBw;
        } else if (!Util.isEmptyTrimmed(getHRLGroupMaxBw()) && !isInRange(false)) {
            final short numberOfInterfaceModules = PER_INTERFACE.equals
                    (getJComboBwTotalOrPerIf().getSelectedItem()) ?
                    1 : PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            msg = XIVProperties.getInstance().getMessageProperty
                    (
                            "HRL_GROUP_VALUE_NOT_IN_RANGE_BW",
                            Integer.toString(MIN_LIMIT_VALUE * numberOfInterfaceModules),
                            "" + NumberFormat.getInstance().format(numberOfInterfaceModules * getMaxIopsBwPerInterface(false))
                    );

            invalidField = jTextMaxBw;
        }
        // A null result means the confirm button can be enabled. The result is also kept in the
        // inherited lastValidityCheckResult.
        this.lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg);
        return lastValidityCheckResult;
    }

    private int getMode() {
        // The mode depends only on whether an existing class was passed to the constructor.
        return (hrlGroup == null ? MODE_CREATE : MODE_EDIT);
    }

    protected boolean checkValidity() {
        JComponent invalidField = null;
        // This repeats the field checks from checkValidityForConfirmButton in the same order,
        // without the system and permission checks.
        String msg = "";

        // Each branch records the first failing rule and its field. Passing every rule returns
        // true without showing anything.
        if (StorageFunctions.isNameTooLong(getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_TOO_LONG", "63");
            invalidField = jTextHrlGroupName;
        } else if (Util.isEmptyTrimmed(getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_EMPTY");
            invalidField = jTextHrlGroupName;
        } else if (!StorageFunctions.isValidName(getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_INVALID");
            invalidField = jTextHrlGroupName;
        } else if ((hrlGroup == null) && ObjectsManager.isObjectWithNameExist(getSystem(),
                ObjectsManager.ObjectType.PERF_CLASS_GROUP, getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_EXIST");
            invalidField = jTextHrlGroupName;
        } else if (Util.isEmptyTrimmed(getHRLGroupMaxIops()) && Util.isEmptyTrimmed(getHRLGroupMaxBw())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_VALUE_EMPTY");
            invalidField = jTextMaxIops;
        } else if (!StorageFunctions.isValidNumber(getHRLGroupMaxIops(), true)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_DIGIT_INVALID");
            invalidField = jTextMaxIops;
        } else if (!Util.isEmptyTrimmed(getHRLGroupMaxIops()) && !isInRange(true)) {
            final short numberOfInterfaceModules = PER_INTERFACE.equals
                    (getJComboIoTotalOrPerIf().getSelectedItem()) ?
                    1 : PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            msg = XIVProperties.getInstance().getMessageProperty
                    (
                            "HRL_GROUP_VALUE_NOT_IN_RANGE_IOPS",
                            Integer.toString(MIN_LIMIT_VALUE * numberOfInterfaceModules),
                            "" + NumberFormat.getInstance().format(numberOfInterfaceModules * getMaxIopsBwPerInterface(true))
                    );
            invalidField = jTextMaxIops;
        } else if (!StorageFunctions.isValidNumber(getHRLGroupMaxBw(), true)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_DIGIT_INVALID");
            invalidField = jTextMaxBw;
        } else if (!Util.isEmptyTrimmed(getHRLGroupMaxBw()) && !isInRange(false)) {
            final short numberOfInterfaceModules = PER_INTERFACE.equals
                    (getJComboBwTotalOrPerIf().getSelectedItem()) ?
                    1 : PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            msg = XIVProperties.getInstance().getMessageProperty
                    (
                            "HRL_GROUP_VALUE_NOT_IN_RANGE_BW",
                            Integer.toString(MIN_LIMIT_VALUE * numberOfInterfaceModules),
                            "" + NumberFormat.getInstance().format(numberOfInterfaceModules * getMaxIopsBwPerInterface(false))
                    );

            invalidField = jTextMaxBw;
        } else {
            return true;
        }

        // The failure is shown in a message box titled for the current mode.
        MessageDialogs.showMessage(msg, (hrlGroup == null) ? HRLG_TITLE_ADD : HRLG_TITLE_EDIT, false);

        // After the message, the offending field is marked through the inherited markInvalidField.
        markInvalidField(invalidField);
        return false;
    }

    private boolean isInRange(boolean isIops) {
        // The value is first reduced to a per-interface amount and then compared with 1 and the
        // per-interface maximum. For example, a total of 3 with 4 modules gives 0.75, which is out
        // of range.
        float iopsOrBwPerInterface = getIopsOrBwPerInterface(isIops);
        return iopsOrBwPerInterface >= MIN_LIMIT_VALUE &&
                iopsOrBwPerInterface <= getMaxIopsBwPerInterface(isIops);
    }

    private void doCreate() {
        // isCanceled is cleared before the dialog is hidden, so a caller waiting on visibility
        // sees the dialog as confirmed.
        isCanceled = false;
        setVisible(false);
    }

    private void configureHotKeys() {
        // Enter is bound on the content panel so that it confirms or cancels even when no field
        // consumes it.
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 12L;

            @Override
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }

        };
    }

    private void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            // Enter acts on whichever button reports itself as selected. Creating still requires
            // checkValidity to pass.
            if (getJButtonCreate().isSelected()) {
                if (checkValidity()) {
                    doCreate();
                }
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    public boolean isCanceled() {
        // This returns false only after a successful confirm.
        return isCanceled;
    }

    /**
     * Returns hrlGroupName.
     *
     * @return String - hrlGroupName
     */
    public String getHRLGroupName() {
        // Before the field exists, this builds it and returns its raw text. Afterwards it returns
        // the trimmed text.
        return jTextHrlGroupName == null ? getJTextName().getText() : jTextHrlGroupName.getText().trim();
    }

    public String getHRLGroupMaxBw() {
        // The bandwidth text is returned trimmed once the field exists.
        return (jTextMaxBw == null) ? getJTextMaxBw().getText() : jTextMaxBw.getText().trim();
    }

    public String getHRLGroupMaxIops() {
        return jTextMaxIops == null ? getJTextMaxIops().getText() : jTextMaxIops.getText().trim();
    }

    private float getIopsOrBwPerInterface(boolean isIops) {
        float value;
        if (isIops) {
            final String max = getHRLGroupMaxIops();
            // An empty field counts as 0. The value is a float, so in total mode a division by the
            // module count keeps fractions.
            value = Util.isEmptyTrimmed(max) ? 0 : Float.parseFloat(max);
            if (getJComboIoTotalOrPerIf().getSelectedItem() == TOTAL) {
                value /= PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            }
        } else {
            final String max = getHRLGroupMaxBw();
            value = Util.isEmptyTrimmed(max) ? 0 : Float.parseFloat(max);
            if (getJComboBwTotalOrPerIf().getSelectedItem() == TOTAL) {
                value /= PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            }
        }
        return value;
    }

    public String getHRLGroupMaxIopsPerInterface() {
        final String max = getHRLGroupMaxIops();
        // An empty value, or one entered per interface, is returned as typed. A total is converted
        // by integer division, so 1000 with 6 modules gives "166".
        return (getJComboIoTotalOrPerIf().getSelectedItem() == PER_INTERFACE) || Util.isEmptyTrimmed(max) ? max :
                divideByNumOfInterfaces(max);
    }

    public String getHRLGroupMaxBwPerInterface() {
        final String max = getHRLGroupMaxBw();
        return (getJComboBwTotalOrPerIf().getSelectedItem() == PER_INTERFACE) || Util.isEmptyTrimmed(max) ? max :
                divideByNumOfInterfaces(max);
    }

    private String divideByNumOfInterfaces(final String max) {
        try {
            // Integer division drops the remainder. For example, 10 with 4 modules gives 2.
            final int division = Integer.parseInt(max) / PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            return Integer.toString(division);
        } catch (Exception e) {
            // If parsing or division throws, the original text is returned unchanged.
            return max;
        }
    }

    private String multiplyByNumOfInterfaces(String perInterface) {
        try {
            // This converts a per-interface value to a total for the drawn label. For example, 250
            // with 4 modules gives "1000".
            final int product = Integer.parseInt(perInterface) * PerformanceClassUtils.getNumberOfInterfaceModules(getSystem());
            return Integer.toString(product);
        } catch (Exception e) {
            // Text that does not parse as an int is shown unchanged.
            return perInterface;
        }
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        // Focus starts on an empty name field, which is the create-mode case. Otherwise it starts
        // on the IOPS field, since an edited class's name is locked.
        if (getJTextName().getText().isEmpty())
            return getJTextName();
        return getJTextMaxIops();
    }

}
