/*
 * Keeps two ordered, growable name lists, one for data disks and one for SSDs, with ways to
 * combine, clear and trim them. The getters hand out the stored lists themselves, so callers edit
 * this object through them.
 */
package com.obtaren.dialogs.sds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SDSModuleDisksData {
	
	private List<String> diskNames;
	private List<String> ssdNames;
	
	public SDSModuleDisksData() {
		this.diskNames = new ArrayList<String>();
		this.ssdNames = new ArrayList<String>();
	}
	
	/**
	 * Copies the arrays into the ArrayLists made by this(), so the lists stay growable; a null
	 * array leaves that list empty.
	 */
	public SDSModuleDisksData(String[] dataDiskNames, String[] ssdNames) {
		this();
		if(dataDiskNames != null) {
			this.diskNames.addAll(Arrays.asList(dataDiskNames));
		}
		if(ssdNames != null) {
			this.ssdNames.addAll(Arrays.asList(ssdNames));
		}
	}
	
	public List<String> getDisksNames() {
		return diskNames;
	}
	public void setDiskNames(List<String> diskNames) {
		this.diskNames = diskNames;
	}

	
	public List<String> getSSDNames() {
		return ssdNames;
	}
	public void setSSDNames(List<String> ssdNames) {
		this.ssdNames = ssdNames;
	}
	
	/**
	 * Builds a new list with the data disks first, then the SSDs; a name present in both lists
	 * appears twice.
	 */
	public List<String> getAllDiskNames() {
		List<String> allNames = new ArrayList<String>(this.diskNames);
		allNames.addAll(this.ssdNames);
		return allNames;
	}
	
	public void clear() {
		this.diskNames.clear();
		this.ssdNames.clear();
	}
	
	/**
	 * Keeps the first maxDiskCount names of the chosen list and removes the rest in place. For [a,
	 * b, c, d] and 2, a and b stay and c and d go; zero or a negative count empties the list. The
	 * list must support Iterator.remove.
	 */
	public void setMaxDiskCount(int maxDiskCount, boolean isSSD) {
		int index = 0;
		List<String> virtualDisksList = (isSSD ? this.ssdNames : this.diskNames);
		for (Iterator<String> iterator = virtualDisksList.iterator(); iterator.hasNext();) {
			iterator.next();
			
			if(index >= maxDiskCount) {
				iterator.remove();
				continue;
			}
			index++;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((diskNames == null) ? 0 : diskNames.hashCode());
		result = prime * result + ((ssdNames == null) ? 0 : ssdNames.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SDSModuleDisksData other = (SDSModuleDisksData) obj;
		if (diskNames == null) {
			if (other.diskNames != null)
				return false;
		} else if (!diskNames.equals(other.diskNames))
			return false;
		if (ssdNames == null) {
			if (other.ssdNames != null)
				return false;
		} else if (!ssdNames.equals(other.ssdNames))
			return false;
		return true;
	}
}
