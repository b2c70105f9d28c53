/*
 * Each public method fetches one kind of hardware or service object by running a single admin list
 * command over the system's connection and turning the XML reply into a collection of rows. All of
 * them follow the same path: run the command, read the command element and its return code, pass
 * that element to XIVState.updateLastIndexOfObject with the matching SystemState collection, then
 * build one row per matching child of the "return" element through ObjectsManager. A failed
 * command gives an empty collection. A nonzero return code gives a collection holding only the
 * reply's message. Some methods pick a newer builder, or a different element name, when the
 * system's support10_0 flag is set, and getATS runs nothing unless support10_2 is set.
 */
package com.obtaren.hardware;

import com.obtaren.common.xml.XMLMachine;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the logger, so its methods can be called in any order or repeatedly. Each
 * call makes its own round trip to the system.
 */
public class MachineCmd {

    private static final Logger  log              = Logger.getLogger(MachineCmd.class);

    /**
     * Lists modules: one row per "module" element under "return". For example, a reply with return
     * code 0 and three module elements gives three rows. Unlike the other builders here,
     * ObjectsManager.getModule also receives the SystemState.
     */
    public Collection getModules(SystemState system) {

        // A new collection is built on every call, so callers never share rows between calls.
        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get modules ...");

        // extract modules info 
        Object myDoc = null;
        // Any exception from the connection is logged and swallowed, which leaves myDoc null. The
        // method then skips all parsing and returns an empty collection, so the caller cannot tell
        // a failed call from a system with no modules.
        try {
            myDoc = system.getSystemConnection().runAdminCommand("module_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            // A nonzero code ends the method early. The returned collection holds just the message
            // from the reply instead of module rows, so its size is 1 even though no module was
            // read. updateLastIndexOfObject is not reached on this path.
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Runs as soon as the return code is 0, before the "return" element is looked up. It
            // is called even when that element turns out to be absent.
            XIVState.updateLastIndexOfObject(system.getModules(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            // With code 0 but no "return" element, no rows are added and the method returns an
            // empty collection.
            if (returnElement != null) {
                List moduleList = XMLMachine.xmlParser.getAllSonElements(returnElement, "module");
                for (int i = 0; i < moduleList.size(); i++) {
                    rows.add(ObjectsManager.getModule(system, moduleList.get(i),-1));
                }
            }
        }
        // Reached only on success or failed-call paths; the error-message path has already
        // returned. After a failed call this logs 0.
        log.debug("Returning " + rows.size() + " modules");
        return rows;        
    }
    
    /**
     * Lists nodes the same way, using "node" elements. Which builder is used depends on the
     * system's support10_0 flag.
     */
    public Collection getNodes(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get nodes ...");

        // extract nodes info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("node_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            XIVState.updateLastIndexOfObject(system.getNodes(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List nodeList = XMLMachine.xmlParser.getAllSonElements(returnElement, "node");
                for (int i = 0; i < nodeList.size(); i++) {
                    // The flag is tested for every element, but it is the same SystemState field
                    // each time. Either every row comes from getNodeP10 or every row comes from
                    // getNode. Both builders receive only the element and -1, not the system.
                    rows.add(system.support10_0 ? ObjectsManager.getNodeP10(nodeList.get(i),-1) : ObjectsManager.getNode(nodeList.get(i),-1));
                }
            }
        }
        log.debug("Returning " + rows.size() + " nodes");
        return rows;        
    }

    /**
     * Lists disks from "disk" elements. When support10_0 is set, getDiskP10 is used and is also
     * handed the SystemState. The older getDisk gets only the element and -1.
     */
    public Collection getDisks(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get disks ...");

        // extract disks info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("disk_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // The SystemState collection passed here is the disk one, matching the command that
            // was run. Each method pairs its command with its own getter.
            XIVState.updateLastIndexOfObject(system.getDisks(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List diskList = XMLMachine.xmlParser.getAllSonElements(returnElement, "disk");
                for (int i = 0; i < diskList.size(); i++) {
                    rows.add(system.support10_0 ? ObjectsManager.getDiskP10(diskList.get(i),-1,system) : ObjectsManager.getDisk(diskList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " disks");
        return rows;        
    }    
    
    /**
     * Lists switches from "switch" elements. There is no version-dependent branch; every element
     * goes through getSwitch.
     */
    public Collection getSwitches(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get switches ...");

        // extract switches info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("switch_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            XIVState.updateLastIndexOfObject(system.getSwitches(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List switchList = XMLMachine.xmlParser.getAllSonElements(returnElement, "switch");
                for (int i = 0; i < switchList.size(); i++) {
                    rows.add(ObjectsManager.getSwitch(switchList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " switches");
        return rows;        
    }        

    /**
     * Lists UPS units. Both the child element name and the builder depend on support10_0, so the
     * flag must match the reply format.
     */
    public Collection getUPS(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get upses ...");

        // extract upses info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("ups_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            XIVState.updateLastIndexOfObject(system.getUPSes(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                // Lowercase "ups" is searched when support10_0 is set, and "UPS" otherwise. If the
                // reply uses the other spelling, the element lookup is what decides whether any
                // rows come back.
                List upsList = XMLMachine.xmlParser.getAllSonElements(returnElement, system.support10_0 ? "ups" : "UPS");
                for (int i = 0; i < upsList.size(); i++) {
                    // The same flag picks getUPSP10 or getUPS, so the tag name and the builder
                    // always change together.
                    rows.add(system.support10_0 ? ObjectsManager.getUPSP10(upsList.get(i),-1) : ObjectsManager.getUPS(upsList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " upses");
        return rows;        
    }
    
    /**
     * Lists ATS units from "ats" elements, but only on systems with support10_2 set.
     */
    public Collection getATS(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        // Without the flag, the method returns an empty collection at once. It sends no command,
        // writes no log and does not touch SystemState, so this looks the same to a caller as a
        // failed call.
        if(!system.support10_2) {
            return rows;
        }

        log.debug("Going to get atses ...");

        // extract ats info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("ats_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Uses the ATS collection from SystemState. It is only reached after the support10_2
            // check has passed.
            XIVState.updateLastIndexOfObject(system.getATSes(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List atsList = XMLMachine.xmlParser.getAllSonElements(returnElement, "ats");
                for (int i = 0; i < atsList.size(); i++) {
                    rows.add(ObjectsManager.getATS(atsList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " atses");
        return rows;        
    }    
    
    /**
     * Lists RPS units from "rps" elements through getRPS. The error handling is the same as in the
     * other methods: an empty collection on exception, and a single message on a nonzero code.
     */
    public Collection getRPSes(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get rpses ...");

        // extract rpses info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("rps_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Passes the RPS collection from SystemState, paired with the "rps_list " command
            // above.
            XIVState.updateLastIndexOfObject(system.getRPSes(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List rpsList = XMLMachine.xmlParser.getAllSonElements(returnElement, "rps");
                for (int i = 0; i < rpsList.size(); i++) {
                    rows.add(ObjectsManager.getRPS(rpsList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " rpses");
        return rows;        
    }    
    
    /**
     * Lists power supplies from "psu" elements through getPSU. It has no version branching.
     */
    public Collection getPSUs(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get psus ...");

        // extract psus info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("psu_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Passes the PSU collection from SystemState together with the command element of this
            // reply.
            XIVState.updateLastIndexOfObject(system.getPSUs(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List psuList = XMLMachine.xmlParser.getAllSonElements(returnElement, "psu");
                for (int i = 0; i < psuList.size(); i++) {
                    rows.add(ObjectsManager.getPSU(psuList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " psus");
        return rows;        
    }    
    
    /**
     * Lists fans from "fan" elements through getFan, in the same order the elements appear in the
     * reply.
     */
    public Collection getFans(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get fans ...");

        // extract fans info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("fan_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Passes the fan collection from SystemState. A change to the command string above
            // must keep this pairing intact.
            XIVState.updateLastIndexOfObject(system.getFans(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List fanList = XMLMachine.xmlParser.getAllSonElements(returnElement, "fan");
                for (int i = 0; i < fanList.size(); i++) {
                    rows.add(ObjectsManager.getFan(fanList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " fans");
        return rows;        
    }    
    
    /**
     * Lists UPS network management cards. The command is "ups_nmc_list ", the elements are named
     * "ups_nmc", and rows are built by getUPSNMC.
     */
    public Collection getUPSNMCS(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get ups nmcs ...");

        // extract ups nmcs info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("ups_nmc_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Passes the SystemState collection returned by getUPSNMCs, which is separate from the
            // UPS collection used by getUPS.
            XIVState.updateLastIndexOfObject(system.getUPSNMCs(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List upsnmcList = XMLMachine.xmlParser.getAllSonElements(returnElement, "ups_nmc");
                for (int i = 0; i < upsnmcList.size(); i++) {
                    rows.add(ObjectsManager.getUPSNMC(upsnmcList.get(i),-1));
                }
            }            
        }
        log.debug("Returning " + rows.size() + " ups nmcs");
        return rows;        
    }        
    
    /**
     * Lists services from "service" elements through getService. This is the only method here that
     * is not about a hardware unit, but it follows the same command, return-code and parse
     * sequence.
     */
    public Collection getServices(SystemState system) {

        Vector<Object> rows = new Vector<Object>();
        
        log.debug("Going to get services ...");

        // extract services info 
        Object myDoc = null;
        try {
            myDoc = system.getSystemConnection().runAdminCommand("service_list ");
        } catch (Exception e1) {            
            log.error("Couldn't run command", e1);
        }   
        if (myDoc != null) {
            Object commandElement = XMLMachine.getCommandElement(myDoc);
            int rc = XMLMachine.getXMLrc(commandElement);
            if (rc != 0) {// error
                log.debug("Bad RC from system ");
                 rows.add(XMLMachine.getXMLmsg(commandElement));
                return rows;
            }
            // Passes the services collection from SystemState with this reply's command element
            // before the rows are built.
            XIVState.updateLastIndexOfObject(system.getServices(), commandElement);
            Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
            if (returnElement != null) {
                List serviceList = XMLMachine.xmlParser.getAllSonElements(returnElement, "service");
                for (int i = 0; i < serviceList.size(); i++) {
                    rows.add(ObjectsManager.getService(serviceList.get(i),-1));
                }
            }            
        }
        // The logged count covers only the success and failed-call paths. On a nonzero code the
        // method has already returned the one-message collection.
        log.debug("Returning " + rows.size() + " services");
        return rows;        
    }

}
