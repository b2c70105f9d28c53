/*
 * Base dialog showing read-only system and performance class name fields above a combo box of
 * candidate objects; on Add it runs a storage command that links the chosen object to the class,
 * then closes. Subclasses supply the object type and label, and fill the combo after calling
 * super(). An item listener keeps selectedObject in step with the combo, and Enter and Escape
 * reach the same add and close paths through the buttons, the combo and the text fields. Callers
 * can read getObject and isActionFinishedSuccessfully once the dialog is done.
 */
package com.obtaren.perfClass.dialog;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base dialog for adding a selected object to a performance class
 */
public abstract class AddObjectsToPerfClassDialog extends XIVDialogFrame {
	
	private static final int HEIGHT = -12;
	private static final int ROWS = 4;
	private static final int WIDTH = 500;
	private static final String PERFORMANCE_CLASS = BundleManager.getInstance().getMessage(Resource.labels, "PERF_CLASS_PREFIX_LABEL");//$NON-NLS-1$
	private static final long serialVersionUID = 12L;

	private PerformanceClass perfClass;
	private SystemState system;

	private XIVDialogButton jButtonCancel;
	private JButton jButtonAdd;
	private JLabel jLabelSystem;
	private JLabel jLabelPerfClass;
	private JLabel jLabelSelectedObject;
	private JTextField jTextSystem;
	private JTextField jTextPerfClass;
	private XIVHierarchyFilterComboBox jComboSelectedObject;
	/**
	 * The field initializers run after the base constructor but before this class's constructor
	 * body, so the width is ready when the buttons are built; Add and Cancel share it.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, Constants.CANCEL_BUTTON , Constants.ADD_BUTTON , Constants.UPDATE_BUTTON);
	/**
	 * Holds the current combo choice; it is refreshed by the item listener and read by addObject
	 * through getObject.
	 */
	private XIVLogicalObject selectedObject;
	/**
	 * Starts false and is set to true only in addObject.
	 */
	private boolean actionFinishedSuccessfully;
	/**
	 * Shared by the Add and Cancel buttons so that Escape closes the dialog while either button
	 * has focus.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter(){
		@Override
		public void keyPressed(KeyEvent e) {
			//if the Dialog has keyboard focus and Esc key is pressed		
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				doClose();
			}
		}
	};

	public AddObjectsToPerfClassDialog(String dialogTitle, SystemState system, PerformanceClass perfClass) {
		super(dialogTitle, WIDTH , ROWS , HEIGHT , new SystemState[] {});
		// The fields are assigned before initialize(), because building the panel reads
		// system.getMachineName() and perfClass.getName().
		this.perfClass = perfClass;
		this.system = system;
		initialize();
	}

	private void initialize() {
		setContentPane(getJPanelAllCC());
		// The hot keys are bound to the content panel, so this runs after the pane is built.
		configureHotKeys();
	}

	protected void setComboboxContent(Collection<Pair<String, Object>> objects) {
        // The combo box must already exist, as it does once the constructor has run; the mode is
        // reset to BASIC after each new content is set.
        jComboSelectedObject.setContent(objects, true);
        jComboSelectedObject.setCurrentComboBoxMode(XIVHierarchyFilterComboBox.ComboBoxMode.BASIC);
    }

	/**
	 * add the object to the perf class
	 */
	private void addObject() {
		PerfClassObjectConstants constants =  PerfClassObjectConstantsManager.instance().getInfo(getObjectType());
		String addCommand = constants.addCommand(); 
		// The object name comes from the selection that the item listener recorded.
		String fullCommand = getAddObjectToPerfClassCommand(getObjectType(), getObject().getName(), perfClass.getName());
		StorageFunctions.runSetCommand(system, this, addCommand , fullCommand , "OPERATION_FAILED", Constants.FAILED_TITLE , true, true, null);
		// The flag is set once runSetCommand returns, and the dialog then closes.
		setActionFinishedSuccessfully(true);
		doClose();
	}
	
	protected abstract ObjectsManager.ObjectType getObjectType();

