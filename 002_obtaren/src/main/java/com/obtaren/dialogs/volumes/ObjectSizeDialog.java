/*
 * A dialog frame that creates volumes or a pool, or resizes a volume, snapshot or pool, depending
 * on the mode constant given to the constructor. The constructor stores the capacities.
 * updateBasedOnMode then picks texts, layout offsets and starting sizes, and setCurrent derives
 * the limits from them. After that the lazily built Swing tree wires a draggable StorageBar, text
 * fields and combos that all funnel into updateSize and updateNo. Those two recompute
 * currentObjectSize, currentNumVolumes, maxObjectSize and the bar widths, and for pools also the
 * soft and snapshot sizes, so fields, drag and bar stay in step. OK or Enter runs checkValidity,
 * then builds a command string such as vol_create or pool_resize and runs it through
 * StorageFunctions or MultipleCommandsUtil; the dialog closes only when that succeeds.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.bars.StorageBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVButton;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogBG;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVStatus.PoolStatus;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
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
 * Implements MultipleCommandUserInterface so that MultipleCommandsUtil can report the outcome of a
 * multi-volume create back through doneMultiCommand.
 */
public class ObjectSizeDialog extends XIVDialogFrame implements MultipleCommandUserInterface {

	private static final long serialVersionUID = 10L;
	private static final Logger log = Logger.getLogger(ObjectSizeDialog.class);

	/**
	 * The mode values are compared by order as well as by equality. mode > MODE_POOL_CREATE
	 * selects the three resize modes, which get a read-only name field, a StorageBar built with
	 * that flag, and the early exit in checkValidity. Renumbering them changes behaviour.
	 */
	public static final int MODE_VOLUME_CREATE = 0;
	public static final int MODE_POOL_CREATE = 1;
	public static final int MODE_VOLUME_RESIZE = 2;
	public static final int MODE_SNAPSHOT_RESIZE = 3;
	public static final int MODE_POOL_RESIZE = 4;

	/**
	 * LimitedDoc uses this to cap the Number of Volumes field at five characters.
	 */
	private final int MAX_VOL_NUM_FIELD_LENGTH = 5;
	/**
	 * Highest numeric suffix a generated name may reach. updateNames clamps the To number to it,
	 * and its digit count (four) limits typing in the From field.
	 */
	private final int MAX_TO_NUM_NAME_POSTFIX = 9999;
	/**
	 * Longest text DocumentSizeFilter lets into the size, soft size and snapshot size fields. The
	 * isValid checks accept only shorter text, so a full 16-character entry counts as invalid and
	 * parseLong only ever sees up to 15 characters.
	 */
	private final int MAX_TEXT_SIZE_LENGTH = 16;
	/**
	 * changeDialogHeight applies this height change while the regular pool type is selected and
	 * the soft size and lock rows are hidden; the thin type uses 0 instead.
	 */
	private final int REG_POOL_TYPE_DIALOG_HEIGHT_DIFF = -76;

	private JPanel jContentPane = null;
	private JPanel jPanelAll = null;
	private JPanel jPanelNorthGap = null;
	private JPanel jPanelWestGap = null;
	private JPanel jPanelEastGap = null;
	private JPanel jPanelContent = null;
	private JPanel jPanelBelowData = null;
	private JPanel jPanelBetween = null;
	private JPanel jPanelControl = null;
	private JPanel jPanelPoolSelect = null;

	private JPanel jPanelTotal = null;
	private StorageBar jPanelBigBar = null;

	private JPanel jPanelLegend = null;
	private JPanel jPanelLegendText = null;
	private JPanel jPanelMGap = null;
	private JPanel jPanelBox = null;
	private JPanel jPanelSGap = null;

	private JLabel jLabelTotalValue = null;
	private JLabel jLabelNo = null;

	private JLabel jLabelSize = null;
	private JLabel jLabelName = null;
	/**
	 * Text that the soft message panel paints in red; updateSoftSize sets it.
	 */
	private String stringSoftMessage = null;

	private JLabel jLabelDummy = null;

	private JLabel jLabelGap = null;
	private JLabel jLabelGap2 = null;
	private JLabel jLabelExtraGap = null;
	private JLabel jLabelGB = null;

	private JComboBox jComboUnit = null;
	private JComboBox jComboLockBehavior = null;
	private JTextField jTextLockBehavior = null;

	private JLabel jLabelDots = null;
	private JLabel jLabelSoftSize = null;
    private JLabel jLabelSnapshotsSize = null;
    private JLabel jLabelLockBehavior = null;

	private JPanel jPanelAllocated = null;
	private JPanel jPanelNew = null;
	private JPanel jPanelFree = null;
	private JPanel jPanelAllocatedText = null;
	private JPanel jPanelNewText = null;
	private JPanel jPanelFreeText = null;
	private JLabel jLabelAllocated = null;
	private JLabel jLabelNew = null;
	private JLabel jLabelFree = null;

	private JLabel jLabelSelectPool = null;
	private JTextField jTextNo = null;
	private JTextField jTextFromNo = null;
	private JTextField jTextToNo = null;
	private JTextField jTextSize = null;
	private JTextField jTextNames = null;
	private JTextField jTextSoftSize = null;
    private JTextField jTextSnapshotsSize = null;

	private ButtonsBar jPanelButtons = null;
	private XIVButton jButtonCancel = null;
	private XIVButton jButtonOK = null;
	private XIVButton defaultButton = null;

	private ButtonsFocusManager bfm = new ButtonsFocusManager();
	private int mode;

	/**
	 * Subtracted from the base dialog, gap and content heights; updateBasedOnMode chooses it per
	 * mode. shiftNGap trims the top gap panel in the same way.
	 */
	private int shiftY;
	private int shiftNGap;

	private String title;
	private String okText;
	private String poolText;
	private String noText;
	private String sizeText;
	private String nameText;
	private String storageTextPrefix;
	private String storageTextPostfix;
	private String alertMsgTitle;
	private String alertMsgName;
	private String legendYellow;

	private int objectIndex;
	private String objectName;
	/**
	 * Row 0 holds the pool names shown in the pool combo, and row 1 holds the matching row indexes
	 * into the system's pool table, parsed with Integer.parseInt in the combo listener. It is null
	 * when a resize constructor is used.
	 */
	private String[][] freePools;
	private String[] units = new String[] {"GB", "Blocks"};
	private int selectedPool = 0;

	private String poolName;
	private double sizeStep;

	private double minObjectSize;
	private double minPoolSize = 0;
	private double maxObjectSize;
	private double originalObjectSize;
	private boolean originalObjectSizeInBlocks = false;
	/**
	 * The soft and snapshot sizes stay -1 unless the constructor's pool-resize path fills them
	 * from the pool row.
	 */
	private double originalSoftSize = -1;
    private double originalOverProvisioning;
	private double originalSnapshotsSize = -1;
	private long originalBlockSize;
	private String originalLockBehavior;
	
	/**
	 * Working values written by every field, drag and combo through updateSize, updateSoftSize and
	 * updateSnapshotsSize. totalCapacity and usedCapacity describe the container the bar shows,
	 * and the pool combo replaces them when another pool is chosen.
	 */
	private double currentObjectSize;
	private double totalCapacity;
	private double usedCapacity;
	
	private double currentSoftSize;
	private double currentSnapshotsSize;
	private String currentLockBehavior = PoolStatus.getGUIStatuses()[0];
	/**
	 * Soft capacity already used in the pool being resized, taken as row index 3 minus index 4.
	 * updateSoftSize never lets the soft size drop below it; it stays 0 when creating.
	 */
	private double poolSoftUsed = 0;

	/**
	 * maxAllowed is the caller's cap on the volume count. maxNumVolumes is that cap further
	 * limited by how many objects of the current size fit in the free space.
	 */
	private int maxAllowed;
	private int maxNumVolumes;
	private int currentNumVolumes;
	/**
	 * Digit count of the generated name suffix, which is the digit count of currentNumVolumes, or
	 * 0 for a single object. checkValidity passes it to the name-length check.
	 */
	private int nameExtensionLength = 0;

	/**
	 * Pixel widths on the bar. allocateWidth covers space used by others, which excludes the
	 * object being resized; currentWidth also includes the new or resized objects.
	 */
	private int allocateWidth;
	private int currentWidth;

	private JPanel jPanelNo = null;
	private JPanel jPanelSize = null;
	private JPanel jPanelNames = null;
	private JPanel jPanelSoftMessage = null;
	private JPanel jPanelNGap = null;
	private JPanel jPanelSoftSize = null;
    private JPanel jPanelSnapshotsSize = null;
    private JPanel jPanelLockBehavior = null;
	private JComboBox jComboPools = null;
	private JComboBox jComboPoolTypes = null;
	private JPanel jPanelPrevNext = null;

	/**
	 * True while the unit combo shows its last entry, Blocks. It switches how updateSize parses
	 * the field, which resize command is built, which validity checks run, and whether the bar can
	 * be dragged.
	 */
	private boolean volumeSizeModeIsBlocks = false;
	/**
	 * Makes the activation listener move focus to the size field only once.
	 */
	private boolean firstTimeActivated = true;
	private String preSelectedPoolName = null;
	/**
	 * Stays false while creating until a digit or control key is typed in the snapshot field, and
	 * until then updateSnapshotsSize keeps deriving a default from the pool size. Pool resize
	 * starts it true so the stored snapshot size is kept.
	 */
	private boolean wasSnapshotSizeEdited = false;

