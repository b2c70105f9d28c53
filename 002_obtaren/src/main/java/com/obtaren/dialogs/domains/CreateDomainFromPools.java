/*
 * Builds a Swing dialog for creating a domain from selected pools, and hands most of the data and
 * logic to a CreateDomain service object built in CREATE_ADVANCED mode. The layout is a stack of
 * rows: the system combo, the pools pane, read-only soft and hard size fields, the name field and
 * a properties panel. The system, name, pools and properties components all come from that
 * service. Through the CreateDomainService methods the dialog receives status text, system changes
 * and close requests. Status text drives the Create button: a non-empty text disables it. Pressing
 * Create, or Enter while Create is selected, passes the confirm-button check and then the
 * service's own validity check before the service performs the update.
 */
package com.obtaren.dialogs.domains;

import com.obtaren.XIVImages;
import com.obtaren.XIVLayout;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.automation.AutomationUtils;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.XIVComponents.panel.XIVSeparatorPanel;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Util;
import com.obtaren.globalization.CapacityHandler;
import com.obtaren.state.SystemState;
import com.obtaren.windows.relatedActions.ValidityCheckResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**                                                                            
 *    Description: This class is general class for creating domain from pools.
 *                                                                         
 */
public class CreateDomainFromPools extends XIVDialogFrame implements CreateDomainService {

	private static final long serialVersionUID = 12L;
	
	/**
	 * The panel for all components.
	 */
	private JPanel jPanelAllCC = null;
	
	/**
	 * The panel for all buttons (Cancel, Create).
	 */
	private ButtonsBar jPanelButtons = null;
	

	/**
	 * The "Create" button of this dialog.
	 */
	private JButton jButtonCreate = null;
	
	/**
	 * The "Cancel" button of this dialog.
	 */
	private JButton jButtonCancel = null;

	/**
	 * The combo box for selecting system.
	 */
	private JComboBox<?> jComboSystems;

	/**
	 * The name component (combo / text field).
	 */
	private JComponent jComponentName;
	
	/**
	 * Panel for the pool list and buttons.
	 */
	private JPanel jPanelPools;
	
	/**
	 * Fixed width, according to the max width of buttons' names.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this,
			Constants.CANCEL_BUTTON, Constants.CREATE_BUTTON, Constants.UPDATE_BUTTON);
	
	/**
	 * Service dialog to work with.
	 */
	private CreateDomain serviceDialog = null;
	
