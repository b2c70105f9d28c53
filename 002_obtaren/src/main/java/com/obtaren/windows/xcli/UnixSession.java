/*
 * A terminal front end for the xcli console that reads standard input one byte at a time, echoes
 * what is typed and keeps its own copy of the current line. waitForInput reads each key and passes
 * it to processInput. processInput handles yes/no answers, escape sequences for arrows and
 * function keys, tab completion, backspace and enter. Enter sends the line to processCommand,
 * where the flags waitForMachine, waitForUserName and waitForPass decide whether the line becomes
 * the machine, the user, the password or a command for xcliConsole.
 */
package com.obtaren.windows.xcli;

import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;

import java.awt.event.KeyEvent;
import java.io.IOException;

public class UnixSession implements Console
{
    /**
     * Receives the machine, user and password, runs commands, keeps history and writes the log.
     */
    private XcliConsole xcliConsole;
        /**
         * The last two keys are kept across calls so processInput can spot ESC O and ESC [
         * sequences; for example, up arrow arrives as 27, 91, 65, so when 65 is handled
         * beforeLastPressed is 27 and lastPressed is 91.
         */
        private int lastPressed = -1;
        private int beforeLastPressed = -1;

        /**
         * Number of characters echoed on the current line, which also serves as the caret
         * position; erase does nothing while it is zero.
         */
        private int commandIndex = 0;
        /**
         * Set by printWarningYNQue; the next key processed is taken as the answer.
         */
        private boolean waitForYNAns = false;

        private boolean waitForUserName = false;
        private boolean waitForPass = false;
        private boolean waitForMachine = false;

        /**
         * While a password is typed, text collects one '*' per key and pass holds the real
         * characters.
         */
        private String text = "";//curCommand
        private String pass = "";//password

        @Override
        public int getStringWidth(String string) {
           return string.length();
        }


    public UnixSession(XcliConsole xcliConsole)
    {
        this.xcliConsole = xcliConsole;
	}

    /**
     * Blocks in a nested read loop until processCommand accepts an answer and clears
     * waitForMachine.
     */
    public void askForMachine() {
        print("Machine IP/Hostname: ");
        waitForMachine = true;
        commandIndex = 0;
        text = "";
        startWatingForAnsInput();
    }

    public void askForUser() {
        print("User Name: ");
        waitForUserName = true;
        commandIndex = 0;
        text = "";
        startWatingForAnsInput();
    }

    public void askForPass() {
        print("Password: ");
        waitForPass = true;
        text = "";
        pass = "";
        startWatingForAnsInput();
    }

   /**
    * The argument is not used; the whole current line is split. A single word gives "". A line
    * ending in a space gives "" unless XcliUtils reports an open quotation without a closing one
    * in the last argument. Otherwise the last argument is returned, so "cmd arg" gives "arg".
    */
   public String getArgBeforeCarser(String commandTyped)
    {
        String before = text;
        String[] beforeArgs = XcliUtils.splitArgs(before);

        if(beforeArgs.length == 1)
            return "";

        if(before.endsWith(" "))
        {//if last char on caret was space - checkif it is opend quats
            if(!XcliUtils.hasOpenQuotations(beforeArgs[beforeArgs.length -1]))
                return "";
            if(XcliUtils.hasOpenAndCloseQuotations(beforeArgs[beforeArgs.length -1]))
                return "";
        }

        return beforeArgs[beforeArgs.length-1];
    }

    public int getCaretIndexInCommand()
    {
        return getCaretPosition();
    }

    private boolean caretCanGoBack()
    {
        return (commandIndex > 0);
    }

    private int getCaretPosition() {
        return commandIndex;
    }

    /**
     * The same ">> " prompt that processCommand and the yes/no branch print directly.
     */
    public void insertPrompt()
    {
        System.out.print(">> ");
    }

    public void startWatingForInput() {
        waitForInput(false);
    }

    private void startWatingForAnsInput() {
        waitForInput(true);
    }

