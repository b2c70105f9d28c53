/*
 * Builds the XML request for one or more commands, held in a StringBuffer of command elements that
 * carry option and argument elements. A caller either passes a ready command line, which
 * addCommandToObject splits into a type and name=value arguments, or passes CLI-style args parsed
 * by CommandLineParser. In the CLI case, buildCommandSkeleton writes an empty element first,
 * addOptions handles flags such as user, password, machine and format, and the first non-flag word
 * is written into the type attribute. Later edits such as changeUser or removePass locate option
 * text in that same buffer by string search. Alongside the XML, the object keeps connection state
 * (target machine, manager addresses, output format and mode flags) for the caller to read.
 */
package com.obtaren.manager;

import com.obtaren.XIVProperties;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.util.CommandLineParser;
import com.obtaren.common.util.CryptoUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.windows.xcli.XcliUtils;

import java.util.Vector;

public class CommandObject {

    /**
     * Read once when the class loads; a value that Integer.parseInt cannot read makes class
     * initialization fail, so no instance can be created.
     */
    private static final int COMMAND_TIMEOUT = Integer.parseInt(XIVProperties.getInstance().getProperty("command"));
    /**
     * Static, so it is shared by every instance and replaced by each CLI-style parse; addOptions
     * and the argument handling read whichever parser was assigned last.
     */
    private static CommandLineParser commandParser;
    private String machine;
    private Vector<String> managerIPs = new Vector<String>();

    private String user = null;
    private String password = null;
    private String attributes = null;
    private boolean ignoreWarning = false;
    private boolean usePassword = false;
    private boolean badPassword = false;
    private boolean useUser = false;
    private boolean commandGuiMode = false;
    private boolean useTechnicianIP = false;
    private int commandSize = 1;

    private String command = "";

    private String fullCommand = "";
    /**
     * Every method that inserts an option or argument relies on this buffer ending with the
     * closing command tag, because the insert position is computed as its length minus that tag's
     * length.
     */
    private StringBuffer commandXML;
    //1- for XML 0- for user 2- for csv
    public final static int FORMAT_USER = 0;
    public final static int FORMAT_XML = 1;
    public final static int FORMAT_CSV = 2;
    private int format = FORMAT_USER;
    private boolean useScript = false;
    private String fullScriptPath = null;

    private boolean hasArgs = false;
    private boolean showVersion = false;
    private boolean showHelp = false;

    //Here are all the XIVGUI specific options
    private boolean debugMessages = false;
    private boolean guiMode = false; //this only means that it is run in gui (not cli) mode.
    private boolean sessionMode = false; //this means that it has no command. and only awaits to send commands from user
    private boolean passwordIsEncrypted = false;

    private boolean listSystems = false;
    private boolean addSystem = false;
    private boolean deleteSystem = false;
    private boolean workingSystem = false;

    private boolean useFile = false;
    private String fullConfPath = null;
    //end options

    /**********************************************
     * Exceptions
     **********************************************/
    public class invalidArgumentException extends IllegalArgumentException {

        public String arg = null;
        private static final long serialVersionUID = 1L;

        /**
         * Inner (non-static) class, so it is created through a CommandObject instance; the
         * offending text is kept in a public field for the caller's message.
         */
        public invalidArgumentException(String arg) {

            this.arg = arg;

        }

    }

    /**
     * Thrown when two options conflict; for example, -c after any -m gives currentOption "c" and
     * formerOption "m".
     */
    public class impossibleOptionsException extends IllegalArgumentException {

        public String currentOption = null;
        public String formerOption = null;
        private static final long serialVersionUID = 1L;

        public impossibleOptionsException(String currentOption, String formerOption) {

            this.currentOption = currentOption;
            this.formerOption = formerOption;

        }

    }

    /**
     * Thrown by checkIfArgumentsValid for a positional word that has no '=', carrying that word.
     */
    public class ArgumentWithoutEqualSighnException extends IllegalArgumentException {

        public String arg = null;
        private static final long serialVersionUID = 1L;

        public ArgumentWithoutEqualSighnException(String arg) {

            this.arg = arg;

        }

    }

    /**
     * Thrown by the -m handling when the value is neither a valid IP nor a valid DNS name.
     */
    public class invalidIpException extends IllegalArgumentException {

        private static final long serialVersionUID = 1L;
        public String ip = null;

        public invalidIpException(String ip) {

            this.ip = ip;

        }

    }

