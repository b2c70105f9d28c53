package com.obtaren.stage.action;

import com.obtaren.UserActionsLogger;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons;
import com.obtaren.common.XIVComponents.tooltips.ActionReasons.ReasonIDs;
import com.obtaren.common.XIVStatus.UserCategories;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.mirror.actions.XIVMassConfigAction;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.windows.XIVPortal;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * The purpose of this class is to expand the <code>AbstractAction</code>
 * with logic related to the XIV actions.
 * Every concrete action should extend this class and implement
 * doActionPerformed method with the action implementation.
 * Parametrized T is the element on which the action is performed (selection/system)
 */
public abstract class XIVAction<T> extends AbstractAction
{
    /**
     * Subclasses must implement doActionPerformed; isEnabled and isPermittedForCurrentUser may be
     * overridden to replace the default permission rules.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * May be null. XIVActionGroup always passes null, and XIVActionGenerateCapacityReports passes
     * null from its default constructor.
     */
    private T element = null;
    private String actionID = null;
	/**
	 * Kept in step with reasonIdEnum by setReasonId: this is the enum's toString(), or null when
	 * the enum is null.
	 */
	private String reasonID = null;
	private ActionReasons.ReasonIDs reasonIdEnum = null;
    /**
     * Replaced on every setReasonId call. Calling setReasonId with only an id stores an empty
     * array here, not null.
     */
    private String[] reasonArgs = null;
	private boolean isPermanent = false;
	/**
	 * Protected so subclasses can set these directly. They are read only by the default
	 * isPermittedForCurrentUser.
	 */
	protected boolean isAllowedForReadOnly = false;
	protected boolean isAllowedForAppAdmin = false;
	protected boolean isAllowedForSecAdmin = false;
	protected boolean isAllowedForOPSAdmin = false;

	
	// The display name given to the action at construction
    private String displayName = null;
    private Image[] icons = null;
    
    // Indicates that the action enable state should be determined outside the EDT.
    // It is not honoured in direct mode unless allowDeferredCheckInDirectMode is set.
    private boolean deferredEnableCheck = false;
    private boolean allowDeferredCheckInDirectMode = false; // In certain cases, the deferred check, is still allowed in direct mode
    
    /**
     * Effective value, not the raw flag. Example: the flag is set and the app is in direct mode
     * without the override, so this returns false.
     */
    public boolean isDeferredEnableCheck()
    {
    	// deferred enable check is not allowed for direct mode
    	return deferredEnableCheck && (!XIVState.isDirectMode() || allowDeferredCheckInDirectMode);
    }
    
    public void setDeferredEnableCheck(boolean delayedEnableCheck)
    {
    	this.deferredEnableCheck = delayedEnableCheck;
    }
    
    public boolean isDeferredAllowedInDirectMode()
    {
    	return allowDeferredCheckInDirectMode;
    }
    
    public void setDeferredAllowedInDirectMode(boolean allowDeferredCheckInDirectMode)
    {
    	this.allowDeferredCheckInDirectMode = allowDeferredCheckInDirectMode;
    }
    
    public boolean isPermanent()
	{
		return isPermanent;
	}
	
	public void setPermanent(boolean isPermanent)
	{
		this.isPermanent = isPermanent;
	}
	
	public boolean isAllowedForSecAdmin()
	{
		return isAllowedForSecAdmin;
	}
	
	public boolean isAllowedForReadOnly()
	{
		return isAllowedForReadOnly;
	}
	
	public void setAllowedForSecAdmin(boolean isAllowedForSecAdmin)
	{
		this.isAllowedForSecAdmin = isAllowedForSecAdmin;
	}
	
	public void setAllowedForReadOnly(boolean isAllowedForReadOnly)
	{
		this.isAllowedForReadOnly = isAllowedForReadOnly;
	}
	
	public boolean isAllowedForAppAdmin()
	{
		return isAllowedForAppAdmin;
	}
	
	public void setAllowedForAppAdmin(boolean isAllowedForAppAdmin)
	{
		this.isAllowedForAppAdmin = isAllowedForAppAdmin;
	}
	
	public boolean isAllowedForOPSAdmin()
	{
		return isAllowedForOPSAdmin;
	}
	
	public void setAllowedForOPSAdmin(boolean isAllowedForOPSAdmin)
	{
		this.isAllowedForOPSAdmin = isAllowedForOPSAdmin;
	}
    
