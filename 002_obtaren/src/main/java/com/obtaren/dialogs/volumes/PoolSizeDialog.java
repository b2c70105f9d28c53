/*
 * Shows a Swing internal-frame dialog that creates a storage pool or resizes one, as either a
 * regular pool, where soft size equals hard size, or a thin pool, where the two differ. The
 * constructor reads capacity totals from the chosen container (a whole system or one domain) and,
 * when resizing, the pool's own sizes. initialize then builds the panels through lazy getters and
 * applies the starting pool type. Size changes come from three delayed numeric fields and from
 * drag callbacks of the resize bar. Each change passes through the handleLimitsReached methods,
 * which clamp the value, flag bar limits and post a status line, and updateBar then pushes the
 * results to the bar. checkValidity gates the OK button, and doOK builds a pool_create or
 * pool_resize command string and closes the dialog when it succeeds.
 */
package com.obtaren.dialogs.volumes;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.bars.StoragePoolResizeBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.ButtonsFocusManager;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.textfield.NumericTextFieldWithDelayAndKeyboardSupport;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.SystemStatus;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackTimeWithValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.CapacityDataInterface;
import com.obtaren.state.DomainCapacityData;
import com.obtaren.state.SystemCapacityData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Besides the dialog frame, it serves as the callback target of three interfaces: results of
 * multi-command runs arrive through doneMultiCommand, the resize bar calls the updateAfter*Drag
 * methods, and the delayed numeric fields call callBackAfterTimeout and callBackValidation. Most
 * updates share the current* size fields, so one change cascades through several methods that call
 * each other.
 */
