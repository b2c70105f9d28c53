/*
 * Holds the application's list of storage system configurations as a Vector, together with the
 * user views that place those systems at the top level or in groups, a list of hidden systems and
 * a list of systems waiting to be shown again. buildSystemsFromXML clears all of this state and
 * rebuilds it from an XML document, which may come from a file, its backup copy or a string.
 * getXMLContent writes the same three sections back out. Most mutating methods finish with
 * storeSystems, which rewrites the systems file unless writing is switched off or the session has
 * no password outside direct mode. The current view, set only through switchToView, decides which
 * groups lookups such as getGroup and getGroupIdBySystem search. Only the instance returned by
 * getInstance copies a loaded file to a backup.
 */
package com.obtaren.state;

import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.MessageDialogs;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.tips.TipsManager;
import com.obtaren.common.util.FileUtil;
import com.obtaren.common.util.GenericFilter;
import com.obtaren.common.util.JWS.JwsResourcesUtil;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Triplet;
import com.obtaren.common.util.Util;
import com.obtaren.common.util.ViewUtils;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;
import com.obtaren.manager.MishmashManager;
import com.obtaren.manager.SystemSelectionManager;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.components.XIVMachineView;
import com.obtaren.xtable.CompareTypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Each element is one configured system. Index order matters: systemIntegrityOK compares a new
 * system only against the elements before the index it is given, and getSystemIndex returns the
 * first match in this order.
 */
public class XIVSystems extends Vector<SystemConfiguration> {

    private static final String SYSTEM = "system";
    private static final String VIEW = "view";
    private static final String LAYOUT_INDEX = "layoutIndex";
    private static final String GROUP_ID = "groupId";
    private static final String GROUP = "group";
    private static final String SYSTEM_NAME = "systemName";
    private static final String SYS_IP = "ip";
    private static final String VIEW_ID = "viewId";
    private static final String AUTO_PROPERTY = "auto:property:";
    private static final String STATUS = "status";
    /**
     * status is written as play or pause. On reading, a missing status or any spelling of play
     * counts as playing, and any other value counts as paused.
     */
    private static final String PLAY = "play";
    private static final String PAUSE = "pause";
    private static final String HIDDEN_SYSTEMS_TAG = "hidden_systems";
    private static final String NEW_SYSTEM_FROM_SERVER = "new_system";
    private static final long serialVersionUID = 12L;
    private static final Logger log = Logger.getLogger(XIVSystems.class);

    /**
     * The base value for the per-screen limits below. checkXMLValid uses this constant directly
     * rather than the mutable MAX_ fields.
     */
    public final static int DEFAULT_MAX_ELEMENTS_PER_SCREEN = 12;
    public static int MAX_SYSTEMS_PER_SCREEN = DEFAULT_MAX_ELEMENTS_PER_SCREEN;
    public static int MAX_GROUPS_PER_SCREEN = DEFAULT_MAX_ELEMENTS_PER_SCREEN;
    public static int MAX_SYSTEMS_IN_GROUP = DEFAULT_MAX_ELEMENTS_PER_SCREEN;
    /**
     * Computed once at class initialisation from the two values above, giving 12 * 12 = 144.
     * Assigning new values to MAX_SYSTEMS_PER_SCREEN or MAX_GROUPS_PER_SCREEN later does not
     * update it.
     */
    public static int MAX_SYSTEMS_POSSIBLE = MAX_SYSTEMS_PER_SCREEN * MAX_GROUPS_PER_SCREEN;

    private static XIVSystems m_Instance;


    /**
     * A single static parser shared by every instance, including the temporary instance that
     * checkXMLValid builds.
     */
    public static final XMLParser myParser = XMLParserFactory.getXMLParser(1);
    /**
     * The document from the most recent buildSystemsFromXML call. It is replaced, and may become
     * null, on every build.
     */
    private Object xmlDoc = null;

    /**
     * After a build, only the first parsed view is kept. getDefaultUserView and
     * switchToDefaultView both read index 0, so they throw IndexOutOfBoundsException while this
     * list is empty.
     */
    private List<UserView> userViews = new ArrayList<UserView>();
    /**
     * Systems loaded from the hidden_systems section go only into this list and never into the
     * vector. Each entry keeps its group id so that it can be written back and regrouped.
     */
    private List<SystemConfiguration> hiddenSystemsList = new LinkedList<SystemConfiguration>();
    /**
     * Entries that showSystem moved out of the hidden list. They stay here until addSystem finds
     * an entry with the same first IP or name, and then they are removed and possibly moved into
     * their recorded group.
     */
    private List<SystemConfiguration> systemsToBeShownList = new LinkedList<SystemConfiguration>();

    /**
     * Null until the first build finishes. getGroup, deleteGroup and other current-view lookups
     * dereference it directly.
     */
    private UserView currentView;
    /**
     * Recomputed by updatePortingMode on every switchToView call.
     */
    boolean portingMode = false;
    /**
     * Set when createAndSwitchToDefaultView has to create groups automatically, and cleared by
     * resetPortingTip.
     */
    boolean shouldShowPortingTip = false;
    /**
     * While true, storeSystemsToXML and storeWorkspaceOnServer do nothing.
     * rearrangeSystemsByGroups forces it to false for its own duration and restores it afterwards.
     */
    private boolean ignoreWriteToFile = false;
    /**
     * Consumed by switchToView: the tip is shown once, the next time the default view is switched
     * to.
     */
    private boolean shouldShowAutoCreateGroupTip = false;

    /**
     * True only for the instance created through getInstance. buildSystemsFromXML copies the
     * source file to a backup only when this flag is set.
     */
    private boolean shouldCreateBackupFile = false;

    public void setShouldShowAutoCreateGroupTip(boolean shouldShowAutoCraeteGroupTip) {
        this.shouldShowAutoCreateGroupTip = shouldShowAutoCraeteGroupTip;
    }

    public boolean shouldShowAutoCraeteGroupTip() {
        return shouldShowAutoCreateGroupTip;
    }

    /**
     * Creates an instance that never makes backup copies. checkXMLValid uses it as a scratch
     * instance.
     */
    public XIVSystems() {
    }

    private XIVSystems(boolean createBackupFile) {
        this.shouldCreateBackupFile = createBackupFile;
    }

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so only one
     * backup-enabled instance is ever created.
     */
    private static class SingletonHolder {

        private static final XIVSystems INSTANCE = new XIVSystems(true);
    }

    public static XIVSystems getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<UserView> getUserViews() {
        return userViews;
    }

    /**
     * This is the first view in the list, which is not necessarily the current view. Calling it
     * before any build, when the list is empty, throws IndexOutOfBoundsException.
     */
    public UserView getDefaultUserView() {
        return userViews.get(0);
    }

    /**
     * The empty check comes first so that getDefaultUserView is never called on an empty list. A
     * user counts as advanced when the default view has any group or the current view is
     * automatic.
     */
    public boolean isAdvancedUser() {
        if (userViews.isEmpty()) {
            return false;
        }
        return getDefaultUserView().getGroupCount() > 0 || getCurrentView().isAutomaticView();
    }

    /**
     * Rejects over-long or blank names, any non-empty IP that is neither a valid IP nor a valid
     * DNS name, any IP that an earlier element (indices 0 to index-1) already uses in any of its
     * three slots unless that element's name starts with ~~~, and repeated IPs within this system.
     * For example, if element 0 has X in slot 2 and the new system has X in slot 0, the new system
     * is rejected.
     */
    private boolean systemIntegrityOK(SystemConfiguration oneSystem, int index) {
        // if name is too long, break.
        if (StorageFunctions.isNameTooLong(oneSystem.getMachineName())) return (false);
        // Check if got an empty field, disregard this system.
        if (Util.isEmpty(oneSystem.getMachineName().trim())) return (false);

        // Prevent duplicated IP's and invalid addresses.
        for (int k = 0; k < 3; k++) {
            // skip empty IP slots.
            if (Util.isEmpty(oneSystem.getMachineIP(k))) continue;
            // An address passes when either the IP check (with true as its second argument) or the
            // DNS check accepts it.
            if (!StorageFunctions.isValidIP(oneSystem.getMachineIP(k), true) && !StorageFunctions.isValidDNS(oneSystem.getMachineIP(k))) {
                // Got a bad IP or DNS for this system
                return (false);
            }

            // Only positions before index are compared. extractSystemsDataFromXML passes size(),
            // so each new system is checked against every system accepted so far.
            for (int i = 0; i < index; i++) {
                SystemConfiguration oldSystem = this.get(i);
                for (int j = 0; j < 3; j++)
                    if (oldSystem.getMachineIP(j).equals(oneSystem.getMachineIP(k))
                            && !oldSystem.getMachineName().startsWith("~~~"))
                        return (false);
            } // run over all previous records
        } // run over all IP's of new system

        // Check that the IPs of this system are distinct.
        if (!Util.isEmpty(oneSystem.getMachineIP(0)) && oneSystem.getMachineIP(0).equals(oneSystem.getMachineIP(1))) return (false);
        // The three pairwise checks reject a repeated non-empty value within one system. Two empty
        // slots do not count as a repeat: with slots X, "", "", every check is either unequal or
        // skipped.
        if (!Util.isEmpty(oneSystem.getMachineIP(0)) && oneSystem.getMachineIP(0).equals(oneSystem.getMachineIP(2))) return (false);
        if (!Util.isEmpty(oneSystem.getMachineIP(1)) && oneSystem.getMachineIP(1).equals(oneSystem.getMachineIP(2))) return (false);

        // ok, all is good.
        return (true);
    }

    /**
     * The .xml suffix is added only when the path ends with one of the two base names. For
     * example, "dir/xiv-systems" becomes "dir/xiv-systems.xml", while "dir/other.xml" is returned
     * unchanged. Calling it again on its own result changes nothing, because the result no longer
     * ends with a base name.
     */
    public String getFileName(String fileName) {
        if (fileName.endsWith("xiv-systems") || fileName.endsWith("xiv-demo-systems")) {
            return fileName + ".xml";
        }
        return fileName;
    }

    /**
     * @return the postfix part of the backup file, like this : "systems.xml".lastGood.xml
     */
    private String getBackupFilePostfix() {
        return ".lastGood.xml";
    }

