/*
 * Shows a dialog that either adds a new monitored system or edits the addresses of an existing
 * one. The dialog holds a group combo (create mode) or a read-only name (edit mode), three
 * management address fields, a proxy field and an optional pre-defined address checkbox. When an
 * address field loses focus, updateSystemKeyForTextField starts two background lookups on a cached
 * pool and writes their answers into per-field key slots, which per-field generation counters
 * guard. On confirm, checkValidityForConfirmButton must pass before doCreate runs. doCreate then
 * waits for the PENDING slots to clear, requires that all addresses report the same management key
 * and that no other managed system owns them, and only then builds a SystemConfiguration and adds,
 * re-adds or updates the system.
 */
package com.obtaren.dialogs.systems;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.dialogs.server.manageSystems.XIVActionServerSystemsManage;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.state.SystemConfiguration;
import com.obtaren.state.SystemGroup;
import com.obtaren.state.SystemState;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.LayersManager;
import com.obtaren.windows.XIVCondition;
import com.obtaren.windows.XIVPortal;
import com.obtaren.windows.relatedActions.RelatedActionMediator;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

/**
 * CreateSystem class displays XIV CreateSystem panel
 *
 */
public class CreateSystem extends XIVDialogFrame implements GetNewMonitoredSystem {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(CreateSystem.class);

	/**
	 * Each call to updateSystemKeyForTextField submits two tasks here; the cached pool makes
	 * threads on demand and reuses idle ones.
	 */
	private final ExecutorService threadPoolMsmsQueries = Executors.newCachedThreadPool();

	private JPanel jPanelAllCC = null;
	
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonAdd = null;
	private JButton jButtonCancel = null;

	private XIVComboBox jComboGroup = null;
	private JLabel jLabelGroup = null;
	private JLabel jLabelMachineName = null;
	private JLabel jLabelMachineIP1 = null;
	private JLabel jLabelMachineIP2 = null;
	private JLabel jLabelMachineIP3 = null;
	private JLabel jLabelProxyIP = null;
	
		
	private JTextField jTextMachineName = null;
	/**
	 * Slots 0 to 2 hold the management address fields and slot 3 holds the proxy; getJTextIPs
	 * fills each slot lazily.
	 */
	protected XIVIPField[] jTextIPs = new XIVIPField[4];
	/**
	 * While a lookup for that field runs, this marker sits in the field's slot of both key arrays,
	 * and waitForKeysToReturn loops until no slot holds it.
	 */
	private static final String PENDING = "pending";
	private final String[] systemMgmtKeys = new String[3]; // concatenated management addresses reported for each ipField
	private final String[] systemMsmsKeys = new String[3]; // to know for each ipField which managed system is associated with
	/**
	 * This array is also the monitor for every write to the two key arrays, so a generation check
	 * and the write that follows it happen together.
	 */
	private final int[] queryGenerations = new int[3]; // latest query started for each ipField

	private JLabel jLabelUsePreDefine = null;
	private JCheckBox jCheckUsePreDefine = null;
	/**
	 * Null in create mode until an add succeeds; doCreate then assigns the new state, which
	 * getResultsData reads.
	 */
	protected SystemState system;
	private JLabel jLabelSeparator = null;
	/**
	 * Toggled only by switchAdvanceMode; when true, the port parts and the proxy row are shown and
	 * the pre-defined option is hidden.
	 */
	private boolean advanceMode = false;
	private boolean usePredefine = false;
	private final XIVPortal portal;
	/**
	 * A null value means the top level: changeSelectedGroup maps the TOP_LEVEL_VIEW entry to null.
	 */
	protected String groupId = null;
	/**
	 * Built by doCreate or changeMachineIPWhileInTryingStatus and returned by getSysConfig; stays
	 * null until a create runs.
	 */
	protected SystemConfiguration sysConfig;
	/**
	 * Fixed at construction because system itself becomes non-null once an add succeeds, and
	 * getResultsData needs to know the dialog began in create mode.
	 */
	private boolean createNewSystem = false;
    /**
     * Set whenever an address field gains focus; handleEnterAction re-queries this field's keys
     * before creating.
     */
    protected XIVIPField lastFocusComp = null;
    /**
     * Guards doCreate against being entered again while it waits for lookups; the finally block
     * resets it on every exit path.
     */
    private boolean disableCreate = false;
	/**
	 * Sized to the widest of the three labels, so Add/Update and Cancel share one width whichever
	 * label is shown.
	 */
	private final int buttonWidth = XIVDialogButton.getMaxWidth(
			this, Constants.CANCEL_BUTTON, Constants.ADD_BUTTON, Constants.UPDATE_BUTTON);
	private XIVSystems xivSystems = null;
	
	
	
