/*
 * Runs a dialog that either creates one or more volumes in a chosen pool or resizes one existing
 * volume or snapshot, depending on the mode passed to the constructor. The constructor reads the
 * pool's capacity in GB. initialize() then sets mode texts, limits and lazily built panels before
 * picking the starting unit and pool. Size edits come from the size field's document filter and
 * delayed callback, or from the drag bar. They pass through handleLimitsReached and updateSize,
 * which clamp them and refresh the bar and a status line that also enables or disables OK. OK
 * validates, then sends vol_create commands through MultipleCommandsUtil or one vol_resize
 * command, and doneMultiCommand records created IDs before closing.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.bars.StorageVolumeResizeBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.List.XIVAbstractObjectComboItem;
import com.obtaren.common.XIVComponents.List.XIVComboItem;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.panel.XIVTooltipablePanel;
import com.obtaren.common.XIVComponents.textfield.NumericTextFieldWithDelayAndKeyboardSupport;
import com.obtaren.common.XIVComponents.tooltip.XIVToolTipData;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackTimeWithValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.lap.LAPDialog;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionMediator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Serves as the callback target for the size bar (updateAfterDrag), for the multi-command runner
 * (doneMultiCommand) and for the delayed size field (callBackAfterTimeout, callBackValidation).
 * Sizes are kept in GB as doubles, except the block count of the original object.
 */
public class VolumeSizeDialog extends XIVDialogFrame implements MultipleCommandUserInterface, DraggedBarInterface, CallBackTimeWithValidationInterface {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(VolumeSizeDialog.class);

    /**
     * Mode codes chosen at construction. They fix the title, the button text, which panels are
     * added, the unit list, and whether doOK creates or resizes. Snapshot resize gets no GiB unit,
     * and only create mode shows the pool combo, the number field and the names field.
     */
    public static final int MODE_VOLUME_CREATE = 0;
    public static final int MODE_VOLUME_RESIZE = 1;
    public static final int MODE_SNAPSHOT_RESIZE = 2;

    /**
     * Maximum number of characters LimitedDoc keeps in the volume count field, so at most five
     * digits can be typed.
     */
    private final int MAX_VOL_NUM_FIELD_LENGTH = 5;
    /**
     * Upper bound on the size text length accepted by isValidSize; longer text counts as invalid
     * and falls back to minObjectSize or to 1 in getValidSize.
     */
    private final int MAX_TEXT_SIZE_LENGTH = 16;

    /**
     * Default name templates. The digits inside braces give both the first number and the padding
     * width, so 'vol_{001}' for three volumes yields vol_001, vol_002 and vol_003 in
     * getVolumesNames.
     */
    private final String DEFAULT_MULTI_VOL = "vol_{001}";
    private final String DEFAULT_MULTI_POSTFIX = "_{001}";
    /**
     * The frame size is DIALOG_WIDTH by dialogHeight plus shiftY. shiftY is 0 in create mode and
     * -50 in the resize modes, giving 750 x 460 or 750 x 410.
     */
    public static final int DIALOG_WIDTH = 750;
    private final int dialogHeight = 460;

    /**
     * Becomes true on the first key press in the names field, or on a blocked over-length
     * keystroke. Until then updateNames may overwrite the field text, and updateInfoLavelsUI does
     * not call handleExtraTextToShow.
     */
    private boolean isNameInitiated = false;

    private JPanel jPanelContent = null;
    private JPanel jPanelPoolSelect = null;

    private StorageVolumeResizeBar jPanelBigBar = null;
    private JPanel jPanelMGap = null;
    private JPanel jPanelBox = null;
    private JLabel jLabelNo = null;
    private JLabel jLabelSize = null;
    private JLabel jLabelName = null;
    private JLabel jLabelDummy = null;
    private JLabel jLabelGap = null;
    private JLabel jLabelGB = null;

    private XIVComboBox jComboUnit = null;

    private XIVCheckBox jCheckboxCompressVolume;

    private static final boolean COMPRESS_VOLUME_DEFAULT = false;

    private JLabel jLabelSelectPool = null;
    private JLabel jLabelCompressed = null;

    private JTextField jTextNo = null;
    private NumericTextFieldWithDelayAndKeyboardSupport jTextSize = null;
    private JTextField jTextNames = null;

    private JButton jButtonCancel = null;
    private JButton jButtonOK = null;
    private JButton defaultButton = null;

    /** Full list of volume names which should be created. '<code>null</code>' until the names are computed */
    private List<String> newVolumesNames = null;

    /** String containing only Volume Preview name */
    private String volumeNamePreview = null;
    /** String containing only Volume Error name. '<code>null</code>' if no error exist */
    private String volumeNameError = null;
    /** String containing only Volume Size error. '<code>null</code>' if no error exist */
    private String volumeSizeError = null;

    /** Id of resized volume */
    private String resizedVolumeId = null;

    /** When <code>true</code> the size field text is not replaced by computed sizes */
    private boolean fixedDataMode = false;

    /** <code>false</code> only after volumes were created successfully */
    private boolean windowsWasCanceled = true;

    /**
     * Set false by updateNo when it has to lower a typed volume count to maxNumVolumes;
     * validateConfirmButton then explains the limit while the number field has focus. Any key
     * press or focus loss in that field sets it back to true.
     */
    private boolean isVolNumValid = true;

    /**
     * Returns list of created volumes and the pool in which these volumes were created,
     * or '<code>null</code>' when no volumes were created.
     * @see #windowsWasCanceled
     * */
    public Pair<Pool, List<String>> getNewVolumesNamesAndPool() {
        // The result is returned only after doneMultiCommand has cleared windowsWasCanceled, which
        // needs a successful last command reporting at least one object ID.
        if (newVolumesNames != null && !windowsWasCanceled) {
            return new Pair<Pool, List<String>>(selectedPool, newVolumesNames);
        }
        return null;
    }

