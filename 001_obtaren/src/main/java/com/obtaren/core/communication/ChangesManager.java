/*
 * Polls a machine for changes since the last index stored on its SystemState, turns the reply into
 * ChangeObjects and applies them. getChangesAsResponseData runs the fetch through a CommCommand
 * and records success or failure. The fetch parses with SAX when a base key builder has been set
 * and with JDOM otherwise, then checks the status, session id and index before it advances the
 * stored index. processChanges acts on status changes, and updateChange applies add, delete and
 * modify actions to an ObjectState table.
 */
package com.obtaren.core.communication;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.logging.XIVLogMessage;
import com.obtaren.core.common.util.Storage;
import com.obtaren.core.common.xivstatus.ChangesStructure;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.ObjectState;
import com.obtaren.core.state.SystemState;
import com.obtaren.msms.Tracer;
import com.obtaren.msms.flatclient.SAXFlatClient;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;

public class ChangesManager {
	private static final Logger log = Logger.getLogger(ChangesManager.class);

	private static ChangesManager m_Instance = null;

	/**
	 * When set, SAX parsing is used; when null, JDOM is used. It is static, so setting it,
	 * directly or through the constructor, affects every later fetch.
	 */
	private static SAXResponseHandler.IKeyBuilder baseKB = null;

	/**
	 * Elements the SAX handler is initialised with for each change object.
	 */
	public static final String[] CHANGES_FIELDS = {
			"change_info", 
			"data",
			"element_id", 
	};

	private ChangesManager(SAXResponseHandler.IKeyBuilder baseKB) {
		ChangesManager.baseKB = baseKB;
	}

	public static void setSAXBaseKeyBuilder(SAXResponseHandler.IKeyBuilder kb){
		baseKB = kb;
	}

	public static final String CHANGE_OBJECT = "changes";

	private static class ChangesCommand
	extends CommCommand<SystemResponseData>
	{
		ChangesCommand() {
			super(new ICommand<SystemResponseData>(){
				public SystemResponseData call(SystemState system)
				throws AdministratorCmd.CommandFailedException
				{
					return _getChangesAsResponseData(system);
				}});
		}
		protected Logger getLogger() { return log; }
	}