	/**
	 * handle the key events on the buttons of the window
	 */
	private KeyAdapter keyAdapter = new KeyAdapter(){
		@Override
		public void keyPressed(KeyEvent e) {
			// Only Escape is handled here. Enter reaches the dialog through the key action bound
			// in configureHotKeys.
			switch(e.getKeyCode()){
			case KeyEvent.VK_ESCAPE:
				doClose();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * This method initializes and starts this dialog.
	 * 
	 * @param Title
	 */
	public CreateDomainFromPools(String Title) {
		super(Title, 15);
		// The service must exist before initialize() runs, because every component getter used
		// while building the layout asks it for a component.
		CreateDomain.DomainDialogParameter parameter = new CreateDomain.DomainDialogParameter(CreateDomain.DomainDialogMode.CREATE_ADVANCED, null);
		serviceDialog = new CreateDomain(parameter );
		serviceDialog.delegateExtraText(this);
		this.initialize();
		// Runs after initialize(), so the Create and Cancel buttons already exist when the confirm
		// state is first evaluated.
		validateConfirmButton();
		}

	/**
	 * Like regular constructor, but with prepared pools selected.
	 * 
	 * @param preselectedPools
	 */
	public CreateDomainFromPools(List preselectedPools) {
		this(Constants.CREATE_DOMAIN_FROM_POOLS_TITLE);
		if (!Util.isEmpty(preselectedPools)) {
			// Only the first element is used, and it is cast to Pool, so the list must hold Pool
			// objects. Its owner system is selected before the pools are set, so the pools are
			// applied against that system.
			serviceDialog.setSelectedSystem(((Pool)preselectedPools.iterator().next()).getOwnerSystemState());			
		}
		// Runs whether or not the list is empty. An empty list leaves the system selection as it
		// was.
		serviceDialog.setSelectedPools(preselectedPools);
	}

	/**
	 * This method initializes this dialog.
	 * 
	 */
	private void initialize() {
        this.setContentPane(getJPanelAllCC());
		configureHotKeys();
	}
	
	/**
	 * Configure all the hot keys of this dialog.
	 */
	private void configureHotKeys() {
		
		/*
		 * Enter key.
		 */
		new XIVKeyAction( "Enter", KeyEvent.VK_ENTER, 0, getContentPanel() )  {
			private static final long serialVersionUID = 12L;
			public void actionPerformed(ActionEvent evt) {		
				// Enter anywhere in the content panel goes through handleHotKeys, which acts only
				// on whichever button is currently selected.
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	/**
	 * This method initializes jPanelButtons.
	 * 
	 * @return ButtonsBar
	 */
	protected ButtonsBar getJPanelButtons() {

		if (jPanelButtons == null) {
			jPanelButtons = new ButtonsBar(2);
			// Create is added before Cancel, and both are created lazily on first use.
			jPanelButtons.addButton(getJButtonCreate());
			jPanelButtons.addButton(getJButtonCancel());
		}
		
		return jPanelButtons;
	}

	/**
	 * This method initializes jButtonCancel.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
			});
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			// Gives the button Escape-to-close while it has keyboard focus.
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	/**
	 * This method initializes jButtonCreate.
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCreate() {

		if (jButtonCreate == null) {
			jButtonCreate = new XIVDialogButton(bfm, buttonWidth);
			jButtonCreate.setText(Constants.CREATE_BUTTON);
			// Create starts as the default button. handleUpdateButtonState moves the default to
			// Cancel whenever a blocking status text is shown.
			setDefaultButton(jButtonCreate); //default button
			jButtonCreate.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// A null result means nothing blocks creation. Any non-null result, including
					// the one returned while tabs are still initializing, leaves the click with no
					// effect.
					if (checkValidityForConfirmButton() == null)  {
						doCreate();
					}
				}
			});
			jButtonCreate.addKeyListener(keyAdapter);
		}
		
		return jButtonCreate;
	}

	/**
	 * Gets the width needed for the labels in dialog.
	 * 
	 * @return int
	 */
	protected int getMaxNameWidth() {		
		// Label width is the widest of these label strings in the dialog font, but never less than
		// 230 pixels.
		return Math.max(230, StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle,
				Constants.MAX_CGS, Constants.MAX_DMS, Constants.MAX_MIRRORS,
				Constants.MAX_VOLUMES, Constants.MAX_POOLS, Constants.DN, Constants.ALLOW_SSD_CACHING));
	}
	
	/**
	 * This method initializes jPanelAllCC.
	 * 
	 * @return javax.swing.JPanel
	 */	
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			// Each inner list is one row, and rows are stacked top-aligned in the order they are
			// added. The order of the calls below is therefore the visual order of the dialog.
			List<List<Component>> oneLineComponentList = new ArrayList<List<Component>>();
            
            jPanelAllCC = new JPanel(getContentLayout());
            jPanelAllCC.setOpaque(false);
            // Labels get 22 pixels beyond the widest text, and fields are 40 pixels narrower than
            // the standard dialog field. For example, with the 230 minimum a label is 252 wide.
            Dimension labelDimension = new Dimension(getMaxNameWidth() + 22, 21);
            Dimension fieldDimension = new Dimension(XIVLayout.dialogField.width - 40,
            															XIVLayout.dialogField.height);
		
			JLabel systemLabel = StorageUtil.getLabel(Constants.CM_SELECT,labelDimension );
			addOneLineList(oneLineComponentList, systemLabel, getJPanelField(getJComboSystems(fieldDimension)));
			
			// Width of one label plus one field, so the pools heading spans both columns.
			int totalWidth = labelDimension.width + fieldDimension.width;									
			
			//pools
			//the label
			addOneLineList(oneLineComponentList, getjLabelPools(totalWidth));
						
			//pool table				
			addOneLineList(oneLineComponentList, getJPanelPools());

            JLabel softLabel = StorageUtil.getLabel(Constants.DOMAIN_SOFT_SIZE, labelDimension, false);
			addOneLineList(oneLineComponentList, softLabel, getJPanelField(getJComponentSoft(fieldDimension)));

            JLabel hardLabel = StorageUtil.getLabel(Constants.DOMAIN_HARD_SIZE, labelDimension, false);
			addOneLineList(oneLineComponentList, hardLabel, getJPanelField(getJComponentHard(fieldDimension)));
			
			// The listener writes into jTextSoft and jTextHard, which exist only once the two rows
			// above have been built.
			addCapacityListener();
			
			//name		
			JLabel nameLabel = StorageUtil.getLabel(Constants.DOMAIN_NAME1, labelDimension, true);
			addOneLineList(oneLineComponentList, nameLabel, getJPanelField(getJComponentName(fieldDimension)));

			// The properties panel is the last row and uses the same label and field sizes as the
			// rows above it.
			addOneLineList(oneLineComponentList, serviceDialog.getPropertiesPanel(labelDimension,fieldDimension));
			
			//setting of the allCC panel
			jPanelAllCC.add(XIVLayout.getTopAllignedPanel(oneLineComponentList,
					5, 0));
		}
		return jPanelAllCC;
	}

	/**
	 * @param fieldDimension
	 * @return the controller for the name
	 */
	protected JComponent getJComponentName(Dimension fieldDimension) {
		if (jComponentName == null) {
			// The service owns the name component; the dialog only resizes it.
			// getFirstFocusedComponent returns this field, which is null until this getter has
			// run.
			jComponentName = serviceDialog.getNameComponent();
			XIVMachineLayout.setComponentSize(jComponentName, fieldDimension);
		}
		return jComponentName;
	}	

    private JTextField jTextSoft;
    protected JComponent getJComponentSoft(Dimension fieldDimension) {
        if (jTextSoft == null) {
            jTextSoft = new JTextField();
            XIVLayout.setComponentSize(jTextSoft, fieldDimension);
            AutomationUtils.setAccessibleName(jTextSoft, "JTextField| Soft size");
            // Display only: the field is disabled and unfocusable, and its text is set by the
            // capacity listener.
            jTextSoft.setEnabled(false);
            jTextSoft.setFocusable(false);
        }
        return jTextSoft;
    }
    private JTextField jTextHard;
    protected JComponent getJComponentHard(Dimension fieldDimension) {
        if (jTextHard == null) {
            jTextHard = new JTextField();
            XIVLayout.setComponentSize(jTextHard, fieldDimension);
            AutomationUtils.setAccessibleName(jTextHard, "JTextField| Size");
            // Display only, like the soft size field; the capacity listener fills it with the
            // total hard size.
            jTextHard.setEnabled(false);
            jTextHard.setFocusable(false);
        }
        return jTextHard;
    }

    /**
	 * This method initializes jPanelPools
	 * 
	 * @return javax.swing.JPanel
	 */
	protected JPanel getJPanelPools() {
		if (jPanelPools == null) {
			jPanelPools = new JPanel();
			jPanelPools.setOpaque(false);
			jPanelPools.setBorder(new EmptyBorder(0,0,0,0));
			// Filled only on first creation. Later refills come from systemChanged.
			updatePoolsPaneContent();
		}
		
		return jPanelPools;
	}
	
	/**
	 * Refills the pools panel with a fresh pools pane.
	 * Called when recreating the data objects.
	 */
	protected Component updatePoolsPaneContent() {		
		// The standard field width is used here, not the 40-pixel-narrower row field. With a 230
		// label width the pane is 230 plus the field width.
		int totalWidth = getMaxNameWidth() + XIVLayout.dialogField.width;
		//the panel of the table with the buttons
		Component poolsPane = serviceDialog.getPoolsPane();
		// Dialogs opened from the pools pane carry this dialog's title.
		serviceDialog.setTitleForGeneratedDialogs(getTitle());
		
		// The old pane is cleared first, so a system change replaces the pools pane instead of
		// stacking a second one below it.
		getJPanelPools().removeAll();
		getJPanelPools().add(poolsPane, null);	
		// The pane returned by the service is cast to JPanel, so it must be one. Its height is
		// fixed at 189 pixels.
		XIVLayout.setComponentSize((JPanel)poolsPane, new Dimension(totalWidth,189));
		
		// The listener is registered again each time the pools pane is rebuilt.
		addCapacityListener();
		
		return poolsPane;
	}

    /**
     * On each pool association change, reads from the service the summed hard and soft sizes of
     * the added pools, scales them, formats them and shows them in the two read-only fields.
     */
    public void addCapacityListener() {
        serviceDialog.addPoolAssociationChangeActionListener(new Runnable() {
            public void run() {
                CapacityHandler outputSize = new CapacityHandler();
                double totalHardSpace = serviceDialog.getTotalAddedPoolsHardSize();
                double defaultSoftSpace = serviceDialog.getTotalAddedPoolsSoftSize();

                // The size is scaled before the cast to long, so the fractional part is kept:
                // 2.9 becomes 2.9 * 1000000000 = 2900000000.
                jTextSoft.setText(outputSize.getFormatedValue(Long.valueOf((long)(defaultSoftSpace * 1000000000L))));
                jTextHard.setText(outputSize.getFormatedValue(Long.valueOf((long)(totalHardSpace * 1000000000L))));
            }
        });
    }

    /**
	 * This method initializes jLabelPools
	 * 
	 * @return javax.swing.JLabel
	 */
	protected JLabel getjLabelPools(int totalWidth) {
				
		// The heading is 16 pixels wider than the label and field columns together, for example
		// 252 + field width + 16.
		Dimension labelSize = new Dimension(totalWidth + 16, 21);
		JLabel poolsLabel = StorageUtil.getLabel(Constants.POOL_SELECT, labelSize); 	
		return poolsLabel;
	}

	/**
	 * This method initializes jComboSystems
	 *
	 * @param fieldDimension 
	 * @return javax.swing.JComboBox
	 */
	protected JComboBox<?> getJComboSystems(Dimension fieldDimension) {
		if (jComboSystems == null) {
			// The service owns the system combo; the dialog only sizes it to the row field.
			jComboSystems = serviceDialog.getSystemComponent();
			XIVLayout.setComponentSize(jComboSystems, fieldDimension);
		}
		return jComboSystems;
	}
	
	/**
	 * Return panel for separating line
	 */
	protected XIVSeparatorPanel getNewSeparator() {		
		int totalWidth = getMaxNameWidth() + XIVLayout.dialogField.width;
		
		// The separator is 50 pixels wider than the label and standard field widths together, and
		// has a height of 30.
		int separatorWidth = totalWidth + 50; 		
		XIVSeparatorPanel sepPnl = new XIVSeparatorPanel(separatorWidth, 30);
		sepPnl.setShiftY(15);
		return sepPnl;
	}
	
	/**
	 * Wraps a field in a transparent, borderless panel so it sits in a row beside its label.
	 */
	private JPanel getJPanelField(JComponent field) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(0,0,0,0));
		panel.add(field,null);
		return panel;
	}	
	
	/**
	 * Adds one row per call, keeping the components in argument order. A call with no components
	 * adds an empty row.
	 */
	public  void addOneLineList(List<List<Component>> oneLineComponentList,
									Component... components){
		List<Component> oneLineList = new ArrayList<Component>();
		for (Component component : components) {
			oneLineList.add(component);
		}
		oneLineComponentList.add(oneLineList);		
	}

    /* (non-Javadoc)
     * @see com.obtaren.dialogs.domains.CreateDomainService#setExtraTextToShow(java.lang.String)
     */
    @Override
	public void setExtraTextToShow(String extraTextToShow) {
        super.setExtraTextToShow(extraTextToShow);
		// Any non-empty text is treated as a reason to block creation.
		handleUpdateButtonState(extraTextToShow);
	}

    
    /**
	 * 
	 * Gets the create button. 
	 * 
	 * @return javax.swing.JButton
	 */
    @Override
	protected JButton getConfirmButton() {
		// The inherited confirm-button handling acts on the Create button.
		return getJButtonCreate();
	}


    /**
     * Do create button action.
     */
	private void doCreate() {
		// A second check by the service itself, after checkValidityForConfirmButton has returned
		// null. The update runs only if it passes.
		if (serviceDialog.checkValidity()) {
			serviceDialog.doUpdate(true);
		}
	}

	@Override
	protected Color getExtraTextColor() {
		return XIVImages.resizeDialogStatusLineColor;
	}
	
	@Override
	protected Font getExtraTextFont() {
		return XIVImages.resizeDialogStatusLineFont;
	}	
	/**
	 * Handles Enter key pressed.
	 * @param key
	 */
	private void handleHotKeys(final int key){
		// Enter acts on whichever button is selected. If neither Create nor Cancel is selected,
		// Enter does nothing.
		if (key == KeyEvent.VK_ENTER) {
			if (getJButtonCreate().isSelected()) {
				if (checkValidityForConfirmButton() == null)  {
					doCreate();
				}
			}else if (getJButtonCancel().isSelected()) {
				doClose();
			}
		}else if(key == KeyEvent.VK_ESCAPE){
			doClose();
		}
	}

	protected JComponent getFirstFocusedComponent() {
		return jComponentName; 
	}

	/**
	 * Updates the create button state.
	 * @param translatedReasonTooltip
	 */
	public void handleUpdateButtonState(String translatedReasonTooltip) {
		// A non-empty reason disables and deselects Create and makes Cancel the default. An empty
		// reason re-enables Create, makes it the default and deselects Cancel.
		if (!Util.isEmpty(translatedReasonTooltip)) {
			getJButtonCreate().setEnabled(false);
			setDefaultButton(getJButtonCancel());
			getJButtonCreate().setSelected(false);
		}else {
			getJButtonCreate().setEnabled(true);
			setDefaultButton(getJButtonCreate());
			getJButtonCancel().setSelected(false);
		}
		// The tooltip shows the blocking reason, so an empty reason clears it.
		getJButtonCreate().setToolTipText(translatedReasonTooltip);
	}

	/* (non-Javadoc)
	 * @see com.obtaren.dialogs.domains.CreateDomainService#systemChanged()
	 */
	@Override
	public void systemChanged() {
		// Rebuilds the pools pane for the newly selected system.
		updatePoolsPaneContent();
	}

	public boolean isSuccess() {
		return serviceDialog.isSuccess();
	}

	public SystemState getSystem() {
		return serviceDialog.getSystem();
	}
	/* (non-Javadoc)
	 * @see com.obtaren.dialogs.domains.CreateDomainService#close()
	 */
	@Override
	public void close() {
		doClose();
	}
	
	@Override
	protected ValidityCheckResult checkValidityForConfirmButton() {
		// Until the service reports that all tabs are initialized, a non-null result is returned,
		// which keeps Create from running.
		if (!serviceDialog.isAllTabsFinishedInitializing()) {
			return new ValidityCheckResult(true);
		}
		return serviceDialog.checkValidityForConfirmButton();   	
	}
	
	@Override
	protected JComponent[] getInputComponents() {	
		// Only the system combo and the name component are listed; the pools pane is not.
		return new JComponent[]{jComboSystems,jComponentName};
	}


    
}