    /**
     * Constructor that receives the display name of the action, the element and the action ID.
     * The action logic is always related to element (system or selection) and must receive it in the constructor.
     *
     * @param displayName
     *            the display name of the action
     * @param element
     *            the element used by the action
     * @param actionID
     *            the ID of the action
     */
    public XIVAction(String displayName, T element, String actionID)
    {
    	this(displayName, element, actionID, null);
    }
    
    /**
     * icons may be null; the three-argument constructor always passes null.
     */
    public XIVAction(String displayName, T element, String actionID, Image[] icons)
    {
        // AbstractAction stores the name under Action.NAME. displayName keeps the
        // construction-time name, so getDisplayName is unaffected if NAME is later changed with
        // putValue.
        super(displayName);
        
        this.displayName = displayName;
        
        this.element = element;
        this.actionID = actionID;
        this.icons = icons;
    }
    
    public XIVAction(String displayName, T element, String actionID, Image[] icons, boolean isAllowedForReadOnly)
    {
    	this(displayName, element, actionID, icons);
    	
    	// Set after delegation so it overrides the default of false.
    	this.isAllowedForReadOnly = isAllowedForReadOnly;
    }
    
    /**
     * Returns the Action ID of this action.
     */
    public String getActionID()
    {
    	return actionID;
    }

    /**
     * Returns the icons of this action.
     */
    public Image[] getIcons()
    {
        return icons;
    }
    
    /**
     * Returns the ID of the reason why the action was disabled on the last enabled check, to show in tool tip.
     *
     * A reason ID corresponds to a tool tip message which explains why the action is disabled in the
     * action tool tip which is shown when hovering over the action somewhere in XIV.
     */
    public String getReasonID()
    {
    	// Only failing checks write the reason; a passing check leaves the previous value in
    	// place.
    	return reasonID;
    }
    
    /**
     * Returns the reason ID enum value why the action was disabled on the last enabled check, to show in tool tip.
     *
     * A reason ID corresponds to a tool tip message which explains why the action is disabled in the
     * action tool tip which is shown when hovering over the action somewhere in XIV.
     */
    public ReasonIDs getReasonIdEnum()
    {
    	return reasonIdEnum;
    }
    
    /**
     * Returns the reason args why action was disabled. Can be null.
     * These are arguments that are needed by the reason ID for the action disabled case.
     */
    public String[] getReasonArgs()
    {
    	return reasonArgs;
    }
    
    /**
     * Sets the ID of the reason why the action is disabled, to show in tool tip.
     *
     * A reason ID corresponds to a tool tip message which explains why the action is disabled in the
     * action tool tip which is shown when hovering over the action somewhere in XIV.
     * 
     * @param id the reason ID, may be null
     * @param args arguments that are needed by the reason ID for the action disabled case.
     */
    public void setReasonId(ReasonIDs id, String... args)
    {
    	// All three reason fields are overwritten together, so args from an earlier reason never
    	// survive.
    	this.reasonIdEnum = id;
    	this.reasonID = (id == null ? null : id.toString());
    	this.reasonArgs = args;
    }

    /**
     * Sets the element used by the action.
     * The element is a generic field defined in the abstract <code>XIVAction</code>
     * and allows to save the element used by the action.
     *
     * @param element
     *            the element
     */
    public void setElement(T element)
    {
        this.element = element;
    }

    /**
     * Returns the element used by the action.
     * The element is a generic field defined in the abstract <code>XIVAction</code>
     * and allows to save the element used by the action.
     * 
     * @return the element
     */
    public T getElement()
    {
        return element;
    }
    
    /**
     * Returns whether the action is selected. by default its false but may be overriden by subclasses. 
     * This is used for getting the checkbox select information for the action
     */
    public boolean isSelected()
    {
		return false;
	}

    /**
     * Returns the menu arrow to display for this action.
     *
     */
    public int getArrowDisplay()
    {
        return 0;
    }

    /**
     * Returns the display name of the action
     *
     * @return the display name
     */
    public String getDisplayName()
    {
    	return this.displayName;
    }

