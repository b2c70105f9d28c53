/*
 * Builds the table rows the UI shows from the XML elements of a storage system's objects. Each
 * static builder takes one element, returns null when it is null, and otherwise reads a fixed list
 * of child values through the shared XMLMachine parser into a Vector whose positions are the UI
 * columns. Object IDs all resolve through getObjectID. Version flags on SystemState decide which
 * tag names are read, and blanks are put in for fields an older system lacks, so each row keeps
 * the same length. getObjectByType dispatches on ObjectTypeEnum, and the volume builder advances
 * the volume counter held on the SystemState.
 */
package com.obtaren.core.communication;

import com.obtaren.core.common.Constants;
import com.obtaren.core.common.util.Pair;
import com.obtaren.core.common.util.Util;
import com.obtaren.core.common.xivstatus.EventStatus;
import com.obtaren.core.common.xml.XMLMachine;
import com.obtaren.core.state.ChangeObject;
import com.obtaren.core.state.SystemState;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Element;

/** This class knows how to create 'Object' of data, which will be used by UI */
public class ObjectsManager {

    /**
     * Shared by all builders; it records IDs that cannot be found, status reads that fail, and
     * per-interface IOps counts at debug level.
     */
    private static final Logger log = Logger.getLogger(ObjectsManager.class);

    public static interface ObjectUiHelper {
        /**
         * Returns the icon showing the connection state of the given host
         * @param system
         *            system
         * @param hostId
         *            host id
         * @return the icon
         */
        Object getHostConnectedIcon(SystemState system, int hostId);

        /**
         * Append icons into given row vector (indicated by given row)
         * And returns the given name, possibly with a specific prefix.
         * @param type
         *            component type
         * @param row
         *            component which represents as table row. null if it was not created
         * @param name
         *            name of component
         * @return name of the component
         */
        String addIcons(final Object type, Vector<Object> row, String name);
    }

    /**
     * getObjectByType switches on these constants to pick a row builder, and each constant also
     * carries its XML tag through getObjectTag; COUPLING takes its tag from entry 1 of
     * Constants.COUPLING_TAG rather than from a literal.
     */
    public static enum ObjectTypeEnum {
        VOLUME("volume"),
        USER("user"),
        HOST("host"),
        LUN_MAP("map"),
        COUPLING(Constants.COUPLING_TAG[1]),
        HOST_PORTS("port");

        /**
         * Set once by the constructor for each constant and only read afterwards.
         */
        private String objectTag;

        private ObjectTypeEnum(String objectTag) {
            this.objectTag = objectTag;
        }

        public String getObjectTag() {
            return this.objectTag;
        }
    }

    private static SimpleDateFormat _sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Returns the pair with the given name and value
     * 
     * @param value
     *            - value
     * @param name
     *            - name
     * @param isAddParameters
     *            - indicates if need to add the names of the attributes
     * @return the pair with the given name
     */
    public static Object getAttributeObject(Object value, Object name,
            boolean isAddParameters) {
        // Wraps the value with its column name when names are wanted, so value 17.0 with name
        // "size" becomes Pair("size", 17.0) with the name first; otherwise the bare value goes
        // into the row.
        if (isAddParameters) {
            return new Pair<Object, Object>(name, value);
        }
        else {
            return value;
        }
    }

    /**
     * Returns the ID from the object or the given ID if exsist
     * 
     * @param obj
     *            - object
     * @param idString
     *            - given ID
     * @return the ID
     */
    public static String getObjectID(Object obj, String idString) {
        // A non-empty caller-supplied ID wins without touching the XML, so "12" returns "12". An
        // empty string means the ID must be found in the element, and a null idString would throw
        // here.
        if (idString.length() > 0) {
            return idString;
        }
        // The lookup tries three places in order: the element's own "id" attribute, then the "id"
        // child value, then the "uid" child value. The first non-null result is used.
        String idObject = XMLMachine.getXmlparser().getElementAttributeValue(
                obj, "id");
        if (idObject == null) {
            idObject = XMLMachine.getXmlparser().getElementSonValueAtt(obj,
                    "id");
        }
        if (idObject == null) {
            idObject = XMLMachine.getXmlparser().getElementSonValueAtt(obj,
                    "uid");
        }
        // When none of the three is found, the error is logged and the method returns the caller's
        // empty string rather than null. Builders that wrap the ID in new Integer then fail with
        // NumberFormatException.
        if (idObject == null) {
            log.error("Object does not have an ID tag or attribute.");
        }
        else {
            idString = idObject;
        }
        return idString;
    }