    public boolean hasArgs() {

        return this.hasArgs;

    }

    public boolean getGuiMode() {
        return this.guiMode;
    }
    
    public void setGuiMode(boolean guiMode) {
        this.guiMode = guiMode;
    }
    
    public boolean isSessionMode() {
        return this.sessionMode;
    }
    
    public void setSessionMode(boolean sessionMode) {
        this.sessionMode = sessionMode;
    }


    /**
     * Uses the given buffer itself as the command XML, so it must already end with the closing
     * command tag for the user and password options to be inserted inside it.
     */
    public CommandObject(StringBuffer XMLCommand, String user, String password) { // Quick costractor.

        this.commandXML = XMLCommand;
        addUser(user);
        addPass(password);

    }

    public CommandObject(String options, String commandLine, int id, String remoteTarget) { //costract command out of options, command and id

        fullCommand = commandLine;
        commandXML = new StringBuffer();
        addCommandToObject(options, commandLine, id, remoteTarget);

    }

    public CommandObject(String options, String commandLine, int id) { // a command for the local system
        this(options, commandLine, id, null);
    }

    /**
     * Writes one command element per entry, numbering them from id; for commands {"a","b"} and id
     * 5 the ids are 5 and 6, fullCommand becomes "a,b," and commandSize is 2.
     */
    public CommandObject(String options, String[] commands, int id, String remoteTarget) { //costract command out of options, command and id

        commandSize = commands.length;
        commandXML = new StringBuffer();
        for (int i = 0; i < commandSize; i++) {

            fullCommand = fullCommand + commands[i] + ",";
            addCommandToObject(options, commands[i], id + i, remoteTarget);

        }

    }

    //Constr that tke the args as strings well parse by space.
    public CommandObject(String args, CommandObject defultCommand) throws IllegalArgumentException {

        commandXML = new StringBuffer();
        // The default flag string: single letters are switches, and letters followed by ':' take a
        // value.
        buildCommandObjectFromCommandObject(args, defultCommand, "DLlhvyxswer:f:t:a:d:m:c:u:p:");
    }

    public CommandObject(String args, CommandObject defultCommand, String optionsForFlags) throws IllegalArgumentException {

        commandXML = new StringBuffer();
        buildCommandObjectFromCommandObject(args, defultCommand, optionsForFlags);
    }

    private void buildCommandObjectFromCommandObject(String args, CommandObject defultCommand,  String optionsForFlags) {

        // The skeleton must exist before anything else, because user and password options are
        // inserted in front of its closing tag.
        int commandPos = buildCommandSkeleton(1);

        // copy settings from the default command
        this.setFormat(defultCommand.getFormat());

        // Whichever user and password options this command's own args parse later replace these
        // copied values through changeUser and changePass.
        addUserAndPass(defultCommand.getUser(), defultCommand.getPassword());

        this.workingSystem = defultCommand.isWorkingSystem();

        this.machine = defultCommand.getMachine();
        // The same Vector object is shared with the default command, so manager addresses added by
        // -m while parsing here also appear in the default command's list.
        this.managerIPs = defultCommand.getManagerIPs();

        // Copying the flag alone would not be enough; this also writes the i-am-sure option into
        // the new XML.
        if (defultCommand.ignoreWarning) {

            setCommandToIgnoreWarnings();
     
        }

        constaractCommandObject(XcliUtils.splitArgsXMLSafe(args), 1, commandPos, optionsForFlags);

    }

    public CommandObject(String[] args) throws IllegalArgumentException {

        commandXML = new StringBuffer();

        int commandPos = buildCommandSkeleton(1);
        constaractCommandObject(args, 1, commandPos);

    }

    public CommandObject(String[] args, String optionsForFlags) throws IllegalArgumentException {

        commandXML = new StringBuffer();

        int commandPos = buildCommandSkeleton(1);
        constaractCommandObject(args, 1, commandPos, optionsForFlags);

    }

    private void constaractCommandObject(String[] args, int id, int commandPos) throws IllegalArgumentException {

        constaractCommandObject(args, id, commandPos, "DLlhvyxswer:f:t:a:d:m:c:u:p:");

    }


