/*
 * Dialog for adding or editing a performance class: a name plus an IOps limit and a bandwidth
 * limit, each shown both per interface and aggregated across HostsCmd.modulesWithPortsCount
 * interfaces. A null row vector means add mode; otherwise the row's name, IOps and bandwidth
 * columns prefill the fields and the name is locked. Each per-interface field and its aggregated
 * partner are linked by MaxLimitDocumentListener instances that rewrite the other field on every
 * edit, detaching the partner's listener while writing so updates don't bounce back. Add or Update
 * runs checkValidity against the per-interface values and the system's maximum rates, then hides
 * the dialog with isCanceled false so the caller can read the getters; Cancel or Escape disposes
 * it.
 */
package com.obtaren.dialogs.perfclass;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.host.HostsCmd;
import com.obtaren.state.XIVState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

public class CreateHostRateLimitGroup extends XIVDialogFrame {

    private static final long serialVersionUID = 10L;
    private static final Logger log = Logger.getLogger(CreateHostRateLimitGroup.class);
    /**
     * Lowest allowed limit per interface; the aggregated lower bound shown in the labels is this
     * times the interface count, e.g. 1 × 6 = 6.
     */
    private int MIN_LIMIT_VALUE = 1;
    /**
     * Table row of the class being edited, indexed by QosPerfClassTableColumns ordinals; null
     * selects add mode, which drives the title, the button text and whether fields are prefilled.
     */
    private Vector hrlGroup = null;
    /**
     * Shared by every text field and both buttons so Escape closes the dialog from whichever
     * component has focus.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };
    private JPanel jPanelAllCC;
    private JLabel jLabelHrlGroupName;
    private JLabel jLabelHrlGroupMaxIo;
    private JLabel jLabelHrlGroupMaxBw;
    private JLabel jLabelHrlGroupMaxIoAgg;
    private JLabel jLabelHrlGroupMaxBwAgg;
    private JTextField jTextHrlGroupName;
    private JTextField jTextMaxIops;
    private JTextField jTextMaxBw;
    private JTextField jTextMaxIopsAgg;
    private JTextField jTextMaxBwAgg;
    private XIVButton jButtonCancel;
    private XIVButton jButtonCreate;
    /**
     * Starts true so any close path other than a successful Add or Update reports a cancel; only
     * doCreate clears it.
     */
    private boolean isCanceled = true;
    /**
     * Remembers the listener attached to each of the four numeric fields so
     * setTextWithoutTriggerDocEvent can detach and reattach exactly that listener.
     */
    private Map<JTextField, DocumentListener> documentListenersMap = new HashMap<JTextField, DocumentListener>(4);

    public CreateHostRateLimitGroup(Vector group) {
        // The title follows the mode: a null row means a new class, any other row means editing
        // it.
        super(group == null ? "Add Performance Class" : "Edit Performance Class",
                5);
        this.hrlGroup = group;
        initialize();
    }

    private void initialize() {
        // Builds the whole field panel first; configureHotKeys and setDefaultButton then work on a
        // dialog whose components already exist.
        setContentPane(getJPanelAllCC());
        configureHotKeys();
        setDefaultButton(getJButtonCreate());
    }

