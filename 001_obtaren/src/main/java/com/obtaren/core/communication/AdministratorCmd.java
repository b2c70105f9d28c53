/*
 * Serves administrative queries against a machine by name. A command string is looked up in a
 * registry of handlers, the handler runs through CommCommand.doIt, and the outcome is recorded on
 * the SystemState as a success or failure under that same string. The singleton is built once by
 * the replaceable generator, which picks the SAX or JDOM general-commands implementation. The
 * static map handlers use that implementation only when they are called, so getInstance must have
 * run before any map command is launched. The static XML helpers read version and property values
 * from a command's return element.
 */
package com.obtaren.core.communication;

import com.obtaren.core.MsmsException;
import com.obtaren.core.cmds.GeneralCommandsJDOM;
import com.obtaren.core.cmds.GeneralCommandsSAX;
import com.obtaren.core.cmds.IGeneralCommands;
import com.obtaren.core.common.Constants;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.communication.socket.UnrecoverableNetworkProblemException;
import com.obtaren.core.event.EventsCmd;
import com.obtaren.core.manager.ManagerInterface;
import com.obtaren.core.state.SystemState;
import com.obtaren.core.user.UsersCmd;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AdministratorCmd implements ManagerInterface {
    /**
     * Checked failure raised by command handlers. The one-argument form fixes the message to
     * "Command Failed" and passes the text as the second argument; the two-argument form also
     * carries the cause.
     */
    public static class CommandFailedException extends MsmsException {
        public CommandFailedException(String string) {
            super("Command Failed", string);
        }

        public CommandFailedException(String string, Throwable t) {
            super(string, null, t);
        }
    }

    private static final Logger log = Logger.getLogger(AdministratorCmd.class);

    /**
     * It is volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile AdministratorCmd m_Instance = null;

    /**
     * It is read only when the generator builds the instance, so changing it after the first
     * getInstance does not affect the existing instance.
     */
    public static boolean isSAXImplementation = true;

    public abstract static class AdministratorBuilder {
        protected abstract AdministratorCmd generate();
    }


    /**
     * Replaceable factory used by getInstance. The instance initializer of the anonymous subclass
     * assigns the static generalCmds, so building any instance through it also switches the
     * implementation used by every map command.
     */
    public static AdministratorBuilder generator = new AdministratorBuilder() {
        public AdministratorCmd generate() {
            return new AdministratorCmd() {{
                if (isSAXImplementation) {
                    log.info("Admin command is using SAX implementation.");
                    generalCmds = new GeneralCommandsSAX(); // SAX parsing
                } else {
                    log.info("Admin command is using JDOM implementation.");
                    generalCmds = new GeneralCommandsJDOM(); // JDOM parsing
                }
                eventCmd = new EventsCmd();
                userCmd = new UsersCmd();
            }};
        }
    };


    protected EventsCmd eventCmd;
    protected UsersCmd userCmd;
    /**
     * It is static because the static map handlers call it, and it stays null until an instance
     * has been generated.
     */
    protected static IGeneralCommands generalCmds = null;

    /**
     * Double-checked lazy singleton. The unsynchronized check avoids locking once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from
     * generating twice.
     */
    public static AdministratorCmd getInstance() {
        if (m_Instance == null) {
            synchronized (AdministratorCmd.class) {
                if (m_Instance == null)
                    m_Instance = generator.generate();
            }
        }
        return m_Instance;
    }

    /**
     * Registry filled by the TableCommand constructor and keyed by the exact command string.
     */
    Map<String, TableCommand> tableCommandsMap = new HashMap<String, TableCommand>();
    static {
        new MapCommand("version_get ", new CommCommand.ICommand<Map<String, String>>() {
            @Override
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getMachineVersion(system);
            }});
        new MapCommand("user_authenticate ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.checkUserAuthentication(system, system.getUsername());
            }});
        new MapCommand("system_time_get ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getMachineTime(system);
            }});
        new MapCommand("time_list ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getTimeZone(system);
            }});
        new MapCommand("config_get ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getMachineConfig(system);
            }});

        new MapCommand("ldap_config_get ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return getMachineLdapConfig(system);
            }});

        new MapCommand("defs_get ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getMachineConfiguration(system);
            }});
        new MapCommand("module_type_list ", new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getMachineModulesConfigurations(system);
            }});
        new MapCommand(Constants.STATUS_GET[0], new CommCommand.ICommand<Map<String, String>>() {
            public Map<String, String> call(SystemState system) throws CommandFailedException {
                return generalCmds.getMachineStatus(system);
            }});
    }

    private class TableCommand extends CommCommand<Collection> {
        public TableCommand(String command, ICommand<Collection> iCommand) {
            super(iCommand);
            tableCommandsMap.put(command, this);
        }

        protected Logger getLogger() {
            return log;
        }
    }

    /**
     * An unknown command throws AssertionError, but the finally still runs with res null and
     * records the command as failed. A handler that returns null is also recorded as a failure.
     */
    public Collection launchGetDataAsTableCommand(SystemState system, String command
    ) throws UnrecoverableNetworkProblemException {
        Collection res = null; // to use in finally
        try {
            if (!tableCommandsMap.containsKey(command))
                throw new AssertionError("got invalid xcli command: |" + command + "|");
            res = tableCommandsMap.get(command).doIt(system);
            return res;
        } finally {
            if (res == null)
                system.addFailure(command);
            else
                system.removeFailure(command);
        }
    }

    /**
     * Map-returning counterpart of TableCommand. Its registry is static and shared, and a second
     * registration under the same string replaces the first.
     */
    private static class MapCommand extends CommCommand<Map<String, String>> {
        static Map<String, MapCommand> map = new HashMap<String, MapCommand>();
        private String command; // default implementation of toString(). just for debug
        public MapCommand(String command, ICommand<Map<String, String>> iCommand) {
            super(iCommand);
            map.put(command, this);
            this.command = "MapCommand |" + command + "|";
        }

        protected Logger getLogger() {
            return log;
        }

        public String toString() {
            return command;
        }
    }

    /**
     * Unlike the table variant, an unknown command is not an error here: res stays null, the
     * command is recorded as failed and null is returned.
     */
    public Map<String, String> launchGetDataAsMapCommand(SystemState system, String command
    ) throws UnrecoverableNetworkProblemException {
        Map<String, String> res = null;
        if (MapCommand.map.containsKey(command))
            res = MapCommand.map.get(command).doIt(system);
        recordCommandSuccessOrFailure(system, command, res);
        return res;
    }

    /**
     * Failure bookkeeping is keyed by the command string, so a later successful call of the same
     * command clears an earlier failure.
     */
    public static void recordCommandSuccessOrFailure(SystemState system, String command, Map<String, String> res
    ) {
        if (res == null)
            system.addFailure(command);
        else
            system.removeFailure(command);
    }

    /**
     * If the "version" child has a "value" attribute, the return element itself is returned.
     * Otherwise the "version" child is returned, which is null when there is none.
     */
    public static Object getVersionElementFromReturnElement(Object returnElement) {
        Object versionElement = XMLMachine.getXmlparser().getFirstChildElement(returnElement, "version");
        String versionValue = XMLMachine.getXmlparser().getElementAttributeValue(versionElement, "value");
        if (versionValue != null)
            versionElement = returnElement;
        return versionElement;
    }

    /**
     * It reads the "version" value first and falls back to "system_version", logging a warning
     * when the fallback is taken. The result is null if neither is present.
     */
    public static String getVersionFromVersionElement(Object versionElement) {
        String systemVersion = XMLMachine.getXmlparser().getElementSonValueAtt(versionElement, "version");
        if (systemVersion == null) {
            systemVersion = XMLMachine.getXmlparser().getElementSonValueAtt(versionElement, "system_version");
            log.warn("no version found in xml: " + versionElement);
        }
        return systemVersion;
    }

    /**
     * Fills map in place. With support10_1, each child with the given tag supplies one entry from
     * its "name" and "value". Otherwise every child adds its element name as the key and its
     * "value" attribute as the value. In both branches a repeated key overwrites the earlier
     * entry.
     */
    private static void putMachinePropertiesInMap(Object returnElement,
                                                  HashMap<String, String> map, SystemState system, String tag) {
        if (system.support10_1) {
            // need to go over each element separately
            List<?> configList = XMLMachine.getXmlparser().getAllSonElements(
                    returnElement, tag);
            for (Object elem : configList) {
                String propertyTag = XMLMachine.getXmlparser().getElementSonValueAtt(elem, "name");
                String propertyValue = XMLMachine.getXmlparser().getElementSonValueAtt(elem, "value");
                map.put(propertyTag, propertyValue);
            }
        } else {
            List<?> allSonElements = XMLMachine.getXmlparser().getAllSonElements(returnElement);
            for (Object elem : allSonElements) {
                String propertyTag = XMLMachine.getXmlparser().getElementName(elem);
                String propertyValue = XMLMachine.getXmlparser().getElementAttributeValue(elem, "value");
                map.put(propertyTag, propertyValue);
            }
        }
    }

    /**
     * A failed send throws CommandFailedException. A nonzero rc yields a map whose only entry is
     * "error". A null document yields an empty map, and unparsable content yields null, which is
     * recorded as a failure.
     */
    private static Map<String, String> getMachineLdapConfig(
            SystemState system) throws CommandFailedException {
        log.debug("Going to get Machine Ldap Config variables");
        HashMap<String, String> confMap = new HashMap<String, String>();
        String command = "ldap_config_get ";
        Object myDoc = null;
        try {
            // Any exception from sending, including a network problem, is wrapped so that the
            // handler reports it as a failed command.
            myDoc = system.getSystemConnection().runAdminCommand(command);
        } catch (Exception e) {
            throw new CommandFailedException("Couldn't run command: " + command, e);
        }

        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            // A nonzero rc on the command element returns at once with the message under "error",
            // before any properties are read.
            if (rc != 0) {
                confMap.put("error", XMLMachine.getXMLmsg(commandElement));
                return confMap;
            }
            Object returnElement = XMLMachine.getXmlparser()
                    .getFirstChildElement(commandElement, "return");
            // A reply without a return element leaves confMap empty, and that still counts as
            // success.
            if (returnElement != null) {
                try {
                    putMachinePropertiesInMap(returnElement, confMap,
                            system, "ldap_config");
                } catch (Exception e) {
                    log.error("Error parsing config variables: " + e.getMessage());
                    return null;
                }
            }
            log.debug("After loading ldap config variables");
        }
        return confMap;
    }

}
