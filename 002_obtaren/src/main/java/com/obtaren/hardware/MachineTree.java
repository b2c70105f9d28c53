/*
 * Keeps an in-memory picture of one storage system's hardware (UPSs, switches, RPSs, ATSs,
 * modules, data modules with their disks, SSDs, PSUs and fans, plus interface, management and
 * gateway nodes, IB switch ports, services, FC and iSCSI ports) for drawing and status lookup.
 * Fixed slots sized from the SystemState limits are made once by initializeMachineStructure;
 * rebuild() then resets every slot and refills it from ConsolidatedObjectsManager query results.
 * Each update method turns a component ID into a zero-based slot by subtracting the matching
 * system.FIRST_* value, and stores -1 as the ID of components reported as "Empty", which the list
 * accessors use to skip them. The rebuilding and rebuildNeeded flags, guarded by synchronized
 * methods, decide when rebuildForTileIfNeeded runs. Static tables give the module numbers that
 * carry each kind of port, with one set per hardware generation.
 */
package com.obtaren.hardware;

import com.obtaren.XIVMachineLayout;
import com.obtaren.XIVProperties;
import com.obtaren.common.Constants;
import com.obtaren.common.FeatureSupport;
import com.obtaren.common.StorageFunctions;
import com.obtaren.common.XIVStatus.ComponentStatus;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.XIVStatus.UPSStatus;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.objects.ATS;
import com.obtaren.common.objects.Chewbacca;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.Fan;
import com.obtaren.common.objects.IBSwitchPort;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.Node;
import com.obtaren.common.objects.PSU;
import com.obtaren.common.objects.RPS;
import com.obtaren.common.objects.SSD;
import com.obtaren.common.objects.Service;
import com.obtaren.common.objects.Switch;
import com.obtaren.common.objects.UPS;
import com.obtaren.common.objects.UpsNMC;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.consolidatedView.QueryObjects;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.msms.db.alerts.AlertsMetaData;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Deep copies are made with the MachineTree(MachineTree) constructor, which clones every node
 * through its own copy constructor while sharing the SystemState reference.
 */
public class MachineTree implements Cloneable {
	private static final Logger log = Logger.getLogger(MachineTree.class);
    /**
     * Values compared with Node.getType() so that updateDataModule, updateInterface,
     * updateManagement and updateGateway each keep only the nodes of their own kind from the same
     * NODE query.
     */
    private static final String NODE_TYPE_DATA_MODULE = "cache";
    public static final String NODE_TYPE_INTERFACE = "interface";
    private static final String NODE_TYPE_MANAGEMENT = "management";
    private static final String NODE_TYPE_GATEWAY = "gateway";

    /**
     * Module numbers carrying FC ports, highest first; noFCModulesInPP takes its count from this
     * array's length, so adding or removing an entry also changes that count.
     */
    public static final int[] fcPortModules = {9,8,7,6,5,4};
    /**
     * Generation 3 list used by getFcPortModules(true); it currently holds the same six modules as
     * fcPortModules but is kept as a separate array so either can change alone.
     */
    private static final int[] gen3FcPortModules = {9,8,7,6,5,4};
    /**
     * Default iSCSI module list, chosen by getIscsiPortModules only when both isSDSPoc and isGen3
     * are false.
     */
    public static final int[] iscsiPortModules = {9,8,7};
    private static final int[] gen3IscsiPortModules = {9,8,7,6,5,4};
    /**
     * Used whenever isSDSPoc is true, whatever isGen3 says.
     */
    private static final int[] sdsPocIscsiPortModules = {3,2,1};
    /**
     * getManagementPortModules picks between this array and gen3ManagementPortModules by
     * generation.
     */
    private static final int[] managementPortModules = {6,5,4};
    private static final int[] gen3ManagementPortModules = {3,2,1};
    /**
     * Read through getVpnPortModules; noVPNPortsInPP is the length of this non-generation-3 array
     * only, so it is 2 even on generation 3.
     */
    private static final int[] vpnPortModules = {6,4};
    private static final int[] gen3VpnPortModules = {3,1};
    /**
     * getTechPortModules chooses this or gen3TechPortModules; both hold two entries, so
     * getNoTechPortsInPP is 2 either way.
     */
    public static final int[] techPortModules = {5,4};
    public static final int[] gen3TechPortModules = {4,2};
    /**
     * getSVCPortModules picks this single-module array or gen3SvcPortModules, which lists two
     * modules.
     */
    public static final int[] svcPortModules = {6};
    public static final int[] gen3SvcPortModules = {4,3};
    /**
     * Only the generation 3 table has a spare list; noGen3SparePortsInPP is its length, 1.
     */
    public static final int[] gen3SparePortModules = {6};
    
    /**
     * Returns the shared static array itself, so a caller that writes into it changes the table
     * for every later caller.
     */
    public static int[] getFcPortModules(boolean isGen3) {
        return isGen3 ? gen3FcPortModules : fcPortModules;
    }
    /**
     * isSDSPoc is tested first, so it wins over isGen3: (true, any) gives {3,2,1}, (false, true)
     * gives {9,8,7,6,5,4} and (false, false) gives {9,8,7}.
     */
    public static int[] getIscsiPortModules(boolean isGen3, boolean isSDSPoc) {
        return isSDSPoc ? sdsPocIscsiPortModules : isGen3 ? gen3IscsiPortModules : iscsiPortModules;
    }
    public static int[] getManagementPortModules(boolean isGen3) {
        return isGen3 ? gen3ManagementPortModules : managementPortModules;
    }
    public static int[] getSVCPortModules(boolean isGen3) {
        return isGen3 ? gen3SvcPortModules : svcPortModules;
    }
    public static int[] getTechPortModules(boolean isGen3) {
        return isGen3 ? gen3TechPortModules : techPortModules;
    }

    /**
     * Counts taken from the array lengths above; static initializers run in text order and Java
     * rejects forward references here, so these lines must stay below the arrays. Today they work
     * out to 6 FC, 3 iSCSI, 3 management, 2 VPN and 1 SVC for the older layout.
     */
    public static final int noFCModulesInPP = fcPortModules.length;
    private static final int noGen3FCModulesInPP = gen3FcPortModules.length;
    public static final int noISCSIModulesInPP = iscsiPortModules.length;
    private static final int noGen3ISCSIModulesInPP = gen3IscsiPortModules.length;
    private static final int noSDSPocISCSIModulesInPP = sdsPocIscsiPortModules.length;
    public static final int noManagementPortsInPP = managementPortModules.length;
    public static final int noVPNPortsInPP = vpnPortModules.length;
    public static final int noSVCPortsInPP = svcPortModules.length;
    public static final int noGen3SVCPortsInPP = gen3SvcPortModules.length;
    public static final int noGen3SparePortsInPP = gen3SparePortModules.length;
    /**
     * Per-module grid for FC ports: the older layout is 2 rows by 2 columns, generation 3 is 4
     * rows by 1 column, so both give four positions per module.
     */
    private static final int noFCRowsInModule = 2;
    private static final int noGen3FCRowsInModule = 4;
    private static final int noFCColumnsInModule = 2;
    private static final int noGen3FCColumnsInModule = 1;
    /**
     * Older iSCSI row count; generation 3 instead has separate 1GE (4) and 10GE (2) row counts,
     * chosen by getNoISCSIRowsInModule.
     */
    private static final int noISCSIRowsInModule = 2;
    private static final int noGen3ISCSI_1GE_RowsInModule = 4;
    public static final int noGen3ISCSI_10GE_RowsInModule = 2;
    /**
     * getNoModemPortsInPP returns 2 for the older layout and 1 for generation 3.
     */
    private static final int noModemPortsInPP = 2;
    private static final int noGen3ModemPortsInPP = 1;

    /**
     * Equals getFcPortModules(isGen3).length; both lists hold 6 modules today, so the result is 6
     * either way.
     */
    public static int getNoFCModulesInPP(boolean isGen3) {
        return isGen3 ? noGen3FCModulesInPP : noFCModulesInPP;
    }
    /**
     * Same precedence as getIscsiPortModules: SDS PoC gives 3, then generation 3 gives 6,
     * otherwise 3.
     */
    public static int getNoISCSIModulesInPP(boolean isGen3, boolean isSDSPoc) {
        return isSDSPoc ? noSDSPocISCSIModulesInPP : isGen3 ? noGen3ISCSIModulesInPP : noISCSIModulesInPP;
    }
    /**
     * Used with getNoFCColumnsInModule to size the FC grid: generation 3 gives 4×1, the older
     * layout 2×2.
     */
    public static int getNoFCRowsInModule(boolean isGen3) {
        return isGen3 ? noGen3FCRowsInModule : noFCRowsInModule;
    }
    public static int getNoFCColumnsInModule(boolean isGen3) {
        return isGen3 ? noGen3FCColumnsInModule : noFCColumnsInModule;
    }
    /**
     * Gives an upper bound that does not depend on port speed: generation 3 returns max(4, 2) = 4,
     * the older layout returns 2, so space reserved with it fits either iSCSI speed.
     */
    public static int getMaxNoISCSIRowsInModule(boolean isGen3) {
        return isGen3 ? Math.max(noGen3ISCSI_1GE_RowsInModule, noGen3ISCSI_10GE_RowsInModule) : noISCSIRowsInModule;
    }
    /**
     * Chooses rows from the system's features rather than a flag: with Gen3OrSDS and Iscsi10GE
     * supported it returns 2, with Gen3OrSDS alone 4, and without Gen3OrSDS 2.
     */
    public static int getNoISCSIRowsInModule(SystemState system) {
        return FeatureSupport.Feature.Gen3OrSDS.isSupported(system)
                ? FeatureSupport.Feature.Iscsi10GE.isSupported(system) ? noGen3ISCSI_10GE_RowsInModule : noGen3ISCSI_1GE_RowsInModule
                : noISCSIRowsInModule;
    }
    /**
     * Generation 3 VPN ports sit on modules 3 and 1, the older layout on 6 and 4.
     */
    public static int[] getVpnPortModules(boolean isGen3) {
        return isGen3 ? gen3VpnPortModules : vpnPortModules;
    }
    /**
     * Returns a count, not a module list; no module table for modem ports appears here.
     */
    public static int getNoModemPortsInPP(boolean isGen3) {
        return isGen3 ? noGen3ModemPortsInPP : noModemPortsInPP;
    }
    public static int getNoSVCPortsInPP(boolean isGen3) {
        return isGen3 ? noGen3SVCPortsInPP : noSVCPortsInPP;
    }
    /**
     * Derived from the tech module table instead of a stored constant, so editing that table also
     * changes this count.
     */
    public static int getNoTechPortsInPP(boolean isGen3) {
        return getTechPortModules(isGen3).length;
    }

    /**
     * Set while rebuild or rebuildForTiled is running and by markAsRebuilding;
     * rebuildForTileIfNeeded does nothing while it is true.
     */
    private boolean rebuilding = false;
    /**
     * Set by reset() and cleared when a full or tiled rebuild finishes; together with rebuilding
     * it decides whether rebuildForTileIfNeeded runs.
     */
    private boolean rebuildNeeded = false;

    /**
     * Fixed slot arrays made in initializeMachineStructure from system.MAX_* values; a component
     * with number N lives at slot N minus the matching system.FIRST_* value, and slots are never
     * removed, only reset.
     */
    private UpsNode[] upsA;
    private SwitchNode[] switchA;
    private RpsNode[] rpsA;
    private UpsNmcNode[] upsNmcA;
    /**
     * Module slots hold the status of every module; the cacheA slots hold the data-module view of
     * the same hardware, along with the disk, SSD, PSU and fan slots that belong to each module.
     */
    private ModuleNode[] moduleA;
    private CacheNode[] cacheA;
    private InterfaceNode[] interfaceA;
    private ManagementNode[] managementA;
    private GatewayNode[] gatewayA;
    private ATSNode[] atsA;
    /**
     * A single slot rather than an array; updateChewbacca writes every object it receives into it.
     */
    private ChewbaccaNode chewbacca;
    /**
     * These lists start null and are created on first use by their getters, so code here always
     * reaches them through getIBSwitchPorts, getServices, getFcPorts and getIscsiPorts rather than
     * the fields.
     */
    private List<IBSwitchPortNode> ibSwitchPortsList;
    private List<ServiceNode> servicesList;
    private List<FcPortNode> fcPortList;
    /**
     * Index over the same FcPortNode objects as fcPortList, keyed by getIndex(); updateFcPort and
     * cloneMachineStructure fill both together so they stay in step.
     */
    private Map<String, FcPortNode> fcPortMap;
    private List<ISCSIPortNode> iscsiPortList;
    
    /**
     * Gives slot limits, FIRST_* offsets, per-rack counts, feature and version checks and
     * alert-based hardware status; copies made with the copy constructor share this reference.
     */
    private SystemState system;

    /**
     * Non-static inner class, so each UpsNode is bound to the MachineTree that made it; getUps
     * returns these slots for updateUps to fill.
     */
    public class UpsNode implements Cloneable {
        private String index;
        private String id;
        private String powerIn;
        private String powerOut;
		private String bypass;
        private String powerOn;
        private String lastTestDate;
        private String lastTestResult;
        /**
         * Plain int, so reset() sets it to -1; updateUps then stores whatever ups.getCharge()
         * returns.
         */
        private int charge;
        private String status;

