/*
 * Runs a print job on its own thread: the user first confirms a page format, then a print dialog,
 * and the stored Printable is printed with that format. Table prints start from the printer's
 * default page, while chart prints start from landscape with a 1 cm margin on every side. A
 * PrinterException is shown to the user as a localized message dialog rather than rethrown.
 */
package com.obtaren.common.util.Thread;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

public class PrintThread extends Thread
{
	private final static Logger log = Logger.getLogger(PrintThread.class);
	
	private Printable painter;
	private boolean tablePrint = false;
	
    
    public PrintThread(Printable painter,boolean tablePrint)
    {
    	super();
    	this.painter = painter;
    	this.tablePrint = tablePrint;
    }
    
	private void formatPaper(PageFormat pf)
    {
		pf.setOrientation(PageFormat.LANDSCAPE);
		Paper paper = pf.getPaper();
		// 72 points per inch divided by 2.54 cm per inch gives about 28.35; the margin is taken
		// off twice, once per side.
		double margin = 28.35; // margin of 1 cm in points (1/72 inch)
		paper.setImageableArea(margin, margin,
				pf.getPaper().getWidth() - 2*margin,
				pf.getPaper().getHeight() - 2*margin);
		pf.setPaper(paper);
    }
    
    private void printPage(boolean formatPaper)
    {
       	PrinterJob job = PrinterJob.getPrinterJob();
       	
       	PageFormat pf = job.defaultPage();
       	if (formatPaper)
       		formatPaper(pf);
       	PageFormat pf2 = job.pageDialog(pf);
       	
       	// pageDialog hands back the same object when the user cancels, so an unchanged reference
       	// means cancel and nothing prints.
       	if (pf2 != pf)
       	{
       		job.setPrintable(painter, pf2);
       		if (job.printDialog())
       		{
       		   try
       		   {
       			   job.print();
       		   }
       		   catch (PrinterException e1)
       		   {
       			   String title = BundleManager.getInstance().getMessage(Resource.titles, "PRINT");
       			   MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("PRINT"), title);
       		   }
       		}
       	}
    }
    
    public void printTable()
    {
       printPage(false);
    }

    public void printChart()
    {
     	printPage(true);
    }

    public void run()
    {
    	super.run();
    	log.debug("PrintThread started. Going to print ...");
    	// The flag from the constructor picks the path: true keeps the default page, false applies
    	// the landscape format.
    	if (tablePrint)
    	  printTable();
    	else
    	  printChart();
    	log.info("PrintThread terminated normally.");
    }
}