    protected JPanel getJPanelAllCC() {
        if (null == jPanelAllCC) {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            jPanelAllCC.setBackground(XIVImages.transparentBG);
            jLabelHrlGroupName = StorageUtil.getLabel("Name:", XIVLayout.dialogText, true);
            String aggrSuffix = " (" + HostsCmd.modulesWithPortsCount + " Interfaces)";
            // The aggregated range is the per-interface range scaled by the interface count: with
            // a per-interface maximum of 100000 and 6 interfaces the label reads "IOps Limit
            // (6-600,000 IOps):", the number formatted for the default locale.
            Integer maxIopsValue = getMaxIopsBwPerInterface(true).intValue()
                    * HostsCmd.modulesWithPortsCount;
            int minAggrVal = MIN_LIMIT_VALUE * HostsCmd.modulesWithPortsCount;
            String iopsLabelStr = new StringBuffer()
                    .append("IOps Limit")
                    .append(" (")
                    .append(minAggrVal)
                    .append("-")
                    .append(NumberFormat.getInstance().format(maxIopsValue))
                    .append(" IOps):")
                    .toString();
            jLabelHrlGroupMaxIoAgg = StorageUtil.getLabel(iopsLabelStr, XIVLayout.dialogText);
            Integer maxBwsValue = getMaxIopsBwPerInterface(false).intValue()
                    * HostsCmd.modulesWithPortsCount;
            String bwLabelStr = new StringBuffer()
                    .append("Bandwidth Limit")
                    .append(" (")
                    .append(minAggrVal)
                    .append("-")
                    .append(NumberFormat.getInstance().format(maxBwsValue))
                    .append(" MBps):")
                    .toString();
            jLabelHrlGroupMaxBwAgg = StorageUtil.getLabel(bwLabelStr, XIVLayout.dialogText);

            // Rows go in this order: name, the two aggregated limits, then the two per-interface
            // limits; calling the field getters here also wires each aggregated field to its
            // per-interface partner.
            jPanelAllCC.add(jLabelHrlGroupName, null);
            jPanelAllCC.add(getJTextName(), null);
            jPanelAllCC.add(jLabelHrlGroupMaxIoAgg, null);
            jPanelAllCC.add(getJTextMaxIopsAggregated(), null);
            jPanelAllCC.add(jLabelHrlGroupMaxBwAgg, null);
            jPanelAllCC.add(getJTextMaxBwAggregated(), null);

            jPanelAllCC.add(getMaxIopsPerInterfaceLabel(), null);
            jPanelAllCC.add(getJTextMaxIops(), null);
            jPanelAllCC.add(getMaxBwPerInterfaceLabel(), null);
            jPanelAllCC.add(getJTextMaxBw(), null);
        }
        return jPanelAllCC;
    }

    /**
     * Built once and cached; unlike the aggregated labels, the range shows the raw per-interface
     * bounds without scaling.
     */
    private JLabel getMaxIopsPerInterfaceLabel() {
        if (null == jLabelHrlGroupMaxIo) {
            Integer maxIopsValue = getMaxIopsBwPerInterface(true);
            String label = new StringBuffer()
                    .append("IOps Limit Per Interface")
                    .append(" (")
                    .append(MIN_LIMIT_VALUE)
                    .append("-")
                    .append(NumberFormat.getInstance().format(maxIopsValue))
                    .append("):")
                    .toString();
            jLabelHrlGroupMaxIo = StorageUtil.getLabel(label,
                    XIVLayout.dialogText, false);
        }
        return jLabelHrlGroupMaxIo;

    }

    /**
     * Reads the per-interface maximum from the current system's definitions, IOps when isIops is
     * true and bandwidth otherwise; each call reads again, so labels and validation use the value
     * current at that moment.
     */
    private Integer getMaxIopsBwPerInterface(boolean isIops) {
        return isIops ? XIVState.getCurrentSystem().getSysDefs().getMaxHrlGroupIORate()
                : XIVState.getCurrentSystem().getSysDefs().getMaxHrlGroupBWRate();
    }

    private JLabel getMaxBwPerInterfaceLabel() {
        if (null == jLabelHrlGroupMaxBw) {
            Integer maxBwsValue = getMaxIopsBwPerInterface(false);
            String label = new StringBuffer()
                    .append("Bandwidth Limit Per Interface")
                    .append(" (")
                    .append(MIN_LIMIT_VALUE)
                    .append("-")
                    .append(NumberFormat.getInstance().format(maxBwsValue))
                    .append("):")
                    .toString();
            jLabelHrlGroupMaxBw = StorageUtil.getLabel(label,
                    XIVLayout.dialogText, false);
        }
        return jLabelHrlGroupMaxBw;

    }

