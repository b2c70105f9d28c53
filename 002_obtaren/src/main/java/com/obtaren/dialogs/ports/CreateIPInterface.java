/*
 * Shows a Swing dialog that either creates an IP interface on a storage system or edits an
 * existing one, and turns the form into text commands run through StorageFunctions. The
 * constructors store the interface (null in create mode), the system and an optional iSCSI port,
 * then initialize builds the form, counts the ports of the selected module, sets the port buttons'
 * enabled and selected state, applies presets from the interface or port, and finally sets the
 * create button's state for the chosen system. Changing the module or system combo reruns the port
 * counting and button state, so both depend on the shared fields system, modulePortsAmount and
 * radio. On confirm, checkValidityForConfirmButton must return null before doCreate sends a create
 * command, an update holding only the changed fields, or a delete followed by a create when the
 * port changed.
 */
package com.obtaren.dialogs.ports;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Button.XIVRadioButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.textfield.DocumentSizeFilter;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionsTooltips;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidNetmaskFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.perfClass.PerformanceClassUtils;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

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
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 * Dialog frame holding the interface form; when ipInterface is null it runs in create mode,
 * otherwise the name field is read-only and the module combo is disabled.
 */
public class CreateIPInterface extends XIVDialogFrame{

	private static final long serialVersionUID = 12L;

	private final static Logger log = Logger.getLogger(CreateIPInterface.class);

	private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonCreate = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelName = null;
	private JTextField jTextName = null;
	private JLabel jLabelSystem = null;
	private JTextField jTextSystem = null;
	private JComboBox jComboSystem = null;
	private JLabel jLabelAddress = null;
	private JTextField jTextAddress = null;
	private JLabel jLabelNetmask = null;
	private JComboBox jComboNetmask = null;
	private JLabel jLabelGateway = null;
	private JTextField jTextGateway = null;
	private JLabel jLabelMTU = null;
	private JTextField jTextMTU = null;
	private JLabel jLabelModule = null;
	private JComboBox jComboModule = null;
	private JLabel jLabelPorts = null;
	private JPanel jPanelPorts = null;
	/**
	 * Holds the port radio buttons so that at most one port can be chosen at a time.
	 */
	private ButtonGroup destinationTypeOptions = new ButtonGroup();
	/**
	 * The three port arrays are indexed by port number minus one; four slots always exist, but
	 * only the first modulePortsAmount of them are shown.
	 */
	private JCheckBox[] jCheckPorts = new JCheckBox[4];
	private JRadioButton[] jRadioPorts = new JRadioButton[4];
	private JLabel[] jLabelPort = new JLabel[4];
	/**
	 * One width that fits the widest of the cancel, create and update labels, so both buttons
	 * match in either mode.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON,
			Constants.UPDATE_BUTTON);
	/**
	 * Closes the dialog on Escape; the buttons and several text fields share this one listener.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if ( e.getKeyCode()  == KeyEvent.VK_ESCAPE ){
				doClose();
			}
		}
	};
	
	//	 If null -> new IP interface
	private IPInterface ipInterface;
	/**
	 * When set, its module and port are preselected and locked by updatePortsSelectionByPort.
	 */
	private ISCSIPort port = null;
	/**
	 * System whose objects fill the lists; setCurrentSystemFromCB replaces it when the user picks
	 * another system in the combo.
	 */
	private SystemState system ; 
	/**
	 * Count of iSCSI ports of the selected module, read from the module's ISCSICount; every port
	 * loop stops at this bound, so 0 means no port is counted or selected.
	 */
	private int modulePortsAmount = 0;
	/**
	 * Chooses radio buttons (one port) over checkboxes (several ports); the constructor sets it to
	 * true.
	 */
	private boolean radio = true;


	/**
	 * Create or update dialog
	 */
	public CreateIPInterface(IPInterface ipi) {
		// Takes the system from the interface, so a null interface also gives a null system here.
		this(ipi, ipi == null ? null : ipi.getOwnerSystemState());
	}

	/**
	 * Create or update dialog
	 */
	public CreateIPInterface(IPInterface ipi, SystemState selectedSystem) {
		// No port is preselected on this path.
		this(ipi, selectedSystem, null);
	}

	/**
	 * Create or update dialog
	 */
	public CreateIPInterface(IPInterface ipi, SystemState selectedSystem, ISCSIPort isciPort) {
		// The title follows the mode: null interface gives the create title, otherwise the edit
		// title.
		super(ipi == null ? Constants.II_TITLE : Constants.IE_TITLE, 8);
		radio = true;
		ipInterface = ipi ;
		system = selectedSystem;
		port = isciPort;
		// Runs last because the component builders read ipInterface, system and port.
		initialize();
	}

	/**
	 * Selects the combo entry equal to the interface's module; if no entry matches, the selection
	 * is left as it was.
	 */
	private void updateModuleSelectionByIpi(){
		if(ipInterface != null){
			for(int i=0;i<getJComboModule().getItemCount(); i++){
				if(getJComboModule().getItemAt(i).equals(ipInterface.getModule()))
					getJComboModule().setSelectedIndex(i);
			}
		}
	}
	
	/**
	 * In checkbox mode the stored ports text is split on commas and each 1-based number ticks its
	 * box, so "1,3" ticks indexes 0 and 2.
	 */
	private void updatePortsSelectionByIpi(){
		if (ipInterface != null){
			if (!radio) {
				String[] ports = ipInterface.getPorts().toString().split(",");
				for(int i=0;i<ports.length;i++){
					getJCheckPort(Integer.parseInt(ports[i])-1).setSelected(true);
				}
			} else {
				// In radio mode the interface's own port was already selected by
				// updatePortRadioByModule; all radios are now disabled so the port stays shown but
				// cannot be changed.
				setAllRadioDisabled("IPINTERFACE_PORT_ALREADY_DEFINED");
			}
		}
	}