    /**
     * Runtime.exec starts the copy, which is waited on before its streams are closed. Only an I/O
     * failure of the command is logged. For example, "xiv-systems.xml" is copied to
     * "xiv-systems.xml.lastGood.xml".
     */
    private void createSystemsFileCopy(String fullPathXML) {
        log.debug(new XIVLogMessage("Main", "Going to save a backup of the systems file ..."));
        // Both commands overwrite an existing backup: /Y for the Windows copy and -f for cp.
        String osCmd = Constants.isWindowsOS ? "cmd.exe /c copy /Y " : "cp -f ";
        //Do a copy with a ".lastGood.xml"
        Runtime r = Runtime.getRuntime();
        try {
            log.debug(new XIVLogMessage("Main", "Going to run command: " + osCmd + StorageUtil.addQuoteToName(fullPathXML) + " " + StorageUtil.addQuoteToName(getFileName(fullPathXML) + getBackupFilePostfix())));
            // getFileName is applied to a path the caller has already passed through it, which has
            // no effect. Both source and target are quoted by addQuoteToName, so paths containing
            // spaces stay single arguments.
            Process p = r.exec(osCmd + StorageUtil.addQuoteToName(fullPathXML) + " " + StorageUtil.addQuoteToName(getFileName(fullPathXML) + getBackupFilePostfix()));
            try {
                // The copy finishes before the build goes on to parse the document's sections.
                p.waitFor();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so that code further up the call chain can still see
                // the interruption.
                Thread.currentThread().interrupt();
            } finally {
                // The child process's three streams are closed in finally, so they are released
                // even when the wait is interrupted.
                p.getOutputStream().close();
                p.getInputStream().close();
                p.getErrorStream().close();
            }
        } catch (IOException e) {
            log.warn(new XIVLogMessage("Main", "Couldn't create a copy to the systems xml file: " + fullPathXML));
        }
    }

    /**
     * With content mode on, the string is turned into bytes using the platform default charset and
     * parsed directly. No file name is passed, so no backup copy is made, and over-limit systems
     * are not trimmed. Null content gives a null document, an empty default view and a false
     * result. Otherwise the string is a path: it goes through getFileName, falls back to the
     * backup copy, and is built with trimming on.
     */
    public boolean buildSystemsFromXML(String xmlContentOrPath, boolean isStringIsXMLContent) {
        if (isStringIsXMLContent) {
            Object loadedXML = null;
            if (xmlContentOrPath != null) {
                InputStream is = new ByteArrayInputStream(xmlContentOrPath.getBytes());
                loadedXML = myParser.getXMLDoc(is);
            }
            return buildSystemsFromXML(loadedXML, null, false);
        } else {
            Object loadedXML = getXMLDocument(xmlContentOrPath, true, true);
            return buildSystemsFromXML(loadedXML, xmlContentOrPath);
        }
    }

    public boolean buildSystemsFromXML(String fullPathXML) {
        return buildSystemsFromXML(fullPathXML, false);
    }

    private int countDemoModeSystems() {
        int sysNum = 0;
        for (int i = 1; i <= 5; i++) {
            String folderName = "0" + i;
            File folder = new File(XIVProperties.getDemoP10Path() + Constants.RESOURCE_DELIMITER + folderName);
            if (folder.exists()) {
                sysNum++;
            } else {
                break;
            }
        }
        return sysNum;
    }

    /**
     * Builds with trimming on, so every level is held to MAX_SYSTEMS_PER_SCREEN entries.
     */
    public boolean buildSystemsFromXML(Object loadedXML, String fullPathXML) {
        return buildSystemsFromXML(loadedXML, fullPathXML, true);
    }

    /**
     * The systems XML file has these sections:
     * systems - main details of each system (IPs, ports, name, serial, status, ...).
     * hidden_systems - the hidden systems with their group ids.
     * views - the top level systems and the groups, referencing systems by name and first IP.
     *
     * @param trimOverLimit whether or not to skip systems and groups over the limit of MAX_SYSTEMS_PER_SCREEN per level
     * @return false if no document was loaded
     */
    public boolean buildSystemsFromXML(Object loadedXML, String fullPathXML, boolean trimOverLimit) {
        // All state is reset before the null check, so a failed load leaves an empty vector with
        // one empty USER_VIEW, not the previous content.
        clear();
        clearViews();
        hiddenSystemsList.clear();
        systemsToBeShownList.clear();
        currentView = null;
        this.xmlDoc = loadedXML;
        // With no document, createAndSwitchToDefaultView runs over the now-empty vector and
        // produces one empty USER_VIEW.
        if (xmlDoc == null) {
            //No systems
            createAndSwitchToDefaultView();
            return false;
        }
        // Only the getInstance instance makes a backup, and only when a file path is known;
        // string-content builds pass null here.
        if (shouldCreateBackupFile && fullPathXML != null) {
            createSystemsFileCopy(getFileName(fullPathXML));
        }
        // Every valid top-level system element becomes a vector entry. Each entry whose name lacks
        // the ~~~ prefix also starts in unUsedSystemsInViews and leaves that set once a view or
        // group references it.
        List systems = myParser.getAllRootElements(xmlDoc, SYSTEM);
        HashSet<SystemConfiguration> unUsedSystemsInViews = new HashSet<SystemConfiguration>(systems.size());
        extractSystemsDataFromXML(systems, unUsedSystemsInViews, null);

        // Only the first hidden_systems element is read. Its systems go into hiddenSystemsList and
        // are checked for IP clashes against the vector built just above.
        List hiddenSystemsData = myParser.getAllRootElements(xmlDoc, HIDDEN_SYSTEMS_TAG);
        if (!Util.isEmpty(hiddenSystemsData)) {
            List hiddenSystemsDataList = myParser.getAllSonElements(hiddenSystemsData.get(0), SYSTEM);
            extractSystemsDataFromXML(hiddenSystemsDataList, null, hiddenSystemsList);
        }

        List<?> xmlViews = myParser.getAllRootElements(xmlDoc, "views");
        // A file with only a flat systems list gets a default view built from all its systems,
        // with groups created when there are more than the per-screen limit.
        if (xmlViews.size() == 0) {
            // No views, we only had flat systems list. Create default View.
            createAndSwitchToDefaultView();
        } else {
            //TODO validate user view count one for now.
            Object viewsElement = xmlViews.get(0);
            // If the views element has no view children, the else branch below builds the default
            // view instead.
            List viewsList = myParser.getAllSonElements(viewsElement, VIEW);
            if (viewsList != null) {
                for (Object viewElement : viewsList) {
                    String viewId = myParser.getElementSonValueAtt(viewElement, VIEW_ID);
                    // Each replace works on substrings, so a view id containing any of the three
                    // phrases gets USER_VIEW in its place. switchToView treats a view with that
                    // display name as the default view.
                    viewId = viewId.replace("User View", "USER_VIEW");
                    viewId = viewId.replace("View By Your Groups", "USER_VIEW");
                    viewId = viewId.replace("View By My Groups", "USER_VIEW");
                    UserView view = new UserView(viewId);
                    List viewSystems = myParser.getAllSonElements(viewElement, SYSTEM);
                    if (viewSystems != null) {
                        parseAndAddSystems(view, viewSystems, unUsedSystemsInViews, trimOverLimit);
                    }
                    List groupsElems = myParser.getAllSonElements(viewElement, GROUP);
                    // Each group takes one slot on the view's screen, on top of the top-level
                    // systems. For example, with a limit of 12 and 10 top-level systems, only the
                    // first 2 distinct groups are kept when trimming.
                    int elementsInView = view.getSysConfigsCount();
                    if (groupsElems != null) {
                        Set<String> alreadyExistGroups = new HashSet<String>();
                        for (Object groupElem : groupsElems) {
                            String groupId = myParser.getElementSonValueAtt(groupElem, GROUP_ID);
                            // A repeated group id keeps the first group with that id. A group
                            // skipped for the limit is not recorded, but any later group is
                            // skipped for the same limit because the count does not grow.
                            if (alreadyExistGroups.contains(groupId)) {
                                continue;
                            }
                            if (trimOverLimit && elementsInView >= MAX_SYSTEMS_PER_SCREEN) {
                                log.warn("Not adding groupId " + groupId + " because limit (" + MAX_SYSTEMS_PER_SCREEN + ") was reached");
                                continue;
                            }
                            alreadyExistGroups.add(groupId);
                            // -1 means no layout index. A value that does not parse as an integer
                            // also leaves -1.
                            SystemGroup group = new SystemGroup(groupId, -1);
                            String layoutIndex = myParser.getElementSonValueAtt(groupElem, LAYOUT_INDEX);
                            if (layoutIndex != null) {
                                int iLayoutIndex = -1;
                                try {
                                    iLayoutIndex = Integer.parseInt(layoutIndex);
                                } catch (Exception e) {
                                }
                                group.setLayoutIndex(iLayoutIndex);
                            }
                            List groupSystems = myParser.getAllSonElements(groupElem, SYSTEM);
                            if (groupSystems != null) {
                                // Systems are claimed from unUsedSystemsInViews as they are
                                // placed. A system already placed at the top level or in an
                                // earlier group is therefore skipped here.
                                parseAndAddSystems(group, groupSystems, unUsedSystemsInViews, trimOverLimit);
                            }
                            view.addGroup(group);
                            elementsInView++;
                        }
                    }

                    userViews.add(view);
                }
                // Now remove all systems that are not used in any view
                this.removeAll(unUsedSystemsInViews);
                // subList returns a view of the first element backed by the original ArrayList,
                // and it becomes the list used from then on.
                if (userViews.size() > 1) {
                    //allow only first view for now.
                    userViews = userViews.subList(0, 1);
                }
                if (userViews.isEmpty()) {
                    //no views
                    createAndSwitchToDefaultView();
                } else {
                    // Sets the current view, refreshes the systems' group ids and recomputes
                    // porting mode.
                    switchToDefaultView();
                }
            } else {
                //No views
                createAndSwitchToDefaultView();
            }
        }
        // A document was loaded.
        return true;
    }