    public boolean lastPressedIsTab() {
        return lastPressed == KeyEvent.VK_TAB;
    }

    public void print(String string) {
        System.out.print(string);
    }

    public void println(String string) {
        System.out.println(string);
    }

    /**
     * Only sets the flag; the answer is handled by the next key reaching processInput.
     */
    public void printWarningYNQue(String warning) {
        print("\n" + warning + " Y/N: ");
        waitForYNAns = true;
    }

    /**
     * Calls erase once per typed character (pass during password entry), then clears every buffer.
     */
    private void eraseCommandLine() {
        int textLength = getLastTyped().length();
        for(int i=0; i < textLength; i++)
            erase();
        commandIndex = 0;
        text = "";
        pass = "";
    }

    private String getLastTyped()
    {
        if(waitForPass)
            return pass;
        return text;
    }

    /**
     * During password entry the real character goes to pass, and a '*' is logged, appended to text
     * and echoed, so neither the log nor the screen shows the password.
     */
    private void insertKey(int key) {
        if(waitForPass)
        {
            pass = pass + (char)key;
            key = '*';
        }
        xcliConsole.log("key ("+ (char)key + ") was pressed");
        commandIndex++;
        text = text + (char)key;
        print("" + (char) key);
    }

    /**
     * Flags are checked in the order user, password, machine, then ordinary command. An empty user
     * name re-prompts through a nested loop and returns after it ends. If setUserAndPass() returns
     * false after the user is set, control falls through to the prompt at the end.
     */
    private String processCommand(String command) {
        // the typed password is never written to the log
        xcliConsole.log("processing: " + (waitForPass ? "********" : command));
        print("\n");

       if(waitForUserName)
        {//set the user name
           if(command.equals(""))
           {//no user name was given
                println( XIVProperties.getInstance().getMessageProperty("USER_NAME_EMPTY"));
                askForUser();
                return command;
           }

           xcliConsole.setUser(command);
           waitForUserName = false;
           commandIndex = 0;
           text = "";
           if(xcliConsole.setUserAndPass())
           {
               xcliConsole.startup();
               return command;
           }
        }
        else if(waitForPass)
        {//set the password
            if (!StorageFunctions.isValidLoginPassword(pass))
            {
                // The "6" and "12" are arguments passed into the message text.
                println(XIVProperties.getInstance().getMessageProperty("PASSWORD_INVALID", "6", "12"));
                pass = "";
                askForPass();
                return pass;
            }

            xcliConsole.setPassword(pass);

            // The flag is cleared before startup so the nested loop that collected the password
            // can end once control returns to it.
            waitForPass = false;
            pass = "";
            text = "";
            xcliConsole.startup();
            return pass;
        }
        else if(waitForMachine)
        {//set the machine IP
            // Accepts an IP, a DNS name or the exact text "direct connect"; anything else prints a
            // message and asks again.
            if(!StorageFunctions.isValidIP(command) && !StorageFunctions.isValidDNS(command) && !command.equals("direct connect"))//Better be safe..
            {
               println("Not a valid IP Or DNS name.");
               askForMachine();
            }
            else
            {
               xcliConsole.setMachine(command);
               waitForMachine = false;
               commandIndex = 0;
               text = "";
               xcliConsole.startup();
            }

            return command;
        }
        else if (!command.equals(""))
        {
            commandIndex = 0;
            text = "";
            // The value returned by addToHistory is the command that gets executed.
            xcliConsole.exeCommand(xcliConsole.addToHistory(command));
        }

        // If there are no commands
        else if (xcliConsole.currentCommandAdded())
        {
            // An empty line drops the entry that up-arrow browsing added for the current line.
            xcliConsole.removeCurrentCommand();
        }

        // No prompt while a yes/no question, a password prompt or a log file wait is pending.
        if (!waitForYNAns && !waitForPass && !xcliConsole.waitingForLogFile)
        {
            System.out.print(">> ");
        }

        return command;
    }

