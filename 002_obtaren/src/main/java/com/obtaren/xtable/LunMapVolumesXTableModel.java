package com.obtaren.xtable;

import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Volume;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Model that handles special case in which it has to support lun maps and volumes simultaneously
 * 
 */
public class LunMapVolumesXTableModel extends XTableModel{
	
    private static final long serialVersionUID = 12L;

    @Override
	protected boolean checkObjectsEqual(Object userObject, Object otherObj) {
		// A volume and a lun map are equal when their volume indexes match as strings.
		if(userObject instanceof Volume && otherObj instanceof LunMap) {
			return ((Volume)userObject).getIndex().toString().equals(((LunMap)otherObj).getVolumeIndex().toString());
		} else if(userObject instanceof LunMap && otherObj instanceof Volume) {
			return ((LunMap)userObject).getVolumeIndex().equals(((Volume)otherObj).getIndex().toString());
		} else {
			return super.checkObjectsEqual(userObject, otherObj);
		}
	}
	
	@Override
	protected List<Integer> getIndicesOfRowObjects(Set rowObjects) {
		//We need to convert all objects to strings in case of lunmaps (volume index) and volumes
		List<Integer> indices = new ArrayList<Integer>();
		List rows = getFilteredRows();
        // Empty input or no filtered rows gives an empty list.
        if (rowObjects.isEmpty() || rows.isEmpty()) return indices;
		int size = rows.size();
		
		//Check if there's a mix of lunmaps and volumes
		boolean isSentObjectContainsLunMap = isCollectionContainsLunMap(rowObjects);
		boolean isSentObjectContainsVolumes = isCollectionContainsVolume(rowObjects);
		boolean isRowObjectContainsLunMap = isCollectionContainsLunMap(rows);
		boolean isRowObjectContainsVolumes = isCollectionContainsVolume(rows);
		
		//We'll create new lists in which if there's a mix, the elements would be converted to strings
		if((isRowObjectContainsVolumes && isSentObjectContainsLunMap) || (isRowObjectContainsLunMap && isSentObjectContainsVolumes)) {
			List<Object> newRowsList = new ArrayList<Object>(size);
			Set<Object> newRowsObjectsSet = new HashSet<Object>(rowObjects.size());
			
			//Volumes case, convert to string
			if(isRowObjectContainsVolumes && isSentObjectContainsLunMap) {
				//Convert rows objects to strings
				for (Object rowObject : rows) {
					if(rowObject instanceof Volume) {
						newRowsList.add(((Volume)rowObject).getIndex().toString());
					} else {
						newRowsList.add(rowObject);
					}
				}
				//Convert sent objects to strings
				for (Object obj : rowObjects) {
					if(obj instanceof LunMap) {
						newRowsObjectsSet.add(((LunMap)obj).getVolumeIndex());
					} else {
						newRowsObjectsSet.add(obj);
					}
				}
			} else if(isRowObjectContainsLunMap && isSentObjectContainsVolumes) { 
				//Convert rows objects to strings
				for (Object rowObject : rows) {
					if(rowObject instanceof LunMap) {
						newRowsList.add(((LunMap)rowObject).getVolumeIndex());
					} else {
						newRowsList.add(rowObject);
					}
				}
				//Convert sent objects to strings
				for (Object obj : rowObjects) {
					if(obj instanceof Volume) {
						newRowsObjectsSet.add(((Volume)obj).getIndex().toString());
					} else {
						newRowsObjectsSet.add(obj);
					}
				}
				
			}
			
			// The converted list keeps the row order, so the indices still point at positions in
			// the filtered rows.
			rows=newRowsList;
			rowObjects = newRowsObjectsSet;
		}
		
		//Collect the indices of the rows contained in the sent objects
		for (int i =0; i < size; i++) {
			// Membership relies on the elements' equals and hashCode, or on string equality after
			// conversion.
			if(rowObjects.contains(rows.get(i))) {
				indices.add(i);
			}
		}
		return indices;
	}
	
	//Checks if at least one element in a collection is a lun map
	private boolean isCollectionContainsLunMap(Collection objects) {
		for (Object object : objects) {
			if(object instanceof LunMap) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isCollectionContainsVolume(Collection objects) {
		for (Object object : objects) {
			if(object instanceof Volume) {
				return true;
			}
		}
		return false;
	}

}