    private JTextField getJTextName() {
        if (null == jTextHrlGroupName) {
            jTextHrlGroupName = new JTextField();
            // Caps the name at 63 characters while typing, the same length checkValidity names in
            // its too-long message.
            jTextHrlGroupName = getJText(jTextHrlGroupName, new GenericFilter<String>() {
                public boolean include(String finalText) {
                    return finalText.length() <= 63;
                }
            });
        }

        // Runs on every call, not just the first, so in edit mode each call resets the text to the
        // stored name, which stays read-only.
        if (null != hrlGroup) {
            jTextHrlGroupName.setText((String) hrlGroup
                    .get(Constants.QosPerfClassTableColumns.NAME.ordinal()));
            jTextHrlGroupName.setEditable(false);
        }
        return jTextHrlGroupName;
    }

    private JTextField getJTextMaxIops() {
        // The field is stored before the listener is built because building it calls
        // getJTextMaxIopsAggregated, which calls back here; the non-null field is what stops the
        // two getters from recursing forever.
        if (null == jTextMaxIops) {
            jTextMaxIops = new JTextField();
            jTextMaxIops = getJText(jTextMaxIops, new ValidPositiveIntegerFilter());
            MaxLimitDocumentListener listener = new MaxLimitDocumentListener(true,
                    getJTextMaxIopsAggregated());
            jTextMaxIops.getDocument().addDocumentListener(listener);
            documentListenersMap.put(jTextMaxIops, listener);
        }
        if (null != hrlGroup) {
            // Prefilled with this field's listener detached so loading the stored value does not
            // recompute the aggregated field through it.
            setTextWithoutTriggerDocEvent(jTextMaxIops, hrlGroup.get(
                    Constants.QosPerfClassTableColumns.IOPS_LIMIT.ordinal()).toString());
        }
        return jTextMaxIops;
    }

    /**
     * Writes a field without its own listener seeing the change; otherwise a listener updating its
     * partner would fire the partner's listener, which would write back into the field whose
     * document is still notifying, and Swing documents refuse such mutation during notification.
     */
    private void setTextWithoutTriggerDocEvent(JTextField field, String text) {
        field.getDocument().removeDocumentListener(documentListenersMap.get(field));
        field.setText(text);
        field.getDocument().addDocumentListener(documentListenersMap.get(field));
    }

    private JTextField getJTextMaxBw() {
        if (null == jTextMaxBw) {
            jTextMaxBw = new JTextField();
            jTextMaxBw = getJText(jTextMaxBw, new ValidPositiveIntegerFilter());
            // true marks edits here as per-interface, so they are multiplied into the aggregated
            // bandwidth field.
            MaxLimitDocumentListener listener = new MaxLimitDocumentListener(true,
                    getJTextMaxBwAggregated());
            jTextMaxBw.getDocument().addDocumentListener(listener);
            documentListenersMap.put(jTextMaxBw, listener);
        }
        if (null != hrlGroup) {
            setTextWithoutTriggerDocEvent(jTextMaxBw, hrlGroup.get(
                    Constants.QosPerfClassTableColumns.BW_LIMIT.ordinal()).toString());
        }
        return jTextMaxBw;
    }

    private JTextField getJTextMaxIopsAggregated() {
        // Same stored-before-listener rule as getJTextMaxIops, since the partner getter calls back
        // into this one.
        if (null == jTextMaxIopsAgg) {
            jTextMaxIopsAgg = new JTextField();
            jTextMaxIopsAgg = getJText(jTextMaxIopsAgg, new ValidPositiveIntegerFilter());
            // false marks edits here as aggregated, so they are divided back into the
            // per-interface field.
            MaxLimitDocumentListener listener = new MaxLimitDocumentListener(false,
                    getJTextMaxIops());
            jTextMaxIopsAgg.getDocument().addDocumentListener(listener);
            documentListenersMap.put(jTextMaxIopsAgg, listener);
        }
        // The aggregated value is derived, not stored: per-interface limit times interface count,
        // e.g. 500 × 6 = 3000; it is filled only when the stored value is an Integer, whereas the
        // per-interface field takes any value's toString.
        if (null != hrlGroup
                && hrlGroup.get(Constants.QosPerfClassTableColumns.IOPS_LIMIT.ordinal()) instanceof Integer) {
            int aggr = ((Integer) hrlGroup.get(Constants.QosPerfClassTableColumns.IOPS_LIMIT
                    .ordinal()))
                    .intValue()
                    * HostsCmd.modulesWithPortsCount;
            setTextWithoutTriggerDocEvent(jTextMaxIopsAgg, Integer.toString(aggr));
        }
        return jTextMaxIopsAgg;
    }