    /** Manager which manages every button focusable */
    private final ButtonsFocusManager bfm = new ButtonsFocusManager();
    /** Maximum button width. The value is calculated once and not updated anymore */
    private final int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.OK_BUTTON, Constants.UPDATE_BUTTON, Constants.UPDATE_BUTTON);

    /**
     * Keeps focus of default button. Must be added to every focusable componets except default button
     */
    private final FocusListener defaultButtonKeeper = new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
            // Re-marking OK as selected on every field focus keeps Enter bound to OK in
            // handleHotKeys; the Cancel button's own focus listener does the opposite.
            if (defaultButton != null) {
                defaultButton.setSelected(true);
            }
        }
    };

    /**
     * Key adapter for buttons and for all kind of listeners
     */
    private final KeyAdapter keyAdapter = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            // Only Escape is handled, and it closes the dialog from whichever component got the
            // key. The adapter is attached to OK, Cancel and the size field, and is called from
            // the names, number and pool combo listeners.
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    doClose();
                    break;
            }
        }
    };

    /** @see #updateCompressionAllowed() */
    private boolean isCompressionAllowed = false;

    /**
     * Fixed for the dialog's life; compared against the MODE_ constants throughout to branch
     * layout, limits and the OK action.
     */
    private final int mode;
    private int shiftY;
    private String title;
    private String okText;
    private String poolText;
    private String noText;
    private String sizeText;
    private String nameText;
    private String alertMsgTitle;
    private String compressedText;
    /**
     * Set only in the resize modes and null in create mode; every use sits on a resize path or
     * behind a MODE_VOLUME_RESIZE check.
     */
    private Volume theVolume;
    private String objectIndex;
    private String objectName;

    /** List of pools with free capacity: 'pool name info in XIV hierarchy style; Pool object' */
    private final List<XIVAbstractObjectComboItem> freePools;

    /**
     * Matches one number placeholder such as '{001}'; updateNames uses it to decide whether a
     * typed multi-volume name already has a placeholder.
     */
    private static final String VOLUME_NO_PATTERN = "\\{\\d+\\}";
    /**
     * The accepted template shape: runs of text without braces mixed with brace groups that hold
     * only digits. 'db_{01}_x' matches; 'db_{a}' or a lone '{' does not.
     */
    private static final String VOLUME_NAME_PATTERN = "([^\\{\\}]*+(\\{\\d+\\})*[^\\{\\}]*)+";

    /** Pool selected in the pools combo. Stays '<code>null</code>' in MODE_VOLUME_RESIZE and MODE_SNAPSHOT_RESIZE modes. */
    private Pool selectedPool = null;

    /**
     * Capacity container of the current pool, replaced on each pool selection. It supplies the
     * available-volume limit, the domain flag, and the system checked for compression limits.
     */
    CapacityDataInterface capacityData = null;

    /**
     * Name of the current pool. It is sent quoted in vol_create, drawn in the header, and shown in
     * the read-only names field in the resize modes.
     */
    private String poolName;
    /**
     * Lower size bound in GB. It is -1 until updateBasedOnMode sets it to VOLUME_UNIT, or to the
     * starting size in resize modes on systems where shrinking is not offered.
     */
    private double minObjectSize;
    /**
     * Per-volume upper bound in GB, set by updateMax; handleLimitsReached, updateSize and the drag
     * path clamp to it.
     */
    private double maxObjectSize;

    /**
     * Exact GB size of the resized object, 0 in create mode. updateMax adds it back to the free
     * space, because the object's current space counts as usable for its new size.
     */
    private double originalObjectSize;
    /** When the value is '<code>true</code>' it means that the size was originally in Blocks, and not in Gb */
    private boolean originalObjectSizeInBlocks = false;
    /** When the value is '<code>true</code>' it means that the size was originally in GiB */
    private boolean originalObjectSizeInGiB = false;

    /** Negative value means uninitiated */
    private double originalSnapshotsSize = -1;
    /** Used to be able to treat original blocks size, because blocks value converts to Gb in original size parameter */
    private long originalBlockSize;

    /**
     * Working size in GB for one volume. It is rewritten from the text field, the drag bar or a
     * pool change, and it feeds the bar, updateMaxSpinnerNumber and the GB commands.
     */
    private double currentObjectSize;

    /**
     * Pool soft size and its used part, in exact GB; free space is always derived as totalCapacity
     * - usedCapacity.
     */
    private double totalCapacity;
    private double usedCapacity;
    /**
     * Volumes that may still be created system-wide: the system maximum minus existing volumes in
     * create mode, and 0 in the resize modes.
     */
    private int maxAllowed;
    /**
     * Largest volume count allowed in create mode, set by updateMaxSpinnerNumber; a value of 0
     * blocks OK with a maximum-reached tooltip.
     */
    private int maxNumVolumes;
    /**
     * Number of volumes to create; it is 1 whenever the number field does not hold a positive
     * integer.
     */
    private int currentNumVolumes;

    private JPanel jPanelNo = null;
    private JPanel jPanelSize = null;
    private JPanel jPanelNames = null;
    private XIVHierarchyFilterComboBox jComboPools = null;
    private JPanel jPanelPrevNext = null;
    private JPanel jPanelCompressed = null;
    /**
     * Guards the one-time focus move to the size field on the first frame activation.
     */
    private boolean firstTimeActivated = true;

    /**
     * Pool name to select first in create mode; setInitialMode matches it together with the
     * current system's ID.
     */
    private String preSelectedPoolName = null;

    private SystemState currentSystem;

    /**
     * Count of compressed volumes and snapshots on the current system, refreshed on every pool
     * selection; updateCompressionAllowed compares it with the system's maximum.
     */
    private int compressedVolumeAmount = 0;

    /**
     * Unit choices for the size field. Each unit's ordinal equals its index in the unit combo,
     * because getListByMode stores each name at its ordinal, so getCurrentSizeUnit can map the
     * selected index straight back.
     */
    enum SizeUnits {
        GB("GB"),
        BLOCKS("Blocks"),
        GiB("GiB");

        private String name;

        SizeUnits(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * An out-of-range index, including -1 for no selection, throws inside values()[ordinal]
         * and falls back to GB.
         */
        public static SizeUnits getUnitByOrdinal(int ordinal) {
            try {
                return SizeUnits.values()[ordinal];
            } catch (RuntimeException re) {
                // fallback
                return SizeUnits.GB;
            }
        }

        /**
         * Builds the combo list in ordinal order. When GiB is not offered the array has two slots,
         * which still fits because GiB is the last ordinal, so snapshot resize gets {GB, Blocks}.
         */
        public static String[] getListByMode(int mode) {
            int size = isMiBAllowed(mode) ? SizeUnits.values().length : SizeUnits.values().length - 1;
            String[] list = new String[size];
            list[SizeUnits.GB.ordinal()] = SizeUnits.GB.getName();
            list[SizeUnits.BLOCKS.ordinal()] = SizeUnits.BLOCKS.getName();
            if (isMiBAllowed(mode)) {
                list[SizeUnits.GiB.ordinal()] = SizeUnits.GiB.getName();
            }
            return list;
        }

        /** GiB is allowed only for create and resize */
        private static boolean isMiBAllowed(int mode) {
            // True for create and volume resize, false for snapshot resize.
            return mode == MODE_VOLUME_CREATE || mode == MODE_VOLUME_RESIZE;
        }
    }

    /**
     * Returns currentSystem. The pool combo listener replaces it with the selected pool's owner,
     * so calls made after a pool change refer to that pool's system.
     */
    private SystemState getSystem() {
        return currentSystem;
    }

    /**
     * @param system Could be null (for create mode)
     */
    public VolumeSizeDialog(SystemState system, int mode, List<XIVAbstractObjectComboItem> freePools, Volume theVolume, String preSelectedPoolName) {
        // Same as the full constructor, with no first pool and no thumbnail painting.
        this(system, mode, freePools, theVolume, preSelectedPoolName, null);
    }

    /**
     * @param system Could be null (for create mode)
     * @param firstPool Could be null (for create mode)
     * @param preSelectedPoolName the name of the pool to be preselected, could be <code>null</code>
     */
    public VolumeSizeDialog(SystemState system, int mode, List<XIVAbstractObjectComboItem> freePools,
                            Volume theVolume, String preSelectedPoolName, Pool firstPool) {
        // Delegates with isThumbnail false, so the dialog runs its checks and messages normally.
        this(system, mode, freePools, theVolume, preSelectedPoolName, firstPool, false);
    }

    /**
     * @param system Could be null (for create mode)
     * @param firstPool Could be null
     * @param isThumbnail This parameter is just for thumbnail view.
     * @param preSelectedPoolName the name of the pool to be preselected, could be <code>null</code>
     */
    public VolumeSizeDialog(SystemState system, int mode, List<XIVAbstractObjectComboItem> freePools,
                            Volume theVolume, String preSelectedPoolName, Pool firstPool, boolean isThumbnail) {
        // creating the dialog
        super("", 0, new SystemState[] {system});

        // In thumbnail painting, handleLimitsReached returns the parsed size unchecked and
        // updateFieldsEnableState skips the compression check.
        setForThumbnailPainting(isThumbnail);

        this.mode = mode;
        currentSystem = system;

        // Create mode always takes the first free pool as the starting pool and ignores the
        // firstPool argument, so freePools must hold at least one item.
        if (mode == MODE_VOLUME_CREATE) {
            firstPool = (Pool) freePools.get(0).getValue();
            if (currentSystem == null) {
                currentSystem = firstPool.getOwnerSystemState();
            }
            // The headroom counts every volume on the pool's system. With a system maximum of 1000
            // and 980 existing volumes, maxAllowed is 20.
            int noOfVols = firstPool.getOwnerSystemState().getVolumesTotal(true);
            maxAllowed = XIVState.getSystemDefs(firstPool.getOwnerSystemState()).getMaxVolumes().intValue() - noOfVols;
        } else {
            // Resize modes look the pool up from the volume's pool ID when the caller passes none.
            if (firstPool == null) {
                // Pool info needed
                firstPool = (Pool) ObjectsManager.getInstance().getObjectByUniqueId(getSystem(), ObjectsManager.ObjectType.POOL, theVolume.getPoolId());
            }
            maxAllowed = 0;
        }

        // Pool sizes arrive as whole GB and are converted to exact sizes through the current
        // system. Used capacity is soft size minus soft free, so 100 with 60 free gives 40 used.
        capacityData = firstPool.getContainerCapacityData();
        totalCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(firstPool.getSoftSize().intValue(), currentSystem);
        usedCapacity = totalCapacity - StorageUtil.convertSizeFromRoundGBToExactSize(firstPool.getSoftFree().intValue(), currentSystem);
        originalSnapshotsSize = StorageUtil.convertSizeFromRoundGBToExactSize(firstPool.getSnapshotsSize().intValue(), currentSystem);
        originalObjectSize = 0;
        originalBlockSize = 0;
        objectIndex = null;
        objectName = "";
        this.theVolume = null;

        minObjectSize = -1;
        // Only the resize modes keep the object. Both its exact GB size and its block count are
        // stored, because setInitialMode checks whether the two convert evenly into each other.
        if (mode == MODE_VOLUME_RESIZE || mode == MODE_SNAPSHOT_RESIZE) {
            this.theVolume = theVolume;
            objectIndex = theVolume.getIndex();
            objectName = theVolume.getName();
            originalObjectSize = StorageUtil.convertSizeFromRoundGBToExactSize(theVolume.getSize(), currentSystem);
            originalBlockSize = theVolume.getSizeInBlocks();
        }

        this.freePools = freePools;
        poolName = firstPool.getName();
        this.preSelectedPoolName = preSelectedPoolName;

        // Must run last: updateBasedOnMode, setCurrent and the panel builders read every field set
        // above.
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Stays true unless doneMultiCommand registers created volumes.
        windowsWasCanceled = true;

        // updateBasedOnMode must run before setCurrent. It sets currentObjectSize and
        // minObjectSize, and setCurrent's updateMaxSpinnerNumber divides the free space by
        // currentObjectSize.
        updateBasedOnMode();
        setCurrent();

        setResizable(false);
        setTitle(title);
        // On the first activation, focus moves to the size field once the names field exists; in
        // create mode the portal panel is repainted on every activation.
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                if (firstTimeActivated && jTextNames != null) {
                    jTextSize.requestFocus();
                    firstTimeActivated = false;
                }
                if (mode == MODE_VOLUME_CREATE) {
                    XIVPortal.getPortalPanel().repaint();
                }
            }
        });

        // Building the content pane creates the bar and fields lazily. setInitialMode comes after
        // it because it touches jLabelGB, jTextSize and the combos.
        setContentPane(getJContentPane());
        setSize(DIALOG_WIDTH, dialogHeight + shiftY);
        setInitialMode();
        configureHotKeys();
        // Evaluated last, so the status line and the OK state reflect the starting unit, pool and
        // size.
        validateConfirmButton();
    }

    /**
     * Configures hot keys of the dialog
     *
     */
    private void configureHotKeys() {
        // Enter
        new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, jContentPane) {
            private static final long serialVersionUID = 12L;

            // Enter anywhere in the content pane goes through handleHotKeys, which picks OK or
            // Cancel by their selected state.
            public void actionPerformed(ActionEvent evt) {
                handleHotKeys(KeyEvent.VK_ENTER);
            }
        };

    }

    protected int getMaxNameWidth() {
        return DIALOG_WIDTH;
    }

    protected int getMaxFieldWidth() {
        return 0;
    }

    /**
     * Create mode starts at the system default size, capped by the pool's free space: a default of
     * 17 with 10 free gives 10. Resize modes start at the original size, capped by the system's
     * free hard capacity plus that size, so an object that still fits keeps its size.
     */
    private double getInitialSize() {
        switch (mode) {
            case MODE_VOLUME_CREATE:
                return Math.min(getSystem().VOLUME_DEFAULT_SIZE, totalCapacity - usedCapacity);
            case MODE_VOLUME_RESIZE:
            case MODE_SNAPSHOT_RESIZE:
                return Math.min(originalObjectSize, getSystem().getUserHardCapacity() - getSystem().getAllocatedHardCapacity() + originalObjectSize);
            default:
                return originalObjectSize;
        }
    }

    /**
     * Sets labels, title and bounds for the mode. It also runs on each pool selection, which
     * resets currentObjectSize to getInitialSize() for the new pool's free space.
     */
    private void updateBasedOnMode() {
        switch (mode) {
            case MODE_VOLUME_CREATE:
                title = Constants.CV_TITLE;
                okText = Constants.CREATE_BUTTON;
                poolText = Constants.PL_SELECT;
                noText = Constants.CV_CREATE;
                sizeText = Constants.CV_SIZE;
                nameText = Constants.CV_NAME;
                alertMsgTitle = Constants.CV_TITLE;
                shiftY = 0;
                compressedText = Constants.CV_COMPRESSION;
                currentObjectSize = getInitialSize();

                minObjectSize = getSystem().VOLUME_UNIT;
                break;

            case MODE_VOLUME_RESIZE:
            case MODE_SNAPSHOT_RESIZE:
                // The resize title embeds the object name through a resource key chosen by mode.
                String key = mode == MODE_VOLUME_RESIZE ? "RESIZE_VOLUME_NAME" : "RESIZE_SNAPSHOT_NAME";
                title = BundleManager.getInstance().getMessage(Resource.actions, key, objectName);
                okText = Constants.UPDATE_BUTTON;
                poolText = "Pool:";
                sizeText = Constants.NEW_SIZE;
                nameText = Constants.CV_NAME;
                alertMsgTitle = "Resize Volume";
                shiftY = -50;

                currentObjectSize = getInitialSize();

                // Shrinking is offered on systems supporting version 10.1, or when
                // UserCategories.isXIVUser holds. Otherwise the minimum equals the starting size,
                // so the GB lower bound in handleLimitsReached stops decreases.
                if ((getSystem().isSupportingVersion(SystemState.Version.Version_10_1)) || UserCategories.isXIVUser(getSystem())) {
                    minObjectSize = getSystem().VOLUME_UNIT;
                } else {  // no volume size decreasing on older versions in non-XIV system
                    minObjectSize = currentObjectSize;
                }

                break;
        }
    }

    /**
     * Truncates toward zero rather than rounding, so 16.9 becomes '16'.
     */
    private String getFormattedSize(double objectRealSize) {
        long size = (long) objectRealSize;
        return "" + size;

    }


    // called on size changes coming from the volume size bar
    public void updateAfterDrag(int newSize) {
        double newObjectSize = newSize;
        log.debug("Old size = " + currentObjectSize + ", New size = " + newObjectSize);

        // While the volume end of the bar is dragged, the value is treated as a GB size and only
        // capped at maxObjectSize. Other bar changes are read like typed text in the current unit
        // through getValidSize.
        if (jPanelBigBar.isVolumeSizeDragged()) {
            if (newObjectSize > maxObjectSize) {
                currentObjectSize = maxObjectSize;
            } else {
                currentObjectSize = newObjectSize;
            }
        } else {
            currentObjectSize = getValidSize(String.valueOf(newSize), getCurrentSizeUnit());
        }
        // updateSize formats and clamps the value again and refreshes the bar; the OK state is
        // recomputed only when no drag is in progress.
        updateSize(currentObjectSize);
        if (!jPanelBigBar.isVolumeSizeDragged()) {
            validateConfirmButton();
        }
    }

    public void updateAfterSnapshotsDrag(int newSize) {

    }

    public void updateAfterHardDrag(int newSize) {

    }

    /**
     * Pixel width of the used space plus the planned volumes, with the resized object's old size
     * taken out. Used 40, original 0, two volumes of 17, a total of 100 and a 500-pixel bar give
     * floor(74 * 500 / 100) = 370.
     */
    private int calculateBarCurrentWidth(int numVolumes, double objectSize) {
        return (int) Math.floor((usedCapacity - originalObjectSize + numVolumes * objectSize) * StorageUtil.getBarWidth() / totalCapacity);
    }

    /**
     * Pushes only the two values that change with edits: slot 2 gets the volume size and slot 4
     * gets the count.
     */
    private void updateBar() {
        jPanelBigBar.updateBarData(2, currentObjectSize);
        jPanelBigBar.updateBarData(4, currentNumVolumes);
        jPanelBigBar.repaint();
    }

    /**
     * Loads every bar slot after a capacity change: total, free, current size, original size,
     * count, snapshots and committed space. It also passes the mode to the bar.
     */
    private void updateBigBarFirstTime() {
        jPanelBigBar.updateBarData(0, totalCapacity);
        jPanelBigBar.updateBarData(1, totalCapacity - usedCapacity);
        jPanelBigBar.updateBarData(2, currentObjectSize);
        jPanelBigBar.updateBarData(3, originalObjectSize);
        jPanelBigBar.updateBarData(4, currentNumVolumes);
        jPanelBigBar.updateBarData(5, originalSnapshotsSize);
        jPanelBigBar.setCreateOrResizeMode(mode);
        // Committed space is used space minus snapshots, shown as 0 when below 1, so 0.6 becomes
        // 0.
        double committed = usedCapacity - originalSnapshotsSize;
        committed = (committed < 1 ? 0 : committed);
        jPanelBigBar.updateBarData(6, committed);
        updateFieldsEnableState();
    }

    public void updateFieldsEnableState() {
        // Volume resize keeps the fields enabled even when the bar reports a full pool; create and
        // snapshot resize disable them in that case.
        boolean isEnabled = mode == MODE_VOLUME_RESIZE || !jPanelBigBar.isPoolFull();
        getJTextNames().setEnabled(isEnabled);
        getJTextNo().setEnabled(isEnabled);
        getJComboUnit().setEnabled(isEnabled);
        getJTextSize().setEnabled(isEnabled);
        if (!isForThumbnailPainting()) {
            updateCompressionAllowed();
        }
    }

    /**
     * Resets the count to the system default, then recomputes both limits; it runs at start and on
     * every pool change.
     */
    private void setCurrent() {
        currentNumVolumes = getSystem().VOLUME_DEFAULT_AMOUNT;
        updateMax();
    }

    private void updateNames() {
        // A single volume needs no placeholder, so an untouched field is cleared, while a typed
        // name is kept.
        if (currentNumVolumes == 1) {
            if (!isNameInitiated) {
                getJTextNames().setText("");
            }
        } else {
            // For several volumes, an untouched or empty field gets 'vol_{001}'. A typed name
            // without a digit placeholder gets '_{001}' appended, so 'db' becomes 'db_{001}'.
            String name = getJTextNames().getText();
            if (!isNameInitiated || Util.isEmpty(name)) {
                getJTextNames().setText(DEFAULT_MULTI_VOL);
            } else {
                if (!name.matches(".*" + VOLUME_NO_PATTERN + ".*")) {
                    name += DEFAULT_MULTI_POSTFIX;
                }
                getJTextNames().setText(name);
            }
        }
    }

    /**
     * Returns an error message or null. Only create mode with room in the pool is checked; the
     * resize modes and a full pool always pass.
     */
    private String isNameValid() {
        if (mode == MODE_VOLUME_CREATE && !jPanelBigBar.isPoolFull()) {
            // Whole brace groups are removed here, so 'vol_{001}' is checked as 'vol_' and '{001}'
            // alone counts as empty.
            String name = jTextNames.getText().trim().replaceAll("\\{[^\\{\\}]*\\}", "");
            // The length check removes only the braces, so 'vol_{001}' is measured as 'vol_001'.
            if (StorageFunctions.isNameTooLong(jTextNames.getText().trim().replaceAll("[\\{\\}]", ""), 63)) {
                return XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_TOO_LONG", 63);
            }
            if (Util.isEmpty(name)) return XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_EMPTY");
            if (!StorageFunctions.isValidName(name)) {
                return XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_INVALID");
            }
            // The pattern check runs last, after the name without placeholders has passed the
            // character rules.
            if (!isNameValidPattern()) {
                return XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_PATTERN_INVALID");
            }
        }
        return null;
    }

    private boolean checkValidity(int mode) {
        // A timeout of 0 applies any pending typed size at once, so the checks below see a clamped
        // value.
        callBackAfterTimeout(0);// local check before verification

        // Resize modes in GB return true here with no name or number checks; their size was
        // clamped by the callback above.
        if (getCurrentSizeUnit() == SizeUnits.GB && mode != VolumeSizeDialog.MODE_VOLUME_CREATE) {
            return true;
        }

        // Checks run in order and stop at the first failure. Each failure focuses and selects the
        // field at fault before the message is shown.
        String msg = isNameValid();
        if (msg != null) {
            jTextNames.requestFocus();
            jTextNames.selectAll();
        } else if (mode != VolumeSizeDialog.MODE_VOLUME_RESIZE && mode != VolumeSizeDialog.MODE_SNAPSHOT_RESIZE && !checkObjectForUniqueNames()) {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_EXIST");
            jTextNames.requestFocus();
            jTextNames.selectAll();
        } else if (getCurrentSizeUnit() != SizeUnits.GB && Util.isEmpty(jTextSize.getText().trim())) {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_SIZE_EMPTY");
            jTextSize.requestFocus();
            jTextSize.selectAll();
        } else if (!StorageFunctions.isValidNumber(jTextSize.getText())) {
            msg = XIVProperties.getInstance().getMessageProperty("VOLUME_SIZE_INVALID");
            jTextSize.requestFocus();
            jTextSize.selectAll();
        } else {
            return true;
        }
        MessageDialogs.showMessage(msg, alertMsgTitle, false);
        return false;
    }

    /**
     * Requires the whole template to match VOLUME_NAME_PATTERN, and every brace group to hold the
     * same text as the first. 'a{01}_b{01}' passes, while 'a{01}_b{1}' fails.
     */
    private boolean isNameValidPattern() {
        String namePattern = getJTextNames().getText();
        if (!namePattern.matches(VOLUME_NAME_PATTERN)) return false; // check pattern
        int leftCurlyIndex = namePattern.indexOf('{');
        int rightCurlyIndex = namePattern.indexOf('}');
        String number = null;
        // Walks the groups left to right, cutting the text after each closing brace, until no pair
        // of braces remains.
        while (leftCurlyIndex >= 0 && rightCurlyIndex >= 0) {
            String currentNumber = namePattern.substring(leftCurlyIndex + 1, rightCurlyIndex);
            if (number != null && !number.equals(currentNumber))
                return false; // must be same number of digits in '{}'
            number = currentNumber;
            namePattern = namePattern.substring(rightCurlyIndex + 1, namePattern.length());
            leftCurlyIndex = namePattern.indexOf('{');
            rightCurlyIndex = namePattern.indexOf('}');
        }
        return true;

    }

    /**
     * Reaction on selecting different units
     */
    private void switchSizeMode() {
        // Reacts to the unit combo. Dragging on the bar is enabled only in GB. The filter's
        // maximum is reset for the new unit before the converted text is written, so the limit
        // matches the unit shown.
        SizeUnits currentUnit = getCurrentSizeUnit();
        jPanelBigBar.setWithDragDrop(currentUnit == SizeUnits.GB);

        revalidateSizeMaximum();

        String text = getFormattedSizeBySizeUnit();
        jTextSize.setText(text);
        if (currentUnit != SizeUnits.GB) {
            jTextSize.selectAll();
            jTextSize.requestFocus();
        }

        // Interval unit given to the field: VOLUME_UNIT in GB, its GiB equivalent in GiB, and one
        // block in Blocks.
        int intervalUnit = (int) getSystem().VOLUME_UNIT;
        if (SizeUnits.GiB.equals(currentUnit)) {
            intervalUnit = (int) StorageUtil.convertGBToGiB(getSystem().VOLUME_UNIT);
        } else if (SizeUnits.BLOCKS.equals(currentUnit)) {
            intervalUnit = 1;
        }
        getJTextSize().setIntervalUnit(intervalUnit);

    }

    /**
     * Builds the text for the size field in the current unit. GB shows the truncated working size,
     * never below the minimum.
     */
    private String getFormattedSizeBySizeUnit() {
        SizeUnits currentUnit = getCurrentSizeUnit();
        String text = null;
        if (currentUnit == SizeUnits.GB) {
            text = getFormattedSize(Math.max(currentObjectSize, minObjectSize));
        } else {
            long size;
            if (currentUnit == SizeUnits.BLOCKS) {
                // When the size is unchanged, the stored block count is shown directly rather than
                // a GB-to-blocks conversion, which may not give back the exact original count.
                if (currentObjectSize == originalObjectSize) {
                    size = originalBlockSize;
                } else {
                    size = StorageUtil.convertGBToBlock(currentObjectSize);
                }
                log.debug("GB size " + currentObjectSize + " => blocks size " + size);
            } else {
                if (currentObjectSize == originalObjectSize) {
                    size = (long) (StorageUtil.convertBlockAmountToGiB(originalBlockSize));
                } else {
                    // A changed size is converted to GiB and kept at least at the minimum's GiB
                    // value.
                    size = Math.max(StorageUtil.convertGBToGiB(currentObjectSize), StorageUtil.convertGBToGiB(minObjectSize));
                }
                log.debug("GB size " + currentObjectSize + " => MiB size " + size);
            }
            text = "" + size;
        }
        return text;
    }

    /**
     * Relies on the combo index matching the SizeUnits ordinals; no selection (-1) reads as GB.
     */
    private SizeUnits getCurrentSizeUnit() {
        return SizeUnits.getUnitByOrdinal(getJComboUnit().getSelectedIndex());
    }

    /**
     * This method initializes jComboUnit
     *
     * @return XIVComboBox
     */
    public XIVComboBox getJComboUnit() {
        if (jComboUnit == null) {
            // Offers Blocks beside GB, and GiB too except for snapshot resize. Index 0 (GB) is
            // selected before the action listener is added, so this first selection does not run
            // switchSizeMode.
            String[] unitsByMode = SizeUnits.getListByMode(mode);
            jComboUnit = new XIVComboBox(unitsByMode, "SIZE_UNITS_COMBO");
            XIVLayout.setComponentSize(jComboUnit, XIVLayout.volumeUnitDimension);
            jComboUnit.setSelectedIndex(0);
            jComboUnit.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuCanceled(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    repaint();
                }
            });
            // Each later selection change runs switchSizeMode.
            jComboUnit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    switchSizeMode();
                }
            });

        }
        return jComboUnit;
    }

    /**
     * Maps the checkbox state to the display name and to the compressed= value used in vol_create.
     */
    private enum CompressionStatus {

        COMPRESSED(Constants.COMPRESSED_STATUS, "yes"),
        UNCOMPRESSED(Constants.DECOMPRESSED_STATUS, "no");

        private String name;
        private String command;

        CompressionStatus(String name, String command) {

            this.name = name;
            this.command = command;
        }

        @Override
        public String toString() {
            return name;
        }


        public String getCommand() {
            return command;
        }
    }


    /**
     * This method initializes jCheckboxCompressVolume
     *
     * @return XIVCheckBox
     */
    public XIVCheckBox getCompressVolumeCheckbox() {
        if (jCheckboxCompressVolume == null) {

            // Starts unchecked; the pool listener may set it to the pool's compression default
            // when compression is allowed.
            jCheckboxCompressVolume = new XIVCheckBox(null, false);

            // Checking or unchecking repaints and re-evaluates the OK state.
            jCheckboxCompressVolume.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    repaint();
                    validateConfirmButton();
                }
            });

        }
        return jCheckboxCompressVolume;
    }


    /**
     * Dispatches by mode after checkValidity has passed.
     */
    private void doOK(int mode) {
        switch (mode) {
            case MODE_VOLUME_CREATE:
                createVolumes();
                break;
            case MODE_VOLUME_RESIZE:
            case MODE_SNAPSHOT_RESIZE:
                resizeVolume();
                break;
        }
    }

    /**
     * Sends volume create commands to system
     */
    private void createVolumes() {

        // Nothing is sent unless the license check allows creation.
        if (handleSystemELicenseState()) {
            log.debug("currentVolumeSize = " + currentObjectSize);
            windowsWasCanceled = true;
            String fullCommand = "";
            // The requested count plus the existing volumes must fit the system maximum. For
            // example, 995 existing plus 10 requested against 1000 shows VOLUME_TOO_MANY and
            // stops.
            if (getSystem().getVolumesTotal(true) + currentNumVolumes > XIVState.getSystemDefs(getSystem()).getMaxVolumes().intValue()) {
                MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_TOO_MANY", "" + XIVState.getSystemDefs(getSystem()).getMaxVolumes()), Constants.CV_TITLE, false);
                return;
            }

            // Emptied before this run's commands; doneMultiCommand later adds the created IDs
            // through addNewObjectsIDs.
            getSystem().getNewObjectsObjectIDs().clear();

            // Builds the names and refreshes newVolumesNames, which getNewVolumesNamesAndPool
            // later returns.
            ArrayList<SingleCommandChangingData> names = getVolumesNames();
            SizeUnits currentUnit = getCurrentSizeUnit();
            // GB sends the working size truncated to an integer as size=. The other units send
            // size_blocks from the typed text, and a GiB figure such as '4' is first converted to
            // blocks.
            if (currentUnit == SizeUnits.GB) {
                fullCommand = "vol_create size=" + ((int) currentObjectSize) + " " +
                        "pool=" + StorageUtil.addQuoteToName(poolName);
            } else {
                String sizeInBlocks = jTextSize.getText().trim();
                if (currentUnit == SizeUnits.GiB) {
                    sizeInBlocks = "" + StorageUtil.convertGiBToBlocks(Double.valueOf(sizeInBlocks));
                }
                fullCommand = "vol_create size_blocks=" + sizeInBlocks + " " +
                        "pool=" + StorageUtil.addQuoteToName(poolName);
            }

            // The compressed= flag is added only when updateCompressionAllowed last allowed
            // compression for the current system and pool.
            if (isCompressionAllowed) {
                String status = jCheckboxCompressVolume.isSelected() ? CompressionStatus.COMPRESSED.getCommand() : CompressionStatus.UNCOMPRESSED.getCommand();
                fullCommand += " " + "compressed=" + status;
            }

            // Hands the base command, the 'vol=' parameter and the per-name data to
            // MultipleCommandsUtil, with this dialog as the receiver; the results arrive in
            // doneMultiCommand.
            MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", names, this, "vol_create ", false, this);
        }
    }

    /**
     * Expands the name template into one entry per volume. It returns null when the template's
     * number cannot be parsed or no name is produced; updateInfoLabels and createVolumes both call
     * it.
     */
    private ArrayList<SingleCommandChangingData> getVolumesNames() {
        // Replaced on every call, so the list always matches the last expanded template.
        newVolumesNames = new LinkedList<String>();
        try {
            String namePattern = getJTextNames().getText().trim();

            // Volume name preparations
            int startFrom = 1;
            int numberMinimumLength = 1;
            String numberFiller = "";
            if (namePattern.contains("{")) {
                // The digits in the first brace pair set the start and the padding width: '{007}'
                // starts at 7 and pads to three digits. Non-digit text, or a number too large for
                // an int, throws NumberFormatException, which is caught below.
                String number = namePattern.substring(namePattern.indexOf('{') + 1, namePattern.indexOf('}'));
                startFrom = Integer.parseInt(number);
                numberMinimumLength = number.length();
                numberFiller = "{" + number + "}";
            }

            // preparing volumes names and commands
            ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
            // The end bound startFrom - 1 + count can overflow: with a start of 2147483647 and two
            // volumes it wraps negative, so no name is made and null is returned. The MIN_VALUE
            // guard stops the loop when i itself wraps past Integer.MAX_VALUE.
            for (int i = startFrom; i <= startFrom - 1 + currentNumVolumes && i != Integer.MIN_VALUE; i++) {
                String volumeName;
                if (!numberFiller.isEmpty()) {
                    // String.replace swaps every copy of the first placeholder, so 'a{01}b{01}'
                    // for volume 2 gives 'a02b02'.
                    volumeName = namePattern.replace(numberFiller, StorageUtil.addLeadingChar(i, numberMinimumLength, "0"));
                } else {
                    // Without a placeholder, several volumes get '_' and a number padded to three
                    // digits, or to the count's digit count if that is longer. 'db' with 12
                    // volumes gives db_001 to db_012; with 1500 volumes the names start at
                    // db_0001.
                    if (currentNumVolumes > 1) {
                        // without a number placeholder several volumes get a '_001' style suffix
                        volumeName = namePattern + "_" + StorageUtil.addLeadingChar(i, Math.max(3, String.valueOf(currentNumVolumes).length()), "0");
                    } else {
                        volumeName = namePattern;
                    }
                }
                newVolumesNames.add(volumeName);
                // The index i - startFrom is the entry's position, so the list stays in name
                // order.
                names.add((i - startFrom), new SingleCommandChangingData(getSystem(), volumeName, "CREATING_VOLUME", new Object[] {volumeName}));
            }
            // An empty list is turned into null, which upateVolumeNameError reports as a number
            // that is too long.
            return names.isEmpty() ? null : names;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Routes by the unit shown: Blocks and GiB both end in resizeVolumeBlocks(long), and GB goes
     * to resizeVolumeGB.
     */
    private void resizeVolume() {
        if (getCurrentSizeUnit() == SizeUnits.BLOCKS) {
            resizeVolumeBlocks();
        } else if (getCurrentSizeUnit() == SizeUnits.GB) {
            resizeVolumeGB();
        } else if (getCurrentSizeUnit() == SizeUnits.GiB) {
            resizeVolumeGiB();
        }
    }

    private void resizeVolumeBlocks() {
        // The text is taken as a block count, exactly as typed.
        long sizeInBlocks = Long.parseLong(jTextSize.getText().trim());
        resizeVolumeBlocks(sizeInBlocks);
    }

    /**
     * Gives RelatedActionMediator the ID of the resized volume; returns null unless a vol_resize
     * command succeeded.
     */
    public Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData() {
        if (resizedVolumeId != null) {
            Map<RelatedActionMediator.RelatedDataKey, Object> map = new HashMap<RelatedActionMediator.RelatedDataKey, Object>();
            map.put(RelatedActionMediator.RelatedDataKey.VOLUME_ID, resizedVolumeId);
            return map;
        }
        return null;
    }

    private void resizeVolumeBlocks(long sizeInBlocks) {
        log.debug("Change original Size " + originalBlockSize + " to current real size " + sizeInBlocks);
        boolean isDecreasingSize = false;
        // An unchanged block count closes the dialog without sending anything.
        if (sizeInBlocks == originalBlockSize) {
            doClose();
            return;
        }
        boolean volumeMode = mode == MODE_VOLUME_RESIZE;
        String popupTitle = volumeMode ? Constants.CR_TITLE_VOL : Constants.CR_TITLE_SNAP;
        // Growing only asks for confirmation. Shrinking first requires
        // checkVolumeSizeCanBeDecreased to pass, which shows its own message on failure, and then
        // asks for confirmation.
        if (sizeInBlocks > originalBlockSize) {
            if (!MessageDialogs.confirmMessage(
                    XIVProperties.getInstance().getMessageProperty(volumeMode ? "VOLUME_RESIZE_UP" : "SNAPSHOT_RESIZE_UP"),
                    popupTitle, false)) return;
        } else {
            boolean canDecrease = checkVolumeSizeCanBeDecreased(popupTitle) == null;
            if (!canDecrease) return;
            if (!MessageDialogs.confirmMessage(
                    XIVProperties.getInstance().getMessageProperty(volumeMode ? "VOLUME_RESIZE_DOWN" : "SNAPSHOT_RESIZE_DOWN"),
                    popupTitle, false)) return;
            // shrink_volume=yes is added only on systems supporting version 10.1.
            isDecreasingSize = getSystem().isSupportingVersion(SystemState.Version.Version_10_1);
        }
        log.debug("Going to resize volume index " + objectIndex + " to blocks size " + sizeInBlocks);
        String fullCommand = "vol_resize vol=" + StorageUtil.addQuoteToName(objectName) + " " +
                "size_blocks=" + sizeInBlocks + (isDecreasingSize ? " shrink_volume=yes" : "");

        // The ID is recorded only when the command succeeds, but the dialog closes either way.
        if (StorageFunctions.runSetCommand(getSystem(), this, "vol_resize ", fullCommand, "OPERATION_FAILED",
                Constants.FAILED_TITLE, false, true)) {
            resizedVolumeId = theVolume.getUniqueId();
        }
        doClose();
    }

    private void resizeVolumeGB() {
        log.debug("Change original Size " + originalObjectSize + " to current real size " + currentObjectSize);
        // Sizes are compared in the unit the original first opened in: blocks when it opened in
        // Blocks or GiB, GB otherwise. For an original opened in GiB, the current GB size is
        // converted to GiB and then to blocks and compared with originalBlockSize.
        double currentSize = !originalObjectSizeInBlocks ? currentObjectSize : StorageUtil.convertGBToBlock(currentObjectSize);
        if (originalObjectSizeInGiB) {
            currentSize = StorageUtil.convertGiBToBlocks(StorageUtil.convertGBToGiB(currentObjectSize));
        }
        double originalSize = !originalObjectSizeInBlocks && !originalObjectSizeInGiB ? originalObjectSize : originalBlockSize;
        boolean isDecreasingSize = false;
        // dataWasChanged is also true whenever the original opened in Blocks or GiB, so such a
        // volume shown in GB always goes on to a command.
        if (!dataWasChanged()) {
            doClose();
            return;
        }
        boolean volumeMode = mode == MODE_VOLUME_RESIZE;
        String popupTitle = volumeMode ? Constants.CR_TITLE_VOL : Constants.CR_TITLE_SNAP;
        if (currentSize > originalSize) {
            if (!MessageDialogs.confirmMessage(
                    XIVProperties.getInstance().getMessageProperty(volumeMode ? "VOLUME_RESIZE_UP" : "SNAPSHOT_RESIZE_UP"),
                    popupTitle, false)) return;
        } else {
            boolean canDecrease = checkVolumeSizeCanBeDecreased(popupTitle) == null;
            if (!canDecrease) return;
            if (!MessageDialogs.confirmMessage(
                    XIVProperties.getInstance().getMessageProperty(volumeMode ? "VOLUME_RESIZE_DOWN" : "SNAPSHOT_RESIZE_DOWN"),
                    popupTitle, false)) return;
            isDecreasingSize = getSystem().isSupportingVersion(SystemState.Version.Version_10_1);
        }
        // The command always uses size= with the truncated GB size, even when the comparison above
        // ran in blocks.
        log.debug("Going to resize volume index " + objectIndex + " to size " + (int) currentObjectSize);
        String fullCommand = "vol_resize vol=" + StorageUtil.addQuoteToName(objectName) + " " +
                "size=" + (int) currentObjectSize + (isDecreasingSize ? " shrink_volume=yes" : "");
        // Unlike the block path, the dialog stays open when the command fails.
        if (StorageFunctions.runSetCommand(getSystem(), this, "vol_resize ", fullCommand,
                "OPERATION_FAILED", Constants.FAILED_TITLE, false, true)) {
            resizedVolumeId = theVolume.getUniqueId();
            doClose();
        }
    }

    /**
     * True when the GB size moved, or when the original opened in Blocks or GiB because its block
     * count was not an exact GB conversion.
     */
    private boolean dataWasChanged() {
        return currentObjectSize != originalObjectSize || originalObjectSizeInBlocks || originalObjectSizeInGiB;
    }

    /**
     * @return '<code>null</code>' when everything is OK. Error message when volume can not be decreased.
     */
    private String checkVolumeSizeCanBeDecreased(String popupTitle) {
        String message = null;
        String messageKey = null;

        // Volume resize refuses to shrink when the volume has snapshots, which is checked first,
        // or when it is mapped. Snapshot resize always refuses, and create mode never does.
        if (mode == MODE_VOLUME_RESIZE) {
            List<XIVAbstractObject> volumes = new ArrayList<XIVAbstractObject>(1);
            volumes.add(theVolume);
            if (SnapshotsUtil.isOneVolHasSnapshot(volumes)) {
                messageKey = "VOLUME_HAS_SNAPSHOTS_SIZE_DECREASE";
            } else if (SnapshotsUtil.isVolIsMapped(theVolume)) {
                messageKey = "VOLUME_IS_MAPPED_SIZE_DECREASE";
            }
        } else if (mode == MODE_SNAPSHOT_RESIZE) {
            messageKey = "SNAPSHOTS_SIZE_DECREASE";
        }
        // Returns the resolved message text, not the key.
        if (messageKey == null) return null;
        message = XIVProperties.getInstance().getMessageProperty(messageKey);

        // A null title, as passed by handleLimitsReached and revalidateSizeMaximum, returns the
        // message without showing a dialog.
        if (popupTitle != null) {
            MessageDialogs.showMessage(message, popupTitle, false);
        }
        return message;
    }

    private void resizeVolumeGiB() {
        long sizeInBlocks = Long.parseLong(jTextSize.getText().trim());
        // The typed whole-GiB number is converted to blocks and resized through the block path,
        // including that path's close after the command.
        sizeInBlocks = StorageUtil.convertGiBToBlocks(sizeInBlocks);
        resizeVolumeBlocks(sizeInBlocks);
    }

    /**
     * This method initializes jPanelAllCC
     *
     * @return javax.swing.JPanel
     */
    protected JPanel getJPanelAllCC() {
        // Stacks the pool header, the capacity bar and the field box from top to bottom.
        if (jPanelContent == null) {
            jPanelContent = new JPanel();
            jPanelContent.setLayout(new BoxLayout(jPanelContent, javax.swing.BoxLayout.Y_AXIS));
            jPanelContent.setOpaque(false);
            jPanelContent.add(getJPanelPoolSelect(), null);
            jPanelContent.add(getJPanelBigBar(), null);
            jPanelContent.add(getJPanelBox(), null);
        }
        return jPanelContent;
    }

    /**
     * This method initializes jPanelButtons
     *
     * @return ButtonsBar
     */
    protected ButtonsBar getJPanelButtons() {
        // Two buttons, OK first, in the inherited jPanelButtons bar.
        if (jPanelButtons == null) {
            jPanelButtons = new ButtonsBar(2);
            jPanelButtons.addButton(getJButtonOK());
            jPanelButtons.addButton(getJButtonCancel());
        }
        return jPanelButtons;
    }

    /**
     * This method initializes jButtonOK
     *
     * @return javax.swing.JButton
     */
    private JButton getJButtonOK() {
        if (jButtonOK == null) {
            jButtonOK = new XIVDialogButton(bfm, buttonWidth);
            jButtonOK.setText(okText);
            // OK starts selected and is the default button, so Enter triggers it until Cancel
            // takes focus.
            jButtonOK.setSelected(true);
            defaultButton = jButtonOK;
            jButtonOK.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Click path: checkValidity first, then the mode's action.
                    if (checkValidity(mode)) {
                        doOK(mode);
                    }
                }
            });
            jButtonOK.addKeyListener(keyAdapter);
        }
        return jButtonOK;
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
            // Focusing Cancel clears OK's selected state, which handleHotKeys reads;
            // defaultButtonKeeper sets it again when a field gains focus.
            jButtonCancel.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    if (defaultButton != null) {
                        defaultButton.setSelected(false);
                    }
                }
            });
            jButtonCancel.addKeyListener(keyAdapter);
        }
        return jButtonCancel;
    }

    /**
     * This method initializes jPanelPoolSelect
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelPoolSelect() {
        if (jPanelPoolSelect == null) {
            jPanelPoolSelect = new JPanel() {
                private static final long serialVersionUID = 12L;

                // Paints the header box. In the resize modes, the pool label is drawn at (8, 12)
                // and the pool name, clipped to the panel width, is centred at y 30.
                public void paintComponent(Graphics g) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setRenderingHints(XIVPreloadImages.aAliasT); // Anti-aliasing ON
                    super.paintComponent(g2d);

                    // Draw undermarker
                    ViewUtils.drawNineSlices(XIVImages.resizeDialogFieldsBox, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1), g, null);

                    int textY = 30;
                    if (mode != MODE_VOLUME_CREATE) {
                        // Draw "Pool:" string
                        ViewUtils.drawStringByTextStyle(g2d,
                                BundleManager.getInstance().getMessage(Resource.titles, "VOLUME.POOL"),
                                8, 12, PoolSizeDialog.boxLabelTS, null);

                        // Draw Pool name
                        FontMetrics fm = g.getFontMetrics(PoolSizeDialog.titleTS.getFont());
                        String poolNameClipped = ViewUtils.getClippedText(poolName, fm, getWidth());

                        // Centring example: a 100-pixel name in a 466-pixel panel starts at (466 -
                        // 100) / 2 = 183.
                        int startX = (getWidth() - fm.stringWidth(poolNameClipped)) / 2;
                        ViewUtils.drawStringByTextStyle(g2d, poolNameClipped, startX, textY, PoolSizeDialog.titleTS, null);
                    }

                    // Draw Total capacity string
                    String totalCapcity = BundleManager.getInstance().getMessage(Resource.actions, "TOTAL_SIZE_NUM", SnapshotsUtil.getSizeString(totalCapacity));
                    FontMetrics fm = g.getFontMetrics(PoolSizeDialog.totalCapcityTS.getFont());
                    int startX = (getWidth() - fm.stringWidth(totalCapcity)) / 2;

                    // The total capacity line is centred 20 pixels lower, at y 50, in every mode.
                    textY += 20;
                    ViewUtils.drawStringByTextStyle(g2d, totalCapcity, startX, textY, PoolSizeDialog.totalCapcityTS, null);

                }
            };

            jPanelPoolSelect.setLayout(new BoxLayout(jPanelPoolSelect, javax.swing.BoxLayout.X_AXIS));
            jPanelPoolSelect.setOpaque(false);
            jPanelPoolSelect.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 70, 20, 70));
            XIVLayout.setComponentSize(jPanelPoolSelect, new Dimension(466, 60));
            jLabelSelectPool = StorageUtil.getLabel(poolText, XIVLayout.poolSelTextDimension);
            jLabelSelectPool.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 24, 0, 0));

            // Create mode puts the pool label and the combo in this row. The resize modes only
            // create the read-only names field here, which shows the pool name.
            if (mode == MODE_VOLUME_CREATE) {
                jPanelPoolSelect.add(jLabelSelectPool);
                jPanelPoolSelect.add(getJComboPools());
            } else {
                getJTextNames(); // initializes jTextNames
            }
            jPanelPoolSelect.add(getJPanelPrevNext(), null);
        }
        return jPanelPoolSelect;
    }


    /**
     * This method initializes jComboPools. The method is called only in MODE_VOLUME_CREATE
     *
     * @return XIVHierarchyFilterComboBox
     */
    private XIVHierarchyFilterComboBox getJComboPools() {
        if (jComboPools == null) {
            // Items come from freePools and the stylist greys out disabled entries.
            // validateConfirmButton later shows a disabled entry's tooltip and keeps OK disabled.
            jComboPools = new XIVHierarchyFilterComboBox(XIVHierarchyFilterComboBox.buildPairCollectionFromXIVAbstractObjects(freePools), true, null, "Combobox| Pools");
            jComboPools.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {
                @Override
                public Color itemColor(boolean isSelected, Object itemObject, String itemName,
                                       boolean isActive, boolean isParent) {
                    if (itemObject != null && ! ((XIVComboItem)itemObject).isEnabled()) {
                        return Color.LIGHT_GRAY;
                    } else {
                        return super.itemColor(isSelected, itemObject, itemName, isActive, isParent);
                    }
                }
            });

            jComboPools.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    XIVAbstractObjectComboItem xivAbstractObjectComboItem
                            = (XIVAbstractObjectComboItem) jComboPools.getSelectedObject();
                    // A selection switches selectedPool and currentSystem, so getSystem() now
                    // refers to the pool's owner.
                    selectedPool = (Pool) xivAbstractObjectComboItem.getValue();
                    currentSystem = selectedPool.getOwnerSystemState();

                    updateCompressedVolumeCount(currentSystem);

                    // The count and size text are saved here so the code can tell whether the
                    // updates below changed them.
                    int volAmount = getVolumeAmount(1);
                    String volSize = getJTextSize().getText();
                    boolean compressionEnabled = false;

                    // When compression is allowed, the checkbox takes the pool's compression
                    // default.
                    updateCompressionAllowed();
                    if (isCompressionAllowed) {
                        compressionEnabled = selectedPool.isCompressionDefaultIsCompress();
                        getCompressVolumeCheckbox().setSelected(compressionEnabled);
                    }
                    // The capacity figures must be refreshed before updateBasedOnMode, because its
                    // getInitialSize reads the new free space.
                    capacityData = selectedPool.getContainerCapacityData();
                    poolName = selectedPool.getName();
                    log.debug("Pool free space BEFORE convert is " + selectedPool.getSoftFree());
                    double poolFree = StorageUtil.convertSizeFromRoundGBToExactSize(selectedPool.getSoftFree().intValue(), currentSystem);
                    totalCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(selectedPool.getSoftSize().intValue(), currentSystem);
                    usedCapacity = totalCapacity - poolFree;
                    originalSnapshotsSize = StorageUtil.convertSizeFromRoundGBToExactSize(selectedPool.getSnapshotsSize().intValue(), currentSystem);

                    log.debug("Pool " + poolName + " free space is " + poolFree);

                    // Then updateBasedOnMode sets the working size and setCurrent the default
                    // count and maxima, after which the bar, the filter maximum, the count and the
                    // size are refreshed in that order.
                    updateBasedOnMode(); // poolText variable is used here.
                    setCurrent();

                    updateBigBarFirstTime();
                    revalidateSizeMaximum();

                    updateNo();
                    updateSize();

                    validateConfirmButton();

                    // If the new pool changed the saved count or size text, the dialog falls back
                    // to one volume of the system default size in GB.
                    if (volAmount != getVolumeAmount(1) ||
                            !volSize.equals(getJTextSize().getText())) {
                        updateNo(1);
                        updateSize(getSystem().VOLUME_DEFAULT_SIZE);

                        if (getJComboUnit().getSelectedIndex() != 0) {
                            getJComboUnit().setSelectedIndex(0);
                        }
                    }

                }

                // Counts the given system's volumes and snapshots whose 'compressed' field equals
                // 'yes'; an empty result gives 0.
                private void updateCompressedVolumeCount(SystemState currentSystem) {
                    @SuppressWarnings("unchecked") FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor(
                            "compressed", "yes", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
                    Collection<XIVAbstractObject> compressedVolumes =
                            ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(
                                    currentSystem,
                                    CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, compressedFilter);
                    compressedVolumeAmount = Util.isEmpty(compressedVolumes) ? 0 : compressedVolumes.size();
                }
            });
            // Forwards key presses so that Escape closes the dialog from the combo.
            jComboPools.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    keyAdapter.keyPressed(e);
                }
            });
            XIVLayout.setComponentWidthFitSize(jComboPools, 18);
        }
        return jComboPools;
    }

    /**
     * @return '<code>true</code>' when volume creation may go on with respect to the system's license state.
     */
    private boolean handleSystemELicenseState() {

        // With no system there is no license check, and creation goes on.
        SystemState system = getSystem();
        if (system == null) {
            return true;
        }

        // Users with global domain access can accept the license through LAPDialog; other users
        // only get a message.
        if (system.hasGlobalsDomainAccess()) {
            return handleSystemELicenseStateGlobalUser(system);
        } else {
            return handleSystemELicenseStateDomainUser(system);
        }
    }

    private boolean handleSystemELicenseStateDomainUser(SystemState system) {
        ELicenseStatus elicense = XIVPortal.licenseStatusGet(system);
        // Both NOT_ACCEPTED and MODIFIED block creation here.
        if(isLicenseNotAccepted(elicense)){
            String message = BundleManager.getInstance().getMessage(Resource.messages, "NOT_LICENSED_DOMAIN_ADMIN");
            String title   = BundleManager.getInstance().getMessage(Resource.titles, "NOT_LICENSED_DOMAIN_ADMIN");
            MessageDialogs.showMessage(message, title);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Both NOT_ACCEPTED and MODIFIED count as not accepted.
     */
    protected boolean isLicenseNotAccepted(ELicenseStatus elicense) {
        return ELicenseStatus.NOT_ACCEPTED.equals(elicense) || ELicenseStatus.MODIFIED.equals(elicense);
    }

    private boolean handleSystemELicenseStateGlobalUser(SystemState system){
        ELicenseStatus elicense = XIVPortal.licenseStatusGet(system);

        try {
            if (!isLicenseNotAccepted(elicense)) {
                return true;
            } else {
                log.info("Elicense: Create Volume, status is not accepted.");
                // The buttons stay disabled while the license dialog is pending; the finally block
                // re-enables them on every return path.
                setButtonsEnabled(false);
                XIVPortal.licenseValidate(system, elicense);
                // Pumps GUI events in place until the LAPDialog exists and is closed, or an error
                // status is set, so this method returns only after that point.
                LayersManager.getInstance().pumpGuiEventsUntilConditionMetSilent(new XIVCondition() {
                    public boolean isConditionMet() {
                        return (XIVPortal.getLapDialog() != null && XIVPortal.getLapDialog().isClosed())
                                || XIVPortal.getLapDialogErrorStatus();
                    }
                });
                LAPDialog lapDialog = XIVPortal.getLapDialog();
                // Fails on an error status, or when the dialog was closed without 'remind me
                // later' and its command did not succeed.
                if (XIVPortal.getLapDialogErrorStatus() || (lapDialog != null && !lapDialog.isRemindMeLater() && !lapDialog.isCommandSuccessful())) {
                    return false;
                } else {
                    // A successful acceptance marks the system ACCEPTED and flags it as set by
                    // hand; 'remind me later' goes on without changing the status.
                    if (lapDialog != null && !lapDialog.isRemindMeLater()) {
                        system.setElicenseStatus(ELicenseStatus.ACCEPTED);
                        system.setElicenseStatusManuallySet();
                    }
                    return true;
                }
            }
        } finally {
            setButtonsEnabled(true);
        }
    }

    private void setButtonsEnabled(boolean enable) {
        getJButtonCancel().setEnabled(enable);
        getJButtonOK().setEnabled(enable);
    }

    /**
     * Picks one status text for the OK button and returns true when there is none.
     */
    public boolean validateConfirmButton() {
        String tooltip = null;
        boolean disableConfirmButton = true;

        // Lazy builders call this before OK exists; returning early leaves the status untouched.
        if (jButtonOK == null) {
            return true;
        }
        // Priority order: a disconnected system with cached data, then the resize or create
        // checks, and only then a name error.
        if (currentSystem.isSystemDisconnectedWithCacheDataAvailable()) {
            tooltip = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
        } else if (mode == MODE_SNAPSHOT_RESIZE || mode == MODE_VOLUME_RESIZE) {
            tooltip = handleConfirmButtonForResize();
        } else if (mode == MODE_VOLUME_CREATE) {
            // A disabled pool item blocks OK and shows that item's own tooltip.
            Object selectedObject = getJComboPools().getSelectedObject();
            if (selectedObject != null && !((XIVComboItem)selectedObject).isEnabled()) {
                tooltip = ((XIVComboItem)selectedObject).getTooltip();
            } else if (maxNumVolumes == 0) {
                tooltip = XIVProperties.getInstance().getTooltipProperty("MAX_VOLUMES_REACHED");
            } else if (!isVolNumValid && getJTextNo().isFocusOwner()) {
                int numberOfAvailavleVolumes = capacityData.getAvailableVolumes();
                // The field now holds maxNumVolumes. If that equals the available-volume count,
                // the domain or system message is chosen by isDomain(); otherwise the capacity
                // message is used. For example, 5 available with room for 8 gives 5 and the quota
                // message, while room for only 3 gives 3 and the capacity message.
                if (Integer.parseInt(getJTextNo().getText()) == numberOfAvailavleVolumes) {
                    if (capacityData.isDomain()) {
                        tooltip = XIVProperties.getInstance().getTooltipProperty("DOMAIN_MORE_THAN_MAX_VOLUMES", maxNumVolumes);
                    } else {
                        tooltip = XIVProperties.getInstance().getTooltipProperty("SYSTEM_MORE_THAN_MAX_VOLUMES", maxNumVolumes);
                    }
                } else {
                    tooltip = XIVProperties.getInstance().getTooltipProperty("CAPACITY_MORE_THAN_MAX_VOLUMES",
                            getJTextSize().getText(), maxNumVolumes);
                }
                // Show tooltip on top of NO field
                disableConfirmButton = false;
            }
        }
        if (tooltip == null && volumeNameError != null) {
            tooltip = volumeNameError;
        }

        // With disableConfirmButton true, any text disables OK and null enables it.
        setExtraTextToShow(tooltip, disableConfirmButton);
        return tooltip == null;
    }

    private String handleConfirmButtonForResize() {
        if (jButtonOK != null && (mode == MODE_SNAPSHOT_RESIZE || mode == MODE_VOLUME_RESIZE)) {
            String tooltip = null;
            // An unchanged size blocks OK with NO_CHANGES_MADE.
            if (!dataWasChanged()) {
                tooltip = XIVProperties.getInstance().getTooltipProperty("NO_CHANGES_MADE");
            } else if (fixedDataMode) {
                double maxSize = maxObjectSize;
                String sizeInBlocks = jTextSize.getText().trim();
                double sizeInGB = StorageUtil.convertBlockAmountToGB(Long.parseLong(sizeInBlocks));
                if (sizeInGB > maxSize) { // data were changed
                    tooltip = extraTextToShow;
                }
            }
            return tooltip;
        }
        return null;
    }

    /**
     * This method initializes jPanelBigBar
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelBigBar() {
        if (jPanelBigBar == null) {
            // The bar's second argument is true in both resize modes.
            jPanelBigBar = new StorageVolumeResizeBar(this, mode != MODE_VOLUME_CREATE);
            FlowLayout flowLayout1 = new FlowLayout();
            flowLayout1.setAlignment(java.awt.FlowLayout.LEFT);
            flowLayout1.setHgap(0);
            flowLayout1.setVgap(0);
            jPanelBigBar.setLayout(flowLayout1);
            jPanelBigBar.setOpaque(false);
            XIVLayout.setComponentSize(jPanelBigBar, new Dimension(650, 110));
            // This call creates the names, number, unit and size fields through
            // updateFieldsEnableState. They are built after jPanelBigBar is assigned, which their
            // first updates read.
            updateBigBarFirstTime();
        }
        return jPanelBigBar;
    }

    /**
     * This method initializes jPanelMGap
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelMGap() {
        if (jPanelMGap == null) {
            jPanelMGap = new JPanel();
            jPanelMGap.setOpaque(false);
            XIVLayout.setComponentSize(jPanelMGap, XIVLayout.vGapEmptyDimension);
        }
        return jPanelMGap;
    }

    /**
     * This method initializes jPanelBox
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelBox() {
        // Create mode adds the number row, and the compression row if any selected system supports
        // real-time compression; the size row is added in every mode.
        if (jPanelBox == null) {
                jPanelBox = new JPanel() {
                private static final long serialVersionUID = 12L;

                public void paint(Graphics g) {
                    super.paint(g);
                    ViewUtils.drawNineSlices(XIVImages.resizeDialogFieldsBox, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1), g, null);
                }
            };
            jPanelBox.setLayout(new BoxLayout(jPanelBox, javax.swing.BoxLayout.Y_AXIS));
            jPanelBox.setOpaque(false);
            jPanelBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 60, 10, 60));

            if (mode == MODE_VOLUME_CREATE) {
                jPanelBox.add(getJPanelNo(), null);
                if (FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSelectedSystemSupported()) {
                    jPanelBox.add(getJPanelCompressed(), null);
                }
            }
            jPanelBox.add(getJPanelSize(), null);
            // The names panel is always built, so its label exists, but only create mode adds it.
            getJPanelNames();
            if (mode == MODE_VOLUME_CREATE) {
                jPanelBox.add(getJPanelNames(), null);
            }
        }
        return jPanelBox;
    }


    /**
     * This method initializes jPanelCompressed
     *
     * @return javax.swing.JPanel
     */
    private Component getJPanelCompressed() {
        // A label, the checkbox and a 188-pixel empty label in one row.
        if (jPanelCompressed == null) {
            jPanelCompressed = new JPanel();
            jPanelCompressed.setLayout(new BoxLayout(jPanelCompressed, javax.swing.BoxLayout.X_AXIS));
            jPanelCompressed.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 5, 0));
            jPanelCompressed.setOpaque(false);
            jLabelCompressed = StorageUtil.getLabel(compressedText, XIVLayout.fieldTextDimension);
            JLabel xivJLabelDummy = StorageUtil.getLabel("", new Dimension(188, 20));

            jPanelCompressed.add(jLabelCompressed, null);
            jPanelCompressed.add(getCompressVolumeCheckbox(), null);
            jPanelCompressed.add(xivJLabelDummy, null);

        }
        return jPanelCompressed;
    }

    /**
     * This method initializes jTextNames
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextNames() {
        if (jTextNames == null) {
            // The resize modes use a read-only field, styled as disabled, that shows the pool
            // name; create mode uses an editable 200-pixel field for the name template.
            if (mode != MODE_VOLUME_CREATE) {
                // text field should look like a label in dialog
                jTextNames = new JTextField() {
                    private static final long serialVersionUID = 12L;

                    public void paintComponent(Graphics g) {
                        Graphics2D g2d = (Graphics2D) g;
                        g2d.setRenderingHints(XIVPreloadImages.aAliasT); // Anti-aliasing ON
                        super.paintComponent(g);
                    }
                };
                // read only
                jTextNames.setEditable(false);

                ViewUtils.setDisabledDialogComponentLookAndFeel(jTextNames);
                jTextNames.setText(poolName);
                // A caret at 0 keeps the start of a long pool name in view.
                jTextNames.setCaretPosition(0);
                XIVLayout.setComponentSize(jTextNames, new Dimension(160, 20));
            } else {
                jTextNames = new JTextField();
                XIVLayout.setComponentSize(jTextNames, new Dimension(200, 20));
            }

            jTextNames.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    // Visible keystrokes are dropped once the name without braces is longer than
                    // 62 characters, which keeps typed names within 63. Such a keystroke still
                    // marks the name as user-set.
                    if (jTextNames.getText().trim().replaceAll("[\\{\\}]", "").length() > 62 &&
                            StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        isNameInitiated = true;
                        e.consume();
                    }
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    // Any key press marks the name as user-set, so updateNames stops replacing it.
                    isNameInitiated = true;
                    keyAdapter.keyPressed(e);
                }
            });
            // Every caret change recomputes the name error and the preview.
            jTextNames.addCaretListener(new CaretListener() {
                public void caretUpdate(CaretEvent e) {
                    updateInfoLabels();
                }

            });
            jTextNames.addFocusListener(defaultButtonKeeper);

            AutomationUtils.setAccessibleName(jTextNames, "JtextField| name");

        }
        return jTextNames;
    }

    protected void updateInfoLabels() {
        // The error is computed first, because it rebuilds newVolumesNames and decides whether a
        // preview may be shown.
        boolean updatePreview = upateVolumeNameError();
        upateVolumeNamePreview(updatePreview);
        updateInfoLavelsUI();
    }

    private void updateInfoLavelsUI() {
        // handleExtraTextToShow runs only after the user has typed. validateConfirmButton always
        // runs and can still show the name error.
        if (isNameInitiated) {
            handleExtraTextToShow();
        }
        validateConfirmButton();
    }

    private void upateVolumeNamePreview(boolean updatePreview) {
        // A name error clears the preview, unless it was only a length error on the generated
        // names.
        if (volumeNameError != null && !updatePreview) {
            volumeNamePreview = "";
        } else if (newVolumesNames.size() > 1) {
            volumeNamePreview = BundleManager.getInstance().getMessage(Resource.messages, "VOLUME_NAME_PREVIEW", newVolumesNames.get(0), newVolumesNames.get(newVolumesNames.size() - 1));
        } else {
            volumeNamePreview = BundleManager.getInstance().getMessage(Resource.messages, "VOLUME_NAME_PREVIEW", newVolumesNames.get(0), null);
        }
    }

    private boolean upateVolumeNameError() {
        boolean updatePreview = true;
        // Sets volumeNameError and returns whether the preview should be shown.
        volumeNameError = isNameValid();
        if (volumeNameError == null) {
            ArrayList<SingleCommandChangingData> names = getVolumesNames();
            if (names == null) {
                int volumeNum = getVolumeAmount(1);
                // A null list from getVolumesNames reports the highest start number that still
                // fits, Integer.MAX_VALUE - count + 1, which is 2147483646 for two volumes.
                volumeNameError = BundleManager.getInstance().getMessage(Resource.messages, "NUMBER_IS_TOO_LONG", Integer.MAX_VALUE - volumeNum + 1);
                updatePreview = false;
            } else if (!newVolumesNames.isEmpty() && newVolumesNames.get(newVolumesNames.size() - 1).length() > 63) {
                volumeNameError = XIVProperties.getInstance().getMessageProperty("VOLUME_NAME_TOO_LONG", 63);
            }
        } else {
            updatePreview = false;
        }
        return updatePreview;
    }

    /**
     * Parses the number field; anything that is not an integer gives defaultValue.
     */
    private int getVolumeAmount(int defaultValue) {
        try {
            return Integer.parseInt(getJTextNo().getText().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * This method initializes jPanelNo
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelNo() {
        // A label, the count field and a 101-pixel empty label.
        if (jPanelNo == null) {
            jPanelNo = new JPanel();
            jPanelNo.setLayout(new BoxLayout(jPanelNo, javax.swing.BoxLayout.X_AXIS));
            jPanelNo.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 5, 0));
            jPanelNo.setOpaque(false);
            jLabelNo = StorageUtil.getLabel(noText, XIVLayout.fieldTextDimension);
            jLabelDummy = StorageUtil.getLabel("", new Dimension(101, 20));

            jPanelNo.add(jLabelNo, null);
            jPanelNo.add(getJTextNo(), null);
            jPanelNo.add(jLabelDummy, null);
        }
        return jPanelNo;
    }

    /**
     * This method initializes jPanelSize
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelSize() {
        if (jPanelSize == null) {
            jPanelSize = new JPanel();
            jPanelSize.setLayout(new BoxLayout(jPanelSize, javax.swing.BoxLayout.X_AXIS));
            jPanelSize.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 0, 10, 0));
            jPanelSize.setOpaque(false);
            jLabelSize = StorageUtil.getLabel(sizeText, XIVLayout.fieldTextDimension);
            // The static GB label shows in place of the unit combo when setInitialMode hides the
            // combo; the gap label shows together with the combo.
            jLabelGB = StorageUtil.getLabel("  " + Constants.CV_GB, XIVLayout.volumeUnitDimension);
            jLabelGap = StorageUtil.getLabel("", new Dimension(17, 20));
            jPanelSize.add(jLabelSize, null);
            jPanelSize.add(getJTextSize(), null);
            jPanelSize.add(jLabelGB, null);
            jPanelSize.add(jLabelGap, null);
            jPanelSize.add(getJComboUnit(), null);

        }
        return jPanelSize;
    }

    /**
     * This method initializes jPanelNames
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelNames() {
        if (jPanelNames == null) {
            // Paints the name preview in italics inside this panel, starting 2 pixels right of the
            // label and 3 pixels above the bottom, clipped to the names field width minus 4.
            jPanelNames = new XIVTooltipablePanel() {
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.setColor(XIVPreloadImages.dialogLabelsColor);
                    g2d.setFont(XIVFonts.font1_italic_4);
                    ViewUtils.enableAntiAliasing(g2d);
                    if (!Util.isEmpty(volumeNamePreview)) {
                        int xOffset = 2;
                        int yOffset = -3;
                        String clippedPreview = ViewUtils.getClippedTextAtTheEnd(volumeNamePreview, g2d.getFontMetrics(),
                                getJTextNames().getWidth() - xOffset * 2, 0);
                        g2d.drawString(clippedPreview, XIVLayout.fieldTextDimension.width + xOffset, getHeight() + yOffset);
                        // When clipping cut the preview, the full text becomes a single-line
                        // tooltip. It is set only when it differs, so repaints do not reset it,
                        // and an unclipped preview clears the tooltip.
                        if (!clippedPreview.equals(volumeNamePreview)) {
                            if (!volumeNamePreview.equals(getToolTipText())) {
                                XIVToolTipData data = new XIVToolTipData();
                                data.setMaxXtoYAspect(1000f); // single line
                                String s = XIVToolTipData.insertTooltipDataIntoText(volumeNamePreview, data);
                                setToolTipText(s);
                            }
                        } else {
                            setToolTipText(null);
                        }
                    }
                }

                /**
                 * Shows the tooltip only to the right of the name label.
                 */
                public String getToolTipText(MouseEvent event) {
                    // The tooltip shows only over the area to the right of the name label.
                    if (  new Rectangle(XIVLayout.fieldTextDimension.width, 0,
                                        getWidth() - XIVLayout.fieldTextDimension.width, getHeight() ).
                            contains(new Point(event.getX(), event.getY())) ) {
                        return super.getToolTipText(event);
                    } else {
                        return null;
                    }
                }
            };
            jPanelNames.setLayout(new BoxLayout(jPanelNames, javax.swing.BoxLayout.X_AXIS));
            jPanelNames.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 15, 0));
            jPanelNames.setOpaque(false);
            jLabelName = StorageUtil.getLabel(nameText, XIVLayout.fieldTextDimension, true);
            jPanelNames.add(jLabelName, null);
            if (mode == MODE_VOLUME_CREATE) {
                jPanelNames.add(getJTextNames(), null);
            }
        }
        return jPanelNames;
    }

    /**
     * This method initializes jTextNo
     *
     * @return javax.swing.JTextField
     */
    private JTextField getJTextNo() {
        if (jTextNo == null) {
            jTextNo = new JTextField();
            // LimitedDoc caps the count text at five characters.
            jTextNo.setDocument(new LimitedDoc());
            XIVLayout.setComponentSize(jTextNo, XIVLayout.spinnerDimension);
            // Sets '1' and runs updateNo, which reads jPanelBigBar, so the bar must exist before
            // this field is built.
            updateNo(1);
            jTextNo.addKeyListener(new java.awt.event.KeyAdapter() {

                public void keyTyped(KeyEvent e) {
                    // Visible non-digit characters are dropped, while control keys still pass.
                    if (!Character.isDigit(e.getKeyChar()) && StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        e.consume();
                    }
                }

                public void keyReleased(java.awt.event.KeyEvent e) {
                    super.keyReleased(e);
                    // Each key release reparses the count and refreshes the maxima, bar, names and
                    // preview.
                    updateNo();
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    keyAdapter.keyPressed(e);
                    isVolNumValid = true;
                }
            });
            jTextNo.addFocusListener(new FocusListener() {
                public void focusLost(FocusEvent e) {
                    // Empty or zero text on focus loss is replaced by 1.
                    if (!isValidNo()) {
                        updateNo(1);
                    }
                    isVolNumValid = true;
                    validateConfirmButton();
                }

                public void focusGained(FocusEvent e) {
                    defaultButtonKeeper.focusGained(e);
                }
            });

            AutomationUtils.setAccessibleName(jTextNo, "TextField| Number of something");

        }
        return jTextNo;
    }

    /**
     * Keeps at most MAX_VOL_NUM_FIELD_LENGTH characters by trimming the inserted text.
     */
    private class LimitedDoc extends PlainDocument {
        public void insertString(int offset, String string, AttributeSet attrs)
                throws BadLocationException {

            if (super.getLength() + string.length() < MAX_VOL_NUM_FIELD_LENGTH)
                super.insertString(offset, string, attrs);
            else {
                // Text that would reach the limit is cut to the remaining room. With '123'
                // present, inserting '456' keeps '45' and gives '12345'; with five characters
                // present, nothing is added.
                super.insertString(offset,
                        string.substring(0, MAX_VOL_NUM_FIELD_LENGTH - super.getLength()),
                        attrs);
            }
        }
    }

    /**
     * Callback from the filter to the dialog: doneSuccessfully after an accepted edit,
     * errorOccured with a rejected or zero value.
     */
    private interface VolumeSizeChangeCallback {
        void doneSuccessfully();

        void errorOccured(long value);
    }

    /**
     * This method initializes jTextSize
     *
     * @return NumericTextFieldWithDelayAndKeyboardSupport
     */
    public NumericTextFieldWithDelayAndKeyboardSupport getJTextSize() {
        if (jTextSize == null) {
            VolumeSizeChangeCallback callbackHandler = new VolumeSizeChangeCallback() {
                public void errorOccured(long value) {
                    Toolkit.getDefaultToolkit().beep();
                    // A value of 0 gives the zero-size message. Any other value that reaches here
                    // came from an edit above the filter maximum, so it gives the no-free-space
                    // message.
                    String text = value == 0 ? "VOLUME_CANNOT_HAVE_ZERO_SIZE" : "NO_MORE_FREE_SPACE_IN_POOL";
                    volumeSizeError = BundleManager.getInstance().getMessage(Resource.systemErrors, text);
                    setExtraTextToShow(volumeSizeError);
                    repaint();
                }
                public void doneSuccessfully() {
                    // update additional help labels
                    // except of case when 'jPanelBigBar.updateLimitReached' is already in red
                    // state, because pool or volume size limits reached
                    if (!(jPanelBigBar.isVolumeSizeDragged() && jPanelBigBar.isRightResizerIsRed())) {
                        volumeSizeError = handleConfirmButtonForResize();
                        jPanelBigBar.initResizers();
                        handleExtraTextToShow();
                    }
                }
            };
            // The field gets the default size, the value 2000, and this dialog as its callback
            // target. Its filter starts with a maximum of Integer.MAX_VALUE until
            // revalidateSizeMaximum lowers it.
            jTextSize = new NumericTextFieldWithDelayAndKeyboardSupport("Hard",
                    (int) getSystem().VOLUME_DEFAULT_SIZE, 2000, this,
                    new VolumeSizeDocumentFilter(17L, Integer.MAX_VALUE, callbackHandler));
            XIVLayout.setComponentSize(jTextSize, XIVLayout.spinnerDimension);
            jTextSize.addKeyListener(keyAdapter);
            jTextSize.addFocusListener(new FocusListener() {
                public void focusLost(FocusEvent e) {
                    // Leaving the field applies the typed text at once through
                    // callBackAfterTimeout(0).
                    callBackAfterTimeout(0);
                }

                public void focusGained(FocusEvent e) {
                    defaultButtonKeeper.focusGained(e);
                }
            });

            AutomationUtils.setAccessibleName(jTextSize, "JTextField| Size");

            // Writes the starting size through the clamping path, so jPanelBigBar and the unit
            // combo must already exist.
            updateSize(currentObjectSize);
        }
        return jTextSize;
    }

    /**
     * Reads the field itself, not the string passed to getValidSize. It needs 1 to 16 characters,
     * a valid number and a value above 0.
     */
    private boolean isValidSize() {
        return jTextSize.getText().length() > 0 && jTextSize.getText().length() <= MAX_TEXT_SIZE_LENGTH &&
                StorageFunctions.isValidNumber(jTextSize.getText()) && Long.parseLong(jTextSize.getText()) > 0;
    }

    /**
     * Truncates first, so 16.9 is handled as '16'.
     */
    private void updateSize(double newSize) {
        updateSize(getFormattedSize(newSize));
    }

    public void updateSize(String newSize) {
        double size = handleLimitsReached(newSize);
        // In fixed-data mode the typed text stays as entered; otherwise it is replaced by the
        // truncated clamped value.
        if (!fixedDataMode) {
            jTextSize.setText(getFormattedSize(size));
        }
        // Re-reads the field to update the working size, the bar and the status.
        updateSize();
    }

    /**
     * Clamps a size given in the current unit and returns it in that unit. It also sets
     * volumeSizeError and calls updateLimitReached with 0 for the no-decrease limit, 1 for the
     * lower bound and 2 for the upper bound.
     */
    private double handleLimitsReached(String newSize) {
        double newValidSize = Util.isEmpty(newSize) ? 0 : Double.parseDouble(newSize);
        // Thumbnail painting skips every check and message.
        if (isForThumbnailPainting()) {
            return newValidSize;
        }

        String messageKey = null;
        String text = null;
        // The bar's limit states are reset before each check.
        jPanelBigBar.initResizers();
        SizeUnits currentUnit = getCurrentSizeUnit();
        // GiB is converted to blocks so it can be compared with originalBlockSize. Typed GB is
        // converted to the exact size, while dragged GB values are used as they are.
        if (currentUnit == SizeUnits.GiB) {
            newValidSize = StorageUtil.convertGiBToBlocks(newValidSize);
        } else if (currentUnit == SizeUnits.GB && !jPanelBigBar.isVolumeSizeDragged()) {
            // converting from Gb according to preferences system setting only when we type and not dragging
            newValidSize = StorageUtil.convertSizeFromRoundGBToExactSize(newValidSize, currentSystem);
        }

        double originalSize = currentUnit == SizeUnits.GB ? originalObjectSize : originalBlockSize;
        // check whether the size may be decreased
        if (newValidSize < originalSize) {
            // A forbidden decrease clamps back to the original size, given in GiB when that unit
            // is shown.
            text = checkVolumeSizeCanBeDecreased(null);
            if (text != null) {
                newValidSize = (long) (currentUnit == SizeUnits.GiB ?
                        StorageUtil.convertBlockAmountToGiB(originalBlockSize) : originalSize);
                jPanelBigBar.updateLimitReached(0, true);
            }
        }

        // Unless clamped to the original above, for GiB the value goes back to the typed number,
        // so the upper-limit check below works in GiB.
        if (currentUnit == SizeUnits.GiB && text == null) {
            // A GiB value that was not clamped above returns to the typed number, so the later
            // steps work in GiB.
            newValidSize = Util.isEmpty(newSize) ? 0 : Long.parseLong(newSize);
        }

        // Lower bound: below 1 block, or below minObjectSize in GB, clamps to that bound and gives
        // a zero-size message. GiB is not checked here.
        if ((currentUnit == SizeUnits.BLOCKS && newValidSize < 1) || (currentUnit == SizeUnits.GB && newValidSize < minObjectSize)) {
            jPanelBigBar.updateLimitReached(1, true);
            if (currentUnit == SizeUnits.BLOCKS) {
                newValidSize = 1;
            } else if (currentUnit == SizeUnits.GB) {
                newValidSize = minObjectSize;
            } else if (newValidSize == minObjectSize && !jPanelBigBar.isVolumeSizeDragged()) {
                jPanelBigBar.updateLimitReached(1, false);
                text = null;
            }
            text = mode == MODE_SNAPSHOT_RESIZE ?
                    BundleManager.getInstance().getMessage(Resource.systemErrors, "SNAPSHOT_CANNOT_HAVE_ZERO_SIZE") :
                    BundleManager.getInstance().getMessage(Resource.systemErrors, "VOLUME_CANNOT_HAVE_ZERO_SIZE");
        }

        double maxSize = maxObjectSize;
        // The value is expressed in GB for the upper-bound test. In GB the bound is the integer
        // part of maxObjectSize, so 33.6 becomes 33.
        double sizeInGB = currentUnit == SizeUnits.GB ? newValidSize :
                (currentUnit == SizeUnits.GiB ? StorageUtil.convertGiBAmountToGB((long) newValidSize) : StorageUtil.convertBlockAmountToGB((long) newValidSize));
        maxSize = currentUnit == SizeUnits.GB ? (int) maxSize : maxSize;
        // Reaching the bound counts as well as passing it, within a tolerance of 1e-9. Typing 33
        // against a maximum of 33.6 already clamps and reports no free space.
        if (sizeInGB >= maxSize || Math.abs(sizeInGB - maxSize) < 0.000000001) {

            // same error for both operations of RESIZE + CREATE
            jPanelBigBar.updateLimitReached(2, true);
            text = BundleManager.getInstance().getMessage(Resource.systemErrors, "NO_MORE_FREE_SPACE_IN_POOL");
            // The clamp uses getMaximumSizeByUnit, which rounds down to a multiple of the default
            // size. If that equals the minimum, the message says the size cannot change at all.
            newValidSize = getMaximumSizeByUnit(currentUnit);
            if (newValidSize == minObjectSize) {
                text = mode == MODE_SNAPSHOT_RESIZE ?
                        BundleManager.getInstance().getMessage(Resource.systemErrors, "SNAPSHOT_SIZE_CANNOT_CHANGE_AT_ALL") :
                        BundleManager.getInstance().getMessage(Resource.systemErrors, "VOLUME_SIZE_CANNOT_CHANGE_AT_ALL");
            } else {
                // Otherwise a decrease restriction adds its reason. A message containing SNAPSHOTS
                // selects the snapshot text, and any other message selects the mapped-volume text.
                messageKey = checkVolumeSizeCanBeDecreased(null);
                if (messageKey != null) {
                    jPanelBigBar.updateLimitReached(0, true);
                    boolean snapshotReason = messageKey.indexOf("SNAPSHOTS") != -1;
                    text = snapshotReason ?
                            BundleManager.getInstance().getMessage(Resource.systemErrors, "VOLUME_SIZE_CANNOT_CHANGE_SNAPSHOTS") :
                            BundleManager.getInstance().getMessage(Resource.systemErrors, "VOLUME_SIZE_CANNOT_CHANGE_MAPPED");
                }
            }
        }

        // The last message set wins; null clears the size error.
        volumeSizeError = text;
        handleExtraTextToShow();

        return newValidSize;
    }

    private void handleExtraTextToShow() {
        // Without a size error, the name error shows when the names field is on screen; otherwise
        // the resize hint shows, unless the right resizer is red.
        if (Util.isEmpty(volumeSizeError)) {
            if (jTextNames != null && jTextNames.isShowing()) {
                setExtraTextToShow(volumeNameError);
            } else if (!jPanelBigBar.isRightResizerIsRed()) {
                setExtraTextToShow(handleConfirmButtonForResize());
            }
        } else {
            // A size error shows only while the right resizer is red, with any trailing period
            // removed; otherwise the resize hint replaces it.
            if (jPanelBigBar.isRightResizerIsRed()) {
                String message = volumeSizeError;
                if (volumeSizeError != null && volumeSizeError.endsWith(".")) {
                    message = message.substring(0, message.length() - 1);
                }
                setExtraTextToShow(message);
            } else {
                setExtraTextToShow(handleConfirmButtonForResize());
            }
        }
        repaint();
    }

    /**
     * Sets the 'is_error' client property on three components: the size field by the size error,
     * the names field by the name error, and in create mode the pool combo when the pool is full.
     */
    private void handleTextFieldsBackground() {
        if (!Util.isEmpty(volumeSizeError)) {
            getJTextSize().putClientProperty("is_error", Boolean.TRUE);
        } else {
            getJTextSize().putClientProperty("is_error", Boolean.FALSE);
        }
        if (!Util.isEmpty(volumeNameError) && jTextNames != null) {
            jTextNames.putClientProperty("is_error", Boolean.TRUE);
        } else {
            jTextNames.putClientProperty("is_error", Boolean.FALSE);
        }

        if (mode == MODE_VOLUME_CREATE) {
            getJComboPools().putClientProperty("is_error", jPanelBigBar.isPoolFull());
        }
    }

    private void updateSize() {
        String currentSize = jTextSize.getText().trim();
        SizeUnits currentUnit = getCurrentSizeUnit();

        // Computes the working GB size from the text. Only integer parts are compared against the
        // maximum, so 33.9 is not over a maximum of 33.2.
        currentObjectSize = getValidSize(currentSize, currentUnit);

        log.debug("Typed Size: " + jTextSize.getText() + ", Current size " + currentObjectSize + ", Max size " + maxObjectSize);
        // When over the maximum and not in fixed-data mode, the field is rewritten with the unit's
        // rounded maximum, which goes through the clamping path again.
        if (((int) currentObjectSize > (int) maxObjectSize && !fixedDataMode)) {
            double newSize = getMaximumSizeByUnit(currentUnit);
            updateSize(newSize);
        }

        log.debug("Object size changed to " + currentObjectSize);
        // The maxima are updated first, then the bar; the resize hint and status refresh only when
        // no drag is in progress.
        updateMax();
        updateBar();
        if (!jPanelBigBar.isVolumeSizeDragged()) {
            volumeSizeError = handleConfirmButtonForResize();
            handleExtraTextToShow();
        }
    }

    /**
     * Largest size in the given unit: maxObjectSize rounded down to a multiple of the default
     * size, then converted. With a maximum of 40 and a default of 17, this is floor(40.00001 / 17)
     * * 17 = 34 GB. The 0.00001 keeps a value such as 33.999999 from dropping a whole step.
     */
    public double getMaximumSizeByUnit(SizeUnits currentUnit) {
        double newSize;
        if (currentUnit == SizeUnits.BLOCKS) {
            newSize = StorageUtil.convertGBToBlock(Math.floor((maxObjectSize + 0.00001) / getSystem().VOLUME_DEFAULT_SIZE) * getSystem().VOLUME_DEFAULT_SIZE);
        } else if (currentUnit == SizeUnits.GiB) {
            newSize = StorageUtil.convertGBToGiB(Math.floor((maxObjectSize + 0.00001) / getSystem().VOLUME_DEFAULT_SIZE) * getSystem().VOLUME_DEFAULT_SIZE);
        } else {
            newSize = Math.floor((maxObjectSize + 0.00001) / getSystem().VOLUME_DEFAULT_SIZE) * getSystem().VOLUME_DEFAULT_SIZE;
        }
        return newSize;
    }

    /**
     * Returns GB for any unit. Blocks convert to GB, with 1 for invalid text; GiB and GB convert
     * to exact GB, with minObjectSize for invalid text.
     */
    private double getValidSize(String currentSize, SizeUnits currentUnit) {
        double validSize;
        if (currentUnit == SizeUnits.BLOCKS) {
            validSize = isValidSize() ? StorageUtil.convertBlockAmountToGB(Long.parseLong(currentSize)) : 1;
        } else if (currentUnit == SizeUnits.GiB) {
            validSize = isValidSize() ? StorageUtil.convertSizeFromRoundGBToExactSize(StorageUtil.convertGiBAmountToGB(Long.parseLong(currentSize)), currentSystem) : minObjectSize ;
        } else {
            validSize = isValidSize() ? StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(currentSize), currentSystem) : minObjectSize ;
        }
        // During a drag, a plain number in the text replaces the converted result when their
        // integer parts differ.
        if (jPanelBigBar.isVolumeSizeDragged()) {
            double sizeWhileDrag = StorageFunctions.isValidNumber(currentSize, false) ? Long.parseLong(currentSize) : validSize;
            if ((long) sizeWhileDrag != (long) validSize) {
                validSize = sizeWhileDrag;
            }
        }
        return validSize;
    }

    private void updateMax() {
        // Per-volume maximum: free space plus the resized object's own size, divided by the count,
        // capped at the pool total and kept at least at VOLUME_UNIT. A total of 100, 40 used and
        // three new volumes gives 20; a 30 GB volume in a pool with 70 used gives 60.
        maxObjectSize = Math.max(Math.min(totalCapacity, (totalCapacity - usedCapacity + originalObjectSize) / currentNumVolumes), getSystem().VOLUME_UNIT);
        log.debug("maxObjectSize: " + totalCapacity + "," + usedCapacity + "," + currentNumVolumes + ", maxObjectSize=" + maxObjectSize);
        if (mode == MODE_VOLUME_CREATE) {
            updateMaxSpinnerNumber();
        }
    }

    private void updateMaxSpinnerNumber() {
        // Volume count limit: free space divided by the working size, floored with a 0.00001
        // tolerance and kept at least 1, then capped by maxAllowed and by the available volumes.
        // 60 free at 17 each gives 3, and with 20 allowed and 10 available it stays 3.
        maxNumVolumes = Math.min(
                Math.max((int) Math.floor(0.00001 + (totalCapacity - usedCapacity) / currentObjectSize), 1), maxAllowed);

        // Limit of volumes check
        maxNumVolumes = Math.min(maxNumVolumes, capacityData.getAvailableVolumes());

        log.debug("maxNumVolumes: " + totalCapacity + "," + usedCapacity + "," + currentObjectSize + "," + maxAllowed +
                ", maxNumVolumes=" + maxNumVolumes);
    }

    /**
     * Requires non-empty numeric text with a value above 0.
     */
    private boolean isValidNo() {
        return jTextNo.getText().length() > 0 && StorageFunctions.isValidNumber(jTextNo.getText()) && Integer.parseInt(jTextNo.getText()) > 0;
    }

    private void updateNo(int newNo) {
        // Writing the text and then calling updateNo() keeps the count and the field in step.
        jTextNo.setText("" + newNo);
        updateNo();
    }

    private void updateNo() {
        // Invalid text counts as one volume without changing the field.
        currentNumVolumes = isValidNo() ? Integer.parseInt(jTextNo.getText()) : 1;
        // A count over maxNumVolumes is lowered by writing the maximum, and the recursive call
        // then sees the maximum and stops. A count of 1 is never lowered.
        if (currentNumVolumes > 1 && currentNumVolumes > maxNumVolumes) {
            isVolNumValid = false;
            updateNo(maxNumVolumes);
        }
        log.debug("Object number changed to " + currentNumVolumes);
        updateMax();
        updateBar();
        updateNames();
        // The minimum bar width is based on the default size for each volume, not on the working
        // size.
        jPanelBigBar.updateMinWidth(calculateBarCurrentWidth(currentNumVolumes, getSystem().VOLUME_DEFAULT_SIZE));
        // The name error and the preview are refreshed once the names field exists.
        if (jTextNames != null) {
            updateInfoLabels();
        }
    }

    /**
     * This method initializes jPanelPrevNext
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanelPrevNext() {
        // Empty transparent panel that ends the pool header row.
        if (jPanelPrevNext == null) {
            jPanelPrevNext = new JPanel();
            jPanelPrevNext.setOpaque(false);
            XIVLayout.setComponentHeightFitSize(jPanelPrevNext, 25);
        }
        return jPanelPrevNext;
    }

    private void setInitialMode() {
        // The unit combo shows in create mode, and in volume resize on systems supporting version
        // 10.1. Elsewhere the fixed GB label shows and GB is forced.
        boolean showCombo = (mode == MODE_VOLUME_CREATE) || ((getSystem().isSupportingVersion(SystemState.Version.Version_10_1)) && (mode == MODE_VOLUME_RESIZE));
        jLabelGB.setVisible(!showCombo);
        jLabelGap.setVisible(showCombo);
        getJComboUnit().setVisible(showCombo);
        if (!showCombo) {
            getJComboUnit().setSelectedIndex(0);
        }
        if (mode == MODE_VOLUME_RESIZE) {
            log.debug("Gb Size " + originalObjectSize + ", GB Size in blocks " + StorageUtil.convertGBToBlock(originalObjectSize) + ", Size in Blocks " + originalBlockSize);
            // A block count that is not an exact GB conversion opens in GiB when it is a whole GiB
            // and GiB is offered, otherwise in Blocks. The matching flag makes dataWasChanged true
            // and selects block comparison in resizeVolumeGB.
            if (StorageUtil.convertGBToBlock(originalObjectSize) != originalBlockSize) {
                double sizeInGiB = StorageUtil.convertBlockAmountToGiB(originalBlockSize);
                if (sizeInGiB == (int) sizeInGiB && getJComboUnit().getItemCount() > 2) {
                    getJComboUnit().setSelectedIndex(2);
                    jTextSize.setText("" + sizeInGiB);
                    originalObjectSizeInGiB = true;
                } else {
                    getJComboUnit().setSelectedIndex(1);
                    originalObjectSizeInBlocks = true;
                    jTextSize.setText("" + originalBlockSize);
                }
            } else {
                getJComboUnit().setSelectedIndex(0);
            }
        } else if (mode == MODE_VOLUME_CREATE) {
            XIVAbstractObjectComboItem defaultPoolSelection = null;
            // Preselection needs both the pool name and the owning system's ID to match; otherwise
            // the first free pool is used.
            if( preSelectedPoolName != null && currentSystem != null ) {
                for( XIVAbstractObjectComboItem poolComboItem : freePools ) {
                    Pool pool = (Pool) poolComboItem.getValue();
                    if( preSelectedPoolName.equals(pool.getName()) &&
                        currentSystem.getUniqueId().equals(pool.getOwnerSystemId()) ) {
                        defaultPoolSelection = poolComboItem;
                        break;
                    }
                }
            }
            defaultPoolSelection = defaultPoolSelection != null ? defaultPoolSelection : freePools.get(0);
            getJComboPools().setSelectedObject(defaultPoolSelection);
        }
        // Sets the filter maximum for the unit chosen above.
        revalidateSizeMaximum();
    }

    /**
     * Runs the clamping steps of handleLimitsReached on Long.MAX_VALUE, without touching the bar
     * or the status. The result becomes the size filter's maximum, so the filter allows up to the
     * largest size the clamps permit in the current unit.
     */
    private void revalidateSizeMaximum() {
        VolumeSizeDocumentFilter filter = (VolumeSizeDocumentFilter) ((AbstractDocument) getJTextSize().getDocument()).getDocumentFilter();
        String newSize = String.valueOf(Long.MAX_VALUE);
        SizeUnits currentUnit = getCurrentSizeUnit();
        double newValidSize = Util.isEmpty(newSize) ? 0 : Double.parseDouble(newSize);
        if (currentUnit == SizeUnits.GiB) {
            newValidSize = StorageUtil.convertGiBToBlocks(newValidSize);
        } else if (currentUnit == SizeUnits.GB && !jPanelBigBar.isVolumeSizeDragged()) {
            // converting from Gb according to preferences system setting only when we type and not dragging
            newValidSize = StorageUtil.convertSizeFromRoundGBToExactSize(newValidSize, currentSystem);
        }

        double originalSize = currentUnit == SizeUnits.GB ? originalObjectSize : originalBlockSize;
        // check whether the size may be decreased
        if (newValidSize < originalSize && checkVolumeSizeCanBeDecreased(null) != null) {
            newValidSize = (long) (currentUnit == SizeUnits.GiB ?
                    StorageUtil.convertBlockAmountToGiB(originalBlockSize) : originalSize);
        }

        if (currentUnit == SizeUnits.GiB) {
            newValidSize = Long.parseLong(newSize);
        }

        if ((currentUnit == SizeUnits.BLOCKS && newValidSize < 1) || (currentUnit != SizeUnits.BLOCKS && newValidSize < minObjectSize)) {
            if (currentUnit == SizeUnits.BLOCKS) {
                newValidSize = 1;
            } else if (currentUnit == SizeUnits.GB) {
                newValidSize = minObjectSize;
            }
        }

        double maxSize = maxObjectSize;
        double sizeInGB = currentUnit == SizeUnits.GB ? newValidSize :
                (currentUnit == SizeUnits.GiB ? StorageUtil.convertGiBAmountToGB((long) newValidSize) : StorageUtil.convertBlockAmountToGB((long) newValidSize));
        maxSize = currentUnit == SizeUnits.GB ? (int) maxSize : maxSize;
        if (sizeInGB >= maxSize || Math.abs(sizeInGB - maxSize) < 0.000000001) {
            newValidSize = getMaximumSizeByUnit(currentUnit);
        }
        filter.setMaxValue((long) newValidSize);
    }

    private void handleHotKeys(int key) {
        if (key == KeyEvent.VK_ENTER) {
            // Enter does nothing while OK is disabled, so status-line errors also block the
            // keyboard path.
            if (!getJButtonOK().isEnabled()) {
                return; // the OK button may still be disabled
            }
            // OK runs only if it is still the selected button; otherwise a selected Cancel closes
            // the dialog.
            if (getJButtonOK().isSelected()) {
                if (checkValidity(mode)) {
                    doOK(mode);
                }
            } else if (getJButtonCancel().isSelected()) {
                doClose();
            }
        } else if (key == KeyEvent.VK_ESCAPE) {
            doClose();
        }
    }

    public void doneMultiCommand(String command, List<ScriptCommandResultObject> results) {
        boolean succeeded = true;
        windowsWasCanceled = true;
        // Success is judged only from the last result.
        ScriptCommandResultObject result = results.get(results.size() - 1); // get info ONLY from the last command
        if (!result.isSuccessful()) {
            succeeded = false;
        } else {
            // Each returned object ID is registered as a new volume in the selected pool;
            // windowsWasCanceled is cleared only if at least one ID arrives.
            for (ScriptCommandResultObject singleResult : results) {
                Vector<String> objectIds = singleResult.getObjectId();
                for (String objectId : objectIds) {
                    getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, objectId, selectedPool.getUniqueId());
                    windowsWasCanceled = false;
                }
            }
        }
        // The dialog stays open after a failed last command.
        if (succeeded) {
            doClose();
        }
    }

    public void handleMultiCommandError(Exception e) {
    }

    @Override
    protected JComponent getFirstFocusedComponent() {
        return jTextSize;
    }

    class DocumentSizeFilter extends DocumentFilter {

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            if (!text.matches("[0-9]*")) {
                return;
            }
            if (fb.getDocument().getLength() - length + text.length() <= MAX_TEXT_SIZE_LENGTH) {
                super.replace(fb, offset, length, text, attrs);
            }
        }

        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            if (!string.matches("[0-9]*")) {
                return;
            }
            if (fb.getDocument().getLength() + string.length() <= MAX_TEXT_SIZE_LENGTH) {
                super.insertString(fb, offset, string, attr);
            }
        }
    }

    /**
     * Digits-only filter for the size field that reports accepted edits, and rejected or zero
     * values, to the dialog's callback. revalidateSizeMaximum changes the upper bound through
     * setMaxValue.
     */
    public static class VolumeSizeDocumentFilter extends DocumentFilter {

        private long minValue = 0;
        private long maxValue = Integer.MAX_VALUE;
        private VolumeSizeChangeCallback callbackHandler = null;

        public VolumeSizeDocumentFilter(long minValue, long maxValue, VolumeSizeChangeCallback callbackHandler) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.callbackHandler = callbackHandler;
        }
        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            // Replacement text must be one or more digits; anything else is dropped without a
            // callback.
            if (!text.matches("[0-9]+")) {
                return;
            }

            // The value is the text before the edit offset followed by the new text, so '12' plus
            // '5' typed at the end gives 125. Text after the offset is not included.
            long value = Long.parseLong(fb.getDocument().getText(0, offset) + text);
            // Zero is still written to the field but reported as an error.
            if (value == 0) {
                super.replace(fb, offset, length, text, attrs);
                if (callbackHandler != null) {
                    callbackHandler.errorOccured(value);
                }
            } else if (value <= maxValue) {
                super.replace(fb, offset, length, text, attrs);
                if (callbackHandler != null) {
                    callbackHandler.doneSuccessfully();
                }
            } else {
                // Values above maxValue are not written, and the callback receives them.
                if (callbackHandler != null) {
                    callbackHandler.errorOccured(value);
                }
            }
        }
     @Override
     public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
         if (!string.matches("[0-9]*")) {
             return;
         }
         // Checks only the inserted text's own value against maxValue, not the combined field
         // text.
         int value = Integer.parseInt(string);
         if (value <= maxValue) {
             super.insertString(fb, offset, string, attr);
             if (callbackHandler != null) {
                 callbackHandler.doneSuccessfully();
             }
         } else if(callbackHandler != null) {
             callbackHandler.errorOccured(value);
         }
     }
     @Override
     public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
         // The value checked is the text before the removal offset, so deleting the last digit of
         // '125' checks 12.
         String text = fb.getDocument().getText(0, offset);
         if (!text.matches("[0-9]*")) {
             return;
         }
         // Removing from offset 0 is always allowed and reports 0, which leads to the zero-size
         // message.
         if (Util.isEmpty(text)) {
             super.remove(fb, offset, length);
             if (callbackHandler != null) {
                 callbackHandler.errorOccured(0);
             }
             return;
         }
         long value = Long.parseLong(text);
         if (value <= maxValue) {
             super.remove(fb, offset, length);
             if (callbackHandler != null) {
                 callbackHandler.doneSuccessfully();
             }
         } else if(callbackHandler != null) {
             callbackHandler.errorOccured(value);
         }
     }
     public void setMinValue(long minValue) {
         this.minValue = minValue;
     }
     public void setMaxValue(long maxValue) {
         this.maxValue = maxValue;
     }
    }
    /**
     * True when no name in newVolumesNames already exists as a volume on the current system; a
     * single match is enough to fail.
     */
    private boolean checkObjectForUniqueNames(){
       for(String volumeName : newVolumesNames) {
           if (ObjectsManager.isObjectWithNameExist(getSystem(), ObjectsManager.ObjectType.VOLUME, volumeName)) {
              return false;
           }
       }
        return true;
    }

    /**
     * Status text is blue while OK is enabled, and uses the status color while OK is disabled.
     */
    protected Color getExtraTextColor() {
        if (getJButtonOK().isEnabled()) {
            return Color.blue;
        }
        return XIVImages.resizeDialogStatusLineColor;
    }
    @Override
    protected Font getExtraTextFont() {
        return XIVImages.resizeDialogStatusLineFont;
    }
    /**
	 * jTextSize callback function, called after the field's typing delay.
	 */
    public void callBackAfterTimeout(int interval) {
        // An interval of 0 applies the typed text at once, as focus loss and checkValidity do.
        SizeUnits currentUnit = getCurrentSizeUnit();
        String currentText = jTextSize.getText().trim();
        boolean isGBorGiB = SizeUnits.GB.equals(currentUnit) || SizeUnits.GiB.equals(currentUnit);
        // For a negative interval in GB or GiB, if the typed number minus the formatted valid size
        // equals the interval, the field moves by the interval. Text '20' with interval -1 and a
        // valid size formatting as '21' becomes '19'.
        if (interval < 0 && isGBorGiB) {
            double validSize = getValidSize(currentText, currentUnit);
            if (validSize != minObjectSize) {
                String newText = getFormattedSize(validSize);
                if (Long.parseLong(currentText) - Long.parseLong(newText) == interval) {  // numeric info, no localization
                    jTextSize.setText(Long.parseLong(currentText) + interval + "");
                }
            }
        }
        // The text read at the start, not any adjusted text, is clamped and written back.
        updateSize(currentText);

        // GB and GiB text is then rewritten in the form getFormattedSizeBySizeUnit gives, for
        // example raising a value below the minimum to the minimum.
        if (isGBorGiB) {
            String formattedSizeBySizeUnit = getFormattedSizeBySizeUnit();
            if (!jTextSize.getText().equals(formattedSizeBySizeUnit)) {
                jTextSize.setText(formattedSizeBySizeUnit);
            }
        }

    }

    /**
     * Validation for right limit of bar
     * @return <code>true</code> when the right resizer of the bar is red
     */
    public boolean callBackValidation(Object callingObject) {
        return jPanelBigBar.isRightResizerIsRed();
    }


    /**
     * While true, clamping leaves the field text as typed, and handleConfirmButtonForResize reads
     * that text as blocks.
     */
    public void setFixedDataMode(boolean fixedDataMode) {
        this.fixedDataMode = fixedDataMode;
    }

  	/**
	 * Also updates the OK button's tooltip and enabled state.
	 */
	@Override
	public void setExtraTextToShow(String extraTextToShow) {
		// Any non-null status text disables OK and becomes its tooltip. The two-argument variant
		// below is the only way to show text while keeping OK enabled.
		if (jButtonOK != null) {
			jButtonOK.setToolTipText(extraTextToShow);
			jButtonOK.setEnabled(extraTextToShow == null);
		}
		super.setExtraTextToShow(extraTextToShow);
        handleTextFieldsBackground();
    }

    /**
     * With disableConfirmButton false, the text is shown and the field error flags refreshed, but
     * OK is forced enabled.
     */
    private void setExtraTextToShow(String extraTextToShow, boolean disableConfirmButton) {
        if (disableConfirmButton) {
            setExtraTextToShow(extraTextToShow);
        } else {
            getJButtonOK().setEnabled(true);
            super.setExtraTextToShow(extraTextToShow);
            handleTextFieldsBackground();
        }
    }

    /**
     * Sets '{@link #isCompressionAllowed}' to '<code>true</code>' if compression is allowed and FALSE otherwise.
     */
    private void updateCompressionAllowed() {
        // The first failing condition wins, checked in this order: feature support, the system
        // compression switch, a thick selected pool, the compressed capacity limit, and the
        // compressed volume count at the system maximum.
        ActionReasons.ReasonIDs errorReason = null;
        if (!FeatureSupport.Feature.RealTimeCompression.isSupported(currentSystem)) {
            errorReason = ActionReasons.ReasonIDs.REAL_TIME_COMPRESSION_NOT_SUPPORTED;
        } else if (! currentSystem.isCompressionEnabled()) {
            errorReason = ActionReasons.ReasonIDs.SYSTEM_COMPRESSION_DISABLED;
        } else if (selectedPool != null && ! selectedPool.isThinPool()) {
            errorReason = ActionReasons.ReasonIDs.COMPRESSION_NOT_SUPPORTED_THICK_POOL;
        } else if (capacityData.getSystemState().isCompressedCapacityLimitationReached( StorageUtil.convertGBToBlock(getMinCompressionSize()))) {
            errorReason = ActionReasons.ReasonIDs.RTC_MAX_COMPRESSED_CAPACITY_REACHED_NO_PARAMS;
        } else if (capacityData.getSystemState().getSysDefs().getMaxCompressedVolumes().intValue() - compressedVolumeAmount == 0){
            errorReason = ActionReasons.ReasonIDs.MAX_COMPRESSED_VOLUMES_REACHED_NO_PARAMS;
        }

        // The checkbox receives the reason together with its enabled state.
        isCompressionAllowed = errorReason == null;
        getCompressVolumeCheckbox().setEnabled(isCompressionAllowed, errorReason);
    }

    /**
     * Minimum compressed volume size from the current system, passed to convertGBToBlock by
     * updateCompressionAllowed.
     */
    private double getMinCompressionSize() {
        return getSystem().getVolumeComressedMinSize();
    }


}
