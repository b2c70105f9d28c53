/*
 * Builds the limits tab of the domain dialog, where the user enters a domain's maximum pools,
 * volumes, CGs, mirrors and DMs, an LDAP DN and an SSD-caching flag, and checks those numbers
 * against what the system can still give. The constructor builds an inner XIVDialogFrame whose
 * content panel is embedded in this tab; that frame takes its confirm button, validity rule and
 * message area from the owning CreateDomain. Shared MutableInt fields hold the available and
 * recommended counts: updateAvailableObjects refreshes them from SystemCapacityData, and the hint
 * panel under each field paints them. In create mode, updateMaxs writes recommended values into
 * every field the user has not typed in, and per-field dirty flags stop that overwrite. All fields
 * start disabled in a loading state until setLoading(false) is called.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.XIVFonts;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.panel.XIVSeparatorPanel;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.SysDefs;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVDomainManagedObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidNumberLengthFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.dialogs.AssociatePoolsDialog;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.event.EventsCmd;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;
import com.obtaren.xtable.filter.CallBackActionPerformed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

/**
 * Implementing CallBackActionPerformed lets outside callbacks trigger a new confirm-button
 * validation through doActionPerformed.
 */
public class DomainLimitsTabPanel extends TabPanel implements CallBackActionPerformed {
    private static final long serialVersionUID = 12L;

    private JLabel jLabelMaxPools = null;
    private JLabel jLabelMaxVolumes = null;
    private JLabel jLabelMaxCGs = null;
    private JLabel jLabelMaxMirrors = null;
    private JLabel jLabelMaxDMs = null;
    private JLabel jLabelLdapId = null;
    private JLabel jLabelSSD = null;

    private JTextField jTextMaxPools = null;
    /**
     * Becomes true only from a keyTyped listener. Programmatic setText does not fire keyTyped, so
     * values written by updateMaxs never mark a field as user-edited.
     */
    private boolean isMaxPoolsDirty = false;
    private JTextField jTextMaxVolumes = null;
    private boolean isMaxVolumesDirty = false;
    private JTextField jTextMaxCGs = null;
    private boolean isMaxCgsDirty = false;
    private JTextField jTextMaxMirrors = null;
    private boolean isMaxMirrorsDirty = false;
    private JTextField jTextMaxDMs = null;
    private boolean isMaxDMsDirty = false;
    private JTextField jTextLdapId = null;
    /**
     * Also set true at creation when an existing domain is edited, so updateLdapIdAccordingToName
     * never replaces a stored DN.
     */
    private boolean isLdapIdDirty = false;
    private XIVCheckBox jCheckBoxSSD = null;
    /**
     * True when the constructor receives a null domain. It decides whether updateMaxs does
     * anything, and whether the edit-only "too small" checks and the add-back of the domain's own
     * maxima apply.
     */
    private boolean isCreate = true;
    private Domain domain;
    /**
     * Inner frame that owns the field layout and validation. It is created once in the constructor
     * and used for every later validity check.
     */
    private CapacityLimitsDialog panelContainer;
    private CreateDomain mainDialog;

    /**
     * Field initializers, including the MutableInt counters and keyAdapter, run before this body.
     * The hint panels built inside the CapacityLimitsDialog constructor therefore already hold
     * live counter objects.
     */
    public DomainLimitsTabPanel(Domain domain, CreateDomain mainDialog) {
        super(new BorderLayout());
        this.domain = domain;
        isCreate = domain == null;
        this.mainDialog = mainDialog;
        // Building the container creates every field through the lazy getters and puts them in the
        // loading state. Anything that touches the fields must run after this line.
        panelContainer = new CapacityLimitsDialog();
        add(panelContainer.getMainPanel(), BorderLayout.CENTER);
        // A ratio of 0.0 sets available counts from the system and every recommended count to
        // floor(0.0 * available) = 0, until updateMaxs or checkValidity passes a real ratio.
        updateAvailableObjects(0.0);
    }

    @Override
    public void initState() {
    }

    /**
     * Re-evaluates SSD availability each time the tab is activated. A non-null localized reason
     * disables the checkbox and shows the reason as its tooltip; null enables it and clears the
     * tooltip. The checkbox must already exist, which the constructor guarantees.
     */
    private void updateSsdState() {
        String tooltip = checkSSDAvailiablityStatus();
        if (tooltip != null) {
            jCheckBoxSSD.setEnabled(false);
            jCheckBoxSSD.setToolTipText(tooltip);
        } else {
            jCheckBoxSSD.setEnabled(true);
            jCheckBoxSSD.setToolTipText(null);
        }
    }

    public JPanel getLimitsPanel() {
        JPanel propertiesPanel = new JPanel(new BorderLayout());
        propertiesPanel.setOpaque(false);
        propertiesPanel.add(getDomainLimitsPanel(), BorderLayout.CENTER);
        // add separator line
        XIVSeparatorPanel sepPnl = new XIVSeparatorPanel(10, 30);
        sepPnl.setShiftY(15);
        propertiesPanel.add(sepPnl, BorderLayout.SOUTH);
        return propertiesPanel;
    }