    /**
     * Works in two modes. With saveToHiddenList null, accepted systems are added to this vector
     * and, if not ~~~-named, to unUsedSystemsInViews, which must be non-null. Otherwise they go
     * only into saveToHiddenList, and the set is not touched.
     */
    private void extractSystemsDataFromXML(List systems, HashSet<SystemConfiguration> unUsedSystemsInViews, List<SystemConfiguration> saveToHiddenList) {
        for (int i = 0; i < systems.size(); i++) {
            Object system = systems.get(i);

            String systemName = myParser.getElementSonValueAtt(system, "name");
            // An element with no name is skipped and logged; it is not counted as a bad
            // configuration.
            if (systemName == null) {
                log.warn("System name is null - problem loading xml...");
                continue;
            }
            log.debug(new XIVLogMessage("Main", "Configuration System no " + i + " is " + systemName));

            // Create a system entry, and store it.
            SystemConfiguration oneSystem = new SystemConfiguration();
            oneSystem.setMachineName(systemName);

            String status = myParser.getElementSonValueAtt(system, STATUS);
            boolean isPlayStatus = status == null || status.equalsIgnoreCase(PLAY);
            oneSystem.setPlayStatus(isPlayStatus);

            List managements = myParser.getAllSonElements(system, "management");
            log.debug(new XIVLogMessage("Main", "System " + systemName + " has " + managements.size() + " managements"));
            // At most three management entries are read. The listen port is always set to
            // REMOTE_SOCKET_PORT[1]; the port value that insertOneSystemDataToXML writes is not
            // read back.
            for (int j = 0; j < Math.min(managements.size(), 3); j++) {
                oneSystem.setMachineIP(j, myParser.getElementSonValueAtt(managements.get(j), SYS_IP));
                oneSystem.setListenPort(j, Constants.REMOTE_SOCKET_PORT[1]);
            }
            // A non-numeric active value throws NumberFormatException, which this method does not
            // catch, so the exception leaves the whole build.
            oneSystem.setActiveManager(Integer.parseInt(myParser.getElementSonValueAtt(system, "active")));
            oneSystem.setMachineSerial(myParser.getElementSonValueAtt(system, "serial"));

            Object lastState = myParser.getFirstChildElement(system, "last");
            // Is this value set ?
            if (lastState != null) {
                // When a last element is present, both noRacks and utilizationP must parse as
                // integers, just as active above.
                oneSystem.setLastKnownNoRacks(Integer.parseInt(myParser.getElementSonValueAtt(lastState, "noRacks")));

                oneSystem.setLastKnownUtilizationPercentage(Integer.parseInt(myParser.getElementSonValueAtt(lastState, "utilizationP")));
            }

            Object useProxy = myParser.getFirstChildElement(system, "proxy");
            if (useProxy != null) {
                oneSystem.setProxyIP(myParser.getElementSonValueAtt(useProxy, SYS_IP));
                oneSystem.setProxyPort(Integer.parseInt(myParser.getElementSonValueAtt(useProxy, "port")));
            }

            Object targetObj = myParser.getFirstChildElement(system, "targets");
            if (targetObj != null) {
                List<?> targets = myParser.getAllSonElements(targetObj, "target");
                for (Object object : targets) {
                    oneSystem.addTarget(myParser.getElementAttributeValue(object, "value"));
                }
            }
            // visualData supplies the layout index (-1 when it does not parse) and a group id. For
            // hidden systems, the group id set here is replaced below.
            Object visualDataObj = myParser.getFirstChildElement(system, "visualData");
            if (visualDataObj != null) {
                String layoutIndex = myParser.getElementSonValueAtt(visualDataObj, LAYOUT_INDEX);
                if (layoutIndex != null) {
                    int iLayoutIndex = -1;
                    try {
                        iLayoutIndex = Integer.parseInt(layoutIndex);
                    } catch (Exception e) {
                    }
                    oneSystem.setLayoutIndex(iLayoutIndex);
                }
                String groupId = myParser.getElementSonValueAtt(visualDataObj, GROUP_ID);
                oneSystem.setGroupId(groupId);
            }
            String isNew = myParser.getElementSonValueAtt(system, NEW_SYSTEM_FROM_SERVER);
            // A missing new_system value reads as false. Boolean.parseBoolean treats anything
            // other than a case-insensitive true as false.
            oneSystem.setNewFromServer(isNew == null ? false : Boolean.parseBoolean(isNew));
            boolean systemIntegrityOK = false;
            try {
                // Hidden systems are checked against size(), that is, against every visible system
                // already in the vector. An exception from the check is logged and the system is
                // treated as invalid.
                systemIntegrityOK = systemIntegrityOK(oneSystem, size());
            } catch (Exception e) {
                log.error(e);
            }
            if (systemIntegrityOK) {
                if (saveToHiddenList == null) {
                    this.add(oneSystem);
                    // Systems named with ~~~ are kept in the vector but are never tracked as
                    // unused, so the removeAll at the end of the build never drops them.
                    if (!systemName.startsWith("~~~")) {
                        unUsedSystemsInViews.add(oneSystem);
                    }
                } else {
                    // Hidden systems carry groupId directly under the system element, matching
                    // what insertOneSystemDataToXML writes for hidden entries. An empty value
                    // becomes null, meaning no group.
                    String groupId = myParser.getElementSonValueAtt(system, GROUP_ID);
                    oneSystem.setGroupId(Util.isEmpty(groupId) ? null : groupId);
                    saveToHiddenList.add(oneSystem);
                }
            } else {
                // Invalid or duplicate system: log it and drop it.
                log.info(new XIVLogMessage("Main", "Bad configuration: " + oneSystem.getMachineName()
                        + "," + oneSystem.getMachineIP(0) + "," + oneSystem.getMachineIP(1) + "," + oneSystem.getMachineIP(2)
                        + " ===> Ignore."));
            }
        }
    }

    /**
     * Resolves each system reference (name plus first IP) through getSystem and adds the match to
     * the group or view. References to ~~~ names, unknown systems and systems already claimed by
     * another container are skipped. When trimming, only MAX_SYSTEMS_PER_SCREEN systems are added.
     * For example, with 14 references and a limit of 12, the last 2 stay unused and are removed
     * from the vector at the end of the build unless another container claims them first.
     */
    private void parseAndAddSystems(SystemGroup groupOrView, List elementSystems, HashSet<SystemConfiguration> unUsedSystemsInViews, boolean trimOverLimit) {
        Set<SystemConfiguration> alreadyAddedSysConfigs = new HashSet<SystemConfiguration>();
        for (Object systemElem : elementSystems) {
            String sysName = myParser.getElementSonValueAtt(systemElem, SYSTEM_NAME);
            // References to ~~~-named systems are skipped before the lookup, consistent with
            // appendSystem never writing them.
            if (sysName.startsWith("~~~")) {
                continue;
            }
            String sysFirstIp = myParser.getElementSonValueAtt(systemElem, SYS_IP);
            SystemConfiguration sysConf = getSystem(sysFirstIp, sysName);
            if (sysConf == null) {
                continue;
            }
            // The shared set only shrinks after the loop, so a repeat inside this same container
            // passes this check. The alreadyAddedSysConfigs check below catches that repeat
            // instead.
            if (!unUsedSystemsInViews.contains(sysConf)) {
                log.info("Building xivSystems: Skipping duplicate system " + sysName);
                continue;
            }
            String sysLayoutIndex = myParser.getElementSonValueAtt(systemElem, LAYOUT_INDEX);
            if (sysLayoutIndex != null) {
                int iLayoutIndex = -1;
                try {
                    iLayoutIndex = Integer.parseInt(sysLayoutIndex);
                } catch (Exception e) {
                }
                sysConf.setLayoutIndex(iLayoutIndex);
            }
            // The layout index above is applied even to a system that the limit then skips.
            if (!alreadyAddedSysConfigs.contains(sysConf)) {
                if (trimOverLimit && groupOrView.getSysConfigsCount() >= MAX_SYSTEMS_PER_SCREEN) {
                    log.warn("Not adding system " + sysConf.getMachineName() + " because limit (" + MAX_SYSTEMS_PER_SCREEN + ") was reached");
                    continue;
                }
                groupOrView.addSysConfig(sysConf);
                alreadyAddedSysConfigs.add(sysConf);
            }
        }
        // Claims every system placed in this container, so later containers skip them.
        unUsedSystemsInViews.removeAll(alreadyAddedSysConfigs);
    }

    private UserView findViewById(String lastUserView) {
        for (UserView userView : userViews) {
            if (userView.getViewId().equals(lastUserView)) {
                return userView;
            }
        }
        return null;
    }

    /**
     * Wraps the id and the extractor in a UserView. The two callers below supply version-based and
     * status-based extractors.
     */
    public UserView createAutomaticView(String id, SystemValueExtractor sysValExtractor) {
        return new UserView(id, sysValExtractor);
    }

    public UserView createAutomaticViewByVersion() {
        return createAutomaticView("GROUP_BY_VERSION_VIEW", createVersionValueExtractor());
    }

    public UserView createAutomaticViewByState() {
        return createAutomaticView("GROUP_BY_STATUS_VIEW", createStatusValueExtractor());
    }

    /**
     * A version of "0" is reported as ALL_UNAVAILABLE; any other version string is returned as it
     * stands.
     */
    private SystemValueExtractor createVersionValueExtractor() {
        return new SystemValueExtractor() {
            @Override
            public Object getValue(SystemState system) {
                String systemVersion = system.getSystemVersion();
                if ("0".equals(systemVersion)) {
                    return Constants.ALL_UNAVAILABLE;
                }
                return systemVersion;
            }
        };
    }

    private SystemValueExtractor createSSDValueExtractor() {
        return new SystemValueExtractor() {
            @Override
            public Object getValue(SystemState system) {
                return system.isSSDCachingEnabled() ? "VOLUME_COL_SSD_CACHE" : "Non-VOLUME_COL_SSD_CACHE";
            }
        };
    }

