package com.obtaren.common.objects;

import com.obtaren.common.util.Util;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************
 * A Cross-System Object representing objects that are owned by multiple systems
 * e.g. CrossSystemSnapGroup (CSSG).
 *
 *
 ***********************************************************************************/
public abstract class CrossSystemLogicalObject extends XIVLogicalObject implements CrossSystemObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until setOwnerSystemsIds or a subclass's setSystemsIds fills it, and
	 * getOwnerSystemsStates needs it set.
	 */
	protected List<String> ownerSystemsIds = null;
	private List<SystemState> systemStatesOwners = null;

	/**
	 * insert the owner systems ids which present the systems
	 * that the cross-system objects is defined on.
	 *
	 * @param ownerSystem - a string of system ids which is delimited by commas.
	 */
	protected final void setOwnerSystemsIds(String ownerSystem){
		this.ownerSystemsIds = Util.stringArrayToList(ownerSystem.split(","), true /*filterEmptyStrings*/);
	}

	@Override
	public List<String> getOwnerSystemsIds(){
		return this.ownerSystemsIds;
	}

	public String[] getOwnerSystemsNames(){
		List<SystemState> ownerSystemStates = getOwnerSystemsStates();

		// Names follow getOwnerSystemsStates, so owner ids unknown to SystemsManager have no
		// entry.
		String[] names = new String[ownerSystemStates.size()];
		int i = 0;
		for( SystemState systemState : ownerSystemStates){
			names[i++] = systemState.getMachineName();
		}
		return names;
	}

	/**
	 * getter for the systems state, if not initialized - initialize
	 * @return list of SystemState
	 */
	@Override
	public List<SystemState> getOwnerSystemsStates(){
		// Built once, on the first call. Later changes to ownerSystemsIds do not rebuild it. Ids
		// unknown to SystemsManager are left out, so the list can be shorter than the ids.
		if(systemStatesOwners == null){
			systemStatesOwners = new ArrayList<SystemState>(getOwnerSystemsIds().size());
			for(String systemId : getOwnerSystemsIds()){
				SystemState systemById = SystemsManager.getInstance().getSystemById(systemId);
				if(systemById != null) {
					systemStatesOwners.add(systemById);
				}
			}
		}
		return systemStatesOwners;
	}

	/***
	 * getter of the owner System State,
	 * the owner will be the first one in the systems owners.
	 * @return the owner system state
	 */
	@Override
	public SystemState getOwnerSystemState() {
		// With no owner systems the result is null, so the lookup repeats on every call.
		if (systemStateOwner == null){
			systemStateOwner = getOwnerSystemStateByIndex(0);
		}

		return systemStateOwner;
	}

	/***
	 * getter of one of the owner systems state by index
	 *
	 * @param index - number in the range 0 - nSystemOwners
	 * @return the owner system state, or null if there are no owner systems
	 */
	private SystemState getOwnerSystemStateByIndex(int index) {
		 if (getOwnerSystemsStates().isEmpty()){
			 return null;
		 }

		 // index must be below the number of known owner systems.
		 return getOwnerSystemsStates().get(index);
	}
}
