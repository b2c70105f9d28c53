package com.obtaren.windows.xcli;

/**
 * Contract for the XCLI console text area: reading input, writing output and asking the user for
 * connection details.
 */
public interface Console
{
	/**************************************** Methods dealing with XCLI Console lines ****************************************/
	
	/**
	 * @return true if last pressed key is add Tab - used by Console to Autocomplete searched expressions.
	 */
	public boolean lastPressedIsTab();
	
	/**
	 * @param cs the entire line in console so far.
	 * @return the current String (between spaces) in which the caret now resides.
	 */
	public String getArgBeforeCarser(String cs);
	
	/**
	 * in a situation where we need YES OR NO answer from the user: shows the warning; a 'y' or 'Y'
	 * answer then runs XcliConsole.operateWaitingCommand().
	 */
	public void printWarningYNQue(String msg);
	
	/**
	 * Adds text to the console at the current caret position. Doesn't move caret.
	 * @param msg text to be added to console
	 */
	public void print(String msg);
	
	/**
	 * Adds text to console followed by newline.
	 * @param msg text to be added to console followed by a new line
	 */
	public void println(String msg);
	
	/**
	 * Erases the last character from the console.
	 */
	public void eraseLastCharFromConsole();
	
	/**
	 * Removes all Console data, inserts prompt and inserts caret at that prompt.
	 */
	public void insertPrompt();
	
	/**
	 * Starts waiting for the user to type something.
	 */
	public void startWatingForInput();
	
	/**
	 * @return the Font string width
	 */
	public int getStringWidth(String s);
	
	/**
	 * Implementations block here until the connection state allows continuing.
	 */
	public void waitForConnectionState();

	/**
	 * Index of the caret within the command being typed, not within the whole console text.
	 */
	public int getCaretIndexInCommand();

	public void askForMachine();

	public void askForUser();

	public void askForPass();
}
