/*
 * Swing dialog that edits the management or VPN IP interfaces of a system: up to three IPv4
 * addresses, up to three IPv6 addresses when IPv6 is supported, and one shared netmask, gateway,
 * MTU and, if supported, IP access group. It works either on every interface of one type or, in
 * single-port mode, on the one interface whose module matches a given port, while still sending
 * the full address list. The constructor builds the panel, binds Enter, then loads the current
 * values and keeps the originals for change detection. Confirming runs
 * checkValidityForConfirmButton, which normalizes blank IPv6 fields and reports the first problem
 * found; when there is none, or only a warning, doUpdate builds one ipinterface_update command
 * holding only the changed parameters and closes the dialog if it succeeds.
 */
package com.obtaren.dialogs.ports;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.IP6Interface;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.IpAccessGroup;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Dialog holding one row per address slot plus the shared general fields; the super constructor
 * receives the number of rows to lay out.
 */
public class UpdateIPManagementVPN extends XIVDialogFrame {
    private static final long serialVersionUID = 12L;

    private static final Logger log = Logger.getLogger(UpdateIPManagementVPN.class);
    /**
     * Text written into IPv6 fields that are blank or made only of zeros, colons and slashes, so
     * later checks can compare empty entries with a single exact string.
     */
    private static final String EMPTY_IPV6 = "0:0:0:0:0:0:0:0/0";
    private JPanel jPanelAllCC = null;
    private JButton jButtonCreate = null;
    private JButton jButtonCancel = null;
    /**
     * Each address family has this many slots; the arrays below are sized by it, and slots beyond
     * addressCount are hidden by updateCurrentValues.
     */
    private static final int NUM_OF_ADDRESS_TEXT_PER_CATEGORY = 3;
    private JLabel jLabelAddress4[] = new JLabel[NUM_OF_ADDRESS_TEXT_PER_CATEGORY];
    private JTextField jTextAddress4[] = new JTextField[NUM_OF_ADDRESS_TEXT_PER_CATEGORY];
    /**
     * Address text loaded per slot; wasChanged skips null entries, so slots that were never loaded
     * never count as changed.
     */
    private String originalIPAddress[] = new String[NUM_OF_ADDRESS_TEXT_PER_CATEGORY];
    private JLabel jLabelAddress6[] = new JLabel[NUM_OF_ADDRESS_TEXT_PER_CATEGORY];
    private JTextField jTextAddress6[] = new JTextField[NUM_OF_ADDRESS_TEXT_PER_CATEGORY];
    private String originalIP6Address[] = new String[NUM_OF_ADDRESS_TEXT_PER_CATEGORY];
    private JLabel jLabelNetmask = null;
    private XIVComboBox jComboNetmask = null;
    private JLabel jLabelGateway = null;
    private JTextField jTextGateway = null;
    private JLabel jLabelMTU = null;
    private JTextField jTextMTU = null;
    private JLabel jLabelIpAccessGroup = null;
    private XIVComboBox jComboIpAccessGroup = null;
    /**
     * One width wide enough for both button labels, so Update and Cancel come out the same size.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON,
            Constants.UPDATE_BUTTON);
    /**
     * Escape closes the dialog from any text field or button this listener is attached to.
     */
    private KeyAdapter keyAdapter = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                doClose();
            }
        }
    };
    /**
     * Set by updateCurrentValues to each loaded interface in turn, so it ends as the last one;
     * doUpdate takes the interface name from it, and both doUpdate and wereGeneralFieldsChanged
     * use its netmask, gateway, MTU and access group as the baseline for change detection.
     */
    private IPInterface ipInterface;
    /**
     * Starts at the maximum so getJPanelAllCC, which runs before any data is loaded, builds every
     * row; updateCurrentValues then sets it to the real interface count.
     */
    private int addressCount = NUM_OF_ADDRESS_TEXT_PER_CATEGORY;
    private String ipInterfaceType;
    /**
     * Both flags are reset to true at the start of each validity check and cleared by
     * checkValidityAddress; doUpdate only sends the address list of a family whose flag is still
     * true.
     */
    private boolean IP4Valid = true;
    private boolean IP6Valid = true;
    private SystemState currentSystem = null;
    private ISCSIPort singlePort = null;
    /**
     * Position of the matching interface inside the unfiltered interface list, used to splice the
     * edited value into the full address list; stays -1 until a match is found.
     */
    private int singlePortIndex = -1;
    /**
     * Addresses of every interface of the type in list order, used only in single-port mode to
     * rebuild the complete list with one entry replaced.
     */
    private List<String> originalIpV4AddressesSingleMode = null;
    private List<String> originalIpV6AddressesSingleMode = null;


    /**
     * Row count is 3 general rows plus one row per interface (two with IPv6) plus one for the
     * access group; for example two interfaces with both features supported give 3 + 2 * 2 + 1 =
     * 8.
     */
    public UpdateIPManagementVPN(SystemState system, String ipInterfaceType) {
        super(getTitleByParams(ipInterfaceType, null), 3 + (FeatureSupport.Feature.IPv6.isSupported(system) ? 2 : 1) * StorageFunctions.getIPInterfacesOfType(system, ipInterfaceType).size()
                + (FeatureSupport.Feature.IpAccessGroup.isSupported(system) ? 1 : 0));
        this.ipInterfaceType = ipInterfaceType;
        this.currentSystem = system;
        initialize();
    }

    /**
     * Single-port mode shows one address row per family, so the row count is 3 + (2 or 1) + (1 or
     * 0); the system and interface type come from the port itself, and the passed system is used
     * only for the feature checks in the super call.
     */
    public UpdateIPManagementVPN(SystemState system, ISCSIPort singlePort){
        super(getTitleByParams(null,singlePort),3 + ((FeatureSupport.Feature.IPv6.isSupported(system) ? 2 : 1) +(FeatureSupport.Feature.IpAccessGroup.isSupported(system) ? 1 : 0)));
        this.currentSystem = singlePort.getOwnerSystemState();
        this.ipInterfaceType = singlePort.getRole().name();
        this.singlePort = singlePort;
        initialize();
    }

    /**
     * Static because it runs inside the super call before any field exists; the role name
     * "Management" picks the management title and anything else the VPN title.
     */
    private static String getTitleByParams(String ipInterfaceType, ISCSIPort singlePort) {
        if (singlePort == null) {
            return ipInterfaceType.equals("Management") ? Constants.ME_TITLE : Constants.VP_TITLE;
        } else {
            // The module number comes from the port's module component id and is inserted into the
            // localized single-port title.
            int moduleNum = StorageUtil.getComponentID(singlePort.getModuleComponentId(), 3);
            return singlePort.getRole().name().equals("Management") ? BundleManager.getInstance().
                    getMessage(Resource.titles, "UPDATE_IP.TITLE_MANAGEMENT_NODE",new Object[]{moduleNum}) :
                    BundleManager.getInstance().getMessage(Resource.titles, "UPDATE_IP.TITLE_VPN_MODULE",new Object[]{moduleNum});
        }
    }

    public SystemState getSystem() {
        return currentSystem;
    }

    /**
     * Order matters: the panel creates the text fields and combos lazily, and updateCurrentValues
     * writes into them, so it must run last.
     */
    private void initialize() {
        this.setContentPane(getJPanelAllCC());
        configureHotKeys();
        updateCurrentValues();
    }

    /**
     * Enter anywhere on the content panel goes through handleHotKeys, which acts on whichever
     * button is selected.
     */
    private void configureHotKeys() {
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
            private static final long serialVersionUID = 12L;
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };
    }

    /**
     * Update is added before Cancel, which fixes their order in the bar.
     */
    protected ButtonsBar getJPanelButtons() {
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonUpdate());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    private JButton getJButtonCancel() {
        if (jButtonCancel == null) {
            jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {
                                                public void actionPerformed(ActionEvent e) {
                                                    doClose();
                                                }
                                            }
            );
            jButtonCancel.addFocusListener(this.defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    /**
     * Update is the dialog's default button; clicking it goes ahead when the validity check
     * returns nothing or only a warning, and each call re-runs every check including fixEmptyIps.
     */
    private JButton getJButtonUpdate() {
        if (jButtonCreate == null) {
            jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
            jButtonCreate.setText(Constants.UPDATE_BUTTON);
            setDefaultButton(jButtonCreate);
            jButtonCreate.addActionListener(new ActionListener() {
                                                public void actionPerformed(ActionEvent e) {
                                                    if (checkValidityForConfirmButton() == null || checkValidityForConfirmButton().isWarningOnly())
                                                        doUpdate();
                                                }
                                            }
            );
            jButtonCreate.addKeyListener(keyAdapter);
        }
        return jButtonCreate;
    }

    /**
     * Row order is fixed: IPv4 rows, then IPv6 rows if supported, then the general fields;
     * addressCount is still 3 here, so every slot gets a label and a field even if some are hidden
     * later.
     */
    protected JPanel getJPanelAllCC() {
        if (jPanelAllCC == null) {
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            for (int i = 0; i < addressCount; i++) {
                jLabelAddress4[i] = StorageUtil.getLabel(Constants.ME_ADDRESS[i], getNameLabelDimension(), true);
            }
            if (FeatureSupport.Feature.IPv6.isSupported(getSystem())) {
                for (int i = 0; i < addressCount; i++) {
                    jLabelAddress6[i] = StorageUtil.getLabel(Constants.ME_ADDRESS6[i] + ":", getNameLabelDimension(), true);
                }
            }
            jLabelNetmask = StorageUtil.getLabel(Constants.ME_NETMASK, getNameLabelDimension());
            jLabelGateway = StorageUtil.getLabel(Constants.ME_GATEWAY, getNameLabelDimension(), true);
            jLabelMTU = StorageUtil.getLabel(Constants.ME_MTU, getNameLabelDimension());
            for (int i = 0; i < addressCount; i++) {
                jPanelAllCC.add(jLabelAddress4[i], null);
                jPanelAllCC.add(getJTextAddress(i), null);
            }
            if (FeatureSupport.Feature.IPv6.isSupported(getSystem())) {
                for (int i = 0; i < addressCount; i++) {
                    jPanelAllCC.add(jLabelAddress6[i], null);
                    jPanelAllCC.add(getJTextAddress6(i), null);
                }
            }
            addGeneralFields(jPanelAllCC);
        }
        return jPanelAllCC;
    }

    /**
     * The access group row, and with it the combo, exists only when the feature is supported,
     * which is why other code checks jComboIpAccessGroup for null.
     */
    private void addGeneralFields(JPanel systemGeneralFieldsPanel) {
        systemGeneralFieldsPanel.add(jLabelNetmask, null);
        systemGeneralFieldsPanel.add(getJComboNetmask(), null);
        systemGeneralFieldsPanel.add(jLabelGateway, null);
        systemGeneralFieldsPanel.add(getJTextGateway(), null);
        systemGeneralFieldsPanel.add(jLabelMTU, null);
        systemGeneralFieldsPanel.add(getJTextMTU(), null);
        if (FeatureSupport.Feature.IpAccessGroup.isSupported(getSystem())) {
            jLabelIpAccessGroup = StorageUtil.getLabel(Constants.ME_IP_ACCESS_GROUP, getNameLabelDimension());
            systemGeneralFieldsPanel.add(jLabelIpAccessGroup, null);
            systemGeneralFieldsPanel.add(getJComboIpAccessGroup(currentSystem), null);
        }
    }

    /**
     * Builds the access group combo once, sorted by name, with the none entry inserted at index 0;
     * groups with no addresses are added disabled with a tooltip, and the validity check reports
     * that tooltip if one is chosen.
     */
    private XIVComboBox getJComboIpAccessGroup(SystemState system) {
        // This object query runs on every call, but its result is used only when the combo is
        // first built.
        Collection<XIVAbstractObject> accessGroups = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.IP_ACCESS_GROUP);
        if (jComboIpAccessGroup == null) {
            List<XIVListString> accessGroupsList = new ArrayList<>();
            String tooltipForGroup = BundleManager.getInstance().getMessage(Resource.tooltips, "NO_ADDRESS_AVAILIABLE_COMBOBOX");
            for (XIVAbstractObject accessGroup : accessGroups) {
                String tooltip = null;
                if (!((IpAccessGroup) accessGroup).hasAddresses()) {
                    tooltip = tooltipForGroup;
                }
                accessGroupsList.add(new XIVListString(accessGroup.getPresentationValue(), tooltip == null, tooltip));
            }
            Collections.sort(accessGroupsList);
            accessGroupsList.add(0, new XIVListString(Constants.NONE_OBJECT, true, null));
            jComboIpAccessGroup = new XIVComboBox(accessGroupsList.toArray(), null);
            XIVLayout.setComponentSize(jComboIpAccessGroup, XIVLayout.IPV6_DIALOG_FIELD);
            jComboIpAccessGroup.setEditable(false);
            // Keys are ignored while the popup is open, so Enter picks an item instead of
            // confirming the dialog.
            jComboIpAccessGroup.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (jComboIpAccessGroup.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });

            jComboIpAccessGroup.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
        }


        return jComboIpAccessGroup;

    }

    /**
     * Maps an interface's access group name to a combo index: an empty name gives 0, the none
     * entry; otherwise it returns the first item whose text matches, or -1 when none does.
     */
    private int getIndexOfItemInComboByName(String name) {
        XIVComboBox box = getJComboIpAccessGroup(getSystem());
        if (Util.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < box.getItemCount(); i++) {
            if (box.getItemAt(i).toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The label column must fit the widest label text with the required-field marker " *"
     * appended, and never be narrower than the base minimum.
     */
    protected int getMaxNameWidth() {
        return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
                Constants.ME_ADDRESS[0] + " *", Constants.ME_ADDRESS[1] + " *", Constants.ME_ADDRESS[2] + " *", Constants.ME_ADDRESS6[0]
                        + " *", Constants.ME_ADDRESS6[1] + " *", Constants.ME_ADDRESS6[2] + " *", Constants.ME_NETMASK + " *",
                Constants.ME_GATEWAY + " *", Constants.ME_MTU + " *"));
    }

    protected int getMinNameWidth() {
        return XIVLayout.IPV6_DIALOG_TEXT.width;
    }

    /**
     * Returns the index of an invalid address, or -1 if all are valid, and sets the flags so the
     * caller knows which array the index refers to. Every IPv4 slot is checked and the last bad
     * index is kept; the first IPv6 entry that fails validation or has no "/" prefix length stops
     * the scan. If IPv4 field 1 and IPv6 field 0 are both bad, it returns 1 with both flags false,
     * and the caller reports the IPv4 field.
     */
    private int checkValidityAddress() {
        int notValid = -1;
        for (int i = 0; i < addressCount; i++) {
            if (!StorageFunctions.isValidManagementIP(jTextAddress4[i].getText().trim(), i)) {
                notValid = i;
                IP4Valid = false;
            }
        }
        if (FeatureSupport.Feature.IPv6.isSupported(getSystem())) {
            for (int i = 0; i < addressCount; i++) {
                if (!StorageFunctions.isValidManagementIP6(jTextAddress6[i].getText().trim(), i) || !jTextAddress6[i].getText().trim().contains("/")) {
                    IP6Valid = false;
                    return IP4Valid ? i : notValid;
                }
            }
        }
        return notValid;
    }

    /**
     * True when the text is made only of '0', ':' and '/' characters, for example "::" or "0::/0";
     * an empty string does not match because the pattern needs at least one character.
     */
    public static boolean isEmptyIPv6Address(String text) {
        if (text.matches("^[0://]+$")) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the visible text of blank or all-zero IPv6 fields to EMPTY_IPV6 before the other
     * checks, so those checks and the change detection see one canonical empty value.
     */
    private void fixEmptyIps() {
        if (!FeatureSupport.Feature.IPv6.isSupported(getSystem())) {
            return;
        }
        for (int i = 0; i < addressCount; i++) {
            if ((jTextAddress6[i] != null) && (jTextAddress6[i].getText().trim().equals("") || isEmptyIPv6Address(jTextAddress6[i].getText())))
                jTextAddress6[i].setText(EMPTY_IPV6);
        }
    }

    
    /**
     * When the IPv6 addresses are valid and changed, they must be either all empty or all set; it
     * returns the first index from 1 whose emptiness differs from field 0, for example 1 when
     * field 0 is EMPTY_IPV6 and field 1 holds a real address, or -1 otherwise.
     */
    private int checkIPsSetTogether() {
        if (FeatureSupport.Feature.IPv6.isSupported(getSystem()) && IP6Valid && (wasChanged(jTextAddress6, originalIP6Address))) {
            boolean zeros = jTextAddress6[0].getText().trim().equals(EMPTY_IPV6);
            for (int i = 1; i < addressCount; i++) {
                if (zeros && !jTextAddress6[i].getText().trim().equals(EMPTY_IPV6)) {
                    return i;
                }
                if (!zeros && jTextAddress6[i].getText().trim().equals(EMPTY_IPV6)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Returns the first of the three IPv6 fields whose text exactly equals an address held by any
     * IPv6 management interface of the system, or -1; the loop covers all three slots, including
     * hidden ones, which are never given text.
     */
    private int checkForDynamicIPInManuallySet() {
        if (!FeatureSupport.Feature.IPv6.isSupported(getSystem())) {
            return -1;
        }
        Vector<IP6Interface> ip6 = StorageFunctions.getIP6InterfacesOfType(IP6Interface.IPIType.MANAGEMENT, getSystem());
        for (IP6Interface ip6Interface : ip6) {
            for (int i = 0; i < 3; i++) {
                if (jTextAddress6[i].getText().length() > 0 && jTextAddress6[i].getText().equals(ip6Interface.getIpAddress().toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds the command from the parameters that changed. Each address list is sent only when its
     * family passed validation and differs from the originals. Netmask, gateway and MTU are
     * compared with the interface loaded last. The access group is sent when isAccessGroupChanged
     * says so. If runSetCommand fails, the dialog stays open with the user's input.
     */
    private void doUpdate() {
        log.debug("Going to update ip interface managements/vpn.");
        String fullCommand = "ipinterface_update ipinterface=" + ipInterface.getName();
        String addresses = "";
        if (IP4Valid && wasChanged(jTextAddress4, originalIPAddress)) {
            if (!isSinglePortMode()) {
                for (int i = 0; i < addressCount; i++) {
                    if (!jTextAddress4[i].getText().trim().equals("")) {
                        // Each non-empty entry is prefixed with a comma; for example "a", "" and
                        // "b" give ",a,b".
                        addresses = addresses + "," + jTextAddress4[i].getText().trim();
                    }
                }
            } else {
                // In single-port mode the single visible field replaces this module's entry inside
                // the full original list, so the other modules' addresses are sent unchanged.
                List<String> originalIpAddressesSingleMode = originalIpV4AddressesSingleMode;
                String replacingValue = jTextAddress4[0].getText();
                addresses = getUpdatedAddressesStringForSingleMode(originalIpAddressesSingleMode, replacingValue);
            }
            // Drops the leading comma, turning ",a,b" into "a,b".
            addresses = addresses.substring(1);
            fullCommand += " address=" + StorageUtil.addQuoteToName(addresses);
        }
        if (FeatureSupport.Feature.IPv6.isSupported(getSystem()) && IP6Valid && wasChanged(jTextAddress6, originalIP6Address)) {
            // The IPv4 list is already in fullCommand, so the buffer is cleared before building
            // the IPv6 list.
            addresses = "";
            if (!isSinglePortMode()) {
                for (int i = 0; i < addressCount; i++) {
                    if (!jTextAddress6[i].getText().trim().equals("")) {
                        addresses = addresses + "," + jTextAddress6[i].getText().trim();
                    }
                }
            } else {
                List<String> originalIpAddressesSingleMode = originalIpV6AddressesSingleMode;
                String replacingValue = jTextAddress6[0].getText();
                addresses = getUpdatedAddressesStringForSingleMode(originalIpAddressesSingleMode, replacingValue);
            }
            addresses = addresses.substring(1);
            fullCommand += " address6=" + StorageUtil.addQuoteToName(addresses);
        }
        if (!jComboNetmask.getEditor().getItem().toString().trim().equals(ipInterface.getNetmask().toString())) {
            fullCommand += " netmask=" + jComboNetmask.getEditor().getItem().toString().trim();
        }
        if (!jTextGateway.getText().trim().equals(ipInterface.getGateway().toString())) {
            fullCommand += " gateway=" + jTextGateway.getText().trim();
        }
        if (!jTextMTU.getText().trim().equals(ipInterface.getMtu().toString())) {
            fullCommand += " mtu=" + jTextMTU.getText().trim();
        }
        if (FeatureSupport.Feature.IpAccessGroup.isSupported(getSystem())) {
            String selectedAccessGroup = jComboIpAccessGroup.getSelectedObjects()[0].toString().trim();

                    if (isAccessGroupChanged(selectedAccessGroup, ipInterface.getAccessGroup().toString())) {
                        // The none entry shown in the combo is sent as the literal value "None".
                        selectedAccessGroup = Constants.NONE_OBJECT.equals(selectedAccessGroup) ? "None" : selectedAccessGroup;
                        fullCommand += " access_group=" + StorageUtil.addQuoteToName(selectedAccessGroup);
                    }
        }
        // Closes only when runSetCommand returns true.
        if (StorageFunctions.runSetCommand(getSystem(), this, "ipinterface_update ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true, null)) {
            doClose();
        }
    }

    private boolean isSinglePortMode() {
        return singlePort != null;
    }

    // Rebuilds the full address list, substituting the edited value at the single port's position
    private String getUpdatedAddressesStringForSingleMode(List<String> originalIpAddressesSingleMode, String replacingValue) {
        StringBuilder addresses = new StringBuilder();
        // With original addresses "a", "b", "c", singlePortIndex 1 and replacing value "x" the
        // result is ",a,x,c"; an empty replacement drops that position, giving ",a,c".
        int currentIndex = 0;
        for (String address : originalIpAddressesSingleMode) {
            if (currentIndex == singlePortIndex) {
                address = replacingValue;
            }
            if (!Util.isEmpty(address)) {
                addresses.append(",").append(address.trim());
            }
            currentIndex++;
        }
        return addresses.toString();
    }

    /**
     * Compares raw, untrimmed text against the originals, so added whitespace counts as a change;
     * slots with a null original are skipped.
     */
    private boolean wasChanged(JTextField[] address, String[] originalAddress) {
        for (int i = 0; i < originalAddress.length; i++) {
            if ((originalAddress[i] != null) && (!originalAddress[i].equals(address[i].getText())))
                return true;
        }
        return false;
    }

    /**
     * IPv6 fields are created lazily per slot; the index must be below
     * NUM_OF_ADDRESS_TEXT_PER_CATEGORY.
     */
    private JTextField getJTextAddress6(int index) {
        if (jTextAddress6[index] == null) {
            jTextAddress6[index] = new JTextField();
            XIVLayout.setComponentSize(jTextAddress6[index], XIVLayout.IPV6_DIALOG_FIELD);
            jTextAddress6[index].addKeyListener(keyAdapter);
            jTextAddress6[index].addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextAddress6[index];
    }

    /**
     * IPv4 fields are created lazily per slot, with the same size and listeners as the IPv6
     * fields.
     */
    private JTextField getJTextAddress(int index) {
        if (jTextAddress4[index] == null) {
            jTextAddress4[index] = new JTextField();
            XIVLayout.setComponentSize(jTextAddress4[index], XIVLayout.IPV6_DIALOG_FIELD);
            jTextAddress4[index].addKeyListener(keyAdapter);
            jTextAddress4[index].addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextAddress4[index];
    }

    /**
     * Editable combo offering common IPv4 masks plus an empty choice; callers read the editor's
     * text, so a typed value is used even if it is not in the list.
     */
    private XIVComboBox getJComboNetmask() {
        if (jComboNetmask == null) {
            String[] netmasks = {"", "255.0.0.0", "255.255.0.0", "255.255.255.0"};
            jComboNetmask = new XIVComboBox(netmasks, "NETMASK_IPV4_COMBO");
            XIVLayout.setComponentSize(jComboNetmask, XIVLayout.IPV6_DIALOG_FIELD);
            jComboNetmask.setEditable(true);
            jComboNetmask.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // As with the access group combo, Enter while the popup is open only closes
                    // the popup.
                    if (jComboNetmask.isPopupVisible()) {
                        return;
                    }
                    handleHotKeys(e.getKeyCode());
                }
            });

            jComboNetmask.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
        }
        return jComboNetmask;
    }

    private JTextField getJTextGateway() {
        if (jTextGateway == null) {
            jTextGateway = new JTextField();
            XIVLayout.setComponentSize(jTextGateway, XIVLayout.IPV6_DIALOG_FIELD);
            jTextGateway.addKeyListener(keyAdapter);
            jTextGateway.addFocusListener(defaultButtonSelectionKeeper);
        }
        return jTextGateway;
    }

    /**
     * MTU field starts at 1536 until updateCurrentValues writes the interface's own value; its
     * focus listener forwards only focus gain to defaultButtonSelectionKeeper.
     */
    private JTextField getJTextMTU() {
        if (jTextMTU == null) {
            jTextMTU = new JTextField();
            XIVLayout.setComponentSize(jTextMTU, XIVLayout.IPV6_DIALOG_FIELD);
            jTextMTU.setText(String.valueOf(1536));
            jTextMTU.addKeyListener(keyAdapter);
            jTextMTU.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    defaultButtonSelectionKeeper.focusGained(e);
                }
            });
        }
        return jTextMTU;
    }

    /**
     * Loads interface values into the fields. In single-port mode it walks the full list, records
     * every address in order, removes the interfaces on other modules and remembers where the
     * match was; with modules A, B, C and a port on B, the originals become the three addresses,
     * singlePortIndex is 1 and one interface remains, so addressCount is 1.
     */
    private void updateCurrentValues() {
        Vector<IPInterface> ipInterfaces = StorageFunctions.getIPInterfacesOfType(getSystem(), ipInterfaceType);
        addressCount = ipInterfaces.size();
        boolean ipV6Supported = FeatureSupport.Feature.IPv6.isSupported(getSystem());

        if (singlePort != null) {
            int currentIndex = 0;
            originalIpV4AddressesSingleMode = new ArrayList<>(addressCount);
            originalIpV6AddressesSingleMode = new ArrayList<>(addressCount);
            for (Iterator<IPInterface> iterator = ipInterfaces.iterator(); iterator.hasNext() ;) {
                IPInterface ipInterface = iterator.next();
                // Matching is by equality of the port's module component id and the interface's
                // module.
                if (!singlePort.getModuleComponentId().equals(ipInterface.getModule())) {
                    iterator.remove();
                } else {
                    singlePortIndex = currentIndex;
                }
                currentIndex++;
                // Addresses are recorded whether or not the interface was removed, so the lists
                // keep the full order that singlePortIndex refers to.
                originalIpV4AddressesSingleMode.add(ipInterface.getIpAddress().toString());
                if (ipV6Supported) {
                    originalIpV6AddressesSingleMode.add(ipInterface.getIp6Address().toString());
                }
            }
            addressCount = ipInterfaces.size();
        }

        for (int i = 0; i < addressCount; i++) {
            this.ipInterface = ipInterfaces.get(i);
            jTextAddress4[i].setText(this.ipInterface.getIpAddress().toString());
            this.originalIPAddress[i] = this.ipInterface.getIpAddress().toString();
            if (ipV6Supported) {
                jTextAddress6[i].setText(this.ipInterface.getIp6Address().toString());
                this.originalIP6Address[i] = this.ipInterface.getIp6Address().toString();
            }
            // Netmask, gateway, MTU and access group are shown from the first interface only, as
            // one shared set for all of them.
            if (i == 0) {
                jComboNetmask.setSelectedItem(this.ipInterface.getNetmask());
                jTextGateway.setText(this.ipInterface.getGateway().toString());
                jTextMTU.setText(this.ipInterface.getMtu().toString());
                if (FeatureSupport.Feature.IpAccessGroup.isSupported(getSystem())) {
                    jComboIpAccessGroup.setSelectedIndex(getIndexOfItemInComboByName(this.ipInterface.getAccessGroup()));
                }
            }
        }
        // Rows beyond the interface count stay in the layout but are hidden; their fields keep
        // empty text and null originals.
        for (int i = addressCount; i < NUM_OF_ADDRESS_TEXT_PER_CATEGORY; i++) {
            jLabelAddress4[i].setVisible(false);
            jTextAddress4[i].setVisible(false);
        }
        if (ipV6Supported) {
            for (int i = addressCount; i < NUM_OF_ADDRESS_TEXT_PER_CATEGORY; i++) {
                jLabelAddress6[i].setVisible(false);
                jTextAddress6[i].setVisible(false);
            }
        }
    }

    /**
     * Runs every check and reports only the first failure in this order: address syntax, netmask
     * as IP and as mask, gateway empty or outside the network of the first IPv4 address, MTU
     * outside the system's range, duplicate IPv4 pairs, disabled access group, then the IPv6
     * duplicate, dynamic-address and all-or-none rules. The flags are reset and empty IPv6 fields
     * normalized first, because the later steps depend on both.
     */
    protected ValidityCheckResult checkValidityForConfirmButton() {
        IP4Valid = true;
        IP6Valid = true;
        JComponent invalidField = null;
        String msg = null;
        fixEmptyIps();
        int badAddress = checkValidityAddress();
        int badIp6 = checkForDynamicIPInManuallySet();
        int ipsSetTogether = checkIPsSetTogether();
        int maxMTUValue = currentSystem.getMaxMTU();
        int minMTUValue = currentSystem.getMinMTU();
        // The flags tell which family the bad index belongs to; IPv4 is reported first when both
        // are invalid.
        if (badAddress > -1) {
            if (!IP4Valid) {
                msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", jTextAddress4[badAddress].getText().trim());
                invalidField = jTextAddress4[badAddress];
            } else if (!IP6Valid) {
                msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", jTextAddress6[badAddress].getText().trim());
                invalidField = jTextAddress6[badAddress];
            }
        
        } else if (IP4Valid && !StorageFunctions.isValidIP(jComboNetmask.getEditor().getItem().toString().trim()))   {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", jComboNetmask.getEditor().getItem().toString().trim());
            invalidField = jComboNetmask;
        } else if (IP4Valid && !StorageFunctions.isValidNetmask(jComboNetmask.getEditor().getItem().toString().trim()))   {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_INVALID", jComboNetmask.getEditor().getItem().toString().trim());
            invalidField = jComboNetmask;
        } else if (jTextGateway.getText().trim().isEmpty()) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_GATEWAY_EMPTY");
            invalidField = jTextGateway;
        } else if (!StorageFunctions.isValidGateway(jTextGateway.getText().trim(), jComboNetmask.getEditor().getItem().toString().trim(),
                jTextAddress4[0].getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_GATEWAY_IP_INVALID", jTextGateway.getText().trim(),
                    jTextAddress4[0].getText().trim(), jComboNetmask.getEditor().getItem().toString().trim());
            invalidField = jTextGateway;
        } else if (!StorageFunctions.isValidMTU(jTextMTU.getText().trim(), minMTUValue, maxMTUValue)) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_MTU_INVALID", minMTUValue, maxMTUValue);
            invalidField = jTextMTU;
        } else if (jTextAddress4[1].getText().length() > 0 && jTextAddress4[1].getText().equals(jTextAddress4[0].getText())) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextAddress4[1].getText());
            invalidField = jTextAddress4[1];
        } else if (jTextAddress4[1].getText().length() > 0 && jTextAddress4[1].getText().equals(jTextAddress4[2].getText())) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextAddress4[1].getText());
            invalidField = jTextAddress4[1];
        } else if (jTextAddress4[2].getText().length() > 0 && jTextAddress4[2].getText().equals(jTextAddress4[0].getText())) {
            msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextAddress4[2].getText());
            invalidField = jTextAddress4[2];
        } else if (jComboIpAccessGroup != null && !((XIVListString) jComboIpAccessGroup.getSelectedItem()).isEnabled()) {
            msg = ((XIVListString) jComboIpAccessGroup.getSelectedItem()).getTooltip();
            invalidField = jComboIpAccessGroup;
        } else if (FeatureSupport.Feature.IPv6.isSupported(getSystem())) {
            // IPv6 duplicates ignore values that look empty, since several slots may all hold
            // EMPTY_IPV6.
            if (jTextAddress6[1].getText().length() > 0 && !isEmptyIPv6Address(jTextAddress6[1].getText())
                    && jTextAddress6[1].getText().equals(jTextAddress6[0].getText())) {
                msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextAddress6[1].getText());
                invalidField = jTextAddress6[1];
            } else if (jTextAddress6[1].getText().length() > 0 && !isEmptyIPv6Address(jTextAddress6[1].getText())
                    && jTextAddress6[1].getText().equals(jTextAddress6[2].getText())) {
                msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextAddress6[1].getText());
                invalidField = jTextAddress6[1];
            } else if (jTextAddress6[2].getText().length() > 0 && !isEmptyIPv6Address(jTextAddress6[2].getText())
                    && jTextAddress6[2].getText().equals(jTextAddress6[0].getText())) {
                msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextAddress6[2].getText());
                invalidField = jTextAddress6[2];
            } else if (badIp6 > -1) {
                msg = XIVProperties.getInstance().getMessageProperty("IP_ALREADY_ASSIGNED_DYNAMICALLY", jTextAddress6[badIp6].getText());
                invalidField = jTextAddress6[badIp6];
            } else if (ipsSetTogether > -1) {
                msg = XIVProperties.getInstance().getMessageProperty("IPS_PARTIALLY_SET", Constants.ME_ADDRESS6[0], Constants.ME_ADDRESS6[ipsSetTogether]);
                invalidField = jTextAddress6[ipsSetTogether];
            }
        }
        // The result is stored before handleGeneralFieldsChanged, which reads it and may replace a
        // null result with a warning.
        lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg, null);
        lastValidityCheckResult = handleGeneralFieldsChanged();
        return lastValidityCheckResult;
    }

    /**
     * In single-port mode, changing the shared general fields affects every module's interface; if
     * there is no error this returns a warning-only result and shows the status text in blue,
     * which still lets Update go ahead. Otherwise it restores the normal status color.
     */
    private ValidityCheckResult handleGeneralFieldsChanged() {
        if (lastValidityCheckResult == null && isSinglePortMode() && wereGeneralFieldsChanged()) {
            setExtraTextColor(Color.BLUE);
            lastValidityCheckResult = new ValidityCheckResult(null, Constants.ALL_MODULES_CONFIG_WARN, null);
            lastValidityCheckResult.setWarningOnly(true);
        } else {
            setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
        }
        return lastValidityCheckResult;
    }

    /**
     * Uses the same comparisons as doUpdate, so the warning appears exactly when doUpdate would
     * send netmask, gateway, MTU or access group.
     */
    private boolean wereGeneralFieldsChanged() {
        if (!jComboNetmask.getEditor().getItem().toString().trim().equals(ipInterface.getNetmask().toString())) {
            return true;
        }
        if (!jTextGateway.getText().trim().equals(ipInterface.getGateway().toString())) {
            return true;
        }
        if (!jTextMTU.getText().trim().equals(ipInterface.getMtu().toString())) {
            return true;
        }
        if (FeatureSupport.Feature.IpAccessGroup.isSupported(getSystem())) {
            String selectedAccessGroup = jComboIpAccessGroup.getSelectedObjects()[0].toString().trim();

                    if (isAccessGroupChanged(selectedAccessGroup, ipInterface.getAccessGroup().toString())) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * An interface without a group counts as unchanged only while the none entry is selected;
     * otherwise the selection is compared with the interface's group name.
     */
    private boolean isAccessGroupChanged(String selectedAccessGroup, String ipInterfaceAccessGroup) {
        if (Util.isEmpty(ipInterfaceAccessGroup)) {
            return !Constants.NONE_OBJECT.equals(selectedAccessGroup);
        }
        return !selectedAccessGroup.equals(ipInterfaceAccessGroup);
    }

    /**
     * Lists every address slot, hidden ones included, plus the general fields; calling
     * getJComboIpAccessGroup here creates that combo if it does not exist yet.
     */
    protected JComponent[] getInputComponents() {
        List<JComponent> listOfComponents = new ArrayList<>();
        SystemState system = getSystem();
        boolean ipV6Supported = FeatureSupport.Feature.IPv6.isSupported(system);
        Collections.addAll(listOfComponents, getJComboNetmask(),getJComboIpAccessGroup(system),getJTextGateway(),getJTextMTU());
        for (int i = 0; i < NUM_OF_ADDRESS_TEXT_PER_CATEGORY; i++) {
            listOfComponents.add(jTextAddress4[i]);
            if (ipV6Supported) {
                listOfComponents.add(jTextAddress6[i]);
            }
        }
        return listOfComponents.toArray(new JComponent[] {});
    }

    /**
     * Focus starts on the first IPv4 address field.
     */
    protected JComponent getFirstFocusedComponent() {
        return jTextAddress4[0];
    }

    /**
     * Update is the button that confirms this dialog.
     */
    protected JButton getConfirmButton() {
        return getJButtonUpdate();
    }

    /**
     * Enter repeats the Update button's validity gate when Update is selected, closes when Cancel
     * is selected, and does nothing otherwise; Escape always closes.
     */
    private void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            if (getJButtonUpdate().isSelected()) {
                if (checkValidityForConfirmButton() == null || checkValidityForConfirmButton().isWarningOnly())
                    doUpdate();
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }
}