    /**
     * Shared by the CLI-style constructors after buildCommandSkeleton, with commandPos pointing
     * inside the empty type attribute.
     */
    private void constaractCommandObject(String[] args, int id, int commandPos, String options_flags) throws IllegalArgumentException {

        fullCommand = createCommandFromArgs(args);
        // Must be assigned before addOptions, which pulls options from this shared parser.
        commandParser = new CommandLineParser(args, options_flags, false, false);
        // Options are processed in the order given, so flags that change later handling (such as
        // -e before -p) only take effect when they come first.
        addOptions();
        if (commandParser.hasArguments()) {

            hasArgs = true;
            command = commandParser.getCmdArgs()[0];
            // Inserting at commandPos does not disturb options added earlier, because those sit
            // after the type attribute, in front of the closing tag.
            commandXML.insert(commandPos, command);
            // The check either returns true or throws, so arguments are added only when every
            // positional word after the command name contains '='.
            if (checkIfArgumentsValid(commandParser.getCmdArgs())) { //checks if dropped equal sighn

                addArguments(commandParser.getCmdArgs());

            }

        }

    }

    private boolean checkIfArgumentsValid(String[] args) {

        // Index 0 holds the command name and is skipped; with only the name present, the copy is
        // empty and the check passes.
        String[] justArgs = new String[args.length - 1];
        System.arraycopy(args, 1, justArgs, 0 , args.length - 1);

        for (String arg :justArgs) {

            if ((arg.indexOf('=')) == -1) {
                throw new ArgumentWithoutEqualSighnException(arg);
            }

        }

        return true;

    }

    /**
     * Joins the args with a space after each one, including the last; {"vol_list","pool=p1"} gives
     * "vol_list pool=p1 ".
     */
    private String createCommandFromArgs(String[] args) {

        String command = "";
        for (int i = 0; i < args.length; i++) {

            command = command + args[i] + " ";

        }
        return command;

    }

    /**
     * Returns the offset just inside the empty type="" attribute; with id 1 the prefix is
     * "<command id=\"1\" type=\"", so the offset is 22.
     */
    private int buildCommandSkeleton(int id) {

        commandXML.append("<command");
        commandXML.append(getID(1));
        commandXML.append(" type=\"");
        int commandPos = commandXML.length();
        commandXML.append("\"");
        commandXML.append(" timeout=\"");
        commandXML.append(COMMAND_TIMEOUT);
        commandXML.append("\"");
        commandXML.append(">");
        commandXML.append("</command>");
        return commandPos;

    }

    /**
     * Appends a complete command element; the options string is inserted as raw XML, while
     * argument values are escaped by getArgument.
     */
    private void addCommandToObject(String options, String commandLine, int id, String remoteTarget) { //command layout

        commandXML.append("<command");
        commandXML.append(getID(id));
        // Appending a space guarantees a match, so pos is the length of the first word; for
        // "vol_list pool=p1" pos is 8, the type becomes "vol_list" and the remainder "pool=p1 ".
        int pos = (commandLine.trim() + " ").indexOf(" ");
        String s1 = commandLine.trim().substring(0, pos);
        command = s1;
        commandLine = commandLine.trim().substring(pos).trim() + " ";
        commandXML.append(" type=\"");
        commandXML.append(s1);
        commandXML.append("\"");
        commandXML.append(" timeout=\"");
        commandXML.append(COMMAND_TIMEOUT);
        commandXML.append("\"");
        if (remoteTarget != null) {
            commandXML.append(" remote_target=\"");
            commandXML.append(remoteTarget);
            commandXML.append("\"");
        }
        commandXML.append(">");
        commandXML.append(options);
        addArguments(commandLine);
        commandXML.append("</command>");

    }

    /**
     * Consumes the line one name=value pair at a time; text after the last '=' pair that holds no
     * '=' is dropped without error.
     */
    private void addArguments(String commandLine) {

        while (commandLine.trim().length() > 0) {

            int pos = commandLine.indexOf("=");
            if (0 > pos) {
                return;
            }
            String s1 = commandLine.substring(0, pos);

            commandLine = commandLine.substring(pos + 1);

            String s2;
            if (commandLine.startsWith("\"")) {//special case with space in value.
                pos = commandLine.substring(1).indexOf("\"");
                if (pos < 0) { // no closing quote: the value runs to the end of the line
                    pos = commandLine.length() - 2;
                }
                // pos++ + 1 uses the old pos, so for "\"a b\" x=1 " the value is "a b" and pos
                // then points at the closing quote, letting the next step skip it.
                s2 = commandLine.substring(1, pos++ + 1);

            } else {

                // A match always exists, because callers end the line with a space and each pass
                // appends one again.
                pos = commandLine.indexOf(" ");
                s2 = commandLine.substring(0, pos);
            }
            // For "pool=p1 x=2 ", after the first pair the remaining line is "x=2 ".
            commandLine = commandLine.substring(pos + 1).trim() + " ";

            commandXML.append(getArgument(s1, s2));
        } //ending while work for all args.

    }