    /**
     * Label column width is the widest of the seven label strings measured in the dialog font, but
     * never below 230 pixels. The inner frame's override returns this same value so both column
     * sets line up.
     */
    private int getMaxNameWidth() {
        return Math.max(230, StorageUtil.getMaxWidth(
                XIVPreloadImages.dialogFontMiddle, Constants.MAX_CGS,
                Constants.MAX_DMS, Constants.MAX_MIRRORS, Constants.MAX_VOLUMES,
                Constants.MAX_POOLS, Constants.DN, Constants.ALLOW_SSD_CACHING));
    }

    private Component getDomainLimitsPanel() {
        List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
        // Every limit row shares this label size, so the label column has one width and a fixed
        // height of 21.
        Dimension dim = new Dimension(getMaxNameWidth(), 21);
        jLabelMaxPools = StorageUtil.getLabel(Constants.MAX_POOLS, dim, true);
        jLabelMaxVolumes = StorageUtil.getLabel(Constants.MAX_VOLUMES, dim,
                true);
        jLabelMaxCGs = StorageUtil.getLabel(Constants.MAX_CGS, dim, true);
        jLabelMaxMirrors = StorageUtil.getLabel(Constants.MAX_MIRRORS, dim,
                true);
        jLabelMaxDMs = StorageUtil.getLabel(Constants.MAX_DMS, dim, true);
        // Each row is a label followed by a field panel that paints an "available" hint on the
        // left and a "recommended" hint on the right, both reading the shared counters.
        addOneLineList(oneLineComponentList, jLabelMaxPools,
                getJPanelMaxObject(getJTextMaxPools(), availablePools,
                        recommendedPools, "AVAILABLE_POOLS", "RECOMMENDED_POOLS"));
        addOneLineList(oneLineComponentList, jLabelMaxVolumes,
                getJPanelMaxObject(getJTextMaxVolumes(), availableVolumes,
                        recommendedVolumes, "AVAILABLE_VOLUMES",
                        "RECOMMENDED_VOLUMES"));
        addOneLineList(oneLineComponentList, jLabelMaxCGs,
                getJPanelMaxObject(getJTextMaxCGs(), availableCGs,
                        recommendedCGs, "AVAILABLE_CGS", "RECOMMENDED_CGS"));
        addOneLineList(oneLineComponentList, jLabelMaxMirrors,
                getJPanelMaxObject(getJTextMaxMirrors(), availableMirrors,
                        recommendedMirrors, "AVAILABLE_MIRRORS",
                        "RECOMMENDED_MIRRORS"));
        addOneLineList(oneLineComponentList, jLabelMaxDMs,
                getJPanelMaxObject(getJTextMaxDMs(), availableDMs,
                        recommendedDMs, "AVAILABLE_DMS", "RECOMMENDED_DMS"));
        // The two integers are passed to XIVLayout.getTopAllignedPanel with the row list, which
        // stacks the rows top-aligned.
        return XIVLayout.getTopAllignedPanel(oneLineComponentList, 5, 0);
    }

    Component getDomainPropertiesPanel(Dimension labelDimension, Dimension filedDimension) {
        List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();

        // A null labelDimension falls back to the limits-row label size so both blocks align. A
        // null filedDimension leaves the fields at XIVLayout.dialogField.
        Dimension dim = labelDimension != null ? labelDimension : new Dimension(getMaxNameWidth(), 21);
        jLabelLdapId = StorageUtil.getLabel(Constants.DN, dim, false);
        jLabelSSD = StorageUtil.getLabel(Constants.ALLOW_SSD_CACHING, dim, false);
        // The hint key is chosen once from the checkbox's enabled state here. updateSsdState later
        // changes the enabled state and tooltip, but not this painted hint.
        String ssdExplain = getJCheckBoxAllowSSd().isEnabled() ? "DOMAIN_SSD_HINT" : "DOMAIN_SSD_HINT_DISABLED";
        // Passing null counters and a null recommended key makes the hint panel paint a single
        // hint across the full field width, with no right-hand text.
        addOneLineList(oneLineComponentList, jLabelSSD,
                getJPanelMaxObject(getJCheckBoxAllowSSd(), null, /*recommended*/null, ssdExplain, null));
        addOneLineList(oneLineComponentList, jLabelLdapId,
                getJPanelMaxObject(getJTextLdapId(), null, /*recommended*/null, "DOMAIN_LDAP_ID_HINT", null));
        if (filedDimension != null) {
            XIVLayout.setComponentSize(getJCheckBoxAllowSSd(), filedDimension);
            XIVLayout.setComponentSize(getJTextLdapId(), filedDimension);
        }
        return XIVLayout.getTopAllignedPanel(oneLineComponentList, 5, 0);
    }

    /**
     * Checks system-wide SSD caching first, then whether the system has at least one SSD object.
     * It returns the localized tooltip for the first failing reason, or null when SSD caching can
     * be offered.
     */
    private String checkSSDAvailiablityStatus() {
        String text = null;
        if (!mainDialog.getSystem().isSSDCachingEnabled()) {
            text = "DOMAIN_SSD_SYSTEM_DISABLED";
        } else {
            Collection<XIVAbstractObject> ssds = ObjectsManager
                    .getInstance().getObjectsByType(getSystem(),
                            ObjectsManager.ObjectType.SSD);
            if (Util.isEmpty(ssds)) {
                text = "DOMAIN_SSD_NONE";
            }
        }
        return text == null ? null : BundleManager.getInstance().getMessage(
                Resource.tooltips, text);
    }

