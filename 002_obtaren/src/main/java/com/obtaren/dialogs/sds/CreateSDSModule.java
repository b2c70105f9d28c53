/*
 * Builds and runs an internal dialog frame for adding, editing or viewing one SDS module's
 * settings: node number, datastore, host, management IP, credentials, network names, and
 * interconnect address, netmask and gateway. The constructor fixes a DialogMode, builds every
 * field lazily through its getter inside getJPanelAllCC, then fills the fields from an
 * SDSModuleData through initFieldsWithData. A shared SDSModuleUniqueData holds the values other
 * modules already use, and checkValidityForConfirmButton checks the fields in a fixed order
 * against it. Confirming runs doCreate, which packs the field values into a new SDSModuleData and
 * closes. Every other way out clears that result, so a caller reading getModuleData after close
 * gets null unless the user confirmed.
 */
package com.obtaren.dialogs.sds;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.Dialog.XIVIPField;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.util.PositiveNumberLengthValidation;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ValidLengthFilter;
import com.obtaren.common.util.ValidNetmaskFilter;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.util.XIVDocFilter;
import com.obtaren.dialogs.server.TabPanel;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.globalization.XIVGlobalizationConstants;
import com.obtaren.hardware.actions.ActionConstants;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.AbstractDocument;

public class CreateSDSModule extends XIVDialogFrame
{    

	private static final long serialVersionUID = 12L;
	/**
	 * When true, getJPanelAllCC hides the gateway field after adding it.
	 * checkValidityForConfirmButton checks the gateway only while it is visible, so the gateway
	 * then never blocks confirmation, yet doCreate still reads its text.
	 */
	public final static boolean HIDE_INTERCONNECT_GATEWAY_FIELD = true;
	
	/**
	 * Each mode carries the title handed to the superclass constructor. CREATE suggests unique
	 * defaults, EDIT relabels the confirm button and frees the module's own values in usedData,
	 * and READ_ONLY locks the fields and leaves only a Close button.
	 */
	public enum DialogMode {
		
		CREATE(ActionConstants.MODULE_ADD),
		EDIT(ActionConstants.MODULE_EDIT),
		READ_ONLY(ActionConstants.MODULE_PROPERTIES);
		
		private String title;
		
		private DialogMode(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
		
		public boolean isEditMode() {
			return EDIT.equals(this);
		}

		public boolean isReadOnly() {
			return READ_ONLY.equals(this);
		}
		
		public boolean isCreateMode() {
			return CREATE.equals(this);
		}
	}
	
    private JPanel jPanelAllCC = null;
	private ButtonsBar jPanelButtons = null;
	private JButton jButtonAdd = null;
	private JButton jButtonCancel = null;
		
    private JTextField jTextNodeNumber;
    private JTextField jTextDatastoreName;
    private XIVIPField jTextHostName;
    private XIVIPField jTextModuleIp;
    private JTextField jTextUser;
    private JPasswordField jTextPassword;
    private JPasswordField jTextConfirm;
    
    private JTextField jTextInterconnectNetwork;
    private JTextField jTextIscsiNetwork;
    private JTextField jTextIscsiNetwork2;
    private JTextField jTextManagementNetwork;
    
    /**
     * Interconnect address, netmask and gateway. The netmask is an editable combo, or in read-only
     * mode a locked text field shown in its place.
     */
    private XIVIPField jTextInterconnectIP;
    private JComboBox<String> jComboInterconnectNetmask;
    private JTextField jTextInterconnectNetmaskDisabled;
    private XIVIPField jTextInterconnectGateway;
    
    /**
     * Widest of the cancel, add and update texts, so both buttons share one width and relabelling
     * Add to Update in edit mode keeps the layout. As a field initializer it is computed before
     * the constructor body calls initialize.
     */
    private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON,
			Constants.ADD_BUTTON,
			Constants.UPDATE_BUTTON);
    

    /**
     * Result handed back by getModuleData. Only doCreate sets it and doCancel clears it, so it
     * stays null until the user confirms valid input.
     */
    private SDSModuleData updatedModuleData = null;
    /**
     * Values already taken by other modules. It is never null after construction, because a null
     * argument is replaced by an empty instance.
     */
    private SDSModuleUniqueData usedData;
    private DialogMode dialogMode;
    /**
     * Module index that the duplicate lookups skip. It stays -1 until resetDialogData sets it to
     * the index of the module being reloaded.
     */
    private int nodeNumberToIgnore = -1;
    
    /**
     * Order matters here. initialize builds the components and the mode-dependent buttons before
     * any field is filled. In edit mode the module's own values are removed from usedData before
     * filling, so they are not reported as taken by the module itself. validateConfirmButton runs
     * last, once the fields hold their initial values.
     */
    public CreateSDSModule(DialogMode mode, SDSModuleData moduleInitData, SDSModuleUniqueData usedData)
    {
    	super(mode.getTitle(), 18);
    	dialogMode = mode;
    	this.usedData = usedData == null ? new SDSModuleUniqueData() : usedData;
		initialize();
		if (dialogMode.isEditMode()) {
			this.usedData.removeData(moduleInitData);
			getJButtonAdd().setText(Constants.UPDATE_BUTTON);
		}
		initFieldsWithData(moduleInitData);
		validateConfirmButton();
	}