        /**
         * Copies through the copy constructor instead of Object.clone, so no
         * CloneNotSupportedException can arise and the return type is UpsNode.
         */
        @Override
        public UpsNode clone() {
            return new UpsNode(this);
        }

        public UpsNode() {
        }
        /**
         * All fields are Strings or an int, so copying the references field by field gives a copy
         * that no later setter call on either node can affect.
         */
        public UpsNode(UpsNode ups) {
            this.index = ups.index;
            this.id = ups.id;
            this.powerIn = ups.powerIn;
            this.powerOut = ups.powerOut;
            this.bypass = ups.bypass;
            this.powerOn = ups.powerOn;
            this.lastTestDate = ups.lastTestDate;
            this.lastTestResult = ups.lastTestResult;
            this.charge = ups.charge;
            this.status = ups.status;

        }
        public String getIndex() {
            return index;
        }
        public void setIndex(String index) {
            this.index = index;
        }
        public String getID() {
            return id;
        }
        public void setID(String id) {
            this.id = id;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public String getPowerIn() {
            return powerIn;
        }
        public void setPowerIn(String powerIn) {
        	// Stores "On" when the raw value is "0" and "Off" for any other value; a null argument
        	// throws NullPointerException from equals.
        	this.powerIn = powerIn.equals("0") ? "On" : "Off";
        }
        public String getPowerOut() {
            return powerOut;
        }
        public void setPowerOut(String powerOut) {
        	// Maps the opposite way from setPowerIn: "0" becomes "Off" and any other value "On";
        	// null throws NullPointerException.
        	this.powerOut = powerOut.equals("0") ? "Off" : "On";
        }
        public String getBypass() {
            return bypass;
        }
        public void setBypass(String bypass) {
        	// "0" becomes "Off", anything else "On"; null throws NullPointerException.
        	this.bypass = bypass.equals("0") ? "Off" : "On";
        }
        public String getPowerOn() {
            return powerOn;
        }
        public void setPowerOn(String powerOn) {
        	this.powerOn = powerOn;
        }
        public String getLastTestDate() {
            return lastTestDate;
        }
        public void setLastTestDate(String lastTestDate) {
        	this.lastTestDate = lastTestDate;
        }
        public String getLastTestResult() {
            return lastTestResult;
        }
        public void setLastTestResult(String lastTestResult) {
        	this.lastTestResult = lastTestResult;
        }
        public int getCharge() {
            return charge;
        }
        public void setCharge(int charge) {
            this.charge = charge;
        }

        /**
         * Called by MachineTree.reset() before each rebuild, so a UPS missing from the next query
         * shows nulls and a charge of -1 instead of values from an earlier pass.
         */
        public void reset(){
            this.index = null;
            this.id = null;
            this.powerIn = null;
            this.powerOut = null;
            this.bypass = null;
            this.powerOn = null;
            this.lastTestDate = null;
            this.lastTestResult = null;
            this.charge = -1;
            this.status = null;
        }
    }

    /**
     * Slot for one switch; updateSwitch picks the slot from the rack and switch numbers and writes
     * the status, the two power supplier values and their labels.
     */
    public class SwitchNode implements Cloneable {
        private String index;
        private int id;
        private String status;
        private String power1;
        private String power2;
        private String label;
        private String power1Label;
        private String power2Label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getPower1Label() {
            return power1Label;
        }

        public void setPower1Label(String power1Label) {
            this.power1Label = power1Label;
        }

        public String getPower2Label() {
            return power2Label;
        }

