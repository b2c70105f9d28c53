package com.obtaren.common.objects;

import com.obtaren.common.objects.annotation.Attribute;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.state.SystemState;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Implements generic information to all objects managed by GUI
 */
public abstract class XIVAbstractObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger log = Logger.getLogger(XIVAbstractObject.class);
	
	/* Index of an object in the list of all objects of that type from a specific system */
	private String index;
	/* An enum which describes the type of this object - e.g for a volume ObjectType.VOLUME */
	private ObjectsManager.ObjectType objectTypeEnum;
	/* An Unique Id which specifies from which MSMS does this object come from */
	private String ownerSystemId = null;
	/* The number of children this object has (e.g a Pool has 3 children) */
	private int childrenCount = 0;
	/* If filtered/hidden from user the tree/item lis views */
	private boolean isHidden = false;
	
	/**
	 * This caches the result of getOwnerSystemState(). setOwnerSystemId() clears it.
	 */
	protected SystemState systemStateOwner = null;
	
	
	public String getIndex() {
		return index;
	}

	@Attribute ( "id" )
	public void setIndex(String index) {
		this.index = index;
		// Setting the index also resolves the object type, if it is not already known.
		setObjectTypeEnum();
	}
	
	/*
	 * Todo: this method should receive the object type parameter
	 */
	public void setObjectTypeEnum(){
		// The type is resolved only once. A type set earlier, explicitly or by class, is kept.
		if(objectTypeEnum == null){
			this.objectTypeEnum = ObjectsManager.ObjectType.findTypeByClass(getClass());
		}
	}
	
	public void setObjectTypeEnum(ObjectsManager.ObjectType dummyType){
		this.objectTypeEnum = dummyType;
	}
	
	public ObjectsManager.ObjectType getObjectTypeEnum(){
		return this.objectTypeEnum;
	}
	
	public String getOwnerSystemId(){
		return ownerSystemId;
	}
	
	public List<String> getOwnerSystemsIds(){
		// This is a fixed-size, single-element list. The element may be null.
		return Arrays.asList(getOwnerSystemId());
	}
	
	public String getOwnerSystemName(){
		
		SystemState owner = getOwnerSystemState();
		return (owner == null) ? "" : owner.getMachineName();
	}

	/**
	 * 
	 * @return The {@link SystemState} that contains this instance.
	 */
	public SystemState getOwnerSystemState() {
		
		// A null result is not cached, so the lookup repeats on every call until the system is
		// found.
		if(systemStateOwner == null){
			systemStateOwner = SystemsManager.getInstance().getSystemById(this.ownerSystemId);
		}
		
		return systemStateOwner;
	
	}
	
	public List<SystemState> getOwnerSystemsStates(){
		
		SystemState state = getOwnerSystemState();
		
		if(state == null){
			// When no owner is found, this returns an empty growable list. Otherwise it returns a
			// fixed-size list.
			return new ArrayList<SystemState>(1);
		}
		else{
			return Arrays.asList(state);
		}
	}
	
	public void setOwnerSystemId(String ownerSystem){
		ownerSystemId = ownerSystem;
		// Drop the cached state so the next lookup uses the new id.
		systemStateOwner = null;
	}
	
	public void setChildrenCount(int childrenCount) {
		this.childrenCount = childrenCount;
	}
	
	public int getChildrenCount() {
		return childrenCount;
	}
	
	
	public abstract String getUniqueId();
	
	/**
	 * Identity is the unique id plus the owner system, so equal ids on two systems are different
	 * objects. Keep this in step with equals().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result	+ ((getUniqueId() == null) ? 0 : getUniqueId().hashCode());
		result = prime * result	+ ((ownerSystemId == null) ? 0 : ownerSystemId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The classes must match exactly, so instances of different subclasses are never equal.
		if (getClass() != obj.getClass())
			return false;
		XIVAbstractObject other = (XIVAbstractObject) obj;
		if (getUniqueId() == null) {
			if (other.getUniqueId() != null)
				return false;
		} else if (!getUniqueId().equals(other.getUniqueId()))
			return false;
		if (ownerSystemId == null) {
			if (other.ownerSystemId != null)
				return false;
		} else if (!ownerSystemId.equals(other.ownerSystemId))
			return false;
		return true;
	}

	public void init(Map<String, IMsmsParameterValue> params){
	}
	
	/**
	 * Takes the first annotation value as the parameter key. The second value is used only as the
	 * comparison string for Boolean setters.
	 */
	private void setInitValue(Method m, Map<String, IMsmsParameterValue> params){
		if (m.isAnnotationPresent(Attribute.class)){
			try{
				Attribute attrAnnotation = m.getAnnotation(Attribute.class);
				if(attrAnnotation.value().length != 0 && params.containsKey(attrAnnotation.value()[0]) ){
					Class parameterTypeClass = m.getParameterTypes()[0];
					Object value = params.get(attrAnnotation.value()[0]).getValue();
					if(!(value instanceof String)){
						log.debug("");
					}
					// A list value is passed only to a setter that accepts a List. Otherwise it is
					// skipped without a log.
					if(value instanceof List){
						if(parameterTypeClass.isAssignableFrom(List.class)){
							List attributeValues = (List)value;
							m.invoke(this,attributeValues);
						}
					}else{
						// Any other non-String value fails this cast and is logged by the catch
						// below.
						String attributeValue = (String)value;
						// Null or empty strings leave the field untouched, so defaults survive.
						if(attributeValue == null || attributeValue.isEmpty()){
							log.debug("couldn't set empty attribute for Class: " +getClass().getName()+" Method: "+m.getName());
							return;
						}
						if(parameterTypeClass == String.class){
							m.invoke(this,attributeValue);
						}else if(parameterTypeClass == Integer.class){
							m.invoke(this,Integer.parseInt(attributeValue));
						}else if(parameterTypeClass == Double.class){ 
							m.invoke(this,Double.parseDouble(attributeValue));
						}else if(parameterTypeClass == Long.class){
							m.invoke(this,Long.parseLong(attributeValue));
						}else if(parameterTypeClass == Float.class){
							m.invoke(this,Float.parseFloat(attributeValue));
						}else if(parameterTypeClass == Boolean.class){
							// The value is true only if it equals the second annotation element,
							// ignoring case. For example, {"managed","yes"} with "YES" gives true.
							// A one-element annotation throws here and is logged.
							String compareStr = attrAnnotation.value()[1];
							m.invoke(this,new Boolean(attributeValue.equalsIgnoreCase(compareStr)));
						}else{
							log.warn("couldn't find any attribute to set for Class: " +getClass().getName()+" Method: "+m.getName());
						}
					}
				}else{
					// An empty annotation is logged at WARN level. A key missing from params is
					// only logged at DEBUG level.
					Level level = (attrAnnotation.value().length == 0) ? Level.WARN : Level.DEBUG;
					log.log(level, "couldn't find any attribute to set for Class: " +getClass().getName()+" Method: "+m.getName());
				}
				
			}catch(Throwable t){
				log.error("invokation failed for Class: " +getClass().getName()+" Method: "+m.getName(),t);
			}
		}
	}
	
	/**
	 * @param searchFor The string to search for in the object
	 * @return true if search is strictly satisfied by this object and false otherwise
	 */
	public boolean search(String searchFor){
		// By default an object matches no search.
		return false;
	}
	
	/**
	 * @return name of object as shown in GUI
	 */
	public String getPresentationValue() {
		return null;
	}
	
    /**
     * @return icon of object
     */
	public ImageIcon getIcon() {
		return null;
	}
	/**
	 * @param hide if this instance is filtered from view at least once
	 */
	public void setHidden(boolean hide) {
		this.isHidden = hide;
	}
	
	/**
	 * @return true if this instance is removed from view at least once
	 */
	public boolean isHidden() {
		return this.isHidden;
	}
	
	/**
	 * This method tells if an objects should ignore systems selection
	 *
	 * @return true if an objects ignores systems selection
	 */
	public boolean shouldIgnoreSystemsSelection() {
		ObjectsManager.ObjectType objectType = getObjectTypeEnum();
		// An object with no known type never ignores the systems selection.
		if (objectType != null) {
			return this.getObjectTypeEnum().shouldIgnoreSystemsSelection();
		}
		return false;
	}
}
