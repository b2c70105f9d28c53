/*
 * Builds a Swing dialog frame where the user enters one identifier per disk and per SSD of a
 * single module, checks them, and hands the result back through getDisksData. The constructor
 * sizes the field arrays and builds the panel lazily. It then fills the fields either from the
 * given data or, in pattern mode, by expanding a naming pattern whose braced digits count up per
 * field. Checkbox mode shows enable checkboxes that switch each group on and off, while pattern
 * mode shows a pattern field instead. Create and Enter run the same validation: pattern, then
 * disks, then SSDs, stopping at the first error, with names also checked against other modules
 * through usedData. Create stores a new data object, while Cancel, Esc or closing the frame leaves
 * it null.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVFonts;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.checkbox.XIVCheckBox;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVLabel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Default mode is ordinary disks with enable checkboxes; a subclass that returns true from
 * isVirtualDiskMode gets the pattern field, virtual-disk labels and virtual-disk data instead.
 */
public class ConfigureSDSModuleDisks extends XIVDialogFrame {
	
	private static final long serialVersionUID = 12L;
	
	// The number sign to replace with the node number
	protected static final String NODE_NUMBER_SIGN = "#";
	/**
	 * Default pattern for ordinary disks: # becomes the module index, and the braced digits set
	 * both the start number and the padded width, so for module 3 the first field is built from
	 * module_3_disk_ plus 1 padded to three digits.
	 */
	private static final String PATTERN_DEFAULT_TEXT = "module_#_disk_{001}";
	
    /**
     * Being true, this makes checkTextfieldsValidity reject any name that usedData reports for
     * another module; the repeat check within this dialog runs either way.
     */
    public static final boolean CHECK_DUPLICATION_IN_NODE = true; // False to check duplications in the module
	
	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;