        public void setPower2Label(String power2Label) {
            this.power2Label = power2Label;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public int getID() {
            return id;
        }

        public void setID(int id) {
            this.id = id;
        }

        public String getPower1() {
            return power1;
        }

        public void setPower1(String power1) {
            this.power1 = power1;
        }

        public String getPower2() {
            return power2;
        }

        public void setPower2(String power2) {
            this.power2 = power2;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public SwitchNode() {
        }
        /**
         * Copies through the setters; every field is a String or an int, so the copy is
         * independent of the source.
         */
        public SwitchNode(SwitchNode otherSwitch) {
            this.setIndex(otherSwitch.getIndex());
            this.setID(otherSwitch.getID());
            this.setStatus(otherSwitch.getStatus());
            this.setPower1(otherSwitch.getPower1());
            this.setPower2(otherSwitch.getPower2());
            this.setLabel(otherSwitch.getLabel());
            this.setPower1Label(otherSwitch.getPower1Label());
            this.setPower2Label(otherSwitch.getPower2Label());
        }

        /**
         * Copies through the copy constructor, so the result is a SwitchNode with no
         * CloneNotSupportedException.
         */
        public SwitchNode clone() {
            return new SwitchNode(this);
        }

        /**
         * Clears index, id, status and the two power values; label, power1Label and power2Label
         * keep their values until updateSwitch writes them again.
         */
        public void reset() {
            this.index = null;
            this.id = -1;
            this.status = null;
            this.power1 = null;
            this.power2 = null;
        }
    }


    /**
     * Slot for one RPS; updateRPS fills it only when the RPS feature is supported, otherwise it
     * keeps the values reset() gave it.
     */
    public class RpsNode implements Cloneable{

        private String index;
        private int id;
        private String status;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public int getID() {
            return id;
        }

        public void setID(int id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Field-by-field copy of immutable values, used by clone() and therefore by
         * cloneMachineStructure.
         */
        public RpsNode(RpsNode rps) {
            this.index = rps.index;
            this.id = rps.id;
            this.status = rps.status;
        }

        public RpsNode() {
        }

        public RpsNode clone(){
            return new RpsNode(this);
        }

        /**
         * After reset the ID is -1, the value updateRPS also stores for an "Empty" RPS.
         */
        public void reset() {
            this.index = null;
            this.id = -1;
            this.status = null;
        }
    }

    /**
     * Built fresh for each object by updateIBSwitchPort rather than kept in a fixed slot; its id
     * holds the component ID string.
     */
    public class IBSwitchPortNode implements Cloneable{
        private String index;
        private String id;
        private String status;
        private String currentFunction;
        private String port;
        private String connectedComponent;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCurrentFunction(String currentFunction) {this.currentFunction = currentFunction;}

        public String getCurrentFunction() {return this.currentFunction;}

        public void setPort(String port) {this.port = port;}

        public String getPort() {
            return port;
        }

        public String getConnectedComponent() {
			return connectedComponent;
		}

		public void setConnectedComponent(String connectedComponent) {
			this.connectedComponent = connectedComponent;
		}

		/**
		 * Field copy used by clone(); every field is a String, so the copy shares nothing that can
		 * change.
		 */
		public IBSwitchPortNode(IBSwitchPortNode otherPort) {
            this.index = otherPort.index;
            this.id = otherPort.id;
            this.status = otherPort.status;
            this.currentFunction = otherPort.currentFunction;
            this.port = otherPort.port;
            this.connectedComponent = otherPort.connectedComponent;
        }

        public IBSwitchPortNode() {
        }

        public IBSwitchPortNode clone(){
            return new IBSwitchPortNode(this);
        }

        /**
         * Clears every field except connectedComponent; updateIBSwitchPort clears the whole list
         * and builds new nodes anyway.
         */
        public void reset() {
            this.index = null;
            this.id = null;
            this.status = null;
            this.currentFunction = null;
            this.port = null;
        }
    }
    
    /**
     * One entry per SERVICE object, created by updateService; its id holds the colon-separated
     * component ID that getServiceName splits.
     */
    public class ServiceNode implements Cloneable{
        private String index;
        private String id;
        private String status;
        private String currentFunction;
        private String targetStatus;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCurrentFunction(String currentFunction) {this.currentFunction = currentFunction;}

        public String getCurrentFunction() {return this.currentFunction;}

        public String getTargetStatus() {
			return targetStatus;
		}

		public void setTargetStatus(String targetStatus) {
			this.targetStatus = targetStatus;
		}

		/**
		 * Field copy of immutable Strings, used by clone() when a MachineTree is copied.
		 */
		public ServiceNode(ServiceNode otherPort) {
            this.index = otherPort.index;
            this.id = otherPort.id;
            this.status = otherPort.status;
            this.currentFunction = otherPort.currentFunction;
            this.targetStatus = otherPort.targetStatus;
        }

        public ServiceNode() {
        }

        public ServiceNode clone(){
            return new ServiceNode(this);
        }

        public void reset() {
            this.index = null;
            this.id = null;
            this.status = null;
            this.currentFunction = null;
            this.targetStatus = null;
        }
        
        /**
         * Splits the ID on ':' and returns the second part, so "x:y:z" gives "y"; an ID without
         * ':' throws ArrayIndexOutOfBoundsException and a null ID throws NullPointerException.
         */
        public String getServiceName() {
        	return this.getID().split(":")[1];
        }
    }

    /**
     * Snapshot of one FCPort taken when it is built; it has no setters, so its values only change
     * through reset().
     */
    public class FcPortNode implements Cloneable{ 
        private String index;
        private String componentId;
        private String status;
        private String componentStatus;
        private String WWPN;
        /**
         * A Boolean rather than boolean, so it can be null both after reset() and when the FCPort
         * returns null.
         */
        private Boolean enable;
        private String rateConfigured;
        private String rateCurrent;
        private String rateMax;
        private FCPort.LinkType linkType;
        private FCPort.FCRole role;
        
        /**
         * Copies the reference of every field; the two enum fields and the Boolean cannot change,
         * so the copy is independent.
         */
        public FcPortNode(FcPortNode oneFcPort) {
        	this.index = oneFcPort.index;
            this.componentId = oneFcPort.componentId;
	        this.status = oneFcPort.status;
	        this.componentStatus = oneFcPort.componentStatus;
	        this.WWPN = oneFcPort.WWPN;
	        this.enable = oneFcPort.enable;
	        this.rateConfigured = oneFcPort.rateConfigured;
	        this.rateCurrent = oneFcPort.rateCurrent;
	        this.rateMax = oneFcPort.rateMax;
	        this.linkType = oneFcPort.linkType;
	        this.role = oneFcPort.role;
		}
        public FcPortNode() {
        }
        @Override
        public FcPortNode clone() {
        	return new FcPortNode(this);
        }
        /**
         * Reads each value from the FCPort once, so later changes to that FCPort do not reach this
         * node until the next updateFcPort pass builds a new one.
         */
        public FcPortNode(FCPort fcPort) {
	        this.index = fcPort.getIndex();
            this.componentId = fcPort.getComponentID();
	        this.status = fcPort.getStatus();
	        this.componentStatus = fcPort.getComponentStatus();
	        this.WWPN = fcPort.getWWPN();
	        this.enable = fcPort.getEnable();
	        this.rateConfigured = fcPort.getRateConfigured();
	        this.rateCurrent = fcPort.getRateCurrent();
	        this.rateMax = fcPort.getRateMax();
	        this.linkType = fcPort.getLinkType();
	        this.role = fcPort.getRole();
        }
        
		public String getIndex() {
			return index;
		}
		public String getComponentId() {
			return componentId;
		}
		public String getStatus() {
			return status;
		}
		public String getComponentStatus() {
			return componentStatus;
		}
		public String getWWPN() {
			return WWPN;
		}
		public Boolean getEnable() {
			return enable;
		}
		public String getRateConfigured() {
			return rateConfigured;
		}
		public String getRateCurrent() {
			return rateCurrent;
		}
		public String getRateMax() {
			return rateMax;
		}
		public FCPort.LinkType getLinkType() {
			return linkType;
		}
		public FCPort.FCRole getRole() {
			return role;
		}
		
		/**
		 * Leaves every field null, including the Boolean enable; handleFcPortStatus would then
		 * throw NullPointerException for a reset node, since it calls equals on the component
		 * status.
		 */
		public void reset() {
            this.index = null;
            this.componentId = null;
            this.status = null;
            this.componentStatus = null;
            this.WWPN = null;
            this.enable = null;
            this.rateConfigured = null;
            this.rateCurrent = null;
            this.rateMax = null;
            this.linkType = null;
            this.role = null;
        }
    }
    
    /**
     * Like FcPortNode, a read-only snapshot of one ISCSIPort built in updateIscsiPort; only
     * reset() changes it afterwards.
     */
    public class ISCSIPortNode implements Cloneable{
		private String index;
        private String moduleID;
        private Integer indexInModule;
        private String ipInterface;
        private Boolean isLinkUp;
        private Boolean isFullDuplex;
        private ISCSIPort.ISCSIRole role;
        private String speed;      
        
        /**
         * The module ID comes from getModuleComponentId(), so it holds the module's component ID
         * string rather than a number.
         */
        public ISCSIPortNode(ISCSIPort iscsiPort) {
			this.index = iscsiPort.getIndex();
            this.moduleID = iscsiPort.getModuleComponentId();
	        this.indexInModule = iscsiPort.getIndexInModule();
	        this.ipInterface = iscsiPort.getIpInterface();
	        this.isLinkUp = iscsiPort.getIsLinkUp();
	        this.isFullDuplex = iscsiPort.getIsFullDuplex();
	        this.role = iscsiPort.getRole();
	        this.speed = iscsiPort.getSpeed();
		}
		/**
		 * Field copy used by clone(); every field is immutable, so the copy is independent.
		 */
		public ISCSIPortNode(ISCSIPortNode iscsiPort) {
			this.index = iscsiPort.index;
            this.moduleID = iscsiPort.moduleID;
	        this.indexInModule = iscsiPort.indexInModule;
	        this.ipInterface = iscsiPort.ipInterface;
	        this.isLinkUp = iscsiPort.isLinkUp;
	        this.isFullDuplex = iscsiPort.isFullDuplex;
	        this.role = iscsiPort.role;
	        this.speed = iscsiPort.speed;
		}
		public ISCSIPortNode() {
        }
        @Override
		public ISCSIPortNode clone() {
			return new ISCSIPortNode(this);
		}
		public String getIndex() {
			return index;
		}
		public String getModuleID() {
			return moduleID;
		}
		public Integer getIndexInModule() {
			return indexInModule;
		}
		public String getIpInterface() {
			return ipInterface;
		}
		public Boolean getIsLinkUp() {
			return isLinkUp;
		}
		public Boolean getIsFullDuplex() {
			return isFullDuplex;
		}
		public ISCSIPort.ISCSIRole getRole() {
			return role;
		}
		public String getSpeed() {
			return speed;
		}
		public void reset() {
            this.index = null;
            this.moduleID = null;
            this.indexInModule = null;
            this.ipInterface = null;
            this.isLinkUp = null;
            this.isFullDuplex = null;
            this.role = null;
            this.speed = null;
        }
    }    

    /**
     * Holds the single object of this kind; updateChewbacca fills it only when the CHEWBACCA
     * object type is supported by the system.
     */
    public class ChewbaccaNode implements Cloneable {
        private String index;
        private String id;
        private String status;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getID() {
            return id;
        }

        public void setID(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        public ChewbaccaNode(ChewbaccaNode chewbacca) {
            this.index = chewbacca.index;
            this.id = chewbacca.id;
            this.status = chewbacca.status;
        }

        public ChewbaccaNode() {
        }

        public ChewbaccaNode clone() {
            return new ChewbaccaNode(this);
        }

        /**
         * Leaves all three fields null; MachineTree.reset() calls it on the one shared node before
         * every rebuild.
         */
        public void reset(){
            this.index = null;
            this.id = null;
            this.status = null;
        }

    }

    /**
     * Has only an int ID and a status; the array of these nodes is sized with system.MAX_UPS, the
     * same limit as the UPS array.
     */
    public class UpsNmcNode implements Cloneable {

        private int id;
        private String status;

        public int getID() {
            return id;
        }
        public void setID(int id) {
            this.id = id;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public UpsNmcNode(UpsNmcNode psNmc) {
            this.id = psNmc.id;
            this.status = psNmc.status;
        }

        public UpsNmcNode clone() {
            return new UpsNmcNode(this);
        }

        public UpsNmcNode() {
        }

        /**
         * After reset the ID is -1, the same value updateUPSNMC stores for an "Empty" NMC.
         */
        public void reset() {
            this.id = -1;
            this.status = null;
        }
    }

    /**
     * The four flags are plain booleans that updateATS sets to true only when the matching raw
     * value equals "yes".
     */
    public class ATSNode implements Cloneable{
        private int id;
        private boolean isInputL1;
        private boolean isInputL2;
        private boolean isPickupL1;
        private boolean isPickupL2;
        private String status;

        public int getID() {
            return id;
        }

        public void setID(int id) {
            this.id = id;
        }

        public boolean isInputL1() {
            return isInputL1;
        }

        public void setInputL1(boolean isInputL1) {
            this.isInputL1 = isInputL1;
        }

        public boolean isInputL2() {
            return isInputL2;
        }

        public void setInputL2(boolean isInputL2) {
            this.isInputL2 = isInputL2;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isPickupL1() {
            return isPickupL1;
        }

        public void setPickupL1(boolean isPickupL1) {
            this.isPickupL1 = isPickupL1;
        }

        public boolean isPickupL2() {
            return isPickupL2;
        }

        public void setPickupL2(boolean isPickupL2) {
            this.isPickupL2 = isPickupL2;
        }

        /**
         * Field copy of primitives and a String, used by clone() and thus by
         * cloneMachineStructure.
         */
        public ATSNode(ATSNode ats) {
            this.id = ats.id;
            this.isInputL1 = ats.isInputL1;
            this.isInputL2 = ats.isInputL2;
            this.isPickupL1 = ats.isPickupL1;
            this.isPickupL2 = ats.isPickupL2;
            this.status = ats.status;
        }

        public ATSNode() {
        }

        public ATSNode clone() {
            return new ATSNode(this);
        }

        /**
         * Clears all four flags to false and the ID to -1 so an ATS absent from the next query
         * reads as empty.
         */
        public void reset(){
            this.id = -1;
            this.isInputL1 = false;
            this.isInputL2 = false;
            this.isPickupL1 = false;
            this.isPickupL2 = false;
            this.status = null;
        }
    }

    /**
     * Slot for one module; updateModule fills it, and only writes ioAllowed and the temperatures
     * when the system supports the versions and features it checks.
     */
    public class ModuleNode implements Cloneable{
        private String index;
        private int id;
        private String status;
        private String type;
        private String targetStatus;
        /**
         * A primitive boolean; reset() sets it to true, which matches the "yes" default
         * updateModule uses when the version check fails.
         */
        private boolean ioAllowed;
        /**
         * Integers that stay null when updateModule gets no valid number for them.
         */
        private Integer temperature;
        private Integer normalizedTemperature;
        public String getIndex() {
            return index;
        }
        public void setIndex(String index) {
            this.index = index;
        }
        public int getID() {
            return id;
        }
        public void setID(int id) {
            this.id = id;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }
        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getTargetStatus() {
            return targetStatus;
        }
        public void setTargetStatus(String targetStatus) {
            this.targetStatus = targetStatus;
        }
        public boolean isIoAllowed() {
            return ioAllowed;
        }
        public void setIoAllowed(boolean ioAllowed) {
            this.ioAllowed = ioAllowed;
        }
        public Integer getNormalizedTemperature() {
            return normalizedTemperature;
        }
        public void setNormalizedTemperature(Integer normalizedTemperature) {
            this.normalizedTemperature = normalizedTemperature;
        }
        public void setTemperature(Integer temperature) {
            this.temperature = temperature;
        }
        public Integer getTemperature() {
            return temperature;
        }
        @Override
        public ModuleNode clone(){
            return new ModuleNode(this);
        }

        public ModuleNode() {
        }
        /**
         * Field copy used by clone(); the Integer fields are immutable, so sharing them is enough.
         */
        public ModuleNode(ModuleNode module) {
            this.index = module.index;
            this.id = module.id;
            this.status = module.status;
            this.type = module.type;
            this.targetStatus = module.targetStatus;
            this.ioAllowed = module.ioAllowed;
            this.temperature = module.temperature;
            this.normalizedTemperature = module.normalizedTemperature;
        }

        /**
         * Leaves temperature and normalizedTemperature as they are; updateModule sets both again
         * for each module in its query.
         */
        public void reset() {
            this.index = null;
            this.id = -1;
            this.status = null;
            this.type = null;
            this.targetStatus = null;
            this.ioAllowed = true;
        }
        
    }
    /**
     * Slot for one data module and the disks, SSDs, PSUs and fans inside it; the four arrays
     * belong to this node and are deep copied by the copy constructor.
     */
    public class CacheNode implements Cloneable{
        private String moduleIndex;
        private int id;
        private String status;
        /**
         * Not made by the no-argument constructor; initializeMachineStructure assigns all four
         * arrays right after it creates each CacheNode, and the copy constructor and reset() need
         * them to be non-null.
         */
        private DiskNode[] diskA;
        private SSDNode[] ssdA;
        private PsuNode[] psuA;
        private FanNode[] fanA;

        /**
         * Reuses every DiskNode field and method; its own clone() keeps the SSDNode type, so an
         * SSD slot copied through CacheNode's copy constructor stays an SSDNode.
         */
        public class SSDNode extends DiskNode {

            public SSDNode(SSDNode ssdNode) {
                super(ssdNode);
            }

            public SSDNode() {
                super();
            }

            /**
             * Returns SSDNode (a covariant override), which the copy constructor needs to store
             * the result in the SSDNode array.
             */
            @Override
            public SSDNode clone() {
                return new SSDNode(this);
            }
        }
        /**
         * Slot for one disk, filled by updateDisk; an ID of -1 marks a reset or "Empty" disk.
         */
        public class DiskNode implements Cloneable{
            private String index;
            private int id;
            private String status;
            private String utilization;
            private String label;
            /**
             * Only written by updateDisk when Version_10_2_2 is supported; otherwise it keeps the
             * value it already had.
             */
            private int temperature;
            private int size;
            private int used;
            private int primary;
            private int secondary;
            private int synch;
			private String functioning;
			private String targetStatus;
            /**
             * updateDisk sets the same value on every disk it handles, read once per pass from
             * system.isMaintenanceDeferred().
             */
            private boolean deferred;
            
            public String getIndex() {
                return index;
            }
            public void setIndex(String index) {
                this.index = index;
            }
            public int getID() {
                return id;
            }
            public void setID(int id) {
                this.id = id;
            }
            public String getStatus() {
                return status;
            }
            public void setStatus(String status) {
                this.status = status;
            }
            public String getUtilization() {
                return utilization;
            }
            public void setUtilization(String utilization) {
                this.utilization = utilization;
            }
            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public int getSize() {
                return size;
            }
            public void setSize(int size) {
                this.size = size;
            }
            public int getUsed() {
                return used;
            }
            public void setUsed(int used) {
                this.used = used;
            }
            public int getPrimary() {
                return primary;
            }
            public void setPrimary(int primary) {
                this.primary = primary;
            }
            public int getTemperature() {
                return temperature;
            }
            public void setTemperature(int temperature) {
                this.temperature = temperature;
            }
            public int getSecondary() {
                return secondary;
            }
            public void setSecondary(int secondary) {
                this.secondary = secondary;
            }
            public int getSynch() {
                return synch;
            }
            public void setSynch(int synch) {
                this.synch = synch;
            }
            public String getFunctioning() {
				return functioning;
			}
			public void setFunctioning(String functioning) {
				this.functioning = functioning;
			}
			public void setDeferred(boolean deferred) {
                this.deferred = deferred;
            }
            public boolean getDeferred() {
                return deferred;
            }
            public String getTargetStatus() {
				return targetStatus;
			}
			public void setTargetStatus(String targetStatus) {
				this.targetStatus = targetStatus;
			}

            @Override
            public DiskNode clone(){
                return new DiskNode(this);
            }

            public DiskNode() {
            }

            /**
             * Copies every field, including temperature and deferred, which reset() leaves alone.
             */
            public DiskNode(DiskNode disk) {
                this.index = disk.index;
                this.id = disk.id;
                this.status = disk.status;
                this.utilization = disk.utilization;
                this.label = disk.label;
                this.size = disk.size;
                this.used = disk.used;
                this.primary = disk.primary;
                this.secondary = disk.secondary;
                this.synch = disk.synch;
                this.targetStatus = disk.targetStatus;
                this.functioning = disk.functioning;
                this.temperature = disk.temperature;
                this.deferred = disk.deferred;
            }

            /**
             * Clears identity, status and the counters; temperature and deferred keep their values
             * until updateDisk writes them again.
             */
            public void reset() {
                this.index = null;
                this.id = -1;
                this.status = null;
                this.utilization = null;
                this.label = null;
                this.size = 0;
                this.used = 0;
                this.primary = 0;
                this.secondary = 0;
                this.synch = 0;
                this.targetStatus = null;
                this.functioning = null;
            }

        }
        /**
         * Slot for one power supply inside a module; updatePSU fills it using the PSU number taken
         * from part 4 of the component ID.
         */
        public class PsuNode implements Cloneable {
            private String index;
            private int id;
            private String status;
			private String functioning;
			/**
			 * Set by updatePSU from psu.getHardwareStatus(); reset() leaves it unchanged, so it
			 * keeps its last value until the next write.
			 */
			private String hardwareStatus;
            public String getIndex() {
                return index;
            }
            public void setIndex(String index) {
                this.index = index;
            }
            public int getID() {
                return id;
            }
            public void setID(int id) {
                this.id = id;
            }
            public String getStatus() {
                return status;
            }
            public void setStatus(String status) {
                this.status = status;
            }
	
	        public String getFunctioning() {
                return functioning;
            }
	        public void setFunctioning(String functioning) {
                this.functioning = functioning;
            }

            public String getHardwareStatus() {
                return hardwareStatus;
            }

            public void setHardwareStatus(String hardwareStatus) {
                this.hardwareStatus = hardwareStatus;
            }

            public PsuNode() {
            }

            public PsuNode(PsuNode psu) {
                this.index = psu.index;
                this.id = psu.id;
                this.status = psu.status;
                this.functioning = psu.functioning;
                this.hardwareStatus = psu.hardwareStatus;
            }

            @Override
            public PsuNode clone(){
                return new PsuNode(this);
            }

            /**
             * Sets the ID to -1 so getPsuList skips this PSU until updatePSU stores a real ID.
             */
            public void reset() {
                this.index = null;
                this.id = -1;
                this.status = null;
                this.functioning = null;
            }
        }
        /**
         * Slot for one fan inside a module; getFanList returns only the fans whose ID is not -1.
         */
        public class FanNode implements Cloneable{
            private int id;
            private String status;
	        private String functioning;
            public int getID() {
                return id;
            }
            public void setID(int id) {
                this.id = id;
            }
            public String getStatus() {
                return status;
            }
            public void setStatus(String status) {
                this.status = status;
            }
	        public String getFunctioning() {
                return functioning;
            }
	        public void setFunctioning(String functioning) {
                this.functioning = functioning;
            }


            public FanNode() {
            }

            public FanNode(FanNode fan) {
                this.id = fan.id;
                this.status = fan.status;
                this.functioning = fan.functioning;
            }

            @Override
            public FanNode clone() {
                return new FanNode(this);
            }

            /**
             * Like the other reset methods, it makes the fan read as missing until updateFan
             * writes it again.
             */
            public void reset() {
                this.id = -1;
                this.status = null;
                this.functioning = null;
            }
        }
        /**
         * diskA must already exist with a length greater than i; initializeMachineStructure
         * allocates it before calling this for every index.
         */
        public void createDisk(int i) {
            diskA[i] = new DiskNode();
        }
        /**
         * An index past the end gives null; update methods that chain a setter onto that null
         * throw a NullPointerException, which their own try block catches and logs.
         */
        public DiskNode getDisk(int i) {
            if(i > diskA.length-1) return null;
            return diskA[i];
        }
        /**
         * Fills the SSDNode array, so the slot is an SSDNode rather than a plain DiskNode.
         */
        public void createSSD(int i) {
            ssdA[i] = new SSDNode();
        }
        
        public SSDNode getSSD(int i) {
            if(i > ssdA.length-1) return null;
            return ssdA[i];
        }

        /**
         * Builds a new list each call, in ascending slot order, holding the live SSDNode objects,
         * so changing a listed node changes the tree but changing the list does not.
         */
        public Collection<SSDNode> getSSDList() {
            LinkedList<SSDNode> linkedList = new LinkedList<>();
            for (int i = 0; i < ssdA.length; i++) {
                // An ID of -1 covers both slots reset before the rebuild and SSDs that updateSSD
                // found "Empty".
                if(ssdA[i].getID() != -1) {
                    linkedList.add(ssdA[i]);
                }
            }
            return linkedList;
        }

        public void createPsu(int i) {
            psuA[i] = new PsuNode();
        }
        public PsuNode getPsu(int i) {
            if(i > psuA.length-1) return null;
            return psuA[i];
        }

        /**
         * Same filter as getSSDList: only PSUs whose ID is not -1, in slot order.
         */
        public Collection<PsuNode> getPsuList() {
            LinkedList<PsuNode> linkedList = new LinkedList<>();
            for (int i = 0; i < psuA.length; i++) {
                if(psuA[i].getID()  != -1 ) {
                    linkedList.add(psuA[i]);
                }
            }
            return linkedList;
        }

        public void createFan(int i) {
            fanA[i] = new FanNode();
        }

        /**
         * Returns fans whose ID is not -1, in slot order, as a new LinkedList.
         */
        public Collection<FanNode> getFanList() {
            LinkedList<FanNode> linkedList = new LinkedList<FanNode>();
            for (int i = 0; i < fanA.length; i++) {
                if(fanA[i].getID() != -1) {
                    linkedList.add(fanA[i]);
                }
            }
            return linkedList;
        }

        public FanNode getFan(int i) {
            if(i > fanA.length-1) return null;
            return fanA[i];
        }

        public String getModuleIndex() {
            return moduleIndex;
        }
        public void setModuleIndex(String moduleIndex) {
            this.moduleIndex = moduleIndex;
        }
        public int getID() {
            return id;
        }
        public void setID(int id) {
            this.id = id;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }


        /**
         * Deep copy: each array is created anew and filled with clones, so the copy and the source
         * never share a child node; the source's four arrays must be non-null.
         */
        public CacheNode(CacheNode cache) {
            this.moduleIndex = cache.moduleIndex;
            this.id = cache.id;
            this.status = cache.status;
            // Each child's own clone() is used, so SSD slots keep their SSDNode type through
            // SSDNode.clone.
            this.diskA = new DiskNode[cache.diskA.length];
            for (int i=0; i< this.diskA.length; i++) {
                this.diskA[i] = cache.diskA[i].clone();
            }
            this.ssdA = new SSDNode[cache.ssdA.length];
            for (int i=0; i< this.ssdA.length; i++) {
                this.ssdA[i] = cache.ssdA[i].clone();
            }
            this.psuA = new PsuNode[cache.psuA.length];
            for (int i=0; i< this.psuA.length; i++) {
                this.psuA[i] = cache.psuA[i].clone();
            }
            this.fanA = new FanNode[cache.fanA.length];
            for (int i=0; i< this.fanA.length; i++) {
                this.fanA[i] = cache.fanA[i].clone();
            }
        }

        /**
         * Leaves the four child arrays null; they must be assigned, as initializeMachineStructure
         * does, before reset() or copying.
         */
        public CacheNode() {
        }

        public CacheNode clone() {
            return new CacheNode(this);
        }

        /**
         * Clears this node and then every child slot, so after a reset every disk, SSD, PSU and
         * fan reads as missing until the next update pass.
         */
        public void reset() {
            this.moduleIndex = null;
            this.id = -1;
            this.status = null;

            for (int i=0; i< this.diskA.length; i++) {
                this.diskA[i].reset();
            }
            for (int i=0; i< this.ssdA.length; i++) {
                this.ssdA[i].reset();
            }
            for (int i=0; i< this.psuA.length; i++) {
                this.psuA[i].reset();
            }
            for (int i=0; i< this.fanA.length; i++) {
                this.fanA[i].reset();
            }
        }
    }
    /**
     * Slot for one interface node; updateInterface writes only the ID and status, and reset() sets
     * iops to 0.
     */
    public class InterfaceNode implements Cloneable{
        private int id;
        private int iops;
        private String status;
        public int getID() {
            return id;
        }
        public void setID(int id) {
            this.id = id;
        }
        public int getIops() {
            return iops;
        }
        public void setIops(int iops) {
            this.iops = iops;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }


        public InterfaceNode(InterfaceNode otherInterface) {
            this.id = otherInterface.id;
            this.iops = otherInterface.iops;
            this.status = otherInterface.status;
        }

        public InterfaceNode() {
        }

        public InterfaceNode clone() {
            return new InterfaceNode(this);
        }

        /**
         * Used by MachineTree.reset(); an ID of -1 marks the interface as missing or "Empty".
         */
        public void reset() {
            this.id = -1;
            this.iops = 0;
            this.status = null;
        }
    }

    /**
     * Slot for one management node; updateManagement reaches it through getManagement, which
     * returns null for any index out of range.
     */
    public class ManagementNode implements Cloneable {
        private int id;
        private String status;
        public int getID() {
            return id;
        }
        public void setID(int id) {
            this.id = id;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }


        public ManagementNode(ManagementNode management) {
            this.id = management.id;
            this.status = management.status;
        }

        public ManagementNode() {
        }

        public ManagementNode clone(){
            return new ManagementNode(this);
        }

        public void reset() {
            this.id = -1;
            this.status = null;
        }
    }

    /**
     * Slot for one gateway node; like the interface and management slots, it holds only an ID and
     * a status.
     */
    public class GatewayNode implements Cloneable{
        private int id;
        private String status;
        public int getID() {
            return id;
        }
        public void setID(int id) {
            this.id = id;
        }
        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }

        public GatewayNode(GatewayNode gateway) {
            this.id = gateway.id;
            this.status = gateway.status;
        }

        public GatewayNode() {
        }

        public GatewayNode clone(){
            return new GatewayNode(this);
        }

        public void reset() {
            this.id = -1;
            this.status = null;
        }
    }

    /**
     * Clears every node before a rebuild so components absent from the new query do not keep old
     * values; list nodes are reset in place and the lists are emptied later by their own update
     * methods. The structure must already exist, since chewbacca and all arrays are used without
     * null checks.
     */
    public void reset(){
        for (int i=0; i<upsA.length; i++) {
            upsA[i].reset();
        }
        for (int i=0; i<switchA.length; i++) {
            switchA[i].reset();
        }
        for (int i=0; i<rpsA.length; i++) {
            rpsA[i].reset();
        }
        for (int i=0; i<upsNmcA.length; i++) {
            upsNmcA[i].reset();
        }
        for (int i=0; i<moduleA.length; i++) {
            moduleA[i].reset();
        }
        for (int i=0; i<cacheA.length; i++) {
            cacheA[i].reset();
        }
        for (int i=0; i<interfaceA.length; i++) {
            interfaceA[i].reset();
        }
        for (int i=0; i<managementA.length; i++) {
            managementA[i].reset();
        }
        for (int i=0; i<gatewayA.length; i++) {
            gatewayA[i].reset();
        }
        for (int i=0; i<atsA.length; i++) {
            atsA[i].reset();
        }
        // The single shared node is reset in place, not replaced, so anyone holding it sees the
        // cleared values.
        chewbacca.reset();
        // The list getters create empty lists when needed, so these loops also work on a tree
        // whose lists were never filled.
        for (IBSwitchPortNode portNode : getIBSwitchPorts()) {
            portNode.reset();
        }
        for (ServiceNode serviceNode : getServices()) {
            serviceNode.reset();
        }
        for (FcPortNode fcPortNode : getFcPorts()) {
            fcPortNode.reset();
        }
        for (ISCSIPortNode iscsiPortNode : getIscsiPorts()) {
            iscsiPortNode.reset();
        }
        // Marks the tree as stale so rebuildForTileIfNeeded will refill it; rebuild and
        // rebuildForTiled call reset() and clear this flag again when they finish.
        rebuildNeeded = true;
    }

    /**
     * Builds every slot and resets it, so a new tree starts with all IDs at -1 and rebuildNeeded
     * set to true.
     */
    public MachineTree(SystemState system) {
        this.system = system;
        initializeMachineStructure();
    }

    /**
     * Deep copies the nodes but shares the SystemState; rebuilding and rebuildNeeded keep their
     * false initial values instead of the source's.
     */
    public MachineTree(MachineTree machineTree) {
        this.system = machineTree.system;
        cloneMachineStructure(machineTree);
    }

    private SystemState getSystem() {
        return system;
    }

    /**
     * Takes zero-based cache and disk numbers and turns them into one-based strings for the alert
     * key: cache 0, disk 4 gives a key with "5", "1" and "DISK". The status comes from the
     * system's alert data, not from the disk slots of this tree.
     */
    public int getDiskStatus(int cache, int disk) {
        // system.new is needed because HardwareAlertKey is an inner class of SystemState, bound to
        // this tree's system.
        SystemState.HardwareAlertKey key = system.new HardwareAlertKey(AlertsMetaData.AlertType.HARDWARE_INSIDE_MODULE, Integer.toString(disk + 1), Integer.toString(cache + 1), "DISK");
        return system.getHardwareStatus(key);
    }

    public String getDiskStatusStr(int cache, int disk) {
        SystemState.HardwareAlertKey key = system.new HardwareAlertKey(AlertsMetaData.AlertType.HARDWARE_INSIDE_MODULE, Integer.toString(disk + 1), Integer.toString(cache + 1), "DISK");
        return system.getHardwareStatusStr(key);
    }


    /**
     * Reads the flag set by updateDisk; a cache or disk index past the end gives a null node and a
     * NullPointerException.
     */
    public boolean getDiskDeferred(int cache, int disk) {
        return getCache(cache).getDisk(disk).getDeferred();
    }
    /**
     * Turns the SSD slot's stored status string into a status code with
     * ComponentStatus.getComponentStatus.
     */
    public int getSSDStatus(int cache, int ssd) {
        return ComponentStatus.getComponentStatus(getCache(cache).getSSD(ssd).getStatus());
    }

    /**
     * Like getDiskStatus, but with a null first key part and the module number alone, made
     * one-based: module 2 gives "3".
     */
    public int getModuleStatusP10(int module) {
        SystemState.HardwareAlertKey key = system.new HardwareAlertKey(AlertsMetaData.AlertType.HARDWARE_MODULE, null, Integer.toString(module + 1), "MODULE");
        return system.getHardwareStatus(key);
    }

    /**
     * Same key as getModuleStatusP10, but returns the status as text from
     * system.getHardwareStatusStr.
     */
    public String getModuleStatusStr(int module) {
        SystemState.HardwareAlertKey key = system.new HardwareAlertKey(AlertsMetaData.AlertType.HARDWARE_MODULE, null, Integer.toString(module + 1), "MODULE");
        return system.getHardwareStatusStr(key);
    }

    /**
     * These getters turn a slot's stored status string into a code with ComponentStatus; each one
     * indexes its slot directly, so the index must be in range.
     */
    public int getCacheStatus(int cache) {
        return ComponentStatus.getComponentStatus(getCache(cache).getStatus());
    }

    public int getManagementStatus(int management) {
        return ComponentStatus.getComponentStatus(getManagement(management).getStatus());
    }
    public int getGatewayStatus(int gateway) {
        return ComponentStatus.getComponentStatus(getGateway(gateway).getStatus());
    }
    public int getInterfaceStatus(int intrfc) {
        return ComponentStatus.getComponentStatus(getInterface(intrfc).getStatus());
    }
    /**
     * Reads the UPS slot's status as filled by updateUps; after reset() the status is null.
     */
    public int getUPSStatus(int ups) {
        return ComponentStatus.getComponentStatus(getUps(ups).getStatus());
    }
    public int getUPSNMCStatus(int upsnmcIndex) {
        return ComponentStatus.getComponentStatus(getUpsNmc(upsnmcIndex).getStatus());
    }
    public int getSwitchStatus(int switchIndex) {
        return ComponentStatus.getComponentStatus(getSwitch(switchIndex).getStatus());
    }
    /**
     * Without RPS support the RPS slots are never filled, so it returns the "Unequipped" code
     * instead of reading a slot.
     */
    public int getRpsStatus(int rpsIndex) {
    	if(!FeatureSupport.Feature.RPS.isSupported(system)) {
    		return ComponentStatus.getComponentStatus("Unequipped");
    	}
        return ComponentStatus.getComponentStatus(getRps(rpsIndex).getStatus());
    }

    /**
     * An index past the end gives null rather than an exception.
     */
    public ATSNode getATS(int i) {
        if (i > atsA.length - 1) return null;
        return atsA[i];
    }
    public UpsNode getUps(int i) {
        if (i > upsA.length - 1) return null;
        return upsA[i];
    }
    public SwitchNode getSwitch(int i) {
        if (i > switchA.length - 1) return null;
        return switchA[i];
    }

    public RpsNode getRps(int i) {
       if(i > rpsA.length-1) return null;
        return rpsA[i];
    }

    /**
     * Creates the list on first call and returns the same live list afterwards; callers that
     * change it change the tree.
     */
    public List<MachineTree.IBSwitchPortNode> getIBSwitchPorts() {
        if (ibSwitchPortsList == null) {
            ibSwitchPortsList = new ArrayList<>();
        }
        return ibSwitchPortsList;
    }
    
    public List<MachineTree.ServiceNode> getServices() {
        if (servicesList == null) {
        	servicesList = new ArrayList<>();
        }
        return servicesList;
    }

    public List<MachineTree.FcPortNode> getFcPorts() {
        if (fcPortList == null) {
            fcPortList = new ArrayList<>();
        }
        return fcPortList;
    }
    
    /**
     * Lazily created like the lists; it is filled only together with fcPortList.
     */
    public Map<String, MachineTree.FcPortNode> getFcPortsMap() {
        if (fcPortMap == null) {
            fcPortMap = new HashMap<>();
        }
        return fcPortMap;
    }

    public List<MachineTree.ISCSIPortNode> getIscsiPorts() {
        if (iscsiPortList == null) {
            iscsiPortList = new ArrayList<>();
        }
        return iscsiPortList;
    }
    
    public ChewbaccaNode getChewbacca(){
        return chewbacca;
    }

    public UpsNmcNode getUpsNmc(int i) {
        if(i > upsNmcA.length-1) return null;
        return upsNmcA[i];
    }
    public ModuleNode getModule(int i) {
        if(i > moduleA.length-1) return null;
        return moduleA[i];
    }
    public CacheNode getCache(int i) {
        if(i > cacheA.length-1) return null;
        return cacheA[i];
    }
    /**
     * Checks both bounds, so a negative index also gives null; updateInterface uses that null to
     * skip node IDs that have no slot.
     */
    public InterfaceNode getInterface(int i) {
        if (i <= interfaceA.length - 1 && i >= 0) return interfaceA[i];
        return null;
    }
    public ManagementNode getManagement(int i) {
        if(i <= managementA.length-1 && i >= 0) return managementA[i];
        return null;
    }
    public GatewayNode getGateway(int i) {
        if(i <= gatewayA.length-1 && i >= 0) return gatewayA[i];
        return null;
    }
    /**
     * This is the array length, which counts empty and reset slots too; getExistingCacheIndexs
     * returns only the filled ones.
     */
    public int getCacheCount(){
        return cacheA.length;
    }
    /**
     * Returns zero-based slot positions, not IDs: with only cacheA[0] and cacheA[2] filled the
     * result is [0, 2].
     */
    public Vector<Integer> getExistingCacheIndexs(){
        Vector<Integer> indexs = new Vector<>();
        for (int i=0; i<cacheA.length; i++) {
            if(cacheA[i].getID() != -1) {
                indexs.add(i);
            }
        }
        return indexs;
    }

    /**
     * Allocates every slot from the current system limits and then calls reset(), which needs all
     * the arrays and chewbacca to exist and leaves rebuildNeeded true. Calling it again replaces
     * every node object, so references held from the old structure no longer belong to the tree.
     */
    public void initializeMachineStructure() {
        upsA = new UpsNode[system.MAX_UPS];
        for (int i=0; i<system.MAX_UPS; i++) {
            upsA[i] = new UpsNode();
        }

        switchA = new SwitchNode[system.MAX_SWITCH];
        for (int i=0; i<system.MAX_SWITCH; i++) {
            switchA[i] = new SwitchNode();
        }
        
        rpsA = new RpsNode[system.MAX_RPS];
        for (int i=0; i<system.MAX_RPS; i++) {
        	rpsA[i] = new RpsNode();
        }

        chewbacca = new ChewbaccaNode();

        // The NMC array is sized with MAX_UPS, the same limit as the UPS array.
        upsNmcA = new UpsNmcNode[system.MAX_UPS];
        for (int i=0; i<system.MAX_UPS; i++) {
            upsNmcA[i] = new UpsNmcNode();
        }

        atsA = new ATSNode[system.MAX_ATS];
        for (int i=0; i<system.MAX_ATS; i++) {
            atsA[i] = new ATSNode();
        }

        moduleA = new ModuleNode[system.MAX_MODULE];
        for (int i=0; i<system.MAX_MODULE; i++) {
            moduleA[i] = new ModuleNode();
        }

        // Each data module gets its own child arrays right after it is created; CacheNode's
        // no-argument constructor leaves them null.
        cacheA = new CacheNode[system.MAX_CACHE];
        for (int i=0; i<system.MAX_CACHE; i++) {
            cacheA[i] = new CacheNode();

            // Disk, SSD, PSU and fan arrays use MAX_DISKS_NODE, MAX_SSD_NODES, PSU_PER_M and
            // FAN_PER_M respectively.
            cacheA[i].diskA = new CacheNode.DiskNode[system.MAX_DISKS_NODE];
            for(int j=0; j<system.MAX_DISKS_NODE; j++) {
               cacheA[i].createDisk(j);
            }
            cacheA[i].ssdA = new CacheNode.SSDNode[system.MAX_SSD_NODES];
            for(int j=0; j<system.MAX_SSD_NODES; j++) {
                cacheA[i].createSSD(j);
            }

            cacheA[i].psuA = new CacheNode.PsuNode[system.PSU_PER_M];
            for(int j=0; j<system.PSU_PER_M; j++) {
                cacheA[i].createPsu(j);
            }

            cacheA[i].fanA = new CacheNode.FanNode[system.FAN_PER_M];
            for(int j=0; j<system.FAN_PER_M; j++) {
                cacheA[i].createFan(j);
            }
        }

        interfaceA = new InterfaceNode[system.MAX_INTERFACE];
        for (int i=0; i<system.MAX_INTERFACE; i++) {
            interfaceA[i] = new InterfaceNode();
        }

        managementA = new ManagementNode[system.MAX_MANAGEMENT];
        for (int i=0; i<system.MAX_MANAGEMENT; i++) {
            managementA[i] = new ManagementNode();
        }

        gatewayA = new GatewayNode[system.MAX_GATEWAY];
        for (int i=0; i<system.MAX_GATEWAY; i++) {
            gatewayA[i] = new GatewayNode();
        }
        
        // Empties any lists from an earlier structure, since they are not replaced like the
        // arrays.
        getIBSwitchPorts().clear();
        getServices().clear();
        getFcPorts().clear();
        getFcPortsMap().clear();
        getIscsiPorts().clear();
        // Must come last: it needs every array and chewbacca to be in place.
        reset();
    }

    /**
     * Array lengths come from the source tree rather than the system limits, so the copy has the
     * same shape as the source even if those limits have since changed.
     */
    public void cloneMachineStructure(MachineTree machineTree) {
        // Each element is cloned, so slots in the copy never share a node object with the source.
        upsA = new UpsNode[machineTree.upsA.length];
        for (int i=0; i<upsA.length; i++) {
            upsA[i] = machineTree.upsA[i].clone();
        }

        switchA = new SwitchNode[machineTree.switchA.length];
        for (int i=0; i<switchA.length; i++) {
            switchA[i] = machineTree.switchA[i].clone();
        }

        rpsA = new RpsNode[machineTree.rpsA.length];
        for (int i=0; i<rpsA.length; i++) {
        	rpsA[i] = machineTree.rpsA[i].clone();
        }

        // The source's chewbacca must be non-null, which holds for any tree built by the
        // constructors.
        chewbacca = machineTree.chewbacca.clone();

        upsNmcA = new UpsNmcNode[machineTree.upsNmcA.length];
        for (int i=0; i<upsNmcA.length; i++) {
            upsNmcA[i] = machineTree.upsNmcA[i].clone();
        }

        atsA = new ATSNode[machineTree.atsA.length];
        for (int i=0; i<atsA.length; i++) {
            atsA[i] = machineTree.atsA[i].clone();
        }


        moduleA = new ModuleNode[machineTree.moduleA.length];
        for (int i=0; i<moduleA.length; i++) {
            moduleA[i] = machineTree.moduleA[i].clone();
        }

        cacheA = new CacheNode[machineTree.cacheA.length];
        for (int i=0; i<cacheA.length; i++) {
            cacheA[i] = machineTree.cacheA[i].clone();
        }

        interfaceA = new InterfaceNode[machineTree.interfaceA.length];
        for (int i=0; i<interfaceA.length; i++) {
            interfaceA[i] = machineTree.interfaceA[i].clone();
        }

        managementA = new ManagementNode[machineTree.managementA.length];
        for (int i=0; i<managementA.length; i++) {
            managementA[i] = machineTree.managementA[i].clone();
        }

        gatewayA = new GatewayNode[machineTree.gatewayA.length];
        for (int i=0; i<gatewayA.length; i++) {
            gatewayA[i] = machineTree.gatewayA[i].clone();
        }
        
        // Adds to this tree's lists; in the copy constructor they start null, so the getters
        // create them empty and they end up holding only the clones.
        List<IBSwitchPortNode> thisPortsList = getIBSwitchPorts();
        for (IBSwitchPortNode portNode : machineTree.getIBSwitchPorts()) {
            thisPortsList.add(portNode.clone());
        }
        
        List<ServiceNode> thisServiceList = getServices();
        for (ServiceNode serviceNode : machineTree.getServices()) {
            thisServiceList.add(serviceNode.clone());
        }
        
        // The map is filled with the same clone objects that go into the list, so the list and map
        // of the copy point to the same nodes as each other, just as in the source.
        List<FcPortNode> thisFcPortList = getFcPorts();
        for (FcPortNode fcPortNode : machineTree.getFcPorts()) {
        	FcPortNode clone = fcPortNode.clone();
            thisFcPortList.add(clone);
            // Keyed by index; two ports with the same index leave both in the list but only the
            // later one in the map.
            getFcPortsMap().put(clone.getIndex(), clone);
        }
        
        List<ISCSIPortNode> thisIscsiPortList = getIscsiPorts();
        for (ISCSIPortNode portNode : machineTree.getIscsiPorts()) {
            thisIscsiPortList.add(portNode.clone());
        }
    }

    /**
     * Only sets the flag; it stays true until rebuild or rebuildForTiled reaches its end, and in
     * the meantime rebuildForTileIfNeeded does nothing.
     */
    public synchronized void markAsRebuilding() {
        rebuilding = true;
    }

    /**
     * Runs the tiled rebuild only when reset() has marked the tree stale and no rebuild is in
     * progress; synchronization with the other rebuild methods keeps two rebuilds from running at
     * once on the same tree.
     */
    public synchronized void rebuildForTileIfNeeded() {
        if (rebuildNeeded && !rebuilding) {
            rebuildForTiled();
        }
    }
    /**
     * Full refresh: reset every slot, recompute rack layout, then refill each kind of component
     * from the query results and finally refresh the drawing's areas. All update methods are
     * synchronized on the same tree, so holding this lock lets them run without waiting.
     */
    public synchronized void rebuild() {
        // The flag is set before the cached-data check.
        rebuilding = true;

        if (!getSystem().isCachedDataAvailable()) {
            return;
        }
        // reset() must come before the updates so components missing from this query end up
        // cleared rather than showing values from the previous pass.
        reset();
        // Rack layout is updated first; it can change the drawing's rack areas before any
        // component slots are filled.
        updateNoRacks();
        updateModule();
        updateUps();
        updateDataModule();
        updateDisk();
        updateInterface();
        updateGateway();
        updateManagement();
        updateSwitch(ObjectsManager.ObjectType.SWITCH);
        updateRPS();
        updateUPSNMC();
        updatePSU();
        updateFan();
        // SSD slots are only refilled when SSD caching is enabled; otherwise they keep the values
        // reset() gave them.
        if (getSystem().isSSDCachingEnabled()) {
            updateSSD();
        }
        updateATS();
        updateChewbacca();
        updateIBSwitchPort();
        updateService();
        updateFcPort();
        updateIscsiPort();

        // The drawing's areas are only refreshed when the query has at least one NODE object and a
        // drawing exists; any exception here is logged at info level and does not stop the flags
        // from being cleared.
        try {
            if (ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(),
                    ObjectsManager.ObjectType.NODE).size() > 0
                    && MachineFrame.getMachineDrawing() != null) {
                MachineFrame.getMachineDrawing().setAreas();
            }
        } catch (Exception e) {
            logInfo("Couldn't get handle to Machine drawing " + e.getMessage());
        }
        // Both flags are cleared only after all the updates, so rebuildForTileIfNeeded skips this
        // tree during the whole pass.
        rebuilding = false;
        rebuildNeeded = false;
    }

    /**
     * A smaller refresh covering racks, modules, UPSs, NMCs, disks, switches, RPSs and the
     * chewbacca node. Because reset() still clears everything, data modules, interfaces, PSUs,
     * fans, ports and services read as empty after this pass until a full rebuild.
     */
    public synchronized void rebuildForTiled() {
        // Checks for data before touching the flag, so with no cached data nothing changes.
        if (!getSystem().isCachedDataAvailable()) {
            return;
        }
        rebuilding = true;
        // As in rebuild, reset must run before the partial updates.
        reset();
        updateNoRacks();
        updateModule();
        updateUps();
        updateUPSNMC();
        updateDisk();
        updateSwitch(ObjectsManager.ObjectType.SWITCH);
        updateRPS();
        updateChewbacca();
        rebuilding = false;
        rebuildNeeded = false;
    }

    /**
     * Decides how many racks to lay out and how far to shift the rack plate area, and stores both
     * counts on the system so later calls only act when something has changed.
     */
    public void updateNoRacks() {
        // With the "with_empty_racks" property set to "true" the layout uses MAX_NO_RACK;
        // otherwise it uses the number of racks the system reports.
        int newNumberOfRacksEmptyMode = XIVProperties.getInstance().getProperty("with_empty_racks").equals("true") ? system.MAX_NO_RACK : system.getNoRacks();

        // Acts only when the real rack count or the layout count differs from the values stored on
        // the previous call.
        if (system.getNoRacks() != system.NO_RACK || newNumberOfRacksEmptyMode != system.NO_RACK_EMPTY_MODE) {

            // Going to the full layout: the shift is (0, 0) if the stored layout was already full,
            // and (85, -3) otherwise.
            if (newNumberOfRacksEmptyMode == system.MAX_NO_RACK) {
                if (system.NO_RACK_EMPTY_MODE == system.MAX_NO_RACK) {
                    XIVMachineLayout.racksPlateAreaShiftY = 0;
                    XIVMachineLayout.racksPlateAreaShiftX = 0;
                } else {
                    XIVMachineLayout.racksPlateAreaShiftX = 85;
                    XIVMachineLayout.racksPlateAreaShiftY = -3;
                }
            } else if (system.getNoRacks() <= 4 && system.NO_RACK <= 4) { // no shift
                XIVMachineLayout.racksPlateAreaShiftY = 0;
                XIVMachineLayout.racksPlateAreaShiftX = 0;
            } else if (system.getNoRacks() <= 4) {
                XIVMachineLayout.racksPlateAreaShiftX = -85;
                XIVMachineLayout.racksPlateAreaShiftY = 3;
            } else {
                XIVMachineLayout.racksPlateAreaShiftX = 85;
                XIVMachineLayout.racksPlateAreaShiftY = -3;
            }

            // The new counts are stored only after the shift is chosen, because the branches above
            // compare the old NO_RACK and NO_RACK_EMPTY_MODE values.
            system.NO_RACK = system.getNoRacks();
            system.NO_RACK_EMPTY_MODE = newNumberOfRacksEmptyMode;
            // Rack areas are recomputed only for the system that is currently selected.
            if (XIVState.getSelectedSystem() == system) {
                updateRackAreas();
            }
        }
    }

    /**
     * Recomputes the layout's left X first and then the drawing's rack areas;
     * MachineFrame.getMachineDrawing() must be non-null here.
     */
    public void updateRackAreas() {
        XIVMachineLayout.updateRackLeftX();
        MachineFrame.getMachineDrawing().updateRackAreas();
    }


    //MACHINE STATUS UTILITY FUNCTIONS - update components
    //-----------------------------------------------------------------------------------
    private synchronized void updateUps() {
        // Fills UPS slots. The UPS number is part 3 of the component ID, used without rack
        // arithmetic, and the slot is that number minus FIRST_UPS. A UPS that fails to parse is
        // logged at debug level and skipped, so the loop carries on with the rest.
        logDebug("Updating ups modules ...");
        String index;
        String status;
        int ID;
        String powerOn;
        String lastTestDate;
        String lastTestResult;
        int charge;
        // Each update method runs its own query through getObjectsQuery(), so each sees the
        // objects as they stand when it runs.
        for (XIVAbstractObject oneUps : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.UPS)) {
        	try {
	        	UPS ups = (UPS)oneUps;
	            index = ups.getIndex();
	            status = ups.getStatus();
	            logDebug(system.getMachineName() + ": UPS ID is " + index + " and status "+ status);
	            // UPSStatus.getStatus maps the raw status to a position in UPS_STATUS; when that
	            // entry is "Empty" the node's ID is stored as null.
	            if(UPSStatus.UPS_STATUS[UPSStatus.getStatus(status)].equals("Empty")) {
	                index = null;
	            }
	            // Only the UPS's own number is used; racks do not enter into the slot as they do
	            // for switches and ATSs.
	            ID = StorageUtil.getComponentID(ups.getComponentID(), 3);
	
	            powerOn = ups.getPowerOn();
	            lastTestDate = ups.getLastTestDate();
	            lastTestResult = ups.getLastTestState();
	            charge = ups.getCharge();
	            // setIndex always takes ups.getIndex(), even when the local index was set to null
	            // for an "Empty" UPS; only the ID reflects emptiness.
	            getUps(ID - system.FIRST_UPS).setIndex(ups.getIndex());
	            getUps(ID - system.FIRST_UPS).setID(index);
	            getUps(ID - system.FIRST_UPS).setStatus(status);
	            getUps(ID - system.FIRST_UPS).setPowerOn(powerOn);
	            getUps(ID - system.FIRST_UPS).setLastTestDate(lastTestDate);
	            getUps(ID - system.FIRST_UPS).setLastTestResult(lastTestResult);
		        getUps(ID - system.FIRST_UPS).setCharge(charge);
        	} catch (Exception e){
        		logDebug("Error parsing UPS component: "+e.getMessage());
        	}
        }
    }

    /**
     * Fills ATS slots when the system supports the ATS object type; otherwise they keep the values
     * reset() gave them.
     */
    private synchronized void updateATS() {
        // Returning here leaves every ATS slot cleared, with ID -1.
        if (!ObjectsManager.ObjectType.ATS.isSupported(system)) {
            return;
        }
        logDebug("Updating ATS (P10.2) ...");

        String status;
        int ID;
        int index;
        int rackNo, atsNo;
        for (XIVAbstractObject oneAts : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.ATS)) {
            ATS ats = (ATS) oneAts;
            try {
                String componentID = ats.getComponentID();
                rackNo = StorageUtil.getComponentID(componentID, 1);
                atsNo = StorageUtil.getComponentID(componentID, 3);
                // Turns rack and position into one running number: with ATS_PER_R of 2, rack 2 ATS
                // 1 gives ID 3, stored at slot 3 - FIRST_ATS.
                index = ID = (rackNo - 1) * system.ATS_PER_R + atsNo;


                status = ats.getStatus();
                logDebug(system.getMachineName() + ": ATS ID is " + ID + " and status " + status);
                // The slot is still picked by ID; only the stored ID becomes -1 for an "Empty"
                // ATS.
                if(ComponentStatus.getComponentStatusStr(status).equals("Empty")){
                    index = -1;
                }
                // Each line looks the slot up again; a number past the end gives null and a
                // NullPointerException, which the catch below logs.
                getATS(ID - system.FIRST_ATS).setID(index);
                getATS(ID - system.FIRST_ATS).setStatus(status);
                // A flag is true only when the raw value is exactly "yes"; a null raw value throws
                // and skips the rest of this ATS.
                getATS(ID - system.FIRST_ATS).setInputL1(ats.getInputL1().equals("yes"));
                getATS(ID - system.FIRST_ATS).setInputL2(ats.getInputL2().equals("yes"));
                getATS(ID - system.FIRST_ATS).setPickupL1(ats.getPickupL1().equals("yes"));
                getATS(ID - system.FIRST_ATS).setPickupL2(ats.getPickupL2().equals("yes"));

            } catch (Exception e) {
                logDebug("Error parsing ATS component: " + e.getMessage());
            }
        }
    }
    
    /**
     * Rebuilds the FC port list and map from scratch; reset() only clears the fields of the
     * existing nodes, so they must be emptied here before new nodes are added.
     */
    private synchronized void updateFcPort() {
    	// List and map are both cleared so they never hold nodes from two different passes.
    	getFcPorts().clear();
        getFcPortsMap().clear();
        for (XIVAbstractObject oneFcPort : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.FC_PORT)) {
            FCPort port = (FCPort) oneFcPort;
            try {
                FcPortNode newNode = new FcPortNode(port);
                getFcPorts().add(newNode);
                // A later port with the same index replaces the earlier one in the map but both
                // stay in the list.
                getFcPortsMap().put(newNode.getIndex(), newNode);
            } catch (Exception e) {
                logDebug("Error parsing FCPort component: " + e.getMessage());
            }
        }
    }
    