    private JTextField getJTextMaxBwAggregated() {
        if (null == jTextMaxBwAgg) {
            jTextMaxBwAgg = new JTextField();
            jTextMaxBwAgg = getJText(jTextMaxBwAgg, new ValidPositiveIntegerFilter());
            MaxLimitDocumentListener listener = new MaxLimitDocumentListener(false, getJTextMaxBw());
            jTextMaxBwAgg.getDocument().addDocumentListener(listener);
            documentListenersMap.put(jTextMaxBwAgg, listener);
        }
        if (null != hrlGroup
                && hrlGroup.get(Constants.QosPerfClassTableColumns.BW_LIMIT.ordinal()) instanceof Integer) {
            int aggr = ((Integer) hrlGroup.get(Constants.QosPerfClassTableColumns.BW_LIMIT.ordinal()))
                    .intValue()
                    * HostsCmd.modulesWithPortsCount;
            setTextWithoutTriggerDocEvent(jTextMaxBwAgg, Integer.toString(aggr));
        }
        return jTextMaxBwAgg;
    }

    @SuppressWarnings("unchecked")
    private JTextField getJText(JTextField jText, GenericFilter<String> finalTextFilter) {
        XIVLayout.setComponentSize(jText, XIVLayout.dialogField);
        jText.addKeyListener(keyAdapter);
        jText.addFocusListener(defaultButtonSelectionKeeper);
        if (null != finalTextFilter) {
            ((AbstractDocument) jText.getDocument()).setDocumentFilter(new XIVDocFilter(
                    finalTextFilter));
        }
        return jText;
    }

    protected ButtonsBar getJPanelButtons() {
        if (null == jPanelButtons) {
            // Create comes first, then Cancel.
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonCreate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    private XIVButton getJButtonCancel() {
        if (null == jButtonCancel) {
            jButtonCancel = new XIVButton(true, false, bfm);
            jButtonCancel.setText("Cancel");
            jButtonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doClose();
                }
            });
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    private XIVButton getJButtonCreate() {
        if (null == jButtonCreate) {
            jButtonCreate = new XIVButton(true, false, bfm);
            // Button text follows the mode, matching the dialog title.
            jButtonCreate.setText(null == hrlGroup ? "Add" : "Update");
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doCreateIfValid();
                }
            });
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    /**
     * Closes only after every check passes; on failure checkValidity has already shown its message
     * and the dialog stays open.
     */
    protected void doCreateIfValid() {
        if (checkValidity()) {
            doCreate();
        }
    }

