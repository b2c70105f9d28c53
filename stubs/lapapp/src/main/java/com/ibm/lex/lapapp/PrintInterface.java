/*
 * Stand-in for the licence-acceptance library (com.ibm.lex.lapapp), which no public registry serves.
 * Only the members that the GUI's dialogs/lap classes use are here.
 */
package com.ibm.lex.lapapp;

import java.awt.print.PrinterException;
import java.util.Locale;

/**
 * Prints a licence text, one array element a paragraph, word-wrapped for the given locale.
 */
public interface PrintInterface {

	void print(String[] text, Locale locale) throws PrinterException;
}