    /**
     * Rebuilds the iSCSI port list from scratch, one new node per ISCSI_PORT object; a port that
     * fails to parse is logged and left out.
     */
    private synchronized void updateIscsiPort() {
    	getIscsiPorts().clear();
        for (XIVAbstractObject oneIscsiPort : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.ISCSI_PORT)) {
        	ISCSIPort port = (ISCSIPort) oneIscsiPort;
            try {
                ISCSIPortNode newNode = new ISCSIPortNode(port);
                getIscsiPorts().add(newNode);
            } catch (Exception e) {
                logDebug("Error parsing FCPort component: " + e.getMessage());
            }
        }
    }


    /**
     * Fills SSD slots inside the data modules; rebuild calls it only when SSD caching is enabled.
     * The data module number combines the rack with ssd.getDataModule(), and the slot within it
     * comes from the SSD number.
     */
    private synchronized void updateSSD() {
        int ID; // current processed component ID
        int rackID = -1; // current processed component Rack ID
        int cacheID = -1; // current processed component CacheModule ID
        int index; // component number, -1 for empty component
        String status; // for on/off status meaning
        String label; // for size meaning
        String functioning = Constants.N_A; // for components Service meaning
        String targetStatus;
        int temperature = -1;
        for (XIVAbstractObject oneSSD : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.SSD)) {
            SSD ssd = (SSD) oneSSD;
            try{
                // Part 1 of the component ID is the rack number.
                rackID = StorageUtil.getComponentID(ssd.getComponentID(), 1);
                // With CACHE_PER_R of 6, an SSD in rack 2 reporting data module 3 gives cacheID 9,
                // stored at cache slot 9 - FIRST_CACHE.
                cacheID = (rackID-1) * system.CACHE_PER_R + ssd.getDataModule();
                index = ssd.getNumber();
                // SSD numbers are one-based: number 1 gives ID 0.
                ID = index - 1;
                status = ssd.getStatus();
                targetStatus = ssd.getTargetStatus();
                functioning = ssd.getCurrentFunction();
                temperature = ssd.getTemperature();
                label = ssd.getCapacity();
                // For an "Empty" SSD the stored ID becomes -1, which drops it from getSSDList.
                if (ComponentStatus.getComponentStatusStr(status).equals("Empty")) index = -1;
                // SSD slots are offset with FIRST_DISKS_NODE, the same constant the disk slots
                // use.
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setIndex(ssd.getIndex());
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setID(index);
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setStatus(status);
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setLabel(label);
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setTargetStatus(targetStatus);
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setFunctioning(functioning);
                getCache(cacheID - system.FIRST_CACHE).getSSD(ID - system.FIRST_DISKS_NODE).setTemperature(temperature);
            } catch (Exception e) {
                logDebug("Error parsing SSD component of data module "+cacheID+": "+e.getMessage());
            }
        }
    }
    /**
     * The object type is a parameter, so the same code can fill switch slots from any query type
     * that returns Switch objects; both callers here pass SWITCH.
     */
    private synchronized void updateSwitch(ObjectsManager.ObjectType type) {
        logDebug("Updating switches (P10) ...");
        String status;
        int ID;
        int index;
        int rackNo, switchNo;
        // Each object must be a Switch, or the cast throws ClassCastException outside the try
        // block.
        for (XIVAbstractObject oneSwitchObject : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), type)) {
            Switch oneSwitch = (Switch) oneSwitchObject;
            try {
                String componentID = oneSwitch.getComponentID();
                rackNo = StorageUtil.getComponentID(componentID, 1);
                switchNo = StorageUtil.getComponentID(componentID, 3);
                // Same rack arithmetic as ATS: with SWITCH_PER_R of 2, rack 3 switch 2 gives ID 6,
                // stored at slot 6 - FIRST_SWITCH.
                index = ID = (rackNo - 1) * system.SWITCH_PER_R + switchNo;


                status = oneSwitch.getStatus();
                logDebug(system.getMachineName() + ": Switch ID is " + ID + " and status " + status);
                if (ComponentStatus.getComponentStatusStr(status).equals("Empty")) {
                    index = -1;
                }
                getSwitch(ID - system.FIRST_SWITCH).setIndex(oneSwitch.getIndex());
                getSwitch(ID - system.FIRST_SWITCH).setID(index);
                getSwitch(ID - system.FIRST_SWITCH).setStatus(status);
                getSwitch(ID - system.FIRST_SWITCH).setPower1(oneSwitch.getSupplier1());
                getSwitch(ID - system.FIRST_SWITCH).setPower2(oneSwitch.getSupplier2());
                getSwitch(ID - system.FIRST_SWITCH).setLabel(oneSwitch.getLabel());
                getSwitch(ID - system.FIRST_SWITCH).setPower1Label(oneSwitch.getPower1Label());
                getSwitch(ID - system.FIRST_SWITCH).setPower2Label(oneSwitch.getPower2Label());
            } catch (Exception e) {
                logDebug("Error parsing Switch component: " + e.getMessage());
            }
        }
    }

    /**
     * Fills RPS slots when the RPS feature is supported; otherwise they stay as reset() left them
     * and getRpsStatus reports "Unequipped".
     */
    private synchronized void updateRPS() {
    	if(!FeatureSupport.Feature.RPS.isSupported(system)) {
    		return;
    	}
    	logDebug("Updating rpses (P10) ...");
    	String status;
    	int ID;
    	int index;
    	int rackNo, rpsNo;
        for (XIVAbstractObject oneRPS : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.RPS)) {
    		RPS rps = (RPS) oneRPS;
    		try {
	    		String componentID = rps.getComponentID();
	    		rackNo = StorageUtil.getComponentID(componentID, 1);
	    		rpsNo = StorageUtil.getComponentID(componentID, 3);
	    		// With RPS_PER_R of 2, rack 2 RPS 1 gives ID 3 and slot 3 - FIRST_RPS.
	    		index = ID = (rackNo-1) * system.RPS_PER_R + rpsNo;
	
	
	    		status = rps.getStatus();
	    		logDebug(system.getMachineName() + ": RPS ID is " + ID + " and status " + status);
	            if(ComponentStatus.getComponentStatusStr(status).equals("Empty")){
	                index = -1;
	            }
	    		getRps(ID - system.FIRST_RPS).setIndex(rps.getIndex());
	    		getRps(ID - system.FIRST_RPS).setID(index);
	    		getRps(ID - system.FIRST_RPS).setStatus(status);
    		} catch (Exception e){
    			logDebug("Error parsing RPS component: "+e.getMessage());
    		}
    	}
    }

    /**
     * Rebuilds the IB switch port list from the IB_PORT query, one new node per port.
     */
    private synchronized void updateIBSwitchPort() {
        // Returns before the clear, so on systems without IB ports the list keeps whatever nodes
        // it had, each already reset by reset().
        if(!ObjectsManager.ObjectType.IB_PORT.isSupported(system)) {
            return;
        }
        log.debug("Updating IBSwitchPort ...");
        // Cleared before filling so each pass holds only the ports from this query.
        getIBSwitchPorts().clear();
        for (XIVAbstractObject onePort : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.IB_PORT)) {
            IBSwitchPort port = (IBSwitchPort) onePort;
            try {
                IBSwitchPortNode newNode = new IBSwitchPortNode();
                newNode.setIndex(port.getIndex());
                newNode.setStatus(port.getStatus());
                newNode.setID(port.getComponentID());
                newNode.setCurrentFunction(port.getCurrentFunction());
                newNode.setPort(port.getPort());
                newNode.setConnectedComponent(port.getConnectedComponent());
                getIBSwitchPorts().add(newNode);
            } catch (Exception e) {
                logDebug("Error parsing IB_PORT component: " + e.getMessage());
            }
        }
    }
    
    /**
     * Rebuilds the service list from scratch each pass; a service that fails to parse is logged
     * and left out.
     */
    private synchronized void updateService() {
        log.debug("Updating Service ...");
        // reset() only cleared the old nodes' fields, so the list itself must be emptied here.
        getServices().clear();
        for (XIVAbstractObject oneService : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.SERVICE)) {
            Service service = (Service) oneService;
            try {
                ServiceNode newNode = new ServiceNode();
                newNode.setIndex(service.getIndex());
                newNode.setStatus(service.getStatus());
                newNode.setID(service.getComponentID());
                newNode.setCurrentFunction(service.getCurrentFunction());
                newNode.setTargetStatus(service.getTargetStatus());
                getServices().add(newNode);
            } catch (Exception e) {
                logDebug("Error parsing SERVICE component: " + e.getMessage());
            }
        }
    }

    /**
     * Copies the object's index, ID and status into the single shared node.
     */
    private synchronized void updateChewbacca() {
        if (!ObjectsManager.ObjectType.CHEWBACCA.isSupported(system)) {
            return;
        }
        logDebug("Updating chewbacca ...");
        // Each object overwrites the same node, so with several objects the last one wins.
        for (XIVAbstractObject oneChewb : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.CHEWBACCA)) {
            Chewbacca chewb = (Chewbacca) oneChewb;
            try {
                getChewbacca().setIndex(chewb.getIndex());
                getChewbacca().setID(chewb.getId());
                getChewbacca().setStatus(chewb.getStatus());
            } catch (Exception e) {
                logDebug("Error parsing chewbacca component: " + e.getMessage());
            }
        }
    }

    /**
     * Fills UPS NMC slots using the same rack and position arithmetic as the switches, with
     * UPS_NMC_PER_R and FIRST_UPS_NMC.
     */
    private synchronized void updateUPSNMC() {
    	logDebug("Updating ups nmcs (P10) ...");
    	String status;
    	int ID;
    	int index;
    	int rackNo, upsnmcNo;
        for (XIVAbstractObject oneUPSnmc : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.UPS_NMC)) {
    		UpsNMC upsNMC = (UpsNMC) oneUPSnmc;
    		try {
	    		String componentID = upsNMC.getComponentID();
	    		rackNo = StorageUtil.getComponentID(componentID, 1);
	    		upsnmcNo = StorageUtil.getComponentID(componentID, 3);
	    		// With UPS_NMC_PER_R of 2, rack 2 NMC 2 gives ID 4 and slot 4 - FIRST_UPS_NMC.
	    		index = ID = (rackNo-1) * system.UPS_NMC_PER_R + upsnmcNo;
	
	
	    		status = upsNMC.getStatus();
	    		logDebug(system.getMachineName() + ": UPS NMC ID is " + ID + " and status " + status);
	            if(ComponentStatus.getComponentStatusStr(status).equals("Empty")){
	                index = -1;
	            }
	    		// getUpsNmc returns null for a number past the end of the MAX_UPS-sized array, and
	    		// the resulting exception is caught below.
	    		getUpsNmc(ID - system.FIRST_UPS_NMC).setID(index);
	    		getUpsNmc(ID - system.FIRST_UPS_NMC).setStatus(status);
    		} catch (Exception e){
    			logDebug("Error parsing UPS NMC component: "+e.getMessage());
    		}
    	}
    }

    /**
     * Fills PSU slots inside the cacheA slots. The module number comes from the rack (part 1) and
     * the module in that rack (part 3); the PSU number is part 4 of the component ID.
     */
    private synchronized void updatePSU() {
        int ID; // current processed component ID
        int index; // component ID, -1 for empty component
        int rackID = -1; // current processed component Rack ID
        int moduleID = -1; // current processed component Module ID
        String status; // for on/off status meaning
        String functioning; // for components Service meaning
	    String hardwareStatus;
        for (XIVAbstractObject onePSU : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.PSU)) {
            PSU psu = (PSU) onePSU;
            try {
                rackID = StorageUtil.getComponentID(psu.getComponentID(), 1);
                // With MODULE_PER_R of 15, rack 2 module 4 gives moduleID 19, which is used as a
                // cache slot: 19 - FIRST_CACHE.
                moduleID = (rackID - 1) * system.MODULE_PER_R + StorageUtil.getComponentID(psu.getComponentID(), 3);
                // Unlike disks and SSDs, the PSU number is used as it stands, with no -1, and
                // FIRST_PSU is subtracted to get the slot.
                index = ID = StorageUtil.getComponentID(psu.getComponentID(), 4);
                status = psu.getStatus();
                functioning = psu.getCurrentFunction();
	            hardwareStatus = psu.getHardwareStatus();
                logDebug(system.getMachineName() + ": PSU ID is " + ID + " (" + rackID + ":" + moduleID + ") and status " + status);
                if (ComponentStatus.getComponentStatusStr(status).equals("Empty")) {
                    index = -1;
                }
                // A module with no cacheA slot gives a null cache and a NullPointerException,
                // logged below with the module number.
                getCache(moduleID - system.FIRST_CACHE).getPsu(ID - system.FIRST_PSU).setIndex(psu.getIndex());
                getCache(moduleID - system.FIRST_CACHE).getPsu(ID - system.FIRST_PSU).setID(index);
                getCache(moduleID - system.FIRST_CACHE).getPsu(ID - system.FIRST_PSU).setStatus(status);
                getCache(moduleID - system.FIRST_CACHE).getPsu(ID - system.FIRST_PSU).setFunctioning(functioning);
                getCache(moduleID - system.FIRST_CACHE).getPsu(ID - system.FIRST_PSU).setHardwareStatus(hardwareStatus);
            } catch (Exception e) {
                logDebug("Error parsing PSU component of module " + moduleID + ": " + e.getMessage());
            }
        }
    }

    /**
     * Fills fan slots the same way updatePSU fills PSU slots, with part 4 of the component ID as
     * the fan number and FIRST_FAN as its offset.
     */
    private synchronized void updateFan() {
        int ID; // current processed component ID
        int index; // component ID, -1 for empty component
        int rackID = -1; // current processed component Rack ID
        int moduleID = -1; // current processed component Module ID
        String status; // for on/off status meaning
        String functioning; // for components Service meaning
        for (XIVAbstractObject oneFan : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.FAN)) {
            Fan fan = (Fan) oneFan;
            try {
                rackID = StorageUtil.getComponentID(fan.getComponentID(), 1);
                // Module number = (rack - 1) × MODULE_PER_R + module in rack, then used as a
                // cacheA index after subtracting FIRST_CACHE.
                moduleID = (rackID - 1) * system.MODULE_PER_R + StorageUtil.getComponentID(fan.getComponentID(), 3);
                index = ID = StorageUtil.getComponentID(fan.getComponentID(), 4);
                status = fan.getStatus();
                functioning = fan.getCurrentFunction();
                logDebug(system.getMachineName() + ": Fan ID is " + ID + " (" + rackID + ":" + moduleID + ") and status " + status);
                if (ComponentStatus.getComponentStatusStr(status).equals("Empty")) {
                    index = -1;
                }
                getCache(moduleID - system.FIRST_CACHE).getFan(ID - system.FIRST_FAN).setID(index);
                getCache(moduleID - system.FIRST_CACHE).getFan(ID - system.FIRST_FAN).setStatus(status);
                getCache(moduleID - system.FIRST_CACHE).getFan(ID - system.FIRST_FAN).setFunctioning(functioning);
            } catch (Exception e) {
                logDebug("Error parsing Fan component of module " + moduleID + ": " + e.getMessage());
            }
        }
    }

    /**
     * Fills every module slot with status, target status, type and, where the system supports
     * them, the IO flag and two temperatures.
     */
    private synchronized void updateModule() {
    	int rackNo, moduleInRackNo;
        // Declared outside the loop and only reassigned when Version_10_0_1 is supported, so on
        // older systems it stays "yes" for every module.
        String ioAllowed = "yes";
        logDebug("Updating modules (P10) ...");
        for (XIVAbstractObject oneModule : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.MODULE)) {
            Module module = (Module) oneModule;
            try {
                String componentID = module.getComponentID();
                rackNo = StorageUtil.getComponentID(componentID, 1);
                moduleInRackNo = StorageUtil.getComponentID(componentID, 3);
                // With MODULE_PER_R of 15, rack 1 module 9 gives ID 9, stored at slot 9 -
                // FIRST_MODULE.
                int ID = (rackNo - 1) * system.MODULE_PER_R + moduleInRackNo;
                int index = ID;
                String status = module.getStatus();
                String targetStatus = module.getTargetStatus();
                String type = module.getType();
                // The IO flag is only read on systems that support Version_10_0_1; older ones keep
                // true, the value reset() set.
                if (system.isSupportingVersion(SystemState.Version.Version_10_0_1)) {
                    ioAllowed = module.getIOAllowed();
                }

                logDebug(system.getMachineName() + ": Module ID is " + ID + " and status " + status + ". Allow IO? " + ioAllowed);
                if (ComponentStatus.getComponentStatusStr(status).equals("Empty")) {
                    index = -1;
                }

                getModule(ID - system.FIRST_MODULE).setIndex(module.getIndex());
                getModule(ID - system.FIRST_MODULE).setID(index);
                getModule(ID - system.FIRST_MODULE).setStatus(status);
                getModule(ID - system.FIRST_MODULE).setTargetStatus(targetStatus);
                getModule(ID - system.FIRST_MODULE).setType(type);
                // Stays null unless Version_10_2_4 is supported; a missing or non-numeric value is
                // stored as a null temperature rather than throwing.
                String temperature = null;
                if (system.isSupportingVersion(SystemState.Version.Version_10_0_1)) {
                    getModule(ID - system.FIRST_MODULE).setIoAllowed(ioAllowed.equals("yes"));
                    if(system.isSupportingVersion(SystemState.Version.Version_10_2_4)) {
                        temperature = module.getTemperature();
                    }
                }
                // Integer.parseInt only runs when isValidNumber accepts the text.
                getModule(ID - system.FIRST_MODULE).setTemperature(StorageFunctions.isValidNumber(temperature,false) ? Integer.parseInt(temperature) : null);
                // Without the NormalizedTempratue feature the same temperature text is reused, so
                // normalizedTemperature then equals temperature.
                if (FeatureSupport.Feature.NormalizedTempratue.isSupported(system)) {
                    temperature = module.getNormalizedTemperature();
                }
                getModule(ID - system.FIRST_MODULE).setNormalizedTemperature(StorageFunctions.isValidNumber(temperature,false) ? Integer.parseInt(temperature) : null);
            } catch (Exception e) {
                logDebug("Error parsing Module component: " + e.getMessage());
            }
        }
    }

    /**
     * Fills data module slots from NODE objects of type "cache"; a slot is written only when a
     * MODULE object with the same component ID exists.
     */
    private synchronized void updateDataModule() {
        logDebug("Updating cache modules ...");
        List<XIVAbstractObject> objectsByQuery = ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.NODE);
        for (XIVAbstractObject oneNode : objectsByQuery) {
            Node node = (Node) oneNode;
            try {
                String type = node.getType();
                // Skips every node of another type; the interface, management and gateway methods
                // each run the same NODE query with their own type.
                if(!type.equals(NODE_TYPE_DATA_MODULE)){
                    continue;
                }
                // The node's module ID is used directly as the number, with no rack arithmetic,
                // and FIRST_CACHE is subtracted to get the slot.
                int ID = node.getModuleID();
                int index = ID;
                String status = node.getStatus();
                logDebug(system.getMachineName() + ": Cache ID is " + ID + " and status " + status);
                if(NodeStatus.NODE_STATUS[NodeStatus.getStatus(status)].equals("Empty")){
                    index = -1;
                }
                // Looks up the MODULE whose component ID equals this node's component ID; the
                // anonymous filter compares them with equals.
                Module module = (Module) ConsolidatedObjectsManager.getInstance().getObjectByFilter(getSystem(), ObjectsManager.ObjectType.MODULE, node.getComponentID(), getObjectsQuery(), new ObjectsFilter() {
					@Override
					public boolean doesObjectMatchCriteria(XIVAbstractObject obj, Object searchVal) {
						return ((Module) obj).getComponentID().equals(searchVal);
					}
				});
                // Without a matching module the cache slot stays as reset() left it, with ID -1,
                // so getExistingCacheIndexs leaves it out.
                if (module != null) { 
                    getCache(ID - system.FIRST_CACHE).setModuleIndex(module.getIndex());
                    getCache(ID - system.FIRST_CACHE).setID(index);
                    getCache(ID - system.FIRST_CACHE).setStatus(status);
                }

            } catch (Exception e){
                logDebug("Error parsing Data Module component: "+e.getMessage());
            }
        }
    }

    /**
     * Fills disk slots inside the data modules with the same rack and data-module arithmetic as
     * updateSSD.
     */
    private synchronized void updateDisk() {
        int ID; // current processed component ID
        int rackID = -1; // current processed component Rack ID
        int cacheID = -1; // current processed component CacheModule ID
        int index; // component number, -1 for empty component
        String status; // for on/off status meaning
        String label; // for size meaning
        String functioning = "N/A"; // for components Service meaning
        String targetStatus;
        int temperature = -1;
        // Read once per pass and written to every disk that is handled.
        boolean deferredDDM = getSystem().isMaintenanceDeferred(); // for deferred replacement
        for (XIVAbstractObject oneDisk : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.DISK)) {
            Disk disk = (Disk) oneDisk;
            try {
                rackID = StorageUtil.getComponentID(disk.getComponentID(), 1);
                // With CACHE_PER_R of 6, a disk in rack 1 reporting data module 2 gives cacheID 2
                // and cache slot 2 - FIRST_CACHE; disk number 5 then gives ID 4.
                cacheID = (rackID - 1) * system.CACHE_PER_R + disk.getDataModule();
                index = disk.getNumber();
                ID = index - 1;
                status = disk.getStatus();
                targetStatus = disk.getTargetStatus();
                functioning = disk.getCurrentFunction();
                // Temperature is read and stored only when Version_10_2_2 is supported; otherwise
                // the slot keeps its previous temperature.
                if (system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
                    temperature = disk.getTemperature();
                }
                if (ComponentStatus.getComponentStatusStr(status).equals("Empty")) {
                    index = -1;
                }
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setIndex(disk.getIndex());
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setID(index);
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setStatus(status);
                // Every disk gets the same deferred flag, whether or not it is "Empty".
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setDeferred(deferredDDM);
                label = disk.getCapacity();
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setLabel(label);
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setTargetStatus(targetStatus);
                getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setFunctioning(functioning);
                if (system.isSupportingVersion(SystemState.Version.Version_10_2_2)) {
                    getCache(cacheID - system.FIRST_CACHE).getDisk(ID - system.FIRST_DISKS_NODE).setTemperature(temperature);
                }
            } catch (Exception e) {
                logDebug("Error parsing Disk component of data module " + cacheID + ": " + e.getMessage());
            }
        }
    }

    /**
     * Fills interface slots from NODE objects of type "interface"; node IDs without a slot are
     * skipped because getInterface returns null for them.
     */
    private synchronized void updateInterface() {
        logDebug("Updating interface modules ...");
        for (XIVAbstractObject oneNode : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.NODE)) {
            Node node = (Node) oneNode;
            try {
                String type = node.getType();
                if(!type.equals(NODE_TYPE_INTERFACE)){
                    continue;
                }
                int ID = node.getModuleID();
                int index = ID;
                String status = node.getStatus();
                logDebug(system.getMachineName() + ": Interface ID is " + ID + " and status " + status);
                if(NodeStatus.NODE_STATUS[NodeStatus.getStatus(status)].equals("Empty")){
                    index = -1;
                }
                // getInterface checks both bounds, so a node ID below FIRST_INTERFACE is also
                // skipped rather than throwing.
                MachineTree.InterfaceNode interfaceNode = getInterface(ID-system.FIRST_INTERFACE);
                if(interfaceNode != null) {
                    interfaceNode.setID(index);
                    interfaceNode.setStatus(status);
                }
            } catch (Exception e){
                logDebug("Error parsing Interface component: "+e.getMessage());
            }
        }
    }

    /**
     * Same pattern as updateInterface for nodes of type "management", using FIRST_MANAGEMENT.
     */
    private synchronized void updateManagement(){
        logDebug("Updating management modules ...");
        for (XIVAbstractObject oneNode : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.NODE)) {
            Node node = (Node) oneNode;
            try {
                String type = node.getType();
                if(!type.equals(NODE_TYPE_MANAGEMENT)){
                    continue;
                }
                int ID = node.getModuleID();
                int index = ID;
                String status = node.getStatus();
                logDebug(system.getMachineName() + ": Management ID is " + ID + " and status " + status);
                if(NodeStatus.NODE_STATUS[NodeStatus.getStatus(status)].equals("Empty")){
                    index = -1;
                }
                // The null check skips management nodes whose ID falls outside the slot array.
                MachineTree.ManagementNode management = getManagement(ID-system.FIRST_MANAGEMENT);
                if(management != null) {
                    management.setID(index);
                    management.setStatus(status);
                }
            } catch (Exception e){
                logDebug("Error parsing Management component: "+e.getMessage());
            }
        }
    }

    /**
     * Same pattern for nodes of type "gateway", using FIRST_GATEWAY.
     */
    private synchronized void updateGateway() {
        logDebug("Updating gateway modules ...");
        for (XIVAbstractObject oneNode : ConsolidatedObjectsManager.getInstance().getObjectsByQuery(getObjectsQuery(), ObjectsManager.ObjectType.NODE)) {
            Node node = (Node) oneNode;
            try {
                String type = node.getType();
                if (!type.equals(NODE_TYPE_GATEWAY)) {
                    continue;
                }
                int ID = node.getModuleID();
                int index = ID;
                String status = node.getStatus();
                logDebug(system.getMachineName() + ": Gateway ID is " + ID + " and status " + status);
                if (NodeStatus.NODE_STATUS[NodeStatus.getStatus(status)].equals("Empty")) {
                    index = -1;
                }
                // getGateway returns null for IDs out of range, which skips them.
                MachineTree.GatewayNode gateway = getGateway(ID - system.FIRST_GATEWAY);
                if(gateway != null) {
                    gateway.setID(index);
                    gateway.setStatus(status);

                }
            } catch (Exception e){
                logDebug("Error parsing Gateway component: "+e.getMessage());
            }
        }
    }
    //-----------------------------------------------------------------------------------

    public boolean isRebuilding() {
        // Read without synchronization.
        return rebuilding;
    }

    /**
     * A null port gives the "Unequipped" code; otherwise the status comes from handleFcPortStatus.
     */
    public static int getFCPortStatusIndex(FCPort fcPort) {
        if (fcPort == null) return ComponentStatus.getComponentStatus("Unequipped");
        String fcComponentStatus = fcPort.getComponentStatus();
        String fcStatus = fcPort.getStatus();
        return handleFcPortStatus(fcComponentStatus, fcStatus);
        
    }

    /**
     * Same rule as the FCPort version, applied to a snapshot node.
     */
    public static int getFCPortStatusIndex(FcPortNode fcPortNode) {
        if (fcPortNode == null) return ComponentStatus.getComponentStatus("Unequipped");
        String fcComponentStatus = fcPortNode.getComponentStatus();
        String fcStatus = fcPortNode.getStatus();
        return handleFcPortStatus(fcComponentStatus, fcStatus);
    }

    /**
     * The same for a row of the fc_port table, which holds the component status in column 2 and
     * the port state in column 3 (the order of FCPort's fields).
     */
    @SuppressWarnings("rawtypes")
    public static int getFCPortStatusIndex(Vector fcPort) {
        // Entries 2 and 3 must be Strings, or the cast throws ClassCastException.
        if (fcPort == null) return ComponentStatus.getComponentStatus("Unequipped");
        return handleFcPortStatus((String) fcPort.get(2), (String) fcPort.get(3));
    }

	/**
	 * The component status decides first: anything other than "OK" gives its own code. An "OK"
	 * port that is "Online" gives the "OK" code, and an "OK" port in any other state gives the
	 * "Ready" code, so ("OK", "Offline") maps to "Ready".
	 */
	private static int handleFcPortStatus(String fcComponentStatus, String fcStatus) {
		// A null component status throws NullPointerException here, as does a null port state on
		// the "OK" path.
		if(!fcComponentStatus.equals("OK")) {
            return ComponentStatus.getComponentStatus(fcComponentStatus);
        } else {
            if (fcStatus.equals("Online")) {
                return ComponentStatus.getComponentStatus(fcComponentStatus);
            } else {
                return ComponentStatus.getComponentStatus("Ready");
            }
        }
	}

    /**
     * Tags each message with the system's machine name; the text is built by the caller even when
     * debug logging is off.
     */
    private void logDebug(String text) {
        log.debug(new XIVLogMessage(system.getMachineName(), text));
    }

    /**
     * Info-level counterpart of logDebug, used by rebuild when the drawing cannot be reached.
     */
    private void logInfo(String text) {
        log.info(new XIVLogMessage(system.getMachineName(), text));
    }
    
    /**
     * Names the hardware view of the consolidated query objects.
     */
    public QueryObjects.QueryView getQueryView() {
    	return QueryObjects.QueryView.SYSTEM_HW;
    }
    /**
     * Every update method takes its objects through this query, so a subclass that overrides it
     * changes the source of every slot and list in the tree.
     */
    protected QueryObjects getObjectsQuery() {
    	return QueryObjects.getMachineHWQuery(getSystem());
    }
}