	/**
	 * Failure is recorded under the fixed key "get_changes_command". A null result from the fetch,
	 * or any exception, leaves it recorded as failed.
	 */
	public static SystemResponseData getChangesAsResponseData(SystemState system) throws UnrecoverableNetworkProblemException {
		SystemResponseData res = null;// = result storage for the finally
		try {
			res = new ChangesCommand().doIt(system);
			return res;
		} finally {
			if (res == null)
				system.addFailure("get_changes_command");
			else 
				system.removeFailure("get_changes_command");
		}
	}
	//utility method
	private static SystemResponseData _getChangesAsResponseData(SystemState system

	) {
		boolean isSAX = (baseKB != null);

		SystemResponseData systemData = new SystemResponseData(isSAX);
		systemData.setObjects(new Vector<ChangeObject>());

		// The next index stored on the system; for example, 120 produces the command "changes_get
		// index=120".
		int fromIndex = system.getNextChange();

		String command = "changes_get index=" + fromIndex;
		SAXResponseHandler h = null;
		if (isSAX) {
			h = new SAXResponseHandler(new ChangesKeyBuilder(baseKB), systemData, false);
			// If handler init fails, null is returned before any request is sent.
			if (!h.init(
					SAXFlatClient.OBJECT_HANDLER_TYPE.MULTI, 
					CHANGE_OBJECT, // objectName!
					CHANGES_FIELDS)) {
				return null;
			}
		}
		Object myDoc = null;

		try {
			// Send errors are only logged, so myDoc stays null and the method returns null below.
			myDoc = system.getSystemConnection(false).runAdminCommandH(command, h);
		} catch (Exception e) {
			log.error(system.new XIVSystemLogMessage(
					"Couldn't run command. Error: " + e.getMessage()));
		}

		if ( myDoc == null ) return null;
		
		@SuppressWarnings("unchecked")
		Vector<Object> changes = (Vector <Object>) systemData.getObjects();			
		if (!isSAX) {
			try {
				systemData.setGeneralSystemData((Document)myDoc);
			} catch ( Exception e ) {
				changes.add("FAILED");
				changes.add("Invalid XML");
				return systemData;
			}
		}
		// Any status other than "0" returns the code and status text without updating the index or
		// the session.
		if(!"0".equals(systemData.getStatus()) ){
			changes.add(systemData.getCode());
			changes.add(systemData.getStatusStr());
			return systemData;
		}
		int nextIndex = systemData.getChangeIndex(); 

		String machineSessionID = systemData.getSessionId(); 
		if (machineSessionID == null)
			Tracer.error(ChangesManager.class)
			.add("Got null session-id.")
			.add(h == null ? "" : h.getParserInfo())
			.flush()
			;

		log.debug(system.getMachineName() + ": Machine session ID " + machineSessionID + ". last index " + fromIndex + ". Next index " + nextIndex);

		log.debug(system.new XIVSystemLogMessage(
				system.getMachineName() + ": Current SESSION ID <" + system.getSessionID() + "> New SESSION ID <" + machineSessionID + ">"));
		// The session check applies only once a session id has been stored; on the first
		// successful fetch the machine's id is simply adopted. A changed id, including a null one
		// after a stored id, returns "CHANGE_TOO_OLD" and leaves the stored index unchanged.
		if (system.getSessionID() != null && 
				(!system.getSessionID().equals(machineSessionID))){
			log.warn(system.new XIVSystemLogMessage(
					system.getMachineName() + ": Machine session ID changed from |" + system.getSessionID() + 
					"| to |" + machineSessionID + "| . Should reload lists (state)."));

			changes.add("CHANGE_TOO_OLD");
			changes.add("");
			return systemData;
		}
		system.setSessionID(machineSessionID);

		// An index that goes backwards, for example from 120 to 95, is handled the same way. An
		// equal index is accepted.
		if (nextIndex < fromIndex) {
			log.warn(system.new XIVSystemLogMessage(
					system.getMachineName() + ": Next index smaller than last index. Should reload lists (state)."));
			changes.add("CHANGE_TOO_OLD");
			changes.add("");
			return systemData;
		}
		// The index is advanced before the changes are built, so an exception while building them
		// does not cause the same range to be requested again.
		system.setNextChange(nextIndex);

		if (isSAX) {
			setChangesWithSAX(systemData);
		} else {
			setChangesWithJDOM(systemData);	// structure an array of ChangeObjects
		}

		log.debug(system.new XIVSystemLogMessage(
				system.getMachineName() + ": Returning " + changes.size() + 
				" changes since " + fromIndex + ". Next request will be from " + system.getNextChange()));

		return systemData;
	}

	/**
	 * The parsed response maps each object id to its flat field map. This method moves the info
	 * fields into ChangeObject properties and keeps only the data fields.
	 */
	@SuppressWarnings("unchecked")
	public static void setChangesWithSAX(SystemResponseData systemData) {
		Map<String, Map<String, String>> changesData = systemData.getResponseAsObjects();
		Vector<Object> changes = (Vector <Object>) systemData.getObjects();

		TreeMap <Long, ChangeObject> sortedObjects = new TreeMap<Long, ChangeObject>();
		String changeIndex;
		for (String id:changesData.keySet()){
			Map<String,String> changeData = changesData.get(id);
			ChangeObject oneChange = new ChangeObject();
			
			// Removing the prefixed info keys here keeps them out of setData. A missing index
			// leaves the change id unset, and a non-numeric one throws NumberFormatException.
			changeIndex = changeData.remove("-change_index");
			if (changeIndex != null)
				oneChange.setChangeID( Integer.parseInt(changeIndex) );
			oneChange.setChangeType( changeData.remove("-change_type"));
			oneChange.setObjectType( changeData.remove("-"+Constants.OBJECT_TYPE_ATT[1]));
			
			String objectId = changeData.remove("element_id");
			if (objectId != null)
				oneChange.setObjectID(objectId);
			// Drops any other info fields not read above so they do not end up in the data.
			Iterator<String> itrKey = changeData.keySet().iterator();
			while (itrKey.hasNext()) {
				String key = itrKey.next();
				if (key.startsWith(ChangesKeyBuilder.INFO_PREFIX)) {
					itrKey.remove();
				}
			}
			oneChange.setData( changeData );
			// Entries are keyed by the numeric value of the id, so "10" sorts after "9".
			// Long.decode also accepts hex and octal forms, so "010" becomes 8, and it throws on a
			// non-numeric id.
			sortedObjects.put(Long.decode(id), oneChange);
		}
		// Changes are appended in ascending id order, after any entries already in the vector.
		for (ChangeObject changeObject:sortedObjects.values()) {
			changes.add(changeObject);
		}
	}

