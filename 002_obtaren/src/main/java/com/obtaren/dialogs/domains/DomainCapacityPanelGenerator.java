/*
 * Builds and drives the capacity panel of the domain create and edit dialog: a title area with a
 * system chooser, a resize bar, and fields for hard size, soft size and the domain name, whose
 * state is reported back to the owning CreateDomain dialog. Capacity figures come from the
 * system's SYSTEM_STATUS object and, when editing, from the Domain passed in; setDomain and
 * initSystemData load them before initialize builds the widgets. Bar drags, delayed text-field
 * callbacks and focus losses all flow through updateSize and updateSoftSize. These clamp values
 * with handleLimitsReachedHard and handleLimitsReachedSoft, keep hard no larger than soft, and
 * redraw the bar. Validation, the confirm button, hot keys and limit ratios are delegated to
 * CreateDomain, which must be set before any widget is built.
 */
package com.obtaren.dialogs.domains;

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
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.label.TextStyle;
import com.obtaren.common.XIVComponents.textfield.NumericTextFieldWithDelayAndKeyboardSupport;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.Domain;
import com.obtaren.common.objects.SystemStatus;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.CallBackTimeWithValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.dialogs.volumes.DraggedBarInterface;
import com.obtaren.domins.DomainsUtils;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.snapshot.SnapshotsUtil;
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
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * Window/panel generator for component resizer.
 * 
 */
public class DomainCapacityPanelGenerator extends XIVDialogFrame implements DraggedBarInterface, CallBackTimeWithValidationInterface {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(DomainCapacityPanelGenerator.class);

	/**
	 * Internal mode values; the constructor maps CreateDomain's CREATE_SIMPLE and CREATE_ADVANCED
	 * modes to MODE_DOMAIN_CREATE and every other mode to MODE_DOMAIN_EDIT.
	 */
	public static final int MODE_DOMAIN_CREATE = 0;
	public static final int MODE_DOMAIN_EDIT = 1;
	/**
	 * Length cap enforced by LimitedDoc: insertions are cut so the document never grows past five
	 * characters.
	 */
	private final int MAX_VOL_NUM_FIELD_LENGTH = 5;
    /**
     * Maximum number of characters accepted by isValidSize and isValidSoftSize and passed to both
     * numeric size fields; 16 digits always fit in a long when parsed.
     */
    private final int  MAX_TEXT_SIZE_LENGTH = 16;
	/**
	 * Delay value handed to both numeric size fields, together with this dialog as their callback
	 * target.
	 */
	public static final int TEXT_FIELDS_DELAY_TIME = 2000;
	/**
	 * Field identifiers: getFocusedTextField, callBackAfterTimeout and callBackValidation compare
	 * a field's getName() with these strings to tell the hard and soft size fields apart, and
	 * handleExtraTextToShow uses them to show a message only on the field it belongs to.
	 */
	public static final String HARD_SIZE_TF = "hard_size=";
	public static final String SOFT_SIZE_TF = "soft_size=";
	/**
	 * Width shared by the dialog and the resize bar; the height is dialogHeight plus shiftY,
	 * applied in setInitialMode.
	 */
	public static final int DIALOG_WIDTH = 850;
	private int dialogHeight = 545;

	private static final Color TITLE_TEXT_COLOR = new Color(60, 60, 60);
	private static final Color CAPACITY_TEXT_COLOR = new Color(60, 60, 60, 128);
	private static final Color CAPACITY_SHADOW_COLOR = new Color(255, 255, 255, 128);

	/**
	 * Shared text styles for the painted title, the total-capacity line and the soft
	 * over-provisioning message.
	 */
	public static TextStyle titleTS = new TextStyle(Color.WHITE, TITLE_TEXT_COLOR,
			XIVImages.poolResizeDialogTitleFont, new Point(0, 1));
	public static TextStyle totalCapcityTS = new TextStyle(CAPACITY_SHADOW_COLOR, CAPACITY_TEXT_COLOR,
			XIVImages.poolResizeDialogCapcityFont, new Point(0, 1));
	public static TextStyle boxLabelTS = new TextStyle(CAPACITY_SHADOW_COLOR, CAPACITY_TEXT_COLOR,
			XIVImages.poolResizeDialogBoxLabelFont, new Point(0, 1));

	private JPanel jPanelContent = null; // content panel of the dialog
	/**
	 * System whose capacity is shown; in create mode it follows the combo selection, and getSystem
	 * falls back to the current global system while it is null.
	 */
	private SystemState currentSystem;

	/*
	 * Title bar.
	 */
	private JLabel jLabelSystem = null;
	/**
	 * Built only through getJComboSystem; getJPanelTitle adds it to the title only in create mode.
	 */
	private JComboBox<?> jComboSystem = null;
	private JPanel jPanelTotal = null;

	/*
	 * Resizer.
	 */
	private StoragePoolResizeBar jPanelBigBar = null;

	/*
	 * Middle gap.
	 */
	private JPanel jPanelMGap = null;

	/*
	 * Bottom box.
	 */
	private JPanel jPanelBox = null;
	private JLabel jLabelSize = null;
	private JLabel jLabelName = null;

	/**
	 * Text painted by the soft message panel, recomputed on each updateSoftSize(boolean) call.
	 */
	private String stringSoftMessage = null;
	private JLabel jLabelGap2 = null;
	private JLabel jLabelGB = null;
	private JLabel jLabelSoftSize = null;
	private JTextField jTextSize = null;
	private JTextField jTextNames = null;
	private JTextField jTextSoftSize = null;
	/**
	 * Last limit messages from handleLimitsReachedSoft and handleLimitsReachedHard; null when no
	 * limit applied. Both drag callbacks clear them first so a message from an earlier drag is not
	 * shown again.
	 */
	private String softCapacityMessage;
	private String hardCapacityMessage;

	/*****************************************************************
	 *
	 * GLOBAL ENVIRONMENT.
	 */
	/* This is the dimension of the title panel on top of the dialog */
	private Dimension titlePanelDimension = new Dimension(500, XIVImages.poolBig.getIconHeight() * 3 / 2);

	/******************************************************************
	 *
	 * Callback Action Listener for Components And Focus Listeners.
	 *
	 */

	private FocusListener defaultButtonKeeper = new FocusAdapter() { // we override focusgained listener to keep
																						// selection of a default button on it.
		@Override
		public void focusGained(FocusEvent e) {
			if (defaultButton != null) {
				defaultButton.setSelected(true);
			}
		}

	};

	private KeyListener keyAdapter = new KeyAdapter() { // forwards key presses to the dialog's hot key handling.
		@Override
		public void keyPressed(KeyEvent e) {
			createDomainDialog.handleHotKeys(e.getKeyCode());
		}
	};
	/******************************************************************
	 *
	 * Configuration
	 *
	 */

	private int mode; // this is the mode in which the dialog is opened.
	private int shiftY; // this is only internal change for displaying differently some dialog elements.
	private String title;
	private String nameText;
	private String objectIndex; // that objects identifier
	private String objectName; // that objects name
	/*** Correct sizes of different objects. ***/
	private double minObjectSize;
	private double maxObjectSoftSize; // this is the maximum soft value for the current domain

	/**
	 * Upper bound for the hard size, set by updateMax to the smaller of total hard capacity and
	 * maxObjectSoftSize, but never below VOLUME_UNIT.
	 */
	private double maxObjectHardSize;
	private double originalObjectSize; // this is the original hard size of the domain
	/**
	 * Soft capacity the edited domain already holds; zero in create mode. It is added back to the
	 * free soft capacity in the limits, so the domain can keep or reuse its own share.
	 */
	private double originalSoftSize = 0;
	private double currentObjectSize;// this is the hard size of the current domain, which changes in creation and edit modes
	/**
	 * System totals are kept as the whole numbers from SystemStatus, while initSystemData converts
	 * the used figures with convertSizeFromRoundGBToExactSize.
	 */
	private double totalSoftCapacity;
	private double systemSoftUsedCapacity;
	private double totalHardCapacity;
	/**
	 * Requested soft size; updateSoftSize(boolean) keeps currentObjectSize no larger than it.
	 */
	private double currentSoftSize;
	/**
	 * Soft and hard space the edited domain already uses (capacity minus free). They set the lower
	 * bounds in handleLimitsReachedSoft and handleLimitsReachedHard, and they stay zero when
	 * creating.
	 */
	private double poolSoftUsed = 0;
	private double poolHardUsed = 0;

	private JPanel jPanelSize = null;
	private JPanel jPanelNames = null;
	private JPanel jPanelSoftMessage = null;
	private JPanel jPanelSoftSize = null;
	/**
	 * Lets the first frame activation move focus into the hard size field exactly once.
	 */
	private boolean firstTimeActivated = true;
	/**
	 * Result of the last capacity check: null when none ran or checkValidity cleared it, true when
	 * DomainsUtils returned a reason, false otherwise. A non-null value is applied through
	 * setNoFreeSpace.
	 */
	private Boolean setNoFreeSpace = null;
	/**
	 * Owning dialog. It receives name changes, hot keys, limit ratios, extra text and the no-space
	 * state, and it supplies the mode, tab state and confirm button.
	 */
	protected CreateDomain createDomainDialog;


