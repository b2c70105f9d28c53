package com.obtaren.statistics;

import com.obtaren.state.XIVState;

import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.data.category.CategoryDataset;

public class DiskItemLabelGenerator implements CategoryItemLabelGenerator
{
	public String generateRowLabel(CategoryDataset arg0, int arg1)
	{
		return null;
	}

	public String generateColumnLabel(CategoryDataset arg0, int arg1)
	{
		return null;
	}
	
	/**
	 * Return the disk number of the series when its value is positive,
	 * otherwise return an empty label.
	 * For every disk in the system all the parameters are in sequence,
	 * thus in order to get the disk number divide series by the number of disk's parameters.
	 */
	public String generateLabel(CategoryDataset dataset, int series, int category)
	{
		// Rows are laid out disk by disk, with each disk's parameters in sequence. For example, 24
		// rows over 12 disks gives 2 parameters per disk, so series 5 is labelled disk 2.
		int parmsPerDisk = dataset.getRowCount()/XIVState.getCurrentSystem().MAX_DISKS_NODE;
		
		// Zero and negative values get an empty label, so only bars with data show a disk number.
		if(dataset.getValue(series, category).intValue()>0)
		{
			return Integer.toString(series/parmsPerDisk);
		}
		else
		{
			return "";
		}
	}
}