    /**
     * Turns the status bar's main and second color codes into one of the BAR_S_ labels, trying the
     * branches in order. Combinations that no branch matches, such as main 3 with a second value
     * other than -1 or 2, keep the bar text as the value.
     */
    private SystemValueExtractor createStatusValueExtractor() {
        return new SystemValueExtractor() {
            @Override
            public Object getValue(SystemState system) {
                int mainColor = system.getSystemStatusBar().getMainColor();
                int secondColor = system.getSystemStatusBar().getSecondColor();
                String text = system.getSystemStatusBar().getText();
                String result = text;
                if (mainColor == 4) {
                    result = Constants.BAR_S_DATA_LOST;
                } else if (mainColor == 3 && secondColor == -1) {
                    result = Constants.BAR_S_DATA_NOT_P;
                } else if (mainColor == 3 && secondColor == 2) {
                    result = Constants.BAR_S_NO_SPARE + " - " + Constants.BAR_S_REBUILD;
                } else if (mainColor == 2 && secondColor == -1) {
                    result = Constants.BAR_S_NO_SPARE;
                } else if (mainColor == 2 && secondColor == 5) {
                    result = Constants.BAR_S_REBUILD;
                } else if (mainColor == 1) {
                    result = Constants.BAR_S_RUNNING;
                } else if (mainColor == 5 && secondColor == 1) {
                    result = Constants.BAR_S_REDISTRIBUTE;
                } else if (mainColor == 0) {
                    // With main color 0, the bar text decides the label: authentication errors
                    // first, then suspended statuses, and ALL_UNAVAILABLE for anything else.
                    if (ViewUtils.contains(Constants.AUTHENTICATION_ERRORS, text)) {
                        result = Constants.BAR_S_AUTHENTICATION;
                    } else if (ViewUtils.contains(Constants.SUSPENEDED_STATUS, text)) {
                        result = Constants.BAR_S_PAUSED;
                    } else {
                        result = Constants.ALL_UNAVAILABLE;
                    }
                }
                return result;
            }
        };
    }

    private SystemValueExtractor createPropertyValueExtractor(final String property) {
        return new SystemValueExtractor() {
            @Override
            public Object getValue(SystemState system) {
                return system.getSystemProperty(property);
            }
        };
    }

    /**
     * Builds a USER_VIEW from every system not named with ~~~. Up to MAX_SYSTEMS_PER_SCREEN
     * systems all go to the top level. Beyond that, groups are created, and each group takes one
     * top-level slot away from systems.
     */
    private void createAndSwitchToDefaultView() {
        UserView groupsView = new UserView("USER_VIEW");
        addView(groupsView);
        List<SystemConfiguration> sysConfs = getValidSysConfs();
        if (sysConfs.size() <= MAX_SYSTEMS_PER_SCREEN) {
            groupsView.addAllSysConfigs(sysConfs);
        } else {
            // Too many systems for the top level - groups have to be created.
            int sysCount = sysConfs.size();
            // At most 12 * 12 = 144 systems are placed. Any further systems stay in the vector but
            // appear in no view.
            if (sysCount > MAX_SYSTEMS_PER_SCREEN * MAX_SYSTEMS_PER_SCREEN) {
                sysCount = MAX_SYSTEMS_PER_SCREEN * MAX_SYSTEMS_PER_SCREEN;
            }
            // find out how many groups the top level needs
            int gropusToCreate = 1;
            // Finds the smallest group count g with (12 - g) + 12g >= sysCount. For 30 systems,
            // g=1 gives 23, which is too small, and g=2 gives 34, so 2 groups are created and 10
            // systems stay at the top level.
            while ((MAX_SYSTEMS_PER_SCREEN - gropusToCreate + gropusToCreate * MAX_SYSTEMS_PER_SCREEN) < sysCount) {
                gropusToCreate++;
            }
            int systemsInTopLevel = MAX_SYSTEMS_PER_SCREEN - gropusToCreate;
            // When g reaches 12, which happens at 144 systems, the top level holds only groups.
            if (systemsInTopLevel > 0) {
                List<SystemConfiguration> viewSysConfs = sysConfs.subList(0, systemsInTopLevel);
                groupsView.addAllSysConfigs(viewSysConfs);
            }
            // spread the remaining systems evenly within the groups.
            int avgSystemsPerGrp = ((sysCount - systemsInTopLevel) / gropusToCreate) + 1;
            if (avgSystemsPerGrp > MAX_SYSTEMS_PER_SCREEN) avgSystemsPerGrp = MAX_SYSTEMS_PER_SCREEN;

            for (int gID = 0, systemsAdded = systemsInTopLevel; gID < gropusToCreate; gID++) {
                SystemGroup group = new SystemGroup(String.format("Auto-Created-Group-%d", (gID + 1)), -1);
                List<SystemConfiguration> groupList;
                // The last group takes everything left up to sysCount, whatever the average.
                if (gID == (gropusToCreate - 1)) {
                    groupList = sysConfs.subList(systemsAdded, sysCount); // add all remaining.
                } else {
                    groupList = sysConfs.subList(systemsAdded, systemsAdded + avgSystemsPerGrp);
                    systemsAdded += avgSystemsPerGrp;
                }
                group.addAllSysConfigs(groupList);
                groupsView.addGroup(group);
            }
            // Flags the porting tip whenever groups had to be created automatically.
            shouldShowPortingTip = true;
        }
        switchToView(groupsView);
    }

    /**
     * Returns the vector's entries in order, skipping every name that starts with ~~~.
     */
    private List<SystemConfiguration> getValidSysConfs() {
        ArrayList<SystemConfiguration> list = new ArrayList<SystemConfiguration>();
        for (int sysConfIndex = 0; sysConfIndex < size(); sysConfIndex++) {
            SystemConfiguration sysConf = get(sysConfIndex);
            if (!sysConf.getMachineName().startsWith("~~~")) {
                list.add(sysConf);
            }
        }
        return list;
    }

    private void addView(UserView groupsView) {
        userViews.add(groupsView);
    }

    private void clearViews() {
        userViews.clear();
    }

    /**
     * Always targets the default view, whatever the current view is.
     */
    public void moveSystemToGroup(SystemConfiguration system, String groupId) {
        moveSystemToGroup(system, getDefaultUserView(), groupId);
    }

    /**
     * When the target group already holds exactly the per-screen limit, the user is asked for
     * confirmation. Declining returns false and changes nothing; confirming moves the system
     * anyway, so the group ends up above the limit.
     */
    public boolean tryToMoveSystemToGroup(SystemConfiguration system, String groupId) {
        if (groupId != null) {
            if (getDefaultUserView().getGroup(groupId).getSysConfigsCount() == MAX_SYSTEMS_PER_SCREEN) {
                boolean toContinue = MessageDialogs.confirmMessage(XIVProperties.getInstance().getMessageProperty("ADD_SYSTEM_TO_GROUP_MAX", MAX_SYSTEMS_PER_SCREEN + ""), "Groups Management");
                if (!toContinue) {
                    return false;
                }
            }
        }
        moveSystemToGroup(system, getDefaultUserView(), groupId);
        return true;
    }

    /**
     * An unknown target group id returns before anything is removed, so the system stays where it
     * was. Otherwise the system leaves the group that findGroupOfSysConf reports (if any) and
     * joins the target group, or the view's top level when the target is null.
     */
    public void moveSystemToGroup(SystemConfiguration sysConf, UserView view, String targetGroupId) {
        if (view == null) {
            throw new IllegalArgumentException("A specific view must be specified. view canot be null");
        }

        SystemGroup group = view.findGroupOfSysConf(sysConf);
        if (targetGroupId != null && view.getGroup(targetGroupId) == null) {
            return;
        }
        removeSysConfFromGroup(sysConf, view, group);
        addSysConfToGroupOrView(sysConf, view, targetGroupId);
        // Group ids are refreshed only for the current view, because that is the view
        // updateSysConfsGroupIds reads. The file is stored in every case.
        if (view.equals(currentView)) {
            updateSysConfsGroupIds();
        }
        storeSystems();
    }

    private void addSysConfToGroupOrView(SystemConfiguration sysConf, UserView view, String targetGroupId) {
        if (targetGroupId != null) {
            addSysConfToGroup(sysConf, view, targetGroupId);
        } else {
            view.addSysConfig(sysConf);
        }
    }

    private void addSysConfToGroup(SystemConfiguration sysConf, UserView view, String targetGroupId) {
        SystemGroup targetGroup = view.getGroup(targetGroupId);
        if (targetGroup != null) {
            targetGroup.addSysConfig(sysConf);
        }
    }

    private void removeSysConfFromGroup(SystemConfiguration sysConf, UserView view, SystemGroup group) {
        if (group != null) {
            group.removeSysConfig(sysConf);
        }
    }

    /**
     * Looks in the current view, whereas the one-argument addGroup and moveSystemToGroup work on
     * the default view.
     */
    public SystemGroup getGroup(String groupId) {
        return getCurrentView().getGroup(groupId);
    }

    public SystemGroup addGroup(SystemGroup group) {
        return addGroup(getDefaultUserView(), group);
    }

    /**
     * Every group addition rewrites the systems file through storeSystems.
     */
    public SystemGroup addGroup(UserView view, SystemGroup group) {
        view.addGroup(group);
        storeSystems();
        return group;
    }

    public boolean deleteGroup(SystemGroup group) {
        return deleteGroup(getCurrentView(), group);
    }

    /**
     * The file is stored whether or not the group was found and removed.
     */
    public boolean deleteGroup(UserView view, SystemGroup group) {
        boolean removed = view.removeGroup(group);
        storeSystems();
        return removed;
    }

    public boolean deleteGroupByGroupId(String groupId) {
        boolean removed = getCurrentView().removeGroupByGroupId(groupId);
        storeSystems();
        return removed;
    }

    public Set<String> getGroupsIds() {
        return getGroupsIds(getCurrentView(), null);
    }

    public Set<String> getGroupsIds(GenericFilter<SystemGroup> filter) {
        return getGroupsIds(getCurrentView(), filter);
    }

    /**
     * Returns the id of the first group in the current view whose contains accepts the name. The
     * result is null for top-level systems and for unknown names.
     */
    public String getGroupIdBySystem(String systemName) {
        List<SystemGroup> allGroups = getCurrentView().getGroups();
        for (SystemGroup group : allGroups) {
            if (group.contains(systemName)) {
                return group.getGroupId();
            }
        }
        return null;
    }

    /**
     * A null filter includes every group. Collecting into a Set collapses repeated ids.
     */
    public Set<String> getGroupsIds(UserView view, GenericFilter<SystemGroup> filter) {
        List<SystemGroup> groups = view.getGroups();
        Set<String> groupIds = new HashSet<String>();
        for (SystemGroup group : groups) {
            if (filter != null && !filter.include(group)) {
                continue;
            }
            groupIds.add(group.getGroupId());
        }
        return groupIds;
    }