	public DomainCapacityPanelGenerator(Domain theDomain, SystemState system, CreateDomain createDomainDialog) {

		super("", 0, 0, 0, 15, new SystemState[0]);

		// System
		currentSystem = system;

		// CREATE_SIMPLE and CREATE_ADVANCED open the panel for a new domain; every other
		// CreateDomain mode, such as EDIT or MANAGE_ASSOCIATION, is treated as editing.
		boolean isCreate = (createDomainDialog.getMode().equals(CreateDomain.DomainDialogMode.CREATE_SIMPLE) || createDomainDialog.getMode().equals(CreateDomain.DomainDialogMode.CREATE_ADVANCED));
		mode = isCreate ? MODE_DOMAIN_CREATE : MODE_DOMAIN_EDIT;

		// Must be assigned before initialize: building the system combo calls
		// setCurrentSystemFromCB, which in create mode calls createDomainDialog.initTabs, and the
		// key listeners forward to this dialog.
		this.createDomainDialog = createDomainDialog;

		// Loads capacities and the domain's current sizes; mode is already set at this point
		// because setDomain branches on isCreate.
		setDomain(theDomain);

		initialize();

		// All inputs start disabled, with their loading_state client property set to true, until
		// setLoading(false) is called.
		setLoading(true);
		validateConfirmButton();
		// Only a new domain, or an edited one holding no soft capacity, is checked for free system
		// capacity here; a non-null reason means there is no room, and the inputs are then
		// disabled.
		if(getDomainSoftSize() == 0) {
			ActionReasons.ReasonIDs reason = DomainsUtils.isSystemHasEnoughCapacity(currentSystem);
			setNoFreeSpace = reason != null;
		}

		if (setNoFreeSpace != null) {
			setNoFreeSpace(setNoFreeSpace);
		}
	}
	
	/**
	 * Name of the domain passed in; getJTextNames prefills it in edit mode.
	 */
	String domainInitialName= null;
	private double systemHardUsedCapacity;