	private String getAddObjectToPerfClassCommand(ObjectsManager.ObjectType objectType , String objectName , String perfClassName){
		PerfClassObjectConstants constants = PerfClassObjectConstantsManager.instance().getInfo(objectType);
		String addCommand = constants.addCommand();
		String objectNameAttr = constants.addCommandObjectNameAttr();
		// For example, with add command C, attribute A, class gold and object h1, the result is C
		// + "perf_class=" + quoted gold + " " + A + quoted h1; the add command must end in a
		// separator, since nothing is inserted before perf_class.
		return addCommand+"perf_class="+ 
						StorageUtil.addQuoteToName(perfClassName)+ " "+objectNameAttr + StorageUtil.addQuoteToName(objectName);
	}

	private void setActionFinishedSuccessfully(boolean actionFinishedSuccessfully) {
		this.actionFinishedSuccessfully = actionFinishedSuccessfully;
	}
	
	public boolean isActionFinishedSuccessfully(){
		return actionFinishedSuccessfully;
	}

	/**
	 * Overrides the default configuration hot keys
	 */
	private void configureHotKeys(){
		// Enter anywhere in the content panel is routed to handleHotKeys.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel()) //$NON-NLS-1$
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}

	private void handleHotKeys(int key) {
		// Enter acts only when the Add or Cancel button model reports itself selected; otherwise
		// nothing happens. Key codes other than Enter and Escape, which can arrive from the combo
		// listener, are ignored.
		if (key == KeyEvent.VK_ENTER){
			if (getJButtonAdd().isSelected()){
				addObject();
			}
			else if (getJButtonCancel().isSelected()) {
				doClose();
			}
		}
		else if (key == KeyEvent.VK_ESCAPE) {
			doClose();
		}
	}

