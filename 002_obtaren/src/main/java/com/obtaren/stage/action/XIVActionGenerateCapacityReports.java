package com.obtaren.stage.action;

import com.obtaren.XIVImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.progress.ProgressHandler;
import com.obtaren.core.MsmsException;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.Selection;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.state.SystemState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;

/**
 * This action allows generating capacity reports for selected systems.<br>
 * It extends XIVAction in order to provide it with appropriate isPermittedForCurrentUser() method.<br>
 *
 */
public class XIVActionGenerateCapacityReports extends XIVAction<Selection>
{   
    private static final long serialVersionUID = 1L;
    
    private static final String DISPLAY_NAME = Constants.GENERATE_CAPACITY_REPORT;
    private static final String ACTION_ID = "GenerateCapacityReport";
    
    // The prefix of the capacity report archive file (number of selected systems will be added)
    private static final String REPORTS_FILE_NAME = "XIV_capacity_report_";

    /**
     * Default constructor. Used when no selection is relevant.
     */
    public XIVActionGenerateCapacityReports()
    {
    	// A null selection makes every helper below fall back to SystemSelectionManager's global
    	// selection.
    	this(null);
    }
    
    /**
     * Constructor for this action, which receieves the selection on which the command should be run.
     *
     * @param selection
     *            The selection for the generate capacity report command.
     */
    public XIVActionGenerateCapacityReports(Selection selection)
    {
        super(DISPLAY_NAME, selection, ACTION_ID);
        this.setAllowedForReadOnly(true);
    }
    
    /**
     * The action is enabled only in server mode, for a permitted user and if at least one selected system has cached data.
     */
    @Override
    public boolean isEnabled()
    {
    	// Does not call super.isEnabled, so setEnabled(false) has no effect here. Server mode is
    	// checked first, and the first failing check sets the reason.
    	return this.isServerMode() && this.isPermittedForCurrentUser() && this.isOneSystemLoaded();
    }
    
    /**
     * Checks if the action is enabled for a specific seleciton.
     */
    public boolean isEnabled(Selection selection)
    {
    	// Replaces the stored element for good, so a later doActionPerformed works on this
    	// selection.
    	setElement(selection);
    	return this.isServerMode() && this.isPermittedForCurrentUser() && this.isOneSystemLoaded();
    }
    
    private boolean isOneSystemLoaded()
    {
    	Collection<SystemState> selectedSystems = getSelectedSystems();
    	
    	for(SystemState systemState: selectedSystems)
    	{
    		// At least one system with cached data is enough; connection state is not checked
    		// here.
    		if(systemState.isCachedDataAvailable())
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NO_SELECTED_CONNECTED_SYSTEMS);
    	return false;
    }
    
    @Override 
    protected boolean isPermittedForCurrentUser()
    {
      	// We allow this action for XIV development users and for storage admin or read only users
       	if(UserCategories.isXIVDevelopmentUser()) 
       	{
       		// Development users pass even with an empty selection, and no reason is set.
       		return true;
       	}
       	else
       	{
       		boolean isPermittedForCurrentUser = false;
       		
       		// Check all selected systems: at least one of them must be allowed
           	Collection<SystemState> selectedSystems = getSelectedSystems();
           	
           	// An empty selection gets its own reason, distinct from NOT_PERMITED.
           	if(selectedSystems.isEmpty())
        	{
           		setReasonId(ReasonIDs.NO_SYSTEM_SELECTED);
        		return false;
        	}
           	
           	boolean allSystemsNotPermitted = true;
           	for(SystemState system : selectedSystems)
           	{
           		// Stops at the first storage admin or read-only system.
           		isPermittedForCurrentUser = UserCategories.isStorageAdminUser(system) || UserCategories.isReadOnlyUser(system);
           		
           		if(isPermittedForCurrentUser)
           		{
           			// At least one of the selected systems of the action is an allowed system - the user can generate capacity report.
           			allSystemsNotPermitted = false;
           			break;
           		}
           	}
           	
           	if(allSystemsNotPermitted)
           	{
           		setReasonId(ReasonIDs.NOT_PERMITED);
           		return false;
           	}
           	else
           	{
           		return true;
           	}
       	}
    }
    
    private boolean isAllSystemsSelected()
    {
    	Selection selection = getElement();
    	if(selection != null)
    	{
    		return selection.isAllSelected();
    	}
    	else
    	{
    		return SystemSelectionManager.isAllSelected();
    	}
    }
    
    private Collection<SystemState> getSelectedSystems()
    {
    	Collection<SystemState> selectedSystems;
    	
    	Selection selection = getElement();
    	if(selection != null)
    	{
    		selectedSystems = selection.getSelectedSystems();
    	}
    	else
    	{
    		// Without a Selection only connected systems are used; a given Selection returns all
    		// of its systems.
    		selectedSystems = SystemSelectionManager.getSelectedConnectedSystems(-1);
    	}
    	
    	return selectedSystems;
    }
    