    /**
     * Checks run in order and the first failure wins: name too long, empty or invalid; both limits
     * empty; IOps then bandwidth not a valid number; IOps then bandwidth out of range. Values are
     * read from the per-interface fields, yet the aggregated field is the one marked invalid.
     */
    protected boolean checkValidity() {
        JComponent invalidField = null;
        String msg = "";
        if (StorageFunctions.isNameTooLong(getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_TOO_LONG",
                    "63");
            invalidField = jTextHrlGroupName;
        } else if (Util.isEmpty(getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_EMPTY");
            invalidField = jTextHrlGroupName;
        } else if (!StorageFunctions.isValidName(getHRLGroupName())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_NAME_INVALID");
            invalidField = jTextHrlGroupName;
        }
        // check if at least one of iops or bw limit is present else show error
        // message
        else if (Util.isEmpty(getHRLGroupMaxIops()) && Util.isEmpty(getHRLGroupMaxBw())) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_VALUE_EMPTY");
            invalidField = jTextMaxIopsAgg;
        } else if (!StorageFunctions.isValidNumber(getHRLGroupMaxIops(), true)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_DIGIT_INVALID");
            invalidField = jTextMaxIopsAgg;
        } else if (!StorageFunctions.isValidNumber(getHRLGroupMaxBw(), true)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_DIGIT_INVALID");
            invalidField = jTextMaxBwAgg;
        } else if (!Util.isEmpty(getHRLGroupMaxIops()) && !isInRange(true)) {
            msg = XIVProperties.getInstance().getMessageProperty(
                    "HRL_GROUP_VALUE_NOT_IN_RANGE_IOPS",
                    Integer.toString(MIN_LIMIT_VALUE),
                    getMaxIopsBwPerInterface(true).toString());
            invalidField = jTextMaxIopsAgg;
        } else if (!Util.isEmpty(getHRLGroupMaxBw()) && !isInRange(false)) {
            msg = XIVProperties.getInstance().getMessageProperty("HRL_GROUP_VALUE_NOT_IN_RANGE_BW",
                    Integer.toString(MIN_LIMIT_VALUE),
                    getMaxIopsBwPerInterface(false).toString());
            invalidField = jTextMaxBwAgg;
        } else {
            return true;
        }
        // Reached only on failure; the message title matches the dialog's mode.
        MessageDialogs.showMessage(msg, null == hrlGroup ? "Add Performance Class"
                : "Edit Performance Class", false);
        markInvalidField(invalidField);
        return false;
    }

    /**
     * Inclusive on both ends: with a maximum of 100000, both 1 and 100000 pass and 100001 fails.
     */
    private boolean isInRange(boolean isIops) {
        String value = isIops ? getHRLGroupMaxIops() : getHRLGroupMaxBw();
        int parseInt = Integer.parseInt(value);
        return parseInt >= MIN_LIMIT_VALUE
                && parseInt <= getMaxIopsBwPerInterface(isIops).intValue();
    }

    private void doCreate() {
        // Hides without disposing so the caller can still read the entered values and isCanceled
        // once the dialog is gone from view.
        isCanceled = false;
        setVisible(false);
    }