    /**
     * Tries the given file first and, if that fails or yields null, the same name plus
     * .lastGood.xml, which is the copy createSystemsFileCopy writes. Parser exceptions are logged
     * rather than thrown, so null means both attempts failed. The boolean passed to getXMLDoc is
     * true for the primary file and false for the backup.
     */
    public Object getXMLDocument(final String fullPathXML, boolean loadBackup, boolean validateFileName) {
        //The decision if XML valid will be somewhere else.
        Object loadedXML = null;
        String fileName = validateFileName ? getFileName(fullPathXML) : fullPathXML;
        try {
            loadedXML = myParser.getXMLDoc(fileName, true);
        } catch (Exception e) {
            log.error(new XIVLogMessage("Main", "Couldn't load systems file: " + fileName + ". Error: " + e.getMessage()));
        }
        if (loadedXML == null && loadBackup) {
            log.info(new XIVLogMessage("Main", "Going to build systems from backup XML file: " + fileName + getBackupFilePostfix()));
            try {
                loadedXML = myParser.getXMLDoc(fileName + getBackupFilePostfix(), false);
            } catch (Exception e) {
                log.error(new XIVLogMessage("Main", "Couldn't load backup systems file: " + fileName + getBackupFilePostfix() + ". Error: " + e.getMessage()));
            }
        }
        return loadedXML;
    }

    /**
     * The marker is stripped only when it is both prefix and suffix. For example, "~~~A~~~"
     * becomes "A", while "~~~A" is returned unchanged.
     */
    public String removeTildas(String systemName) {
        if (systemName.startsWith("~~~") && systemName.endsWith("~~~")) {
            return systemName.substring("~~~".length(), systemName.length() - "~~~".length());
        } else {
            return systemName;
        }
    }

    /**
     * Prints a two-column table to standard output. The name column is as wide as the longest
     * stripped name plus 2, with a minimum of 8, and each row lists the system's non-empty IPs
     * separated by commas.
     */
    public void printSystems() {
        int nameColumnWidth = 8;
        for (int i = 0; i < this.size(); i++) {
            SystemConfiguration oneSystem = getSystem(i);
            if ((removeTildas(oneSystem.getMachineName()).length() + 2) > nameColumnWidth) {
                nameColumnWidth = removeTildas(oneSystem.getMachineName()).length() + 2;
            }
        } // update largest system name.
        System.out.println(StorageUtil.addFollowingChar("System", nameColumnWidth, " ") + "Managements IPs");
        for (int i = 0; i < this.size(); i++) {
            SystemConfiguration oneSystem = getSystem(i);
            // now print each system with its management IPs
            String systems = "";
            for (int j = 0; j < 3; j++) {
                String machineIP = oneSystem.getMachineIP(j);
                if (machineIP.length() > 0) systems = systems + machineIP + ", ";
            }
            // remove last ", "
            if (systems.length() > 0) systems = systems.substring(0, systems.length() - 2);
            System.out.println(StorageUtil.addFollowingChar(removeTildas(oneSystem.getMachineName()), nameColumnWidth, " ") + systems);
        }
    }

    /**
     * Update the active manager of a system and store the systems file.
     *
     * @return always true
     */
    public boolean updateSystemActiveManager(String systemName, int activeManager) {
        // The system is found by name only, through the name search of getSystem. The in-memory
        // change always happens; only the file write is skipped in JWS mode.
        getSystem(null, systemName).setActiveManager(activeManager);
        //Don't write file if in JWS mode
        if (!JwsResourcesUtil.isJWSmode()) {
            storeSystems();
        }
        return true;
    }

    public void addSystem(SystemConfiguration oneSystem, int index) {
        addSystem(oneSystem, getDefaultUserView(), index);
    }

    /**
     * An index of -1 appends to the vector; any other value inserts at that position. The system
     * is also added to the given group or view. The order matters: it must be in the view before
     * the lists are reconciled, because a pending to-be-shown entry may move it into its recorded
     * group.
     */
    public void addSystem(SystemConfiguration oneSystem, SystemGroup groupOrView, int index) {
        if (index == -1) {
            this.add(oneSystem);
        } else {
            this.add(index, oneSystem);
        }
        groupOrView.addSysConfig(oneSystem);
        // Passing true lets a matching to-be-shown entry with a group id pull the system into that
        // group through moveSystemToGroup, which also stores the file.
        removeSystemFromHiddenAndToBeShownLists(oneSystem, true);
        //Don't write file if in JWS mode
        if (!JwsResourcesUtil.isJWSmode()) {
            storeSystems();
        }
    }

    /**
     * Adds a system to the vector only, not to any view. It returns false when a system with the
     * same first IP or name already exists, and otherwise writes the file (unless in JWS mode) to
     * fileName, or to the default path when fileName is null.
     */
    public boolean addSystem(String machine, Vector managerIPs, String proxyIP, String fileName) {
        String firstIp = (String) (managerIPs != null && managerIPs.size() > 0 ? managerIPs.get(0) : null);
        // For ~~~ names, the duplicate check uses the name only.
        if (machine != null && machine.startsWith("~~~")) {
            firstIp = null;
        }
        SystemConfiguration oneSystem = getSystem(firstIp, machine);
        if (oneSystem != null) {
            return false;
        }
        oneSystem = new SystemConfiguration();
        oneSystem.setMachineName(machine);
        for (int i = 0; i < managerIPs.size(); i++)
            oneSystem.setMachineIP(i, (String) managerIPs.get(i));
        oneSystem.setProxyIP(proxyIP);
        // Save a copy of this system, and store the complete new file.
        this.add(oneSystem);
        //Don't write file if in JWS mode
        if (!JwsResourcesUtil.isJWSmode()) {
            storeSystems(fileName);
        }
        return true;
    }

    /**
     * The system is located first by first IP and then by exact name. The result is false only
     * when nothing matches.
     */
    public boolean deleteSystem(String firstIp, String machine, String fileName) {
        int systemIndex = getSystemIndex(firstIp, machine);
        if (systemIndex < 0) {
            return false;
        } else {
            return deleteSystem(systemIndex, fileName);
        }
    }

    /**
     * Deletes repeatedly until neither the first IP nor the name matches anything. It returns the
     * result of the last deletion, which is false when nothing was found.
     */
    public boolean deleteSystemUntilNotExist(String firstIp, String machine) {
        int systemIndex = getSystemIndex(firstIp, machine);
        boolean deleted = false;
        while (systemIndex >= 0) {
            deleted = deleteSystem(systemIndex, null);
            systemIndex = getSystemIndex(firstIp, machine);
        }
        return deleted;
    }

    public boolean deleteSystem(String machine, String fileName) {
        return deleteSystem(null, machine, fileName);
    }

    public boolean deleteSystem(int systemIndex) {
        return deleteSystem(systemIndex, null);
    }

    /**
     * The system is removed from every view before it leaves the vector. The file is then written
     * to fileName, or to the default path when fileName is null.
     */
    public boolean deleteSystem(int systemIndex, String fileName) {
        SystemConfiguration sysConf = this.get(systemIndex);
        for (UserView userView : userViews) {
            userView.removeSysConfig(sysConf);
        }
        this.remove(systemIndex);
        //Don't write file if in JWS mode
        if (!JwsResourcesUtil.isJWSmode()) {
            storeSystems(fileName);
        }
        return true;
    }

    /**
     * The configuration stays in the vector and its views. It is added to the hidden list with the
     * group id the current view gives it, and only the server workspace is saved, not the local
     * file.
     */
    public void hideSystem(SystemState system) {
        log.info("Hiding system " + system);
        SystemConfiguration sysConf = this.getSystem(system.getFirstIP(), system.getMachineName());
        hiddenSystemsList.add(sysConf);
        sysConf.setGroupId(getGroupIdBySystem(system.getMachineName()));
        XIVMachineView.removeMachine(system);
        storeWorkspaceOnServer();
        SystemSelectionManager.selectionChanged();
    }

    /**
     * Unlike the SystemState overload, this removes the system from the vector and from all views
     * through deleteSystem, which stores the local file. The group id already on the configuration
     * is kept as it is.
     */
    public void hideSystem(SystemConfiguration sysConfToHide) {
        hiddenSystemsList.add(sysConfToHide);
        deleteSystem(sysConfToHide.getFirstIP(), sysConfToHide.getMachineName(), null);
        SystemSelectionManager.selectionChanged();
    }

