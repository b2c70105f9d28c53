/*
 * Shows a dialog where the user picks a performance class, then adds the selected hosts, pools or
 * domains to it, or moves them there from a source class. The constructor stores the objects, the
 * optional source class and the optional preset target, and works out the owning system. It builds
 * the UI unless silent mode is asked for; in silent mode a caller drives the work through
 * invokeSilently. Either way control ends in doAdd, which sends one object through a direct set
 * command and several objects through a batch of sub-commands run under a progress handler.
 * isActionFinishedSuccessfully becomes true after a successful run and false on cancel, so callers
 * can read it once the dialog closes.
 */
package com.obtaren.dialogs.perfClass;

import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.bars.ButtonsBar;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVComponents.Button.XIVComboBox;
import com.obtaren.common.XIVComponents.Button.XIVDialogButton;
import com.obtaren.common.XIVComponents.Button.XIVHierarchyFilterComboBox;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogFrame;
import com.obtaren.common.XIVComponents.XIVKeyAction;
import com.obtaren.common.objects.PerformanceClass;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.objects.XIVPerfClassManagedInterface;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.SubAtomicFullCommandData;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.progress.MuiltipleFullCommandsProgressHandler;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.common.util.Pair;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstants;
import com.obtaren.dialogs.perfClass.limitedObjects.PerfClassObjectConstantsManager;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.perfClass.PerformanceClassUtils;
import com.obtaren.state.SystemState;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class AddOrMoveObjectToPerfClass extends XIVDialogFrame implements MultipleCommandUserInterface
{
	private static final long serialVersionUID = 12L;
	
	private static final Logger log = Logger.getLogger(AddOrMoveObjectToPerfClass.class);
	
	private JPanel jPanelAllCC = null;
	private JButton jButtonAdd = null;
	private JButton jButtonCancel = null;
	private JLabel jLabelName = null;
	private XIVComboBox jComboName = null;
	
	/**
	 * Escape pressed while either button has focus closes the dialog and marks the action as not
	 * completed.
	 */
	private KeyAdapter keyAdapter = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent e) 
		{
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				doClose();
				setActionFinishedSuccessfully(false);
			}
		}
	};
	
	/**
	 * The first element decides the title when adding, the owning system when there is no source
	 * class, and which classes the combo box offers.
	 */
	private List<XIVAbstractObject> objectsToAdd = null;
	/**
	 * Source class; non-null means move mode, which changes the title, the action button label and
	 * the single-object path, which becomes remove-then-add.
	 */
	private PerformanceClass perfClass = null;
	/**
	 * Target preset by the caller; when set, the combo box selects it and is locked.
	 */
	private PerformanceClass toPerfClass = null;
	private SystemState currentSystem = null;
	private boolean isActionFinishedSuccessfully = false;
	
	public AddOrMoveObjectToPerfClass(List<XIVAbstractObject> objectsToAdd, PerformanceClass perfClass,
			PerformanceClass toPerfClass, boolean silentMode)
	{
		// getTitle must be static because it is evaluated in the super call, before any instance
		// field is assigned; the boolean is true exactly in move mode.
		super(getTitle(objectsToAdd, perfClass != null), 2);
		
		this.objectsToAdd = objectsToAdd;
		this.perfClass = perfClass;
		this.toPerfClass = toPerfClass;
		// setSystem must run before initialize, because building the combo box queries this system
		// for feature support and its perf classes.
		setSystem();
		
		// In silent mode no content pane or combo box is built, so getSelectedPerfClass and
		// doAdd() depend on initialize having run; invokeSilently supplies the target directly
		// instead.
		if (!silentMode)
		{
			initialize();
		}
	}
	
	public PerformanceClass getSelectedPerfClass()
	{
		Object selectedItem = ((XIVHierarchyFilterComboBox)jComboName).getSelectedObject();
		// Any selection that is not a PerformanceClass, including no selection at all, yields
		// null.
		if (selectedItem instanceof PerformanceClass)
			return (PerformanceClass)selectedItem;
		return null;
	}
	
	private void initialize()
	{
		this.setContentPane(getJPanelAllCC());
		configureHotKeys();
	}
	
	private void setSystem()
	{
		if (perfClass != null)
		{
			currentSystem = perfClass.getOwnerSystemState();
		}
		else
		{
			// Precondition: with no source class, objectsToAdd must hold at least one object,
			// otherwise iterator().next() throws NoSuchElementException.
			currentSystem = objectsToAdd.iterator().next().getOwnerSystemState();
		}
	}
	
	public SystemState getSystem()
	{
		return currentSystem;
	}
	
	private void configureHotKeys()
	{
		// Enter anywhere in the content panel goes through handleHotKeys, which acts on whichever
		// button is currently selected.
		new XIVKeyAction("Enter", KeyEvent.VK_ENTER, 0, getContentPanel())
		{
			private static final long serialVersionUID = 12L;

			@Override
			public void actionPerformed(ActionEvent evt)
			{						
				handleHotKeys(KeyEvent.VK_ENTER);
			}
		};
	}
	
	/**
	 * This initializer runs after the super constructor and before the constructor body. Both
	 * buttons share the width that fits the longest of the labels they can show.
	 */
	private int buttonWidth = XIVDialogButton.getMaxWidth(this, 
			Constants.LIMIT_BUTTON,
			Constants.MOVE_BUTTON,
			Constants.CANCEL_BUTTON);
	
	@Override
	protected ButtonsBar getJPanelButtons() 
	{
		// Built once and cached: Add first, Cancel second, matching the two-slot bar.
		if (jPanelButtons  == null) 
		{
			jPanelButtons = new ButtonsBar(2);
			jPanelButtons.addButton(getJButtonAdd());
			jPanelButtons.addButton(getJButtonCancel());
		}
		return jPanelButtons;
	}
	
	private JButton getJButtonCancel()
	{
		if (jButtonCancel == null) {
			jButtonCancel = new XIVDialogButton(bfm, buttonWidth);
			jButtonCancel.setText(Constants.CANCEL_BUTTON);
			jButtonCancel.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					doClose();
					// Cancel records failure so callers do not treat the dialog as having changed
					// anything.
					setActionFinishedSuccessfully(false);
				}
			});	
			jButtonCancel.addFocusListener(defaultButtonSelectionCleaner);
			jButtonCancel.addKeyListener(keyAdapter);
		}
		return jButtonCancel;
	}
	
	private JButton getJButtonAdd()
	{
		if (jButtonAdd == null) {
			jButtonAdd = new XIVDialogButton(bfm, buttonWidth);
			// Reads Limit when adding, because there is no source class, and Move when moving.
			jButtonAdd.setText(perfClass == null ? Constants.LIMIT_BUTTON : Constants.MOVE_BUTTON);
			setDefaultButton(jButtonAdd);
			jButtonAdd.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					doAdd();
				}
			});	
			jButtonAdd.addKeyListener(keyAdapter);
		}
		return jButtonAdd;
	}
	
	@Override
	protected JPanel getJPanelAllCC() 
	{
		if (jPanelAllCC == null) 
		{
			jPanelAllCC = new JPanel(getContentLayout());
			jPanelAllCC.setOpaque(false);
			jLabelName = StorageUtil.getLabel(Constants.SELECT_PERF_CLASS_NAME, getNameLabelDimension(), true);
			jPanelAllCC.add(jLabelName, null);
			jPanelAllCC.add(getJComboName(), null);
		}
		return jPanelAllCC;
	}
	
	@Override
	protected int getMaxNameWidth() 
	{
		// Takes the larger of the base minimum and the measured width of the label text plus " *"
		// in the middle dialog font, so the label is not truncated.
		return Math.max(super.getMinNameWidth(),
				StorageUtil.getMaxWidth(XIVPreloadImages.dialogFontMiddle, 
						Constants.SELECT_PERF_CLASS_NAME + " *"));
	}
	
	private XIVComboBox getJComboName()
	{
		if (jComboName == null)
		{
			// Nothing is cached in this case or the two below, so jComboName stays null and each
			// later call re-runs these checks.
			if (Util.isEmpty(objectsToAdd))
			{
				return null;
			}
			
			// Check if pools and domains may be added to perf classes on this system
			boolean poolsAndDomainsSupported = FeatureSupport.Feature.PoolsAndDomainsInPerfClass.isSupported(getSystem());
			
			// Copied into a new list, so the filtering below works on its own collection.
			Collection<XIVAbstractObject> perfClassToChooseFrom = new ArrayList<>(
					ObjectsManager.getInstance().getObjectsByType(getSystem(), ObjectsManager.ObjectType.PERF_CLASS_GROUP));
			
			// If there are no perf classes or first selected object is not host while pools and domains are not supported - return null
			ObjectsManager.ObjectType firstSelectedObjectType = objectsToAdd.get(0).getObjectTypeEnum();
			if (perfClassToChooseFrom.isEmpty() || (firstSelectedObjectType != ObjectsManager.ObjectType.HOST && !poolsAndDomainsSupported))
			{
				return null;
			}
			
			Collection<Pair<String, Object>> collection = new ArrayList<>();
			
			// Name of the class that all selected objects already share; a null value is treated
			// as no shared class, and a non-null one is left out of the list.
			String sharedSelectedObjectsPerfClass = 
				PerformanceClassUtils.getSelectedObjectsSharedPerfClass(objectsToAdd);
			
			// Loop all PerfClass groups, and skip the perf class that all selected objects already share
			for (XIVAbstractObject oneGroup : perfClassToChooseFrom)
			{
				// This local perfClass shadows the source-class field within the loop.
				PerformanceClass perfClass = (PerformanceClass)oneGroup;
				String perfClassName = perfClass.getName();
				// Hosts need canAddHost and any other type needs canAddPoolOrDomain. Example: two
				// pools on a system that supports them list only classes where canAddPoolOrDomain
				// is true, minus the class both pools already share.
				if ((firstSelectedObjectType == ObjectsManager.ObjectType.HOST && perfClass.canAddHost())
						|| (firstSelectedObjectType != ObjectsManager.ObjectType.HOST && perfClass.canAddPoolOrDomain()))
				{
					if (sharedSelectedObjectsPerfClass == null || !sharedSelectedObjectsPerfClass.equals(perfClassName))
					{
						// Each entry pairs the owner system name with the class object, and
						// getSelectedObject later hands back that object.
						collection.add(new Pair<>(perfClass.getOwnerSystemName(), oneGroup));
					}
				}
			}
			
			jComboName = new XIVHierarchyFilterComboBox(collection, true, null, "ComboBox| Primary Combo");
			XIVLayout.setComponentSize(jComboName, XIVLayout.dialogField);
			jComboName.setMaximumRowCount(6);
			jComboName.addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e) 
				{
					// While the popup is open, keys belong to the list, so Enter picks an item
					// instead of triggering the action.
					if (jComboName.isPopupVisible())
					{
						return;
					}
					handleHotKeys(e.getKeyCode());
				}
			});
			
			jComboName.addFocusListener(defaultButtonSelectionKeeper);
			
			// A preset target is selected, then disabled and made unfocusable, so the user can
			// only confirm or cancel.
			if (toPerfClass != null)
			{
				((XIVHierarchyFilterComboBox)jComboName).setSelectedObject(toPerfClass);
				jComboName.setEnabled(false);
				jComboName.setFocusable(false);
			}
		}
		return jComboName;
	}
	
	@Override
	protected JComponent getFirstFocusedComponent() 
	{
		// Null whenever getJComboName declined to build the combo box.
		return jComboName;
	}
	
	private void handleHotKeys(int key)
	{
		// Enter runs the action of whichever button is selected; if neither is selected, nothing
		// happens.
		if (key == KeyEvent.VK_ENTER)
		{
			if (getJButtonAdd().isSelected())
			{
				doAdd();
			}
			else if (getJButtonCancel().isSelected())
			{
				// Closes without touching the success flag.
				doClose();
			}
		}
		else if (key == KeyEvent.VK_ESCAPE)
		{
			// Escape arrives here only from the combo box listener, since the buttons handle
			// Escape in keyAdapter and the Enter hot key passes only Enter.
			doClose();
		}
	}
	
	@Override
	public void doneMultiCommand(String command, List<ScriptCommandResultObject> results)
	{
		// The batch path records success in the progress handler's doFinally, so here the dialog
		// only closes.
		doClose();
	}
	
	@Override
	public void handleMultiCommandError(Exception e)
	{
		// Re-enables the buttons that were disabled before the batch, so the user can retry or
		// cancel.
		getJButtonAdd().setEnabled(true);
		getJButtonCancel().setEnabled(true);
	}
	
	public PerformanceClass getToPerfClass()
	{
		return toPerfClass;
	}
	
	public boolean isActionFinishedSuccessfully()
	{
		return isActionFinishedSuccessfully;
	}
	
	/**
	 * @param isActionFinishedSuccessfully the isActionFinishedSuccessfully to set
	 */
	public void setActionFinishedSuccessfully(boolean isActionFinishedSuccessfully)
	{
		this.isActionFinishedSuccessfully = isActionFinishedSuccessfully;
	}
	
	private void doAdd()
	{
		// Reads the combo selection, so this overload needs the UI built by initialize.
		Object cbSelectedObject = ((XIVHierarchyFilterComboBox)jComboName).getSelectedObject();
		if (!(cbSelectedObject instanceof PerformanceClass))
		{
			return;
		}
		
		doAdd((PerformanceClass)cbSelectedObject);
	}
	
	private void doAdd(PerformanceClass toPerfClass)
	{
		// A single object goes through a direct set command instead of a batch.
		if (objectsToAdd.size() == 1)
		{
			if (perfClass != null)
			{
				// In move mode the object leaves its current class first; if that removal fails,
				// the add is skipped.
				if (!removeSingleObjectFromPerfClass())
				{
					return;
				}
			}
			addSingleObjectToPerfClass(toPerfClass);
		}
		else
		{
			/// More than one objects - if we were called by Move Objects, and not by pressing Limit (by key also)
			if (perfClass != null)
			{
				moveObjectsToPerflass(toPerfClass);
			}
			/// Pressed Limit for multiple objects
			else
			{
				// Also reached when the list is empty, because size zero is not one; then nothing
				// is sent.
				if (!objectsToAdd.isEmpty())
				{
					addObjectsToPerfClass(toPerfClass);
				}
			}
		}
	}
	
	public void invokeSilently(PerformanceClass toPerfClass)
	{
		// Bypasses the combo box, since the caller supplies the target, so this works in silent
		// mode.
		doAdd(toPerfClass);
	}
	
	private void addObjectsToPerfClass(PerformanceClass hrlGroup)
	{
		addObjectsToPerfClass(hrlGroup, false);
	}
	
	private void moveObjectsToPerflass(PerformanceClass hrlGroup)
	{
		addObjectsToPerfClass(hrlGroup, true);
	}
	
	/**
	 * Here perfClass is the target and shadows the source-class field. One command list is built:
	 * in move mode all removals come first, then all additions, and both passes skip objects
	 * already in the target. Example: moving three hosts where one is already in the target gives
	 * two removals followed by two additions.
	 */
	private void addObjectsToPerfClass(PerformanceClass perfClass, boolean isMove)
	{
		ArrayList<SubAtomicFullCommandData> commands = new ArrayList<>();
		
		//  Remove from any other perf classes - if Moving
		if (isMove)
		{
			for (int i=0; i<objectsToAdd.size(); i++)
			{
				XIVLogicalObject object = (XIVLogicalObject)objectsToAdd.get(i);
				
				// If same perf class, no need to do anything
				String objectPerfClassID = ((XIVPerfClassManagedInterface)object).getPerformanceClass();
				// An object whose current class name equals the target name needs no command.
				if (perfClass.getName().equals(objectPerfClassID))
				{
					continue;
				}
				
				ObjectsManager.ObjectType objectType = object.getObjectTypeEnum();
				
				PerfClassObjectConstants constants = 
					PerfClassObjectConstantsManager.instance().getInfo(objectType);
				
				String removeCommand = constants.addCommand();
				constants.removeCommandObjectNameAttr();
				
				// The remove command is built from the object's type and name only, without the
				// target.
				String fullCommand = 
					PerfClassObjectConstantsManager.getRemoveObjectFromPerfClassCommand(
							object.getObjectTypeEnum(), object.getName());
				
				SubAtomicFullCommandData subCommand =  
					new SubAtomicFullCommandData(object.getOwnerSystemState(), fullCommand, removeCommand);
				commands.add(subCommand);
			}
		}
		
		for (int i=0; i<objectsToAdd.size(); i++)
		{
			XIVLogicalObject object = (XIVLogicalObject)objectsToAdd.get(i);
			
			// If same perf class, no need to do anything
			String objectPerfClassID = ((XIVPerfClassManagedInterface)object).getPerformanceClass();
			if (perfClass.getName().equals(objectPerfClassID))
			{
				continue;
			}
			
			ObjectsManager.ObjectType objectType = object.getObjectTypeEnum();
			
			PerfClassObjectConstants constants = 
				PerfClassObjectConstantsManager.instance().getInfo(objectType);
			
			String addCommand = constants.addCommand();
			
			String fullCommand = 
				PerfClassObjectConstantsManager.getAddObjectToPerfClassCommand(object.getObjectTypeEnum(), object.getName(), perfClass.getName());
			
			SubAtomicFullCommandData subCommand =  
				new SubAtomicFullCommandData(object.getOwnerSystemState(), fullCommand, addCommand);
			commands.add(subCommand);
		}
		
		// Move mode keeps the generic moving message; add mode uses the message for the first
		// object's type.
		String progressMessage = Constants.MOVING_OBJECTS_TO_PERFCLASS;
		if (!isMove)
		{
			ObjectsManager.ObjectType firstObjedctType = objectsToAdd.iterator().next().getObjectTypeEnum();
			PerfClassObjectConstants constants = 
				PerfClassObjectConstantsManager.instance().getInfo(firstObjedctType);
			progressMessage = constants.addProgressMessage();
		}
		
		// Buttons stay disabled while the batch runs, blocking a second submit or a close mid-run.
		getJButtonAdd().setEnabled(false);
		getJButtonCancel().setEnabled(false);
		
		ProgressHandler progressHandler = 
			new MuiltipleFullCommandsProgressHandler(commands, progressMessage, this)
		{
			@Override
			protected void doFinally(Object result, Exception exception)
			{
				// After any sub-command error the dialog stays open with the buttons re-enabled;
				// otherwise success is recorded and the dialog closes.
				if (MultipleCommandsUtil.isErrorOccured()) 
				{
					getJButtonAdd().setEnabled(true);
					getJButtonCancel().setEnabled(true);
				}
				else
				{
					setActionFinishedSuccessfully(true);
					doClose();
				}
			}
			
			@Override
			protected void doWhenError(Exception exception)
			{
				getJButtonAdd().setEnabled(true);
				getJButtonCancel().setEnabled(true);
			}
		};
		
		// The progress indicator appears before the batch is handed to the runner.
		progressHandler.showProgressImmediately();
		MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
	}
	
	private void addSingleObjectToPerfClass(PerformanceClass perfClass)
	{
		// Only the first object is used; doAdd calls this when the list holds exactly one.
		XIVLogicalObject object = (XIVLogicalObject)objectsToAdd.get(0);
		
		ObjectsManager.ObjectType objectType = object.getObjectTypeEnum();
		
		PerfClassObjectConstants constants = 
			PerfClassObjectConstantsManager.instance().getInfo(objectType);
		
		String addCommand = constants.addCommand();
		
		String fullCommand = 
			PerfClassObjectConstantsManager.getAddObjectToPerfClassCommand(
					objectType, object.getName(), perfClass.getName());
		
		// Runs on the target class's system. If the command fails, this branch is skipped, so the
		// dialog stays open and the flag is left unchanged.
		if (StorageFunctions.runSetCommand(perfClass.getOwnerSystemState(), this, addCommand, 
				fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, false, true))
		{
			// Registers the object's ID together with the target class's ID in the system state
			// before recording success and closing.
			getSystem().addNewObjectsIDs(objectType, object.getUniqueId(), 
					perfClass.getUniqueId());	
			setActionFinishedSuccessfully(true);
			doClose();
		}
	}
	
	private boolean removeSingleObjectFromPerfClass()
	{
		XIVLogicalObject object = (XIVLogicalObject)objectsToAdd.get(0);
		// Delegates; doAdd uses the boolean result to decide whether to go on to the add.
		return PerformanceClassUtils.removeSingleObjectFromPerfClass(object, this);
	}
	
	private static String getTitle(List<XIVAbstractObject> objectsToAdd, boolean hasSrcPerfClass)
	{
		// Move mode uses one title for every object type; otherwise the first object's type picks
		// the title, so objectsToAdd must be non-empty in add mode.
		if (hasSrcPerfClass)
		{
			return  Constants.MOVE_OBJECTS_TO_PERF_CLASS_TITLE;
		}
		
		ObjectsManager.ObjectType firstObjectType = 
			objectsToAdd.get(0).getObjectTypeEnum();
			
		PerfClassObjectConstants constants = 
			PerfClassObjectConstantsManager.instance().getInfo(firstObjectType);
		
		return constants.addToPerfClassDialogTitle();
	}
}
