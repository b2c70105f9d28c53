/*
 * Carries a data vector, display name, id and integer type for one tree node; TreeNodesUtil casts
 * each node's user object to this class and matches on a vector column or on the type.
 */
package com.obtaren.common.XIVComponents.Tree;

import java.util.Vector;

public class NodeObject {
	
	private String objectName;
	private Vector objectData;
	private String objectID;
	private int objectType;
	
	public NodeObject(Vector objectData){
		// Type defaults to -1.
		this(objectData, -1);
	}
	
	public NodeObject(Vector objectData, int objectType){
		this(objectData, "", objectType);
	}
	
	public NodeObject(Vector objectData, String objectName, int objectType){
		// The id defaults to the string "-1".
		this(objectData, objectName, "-1", objectType);
	}

	public NodeObject(Vector objectData, String objectName, String objectID, int objectType){
		this.objectData=objectData;
		this.objectName=objectName;
		this.objectID=objectID;
		this.objectType=objectType;
	}
	
	public void setObjectType(int objectType){
		this.objectType=objectType;
	}
	
	public Vector getObjectData(){
		return objectData;
	}
	
	public int getObjectType(){
		return objectType;
	}
	
	public String getObjectID(){
		return objectID;
	}
	
	@Override
	public String toString(){
		// Gives the node's display text, empty unless a name was passed.
		return objectName;
	}
	
}
