package com.obtaren.manager;

import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This class represents the result of one command, if it was run from a script.
 */
public class ScriptCommandResultObject
{
	private final int xmlRC;
	private final String xmlMsg;
	private final String xmlCode;
	private final Vector<String> newObjectIds;
	private final Vector<String> newObjectNames;
	private final Map<String, String> additionalParams;
	
	/**
	 * Creates a new result.
	 * 
	 * @param a_RC - the returned RC from the command execute.
	 * @param a_msg - the returned message from the command execute.
	 * @param a_code - the returned code from the command execute.
	 */
	public ScriptCommandResultObject(int a_RC, String a_msg, String a_code)
	{
		xmlRC = a_RC;
		xmlMsg = a_msg;
		xmlCode = a_code;
		newObjectIds = new Vector<String>();
		newObjectNames = new Vector<String>();
		additionalParams = new HashMap<String, String>();
	}
	
	/**
	 * Creates a new result.
	 * 
	 * @param a_RC - the returned RC from the command execute.
	 * @param a_msg - the returned message from the command execute.
	 * @param a_code - the returned code from the command execute.
	 * @param a_ids - the objects IDs created by the command.
	 * @param a_names - the objects Names created by the command.
	 */
	public ScriptCommandResultObject(int a_RC, String a_msg, String a_code, Vector<String> a_ids, Vector<String> a_names)
	{
		xmlRC = a_RC;
		xmlMsg = a_msg;
		xmlCode = a_code;
		// The given vectors are copied, so later changes to a_ids or a_names do not show here. A
		// null argument throws NullPointerException.
		newObjectIds = new Vector<String>(a_ids);
		newObjectNames = new Vector<String>(a_names);
		additionalParams = new HashMap<String, String>();
	}
	
	/**
	 * @return - returns the executed command's RC.
	 */
	public int getXMLrc()
	{
		return xmlRC;
	}

	/**
	 * @return - returns the executed command's message.
	 */
	public String getXMLmsg()
	{
	    // Returns the message resolved through the errors bundle, which can differ from the a_msg
	    // passed in.
	    return getPiiXmlMsg();
	}

    /**
     * Resolves the message through the errors resource of the current system's version.
     */
    private String getPiiXmlMsg() {
        // With no current system, messages are resolved against the highest known version.
        SystemState.Version ver = SystemState.Version.getMaxVersion();
        if(XIVState.getCurrentSystem() != null) {
            ver = XIVState.getCurrentSystem().getSystemVersionEnum(); 
        }
        
        Resource systemErrorsResource = Resource.getErrorsResourceForVersion(ver);
        
        return BundleManager.getInstance().getComplexSystemMessage(null, systemErrorsResource, xmlCode, xmlMsg);
    }
	/**
	 * @return - returns the executed command's Code.
	 */
	public String getXMLcode()
	{
        return xmlCode;
	}
	
	/**
	 * adds a new object Name to the objects command created.
	 * 
	 * @param a_name - the added object name.
	 */
	public void addObjectName(String a_name)
	{
		if(newObjectNames != null)
		{
			newObjectNames.add(a_name);
		}
	}
	
	/**
	 * @return - returns all the objects Names created by the command that was executed.
	 */
	public Vector<String> getObjectName()
	{
		// Returns the live vector, so changes made by the caller alter this result.
		return newObjectNames;
	}

	/**
	 * adds a new object ID to the objects command created.
	 * 
	 * @param a_objectId - the added object ID.
	 */
	public void addObjectId(String a_objectId)
	{
		if(newObjectIds != null)
		{
			newObjectIds.add(a_objectId);
		}
	}
	
	/**
	 * @return - returns all the objects IDs created by the command that was executed.
	 */
	public Vector<String> getObjectId()
	{
		return newObjectIds;
	}
	
	/**
	 * indicates of the command was successful or not.
	 * 
	 * @return - returns true if the command was successful (RC==0), returns false otherwise.
	 */
	public boolean isSuccessful()
	{
		// Only RC 0 counts as success. Every other value, including negative ones, is a failure.
		return (xmlRC == 0);
	}
	
	/**
	 * appends to each object ID that was created by the command, a given prefix. 
	 * 
	 * @param a_prefix - the prefix to add to the IDs.
	 */
	public void appendPrefixesToObjectIds(String a_prefix)
	{
		for(int i=0;i<newObjectIds.size();i++)
		{
			// Each call prefixes again, so "p" then "q" turns "12" into "qp12".
			newObjectIds.setElementAt( a_prefix+newObjectIds.get(i) ,i );
		}
	}
	
	/**
	 * Adds some additional parameters to the result.
	 * 
	 * @param a_key - the parameter key
	 * @param a_value - the parameter value
	 */
	public void addAdditionalParam(final String a_key, final String a_value)
	{
		additionalParams.put(a_key, a_value);
	}
	
	/**
	 * Returns the value for a given parameters key. 
	 * 
	 * @param a_key - the parameter key.
	 * @return - the value if one was found for the given key, or null if the given key has no associated parameter. 
	 */
	public String getAdditionalParam(final String a_key)
	{
		return additionalParams.get(a_key);
	}
}