	/**
	 * Builds one ChangeObject per "changes" child, in document order, and keeps the data element
	 * as a raw element rather than a map. A missing change_index makes Integer.parseInt throw.
	 * When there is no return element, nothing is added.
	 */
	public static void setChangesWithJDOM(SystemResponseData systemData) {
		Object returnElement = systemData.getContentElement();

		@SuppressWarnings("unchecked")
		Vector <Object> changes = (Vector <Object>) systemData.getObjects();
		if ( returnElement != null ) {

			List changesList = XMLMachine.getXmlparser().getAllSonElements(returnElement, "changes");
			for ( int i=0; i < changesList.size(); i++ ){
				ChangeObject oneChange = new ChangeObject();

				Object changeInfo = XMLMachine.getXmlparser().getFirstChildElement(changesList.get(i), "change_info");
				int changeID = Integer.parseInt(XMLMachine.getXmlparser().getElementSonValueAtt(changeInfo, "change_index"));
				oneChange.setChangeID(changeID);
				String changeType = XMLMachine.getXmlparser().getElementSonValueAtt(changeInfo, "change_type");
				oneChange.setChangeType(changeType);
				String objectID = XMLMachine.getXmlparser().getElementSonValueAtt(changesList.get(i), "element_id");
				if (objectID != null)
					oneChange.setObjectID(objectID);
				String objectType = XMLMachine.getXmlparser().getElementSonValueAtt(changeInfo, Constants.OBJECT_TYPE_ATT[1]);
				oneChange.setObjectType(objectType);
				Object objectData = XMLMachine.getXmlparser().getFirstChildElement(changesList.get(i), "data");
				oneChange.setObjectData(objectData);
				changes.add(oneChange);
			} 
		}
	}

	/**
	 * With two or more dots, the text between the first and last dot is used: "a.b.c" gives "b",
	 * and "a.b.c.d" gives "b.c". With no type, or fewer than two dots, the change's own object id
	 * is returned.
	 */
	private static String getObjectID(ChangeObject oneChange)
	{
		String objectID;
		if ( oneChange.getObjectType() != null && oneChange.getObjectType().lastIndexOf(".") > oneChange.getObjectType().indexOf(".") ) // the change is for an object under root
		{
			int firstPos = oneChange.getObjectType().indexOf(".");
			int lastPos = oneChange.getObjectType().lastIndexOf(".");
			objectID = oneChange.getObjectType().substring( firstPos + 1, lastPos );
		}
		else
			objectID = oneChange.getObjectID();
		return objectID;
	}

	/**
	 * Only changes whose type maps to STATUS are applied, by updating the system status; all
	 * others are logged and skipped. It is synchronized on the class, so it never runs at the same
	 * time as updateChange.
	 */
	public static synchronized void processChanges( SystemState system, Vector changes )
	{
		system.getMachineName();
		log.debug(system.new XIVSystemLogMessage(
				"Process " + changes.size() + " changes ..."));
		for ( int i=0; i<changes.size(); i++ )
		{
			log.debug(system.new XIVSystemLogMessage(
					"Going to process change " + i + " ..."));
			ChangeObject oneChange = (ChangeObject)changes.get( i );
			ChangesManager.getObjectID( oneChange );
			if (oneChange.getObjectType() == null)
			{
				System.out.println( "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" );
			}
			switch ( ChangesStructure.getObjectType( oneChange.getObjectType() ) )
			{
			case STATUS:
				log.debug(system.new XIVSystemLogMessage(
						"change number " + oneChange.getChangeID() + " is to Machine Status & Counters" ));
				system.updateStatus( ObjectsManager.getStatus( system, oneChange ) );
				break;
			default:
				log.debug(system.new XIVSystemLogMessage(
						"change number " + oneChange.getChangeID() + " (" + oneChange  + ") is not handled or unknown type: "
						+ oneChange.getObjectType() ));
			}
		}
	}

	private static void notifyEvent(){

	}