	/**
	 * This method initializes jButtonAdd
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new XIVDialogButton(bfm , buttonWidth);
			jButtonAdd.setText(Constants.ADD_BUTTON);
			// Add is registered as the dialog's default button.
			setDefaultButton(jButtonAdd);
			jButtonAdd.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					addObject();
				}
			});
			jButtonAdd.addKeyListener(keyAdapter);
		}
		return jButtonAdd;
	}
	
	
	@Override
	protected JButton getConfirmButton(){
		return getJButtonAdd();
	}

	private JButton getJButtonCancel() {
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm , buttonWidth);
            jButtonCancel.setText(Constants.CANCEL_BUTTON);
            jButtonCancel.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doClose();
				}
				});
            jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
            jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}

	public SystemState getSystem() {
		return system;
	}

	@Override
	protected int getMaxNameWidth(){
		// Uses the larger of the base minimum and the width measured for the middle dialog font.
		return Math.max( super.getMinNameWidth() , StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle) );
	}


	@Override
	protected JComponent getFirstFocusedComponent() {
		// The combo gets focus first, so the user can pick an object right away.
		return getJComboSelectedObject();
	}

	@Override
	protected ButtonsBar getJPanelButtons() {
		if (jPanelButtons == null){
			// The bar is sized for two buttons, with Add placed before Cancel.
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAdd());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}

	@Override
	protected JPanel getJPanelAllCC() {
		if (jPanelAllCC == null) {
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			// Labels are 20 narrower than the name label width, and a 20-wide strut follows each
			// field, so the row width is unchanged: with a width of 150, the label is 130 and the
			// strut adds the 20 back.
			int offset = 20;
			Dimension labelSize = new Dimension(getNameLabelDimension().width - offset, XIVLayout.dialogText.height);
			jLabelSystem = StorageUtil.getLabel(Constants.TITLE_SYSTEM_SC, labelSize);
			jLabelPerfClass = StorageUtil.getLabel(PERFORMANCE_CLASS, labelSize);
			// getObjectLabel runs during the base constructor, before subclass instance fields are
			// set, so overrides must rely on static data only, as both shown subclasses do.
			jLabelSelectedObject = StorageUtil.getLabel(getObjectLabel(), labelSize , true);
			jPanelAllCC.add(jLabelSystem, null);
			jPanelAllCC.add(getJTextSystem(), null);
			jPanelAllCC.add(Box.createHorizontalStrut(offset), null);			
			jPanelAllCC.add(jLabelPerfClass, null);
			jPanelAllCC.add(getJTextPerfClass(), null);
			jPanelAllCC.add(Box.createHorizontalStrut(offset), null);
			jPanelAllCC.add(jLabelSelectedObject, null);
			jPanelAllCC.add(getJComboSelectedObject(), null);
			jPanelAllCC.add(Box.createHorizontalStrut(offset), null);
	
		}
		return jPanelAllCC;
	}
	
	protected abstract String getObjectLabel();
	
	public JComboBox getJComboSelectedObject() {
		if (jComboSelectedObject == null) {
			jComboSelectedObject = new XIVHierarchyFilterComboBox(null , "ComboBox| Primary Combo");
			XIVLayout.setComponentSize(jComboSelectedObject, XIVLayout.dialogField );
			// When this runs from the constructor, selectedObject is still null.
			jComboSelectedObject.setSelectedObject(selectedObject);
			// The drop-down shows at most 7 rows before it scrolls.
			jComboSelectedObject.setMaximumRowCount(7);
			// Reads the combo's initial selection into selectedObject right after the combo is
			// built.
			setCurrentObjectFromCB();
			jComboSelectedObject.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent e) {
					// in case popup is visible, drop-down list related actions should
					// be ignored
					if (jComboSelectedObject.isPopupVisible()){
						return;
					}
					//handle enter key press for focus on the drop down menu from the combo box
					handleHotKeys(e.getKeyCode());
				}
			});
			jComboSelectedObject.addItemListener(new ItemListener()
					{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Item events arrive for both deselection and selection, so this may run twice
					// per change; each call simply rereads the current selection.
					setCurrentObjectFromCB();
				}
			});
			jComboSelectedObject.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jComboSelectedObject;
	}
	
	private void setCurrentObjectFromCB() {
        // Guards against calls made before the combo is created.
        if (jComboSelectedObject == null){
            return;
        }
        // Every combo value must be an XIVLogicalObject or null, or this cast throws
        // ClassCastException.
        selectedObject = (XIVLogicalObject)jComboSelectedObject.getSelectedObject();
    }
	
	public XIVLogicalObject getObject() {
        return selectedObject;
    }


	private JTextField getJTextSystem() {
		if (jTextSystem == null) {
			jTextSystem = new JTextField() {
				private static final long serialVersionUID = 12L;

				@Override
				public void paintComponent(Graphics g)
				{
					Graphics2D g2d = (Graphics2D)g;
					// Text anti-aliasing hints are set before the default painting so that the
					// read-only name is drawn smoothed.
					g2d.setRenderingHints(XIVPreloadImages.aAliasT);
					super.paintComponent(g);
				}
			};
			jTextSystem.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextSystem);
			XIVLayout.setComponentSize(jTextSystem, XIVLayout.dialogField );
			// The text is fixed when the field is built and does not follow later changes to the
			// system.
			jTextSystem.setText(system.getMachineName());
			jTextSystem.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent e) {
					//handle escape key press if it occurs when focus is set to system name textfield
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextSystem.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextSystem;
	}

	private JTextField getJTextPerfClass() {
		if (jTextPerfClass == null) {
			jTextPerfClass = new JTextField() {
					private static final long serialVersionUID = 12L;

					@Override
					public void paintComponent(Graphics g)
					{
						Graphics2D g2d = (Graphics2D)g;
						g2d.setRenderingHints(XIVPreloadImages.aAliasT);
						super.paintComponent(g);
					}
			};
			jTextPerfClass.setEditable(false);
			ViewUtils.setDisabledDialogComponentLookAndFeel(jTextPerfClass);
			XIVLayout.setComponentSize(jTextPerfClass, XIVLayout.dialogField );
			// The class name is fixed when the field is built, in the same way as the system
			// field.
			jTextPerfClass.setText(perfClass.getName());
			jTextPerfClass.addKeyListener(new KeyAdapter(){
				@Override
				public void keyPressed(KeyEvent e) {
					//handle escape key press if it occurs when focus is set to perf class name textfield
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						doClose();
					}
				}
			});
			jTextPerfClass.addFocusListener(defaultButtonSelectionKeeper);
		}
		return jTextPerfClass;
	}

}