    /**
     * Shortcut that opens an existing module in EDIT mode.
     */
    public CreateSDSModule(SDSModuleData moduleData, SDSModuleUniqueData usedData) {
    	this(DialogMode.EDIT, moduleData, usedData);
    }
    
	/**
	 * Reloads the dialog for another module. Its values are removed from the held usedData, the
	 * fields are refilled, and its index becomes nodeNumberToIgnore so the duplicate lookups skip
	 * it.
	 */
	public void resetDialogData(SDSModuleData moduleInitData, SDSModuleUniqueData usedData) {
		this.usedData.removeData(moduleInitData);
		initFieldsWithData(moduleInitData);
		nodeNumberToIgnore = moduleInitData.getModuleIndex();
	}
	
	/**
	 * A null module only sets the node number to 1 and leaves every other field empty. Otherwise
	 * all fields are copied first. In CREATE mode five of them are then replaced by
	 * usedData.getNextUniqueValue, which receives the copied value and the set of taken values for
	 * that field. Example: using module 3 as a template passes "3" together with all node numbers.
	 */
	private void initFieldsWithData(SDSModuleData moduleData) {
	    if (moduleData == null) {
	    	getJTextNodeNumber().setText("1");
	    }
	    else {
	    	 getJTextNodeNumber().setText(Integer.toString(moduleData.getModuleIndex()));
	    	 getJTextDatastoreName().setText(moduleData.getDatastoreName());
	    	 getJTextHostName().setIPText(moduleData.getModuleHostName());
	    	 getJTextModuleIp().setIPText(moduleData.getModuleIp());
	    	 getJTextUser().setText(moduleData.getUsername());
	    	 getJTextPassword().setText(moduleData.getPassword());
	    	 getJTextConfirm().setText(moduleData.getPassword());
	    	 
	    	 getJTextInterconnectNetwork().setText(moduleData.getInterconnectNetwork());
	    	 getJTextIscsiNetwork().setText(moduleData.getiSCSINetwork());
	    	 getJTextIscsiNetwork2().setText(moduleData.getiSCSINetwork2());
	         getJTextManagementNetwork().setText(moduleData.getManagementNetwork());
	         
	         getJTextInterconnectIP().setIPText(moduleData.getInterconnectIpAddress());
	         // Validation and doCreate read the combo's editor text rather than the selected item.
	         getJComboInterconnectNetmask().setSelectedItem(moduleData.getInterconnectIpNetmask());
	         
		    if (dialogMode.isCreateMode()) {
		    	getJTextNodeNumber().setText(usedData.getNextUniqueValue(Integer.toString(moduleData.getModuleIndex()), usedData.getAllNodesNumbers()));
		    	getJTextDatastoreName().setText(usedData.getNextUniqueValue(moduleData.getDatastoreName(), usedData.getAllNodesDatastoreNames()));
		    	getJTextHostName().setIPText(usedData.getNextUniqueValue(moduleData.getModuleHostName(), usedData.getAllNodesHostNames()));
		    	getJTextModuleIp().setIPText(usedData.getNextUniqueValue(moduleData.getModuleIp(), usedData.getAllNodesManagementIps()));
		    	getJTextInterconnectIP().setIPText(usedData.getNextUniqueValue(moduleData.getInterconnectIpAddress(), usedData.getAllNodesInterconnectIps()));
	         }  
	         
		    // Read-only mode locks each input. IP fields are locked through their inner text
		    // components: getIP for the host field, getJTextIP for the others. The combo is hidden
		    // in getJPanelAllCC, so its netmask is copied into the separate non-editable text
		    // field.
		    if (dialogMode.isReadOnly()){
		    	getJTextNodeNumber().setEditable(false);
		    	getJTextDatastoreName().setEditable(false);
		    	getJTextHostName().getIP().setEditable(false);
		    	getJTextModuleIp().getJTextIP().setEditable(false);
		    	getJTextUser().setEditable(false);
		    	getJTextPassword().setEditable(false);
		    	getJTextConfirm().setEditable(false);
		    	
		    	getJTextInterconnectNetwork().setEditable(false);
		    	getJTextIscsiNetwork().setEditable(false);
		    	getJTextIscsiNetwork2().setEditable(false);
		        getJTextManagementNetwork().setEditable(false);
		         
		        getJTextInterconnectIP().getJTextIP().setEditable(false);
		        getJTextInterconnectNetmaskDisabled().setText(moduleData.getInterconnectIpNetmask());
		        getJTextInterconnectGateway().getJTextIP().setEditable(false);
	         } 
		 
	     }

	}
	