    private void configureHotKeys() {

        // Enter on the content panel is routed through handleHotKeys, which acts on whichever
        // button is selected.
        XIVKeyAction keyAction = new XIVKeyAction("Enter", KeyEvent.VK_ENTER,
                0, getContentPanel()) {

            private static final long serialVersionUID = 10L;

            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
        log.debug("enter key action enabled = " + keyAction.isEnabled());
    }

    /**
     * Enter triggers the selected button's action and does nothing if neither is selected; the
     * Escape branch mirrors keyAdapter, which calls doClose directly.
     */
    private void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            if (getJButtonCreate().isSelected()) {
                doCreateIfValid();
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Each getter builds its field on demand, so it works even before the panel has been created.
     */
    public String getHRLGroupName() {
        return null == jTextHrlGroupName ? getJTextName().getText()
                : jTextHrlGroupName.getText().trim();
    }

    /**
     * Returns the per-interface bandwidth text, not the aggregated one; checkValidity and the
     * caller both work from these values.
     */
    public String getHRLGroupMaxBw() {
        return null == jTextMaxBw ? getJTextMaxBw().getText() : jTextMaxBw.getText().trim();
    }

    public String getHRLGroupMaxIops() {
        return null == jTextMaxIops ? getJTextMaxIops().getText() : jTextMaxIops.getText().trim();
    }

    /**
     * This dialog lays out its labels in its own panel, so the name column keeps the minimum
     * width and leaves the dialog width as given.
     */
    @Override
    protected int getMaxNameWidth() {
        return getMinNameWidth();
    }

    protected JComponent getFirstFocusedComponent() {
        return null;
    }

    /**
     * Hides and disposes; isCanceled stays true, so callers treat this path as a cancel.
     */
    protected void doClose() {
        setVisible(false);
        dispose();
    }

    /**
     * Accepts empty or blank text so a field can be cleared, and otherwise only a whole number
     * from 1 to max; a parse failure, including a value beyond int range, rejects the text. The
     * no-argument form leaves max at Integer.MAX_VALUE.
     */
    private final class ValidPositiveIntegerFilter extends GenericFilter<String> {

        private int max = Integer.MAX_VALUE;

        public ValidPositiveIntegerFilter() {
        }

        public ValidPositiveIntegerFilter(int max) {
            this.max = max;
        }

        public boolean include(String finalText) {
            if (finalText == null || finalText.trim().isEmpty()) {
                return true;
            }
            finalText = finalText.trim();
            int num = 0;
            try {
                num = Integer.parseInt(finalText);
            } catch (Exception e) {
                return false;
            }
            if (num <= 0 || num > max) {
                return false;
            }
            return true;
        }
    }

    /**
     * Keeps one field of a per-interface and aggregated pair in step with the other on every
     * insertion or removal.
     */
    private class MaxLimitDocumentListener implements DocumentListener {

        // if true then keep aggregated target field updated
        // if false then keep per interface updated
        private boolean sourceIsPerInterface = true;
        private JTextField targetField = null;

        public MaxLimitDocumentListener(boolean sourceIsPerInterface, JTextField targetField) {
            this.sourceIsPerInterface = sourceIsPerInterface;
            this.targetField = targetField;
        }

        public void changedUpdate(DocumentEvent documentEvent) {
            // Plain text components not using attributes
        }

        /**
         * Ten or more characters, the digit count of Integer.MAX_VALUE, are skipped so parseInt
         * never sees more than nine digits and cannot overflow; the target then keeps its last
         * value.
         */
        public void insertUpdate(DocumentEvent e) {
            try {
                if (e.getDocument().getLength() >= Integer.toString(Integer.MAX_VALUE).length()) {
                    return;
                }
                updateTargetField(e.getDocument().getText(0, e.getDocument().getLength()));
            } catch (BadLocationException e1) {
                log.error(e1.getMessage(), e1);
            }
        }

        /**
         * Per-interface source: target = value × interface count, e.g. 250 × 6 = 1500, applied
         * only when value is at least 1. Aggregated source: target = value ÷ count by integer
         * division, e.g. 1000 ÷ 6 = 166. Blank text clears the target; other invalid text leaves
         * it unchanged.
         */
        private void updateTargetField(String number) {
            if (StorageFunctions.isValidNumber(number, false)) {
                short numberOfInterfaceModules = (short) HostsCmd.modulesWithPortsCount;
                int value = Integer.parseInt(number);
                if (sourceIsPerInterface && value >= MIN_LIMIT_VALUE) {
                    setTextWithoutTriggerDocEvent(targetField, Integer
                            .toString(value * numberOfInterfaceModules));
                } else if (!sourceIsPerInterface) {
                    setTextWithoutTriggerDocEvent(targetField, Integer
                            .toString(value / numberOfInterfaceModules));
                }
            } else if (Util.isEmptyTrimmed(number)) {
                setTextWithoutTriggerDocEvent(targetField, "");
            }
        }

        /**
         * Deletions recompute the target the same way, so emptying a field also empties its
         * partner.
         */
        public void removeUpdate(DocumentEvent e) {
            try {
                if (e.getDocument().getLength() >= Integer.toString(Integer.MAX_VALUE).length()) {
                    return;
                }
                updateTargetField(e.getDocument().getText(0, e.getDocument().getLength()));
            } catch (BadLocationException e1) {
                log.error(e1.getMessage(), e1);
            }
        }
    }
}
