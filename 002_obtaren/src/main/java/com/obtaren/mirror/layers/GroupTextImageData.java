/*
 * Holds the drawing data for one group's text image: a 3D text rectangle, the group id, an
 * on-screen location, counts of systems and of selected systems in the group, and a loading pair.
 * Values are set only through the constructors, and only the rectangle and group id have getters.
 * Equality and hashing take in all six fields, so two instances match only when every value
 * matches.
 */
package com.obtaren.mirror.layers;

import com.obtaren.core.common.util.Pair;
import com.obtaren.engine.math.Rectangle3D;

import java.awt.Point;

public class GroupTextImageData {
	private static final long serialVersionUID = 12L;
	
	private Rectangle3D textRectangle3D;
	private String groupId;
	private int systemsInGroupCount = 0;
	private int selectedSystemsInGroupCount = 0;
	private Point groupTextImageLocation;
	private Pair<Double,Integer> loadingData;
	
	
	/**
	 * Leaves both counts at 0 and the loading pair null.
	 */
	public GroupTextImageData(Rectangle3D textRectangle3D, String groupId,
			Point groupTextImageLocation) {
		this.textRectangle3D = textRectangle3D;
		this.groupId = groupId;
		this.groupTextImageLocation = groupTextImageLocation;
	}
	
	/**
	 * Chains to the shorter constructor for the three shared fields, then sets the counts and
	 * loading pair.
	 */
	public GroupTextImageData(Rectangle3D textRectangle3D, String groupId,
			Point groupTextImageLocation, int systemsInGroupCount,
			int selectedSystemsInGroupCount, Pair<Double, Integer> loadingData) {
		this(textRectangle3D, groupId, groupTextImageLocation);
		this.systemsInGroupCount = systemsInGroupCount;
		this.selectedSystemsInGroupCount = selectedSystemsInGroupCount;
		this.loadingData = loadingData;
	}

	public Rectangle3D getTextRectangle3D() {
		return textRectangle3D;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	
	/**
	 * Mixes the fields in the same set that equals compares, each step multiplying by 31, with a
	 * null field adding 0, so equal objects always get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime
				* result
				+ ((groupTextImageLocation == null) ? 0 : groupTextImageLocation
						.hashCode());
		result = prime * result
				+ ((loadingData == null) ? 0 : loadingData.hashCode());
		result = prime * result + selectedSystemsInGroupCount;
		result = prime * result + systemsInGroupCount;
		result = prime * result
				+ ((textRectangle3D == null) ? 0 : textRectangle3D.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals a GroupTextImageData
		// even when every field matches.
		if (getClass() != obj.getClass())
			return false;
		GroupTextImageData other = (GroupTextImageData) obj;
		// Null-tolerant comparison: two null group ids count as equal, while null against non-null
		// does not.
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		if (groupTextImageLocation == null) {
			if (other.groupTextImageLocation != null)
				return false;
		} else if (!groupTextImageLocation.equals(other.groupTextImageLocation))
			return false;
		if (loadingData == null) {
			if (other.loadingData != null)
				return false;
		} else if (!loadingData.equals(other.loadingData))
			return false;
		if (selectedSystemsInGroupCount != other.selectedSystemsInGroupCount)
			return false;
		if (systemsInGroupCount != other.systemsInGroupCount)
			return false;
		if (textRectangle3D == null) {
			if (other.textRectangle3D != null)
				return false;
		} else if (!textRectangle3D.equals(other.textRectangle3D))
			return false;
		return true;
	}
	
}
