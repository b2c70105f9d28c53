/*
 * Holds one sample of per-disk I/O statistics for a single disk module: a two-dimensional table of
 * integer values indexed by disk and parameter, plus the module number and the time the sample was
 * taken. Values arrive through setDMData, which parses the disk number from text and checks both
 * indexes against the table bounds, and are read back through getDiskData. The number of disks per
 * module is read from the current system state when the sample is built, so the table size is
 * fixed at construction.
 */
package com.obtaren.statistics;

import com.obtaren.globalization.DateHandler;
import com.obtaren.globalization.TimeUtils;
import com.obtaren.state.XIVState;

import java.util.Date;

import org.apache.log4j.Logger;

public class DataModuleSample
{
	private static final Logger log = Logger.getLogger(DataModuleSample.class);
	
	public static final int MAX_DISK_PARMS = 12;
	public static final String[] DISK_PARMS = new String[MAX_DISK_PARMS];
	

	private int ioData[][]; // [][]=[disks][parms]
	private long dmTimeMS;  //time of this sample
	private int dm;         //Disk Module sampled
	
	
	public DataModuleSample() { 
		
		// Rows come from the current system's MAX_DISKS_NODE at this moment; if that value later
		// changes, the loops in printSample still read it afresh and can go past or fall short of
		// the rows allocated here.
		ioData = new int [XIVState.getCurrentSystem().MAX_DISKS_NODE][MAX_DISK_PARMS];

		// Initialize the sampled io data to zero
		for(int i=0;i<XIVState.getCurrentSystem().MAX_DISKS_NODE;i++)
		{
			for(int j=0;j<MAX_DISK_PARMS;j++)
			{
				ioData[i][j]=0;
			}
		}
	}
		
	public void printSample()
	{
		// The stored time is multiplied by 1000 before being turned into a Date, so here it is
		// read as seconds.
		log.debug("Sample time: "+new Date(dmTimeMS*1000).toString());

		for(int i=0;i<XIVState.getCurrentSystem().MAX_DISKS_NODE;i++)
		{
			for(int j=0;j<MAX_DISK_PARMS;j++)
			{
				log.debug("Sample: "+i+"-"+DISK_PARMS[j]+"="+ioData[i][j]);
			}
		}
	}
	
	/**
	 * Set the values per disk and parm
	 * 
	 */
	
	public void setDMData(String disk,int parm,int parmValue)
	{

		// A disk string that is not a number makes parseInt throw NumberFormatException, which is
		// not caught here and reaches the caller.
		int diskNo = Integer.parseInt(disk);
		// Valid disks are 0 to MAX_DISKS_NODE-1; an out-of-range disk is only logged, and the
		// table is left unchanged.
		if(diskNo<0 || diskNo > XIVState.getCurrentSystem().MAX_DISKS_NODE-1)
		{
			log.error("Bad disk no from system disks statistics: disk,parm = "+disk+","+parm);
		}
		else
		{
			// With MAX_DISK_PARMS at 12, parm 12 or -1 is rejected and logged, while 0 to 11 are
			// stored.
			if(parm<0 || parm > MAX_DISK_PARMS-1)
				log.error("Bad parm no from system disks statistics: disk,parm = "+disk+","+parm);
			else
				ioData[diskNo][parm]=parmValue;
		}
	}
	
	
	public int getDiskData(int disk,int parm)
	{
		int retVal=0;

		// An index outside the table raises ArrayIndexOutOfBoundsException, which is caught so the
		// method returns 0; callers cannot tell this apart from a stored zero.
		try
		{
			retVal = ioData[disk][parm];
		}
		catch(Exception e)
		{
			log.debug("Couldn't find disk-parm: "+disk+"-"+parm);
		}

		return retVal;
	}
	

	public void setDiskTimeMS(long dmTimeMS) {
		this.dmTimeMS = dmTimeMS;
	}

	public long getDmTimeMS() {
		return dmTimeMS;
	}
	
	public String getDmTime() {
		return TimeUtils.formatPiiTime(getDmTimeMS(), DateHandler.DATE, 2, 2);	
	}

	public void setDm(int dm) {
		this.dm = dm;
	}

	public int getDm() {
		return dm;
	}
	
}