    /**
     * This method initializes the window
     */
    private void initialize()
    {
        this.setContentPane(getJPanelAllCC());  
        // Closing the frame from its own close control goes through doCancel, so getModuleData
        // returns null just as after the Cancel button.
        this.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter()
			{
				public void internalFrameClosing(InternalFrameEvent e)
				{
					doCancel();
				}
			});
        configureHotKeys();
    }
    
    /**
     * Binds Enter and Escape on the content panel. Enter goes to handleEnterAction, which acts on
     * whichever dialog button is selected, and Escape cancels like the Cancel button.
     */
    private void configureHotKeys()
    {
		new XIVKeyAction(
				"Enter",KeyEvent.VK_ENTER,0,
				getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				handleEnterAction();
			}
		};

		new XIVKeyAction(
				"Esc",KeyEvent.VK_ESCAPE,0,true,
				getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			public void actionPerformed(ActionEvent evt) {
				doCancel();
			}
		};
	
    }
	/**
	 * This method initializes jPanelButtons
	 *
	 * @return the buttons bar
	 */
	protected ButtonsBar getJPanelButtons() 
	{
		// Built once. dialogMode is read on the first call, and the constructor sets it before
		// initialize runs.
		if (jPanelButtons == null) 
		{
			
			// A read-only dialog gets a single button, the cancel button relabelled Close, so
			// closing still clears the result through doCancel.
			if(dialogMode.isReadOnly()) {
				jPanelButtons =  new ButtonsBar(1);
				jPanelButtons.addButton(getJButtonCancel());
				getJButtonCancel().setText(Constants.CLOSE_BUTTON);
			}
			else {
				jPanelButtons =  new ButtonsBar(2);
				jPanelButtons.addButton(getJButtonAdd());
				jPanelButtons.addButton(getJButtonCancel());
			}
		}
		return jPanelButtons;
	}	
	
	/**
	 * This method initializes jButtonCancel
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() 
	{
		// Created once with the shared buttonWidth. Clicking it discards any result through
		// doCancel.
		if (jButtonCancel == null) 
		{
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							doCancel();
						}
					});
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
		// Created with the Add label and registered as the default button, and the constructor
		// relabels it Update in edit mode. A click revalidates every field, and doCreate runs only
		// when the check returns null, so an invalid form leaves the dialog open.
		if (jButtonAdd == null) {
			jButtonAdd = new XIVDialogButton(bfm, buttonWidth);
			jButtonAdd.setText(Constants.ADD_BUTTON);
			setDefaultButton(jButtonAdd);
			jButtonAdd
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							if(checkValidityForConfirmButton() == null)
								doCreate();
							}
					});
		}
		return jButtonAdd;
	}
	/**
	 * Width of the label column: the larger of the superclass minimum and the widest of these
	 * label texts with " *" appended, measured in the middle dialog font.
	 */
	@Override
	protected int getMaxNameWidth() {
		return Math.max(super.getMinNameWidth(),
		        StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
		        		Constants.CM_ADD + " *",
		        		Constants.CM_IP1 + " *",
		        		Constants.CM_IP2 + " *",
		        		Constants.CM_IP3 + " *",
		        		Constants.CM_PROXY + " *",
		        		Constants.CM_USE_PRE_DEFINE + " *",
		        		Constants.SYSTEM_GROUP + " *"));
	}
    /**
     * This method initializes jPanelAllCC
     *
     * @return javax.swing.JPanel
     */
   
    protected JPanel getJPanelAllCC()
    {
        // Built once. Labels and fields are added in pairs under three titled sections divided by
        // separators, and the order of the add calls is their order in the layout from
        // getContentLayout. The last getLabel argument is false only for the second iSCSI network
        // and the gateway, the two fields validation lets stay empty.
        if(jPanelAllCC == null)
        {
            jPanelAllCC=new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            
            Dimension dim = getNameLabelDimension();
        	JLabel jLabelNodeNumber = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_NUMBER, dim, true);
        	JLabel jLabelDatastoreName = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_DATASTORE_NAME, dim, true);
        	JLabel jLabelHostname = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_HOST_NAME, dim, true);
        	JLabel jLabelModuleIp = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_IP, dim, true);
        	JLabel jLabelUser = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_USERNAME, dim, true);
        	JLabel jLabelPassword = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_PASSWORD, dim, true);
        	JLabel jLabelConfirmPassword = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_CONFIRM_PASSWORD, dim, true);
        	JLabel jLabelInterconnect = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_INTERCONNECT, dim, true);
        	JLabel jLabelIscsi = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_ISCSI, dim, true);
        	JLabel jLabelIscsi2 = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_ISCSI_2, dim, false);
        	JLabel jLabelManagement = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_MANAGEMENT, dim, true);
        	JLabel jLabelInterconnectIP = StorageUtil.getLabel(Constants.DEPLOY_SDS_MODULE_INTERCONNECT_IP, dim, true);
        	JLabel jLabelInterconnectNetmask = StorageUtil.getLabel(Constants.DEPLOY_XML_NETMASK, dim, true);
        	JLabel jLabelInterconnectGateway = StorageUtil.getLabel(Constants.DEPLOY_XML_GATEWAY, dim, false);
        	
	        jLabelDatastoreName.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_DATASTORE_NAME_DESC"));
	        jLabelHostname.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_HOST_NAME_DESC"));
	        jLabelModuleIp.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_IP_DESC"));
	        jLabelUser.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_USERNAME_DESC"));
	        jLabelPassword.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_PASSWORD_DESC"));
	        jLabelInterconnect.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_INTERCONNECT_DESC"));
	        jLabelIscsi.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_ISCSI_DESC"));
	        jLabelIscsi2.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_ISCSI_2_DESC"));
	        jLabelManagement.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_MANAGEMENT_DESC"));
	        jLabelInterconnectIP.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_INTERCONNECT_IP_DESC"));
	        jLabelInterconnectNetmask.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_INTERCONNECT_NETMASK_DESC"));
	        jLabelInterconnectGateway.setToolTipText(XIVProperties.getInstance().getTooltipProperty("DEPLOY_SDS_MODULE_INTERCONNECT_GATEWAY_DESC"));
	        
	        String generalSettings   = BundleManager.getInstance().getMessage(Resource.labels, "GENERAL_SETTINGS");
            // Each section title spans the label width plus the field width, so it runs across
            // both columns.
            jPanelAllCC.add (TabPanel.getTitlePanel(generalSettings, 0, 13, dim.width+getFieldDimension().width, dim.height, null));
            jPanelAllCC.add (jLabelNodeNumber, null);
            jPanelAllCC.add(getJTextNodeNumber(), null);
            jPanelAllCC.add (jLabelDatastoreName, null);
            jPanelAllCC.add(getJTextDatastoreName(), null);   
            jPanelAllCC.add (jLabelModuleIp, null);
            jPanelAllCC.add(getJTextModuleIp(), null);  
	        jPanelAllCC.add (jLabelHostname, null);
	        jPanelAllCC.add(getJTextHostName(), null);   
	        jPanelAllCC.add (jLabelUser, null);
	        jPanelAllCC.add(getJTextUser(), null);  
            jPanelAllCC.add (jLabelPassword, null);
            jPanelAllCC.add(getJTextPassword(), null); 
            jPanelAllCC.add (jLabelConfirmPassword, null);
            jPanelAllCC.add(getJTextConfirm(), null); 

           
            ViewUtils.addSeparator(jPanelAllCC, true);
            jPanelAllCC.add (TabPanel.getTitlePanel(Constants.DEPLOY_SDS_NODE_NETWORK_NAMES, 0, 13, dim.width+getFieldDimension().width, dim.height, null));
            jPanelAllCC.add (jLabelInterconnect, null);
            jPanelAllCC.add(getJTextInterconnectNetwork(), null);   
            jPanelAllCC.add (jLabelIscsi, null);
            jPanelAllCC.add(getJTextIscsiNetwork(), null);   
            jPanelAllCC.add (jLabelIscsi2, null);
            jPanelAllCC.add(getJTextIscsiNetwork2(), null);
            jPanelAllCC.add (jLabelManagement, null);
            jPanelAllCC.add(getJTextManagementNetwork(), null);
            
            ViewUtils.addSeparator(jPanelAllCC, true);
            jPanelAllCC.add (TabPanel.getTitlePanel(Constants.DEPLOY_SDS_NODE_INTERCONNECT_SETTINGS, 0, 13, dim.width+getFieldDimension().width, dim.height, null));
            jPanelAllCC.add (jLabelInterconnectIP, null);
            jPanelAllCC.add(getJTextInterconnectIP(), null);  
            
            jPanelAllCC.add (jLabelInterconnectNetmask, null);
            jPanelAllCC.add(getJComboInterconnectNetmask(), null); 
			// In read-only mode the combo stays in the panel but is hidden. The non-editable text
			// field added right after it shows the value instead, and initFieldsWithData fills it.
			if (dialogMode.isReadOnly()) {
				getJComboInterconnectNetmask().setVisible(false);
				jPanelAllCC.add(getJTextInterconnectNetmaskDisabled(), null);
			}
			jPanelAllCC.add(jLabelInterconnectGateway, null);
			jPanelAllCC.add(getJTextInterconnectGateway(), null);
			
			if(HIDE_INTERCONNECT_GATEWAY_FIELD) {
				getJTextInterconnectGateway().setVisible(false);
			}
			
        }
        return jPanelAllCC;
        
    }
    
    @Override
    protected Color getExtraTextColor() {
    	return XIVImages.resizeDialogStatusLineColor;
    }

    /**
     * Clearing the result before closing means every exit except doCreate leaves getModuleData
     * null: Cancel, Close, Escape and the frame's close control.
     */
    private void doCancel() {
    	updatedModuleData = null;
    	doClose();
    }
    
    /**
     * Hands the superclass the Add/Update button as its confirm button.
     */
    protected JButton getConfirmButton() {
    	return getJButtonAdd();
    }
   
    /**
     * Lists the inputs for the superclass, and the read-only netmask text field is not among them.
     * The fields are read directly, so the getters must already have built them; getJPanelAllCC
     * does this during initialize.
     */
    @Override
	protected JComponent[] getInputComponents() {
		return new JComponent[] { jTextNodeNumber,
				jTextDatastoreName,
				jTextHostName,
				jTextModuleIp,
				jTextUser, jTextPassword, jTextConfirm, 
				jTextInterconnectNetwork, jTextIscsiNetwork, jTextIscsiNetwork2, jTextManagementNetwork,
				jTextInterconnectIP, jComboInterconnectNetmask, jTextInterconnectGateway };
	}

	/**
	 * Checks the fields in the order the form shows them and stops at the first failure. It
	 * returns a ValidityCheckResult holding the offending component and its message with the first
	 * colon removed, or null when every check passes. Read-only dialogs always pass, through an
	 * early return that leaves lastValidityCheckResult untouched. Duplicate checks ask usedData
	 * which node holds a value, skipping nodeNumberToIgnore, and name that node in the message.
	 * When ignorePasswordFields is true, the empty-password and matching checks are skipped.
	 */
	public ValidityCheckResult checkValidityForConfirmButton(boolean ignorePasswordFields) {
		if (dialogMode.isReadOnly()) return null;  
		
		// Values read up front are trimmed, except the host name, which is used exactly as
		// getIPText returns it.
		final String datastoreName = getJTextDatastoreName().getText().trim();
		final String hostname = getJTextHostName().getIPText();
		final String managementIp = getJTextModuleIp().getIPText().trim();
		final String interconnectIp = getJTextInterconnectIP().getIPText().trim();
		// The netmask comes from the combo editor, so typed text that is not a list item is what
		// gets checked.
		final String netmask = getJComboInterconnectNetmask().getEditor().getItem().toString().trim();
		JComponent invalidField = null; 
		String  msg = null;
		
		// The node number field is non-editable, so its text comes only from initFieldsWithData.
		if(Util.isEmpty(getJTextNodeNumber().getText())) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_MODULE_NUMBER);
			invalidField = getJTextNodeNumber();
		}
		else if(usedData.isNodeNumberUsed(Integer.parseInt(getJTextNodeNumber().getText()))) {
			msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_NUMBER_USED_BY_NODE",  getJTextNodeNumber().getText());
			invalidField = getJTextNodeNumber();
		}
		else if (Integer.parseInt(getJTextNodeNumber().getText()) < 1 ||
		    Integer.parseInt(getJTextNodeNumber().getText()) > DeploySDSModuleTabPanel.MAX_MODULE_COUNT) {
			msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_NUMBER_VALUE",  1, DeploySDSModuleTabPanel.MAX_MODULE_COUNT);
			invalidField = getJTextNodeNumber();
		}
        else if (Util.isEmpty(datastoreName)) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_MODULE_DATASTORE_NAME);
			invalidField = getJTextDatastoreName();
		}
		else if (usedData.getNodeUsingDatastorName(datastoreName, nodeNumberToIgnore) != null) {
			msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_DATASTORE_USED",
					datastoreName, usedData.getNodeUsingDatastorName(datastoreName, nodeNumberToIgnore) );
			invalidField = getJTextDatastoreName();
		}
		else if (Util.isEmpty(getJTextModuleIp().getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_EMPTY");
			invalidField = getJTextModuleIp();
		}
		else if (!getJTextModuleIp().isValidText()) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_ISCSI_INVALID", getJTextModuleIp().getIPText());
			invalidField = getJTextModuleIp();
		}
		else if (usedData.getNodeUsingManagementIp(managementIp, nodeNumberToIgnore) != null) {
			msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_MANAGEMENT_IP_USED",
					managementIp, usedData.getNodeUsingManagementIp(managementIp, nodeNumberToIgnore) );
			invalidField = getJTextModuleIp();
		}
		else if (Util.isEmpty(getJTextHostName().getIPText())) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_MODULE_HOST_NAME);
			invalidField = getJTextHostName();
		}
		else if (!getJTextHostName().isValidText()) {
			msg = XIVProperties.getInstance().getMessageProperty("GATEWAY_ADDRESS_INVALID", getJTextHostName().getIPText());
			invalidField = getJTextHostName();
		}
		else if (usedData.getNodeUsingHostname(hostname, nodeNumberToIgnore) != null) {
			msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_HOSTNAME_USED",
					hostname, usedData.getNodeUsingHostname(hostname, nodeNumberToIgnore) );
			invalidField = getJTextHostName();
		}
		else if (Util.isEmptyTrimmed(getJTextUser().getText())) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY");
			invalidField = getJTextUser();
		}
		else if (!StorageFunctions.isValidName(getJTextUser().getText().trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("USER_NAME_INVALID");
			invalidField = getJTextUser();
		}
		else if (!ignorePasswordFields && Util.isEmpty(new String(getJTextPassword().getPassword()).trim())) {
			msg = XIVProperties.getInstance().getMessageProperty("PASSWORD_EMPTY");
			invalidField = getJTextPassword();
		}
		else if (!ignorePasswordFields && !new String(getJTextPassword().getPassword()).equals(new String(getJTextConfirm().getPassword()))) {
			msg = XIVProperties.getInstance().getMessageProperty("CONFIRM_PASSWORD_INVALID");
			invalidField = getJTextConfirm();
		}
		else if (Util.isEmptyTrimmed(getJTextInterconnectNetwork().getText())) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_MODULE_INTERCONNECT);
			invalidField = getJTextInterconnectNetwork();
		}
		else if (Util.isEmptyTrimmed(getJTextIscsiNetwork().getText())) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_MODULE_ISCSI);
			invalidField = getJTextIscsiNetwork();
		}
		else if (Util.isEmptyTrimmed(getJTextManagementNetwork().getText())) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_SDS_MODULE_MANAGEMENT);
			invalidField = getJTextManagementNetwork();
		}
		else if (Util.isEmpty(getJTextInterconnectIP().getIPText())) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_IP_EMPTY");
			invalidField = getJTextInterconnectIP();
		}
		else if (!getJTextInterconnectIP().isValidText()) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_ISCSI_INVALID", getJTextInterconnectIP().getIPText());
			invalidField = getJTextInterconnectIP();
		}
		else if (usedData.getNodeUsingInterconnectIp(interconnectIp, nodeNumberToIgnore) != null) {
			msg = XIVProperties.getInstance().getMessageProperty("SDS_MODULE_INTERCONNECT_IP_USED",
					interconnectIp, usedData.getNodeUsingInterconnectIp(interconnectIp, nodeNumberToIgnore) );
			invalidField = getJTextInterconnectIP();
		}
		else if (Util.isEmpty(netmask)) {
			msg = BundleManager.getInstance().getMessage(Resource.messages, "FIELD_CANNOT_BE_EMPTY", Constants.DEPLOY_XML_NETMASK);
			invalidField = getJComboInterconnectNetmask();
		}
		else if (!Util.isEmpty(netmask) && !StorageFunctions.isValidIP(netmask)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_IP_INVALID", netmask);
			invalidField = getJComboInterconnectNetmask();
		}
		else if (!Util.isEmpty(netmask) && !StorageFunctions.isValidNetmask(netmask)) {
			msg = XIVProperties.getInstance().getMessageProperty("IP_INTERFACE_NETMASK_INVALID", netmask);
			invalidField = getJComboInterconnectNetmask();
		}
		else if (getJTextInterconnectGateway().isVisible() && !getJTextInterconnectGateway().isIPEmpty() 
				&& !getJTextInterconnectGateway().isValidText()) {
			msg = XIVProperties.getInstance().getMessageProperty("TARGET_PORT_ISCSI_INVALID", getJTextInterconnectGateway().getIPText());
			invalidField = getJTextInterconnectGateway();
		}
		
		// A null result means the form is valid.
		ValidityCheckResult validityCheckResult = (msg == null) ? null :
			new ValidityCheckResult(invalidField, XIVGlobalizationConstants.removeFirstColon(msg), null);
		this.lastValidityCheckResult = validityCheckResult;
		return validityCheckResult;
	   	
	}
	
    /**
     * Default check used by the confirm button and Enter, with the password fields included.
     */
    protected ValidityCheckResult checkValidityForConfirmButton() {
    	return checkValidityForConfirmButton(false);
    }
    
    /**
     * Builds the result from the current field values and closes the dialog. The callers validate
     * first, since the node number is parsed here again. The gateway text is included even while
     * its field is hidden. The host name, both IPs and the password are stored as their fields
     * return them, without trimming.
     */
    protected void doCreate() {
    	int moduleIndex = Integer.parseInt(getJTextNodeNumber().getText().trim());
    	String datastoreName = getJTextDatastoreName().getText().trim();
    	String moduleHostName = getJTextHostName().getIPText();
    	String moduleIp = getJTextModuleIp().getIPText();
    	String username = getJTextUser().getText().trim();
    	String password = new String(getJTextPassword().getPassword());
    	String interconnectNetwork = getJTextInterconnectNetwork().getText().trim();
    	String iSCSINetwork = getJTextIscsiNetwork().getText().trim();
    	String iSCSINetwork2 = getJTextIscsiNetwork2().getText().trim();
    	String managementNetwork = getJTextManagementNetwork().getText().trim();
    	String interconnectIpAddress = getJTextInterconnectIP().getIPText();
    	String interconnectIpNetmask = getJComboInterconnectNetmask().getEditor().getItem().toString().trim();
    	String interconnectIpGateway = getJTextInterconnectGateway().getIPText().trim();
   	
    	updatedModuleData = new SDSModuleData(moduleIndex, moduleHostName, datastoreName, moduleIp, username,
    			password, interconnectNetwork, iSCSINetwork, iSCSINetwork2, managementNetwork,
    			interconnectIpAddress, interconnectIpNetmask, interconnectIpGateway);
    	
    	doClose();
    }
    
    /**
     * Each field getter builds its component on the first call and returns the same instance
     * afterwards. This way getJPanelAllCC, initFieldsWithData and the checks all work on one set
     * of components.
     */
    private JTextField getJTextDatastoreName()
    {
	    if (jTextDatastoreName == null){
	    	jTextDatastoreName = initTextField("JtextField| source id");
	    } 
	    return jTextDatastoreName;
    }
    
    private XIVIPField getJTextHostName()
    {
	    if (jTextHostName == null){
	    	jTextHostName = new XIVIPField(null, 0, "TextField| Host");
	    	XIVLayout.setComponentSize(jTextHostName, getFieldDimension());	
	    	jTextHostName.addKeyListener(defaultEscCloseKeyAdapter);
	    } 
	    return jTextHostName;
    }
    private XIVIPField getJTextModuleIp()
    {
	    if (jTextModuleIp == null){
	    	jTextModuleIp = new XIVIPField(null, 0, "TextField| Address");
	    	XIVLayout.setComponentSize(jTextModuleIp, getFieldDimension());	
	    	jTextModuleIp.setDnsIsAcceptable(false);
	    	jTextModuleIp.addKeyListener(defaultEscCloseKeyAdapter);
	    	jTextModuleIp.addFocusListener(defaultButtonSelectionKeeper);
	    } 
	    return jTextModuleIp;
    }
    
    private JTextField getJTextNodeNumber()
    {
	    // The field is non-editable in every mode. Its document filter still applies to the text
	    // that setText inserts from initFieldsWithData.
	    if (jTextNodeNumber == null){
	    	jTextNodeNumber = initTextField("TextField| Id");
	    	((AbstractDocument)jTextNodeNumber.getDocument()).setDocumentFilter(new XIVDocFilter(new PositiveNumberLengthValidation(2))); 
	    	jTextNodeNumber.setEditable(false);
    	}
	    
	    return jTextNodeNumber;
    }
    

    private JTextField getJTextUser()
    {
	    if (jTextUser == null){
	    jTextUser = initTextField("JtextField| name");
	    } 
	    return jTextUser;
    }
 
    private JPasswordField getJTextPassword()
    {
    	if (jTextPassword == null){
    		jTextPassword = new JPasswordField();
    		XIVLayout.setComponentSize(jTextPassword, getFieldDimension());	
    		AutomationUtils.setAccessibleName(jTextPassword, "JTextField| Password field");
    		setPasswordDocument(jTextPassword);
    	} 
    	return jTextPassword;
		}
    
    private Dimension getFieldDimension() {
    	return  XIVLayout.dialogField;
    }
    
    /**
     * Both password fields get a ValidLengthFilter built with 30 on their document. A document
     * filter also applies to setText, so it covers the values initFieldsWithData copies in.
     */
    private void setPasswordDocument(JPasswordField passwordField) {
    	XIVDocFilter lengthDocFilter =new XIVDocFilter(new ValidLengthFilter(30)) ;
		((AbstractDocument)passwordField.getDocument()).setDocumentFilter(lengthDocFilter);
    }
    
    private JPasswordField getJTextConfirm()
    {
    	if (jTextConfirm == null){
    		jTextConfirm = new JPasswordField();
    		XIVLayout.setComponentSize(jTextConfirm, getFieldDimension());	
    		AutomationUtils.setAccessibleName(jTextConfirm, "JtextField| confirm password");
    		setPasswordDocument(jTextConfirm);
    	} 
    	return jTextConfirm;
		}
    

    private JTextField getJTextInterconnectNetwork()
    {
	    if (jTextInterconnectNetwork == null){
	    	jTextInterconnectNetwork = initTextField("JtextField| General");
	    } 
	    return jTextInterconnectNetwork;
    }
    
    private JTextField getJTextIscsiNetwork()
    {
	    if (jTextIscsiNetwork == null){
	    	jTextIscsiNetwork = initTextField("JtextField| source serial");
	    } 
	    return jTextIscsiNetwork;
    }
    private JTextField getJTextIscsiNetwork2()
    {
	    if (jTextIscsiNetwork2 == null){
	    	jTextIscsiNetwork2 = initTextField("JtextField| destination serial");
	    } 
	    return jTextIscsiNetwork2;
    }
    private JTextField getJTextManagementNetwork()
    {
	    if (jTextManagementNetwork == null){
	    	jTextManagementNetwork = initTextField("JtextField| destination serial");
	    } 
	    return jTextManagementNetwork;
    }
    private XIVIPField getJTextInterconnectIP()
    {
	    if (jTextInterconnectIP == null){
	    	jTextInterconnectIP = new XIVIPField(null, 0, "JtextField| MachineIP");
	    	XIVLayout.setComponentSize(jTextInterconnectIP, getFieldDimension());	
	    	jTextInterconnectIP.setDnsIsAcceptable(false);
	    	jTextInterconnectIP.addKeyListener(defaultEscCloseKeyAdapter);
	    	jTextInterconnectIP.addFocusListener(defaultButtonSelectionKeeper);

	    } 
	    return jTextInterconnectIP;
    }
    
    /**
     * The list begins with an empty entry. The editable editor takes typed text through a
     * ValidNetmaskFilter document filter, and that editor text is what validation and doCreate
     * read.
     */
    private JComboBox<String> getJComboInterconnectNetmask() {
		if (jComboInterconnectNetmask == null) {
			String[] netmasks = { "", "255.0.0.0", "255.255.0.0", "255.255.255.0" };
			jComboInterconnectNetmask = new XIVComboBox(netmasks, "NETMASK_IPV4_COMBO");
			XIVLayout.setComponentSize(jComboInterconnectNetmask, getFieldDimension());
			jComboInterconnectNetmask.setEditable(true);
        	jComboInterconnectNetmask.getEditor().getEditorComponent().addKeyListener(
	    		new KeyAdapter()
	    		{
	    			public void keyPressed(KeyEvent e) {
	    				if (jComboInterconnectNetmask.isPopupVisible()) {
		    				return;
	    				}
       				} 
	    		});
        	
        	AutomationUtils.setAccessibleName(jComboInterconnectNetmask.getEditor().getEditorComponent(), "TextField| combobox editor");
        	AutomationUtils.setAccessibleName(jComboInterconnectNetmask, "Combobox| Netmask");
        	
        	((AbstractDocument)((JTextField)jComboInterconnectNetmask.getEditor().getEditorComponent()).getDocument()).setDocumentFilter(new XIVDocFilter(new ValidNetmaskFilter())); 
		}
		return jComboInterconnectNetmask;
	}
    
    /**
     * Shown only in read-only mode, in place of the hidden netmask combo.
     */
    private JTextField getJTextInterconnectNetmaskDisabled()
    {
	    if (jTextInterconnectNetmaskDisabled == null){
	    	jTextInterconnectNetmaskDisabled = initTextField("TextField| Body");
	    	jTextInterconnectNetmaskDisabled.setEditable(false);
	    } 
	    return jTextInterconnectNetmaskDisabled;
    }
    
    private XIVIPField getJTextInterconnectGateway()
    {
	    if (jTextInterconnectGateway == null){
	    	jTextInterconnectGateway = new XIVIPField(null, 0, "TextField| Gateway");
	    	XIVLayout.setComponentSize(jTextInterconnectGateway, getFieldDimension());	
	    	jTextInterconnectGateway.setDnsIsAcceptable(false);
	    	jTextInterconnectGateway.addKeyListener(defaultEscCloseKeyAdapter);
	    	jTextInterconnectGateway.addFocusListener(defaultButtonSelectionKeeper);
	    } 
	    return jTextInterconnectGateway;
    }
   
    
    /**
     * Shared setup for plain text fields: it applies the dialog field size, adds
     * defaultEscCloseKeyAdapter and sets an accessible name for automation.
     */
    private JTextField initTextField(String accessibleName) {
    	JTextField jTextField = new JTextField();
    	XIVLayout.setComponentSize(jTextField, getFieldDimension());	
    	jTextField.addKeyListener(defaultEscCloseKeyAdapter);
    	AutomationUtils.setAccessibleName(jTextField, accessibleName);
    	return jTextField;
    }

    /**
     * Enter acts on the selected dialog button. If Cancel is selected it cancels, and if
     * Add/Update is selected it validates and creates only when the check passes. With neither
     * selected, nothing happens.
     */
    protected void handleEnterAction()
	{
		if(jButtonCancel.isSelected())
		{
			doCancel();
		}
		else 
		{
			if(jButtonAdd.isSelected()) 
			{
				if (checkValidityForConfirmButton() == null) 
				{
					doCreate();
				}
			}
		}
	}

    
	@Override
	protected JComponent getFirstFocusedComponent() {
		return getJTextDatastoreName();
	}

	/**
	 * Null unless the user confirmed valid input, so read it after the dialog has closed.
	 */
	public SDSModuleData getModuleData() {
		return updatedModuleData;
	}
	
	
	
}