	/**
	 * The object's change index is set before the action, so it advances even for an unknown
	 * action. Action codes come from ChangesStructure.getAction: 0 adds, 1 deletes and 2 modifies,
	 * and each of these marks the object as changed.
	 */
	public static synchronized void updateChange( 
			ObjectState objectState, ChangeObject oneChange, String objectID,
			Vector<Object> oneObject, int idColumn, int nameColumn, String machineName ) {
		log.debug(new XIVLogMessage(machineName
				, "Going to apply change number " + oneChange.getChangeID() + " of type " + oneChange.getChangeType() + " to object " + oneChange.getObjectType()));
		objectState.setChangeIndex( oneChange.getChangeID() );
		int objectPosition;
		switch ( ChangesStructure.getAction( oneChange.getChangeType() ) )
		{
		case 0: // add
			log.debug(new XIVLogMessage(machineName
					, "change number " + oneChange.getChangeID() + " is to add an object"));
			ChangesManager.addObject( objectState, oneObject, nameColumn );
			objectState.setObjectChanged( true );
			break;
		case 1: // delete
			log.debug(new XIVLogMessage(machineName
					, "change number " + oneChange.getChangeID() + " is to delete an object"));
			// Deleting an id that is not in the table is ignored, but the object is still marked
			// as changed.
			objectPosition = ChangesManager.getObjectPosition( objectState, objectID, idColumn );
			if (objectPosition < 0) {
				log.debug(new XIVLogMessage(machineName
						, "Didn't find object id " + objectID + " -> Ignore."));
			} else {
				ChangesManager.removeObject(objectState, objectPosition);
			}
			objectState.setObjectChanged( true );
			break;
		case 2: // modify
			log.debug(new XIVLogMessage(machineName
					, "change number " + oneChange.getChangeID() + " is to change an object"));
			// Modifying an unknown id falls back to adding the row.
			objectPosition = ChangesManager.getObjectPosition( objectState, objectID, idColumn );
			if (objectPosition < 0) {
				log.debug(new XIVLogMessage(machineName
						, "Didn't find object id " + objectID + " -> Add."));
				ChangesManager.addObject( objectState, oneObject, nameColumn );
			} else {
				ChangesManager.changeObject( objectState, oneObject, nameColumn, objectPosition );
			}
			objectState.setObjectChanged( true );
			break;
		default:
			log.error(new XIVLogMessage(machineName
					, "change number " + oneChange.getChangeID() + " is unknown action."));
			break;
		}
	}

	protected static void removeObject( ObjectState objectState, int objectPosition )
	{
		objectState.getS_objectTable().remove( objectPosition );
	}

	/**
	 * Removes the row and inserts the new one. With no name column the new row goes back to the
	 * same position; otherwise it goes to its sorted position by name.
	 */
	protected static void changeObject( ObjectState objectState, Vector<Object> oneObject, int nameColumn, int objectPosition )
	{
		removeObject( objectState, objectPosition );
		addObject( objectState, oneObject, nameColumn, objectPosition );
	}

	static void addObject(ObjectState objectState, Vector<Object> oneObject, int nameColumn )
	{
		addObject( objectState, oneObject, nameColumn, -1 );
	}

	/**
	 * add new object to the object state
	 * @param oldPosition - where to add this object. -1 means any
	 */
	static void addObject(ObjectState objectState, Vector<Object> oneObject, int nameColumn, int oldPosition )
	{
		try{
			// Without a name column, the row is appended or placed at oldPosition. With one,
			// Storage.findColumnPositionInSortedTable picks the insertion point from the row's
			// name value. Any runtime failure, such as an index out of range, is rethrown with the
			// state, row, column and position in the message.
			if ( nameColumn < 0 )
				if ( oldPosition < 0 )
					objectState.getS_objectTable().add( oneObject );
				else
					objectState.getS_objectTable().insertElementAt( oneObject, oldPosition );
			else
			{
				int newPosition = Storage.findColumnPositionInSortedTable
				( objectState, nameColumn, oneObject.get( nameColumn ) );
				objectState.getS_objectTable().insertElementAt( oneObject, newPosition );
			}
		} catch (RuntimeException e) {
			// to provide with more info :
			throw new RuntimeException("failed adding object:"
					+objectState
					+"\t"+oneObject
					+"\t"+nameColumn
					+"\t"+oldPosition,				
					e);
		}
	}

	/**
	 * Linear scan that returns the first row whose idColumn cell equals objectID. Each row must be
	 * a Vector and that cell must be non-null, otherwise the comparison throws.
	 */
	private static int getObjectPosition( ObjectState objectState, String objectID, int idColumn )
	{
		log.debug("State size " + objectState.getSize() + ", objectID=" + objectID + ", idColumn=" + idColumn);
		for ( int i=0; i<objectState.getSize(); i++ )
			if ( ( ( Vector )objectState.getS_objectTable().get( i ) ).get( idColumn ).equals( objectID ) )
				return i;
		return -1;    // -1 means there is no object with such ID
	}
}