public class PoolSizeDialog extends XIVDialogFrame implements
		MultipleCommandUserInterface, DraggedBarInterface,
		CallBackTimeWithValidationInterface {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(PoolSizeDialog.class);

	/**
	 * Mode values select the title, the button text, the starting sizes and which command doOK
	 * builds. Any value other than these two gets no branch in updateBasedOnMode and falls to the
	 * default case of getInitialSize.
	 */
	public static final int MODE_POOL_CREATE = 0;
	public static final int MODE_POOL_RESIZE = 1;

	/**
	 * Upper bound on the document length that LimitedDoc allows, in characters.
	 */
	private final int MAX_VOL_NUM_FIELD_LENGTH = 5;
	/**
	 * Passed to every numeric size field and checked again by the isValid*Size methods. Keeping
	 * input at 16 digits or fewer keeps Long.parseLong within the range of a long, whose largest
	 * value has 19 digits.
	 */
	private final int MAX_TEXT_SIZE_LENGTH = 16;
	/**
	 * Delay handed to each NumericTextFieldWithDelayAndKeyboardSupport before it calls back into
	 * this dialog.
	 */
	public static final int TEXT_FIELDS_DELAY_TIME = 2000;
	/**
	 * These three strings are the names given to the hard, soft and snapshot fields.
	 * callBackAfterTimeout, callBackValidation and handleExtraTextToShow compare getName() against
	 * them to tell which field is active. handleExtraTextToShow compares SNAPSHOTS_SIZE_TF by
	 * identity, which matches because callers pass this same constant.
	 */
	public static final String HARD_SIZE_TF = "hard_size=";
	public static final String SOFT_SIZE_TF = "soft_size=";
	public static final String SNAPSHOTS_SIZE_TF = "snapshot_size";
	/**
	 * A regular pool hides the soft size, message and lock behaviour rows, so the dialog is made
	 * shorter by this many pixels whenever the regular button is selected.
	 */
	private final int REG_POOL_TYPE_DIALOG_HEIGHT_DIFF = -76;

	public static final int DIALOG_WIDTH = 850;
	/**
	 * Base height. setInitialMode and changeDialogHeight add the pool-type difference and shiftY
	 * to it. Example: creating a thin pool gives 545 + 0 + 20 = 565, and resizing a regular pool
	 * gives 545 - 76 + 0 = 469.
	 */
	private int dialogHeight = 315 + 230;

	private static final Color TITLE_TEXT_COLOR = new Color(60, 60, 60);
	private static final Color CAPACITY_TEXT_COLOR = new Color(60, 60, 60, 128);
	private static final Color CAPACITY_SHADOW_COLOR = new Color(255, 255, 255, 128);

	/**
	 * Shared text styles: titleTS draws the container name, totalCapcityTS draws the total
	 * capacity line, and boxLabelTS draws the over-provisioning message under the soft size field.
	 */
	public static TextStyle titleTS = new TextStyle(Color.WHITE,
			TITLE_TEXT_COLOR, XIVImages.poolResizeDialogTitleFont,
			new Point(0, 1));
	public static TextStyle totalCapcityTS = new TextStyle(
			CAPACITY_SHADOW_COLOR, CAPACITY_TEXT_COLOR,
			XIVImages.poolResizeDialogCapcityFont, new Point(0, 1));
	public static TextStyle boxLabelTS = new TextStyle(CAPACITY_SHADOW_COLOR,
			CAPACITY_TEXT_COLOR, XIVImages.poolResizeDialogBoxLabelFont,
			new Point(0, 1));

	private JPanel jPanelContent = null;
	/**
	 * The system or domain whose capacity bounds the pool. getSystem derives the system from it.
	 * In create mode, setCurrentSystemFromCB replaces it whenever the combo selection changes.
	 */
	private CapacityDataInterface poolContainerCapacityData;
	private JLabel jLabelSystem = null;
	/**
	 * System/Domain
	 */
	private JComboBox<?> jComboSystem = null;

	private JPanel jPanelTotal = null;
	private StoragePoolResizeBar jPanelBigBar = null;
	private JPanel jPanelMGap = null;

	private JPanel jPanelBox = null;
	private JLabel jLabelSize = null;
	private JLabel jLabelName = null;
	/**
	 * Text painted by the soft-message panel. updateSoftSize rebuilds it on every soft size
	 * update.
	 */
	private String stringSoftMessage = null;
	private JLabel jLabelGap2 = null;
	private JLabel jLabelGB = null;
	private JCheckBox jCheckBoxDefaultCompressed = null;
	/**
	 * In create mode the combo is shown so the lock behaviour can be chosen. In resize mode the
	 * read-only jTextLockBehavior is shown instead, as switchCapacityMode decides.
	 */
	private JComboBox<Pool.LockBehavior> jComboLockBehavior = null;
	private JTextField jTextLockBehavior = null;
	private JLabel jLabelSoftSize = null;
	private JLabel jLabelSnapshotsSize = null;
	private JLabel jLabelLockBehavior = null;

	/**
	 * Helper
	 */
	private JTextField jTextNo = null;
	/**
	 * Pool Size
	 */
	private JTextField jTextSize = null;
	/**
	 * Name
	 */
	private JTextField jTextNames = null;
	/**
	 * Pool Soft Size
	 */
	private JTextField jTextSoftSize = null;
	/**
	 * Snapshots Size
	 */
	private JTextField jTextSnapshotsSize = null;

	private JButton jButtonCancel = null;
	private JButton jButtonOK = null;

	/**
	 * Holds the OK button. Focus on any input marks it selected, so Enter runs doOK through
	 * handleHotKeys. Focus on Cancel clears the mark, so Enter closes instead.
	 */
	private JButton defaultButton = null;

	private Dimension titlePanelDimension = new Dimension(DIALOG_WIDTH - 350,
			XIVImages.poolBig.getIconHeight() * 3 / 2);
	private ButtonsFocusManager bfm = new ButtonsFocusManager();
	/**
	 * Attached to most input fields so that moving focus back into the form re-arms OK as the
	 * Enter target after Cancel has cleared it.
	 */
	private FocusListener defaultButtonKeeper = new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			if (defaultButton != null) {
				defaultButton.setSelected(true);
			}
		}
	};

	/**
	 * Shared Escape handler. Fields with their own key listeners forward keyPressed to it so
	 * Escape closes the dialog from any of them.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	private int mode;
	/**
	 * Extra height added in create mode, 20, to make room for the system combo row in the title
	 * panel. It is 0 in resize mode.
	 */
	private int shiftY;
	private String title;
	private String okText;
	private String sizeText;
	private String nameText;
	private String compressionText;

	// para to hold the input data
	private String objectIndex;
	/**
	 * Pool name, trimmed. It stays empty in create mode and is used in the resize title and in
	 * pool_resize commands.
	 */
	private String objectName;

	/**
	 * Smallest hard size allowed. It is at least one VOLUME_UNIT and, when resizing, no less than
	 * the space volumes already take (size minus free). Example: a 1000 pool with 300 free gives a
	 * minimum of 700.
	 */
	private double minObjectSize;
	/**
	 * Upper bounds recomputed by updateMax from container capacity plus this pool's original soft
	 * size.
	 */
	private double maxObjectSoftSize;
	private double maxObjectHardSize;
	/**
	 * Zero in create mode. When resizing, it is the pool's hard size in exact units, and the hard
	 * limit math adds it back to the container's free hard space.
	 */
	private double originalObjectSize;
	private double originalSoftSize = 0;
	private double originalSnapshotsSize = 0;
	private Pool.LockBehavior originalLockBehavior;

	/**
	 * Working hard size. Together with currentSoftSize and currentSnapshotsSize it is rewritten by
	 * every update path and read by updateBar and the command builders.
	 */
	private double currentObjectSize;
	private double totalSoftCapacity;
	private double usedSoftCapacity;
	private double totalHardCapacity;
	private double usedHardCapacity;
	private double currentSoftSize;
	private double currentSnapshotsSize;
	/**
	 * Lock behavior shown in the dialog.
	 */
	private Pool.LockBehavior currentLockBehavior = Pool.LockBehavior.READ_ONLY;
	/**
	 * Soft space already used inside the pool (soft size minus soft free), and 0 when creating.
	 * poolSoftUsed minus originalSnapshotsSize is the committed volume space that sets the lower
	 * bounds for soft size, for regular hard size and for the snapshot reserve.
	 */
	private double poolSoftUsed = 0;

	private JPanel jPanelSize = null;
	private JPanel jPanelNames = null;
	private JPanel jPanelSoftMessage = null;
	private JPanel jPanelSoftSize = null;
	private JPanel jPanelSnapshotsSize = null;
	private JPanel jPanelLockBehavior = null;
	private JPanel jPanelCompressionDefault = null;

	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON, Constants.ADD_BUTTON,
			Constants.UPDATE_BUTTON);

	/**
	 * Regular pool radio button.
	 */
	private JRadioButton regularPoolRB;
	/**
	 * Thin pool radio button.
	 */
	private JRadioButton thinPoolRB;
	/**
	 * The content of the drawing panel from the pool resize dialog.
	 */
	private JPanel jRadioPanelPoolTypes = null;

	/**
	 * Lets the activation listener move focus to the size field only the first time the frame
	 * activates.
	 */
	private boolean firstTimeActivated = true;
	/**
	 * A flag to represent if the snapshot size was edited
	 */
	private boolean wasSnapshotSizeEdited = false;
	/**
	 * Tri-state result of the last create-mode validity check: null means not decided, true means
	 * the container has no free hard or soft space, and false means space exists. checkValidity
	 * resets it to null on each full run. The constructor and setCurrentSystemFromCB apply it only
	 * when it is non-null.
	 */
	private Boolean setNoFreeSpace = null;
	/**
	 * The pool default compression value.
	 */
	private boolean poolCurrentDefaultCompression = false;
	/**
	 * When the PoolDeafultCompression feature is supported, create mode starts with a soft size
	 * twice the hard size, and the compression box starts ticked for a thin pool.
	 */
	private boolean shouldBeThinByDefault = false;
	private Target target = null;

	/**
	 * Set only when resizing a non-thumbnail dialog. checkValidity uses it to refuse turning a
	 * pool that holds compressed volumes into a regular pool.
	 */
	private boolean containsCompressedVolume;
	/**
	 * Starting sizes that resetPoolValues restores whenever a pool-type radio button is clicked.
	 * For create mode they are the computed defaults, and for resize mode the pool's own sizes.
	 */
	private double initalSoftSize = 0;
	private double initalSnapshotsSize = 0;
	private double initalObjectSize = 0;

	/**
	 * Unit names indexed by ordinal, so the order of the constants has to match the array slots
	 * that getListByMode fills.
	 */
	enum SizeUnits {
		GB("GB"), BLOCKS("Blocks"), GiB("GiB");
		private String name;

		SizeUnits(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException, which is a
		 * RuntimeException, so it falls back to GB. Example: ordinal 5 returns GB.
		 */
		public static SizeUnits getUnitByOrdinal(int ordinal) {

			try {
				return values()[ordinal];
			} catch (RuntimeException re) {
				return GB;
			}
		}

		/**
		 * @param mode
		 * @return List Units List valid for this object in this mode.
		 */

		public static String[] getListByMode(int mode) {
			// While isMiBAllowed is false the array has two slots, filled at the ordinals of GB
			// (0) and BLOCKS (1). GiB's ordinal 2 is written only when a third slot exists.
			int size = isMiBAllowed(mode) ? values().length
					: values().length - 1;
			String[] list = new String[size];
			list[GB.ordinal()] = GB.getName();
			list[BLOCKS.ordinal()] = BLOCKS.getName();
			if (isMiBAllowed(mode)) {
				list[GiB.ordinal()] = GiB.getName();
			}
			return list;
		}

		/**
		 * Whether MiB/GiB units are allowed in the given mode.
		 * 
		 * @param mode
		 * @return
		 */
		private static boolean isMiBAllowed(int mode) {
			// Returns false for every mode, so GiB is never listed.
			return false;
		}
	}

	/**
	 * 
	 * @param mode
	 * @param thePool
	 * @param system
	 * @param target
	 */
	public PoolSizeDialog(int mode, Pool thePool, SystemState system,
			Target target) {
		// Non-thumbnail instance.
		this(mode, thePool, system, target, false);
	}

	public PoolSizeDialog(int mode, Pool thePool, SystemState system,
			Target target, boolean isThumbnail) {
		super("", 0, 0, 0, 15, new SystemState[0]);
		// Thumbnail painting makes checkValidity return null straight away and skips the
		// compressed-volume query further down.
		setForThumbnailPainting(isThumbnail);
		setForThumbnailPainting(isThumbnail);

		this.target = target;
		// Starts from the whole system's capacity. A pool that belongs to a domain is measured
		// against that domain's capacity instead.
		poolContainerCapacityData = new SystemCapacityData(system);
		if (thePool != null && !Util.isEmpty(thePool.getDomain())) {
			poolContainerCapacityData = new DomainCapacityData(system,
					thePool.getDomainUid());
		}
		shouldBeThinByDefault = FeatureSupport.Feature.PoolDeafultCompression
				.isSupported(system);
		boolean isCreate = mode == MODE_POOL_CREATE;
		this.mode = mode;
		double poolVolumesSizeTotal = 0;
		// Capacity totals have to exist before initialize, because getInitialSize and updateMax
		// read them.
		initSystemData();
		this.originalObjectSize = 0;
		objectIndex = null;
		objectName = "";
		compressionText = Constants.POOL_DEFAULT_COMPRESSED_LABEL_TEXT;

		if (mode == MODE_POOL_RESIZE) {
			// Pool figures arrive as round GB and are converted to exact sizes so they match the
			// capacity totals from initSystemData. Example: soft 2000 with soft free 500 gives
			// poolSoftUsed 1500 in the converted units.
			originalSoftSize = StorageUtil
					.convertSizeFromRoundGBToExactSize(thePool.getSoftSize().intValue(),
							getSystem());

			poolSoftUsed = StorageUtil.convertSizeFromRoundGBToExactSize(
					thePool.getSoftSize().intValue(), getSystem())
					- StorageUtil.convertSizeFromRoundGBToExactSize(
							thePool.getSoftFree().intValue(), getSystem());

			originalSnapshotsSize = StorageUtil.convertSizeFromRoundGBToExactSize(
					thePool.getSnapshotsSize().intValue(), getSystem());
			originalLockBehavior = thePool.getLockBehavior();
			objectIndex = thePool.getIndex();
			objectName = thePool.getName().trim();
			double poolFree = isCreate ? 0 : StorageUtil
					.convertSizeFromRoundGBToExactSize(thePool.getFree().intValue(),
							getSystem());
			double poolSize = isCreate ? 0 : StorageUtil
					.convertSizeFromRoundGBToExactSize(thePool.getSize().intValue(),
							getSystem());
			// Space occupied by volumes. It becomes the lower bound for the hard size through
			// minObjectSize.
			poolVolumesSizeTotal = poolSize - poolFree;

			poolCurrentDefaultCompression = thePool
					.isCompressionDefaultIsCompress();
			originalObjectSize = poolSize;
			// Thumbnails skip the consolidated-object query for compressed volumes.
			containsCompressedVolume = isThumbnail ? false
					: isPoolContainsComressedVolume(thePool, system);
		}
		// In create mode poolVolumesSizeTotal stays 0, so the minimum is one VOLUME_UNIT.
		minObjectSize = Math.max(poolVolumesSizeTotal,
				getSystem().VOLUME_UNIT);
		// initialize fills the current* sizes. The create-mode starting values are copied only
		// afterwards, because they are computed during initialize.
		initialize();
		if(mode==MODE_POOL_CREATE){
			initalSoftSize=currentSoftSize;
			initalSnapshotsSize=currentSnapshotsSize;
			initalObjectSize=currentObjectSize;
		}else{
			initalSoftSize=originalSoftSize;
			initalSnapshotsSize=originalSnapshotsSize;
			initalObjectSize=originalObjectSize;			
		}
		// validateConfirmButton comes from the base frame. Any no-free-space result stored by a
		// validity run is then pushed to the inputs.
		validateConfirmButton();
		if (setNoFreeSpace != null) {
			setNoFreeSpace(setNoFreeSpace.booleanValue());

		}
	}

	/**
	 * Applies only in create mode. The order matters: the bar gets the new container first,
	 * capacities and maxima are recomputed, and then the hard size is read back and raised to the
	 * new minimum, which cascades into soft size and snapshots. An invalid size text falls back to
	 * minObjectSize.
	 */
	private void setCurrentSystemFromCB() {
		if (this.jComboSystem != null && this.mode == MODE_POOL_CREATE) {
			poolContainerCapacityData = (CapacityDataInterface) ((XIVHierarchyFilterComboBox) this.jComboSystem)
					.getSelectedObject();
			if (jPanelBigBar != null) {
				jPanelBigBar.setSystem(poolContainerCapacityData);
				initSystemData();
				updateMax();

				// The overriding updateSystemSoftUsed defined in getJPanelBigBar ignores its
				// argument and subtracts originalSoftSize itself.
				jPanelBigBar.updateSystemSoftUsed(0);
				updateSize();
				if (!isValidSize()) {
					updateSize(minObjectSize);
				} else {

					updateSize(Math.max(currentObjectSize, minObjectSize));
				}
				updateSnapshotsSize();
			}
			checkValidityForConfirmButton();
			if (setNoFreeSpace != null) {
				setNoFreeSpace(setNoFreeSpace.booleanValue());

			}

		}
	}

	/**
	 * With no free space, all size fields are disabled and set to "0", the lock and name inputs
	 * are disabled, and the compression box is disabled too. Otherwise the box stays enabled only
	 * where isCompressionAllowed agrees.
	 */
	private void setNoFreeSpace(boolean noFreeSpace) {
		if (jPanelBigBar != null) {
			jPanelBigBar.setNoFreeSpace(noFreeSpace);
		}
		if (jTextSize != null) {
			this.jTextSize.setEnabled(!noFreeSpace);
			if (noFreeSpace) {
				jTextSize.setText("0");
			}
		}
		if (jTextSnapshotsSize != null) {
			this.jTextSnapshotsSize.setEnabled(!noFreeSpace);
			if (noFreeSpace) {
				jTextSnapshotsSize.setText("0");
			}
		}
		if (jTextSoftSize != null) {
			this.jTextSoftSize.setEnabled(!noFreeSpace);
			if (noFreeSpace) {
				jTextSoftSize.setText("0");
			}
		}
		if (jComboLockBehavior != null) {
			this.jComboLockBehavior.setEnabled(!noFreeSpace);
		}
		if (jTextNames != null) {
			this.jTextNames.setEnabled(!noFreeSpace);
		}
		if (jCheckBoxDefaultCompressed != null) {
			this.jCheckBoxDefaultCompressed.setEnabled(isCompressionAllowed()
					&& !noFreeSpace);
		}

	}

	/**
	 * Used capacity is total minus free, for both soft and hard space, converted to exact units.
	 * Example: total 10000 and free 4000 give used 6000.
	 */
	private void initSystemData() {
		totalSoftCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(
				poolContainerCapacityData.getTotalSoftCapacity(),
				getSystem());
		usedSoftCapacity = totalSoftCapacity
				- StorageUtil.convertSizeFromRoundGBToExactSize(
						poolContainerCapacityData.getFreeSoftCapacity(),
						getSystem());

		totalHardCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(
				poolContainerCapacityData.getTotalHardCapacity(),
				getSystem());
		usedHardCapacity = totalHardCapacity
				- StorageUtil.convertSizeFromRoundGBToExactSize(
						poolContainerCapacityData.getFreeHardCapacity(),
						getSystem());
	}

	/**
	 * True while initialize builds the dialog. During that time checkValidity returns null,
	 * updateSnapshotsSize leaves the text unchanged, and handleExtraTextToShow skips its validity
	 * gate.
	 */
	boolean isInitailzing = true;
	private String hardCapacityMessage;
	private String softCapacityMessage;
	private String snapshotCapacityMessage;

	/**
	 * updateBasedOnMode has to run before the content pane is built, because the lazy getters read
	 * the titles and current sizes it sets. setInitialMode needs the built panels.
	 * updateSnapshotsSize runs again after the flag is cleared so the snapshot text can finally be
	 * rewritten.
	 */
	private void initialize() {
		isInitailzing = true;

		updateBasedOnMode();
		setCurrent();

		this.setResizable(false);
		setTitle(title);

		addInternalFrameListener(new InternalFrameAdapter() {
			// The first activation puts the cursor in the size field. In create mode the portal
			// panel behind the frame is also repainted.
			public void internalFrameActivated(InternalFrameEvent e) {
				if (firstTimeActivated) {
					if (jTextNames != null) {
						jTextSize.requestFocus();
						firstTimeActivated = false;
					}
				}
				if (mode == MODE_POOL_CREATE) {
					XIVPortal.getPortalPanel().repaint();
				}
			}
		});
		this.setContentPane(getJContentPane());
		setInitialMode();
		configureHotKeys();
		isInitailzing = false;
		updateSnapshotsSize();

	}

	private void configureHotKeys() {
		// Binds Enter on the content pane to handleHotKeys, which then acts on whichever button is
		// currently selected.
		new XIVKeyAction("Enter", java.awt.event.KeyEvent.VK_ENTER, 0,
				jContentPane) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(java.awt.event.KeyEvent.VK_ENTER);
			}
		};
	}

	/**
	 * Create mode starts from the container side with less free space, and ties go to the hard
	 * side. Example: soft free 6000 against hard free 4000 uses the hard figures, total 5000 and
	 * used 1000, which give 4000 / 2 = 2000. Resize mode starts from the pool's own size.
	 */
	private double getInitialSize() {
		switch (mode) {
		case MODE_POOL_CREATE:
			double freeSoft = totalSoftCapacity - usedSoftCapacity;
			double freeHard = totalHardCapacity - usedHardCapacity;
			if (freeHard > freeSoft) {
				return calculateInitialHardSize(totalSoftCapacity,
						usedSoftCapacity);
			}
			return calculateInitialHardSize(totalHardCapacity, usedHardCapacity);
		case MODE_POOL_RESIZE:
		default:
			return originalObjectSize;
		}
	}

	/**
	 * Offers half of the free space unless the container reports 100% or more used, in which case
	 * all of the free space is returned. Example: total 5000 with used 1000 is 20%, giving 2000.
	 * With used 5000 the result is 0.
	 */
	private double calculateInitialHardSize(double totalCapacity,
			double usedCapacity) {
		int usedPercentage = StorageUtil.getUsedPercentage(usedCapacity,
				totalCapacity);
		if (usedPercentage < 100) {
			return (totalCapacity - usedCapacity) / 2;
		}

		return totalCapacity - usedCapacity;

	}

	/**
	 * A thin-by-default system starts a new pool with twice the hard size as soft size, for
	 * example hard 2000 and soft 4000. Otherwise soft starts equal to hard, so the pool starts out
	 * regular.
	 */
	private double getInitialSoftSize() {
		if (shouldBeThinByDefault && mode == MODE_POOL_CREATE) {
			return currentObjectSize * 2;
		}
		return getInitialSize();
	}

	/**
	 * Smallest snapshot reserve. Systems at version 10.2.2 or later get two volume units, unless
	 * the pool already has a positive reserve smaller than that, in which case one unit is used so
	 * the existing reserve stays acceptable. Older systems get one unit.
	 */
	private double getInitialSnapshotSize() {
		if (getSystem().isSupportingVersion(SystemState.Version.Version_10_2_2)) {
			if (this.originalSnapshotsSize > 0
					&& originalSnapshotsSize < getSystem().VOLUME_UNIT * 2) {
				return getSystem().VOLUME_UNIT;
			}

			return getSystem().VOLUME_UNIT * 2;
		}
		return getSystem().VOLUME_UNIT;
	}

	private void updateBasedOnMode() {
		switch (mode) {
		// In create mode the snapshot reserve starts at 0 and is marked unedited, so
		// getValidSnapshotSize derives it from the hard size.
		case MODE_POOL_CREATE:
			title = Constants.PL_TITLE;
			okText = Constants.CREATE_BUTTON;
			sizeText = Constants.PL_SIZE;
			nameText = Constants.PL_NAME;
			shiftY = 20;
			currentSnapshotsSize = 0;
			wasSnapshotSizeEdited = false;
			currentObjectSize = getInitialSize();
			currentSoftSize = getInitialSoftSize();
			break;
		// In resize mode the pool's stored sizes are loaded and the snapshot reserve counts as
		// edited, so its value is kept and not derived.
		case MODE_POOL_RESIZE:
			title = Constants.PLR_TITLE + ": " + objectName;
			okText = Constants.UPDATE_BUTTON;
			sizeText = Constants.TOTAL_SIZE;
			nameText = Constants.PL_NAME;
			shiftY = 0;
			currentObjectSize = getInitialSize();

			currentSoftSize = originalSoftSize;
			currentSnapshotsSize = originalSnapshotsSize;
			wasSnapshotSizeEdited = true;
			currentLockBehavior = originalLockBehavior;
			break;
		}
	}

	/**
	 * Convert size to its string form for the text fields.
	 * 
	 * @param objectRealSize
	 */
	private String getFormattedSize(double objectRealSize) {
		// Truncates toward zero instead of rounding: 12.9 becomes "12".
		long size = (long) objectRealSize;
		return "" + size;
	}

	/**
	 * Update object real size by the new size from drag.
	 * 
	 * @param newSize
	 */
	public void updateAfterDrag(int newSize) {

		// Called by the bar with a soft value. The value is capped at maxObjectSoftSize, so with a
		// cap of 8000 a drag to 9000 gives 8000. Focus moves to the soft field so that the
		// focus-based checks in handleLimitsReachedSoft show their messages for it.
		double newObjectSize = newSize;
		log.debug("Old size = " + currentObjectSize + ", New size = "
				+ newObjectSize);
		if (newObjectSize > maxObjectSoftSize) {
			currentSoftSize = maxObjectSoftSize;
		} else {
			currentSoftSize = newObjectSize;
		}
		log.debug("After: currentSoftSize=" + currentSoftSize
				+ ", maxObjectSize=" + maxObjectSoftSize
				+ ", VOLUME_DEFAULT_SIZE="
				+ XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);
		if (this.jPanelBigBar.isPoolSizeDragged()) {
			getJTextSoftSize().requestFocus();
		}
		updateSoftSize(currentSoftSize);

	}

	/**
	 * Update object real size by the new size from drag.
	 * 
	 * @param newSize
	 */
	public void updateAfterHardDrag(int newSize) {

		double newObjectSize = newSize;
		log.debug("Old size = " + currentObjectSize + ", New size = "
				+ newObjectSize);
		// While the hard handle is dragged, the ceiling is the hard space not used by other pools,
		// bounded by maxObjectHardSize. Example: total 5000, used 3000 and this pool at 1000 leave
		// others 2000, so the ceiling is 3000. The ceiling is truncated for the comparison so that
		// a drag to 2999 still reaches 2999.7.
		if (jPanelBigBar.isPoolSizeDragged()) {
			double usedHardSizeWithoutCurrentPool = this.usedHardCapacity
					- this.currentObjectSize;
			double maxPossibleSize = Math.min(totalHardCapacity
					- usedHardSizeWithoutCurrentPool, maxObjectHardSize);
			// make sure that the pool can use full free size of the system (for
			// exapmle: Pool has max pool size)
			if (newObjectSize >= (int) maxPossibleSize) {
				currentObjectSize = maxPossibleSize;
			} else {
				currentObjectSize = newObjectSize;
			}

		} else {
			// getValidSize checks the size field's current text for validity but parses the string
			// passed here.
			currentObjectSize = getValidSize(newSize + "");
		}
		log.debug("After: currentObjectSize=" + currentObjectSize
				+ ", maxObjectSize=" + maxObjectHardSize
				+ ", VOLUME_DEFAULT_SIZE="
				+ XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);
		if (this.jPanelBigBar.isPoolSizeDragged()) {
			getJTextSize().requestFocus();
		}
		updateSize(currentObjectSize);

	}

	/**
	 * Marks the reserve as edited before recomputing, so getValidSnapshotSize takes the dragged
	 * number instead of the derived 10% default.
	 */
	public void updateAfterSnapshotsDrag(int newSize) {
		jTextSnapshotsSize.setText(newSize + "");
		wasSnapshotSizeEdited = true;
		updateSnapshotsSize();
		updateBar();
		jTextSnapshotsSize.requestFocus();
	}

	/**
	 * Slots pushed to the bar: 0 total soft, 1 free soft left after this pool's current soft size,
	 * 2 soft size, 3 hard size, and 4 snapshot reserve.
	 */
	private void updateBar() {

		jPanelBigBar.updateBarData(0, totalSoftCapacity);
		jPanelBigBar.updateBarData(1, getCurrentFree());
		jPanelBigBar.updateBarData(2, currentSoftSize);
		jPanelBigBar.updateBarData(3, currentObjectSize);
		jPanelBigBar.updateBarData(4, currentSnapshotsSize);
		jPanelBigBar.setThinPool(thinPoolRB.isSelected());
		jPanelBigBar.repaint();

	}

	/**
	 * init update bar
	 */
	private void updateBigBarFirstTime() {
		// Unlike updateBar, slot 1 here is plain container free space. Slot 5, committed volume
		// space, is set only here. Example: used 1500 minus reserve 300 gives 1200, and any value
		// under 1 is shown as 0.
		jPanelBigBar.updateBarData(0, totalSoftCapacity);
		jPanelBigBar.updateBarData(1, totalSoftCapacity - usedSoftCapacity);
		jPanelBigBar.updateBarData(2, currentSoftSize);
		jPanelBigBar.updateBarData(3, currentObjectSize);

		jPanelBigBar.updateBarData(4, currentSnapshotsSize);

		double committed = poolSoftUsed - originalSnapshotsSize;
		committed = committed < 1 ? 0 : committed;
		jPanelBigBar.updateBarData(5, committed);
		jPanelBigBar.setThinPool(this.thinPoolRB.isSelected());
		jPanelBigBar
				.updateSystemSoftUsed((int) (this.originalSoftSize));
	}

	private void setCurrent() {
		updateMax();
	}

	/**
	 * Free soft space if this pool's original soft size were replaced by the current one. Example:
	 * original 2000, total 10000, used 6000 and current 2500 give 2000 + 4000 - 2500 = 3500.
	 */
	private double getCurrentFree() {
		return originalSoftSize + totalSoftCapacity - usedSoftCapacity
				- currentSoftSize;
	}

	/**
	 * Check validity of input form.
	 * 
	 */
	private ValidityCheckResult checkValidity(int mode) {
		// A null result means valid. Thumbnails, the build phase and active drags all skip
		// checking, so the OK state stays as it was during a drag.
		if (this.isForThumbnailPainting()) {
			return null;
		}
		String msg = null;
		JComponent invalidField = null;
		if(isInitailzing){
			return null;
		}
		if (jPanelBigBar.isPoolSizeDragged()
				|| jPanelBigBar.isSnapshotSeparatorDragged()) {
			return null;
		}
		setNoFreeSpace = null;
		if (getSystem().isSystemDisconnectedWithCacheDataAvailable()) {
			msg = XIVProperties.getInstance().getTooltipProperty(
					"NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
			invalidField = jComboSystem;
		} else if (mode == MODE_POOL_CREATE) {
			// Compares raw container capacity against the rounded VOLUME_UNIT. A missing hard or
			// soft space also records setNoFreeSpace, while pool-count exhaustion only reports a
			// message.
			if (poolContainerCapacityData.getFreeHardCapacity() < Math
					.round(getSystem().VOLUME_UNIT)) {
				msg = XIVProperties.getInstance().getTooltipProperty(
						"HARD_NO_STORAGE");
				invalidField = jComboSystem;
				setNoFreeSpace = true;

			} else if (poolContainerCapacityData.getFreeSoftCapacity() <= 0) {
				msg = XIVProperties.getInstance().getTooltipProperty(
						"SOFT_NO_STORAGE");
				invalidField = jComboSystem;
				setNoFreeSpace = true;
			} else {
				setNoFreeSpace = false;
				if (poolContainerCapacityData.getAvailablePools() == 0) {
					msg = XIVProperties.getInstance().getTooltipProperty(
							"MAX_POOLS_REACHED");
					invalidField = jComboSystem;
				}
			}

		}
		// The field checks run only when the container itself passed. The first failing rule in
		// the chain decides the message and the field it points at.
		if (msg == null) {
			updateJCheckBoxStateAndTooltips();
			// A pool counts as thin only when the thin button is selected and the soft size really
			// differs from the hard size.
			boolean isCreatedIsThinPool = isPoolWillBeThin()
					&& thinPoolRB.isSelected();
			if (!UserCategories.allowActionsForStorageAdmin(getSystem())) {
				msg = XIVProperties.getInstance().getTooltipProperty(
						"NOT_PERMITED");
				invalidField = jComboSystem;
			} else if (mode == MODE_POOL_RESIZE) { // this is only in case i'm
													// in change mode
				if (poolCurrentDefaultCompression && regularPoolRB.isSelected()) {
					// In resize mode, a pool that compresses by default cannot become regular, and
					// cannot stay thin with soft equal to hard. The same two rules apply to a pool
					// that holds compressed volumes.
					msg = XIVProperties
							.getInstance()
							.getMessageProperty(
									"POOL_COMPRESSION_CHANGE_TO_THICK_UNSUPPORTED");
					invalidField = this.jCheckBoxDefaultCompressed;
				} else if (poolCurrentDefaultCompression
						&& !isCreatedIsThinPool) {
					msg = XIVProperties
							.getInstance()
							.getMessageProperty(
									"POOL_COMPRESSION_CHANGE_TO_THICK_UNSUPPORTED_EXT");
					invalidField = this.jCheckBoxDefaultCompressed;

				} else if (!poolCurrentDefaultCompression
						&& regularPoolRB.isSelected()
						&& containsCompressedVolume) {
					msg = XIVProperties
							.getInstance()
							.getMessageProperty(
									"VOLUME_COMPRESSION_REQUIRES_THIN_PROVISIONED_POOL");
					invalidField = this.jCheckBoxDefaultCompressed;

				} else if (!poolCurrentDefaultCompression
						&& !isCreatedIsThinPool && containsCompressedVolume) {
					msg = XIVProperties
							.getInstance()
							.getMessageProperty(
									"VOLUME_COMPRESSION_REQUIRES_THIN_PROVISIONED_POOL_EXT");
					invalidField = this.jCheckBoxDefaultCompressed;
				} else if (FeatureSupport.Feature.GoldenSnapshot
						.isSupported(getSystem())
						&& currentSoftSize == currentObjectSize) {
					// Reached only when soft equals hard. Selecting regular for a pool that was
					// thin (original sizes differ), or keeping thin with equal sizes, is refused
					// while the pool has golden snapshots.
					if (regularPoolRB.isSelected()
							&& originalObjectSize != originalSoftSize) {
						if (!SnapshotsUtil.getGoldenSnapshotsPerPool(
								getSystem(), objectIndex).isEmpty()) {
							invalidField = regularPoolRB;
							msg = XIVProperties
									.getInstance()
									.getTooltipProperty(
											Constants.SNAPSHOT_GOLD_CHANGE_TO_THICK_UNSUPPORTED);
						}
					} else if (thinPoolRB.isSelected()) {
						if (!SnapshotsUtil.getGoldenSnapshotsPerPool(
								getSystem(), objectIndex).isEmpty()) {
							invalidField = regularPoolRB;
							msg = XIVProperties
									.getInstance()
									.getTooltipProperty(
											Constants.SNAPSHOT_GOLD_CHANGE_TO_THICK_UNSUPPORTED);
						}
					}

				}
			} else if (StorageFunctions.isNameTooLong(jTextNames.getText()
					.trim(), 63, 0)) {
				// Name rules apply only in create mode, in this order: longer than 63 characters,
				// empty, invalid characters, already taken. With counterMax 1 the uniqueness check
				// is a single lookup of the exact name.
				msg = XIVProperties.getInstance().getMessageProperty(
						"VOLUME_POOL_NAME_TOO_LONG", "63");
				invalidField = jTextNames;
			} else if (Util.isEmpty(jTextNames.getText().trim())) {
				msg = XIVProperties.getInstance().getMessageProperty(
						"VOLUME_POOL_NAME_EMPTY");
				invalidField = jTextNames;
			} else if (!StorageFunctions.isValidName(jTextNames.getText()
					.trim())) {
				msg = XIVProperties.getInstance().getMessageProperty(
						"VOLUME_POOL_NAME_INVALID");
				invalidField = jTextNames;
			} else if (!checkObjectForUniqueNames(ObjectsManager.ObjectType.POOL, jTextNames
					.getText().trim(), 1, 1)) {
				msg = XIVProperties.getInstance().getMessageProperty(
						"VOLUME_POOL_NAME_EXIST");
				invalidField = jTextNames;
			} else if (!StorageFunctions.isValidNumber(this.jTextSize.getText())) {
				msg = XIVProperties.getInstance().getMessageProperty(
						"VOLUME_POOL_SIZE_INVALID");
				invalidField = jTextSize;
			} else if (!isCreatedIsThinPool
					&& jCheckBoxDefaultCompressed.isSelected()) {
				// A compressed-by-default pool has to be created thin.
				msg = XIVProperties.getInstance().getMessageProperty(
						"POOL_COMPRESSION_CREATE_THICK");
				invalidField = jCheckBoxDefaultCompressed;
			} else if (jCheckBoxDefaultCompressed.isSelected()
					&& !Util.isEmpty(getJTextSoftSize().getText())
					&& (Integer.valueOf(getJTextSoftSize().getText()) < (int) getSystem().getVolumeComressedMinSize())) {
				// The soft size text is read as GB and compared with the system's minimum size for
				// compressed volumes.
				msg = XIVProperties.getInstance().getMessageProperty(
						"POOL_COMPRESSION_SIZE_SMALL",
						(int) getSystem().getVolumeComressedMinSize());
				invalidField = this.getJTextSoftSize();
			}
		}
		// Kept in the base frame's field as well as returned, so other base-frame code can reuse
		// the last result.
		lastValidityCheckResult = msg == null ? null
				: new ValidityCheckResult(invalidField, msg);

		return lastValidityCheckResult;
	}

	/**
	 * Run when OK button has been chosen - Runs scripts.
	 */
	private void doOK(int mode) {
		// Snapshot text is re-clamped first, so the command uses a value within the current soft
		// and hard limits.
		updateSnapshotsSize();
		switch (mode) {
		case MODE_POOL_CREATE:
			createPool();
			break;
		case MODE_POOL_RESIZE:
			resizePool();
			break;
		}
	}

	@Override
	public Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData() {
		// After a resize, related actions receive the pool index. Cancel sets the index to null
		// first, so they receive null in that case.
		if (mode == MODE_POOL_RESIZE) {
			Map<RelatedActionMediator.RelatedDataKey, Object> map = new HashMap<RelatedActionMediator.RelatedDataKey, Object>();
			map.put(RelatedActionMediator.RelatedDataKey.POOL_ID, objectIndex);
			return map;
		}
		return null;
	}

	/**
	 * Support pool creation.
	 * 
	 * 
	 */
	private void createPool() {
		log.debug("currentPoolSize = " + currentObjectSize);
		String poolName = jTextNames.getText().trim();
		log.debug("Going to create pool " + poolName + " of size "
				+ currentObjectSize);
		// A regular pool is created with a single size=. A thin pool uses hard_size from
		// currentObjectSize, soft_size converted from the soft field's text, and the chosen lock
		// behaviour.
		String fullCommand = "pool_create pool="
				+ StorageUtil.addQuoteToName(poolName) + " " + "size="
				+ (int) currentObjectSize;
		if (mode == MODE_POOL_CREATE && thinPoolRB.isSelected()) {
			fullCommand = "pool_create pool="
					+ StorageUtil.addQuoteToName(poolName);
			fullCommand += " hard_size=" + (int) currentObjectSize;
			fullCommand += " soft_size="
					+ (int) StorageUtil.convertSizeFromRoundGBToExactSize(
							Long.parseLong(jTextSoftSize.getText()),
							getSystem());
			fullCommand += " lock_behavior="
					+ ((Pool.LockBehavior) jComboLockBehavior.getSelectedItem())
							.getValue();
		}
		// compress= is sent only when the system has compression enabled and the sizes differ.
		if (getSystem().isCompressionEnabled() && isPoolWillBeThin()) {
			fullCommand += " compress=";
			fullCommand += this.jCheckBoxDefaultCompressed.isSelected() ? "yes"
					: "no";
		}
		// A domain container passes its quoted name. A multi-tenancy system without a domain
		// selected passes no-domain explicitly.
		if (poolContainerCapacityData.isDomain()) {
			fullCommand += " domain="
					+ StorageUtil.addQuoteToName(poolContainerCapacityData
							.toString());
		} else if (FeatureSupport.Feature.MultiTenancy.isSupported(getSystem())) {
			fullCommand += " domain=no-domain";
		}
		if (mode == MODE_POOL_CREATE) {
			fullCommand += " snapshot_size="
					+ (int) StorageUtil.convertSizeFromRoundGBToExactSize(
							Long.parseLong(jTextSnapshotsSize.getText()),
							getSystem());
		}
		// The system's list of new object ids is cleared before the run, and the returned pool id
		// is added on success.
		getSystem().getNewObjectsObjectIDs().clear();

		// The dialog closes only when the command succeeds, so the user can adjust the values
		// after a failure.
		ScriptCommandResultObject result = StorageFunctions.runCreateSetCommand(
				getSystem(), this, "pool_create ", fullCommand,
				"OPERATION_FAILED", "Failed", false);
		if (result.isSuccessful()) {
			getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.POOL,
					result.getObjectId().get(0), null);
			doClose();
		}
	}

	/**
	 * 
	 * Support pool resize.
	 */
	private void resizePool() {
		log.debug("Change original Size " + originalObjectSize
				+ " to current real size " + currentObjectSize);
		// Sizes are truncated to whole numbers for both the change test and the command.
		int currentSize = (int) currentObjectSize;
		int originalSize = (int) originalObjectSize;
		String fullCommand = "";
		if (mode == MODE_POOL_RESIZE) {
			int currentSnapshots = (int) StorageUtil
					.convertSizeFromRoundGBToExactSize(
							Long.parseLong(jTextSnapshotsSize.getText()),
							getSystem());
			

			int originalSnapshots = (int) originalSnapshotsSize;
			// A thin pool gets hard_size and soft_size only when one of them changed. A regular
			// pool always sends size=.
			if (thinPoolRB.isSelected()) {
				int currentSoft = (int) StorageUtil
						.convertSizeFromRoundGBToExactSize(
								Long.parseLong(jTextSoftSize.getText()),
								getSystem());
				

				int originalSoft = (int) originalSoftSize;

				if (originalSoft != currentSoft || originalSize != currentSize) {
					fullCommand = "pool_resize pool="
							+ StorageUtil.addQuoteToName(objectName);
					fullCommand += " hard_size=" + currentSize;
					fullCommand += " soft_size=" + currentSoft;
					
					
				}
			} else {
				fullCommand = "pool_resize pool="
						+ StorageUtil.addQuoteToName(objectName) + " " + "size="
						+ currentSize;
			}
			// A changed reserve is appended to the size command, or starts its own pool_resize
			// when nothing else changed.
			if (originalSnapshots != currentSnapshots) {
				if (fullCommand.length() == 0) {
					fullCommand = "pool_resize pool="
							+ StorageUtil.addQuoteToName(objectName);
				}
				
				fullCommand += " snapshot_size=" + currentSnapshots;

			}
			// An empty command means nothing changed, and the dialog just closes.
			if (fullCommand.length() > 0) {
				log.debug("Going to resize pool index " + objectIndex
						+ " to size " + currentSize);
				if (StorageFunctions.runSetCommand(getSystem(), this,
						"pool_resize ", fullCommand, "OPERATION_FAILED",
						"Failed", false, true)) {
					doClose();
				}
			} else {
				doClose();
			}

			

		} else {
			if (originalSize == currentSize) {
				doClose();
				return;
			}
			log.debug("Going to resize pool index " + objectIndex + " to size "
					+ currentSize);

			fullCommand = "pool_resize pool="
					+ StorageUtil.addQuoteToName(objectName) + " " + "size="
					+ currentSize;

			if (StorageFunctions.runSetCommand(getSystem(), this, "vol_resize ",
					fullCommand, "OPERATION_FAILED", "Failed", false, true)) {
				doClose();
			}
		}
	}

	/**
	 * Panel order matters: the radio buttons are built before the bar, because
	 * updateBigBarFirstTime reads thinPoolRB. The system combo is created in every mode, since
	 * validity results point at it even when it is not shown.
	 */
	protected JPanel getJPanelAllCC() {
		if (jPanelContent == null) {
			jPanelContent = new JPanel();
			jPanelContent.setLayout(new BoxLayout(jPanelContent,
					BoxLayout.Y_AXIS));
			jPanelContent.setOpaque(false);
			jPanelContent.add(getJPanelTitle(), null);
			jPanelContent.add(Box.createVerticalStrut(10), null);
			jPanelContent.add(getJRadioPanelPoolTypes(), null);
			jPanelContent.add(getJPanelBigBar(), null);
			jPanelContent.add(getJPanelBox(), null);
			getJComboSystem().setSelectedIndex(
					getJComboSystem().getSelectedIndex());
		}
		return jPanelContent;
	}

	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonOK());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes JButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonOK() {
		// Starts selected, so Enter confirms. It runs doOK only when checkValidity returns null.
		if (jButtonOK == null) {
			jButtonOK = new XIVDialogButton(bfm, buttonWidth);
			jButtonOK.setText(okText);
			jButtonOK.setSelected(true);
			defaultButton = jButtonOK;
			jButtonOK.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (checkValidityForConfirmButton() == null) {
						doOK(mode);
					}
				}
			});
			jButtonOK.addKeyListener(keyAdapter);
		}
		return jButtonOK;
	}

	/**
	 * This method initializes JButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Clearing the index makes getResultsData report no pool.
					objectIndex = null;
					doClose();
				}
			});
			jButtonCancel.addFocusListener(new FocusAdapter() {
				@Override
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
	 * Title panel + combo.
	 * 
	 * @return
	 */
	private JPanel getJPanelTitle() {
		// Resize mode paints the container name centered at y 30, and both modes paint total soft
		// capacity 20 pixels lower. In create mode a rigid area as wide as the panel fills the
		// first FlowLayout row, which pushes the label and the system combo onto the next row.
		if (jPanelTotal == null) {
			jPanelTotal = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g2d);
					ViewUtils.drawNineSlices(
							XIVImages.resizeDialogFieldsBox,
							new Rectangle(0, 0, getWidth() - 1,
									getHeight() - 1), g, null);
					FontMetrics fm = g.getFontMetrics(titleTS.getFont());
					int textY = 30;
					if (mode != MODE_POOL_CREATE) {
						String machineName = ViewUtils
								.getClippedText(
										poolContainerCapacityData.getFullName(),
										fm, getWidth());
						int startX = (getWidth() - fm
								.stringWidth(machineName)) / 2;
						ViewUtils.drawStringByTextStyle(g2d, machineName,
								startX, textY, titleTS, null);

					}
					String totalCapcity = BundleManager.getInstance()
							.getMessage(
									Resource.titles,
									"POOL_DIALOG.TOTAL_CAPACITY",
									SnapshotsUtil
											.getSizeString(totalSoftCapacity));
					fm = g.getFontMetrics(totalCapcityTS.getFont());
					int startX = (getWidth() - fm.stringWidth(totalCapcity)) / 2;
					textY += 20;
					ViewUtils.drawStringByTextStyle(g2d, totalCapcity, startX,
							textY, totalCapcityTS, null);

				}
			};

			jPanelTotal.setOpaque(false);
			XIVLayout.setComponentSize(jPanelTotal, titlePanelDimension);

			if (mode == MODE_POOL_CREATE) {
				jPanelTotal.add(Box.createRigidArea(new Dimension(
						titlePanelDimension.width - 2, 0)));
				String systemLabel = FeatureSupport.Feature.MultiTenancyUsed
						.isAtLeastOneSelectedSystemSupported() ? Constants.CMD_SELECT
						: Constants.CM_SELECT;
				jLabelSystem = StorageUtil.getLabel(systemLabel, new Dimension(
						130, 20));

				jPanelTotal.add(jLabelSystem);

				jPanelTotal.add(getJComboSystem());
			}
		}
		return jPanelTotal;
	}

	/**
	 * This method initializes jComboSystem
	 *
	 * @return javax.swing.JComboBox
	 */
	public JComboBox<?> getJComboSystem() {
		// Lists systems and their domains as a hierarchy, preselects the current container, and
		// bolds main systems and parent entries.
		if (jComboSystem == null) {
			boolean includeManagedDomains = false;
			jComboSystem = new XIVHierarchyFilterComboBox(
					DomainsUtils.buildPairCollectionFromSystemsByDomains(
							FeatureSupport.Feature.MultiTenancyUsed,
							getSystem(), target, includeManagedDomains), true,
					null, "no-domain", "ComboBox| System Combo");
			((XIVHierarchyFilterComboBox) jComboSystem)
					.setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {
						public boolean isBold(boolean isSelected,
								Object itemObject, String itemName,
								boolean isActive, boolean isParent) {
							return itemObject instanceof SystemCapacityData
									&& ((SystemCapacityData) itemObject)
											.isMain()
									|| isParent;
						}
					});
			((XIVHierarchyFilterComboBox) jComboSystem)
					.setActiveParents(getParentsMap());
			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD));

			XIVLayout.setComponentSize(jComboSystem,
					XIVLayout.searchField);
			jComboSystem.setMaximumRowCount(7);

			((XIVHierarchyFilterComboBox) jComboSystem)
					.setSelectedObject(poolContainerCapacityData);

			// A single entry is selected and locked. With one system or a target, one domain
			// without global-domain access selects the second entry and no domains selects the
			// first, both locked.
			if (jComboSystem.getItemCount() == 1) {
				jComboSystem.setSelectedIndex(0);
				jComboSystem.setEnabled(false);
			} else if (SystemSelectionManager.isSingleSystemSelected()
					|| isOverrideSelectionWithTargetOwnerSystem()) {
				int domainNum = DomainsUtils.getDomainPerSystem(getSystem(),
						isOverrideSelectionWithTargetOwnerSystem(), target,
						includeManagedDomains).size();
				if (domainNum == 1 && !getSystem().hasGlobalsDomainAccess()) {
					jComboSystem.setSelectedIndex(1);
					jComboSystem.setEnabled(false);
				} else if (domainNum == 0) {
					jComboSystem.setSelectedIndex(0);
					jComboSystem.setEnabled(false);
				}
			}
			// The starting container is applied before the item listener is added, so building the
			// combo does not trigger a second update.
			this.setCurrentSystemFromCB();
			jComboSystem.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (jComboSystem.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboSystem.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					setCurrentSystemFromCB();
				}
			});
			jComboSystem.addFocusListener(this.defaultButtonSelectionKeeper);

		}
		return jComboSystem;
	}

	public boolean isOverrideSelectionWithTargetOwnerSystem() {
		return target != null;
	}

	/**
	 * Parent entries are systems that have global domain access and use multi-tenancy, keyed by
	 * machine name. A target narrows the candidates to its owner system.
	 */
	private Map<String, Object> getParentsMap() {
		Map<String, Object> parents = new HashMap<String, Object>();
		Collection<SystemState> systems = SystemSelectionManager
				.getSelectedConnectedSystems(-1);
		if (isOverrideSelectionWithTargetOwnerSystem()) {
			systems = new LinkedList<SystemState>();
			systems.add(target.getOwnerSystemState());
		} else {
			systems = SystemSelectionManager
					.getSelectedConnectedSystems(-1);
		}
		for (SystemState system : systems) {
			if (system.hasGlobalsDomainAccess()
					&& FeatureSupport.Feature.MultiTenancyUsed
							.isSupported(system)) {
				SystemCapacityData capacityData = new SystemCapacityData(system);
				parents.put(system.getMachineName(), capacityData);
			}
		}
		return parents;
	}

	private JPanel getJPanelBigBar() {
		if (jPanelBigBar == null) {
			jPanelBigBar = new StoragePoolResizeBar(this, this.getSystem()) {
				private static final long serialVersionUID = 1L;

				@Override
				public void updateSystemSoftUsed(int poolOriginalSoftSize) {
					// Soft space used by other pools is total minus free minus this pool's
					// original soft size, shown as a percentage. Example: 10000 total, 4000 free
					// and 2000 original give 4000, which is 40%. A zero total shows 100% and
					// avoids dividing by zero.
					systemSoftUsedSize = (int) (poolContainerCapacityData
							.getTotalSoftCapacity()
							- poolContainerCapacityData.getFreeSoftCapacity() - originalSoftSize);
					if (poolContainerCapacityData.getTotalSoftCapacity() == 0) {
						systemSoftUsedPercents = 100;
					} else {
						systemSoftUsedPercents = StorageUtil
								.getUsedPercentage(
										systemSoftUsedSize,
										poolContainerCapacityData
												.getTotalSoftCapacity());
					}

				}
			};

			jPanelBigBar.setSystem(poolContainerCapacityData);
			FlowLayout flowLayout1 = new FlowLayout();
			flowLayout1.setAlignment(FlowLayout.LEFT);
			flowLayout1.setHgap(0);
			flowLayout1.setVgap(0);
			jPanelBigBar.setLayout(flowLayout1);

			jPanelBigBar.setOpaque(false);
			XIVLayout.setComponentSize(jPanelBigBar, new Dimension(DIALOG_WIDTH,
					100));
			updateBigBarFirstTime();
		}
		return jPanelBigBar;
	}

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
		// The soft, message and lock rows start hidden and switchCapacityMode shows them for thin
		// pools. The names and compression panels are always built, so their fields exist for
		// later checks, but are added only in create mode and where compression is supported.
		if (jPanelBox == null) {
			jPanelBox = new JPanel() {
				@Override
				public void paint(Graphics g) {
					super.paint(g);
					ViewUtils.drawNineSlices(
							XIVImages.resizeDialogFieldsBox,
							new Rectangle(0, 0, this.getWidth() - 1, this
									.getHeight() - 1), g, null);

				}

			};
			jPanelBox.setLayout(new javax.swing.BoxLayout(jPanelBox,
					javax.swing.BoxLayout.Y_AXIS));
			jPanelBox.setOpaque(false);
			jPanelBox.setBorder(BorderFactory
					.createEmptyBorder(10, 120, 10, 52));
			jPanelBox.add(getJPanelSize(), null);
			if (mode == MODE_POOL_CREATE || mode == MODE_POOL_RESIZE) {
				jPanelBox.add(getJPanelSoftSize(), null);
				jPanelSoftSize.setVisible(false);
				jPanelBox.add(getJPanelSoftMessage(), null);
				jPanelSoftMessage.setVisible(false);
				jPanelBox.add(getJPanelSnapshotsSize(), null);
				jPanelSnapshotsSize.setVisible(true);
				jPanelBox.add(getJPanelLockBehavior(), null);
				jPanelLockBehavior.setVisible(false);
			}

			getJPanelNames();
			getJPanelCompression();
			if (FeatureSupport.Feature.RealTimeCompression.isAtLeastOneSelectedSystemSupported()) {
				jPanelBox.add(getJPanelCompression(), null);
			}

			if (mode == MODE_POOL_CREATE) {
				jPanelBox.add(getJPanelNames(), null);
			}
		}
		return jPanelBox;
	}

	private JPanel getJPanelCompression() {
		if (jPanelCompressionDefault == null) {
			jPanelCompressionDefault = new JPanel();
			jPanelCompressionDefault.setLayout(new BoxLayout(
					jPanelCompressionDefault, BoxLayout.X_AXIS));

			jPanelCompressionDefault.setBorder(BorderFactory
					.createEmptyBorder(5, 0, 5, 0));
			jPanelCompressionDefault.setOpaque(false);

			JLabel jLabelCompressionDefault = StorageUtil.getLabel(
					compressionText, XIVLayout.fieldTextDimension);
			adjustLabelSize(jLabelCompressionDefault);

			JLabel xivJLabelDummy = StorageUtil.getLabel("", new Dimension(170,
					20));
			// Starts from the pool's own default. The tooltip update needs thinPoolRB, which
			// getJPanelAllCC builds earlier.
			jCheckBoxDefaultCompressed = new XIVCheckBox(null,
					poolCurrentDefaultCompression);
			updateJCheckBoxStateAndTooltips();
			jPanelCompressionDefault.add(jLabelCompressionDefault, null);
			jPanelCompressionDefault.add(jCheckBoxDefaultCompressed, null);
			jPanelCompressionDefault.add(xivJLabelDummy, null);
		}
		return jPanelCompressionDefault;
	}

	/**
	 * Updates the enabled state and tooltip of the default compression check box.
	 */
	private void updateJCheckBoxStateAndTooltips() {
		// isCompressionAllowed also sets the tooltip. In resize mode the box is always disabled,
		// with a tooltip saying compression cannot change.
		isCompressionAllowed();
		if (!isCompressionAllowed()) {
			jCheckBoxDefaultCompressed.setEnabled(false);
			return;
		}

		if (this.jCheckBoxDefaultCompressed != null) {
			this.jCheckBoxDefaultCompressed.setEnabled(true);
		}
		if (mode == MODE_POOL_RESIZE) {
			jCheckBoxDefaultCompressed
					.setToolTipText(Constants.RESIZE_CANNOT_CHANGE_COMPRESSION);
			jCheckBoxDefaultCompressed.setEnabled(false);
		}

	}

	/**
	 * Checks run in order: feature support, compression enabled, thin button, and soft differing
	 * from hard. Only the last branch returns true and clears the tooltip. A thin pool with equal
	 * sizes also restores the pool's default and disables the box.
	 */
	private boolean isCompressionAllowed() {
		if (!FeatureSupport.Feature.RealTimeCompression.isSupported(getSystem())) {
			jCheckBoxDefaultCompressed
					.setToolTipText(Constants.REAL_TIME_COMPRESSION_NOT_SUPPORTED);

		} else if (!getSystem().isCompressionEnabled()) {
			jCheckBoxDefaultCompressed
					.setToolTipText(Constants.REAL_TIME_COMPRESSION_NOT_ENABLED);
		} else if (!thinPoolRB.isSelected()) {
			jCheckBoxDefaultCompressed
					.setToolTipText(Constants.COMPRESSION_NOT_SUPPORTED_THICK_POOL);

		} else if (thinPoolRB.isSelected() && !isPoolWillBeThin()) {
			jCheckBoxDefaultCompressed
					.setToolTipText(Constants.COMPRESSION_NOT_SUPPORTED_THICK_POOL_WHEN_THIN);
			jCheckBoxDefaultCompressed
					.setSelected(poolCurrentDefaultCompression);
			jCheckBoxDefaultCompressed.setEnabled(false);
			return false;
		} else {
			if (thinPoolRB.isSelected()) {
				jCheckBoxDefaultCompressed.setEnabled(true);
			}
			jCheckBoxDefaultCompressed.setToolTipText(null);
			return true;
		}
		return false;
	}

	/**
	 * Thin is defined by the sizes alone. Hard 2000 with soft 2000 counts as not thin even while
	 * the thin button is selected.
	 */
	private boolean isPoolWillBeThin() {
		return currentSoftSize != currentObjectSize;
	}

	/**
	 * Thin shows the soft, message and lock rows, with the combo in create mode and the text field
	 * in resize mode. Regular forces soft to the hard size, clamped by the soft limits, and pushes
	 * the clamped value back into hard when the two disagree.
	 */
	private void switchCapacityMode(boolean softCapacitySupport) {
		jPanelSoftSize.setVisible(softCapacitySupport);
		jPanelSoftMessage.setVisible(softCapacitySupport);
		jPanelLockBehavior.setVisible(softCapacitySupport);

		jComboLockBehavior.setVisible(mode == MODE_POOL_CREATE);
		jTextLockBehavior.setVisible(mode == MODE_POOL_RESIZE);
		updateCompressionCheckBoxOnCapacityChange();
		if (softCapacitySupport) {
			jLabelSize.setText(Constants.PL_HARD_SIZE);
			updateSoftSize(false);
			updateSnapshotsSize();

		} else {
			jLabelSize
					.setText(mode == MODE_POOL_CREATE ? Constants.PL_SIZE : Constants.NEW_SIZE);

			currentSoftSize = this.handleLimitsReachedSoft(currentObjectSize);
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
			if (currentSoftSize != currentObjectSize) {
				updateSize(currentSoftSize);
			}

			updateSnapshotsSize();
		}

	}

	private void updateCompressionCheckBoxOnCapacityChange() {
		boolean thinPoolRbSelected = thinPoolRB.isSelected();
		jPanelCompressionDefault.setVisible(thinPoolRbSelected);
		if (mode == MODE_POOL_CREATE) {
			// In create mode the box is ticked only for a real thin pool whose system or pool
			// default favours compression, and it is disabled while there is no free space.
			boolean sizeIndicatesThinPool = currentSoftSize != currentObjectSize;
			jCheckBoxDefaultCompressed.setSelected(thinPoolRbSelected
					&& sizeIndicatesThinPool
					&& (shouldBeThinByDefault || poolCurrentDefaultCompression));
			boolean noFreeSpace = false;
			if (setNoFreeSpace != null) {
				noFreeSpace = setNoFreeSpace == null ? false : setNoFreeSpace
						.booleanValue();

			}
			this.jCheckBoxDefaultCompressed.setEnabled(isCompressionAllowed()
					&& !noFreeSpace);
		}
	}

	private JTextField getJTextNames() {
		if (jTextNames == null) {
			// In resize mode the name is shown read-only and scrolled to its start.
			if (mode == MODE_POOL_RESIZE) {
				jTextNames = new JTextField() {
					private static final long serialVersionUID = 12L;

					@Override
					public void paintComponent(Graphics g) {
						Graphics2D g2d = (Graphics2D) g;
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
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
					// MSMS pool limit
					if (jTextNames.getText().length() > 62
							&& StorageUtil.isKeyCharVisible(e.getKeyChar())) {
						e.consume();
					}
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			XIVLayout.setComponentSize(jTextNames, XIVLayout.spinnerDimension);

			AutomationUtils.setAccessibleName(jTextNames, "JtextField| name");
			jTextNames.addFocusListener(defaultButtonKeeper);

		}
		return jTextNames;
	}

	private JPanel getJPanelSize() {
		if (jPanelSize == null) {

			jPanelSize = new JPanel();
			jPanelSize.setLayout(new BoxLayout(jPanelSize, BoxLayout.X_AXIS));

			jPanelSize.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelSize.setOpaque(false);

			jLabelSize = StorageUtil.getLabel(sizeText,
					XIVLayout.fieldTextDimension);
			adjustLabelSize(jLabelSize);

			jLabelGB = StorageUtil.getLabel(
					"  "
							+ BundleManager.getInstance().getMessage(
									Resource.titles, "POOL_DIALOG.SIZE", "GB"),
					XIVLayout.volumeUnitDimension);

			jPanelSize.add(jLabelSize, null);
			jPanelSize.add(getJTextSize(), null);
			jPanelSize.add(jLabelGB, null);
		}
		return jPanelSize;
	}

	private JPanel getJPanelSoftSize() {
		if (jPanelSoftSize == null) {

			jPanelSoftSize = new JPanel();
			jPanelSoftSize.setLayout(new BoxLayout(jPanelSoftSize,
					BoxLayout.X_AXIS));

			jPanelSoftSize.setBorder(BorderFactory
					.createEmptyBorder(5, 0, 5, 0));
			jPanelSoftSize.setOpaque(false);

			jLabelSoftSize = StorageUtil.getLabel(Constants.PL_SOFT_SIZE,
					XIVLayout.fieldTextDimension);
			adjustLabelSize(jLabelSoftSize);

			// Every row builder reassigns jLabelGB. After getJPanelBox it refers to the lock row's
			// empty label, which setInitialMode makes visible.
			jLabelGB = StorageUtil.getLabel(
					"  "
							+ BundleManager.getInstance().getMessage(
									Resource.titles, "POOL_DIALOG.SIZE", "GB"),
					XIVLayout.volumeUnitDimension);

			jPanelSoftSize.add(jLabelSoftSize, null);
			jPanelSoftSize.add(getJTextSoftSize(), null);
			jPanelSoftSize.add(jLabelGB, null);
		}
		return jPanelSoftSize;
	}

	/**
	 * Uses the widest of the label's own width and the five row captions, measured in the dialog
	 * font, plus 10, so the fields of all rows line up.
	 */
	private void adjustLabelSize(JLabel label) {
		int width = getLabelMaxWidth(label.getPreferredSize().width,
				Constants.PL_SOFT_SIZE, Constants.PL_SNAPSHOTS_SIZE,
				Constants.PL_SIZE, Constants.PL_NAME,
				Constants.PL_LOCK_BEHAVIOR);
		Dimension d = new Dimension(width + 10, label.getPreferredSize().height);
		XIVMachineLayout.setComponentSize(label, d);
	}

	/**
	 * Example: minWidth 80 against captions measuring 95 and 120 returns 120.
	 */
	public int getLabelMaxWidth(int minWidth, String... labels) {
		int width = minWidth;
		for (String label : labels) {
			width = Math.max(
					getFontMetrics(XIVPreloadImages.dialogFontMiddle)
							.stringWidth(label), width);
		}
		return width;
	}

	private JPanel getJPanelSnapshotsSize() {
		if (jPanelSnapshotsSize == null) {

			jPanelSnapshotsSize = new JPanel();
			jPanelSnapshotsSize.setLayout(new BoxLayout(jPanelSnapshotsSize,
					BoxLayout.X_AXIS));

			jPanelSnapshotsSize.setBorder(BorderFactory.createEmptyBorder(5, 0,
					5, 0));
			jPanelSnapshotsSize.setOpaque(false);

			jLabelSnapshotsSize = StorageUtil.getLabel(
					Constants.PL_SNAPSHOTS_SIZE, XIVLayout.fieldTextDimension);
			adjustLabelSize(jLabelSnapshotsSize);

			jLabelGB = StorageUtil.getLabel(
					"  "
							+ BundleManager.getInstance().getMessage(
									Resource.titles, "POOL_DIALOG.SIZE", "GB"),
					XIVLayout.volumeUnitDimension);

			jPanelSnapshotsSize.add(jLabelSnapshotsSize, null);
			jPanelSnapshotsSize.add(getJTextSnapshotsSize(), null);
			jPanelSnapshotsSize.add(jLabelGB, null);
		}
		return jPanelSnapshotsSize;
	}

	private JPanel getJPanelLockBehavior() {
		if (jPanelLockBehavior == null) {

			jPanelLockBehavior = new JPanel();
			jPanelLockBehavior.setLayout(new BoxLayout(jPanelLockBehavior,
					BoxLayout.X_AXIS));

			jPanelLockBehavior.setBorder(BorderFactory
					.createEmptyBorder(5, 0, 5, 0));
			jPanelLockBehavior.setOpaque(false);

			jLabelLockBehavior = StorageUtil.getLabel(
					Constants.PL_LOCK_BEHAVIOR, XIVLayout.fieldTextDimension);

			adjustLabelSize(jLabelLockBehavior);
			jLabelGB = StorageUtil.getLabel("", XIVLayout.volumeUnitDimension);

			// Both lock controls are added, and switchCapacityMode shows one of them by mode.
			jPanelLockBehavior.add(jLabelLockBehavior, null);
			jPanelLockBehavior.add(getJComboLockBehavior(), null);
			jPanelLockBehavior.add(getJTextLockBehavior(), null);
			jPanelLockBehavior.add(jLabelGB, null);
		}
		return jPanelLockBehavior;
	}

	private JPanel getJPanelNames() {
		if (jPanelNames == null) {

			jPanelNames = new JPanel();
			jPanelNames.setLayout(new BoxLayout(jPanelNames, BoxLayout.X_AXIS));

			jPanelNames.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelNames.setOpaque(false);

			jLabelName = StorageUtil.getLabel(nameText,
					XIVLayout.fieldTextDimension, true);
			adjustLabelSize(jLabelName);

			jLabelGap2 = StorageUtil.getLabel("",
					XIVLayout.volumeUnitDimension);

			jPanelNames.add(jLabelName, null);

			jPanelNames.add(getJTextNames(), null);
			jPanelNames.add(jLabelGap2, null);
		}
		return jPanelNames;
	}

	private JPanel getJPanelSoftMessage() {
		if (jPanelSoftMessage == null) {

			jPanelSoftMessage = new JPanel() {

				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);

					super.paintComponent(g);

					// Draws the over-provisioning text at baseline 12 inside the 16-pixel-high
					// panel.
					ViewUtils.drawStringByTextStyle(g2d, stringSoftMessage, 0,
							12, boxLabelTS, null);
				}
			};

			jPanelSoftMessage
					.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jPanelSoftMessage.setOpaque(false);

			XIVLayout.setComponentSize(jPanelSoftMessage, new Dimension(280, 16));
		}
		return jPanelSoftMessage;
	}

	private String getOverProvisioningMessage(double available) {
		return BundleManager.getInstance().getMessage(Resource.titles,
				"POOL_DIALOG.OVER_PROVISIONING",
				SnapshotsUtil.getSizeString(available));

	}

	/**
	 * Get initialized instance of jRadioPanelPoolTypes.
	 * 
	 * @return
	 */
	private JPanel getJRadioPanelPoolTypes() {
		// Regular starts selected, and thin is selected when the current sizes differ. Each button
		// is (500 - 40 - 80) / 2 = 190 pixels wide, based on the 500-pixel title width.
		if (jRadioPanelPoolTypes == null) {
			String[] poolTypes = {
					BundleManager.getInstance().getMessage(Resource.titles,
							"POOL_DIALOG.REGULAR_POOL"),
					BundleManager.getInstance().getMessage(Resource.titles,
							"POOL_DIALOG.THIN_POOL") };

			jRadioPanelPoolTypes = new JPanel(new FlowLayout(FlowLayout.CENTER,
					30, 10)) {
				@Override
				public void paint(Graphics g) {
					super.paint(g);
					ViewUtils.drawNineSlices(
							XIVImages.resizeDialogFieldsBox,
							new Rectangle(0, 0, this.getWidth() - 1, this
									.getHeight() - 1), g, null);

				}
			};
			jRadioPanelPoolTypes.setOpaque(false);

			// Initialize regular pool radio button.
			regularPoolRB = new XIVRadioButton(poolTypes[0], true) {
				private static final long serialVersionUID = 12L;

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(XIVImages.poolBig.getImage(), 13, 0, null);
				}
			};
			regularPoolRB
					.setFont(XIVImages.poolResizeDialogRadioButtonsFont);

			regularPoolRB.setForeground(TITLE_TEXT_COLOR);
			regularPoolRB.setFocusPainted(false);
			regularPoolRB.setIconTextGap(XIVImages.poolBig.getIconWidth());
			regularPoolRB.setOpaque(false);
			regularPoolRB.addFocusListener(defaultButtonSelectionKeeper);

			// Initialize thin provisioned pool radio button.
			thinPoolRB = new XIVRadioButton(poolTypes[1], false) {
				private static final long serialVersionUID = 12L;

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(XIVImages.thinPoolBig.getImage(), 13, 0, null);
				}
			};
			thinPoolRB.setFocusPainted(false);
			thinPoolRB.setForeground(TITLE_TEXT_COLOR);
			thinPoolRB.setFont(XIVImages.poolResizeDialogRadioButtonsFont);

			thinPoolRB.setIconTextGap(XIVImages.thinPoolBig.getIconWidth());
			thinPoolRB.setOpaque(false);
			thinPoolRB.addFocusListener(defaultButtonSelectionKeeper);

			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(regularPoolRB);
			buttonGroup.add(thinPoolRB);
			if (currentObjectSize != currentSoftSize) {
				thinPoolRB.setSelected(true);
			}
			int iconHeight = XIVImages.poolBig.getIconHeight();
			int size = (titlePanelDimension.width - 40 - 80) / 2;

			XIVLayout.setComponentSize(regularPoolRB, new Dimension(size,
					iconHeight));
			XIVLayout.setComponentSize(thinPoolRB, new Dimension(size,
					iconHeight));

			jRadioPanelPoolTypes.add(Box.createHorizontalStrut(20));
			jRadioPanelPoolTypes.add(regularPoolRB);
			jRadioPanelPoolTypes.add(thinPoolRB);

			regularPoolRB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Clicking either type first restores the starting sizes and then switches the
					// layout, so values clamped for one type do not carry over to the other.
					resetPoolValues();
					switchCapacityMode(false);
					boolean isThinProvisioning = thinPoolRB.isSelected();
					changeDialogHeight(isThinProvisioning ? 0 : REG_POOL_TYPE_DIALOG_HEIGHT_DIFF);
				}
			});

			thinPoolRB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					resetPoolValues();
					switchCapacityMode(true);
					boolean isThinProvisioning = thinPoolRB.isSelected();
					changeDialogHeight(isThinProvisioning ? 0 : REG_POOL_TYPE_DIALOG_HEIGHT_DIFF);
				}
			});

			XIVLayout.setComponentSize(jRadioPanelPoolTypes, titlePanelDimension);
		}
		return jRadioPanelPoolTypes;
	}

	/**
	 * Order matters: hard first, then soft, then snapshots, because each update cascades into the
	 * later ones.
	 */
	private void  resetPoolValues(){
		updateSize(this.initalObjectSize);
		updateSoftSize(this.initalSoftSize);
		updateSnapshotsSize(this.initalSnapshotsSize);
	}
	private JComboBox<Pool.LockBehavior> getJComboLockBehavior() {
		if (jComboLockBehavior == null) {
			jComboLockBehavior = new XIVComboBox(Pool.LockBehavior.values(),
					"POOL_LOCK_COMBO");
			XIVLayout.setComponentSize(jComboLockBehavior,
					XIVLayout.spinnerDimension);
			// Starts on the pool's behaviour or READ_ONLY. Enter goes to handleHotKeys only while
			// the popup is closed, so Enter can still pick a list item.
			jComboLockBehavior.setSelectedItem(currentLockBehavior);
			jComboLockBehavior
					.addPopupMenuListener(new PopupMenuListener() {
						public void popupMenuCanceled(
								PopupMenuEvent e) {
						}

						public void popupMenuWillBecomeVisible(
								PopupMenuEvent e) {
						}

						public void popupMenuWillBecomeInvisible(
								PopupMenuEvent e) {
							repaint();
						}
					});
			jComboLockBehavior.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if (jComboLockBehavior.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			AutomationUtils.setAccessibleName(jComboLockBehavior,
					"ComboBox| Lock behaviour");
			jComboLockBehavior.addFocusListener(defaultButtonKeeper);
		}
		return jComboLockBehavior;
	}

	/**
	 * This method initializes jTextLockBehavior
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextLockBehavior() {
		if (jTextLockBehavior == null) {
			jTextLockBehavior = new JTextField() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);

				}
			};
			jTextLockBehavior.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextLockBehavior);
			// Read-only display of the pool's lock behaviour, used in resize mode.
			jTextLockBehavior.setText(currentLockBehavior.toString());

			XIVLayout.setComponentSize(jTextLockBehavior,
					XIVLayout.spinnerDimension);
			jTextLockBehavior.addKeyListener(keyAdapter);
			jTextLockBehavior.addFocusListener(defaultButtonKeeper);
		}
		return jTextLockBehavior;
	}

	class LimitedDoc extends PlainDocument {

		// This is a subclass of PlainDocument that has a size limit

		public void insertString(int offs, String text, AttributeSet attributes)
				throws BadLocationException {
			// Cuts inserted text so the document never exceeds the limit. Example: length 3 plus
			// "123" gives 6, which is not under 5, so only "12" is inserted.
			if (super.getLength() + text.length() < MAX_VOL_NUM_FIELD_LENGTH)
				super.insertString(offs, text, attributes);
			else
				super.insertString(offs, text.substring(0,
						MAX_VOL_NUM_FIELD_LENGTH - super.getLength()),
						attributes);
		}

	}

	private JTextField getJTextSize() {
		if (this.jTextSize == null) {
			// Updating the size right after construction cascades into the soft field, the
			// snapshot field and the bar, so the radio buttons and the bar have to exist already.
			jTextSize = new NumericTextFieldWithDelayAndKeyboardSupport(
					HARD_SIZE_TF, (int) getSystem().VOLUME_DEFAULT_SIZE,
					TEXT_FIELDS_DELAY_TIME, this, MAX_TEXT_SIZE_LENGTH);

			XIVLayout.setComponentSize(jTextSize, XIVLayout.spinnerDimension);
			updateSize(currentObjectSize);

			jTextSize.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			jTextSize.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					// Leaving the field re-reads the text, falls back to minObjectSize for invalid
					// input, and otherwise raises the size to at least the minimum.
					updateSize();
					if (!isValidSize()) {
						updateSize(minObjectSize);
					} else {
						updateSize(Math.max(currentObjectSize, minObjectSize));
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}
			});
			AutomationUtils
					.setAccessibleName(jTextSize, "JTextField| Size");
			jTextSize.getAccessibleContext().setAccessibleName(
					"JTextField| Size");
		}
		return jTextSize;
	}

	private JTextField getJTextSoftSize() {
		if (this.jTextSoftSize == null) {
			jTextSoftSize = new NumericTextFieldWithDelayAndKeyboardSupport(
					SOFT_SIZE_TF, (int) getSystem().VOLUME_DEFAULT_SIZE,
					TEXT_FIELDS_DELAY_TIME, this, MAX_TEXT_SIZE_LENGTH);
			XIVLayout.setComponentSize(jTextSoftSize,
					XIVLayout.spinnerDimension);
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
			updateSoftSize(false);
			jTextSoftSize.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			jTextSoftSize.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					// Leaving the soft field treats the value as a soft change, which can lower
					// the hard size.
					updateSoftSize(false);
					updateBar();
				}

				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}
			});
			AutomationUtils.setAccessibleName(jTextSoftSize,
					"JTextField| Soft size");
		}
		return jTextSoftSize;
	}

	private JTextField getJTextSnapshotsSize() {
		if (this.jTextSnapshotsSize == null) {
			jTextSnapshotsSize = new NumericTextFieldWithDelayAndKeyboardSupport(
					SNAPSHOTS_SIZE_TF, (int) getSystem().VOLUME_DEFAULT_SIZE,
					TEXT_FIELDS_DELAY_TIME, this, MAX_TEXT_SIZE_LENGTH);
			XIVLayout.setComponentSize(jTextSnapshotsSize,
					XIVLayout.spinnerDimension);
			jTextSnapshotsSize.setText(getFormattedSize(currentSnapshotsSize));
			updateSnapshotsSize();
			jTextSnapshotsSize.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Any typed key marks the reserve as user-set, so it is no longer derived from
					// the hard size.
					wasSnapshotSizeEdited = true;
				}

				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			jTextSnapshotsSize.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					updateSnapshotsSize();
				}

				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}
			});
			AutomationUtils.setAccessibleName(jTextSnapshotsSize,
					"JTextField| Snapshot size");
		}
		return jTextSnapshotsSize;
	}

	/**
	 * Requires 1 to 16 characters, a valid number and a value above 0. The soft and snapshot
	 * checks below also accept 0.
	 */
	private boolean isValidSize() {
		return (this.jTextSize.getText().length() > 0 && this.jTextSize
				.getText().length() <= MAX_TEXT_SIZE_LENGTH)
				&& StorageFunctions.isValidNumber(this.jTextSize.getText())
				&& Long.parseLong(this.jTextSize.getText()) > 0;
	}

	private boolean isValidSoftSize() {
		return (this.jTextSoftSize.getText().length() > 0 && this.jTextSoftSize
				.getText().length() <= MAX_TEXT_SIZE_LENGTH)
				&& StorageFunctions.isValidNumber(this.jTextSoftSize.getText());
	}

	private boolean isValidSnapshotsSize() {
		return (this.jTextSnapshotsSize.getText().length() > 0 && this.jTextSnapshotsSize
				.getText().length() <= MAX_TEXT_SIZE_LENGTH)
				&& StorageFunctions.isValidNumber(this.jTextSnapshotsSize
						.getText());
	}

	/**
	 * Update the soft Size text field according to the new size.
	 * 
	 * @param hardSizeWasChanged
	 */
	private void updateSoftSize(boolean hardSizeWasChanged) {
		// The soft text is validated and clamped. A regular pool copies the hard size. When hard
		// exceeds soft, a hard change raises soft, and a soft change lowers hard. Example: hard
		// 3000 with soft 2000 typed gives hard 2000, but after a hard edit soft becomes 3000.
		String text = getJTextSoftSize().getText();
		this.currentSoftSize = getValidSoftSize(text);
		currentSoftSize = this.handleLimitsReachedSoft(currentSoftSize);
		if (!thinPoolRB.isSelected()) {
			currentSoftSize = currentObjectSize;
		}
		if (currentObjectSize > currentSoftSize) {
			if (hardSizeWasChanged) {
				currentSoftSize = currentObjectSize;
			} else {
				currentObjectSize = currentSoftSize;

				this.jTextSize.setText(getFormattedSize(currentObjectSize));
				updateSize();
				updateSnapshotsSize();
			}

		} else if (currentSoftSize == this.currentSnapshotsSize) {
			updateSnapshotsSize();
		}
		if (!text.equals(getFormattedSize(currentSoftSize))) {
			this.jTextSoftSize.setText(getFormattedSize(currentSoftSize));
		}
		// The message reports the container's free soft space, floored at 0.
		double overProvisioningCapacity = totalSoftCapacity - usedSoftCapacity;
		stringSoftMessage = getOverProvisioningMessage(Math.max(
				(int) overProvisioningCapacity, 0));
	}

	/**
	 * Invalid text falls back to the hard size. During a drag the raw number is clamped without
	 * unit conversion, and the converted value is preferred when both truncate to the same whole
	 * number. Otherwise the result is at least minObjectSize.
	 */
	private double getValidSoftSize(String text) {
		double validSize = isValidSoftSize() ? StorageUtil
				.convertSizeFromRoundGBToExactSize(Long.parseLong(text),
						getSystem()) : currentObjectSize;
		if (jPanelBigBar.isPoolSizeDragged()) {
			double sizeWhileDrag = StorageFunctions.isValidNumber(text, false) ? Long
					.parseLong(text) : currentObjectSize;
			sizeWhileDrag = this.handleLimitsReachedSoft(sizeWhileDrag);
			if ((long) sizeWhileDrag == (long) validSize) {
				return validSize;
			}
			return sizeWhileDrag;
		}

		return Math.max(validSize, minObjectSize);
	}

	/**
	 * Update the snapshots size text field according to the current text.
	 */
	private void updateSnapshotsSize() {
		if (jTextSnapshotsSize == null) {
			return;
		}
		// Recomputes the reserve from the field and clamps it. The text is rewritten only after
		// initialization, and the bar is refreshed every time.
		double snapSize = getValidSnapshotSize(jTextSnapshotsSize.getText());

		currentSnapshotsSize = handleLimitsReachedSnapshots(snapSize);
		if (!jTextSnapshotsSize.getText().equals(
				getFormattedSize(currentSnapshotsSize)) && !isInitailzing) {
			jTextSnapshotsSize
					.setText(getFormattedSize(currentSnapshotsSize));
		}
		updateBar();
		repaint();
	}

	/**
	 * 
	 * @param newSize
	 */
	private void updateSnapshotsSize(double newSize) {
		// Clamps the value, writes it, then re-reads it through the no-argument form.
		newSize = this.handleLimitsReachedSnapshots(newSize);
		jTextSnapshotsSize.setText(getFormattedSize(newSize));
		updateSnapshotsSize();
	}

	private double handleLimitsReachedSnapshots(double newSize) {
		String text = null;
		// Free soft space inside the pool is soft size minus committed volume space. Example: soft
		// 4000 and committed 1200 leave 2800, so a request of 3000 becomes 2800 and flags slot 5.
		// While the separator is already red, requests within VOLUME_DEFAULT_SIZE of that limit
		// are treated the same way.
		double currentPoolVolumesCommitted = poolSoftUsed
				- originalSnapshotsSize;
		double poolFreeSoft = currentSoftSize - currentPoolVolumesCommitted;
		if (newSize >= (int) poolFreeSoft
				|| (newSize > 0
						&& newSize >= (int) ((int) poolFreeSoft - getSystem().VOLUME_DEFAULT_SIZE) && jPanelBigBar
						.isSnapshotsSeparatorRed())) {
			jPanelBigBar.updateLimitReached(4, false);
			newSize = Math.max(0, poolFreeSoft);
			jPanelBigBar.updateLimitReached(5, true);
			text = BundleManager.getInstance().getMessage(Resource.titles,
					"POOL_DIALOG.NO_MORE_FREE_SPACE",
					SnapshotsUtil.getSizeString(currentPoolVolumesCommitted));
			// When nothing is committed, the reserve would fill the whole pool, so it is kept one
			// VOLUME_DEFAULT_SIZE below the soft size.
			if ((int) newSize == (int) currentSoftSize) {
				newSize = currentSoftSize - getSystem().VOLUME_DEFAULT_SIZE;
				text = BundleManager.getInstance().getMessage(Resource.titles,
						"POOL_DIALOG.MIN_SIZE",
						SnapshotsUtil.getSizeString(getSystem().VOLUME_DEFAULT_SIZE));

			}

		} else {
			jPanelBigBar.updateLimitReached(5, false);
		}
		jPanelBigBar.updateLimitReached(4, false);

		// The reserve can never exceed the hard size. Example: hard 2000 and a request of 2500
		// give 2000. Slot 4 is flagged only while the snapshot field has focus.
		if (newSize > this.currentObjectSize
				|| (newSize == currentObjectSize && jPanelBigBar
						.isSnapshotSeparatorDragged())) {
			newSize = currentObjectSize;
			text = BundleManager.getInstance().getMessage(Resource.titles,
					"POOL_DIALOG.SNAPSHOT_MAX_SIZE",
					SnapshotsUtil.getSizeString(currentObjectSize));
			if (getJTextSnapshotsSize().isFocusOwner()) {
				jPanelBigBar.updateLimitReached(4, true);
			}
			jPanelBigBar.updateLimitReached(5, false);
		}
		this.snapshotCapacityMessage = text;
		this.handleExtraTextToShow(SNAPSHOTS_SIZE_TF, text);

		return newSize;
	}

	public SystemState getSystem() {
		// Null until a container is known.
		return poolContainerCapacityData == null ? null
				: poolContainerCapacityData.getSystemState();
	}

	private void handleExtraTextToShow(String textFieldId, String text) {
		// Once built, a failing validity check keeps its own message, and limit texts are not
		// shown. A limit text is shown for the focused field it belongs to, and the snapshot text
		// can also appear while the soft or hard field has focus unless their resizers are red.
		// The text clears when no bar limit is flagged.
		if (!isInitailzing && !validateConfirmButton()) {
			return;
		}
		JTextField focusedTextField = getFocusedTextField();
		if (focusedTextField != null) {
			if (focusedTextField.getName().equals(textFieldId)) {
				setExtraTextToShow(text);
			} else if (textFieldId == SNAPSHOTS_SIZE_TF
					&& !jPanelBigBar.isSoftResizerRed()) {
				if (focusedTextField.equals(jTextSoftSize)
						|| (!jPanelBigBar.isHardResizerRed() && focusedTextField
								.equals(jTextSize))) {
					setExtraTextToShow(text);
				}
			}
		}
		if (!this.jPanelBigBar.isOneLimitReached()) {
			setExtraTextToShow("");
		}
		handleTextFieldsBackground();
		repaint();
	}

	public void setExtraTextToShow(String extraTextToShow) {
		// During a drag with no text, the cached message of the dragged part is shown. Later
		// checks take priority, so the snapshot message beats soft, and soft beats hard. Clearing
		// the text also clears the cached messages.
		if(Util.isEmpty(extraTextToShow)&& jPanelBigBar.isPoolSizeDragged()){
			if (!Util.isEmpty(hardCapacityMessage)&& jPanelBigBar.isPoolHardSizeDragged()) {
				extraTextToShow = hardCapacityMessage;
			}
			if (!Util.isEmpty(softCapacityMessage)&& jPanelBigBar.isPoolSoftSizeDragged()) {
				extraTextToShow = softCapacityMessage;
			}
			if (!Util.isEmpty(snapshotCapacityMessage)&& jPanelBigBar.isSnapshotSeparatorDragged()) {
				extraTextToShow = snapshotCapacityMessage;
			}

		}
		if(Util.isEmpty(extraTextToShow)){
			initCapacityMessages();
		}
		super.setExtraTextToShow(extraTextToShow);
	}
	public void initCapacityMessages(){

		hardCapacityMessage = null;
		softCapacityMessage = null;
		snapshotCapacityMessage = null;	
	}
	private void handleTextFieldsBackground() {
		// Marks each field with an "is_error" client property matching the red state of its bar
		// part.
		if (jPanelBigBar.isSnapshotsSeparatorRed()) {
			this.getJTextSnapshotsSize().putClientProperty("is_error",
					Boolean.valueOf(true));
		} else {
			this.getJTextSnapshotsSize().putClientProperty("is_error",
					Boolean.valueOf(false));
		}
		if (jPanelBigBar.isSoftResizerRed()) {
			this.getJTextSoftSize().putClientProperty("is_error",
					Boolean.valueOf(true));
		} else {
			this.getJTextSoftSize().putClientProperty("is_error",
					Boolean.valueOf(false));
		}
		if (jPanelBigBar.isHardResizerRed()) {
			getJTextSize().putClientProperty("is_error", Boolean.valueOf(true));
		} else {
			getJTextSize().putClientProperty("is_error", Boolean.valueOf(false));
		}
	}

	private double getValidSnapshotSize(String textInField) {
		// If the user was entered invalid size, take current size.

		double snapSize;
		// Derives the reserve. Unedited, it is 10% of the hard size converted, at least the
		// minimum reserve: hard 2000 gives 200. Edited and empty or 0, it is 0. Edited and
		// invalid, it is the hard size. Edited and valid, it is the converted text, at least the
		// minimum. The result is then capped at the soft size, so soft 1500 against 2000 gives
		// 1500.
		if (wasSnapshotSizeEdited == true
				&& (isValidSnapshotsSize() || Util.isEmpty(textInField))) {
			long sizeInField = Util.isEmpty(textInField) ? 0 : Long
					.parseLong(textInField);
			if (sizeInField == 0) {
				snapSize = 0;
			} else {
				double validSize = Math.max(StorageUtil
						.convertSizeFromRoundGBToExactSize(sizeInField, getSystem()),
						getInitialSnapshotSize());
				if (jPanelBigBar.isSnapshotSeparatorDragged()) {
					double newSize = this.handleLimitsReachedSnapshots(sizeInField);
					if ((long) newSize == (long) validSize) {
						snapSize = validSize;
					} else {
						snapSize = newSize;
					}
				} else {
					snapSize = validSize;
				}
			}
		} else {
			if (wasSnapshotSizeEdited == true) {
				snapSize = currentObjectSize;
			} else {
				snapSize = Math.max(StorageUtil.convertSizeFromRoundGBToExactSize(
						(float) currentObjectSize * 0.1, getSystem()), getInitialSnapshotSize());
			}
		}
		if (wasSnapshotSizeEdited == true) {
			snapSize = snapSize > currentSoftSize ? currentSoftSize : snapSize;
		} else {

			snapSize = snapSize >= currentSoftSize ? currentSoftSize
					: snapSize;
		}
		return snapSize;
	}

	/**
	 * Update the size text field according to the new size.
	 * 
	 * @param newSize
	 */
	private void updateSize(double newSize) {
		// Clamps hard to its limits, and a regular pool to the soft limits as well. The value is
		// written and re-read, then soft is updated as a hard change, followed by snapshots and
		// the bar.
		newSize = handleLimitsReachedHard(newSize);
		if (!thinPoolRB.isSelected()) {
			// a regular pool's size is also bound by the soft limits
			newSize = handleLimitsReachedSoft(newSize);
		}
		jTextSize.setText(getFormattedSize(newSize));
		repaint();
		updateSize();
		updateSoftSize(true);
		updateSnapshotsSize();
		updateBar();

	}

	/**
	 * 
	 * @param newSize
	 */
	private void updateSoftSize(double newSize) {
		// Clamps, writes, re-reads as a soft change, then snapshots and the bar.
		newSize = this.handleLimitsReachedSoft(newSize);
		jTextSoftSize.setText(getFormattedSize(newSize));
		updateSoftSize(false);
		updateSnapshotsSize();
		updateBar();

	}

	private double handleLimitsReachedSoft(double newSize) {
		String text = null;
		// Slots 0 and 1 are the soft minimum and maximum flags. They are cleared first so only the
		// limit hit now stays flagged.
		jPanelBigBar.updateLimitReached(1, false);
		jPanelBigBar.updateLimitReached(0, false);
		double currentPoolVolumesCommitted = poolSoftUsed
				- originalSnapshotsSize;
		// Soft cannot drop below committed volume space. The message appears only when the soft
		// field, or a regular pool's size field, has focus.
		if (newSize <= currentPoolVolumesCommitted) {
			newSize = currentPoolVolumesCommitted;
			jPanelBigBar.updateLimitReached(0, true);
			if (getJTextSoftSize().isFocusOwner()
					|| (!thinPoolRB.isSelected() && getJTextSize()
							.isFocusOwner())) {
				text = BundleManager.getInstance().getMessage(
						Resource.titles, "POOL_DIALOG.SOFT_MIN_SIZE",
						SnapshotsUtil.getSizeString((int) newSize));
			}
		} else {
			double freeSoftCapacity = StorageUtil
					.convertSizeFromRoundGBToExactSize(
							poolContainerCapacityData.getFreeSoftCapacity(),
							getSystem());

			// The upper limit is container free soft space plus this pool's original soft size.
			// Example: original 2000 and free 3000 make a request of 6000 exceed, since 4000 is at
			// least 3000, so the result is 5000.
			if ((newSize - (int) (this.originalSoftSize)) >= freeSoftCapacity) {
				newSize = freeSoftCapacity + originalSoftSize;
				jPanelBigBar.updateLimitReached(1, true);
				if (getJTextSoftSize().isFocusOwner()
						|| (!thinPoolRB.isSelected() && getJTextSize()
								.isFocusOwner())) {
					String msgCode = poolContainerCapacityData.isDomain() ? "POOL_DIALOG.SOFT_CAPACITY_LIMIT_DOMAIN"
							: "POOL_DIALOG.SOFT_CAPACITY_LIMIT";
					text = BundleManager.getInstance().getMessage(
							Resource.titles, msgCode,
							SnapshotsUtil.getSizeString((int) freeSoftCapacity));
				}
			}
		}
		// The VOLUME_DEFAULT_SIZE floor applies last and always replaces any earlier message.
		if (newSize <= getSystem().VOLUME_DEFAULT_SIZE) {
			jPanelBigBar.updateLimitReached(0, true);
			newSize = getSystem().VOLUME_DEFAULT_SIZE;
			text = BundleManager.getInstance().getMessage(
					Resource.titles,
					"POOL_DIALOG.SOFT_MIN_DEFAULT_SIZE",
					SnapshotsUtil.getSizeString(getSystem().VOLUME_DEFAULT_SIZE));
		}

		// A regular pool edited in the size field reports under the hard field id unless the hard
		// resizer is already red.
		String textFieldId = ((!thinPoolRB.isSelected() && getJTextSize()
				.isFocusOwner()) && !jPanelBigBar.isHardResizerRed()) ? HARD_SIZE_TF
				: SOFT_SIZE_TF;
		this.softCapacityMessage = text;
		this.handleExtraTextToShow(textFieldId, text);

		return newSize;
	}

	private SystemStatus getCurrentSystemStatus() {
		// First system-status object of the system, or null when none is cached.
		Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(
				getSystem(), ObjectsManager.ObjectType.SYSTEM_STATUS);
		if (objectsByType.size() > 0) {
			return (SystemStatus) objectsByType.iterator().next();
		}
		return null;
	}

	private double handleLimitsReachedHard(double newSize) {
		String text = null;

		jPanelBigBar.updateLimitReached(3, false);
		jPanelBigBar.updateLimitReached(2, false);
		final SystemStatus systemStatus = this.getCurrentSystemStatus();
		// Without a status object the value is returned unchanged, and every later clamp,
		// including the minimum, is skipped.
		if (systemStatus == null) {
			return newSize;
		}
		Integer maxPoolSize = systemStatus.getCapapcity().getMaxPoolSize();

		// At or above the system's maximum pool size, a pool already above it keeps its original
		// size when not shrinking. Example: max 100000 and original 120000 give 120000 for a
		// request of 130000, but 100000 for a request of 110000.
		if (maxPoolSize != null && newSize >= maxPoolSize.intValue()) {
			newSize = newSize >= (int) this.originalObjectSize
					&& originalObjectSize >= maxPoolSize.intValue() ? originalObjectSize
					: maxPoolSize.intValue();
			if (jPanelBigBar.isPoolSizeDragged()
					|| regularPoolRB.isSelected()
					|| getJTextSize().isFocusOwner()) {
				jPanelBigBar.updateLimitReached(3, true);
			}
			text = BundleManager.getInstance().getMessage(Resource.titles,

					"POOL_DIALOG.MAX_SIZE", SnapshotsUtil.getSizeString(maxPoolSize.intValue()));

		} else {
			double freeHard = StorageUtil.convertSizeFromRoundGBToExactSize(
					poolContainerCapacityData.getFreeHardCapacity(), getSystem());
			// Growth is limited by free hard space. Example: original 2000 and free 3000 make a
			// request of 5500 exceed, since 3500 is at least 3000, so the result is 5000.
			if ((newSize - (int) (this.originalObjectSize)) >= (int) freeHard) {
				newSize = freeHard + originalObjectSize;
				jPanelBigBar.updateLimitReached(3, true);
				if (jPanelBigBar.isPoolSizeDragged()
						|| getJTextSize().isFocusOwner()) {
					String msgCode = poolContainerCapacityData.isDomain() ? "POOL_DIALOG.NO_MORE_HARD_SPACE_DOMAIN"
							: "POOL_DIALOG.NO_MORE_HARD_SPACE";
					text = BundleManager.getInstance().getMessage(Resource.titles,
							msgCode, SnapshotsUtil.getSizeString((int) freeHard));
				}
			}
			// Hard growth is also bounded by free soft space, taken here as the container's raw
			// integer value without conversion.
			int freeSoftCapacity = poolContainerCapacityData.getFreeSoftCapacity();

			if ((newSize - (int) (this.originalSoftSize)) >= freeSoftCapacity) {

				newSize = freeSoftCapacity + originalSoftSize;
				jPanelBigBar.updateLimitReached(3, true);
				if (getJTextSize().isFocusOwner()) {
					String msgCode = poolContainerCapacityData.isDomain() ? "POOL_DIALOG.HARD_LIMIT_DOMAIN"
							: "POOL_DIALOG.HARD_LIMIT";
					text = BundleManager.getInstance().getMessage(Resource.titles,
							msgCode);
				}
			}
		}

		double currentPoolVolumesCommitted = poolSoftUsed
				- originalSnapshotsSize;

		// A regular pool cannot fall below committed volume space, which flags both the soft and
		// hard minimum slots.
		if (regularPoolRB.isSelected()
				&& newSize <= currentPoolVolumesCommitted) {
			newSize = currentPoolVolumesCommitted;
			jPanelBigBar.updateLimitReached(0, true);
			jPanelBigBar.updateLimitReached(2, true);
			if (getJTextSoftSize().isFocusOwner()
					|| (!thinPoolRB.isSelected() && getJTextSize()
							.isFocusOwner())) {
				text = BundleManager.getInstance().getMessage(
						Resource.titles, "POOL_DIALOG.SOFT_MIN_SIZE",
						SnapshotsUtil.getSizeString((int) newSize));
			}
		}
		// The minObjectSize floor comes last and always sets its message.
		if (newSize <= minObjectSize) {
			newSize = minObjectSize;
			if (jPanelBigBar.isPoolSizeDragged()
					|| regularPoolRB.isSelected()
					|| getJTextSize().isFocusOwner()) {
				jPanelBigBar.updateLimitReached(2, true);
			}
			text = BundleManager.getInstance().getMessage(Resource.titles,
					"POOL_DIALOG.HARD_MIN_SIZE",
					SnapshotsUtil.getSizeString((int) newSize));

		}

		this.hardCapacityMessage = text;
		handleExtraTextToShow(HARD_SIZE_TF, text);
		repaint();

		return newSize;
	}

	/**
	 * Update the current size according to the size text field.
	 */
	private void updateSize() {
		// Reads the size text. When the result passes maxObjectHardSize, which other updates may
		// have changed, it calls back through updateSize(double) with the floored maximum. The
		// positive check keeps an unset maximum from capping.
		String currentSize = jTextSize.getText().trim();
		this.currentObjectSize = this.getValidSize(currentSize);
		log.debug("Typed Size: " + jTextSize.getText() + ", Current size "
				+ currentObjectSize + ", Max size " + maxObjectHardSize);

		// If the kept size is bigger than allowed, update to max possible
		if ((int) currentObjectSize > (int) maxObjectHardSize
				&& maxObjectHardSize > 0) {// maxObjectHardSize can be changed
											// by other operations
			updateSize(Math.floor(maxObjectHardSize));
		}

		log.debug("Object size changed to " + currentObjectSize);
		updateMax();

	}

	/**
	 * @param currentSize
	 *            the text typed in the size field
	 */
	private double getValidSize(String currentSize) {
		// Invalid text becomes minObjectSize. During a drag the raw number is capped at the
		// maximum and passed through the hard limits, and the converted value is kept when both
		// truncate to the same whole number.
		double validSize = isValidSize() ? StorageUtil
				.convertSizeFromRoundGBToExactSize(Long
						.parseLong(currentSize), getSystem())
				: minObjectSize;
		if (jPanelBigBar.isPoolSizeDragged()) {
			double sizeWhileDrag = StorageFunctions.isValidNumber(
					currentSize, false) ? Long.parseLong(currentSize)
					: minObjectSize;
			if (sizeWhileDrag >= (int) this.maxObjectHardSize) {
				sizeWhileDrag = maxObjectHardSize;
			}
			sizeWhileDrag = this.handleLimitsReachedHard(sizeWhileDrag);
			if ((long) sizeWhileDrag == (long) validSize) {
				return validSize;
			}
			return sizeWhileDrag;
		}

		return validSize;
	}

	// Calculates the max size for the object and sets it in class
	private void updateMax() {
		// Soft maximum is container free soft space plus this pool's original soft size, bounded
		// by total soft and by at least one unit. Example: total 10000, used 6000 and original
		// 2000 give 6000. Hard maximum also stays within total hard. When the hard maximum is
		// below committed space, the regular option is disabled with an explaining tooltip.
		maxObjectSoftSize = Math.max(
				Math.min(
						totalSoftCapacity,
						totalSoftCapacity
								- usedSoftCapacity
								+ originalSoftSize), getSystem().VOLUME_UNIT);
		maxObjectHardSize = Math.max(Math.min(totalHardCapacity, maxObjectSoftSize),
				getSystem().VOLUME_UNIT);
		if (regularPoolRB != null) {
			double committedSize = (this.poolSoftUsed - this.originalSnapshotsSize);
			if (this.maxObjectHardSize < committedSize) {
				regularPoolRB.setEnabled(false);

				regularPoolRB.setToolTipText(BundleManager
						.getInstance()
						.getMessage(
								Resource.titles,
								"POOL_DIALOG.HARD_SIZE_LIMIT",
								SnapshotsUtil.getSizeString(maxObjectHardSize),
								SnapshotsUtil.getSizeString(committedSize)));

			} else {
				regularPoolRB.setEnabled(true);
				regularPoolRB.setToolTipText(null);
			}

		}
	}

	/**
	 * Sets the initial mode
	 */
	private void setInitialMode() {
		this.jLabelGB.setVisible(true);
		// If pool is thin provisioning, show the thin pool views
		if (this.mode == MODE_POOL_RESIZE
				&& currentObjectSize != currentSoftSize) {
			this.thinPoolRB.setSelected(true);
		}

		switchCapacityMode(thinPoolRB.isSelected());
		int heightAddition = thinPoolRB.isSelected() ? 0 : REG_POOL_TYPE_DIALOG_HEIGHT_DIFF;
		setSize(DIALOG_WIDTH, dialogHeight + heightAddition + shiftY);
	}

	private void handleHotKeys(int key) {
		// Enter confirms when OK holds the selected state, and closes when Cancel does.
		if (key == java.awt.event.KeyEvent.VK_ENTER) {
			if (this.getJButtonOK().isSelected()) {
				if (checkValidityForConfirmButton() == null) {
					doOK(mode);
				}
			} else if (this.getJButtonCancel().isSelected()) {
				doClose();
			}
		} else if (key == java.awt.event.KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

	@Override
	public void doneMultiCommand(String command,
			List<ScriptCommandResultObject> results) {
		// Success is judged by the last result only. On success every returned id is registered as
		// a new pool before closing.
		boolean succeeded = true;
		ScriptCommandResultObject result = results.get(results.size() - 1);
		if (!result.isSuccessful()) {
			succeeded = false;
		} else {

			for (ScriptCommandResultObject singleResult : results) {
				Vector<String> objectIds = singleResult.getObjectId();
				for (String objectId : objectIds) {
					getSystem().addNewObjectsIDs(ObjectsManager.ObjectType.POOL,
							objectId, null);
				}
			}
		}

		if (succeeded) {
			doClose();
		}
	}

	@Override
	public void handleMultiCommandError(Exception e) {

	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		return this.jTextNo;
	}

	/**
	 * Changes height of dialog by resizing it and calls repaint.
	 * 
	 * @param heightDiff
	 *            Value to change height by: positive for larger height,
	 *            negative for smaller.
	 */
	protected void changeDialogHeight(int heightDiff) {
		// Does nothing before the base frame has built jPanelAll. Setting the content pane again
		// lays out the resized frame.
		if (jPanelAll == null) {
			return;
		}

		// Update dialog height.
		setSize(DIALOG_WIDTH, dialogHeight + heightDiff + shiftY);
		setContentPane(getJContentPane());
	}

	/**
	 * Check name for uniqueness for exsiting / planned identifiers of the given type .
	 * 
	 * @param type
	 *            Object type.
	 * @param identifier
	 *            Identifier/
	 * @param numberingFrom
	 *            0 OR 1
	 * @param counterMax
	 *            1 or more
	 * @return
	 */
	private boolean checkObjectForUniqueNames(ObjectsManager.ObjectType type,
			String identifier, int numberingFrom, int counterMax) {
		// For counterMax above 1, each numbered name is checked. The counter is formatted by
		// StorageUtil.addLeadingChar with the digit count of counterMax, so counterMax 12 gives
		// width 2, from identifier_01 through identifier_12.
		if (counterMax == 1) {
			return !ObjectsManager.isObjectWithNameExist(getSystem(), type,
					identifier);
		}
		int counterLength = ("" + counterMax).length();
		for (int i = numberingFrom; i < numberingFrom + counterMax; i++) {
			String realIdentifier = identifier
					+ "_"
					+ StorageUtil.addLeadingChar(i, counterLength,
							"0");

			if (ObjectsManager
					.isObjectWithNameExist(getSystem(), type, realIdentifier)) {
				return false;
			}

		}
		return true;
	}

	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}

	@Override
	protected Font getExtraTextFont() {
		return XIVImages.resizeDialogStatusLineFont;
	}

	public void callBackAfterTimeout(int interval) {
		// Runs after a delayed field fires, and acts on the focused field only.
		JTextField currentTextField = getFocusedTextField();
		if (currentTextField == null) {
			return;
		}

		boolean isSizeTextField = currentTextField.getName().equals(HARD_SIZE_TF);

		boolean isSoftSizeTextField = currentTextField.getName()
				.equals(SOFT_SIZE_TF);
		// For a negative step, if the typed value minus the validated value equals the step, the
		// step is applied to the text. Example: text 100, validated 105 and interval -5 give 100 -
		// 105 = -5, so the text becomes 95. Fields already at their minimum are left alone.
		if (interval < 0) {
			String currentText = currentTextField.getText().trim();
			double validSize = isSizeTextField ? getValidSize(currentText)
					: isSoftSizeTextField ? getValidSoftSize(currentText)
							: getValidSnapshotSize(currentText);

			double minimumSize = isSizeTextField ? minObjectSize
					: isSoftSizeTextField ? currentObjectSize : 0;
			if (validSize != minimumSize) {
				String newText = getFormattedSize(validSize);
				if (Long.parseLong(currentText) - Long.parseLong(newText) == interval) {
					currentTextField.setText((Long.parseLong(currentText) + interval)
							+ "");
				}
			}
		}
		// A hard edit is re-read, its text normalised and clamped. Thin pools then re-check soft
		// as a hard change, and regular pools copy the hard size into soft.
		if (isSizeTextField) {
			updateSize();
			if (!jTextSize.getText().equals(
					getFormattedSize(currentObjectSize))) {
				jTextSize.setText(getFormattedSize(currentObjectSize));
			}
			double handleLimitsReached = this
					.handleLimitsReachedHard(currentObjectSize);
			if (handleLimitsReached != currentObjectSize) {
				jTextSize.setText(getFormattedSize(handleLimitsReached));
				updateSize();
			}
			if (thinPoolRB.isSelected()) {
				handleLimitsReachedSoft(currentSoftSize);
				updateSoftSize(true);
			} else {
				updateSoftSize(currentObjectSize);
			}

			updateSnapshotsSize();
		} else if (isSoftSizeTextField) {
			this.handleLimitsReachedHard(currentObjectSize);
			updateSoftSize(false);
			double handleLimitsReached = handleLimitsReachedSoft(currentSoftSize);
			if (handleLimitsReached != currentSoftSize) {
				jTextSoftSize.setText(getFormattedSize(handleLimitsReached));
				updateSoftSize(false);
			}
			this.handleLimitsReachedSnapshots(currentSnapshotsSize);
		} else {
			if (interval < 0) {
				jPanelBigBar.updateLimitReached(5, false);
			}
			// A snapshot edit counts as user-set, and a decrement clears the committed-space flag.
			wasSnapshotSizeEdited = true;
			updateSnapshotsSize();
		}

		validateConfirmButton();

		updateBar();

	}

	/**
	 * Checks hard, then soft, then snapshot focus, and returns null when none of the three has
	 * focus.
	 */
	private JTextField getFocusedTextField() {

		if (jTextSize != null && jTextSize.isFocusOwner()) {
			return jTextSize;
		} else if (jTextSoftSize != null && jTextSoftSize.isFocusOwner()) {
			return jTextSoftSize;
		}

		else if (jTextSnapshotsSize != null && jTextSnapshotsSize.isFocusOwner()) {
			return jTextSnapshotsSize;
		}
		return null;
	}

	@Override
	public boolean callBackValidation(Object callingObject) {
		// Runs the limit checks for the named field so its flags are current, and reports whether
		// any bar limit is reached. Snapshot text is checked only when it is numeric.
		String textFieldName = ((JTextField) callingObject).getName();
		String size = ((JTextField) callingObject).getText();

		if (textFieldName.equals(HARD_SIZE_TF)) {
			this.handleLimitsReachedHard(getValidSize(size));
		} else if (textFieldName.equals(SOFT_SIZE_TF)) {
			this.handleLimitsReachedSoft(getValidSoftSize(size));
		} else {
			if (StorageFunctions.isValidNumber(size, false)) {
				this.handleLimitsReachedSnapshots(getValidSnapshotSize(size));
			}
		}
		return jPanelBigBar.isOneLimitReached();
	}

	@Override
	protected int getMaxFieldWidth() {
		return 0;
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		return this.checkValidity(mode);
	}

	@Override
	public JButton getConfirmButton() {
		return this.getJButtonOK();
	}

	@Override
	protected JComponent[] getInputComponents() {
		// The inputs listed to the base frame. The snapshot field and the lock controls are not
		// among them.
		return new JComponent[] { jTextNames, regularPoolRB, thinPoolRB,
				jTextSize, jTextSoftSize, jComboSystem, jCheckBoxDefaultCompressed };
	}

	/**
	 * @return true if pool contains compressed volume
	 */
	private static boolean isPoolContainsComressedVolume(Pool pool,
			SystemState systemState) {
		// Asks the consolidated object cache for volume or snapshot entries whose compressed field
		// equals "yes" and whose pool field equals this pool's index. Any match counts.
		FieldFilterDescriptor compressedFilter = new FieldFilterDescriptor(
				"compressed", "yes",
				CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		FieldFilterDescriptor poolFilter = new FieldFilterDescriptor(
				"pool", pool.getIndex(),
				CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING);
		AndFilterDescriptor filter = new AndFilterDescriptor(compressedFilter,
				poolFilter);
		return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute(systemState,
				CommonTypes.CONSOLIDATED_OBJECT_TYPE.VOLUME_SNAPSHOTS, filter).size() > 0;

	}

}