	/**
	 * Focus listener shared by the inputs that re-selects the OK button whenever they gain focus.
	 * handleHotKeys acts on whichever button is selected, so Enter in a field submits. Focusing
	 * Cancel deselects OK, so Enter there cancels instead.
	 */
	private FocusListener defaultButtonKeeper = new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			if (defaultButton != null) {
				defaultButton.setSelected(true);
			}
		}
	};

	/**
	 * Constructor for the create modes. There is no existing object, so it passes index -1, an
	 * empty name, a zero original size and a -1 minimum; freePools and preSelectedPoolName feed
	 * the pool combo.
	 */
	public ObjectSizeDialog(int mode, int maxAllowed, double totalCapacity, double usedCapacity, String poolName,
			String[][] freePools, String preSelectedPoolName) {
		this(mode, -1, "", 0, 0, -1, maxAllowed, totalCapacity, usedCapacity, null, poolName, freePools,
				preSelectedPoolName);
	}

	/**
	 * Constructor for volume or snapshot resize; it passes no pool row and no pool list.
	 */
	public ObjectSizeDialog(int mode, int objectIndex, String objectName, double objectSize, long objectBlockSize,
			double minObjectSize, int maxAllowed, double totalCapacity, double usedCapacity, String poolName) {
		this(mode, objectIndex, objectName, objectSize, objectBlockSize, minObjectSize, maxAllowed, totalCapacity,
				usedCapacity, null, poolName, (String[][]) null, null);
	}

	/**
	 * Variant that carries the pool row vector. The main constructor reads that vector only in
	 * MODE_POOL_RESIZE when support9_2 is set, so it must be non-null there.
	 */
	public ObjectSizeDialog(int mode, int objectIndex, String objectName, double objectSize, long objectBlockSize,
			double minObjectSize, int maxAllowed, double totalCapacity, double usedCapacity, Vector thePool,
			String poolName) {
		this(mode, objectIndex, objectName, objectSize, objectBlockSize, minObjectSize, maxAllowed, totalCapacity,
				usedCapacity, thePool, poolName, (String[][]) null, null);
	}

	public ObjectSizeDialog(int mode, int objectIndex, String objectName, double objectSize, long objectBlockSize,
			double minObjectSize, int maxAllowed, double totalCapacity, double usedCapacity, Vector thePool,
			String poolName, String[][] freePools, String preSelectedPoolName) {
		super("", 0);
		this.mode = mode;
		this.maxAllowed = maxAllowed;
		this.totalCapacity = totalCapacity;
		this.usedCapacity = usedCapacity;
		originalObjectSize = objectSize;
		originalBlockSize = objectBlockSize;
		// For a pool resize on a support9_2 system, row index 3 is read as the original soft size
		// and index 3 minus index 4 as the soft space already used. With support10_0, index 5
		// gives the snapshot size and index 8 the lock behaviour text. The Integer casts throw if
		// those cells hold anything else.
		if (XIVState.getCurrentSystem().support9_2 && mode == MODE_POOL_RESIZE) {
			originalSoftSize = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePool.get(3)).intValue(), XIVState.getCurrentSystem());
			poolSoftUsed = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePool.get(3)).intValue()
					- ((Integer) thePool.get(4)).intValue(), XIVState.getCurrentSystem());
			if (XIVState.getCurrentSystem().support10_0) {
			    originalSnapshotsSize = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) thePool.get(5)).intValue(), XIVState.getCurrentSystem());
			    originalLockBehavior = thePool.get(8).toString();
			}
		}
		this.objectIndex = objectIndex;
		// The name is trimmed here, so a null name throws; the create constructor passes an empty
		// string for this reason.
		this.objectName = objectName.trim();
		this.freePools = freePools;
		this.poolName = poolName;
		this.minObjectSize = minObjectSize;
		this.preSelectedPoolName = preSelectedPoolName;

		// The filter must exist before initialize runs, because building the size fields installs
		// it on their documents.
		filter = new DocumentSizeFilter();
		initialize();
	}

	private void initialize() {
		// Order matters here. updateBasedOnMode sets the texts and starting size, setCurrent needs
		// them to compute the limits, and building the content pane reads both. setInitialMode and
		// configureHotKeys then touch widgets that exist only once the pane is built.
		updateBasedOnMode();
		setCurrent();

		this.setResizable(false);
		this.setTitle(title);
		// The height is the shared dialog height less the mode's shiftY; changeDialogHeight
		// resizes it again for pools once the pool type is known.
		this.setSize(533,
				XIVLayout.sizeDialogHeight - shiftY);
		this.addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				// On the first activation only, focus goes to the size field. jTextNames is set
				// once the pane is built, so the check only guards an activation that comes
				// earlier.
				if (firstTimeActivated && jTextNames != null) {
					jTextSize.requestFocus();
					firstTimeActivated = false;
				}
				// The create modes repaint the portal panel on every activation, not only the
				// first.
				if (mode == MODE_VOLUME_CREATE || mode == MODE_POOL_CREATE) {
					XIVPortal.getPortalPanel().repaint();
				}
			}
		});
		this.setContentPane(getJSizeContentPane());
		setInitialMode();
		configureHotKeys();
	}

	/**
	 * Binds Enter on the content pane to handleHotKeys, so Enter acts on whichever of OK and
	 * Cancel is currently selected.
	 */
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, jContentPane) {
			private static final long serialVersionUID = 10L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	/**
	 * Builds the text around the total shown above the bar. A pool name longer than 20 characters
	 * is cut to its first 20 characters plus "..", so a 25-character name loses its last five.
	 */
	private void calcPoolText() {
		storageTextPrefix = "Total Capacity: ";
		storageTextPostfix = " of Pool: " + (poolName.length() > 20 ? poolName.substring(0, 20) + ".." : poolName);
	}

	/**
	 * Create modes start at the smaller of VOLUME_DEFAULT_SIZE and the free space, so with 5 GB
	 * free and a larger default the field starts at 5. Volume and snapshot resize add the object's
	 * own size back to the system's free hard capacity before taking the minimum, so they start at
	 * the original size unless the system is over-allocated. Pool resize keeps the original size.
	 */
	private double getInitialSize() {
		switch (mode) {
		case MODE_VOLUME_CREATE:
			return Math.min(XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE, totalCapacity - usedCapacity);
		case MODE_POOL_CREATE:
			return Math.min(XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE, totalCapacity - usedCapacity);
		case MODE_VOLUME_RESIZE:
		case MODE_SNAPSHOT_RESIZE:
			return Math.min(originalObjectSize, XIVState.getCurrentSystem().getUserHardCapacity()
					- XIVState.getCurrentSystem().getAllocatedHardCapacity() + originalObjectSize);
		default:
			return originalObjectSize;
		}
	}
	
	/**
	 * Smallest non-zero snapshot space: two VOLUME_UNITs when the system supports Version_10_2_2,
	 * otherwise one. updateSnapshotsSize uses it both as a floor and as the reserve kept below the
	 * soft size.
	 */
	private double getInitialSnapshotSize() {
	    
	    if (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_2_2)) {
	        return XIVState.getCurrentSystem().VOLUME_UNIT*2;
	    }
	    
	    return XIVState.getCurrentSystem().VOLUME_UNIT;
	}

	private void updateBasedOnMode() {
		switch (mode) {
		case MODE_VOLUME_CREATE:
			title = "Create Volumes";
			okText = "Create";
			poolText = "Select Pool";
			noText = "Number of Volumes:";
			sizeText = "Volume Size:";
			nameText = "Volume Name:";
			calcPoolText();
			legendYellow = Constants.CV_LEGEND3[0];
			alertMsgTitle = "Create Volumes";
			alertMsgName = "";
			shiftY = 30;
			shiftNGap = 0;
			// The minimum is one VOLUME_UNIT, so the size field can go below the default size.
			currentObjectSize = getInitialSize();
			minObjectSize = XIVState.getCurrentSystem().VOLUME_UNIT;
			break;
		case MODE_POOL_CREATE:
			title = "Add Pool";
			poolText = "Select Type";
			okText = "Add";
			sizeText = "Pool Size:";
			nameText = "Pool Name:";
			storageTextPrefix = "Total System Capacity: ";
			storageTextPostfix = "";
			legendYellow = Constants.CV_LEGEND3[1];
			alertMsgTitle = "Create Pool";
			alertMsgName = "POOL_";
			// shiftY depends on which of support10_0 and support9_2 is set, because those flags
			// decide whether getJPanelBox adds the soft size rows and the snapshot and lock rows.
			shiftY = XIVState.getCurrentSystem().support10_0 ? -46 : 
			    (XIVState.getCurrentSystem().support9_2 ? 14 : 104);
			shiftNGap = XIVState.getCurrentSystem().support9_2 ? 0 : 5;
		    // With Version_10_2_2 the snapshot field starts at 0, otherwise at the initial size.
		    // Both are only first values, because updateSnapshotsSize replaces them with the
		    // default while the field is unedited.
		    if (XIVState.getCurrentSystem().isSupportingVersion(SystemState.Version.Version_10_2_2)) {
		        currentSnapshotsSize = 0;
		    } else {
		        currentSnapshotsSize = getInitialSize();
		    }
		    wasSnapshotSizeEdited = false;
			// Hard and soft sizes start equal, so originalOverProvisioning is 0 for a new pool.
			// updateSoftSize then measures only against the system-wide available
			// over-provisioning.
			currentSoftSize = currentObjectSize = getInitialSize();
			originalOverProvisioning = currentSoftSize - currentObjectSize;
			minObjectSize = XIVState.getCurrentSystem().VOLUME_UNIT;
			break;
		case MODE_VOLUME_RESIZE:
		case MODE_SNAPSHOT_RESIZE:
			title = mode == MODE_VOLUME_RESIZE ? "Resize Volume" : "Resize Snapshot";
			okText = "Update";
			sizeText = "New Size:";
			nameText = "Volume Name:";
			legendYellow = Constants.CV_LEGEND3[2];
			alertMsgTitle = "Resize Volume";
			alertMsgName = "";
			calcPoolText();
			shiftY = 104;
			shiftNGap = 5;
			currentObjectSize = getInitialSize();
			// Shrinking is allowed down to one VOLUME_UNIT when support10_1 is set or the user is
			// in the XIV category. Otherwise the minimum is the starting size, which limits the
			// dialog to growing the volume.
			minObjectSize = XIVState.getCurrentSystem().support10_1 || UserCategories.isXIVUser()
					? XIVState.getCurrentSystem().VOLUME_UNIT : currentObjectSize;
			break;
		case MODE_POOL_RESIZE:
			title = "Resize Pool";
			poolText = "Select Type";
			okText = "Update";
			sizeText = "New Size:";
			nameText = "Pool Name:";
			legendYellow = Constants.CV_LEGEND3[2];
			storageTextPrefix = "Total System Capacity: ";
			storageTextPostfix = "";
			shiftY = XIVState.getCurrentSystem().support10_0 ? -46 :
			    (XIVState.getCurrentSystem().support9_2 ? 14 : 104);
			shiftNGap = XIVState.getCurrentSystem().support9_2 ? 0 : 5;
			currentObjectSize = getInitialSize();
			// Pool resize restores the stored soft and snapshot sizes and marks the snapshot as
			// edited, so updateSnapshotsSize keeps the stored value instead of a 10% default.
			currentSoftSize = originalSoftSize;
			currentSnapshotsSize = originalSnapshotsSize;
			wasSnapshotSizeEdited = true;
			currentLockBehavior = originalLockBehavior;
			// The soft-minus-hard gap the pool already holds; updateSoftSize adds it back to the
			// available over-provisioning so the pool can keep its own share.
			originalOverProvisioning = currentSoftSize - currentObjectSize;
			// Lower bound drawn on the bar for a pool resize: the caller's minimum, capped by the
			// free hard capacity plus the pool's current size.
			minPoolSize = Math.min(minObjectSize, XIVState.getCurrentSystem().getUserHardCapacity()
					- XIVState.getCurrentSystem().getAllocatedHardCapacity() + originalObjectSize);
			break;
		}
	}

	private void updateMax() {
		// The largest size per object is the free space plus the resized object's own size, split
		// over the count, capped at the total and never below one VOLUME_UNIT. For example, 1000
		// total, 400 used, nothing being resized and 3 volumes give 600 / 3 = 200.
		maxObjectSize = Math.max(Math.min(totalCapacity, (totalCapacity - usedCapacity + originalObjectSize)
				/ currentNumVolumes), XIVState.getCurrentSystem().VOLUME_UNIT);
		log.debug("maxObjectSize: " + totalCapacity + "," + usedCapacity + "," + currentNumVolumes + ", maxObjectSize="
				+ maxObjectSize);
		// Only volume create has a count field, so only that mode refreshes the count limit.
		if (mode == MODE_VOLUME_CREATE) {
			updateMaxSpinnerNumber();
		}
	}

	private void updateMaxSpinnerNumber() {
		// Counts how many objects of the current size fit in the free space, keeps at least 1, and
		// caps the result at maxAllowed. With 600 free and 170 each, 3.53 floors to 3. The 0.00001
		// stops a quotient such as 2.9999999 for 600 / 200 from dropping to 2. If both free space
		// and size are 0, the NaN casts to 0 and the result becomes 1.
		maxNumVolumes = Math.min(
				Math.max((int) Math.floor(0.00001 + (totalCapacity - usedCapacity) / currentObjectSize), 1), maxAllowed);
		log.debug("maxNumVolumes: " + totalCapacity + "," + usedCapacity + "," + currentObjectSize + "," + maxAllowed
				+ ", maxNumVolumes=" + maxNumVolumes);
	}

	/**
	 * Truncates toward zero and drops decimals, so 17.9 is shown as "17".
	 */
	private String getFormattedSize(double objectRealSize) {
		long size = (long) objectRealSize;
		return "" + size;
	}

	public void updateAfterDrag(int newCurrent) {
		// Turns the dragged pixel position back into a size per object, removing space used by
		// others. With a 500-pixel bar, 1000 total, 400 used, nothing being resized and 1 volume,
		// dragging to 400 px gives 400 * 1000 / 500 - 400 = 400.
		double newObjectSize = (newCurrent * totalCapacity / StorageUtil.getBarWidth() - (usedCapacity - originalObjectSize))
				/ currentNumVolumes;
		log.debug("Old size = " + currentObjectSize + ", New size = " + newObjectSize);
		// discreet number of volume units
		if (currentObjectSize < newObjectSize) {
			// The size moves in whole VOLUME_DEFAULT_SIZE steps and compares truncated ints.
			// Growing stops at the proposed size or maxObjectSize; shrinking stops at the proposed
			// size but never below one step. From 100 with a step of 10 and a proposal of 400, the
			// size reaches 400.
			while ((int) (currentObjectSize + XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE) <= (int) Math.min(newObjectSize, maxObjectSize)) {
				currentObjectSize += XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE;
			}
		} else {
			while ((int) (currentObjectSize - XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE) >= (int) Math.max(newObjectSize,
					XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE)) {
				currentObjectSize -= XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE;
			}
		}
		log.debug("After: currentObjectSize=" + currentObjectSize + ", maxObjectSize=" + maxObjectSize
				+ ", VOLUME_DEFAULT_SIZE=" + XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);
		// 1) New object size is bigger reach or smaller reached min 2)
		// Object was really on min
		if (currentObjectSize + XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE > maxObjectSize
				|| currentObjectSize == XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE) {
			// The bar is redrawn here only at the ends of the range, when one more step would pass
			// maxObjectSize or the size equals one step. Elsewhere updateSize redraws it through
			// updateBar.
			currentWidth = calculateBarCurrentWidth(currentNumVolumes, currentObjectSize);
			jPanelBigBar.updateImage(0, currentWidth, 2);
		}
		log.debug("After2: size from dragged=" + newCurrent + ", currentWidth=" + currentWidth);
		updateSize(currentObjectSize);
	}

	private int calculateBarCurrentWidth(int numVolumes, double objectSize) {
		// Pixel width of the used part after the change: space used by others plus the new
		// objects, scaled to the bar. Used 400, nothing being resized, 2 volumes of 100, a
		// 500-pixel bar and 1000 total give 600 * 500 / 1000 = 300.
		return (int) Math.floor((usedCapacity - originalObjectSize + numVolumes * objectSize)
				* StorageUtil.getBarWidth() / totalCapacity);
	}

	private void updateBar() {
		// Recomputes currentWidth from the current count and size before repainting.
		currentWidth = calculateBarCurrentWidth(currentNumVolumes, currentObjectSize);
		updateBarColors();
		jPanelBigBar.repaint();
	}

	private void updateBarColors() {
		// Text slot 5 always shows the free space. Image 0, image 1 and text 0 change only while
		// the width fits in the bar, so an over-full value leaves the previous drawing in place.
		jPanelBigBar.updateText(5, StorageUtil.getValueTruncated(getCurrentFree()));
		if (currentWidth <= StorageUtil.getBarWidth()) {
			jPanelBigBar.updateImage(0, currentWidth, 2);
			jPanelBigBar.updateImage(1, -1, -1);
			jPanelBigBar.updateText(0, StorageUtil.getValueTruncated(currentNumVolumes
					* currentObjectSize));
		}
	}

	private void updateBigBarFirstTime() {
		// Starting width for one object, also used by the pool combo after it loads another pool.
		// Slots 0 to 5 are drawn here and later updated only through updateBarColors and
		// updateAfterDrag.
		currentWidth = calculateBarCurrentWidth(1, currentObjectSize);
		log.debug("Object Resize: " + minObjectSize + "," + currentWidth);
		// Pool resize bounds the bar with minPoolSize. A volume or snapshot resize that may shrink
		// uses the smaller of minObjectSize and the current width. Every other case uses the
		// current width itself.
		if (mode == MODE_POOL_RESIZE) {
			jPanelBigBar.updateMinWidth(calculateBarCurrentWidth(1, minPoolSize));
		} else if ((XIVState.getCurrentSystem().support10_1 || UserCategories.isXIVUser())
				&& (mode == MODE_VOLUME_RESIZE || mode == MODE_SNAPSHOT_RESIZE)) {
			jPanelBigBar.updateMinWidth(Math.min(calculateBarCurrentWidth(1, minObjectSize), currentWidth));
		} else {
			jPanelBigBar.updateMinWidth(currentWidth);
		}
		updateBarColors();
		// Image 2 is the width allocated by others and image 4 spans the whole bar. Text 2 leaves
		// the resized object's own size out of the allocated total.
		jPanelBigBar.updateImage(2, allocateWidth, 1);
		jPanelBigBar.updateImage(4, StorageUtil.getBarWidth(),
				5);
		jPanelBigBar.updateText(2,
				StorageUtil.getValueTruncated(usedCapacity - originalObjectSize));
		jPanelBigBar.updateText(5, StorageUtil.getValueTruncated(getCurrentFree()));
		jPanelBigBar.updateText(4, StorageUtil.getValueTruncated(0));
		// Volume and snapshot resize mark the current width and label it with the original size.
		// Pool resize marks the width of the pool's original size alone.
		if (mode == MODE_VOLUME_RESIZE || mode == MODE_SNAPSHOT_RESIZE) {
			jPanelBigBar.updateImage(3, currentWidth, 3);
			jPanelBigBar.updateText(3, "Current Size:  "
					+ StorageUtil.getValueTruncated(originalObjectSize)
					+ " GB");
		} else if (mode == MODE_POOL_RESIZE) {
			int originalWidth = calculateBarCurrentWidth(1, originalObjectSize);
			jPanelBigBar.updateImage(3, originalWidth, 3);
			jPanelBigBar.updateText(3, "Current Size:  "
					+ StorageUtil.getValueTruncated(originalObjectSize)
					+ " GB");
		}
	}

	private void setCurrent() {
		// Resets the count to VOLUME_DEFAULT_AMOUNT before updateMax divides by it. The pool combo
		// calls this again after loading another pool's capacity.
		sizeStep = XIVState.getCurrentSystem().VOLUME_UNIT;
		currentNumVolumes = XIVState.getCurrentSystem().VOLUME_DEFAULT_AMOUNT;
		log.debug("object default size=" + currentObjectSize + ", default step=" + sizeStep);
		log.debug("total storage=" + totalCapacity + ", allocated storage=" + usedCapacity);
		updateMax();
		log.debug("capacities and bar width:" + usedCapacity + "," + StorageUtil.getBarWidth() + "," + totalCapacity);
		// With 400 GB used of 1000, nothing being resized and a 500-pixel bar, allocateWidth is
		// 200.
		allocateWidth = (int) Math.floor((usedCapacity - originalObjectSize) * StorageUtil.getBarWidth()
				/ totalCapacity);
	}

	private double getCurrentFree() {
		log.debug("Free: " + totalCapacity + "," + usedCapacity + "," + currentNumVolumes + "," + currentObjectSize);
		// Free space left after the change, with the resized object's size added back: 0 + 1000 -
		// 400 - 3 * 100 gives 300.
		return originalObjectSize + totalCapacity - usedCapacity - currentNumVolumes * currentObjectSize;
	}

	private void updateNames(boolean isFromNoChange) {
		// getJTextNo calls updateNo, and through it this method, while the names row is not built
		// yet, so this returns until jLabelDots exists.
		if (jLabelDots == null) {
			return;
		}
		nameExtensionLength = 0;
		// A single object uses the bare name, so the range fields are hidden and the suffix length
		// stays 0.
		if (currentNumVolumes == 1) {
			jLabelDots.setText("");
			getJTextFromNo().setVisible(false);
			getJTextToNo().setVisible(false);
		} else {
			// The suffix is padded to the digit count of the volume count, so 12 volumes give two
			// digits.
			nameExtensionLength = ("" + currentNumVolumes).length();
			getJTextToNo().setVisible(true);
			// The range ends at count plus From minus one. With 12 volumes, From 95 gives 106 and
			// an empty or invalid From gives 12. An end over 9999 is clamped: 20 volumes from 9990
			// end at 9999.
			int lastVolNum = currentNumVolumes + (isValidFromNo() ? Integer.parseInt(jTextFromNo.getText()) - 1 : 0);
			boolean isOverTheMax = lastVolNum > MAX_TO_NUM_NAME_POSTFIX;
			lastVolNum = Math.min(lastVolNum, MAX_TO_NUM_NAME_POSTFIX);
			getJTextToNo().setText(String.valueOf(lastVolNum));
			jLabelDots.setText(" ... ");
			// While the user types in the From field, that field is left as typed unless the end
			// had to be clamped. Otherwise From is recomputed so the range ends at the clamped
			// value, for example 9980 for 20 volumes ending at 9999, or "01" for 12 volumes.
			if (!isFromNoChange || isOverTheMax) {
				getJTextFromNo().setVisible(true);
				getJTextFromNo().setText(
						StorageUtil.addLeadingChar(lastVolNum - currentNumVolumes + 1, nameExtensionLength, "0"));
			}
		}
		// The extra gap fills the row's width whenever the From field is hidden.
		jLabelExtraGap.setVisible(!getJTextFromNo().isVisible());
	}

	private boolean checkValidity(int mode) {
		// Pool resize needs no checks, since its name is read-only and its sizes are clamped as
		// they change.
		if (mode == MODE_POOL_RESIZE) {
			return true;
		}
		// Resize modes in GB mode skip all checks. In blocks mode they reach the name checks too,
		// but their name is the existing read-only one.
		if (!volumeSizeModeIsBlocks && mode > MODE_POOL_CREATE) {
			return true;
		}
		// The checks run in a fixed order, and the first failure focuses and selects its field,
		// then shows one message titled alertMsgTitle. alertMsgName puts "POOL_" into the message
		// key for pools.
		String msg;
		// The name plus the generated suffix must fit 63 characters. Next come empty and invalid
		// names, then uniqueness against the pool or volume table for every name in the range
		// starting at the From number, which resize modes skip.
		if (StorageFunctions.isNameTooLong(jTextNames.getText().trim(), 63,
				nameExtensionLength)) {
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "NAME_TOO_LONG",
					"63");
			jTextNames.requestFocus();
			jTextNames.selectAll();
		} else if (Util.isEmpty(jTextNames.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "NAME_EMPTY");
			jTextNames.requestFocus();
			jTextNames.selectAll();
		} else if (!StorageFunctions.isValidName(jTextNames.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "NAME_INVALID");
			jTextNames.requestFocus();
			jTextNames.selectAll();
		} else if ((mode != MODE_VOLUME_RESIZE && mode != MODE_SNAPSHOT_RESIZE)
				&& !StorageFunctions
						.checkUniqueIdentifiers(mode == MODE_POOL_CREATE ? XIVState
								.getCurrentSystem().getPools().getS_objectTable()
								: XIVState.getCurrentSystem().getVolumes()
										.getS_objectTable(), jTextNames.getText()
										.trim(), currentNumVolumes > 1 ? Integer
										.parseInt(jTextFromNo.getText().trim()) : 1,
										currentNumVolumes, mode == MODE_POOL_CREATE ? 0 : 0)) {
			// After the name checks come the size checks: an empty size in blocks mode, a size
			// StorageFunctions rejects as a number, and, before support10_0, a block count below
			// the original for a resize.
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "NAME_EXIST");
			jTextNames.requestFocus();
			jTextNames.selectAll();
		} else if (volumeSizeModeIsBlocks && Util.isEmpty(jTextSize.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "SIZE_EMPTY");
			jTextSize.requestFocus();
			jTextSize.selectAll();
		} else if (!StorageFunctions.isValidNumber(jTextSize.getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "SIZE_INVALID");
			jTextSize.requestFocus();
			jTextSize.selectAll();
		} else if ((mode == MODE_VOLUME_RESIZE || mode == MODE_SNAPSHOT_RESIZE) && !XIVState.getCurrentSystem().support10_0
				&& originalBlockSize > Long.parseLong(jTextSize.getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("VOLUME_" + alertMsgName + "SIZE_DOWN",
					originalBlockSize+"");
			jTextSize.requestFocus();
			jTextSize.selectAll();
		} else {
			return true;
		}
		// Reached only when a check failed; returning false keeps the dialog open with the user's
		// input.
		MessageDialogs.showMessage(msg, alertMsgTitle, false);
		return false;
	}

	private void doOK(int mode) {
		// Each mode has its own command path, and each path closes the dialog only when its
		// command succeeds.
		switch (mode) {
		case MODE_VOLUME_CREATE:
			createVolumes();
			break;
		case MODE_POOL_CREATE:
			createPool();
			break;
		case MODE_VOLUME_RESIZE:
		case MODE_SNAPSHOT_RESIZE:
			resizeVolume();
			break;
		case MODE_POOL_RESIZE:
			resizePool();
			break;
		}
	}

	private void createVolumes() {
		log.debug("currentVolumeSize = " + currentObjectSize);
		String fullCommand = "";
		// Refuses the whole batch when the new volumes would push the system over its volume
		// limit.
		if (XIVState.getCurrentSystem().getVolumes().getSize() + currentNumVolumes > XIVState.getCurrentSystem().getSysDefs().getMaxVolumes()) {
			MessageDialogs.showMessage(
					XIVProperties.getInstance().getMessageProperty("VOLUME_TOO_MANY", "" + XIVState.getCurrentSystem().getSysDefs().getMaxVolumes()), "Create Volumes", false);
			return;
		}

		String msg = currentNumVolumes == 1 ? "OPERATION_FAILED" : "OPERATION_PARTIALLY_FAILED";
		String title = currentNumVolumes == 1 ? "Failed" : "Partially Failed";
		// Names are numbered from the From field when there is more than one volume, and from 1
		// otherwise.
		int volNameFromNo = currentNumVolumes > 1 ? Integer.parseInt(jTextFromNo.getText().trim()) : 1;
		// Freezes system updates and clears the new-object list before running. doneMultiCommand
		// unfreezes after the batch, so the two calls must stay paired.
		XIVState.getCurrentSystem().setFreezeChanges(true);
		XIVState.getCurrentSystem().getNewObjectsObjectIDs().clear();
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		// One entry per volume. Base name "data" with 12 volumes from 1 gives "data_01" to
		// "data_12". Padding follows the count's digit count, so starting at 95 gives "data_95" to
		// "data_106".
		for (int i = volNameFromNo; i < volNameFromNo + currentNumVolumes; i++) {
			names.add(i - volNameFromNo, new SingleCommandChangingData(XIVState.getCurrentSystem(), jTextNames.getText().trim()
					+ (currentNumVolumes == 1 ? "" : "_"
							+ StorageUtil.addLeadingChar(i, ("" + currentNumVolumes).length(), "0")), null));
		}
		// Blocks mode sends the typed block count unchanged; GB mode sends the size truncated to
		// an int.
		if (volumeSizeModeIsBlocks) {
			fullCommand = "vol_create size_blocks=" + jTextSize.getText() + " "
					+ "pool=" + StorageUtil.addQuoteToName(poolName);			
		} else {
			fullCommand = "vol_create size=" + (int) currentObjectSize + " "
					+ "pool=" + StorageUtil.addQuoteToName(poolName);
		}

		// Runs the shared command once per name, using the "vol=" key, and reports back through
		// doneMultiCommand.
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", names, this, "vol_create ", false, this);
	}

	private void createPool() {
		log.debug("currentPoolSize = " + currentObjectSize);
		String poolName = jTextNames.getText().trim();
		log.debug("Going to create pool " + poolName + " of size " + currentObjectSize);
		// The default command, a regular pool with a single size, is replaced below for a thin
		// pool.
		String fullCommand = "pool_create pool=" + StorageUtil.addQuoteToName(poolName) + " " + "size="
				+ (int) currentObjectSize;
		// Index 1 of the type combo is the thin type. It sends separate hard and soft sizes, and
		// with support10_0 also the lock behaviour, taken from PoolStatus.POOL_STATUS at the same
		// index as the combo's GUI list.
		if (XIVState.getCurrentSystem().support9_2 && mode == MODE_POOL_CREATE
				&& jComboPoolTypes.getSelectedIndex() == 1) {
			// 0 - regular pool, 1 - thin provisioning
			fullCommand = "pool_create pool=" + StorageUtil.addQuoteToName(poolName);
			fullCommand += " hard_size=" + (int) currentObjectSize;
			fullCommand += " soft_size="
					+ (int) StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(jTextSoftSize.getText()), XIVState.getCurrentSystem());
			if (XIVState.getCurrentSystem().support10_0) {
			    fullCommand += " lock_behavior=" + PoolStatus.POOL_STATUS[jComboLockBehavior.getSelectedIndex()];
			}
		}
        // With support10_0, the snapshot size is appended for both pool types.
        if (XIVState.getCurrentSystem().support10_0 && mode == MODE_POOL_CREATE) {
            fullCommand += " snapshot_size="
                    + (int) StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(jTextSnapshotsSize.getText()), XIVState.getCurrentSystem());
        }

		// The new pool's ids, prefixed with "PL-", are registered so they can be marked as new. A
		// failed run leaves the dialog open.
		XIVState.getCurrentSystem().getNewObjectsObjectIDs().clear();
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(this, "pool_create ", fullCommand,
				"OPERATION_FAILED", "Failed", false);
		if (result.isSuccessful()) {
			result.appendPrefixesToObjectIds("PL-");
			for (String objectId : result.getObjectId())
				XIVState.getCurrentSystem().addNewObjectsIDs(ObjectsManager.ObjectType.POOL, objectId, null);
			doClose();
		}
	}

	private void resizePool() {
		log.debug("Change original Size " + originalObjectSize + " to current real size " + currentObjectSize);
		// Sizes are compared as truncated ints, so fractions below one GB do not count as a
		// change.
		int currentSize = (int) currentObjectSize;
		int originalSize = (int) originalObjectSize;
		String fullCommand = "";
		// On support9_2 systems a command is built only for what changed, and when nothing is
		// built the dialog just closes.
		if (XIVState.getCurrentSystem().support9_2 && mode == MODE_POOL_RESIZE) {
			int currentSnapshots = -1;
			int originalSnapshots = -1;
			
            if (XIVState.getCurrentSystem().support10_0) {
                currentSnapshots = (int) StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(jTextSnapshotsSize.getText()), XIVState.getCurrentSystem());
                originalSnapshots = (int) originalSnapshotsSize;
            }
			
			// A thin pool is resized only if its soft or hard size changed, and then both sizes
			// are sent.
			if (jComboPoolTypes.getSelectedIndex() == 1) {
				// 0 - regular pool, 1 - thin provisioning
				int currentSoft = (int) StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(jTextSoftSize
						.getText()), XIVState.getCurrentSystem());
				int originalSoft = (int) originalSoftSize;
				if (originalSoft != currentSoft || originalSize != currentSize) {
					fullCommand = "pool_resize pool=" + StorageUtil.addQuoteToName(objectName);
					fullCommand += " hard_size=" + currentSize;
					fullCommand += " soft_size=" + currentSoft;
				}
			} else {
				// A regular pool always sends its single size.
				fullCommand = "pool_resize pool=" + StorageUtil.addQuoteToName(objectName) + " " + "size=" + currentSize;
			}

			// A changed snapshot size is appended, starting a fresh command if nothing else
			// changed.
			if (XIVState.getCurrentSystem().support10_0 && originalSnapshots != currentSnapshots) {
				if (fullCommand.length() == 0) {
					fullCommand = "pool_resize pool=" + StorageUtil.addQuoteToName(objectName);
				}
				fullCommand += " snapshot_size=" + currentSnapshots;
			}
			
			if (fullCommand.length() > 0) {
				log.debug("Going to resize pool index " + objectIndex + " to size " + currentSize);
				if (StorageFunctions.runSetCommand(this, "pool_resize ", fullCommand, "OPERATION_FAILED", "Failed",
						false)) {
					doClose();
				}
			} else {
				doClose();
			}
		} else {
			// Older systems close without a command when the size is unchanged.
			if (originalSize == currentSize) {
				doClose();
				return;
			}
			log.debug("Going to resize pool index " + objectIndex + " to size " + currentSize);
			fullCommand = "pool_resize pool=" + StorageUtil.addQuoteToName(objectName) + " " + "size=" + currentSize;
			if (StorageFunctions.runSetCommand(this, "pool_resize ", fullCommand, "OPERATION_FAILED", "Failed", false)) {
				doClose();
			}
		}
	}

	private void resizeVolume() {
		if (volumeSizeModeIsBlocks) {
			resizeVolumeBlocks();
		} else {
			resizeVolumeGB();
		}
	}
	
	private void resizeVolumeBlocks() {
		log.debug("Change original Size " + originalBlockSize + " to current real size " + jTextSize.getText());
		// checkValidity has already passed the text through isValidNumber in blocks mode, and the
		// parseLong calls here rely on that.
		boolean isDecreasingSize = false;
		if (Long.parseLong(jTextSize.getText()) == originalBlockSize) {
			doClose();
			return;
		} else if (Long.parseLong(jTextSize.getText()) > originalBlockSize) {
			// Growing and shrinking each need confirmation; declining leaves the dialog open.
			if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_RESIZE_UP"), mode == MODE_VOLUME_RESIZE? "Resize Volume" : "Resize Snapshot", false)) {
				return;
			}
		} else {
			if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_RESIZE_DOWN"), mode == MODE_VOLUME_RESIZE? "Resize Volume" : "Resize Snapshot", false)) {
				return;
			}
			// The shrink flag is added only when support10_1 is set.
			isDecreasingSize = XIVState.getCurrentSystem().support10_1;
		}
		log.debug("Going to resize volume index " + objectIndex + " to blocks size " + jTextSize.getText());
		String fullCommand = "vol_resize vol=" + StorageUtil.addQuoteToName(objectName) + " " +
				"size_blocks=" + jTextSize.getText() + (isDecreasingSize? " shrink_volume=yes" : "");
		if (StorageFunctions.runSetCommand(this, "vol_resize ", fullCommand, "OPERATION_FAILED", "Failed", false)) {
			doClose();
		}
	}

	private void resizeVolumeGB() {
		log.debug("Change original Size " + originalObjectSize + " to current real size " + currentObjectSize);
		// When the original was loaded in blocks, both sizes are compared in blocks, and the
		// no-change shortcut applies only to a size that was loaded in GB.
		double currentSize = !originalObjectSizeInBlocks ? currentObjectSize : StorageUtil
				.convertGBToBlock(currentObjectSize);
		double originalSize = !originalObjectSizeInBlocks ? originalObjectSize : originalBlockSize;
		boolean isDecreasingSize = false;
		if (currentObjectSize == originalObjectSize && !originalObjectSizeInBlocks) {
			doClose();
			return;
		} else if (currentSize > originalSize) {
			if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_RESIZE_UP"), mode == MODE_VOLUME_RESIZE? "Resize Volume" : "Resize Snapshot", false)) {
				return;
			}
		} else {
			if (!MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("VOLUME_RESIZE_DOWN"), mode == MODE_VOLUME_RESIZE? "Resize Volume" : "Resize Snapshot", false)) {
				return;
			}
			// As in blocks mode, the shrink flag is added only when support10_1 is set.
			isDecreasingSize = XIVState.getCurrentSystem().support10_1; 
		}
		log.debug("Going to resize volume index " + objectIndex + " to size " + (int) currentObjectSize);
		// The command always sends whole GB, even when the original size was loaded in blocks.
		String fullCommand = "vol_resize vol=" + StorageUtil.addQuoteToName(objectName) + " " + "size="
				+ (int) currentObjectSize + (isDecreasingSize? " shrink_volume=yes" : "");
		if (StorageFunctions.runSetCommand(this, "vol_resize ", fullCommand, "OPERATION_FAILED", "Failed", false)) {
			doClose();
		}
	}
	
	/**
	 * This dialog builds its whole content pane itself (getJSizeContentPane), so there is no
	 * standard centre panel; XIVDialogFrame.setContentPane then installs the given pane as it is.
	 */
	@Override
	protected JPanel getJPanelAllCC() {
		return null;
	}

	/**
	 * The labels are laid out by this dialog's own panels, so the name column keeps the minimum
	 * width.
	 */
	@Override
	protected int getMaxNameWidth() {
		return getMinNameWidth();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSizeContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJSizePanelAll(), BorderLayout.NORTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanelAll
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJSizePanelAll() {
		if (jPanelAll == null) {
			jPanelAll = new JPanel(new BorderLayout());
			jPanelAll.setBackground(XIVImages.dialogBG);
			// The same width and mode-adjusted height as the frame; changeDialogHeight overwrites
			// it for pools.
			XIVLayout.setComponentSize(jPanelAll, new Dimension(533,
					XIVLayout.sizeDialogHeight - shiftY));
			jPanelAll.add(getJPanelNorthGap(), BorderLayout.NORTH);
			jPanelAll.add(getJPanelWestGap(), BorderLayout.WEST);
			jPanelAll.add(getJPanelEastGap(), BorderLayout.EAST);
			jPanelAll.add(getJPanelContent(), BorderLayout.CENTER);
			jPanelAll.add(getJPanelSouthData(), BorderLayout.SOUTH);

		}
		return jPanelAll;
	}

	/**
	 * This method initializes jPanelNorthGap
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNorthGap() {
		if (jPanelNorthGap == null) {
			jPanelNorthGap = new JPanel();
			jPanelNorthGap.setBackground(XIVImages.dialogBG);
			XIVLayout.setComponentSize(jPanelNorthGap, XIVLayout.sizeDialogNP);
		}
		return jPanelNorthGap;
	}

	/**
	 * This method initializes jPanelWestGap
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelWestGap() {
		if (jPanelWestGap == null) {
			jPanelWestGap = new JPanel();
			jPanelWestGap.setBackground(XIVImages.dialogBG);
			// The side gaps follow the content height, so they also depend on shiftY.
			XIVLayout.setComponentSize(jPanelWestGap, new Dimension(3, 410
					- shiftY));
		}
		return jPanelWestGap;
	}

	/**
	 * This method initializes jPanelEastGap
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelEastGap() {
		if (jPanelEastGap == null) {
			jPanelEastGap = new JPanel();
			jPanelEastGap.setBackground(XIVImages.dialogBG);
			XIVLayout.setComponentSize(jPanelEastGap, new Dimension(1, 410
					- shiftY));
		}
		return jPanelEastGap;
	}

	/**
	 * This method initializes jPanelContent
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelContent() {
		if (jPanelContent == null) {
			// The painted background is shorter than its panel by the table shadow height, and
			// changeDialogHeight keeps the two in step.
			jPanelContent = new XIVDialogBG(530, 410 - XIVLayout.tableShadowHeight - shiftY);
			jPanelContent.setLayout(new BoxLayout(jPanelContent,
					BoxLayout.Y_AXIS));
			jPanelContent.setOpaque(false);
			jPanelContent.setBackground(XIVImages.dialogBG);
			XIVLayout.setComponentSize(jPanelContent, new Dimension(
					530, 410 - shiftY));
			jPanelContent.add(getJPanelNGap(), null);
			// The selector row exists only for volume create, and for the pool modes on support9_2
			// systems, so jComboPools and jComboPoolTypes are built only in those cases.
			if (mode == MODE_VOLUME_CREATE
					|| (XIVState.getCurrentSystem().support9_2 && (mode == MODE_POOL_CREATE || mode == MODE_POOL_RESIZE))) {
				jPanelContent.add(getJPanelPoolSelect(), null);
			}
			// The bar is added, and so built, before the input box. Building the size and count
			// fields calls updateSize and updateNo, which draw on jPanelBigBar.
			jPanelContent.add(getJPanelTotal(), null);
			jPanelContent.add(getJPanelBigBar(), null);
			jPanelContent.add(getJPanelLegend(), null);
			jPanelContent.add(getJPanelLegendText(), null);
			jPanelContent.add(getJPanelMGap(), null);
			jPanelContent.add(getJPanelBox(), null);
			jPanelContent.add(getJPanelSGap(), null);
		}
		return jPanelContent;
	}

	/**
	 * This method initializes jPanelSouthData
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelSouthData() {
		if (jPanelBelowData == null) {
			jPanelBelowData = new JPanel();
			jPanelBelowData.setLayout(new BoxLayout(jPanelBelowData,
					BoxLayout.Y_AXIS));
			jPanelBelowData.setBackground(XIVImages.dialogBG);
			XIVLayout.setComponentSize(jPanelBelowData, XIVLayout.sizeDialogSP);
			jPanelBelowData.add(getJPanelBetween(), null);
			jPanelBelowData.add(getJPanelControl(), null);
		}
		return jPanelBelowData;
	}

	/**
	 * This method initializes jPanelBetween
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBetween() {
		if (jPanelBetween == null) {
			jPanelBetween = new JPanel();
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelBetween.setLayout(flowLayout1);
			jPanelBetween.setBackground(XIVImages.dialogBG);
			XIVLayout.setComponentSize(jPanelBetween,
					XIVLayout.sizeDialogBelowDataD);
		}
		return jPanelBetween;
	}

	/**
	 * This method initializes jPanelControl
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelControl() {
		if (jPanelControl == null) {
			jPanelControl = new JPanel();
			FlowLayout flowLayout2 = new FlowLayout();
			flowLayout2.setHgap(0);
			flowLayout2.setVgap(0);
			jPanelControl.setLayout(flowLayout2);
			jPanelControl.setBackground(XIVImages.dialogBG);
			XIVLayout.setComponentSize(jPanelControl,
					XIVLayout.sizeDialogBBelowDataD);
			jPanelControl.add(getJPanelButtons(), null);
		}
		return jPanelControl;
	}

	/**
	 * This method initializes jPanelButtons
	 * 
	 * @return ButtonsBar
	 */
	protected ButtonsBar getJPanelButtons() {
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
	 * @return XIVButton
	 */
	private XIVButton getJButtonOK() {
		if (jButtonOK == null) {
			jButtonOK = new XIVButton(true, false, bfm);
			jButtonOK.setText(okText);
			// OK starts selected and is the default button, so Enter submits until Cancel takes
			// focus.
			jButtonOK.setSelected(true);
			defaultButton = jButtonOK;
			jButtonOK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// The same path as Enter in handleHotKeys: validate, then run the mode's
					// command.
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
	 * @return XIVButton
	 */
	private XIVButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVButton(true, false, bfm);
			jButtonCancel.setText("Cancel");
			jButtonCancel
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							doClose();
						}
					});
			jButtonCancel.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// Focusing Cancel deselects OK, so handleHotKeys then treats Enter as cancel.
					if (defaultButton != null) {
						defaultButton.setSelected(false);
					}
				}
			});
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			// Escape closes without running anything; every text field forwards keyPressed here.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}

	};

	protected void doClose() {
		// Closing hides and disposes the frame, and every success path and cancel ends here.
		setVisible(false);
		dispose();
	}

	/**
	 * This method initializes jPanelPoolSelect
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPoolSelect() {
		if (jPanelPoolSelect == null) {
			jPanelPoolSelect = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					int y = 0;
					// Draws a three-piece combo background, left corner, stretched middle and
					// right corner, inset 70 px on each side to match the empty border below.
					g.drawImage(XIVImages.dialogComboBGL, 70, y, this);
					g.drawImage(XIVImages.dialogComboBGM,
							70 + XIVLayout.comboCornerWidth, y, getWidth()
									- 2 * (70 + XIVLayout.comboCornerWidth),
							XIVLayout.comboCornerHeight, this);
					g.drawImage(XIVImages.dialogComboBGR, getWidth()
							- (70 + XIVLayout.comboCornerWidth), y, this);
				}

			};
			jPanelPoolSelect.setLayout(new BoxLayout(jPanelPoolSelect,
					BoxLayout.X_AXIS));
			jPanelPoolSelect.setBackground(XIVImages.transparentBG);
			jPanelPoolSelect.setBorder(BorderFactory.createEmptyBorder(0, 70,
					0, 70));
			XIVLayout.setComponentSize(jPanelPoolSelect,
					XIVLayout.comboDimension);
			jLabelSelectPool = StorageUtil.getLabel(poolText,
					XIVLayout.poolSelTextDimension);
			jLabelSelectPool.setBorder(BorderFactory.createEmptyBorder(0, 24,
					0, 0));

			jPanelPoolSelect.add(jLabelSelectPool, null);
			// Volume create chooses a pool; the pool modes choose between the regular and thin
			// types.
			if (mode == MODE_VOLUME_CREATE) {
				jPanelPoolSelect.add(getJComboPools(), null);
			} else {
				jPanelPoolSelect.add(getJComboPoolTypes(), null);
			}
			jPanelPoolSelect.add(getJPanelPrevNext(), null);
		}
		return jPanelPoolSelect;
	}

	/**
	 * This method initializes jPanelTotal
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelTotal() {
		if (jPanelTotal == null) {
			jPanelTotal = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					super.paintComponent(g2d);
				}

			};
			jPanelTotal.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelTotal, XIVLayout.nGapTotalDimension);
			jLabelTotalValue = new JLabel();
			// The total is shown as a truncated int in GB; the pool combo rewrites this label when
			// the pool changes.
			jLabelTotalValue.setText(storageTextPrefix
					+ (int) totalCapacity
					+ " "
					+ "GB"
					+ storageTextPostfix);
			jLabelTotalValue.setFont(XIVImages.dialogFontBigger);
			jLabelTotalValue.setHorizontalAlignment(SwingConstants.CENTER);
			jLabelTotalValue.setVerticalAlignment(SwingConstants.TOP);
			XIVLayout.setComponentSize(jLabelTotalValue,
					XIVLayout.nGapTotalDimension);
			jPanelTotal.add(jLabelTotalValue, null);
		}
		return jPanelTotal;
	}

	/**
	 * This method initializes jPanelBigBar
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBigBar() {
		if (jPanelBigBar == null) {
			// The flag is true for the three resize modes.
			jPanelBigBar = new StorageBar(this, mode > MODE_POOL_CREATE);
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.LEFT);
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelBigBar.setLayout(flowLayout1);
			jPanelBigBar.setOpaque(false);
			jPanelBigBar.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelBigBar, XIVLayout.barBigDimension);
			// Needs allocateWidth from setCurrent, which initialize has already run.
			updateBigBarFirstTime();
		}
		return jPanelBigBar;
	}

	/**
	 * This method initializes jPanelLegend
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLegend() {
		if (jPanelLegend == null) {
			jPanelLegend = new JPanel();
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelLegend.setLayout(flowLayout1);
			jPanelLegend.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelLegend, XIVLayout.legendDimension);
			jPanelLegend.add(getJPanelAllocated(), null);
			jPanelLegend.add(getJPanelNew(), null);
			jPanelLegend.add(getJPanelFree(), null);
		}
		return jPanelLegend;
	}

	/**
	 * This method initializes jPanelLegendText
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelLegendText() {
		if (jPanelLegendText == null) {
			jPanelLegendText = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					super.paintComponent(g2d);
				}

			};
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelLegendText.setLayout(flowLayout1);
			jPanelLegendText.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelLegendText,
					XIVLayout.legendTextDimension);
			jPanelLegendText.add(getJPanelAllocatedText(), null);
			jPanelLegendText.add(getJPanelNewText(), null);
			jPanelLegendText.add(getJPanelFreeText(), null);
		}
		return jPanelLegendText;
	}

	/**
	 * This method initializes jPanelAllocated
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelAllocated() {
		if (jPanelAllocated == null) {
			jPanelAllocated = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(XIVImages.dialogDotGreen,
							XIVLayout.legendIconXgap, 10, this);
				}

			};
			jPanelAllocated.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelAllocated,
					XIVLayout.legendIcon);
		}
		return jPanelAllocated;
	}

	/**
	 * This method initializes jPanelAllocatedText
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelAllocatedText() {
		if (jPanelAllocatedText == null) {
			jPanelAllocatedText = new JPanel();
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelAllocatedText.setLayout(flowLayout1);
			jPanelAllocatedText.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelAllocatedText,
					XIVLayout.legendText);
			jLabelAllocated = new JLabel();
			jLabelAllocated.setFont(XIVImages.dialogLegendFont);
			jLabelAllocated
					.setText("Allocated");
			jPanelAllocatedText.add(jLabelAllocated, null);
		}
		return jPanelAllocatedText;
	}

	/**
	 * This method initializes jPanelNew
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNew() {
		if (jPanelNew == null) {
			jPanelNew = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(XIVImages.dialogDotYellow,
							XIVLayout.legendIconXgap, 10, this);
				}

			};
			jPanelNew.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelNew, XIVLayout.legendIcon);
		}
		return jPanelNew;
	}

	/**
	 * This method initializes jPanelNewText
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNewText() {
		if (jPanelNewText == null) {
			jPanelNewText = new JPanel();
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelNewText.setLayout(flowLayout1);
			jPanelNewText.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelNewText,
					XIVLayout.legendText);
			jLabelNew = new JLabel();
			jLabelNew.setFont(XIVImages.dialogLegendFont);
			// The middle legend entry is worded per mode by updateBasedOnMode.
			jLabelNew.setText(legendYellow);
			jPanelNewText.add(jLabelNew, null);
		}
		return jPanelNewText;
	}

	/**
	 * This method initializes jPanelFree
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelFree() {
		if (jPanelFree == null) {
			jPanelFree = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(XIVImages.dialogDotGray,
							XIVLayout.legendIconXgap, 10, this);
				}

			};
			jPanelFree.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelFree, XIVLayout.legendIcon);
		}
		return jPanelFree;
	}

	/**
	 * This method initializes jPanelFreeText
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelFreeText() {
		if (jPanelFreeText == null) {
			jPanelFreeText = new JPanel();
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelFreeText.setLayout(flowLayout1);
			jPanelFreeText.setBackground(XIVImages.transparentBG);
			XIVLayout
					.setComponentSize(jPanelFreeText, XIVLayout.legendText);
			jLabelFree = new JLabel();
			jLabelFree.setFont(XIVImages.dialogLegendFont);
			jLabelFree.setText("Free");
			jPanelFreeText.add(jLabelFree, null);
		}
		return jPanelFreeText;
	}

	/**
	 * This method initializes jPanelMGap
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelMGap() {
		if (jPanelMGap == null) {
			jPanelMGap = new JPanel();
			jPanelMGap.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelMGap,
					XIVLayout.vGapEmptyDimension);
		}
		return jPanelMGap;
	}

	/**
	 * This method initializes jPanelSGap
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelSGap() {
		if (jPanelSGap == null) {
			jPanelSGap = new JPanel();
			jPanelSGap.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelSGap,
					XIVLayout.sGapEmptyDimension);
		}
		return jPanelSGap;
	}

	/**
	 * This method initializes jPanelBox
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelBox() {
		if (jPanelBox == null) {
			jPanelBox = new JPanel();
			jPanelBox.setLayout(new BoxLayout(jPanelBox, BoxLayout.Y_AXIS));
			jPanelBox.setBackground(XIVImages.transparentBG);
			jPanelBox
					.setBorder(BorderFactory.createCompoundBorder(BorderFactory
							.createEmptyBorder(0, 30, 0, 30), BorderFactory
							.createCompoundBorder(BorderFactory
									.createLineBorder(new Color(82, 81, 79), 1),
									BorderFactory
											.createCompoundBorder(BorderFactory
													.createLineBorder(new Color(
															169, 167, 164), 1),
													BorderFactory
															.createEmptyBorder(10, 28, 10, 12)))));

			// Only volume create has the count row.
			if (mode == MODE_VOLUME_CREATE) {
				jPanelBox.add(getJPanelNo(), null);
			}
			jPanelBox.add(getJPanelSize(), null);
			if (XIVState.getCurrentSystem().support9_2
					&& (mode == MODE_POOL_CREATE || mode == MODE_POOL_RESIZE)) {
				jPanelBox.add(getJPanelSoftSize(), null);
				// The soft size and message rows start hidden and appear when switchCapacityMode
				// is given the thin type. With support10_0 the snapshot row is always visible,
				// while the lock row follows the type.
				jPanelSoftSize.setVisible(false);
				jPanelBox.add(getJPanelSoftMessage(), null);
				jPanelSoftMessage.setVisible(false);
				if (XIVState.getCurrentSystem().support10_0) {
	                jPanelBox.add(getJPanelSnapshotsSize(), null);
	                jPanelSnapshotsSize.setVisible(true);
                    jPanelBox.add(getJPanelLockBehavior(), null);
                    jPanelLockBehavior.setVisible(false);
				}
			}
			jPanelBox.add(getJPanelNames(), null);
		}
		return jPanelBox;
	}
	
	private void switchCapacityMode(boolean softCapacitySupport) {
		// Shows or hides the thin-pool rows. Under support10_0 the lock row shows an editable
		// combo when creating and a read-only text when resizing.
		jPanelSoftSize.setVisible(softCapacitySupport);
		jPanelSoftMessage.setVisible(softCapacitySupport);
		if (XIVState.getCurrentSystem().support10_0) {
		    jPanelLockBehavior.setVisible(softCapacitySupport);
		    jComboLockBehavior.setVisible(mode == MODE_POOL_CREATE);
		    jTextLockBehavior.setVisible(mode == MODE_POOL_RESIZE);
		}
		// The thin type relabels the size as the hard size and recomputes soft and snapshot sizes
		// against it.
		if (softCapacitySupport) {
			jLabelSize.setText("Pool Hard Size:");
			updateSoftSize();
			if (XIVState.getCurrentSystem().support10_0) {
			    updateSnapshotsSize();
			}
		} else {
		    // The regular type makes the soft size equal to the hard size, so a later switch back
		    // to thin starts from the hard size.
		    currentSoftSize = currentObjectSize;
			jLabelSize.setText(mode == MODE_POOL_CREATE ? "Pool Size:" : "New Size:");
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
		}

	}

	/**
	 * This method initializes jTextNames
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextNames() {
		if (jTextNames == null) {
			// Resize modes show the existing name read-only, and checkValidity never rejects it.
			if (mode > MODE_POOL_CREATE) {
				jTextNames = new JTextField() {

					private static final long serialVersionUID = 10L;

					public void paintComponent(Graphics g) {
						Graphics2D g2d = (Graphics2D) g;
						g2d.setRenderingHints(XIVImages.aAliasT);
						super.paintComponent(g);
					}

				};
				jTextNames.setEditable(false);
				ViewUtils.setDisabledDialogComponentLookAndFeel(jTextNames);
				jTextNames.setText(objectName);
				jTextNames.setCaretPosition(0);
			} else {
				jTextNames = new JTextField();
			}
			jTextNames.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Blocks visible characters once 62 are present, so typing stops at 63; pasted
					// text is not limited here, which is why checkValidity checks the length
					// again.
					if (jTextNames.getText().length() > 62
							&& StorageUtil.isKeyCharVisible(e
									.getKeyChar())) {
						e.consume();
					}
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}

			});
			XIVLayout.setComponentSize(jTextNames, XIVLayout.spinnerDimension);

			jTextNames.addFocusListener(defaultButtonKeeper);
		}
		return jTextNames;
	}

	/**
	 * This method initializes jPanelNo
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNo() {
		if (jPanelNo == null) {
			jPanelNo = new JPanel();
			jPanelNo.setLayout(new BoxLayout(jPanelNo, BoxLayout.X_AXIS));
			jPanelNo.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelNo.setBackground(XIVImages.transparentBG);
			jLabelNo = StorageUtil.getLabel(noText,
					XIVLayout.fieldTextDimension);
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
			jPanelSize.setLayout(new BoxLayout(jPanelSize, BoxLayout.X_AXIS));
			jPanelSize.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelSize.setBackground(XIVImages.transparentBG);
			jLabelSize = StorageUtil.getLabel(sizeText,
					XIVLayout.fieldTextDimension);
			// Each later row that builds its own unit label reassigns jLabelGB. After the box is
			// built it refers to the last of them, and that is the one setInitialMode shows or
			// hides.
			jLabelGB = StorageUtil.getLabel("  GB",
					XIVLayout.volumeUnitDimension);
			jLabelGap = StorageUtil.getLabel("", new Dimension(17, 20));
			jPanelSize.add(jLabelSize, null);
			jPanelSize.add(getJTextSize(), null);
			jPanelSize.add(jLabelGB, null);
			jPanelSize.add(jLabelGap, null);
			// setInitialMode keeps the unit combo only where blocks are supported and shows the
			// plain GB label elsewhere.
			jPanelSize.add(getJComboUnit(), null);
		}
		return jPanelSize;
	}

	/**
	 * This method initializes jPanelSoftSize
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelSoftSize() {
		if (jPanelSoftSize == null) {
			jPanelSoftSize = new JPanel();
			jPanelSoftSize.setLayout(new BoxLayout(jPanelSoftSize,
					BoxLayout.X_AXIS));
			jPanelSoftSize.setBorder(BorderFactory.createEmptyBorder(5, 0, 5,
					0));
			jPanelSoftSize.setBackground(XIVImages.transparentBG);
			jLabelSoftSize = StorageUtil.getLabel("Pool Soft Size:",
					XIVLayout.fieldTextDimension);
			jLabelGB = StorageUtil.getLabel("  GB",
					XIVLayout.volumeUnitDimension);
			jPanelSoftSize.add(jLabelSoftSize, null);
			jPanelSoftSize.add(getJTextSoftSize(), null);
			jPanelSoftSize.add(jLabelGB, null);
		}
		return jPanelSoftSize;
	}

    /**
     * This method initializes jPanelSnapshotsSize
     * 
     * @return javax.swing.JPanel
     */    
    private JPanel getJPanelSnapshotsSize() {
        if (jPanelSnapshotsSize == null) {
            jPanelSnapshotsSize = new JPanel();
            jPanelSnapshotsSize
                    .setLayout(new BoxLayout(jPanelSnapshotsSize, BoxLayout.X_AXIS));
            jPanelSnapshotsSize.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            jPanelSnapshotsSize.setBackground(XIVImages.transparentBG);
            jLabelSnapshotsSize = StorageUtil.getLabel("Snapshots Size:",
                    XIVLayout.fieldTextDimension);
            jLabelGB = StorageUtil.getLabel("  GB",
                    XIVLayout.volumeUnitDimension);
            jPanelSnapshotsSize.add(jLabelSnapshotsSize, null);
            jPanelSnapshotsSize.add(getJTextSnapshotsSize(), null);
            jPanelSnapshotsSize.add(jLabelGB, null);
        }
        return jPanelSnapshotsSize;
    }
    
    /**
     * This method initializes jPanelLockBehavior
     * 
     * @return javax.swing.JPanel
     */    
    private JPanel getJPanelLockBehavior() {
        if (jPanelLockBehavior == null) {
            jPanelLockBehavior = new JPanel();
            jPanelLockBehavior
                    .setLayout(new BoxLayout(jPanelLockBehavior, BoxLayout.X_AXIS));
            jPanelLockBehavior.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            jPanelLockBehavior.setBackground(XIVImages.transparentBG);
            jLabelLockBehavior = StorageUtil.getLabel("Lock Behavior:",
                    XIVLayout.fieldTextDimension);
            jLabelGB = StorageUtil.getLabel("",
                    XIVLayout.volumeUnitDimension);
            jPanelLockBehavior.add(jLabelLockBehavior, null);
            jPanelLockBehavior.add(getJComboLockBehavior(), null);
            jPanelLockBehavior.add(getJTextLockBehavior(), null);
            jPanelLockBehavior.add(jLabelGB, null);
        }
        return jPanelLockBehavior;
    }

	/**
	 * This method initializes jPanelNames
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNames() {
		if (jPanelNames == null) {
			jPanelNames = new JPanel();
			jPanelNames.setLayout(new BoxLayout(jPanelNames, BoxLayout.X_AXIS));
			jPanelNames.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelNames.setBackground(new Color(230, 229, 221));
			jLabelName = StorageUtil.getLabel(nameText,
					XIVLayout.fieldTextDimension, true);
			jLabelDots = StorageUtil.getLabel("", new Dimension(14, 20),
					XIVImages.dialogFontSmall);
			jLabelGap2 = StorageUtil.getLabel("", new Dimension(17, 20));
			// A 70-pixel spacer shown instead of the From field when that field is hidden, so the
			// row keeps its width.
			jLabelExtraGap = StorageUtil.getLabel("", new Dimension(70, 20));
			jPanelNames.add(jLabelName, null);
			jPanelNames.add(getJTextNames(), null);
			jPanelNames.add(jLabelGap2, null);
			jPanelNames.add(jLabelExtraGap, null);
			jPanelNames.add(getJTextFromNo(), null);
			jPanelNames.add(jLabelDots, null);
			jPanelNames.add(getJTextToNo(), null);
		}
		return jPanelNames;
	}

	/**
	 * This method initializes jPanelSoftMessage
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelSoftMessage() {
		if (jPanelSoftMessage == null) {
			jPanelSoftMessage = new JPanel() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					super.paintComponent(g);
					// The red text comes from stringSoftMessage, which updateSoftSize sets.
					g2d.setColor(Color.red);
					g2d.setFont(XIVImages.dialogFontMsgItalic);
					g2d.drawString(stringSoftMessage, 0, 12);
				}

			};
			jPanelSoftMessage.setBorder(BorderFactory.createEmptyBorder(0, 0,
					0, 0));
			jPanelSoftMessage.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentSize(jPanelSoftMessage, new Dimension(280, 16));
		}
		return jPanelSoftMessage;
	}
	
	private String getOverProvisioningMessage(double left, double available) {
        // Under support10_0 only the remaining soft capacity is shown; otherwise both the amount
        // left and the total available are shown, truncated to whole GB.
        if (XIVState.getCurrentSystem().support10_0) {
            return "Remaining Soft Capacity: "+ (int) available + " GB";
        }
	    return "Over Provisioning left (available) "+ (int) left + " GB (" + (int) available + " GB)";
	}

	/**
	 * This method initializes jPanelNGap
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelNGap() {
		if (jPanelNGap == null) {
			jPanelNGap = new JPanel();
			jPanelNGap.setBackground(XIVImages.transparentBG);
			// Top spacer height is 26 px minus shiftNGap.
			XIVLayout.setComponentSize(jPanelNGap, new Dimension(
					XIVLayout.barBigWidth, 16 - shiftNGap + 10));
		}
		return jPanelNGap;
	}

	/**
	 * This method initializes jComboPools
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboPools() {
		if (jComboPools == null) {
			// Shows the pool names from row 0 of freePools.
			jComboPools = new XIVComboBox(freePools[0], null);
			jComboPools.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Reacts only to a real change of pool, so re-selecting the same entry keeps
					// the user's values.
					if (jComboPools.getSelectedIndex() != selectedPool) {
						selectedPool = jComboPools.getSelectedIndex();
						// The count, size and unit are reset first, still measured against the
						// previous pool. The unit reset fires switchSizeMode.
						updateNo(1);
						updateSize(XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);
						jComboUnit.setSelectedIndex(0);
						poolName = freePools[0][selectedPool];
						// Loads the pool's table row. With support9_2, index 4 is read as free
						// space and index 3 as total; otherwise index 2 is free and index 1 is
						// total.
						Vector pool = (Vector) XIVState.getCurrentSystem().getPools().getS_objectTable().get(
								Integer.parseInt(freePools[1][selectedPool]));
						log.debug("Pool free space BEFORE convert is "
								+ ((Integer) pool.get(XIVState.getCurrentSystem().support9_2 ? 4 : 2)).intValue());
						double poolFree = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) pool
								.get(XIVState.getCurrentSystem().support9_2 ? 4 : 2)).intValue(), XIVState.getCurrentSystem());
						totalCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(((Integer) pool
								.get(XIVState.getCurrentSystem().support9_2 ? 3 : 1)).intValue(), XIVState.getCurrentSystem());
						// Used space is derived as total minus free, so the bar shows the pool
						// alone.
						usedCapacity = totalCapacity - poolFree;
						log.debug("Pool " + poolName + " free space is " + poolFree);
						// Then the size restarts at the default or the free space, whichever is
						// smaller, and limits, labels and the bar are rebuilt for the new pool.
						currentObjectSize = Math.min(XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE, totalCapacity
								- usedCapacity);
						setCurrent();
						updateSize(currentObjectSize);
						calcPoolText();
						jLabelTotalValue.setText(storageTextPrefix
								+ (int) totalCapacity
								+ " "
								+ "GB"
								+ storageTextPostfix);
						updateBigBarFirstTime();
					}
				}
			});
			XIVLayout.setComponentWidthFitSize(jComboPools, 18);
			// Not focusable, so it does not take focus and so does not change which button is
			// selected.
			jComboPools.setFocusable(false);
		}
		return jComboPools;
	}

	/**
	 * This method initializes jComboPoolTypes
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboPoolTypes() {
		if (jComboPoolTypes == null) {
			String[] poolTypes = new String[] { "Regular Pool", "Thin Provisioning Pool"};
			jComboPoolTypes = new XIVComboBox(poolTypes, null);
			jComboPoolTypes.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Changing the type is allowed under support10_0, or when the system's user
					// hard capacity is below its soft capacity; otherwise the combo snaps back to
					// the regular type.
					if (XIVState.getCurrentSystem().support10_0 || XIVState.getCurrentSystem().getUserHardCapacity() < XIVState.getCurrentSystem().getUserSoftCapacity()) {
						boolean isThinProvisioning = jComboPoolTypes.getSelectedIndex() == 1; 
						switchCapacityMode(isThinProvisioning);
						// The regular type hides rows, so the frame shrinks by
						// REG_POOL_TYPE_DIALOG_HEIGHT_DIFF; the thin type restores the full
						// height.
						changeDialogHeight(isThinProvisioning ? 0 : REG_POOL_TYPE_DIALOG_HEIGHT_DIFF);
					} else {
						jComboPoolTypes.setSelectedIndex(0);
					}
					jComboPoolTypes.requestFocus();
				}
			});
			XIVLayout.setComponentWidthFitSize(jComboPoolTypes, 18);
			jComboPoolTypes.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// While the popup is open its own keys take precedence; otherwise Enter and
					// Escape go to handleHotKeys.
					if (jComboPoolTypes.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboPoolTypes.addFocusListener(defaultButtonKeeper);
		}
		return jComboPoolTypes;
	}

	/**
	 * This method initializes jComboUnit
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboUnit() {
		if (jComboUnit == null) {
			jComboUnit = new XIVComboBox(units, null);
			XIVLayout.setComponentSize(jComboUnit,
					XIVLayout.volumeUnitDimension);
			jComboUnit.setSelectedIndex(0);
			// Not focusable; a closed popup repaints the frame.
			jComboUnit.setFocusable(false);
			jComboUnit.addPopupMenuListener(new PopupMenuListener() {

				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					repaint();
				}

			});
			jComboUnit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Blocks mode is on only when the last entry is selected.
					volumeSizeModeIsBlocks = jComboUnit.getSelectedIndex() == units.length - 1;
					switchSizeMode();
				}
			});
		}
		return jComboUnit;
	}

	/**
	 * This method initializes jComboLockBehavior
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboLockBehavior() {
		if (jComboLockBehavior == null) {
			jComboLockBehavior = new XIVComboBox(PoolStatus.getGUIStatuses(), null);
			XIVLayout.setComponentSize(jComboLockBehavior, XIVLayout.spinnerDimension);
			// Starts at currentLockBehavior, which is the first GUI status for a new pool and the
			// stored value for a resize.
			jComboLockBehavior.setSelectedIndex(PoolStatus.getPoolStatusIndex(currentLockBehavior));
			jComboLockBehavior.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuCanceled(PopupMenuEvent e) {}
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					repaint();
				}
			}); 		
			jComboLockBehavior.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					if (jComboLockBehavior.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboLockBehavior.addFocusListener(defaultButtonKeeper);
		}
		return jComboLockBehavior;
	}
	
	private JTextField getJTextLockBehavior() {
		if (jTextLockBehavior == null) {
			jTextLockBehavior = new JTextField() {

				private static final long serialVersionUID = 10L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVImages.aAliasT);
					super.paintComponent(g);
				}

			};
			// Read-only display of the pool's current lock behaviour in resize mode.
			jTextLockBehavior.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextLockBehavior);
			jTextLockBehavior.setText(currentLockBehavior);
			XIVLayout.setComponentSize(jTextLockBehavior, XIVLayout.spinnerDimension);
			jTextLockBehavior.addKeyListener(keyAdapter);
			jTextLockBehavior.addFocusListener(defaultButtonKeeper);
		}
		return jTextLockBehavior;
	}

	/**
	 * This method initializes jTextNo
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextNo() {
		if (jTextNo == null) {
			jTextNo = new JTextField();
			// LimitedDoc caps the count field at MAX_VOL_NUM_FIELD_LENGTH characters.
			jTextNo.setDocument(new LimitedDoc());
			XIVLayout.setComponentSize(jTextNo, XIVLayout.spinnerDimension);
			updateNo(1);
			jTextNo.addKeyListener(new KeyAdapter() {

				public void keyTyped(KeyEvent e) {
					// Visible non-digits are dropped, while control keys such as backspace pass.
					if (!Character.isDigit(e.getKeyChar())
							&& StorageUtil.isKeyCharVisible(e
									.getKeyChar())) {
						e.consume();
					}
				}

				public void keyReleased(KeyEvent e) {
					super.keyReleased(e);
					// Each key release re-reads the count, clamps it and redraws the bar and name
					// range.
					updateNo();
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}

			});
			jTextNo.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					// Leaving the field with an empty, zero or invalid count resets it to 1.
					if (!isValidNo()) {
						updateNo(1);
					}
				}

				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}

			});
		}
		return jTextNo;
	}

	/**
	 * Document that truncates inserts so the whole text never exceeds MAX_VOL_NUM_FIELD_LENGTH
	 * characters.
	 */
	class LimitedDoc extends PlainDocument {

		public void insertString(int offset, String string, AttributeSet attr)
				throws BadLocationException {
			// With 3 characters present, pasting "123" would make 6, so only "12" (5 minus 3
			// characters) is inserted; once 5 are present the inserted substring is empty.
			if ((super.getLength() + string.length()) < MAX_VOL_NUM_FIELD_LENGTH) {
				super.insertString(offset, string, attr);
			} else {
				super.insertString(offset, string.substring(0,
						MAX_VOL_NUM_FIELD_LENGTH - super.getLength()), attr);
			}
		}

	}

	/**
	 * This method initializes jTextFromNo
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFromNo() {
		if (jTextFromNo == null) {
			jTextFromNo = new JTextField();
			XIVLayout.setComponentSize(jTextFromNo, new Dimension(35, 20));
			jTextFromNo.setHorizontalAlignment(SwingConstants.CENTER);
			jTextFromNo.setFont(XIVImages.dialogFontSmall);
			jTextFromNo.addKeyListener(new KeyAdapter() {

				public void keyTyped(KeyEvent e) {
					// Only digits, and at most four of them (the length of
					// MAX_TO_NUM_NAME_POSTFIX), unless typing replaces a selection.
					if (!Character.isDigit(e.getKeyChar())
							&& StorageUtil.isKeyCharVisible(e
									.getKeyChar())) {
						e.consume();
					}
					if (jTextFromNo.getSelectedText() == null
							&& jTextFromNo.getText().length() == String.valueOf(
									MAX_TO_NUM_NAME_POSTFIX).length()) {
						e.consume();
					}
				}

				public void keyReleased(KeyEvent e) {
					super.keyReleased(e);
					// Passing true keeps the typed From value while the To field follows it.
					updateNames(true);
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}

			});

			jTextFromNo.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					// On focus loss From is rewritten, padded, from the To value, so typing "7"
					// for 12 volumes becomes "07". An invalid From restarts at 1.
					if (isValidFromNo()) {

						jTextFromNo
								.setText(StorageUtil.addLeadingChar(Integer
										.parseInt(jTextToNo.getText().trim())
										- currentNumVolumes + 1,
										nameExtensionLength, "0"));
					} else {
						jTextFromNo.setText(StorageUtil.addLeadingChar(
								1, nameExtensionLength, "0"));
					}
				}

				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}

			});
		}
		return jTextFromNo;
	}

	/**
	 * This method initializes jTextToNo
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextToNo() {
		if (jTextToNo == null) {
			jTextToNo = new JTextField();
			XIVLayout.setComponentSize(jTextToNo, new Dimension(35, 20));
			jTextToNo.setHorizontalAlignment(SwingConstants.CENTER);
			jTextToNo.setFont(XIVImages.dialogFontDisabled);
			// The end of the range is derived by updateNames and cannot be typed.
			jTextToNo.setEditable(false);
			jTextToNo.setFocusable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextToNo);
		}
		return jTextToNo;
	}

	/**
	 * This method initializes jTextSize
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextSize() {
		if (jTextSize == null) {
			jTextSize = new JTextField();
			XIVLayout.setComponentSize(jTextSize, XIVLayout.spinnerDimension);
			// The starting size is written through updateSize, which also draws the bar and so
			// needs jPanelBigBar built already.
			updateSize(currentObjectSize);
			jTextSize.addKeyListener(new KeyAdapter() {

				public void keyTyped(KeyEvent e) {
					if (!Character.isDigit(e.getKeyChar())
								&& StorageUtil.isKeyCharVisible(e
							.getKeyChar())) {
						e.consume();
					}
				}

				public void keyReleased(KeyEvent e) {
					super.keyReleased(e);
					updateSize();
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}

			});
			jTextSize.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					// An invalid size is reset to 1 block or to minObjectSize. A valid GB size
					// below the minimum is raised to it, while block counts are left as typed.
					if (!isValidSize()) {
						updateSize(volumeSizeModeIsBlocks ? 1 : minObjectSize);
					} else if (!volumeSizeModeIsBlocks) {
						updateSize(Math.max(currentObjectSize, minObjectSize));
					}
				}

				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}

			});
			((AbstractDocument) jTextSize.getDocument()).setDocumentFilter(filter);
		}
		return jTextSize;
	}

	/**
	 * This method initializes jTextSoftSize
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextSoftSize() {
		if (jTextSoftSize == null) {
			jTextSoftSize = new JTextField();
			XIVLayout.setComponentSize(jTextSoftSize, XIVLayout.spinnerDimension);
			// The text is set before updateSoftSize reads it; that call does nothing until the
			// thin type is selected.
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
			updateSoftSize();
			jTextSoftSize.addKeyListener(new KeyAdapter() {

				public void keyTyped(KeyEvent e) {
					if (!Character.isDigit(e.getKeyChar())
							&& StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}

			});
			jTextSoftSize.addFocusListener(new FocusListener() {

				public void focusLost(FocusEvent e) {
					updateSoftSize();
				}

				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}

			});
			((AbstractDocument) jTextSoftSize.getDocument()).setDocumentFilter(filter);
		}
		return jTextSoftSize;
	}

    /**
     * This method initializes jTextSnapshotsSize
     * 
     * @return javax.swing.JTextField
     */   
    private JTextField getJTextSnapshotsSize() {
        if (jTextSnapshotsSize == null) {
            jTextSnapshotsSize = new JTextField();
            XIVLayout.setComponentSize(jTextSnapshotsSize, XIVLayout.spinnerDimension);
            // The text is set before updateSnapshotsSize replaces it, usually with the 10% default
            // in create mode.
            jTextSnapshotsSize.setText(getFormattedSize(currentSnapshotsSize));
            updateSnapshotsSize();
            jTextSnapshotsSize.addKeyListener(new KeyAdapter() {

                public void keyTyped(KeyEvent e) {
                    if (!Character.isDigit(e.getKeyChar())
                            && StorageUtil.isKeyCharVisible(e.getKeyChar())) {
                        e.consume();
                    } else {
                        // Any digit or control key marks the field as edited, which stops the
                        // automatic default.
                        wasSnapshotSizeEdited = true;
                    }
                }

                public void keyPressed(KeyEvent e) {
                    keyAdapter.keyPressed(e);
                }

            });
            jTextSnapshotsSize.addFocusListener(new FocusListener() {

                public void focusLost(FocusEvent e) {
                    updateSnapshotsSize();
                }

                public void focusGained(FocusEvent e) {
                    defaultButtonKeeper.focusGained(e);
                }

            });
            ((AbstractDocument) jTextSnapshotsSize.getDocument()).setDocumentFilter(filter);
        }
        return jTextSnapshotsSize;
    }

	/**
	 * One instance is shared by the size, soft size and snapshot fields; it keeps no state.
	 */
	private DocumentSizeFilter filter;
	
	/**
	 * Rejects whole edits that would leave more than MAX_TEXT_SIZE_LENGTH characters, unlike
	 * LimitedDoc, which truncates.
	 */
	class DocumentSizeFilter extends DocumentFilter {
		 
	    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
	        throws BadLocationException {
	 
	        // The replaced length is subtracted first. Selecting 4 of 16 characters and typing 1
	        // leaves 13 and is allowed, while typing into a full field is dropped.
	        if ((fb.getDocument().getLength() - length + text.length()) <= MAX_TEXT_SIZE_LENGTH)
	            super.replace(fb, offset, length, text, attrs);
	    }
	 
	    public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr)
	        throws BadLocationException {
	 
	        if ((fb.getDocument().getLength() + string.length()) <= MAX_TEXT_SIZE_LENGTH)
	            super.insertString(fb, offset, string, attr); 
	    }
	}

	private boolean isValidSize() {
		// A size is valid when it is non-empty, shorter than 16 characters, accepted by
		// isValidNumber and above zero.
		return jTextSize.getText().length() > 0
				&& jTextSize.getText().length() < MAX_TEXT_SIZE_LENGTH
				&& StorageFunctions.isValidNumber(jTextSize.getText())
				&& Long.parseLong(jTextSize.getText()) > 0;
	}

	private boolean isValidSoftSize() {
		// The soft text must be a number of fewer than 16 characters and at least the hard size.
		// Both sides are the raw typed numbers, compared before any conversion.
		return jTextSoftSize.getText().length() > 0
				&& jTextSoftSize.getText().length() < MAX_TEXT_SIZE_LENGTH
				&& StorageFunctions.isValidNumber(jTextSoftSize.getText())
				&& Long.parseLong(jTextSoftSize.getText()) >= Long
						.parseLong(jTextSize.getText());
	}
	
	private boolean isValidSnapshotsSize() {
	    // The snapshot text must be strictly below the typed hard size; 0 is allowed.
	    return jTextSnapshotsSize.getText().length() > 0
	            && jTextSnapshotsSize.getText().length() < MAX_TEXT_SIZE_LENGTH
	            && StorageFunctions.isValidNumber(jTextSnapshotsSize.getText())
	            && Long.parseLong(jTextSnapshotsSize.getText()) < Long
	                    .parseLong(jTextSize.getText());
	}

	private void updateSoftSize() {
		// Runs only for the thin type in the pool modes on support9_2 systems.
		if (XIVState.getCurrentSystem().support9_2 && (mode == MODE_POOL_CREATE || mode == MODE_POOL_RESIZE)
				&& jComboPoolTypes.getSelectedIndex() == 1) {
			// An invalid or too small soft size falls back to the hard size.
			currentSoftSize = isValidSoftSize() ? StorageUtil
					.convertSizeFromRoundGBToExactSize(Long.parseLong(jTextSoftSize.getText()), XIVState.getCurrentSystem())
					: currentObjectSize;
			log.debug("currentObjectSize=" + currentObjectSize + ", currentSoftSize=" + currentSoftSize
					+ ", poolSoftUsed=" + poolSoftUsed);
			// A resized pool cannot drop below the soft space it already uses; poolSoftUsed is 0
			// when creating.
			if (currentSoftSize < poolSoftUsed) {
				currentSoftSize = poolSoftUsed;
			}
			// The over-provisioned amount is the whole soft size for a support10_0 create, and the
			// soft size above the hard size otherwise.
			double overUsed = currentSoftSize - (XIVState.getCurrentSystem().support10_0 && mode == MODE_POOL_CREATE? 0 : currentObjectSize);
			double overProvisioningCapacity = StorageFunctions.getOverProvisioningAvailable()
                    + originalOverProvisioning;
			// Caps that amount at what is available plus the pool's own existing share. For
			// example, with hard 300, soft 500, 150 available and no existing share, the older
			// path gives 200 > 150, so the soft size becomes 450 and the message shows 0 left of
			// 150.
			if (overProvisioningCapacity-overUsed < 0) {
				currentSoftSize = overProvisioningCapacity + (XIVState.getCurrentSystem().support10_0 && mode == MODE_POOL_CREATE? 0 : currentObjectSize);
				overUsed = overProvisioningCapacity;
			}
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
			stringSoftMessage = getOverProvisioningMessage((int)(overProvisioningCapacity-overUsed),
					(int)(overProvisioningCapacity));
		}
	}
	
    private void updateSnapshotsSize() {
        // Runs only with support10_0 in the pool modes, and only once the snapshot field exists.
        if (XIVState.getCurrentSystem().support10_0
                && (jTextSnapshotsSize != null) && (mode == MODE_POOL_CREATE || mode == MODE_POOL_RESIZE)) {

            double snapSize;
            // A typed 0 stays 0. Any other valid value is converted and raised to at least
            // getInitialSnapshotSize.
            if (wasSnapshotSizeEdited && isValidSnapshotsSize()) {
                long sizeInField = Long.parseLong(jTextSnapshotsSize.getText());
                if (sizeInField == 0) { 
                    snapSize = 0;
               } else {
                    snapSize = Math.max(StorageUtil.convertSizeFromRoundGBToExactSize(sizeInField, XIVState.getCurrentSystem()),
                            getInitialSnapshotSize());
                }
            } else {
                // An edited but invalid value, such as one not below the hard size, falls back to
                // the whole pool size. An unedited field uses a tenth of the pool size, at least
                // getInitialSnapshotSize, so a 1000 GB pool gets about 100 GB.
                if (wasSnapshotSizeEdited) {
                    snapSize = currentObjectSize;
                } else {
                    // default snapshot space is a tenth of the pool size
                    snapSize = Math.max(StorageUtil.convertSizeFromRoundGBToExactSize((float)currentObjectSize * 0.1, XIVState.getCurrentSystem()),
                            getInitialSnapshotSize());
                }
            }
            
            // Values above the pool size become 0. An unedited default that reaches the pool size
            // also becomes 0, whereas an edited value equal to it is kept.
            if (wasSnapshotSizeEdited) {
                currentSnapshotsSize = snapSize > currentObjectSize ? 0 : snapSize;
            } else {
                currentSnapshotsSize = snapSize >= currentObjectSize ? 0 : snapSize;
            }

            // For the thin type the snapshot space is capped at the soft size minus
            // getInitialSnapshotSize, and never below 0.
            if (jComboPoolTypes.getSelectedIndex() == 1
                    && (currentSoftSize - getInitialSnapshotSize()) < currentSnapshotsSize) {
                currentSnapshotsSize = currentSoftSize - getInitialSnapshotSize();
                currentSnapshotsSize = Math.max(currentSnapshotsSize, 0);
            }

            jTextSnapshotsSize.setText(getFormattedSize(currentSnapshotsSize));
        }
    }

	private void updateSize(double newSize) {
		// Writes the value, then lets updateSize() re-parse it, so the text stays the single
		// source for currentObjectSize; soft and snapshot sizes are refreshed after it.
		jTextSize.setText(getFormattedSize(newSize));
		updateSize();
		updateSoftSize();
		updateSnapshotsSize();
	}

	private void updateSize() {
		// Blocks are converted to GB, then to an exact size. An invalid entry counts as 1 in
		// blocks mode and as minObjectSize in GB.
		if (volumeSizeModeIsBlocks) {
			currentObjectSize = isValidSize() ? StorageUtil
					.convertSizeFromRoundGBToExactSize(StorageUtil.convertBlockAmountToGB(Long
							.parseLong(jTextSize.getText())), XIVState.getCurrentSystem())
					: 1;
		} else {
			currentObjectSize = isValidSize() ? StorageUtil
					.convertSizeFromRoundGBToExactSize(Long.parseLong(jTextSize.getText()), XIVState.getCurrentSystem()) : minObjectSize;
		}
		log.debug("Typed Size: " + jTextSize.getText() + ", Current size " + currentObjectSize + ", Max size "
				+ maxObjectSize);
		// A size over the limit is rounded down to whole VOLUME_DEFAULT_SIZE steps and written
		// back, which re-enters this method: with a limit of 345 and a step of 10, typing 400
		// leaves 340. The 0.00001 keeps a limit of 339.9999999 from falling to 330.
		if ((int) currentObjectSize > (int) maxObjectSize) {
			if (volumeSizeModeIsBlocks) {
				updateSize(StorageUtil.convertGBToBlock(Math.floor((maxObjectSize + 0.00001 )
						/ XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE) * XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE));
			} else {
				updateSize(Math.floor((maxObjectSize + 0.00001) / XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE)
						* XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);
			}
		}
		log.debug("Object size changed to " + currentObjectSize);	
		// Limits and the bar are refreshed for the final size, including after the re-entry above.
		updateMax();
		updateBar();
	}

	private boolean isValidNo() {
		// A count is valid when it is non-empty, accepted by isValidNumber and above zero.
		return jTextNo.getText().length() > 0 && StorageFunctions.isValidNumber(jTextNo.getText())
				&& Integer.parseInt(jTextNo.getText()) > 0;
	}

	private boolean isValidFromNo() {
		return jTextFromNo.getText().length() > 0 && StorageFunctions.isValidNumber(jTextFromNo.getText())
				&& Integer.parseInt(jTextFromNo.getText()) > 0;
	}

	private void updateNo(int newNo) {
		jTextNo.setText("" + newNo);
		updateNo();
	}

	private void updateNo() {
		// An invalid count is treated as 1.
		currentNumVolumes = isValidNo() ? Integer.parseInt(jTextNo.getText()) : 1;
		// A count above maxNumVolumes is written back clamped, re-entering this method. The outer
		// call then refreshes the limits, bar and names again.
		if (currentNumVolumes > maxNumVolumes) {
			updateNo(maxNumVolumes);
		}
		log.debug("Object number changed to " + currentNumVolumes);
		updateMax();
		updateBar();
		updateNames(false);
		// The bar's minimum width follows the count, since each object needs at least one default
		// size.
		jPanelBigBar.updateMinWidth(calculateBarCurrentWidth(currentNumVolumes,
				XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE));
	}

	/**
	 * This method initializes jPanelPrevNext
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanelPrevNext() {
		if (jPanelPrevNext == null) {
			jPanelPrevNext = new JPanel();
			jPanelPrevNext.setBackground(XIVImages.transparentBG);
			XIVLayout.setComponentHeightFitSize(jPanelPrevNext,
					25);
		}
		return jPanelPrevNext;
	}

	private void setInitialMode() {
		// The unit combo is shown for volume create with support9_1 and for volume resize with
		// support10_1. Every other mode keeps only the GB label.
		boolean showCombo = (XIVState.getCurrentSystem().support9_1 && mode == MODE_VOLUME_CREATE)
				|| (XIVState.getCurrentSystem().support10_1 && mode == MODE_VOLUME_RESIZE);
		jLabelGB.setVisible(!showCombo);
		jLabelGap.setVisible(showCombo);
		jComboUnit.setVisible(showCombo);
		getJTextFromNo().setVisible(false);
		getJTextToNo().setVisible(false);
		jLabelGap2.setVisible(showCombo);
		jLabelExtraGap.setVisible(!getJTextFromNo().isVisible());
		// A resized pool whose soft size differs from its hard size opens with the thin type,
		// which fires the type listener and shows the thin rows.
		if (XIVState.getCurrentSystem().support9_2 && mode == MODE_POOL_RESIZE && currentObjectSize != currentSoftSize) {
			jComboPoolTypes.setSelectedIndex(1);
		}
		if (mode == MODE_VOLUME_RESIZE) {
			log.debug("Gb Size " + originalObjectSize + ", GB Size in blocks "
					+ StorageUtil.convertGBToBlock(originalObjectSize) + ", Size in Blocks " + originalBlockSize);
			// When the GB size converted to blocks does not match the stored block count, the
			// volume opens in blocks mode with the exact count. The flag also changes how
			// resizeVolumeGB compares sizes.
			if (StorageUtil.convertGBToBlock(originalObjectSize) != originalBlockSize) {
				jComboUnit.setSelectedIndex(1);
				originalObjectSizeInBlocks = true;
				jTextSize.setText("" + originalBlockSize);
			}
		}
		// Selecting the named pool fires the pool listener, which loads that pool's capacity; a
		// name not found leaves the first pool selected.
		if (preSelectedPoolName != null) {
			for (int i=0 ; i<freePools[0].length ; i++) {
				if (preSelectedPoolName.equals(freePools[0][i])) {
					jComboPools.setSelectedIndex(i);
					break;
				}
			}
		}
		// Sets the frame height for the starting pool type, shorter for the regular type.
		if (mode == MODE_POOL_CREATE || mode == MODE_POOL_RESIZE) {
			changeDialogHeight(jComboPoolTypes.getSelectedIndex() == 1 ? 0 : REG_POOL_TYPE_DIALOG_HEIGHT_DIFF);
		}
	}

	private void switchSizeMode() {
		// Dragging works only in GB mode, because updateAfterDrag moves in GB steps.
		jPanelBigBar.setWithDragDrop(!volumeSizeModeIsBlocks);
		if (volumeSizeModeIsBlocks) {
			// Entering blocks mode shows the current size as a block count, selected and focused
			// for typing. Leaving it shows truncated GB.
			long numberOfBlocks = StorageUtil.convertGBToBlock(currentObjectSize);
			log.debug("GB size " + currentObjectSize + " => blocks size " + numberOfBlocks);
			jTextSize.setText("" + numberOfBlocks);
			jTextSize.selectAll();
			jTextSize.requestFocus();
		} else {
			jTextSize.setText(getFormattedSize(currentObjectSize));
		}
	}

	private void handleHotKeys(int key) {
		// Enter acts on the selected button: OK validates and runs, Cancel closes. Escape always
		// closes.
		if (key == KeyEvent.VK_ENTER) {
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

	@Override
	public void doneMultiCommand(String command, List<ScriptCommandResultObject> results) {
		boolean succeeded = true;
		// Success is judged by the last result only. The ids from all results are then registered
		// as new volumes.
		ScriptCommandResultObject result = results.get(results.size() - 1);
		if (!result.isSuccessful()) {
			succeeded = false;
		} else {
			for (ScriptCommandResultObject singleResult : results) {
				for (String objectId : singleResult.getObjectId())
					XIVState.getCurrentSystem().addNewObjectsIDs(ObjectsManager.ObjectType.VOLUME, objectId, null);
			}
		}
		// Unfreezes the updates that createVolumes froze, whether the batch succeeded or not; a
		// failure leaves the dialog open.
		XIVState.getCurrentSystem().setFreezeChanges(false);
		if (succeeded) {
			doClose();
		}
	}

	@Override
	public void handleMultiCommandError(Exception e) {
	}

	@Override
	protected JComponent getFirstFocusedComponent() {
	    return jTextNo;
	}
	
	protected void changeDialogHeight(int heightDiff) {
		// Called before the pane is built only through listeners, so it returns until jPanelAll
		// exists.
		if (jPanelAll == null) {
			return;
		}
		// Resizes the outer panel, the painted background, the content panel and the frame by the
		// same difference from the mode's base height.
		XIVLayout.setComponentSize(jPanelAll, new Dimension(533,
				XIVLayout.sizeDialogHeight - shiftY + heightDiff));
		((XIVDialogBG) jPanelContent).setSize(530, 410 - XIVLayout.tableShadowHeight - shiftY + heightDiff);
		XIVLayout.setComponentSize(jPanelContent, new Dimension(
				530, 410 - shiftY + heightDiff));
		setSize(533,
				XIVLayout.sizeDialogHeight - shiftY + heightDiff);
		// Setting the same content pane again makes the frame lay it out at the new sizes.
		setContentPane(getJSizeContentPane());		
	}

}