    /**
     * Returns true if there is a selected system which is XIV user.
     * The reason if false will be set.
     *
     */
    protected boolean isXIVUser()
    {
    	// Check on all selected systems - there must be at least one XIV user
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	// The first matching system wins. An empty selection skips the loop and ends with
    	// NOT_PERMITED; the helpers below follow the same pattern.
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.isXIVUser(systemState))
    		{
    			return true;
    		}
    	}
    	
    	// Overwrites any reason set by an earlier check.
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system with defined user category AND the user category is App Admin or higher (StorageAdmin or XIV).
     * The reason if false will be set.
     *
     */
    protected boolean isAppAdminOrHigher()
    {
    	// Check on all selected systems - there must be at least one user that allow actions for app admin
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.allowActionsForAppAdmin(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system with defined user category AND the user category is Storage Admin.
     * The reason if false will be set.
     *
     */
    protected boolean isStorageAdmin()
    {
    	// Check on all selected systems - there must be at least one storage admin user
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.isStorageAdminUser(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system with defined user category AND the user category is Storage Admin or XIV.
     * The reason if false will be set.
     *
     */
    protected boolean isStorageAdminOrXIV()
    {
    	// Check on all selected systems - there must be at least one that allows actions for storage admin
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.allowActionsForStorageAdmin(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system with defined user category AND the user category is Operator or higher.
     * The reason if false will be set.
     *
     */
    protected boolean isOperator()
    {
    	// Check on all selected systems - there must be at least one that allows actions for operator
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.allowActionsForOperator(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system with defined user category AND the user category is Technician or higher.
     * The reason if false will be set.
     *
     */
    protected boolean isTech()
    {
    	// Check on all selected systems - there must be at least one that allows actions for tech
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.allowActionsForTech(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    protected boolean isStorageAdminOrXIVOrTech()
    {
    	// Check on all selected systems - there must be at least one that allows actions for storage admin or tech
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.allowActionsForStorageAdminAndTech(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system with defined user category AND the user category is Security Admin or XIV.
     * The reason if false will be set.
     *
     */
    protected boolean isSecurityAdmin()
    {
    	// Check on all selected systems - there must be at least one that it's user allows actions for security admin
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		if(UserCategories.allowActionsForSecurityAdminAndXIVUser(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Checks only the given system and ignores the current selection.
     */
    protected boolean isSecurityAdminOrXIVUser(SystemState system)
    {
    	if(UserCategories.allowActionsForSecurityAdminAndXIVUser(system))
		{
			return true;
		}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if there is a selected system whose user is not a technician.
     * The reason if false will be set.
     *
     * An XIV user is never treated as a technician.
     */
    protected boolean isNotTech()
    {
    	// Check on all selected systems - there must be at least one that it's user is not a technician
    	Collection<SystemState> selectedConnectedSystems = XIVState.getSelectedConnectedSystems();
    	
    	for(SystemState systemState: selectedConnectedSystems)
    	{
    		// An XIV user passes even if it is also reported as a technician.
    		if(UserCategories.isXIVUser(systemState) || !UserCategories.isTechUser(systemState))
    		{
    			return true;
    		}
    	}
    	
    	setReasonId(ReasonIDs.NOT_PERMITED);
    	return false;
    }
    
    /**
     * Returns true if XIV is not running in DEMO mode.
     * The reason if false will be set.
     *
     */
    protected boolean isNotDemo()
    {
    	if(!XIVPortal.isDemoMode())
    	{
    		return true;
    	}
    	else
    	{
    		setReasonId(ReasonIDs.DEMO_MODE);
    		return false;
    	}
    }
    
    /**
     * Returns true if only a single system is selected.
     * The reason if false will be set.
     */
    protected boolean isSingleSystemSelection()
    {
    	if(SystemSelectionManager.isSingleSystemSelected())
    	{
    		return true;
    	}
    	else
    	{
    		setReasonId(ReasonIDs.MULTI_SYSTEMS_SELECTION_NOT_SUPPORTED_ACTION);
    		return false;
    	}
    }
    
    /**
     * Returns true if this action is enabled by overriding the super implementation and adding additional checks.
     * Check if its not demo, enabled by super and if the user is permitted to perform the action.
     */
    @Override
    public boolean isEnabled()
    {
    	// Short-circuits left to right, so only the first failing check sets the reason. Read-only
    	// actions skip isNotDemo, so DEMO_MODE is never set for them. isPermittedForCurrentUser
    	// runs only when both earlier terms pass.
    	return super.isEnabled() && (this.isAllowedForReadOnly() || isNotDemo()) && isPermittedForCurrentUser();
    }
    
    /**
     * Checks whether the current user permitted to perform the action  
     * Can be overriden by inheriting classes.
     */
    protected boolean isPermittedForCurrentUser()
    {
    	// The action is permitted for current user if:
    	
    	// 1. It's allowed for read only system OR,
    	// 2. It's allowed for application admin and at least one of the selected systems is App Admin or higher OR
    	// 3. It's allowed for security admin and at least one of the selected systems is security admin OR
    	// 4. It's allowed for operator and at least one of the selected systems is operator or higher OR
    	// 5. At least one of the selected systems allows actions for storage admin or technician.
    	return this.isAllowedForReadOnly() ||
    		   (this.isAllowedForAppAdmin() && this.isAppAdminOrHigher()) ||
    		   (this.isAllowedForSecAdmin() && this.isSecurityAdmin()) ||
    		   (this.isAllowedForOPSAdmin() && this.isOperator()) ||
    		   isStorageAdminOrXIVOrTech();
    }
    
    /**
    * Process the event from the system. Each subclass should implement the
    * execution in doActionPerformed, which is run later on the EDT.
    */
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
    	// Always deferred, even when called on the EDT. The caller returns before
    	// doActionPerformed runs. Being final keeps the logging and the EDT hop for every
    	// subclass.
    	SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				//log action
				UserActionsLogger.appendText("Performing action : " + XIVAction.this.getClass().getName());
				// Runs after the current event has been processed, so the selection or system
				// state may differ from when the event fired.
				doActionPerformed(e);
			}
		});
    }
    
    /**
     * Performs the action in the same thread it is called from.
     */
    public final void performActionInCurrentThread(ActionEvent e)
    {
    	//log action
		UserActionsLogger.appendText("Performing action : " + this.getClass().getName());
		// No thread switch: doActionPerformed runs synchronously on the caller's thread.
		doActionPerformed(e);
    }
    
    /**
     * This method can be overriden by concrete action to perform the action logic.
     * By default there is empty imlementation for actions that does not require overriding this method.
     */
    protected void doActionPerformed(ActionEvent e)
    {
    	
    }

    /**
     * Returns the selected system
     */
    protected SystemState getSelectedSystem()
    {
    	return XIVState.getSelectedSystem();
    }
    
    /**
     * Checks if the system is connected.
     * The reason if false will be set.
     */
    protected boolean isSystemConnected(SystemState selectedSystem)
    {
    	// A null system yields NO_SYSTEM_SELECTED rather than an exception.
    	if (selectedSystem == null)
    	{
    		setReasonId(ReasonIDs.NO_SYSTEM_SELECTED);
            
            return false;
    	}
    	else if (!selectedSystem.isConnected())
        {
    		// The machine name is passed as the reason argument for the tooltip message.
    		setReasonId(ReasonIDs.SYSTEM_NOT_CONNECTED, selectedSystem.getMachineName());
    		
            return false;
        }
    	else
    	{
	        return true;
    	}
    }
    
    /**
     * This method checks if any of the selected systems are connected.
     *
     * @return
     * true if any of the selected systems is connected.
     * false otherwise.
     */
    protected boolean isAnySelectedSystemConnected()
    {
    	// Iterates all selected systems, not only connected ones. Each disconnected system
    	// overwrites the reason, so after a false result it names the last system checked. An
    	// empty selection returns false without setting any reason.
    	Collection<SystemState> systems = SystemSelectionManager.getSelectedSystems();
    	for (SystemState systemState : systems)
		{
			if(isSystemConnected(systemState))
			{
				return true;
			}
		}
    	return false;
    }

    /**
     * This method checks if user is allowed to perform global domain operations.
     *
     * @return
     * true if the user is allowed to perform global domain operations.
     * false if the user is not allowed to perform global domain operations.
     */
    protected boolean isGlobalDomainUser(SystemState selectedSystem)
    {    	
    	if (UserCategories.allowActionForGlobalDomainAdmin(selectedSystem))
    	{
    		return true;
    	}
    	else
    	{
    		setReasonId(ReasonIDs.NOT_PERMITED);
    		
    		return false;
    	}	
    }

    protected boolean isAnyGlobalDomainAdmin()
    {
    	return XIVMassConfigAction.isAnyGlobalDomainUser(SystemSelectionManager.getSelectedConnectedSystems(-1), this);
    }
    
    /**
     * Returns true if XIV is running in server mode.
     * The reason if false will be set.
     *
     */
    protected boolean isServerMode()
    {
    	// Server mode is defined here as simply not being in direct mode.
    	if (XIVState.isDirectMode())
    	{
    		setReasonId(ReasonIDs.NOT_SUPPORTED_IN_DIRECT_MODE);

    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
    /**
     * Returns true if XIV is running on windows OS.
     * The reason if false will be set.
     */
    protected boolean isWindowsOS()
    {
    	// Read from a static constant, so the result never changes during a run.
    	if (!Constants.isWindowsOS)
    	{
    		setReasonId(ReasonIDs.SUPPORTED_FOR_WINDOWS_OS_ONLY);
    		
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
}