	/**
	 * This is the default constructor
	 * @param portal 
	 * @param groupId
	 */
	public CreateSystem(SystemState system, XIVPortal portal, String groupId) {
		this(system, portal, groupId, XIVSystems.getInstance(), 0);
	}
	/**
	 * The title is the create title, or the edit title followed by the machine name. The row count
	 * is 5 for create and 6 for edit, plus rowsOffset; for example, edit with offset 0 gives 6.
	 */
	public CreateSystem(SystemState system, XIVPortal portal, String groupId, XIVSystems xivSystems, int rowsOffset) {
		super(system == null ? 
				Constants.CM_TITLE : Constants.CM_TITLE_EDIT + " " + system.getMachineName(), 
				(system == null ? 5 : 6) + rowsOffset);
		this.createNewSystem = system == null;
		this.portal = portal ;
		this.system = system;
		this.groupId = groupId;
		this.xivSystems = xivSystems;
		// Must run last because building the panel reads system and groupId.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Building the content panel also runs initDialogAfterBuild, which fills edit values and
		// starts the first lookups.
		this.setContentPane(getJPanelAllCC());
		
		// Closing the frame goes through the same path as the Cancel button.
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(javax.swing.event.InternalFrameEvent e) {
				doCancel();
			}
		});
		
		configureHotKeys();
		
		// In edit mode this creates the combo even though it is never added to the panel. groupId
		// is then reset from the combo selection and the confirm button is validated.
		changeSelectedGroup();
	}


	private void configureHotKeys() {
		// Enter on the content panel goes through handleEnterAction, which acts on whichever
		// button is selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleEnterAction();
			}};
		
		new XIVKeyAction("Esc", KeyEvent.VK_ESCAPE, 0, true, getContentPanel()) {
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				doCancel();
			}};
	}
	
	/**
	 * Function Description:  hide/show pre-define address option
	 *	
	 */
	private void showHidePreDefine() {
		jLabelUsePreDefine.setVisible(!advanceMode);
		getJCheckUsePreDefine().setVisible(!advanceMode);
	}

	/**
	 * Function Description: use pre-define address option
	 * 
	 */
	private void usePredefine() {
		// When checked, the first field gets a fixed pre-defined address, the other two fields are
		// cleared, and all three become read-only. Unchecking clears the first field as well and
		// makes all three editable again.
		usePredefine = jCheckUsePreDefine.isSelected();

		getJTextIPs(0).getIP().setText(usePredefine ? "203.0.113.250" : "");						
		getJTextIPs(1).getIP().setText("");
		getJTextIPs(2).getIP().setText("");				
		for ( int i = 0; i < 3; i++ ) {							
			getJTextIPs(i).getIP().setEditable(!usePredefine);
			if (!usePredefine)
				ViewUtils.setEnabledDialogComponentLookAndFeel(getJTextIPs(i)); 
			else
				ViewUtils.setDisabledDialogComponentLookAndFeel(getJTextIPs(i));			
		}
	}

	/**
	 * Function Description:  switch between two display(simple/advance) modes.
	 */
	private void switchAdvanceMode() {
		// While the pre-defined address is in use, the mode cannot switch, so the read-only fields
		// keep their look.
		if (usePredefine)
			return;

		advanceMode = !advanceMode;
		for ( int i = 0; i < 3; i++ ) 
			getJTextIPs(i).changePortVisibility(advanceMode);

		// The proxy row follows the mode; its port part was already made visible in
		// initDialogAfterBuild.
		jLabelProxyIP.setVisible(advanceMode);
		getJTextIPs(3).setVisible(advanceMode);
		
		// The pre-defined option is offered only in simple mode.
		showHidePreDefine();
	}

	/**
	 * This method initializes jPanelButtons	
	 * 	
	 * @return ButtonsBar	
	 */
	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null) {			
			// The bar has two slots, filled in order with Add/Update and then Cancel.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAdd());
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
					doCancel();
				}
			});
			// Cancel gets the cleaner focus listener, while the input fields get
			// defaultButtonSelectionKeeper.
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonAdd	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new XIVDialogButton(bfm, buttonWidth);
			jButtonAdd.setText(system == null ? Constants.ADD_BUTTON : Constants.UPDATE_BUTTON);
			// Registering this button as default lets Enter handling treat it as selected.
			setDefaultButton(jButtonAdd);
			jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {						
					// A click re-runs the full validation and creates only when no failure is
					// reported.
					if (checkValidityForConfirmButton() == null)
						doCreate();
				}
			});
		}
		return jButtonAdd;
	}

	@Override
	protected int getMaxNameWidth() {
		// Takes the larger of the superclass minimum and the widest label measured with its " *"
		// suffix. It calls super.getMinNameWidth, not the override below.
		return Math.max(super.getMinNameWidth(), StorageUtil.getMaxWidth( 
						XIVPreloadImages.dialogFontMiddle, 
						Constants.CM_ADD + " *",
						Constants.CM_IP1 + " *",
						Constants.CM_IP2 + " *",
						Constants.CM_IP3 + " *",
						Constants.CM_PROXY + " *",
						Constants.CM_USE_PRE_DEFINE + " *",
						Constants.SYSTEM_GROUP + " *"
					));
	}
					
	@Override
	protected int getMinNameWidth() {
		// The minimum label width equals the IPv6 dialog text width, so IPv6-sized labels fit.
		return XIVLayout.IPV6_DIALOG_TEXT.width;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			// Draws two one-pixel lines around the vertical middle in two colours. With a height
			// of 10, (10-2)/2+1 gives lines at y=5 and y=6.
			jLabelSeparator = new JLabel() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.setColor(XIVImages.separatorTColor);
					g.drawLine(0, (getHeight()-2)/2+1, getWidth(), (getHeight()-2)/2+1);
					g.setColor(XIVImages.separatorBColor);
					g.drawLine(0, (getHeight()-2)/2+2, getWidth(), (getHeight()-2)/2+2);
				};
			};

			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
	
			jLabelMachineName = StorageUtil.getLabel(Constants.CM_ADD, getNameLabelDimension());
			jLabelMachineIP1 = StorageUtil.getLabel(Constants.CM_IP1, getNameLabelDimension(), true);
			jLabelMachineIP2 = StorageUtil.getLabel(Constants.CM_IP2, getNameLabelDimension());
			jLabelMachineIP3 = StorageUtil.getLabel(Constants.CM_IP3, getNameLabelDimension());
			jLabelProxyIP = StorageUtil.getLabel(Constants.CM_PROXY, getNameLabelDimension());
			jLabelUsePreDefine = StorageUtil.getLabel(Constants.CM_USE_PRE_DEFINE, getNameLabelDimension());
			jLabelGroup = StorageUtil.getLabel(Constants.SYSTEM_GROUP, getNameLabelDimension(), true);

			XIVLayout.setComponentSize(jLabelSeparator, XIVLayout.dialogSeparator);

			// Edit mode shows the read-only machine name and a separator; create mode shows the
			// group chooser instead.
			if ( system != null) {					// 1st row
				jPanelAllCC.add(jLabelMachineName, null);
				jPanelAllCC.add(getJTextMachineName(), null);
				jPanelAllCC.add(jLabelSeparator, null);
			}
			else {
				jPanelAllCC.add(jLabelGroup, null);
				jPanelAllCC.add(getJComboSystemGroup(), null);
			}

			jPanelAllCC.add(jLabelMachineIP1, null);	// 2nd row
			jPanelAllCC.add(getJTextIPs(0), null);

			jPanelAllCC.add(jLabelMachineIP2, null);	// 3rd row
			jPanelAllCC.add(getJTextIPs(1), null);

			jPanelAllCC.add(jLabelMachineIP3, null);	// 4th row
			jPanelAllCC.add(getJTextIPs(2), null);			

			jPanelAllCC.add(jLabelProxyIP, null);	// 5th row
			jPanelAllCC.add(getJTextIPs(3), null);

			
			// Subclasses can override needPreDefineCheckBox to drop this row; the checkbox is
			// still created by showHidePreDefine.
			if (needPreDefineCheckBox()) {			
				jPanelAllCC.add(jLabelUsePreDefine, null);	// 6th row
				jPanelAllCC.add(getJCheckUsePreDefine(), null);
			}
			// Runs only after every address field exists, because it indexes jTextIPs directly.
			initDialogAfterBuild();
		}
		return jPanelAllCC;
	}
	
	/**
	 * Copies the group ids so sorting leaves XIVSystems untouched, then puts the top-level entry
	 * first. For example, ids {"b","a"} give [TOP_LEVEL_VIEW, "a", "b"].
	 */
	private List<String> getGroupIds() {
		List<String> groupIds = new ArrayList<String>(getXIVSystems().getGroupsIds());
		Collections.sort(groupIds);
		groupIds.add(0, Constants.TOP_LEVEL_VIEW);
		return groupIds;
	}

	
	
	protected XIVSystems getXIVSystems() {
		return xivSystems;
	}
	
	/**
	 * This method initializes jComboGroup	
	 * 	
	 * @return XIVComboBox	
	 */
	private XIVComboBox getJComboSystemGroup() {
		if (jComboGroup == null) {
			jComboGroup = new XIVComboBox(getGroupIds().toArray(), null);
			XIVLayout.setComponentSize(jComboGroup, XIVLayout.dialogField);
			// Without a preset group, index 0, the top-level entry, is selected.
			if (groupId != null) 
				jComboGroup.setSelectedItem(groupId);
			else
				jComboGroup.setSelectedIndex(0);

			jComboGroup.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
		        	changeSelectedGroup();
		        }
			});
			
			// keyPressed ignores keys while the popup is open, so Enter and Escape act on the
			// popup. keyReleased re-reads the selection after every key, so text typed into the
			// editor updates groupId and the validation at once.
			jComboGroup.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
				 @Override public void keyPressed(KeyEvent e) {
					 if (jComboGroup.isPopupVisible()) return;
					 handleHotKeys(e.getKeyCode());
				 }
				 public void keyReleased(KeyEvent e) {
					 super.keyReleased(e);
					 changeSelectedGroup();
				 }
			});
			jComboGroup.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);

		}
		return jComboGroup;
	}		
	
	private void handleHotKeys(int key) {
		if (key == KeyEvent.VK_ENTER)
			handleEnterAction();
		else if (key == KeyEvent.VK_ESCAPE)
			doCancel();
	}

	private boolean isCreateMode() {
		return system == null;
	}


	private void changeSelectedGroup() {
		// The top-level entry is stored as null, which the rest of the class reads as no group.
		groupId = getJComboSystemGroup().getSelectedItem().toString();
		if (Constants.TOP_LEVEL_VIEW.equals(groupId))
			groupId = null;
		
		validateConfirmButton();
	}	

	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}

	/**
	 *	check if the define group exists 
	 * @param groupIdToCheck 
	 * @return true if the group already exist
	 */
	protected boolean isGroupExists(String groupIdToCheck) {
		// Null is the top level and always counts as existing. Any other id is compared by equals
		// against each combo item in turn.
		if (groupIdToCheck == null)
			return true;
		for ( int i=0; i<getJComboSystemGroup().getItemCount(); i++ ) {
			if ( getJComboSystemGroup().getItemAt(i).equals(groupIdToCheck) ) 
				return true;
		}
		return false;
	}
	
	
	/**
	 * Hook that decides whether the pre-defined address row is added to the panel.
	 */
	protected boolean needPreDefineCheckBox() { return true; }
	
	
	/**
	 * In edit mode, copies the three addresses and ports from the configuration. A port equal to
	 * neither default REMOTE_SOCKET_PORT value forces advanced mode; for example, ports default,
	 * default, custom switch modes once.
	 */
	private void initDialogAfterBuild() {

		boolean switchToAdvanceMode = false;
		if ( system != null ) {
			//update displayed values with properties
			for ( int i = 0; i < 3; i++ ) {
				jTextIPs[i].setIPText(system.getSysConfig().getMachineIP(i));
				jTextIPs[i].setPortText(system.getSysConfig().getListenPort(i));
				if ( system.getSysConfig().getListenPort(i) != Constants.REMOTE_SOCKET_PORT[0] &&
						system.getSysConfig().getListenPort(i) != Constants.REMOTE_SOCKET_PORT[1] )
					switchToAdvanceMode = true;
			}
			
			jTextIPs[3].setIPText(system.getSysConfig().getProxyIP());
			jTextIPs[3].setPortText(system.getSysConfig().getProxyPort());
		}
		// The proxy port part is always visible; only the whole proxy row is hidden.
		jTextIPs[3].changePortVisibility(true);
		showHidePreDefine();

		if (switchToAdvanceMode)
			switchAdvanceMode();
		else {
			// In simple mode the proxy row appears only when a proxy address is already set.
			jLabelProxyIP.setVisible(jTextIPs[3].getIPText().length() > 0);
			jTextIPs[3].setVisible(jTextIPs[3].getIPText().length() > 0);
		}
		
		// Starts lookups for the pre-filled addresses, so keys can be ready before confirm; an
		// empty field only clears its slots.
		updateSystemKeyForTextField(0);
		updateSystemKeyForTextField(1);
		updateSystemKeyForTextField(2);
	}
	
	private void doCancel() {
		doClose();
	}
	
	@Override
	protected void doClose() {
		// Hides the dialog through the portal before disposing it.
		setVisible(false, portal);  
		dispose();
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonAdd();
	}
	
	@Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { jComboGroup, jTextIPs[0], jTextIPs[1], jTextIPs[2], jTextIPs[3] }; 
	}
	

	/**
	 * Checks run in a fixed order and the first failure wins. The order is group room, then
	 * missing addresses, then for each field in turn validity, duplicates of an earlier field and
	 * existing ownership, and last an empty group name. For example, field 1 empty with field 2
	 * filled gives IP_MISSING on field 1, and all three empty gives IP_ALL_MISSING.
	 */
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
		String msg = null;

		String[] ignoreList;
		// In edit mode the system's own current addresses are passed as an ignore list, so keeping
		// them does not count as already managed.
		if (system == null)
			ignoreList = new String[0];
		else
			ignoreList = system.getSysConfig().getMachineIPs();
		
		// Room in the target group is checked only when adding; an edit does not change group
		// sizes.
		boolean groupHasRoomForSystems = isCreateMode() ? 
			XIVActionServerSystemsManage.isGroupHasRoomForSystemsOrGroups(getXIVSystems(), groupId, 1) : true;
			
		
		if (!groupHasRoomForSystems) {
			msg = ActionsTooltips.getInstance().getTooltip(
					ActionReasons.ReasonIDs.GROUP_IS_FULL, 
					Integer.toString(XIVSystems.MAX_SYSTEMS_PER_SCREEN));
			invalidField = getJComboSystemGroup();			
		} else if (jTextIPs[0].getIPText().length() == 0) {
			invalidField = jTextIPs[0];
			if (jTextIPs[1].getIPText().length() <= 0 && jTextIPs[2].getIPText().length() <= 0 )
				msg = XIVProperties.getInstance().getMessageProperty("IP_ALL_MISSING");
			else
				msg = XIVProperties.getInstance().getMessageProperty("IP_MISSING");
		} else if (jTextIPs[1].getIPText().length() == 0 && jTextIPs[2].getIPText().length() > 0) {
			invalidField = jTextIPs[1];
			msg = XIVProperties.getInstance().getMessageProperty("IP_MISSING");
		} else if (!jTextIPs[0].isValidText(true)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INVALID", "1");
			invalidField = jTextIPs[0];
		} else if (checkIpExists(jTextIPs[0], ignoreList)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_EXIST", jTextIPs[0].getIPText());
			invalidField = jTextIPs[0];
		} else if (jTextIPs[1].getIPText().length() > 0 && !jTextIPs[1].isValidText(true)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INVALID", "2");
			invalidField = jTextIPs[1];
		} else if (jTextIPs[1].getIPText().length() > 0 && jTextIPs[1].getIPText().equals(jTextIPs[0].getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextIPs[1].getIPText());
			invalidField = jTextIPs[1];
		} else if (checkIpExists(jTextIPs[1], ignoreList)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_EXIST", jTextIPs[1].getIPText());
			invalidField = jTextIPs[1];
		} else if (jTextIPs[2].getIPText().length() > 0 && !jTextIPs[2].isValidText(true)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INVALID", "3");
			invalidField = jTextIPs[2];
		} else if (jTextIPs[2].getIPText().length() > 0 && jTextIPs[2].getIPText().equals(jTextIPs[0].getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextIPs[2].getIPText());
			invalidField = jTextIPs[2];
		} else if (jTextIPs[2].getIPText().length() > 0 && jTextIPs[2].getIPText().equals(jTextIPs[1].getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_DUPLICATE", jTextIPs[2].getIPText());
			invalidField = jTextIPs[2];
		} else if (checkIpExists(jTextIPs[2], ignoreList)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_EXIST", jTextIPs[2].getIPText());
			invalidField = jTextIPs[2];
		} else if (system == null && (groupId != null && groupId.length() == 0) ) {
			msg = XIVProperties.getInstance().getMessageProperty("GROUP_NAME_EMPTY");
			invalidField = getJComboSystemGroup();
		}

		// The result is kept in lastValidityCheckResult as well as returned; null means every
		// check passed.
		lastValidityCheckResult = msg == null ? 
			null : new ValidityCheckResult(invalidField, msg, null);
		
		return lastValidityCheckResult;
	}
	
	/**
	 * Is address already being managed.
	 * @param jTextIP
	 * @param ignoreList
	 * @return
	 */
	protected boolean checkIpExists(XIVIPField jTextIP, String[] ignoreList) {
		// An empty field never counts as already managed.
		return jTextIP.getIPText().length() > 0 && SystemsManager.getInstance().
				checkIPAddressExist(jTextIP.getIPText(), ignoreList, this);
	}

	/**
	 * Adds a new system, or updates the edited one, with the entered addresses.
	 * Does nothing if the addresses belong to different systems or to an already managed system.
	 */
	protected void doCreate() {
		if (disableCreate)
			return;

		disableCreate = true;
		try {
			log.info("Going to " + (system == null ? "add system" : "edit system " + jTextMachineName.getText())
					+ " with manager addresses: " +
					jTextIPs[0].getIPText() + "," + 
					jTextIPs[1].getIPText() + "," + 
					jTextIPs[2].getIPText());

			this.setCursor(XIVPreloadImages.WaitCursor);
			
			// Waiting is skipped when only the first address is filled, since a single key cannot
			// disagree with another.
			waitForMgmtKeysToReturn();
			
			// Aborts with a message while leaving the dialog open. The finally block still clears
			// disableCreate.
			if (!isAllSystemKeysTheSame()) {
				MessageDialogs.showMessage(Constants.ADD_SYSTEM_ALL_ADDRESESS_SAME_SYSTEM, Constants.CM_TITLE, false, portal);
				this.setCursor(XIVPreloadImages.DefaultCursor);
				return;
			}

			// The owner ids are always waited for in direct mode, because
			// checkSystemAlreadyExistsMessage reads them next.
			waitForMsmsKeysToReturn();

			String msg = checkSystemAlreadyExistsMessage();
			if (msg != null) {
				MessageDialogs.showMessage(msg, Constants.CM_TITLE, false, portal);
				this.setCursor(XIVPreloadImages.DefaultCursor);
				return;
			}

			this.setCursor(XIVPreloadImages.DefaultCursor);

			// Edit mode changes the existing configuration in place; create mode starts a fresh
			// one.
			sysConfig = null;					
			if ( system == null ) 
				sysConfig = new SystemConfiguration();
			else
				sysConfig = system.getSysConfig();
			
			// set entered Ips fields to this sysConfig after all validity tests passed
			for ( int i = 0; i < 3; i++ ) {
				sysConfig.setMachineIP(i, jTextIPs[i].getIPText());
				// An empty port keeps the port the configuration already holds.
				if ( ! jTextIPs[i].isPortEmpty())
					sysConfig.setListenPort(i, Integer.parseInt(jTextIPs[i].getPortText()));
			}

			if ( system == null ) {					
				// Passes -1 where the re-add path passes the removed system's former index.
				SystemState addSystem = createNewSystemState(-1);

				//create machine		
				try {
					MishmashManager.getInstance().addSystemByIpsInBackground(addSystem);
					// Assigned only after a successful add, so getResultsData reports an address
					// only for a system that was really added.
					system = addSystem;
				} catch (Exception e) {
					log.error("Failed to add system with IPs " + addSystem.getSysConfig().getIpsArrayForMishmash(), e);
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("FAILED_TO_ADD_SYSTEM", e.getMessage()), Constants.ADD_SYSTEM_FAILURE);
					// On failure, returns without doClose, so the dialog stays open.
					return;
				}				
			} 
			else if (system.getUniqueId() == null)	{		
				//change IP for system which already exists but has no unique id yet: remove it and add it again
				changeMachineIPWhileInTryingStatus();
			} 
			else {
				//update displayed values with properties and restart polling
				sysConfig.setMachineName(jTextIPs[0].getIPText());
				// The name was just reset to the first address. The active manager goes back to 1,
				// and the session and next change are cleared so polling starts over.
				sysConfig.setActiveManager(1);
				system.setSessionID(null);
				system.setNextChange(-1);
				
				// Only systems in play status are stopped and re-added. The old unique id is
				// captured first because re-adding needs it.
				if (system.isPlayStatus()) {
					String oldUniqueId = system.getUniqueId();
					
					//stop polling for original system
					system.moveToDisableState(0, Constants.BAR_S_NO_COMM_TRY);						
					system.resetSystemStatus(Constants.BAR_S_NO_COMM_TRY);						

					// Pending consolidated changes are reset only when this system is the one
					// shown outside the all-systems frame.
					if (!XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame() && XIVState.getCurrentSystem() == system) {					
						ConsolidatedChangesPoller.resetSystemChanges(false, system.getUniqueId(), system.getMachineName());						
					}
					MishmashManager.getInstance().reAddSystemByIpsInBackground(system, oldUniqueId);		
				}
			}

			// Marks the current view for rebuild so it picks up the added or changed system.
			getXIVSystems().getCurrentView().setNeedRebuild(true);
			
			// Reached only when no check aborted; the add failure above returns before this.
			doClose();
		} finally {
			disableCreate = false;
		}
	}

	
	@Override
	public Map<RelatedActionMediator.RelatedDataKey, Object> getResultsData() {
		if (createNewSystem && system != null) {
			Map<RelatedActionMediator.RelatedDataKey, Object> map = new HashMap<RelatedActionMediator.RelatedDataKey, Object>();
			map.put(RelatedActionMediator.RelatedDataKey.SYSTEM_ADDRESS, system.getFirstIP());

			return map;
		}
		
		return null;
	}

	/**
	 * Walks the owner ids in field order. In create mode, any id that resolves to a known system
	 * warns. In edit mode, only an id differing from the edited system's unique id warns.
	 */
	private String checkSystemAlreadyExistsMessage() {
		boolean shouldWarn = false;
		SystemState sys = null;
		
		// check if conflicting system found //
		for (String key : systemMsmsKeys) {
			if (key != null) {
				sys = SystemsManager.getInstance().getSystemById(key);
				if (system == null && sys != null)
					shouldWarn = true;
				if (system != null && sys != null && !key.equals(system.getUniqueId()))
					shouldWarn = true;
				// The first conflicting system is the one named in the message.
				if (shouldWarn)
					break;
			}
		}

		return shouldWarn ? 
				BundleManager.getInstance().getMessage(Resource.messages, "ADD_SYSTEM_ALREADY_EXIST", sys.getMachineName()) : null;
	}

	/**
	 * Used when the edited system has no unique id yet. It removes the system and adds a
	 * replacement at the same index and in the same group. An add failure is logged and shown, and
	 * doCreate still closes the dialog afterwards.
	 */
	protected void changeMachineIPWhileInTryingStatus() {
		log.warn("Changing machine ip while in Trying status: Removing and adding new");

		// remove system
		system.markAsRemoved(true);
		// Overrides the combo's group with the removed system's group, so createNewSystemState
		// places the replacement where the old one was.
		groupId = system.getSysConfig().getGroupId();
		int removedSystemIndex = getXIVSystems().getSystemIndex(system.getFirstIP(), system.getMachineName());
		XIVMachineView.removeMachine(system);
		
		// recreate system with modified ip configuration.
		sysConfig = new SystemConfiguration();					

		// set entered Ips fields to this sysConfig after all validity tests passed
		for ( int i = 0; i < 3; i++ ) {
			sysConfig.setMachineIP(i, jTextIPs[i].getIPText());
			if ( ! jTextIPs[i].isPortEmpty())
				sysConfig.setListenPort(i, Integer.parseInt(jTextIPs[i].getPortText()));
		}

		SystemState addSystem = createNewSystemState(removedSystemIndex);
		
		//create machine		
		try {
			MishmashManager.getInstance().addSystemByIpsInBackground(addSystem);
		} catch (Exception e) {
			log.error("Failed to add system with IPs " + addSystem.getSysConfig().getIpsArrayForMishmash(), e);
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("FAILED_TO_ADD_SYSTEM", e.getMessage()), Constants.ADD_SYSTEM_FAILURE);
		}
	}

	/**
	 * Names the system after its first address and registers it in both the UI structure and the
	 * manager. With a group set, the group is created when it is not among the combo items, and
	 * the system is moved into it.
	 */
	protected SystemState createNewSystemState(int specificIndex) {

		// create system    
		sysConfig.setMachineName(jTextIPs[0].getIPText());
		sysConfig.setActiveManager(1);

		//add system to UI structure
		getXIVSystems().addSystem(sysConfig, specificIndex);

		SystemState addSystem = SystemsManager.getInstance().addSystem(sysConfig);

		if (groupId != null) {							
			if (!isGroupExists(groupId)) {
				getXIVSystems().addGroup(new SystemGroup(groupId, -1));
			}
			getXIVSystems().moveSystemToGroup(sysConfig, groupId);
		}
		else {
			UserView view = getXIVSystems().getDefaultUserView();
			// At the top level, once the default view holds more than MAX_SYSTEMS_PER_SCREEN
			// systems, all other systems in that view move into a new auto-created group, leaving
			// the new system at the top level. With a maximum of N, the add that makes the count
			// N+1 triggers the move.
			if (view.getTotalCount() > XIVSystems.MAX_SYSTEMS_PER_SCREEN) {
				if (getXIVSystems().getCurrentView().isAutomaticView()) {
					getXIVSystems().setShouldShowAutoCreateGroupTip(true);
				}
				SystemGroup newGroup = new SystemGroup(createUniqueGroupName(), -1);
				getXIVSystems().addGroup(newGroup);
				List<SystemConfiguration> sysConfigs = new ArrayList<SystemConfiguration>(view.getSysConfigs());
				// Removes the new system from the copied list so it stays at the top level.
				sysConfigs.remove(sysConfig);
				for (SystemConfiguration sysConf : sysConfigs) {
					getXIVSystems().moveSystemToGroup(sysConf, newGroup.getGroupId());
				}
			}
		}
		return addSystem;
	}

	/**
	 * Null slots, from empty fields or failed lookups, are skipped. For example, "A", "A", null
	 * passes, while "A", "B" fails.
	 */
	private boolean isAllSystemKeysTheSame() {
		String systemKey = null;
        for ( int i = 0; i < systemMgmtKeys.length; i++ ) {
        	if (systemMgmtKeys[i] != null) {
        		if (systemKey == null)
        			systemKey = systemMgmtKeys[i];
        		else if (!systemKey.equals(systemMgmtKeys[i]))
        			return false;
        	}
        }
		return true;
	}
	

	private void waitForMgmtKeysToReturn() {
		if (jTextIPs[1].getIPText().length() == 0 &&
				jTextIPs[2].getIPText().length() == 0)
			return;
		waitForKeysToReturn(systemMgmtKeys );
	}
	
	/**
	 * Drops the reply of a superseded query. If a field was edited twice, its generation is 2, and
	 * a late reply carrying generation 1 is discarded.
	 */
	private void setKeyIfCurrent(String[] keys, int index, int generation, String value) {
		synchronized (queryGenerations) {
			if (queryGenerations[index] == generation)
				keys[index] = value;
		}
	}

	private void waitForMsmsKeysToReturn() {
		waitForKeysToReturn(systemMsmsKeys );
	}
	
	// PENDING is compared by identity: it marks a query still running in the background
	private void waitForKeysToReturn(String[] keys) {
		// Returns at once when not in direct mode or when no slot is pending. Otherwise it pumps
		// GUI events until all three slots have left PENDING.
		if (!XIVState.isDirectMode() || (keys[0] != PENDING && keys[1] != PENDING && keys[2] != PENDING))
			return;
        final String[] _keys = keys;
		LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition() {
			public boolean isConditionMet() {
				return _keys[0] != PENDING && _keys[1] != PENDING && _keys[2] != PENDING;
			}
        });
	}

	//get a unique name by using max cap and name template
	private String createUniqueGroupName() {
		// Tries "Auto-Created-0" upward and returns the first name with no group. It returns null
		// when all MAX_GROUPS_PER_SCREEN names are taken.
		for (int i=0; i<XIVSystems.MAX_GROUPS_PER_SCREEN; i++) {
			String name = "Auto-Created-" + i;
			SystemGroup group = getXIVSystems().getGroup(name);
			if (group == null)
				return name;
		}
		return null;
	}
	
	
	/**
	 * Return the new System Configuration.
	 * @return
	 */
    @Override
    public SystemConfiguration getSysConfig() {
    	// Null until a create has run.
    	return sysConfig;
    }


	/**
	 * In Jws mode, only need to add display system without any remote connection.
	 * @param machineName
	 */
    public void createMachineForJWSmode(String machineName) {
		// Uses the name as the first address and skips validation, lookups and group placement.
		log.info("Going to add system " + machineName);
		
		SystemConfiguration sysConfig = new SystemConfiguration();
		sysConfig.setMachineName(machineName);
		sysConfig.setMachineIP(0, machineName);
		sysConfig.setActiveManager(1);
		getXIVSystems().addSystem(sysConfig, -1);
		SystemsManager.getInstance().addSystem(sysConfig);
    }
    
	/**
	 * This method initializes jTextMachineName	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextMachineName() {
		if (jTextMachineName == null) {
			jTextMachineName = new JTextField() { // add anti-aliasing
				private static final long serialVersionUID = 12L;

				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			// Read-only display of the edited system's name; it is added to the panel only in edit
			// mode.
			jTextMachineName.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextMachineName); 
			jTextMachineName.setText(system != null ? system.getMachineName() : Constants.BAR_U_UNKNOWN);
			XIVLayout.setComponentSize(jTextMachineName, XIVLayout.IPV6_DIALOG_FIELD);
			jTextMachineName.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextMachineName, "JTextField| Machine Name ");
		}
		return jTextMachineName;
	}

	/**
	 * index 0-2 - machine ips, 3-Proxy
	 
	 * This method initializes jTextIPs with or without proxy	
	 * 	
	 * @return XIVIPField	
	 */
	private XIVIPField getJTextIPs(final int index) {
		if (jTextIPs[index] == null) {
			// Accessible names count from 1, so index 0 becomes "Address 1".
			jTextIPs[index] = new XIVIPField(null, index, "TextField| Address " + (index+1));
			XIVMachineLayout.setComponentSize(jTextIPs[index], XIVLayout.IPV6_DIALOG_FIELD);
			jTextIPs[index].getIP().addFocusListener(new FocusAdapter() {

		    	public void focusGained(FocusEvent e) {
		    		lastFocusComp = jTextIPs[index];
		        }
		    	
		    	@Override
		    	public void focusLost(FocusEvent e) {
					// Leaving a field starts fresh lookups for its current text.
					updateSystemKeyForTextField(index);
		    	}
		    });
			jTextIPs[index].getIP().addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextIPs[index];
	}

	/**
	 * Update the System Key fields, used to check if all fields are from the same system.
	 */
	protected void updateSystemKeyForTextField(final int index) {
		// The proxy field has no key slots.
		if (index >= systemMgmtKeys.length)
			return;
		// Bumps the generation and sets the slots under one lock, so a reply from an older query
		// cannot overwrite the new state. Outside direct mode, or with an empty or invalid field,
		// both slots become null and no lookup starts.
		final int generation;
		synchronized (queryGenerations) {
			generation = ++queryGenerations[index];
			if (!XIVState.isDirectMode() || jTextIPs[index].getIPText().length() == 0 || !jTextIPs[index].isValidText()) {
				systemMgmtKeys[index] = null;
				systemMsmsKeys[index] = null;
				return;
			}
		
			systemMgmtKeys[index] = PENDING; 
			systemMsmsKeys[index] = PENDING; 
		}
		// The text is read here, on the calling thread, so the background tasks never touch the
		// Swing field.
		final String ip = jTextIPs[index].getIPText();
        threadPoolMsmsQueries.execute(new Runnable() {
			public void run() {
				StringBuilder sb = new StringBuilder();
				String[] managementAddresses = null;
				try {
					managementAddresses = MishmashManager.getInstance().getManagementAddresses(ip);
				} catch (Exception e) {
					log.warn("could not get management addresses of IP " + ip, e);				
					// A failed lookup leaves a null key, which isAllSystemKeysTheSame skips.
					setKeyIfCurrent(systemMgmtKeys, index, generation, null);
					return;
				}

				if (managementAddresses == null || managementAddresses.length == 0) {
					setKeyIfCurrent(systemMgmtKeys, index, generation, null);
				} else {
					// The addresses are joined without a separator; for example, {"x","y"} gives
					// the key "xy".
					for (String string : managementAddresses) {
						sb.append(string);
					}
					setKeyIfCurrent(systemMgmtKeys, index, generation, sb.toString());
				}
			}
        });		
		
        threadPoolMsmsQueries.execute(new Runnable() {
			public void run() {
				String msmsKey = null;

				try {
					msmsKey = MishmashManager.getInstance().getMachineIdByAddress(ip);
				} catch (Exception e) {
					log.warn("could not get management addresses of IP " + ip, e);				
					setKeyIfCurrent(systemMsmsKeys, index, generation, null);
					return;
				}
				
				// A null id from the manager also leaves the slot null, which
				// checkSystemAlreadyExistsMessage skips.
				setKeyIfCurrent(systemMsmsKeys, index, generation, msmsKey);
			}
        });
	}	

	/**
	 * This method initializes jCheckUsePreDefine	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJCheckUsePreDefine() {
		if (jCheckUsePreDefine == null) {
			jCheckUsePreDefine = new JCheckBox();
			jCheckUsePreDefine.setOpaque(false);
			XIVLayout.setComponentSize(jCheckUsePreDefine, XIVLayout.IPV6_DIALOG_FIELD);
			jCheckUsePreDefine.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Applies the checkbox first so validation sees the updated address fields.
					usePredefine(); 
					validateConfirmButton();
				}
			});
			jCheckUsePreDefine.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jCheckUsePreDefine, "Default| Check box");
		}
		return jCheckUsePreDefine;
	}
	

	@Override
	protected JComponent getFirstFocusedComponent() {
		return jTextIPs[0];
	}

	/**
	 * Cancel takes priority when it is the selected button. Before creating, the last focused
	 * field is queried again, so a value typed without leaving the field is looked up before
	 * doCreate waits on the keys.
	 */
	protected void handleEnterAction() {
		if (jButtonCancel.isSelected()) 
			doCancel();
		else if (jButtonAdd.isSelected() && checkValidityForConfirmButton() == null) {
			updateSystemKeyForTextField(lastFocusComp.getIndex());
			doCreate();
		}
	}

	//method disable/enable all dialog controls use when dialog go to/from background.
	protected void disableEnableAllFields(boolean isEnabled) {
		// Covers all four address fields, the proxy included, and turns on-the-fly validation on
		// or off along with them.
		for ( int i = 0; i < jTextIPs.length; i++ )
    		jTextIPs[i].setEnabled(isEnabled);
    	
		getJComboSystemGroup().setEnabled(isEnabled);
		getJButtonAdd().setEnabled(isEnabled);
		getJButtonCancel().setEnabled(isEnabled);
		setOnTheFlyValidationEnabled(isEnabled);
	}
}