	/**
	 * Runs after updatePortsSelectionByIpi, so a given port overrides the interface presets: its
	 * module is selected and the module combo is locked.
	 */
	private void updatePortsSelectionByPort() {
		if (port != null) {
			getJComboModule().setSelectedItem(port.getModuleComponentId());
			getJComboModule().setEnabled(false);
			getJComboModule().setToolTipText(BundleManager.getInstance().getMessage(Resource.tooltips, "IPINTERFACE_MODULE_SELECTED_DIRECTLY"));
			if (radio) {
				// The port's 1-based index picks the radio, then every radio is disabled so the
				// choice stays fixed.
				setRadioSelected(port.getIndexInModule().toString());
				setAllRadioDisabled("IPINTERFACE_PORT_SELECTED_DIRECTLY");
			} else {
				getJCheckPort(port.getIndexInModule()-1).setSelected(true);
			}		
		}
	}

	/**
	 * This method initializes this
	 *
	 * @return void
	 */
	private void initialize() {
		// The content pane is built first because it creates every field, combo, port button and
		// port label that the later steps read.
		setContentPane(getJPanelAllCC());
		configureHotKeys();
		updateModuleSelectionByIpi();
		// Counting ports comes before the radio rebuild because it hides ports beyond the module's
		// count and clears selections.
		updatePortsNumberByModule();
		if (radio) {
			updatePortRadioByModule();
		}
		updatePortsSelectionByIpi();
		updatePortsSelectionByPort();
		// Does nothing unless the system combo was built, which happens only in create mode with a
		// selected system and no given port.
		setCurrentSystemFromCB();
	}

	/**
	 * this function update the port that already define in the system
	 * if this is update: this port will be enable and mark as selected
	 * if this is create: the ports will be disable and shows that "already assign".
	 */
	private void updatePortRadioByModule(){
		// Every radio starts enabled and unselected, and the steps below then narrow them down.
		cleanRadioButtons();
		// In create mode all radios start disabled as not functioning, and only ports with the
		// iSCSI role on the selected module are turned back on.
		if (ipInterface == null){
			setAllRadioDisabled("IPINTERFACE_PORT_NOT_FUNCTIONING");
			Collection<XIVAbstractObject> iscsiPorts = getISCSIPorts();
			for (XIVAbstractObject obj : iscsiPorts) {
				ISCSIPort port = (ISCSIPort) obj ;	
				if(port.getRole().equals(ISCSIPort.ISCSIRole.iSCSI)){
					if(port.getModuleComponentId().equals((String)getJComboModule().getSelectedItem())) {
						setRadioEnable(port.getIndexInModule().toString());	
					}
				}
			}
		}

		// Each interface on the selected module blocks its port; in update mode the dialog's own
		// interface, matched by index, is selected instead. Example: create mode, iSCSI ports 1
		// and 2 on the module, an interface already on port 2, so only radio 1 stays enabled.
		Collection<XIVAbstractObject> iPInterfaces = getIPInterfaces();
		for (XIVAbstractObject oneIPI : iPInterfaces) {
			IPInterface ipi = (IPInterface) oneIPI ;			
			if(ipi.getModule().equals((String)getJComboModule().getSelectedItem())){
				if (ipInterface != null) {
					if(!ipi.getIndex().equals(ipInterface.getIndex())){
						setRadioDisable(ipi.getPorts(),"IPINTERFACE_PORT_ALREADY_ASSIGNED");
					} else {
						setRadioSelected(ipi.getPorts());
					}
				} else {
					setRadioDisable(ipi.getPorts(),"IPINTERFACE_PORT_ALREADY_ASSIGNED");
				}
			}
		}
	}

