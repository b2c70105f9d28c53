package com.obtaren.state;

/**
 * Interface method for  capacity data. This data is used for displaying a summary of 
 * soft and hard capacity for system and domain. The capacity data for system and domain 
 * differ a bit. this interface acts as a layer for this purpose.
 */
public interface CapacityDataInterface {
	/**
	 * Free capacities are ints while totals are doubles; the domain implementation truncates its
	 * values to whole numbers.
	 */
	public int getFreeHardCapacity();

	public int getFreeSoftCapacity();

	public SystemState getSystemState();

	/**
	 * isSystem and isDomain report which kind of data backs this view.
	 */
	public boolean isSystem();

	public double getTotalSoftCapacity();

	public double getTotalHardCapacity();

	public String getTitle();

	public String getFullName();

	public int getAvailablePools();

	public int getAvailableVolumes();

	public int getAvailableCgs();

	public int getAvailableMirrors();

	public int getAvailableDms();

	public boolean isDomain();

	public String getPresentationValue();
}