    /**
     * Starts at 1 because element 0 is the command name; each element holds an '=' here, since
     * checkIfArgumentsValid ran first.
     */
    private void addArguments(String[] args) {

        for (int i = 1; i < args.length; i++) {

            String key, value;
            int pos = args[i].indexOf("=");

            key = args[i].substring(0,pos);
            value = args[i].substring(pos+1);

            // removing quotation marks around args.
            value = XcliUtils.removeAllSurroundingQuotationsXMLSafeIfExist(value); // remove the quotation (if exists at the beginning and the end or the value AFTER converting it to be XML Safe)

            insertArgumentIntoCommand(key, value);

        }

    }

    private void addOptions() throws IllegalArgumentException {

        String pass;
        int c;
        // The parser returns -1 once it has no more options.
        while ((c = commandParser.getNextOption()) != -1) {

            switch (c) {
            case 'r':
                useScript = true;
                fullScriptPath = commandParser.getOptionArg();
                break;
            case 'f':
                useFile = true;
                fullConfPath = commandParser.getOptionArg();
                break;
            case 'G':
                setGuiModeOption();
                break;
            case 't':
                this.attributes = commandParser.getOptionArg();
                // Quote characters are removed, and the fields option is replaced if it already
                // exists, so a repeated -t keeps only the last value.
                attributes = attributes.replaceAll("\"", "");
                setOptionInCommand("fields", attributes);
                break;

            case 'm':
                String arg = commandParser.getOptionArg();
                // Direct connect targets a fixed address, and after it useTechnicianIP makes later
                // -m values be ignored.
                if (arg.equals("direct connect")){
                    this.useTechnicianIP = true;
                    replaceMachine("203.0.113.250");
                } // for full ip/dns
                else if(!this.useTechnicianIP && arg != null && this.managerIPs.size() < 3) {

                    //check for ip and dns err.
                    if(!(StorageFunctions.isValidIP(arg) || StorageFunctions.isValidDNS(arg))) {
                        throw new invalidIpException (arg);

                    }  else {
                        //adds machine
                        managerIPs.add(arg);
                    }

                }
                break;

            case 'u':
                // The first -u inserts a user option, and later ones replace its value, so only
                // one user option is ever written.
                if (useUser) {
                    changeUser(commandParser.getOptionArg());
                } else { // first time.
                    user = commandParser.getOptionArg();
                    addUser(user);
                }
                break;

            case 'p':
                pass = commandParser.getOptionArg();

                // A password that fails validation is not stored, and only badPassword is set;
                // encrypted passwords skip this check.
                if(!StorageFunctions.isValidLoginPassword(pass) && !(this.passwordIsEncrypted)){

                    badPassword = true;

                }
                else {
                    // An encrypted password is decrypted first. If decryption fails, the password
                    // is null and is still passed on.
                    if (this.passwordIsEncrypted) {
                        try {
                            pass = CryptoUtil.getInstance().decrypt(pass);
                        }
                        catch (SecurityException se) {
                            pass = null;
                        }
                    }
                    //Set password to CommandObject
                    if (usePassword) {

                        changePass(pass);

                    } else { // first time.
                        addPass(pass);
                    }
                }
                break;
            case 'e':
                this.passwordIsEncrypted = true;
                break;
            case 'w':
                this.guiMode = true;
                break;
            case 'c':
                // Only -m options parsed before this point are detected; a -m placed after -c is
                // not rejected here.
                if(managerIPs.size()>0){
                    throw new impossibleOptionsException("c","m");
                }
                workingSystem = true;
                machine = commandParser.getOptionArg();
                break;
            case 'd':
                deleteSystem = true;
                // The name is wrapped in "~~~" markers, in the same form replaceMachine uses.
                machine = "~~~" + commandParser.getOptionArg() + "~~~";
                break;
            case 'a':
                addSystem = true;
                machine = "~~~" + commandParser.getOptionArg() + "~~~";
                break;
            case 'L':
                listSystems = true;
                break;
            case 'y':
                ignoreWarning = true;
                setCommandToIgnoreWarnings();
                break;
            case 'D':
                debugMessages = true;
                break;
            case 's':
                // Format flags overwrite one another, so the last of -s, -l or -x wins.
                format = FORMAT_CSV;
                break;
            case 'l':
                format = FORMAT_USER;
                break;
            case 'x':
                format = FORMAT_XML;
                break;
            case 'h':
                showHelp = true;
                break;
            case 'v':
                showVersion = true;
                break;
            case 'S':
                sessionMode = true;
            default:

            }

        }

    }

