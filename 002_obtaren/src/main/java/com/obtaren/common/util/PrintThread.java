package com.obtaren.common.util;

import com.obtaren.XIVProperties;
import com.obtaren.common.MessageDialogs;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.log4j.Logger;

/**
 * Runs the page dialog, print dialog and printing on this thread.
 */
public class PrintThread extends Thread {
	private static final Logger log = Logger.getLogger(PrintThread.class);

	private Printable painter;

	private boolean tablePrint;

	/**
	 * Constructs a print thread.
	 * 
	 * @param painter
	 *            The printable object.
	 * @param tablePrint
	 *            Indicates if this is a table print or not.
	 */
	public PrintThread(Printable painter, boolean tablePrint) {
		this.painter = painter;
		this.tablePrint = tablePrint;
	}

	private void formatPaper(PageFormat pf) {
		pf.setOrientation(PageFormat.LANDSCAPE);
		Paper p = pf.getPaper();
		// 10 mm from all sides
		double margin = 28.35;
		// 28.35 points is 10 mm at 72 points per inch. For example, paper 612 points wide gives an
		// imageable width of 612 - 56.7 = 555.3.
		p.setImageableArea(margin, margin, pf.getPaper().getWidth() - 2 * margin, pf.getPaper().getHeight() - 2
				* margin);
		// getPaper returns a copy, so the edited paper must be set back.
		pf.setPaper(p);
	}

	/**
	 * When format is true, landscape and margins are applied before the dialog. Otherwise the
	 * printer defaults are used.
	 */
	private void printPage(boolean format) {
		PrinterJob job = PrinterJob.getPrinterJob();
		PageFormat pf = job.defaultPage();

		if (format) {
			formatPaper(pf);
		}

		// pageDialog returns the same object when the user cancels, so nothing is printed in that
		// case.
		PageFormat pf2 = job.pageDialog(pf);
		if (pf2 != pf) {
			job.setPrintable(painter, pf2);
			if (job.printDialog()) {
				try {
					job.print();
				} catch (PrinterException ex) {
					// Only PrinterException is reported to the user; other errors end the thread.
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("PRINT",
							ex.getMessage()), "Print");
				}
			}
		}
	}

	/**
	 * This is the function that actually prints a table.
	 */
	public void printTable() {
		printPage(false);
	}

	/**
	 * This is the function that actually prints a chart.
	 */
	public void printChart() {
		printPage(true);
	}

	public void run() {
		super.run();
		log.debug("PrintThread started. Going to print ...");
		if (tablePrint) {
			printTable();
		} else {
			printChart();
		}
		log.info("PrintThread terminated normally.");
	}
}