	/**
	 * The three lookups below query ObjectsManager with the current system field on each call, so
	 * they follow any system change.
	 */
	private Collection<XIVAbstractObject> getISCSIPorts() {
		return  ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.ISCSI_PORT);
	}

	private Collection<XIVAbstractObject> getIPInterfaces() {
		return  ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.IP_INTERFACE);
	}

	private Collection<XIVAbstractObject> getModules() {
		return  ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.MODULE);
	}

	
	/**
	 * idx is 0-based; a disabled radio gets the bundle tooltip for the reason key and its number
	 * label turns light grey, while enabling clears the tooltip and restores the label colour.
	 */
	private void setRBEnable(int idx, boolean enable, String disableReasonKey) {
		jRadioPorts[idx].setEnabled(enable);
		jRadioPorts[idx].setToolTipText(enable ? null : BundleManager.getInstance().getMessage(Resource.tooltips, disableReasonKey));
		Color c = enable ? UIManager.getColor("Label.foreground") : Color.LIGHT_GRAY;
		jLabelPort[idx].setForeground(c);
	}

	/**
	 * clean selected button
	 */
	private void cleanRadioButtons(){	
		// A radio in a ButtonGroup stays selected when setSelected(false) is called on it, so the
		// group's clearSelection is what empties the choice.
		for(int i=0;i<jRadioPorts.length;i++){
			setRBEnable(i, true, null);
			jRadioPorts[i].setSelected(false);
		}
		destinationTypeOptions.clearSelection();
	}
	
	/**
	 * index is the 1-based port number as text; input that isValidNumber rejects is ignored.
	 * Example: "3" selects jRadioPorts[2].
	 */
	private void setRadioSelected(String index){
		if(StorageFunctions.isValidNumber(index,false)) {
			int indexNum = Integer.parseInt(index);
			indexNum--;	//array starting from 0
			jRadioPorts[indexNum].setSelected(true);
		} 
	}
	
	/**
	 * Covers all four radios, including those hidden because the module has fewer ports.
	 */
	private void setAllRadioDisabled(String disableReasonKey) {
		for(int i=0;i<jRadioPorts.length;i++){
			setRBEnable(i, false, disableReasonKey);
		}		
	}
	
	/**
	 * Same 1-based index rule as setRadioSelected, but disables that radio with the given tooltip
	 * key.
	 */
	private void setRadioDisable(String index,String warning){
		if(StorageFunctions.isValidNumber(index,false)) {
			int indexNum = Integer.parseInt(index);
			indexNum--;	//array starting from 0
			setRBEnable(indexNum, false, warning);
		}
	}
	
	/**
	 * Same 1-based index rule; re-enables the radio and clears its tooltip.
	 */
	private void setRadioEnable(String index){
		if(StorageFunctions.isValidNumber(index,false)) {
			int indexNum = Integer.parseInt(index);
			indexNum--;	//array starting from 0
			setRBEnable(indexNum, true, null);	
		} 
	}

	/**
	 * Binds Enter on the content panel to handleHotKeys, which acts according to which button is
	 * selected.
	 */
	private void configureHotKeys() {
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) {
			private static final long serialVersionUID = 12L;
			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	/**
	 * @return the buttons bar
	 */
	protected ButtonsBar getJPanelButtons() {
		// Two-slot bar with the confirm button first and cancel second.
		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	/**
	 * This method initializes JButtonCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		// Cancel closes without running any command; Escape on it closes as well.
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes JButtonCreate
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCreate() {
		// The confirm button is the dialog default; a click runs doCreate only when validation
		// returns null, otherwise nothing is sent.
		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(ipInterface == null ? Constants.CREATE_BUTTON : Constants.UPDATE_BUTTON);
			setDefaultButton(jButtonCreate);
			jButtonCreate.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					if (checkValidityForConfirmButton() == null) {
						doCreate();
					}	
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		return jButtonCreate;
	}

	/**
	 * The label column is as wide as the larger of the base minimum and the widest label plus its
	 * " *" mark in the dialog font; the node label is measured too because SDS systems show it in
	 * place of the module label.
	 */
	protected int getMaxNameWidth() {
		return Math.max(
				super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
						Constants.II_NAME + " *",
						Constants.II_ADDRESS + " *",
						Constants.II_NETMASK + " *",
						Constants.II_GATEWAY + " *",
						Constants.II_MTU + " *",
						Constants.II_MODULE + " *",
						Constants.II_NODE + " *",
						Constants.II_PORTS + " *"
				)
				);
	}
	
	/**
	 * Built once; fields are added as label and field pairs in the order the form shows them.
	 */
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jLabelName = StorageUtil.getLabel(Constants.II_NAME, getNameLabelDimension(), true);
			jLabelAddress = StorageUtil.getLabel(Constants.II_ADDRESS, getNameLabelDimension(), true);
			jLabelNetmask = StorageUtil.getLabel(Constants.II_NETMASK, getNameLabelDimension(), true);
			jLabelGateway = StorageUtil.getLabel(Constants.II_GATEWAY, getNameLabelDimension());
			jLabelMTU = StorageUtil.getLabel(Constants.II_MTU, getNameLabelDimension());
			jLabelModule = StorageUtil.getLabel(Constants.II_MODULE, getNameLabelDimension(), true);
			jLabelPorts = StorageUtil.getLabel(Constants.II_PORTS, getNameLabelDimension(), true);
			// All labels exist before any field builder runs, because getJTextSystem writes to
			// jLabelModule.
			jLabelSystem = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, getNameLabelDimension(), true);

			jPanelAllCC.add(jLabelSystem, null);
			// The system can be chosen only when creating with a selected system and no given
			// port; otherwise it is shown as read-only text.
			if(ipInterface == null && SystemSelectionManager.isSystemSelected(system) && port == null) {
				jPanelAllCC.add(getJComboSystem(), null);
			} else {
				jPanelAllCC.add(getJTextSystem(), null);
			}
			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJTextName(), null);
			jPanelAllCC.add(jLabelAddress, null);
			jPanelAllCC.add(getJTextAddress(), null);
			jPanelAllCC.add(jLabelNetmask, null);
			jPanelAllCC.add(getJComboNetmask(), null);
			jPanelAllCC.add(jLabelGateway, null);
			jPanelAllCC.add(getJTextGateway(), null);
			jPanelAllCC.add(jLabelMTU, null);
			jPanelAllCC.add(getJTextMTU(), null);
			jPanelAllCC.add(jLabelModule, null);
			jPanelAllCC.add(getJComboModule(), null);
			jPanelAllCC.add(jLabelPorts, null);
			// Both port panels store into jPanelPorts and jLabelPort, so only the one matching the
			// mode is ever built.
			if (radio)
				jPanelAllCC.add(getJPanelRadioPorts(), null);
			else
				jPanelAllCC.add(getJPanelPorts(), null);
		}
		return jPanelAllCC;
	}

	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		JComponent invalidField = null;
		String msg = "";
		// Systems that support Version_10_1 allow names of up to 63 characters; others allow 15.
		int maxIPInterfaceLength = system.isSupportingVersion(SystemState.Version.Version_10_1) ? 63 : 15;
		int maxMTUValue = system.getMaxMTU();
		int minMTUValue = system.getMinMTU();

		// Users allowed neither storage admin nor technician actions are stopped here before any
		// field is checked.
		if (!UserCategories.allowActionsForStorageAdmin(system) && !UserCategories.allowActionsForTech(system) ) { //If it's only Read Only or User
			msg = XIVProperties.getInstance().getTooltipProperty("NOT_PERMITED");
			invalidField = jComboSystem;
		} else if(ipInterface == null && StorageFunctions.isNameTooLong(jTextName.getText().trim(), maxIPInterfaceLength)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NAME_TOO_LONG", ""+maxIPInterfaceLength);
			invalidField = jTextName;
		} else if(ipInterface == null && noPortsAvailiableAndNoPortSelected()){
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NO_PORT");
			invalidField = getJComboModule();
		} else if(ipInterface == null && Util.isEmpty(jTextName.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NAME_EMPTY");
			invalidField = jTextName;
		} else if (ipInterface == null && !StorageFunctions.isValidName(jTextName.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NAME_INVALID");
			invalidField = jTextName;
		} else if (ipInterface == null && !StorageFunctions.checkUniqueName(system, ObjectsManager.ObjectType.IP_INTERFACE, jTextName.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NAME_EXIST");
			invalidField = jTextName;
		} else if(Util.isEmpty(jTextAddress.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_EMPTY");
			invalidField = jTextAddress;
		} else if(!StorageFunctions.isValidIP(jTextAddress.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_INVALID", jTextAddress.getText().trim());
			invalidField = jTextAddress;
		} else if(Util.isEmpty(jComboNetmask.getEditor().getItem().toString().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_EMPTY");
			invalidField = jComboNetmask;
		} else if(!StorageFunctions.isValidIP(jComboNetmask.getEditor().getItem().toString().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_IP_INVALID", jComboNetmask.getEditor().getItem().toString().trim());
			invalidField = jComboNetmask;
		} else if(!StorageFunctions.isValidNetmask(jComboNetmask.getEditor().getItem().toString().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_INVALID", jComboNetmask.getEditor().getItem().toString().trim());
			invalidField = jComboNetmask;
		} else if(!StorageFunctions.isValidGateway(jTextGateway.getText().trim(), jComboNetmask.getEditor().getItem().toString().trim(), jTextAddress.getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_GATEWAY_IP_INVALID", jTextAddress.getText().trim(), jComboNetmask.getEditor().getItem().toString().trim());
			invalidField = jTextGateway;
		} else if(!StorageFunctions.isValidMTU(jTextMTU.getText().trim(), minMTUValue, maxMTUValue)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_MTU_INVALID", minMTUValue, maxMTUValue);
			invalidField = jTextMTU;
		} else if(getTotalSelectedPorts() == 0) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_PORTS_INVALID");
			invalidField = radio ? getJRadioButtonPort(0) : getJCheckPort(0);
		} else {
			msg = null;
		}
		lastValidityCheckResult = (msg == null) ? null : new ValidityCheckResult(invalidField,msg);
		return lastValidityCheckResult;
	}

	/**
	 * Returns true only when every shown port is both disabled and unselected; with
	 * modulePortsAmount 0 the loop never runs and the result is true.
	 */
	private boolean noPortsAvailiableAndNoPortSelected() {
		for(int i=0;i<modulePortsAmount;i++){
			if(radio){
				if (getJRadioButtonPort(i).isEnabled() || getJRadioButtonPort(i).isSelected())
					return false;
			}else{		
				if (getJCheckPort(i).isEnabled() || getJCheckPort(i).isSelected())
					return false;
			}
		}
		return true;
	}

	@Override
	protected JComponent[] getInputComponents() {
		JToggleButton[] toggleButtons = new JToggleButton[4];
		for (int i=0;i<4;i++) {
			toggleButtons[i] = radio ? jRadioPorts[i] : jCheckPorts[i];
		}
		return new JComponent[] {jTextName, jTextAddress, jComboNetmask, jTextGateway, jTextMTU, jComboModule,
				toggleButtons[0], toggleButtons[1], toggleButtons[2], toggleButtons[3] };
	}

	@Override
	protected JButton getConfirmButton() {
		return getJButtonCreate();
	}
	
	/**
	 * Selected buttons count even when disabled, so the locked port in update mode still passes
	 * the check. Example: 2 ports shown, radio index 1 selected, result 1.
	 */
	private int getTotalSelectedPorts() {
		int totalSelectedPorts = 0;
		for(int i=0;i<modulePortsAmount;i++){
			if(radio){
				if (getJRadioButtonPort(i).isSelected())
					totalSelectedPorts++;
			}else{
				if (getJCheckPort(i).isSelected())
					totalSelectedPorts++;
			}
		}
		return totalSelectedPorts;
	}

	/**
	 * Nothing happens without a system; the ports text is built first, then the mode decides
	 * between create, update, and delete with create.
	 */
	private void doCreate() {
		if(system == null){
			return;
		}
		ScriptCommandResultObject result ;
		String fullCommand = "";
		String ports = "";
		// Radio mode keeps the first selected port as a 1-based number, such as "3" for index 2;
		// checkbox mode prefixes each ticked port with a comma, so ports 1 and 3 give ",1,3".
		if(radio){
			for(int i=0;i<modulePortsAmount;i++){
				if(getJRadioButtonPort(i).isSelected()){
					ports += (i+1);
					break;
				}
			}
		}else{
			for(int i=0;i<modulePortsAmount;i++){
				if(getJCheckPort(i).isSelected()){
					ports += ","+(i+1);
				}
			}
		}
		log.debug("Going to " + (ipInterface == null ? "create" : "update") + " ip interface " + jTextName.getText().trim() + ".");

		boolean shouldRunCommand  = false ;
		// Create mode always sends a command.
		if(ipInterface == null) {
			fullCommand = getCreateIPInterfaceCommand(ports);
			shouldRunCommand = true;
		} else if (ports.trim().equals("") || ports.equals(ipInterface.getPorts().toString())){
			fullCommand += "ipinterface_update ipinterface=" + StorageUtil.addQuoteToName(jTextName.getText().trim());
			if (!jTextAddress.getText().trim().equals(ipInterface.getIpAddress().toString())){
				fullCommand += " address="+jTextAddress.getText().trim();
				shouldRunCommand = true;
			}
			if (!jComboNetmask.getEditor().getItem().toString().trim().equals(ipInterface.getNetmask().toString())){
				fullCommand += " netmask="+jComboNetmask.getEditor().getItem().toString().trim();
				shouldRunCommand = true;
			} 
			if (!jTextGateway.getText().trim().equals(ipInterface.getGateway().toString())){
				String gateway = jTextGateway.getText().trim();
				if(gateway.isEmpty()){
					gateway = "0.0.0.0";
				}
				fullCommand += " gateway="+gateway;
				shouldRunCommand = true;
			}
			if (!jTextMTU.getText().trim().equals(ipInterface.getMtu().toString())){
				fullCommand += " mtu="+jTextMTU.getText().trim();
				shouldRunCommand = true;
			}
		}	else{
			// In this branch the port changed; a port already used on the interface's module stops
			// the change with a message.
			if (!isPortFree(Integer.parseInt(ports))){
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_PORT_NOT_FREE",ports), Constants.IE_TITLE);
				return;
			}
			// delete and add again (force delete)
			String selectedIPInterface = ipInterface.getName().toString().trim();
			String deleteCommand = "ipinterface_delete ipinterface=" + StorageUtil.addQuoteToName(selectedIPInterface);
			log.debug("Going to delete ip interface " + selectedIPInterface);

			// The old interface is deleted under its name and created again with the new port; if
			// the delete fails, the method returns before any create.
			if (!StorageFunctions.runSetCommand(system, this, "ipinterface_delete ", deleteCommand, true, true)){
				return;
			} else {
				fullCommand = getCreateIPInterfaceCommand(ports);
				shouldRunCommand = true;
			}
		}
		if (!shouldRunCommand)
		{
			doClose();
			return;
		}

		// The list of new object IDs is emptied before the command and, on success, refilled with
		// the name the result reports.
		system.getNewObjectsObjectIDs().clear();
		result = StorageFunctions.runCreateSetCommand(system, this, ipInterface == null ? "ipinterface_create " : "ipinterface_update ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true);
		// On success the poller is told to fetch changes and the dialog closes; on failure the
		// dialog stays open with its input.
		if(result != null && result.isSuccessful()){
			ChangesPoller.getInstance().notifyChangesGetNeeded(system);
			if(!Util.isEmpty(result.getObjectName())){
				String objectName = result.getObjectName().get(0);
				system.addNewObjectsIDs(ObjectsManager.ObjectType.IP_INTERFACE, objectName, null);
			}
			doClose();
		}
	}

	/**
	 * Returns false in create mode; otherwise compares newPort with the port of every interface on
	 * the same module. Example: interfaces on ports 1 and 3, newPort 3, result false.
	 */
	private boolean isPortFree(int newPort){
		if(ipInterface==null)
			return false;
		String ipInterfaceModule = ipInterface.getModule();
		Collection<XIVAbstractObject> iPInterfaces = getIPInterfaces();
		for (XIVAbstractObject oneIPI : iPInterfaces) {
			IPInterface ipi = (IPInterface) oneIPI ;			
			if(ipi.getModule().equals(ipInterfaceModule)){
				int port = Integer.parseInt(ipi.getPorts());
				if(port == newPort)
					return false;
			}
		}
		return true;
	}

	/**
	 * The name and ports are quoted with addQuoteToName, and the module parameter name comes from
	 * Constants.MODULE_NAME[1]; gateway and MTU are added only when not empty.
	 */
	private String getCreateIPInterfaceCommand(String ports) {
		String fullCommand = "ipinterface_create ipinterface=" + StorageUtil.addQuoteToName(jTextName.getText().trim()) + " " +
		"address=" + jTextAddress.getText().trim() + " " +
		"netmask=" +  jComboNetmask.getEditor().getItem().toString().trim() + " " +
		Constants.MODULE_NAME[1] + jComboModule.getSelectedItem().toString().trim() + " " +
		"ports=" + StorageUtil.addQuoteToName(radio ? ports : ports.substring(1));	// starting with "," in case checkboxes used
		if(jTextGateway.getText().trim().length() > 0){
			fullCommand +=" gateway="+jTextGateway.getText().trim();
		}
		if (jTextMTU.getText().trim().length() > 0){
			fullCommand +=" mtu="+jTextMTU.getText().trim();
		}
		return fullCommand;
	}

	/**
	 * Compares the stored ports with the new list, removing dropped ports first and then adding
	 * new ones, one command per port; it returns false at the first failed command.
	 */
	private boolean updateIPInterfacePorts(String ports) {
		// find ports to remove
		String[] currentPorts = ipInterface.getPorts().toString().split(",");
		String[] newPorts = ports.split(",");
		for(int i=0;i<currentPorts.length;i++){
			boolean removePort = true;
			for(int j=0;j<newPorts.length;j++){
				// Empty parts come from the leading comma of checkbox ports and are skipped.
				// Example: stored "1,2", new ",2,3" removes 1 and then adds 3.
				if (!newPorts[j].equals("")
						&& Integer.parseInt(newPorts[j])==Integer.parseInt(currentPorts[i])){
					removePort = false;
					break;
				}
			}
			if (removePort){
				String fullCommand = "ipinterface_remove_port ipinterface=" + StorageUtil.addQuoteToName(jTextName.getText().trim()) + " " +
				"port=" +currentPorts[i];
				if(!StorageFunctions.runSetCommand(system, this, "ipinterface_remove_port ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true)){
					return false;
				}
			}
		}
		// find ports to add 
		for(int i=0;i<newPorts.length;i++){
			if (!newPorts[i].equals("")){
				boolean addPort = true;
				for(int j=0;j<currentPorts.length;j++){
					if (!currentPorts[j].equals("")
							&& Integer.parseInt(currentPorts[j])==Integer.parseInt(newPorts[i])){
						addPort = false;
						break;
					}
				}
				if (addPort){
					String fullCommand = "ipinterface_add_port ipinterface=" + StorageUtil.addQuoteToName(jTextName.getText().trim()) + " " +
					"port=" +newPorts[i];
					if(!StorageFunctions.runSetCommand(system, this, "ipinterface_add_port ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true)){
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * This method initializes jTextName
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextName() {
		// In update mode the field is read-only, drawn with the antialias hints, and holds the
		// stored name; in create mode it starts empty.
		if (jTextName == null) {
			if(ipInterface != null){
				jTextName = new JTextField() {
					private static final long serialVersionUID = 12L;
					@Override
					public void paintComponent(Graphics g) {
						Graphics2D g2d = (Graphics2D) g;
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
						super.paintComponent(g);
					}
				};
				jTextName.setEditable(false);
				ViewUtils.setDisabledDialogComponentLookAndFeel(jTextName);
				jTextName.setText(ipInterface.getName().toString());
			}   else {
				jTextName = new JTextField() ;
			}
			XIVLayout.setComponentSize(jTextName, XIVLayout.dialogField);
			jTextName.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Once the text is longer than 62 characters, further visible characters are
					// dropped, so typing stops at 63; control keys still pass, so editing works at
					// the limit.
					if ((jTextName.getText().length() > 62) && (StorageUtil.isKeyCharVisible(e.getKeyChar()))) {
						e.consume();
					}
				}
				// Forwards to the shared Escape handler.
				public void keyPressed(KeyEvent e) {
					keyAdapter.keyPressed(e);
				}
			});

			jTextName.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextName, "JtextField| name");

		}
		return jTextName;
	}
	
	/**
	 * Builds the name field if needed and returns its current text.
	 */
	public String getIPInterfaceName() {
		return getJTextName().getText();
	}

	protected Color getExtraTextColor() {
    return XIVImages.resizeDialogStatusLineColor;
}

	protected Font getExtraTextFont() {
    return XIVImages.resizeDialogStatusLineFont;
}
	/**
	 * Handle system change
	 */
	private void setCurrentSystemFromCB() {
		// Runs only when the system combo exists: it reads the chosen system, reloads the module
		// list and sets the module or node label for SDS systems.
		if (jComboSystem == null) {
			return;
		} else  {
			system = (SystemState) ((XIVHierarchyFilterComboBox) jComboSystem).getSelectedObject();
			if(jComboModule != null) {
				jComboModule.removeAllItems();
				Vector<String> list = createInterfaceModuleList();
				for(String module :  list) {
					jComboModule.addItem(module);
				}
			}
			jLabelModule.setText(system.isSDS()? Constants.II_NODE : Constants.II_MODULE);
			// The port count is redone only once the port labels exist, which happens after the
			// port panel is built.
			if (jLabelPort[0]!= null) {
				updatePortsNumberByModule();
			}
			if(ipInterface == null && jButtonCreate != null) {
				// The interface limit is the per-module maximum times the number of interface
				// modules; with 8 and 6 that gives 48, so creating is blocked once 48 exist.
				int maxIPInterfaces = XIVState.getSystemDefs(system).getMaxIPInterfaces().intValue() *
				PerformanceClassUtils.getNumberOfInterfaceModules(system);
				// Reasons are checked in priority order (disconnected system with cached data, no
				// iSCSI ports, limit reached, no free port), and the first one that applies
				// disables the button with its tooltip.
				if(system.isSystemDisconnectedWithCacheDataAvailable()) {
					jButtonCreate.setToolTipText(XIVProperties.getInstance().getTooltipProperty("NOT_ALLOWED_FOR_DISCONNECTED_SYSTEM_WITH_DATA"));
					jButtonCreate.setEnabled(false);
				} else if (!StorageFunctions.isSystemHasiScasiPorts(system)){
					jButtonCreate.setEnabled(false);
					jButtonCreate.setToolTipText(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NO_ISCSI_PORTS"));
				} else if (system.getIPInterfacesTotal() + 1 > maxIPInterfaces){
					jButtonCreate.setEnabled(false);
					jButtonCreate.setToolTipText(XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_TOO_MANY"));
				} else if (!StorageFunctions.isSystemHasFreeiScasiPorts(system)){
					jButtonCreate.setEnabled(false);
					jButtonCreate.setToolTipText(ActionsTooltips.getInstance().getTooltip(ActionReasons.ReasonIDs.ALL_PORTS_HAVE_IPI));
				} else {
					jButtonCreate.setEnabled(true);
					jButtonCreate.setToolTipText(null);
				}

				// The tooltip, null when the button is enabled, is also shown as the dialog's
				// extra status text.
				setExtraTextToShow(jButtonCreate.getToolTipText());
			}
		}
	}

	/**
	 * This method initializes the system combobox
	 *
	 * @return JComboBox
	 */
	private JComboBox getJComboSystem() {
		// The combo starts on the current system; every item change calls setCurrentSystemFromCB,
		// so the modules, port count and create button state follow the choice.
		if (jComboSystem == null) {
			jComboSystem = new XIVHierarchyFilterComboBox(XIVHierarchyFilterComboBox.buildPairCollectionFromSystems(), true, null, "ComboBox| System Combo");
			XIVLayout.setComponentSize(jComboSystem, XIVLayout.dialogField);
			jComboSystem.setMaximumRowCount(7);
			((XIVHierarchyFilterComboBox)jComboSystem).setSelectedObject(system);
			jComboSystem.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// While the popup is open, keys belong to the list and are not passed to the
					// dialog hotkeys.
					if (jComboSystem.isPopupVisible()) return; 
					handleHotKeys( e.getKeyCode() );
				}
			});
			jComboSystem.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					setCurrentSystemFromCB();
				}
			});
			jComboSystem.addFocusListener(defaultButtonSelectionKeeper);

		}
		return jComboSystem;
	}

	/**
	 * This method initializes jTextSystem
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextSystem() {
		// Read-only system name field with antialiased text, used when the system cannot be
		// changed.
		if (jTextSystem == null) {
			jTextSystem = new JTextField(){
				private static final long serialVersionUID = 12L;
				@Override
				public void paintComponent(Graphics g) {
					Graphics2D g2d = (Graphics2D) g;
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			jTextSystem.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextSystem);
			XIVLayout.setComponentSize(jTextSystem, XIVLayout.dialogField);
			jTextSystem.setText(system.getMachineName());
			jTextSystem.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					if ( e.getKeyCode()  == KeyEvent.VK_ESCAPE ){
						doClose();
					}
				}
			});
			// Also sets the module or node label, since this path never calls
			// setCurrentSystemFromCB; jLabelModule must already exist.
			jLabelModule.setText(system.isSDS() ? Constants.II_NODE : Constants.II_MODULE);

			jTextSystem.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextSystem, "JTextField| Machine Name ");

		}
		return jTextSystem;
	}

	/**
	 * This method initializes jTextAddress
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextAddress() {
		// In update mode the field starts with the stored address.
		if (jTextAddress == null) {
			jTextAddress = new JTextField();
			XIVLayout.setComponentSize(jTextAddress, XIVLayout.dialogField);
			if(ipInterface != null){
				jTextAddress.setText(ipInterface.getIpAddress().toString());
			}
			jTextAddress.addKeyListener(keyAdapter);
			jTextAddress.addFocusListener(defaultButtonSelectionKeeper);
			((AbstractDocument) jTextAddress.getDocument()).setDocumentFilter(new XIVDocFilter(new GenericFilter<String>() {
				public boolean include(String str) {
					return str.matches("(\\d+[\\.])*(\\d)*");
				}
			}));
			AutomationUtils.setAccessibleName(jTextAddress, "TextField| Address");

		}
		return jTextAddress;
	}

	/**
	 * This method initializes jComboNetmask
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboNetmask() {
		// Editable combo offering an empty entry and three common masks; update mode preselects
		// the stored netmask, and typed text is limited by ValidNetmaskFilter.
		if (jComboNetmask == null) {
			String[] netmasks = {"","255.0.0.0", "255.255.0.0", "255.255.255.0"};
			jComboNetmask = new XIVComboBox(netmasks,"NETMASK_IPV4_COMBO");
			XIVLayout.setComponentSize(jComboNetmask, XIVLayout.dialogField);
			jComboNetmask.setEditable(true);
			if(ipInterface != null){
				jComboNetmask.setSelectedItem(ipInterface.getNetmask().toString());
			}
			
			jComboNetmask.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// handle KeyStroke here only when popup is not visible 
					if (jComboNetmask.isPopupVisible()) return;
					// Keys from the editor reach the dialog hotkeys only while the popup is
					// closed.
					handleHotKeys( e.getKeyCode() );
				}
			});
			jComboNetmask.getEditor().getEditorComponent().addFocusListener(defaultButtonSelectionKeeper);
			// Relies on jTextAddress already existing; getJPanelAllCC builds the address field
			// before the netmask combo.
			jTextAddress.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jComboNetmask.getEditor().getEditorComponent(),"TextField| combobox editor");
			AutomationUtils.setAccessibleName(jComboNetmask,"Combobox| Netmask");
			((AbstractDocument) ((JTextField)jComboNetmask.getEditor().getEditorComponent()).getDocument()).setDocumentFilter(new XIVDocFilter(new ValidNetmaskFilter()));

		}
		return jComboNetmask;
	}

	/**
	 * This method initializes jTextGateway
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextGateway() {
		// In update mode the field starts with the stored gateway.
		if (jTextGateway == null) {
			jTextGateway = new JTextField();
			XIVLayout.setComponentSize(jTextGateway, XIVLayout.dialogField);
			if(ipInterface != null){
				jTextGateway.setText(ipInterface.getGateway().toString());
			}
			jTextGateway.addKeyListener(keyAdapter);
			jTextGateway.addFocusListener(defaultButtonSelectionKeeper);
			AutomationUtils.setAccessibleName(jTextGateway, "TextField| Gateway");
		}
		return jTextGateway;
	}

	/**
	 * This method initializes jTextMTU
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextMTU() {
		if (jTextMTU == null) {
			jTextMTU = new JTextField();
			XIVLayout.setComponentSize(jTextMTU, XIVLayout.dialogField);
			// Defaults to the system's MTU, or 4500 without a system; update mode then replaces it
			// with the stored MTU.
			jTextMTU.setText(String.valueOf(system == null ? 4500 : system.getDefaultMTU())); 
			if(ipInterface != null){
				jTextMTU.setText(ipInterface.getMtu().toString());
			}
			jTextMTU.addKeyListener(keyAdapter);
			// Only focus gain is forwarded to the default button keeper.
			jTextMTU.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					defaultButtonSelectionKeeper.focusGained(e);
				}
				
			});
			((AbstractDocument) jTextMTU.getDocument()).setDocumentFilter(new DocumentSizeFilter(9));
			AutomationUtils.setAccessibleName(jTextMTU, "TextField| MTU");

		}
		return jTextMTU;
	}
	
	/**
	 * Keeps only modules whose type is one of three fixed strings and sorts their component IDs as
	 * text, so an ID ending in "10" sorts before one ending in "4".
	 */
	private Vector<String> createInterfaceModuleList() { 
		Vector<String> moduleList = new Vector<String>();
		Collection<XIVAbstractObject> modules = getModules();
		for (XIVAbstractObject oneModule : modules) {
			Module module = (Module) oneModule;
			if (module.getType().equals("p10hw_iscsi") ||
					module.getType().equals("g3.0_interface") ||
					module.getType().equals("sds_vm_p11") ) {				
				moduleList.add(module.getComponentID());
			}
		}
		Collections.sort(moduleList);
		return moduleList;
	}


	/**
	 * Finds the module whose component ID matches the selection and reads its iSCSI count; a null
	 * selection or no match leaves 0, which hides every port.
	 */
	private void updatePortsNumberByModule() {
		String moduleName = getJComboModule().getSelectedItem() == null ? null : getJComboModule().getSelectedItem().toString();
		modulePortsAmount = 0;
		
		Collection<XIVAbstractObject> modules = getModules();
		for (XIVAbstractObject oneModule : modules) {
			Module module = (Module) oneModule;
			if (module.getComponentID().toString().equals(moduleName)){
				modulePortsAmount = Integer.parseInt(module.getISCSICount().toString());
				break;
			}
		}
		
		log.debug("Module "+moduleName+" has "+modulePortsAmount+" iscsi ports");
		// Shows the first modulePortsAmount ports with their labels and hides the rest. Example: a
		// count of 2 shows indexes 0 and 1 and hides 2 and 3.
		if (radio){
			for(int i=0;i<jRadioPorts.length;i++){
				getJRadioButtonPort(i).setSelected(false);
				getJRadioButtonPort(i).setVisible(i<modulePortsAmount);
				jLabelPort[i].setVisible(i<modulePortsAmount);
			}		
		} else	{	
			for(int i=0;i<jCheckPorts.length;i++){
				getJCheckPort(i).setSelected(false);
				jLabelPort[i].setVisible(i<modulePortsAmount);
				getJCheckPort(i).setVisible(i<modulePortsAmount);
			}
		}
	}

	/**
	 * This method initializes jComboModule
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getJComboModule() {
		// Filled from createInterfaceModuleList and enabled only in create mode; in update mode
		// its tooltip explains the module is already set.
		if (jComboModule == null) {
			jComboModule = new XIVComboBox(createInterfaceModuleList(), null);
			XIVLayout.setComponentSize(jComboModule, XIVLayout.dialogField);
			boolean isEnabled = ipInterface == null;
			jComboModule.setEnabled(isEnabled);
			jComboModule.setToolTipText(isEnabled ? null : BundleManager.getInstance().getMessage(
					Resource.tooltips, "IPINTERFACE_MODULE_ALREADY_DEFINED"));
			jComboModule.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The port count is read again and the selections are cleared; in radio mode
					// the enabled and selected state is then rebuilt.
					updatePortsNumberByModule();
					// After the radios are rebuilt, the confirm button is checked again against
					// the new port state.
					if (radio) 
						updatePortRadioByModule();
					validateConfirmButton();
				}
			});
			jComboModule.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					// handle KeyStroke here only when popup is not visible 
					if (jComboModule.isPopupVisible()) return;
					// Keys reach the dialog hotkeys only while the popup is closed.
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboModule.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboModule;
	}

	/**
	 * This method initializes jPanelPorts	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelPorts() {
		// Checkbox mode: four number labels, each followed by its box, in one horizontal row.
		if (jPanelPorts == null) {
			jPanelPorts = new JPanel();
			jPanelPorts.setLayout(new BoxLayout(jPanelPorts,BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(jPanelPorts, XIVLayout.dialogField);
			jPanelPorts.setOpaque(false);
			for(int i=0;i<jCheckPorts.length;i++){
				jLabelPort[i] = StorageUtil.getLabel(""+(i+1) , XIVLayout.dialogPortLabel);
				jPanelPorts.add(jLabelPort[i]);
				jPanelPorts.add(getJCheckPort(i));
			}
		}
		return jPanelPorts;
	}

	/**
	 * This method initializes jCheckPorts
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckPort(int index) {
		// Built on first request; index is 0-based and must be between 0 and 3.
		if (jCheckPorts[index] == null) {
			jCheckPorts[index] = new JCheckBox();
			jCheckPorts[index].setOpaque(false);
			XIVLayout.setComponentSize(jCheckPorts[index], XIVLayout.dialogPortCheckBox);
			jCheckPorts[index].addKeyListener(keyAdapter);
			jCheckPorts[index].addFocusListener(defaultButtonSelectionKeeper);
		}
		return jCheckPorts[index];
	}

	/**
	 * This method initializes jPanelPorts	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelRadioPorts() {
		// Radio mode: four number labels, each followed by its radio, all in one button group so
		// the choice is exclusive.
		if (jPanelPorts == null) {
			jPanelPorts = new JPanel();
			jPanelPorts.setLayout(new BoxLayout(jPanelPorts,BoxLayout.X_AXIS));
			XIVLayout.setComponentSize(jPanelPorts, XIVLayout.dialogField);
			jPanelPorts.setOpaque(false);
			for(int i=0;i<4;i++){
				jLabelPort[i] = StorageUtil.getLabel(""+(i+1) , XIVLayout.dialogPortLabel);
				jPanelPorts.add(jLabelPort[i]);
				jPanelPorts.add(getJRadioButtonPort(i));
				destinationTypeOptions.add(getJRadioButtonPort(i));
				AutomationUtils.setAccessibleName(getJRadioButtonPort(i),"Radio Button| Radio button" +(i+1));
			}
		}
		return jPanelPorts;
	}

	/**
	 * This method initializes jRadio
	 *
	 * @return javax.swing.JRadioButton
	 */
	public JRadioButton getJRadioButtonPort(int index) {
		// Built on first request; index is 0-based and must be between 0 and 3.
		if (jRadioPorts[index] == null) {
			jRadioPorts[index] = new XIVRadioButton();
			jRadioPorts[index].setOpaque(false);
			XIVLayout.setComponentSize(jRadioPorts[index], XIVLayout.dialogPortCheckBox);
			jRadioPorts[index].addFocusListener(defaultButtonSelectionKeeper);
		}
		return jRadioPorts[index];
	}
	
	/**
	 * Focus starts on the name field, even when it is read-only in update mode.
	 */
	protected JComponent getFirstFocusedComponent() {
		return jTextName;
	}

	/////////// Handling Keys ////////

	/**
	 * @param key code
	 */
	private void handleHotKeys(int key) {

		// Enter acts on whichever button is selected; the confirm path validates first and sends
		// nothing if a check fails, and Escape always closes.
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonCreate().isSelected()) {
				if (checkValidityForConfirmButton() == null) {
					doCreate();
				}				
			} else if (getJButtonCancel().isSelected()) {
				doClose();
			}
		} else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	} // HandleHotKeys()
	
	/**
	 * Returns the current system, which may differ from the constructor's after a combo change.
	 */
	public SystemState getSystem() {
		return system;
	}
}