    public void setFile(String path) {
        useFile = true;
        fullConfPath = path;
    }

    private String getID(int id) {

        return " id=\"" + id + "\"";

    }

    private String getArgument(String name, String value) {

        return "<argument name=\"" + name + "\" value=\"" + StorageUtil.convertStringToSupportXMLSpecialChars(value) + "\"/>";

    }

    public static String getOption(String name, String value) {

        return "<option name=\"" + name + "\" value=\"" + StorageUtil.convertStringToSupportXMLSpecialChars(value) + "\"/>";

    }

    /**
     * Matches by exact text, so it finds only options written by getOption with this name.
     */
    public boolean checkIfOptionExist(String name) {//check by name

        return (this.commandXML.indexOf("<option name=\"" + name + "\" value=\"") > -1);

    }

    /**
     * Returns the stored text between value=" and the next quote, which is the escaped form; call
     * it only after checkIfOptionExist has confirmed the option is present.
     */
    public String findValue(String name) {

        String preValue = "<option name=\"" + name + "\" value=\"";
        return this.commandXML.substring(this.commandXML.indexOf(preValue) + preValue.length(), this.commandXML.indexOf("\"", this.commandXML.indexOf(preValue) + preValue.length()));

    }

    public void setOptionInCommand(String name, String value) { //sets value if exist, otherwise adds it

        if(checkIfOptionExist(name)) {
            changeOptionFromCommand(name, findValue(name), value);
        } else {
            insertOptionIntoCommand(name, value);
        }
    }

    public void insertOptionIntoCommand(String name, String value) {

        // The new option goes just before the last closing command tag, so in a multi-command
        // buffer it belongs to the final command.
        this.commandXML.insert(this.commandXML.length() - "</command>".length(), getOption(name, value));

    }

    public void insertArgumentIntoCommand(String name, String value) {

        this.commandXML.insert(this.commandXML.length() - "</command>".length(), getArgument(name, value));

    }

    /**
     * Deletes only the first matching option, from its start through the following "/>", and
     * returns the same buffer.
     */
    public static StringBuffer removeOptionFromCommand(String option, StringBuffer commandXML) {

        int startIndex = commandXML.indexOf("<option name=\"" + option + "\"");

        if (startIndex > -1) {

            int endIndex = commandXML.indexOf("/>", startIndex) + 2;
            commandXML.delete(startIndex, endIndex);
        }

        return commandXML;

    }

    public void removeOptionFromCommand(String option) {

        this.commandXML = removeOptionFromCommand(option, this.commandXML);

    }

    /**
     * Rebuilds the exact old option text to find it; if no option with that name and old value
     * exists, indexOf gives -1 and the replace throws StringIndexOutOfBoundsException.
     */
    public void changeOptionFromCommand(String name, String oldValue, String newValue){ //replace value

        String oldOption = getOption(name, oldValue);
        this.commandXML.replace(this.commandXML.indexOf(oldOption), this.commandXML.indexOf(oldOption) + oldOption.length(), getOption(name, newValue));
    }

    public int getCommandSize() {

        return this.commandSize;

    }

    public String getCommandXML() {

        return this.commandXML.toString();

    }

    public String getFullCommand() {

        return this.fullCommand;

    }

    public String getCommand() {

        return this.command;

    }

    public String getMachine() {

        return this.machine;

    }

    public String getFullConfPath() {

        return this.fullConfPath;

    }

    public String getFullScriptPath() {

        return this.fullScriptPath;

    }

    public String getPassword() {

        return this.password;

    }

    public String getUser() {

        return this.user;

    }
    
    /**
     * Gives an empty array when no fields were set; "name,size" gives {"name","size"}.
     */
    public String[] getAttributes() {
        if (attributes == null) {
            return new String[] {};
        }
        return attributes.split(",");
    }

    public Vector<String> getManagerIPs(){

        return this.managerIPs;
    }
    
