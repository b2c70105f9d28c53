package com.obtaren.windows;
import com.obtaren.UserActionsLogger;
import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.bars.ErrorsXFrame;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.XIVAbstractInternalFrameWithXTable;
import com.obtaren.common.XIVComponents.Dialog.XIVAccessCodeDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Menu.XIVBarMenu;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarActions;
import com.obtaren.common.XIVComponents.Menu.XIVToolBarMenu;
import com.obtaren.common.XIVComponents.Table.XIVTable;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedChangesPoller;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.dialogs.customize.Customize;
import com.obtaren.dialogs.lap.LAPDialog;
import com.obtaren.dialogs.server.ConfigureServerAddress;
import com.obtaren.dialogs.server.ServerAdminDialog;
import com.obtaren.dialogs.server.manageSystems.SystemsSelectionXFrame;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.hardware.MachineFrame;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.ConnectivityFrame;
import com.obtaren.mirror.ConnectivityStage;
import com.obtaren.mirror.components.ELicenseStatus;
import com.obtaren.path.LinkedInteractivePathSupplierInterface;
import com.obtaren.state.SystemState;
import com.obtaren.state.SystemThread;
import com.obtaren.state.UserView;
import com.obtaren.state.XIVHistoryState;
import com.obtaren.state.XIVState;
import com.obtaren.state.XIVSystems;
import com.obtaren.statistics.StatisticsFrame;
import com.obtaren.windows.xcli.CredentialsUtils;
import com.obtaren.xtable.XTableFrame;
import java.awt.Component;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class XIVPortal extends JFrame implements LinkedInteractivePathSupplierInterface, MacMenuImplementer
{

	private static final Logger log = Logger.getLogger(XIVPortal.class);
	
	private JPanel jPanelW = null;

	private static XIVBarMenu jMenuView = null;

	private static XIVToolBarMenu jGeneralToolBar = null;
	private static XIVToolBarMenu jHomeToolBar=null;
	
	private static boolean isServerDialogOpened = false;
	private static ConfigureServerAddress serverAddressDialog = null;
	
	/**
	 * Switches to the given system and frame.
	 *
	 * @return always true
	 */	
	public boolean switchToSystem(final int newSystem, final int rackNo, final int module, final XIVHistoryState historyState, final Object frameParameter, final UserView view)
	{
		// While the desktop is still refreshing a frame, the whole switch is retried on a later
		// event-dispatch turn, and this call returns true at once. Blocking is turned off until
		// the retry starts, and the retry repeats this check.
		if (XIVDesktop.getInstance().isRefreshingFrame())
		{
			LayersManager.getInstance().setBlockingAllowed(false);
			SwingUtilities.invokeLater(new Runnable()
			{

				@Override
				public void run()
				{
					LayersManager.getInstance().setBlockingAllowed(true);

					switchToSystem(newSystem, rackNo, module, historyState, frameParameter,view);
				}
			});
			return true;
		}
		else
		{
			XIVState.saveCurrentFrameSelection();
		}

		
		//switch to the new selected system.
		SystemsManager sysManager = SystemsManager.getInstance();
		SystemState originalSystem = XIVState.getCurrentHistoryState() != null? XIVState.getCurrentHistoryState().getSelection().getFirstSystem() : XIVState.getCurrentSystem();
		
		SystemState newSystemState = null;
		// Exactly the thread at index newSystem ends up current. If it was already current, the
		// loop stops early, so the manager is not re-switched and nothing is logged. An
		// out-of-range index leaves no thread current and newSystemState null.
		for (int i = 0; i < sysManager.size(); i++)
		{
			SystemThread systemThread = sysManager.get(i);
			if (systemThread.isCurrentSystem())
			{
				if(newSystem == i)
				{
					newSystemState = systemThread.getSystem();
					break;
				}
			}
				
			systemThread.setCurrentSystem(newSystem == i);
			
			if(newSystem == i)
			{
				sysManager.switchToSystem(systemThread);
				newSystemState = systemThread.getSystem();
				UserActionsLogger.appendText("Switching to system :" + newSystemState.getSysConfig().getMachineName());
			}

		}	
		
		//if trying to switch from recovery frame to non-sds system- switch to machine frame
		if(module == 1)
		{
			if(UserCategories.isSecurityAdminUser(newSystemState))//switch to user frame.
				return switchToSystem(newSystem, rackNo, 36, historyState, frameParameter, view);
			else if(newSystemState.isSDS())//case that we switching to frame 1.
				return switchToSystem(newSystem, rackNo, 55, historyState, frameParameter,view);
		}
		else if(module == 55)
		{
				if(newSystemState != null && !newSystemState.isSDS())
					return switchToSystem(newSystem, rackNo, 1, historyState, frameParameter,view);
		}
		
		// In an all-systems frame there is no original system, so sameSystem is true only when
		// newSystemState is also null.
		if (XIVDesktop.getInstance().isCurrentlyInAllSystemsFrame())
			originalSystem = null;
		
		//args for restoring
		boolean sameSystem = (newSystemState == originalSystem);
		boolean sameFrame = (module == XIVDesktop.getInstance().getCurrentFrameVisible());
		boolean sameFrameParameters = isEqual(frameParameter, XIVState.getCurrentFrameParameter());
		
		
		//If both the system and the frame are the same then do nothing
		if(sameSystem && 
			historyState != null  && sameFrame && sameFrameParameters && (view == null || isEqual(view, XIVSystems.getInstance().getCurrentView())))
		{
			//still the history needs to be updated
			SystemSelectionManager.getInstance().restoreSelsection(historyState.getSelection().clone());
			XIVState.updateHistory(historyState);			
			return true;
		}

		
		
		//Retrieve saved data for frame
		Object frameSelection = XIVState.getFrameSelection(module, newSystemState);
		//clear the frames updated models set
		if(!sameSystem)
		{
			XIVState.getCurrentSystem().initUpdatedModelsFramesSet();
		}
		
		//save previous frame data
		getUserBar().savePreviousData(XIVState.isGoingBack() ? -1 : 1);

		if(module == 14 ){		
			// The chart layout is carried over from the system being left. Coming from an
			// all-systems frame, the new system keeps its own layout.
			int chartMode = originalSystem == null ? newSystemState.getChartLayout() : originalSystem.getChartLayout(); 
			newSystemState.updateChartLayout(chartMode);
			
			if(chartMode ==  4)
				((StatisticsFrame)XIVDesktop.getInstance().getFrameByID(14)).replaceBarChartData(false);
		}
		
		int targetModule = module;
		XIVInternalFrame proposedFrame = XIVDesktop.getInstance().getFrameByID(module);
		
		// The poller query is changed only on a real system change into a per-system frame.
		if (!sameSystem && !proposedFrame.isAnAllSystemsFrame(frameParameter) && newSystemState != null)
		{
			QueryObjects query = QueryObjects.getMachineHWQuery(newSystemState);
			ConsolidatedChangesPoller.getInstance().changeQueryIfNeeded(query);
		}
		// If the frame cannot be restored, its alternate is used. -1 means there is no alternate,
		// and frame 0 is used instead.
		if (!proposedFrame.canRestore(frameParameter, newSystemState, frameSelection, sameSystem))
		{
			int alternateFrameID = proposedFrame.getAlternateFrameID(frameParameter, frameSelection);
			if (alternateFrameID != -1)
			{
				targetModule = alternateFrameID;
			}
			else
			{
				log.error("Could not restore to alternate frame since no alternate frame id was given");
				targetModule = 0;
			}
		}
		
		//update the rack areas for the new system
		if(MachineFrame.getMachineDrawing() != null && newSystemState != null)
			newSystemState.getMachineTree().updateRackAreas();	
			
		// Reactivation is needed when the system, the frame or the frame parameters change.
		boolean shouldReactivate = !sameSystem; 
		shouldReactivate = shouldReactivate || !sameFrame;
		// a change of the frame parameters also requires reactivation
		shouldReactivate = shouldReactivate || (sameFrame && !sameFrameParameters );

		
		// same frame with different parameters that don't affect the history:
		// replace the parameter of the current history entry instead of adding a new one
		boolean shouldReplaceHistoryData = false;
		// Same frame, new parameters that do not affect history: the current history entry's
		// parameter is replaced, so no new entry is added.
		if (sameFrame && !sameFrameParameters && !proposedFrame.isParameterChangeAffectsHistory())
		{
			shouldReplaceHistoryData = true;
		}

		if(historyState != null){
			SystemSelectionManager.getInstance().restoreSelsection(historyState.getSelection().clone());
		}
		
		if ((rackNo > 0 && targetModule == 1) || !isSystemSupportsFrame(XIVState.getCurrentSystem(), XIVDesktop.getInstance().getFrameByID(targetModule)))
		{
			switchToButton(1, historyState, shouldReactivate, frameParameter, view, shouldReplaceHistoryData);
			if (newSystemState != null)
			{
				newSystemState.setCurrentRack(rackNo);
			}
		}
		else
		{
			if (targetModule == 13 && rackNo == -1)
			{
				XIVDesktop.getInstance().getCurrentEventsFrame().filterUnclearedEvents();
			}
			// The default cursor is restored in the finally block even if the switch throws. The
			// exception is only logged, and the steps after it still run.
			if (targetModule == 13)
			{
				getInstance().setCursor(XIVPreloadImages.WaitCursor);
			}
			try
			{
				switchToButton(targetModule, historyState, shouldReactivate, frameParameter, view, shouldReplaceHistoryData);
			}
			catch (Exception x)
			{
				log.error(x.getMessage(), x);
			}
			finally
			{
				if (targetModule == 13)
					getInstance().setCursor(XIVPreloadImages.DefaultCursor);
			}
		}
		
		//we want to disable multiselection button for frames that not support it.
		isMultiSelectionSupported(module);
		isFrameSupportedForSecAdminUser(module);
		
		refreshTableIfNeeded();		
		
		
		return true;
	}
	
	/**
	 * createDefaultColumnsFromModel rebuilds the table's columns from its model, dropping the
	 * current columns.
	 */
	public static void refreshTableIfNeeded() 
	{
		XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
		if(currentFrame instanceof XIVAbstractInternalFrameWithXTable)
		{
			XIVAbstractInternalFrameWithXTable frame = (XIVAbstractInternalFrameWithXTable)currentFrame;
			
			frame.getTable().createDefaultColumnsFromModel();
		}
	}



	/**
	 * DISABLED unless the system is in play status and supports the Gen3OrSDS feature.
	 */
	public static ELicenseStatus licenseStatusGet(final SystemState system)
	{
		if (system.isPlayStatus() && FeatureSupport.Feature.Gen3OrSDS.isSupported(system))
			return system.getElicenseStatus();
		else
			return ELicenseStatus.DISABLED;
	}
		
	private static LAPDialog lapDialog;
	private static boolean errorOccured = false;

	/**
	 * @return the lapDialog
	 */
	public static LAPDialog getLapDialog() {
		return lapDialog;
	}

	/**
	 * @return the error status of lap dialog
	 */
	public static boolean getLapDialogErrorStatus() {
		return errorOccured;
	}

	/**
	 * Validate license for system.
	 *
	 * @param system the system
	 * @param elicense the EnUS license status flag
	 */
	public static void licenseValidate(final SystemState system, final ELicenseStatus elicense)
	{
		// The work runs later on the event-dispatch thread, so getLapDialog returns null and the
		// error flag keeps its old value until the runnable runs.
		lapDialog = null; // reset component.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run()
			{
				try 
				{
					lapDialog = null; //reset dialog.
					errorOccured = false;

					String version = AdministratorCmd.getInstance().elicenseParameterGet(system, "version");
					// A null version ends the run with no dialog, no error flag and the cursor
					// unchanged.
					if (version == null)
						return;
						
					version = StorageUtil.removeQuotesFromName(version);
					system.setWaitingForLicense(true);
					XIVPortal.getInstance().setCursor(XIVPreloadImages.WaitCursor);

					File destination = new File(XIVProperties.getLicensesPath() + version);
					File enLicense = new File(XIVProperties.getLicensesPath() + version + File.separator + "Softcopy" + File.separator + "LA_en");
					// The files are downloaded if either the version folder or the English license
					// file is missing. GUI events keep being pumped until FileUtil reports the
					// download finished.
					if (!destination.exists() || !enLicense.exists()) // if license is missing in local ELicenses path (including EnUS)
					{
						// fetch the license files and wait until the download finishes
						FileUtil.getELicenseFile(system, destination, "elicense_blob_get", " beg=0 size=0");

						LayersManager.getInstance().pumpGuiEventsUntilConditionMet(new XIVCondition()
						{
							@Override
							public boolean isConditionMet()
							{
								return FileUtil.isFinished();
							}
						});
					}
					
				    // open the dialog
					lapDialog = new LAPDialog(system, destination, elicense); 
					lapDialog.setLocationRelativeTo(getPortalPanel());
					// The previous modal flag is saved and restored, so a dialog opened on top of
					// another does not clear the outer one's flag.
					boolean modelDialogOpened = isModelDialogOpened();
					setModalDialogIsOpened(true);
					lapDialog.setVisible(true);// show dialog
					system.setWaitingForLicense(false);
					XIVPortal.getInstance().setCursor(XIVPreloadImages.DefaultCursor);
					setModalDialogIsOpened(modelDialogOpened);
				}			
				catch (Exception e) 
				{
					log.error(e.getMessage(), e); // log the exception and flag the error
					errorOccured = true;
				}
			}
		}   
	  );
	}


	/**
	 * Same as licenseValidate but for the server (not a system).
	 */
	public static void serverLicenseValidate()
	{
		lapDialog = null; // reset component.
		// Unlike licenseValidate, this runs at once on the calling thread, with no system and the
		// status NOT_ACCEPTED.
		try 
		{
			lapDialog = null; //reset dialog.
			errorOccured = false;

			File destination = new File(XIVProperties.getServerLicensesPath(false));
			lapDialog = new LAPDialog(null, destination, ELicenseStatus.NOT_ACCEPTED); 
			lapDialog.setLocationRelativeTo(getPortalPanel());
			boolean modelDialogOpened = isModelDialogOpened();
			setModalDialogIsOpened(true);
			lapDialog.setVisible(true);// show dialog
			
			setModalDialogIsOpened(modelDialogOpened);
		}			
		catch (Exception e) 
		{
			log.error(e.getMessage(), e); // log the exception and flag the error
			errorOccured = true;
		}

	}


	/**
	 * Two nulls count as equal, and a null new parameter never equals a non-null one. An exception
	 * thrown by equals is logged and treated as unequal.
	 */
	private boolean isEqual(Object newFrameParameter, Object currentFrameParameter)
	{
		if (newFrameParameter == currentFrameParameter)
		{
			return true;
		}
		else if (newFrameParameter != null)
		{
			try
			{
				return newFrameParameter.equals(currentFrameParameter);
			}
			catch (Exception e)
			{
				log.error(e);
			}
		}
		return false;
	}

	/**
	 * Checks if system supports frame.
	 *
	 * @param currentSystem the current system
	 * @param frame the frame
	 * @return true, if system supports frame
	 */
	private boolean isSystemSupportsFrame(SystemState currentSystem, XIVInternalFrame frame)
	{
		if (currentSystem != null && frame != null)
		{
			return true;
		}
		return true;
	}


	/**
	 * Switch to button.
	 *
	 * @param buttonToSwitchTo the button to switch to
	 * @param historyState the history state to restore, or null to add a new one
	 * @param shouldReactivate whether the frame has to be reactivated
	 * @param frameParameter the frame parameter
	 */
	private synchronized static void switchToButton(final int buttonToSwitchTo, XIVHistoryState historyState, boolean shouldReactivate, Object frameParameter, UserView view, boolean shouldReplaceHistoryData)
	{
		// The history is updated before the frame is shown, and the new frame is hidden until
		// setCurrentFrameVisible at the end. continueFrameSwitch is queued, so it runs only after
		// this whole method, including that last step.
		log.debug("1. Switch to module " + buttonToSwitchTo);		

		SystemsSelectionXFrame.resetLastFrameAttemptedIfNeeded();
		
		if (buttonToSwitchTo == 23)
			MappingLUNsXFrame.restoreMappingLunsxFrame(frameParameter);
					
		log.debug("2. Switch to module " + buttonToSwitchTo);
		if (historyState == null)
		{
			log.debug("3. Switch to module " + buttonToSwitchTo);
			if(shouldReplaceHistoryData)
				XIVState.replaceCurrentFrameParameter(frameParameter);				
			else
				XIVState.updateHistory(buttonToSwitchTo, frameParameter, view);
		}
		else
		{
			XIVState.updateHistory(historyState);
		}

		jHomeToolBar.repaint();
		jGeneralToolBar.repaint();

		if (shouldReactivate) // only if we change frames revalidate and repaint.
		{
			//clear the status line of previous frame
			getInstance().getIFilterPanel().removeFilterTextFieldLabel();
			
			XIVInternalFrame newFrame = XIVDesktop.getInstance().getFrameByID(buttonToSwitchTo);
			//hide the frame until the switch completes
			if(newFrame instanceof Component)
				((Component)newFrame).setVisible(false);
			
			if(newFrame instanceof XIVInternalFrameWithTable)
			{
				JTable table = ((XIVInternalFrameWithTable)newFrame).getTable();
				if(table instanceof XIVTable){
					((XIVTable)table).clearCurrentSelectedRowsObjectID();
				}
			}
			
			if(newFrame instanceof XIVAbstractInternalFrameWithXTable)
			{
				XIVAbstractInternalFrameWithXTable viewTable = (XIVAbstractInternalFrameWithXTable)newFrame;
				XTableFrame tableFrame = viewTable.getXTableFrame();
				getInstance().getIFilterPanel().setFilterTextFieldAndLabel(tableFrame.getFilterTextField(), tableFrame.getTableStatusLabel(),((XIVAbstractInternalFrameWithXTable)newFrame).needWiderTextFieldFilter());
			}
		}
		if (view != null)
		{
			XIVSystems.getInstance().switchToView(view);
		}
		
		showHideStatusBars(isAllSystemsFrames());
		
		updateUtilizationBarP10();
		
		//the rest of the switch continues later in continueFrameSwitch
		SwingUtilities.invokeLater(new Runnable() 
		{				
			@Override
			public void run() {
				continueFrameSwitch(buttonToSwitchTo);				
			}
		});

		XIVInternalFrame newFrame = XIVDesktop.getInstance().getFrameByID(buttonToSwitchTo);
		String desc = "";
		if (newFrame instanceof ConnectivityFrame) {
			ConnectivityStage stage = ((ConnectivityFrame) newFrame).getStage();
			if (stage.isInStarView())
				desc = " (Star View)";
			else if (stage.isInGroupLevel())
				desc = " (Group Level)";
			else if (stage.isInSubGroupLevel())
				desc = " (Sub Group Level)";
			else
				desc = " (Top Level)";
		}
		else if(newFrame instanceof XIVAbstractInternalFrameWithXTable)
		{
			((XIVAbstractInternalFrameWithXTable)newFrame).resetTableFilter();		
		}
		UserActionsLogger.appendText("Switching to frame :" + newFrame.getClass().getName() + desc);
		Object frameParam = XIVState.getCurrentFrameParameter();
		UserActionsLogger.appendText("Frame parameter is : " + (frameParam == null ? "null" : frameParam.toString()));
		XIVDesktop.getInstance().setCurrentFrameVisible(buttonToSwitchTo, true, true);
	}

	private static void continueFrameSwitch(final int buttonToSwitchTo)
	{
		XIVToolBarActions.setCurrentToolbarVisible(buttonToSwitchTo);

		setCurrentSelectedIcon(buttonToSwitchTo);

		refreshPathDisplay();		
		LayersManager.getInstance().adjustLayeredComponentsToPortal();		
		
		setButtonsState(true);

		log.debug("Switch the bars at the bottom based on the current frame visible " + XIVDesktop.getInstance().getCurrentFrameVisible());
		
		// The toolbar and views panel are refreshed only once the view menu exists.
		if (jMenuView != null)
		{			
			XIVState.updateGeneralToolBar();
			getInstance().getSelectViewsPanel().refreshState(true);		
		}
		getUserBar().updateSize();
	}
	
	/**
	 * Only the current system changes. No history entry is added and the visible frame stays as it
	 * is.
	 */
	public void switchToSystemAndStayInFrame(SystemState system) {
		XIVState.setCurrentSystem(system);
		getWatchBar().repaintWatches();		
		getUserBar().updateSize();
	}
	

	public void hideShowPanelsBasedOnModule()
	{
		// The cast to ErrorsXFrame happens only when frame 33 is visible, because &&
		// short-circuits.
		boolean isErrorsXFrameAllSystems = XIVDesktop.getInstance().getCurrentFrameVisible() == 33 && ((ErrorsXFrame) XIVDesktop.getInstance().getCurrentFrame()).isAnAllSystemsFrame(XIVState.getCurrentFrameParameter());
		
		boolean singleSelectionMode = SystemSelectionManager.isSingleSelectionModeForDock();
		
		if ((isErrorsXFrameAllSystems) || (XIVDesktop.getInstance().getCurrentFrameVisible() == 34))
		{
			LayersManager.getInstance().getJPanelStatus().setVisible(true);
			// In single-selection mode, the west panel and the dock show only while a single
			// system is selected.
			getJPanelWest().setVisible(!singleSelectionMode || SystemSelectionManager.isSingleSystemSelected());
			getXIVDock().setDockIsVisible(!singleSelectionMode || SystemSelectionManager.isSingleSystemSelected());
			LayersManager.getInstance().setDockVisible(XIVPortal.this,!singleSelectionMode || SystemSelectionManager.isSingleSystemSelected());
			
		}		
		else
		{
			boolean show = !singleSelectionMode || !isAllSystemsFrames();
	
			LayersManager.getInstance().getJPanelStatus().setVisible(true);
			getJPanelWest().setVisible(show);
			getXIVDock().setDockIsVisible(show);
			LayersManager.getInstance().setDockVisible(XIVPortal.this,show);
		}
	}	
	
	
	/**
	 * This method initializes jPanelW	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelW() {
		if (jPanelW == null) {
			jPanelW = new JPanel();
			jPanelW.setOpaque(false);
			XIVMachineLayout.setComponentHeightFitSize(jPanelW, 24);
		}
		return jPanelW;
	}
	
	public static String getMachineNameForButton()
	{
		return Constants.TREE_2_SYSTEM;
	}
	
	
	
	public static void customize()
	{
		Customize customizeDialog = new Customize();	
		customizeDialog.setLocationRelativeTo(getPortalPanel());	
		setModalDialogIsOpened(true);
		customizeDialog.setVisible(true);
		setModalDialogIsOpened(false);
		customizeDialog.reloadSystemsAfterCertsChangesIfNeeded();
	}
	
	
	/**
	 * serverAddressDialog is set only while the dialog is showing.
	 */
	public static void configureServerAddress()
	{
		serverAddressDialog = new ConfigureServerAddress();		
		serverAddressDialog.setVisible(true);
		serverAddressDialog = null;
	}
	
	
	/*
	 * server dialogs
	 */
	
	public static synchronized boolean configureServerAdminDialog(boolean goToRobotTab)
	{
		
		String accessCode = validateManagerAccessCode();
		if(accessCode == null)//user cancelled
			return false;
		
		ServerAdminDialog configureServer = new ServerAdminDialog(accessCode, goToRobotTab);
		configureServer.setLocationRelativeTo(getPortalPanel());
		isServerDialogOpened = true;
		getInstance().currentOpenedServerDialog = configureServer;
		configureServer.setVisible(true);
		getInstance().currentOpenedServerDialog = null;
		isServerDialogOpened = false;
		configureServer.reloadSystemsAfterCertsChangesIfNeeded();	
		
		return true; //user authenticated
	}
	
	
	
	/**
	 * Use to validate that user know the access code of the manager
	 * @return the validated access code, or null if the user cancelled
	 */
	public static String validateManagerAccessCode()
	{
		
		CredentialsUtils.Credentials credentials = XIVProperties.getInstance().getCredentials();
		
		// A stored code is tried first. If the manager rejects it, the code the user enters next
		// is stored once it is accepted. With no stored code, nothing entered is stored.
		boolean needToStoreCreds = false;
		if(credentials != null && credentials.getManagerAccessCode() != null)
		{
			String savedPass = CredentialsUtils.decode(credentials.getManagerAccessCode());
			boolean userAuthorized = MishmashManager.getInstance().authenticateManagerAccessCode(savedPass);
			if(userAuthorized)
				return savedPass;
			else
				needToStoreCreds = true;
		}
		
		XIVDialogParm parm = new XIVAccessCodeDialogParm();

		
		// The prompt repeats until the parameter's return flag is set. A null return string ends
		// it as a cancel.
		while (!parm.isReturnBoolean())
		{
			XIVDialog addGroupDialog = new XIVDialog(Constants.MANAGER_ACCESS_CODE_TITLE, XIVProperties.getInstance().getMessageProperty("ENTER_MANAGER_ACCESS_CODE_MSG"),
					2, 4, parm);
			addGroupDialog.setExtraTextColor(XIVImages.resizeDialogStatusLineColor);
			
			addGroupDialog.setVisible(true);
			
			String enteredPassword = parm.getReturnString();
			
			if(enteredPassword == null)
				return null;			
			
			if(needToStoreCreds && parm.isReturnBoolean() )
			{
				try {
					CredentialsUtils.storeManagerAccessCode(enteredPassword);
				} catch (Exception e) {
					log.error(e.getMessage(),e);
				}
			}
		}
		
		return parm.getReturnString();
	}
	
}