	private JButton jButtonAdd = null;
	private JButton jButtonCancel = null;
	private JCheckBox enabledDisksCheckbox;
	private JCheckBox enabledSSDCheckbox;
	private XIVLabel[] jLabelDisks;  // Disks identifiers
	private XIVLabel[] jLabelSSDs;
	private JTextField jTextPattern; // Identifiers naming pattern
	/**
	 * One slot per disk, allocated by the constructor with the requested count; each slot stays
	 * null until getJTextDiskName creates it, which the panel build does for every index.
	 */
	private JTextField jTextDisks[];  // Disks identifiers
	private JTextField[] jTextSSDs;
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON, Constants.OK_BUTTON);
	private int moduleIndex;
	/**
	 * Result of the dialog, set only by doCreate and cleared by doCancel, so a null value after
	 * closing means nothing was confirmed.
	 */
	private SDSModuleDisksData disksData = null;
	private SDSModuleUniqueData usedData;
	/**
	 * Default pattern with # already replaced by the module index; set only by initPatternField
	 * and used to prefill the pattern field and the names.
	 */
	private String patternWithNodeNumber;

	/**
	 * Constructor for ordinary disks with a fixed title key and no name pattern.
	 */
	public ConfigureSDSModuleDisks(int numberOfVirtualDisks, int numberOfSSD, int moduleIndex, 
								   SDSModuleDisksData disksData, String moduleHostName, SDSModuleUniqueData usedData) {
		this(numberOfVirtualDisks, numberOfSSD, moduleIndex, disksData, moduleHostName, usedData, "DEPLOY_SDS_CONFIG_DISKS", false);
	}
	
	public ConfigureSDSModuleDisks(int numberOfDisks, int numberOfSSD, int moduleIndex, 
								   SDSModuleDisksData disksData, String moduleHostName, SDSModuleUniqueData usedData, 
								   String titleKey, boolean useNamePattern) {
		// The second argument grows with the number of fields: 4 disks and 2 SSDs give 4 + (2 + 1)
		// + 2 = 9, and with no SSDs the SSD term is 0, giving 4 + 2 = 6.
		super(BundleManager.getInstance().getMessage(Resource.titles, titleKey, moduleIndex, moduleHostName),
				(numberOfDisks + ((numberOfSSD > 0) ? numberOfSSD + 1 : 0) + 2));
		this.moduleIndex = moduleIndex;
		this.usedData = usedData;
		// The arrays must exist before initialize, because building the panel loops over them and
		// fills each slot.
		jTextDisks = new JTextField[numberOfDisks];
		jLabelDisks = new XIVLabel[numberOfDisks];
		jTextSSDs = new JTextField[numberOfSSD];
		jLabelSSDs = new XIVLabel[numberOfSSD];
		initialize();
		// Must run after initialize, since it writes to the jTextPattern field directly and only
		// the panel build creates it in pattern mode.
		if (useNamePattern) {
			initPatternField(moduleIndex);
		}
		// Fields are filled before the confirm button is checked so that validation sees the
		// prefilled names.
		initFieldsWithData(disksData);
		validateConfirmButton();
	}
	
	/**
	 * For module 3 and the disk default, the hint becomes "i.e. module_3_disk_{001}" and the
	 * stored pattern "module_3_disk_{001}"; every # is replaced.
	 */
	private void initPatternField(int moduleIndex) {
		jTextPattern.putClientProperty("hint_text", getPatternHintText().replace(NODE_NUMBER_SIGN, Integer.toString(moduleIndex)));
		patternWithNodeNumber = getPatternText().replace(NODE_NUMBER_SIGN, Integer.toString(moduleIndex));
	}

	public String getPatternHintText() {
		// Built from getPatternText, so a subclass override changes the hint as well.
		return "i.e. " + getPatternText();
	}

	protected String getPatternText() {
		return PATTERN_DEFAULT_TEXT;
	}

	/**
	 * Copies the given names when any disk names exist or when the dialog is in checkbox mode;
	 * only a pattern-mode dialog with no disk names falls back to expanding the default pattern.
	 */
	private void initFieldsWithData(SDSModuleDisksData disksData) {
		if (!Util.isEmpty(disksData.getDisksNames()) || !useDiskNamePattern()) {
			List<String> diskNames = disksData.getDisksNames();
			// Stops at whichever is shorter, field count or name list, so extra names are dropped
			// and leftover fields stay blank.
			for (int i=0 ; i<jTextDisks.length && i<diskNames.size() ; i++) {
				getJTextDiskName(i).setText(diskNames.get(i));
			}
			List<String> ssdNames = disksData.getSSDNames();
			for (int i=0 ; i<jTextSSDs.length && i<ssdNames.size() ; i++) {
				getJTextSSDName(i).setText(ssdNames.get(i));
			}
			if (!useDiskNamePattern()) {
				// The usage of checkboxes is relevant only for non-virtual disks (the checkboxes are displayed only for non-virtual disks)
				getJCheckBoxDiskEnabled().setSelected(!diskNames.isEmpty());
				getJCheckBoxSSDEnabled().setSelected(!ssdNames.isEmpty());
				// Applies the checkbox states just set, because setSelected does not fire the
				// action listener that would otherwise do this.
				handleFieldsStatus(); 
			}
		} else {
			getJTextPattern().setText(patternWithNodeNumber);
			// Indexes start at 0 here, so the first disk gets the braced start number itself.
			initDisksNamesWithPattern(patternWithNodeNumber);
		}
	}

	/**
	 * Closing the frame goes through doCancel so that disksData ends up null, just as with Cancel
	 * and Esc.
	 */
	private void initialize() {
		this.setContentPane(getJPanelAllCC());
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				doCancel();
			}
		});
		configureHotKeys();
	}

	private void configureHotKeys() {
		// Enter acts on whichever button reports selected rather than always on the default
		// button; see handleEnterAction.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {
				handleEnterAction();
			}
		};
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
			private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {
				doCancel();
			}
		};
	}

	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAdd());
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
					doCancel();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	/**
	 * Create re-runs the full validation on each click and only closes with data when it passes;
	 * otherwise the dialog stays open.
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new XIVDialogButton(bfm, buttonWidth);
			jButtonAdd.setText(Constants.CREATE_BUTTON);
			setDefaultButton(jButtonAdd);
			jButtonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (checkValidityForConfirmButton() == null) {
						doCreate();
					}
				}
			});
		}
		return jButtonAdd;
	}

	/**
	 * The label column takes the widest of the parent minimum and the two pattern label texts,
	 * each measured with " *" appended; the second text is formatted with the argument 99.
	 */
	protected int getMaxNameWidth() {
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 
				Constants.DEPLOY_SDS_MODULE_VD_PATTERN + " *", 
				BundleManager.getInstance().getMessage(Resource.labels, "DEPLOY_SDS_MODULE_VD_PATTERN", 99) + " *"));
	}
	
	/**
	 * Adds components in label and field pairs: a pattern row plus separator in pattern mode or a
	 * disk checkbox row otherwise, then one row per disk, then, only if there are SSDs, a
	 * separator, an SSD checkbox row in checkbox mode, and one row per SSD.
	 */
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			Dimension dim = getNameLabelDimension();
			if (useDiskNamePattern()) {
				JLabel jLabelPattern = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_VD_PATTERN, dim, false);
				jPanelAllCC.add(jLabelPattern, null);
				jPanelAllCC.add(getJTextPattern(), null);
				ViewUtils.addSeparator(jPanelAllCC, true);
			} else {
				JLabel jLabelDisksNamesEnabled = StorageUtil.getLabel(Constants.DEPLOY_SDS_DISK_NAME_ENABLE, dim, false);
				jLabelDisksNamesEnabled.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_DISK_IDENTIFIER_DESC"));
				jPanelAllCC.add(jLabelDisksNamesEnabled, null);
				jPanelAllCC.add(getJCheckBoxDiskPanel(), null);
			}
			for (int i=0 ; i<jTextDisks.length ; i++) {
				String labelKey = isVirtualDiskMode() ? "DEPLOY_SDS_MODULE_VD_NAME" : "DEPLOY_SDS_MODULE_DISK_NAME";
				// Disk labels are numbered from 1, so index 0 shows as disk 1.
				String labelText = BundleManager.getInstance().getMessage(Resource.labels, labelKey, i+1);
				jLabelDisks[i] = StorageUtil.getLabel(labelText, dim, true);
				jPanelAllCC.add(jLabelDisks[i], null);
				jPanelAllCC.add(getJTextDiskName(i), null);
			}
			if (jTextSSDs.length > 0) {
				ViewUtils.addSeparator(jPanelAllCC, true);
				if (!useDiskNamePattern()) {
					JLabel jLabelSSDNameEnabled = StorageUtil.getLabel(Constants.DEPLOY_SDS_SSD_NAME_ENABLE, dim, false);
					jLabelSSDNameEnabled.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_SSD_IDENTIFIER_DESC"));
					jPanelAllCC.add(jLabelSSDNameEnabled, null);
					jPanelAllCC.add(getJCheckBoxSSDPanel(), null);
				}
				for (int i=0 ; i<jTextSSDs.length ; i++) {
					String ssdLabelKey = isVirtualDiskMode() ? "DEPLOY_SDS_MODULE_VSSD_NAME" : "DEPLOY_SDS_MODULE_SSD_NAME";
					// Unlike disk labels, SSD labels get no index argument, so every SSD row shows
					// the same text.
					String labelText = BundleManager.getInstance().getMessage(Resource.labels, ssdLabelKey);
					jLabelSSDs[i] = StorageUtil.getLabel(labelText, dim, true);
					jPanelAllCC.add(jLabelSSDs[i], null);
					jPanelAllCC.add(getJTextSSDName(i), null);
				}
			}
		}
		return jPanelAllCC;
	}

	/**
	 * A new wrapper is made on each call around the one shared checkbox; since a Swing component
	 * has a single parent, a second call would move the checkbox out of the first wrapper.
	 */
	private JPanel getJCheckBoxDiskPanel() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxDiskEnabled(), BorderLayout.WEST);
		checkboxPanel.setOpaque(false);
		XIVLayout.setComponentSize(checkboxPanel, getFieldDimension());
		return checkboxPanel;
	}

	/**
	 * Created lazily and shared by the panel, handleFieldsStatus, validation and doCreate; each
	 * toggle re-applies the enabled state of the disk fields.
	 */
	private JCheckBox getJCheckBoxDiskEnabled() {
		if (enabledDisksCheckbox == null) {
			enabledDisksCheckbox = new XIVCheckBox();
			enabledDisksCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleFieldsStatus();
				}
			});
			enabledDisksCheckbox.setFont(XIVFonts.font1_plain_5);
			enabledDisksCheckbox.setFocusPainted(false);
			enabledDisksCheckbox.setForeground(XIVPreloadImages.dialogLabelsColor);;
		}
		return enabledDisksCheckbox;
	}

	private JPanel getJCheckBoxSSDPanel() {
		JPanel checkboxPanel = new JPanel(new BorderLayout());
		checkboxPanel.add(getJCheckBoxSSDEnabled(), BorderLayout.WEST);
		checkboxPanel.setOpaque(false);
		XIVLayout.setComponentSize(checkboxPanel, getFieldDimension());
		return checkboxPanel;
	}

	/**
	 * Same setup as the disk checkbox, driving the SSD fields.
	 */
	private JCheckBox getJCheckBoxSSDEnabled() {
		if (enabledSSDCheckbox == null) {
			enabledSSDCheckbox = new XIVCheckBox();
			enabledSSDCheckbox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleFieldsStatus();
				}
			});
			enabledSSDCheckbox.setFont(XIVFonts.font1_plain_5);
			enabledSSDCheckbox.setFocusPainted(false);
			enabledSSDCheckbox.setForeground(XIVPreloadImages.dialogLabelsColor);;
		}
		return enabledSSDCheckbox;
	}
	
	/**
	 * Sets each text field's enabled state and its label's must-field marker from its group's
	 * checkbox. The label arrays must already be filled by the panel build, or indexing them here
	 * throws NullPointerException.
	 */
	private void handleFieldsStatus() {
		boolean disksEnabled = getJCheckBoxDiskEnabled().isSelected();
		for (int i=0 ; i<jTextDisks.length ; i++) {
			getJTextDiskName(i).setEnabled(disksEnabled);
			jLabelDisks[i].setMustField(disksEnabled);
		}
		boolean ssdEnabled = getJCheckBoxSSDEnabled().isSelected();
		for (int i=0 ; i<jTextSSDs.length ; i++) {
			getJTextSSDName(i).setEnabled(ssdEnabled);
			jLabelSSDs[i].setMustField(ssdEnabled);
		}
		
		repaint();
	}

	private boolean useDiskNamePattern() {
		// We use a name pattern for virtual disks
		return isVirtualDiskMode();
	}
	
	/**
	 * An empty pattern, or checkbox mode, counts as valid; otherwise the pattern must expand for
	 * index 1. An empty pattern then expands to empty names, which the per-field empty check
	 * reports.
	 */
	private boolean isValidPattern() {
		String namePattern = getJTextPattern().getText().trim();
		if (!Util.isEmpty(namePattern) && useDiskNamePattern()) {
			return getDiskNameFromPattern(namePattern, 1) != null;
		}
		return true;
	}
	
	/**
	 * Copies text outside braces as is and replaces each braced digit group with its number plus
	 * diskIndex, left-padded to the group's digit count; for "vd_{009}" and index 2 that is 9 + 2
	 * = 11 padded to width 3. Returns null for "{}", a non-digit inside braces, digits too long
	 * for an int, or an unclosed "{", while a "}" outside braces is copied as plain text.
	 */
	private String getDiskNameFromPattern(String namePattern, int diskIndex) {
		// Make sure the pattern is legal
		// Parse the string and create the new name.
		boolean waitForLeftCurl = true;	// Indication for legal pattern
		String textInsideCurls = ""; 
		StringBuilder diskName = new StringBuilder();	// The disk name to be returned
		char[] charArray = namePattern.toCharArray();
		for (int i=0; i<charArray.length; i++) {
		    char currentChar = charArray[i];
		    if (!waitForLeftCurl) {
		    	if (currentChar == '}') {
		    		if (textInsideCurls.isEmpty()) {
		    			// "{}" - illegal
		    			return null;
		    		}
		    		waitForLeftCurl = true;
		    		// The width comes from the digits as typed, so leading zeros matter: "{001}"
		    		// pads to 3 and "{1}" to 1.
		    		int numberLength = textInsideCurls.length();
		    		int numberForDisk;
		    		try {
		    			// Every brace group gets the same offset, so "a{1}b{10}" at index 2 gives
		    			// 3 and 12.
		    			numberForDisk = Integer.parseInt(textInsideCurls) + diskIndex;
		    		} catch (NumberFormatException ex) {
		    			// Too many digits inside curls - illegal
		    			return null;
		    		}
		    		String padWithLeftZeros = Util.padWithLeftZeros(numberForDisk, numberLength);
		    		diskName.append(padWithLeftZeros);
		    		textInsideCurls = ""; // Reset
		    	} else {
			    	if (!Character.isDigit(currentChar)) {
			    		// Can't use anything but numbers inside curls
			    		return null;
			    	}
			    	textInsideCurls += currentChar;
		    	}
		    } else {
		    	if (currentChar == '{') {
		    		waitForLeftCurl = false;
		    	} else {
			    	diskName.append(currentChar);
		    	}
		    }
		}
	    // A '{' that is never closed makes the pattern illegal
	    return waitForLeftCurl ? diskName.toString() : null;
	}
	
	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}
	
	/**
	 * Clearing the result before closing makes getDisksData return null after Cancel, Esc or
	 * closing the frame.
	 */
	private void doCancel() {
		disksData = null;
		doClose();
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonAdd();
	}
	
	@Override
	protected JComponent[] getInputComponents() {
		// Includes the pattern field and both checkboxes in every mode; their lazy getters create
		// them if the panel did not.
		List<JComponent> components = new ArrayList<JComponent>();
		for (int i=0 ; i<jTextDisks.length ; i++) {
			components.add(jTextDisks[i]);
		}
		for (int i=0 ; i<jTextSSDs.length ; i++) {
			components.add(jTextSSDs[i]);
		}
		components.add(getJTextPattern());
		components.add(getJCheckBoxDiskEnabled());
		components.add(getJCheckBoxSSDEnabled());
		return components.toArray(new JComponent[components.size()]);
	}
	
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
		String msg = null;
		ValidityCheckResult result;
		if (!isValidPattern()) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "SDS_MODULE_VIRTUAL_DISK_PATTERN_NOT_VALID");
			invalidField = getJTextPattern();
		}
		if (msg == null) {
			boolean checkNeeded = useDiskNamePattern() || getJCheckBoxDiskEnabled().isSelected();
			result = !checkNeeded ? null : checkTextfieldsValidity(jTextDisks, 
					isVirtualDiskMode() ? "DEPLOY_SDS_MODULE_VD_NAME" : "DEPLOY_SDS_MODULE_DISK_NAME");
			if (result == null) {
				checkNeeded = useDiskNamePattern() || getJCheckBoxSSDEnabled().isSelected();
				result = !checkNeeded ? null : checkTextfieldsValidity(jTextSSDs,
						isVirtualDiskMode() ? "DEPLOY_SDS_MODULE_VSSD_NAME" : "DEPLOY_SDS_MODULE_SSD_NAME");
			}
			if (result != null) {
				msg = result.getMessage();
				invalidField = result.getInvalidField();
			}
		}
		lastValidityCheckResult = msg == null ? null :
			new ValidityCheckResult(invalidField, XIVGlobalizationConstants.removeFirstColon(msg), null);
		return lastValidityCheckResult;
	}

	/**
	 * Walks the fields in order and stops at the first one that is empty, repeats an earlier name
	 * ignoring case, or is reported by usedData as taken by another module. Null means every field
	 * passed, and an empty array also gives null.
	 */
	protected ValidityCheckResult checkTextfieldsValidity(JTextField[] textFields, String labelKey) {
		ValidityCheckResult result = null;
		Set<String> usedNames = new HashSet<String>();
		for (int i=0 ; i<textFields.length ; i++) {
			JTextField textField = textFields[i];
			String diskName = textField.getText();
			if (Util.isEmpty(diskName)) {
				String labelText = BundleManager.getInstance().getMessage(Resource.labels, labelKey, i+1);
				String message = BundleManager.getInstance().getMessage(
						Resource.messages, "FIELD_CANNOT_BE_EMPTY", labelText);
				result = new ValidityCheckResult(textField, message);
				break;
			} 
			if (usedNames.contains(diskName.toLowerCase())) {
				// This is a double used disk name (we test using lowercase, to avoid two disks vd1 and VD1)
				String messageCode = isVirtualDiskMode() ? "SDS_MODULE_VIRTUAL_DISK_NAME_USED" : "SDS_MODULE_DISK_NAME_USED";
				String message = BundleManager.getInstance().getMessage(Resource.messages, messageCode, diskName);
				result = new ValidityCheckResult(textField, message);
				break;
			} 
			if (CHECK_DUPLICATION_IN_NODE && usedData.getNodeUsingDiskName(diskName, moduleIndex, isVirtualDiskMode()) != null) {
				// This is a name which is already used by other node (we check distinct names only between the nodes)
				String messageCode = isVirtualDiskMode() ? "SDS_MODULE_VIRTUAL_DISK_NAME_USED_BY_NODE" : "SDS_MODULE_DISK_NAME_USED_BY_NODE";
				String message = BundleManager.getInstance().getMessage(
						Resource.messages, messageCode, diskName, usedData.getNodeUsingDiskName(diskName, moduleIndex, isVirtualDiskMode()));
				result = new ValidityCheckResult(textField, message);
				break;
			}
			// A name is recorded only after it passes all three checks.
			usedNames.add(diskName.toLowerCase());
		}
		return result;
	}

	/**
	 * In checkbox mode a cleared group yields a null array rather than an empty one, while pattern
	 * mode always passes both arrays; the data type follows isVirtualDiskMode.
	 */
	protected void doCreate() {
		String[] diskNames = !useDiskNamePattern() && !getJCheckBoxDiskEnabled().isSelected() ? null : getArrayOfNames(jTextDisks);
		String[] ssdNames = !useDiskNamePattern() && !getJCheckBoxSSDEnabled().isSelected() ? null : getArrayOfNames(jTextSSDs);
		if (isVirtualDiskMode()) {
			disksData = new SDSModuleVirtualDisksData(diskNames, ssdNames);
		} else {
			disksData = new SDSModuleDisksData(diskNames, ssdNames);
		}
		doClose();
	}

	/**
	 * Pattern mode, labels, message keys and the result type all follow this value.
	 */
	protected boolean isVirtualDiskMode() {
		return false; // The default is disks and not virtual disks
	}
	
	/**
	 * Returns the texts as typed, without trimming, one per field in order.
	 */
	public String[] getArrayOfNames(JTextField[] jTextFields) {
		int length = jTextFields.length;
		String[] names = new String[length];
		for (int i=0; i<length; i++) {
			names[i] = jTextFields[i].getText();
		}
		return names;
	}
	
	/**
	 * Creates the field for this index on first use; an index outside the array throws.
	 */
	private JTextField getJTextDiskName(int index) {
		if (jTextDisks[index] == null) {
			jTextDisks[index] = initTextField("JtextField| name_"+index);
		}
		return jTextDisks[index];
	}

	private JTextField getJTextSSDName(int index) {
		if (jTextSSDs[index] == null) {
			jTextSSDs[index] = initTextField("JtextField| node_"+index);
		}
		return jTextSSDs[index];
	}

	/**
	 * Created in every mode when first requested, but added to the panel only in pattern mode.
	 * Each key release re-expands all names when the trimmed pattern is valid, and an invalid
	 * pattern leaves the current names untouched.
	 */
	private JTextField getJTextPattern() {
		if (jTextPattern == null) {
			jTextPattern = initTextField("JtextField| node");
			jTextPattern.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (isValidPattern()) {
						String namePattern = getJTextPattern().getText().trim();
						initDisksNamesWithPattern(namePattern);
					}
				}
			});
		}
		return jTextPattern;
	}
	
	/**
	 * SSD offsets continue after the disks: with 4 disks and pattern {001}, the disks use offsets
	 * 0 to 3 and SSD 0 uses offset 4, giving number 5.
	 */
	private void initDisksNamesWithPattern(String namePattern) {
		for (int i=0; i<jTextDisks.length; i++) {
			getJTextDiskName(i).setText(getDiskNameFromPattern(namePattern, i));
		}
		int ssdStartIndex = jTextDisks.length;
		for (int i=0; i<jTextSSDs.length; i++) {
			getJTextSSDName(i).setText(getDiskNameFromPattern(namePattern, i + ssdStartIndex));
		}
	}

	private Dimension getFieldDimension() {
		return XIVLayout.dialogField;
	}
	
	/**
	 * Every text field gets the shared field size and the parent's Esc key adapter.
	 */
	private JTextField initTextField(String accessibleName) {
		JTextField jTextField = new JTextField();
		XIVLayout.setComponentSize(jTextField, getFieldDimension());
		jTextField.addKeyListener(defaultEscCloseKeyAdapter);
		AutomationUtils.setAccessibleName(jTextField, accessibleName);
		return jTextField;
	}

	/**
	 * Acts only when Cancel or Create reports selected, and does nothing otherwise; Create must
	 * still pass validation before doCreate runs.
	 */
	protected void handleEnterAction() {
		if (jButtonCancel.isSelected()) {
			doCancel();
		} else if (jButtonAdd.isSelected()) {
			if (checkValidityForConfirmButton() == null) {
				doCreate();
			}
		}
	}

	protected JComponent getFirstFocusedComponent() {
		// In checkbox mode the pattern field is never filled, so focus starts on the first disk
		// field.
		return Util.isEmpty(getJTextPattern().getText()) ? getJTextDiskName(0) : getJTextPattern();
	}

	/**
	 * Null until Create succeeds, and null again after a cancel.
	 */
	public SDSModuleDisksData getDisksData() {
		return disksData;
	}

}