	/**
	 * Reloads the system totals and, when editing, the domain's sizes, each converted with
	 * convertSizeFromRoundGBToExactSize. Used amounts are capacity minus free.
	 */
	public void setDomain(Domain theDomain) {

		if(theDomain != null) {
			domainInitialName = theDomain.getName();
		}
		double domainPoolSizeTotal = 0;

		initSystemData();
		// Reset first, so a create-mode call or a null domain leaves no sizes from an earlier
		// domain.
		originalObjectSize = 0;
		objectIndex = null;
		objectName = "";

		if (!isCreate() && theDomain != null) {

			/* Get data from the domain. */
			originalSoftSize=StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getSoftCapacity().intValue(), currentSystem);
			// Each figure is converted separately before subtracting, e.g. soft 400 with 150 free
			// gives poolSoftUsed of about 250.
			poolSoftUsed = StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getSoftCapacity().intValue(), currentSystem) -
					StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getFreeSoftCapacity().intValue(), currentSystem);
			poolHardUsed = StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getHardCapacity().intValue(), currentSystem) -
					StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getFreeHardCapacity().intValue(), currentSystem);	
			objectIndex = theDomain.getIndex();
			objectName = theDomain.getName().trim();

			double domainHardFree = StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getFreeHardCapacity().intValue(), currentSystem);
			double domainHard = StorageUtil.convertSizeFromRoundGBToExactSize(theDomain.getHardCapacity().intValue(), currentSystem);
			domainPoolSizeTotal = domainHard - domainHardFree;
			originalObjectSize = domainHard;
			// The hard size may not drop below what the domain already uses, nor below one volume
			// unit: hard 200 with 150 free gives max(50, VOLUME_UNIT).
			minObjectSize = Math.max(domainPoolSizeTotal, XIVState.getCurrentSystem().VOLUME_UNIT);
		}else {
			// A new domain only needs at least one volume unit.
			minObjectSize = XIVState.getCurrentSystem().VOLUME_UNIT;
		}
	}

	/**
	 * Acts only in create mode once the combo exists: it switches to the selected system, reloads
	 * its totals and limits, and re-applies the hard size against them. Before the resize bar
	 * exists, only the system field, the confirm-button check and the tab refresh run.
	 */
	void setCurrentSystemFromCB() {
		if (jComboSystem != null && isCreate()) {
			currentSystem = (SystemState) ((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject();
			if (jPanelBigBar != null) {
				jPanelBigBar.setSystem(currentSystem);
				initSystemData();
				updateMax();


				// The bar's override recomputes used soft from this dialog's fields, which
				// initSystemData has just refreshed.
				jPanelBigBar.updateSystemSoftUsed(0);
				// Reparse the typed hard size, then lift it to at least minObjectSize; invalid
				// text is replaced by minObjectSize.
				updateSize();

				if (!isValidSize()) {
					updateSize(minObjectSize);
				} else {
					updateSize(Math.max(currentObjectSize, minObjectSize));
				}

			}

			checkValidityForConfirmButton();
			// Re-applies the stored capacity result, if any, to the inputs.
			if (setNoFreeSpace != null) {
				setNoFreeSpace(setNoFreeSpace);
			}

			// Notifies the owning dialog through initTabs after each system change.
			createDomainDialog.initTabs();
		}
	}

	/**
	 * Applies the no-space state: every input is disabled while there is no room, and both size
	 * fields are set to 0. Each widget is null-checked because this can run from
	 * setCurrentSystemFromCB while the title is being built, before the fields exist.
	 */
	private void setNoFreeSpace(boolean noFreeSpace) {
		if (jPanelBigBar != null) {
			jPanelBigBar.setNoFreeSpace(noFreeSpace);
		}
		if (jTextSize != null) {
			jTextSize.setEnabled(!noFreeSpace);

			if (noFreeSpace) {
				jTextSize.setText("0");
			}
		}
		if (jTextSoftSize != null) {
			jTextSoftSize.setEnabled(!noFreeSpace);
			if (noFreeSpace) {
				jTextSoftSize.setText("0");
			}
		}

		if (jTextNames != null) {
			jTextNames.setEnabled(!noFreeSpace);
		}

		createDomainDialog.setNoSpace(noFreeSpace);
	}

	/**
	 * Reads totals from the system status; with no status the previous values stay. Example: soft
	 * 1000 with 300 free gives a used figure of 700 before conversion. Hard is handled the same
	 * way.
	 */
	private void initSystemData() {
		SystemStatus systemStatus = getCurrentSystemStatus();
		if (systemStatus == null) {
			return;
		}
		totalSoftCapacity = (systemStatus.getCapapcity().getSoft().intValue());
		systemSoftUsedCapacity = totalSoftCapacity - systemStatus.getCapapcity().getFreeSoft().intValue();
		systemSoftUsedCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(systemSoftUsedCapacity, currentSystem);

		totalHardCapacity = systemStatus.getCapapcity().getHard().intValue();
		systemHardUsedCapacity =totalHardCapacity- systemStatus.getCapapcity().getFreeHard().intValue();
		
		
		systemHardUsedCapacity = StorageUtil.convertSizeFromRoundGBToExactSize(systemHardUsedCapacity, currentSystem);
	}

	/**
	 * True when the system still has room for amount: total 1000, used 700 and amount 300 give 0,
	 * which counts as enough.
	 */
	public boolean isEnoughSoftToAdd(double amount) {
		return totalSoftCapacity - systemSoftUsedCapacity - amount >= 0;
	}
	
	public boolean isEnoughHardToAdd(double amount) {
		
		return totalHardCapacity- systemHardUsedCapacity- amount >= 0;
	}


	/**
	 * All DOMAIN objects of the current system, counted for the maximum-domain rule.
	 */
	private Collection<XIVAbstractObject> getAllDomains() {
		return ObjectsManager.getInstance().getObjectsByType(currentSystem, ObjectsManager.ObjectType.DOMAIN);
	}

	/**
	 * True while initialize builds the widgets. During that time checkValidity reports valid and
	 * handleExtraTextToShow skips the confirm-button check, so the many updates fired while
	 * building run no validation.
	 */
	boolean isInitailzing = true;

	/*
	 * This method initialize the constant components of the window.
	 *
	 * @return void
	 */
	private void initialize() {

		// Order matters: mode values and limits come first, then the content pane, whose size
		// fields read currentObjectSize and currentSoftSize, then setInitialMode, which shows the
		// soft row and sizes the dialog.
		isInitailzing = true;
		/* Initialize mode. */
		updateBasedOnMode();

		// Computes maxObjectSoftSize and maxObjectHardSize before any field is built, so the first
		// clamps use real bounds.
		setCurrent();

		setResizable(false);
		setTitle(title);

		// On the first activation focus goes to the hard size field, although the guard only
		// checks that the name field exists; create mode also repaints the portal on every
		// activation.
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				if (firstTimeActivated && jTextNames != null) {
					jTextSize.requestFocus();
					firstTimeActivated = false;
				}
				if (mode == MODE_DOMAIN_CREATE) {
					XIVPortal.getPortalPanel().repaint();
				}
			};
		});

		setContentPane(getJContentPane());

		/* Update the display to the mode. */
		setInitialMode();

		configureHotKeys();
		isInitailzing = false;
	}

	/**
	 * Binds Enter on the content pane and passes it to the owning dialog.
	 */
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, jContentPane) {

			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	/**
	 * Create mode starts from half the free soft capacity while the used percentage is below 100,
	 * otherwise from the whole remainder; the used figure is truncated first, so total 1000 and
	 * used 400.7 give (1000 - 400) / 2 = 300. Edit mode starts from the domain's hard size.
	 */
	private double getInitialSize() {
		switch (mode) {
		case DomainCapacityPanelGenerator.MODE_DOMAIN_CREATE:
			/*
			 * If used percentage is smaller than 100, start with half of the free soft capacity.
			 */
			int usedSoftPercentage = StorageUtil.getUsedPercentage((systemSoftUsedCapacity), (totalSoftCapacity));
			if (usedSoftPercentage < 100) {
				
				
				return (totalSoftCapacity - ((int)systemSoftUsedCapacity))/2.0;
			}
			/*
			 * Used percentage is 100 or greater.
			 */
			return (totalSoftCapacity - ((int)systemSoftUsedCapacity));
		case DomainCapacityPanelGenerator.MODE_DOMAIN_EDIT:
			return originalObjectSize;
		}

		return originalObjectSize;
	}

	/**
	 * Sets the title, the name label and the vertical shift. A new domain starts with equal soft
	 * and hard sizes; an edited one starts with its own hard and soft sizes.
	 */
	private void updateBasedOnMode() {
		/* Based on the mode, choose which values to use. */
		switch (mode) {
		case DomainCapacityPanelGenerator.MODE_DOMAIN_CREATE:
			title = Constants.PL_TITLE;
			nameText = Constants.DOMAIN_NAME1;
			shiftY = 20;

			currentSoftSize = currentObjectSize = getInitialSize();
			break;
		case DomainCapacityPanelGenerator.MODE_DOMAIN_EDIT:
			title = Constants.PLR_TITLE + ": " + objectName;
			nameText = Constants.DOMAIN_NAME1;
			shiftY = 0;
			currentObjectSize = getInitialSize();
			currentSoftSize = originalSoftSize;
			break;
		}
	}

	/**
	 * Truncates toward zero for display: 12.9 becomes "12" and -0.5 becomes "0".
	 */
	private String getFormattedSize(double objectRealSize) {
		long size = (long) objectRealSize;
		return (size) + "";

	}

	/**
	 * Soft handle dragged: the new size is capped at maxObjectSoftSize, then passed to
	 * updateSoftSize(double), which clamps it again, writes the field and redraws the bar.
	 */
	@Override
	public void updateAfterDrag(int newSize) {
		hardCapacityMessage = null;
		softCapacityMessage = null;
		double newObjectSize = newSize; 

		log.debug("Old size = " + currentObjectSize + ", New size = " + newObjectSize);

		if (newObjectSize > maxObjectSoftSize) { // if more than max then use max
			currentSoftSize = maxObjectSoftSize;
		}else{
			currentSoftSize = newObjectSize;
		}
		log.debug("After: currentSoftSize=" + currentSoftSize + ", maxObjectSize=" + maxObjectSoftSize + ", VOLUME_DEFAULT_SIZE="
				+ XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);

		// Focusing the soft field matters because handleLimitsReachedSoft builds its limit message
		// only while that field owns focus.
		if (jPanelBigBar.isPoolSizeDragged()) {
			getJTextSoftSize().requestFocus();
		}
		updateSoftSize(currentSoftSize);
		initBarLimits();
	}

	private void initBarLimits() {
	}

	/**
	 * Hard handle dragged: while the bar reports a drag, the value is only capped at
	 * maxObjectHardSize. Otherwise it goes through getValidSize, whose validity test reads the
	 * hard text field rather than the argument.
	 */
	@Override
	public void updateAfterHardDrag(int newSize) {

		hardCapacityMessage = null;
		softCapacityMessage = null;
		
		double newObjectSize = newSize;

		log.debug("Old size = " + currentObjectSize + ", New size = " + newObjectSize);

		if (jPanelBigBar.isPoolSizeDragged()) {
			if (newObjectSize > maxObjectHardSize) { // if more than max then use max
				currentObjectSize = maxObjectHardSize;

			}else{
				currentObjectSize = newObjectSize;
			}
		} else {
			currentObjectSize = getValidSize(newSize + "");
		}
		log.debug("After: currentObjectSize=" + currentObjectSize + ", maxObjectSize=" + maxObjectHardSize + ", VOLUME_DEFAULT_SIZE="
				+ XIVState.getCurrentSystem().VOLUME_DEFAULT_SIZE);

		// Same reason as for the soft drag: handleLimitsReachedHard builds its focus-dependent
		// messages only for the focused hard field.
		if (jPanelBigBar.isPoolSizeDragged()) {
			getJTextSize().requestFocus();
		}
		updateSize(currentObjectSize);
		initBarLimits();
	}



	@Override
	public void updateAfterSnapshotsDrag(int newSize) {
	}

	/**
	 * Pushes the live values to the bar: slot 0 total soft, 1 free soft from getCurrentFree, 2
	 * requested soft, 3 requested hard, 4 zero. The bar is then repainted.
	 */
	private void updateBar() {
		jPanelBigBar.updateBarData(0, totalSoftCapacity);
		jPanelBigBar.updateBarData(1, getCurrentFree());
		jPanelBigBar.updateBarData(2, currentSoftSize);
		jPanelBigBar.updateBarData(3, currentObjectSize);
		jPanelBigBar.updateBarData(4, 0);
		
		jPanelBigBar.setThinPool(true);

		jPanelBigBar.repaint();
	}

	/**
	 * The first bar values use the domain's stored sizes instead of the typed ones. Free soft adds
	 * the domain's own soft size back, and slot 5 gets the soft space the domain already uses,
	 * with values below 1 shown as 0.
	 */
	private void updateBigBarFirstTime() {
		jPanelBigBar.updateBarData(0, totalSoftCapacity);
		jPanelBigBar.updateBarData(1, (totalSoftCapacity - systemSoftUsedCapacity + getDomainSoftSize()));
		jPanelBigBar.updateBarData(2, getDomainSoftSize());
		jPanelBigBar.updateBarData(3, getDomainHardSize());
		jPanelBigBar.updateBarData(4, 0);
		double committed = poolSoftUsed;

		committed = committed<1?0:committed;
		jPanelBigBar.updateBarData(5, committed);

		jPanelBigBar.setThinPool(true);

		// The bar's used-soft figure excludes this domain, matching the free value above.
		jPanelBigBar.updateSystemSoftUsed((int)getDomainSoftSize());
	}
	private void setCurrent() {
		updateMax();
	}

	
	/**
	 * Free soft left after the requested size, with the domain's original soft counted as free:
	 * 100 + 1000 - 800 - 150 = 150.
	 */
	public double getCurrentFree() {
		return originalSoftSize +  totalSoftCapacity - systemSoftUsedCapacity - currentSoftSize;
	}


	/**
	 * Zero when creating, so a new domain gets no credit for existing capacity.
	 */
	private double getDomainSoftSize() {
		if (!isCreate()) {
			//	an existing domain is being edited
			return originalSoftSize;
		}
		//	a domain is being added
		return 0;
	}
	
	private double getDomainHardSize() {
		if (!isCreate()) {
			//	an existing domain is being edited
			return originalObjectSize;
		}
		//	a domain is being added
		return 0;
	}

	
	/**
	 * Validates with the current mode; returns null when every rule passes.
	 */
	public ValidityCheckResult checkValidity(){
		return checkValidity(mode);
	}
	
	/**
	 * Rules run in a fixed order and the first failure wins: connection, multi-tenancy support,
	 * free capacity, domain count, permissions, then name length (63), empty name, characters,
	 * uniqueness and finally the hard size text. While initializing, or before all tabs finish, a
	 * valid result is returned without any checks.
	 */
	private ValidityCheckResult checkValidity(int mode) {
		
		String msg = null;
		
		JComponent invalidField	= null;
		
		if(isInitailzing || !createDomainDialog.isAllTabsFinishedInitializing()) {
			return new ValidityCheckResult(true);
		}
		
		// Cleared so that only the capacity branch below can set a new no-space state for this
		// check.
		setNoFreeSpace = null;
		
		 if(currentSystem.isSystemDisconnectedWithCacheDataAvailable()) { // system communication validity
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA");
			invalidField = jComboSystem; 
		}else if(!FeatureSupport.Feature.MultiTenancy.isSupported(currentSystem)) { // capabilities validity
			msg = XIVProperties.getInstance().getTooltipProperty("MULTI_TENANCY_NOT_SUPPORTED");
			invalidField = jComboSystem;
		}else if(((shouldCheckCapacity() && isCreate()) || (getDomainSoftSize() == 0 && isEdit()))) { // capacity validity
			ActionReasons.ReasonIDs reason = DomainsUtils.isSystemHasEnoughCapacity(currentSystem);
			setNoFreeSpace = reason != null;
			if (setNoFreeSpace) {
				invalidField = jComboSystem; 
				
				msg = XIVProperties.getInstance().getTooltipProperty(reason.name());
				
			}
		}
		
		int maxDomains = currentSystem.getSysDefs().getMaxDomains();
		// Reached only when no earlier rule failed; creating is blocked once the count equals the
		// system's maximum.
		if(msg == null && isCreate() && getAllDomains().size() == maxDomains){
			
			
			msg = XIVProperties.getInstance().getTooltipProperty("MAX_DOMAINS_REACHED", maxDomains);
			invalidField = getJComboSystem();
		} 
		
		
		if(msg == null) {
		
			// Requires storage-admin rights plus either global domain admin rights or the owning
			// dialog's allowDSO flag.
			if (UserCategories.allowActionsForStorageAdmin(currentSystem) &&
					(UserCategories.allowActionForGlobalDomainAdmin(currentSystem)||createDomainDialog.allowDSO)) {


				if (StorageFunctions.isNameTooLong(jTextNames.getText().trim(), 63, 0)) {
					msg = XIVProperties.getInstance().getMessageProperty("DOMAIN_NAME_TOO_LONG", 63);
					invalidField = jTextNames;
				} 
				else if (Util.isEmpty(jTextNames.getText().trim())) {
					msg =  XIVProperties.getInstance().getMessageProperty("DOMAIN_NAME_EMPTY");
					invalidField = jTextNames;
				}
				else if (!StorageFunctions.isValidName(jTextNames.getText().trim())) {
					msg = XIVProperties.getInstance().getMessageProperty("DOMAIN_NAME_INVALID");
					invalidField = jTextNames;
				}else if (!isCreate() && jTextNames.getText().trim().equals(createDomainDialog.getOriginalDomainName()) || checkObjectForUniqueNames(ObjectsManager.ObjectType.DOMAIN, jTextNames.getText().trim(), 1, 1)){
					if (!StorageFunctions.isValidNumber(jTextSize.getText())) {
						msg =  XIVProperties.getInstance().getMessageProperty("DOMAIN_SIZE_INVALID");
						invalidField = jTextSize;
					}
				}else {
					msg = XIVProperties.getInstance().getMessageProperty("DOMAIN_NAME_EXIST");
					invalidField = jTextNames;
				}
			} 
			else {
				msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
				invalidField = jComboSystem;
			}
		}
		
		// Null means valid; a failure pairs the message with the field to highlight, and the
		// result is also kept in lastValidityCheckResult.
		lastValidityCheckResult = msg == null? null :new ValidityCheckResult(invalidField,msg);
		
		return lastValidityCheckResult;
	
	}

	private boolean isEdit() {
		
		// Both EDIT and MANAGE_ASSOCIATION count as editing here.
		return createDomainDialog.getMode().equals(CreateDomain.DomainDialogMode.EDIT) || createDomainDialog.getMode().equals(CreateDomain.DomainDialogMode.MANAGE_ASSOCIATION);
	}

	private boolean shouldCheckCapacity() {
		// Capacity is pre-checked for a new domain only in the simple create flow.
		return createDomainDialog.getMode().equals(CreateDomain.DomainDialogMode.CREATE_SIMPLE);
	}

	private boolean isCreate() {
		return mode == MODE_DOMAIN_CREATE;
	}

	@Override
	public Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData() {
		// Editing returns the domain index under POOL_ID for related actions; creating returns
		// null.
		if (mode == MODE_DOMAIN_EDIT) {
			Map<RelatedActionMediator.RelatedDataKey, Object> map = new HashMap<RelatedActionMediator.RelatedDataKey, Object>();
			map.put(RelatedActionMediator.RelatedDataKey.POOL_ID, objectIndex);
			return map;
		}
		return null;
	}

	@Override
	protected JPanel getJPanelAllCC() {

		// Stacks the title, a 10-pixel gap, the bar, a middle gap and the field box. The bar must
		// be built before the box, because creating the size fields calls handleLimitsReachedHard,
		// which uses the bar.
		if (jPanelContent == null) {

			jPanelContent = new JPanel();
			jPanelContent.setLayout(new BoxLayout(jPanelContent, BoxLayout.Y_AXIS));
			jPanelContent.setOpaque(false);
			// The title comes first so the system combo, and through it currentSystem, is settled
			// before the bar is built with getSystem().
			jPanelContent.add(getJPanelTitle(), null);
			jPanelContent.add(Box.createVerticalStrut(10), null);
			jPanelContent.add(getJPanelBigBar(), null);
			jPanelContent.add(getJPanelMGap(), null);
			jPanelContent.add(getJPanelBox(), null);
		}

		return jPanelContent;
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		// No buttons of its own; the confirm button belongs to the owning dialog.
		return null;
	}

	JPanel getJPanelTitle() {
		// Paints a framed box with the system name centered at y 30 in edit mode and the total
		// soft capacity centered 20 pixels lower; a 500-wide panel with a 200-wide text starts it
		// at x 150.
		if (jPanelTotal == null) {
			jPanelTotal = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					/* Let super paint the background. */
					super.paintComponent(g2d);

					ViewUtils.drawNineSlices(XIVImages.resizeDialogFieldsBox, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1),
							g, null);
					/* Find title x. */
					FontMetrics fm = g.getFontMetrics(titleTS.getFont());
					int textY = 30;
					/* Draw system name. */
					if (mode != MODE_DOMAIN_CREATE) {
						String machineName = ViewUtils.getClippedText(getSystem().getMachineName(), fm, getWidth());
						int startX = (getWidth() - fm.stringWidth(machineName)) / 2;
						ViewUtils.drawStringByTextStyle(g2d, machineName, startX, textY, titleTS, null);
					}

					String totalCapcity = BundleManager.getInstance().getMessage(Resource.titles, "POOL_DIALOG.TOTAL_CAPACITY",
							SnapshotsUtil.getSizeString(totalSoftCapacity));
					fm = g.getFontMetrics(totalCapcityTS.getFont());
					int startX = (getWidth() - fm.stringWidth(totalCapcity)) / 2;
					textY += 20;
					ViewUtils.drawStringByTextStyle(g2d, totalCapcity, startX, textY, totalCapcityTS, null);
				};
			};
			jPanelTotal.setOpaque(false);
			XIVLayout.setComponentSize(jPanelTotal, titlePanelDimension);
			// In create mode a rigid area almost as wide as the panel fills the first FlowLayout
			// row, pushing the label and combo onto a row below the painted text.
			if (mode == MODE_DOMAIN_CREATE) {
				jPanelTotal.add(Box.createRigidArea(new Dimension(titlePanelDimension.width - 2, 0)));
				jLabelSystem = StorageUtil.getLabel(Constants.CM_SELECT, new Dimension(110, 20));
				jPanelTotal.add(jLabelSystem);
				jPanelTotal.add(getJComboSystem());
			}
		}
		return jPanelTotal;
	}

	public JComboBox<?> getJComboSystem() {
		// Lazily builds the bold system chooser from all systems, showing at most 7 rows. Building
		// it immediately syncs currentSystem through setCurrentSystemFromCB. It is always enabled
		// in edit mode, and in create mode only when there is more than one system.
		if (jComboSystem == null) {
			jComboSystem = new XIVHierarchyFilterComboBox(XIVHierarchyFilterComboBox.buildPairCollectionFromSystems(null, null),
					true, null, "ComboBox| System Combo");

			((XIVHierarchyFilterComboBox) jComboSystem).setItemStylist(new XIVHierarchyFilterComboBox.DefaultStylist() {

				@Override
				public boolean isBold(boolean isSelected, Object itemObject, String itemName, boolean isActive, boolean isParent) {

					return true;
				}

			});

			jComboSystem.setFont(jComboSystem.getFont().deriveFont(Font.BOLD));
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			jComboSystem.setMaximumRowCount(7);

			if (!isCreate()) {
				((XIVHierarchyFilterComboBox) jComboSystem).setSelectedObject(currentSystem);
			}

			setCurrentSystemFromCB();

			// While the popup is open, keys only move the selection and are not passed on as hot
			// keys.
			jComboSystem.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					/*
					 * Changing selection should not move focus, just change the value.
					 */
					if (jComboSystem.isPopupVisible()) {
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboSystem.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Reselecting the system already shown is ignored, so limits and tabs are not
					// reloaded for the same system.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// the current system was selected again, so there is nothing to do.
						if (e.getItem().toString().equals(getSystem().getMachineName())) {
							return;
						}
						setCurrentSystemFromCB();
					}

				}
			});

			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);

			jComboSystem.setEnabled(!isCreate() || jComboSystem.getItemCount() > 1);

		}

		return jComboSystem;
	}

	JPanel getJPanelBigBar() {
		// The bar receives this dialog and the current system. Its override of
		// updateSystemSoftUsed does not read its argument; it sets used soft to the system's used
		// soft minus this domain's soft size and computes the percentage against total soft.
		if (jPanelBigBar == null) {
			jPanelBigBar = new StoragePoolResizeBar(this, getSystem()) {
				@Override
				public void updateSystemSoftUsed(int poolOriginalSoftSize) {
					SystemStatus systemStatus = getCurrentSystemStatus();
					if (systemStatus != null) {
						systemSoftUsedSize = (int) (systemSoftUsedCapacity - getDomainSoftSize());
						systemSoftUsedPercents = StorageUtil.getUsedPercentage((systemSoftUsedSize),
								(systemStatus.getCapapcity().getSoft().intValue()));
					}
				}
			};
			jPanelBigBar.setForDomain(true);
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			flowLayout.setHgap(0);
			flowLayout.setVgap(0);
			jPanelBigBar.setLayout(flowLayout);
			jPanelBigBar.setOpaque(false);
			XIVLayout.setComponentSize(jPanelBigBar, new Dimension(DIALOG_WIDTH, 100));
			updateBigBarFirstTime();
		}
		return jPanelBigBar;
	}

	JPanel getJPanelMGap() {
		if (jPanelMGap == null) {
			jPanelMGap = new JPanel();
			jPanelMGap.setOpaque(false);
			XIVLayout.setComponentSize(jPanelMGap, XIVLayout.vGapEmptyDimension);
		}
		return jPanelMGap;
	}

	JPanel getJPanelBox() {
		// Overrides paint rather than paintComponent so the frame is drawn over the children. The
		// soft row and the message start hidden until switchCapacityMode shows them.
		if (jPanelBox == null) {
			jPanelBox = new JPanel() {
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					ViewUtils.drawNineSlices(XIVImages.resizeDialogFieldsBox, new Rectangle(0, 0, getWidth() - 1, getHeight() - 1),
							g, null);
				}
			};
			jPanelBox.setLayout(new BoxLayout(jPanelBox, BoxLayout.Y_AXIS));
			jPanelBox.setOpaque(false);
			jPanelBox.setBorder(BorderFactory.createEmptyBorder(10, 120, 10, 52));
			jPanelBox.add(getJPanelSize(), null);
			if (mode == MODE_DOMAIN_CREATE || mode == MODE_DOMAIN_EDIT) {
				jPanelBox.add(getJPanelSoftSize(), null);
				jPanelSoftSize.setVisible(false);
				jPanelBox.add(getJPanelSoftMessage(), null);
				jPanelSoftMessage.setVisible(false);
			}
			jPanelBox.add(getJPanelNames(), null);

		}
		return jPanelBox;
	}
	

	/**
	 * With true, it shows the soft row and re-syncs soft from its field. With false, it hides the
	 * row and makes soft follow hard, clamped by the soft limits, and resizes hard when the clamp
	 * changed the value.
	 */
	private void switchCapacityMode(boolean softCapacitySupport) {

		jPanelSoftSize.setVisible(softCapacitySupport);
		jPanelSoftMessage.setVisible(softCapacitySupport);

		if (softCapacitySupport) {
			jLabelSize.setText(Constants.DOMAIN_HARD_SIZE);

			updateSoftSize(false);

		} else {
			jLabelSize.setText(mode == MODE_DOMAIN_CREATE ? Constants.DOMAIN_HARD_SIZE : Constants.DOMAIN_HARD_SIZE);

			currentSoftSize = handleLimitsReachedSoft(currentObjectSize);
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
			if (currentSoftSize != currentObjectSize) {
				updateSize(currentSoftSize);
			}
		}

	}

	protected JTextField getJTextNames() {
		// Each document change is forwarded to the owning dialog, and edit mode prefills the
		// domain's name.
		if (jTextNames == null) {
			jTextNames = new JTextField();
			 jTextNames.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// At length 63 or more a visible key is consumed, so typing stops at 63
					// characters, the same limit checkValidity applies.
					if(jTextNames.getText().length() > 62 && StorageUtil.isKeyCharVisible(e.getKeyChar())){
						e.consume();
					}
				};
				@Override
				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}

			});
			/*
			 * Notify the dialog while the domain name is being written.
			 */
			 jTextNames.getDocument().addDocumentListener(
			 new DocumentListener() {
			
				 @Override
				 public void removeUpdate(DocumentEvent e) {
					 createDomainDialog.doOnNameUpdate(jTextNames.getText());
			 }
					 
			 
			 
				 @Override
				 public void insertUpdate(DocumentEvent e) {
					 createDomainDialog.doOnNameUpdate(jTextNames.getText());
			 }
					 
					 
					 
				 @Override
				 public void changedUpdate(DocumentEvent e) {
					 createDomainDialog.doOnNameUpdate(jTextNames.getText());
			
			 }
			 });
			XIVLayout.setComponentSize(jTextNames, XIVLayout.spinnerDimension);
			AutomationUtils.setAccessibleName(jTextNames, "JtextField| name");

			jTextNames.addFocusListener(defaultButtonKeeper);
			
			if(!isCreate()) {
				jTextNames.setText(domainInitialName);
			}
		}
		return jTextNames;
	}

	private JPanel getJPanelSize() {
		// Hard size row: a label widened to align with the other rows, the numeric field and a GB
		// unit label.
		if (jPanelSize == null) {
			jPanelSize = new JPanel();
			jPanelSize.setLayout(new BoxLayout(jPanelSize, BoxLayout.X_AXIS));
			jPanelSize.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelSize.setOpaque(false);

			jLabelSize = StorageUtil.getLabel(Constants.DOMAIN_HARD_SIZE, XIVLayout.fieldTextDimension);

			// fixing the label's size so it's aligned to the right.
			adjustLabelSize(jLabelSize);

			jLabelGB = StorageUtil.getLabel("  "
					+ BundleManager.getInstance().getMessage(Resource.titles, "POOL_DIALOG.SIZE", "GB"),
					XIVLayout.volumeUnitDimension);
			

			jPanelSize.add(jLabelSize, null);
			jPanelSize.add(getJTextSize(), null);
			jPanelSize.add(jLabelGB, null);
		}
		return jPanelSize;
	}

	private JPanel getJPanelSoftSize() {
		// Soft size row, built the same way as the hard row.
		if (jPanelSoftSize == null) {
			jPanelSoftSize = new JPanel();
			jPanelSoftSize.setLayout(new BoxLayout(jPanelSoftSize, BoxLayout.X_AXIS));
			jPanelSoftSize.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelSoftSize.setOpaque(false);

			jLabelSoftSize = StorageUtil.getLabel(Constants.DOMAIN_SOFT_SIZE, XIVLayout.fieldTextDimension);

			// fixing the label's size so it's aligned to the right.
			adjustLabelSize(jLabelSoftSize);
			
			jLabelGB = StorageUtil.getLabel("  "
					+ BundleManager.getInstance().getMessage(Resource.titles, "POOL_DIALOG.SIZE", "GB"),
					XIVLayout.volumeUnitDimension);
			

			jPanelSoftSize.add(jLabelSoftSize, null);
			jPanelSoftSize.add(getJTextSoftSize(), null);
			jPanelSoftSize.add(jLabelGB, null);
		}
		return jPanelSoftSize;
	}

	private void adjustLabelSize(JLabel label) {
		// Widens each label to the widest of the three row labels plus 10 so the fields line up:
		// widths 90, 120, 110 and 100 give 130.
		int width = getLabelMaxWidth(label.getPreferredSize().width, Constants.DOMAIN_SOFT_SIZE, Constants.DOMAIN_HARD_SIZE, Constants.DOMAIN_NAME1);
		Dimension d = new Dimension(width+10, label.getPreferredSize().height);
		XIVMachineLayout.setComponentSize(label, d);
	}

	public int getLabelMaxWidth(int minWidth, String... labels) {
		// Starts from minWidth and keeps the largest width rendered in dialogFontMiddle.
		int width = minWidth;
		for (String label : labels) {
			width = Math.max(getFontMetrics(XIVPreloadImages.dialogFontMiddle).stringWidth(label), width);
		}
		return width;
	}

	private JPanel getJPanelNames() {
		if (jPanelNames == null) {
			jPanelNames = new JPanel();
			jPanelNames.setLayout(new BoxLayout(jPanelNames, BoxLayout.X_AXIS));
			jPanelNames.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
			jPanelNames.setOpaque(false);

			jLabelName = StorageUtil.getLabel(nameText, XIVLayout.fieldTextDimension, true);

			// fixing the label's size so it's aligned as required.
			adjustLabelSize(jLabelName);

			jLabelGap2 = StorageUtil.getLabel("", XIVLayout.volumeUnitDimension);

			jPanelNames.add(jLabelName, null);
			jPanelNames.add(getJTextNames(), null);
			jPanelNames.add(jLabelGap2, null);
		}
		return jPanelNames;
	}

	private JPanel getJPanelSoftMessage() {
		if (jPanelSoftMessage == null) {
			// Paints stringSoftMessage at baseline 12 inside a 280 by 16 panel.
			jPanelSoftMessage = new JPanel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);

					ViewUtils.drawStringByTextStyle(g2d, stringSoftMessage, 0, 12, boxLabelTS, null);
				};
			};

			jPanelSoftMessage.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jPanelSoftMessage.setOpaque(false);
			XIVLayout.setComponentSize(jPanelSoftMessage, new Dimension(280, 16));
		}
		return jPanelSoftMessage;
	}

	private String getOverProvisioningMessage(double available) {
		return BundleManager.getInstance().getMessage(Resource.titles, "POOL_DIALOG.OVER_PROVISIONING",
				SnapshotsUtil.getSizeString(available));
	}

	/**
	 * Caps the document at MAX_VOL_NUM_FIELD_LENGTH characters: with 3 characters present,
	 * inserting "456" keeps only "45".
	 */
	class LimitedDoc extends PlainDocument {

		@Override
		public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
			// Inserts the whole string when the result stays under the cap; otherwise only the
			// part that brings the length to exactly the cap.
			if ((super.getLength() + str.length() < MAX_VOL_NUM_FIELD_LENGTH)) {
				super.insertString(offs, str, attributes);
			} else {
				super.insertString(offs, str.substring(0, MAX_VOL_NUM_FIELD_LENGTH - super.getLength()), attributes);
			}
		}

	}

	private JTextField getJTextSize() {
		if (jTextSize == null) {
			// Numeric hard-size field with this dialog as its callback target. It is assigned
			// before updateSize runs, because that path reads jTextSize.
			jTextSize = new NumericTextFieldWithDelayAndKeyboardSupport(HARD_SIZE_TF, (int)getSystem().VOLUME_DEFAULT_SIZE,TEXT_FIELDS_DELAY_TIME,this, MAX_TEXT_SIZE_LENGTH);
			XIVLayout.setComponentSize(jTextSize, XIVLayout.spinnerDimension);
			// Writes the initial hard size through the clamps; this also creates the soft field
			// through updateSoftSize(true).
			updateSize(currentObjectSize);
			jTextSize.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			jTextSize.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
					// On leaving the field the typed value is reparsed and lifted to at least
					// minObjectSize; invalid text becomes minObjectSize.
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
			AutomationUtils.setAccessibleName(jTextSize, "JTextField| Size");
			jTextSize.getAccessibleContext().setAccessibleName("JTextField| Size");
		}
		return jTextSize;
	}

	private JTextField getJTextSoftSize() {
		if (jTextSoftSize == null) {
			jTextSoftSize = new NumericTextFieldWithDelayAndKeyboardSupport(SOFT_SIZE_TF, (int)getSystem().VOLUME_DEFAULT_SIZE,TEXT_FIELDS_DELAY_TIME,this, MAX_TEXT_SIZE_LENGTH);
			XIVLayout.setComponentSize(jTextSoftSize, XIVLayout.spinnerDimension);
			// Shows the starting soft size before updateSoftSize(false) reads it back and applies
			// the limits.
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
			updateSoftSize(false);
			jTextSoftSize.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});
			jTextSoftSize.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent e) {
						// Leaving the field re-applies the soft rules and redraws the bar.
						updateSoftSize(false);
						updateBar();
				}

				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonKeeper.focusGained(e);
				}
			});
			AutomationUtils.setAccessibleName(jTextSoftSize, "JTextField| Soft size");
		}
		return jTextSoftSize;
	}

	/*
	 * Validity of the size text fields.
	 *
	 */
	private boolean isValidSize() {
		// The text must be 1 to 16 characters long, a valid number and greater than zero, so "0"
		// fails while "5" passes.
		return jTextSize.getText().length() > 0 && jTextSize.getText().length() <= MAX_TEXT_SIZE_LENGTH &&
				StorageFunctions.isValidNumber(jTextSize.getText()) && Long.parseLong(jTextSize.getText()) > 0;
	}

	private boolean isValidSoftSize() {
		// Unlike the hard check, zero is accepted.
		return jTextSoftSize.getText().length() > 0 && jTextSoftSize.getText().length() <= MAX_TEXT_SIZE_LENGTH
				&& StorageFunctions.isValidNumber(jTextSoftSize.getText());
	}

	private void updateSoftSize(boolean hardSizeWasChanged) {
		// Reads and clamps the soft field, then restores hard <= soft. With hard 500 and soft 300,
		// soft becomes 500 when hard changed last; otherwise hard drops to 300 and its field is
		// rewritten.
		String text = getJTextSoftSize().getText();
		currentSoftSize = getValidSoftSize(text);
		currentSoftSize = handleLimitsReachedSoft(currentSoftSize);
		/*
		 * Hard capacity cannot be bigger than soft capacity.
		 */
		if (currentObjectSize > currentSoftSize) {

			if (hardSizeWasChanged) {
				/*
				 * If hard was changed last, we increase soft capacity.
				 */
				currentSoftSize = currentObjectSize;
			} else {
				/*
				 * If hard wasn't changed last, we decrease hard capacity.
				 */
				currentObjectSize = currentSoftSize;
				jTextSize.setText(getFormattedSize(currentObjectSize));
				// Reparses the lowered hard value so the limits and the ratio follow it.
				updateSize();
			}

		}
		// The field is rewritten only when its text differs from the result, and the message
		// always shows the free soft capacity, floored at 0.
		if (!text.equals(getFormattedSize(currentSoftSize))) {
			jTextSoftSize.setText(getFormattedSize(currentSoftSize));
		}
		stringSoftMessage = getOverProvisioningMessage(Math.max(totalSoftCapacity - systemSoftUsedCapacity, 0));

	}

	/**
	 * Update and manage text field to show only valid data.
	 *
	 * @param text
	 * @return
	 */
	private double getValidSoftSize(String text) {

		// Valid text is converted with convertSizeFromRoundGBToExactSize; otherwise the hard size
		// is used. The validity test reads the soft field itself, not the text argument.
		double validSize = isValidSoftSize() ? StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(text), getSystem())
				: currentObjectSize;
		// The raw typed number, clamped by the soft limits, wins when its whole part differs from
		// the converted value, for example after a clamp.
		double sizeWhileDrag = StorageFunctions.isValidNumber(text, false) ? Long.parseLong(text) : currentObjectSize;
		sizeWhileDrag = handleLimitsReachedSoft(sizeWhileDrag);
		if ((long) sizeWhileDrag != (long) validSize) {
			return sizeWhileDrag;
		}
		return validSize;
	}

	/**
	 * Get system for sizes. Falls back to the current system when none is set.
	 *
	 * @return
	 */
	public SystemState getSystem() {
		// Falls back to the current global system and keeps that choice for later calls.
		if (currentSystem == null) {
			currentSystem = XIVState.getCurrentSystem();
		}
		return currentSystem;
	}

	@Override
	public void setExtraTextToShow(String extraTextToShow) {

		// While a bar handle is dragged, an empty text is replaced by the hard limit message or,
		// failing that, by the soft one in blue. The result goes to both this frame and the owning
		// dialog.
		setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
		if (Util.isEmpty(extraTextToShow) && !Util.isEmpty(hardCapacityMessage) && jPanelBigBar.isPoolSizeDragged()) {
			extraTextToShow = hardCapacityMessage;
		}
		if (Util.isEmpty(extraTextToShow) && !Util.isEmpty(softCapacityMessage) && jPanelBigBar.isPoolSizeDragged()) {
			setExtraTextColor(Color.BLUE);
			extraTextToShow = softCapacityMessage;
		}
		super.setExtraTextToShow(extraTextToShow);
		createDomainDialog.setExtraTextToShow(extraTextToShow);

	}

	private void handleExtraTextToShow(String textFieldId, String text) {
		// Outside initialization nothing more happens when validateConfirmButton returns false.
		// Otherwise the text is shown only if the focused size field is the one it belongs to,
		// cleared when the bar reports no limit reached, and the error backgrounds are refreshed.
		if(!isInitailzing) {
			
			if (!validateConfirmButton()) {
				return;
			}
		}
		JTextField focusedTextField = getFocusedTextField();
		if (focusedTextField != null && focusedTextField.getName().equals(textFieldId)) {
			setExtraTextToShow(text);
		}
		if (!jPanelBigBar.isOneLimitReached()) {
			setExtraTextToShow("");
		}
		handleTextFieldsBackground();
		repaint();
	}

	private void handleTextFieldsBackground() {

		// Mirrors the bar's red state onto each size field through the is_error client property.
		if (jPanelBigBar.isSoftResizerRed()) {
			getJTextSoftSize().putClientProperty("is_error", Boolean.TRUE);
		} else {
			getJTextSoftSize().putClientProperty("is_error", Boolean.FALSE);
		}
		if (jPanelBigBar.isHardResizerRed()) {
			getJTextSize().putClientProperty("is_error", Boolean.TRUE);
		} else {
			getJTextSize().putClientProperty("is_error", Boolean.FALSE);
		}

	}

	/**
	 * Updates the hard for the required capacity, in the given range from min size.
	 *
	 * @param newSize
	 */
	private void updateSize(double newSize) {
		// Clamps first so the field never shows an out-of-range value, then reparses, lets soft
		// grow to at least hard and redraws the bar.
		newSize = handleLimitsReachedHard(newSize);

		jTextSize.setText(getFormattedSize(newSize));
		repaint();
		updateSize();
		updateSoftSize(true);
		updateBar();

	}

	/**
	 * Updates the soft for the required capacity, in the given range from min size.
	 *
	 * @param newSize
	 */
	private void updateSoftSize(double newSize) {
		// Clamps and writes, then calls updateSoftSize(false) so hard shrinks to fit a smaller
		// soft size.
		newSize = handleLimitsReachedSoft(newSize);

		jTextSoftSize.setText(getFormattedSize(newSize));
		updateSoftSize(false);
		updateBar();
	}

	/*
	 * Check scale reach limits, and set message accordingly.
	 */
	private double handleLimitsReachedSoft(double newSize) {
		String text = null;
		// Resets bar limit flags 0 and 1 on each call.
		jPanelBigBar.updateLimitReached(1, false);
		jPanelBigBar.updateLimitReached(0, false);

		 
		double currentPoolCommitted = poolSoftUsed;
		// When the domain already uses soft space, the soft size cannot go below it; the message
		// appears only while the soft field has focus.
		if (newSize <= currentPoolCommitted && currentPoolCommitted > 0) {
			// do not allow a size smaller than what the domain already uses.
			newSize = currentPoolCommitted;
			if (getJTextSoftSize().isFocusOwner()) {
				text = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_DIALOG.SOFT_MIN_SIZE",
						SnapshotsUtil.getSizeString((int) newSize));
			}
		}else {

			/*
			 * No more free capacity.
			 */
			SystemStatus systemStatus = getCurrentSystemStatus();

			// Without a status the size is returned unchanged, and the stored message and bar text
			// stay as they were.
			if (systemStatus == null) {
				return newSize;
			}

			int freeSoftCapacity = (int) (totalSoftCapacity - systemSoftUsedCapacity);

			    
			// Free soft is counted on top of the domain's own soft size: total 1000, used 800 and
			// original 100 give free 200, so 350 is cut to 300.
			if (newSize - (int)originalSoftSize >= freeSoftCapacity) {
				        
				/*
				 * New size is limited by free storage capacity.
				 */
				newSize = freeSoftCapacity + originalSoftSize;
				if (getJTextSoftSize().isFocusOwner()) {
				    

					text = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_DIALOG.SOFT_CAPACITY_LIMIT",
							SnapshotsUtil.getSizeString(freeSoftCapacity));
				}
			}
			
		}
		
		String textFieldId = SOFT_SIZE_TF;
		// The message reaches the screen only for the focused soft field; it is also stored for
		// setExtraTextToShow.
		handleExtraTextToShow(textFieldId, text);
		softCapacityMessage = text;

		return newSize;
	}

	/**
	 * Get SystemStatus
	 *
	 * @return the system status object or null.
	 */
	private SystemStatus getCurrentSystemStatus() {
		// First SYSTEM_STATUS object of the system, or null when none is loaded.
		Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType(getSystem(),
				ObjectsManager.ObjectType.SYSTEM_STATUS);
		if (objectsByType.size() > 0) {
			return (SystemStatus) objectsByType.iterator().next();
		}
		return null;
	}

	/**
	 * Handle scale reach limits and changes in the minimum size.
	 *
	 * @param newSize
	 * @return
	 */
	private double handleLimitsReachedHard(double newSize) {
		String text = null;

		// Resets bar limit flags 2 and 3 on each call.
		jPanelBigBar.updateLimitReached(3, false);
		jPanelBigBar.updateLimitReached(2, false);

		SystemStatus systemStatus = getCurrentSystemStatus();
		double currentPoolCommitted = poolHardUsed;

		if (systemStatus == null) {
			return newSize;
		}

		/*
		 * No more free capacity.
		 */
		Integer freeHard = systemStatus.getCapapcity().getFreeHard();
		// Hard growth is limited by the system's free hard plus the domain's own hard: free 300
		// and original 200 cut 600 to 500.
		if (newSize - (int)originalObjectSize >= freeHard.intValue()) {

			/*
			 * New size is limited by free storage capacity.
			 */
			newSize = freeHard.intValue() + originalObjectSize;
			if (getJTextSize().isFocusOwner()) {
				text = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_DIALOG.NO_MORE_HARD_SPACE",
						SnapshotsUtil.getSizeString(freeHard.intValue()));
			}
		}

		int freeSoftCapacity = (int) (totalSoftCapacity - systemSoftUsedCapacity);

		/*
		 * New size is limited by free soft capacity.
		 */

		if (newSize - (int)originalSoftSize >= freeSoftCapacity) {
			// Hard is also bounded by free soft plus the domain's soft: free 250 and original 200
			// cut 500 to 450, and this message replaces the earlier one.
			newSize = freeSoftCapacity + originalSoftSize;
			if (getJTextSize().isFocusOwner()) {
				text = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_DIALOG.HARD_LIMIT");
			}
		}

		/*
		 * Smaller than minimum size for domain.
		 */
		if (!isCreate() && newSize <= currentPoolCommitted && currentPoolCommitted > 0) {
			// When editing, hard cannot go below the hard space in use; this message is set even
			// without focus and overrides the earlier ones.
			newSize = currentPoolCommitted;
			text = BundleManager.getInstance().getMessage(Resource.titles, "DOMAIN_DIALOG.HARD_MIN_SIZE",
					SnapshotsUtil.getSizeString((int) newSize));

		}

		String textFieldId = HARD_SIZE_TF;

		handleExtraTextToShow(textFieldId, text);

		hardCapacityMessage = text;
		// Also pushes the message directly, so it reaches the frame even when the focus test in
		// handleExtraTextToShow does not match.
		setExtraTextToShow(hardCapacityMessage);

		repaint();

		return newSize;
	}

	/**
	 * Updates the size of the object according to what the user input.
	 */
	private void updateSize() {

		// Parses the hard field into currentObjectSize. A whole part above the maximum re-enters
		// updateSize(double) with the floor of the maximum, and a soft size above its maximum is
		// pulled down the same way.
		String currentSize = jTextSize.getText().trim();

		currentObjectSize = getValidSize(currentSize);

		log.debug("Typed Size: " + jTextSize.getText() + ", Current size " + currentObjectSize + ", Max size " + maxObjectHardSize);

		// A maximum of zero, its value before updateMax first sets it, skips the cap.
		if (((int) currentObjectSize > (int) maxObjectHardSize) && maxObjectHardSize > 0) {
			updateSize(Math.floor(maxObjectHardSize));
		}
		
		if (((int) currentSoftSize > (int) maxObjectSoftSize ) && maxObjectSoftSize > 0) {
			updateSoftSize(Math.floor(maxObjectSoftSize));
		}

		log.debug("Object size changed to " + currentObjectSize);

		// Recomputes the bounds, then forwards the hard ratio to the owning dialog.
		updateMax();

		updateLimits();
	}

	public void updateLimits() {
		updateLimits(getHardRatio());
	}
	
	public double getHardRatio() {
		// Share of the maximum hard size requested: 300 of 600 gives 0.5.
		return currentObjectSize/maxObjectHardSize;
	}

	protected void updateLimits(double ratio) {
		createDomainDialog.updateLimits(ratio);
	}

	/**
	 * Update and manage text field to show only valid data.
	 *
	 * @param currentSize
	 * @return
	 */
	private double getValidSize(String currentSize) {
		// A valid field converts the typed GB value; otherwise minObjectSize is used. During a bar
		// drag, the raw typed number clamped by the hard limits replaces it when the whole parts
		// differ.
		double validSize = isValidSize()
				? StorageUtil.convertSizeFromRoundGBToExactSize(Long.parseLong(currentSize), getSystem()) : minObjectSize;
		if (jPanelBigBar.isPoolSizeDragged()) {
			double sizeWhileDrag = StorageFunctions.isValidNumber(currentSize, false) ? Long.parseLong(currentSize) : minObjectSize;
			sizeWhileDrag = handleLimitsReachedHard(sizeWhileDrag);
			if ((long) sizeWhileDrag != (long) validSize) {
				validSize = sizeWhileDrag;
			}
		}

		return validSize;
	}

	private void updateMax() {

		// In create mode the minimum is reset to one volume unit.
		if (isCreate()) {
			minObjectSize = getSystem().VOLUME_UNIT;
		}

		double totalCap =totalSoftCapacity;

	
		// Max soft is total soft minus other domains' usage: total 1000, used 800 and original
		// soft 100 give min(1000, 300) = 300, never below VOLUME_UNIT, which is then converted.
		maxObjectSoftSize = Math.max(Math.min(totalCap, totalCap - systemSoftUsedCapacity + originalSoftSize), getSystem().VOLUME_UNIT);
		maxObjectSoftSize = StorageUtil.convertSizeFromRoundGBToExactSize(maxObjectSoftSize, currentSystem);
		
		

		double totalHardCap = StorageUtil.convertSizeFromRoundGBToExactSize(totalHardCapacity, currentSystem);
		
		SystemStatus systemStatus = getCurrentSystemStatus();
		// Without a status the hard maximum keeps its previous value.
		if (systemStatus == null) {
			return;
		}
		
		// Max hard is the smaller of converted total hard and max soft, also at least one volume
		// unit.
		maxObjectHardSize = Math.max(Math.min(totalHardCap, maxObjectSoftSize), getSystem().VOLUME_UNIT);

	}

	/*
	 * Set the initial mode of the domain resizer.
	 */
	private void setInitialMode() {

		// Both modes show the unit label and the soft row; the dialog is 850 wide and 545 tall,
		// plus 20 in create mode.
		switch (mode) {
		case MODE_DOMAIN_CREATE:
			jLabelGB.setVisible(true);
			switchCapacityMode(true);
			break;
		case MODE_DOMAIN_EDIT:
			jLabelGB.setVisible(true);
			switchCapacityMode(true);

			break;
		default:
			break;
		}

		setSize(DIALOG_WIDTH, dialogHeight + shiftY);

	}

	/**
	 * Forwards hot keys to the create domain dialog.
	 *
	 * @param key
	 */
	private void handleHotKeys(int key) {
		createDomainDialog.handleHotKeys(key);

	}

	@Override
	protected JComponent getFirstFocusedComponent() {
		// The name field receives initial focus.
		return jTextNames;
	}

	@Override
	protected int getMaxFieldWidth() {
		return 0;
	}

	@Override
	protected int getMaxNameWidth() {
		return 0;
	}


	/**
	 * Checks that no object of the given type already uses the name (or its numbered variants).
	 *
	 * @return true if the name is free.
	 */
	private boolean checkObjectForUniqueNames(ObjectsManager.ObjectType type, String identifier, int numberingFrom, int counterMax) {

		// With counterMax 1 only the exact name is looked up; otherwise every numbered variant
		// must be unused. For counterMax 12 from 1, the names checked are identifier, an
		// underscore, and each i from 1 to 12 passed through addLeadingChar with width 2.
		if(counterMax == 1) {
			return !ObjectsManager.isObjectWithNameExist(getSystem(), type, identifier);
		}else {
		
			int counterLength = (counterMax + "").length();
			for (int i = numberingFrom; i < numberingFrom + counterMax; i++) {
				String realIdentifier = identifier + "_" + StorageUtil.addLeadingChar(i, counterLength, "0");
				if (ObjectsManager.isObjectWithNameExist(getSystem(), type, realIdentifier)) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public void callBackAfterTimeout(int interval) {

		// Handles a delayed update from a numeric size field, identified by the focused field's
		// name; nothing happens when neither size field has focus. It reapplies the clamps,
		// updates the other size, revalidates the confirm button and redraws the bar.
		JTextField currentTextField = getFocusedTextField();

		if (currentTextField == null) {
			return;
		}

		boolean isSizeTextField = currentTextField.getName().equals(HARD_SIZE_TF);
		boolean isSoftSizeTextField = currentTextField.getName().equals(SOFT_SIZE_TF);

		/*
		 * On a decrement, apply the step to the text when the valid size differs from the typed one by exactly that step.
		 */
		if (interval < 0) {
			// Decrement case: unless the valid size is already the minimum, when the typed text is
			// exactly one step below it, the step is applied once more. Typed "50" with valid "51"
			// and interval -1 gives 50 - 51 = -1, so the text becomes "49".
			String currentText = currentTextField.getText().trim();
			double validSize = isSizeTextField ? getValidSize(currentText) : getValidSoftSize(currentText);
			// The soft floor used here is the current hard size, matching the rule hard <= soft.
			double minimumSize = isSizeTextField ? minObjectSize : (isSoftSizeTextField ? currentObjectSize : 0);
			if (validSize != minimumSize) {
				String newText = getFormattedSize(validSize);
				if (Long.parseLong(currentText) - Long.parseLong(newText) == interval) {
					currentTextField.setText(Long.parseLong(currentText) + interval + "");
				}
			}

		}

		/*
		 * Bring the typed value back into the allowed limits and update the other size accordingly.
		 */
		if (isSizeTextField) {
			// Hard field: parse, show the parsed value, clamp, and reparse if the clamp moved it;
			// then resync soft, letting it grow to hard.
			updateSize();
			if (!jTextSize.getText().equals(getFormattedSize(currentObjectSize))) {
				jTextSize.setText(getFormattedSize(currentObjectSize));
			}
			double handleLimitsReached = handleLimitsReachedHard(currentObjectSize);
			if (handleLimitsReached != currentObjectSize) {
				jTextSize.setText(getFormattedSize(handleLimitsReached));
				updateSize();
			}
			// Refreshes the soft limit flags and message before updateSoftSize(true).
			handleLimitsReachedSoft(currentSoftSize);
			updateSoftSize(true);

		} else if (isSoftSizeTextField) {
			// Soft field: refresh the hard flags, apply the soft rules, and if the clamp moved
			// soft, write it and apply them again.
			handleLimitsReachedHard(currentObjectSize);
			updateSoftSize(false);
			double handleLimitsReached = handleLimitsReachedSoft(currentSoftSize);
			if (handleLimitsReached != currentSoftSize) {
				jTextSoftSize.setText(getFormattedSize(handleLimitsReached));
				updateSoftSize(false);
			}
		}

		validateConfirmButton();

		updateBar();

	}

	private JTextField getFocusedTextField() {
		// The hard field is checked first; null when focus is elsewhere.
		if (jTextSize != null && jTextSize.isFocusOwner()) {
			return jTextSize;
		}

		if (jTextSoftSize != null && jTextSoftSize.isFocusOwner()) {
			return jTextSoftSize;
		}
		return null;
	}

	/**
	 * Validates the calling size text field against the limits.
	 */
	@Override
	public boolean callBackValidation(Object callingObject) {
		// Runs the matching clamp only to refresh flags and messages, discarding the clamped
		// value; returns whether the bar now reports any limit reached.
		String textFieldName = ((JTextField) callingObject).getName();
		String size = ((JTextField) callingObject).getText();
		if (textFieldName.equals(HARD_SIZE_TF)) {
			handleLimitsReachedHard(getValidSize(size));
		} else if (textFieldName.equals(SOFT_SIZE_TF)) {
			handleLimitsReachedSoft(getValidSoftSize(size));
		}
		return jPanelBigBar.isOneLimitReached();
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		// The confirm-button state and the button itself belong to the owning dialog.
		return createDomainDialog.checkValidityForConfirmButton();
		
	}

	@Override
	public JButton getConfirmButton() {
		return createDomainDialog.getConfirmButton();
	}

	@Override
	protected JComponent[] getInputComponents() {
		// The system combo counts as an input only in create mode.
		return isCreate() ? new JComponent[] { jTextNames, jTextSize, jTextSoftSize, jComboSystem }
				: new JComponent[] { jTextNames, jTextSize, jTextSoftSize };
	}

	public void initSystems() {
	}

	public String getDomainName() { 
		// Return trimmed text; each getter builds its field on first use.
		return getJTextNames().getText().trim();
	}
	
	
	public String getDomainHardCapacity() {
		return getJTextSize().getText().trim();
	}
		
	public String getDomainSoftCapacity() {
		return getJTextSoftSize().getText().trim();
	}

	public String getSoftCapacityMessage() {
		return softCapacityMessage;
	}
	
	public String getHardCapacityMessage() {
		return hardCapacityMessage;
	}
	
	public double getOriginalSoftSize() {
		return originalSoftSize;
	}
	
	public double getOriginalHardSize() {
		// Returns currentObjectSize, the hard size currently requested, not originalObjectSize.
		return currentObjectSize;
	}

	public void setLoading(boolean loading) {
		// Null-safe for widgets not yet built, such as the combo, which edit mode may never
		// create.
		setFieldLoading(loading,jTextNames);
		setFieldLoading(loading,jTextSize);
		setFieldLoading(loading,jTextSoftSize);
		setFieldLoading(loading,jComboSystem);
	}
	
	protected void setFieldLoading(boolean loading, JComponent field) {
		if(field!=null) {
			// Stores the flag in the loading_state client property and disables the field while
			// loading.
			field.putClientProperty("loading_state", loading);
			field.setEnabled(!loading);
		}
	}

}