    /**
     * While the console flag is set, processInput ignores every key.
     */
    public void waitForConnectionState() {
        print("connecting");
        xcliConsole.waitingForConnectionToEstablish = true;
        xcliConsole.callBackAfterTimeout(-1);
    }

    private void erase()
    {
        if (caretCanGoBack())
            removeCharBeforeCaret();
    }

    private void removeCharBeforeCaret()
    {
        if(waitForPass)
        {
            pass = pass.substring(0, pass.length() - 1);
            commandIndex--;
        }
        else
        {
            text = text.substring(0, text.length() - 1);
            commandIndex--;
        }
        // Each removal is echoed as backspace, space, backspace, which blanks the last glyph on
        // the terminal.
        eraseLastCharFromConsole();
    }

    public void eraseLastCharFromConsole()
    {
        print("\b");
        print(" ");
        print("\b");
    }

    private void processInput(int key)
    {
        xcliConsole.log("someone called processInput? on (" + (waitForPass ? "*" : String.valueOf(key)) + ")");
        if(xcliConsole.waitingForConnectionToEstablish || xcliConsole.waitingForLogFile)
            return;

        // Any key answers the question, but only 'Y' (VK_Y) or 'y' runs the waiting command; the
        // prompt is printed either way.
        if(waitForYNAns)
        {
            waitForYNAns = false;
            print("\n");
            if(key == KeyEvent.VK_Y || key == 'y')
                xcliConsole.operateWaitingCommand();
            print(">> ");
            return;
        }

        if(beforeLastPressed == KeyEvent.VK_ESCAPE && lastPressed == 79)
        {//F1-F4 were pressed
            xcliConsole.log("F1 - F4 was pressed - ignored");
            // erase drops one character from the line, such as the 'O' if it was echoed when it
            // arrived.
            erase();
        }
        else if( beforeLastPressed == KeyEvent.VK_ESCAPE && lastPressed == 91/*[*/)
        {//maybe we got a complicated controll
           // The key after ESC [ is handled here: VK_1 to VK_6 are the digits '1' to '6', and 65
           // to 68 are 'A' to 'D', the arrow keys.
           switch (key/*last char after esc[*/)
           {
                case KeyEvent.VK_1:
                   erase();
                   try
                    {
                        // The bytes that complete the sequence are read directly here, so they
                        // never reach processInput: one byte, then a second only if the first was
                        // not '~'.
                        int k = System.in.read();
                        xcliConsole.log("got another for home and F5-F8 (" + k + ")");
                        if(k != '~'/*must be a tilde*/)
                        {
                           k = System.in.read();
                           xcliConsole.log("got another for F5-F8 (" + k + ")");
                        }
                    }
                   catch(IOException ex)
                    {
                        ;
                    }
                   break;

                case KeyEvent.VK_2:
                   erase();
                   try
                   {
                       int k = System.in.read();
                       if(k != '~'/*must be a tilde*/)
                           k = System.in.read();
                   }
                   catch(IOException ex)
                   {
                       ;
                   }
                   break;

                case KeyEvent.VK_3:
                case KeyEvent.VK_4:
                case KeyEvent.VK_5:
                case KeyEvent.VK_6:
                   erase();
                   try
                   {
                       // One more byte, expected to be '~', is read and written to the log.
                       xcliConsole.log("delete end page up/down was pressed - ignored ("+System.in.read()+")");
                   }
                   catch(IOException ex)
                   {
                      ;
                   }
                   break;

                case 65://up
                    xcliConsole.log("catched up arrow");
                    erase();
                    if(waitForPass)
                        break;

                    // Before moving back, the typed line is stored in history: added the first
                    // time, updated after that, so down arrow can bring it back.
                    if(xcliConsole.currentCommandAdded())
                        xcliConsole.updateHistoryCommand(getLastTyped());
                    else
                    {
                        xcliConsole.addToHistory(getLastTyped());
                        xcliConsole.setCurrentCommandAdded(true);
                    }

                    String previousCommand = xcliConsole.getPreviousCommand();
                    // Null means there is no earlier entry, and the line is left as it is.
                    if(previousCommand != null)
                    {
                        eraseCommandLine();
                        text = previousCommand;
                        commandIndex = text.length();
                        print(previousCommand);
                    }
                    break;
                case 66://down
                    xcliConsole.log("catched down arrow");
                    erase();
                    if(waitForPass)
                        break;

                    // Unless CurrentHistoreyRestored() reports true, the typed line is written
                    // back into the current history entry before moving forward.
                    if(!xcliConsole.CurrentHistoreyRestored())
                        xcliConsole.updateHistoryCommand(getLastTyped());

                    String nextCommand = xcliConsole.getNextCommand();
                    if(nextCommand != null)
                    {
                        eraseCommandLine();
                        text = nextCommand;
                        commandIndex = text.length();
                        print(nextCommand);
                    }
                    break;

                case 67://right
                    xcliConsole.log("Right arrow was pressed - ignored");
                    erase();
                    break;

                case 68://left
                    xcliConsole.log("Left arrow was pressed - ignored");
                    erase();
                    break;

                case 69:
                    erase();
                    break;

            }
        }
        else
        {
            switch (key)
            {
                case KeyEvent.VK_ESCAPE://esc
                    xcliConsole.log("esc was pressed (" + lastPressed +
                            ") (" + beforeLastPressed +")");
                    break;

                case KeyEvent.VK_TAB://tab

                    xcliConsole.log("Tab arrow was pressed");
                    // Completion is skipped while a prompt is open and when the line is empty.
                    if(waitForMachine || waitForPass || waitForUserName)
                        break;
                    String typedText = getLastTyped();
                    String command = (typedText.length() == 0) ? null : xcliConsole
                            .completeCommand(typedText);

                    if (command != null)
                    {
                        // If completion only adds a space and the text does not end in a quote,
                        // just the space is echoed; for example, "ls" completing to "ls " prints
                        // one space. A different result replaces the whole line.
                        if((typedText + " ").equals(command) && !typedText.endsWith("\""))
                        {
                            text = text + " ";
                            print(" ");
                        }
                        else if(!command.equals(typedText))
                        {
                            eraseCommandLine();
                            text = command;
                            print(text);
                        }
                        // The caret is moved to the end of the completed line.
                        commandIndex = text.length();
                    }
                    break;

                case KeyEvent.VK_BACK_SPACE:
                // 127 is DEL, which many terminals send for the backspace key.
                case 127:
                    xcliConsole.log("backspace was pressed");
                    erase();
                    break;

                case KeyEvent.VK_ENTER://enter
                    xcliConsole.log("enter was pressed");
                    processCommand(getLastTyped());
                    break;

                default:
                    if(XcliUtils.isChar(key))
                        insertKey(key);
            }
        }
        //TODO convert to hold 3 last pressed (now only two)
        beforeLastPressed = lastPressed;
        // Keys consumed by the early returns above, such as a yes/no answer or keys ignored while
        // waiting for a connection or log file, are not recorded here.
        lastPressed = key;
    }

    /**
     * With watingForAns false the loop runs until input ends; the askFor methods pass true.
     */
    private void waitForInput(boolean watingForAns) {
        xcliConsole.log("someone called waitForInput?");
        while(true)
        {
            // A prompt's loop ends once its answer clears the waiting flag. Any loop ends when the
            // input ends. Since processCommand can call askFor... again, prompt loops can run
            // nested inside the outer loop.
            if(watingForAns && !(waitForMachine || waitForPass || waitForUserName))
                break;

            // If the read throws or the stream ends, the key is -1 and the loop ends.
            int key = -1;
            try
            {
                key = System.in.read();
            }
            catch(IOException ex)
            {
                print(ex.toString());
            }
            // Keys typed during password entry are logged as '*'.
            xcliConsole.log("key number: ("+ (waitForPass ? "*" : String.valueOf(key)) +") was pressed before ("+lastPressed +") and before ("+ beforeLastPressed + ")");

            if(key == -1)
                break;

            processInput(key);
        }
    }
}