    /**
     * An index past the end gives an empty string rather than an exception; otherwise the stored
     * name is resolved through getIPfromName.
     */
    public String getManagerIP(int i) {
        if (managerIPs.size() <= i) {
            return "";
        }
        return StorageFunctions.getIPfromName(this.managerIPs.get(i));
    }

    public boolean isShowVersion() {

        return this.showVersion;

    }

    public boolean shouldIgnoreWarning() {

        return this.ignoreWarning;

    }

    public boolean isShowHelp() {

        return this.showHelp;

    }

    public boolean isDebugMessages() {

        return this.debugMessages;

    }

    public boolean isListSystems() {

        return listSystems;

    }

    public boolean isAddSystem() {

        return addSystem;

    }

    public boolean isDeleteSystem() {

        return deleteSystem;

    }

    public boolean isUseFile() {

        return useFile;

    }

    public boolean isScriptFile() {

        return useScript;

    }

    public boolean isUsePassword() {

        return this.usePassword;

    }

    public boolean isUseUser() {

        return useUser;

    }

    public boolean isWorkingSystem() {

        return workingSystem;

    }

    public int getFormat() {

        return format;

    }

    public void setFormat(int format) {
        this.format = format;

    }

    /**
     * Chooses insert or replace for each value, so calling it twice never leaves duplicate user or
     * password options.
     */
    public void addUserAndPass(String user, String pass) {

        if (!useUser) {

            addUser(user);

        }else { 

            changeUser(user);

        }

        if (!usePassword) {

            addPass(pass);

        }else { 

            changePass(pass);

        }

    }

    /**
     * Does nothing unless a password option was added, so repeated calls are harmless.
     */
    public void removePass() {

        if(usePassword) {
            this.password = null;
            this.usePassword = false;
            removeOptionFromCommand("password");
        }

    }

    public void removeUser() {

        if(useUser) {
            this.user = null;
            this.useUser = false;
            removeOptionFromCommand("user");
        }

    }

    /**
     * Requires an existing password option holding the current value, as changeOptionFromCommand
     * looks it up by that exact text.
     */
    public void changePass(String pass) {

        changeOptionFromCommand("password", this.password, pass);
        this.password = pass;

    }

    public void changeUser(String user) {

        changeOptionFromCommand("user", this.user, user);
        this.user = user;

    }

    /**
     * Always inserts a new option without checking for an old one, so callers use it only when
     * useUser is false.
     */
    public void addUser(String user) {

        this.user = user;
        insertOptionIntoCommand("user", user);
        setUseUser(true);

    }

    public void addPass(String pass) {

        this.password = pass;
        insertOptionIntoCommand("password", pass);
        setUsePassword(true);

    }

    public void setUseUser(boolean useUser) {

        this.useUser = useUser;

    }

    public void setUsePassword(boolean usePassword) {

        this.usePassword = usePassword;

    }

    /**
     * Resets the target and installs a new empty Vector, leaving any list shared with another
     * command untouched.
     */
    public void removeMachine() { 
        workingSystem = false;
        this.machine = null;
        this.managerIPs = new Vector<String>();
    }

    /**
     * Leaves exactly one manager address, the one given, and marks the machine with "~~~" markers
     * as -a and -d do.
     */
    public void replaceMachine(String ipOrDNS){
        workingSystem = false;
        this.machine = "~~~" + ipOrDNS + "~~~";
        this.managerIPs = new Vector<String>();
        this.managerIPs.add(ipOrDNS);
    }

    public void setGuiModeOption() {
        this.commandGuiMode = true;
        setOptionInCommand("gui-mode", "yes");
    }

    public void setCommandToIgnoreWarnings() {
        this.ignoreWarning = true;
        setOptionInCommand("i-am-sure", "yes");
    }

    /**
     * Inserts rather than replaces, so calling it after -t adds a second fields option.
     */
    public void addAtributesToCommand(String script_attributes) {
        this.attributes = script_attributes;
        insertOptionIntoCommand("fields", this.attributes);
    }

    public String getAttributesFromCommand() {
        return this.attributes;
    }

    public boolean isUseTechnicianIP() {
        return this.useTechnicianIP;
    }

    public void setUseTechnicianIP(boolean set) {
        this.useTechnicianIP = set;
    }


    public boolean isBadPassword() {
        return this.badPassword;
    }
    
    public void setBadPassword(boolean badPassword){
        this.badPassword = badPassword;
    }


}
