package com.obtaren.dialogs.lap;

import com.ibm.lex.lapapp.PrintInterface;
import com.obtaren.common.MessageDialogs;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.Resource;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.BreakIterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Sample implementation of Pageable, Printable providing a simple print
 * utility.
 */
public class LAPPrint implements Pageable, Printable, PrintInterface {

	// provide run-time font selection
	public static String FONTFAMILY = "sansserif";

	public static int FONTSIZE = 10;

	public static int FONTSTYLE = Font.PLAIN;

	public static float LINESPACEFACTOR = 1.1f;

	PageFormat format;

	PrinterJob job;

	Vector lines;

	String[] paragraphs;

	Font font;

	int linespacing;

	int linesPerPage;

	int numPages;

	int baseline = -1;

	private Locale locale;
    
    private double tMargin  = 1.0;
    private double lMargin  = 1.0;
    private double bMargin  = 1.0;
    private double rMargin  = 1.0;
    private double hMargin  = 1.0;
	
	/** print the given text, using the specified locale */
	public void print(String[] text, Locale locale)
			throws java.awt.print.PrinterException {

		paragraphs = text;

		this.locale = locale;

		job = PrinterJob.getPrinterJob();

		format = job.defaultPage();

		font = new Font(FONTFAMILY, FONTSTYLE, FONTSIZE);

		// line spacing is fixed. Change it as you like.
		linespacing = (int) (FONTSIZE * LINESPACEFACTOR);

		// compute page info for this font
		double pageheight = format.getHeight();
                
                // One unit is 1/8.5 of the imageable width, and hMargin units are removed from the
                // wrap width. With 468 points imageable, a unit is about 55.06, so lines wrap at
                // about 412.94.
                double imageableUnitWidth = format.getImageableWidth() / 8.5;
                double imageableWidth = format.getImageableWidth() - hMargin * imageableUnitWidth;


		// this computes lines per page assuming a top margin equal to
		// the bottom margin. If you want different margins simply
		// alter the next statement.
		linesPerPage = (int) Math.floor(format.getImageableHeight()
				/ linespacing);

		// wordwrap text, breaking into lines of imageable width
		lines = breakText(imageableWidth, paragraphs, locale);

		// compute number of pages
		numPages = (lines.size() - 1) / linesPerPage + 1;

		// by calling job.print(), this class's print method will be called.
		job.setPageable(this);

		// Cancelling the dialog returns false, and then nothing is printed and no message is
		// shown.
		boolean doit = job.printDialog();
		if (doit) {
			// A PrinterException from here leaves print and skips the success message.
			job.print();
                        String PRINTSuccessfuly =  BundleManager.getInstance().getMessage( Resource.messages, "LAP_PRINT" );
                        String TitleOfPrintSuccessfuly =  BundleManager.getInstance().getMessage( Resource.titles, "LAP_PRINT" );
			MessageDialogs.showMessage( PRINTSuccessfuly,TitleOfPrintSuccessfuly, 2, true );
                }

	}

	public int getNumberOfPages() {
		return numPages;
	}

	// only support printing with default format - portrait.
	public PageFormat getPageFormat(int pagenum) {
		return format;
	}

	// This object is Printable
	public Printable getPrintable(int pagenum) {
		return this;
	}

	/**
	 * Called back by the job once or more per page index, so it must draw the same page each time.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex < 0 | pageIndex >= numPages)
			return Printable.NO_SUCH_PAGE;

		// The ascent is taken from the first printer Graphics and kept for every later page and
		// later print call.
		if (baseline == -1) {
			// compute baseline from printer graphics
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics(font);
			baseline = fm.getAscent();
		}

		g.setColor(Color.white);
		g.fillRect((int) pf.getImageableX(), (int) pf.getImageableY(),
				(int) pf.getImageableWidth(), (int) pf.getImageableHeight());

		g.setFont(font);
		g.setColor(Color.black);

		// For example, page 2 at 58 lines per page covers lines 116 to 173, clamped to the last
		// line.
		int startLine = pageIndex * linesPerPage;
		int lastLine = startLine + linesPerPage - 1;
		if (lastLine >= lines.size())
			lastLine = lines.size() - 1;

		int x = (int) pf.getImageableX();
		// Starting at the ascent keeps the top of the first line inside the imageable area.
		int y = (int) pf.getImageableY() + baseline;

		for (int i = startLine; i <= lastLine; i++) {
			String line = (String) lines.elementAt(i);
			// Empty lines are not drawn but still advance y, so blank lines keep their height.
			if (line.length() > 0)
				g.drawString(line, x, y);
			y += linespacing;
		}
		return Printable.PAGE_EXISTS;
	}

	
	// break the input text into a Vector of lines, wordwrapping at
	// specified width (pixels). Return Vector of lines..
	private Vector breakText(double width, String[] paragraphs, Locale locale) {
		// Wrap widths come from the default toolkit's metrics, not the printer Graphics used for
		// drawing.
		Font font2 = this.font;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		FontMetrics fm = toolkit.getFontMetrics(font2);
		if (paragraphs == null)
			return null;

		Vector lines = new Vector();

		int len = paragraphs.length;

		for (int pln = 0; pln < len; pln++) {
			String paragraph = paragraphs[pln];
			BreakIterator boundary = BreakIterator.getLineInstance(locale);
			// A null paragraph is treated as one space, so it still yields one line.
			if (paragraph == null)
				paragraph = " ";
			boundary.setText(paragraph);
			int start = boundary.first();
			int end = boundary.next();
			int linewidth = 0;
			int wordwidth = 0;
			StringBuffer line = new StringBuffer("");

			boolean paragraphEnd = false;

			while (end != BreakIterator.DONE) {

				String word = paragraph.substring(start, end);

				wordwidth = fm.stringWidth(word);

				// A segment is never split. A segment wider than the whole width gets a line of
				// its own and overruns it.
				if ((linewidth + wordwidth) > width) {
					lines.addElement(line.toString());
					line = new StringBuffer(word);
					linewidth = wordwidth;
				} else {
					line.append(word);
					linewidth += wordwidth;
				}
				// Line-break segments carry their trailing whitespace, so spaces are counted in
				// linewidth.
				start = end;
				end = boundary.next();
			}
			// Flushes the last partial line, so each paragraph adds at least one entry.
			lines.addElement(line.toString());
		}
		lines.trimToSize();
		String[] temp = new String[lines.size()];
		lines.copyInto(temp);
		return lines;
	}

}
