package com.obtaren.common.util.JWS;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.common.XIVComponents.XIVInternalFrame;
import com.obtaren.common.XIVComponents.XIVInternalFrameWithTable;
import com.obtaren.windows.XIVPortal;

import org.apache.log4j.Logger;

/**
 * Performs a requested action on a module's frame.
 * 
 * Singleton, obtained through {@link #getInstance()}.
 */

public class JwsActionRunner {

	private static final long serialVersionUID = 12L;
	private static final Logger log = Logger.getLogger(JwsActionRunner.class);
	/**
	 * Static flag, true only while runAction executes. Every return path must clear it.
	 */
	private static boolean isJWSActionRunningNow = false;
	
	/**
	 * All supported modules
	 */
	public enum ModulesEnum{
		NO_FRAME(999),
		POOLS_FRAME(XIVLayout.POOLS_FRAME),
		VOLUMES_FRAME(XIVLayout.VOLUMES_FRAME),
		HOSTS_FRAME(XIVLayout.HOSTS_FRAME);
		
		private final int id;
	    ModulesEnum(int id) { this.id = id; }
	    public int id() { return id; }
	}
	
	/**
	 * All supported actions
	 */
	public enum ActionsEnum{
		NO_ACTION((short)999),
		ADD((short)0),
		REMOVE((short)1);
		
		private final short id;
		ActionsEnum(short id) { this.id = id; }
	    public short id() { return id; }
	}
	
	private static JwsActionRunner instance = null;

	/**
	 * Synchronized to allow multi thread use
	 * 
	 * @return non-null instance of JwsActionRunner
	 */
	public static synchronized JwsActionRunner getInstance()
	{
		if (instance == null)
		{
			instance = new JwsActionRunner();
		}
		return instance;
	}

	/**
	 * ctor
	 */
	private JwsActionRunner()
	{

	}
	
	public void runAction(int moduleID, String objectName, short action)
	{
		isJWSActionRunningNow = true;
	  
		// Get the requested module
		if (moduleID == ModulesEnum.NO_FRAME.id())
		{
			// NO_FRAME must be rejected here, because it is itself a constant and would pass the
			// lookup loop below.
			log.warn("JwsActionRunner => No module was given.");
			isJWSActionRunningNow = false;
			return;
		}else{
			boolean moduleIsValid = false;
			ModulesEnum wantedModule = null;
			// IDs are unique, so at most one constant matches.
			for(ModulesEnum currModule: ModulesEnum.values()){
				if (moduleID == currModule.id()){
					// This is a known module
					moduleIsValid = true;
					wantedModule = currModule;
				}
			}
			if (!moduleIsValid){
				log.warn("JwsActionRunner => Module no. " + Integer.toString(moduleID) +" is not supported.");
				isJWSActionRunningNow = false;
				return;
			}
			// If code gets here, the module ID is valid and exists:
			log.info("JwsActionRunner => Showing module: " + wantedModule.name());
			// The frame switch happens before the object name check, so a null name still switches
			// frames.
			XIVPortal.switchToFrame(moduleID);
		}
		
		// Get the requested object
		if (objectName == null){
			log.warn("JwsActionRunner => No object name was given.");
			isJWSActionRunningNow = false;
			return;
		}
		
		// Get the frame object
		XIVInternalFrame currentFrame = XIVDesktop.getInstance().getCurrentFrame();
		XIVInternalFrameWithTable currentFrameWithTable = null;
		if(currentFrame instanceof XIVInternalFrameWithTable ){
			currentFrameWithTable = (XIVInternalFrameWithTable)currentFrame;
		}
		
		// Get the requested action
		if (action == ActionsEnum.NO_ACTION.id())
		{
			// NO_ACTION is checked first for the same reason as NO_FRAME: it is an enum constant
			// and would otherwise count as valid.
			log.warn("JwsActionRunner => No action was given.");
			isJWSActionRunningNow = false;
			return;
		}else{
			boolean actionIsValid = false;
			ActionsEnum wantedAction = null;
			for(ActionsEnum currAction: ActionsEnum.values()){
				if (action == currAction.id()){
					// This is a known action
					actionIsValid = true;
					wantedAction = currAction;
				}
			}
			if (!actionIsValid){
				log.warn("JwsActionRunner => Action no. " + Short.toString(action) +" is not supported.");
				isJWSActionRunningNow = false;
				return;
			}
			// If code gets here, the action ID is valid and exists:
			log.info("JwsActionRunner => Running action: " + wantedAction.name());
		}
		
		// After validation the action is only logged.
		isJWSActionRunningNow = false;
	}
	
	public static boolean isJWSActionRunningNow(){
		return isJWSActionRunningNow;
	}

}