    /**
     * Sends the systems and hidden systems without the views section. It does so only when writing
     * is on and a server connection exists; failures are logged and not thrown.
     */
    public void storeWorkspaceOnServer() {
        if (!ignoreWriteToFile && XIVState.isConnectedToServer()) {
            try {
                MishmashManager.getInstance().saveUserWorkspaceOnServer(null, getXMLContent(true).toString());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Saves both the local file and the server workspace.
     */
    public void addToHiddenSystems(SystemConfiguration sysToHide, String groupId) {
        sysToHide.setGroupId(groupId);
        hiddenSystemsList.add(sysToHide);
        storeSystems();
        // save also on server.
        storeWorkspaceOnServer();
    }

    /**
     * A matching hidden system moves to the to-be-shown list with its new-from-server flag
     * cleared. The server poll and workspace save below run even when no hidden system matched.
     */
    public void showSystem(String firstIp, String systemName) {
        SystemConfiguration sysConf = getHiddenSystem(firstIp, systemName);
        if (sysConf != null) {
            hiddenSystemsList.remove(sysConf);
            systemsToBeShownList.add(sysConf);
            sysConf.setNewFromServer(false);
        }

        //Also, Send Immediate Query
        SystemsManager.getInstance().forcePollSystemsFromServer(1);
        storeWorkspaceOnServer();
        SystemSelectionManager.selectionChanged();

    }

    public boolean isSystemHidden(String firstIp, String systemName) {
        return getHiddenSystem(firstIp, systemName) != null;
    }

    /**
     * A match on either the first IP or the name is enough.
     */
    public boolean isSystemWaitingToBeShown(String firstIp, String systemName) {
        for (SystemConfiguration oneSystem : systemsToBeShownList) {
            if (oneSystem.getFirstIP().equals(firstIp) || oneSystem.getMachineName().equals(systemName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null groupId selects the hidden systems that have no group.
     */
    public Set<SystemConfiguration> getHiddenSystems(String groupId) {
        Set<SystemConfiguration> hiddenSystemsInGroup = new HashSet<SystemConfiguration>();
        for (SystemConfiguration oneSystem : hiddenSystemsList) {
            String currentGroupId = oneSystem.getGroupId();
            if (currentGroupId == null) {
                if (groupId == null) {
                    hiddenSystemsInGroup.add(oneSystem);
                }
            } else if (currentGroupId.equals(groupId)) {
                hiddenSystemsInGroup.add(oneSystem);
            }
        }
        return hiddenSystemsInGroup;
    }

    /**
     * Returns the first hidden system whose first IP or name matches.
     */
    public SystemConfiguration getHiddenSystem(String firstIp, String systemName) {
        for (SystemConfiguration oneSystem : hiddenSystemsList) {
            if (oneSystem.getFirstIP().equals(firstIp) || oneSystem.getMachineName().equals(systemName)) {
                return oneSystem;
            }
        }
        return null;
    }

    public List<SystemConfiguration> getNewSystemsFromServerList() {
        List<SystemConfiguration> newSystems = new LinkedList<SystemConfiguration>();
        for (SystemConfiguration hiddenSys : hiddenSystemsList) {
            if (hiddenSys.isNewFromServer()) {
                newSystems.add(hiddenSys);
            }
        }
        return newSystems;
    }

    public List<SystemConfiguration> getHiddenSystemsList() {
        return new LinkedList<SystemConfiguration>(hiddenSystemsList);
    }

    public List<SystemConfiguration> getSystemsToBeShownList() {
        return new LinkedList<SystemConfiguration>(systemsToBeShownList);
    }

    /**
     * Collects the union of the non-null group ids found in both the hidden and the to-be-shown
     * lists.
     */
    public Set<String> getGroupsContainingHiddenSystems() {
        Set<String> groups = new HashSet<String>();
        for (SystemConfiguration hidden : hiddenSystemsList) {
            if (hidden.getGroupId() != null) {
                groups.add(hidden.getGroupId());
            }
        }
        for (SystemConfiguration hidden : systemsToBeShownList) {
            if (hidden.getGroupId() != null) {
                groups.add(hidden.getGroupId());
            }
        }
        return groups;
    }

    public void setHiddenSystemGroupId(String firstIp, String systemName, String groupId) {
        SystemConfiguration hiddenConf = getHiddenSystem(firstIp, systemName);
        if (hiddenConf != null) {
            hiddenConf.setGroupId(groupId);
            storeSystems();
        }
    }

    public void removeSystemFromHiddenAndToBeShownLists(SystemConfiguration addedSystem, boolean moveToGroupIfCan) {
        // Fix the to-be-shown systems list
        for (Iterator<SystemConfiguration> iterator = systemsToBeShownList.iterator(); iterator.hasNext(); ) {
            // Only the first matching to-be-shown entry is removed, and the loop stops after it.
            SystemConfiguration oneSystem = iterator.next();
            if (oneSystem.getFirstIP().equals(addedSystem.getFirstIP()) || oneSystem.getMachineName().equals(addedSystem.getMachineName())) {
                iterator.remove();
                if ((oneSystem.getGroupId() != null) && moveToGroupIfCan) {
                    moveSystemToGroup(addedSystem, oneSystem.getGroupId());
                }
                break;
            }
        }
        // Fix the hidden systems list
        for (Iterator<SystemConfiguration> iterator = hiddenSystemsList.iterator(); iterator.hasNext(); ) {
            // Likewise, only the first matching hidden entry is removed.
            SystemConfiguration oneSystem = iterator.next();
            if (oneSystem.getFirstIP().equals(addedSystem.getFirstIP()) || oneSystem.getMachineName().equals(addedSystem.getMachineName())) {
                iterator.remove();
                return;
            }
        }
    }

    public synchronized void storeSystems() {
        this.storeSystems(null);
    }

    /**
     * A null name writes to the systems path followed by the file name that SystemsManager
     * reports. Both overloads synchronize on this instance.
     */
    public synchronized void storeSystems(String fullFileName) {
        if (fullFileName == null) {
            storeSystemsToXML(XIVProperties.getInstance().getSystemsPath() + SystemsManager.getInstance().getSystemFile());
        } else {
            storeSystemsToXML(fullFileName);
        }
    }

    public void renameSystemGroup(String oldName, String newName) {
        renameSystemGroup(getCurrentView(), oldName, newName);
        SystemSelectionManager.renameSelectedGroup(oldName, newName);
    }

    /**
     * The group is looked up by oldName in the current view and renamed. Its members' group ids
     * are updated only when view is the current view, and then the file is stored.
     */
    public synchronized void renameSystemGroup(UserView view, String oldName, String newName) {
        SystemGroup group = getCurrentView().getGroup(oldName);
        group.setGroupId(newName);
        if (view.equals(currentView)) {
            group.updateSysConfGroupIds();
        }
        storeSystems();
    }

    /**
     * The write is skipped when writing is switched off or when isSessionTimeoutInServerMode is
     * true. The path goes through getFileName, so a base name gets .xml appended.
     */
    public synchronized void storeSystemsToXML(String fullPathXML) {
        // write an entire copy.
        if (!ignoreWriteToFile && !isSessionTimeoutInServerMode()) {
            log.info(new XIVLogMessage("Main", "Going to store systems to XML file: " + getFileName(fullPathXML)));
            StringBuffer xmlContent = getXMLContent();
            FileUtil.saveFile(getFileName(fullPathXML), xmlContent.toString(), false);
        }
    }


    /**
     * True when no user password is held while not in direct mode.
     */
    public boolean isSessionTimeoutInServerMode() {
        return Util.isEmpty(XIVState.s_userPass) && !XIVState.isDirectMode();
    }

    public StringBuffer getXMLContent() {
        return getXMLContent(false);
    }

    /**
     * Writes every vector system, then the hidden_systems section, then, unless onlySystems is
     * set, a views section holding only the default view. The result is the layout that
     * buildSystemsFromXML reads.
     */
    public StringBuffer getXMLContent(boolean onlySystems) {
        StringBuffer xmlContent = new StringBuffer();
        xmlContent.append("<systems>\n");
        // Counts the vector systems without ~~~ in their name. It is compared below with the
        // number of view and group references, to log a warning when they differ.
        int viewableSystems = 0;
        for (int i = 0; i < this.size(); i++) {
            SystemConfiguration oneSystem = this.getSystem(i);
            viewableSystems += insertOneSystemDataToXML(xmlContent, oneSystem, false);
        }
        // The hidden section is always present, even when it is empty.
        xmlContent.append("<" + HIDDEN_SYSTEMS_TAG + ">\n");
        for (SystemConfiguration oneSystem : hiddenSystemsList) {
            insertOneSystemDataToXML(xmlContent, oneSystem, true);
        }
        xmlContent.append("</" + HIDDEN_SYSTEMS_TAG + ">\n");
        // Only the default view is written. The closing views tag is inside this branch, so the
        // onlySystems output has no views element at all.
        if (!onlySystems) {
            xmlContent.append("<views>\n");
            {
                int systemsWithLocation;
                UserView userView = getDefaultUserView();
                xmlContent.append("<view>");
                xmlContent.append("<" + VIEW_ID + " value=\"" + userView.getViewId() + "\"/>\n");
                List<SystemConfiguration> viewSysConfs = userView.getSysConfigs();
                appendSystemsWithNoDuplicates(xmlContent, viewSysConfs, "  ");
                // For validation purpose
                systemsWithLocation = viewSysConfs.size();
                List<SystemGroup> groups = userView.getGroups();
                for (SystemGroup sysGroup : groups) {
                    xmlContent.append("\n  <group>");
                    xmlContent.append("<" + GROUP_ID + " value=\"" + sysGroup.getGroupId() + "\"/>\n");
                    if (sysGroup.getLayoutIndex() != -1) {
                        xmlContent.append("<" + LAYOUT_INDEX + " value=\"" + sysGroup.getLayoutIndex() + "\"/>\n");
                    }
                    List<SystemConfiguration> sysConfigs = sysGroup.getSysConfigs();
                    // For validation purpose
                    systemsWithLocation += sysConfigs.size();
                    appendSystemsWithNoDuplicates(xmlContent, sysConfigs, "    ");
                    xmlContent.append("  </group>\n");
                }

                xmlContent.append("</view>\n");
                xmlContent.append("</views>\n");
                try {
                    // The counts are compared for logging only and the XML is returned either way.
                    // For example, 5 systems with 3 at the top level and 2 in one group give 5 = 5
                    // and no warning. Duplicate or ~~~ entries in view lists are still counted by
                    // size, even though they are not written.
                    if (systemsWithLocation != viewableSystems) {
                        log.warn(new XIVLogMessage("Main", "Error: " + viewableSystems + " systems were added but only " + systemsWithLocation + " have groups."));
                    }
                } catch (Exception e) {
                    log.warn(new XIVLogMessage("Main", "Error dumping bad systems/groups state"));
                }
            }
        }
        xmlContent.append("</systems>");
        return xmlContent;
    }

    /**
     * Appends one system element and returns 1 if its name contains ~~~ nowhere, otherwise 0. For
     * a hidden system it also writes the group id.
     */
    private int insertOneSystemDataToXML(StringBuffer xmlContent, SystemConfiguration oneSystem, boolean isHidden) {
        // 1. Insert this system to the xml text.
        xmlContent.append("<system>");
        // a. System name.
        xmlContent.append("<name value=\"" + oneSystem.getMachineName() + "\"/>");
        // The check uses contains, so the marker anywhere in the name stops the system from being
        // counted as viewable.
        int viewableSystem = 0;
        if (!oneSystem.getMachineName().contains("~~~")) {
            viewableSystem++;
        }
        xmlContent.append("<" + STATUS + " value=\"" + (oneSystem.isPlayStatus() ? PLAY : PAUSE) + "\"/>");
        // b. All management IP's and ports
        for (int j = 0; j < oneSystem.getMachineIPsCount(); j++) {
            // Management ids are numbered from 1. The port written here is ignored on reading,
            // which sets REMOTE_SOCKET_PORT[1] instead.
            xmlContent.append("<management id=\"" + (j + 1) + "\">");
            xmlContent.append("<ip value=\"" + oneSystem.getMachineIP(j) + "\"/>");
            xmlContent.append("<port value=\"" + oneSystem.getListenPort(j) + "\"/>");
            xmlContent.append("</management>");
        } // ! store all managers for this system.
        // c. Which manager is working.
        xmlContent.append("<active value=\"" + oneSystem.getActiveManager() + "\"/>");
        xmlContent.append("<serial value=\"" + oneSystem.getMachineSerial() + "\"/>");
        // d. Last manager utilization status
        xmlContent.append("<last>");
        {
            xmlContent.append("<noRacks value=\"" + oneSystem.getLastKnownNoRacks() + "\"/>");
            xmlContent.append("<utilizationP value=\"" + oneSystem.getLastKnownUtilizationPercentage() + "\"/>");
        }
        xmlContent.append("</last>");
        // e. Proxy data, filled ONLY when using proxy.
        String proxy = oneSystem.getProxyIP();
        // The proxy block is written only for a non-empty proxy IP, and reading sets proxy values
        // only when that block exists.
        if (proxy.length() > 0) {
            xmlContent.append("<proxy>");
            xmlContent.append("<" + SYS_IP + " value=\"" + oneSystem.getProxyIP() + "\"/>");
            xmlContent.append("<port value=\"" + oneSystem.getProxyPort() + "\"/>");
            xmlContent.append("</proxy>");
        }
        // f. targets, filled ONLY when there are any.
        List<String> targets = oneSystem.getTargets();
        if (targets != null && targets.size() > 0) {
            xmlContent.append("<targets>");
            for (String target : targets) {
                xmlContent.append("<target value=\"" + target + "\"/>");
            }
            xmlContent.append("</targets>");
        }
        // g. visualData - needed for displaying at the previous layout
        if (oneSystem.getLayoutIndex() != -1) {
            // visualData is written only when a layout index is set, and it carries no group id;
            // group membership is written in the views section instead.
            xmlContent.append("<visualData>");
            if (oneSystem.getLayoutIndex() != -1) {
                xmlContent.append("<layoutIndex value=\"" + Integer.toString(oneSystem.getLayoutIndex()) + "\"/>");
            }
            xmlContent.append("</visualData>");
        }
        // h. Whether the system is new from the server.
        String isNew = oneSystem.isNewFromServer() ? "true" : "false";
        xmlContent.append("<" + NEW_SYSTEM_FROM_SERVER + " value=\"" + isNew + "\"/>");
        // Hidden systems write a null group id as an empty string, which extractSystemsDataFromXML
        // turns back into null.
        if (isHidden) {
            String groupId = (oneSystem.getGroupId() == null) ? "" : oneSystem.getGroupId();
            xmlContent.append("<" + GROUP_ID + " value=\"" + groupId + "\"/>");
        }
        xmlContent.append("</system>\n");
        // ! Finished to insert  this system.
        return viewableSystem;
    }

    /**
     * A configuration that appears more than once in the list is written only once, using
     * SystemConfiguration's equals and hashCode.
     */
    private void appendSystemsWithNoDuplicates(StringBuffer xmlContent, List<SystemConfiguration> viewSysConfs, String indent) {
        Set<SystemConfiguration> writtenSysConfigs = new HashSet<SystemConfiguration>();
        for (SystemConfiguration systemConfiguration : viewSysConfs) {
            if (!writtenSysConfigs.contains(systemConfiguration)) {
                appendSystem(xmlContent, systemConfiguration, indent);
                writtenSysConfigs.add(systemConfiguration);
            }
        }
    }

    /**
     * A reference holds only the name and first IP, which are the two keys that parseAndAddSystems
     * passes to getSystem.
     */
    private void appendSystem(StringBuffer xmlContent, SystemConfiguration systemConfiguration, String indent) {
        if (systemConfiguration.getMachineName().startsWith("~~~")) return;//Do not store systems that user has to enter password for them
        xmlContent.append(indent + "<" + SYSTEM + ">");
        xmlContent.append(indent + "<" + SYSTEM_NAME + " value=\"" + systemConfiguration.getMachineName() + "\" />");
        xmlContent.append(indent + "<" + SYS_IP + " value=\"" + systemConfiguration.getFirstIP() + "\" />");
        xmlContent.append(indent + "</" + SYSTEM + ">\n");
    }

    /**
     * Switches to index 0, so there must be at least one view.
     */
    public void switchToDefaultView() {
        switchToView(userViews.get(0));
    }

    /**
     * The auto-group tip is shown once, only when switching to the default view, and the flag is
     * then cleared.
     */
    public void switchToView(UserView view) {
        if (shouldShowAutoCreateGroupTip && getDefaultUserView().equals(view)) {
            TipsManager.getInstance().showTipMessage(TipsManager.TIPS.SYSTEMS_GROUP_ADDED, MAX_SYSTEMS_PER_SCREEN + "");
            shouldShowAutoCreateGroupTip = false;
        }
        // A view whose display name is USER_VIEW is replaced by the default view object, so the
        // current view is always the stored instance.
        if (view.getDisplayName().equals("USER_VIEW")) {
            view = getDefaultUserView();
        }
        // currentView is set before the two updates because updateSysConfsGroupIds reads it
        // through getCurrentView.
        currentView = view;
        updateSysConfsGroupIds();
        updatePortingMode();
    }

    private void updateSysConfsGroupIds() {
        getCurrentView().updateSysConfGroupIds();
    }

    public UserView getCurrentView() {
        return currentView;
    }

    /**
     * Ignoring group id within 'this' - and check according to ips and machine name.
     */
    public SystemConfiguration getSystem(String firstIp, String systemName) {
        // The IP search skips systems named with ~~~ unless the requested name also starts with
        // ~~~. Only when no IP match exists does the name search run.
        if (firstIp != null) {
            // Search for a system matching this IP number.
            for (int i = 0; i < this.size(); i++) {
                SystemConfiguration oneSystem = getSystem(i);
                boolean hasXCLIPrefix = systemName != null && systemName.startsWith("~~~");
                if (firstIp.equals(oneSystem.getFirstIP()) && (!oneSystem.getMachineName().startsWith("~~~") || hasXCLIPrefix)) {
                    return (oneSystem);
                }
            }
        }
        if (systemName != null) {
            // Search by name, first as is and then with the prefix.
            for (int j = 0; j < 2; j++) {
                // The first pass looks for the exact name; the second pass looks for it wrapped in
                // the marker. For example, a request for "A" matches "A" first and otherwise
                // "~~~A~~~".
                for (int i = 0; i < this.size(); i++) {
                    SystemConfiguration oneSystem = getSystem(i);
                    if (oneSystem.getMachineName().equals(systemName)) {
                        return (oneSystem);
                    }
                }
                systemName = "~~~" + systemName + "~~~";
            }
        }
        return (null);
    }

    public SystemConfiguration getSystem(int index) {
        return get(index);
    }

    /**
     * The system with the given name, as getSystem(null, systemName).
     */
    public SystemConfiguration getSystem(String systemName) {
        return getSystem(null, systemName);
    }

    /**
     * Return the number (index in our vector) of the system with the requested IP or name.
     */
    public int getSystemIndex(String firstIp, String systemName) {
        // Search for a system matching this IP number.
        if (firstIp != null) {
            // Unlike getSystem, this IP search does not skip ~~~-named systems.
            for (int i = 0; i < this.size(); i++) {
                SystemConfiguration oneSystem = getSystem(i);
                if (firstIp.equals(oneSystem.getFirstIP())) {
                    return (i);
                }
            }
        }
        // Search for a system matching this name.
        for (int i = 0; i < this.size(); i++) {
            // The name must match exactly; there is no second pass with the marker.
            SystemConfiguration oneSystem = getSystem(i);
            if (oneSystem.getMachineName().equals(systemName)) {
                return (i);
            }
        }
        return (-1);
    }

    /**
     * The stored machine property holds a first IP. A value starting with ~~~ skips the lookup.
     * When nothing is found, the first system without the ~~~ prefix is chosen and its first IP is
     * stored as the new property.
     */
    public SystemConfiguration getCurrentSystem() {
        String currentSystemFirstIp = XIVProperties.getInstance().getProperty("machine");

        // Check if current system is default machine name.
        SystemConfiguration oneSystem = currentSystemFirstIp.startsWith("~~~") ? null : getSystem(currentSystemFirstIp, null);
        // If every system is ~~~-named, each one resets oneSystem to null, so the method returns
        // null and stores nothing. An empty vector also returns null.
        int i;
        if (oneSystem == null && this.size() > 0) {
            for (i = 0; i < this.size(); i++) {
                oneSystem = getSystem(i);
                if (oneSystem.getMachineName().startsWith("~~~")) {
                    oneSystem = null;
                    continue;
                }
                // stop at the first system without the prefix.
                break;
            }
            // Found a machine ?
            if (oneSystem != null) {
                // Store new selection
                XIVProperties.getInstance().store(oneSystem.getFirstIP());
            }
        }
        return (oneSystem);
    }

    /**
     * Both the name and the first IP must match, the IPs being compared through
     * CompareTypes.compareByString. With no current system the result is false.
     */
    public boolean isCurrentSystem(SystemConfiguration systemToCheck) {
        SystemConfiguration currentSystem = getCurrentSystem();
        if (currentSystem == null) return false;
        return currentSystem.getMachineName().equals(systemToCheck.getMachineName()) &&
                CompareTypes.compareByString(currentSystem.getFirstIP(), systemToCheck.getFirstIP()) == 0;
    }

    public boolean isPortingMode() {
        return portingMode;
    }

    /**
     * Porting mode is on when the default view's groups plus top-level systems exceed its allowed
     * element count. For example, 10 systems and 3 groups give 13, which exceeds a maximum of 12.
     */
    public void updatePortingMode() {
        UserView userView = getDefaultUserView();
        portingMode = (userView.getGroupCount() + userView.getSysConfigsCount()) > userView.getMaxAllowedElements();
    }

    /**
     * An unknown group id gives a new empty list, not null.
     */
    public List<SystemConfiguration> collectGroupSysConfigs(String groupId) {
        SystemGroup group = getCurrentView().getGroup(groupId);
        if (group == null) {
            return new ArrayList<SystemConfiguration>();
        } else {
            return group.getSysConfigs();
        }
    }

    public Map<String, String> collectGroupSysNames(String groupId) {
        return getCurrentView().getGroup(groupId).collectSysNames();
    }

    public boolean shouldShouldShowPortingTip() {
        return shouldShowPortingTip;
    }

    public void resetPortingTip() {
        shouldShowPortingTip = false;
        TipsManager.getInstance().getUserTips().setIsTipAvailable(TipsManager.TIPS.SHOW_TIPS, true, true);
    }

    /**
     * Regroups the current view to match the server. left is the set of server group ids, middle
     * maps addresses to group ids, and right maps names to group ids. For each system, the name
     * mapping wins; otherwise its IPs are tried in order until one maps. The result is true when
     * anything moved, was deleted or was regrouped.
     */
    public boolean rearrangeSystemsByGroups(Triplet<Set<String>, Map<String, String>, Map<String, String>> sysAddressAndNameToGroupMaps) {
        boolean originalValueOfIgnoreWrite = ignoreWriteToFile;
        boolean changed = false;
        try {
            // Writing is forced on while the method runs, so each move, add and delete stores the
            // file. The original setting is restored in finally.
            ignoreWriteToFile = false;
            Set<String> serverGroups = sysAddressAndNameToGroupMaps.left;
            Map<String, String> sysAddressToGroupMaps = sysAddressAndNameToGroupMaps.middle;
            Map<String, String> sysNameToGroupMaps = sysAddressAndNameToGroupMaps.right;
            Set<String> nonExistingGroups = new HashSet<String>();
            for (String groupId : serverGroups) {
                SystemGroup currentGroup = getGroup(groupId);
                if (currentGroup == null) {
                    nonExistingGroups.add(groupId);
                }
            }
            UserView currentView = getCurrentView();
            // Copies the list first, because moveSystemToGroup changes the view's own lists during
            // the loop.
            List<SystemConfiguration> sysConfigs = new LinkedList<SystemConfiguration>(currentView.getSysConfigs());
            for (SystemConfiguration sysConf : sysConfigs) {
                String newGroupId = sysNameToGroupMaps.get(sysConf.getMachineName());
                // Stops at the first IP that has a mapping.
                for (int i = 0; i < sysConf.getMachineIPs().length && newGroupId == null; i++) {
                    newGroupId = sysAddressToGroupMaps.get(sysConf.getMachineIPs()[i]);
                }
                if (newGroupId != null) {
                    if (nonExistingGroups.contains(newGroupId)) {
                        addGroup(new SystemGroup(newGroupId, -1));
                        nonExistingGroups.remove(newGroupId);
                    }
                    moveSystemToGroup(sysConf, newGroupId);
                    changed = true;
                }
            }

            Set<SystemGroup> groupsToDelete = new HashSet<SystemGroup>();
            // This snapshot is taken before any groups are deleted. Groups created in this run are
            // not in it.
            List<SystemGroup> groups = new LinkedList<SystemGroup>(currentView.getGroups());
            for (SystemGroup systemGroup : groups) {
                sysConfigs = new LinkedList<SystemConfiguration>(systemGroup.getSysConfigs());
                for (SystemConfiguration sysConf : sysConfigs) {
                    String newGroupId = sysNameToGroupMaps.get(sysConf.getMachineName());
                    for (int i = 0; i < sysConf.getMachineIPs().length && newGroupId == null; i++) {
                        newGroupId = sysAddressToGroupMaps.get(sysConf.getMachineIPs()[i]);
                    }
                    // A grouped system with no mapping gets a null id, which differs from its
                    // group's id. moveSystemToGroup then places it at the top level, and because
                    // nonExistingGroups never holds null, no group is created for it.
                    if (!systemGroup.getGroupId().equals(newGroupId)) {
                        if (nonExistingGroups.contains(newGroupId)) {
                            addGroup(new SystemGroup(newGroupId, -1));
                            nonExistingGroups.remove(newGroupId);
                        }
                        moveSystemToGroup(sysConf, newGroupId);
                        changed = true;
                    }
                }
                // Any group the server does not list is marked for deletion, even if systems
                // remain in it.
                if (!serverGroups.contains(systemGroup.getGroupId())) {
                    groupsToDelete.add(systemGroup);
                }
            }
            // This runs after the moves, so groups that became empty during the run are also
            // deleted.
            for (SystemGroup systemGroup : groups) {
                int sysConfigsCount = systemGroup.getSysConfigsCount();
                if (sysConfigsCount == 0) {
                    groupsToDelete.add(systemGroup);
                }
            }
            for (SystemGroup groupToDelete : groupsToDelete) {
                deleteGroup(groupToDelete);
                changed = true;
            }
            // getHiddenSystemsList and getSystemsToBeShownList return new lists that hold the same
            // objects, so setGroupId below changes the stored entries.
            List<SystemConfiguration> allHiddenSystems = getHiddenSystemsList();
            allHiddenSystems.addAll(getSystemsToBeShownList());

            for (SystemConfiguration sysConf : allHiddenSystems) {
                String newGroupId = sysNameToGroupMaps.get(sysConf.getMachineName());
                for (int i = 0; i < sysConf.getMachineIPs().length && newGroupId == null; i++) {
                    newGroupId = sysAddressToGroupMaps.get(sysConf.getMachineIPs()[i]);
                }
                // CompareTypes.isEquals compares the group ids, and a system with no mapping has
                // its group id set to null.
                if (!CompareTypes.isEquals(sysConf.getGroupId(), newGroupId)) {
                    sysConf.setGroupId(newGroupId);
                    changed = true;
                }
            }
            return changed;
        } finally {
            // A single final storeSystems runs only after the flag is restored, so it is skipped
            // while writing is off.
            ignoreWriteToFile = originalValueOfIgnoreWrite;
            if (changed) {
                storeSystems();
            }
        }
    }

    public void toggleWriteToFile(boolean isOn) {
        ignoreWriteToFile = !isOn;
    }

    /**
     * Clears the new-from-server flag on vector systems only; hidden systems keep theirs. Both the
     * file and the server workspace are then saved.
     */
    public void clearNewSystemsStatus() {
        for (int i = 0; i < this.size(); i++) {
            SystemConfiguration systemConfiguration = this.get(i);
            systemConfiguration.setNewFromServer(false);
        }
        storeSystems();
        storeWorkspaceOnServer();
    }

    /**
     * Returns false for a null document, or when the default view has more than 12 elements in
     * total or any group holds more than 12 systems. Only the first problem found is reported,
     * shown in a dialog when withMessage is set.
     */
    public static boolean checkXMLValid(Object xmlObject, boolean withMessage) {
        if (xmlObject == null) {
            return false;
        }
        // The scratch instance is built without trimming, so over-limit content survives to be
        // counted. It also has no backup flag, so no file copy is made.
        XIVSystems temp = new XIVSystems();
        temp.buildSystemsFromXML(xmlObject, null, false);
        String msg = null;
        UserView defaultUserView = temp.getDefaultUserView();
        if (defaultUserView.getTotalCount() > DEFAULT_MAX_ELEMENTS_PER_SCREEN) {
            msg = XIVProperties.getInstance().getMessageProperty("MAX_ELEMENTS_TOP_LEVEL_HAS_REACHED",
                    defaultUserView.getSysConfigsCount(), defaultUserView.getGroupCount(), DEFAULT_MAX_ELEMENTS_PER_SCREEN);
        } else {
            for (SystemGroup systemGroup : defaultUserView.getGroups()) {
                if (systemGroup.getSysConfigsCount() > DEFAULT_MAX_ELEMENTS_PER_SCREEN) {
                    msg = XIVProperties.getInstance().getMessageProperty("MAX_ELEMENTS_IN_GROUP_HAS_REACHED",
                            systemGroup.getGroupId(), systemGroup.getSysConfigsCount(), DEFAULT_MAX_ELEMENTS_PER_SCREEN);
                    break;
                }
            }
        }
        if (msg != null) {
            if (withMessage) {
                MessageDialogs.showMessage(msg, Constants.IMPORT_SYSTEM_FILE_FAILED_TITLE);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns vector systems that are in no group of the current view, including ~~~-named systems
     * and systems hidden but still in the vector.
     */
    public Collection<SystemConfiguration> getUngroupedSystems() {
        List<SystemConfiguration> systems = new LinkedList<SystemConfiguration>();
        for (SystemConfiguration sys : this) {
            if (getGroupIdBySystem(sys.getMachineName()) == null) {
                systems.add(sys);
            }
        }
        return systems;
    }

    /**
     * A null name or TOP_LEVEL_VIEW means ungrouped systems. An unknown group gives an empty list.
     */
    public Collection<SystemConfiguration> getSystemsForGroup(String groupName) {
        if ((groupName == null) || groupName.equals(Constants.TOP_LEVEL_VIEW)) {
            return getUngroupedSystems();
        }
        SystemGroup group = getGroup(groupName);
        return (group == null) ? new ArrayList<SystemConfiguration>(1) : group.getSysConfigs();
    }

    /**
     * Removes, through the vector's iterator, every system whose name the current view does not
     * reference at the top level or in a group. ~~~-named systems are removed too, because views
     * never hold them after a build.
     */
    public void removeAllSystemsNotInView() {
        Set<String> allSystemsNamesInView = getAllSystemsNamesInView();
        for (Iterator<SystemConfiguration> iterator = iterator(); iterator.hasNext(); ) {
            SystemConfiguration system = iterator.next();
            if (!allSystemsNamesInView.contains(system.getMachineName())) {
                log.info("Removing system not in groups view: " + system.getMachineName());
                iterator.remove();
            }
        }
    }

    /**
     * Collects names rather than objects, so membership is decided by name alone.
     */
    private Set<String> getAllSystemsNamesInView() {
        Set<String> systemsInView = new HashSet<String>();
        UserView currentView = getCurrentView();
        for (SystemConfiguration sysConf : currentView.getSysConfigs()) {
            systemsInView.add(sysConf.getMachineName());
        }
        for (SystemGroup systemGroup : currentView.getGroups()) {
            for (SystemConfiguration sysConf : systemGroup.getSysConfigs()) {
                systemsInView.add(sysConf.getMachineName());
            }
        }
        return systemsInView;
    }

}