    private Collection<String> getSelectedSystemsIds()
    {
    	Selection selection = getElement();
    	if(selection != null)
    	{
    		return selection.getSelectedSystemsIds();
    	}
    	else
    	{
    		return SystemSelectionManager.getSelectedConnectedSystemsIds(-1);
    	}
    }
    
    /**
     * This method performs the command which generates capacity reports for the selected systems.
     */
    @Override
    public void doActionPerformed(ActionEvent e)
    {
    	// This count feeds the headline and the file name. The ids are fetched again in the
    	// background task, so a selection change in between can make them differ.
    	int numOfSelectedSystems = getSelectedSystemsIds().size();
    	
    	String saveFileWindowHeadline = getSaveFileWindowHeadline(numOfSelectedSystems);
    	
    	// Example: 3 systems give "XIV_capacity_report_3_systems_", and 1 system gives
    	// "XIV_capacity_report_1_system_".
    	String reportFileNamePrefix = getReportFileNamePrefix(numOfSelectedSystems);
    	
    	// Show a save dialog for the generated xiv capacity report
		final File selectedSaveFile = FileUtil.getSelectedSaveFile(saveFileWindowHeadline, reportFileNamePrefix, ".zip", XIVPortal.getInstance());
    	
		// Null means the save dialog was cancelled, and nothing else happens.
		if(selectedSaveFile != null)
		{
			// Create a ProgressHandler with the actual generation logic
	    	ProgressHandler progressHandler = new ProgressHandler()
	    	{	
	    		@Override
	    		protected Object doRunAction(ProgressHandler thisProgressHandler) throws MsmsException
	    		{
	    			processProgress(-1,
							    	XIVProperties.getInstance().getMessageProperty("SERVER_GENERATE_CAPACITY_REPORT_PROGRESS"));
	    			
	    			Collection<String> selectedSystemsIds = getSelectedSystemsIds();
	    			
	    			// The report is written into the chosen file's directory under the chosen
	    			// name.
	    			File file = MishmashManager.getInstance().generateCapacityReports(selectedSystemsIds, selectedSaveFile.getParent(), selectedSaveFile.getName(), thisProgressHandler);
	    			return file;
	    		}
	
	    		@Override
	    		protected void doWhenFinished(Object result)
				{
					// A null result shows no message.
					if (result != null)
					{
						MessageDialogs.showFileRetrievalCompletionMessage(
								XIVProperties.getInstance().getMessageProperty("GENERATE_CAPACITY_REPORTS_SUCCESS", ((File)result).getName()),
								Constants.COMMAND_SUCCEED, ((File)result).getParent());
					}
				}
	    		@Override
	    		protected void doWhenError(Exception exception)
	    		{
	    			// Errors other than MsmsException show no dialog here.
	    			if(exception instanceof MsmsException)
	    			{
	    				MessageDialogs.showMsmsErrorMessage((MsmsException)exception);
	    			}
	    		}			
	    	};
	    	
	    	// Start the progress dialog for generating the report and perform the generation action in a background thread.
	    	progressHandler.showProgressImmediately();
	    	progressHandler.setMaxDummyPercents(80);
	    	progressHandler.setDummyProgressTimeInSeconds(8);
	    	
	    	MultipleCommandsUtil.runMultipleCommandWithLogics(progressHandler);
		}
    }
    
    private String getSaveFileWindowHeadline(int numOfSelectedSystems)
    {
    	String saveFileWindowHeadline;
    	
    	// The all-systems title takes no count; otherwise the count is inserted into the title.
    	if(isAllSystemsSelected())
    	{
    		saveFileWindowHeadline = 
    				BundleManager.getInstance() 
    				.getMessage(Resource.titles, "GENERATE_CAPACITY_REPORT_FOR_ALL_SYSTEMS");
    	}
    	else
    	{
    		saveFileWindowHeadline =
    				BundleManager.getInstance() 
    				.getMessage(Resource.titles, "GENERATE_CAPACITY_REPORT_FOR_X_SYSTEMS", numOfSelectedSystems); 
    	}
    	
    	return saveFileWindowHeadline;
    }
    
    private String getReportFileNamePrefix(int numOfSelectedSystems)
    {
    	return REPORTS_FILE_NAME + numOfSelectedSystems + (numOfSelectedSystems == 1 ? "_system_" : "_systems_");
    }
    
    @Override
    public Image[] getIcons()
    {
    	// Always returns this fixed icon set and ignores any icons passed to the constructor.
    	return XIVImages.barIconTest;
    }
}