    /**
     * @return Returns the volume according to the volume index of the current
     *         system
     * Increments the volume index of the system and uses it as the index of the volume.
     */
    public static Vector<Object> getVolume(SystemState system, Object volume,
            String idString, boolean isAddParameters) {
        // The counter on the shared SystemState is raised before it is used, so a counter at 4
        // gives this volume index 5 and leaves the counter at 5. Every call through this overload,
        // including those made from getObjectByType, advances it.
        system.s_volumeIndex++;
        return getVolume(system, volume, idString, system.s_volumeIndex, isAddParameters);
    }

    /**
     * @return Returns the volume according to the given volume index
     */
    public static Vector<Object> getVolume(SystemState system, Object volume,
            String idString, int volumeIndex, boolean isAddParameters) {
        // With isAddParameters true the element's children are returned as raw name/value pairs in
        // whatever order the XML holds them. The 23-column row below is built only when it is
        // false, so every getAttributeObject call there returns the bare value.
        if (volume == null) {
            return null;
        }
        // return all attributes as name/value pairs
        if (isAddParameters) {
            return getObjectAttributes(volume);
        }

        final Vector<Object> oneVolume = new Vector<Object>();
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "name"), "name",
                isAddParameters));
        // The size is parsed as an int and then widened to a Double, so "17" becomes 17.0. A
        // non-integer text such as "17.5" throws NumberFormatException.
        oneVolume.add(getAttributeObject(new Double(Integer
                .parseInt(XMLMachine.getXmlparser().getElementSonValueAtt(
                        volume, "size"))), "size", isAddParameters));
        // The resolved ID must be numeric text, because new Integer throws NumberFormatException
        // on anything else, including an empty string.
        oneVolume.add(getAttributeObject(new Integer(getObjectID(volume,
                idString)), "id", isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "master_name"), "master_name",
                isAddParameters));
        oneVolume.add(getAttributeObject(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "master_id")), "master_id",
                isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume,
                        Constants.CLONE_FROM_ATT[1]),
                Constants.CLONE_FROM_ATT[1], isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "cg_name"),
                "cg_name", isAddParameters));
        oneVolume.add(getAttributeObject(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "cg_id")),
                "cg_id", isAddParameters));

        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume,
                        Constants.CLONE_SET_NAME_ATT[1]),
                Constants.CLONE_SET_NAME_ATT[1], isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume,
                        Constants.CLONE_SET_FROM_ATT[1]),
                Constants.CLONE_SET_FROM_ATT[1], isAddParameters));
        oneVolume.add(getAttributeObject(new Integer(XMLMachine
                .getXmlparser().getElementSonValueAtt(volume,
                        Constants.CLONE_SERIAL_ATT[1])),
                Constants.CLONE_SERIAL_ATT[1], isAddParameters));
        // The value is read from entry 1 of CLONE_TIME_ATT, and its column name comes from
        // getIndexByVersion. That method returns 1, so the name is the same entry as the tag.
        oneVolume.add(getAttributeObject(
                XMLMachine.getXmlparser().getElementSonValueAtt(volume,
                        Constants.CLONE_TIME_ATT[1]),
                Constants.CLONE_TIME_ATT[getIndexByVersion(system)],
                isAddParameters));

        // Older systems get an empty placeholder so that snapshot_time_on_master stays the 13th
        // column and later positions don't shift.
        if (system.isSupportingVersion(SystemState.Version.Version_10_2_0_b)) {
            oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                    .getElementSonValueAtt(volume, "snapshot_time_on_master"),
                    "snapshot_time_on_master", isAddParameters));
        } else {
            oneVolume.add(getAttributeObject("",
                    "snapshot_time_on_master", isAddParameters));
        }

        oneVolume.add(getAttributeObject(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "delete_priority")),
                "delete_priority", isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "locked"), "locked",
                isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "modified"), "modified",
                isAddParameters));
        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "pool_name"), "pool_name",
                isAddParameters));
        oneVolume.add(getAttributeObject(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "pool")), "pool", isAddParameters));
        oneVolume.add(getAttributeObject(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "serial")), "serial",
                isAddParameters));
        // Capacity is boxed as a Long while the other numeric counts are Integers, so values
        // beyond the int range are kept.
        oneVolume.add(getAttributeObject(new Long(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "capacity")), "capacity",
                isAddParameters));
        String usedSize = XMLMachine.getXmlparser().getElementSonValueAtt(
                volume, "used_capacity");
        // An empty used_capacity becomes the value -1.0, which stands for an unknown usage;
        // otherwise the text is parsed as a Double, so "3.5" gives 3.5.
        if (usedSize.equals("")) {
            oneVolume.add(getAttributeObject(new Double(-1), "used_capacity",
                    isAddParameters));
        } else {
            oneVolume.add(getAttributeObject(new Double(usedSize),
                    "used_capacity", isAddParameters));
        }

        oneVolume.add(getAttributeObject(XMLMachine.getXmlparser()
                .getElementSonValueAtt(volume, "creator"), "creator",
                isAddParameters));
        // The last column is the caller's index, not a value from the XML, and it lets rows be
        // placed by position.
        oneVolume.add(getAttributeObject(new Integer(volumeIndex), "index",
                isAddParameters));
        return oneVolume;
    }

    /**
     * Gives the CLONE_TIME_ATT entry used as the clone-time column name; the SystemState argument
     * is not read.
     */
    private static int getIndexByVersion(SystemState system) {
        return 1;
    }

    /**
     * @return Returns the user
     */
    public static Vector<Object> getUser(Object user, String idString) {
        if (user == null) {
            return null;
        }
        // Builds 11 columns. Positions 0, 1, 4 and 9 are empty strings that the UI fills in, and
        // the ID goes last as a String rather than an Integer.
        final Vector<Object> oneUser = new Vector<Object>();
        oneUser.add("");
        oneUser.add("");
        oneUser.add(XMLMachine.getXmlparser().getElementSonValueAtt(user,
                "name"));
        oneUser.add(XMLMachine.getXmlparser().getElementSonValueAtt(user,
                "category"));
        oneUser.add("");
        oneUser.add(XMLMachine.getXmlparser()
                .getElementSonValueAtt(user, "group"));
        String phoneFull = "";
        String phone = XMLMachine.getXmlparser().getElementSonValueAtt(user,
                "number");
        // The phone column is built only when Util.isEmpty reports the number as non-empty.
        // Util.getPhone then joins the area code with it; otherwise the column stays "".
        if (!Util.isEmpty(phone)) {
            phoneFull = Util.getPhone(XMLMachine.getXmlparser()
                    .getElementSonValueAtt(user, "area_code"), phone);
        }
        oneUser.add(phoneFull);
        oneUser.add(XMLMachine.getXmlparser().getElementSonValueAtt(user,
                "email_address"));
        oneUser.add(XMLMachine.getXmlparser().getElementSonValueAtt(user,
                "access_all"));
        oneUser.add("");
        oneUser.add(getObjectID(user, idString));
        return oneUser;
    }

    /**
     * @return Returns the host
     */
    public static Vector<Object> getHost(SystemState system, Object host,
            String idString) {
        if (host == null) {
            return null;
        }
        // Builds 12 columns. Positions 2 and 6 are empty strings, and cluster_id, map_id and the
        // resolved ID are boxed as Integers, so each must be numeric text.
        final Vector<Object> oneHost = new Vector<Object>();
        oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                "name"));
        oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                "type"));
        oneHost.add("");
        oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                "cluster"));
        oneHost.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(host, "cluster_id")));
        oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                "creator"));
        oneHost.add("");
        oneHost.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(host, "map_id")));
        oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                "user_group"));
        oneHost.add(new Integer(getObjectID(host, idString)));
        // Systems without this version get two blanks in place of the iSCSI CHAP name and secret,
        // so the row is 12 columns on every version.
        if (system.isSupportingVersion(SystemState.Version.Version_10_2_0_a)) {
            oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                    "iscsi_chap_name"));
            oneHost.add(XMLMachine.getXmlparser().getElementSonValueAtt(host,
                    "iscsi_chap_secret"));
        } else {
            oneHost.add("");// iscsi_chap_name
            oneHost.add(""); // iscsi_chap_secret
        }
        return oneHost;
    }

    /**
     * @return Returns the LUN P10
     */
    public static Vector<Object> getLunMapP10(Object map, String idString) {
        // Produces two entries: the map's numeric ID, then a Vector holding one [lun ID,
        // volume_id] row for each "lun" child, in list order. A map with no lun children gets an
        // empty inner Vector.
        if (map == null) {
            return null;
        }
        // System map row
        final Vector<Object> oneMap = new Vector<Object>();
        // map ID
        oneMap.add(new Integer(getObjectID(map, idString)));
        // lun
        final List xmlLun = XMLMachine.getXmlparser().getAllSonElements(map, "lun");
        final Vector<Vector> luns = new Vector<Vector>();

        for (int i = 0; i < xmlLun.size(); i++) {
            // An empty ID is passed so that each LUN's own ID is looked up in its element instead
            // of taking the map's ID.
            luns.add(getMapLun(xmlLun.get(i), ""));
        }
        // Add lun vector into system lun map vector
        oneMap.add(luns);
        return oneMap;
    }

    /**
     * @return Returns the LUN
     */
    private static Vector<Object> getMapLun(Object lun, String id) {
        if (lun == null) {
            return null;
        }
        // The LUN's ID stays a String while volume_id is parsed to an Integer, so volume_id must
        // be numeric.
        final Vector<Object> oneLun = new Vector<Object>();
        oneLun.add(getObjectID(lun, id));
        oneLun.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(lun, "volume_id")));
        return oneLun;
    }

    /**
     * @return Returns the coupling
     */
    public static Vector<Object> getCoupling(SystemState system, Object coupling, String idString) {
        if (coupling == null) {
            return null;
        }

        // Builds 21 columns. The flags support10_1 and support10_2 on the SystemState choose which
        // tags are read, and blanks or defaults keep the positions fixed.
        final Vector<Object> oneCoupling = new Vector<Object>();
        oneCoupling.add(getObjectID(coupling, idString));

        final String type = XMLMachine.getXmlparser().getElementSonValueAtt(coupling,"sync_type");
        final boolean isAsyncInterval = "ASYNC_INTERVAL".equals(type.toUpperCase());

        oneCoupling.add(type);
        
        // Without 10.2 support the mirror object column is always "Volume".
        if (system.support10_2) {
            oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling, "mirror_object"));
        } else {
            //backward compatible, if we don't have mirror object type we suppose it is volume mirror type.
            oneCoupling.add("Volume");
        }

        // On 10.1 systems the local-master column comes from current_role. Only the exact text
        // "Master" gives "yes", and any other role, including a different case, gives "no". Older
        // systems read the LOCAL_TYPE_TAG value as it is.
        if (system.support10_1) {
            String currentRole = XMLMachine.getXmlparser().getElementSonValueAtt(coupling, "current_role");
            oneCoupling.add(currentRole.equals("Master") ? "yes" : "no");
        } else {
            oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
            Constants.LOCAL_TYPE_TAG[1]));
        }

        // The tag arrays hold the older name at index 0 and the 10.1 name at index 1. The ternary
        // picks index 1 when support10_1 is set and index 0 otherwise.
        oneCoupling.add(new Integer(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                Constants.LOCAL_ID_TAG[system.support10_1 ? 1 : 0])));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                Constants.LOCAL_NAME_TAG[system.support10_1 ? 1 : 0]));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                Constants.REMOTE_NAME_TAG[system.support10_1 ? 1 : 0]));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                "sync_state"));
        // sync_progress, estimated_sync_time, size_to_synchronize and target_id are boxed as
        // Integers, so each must be numeric text or NumberFormatException is thrown.
        oneCoupling.add(new Integer(XMLMachine.getXmlparser().getElementSonValueAtt(
                coupling, "sync_progress")));
        
        // Pre-10.2 systems get empty schedule_name and specified_rpo so that estimated_sync_time
        // stays at the same position.
        if (system.support10_2) {
            oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling, "schedule_name"));
            oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling, "specified_rpo"));
        } else {
            oneCoupling.add(""); //schedule_name
            oneCoupling.add(""); //specified_rpo
        }
        
        oneCoupling.add(new Integer(XMLMachine.getXmlparser().getElementSonValueAtt(
                coupling, "estimated_sync_time")));
        oneCoupling.add(new Integer(XMLMachine.getXmlparser().getElementSonValueAtt(
                coupling, "size_to_synchronize")));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                "mirror_error"));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                "active"));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                Constants.LINK_ATT[1]));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                "operational"));
        oneCoupling.add(new Integer(XMLMachine.getXmlparser().getElementSonValueAtt(
                coupling, "target_id")));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                "target_name"));
        oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling,
                "creator"));
        
        // The last column is blank on pre-10.2 systems, which keeps the row at 21 entries.
        if (system.support10_2) {
            oneCoupling.add(XMLMachine.getXmlparser().getElementSonValueAtt(coupling, "last_replicated_snapshot_time"));
        } else {
            oneCoupling.add("");//last_replicated_snapshot_time
        }

        return oneCoupling;
    }

    /**
     * @return Returns the event
     */
    public static Vector<Object> getEvent(SystemState system, Object event) {
        if (event == null) {
            return null;
        }
        // Builds 7 columns: timestamp, code, user name, description, troubleshooting text, ID, and
        // the severity mapped through EventStatus.getSeverity. The severity is read first but
        // appended last.
        final Vector<Object> oneEvent = new Vector<Object>();
        String severityField = XMLMachine.getXmlparser().getElementSonValueAtt(
                event, "severity");

        // timestamp
        oneEvent.add(XMLMachine.getXmlparser().getElementSonValueAtt(event,
                "timestamp").substring(0, 19));
        // code
        oneEvent.add(XMLMachine.getXmlparser().getElementSonValueAtt(event,
                "code"));
        // user_name
        String userName = null;         
        // A null user name becomes "" so that the column always holds a String.
        userName = XMLMachine.getXmlparser().getElementSonValueAtt(
                event, "user_name");

        oneEvent.add(userName == null ? "" : userName);
        // description
        oneEvent.add(XMLMachine.getXmlparser().getElementSonValueAtt(event,
                "description"));
        // tshooting
        oneEvent.add(XMLMachine.getXmlparser().getElementSonValueAtt(event,
                "tshooting"));
        // An empty ID is passed, so the ID always comes from the event element itself.
        oneEvent.add(getObjectID(event, ""));
        oneEvent.add(EventStatus.getSeverity(severityField));
        return oneEvent;
    }

    /**
     * Get all attributes of object
     * 
     * @param obj
     *            - source
     * @return map of attributes
     */
    protected static Vector<Object> getObjectAttributes(Object obj) {
        // Returns one Pair for each child element, pairing the child's name with its "value"
        // attribute. JDOM returns null for a missing attribute, so a child without one gives a
        // pair with a null value.
        final Vector<Object> objAttributes = new Vector<Object>();
        final List<Element> lstElements = XMLMachine.getXmlparser().
        getAllSonElements(obj);
        for (Element elm : lstElements) {
            final String name = elm.getName();
            final String value = elm.getAttributeValue("value");
            objAttributes.add(new Pair<String,String>(name, value));
        }
        return objAttributes;
    }

    /**
     * @param status ChangeObject with object or data
     * @return status, which is status map with its attributes
     */
    public static HashMap<String, String> getStatus(SystemState system, ChangeObject status) {
    	// A ChangeObject carries either a data map or an XML object. The map is read when present;
    	// otherwise the call goes to the XML overload. In both cases the result is keyed by
    	// SYSTEM_STATUS_TAG[0], while the value is looked up under SYSTEM_STATUS_TAG[1].
    	if(status.getData() != null) {
    		 final HashMap<String, String> statusMap = new HashMap<String, String>();
             statusMap.put(Constants.SYSTEM_STATUS_TAG[0], status.getData().get(Constants.SYSTEM_STATUS_TAG[1]));
             return statusMap;
    	}
    	else {
    		return getStatus(system, status.getObjectData());
    	}
    }    
    
    /**
     * @param status the xml object with the system status
     * @return status, which is status map with its attributes
     */
    public static HashMap<String, String> getStatus(SystemState system, Object status) {
        // Returns null only for a null element. If the read throws, the error is logged and an
        // empty map is returned, so callers get a map without the status key rather than an
        // exception.
        if (status == null) {
            return null;
        }
        final HashMap<String, String> statusMap = new HashMap<String, String>();
        try {
            statusMap.put(Constants.SYSTEM_STATUS_TAG[0], 
                    XMLMachine.getXmlparser().getElementSonValueAtt(status,Constants.SYSTEM_STATUS_TAG[1]));
        } catch (Exception e) {
            log.error("Couldn't get all status info from XML, probably due to an old Administrator Version");
        }       
        return statusMap;
    }

    /**
     * @return Returns the IOps
     */
    public static Vector<Object> getIOps(Object iops, String objectID) {
        if (iops == null) {
            return null;
        }
        final Vector<Object> oneIOps = new Vector<Object>();
        // The caller's objectID is stored as given; it is not looked up in the element, unlike the
        // other builders.
        oneIOps.add(objectID);

        int counter = -1;

        // Any parse failure leaves the sentinel -1, so "250" gives 250 while "" or "n/a" gives -1.
        try {
            counter = Integer
                    .parseInt(XMLMachine.getXmlparser().getElementSonValueAtt(
                            iops, "iops"));
        } catch (Exception e) {
            counter = -1;
        }
        log.debug("Interface " + objectID + " has " + counter + " iops.");

        oneIOps.add(new Integer(counter));
        return oneIOps;
    }

    /**
     * @return Returns the rule
     */
    public static Vector<Object> getRule(SystemState system, Object rule, String idString) {
        if (rule == null) {
            return null;
        }
        // Builds 8 columns with the ID last. escalation_time and snooze_time are parsed as
        // Integers and must be numeric text.
        final Vector<Object> oneRule = new Vector<Object>();
        oneRule.add(XMLMachine.getXmlparser().getElementSonValueAtt(rule, "name"));
        oneRule.add(XMLMachine.getXmlparser().getElementSonValueAtt(rule,
                "min_severity"));
        oneRule.add(XMLMachine.getXmlparser()
                .getElementSonValueAtt(rule, "codes"));
        oneRule.add(XMLMachine.getXmlparser()
                .getElementSonValueAtt(rule, "dests"));
        oneRule.add(XMLMachine.getXmlparser().getElementSonValueAtt(rule,
                "escalation_rule"));
        oneRule.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(rule, "escalation_time")));
        oneRule.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(rule, "snooze_time")));
        oneRule.add(getObjectID(rule, idString));
        return oneRule;
    }


    /**
     * @return Returns the gateway
     */
    public static Vector getGateway(boolean isSMTPGateway, Object gtwy, String idString) {
        // Each branch handles a null element by returning null. The two row shapes differ: SMTP
        // rows have 5 columns, SMS rows have 7, and both keep priority at index 2 and the ID at
        // index 3.
        if (isSMTPGateway) { // SMTP Gateway
            return getSMTPGateway(gtwy, idString);
        } else { // SMS Gateway
            return getSMSGateway(gtwy, idString);
        }

    }

    /**
     * @return Returns the SMTP Gateway
     */
    public static Vector<Object> getSMTPGateway(Object gtwy, String idString) {
        if (gtwy == null) {
            return null;
        }
        // Builds 5 columns: name, address, priority as an Integer, ID, and from address.
        final Vector<Object> oneGateway = new Vector<Object>();
        oneGateway.add(XMLMachine.getXmlparser()
                .getElementSonValueAtt(gtwy, "name"));
        oneGateway.add(XMLMachine.getXmlparser().getElementSonValueAtt(gtwy,
                "address"));
        oneGateway.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(gtwy, "priority")));
        oneGateway.add(getObjectID(gtwy, idString));
        oneGateway.add(XMLMachine.getXmlparser().getElementSonValueAtt(gtwy,
                "from_address"));
        return oneGateway;
    }

    /**
     * @return Returns the SMS Gateway
     */
    public static Vector<Object> getSMSGateway(Object gtwy, String idString) {
        if (gtwy == null) {
            return null;
        }
        // Builds 7 columns: name, email address, priority as an Integer, ID, subject line, email
        // body and gateways.
        final Vector<Object> oneGateway = new Vector<Object>();
        oneGateway.add(XMLMachine.getXmlparser()
                .getElementSonValueAtt(gtwy, "name"));
        oneGateway.add(XMLMachine.getXmlparser().getElementSonValueAtt(gtwy,
                "email_address"));
        oneGateway.add(new Integer(XMLMachine.getXmlparser()
                .getElementSonValueAtt(gtwy, "priority")));
        oneGateway.add(getObjectID(gtwy, idString));
        oneGateway.add(XMLMachine.getXmlparser().getElementSonValueAtt(gtwy,
                "subject_line"));
        oneGateway.add(XMLMachine.getXmlparser().getElementSonValueAtt(gtwy,
                "email_body"));
        oneGateway.add(XMLMachine.getXmlparser().getElementSonValueAtt(gtwy,
                "gateways"));
        return oneGateway;
    }
    /**
     * @return Returns the Destination
     */
    public static Vector<Object> getDestination(SystemState system, Object destination, String idString) {
        if (destination == null) {
            return null;
        }
        // Builds 9 columns of raw strings with the ID last; number and area_code are kept as
        // separate columns rather than joined as in getUser.
        final Vector<Object> oneDestination = new Vector<Object>();
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "name"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "type"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "email_address"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "number"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "snmp_manager"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "area_code"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "gateways"));
        oneDestination.add(XMLMachine.getXmlparser().getElementSonValueAtt(destination,
                "user"));
        oneDestination.add(getObjectID(destination, idString));
        return oneDestination;
    }


    /**
     * @return Returns the Destination Group
     */
    public static Vector<Object> getDestinationGroup(Object group, String idString) {
        if (group == null) {
            return null;
        }
        // Builds 3 columns: name, the dests value as read, and the ID.
        final Vector<Object> oneDestinationGroup = new Vector<Object>();
        oneDestinationGroup.add(XMLMachine.getXmlparser().getElementSonValueAtt(group,
                "name"));
        oneDestinationGroup.add(XMLMachine.getXmlparser().getElementSonValueAtt(group,
                "dests"));
        oneDestinationGroup.add(getObjectID(group, idString));
        return oneDestinationGroup;
    }
    /**
     * @return Returns the Uncleard Event
     */
    public static Vector<Object> getUnclearedEvent(Object event, String idString) {
        if (event == null) {
            return null;
        }
        // Builds 4 columns: index as an Integer, ID, and severity and code as raw strings. Unlike
        // getEvent, the severity is not mapped through EventStatus.
        final Vector<Object> oneEvent = new Vector<Object>();
        oneEvent.add(new Integer(XMLMachine.getXmlparser().getElementSonValueAtt(event, "index")));
        oneEvent.add(getObjectID(event, idString));
        oneEvent.add(XMLMachine.getXmlparser().getElementSonValueAtt(event, "severity"));
        oneEvent.add(XMLMachine.getXmlparser().getElementSonValueAtt(event, "code"));
        return oneEvent;
    }
    /**
    * @return Returns the Host Port
    */
   public static Vector<Object> getHostPort(Object port, String idString) {
       if (port == null) {
           return null;
       }
       // Builds 4 columns: port name, type, ID as a String, and the owning host value.
       final Vector<Object> onePort = new Vector<Object>();
       onePort.add(XMLMachine.getXmlparser().getElementSonValueAtt(port, "port_name"));
       onePort.add(XMLMachine.getXmlparser().getElementSonValueAtt(port, "type"));
       onePort.add(getObjectID(port, idString));
       onePort.add(XMLMachine.getXmlparser().getElementSonValueAtt(port, "host"));
             
       return onePort;
   }    

   /**
    * Every current ObjectTypeEnum constant has a case, so null comes back from the default only
    * for types without a builder. isAddParameters reaches only the VOLUME builder, and USER and
    * HOST_PORTS ignore the system. VOLUME goes through the counting overload, so each call
    * advances the system's volume index.
    */
   public static Vector<Object> getObjectByType(ObjectTypeEnum type, SystemState system, Object elm, String idArg, boolean isAddParameters) {
       switch (type) {
       case LUN_MAP:
           return getLunMapP10(elm, idArg);
       case HOST:
           return getHost(system, elm, idArg);
       case HOST_PORTS:
           return getHostPort(elm, idArg);
       case USER:
           return getUser(elm, idArg);
       case VOLUME:
           return getVolume(system, elm, idArg, isAddParameters);
       case COUPLING:
           return getCoupling(system, elm, idArg);
       default:
           return null;
       }

   }

}