    /*
     * Add components to a one line list
     */
    public void addOneLineList(List<List<Component>> oneLineComponentList,
                               Component... components) {
        // Components keep their varargs order, which becomes their left-to-right order in the row.
        List<Component> oneLineList = new ArrayList<Component>();
        for (Component component : components) {
            oneLineList.add(component);
        }
        oneLineComponentList.add(oneLineList);
    }

    /**
     * Wraps a field in a transparent panel with an 8-pixel bottom border. The hint text is painted
     * into that strip rather than added as child components.
     */
    private JPanel getJPanelMaxObject(final JComponent field, final EventsCmd.MutableInt available,
                                      final EventsCmd.MutableInt recommended, final String availableLabelKey,
                                      final String recommendedLabelKey) {
        JPanel panel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // A null availableLabelKey paints nothing beyond the field.
                if (availableLabelKey != null) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setColor(XIVPreloadImages.dialogLabelsColor);
                    g2d.setFont(XIVFonts.font1_italic_4);
                    ViewUtils.enableAntiAliasing(g2d);
                    int xOffset = 8;
                    String text = null;
                    String clippedPreview = null;
                    // With a counter present, the available hint gets only the left half of the
                    // field width. For example, a 200-pixel field clips at 200/2 - 8*2 = 84
                    // pixels. Without a counter it may use 200 - 16 = 184 pixels.
                    if (available != null) {
                        text = BundleManager.getInstance().getMessage(
                                Resource.labels, availableLabelKey, available.getValue());
                        clippedPreview = ViewUtils.getClippedTextAtTheEnd(text,
                                g2d.getFontMetrics(), (field.getWidth() / 2)
                                        - xOffset * 2, 6);
                    } else {
                        text = BundleManager.getInstance().getMessage(
                                Resource.labels, availableLabelKey);
                        clippedPreview = ViewUtils.getClippedTextAtTheEnd(text,
                                g2d.getFontMetrics(), (field.getWidth())
                                        - xOffset * 2, 6);
                    }
                    // Baseline at height - 2 keeps the text inside the 8-pixel bottom border,
                    // below the field.
                    g2d.drawString(clippedPreview, xOffset, getHeight() - 2);
                    // The recommended hint is right-aligned so it ends xOffset pixels from the
                    // panel's right edge. Each call in this class passes recommended and
                    // recommendedLabelKey either both non-null or both null, so recommended is
                    // never dereferenced when null.
                    if (recommendedLabelKey != null) {
                        text = BundleManager.getInstance().getMessage(
                                Resource.labels, recommendedLabelKey,
                                recommended.getValue());
                        clippedPreview = ViewUtils.getClippedTextAtTheEnd(text,
                                g2d.getFontMetrics(), (field.getWidth() / 2)
                                        - xOffset * 2, 6);
                        g2d.drawString(clippedPreview,
                                getWidth()
                                        - g2d.getFontMetrics().stringWidth(
                                        clippedPreview) - xOffset,
                                getHeight() - 2);
                    }
                }
            }
        };
        panel.setOpaque(false);
        panel.setBorder(new EmptyBorder(0, 0, 8, 0));
        // JPanel's default FlowLayout is kept, and the null constraint is simply ignored by it.
        panel.add(field, null);
        return panel;
    }

    /**
     * Lazily creates the pools field once. Later calls return the same instance, so the dirty flag
     * and listeners are attached only once.
     */
    private JTextField getJTextMaxPools() {
        if (jTextMaxPools == null) {
            jTextMaxPools = new JTextField();
            XIVLayout.setComponentSize(jTextMaxPools, XIVLayout.dialogField);
            // Two key listeners are added. The shared keyAdapter forwards key presses to the
            // dialog's hot keys, and the anonymous one marks the field dirty on typed characters.
            jTextMaxPools.addKeyListener(keyAdapter);
            ((AbstractDocument) jTextMaxPools.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new ValidNumberLengthFilter(3)));
            // Editing preloads the domain's current maximum. Creating leaves the field empty until
            // updateMaxs fills it with a recommended value.
            if (domain != null) {
                jTextMaxPools.setText(Integer.toString(domain.getMaxPools()));
            }
            jTextMaxPools.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isMaxPoolsDirty = true;
                }
            });
            AutomationUtils.setAccessibleName(jTextMaxPools, "TextField| Pools");
        }
        return jTextMaxPools;
    }

    private JTextField getJTextMaxVolumes() {
        if (jTextMaxVolumes == null) {
            jTextMaxVolumes = new JTextField();
            XIVLayout.setComponentSize(jTextMaxVolumes, XIVLayout.dialogField);
            jTextMaxVolumes.addKeyListener(keyAdapter);
            ((AbstractDocument) jTextMaxVolumes.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new ValidNumberLengthFilter(5)));
            if (domain != null) {
                jTextMaxVolumes.setText(Integer.toString(domain
                        .getMaxVolumes()));
            }
            jTextMaxVolumes.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isMaxVolumesDirty = true;
                }
            });
            AutomationUtils.setAccessibleName(jTextMaxVolumes, "TextField| Volumes");
        }
        return jTextMaxVolumes;
    }

    private JTextField getJTextMaxCGs() {
        if (jTextMaxCGs == null) {
            jTextMaxCGs = new JTextField();
            XIVLayout.setComponentSize(jTextMaxCGs, XIVLayout.dialogField);
            jTextMaxCGs.addKeyListener(keyAdapter);
            ((AbstractDocument) jTextMaxCGs.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new ValidNumberLengthFilter(3)));
            if (domain != null) {
                jTextMaxCGs.setText(Integer.toString(domain.getMaxCgs()));
            }
            jTextMaxCGs.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isMaxCgsDirty = true;
                }
            });
            AutomationUtils.setAccessibleName(jTextMaxCGs, "TextField| Cgs");
        }
        return jTextMaxCGs;
    }

    private JTextField getJTextMaxMirrors() {
        if (jTextMaxMirrors == null) {
            jTextMaxMirrors = new JTextField();
            XIVLayout.setComponentSize(jTextMaxMirrors, XIVLayout.dialogField);
            jTextMaxMirrors.addKeyListener(keyAdapter);
            ((AbstractDocument) jTextMaxMirrors.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new ValidNumberLengthFilter(4)));
            // getMaxMirror may return null on an existing domain, in which case the field stays
            // empty and checkValidity reports it as empty.
            if (domain != null && domain.getMaxMirror() != null) {
                jTextMaxMirrors.setText(Integer.toString(domain.getMaxMirror()));
            }
            jTextMaxMirrors.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isMaxMirrorsDirty = true;
                }
            });
            AutomationUtils.setAccessibleName(jTextMaxMirrors, "TextField| Mirrors");
        }
        return jTextMaxMirrors;
    }

    private JTextField getJTextMaxDMs() {
        if (jTextMaxDMs == null) {
            jTextMaxDMs = new JTextField();
            XIVLayout.setComponentSize(jTextMaxDMs, XIVLayout.dialogField);
            jTextMaxDMs.addKeyListener(keyAdapter);
            ((AbstractDocument) jTextMaxDMs.getDocument())
                    .setDocumentFilter(new XIVDocFilter(
                            new ValidNumberLengthFilter(5)));
            // As with mirrors, a null DM maximum leaves the field empty.
            if (domain != null && domain.getMaxDMS() != null) {
                jTextMaxDMs.setText(Integer.toString(domain.getMaxDMS()));
            }
            jTextMaxDMs.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isMaxDMsDirty = true;
                }
            });
            AutomationUtils.setAccessibleName(jTextMaxDMs, "TextField| Dms");
        }
        return jTextMaxDMs;
    }

    private JTextField getJTextLdapId() {
        if (jTextLdapId == null) {
            jTextLdapId = new JTextField();
            XIVLayout.setComponentSize(jTextLdapId, XIVLayout.dialogField);
            jTextLdapId.addKeyListener(keyAdapter);
            // The stored DN is loaded and the field is flagged dirty right away, so a later
            // domain-name change cannot replace it.
            if (domain != null) {
                jTextLdapId.setText(domain.getDn());
                isLdapIdDirty = true;
            }
            jTextLdapId.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    isLdapIdDirty = true;
                }
            });
            AutomationUtils.setAccessibleName(jTextLdapId, "TextField| dn");
        }
        return jTextLdapId;
    }

    /**
     * Covers the six text fields only; the SSD checkbox keeps its own enabled state. All fields
     * must exist already, which the constructor ensures.
     */
    public void setLoading(boolean loading) {
        setFieldLoading(loading, jTextMaxCGs);
        setFieldLoading(loading, jTextMaxDMs);
        setFieldLoading(loading, jTextMaxVolumes);
        setFieldLoading(loading, jTextMaxMirrors);
        setFieldLoading(loading, jTextMaxPools);
        setFieldLoading(loading, jTextLdapId);
    }

    protected void setFieldLoading(boolean loading, JTextField field) {
        // Stores the flag on the field under "loading_state" in addition to disabling it while
        // loading.
        field.putClientProperty("loading_state", loading);
        field.setEnabled(!loading);
    }

    /**
     * In create mode this copies the domain name into the DN field as the user types the name,
     * until the DN field itself has been typed in.
     */
    public void updateLdapIdAccordingToName(String name) {
        if ((domain == null) && (!isLdapIdDirty)) {
            jTextLdapId.setText(name);
        }
    }

    private XIVCheckBox getJCheckBoxAllowSSd() {
        if (jCheckBoxSSD == null) {
            jCheckBoxSSD = new XIVCheckBox();
            String tooltip = checkSSDAvailiablityStatus();
            boolean ssdCachingEnabledOnSystem = (tooltip == null);
            jCheckBoxSSD.setEnabled(ssdCachingEnabledOnSystem);
            if (!ssdCachingEnabledOnSystem) {
                jCheckBoxSSD.setToolTipText(tooltip);
            }
            XIVLayout.setComponentSize(jCheckBoxSSD, XIVLayout.dialogField);
            jCheckBoxSSD.addKeyListener(keyAdapter);
            // An existing domain keeps its stored choice. A new domain defaults to selected only
            // when SSD caching is available, so an unavailable option starts unchecked and
            // disabled.
            jCheckBoxSSD
                    .setSelected(domain != null ? domain.isAllowSsdCaching()
                            : ssdCachingEnabledOnSystem);
            AutomationUtils.setAccessibleName(jCheckBoxSSD, "TextField| ssd");
        }
        return jCheckBoxSSD;
    }

    /**
     * These return true unconditionally; the real field rules run in
     * CapacityLimitsDialog.checkValidity through the confirm-button path.
     */
    @Override
    public boolean doUpdate() {
        return true;
    }

    @Override
    public boolean isValidData() {
        return true;
    }

    /**
     * Each activation re-validates for the confirm button and re-checks SSD availability, since
     * either may have changed while another tab was shown.
     */
    @Override
    public void setActivated(Object object) {
        handleUpdateButtonState();
        updateSsdState();
    }

    private void handleUpdateButtonState() {
        panelContainer.validateConfirmButton();
    }

    @Override
    protected Collection<Component> getComponentsForKeyListener() {
        // Uses the lazy getters, so any field not yet built is created here before being handed to
        // the superclass for key handling.
        Collection<Component> components = new LinkedList<Component>();
        components.add(getJTextMaxCGs());
        components.add(getJTextMaxMirrors());
        components.add(getJTextMaxVolumes());
        components.add(getJTextMaxPools());
        components.add(getJTextMaxDMs());
        components.add(getJTextLdapId());
        components.add(getJCheckBoxAllowSSd());
        return components;
    }

    @Override
    public void doActionPerformed(List<?> data, List<?> additionalData) {
        handleUpdateButtonState();
    }

    /**
     * Always reports no change for this tab.
     */
    @Override
    public boolean isDataChanged() {
        return false;
    }

    public String getAllowSsdCaching() {
        // Converts the checkbox to the "yes"/"no" strings returned to the caller.
        return getJCheckBoxAllowSSd().isSelected() ? "yes" : "no";
    }

    public String getLdapId() {
        return getJTextLdapId().getText();
    }

    /**
     * The max getters never return empty text: an empty field yields "0" through getMaxValue.
     */
    public String getMaxDms() {
        return getMaxValue(getJTextMaxDMs().getText());
    }

    public String getMaxMirror() {
        return getMaxValue(getJTextMaxMirrors().getText());
    }

    public String getMaxCgs() {
        return getMaxValue(getJTextMaxCGs().getText());
    }

    public String getMaxVolumes() {
        return getMaxValue(getJTextMaxVolumes().getText());
    }

    public String getMaxPools() {
        return getMaxValue(getJTextMaxPools().getText());
    }

    /**
     * Empty input becomes "0"; any other text is returned as it is, without trimming.
     */
    private String getMaxValue(String value) {
        if (Util.isEmpty(value)) {
            return "0";
        }
        return value;
    }

    /**
     * Counters shared by reference with the hint panels. setValue followed by repaint is enough to
     * update the painted hints.
     */
    EventsCmd.MutableInt availablePools = new EventsCmd.MutableInt();
    EventsCmd.MutableInt availableVolumes = new EventsCmd.MutableInt();
    EventsCmd.MutableInt availableCGs = new EventsCmd.MutableInt();
    EventsCmd.MutableInt availableMirrors = new EventsCmd.MutableInt();
    EventsCmd.MutableInt availableDMs = new EventsCmd.MutableInt();
    EventsCmd.MutableInt recommendedPools = new EventsCmd.MutableInt();
    EventsCmd.MutableInt recommendedVolumes = new EventsCmd.MutableInt();
    EventsCmd.MutableInt recommendedCGs = new EventsCmd.MutableInt();
    EventsCmd.MutableInt recommendedMirrors = new EventsCmd.MutableInt();
    EventsCmd.MutableInt recommendedDMs = new EventsCmd.MutableInt();
    /**
     * A single instance serves every field, forwarding each pressed key code to the main dialog's
     * hot-key handler.
     */
    private KeyListener keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            mainDialog.handleHotKeys(e.getKeyCode());
        }
    };

    /**
     * Used only to lay out the fields and run validation. It has no button bar of its own and
     * borrows the confirm button and message area from the main dialog.
     */
    private class CapacityLimitsDialog extends XIVDialogFrame {
        private static final long serialVersionUID = 1L;
        private JPanel mainPanel;

        /**
         * Constructor
         */
        public CapacityLimitsDialog() {
            super("", 12);
            // Setting the content pane calls getJPanelAllCC, which builds all rows.
            // validateConfirmButton then runs against the completed fields.
            setContentPane(getJPanelAllCC());
            validateConfirmButton();
        }

        @Override
        protected int getMaxNameWidth() {
            return DomainLimitsTabPanel.this.getMaxNameWidth();
        }

        /**
         * @see XIVDialogFrame#getFirstFocusedComponent()
         */
        @Override
        protected JComponent getFirstFocusedComponent() {
            // Pools is the first field the frame gives focus to.
            return getJTextMaxPools();
        }

        /**
         * @see XIVDialogFrame#getJPanelButtons()
         */
        @Override
        protected ButtonsBar getJPanelButtons() {
            return null;
        }

        /**
         * @see XIVDialogFrame#getJPanelAllCC()
         */
        @Override
        protected JPanel getJPanelAllCC() {
            // Built once. The first build also puts every text field in the loading state, leaving
            // them disabled until a caller calls setLoading(false).
            if (mainPanel == null) {
                mainPanel = new JPanel(new BorderLayout());
                mainPanel.setOpaque(false);
                JPanel limitsPanel = getLimitsPanel();
                mainPanel.add(limitsPanel, BorderLayout.NORTH);
                // Null dimensions select the default label width and field size in
                // getDomainPropertiesPanel.
                mainPanel.add(getDomainPropertiesPanel(null, null), BorderLayout.CENTER);
                DomainLimitsTabPanel.this.setLoading(true);
            }
            return mainPanel;
        }

        /**
         * Rather than validating locally, the frame defers to the main dialog's rule.
         */
        @Override
        protected ValidityCheckResult checkValidityForConfirmButton() {
            return mainDialog.checkValidityForConfirmButton();
        }

        /**
         * Returns a valid result while any tab is still initializing. Otherwise it refreshes
         * availability and, only in CREATE_SIMPLE or EDIT mode, reports the first failing rule.
         * Pools, volumes and CGs are each checked for empty, above available, then (edit only)
         * below used. Mirrors and DMs are both checked for empty before any of their limit checks.
         * For example, with 10 pools available, "12" gives POOLS_TOO_BIG with 10. When editing a
         * domain using 4 pools, "3" gives POOLS_TOO_SMALL with 4.
         */
        public ValidityCheckResult checkValidity() {
            String msg = null;
            JComponent invalidField = null;
            if (!mainDialog.isAllTabsFinishedInitializing()) {
                return new ValidityCheckResult(true);
            }
            // Uses the main dialog's hard ratio, so recommended hints follow the current ratio on
            // every validation, not only when updateMaxs runs.
            updateAvailableObjects(mainDialog.getHardRatio());
            // In any other mode none of the checks run, msg stays null and the method returns
            // null.
            if (mainDialog.getMode().equals(CreateDomain.DomainDialogMode.CREATE_SIMPLE) || mainDialog.getMode().equals(CreateDomain.DomainDialogMode.EDIT)) {
                if (Util.isEmpty(getJTextMaxPools().getText())) {
                    invalidField = getJTextMaxPools();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_EMPTY_MAX_POOLS");
                } else if (Integer.parseInt(getJTextMaxPools().getText()) > availablePools.getValue()) {
                    invalidField = getJTextMaxPools();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_POOLS_TOO_BIG", availablePools.getValue());
                } else if (!isCreate && Integer.parseInt(getJTextMaxPools().getText()) < domain.getUsedPools()) {
                    invalidField = getJTextMaxPools();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "EDIT_DOMAIN_POOLS_TOO_SMALL", domain.getUsedPools());
                } else if (Util.isEmpty(getJTextMaxVolumes().getText())) {
                    invalidField = getJTextMaxVolumes();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_EMPTY_MAX_VOLUMES");
                } else if (Integer.parseInt(getJTextMaxVolumes().getText()) > availableVolumes.getValue()) {
                    invalidField = getJTextMaxVolumes();
                    msg = BundleManager.getInstance()
                            .getMessage(Resource.tooltips, "CREATE_DOMAIN_VOLUMES_TOO_BIG", availableVolumes.getValue());
                } else if (!isCreate && Integer.parseInt(getJTextMaxVolumes().getText()) < domain.getUsedVolumes()) {
                    invalidField = getJTextMaxVolumes();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "EDIT_DOMAIN_VOLUMES_TOO_SMALL", domain.getUsedVolumes());
                } else if (Util.isEmpty(getJTextMaxCGs().getText())) {
                    invalidField = getJTextMaxCGs();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_EMPTY_MAX_CGS");
                } else if (Integer.parseInt(getJTextMaxCGs().getText()) > availableCGs.getValue()) {
                    invalidField = getJTextMaxCGs();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_CG_TOO_BIG", availableCGs.getValue());
                } else if (!isCreate && Integer.parseInt(getJTextMaxCGs().getText()) < domain.getUsedCgs()) {
                    invalidField = getJTextMaxCGs();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "EDIT_DOMAIN_CGS_TOO_SMALL", domain.getUsedCgs());
                } else if (Util.isEmpty(getJTextMaxMirrors().getText())) {
                    invalidField = getJTextMaxMirrors();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_EMPTY_MAX_MIRROR");
                } else if (Util.isEmpty(getJTextMaxDMs().getText())) {
                    invalidField = getJTextMaxDMs();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_EMPTY_MAX_DMS");
                } else if (Integer.parseInt(getJTextMaxMirrors().getText()) > availableMirrors.getValue()) {
                    invalidField = getJTextMaxMirrors();
                    msg = BundleManager.getInstance()
                            .getMessage(Resource.tooltips, "CREATE_DOMAIN_MIRROR_TOO_BIG", availableMirrors.getValue());
                } else if (Integer.parseInt(getJTextMaxDMs().getText()) > availableDMs.getValue()) {
                    invalidField = getJTextMaxDMs();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "CREATE_DOMAIN_DMS_TOO_BIG", availableDMs.getValue());
                } else if (!isCreate && Integer.parseInt(getJTextMaxMirrors().getText()) < domain.getUsedMirror()) {
                    invalidField = getJTextMaxMirrors();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "EDIT_DOMAIN_MIRRORS_TOO_SMALL", domain.getUsedMirror());
                } else if (!isCreate && Integer.parseInt(getJTextMaxDMs().getText()) < domain.getUsedDMS()) {
                    invalidField = getJTextMaxDMs();
                    msg = BundleManager.getInstance().getMessage(Resource.tooltips, "EDIT_DOMAIN_DMS_TOO_SMALL", domain.getUsedDMS());
                }
            }
            // A null result means valid. Passing a null msg to setExtraTextToShow clears any
            // earlier message in both frames.
            lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField, msg);
            setExtraTextToShow(msg);
            return lastValidityCheckResult;
        }

        @Override
        protected JComponent[] getInputComponents() {
            // Lists every input field and the checkbox as the frame's inputs.
            return new JComponent[]
                    {
                            getJTextMaxPools(), getJTextLdapId(),
                            getJTextMaxCGs(), getJTextMaxDMs(),
                            getJTextMaxMirrors(), getJTextMaxVolumes(),
                            getJCheckBoxAllowSSd()
                    };
        }

        @Override
        protected JButton getConfirmButton() {
            return mainDialog.getConfirmButton();
        }

        /**
         * Get upper part of the dialog without buttons line
         */
        public JPanel getMainPanel() {
            return getJPanelAllCC();
        }

        /**
         * Shows the message in both this frame and the main dialog, so it appears wherever the
         * user is looking.
         */
        @Override
        public void setExtraTextToShow(String extraTextToShow) {
            super.setExtraTextToShow(extraTextToShow);
            mainDialog.setExtraTextToShow(extraTextToShow);
        }
    }

    private SystemState getSystem() {
        return mainDialog.getSystem();
    }

    /**
     * Refreshes the available counts, then sets each recommended count to floor(ratio *
     * available). For example, a ratio of 0.25 with 10 available pools gives floor(2.5) = 2. It
     * repaints so the hints show the new numbers.
     */
    private void updateAvailableObjects(double usedAvailableRatio) {
        SysDefs defs = getSystem().getSysDefs();
        updateAvailableObjects(defs);
        recommendedPools.setValue(getRecommendeValue(usedAvailableRatio,
                availablePools));
        recommendedVolumes.setValue(getRecommendeValue(usedAvailableRatio,
                availableVolumes));
        recommendedCGs.setValue(getRecommendeValue(usedAvailableRatio,
                availableCGs));
        recommendedMirrors.setValue(getRecommendeValue(usedAvailableRatio,
                availableMirrors));
        recommendedDMs.setValue(getRecommendeValue(usedAvailableRatio,
                availableDMs));
        repaint();
    }

    /**
     * Math.floor rounds down before the int cast. A ratio of 1.0 returns the full available count.
     */
    public int getRecommendeValue(double usedAvailableRatio,
                                  EventsCmd.MutableInt availble) {
        return (int) Math.floor(usedAvailableRatio * availble.getValue());
    }

    /**
     * Matches objects that have an empty domain, or a non-empty domain UID equal to "-1".
     */
    private static final ObjectsFilter<XIVDomainManagedObject> ndsoFilter =
            new ObjectsFilter<XIVDomainManagedObject>() {

                @Override
                public boolean doesObjectMatchCriteria(
                        XIVDomainManagedObject obj, Object searchVal) {

                    return Util.isEmpty(obj.getDomain())
                            || (!Util.isEmpty(obj.getDomainUid())
                            && obj.getDomainUid().equals("-1"));
                }

            };

    /**
     * Takes free counts from a fresh SystemCapacityData. When editing, it adds back this domain's
     * current maxima, treating null mirror or DM maxima as 0. For example, 6 free pools plus a
     * current maximum of 4 allows entering up to 10.
     */
    private void updateAvailableObjects(SysDefs defs) {
        SystemCapacityData capacityData = new SystemCapacityData(getSystem());
        availablePools.setValue(capacityData.getAvailablePools());
        availableVolumes.setValue(capacityData.getAvailableVolumes());
        availableCGs.setValue(capacityData.getAvailableCgs());
        availableMirrors.setValue(capacityData.getAvailableMirrors());
        availableDMs.setValue(capacityData.getAvailableDms());
        if (!isCreate) {
            availablePools.setValue(availablePools.getValue()
                    + domain.getMaxPools());
            availableVolumes.setValue(availableVolumes.getValue()
                    + domain.getMaxVolumes());
            availableCGs.setValue(availableCGs.getValue() + domain.getMaxCgs());
            availableMirrors.setValue(availableMirrors.getValue()
                    + (domain.getMaxMirror() != null ? domain.getMaxMirror() : 0));
            availableDMs.setValue(availableDMs.getValue()
                    + (domain.getMaxDMS() != null ? domain.getMaxDMS() : 0));
        }
    }

    /**
     * Does nothing when editing. In create mode it refreshes the counts with the given ratio and
     * overwrites only fields the user has not typed in, then re-validates the confirm button.
     */
    public void updateMaxs(double usedAvailableRatio) {
        if (isCreate) {
            updateAvailableObjects(usedAvailableRatio);
            if (!isMaxPoolsDirty) {
                getJTextMaxPools().
                        setText(Integer.toString(recommendedPools.getValue()));
            }
            if (!isMaxVolumesDirty) {
                getJTextMaxVolumes().
                        setText(Integer.toString(recommendedVolumes.getValue()));
            }
            if (!isMaxCgsDirty) {
                getJTextMaxCGs().
                        setText(Integer.toString(recommendedCGs.getValue()));
            }
            if (!isMaxMirrorsDirty) {
                getJTextMaxMirrors().
                        setText(Integer.toString(recommendedMirrors.getValue()));
            }
            if (!isMaxDMsDirty) {
                getJTextMaxDMs().
                        setText(Integer.toString(recommendedDMs.getValue()));
            }
            handleUpdateButtonState();
        }
    }

    /**
     * The outer entry point for validation simply runs the inner frame's checks.
     */
    public ValidityCheckResult checkValidityForConfirmButton() {
        return panelContainer.checkValidity();
    }

    /**
     * Checks whether the entered maxima can hold the domain's current usage plus one more pool and
     * that pool's volumes, mirrors, DMs and CGs. Usage counts stay 0 when creating. Example: a
     * maximum of 20 volumes, with 15 used and a pool of 6, gives 20 >= 21, which is false. Empty
     * fields count as 0, and non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isFreeSpaceAvailable(AssociatePoolsDialog.PoolProperties poolProperties) {
        int usedPools = 0, usedVolumes = 0, usedMirros = 0, usedDMs = 0, usedCGs = 0;
        if (domain != null) {
            usedPools = domain.getUsedPools();
            usedVolumes = domain.getUsedVolumes();
            usedMirros = domain.getUsedMirror();
            usedDMs = domain.getUsedDMS();
            usedCGs = domain.getUsedCgs();
        }
        // compute pool
        boolean numberOfPoolsOk = Integer.valueOf(getMaxValue(getJTextMaxPools().getText()
                .trim())) >= usedPools + 1;
        // compute volumes
        boolean numberOfVolumesOk = Integer.valueOf(getMaxValue(getJTextMaxVolumes()
                .getText().trim())) >= usedVolumes
                + poolProperties.getNumberOfVolumes();
        // compute mirrors
        boolean numberOfMirrorsOk = Integer.valueOf(getMaxValue(getJTextMaxMirrors()
                .getText().trim())) >= usedMirros
                + poolProperties.getNumberOfMirrors();
        // compute dms
        boolean numberOfDMsOk = Integer.valueOf(getMaxValue(getJTextMaxDMs().getText().trim())) >= usedDMs
                + poolProperties.getNumberOfDMs();
        // compute cgs
        boolean numberOfCGsOk = Integer.valueOf(getMaxValue(getJTextMaxCGs().getText().trim())) >= usedCGs
                + poolProperties.getNumberOfCGs();

        return numberOfPoolsOk && numberOfVolumesOk && numberOfMirrorsOk && numberOfDMsOk && numberOfCGsOk;
    }

    /**
     * Outside EDIT and MANAGE_ASSOCIATION modes this returns true without checking. In those modes
     * it checks that the domain's owner system still has one free pool and enough free volumes,
     * mirrors, DMs and CGs for the pool's contents.
     */
    public boolean isFreeResourcesAvailiableSystem(AssociatePoolsDialog.PoolProperties poolProperties) {
        if (!mainDialog.getMode().equals(CreateDomain.DomainDialogMode.EDIT) &&
                !mainDialog.getMode().equals(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION)) {
            return true;
        }

        SystemCapacityData data = new SystemCapacityData(
                domain.getOwnerSystemState());

        boolean numberOfPoolsOk = data.getAvailablePools() >= 1;
        boolean numberOfVolumesOk = data.getAvailableVolumes() >= poolProperties
                .getNumberOfVolumes();
        boolean numberOfMirrorsOk = data.getAvailableMirrors() >= poolProperties
                .getNumberOfMirrors();
        boolean numberOfDMsOk = data.getAvailableDms() >= poolProperties
                .getNumberOfDMs();
        boolean numberOfCGsOk = data.getAvailableCgs() >= poolProperties
                .getNumberOfCGs();
        return numberOfPoolsOk && numberOfVolumesOk && numberOfMirrorsOk
                && numberOfDMsOk && numberOfCGsOk;
    }
}
